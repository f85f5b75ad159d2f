package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import com.lannotia.lib.os.BareBonesBrowserLaunch;
import com.lannotia.lib.os.BrowserLaunchException;
import com.lannotia.vaultletsuite.BouncingBoxCallerIF;
import com.lannotia.vaultletsuite.BouncingBoxPanel;
import com.lannotia.vaultletsuite.rpc.KSoapUserMgrServiceProxy;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletSuiteServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;
import java.awt.GridBagConstraints;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Properties;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

// Page navigation of the account creation wizard, the account summary text and the subscription submit.
// Members used here and declared elsewhere in this class:
//   private int pageCount
//   final boolean isLocalStorageSelected()
//   private boolean isServerStorageSelected()
//   private boolean isPrimaryPassphraseSelected()
//   private boolean isDedicatedComputerSelected()
//   private boolean isSharedComputerSelected()
//   final void advanceOneStep()
//   final void skipOneStep()
//   private void showPassphrasePage()
//   final void showKeyStoragePage()
//   final void showSummaryPage()
public class NewAccountWizardJFrame extends VaultletSuiteJFrame implements BouncingBoxCallerIF {
	
	ResourceBundle bundle = ResourceBundle.getBundle("NewAccountWizardBundle");
	private BouncingBoxPanel bouncingBoxPanel = null;
	
	private boolean creatingAccount = false;
	boolean accountCreated = false;
	boolean emailVerified = false;
	private boolean accountSetupDone = false;
	private boolean bothKeysStored = false;
	private boolean publicKeyStored = false;
	
	private boolean askedConfirm = false;
	
	private File keyFile = null;
	
	/**
	 * While true, page changes and subscription calls are printed to standard output.
	 */
	boolean debugEnabled = true;
	
	private String internalDomain = null;

	private int creationPath = 0;	
	int defaultPathIndex = 1;
	
	/**
	 * Compared against 0 and defaultPathIndex to choose between advanceOneStep and skipOneStep
	 * when a page is passed over.
	 */
	int firstPanelIndex = 0;

	/**
	 * Used as the minimum passphrase length on page 4.
	 */
	int horizontalInset = 16;
	
	/**
	 * Used as the minimum admin password length on page 6.
	 */
	int maxKeyBits = 16;
	
	private int currentPage = 0;
	private JPanel currentPanel = null;
	/**
	 * Indexed by currentPage, so it needs one panel and one title for each page from 0 to
	 * pageCount - 1.
	 */
	private JPanel[] stepPanels = new JPanel[pageCount];
	private String[] stepTitles = new String[pageCount];
	private GridBagConstraints panelConstraints = null;
	
	KSoapUserMgrServiceProxy userMgrProxy;
	
	private KSoapVaultletSuiteServiceProxy suiteService;
	private VaultletSuiteMgr suiteMgr = null;
	BasicServicesMgr servicesMgr = null;

	private Properties settings;

	private javax.swing.JButton backButton;
	private javax.swing.JButton cancelButton;
	private javax.swing.JButton finishButton;
	JButton nextButton;
	
	private javax.swing.JComboBox accountTypeCombo;
	private javax.swing.JComboBox passphraseLengthCombo;
	private javax.swing.JComboBox expirationMonthCombo;
	private javax.swing.JComboBox countryCombo;
	private javax.swing.JComboBox cardTypeCombo;
	
	
	private javax.swing.JComboBox eulaAgreementCombo;	
	
	private javax.swing.JComboBox computerTypeCombo;	
	JComboBox paymentTypeCombo;
	
	private javax.swing.JComboBox convenienceSecurityCombo;
	
	private javax.swing.JLabel ccExpirationLabel;
	private javax.swing.JLabel ccNumberLabel;
	private javax.swing.JLabel ccSecurityCodeLabel;
	private javax.swing.JLabel ccTypeLabel;
	private javax.swing.JLabel captionLabel;
	private javax.swing.JLabel handsOnLabel;
	private javax.swing.JLabel finalWordsLabel;
	private javax.swing.JLabel drivesLabel;
	private javax.swing.JLabel quickStartLabel;
	private javax.swing.JLabel quickestStartLabel;
	private javax.swing.JLabel summaryAccountNameLabel;
	private javax.swing.JLabel summaryAccountTypeLabel;
	private javax.swing.JLabel summaryMailAddressLabel;
	private javax.swing.JLabel summaryExternalMailLabel;
	private javax.swing.JLabel summaryNameLabel;
	private javax.swing.JLabel summarySecurityLabel;
	private javax.swing.JPanel sidePanel;
	private javax.swing.JPanel contentPanel;
	JRadioButton accountTypeBusinessRadio;	
	private javax.swing.JRadioButton defaultRadio;
	JRadioButton handsOnRadio;
	JRadioButton quickestStartRadio;

