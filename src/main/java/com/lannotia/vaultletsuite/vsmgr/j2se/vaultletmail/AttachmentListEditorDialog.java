/*
 * Modal dialog that lets the user build a list of files to attach. It fills a single-selection
 * list from the AttachmentFile array it is given, adds files through a multi-select file chooser,
 * removes the selected entry, and hands the final list back through getAttachments. addAttachment,
 * removeSelected and updateButtons share the list model and keep the Remove and OK buttons in step
 * with whether the list has entries. The folder last browsed is kept in currentDirectory, so the
 * next chooser opens there, and callers can seed or read it. The static methods at the end take
 * the dialog as an argument: OK calls close(false), while Cancel, Escape and window close call
 * close(true).
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.vaultletmail.AttachmentFile;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AttachmentListEditorDialog extends VaultletSuiteJDialog {
    private boolean debug = true;

    private DefaultListModel listModel;
    private String currentDirectory = null;

    public AttachmentListEditorDialog(VaultletSuiteJFrame fr, boolean modal,
        AttachmentFile[] attachments) {
        super(fr, true);

        GridBagConstraints gridBagConstraints;

        listLabel = new JLabel();
        listScrollPane = new JScrollPane();
        attachmentList = new JList();
        buttonPanel = new JPanel();
        buttonsPanel = new JPanel();
        addButton = new JButton();
        removeButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();

        // Closing the window does nothing on its own; what happens is left to the window listener
        // added next.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        addWindowListener(new AttachmentListEditorDialogWindowCloseListener(this));

        getContentPane().setLayout(new GridBagLayout());

        // Only the first character of the localized mnemonic string is used; setLabelFor below
        // makes that mnemonic move focus into the list.
        listLabel.setDisplayedMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("attachment.editor.attachment.list.mnemonic").charAt(0));
        listLabel.setFont(new Font("Verdana", Font.PLAIN, 12));
        listLabel.setLabelFor(attachmentList);
        ResourceBundle bundle = ResourceBundle.getBundle("VaultletMailBundle");
        listLabel.setText(bundle.getString("attachment.editor.attachment.list.label"));
        // Row 0 holds the label, stretched across the width and left-aligned, with 16-pixel
        // margins on every side but the bottom.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(16, 16, 0, 16);

        getContentPane().add(listLabel, gridBagConstraints);

        attachmentList.setFont(new Font("Dialog", Font.PLAIN, 12));
        attachmentList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        attachmentList.addKeyListener
            (
                new AttachmentListEditorKeyRelay(this)
            );

            attachmentList.addListSelectionListener
            (
                new AttachmentListSelectionListener(this)
            );

            listScrollPane.setViewportView(attachmentList);

            // Row 1 holds the list. It is the only row with nonzero weights, so it takes all extra
            // space when the dialog is resized.
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.weightx = 0.5d;
            gridBagConstraints.weighty = 0.5d;
            gridBagConstraints.insets = new Insets(4, 16, 0, 16);

            getContentPane().add(listScrollPane, gridBagConstraints);

            // The outer panel right-aligns the button row. The inner one-row GridLayout gives
            // every button the same width.
            buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));

            buttonsPanel.setLayout(new GridLayout(1, 0));

            addButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/More16.png")));
            addButton.setToolTipText(bundle.getString("attachment.editor.add.button.tooltip"));

            addButton.addActionListener
                (
                    new AttachmentListEditorSecondActionListener(this)
                );

                addButton.addKeyListener
                (
                    new AttachmentListEditorDialogKeyHandler(this)
                );

                buttonsPanel.add(addButton);

                removeButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Less16.png")));
                removeButton.setToolTipText(bundle.getString("attachment.editor.remove.button.tooltip"));
                // Remove and OK start disabled; updateButtons, called once the list model is
                // filled, enables them if there are initial attachments.
                removeButton.setEnabled(false);
                removeButton.addActionListener
                (
                    new AttachmentListActionListener(this)
                );

                removeButton.addKeyListener
                (
                    new AttachmentListNavKeyRelay(this)
                );

                buttonsPanel.add(removeButton);

                okButton.setFont(new Font("Dialog", Font.PLAIN, 12));
                okButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Okay16.png")));
                okButton.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("okay.button.mnemonic").charAt(0));
                okButton.setText(bundle.getString("okay.button.text"));
                okButton.setToolTipText(bundle.getString("attachment.editor.finish.button.tooltip"));
                okButton.setEnabled(false);
                okButton.addActionListener
                (
                    new AttachmentListEditorActionListener(this)
                );

                okButton.addKeyListener
                (
                    new AttachmentListKeyRelay(this)
                );

                buttonsPanel.add(okButton);

                cancelButton.setFont(new Font("Dialog", Font.PLAIN, 12));
                cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Close16.png")));
                cancelButton.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("cancel.button.mnemonic").charAt(0));
                cancelButton.setText(bundle.getString("cancel.button.text"));
                cancelButton.setToolTipText(bundle.getString("attachment.editor.cancel.button.tooltip"));
                cancelButton.addActionListener
                (
                    new AttachmentListEditorDialogActionListener(this)
                );

                cancelButton.addKeyListener
                (
                    new AttachmentListEditorKeyAdapter(this)
                );

                buttonsPanel.add(cancelButton);

                buttonPanel.add(buttonsPanel);

                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 2;
                gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints.anchor = GridBagConstraints.EAST;
                gridBagConstraints.insets = new Insets(8, 16, 16, 16);

                getContentPane().add(buttonPanel, gridBagConstraints);

                // The dialog is sized from the components' preferred sizes before any attachments
                // are loaded into the list.
                pack();

        // For right-to-left languages the whole dialog is mirrored, and the buttons move to the
        // left edge with FlowLayout's default gaps.
        if (GuiUtil.isRightToLeftLanguage()) {
            applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        }

        // Entries keep the order of the given array; a null array throws NullPointerException when
        // its length is read.
        listModel = new DefaultListModel();

        for (int i = 0; i < attachments.length; i++) {
            listModel.addElement(attachments[i]);
        }
        attachmentList.setModel(listModel);
        // With at least one entry, this selects the last one and enables Remove and OK.
        updateButtons();

                    attachmentList.addMouseListener
                    (
                        new AttachmentListEditorDialogMouseHandler(this)
                    );

                    statusLabel.setVisible(false);

                    // Focus starts on the Add button.
                    addButton.requestFocus();

                    Locale locale = Locale.getDefault();

                    // Mnemonics are stripped on macOS, or when the default locale's language is
                    // Russian.
                    if ((OSUtils.isOSX()) || (locale.getLanguage().equals("ru"))) {
                        GuiUtil.removeMnemonics(this);
                    }


    } // End public AttachmentListEditorDialog(

    /**
     * Escape is treated like Cancel and passes true to close.
     */
    public void  handleEscapeRequest() {
      close( true );
    }
    /*
     *
     *  Internal Editor Workings Follow
     *
     */

     @Override
     public final void setDebug(boolean debug) {
       this.debug = debug;
     }

    /**
     * Unlike the other components, the OK and Cancel buttons are package-visible.
     */
    JButton cancelButton;
    private JButton addButton;
    private JButton removeButton;
    private JList attachmentList;
    private JScrollPane listScrollPane;
    private JLabel listLabel;
    private JPanel buttonPanel;
    private JPanel buttonsPanel;
    JButton okButton;

    /**
     * Sets the folder the next file chooser opens in; null leaves the chooser at its default
     * folder.
     */
    public final void setCurrentDirectory( String currentDir ) {
      this.currentDirectory = currentDir;
    }

    public final String getCurrentDirectory() {
      return this.currentDirectory;
    }

    /**
     * Removes the selected entry. If the list is now empty, Remove is disabled; otherwise the last
     * entry is selected. For example, removing index 0 from three entries leaves two, and index 1
     * becomes selected.
     */
    final void removeSelected() {
        listModel.remove(attachmentList.getSelectedIndex() );

        if (listModel.getSize() == 0) {
          removeButton.setEnabled(false);
        } else {
          attachmentList.setSelectedIndex(listModel.getSize() - 1);
        }
    }

    /**
     * Builds a new array from the model in list order; an empty list yields a zero-length array.
     */
    public final AttachmentFile[] getAttachments() {
      if (debug) System.out.println("getAttachments() called...");
        AttachmentFile[] attachments = new AttachmentFile[listModel.getSize()];
        if (debug) System.out.println("AttachmentFile[].length [" + attachments.length + "]");

        int numAtts = attachments.length;

        for (int i = 0; i < numAtts; i++) {
          attachments[i] = (AttachmentFile) listModel.getElementAt(i);
        }

        return attachments;
    }

    /**
     * Opens a multi-select, files-only chooser. Each picked file is wrapped as an AttachmentFile
     * with its absolute path, name and length, and added if it passes the checks below. The Remove
     * and OK buttons are then refreshed.
     */
    final void addAttachment() {
    if (debug) System.out.println("getNewAttachment() called...");
    JFileChooser fc = new JFileChooser();

    Dimension wdSize = getDisplaySize();
    fc.setLocation(wdSize.width / 2 - fc.getWidth() / 2, wdSize.height / 2 -
        fc.getHeight() / 2);
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fc.setMultiSelectionEnabled(true);

    fc.setDialogTitle(ResourceBundle.getBundle("VaultletMailBundle").getString("attachment.editor.file.selector.title"));

    // Reopens the chooser in the folder remembered from the last approved selection, or from
    // setCurrentDirectory.
    if (this.currentDirectory != null) {
      fc.setCurrentDirectory(new File(this.currentDirectory));
    }

    if (GuiUtil.isRightToLeftLanguage()) {
        fc.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
    }

    int returnVal = fc.showOpenDialog(this);

    // Cancel or an error return leaves the list and currentDirectory unchanged.
    if (returnVal == JFileChooser.APPROVE_OPTION) {
        File[] files = fc.getSelectedFiles();
        int numFiles = files.length;

        // Remembers the folder the chooser ended in, so the next call starts there.
        this.currentDirectory = fc.getCurrentDirectory().getAbsolutePath();

        AttachmentFile[] attachments = new AttachmentFile[numFiles];

        for (int i = 0; i < files.length; i++) {
          // The size is read once here, from File.length, at the moment of selection.
          attachments[i] = new AttachmentFile(files[i].getAbsolutePath(), files[i].getName() , files[i].length());
        }

        for (int i = 0; i < attachments.length; i++) {
          // A file is added only if it is a file, is not already listed and is not empty. For
          // example, picking a.txt (120 bytes, already listed) and b.txt (0 bytes): a.txt is
          // skipped with only a debug line, and b.txt shows an error dialog naming it. Every
          // zero-length pick gets its own dialog.
          if (attachments[i].isFile() && (!containsFile(attachments[i])) && (attachments[i].length() > 0)) {
            listModel.addElement(attachments[i]);
          } else {
            if (attachments[i].length() == 0) {
               String nameNoPath = attachments[i].getName();
               if (debug) System.out.println("zero length attachment name [" + nameNoPath + "]");

               showErrorMessage(MessageFormat.format(ResourceBundle.getBundle("VaultletMailBundle").getString("attachment.editor.no.zero.length.files.allowed.msg"), new Object[] { nameNoPath }), ResourceBundle.getBundle("VaultletMailBundle").getString("attachment.editor.no.zero.length.files.allowed.title"), true);
              } else {
                if (debug) System.out.println( "attachments[" + i + "] ["+ attachments[i].getAbsolutePath() + "] is already in list (or is a directory).  NOT adding it." );
              }
          }
        }

        // Selects the last entry, so after adding files the newest one is selected.
        updateButtons();
    } // END if ( returnVal == JFileChooser.APPROVE_OPTION )

    if (debug) System.out.println("getNewAttachment() called... DONE!");
    } // End final void addAttachment()

    /**
     * Linear scan comparing absolute paths without regard to case, so C:\Mail\A.TXT and
     * c:\mail\a.txt count as the same file.
     */
    private boolean containsFile(AttachmentFile file) {
      for (int i = 0; i < listModel.getSize(); i++) {
          if (((AttachmentFile) listModel.get(i)).getAbsolutePath().equalsIgnoreCase(file.getAbsolutePath())) {
            return true;
          }
      }
      return false;
    } // End private boolean containsFile( AttachmentFile file )

    /**
     * Reads the size from the list's model and selects its last index. It enables Remove and OK
     * for a non-empty list; for an empty one it clears the selection and disables both.
     */
    private void updateButtons() {
      if (attachmentList.getModel().getSize() > 0) {
        attachmentList.setSelectedIndex(listModel.getSize() - 1);
          removeButton.setEnabled(true);
          okButton.setEnabled( true );
      } else {
          attachmentList.setSelectedIndex( -1 );
          removeButton.setEnabled( false );
          okButton.setEnabled( false );
      }
    } // End private void updateButtons()

    /** Closes the dialog */
    static void closeDialog(AttachmentListEditorDialog dialog, WindowEvent evt) {
        // Passes true, the same flag as Cancel and Escape, so closing the window cancels.
        dialog.close(true);
    }

    // Enter on the list moves the focus to the OK button, or to Cancel when OK is disabled
    static void listKeyEvent(AttachmentListEditorDialog dialog, KeyEvent evt) {
        if (isEnterKeystroke(evt)) {
            if (dialog.okButton.isEnabled()) {
                dialog.okButton.requestFocus();
                return;
            }
            dialog.cancelButton.requestFocus();
        }
    }

    /**
     * Static entry point for the Add button that takes the dialog as an argument.
     */
    static void addButtonAction(AttachmentListEditorDialog dialog, ActionEvent evt) {
        dialog.addAttachment();
    }

    /**
     * Pressing Enter on Add does the same as clicking it.
     */
    static void addButtonKeyEvent(AttachmentListEditorDialog dialog, KeyEvent evt) {
        if (isEnterKeystroke(evt)) {
            dialog.addAttachment();
        }
    }

    static void removeButtonAction(AttachmentListEditorDialog dialog, ActionEvent evt) {
        dialog.removeSelected();
    }

    static void removeButtonKeyEvent(AttachmentListEditorDialog dialog, KeyEvent evt) {
        if (isEnterKeystroke(evt)) {
            dialog.removeSelected();
        }
    }

    /**
     * OK passes false to close, unlike every cancelling path.
     */
    static void okButtonAction(AttachmentListEditorDialog dialog, ActionEvent evt) {
        dialog.close(false);
    }

    static void okButtonKeyEvent(AttachmentListEditorDialog dialog, KeyEvent evt) {
        if (isEnterKeystroke(evt)) {
            dialog.close(false);
        }
    }

    static void cancelButtonAction(AttachmentListEditorDialog dialog, ActionEvent evt) {
        dialog.close(true);
    }

    static void cancelButtonKeyEvent(AttachmentListEditorDialog dialog, KeyEvent evt) {
        if (isEnterKeystroke(evt)) {
            dialog.close(true);
        }
    }

} // End public class AttachmentListEditorDialog extends VaultletSuiteJDialog
