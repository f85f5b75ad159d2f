/*
 * Shows a Swing progress window, built on EscapableDialog, with a status line, a progress bar and
 * an optional Cancel button. Each constructor builds the form, strips mnemonics on OS X, then
 * places the Cancel button for the text direction and loads localized strings, in that order.
 * Callers drive it with setStatus or appendStatus and with setPercentage or
 * setIndeterminateProgress. They call updateLayout after text changes. Clicking Cancel, pressing
 * Enter on Cancel, a window-closed event and an allowed escape request all end in close(true).
 */
package com.lannotia.lib.gui;

import com.lannotia.lib.os.OSUtils;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class ProgressDialog extends EscapableDialog
{

    /**
     * Lets handleEscapeRequest close the dialog even when the Cancel button is hidden; false
     * unless setEscapable(true) is called.
     */
    private boolean escapable = false;
    /**
     * Prefix placed before every setStatus text. refreshAllI18nContent overwrites it with the
     * bundle value, so a value from setStatusLabel lasts only until the next call to
     * doConditionalRightToLeftLayout.
     */
    private String statusLabel = "Status: ";
    public static final int PROGRESS_DIALOG_WIDTH = 500;
    public static final int PROGRESS_DIALOG_HEIGHT = 145;

    /** Creates new form ProgressDialog */
    public ProgressDialog(JApplet parent, boolean modal)
    {
        // A JApplet is not a Frame, so this dialog gets no owner, and the parent argument is not
        // used.
        super((JFrame) null, modal);
        initComponents();
        if (OSUtils.isOSX())
        {
            GuiUtil.removeMnemonics(this);
        }
        // Runs after the mnemonics are stripped; refreshAllI18nContent then skips setting
        // mnemonics on OS X, so they stay removed.
        doConditionalRightToLeftLayout();
    }

    public ProgressDialog(JFrame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        if (OSUtils.isOSX())
        {
            GuiUtil.removeMnemonics(this);
        }
        doConditionalRightToLeftLayout();
    }

    public ProgressDialog(JDialog parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        if (OSUtils.isOSX())
        {
            GuiUtil.removeMnemonics(this);
        }
        doConditionalRightToLeftLayout();
    }

    public void doConditionalRightToLeftLayout()
    {
        if (GuiUtil.isRightToLeftLanguage())
        {
            this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

            // Removing the button before re-adding it with new constraints changes its placement,
            // and repeated calls still leave only one Cancel button in the pane.
            this.getContentPane().remove(btn_cancel);
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 4;
            gridBagConstraints1.gridwidth = 2;
            // WEST puts Cancel on the left, which is the trailing side of a right-to-left window.
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints1.insets = new java.awt.Insets(0, 16, 16, 16);

            this.getContentPane().add(btn_cancel, gridBagConstraints1);
        }
        else
        {
            this.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);

            this.getContentPane().remove(btn_cancel);
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 4;
            gridBagConstraints1.gridwidth = 2;
            // These constraints replace the ones from initComponents. The insets change from (0,
            // 0, 12, 16) to (0, 16, 16, 16) and the ipady of -2 is dropped, in both branches.
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
            gridBagConstraints1.insets = new java.awt.Insets(0, 16, 16, 16);

            this.getContentPane().add(btn_cancel, gridBagConstraints1);
        }

        // Runs on both branches, so the placeholder text from initComponents is always replaced
        // with the localized prefix alone.
        this.refreshAllI18nContent();
    }

    private void refreshAllI18nContent()
    {
        statusLabel = ResourceBundle.getBundle("TxikiLibGUIBundle").getString("status.label.prefix");
        lbl_status.setText(statusLabel);
        btn_cancel.setText(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("cancel.button"));
        // Mnemonics are only set off OS X, so the removal done in the constructor is kept.
        if (!OSUtils.isOSX())
        {
            btn_cancel.setMnemonic(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("cancel.button.mnemonic").charAt(0));
        }
    }

    /**
     * Refreshes only the Cancel caption and mnemonic; the status prefix and label keep their
     * current text.
     */
    public void i18nLocaleHasChanged()
    {
        btn_cancel.setText(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("cancel.button"));
        if (!OSUtils.isOSX())
        {
            btn_cancel.setMnemonic(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("cancel.button.mnemonic").charAt(0));
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        lbl_status = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();
        btn_cancel = new javax.swing.JButton();

        // The frame's close box alone neither hides nor disposes the dialog; windowClosed below
        // fires only once the window has been disposed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Progress Dialog");
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter()
        {

            // Fires after disposal, so closing the window by any means also runs close(true).
            public void windowClosed(java.awt.event.WindowEvent evt)
            {
                formWindowClosed(evt);
            }
        });

        getContentPane().setLayout(new java.awt.GridBagLayout());

        lbl_status.setFont(new java.awt.Font("SansSerif", 0, 12));
        // This long placeholder is what pack() sizes the label against; refreshAllI18nContent
        // replaces the text during construction.
        lbl_status.setText("asdf asdf asdf asdf asdf asdf asdf asdf asdf asdfasdf asdf ass");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(12, 16, 0, 16);
        getContentPane().add(lbl_status, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(4, 16, 12, 16);
        getContentPane().add(progressBar, gridBagConstraints1);

        btn_cancel.setFont(new java.awt.Font("Dialog", 0, 12));
        btn_cancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/lib/images/Hide16.png")));
        btn_cancel.setMnemonic(java.util.ResourceBundle.getBundle("TxikiLibGUIBundle").getString("cancel.button.mnemonic").charAt(0));
        java.util.ResourceBundle bundle1 = java.util.ResourceBundle.getBundle("TxikiLibGUIBundle");
        btn_cancel.setText(bundle1.getString("cancel.button"));
        btn_cancel.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btn_cancelActionPerformed(evt);
            }
        });
        btn_cancel.addKeyListener(new java.awt.event.KeyAdapter()
        {

            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                btn_cancelKeyPressed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.gridwidth = 2;
        // Shrinks the button's height by 2 pixels, but every constructor re-adds the button
        // without it, so this value never applies afterwards.
        gridBagConstraints1.ipady = -2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 12, 16);
        getContentPane().add(btn_cancel, gridBagConstraints1);

        pack();
    }//GEN-END:initComponents

    private void btn_cancelKeyPressed(KeyEvent evt)//GEN-FIRST:event_btn_cancelKeyPressed
    {//GEN-HEADEREND:event_btn_cancelKeyPressed
        // Enter while Cancel has focus cancels, the same as a click.
        if (GuiUtil.isEnterKeystroke(evt))
        {
            close(true);
        }
    }//GEN-LAST:event_btn_cancelKeyPressed

    private void btn_cancelActionPerformed(ActionEvent evt)//GEN-FIRST:event_btn_cancelActionPerformed
    {//GEN-HEADEREND:event_btn_cancelActionPerformed
        this.close(true);
    }//GEN-LAST:event_btn_cancelActionPerformed

    private void formWindowClosed(WindowEvent evt)//GEN-FIRST:event_formWindowClosed
    {//GEN-HEADEREND:event_formWindowClosed
        this.close(true);
    }//GEN-LAST:event_formWindowClosed

    /**
     * Packs the progress dialog but keeps its width from shrinking below
     * the width it had before packing.
     */
    public void updateLayout()
    {
        // The size before pack is the floor for width. For example, 500 wide before and 420 after
        // pack gives 500 by the new height; 560 after pack is kept as is.
        Dimension prePackDim = this.getSize();
        pack();
        Dimension postPackDim = this.getSize();

        if (postPackDim.width < prePackDim.width)
        {
            this.setSize(prePackDim.width, postPackDim.height);
        }
    }

    public void setStatusLabel(String sl)
    {
        // Takes effect on the next setStatus call; the label on screen is not updated here.
        statusLabel = sl;
    }

    public void appendStatus(String s)
    {
        // Appends to the whole current text, prefix included. With prefix "Status: ",
        // setStatus("Copying") then appendStatus("...") shows "Status: Copying...".
        lbl_status.setText(lbl_status.getText() + s);
    }

    public void setCancelButtonVisible(boolean v)
    {
        // Hiding the button also makes escape requests depend on escapable alone.
        btn_cancel.setVisible(v);
    }
    
    public void setEscapable(boolean e)
    {
        escapable = e;
    }

    public void setStatus(String s)
    {
        // Replaces the whole label text, dropping anything added by appendStatus.
        lbl_status.setText(statusLabel + s);
    }

    public void setPercentage(int p)
    {
        // With the bar's default range of 0 to 100, which the code never changes, 50 shows the bar
        // half full.
        progressBar.setValue(p);
    }

    public int getPercentage()
    {
        return progressBar.getValue();
    }

    public void setIndeterminateProgress(boolean ip)
    {
        // True shows an animated bar with no fixed value; setPercentage still stores values while
        // it is on.
        progressBar.setIndeterminate(ip);
    }

    public void handleEscapeRequest()
    {
        // Closes only when Cancel is visible or escapable is true. With the button hidden and
        // escapable left false, escape requests are ignored.
        if (btn_cancel.isVisible() || escapable)
        {
            close(true);
        }
    }

    public int getCurrentProgressValue()
    {
        // Returns the same value as getPercentage.
        return progressBar.getValue();
    }
    private javax.swing.JButton btn_cancel;
    private javax.swing.JLabel lbl_status;
    private javax.swing.JProgressBar progressBar;
    // End of variables declaration//GEN-END:variables
}
