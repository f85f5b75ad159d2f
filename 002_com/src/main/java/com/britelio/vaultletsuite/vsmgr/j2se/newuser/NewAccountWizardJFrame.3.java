package com.britelio.vaultletsuite.vsmgr.j2se.newuser;
import com.lannotia.lib.gui.ProgressDialog;
import com.lannotia.lib.moonbounce.RSAKeyGenerator;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.vaultletsuite.BouncingBoxCallerIF;
import com.lannotia.vaultletsuite.BouncingBoxPanel;
import com.lannotia.vaultletsuite.rpc.KSoapUserMgrServiceProxy;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletMailServiceProxy;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletSuiteServiceProxy;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.NewAccountCreationIF;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;
import java.io.PrintStream;
import java.security.SecureRandom;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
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
import javax.swing.SwingConstants;

/**
 * Frame for creating a new account, built as a series of step pages. buildLayout places every step
 * panel in one shared content cell, framed by a header caption, a side image and a footer with
 * Back, Next, Finish and Cancel. Every listener created in buildLayout is handed this frame.
 */
public class NewAccountWizardJFrame extends VaultletSuiteJFrame implements BouncingBoxCallerIF {
	/**
	 * The bundle is loaded when the frame is built. A missing NewAccountWizardBundle makes
	 * getBundle throw MissingResourceException, and construction fails.
	 */
	ResourceBundle bundle = ResourceBundle.getBundle("NewAccountWizardBundle");
	private BouncingBoxPanel bouncingBoxPanel = null;
	private boolean keyGenerationSucceeded = false;
	private boolean creatingAccount = false;
	boolean emailVerified = false;
	boolean emailVerified2 = false;
	private boolean accountSetupDone = false;
	private boolean bothKeysStored = false;
	private boolean askedConfirm = false;
	private boolean cancelled = false;
	private boolean busy4 = false;
	private File keyFile = null;
	private int bouncingBoxSpeed = 3;
	boolean debugEnabled = true;
	private String internalDomain = null;
	private boolean creating = false;
	boolean firstStep = true;
	private String lastErrorMessage = null;
	private int creationPath = 0;
	int defaultPathIndex = 1;
	int firstPanelIndex = 0;
	int horizontalInset = 16;
	/**
	 * Changing this count resizes stepPanels, stepTitles and pageVisited together. Any index into
	 * them must stay below it, which means 0 to 8 for the present 9.
	 */
	private int pageCount = 9;
	private int currentPage = 0;
	private JPanel currentPanel = null;
	/**
	 * The three per-page arrays take their length from pageCount while the instance is being
	 * built. Instance initializers run in textual order, so pageCount must stay declared above
	 * these arrays. If it were declared below them, every array would be created with length 0.
	 */
	private JPanel[] stepPanels = new JPanel[pageCount];
	private String[] stepTitles = new String[pageCount];
	private GridBagConstraints panelConstraints = null;
	private boolean[] pageVisited = new boolean[pageCount];
	private ThreadedKeyGenerator keyGeneratorThread = null;
	ProgressDialog progressDialog = null;
	RSAKeyGenerator keyGenerator = null;
	RSAPrivateKeyIF privateKey = null;
	RSAPublicKeyIF publicKey = null;
	KSoapUserMgrServiceProxy userMgrProxy;
	private KSoapVaultletSuiteServiceProxy suiteService;
	KSoapVaultletMailServiceProxy mailService;
	SecureRandom random;
	private VaultletSuiteMgr mgr = null;
	BasicServicesMgr servicesMgr = null;
	private Properties settings;
	private NewAccountCreationIF accountCreationCallback = null;
	private String languageCode = "en";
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
	private ButtonGroup creationPathGroup;
	private ButtonGroup accountTypeGroup;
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
	private JPanel footerPanel;
	private JPanel buttonGridPanel;
	private JPanel buttonFlowPanel;
	private JPanel expirationPanel;
	private JPanel sidePanel;
	private JPanel contentPanel;
	private JPanel headerPanel;
	private JProgressBar passphraseLengthBar;
	private JProgressBar privateKeyPassphraseLengthBar;
	JRadioButton controlRadio;
	JRadioButton handsOnRadio;
	private JRadioButton defaultRadio;
	JRadioButton quickStartRadio;
	JRadioButton quickestStartRadio;
	JRadioButton simplicityRadio;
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

