/*
 * Shows a window listing mount points as strings in a single-selection list, with OK and Cancel
 * buttons. A caller fills it with setEntries, which selects the first entry and moves focus to OK,
 * shows it, and then reads getSelectedMountPoint. A double click on a selected entry, an OK click
 * or Enter on OK calls close(false). Cancel, Enter on Cancel and an escape request call
 * close(true). Mouse, action and key events reach the dialog through small listener classes that
 * hold this dialog.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;

import java.awt.BorderLayout;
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
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

/**
 * Dialog window that lets the user choose one of several mount points.
 */

public class MultipleMountPointsJDialog
    extends VaultletSuiteJDialog {


  private JPanel mainPanel;
  private JScrollPane listScrollPane;
  JList entryList;
  private JLabel captionLabel;
  private JPanel southPanel;
  private JPanel buttonGridPanel;
  private JButton okayButton;
  private JButton cancelButton;
  private JPanel buttonFlowPanel;


  /**
   * Builds the layout. The caption goes in row 0 and the scrolling list in row 1 of the main
   * panel, which fills the centre, and the buttons sit right-aligned in the south panel. Only the
   * list row has weights of 1.0, so resizing the window grows the list and nothing else. Texts
   * come from the VSGuiUtilsBundle bundle. Each button mnemonic takes charAt(0) of its bundle
   * entry, so an empty entry would throw StringIndexOutOfBoundsException.
   */
  MultipleMountPointsJDialog(VaultletSuiteJDialog parent, boolean modal) {
    super(parent,true);
    mainPanel = new JPanel();
    listScrollPane = new JScrollPane();
    entryList = new JList();
    captionLabel = new JLabel();
    southPanel = new JPanel();
    buttonFlowPanel = new JPanel();
    buttonGridPanel = new JPanel();
    okayButton = new JButton();
    cancelButton = new JButton();
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    hideStatus(false);
    hideLockIcon(false);
    ResourceBundle rb = ResourceBundle.getBundle("VSGuiUtilsBundle");
    setTitle(rb.getString("multiple.mount.points.dialog.title"));
    mainPanel.setLayout(new GridBagLayout());
    entryList.setFont(new Font("Dialog", 0, 12));
    entryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    entryList.
      addMouseListener(new MultipleMountPointsMouseListener(this));
    listScrollPane.setViewportView(entryList);
    GridBagConstraints gridBagConstraints;
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(8, 24, 16, 24);
    mainPanel.add(listScrollPane, gridBagConstraints);
    captionLabel.setFont(new Font("Verdana", 0, 12));
    rb = ResourceBundle.getBundle("VSGuiUtilsBundle");
    captionLabel.setText(rb.getString("multiple.mount.points.dialog.caption"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(24, 24, 0, 24);
    mainPanel.add(captionLabel, gridBagConstraints);
    getContentPane().add(mainPanel, BorderLayout.CENTER);
    southPanel.setLayout(new GridBagLayout());
    buttonFlowPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    buttonGridPanel.setLayout(new GridLayout(1, 0));
    okayButton.setFont(new Font("Dialog", 0, 12));
    okayButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Okay16.png")));
    rb = ResourceBundle.getBundle("VSGuiUtilsBundle");
    okayButton.setMnemonic(
        rb.getString("okay.button.mnemonic").charAt(0));
    rb = ResourceBundle.getBundle("VSGuiUtilsBundle");
    okayButton.setText(rb.getString("okay.button.text"));
    okayButton.addActionListener(new MultipleMountPointsActionListener(this));
    okayButton.addKeyListener(new MultipleMountPointsKeyAdapter(this));
    buttonGridPanel.add(okayButton);
    cancelButton.setFont(new Font("Dialog", 0, 12));
    cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/XdOut16.png")));
    rb = ResourceBundle.getBundle("VSGuiUtilsBundle");
    cancelButton.setMnemonic(
        rb.getString("cancel.button.mnemonic").charAt(0));
    rb = ResourceBundle.getBundle("VSGuiUtilsBundle");
    cancelButton.setText(rb.getString("cancel.button.text"));
    cancelButton.addActionListener(new MultipleMountPointsActionListener2(this));
    cancelButton.addKeyListener(new MultipleMountPointsKeyListener(this));
    buttonGridPanel.add(cancelButton);
    buttonFlowPanel.add(buttonGridPanel);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(0, 24, 24, 24);
    southPanel.add(buttonFlowPanel, gridBagConstraints);
    getContentPane().add(southPanel, BorderLayout.SOUTH);
    pack();
    // For right-to-left languages both panels are mirrored and the button row is re-laid out
    // left-aligned. The replacement FlowLayout uses its default 5-pixel gaps instead of the 0 gaps
    // set above.
    if (BasicServicesMgr.isRightToLeftLanguage()) {
      mainPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
      southPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
      buttonFlowPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    }
    /*
     * Mnemonics are removed on Mac OS X and for the Russian locale.
     */
    if ((OSUtils.isOSX()) || 
        (Locale.getDefault().getLanguage().equals("ru"))) {
      GuiUtil.removeMnemonics(this);
    }
  }


  /** Set the list of available mount points to be assigned to this
      Multiple Mount Points Advisory dialog window. **/

  public final void setEntries(ArrayList<String> entries) {
    // Builds a fresh model from entries in their order, so a duplicate string appears twice and
    // any earlier entries are dropped. With an empty list, setSelectedIndex(0) selects nothing and
    // getSelectedIndex stays -1.
    DefaultListModel model = new DefaultListModel();
    for (int i = 0; i < entries.size(); i++) {
      model.addElement(entries.get(i));
    }
    entryList.setModel(model);
    entryList.setSelectedIndex(0);
    // With focus on OK, a key press goes first to the OK button's key listener.
    okayButton.requestFocus();
  }


  /**
   * Requires that setEntries has run, because the cast expects the DefaultListModel it installs.
   * It also requires a selection. With entries a, b, c and the second one selected, the index is 1
   * and b is returned. With no selection the index is -1, and getElementAt throws
   * ArrayIndexOutOfBoundsException.
   */
  public final String getSelectedMountPoint() {
    DefaultListModel model = 
      (DefaultListModel) entryList.getModel();
    return (String) model.getElementAt(entryList.getSelectedIndex());
  }


  /**
   * Treated like Cancel: it passes true to close.
   */
  public void handleEscapeRequest() {
    close(true);
  }


  /** A double click on a selected entry confirms the choice. **/

  void entryListMouseClicked(MouseEvent evt) {
    // Both conditions must hold: a click count of 1, or a double click while the index is -1,
    // leaves the dialog open.
    if (evt.getClickCount() == 2 && entryList.getSelectedIndex() >= 0) {
      close(false);
    }
  }


  void okayButtonActionPerformed(ActionEvent evt) {
    close(false);
  }


  /**
   * Only Enter confirms here; other keys pressed on the focused OK button are ignored.
   */
  void okayButtonKeyPressed(KeyEvent evt) {
    if (GuiUtil.isEnterKeystroke(evt)) {
      close(false);
    }
  }


  void cancelButtonActionPerformed(ActionEvent evt) {
    close(true);
  }


  /**
   * Only Enter triggers the cancel here; other keys are ignored.
   */
  void cancelButtonKeyPressed(KeyEvent evt) {
    if (GuiUtil.isEnterKeystroke(evt)) {
      close(true);
    }
  }

}
