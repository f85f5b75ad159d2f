/*
 * Shows one key pair's details in a dialog, as an HTML page in a read-only, scrollable text pane
 * with a single close button under it. The constructor builds and lays out the widgets once; after
 * that a caller picks one of two render methods, which read the same key pair data and the same
 * RSA key. Each render method builds a complete HTML document in a fresh buffer and replaces the
 * pane's text, so the last call wins. A revoked flag adds a second banner line and revocation
 * rows. Clicking the button, pressing Enter on it, or an escape request all end in close(true).
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.moonbounce.interfaces.RSAKeyIF;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.usermgr.ejb.interfaces.KeyPairData;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

import org.bouncycastle.util.encoders.Base64;

/**
 * The only state shared between calls is the two formatters, the debug flag and the widgets; each
 * render rebuilds its HTML from nothing, so earlier calls leave no trace in the output.
 */
public class KeyPairViewerDialog
	extends VaultletSuiteJDialog
{
	// Attributes
	private boolean verbose;
	/**
	 * Both formatters take the default locale once, when the dialog is built. Every timestamp row
	 * prints the date style, a single space, then the time style of the same value.
	 */
	private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
	private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.LONG);
	
	// GUI
	private javax.swing.JPanel mainPanel;
	private javax.swing.JScrollPane scrollPane;
	/**
	 * The only output surface for both render methods; each call overwrites its whole text rather
	 * than adding to it.
	 */
	private javax.swing.JTextPane htmlPane;
	private javax.swing.JPanel southPanel;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JButton closeButton;
	
	// Constructor
	public KeyPairViewerDialog(VaultletSuiteJFrame parentFrame, boolean verbose)
	{
        // The parent frame and the boolean go unchanged to the base dialog constructor.
        super(parentFrame, true);
        
        mainPanel = new JPanel();
        scrollPane = new JScrollPane();
        htmlPane = new JTextPane();
        southPanel = new JPanel();
        buttonPanel = new JPanel();
        closeButton = new JButton();
        
        // Closing from the window's title bar disposes the dialog, which releases its native
        // resources instead of only hiding it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        
        mainPanel.setLayout(new BorderLayout());
        htmlPane.setEditable(false);
        // Style 0 is the AWT plain style, at 12 points; the same holds for the button font below.
        htmlPane.setFont(new java.awt.Font("SansSerif", 0, 12));
        // The text pane sits in a scroll pane, so a long table can be scrolled instead of
        // stretching the dialog.
        scrollPane.setViewportView(htmlPane);
        mainPanel.add(scrollPane, BorderLayout.CENTER);
        // Right alignment is the default for left-to-right languages; the right-to-left branch
        // below swaps it for left alignment.
        southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        // One row with any number of columns, so every button added here gets an equal share of
        // the width.
        buttonPanel.setLayout(new GridLayout(1, 0));
        closeButton.setFont(new java.awt.Font("Dialog", 0, 12));
        // The icon resource must be on the class path, because the URL from getResource goes
        // straight into the ImageIcon constructor.
        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Hide16.png")));
        // Only the first character of the localized mnemonic string is used, so an empty entry
        // would throw at charAt(0). A key missing from the bundle makes getString throw
        // MissingResourceException.
        closeButton.setMnemonic(   ResourceBundle.getBundle("VSGuiUtilsBundle").getString("close.button.mnemonic").charAt(0));
        closeButton.setText(   ResourceBundle.getBundle("VSGuiUtilsBundle").getString("close.button.text"));
        // The action listener and the key listener both get this dialog, so they can reach it when
        // the button fires or a key is pressed on it.
        closeButton.addActionListener(new KeyPairViewerActionListener(this));
        closeButton.addKeyListener(new KeyPairViewerKeyAdapter(this));
        buttonPanel.add(closeButton);
        southPanel.add(buttonPanel);
        mainPanel.add(southPanel, BorderLayout.SOUTH);
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        
        // pack sizes the dialog from the preferred sizes the components have now, while the pane
        // is still empty. HTML set later by a render method does not resize the window; it scrolls
        // inside the fixed size.
        pack();
        
        /* Check the language direction */
        if (BasicServicesMgr.isRightToLeftLanguage())
        {
        	// applyComponentOrientation goes down the tree, so the scroll pane, text pane and
        	// button panels all flip with the main panel.
        	mainPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        	// FlowLayout.LEFT is an absolute side, so in right-to-left mode the close button sits
        	// at the left edge, the mirror of its normal place.
        	southPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        }
        
        /* Specify content type */
        htmlPane.setContentType("text/html");
        
        /* Explicitly set an initial focus in a sensitive component */
        closeButton.requestFocusInWindow();
        
        /* Mnemonics are removed on OSX and for the Russian locale */
        if (OSUtils.isOSX() || Locale.getDefault().getLanguage().equals("ru"))
        	GuiUtil.removeMnemonics(this);
	}
	
	// State Control methods
	
	@Override
	public final void setDebug(boolean dbg) { verbose = dbg; }
	
	// Display methods
	
	/**
	 * Shows a key pair attributes, each row with its label first.
	 * 
	 * @param keyPairData - Holds the necessary data.
	 * @param keyAlias - The user account shown for the key pair.
	 */
	public final void showKeyPairTable(KeyPairData keyPairData, RSAKeyIF keyPair, String keyAlias, boolean isRevokedKeyPair)
	{
		// Label-first layout: every row has the localized label, bold and right-aligned, in the
		// first cell and the value, left-aligned, in the second. The 4096 capacity only spares
		// early regrowth; the buffer grows as needed. Only the algorithm and key size rows read
		// the keyPair argument. Every other value comes from keyPairData, plus keyAlias for the
		// account row.
		StringBuffer buffer = new StringBuffer(4096);
		buffer.append("<html><body><br>");
		
		/* Based on if it's a revoked keypair, change the logo colors */
		if (    isRevokedKeyPair)
		{
			// The banner is a 90%-wide outer table with 1-pixel padding and a colored background
			// that frames a white inner cell. The revoked banner uses its own frame color and
			// shows two localized intro lines, the second outside the bold block.
			buffer.append("<div align='center'><table width='90%' cellpadding='1' cellspacing='1'><tr><td bgcolor='#F89828'>");
			buffer.append( "<table width='100%' cellpadding='8' cellspacing='0'><tr><td bgcolor='#ffffff' align='center'><font color='#1B429A'><b>");
			buffer.append(                "<font face='Verdana, Arial, Helvetica, sans-serif'>");
			buffer.append(                ResourceBundle.getBundle("VSGuiUtilsBundle").getString("revoked.keypair.introduction.1"));
			buffer.append(                "</font>");
			buffer.append(               "</b></font><br>");
			buffer.append(                "<font face='Verdana, Arial, Helvetica, sans-serif'>");
			buffer.append(                ResourceBundle.getBundle("VSGuiUtilsBundle").getString("revoked.keypair.introduction.2"));
			buffer.append(                "</font>");
			buffer.append("</td></tr></table></td></tr></table></div><br>");
		} else
		{
			// The normal banner uses another frame color and only one bold intro line.
			buffer.append("<div align='center'><table width='90%' cellpadding='1' cellspacing='1'><tr><td bgcolor='#1B429A'>");
			buffer.append( "<table width='100%' cellpadding='8' cellspacing='0'><tr><td bgcolor='#ffffff' align='center'><font color='#1B429A'><b>");
			buffer.append(                "<font face='Verdana, Arial, Helvetica, sans-serif'>");
			buffer.append(                ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.introduction.1"));
			buffer.append(                "</font>");
			buffer.append(                "</b></font></td></tr></table></td></tr></table></div><br>");
		}
		// Starts the two-column table for the attribute rows. The revocation rows, when present,
		// come first, ahead of the account row.
		buffer.append("<table>");
		
		/* If it's a revoked KeyPair, show specific revocation data */
		if (isRevokedKeyPair)
		{
			/* Reason for revocation */
			buffer.append(  "<tr><td align='right' valign='top'><font color='#F89828'><b>");
			buffer.append(     "<font face='Verdana, Arial, Helvetica, sans-serif'>");
			buffer.append(     ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.revocation.reason"));
			buffer.append(     "</font>");
			buffer.append( "</b></font></td><td align='left'>");
			// Only a revokedBy value of 1 selects the reason-code branch; every other value is
			// handled as a user revocation. Within the reason-code branch only codes 2 and 1 have
			// text, so any other code leaves this value cell empty.
			buffer.append(     "<font face='Verdana, Arial, Helvetica, sans-serif'>");
			
			/* Revocation type 1 is a system revocation */
			if (keyPairData.getRevokedBy() == 1)
			{
				/* Reason for revocation, checking the reason code */
				if (keyPairData.getReasonForRevocation() == 2)
					buffer.append(     ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.maximum.bytes.encryptable.exceeded"));
				else if (keyPairData.getReasonForRevocation() == 1)
					buffer.append(     ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.expiration.date.honored"));
			}
			else /* Revoked by the user */
			{
				// A user revocation shows a fixed localized lead-in, then the user's own text in
				// italics.
				buffer.append(     ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.revocation.reason.given.by.user"));
				buffer.append(     " <i>");
				
				/* First, try to show a de-coded version of the revocation motive set by the user */
				try
				{
					// The stored text is turned into UTF-8 bytes, Base64-decoded, and the result
					// read back as UTF-8. Any exception on that path, including a null text
					// failing at getBytes, falls to the catch, which appends the stored value as
					// it is. A null appends the four letters "null". Text that happens to be valid
					// Base64 is shown decoded.
					buffer.append(new String(Base64.decode(keyPairData.getRevocationText().getBytes("UTF8")) ,"UTF8" ));
				}
				catch (Exception b64ex)
				{
					/* If we couldn't decode this data, just show the raw data */
					buffer.append(   keyPairData.getRevocationText() );
					// The console note appears only in debug mode, as set through setDebug, and
					// only for the revocation text. The passphrase hint's fallback below prints
					// nothing.
					if (this.verbose)
						System.out.println("Base64DecodingException: current key revocation motive & passphrase hint ARE NOT base64 encoded?"); 
				}
				
				// Closes the italic span opened before the user text, whether the decode worked or
				// the raw value was used.
				buffer.append("</i>");
			}
			// Closes the value font for both branches, the reason-code branch and the user branch.
			buffer.append(  "</font>");
			buffer.append("</td></tr>");
			
			/* Custom passphrase hint */
			buffer.append(  "<tr><td align='right' valign='top'><font color='#F89828'><b>");
			buffer.append(     "<font face='Verdana, Arial, Helvetica, sans-serif'>");
			buffer.append(     ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.passphrase.hint"));
			buffer.append(     "</font>");
			buffer.append( "</b></font></td><td align='left'>");
			buffer.append(     "<font face='Verdana, Arial, Helvetica, sans-serif'>");
			// The hint row is written for every revoked key, whoever revoked it: a fixed
			// explanation, then the user's hint in italics.
			buffer.append(     ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.passphrase.hint.explanation"));
			buffer.append(     " <i>");
			
			/* First, try to show a de-coded version of the passphrase hint set by the user */
			try
			{
				// Same decode rule as the revocation text: decode as Base64 and UTF-8, and on any
				// exception show the stored hint unchanged.
				buffer.append(new String(Base64.decode(keyPairData.getRevokedPrivateKeyPassphraseHint().getBytes("UTF8")) ,"UTF8" ));
			}
			catch (Exception b64ex)
			{
				/* If we couldn't decode this data, just show the raw data */
				buffer.append(   keyPairData.getRevokedPrivateKeyPassphraseHint() );
			}
			
			buffer.append(     "</i>");
			buffer.append(   "</font>");
			buffer.append("</td></tr>");
		}
		/* Key pair user account */
		buffer.append(    "<tr><td align='right' valign='top'><font color='#1B429A'><b>");
		buffer.append(       "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(       ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.user.account"));
		buffer.append(       "</font>");
		buffer.append( "</b></font></td><td align='left'>");
		buffer.append(       "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		// The alias is written as given; it is the one displayed value that comes from a
		// parameter, not from keyPairData or keyPair.
		buffer.append(       keyAlias);
		buffer.append(       "</font>");
		buffer.append("</td></tr>");
		
		/* Issue date */
		buffer.append(    "<tr><td align='right' valign='top'><font color='#1B429A'><b>");
		buffer.append(       "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(       ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.issue.date"));
		buffer.append(       "</font>");
		buffer.append( "</b></font></td><td align='left'>");
		buffer.append(       "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		// The same issue value is formatted twice, once by each formatter, with a space between,
		// so the cell reads as one date-and-time string.
		buffer.append( dateFormat.format(new Date(keyPairData.getIssueDate())));
		buffer.append(" ");
		buffer.append( timeFormat.format(new Date(keyPairData.getIssueDate())));
		buffer.append(  "</font>");
		buffer.append("</td></tr>");
		
		/* Expiration date */
		buffer.append(    "<tr><td align='right' valign='top'><font color='#1B429A'><b>");
		buffer.append(       "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(       ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.expiration.date"));
		buffer.append(   "</font>");
		buffer.append( "</b></font></td><td align='left'>");
		buffer.append(       "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		// Expiration uses the same two-formatter pattern as the issue date.
		buffer.append( dateFormat.format(new Date(keyPairData.getExpirationDate())));
		buffer.append(" ");
		buffer.append( timeFormat.format(new Date(keyPairData.getExpirationDate())));
		buffer.append(   "</font>");
		buffer.append("</td></tr>");
		
		/* If it's a revoked key, show revocation date also */
		if (isRevokedKeyPair)
		{		
			buffer.append(  "<tr><td align='right' valign='top'><font color='#F89828'><b>");
			buffer.append(     "<font face='Verdana, Arial, Helvetica, sans-serif'>");
			buffer.append(     ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.revocation.date"));
			buffer.append(     "</font>");
			buffer.append( "</b></font></td><td align='left'>");
			buffer.append(     "<font face='Verdana, Arial, Helvetica, sans-serif'>");
			// The revocation date row exists only for revoked keys. It sits between the expiration
			// row and the user id row.
			buffer.append(     dateFormat.format(new Date(keyPairData.getRevocationDate())));
			buffer.append(     " ");
			buffer.append(     timeFormat.format(new Date(keyPairData.getRevocationDate())));
			buffer.append(   "</font>");
			buffer.append("</td></tr>");
		}
		
		/* Key pair user id */
		buffer.append(    "<tr><td align='right' valign='top'><font color='#1B429A'><b>");
		buffer.append(       "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(       ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.user.id"));
		buffer.append(       "</font>");
		buffer.append( "</b></font></td><td align='left'>");
		buffer.append(       "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		// The user id goes through the StringBuffer append overload for its type, with no
		// formatting of its own.
		buffer.append(       keyPairData.getUserId());
		buffer.append(   "</font>");
		buffer.append("</td></tr>");
		
		/* Key pair id */
		buffer.append( "<tr><td align='right' valign='top'><font color='#1B429A'><b>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(    ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.id"));
		buffer.append(    "</font>");
		buffer.append("</b></font></td><td align='left'>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(    keyPairData.getId());
		buffer.append(    "</font>");
		buffer.append("</td></tr>");
		
		/* Key pair version */
		buffer.append( "<tr><td align='right' valign='top'><font color='#1B429A'><b>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(    ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.version"));
		buffer.append(    "</font>");
		buffer.append("</b></font></td><td align='left'>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		// The version is appended the same way, through the matching append overload.
		buffer.append(    keyPairData.getKeyVersion());
		buffer.append(    "</font>");
		buffer.append("</td></tr>");
		
		/* Key pair algorithm */
		buffer.append( "<tr><td align='right' valign='top'><font color='#1B429A'><b>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(    ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.algorithm"));
		buffer.append(    "</font>");
		buffer.append("</b></font></td><td align='left'>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		// The algorithm name comes from the RSA key object, not from the stored key pair data.
		buffer.append( keyPair.getAlgorithmName());
		buffer.append(   "</font>");
		buffer.append("</td></tr>");
		
		/* Public Key size */
		buffer.append(    "<tr><td align='right' valign='top'><font color='#1B429A'><b>");
		buffer.append(       "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(       ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.key.size"));
		buffer.append(       "</font>");
		buffer.append("</b></font></td><td align='left'>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		// The effective key size is printed as a number followed by the literal word "bits".
		buffer.append( keyPair.getEffectiveKeySize());
		buffer.append(    " bits");
		buffer.append("<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append("</td></tr>");
		
		/* Bulk data symmetric encryption algorithm */
		buffer.append( "<tr><td align='right' valign='top'><font color='#1B429A'><b>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(    ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.bulk.encryption.algorithm"));
		buffer.append(    "</font>");
		buffer.append("</b></font></td><td align='left'>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		// The bulk-cipher name is fixed text, the same for every key pair; it does not come from
		// either argument.
		buffer.append( "AES");
		buffer.append(   "</font>");
		buffer.append("</td></tr>");
		
		/* Bulk data symmetric encryption key size */
		buffer.append( "<tr><td align='right' valign='top'><font color='#1B429A'><b>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(    ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.bulk.encryption.key.size"));
		buffer.append(    "</font>");
		buffer.append("</b></font></td><td align='left'>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		// The bulk key size is also fixed text, not taken from any key data.
		buffer.append( "256 bits");
		buffer.append(   "</font>");
		buffer.append("</td></tr>");
		
		/* Public key fingerprint */
		buffer.append(    "<tr><td align='right' valign='top'><font color='#1B429A'><b>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(    ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.public.key.fingerprint"));
		buffer.append(    "</font>");
		// The fingerprint is framed by square brackets inside a code element. The inner font tag
		// sets the same face as the other cells, so only the brackets sit directly in the code
		// element.
		buffer.append(   "</b></font></td><td align='left'><code>[");
		buffer.append(       "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(       keyPairData.getPublicKeyFingerprint());
		buffer.append(       "</font>");
		buffer.append("]</code></td></tr>");
		
		/* Private key fingerprint */
		buffer.append(    "<tr><td align='right' valign='top'><font color='#1B429A'><b>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(    ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.private.key.fingerprint"));
		buffer.append(    "</font>");
		buffer.append(   "</b></font></td><td align='left'><code>[");
		buffer.append(       "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		// The private-key fingerprint gets the same bracketed format; it is read from keyPairData,
		// not from the key object.
		buffer.append(       keyPairData.getPrivateKeyFingerprint());
		buffer.append(       "</font>");
		buffer.append("]</code></td></tr>");
		
		
		
		/* Final table tag */
		buffer.append( "</table></body></html>");
		
		/* Set the pane contents */
		htmlPane.setText(buffer.toString());
		// Moving the caret to the start makes the scroll pane show the top of the new page, not
		// the place where the caret was left after setText.
		htmlPane.setCaretPosition(0);
	}
	
	/**
	 * Shows a key pair attributes, each row with its value first and right aligned.
	 * 
	 * @param keyPairData - Holds the necessary data.
	 * @param keyAlias - The user account shown for the key pair.
	 */
	public final void showKeyPairRows(KeyPairData keyPairData, RSAKeyIF keyPair, String keyAlias, boolean isRevokedKeyPair)
	{
		// Value-first layout: same data, same order and same banner as showKeyPairTable, but each
		// row puts the value in the right-aligned first cell and the bold label in the second. The
		// table is 90% wide inside a right-aligned div. It also uses a fresh buffer, so calling
		// either method replaces whatever the other one drew.
		StringBuffer buffer = new StringBuffer(4096);
		buffer.append("<html><body><br>");
		
		/* Based on if it's a revoked keypair, change the logo colors */
		if (    isRevokedKeyPair)
		{
			// Same two banner forms as the label-first view: a revoked frame with two intro lines,
			// or a normal frame with one.
			buffer.append("<div align='center'><table width='90%' cellpadding='1' cellspacing='1'><tr><td bgcolor='#F89828'>");
			buffer.append( "<table width='100%' cellpadding='8' cellspacing='0'><tr><td bgcolor='#ffffff' align='center'><font color='#1B429A'><b>");
			buffer.append(                "<font face='Verdana, Arial, Helvetica, sans-serif'>");
			buffer.append(                ResourceBundle.getBundle("VSGuiUtilsBundle").getString("revoked.keypair.introduction.1"));
			buffer.append(                "</font>");
			buffer.append(               "</b></font><br>");
			buffer.append(                "<font face='Verdana, Arial, Helvetica, sans-serif'>");
			buffer.append(                ResourceBundle.getBundle("VSGuiUtilsBundle").getString("revoked.keypair.introduction.2"));
			buffer.append(                "</font>");
			buffer.append("</td></tr></table></td></tr></table></div><br>");
		} else
		{
			buffer.append("<div align='center'><table width='90%' cellpadding='1' cellspacing='1'><tr><td bgcolor='#1B429A'>");
			buffer.append( "<table width='100%' cellpadding='8' cellspacing='0'><tr><td bgcolor='#ffffff' align='center'><font color='#1B429A'><b>");
			buffer.append(                "<font face='Verdana, Arial, Helvetica, sans-serif'>");
			buffer.append(                ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.introduction.1"));
			buffer.append(                "</font>");
			buffer.append(                "</b></font></td></tr></table></td></tr></table></div><br>");
		}
		
		/* Start the table that shows the key pair information */
		buffer.append( "<div align='right'><table width='90%'>");
		
		/* If it's a revoked KeyPair, show specific revocation data */
		if (isRevokedKeyPair)
		{
			/* Reason for revocation */
			buffer.append( "<tr><td align='right' valign='top'>");
			// In this layout the code writes the value cell of each row before its label cell, so
			// the order in the code is the order on screen.
			buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
			
			/* Revocation type 1 is a system revocation */
			if (keyPairData.getRevokedBy() == 1)
			{
				/* Reason for revocation, checking the reason code */
				if (keyPairData.getReasonForRevocation() == 2)
					buffer.append(   ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.maximum.bytes.encryptable.exceeded"));
				else if (keyPairData.getReasonForRevocation() == 1)
					buffer.append(   ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.expiration.date.honored"));
			}
			else /* Revoked by the user */
			{
				// Same user-revocation lead-in as the label-first view, followed by the italic
				// user text.
				buffer.append(   ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.revocation.reason.given.by.user"));
				buffer.append(   " <i>");
				
				/* First, try to show a de-coded version of the revocation motive set by the user */
				try
				{
					// Same Base64-then-UTF-8 decode as above; on any exception the stored
					// revocation text is shown unchanged.
					buffer.append(new String(Base64.decode(keyPairData.getRevocationText().getBytes("UTF8")) ,"UTF8" ));
				}
				catch (Exception b64ex)
				{
					/* If we couldn't decode this data, just show the raw data */
					buffer.append(   keyPairData.getRevocationText() );
					// As in the label-first view, only the revocation text's fallback prints a
					// debug note, and only in debug mode.
					if (this.verbose)
						System.out.println("Base64DecodingException: current key revocation motive & passphrase hint ARE NOT base64 encoded?"); 
				}
				
				// Closes the italic span, whichever way the text was produced.
				buffer.append(   "</i>");
			}
			buffer.append(   "</font>");
			// The label follows the value here, in bold with the revoked color, in the second
			// cell.
			buffer.append(   "</td><td align='left'><b><font color='#F89828'>");
			buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
			buffer.append(    ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.revocation.reason"));
			buffer.append(    "</font>");
			buffer.append( "</font></b></td></tr>");
			
			/* Custom passphrase hint */
			buffer.append( "<tr><td align='right' valign='top'>");
			buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
			// Only the explanation and the italic hint go in the value cell; the label
			// "keypair.passphrase.hint" goes in the second cell further down.
			buffer.append(    ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.passphrase.hint.explanation"));
			buffer.append(    " <i>");
			
			/* First, try to show a de-coded version of the passphrase hint set by the user */
			try
			{
				// The hint gets the same decode fallback, and no console note.
				buffer.append(new String(Base64.decode(keyPairData.getRevokedPrivateKeyPassphraseHint().getBytes("UTF8")) ,"UTF8" ));
			}
			catch (Exception b64ex)
			{
				/* If we couldn't decode this data, just show the raw data */
				buffer.append(   keyPairData.getRevokedPrivateKeyPassphraseHint() );
			}
			
			buffer.append(   "</i>");
			buffer.append(   "</font>");
			// Closes the value cell and opens the revoked-color label cell for the hint row.
			buffer.append(   "</font></td><td align='left'><b><font color='#F89828'>");
			buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
			buffer.append(    ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.passphrase.hint"));
			buffer.append(    "</font>");
			buffer.append( "</font></b></td></tr>");
		}
		
		/* Key pair user account */
		buffer.append( "<tr><td align='right' valign='top'>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		// The account alias fills the value cell exactly as passed in.
		buffer.append(    keyAlias);
		buffer.append(    "</font>");
		buffer.append( "</td><td align='left'><font color='#1B429A'><b>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(    ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.user.account"));
		buffer.append(    "</font>");
		buffer.append("</b></font></td></tr>");
		
		/* Issue date */
		buffer.append( "<tr><td align='right' valign='top'>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		// The issue timestamp is built from the same two formatters, joined by a space, as in the
		// label-first view.
		buffer.append( dateFormat.format(new Date(keyPairData.getIssueDate())));
		buffer.append(" ");
		buffer.append( timeFormat.format(new Date(keyPairData.getIssueDate())));
		buffer.append("</font>");
		buffer.append(  "</font>");
		buffer.append("</td><td align='left'><font color='#1B429A'><b>");
		buffer.append( "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append( ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.issue.date"));
		buffer.append( "</font>");
		buffer.append("</b></font></td></tr>");
		
		/* Expiration date */
		buffer.append( "<tr><td align='right' valign='top'>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		// The expiration cell follows the same date, space, time pattern.
		buffer.append( dateFormat.format(new Date(keyPairData.getExpirationDate())));
		buffer.append(" ");
		buffer.append( timeFormat.format(new Date(keyPairData.getExpirationDate())));
		buffer.append("</font>");
		buffer.append(  "</td><td align='left'><font color='#1B429A'><b>");
		buffer.append( "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append( ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.expiration.date"));
		buffer.append( "</font>");
		buffer.append("</b></font></td></tr>");
		
		/* If it's a revoked key, show revocation date also */
		if (isRevokedKeyPair)
		{		
			buffer.append( "<tr><td align='right' valign='top'>");
			buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
			// Revoked keys only: the revocation timestamp goes in the value cell and its label
			// uses the revoked color.
			buffer.append( dateFormat.format(new Date(keyPairData.getRevocationDate())));
			buffer.append(" ");
			buffer.append( timeFormat.format(new Date(keyPairData.getRevocationDate())));
			buffer.append("</font>");
			buffer.append("</b></font></td><td align='left'><font color='#F89828'><b>");
			buffer.append( "<font face='Verdana, Arial, Helvetica, sans-serif'>");
			buffer.append( ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.revocation.date"));
			buffer.append( "</font>");
			buffer.append("</b></font></td></tr>");
		}
		
		/* Key pair user id */
		buffer.append( "<tr><td align='right' valign='top'>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		// The user id is appended through the append overload for its type.
		buffer.append(    keyPairData.getUserId());
		buffer.append(    "</font>");
		buffer.append( "</td><td align='left'><font color='#1B429A'><b>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(    ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.user.id"));
		buffer.append(    "</font>");
		buffer.append("</b></font></td></tr>");
		
		/* Key pair id */
		buffer.append( "<tr><td align='right' valign='top'>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		// The key pair id, appended as returned by keyPairData.
		buffer.append(    keyPairData.getId());
		buffer.append(    "</font>");
		buffer.append( "</td><td align='left'><font color='#1B429A'><b>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(    ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.id"));
		buffer.append(    "</font>");
		buffer.append("</b></font></td></tr>");
		
		/* Key pair version */
		buffer.append( "<tr><td align='right' valign='top'>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		// The key version, appended as returned by keyPairData.
		buffer.append(    keyPairData.getKeyVersion());
		buffer.append(    "</font>");
		buffer.append( "</td><td align='left'><font color='#1B429A'><b>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(    ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.version"));
		buffer.append(    "</font>");
		buffer.append("</b></font></td></tr>");
		
		/* Key pair algorithm */
		buffer.append( "<tr><td align='right' valign='top'>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		// The algorithm comes from the RSA key object, as in the label-first view.
		buffer.append( keyPair.getAlgorithmName());
		buffer.append(    "</font>");
		buffer.append( "</td><td align='left'><font color='#1B429A'><b>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(    ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.algorithm"));
		buffer.append(    "</font>");
		buffer.append("</b></font></td></tr>");
		
		/* Key size */
		buffer.append( "<tr><td align='right' valign='top'>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		// The effective key size is followed by the literal " bits".
		buffer.append( keyPair.getEffectiveKeySize());
		buffer.append(" bits");
		buffer.append(    "</font>");
		buffer.append( "</td><td align='left'><font color='#1B429A'><b>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(    ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.key.size"));
		buffer.append( "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append("</b></font></td></tr>");

		/* Bulk data symmetric encryption algorithm */
		buffer.append( "<tr><td align='right' valign='top'>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		// Fixed bulk-cipher text, the same for every key pair.
		buffer.append( "AES");
		buffer.append(    "</font>");
		buffer.append( "</td><td align='left'><font color='#1B429A'><b>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(    ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.bulk.encryption.algorithm"));
		buffer.append(    "</font>");
		buffer.append("</b></font></td></tr>");
		
		/* Bulk data symmetric encryption key size */
		buffer.append( "<tr><td align='right' valign='top'>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		// Fixed bulk key size text, the same for every key pair.
		buffer.append( "256 bits");
		buffer.append(    "</font>");
		buffer.append( "</td><td align='left'><font color='#1B429A'><b>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(    ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.bulk.encryption.key.size"));
		buffer.append(    "</font>");
		buffer.append( "</b></font></td></tr>");
		
		/* Key pair public key fingerprint */
		buffer.append( "<tr><td align='right' valign='top'><code>[");
		// The public-key fingerprint goes in square brackets inside a code element, now in the
		// first cell.
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(    keyPairData.getPublicKeyFingerprint());
		buffer.append(    "</font>");
		buffer.append(   "]</code></td><td align='left'><font color='#1B429A'><b>");
		buffer.append( "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append( ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.public.key.fingerprint"));
		buffer.append( "</font>");
		buffer.append("</b></font></td></tr>");
			
		/* Key pair private key fingerprint */
		buffer.append( "<tr><td align='right' valign='top'><code>[");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		// The private-key fingerprint uses the same bracketed format.
		buffer.append(    keyPairData.getPrivateKeyFingerprint());
		buffer.append(    "</font>");
		buffer.append(   "]</code></td><td align='left'><font color='#1B429A'><b>");
		buffer.append(    "<font face='Verdana, Arial, Helvetica, sans-serif'>");
		buffer.append(    ResourceBundle.getBundle("VSGuiUtilsBundle").getString("keypair.private.key.fingerprint"));
		buffer.append(    "</font>");
		buffer.append("</b></font></td></tr>");

		
		
		/* Final table tag */
		buffer.append("</table></div></body></html>");
		
		/* Set the pane contents */
		htmlPane.setText(buffer.toString());
		// Resetting the caret to the start keeps the view at the top of the new page.
		htmlPane.setCaretPosition(0);
	}
	
	/* Closes the dialog on an escape request */
	public void handleEscapeRequest() { close(true); }
	
	/* Closes the dialog when the close button is clicked */
	void closeButtonActionPerformed(ActionEvent evt)
	{
		// A click on the close button takes the same close(true) path as an escape request, so all
		// ways of dismissing the dialog behave alike.
		close(true);
	}
	
	/* Closes the dialog when enter is pressed on the close button */
	void closeButtonKeyPressed(KeyEvent evt)
	{
		// Any key other than the one GuiUtil.isEnterKeystroke accepts is ignored here, so typing
		// on the focused button does not close the dialog.
		if (GuiUtil.isEnterKeystroke(evt))
			close(true);
	}
}
