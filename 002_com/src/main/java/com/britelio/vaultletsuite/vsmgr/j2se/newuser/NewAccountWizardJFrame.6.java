package com.britelio.vaultletsuite.vsmgr.j2se.newuser;
import com.lannotia.lib.gui.ProgressDialog;
import com.lannotia.vaultletsuite.BouncingBoxCallerIF;
import com.lannotia.vaultletsuite.BouncingBoxPanel;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.rpc.KSoapUserMgrServiceProxy;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.NewAccountCreationIF;
import com.britelio.vaultletsuite.vsmgr.j2se.utils.VirtualKeyboardDialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class NewAccountWizardJFrame extends VaultletSuiteJFrame implements BouncingBoxCallerIF {
	ResourceBundle bundle = ResourceBundle.getBundle("NewAccountWizardBundle");
	private BouncingBoxPanel bouncingBoxPanel = null;
	private boolean busy4 = false;
	private boolean creatingAccount = false;
	boolean accountCreated = false;	
	boolean emailVerified = false;
	private boolean emailVerified2 = false;
	private boolean accountSetupDone = false;
	private boolean bothKeysStored = false;
	private boolean cancelled = false;
	private boolean askedConfirm = false;
	private File keyFile = null;	
	private int bouncingBoxSpeed = 3;	
	boolean debugEnabled = true;
	private String internalDomain = null;
	private boolean creating = false;
	/**
	 * Also used as a handshake in doCancel: it is cleared before the cancellation report and
	 * waited on until it is true again.
	 */
	boolean firstStep = true;
	private String lastErrorMessage = null;
	private int creationPath = 0;
	int defaultPathIndex = 1;
	int firstPanelIndex = 0; 
	int horizontalInset = 16;
	int maxKeyBits = 16;
	/**
	 * Page index. doNext can advance it by 1, 2 or 4, and doBack steps back by 1.
	 */
	private int currentPage = 0;
	/**
	 * pageCount sets the size of all three per-page arrays, so they share the same indexes as
	 * currentPage.
	 */
	private JPanel[] stepPanels = new JPanel[pageCount];
	private String[] stepTitles = new String[pageCount];
	private GridBagConstraints panelConstraints = null;
	private boolean[] pageVisited = new boolean[pageCount];
	private ThreadedKeyGenerator keyGeneratorThread = null;
	ProgressDialog progressDialog2 = null;
    KSoapUserMgrServiceProxy userMgrProxy;
    SecureRandom random;
	private VaultletSuiteMgr suiteMgr = null;
	BasicServicesMgr servicesMgr = null;
	private NewAccountCreationIF accountCreationCallback = null;
	private JButton backButton;
	private JButton finishButton;
	JButton nextButton;
	private JButton checkNameButton;
	private JButton exportPromptButton;
	private JComboBox eulaAgreementCombo;	
	private JComboBox computerTypeCombo;
	private JComboBox convenienceSecurityCombo;	
	private JLabel passphraseLengthLabel;
	private JLabel exportEligibilityLabel;
	private JLabel firstNameLabel;
	private JLabel lastNameLabel;
	private JLabel accountNameLabel;
	private JLabel label13;
	private JLabel label14;
	private JLabel label15;
	private JLabel label16;
	private JLabel convenienceVsSecurityLabel;
	private JLabel summaryVaultletMailLabel;
	JPanel bouncyStepPanel;
	private JPanel sidePanel;
	private JProgressBar passphraseLengthBar;
	private JProgressBar keyProgressBar;
	JRadioButton accountTypePersonalRadio;
	JRadioButton accountTypeBusinessRadio;
	JRadioButton handsOnRadio;
	JRadioButton quickestStartRadio;
	JRadioButton agreeRadio;
	JPasswordField passphraseField;
	JPasswordField confirmPasswordField;
	JTextField externalEmailField;
	JTextField firstNameField; 
	JTextField lastNameField;
	JTextField accountNameField;	
	JPasswordField adminPasswordField;
	JPasswordField adminConfirmField;
	private JTextField ccExpirationField; 

	private boolean isEulaAgreed() {
        // Agreement counts when index 1 is selected, or always when the export prompt is disabled.
        boolean agreed = false;
        if (eulaAgreementCombo.getSelectedIndex() == 1 || !servicesMgr.isExportPromptEnabled())
            agreed = true;
		return agreed;
	}

	private boolean isStartOptionChosen() {
		boolean enabled = false;
		if (quickestStartRadio.isSelected() || agreeRadio.isSelected())
			enabled = true;		
        return enabled;
	}

	final void doNext() {
		if (currentPage == 0)
       		sidePanel.setVisible(false);
        if ((currentPage == 0) && (handsOnRadio.isSelected() || isStartOptionChosen())) {
        	// Jumps straight from the opening page to page 4, since line 170 adds one more step (0
        	// + 3 + 1 = 4). Key generation starts here at minimum priority so it runs behind the
        	// UI while the account details are entered.
        	currentPage += 3;
        	nextButton.setEnabled(true);
        	backButton.setEnabled(false);
        	keyGeneratorThread = new ThreadedKeyGenerator(this, this);
            keyGeneratorThread.setPriority(Thread.MIN_PRIORITY);
            keyGeneratorThread.start();
        } else if ((currentPage == 4) && !emailVerified2) {        	
            hideProgressLater();
            // The result is kept in emailVerified2, so once creation succeeds, later visits to
            // page 4 skip it. On failure the method returns early and the wizard stays on page 4.
            emailVerified2 = createNewAccount();
    		if (!emailVerified2)
    			return;
    		// After creation the name and passphrase controls are locked so the shown values stay
    		// the ones the account was created with.
    		firstNameLabel.setEnabled(false);
            lastNameLabel.setEnabled(false);
            accountNameLabel.setEnabled(false);
            label13.setEnabled(false);
            label14.setEnabled(false);
            passphraseLengthLabel.setEnabled(false);
            firstNameField.setEnabled(false);
            lastNameField.setEnabled(false);
            accountNameField.setEnabled(false);
            passphraseField.setEnabled(false);
            confirmPasswordField.setEnabled(false);
            passphraseLengthBar.setEnabled(false);
        } else if (currentPage == 7) {
    		// With local storage the subscription must exist before keys are stored. A false
    		// result from any step below keeps the wizard on page 7.
    		if (!accountSetupDone
    				&& isLocalStorageSelected()) {    			
    			if (!createSubscription())
    				return;
    		}
			// Index 1 of the convenience/security combo takes the same branch as server storage.
			// setSecurityChoiceEnabled(false) forces that index.
			if (isServerStorageSelected()
					|| convenienceSecurityCombo.getSelectedIndex() == 1) {
				if (!storeAccountKeys(true))
					return;
				nextButton.setEnabled(true);
			} else {	
				if (isPrimaryPassphraseSelected()) {
					if (!storeAccountKeys(false))
						return;
				}
			}
		} else if (currentPage == 1) {
			// Together with line 170 this skips page 2, so Next on page 1 always lands on page 3.
			currentPage++;
		}
		currentPage++;
		// on the last step only the finish button stays active
		if (currentPage == (stepPanels.length - 1)) { 
            nextButton.setEnabled(false);
			finishButton.requestFocus();
        } else
            nextButton.setEnabled(pageVisited[currentPage]);		 		
		// Back is offered only past page 3 and only for business accounts. The earlier pages set
		// up key generation and account creation.
		if ((currentPage > 3) && accountTypeBusinessRadio.isSelected()) {
        	backButton.setEnabled(true);
        } else 
        	backButton.setEnabled(false);
        updateStepCaption();
        showCurrentStep(); 
	}
	
	final void doBack() {
		currentPage--;
		if (currentPage > 3)
        	backButton.setEnabled(true);
        else
        	backButton.setEnabled(false);
		// after going back, moving forward again is always allowed
		nextButton.setEnabled(true);
        updateStepCaption();
        showCurrentStep(); 
	}

    public final void onDigestComplete(final byte[] digest) {
    	nextButton.setEnabled(true);
    	backButton.setEnabled(false);
    	// The digest is added as seed material before the new generator thread starts. doNext then
    	// runs as if Next had been pressed.
    	random.setSeed(digest);
    	// keyGeneratorThread holds only the most recently started thread.
    	keyGeneratorThread = new ThreadedKeyGenerator(this, this);
    	keyGeneratorThread.setPriority(Thread.MIN_PRIORITY);
    	keyGeneratorThread.start();
    	doNext();
    }
    
	final void doFinish() {
		if (debugEnabled)
			System.out.println("doFinish() called...");
		// If the callback throws, dispose() is skipped and the frame stays hidden.
		try {
			// Hidden before the callback runs, so whatever the callback opens is not covered by
			// the wizard.
			setVisible(false);
			if (accountCreationCallback != null) {
				accountCreationCallback.accountCreated(userMgrProxy.getCurrentUser().getAccountName(), 
					new String(passphraseField.getPassword()), userMgrProxy.getCurrentUser().getAccountId());
			}
			dispose();
		} catch (Exception e) {
			if (debugEnabled)
				System.out.println("Unable to doFinish(): " + e.getMessage());
		}
	}
	
    final void doCancel() {
	    if (debugEnabled)
      		System.out.println("doCancel(" + currentPage + ") called...");
		StringBuffer messageStringBuf; 
		messageStringBuf = new StringBuffer(128);
        messageStringBuf.append(BasicServicesMgr.getHtmlParagraphOpen());
		if (currentPage == 1) {
			messageStringBuf.append(bundle.getString("confirm.cancelation.msg.step.1"));
			messageStringBuf.append("<br><br>");
		} else if (currentPage == 3) {
			messageStringBuf.append(bundle.getString("confirm.cancelation.msg.step.3"));
			messageStringBuf.append("<br><br>");
      	} else if (currentPage == 4) {
			messageStringBuf.append(bundle.getString("confirm.cancelation.msg.step.4"));
			messageStringBuf.append("<br><br>");
		} else if (currentPage == 5) {
			messageStringBuf.append(bundle.getString("confirm.cancelation.msg.step.5"));
			messageStringBuf.append("<br><br>");
		} else if (currentPage == 7) {
			messageStringBuf.append(bundle.getString("confirm.cancelation.msg.step.7"));
			messageStringBuf.append("<br><br>");
		} else if (currentPage == 8) {
			messageStringBuf.append(bundle.getString("confirm.cancelation.msg.step.8"));
			messageStringBuf.append("<br><br>");
		}
		messageStringBuf.append(bundle.getString("confirm.cancelation.msg"));
		messageStringBuf.append("</p></html>");
		if (confirmWithDefault(messageStringBuf.toString(),
				bundle.getString("confirm.cancelation.title"), 
				JOptionPane.YES_OPTION,
				true)) {
			showWaitCursor();
			// firstStep is cleared before the report is sent. The loop below waits for it to turn
			// true again.
			firstStep = false;
			// report the cancellation through the drop box
			if (currentPage > 0) {
				String subj = "NUWizard CANCELLATION [" + accountNameField.getText().trim() + "] email ["
					+ externalEmailField.getText().trim() + "] account creation";
				sendDropBoxMessage(this, subj, "They canceled here [" + stepTitles[currentPage]
					+ "] using language [" + Locale.getDefault().getLanguage() + "]" + " language ["
					+ Locale.getDefault().getLanguage() + "]" + " country ["
					+ Locale.getDefault().getCountry() + "]"
					, servicesMgr.getNotificationAddress());
				// wait until it completes before disposing of ourself
				long tmpLong1 = System.currentTimeMillis();
				// Polls every 250 ms and gives up after 15000 ms, which is about 60 checks. An
				// interrupt only ends one sleep. The elapsed-time check in finally still runs.
				while (!firstStep) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException ignore) {
					} finally {
						long tmpLong2 = System.currentTimeMillis() - tmpLong1;
						if (tmpLong2 > 15000)
							break; // don't wait forever
					}
				}
			}
			showDefaultCursor();
			setVisible(false);
			if (accountCreationCallback != null) {
				suiteMgr.accountCreationCanceled();
			}
			dispose();
        }
        // else nothing needs to be done, they don't want to cancel
	}

	final void setSecurityChoiceEnabled(final boolean newState) {
		convenienceSecurityCombo.setEnabled(newState);
		convenienceVsSecurityLabel.setEnabled(newState);
		if (newState) {
			convenienceSecurityCombo.setToolTipText("");
			convenienceVsSecurityLabel.setToolTipText("");
			// Enabling resets the choice to index 0. Disabling forces index 1 and explains why in
			// the tooltip.
			convenienceSecurityCombo.setSelectedIndex(0);
		} else {	
			String toolTipText = bundle.getString(
			"disabled.security.vs.convenience.toggle.is.for.subscribers.text"); 
			convenienceSecurityCombo.setToolTipText(toolTipText);
			convenienceVsSecurityLabel.setToolTipText(toolTipText);
			convenienceSecurityCombo.setSelectedIndex(1);
		}
	}

	final void updatePassphraseStrength() {
		passphraseLengthBar.setValue(passphraseField.getPassword().length);
		Object[] values = { new Integer(passphraseField.getPassword().length) };
	    // Three bands. Lengths of 128 or more are too long, lengths from horizontalInset up to 127
	    // are acceptable, and anything shorter is too short. With the primary passphrase the
	    // minimum is 16, so 15 characters are too short and 16 are acceptable. The confirm field
	    // is usable only in the acceptable band.
	    if (passphraseField.getPassword().length >= 128) {
			setStatus(MessageFormat.format(bundle.getString(
				"passphrase.length.too.long.msg"), values));
			passphraseLengthBar.setForeground(VaultletSuiteVars.colorOrange);
			passphraseLengthBar.setString(MessageFormat.format(
                bundle.getString("passphrase.length.too.long.msg"), values));
			confirmPasswordField.setEnabled(false);
			label14.setEnabled(false);
		} else if (passphraseField.getPassword().length >= horizontalInset) {
			setStatus(MessageFormat.format(bundle.getString(
				"passphrase.length.acceptable.msg"), values));
			passphraseLengthBar.setForeground(VaultletSuiteVars.colorNavy);
			passphraseLengthBar.setString(MessageFormat.format(
                bundle.getString("passphrase.length.acceptable.msg"), values));
			confirmPasswordField.setEnabled(true);
			label14.setEnabled(true);
			checkNameButton.setEnabled(true);			
		} else {
			setStatus(MessageFormat.format(bundle.getString(
				"passphrase.length.too.short.msg"), values));
			passphraseLengthBar.setForeground(VaultletSuiteVars.colorOrange);
			passphraseLengthBar.setString(MessageFormat.format(
                bundle.getString("passphrase.length.too.short.msg"), values));
			confirmPasswordField.setEnabled(false);
			label14.setEnabled(false);
			checkNameButton.setEnabled(false);			
		}
	}

	final void updateMinimumPassphraseLengths() {
		// horizontalInset is the minimum for the main passphrase and maxKeyBits the minimum for
		// the private-key passphrase: 16 each with the primary passphrase, 8 otherwise. The
		// strength checks read these fields, so call this before them.
		if (isPrimaryPassphraseSelected()) {
			horizontalInset = 16;
			maxKeyBits = 16;
		} else {
			horizontalInset = 8;
			maxKeyBits = 8;
		}
	}
	
	final void updateEulaControls() {
		eulaAgreementCombo.setEnabled(isDedicatedComputerSelected());
		exportEligibilityLabel.setEnabled(isDedicatedComputerSelected());		
		// Next needs both agreement and a dedicated computer. Focus moves to whichever control
		// still blocks it.
		if (isEulaAgreed() && isDedicatedComputerSelected()) { 
			nextButton.setEnabled(true);
			nextButton.requestFocus();
		} else {
			nextButton.setEnabled(false);
			if (!isEulaAgreed() && isDedicatedComputerSelected()) {
				eulaAgreementCombo.requestFocus();
			} else if (!isEulaAgreed() && !isDedicatedComputerSelected()) {
				computerTypeCombo.requestFocus();
			}
		}
	}

	final void updatePrivateKeyStrength() {
		keyProgressBar.setValue(adminPasswordField.getPassword().length);
		Object[] values = { new Integer(adminPasswordField.getPassword().length) };
	    // Same bands as updatePassphraseStrength, but using maxKeyBits as the minimum.
	    if (adminPasswordField.getPassword().length >= 128) {
			setStatus(MessageFormat.format(bundle.getString(
				"private.key.passphrase.length.too.long.msg"), values));
			keyProgressBar.setForeground(VaultletSuiteVars.colorOrange);
			keyProgressBar.setString(MessageFormat.format(
				bundle.getString("private.key.passphrase.length.too.long.msg"),
				values));
			adminConfirmField.setEnabled(false);
			label15.setEnabled(false);
			exportPromptButton.setEnabled(false);
		} else if (adminPasswordField.getPassword().length >= maxKeyBits) {
			setStatus(MessageFormat.format(bundle.getString(
				"private.key.passphrase.length.acceptable.msg"), values));
			keyProgressBar.setForeground(VaultletSuiteVars.colorNavy);
			keyProgressBar.setString(MessageFormat.format(
				bundle.getString("private.key.passphrase.length.acceptable.msg"),
				values));
			adminConfirmField.setEnabled(true);
			label16.setEnabled(true);
			exportPromptButton.setEnabled(true);
		} else {
			setStatus(MessageFormat.format(bundle.getString(
				"private.key.passphrase.length.too.short.msg"), values));
			keyProgressBar.setForeground(VaultletSuiteVars.colorOrange);
			keyProgressBar.setString(MessageFormat.format(
				bundle.getString("private.key.passphrase.length.too.short.msg"),
				values));
			adminConfirmField.setEnabled(false);
			label16.setEnabled(false);
			exportPromptButton.setEnabled(false);
		}
	}
	    
	final void checkPrivateKeyPassphrases() {
		// The length test only short-circuits; Arrays.equals alone decides equality. No minimum
		// length is checked here, because the confirm field is enabled only after the length check
		// passes.
		if (adminPasswordField.getPassword().length == adminConfirmField.getPassword().length) {
			if (Arrays.equals(adminPasswordField.getPassword(), adminConfirmField.getPassword())) {
				setStatus(bundle.getString("passphrases.match.msg"));
				keyProgressBar.setForeground(VaultletSuiteVars.colorNavy);
				keyProgressBar.setString(bundle.getString("passphrases.match.msg"));
				nextButton.setEnabled(true);			
			} else {
				setStatus(bundle.getString("passphrases.dont.match.msg"));
				keyProgressBar.setForeground(VaultletSuiteVars.colorOrange);
				keyProgressBar.setString(bundle.getString("passphrases.dont.match.msg"));
				nextButton.setEnabled(false);
			}						
		} else {
			setStatus(bundle.getString("passphrases.dont.match.msg"));
			keyProgressBar.setForeground(VaultletSuiteVars.colorOrange);
			keyProgressBar.setString(bundle.getString("passphrases.dont.match.msg"));
			nextButton.setEnabled(false);
		}
	}

	final void checkPassphrases() {
		// A match only enables Next. Two empty fields count as a match.
		if (passphraseField.getPassword().length == confirmPasswordField.getPassword().length) {
			if (Arrays.equals(passphraseField.getPassword(), confirmPasswordField.getPassword())) {
				passphraseLengthBar.setForeground(VaultletSuiteVars.colorNavy);
				passphraseLengthBar.setString(bundle.getString("passphrases.match.msg"));
				setStatus(bundle.getString("passphrases.match.msg"));		
				nextButton.setEnabled(true);
			} else {
				passphraseLengthBar.setForeground(VaultletSuiteVars.colorOrange);
				passphraseLengthBar.setString(bundle.getString("passphrases.dont.match.msg"));
				setStatus(bundle.getString("passphrases.dont.match.msg"));		
				nextButton.setEnabled(false);
			}						
		} else {		
			passphraseLengthBar.setForeground(VaultletSuiteVars.colorOrange);
			passphraseLengthBar.setString(bundle.getString("passphrases.dont.match.msg"));		
			setStatus(bundle.getString("passphrases.dont.match.msg"));		
			nextButton.setEnabled(false);
		}
	}

	private void openVirtualKeyboard(JPasswordField passField) {
		VirtualKeyboardDialog virtualKeyboardDialog = new VirtualKeyboardDialog(this, true);
		Dimension screenDimension = getScreenDimension();
		// Centres the 700x480 dialog on screen. A 1280x800 screen gives x = 640 - 350 = 290 and y
		// = 400 - 240 = 160.
		int x = screenDimension.width / 2 - 350;
		int y = screenDimension.height / 2 - 240;
		virtualKeyboardDialog.setDebug(debugEnabled);
		virtualKeyboardDialog.setTitle(ResourceBundle.getBundle("TxikiLibGUIBundle").
			getString("virtual.keyboard.title"));
		virtualKeyboardDialog.setSize(700, 480);
		virtualKeyboardDialog.setLocation(x, y);        
		virtualKeyboardDialog.setVisible(true);
		if (!virtualKeyboardDialog.wasCanceled()) {
			passField.setText(new String(virtualKeyboardDialog.applyOrientation()));
            // Fields are compared by identity, and the matching indicator is refreshed as typing
            // into the field would.
            if (passField == passphraseField) {
                updatePassphraseStrength();         
            } else if (passField == adminPasswordField) {
                updatePrivateKeyStrength();                     
            } else if (passField == confirmPasswordField) {
                checkPassphrases();     
            } else if (passField == adminConfirmField) {
                checkPrivateKeyPassphrases();
            }
        }
        // Runs on both the accept and cancel paths before the dialog is disposed.
        virtualKeyboardDialog.initLayout();        
        virtualKeyboardDialog.dispose();
	}

	private void showKeyGenerationProgress() {
		progressDialog2 = new ProgressDialog(this, true);
		progressDialog2.setTitle(bundle.getString("keypair.generation.progress.dialog.title"));
		progressDialog2.setIndeterminateProgress(true);
		progressDialog2.setStatus(bundle.getString("keypair.generation.progress.dialog.msg"));
		progressDialog2.setPercentage(50);
		progressDialog2.setSize(300, 80);
		progressDialog2.setCancelButtonVisible(true);
		progressDialog2.updateLayout();
		Point dlgPoint = getLocation();
		// Centres the dialog over this frame rather than the screen.
		int diffX = (getWidth() - progressDialog2.getWidth()) / 2;
		int diffY = (getHeight() - progressDialog2.getHeight()) / 2;
		progressDialog2.setLocation(dlgPoint.x + diffX, dlgPoint.y + diffY);
		// Once accountCreated is set, including by killKeyGeneratorThread, the dialog is never
		// shown again.
		if (!accountCreated) {
			progressDialog2.setVisible(true);
			if (progressDialog2.wasCanceled()) {		
				if (confirmWithDefault(
						bundle.getString("keypair.generation.cancelation.confirmation.msg"), 
						bundle.getString("keypair.generation.cancelation.confirmation.title"),
						JOptionPane.YES_OPTION, true)) {
					killKeyGeneratorThread();
					showInformation(bundle.getString("key.pair.generation.failed.msg"), 
						bundle.getString("key.pair.generation.failed.title"));
				} else {
					// Declining the cancellation reopens the dialog recursively, so each decline
					// adds one call level.
					showKeyGenerationProgress();
				}				
			}
		}
	}
	
	final void showNonProfitLicense() {
		Object[] values = { servicesMgr.getSubscriptionsAddress() };
		showInformation(MessageFormat.format(bundle.getString("non.profit.free.license.explanation.msg"), 
				values), 
			bundle.getString("non.profit.free.license.explanation.title"));
	}

	final void showPromoCodeExplanation() {
		showInformation(VaultletSuiteUtils.buildLocalizedText("promotional.code.explanation.msg.count",
			"promotional.code.explanation.msg.", bundle, BasicServicesMgr.getHtmlParagraphOpen()),
			bundle.getString("promotional.code.explanation.title"));
		ccExpirationField.requestFocus();
	}

	private void killKeyGeneratorThread() {
    	if (debugEnabled)
      		System.out.println("killKeyGeneratorThread() called...");
		// Acts only while the thread reports running. Only the reference is dropped and the flags
		// are set; nothing is called on the thread itself.
		if (keyGeneratorThread != null && keyGeneratorThread.getRunning()) {
    		try {
				// Setting accountCreated keeps showKeyGenerationProgress from reopening the
				// dialog.
				accountCreated = true;
    			emailVerified = false;
				keyGeneratorThread = null;
    		} catch (Exception e) {
				if (debugEnabled)
    			    System.out.println("Exception null'ing keygen thread [" + e.getMessage() + "]");
    		}
    	}
	}

	private void sendDropBoxMessage(NewAccountWizardJFrame nuWizMgr, String subject, String msgTxt,
		String toAddy) {
		if (debugEnabled)
			System.out.println("beginThreadedDropBoxSend() called...");
		// The report goes out on its own minimum-priority thread so the UI is not blocked while it
		// is sent.
		ThreadDropBoxSender thrADrp = new ThreadDropBoxSender(this, nuWizMgr, subject, msgTxt, toAddy,
			"", "");
		thrADrp.setPriority(Thread.MIN_PRIORITY);
		thrADrp.start();
	}

	static void quickestStartRadioActionPerformed(NewAccountWizardJFrame frame, ActionEvent evt) {
		frame.quickestStartRadio.setSelected(true);
		frame.selectHandsOnPath(false);
		frame.nextButton.requestFocus();
	}

	static void handsOnRadioActionPerformed(NewAccountWizardJFrame frame, ActionEvent evt) {
		frame.handsOnRadio.setSelected(true);
		frame.selectHandsOnPath(true);
		frame.nextButton.requestFocus();
	}

	static void accountTypePersonalRadioActionPerformed(NewAccountWizardJFrame frame, ActionEvent evt) {
		frame.nextButton.requestFocus();
	}

	static void accountTypeBusinessRadioActionPerformed(NewAccountWizardJFrame frame, ActionEvent evt) {
		frame.nextButton.requestFocus();
	}

	static void agreeRadioActionPerformed(NewAccountWizardJFrame frame, ActionEvent evt) {
		frame.nextButton.requestFocus();
	}

	static void quickestStartLabelMouseClicked(NewAccountWizardJFrame frame, MouseEvent evt) {
		frame.quickestStartRadio.setSelected(true);
		// Clicking the label also selects agreeRadio, which satisfies isStartOptionChosen for the
		// jump in doNext.
		frame.agreeRadio.setSelected(true);
		frame.nextButton.requestFocus();
		frame.selectHandsOnPath(false);
	}

	static void quickestStartLabelMouseEntered(NewAccountWizardJFrame frame, MouseEvent evt) {
		highlightLabel(frame.bouncyStepPanel, (JLabel) evt.getSource(), true, VaultletSuiteVars.colorOrange);
	}

	static void stepLabelMouseExited(NewAccountWizardJFrame frame, MouseEvent evt) {
		highlightLabel(frame.bouncyStepPanel, (JLabel) evt.getSource(), false, null);
	}

	static void handsOnLabelMouseClicked(NewAccountWizardJFrame frame, MouseEvent evt) {
		frame.handsOnRadio.setSelected(true);
		// Clicking the label also defaults the account type to personal, which keeps Back disabled
		// later in the wizard.
		frame.accountTypePersonalRadio.setSelected(true);
		frame.nextButton.requestFocus();
		frame.selectHandsOnPath(true);
	}

	static void handsOnLabelMouseEntered(NewAccountWizardJFrame frame, MouseEvent evt) {
		highlightLabel(frame.bouncyStepPanel, (JLabel) evt.getSource(), true, VaultletSuiteVars.colorOrange);
	}
}
