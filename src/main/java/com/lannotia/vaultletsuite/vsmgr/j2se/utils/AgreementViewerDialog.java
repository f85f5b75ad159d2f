/*
 * Shows a modal dialog with a read-only, scrolling text pane above a right-aligned pair of Yes and
 * No buttons, and records which one closed it. The constructor builds the components, applies
 * right-to-left orientation when needed, and strips mnemonics on Mac OS X or under Russian.
 * setLockIcon puts a loading message in the pane and then starts an AgreementPageLoader thread on
 * the given content. Yes sets accepted to true; No, Escape and the window's own close leave it
 * false. applyOrientation reports the flag after the dialog closes.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

@SuppressWarnings("serial")
public class AgreementViewerDialog extends VaultletSuiteJDialog
{
    boolean acceptFlag;
    /**
     * Starts false, so any close that does not go through a Yes handler reports rejection.
     */
    boolean accepted = false;
    JTextPane textPane;
    
    /** Crea una nova finestra de la classe AgreementViewerDialog. */
    
    public AgreementViewerDialog(VaultletSuiteJFrame parent, boolean acceptable)
    {
        // The true argument makes the dialog modal; setModal(true) in initComponents repeats this.
        super(parent, true);
        
        // initComponents must run first, because initLayout and the focus request use
        // contentPanel2 and noButton, which it creates.
        initComponents();
        initLayout();
        
        // Focus goes first to the rejecting button, so a user must move to Yes on purpose.
        noButton.requestFocusInWindow();
        
        // Remove all mnemonics in Mac OS X or when language is Russian
        if ((OSUtils.isOSX()) || Locale.getDefault().getLanguage().equals("ru"))
            GuiUtil.removeMnemonics(this);
    }
    
    private void initLayout()
    {
        // RTL Support
        if (BasicServicesMgr.isRightToLeftLanguage())
        {
            // Only contentPanel2 and its children are reoriented; the dialog's other content is
            // left as it is.
            contentPanel2.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
    }
    
    /** This method is called from within the constructor to initialize the form. */
    
    private void initComponents()
    {// GEN-BEGIN:initComponents
        contentPanel2 = new JPanel();
        scrollPane = new JScrollPane();
        textPane = new JTextPane();
        southPanel = new JPanel();
        buttonPanel = new JPanel();
        yesButton = new JButton();
        noButton = new JButton();
        
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setModal(true);
        contentPanel2.setLayout(new BorderLayout());
        
        // With horizontal scrolling turned off, long lines in the pane wrap to the viewport width
        // instead of widening it.
        scrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        textPane.setEditable(false);
        textPane.setFont(new Font("SansSerif", 0, 12));
        scrollPane.setViewportView(textPane);
        
        contentPanel2.add(scrollPane, BorderLayout.CENTER);
        
        southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        
        // A single row with any number of columns gives both buttons the same width.
        buttonPanel.setLayout(new GridLayout(1, 0));
        
        yesButton.setFont(new Font("Dialog", 0, 12));
        yesButton
            .setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Okay16.png")));
        // charAt(0) uses only the first character of the bundle value, so an empty value throws
        // StringIndexOutOfBoundsException while the dialog is being built.
        yesButton.setMnemonic(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("agreement.buttons.yes.mnemonic").charAt(0));
        yesButton.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("agreement.buttons.yes.text"));
        yesButton.setToolTipText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("agreement.buttons.yes.tooltip"));
        yesButton.addActionListener(new AgreementViewerActionListener(this));
        yesButton.addKeyListener(new AgreementViewerKeyAdapter(this));
        
        buttonPanel.add(yesButton);
        
        noButton.setFont(new Font("Dialog", 0, 12));
        noButton.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/XdOut16.png")));
        noButton.setMnemonic(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("agreement.buttons.no.mnemonic").charAt(0));
        noButton.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("agreement.buttons.no.text"));
        noButton.setToolTipText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("agreement.buttons.no.tooltip"));
        noButton.addActionListener(new AgreementViewerActionListener2(this));
        noButton.addKeyListener(new AgreementViewerKeyListener(this));
        
        buttonPanel.add(noButton);
        
        southPanel.add(buttonPanel);
        
        contentPanel2.add(southPanel, BorderLayout.SOUTH);
        
        getContentPane().add(contentPanel2, BorderLayout.CENTER);
        
        // Sizes the dialog from the components' preferred sizes, so it must come after every
        // component has been added.
        pack();
    }// GEN-END:initComponents
    
    /**
     * Returns true if the Yes button was pressed. False otherwise.
     */
    public final boolean applyOrientation()
    {
        // For a modal dialog, read this only after it closes; before that it is still false.
        return accepted;
    }
    
    @Override
    public final void setDebug(boolean param1)
    {
        this.acceptFlag = param1;
    }
    
    private AgreementPageLoader loader = null;
    
    public void handleEscapeRequest()
    {
        accepted = false;
        // Escape rejects like No, but passes true to close where the buttons pass false.
        close(true);
    }
    
    public final void setLockIcon(String content)
    {
        // The field is cleared before the new loader is assigned, so it only ever refers to the
        // most recent loader.
        loader = null;
        
        // -- COLOCAR TEXTO EN TEXT PANE -- //
        Object[] messageArguments =
        {
        content
        };
        
        // The bundle pattern's {0} becomes content; a pattern of "Loading {0}" with content
        // "a.html" gives "Loading a.html". MessageFormat treats single quotes in the pattern as
        // quoting.
        String message = MessageFormat.format(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("html.pane.status.loading.url"),
            messageArguments);
        // The placeholder message is set before the loader thread starts, so the pane never stays
        // blank while the load runs.
        textPane.setText(message);
        // -- -- //
        
        // El loader cargará el contenido de la página
        loader = new AgreementPageLoader(this, content);
        loader.setPriority(Thread.NORM_PRIORITY);
        loader.start();
    } 
    
    // Yes button pressed: accept and close
    static void handleYesAction(AgreementViewerDialog dialog, ActionEvent event)
    {
        dialog.accepted = true;
        dialog.close(false);
    }
    
    // Enter pressed on the Yes button: accept and close
    static void handleYesKey(AgreementViewerDialog dialog, KeyEvent event)
    {
        // Keys other than the ones GuiUtil.isEnterKeystroke accepts are ignored, so Yes keeps
        // focus and nothing is decided.
        if (GuiUtil.isEnterKeystroke(event))
        {
            dialog.accepted = true;
            dialog.close(false);
        }
    }
    
    // No button pressed: reject and close
    static void handleNoAction(AgreementViewerDialog dialog, ActionEvent event)
    {
        dialog.accepted = false;
        dialog.close(false);
    }
    
    // Enter pressed on the No button: reject and close
    static void handleNoKey(AgreementViewerDialog dialog, KeyEvent event)
    {
        // As with the Yes key handler, only an Enter keystroke rejects and closes the dialog.
        if (GuiUtil.isEnterKeystroke(event))
        {
            dialog.accepted = false;
            dialog.close(false);
        }
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton yesButton;
    private JButton noButton;
    private JPanel buttonPanel;
    private JScrollPane scrollPane;
    private JPanel contentPanel2;
    private JPanel southPanel;
    // End of variables declaration//GEN-END:variables
    
}
