/*
 * Builds and runs an About box with a logo, an HTML text pane and a pair of more/less toggles that
 * swap both the shown text and the window size. The caller supplies the two texts and two sizes
 * through the setters and then calls showLess; each switch resizes first and then re-centres on
 * the new size. Activated links open in the system browser, or in the pane itself if that fails.
 * Close and Enter close with false, while Escape closes with true.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.EscapableDialog;
import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.os.BareBonesBrowserLaunch;
import com.lannotia.lib.os.OSUtils;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.event.HyperlinkEvent;

public class AboutDialog extends EscapableDialog
{
  private boolean initialized = false;
  /**
   * Shown when the more toggle is chosen; empty until setMoreText is called.
   */
  String moreText = "";
  private String lessText = "";
  /**
   * Stays null until setFullSize is called, so that must happen before the more toggle is used.
   */
  Dimension moreSize = null;
  private Dimension lessSize = null;
  JTextPane textPane = new JTextPane();

  private ButtonGroup toggleGroup = new ButtonGroup();
  private JLabel iconLabel = new JLabel();
  private JScrollPane scrollPane = new JScrollPane();
  private JPanel togglePanel = new JPanel();
  /**
   * The two toggles share toggleGroup, so selecting one deselects the other.
   */
  JToggleButton moreToggle = new JToggleButton();
  JToggleButton lessToggle = new JToggleButton();
  private JPanel buttonPanel = new JPanel();
  private JButton closeButton = new JButton();

  public AboutDialog(JFrame f, boolean modal)
  {
    super(f, modal);

    // Set up the logo icon
    getContentPane().setLayout(new GridBagLayout());

    iconLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletSuite-96x96-transparent.gif")));
    iconLabel.setVerticalAlignment(JLabel.TOP);
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(24, 24, 0, 16);
    getContentPane().add(iconLabel, gridBagConstraints);

    // Set up the info text pane
    textPane.setContentType("text/html");
    textPane.setEditable(false);
    textPane.addHyperlinkListener(new AboutDialogHyperlinkListener(this));
    scrollPane.setViewportView(textPane);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 1;
    gridBagConstraints.insets = new Insets(24, 0, 0, 24);
    getContentPane().add(scrollPane, gridBagConstraints);

    // Set up the more/less toggle panel
    togglePanel.setLayout(new GridLayout(1, 0));
    toggleGroup.add(moreToggle);
    moreToggle.setFont(new Font("Dialog", 0, 12));
    // Only the first character of the bundle string is used as the mnemonic.
    moreToggle.setMnemonic((ResourceBundle.getBundle("VSGuiUtilsBundle").getString("about.dialog.more.mnemonic")).charAt(0));
    moreToggle.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("about.dialog.more.text"));
    moreToggle.addActionListener(new AboutActionListener(this));
    togglePanel.add(moreToggle);
    toggleGroup.add(lessToggle);
    lessToggle.setFont(new Font("Dialog", 0, 12));
    lessToggle.setMnemonic((ResourceBundle.getBundle("VSGuiUtilsBundle").getString("about.dialog.less.mnemonic")).charAt(0));
    // The dialog starts on the compact view, matching the first call to showLess.
    lessToggle.setSelected(true);
    lessToggle.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("about.dialog.less.text"));
    lessToggle.addActionListener(new AboutDialogActionListener(this));
    togglePanel.add(lessToggle);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(18, 0, 24, 0);
    getContentPane().add(togglePanel, gridBagConstraints);

    // Set up the buttons on the bottom of the dialog
    buttonPanel.setLayout(new GridLayout(1, 0));
    closeButton.setFont(new Font("Dialog", 0, 12));
    closeButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/lib/images/Hide16.png")));
    closeButton.setMnemonic((ResourceBundle.getBundle("TxikiLibGUIBundle").getString("message.dialog.close.button.mnemonic")).charAt(0));
    closeButton.setText(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("message.dialog.close.button"));
    closeButton.addActionListener(new AboutDialogActionListener2(this));
    closeButton.addKeyListener(new AboutKeyAdapter(this));
    buttonPanel.add(closeButton);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(18, 0, 24, 24);
    getContentPane().add(buttonPanel, gridBagConstraints);

    // Finalisation
    pack();

    // Orientation is applied after pack so that it reaches every child component just added.
    if (GuiUtil.isRightToLeftLanguage())
      applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

    // Remove the mnemonics from the dialog on a Mac or in Russian
    if (OSUtils.isOSX() || Locale.getDefault().getLanguage().equals("ru"))
      GuiUtil.removeMnemonics(this);
  }

  /**
   * Size used by showLess; setCompactSize must be called before showLess, because lessSize starts
   * null.
   */
  public final void setCompactSize(int width, int height)
  {
    lessSize = new Dimension(width, height);
  }

  public final void setFullSize(int width, int height)
  {
    moreSize = new Dimension(width, height);
  }

  public final void setLessText(String s)
  {
    lessText = s;
  }

  public final void setMoreText(String s)
  {
    moreText = s;
  }

  /**
   * Resizes before centring, because centerOnScreen reads the current width and height. Resetting
   * the caret to 0 scrolls the pane back to the top of the new text. Re-selecting lessToggle keeps
   * the toggles in step when this is called directly rather than from a click.
   */
  public final void showLess()
  {
    setSize(lessSize);
    textPane.setText(lessText);
    textPane.setCaretPosition(0);
    lessToggle.setSelected(true);
    centerOnScreen();
    if (OSUtils.isWindows())
      validate();
  }

  /**
   * Offsets half the dialog from half the screen: on a 1280x800 screen, a 400x300 dialog lands at
   * (440, 250).
   */
  final void centerOnScreen()
  {
    // Center the window on the screen
    Dimension screenSize = GuiUtil.getAdjustedScreenSize();
    setLocation(((screenSize.width/2)-(getWidth()/2)), ((screenSize.height/2)-(getHeight()/2)));
  }

  public void handleEscapeRequest()
  {
    close(true);
  }

  /**
   * Only link activation leaves this method early, so the tooltip is left alone on a click.
   * Entering a link shows its URL as the tooltip, and any other event, such as leaving it, clears
   * the tooltip.
   */
  void textPaneHyperlinkUpdate(HyperlinkEvent evt)
  {
    if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
    {
      try
      {
        // Any exception from the browser launch triggers the fallback below; an IOException from
        // loading the page into the pane is then dropped and the pane keeps its current content.
        BareBonesBrowserLaunch.openURL(evt.getURL().toExternalForm());
      }
      catch (Exception e)
      {
        // Fall back to showing the page in the text pane itself
        try
        {
          textPane.setPage(evt.getURL().toExternalForm());
        }
        catch (IOException ex)
        {
          // ignored
        }
      }
      return;
    }

    if (evt.getEventType() == HyperlinkEvent.EventType.ENTERED)
      textPane.setToolTipText(evt.getURL().toExternalForm());
    else
      textPane.setToolTipText("");
  }

  /**
   * Acts only when the toggle ends up selected, and follows the same resize, scroll-to-top and
   * re-centre order as showLess, using moreSize and moreText.
   */
  void moreToggleActionPerformed(ActionEvent evt)
  {
    if (moreToggle.isSelected())
    {
      setSize(moreSize);
      textPane.setText(moreText);
      textPane.setCaretPosition(0);
      moreToggle.setSelected(true);
      centerOnScreen();
      if (OSUtils.isWindows())
        validate();
    }
  }

  /**
   * The full reset is delegated to showLess, so both ways of reaching the compact view behave the
   * same.
   */
  void lessToggleActionPerformed(ActionEvent evt)
  {
    if (lessToggle.isSelected())
      showLess();
  }

  void closeButtonActionPerformed(ActionEvent evt)
  {
    close(false);
  }

  /**
   * Other keys are ignored; only a key that GuiUtil treats as Enter closes the dialog.
   */
  void closeButtonKeyPressed(KeyEvent evt)
  {
    if (GuiUtil.isEnterKeystroke(evt))
      close(false);
  }
}
