/*
 * Shows a language, account and password dialog whose fields unlock in order: typing an account
 * enables the password field, and typing a password enables the login button. Choosing a language
 * sets the JVM default locale and reloads every caption, mnemonic and the title from the
 * TxikiLibGUIBundle resource bundle. Every cancel path (Cancel, Escape, window close) calls the
 * inherited close(true), and every confirm path (login button or Enter in a non-empty password
 * field) calls close(false). Callers read the result afterwards through getAccount, getPassword
 * and getLanguage, and can call reset to wipe the password.
 */
package com.lannotia.lib.gui;

import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.lib.os.OSUtils;

import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class AuthenticationDialog extends EscapableDialog
{
	/**
	 * Built-in language choices, English ("en") and Spanish ("es"), added to the combo box by the
	 * constructor.
	 */
	private ComboBoxTextCouplet[] couplets;
	private JButton btn_cancel;
	private JButton btn_okay;
	/**
	 * Any item selected here must be a ComboBoxTextCouplet, because cmb_languageActionPerformed
	 * casts the selection to read its locale code.
	 */
	private JComboBox cmb_language;
	private JPanel jPanel2;
	private JLabel lbl_accountCaption;
	private JLabel lbl_languageCaption;
	private JLabel lbl_passwordCaption;
	private JPanel pan_buttonBarLayout;
	private JTextField txt_account;
	private JPasswordField txt_password;

/**
 * Builds the widgets first, because the right-to-left step and the later calls all use the fields
 * that initComponents creates.
 */
public AuthenticationDialog(JFrame parent, boolean modal)
{
	super(parent, modal);
	initComponents();
	doConditionalRightToLeftLayout();
	// Keeps the height computed by pack() and fixes the width at 440 pixels.
	setSize(440, getHeight());
	setLocationRelativeTo(parent);
	couplets = new ComboBoxTextCouplet[2];
	couplets[0] = new ComboBoxTextCouplet();
	couplets[0].description = "English";
	couplets[0].value = "en";
	couplets[1] = new ComboBoxTextCouplet();
	couplets[1].description = "Español";
	couplets[1].value = "es";
	for (int i = 0; i < couplets.length; i++)
	{
		cmb_language.addItem(couplets[i]);
	}

	txt_account.requestFocus();
	if (OSUtils.isOSX()) {
		GuiUtil.removeMnemonics(this);
	}
}

/**
 * Flips the whole dialog for right-to-left languages and moves the button bar to the left so that
 * the buttons stay at the leading edge.
 */
private void doConditionalRightToLeftLayout()
{
	if (GuiUtil.isRightToLeftLanguage())
	{
		applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		pan_buttonBarLayout.setLayout(new FlowLayout(FlowLayout.LEFT));
	}
}

private void initComponents()//GEN-BEGIN:initComponents
{
	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
        lbl_languageCaption = new JLabel();
        cmb_language = new JComboBox();
        lbl_accountCaption = new JLabel();
        txt_account = new JTextField();
        lbl_passwordCaption = new JLabel();
        txt_password = new JPasswordField();
        pan_buttonBarLayout = new JPanel();
        jPanel2 = new JPanel();
        btn_okay = new JButton();
        btn_cancel = new JButton();

        // Lays the dialog out as one column of seven GridBag rows, from 0 to 6: language caption,
        // language combo, account caption, account field, password caption, password field, and
        // the button bar, each with 24-pixel side insets.
        getContentPane().setLayout(new GridBagLayout());

        setTitle(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("authentication.dialog.title"));
        addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                formKeyPressed(evt);
            }
        });
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        lbl_languageCaption.setDisplayedMnemonic(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("language.label.mnemonic").charAt(0));
        lbl_languageCaption.setFont(new Font("SansSerif", 0, 12));
        lbl_languageCaption.setLabelFor(cmb_language);
        lbl_languageCaption.setText(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("language.label"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(24, 24, 0, 24);
        getContentPane().add(lbl_languageCaption, gridBagConstraints);

        cmb_language.setFont(new Font("Dialog", 0, 12));
        cmb_language.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cmb_languageActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 24, 0, 24);
        getContentPane().add(cmb_language, gridBagConstraints);

        // The mnemonic starts as a fixed 'A' and is only replaced from the bundle after a language
        // change.
        lbl_accountCaption.setDisplayedMnemonic('A');
        lbl_accountCaption.setFont(new Font("SansSerif", 0, 12));
        lbl_accountCaption.setLabelFor(txt_account);
        lbl_accountCaption.setText(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("account.label"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(8, 24, 0, 24);
        getContentPane().add(lbl_accountCaption, gridBagConstraints);

        txt_account.setFont(new Font("Dialog", 0, 12));
        txt_account.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                txt_accountActionPerformed(evt);
            }
        });
        txt_account.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                txt_accountKeyReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 24, 0, 24);
        getContentPane().add(txt_account, gridBagConstraints);

        lbl_passwordCaption.setDisplayedMnemonic('P');
        lbl_passwordCaption.setFont(new Font("SansSerif", 0, 12));
        lbl_passwordCaption.setLabelFor(txt_password);
        lbl_passwordCaption.setText(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("password.label"));
        // The password caption and field start disabled until txt_accountKeyReleased sees a
        // non-empty account.
        lbl_passwordCaption.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 4.0;
        gridBagConstraints.insets = new Insets(8, 24, 0, 24);
        getContentPane().add(lbl_passwordCaption, gridBagConstraints);

        txt_password.setFont(new Font("Dialog", 0, 12));
        txt_password.setEnabled(false);
        txt_password.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                txt_passwordActionPerformed(evt);
            }
        });
        txt_password.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                txt_passwordKeyReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 4.0;
        gridBagConstraints.insets = new Insets(4, 24, 0, 24);
        getContentPane().add(txt_password, gridBagConstraints);

        pan_buttonBarLayout.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));

        jPanel2.setLayout(new GridLayout(1, 0));

        btn_okay.setFont(new Font("Dialog", 0, 12));
        btn_okay.setMnemonic(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("login.button.mnemonic").charAt(0));
        btn_okay.setText(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("login.button.text"));
        // Login stays disabled until txt_passwordKeyReleased sees at least one password character.
        btn_okay.setEnabled(false);
        btn_okay.setPressedIcon(new ImageIcon("btn_okay"));
        btn_okay.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btn_okayActionPerformed(evt);
            }
        });
        btn_okay.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                btn_okayKeyPressed(evt);
            }
        });
        jPanel2.add(btn_okay);

        btn_cancel.setFont(new Font("Dialog", 0, 12));
        btn_cancel.setMnemonic(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("cancel.button.mnemonic").charAt(0));
        btn_cancel.setText(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("cancel.button"));
        btn_cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btn_cancelActionPerformed(evt);
            }
        });
        btn_cancel.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                btn_cancelKeyPressed(evt);
            }
        });
        jPanel2.add(btn_cancel);

        pan_buttonBarLayout.add(jPanel2);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(16, 24, 0, 24);
        getContentPane().add(pan_buttonBarLayout, gridBagConstraints);

        pack();
    }//GEN-END:initComponents
    // </editor-fold>

	private void cmb_languageActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmb_languageActionPerformed
	{//GEN-HEADEREND:event_cmb_languageActionPerformed
		// Selecting "Español" builds new Locale("es") and makes it the default, so each getBundle
		// call below resolves the Spanish bundle and every visible string and mnemonic is
		// refreshed.
		System.out.println("Language selected [" + cmb_language.getSelectedItem() + "]");
		Locale newLocale = new Locale(((ComboBoxTextCouplet) cmb_language.getSelectedItem()).value);
		Locale.setDefault(newLocale);
		setTitle(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("authentication.dialog.title"));
		lbl_languageCaption.setText(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("language.label"));
		lbl_languageCaption.setDisplayedMnemonic(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("language.label.mnemonic").charAt(0));
		lbl_accountCaption.setText(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("account.label"));
		lbl_accountCaption.setDisplayedMnemonic(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("account.label.mnemonic").charAt(0));
		lbl_passwordCaption.setText(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("password.label"));
		lbl_passwordCaption.setDisplayedMnemonic(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("password.label.mnemonic").charAt(0));
		btn_okay.setText(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("okay.button"));
		btn_okay.setMnemonic(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("okay.button.mnemonic").charAt(0));
		btn_cancel.setText(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("cancel.button"));
		btn_cancel.setMnemonic(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("cancel.button.mnemonic").charAt(0));
	}//GEN-LAST:event_cmb_languageActionPerformed

	/**
	 * Runs after every key release in the password field, so deleting the last character disables
	 * login again; for example, 3 characters enables it and 0 disables it.
	 */
	private void txt_passwordKeyReleased(KeyEvent evt)//GEN-FIRST:event_txt_passwordKeyReleased
	{//GEN-HEADEREND:event_txt_passwordKeyReleased
		if (txt_password.getPassword().length > 0)
		{
			btn_okay.setEnabled(true);
		}
		else
		{
			btn_okay.setEnabled(false);
		}
	}//GEN-LAST:event_txt_passwordKeyReleased

	/**
	 * Gates the password field on the account text: an empty account disables both the field and
	 * its caption, though the password already typed stays in the field.
	 */
	private void txt_accountKeyReleased(KeyEvent evt)//GEN-FIRST:event_txt_accountKeyReleased
	{//GEN-HEADEREND:event_txt_accountKeyReleased
		if (txt_account.getText().length() > 0)
		{
			txt_password.setEnabled(true);
			lbl_passwordCaption.setEnabled(true);
		}
		else
		{
			txt_password.setEnabled(false);
			lbl_passwordCaption.setEnabled(false);
		}
	}//GEN-LAST:event_txt_accountKeyReleased

	/**
	 * Escape on the dialog itself cancels, the same as the Cancel button.
	 */
	private void formKeyPressed(KeyEvent evt)//GEN-FIRST:event_formKeyPressed
	{//GEN-HEADEREND:event_formKeyPressed
		if (GuiUtil.isEscapeKeystroke(evt))
		{
			close(true);
		}
	}//GEN-LAST:event_formKeyPressed

	/**
	 * Enter on a focused button confirms or cancels to match that button, alongside the normal
	 * button press.
	 */
	private void btn_okayKeyPressed(KeyEvent evt)//GEN-FIRST:event_btn_okayKeyPressed
	{//GEN-HEADEREND:event_btn_okayKeyPressed
		if (GuiUtil.isEnterKeystroke(evt))
		{
			close(false);
		}
	}//GEN-LAST:event_btn_okayKeyPressed

	private void btn_cancelKeyPressed(KeyEvent evt)//GEN-FIRST:event_btn_cancelKeyPressed
	{//GEN-HEADEREND:event_btn_cancelKeyPressed
		if (GuiUtil.isEnterKeystroke(evt))
		{
			close(true);
		}
	}//GEN-LAST:event_btn_cancelKeyPressed

	/**
	 * Enter in the account field only moves focus to the password field, and only when some
	 * account text was typed.
	 */
	private void txt_accountActionPerformed(ActionEvent evt)//GEN-FIRST:event_txt_accountActionPerformed
	{//GEN-HEADEREND:event_txt_accountActionPerformed
		if (txt_account.getText().length() != 0)
		{
			txt_password.requestFocus();
		}
	}//GEN-LAST:event_txt_accountActionPerformed

	/**
	 * Enter in a non-empty password field submits directly; with an empty password it does
	 * nothing.
	 */
	private void txt_passwordActionPerformed(ActionEvent evt)//GEN-FIRST:event_txt_passwordActionPerformed
	{//GEN-HEADEREND:event_txt_passwordActionPerformed
		if (txt_password.getPassword().length != 0)
		{
			btn_okay.requestFocus();
			close(false);
		}
	}//GEN-LAST:event_txt_passwordActionPerformed

	private void btn_okayActionPerformed(ActionEvent evt)//GEN-FIRST:event_btn_okayActionPerformed
	{//GEN-HEADEREND:event_btn_okayActionPerformed
		close(false);
	}//GEN-LAST:event_btn_okayActionPerformed

	private void btn_cancelActionPerformed(ActionEvent evt)//GEN-FIRST:event_btn_cancelActionPerformed
	{//GEN-HEADEREND:event_btn_cancelActionPerformed
		close(true);
	}//GEN-LAST:event_btn_cancelActionPerformed

	/**
	 * Closing the window from its frame is treated as a cancel.
	 */
	private void closeDialog(WindowEvent evt)//GEN-FIRST:event_closeDialog
	{//GEN-HEADEREND:event_closeDialog
		close(true);
	}//GEN-LAST:event_closeDialog

	/**
	 * Opens the dialog modal on a new blank frame so that it can be run on its own.
	 */
	public static void main(String args[])
	{
		new AuthenticationDialog(new JFrame(), true).setVisible(true);
	}

	/**
	 * Zeroes the characters returned by the password field, then empties the field; nothing
	 * happens when the field is already empty.
	 */
	public void reset()
	{
		char[] password = txt_password.getPassword();
		if (password != null && password.length != 0)
		{
			ArrayWiper.zeroArray(password);
			txt_password.setText("");
		}
	}

	/**
	 * The account must not be null, because its length is read. A non-empty account unlocks the
	 * password field and moves focus there, so the user can type the password straight away.
	 */
	public void setAccount(String account)
	{
		txt_account.setText(account);
		if (account.length() > 0)
		{
			txt_password.setEnabled(true);
			lbl_passwordCaption.setEnabled(true);
			txt_password.requestFocus();
		}
	}

	public char[] getPassword()
	{
		return txt_password.getPassword();
	}

	public void setPasswordCaption(String caption)
	{
		lbl_passwordCaption.setText(caption);
	}

	public String getAccount()
	{
		return txt_account.getText();
	}

	public void setAccountCaption(String caption)
	{
		lbl_accountCaption.setText(caption);
	}

	/**
	 * Appends to the items already in the combo box, after the two built-in couplets, and leaves
	 * the existing items in place.
	 */
	public void setLanguages(Object[] langs)
	{
		for (int i = 0; i < langs.length; i++)
		{
			cmb_language.addItem(langs[i]);
		}
	}

	/**
	 * Returns the selected combo item as an Object; it is a ComboBoxTextCouplet unless
	 * setLanguages added another type.
	 */
	public Object getLanguage()
	{
		return cmb_language.getSelectedItem();
	}

	/**
	 * Handles an escape request by cancelling, through the same close(true) path as Cancel.
	 */
	public void handleEscapeRequest()
	{
		close(true);
	}
}
