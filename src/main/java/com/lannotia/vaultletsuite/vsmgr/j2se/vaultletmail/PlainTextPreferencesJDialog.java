/*
 * Shows localized advice text above two titled pairs of radio options, one for how to continue and
 * one for future preferences, with Send and Cancel below. The constructor has jbInit build and
 * pack every component, then fills the advice text from bundle entries and flips the layout for
 * right-to-left languages. Package-visible fields let listener classes in this package, such as
 * PlainTextFutureOptionMouseAdapter, select radios and restyle labels, and the static handle
 * methods return focus to Send, turn Enter into a button click and tie option labels to their
 * radios. The choices are read back through the is...Selected queries.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import com.lannotia.lib.gui.GrowablePromptIF;
import com.lannotia.lib.gui.GrowablePromptUtil;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class PlainTextPreferencesJDialog extends VaultletSuiteJDialog implements GrowablePromptIF
{
  /**
   * Supplies the advice entries that the constructor reads; jbInit loads the same bundle again
   * into a local variable of the same name.
   */
  private ResourceBundle bundle = ResourceBundle.getBundle("VaultletMailBundle");
  
  private BasicServicesMgr servicesMgr = null;
  
  /**
   * Each group holds two radios, so selecting one of them, by a click or by setSelected(true),
   * clears the other.
   */
  private ButtonGroup continuationGroup = new ButtonGroup();
  private ButtonGroup futureGroup = new ButtonGroup();
  /**
   * This panel, the radios and sendButton are package-visible so that listener classes in this
   * package can select radios, style labels against this panel and move focus.
   */
  JPanel mainPanel = new JPanel();
  private JLabel titleLabel = new JLabel();
  private JScrollPane scrollPane = new JScrollPane();
  private JTextPane textPane = new JTextPane();
  private JPanel continuationPanel = new JPanel();
  JRadioButton continuationFirstRadio = new JRadioButton();
  private JLabel continuationFirstLabel = new JLabel();
  JRadioButton continuationSecondRadio = new JRadioButton();
  private JLabel continuationSecondLabel = new JLabel();
  private JPanel futurePanel = new JPanel();
  private JLabel futureSecondLabel = new JLabel();
  private JLabel futureFirstLabel = new JLabel();
  JRadioButton futureFirstRadio = new JRadioButton();
  JRadioButton futureSecondRadio = new JRadioButton();
  private JPanel buttonBarPanel = new JPanel();
  private JPanel buttonPanel = new JPanel();
  JButton sendButton = new JButton();
  private JButton cancelButton = new JButton();
  
  
  public PlainTextPreferencesJDialog(VaultletMailComposerFrame inFrame, boolean encrypted)
  {
    super(inFrame, true);
    
    servicesMgr = inFrame.getServicesMgr();
    
    // jbInit has to run first, because setting the text, applying the orientation and requesting
    // focus all act on components that it creates and adds.
    jbInit();
    
    // hide the status label
    hideStatus(false);
    hideLockIcon(false);
  
    // Builds the advice from the bundle using the given count key and message key prefix, and
    // passes along the HTML paragraph opener from BasicServicesMgr.
    String adviseText = VaultletSuiteUtils.buildLocalizedText("vmc.external.plaintext.advice.msg.count", "vmc.external.plaintext.advice.msg.",
                                                              bundle, BasicServicesMgr.getHtmlParagraphOpen());
    textPane.setText(GrowablePromptUtil.doSanSerifFontFixup(adviseText));
    
    // RTL language specialization
    if (BasicServicesMgr.isRightToLeftLanguage())
    {
      // This runs after jbInit, so the right-to-left orientation reaches every component added
      // there, because applyComponentOrientation walks the whole component tree.
      applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
      // The new FlowLayout right-aligns the buttons and uses FlowLayout's default gaps of 5
      // pixels, instead of the 0-pixel gaps that jbInit set.
      buttonBarPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    }

    // for key events
    sendButton.requestFocusInWindow();
  }
  
  private void jbInit()
  {
    // Closing from the title bar disposes of the dialog rather than just hiding it.
    this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    
    getContentPane().setLayout(new GridBagLayout());
  
    // mainPanel lays out full-width rows across two columns: the title at row 0, the advice at row
    // 1, the continuation choices at row 2, the future choices at row 5 and the buttons at row 8.
    // GridBagLayout gives empty rows no height, so the skipped row numbers take no space.
    mainPanel.setLayout(new GridBagLayout());
    titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
    ResourceBundle bundle = ResourceBundle.getBundle("VaultletMailBundle");
    titleLabel.setText(bundle.getString("vmc.external.plaintext.advice.title"));
    mainPanel.add(titleLabel,
                  new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                                         GridBagConstraints.NORTH,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 0, 0, 0),
                                         0,
                                         0));
                                         
    scrollPane.setBorder(null);
      textPane.setBackground(new Color(238,238,238));
      textPane.setBorder(null);
      // The content type comes from the bundle, so that entry decides whether the advice text is
      // parsed as HTML or shown as plain text.
      textPane.setContentType(bundle.getString("PlainTextPreferencesJDialog.txt_prompt.contentType"));
      textPane.setEditable(false);
      scrollPane.setViewportView(textPane);
    // Only this row has weighty 1.0, so when the dialog grows, all the extra height goes to the
    // advice text and the other rows keep their preferred height.
    mainPanel.add(scrollPane,
                  new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                                         GridBagConstraints.NORTH,
                                         GridBagConstraints.BOTH,
                                         new Insets(6, 0, 0, 0),
                                         0,
                                         0));
    // ----------------------------------
    continuationPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString(
                                                                                   "vmc.external.plaintext.advice.msg.continuation.prompt.msg")));
    // In each option panel, column 0 holds the radio with no horizontal weight and column 1 holds
    // the label with weightx 1.0, so the labels take any spare width. Rows 3 and 4 here, and rows
    // 6 and 7 in the future panel, only set the order of the cells.
    continuationPanel.setLayout(new GridBagLayout());
      continuationGroup.add(continuationFirstRadio);
      continuationFirstRadio.setFont(new Font("Dialog", 0, 12));
      continuationFirstRadio.addActionListener(new PlainTextPreferencesActionListenerTwo(this));
      continuationPanel.add(continuationFirstRadio,
                            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(4, 8, 0, 0),
                                                   0,
                                                   0));
      continuationFirstLabel.setFont(new Font("Dialog", 0, 12));
      continuationFirstLabel.setIcon(new ImageIcon(this.getClass().getResource(
                                                                               "/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletMail24.png")));
      continuationFirstLabel.setText(bundle.getString(
                                                      "vmc.external.plaintext.advice.msg.continuation.option.1"));
      continuationFirstLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      continuationFirstLabel.addMouseListener(new PlainTextPreferencesMouseAdapter(this));
      continuationPanel.add(continuationFirstLabel,
                            new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(4, 4, 0, 4),
                                                   0,
                                                   0));
      continuationGroup.add(continuationSecondRadio);
      continuationSecondRadio.setFont(new Font("Dialog", 0, 12));
      continuationSecondRadio.setSelected(true);
      continuationSecondRadio.addActionListener(new PreferencesActionListener(this));
      continuationPanel.add(continuationSecondRadio,
                            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(4, 8, 4, 0),
                                                   0,
                                                   0));
      continuationSecondLabel.setFont(new Font("Dialog", 0, 12));
      continuationSecondLabel.setIcon(new ImageIcon(this.getClass().getResource(
                                                                                "/com/lannotia/vaultletsuite/vsmgr/j2se/images/Unlocked24.png")));
      continuationSecondLabel.setText(bundle.getString(
                                                       "vmc.external.plaintext.advice.msg.continuation.option.2"));
      continuationSecondLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      continuationSecondLabel.addMouseListener(new PlainTextPreferencesMouseListener(this));
      continuationPanel.add(continuationSecondLabel,
                            new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(4, 4, 4, 4),
                                                   0,
                                                   0));
    mainPanel.add(continuationPanel,
                  new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 0, 0, 0),
                                         0,
                                         0));
    // ----------------------------------
    futurePanel.setBorder(BorderFactory.createTitledBorder(bundle.getString(
                                                                            "vmc.external.plaintext.advice.msg.future.preferences.prompt.msg")));
    futurePanel.setLayout(new GridBagLayout());
      // futureSecondLabel is added before futureFirstLabel, but their gridy values of 7 and 6 set
      // the order on screen, not the order of the add calls.
      futureSecondLabel.setFont(new Font("Dialog", 0, 12));
      futureSecondLabel.setIcon(new ImageIcon(this.getClass().getResource(
                                                                          "/com/lannotia/vaultletsuite/vsmgr/j2se/images/Ask24.png")));
      futureSecondLabel.setText(bundle.getString(
                                                 "vmc.external.plaintext.advice.msg.future.preferences.option.2"));
      futureSecondLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      // Through PlainTextFutureOptionMouseAdapter, a click on this label selects futureSecondRadio
      // and hovering over it highlights it.
      futureSecondLabel.addMouseListener(new PlainTextFutureOptionMouseAdapter(this));
      futurePanel.add(futureSecondLabel,
                      new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(4, 4, 4, 4),
                                             0,
                                             0));
      futureFirstLabel.setFont(new Font("Dialog", 0, 12));
      futureFirstLabel.setIcon(new ImageIcon(this.getClass().getResource(
                                                                         "/com/lannotia/vaultletsuite/vsmgr/j2se/images/SavePreferences24.png")));
      futureFirstLabel.setText(bundle.getString("vmc.external.plaintext.advice.msg.future.preferences.option.1"));
      futureFirstLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      futureFirstLabel.addMouseListener(new PlainTextPreferencesDialogMouseHandler(this));
      futurePanel.add(futureFirstLabel,
                      new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(4, 4, 0, 4),
                                             0,
                                             0));
      futureGroup.add(futureFirstRadio);
      futureFirstRadio.setFont(new Font("Dialog", 0, 12));
      futureFirstRadio.setSelected(true);
      futureFirstRadio.addActionListener(new PlainTextPreferencesActionListener(this));
      futurePanel.add(futureFirstRadio,
                      new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(4, 8, 0, 0),
                                             0,
                                             0));
      futureGroup.add(futureSecondRadio);
      futureSecondRadio.setFont(new Font("Dialog", 0, 12));
      futureSecondRadio.addActionListener(new PlainTextPreferencesSecondaryActionListener(this));
      futurePanel.add(futureSecondRadio,
                      new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(4, 8, 4, 0),
                                             0,
                                             0));
    // Unlike the other full-width rows, this one has weightx 0.0, but with HORIZONTAL fill it
    // still stretches to the column width that the weighted rows set.
    mainPanel.add(futurePanel,
                  new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(12, 0, 0, 0),
                                         0,
                                         0));
    // ----------------------------------
    buttonBarPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
      // GridLayout(1, 0) puts the buttons in a single row of equal-width cells, so Send and Cancel
      // both take the width of the wider one.
      buttonPanel.setLayout(new GridLayout(1, 0));
        sendButton.setFont(new Font("Dialog", 0, 12));
        sendButton.setIcon(new ImageIcon(this.getClass().getResource(
                                                                     "/com/lannotia/vaultletsuite/vsmgr/j2se/images/SendMail16.png")));
        // Each mnemonic is the first character of a bundle string, here and for Cancel, so both
        // entries must be non-empty or charAt(0) throws StringIndexOutOfBoundsException.
        sendButton.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("send.button.mnemonic").charAt(0));
        sendButton.setText(bundle.getString("send.button.text"));
        sendButton.addActionListener(new PlainTextPreferencesActionListener2(this));
        sendButton.addKeyListener(new PlainTextPreferencesKeyAdapter(this));
        buttonPanel.add(sendButton);
      
        cancelButton.setFont(new Font("Dialog", 0, 12));
        cancelButton.setIcon(new ImageIcon(this.getClass().getResource(
                                                                       "/com/lannotia/vaultletsuite/vsmgr/j2se/images/Close16.png")));
        cancelButton.setMnemonic(ResourceBundle.getBundle("TxikiLibGUIBundle").getString(
                                                                                          "cancel.button.mnemonic").charAt(0));
        ResourceBundle bundle_1 = ResourceBundle.getBundle("TxikiLibGUIBundle");
        cancelButton.setText(bundle_1.getString("cancel.button"));
        cancelButton.addActionListener(new PlainTextPreferencesDialogActionListener(this));
        cancelButton.addKeyListener(new PlainTextPreferencesKeyRelay(this));
        buttonPanel.add(cancelButton);
      
      buttonBarPanel.add(buttonPanel);
    mainPanel.add(buttonBarPanel,
                  new GridBagConstraints(0, 8, 2, 1, 1.0, 0.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(16, 0, 0, 0),
                                         0,
                                         0));
  
    // These insets leave 16 pixels above, 20 on the left, 24 below and 16 on the right around
    // everything in mainPanel.
    getContentPane().add(mainPanel,
                         new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH,
                                                new Insets(16, 20, 24, 16),
                                                0,
                                                0));
    
    // pack must come last so that the dialog is sized to the preferred sizes of everything added
    // above it.
    pack();
  }
  
  /**
   * Together with getTextPane, this meets GrowablePromptIF by handing out the advice pane and its
   * scroll pane.
   */
  public JScrollPane getScrollPane()
  {
    return scrollPane;
  }
  
  public JTextPane getTextPane()
  {
    return textPane;
  }
  
  public void handleEscapeRequest()
  {
    // Handle escape to close the dialog (cancel)
    close(true);
  }
  
  /**
   * Each pair starts with one radio selected inside its ButtonGroup, and this class never clears a
   * pair, so within a pair the two selections are each other's negation. That is why
   * futureFirstRadio is selected exactly when isFutureSecondSelected returns false, and why it has
   * no query of its own.
   */
  public final boolean isContinuationFirstSelected()
  {
    return continuationFirstRadio.isSelected();
  }
  
  public final boolean isContinuationSecondSelected()
  {
    return continuationSecondRadio.isSelected();
  }
  
  public final boolean isFutureSecondSelected()
  {
    return futureSecondRadio.isSelected();
  }
  
  /**
   * A chosen option hands the focus back to Send, where Enter sends.
   */
  static void handleAction(PlainTextPreferencesJDialog dialog, ActionEvent event)
  {
    // requestFocusInWindow only asks for focus; the request can be refused, for example while the
    // window is not focused.
    dialog.sendButton.requestFocusInWindow();
  }
  
  /**
   * Enter on a focused button does the same as clicking it.
   */
  static void handleKeyPress(PlainTextPreferencesJDialog dialog, KeyEvent event)
  {
    // Keys other than Enter are ignored. The cast requires the source to be a JButton, and doClick
    // fires that button's action listeners just as a mouse click would, so Enter on Send or on
    // Cancel reaches that button's own action.
    if (isEnterKeystroke(event))
    {
      ((JButton) event.getSource()).doClick();
    }
  }
  
  /**
   * A click on an option label selects the radio beside it; hovering highlights the label.
   */
  static void handleLabelMouse(PlainTextPreferencesJDialog dialog, MouseEvent event)
  {
    // The cast requires this handler to receive events only from JLabels.
    JLabel label = (JLabel) event.getSource();
    if (event.getID() == MouseEvent.MOUSE_CLICKED)
    {
      // Labels are compared by identity, and any label other than the first three falls through to
      // futureSecondRadio. For example, a click on futureFirstLabel fails the first two tests and
      // selects futureFirstRadio. setSelected fires no ActionEvent, so the radio's action listener
      // does not run.
      JRadioButton radio = label == dialog.continuationFirstLabel ? dialog.continuationFirstRadio
                         : label == dialog.continuationSecondLabel ? dialog.continuationSecondRadio
                         : label == dialog.futureFirstLabel ? dialog.futureFirstRadio : dialog.futureSecondRadio;
      radio.setSelected(true);
    }
    else
    {
      // An entry highlights the label in orange, and every other non-click event, exits included,
      // calls styleLabel with false and null to clear the highlight.
      boolean entered = event.getID() == MouseEvent.MOUSE_ENTERED;
      styleLabel(dialog.mainPanel, label, entered, entered ? VaultletSuiteVars.colorOrange : null);
    }
  }
}