	// Creates all wizard components and lays out every step panel
	private void buildLayout() {
	  // Every component is constructed in the block below before any of them is configured. That
	  // way no component field is still null once the first listener is registered. Add new
	  // components to this block rather than creating them next to their configuration.
	  GridBagConstraints constraints;

	  // These are two independent groups. accountTypeGroup holds simplicityRadio and controlRadio.
	  // creationPathGroup holds quickestStartRadio, quickStartRadio, handsOnRadio and
	  // defaultRadio. A selection in one group never clears the other.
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
	  // Header goes NORTH, side image WEST, steps CENTER and footer SOUTH. Only the CENTER region
	  // receives extra space when the frame grows.
	  mainPanel.setLayout(new BorderLayout());

	  headerPanel.setLayout(new GridBagLayout());

	  // Style 0 is Font.PLAIN, as in every Font created in this method.
	  captionLabel.setFont(new Font("Dialog", 0, 12));
	  captionLabel.setText("jLabel1");
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 0;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.weightx = 1.0;
	  // These literal 16 pixel insets equal horizontalInset but do not read it, so changing that
	  // field does not change this layout.
	  constraints.insets = new Insets(16, 16, 0, 16);
	  headerPanel.add(captionLabel, constraints);

	  mainPanel.add(headerPanel, BorderLayout.NORTH);

	  sidePanel.setLayout(new GridBagLayout());

	  sideImageLabel.setBackground(new Color(255, 255, 255));
	  // The leading slash makes the path absolute from the classpath root. getResource returns
	  // null for a missing image, and an ImageIcon cannot be built from a null URL, so a missing
	  // image stops construction. The same holds for every icon path in this method.
	  sideImageLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/new-account-wizard-155x480.jpg")));
	  sideImageLabel.setVerticalAlignment(SwingConstants.BOTTOM);
	  sideImageLabel.setBorder(BorderFactory.createEtchedBorder());
	  sideImageLabel.setOpaque(true);
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 0;
	  constraints.fill = GridBagConstraints.VERTICAL;
	  constraints.weighty = 1.0;
	  // No right inset here. The 16 pixel left inset on each step panel provides the gap between
	  // the image and the steps.
	  constraints.insets = new Insets(16, 16, 0, 0);
	  sidePanel.add(sideImageLabel, constraints);

	  mainPanel.add(sidePanel, BorderLayout.WEST);

	  contentPanel.setLayout(new GridBagLayout());

	  creationPathPanel.setBackground(new Color(255, 255, 255));
	  creationPathPanel.setBorder(BorderFactory.createEtchedBorder());
	  creationPathPanel.setLayout(new GridBagLayout());

	  accountTypeGroup.add(simplicityRadio);
	  simplicityRadio.setFont(new Font("Dialog", 0, 12));
	  // setSelected does not fire ActionEvents, so SimplicityRadioActionListener is not run for
	  // this starting state. Any state that depends on this choice has to agree with it without
	  // the listener's help.
	  simplicityRadio.setSelected(true);
	  simplicityRadio.setOpaque(false);
	  simplicityRadio.addActionListener(new SimplicityRadioActionListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  // Grid plan of this panel: the account-type radios sit in column 0, with their labels
	  // spanning columns 1 and 2. The path radios sit in column 1, with their labels in column 2.
	  // This makes the path choices appear indented under the account-type choices.
	  constraints.gridy = 0;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.insets = new Insets(8, 8, 8, 8);
	  creationPathPanel.add(simplicityRadio, constraints);

	  accountTypeGroup.add(controlRadio);
	  controlRadio.setFont(new Font("Dialog", 0, 12));
	  controlRadio.setOpaque(false);
	  controlRadio.addActionListener(new ControlRadioActionListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 1;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.insets = new Insets(16, 8, 8, 8);
	  creationPathPanel.add(controlRadio, constraints);

	  creationPathGroup.add(quickestStartRadio);
	  // An empty border and zero margin pull the radio tight against its label in the next column.
	  // Only the insets set below separate the two.
	  quickestStartRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	  quickestStartRadio.setMargin(new Insets(0, 0, 0, 0));
	  quickestStartRadio.setOpaque(false);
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
	  // The starting selection of creationPathGroup is this radio, which has no label of its own
	  // in column 2. As a result, none of the three labelled path options is picked at first. As
	  // with simplicityRadio, setSelected here does not run its ActionListener.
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

	  // Verdana is a physical font name. Where it is not installed, Java substitutes a default
	  // font, so text size and wrapping can differ from one machine to the next.
	  simplicityLabel.setFont(new Font("Verdana", 0, 14));
	  simplicityLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/FastStart36.png")));
	  // This local hides the bundle field for the rest of the method; both load the same base
	  // name. getString throws MissingResourceException for an absent key. Every key used below
	  // must therefore resolve in the bundle or in the base bundle it falls back to, or the frame
	  // cannot be built.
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
	  // Without an explicit disabled icon, JLabel greys out the normal icon itself. This supplies
	  // a separate image to show when the label is disabled; the next two labels do the same.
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

	  // Each step panel goes into the same cell (0,0) of contentPanel with the same constraints,
	  // so the panels lie on top of one another. Only one should be visible at any time, or they
	  // paint over each other. A new step panel needs these same constraints to line up with the
	  // rest.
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

	  // No model is set here, so this combo is still empty when buildLayout returns. ItemListeners
	  // receive a DESELECTED and a SELECTED event for each change of selection, so
	  // AccountTypeComboItemListener can run twice per change. The same applies to
	  // SecurityPreferenceItemListener and the other item listeners below.
	  accountTypeCombo.setFont(new Font("Dialog", 0, 12));
	  accountTypeCombo.addItemListener(new AccountTypeComboItemListener(this));
	  accountTypePanel.add(accountTypeCombo);

	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  // GridBagLayout gives empty rows no height, so gridy 5 simply places the combo row below the
	  // description at gridy 1. Rows 2 to 4 take no space. The convenience and security step uses
	  // the same arrangement.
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
	  // The description is the only child with weights, so it receives all extra width and height
	  // of the step panel.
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
	  // Index 0 is Security and index 1 is Convenience, so Convenience is the starting choice.
	  // SecurityPreferenceItemListener is added only after the model and selection are set, so
	  // this starting choice never reaches it. Registering the listener earlier would fire it
	  // during construction.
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
	  constraints.gridwidth = 3;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 1.0;
	  // Fields that share their row with a button span columns 1 to 3 and leave column 4 to the
	  // button. Fields without a button span columns 1 to 4, so every row ends at the same right
	  // edge. The 2 pixel right inset is the gap before the button.
	  constraints.insets = new Insets(8, 0, 0, 2);
	  accountInfoPanel.add(secondEmailField, constraints);

	  emailPrivacyButton.setFont(new Font("Dialog", 0, 12));
	  emailPrivacyButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Zoom16.png")));
	  // The mnemonic is the first character of a bundle string, so an empty value makes charAt(0)
	  // throw StringIndexOutOfBoundsException. The same holds for every mnemonic set in this
	  // method.
	  emailPrivacyButton.setMnemonic(ResourceBundle.getBundle("NewAccountWizardBundle").getString("email.address.privacy.details.mnemonic").charAt(0));
	  emailPrivacyButton.setText(bundle.getString("email.address.privacy.details.text"));
	  emailPrivacyButton.setToolTipText(bundle.getString("email.address.privacy.details.tooltip"));
	  emailPrivacyButton.addActionListener(new EmailPrivacyDetailsActionListener(this));
	  emailPrivacyButton.addKeyListener(new EmailPrivacyDetailsKeyListener(this));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 4;
	  constraints.gridy = 4;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  // Negative internal padding makes the button take 4 pixels less in width and in height than
	  // its own minimum size asks for. The keyboard buttons below use the same setting.
	  constraints.ipadx = -4;
	  constraints.ipady = -4;
	  constraints.anchor = GridBagConstraints.EAST;
	  // Column 3, where the fields end, carries weight 1.0 and this button column carries 0.1.
	  // Extra width is shared in that ratio: 110 extra pixels give 100 to the fields and 10 to the
	  // buttons.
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
	  // The repeat passphrase label, field and keyboard button all start disabled. They are meant
	  // to be switched on together.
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
	  // The bar is full at 8. The painted string is set to empty, so the bar shows no text at all.
	  // With stringPainted on and no string set, it would show a percentage instead: a value of 4
	  // would read 50%.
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

	  // The spaces give this otherwise empty label a width and a height, so its row is not
	  // zero-sized.
	  passphraseSpacerLabel.setText("                               ");

	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 10;
	  constraints.gridwidth = 5;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  // This spacer and introductionLabel are the only children of accountInfoPanel with a
	  // weighty, both 0.1. Extra height is therefore shared equally above and below the field
	  // rows, keeping those rows together.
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
	  constraints.weightx = 0.05;
	  // This is the only non-zero weighty in eulaPanel. However small it is, it therefore gives
	  // all extra height to the scroll pane row.
	  constraints.weighty = 0.05;
	  constraints.insets = new Insets(8, 8, 8, 8);
	  eulaPanel.add(eulaScrollPane, constraints);

	  eulaLabel.setFont(new Font("Verdana", 0, 12));
	  eulaLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  eulaLabel.setLabelFor(eulaAgreementCombo);
	  eulaLabel.setText(bundle.getString("eula.label.text"));
	  // A 16x16 preferred size stops the label's text from setting the column width. The column
	  // instead grows through its 0.8 weight, and JLabel cuts text that does not fit with an
	  // ellipsis. exportEligibilityLabel below uses the same size.
	  eulaLabel.setPreferredSize(new Dimension(16, 16));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 1;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.EAST;
	  // Each column's weight is the largest weight among its cells, so column 0 gets 0.8 and
	  // column 1 gets 0.05. Of 170 extra pixels, 160 go to the label column and 10 to the combo
	  // column. This keeps the combos near their 64 pixel width.
	  constraints.weightx = 0.8;
	  constraints.insets = new Insets(0, 8, 0, 4);
	  eulaPanel.add(eulaLabel, constraints);

	  eulaAgreementCombo.setFont(new Font("Dialog", 0, 12));
	  eulaAgreementCombo.setModel(new DefaultComboBoxModel(new String[] { "No", "Yes" }));
	  eulaAgreementCombo.setToolTipText("");
	  // Setting the minimum equal to the preferred size keeps the combo at 64x24 when
	  // GridBagLayout falls back to minimum sizes in a short window.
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
	  // Export eligibility starts disabled, together with its combo below.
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
	  // Rows 0 to 3 of this panel hold nothing and collapse. No child here has a weighty, so
	  // GridBagLayout centers the whole block of rows vertically within the panel.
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
	  // A zero right inset, together with the keyboard button's zero left inset, puts the button
	  // directly against the field.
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
	  // With no fill, the button keeps its own width less the 4 pixel padding and sits on the left
	  // of column 4.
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

	  // The repeat private key passphrase row starts disabled, in the same way as the account
	  // passphrase repeat row.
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
	  // The bar is full at 32, four times the account passphrase bar, so a value of 8 fills a
	  // quarter of it. Its string is empty for the same reason as passphraseLengthBar.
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
	  privateKeyPassphrasePanel.add(privateKeySpacerLabel, constraints);

	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 0;
	  constraints.fill = GridBagConstraints.BOTH;
	  constraints.weightx = 1.0;
	  constraints.weighty = 1.0;
	  constraints.insets = new Insets(16, 16, 0, 16);
	  contentPanel.add(privateKeyPassphrasePanel, constraints);

	  // Rows in this panel follow gridy, not the order of the add calls. Promotional code (row 6)
	  // and referrer (row 7) appear above subscription period (9) and details (10). Below those
	  // come payment (12), card type (13), card number (16), and security code with expiration
	  // (17). Row numbers that hold nothing take no space.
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
	  constraints.gridy = 12;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.anchor = GridBagConstraints.WEST;
	  constraints.weightx = 0.2;
	  constraints.insets = new Insets(8, 4, 0, 0);
	  summaryPanel.add(paymentTypeLabel, constraints);

	  paymentTypeCombo.setFont(new Font("Dialog", 0, 12));
	  // This model holds a single payment type. The ActionListener runs each time an item is
	  // selected, including when the same item is chosen again.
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
	  // Index 0 is a single space, so the combo starts on an entry that looks blank. No listener
	  // is attached to it.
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
	  // All card type, number, security code and expiration controls start disabled.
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
	  // Popup row counts match the item counts: 2 card types, 12 months and 7 years. Each popup
	  // therefore lists everything without scrolling. If a model changes length, its row count
	  // must change with it.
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
	  // With no column count set, the field's own minimum width is small. This keeps it at least
	  // 40x20 when the panel is squeezed.
	  cardSecurityCodeField.setMinimumSize(new Dimension(40, 20));
	  constraints = new GridBagConstraints();
	  constraints.gridx = 1;
	  constraints.gridy = 17;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  // The field spans only column 1, which leaves columns 2 and 3 of row 17 to the expiration
	  // label and the month and year panel.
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
	  // One row with any number of columns and a 4 pixel gap, so the month and year combos get
	  // equal widths.
	  expirationPanel.setLayout(new GridLayout(1, 0, 4, 0));

	  expirationMonthCombo.setFont(new Font("Dialog", 0, 12));
	  expirationMonthCombo.setMaximumRowCount(12);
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

	  // Alignment 2 is FlowLayout.RIGHT, with no gaps, so the button strip sits against the right
	  // edge at its preferred width.
	  buttonFlowPanel.setLayout(new FlowLayout(2, 0, 0));

	  // One row of equal cells, so all four buttons take the width of the widest one.
	  buttonGridPanel.setLayout(new GridLayout(1, 0));

	  backButton.setFont(new Font("Dialog", 0, 12));
	  backButton.setMnemonic(ResourceBundle.getBundle("NewAccountWizardBundle").getString("back.button.mnemonic").charAt(0));
	  backButton.setText(bundle.getString("back.button.text"));
	  backButton.setToolTipText(bundle.getString("back.button.tooltip"));
	  // Back, Next and Finish start disabled, so Cancel is the only footer button usable once the
	  // frame is built.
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

	  // Wrapping the grid in a FlowLayout panel keeps the buttons at their preferred size. The
	  // footer's horizontal fill stretches buttonFlowPanel, not the buttons themselves.
	  buttonFlowPanel.add(buttonGridPanel);

	  constraints = new GridBagConstraints();
	  constraints.gridx = 0;
	  constraints.gridy = 1;
	  constraints.fill = GridBagConstraints.HORIZONTAL;
	  constraints.weightx = 1.0;
	  constraints.insets = new Insets(16, 16, 16, 16);
	  footerPanel.add(buttonFlowPanel, constraints);

	  mainPanel.add(footerPanel, BorderLayout.SOUTH);

	  // A JFrame content pane uses BorderLayout, so CENTER hands mainPanel all of the frame's
	  // space.
	  getContentPane().add(mainPanel, BorderLayout.CENTER);
	}
}