	JPasswordField passphraseField;
	JPasswordField confirmPasswordField;
	
	JTextField cardNumberField;
	private JTextField cardSecurityCodeField;
	
	JTextField externalEmailField;
	JTextField firstNameField;
	JTextField lastNameField;
	
	JTextField accountNameField;
	
	JPasswordField adminPasswordField;
	JPasswordField adminConfirmField;
	private JTextField ccExpirationField;
	
    private void updateCreationPathLabels (boolean paymentAvailable) {
    	// {0} and {1} in each label pattern wrap the text in a font tag. Black is used when
    	// payment is available, light grey otherwise.
    	Object[] params = { "<font color=\"#000000\">", "</font>" };
    	if (!paymentAvailable) {
    		params[0] = "<font color=\"#dddddd\">";
    		// Selecting the default path keeps the selection off the options that are disabled
    		// below.
    		defaultRadio.setSelected(true);
    	}
    	quickestStartLabel.setText(MessageFormat.format(bundle.getString("creation.path.quickeststart.label.text"), params));
    	quickStartLabel.setText(MessageFormat.format(bundle.getString("creation.path.quickstart.label.text"), params));
    	handsOnLabel.setText(MessageFormat.format(bundle.getString("creation.path.handson.label.text"), params));
    	
    	quickestStartLabel.setEnabled(paymentAvailable);
    	quickStartLabel.setEnabled(paymentAvailable);
    	handsOnLabel.setEnabled(paymentAvailable);
    	
    	quickestStartRadio.setEnabled(paymentAvailable);
    	handsOnRadio.setEnabled(paymentAvailable);
    	accountTypeBusinessRadio.setEnabled(paymentAvailable);    	
    }
    
    public void windowGainedFocus(WindowEvent e) {
    	// do nada
    }
    
    public void windowLostFocus(WindowEvent e) {
    	// do nada
    }
	
	@Override
	public final void onStatusBarAction () {
		showAccountPaymentDialog(this, servicesMgr, false);
	}
	
	@Override
	public final void setAccountState (boolean force) {
		showPrompt (servicesMgr.getSubscriptionExpirationText());
		// The account action button and stored preference are updated only when payment is
		// available; otherwise only the prompt text changes.
		if (servicesMgr.isPaymentAvailable()) {
			boolean subscribed = servicesMgr.getBooleanAttribute (424, false);
			this.updateActionButton (servicesMgr, subscribed, force);
			servicesMgr.storeBooleanPreference (424, 8, true);
		}
	}
	
	/**
	 * Turns the referrer and card inputs on or off together. Disabling also clears them (index -1
	 * means no selection), so old values do not remain in hidden inputs.
	 */
	private void setReferrerFieldsEnabled (boolean enabled) {
		drivesLabel.setEnabled (enabled);
		ccExpirationLabel.setEnabled (enabled);
		ccNumberLabel.setEnabled (enabled);
		ccSecurityCodeLabel.setEnabled (enabled);
		ccTypeLabel.setEnabled (enabled);
		paymentTypeCombo.setEnabled (enabled);
		accountTypeCombo.setEnabled (enabled);
		expirationMonthCombo.setEnabled (enabled);
		countryCombo.setEnabled (enabled);
		cardNumberField.setEnabled (enabled);
		cardSecurityCodeField.setEnabled (enabled);
		cardTypeCombo.setEnabled (enabled);
		if (!enabled) {
			accountTypeCombo.setEnabled (enabled);
			cardTypeCombo.setSelectedIndex (-1);
			expirationMonthCombo.setSelectedIndex (-1);
			countryCombo.setSelectedIndex (-1);
			cardNumberField.setText ("");
			cardSecurityCodeField.setText ("");
		}
	}
	
    final void openPrivacyDetails () {
    	// The settings property takes priority over the built-in address. The privacy address is
    	// localized before it is opened; the pricing address below is not.
    	String url = settings.getProperty ("privacy.details.url", "https://www.softwarevendor.example/about/legal.html");
        try {
        	BareBonesBrowserLaunch.openURL (servicesMgr.localizeUrl (url));
        } catch (BrowserLaunchException ble) {
        	suiteMgr.setLockIcon (url);
        }    	
    }
    
