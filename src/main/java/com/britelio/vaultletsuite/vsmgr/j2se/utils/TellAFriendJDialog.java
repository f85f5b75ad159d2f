/*
 * Shows a modal dialog in which the user invites exactly three outside addresses and, on success,
 * gets a longer subscription. The constructor builds the layout, fills the subject and a default
 * body from localized templates that include the user's own address, and wires the listeners to
 * the static handlers here. sendMessages checks the input, computes the new expiration time and
 * hands everything to a low-priority ThreadTellAFriendSender. That thread sends an encrypted
 * summary to the payments address, then one mail to all three friends, then records the new
 * expiration when not in strict mode. The thread reports progress and the outcome back through the
 * owning dialog.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.rpc.KSoapUserMgrServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailFactory;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.bouncycastle.util.encoders.Base64;

/**
 * The listener classes get this dialog passed in and call back into the static handlers below.
 * Fields the sender thread reads are package-private so the nested class can reach them.
 */
public class TellAFriendJDialog
extends VaultletSuiteJDialog 
{	
	/**
	 * Set at the end of the constructor, so it is null while the layout is being built; the sender
	 * thread uses it for mail, keys and preferences.
	 */
	BasicServicesMgr servicesMgr;
	/**
	 * Starts as null and is filled from servicesMgr in the constructor; it supplies the current
	 * user, the server time and public keys.
	 */
	KSoapUserMgrServiceProxy 
	userMgrProxy = null;
	
	/**
	 * The three recipient fields must all be filled in; each one's Enter action moves focus to the
	 * next field and then to the Send button.
	 */
	JTextField recipient1Field;
	JTextField recipient2Field;
	JTextField recipient3Field;
	
	/**
	 * Set to true only by the sender thread in non-strict mode, just before it writes the new
	 * expiration; nothing shown here sets it back to false.
	 */
	boolean sending = false;
			    
    private JPanel buttonGridPanel;
    private JLabel imageLabel;	
    private JPanel buttonPanel;
    private JButton cancelButton;
	JButton sendButton;
    private JPanel southPanel;
    private JPanel centerPanel;
    private JPanel contentPanel8;
    private JPanel recipientPanel;
    private JLabel summaryLabel;    
    private JLabel recipientLabel;    
    private JLabel subjectLabel;        
    private JTextArea messageArea;
    private JScrollPane messageScrollPane;
    private JTextField subjectField;    
    
    /**
     * A local variable with the same name is used while the layout is built; this field is set
     * after layout and is what the other methods and the sender thread read.
     */
    ResourceBundle bundle;
    /**
     * The normalized sender address; it is placed into the subject and the body, and sendMessages
     * checks that the body still contains it.
     */
    private String userEmailAddress;
        
    /**
     * Builds the whole UI first, then packs and mirrors it if needed, and only then loads the
     * services and fills in the localized text. The servicesMgr and bundle fields must not be used
     * before that later part runs.
     */
    public TellAFriendJDialog(VaultletSuiteJFrame parent, boolean centerInParent)
    {
        super(parent, true);
        
        // set up panels
        contentPanel8 = new JPanel();
        centerPanel = new JPanel();
        recipientPanel = new JPanel();
        imageLabel = new JLabel();
        summaryLabel = new JLabel();
        recipientLabel = new JLabel();        
        recipient1Field = new JTextField();        
        recipient2Field = new JTextField();
        recipient3Field = new JTextField();        
        subjectLabel = new JLabel();
        subjectField = new JTextField();
        messageScrollPane = new JScrollPane();
        messageArea = new JTextArea();
        southPanel = new JPanel();
        buttonPanel = new JPanel();
        buttonGridPanel = new JPanel();
        sendButton = new JButton();
        cancelButton = new JButton();

        // ***** content panel
        contentPanel8.setLayout(new BorderLayout());
        
            // ***** center panel
            centerPanel.setLayout(new GridBagLayout());            
            // The image fills column 0; the text widgets use columns 1 to 3. Row 3 has no
            // component.
            recipientPanel.setLayout(new GridBagLayout());            

	            imageLabel.setBackground(new Color(255, 255, 255));
	            imageLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/tell-your-friends-155x480.jpg")));            
	            imageLabel.setVerticalAlignment(SwingConstants.BOTTOM);
	            imageLabel.setBorder(BorderFactory.createEtchedBorder());
	            imageLabel.setOpaque(true);
	            
	            // The side image spans 8 rows and stretches vertically, so it runs the full height
	            // of the form.
	            GridBagConstraints vConstraints = new GridBagConstraints();
	            vConstraints.gridx = 0;
	            vConstraints.gridy = 0;
	            vConstraints.gridheight = 8;
	            vConstraints.fill = GridBagConstraints.BOTH;
	            vConstraints.anchor = GridBagConstraints.NORTHWEST;
				vConstraints.weighty = 1.0;
				vConstraints.insets = new Insets(0, 24, 0, 0);
	            recipientPanel.add(imageLabel, vConstraints);
	
	            summaryLabel.setFont(new java.awt.Font("Verdana", 0, 12));
	            summaryLabel.setText("jLabel1");
	            GridBagConstraints vConstraints1 = new GridBagConstraints();
	            vConstraints1.gridx = 1;
	            vConstraints1.gridy = 0;
	            vConstraints1.gridwidth = 3;
	            vConstraints1.fill = GridBagConstraints.BOTH;
				vConstraints1.insets = new Insets(0, 24, 0, 24);
	            recipientPanel.add(summaryLabel, vConstraints1);
	
	            recipientLabel.setFont(new java.awt.Font("Verdana", 0, 12));
	            ResourceBundle bundle = ResourceBundle.getBundle("VSMgrBundle");
	            recipientLabel.setText(bundle.getString("tell.a.friend.recipient.label"));
	            GridBagConstraints vConstraints2 = new GridBagConstraints();
	            vConstraints2.gridx = 1;
	            vConstraints2.gridy = 1;
	            vConstraints2.gridwidth = 3;
	            vConstraints2.fill = GridBagConstraints.BOTH;
				vConstraints2.insets = new Insets(4, 24, 0, 24);
	            recipientPanel.add(recipientLabel, vConstraints2);

	            // Each recipient field has its own listener, which calls the matching static
	            // recipientNFieldActionPerformed handler.
	            recipient1Field.addActionListener(new com.britelio.vaultletsuite.vsmgr.j2se.utils.TellAFriendActionListener2(this));
	            GridBagConstraints vConstraints3 = new GridBagConstraints();
	            vConstraints3.gridx = 1;
	            vConstraints3.gridy = 2;
	            vConstraints3.fill = GridBagConstraints.HORIZONTAL;
				// Each of the three fields gets the same weightx of 0.25, so they share the extra
				// width equally on row 2.
				vConstraints3.weightx = 0.25;
				vConstraints3.insets = new Insets(4, 24, 0, 4);
	            recipientPanel.add(recipient1Field, vConstraints3);
	            
	            recipient2Field.addActionListener(new com.britelio.vaultletsuite.vsmgr.j2se.utils.TellAFriendActionListenerB(this));
	            GridBagConstraints vConstraints3B = new GridBagConstraints();
	            vConstraints3B.gridx = 2;
	            vConstraints3B.gridy = 2;
	            vConstraints3B.fill = GridBagConstraints.HORIZONTAL;
				vConstraints3B.weightx = 0.25;
				vConstraints3B.insets = new Insets(4, 0, 0, 4);
	            recipientPanel.add(recipient2Field, vConstraints3B);

	            recipient3Field.addActionListener(new com.britelio.vaultletsuite.vsmgr.j2se.utils.TellAFriendActionListener(this));
	            GridBagConstraints vConstraints3C = new GridBagConstraints();
	            vConstraints3C.gridx = 3;
	            vConstraints3C.gridy = 2;
	            vConstraints3C.fill = GridBagConstraints.HORIZONTAL;
				vConstraints3C.weightx = 0.25;
				vConstraints3C.insets = new Insets(4, 0, 0, 24);
	            recipientPanel.add(recipient3Field, vConstraints3C);	            

	            subjectLabel.setFont(new java.awt.Font("Verdana", 0, 12));
	            subjectLabel.setText(bundle.getString("tell.a.friend.subject.label"));
	            GridBagConstraints vConstraintsB = new GridBagConstraints();
	            vConstraintsB.gridx = 1;
	            vConstraintsB.gridy = 4;
	            vConstraintsB.gridwidth = 3;
	            vConstraintsB.fill = GridBagConstraints.BOTH;
				vConstraintsB.insets = new Insets(8, 24, 0, 24);
	            recipientPanel.add(subjectLabel, vConstraintsB);

	            // This unformatted template is shown only for a moment; it is overwritten further
	            // down by the version formatted with the user's address.
	            subjectField.setText(bundle.getString("tell.a.friend.subject"));
	            
	            GridBagConstraints vConstraintsB2 = new GridBagConstraints();
	            vConstraintsB2.gridx = 1;
	            vConstraintsB2.gridy = 5;
	            vConstraintsB2.gridwidth = 3;
	            vConstraintsB2.fill = GridBagConstraints.HORIZONTAL;
				vConstraintsB2.insets = new Insets(4, 24, 0, 24);
	            recipientPanel.add(subjectField, vConstraintsB2);	        
	        	
	            messageScrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	
	            messageArea.setColumns(20);
	            messageArea.setLineWrap(true);
	            messageArea.setRows(5);
	            messageArea.setWrapStyleWord(true);
	            messageScrollPane.setViewportView(messageArea);
	            GridBagConstraints vConstraints4 = new GridBagConstraints();
	            vConstraints4.gridx = 1;
	            vConstraints4.gridy = 6;
	            vConstraints4.gridwidth = 3;
	            vConstraints4.fill = GridBagConstraints.BOTH;
				vConstraints4.weightx = 1.0;
				// The message area is the only cell with weighty 1.0 in the right-hand columns, so
				// it takes all the extra height when the dialog is resized.
				vConstraints4.weighty = 1.0;
				vConstraints4.insets = new Insets(8, 24, 0, 24);
	            recipientPanel.add(messageScrollPane, vConstraints4);

	            GridBagConstraints vConstraints5 = new GridBagConstraints();
	            vConstraints5.gridx = 1;
	            vConstraints5.gridy = 0;
	            vConstraints5.fill = GridBagConstraints.BOTH;
				vConstraints5.weightx = 1.0;
				vConstraints5.weighty = 1.0;
				vConstraints5.insets = new Insets(24, 0, 0, 0);
	            // Weights of 1.0 let recipientPanel fill the whole center region of the
	            // BorderLayout.
	            centerPanel.add(recipientPanel, vConstraints5);
	            
	        // ***** end center panel    
	            
	        contentPanel8.add(centerPanel, BorderLayout.CENTER);
		        
	        // ***** start south panel
	        southPanel.setLayout(new GridBagLayout());
	        // With right alignment the buttons sit at the trailing edge; the right-to-left branch
	        // below replaces this with left alignment.
	        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        	buttonGridPanel.setLayout(new GridLayout(1, 0));

	            sendButton.setFont(new java.awt.Font("Dialog", 0, 12));
	            sendButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/SendMail16.png")));
	            // The mnemonic is the first character of the localized string; an empty value
	            // there would throw StringIndexOutOfBoundsException.
	            sendButton.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("send.button.mnemonic").charAt(0));    
	            ResourceBundle mailBundle = ResourceBundle.getBundle("VaultletMailBundle");
	            sendButton.setText(mailBundle.getString("send.button.text"));
	            sendButton.addActionListener(new com.britelio.vaultletsuite.vsmgr.j2se.utils.TellAFriendJDialogActionListener(this));
	            sendButton.addKeyListener(new com.britelio.vaultletsuite.vsmgr.j2se.utils.TellAFriendKeyListener2(this));            
	            buttonGridPanel.add(sendButton);
	            
	            cancelButton.setFont(new java.awt.Font("Dialog", 0, 12));
	            cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Hide16.png")));
	            cancelButton.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("cancel.button.mnemonic").charAt(0));
	            cancelButton.setText(mailBundle.getString("cancel.button.text"));
	            cancelButton.addActionListener(new TellAFriendActionListenerC(this));
	            cancelButton.addKeyListener(new com.britelio.vaultletsuite.vsmgr.j2se.utils.TellAFriendKeyListener(this));
	            buttonGridPanel.add(cancelButton);	            
	            
	            buttonPanel.add(buttonGridPanel);
												
		        GridBagConstraints vConstraints6 = new GridBagConstraints();
	            vConstraints6.gridx = 0;
	            vConstraints6.gridy = 0;
	            vConstraints6.fill = GridBagConstraints.HORIZONTAL;
	            vConstraints6.weightx = 1.0;           
	            vConstraints6.insets = new Insets(16 /* top */, 24 /* left */, 24 /* bottom */, 24 /* right */);
	            southPanel.add(buttonPanel, vConstraints6);	            
		        
		        contentPanel8.add(southPanel, BorderLayout.SOUTH);
			          
	    getContentPane().add(contentPanel8, BorderLayout.CENTER);
	    
	    // The size is computed before orientation is applied; mirroring does not change the
	    // preferred sizes, only the order of the components.
	    pack();
	    
	    // mirror the layout for right-to-left languages
	    if(BasicServicesMgr.isRightToLeftLanguage())
	    {
	    	// Reverses the component order of every container under the dialog. The button
	    	// alignment and the image are then swapped by hand, because neither follows from
	    	// orientation.
	    	this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	    	buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	    	imageLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/tell-your-friends-R2L-155x480.jpg")));
	    }
        
		// Service lookups happen only after the UI is built; the code from here on depends on a
		// live manager and a signed-in user.
		servicesMgr = VaultletSuiteJFrame.getMgr().getBasicServices();
		userMgrProxy = servicesMgr.getUserMgrProxy();
		
		this.bundle = ResourceBundle.getBundle("VSMgrBundle");
		Integer recipientCount = new Integer(3);
		// Argument {0} in the subject template and in each suggestion template.
		userEmailAddress = servicesMgr.getNormalizedAddress();		
	
		Object subjectMessageArgs[] = { userEmailAddress };
		// Replaces the placeholder subject with the template formatted with the user's address as
		// {0}.
		subjectField.setText(MessageFormat.format(bundle.getString("tell.a.friend.subject"), subjectMessageArgs));
		
		Object messageSummaryMessageArgs[] = { recipientCount };
		String messageSummaryMessage = null;
		// Strict mode uses its own summary text, with the user account as the MessageFormat
		// argument; the other mode uses the built text unchanged.
		if(BasicServicesMgr.isStrictMode())
		{
		    Object secondMessageSummaryMessageArgs[] = { servicesMgr.getUserAccount() };
        	messageSummaryMessage = MessageFormat.format(VaultletSuiteUtils.buildLocalizedText
        			("strict.tell.a.friend.summary.count", "strict.tell.a.friend.summary.", bundle, 
        					""), secondMessageSummaryMessageArgs);
		}
		else
		{
		    messageSummaryMessage = VaultletSuiteUtils.buildLocalizedText
		    	("tell.a.friend.summary.count", "tell.a.friend.summary.", bundle, 
		    			"");
		}
				
		summaryLabel.setText(messageSummaryMessage);	
		
		// now for the body
		
		// 1.) 0 .. n serving suggestions
		int servingSuggestionCount = Integer.parseInt
			(bundle.getString("tell.a.friend.serving.suggestion.count"));
		
		// The default body joins the suggestion templates in order. For example, a count of 3
		// gives s0, blank line, s1, blank line, s2, and a count of 0 gives an empty body.
		StringBuffer messageBody = new StringBuffer(256);
		
		// Shared arguments for every suggestion: {0} is the user's address, {1} the download page
		// URL, {2} the user's first name.
		Object servingSuggestionMessageArgs[] = { userEmailAddress, 
				servicesMgr.getDownloadPageUrl(), servicesMgr.getAuthenticatedUser2().getFirstName() };
		
		for(int servingSuggestionIndex=0; servingSuggestionIndex < servingSuggestionCount; servingSuggestionIndex++)
		{			
			// message body
			messageBody.append(MessageFormat.format(bundle.getString
					("tell.a.friend.serving.suggestion." + servingSuggestionIndex), servingSuggestionMessageArgs));
			
			// Adds a blank line (two newlines) between suggestions only, so nothing trails after
			// the last one.
			if(servingSuggestionIndex < (servingSuggestionCount -1))
			{
				messageBody.append(IOUtil.NL);
				messageBody.append(IOUtil.NL);
			}
		}
				
		messageArea.setText(messageBody.toString());
		// Moves the caret to the start so the top of a long default body is what shows first.
		messageArea.setCaretPosition(0);
		
		// Mnemonics are removed on OS X and for Russian, so Alt-key shortcuts are not offered
		// there.
		if (OSUtils.isOSX() || Locale.getDefault().getLanguage().equals("ru"))
		{
			GuiUtil.removeMnemonics(this);
		}
    }		
		
	/**
	 * True once the sender thread has started the subscription update in non-strict mode.
	 */
	public final boolean isSending() 
	{	
		return sending;
	}

	/**
	 * Runs when Escape is pressed. It closes the dialog only if the user confirms, so a
	 * half-written message is not thrown away by accident.
	 */
	@Override
	public void handleEscapeRequest()
	{
    	if(confirm(bundle.getString("tell.a.friend.cancel.confirmation.prompt.msg"), 
    		bundle.getString("tell.a.friend.cancel.confirmation.prompt.title"),
    		1, true))
    	{    		
    		close(true);
    	}		
	}
	
	/**
	 * Runs on the event thread. Every check that fails shows an error, puts focus back in a field
	 * and returns without sending. If all checks pass, it starts the sender thread and returns at
	 * once, so the dialog stays responsive during network calls.
	 */
	final void sendMessages()
    {
		// The trimmed values are written back to the widgets, so the checks below and the text the
		// user sees are the same.
		recipient1Field.setText(recipient1Field.getText().trim());
		recipient2Field.setText(recipient2Field.getText().trim());
		recipient3Field.setText(recipient3Field.getText().trim());
		subjectField.setText(subjectField.getText().trim());
		messageArea.setText(messageArea.getText().trim());
		
		String body = messageArea.getText();
		String subject = subjectField.getText();
		
		// Only an empty subject is refused; whitespace-only input already became empty from the
		// trim above.
		if(subject.length() == 0)
		{
			if(debugEnabled)
			{
				System.out.println("Tell a friend subject.length() == 0");
			}
			
			showErrorMessageDefault(bundle.getString(
					"tell.a.friend.invalid.msg"), 					
					bundle.getString("tell.a.friend.invalid.title"));
			
			subjectField.requestFocus();
			
			return;
		}
		
		// The body must still contain the user's address in either normalized or full form. If the
		// user deletes both, the send is refused, because the address is how the message points
		// back to the sender.
		if(body.indexOf(userEmailAddress) == -1 && 
				body.indexOf(servicesMgr.getFullUserAddress()) == -1)
		{			
			if(debugEnabled)
			{
				System.out.println("usersVaultletMailAddress [" + 
						userEmailAddress + "] && [" + 
						servicesMgr.getFullUserAddress() + "] DO NOT appear in the message");
			}
			
			showErrorMessageDefault(this.bundle.getString(
					"tell.a.friend.invalid.msg"), 					
					this.bundle.getString("tell.a.friend.invalid.title"));
			
			this.messageArea.requestFocus();
			
			return;
		}
				
		// All three recipients are required; one or two filled fields fall through to the "not
		// enough addresses" error in the else branch.
		if(recipient1Field.getText().length() != 0 && recipient2Field.getText().length() != 0 && recipient3Field.getText().length() != 0)
		{
			String toAddressesStr[] = { recipient1Field.getText(), 
					recipient2Field.getText(), recipient3Field.getText() };
					
			// Any recipient ending with this domain is refused, so the invitations go to outside
			// addresses only.
			String domain = servicesMgr.getEmailDomain();
			// Keys hold the exact strings. If two fields match, the map ends up with fewer than
			// three entries; for example a, b, a gives size 2, which the check after the loop
			// rejects. Strings that differ only in case count as different.
			Hashtable<String, String> recipientsHash = new Hashtable<String, String>();
			
			// tests to see if the address is ok and if it is local
			for(int i=0; i < toAddressesStr.length; i++)
			{
				// A plain suffix test on the trimmed address. The domain check runs before the
				// format check, so a well-formed local address gets the domain error.
				if (toAddressesStr[i].endsWith(domain))
				{
					showErrorMessageDefault(this.bundle.getString(
				    		"tell.a.friend.must.send.2.external.address.msg"), 					
				    	this.bundle.getString("tell.a.friend.must.send.2.external.address.title"));
				
					this.recipient1Field.requestFocus();					
					return;
				}
				else if(!VaultletMailUtils.isValidEmailAddress(toAddressesStr[i]))
				{	
					// The bad address is argument {0} of the formatting error message.
					Object listAddressMessageArgs[] = { toAddressesStr[i] };
					
					showErrorMessageDefault(MessageFormat.format(ResourceBundle.getBundle("VaultletMailBundle").getString(
					        "address.improperly.formatted.msg"), listAddressMessageArgs), 					
    					ResourceBundle.getBundle("VaultletMailBundle").getString("address.improperly.formatted.title"));
    				
					this.recipient1Field.requestFocus();					
					return;
				}
				
				// Reached only when the address passed both checks, so the map size counts
				// distinct valid addresses.
				recipientsHash.put(toAddressesStr[i], toAddressesStr[i]);
			}
			
			// The size can only fall short here because of a repeated address; every invalid
			// address has already returned early.
			if(recipientsHash.size() != toAddressesStr.length)
			{
				if(debugEnabled)
				{
					System.out.println("recipientsHash.size() [" + 
							recipientsHash.size() + "] != toAddresses.length [" + 
							toAddressesStr.length + "]");
				}
				
				showErrorMessageDefault(this.bundle.getString(
				    "tell.a.friend.no.dupes.allowed.address.msg"), 					
				    this.bundle.getString("tell.a.friend.no.dupes.allowed.title"));
			
				this.recipient1Field.requestFocus();
				
				return;
			}
													
			// Final copies so the values can be passed on as fixed inputs to the sender thread.
			final String theSubject = subject;
			final String theBody = body;
			final String[] tempAddrs = toAddressesStr;
			final String theSenderEmail = userEmailAddress;
			
			// The full name goes both into the summary sign-off and as the sender name on both
			// outgoing mails.
			String userName = this.userMgrProxy.getCurrentUser().getFirstName() + " " + 
					this.userMgrProxy.getCurrentUser().getLastName();
			final String theSenderName = userName;	
						
			// Server time, not the local clock, is the base for the extension, so a wrong local
			// clock does not shift the result.
			long nowMillis = this.userMgrProxy.getCachedServerTime();
			// The stored expiration for attribute 201, with nowMillis passed as the second
			// argument.
			long currentExpirationDate = servicesMgr.getLongAttribute(201, nowMillis);
			
			if(debugEnabled)
			{
				System.out.println("nowMillis [" + new Date(nowMillis).toString() + "]");
				System.out.println("currentExpirationDate [" + new Date(currentExpirationDate).toString() + "]");
			}
						
			// never extend from a date in the past
			if(currentExpirationDate < nowMillis)
			{
				// Clamping makes a lapsed subscription extend from now. For example, one that
				// expired ten days ago becomes now plus the extension, not ten days less.
				currentExpirationDate = nowMillis;
				
				if(debugEnabled)
				{
					System.out.println("adjusted currentExpirationDate [" + new Date(currentExpirationDate).toString() + "]");
				}
			}
			
			long newExpirationDate;
			if(servicesMgr.isTopUpMode())
			{
				// 12 hours times 183 equals 91.5 days in milliseconds. The long literals keep the
				// product from overflowing int.
				newExpirationDate = 
					currentExpirationDate + (1000L * 60L * 60L * 12L * 183L); // 91.5 days
			}	
			else
			{
				// 24 hours times 366 days. For example, an expiration 30 days out becomes 396 days
				// out.
				newExpirationDate = currentExpirationDate + (1000L * 60L * 60L * 24L * 366L); // 366 days
			}
			
			if(debugEnabled)
			{
				System.out.println("newExpirationDate [" + new Date(newExpirationDate).toString() + "]");
			}
						
			final long newExpirationDate2 = newExpirationDate;						
									
			// Plain-text notice for the payments account listing the account, how many messages
			// were sent and each address; the sender thread encrypts it before sending.
			StringBuffer theSummary2 = new StringBuffer(256);			
			theSummary2.append("Greetings VaultletSuite Payments Manager!\n\n");
			theSummary2.append("I, User [");
			theSummary2.append(servicesMgr.getUserAccount());
			theSummary2.append("], have just sent out [");
			theSummary2.append(toAddressesStr.length);
			theSummary2.append("] 'Tell a Friend' messages to: \n\n");
			
			// Each address goes on its own line in brackets, followed by a comma.
			for(int i=0; i < toAddressesStr.length; i++)
			{
				theSummary2.append("[");
				theSummary2.append(toAddressesStr[i]);
				theSummary2.append("],");
				theSummary2.append(IOUtil.NL);
			}
			
			theSummary2.append(IOUtil.NL);
			theSummary2.append("Don't forget to check the 'referrals' account to see if I should get additional free years, okay?");
			theSummary2.append("\n\n");
			theSummary2.append("Thanks!");
			theSummary2.append("\n\n");
			theSummary2.append("[");
			theSummary2.append(userName);
			theSummary2.append("]");
			
			final String theSummary3 = theSummary2.toString();
				
			// The thread receives all the validated values and the precomputed expiration, so it
			// does not read the widgets again.
			Thread sendThread = new ThreadTellAFriendSender(this, theSubject, 
					theBody, theSummary3, 
					tempAddrs, theSenderEmail, theSenderName, newExpirationDate2);				
		                                                  
			// Minimum priority keeps the send from competing with the UI thread.
			sendThread.setPriority(Thread.MIN_PRIORITY);
			sendThread.start();
		}
		else
		{
			// Shown when at least one of the three recipient fields is empty.
			showErrorMessageDefault(this.bundle.getString(
	    		"tell.a.friend.not.enough.addresses.msg"), 					
	    		this.bundle.getString("tell.a.friend.not.enough.addresses.title"));	    		
		
			this.recipient1Field.requestFocus();
			
			return;
		}	    
    } 	    

	/**
	 * On Enter, moves focus to the next field, but only when this field has non-blank text; an
	 * empty field keeps focus.
	 */
	static void recipient1FieldActionPerformed(TellAFriendJDialog dialog, ActionEvent evt)
	{
		if(dialog.recipient1Field.getText().trim().length() > 0)
		{
			dialog.recipient2Field.requestFocus();
		}
	}

	/**
	 * Same rule as the first field: non-blank text moves focus to the third field.
	 */
	static void recipient2FieldActionPerformed(TellAFriendJDialog dialog, ActionEvent evt)
	{
		if(dialog.recipient2Field.getText().trim().length() > 0)
		{
			dialog.recipient3Field.requestFocus();
		}
	}

	/**
	 * Moves focus to Send once the last field has text, so Enter on Send can then submit.
	 */
	static void recipient3FieldActionPerformed(TellAFriendJDialog dialog, ActionEvent evt)
	{
		if(dialog.recipient3Field.getText().trim().length() > 0)
		{
			dialog.sendButton.requestFocus();
		}
	}

	/**
	 * Clicking Send, or activating it by mnemonic, runs the full validation and send.
	 */
	static void sendButtonActionPerformed(TellAFriendJDialog dialog, ActionEvent evt)
	{
		dialog.sendMessages();
	}

	/**
	 * Handles Enter on the focused Send button, in addition to the normal button action.
	 */
	static void sendButtonKeyPressed(TellAFriendJDialog dialog, KeyEvent evt)
	{
		if(isEnterKeystroke(evt))
		{
			dialog.sendMessages();
		}
	}

	/**
	 * Cancel closes without the confirmation that Escape asks for.
	 */
	static void cancelButtonActionPerformed(TellAFriendJDialog dialog, ActionEvent evt)
	{
		dialog.close(true);
	}

	/**
	 * Enter on the focused Cancel button closes the dialog the same way a click does.
	 */
	static void cancelButtonKeyPressed(TellAFriendJDialog dialog, KeyEvent evt)
	{
		if(isEnterKeystroke(evt))
		{
			dialog.close(true);
		}
	}

	// progress helpers used by the sender thread
	static void showSendProgress(TellAFriendJDialog dialog, String title, String caption, int value, boolean indeterminate)
	{
		// These wrappers let the sender thread drive the dialog's progress display from the nested
		// class.
		dialog.showProgress(title, caption, value, indeterminate);
	}

	static void setSendProgressIndeterminate(TellAFriendJDialog dialog, boolean indeterminate)
	{
		dialog.setIndeterminate(indeterminate);
	}

	static void updateSendProgress(TellAFriendJDialog dialog, int value, String caption)
	{
		dialog.updateProgress(value, caption);
	}

	/**
	 * Does the network work away from the event thread. The order is: payments summary first, then
	 * the friends' mail, then the expiration update. Cancellation is checked only before the
	 * summary is queued. Once that mail is queued, the friends' mail and the update always follow
	 * unless an exception occurs.
	 */
	public static class ThreadTellAFriendSender
	extends Thread
	{
		private String subject;
		private String body;
		private String summary;
		private String[] recipients;
		private String senderEmail;
		private String senderName;
		private long expirationDate;

		/**
		 * The dialog supplies the services, the bundle, the progress display and the cancel state
		 * through isProgressDone.
		 */
		private TellAFriendJDialog owner;

		/**
		 * Only stores references; nothing is sent until start() calls run().
		 */
		public ThreadTellAFriendSender
		(TellAFriendJDialog owner, String subject, String body, String summary,
				String[] recipients, String senderEmail, String senderName,
				long expirationDate)
		{
			super();

			this.owner = owner;

			this.subject = subject;
			this.body = body;
			this.summary = summary;
			this.recipients = recipients;
			this.senderEmail = senderEmail;
			this.senderName = senderName;
			this.expirationDate = expirationDate;
		}

		/**
		 * An OperationCanceledException ends the run quietly, and any other exception is logged
		 * and reported as an error. Both paths go through the finally block, which wipes the
		 * buffers and closes progress.
		 */
		@Override
		public void run()
		{
			// Starts as empty arrays so the finally block can wipe them even if an exception comes
			// before they are filled.
			byte[] summaryBytes = new byte[0];
			byte[] summaryBytesCompressed = new byte[0];

			try
			{
				// The bar starts indeterminate because the number of network steps is not reported
				// as they run.
				TellAFriendJDialog.showSendProgress(this.owner, this.owner.bundle.getString(
						"tell.a.friend.progress.title"), this.owner.bundle.
						getString("tell.a.friend.progress.caption"), 0, true);
				TellAFriendJDialog.setSendProgressIndeterminate(this.owner, true);

				new VaultletMailFactory();
				// A fresh mail object is filled in with the header first, then the key data, then
				// the encrypted content.
				VaultletMailData mail2 = VaultletMailFactory.createMailData();

				// isProgressDone turns true when the progress display is dismissed; throwing here
				// skips every send.
				if(this.owner.isProgressDone())
				{
					throw new OperationCanceledException();
				}

				// get the payments account's public key
				RSAPublicKeyIF paymentsPubKey = this.owner.userMgrProxy.
					getPublicKeyByEmail(this.owner.servicesMgr.
						getPaymentsAddress());

				// build up a very simple mail for the paymentsAddress
				String[] paymentsAddress = {this.owner.servicesMgr.
					getPaymentsAddress()};

				// The summary mail goes to the payments address alone, with the sender's local
				// part in the subject and server time as its time.
				this.owner.servicesMgr.populateMail(mail2, "UTF-8", 
					"Tell a Friend Message Sent by [" + 
					VaultletMailUtils.getLocalPart(this.senderEmail) + "]",
					paymentsAddress, this.senderEmail,
					this.senderName,
					this.owner.servicesMgr.getUserMgrProxy().getCachedServerTime());

				// The recipient id comes from the looked-up key, so it matches the account whose
				// key encrypts the content.
				mail2.setRecipientId(paymentsPubKey.getUserId());

				if(this.owner.isProgressDone())
				{
					throw new OperationCanceledException();
				}

				// don't need to sign it
				mail2.setSigningKeyPairId(0L);

				// The key id, version and fingerprint put on the mail all come from the same key
				// object that does the encryption.
				mail2.setEncryptingKeyPairId(paymentsPubKey.getId());
				mail2.setEncryptionVersionId(paymentsPubKey.getKeyVersion());
				mail2.setSignatureVersionId(-2);
				mail2.setSigningKeySignature("");

				// The summary is encoded as UTF-8 bytes, then gzip-compressed, then RSA-encrypted
				// with the payments key, then Base64-encoded into the content string.
				mail2.setEncryptingKeySignature(paymentsPubKey.getFingerprint());
				// now get the summary and shove it in the mail
				summaryBytes = this.summary.getBytes("UTF-8");

				// Compression runs before encryption, because encrypted bytes would not compress.
				summaryBytesCompressed = GzipUtil.zip(summaryBytes);

				// The key object is used by setting the input first and then calling encrypt.
				paymentsPubKey.setInput(summaryBytesCompressed);
				byte[] cipherText1 = paymentsPubKey.encrypt();

				// Base64 output is ASCII, so decoding it as UTF-8 gives the same text.
				mail2.setContent(new String(Base64.encode(cipherText1), "UTF-8"));
				mail2.setEncrypted(true);

				if(this.owner.isProgressDone())
				{
					throw new OperationCanceledException();
				}

				// drop off mail
				if(this.owner.debugEnabled)
				{
					System.out.println("Sending summary to payments mgr...");
				}

				// The summary goes through the drop-box queue and returns a result code; the
				// friends' mail uses a different queue call below.
				int resultCode = this.owner.servicesMgr.getVaultletMailProxy().
					queueDropBoxMailForDelivery2(mail2);

				if(this.owner.debugEnabled)
				{
					System.out.println("returnCode [" + resultCode + "]");
				}

				// Any non-zero code becomes an exception, so the general catch logs it and the
				// friends' mail is never sent.
				if(resultCode != 0)
				{
					throw new Exception("Generic server error sending " +
						"notification to Payments Mgr, returnCode != DROPBOX_" +
						"RETURN_CODE_SUCCESS");
				}

				// otherwise, it was a successful drop off
				if(this.owner.debugEnabled)
				{
					System.out.println(
						"Sending summary to payments mgr... Done!");
				}

				if(this.owner.debugEnabled)
				{
					for(int i=0; i < this.recipients.length; i++)
					{
						System.out.println(
							"Sending 'Tell a Friend' message to [" +
							this.recipients[i] + "]");
					}
				}

				// one mail for all the recipients
				VaultletMailData mail3 = VaultletMailFactory.createMailData();

				// All three recipients share one mail; the sender address and name are the user's.
				this.owner.servicesMgr.populateMail
					(mail3, "UTF-8", this.subject, this.recipients,
					 this.senderEmail, this.senderName,
					 this.owner.servicesMgr.getUserMgrProxy().
					 getCachedServerTime());

				// now set the body
				summaryBytes = this.body.getBytes("UTF-8");

				// The body is Base64-encoded but not encrypted, because the recipients are outside
				// addresses.
				mail3.setContent(new String(Base64.encode(summaryBytes), "UTF-8"));

				mail3.setDestinationId(1L);
				mail3.setStatusId(400);

				// no ccs
				String[] ccs = {};
				// The same empty array is reused for addresses and names, so the cc, bcc and
				// reply-to lists are empty.
				mail3.setCcs(ccs);
				mail3.setCcNames(ccs);

				// no bccs
				String[] bccs = {};
				mail3.setBccs(bccs);
				mail3.setBccNames(bccs);

				// no replyTos
				String[] replyTos = {};
				mail3.setReplyToNames(replyTos);
				mail3.setReplyTos(replyTos);

				if(this.owner.debugEnabled)
				{
					System.out.println("Sending 'Tell a Friend' " +
									   " message...");
				}

				// No result code is checked here; only an exception from this call reaches the
				// error branch.
				this.owner.servicesMgr.getVaultletMailProxy().queueMailForDelivery2(mail3);

				if(this.owner.debugEnabled)
				{
					System.out.println("Sending 'Tell a Friend' " +
									   " message... Done!");
				}

				// Strict mode never changes this value; there only the friends' mail is sent and a
				// different success text is shown.
				boolean expirationDateChangeWorked = true;

				if(!BasicServicesMgr.isStrictMode())
				{
					// Marks that the expiration change has begun; isSending exposes this to
					// callers.
					this.owner.sending = true;

					try
					{
						// Writes the new expiration right away; on failure it is logged and stored
						// locally for a later retry.
						this.owner.servicesMgr.
							setLongPreference(201, 6, this.expirationDate);

						expirationDateChangeWorked = true;
					}
					catch(Exception ere)
					{
						this.owner.servicesMgr.logException(
							"Unable to update user's subscription expiration " +
							"date (in real time) in CreditCardJDialog", ere);
						expirationDateChangeWorked = false;

						// store it so it can be retried later
						this.owner.servicesMgr.storeLongPreference
							(201, 6, this.expirationDate);
					}

					// The bar switches to determinate and full, then stays for one second so the
					// user sees it finish.
					TellAFriendJDialog.setSendProgressIndeterminate(this.owner, false);
					TellAFriendJDialog.updateSendProgress(this.owner, 100, this.owner.bundle.
						getString("tell.a.friend.progress.finished.caption"));

					try
					{
						// sleep for a second
						sleep(1000);
					}
					catch(InterruptedException ire)
					{
					}

					// The info message is shown only after progress closes, so the two dialogs do
					// not overlap.
					this.owner.closeProgress();

					// Both outcomes mean the mail went out, and both share the success title; only
					// the message text says whether the subscription change was saved.
					if(expirationDateChangeWorked)
					{
						this.owner.showInfoMessage(this.owner.
							bundle.getString("tell.a.friend.success" +
							".msg"), this.owner.bundle.getString("tell.a.fri" +
							"end.success.title"));
					}
					else
					{
						this.owner.showInfoMessage(this.owner.
							bundle.getString("tell.a.friend.subscription.up" +
							"date.unsuccessful.msg"), this.owner.bundle.
							getString("tell.a.friend.success.title"));
					}
				}
				else
				{
					// Same progress finish as in non-strict mode, but with no preference write.
					TellAFriendJDialog.setSendProgressIndeterminate(this.owner, false);
					TellAFriendJDialog.updateSendProgress(this.owner, 100, this.owner.bundle.
						getString("tell.a.friend.progress.finished.caption"));

					try
					{
						// sleep for a second
						sleep(1000);
					}
					catch(InterruptedException ire)
					{
					}

					this.owner.closeProgress();

					this.owner.showInfoMessage(this.owner.
						bundle.getString("strict.tell.a.friend.success"
						+ ".msg"), this.owner.bundle.getString("tell.a.fri" +
						"end.success.title"));
				}

				// Reached only after success; closes the dialog with false, while the user-cancel
				// paths use true.
				this.owner.close(false);
			}
			catch(OperationCanceledException oce)
			{
				// Nothing is shown to the user; cancelling the progress display has already told
				// them, and the finally block closes progress.
				System.out.println(
					"OperationCanceledException in threaded 'Tell a Friend' " +
					"run()");
			}
			catch(Exception e)
			{
				// Covers every failure: a failed key lookup, a non-zero drop-box code, an encoding
				// error or a send error. It logs, closes progress and shows a generic error.
				this.owner.
					servicesMgr.logException("Unable to 'Tell a Friend'", e);

				this.owner.closeProgress();

				this.owner.showErrorMessageDefault(this.owner.bundle.
					getString("tell.a.friend.error.msg"), this.owner.bundle.
					getString("tell.a.friend.error.title"));
			}
			finally
			{
				// Zeroes the arrays these locals hold at this point, whether the run succeeded,
				// was cancelled or failed.
				ArrayWiper.zeroArray(summaryBytes);
				ArrayWiper.zeroArray(summaryBytesCompressed);

				this.owner.closeProgress();
			}
		}
	}
}
