/*
 * Builds a modal prompt about a file that already exists. It shows a header, two localized
 * prompts, a label describing the existing file, a label describing the new file, and a row of
 * yes, no and hide buttons. Callers set the descriptions and the header, show the dialog, and read
 * getResult after setVisible(true) returns. The static handle* methods record 1, 0 or -1 through
 * closeWithResult; the key variants act only on Enter. Each file description comes from a
 * MessageFormat pattern in the bundle, with a long or a short pattern picked by longDescription.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;

import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FileMetaDataDialog extends JDialog {

    private JLabel headerLabel = new JLabel();
    private JLabel firstPromptLabel = new JLabel();
    private JLabel existingFileLabel = new JLabel();
    private JLabel secondPromptLabel = new JLabel();
    private JLabel newFileLabel = new JLabel();
    private JPanel buttonPanel = new JPanel();
    private JPanel buttonGrid = new JPanel();
    private JButton yesButton = new JButton();
    private JButton noButton = new JButton();
    private JButton hideButton = new JButton();
    
    public FileMetaDataDialog(Frame parent, boolean modal) {
        // Modal, which is what lets the caller block in setVisible(true) and then read the result.
        super(parent, true);
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints constraints;
        
        headerLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        // Placeholder text that setHeaderText replaces.
        headerLabel.setText("That file already exists...");
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(32, 28, 0, 24); // top, left, bottom, right
        getContentPane().add(headerLabel, constraints);

        // Every text lookup below throws MissingResourceException if this bundle or a key is
        // absent.
        ResourceBundle bundles = ResourceBundle.getBundle("VaultletFilerBundle");
        
        firstPromptLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        firstPromptLabel.setText(bundles.getString("fmdd.label.text.1"));
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(24, 28, 0, 24); // top, left, bottom, right
        getContentPane().add(firstPromptLabel, constraints);

        existingFileLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        // Both file labels use the same classpath icon and get their text from describeFile.
        existingFileLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Diskette24.png")));
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(6, 24, 0, 24); // top, left, bottom, right
        getContentPane().add(existingFileLabel, constraints);
        
        secondPromptLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        secondPromptLabel.setText(bundles.getString("fmdd.label.text.2"));
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(12, 28, 0, 24); // top, left, bottom, right
        getContentPane().add(secondPromptLabel, constraints);
        
        newFileLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        newFileLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Diskette24.png")));
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(6, 24, 0, 24); // top, left, bottom, right
        getContentPane().add(newFileLabel, constraints);
        
        // Zero gaps here; the FlowLayout(RIGHT) wrapper keeps the button grid at its preferred
        // size, on the right, while the panel itself stretches.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        // One row with a column for each button added, all cells the same width.
        buttonGrid.setLayout(new GridLayout(1, 0));
        yesButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        yesButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Okay16.png")));
        // The mnemonic is the first character of the localized string.
        yesButton.setMnemonic(ResourceBundle.getBundle("VaultletFilerBundle").getString("confirmation.button.yes.mnemonic").charAt(0));
        yesButton.setText(bundles.getString("confirmation.button.yes.text"));
        yesButton.addActionListener(new FileMetaDataListener(this));
        yesButton.addKeyListener(new FileMetaDataKeyPressHandler(this));
        buttonGrid.add(yesButton);
        noButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        noButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/XdOut16.png")));
        noButton.setMnemonic(ResourceBundle.getBundle("VaultletFilerBundle").getString("confirmation.button.no.mnemonic").charAt(0));
        noButton.setText(bundles.getString("confirmation.button.no.text"));
        noButton.addActionListener(new FileMetaDataDialogActionListener(this));
        noButton.addKeyListener(new FileMetaDataKeyListener(this));
        buttonGrid.add(noButton);
        hideButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        hideButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Hide16.png")));
        hideButton.setMnemonic(ResourceBundle.getBundle("VaultletFilerBundle").getString("cancel.button.mnemonic").charAt(0));
        hideButton.setText(bundles.getString("cancel.button.text"));
        hideButton.addActionListener(new FileMetaDataActionListener(this));
        hideButton.addKeyListener(new FileMetaDataSecondaryKeyHandler(this));
        buttonGrid.add(hideButton);
        buttonPanel.add(buttonGrid);
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 5;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.EAST;
        // With HORIZONTAL fill the panel spans the full width, so its FlowLayout can push the
        // buttons to the right edge.
        constraints.weightx = 1.0;
        constraints.insets = new Insets(24, 24, 24, 24); // top, left, bottom, right        
        getContentPane().add(buttonPanel, constraints);
        
        pack();

        if (BasicServicesMgr.isRightToLeftLanguage()) {
            applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            // In right-to-left layouts the buttons move to the left edge; this FlowLayout uses the
            // default 5-pixel gaps, unlike the zero gaps set above.
            buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        }

        if (OSUtils.isOSX() || Locale.getDefault().getLanguage().equals("ru")) {
            GuiUtil.removeMnemonics(this);
        }

    }
    
    /**
     * The pattern arguments are {0} file name, {1} size in bytes and {2} last-modified Date; for a
     * 2048-byte file named a.txt they are a.txt, 2048 and its date. For a missing file, File
     * reports a length of 0 and a modification time of 0, which is the epoch.
     */
    private String describeFile(File file) {
        Object[] values = new Object[] { file.getName(), new Long(file.length()), new Date(file.lastModified()) };
        // The flag is read at call time, so setLongDescription must come before
        // setExistingFileDescription and setNewFileDescription.
        if (longDescription) {
            return MessageFormat.format(ResourceBundle.getBundle("VaultletFilerBundle").getString("fmdd.file.description.1"), values);
        }
        return MessageFormat.format(ResourceBundle.getBundle("VaultletFilerBundle").getString("fmdd.file.description.2"), values);
    }

    /**
     * Starts at -1, the same value the hide handlers store; closing the window by any other route
     * leaves whatever value was stored last.
     */
    private int result = -1;
    
    /**
     * Storing before hiding matters, because setVisible(false) releases the caller's modal
     * setVisible(true), which then reads getResult. The dialog is hidden, not disposed.
     */
    private void closeWithResult(int result) {
        this.result = result;
        setVisible(false);
    }
    
    private boolean longDescription = true;
    
    public final void setExistingFileDescription(File file) {
        existingFileLabel.setText(describeFile(file));
    }

    public final void setNewFileDescription(File file) {
        newFileLabel.setText(describeFile(file));
    }

    public final void focusYesButton() {
        yesButton.requestFocusInWindow();
    }
    
    public final void setHeaderText(String text) {
        headerLabel.setText(text);
    }

    /**
     * Takes the hide button out of the button grid, leaving yes and no.
     */
    public final void removeHideButton(boolean dummy) {
        buttonGrid.remove(hideButton);
    }

    public final void setLongDescription(boolean longDescription) {
        this.longDescription = longDescription;
    }

    public final int getResult() {
        return result;
    }

    /**
     * The yes handlers store 1, the no handlers 0 and the hide handlers -1.
     */
    static void handleYesAction(FileMetaDataDialog dialog, ActionEvent event) {
        dialog.closeWithResult(1);
    }

    /**
     * Ignores every key except Enter, as the no and hide key handlers do.
     */
    static void handleYesKeyPress(FileMetaDataDialog dialog, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            dialog.closeWithResult(1);
        }
    }

    static void handleNoAction(FileMetaDataDialog dialog, ActionEvent event) {
        dialog.closeWithResult(0);
    }

    static void handleNoKeyPress(FileMetaDataDialog dialog, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            dialog.closeWithResult(0);
        }
    }

    static void handleHideAction(FileMetaDataDialog dialog, ActionEvent event) {
        dialog.closeWithResult(-1);
    }

    static void handleHideKeyPress(FileMetaDataDialog dialog, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            dialog.closeWithResult(-1);
        }
    }
    
}