    final void openPricingDetails () {
    	String url = settings.getProperty ("pricing.details.url", "https://www.softwarevendor.example/products/suite-client-pricing.html");
        try {
        	BareBonesBrowserLaunch.openURL (url);
        } catch (BrowserLaunchException ble) {
        	suiteMgr.setLockIcon (url);
        }    	
    }
    
    /**
     * stepTitles[currentPage] must be filled, or the caption shows the text "null".
     */
    private void updateStepCaption () {
    	StringBuffer buff;
    	(buff = new StringBuffer ("<html><font size='+1'><b>")).append (bundle.getString ("current.step.caption.prefix.text"));
    	buff.append (": </b>");
    	buff.append (stepTitles[currentPage]);
    	buff.append ("</font></html>");
    	captionLabel.setText (buff.toString());
    }
    
    /**
     * Swaps the visible step panel for stepPanels[currentPage] and then runs that page's own
     * rules. currentPanel must already hold a panel, since it is hidden and removed before the new
     * one is added. Pages that return early leave focus and buttons untouched.
     */
    private void showCurrentStep () {
    	hideProgressLater();
    	
    	currentPanel.setVisible (false);
    	contentPanel.remove (currentPanel);
    	if (debugEnabled) System.out.println ("add()'ing [" + currentPage + "]th panel...");
    	contentPanel.add (stepPanels[currentPage], panelConstraints);
    	currentPanel = stepPanels[currentPage];
    	currentPanel.setVisible (true);
    	
    	if (currentPage == 0) {
    		nextButton.requestFocus();
    	}
    	// When storage is on the server this page is passed over. The firstPanelIndex test decides
    	// the direction: at 0 it moves with advanceOneStep, at defaultPathIndex with skipOneStep.
    	if (currentPage == 3) {
    		if (isServerStorageSelected() && firstPanelIndex == 0) {
    			advanceOneStep();
    			return;
    		}
    		if (isServerStorageSelected() && firstPanelIndex == defaultPathIndex) {
    			skipOneStep();
    			return;
    		}
    	} else if (currentPage == 4) {
    		firstNameField.requestFocus();
    		// Next is enabled only when the passphrase has at least horizontalInset characters
    		// (16) and matches the confirmation exactly. A shorter or mismatched entry leaves the
    		// button as it was.
    		if (passphraseField.getPassword().length >= horizontalInset &&
    				java.util.Arrays.equals (passphraseField.getPassword(), confirmPasswordField.getPassword()))
    				nextButton.setEnabled (true);
    		if (accountTypeBusinessRadio.isSelected()) {
    			this.showKeyStoragePage ();
    			return;
    		}
    	} else if (currentPage == 5) {
			// Three cases: both computer choices set enables Next, dedicated without shared sends
			// focus to the agreement combo, and no dedicated choice sends focus to the computer
			// type combo. All of them return.
			if (isDedicatedComputerSelected() && isSharedComputerSelected()) {
				nextButton.setEnabled (true);
				nextButton.requestFocus();
				return;
			} else if (isDedicatedComputerSelected() && !isSharedComputerSelected()) {
				nextButton.setEnabled (false);
				eulaAgreementCombo.requestFocus();
				return;
			} else if (!isDedicatedComputerSelected()) {
				nextButton.setEnabled (false);
				computerTypeCombo.requestFocus();
				return;
			}
    	} else if (currentPage == 6) {
    		// The checks run in order and each one returns. A missing account goes back to the
    		// passphrase page, an unverified email or the convenience choice (index 1) or server
    		// storage passes the page by, and only then is the admin password checked.
    		if (!accountCreated) {
    			skipOneStep();
    			this.showPassphrasePage();
    			return;
    		}
    		if (accountCreated && !emailVerified && firstPanelIndex == 0) {
    			advanceOneStep();
    			return;
    		}
    		if (accountCreated && !emailVerified && firstPanelIndex == defaultPathIndex) {
    			skipOneStep();
    			return;
    		}    		
    		if ((convenienceSecurityCombo.getSelectedIndex() == 1 || 
    			isServerStorageSelected()) && firstPanelIndex == 0) {
    			
    			advanceOneStep();
    			return;
    		}
    		if ((convenienceSecurityCombo.getSelectedIndex() == 1 || 
        			isServerStorageSelected()) && firstPanelIndex == defaultPathIndex) {
    			skipOneStep();
    			return;
    		}    		
			// Next is enabled only for an admin password of at least maxKeyBits characters (16)
			// that matches its confirmation. Otherwise focus goes back to the password field.
			if (adminPasswordField.getPassword().length >= maxKeyBits && 
					java.util.Arrays.equals (adminPasswordField.getPassword(), adminConfirmField.getPassword())) {
				nextButton.setEnabled (true);
				return;
			} else {
				adminPasswordField.requestFocus();
				return;
			}
    	} else if (currentPage == 7) {
    		if (isServerStorageSelected() && firstPanelIndex == 0) {
    			advanceOneStep();
    			return;
    		}
    		if (isServerStorageSelected() && firstPanelIndex == defaultPathIndex) {
    			skipOneStep();
    			return;
    		}    		
    		
    		StringBuffer captionBuff;
    		(captionBuff = new StringBuffer()).append (firstNameField.getText());
    		captionBuff.append (" ");
    		captionBuff.append (lastNameField.getText());
    		summaryNameLabel.setText (captionBuff.toString());
    		summaryExternalMailLabel.setText (externalEmailField.getText());
    		summaryAccountNameLabel.setText (accountNameField.getText());
    		
    		(captionBuff = new StringBuffer()).append (accountNameField.getText());
    		captionBuff.append (internalDomain);
    		summaryMailAddressLabel.setText (captionBuff.toString());
    		if (isLocalStorageSelected()) {
    			summaryAccountTypeLabel.setText (bundle.getString ("account.type.combo.entry.1"));
    		} else {
    			summaryAccountTypeLabel.setText (bundle.getString ("account.type.combo.entry.2"));
    		}
    		
    		if (isPrimaryPassphraseSelected()) {
    			summarySecurityLabel.setText (bundle.getString ("account.creation.summary.security.over.convenience"));
    		} else {
    			summarySecurityLabel.setText (bundle.getString ("account.creation.summary.convenience.over.security"));
    		}
    		
    		// creatingAccount makes sure showSummaryPage runs at most once, however often page 7
    		// is shown again.
    		if (!creatingAccount && accountTypeBusinessRadio.isSelected()) {
    			this.showSummaryPage();
    			creatingAccount = true;
    		}
			nextButton.setEnabled (true);
			nextButton.requestFocus();
			return;
    	} else if (currentPage == 8) {
    		// Back and cancel are turned off here, so the user can only finish from this page.
    		backButton.setEnabled (false);
    		cancelButton.setEnabled (false);
    		boolean isRightToLeft = BasicServicesMgr.isRightToLeftLanguage();
        	StringBuffer summaryTextBuff = new StringBuffer ("<html><table border='0'>");
        	if (!isRightToLeft) {
        		summaryTextBuff.append ("<tr><td colspan='2' align='center'><b>");
        		summaryTextBuff.append (this.bundle.getString ("account.creation.summary.title"));
        		summaryTextBuff.append ("</b></td></tr>");
        		summaryTextBuff.append ("<tr><td colspan='2' align='center'></td></tr>");
        		
        		summaryTextBuff.append ("<tr><td align='right' valign='top'><b>");
        		summaryTextBuff.append (this.bundle.getString ("account.creation.summary.name"));
        		summaryTextBuff.append ("</b>: </td><td valign='top'>");
        		summaryTextBuff.append (firstNameField.getText());
        		summaryTextBuff.append (" ");
        		summaryTextBuff.append (lastNameField.getText());
        		summaryTextBuff.append ("</td></tr>");
        		
        		
        		summaryTextBuff.append ("<tr><td align='right' valign='top'><b>");
        		summaryTextBuff.append (this.bundle.getString ("account.creation.summary.external.mail"));
        		summaryTextBuff.append ("</b>: </td><td valign='top'>");
        		summaryTextBuff.append (this.externalEmailField.getText());
        		summaryTextBuff.append ("</td></tr>");
        		
        		summaryTextBuff.append ("<tr><td align='right' valign='top'><b>");
        		summaryTextBuff.append (this.bundle.getString ("account.creation.summary.account.name"));
        		summaryTextBuff.append ("</b>: </td><td valign='top'>");
        		summaryTextBuff.append (this.accountNameField.getText());
        		summaryTextBuff.append ("</td></tr>");
        		
        		summaryTextBuff.append ("<tr><td align='right' valign='top'><b>");
        		summaryTextBuff.append (this.bundle.getString ("account.creation.summary.vaultletmail.address"));
        		summaryTextBuff.append ("</b>: </td><td valign='top'>");
        		summaryTextBuff.append (this.accountNameField.getText());
        		summaryTextBuff.append (this.internalDomain);
        		summaryTextBuff.append ("</td></tr>");        	
        		
        		summaryTextBuff.append ("<tr><td align='right' valign='top'><b>");
        		summaryTextBuff.append (this.bundle.getString ("account.creation.summary.account.type"));
        		summaryTextBuff.append ("</b>: </td><td valign='top'>");
        		if (isLocalStorageSelected()) {
        			summaryTextBuff.append (bundle.getString ("account.type.combo.entry.1"));
        		} else {
        			summaryTextBuff.append (bundle.getString ("account.type.combo.entry.2"));
        		}
        		summaryTextBuff.append ("</td></tr>");

        		
        		summaryTextBuff.append ("<tr><td align='right' valign='top'><b>");
        		summaryTextBuff.append (this.bundle.getString ("account.creation.summary.security.vs.convenience.preferences"));
        		summaryTextBuff.append ("</b>: </td><td valign='top'>");
        		if (isPrimaryPassphraseSelected()) {
        			summaryTextBuff.append (bundle.getString ("account.creation.summary.security.over.convenience"));
        		} else {
        			if (isServerStorageSelected()) {
            			summaryTextBuff.append (bundle.getString ("account.creation.summary.convenience.over.security"));
            			summaryTextBuff.append ("(<i>");
            			summaryTextBuff.append (bundle.getString ("account.creation.summary.subscribers.can.change.security.vs.convenience.toggle"));
            			summaryTextBuff.append ("</i>)");
        			} else {
            			summaryTextBuff.append (bundle.getString ("account.creation.summary.convenience.over.security"));
        			}
        		}        		

        		summaryTextBuff.append ("</td></tr>");
        		summaryTextBuff.append ("<tr><td align='right' valign='top'><b>");
        		summaryTextBuff.append (this.bundle.getString ("account.creation.summary.keypair.storage"));
        		summaryTextBuff.append ("</b>: </td><td valign='top'>");
        		if (bothKeysStored) {
            		summaryTextBuff.append (bundle.getString ("account.creation.summary.both.keys.stored.on.server"));        			
        		} else {
            		if (publicKeyStored) {
                		summaryTextBuff.append (bundle.getString ("account.creation.summary.public.key.stored.on.server"));
            		} else {
                		summaryTextBuff.append (bundle.getString ("account.creation.summary.public.key.has.not.been.stored.on.server"));
            		}

            		// keyFile is read only when askedConfirm is set, so it must be non-null
            		// whenever askedConfirm is true.
            		if (askedConfirm) {
                		summaryTextBuff.append (bundle.getString ("account.creation.summary.private.key.stored.here"));
                		summaryTextBuff.append (": <br><br>");
                		summaryTextBuff.append ("<i>");
                		summaryTextBuff.append (keyFile.getAbsolutePath());
                		summaryTextBuff.append ("</i>");
            		} else {
                		summaryTextBuff.append (" ");            			
            			summaryTextBuff.append (bundle.getString ("account.creation.summary.private.key.not.stored.anywhere"));
            		}
        		}
        		      		
        		summaryTextBuff.append ("</td></tr>");
        		

        		summaryTextBuff.append ("<tr><td colspan='2' align='center'><b></b></td></tr>");
        		
                // && binds tighter than ||, so the closing line says enjoy when both keys are on
                // the server, or when the private key was saved locally and the public key is on
                // the server; any other mix asks the user to contact support.
                if (bothKeysStored || askedConfirm && publicKeyStored) {
                	summaryTextBuff.append ("<tr><td colspan='2' align='center'><b>");
        			summaryTextBuff.append (this.bundle.getString ("account.creation.summary.enjoy"));
        			summaryTextBuff.append ("</b></td></tr>");
                } else {
                	summaryTextBuff.append ("<tr><td colspan='2' align='center'><b>");
        			summaryTextBuff.append (this.bundle.getString ("account.creation.summary.contact.technical.support"));
        			summaryTextBuff.append ("</b></td></tr>");
                }
        	} else {
        		summaryTextBuff.append ("<tr><td colspan='2' align='right'><b><br><br>");
        		summaryTextBuff.append (this.bundle.getString ("account.creation.summary.title"));
        		summaryTextBuff.append ("</b></td></tr>");
        		summaryTextBuff.append ("<tr><td colspan='2' align='center'></td></tr>");
        		
        		summaryTextBuff.append ("<tr><td align='right' valign='top'>");
        		summaryTextBuff.append (firstNameField.getText());
        		summaryTextBuff.append (" ");
        		summaryTextBuff.append (lastNameField.getText());
        		summaryTextBuff.append (": </td><td valign='top' align='left'><b>");
        		summaryTextBuff.append (this.bundle.getString ("account.creation.summary.name"));
        		summaryTextBuff.append ("</b></td></tr>");
        		
        		
        		
        		summaryTextBuff.append ("<tr><td align='right' valign='top'>");
        		summaryTextBuff.append (this.externalEmailField.getText());
        		summaryTextBuff.append (": </td><td valign='top' align='left'><b>");
        		summaryTextBuff.append (this.bundle.getString ("account.creation.summary.external.mail"));
        		summaryTextBuff.append ("</b></td></tr>");
        		
        		summaryTextBuff.append ("<tr><td align='right' valign='top'>");
        		summaryTextBuff.append (this.accountNameField.getText());
        		summaryTextBuff.append (": </td><td valign='top' align='left'><b>");
        		summaryTextBuff.append (this.bundle.getString ("account.creation.summary.account.name"));
        		summaryTextBuff.append ("</b></td></tr>");
        		
        		summaryTextBuff.append ("<tr><td align='right' valign='top'>");
        		summaryTextBuff.append (this.accountNameField.getText());
        		summaryTextBuff.append (this.internalDomain);
        		summaryTextBuff.append (": </td><td valign='top' align='left'><b>");
        		summaryTextBuff.append (this.bundle.getString ("account.creation.summary.vaultletmail.address"));
        		summaryTextBuff.append ("</b></td></tr>");        	
        		
        		summaryTextBuff.append ("<tr><td align='right' valign='top'>");
        		if (isLocalStorageSelected()) {
        			summaryTextBuff.append (bundle.getString ("account.type.combo.entry.1"));
        		} else {
        			summaryTextBuff.append (bundle.getString ("account.type.combo.entry.2"));
        		}
        		summaryTextBuff.append (": </td><td valign='top' align='left'><b>");
        		summaryTextBuff.append (this.bundle.getString ("account.creation.summary.account.type"));
        		summaryTextBuff.append ("</b></td></tr>");

        		
        		summaryTextBuff.append ("<tr><td align='right' valign='top'>");
        		if (isPrimaryPassphraseSelected()) {
        			summaryTextBuff.append (bundle.getString ("account.creation.summary.security.over.convenience"));
        		} else {
        			if (isServerStorageSelected()) {
            			summaryTextBuff.append (bundle.getString ("account.creation.summary.convenience.over.security"));
            			summaryTextBuff.append ("(<i>");
            			summaryTextBuff.append (bundle.getString ("account.creation.summary.subscribers.can.change.security.vs.convenience.toggle"));
            			summaryTextBuff.append ("</i>)");
        			} else {
            			summaryTextBuff.append (bundle.getString ("account.creation.summary.convenience.over.security"));
        			}            		
        		}        		

        		summaryTextBuff.append (": </td><td valign='top' align='left'><b>");
        		summaryTextBuff.append (this.bundle.getString ("account.creation.summary.security.vs.convenience.preferences"));
        		summaryTextBuff.append ("</b></td></tr>");
        		summaryTextBuff.append ("<tr><td align='right' valign='top'>");
        		
        		if (bothKeysStored) {
            		summaryTextBuff.append (bundle.getString ("account.creation.summary.both.keys.stored.on.server"));        			
        		} else {
            		if (publicKeyStored) {
                		summaryTextBuff.append (bundle.getString ("account.creation.summary.public.key.stored.on.server"));
            		} else {
                		summaryTextBuff.append (bundle.getString ("account.creation.summary.public.key.has.not.been.stored.on.server"));
            		}

            		if (askedConfirm) {
                		summaryTextBuff.append (bundle.getString ("account.creation.summary.private.key.stored.here"));
                		summaryTextBuff.append (": <br><br>");
                		summaryTextBuff.append ("<i>");
                		summaryTextBuff.append (keyFile.getAbsolutePath());
                		summaryTextBuff.append ("</i>");
            		} else {
                		summaryTextBuff.append (" ");            			
            			summaryTextBuff.append (bundle.getString ("account.creation.summary.private.key.not.stored.anywhere"));
            		}
        		}
        		      		
        		summaryTextBuff.append (": </td><td valign='top' align='left'><b>");
        		summaryTextBuff.append (this.bundle.getString ("account.creation.summary.keypair.storage"));
        		summaryTextBuff.append ("</b></td></tr>");

        		summaryTextBuff.append ("<tr><td colspan='2' align='center'><b></b></td></tr>");
        		
                if (bothKeysStored || askedConfirm && publicKeyStored) {
                	summaryTextBuff.append ("<tr><td colspan='2' align='right'><b>");
        			summaryTextBuff.append (this.bundle.getString ("account.creation.summary.enjoy"));
        			summaryTextBuff.append ("</b></td></tr>");
                } else {
                	summaryTextBuff.append ("<tr><td colspan='2' align='right'><b>");
        			summaryTextBuff.append (this.bundle.getString ("account.creation.summary.contact.technical.support"));
        			summaryTextBuff.append ("</b></td></tr>");
                }        		
        	}
    		summaryTextBuff.append ("</table></html>");
        	finalWordsLabel.setText (summaryTextBuff.toString());
    		finishButton.setEnabled (true);
    		finishButton.requestFocus();
    		sidePanel.setVisible (true);
    	} 
    }
    
