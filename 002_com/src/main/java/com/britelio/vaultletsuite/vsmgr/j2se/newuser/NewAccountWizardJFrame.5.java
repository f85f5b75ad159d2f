package com.britelio.vaultletsuite.vsmgr.j2se.newuser;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.digests.DigestUtils;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.wipers.StringWiper;
import com.lannotia.usermgr.ejb.interfaces.KeyPairData;
import com.lannotia.vaultletsuite.BouncingBoxCallerIF;
import com.lannotia.vaultletsuite.BouncingBoxPanel;
import com.lannotia.vaultletsuite.VSProperties;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.exceptions.DuplicateAccountException;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.rpc.KSoapUserMgrServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.UTFDataFormatException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.bouncycastle.util.encoders.Base64;

public class NewAccountWizardJFrame extends VaultletSuiteJFrame implements BouncingBoxCallerIF {
    ResourceBundle bundle = ResourceBundle.getBundle("NewAccountWizardBundle");//$NON-NLS-1$
	private BouncingBoxPanel	bouncingBoxPanel	= null;

	private boolean missingEmailWarned = false;
	private boolean creatingAccount = false;
	boolean accountCreated = false;
	boolean emailVerified = false;
	private boolean emailVerified2 = false;
	private boolean accountSetupDone = false;
	private boolean privateKeyOnServer = false;
	private boolean bothKeysStored = false;
	private boolean privateKeyStoredLocally = false;
	private File keyFile = null;

	boolean debugEnabled = true;

	private String	internalDomain			= null;

	private boolean creating		= false;
	private String	passphraseHash	= null;

	private int creationPath = 0;

	private String[] stepTitles = new String[pageCount];
	private GridBagConstraints panelConstraints = null;

	RSAPrivateKeyIF privateKey = null;
	RSAPublicKeyIF publicKey = null;

	KSoapUserMgrServiceProxy userMgrProxy;

	private VaultletSuiteMgr		suiteMgr				= null;
	BasicServicesMgr				servicesMgr				= null;

	private String		languageCode	= "en";//$NON-NLS-1$
	private File logFile = null;

	private JButton cancelButton;
	private JButton finishButton;
	private JButton finishButton2;
	private JComboBox accountTypeCombo;
	private JComboBox passphraseLengthCombo;
	private JComboBox computerTypeCombo;
	JComboBox paymentTypeCombo;
	private JComboBox convenienceSecurityCombo;
	private JComboBox subscriptionPeriodCombo;
	private JLabel archivesLabel;
	private JLabel drivesLabel;
	private JLabel summarySubscriptionPeriodLabel;
	private JPanel buttonPanel;
	private JPanel sidePanel;
	JRadioButton accountTypeBusinessRadio;
	JPasswordField passphraseField;
	JPasswordField confirmPasswordField;
	JTextField externalEmailField;
	JTextField firstNameField;
	JTextField lastNameField;
	JTextField accountNameField;
	JPasswordField adminPasswordField;

