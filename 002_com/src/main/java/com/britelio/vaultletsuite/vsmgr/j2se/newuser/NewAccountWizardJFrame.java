package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.gui.ProgressDialog;
import com.lannotia.lib.moonbounce.RSAKeyGenerator;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.BouncingBoxCallerIF;
import com.lannotia.vaultletsuite.BouncingBoxPanel;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.rpc.KSoapUserMgrServiceProxy;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletMailServiceProxy;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletSuiteServiceProxy;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.NewAccountCreationIF;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

/**
 * Multi-page wizard for creating an account. It implements BouncingBoxCallerIF so the
 * BouncingBoxPanel on page 1 can call back into this frame.
 */
public class NewAccountWizardJFrame
    extends VaultletSuiteJFrame
    implements BouncingBoxCallerIF {	

	ResourceBundle bundle = ResourceBundle.getBundle("NewAccountWizardBundle");
    private BouncingBoxPanel		bouncingBoxPanel = null;
    private boolean		creatingAccount = false;
    private boolean		accountCreated = false;
    boolean				emailVerified = false;
    boolean				emailVerified2 = false;
    private boolean				accountSetupDone = false;
	private boolean				bothKeysStored = false;
    private boolean bouncing = false;
    private boolean displayingHint = false;
    private boolean askedConfirm = false;
    private File keyFile = null;
	/**
	 * Sets the bouncing box hit limit and, multiplied by 3, its click limit.
	 */
	private int					bouncingBoxSpeed = 3;
    boolean				debugEnabled = true;
    private String internalDomain = null;
    private boolean creating = false;
    boolean				firstStep = true;
    private String		lastErrorMessage = null;
    private int creationPath = 0;
	int				defaultPathIndex = 1;
	int				currentPathIndex = 0;
	int				maxKeyBits = 16;
	int horizontalInset = 16;
    private int				pageCount = 9;
    private int				currentPage = 0;
    private JPanel				currentPanel = null;
    /**
     * The three per-page arrays are sized from pageCount, so it must be declared above them. The
     * constructor fills stepPanels and stepTitles for indexes 0 to 8 only, and reads bundle keys
     * status.caption.text.0 to .8. Changing the page count means changing all of these together.
     */
    private JPanel[]			stepPanels = new JPanel[pageCount];
    private String[]			stepTitles = new String[pageCount];
    private GridBagConstraints	panelConstraints = null;
    private boolean[]			pageVisited = new boolean[pageCount];
    private ThreadedKeyGenerator keyGeneratorThread = null;
    ProgressDialog progressDialog = null;
    RSAKeyGenerator keyGenerator = null;
    RSAPrivateKeyIF privateKey = null;
    RSAPublicKeyIF publicKey = null;
    KSoapUserMgrServiceProxy		userMgrProxy;
    private KSoapVaultletSuiteServiceProxy		suiteService;
    KSoapVaultletMailServiceProxy			mailService;
    SecureRandom			random;
    private VaultletSuiteMgr			suiteMgr = null;
    BasicServicesMgr			servicesMgr = null;
    private Properties settings;
    private NewAccountCreationIF			accountCreationCallback = null;
	private String	languageCode = "en";
    private File logFile = null;
    private PrintStream logStream;

	private JButton backButton;
	private JButton cancelButton;
	private JButton finishButton;
	JButton nextButton;
	private JButton emailPrivacyButton;
	private JButton subscriptionDetailsButton;
	private JButton finishButton2;
	private JButton checkNameButton;
	private JButton applyPromoButton;
	private JButton exportPromptButton;
	private JComboBox accountTypeCombo;
	private JComboBox passphraseLengthCombo;
	private JComboBox expirationMonthCombo;
	private JComboBox countryCombo;
	private JComboBox cardTypeCombo;
	private JComboBox eulaAgreementCombo;
	private JComboBox computerTypeCombo;
		JComboBox paymentTypeCombo;
	private JComboBox convenienceSecurityCombo;
	private JComboBox subscriptionPeriodCombo;
	private ButtonGroup accountTypeGroup;
	private ButtonGroup accountTypeGroup2;
	private JLabel accountTypeLabel;
	private JPanel accountTypePanel;
	private JPanel accountDetailsPanel;
	private JScrollPane eulaScroll;
	private JScrollPane accountTypeDescriptionScroll;
	private JScrollPane documentScrollPane;
	private JLabel passphraseLengthLabel;
	private JLabel archivesLabel;
	private JLabel controlLabel;
	private JLabel ccExpirationLabel;
	private JLabel ccNumberLabel;
	private JLabel ccSecurityCodeLabel;
	private JLabel ccTypeLabel;
	private JLabel captionLabel;
	private JLabel label07;
	private JLabel exportEligibilityLabel;
	private JLabel eulaLabel;
	private JLabel handsOnLabel;
	private JLabel creationPathLabel;
	private JLabel finalWordsLabel;
	private JLabel firstNameLabel;
	private JLabel lastNameLabel;
	private JLabel addressLabel;
	private JLabel drivesLabel;
	private JLabel accountNameLabel;
	private JLabel label13;
	private JLabel label14;
	private JLabel label15;
	private JLabel label16;
	private JLabel privateKeyPassphraseLengthLabel;
	private JLabel quickStartLabel;
	private JLabel quickestStartLabel;
	private JLabel label18;
	private JLabel convenienceVsSecurityLabel;
	private JLabel emailLabel;
	private JLabel mailboxLabel;
	private JLabel privateKeySpacerLabel;
	private JLabel summarySubscriptionPeriodLabel;
	private JLabel label20;
	private JLabel label21;
	private JLabel summaryAccountLabel;
	private JLabel label23;
	private JLabel summaryAccountTypeLabel;
	private JLabel label25;
	private JLabel summaryVaultletMailLabel;
	private JLabel label27;
	private JLabel summaryExternalEmailLabel;
	private JLabel label29;
	private JLabel label30;
	private JLabel label31;
	private JLabel label32;
	JPanel bouncyStepPanel;
	private JPanel accountNameStepPanel;
	private JPanel passphraseStepPanel;
	JPanel accountInfoPanel;
	JPanel eulaPanel;
	private JPanel passphrasePanel;
	JPanel keyPanel;
	private JPanel finalWordsPanel;
	private JPanel borderPanel;
	private JPanel ccPanel;
	private JPanel buttonPanel;
	private JPanel buttonPanel2;
	private JPanel expirationPanel;
	private JPanel sidePanel;
	private JPanel contentPanel;
	private JPanel footerPanel;
	private JProgressBar passphraseLengthBar;
	private JProgressBar keyProgressBar;
	JRadioButton accountTypePersonalRadio;
	JRadioButton accountTypeBusinessRadio;
	private JRadioButton defaultRadio;
	JRadioButton handsOnRadio;
	JRadioButton quickestStartRadio;
	JRadioButton agreeRadio;
	JPasswordField passphraseField;
	JPasswordField confirmPasswordField;
	JTextField cardNumberField;
	private JTextField cardSecurityCodeField;
	JTextField externalEmailField;
	JTextPane eulaPane;
	JTextField firstNameField;
	JTextField lastNameField;
	JTextField accountNameField;
	JPasswordField adminPasswordField;
	JPasswordField adminConfirmField;
	private JTextField ccExpirationField;
	private JTextPane documentTextPane;
	private JTextPane accountTypeDescriptionPane;

	/** Creates a new instance of NewAccountWizardJFrame */
	public NewAccountWizardJFrame(
		VaultletSuiteMgr suiteManager,
		Properties settings,
		NewAccountCreationIF callbackEndpoint
		) {
		super(suiteManager, settings);
		// debugEnabled starts out true, so the messages printed before the reassignment below
		// always appear. Only from that point does it follow servicesMgr.isDebug().
		if(debugEnabled) {
			System.out.println("initializing NewAccountWizardJFrame...");
		}
		addWindowFocusListener(this);
		suiteMgr = suiteManager;
		this.settings = settings;
		accountCreationCallback = callbackEndpoint;
		// servicesMgr is needed before the logging block, which asks it whether logging is
		// enabled. A null suiteManager fails here, outside any try block.
		servicesMgr = suiteMgr.getBasicServices();
		// enable logging: redirect stdout and stderr to a temporary log file
		// =================================
		try {
			if(servicesMgr.isLoggingEnabled()) {
				logFile =
					new File(VaultletSuiteUtils.getSuiteHomeDirectory() +
						 File.separator + System.currentTimeMillis() + "-nu-" +
						 "vaultletsuite.log");
				// The log file is removed when the JVM exits normally. Its name is the home
				// directory plus a millisecond timestamp followed by "-nu-vaultletsuite.log".
				logFile.deleteOnExit();
				java.io.FileOutputStream logFileStream =
					new java.io.FileOutputStream(logFile);
				java.io.BufferedOutputStream buffersfos =
					new java.io.BufferedOutputStream(logFileStream);
				// This PrintStream is built without autoflush over a buffered stream. Log text
				// reaches the file only when the buffer fills or the stream is flushed.
				logStream = new PrintStream(buffersfos);
				if (debugEnabled) {
					System.out.println("setting log file [" +
							 logFile.getAbsolutePath() + "]...");
				}
				// From here on, every System.out and System.err line goes to the log file instead
				// of the console. This includes the "Done!" message below and all later debug
				// output.
				System.setOut(logStream);
				System.setErr(logStream);
				if (debugEnabled) {
					System.out.println("setting log file [" +
							 logFile.getAbsolutePath() + "]... Done!");
				}
				// The log location is shown to the user only on non-production versions.
				if (servicesMgr.isNotProductionVersion()) {
					showQuietMessage("We're now logging to [" +
							 logFile.getAbsolutePath() + "]...",
							 "Logging Location");
				}
			}
		} catch (Exception exception) {
		}		
		debugEnabled = servicesMgr.isDebug();
		random = new java.security.SecureRandom();
		try {
			System.out.println("calling initComponents()...");
			// =================================
			buildLayout();
			// =================================
			System.out.println("calling initComponents()... DONE!");
			languageCode = BasicServicesMgr.getSupportedLanguage();
			// bundle is looked up again here, after buildLayout(), and the model setup below reads
			// from this instance.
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
			label07.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
							  getString("2nd.email.address.label.text"));
			label07.setToolTipText(ResourceBundle.getBundle("NewAccountWizardBundle").
							  getString("2nd.email.address.label.tooltip"));
			accountNameLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("account.name.label.text"));
			accountNameLabel.setToolTipText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("account.name.label.tooltip"));
			label13.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("passphrase.label.text.1"));
			label14.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("passphrase.label.text.2"));
			passphraseLengthLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("passphrase.length.label.text"));
			eulaLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("eula.label.text"));
			exportEligibilityLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("crypto.export.elegibility.label.text"));
			exportEligibilityLabel.setToolTipText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("crypto.export.elegibility.label.tooltip"));
			label15.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("private.key.passphrase.label.text.1"));
			label16.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("private.key.passphrase.label.text.2"));
			privateKeyPassphraseLengthLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("private.key.passphrase.length.label.text"));
			label30.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("summary.name.label.text"));
				summaryExternalEmailLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("summary.external.email.label.text"));
			summaryAccountLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("summary.account.label.text"));
			summaryVaultletMailLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("summary.vaultletmail.address.label.text"));
			summaryAccountTypeLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("summary.account.type.label.text"));
			label32.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("summary.security.vs.preference.label.text"));
			summarySubscriptionPeriodLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("summary.subscription.period.label.text"));
			drivesLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
								  getString("summary.payment.type.label.text"));
			archivesLabel.setText(ResourceBundle.getBundle("NewAccountWizardBundle").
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

			// Mnemonics are taken from the first character of each bundle string, so an empty
			// value there would throw. They are not set on macOS at all.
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
			// Index 1 preselects the second convenience-vs-security entry.
			convenienceSecurityCombo.setSelectedIndex(1);

			computerTypeCombo.setModel(
				new DefaultComboBoxModel<String>
					(
						new String[]
						{
							bundle.getString("binary.agreement.combo.entry.text.1"),
							bundle.getString("binary.agreement.combo.entry.text.2")
						}
					)
				);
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
			// The count comes from the bundle, and the entries are read from keys numbered 0 to
			// count-1. For example, a count of 3 reads ".text.0", ".text.1" and ".text.2". A
			// non-numeric count or a missing key throws, which skips the rest of this setup.
			int count = Integer.parseInt(
				bundle.getString("summary.payment.type.combo.count"));
			javax.swing.DefaultComboBoxModel model =
				new javax.swing.DefaultComboBoxModel();
			for (int x = 0; x < count; x++) {
				model.addElement(bundle.getString
					("summary.payment.type.combo.text." + x));
			}
			paymentTypeCombo.setModel(model);
			// Index 0 needs the bundle to list at least one payment type, or JComboBox rejects the
			// index.
			paymentTypeCombo.setSelectedIndex(0);

			setReferrerFieldsEnabled(false);

			count = Integer.parseInt(
				bundle.getString("summary.subscription.period.combo.count"));
			model = new javax.swing.DefaultComboBoxModel();
			for (int x = 0; x < count; x++) {
				model.addElement(bundle.getString
					("summary.subscription.period.combo.text." + x));
			}
			subscriptionPeriodCombo.setModel(model);
			// Index 1 selects the second period, so the bundle count must be at least 2.
			subscriptionPeriodCombo.setSelectedIndex(1);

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
			captionLabel.setText
				(
					bundle.getString(
						"step.status.text.0"
						)
				);

			// Initial state: pages 0, 2 and 3 count as visited, and the rest do not.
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
			currentPanel = bouncyStepPanel;

			// BouncingBoxPanel
			// =================================
			byte[] boxSeed = new byte[32];
			random.nextBytes(boxSeed);
			bouncingBoxPanel = new BouncingBoxPanel(this, Color.white, boxSeed);
			bouncingBoxPanel.setShowHitMessage(debugEnabled);
			// Both limits scale from bouncingBoxSpeed. At the default of 3, that gives 3 hits and
			// 3 * 3 = 9 clicks.
			bouncingBoxPanel.setMaxHits(bouncingBoxSpeed);
			bouncingBoxPanel.setMaxClicks(bouncingBoxSpeed * 3);

			// Array index is page order. Each entry must line up with the same index in stepTitles
			// and pageVisited.
			stepPanels[0] = bouncyStepPanel;
			stepPanels[1] = bouncingBoxPanel;
			stepPanels[2] = accountNameStepPanel;
			stepPanels[3] = passphraseStepPanel;
			stepPanels[4] = accountInfoPanel;
			stepPanels[5] = eulaPanel;
			stepPanels[6] = passphrasePanel;
			stepPanels[7] = keyPanel;
			stepPanels[8] = finalWordsPanel;

			// adding content panel
			// =================================
			contentPanel.removeAll();
			// The loop starts at 1 so that page 0 stays visible and every other page is hidden.
			// After removeAll, only the current page is added to contentPanel, using the shared
			// panelConstraints.
			for (int y = 1; y < stepPanels.length; y++) {
				stepPanels[y].setVisible(false);
			}

			panelConstraints = new java.awt.GridBagConstraints();
			panelConstraints.gridx      = 0;
			panelConstraints.gridy      = 0;
			panelConstraints.fill       = GridBagConstraints.BOTH;
			panelConstraints.weightx = 1.0;
			panelConstraints.weighty = 1.0;
			// Insets are 16 on top, left and right, and 0 at the bottom.
			panelConstraints.insets     = new java.awt.Insets(16, 16, 0, 16);

			currentPanel = bouncyStepPanel;
			if(debugEnabled) {
				System.out.println("add()'ing bouncyPanel...");
			}
			contentPanel.add(currentPanel, panelConstraints);

			internalDomain = servicesMgr.getEmailDomain();
			// creating is true whenever the services manager reports a non-production version.
			creating = !servicesMgr.isProductionVersion();

			passphraseLengthCombo.setSelectedIndex(0);
			// Passphrase length is measured against a maximum of 32 on this bar.
			passphraseLengthBar.setMaximum(32);

			userMgrProxy = servicesMgr.getUserMgrProxy();
			suiteService = servicesMgr.getVaultletSuiteProxy();
			mailService = servicesMgr.getVaultletMailProxy();

			documentTextPane.setContentType("text/html");
			if (debugEnabled) {
				System.out.println("basicServicesMgr [" + servicesMgr + "]");
				System.out.println(
					"basicServicesMgr.getSecurityVsConvenienceUrl() [" +
					servicesMgr.getSecurityVsConvenienceUrl() + "]");
			}
			// Both loaders run on their own threads at maximum priority, and the constructor does
			// not wait for them. The document pane and EULA may still be empty when the wizard
			// first appears.
			ThreadedDocumentLoader loader = new ThreadedDocumentLoader(
				servicesMgr.getSecurityVsConvenienceUrl(), documentTextPane);
			loader.setPriority(Thread.MAX_PRIORITY);
			loader.start();

			ThreadedEULALoader eulaLoader = new ThreadedEULALoader(servicesMgr.getTosUrl());
			eulaLoader.setPriority(Thread.MAX_PRIORITY);
			eulaLoader.start();

			setupStepNavigation();
		    addWindowListener(new NewAccountWizardWindowAdapter(this));
		    // Closing the window does nothing by itself, so any response to a close request comes
		    // from the window listeners, such as the adapter added above.
		    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// On macOS, or when the JVM default locale is Russian, all mnemonics are stripped again,
		// including those set above. This check uses Locale.getDefault(), not languageCode.
		if (com.lannotia.lib.os.OSUtils.isOSX() ||
			Locale.getDefault().getLanguage().equals("ru")) {
			com.lannotia.lib.gui.GuiUtil.removeMnemonics(this);
		}
		firstStep = true;
		defaultRadio.setVisible(false);
		updateCreationPathLabels(false);
		applyRightToLeft();

		// Payment and card widgets are always hidden, whatever the bundle lists for them.
		drivesLabel.setVisible(false);
		paymentTypeCombo.setVisible(false);
		ccTypeLabel.setVisible(false);
		cardTypeCombo.setVisible(false);
		ccNumberLabel.setVisible(false);
		cardNumberField.setVisible(false);
		ccSecurityCodeLabel.setVisible(false);
		cardSecurityCodeField.setVisible(false);
		ccExpirationLabel.setVisible(false);
		expirationMonthCombo.setVisible(false);
		countryCombo.setVisible(false);

		// The first step is shown, then Next is enabled and given focus, so pressing Enter or
		// Space advances from page 0.
		showCurrentStep();
		nextButton.setEnabled(true);
		nextButton.requestFocus();

		// The export prompt label and its combo are shown or hidden together, following
		// servicesMgr.displayExportPrompt().
		exportEligibilityLabel.setVisible(servicesMgr.displayExportPrompt());
		eulaAgreementCombo.setVisible(servicesMgr.displayExportPrompt());
		if (debugEnabled) {
			System.out.println
				("basicServicesMgr.displayExportPrompt() [" +
				 servicesMgr.displayExportPrompt() + "]");
		}
	}
}
