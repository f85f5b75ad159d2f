/*
 * Runs a nine-step Swing wizard that creates a user account, generates its RSA key pair, may pay a
 * subscription, and stores the keys. stepPanels, stepTitles and pageVisited are all indexed by
 * currentPage. doNext and doBack move currentPage, and showCurrentStep swaps the visible panel; it
 * sometimes calls doNext or doBack again to pass over a page, in the direction set by
 * firstPanelIndex. ThreadedKeyGenerator fills privateKey and publicKey off the event thread and
 * reports through keyGenerationFinished, whose flags gate step 6 and storeAccountKeys. Leaving
 * step 4 calls createNewAccount, and leaving step 7 calls createSubscription and storeAccountKeys.
 * Cancelling sends an encrypted note through ThreadDropBoxSender and waits on firstStep.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import com.britelio.vaultletsuite.vsmgr.j2se.utils.VirtualKeyboardDialog;
import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.gui.ProgressDialog;
import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.RSAKeyGenerator;
import com.lannotia.lib.moonbounce.digests.DigestUtils;
import com.lannotia.lib.moonbounce.factories.RSAKeyFactory;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.lib.moonbounce.wipers.StringWiper;
import com.lannotia.lib.os.BareBonesBrowserLaunch;
import com.lannotia.lib.os.BrowserLaunchException;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.usermgr.ejb.interfaces.KeyPairData;
import com.lannotia.vaultletsuite.BouncingBoxCallerIF;
import com.lannotia.vaultletsuite.BouncingBoxPanel;
import com.lannotia.vaultletsuite.VSProperties;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.DuplicateAccountException;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.rpc.KSoapUserMgrServiceProxy;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletMailServiceProxy;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletSuiteServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailFactory;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.NewAccountCreationIF;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import org.bouncycastle.util.encoders.Base64;

public class NewAccountWizardJFrame
    extends VaultletSuiteJFrame
    implements BouncingBoxCallerIF {	

	/**
	 * Holds the wizard's localized strings. The constructor loads the same bundle again after
	 * buildLayout. Every page caption, dialog text and summary row is read through this field, so
	 * its keys must all exist or getString throws MissingResourceException.
	 */
	ResourceBundle bundle = ResourceBundle.getBundle("NewAccountWizardBundle");
    /**
     * Created in the constructor with a 32-byte random seed and placed at index 1 of stepPanels.
     * Its digest comes back through onDigestComplete, which reseeds random and moves the wizard
     * on.
     */
    private BouncingBoxPanel		bouncingBoxPanel = null;
    /**
     * Guards the one-time call to setArchiveControlsEnabled(true) on the summary page. It turns
     * true the first time page 7 is shown with controlRadio selected, so later visits to that page
     * leave the controls as they are.
     */
    private boolean		creatingAccount = false;
    /**
     * Set to true by keyGenerationFinished when key generation ends, whether it succeeded or not,
     * and also by killKeyGeneratorThread. While it is false, showing page 6 steps back to page 5
     * and opens the modal progress dialog to wait for the keys.
     */
    private boolean		accountCreated = false;
    /**
     * Holds the success flag passed to keyGenerationFinished, and killKeyGeneratorThread sets it
     * to false. storeAccountKeys encrypts and uploads keys only when both this flag and
     * accountCreated are true. Page 6 also reads it to decide whether to pass over itself.
     */
    boolean				emailVerified = false;
    /**
     * Result of the last createNewAccount call made from page 4. Once it is true, leaving page 4
     * again skips account creation, and the account fields stay locked.
     */
    boolean				emailVerified2 = false;
    /**
     * Turned true by createSubscription after it copies the user manager's credentials into the
     * suite service. doNext on page 7 skips createSubscription whenever this is already true.
     */
    private boolean				accountSetupDone = false;
	/**
	 * True once the encrypted private key and the public key were inserted on the server. The
	 * final summary then reports both keys as stored there instead of giving the separate public
	 * and private key status.
	 */
	private boolean				bothKeysStored = false;
    private boolean bouncing = false;
    private boolean displayingHint = false;
    /**
     * True after the private key was written to keyFile and the server copy was deleted. The final
     * summary then prints keyFile's absolute path, so keyFile is assigned before this flag is set.
     */
    private boolean askedConfirm = false;
    private File keyFile = null;
	/**
	 * Bounce limit for the box panel. The constructor passes it as the maximum hit count and three
	 * times it as the maximum click count, so the value 3 allows 3 hits and 9 clicks.
	 */
	private int					bouncingBoxSpeed = 3;
    /**
     * Starts true so the constructor's first log lines print. It is replaced by
     * servicesMgr.isDebug() once the logging block has run.
     */
    boolean				debugEnabled = true;
    /**
     * Filled from servicesMgr.getEmailDomain(). The summaries append it straight after the account
     * name with no separator added. External and referrer addresses are checked against how they
     * end compared with this value.
     */
    private String internalDomain = null;
    /**
     * True outside production builds. It is passed as the seventh argument of createUserAccount.
     */
    private boolean creating = false;
    /**
     * Handshake with ThreadDropBoxSender. doCancel sets it to false before sending, the sender's
     * finally block sets it back to true through setFirstStep, and doCancel polls it every 250 ms
     * for at most 15 seconds.
     */
    boolean				firstStep = true;
    private String		lastErrorMessage = null;
    private int creationPath = 0;
	/**
	 * firstPanelIndex selects how showCurrentStep passes over a page that does not apply: 0 moves
	 * forward with doNext, and defaultPathIndex (1) goes back with doBack. startAction sets 0, and
	 * defaultPathAction sets 1, before each calls doNext.
	 */
	int				defaultPathIndex = 1;
	int				firstPanelIndex = 0;
	/**
	 * Minimum length of the private-key passphrase. updatePrivateKeyStrength and page 6 compare
	 * against it. updateMinimumPassphraseLengths and modeItemChanged set it to 16 when security is
	 * preferred and to 8 otherwise.
	 */
	int				maxKeyBits = 16;
	/**
	 * Minimum length of the account passphrase, used by updatePassphraseStrength and by the page 4
	 * check. It is 16 with security preferred and 8 with convenience, and it always changes
	 * together with maxKeyBits.
	 */
	int horizontalInset = 16;
    /**
     * Number of wizard steps. stepPanels, stepTitles and pageVisited are sized from it at
     * construction, so the constructor's fixed indexes 0 to 8 require it to be 9.
     */
    private int				pageCount = 9;
    /**
     * Index of the step on screen, changed only by doNext and doBack. A single doNext call can
     * move it by 1, 2 or 4 pages.
     */
    private int				currentPage = 0;
    /**
     * The panel now added to contentPanel. showCurrentStep hides and removes it before adding the
     * next page's panel.
     */
    private JPanel				currentPanel = null;
    private JPanel[]			stepPanels = new JPanel[pageCount];
    private String[]			stepTitles = new String[pageCount];
    /**
     * Built once in the constructor: cell 0,0, filling both directions, with 16-pixel insets
     * except at the bottom. It is reused for every panel swap, so each step lands in the same
     * place.
     */
    private GridBagConstraints	panelConstraints = null;
    /**
     * Whether Next starts enabled when doNext arrives on a page. The constructor marks pages 0, 2
     * and 3 true and the rest false. showCurrentStep may enable Next afterwards once the page's
     * inputs are valid.
     */
    private boolean[]			pageVisited = new boolean[pageCount];
    /**
     * The last key generator started. doNext from page 0 or onDigestComplete creates it, and
     * killKeyGeneratorThread drops the reference.
     */
    private ThreadedKeyGenerator keyGeneratorThread = null;
    /**
     * Modal wait dialog opened by showKeyGenerationProgress. keyGenerationFinished closes it,
     * disposes it and sets this field back to null.
     */
    ProgressDialog progressDialog2 = null;
    /**
     * keyGenerator, privateKey and publicKey are written by ThreadedKeyGenerator on its own
     * thread. storeAccountKeys reads them only after the flags report a successful finish.
     */
    RSAKeyGenerator keyGenerator = null;
    RSAPrivateKeyIF privateKey = null;
    RSAPublicKeyIF publicKey = null;
    KSoapUserMgrServiceProxy		userMgrProxy;
    private KSoapVaultletSuiteServiceProxy		suiteService;
    KSoapVaultletMailServiceProxy			mailService;
    /**
     * One SecureRandom serves the whole wizard. It seeds the bouncing box, receives the box digest
     * through setSeed, and feeds both the RSA key generator and the key factory.
     */
    SecureRandom			random;
    private VaultletSuiteMgr			suiteMgr = null;
    BasicServicesMgr			servicesMgr = null;
    private Properties settings;
    /**
     * May be null. doFinish passes it the new account name, the passphrase and the user id.
     * doCancel shows orientation help only when it is set.
     */
    private NewAccountCreationIF			accountCreationCallback = null;
	/**
	 * Defaults to English until the constructor reads BasicServicesMgr.getSupportedLanguage(). The
	 * value goes to createUserAccount and into every debug report.
	 */
	private String	languageCode = "en";
    /**
     * Temporary log file that receives System.out and System.err when logging is on. It is deleted
     * when the JVM exits, and its text is appended to every debug report.
     */
    private File logFile = null;
    private PrintStream logStream;

	private JButton backButton;
	private JButton cancelButton;
	private JButton finishButton;
	JButton nextButton;
	private JButton emailPrivacyButton;
	private JButton subscriptionDetailsButton;
	private JButton passphraseKeyboardButton;
	private JButton passphrase2KeyboardButton;
	private JButton privateKeyPassphraseKeyboardButton;
	private JButton privateKeyPassphrase2KeyboardButton;
	private JComboBox accountTypeCombo;
	private JComboBox promotionalCodeCombo;
	private JComboBox expirationMonthCombo;
	private JComboBox expirationYearCombo;
	private JComboBox cardTypeCombo;
	private JComboBox exportEligibilityCombo;
	private JComboBox eulaAgreementCombo;
		JComboBox paymentTypeCombo;
	private JComboBox convenienceSecurityCombo;
	private JComboBox subscriptionPeriodCombo;
	private ButtonGroup accountTypeGroup;
	private ButtonGroup creationPathGroup;
	private JLabel accountTypeLabel;
	private JPanel accountTypePanel;
	private JPanel convenienceSecurityPanel;
	private JScrollPane eulaScrollPane;
	private JScrollPane accountTypeDescriptionScrollPane;
	private JScrollPane convenienceSecurityScrollPane;
	private JLabel passphraseLengthLabel;
	private JLabel promotionalCodeLabel;
	private JLabel controlLabel;
	private JLabel ccExpirationLabel;
	private JLabel ccNumberLabel;
	private JLabel ccSecurityCodeLabel;
	private JLabel ccTypeLabel;
	private JLabel captionLabel;
	private JLabel secondEmailLabel;
	private JLabel exportEligibilityLabel;
	private JLabel eulaLabel;
	private JLabel handsOnLabel;
	private JLabel introductionLabel;
	private JLabel finalWordsLabel;
	private JLabel firstNameLabel;
	private JLabel lastNameLabel;
	private JLabel sideImageLabel;
	private JLabel paymentTypeLabel;
	private JLabel accountNameLabel;
	private JLabel passphraseLabel;
	private JLabel passphrase2Label;
	private JLabel privateKeyPassphraseLabel;
	private JLabel privateKeyPassphrase2Label;
	private JLabel privateKeyPassphraseLengthLabel;
	private JLabel quickStartLabel;
	private JLabel quickestStartLabel;
	private JLabel referrerLabel;
	private JLabel convenienceVsSecurityLabel;
	private JLabel simplicityLabel;
	private JLabel passphraseSpacerLabel;
	private JLabel privateKeySpacerLabel;
	private JLabel summarySubscriptionPeriodLabel;
	private JLabel summarySubscriptionDetailsLabel;
	private JLabel summaryAccountValueLabel;
	private JLabel summaryAccountLabel;
	private JLabel summaryAccountTypeValueLabel;
	private JLabel summaryAccountTypeLabel;
	private JLabel summaryVaultletMailValueLabel;
	private JLabel summaryVaultletMailLabel;
	private JLabel summaryExternalEmailValueLabel;
	private JLabel summaryExternalEmailLabel;
	private JLabel summaryNameValueLabel;
	private JLabel summaryNameLabel;
	private JLabel summarySecurityPreferenceValueLabel;
	private JLabel summarySecurityPreferenceLabel;
	JPanel creationPathPanel;
	private JPanel accountTypeStepPanel;
	private JPanel convenienceSecurityStepPanel;
	JPanel accountInfoPanel;
	JPanel eulaPanel;
	private JPanel privateKeyPassphrasePanel;
	JPanel summaryPanel;
	private JPanel finalWordsPanel;
	private JPanel mainPanel;
	private JPanel headerPanel;
	private JPanel buttonGridPanel;
	private JPanel buttonFlowPanel;
	private JPanel expirationPanel;
	private JPanel sidePanel;
	private JPanel contentPanel;
	private JPanel footerPanel;
	private JProgressBar passphraseLengthBar;
	private JProgressBar privateKeyPassphraseLengthBar;
	JRadioButton simplicityRadio;
	JRadioButton controlRadio;
	private JRadioButton defaultRadio;
	JRadioButton handsOnRadio;
	JRadioButton quickestStartRadio;
	JRadioButton quickStartRadio;
	JPasswordField passphraseField;
	JPasswordField passphrase2Field;
	JTextField cardNumberField;
	private JTextField cardSecurityCodeField;
	JTextField secondEmailField;
	JTextPane eulaPane;
	JTextField firstNameField;
	JTextField lastNameField;
	JTextField accountNameField;
	JPasswordField privateKeyPassphraseField;
	JPasswordField privateKeyPassphrase2Field;
	private JTextField referrerField;
	private JTextPane convenienceSecurityPane;
	private JTextPane accountTypeDescriptionPane;

	private boolean keyGenerationSucceeded = false;
	private boolean cancelled = false;
	private boolean busy4 = false;
	private boolean publicKeyStored = false;
	/**
	 * Makes the missing-external-address confirmation appear at most once per wizard run, and only
	 * for business accounts.
	 */
	private boolean missingEmailWarned = false;
	/**
	 * Tracks where the private key ended up: true after the upload, and false again once the key
	 * was written to a local file and removed from the server.
	 */
	private boolean privateKeyOnServer = false;
	/**
	 * Base64 text of the MD5 digest of the account passphrase. createNewAccount computes it and
	 * sends it to the server instead of the passphrase. The debug report states only whether it is
	 * set.
	 */
	private String	passphraseHash	= null;

	/** Creates a new instance of NewAccountWizardJFrame */
	public NewAccountWizardJFrame(
		VaultletSuiteMgr suiteManager,
		Properties settings,
		NewAccountCreationIF callbackEndpoint
		) {
		// The superclass receives the manager and settings first. Everything below depends on the
		// manager's basic services.
		super(suiteManager, settings);
		if(debugEnabled) {
			System.out.println("initializing NewAccountWizardJFrame...");
		}
		// Registers this frame for its own window focus events. Both focus handlers in this class
		// do nothing.
		addWindowFocusListener(this);
		suiteMgr = suiteManager;
		this.settings = settings;
		accountCreationCallback = callbackEndpoint;
		// Fetched before the logging block, because isLoggingEnabled decides whether output is
		// redirected at all.
		servicesMgr = suiteMgr.getBasicServices();
		// enable logging: redirect stdout and stderr to a temporary log file
		// =================================
		try {
			// Any failure while opening the log is swallowed by the empty catch below. The wizard
			// then keeps the original output streams and carries on with setup.
			if(servicesMgr.isLoggingEnabled()) {
				// The file name is the current time in milliseconds followed by -nu-, so each
				// wizard run writes a separate log in the suite home directory.
				logFile =
					new File(VaultletSuiteUtils.getSuiteHomeDirectory() +
						 File.separator + System.currentTimeMillis() + "-nu-" +
						 "vaultletsuite.log");
				// Marked for deletion when the JVM exits, so the log lasts only as long as the
				// process does.
				logFile.deleteOnExit();
				java.io.FileOutputStream logFileStream =
					new java.io.FileOutputStream(logFile);
				java.io.BufferedOutputStream buffersfos =
					new java.io.BufferedOutputStream(logFileStream);
				// This PrintStream is built without auto-flush. Output reaches the file as the
				// buffer fills or when the stream is flushed.
				logStream = new PrintStream(buffersfos);
				if (debugEnabled) {
					System.out.println("setting log file [" +
							 logFile.getAbsolutePath() + "]...");
				}
				// From here on, every System.out and System.err write in the whole JVM goes to
				// this file, including writes from other components.
				System.setOut(logStream);
				System.setErr(logStream);
				if (debugEnabled) {
					System.out.println("setting log file [" +
							 logFile.getAbsolutePath() + "]... Done!");
				}
				// Only non-production builds tell the user where the log is being written.
				if (servicesMgr.isNotProductionVersion()) {
					showQuietMessage("We're now logging to [" +
							 logFile.getAbsolutePath() + "]...",
							 "Logging Location");
				}
			}
		} catch (Exception exception) {
		}		
		// Only now does the real debug setting replace the initial true, so the logging messages
		// above always printed.
		debugEnabled = servicesMgr.isDebug();
		random = new java.security.SecureRandom();
		try {
			// buildLayout must run before the label and combo calls below, because it creates
			// every component they touch. Any exception in this block is printed by its catch, and
			// the rest of the block is skipped.
			System.out.println("calling initComponents()...");
			// =================================
			buildLayout();
			// =================================
			System.out.println("calling initComponents()... DONE!");
			// The server language chosen here is sent with the new account and recorded in debug
			// reports.
			languageCode = BasicServicesMgr.getSupportedLanguage();
			// Reloaded after buildLayout. The texts set below override those buildLayout assigned,
			// and each call fetches the bundle again by its name.
			bundle = ResourceBundle.getBundle("NewAccountWizardBundle");
			// =================================
			accountTypeLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("account.type.label.text"));

			quickStartLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("creation.path.quickstart.label.text"));
			handsOnLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("creation.path.handson.label.text"));
			convenienceVsSecurityLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("convenience.vs.security.prompt.text"));
			firstNameLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("first.name.label.text"));
			firstNameLabel.setToolTipText(ResourceBundle.getBundle("NewAccountWizardBundle").
							  getString("first.name.label.tooltip"));
			lastNameLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("last.name.label.text"));
			lastNameLabel.setToolTipText(ResourceBundle.getBundle("NewAccountWizardBundle").
							  getString("last.name.label.tooltip"));
			secondEmailLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
							  getString("2nd.email.address.label.text"));
			secondEmailLabel.setToolTipText(ResourceBundle.getBundle("NewAccountWizardBundle").
							  getString("2nd.email.address.label.tooltip"));
			accountNameLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("account.name.label.text"));
			accountNameLabel.setToolTipText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("account.name.label.tooltip"));
			passphraseLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("passphrase.label.text.1"));
			passphrase2Label.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("passphrase.label.text.2"));
			passphraseLengthLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("passphrase.length.label.text"));
			eulaLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("eula.label.text"));
			exportEligibilityLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("crypto.export.elegibility.label.text"));
			exportEligibilityLabel.setToolTipText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("crypto.export.elegibility.label.tooltip"));
			privateKeyPassphraseLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("private.key.passphrase.label.text.1"));
			privateKeyPassphrase2Label.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("private.key.passphrase.label.text.2"));
			privateKeyPassphraseLengthLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("private.key.passphrase.length.label.text"));
			summaryNameLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("summary.name.label.text"));
				summaryExternalEmailLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("summary.external.email.label.text"));
			summaryAccountLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("summary.account.label.text"));
			summaryVaultletMailLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("summary.vaultletmail.address.label.text"));
			summaryAccountTypeLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("summary.account.type.label.text"));
			summarySecurityPreferenceLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("summary.security.vs.preference.label.text"));
			summarySubscriptionPeriodLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("summary.subscription.period.label.text"));
			paymentTypeLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("summary.payment.type.label.text"));
			promotionalCodeLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("summary.promotional.code.label.text"));
			ccNumberLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("summary.ccnumber.label.text"));
			ccSecurityCodeLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("summary.cc.security.code.label.text"));
			ccExpirationLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("summary.cc.expiration.label.text"));

			backButton.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("back.button.text"));
			backButton.setToolTipText(ResourceBundle.getBundle("NewAccountWizardBundle").
							  getString("back.button.tooltip"));
			nextButton.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("next.button.text"));
			nextButton.setToolTipText(ResourceBundle.getBundle("NewAccountWizardBundle").
							  getString("next.button.tooltip"));
			finishButton.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("finish.button.text"));
			finishButton.setToolTipText(ResourceBundle.getBundle("NewAccountWizardBundle").
							  getString("finish.button.tooltip"));
			cancelButton.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("cancel.button.text"));
			cancelButton.setToolTipText(ResourceBundle.getBundle("NewAccountWizardBundle").
							  getString("cancel.button.tooltip"));

			// Mnemonics are set only when not on macOS, from the first character of each bundle
			// entry. An empty entry would make charAt(0) throw StringIndexOutOfBoundsException,
			// which would end this setup block.
			if (!com.lannotia.lib.os.OSUtils.isOSX()) {
				backButton.setMnemonic(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("back.button.mnemonic").charAt(0));
				nextButton.setMnemonic(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("next.button.mnemonic").charAt(0));
				finishButton.setMnemonic(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("finish.button.mnemonic").charAt(0));
				cancelButton.setMnemonic(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("cancel.button.mnemonic").charAt(0));
			}

			// =================================
			accountTypeCombo.setModel(
				new DefaultComboBoxModel<String>
					(
						new String[]
						{
							bundle.getString("account.type.combo.entry.1"),
							bundle.getString("account.type.combo.entry.2")
						}
					)
				);

			// Entry 0 of accountTypeCombo, just above, is what isLocalStorageSelected tests, and
			// entry 1 is what isServerStorageSelected tests. In this combo, entry 0 means security
			// first for isPrimaryPassphraseSelected, and entry 1, selected below, is the default.
			convenienceSecurityCombo.setModel(
				new DefaultComboBoxModel<String>
					(
						new String[]
						{
							bundle.getString("convenience.vs.security.combo.entry.1"),
							bundle.getString("convenience.vs.security.combo.entry.2")
						}
					)
				);
			convenienceSecurityCombo.setSelectedIndex(1);

			// Entry 1 of this combo is what isDedicatedComputerSelected checks. It gates the
			// export controls and the Next button on page 5.
			eulaAgreementCombo.setModel(
				new DefaultComboBoxModel<String>
					(
						new String[]
						{
							bundle.getString("binary.agreement.combo.entry.text.1"),
							bundle.getString("binary.agreement.combo.entry.text.2")
						}
					)
				);
			// Entry 1 is the answer isEulaAgreed looks for while the export prompt is enabled.
			exportEligibilityCombo.setModel(
				new DefaultComboBoxModel<String>
					(
						new String[]
						{
							bundle.getString("binary.agreement.combo.entry.text.1"),
							bundle.getString("binary.agreement.combo.entry.text.2")
						}
					)
				);
			// The number of payment entries comes from the bundle, and their keys are suffixed 0
			// to count-1. A count of 3 reads text.0, text.1 and text.2. A non-numeric count throws
			// NumberFormatException and ends this setup block.
			int count = Integer.parseInt(
				bundle.getString("summary.payment.type.combo.count"));
			javax.swing.DefaultComboBoxModel model =
				new javax.swing.DefaultComboBoxModel();
			for (int x = 0; x < count; x++) {
				model.addElement(bundle.getString
					("summary.payment.type.combo.text." + x));
			}
			paymentTypeCombo.setModel(model);
			// Selecting index 0 needs at least one entry; a count of zero would make this call
			// throw IllegalArgumentException.
			paymentTypeCombo.setSelectedIndex(0);

			// Disables and clears the payment and card controls. It also disables
			// accountTypeCombo, so the account type stays at its current entry until something
			// enables the controls again.
			setReferrerFieldsEnabled(false);

			count = Integer.parseInt(
				bundle.getString("summary.subscription.period.combo.count"));
			model = new javax.swing.DefaultComboBoxModel();
			for (int x = 0; x < count; x++) {
				model.addElement(bundle.getString
					("summary.subscription.period.combo.text." + x));
			}
			subscriptionPeriodCombo.setModel(model);
			// Index 1 is the default subscription period, so the bundle must list at least two
			// periods.
			subscriptionPeriodCombo.setSelectedIndex(1);

			// Each step title comes from status.caption.text.N, where N is the page index.
			// updateStepCaption shows the title for currentPage.
			stepTitles[0] =
				bundle.getString("status.caption.text.0");
			stepTitles[1] =
				bundle.getString("status.caption.text.1");
			stepTitles[2] =
				bundle.getString("status.caption.text.2");
			stepTitles[3] =
				bundle.getString("status.caption.text.3");
			stepTitles[4] =
				bundle.getString("status.caption.text.4");
			stepTitles[5] =
				bundle.getString("status.caption.text.5");
			stepTitles[6] =
				bundle.getString("status.caption.text.6");
			stepTitles[7] =
				bundle.getString("status.caption.text.7");
			stepTitles[8] =
				bundle.getString("status.caption.text.8");
			// This caption is temporary; updateStepCaption replaces it at the end of setup.
			captionLabel.setText
				(
					bundle.getString(
						"step.status.text.0"
						)
				);

			// Pages 0, 2 and 3 let Next be used as soon as they appear. The other pages start with
			// Next disabled until their inputs are valid.
			pageVisited[0] = true;
			pageVisited[1] = false;
			pageVisited[2] = true;
			pageVisited[3] = true;
			pageVisited[4] = false;
			pageVisited[5] = false;
			pageVisited[6] = false;
			pageVisited[7] = false;
			pageVisited[8] = false;

			// now load the panels...
			currentPanel = creationPathPanel;

			// BouncingBoxPanel
			// =================================
			byte[] boxSeed = new byte[32];
			// 32 random bytes seed the box, so its motion differs on every run.
			random.nextBytes(boxSeed);
			bouncingBoxPanel = new BouncingBoxPanel(this, Color.white, boxSeed);
			bouncingBoxPanel.setShowHitMessage(debugEnabled);
			// With bouncingBoxSpeed at 3, the box allows 3 hits and 9 clicks.
			bouncingBoxPanel.setMaxHits(bouncingBoxSpeed);
			bouncingBoxPanel.setMaxClicks(bouncingBoxSpeed * 3);

			// The array index is the page number: 0 is the path choice, 1 the bouncing box, 2 the
			// account type, 3 the security preference, 4 the account information, 5 the agreement,
			// 6 the private-key passphrase, 7 the summary and payment, and 8 the final words.
			stepPanels[0] = creationPathPanel;
			stepPanels[1] = bouncingBoxPanel;
			stepPanels[2] = accountTypeStepPanel;
			stepPanels[3] = convenienceSecurityStepPanel;
			stepPanels[4] = accountInfoPanel;
			stepPanels[5] = eulaPanel;
			stepPanels[6] = privateKeyPassphrasePanel;
			stepPanels[7] = summaryPanel;
			stepPanels[8] = finalWordsPanel;

			// adding content panel
			// =================================
			contentPanel.removeAll();
			for (int y = 1; y < stepPanels.length; y++) {
				stepPanels[y].setVisible(false);
			}

			// Same placement that buildLayout used, kept in a field so showCurrentStep can re-add
			// any page in the same cell.
			panelConstraints = new java.awt.GridBagConstraints();
			panelConstraints.gridx      = 0;
			panelConstraints.gridy      = 0;
			panelConstraints.fill       = GridBagConstraints.BOTH;
			panelConstraints.weightx = 1.0;
			panelConstraints.weighty = 1.0;
			panelConstraints.insets     = new java.awt.Insets(16, 16, 0, 16);

			currentPanel = creationPathPanel;
			if(debugEnabled) {
				System.out.println("add()'ing bouncyPanel...");
			}
			contentPanel.add(currentPanel, panelConstraints);

			// The domain must be known before any summary is built. The production flag decides
			// the creating argument that goes to the server.
			internalDomain = servicesMgr.getEmailDomain();
			creating = !servicesMgr.isProductionVersion();

			promotionalCodeCombo.setSelectedIndex(0);
			// Overrides the maximum of 8 set in buildLayout, so a 32-character passphrase fills
			// the bar and longer ones leave it full.
			passphraseLengthBar.setMaximum(32);

			// The three service proxies are kept in fields so the helper threads and later steps
			// share them.
			userMgrProxy = servicesMgr.getUserMgrProxy();
			suiteService = servicesMgr.getVaultletSuiteProxy();
			mailService = servicesMgr.getVaultletMailProxy();

			// The pane must be switched to HTML before the loader thread sets its page.
			convenienceSecurityPane.setContentType("text/html");
			if (debugEnabled) {
				System.out.println("basicServicesMgr [" + servicesMgr + "]");
				System.out.println(
					"basicServicesMgr.getSecurityVsConvenienceUrl() [" +
					servicesMgr.getSecurityVsConvenienceUrl() + "]");
			}
			// Both loaders start here and fetch while the wizard keeps initializing. A failed
			// fetch leaves an error text in the pane rather than throwing to this constructor.
			ThreadedDocumentLoader loader = new ThreadedDocumentLoader(
				servicesMgr.getSecurityVsConvenienceUrl(), convenienceSecurityPane);
			loader.setPriority(Thread.MAX_PRIORITY);
			loader.start();

			ThreadedEULALoader eulaLoader = new ThreadedEULALoader(servicesMgr.getTosUrl());
			eulaLoader.setPriority(Thread.MAX_PRIORITY);
			eulaLoader.start();

			// Shows the title of page 0 in the header.
			updateStepCaption();
		    // With closing disabled, the window's close button does nothing by itself; the adapter
		    // decides what happens.
		    addWindowListener(new NewAccountWizardWindowAdapter(this));
		    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		} catch (Exception exception) {
			// Setup failures are only printed, and construction continues with the steps below.
			exception.printStackTrace();
		}
		// Mnemonics are removed again on macOS, or when the default language is Russian.
		if (com.lannotia.lib.os.OSUtils.isOSX() ||
			Locale.getDefault().getLanguage().equals("ru")) {
			com.lannotia.lib.gui.GuiUtil.removeMnemonics(this);
		}
		firstStep = true;
		// defaultRadio stays selected but hidden, so none of the visible path radios starts
		// selected. doNext from page 0 then goes to the bouncing box unless one of them is picked.
		defaultRadio.setVisible(false);
		// Starts with the paid path options greyed out and their radios disabled.
		updateCreationPathLabels(false);
		applyRightToLeft();

		// The payment and card controls are hidden outright, not just disabled.
		paymentTypeLabel.setVisible(false);
		paymentTypeCombo.setVisible(false);
		ccTypeLabel.setVisible(false);
		cardTypeCombo.setVisible(false);
		ccNumberLabel.setVisible(false);
		cardNumberField.setVisible(false);
		ccSecurityCodeLabel.setVisible(false);
		cardSecurityCodeField.setVisible(false);
		ccExpirationLabel.setVisible(false);
		expirationMonthCombo.setVisible(false);
		expirationYearCombo.setVisible(false);

		// Puts page 0 on screen through the usual panel swap, which also moves focus to Next.
		showCurrentStep();
		// Next is enabled here even though buildLayout created it disabled.
		nextButton.setEnabled(true);
		nextButton.requestFocus();

		// The export prompt label and its combo are shown or hidden together, following
		// servicesMgr.isExportPromptEnabled().
		exportEligibilityLabel.setVisible(servicesMgr.isExportPromptEnabled());
		exportEligibilityCombo.setVisible(servicesMgr.isExportPromptEnabled());
		if (debugEnabled) {
			System.out.println
				("basicServicesMgr.isExportPromptEnabled() [" +
				 servicesMgr.isExportPromptEnabled() + "]");
		}
	}

	// Creates all wizard components and lays out every step panel
	private void buildLayout() {
	  // A fresh GridBagConstraints is built for nearly every component. GridBagLayout copies the
	  // constraints when a component is added, so each new object starts from default settings
	  // instead of carrying over the previous ones.
	  GridBagConstraints constraints;

	  // accountTypeGroup pairs simplicityRadio and controlRadio. creationPathGroup holds the three
	  // path radios plus the hidden defaultRadio, so selecting any one of them clears the others.
	  creationPathGroup = new ButtonGroup();
	  accountTypeGroup = new ButtonGroup();
	  mainPanel = new JPanel();
	  headerPanel = new JPanel();
	  captionLabel = new JLabel();
	  sidePanel = new JPanel();
	  sideImageLabel = new JLabel();
	  contentPanel = new JPanel();
	  creationPathPanel = new JPanel();
	  simplicityRadio = new JRadioButton();
	  controlRadio = new JRadioButton();
	  quickestStartRadio = new JRadioButton();
	  quickStartRadio = new JRadioButton();
	  handsOnRadio = new JRadioButton();
	  defaultRadio = new JRadioButton();
	  simplicityLabel = new JLabel();
	  controlLabel = new JLabel();
	  quickestStartLabel = new JLabel();
	  quickStartLabel = new JLabel();
	  handsOnLabel = new JLabel();
	  accountTypeStepPanel = new JPanel();
	  accountTypePanel = new JPanel();
	  accountTypeLabel = new JLabel();
	  accountTypeCombo = new JComboBox();
	  accountTypeDescriptionScrollPane = new JScrollPane();
	  accountTypeDescriptionPane = new JTextPane();
	  convenienceSecurityStepPanel = new JPanel();
	  convenienceSecurityPanel = new JPanel();
	  convenienceVsSecurityLabel = new JLabel();
	  convenienceSecurityCombo = new JComboBox();
	  convenienceSecurityScrollPane = new JScrollPane();
	  convenienceSecurityPane = new JTextPane();
	  accountInfoPanel = new JPanel();
	  introductionLabel = new JLabel();
	  firstNameLabel = new JLabel();
	  firstNameField = new JTextField();
	  lastNameLabel = new JLabel();
	  lastNameField = new JTextField();
	  secondEmailLabel = new JLabel();
	  secondEmailField = new JTextField();
	  emailPrivacyButton = new JButton();
	  accountNameLabel = new JLabel();
	  accountNameField = new JTextField();
	  passphraseLabel = new JLabel();
	  passphraseField = new JPasswordField();
	  passphraseKeyboardButton = new JButton();
	  passphrase2Label = new JLabel();
	  passphrase2Field = new JPasswordField();
	  passphrase2KeyboardButton = new JButton();
	  passphraseLengthLabel = new JLabel();
	  passphraseLengthBar = new JProgressBar();
	  passphraseSpacerLabel = new JLabel();
	  eulaPanel = new JPanel();
	  eulaScrollPane = new JScrollPane();
	  eulaPane = new JTextPane();
	  eulaLabel = new JLabel();
	  eulaAgreementCombo = new JComboBox();
	  exportEligibilityLabel = new JLabel();
	  exportEligibilityCombo = new JComboBox();
	  privateKeyPassphrasePanel = new JPanel();
	  privateKeyPassphraseLabel = new JLabel();
	  privateKeyPassphraseField = new JPasswordField();
	  privateKeyPassphraseKeyboardButton = new JButton();
	  privateKeyPassphrase2Label = new JLabel();
	  privateKeyPassphrase2Field = new JPasswordField();
	  privateKeyPassphrase2KeyboardButton = new JButton();
	  privateKeyPassphraseLengthLabel = new JLabel();
	  privateKeyPassphraseLengthBar = new JProgressBar();
	  privateKeySpacerLabel = new JLabel();
	  summaryPanel = new JPanel();
	  summaryNameLabel = new JLabel();
	  summaryNameValueLabel = new JLabel();
	  summaryExternalEmailLabel = new JLabel();
	  summaryExternalEmailValueLabel = new JLabel();
	  summaryAccountLabel = new JLabel();
	  summaryAccountValueLabel = new JLabel();
	  summaryVaultletMailLabel = new JLabel();
	  summaryVaultletMailValueLabel = new JLabel();
	  summaryAccountTypeLabel = new JLabel();
	  summaryAccountTypeValueLabel = new JLabel();
	  summarySecurityPreferenceLabel = new JLabel();
	  summarySecurityPreferenceValueLabel = new JLabel();
	  summarySubscriptionPeriodLabel = new JLabel();
	  subscriptionPeriodCombo = new JComboBox();
	  subscriptionDetailsButton = new JButton();
	  paymentTypeLabel = new JLabel();
	  paymentTypeCombo = new JComboBox();
	  promotionalCodeLabel = new JLabel();
	  promotionalCodeCombo = new JComboBox();
	  referrerLabel = new JLabel();
	  referrerField = new JTextField();
	  ccTypeLabel = new JLabel();
	  cardTypeCombo = new JComboBox();
	  ccNumberLabel = new JLabel();
	  cardNumberField = new JTextField();
	  ccSecurityCodeLabel = new JLabel();
	  cardSecurityCodeField = new JTextField();
	  ccExpirationLabel = new JLabel();
	  expirationPanel = new JPanel();
	  expirationMonthCombo = new JComboBox();
	  expirationYearCombo = new JComboBox();
	  summarySubscriptionDetailsLabel = new JLabel();
	  finalWordsPanel = new JPanel();
	  finalWordsLabel = new JLabel();
	  footerPanel = new JPanel();
	  buttonFlowPanel = new JPanel();
	  buttonGridPanel = new JPanel();
	  backButton = new JButton();
	  nextButton = new JButton();
	  finishButton = new JButton();
	  cancelButton = new JButton();

	  setBackground(new Color(238, 238, 238));
	  mainPanel.setLayout(new BorderLayout());

	  headerPanel.setLayout(new GridBagLayout());

	  // Placeholder text that updateStepCaption replaces.
	  captionLabel.setFont(new Font("Dialog", 0, 12));
	  captionLabel.setText("jLabel1");
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 0;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(16, 16, 0, 16);
	  headerPanel.add(captionLabel, constraints);

	  mainPanel.add(headerPanel, BorderLayout.NORTH);

	  sidePanel.setLayout(new GridBagLayout());

	  sideImageLabel.setBackground(new Color(255, 255, 255));
	  // The side image comes from the classpath and sits at the bottom of a column that stretches
	  // vertically beside the content.
	  sideImageLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/new-account-wizard-155x480.jpg")));
	  sideImageLabel.setVerticalAlignment(SwingConstants.BOTTOM);
	  sideImageLabel.setBorder(BorderFactory.createEtchedBorder());
	  sideImageLabel.setOpaque(true);
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 0;
	  constraints.fill = GridBagConstraints.VERTICAL;
	  constraints.weighty = 1.0;
	  constraints.insets = new Insets(16, 16, 0, 0);
	  sidePanel.add(sideImageLabel, constraints);

	  mainPanel.add(sidePanel, BorderLayout.WEST);

	  contentPanel.setLayout(new GridBagLayout());

	  creationPathPanel.setBackground(new Color(255, 255, 255));
	  creationPathPanel.setBorder(BorderFactory.createEtchedBorder());
	  creationPathPanel.setLayout(new GridBagLayout());

	  accountTypeGroup.add(simplicityRadio);
	  simplicityRadio.setFont(new Font("Dialog", 0, 12));
	  // simplicityRadio starts selected. Several account-type label handlers act only while it is
	  // selected.
	  simplicityRadio.setSelected(true);
	  simplicityRadio.setOpaque(false);
	  simplicityRadio.addActionListener(new SimplicityRadioActionListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 0;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.insets = new Insets(8, 8, 8, 8);
	  creationPathPanel.add(simplicityRadio, constraints);

	  accountTypeGroup.add(controlRadio);
	  controlRadio.setFont(new Font("Dialog", 0, 12));
	  controlRadio.setOpaque(false);
	  // controlRadio is the business choice and sits below simplicityRadio in column 0.
	  // updateCreationPathLabels disables it when payment is unavailable.
	  controlRadio.addActionListener(new ControlRadioActionListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 1;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.insets = new Insets(16, 8, 8, 8);
	  creationPathPanel.add(controlRadio, constraints);

	  creationPathGroup.add(quickestStartRadio);
	  quickestStartRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	  quickestStartRadio.setMargin(new Insets(0, 0, 0, 0));
	  quickestStartRadio.setOpaque(false);
	  // The three path radios occupy column 1, rows 2 to 4, next to their labels in column 2;
	  // defaultRadio takes row 5.
	  quickestStartRadio.addActionListener(new QuickestStartRadioActionListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 2;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.insets = new Insets(8, 8, 8, 8);
	  creationPathPanel.add(quickestStartRadio, constraints);

	  creationPathGroup.add(quickStartRadio);
	  quickStartRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	  quickStartRadio.setMargin(new Insets(0, 0, 0, 0));
	  quickStartRadio.setOpaque(false);
	  quickStartRadio.addActionListener(new QuickStartRadioActionListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 3;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.insets = new Insets(16, 8, 8, 8);
	  creationPathPanel.add(quickStartRadio, constraints);

	  creationPathGroup.add(handsOnRadio);
	  handsOnRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	  handsOnRadio.setMargin(new Insets(0, 0, 0, 0));
	  handsOnRadio.setOpaque(false);
	  handsOnRadio.addActionListener(new HandsOnRadioActionListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 4;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.insets = new Insets(16, 8, 8, 8);
	  creationPathPanel.add(handsOnRadio, constraints);

	  creationPathGroup.add(defaultRadio);
	  // Selected at start so that none of the visible path radios is.
	  // updateCreationPathLabels(false) selects it again.
	  defaultRadio.setSelected(true);
	  defaultRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	  defaultRadio.setMargin(new Insets(0, 0, 0, 0));
	  defaultRadio.setOpaque(false);
	  defaultRadio.addActionListener(new DefaultRadioActionListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 5;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.insets = new Insets(16, 8, 8, 8);
	  creationPathPanel.add(defaultRadio, constraints);

	  simplicityLabel.setFont(new Font("Verdana", 0, 14));
	  simplicityLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/FastStart36.png")));
	  // A local bundle with the same name shadows the field; both load NewAccountWizardBundle.
	  ResourceBundle bundle = ResourceBundle.getBundle("NewAccountWizardBundle");
	  simplicityLabel.setText(bundle.getString("creation.path.account.type.simplicity.text"));
	  simplicityLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	  simplicityLabel.addMouseListener(new SimplicityLabelMouseListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 0;
	  constraints.gridwidth = 2;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(8, 0, 8, 8);
	  creationPathPanel.add(simplicityLabel, constraints);

	  controlLabel.setFont(new Font("Verdana", 0, 14));
	  controlLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/HandsOn36.png")));
	  controlLabel.setText(bundle.getString("creation.path.account.type.control.text"));
	  controlLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	  controlLabel.addMouseListener(new ControlLabelMouseListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 1;
	  constraints.gridwidth = 2;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(16, 0, 8, 8);
	  creationPathPanel.add(controlLabel, constraints);

	  quickestStartLabel.setFont(new Font("Verdana", 0, 11));
	  quickestStartLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/QuickStartHardDrive24x72.png")));
	  quickestStartLabel.setText(bundle.getString("creation.path.quickeststart.label.text"));
	  quickestStartLabel.setVerticalAlignment(SwingConstants.TOP);
	  quickestStartLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	  // The separate disabled icon appears when updateCreationPathLabels disables this label; the
	  // other two path labels get one too.
	  quickestStartLabel.setDisabledIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/QuickStartHardDriveDisabled24x72.png")));
	  quickestStartLabel.addMouseListener(new QuickestStartLabelMouseListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 2;
	  constraints.gridy = 2;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(8, 0, 8, 8);
	  creationPathPanel.add(quickestStartLabel, constraints);

	  quickStartLabel.setFont(new Font("Verdana", 0, 11));
	  quickStartLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/QuickStartUsb24x72.png")));
	  quickStartLabel.setText(bundle.getString("creation.path.quickstart.label.text"));
	  quickStartLabel.setVerticalAlignment(SwingConstants.TOP);
	  quickStartLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	  quickStartLabel.setDisabledIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/QuickStartUsbDisabled24x72.png")));
	  quickStartLabel.addMouseListener(new QuickStartLabelMouseListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 2;
	  constraints.gridy = 3;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(16, 0, 8, 8);
	  creationPathPanel.add(quickStartLabel, constraints);

	  handsOnLabel.setFont(new Font("Verdana", 0, 11));
	  handsOnLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/HandsOnUsb24x72.png")));
	  handsOnLabel.setText(bundle.getString("creation.path.handson.label.text"));
	  handsOnLabel.setVerticalAlignment(SwingConstants.TOP);
	  handsOnLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	  handsOnLabel.setDisabledIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/HandsOnUsbDisabled24x72.gif")));
	  handsOnLabel.addMouseListener(new HandsOnLabelMouseListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 2;
	  constraints.gridy = 4;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(16, 0, 8, 8);
	  creationPathPanel.add(handsOnLabel, constraints);

	  // Every step panel goes into cell 0,0 of contentPanel. The constructor later removes them
	  // all and keeps only the current one attached.
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 0;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.weightx = 1.0;
	  constraints.weighty = 1.0;
	  constraints.insets = new Insets(16, 16, 0, 16);
	  contentPanel.add(creationPathPanel, constraints);

	  accountTypeStepPanel.setBackground(new Color(255, 255, 255));
	  accountTypeStepPanel.setBorder(BorderFactory.createEtchedBorder());
	  accountTypeStepPanel.setLayout(new GridBagLayout());

	  accountTypePanel.setBackground(new Color(255, 255, 255));

	  accountTypeLabel.setFont(new Font("Verdana", 0, 12));
	  accountTypeLabel.setLabelFor(accountTypeCombo);
	  accountTypeLabel.setText(bundle.getString("account.type.label.text"));
	  accountTypePanel.add(accountTypeLabel);

	  accountTypeCombo.setFont(new Font("Dialog", 0, 12));
	  accountTypeCombo.addItemListener(new AccountTypeComboItemListener(this));
	  accountTypePanel.add(accountTypeCombo);

	  // The combo row uses gridy 5, below the description at gridy 1. GridBagLayout gives empty
	  // rows no height, so the combo ends up directly under the description.
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 5;
	  constraints.gridwidth = 2;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.insets = new Insets(8, 8, 8, 8);
	  accountTypeStepPanel.add(accountTypePanel, constraints);

	  accountTypeDescriptionPane.setFont(new Font("Verdana", 0, 12));
	  accountTypeDescriptionScrollPane.setViewportView(accountTypeDescriptionPane);

	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 1;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.weightx = 1.0;
	  constraints.weighty = 1.0;
	  constraints.insets = new Insets(8, 8, 8, 8);
	  accountTypeStepPanel.add(accountTypeDescriptionScrollPane, constraints);

	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 0;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.weightx = 1.0;
	  constraints.weighty = 1.0;
	  constraints.insets = new Insets(16, 16, 0, 16);
	  contentPanel.add(accountTypeStepPanel, constraints);

	  convenienceSecurityStepPanel.setBackground(new Color(255, 255, 255));
	  convenienceSecurityStepPanel.setBorder(BorderFactory.createEtchedBorder());
	  convenienceSecurityStepPanel.setLayout(new GridBagLayout());

	  convenienceSecurityPanel.setBackground(new Color(255, 255, 255));

	  convenienceVsSecurityLabel.setFont(new Font("Verdana", 0, 12));
	  convenienceVsSecurityLabel.setLabelFor(convenienceSecurityCombo);
	  convenienceVsSecurityLabel.setText(bundle.getString("convenience.vs.security.prompt.text"));
	  convenienceSecurityPanel.add(convenienceVsSecurityLabel);

	  convenienceSecurityCombo.setFont(new Font("Dialog", 0, 12));
	  // Placeholder entries. The constructor installs localized entries and selects index 1 again.
	  convenienceSecurityCombo.setModel(new DefaultComboBoxModel(new String[] { "Security", "Convenience" }));
	  convenienceSecurityCombo.setSelectedIndex(1);
	  convenienceSecurityCombo.setToolTipText("");
	  convenienceSecurityCombo.addItemListener(new SecurityPreferenceItemListener(this));
	  convenienceSecurityPanel.add(convenienceSecurityCombo);

	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 5;
	  constraints.gridwidth = 2;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.insets = new Insets(8, 8, 8, 8);
	  convenienceSecurityStepPanel.add(convenienceSecurityPanel, constraints);

	  convenienceSecurityPane.setFont(new Font("Verdana", 0, 12));
	  convenienceSecurityScrollPane.setViewportView(convenienceSecurityPane);

	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 1;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.weightx = 1.0;
	  constraints.weighty = 1.0;
	  constraints.insets = new Insets(8, 8, 8, 8);
	  convenienceSecurityStepPanel.add(convenienceSecurityScrollPane, constraints);

	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 0;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.weightx = 1.0;
	  constraints.weighty = 1.0;
	  constraints.insets = new Insets(16, 16, 0, 16);
	  contentPanel.add(convenienceSecurityStepPanel, constraints);

	  accountInfoPanel.setBackground(new Color(255, 255, 255));
	  accountInfoPanel.setBorder(BorderFactory.createEtchedBorder());
	  accountInfoPanel.setLayout(new GridBagLayout());

	  introductionLabel.setFont(new Font("Verdana", 0, 12));
	  introductionLabel.setHorizontalAlignment(SwingConstants.LEFT);
	  introductionLabel.setText(bundle.getString("introduction.to.online.service.text"));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 0;
	  // The introduction spans all five columns above the form rows.
	  constraints.gridwidth = 5;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.anchor = GridBagConstraints.EAST;
	  constraints.weighty = 0.1;
	  constraints.insets = new Insets(8, 8, 8, 8);
	  accountInfoPanel.add(introductionLabel, constraints);

	  firstNameLabel.setFont(new Font("Verdana", 0, 12));
	  firstNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  firstNameLabel.setText(bundle.getString("first.name.label.text"));
	  firstNameLabel.setToolTipText(bundle.getString("first.name.label.tooltip"));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 2;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.EAST;
	  constraints.insets = new Insets(8, 8, 0, 8);
	  accountInfoPanel.add(firstNameLabel, constraints);

	  firstNameField.addActionListener(new FirstNameFieldActionListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 2;
	  constraints.gridwidth = 4;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(8, 0, 0, 8);
	  accountInfoPanel.add(firstNameField, constraints);

	  lastNameLabel.setFont(new Font("Verdana", 0, 12));
	  lastNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  lastNameLabel.setText(bundle.getString("last.name.label.text"));
	  lastNameLabel.setToolTipText(bundle.getString("last.name.label.tooltip"));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 3;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.EAST;
	  constraints.insets = new Insets(8, 8, 0, 8);
	  accountInfoPanel.add(lastNameLabel, constraints);

	  lastNameField.addActionListener(new LastNameFieldActionListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 3;
	  constraints.gridwidth = 4;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(8, 0, 0, 8);
	  accountInfoPanel.add(lastNameField, constraints);

	  secondEmailLabel.setFont(new Font("Verdana", 0, 12));
	  secondEmailLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  secondEmailLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Info16.png")));
	  secondEmailLabel.setText(bundle.getString("2nd.email.address.label.text"));
	  secondEmailLabel.setToolTipText(bundle.getString("2nd.email.address.label.tooltip"));
	  secondEmailLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	  secondEmailLabel.addMouseListener(new SecondaryEmailLabelMouseListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 4;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.EAST;
	  constraints.insets = new Insets(8, 8, 0, 8);
	  accountInfoPanel.add(secondEmailLabel, constraints);

	  secondEmailField.addActionListener(new SecondaryEmailActionListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 4;
	  // The email field spans three columns so the privacy button fits in column 4 of the same
	  // row.
	  constraints.gridwidth = 3;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(8, 0, 0, 2);
	  accountInfoPanel.add(secondEmailField, constraints);

	  emailPrivacyButton.setFont(new Font("Dialog", 0, 12));
	  emailPrivacyButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Zoom16.png")));
	  // This mnemonic is set regardless of platform, unlike the footer buttons, whose mnemonics
	  // the constructor sets only when not on macOS.
	  emailPrivacyButton.setMnemonic(ResourceBundle.getBundle("NewAccountWizardBundle").getString("email.address.privacy.details.mnemonic").charAt(0));
	  emailPrivacyButton.setText(bundle.getString("email.address.privacy.details.text"));
	  emailPrivacyButton.setToolTipText(bundle.getString("email.address.privacy.details.tooltip"));
	  emailPrivacyButton.addActionListener(new EmailPrivacyDetailsActionListener(this));
	  emailPrivacyButton.addKeyListener(new EmailPrivacyDetailsKeyListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 4;
	  constraints.gridy = 4;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  // Negative internal padding shrinks the small icon buttons by 4 pixels in each direction.
	  constraints.ipadx = -4;
	  constraints.ipady = -4;
	  constraints.anchor = GridBagConstraints.EAST;
	  constraints.weightx = 0.1;
	  constraints.insets = new Insets(8, 0, 0, 8);
	  accountInfoPanel.add(emailPrivacyButton, constraints);

	  accountNameLabel.setFont(new Font("Verdana", 0, 12));
	  accountNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  accountNameLabel.setText(bundle.getString("account.name.label.text"));
	  accountNameLabel.setToolTipText(bundle.getString("account.name.label.tooltip"));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 5;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.EAST;
	  constraints.insets = new Insets(8, 8, 0, 8);
	  accountInfoPanel.add(accountNameLabel, constraints);

	  accountNameField.addActionListener(new AccountNameActionListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 5;
	  constraints.gridwidth = 4;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(8, 0, 0, 8);
	  accountInfoPanel.add(accountNameField, constraints);

	  passphraseLabel.setFont(new Font("Verdana", 0, 12));
	  passphraseLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  passphraseLabel.setText(bundle.getString("passphrase.label.text.1"));
	  passphraseLabel.setToolTipText("");
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 6;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.EAST;
	  constraints.insets = new Insets(8, 8, 0, 8);
	  accountInfoPanel.add(passphraseLabel, constraints);

	  passphraseField.addActionListener(new PassphraseActionListener(this));
	  passphraseField.addKeyListener(new PassphraseKeyListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 6;
	  constraints.gridwidth = 3;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(8, 0, 0, 2);
	  accountInfoPanel.add(passphraseField, constraints);

	  passphraseKeyboardButton.setFont(new Font("Dialog", 0, 12));
	  passphraseKeyboardButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VirtualKeyboard32x16.png")));
	  // The virtual keyboard tooltips come from a second bundle, which also supplies the keyboard
	  // dialog's title.
	  ResourceBundle bundle1 = ResourceBundle.getBundle("TxikiLibGUIBundle");
	  passphraseKeyboardButton.setToolTipText(bundle1.getString("virtual.keyboard.tooltip"));
	  passphraseKeyboardButton.addActionListener(new PassphraseKeyboardActionListener(this));
	  passphraseKeyboardButton.addKeyListener(new PassphraseKeyboardKeyListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 4;
	  constraints.gridy = 6;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.ipadx = -4;
	  constraints.ipady = -4;
	  constraints.anchor = GridBagConstraints.EAST;
	  constraints.weightx = 0.1;
	  constraints.insets = new Insets(8, 0, 0, 8);
	  accountInfoPanel.add(passphraseKeyboardButton, constraints);

	  passphrase2Label.setFont(new Font("Verdana", 0, 12));
	  passphrase2Label.setHorizontalAlignment(SwingConstants.RIGHT);
	  passphrase2Label.setText(bundle.getString("passphrase.label.text.2"));
	  passphrase2Label.setToolTipText("");
	  // The confirmation label, field and keyboard button start disabled. updatePassphraseStrength
	  // enables them once the first passphrase reaches horizontalInset characters.
	  passphrase2Label.setEnabled(false);
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 7;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.EAST;
	  constraints.insets = new Insets(8, 8, 0, 8);
	  accountInfoPanel.add(passphrase2Label, constraints);

	  passphrase2Field.setEnabled(false);
	  passphrase2Field.addActionListener(new Passphrase2ActionListener(this));
	  passphrase2Field.addKeyListener(new Passphrase2KeyListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 7;
	  constraints.gridwidth = 3;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(8, 0, 0, 2);
	  accountInfoPanel.add(passphrase2Field, constraints);

	  passphrase2KeyboardButton.setFont(new Font("Dialog", 0, 12));
	  passphrase2KeyboardButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VirtualKeyboard32x16.png")));
	  passphrase2KeyboardButton.setToolTipText(bundle1.getString("virtual.keyboard.tooltip"));
	  passphrase2KeyboardButton.setEnabled(false);
	  passphrase2KeyboardButton.addActionListener(new Passphrase2KeyboardActionListener(this));
	  passphrase2KeyboardButton.addKeyListener(new Passphrase2KeyboardKeyListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 4;
	  constraints.gridy = 7;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.ipadx = -4;
	  constraints.ipady = -4;
	  constraints.anchor = GridBagConstraints.EAST;
	  constraints.weightx = 0.1;
	  constraints.insets = new Insets(8, 0, 0, 8);
	  accountInfoPanel.add(passphrase2KeyboardButton, constraints);

	  passphraseLengthLabel.setFont(new Font("SansSerif", 0, 12));
	  passphraseLengthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  passphraseLengthLabel.setText(bundle.getString("passphrase.length.label.text"));
	  passphraseLengthLabel.setToolTipText("");
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 8;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.EAST;
	  constraints.insets = new Insets(8, 8, 0, 8);
	  accountInfoPanel.add(passphraseLengthLabel, constraints);

	  passphraseLengthBar.setFont(new Font("Dialog", 0, 12));
	  // The constructor replaces this maximum with 32.
	  passphraseLengthBar.setMaximum(8);
	  passphraseLengthBar.setString("");
	  passphraseLengthBar.setStringPainted(true);
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 8;
	  constraints.gridwidth = 4;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(8, 0, 0, 8);
	  accountInfoPanel.add(passphraseLengthBar, constraints);

	  // A row of spaces gives the last grid row a width and takes the 0.1 vertical weight at the
	  // bottom of the form.
	  passphraseSpacerLabel.setText("                               ");

	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 10;
	  constraints.gridwidth = 5;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.weighty = 0.1;
	  constraints.insets = new Insets(8, 8, 8, 8);
	  accountInfoPanel.add(passphraseSpacerLabel, constraints);

	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 0;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.weightx = 1.0;
	  constraints.weighty = 1.0;
	  constraints.insets = new Insets(16, 16, 0, 16);
	  contentPanel.add(accountInfoPanel, constraints);

	  eulaPanel.setBackground(new Color(255, 255, 255));
	  eulaPanel.setBorder(BorderFactory.createEtchedBorder());
	  eulaPanel.setLayout(new GridBagLayout());

	  eulaPane.setFont(new Font("Verdana", 0, 12));
	  eulaScrollPane.setViewportView(eulaPane);

	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 0;
	  constraints.gridwidth = 2;
	  constraints.fill = GridBagConstraints.BOTH;
	  // The agreement text takes the top row across both columns.
	  constraints.weightx = 0.05;
	  constraints.weighty = 0.05;
	  constraints.insets = new Insets(8, 8, 8, 8);
	  eulaPanel.add(eulaScrollPane, constraints);

	  eulaLabel.setFont(new Font("Verdana", 0, 12));
	  eulaLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  eulaLabel.setLabelFor(eulaAgreementCombo);
	  eulaLabel.setText(bundle.getString("eula.label.text"));
	  // A 16x16 preferred size keeps the long label from setting the column width, so the weights
	  // decide how the row is shared.
	  eulaLabel.setPreferredSize(new Dimension(16, 16));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 1;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.EAST;
	  constraints.weightx = 0.8;
	  constraints.insets = new Insets(0, 8, 0, 4);
	  eulaPanel.add(eulaLabel, constraints);

	  eulaAgreementCombo.setFont(new Font("Dialog", 0, 12));
	  eulaAgreementCombo.setModel(new DefaultComboBoxModel(new String[] { "No", "Yes" }));
	  eulaAgreementCombo.setToolTipText("");
	  eulaAgreementCombo.setMinimumSize(new Dimension(64, 24));
	  eulaAgreementCombo.setPreferredSize(new Dimension(64, 24));
	  eulaAgreementCombo.addItemListener(new EulaAgreementItemListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 1;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.anchor = GridBagConstraints.EAST;
	  constraints.weightx = 0.05;
	  constraints.insets = new Insets(0, 0, 0, 8);
	  eulaPanel.add(eulaAgreementCombo, constraints);

	  exportEligibilityLabel.setFont(new Font("Verdana", 0, 12));
	  exportEligibilityLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  exportEligibilityLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Info16.png")));
	  exportEligibilityLabel.setLabelFor(eulaAgreementCombo);
	  exportEligibilityLabel.setText(bundle.getString("crypto.export.elegibility.label.text"));
	  exportEligibilityLabel.setToolTipText(bundle.getString("crypto.export.elegibility.label.tooltip"));
	  exportEligibilityLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	  // The export prompt starts disabled. updateEulaControls enables it when entry 1 of
	  // eulaAgreementCombo is chosen.
	  exportEligibilityLabel.setEnabled(false);
	  exportEligibilityLabel.setPreferredSize(new Dimension(16, 16));
	  exportEligibilityLabel.addMouseListener(new ExportEligibilityLabelMouseListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 2;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.EAST;
	  constraints.weightx = 0.2;
	  constraints.insets = new Insets(4, 8, 8, 4);
	  eulaPanel.add(exportEligibilityLabel, constraints);

	  exportEligibilityCombo.setFont(new Font("Dialog", 0, 12));
	  exportEligibilityCombo.setModel(new DefaultComboBoxModel(new String[] { "No", "Yes" }));
	  exportEligibilityCombo.setToolTipText("");
	  exportEligibilityCombo.setEnabled(false);
	  exportEligibilityCombo.setMinimumSize(new Dimension(64, 24));
	  exportEligibilityCombo.setPreferredSize(new Dimension(64, 24));
	  exportEligibilityCombo.addItemListener(new ExportEligibilityItemListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 2;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.anchor = GridBagConstraints.EAST;
	  constraints.weightx = 0.05;
	  constraints.insets = new Insets(4, 0, 8, 8);
	  eulaPanel.add(exportEligibilityCombo, constraints);

	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 0;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.weightx = 1.0;
	  constraints.weighty = 1.0;
	  constraints.insets = new Insets(16, 16, 0, 16);
	  contentPanel.add(eulaPanel, constraints);

	  privateKeyPassphrasePanel.setBackground(new Color(255, 255, 255));
	  privateKeyPassphrasePanel.setBorder(BorderFactory.createEtchedBorder());
	  privateKeyPassphrasePanel.setLayout(new GridBagLayout());

	  privateKeyPassphraseLabel.setFont(new Font("Verdana", 0, 12));
	  privateKeyPassphraseLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  privateKeyPassphraseLabel.setText(bundle.getString("private.key.passphrase.label.text.1"));
	  privateKeyPassphraseLabel.setToolTipText("");
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 4;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.EAST;
	  constraints.insets = new Insets(8, 8, 0, 8);
	  privateKeyPassphrasePanel.add(privateKeyPassphraseLabel, constraints);

	  privateKeyPassphraseField.addActionListener(new PrivateKeyPassphraseActionListener(this));
	  privateKeyPassphraseField.addKeyListener(new PrivateKeyPassphraseKeyListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 4;
	  constraints.gridwidth = 3;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(8, 0, 0, 0);
	  privateKeyPassphrasePanel.add(privateKeyPassphraseField, constraints);

	  privateKeyPassphraseKeyboardButton.setFont(new Font("Dialog", 0, 12));
	  privateKeyPassphraseKeyboardButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VirtualKeyboard32x16.png")));
	  privateKeyPassphraseKeyboardButton.setToolTipText(bundle1.getString("virtual.keyboard.tooltip"));
	  privateKeyPassphraseKeyboardButton.addActionListener(new PrivateKeyPassphraseKeyboardActionListener(this));
	  privateKeyPassphraseKeyboardButton.addKeyListener(new PrivateKeyPassphraseKeyboardKeyListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 4;
	  constraints.gridy = 4;
	  constraints.ipadx = -4;
	  constraints.ipady = -4;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.insets = new Insets(8, 0, 0, 8);
	  privateKeyPassphrasePanel.add(privateKeyPassphraseKeyboardButton, constraints);

	  privateKeyPassphrase2Label.setFont(new Font("Verdana", 0, 12));
	  privateKeyPassphrase2Label.setHorizontalAlignment(SwingConstants.RIGHT);
	  privateKeyPassphrase2Label.setText(bundle.getString("private.key.passphrase.label.text.2"));
	  privateKeyPassphrase2Label.setToolTipText("");
	  privateKeyPassphrase2Label.setEnabled(false);
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 5;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.EAST;
	  constraints.insets = new Insets(8, 8, 0, 8);
	  privateKeyPassphrasePanel.add(privateKeyPassphrase2Label, constraints);

	  // As on page 4, the private-key confirmation controls start disabled until
	  // updatePrivateKeyStrength finds the first entry long enough.
	  privateKeyPassphrase2Field.setEnabled(false);
	  privateKeyPassphrase2Field.addActionListener(new PrivateKeyPassphrase2ActionListener(this));
	  privateKeyPassphrase2Field.addKeyListener(new PrivateKeyPassphrase2KeyListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 5;
	  constraints.gridwidth = 3;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(8, 0, 0, 0);
	  privateKeyPassphrasePanel.add(privateKeyPassphrase2Field, constraints);

	  privateKeyPassphrase2KeyboardButton.setFont(new Font("Dialog", 0, 12));
	  privateKeyPassphrase2KeyboardButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VirtualKeyboard32x16.png")));
	  privateKeyPassphrase2KeyboardButton.setToolTipText(bundle1.getString("virtual.keyboard.tooltip"));
	  privateKeyPassphrase2KeyboardButton.setEnabled(false);
	  privateKeyPassphrase2KeyboardButton.addActionListener(new PrivateKeyPassphrase2KeyboardActionListener(this));
	  privateKeyPassphrase2KeyboardButton.addKeyListener(new PrivateKeyPassphrase2KeyboardKeyListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 4;
	  constraints.gridy = 5;
	  constraints.ipadx = -4;
	  constraints.ipady = -4;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.insets = new Insets(8, 0, 0, 8);
	  privateKeyPassphrasePanel.add(privateKeyPassphrase2KeyboardButton, constraints);

	  privateKeyPassphraseLengthLabel.setFont(new Font("Verdana", 0, 12));
	  privateKeyPassphraseLengthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  privateKeyPassphraseLengthLabel.setText(bundle.getString("private.key.passphrase.length.label.text"));
	  privateKeyPassphraseLengthLabel.setToolTipText("");
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 6;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.EAST;
	  constraints.insets = new Insets(8, 8, 0, 8);
	  privateKeyPassphrasePanel.add(privateKeyPassphraseLengthLabel, constraints);

	  privateKeyPassphraseLengthBar.setFont(new Font("Dialog", 0, 12));
	  // The private-key bar is full at 32 characters.
	  privateKeyPassphraseLengthBar.setMaximum(32);
	  privateKeyPassphraseLengthBar.setString("");
	  privateKeyPassphraseLengthBar.setStringPainted(true);
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 6;
	  constraints.gridwidth = 4;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(8, 0, 0, 8);
	  privateKeyPassphrasePanel.add(privateKeyPassphraseLengthBar, constraints);

	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 7;
	  constraints.gridwidth = 2;
	  // Empty spacer label in the last row of the private-key panel.
	  privateKeyPassphrasePanel.add(privateKeySpacerLabel, constraints);

	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 0;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.weightx = 1.0;
	  constraints.weighty = 1.0;
	  constraints.insets = new Insets(16, 16, 0, 16);
	  contentPanel.add(privateKeyPassphrasePanel, constraints);

	  summaryPanel.setBackground(new Color(255, 255, 255));
	  summaryPanel.setBorder(BorderFactory.createEtchedBorder());
	  summaryPanel.setLayout(new GridBagLayout());

	  summaryNameLabel.setFont(new Font("SansSerif", 0, 12));
	  summaryNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  summaryNameLabel.setText(bundle.getString("summary.name.label.text"));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 0;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 0.2;
	  constraints.insets = new Insets(8, 4, 0, 0);
	  summaryPanel.add(summaryNameLabel, constraints);

	  summaryNameValueLabel.setFont(new Font("Dialog", 0, 12));
	  summaryNameValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
	  // Placeholder value. Page 7 writes the real values into these summary labels.
	  summaryNameValueLabel.setText("asdf");
	  summaryNameValueLabel.setVerticalAlignment(SwingConstants.TOP);
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 0;
	  constraints.gridwidth = 3;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(8, 4, 0, 8);
	  summaryPanel.add(summaryNameValueLabel, constraints);

	  summaryExternalEmailLabel.setFont(new Font("SansSerif", 0, 12));
	  summaryExternalEmailLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  summaryExternalEmailLabel.setText(bundle.getString("summary.external.email.label.text"));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 1;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 0.2;
	  constraints.insets = new Insets(10, 4, 0, 0);
	  summaryPanel.add(summaryExternalEmailLabel, constraints);

	  summaryExternalEmailValueLabel.setFont(new Font("Dialog", 0, 12));
	  summaryExternalEmailValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
	  summaryExternalEmailValueLabel.setText("asdf");
	  summaryExternalEmailValueLabel.setVerticalAlignment(SwingConstants.TOP);
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 1;
	  constraints.gridwidth = 3;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(10, 4, 0, 8);
	  summaryPanel.add(summaryExternalEmailValueLabel, constraints);

	  summaryAccountLabel.setFont(new Font("Verdana", 0, 12));
	  summaryAccountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  summaryAccountLabel.setText(bundle.getString("summary.account.label.text"));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 2;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 0.2;
	  constraints.insets = new Insets(10, 4, 0, 0);
	  summaryPanel.add(summaryAccountLabel, constraints);

	  summaryAccountValueLabel.setFont(new Font("Dialog", 0, 12));
	  summaryAccountValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
	  summaryAccountValueLabel.setText("asdf");
	  summaryAccountValueLabel.setVerticalAlignment(SwingConstants.TOP);
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 2;
	  constraints.gridwidth = 3;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(10, 4, 0, 8);
	  summaryPanel.add(summaryAccountValueLabel, constraints);

	  summaryVaultletMailLabel.setFont(new Font("Verdana", 0, 12));
	  summaryVaultletMailLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  summaryVaultletMailLabel.setText(bundle.getString("summary.vaultletmail.address.label.text"));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 3;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 0.2;
	  constraints.insets = new Insets(10, 4, 0, 0);
	  summaryPanel.add(summaryVaultletMailLabel, constraints);

	  summaryVaultletMailValueLabel.setFont(new Font("Dialog", 0, 12));
	  summaryVaultletMailValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
	  summaryVaultletMailValueLabel.setText("asdf");
	  summaryVaultletMailValueLabel.setVerticalAlignment(SwingConstants.TOP);
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 3;
	  constraints.gridwidth = 3;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(10, 4, 0, 8);
	  summaryPanel.add(summaryVaultletMailValueLabel, constraints);

	  summaryAccountTypeLabel.setFont(new Font("Verdana", 0, 12));
	  summaryAccountTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  summaryAccountTypeLabel.setText(bundle.getString("summary.account.type.label.text"));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 4;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 0.2;
	  constraints.insets = new Insets(10, 4, 0, 0);
	  summaryPanel.add(summaryAccountTypeLabel, constraints);

	  summaryAccountTypeValueLabel.setFont(new Font("Dialog", 0, 12));
	  summaryAccountTypeValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
	  summaryAccountTypeValueLabel.setText("asdf");
	  summaryAccountTypeValueLabel.setVerticalAlignment(SwingConstants.TOP);
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 4;
	  constraints.gridwidth = 3;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(10, 4, 0, 8);
	  summaryPanel.add(summaryAccountTypeValueLabel, constraints);

	  summarySecurityPreferenceLabel.setFont(new Font("Verdana", 0, 12));
	  summarySecurityPreferenceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  summarySecurityPreferenceLabel.setText(bundle.getString("summary.security.vs.preference.label.text"));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 5;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 0.2;
	  constraints.insets = new Insets(10, 4, 0, 0);
	  summaryPanel.add(summarySecurityPreferenceLabel, constraints);

	  summarySecurityPreferenceValueLabel.setFont(new Font("Dialog", 0, 12));
	  summarySecurityPreferenceValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
	  summarySecurityPreferenceValueLabel.setText("asdf");
	  summarySecurityPreferenceValueLabel.setVerticalAlignment(SwingConstants.TOP);
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 5;
	  constraints.gridwidth = 3;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(10, 4, 0, 8);
	  summaryPanel.add(summarySecurityPreferenceValueLabel, constraints);

	  summarySubscriptionPeriodLabel.setFont(new Font("Verdana", 0, 12));
	  summarySubscriptionPeriodLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  summarySubscriptionPeriodLabel.setText(bundle.getString("summary.subscription.period.label.text"));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  // The subscription rows start at gridy 9, leaving rows 6 and 7 for the promotional code and
	  // referrer rows added below.
	  constraints.gridy = 9;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 0.2;
	  constraints.insets = new Insets(10, 4, 0, 0);
	  summaryPanel.add(summarySubscriptionPeriodLabel, constraints);

	  subscriptionPeriodCombo.setFont(new Font("Dialog", 0, 12));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 9;
	  constraints.gridwidth = 3;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.EAST;
	  constraints.weightx = 0.1;
	  constraints.insets = new Insets(8, 4, 0, 8);
	  summaryPanel.add(subscriptionPeriodCombo, constraints);

	  subscriptionDetailsButton.setFont(new Font("Dialog", 0, 12));
	  subscriptionDetailsButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Zoom16.png")));
	  subscriptionDetailsButton.setMnemonic(ResourceBundle.getBundle("NewAccountWizardBundle").getString("summary.subscription.period.details.button.mnemonics").charAt(0));
	  subscriptionDetailsButton.setText(bundle.getString("summary.subscription.period.details.button.text"));
	  subscriptionDetailsButton.setToolTipText(bundle.getString("subscription.combo.tooltip"));
	  subscriptionDetailsButton.addActionListener(new SubscriptionDetailsActionListener(this));
	  subscriptionDetailsButton.addKeyListener(new SubscriptionDetailsKeyListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 10;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.ipady = -2;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.insets = new Insets(8, 4, 0, 8);
	  summaryPanel.add(subscriptionDetailsButton, constraints);

	  paymentTypeLabel.setFont(new Font("Verdana", 0, 12));
	  paymentTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  paymentTypeLabel.setText(bundle.getString("summary.payment.type.label.text"));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  // The payment and card rows run from gridy 12 to 17, below the subscription details.
	  constraints.gridy = 12;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 0.2;
	  constraints.insets = new Insets(8, 4, 0, 0);
	  summaryPanel.add(paymentTypeLabel, constraints);

	  paymentTypeCombo.setFont(new Font("Dialog", 0, 12));
	  // Placeholder model; the constructor installs the bundle's payment entries.
	  paymentTypeCombo.setModel(new DefaultComboBoxModel(new String[] { "Free with promotional code" }));
	  paymentTypeCombo.addActionListener(new PaymentTypeActionListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 12;
	  constraints.gridwidth = 3;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 0.1;
	  constraints.insets = new Insets(8, 4, 0, 8);
	  summaryPanel.add(paymentTypeCombo, constraints);

	  promotionalCodeLabel.setFont(new Font("Verdana", 0, 12));
	  promotionalCodeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  promotionalCodeLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Info16.png")));
	  promotionalCodeLabel.setText(bundle.getString("summary.promotional.code.label.text"));
	  promotionalCodeLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	  promotionalCodeLabel.addMouseListener(new PromotionalCodeLabelMouseListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 6;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.EAST;
	  constraints.weightx = 0.2;
	  constraints.insets = new Insets(16, 4, 0, 0);
	  summaryPanel.add(promotionalCodeLabel, constraints);

	  promotionalCodeCombo.setFont(new Font("Dialog", 0, 12));
	  // The first entry is a single space, selected by the constructor. createSubscription sends
	  // the selected entry's text as the promotional code.
	  promotionalCodeCombo.setModel(new DefaultComboBoxModel(new String[] { " ", "Benetech Initiative (www.benetech.org) Palo Alto, CA, U.S.", "Electronic Frontier Foundation (www.eff.org) San Francisco, CA, U.S.", "Front Line (www.frontlinedefenders.org) Dublin, Ireland" }));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 6;
	  constraints.gridwidth = 3;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.insets = new Insets(16, 4, 0, 8);
	  summaryPanel.add(promotionalCodeCombo, constraints);

	  referrerLabel.setFont(new Font("Verdana", 0, 12));
	  referrerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  referrerLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Info16.png")));
	  referrerLabel.setText(bundle.getString("summary.referrer.label.text"));
	  referrerLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	  referrerLabel.addMouseListener(new ReferrerLabelMouseListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 7;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.EAST;
	  constraints.weightx = 0.2;
	  constraints.insets = new Insets(10, 4, 0, 0);
	  summaryPanel.add(referrerLabel, constraints);

	  // referrerField is read and validated by createSubscription.
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 7;
	  constraints.gridwidth = 3;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.insets = new Insets(8, 4, 0, 8);
	  summaryPanel.add(referrerField, constraints);

	  ccTypeLabel.setFont(new Font("Verdana", 0, 12));
	  ccTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  ccTypeLabel.setText(bundle.getString("summary.cc.type.label.text"));
	  ccTypeLabel.setEnabled(false);
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 13;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 0.2;
	  constraints.insets = new Insets(16, 4, 0, 0);
	  summaryPanel.add(ccTypeLabel, constraints);

	  cardTypeCombo.setFont(new Font("Dialog", 0, 12));
	  // The card type list shows both entries at once; the constructor hides and clears it.
	  cardTypeCombo.setMaximumRowCount(2);
	  cardTypeCombo.setModel(new DefaultComboBoxModel(new String[] { "Mastercard", "Visa" }));
	  cardTypeCombo.setEnabled(false);
	  cardTypeCombo.addActionListener(new CardTypeActionListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 13;
	  constraints.gridwidth = 3;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.NORTHWEST;
	  constraints.weightx = 0.01;
	  constraints.insets = new Insets(16, 4, 0, 8);
	  summaryPanel.add(cardTypeCombo, constraints);

	  ccNumberLabel.setFont(new Font("SansSerif", 0, 12));
	  ccNumberLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  ccNumberLabel.setText(bundle.getString("summary.ccnumber.label.text"));
	  ccNumberLabel.setEnabled(false);
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 16;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 0.2;
	  constraints.insets = new Insets(8, 4, 4, 0);
	  summaryPanel.add(ccNumberLabel, constraints);

	  cardNumberField.setEnabled(false);
	  cardNumberField.addKeyListener(new CardNumberKeyListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 16;
	  constraints.gridwidth = 3;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.NORTHWEST;
	  constraints.weightx = 0.01;
	  constraints.insets = new Insets(8, 4, 0, 8);
	  summaryPanel.add(cardNumberField, constraints);

	  ccSecurityCodeLabel.setFont(new Font("SansSerif", 0, 12));
	  ccSecurityCodeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  ccSecurityCodeLabel.setText(bundle.getString("summary.cc.security.code.label.text"));
	  ccSecurityCodeLabel.setEnabled(false);
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 17;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 0.2;
	  constraints.insets = new Insets(8, 4, 8, 0);
	  summaryPanel.add(ccSecurityCodeLabel, constraints);

	  cardSecurityCodeField.setEnabled(false);
	  cardSecurityCodeField.setMinimumSize(new Dimension(40, 20));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 17;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.NORTHWEST;
	  constraints.weightx = 0.01;
	  constraints.insets = new Insets(8, 4, 8, 8);
	  summaryPanel.add(cardSecurityCodeField, constraints);

	  ccExpirationLabel.setFont(new Font("SansSerif", 0, 12));
	  ccExpirationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  ccExpirationLabel.setText(bundle.getString("summary.cc.expiration.label.text"));
	  ccExpirationLabel.setEnabled(false);
	  constraints = new GridBagConstraints();
	  constraints.gridx = 2;
	  constraints.gridy = 17;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 0.01;
	  constraints.insets = new Insets(8, 0, 8, 0);
	  summaryPanel.add(ccExpirationLabel, constraints);

	  expirationPanel.setOpaque(false);
	  // The month and year combos share one cell through a one-row GridLayout with 4-pixel gaps.
	  expirationPanel.setLayout(new GridLayout(1, 0, 4, 0));

	  expirationMonthCombo.setFont(new Font("Dialog", 0, 12));
	  expirationMonthCombo.setMaximumRowCount(12);
	  // Months are two-digit strings. Like the other card controls, both combos are disabled here
	  // and hidden by the constructor.
	  expirationMonthCombo.setModel(new DefaultComboBoxModel(new String[] { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" }));
	  expirationMonthCombo.setEnabled(false);
	  expirationMonthCombo.addActionListener(new ExpirationMonthActionListener(this));
	  expirationPanel.add(expirationMonthCombo);

	  expirationYearCombo.setFont(new Font("Dialog", 0, 12));
	  expirationYearCombo.setMaximumRowCount(7);
	  expirationYearCombo.setModel(new DefaultComboBoxModel(new String[] { "2006", "2007", "2008", "2009", "2010", "2011", "2012" }));
	  expirationYearCombo.setEnabled(false);
	  expirationPanel.add(expirationYearCombo);

	  constraints = new GridBagConstraints();
	  constraints.gridx = 3;
	  constraints.gridy = 17;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.insets = new Insets(8, 4, 8, 8);
	  summaryPanel.add(expirationPanel, constraints);

	  summarySubscriptionDetailsLabel.setFont(new Font("Verdana", 0, 12));
	  summarySubscriptionDetailsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  summarySubscriptionDetailsLabel.setText(bundle.getString("summary.subscription.details.label.text"));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 10;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 0.2;
	  constraints.insets = new Insets(10, 4, 0, 0);
	  summaryPanel.add(summarySubscriptionDetailsLabel, constraints);

	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 0;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.weightx = 1.0;
	  constraints.weighty = 1.0;
	  constraints.insets = new Insets(16, 16, 0, 16);
	  contentPanel.add(summaryPanel, constraints);

	  finalWordsPanel.setBackground(new Color(255, 255, 255));
	  finalWordsPanel.setBorder(BorderFactory.createEtchedBorder());
	  finalWordsPanel.setLayout(new GridBagLayout());

	  finalWordsLabel.setFont(new Font("Verdana", 0, 12));
	  finalWordsLabel.setHorizontalAlignment(SwingConstants.LEFT);
	  finalWordsLabel.setText("Last words");
	  finalWordsLabel.setVerticalAlignment(SwingConstants.TOP);
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 0;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.weightx = 1.0;
	  constraints.weighty = 1.0;
	  constraints.insets = new Insets(8, 8, 8, 8);
	  finalWordsPanel.add(finalWordsLabel, constraints);

	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 0;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.weightx = 1.0;
	  constraints.weighty = 1.0;
	  constraints.insets = new Insets(16, 16, 0, 16);
	  contentPanel.add(finalWordsPanel, constraints);

	  mainPanel.add(contentPanel, BorderLayout.CENTER);

	  footerPanel.setLayout(new GridBagLayout());

	  // FlowLayout alignment 2 is FlowLayout.RIGHT. applyRightToLeft replaces this layout for
	  // either text direction.
	  buttonFlowPanel.setLayout(new FlowLayout(2, 0, 0));

	  buttonGridPanel.setLayout(new GridLayout(1, 0));

	  backButton.setFont(new Font("Dialog", 0, 12));
	  backButton.setMnemonic(ResourceBundle.getBundle("NewAccountWizardBundle").getString("back.button.mnemonic").charAt(0));
	  backButton.setText(bundle.getString("back.button.text"));
	  backButton.setToolTipText(bundle.getString("back.button.tooltip"));
	  // Back, Next and Finish start disabled. The constructor enables Next, and from then on
	  // doNext, doBack and showCurrentStep manage all three.
	  backButton.setEnabled(false);
	  backButton.addActionListener(new BackButtonActionListener(this));
	  backButton.addKeyListener(new BackButtonKeyListener(this));
	  buttonGridPanel.add(backButton);

	  nextButton.setFont(new Font("Dialog", 0, 12));
	  nextButton.setMnemonic(ResourceBundle.getBundle("NewAccountWizardBundle").getString("next.button.mnemonic").charAt(0));
	  nextButton.setText(bundle.getString("next.button.text"));
	  nextButton.setToolTipText(bundle.getString("next.button.tooltip"));
	  nextButton.setEnabled(false);
	  nextButton.addActionListener(new NextButtonActionListener(this));
	  nextButton.addKeyListener(new NextButtonKeyListener(this));
	  buttonGridPanel.add(nextButton);

	  finishButton.setFont(new Font("Dialog", 0, 12));
	  finishButton.setMnemonic(ResourceBundle.getBundle("NewAccountWizardBundle").getString("finish.button.mnemonic").charAt(0));
	  finishButton.setText(bundle.getString("finish.button.text"));
	  finishButton.setToolTipText(bundle.getString("finish.button.tooltip"));
	  finishButton.setEnabled(false);
	  finishButton.addActionListener(new FinishButtonActionListener(this));
	  finishButton.addKeyListener(new FinishButtonKeyListener(this));
	  buttonGridPanel.add(finishButton);

	  cancelButton.setFont(new Font("Dialog", 0, 12));
	  cancelButton.setMnemonic(ResourceBundle.getBundle("NewAccountWizardBundle").getString("cancel.button.mnemonic").charAt(0));
	  cancelButton.setText(bundle.getString("cancel.button.text"));
	  cancelButton.setToolTipText(bundle.getString("cancel.button.tooltip"));
	  cancelButton.addActionListener(new CancelButtonActionListener(this));
	  cancelButton.addKeyListener(new CancelButtonKeyListener(this));
	  buttonGridPanel.add(cancelButton);

	  // The four buttons share a one-row grid, which gives them equal widths, and the flow panel
	  // keeps the group at one edge.
	  buttonFlowPanel.add(buttonGridPanel);

	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 1;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(16, 16, 16, 16);
	  footerPanel.add(buttonFlowPanel, constraints);

	  mainPanel.add(footerPanel, BorderLayout.SOUTH);

	  // The finished main panel fills the frame's content pane.
	  getContentPane().add(mainPanel, BorderLayout.CENTER);
	}


	/**
	 * Lays out the side panel, the button row and the label alignments for the current language direction.
	 */
	private void applyRightToLeft() {
		if (BasicServicesMgr.isRightToLeftLanguage()) {
			// Mirrors every component now attached to the frame.
			this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			// Only the current step panel is in the component tree, so each step panel is mirrored
			// separately; this reaches the detached panels as well.
			for (int i = 0; i < this.stepPanels.length; i++) {
				stepPanels[i].applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			}
			// Removing and re-adding the panel moves the side image from the west edge to the east
			// edge.
			mainPanel.remove(sidePanel);
			mainPanel.add(sidePanel, BorderLayout.EAST);
			// The buttons gather on the left, which is the trailing side in a right-to-left
			// layout.
			buttonFlowPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			// The external email field keeps left-to-right entry, since the field holds an email
			// address.
			secondEmailField.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			// Field captions are aligned toward their fields, which means left in the mirrored
			// layout. The value labels further down are aligned right.
			firstNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
			lastNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
			secondEmailLabel.setHorizontalAlignment(SwingConstants.LEFT);
			accountNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
			passphraseLabel.setHorizontalAlignment(SwingConstants.LEFT);
			passphrase2Label.setHorizontalAlignment(SwingConstants.LEFT);
			passphraseLengthLabel.setHorizontalAlignment(SwingConstants.LEFT);
			privateKeyPassphraseLabel.setHorizontalAlignment(SwingConstants.LEFT);
			privateKeyPassphrase2Label.setHorizontalAlignment(SwingConstants.LEFT);
			privateKeyPassphraseLengthLabel.setHorizontalAlignment(SwingConstants.LEFT);
			summaryNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
			summaryExternalEmailLabel.setHorizontalAlignment(SwingConstants.LEFT);
			summaryAccountLabel.setHorizontalAlignment(SwingConstants.LEFT);
			summaryVaultletMailLabel.setHorizontalAlignment(SwingConstants.LEFT);
			summaryAccountTypeLabel.setHorizontalAlignment(SwingConstants.LEFT);
			summarySecurityPreferenceLabel.setHorizontalAlignment(SwingConstants.LEFT);
			promotionalCodeLabel.setHorizontalAlignment(SwingConstants.LEFT);
			referrerLabel.setHorizontalAlignment(SwingConstants.LEFT);
			summarySubscriptionPeriodLabel.setHorizontalAlignment(SwingConstants.LEFT);
			summarySubscriptionDetailsLabel.setHorizontalAlignment(SwingConstants.LEFT);
			paymentTypeLabel.setHorizontalAlignment(SwingConstants.LEFT);
			ccTypeLabel.setHorizontalAlignment(SwingConstants.LEFT);
			ccNumberLabel.setHorizontalAlignment(SwingConstants.LEFT);
			ccSecurityCodeLabel.setHorizontalAlignment(SwingConstants.LEFT);
			ccExpirationLabel.setHorizontalAlignment(SwingConstants.LEFT);
			finalWordsLabel.setHorizontalAlignment(SwingConstants.LEFT);
			summaryNameValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			summaryExternalEmailValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			summaryAccountValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			summaryVaultletMailValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			summaryAccountTypeValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			summarySecurityPreferenceValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		} else {
			// The left-to-right branch restores the west side image, right-aligned buttons and the
			// default alignments, so both branches leave the same set of components in a known
			// state.
			mainPanel.remove(sidePanel);
			mainPanel.add(sidePanel, BorderLayout.WEST);
			buttonFlowPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			firstNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			lastNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			secondEmailLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			accountNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			passphraseLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			passphrase2Label.setHorizontalAlignment(SwingConstants.RIGHT);
			passphraseLengthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			privateKeyPassphraseLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			privateKeyPassphrase2Label.setHorizontalAlignment(SwingConstants.RIGHT);
			privateKeyPassphraseLengthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			summaryNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			summaryExternalEmailLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			summaryAccountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			summaryVaultletMailLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			summaryAccountTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			summarySecurityPreferenceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			promotionalCodeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			referrerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			summarySubscriptionPeriodLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			summarySubscriptionDetailsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			paymentTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			ccTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			ccNumberLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			ccSecurityCodeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			ccExpirationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			finalWordsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			summaryNameValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
			summaryExternalEmailValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
			summaryAccountValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
			summaryVaultletMailValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
			summaryAccountTypeValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
			summarySecurityPreferenceValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
		}
	}

	/**
	 * Help requests are ignored here, and final stops subclasses from handling them.
	 */
	@Override
	public final void onHelpRequested() {
	}


// Page navigation of the account creation wizard, the account summary text and the subscription submit.
// Members used here and declared elsewhere in this class:
//   private int pageCount
//   final boolean isLocalStorageSelected()
//   private boolean isServerStorageSelected()
//   private boolean isPrimaryPassphraseSelected()
//   private boolean isDedicatedComputerSelected()
//   private boolean isEulaAgreed()
//   final void doNext()
//   final void doBack()
//   private void showPassphrasePage()
//   final void showKeyStoragePage()
//   final void showSummaryPage()
    private void updateCreationPathLabels (boolean paymentAvailable) {
    	// The path texts carry {0} and {1} placeholders that wrap them in a font tag. Black is
    	// used while payment is available.
    	Object[] params = { "<font color=\"#000000\">", "</font>" };
    	if (!paymentAvailable) {
    		// Unavailable options are drawn in light grey, and defaultRadio is selected so that no
    		// greyed option stays chosen.
    		params[0] = "<font color=\"#dddddd\">";
    		defaultRadio.setSelected(true);
    	}
    	quickestStartLabel.setText(MessageFormat.format(bundle.getString("creation.path.quickeststart.label.text"), params));
    	quickStartLabel.setText(MessageFormat.format(bundle.getString("creation.path.quickstart.label.text"), params));
    	handsOnLabel.setText(MessageFormat.format(bundle.getString("creation.path.handson.label.text"), params));
    	
    	// The three path labels, quickestStartRadio, handsOnRadio and controlRadio all follow
    	// payment availability.
    	quickestStartLabel.setEnabled(paymentAvailable);
    	quickStartLabel.setEnabled(paymentAvailable);
    	handsOnLabel.setEnabled(paymentAvailable);
    	
    	quickestStartRadio.setEnabled(paymentAvailable);
    	handsOnRadio.setEnabled(paymentAvailable);
    	controlRadio.setEnabled(paymentAvailable);    	
    }
    
    public void windowGainedFocus(WindowEvent e) {
    	// do nada
    }
    
    public void windowLostFocus(WindowEvent e) {
    	// do nada
    }
	
	@Override
	public final void onStatusBarAction () {
		// Opens the inherited payment dialog with this frame as parent, passing false as the last
		// argument.
		showAccountPaymentDialog(this, servicesMgr, false);
	}
	
	@Override
	public final void setAccountState (boolean force) {
		// Always shows the subscription expiration text. The button update and the stored
		// preference happen only when payment is available, and force is passed through unchanged.
		showPrompt (servicesMgr.getSubscriptionExpirationText());
		if (servicesMgr.isPaymentAvailable()) {
			boolean subscribed = servicesMgr.getBooleanAttribute (424, false);
			this.updateActionButton (servicesMgr, subscribed, force);
			servicesMgr.storeBooleanPreference (424, 8, true);
		}
	}
	
	/**
	 * Enables or disables every payment and card control together, along with accountTypeCombo.
	 */
	private void setReferrerFieldsEnabled (boolean enabled) {
		paymentTypeLabel.setEnabled (enabled);
		ccExpirationLabel.setEnabled (enabled);
		ccNumberLabel.setEnabled (enabled);
		ccSecurityCodeLabel.setEnabled (enabled);
		ccTypeLabel.setEnabled (enabled);
		paymentTypeCombo.setEnabled (enabled);
		accountTypeCombo.setEnabled (enabled);
		expirationMonthCombo.setEnabled (enabled);
		expirationYearCombo.setEnabled (enabled);
		cardNumberField.setEnabled (enabled);
		cardSecurityCodeField.setEnabled (enabled);
		cardTypeCombo.setEnabled (enabled);
		// When disabling, the card selections go to -1 (nothing selected) and the card texts are
		// emptied, so no card data remains in disabled fields.
		if (!enabled) {
			accountTypeCombo.setEnabled (enabled);
			cardTypeCombo.setSelectedIndex (-1);
			expirationMonthCombo.setSelectedIndex (-1);
			expirationYearCombo.setSelectedIndex (-1);
			cardNumberField.setText ("");
			cardSecurityCodeField.setText ("");
		}
	}
	
    final void openPrivacyDetails () {
    	// The URL comes from the settings, with a built-in default, and is localized before it is
    	// opened.
    	String url = settings.getProperty ("privacy.details.url", "https://www.softwarevendor.example/about/legal.html");
        try {
        	BareBonesBrowserLaunch.openURL (servicesMgr.localizeUrl (url));
        } catch (BrowserLaunchException ble) {
        	// If no browser can be launched, the URL is handed to suiteMgr.setLockIcon instead.
        	suiteMgr.setLockIcon (url);
        }    	
    }
    
    final void openPricingDetails () {
    	// Unlike openPrivacyDetails, this opens the configured pricing URL as it is, without
    	// localizing it.
    	String url = settings.getProperty ("pricing.details.url", "https://www.softwarevendor.example/products/suite-client-pricing.html");
        try {
        	BareBonesBrowserLaunch.openURL (url);
        } catch (BrowserLaunchException ble) {
        	suiteMgr.setLockIcon (url);
        }    	
    }
    
    private void updateStepCaption () {
    	StringBuffer buff;
    	(buff = new StringBuffer ("<html><font size='+1'><b>")).append (bundle.getString ("current.step.caption.prefix.text"));
    	// Example: a prefix of Step and the title Agreement produce <html><font size='+1'><b>Step:
    	// </b>Agreement</font></html>.
    	buff.append (": </b>");
    	buff.append (stepTitles[currentPage]);
    	buff.append ("</font></html>");
    	captionLabel.setText (buff.toString());
    }
    
    private void showCurrentStep () {
    	// Any pending progress display is closed before pages change.
    	hideProgressLater();
    	
    	// The old panel is hidden and removed, and the new one is added with the shared
    	// constraints, so contentPanel always holds exactly one step panel.
    	currentPanel.setVisible (false);
    	contentPanel.remove (currentPanel);
    	if (debugEnabled) System.out.println ("add()'ing [" + currentPage + "]th panel...");
    	contentPanel.add (stepPanels[currentPage], panelConstraints);
    	currentPanel = stepPanels[currentPage];
    	currentPanel.setVisible (true);
    	
    	if (currentPage == 0) {
    		nextButton.requestFocus();
    	}
    	if (currentPage == 3) {
    		// Page 3, the security choice, does not apply to server storage. With firstPanelIndex
    		// 0 the wizard passes forward to page 4; with defaultPathIndex it goes back to page 2.
    		// Each call runs showCurrentStep again, so this call ends at once.
    		if (isServerStorageSelected() && firstPanelIndex == 0) {
    			doNext();
    			return;
    		}
    		if (isServerStorageSelected() && firstPanelIndex == defaultPathIndex) {
    			doBack();
    			return;
    		}
    	} else if (currentPage == 4) {
    		firstNameField.requestFocus();
    		// Example: with a minimum of 16, two identical 20-character passphrases enable Next on
    		// arrival. A 10-character pair leaves Next as doNext set it.
    		if (passphraseField.getPassword().length >= horizontalInset &&
    				java.util.Arrays.equals (passphraseField.getPassword(), passphrase2Field.getPassword()))
    				nextButton.setEnabled (true);
    		// For business accounts, the minimums are recomputed from the security choice after
    		// the check above has already used the old values.
    		if (controlRadio.isSelected()) {
    			this.updateMinimumPassphraseLengths ();
    			return;
    		}
    	} else if (currentPage == 5) {
			// Page 5 enables Next only when both the agreement and the export answer are given.
			// Otherwise focus goes to the first combo that still needs an answer.
			if (isDedicatedComputerSelected() && isEulaAgreed()) {
				nextButton.setEnabled (true);
				nextButton.requestFocus();
				return;
			} else if (isDedicatedComputerSelected() && !isEulaAgreed()) {
				nextButton.setEnabled (false);
				exportEligibilityCombo.requestFocus();
				return;
			} else if (!isDedicatedComputerSelected()) {
				nextButton.setEnabled (false);
				eulaAgreementCombo.requestFocus();
				return;
			}
    	} else if (currentPage == 6) {
    		// Arriving on page 6 before key generation has finished sends the wizard back to page
    		// 5 and opens the modal progress dialog. That dialog blocks until the generator closes
    		// it or the user cancels.
    		if (!accountCreated) {
    			doBack();
    			this.showKeyGenerationProgress();
    			return;
    		}
    		// Key generation ended but failed, so page 6 is passed in the current direction.
    		if (accountCreated && !emailVerified && firstPanelIndex == 0) {
    			doNext();
    			return;
    		}
    		if (accountCreated && !emailVerified && firstPanelIndex == defaultPathIndex) {
    			doBack();
    			return;
    		}    		
    		// Page 6 also does not apply when convenience is chosen (entry 1) or when the keys are
    		// stored on the server.
    		if ((convenienceSecurityCombo.getSelectedIndex() == 1 || 
    			isServerStorageSelected()) && firstPanelIndex == 0) {
    			
    			doNext();
    			return;
    		}
    		if ((convenienceSecurityCombo.getSelectedIndex() == 1 || 
        			isServerStorageSelected()) && firstPanelIndex == defaultPathIndex) {
    			doBack();
    			return;
    		}    		
			// Otherwise Next is enabled only for a matching pair of at least maxKeyBits
			// characters. With a minimum of 8, two equal 12-character entries qualify; otherwise
			// focus goes to the first field.
			if (privateKeyPassphraseField.getPassword().length >= maxKeyBits && 
					java.util.Arrays.equals (privateKeyPassphraseField.getPassword(), privateKeyPassphrase2Field.getPassword())) {
				nextButton.setEnabled (true);
				return;
			} else {
				privateKeyPassphraseField.requestFocus();
				return;
			}
    	} else if (currentPage == 7) {
    		// Page 7 is passed over for server storage in the same way as page 3.
    		if (isServerStorageSelected() && firstPanelIndex == 0) {
    			doNext();
    			return;
    		}
    		if (isServerStorageSelected() && firstPanelIndex == defaultPathIndex) {
    			doBack();
    			return;
    		}    		
    		
    		// The summary name is the first and last name separated by one space.
    		StringBuffer captionBuff;
    		(captionBuff = new StringBuffer()).append (firstNameField.getText());
    		captionBuff.append (" ");
    		captionBuff.append (lastNameField.getText());
    		summaryNameValueLabel.setText (captionBuff.toString());
    		summaryExternalEmailValueLabel.setText (secondEmailField.getText());
    		summaryAccountValueLabel.setText (accountNameField.getText());
    		
    		(captionBuff = new StringBuffer()).append (accountNameField.getText());
    		// The mail address is the account name with internalDomain appended directly to it.
    		captionBuff.append (internalDomain);
    		summaryVaultletMailValueLabel.setText (captionBuff.toString());
    		if (isLocalStorageSelected()) {
    			summaryAccountTypeValueLabel.setText (bundle.getString ("account.type.combo.entry.1"));
    		} else {
    			summaryAccountTypeValueLabel.setText (bundle.getString ("account.type.combo.entry.2"));
    		}
    		
    		if (isPrimaryPassphraseSelected()) {
    			summarySecurityPreferenceValueLabel.setText (bundle.getString ("account.creation.summary.security.over.convenience"));
    		} else {
    			summarySecurityPreferenceValueLabel.setText (bundle.getString ("account.creation.summary.convenience.over.security"));
    		}
    		
    		// For business accounts, the subscription controls are enabled the first time this
    		// page appears.
    		if (!creatingAccount && controlRadio.isSelected()) {
    			this.setArchiveControlsEnabled(true);
    			creatingAccount = true;
    		}
			nextButton.setEnabled (true);
			nextButton.requestFocus();
			return;
    	} else if (currentPage == 8) {
    		// The last page can no longer go back or cancel; only Finish remains.
    		backButton.setEnabled (false);
    		cancelButton.setEnabled (false);
    		// The summary is an HTML table built in one of two column orders. Left-to-right puts
    		// the bold caption first; right-to-left puts the value first and the caption second.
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
        		summaryTextBuff.append (this.secondEmailField.getText());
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
        		// Convenience combined with server storage adds an italic note after the
        		// preference.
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
        		// The key storage row says either that both keys are on the server, or gives the
        		// public key status followed by where the private key is.
        		if (bothKeysStored) {
            		summaryTextBuff.append (bundle.getString ("account.creation.summary.both.keys.stored.on.server"));        			
        		} else {
            		if (publicKeyStored) {
                		summaryTextBuff.append (bundle.getString ("account.creation.summary.public.key.stored.on.server"));
            		} else {
                		summaryTextBuff.append (bundle.getString ("account.creation.summary.public.key.has.not.been.stored.on.server"));
            		}

            		// askedConfirm is set only after keyFile was assigned, so its path is
            		// available here.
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
        		
                // && binds tighter than ||, so this reads bothKeysStored || (askedConfirm &&
                // publicKeyStored). Otherwise the closing row asks the user to contact technical
                // support.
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
        		// Right-to-left variant: the same rows, with value and caption swapped and the
        		// headings aligned right.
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
        		summaryTextBuff.append (this.secondEmailField.getText());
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
    		// Finish is the only way forward from here.
    		finishButton.setEnabled (true);
    		finishButton.requestFocus();
    		// The side image, hidden when leaving page 0, appears again on the last page.
    		sidePanel.setVisible (true);
    	} 
    }
    
    private boolean createSubscription () {
    	if (debugEnabled) System.out.println ("payForNewAccount() called...");
    	// The frame is disabled and shows a wait cursor for the whole call. The finally block
    	// restores both on every exit, including the early return for a foreign referrer.
    	this.setEnabled (false);
    	this.showWaitCursor();
		boolean proceed = true;
		
		try {
			String referrerEmail;
			// The referrer address is read from referrerField. A malformed address, or one
			// beginning with the user's own account name, is cleared and sent as an empty
			// referrer. A valid address outside internalDomain stops the payment with a message.
			referrerEmail = referrerField.getText().trim();
			if (VaultletMailUtils.isValidEmailAddress (referrerEmail)) {
				if (referrerEmail.startsWith (this.accountNameField.getText())) {
					referrerField.setText ("");
					referrerEmail = "";
				} else if (!referrerEmail.endsWith (internalDomain)) {
					Object[] params = new Object[1];
					params[0] = internalDomain;
					showMessage (MessageFormat.format (bundle.getString ("invalid.referrer.email.address.msg"), params), bundle.getString ("invalid.referrer.email.address.title"));
					referrerField.setText ("");
					return false;
				}
			} else {
				referrerField.setText ("");
				referrerEmail = "";
			}
		
			// The suite service receives the id, the account and the password hash from the user
			// manager proxy, which createNewAccount authenticated. The service is then marked
			// authenticated.
			suiteService.setAuthenticatedUserId (userMgrProxy.getAuthenticatedUserId());
			suiteService.setUserAccount (userMgrProxy.getUserAccount());
			suiteService.setPasswordHash (userMgrProxy.getPasswordHash());
			suiteService.setAuthenticated (true);
			// Set before paySubscription runs, so doNext skips this method on a later visit even
			// if the payment call throws.
			accountSetupDone = true;
			int paymentType = 201;
			// subscription runs for 366 days from the server's current time
			long futureTime = userMgrProxy.getCachedServerTime() + 366L * 24L * 60L * 60L * 1000L;	
			String clearCardNumber = "vestigial credit card information slot (which is now handled elsewhere)";
			// With no item selected in promotionalCodeCombo, toString throws, and the catch below
			// shows the subscription problem message.
			suiteService.paySubscription (paymentType, futureTime, clearCardNumber, referrerEmail, promotionalCodeCombo.getSelectedItem().toString());			
		} catch (Exception e) {
			// On any failure the problem message is shown and proceed stays true, so doNext
			// continues to key storage.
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
    

	/**
	 * Encrypts the new private key with the chosen passphrase, stores the key pair on the
	 * server and, for business accounts, asks for the local archives directory and may move
	 * the private key from the server into a local file.
	 */
	private boolean storeAccountKeys(boolean keepPrivateKeyOnServer) {
		// The frame is disabled and the user attributes initialized before anything else. Every
		// return restores the frame, most of them through the finally block.
		setEnabled(false);
		showWaitCursor();
		servicesMgr.initUserAttributes();

		// Keys are encrypted and uploaded only when key generation ended successfully. Otherwise
		// the method only records the preferences after this block.
		if (accountCreated && emailVerified) {
			try {
				setEnabled(false);
				showWaitCursor();

				// The private key is protected with the private-key passphrase when security is
				// preferred, and with the account passphrase otherwise.
				if (isPrimaryPassphraseSelected()) {
					String primPass = new String(privateKeyPassphraseField.getPassword());
					// UTF8 is a standard alias for UTF-8 in the Java platform, so getBytes accepts
					// it.
					privateKey.setPassphrase(primPass.getBytes("UTF8"));//$NON-NLS-1$

					try {
						// Tries to clear the String copy of the passphrase; a failure is only
						// logged.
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

				// Encryption must come first, because the key pair data below reads
				// getEncryptedPrivateKey.
				privateKey.encryptPrivateKey();

				if (debugEnabled) System.out.println("encrypting private key... FINISHED!");//$NON-NLS-1$

				KeyPairData	keyPairData	= new KeyPairData();
				keyPairData.setKeyVersion(publicKey.getKeyVersion());
				keyPairData.setPublicKeyFingerprint(publicKey.getFingerprint());
				keyPairData.setPublicKey(publicKey.serializePublicKey());
				// The encrypted private key is stored as Base64 text.
				keyPairData.setPrivateKey(new String(
					Base64.encode(
						privateKey.getEncryptedPrivateKey
						()), "UTF8"));
				keyPairData.setPrivateKeyFingerprint(privateKey.getFingerprint());
				keyPairData.setValid(true);

				if (debugEnabled) System.out.println("stashing both keys on server...");//$NON-NLS-1$

				// The server returns the new key pair id, which is kept for the local key file
				// path.
				keyPairData.setId(userMgrProxy.insertNewKeyPair(keyPairData));

				if (debugEnabled) System.out.println("stashing both keys on server... Done!");//$NON-NLS-1$

				privateKeyOnServer = true;
				bothKeysStored = true;

				// The attributes are initialized again before the three preferences are written.
				servicesMgr.initUserAttributes();

				// 900: security over convenience, 905: account is new, 906: account creation finished
				servicesMgr.setStringPreference(900,9, Boolean.valueOf(isPrimaryPassphraseSelected()).toString());//$NON-NLS-1$
				servicesMgr.setBooleanPreference(905,9, true);//$NON-NLS-1$
				servicesMgr.setBooleanPreference(906,9,false);//$NON-NLS-1$

				// Loads the suite properties for the new account and makes them current.
				VSProperties vsProperties = VaultletSuiteUtils.loadSuiteProperties(userMgrProxy.getUserAccount(),
					internalDomain
					);
				servicesMgr.setVsProperties(vsProperties);

				// Accounts without controlRadio return here. With local storage they first get
				// fixed properties for caching, computer type, archives and home directory; the
				// last call passes true where the others pass false.
				if (!controlRadio.isSelected()) {
					if (isLocalStorageSelected()) {
						vsProperties.setAndSave("users.caching.strategy", "persistent", false);//$NON-NLS-1$ //$NON-NLS-2$
						vsProperties.setAndSave("users.computer.type", "main", false);//$NON-NLS-1$ //$NON-NLS-2$
						vsProperties.setAndSave("users.archives.strategy", "no.removable.drives", false);//$NON-NLS-1$ //$NON-NLS-2$
						String suiteHome = VaultletSuiteUtils.getUserDataPath(userMgrProxy.getUserAccount(), internalDomain);
						vsProperties.setAndSave("users.vaultletsuite.archives.home", suiteHome, false);//$NON-NLS-1$
						vsProperties.setAndSave("users.vaultletsuite.home", suiteHome, true);//$NON-NLS-1$
						servicesMgr.setVsProperties(vsProperties);
					}
					return true;
				}

				// Business accounts: ask for the archives directory until it is usable
				// or the user gives up.
				boolean archivesAccessChecked = false;
				// The loop ends only by returning or throwing. Each pass either settles the
				// archives directory or asks the user again.
				while (true) {
					if (archivesAccessChecked) {
						// Once the directory is settled and the key need not stay on the server,
						// the key is written to a local file under the keys root and deleted from
						// the server.
						if (!keepPrivateKeyOnServer) {
							try {
								String keyFilePath = VaultletSuiteUtils.buildKeyFilePath(servicesMgr.getLocalVaultletSuiteKeysRoot2(),
									userMgrProxy.getUserAccount(), keyPairData.getId());
								keyFile = new File(keyFilePath);
								if (debugEnabled) System.out.println("privateKeyFile [" + keyFile.getAbsolutePath() + "]");//$NON-NLS-1$ //$NON-NLS-2$
								// The file receives the encrypted private key bytes, with true as
								// the third argument.
								IOUtil.writeBytesToFile(keyFile, privateKey.getEncryptedPrivateKey(), true);
								userMgrProxy.deletePrivateKey();
								askedConfirm = true;
								privateKeyOnServer = false;
							} catch (OperationCanceledException oce) {
								// A cancel while writing leaves the key on the server, tells the
								// user so, and still reports success.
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
						// Business setup has finished: the account is no longer marked new, and
						// creation is marked finished.
						servicesMgr.setBooleanPreference(905,9,false);//$NON-NLS-1$
						servicesMgr.setBooleanPreference(906,9,true);//$NON-NLS-1$
						return true;
					}

					File archivesDir;
					try {
						// The archives home may be requested from the user, and cancelling throws
						// OperationCanceledException.
						String archivesRoot = servicesMgr.getUsersVaultletSuiteArchivesHome();
						archivesDir = new File(archivesRoot);
					} catch (OperationCanceledException oce) {
						setEnabled(true);
						showDefaultCursor();

						// If the user does not confirm the cancel, the exception goes to the outer
						// handler; confirming retries the loop.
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

					// When archives cannot be used, the directory counts as settled; otherwise it
					// must exist.
					if (servicesMgr.canUseArchives()) archivesAccessChecked = archivesDir.exists();
					else archivesAccessChecked = true;

					if (!archivesAccessChecked) {
						setEnabled(true);
						showDefaultCursor();

						// Confirming retries from the top of the loop. Declining gives up, and if
						// the key was meant to move locally, the user is told it stays on the
						// server.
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
				// A cancel records the new-account preferences, the same as the fallback below,
				// and then chooses which cancel message to show.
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
				// If the key was meant to move locally but has not, the private-key message is
				// shown; otherwise the archives message is shown.
				if (!keepPrivateKeyOnServer && !askedConfirm) {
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
				// Any other failure returns false, so doNext stays on page 7.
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
				// Runs on every exit from the try, including the returns inside it, and prints the
				// three stored attributes when debugging.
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
		// Every path in the block above returns, so this runs only when key generation did not
		// succeed. It records the preferences and reports success.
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
		// The account name and external address are trimmed and lower-cased with the English
		// locale, so locale-specific rules such as the Turkish dotless i cannot change them. First
		// and last names are only trimmed.
		accountNameField.setText(accountNameField.getText().trim().toLowerCase(Locale.ENGLISH));
		secondEmailField.setText(secondEmailField.getText().trim().toLowerCase(Locale.ENGLISH));
		firstNameField.setText(firstNameField.getText().trim());
		lastNameField.setText(lastNameField.getText().trim());

		// A non-empty external address must be valid and must not end in internalDomain; the
		// domain check ignores case.
		if (secondEmailField.getText().length() > 0) {
			if (!VaultletMailUtils.isValidEmailAddress(secondEmailField.getText())) {
				setEnabled(true);
				showDefaultCursor();
				showMessage(
					bundle.getString("invalid.external.email.address.msg"), //$NON-NLS-1$
					bundle.getString("invalid.external.email.address.title") //$NON-NLS-1$
				);
				return false;
			}
			if (secondEmailField.getText().toLowerCase().endsWith(internalDomain.toLowerCase())) {
				setEnabled(true);
				showDefaultCursor();
				showMessage(
					bundle.getString("internal.email.address.invalid.for.secondary.address.msg"), //$NON-NLS-1$
					bundle.getString("invalid.external.email.address.title") //$NON-NLS-1$
				);
				// An internal address is cleared, so the user has to enter a different one.
				secondEmailField.setText(""); //$NON-NLS-1$
				return false;
			}
		} else {
			// An empty external address is allowed. Only business accounts are asked to confirm
			// it, and only once.
			setEnabled(true);
			showDefaultCursor();
			// Business accounts are asked only once to confirm a missing external address
			if (!missingEmailWarned) {
				if (controlRadio.isSelected()) {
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

		// If the name is invalid, the whole account name is selected, so typing replaces it.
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
		// The passphrase is hashed with MD5 and Base64-encoded, so the 16-byte digest becomes a
		// 24-character string. Only this hash is sent to the server.
		String passphrase = new String(passphraseField.getPassword());
		try {
			passphraseHash = new String(Base64.encode(DigestUtils.getMD5Hash(passphrase.getBytes("UTF8"))), //$NON-NLS-1$
				"UTF8"); //$NON-NLS-1$
			// The wipe is inside the same try, so failing to clear the String aborts creation with
			// the generic error.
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
			// The server time cache is primed before the account is created. createSubscription
			// later computes the subscription end from the cached time.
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
				System.out.println("txt_email.getText() [" + secondEmailField.getText() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Creates the account from the normalized fields, the hash, the language and the
			// creating flag, with true as the last argument.
			userMgrProxy.createUserAccount(accountNameField.getText(), firstNameField.getText(),
				lastNameField.getText(), secondEmailField.getText(), passphraseHash, languageCode, creating, true);
		} catch (DuplicateAccountException dae) {
			// A duplicate name selects the account name for retyping and returns false, which
			// keeps the wizard on page 4.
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
			// UTFDataFormatException gets its own handling. Production builds show a short
			// message; other builds copy the stack trace to the clipboard and include it in the
			// message.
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
			// In either case, a report with the account data, stack trace, properties and log text
			// is sent to the bugs address in the background.
			sendDropBoxMessage(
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
			sendDropBoxMessage(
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
			// Authenticates as the new account with the same passphrase, so the later steps act
			// for that user.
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
			// A failure here is reported as happening after the account was created.
			sendDropBoxMessage(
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
		// The buffer starts with room for 16000 characters and grows if the report is longer.
		StringBuffer	buf	= new StringBuffer(16000);

		buf.append("##################################"); //$NON-NLS-1$
		buf.append(IOUtil.NL);
		buf.append("# Account Data"); //$NON-NLS-1$
		buf.append(IOUtil.NL);
		buf.append("##################################"); //$NON-NLS-1$

		// The account fields are gathered in a guarded block. If that fails, a banner and that
		// failure's stack trace take their place, and the report continues.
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
			buf.append(secondEmailField.getText());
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
		// The stack trace, sorted system properties and client properties follow. The log text
		// comes last, or the reason it could not be read.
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
		paymentTypeLabel.setEnabled(enabled);
		promotionalCodeLabel.setEnabled(enabled);
		subscriptionPeriodCombo.setEnabled(enabled);
		paymentTypeCombo.setEnabled(enabled);
		promotionalCodeCombo.setEnabled(enabled);
	}

	final boolean isLocalStorageSelected() {
		// Entry 0 of accountTypeCombo. isServerStorageSelected tests entry 1, so with no selection
		// (-1) neither of them is true.
		return accountTypeCombo.getSelectedIndex() == 0;
	}

	private boolean isServerStorageSelected() {
		return (accountTypeCombo.getSelectedIndex() == 1);
	}

	private boolean isPrimaryPassphraseSelected() {
		// Entry 0 of the security combo means security first. setSecurityChoiceEnabled switches
		// between entries 0 and 1.
		return (convenienceSecurityCombo.getSelectedIndex() == 0);
	}

	private boolean isDedicatedComputerSelected() {
		return (eulaAgreementCombo.getSelectedIndex() == 1);
	}

	private boolean isEulaAgreed() {
        boolean agreed = false;
        // The export answer counts only while the prompt is enabled; with the prompt off, this
        // always returns true.
        if (exportEligibilityCombo.getSelectedIndex() == 1 || !servicesMgr.isExportPromptEnabled())
            agreed = true;
		return agreed;
	}

	private boolean isStartOptionChosen() {
		boolean enabled = false;
		// Either quick path counts as a start option. handsOnRadio is checked separately in
		// doNext.
		if (quickestStartRadio.isSelected() || quickStartRadio.isSelected())
			enabled = true;		
        return enabled;
	}

	final void doNext() {
		// Leaving page 0 hides the side image until the last page.
		if (currentPage == 0)
       		sidePanel.setVisible(false);
        // From page 0 with a path chosen, the wizard adds 3 and then the common step below,
        // landing on page 4, and starts key generation at once. Without a path, page 0 moves to
        // page 1, the bouncing box.
        if ((currentPage == 0) && (handsOnRadio.isSelected() || isStartOptionChosen())) {
        	currentPage += 3;
        	nextButton.setEnabled(true);
        	backButton.setEnabled(false);
        	keyGeneratorThread = new ThreadedKeyGenerator(this, this);
            keyGeneratorThread.setPriority(Thread.MIN_PRIORITY);
            keyGeneratorThread.start();
        } else if ((currentPage == 4) && !emailVerified2) {        	
            hideProgressLater();
            emailVerified2 = createNewAccount();
    		if (!emailVerified2)
    			return;
    		// After creation the account fields are locked, so they keep matching what the server
    		// holds.
    		firstNameLabel.setEnabled(false);
            lastNameLabel.setEnabled(false);
            accountNameLabel.setEnabled(false);
            passphraseLabel.setEnabled(false);
            passphrase2Label.setEnabled(false);
            passphraseLengthLabel.setEnabled(false);
            firstNameField.setEnabled(false);
            lastNameField.setEnabled(false);
            accountNameField.setEnabled(false);
            passphraseField.setEnabled(false);
            passphrase2Field.setEnabled(false);
            passphraseLengthBar.setEnabled(false);
        } else if (currentPage == 7) {
    		// Page 7 pays the subscription for local storage if that has not been done; a false
    		// result keeps the wizard on page 7.
    		if (!accountSetupDone
    				&& isLocalStorageSelected()) {    			
    			if (!createSubscription())
    				return;
    		}
			// Server storage or convenience keeps the private key on the server. Otherwise only
			// security-first accounts store keys, and they may move the private key into a local
			// file.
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
			currentPage++;
		}
		currentPage++;
		// on the last step only the finish button stays active
		if (currentPage == (stepPanels.length - 1)) { 
            nextButton.setEnabled(false);
			finishButton.requestFocus();
        } else
            nextButton.setEnabled(pageVisited[currentPage]);		 		
		// Back is offered only to business accounts beyond page 3.
		if ((currentPage > 3) && controlRadio.isSelected()) {
        	backButton.setEnabled(true);
        } else 
        	backButton.setEnabled(false);
        // The caption is updated before the panel swap, because showCurrentStep may itself call
        // doNext or doBack.
        updateStepCaption();
        showCurrentStep(); 
	}
	
	final void doBack() {
		// Steps back one page; Back stays available above page 3 and is disabled at page 3 or
		// below.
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

    /**
     * Receives the bouncing box digest. SecureRandom.setSeed adds it to the existing seed rather
     * than replacing it. Key generation then starts on a low-priority thread before the wizard
     * moves on from page 1.
     */
    public final void onDigestComplete(final byte[] digest) {
    	nextButton.setEnabled(true);
    	backButton.setEnabled(false);
    	random.setSeed(digest);
    	keyGeneratorThread = new ThreadedKeyGenerator(this, this);
    	keyGeneratorThread.setPriority(Thread.MIN_PRIORITY);
    	keyGeneratorThread.start();
    	doNext();
    }
    
	final void doFinish() {
		if (debugEnabled)
			System.out.println("doFinish() called...");
		try {
			// Hides the frame first, then passes the callback the account name, the account
			// passphrase as a String and the user id, and disposes the frame. An exception is only
			// logged and skips dispose.
			setVisible(false);
			if (accountCreationCallback != null) {
				accountCreationCallback.accountCreated(userMgrProxy.getCurrentUser().getAccount(), 
					new String(passphraseField.getPassword()), userMgrProxy.getCurrentUser().getId());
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
        // The confirmation opens an HTML paragraph and adds a step-specific sentence for pages 1,
        // 3, 4, 5, 7 and 8, followed by the common question.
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
		// Nothing happens unless the user confirms.
		if (confirmWithDefault(messageStringBuf.toString(),
				bundle.getString("confirm.cancelation.title"), 
				JOptionPane.YES_OPTION,
				true)) {
			showWaitCursor();
			// Cleared here, and set back to true by the sender thread when it finishes.
			firstStep = false;
			// report the cancellation through the drop box
			if (currentPage > 0) {
				String subj = "NUWizard CANCELLATION [" + accountNameField.getText().trim() + "] email ["
					+ secondEmailField.getText().trim() + "] account creation";
				sendDropBoxMessage(this, subj, "They canceled here [" + stepTitles[currentPage]
					+ "] using language [" + Locale.getDefault().getLanguage() + "]" + " language ["
					+ Locale.getDefault().getLanguage() + "]" + " country ["
					+ Locale.getDefault().getCountry() + "]"
					, servicesMgr.getAccountWizardAddress());
				// wait until it completes before disposing of ourself
				long tmpLong1 = System.currentTimeMillis();
				// Polls every 250 ms. After 15000 ms, about 60 polls, it stops waiting even if the
				// send has not finished.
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
			// Orientation help appears only when a callback was supplied.
			if (accountCreationCallback != null) {
				suiteMgr.showOrientationHelp();
			}
			dispose();
        }
        // else nothing needs to be done, they don't want to cancel
	}

	final void setSecurityChoiceEnabled(final boolean newState) {
		convenienceSecurityCombo.setEnabled(newState);
		convenienceVsSecurityLabel.setEnabled(newState);
		// Enabling preselects security (entry 0). Disabling forces convenience (entry 1) and
		// explains in the tooltip that the choice is for subscribers.
		if (newState) {
			convenienceSecurityCombo.setToolTipText("");
			convenienceVsSecurityLabel.setToolTipText("");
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
		// The bar shows the passphrase length and is full at 32 characters.
		passphraseLengthBar.setValue(passphraseField.getPassword().length);
		Object[] values = { new Integer(passphraseField.getPassword().length) };
	    // There are three bands. 128 characters or more is too long and locks the confirmation;
	    // horizontalInset or more is acceptable and unlocks it; anything shorter is too short.
	    // With a minimum of 16, 10 characters is too short and 20 is acceptable.
	    if (passphraseField.getPassword().length >= 128) {
			setStatus(MessageFormat.format(bundle.getString(
				"passphrase.length.too.long.msg"), values));
			passphraseLengthBar.setForeground(VaultletSuiteVars.colorOrange);
			passphraseLengthBar.setString(MessageFormat.format(
                bundle.getString("passphrase.length.too.long.msg"), values));
			passphrase2Field.setEnabled(false);
			passphrase2Label.setEnabled(false);
		} else if (passphraseField.getPassword().length >= horizontalInset) {
			setStatus(MessageFormat.format(bundle.getString(
				"passphrase.length.acceptable.msg"), values));
			passphraseLengthBar.setForeground(VaultletSuiteVars.colorNavy);
			passphraseLengthBar.setString(MessageFormat.format(
                bundle.getString("passphrase.length.acceptable.msg"), values));
			passphrase2Field.setEnabled(true);
			passphrase2Label.setEnabled(true);
			passphrase2KeyboardButton.setEnabled(true);			
		} else {
			setStatus(MessageFormat.format(bundle.getString(
				"passphrase.length.too.short.msg"), values));
			passphraseLengthBar.setForeground(VaultletSuiteVars.colorOrange);
			passphraseLengthBar.setString(MessageFormat.format(
                bundle.getString("passphrase.length.too.short.msg"), values));
			passphrase2Field.setEnabled(false);
			passphrase2Label.setEnabled(false);
			passphrase2KeyboardButton.setEnabled(false);			
		}
	}

	final void updateMinimumPassphraseLengths() {
		// Both minimums change together: 16 for security first and 8 for convenience.
		if (isPrimaryPassphraseSelected()) {
			horizontalInset = 16;
			maxKeyBits = 16;
		} else {
			horizontalInset = 8;
			maxKeyBits = 8;
		}
	}
	
	final void updateEulaControls() {
		// The export controls follow the agreement combo, and Next requires both answers. Focus
		// goes to the first answer that is missing.
		exportEligibilityCombo.setEnabled(isDedicatedComputerSelected());
		exportEligibilityLabel.setEnabled(isDedicatedComputerSelected());		
		if (isEulaAgreed() && isDedicatedComputerSelected()) { 
			nextButton.setEnabled(true);
			nextButton.requestFocus();
		} else {
			nextButton.setEnabled(false);
			if (!isEulaAgreed() && isDedicatedComputerSelected()) {
				exportEligibilityCombo.requestFocus();
			} else if (!isEulaAgreed() && !isDedicatedComputerSelected()) {
				eulaAgreementCombo.requestFocus();
			}
		}
	}

	final void updatePrivateKeyStrength() {
		privateKeyPassphraseLengthBar.setValue(privateKeyPassphraseField.getPassword().length);
		Object[] values = { new Integer(privateKeyPassphraseField.getPassword().length) };
	    // Uses the same bands as updatePassphraseStrength, but measured against maxKeyBits and
	    // shown on the private-key bar.
	    if (privateKeyPassphraseField.getPassword().length >= 128) {
			setStatus(MessageFormat.format(bundle.getString(
				"private.key.passphrase.length.too.long.msg"), values));
			privateKeyPassphraseLengthBar.setForeground(VaultletSuiteVars.colorOrange);
			privateKeyPassphraseLengthBar.setString(MessageFormat.format(
				bundle.getString("private.key.passphrase.length.too.long.msg"),
				values));
			privateKeyPassphrase2Field.setEnabled(false);
			privateKeyPassphraseLabel.setEnabled(false);
			privateKeyPassphrase2KeyboardButton.setEnabled(false);
		} else if (privateKeyPassphraseField.getPassword().length >= maxKeyBits) {
			setStatus(MessageFormat.format(bundle.getString(
				"private.key.passphrase.length.acceptable.msg"), values));
			privateKeyPassphraseLengthBar.setForeground(VaultletSuiteVars.colorNavy);
			privateKeyPassphraseLengthBar.setString(MessageFormat.format(
				bundle.getString("private.key.passphrase.length.acceptable.msg"),
				values));
			privateKeyPassphrase2Field.setEnabled(true);
			privateKeyPassphrase2Label.setEnabled(true);
			privateKeyPassphrase2KeyboardButton.setEnabled(true);
		} else {
			setStatus(MessageFormat.format(bundle.getString(
				"private.key.passphrase.length.too.short.msg"), values));
			privateKeyPassphraseLengthBar.setForeground(VaultletSuiteVars.colorOrange);
			privateKeyPassphraseLengthBar.setString(MessageFormat.format(
				bundle.getString("private.key.passphrase.length.too.short.msg"),
				values));
			privateKeyPassphrase2Field.setEnabled(false);
			privateKeyPassphrase2Label.setEnabled(false);
			privateKeyPassphrase2KeyboardButton.setEnabled(false);
		}
	}
	    
	final void checkPrivateKeyPassphrases() {
		// Lengths are compared first and contents second. Two empty fields count as a match and
		// enable Next.
		if (privateKeyPassphraseField.getPassword().length == privateKeyPassphrase2Field.getPassword().length) {
			if (Arrays.equals(privateKeyPassphraseField.getPassword(), privateKeyPassphrase2Field.getPassword())) {
				setStatus(bundle.getString("passphrases.match.msg"));
				privateKeyPassphraseLengthBar.setForeground(VaultletSuiteVars.colorNavy);
				privateKeyPassphraseLengthBar.setString(bundle.getString("passphrases.match.msg"));
				nextButton.setEnabled(true);			
			} else {
				setStatus(bundle.getString("passphrases.dont.match.msg"));
				privateKeyPassphraseLengthBar.setForeground(VaultletSuiteVars.colorOrange);
				privateKeyPassphraseLengthBar.setString(bundle.getString("passphrases.dont.match.msg"));
				nextButton.setEnabled(false);
			}						
		} else {
			setStatus(bundle.getString("passphrases.dont.match.msg"));
			privateKeyPassphraseLengthBar.setForeground(VaultletSuiteVars.colorOrange);
			privateKeyPassphraseLengthBar.setString(bundle.getString("passphrases.dont.match.msg"));
			nextButton.setEnabled(false);
		}
	}

	final void checkPassphrases() {
		// Same comparison for the account passphrase pair. A mismatch disables Next even if it had
		// been enabled when the page was shown.
		if (passphraseField.getPassword().length == passphrase2Field.getPassword().length) {
			if (Arrays.equals(passphraseField.getPassword(), passphrase2Field.getPassword())) {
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
		// The dialog is modal, so setVisible below blocks until the user closes it.
		VirtualKeyboardDialog virtualKeyboardDialog = new VirtualKeyboardDialog(this, true);
		Dimension screenDimension = getScreenDimension();
		// Centers a 700 by 480 dialog: on a 1280 by 800 screen it opens at 290, 160.
		int x = screenDimension.width / 2 - 350;
		int y = screenDimension.height / 2 - 240;
		virtualKeyboardDialog.setDebug(debugEnabled);
		virtualKeyboardDialog.setTitle(ResourceBundle.getBundle("TxikiLibGUIBundle").
			getString("virtual.keyboard.title"));
		virtualKeyboardDialog.setSize(700, 480);
		virtualKeyboardDialog.setLocation(x, y);        
		virtualKeyboardDialog.setVisible(true);
		// On confirmation, the entered text replaces the field, and the matching check runs just
		// as typing would have triggered it.
		if (!virtualKeyboardDialog.wasCanceled()) {
			passField.setText(new String(virtualKeyboardDialog.getPassword()));
            if (passField == passphraseField) {
                updatePassphraseStrength();         
            } else if (passField == privateKeyPassphraseField) {
                updatePrivateKeyStrength();                     
            } else if (passField == passphrase2Field) {
                checkPassphrases();     
            } else if (passField == privateKeyPassphrase2Field) {
                checkPrivateKeyPassphrases();
            }
        }
        // The dialog's copy of the password is cleared and the dialog disposed, whether or not the
        // user cancelled.
        virtualKeyboardDialog.clearPassword();        
        virtualKeyboardDialog.dispose();
	}

	private void showKeyGenerationProgress() {
		progressDialog2 = new ProgressDialog(this, true);
		progressDialog2.setTitle(bundle.getString("keypair.generation.progress.dialog.title"));
		progressDialog2.setIndeterminateProgress(true);
		progressDialog2.setStatus(bundle.getString("keypair.generation.progress.dialog.msg"));
		// The bar is indeterminate; the 50 percent value is set as well.
		progressDialog2.setPercentage(50);
		progressDialog2.setSize(300, 80);
		progressDialog2.setCancelButtonVisible(true);
		progressDialog2.updateLayout();
		Point dlgPoint = getLocation();
		// Centers the dialog on the frame. A 600 by 400 frame at 100, 100 puts a 300 by 80 dialog
		// at 250, 260.
		int diffX = (getWidth() - progressDialog2.getWidth()) / 2;
		int diffY = (getHeight() - progressDialog2.getHeight()) / 2;
		progressDialog2.setLocation(dlgPoint.x + diffX, dlgPoint.y + diffY);
		// The dialog opens only while key generation is still pending.
		if (!accountCreated) {
			progressDialog2.setVisible(true);
			// Cancelling asks for confirmation. Yes abandons the keys; no opens the dialog again
			// through a recursive call.
			if (progressDialog2.wasCanceled()) {		
				if (confirmWithDefault(
						bundle.getString("keypair.generation.cancelation.confirmation.msg"), 
						bundle.getString("keypair.generation.cancelation.confirmation.title"),
						JOptionPane.YES_OPTION, true)) {
					killKeyGeneratorThread();
					showInformation(bundle.getString("key.pair.generation.failed.msg"), 
						bundle.getString("key.pair.generation.failed.title"));
				} else {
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
		referrerField.requestFocus();
	}

	private void killKeyGeneratorThread() {
    	if (debugEnabled)
      		System.out.println("killKeyGeneratorThread() called...");
		// Only a running generator is affected. The flags make later steps treat key generation as
		// ended without success. The thread is not interrupted, and if it finishes later,
		// keyGenerationFinished ignores it because accountCreated is true and emailVerified false.
		if (keyGeneratorThread != null && keyGeneratorThread.getRunning()) {
    		try {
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
		// The message is sent on a low-priority thread; the two empty strings fill the from and
		// alternate address parameters.
		ThreadDropBoxSender thrADrp = new ThreadDropBoxSender(this, nuWizMgr, subject, msgTxt, toAddy,
			"", "");
		thrADrp.setPriority(Thread.MIN_PRIORITY);
		thrADrp.start();
	}

	/**
	 * Choosing the quickest path forces convenience and disables the security choice.
	 */
	static void quickestStartRadioActionPerformed(NewAccountWizardJFrame frame, ActionEvent evt) {
		frame.quickestStartRadio.setSelected(true);
		frame.setSecurityChoiceEnabled(false);
		frame.nextButton.requestFocus();
	}

	/**
	 * The hands-on path enables the security choice and preselects security.
	 */
	static void handsOnRadioActionPerformed(NewAccountWizardJFrame frame, ActionEvent evt) {
		frame.handsOnRadio.setSelected(true);
		frame.setSecurityChoiceEnabled(true);
		frame.nextButton.requestFocus();
	}

	/**
	 * The account-type and agreement radio handlers only move focus to Next.
	 */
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
		// Clicking the label also selects quickStartRadio, which satisfies isStartOptionChosen for the
		// jump in doNext.
		frame.quickStartRadio.setSelected(true);
		frame.nextButton.requestFocus();
		frame.setSecurityChoiceEnabled(false);
	}

	static void quickestStartLabelMouseEntered(NewAccountWizardJFrame frame, MouseEvent evt) {
		// Hovering highlights the label through styleStatusLabel in orange; leaving passes false
		// and null to reset it.
		styleStatusLabel(frame.creationPathPanel, (JLabel) evt.getSource(), true, VaultletSuiteVars.colorOrange);
	}

	static void stepLabelMouseExited(NewAccountWizardJFrame frame, MouseEvent evt) {
		styleStatusLabel(frame.creationPathPanel, (JLabel) evt.getSource(), false, null);
	}

	/**
	 * Clicking the hands-on label selects handsOnRadio and simplicityRadio, then enables the
	 * security choice.
	 */
	static void handsOnLabelMouseClicked(NewAccountWizardJFrame frame, MouseEvent evt) {
		frame.handsOnRadio.setSelected(true);
		frame.simplicityRadio.setSelected(true);
		frame.nextButton.requestFocus();
		frame.setSecurityChoiceEnabled(true);
	}

	static void handsOnLabelMouseEntered(NewAccountWizardJFrame frame, MouseEvent evt) {
		styleStatusLabel(frame.creationPathPanel, (JLabel) evt.getSource(), true, VaultletSuiteVars.colorOrange);
	}

    static void accountTypeLabelExited(NewAccountWizardJFrame frame, MouseEvent event) {
        styleStatusLabel(frame.accountTypePanel, (JLabel) event.getSource(), false, null);
    }

    /**
     * Label clicks on the account type panel take effect only while simplicityRadio is selected.
     */
    static void quickestStartLabelClicked(NewAccountWizardJFrame frame, MouseEvent event) {
        if (frame.simplicityRadio.isSelected()) {
            frame.quickestStartRadio.setSelected(true);
            frame.nextButton.requestFocus();
        }
    }

    static void quickestStartLabelEntered(NewAccountWizardJFrame frame, MouseEvent event) {
        styleStatusLabel(frame.accountTypePanel, (JLabel) event.getSource(), true, VaultletSuiteVars.colorOrange);
    }

    static void quickestStartLabelExited(NewAccountWizardJFrame frame, MouseEvent event) {
        styleStatusLabel(frame.accountTypePanel, (JLabel) event.getSource(), false, null);
    }

    static void handsOnLabelClicked(NewAccountWizardJFrame frame, MouseEvent event) {
        if (frame.simplicityRadio.isSelected()) {
            frame.handsOnRadio.setSelected(true);
            frame.nextButton.requestFocus();
        }
    }

    static void handsOnLabelEntered(NewAccountWizardJFrame frame, MouseEvent event) {
        styleStatusLabel(frame.accountTypePanel, (JLabel) event.getSource(), true, VaultletSuiteVars.colorOrange);
    }

    static void handsOnLabelExited(NewAccountWizardJFrame frame, MouseEvent event) {
        styleStatusLabel(frame.accountTypePanel, (JLabel) event.getSource(), false, null);
    }

    static void businessLabelClicked(NewAccountWizardJFrame frame, MouseEvent event) {
        if (frame.simplicityRadio.isSelected()) {
            frame.controlRadio.setSelected(true);
            frame.nextButton.requestFocus();
        }
    }

    static void businessLabelEntered(NewAccountWizardJFrame frame, MouseEvent event) {
        styleStatusLabel(frame.accountTypePanel, (JLabel) event.getSource(), true, VaultletSuiteVars.colorOrange);
    }

    static void businessLabelExited(NewAccountWizardJFrame frame, MouseEvent event) {
        styleStatusLabel(frame.accountTypePanel, (JLabel) event.getSource(), false, null);
    }

    /**
     * Switches the minimums and the private-key controls with the security choice. Entry 0 gives
     * 16 and enabled controls; anything else gives 8 and disabled controls.
     */
    static void modeItemChanged(NewAccountWizardJFrame frame, ItemEvent event) {
        if (frame.isPrimaryPassphraseSelected()) {
            frame.horizontalInset = 16;
            frame.maxKeyBits = 16;
            frame.setExtendedLabels(true);
            frame.setExtendedFields(true);
            return;
        }
        frame.horizontalInset = 8;
        frame.maxKeyBits = 8;
        frame.setExtendedLabels(false);
        frame.setExtendedFields(false);
    }

    static void optionItemChanged(NewAccountWizardJFrame frame, ItemEvent event) {
        frame.updateMinimumPassphraseLengths();
    }

    /**
     * These action handlers move focus through the name and account fields.
     */
    static void focusLastNameField(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.lastNameField.requestFocus();
    }

    static void focusFirstNameField(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.firstNameField.requestFocus();
    }

    static void accountInfoLinkClicked(NewAccountWizardJFrame frame, MouseEvent event) {
        frame.openPrivacyDetails();
    }

    static void accountInfoLinkEntered(NewAccountWizardJFrame frame, MouseEvent event) {
        styleStatusLabel(frame.accountInfoPanel, (JLabel) event.getSource(), true, VaultletSuiteVars.colorOrange);
    }

    static void accountInfoLinkExited(NewAccountWizardJFrame frame, MouseEvent event) {
        styleStatusLabel(frame.accountInfoPanel, (JLabel) event.getSource(), false, null);
    }

    static void focusAccountNameField(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.accountNameField.requestFocus();
    }

    static void accountNameFieldAction(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.openPrivacyDetails();
    }

    static void accountNameFieldKeyPressed(NewAccountWizardJFrame frame, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            frame.openPrivacyDetails();
        }
    }

    static void focusPassphraseField(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.passphraseField.requestFocus();
    }

    static void focusConfirmPassphraseField(NewAccountWizardJFrame frame, ActionEvent event) {
        // The confirmation field takes focus only once it is enabled.
        if (frame.passphrase2Field.isEnabled()) {
            frame.passphrase2Field.requestFocus();
        }
    }

    static void passphraseFieldKeyReleased(NewAccountWizardJFrame frame, KeyEvent event) {
        frame.updatePassphraseStrength();
    }

    /**
     * The passphrase handlers open the virtual keyboard for their field, from an action or from
     * the Enter key.
     */
    static void passphraseAction(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.openVirtualKeyboard(frame.passphraseField);
    }

    static void passphraseKeyPressed(NewAccountWizardJFrame frame, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            frame.openVirtualKeyboard(frame.passphraseField);
        }
    }

    /**
     * Focus moves to Next only while it is enabled.
     */
    static void focusNextButton(NewAccountWizardJFrame frame, ActionEvent event) {
        if (frame.nextButton.isEnabled()) {
            frame.nextButton.requestFocus();
        }
    }

    static void confirmPassphraseFieldKeyReleased(NewAccountWizardJFrame frame, KeyEvent event) {
        frame.checkPassphrases();
    }

    static void confirmPassphraseAction(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.openVirtualKeyboard(frame.passphrase2Field);
    }

    static void confirmPassphraseKeyPressed(NewAccountWizardJFrame frame, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            frame.openVirtualKeyboard(frame.passphrase2Field);
        }
    }

    static void selectionItemChanged(NewAccountWizardJFrame frame, ItemEvent event) {
        frame.updateEulaControls();
    }

    static void statementLinkClicked(NewAccountWizardJFrame frame, MouseEvent event) {
        frame.showMessage(VaultletSuiteUtils.buildLocalizedText("bis.statement.count", "bis.statement.msg.", frame.bundle, BasicServicesMgr.getHtmlParagraphOpen()),
                frame.bundle.getString("bis.statement.title"));
    }

    static void statementLinkEntered(NewAccountWizardJFrame frame, MouseEvent event) {
        styleStatusLabel(frame.eulaPanel, (JLabel) event.getSource(), true, VaultletSuiteVars.colorOrange);
    }

    static void statementLinkExited(NewAccountWizardJFrame frame, MouseEvent event) {
        styleStatusLabel(frame.eulaPanel, (JLabel) event.getSource(), false, null);
    }

    static void secondSelectionItemChanged(NewAccountWizardJFrame frame, ItemEvent event) {
        frame.updateEulaControls();
    }

    static void focusAdminConfirmField(NewAccountWizardJFrame frame, ActionEvent event) {
        if (frame.privateKeyPassphrase2Field.isEnabled()) {
            frame.privateKeyPassphrase2Field.requestFocus();
        }
    }

    static void adminPasswordFieldKeyReleased(NewAccountWizardJFrame frame, KeyEvent event) {
        frame.updatePrivateKeyStrength();
    }

    static void adminPasswordAction(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.openVirtualKeyboard(frame.privateKeyPassphraseField);
    }

    static void adminPasswordKeyPressed(NewAccountWizardJFrame frame, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            frame.openVirtualKeyboard(frame.privateKeyPassphraseField);
        }
    }

    static void focusNextButtonFromAdmin(NewAccountWizardJFrame frame, ActionEvent event) {
        if (frame.nextButton.isEnabled()) {
            frame.nextButton.requestFocus();
        }
    }

    static void adminConfirmFieldKeyReleased(NewAccountWizardJFrame frame, KeyEvent event) {
        frame.checkPrivateKeyPassphrases();
    }

    static void adminConfirmAction(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.openVirtualKeyboard(frame.privateKeyPassphrase2Field);
    }

    static void adminConfirmKeyPressed(NewAccountWizardJFrame frame, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            frame.openVirtualKeyboard(frame.privateKeyPassphrase2Field);
        }
    }

    /**
     * Both pricing handlers open the configured pricing page.
     */
    static void submitStepAction(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.openPricingDetails();
    }

    static void submitStepKeyPressed(NewAccountWizardJFrame frame, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            frame.openPricingDetails();
        }
    }

    static void comboSelectionChanged(NewAccountWizardJFrame frame, ActionEvent event) {
        // The payment and card controls are enabled only when entry 2 of accountTypeCombo is
        // selected.
        frame.setReferrerFieldsEnabled(frame.accountTypeCombo.getSelectedIndex() == 2);
    }

    static void optionLinkClicked(NewAccountWizardJFrame frame, MouseEvent event) {
        frame.showPromoCodeExplanation();
    }

    static void optionLinkEntered(NewAccountWizardJFrame frame, MouseEvent event) {
        styleStatusLabel(frame.eulaPanel, (JLabel) event.getSource(), true, VaultletSuiteVars.colorOrange);
    }

    static void optionLinkExited(NewAccountWizardJFrame frame, MouseEvent event) {
        styleStatusLabel(frame.eulaPanel, (JLabel) event.getSource(), false, null);
    }

    static void secondOptionLinkClicked(NewAccountWizardJFrame frame, MouseEvent event) {
        frame.showPromoCodeExplanation();
    }

    static void secondOptionLinkEntered(NewAccountWizardJFrame frame, MouseEvent event) {
        styleStatusLabel(frame.eulaPanel, (JLabel) event.getSource(), true, VaultletSuiteVars.colorOrange);
    }

    static void secondOptionLinkExited(NewAccountWizardJFrame frame, MouseEvent event) {
        styleStatusLabel(frame.eulaPanel, (JLabel) event.getSource(), false, null);
    }

    // Keeps only the digits of the card number, at most 16 of them
    static void cardNumberKeyTyped(NewAccountWizardJFrame frame, KeyEvent event) {
        // Runs only when the typed key is not a digit. Example: field text 12a34 gives 1234. Only
        // the first 16 characters are scanned, so anything after them is dropped.
        JTextField field = frame.cardNumberField;
        if (!Character.isDigit(event.getKeyChar())) {
            String text = field.getText();
            StringBuffer buffer = new StringBuffer(text.length());
            for (int index = 0; index < text.length() && index != 16; index++) {
                if (Character.isDigit(text.charAt(index))) {
                    buffer.append(text.charAt(index));
                }
            }
            field.setText(buffer.toString());
        }
    }

    /**
     * The default path sets firstPanelIndex to 1, so pages that do not apply are passed backward.
     */
    static void defaultPathAction(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.firstPanelIndex = frame.defaultPathIndex;
        frame.doNext();
    }

    static void defaultPathKeyPressed(NewAccountWizardJFrame frame, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            frame.firstPanelIndex = frame.defaultPathIndex;
            frame.doNext();
        }
    }

    /**
     * The start action sets firstPanelIndex to 0, so pages that do not apply are passed forward.
     */
    static void startAction(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.firstPanelIndex = 0;
        frame.doNext();
    }

    static void startKeyPressed(NewAccountWizardJFrame frame, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            frame.firstPanelIndex = 0;
            frame.doNext();
        }
    }

    /**
     * Enter on the focused button acts like a click.
     */
    static void backAction(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.doBack();
    }

    static void backKeyPressed(NewAccountWizardJFrame frame, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            frame.doBack();
        }
    }

    static void nextAction(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.doNext();
    }

    static void nextKeyPressed(NewAccountWizardJFrame frame, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            frame.doNext();
        }
    }

    // Records the outcome of the key generation once and closes the progress dialog
    static void keyGenerationFinished(NewAccountWizardJFrame frame, boolean success) {
        // The result is accepted only if no outcome has been recorded yet (accountCreated false)
        // or the earlier one was a success. After killKeyGeneratorThread, accountCreated is true
        // and emailVerified false, so a late result is ignored.
        if (!frame.accountCreated || frame.emailVerified) {
            frame.accountCreated = true;
            frame.emailVerified = success;
            if (success) {
                if (frame.debugEnabled) {
                    System.out.println("Key gen finished successfully");
                }
            } else if (frame.debugEnabled) {
                System.out.println("Key gen finished UN successfully");
            }
            // Closing the dialog ends the modal wait in showKeyGenerationProgress.
            if (frame.progressDialog2 != null) {
                frame.progressDialog2.close(false);
                frame.progressDialog2.dispose();
                frame.progressDialog2 = null;
            }
        }
    }

    static void runNextStep(NewAccountWizardJFrame frame) {
        // doNext handles a user cancel itself, so nothing reaches the caller of runNextStep.
        frame.doNext();
    }

    static void fillMailData(NewAccountWizardJFrame frame, VaultletMailData data, String subject, String recipient)
            throws UnsupportedEncodingException {
        // Text fields this message does not use are set to empty strings.
        data.setMessageId("");
        data.setEncoding("");
        data.setChallengeToken("");
        data.setChallengeQuestion("");
        data.setChallengeAnswer("");
        data.setChallengeResponse("");
        data.setChallengeComment("");
        data.setExceptionMessage("");
        // The creation, access and modification times share one timestamp.
        long currentTimeMillis = System.currentTimeMillis();
        data.setCreationMillis(currentTimeMillis);
        data.setLastAccessMillis(currentTimeMillis);
        data.setModificationMillis(currentTimeMillis);
        data.setContentType("text/plain; charset=UTF-8;");
        if (frame.debugEnabled) {
            System.out.println("mail's charset [" + data.getContentType() + "]");
        }
        data.setRefersToId(0L);
        data.setRecipient(recipient);
        data.setStatusId(0);
        data.setDestinationId(2L);
        data.setOriginId(1L);
        // The sender is the authenticated user. The message goes out from that user's full address
        // under the name New Account Wizard.
        data.setSenderId(frame.userMgrProxy.getAuthenticatedUserId());
        String[] recipients = {recipient};
        data.setTos(recipients);
        String[] empty = new String[0];
        VaultletMailUtils.setToNames(data, new String[]{""}, "UTF-8");
        data.setCcs(empty);
        data.setCcNames(empty);
        data.setBccs(empty);
        data.setBccNames(empty);
        data.setReplyToNames(empty);
        data.setReplyTos(empty);
        data.setTypeId(0);
        // The subject is stored as Base64 of its UTF-8 bytes.
        data.setSubject(new String(Base64.encode(subject.getBytes("UTF-8")), "UTF-8"));
        data.setSystemRecipients(recipients);
        data.setFroms(new String[]{frame.servicesMgr.getFullUserAddress()});
        VaultletMailUtils.setFromNames(data, new String[]{"New Account Wizard"}, "UTF-8");
        data.setScopeControl(false);
        data.setReceiptRequested(false);
        // Zero expiration, self-destruct and view limits are set explicitly.
        data.setExpirationMillis(0L);
        data.setSelfDestructMillis(0L);
        data.setMaxViews(0);
    }

    static boolean setFirstStep(NewAccountWizardJFrame frame, boolean value) {
        // Sets firstStep to true, which ends doCancel's wait loop.
        frame.firstStep = true;
        return true;
    }

    // Security mode (modeItemChanged) switches the private-key passphrase labels and fields on.
    private void setExtendedLabels(boolean extended) {
        privateKeyPassphraseLabel.setEnabled(extended);
        privateKeyPassphraseLengthLabel.setEnabled(extended);
    }

    private void setExtendedFields(boolean extended) {
        privateKeyPassphraseField.setEnabled(extended);
        privateKeyPassphraseLengthBar.setEnabled(extended);
    }
	/*
	ThreadDropBoxSender
	Sends an encrypted account cancelation notification to the given address.
	This is done in a separate thread to avoid locking of the GUI while the
	message is processed.
	*/
	static class ThreadDropBoxSender extends Thread {
	  //each instance variable set in constructor
	  private String subject;
	  private String body;
	  private String toAddress;
	  /**
	   * parentFrame is marked busy during the send, while owner supplies the proxies, bundle and
	   * debug flag. In the calls made from this class, both are the same frame.
	   */
	  private NewAccountWizardJFrame parentFrame;
  
	  //reference to the owning JFrame
	  private NewAccountWizardJFrame owner = null;
  
	  //constructor
	  public ThreadDropBoxSender( NewAccountWizardJFrame theOwner,
	                              NewAccountWizardJFrame parent, String subject, String msgBody,
	                              String toAddress, String fromAddress, String alternateToAddress ) {
	    super();
    
	    owner = theOwner;
    
	    //the parent frame that shows the busy state
	    this.parentFrame = parent;
    
	    //set the subject line into an instance variable
	    this.subject = subject;    
    
	    //set the message body
	    this.body = msgBody;
            
	    //set the TO address that the mail will be routed to
	    this.toAddress = toAddress;
    
	    if ( owner.debugEnabled ) {
	      System.out.println( "ThreadDropBoxSender instantiated w/ the following parms: "  );
	      System.out.println( "parent [" + this.parentFrame + "]"  );
	      System.out.println( "subject [" + this.subject + "]" );    
	      System.out.println( "toAddress [" + this.toAddress + "]" ); 
	      System.out.println( "msgBody.length() [" + this.body.length() + "]" ); 
	    }
	  }
  
  
	  //overrridden run method from Thread class
	  public void run() {
	    // Starting with empty arrays lets the finally block wipe them even if an early step fails.
	    byte[] s_bytes = new byte[ 0 ]; 
	    byte[] zipped = new byte[ 0 ];
    
	    try { 

	      // Marks the frame busy until the finally block clears it.
	      parentFrame.setBusy( true );  
      
	      if ( owner.debugEnabled ) {
	        System.out.println( "Sending account cancelation notification to [" + toAddress + "]" );
	      }

	      VaultletMailFactory factory = new VaultletMailFactory();
                              
	      VaultletMailData data = factory.createMailData();
      
	      // The recipient's public key is looked up by address. Its id, version and fingerprint
	      // label the message, and the key encrypts it.
	      RSAPublicKeyIF rsapkif = owner.userMgrProxy.getPublicKeyByEmail( toAddress );
	      fillMailData( owner, data , subject, toAddress );

	      data.setRecipientId( rsapkif.getUserId() );
	      data.setSigningKeyPairId( 0 );
	      data.setEncryptingKeyPairId( rsapkif.getId() );
	      data.setEncryptionVersionId( rsapkif.getKeyVersion() );
	      data.setSignatureVersionId( -2 );
	      data.setSigningKeySignature( "" );
	      data.setEncryptingKeySignature( rsapkif.getFingerprint() );    

	      // The body is encoded as UTF-8, gzipped, encrypted with the recipient's public key and
	      // stored as Base64 text.
	      s_bytes = body.getBytes( "UTF-8" ); 
	      zipped = GzipUtil.zip( s_bytes );
	      rsapkif.setInput( zipped );

	      data.setContent( new String( Base64.encode( rsapkif.encrypt() ), "UTF-8" ) );

	      data.setEncrypted( true );

	      //send the message
	      int returnCode = owner.mailService.queueDropBoxMailForDelivery2( data );

	      if ( owner.debugEnabled ) {
	        System.out.println( "returnCode [" + returnCode + "]" );
	      } 

	      // Any non-zero code counts as a failure and is handled by the catch below.
	      if ( returnCode != 0 ) {

	        //throw an exception if we received a generic server error
	        throw new Exception( "Generic server error, returnCode != DROPBOX_RETURN_CODE_SUCCESS" );

	      }

	    }
	    catch ( Exception e ) {
	      //determine whether or not we should fail silently
	      if ( owner.servicesMgr.isProductionVersion() ) {
	        // Production builds only log the failure; other builds copy the stack trace to the
	        // clipboard and show it.
	        System.out.println( "ThreadedDropBoxSender Exception, failing silently [" + e.getMessage() + "]" );
	        e.printStackTrace();
	      }
	      else {
        
	        String stackTrace = IOUtil.getStackTrace( e );
        
	        //copy the possibly multi-line stack-trace to the clipboard
	        try {
          
	          StringSelection sel = new StringSelection( stackTrace );
          
	          Toolkit.getDefaultToolkit().getSystemClipboard().setContents( sel, null );
          
	        }
	        catch ( Exception exc ) {

	          //indicate that there was a problem copying the stack trace to the system clipboard
	          owner.showMessage( owner.bundle.getString( "stacktrace.copy.error.msg" ), owner.bundle.getString( "stacktrace.copy.error.title" ) );
          
	        }
        
	        //we will give the user access to the stack trace message, 
	        //so that they can copy, paste, and send when they are able
	        Object[] args = { stackTrace }; 
        
	        //notify the user of the problem
	        owner.showMessage( MessageFormat.format( owner.bundle.getString( "threaded.bug.submission.error.msg" ), args ), owner.bundle.getString( "threaded.bug.submission.error.title" ) );
      
	      }

	    }
	    finally {
	      // Plaintext and compressed bytes are zeroed, and the busy state is cleared, whatever the
	      // outcome; setFirstStep then releases a waiting doCancel.
	      ArrayWiper.zeroArray( s_bytes );
	      ArrayWiper.zeroArray( zipped );

	      //notify the loading graphic that we are done
	      parentFrame.setBusy( false );
      
	      //enable state as appropriate to current condition
	      setFirstStep( owner, true );
	    }
	  }
  
	}

	/**
	 * Loads a URL into the given text pane on its own thread, so the fetch does not block the caller.
	 * An IOException is not rethrown. It is shown as text in the same pane, with the URL as argument
	 * {0} and the stack trace as {1} in both the terse and verbose formats.
	 */
	class ThreadedDocumentLoader extends Thread { 

	  //reference to the passed value
	  private String url;
	  private JTextPane pane;
	  private NewAccountWizardJFrame owner = null;
  
	  //constructor
	  public ThreadedDocumentLoader( String url, JTextPane pane ) {
	    super();
    
	    // The enclosing frame supplies the debug flag and the bundle.
	    owner = NewAccountWizardJFrame.this;

	    this.url = url;
    
	    this.pane = pane;
    
	  }
  
	  //run 
	  public void run() {
  
	    //try to retrieve the file
	    try {
      
	      //make the content pane non-editable
	      pane.setEditable( false );

	      //produce some useful debugging output
	      if ( owner.debugEnabled ) {
       
	        System.out.println( "Loading [" + url + "] in ThreadedDocumentLoader..." );
    
	      }
  
	      //set the page to the desired URL
	      pane.setPage( url );
      
	      //produce some useful debugging output
	      if ( owner.debugEnabled ) {
      
	        System.out.println( "Loading [" + url + "] in ThreadedDocumentLoader... Done!" );
      
	      }

	    }
	    catch ( IOException e ) {

	      //something went wrong, so indicate so on the small-scale HTML Pane
	      Object[] args = { url, IOUtil.getStackTrace( e ) };

	      //put the short or long message into the html text pane. if debugging is enabled, then
	      //the full exception will be displayed in the mini HTML pane
	      if ( owner.debugEnabled ) {
      
	        //show the verbose failure message
	        pane.setText( MessageFormat.format( owner.bundle.getString( "html.pane.status.failure.verbose" ), args ) );
      
	      }
	      else {

	        //show the terse failure message
	        pane.setText( MessageFormat.format( owner.bundle.getString( "html.pane.status.failure.terse" ), args ) );
      
	      }
      
	      //show the failure at the console level
	      if ( owner.debugEnabled ) {
       
	        System.out.println( "Unable to load default textPane page: " + e.getMessage() );
      
	      }

	    }
    
	  }

	}

	/**
	 * Loads the agreement text into eulaPane on its own thread. If the fetch throws IOException,
	 * the pane shows the terse failure text, or the verbose one when debugging, with the URL and
	 * stack trace as arguments.
	 */
	class ThreadedEULALoader extends Thread { 

	  //reference to the passed value
	  private String url;
	  private NewAccountWizardJFrame owner = null;
  
	  //constructor
	  public ThreadedEULALoader( String url ) {
	    super();
    
	    // The enclosing frame supplies eulaPane, the bundle and the debug flag.
	    owner = NewAccountWizardJFrame.this;
    
	    this.url = url;
    
	  }
  
	  //run 
	  public void run() {
  
	    //try to retrieve the file
	    try {
      
	      //make the content pane non-editable
	      owner.eulaPane.setEditable( false );

	      //produce some useful debugging output
	      if ( owner.debugEnabled ) {
       
	        System.out.println( "Loading EULA [" + url + "]..." );
    
	      }
  
	      //set the page to the desired URL
	      owner.eulaPane.setPage( url );

	      //produce some useful debugging output
	      if ( owner.debugEnabled ) {
      
	        System.out.println( "Loading EULA [" + url + "]... Done!" );
      
	      }
      
	    }
	    catch ( IOException e ) {

	      //something went wrong, so indicate so on the small-scale HTML Pane
	      Object[] args = { url, IOUtil.getStackTrace( e ) };

	      //put the short or long message into the html text pane. if debugging is enabled, then
	      //the full exception will be displayed in the mini HTML pane
	      if ( owner.debugEnabled ) {
      
	        //show the verbose failure message
	        owner.eulaPane.setText( MessageFormat.format( owner.bundle.getString( "html.pane.status.failure.verbose" ), args ) );
      
	      }
	      else {

	        //show the terse failure message
	        owner.eulaPane.setText( MessageFormat.format( owner.bundle.getString( "html.pane.status.failure.terse" ), args ) );
      
	      }
      
	      //show the failure at the console level
	      if ( owner.debugEnabled ) {
       
	        System.out.println( "Unable to load textPane eula page: " + e.getMessage() );
      
	      }

	    }
    
	  }

	}

	/**
	 * Generates the RSA key pair on its own thread and stores both keys in the owning frame's
	 * fields.
	 */
	static class ThreadedKeyGenerator extends Thread { 

	  /**
	   * True until run ends either way. killKeyGeneratorThread acts only while it is true.
	   */
	  private boolean running = true;
  
	  private NewAccountWizardJFrame owner = null;
  
	  //get the running status
	  public final boolean getRunning() {
 
	    return running;
    
	  }
  
	  //constructor
	  public ThreadedKeyGenerator( NewAccountWizardJFrame theOwner, Component c ) {
	    super();
    
	    owner = theOwner;
    
	  }
  
	  //run 
	  public void run() {
  
	    //try to generate the key pair
	    try {
      
	      //instantiate the generator object
	      owner.keyGenerator = new RSAKeyGenerator( owner.random );
      
	      //set the debug flag
	      owner.keyGenerator.setDebug( owner.debugEnabled );
      
	      // The generator was created with the frame's shared SecureRandom, which onDigestComplete
	      // may have reseeded.
	      if ( owner.debugEnabled ) {
       
	        System.out.println( "generating keys..." );
    
	      }
      
	      //get the start time
	      long startTime = System.currentTimeMillis();
      
	      //generate the KeyPair object
	      owner.keyGenerator.generatePKPair();
      
	      // Both keys are derived from the same generator and the same SecureRandom.
	      RSAKeyFactory factory = new RSAKeyFactory();
      
	      //get a Private Key object and assign it to a member of the owner
	      owner.privateKey = factory.getPrivateKey( owner.keyGenerator, owner.random );
      
	      owner.privateKey.setDebug( owner.debugEnabled );
      
	      //get a public key object and assign it to a member of the owner
	      owner.publicKey = factory.getPublicKey( owner.keyGenerator, owner.random );

	      owner.publicKey.setDebug( owner.debugEnabled );
      
	      if ( owner.debugEnabled ) {
      
	        System.out.println( "generating keys... FINISHED in [" + ( System.currentTimeMillis() - startTime ) + "]ms" );
      
	      }
      
	      //indicate that are no longer running
	      running = false;
      
	      //say that we succeeded
	      keyGenerationFinished( owner, true );
      
	    }
	    catch ( Exception e ) {

	      //indicate that are no longer running
	      running = false;

	      //say that we failed
	      keyGenerationFinished( owner, false );
	      // The failure is recorded before the stack trace is printed and the message naming the
	      // cause is shown.
	      e.printStackTrace();

	      //notify the user
	      Object[] args = { e.getMessage() }; 

	      owner.showMessage( MessageFormat.format( owner.bundle.getString( "key.generation.problems.msg" ), args ), owner.bundle.getString( "key.generation.problems.title" )  );

	    }

	  }

	}
}