    /**
     * Disables the frame and shows the wait cursor for the whole call; the finally block always
     * restores both, including on the early return. It returns false only when the referrer domain
     * is rejected.
     */
    private boolean createSubscription () {
    	if (debugEnabled) System.out.println ("payForNewAccount() called...");
    	this.setEnabled (false);
    	this.showWaitCursor();
		boolean proceed = true;
		
		try {
			String referrerEmail;
			// The referrer address is read from ccExpirationField. A malformed address, or one
			// beginning with the user's own account name, is cleared and sent as an empty
			// referrer. A valid address outside internalDomain stops the payment with a message.
			referrerEmail = ccExpirationField.getText().trim();
			if (VaultletMailUtils.isValidEmailAddress (referrerEmail)) {
				if (referrerEmail.startsWith (this.accountNameField.getText())) {
					ccExpirationField.setText ("");
					referrerEmail = "";
				} else if (!referrerEmail.endsWith (internalDomain)) {
					Object[] params = new Object[1];
					params[0] = internalDomain;
					showMessage (MessageFormat.format (bundle.getString ("invalid.referrer.email.address.msg"), params), bundle.getString ("invalid.referrer.email.address.title"));
					ccExpirationField.setText ("");
					return false;
				}
			} else {
				ccExpirationField.setText ("");
				referrerEmail = "";
			}
		
			// The suite service is given the credentials of the session already authenticated
			// through userMgrProxy before paySubscription is called.
			suiteService.setAuthenticatedUserId (userMgrProxy.getAuthenticatedUserId());
			suiteService.setUserAccount (userMgrProxy.getUserAccount());
			suiteService.setPasswordHash (userMgrProxy.getPasswordHash());
			suiteService.setAuthenticated (true);
			// accountSetupDone is set before the payment call, so it stays true even if
			// paySubscription throws.
			accountSetupDone = true;
			// The expiry below needs long literals: 366 days is 366 × 86,400,000 = 31,622,400,000
			// ms, which is past the int limit of 2,147,483,647 and would wrap if computed in int.
			int paymentType = 201;
			// subscription runs for 366 days from the server's current time
			long futureTime = userMgrProxy.getCachedServerTime() + 366L * 24L * 60L * 60L * 1000L;	
			String clearCardNumber = "vestigial credit card information slot (which is now handled elsewhere)";
			// With no item selected in passphraseLengthCombo, toString throws, and the catch below
			// shows the subscription problem message.
			suiteService.paySubscription (paymentType, futureTime, clearCardNumber, referrerEmail, passphraseLengthCombo.getSelectedItem().toString());			
		} catch (Exception e) {
			showDefaultCursor();
			e.printStackTrace();
			String what;
			what = bundle.getString ("subscription.creation.problems.msg");
			showMessage (what, bundle.getString ("subscription.creation.problems.title"));
			proceed = true;
		} finally {
			showDefaultCursor();
			this.setEnabled (true);
		}
		return proceed;
    }
    
}