	/**
	 * Encrypts the new private key with the chosen passphrase, stores the key pair on the
	 * server and, for business accounts, asks for the local archives directory and may move
	 * the private key from the server into a local file.
	 */
	private boolean storeAccountKeys(boolean keepPrivateKeyOnServer) {
		setEnabled(false);
		showWaitCursor();
		servicesMgr.initUserAttributes();

		if (accountCreated && emailVerified) {
			try {
				setEnabled(false);
				showWaitCursor();

				if (isPrimaryPassphraseSelected()) {
					String primPass = new String(adminPasswordField.getPassword());
					privateKey.setPassphrase(primPass.getBytes("UTF8"));//$NON-NLS-1$

					try {
						StringWiper.zeroThisString(primPass);
					} catch (IllegalAccessException iae) {
						if (debugEnabled) System.out.println("Unable to wipe String [" + iae.getMessage() + "]");//$NON-NLS-1$  //$NON-NLS-2$
					}
				} else {
					String	secPass = new String(passphraseField.getPassword());
					privateKey.setPassphrase(secPass.getBytes("UTF8"));//$NON-NLS-1$

					try {
						StringWiper.zeroThisString(secPass);
					} catch (IllegalAccessException iae) {
						if (debugEnabled) System.out.println("Unable to wipe String [" + iae.getMessage() + "]");//$NON-NLS-1$  //$NON-NLS-2$
					}
				}

				if (debugEnabled) System.out.println("encrypting private key...");//$NON-NLS-1$

				privateKey.encryptPrivateKey();

				if (debugEnabled) System.out.println("encrypting private key... FINISHED!");//$NON-NLS-1$

				KeyPairData	keyPairData	= new KeyPairData();
				keyPairData.setKeyVersion(publicKey.getKeyVersion());
				keyPairData.setPublicKeyFingerprint(publicKey.getFingerprint());
				keyPairData.setPublicKey(publicKey.serializePublicKey());
				keyPairData.setPrivateKey(new String(
					Base64.encode(
						privateKey.getEncryptedPrivateKey
						()), "UTF8"));
				keyPairData.setPrivateKeyFingerprint(privateKey.getFingerprint());
				keyPairData.setValid(true);

				if (debugEnabled) System.out.println("stashing both keys on server...");//$NON-NLS-1$

				keyPairData.setId(userMgrProxy.insertNewKeyPair(keyPairData));

				if (debugEnabled) System.out.println("stashing both keys on server... Done!");//$NON-NLS-1$

				privateKeyOnServer = true;
				bothKeysStored = true;

				servicesMgr.initUserAttributes();

				// 900: security over convenience, 905: account is new, 906: account creation finished
				servicesMgr.setStringPreference(900,9, Boolean.valueOf(isPrimaryPassphraseSelected()).toString());//$NON-NLS-1$
				servicesMgr.setBooleanPreference(905,9, true);//$NON-NLS-1$
				servicesMgr.setBooleanPreference(906,9,false);//$NON-NLS-1$

				VSProperties vsProperties = VaultletSuiteUtils.loadSuiteProperties(userMgrProxy.getUserAccount(),
					internalDomain
					);
				servicesMgr.setVsProperties(vsProperties);

				if (!accountTypeBusinessRadio.isSelected()) {
					if (usesLocalDrives()) {
						vsProperties.setAndSave("users.caching.strategy", "persistent", false);//$NON-NLS-1$ //$NON-NLS-2$
						vsProperties.setAndSave("users.computer.type", "main", false);//$NON-NLS-1$ //$NON-NLS-2$
						vsProperties.setAndSave("users.archives.strategy", "no.removable.drives", false);//$NON-NLS-1$ //$NON-NLS-2$
						String suiteHome = VaultletSuiteUtils.getUsersVaultletSuiteHome(userMgrProxy.getUserAccount(), internalDomain);
						vsProperties.setAndSave("users.vaultletsuite.archives.home", suiteHome, false);//$NON-NLS-1$
						vsProperties.setAndSave("users.vaultletsuite.home", suiteHome, true);//$NON-NLS-1$
						servicesMgr.setVsProperties(vsProperties);
					}
					return true;
				}

				// Business accounts: ask for the archives directory until it is usable
				// or the user gives up.
				boolean archivesAccessChecked = false;
				while (true) {
					if (archivesAccessChecked) {
						if (!keepPrivateKeyOnServer) {
							try {
								String keyFilePath = VaultletSuiteUtils.buildKeyFilePath(servicesMgr.choosePrivateKeyDirectory(),
									userMgrProxy.getUserAccount(), keyPairData.getId());
								keyFile = new File(keyFilePath);
								if (debugEnabled) System.out.println("privateKeyFile [" + keyFile.getAbsolutePath() + "]");//$NON-NLS-1$ //$NON-NLS-2$
								IOUtil.writeBytesToFile(keyFile, privateKey.getEncryptedPrivateKey(), true);
								userMgrProxy.deletePrivateKey();
								privateKeyStoredLocally = true;
								privateKeyOnServer = false;
							} catch (OperationCanceledException oce) {
								setEnabled(true);
								showDefaultCursor();
								showInformation(
									bundle.getString("local.private.key.storage.cancelation.msg"), //$NON-NLS-1$
									bundle.getString("local.private.key.storage.cancelation.title") //$NON-NLS-1$
								);
								return true;
							}
						} else {
							privateKeyOnServer = true;
						}
						setEnabled(true);
						showDefaultCursor();
						servicesMgr.setBooleanPreference(905,9,false);//$NON-NLS-1$
						servicesMgr.setBooleanPreference(906,9,true);//$NON-NLS-1$
						return true;
					}

					File archivesDir;
					try {
						String archivesRoot = servicesMgr.chooseArchivesDirectory();
						archivesDir = new File(archivesRoot);
					} catch (OperationCanceledException oce) {
						setEnabled(true);
						showDefaultCursor();

						if (!confirmWithDefault(
							bundle.getString("local.user.archives.directory.cancelation.confirmation.msg"), //$NON-NLS-1$
							bundle.getString("local.user.archives.directory.cancelation.confirmation.title"), //$NON-NLS-1$
							1,true) ) {
							throw oce;
						}
						setEnabled(false);
						showWaitCursor();
						continue;
					}

					if (servicesMgr.canUseArchives()) archivesAccessChecked = archivesDir.exists();
					else archivesAccessChecked = true;

					if (!archivesAccessChecked) {
						setEnabled(true);
						showDefaultCursor();

						if (confirmWithDefault(
							bundle.getString("local.user.archives.directory.configuration.problems.msg"), //$NON-NLS-1$
							bundle.getString("local.user.archives.directory.configuration.problems.title"), //$NON-NLS-1$
							1,true) ) {
							setEnabled(false);
							showWaitCursor();
							continue;
						}

						if (!keepPrivateKeyOnServer) {
							setEnabled(true);
							showDefaultCursor();

							showInformation(
								bundle.getString("local.private.key.storage.cancelation.msg"), //$NON-NLS-1$
								bundle.getString("local.private.key.storage.cancelation.title") //$NON-NLS-1$
							);
						}
						setEnabled(true);
						showDefaultCursor();
						return true;
					}
				}
			} catch (OperationCanceledException oce) {
				try {
					servicesMgr.
					setStringPreference(900,9, Boolean.valueOf(isPrimaryPassphraseSelected()).toString());//$NON-NLS-1$
					servicesMgr.setBooleanPreference(905,9,true);//$NON-NLS-1$
					servicesMgr.setBooleanPreference(906,9,false);//$NON-NLS-1$
				} catch (Exception ex) {
					if (debugEnabled) {
						System.out.println(
							"Unable to set newAccount = true in users persistent attributes file on server: " + ex.getMessage()); //$NON-NLS-1$
					}
				}
				setEnabled(true);
				showDefaultCursor();
				if (!keepPrivateKeyOnServer && !privateKeyStoredLocally) {
					showInformation(
						bundle.getString("local.private.key.storage.cancelation.msg"), //$NON-NLS-1$
						bundle.getString("local.private.key.storage.cancelation.title") //$NON-NLS-1$
					);
					return true;
				}
				showInformation(
					bundle.getString("local.user.archives.directory.cancelation.msg"), //$NON-NLS-1$
					bundle.getString("local.user.archives.directory.cancelation.title") //$NON-NLS-1$
				);
				return true;
			} catch (Exception ex) {
				setEnabled(true);
				showDefaultCursor();
				if (debugEnabled) {
					ex.printStackTrace();
				}
				showMessage(
					"Unable to store the keys for your new account: " + ex.getMessage(), //$NON-NLS-1$
					"Key Storage Problems"  //$NON-NLS-1$
				);
				return false;
			} finally {
				setEnabled(true);
				showDefaultCursor();
				if (debugEnabled) {
					System.out.println(
						"PREFS_PRIORITIZES_SECURITY_OVER_C0NVENIENCE [" + servicesMgr.getStringAttribute(900, "ATTRIBUTE NOT SET!") //$NON-NLS-1$ //$NON-NLS-2$
							+ "]"); //$NON-NLS-1$
					System.out.println(
						"USERS_ACCOUNT_IS_NEW [" + servicesMgr.getStringAttribute(905,"ATTRIBUTE NOT SET!") //$NON-NLS-1$ //$NON-NLS-2$
							+ "]"); //$NON-NLS-1$
					System.out.println(
						"USERS_ACCOUNT_CREATION_FINISHED_SUCCESSFULLY [" + servicesMgr.getStringAttribute(906, "ATTRIBUTE NOT SET!") //$NON-NLS-1$ //$NON-NLS-2$
							+ "]"); //$NON-NLS-1$
				}
			}
		}
		try {
			servicesMgr.
			setStringPreference(900,9, Boolean.valueOf(isPrimaryPassphraseSelected()).toString());//$NON-NLS-1$
			servicesMgr.setBooleanPreference(905,9,true);//$NON-NLS-1$
			servicesMgr.setBooleanPreference(906,9,false);//$NON-NLS-1$
		} catch (Exception ex) {
			if (debugEnabled) {
				System.out.println("Unable to set newAccount = true in users persistent attributes file on server: " + ex.getMessage()); //$NON-NLS-1$
			}
		}
		setEnabled(true);
		showDefaultCursor();
		return true;
	}

