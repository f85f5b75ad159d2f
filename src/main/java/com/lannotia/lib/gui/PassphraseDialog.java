/*
 * Shows a Swing dialog that asks for a passphrase and reports whether the user confirmed or
 * cancelled. The constructor builds the form, then adapts text direction and mnemonics, and
 * finally sizes and centres the window. Key, action and window listeners all lead to
 * closeDialog(boolean), which records the outcome in canceled and then hides and disposes the
 * dialog. A caller shows the dialog, then reads wasCanceled() and getPassphrase(), and can call
 * reset() to empty the field before reuse. OK is enabled only while the field holds at least one
 * character.
 */
package com.lannotia.lib.gui;

import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.lib.os.OSUtils;

import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class PassphraseDialog extends javax.swing.JDialog
{

    /**
     * Starts true, so only the OK paths report a confirmation: clicking OK, Enter on OK, or Enter
     * in a non-empty field. Every other close, including Escape and the window's close box,
     * reports a cancel, and closeDialog rewrites this flag on each close.
     */
    private boolean canceled = true;
    /** Creates new form PassphraseDialog */
    public PassphraseDialog(JFrame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        // Must come after initComponents, because it replaces the layout of pan_buttonBarLayout,
        // which is null until the form is built.
        doConditionalRightToLeftLayout();
        // pack() in initComponents already set the height; this keeps that height and fixes the
        // width at 440 pixels. It runs before setLocationRelativeTo so that centring uses the
        // final size.
        setSize(440, getHeight());
        setLocationRelativeTo(parent);
        if (OSUtils.isOSX())
        {
            // Runs after initComponents has set the button mnemonics, so it acts on the finished
            // components.
            GuiUtil.removeMnemonics(this);
        }
    }
    
    private void doConditionalRightToLeftLayout()
    {
        if (GuiUtil.isRightToLeftLanguage())
        {
            this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            // Replaces the right-aligned, gapless button bar with a left-aligned FlowLayout that
            // uses the default gaps, so the buttons sit at the leading edge of a right-to-left
            // window.
            pan_buttonBarLayout.setLayout(new FlowLayout(FlowLayout.LEFT));
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        lbl_caption = new javax.swing.JLabel();
        txt_passphrase = new javax.swing.JPasswordField();
        pan_buttonBarLayout = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        btn_okay = new javax.swing.JButton();
        btn_cancel = new javax.swing.JButton();

        getContentPane().setLayout(new java.awt.GridBagLayout());

        setTitle("Passphrase Dialog");
        // Escape pressed while the dialog itself has focus cancels, through formKeyPressed.
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                formKeyPressed(evt);
            }
        });
        // Closing from the window frame goes through closeDialog(WindowEvent), which always counts
        // as a cancel.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });
        lbl_caption.setFont(new java.awt.Font("SansSerif", 0, 12));
        // Default caption from the bundle; setPassphraseCaption can replace it later.
        lbl_caption.setText(java.util.ResourceBundle.getBundle("TxikiLibGUIBundle").getString("dual.passphrase.enter.passphrase"));
        lbl_caption.setMinimumSize(new java.awt.Dimension(360, 15));
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 4.0;
        gridBagConstraints1.insets = new java.awt.Insets(24, 24, 0, 24);
        getContentPane().add(lbl_caption, gridBagConstraints1);

        txt_passphrase.setFont(new java.awt.Font("Dialog", 0, 12));
        txt_passphrase.setMinimumSize(new java.awt.Dimension(360, 19));
        txt_passphrase.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txt_passphraseActionPerformed(evt);
            }
        });
        // Hooked to keyReleased, not keyPressed, so the field already holds the edit when the
        // emptiness check runs. For example, deleting the last character leaves length 0, and OK
        // is disabled again.
        txt_passphrase.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txt_passphraseKeyPressed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 4.0;
        gridBagConstraints1.insets = new java.awt.Insets(4, 24, 0, 24);
        getContentPane().add(txt_passphrase, gridBagConstraints1);

        // Right-aligned with zero gaps; on a right-to-left locale the constructor replaces this
        // layout.
        pan_buttonBarLayout.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 0, 0));

        pan_buttonBarLayout.setMinimumSize(new java.awt.Dimension(360, 35));
        // GridLayout(1, 0) puts OK and Cancel in a single row of equal-width cells.
        jPanel2.setLayout(new java.awt.GridLayout(1, 0));

        btn_okay.setFont(new java.awt.Font("Dialog", 0, 12));
        btn_okay.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Okay16.png")));
        btn_okay.setMnemonic(java.util.ResourceBundle.getBundle("TxikiLibGUIBundle").getString("okay.button.mnemonic").charAt(0));
        btn_okay.setText(java.util.ResourceBundle.getBundle("TxikiLibGUIBundle").getString("okay.button"));
        // OK stays disabled until a key release in the field finds the field non-empty.
        btn_okay.setEnabled(false);
        btn_okay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_okayActionPerformed(evt);
            }
        });
        btn_okay.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                btn_okayKeyPressed(evt);
            }
        });

        jPanel2.add(btn_okay);

        btn_cancel.setFont(new java.awt.Font("Dialog", 0, 12));
        btn_cancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Hide16.png")));
        btn_cancel.setMnemonic(java.util.ResourceBundle.getBundle("TxikiLibGUIBundle").getString("cancel.button.mnemonic").charAt(0));
        btn_cancel.setText(java.util.ResourceBundle.getBundle("TxikiLibGUIBundle").getString("cancel.button"));
        btn_cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_cancelActionPerformed(evt);
            }
        });
        btn_cancel.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                btn_cancelKeyPressed(evt);
            }
        });

        jPanel2.add(btn_cancel);

        pan_buttonBarLayout.add(jPanel2);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(20, 24, 20, 24);
        getContentPane().add(pan_buttonBarLayout, gridBagConstraints1);

        pack();
    }//GEN-END:initComponents

    private void txt_passphraseKeyPressed(KeyEvent evt)//GEN-FIRST:event_txt_passphraseKeyPressed
    {//GEN-HEADEREND:event_txt_passphraseKeyPressed
        // This check runs again on every key release in the field. An empty field disables OK again.
        if (txt_passphrase.getPassword().length != 0)
        {
            btn_okay.setEnabled(true);
        }
        else
        {
            btn_okay.setEnabled(false);
        }
    }//GEN-LAST:event_txt_passphraseKeyPressed

    private void btn_cancelKeyPressed(KeyEvent evt)//GEN-FIRST:event_btn_cancelKeyPressed
    {//GEN-HEADEREND:event_btn_cancelKeyPressed
        if (GuiUtil.isEscapeKeystroke(evt))
        {
            // Escape while Cancel has focus cancels; other keys are ignored here.
            closeDialog(true);
        }
    }//GEN-LAST:event_btn_cancelKeyPressed

    private void btn_okayKeyPressed(KeyEvent evt)//GEN-FIRST:event_btn_okayKeyPressed
    {//GEN-HEADEREND:event_btn_okayKeyPressed
        if (GuiUtil.isEnterKeystroke(evt))
        {
            // Enter while OK has focus confirms. This does not check whether the field is empty.
            closeDialog(false);
        }
    }//GEN-LAST:event_btn_okayKeyPressed

    private void formKeyPressed(KeyEvent evt)//GEN-FIRST:event_formKeyPressed
    {//GEN-HEADEREND:event_formKeyPressed
        if (GuiUtil.isEscapeKeystroke(evt))
        {
            // Same Escape rule as on the Cancel button, for key events delivered to the dialog
            // itself.
            closeDialog(true);
        }
    }//GEN-LAST:event_formKeyPressed

    private void txt_passphraseActionPerformed(ActionEvent evt)//GEN-FIRST:event_txt_passphraseActionPerformed
    {//GEN-HEADEREND:event_txt_passphraseActionPerformed
        // Enter in the field confirms only when the field has text; Enter on an empty field does
        // nothing, matching the disabled OK button.
        if (txt_passphrase.getPassword().length != 0)
        {
            // Focus moves to OK before the window is hidden.
            btn_okay.requestFocus();
            closeDialog(false);
        }
    }//GEN-LAST:event_txt_passphraseActionPerformed

    private void btn_okayActionPerformed(ActionEvent evt)//GEN-FIRST:event_btn_okayActionPerformed
    {//GEN-HEADEREND:event_btn_okayActionPerformed
        closeDialog(false);
    }//GEN-LAST:event_btn_okayActionPerformed

    private void btn_cancelActionPerformed(ActionEvent evt)//GEN-FIRST:event_btn_cancelActionPerformed
    {//GEN-HEADEREND:event_btn_cancelActionPerformed
        closeDialog(true);
    }//GEN-LAST:event_btn_cancelActionPerformed

    /** Closes the dialog */
    private void closeDialog(WindowEvent evt)//GEN-FIRST:event_closeDialog
    {
        // Window-close events are always treated as a cancel.
        closeDialog(true);
    }//GEN-LAST:event_closeDialog
    
    private void closeDialog(boolean cancel)
    {
        // The outcome is stored before hiding, so wasCanceled is already correct when a modal show
        // returns control to the caller.
        canceled = cancel;
        setVisible(false);
        // Releases the window's native resources after hiding. The outcome and the field's
        // contents are read later through wasCanceled and getPassphrase.
        dispose();
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        // Stand-alone launch: a modal instance with a fresh, unshown JFrame as parent.
        new PassphraseDialog(new javax.swing.JFrame(), true).show();
    }
    
    public void reset()
    {
        // Fetches the current characters so that they can be overwritten before the field is
        // emptied.
        char[] password = txt_passphrase.getPassword();
        
        if (password != null && password.length != 0)
        {
            // Overwrites the fetched array with ArrayWiper.zeroArray. On an empty or null result
            // this step is skipped and only the final setText runs.
            ArrayWiper.zeroArray(password);
            txt_passphrase.setText("");
        }
        
        // The field ends up empty on both paths.
        txt_passphrase.setText("");
    }
    
    public boolean wasCanceled()
    {
        // True after any cancel path, and also if the dialog is never closed, since the field
        // starts as true.
        return canceled;
    }
    
    public char[] getPassphrase()
    {
        // Returns the field's current characters; an empty field gives a zero-length array.
        return txt_passphrase.getPassword();
    }
    
    public void setPassphraseCaption(String caption)
    {
        // Replaces the bundle caption set in initComponents; the new text takes effect at once.
        lbl_caption.setText(caption);
    }
    private javax.swing.JButton btn_cancel;
    private javax.swing.JButton btn_okay;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lbl_caption;
    private javax.swing.JPanel pan_buttonBarLayout;
    private javax.swing.JPasswordField txt_passphrase;
    // End of variables declaration//GEN-END:variables
    
}