	private boolean createNewAccount() {
		setEnabled(false);
		showWaitCursor();
		accountNameField.setText(accountNameField.getText().trim().toLowerCase(Locale.ENGLISH));
		externalEmailField.setText(externalEmailField.getText().trim().toLowerCase(Locale.ENGLISH));
		firstNameField.setText(firstNameField.getText().trim());
		lastNameField.setText(lastNameField.getText().trim());

		if (externalEmailField.getText().length() > 0) {
			if (!VaultletMailUtils.isValidEmailAddress(externalEmailField.getText())) {
				setEnabled(true);
				showDefaultCursor();
				showMessage(
					bundle.getString("invalid.external.email.address.msg"), //$NON-NLS-1$
					bundle.getString("invalid.external.email.address.title") //$NON-NLS-1$
				);
				return false;
			}
			if (externalEmailField.getText().toLowerCase().endsWith(internalDomain.toLowerCase())) {
				setEnabled(true);
				showDefaultCursor();
				showMessage(
					bundle.getString("internal.email.address.invalid.for.secondary.address.msg"), //$NON-NLS-1$
					bundle.getString("invalid.external.email.address.title") //$NON-NLS-1$
				);
				externalEmailField.setText(""); //$NON-NLS-1$
				return false;
			}
		} else {
			setEnabled(true);
			showDefaultCursor();
			// Business accounts are asked only once to confirm a missing external address
			if (!missingEmailWarned) {
				if (accountTypeBusinessRadio.isSelected()) {
					missingEmailWarned = true;
					if (!confirmWithDefault(
						bundle.getString("missing.external.email.address.msg"), //$NON-NLS-1$
						bundle.getString("invalid.external.email.address.title"), //$NON-NLS-1$
						0,true)
						) {
						return false;
					}
				}
			}
		}

		VaultletSuiteUtils.setVerbose(debugEnabled);

		if (!VaultletSuiteUtils.isValidName(accountNameField.getText())) {
			setEnabled(true);
			showDefaultCursor();
			showMessage(bundle.getString("invalid.account.characters.msg"), //$NON-NLS-1$
				bundle.getString("invalid.account.characters.title")); //$NON-NLS-1$
			accountNameField.requestFocus();
			accountNameField.setCaretPosition(0);
			accountNameField.setSelectionStart(0);
			accountNameField.setSelectionEnd(accountNameField.getText().length());
			return false;
		}

		setEnabled(false);
		showWaitCursor();
		String passphrase = new String(passphraseField.getPassword());
		try {
			passphraseHash = new String(Base64.encode(DigestUtils.getMD5Hash(passphrase.getBytes("UTF8"))), //$NON-NLS-1$
				"UTF8"); //$NON-NLS-1$
			StringWiper.zeroThisString(passphrase);
		} catch (Exception medussa) {
			medussa.printStackTrace();
			setEnabled(true);
			showDefaultCursor();
			showMessage(bundle.getString("generic.account.creation.problems.msg") + medussa.getMessage(), //$NON-NLS-1$
				bundle.getString("generic.account.creation.problems.title")); //$NON-NLS-1$
			if (debugEnabled) {
				System.out.println("Unable to setup account creation process [" + medussa.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return false;
		}
		setEnabled(false);
		showWaitCursor();

		try {
			userMgrProxy.primeServerTimeCache(true);
		} catch (Exception ex) {
			if (debugEnabled) {
				ex.printStackTrace();
			}
			setEnabled(true);
			showDefaultCursor();
			showMessage(bundle.getString("generic.account.creation.problems.msg") + ex.getMessage(), //$NON-NLS-1$
				bundle.getString("generic.account.creation.problems.title")); //$NON-NLS-1$
			return false;
		}
		try {
			if (debugEnabled) {
				System.out.println("calling userMgrServiceProxy.createNewUserAccount()..."); //$NON-NLS-1$
				System.out.println("txt_preferredAccount.getText() [" + accountNameField.getText() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
				System.out.println("txt_nameFirst.getText() [" + firstNameField.getText() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
				System.out.println("txt_nameLast.getText() [" + lastNameField.getText() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
				System.out.println("txt_email.getText() [" + externalEmailField.getText() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			userMgrProxy.createUserAccount(accountNameField.getText(), firstNameField.getText(),
				lastNameField.getText(), externalEmailField.getText(), passphraseHash, languageCode, creating, true);
		} catch (DuplicateAccountException dae) {
			setEnabled(true);
			showDefaultCursor();
			showMessage(bundle.getString("duplicate.account.error.msg"), //$NON-NLS-1$
				bundle.getString("duplicate.account.error.title")); //$NON-NLS-1$
			accountNameField.requestFocus();
			accountNameField.setCaretPosition(0);
			accountNameField.setSelectionStart(0);
			accountNameField.setSelectionEnd(accountNameField.getText().length());
			return false;
		} catch (UTFDataFormatException utfdfe) {
			setEnabled(true);
			showDefaultCursor();
			if (servicesMgr.isProductionVersion()) {
				showMessage(bundle.getString("duplicate.account.verification.error.msg") //$NON-NLS-1$
					+ utfdfe.getMessage(),
					bundle.getString("duplicate.account.verification.error.title")); //$NON-NLS-1$
			} else {
				// Outside production builds the stack trace goes to the clipboard and into the message
				final String stackTraceMsg = IOUtil.getStackTrace(utfdfe);
				try {
					StringSelection ss = new StringSelection(
						stackTraceMsg
					);
					Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
				} catch (Exception e) {
					showMessage(bundle.getString("stacktrace.copy.error.msg"),  //$NON-NLS-1$
						bundle.getString("stacktrace.copy.error.title"));  //$NON-NLS-1$
				}

				Object[]  messageArgs = {stackTraceMsg};

				showMessage(MessageFormat.format(bundle.getString("duplicate.account.verification.error.msg.verbose"), //$NON-NLS-1$
					messageArgs),
					bundle.getString("duplicate.account.verification.error.title")); //$NON-NLS-1$
			}
			utfdfe.printStackTrace();
			if (debugEnabled) {
				System.out.println("Calling beginThreadedDropBoxSend()..."); //$NON-NLS-1$
			}
			sendDebugReport(
				this,
				"NUWizard [" + accountNameField.getText() + "] v[" + servicesMgr.getAppVersion() + " built " + servicesMgr.getAppBuild() + "] UTFDataFormatException when Creation New Account", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				buildDebugReport(utfdfe),
				servicesMgr.getBugsAddress()
			);
			if (debugEnabled) {
				System.out.println("Calling beginThreadedDropBoxSend()... Done!"); //$NON-NLS-1$
			}
			return false;
		} catch (Exception ex) {
			setEnabled(true);
			showDefaultCursor();
			showMessage(bundle.getString("duplicate.account.verification.error.msg") + ex.getMessage(), //$NON-NLS-1$
				bundle.getString("duplicate.account.verification.error.title")); //$NON-NLS-1$
			ex.printStackTrace();
			if (debugEnabled) {
				System.out.println("Calling beginThreadedDropBoxSend()..."); //$NON-NLS-1$
			}
			sendDebugReport(
				this,
				"NUWizard [" + accountNameField.getText() + "] [v" + servicesMgr.getAppVersion() + " built " + servicesMgr.getAppBuild()  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ "] Account Creation EXCEPTION", //$NON-NLS-1$
				buildDebugReport(ex),
				servicesMgr.getBugsAddress()
			);
			if (debugEnabled) {
				System.out.println("Calling beginThreadedDropBoxSend()... Done!"); //$NON-NLS-1$
			}
			return false;
		}

		try {
			String ipc = new String(passphraseField.getPassword());

			userMgrProxy.authenticate(accountNameField.getText(), ipc.getBytes("UTF8")); //$NON-NLS-1$

			try {
				StringWiper.zeroThisString(ipc);
			} catch (IllegalAccessException iae) {
				if (debugEnabled) {
					System.out.println("Unable to wipe String [" + iae.getMessage() + "]"); //$NON-NLS-1$  //$NON-NLS-2$
				}
			}
		} catch (Exception medussa) {
			if (debugEnabled) {
				medussa.printStackTrace();
			}
			setEnabled(true);
			showDefaultCursor();
			showDefaultCursor();
			showMessage(bundle.getString("account.creation.problems.msg") + medussa.getMessage(), //$NON-NLS-1$
				bundle.getString("account.creation.problems.title")); //$NON-NLS-1$
			sendDebugReport(
				this,
				"NUWizard [" + accountNameField.getText().trim() + "] [v" + servicesMgr.getAppVersion() + " built " + servicesMgr.getAppBuild() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ "] Initialization EXCEPTION *after* Creation ", //$NON-NLS-1$
				buildDebugReport(medussa),
				servicesMgr.getBugsAddress()
			);
			return false;
		}

		setEnabled(true);
		showDefaultCursor();

		return true;
	}

	private String buildDebugReport(Exception ex) {
		StringBuffer	buf	= new StringBuffer(16000);

		buf.append("##################################"); //$NON-NLS-1$
		buf.append(IOUtil.NL);
		buf.append("# Account Data"); //$NON-NLS-1$
		buf.append(IOUtil.NL);
		buf.append("##################################"); //$NON-NLS-1$

		try {
			buf.append(IOUtil.NL);
			buf.append("First Name ["); //$NON-NLS-1$
			buf.append(firstNameField.getText());
			buf.append("]"); //$NON-NLS-1$
			buf.append(IOUtil.NL);
			buf.append("Last Name ["); //$NON-NLS-1$
			buf.append(lastNameField.getText());
			buf.append("]"); //$NON-NLS-1$
			buf.append(IOUtil.NL);
			buf.append("Account ["); //$NON-NLS-1$
			buf.append(accountNameField.getText());
			buf.append("]"); //$NON-NLS-1$
			buf.append(IOUtil.NL);
			buf.append("Email ["); //$NON-NLS-1$
			buf.append(externalEmailField.getText());
			buf.append("]"); //$NON-NLS-1$
			buf.append(IOUtil.NL);
			buf.append("Default language ["); //$NON-NLS-1$
			buf.append(Locale.getDefault().getLanguage());
			buf.append("]"); //$NON-NLS-1$
			buf.append(IOUtil.NL);
			buf.append("preferredServerLanguage ["); //$NON-NLS-1$
			buf.append(languageCode);
			buf.append("]"); //$NON-NLS-1$
			buf.append(IOUtil.NL);
			buf.append("Passphrase hash ["); //$NON-NLS-1$
			// The hash itself is a credential and stays out of the report
			buf.append(passphraseHash != null ? "set" : "not set"); //$NON-NLS-1$ //$NON-NLS-2$
			buf.append("]"); //$NON-NLS-1$
			buf.append(IOUtil.NL);
		} catch (Exception dudu) {
			buf.append(IOUtil.NL);
			buf.append("#$#@%^$&%&*^%@%@$#@%^$*&^%&%@@%$#@^%*(&_)(*+_(+*()_*)&^#%^$!#$#!#$@^%(&_*+(_*($@%$@$@!#$@%^"); //$NON-NLS-1$
			buf.append(IOUtil.NL);
			buf.append(
				"# Unable to capture user account data for debugging for the following reason: " //$NON-NLS-1$
			);
			buf.append(IOUtil.NL);
			buf.append("%$#@%^$&%&*^%@%@$#@%^$*&^%&%@@%$#@^%*(&_)(*+_(+*()_*)&^#%^$!#$#!#$@^%(&_*+(_*($@%$@$@!#$@%^"); //$NON-NLS-1$
			buf.append(IOUtil.NL);
			buf.append(IOUtil.getStackTrace(dudu));
			buf.append(IOUtil.NL);
			buf.append(IOUtil.NL);
		}
		buf.append("##################################"); //$NON-NLS-1$
		buf.append(IOUtil.NL);
		buf.append("# Stack Trace"); //$NON-NLS-1$
		buf.append(IOUtil.NL);
		buf.append("##################################"); //$NON-NLS-1$
		buf.append(IOUtil.NL);
		buf.append(IOUtil.NL);
		buf.append(IOUtil.getStackTrace(ex));
		buf.append(IOUtil.NL);
		buf.append(IOUtil.NL);
		buf.append(IOUtil.getSortedSystemProperties());
		buf.append(IOUtil.NL);
		buf.append(IOUtil.NL);
		buf.append(IOUtil.getSortedProperties(servicesMgr.getProperties(), "# VS2Go Client Properties")); //$NON-NLS-1$
		try {
			buf.append(servicesMgr.readLogText(logFile));
		} catch (Exception stalker) {
			buf.append("Unable to basicServicesMgr.getLogText(...): "); //$NON-NLS-1$
			buf.append(IOUtil.getStackTrace(stalker));
		}

		return buf.toString();
	}


	/**
	 * Enables or disables the storage and subscription labels and combo boxes.
	 */
	final void setArchiveControlsEnabled(boolean enabled) {
		summarySubscriptionPeriodLabel.setEnabled(enabled);
		drivesLabel.setEnabled(enabled);
		archivesLabel.setEnabled(enabled);
		subscriptionPeriodCombo.setEnabled(enabled);
		paymentTypeCombo.setEnabled(enabled);
		passphraseLengthCombo.setEnabled(enabled);
	}

	final boolean isLocalStorageSelected() {
		return accountTypeCombo.getSelectedIndex() == 0;
	}

	private boolean isServerStorageSelected() {
		return (accountTypeCombo.getSelectedIndex() == 1);
	}

	private boolean isPrimaryPassphraseSelected() {
		return (convenienceSecurityCombo.getSelectedIndex() == 0);
	}

	private boolean isDedicatedComputerSelected() {
		return (computerTypeCombo.getSelectedIndex() == 1);
	}
}
