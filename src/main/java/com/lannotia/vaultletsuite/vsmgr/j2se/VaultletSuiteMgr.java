/*
 * Builds and runs the suite's main desktop window: a toolbar of toggle buttons and a menu bar that
 * open the mail, password and filer frames, the account and key-pair dialogs, and help pages. The
 * static main method assembles a Properties set from classpath files and a properties file fetched
 * over HTTP, constructs the window, and starts either an automatic login or a background sync
 * through BasicServicesMgr. The login path then runs through afterAuthentication and
 * updateLoginState, which switch every control between its logged-in and logged-out state and
 * auto-start one frame. The three child frames are created lazily and placed from persisted
 * integer attributes. They are dropped again by the onXxxFrameClosed callbacks or on logout.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.CustomConfirmationDialog;
import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.http.HTTPGetter;
import com.lannotia.lib.http.UnableToOpenHttpConnectionException;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.lib.os.BareBonesBrowserLaunch;
import com.lannotia.lib.os.BrowserLaunchException;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.lib.soap.SoapException;
import com.lannotia.usermgr.dialog.KeyGenCallerInterface;
import com.lannotia.usermgr.dialog.KeyGeneratorDialog;
import com.lannotia.usermgr.ejb.interfaces.KeyPairData;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.AboutDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.AccountEditorDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ContactUsDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.DropBoxTemplatesViewerFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.HtmlViewerDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.HtmlViewerFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.KeyPairRevocationWizardDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.KeyPairViewerDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.NewAccountCreationIF;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.PassphraseChangeDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.SSLCertificateViewerDialog;
import com.britelio.updater.gui.ProxyVerificationDialog;
import com.britelio.vaultletsuite.vsmgr.j2se.newuser.NewAccountWizardJFrame;
import com.britelio.vaultletsuite.vsmgr.j2se.utils.CommunicationsManagerJDialog;
import com.britelio.vaultletsuite.vsmgr.j2se.utils.ExpiringProgressWithMessageDialog;
import com.britelio.vaultletsuite.vsmgr.j2se.utils.SaleDialog;
import com.britelio.vaultletsuite.vsmgr.j2se.utils.TellAFriendJDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import org.bouncycastle.util.encoders.Base64;

/**
 * Passes itself to KeyGeneratorDialog and NewAccountWizardJFrame as the callback object for the
 * two implemented interfaces, so key generation and account creation report back into
 * onKeyPairGenerated and accountCreated.
 */
public class VaultletSuiteMgr extends VaultletSuiteJFrame implements KeyGenCallerInterface, NewAccountCreationIF {
	/**
	 * Public statics so other windows can reuse them. defaultFont is applied to every menu and
	 * menu item built in the constructor, while each toolbar button gets its own Dialog 12-point
	 * font instance.
	 */
	public static final Font defaultFont = new Font("SansSerif",Font.PLAIN,12);
	public  static final Font titleFont = new Font( "Dialog", Font.PLAIN, 12 );
	public  static final Font labelFont = new Font( "Dialog", Font.PLAIN, 12 );
	public  static final Color brandColor = new Color( 168, 88 , 1);

	//Key Accelerator
	private KeyStroke undoKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_Z,KeyEvent.CTRL_MASK,false);

	/**
	 * Floor for the window width after a pack(). main overwrites it with the app.width property
	 * (default 500). refreshI18nComponents, doAutomagicLogin and displayToolbarFullSize widen the
	 * window back to this value whenever packing leaves it narrower.
	 */
	private static int minWidth = 500;
	/**
	 * Starting values only. The full constructor replaces them with 85% of the screen width and
	 * 75% of the screen height, so on a 1920x1080 screen they become 1632 and 810. They set the
	 * default child-frame size, the fallback when saved geometry falls off screen, and the size of
	 * the help viewer and contact dialog.
	 */
	public  static int preferredWidth = 800;
	public  static int preferredHeight = 500;
	/**
	 * Lower bounds used by sizeWindow. The constructor recomputes them as 75% of the preferred
	 * size, giving 1224 by 607 in the 1920x1080 case. A saved size below these, or more than 16
	 * pixels larger than the screen, is replaced by them.
	 */
	private static int minWindowWidth = 600;
	private static int minWindowHeight = 400;
	/**
	 * displayNewUserWizard applies the default pair and then immediately the larger pair. The
	 * wizard therefore opens at 900 by 700 unless that does not fit on the screen.
	 */
	private static int defaultWizardWidth = 640;
	private static int defaultWizardHeight = 480;
	private static int wizardWidth = 900;
	private static int wizardHeight = 700;
	/**
	 * Captured once during class initialisation, while preferredWidth and preferredHeight still
	 * hold 800 and 500. The later rescaling in the constructor does not change these finals.
	 */
	public  static final int defaultWidth = preferredWidth;
	public  static final int defaultHeight = preferredHeight;
	public static int compactHeight = 480;
	public static int compactWidth = 240;
	/**
	 * Tracks which toolbar layout is on screen. displayToolbarFullSize only acts when the
	 * requested layout differs from this flag, and ZoomAction always requests its inverse.
	 */
	boolean toolbarFullSize = true;
	/**
	 * Cleared while afterAuthentication runs the auto-start sequence and set again when it
	 * finishes.
	 */
	boolean startupComplete = true;
	/**
	 * Copied from BasicServicesMgr.isDebug() in the constructor. It gates the console tracing and
	 * is handed to each dialog's setDebug.
	 */
	boolean debugEnabled = false;
	private boolean spareFlag = false;
	/**
	 * Remembers the orientation last applied. applyOrientation uses it to re-orient the containers
	 * only when the language direction reported by BasicServicesMgr actually changes.
	 */
	private boolean rightToLeft = false;
	/**
	 * True only when the reflective OS X adapter registration succeeded. In that case the Exit and
	 * About items and their separators are left out of the menus.
	 */
	private boolean osxAppMenuEnabled = false;
	Properties appProperties = null;
	/**
	 * Service facade from BasicServicesMgr.getInstance. toggleLogin, doAutomagicLogin and main
	 * fetch it again before starting a sync. Almost every handler reads account state, attributes
	 * and preferences through it.
	 */
	BasicServicesMgr basicServices = null;    
	/**
	 * Child frames are created on first show and kept while hidden. They return to null only
	 * through the onXxxFrameClosed callbacks or the logout branch of updateLoginState, so null
	 * means "not created" rather than "not visible".
	 */
	private VaultletMailFrame mailFrame = null;
	private PasswordValetFrame valetFrame = null;
	private VaultletFilerFrame filerFrame = null;
	/**
	 * Non-null while the new-account wizard exists. The logout branch of updateLoginState checks
	 * it to keep login and the wizard item disabled; accountCreated and showOrientationHelp clear
	 * it.
	 */
	private NewAccountWizardJFrame newAccountWizard = null;
	private TellAFriendJDialog tellAFriendDialog = null;
	private HtmlViewerFrame helpViewer;
	/**
	 * Single SecureRandom created in the constructor and handed to every
	 * BasicServicesMgr.getInstance call in this class.
	 */
	private SecureRandom secureRandom;

	private JPanel toolbarPanel;
	private JButton zoomButton;
	JToggleButton loginButton;
	JToggleButton valetButton;
	JToggleButton filerButton;
	JToggleButton mailButton;

	private JMenuBar menuBar;
	private JMenu appMenu;
	private JMenu accountMenu;
	private JMenu preferencesMenu;
	private JMenu helpMenu;
	private JMenuItem exitMenuItem;
	JCheckBoxMenuItem mailMenuItem;
	JCheckBoxMenuItem valetMenuItem;
	JCheckBoxMenuItem filerMenuItem;
	private JMenuItem loginMenuItem;
	private JMenuItem logoutMenuItem;
	private JMenuItem accountWizardMenuItem;
	private JMenuItem accountEditorMenuItem;
	private JMenuItem viewKeyPairMenuItem;
	private JMenuItem revokeKeyPairMenuItem;
	private JMenuItem generateKeyPairMenuItem;
	private JMenuItem changeAccountPassphraseItem;
	private JMenuItem changePrivateKeyPassphraseItem;
	private JMenuItem changeBothPassphrasesItem;
	private JMenuItem driveRoamingItem;

	//DROPBOX
	private JMenuItem embeddableDropBoxItem;
	private JMenuItem popupDropBoxItem;
	//DROPBOX

	private JSeparator accountSeparator;
	private ButtonGroup preferencesGroup;
	private JRadioButtonMenuItem securityPriorityItem;
	private JRadioButtonMenuItem convenienceItem;
	private JMenuItem communicationsItem;
	/**
	 * Loaded for the default locale when the object is built. refreshI18nComponents reloads it
	 * after a language change and re-applies every text, tooltip and mnemonic from it.
	 */
	ResourceBundle messages = ResourceBundle.getBundle("VSMgrBundle");
	private ButtonGroup startupGroup;
	private JRadioButtonMenuItem startNoneItem;
	private JRadioButtonMenuItem startMailItem;
	private JRadioButtonMenuItem startValetItem;
	private JRadioButtonMenuItem startFilerItem;
	JCheckBoxMenuItem zoomBarItem;
	JCheckBoxMenuItem inlineTipsItem;
	private JMenuItem faqItem;
	private JMenuItem forumItem;
	private JMenuItem forgotPasswordItem;
	private JMenuItem contactUsItem;
	JMenuItem tellAFriendItem;
	private JMenuItem systemMessageItem;
	private JMenuItem sslCertificateItem;
	private JMenuItem maintenanceDateItem;
	private JMenuItem verifyProxyItem;
	private JMenuItem aboutItem;
	private JMenuItem secBoxItem;
	private JMenuItem secBoxSuiteItem;

	/**
	 * Set once the mail or password frame has been shown. While it is false on Linux,
	 * toggleVaultletFiler uses its helper display threads instead of showing the filer frame
	 * directly. The filer path itself never sets it.
	 */
	boolean linuxFrameShown = false;

	/**
	 * Minimal instance used only by main's zero-argument path. It runs the parent constructor and
	 * loads the window icons, but it neither registers itself through setMgr nor builds any
	 * controls. main uses it only for its class loader and as the target of showMessage. The byte
	 * parameter only distinguishes this overload.
	 */
	private VaultletSuiteMgr(Properties properties, byte x) {
		super(properties);
		loadWindowIcons();
	}

	/**
	 * Builds the whole window before it is shown, in this order: geometry limits from the screen,
	 * the BasicServicesMgr instance, the toolbar, the four menus with their listeners, a
	 * logged-out control state, and finally orientation, look and feel and title. It ends with
	 * pack(), so the initial size comes from the components; main then overrides the width.
	 */
	private VaultletSuiteMgr(Properties properties) {
		super(properties);
		// The dialogs reach the manager through VaultletSuiteJFrame.getMgr().
		setMgr(this);
		loadWindowIcons();

		// attribute ids under which the manager window geometry is persisted
		statusIconWidth = 931;
		statusIconHeight = 932;
		promptIconHeight = 934;
		promptIconWidth = 933;
		dialogSpacing = 938;

		// The tooltip manager is shared by the whole JVM, so tooltips everywhere appear after half
		// a second and stay up for ten seconds.
		ToolTipManager.sharedInstance().setDismissDelay(10000);
		ToolTipManager.sharedInstance().setInitialDelay(500);

		// This must run before the menus are built, because osxAppMenuEnabled decides whether
		// Exit, About and their separators are added.
		if (OSUtils.isOSX())
			osxAppMenuEnabled = registerMacOsxHandlers();

		OSUtils.enableAntiAliasTextOnWindows2000();

		// Rescales the shared statics from the real screen. For 1920x1080, the preferred size
		// becomes 1632 by 810 and the minimum 1224 by 607 (810 * 0.75 = 607.5, truncated). Because
		// the fields are static, every later use in this class sees the rescaled values.
		Dimension screenSize = getScreenDimension();
		preferredHeight = (int) (screenSize.height * 0.75f);
		preferredWidth = (int) (screenSize.width * 0.85f);
		minWindowHeight = (int) (preferredHeight * 0.75);
		minWindowWidth = (int) (preferredWidth * 0.75);

		appProperties = properties;
		secureRandom = new SecureRandom();
		// Obtained before any control is built, because the Tell a Friend item below reads its
		// enabled state and whether it is added at all from this instance.
		basicServices = BasicServicesMgr.getInstance(this, appProperties, secureRandom);
		debugEnabled = basicServices.isDebug();

		setResizable(true);
		// Closing is left to the SuiteMgrWindowCloseHandler added below, so the window neither
		// hides nor exits on its own. The call is repeated later with the same value.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		toolbarPanel = new JPanel();
		// One row of five equal cells. The full layout fills four of them with login, mail, valet
		// and filer; the compact layout built by displayToolbarFullSize also uses the fifth, for
		// the zoom button.
		toolbarPanel.setLayout(new GridLayout(1,5,0,0));
		// The zoom button is created here but not added. It only enters the toolbar when
		// displayToolbarFullSize switches to the compact layout.
		zoomButton = new JButton();
		zoomButton.setRolloverEnabled(true);
		zoomButton.setIcon(new javax.swing.ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Zoom24.png")));
		zoomButton.setRolloverIcon(new javax.swing.ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Zoom24R.png")));
		zoomButton.setToolTipText(messages.getString("zoom.button.tooltip"));
		zoomButton.addActionListener(new SuiteEnableListener(this));
		zoomButton.addKeyListener(new MgrKeyListener(this));
		// The login toggle's selected state mirrors the session. It shows its selected icon while
		// logged in, toggleLogin reads isSelected to choose between sync and logoff, and
		// updateLoginState keeps it in step.
		loginButton = new JToggleButton();
		loginButton.setName("btn_login");
		loginButton.setRolloverEnabled(true);
		loginButton.setIcon(new javax.swing.ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Login24.png")));
		loginButton.setRolloverIcon(new javax.swing.ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Login24R.png")));
		loginButton.setSelectedIcon(new javax.swing.ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Logout24.png")));
		loginButton.setHorizontalTextPosition(SwingConstants.CENTER);
		loginButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		toolbarPanel.add(loginButton);
		mailButton = new JToggleButton();
		mailButton.setIcon(new javax.swing.ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletMail24.png")));
		mailButton.setRolloverIcon(new javax.swing.ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletMail24R.png")));
		mailButton.setDisabledIcon(new javax.swing.ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletMail24D.png")));
		mailButton.setName("btn_vaultletMail");
		mailButton.setToolTipText(messages.getString("vaultletmail.button.tooltip"));
		mailButton.setHorizontalTextPosition(SwingConstants.CENTER);
		mailButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		toolbarPanel.add(mailButton);
		valetButton = new JToggleButton();
		valetButton.setRolloverEnabled(true);
		valetButton.setIcon(new javax.swing.ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/PasswordValet24.png")));
		valetButton.setRolloverIcon(new javax.swing.ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/PasswordValet24R.png")));
		valetButton.setDisabledIcon(new javax.swing.ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/PasswordValet24D.png")));
		valetButton.setName("btn_passwordValet");
		valetButton.setToolTipText(messages.getString("passwordvalet.button.tooltip"));
		valetButton.setHorizontalTextPosition(SwingConstants.CENTER);
		valetButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		toolbarPanel.add(valetButton);
		filerButton = new JToggleButton();
		filerButton.setRolloverEnabled(true);
		filerButton.setIcon(new javax.swing.ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletFiler24.png")));
		filerButton.setRolloverIcon(new javax.swing.ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletFiler24R.png")));
		filerButton.setDisabledIcon(new javax.swing.ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletFiler24D.png")));
		filerButton.setName("btn_vaultletFiler");
		filerButton.setToolTipText(messages.getString("vaultletfiler.button.tooltip"));
		filerButton.setHorizontalTextPosition(SwingConstants.CENTER);
		filerButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		toolbarPanel.add(filerButton);
		getContentPane().add(toolbarPanel, BorderLayout.NORTH);

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Window closing and moving are routed to listener objects that hold this manager.
		// onComponentMoved below persists the geometry while a user is authenticated.
		addWindowListener(new SuiteMgrWindowCloseHandler(this));
		addComponentListener(new MgrMoveListener(this));

		loginButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		// Each mnemonic is the first character of its bundle string, so an empty string under one
		// of these keys would make charAt(0) throw while the window is being built.
		loginButton.setMnemonic(messages.getString("login.button.mnemonic").charAt(0));
		loginButton.setText(messages.getString("login.button.text"));
		loginButton.setToolTipText(messages.getString("login.button.tooltip"));
		loginButton.addActionListener(new SuiteMgrToggleLoginListener(this));
		loginButton.addKeyListener(new VaultletSuiteMgrKeyAdapter(this));
		mailButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		mailButton.setMnemonic(messages.getString("vaultletmail.button.mnemonic").charAt(0));
		mailButton.setText(messages.getString("vaultletmail.button.text"));
		mailButton.addActionListener(new SuiteMgrToggleMailActionListener(this));
		mailButton.addKeyListener(new SuiteMgrToggleKeyAdapter2(this));
		valetButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		valetButton.setMnemonic(messages.getString("passwordvalet.button.mnemonic").charAt(0));
		valetButton.setText(messages.getString("passwordvalet.button.text"));
		valetButton.addActionListener(new VaultletSuiteMgrCloseListener(this));
		valetButton.addKeyListener(new HotkeyToggleListener(this));
		// The filer button is enabled only by updateLoginState, and only when the account can use
		// archives.
		filerButton.setEnabled(false);
		filerButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		filerButton.setMnemonic(messages.getString("vaultletfiler.button.mnemonic").charAt(0));
		filerButton.setText(messages.getString("vaultletfiler.button.text"));
		filerButton.addActionListener(new SuiteMgrToggleActionListener(this));
		filerButton.addKeyListener(new SuiteMgrToggleKeyAdapter(this));
		menuBar = new javax.swing.JMenuBar();
		appMenu = new javax.swing.JMenu();
		appMenu.setFont(defaultFont);
		// On OS X the application menu gets its own label and no mnemonic.
		if (OSUtils.isOSX()) {
			appMenu.setText(messages.getString("vaultletsuite.osx.menu.text"));
		} else {
			appMenu.setMnemonic(messages.getString("vaultletsuite.menu.mnemonic").charAt(0));
			appMenu.setText(messages.getString("vaultletsuite.menu.text"));
		}
		mailMenuItem = new JCheckBoxMenuItem();
		mailMenuItem.setFont(defaultFont);
		mailMenuItem.setMnemonic(messages.getString("vaultletmail.menu.item.mnemonic").charAt(0));
		mailMenuItem.setText(messages.getString("vaultletmail.menu.item.text"));
		mailMenuItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletMail16.png")));
		mailMenuItem.addActionListener(new SuiteMgrCheckboxActionForwarder(this));
		appMenu.add(mailMenuItem);
		valetMenuItem = new JCheckBoxMenuItem();
		valetMenuItem.setFont(defaultFont);
		valetMenuItem.setMnemonic(messages.getString("passwordvalet.menu.item.mnemonic").charAt(0));
		valetMenuItem.setText(messages.getString("passwordvalet.menu.item.text"));
		valetMenuItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Keys16.png")));
		valetMenuItem.addActionListener(new SyncCheckboxListener(this));
		appMenu.add(valetMenuItem);
		filerMenuItem = new JCheckBoxMenuItem();
		filerMenuItem.setFont(defaultFont);
		filerMenuItem.setMnemonic(messages.getString("vaultletfiler.menu.item.mnemonic").charAt(0));
		filerMenuItem.setText(messages.getString("vaultletfiler.menu.item.text"));
		filerMenuItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/FolderLocked16.png")));
		filerMenuItem.addActionListener(new VaultletSuiteMgrSelectionListener(this));
		appMenu.add(filerMenuItem);
		// Off OS X, the separators and the login, logout and exit items go into the application
		// menu. On OS X, login and logout are added to the Account menu instead, and Exit appears
		// only when the adapter registration failed.
		if (!OSUtils.isOSX()) appMenu.add(new javax.swing.JSeparator());
		loginMenuItem = new javax.swing.JMenuItem();
		loginMenuItem.setFont(defaultFont);
		loginMenuItem.setMnemonic(messages.getString("login.menu.item.mnemonic").charAt(0));
		loginMenuItem.setText(messages.getString("login.menu.item.text"));
		loginMenuItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/ArrowDown16.png")));
		loginMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_I, java.awt.event.KeyEvent.CTRL_MASK ));
		loginMenuItem.addActionListener(new SuiteMgrSelectActionListener(this));
		if (!OSUtils.isOSX()) appMenu.add(loginMenuItem);
		logoutMenuItem = new JMenuItem();
		logoutMenuItem.setFont(defaultFont);
		logoutMenuItem.setMnemonic(messages.getString("logout.menu.item.mnemonic").charAt(0));
		logoutMenuItem.setText(messages.getString("logout.menu.item.text"));
		logoutMenuItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/ArrowUp16.png")));
		logoutMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.event.KeyEvent.CTRL_MASK));
		logoutMenuItem.addActionListener(new SuiteResetListener(this));
		if (!OSUtils.isOSX()) appMenu.add(logoutMenuItem);
		exitMenuItem = new JMenuItem();
		exitMenuItem.setFont(defaultFont);
		exitMenuItem.setMnemonic(messages.getString("exit.menu.item.mnemonic").charAt(0));
		exitMenuItem.setText(messages.getString("exit.menu.item.text"));
		exitMenuItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Exit16.png")));
		exitMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Q, java.awt.event.KeyEvent.CTRL_MASK));
		exitMenuItem.addActionListener(new SuiteMgrCancelActionForwarder(this));
		// Equivalent to !isOSX || !osxAppMenuEnabled: Exit stays in the menu everywhere except on
		// OS X with the adapter registered. The same test is used for the Help menu's last
		// separator and the About item.
		if (!OSUtils.isOSX() || (OSUtils.isOSX() && !osxAppMenuEnabled)) {
			appMenu.add(new javax.swing.JSeparator());
			appMenu.add(exitMenuItem);
		}
		menuBar.add(appMenu);

		accountMenu = new JMenu();
		accountMenu.setFont(defaultFont);
		accountMenu.setMnemonic(messages.getString("account.menu.mnemonic").charAt(0));
		accountMenu.setText(messages.getString("account.menu.text"));
		// On OS X, the same two item objects that go into the application menu on other systems
		// land here, so each item has exactly one parent menu.
		if (OSUtils.isOSX()) {
			accountMenu.add(loginMenuItem);
			accountMenu.add(logoutMenuItem);
			accountMenu.add(new JSeparator());
		}
		// Enabled only while logged out. displayNewUserWizard, updateLoginState and the wizard
		// callbacks all toggle it.
		accountWizardMenuItem = new JMenuItem();
		accountWizardMenuItem.setFont(defaultFont);
		accountWizardMenuItem.setMnemonic(messages.getString("account.wizard.menu.item.mnemonic").charAt(0));
		accountWizardMenuItem.setText(messages.getString("account.wizard.menu.item.text"));
		accountWizardMenuItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/EditPV16.png")));
		accountWizardMenuItem.addActionListener(new NewUserWizardListener(this));
		accountWizardMenuItem.setEnabled(true);
		accountMenu.add(accountWizardMenuItem);
		accountEditorMenuItem = new javax.swing.JMenuItem();
		accountEditorMenuItem.setFont(defaultFont);
		accountEditorMenuItem.setMnemonic(messages.getString("account.editor.menu.item.mnemonic").charAt(0));
		accountEditorMenuItem.setText(messages.getString("account.editor.menu.item.text"));
		accountEditorMenuItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/User16.png")));
		accountEditorMenuItem.addActionListener(new SuiteMgrRunActionListener(this));
		// Account items that need a session start disabled. updateLoginState enables them on login
		// and disables them again on logout.
		accountEditorMenuItem.setEnabled( false );
		accountMenu.add(accountEditorMenuItem);
		accountMenu.add(new JSeparator());
		changeAccountPassphraseItem = new JMenuItem();
		changeAccountPassphraseItem.setFont(defaultFont);
		changeAccountPassphraseItem.setMnemonic(messages.getString("change.account.passphrase.menu.item.mnemonic").charAt(0));
		changeAccountPassphraseItem.setText(messages.getString("change.account.passphrase.menu.item.text"));
		changeAccountPassphraseItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/ChangePassphrase16.png")));
		changeAccountPassphraseItem.addActionListener(new SuiteMgrActionForwarder2(this));
		changeAccountPassphraseItem.setEnabled(false);
		accountMenu.add(changeAccountPassphraseItem);
		// This item stays disabled even after login, because updateLoginState never enables it;
		// only enablePrivateKeyPassphraseChange turns it on.
		changePrivateKeyPassphraseItem = new javax.swing.JMenuItem();
		changePrivateKeyPassphraseItem.setFont(defaultFont);
		changePrivateKeyPassphraseItem.setEnabled(false);
		changePrivateKeyPassphraseItem.setMnemonic(messages.getString("change.private.key.passphrase.menu.item.mnemonic").charAt(0));
		changePrivateKeyPassphraseItem.setText(messages.getString("change.private.key.passphrase.menu.item.text"));
		changePrivateKeyPassphraseItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/ChangePassphrase16.png")));
		changePrivateKeyPassphraseItem.addActionListener(new SuiteMgrChangePrivateKeyPassphraseListener(this));
		accountMenu.add(changePrivateKeyPassphraseItem);
		changeBothPassphrasesItem = new JMenuItem();
		changeBothPassphrasesItem.setFont(defaultFont);
		changeBothPassphrasesItem.setEnabled(false);
		changeBothPassphrasesItem.setMnemonic(messages.getString("change.both.passphrases.menu.item.mnemonic").charAt(0));
		changeBothPassphrasesItem.setText(messages.getString("change.both.passphrases.menu.item.text"));
		changeBothPassphrasesItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/ChangePassphrase16.png")));
		changeBothPassphrasesItem.addActionListener(new SuiteMgrChangeBothPassphrasesListener(this));
		accountMenu.add( changeBothPassphrasesItem );
		accountMenu.add(new JSeparator());
		generateKeyPairMenuItem = new JMenuItem();
		generateKeyPairMenuItem.setFont(defaultFont);
		generateKeyPairMenuItem.setMnemonic(messages.getString("generate.keypair.menu.item.mnemonic").charAt(0));
		generateKeyPairMenuItem.setText(messages.getString("generate.keypair.menu.item.text"));
		generateKeyPairMenuItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/GenerateKeys16.png")));
		generateKeyPairMenuItem.addActionListener(new GenerateKeyPairListener(this));
		accountMenu.add(generateKeyPairMenuItem);
		revokeKeyPairMenuItem = new JMenuItem();
		revokeKeyPairMenuItem.setFont(defaultFont);
		revokeKeyPairMenuItem.setMnemonic(messages.getString("revoke.keypair.menu.item.mnemonic").charAt(0));
		revokeKeyPairMenuItem.setText(messages.getString("revoke.keypair.menu.item.text"));
		revokeKeyPairMenuItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/RevokeKeys16.png")));
		revokeKeyPairMenuItem.addActionListener(new VaultletSuiteMgrBrowseListener(this));
		accountMenu.add(revokeKeyPairMenuItem);
		viewKeyPairMenuItem = new JMenuItem();
		viewKeyPairMenuItem.setFont(defaultFont);
		viewKeyPairMenuItem.setMnemonic(messages.getString("view.keypair.menu.item.mnemonic").charAt(0));
		viewKeyPairMenuItem.setText(messages.getString("view.keypair.menu.item.text"));
		viewKeyPairMenuItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/KeyViewer16.png")));
		viewKeyPairMenuItem.addActionListener(new SuiteMgrResetActionListener(this));
		accountMenu.add(viewKeyPairMenuItem);
		driveRoamingItem = new JMenuItem();
		driveRoamingItem.setFont(defaultFont);
		driveRoamingItem.setMnemonic(messages.getString("edit.drive.and.roaming.preferences.menu.item.mnemonic").charAt(0));
		driveRoamingItem.setText(messages.getString("edit.drive.and.roaming.preferences.menu.item.text"));
		driveRoamingItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/DiskFinder16.png")));
		driveRoamingItem.addActionListener(new MgrActionRouterOne(this));
		driveRoamingItem.setEnabled(false);
		accountMenu.add(driveRoamingItem);

		// COMMUNICATIONS MANAGER LAUNCH
		communicationsItem = new JMenuItem();
		communicationsItem.setFont(defaultFont);
		communicationsItem.setMnemonic(messages.getString("edit.communications.preferences.menu.item.mnemonic").charAt(0));
		communicationsItem.setText(messages.getString("edit.communications.preferences.menu.item.text"));
		communicationsItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/CommunicationsMgr16.png")));
		communicationsItem.addActionListener(new SuiteMgrActionForwarder(this));
		communicationsItem.setEnabled(false);
		accountMenu.add(communicationsItem);
		// COMMUNICATIONS MANAGER LAUNCH

		accountSeparator = new javax.swing.JSeparator();
		accountMenu.add(accountSeparator);

		// DROPBOX EMBEDDABLE BUILDER LAUNCH
		popupDropBoxItem = new JMenuItem();
		popupDropBoxItem.setFont(defaultFont);
		popupDropBoxItem.setMnemonic(messages.getString("generate.popup.dropbox.code.menu.item.mnemonic").charAt(0));
		popupDropBoxItem.setText(messages.getString("generate.popup.dropbox.code.menu.item.text"));
		popupDropBoxItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/GearUp16.png")));
		popupDropBoxItem.addActionListener(
				new SuiteMgrPopupDropBoxCodeListener( this ));
		accountMenu.add(popupDropBoxItem);
		embeddableDropBoxItem = new JMenuItem();
		embeddableDropBoxItem.setFont(defaultFont);
		embeddableDropBoxItem.setMnemonic(messages.getString("generate.embeddable.dropbox.code.menu.item.mnemonic").charAt(0));
		embeddableDropBoxItem.setText(messages.getString("generate.embeddable.dropbox.code.menu.item.text"));
		embeddableDropBoxItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/GearDown16.png")));
		embeddableDropBoxItem.addActionListener(new MgrStatusListener(this));
		accountMenu.add(embeddableDropBoxItem);
		// DROPBOX EMBEDDABLE BUILDER LAUNCH

		menuBar.add(accountMenu);

		// Both priority items are selected in turn, but a ButtonGroup keeps only the last
		// selection. convenienceItem therefore ends up selected, and securityPriorityItem starts
		// disabled. updatePriorityMenuing later applies the real state.
		preferencesGroup = new javax.swing.ButtonGroup();
		preferencesMenu = new JMenu();
		preferencesMenu.setFont(defaultFont);
		preferencesMenu.setMnemonic(messages.getString("preferences.menu.mnemonic").charAt(0));
		preferencesMenu.setText(messages.getString("preferences.menu.text"));
		securityPriorityItem = new javax.swing.JRadioButtonMenuItem();
		preferencesGroup.add(securityPriorityItem);
		securityPriorityItem.setFont(defaultFont);
		securityPriorityItem.setMnemonic(messages.getString("prioritizes.security.menu.item.mnemonic").charAt(0));
		securityPriorityItem.setSelected(true);
		securityPriorityItem.setText(messages.getString("prioritizes.security.menu.item.text"));
		securityPriorityItem.setToolTipText(messages.getString("prioritizes.security.menu.item.tooltip"));
		securityPriorityItem.addActionListener(new SuiteMgrRefreshListener(this));
		securityPriorityItem.setEnabled(false);
		preferencesMenu.add(securityPriorityItem);
		convenienceItem = new JRadioButtonMenuItem();
		preferencesGroup.add(convenienceItem);
		convenienceItem.setFont(defaultFont);
		convenienceItem.setMnemonic(messages.getString("prioritizes.convenience.menu.item.mnemonic").charAt(0));
		convenienceItem.setSelected(true);
		convenienceItem.setText(messages.getString("prioritizes.convenience.menu.item.text"));
		convenienceItem.setToolTipText(messages.getString("prioritizes.convenience.menu.item.tooltip"));
		convenienceItem.addActionListener(new VaultletSuiteMgrSaveListener(this));
		convenienceItem.setEnabled(true);
		convenienceItem.setSelected(true);
		preferencesMenu.add(convenienceItem);
		preferencesMenu.add( new JSeparator() );

		// Every startup item is selected in turn, which leaves startFilerItem selected after
		// construction. afterAuthentication selects the item matching the stored start mode once a
		// user logs in.
		startupGroup = new javax.swing.ButtonGroup();
		startNoneItem = new JRadioButtonMenuItem();
		startupGroup.add( startNoneItem );
		startNoneItem.setFont( defaultFont );
		startNoneItem.setMnemonic(messages.getString("startfirst.none.menu.item.mnemonic").charAt(0));
		startNoneItem.setSelected( true );
		startNoneItem.setText(messages.getString("startfirst.none.menu.item.text"));
		startNoneItem.setToolTipText(messages.getString("startfirst.none.menu.item.tooltip"));
		startNoneItem.addActionListener(new SuiteMgrDefaultActionListener(this));
		preferencesMenu.add( startNoneItem );
		startMailItem = new JRadioButtonMenuItem();
		startupGroup.add( startMailItem );
		startMailItem.setFont( defaultFont );
		startMailItem.setMnemonic(messages.getString("startfirst.vaultletmail.menu.item.mnemonic").charAt(0));
		startMailItem.setSelected( true );
		startMailItem.setText(messages.getString("startfirst.vaultletmail.menu.item.text"));
		startMailItem.setToolTipText(messages.getString("startfirst.vaultletmail.menu.item.tooltip"));
		startMailItem.addActionListener(new SuiteMgrVarsActionListener(this));
		preferencesMenu.add( startMailItem );
		startValetItem = new JRadioButtonMenuItem();
		startupGroup.add( startValetItem );
		startValetItem.setFont( defaultFont );
		startValetItem.setMnemonic(messages.getString("startfirst.passwordvalet.menu.item.mnemonic").charAt(0));
		startValetItem.setSelected( true );
		startValetItem.setText(messages.getString("startfirst.passwordvalet.menu.item.text"));
		startValetItem.setToolTipText(messages.getString("startfirst.passwordvalet.menu.item.tooltip"));
		startValetItem.addActionListener(new SuiteMgrLocalMailAction(this));
		preferencesMenu.add( startValetItem );
		startFilerItem = new JRadioButtonMenuItem();
		startupGroup.add( startFilerItem );
		startFilerItem.setFont( defaultFont );
		startFilerItem.setMnemonic(messages.getString("startfirst.vaultletfiler.menu.item.mnemonic").charAt(0));
		startFilerItem.setSelected( true );
		startFilerItem.setText(messages.getString("startfirst.vaultletfiler.menu.item.text"));
		startFilerItem.setToolTipText(messages.getString("startfirst.vaultletfiler.menu.item.tooltip"));
		startFilerItem.addActionListener(new MgrActionRouterTwo(this));
		preferencesMenu.add( startFilerItem );


		preferencesMenu.add( new JSeparator() );
		inlineTipsItem = new JCheckBoxMenuItem();
		inlineTipsItem.setFont( defaultFont );
		inlineTipsItem.setMnemonic(messages.getString("mi.display.inline.tips.mnemonic").charAt(0));
		inlineTipsItem.setSelected( true );
		inlineTipsItem.setText(messages.getString("mi.display.inline.tips.text"));
		inlineTipsItem.setToolTipText(messages.getString("mi.display.inline.tips.tooltip"));
		inlineTipsItem.addActionListener(new SuiteMgrOptionListener(this));
		preferencesMenu.add( inlineTipsItem );
		zoomBarItem = new JCheckBoxMenuItem();
		zoomBarItem.setFont( defaultFont );
		zoomBarItem.setMnemonic(messages.getString("zoom.button.bar.menu.item.mnemonic").charAt(0));
		zoomBarItem.setSelected( true );
		zoomBarItem.setText(messages.getString("zoom.button.bar.menu.item.text"));
		zoomBarItem.setToolTipText(messages.getString("zoom.button.bar.menu.item.tooltip"));
		zoomBarItem.addActionListener(new SuiteMgrOptionToggleListener(this));
		preferencesMenu.add( zoomBarItem );
		menuBar.add(preferencesMenu);

		helpMenu = new JMenu();
		helpMenu.setFont(defaultFont);
		helpMenu.setMnemonic(messages.getString("help.menu.mnemonic").charAt(0));
		helpMenu.setText(messages.getString("help.menu.text"));
		faqItem = new javax.swing.JMenuItem();
		faqItem.setFont(defaultFont);
		faqItem.setMnemonic(messages.getString("help.menu.item.faq.mnemonic").charAt(0));
		faqItem.setText(messages.getString("help.menu.item.faq.text"));
		faqItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Faq16.png")));
		faqItem.addActionListener(new SuiteMgrPrimaryActionHandler(this));
		helpMenu.add( faqItem );
		forumItem = new javax.swing.JMenuItem();
		forumItem.setFont(defaultFont);
		forumItem.setMnemonic(messages.getString("mi.support.forum.mnemonic").charAt(0));
		forumItem.setText(messages.getString("mi.support.forum.text"));
		forumItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Forums16.png")));
		forumItem.addActionListener(new MgrActionRouterThree(this));
		helpMenu.add( forumItem );
		secBoxItem = new JMenuItem();
		// Visibility of the two branded help items is decided here from BasicServicesMgr's static
		// checks, and decided again on every refreshI18nComponents call.
		secBoxItem.setVisible(
				BasicServicesMgr.isSecBoxBranded() ||
				BasicServicesMgr.isSecBoxCoBranded());
		secBoxItem.setFont(defaultFont);
		secBoxItem.setMnemonic(
				messages.getString(
				"secbox.toplevel.url.menu.item.mnemonic")
				.charAt(0));
		secBoxItem.setText(
				messages.getString(
				"secbox.toplevel.url.menu.item.text"));
		secBoxItem.setIcon(
				new ImageIcon(
						VaultletSuiteMgr.class
						.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/SecBox16.png")));
		secBoxItem.addActionListener(
				new SuiteMgrNavigateListener(this));
		helpMenu.add(secBoxItem);
		secBoxSuiteItem = new JMenuItem();
		secBoxSuiteItem.setVisible(
				BasicServicesMgr.isSecBoxBranded()
				||
				BasicServicesMgr.isSecBoxCoBranded());
		secBoxSuiteItem.setFont(defaultFont);
		secBoxSuiteItem.setMnemonic(
				messages.getString("secbox.vaultletsuite.url.menu.item.mnemonic").charAt(0));
		secBoxSuiteItem.setText(
				messages.getString("secbox.vaultletsuite.url.menu.item.text"));
		secBoxSuiteItem.setIcon(
				new ImageIcon(
						VaultletSuiteMgr.class
						.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletSuite16.png")));
		secBoxSuiteItem.addActionListener(
				new VaultletSuiteMgrActionListener(this));
		helpMenu.add(secBoxSuiteItem);

		helpMenu.add( new JSeparator() );
		tellAFriendItem = new JMenuItem();
		tellAFriendItem.setFont(defaultFont);
		tellAFriendItem.setMnemonic(messages.getString("tell.a.friend.menu.item.mnemonic").charAt(0));
		tellAFriendItem.setText(messages.getString("tell.a.friend.menu.item.text"));
		tellAFriendItem.setToolTipText(messages.getString("tell.a.friend.menu.item.tooltip"));
		tellAFriendItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/TellAFriend16.png")));
		tellAFriendItem.addActionListener(new LogoutListener(this));
		// Enabled only on production builds, and added to the menu only when external email I/O is
		// allowed. updateLoginState still enables and disables the item, whether it appears or
		// not.
		tellAFriendItem.setEnabled( basicServices.isProductionVersion() );
		if ( basicServices.isExternalIoOfEmailAllowed() ) helpMenu.add(tellAFriendItem);
		systemMessageItem = new JMenuItem();
		systemMessageItem.setFont(defaultFont);
		systemMessageItem.setMnemonic(messages.getString("latest.system.message.menu.item.mnemonic").charAt(0));
		systemMessageItem.setText(messages.getString("latest.system.message.menu.item.text"));
		systemMessageItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/LatestSystemMessage16.png")));
		systemMessageItem.addActionListener(new SuiteMgrStopActionListener(this));
		helpMenu.add( systemMessageItem );
		sslCertificateItem = new JMenuItem();
		sslCertificateItem.setFont(defaultFont);
		sslCertificateItem.setMnemonic(messages.getString("ssl.certificate.menu.item.mnemonic").charAt(0));
		sslCertificateItem.setText(messages.getString("ssl.certificate.menu.item.text"));
		// The icon is chosen once from isSslAvailable on the startup properties and is not
		// refreshed later.
		if ( isSslAvailable(appProperties) ) {
			sslCertificateItem.setIcon( new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Locked16.png")));
		} else {
			sslCertificateItem.setIcon( new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Unlocked16.png")));
		}
		sslCertificateItem.addActionListener(new SuiteMgrSelectionActionForwarder(this));
		helpMenu.add( sslCertificateItem );
		maintenanceDateItem = new javax.swing.JMenuItem();
		maintenanceDateItem.setFont(defaultFont);
		maintenanceDateItem.setMnemonic(messages.getString("display.maintenance.date.mnemonic").charAt(0));
		maintenanceDateItem.setText(messages.getString("display.maintenance.date.text"));
		maintenanceDateItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Calendar16.png")));
		maintenanceDateItem.addActionListener(new SuiteMgrCommandListener(this));
		helpMenu.add( maintenanceDateItem );
		verifyProxyItem = new javax.swing.JMenuItem();
		verifyProxyItem.setFont(defaultFont);
		verifyProxyItem.setEnabled(true);
		verifyProxyItem.setMnemonic(messages.getString("verify.proxy.settings.menu.item.mnemonic").charAt(0));
		verifyProxyItem.setText(messages.getString("verify.proxy.settings.menu.item.text"));
		verifyProxyItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Zoom16.png")));
		verifyProxyItem.addActionListener(new MgrCloseListener(this));
		helpMenu.add( verifyProxyItem );

		helpMenu.add( new JSeparator() );
		forgotPasswordItem = new JMenuItem();
		forgotPasswordItem.setFont(defaultFont);
		forgotPasswordItem.setMnemonic(messages.getString("forgot.password.menu.item.mnemonic").charAt(0));
		forgotPasswordItem.setText(messages.getString("forgot.password.menu.item.text"));
		forgotPasswordItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/LostPassword16.png")));
		forgotPasswordItem.addActionListener(new VaultletSuiteMgrActionListener2(this));
		helpMenu.add( forgotPasswordItem );
		contactUsItem = new javax.swing.JMenuItem();
		contactUsItem.setFont(defaultFont);
		contactUsItem.setMnemonic(messages.getString("contact.us.menu.item.mnemonic").charAt(0));
		contactUsItem.setText(messages.getString("contact.us.menu.item.text"));
		contactUsItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/EditPV16.png")));
		contactUsItem.addActionListener(new SuiteMgrContactUsActionListener(this));
		helpMenu.add( contactUsItem );
		if (!OSUtils.isOSX() || (OSUtils.isOSX() && !osxAppMenuEnabled)) helpMenu.add(new JSeparator());
		aboutItem = new JMenuItem();
		aboutItem.setFont(defaultFont);
		aboutItem.setMnemonic(messages.getString("about.menu.item.mnemonic").charAt(0));
		aboutItem.setText(messages.getString("about.menu.item.text"));
		aboutItem.setIcon(new ImageIcon(VaultletSuiteMgr.class.getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Info16.png")));
		aboutItem.addActionListener( new SuiteMgrAboutActionListener( this ));
		if (!OSUtils.isOSX() || (OSUtils.isOSX() && !osxAppMenuEnabled)) helpMenu.add(aboutItem);
		menuBar.add(helpMenu);
		setJMenuBar(menuBar);

		// Logged-out initial state: among the session controls, only login stays usable until
		// updateLoginState(true) runs.
		valetButton.setEnabled(false);
		filerButton.setEnabled(false);
		mailButton.setEnabled(false);
		mailMenuItem.setEnabled(false);
		valetMenuItem.setEnabled(false);
		filerMenuItem.setEnabled(false);
		logoutMenuItem.setEnabled(false);
		loginMenuItem.setEnabled(true);
		viewKeyPairMenuItem.setEnabled(false);
		revokeKeyPairMenuItem.setEnabled(false);
		generateKeyPairMenuItem.setEnabled(false);

		// Orientation and the look-and-feel refresh need the menu bar, toolbar and status panel
		// built above. updateTitle(false) needs messages and appProperties.
		applyOrientation();
		updateLookAndFeel();
		updateTitle(false);
		getWidth();
		getHeight();

		// Ctrl+Z, from the undoKeyStroke field, runs ZoomAction anywhere inside the focused
		// window, flipping between the full and compact toolbar.
		ZoomAction zoomAction = new ZoomAction( this );
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
		.put(undoKeyStroke,"cntlZ");
		getRootPane().getActionMap().put("cntlZ",zoomAction);

		// Written into the shared UIManager defaults, so every progress bar created afterwards in
		// the JVM draws its text in black.
		javax.swing.UIManager.put( "ProgressBar.selectionBackground", new ColorUIResource( Color.black ) );
		javax.swing.UIManager.put( "ProgressBar.selectionForeground", new ColorUIResource( Color.black ) );

		// GuiUtil.removeMnemonics runs once here, after all items exist. refreshI18nComponents
		// re-applies mnemonics on any system other than OS X.
		if (OSUtils.isOSX() || OSUtils.isRussian()) GuiUtil.removeMnemonics(this);
		pack();
	}

	/**
	 * Collects the 16, 24, 32 and 48 pixel versions of the same icon, so GuiUtil.setWindowIcons
	 * receives a list of sizes. Both constructors call it.
	 */
	private void loadWindowIcons() {
		ImageIcon elephantIcon16 = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletSuite16.png"));
		ImageIcon elephantIcon24 = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletSuite24.png"));
		ImageIcon elephantIcon32 = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletSuite32.png"));
		ImageIcon elephantIcon48 = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletSuite48.png"));
		ArrayList iconImages = new ArrayList(4);
		iconImages.add(elephantIcon16.getImage());
		iconImages.add(elephantIcon24.getImage());
		iconImages.add(elephantIcon32.getImage());
		iconImages.add(elephantIcon48.getImage());
		GuiUtil.setWindowIcons(this, iconImages);
	}

	/**
	 * Re-applies the current look and feel to the content pane and the inherited status panel
	 * only; the menu bar is not part of these calls.
	 */
	public final void updateLookAndFeel() {
		SwingUtilities.updateComponentTreeUI(getContentPane());
		SwingUtilities.updateComponentTreeUI(statusPanel);
	}

	/**
	 * Acts only on a change of direction. With rightToLeft false and a right-to-left language, it
	 * flips the three containers and sets the flag; in the reverse case it flips them back. In the
	 * two steady states it does nothing.
	 */
	private void applyOrientation() {
		if (BasicServicesMgr.isRightToLeftLanguage() && !rightToLeft) {
			menuBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			toolbarPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			statusPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			rightToLeft = true;
		} else if (!BasicServicesMgr.isRightToLeftLanguage() && rightToLeft) {
			menuBar.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			toolbarPanel.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			statusPanel.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			rightToLeft = false;
		}
	}

	/**
	 * Returns the startup properties held by this window; showSaleDetails uses it for a URL
	 * lookup.
	 */
	public final Properties buildLayout() {
		return appProperties;
	}

	public final ResourceBundle getMessages() {
		return messages;
	}

	/**
	 * Opens the Help menu programmatically. doClick holds the pressed state for 100 ms, and a menu
	 * that is already selected is left alone.
	 */
	@Override
	public final void onHelpRequested() {
		if (!helpMenu.isSelected()) helpMenu.doClick(100);
	}

	/**
	 * Loads the adapter class through the system class loader and invokes its
	 * registerMacOSXApplication with this window, so no OS X-only type is referenced at compile
	 * time. Returns true only when the invocation completes. Missing classes, reflection errors
	 * and any other Throwable all yield false, and are printed only in debug mode.
	 */
	private boolean registerMacOsxHandlers() {
		if (BasicServicesMgr.isDebugMode()) System.out.println("macOSXRegistration() called...");
		boolean evidentlyFoundEawt = false;
		try {
			Class adapterClazz;
			adapterClazz = ClassLoader.getSystemClassLoader().loadClass("com.lannotia.vaultletsuite.vsmgr.j2se.utils.OsxAdapter");
			Method registerMacOSXApplication;
			if ((registerMacOSXApplication = adapterClazz.getDeclaredMethod("registerMacOSXApplication", new Class[] { VaultletSuiteMgr.class })) != null) {
				registerMacOSXApplication.invoke(adapterClazz, new Object[] { this });
			}
			evidentlyFoundEawt = true;
		} catch (NoClassDefFoundError e) {
			if (BasicServicesMgr.isDebugMode()) System.out.println("This version of Mac OS X does not support the Apple EAWT.  Application Menu handling has been disabled (" + e + ")");
		} catch (ClassNotFoundException e) {
			if (BasicServicesMgr.isDebugMode()) System.out.println("This version of Mac OS X does not support the Apple EAWT.  Application Menu handling has been disabled (" + e + ")");
		} catch (Exception e) {
			if (BasicServicesMgr.isDebugMode()) {
				System.err.println("Exception while loading the OSXAdapter:");
				e.printStackTrace();
			}
		} catch (Throwable t) {
			// ignored
		}
		return evidentlyFoundEawt;
	}

	/**
	 * Re-localises the whole window after a language change. It reloads the bundle and re-applies
	 * orientation, then sets mnemonics (off OS X), texts and tooltips of every control from the
	 * new bundle. It finishes by refreshing the look and feel, and re-packs when the login
	 * button's label changed.
	 */
	public final void refreshI18nComponents() {
		if (debugEnabled) System.out.println("refreshI18nComponents() called for [" + Locale.getDefault().getLanguage() + "]");
		secBoxItem.setVisible(BasicServicesMgr.isSecBoxBranded() || BasicServicesMgr.isSecBoxCoBranded());
		secBoxSuiteItem.setVisible(BasicServicesMgr.isSecBoxBranded() || BasicServicesMgr.isSecBoxCoBranded());
		accountSeparator.setVisible(BasicServicesMgr.isSecBoxBranded() || BasicServicesMgr.isSecBoxCoBranded());
		embeddableDropBoxItem.setVisible(BasicServicesMgr.isSecBoxBranded() || BasicServicesMgr.isSecBoxCoBranded());
		popupDropBoxItem.setVisible(BasicServicesMgr.isSecBoxBranded() || BasicServicesMgr.isSecBoxCoBranded());

		// ResourceBundle.getBundle resolves against Locale.getDefault(), so the default locale
		// must already be switched before this method is called.
		messages = ResourceBundle.getBundle("VSMgrBundle");
		applyOrientation();
		if (!OSUtils.isOSX()) {
			zoomButton.setMnemonic(messages.getString("zoom.button.mnemonic").charAt(0));
			loginButton.setMnemonic(messages.getString("login.button.mnemonic").charAt(0));
			mailButton.setMnemonic(messages.getString("vaultletmail.button.mnemonic").charAt(0));
			valetButton.setMnemonic(messages.getString("passwordvalet.button.mnemonic").charAt(0));
			filerButton.setMnemonic(messages.getString("vaultletfiler.button.mnemonic").charAt(0));
			appMenu.setMnemonic(messages.getString("vaultletsuite.menu.mnemonic").charAt( 0 ));
			mailMenuItem.setMnemonic(messages.getString("vaultletmail.menu.item.mnemonic").charAt( 0 ));
			valetMenuItem.setMnemonic(messages.getString("passwordvalet.menu.item.mnemonic").charAt( 0 ));
			filerMenuItem.setMnemonic(messages.getString("vaultletfiler.menu.item.mnemonic").charAt( 0 ));
			loginMenuItem.setMnemonic(messages.getString("login.menu.item.mnemonic").charAt( 0 ));
			logoutMenuItem.setMnemonic(messages.getString("logout.menu.item.mnemonic").charAt( 0 ));
			exitMenuItem.setMnemonic(messages.getString("exit.menu.item.mnemonic").charAt( 0 ));
			accountMenu.setMnemonic(messages.getString("account.menu.mnemonic").charAt( 0 ));
			accountWizardMenuItem.setMnemonic(messages.getString("account.wizard.menu.item.mnemonic").charAt( 0 ));
			accountEditorMenuItem.setMnemonic(messages.getString("account.editor.menu.item.mnemonic").charAt( 0 ));
			changeAccountPassphraseItem.setMnemonic(messages.getString("change.account.passphrase.menu.item.mnemonic").charAt( 0 ));
			changePrivateKeyPassphraseItem.setMnemonic(messages.getString("change.private.key.passphrase.menu.item.mnemonic").charAt( 0 ));
			changeBothPassphrasesItem.setMnemonic(messages.getString("change.both.passphrases.menu.item.mnemonic").charAt( 0 ));
			generateKeyPairMenuItem.setMnemonic(messages.getString("generate.keypair.menu.item.mnemonic").charAt( 0 ));
			revokeKeyPairMenuItem.setMnemonic(messages.getString("revoke.keypair.menu.item.mnemonic").charAt( 0 ));
			viewKeyPairMenuItem.setMnemonic(messages.getString("view.keypair.menu.item.mnemonic").charAt( 0 ));
			driveRoamingItem.setMnemonic(messages.getString("edit.drive.and.roaming.preferences.menu.item.mnemonic").charAt( 0 ));
			communicationsItem.setMnemonic(messages.getString("edit.communications.preferences.menu.item.mnemonic").charAt( 0 ));
			embeddableDropBoxItem.setMnemonic(messages.getString("generate.embeddable.dropbox.code.menu.item.mnemonic").charAt( 0 ));
			popupDropBoxItem.setMnemonic(messages.getString("generate.popup.dropbox.code.menu.item.mnemonic").charAt( 0 ));

			preferencesMenu.setMnemonic(messages.getString("preferences.menu.mnemonic").charAt( 0 ));
			securityPriorityItem.setMnemonic(messages.getString("prioritizes.security.menu.item.mnemonic").charAt( 0 ));
			convenienceItem.setMnemonic(messages.getString("prioritizes.convenience.menu.item.mnemonic").charAt( 0 ));
			startNoneItem.setMnemonic(messages.getString("startfirst.none.menu.item.mnemonic").charAt( 0 ));
			startMailItem.setMnemonic(messages.getString("startfirst.vaultletmail.menu.item.mnemonic").charAt( 0 ));
			startValetItem.setMnemonic(messages.getString("startfirst.passwordvalet.menu.item.mnemonic").charAt( 0 ));
			startFilerItem.setMnemonic(messages.getString("startfirst.vaultletfiler.menu.item.mnemonic").charAt( 0 ));
			inlineTipsItem.setMnemonic(messages.getString("mi.display.inline.tips.mnemonic").charAt( 0 ));
			helpMenu.setMnemonic(messages.getString("help.menu.mnemonic").charAt( 0 ));
			faqItem.setMnemonic(messages.getString("help.menu.item.faq.mnemonic").charAt( 0 ));
			secBoxItem.setMnemonic(messages.getString("secbox.toplevel.url.menu.item.mnemonic").charAt(0));
			secBoxSuiteItem.setMnemonic(messages.getString("secbox.vaultletsuite.url.menu.item.mnemonic").charAt(0));
			forgotPasswordItem.setMnemonic(messages.getString("forgot.password.menu.item.mnemonic").charAt( 0 ));
			forumItem.setMnemonic(messages.getString("mi.support.forum.mnemonic").charAt( 0 ));
			tellAFriendItem.setMnemonic(messages.getString("tell.a.friend.menu.item.mnemonic").charAt( 0 ));
			systemMessageItem.setMnemonic(messages.getString("latest.system.message.menu.item.mnemonic").charAt( 0 ));
			sslCertificateItem.setMnemonic(messages.getString("ssl.certificate.menu.item.mnemonic").charAt( 0 ));
			maintenanceDateItem.setMnemonic(messages.getString("display.maintenance.date.mnemonic").charAt( 0 ));
			verifyProxyItem.setMnemonic(messages.getString("verify.proxy.settings.menu.item.mnemonic").charAt( 0 ));
			contactUsItem.setMnemonic(messages.getString("contact.us.menu.item.mnemonic").charAt( 0 ));
			aboutItem.setMnemonic(messages.getString("about.menu.item.mnemonic").charAt( 0 ));
		}
		zoomButton.setToolTipText(messages.getString("zoom.button.tooltip"));
		mailButton.setToolTipText(messages.getString("vaultletmail.button.tooltip"));
		valetButton.setToolTipText(messages.getString("passwordvalet.button.tooltip"));
		filerButton.setToolTipText(messages.getString("vaultletfiler.button.tooltip"));
		// The comparison is trimmed and case-insensitive. It triggers a re-pack whenever the
		// button's current text differs from the new login label. That includes the logout label
		// shown while logged in, and the empty text of the compact toolbar.
		boolean resizeOnAnyActionButtonText = false;
		if (!loginButton.getText().trim().equalsIgnoreCase(messages.getString("login.button.text").trim())) resizeOnAnyActionButtonText = true;
		loginButton.setText(messages.getString("login.button.text"));
		loginButton.setToolTipText(messages.getString("login.button.tooltip"));
		mailButton.setText(messages.getString("vaultletmail.button.text"));
		valetButton.setText(messages.getString("passwordvalet.button.text"));
		filerButton.setText(messages.getString("vaultletfiler.button.text"));
		if (OSUtils.isOSX()) {
			appMenu.setText(messages.getString("vaultletsuite.osx.menu.text"));
		} else {
			appMenu.setMnemonic(messages.getString("vaultletsuite.menu.mnemonic").charAt( 0 ));
			appMenu.setText(messages.getString("vaultletsuite.menu.text"));
		}
		mailMenuItem.setText(messages.getString("vaultletmail.menu.item.text"));
		valetMenuItem.setText(messages.getString("passwordvalet.menu.item.text"));
		filerMenuItem.setText(messages.getString("vaultletfiler.menu.item.text"));
		loginMenuItem.setText(messages.getString("login.menu.item.text"));
		logoutMenuItem.setText(messages.getString("logout.menu.item.text"));
		exitMenuItem.setText(messages.getString("exit.menu.item.text"));
		accountMenu.setText(messages.getString("account.menu.text"));
		accountWizardMenuItem.setText(messages.getString("account.wizard.menu.item.text"));
		accountEditorMenuItem.setText(messages.getString("account.editor.menu.item.text"));
		changeAccountPassphraseItem.setText(messages.getString("change.account.passphrase.menu.item.text"));
		changePrivateKeyPassphraseItem.setText(messages.getString("change.private.key.passphrase.menu.item.text"));
		changeBothPassphrasesItem.setText(messages.getString("change.both.passphrases.menu.item.text"));
		generateKeyPairMenuItem.setText(messages.getString("generate.keypair.menu.item.text"));
		revokeKeyPairMenuItem.setText(messages.getString("revoke.keypair.menu.item.text"));
		viewKeyPairMenuItem.setText(messages.getString("view.keypair.menu.item.text"));
		driveRoamingItem.setText(messages.getString("edit.drive.and.roaming.preferences.menu.item.text"));
		communicationsItem.setText(messages.getString("edit.communications.preferences.menu.item.text"));
		embeddableDropBoxItem.setText(messages.getString("generate.embeddable.dropbox.code.menu.item.text"));
		popupDropBoxItem.setText(messages.getString("generate.popup.dropbox.code.menu.item.text"));

		preferencesMenu.setText(messages.getString("preferences.menu.text"));
		securityPriorityItem.setText(messages.getString("prioritizes.security.menu.item.text"));
		securityPriorityItem.setToolTipText(messages.getString("prioritizes.security.menu.item.tooltip"));
		convenienceItem.setText(messages.getString("prioritizes.convenience.menu.item.text"));
		convenienceItem.setToolTipText(messages.getString("prioritizes.convenience.menu.item.tooltip"));
		startNoneItem.setText(messages.getString("startfirst.none.menu.item.text"));
		startNoneItem.setToolTipText(messages.getString("startfirst.none.menu.item.tooltip"));
		startMailItem.setText(messages.getString("startfirst.vaultletmail.menu.item.text"));
		startMailItem.setToolTipText(messages.getString("startfirst.vaultletmail.menu.item.tooltip"));
		startValetItem.setText(messages.getString("startfirst.passwordvalet.menu.item.text"));
		startValetItem.setToolTipText(messages.getString("startfirst.passwordvalet.menu.item.tooltip"));
		startFilerItem.setText(messages.getString("startfirst.vaultletfiler.menu.item.text"));
		startFilerItem.setToolTipText(messages.getString("startfirst.vaultletfiler.menu.item.tooltip"));
		zoomBarItem.setText(messages.getString("zoom.button.bar.menu.item.text"));
		zoomBarItem.setToolTipText(messages.getString("zoom.button.bar.menu.item.tooltip"));
		inlineTipsItem.setText(messages.getString("mi.display.inline.tips.text"));
		inlineTipsItem.setToolTipText(messages.getString("mi.display.inline.tips.tooltip"));

		helpMenu.setText(messages.getString("help.menu.text"));
		faqItem.setText(messages.getString("help.menu.item.faq.text"));
		forumItem.setText(messages.getString("mi.support.forum.text"));
		secBoxItem.setText(messages.getString("secbox.toplevel.url.menu.item.text"));
		forgotPasswordItem.setText(messages.getString("forgot.password.menu.item.text"));
		secBoxSuiteItem.setText(messages.getString("secbox.vaultletsuite.url.menu.item.text"));
		tellAFriendItem.setText(messages.getString("tell.a.friend.menu.item.text"));
		systemMessageItem.setText(messages.getString("latest.system.message.menu.item.text"));
		sslCertificateItem.setText(messages.getString("ssl.certificate.menu.item.text"));
		maintenanceDateItem.setText(messages.getString("display.maintenance.date.text"));
		verifyProxyItem.setText(messages.getString("verify.proxy.settings.menu.item.text"));
		contactUsItem.setText(messages.getString("contact.us.menu.item.text"));
		aboutItem.setText(messages.getString("about.menu.item.text"));
		if (debugEnabled) {
			System.out.println("BasicServicesMgr.isRightToLeftLanguage() [" + BasicServicesMgr.isRightToLeftLanguage() + "]");
			System.out.println("OSUtils.isOSX() [" + OSUtils.isOSX() + "]");
		}
		updateLookAndFeel();
		// After pack, the width is raised back to minWidth if the new texts made the window
		// narrower; the height pack chose is kept.
		if (resizeOnAnyActionButtonText) {
			pack();
			if (getWidth() < minWidth) setSize(minWidth, getHeight());
		}
	}

	/**
	 * Logs in without a login dialog, using credentials from main's properties or from the
	 * new-account wizard. It selects the login toggle and re-packs, then seeds a freshly fetched
	 * service instance with user id, authenticated flag, account and password before starting the
	 * background sync. The password is converted with String.getBytes(), using the platform
	 * default charset.
	 */
	private void doAutomagicLogin(String userAccount, String password, long authenticatedUserId) {
		if (debugEnabled) System.out.println("doAutomagicLogin() called for [" + userAccount + "], userId [" + authenticatedUserId + "]");
		loginButton.setSelected(true);
		pack();
		if (getWidth() < minWidth) setSize(minWidth, getHeight());
		basicServices = BasicServicesMgr.getInstance(this, appProperties, secureRandom);
		basicServices.initUserAttributes();
		basicServices.setAuthenticatedUserId(authenticatedUserId);
		basicServices.setAuthenticated(true);
		basicServices.setUserAccount(userAccount);
		basicServices.setPassword(password.getBytes());
		basicServices.startBackgroundSync(this);
	}

	/**
	 * Disables login and the wizard item for as long as the wizard exists; accountCreated or
	 * showOrientationHelp re-enable them. The manager is passed both as the owner and as the
	 * NewAccountCreationIF callback.
	 */
	public final void displayNewUserWizard() {
		if (debugEnabled) System.out.println("displayNewUserWizard() called...");
		accountWizardMenuItem.setEnabled(false);
		loginMenuItem.setEnabled(false);
		loginButton.setEnabled(false);
		newAccountWizard = new NewAccountWizardJFrame(this, appProperties, this);
		ResourceBundle wizardBundle = ResourceBundle.getBundle("NewAccountWizardBundle");
		newAccountWizard.setTitle(wizardBundle.getString("new.account.wizard.title"));
		newAccountWizard.setSize(VaultletSuiteMgr.defaultWizardWidth, VaultletSuiteMgr.defaultWizardHeight);
		newAccountWizard.setSize(VaultletSuiteMgr.wizardWidth, VaultletSuiteMgr.wizardHeight);
		Dimension screenSize = getScreenDimension();
		// On an 800x600 screen, 900 >= 800, so the wizard shrinks to 720 by 540. It is then
		// centred at left 400 - 360 = 40 and top 300 - 270 = 30.
		if (newAccountWizard.getWidth() >= screenSize.width || newAccountWizard.getHeight() >= screenSize.height) {
			newAccountWizard.setSize((int) (screenSize.width * 0.9f), (int) (screenSize.height * 0.9f));
		}
		int left = screenSize.width / 2 - newAccountWizard.getWidth() / 2;
		int top = screenSize.height / 2 - newAccountWizard.getHeight() / 2;
		newAccountWizard.setLocation(left, top);
		newAccountWizard.setVisible(true);
		if (debugEnabled) System.out.println("displayNewUserWizard() called... DONE???");
	}

	/**
	 * Acts on the toggle's new state. Selected starts a background sync on a fresh service
	 * instance. Deselected closes all child frames with prompts, then logs off. If a close prompt
	 * is cancelled, the toggle is re-selected and no logoff happens, so the button keeps matching
	 * the session.
	 */
	public final void toggleLogin() {
		if (loginButton.isSelected()) {
			basicServices = BasicServicesMgr.getInstance(this, appProperties, secureRandom);
			basicServices.startBackgroundSync(this);
		} else {
			try {
				closeFrames(true);
				basicServices.doLogoff2();
			} catch (OperationCanceledException e) {
				loginButton.setSelected(true);
			}
		}
	}

	/**
	 * Shows a modal countdown dialog and, once it closes, returns what the dialog's
	 * getRobotEnabled reports. Any exception while building or showing it is printed, and the
	 * method then returns true.
	 */
	public final boolean showProgressMessage(JFrame parentFrame, String title, String msg, long msDuration) {
		boolean not_canceled = true;
		try {
			ExpiringProgressWithMessageDialog progressDialog = new ExpiringProgressWithMessageDialog(parentFrame, true);
			progressDialog.setDebug(debugEnabled);
			progressDialog.setTitle(title);
			progressDialog.setCaption(msg);
			progressDialog.setCountdownMillis(msDuration);
			progressDialog.pack();
			// The packed size is padded by 32 * 3 = 96 pixels in width and 7 * 4 = 28 in height.
			progressDialog.setSize(progressDialog.getWidth() + 32 * 3, progressDialog.getHeight() + 7 * 4);
			progressDialog.setLocationRelativeTo(parentFrame);
			progressDialog.setVisible(true);
			not_canceled = progressDialog.getRobotEnabled();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return not_canceled;
	}

	/**
	 * Clamps a requested frame size. Each dimension that is more than 16 pixels larger than the
	 * screen, or below the minimum computed in the constructor, is replaced by that minimum, not
	 * by the screen size. On 1920x1080 with minimum 1224x607, a request of 1000 wide by 2000 high
	 * becomes 1224 by 607, while 1300 by 900 passes unchanged.
	 */
	private void sizeWindow(VaultletSuiteJFrame theFrame, int width, int height) {
		if (debugEnabled) System.out.println("ensureSaneWindowSizing() called width [" + width + "] height [" + height + "]");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int heightChecked = height;
		int widthChecked = width;
		if ((heightChecked > (screenSize.height + 16)) || (heightChecked < minWindowHeight)) heightChecked = minWindowHeight;
		if ((widthChecked > (screenSize.width + 16)) || (widthChecked < minWindowWidth)) widthChecked = minWindowWidth;
		theFrame.setSize(widthChecked, heightChecked);
	}

	/**
	 * True when at least one child frame exists and is visible. hasAnyFrameOpen below also counts
	 * hidden frames.
	 */
	public final boolean hasOpenFrames() {
		if ((mailFrame != null) && mailFrame.isVisible() || ((valetFrame != null) && valetFrame.isVisible()) || ((filerFrame != null) && filerFrame.isVisible())) return
		true; else return
		false;
	}

	/**
	 * Hides each visible frame by first clearing its button and menu item and then calling its
	 * toggle method. The toggle reads the button, so it takes the hide branch, which also pauses
	 * that frame's session.
	 */
	public final void deselectOpenFrames() {
		if ((mailFrame != null) && mailFrame.isVisible()) {
			mailMenuItem.setSelected(false); mailButton.setSelected(false); toggleVaultletMail();
		}
		if ((valetFrame != null) && valetFrame.isVisible()) {
			valetMenuItem.setSelected(false); valetButton.setSelected(false); togglePasswordValet();
		}
		if ((filerFrame != null) && filerFrame.isVisible()) {
			filerMenuItem.setSelected( false ); filerButton.setSelected( false ); toggleVaultletFiler( false );
		}
	}

	/**
	 * Driven by valetButton's selection. On first show, the frame is built, sized from the
	 * persisted width and height unless the stored maximized flag is set, placed from persisted
	 * coordinates, and checked against the screen. Later shows reuse the same frame. Showing
	 * resumes the service's password session and hiding pauses it; the frame is never disposed
	 * here.
	 */
	public final void togglePasswordValet() {
		if (valetButton.isSelected()) {
			if (valetFrame == null) {
				valetFrame = new PasswordValetFrame(this, appProperties);
				valetFrame.setTitle("PasswordValet");
				boolean valetIsMaximized = basicServices.getBooleanAttribute(937, false);
				int height = preferredHeight;
				int width = preferredWidth;
				if (!valetIsMaximized) {
					height = basicServices.getIntAttribute(930, preferredHeight);
					width = basicServices.getIntAttribute(929, preferredWidth);
				}
				if (debugEnabled) {
					System.out.println("deserialized VaultletMail window height [" + height + "] and width [" + width + "]");
				}
				sizeWindow(valetFrame, width, height);
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				// Default position: flush with the right screen edge at the preferred width, with
				// the top at the manager window's current height. Persisted coordinates override
				// it.
				int left = screenSize.width - preferredWidth;
				int top = getHeight();
				left = basicServices.getIntAttribute(928, left);
				top = basicServices.getIntAttribute(927, top);
				// The screen rectangle is widened by 8 pixels on every side, so a frame slightly
				// over an edge still passes. On a 1920-wide screen, left 1200 with width 800 ends
				// at 2000, beyond -8 + 1936 = 1928. The frame is then reset to the preferred size
				// and the default position.
				Rectangle screenBounds = new Rectangle(-8, -8, screenSize.width + 8 * 2, screenSize.height + 8 * 2);
				Rectangle frameBounds = new Rectangle(left, top, valetFrame.getWidth(), valetFrame.getHeight());
				if (!screenBounds.contains(frameBounds)) {
					valetFrame.setSize(preferredWidth, preferredHeight);
					left = screenSize.width - preferredWidth;
					top = getHeight();
				}
				valetFrame.setLocation(left, top);
				// When the maximized flag is stored, the preferred size was passed to sizeWindow
				// above, and the frame is then maximized.
				if (valetIsMaximized) valetFrame.setExtendedState(Frame.MAXIMIZED_BOTH);
				valetFrame.setSuppressed(
						basicServices.isPrivateKeyDecrypted() || basicServices.isSpecialDeliveryEnabled()
				);
			}
			valetMenuItem.setSelected(true);
			valetFrame.setValetMenuEnabled(true);
			valetFrame.setVisible(true);
			basicServices.resumePasswordValetSession();
			linuxFrameShown = true;
		} else {
			if (valetFrame != null) valetFrame.setVisible(false);
			valetMenuItem.setSelected(false);
			basicServices.pausePasswordValetSession();
		}
	}

	/**
	 * Same life cycle as togglePasswordValet, but driven by mailButton, centred by default, and
	 * using its own persisted attributes. The frame's debug flag and suppression are re-applied on
	 * every show. The menu checkbox is set after the session resumes.
	 */
	final void toggleVaultletMail() {
		if (mailButton.isSelected()) {
			if (mailFrame == null) {
				mailFrame = new VaultletMailFrame(this, appProperties);
				mailFrame.setTitle("VaultletMail");
				boolean mailIsMaximized = basicServices.getBooleanAttribute(935, false);
				int height = preferredHeight;
				int width = preferredWidth;
				if (!mailIsMaximized) {
					height = basicServices.getIntAttribute(922, preferredHeight);
					width = basicServices.getIntAttribute(921, preferredWidth);
				}
				sizeWindow(mailFrame, width, height);
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				// Centring: on 1920x1080 with a 1632x810 frame, left = 960 - 816 = 144 and top =
				// 540 - 405 = 135.
				int left = screenSize.width / 2 - mailFrame.getWidth() / 2;
				int top = screenSize.height / 2 - mailFrame.getHeight() / 2;
				left = basicServices.getIntAttribute(920, left);
				top = basicServices.getIntAttribute(919, top);
				Rectangle screenBounds = new Rectangle(-8, -8, screenSize.width + 8 * 2, screenSize.height + 8 * 2);
				Rectangle frameBounds = new Rectangle(left, top, mailFrame.getWidth(), mailFrame.getHeight());
				if (!screenBounds.contains(frameBounds)) {
					mailFrame.setSize(preferredWidth, preferredHeight);
					left = screenSize.width / 2 - mailFrame.getWidth() / 2;
					top = screenSize.height / 2 - mailFrame.getHeight() / 2;
				}
				mailFrame.setLocation(left, top);
				if (mailIsMaximized) mailFrame.setExtendedState(Frame.MAXIMIZED_BOTH);
				mailFrame.setSuppressed(
						basicServices.isNotPaidSubscriber() || basicServices.isPaidSubscriber()
				);
			}
			linuxFrameShown = true;
			mailFrame.setDebug(debugEnabled);
			mailFrame.setSuppressed(false);
			mailFrame.setVisible(true);
			System.out.println("enable/disable this interface accordingly!");
			basicServices.resumeVaultletMailSession();
			mailMenuItem.setSelected(true);
		} else {
			if (mailFrame != null) mailFrame.setVisible(false);
			mailMenuItem.setSelected(false);
			basicServices.pauseVaultletMailSession();
		}
	}

	public final VaultletMailFrame getMailFrame() {
		return mailFrame;
	}

	/**
	 * Unlike the other two toggles, this one takes the desired state as a parameter and sets both
	 * filerButton and filerMenuItem itself, so callers need not set the button first. On first
	 * launch it builds and places the frame like the others, with a default position at the left
	 * screen edge.
	 */
	public final void toggleVaultletFiler( boolean forceLaunch ) {
		if ( forceLaunch ) {
			if ( filerFrame == null ) {
				// On Linux, before the mail or password frame has ever been shown, a
				// DummyFrameDisplayThread at maximum priority is started before the filer frame is
				// built. Further down, the frame is shown through a FilerDisplayThread at minimum
				// priority instead of directly.
				if ( OSUtils.isLinux() && !linuxFrameShown ) {
					DummyFrameDisplayThread frameDisplay = new DummyFrameDisplayThread( this );
					frameDisplay.setPriority( Thread.MAX_PRIORITY );
					frameDisplay.start();
				}
				filerFrame = new VaultletFilerFrame( this, appProperties );
				filerFrame.setTitle( "VaultletFiler" );
				boolean filerIsMaximized = basicServices.getBooleanAttribute( 936, false );
				int height = preferredHeight;
				int width = preferredWidth;
				if (!filerIsMaximized) {
					height = basicServices.getIntAttribute( 926, preferredHeight );
					width = basicServices.getIntAttribute( 925, preferredWidth );
				}


				sizeWindow( filerFrame, width, height );
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				int left = 0;
				// The default top leaves room for the preferred height plus the manager's height:
				// 1080 - 810 - 100 = 170 for a 100-pixel-tall manager.
				int top = screenSize.height - preferredHeight - getHeight();
				left = basicServices.getIntAttribute( 924, left );
				top = basicServices.getIntAttribute( 923, top );
				Rectangle screenBounds = new Rectangle( -8, -8, screenSize.width + ( 8 * 2 ), screenSize.height + ( 8 * 2 ) );
				Rectangle frameBounds = new Rectangle(left, top, filerFrame.getWidth(), filerFrame.getHeight());
				if ( !screenBounds.contains( frameBounds ) ) {
					filerFrame.setSize(preferredWidth, preferredHeight);
					left = 0;
					top = screenSize.height - preferredHeight - getHeight();
				}
				filerFrame.setLocation(left, top);
				if (filerIsMaximized) filerFrame.setExtendedState(Frame.MAXIMIZED_BOTH);
				filerFrame.setSuppressed(basicServices.isBasicSubscriber());
			}
			if ( OSUtils.isLinux() && !linuxFrameShown ) {
			    FilerDisplayThread frameDisplay = new FilerDisplayThread(this, filerFrame);
			    frameDisplay.setPriority(Thread.MIN_PRIORITY);
			    frameDisplay.start();
			} else {
			    filerFrame.setVisible(true);
			}
			// These lines run right after the display thread is started, so on the Linux thread
			// path they may run before the frame is actually visible.
			filerFrame.setVaultletMenuEnabled(true);
			filerMenuItem.setSelected(true);
			filerButton.setSelected(true);
			basicServices.resumeVaultletFilerSession();
		} else {
			if ( (filerFrame != null) ) filerFrame.setVisible(false);
			filerMenuItem.setSelected(false);
			filerButton.setSelected(false);
			basicServices.pauseVaultletFilerSession();
		}
	}

	public final void setLockIcon(String urlThatFailed) {
		// The viewer is built and placed on first use; each call loads its own URL. Later calls
		// re-show the same viewer, and logout discards it.
		if (helpViewer == null) {
			helpViewer = new HtmlViewerFrame(this, appProperties);
			helpViewer.setTitle(messages.getString("help.viewer.title"));
			// Placed at the right screen edge, with its bottom kept the manager window's height
			// above the bottom of the screen.
			helpViewer.setSize(preferredWidth, preferredHeight);
			helpViewer.initialize(this, appProperties, true);
			Dimension screenSize = getScreenDimension();
			int left = screenSize.width - preferredWidth;
			int top = screenSize.height - preferredHeight - getHeight();
			helpViewer.setLocation(left, top);
			helpViewer.setDebug(debugEnabled);
		}
		helpViewer.loadPage(urlThatFailed);
		helpViewer.focusCloseButton();
		helpViewer.setVisible(true);
	}

	/**
	 * Opens the service's forums URL in the system browser; if the browser cannot be launched, the
	 * page is shown in the built-in viewer through setLockIcon. The following URL methods use the
	 * same fallback.
	 */
	public final void openMainUrl() {
		String faqUrl = basicServices.getForumsUrl();
		try {
			BareBonesBrowserLaunch.openURL(faqUrl);
		} catch (BrowserLaunchException bexception) {
			setLockIcon(faqUrl);
		}
	}

	public final void openAccountUrl() {
		String accountUrl = basicServices.getSecboxToplevelUrl();
		try {
			BareBonesBrowserLaunch.openURL(accountUrl);
		} catch (BrowserLaunchException bexception) {
			setLockIcon(basicServices.getSecboxToplevelUrl());
		}
	}

	public final void openSignUpUrl() {
		String signupUrl = basicServices.getSecboxVaultletSuiteUrl();
		try {
			BareBonesBrowserLaunch.openURL(signupUrl);
		} catch (BrowserLaunchException bexception) {
			setLockIcon(basicServices.getSecboxVaultletSuiteUrl());
		}
	}

	/**
	 * faq.url falls back to default.url, which itself falls back to an empty string. The fallback
	 * branch repeats both lookups with the same defaults.
	 */
	public final void openFaq() {
		String defaultUrl = appProperties.getProperty("default.url", "");
		String faqUrl = appProperties.getProperty("faq.url", defaultUrl);
		try {
			BareBonesBrowserLaunch.openURL(faqUrl);
		} catch (BrowserLaunchException bexception) {
			setLockIcon(appProperties.getProperty("faq.url", defaultUrl));
		}
	}

	/**
	 * The reset URL goes through the service's localizeUrl both for the browser and for the viewer
	 * fallback.
	 */
	public final void openPassphraseResetPage() {
		String defaultUrl = appProperties.getProperty("default.url", "");
		String forgotPassphraseUrl = appProperties.getProperty("passphrase.reset.url", defaultUrl);
		try {
			BareBonesBrowserLaunch.openURL(basicServices.localizeUrl(forgotPassphraseUrl));
		} catch (BrowserLaunchException bexception) {
			setLockIcon(basicServices.localizeUrl(appProperties.getProperty("passphrase.reset.url", defaultUrl)));
		}
	}

	/**
	 * The URL is localised once, before the browser is tried. The finally block restores the
	 * default cursor in every outcome, including an unchecked exception.
	 */
	public final void openWhySignUpPage() {
		String defaultUrl = appProperties.getProperty( "default.url", "" );
		String urlFromProperties = appProperties.getProperty( "why.should.i.signup.url", defaultUrl );
		String urlStrip = basicServices.localizeUrl( urlFromProperties );
		try {
			BareBonesBrowserLaunch.openURL( urlStrip );
		} catch ( BrowserLaunchException bexception ) {
			setLockIcon( urlStrip );
		} finally {
			showDefaultCursor();
		}
	}

	/**
	 * Shows the latest.system.msg.url page in a modal 900x700 dialog centred on screen. After it
	 * closes, boolean attribute 406 is stored as true, but this is skipped when there is no
	 * user-manager proxy, no authenticated user, or the attribute is already true.
	 */
	public final void displaySystemMessages() {
		HtmlViewerDialog dialog = new HtmlViewerDialog( this, true);
		dialog.setTitle(messages.getString("system.message.viewer.title"));
		dialog.setSize( 900, 700 );
		dialog.updateSecurityIcon( this, appProperties, true );
		dialog.setLocationRelativeTo( null );
		dialog.setDebug(debugEnabled);
		dialog.loadUrl(appProperties.getProperty("latest.system.msg.url",""));
		dialog.setModal(true);
		dialog.setVisible( true );
		if ((basicServices.getUserMgrProxy() != null) && (basicServices.getUserMgrProxy().isUserAuthenticated() && !basicServices.getBooleanAttribute(406, false))) {
			basicServices.storeBooleanPreference(406, 8, true);
		}
	}

	/**
	 * Non-production builds are blocked with a fixed English message unless the user is flagged as
	 * an alpha tester. Otherwise the modal dialog is centred and shown, then disposed on return
	 * and the field cleared, so the field is non-null only while the dialog is up.
	 */
	public final void displayTellAFriend() {
		if (debugEnabled) System.out.println("displayTellAFriendDialog() called...");
		if (!basicServices.isProductionVersion() && !basicServices.isAlphaTester2()) { showMessage("This feature is not enabled on beta testing systems.", "Beta System Limitation", false); return; }
		tellAFriendDialog = new TellAFriendJDialog(this, true);
		tellAFriendDialog.setTitle(messages.getString("tell.a.friend.title"));
		tellAFriendDialog.setSize( 900, 640 );
		tellAFriendDialog.updateSecurityIcon( this, appProperties, true );
		Dimension screenSize = getScreenDimension();
		int left = screenSize.width/2 - tellAFriendDialog.getWidth()/2;
		int top = screenSize.height/2 - tellAFriendDialog.getHeight()/2;
		tellAFriendDialog.setLocation( left, top );
		tellAFriendDialog.setVisible(true);
		tellAFriendDialog.dispose();
		tellAFriendDialog = null;
	}

	/**
	 * A confirmed sale dialog leads straight into onStatusBarAction, which opens the account
	 * payment dialog; cancelling does nothing further.
	 */
	public final void displaySaleDialog() {
		if (debugEnabled) System.out.println("displaySaleDialog() called...");
		SaleDialog saleDialog = new SaleDialog(this, true);
		saleDialog.setTitle(messages.getString("sale.dialog.title"));
		saleDialog.setResizable(true);
		saleDialog.setLocationRelativeTo(null);
		saleDialog.setVisible(true);
		boolean ok = !saleDialog.wasCanceled();
		saleDialog.dispose();
		if (ok) {
			onStatusBarAction();
		} else {
			if (debugEnabled) System.out.println("Sale dialog canceled, doing NOTHING");
		}
	}

	public final void displayCommunicationsMgr() {
		if (debugEnabled) System.out.println("displayCommunicationsMgr() called...");
		CommunicationsManagerJDialog commDialog = new CommunicationsManagerJDialog(this, true);
		commDialog.updateSecurityIcon(this, appProperties, false);
		commDialog.setSize(840,600);
		Dimension screenSize = getScreenDimension();
		// Centred from the 840x600 constants rather than from the dialog's own size.
		commDialog.setLocation(screenSize.width/2 - (840/2),screenSize.height/2 - (600/2));
		commDialog.setTitle(messages.getString("communications.mgr.title"));
		commDialog.setDebug(debugEnabled);
		commDialog.setVisible(true);
		if (debugEnabled) System.out.println("displayCommunicationsMgr() called...DONE!");
	}

	/**
	 * Opens a template viewer on the embeddable generator URL, built from the authenticated user's
	 * id, the URL-encoded first and last name, and a to parameter. If building or encoding the
	 * name throws, name stays empty and to carries the user account; otherwise to stays empty.
	 * Example: id 7 with first name A and last name B gives ?id=7&name=A+B&to=.
	 */
	public final void generateEmbeddedDropBoxCode() {
		if (debugEnabled) System.out.println("generateCustomizedEmbeddedDropBoxHtmlCode() called...");
		DropBoxTemplatesViewerFrame templatesViewerFrame = new DropBoxTemplatesViewerFrame(this, appProperties);
		templatesViewerFrame.initialize(this, appProperties, true);
		templatesViewerFrame.setSize(840,600);
		Dimension screenSize = getScreenDimension();
		templatesViewerFrame.setLocation(screenSize.width/2 - (840/2),screenSize.height/2 - (600/2));
		templatesViewerFrame.setTitle(messages.getString("generated.dropbox.code.window.title"));
		String fromName = "";
		String fromEmail = "";
		try {
			fromName = URLEncoder.encode(basicServices.getAuthenticatedUser2().getFirstName()+" "+basicServices.getAuthenticatedUser2().getLastName(),"UTF-8");
		} catch (Exception e) {
			fromEmail = basicServices.getUserAccount();
		}
		String embeddableIframeGeneratorUrl = basicServices.getDropboxEmbeddableIframeGeneratorUrl()+"?id="+basicServices.getAuthenticatedUser2().getId()+"&name="+fromName+"&to="+fromEmail;
		templatesViewerFrame.loadUrl(embeddableIframeGeneratorUrl);
		templatesViewerFrame.setDebug(debugEnabled);
		templatesViewerFrame.setVisible(true);
		if (debugEnabled) System.out.println("generateCustomizedEmbeddedDropBoxHtmlCode() called...DONE!");
	}

	/**
	 * Same flow as generateEmbeddedDropBoxCode, with the popup generator base URL in place of the
	 * embeddable one.
	 */
	public final void generatePopupDropBoxCode() {
		if (debugEnabled) System.out.println("generateCustomizedPopupDropBoxHtmlCode() called...");
		DropBoxTemplatesViewerFrame templatesViewerFrame = new DropBoxTemplatesViewerFrame(this, appProperties);
		templatesViewerFrame.initialize(this, appProperties, true);
		templatesViewerFrame.setSize(840,600);
		Dimension screenSize = getScreenDimension();
		templatesViewerFrame.setLocation(screenSize.width/2 - (840/2),screenSize.height/2 - (600/2));
		templatesViewerFrame.setTitle(messages.getString("generated.dropbox.code.window.title"));
		String fromName = "";
		String fromEmail = "";
		try {
			fromName = URLEncoder.encode(basicServices.getAuthenticatedUser2().getFirstName()+" "+basicServices.getAuthenticatedUser2().getLastName(),"UTF-8");
		} catch (Exception e) {
			fromEmail = basicServices.getUserAccount();
		}
		String embeddableIframeGeneratorUrl = basicServices.getDropboxPopupGeneratorUrl()+"?id="+basicServices.getAuthenticatedUser2().getId()+"&name="+fromName+"&to="+fromEmail;
		templatesViewerFrame.loadUrl( embeddableIframeGeneratorUrl );
		templatesViewerFrame.setDebug( debugEnabled );
		templatesViewerFrame.setVisible(true);
		if (debugEnabled) System.out.println("generateCustomizedPopupDropBoxHtmlCode() called...DONE!");
	}
	

	/**
	 * Returns the current service instance, creating it through getInstance first if the field is
	 * null.
	 */
	public final BasicServicesMgr getBasicServices() {
		if (basicServices == null) basicServices = BasicServicesMgr.getInstance(this, appProperties, secureRandom); return basicServices;
	}

	/**
	 * Callback for a child frame that was hidden through its own controls. It clears the matching
	 * button and menu item and pauses that frame's session without touching the frame itself; any
	 * other object is ignored.
	 */
	public final void onFrameHidden(Object frameThatWasHidden) {
		if (frameThatWasHidden instanceof VaultletMailFrame) {
			mailButton.setSelected(false); mailMenuItem.setSelected(false); basicServices.pauseVaultletMailSession();
		} else if (frameThatWasHidden instanceof PasswordValetFrame) {
			valetButton.setSelected(false); valetMenuItem.setSelected(false); basicServices.pausePasswordValetSession();
		} else if (frameThatWasHidden instanceof VaultletFilerFrame) {
			filerButton.setSelected(false); filerMenuItem.setSelected(false); basicServices.pauseVaultletFilerSession();
		}
	}

	/**
	 * Closes all child frames first; a cancelled close prompt throws OperationCanceledException
	 * out of here before anything else happens. An authenticated user is then logged off through
	 * doLogoffAndExit2. Otherwise the controls are reset to logged-out and the JVM exits with
	 * status 0.
	 */
	public final void closeApplication(boolean displayTerminationDialogs) throws OperationCanceledException {
		if (debugEnabled) System.out.println("close( prompt ) called...");
		closeFrames(displayTerminationDialogs);

		if ((basicServices != null) && (basicServices.isUserAuthenticated())) {
			if (debugEnabled) System.out.println("calling doLogof()...");
			basicServices.doLogoffAndExit2();
		} else {
			updateLoginState(false);
			System.exit(0);
		}
	}

	/**
	 * Closes filer, then valet, then mail, and only the mail frame receives the prompt flag. A
	 * cancellation from any frame propagates at once and leaves the frames after it open. The
	 * fields are not cleared here; that happens through the closed callbacks or updateLoginState.
	 */
	public final void closeFrames(boolean prompt) throws OperationCanceledException {
		if (filerFrame != null) filerFrame.closeFrame();
		if (valetFrame != null) valetFrame.closeFrame();
		if (mailFrame != null) mailFrame.closeWithPrompt(prompt);
	}

	/**
	 * Counts a frame as open whenever its field is non-null, even if hidden.
	 * revokeKeyPairIfConfirmed uses it to decide whether frames must be closed before revocation.
	 */
	public final boolean hasAnyFrameOpen() {
		if ((mailFrame == null) && (valetFrame == null) && (filerFrame == null)) return
		false;	else			return
		true;
	}

	/**
	 * The closed-frame callbacks drop the references, so the next toggle builds a fresh frame.
	 */
	public final void onFilerFrameClosed(VaultletFilerFrame frameThatWasClosed) {
		filerFrame = null;
	}

	public final void onMailFrameClosed(VaultletMailFrame frameThatWasClosed) {
		mailFrame = null;
	}

	public final void onValetFrameClosed(PasswordValetFrame frameThatWasClosed) {
		valetFrame = null;
	}

	/**
	 * Logged-in titles show the normalized address alone on the compact toolbar. On the full
	 * toolbar they use an OS X or other MessageFormat pattern filled with {0} app.title, {1} the
	 * user account and {2} the email domain. Logged-out titles use app.title only, or a fixed
	 * string on OS X.
	 */
	private void updateTitle(boolean loggingIn) {
		if (loggingIn) {
			Object[] arguments = {
					appProperties.getProperty("app.title"),
					basicServices.getUserAccount(),
					basicServices.getEmailDomain()
			};
			if (!toolbarFullSize) {
				setTitle( basicServices.getNormalizedAddress() );
			} else {
				if (!OSUtils.isOSX()) {	setTitle(MessageFormat.format(messages.getString("vaultletsuite.mgr.user.logged.in.others"), arguments)); } else { setTitle(MessageFormat.format(messages.getString("vaultletsuite.mgr.user.logged.in.osx"), arguments)); }
			}
		} else {
			if (OSUtils.isOSX()) {
				setTitle(messages.getString("vaultletsuite.mgr.user.not.logged.in.osx"));
			} else {
				Object[] arguments = {appProperties.getProperty("app.title")};
				setTitle(MessageFormat.format(messages.getString("vaultletsuite.mgr.user.not.logged.in.others"), arguments));
			}
		}
	}

	/**
	 * Central switch between logged-in and logged-out control states. On login it enables the
	 * session controls, sets filer access from canUseArchives and the key items from
	 * hasKeyPairSet, refreshes account status, and may show one promotional dialog. On logout it
	 * disables everything, force-closes every child frame and the help viewer, restores the full
	 * toolbar and title, and keeps login blocked while the wizard is open.
	 */
	public final void updateLoginState( boolean loggingIn ) {
		loginButton.setSelected( loggingIn );
		if ( loggingIn ) {
			tellAFriendItem.setEnabled( true );
			loginButton.setToolTipText( messages.getString("logout.button.tooltip") );
			loginButton.setText( messages.getString("logout.button.text") );
			valetButton.setEnabled( true );
			mailButton.setEnabled( true );
			// Without archive access, the filer stays disabled and both of its controls get an
			// explanatory tooltip. The logout branch restores the normal tooltip.
			if ( basicServices.canUseArchives() ) {
				filerButton.setEnabled( true );
				filerMenuItem.setEnabled( true );
			} else {
				filerButton.setEnabled( false );
				filerButton.setToolTipText( messages.getString("vaultletfiler.button.unavailable.due.to.roaming.without.removable.drives.tooltip") );
				filerMenuItem.setEnabled( false );
				filerMenuItem.setToolTipText( messages.getString("vaultletfiler.button.unavailable.due.to.roaming.without.removable.drives.tooltip") );
			}
			mailMenuItem.setEnabled( true );
			valetMenuItem.setEnabled( true );
			logoutMenuItem.setEnabled( true );
			loginMenuItem.setEnabled( false );
			embeddableDropBoxItem.setEnabled( true );
			popupDropBoxItem.setEnabled( true );
			communicationsItem.setEnabled( true );
			driveRoamingItem.setEnabled( true );
			accountWizardMenuItem.setEnabled( false );
			accountEditorMenuItem.setEnabled( true );
			changeAccountPassphraseItem.setEnabled( true );
			changeBothPassphrasesItem.setEnabled( true );
			viewKeyPairMenuItem.setEnabled( true );
			// Revoke and generate are mutually exclusive: an existing key pair allows only
			// revocation, and a missing one only generation.
			if ( basicServices.hasKeyPairSet() ) {
				revokeKeyPairMenuItem.setEnabled( true ); generateKeyPairMenuItem.setEnabled( false );
			} else {
				revokeKeyPairMenuItem.setEnabled( false ); generateKeyPairMenuItem.setEnabled( true );
			}
			preferencesMenu.setEnabled( true );
			setAccountState(false);
			// The grace-week dialog takes precedence. When it applies, the launch-count dialog
			// below is not considered and the launch counter is not incremented on this login.
			if (basicServices.isExternalIoOfEmailAllowed() && basicServices.isWithinGraceWeek()) {
				CustomConfirmationDialog dialog = new CustomConfirmationDialog(this, true);
				dialog.setSize( 450, 150 );
				dialog.setDefaultFocus( 0 );
				dialog.setFirstChoiceText(messages.getString("gracePeriodNagafierOption1"), messages.getString("gracePeriodNagafierOption1").charAt(0));
				dialog.setSecondChoiceText(messages.getString("gracePeriodNagafierOption2"), messages.getString("gracePeriodNagafierOption2").charAt(0));
				dialog.setThirdChoiceVisible(false);
				dialog.setTitle(messages.getString("dialogTitle005"));
				dialog.setPrompt( messages.getString("msg012") );
				dialog.setVisible(true,false);
				// Choice 0 opens Tell a Friend and disables its menu item until the next login
				// re-enables it. Any other choice, or a cancel, only closes the dialog.
				if (!dialog.wasCanceled()) {
					switch (dialog.getChoice()) {
					case 0 :
						displayTellAFriend(); tellAFriendItem.setEnabled(false); //TELL A FRIEND DISABLED HERE!
						break;
					default:
					}
				}
				dialog.dispose();
			} else {
				// For unpaid accounts, the stored launch count is incremented and saved on every
				// login, and the prompt appears when the new count is a multiple of the interval.
				// With interval 5, a stored 9 becomes 10, 10 % 5 == 0, so the dialog shows; the
				// next four logins skip it.
				if (basicServices.isExternalIoOfEmailAllowed() && !basicServices.isPaidSubscriber()) {
					int nagafierTargetInterval = basicServices.getNagafierInterval();
					int launchCount = basicServices.getLaunchCount();
					launchCount++;
					basicServices.storeStringPreference(210, 9, String.valueOf(launchCount));
					if (launchCount%nagafierTargetInterval==0) {
						CustomConfirmationDialog dialog = new CustomConfirmationDialog(this, true);
						dialog.setSize( 450, 150 );
						dialog.setDefaultFocus( 0 );
						dialog.setFirstChoiceText(messages.getString("subscriptionNagafierOption1"), messages.getString("subscriptionNagafierOption1").charAt(0));
						dialog.setSecondChoiceText(messages.getString("subscriptionNagafierOption3"), messages.getString("subscriptionNagafierOption3").charAt(0));
						dialog.setThirdChoiceVisible(false);
						dialog.setTitle(messages.getString("dialogTitle014"));
						dialog.setPrompt( messages.getString("msg029") );
						dialog.setVisible(true,false);
						if (!dialog.wasCanceled()) {
							switch (dialog.getChoice()) {
							case 0 :
								displayTellAFriend(); tellAFriendItem.setEnabled(false); //TELL A FRIEND DISABLED HERE!
								break;
							default:
							}
						}
						dialog.dispose();
					}
				}
			}
		} else {
			filerButton.setEnabled( false );
			filerButton.setSelected( false );
			filerButton.setToolTipText( messages.getString("vaultletfiler.button.tooltip") );
			filerMenuItem.setToolTipText( messages.getString("vaultletfiler.button.tooltip") );
			mailButton.setEnabled( false );
			mailButton.setSelected( false );
			valetButton.setEnabled( false );
			valetButton.setSelected( false );
			filerButton.setEnabled( false );
			filerButton.setSelected( false );
			mailMenuItem.setSelected( false );
			mailMenuItem.setEnabled( false );
			valetMenuItem.setSelected( false );
			valetMenuItem.setEnabled( false );
			filerMenuItem.setSelected( false );
			filerMenuItem.setEnabled( false );
			logoutMenuItem.setEnabled( false );
			loginMenuItem.setEnabled( true );
			embeddableDropBoxItem.setEnabled( false );
			popupDropBoxItem.setEnabled( false );
			driveRoamingItem.setEnabled( false );
			driveRoamingItem.setEnabled( false );
			accountWizardMenuItem.setEnabled( true );
			accountEditorMenuItem.setEnabled( false );
			changeAccountPassphraseItem.setEnabled( false );
			viewKeyPairMenuItem.setEnabled( false );
			revokeKeyPairMenuItem.setEnabled( false );
			generateKeyPairMenuItem.setEnabled( false );
			changePrivateKeyPassphraseItem.setEnabled( false );
			changeBothPassphrasesItem.setEnabled( false );
			preferencesMenu.setEnabled( false );
			tellAFriendItem.setEnabled( false );
			communicationsItem.setEnabled( false );
			// Frames are closed without prompts and any cancellation is swallowed, so the
			// references are always dropped and the next login builds new frames.
			if ( filerFrame != null ) { try { filerFrame.closeFrame(); } catch ( OperationCanceledException oce ) {} ; filerFrame = null; }
			if ( mailFrame != null ) { try { mailFrame.closeWithPrompt( false ); } catch( OperationCanceledException oce ) {} ; mailFrame = null; }
			if ( valetFrame != null ) { try { valetFrame.closeFrame(); } catch ( OperationCanceledException oce ) {} ; valetFrame = null; }
			if ( helpViewer != null ) { helpViewer.setVisible( false ); helpViewer = null; }
			displayToolbarFullSize( true );
			updateTitle( false );
			loginButton.setToolTipText( messages.getString("login.button.tooltip") );
			loginButton.setText(messages.getString("login.button.text"));
			// The wizard may still be open after a logout. Login stays disabled until
			// accountCreated or showOrientationHelp clears newAccountWizard.
			if (newAccountWizard != null) {
				loginButton.setEnabled(false);
				loginMenuItem.setEnabled(false);
				accountWizardMenuItem.setEnabled(false);
			}
			clearStatus();
		}
		loginButton.requestFocus();
	}

	/**
	 * When the maintenance clock is enabled, shows the next maintenance time: the service's
	 * millisecond value through java.util.Date.toString, plus the server time-zone name. Otherwise
	 * it shows a no-maintenance message. Both use the 48-pixel clock icon, at 600x200 and 450x150.
	 */
	public final void refreshMaintenanceDate(boolean manualRequest) {
		long microsecondsRemaining = basicServices.getMaintenanceStartMillis();
		if (debugEnabled) System.out.println("displayNextMaintenanceDate() called...");
		if ( basicServices.isMaintenanceClockEnabled() ) {
			Date maintenanceDate = new Date(microsecondsRemaining);
			String timeZoneName = basicServices.getServerTimeZone();
			Object[] maintenanceDateArguments = {maintenanceDate.toString(), timeZoneName};
			showMessageWithIcon(MessageFormat.format(messages.getString("next.maintenance.date.msg"),maintenanceDateArguments),messages.getString("next.maintenance.date.title"),0,false,600,200,"/com/lannotia/vaultletsuite/vsmgr/j2se/images/Clock48.png");
		} else {
			showMessageWithIcon(messages.getString("next.maintenance.date.none.scheduled.msg"),messages.getString("next.maintenance.date.title"),0,false,450,150,"/com/lannotia/vaultletsuite/vsmgr/j2se/images/Clock48.png");
		}
	}

	/**
	 * KeyGenCallerInterface callback. It forwards the new key pair data and private key to the
	 * service, then flips the menu from generation to revocation.
	 */
	public final void onKeyPairGenerated(KeyPairData keyPairData, RSAPrivateKeyIF generatedPrivateKey) {
		basicServices.onKeyPairGenerated(keyPairData, generatedPrivateKey);
		revokeKeyPairMenuItem.setEnabled(true); generateKeyPairMenuItem.setEnabled(false);
	}

	/**
	 * Runs the modal key generator and returns whether it finished generating. The generate item
	 * is disabled first. Afterwards, the security mode the user chose is written back to the
	 * service and menus, and the key items follow the result. An IOException becomes a warning and
	 * returns false; a cancellation returns false silently.
	 */
	public final boolean generateNewKeyPair() {
		if (debugEnabled) System.out.println("generateNewKeyPair() called...");
		generateKeyPairMenuItem.setEnabled( false );
		try {
			String iconUrl = "";
			// Only paying subscribers with archive access get a local key storage path; everyone
			// else passes an empty path.
			if ( basicServices.isPaidSubscriber() && basicServices.canUseArchives() ) {
				iconUrl = basicServices.getLocalVaultletSuiteKeysRoot2();
			}
			KeyGeneratorDialog keyGenDialog = new KeyGeneratorDialog( this, true, this, basicServices.getSecureRandom() );
			keyGenDialog.updateSecurityIcon( this, appProperties, true );
			keyGenDialog.setSize( 700, 420 );
			keyGenDialog.setSecurityMode( basicServices.prioritizesSecurity() );
			// In convenience mode, the dialog also shows its passphrase panel from the start.
			if ( !basicServices.prioritizesSecurity() ) {
				keyGenDialog.showPassphrasePanel();
			}
			Dimension screenSize = getScreenDimension();
			int left = screenSize.width/2 - keyGenDialog.getWidth()/2;
			int top = screenSize.height/2 - keyGenDialog.getHeight()/2;
			keyGenDialog.setTitle( messages.getString("keypair.generator.title") );
			keyGenDialog.setLocation( left, top );
			keyGenDialog.setServiceProxy( basicServices.getUserMgrProxy() );
			if (debugEnabled) System.out.println("isPayingForSomething() ["+ basicServices.isPaidSubscriber()+"]");
			keyGenDialog.setDismissable(basicServices.isPaidSubscriber());
			keyGenDialog.setStoragePath( iconUrl );
			keyGenDialog.setVisible( true );
			basicServices.setPrioritizesSecurity(keyGenDialog.isSecurityMode());
			updatePriorityMenuing( keyGenDialog.isSecurityMode() );
			boolean generated = keyGenDialog.isKeyGenerationDone();
			if ( generated ) {
				revokeKeyPairMenuItem.setEnabled( true );
				generateKeyPairMenuItem.setEnabled( false );
				viewKeyPairMenuItem.setEnabled( true );
			} else {
				revokeKeyPairMenuItem.setEnabled( false );
				generateKeyPairMenuItem.setEnabled( true );
				viewKeyPairMenuItem.setEnabled( false );
			}
			if (debugEnabled) System.out.println( "generateNewKeyPair() called... Done! generated = [" + generated + "]" );
			return generated;
		} catch ( IOException ioe ) {
			showWarning(
					messages.getString("unable.to.locate.local.keys.directory.msg")+
					ioe.getMessage(),
					messages.getString("unable.to.locate.local.keys.directory.title"),
					false );
			return false;
		} catch ( OperationCanceledException oce ) {
			return false;
		}
	}

	/**
	 * Revokes the key pair and immediately generates a replacement. If any child frame exists, the
	 * user must confirm first and all frames are closed with prompts; declining, or cancelling a
	 * close, aborts. The account and application menus are disabled for the duration and
	 * re-enabled in finally. The finally block also sets the key items from whether revocation and
	 * regeneration succeeded.
	 */
	public final void revokeKeyPairIfConfirmed() {
		if (debugEnabled) System.out.println("doConditionalKeyRevocation() called...");
		boolean keyRevoked = false;
		boolean keyGenComplete = false;
		try {
			if ( hasAnyFrameOpen() ) {
				if ( !confirmWithDefault( ResourceBundle.getBundle( "VSGuiUtilsBundle" ).getString( "key.revocation.will.require.reinit.of.vs.apps.msg" ), ResourceBundle.getBundle( "VSGuiUtilsBundle" ).getString( "key.revocation.will.require.reinit.of.vs.apps.title" ), 1, false ) ) return;
				else { try { closeFrames( true ); } catch ( OperationCanceledException oce ) { return; } }
			}
			KeyPairRevocationWizardDialog wizard = new KeyPairRevocationWizardDialog( this, true );
			wizard.setTitle( messages.getString("keypair.revocation.confirmation.title") );
			wizard.setSize( 500, 240 );
			wizard.updateSecurityIcon( this, appProperties, true );
			Dimension screenSize = getScreenDimension();
			int left = screenSize.width/2 - wizard.getWidth()/2;
			int top = screenSize.height/2 - wizard.getHeight()/2;
			wizard.setLocation( left, top );
			wizard.setVisible( true );
			if ( !wizard.wasCanceled() ) {
				accountMenu.setEnabled( false );
				appMenu.setEnabled( false );
				// Reason and hint are UTF-8 encoded, then Base64 encoded, and passed as the two
				// revokeKeyPair arguments. For example, a reason of lost becomes bytes 6C 6F 73 74
				// and Base64 bG9zdA==.
				String passwordAnswer = new String( Base64.encode( wizard.getReason().getBytes( "UTF8" )),"UTF8");
				String challengeQuestion = new String( Base64.encode( wizard.getHint().getBytes( "UTF8" )),"UTF8");
				basicServices.revokeKeyPair(passwordAnswer,challengeQuestion);
				keyRevoked = true;
				keyGenComplete = generateNewKeyPair();
			}
		} catch (IOException ioe) {
			showWarning(messages.getString("msg020")+ioe.getMessage(),messages.getString("dialogTitle004"),false);
		} catch (SoapException soape) {
			showWarning(messages.getString("msg020")+soape.getMessage(),messages.getString("dialogTitle004"),false);
		} finally {
			if (debugEnabled) System.out.println("doConditionalKeyRevocation() called... Done! generated [" + keyGenComplete + "], revoked [" + keyRevoked + "]");
			// Revoked and regenerated leaves a usable key, so revoke and view are enabled. Revoked
			// without a new key allows only generation. Nothing revoked restores the normal state
			// of an existing key.
			if ((keyRevoked) && (keyGenComplete)) {
				revokeKeyPairMenuItem.setEnabled(true); generateKeyPairMenuItem.setEnabled(false); viewKeyPairMenuItem.setEnabled(true);
			} else if ((keyRevoked) && (!keyGenComplete)) {
				revokeKeyPairMenuItem.setEnabled(false); generateKeyPairMenuItem.setEnabled(true); viewKeyPairMenuItem.setEnabled(false);
			} else if ((!keyRevoked) && (!keyGenComplete)) {
				revokeKeyPairMenuItem.setEnabled(true); generateKeyPairMenuItem.setEnabled(false); viewKeyPairMenuItem.setEnabled(true);
			}
			accountMenu.setEnabled(true); appMenu.setEnabled(true);
		}
	}

	/**
	 * Called once authentication is decided. It updates the control state. For a successful login
	 * it then restores the manager's saved position, decides whether to auto-start a frame,
	 * applies the stored toolbar size, selects the matching startup item and shows the
	 * subscription status.
	 */
	public final void afterAuthentication(boolean authenticated, boolean startVaultlets) {
		if (debugEnabled) System.out.println("doPostAuthenticationInitialization() called...");
		updateLoginState(authenticated);
		if (authenticated) {
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			int left = 0;
			int top = 0;
			left = basicServices.getIntAttribute(932, left);
			top = basicServices.getIntAttribute(931, top);
			// The manager's bounds check allows 350 extra pixels to the right, unlike the 8 used
			// for child frames. On 1920x1080, a saved left of 1700 with width 500 ends at 2200,
			// within -8 + 2270 = 2262, so it is kept.
			Rectangle screenBounds = new Rectangle(-8, -8, screenSize.width + 350, screenSize.height + 8 * 2);
			Rectangle frameBounds = new Rectangle(left, top, getWidth(), getHeight());
			if (!screenBounds.contains(frameBounds)) {
				left = 0;
				top = 0;
			}
			setLocation(left, top);
			String startMode;
			// With startVaultlets false, the none marker is used. Otherwise the stored mode
			// defaults to the mail directory name, so a user with no stored preference gets the
			// mail frame.
			if (startVaultlets) {
				startMode = basicServices.getStringAttribute(901, VaultletSuiteVars.mailAppDir);
			} else {
				startMode = VaultletSuiteVars.noneMarker;
			}
			startupComplete = false;
			boolean continueWithAutoStartThisTime = true;
			// When payment is available and attribute 424 is still false, auto-start and the
			// stored toolbar size are skipped for this login if the user is in the grace week, or
			// a sale applies to a basic or non-gold paid subscriber. The attribute is then stored
			// as true, and the action button is updated with the value read before.
			if ( basicServices.isPaymentAvailable() ) {
				boolean paymentDatesDisplayedThisSession1 = basicServices.getBooleanAttribute( 424, false );
				if ( ( basicServices.isWithinGraceWeek() || ( ( basicServices.isSaleRunning() && basicServices.isBasicSubscriber() ) || ( basicServices.isSaleRunning() && ( basicServices.isPaidSubscriber() && !basicServices.isGoldSubscriber() ) ) ) ) && ( !paymentDatesDisplayedThisSession1 ) ) continueWithAutoStartThisTime = false;
				updateActionButton( basicServices, paymentDatesDisplayedThisSession1, true );
				basicServices.storeBooleanPreference( 424, 8, true );
			}

			if (continueWithAutoStartThisTime) displayToolbarFullSize(basicServices.getBooleanAttribute(904, true));

			if (debugEnabled) System.out.println("continueWithAutoStartThisTime [" + continueWithAutoStartThisTime + "]");

			// The mode comparison ignores case. The filer is auto-started only with archive
			// access. Every other value, including the none marker, selects startNoneItem.
			if (continueWithAutoStartThisTime && ((startMode.equalsIgnoreCase(VaultletSuiteVars.mailAppDir)))) { // auto-start mail
				startMailItem.setSelected( true );
				mailButton.setSelected( true );
				toggleVaultletMail();
			} else if (continueWithAutoStartThisTime && ((startMode.equalsIgnoreCase(VaultletSuiteVars.valetAppDir)))) { // auto-start passwordValet
				startValetItem.setSelected( true );
				valetButton.setSelected( true );
				togglePasswordValet();
			} else if (continueWithAutoStartThisTime && ((startMode.equalsIgnoreCase(VaultletSuiteVars.filerAppDir))) && basicServices.canUseArchives()) { // auto-start filer
				startFilerItem.setSelected( true );
				filerButton.setSelected( true );
				toggleVaultletFiler( true );
			} else {
				startNoneItem.setSelected( true );
			}
			inlineTipsItem.setSelected(basicServices.isDisplayInlineTips());
			startupComplete = true;
			setStatus(basicServices.getSubscriptionExpirationText());
			showPromptPanel(false);
		} else {
			clearStatus();
		}
	}

	/**
	 * Disabling also forces the convenience item selected, so a disabled menu never shows security
	 * as the chosen priority.
	 */
	public final void setPriorityMenuEnabled(boolean enabled) {
		if (enabled) {
			convenienceItem.setEnabled(true);
			securityPriorityItem.setEnabled(true);
		} else {
			convenienceItem.setEnabled(false);
			convenienceItem.setSelected(true);
			securityPriorityItem.setEnabled(false);
		}
	}

	/**
	 * Security mode shows the separate account and private-key passphrase items and hides the
	 * combined one; convenience mode does the reverse. It only changes menus; the service flag is
	 * set by the callers.
	 */
	public final void updatePriorityMenuing(boolean prioritizesSecurity) {
		if (debugEnabled) System.out.println("updateSecurityVsConvenienceMenuing() called prioritizeSecurity [" + prioritizesSecurity + "]");
		if (prioritizesSecurity) {
			securityPriorityItem.setSelected(true);
			changeAccountPassphraseItem.setVisible(true);
			changePrivateKeyPassphraseItem.setVisible(true);
			changeBothPassphrasesItem.setVisible(false);
		} else {
			convenienceItem.setSelected(true);
			changeAccountPassphraseItem.setVisible(false);
			changePrivateKeyPassphraseItem.setVisible(false);
			changeBothPassphrasesItem.setVisible(true);
		}
	}

	public void windowGainedFocus(WindowEvent e) {
	}

	public void windowLostFocus(WindowEvent e) {
	}

	/**
	 * Builds a long and a short HTML text from about.msg.1 to about.msg.5. The short text omits
	 * about.msg.3 for English or Spanish. Other languages get only the short text in a plain
	 * message box. English or Spanish get the AboutDialog, compact at 800x320 and expandable to
	 * 800x670 with the long text.
	 */
	public final void showAboutDialog() {
		Object[] arguments = {appProperties.getProperty("app.title"), appProperties.getProperty("app.version"), "20100927 @ 1549"};
		StringBuffer aboutBuffer = new StringBuffer("<html><blockquote><div align='center'><font size='+1'>");
		aboutBuffer.append(messages.getString("about.msg.1"));
		aboutBuffer.append("</font><div align='" + ((BasicServicesMgr.isRightToLeftLanguage()) ? "right" : "left") + "'>");
		aboutBuffer.append(messages.getString("about.msg.2"));
		aboutBuffer.append(messages.getString("about.msg.3"));
		aboutBuffer.append("</div><div align='center'><font size='-2'>");
		aboutBuffer.append(messages.getString("about.msg.4"));
		aboutBuffer.append(MessageFormat.format(messages.getString("about.msg.5"), arguments));
		String STARTUP_MODE_TOKEN = appProperties.getProperty("startup.mode", "N/A");
		if (debugEnabled) System.out.println("STARTUP_MODE_TOKEN [" + STARTUP_MODE_TOKEN + "]");
		// about.msg.6 with the installation version is appended only for startup modes UnL and
		// manual. main sets manual for a start without arguments and webstart for one argument.
		if (STARTUP_MODE_TOKEN.equals("UnL") || STARTUP_MODE_TOKEN.equals("manual")) {
			Object[] params = {appProperties.getProperty("installation.version", "[N/A]")};
			aboutBuffer.append(MessageFormat.format(messages.getString("about.msg.6"), params));
		}
		aboutBuffer.append("</font></div>");
		aboutBuffer.append("</blockquote></html>");
		StringBuffer aboutShortText = new StringBuffer("<html><blockquote><div align='center'><font size='+1'>");
		aboutShortText.append(messages.getString("about.msg.1"));
		aboutShortText.append("</font><div align='" + ((BasicServicesMgr.isRightToLeftLanguage()) ? "right" : "left") + "'>");
		aboutShortText.append(messages.getString("about.msg.2"));
		if (!BasicServicesMgr.isEnglishOrSpanish() && !BasicServicesMgr.isEnglish()) aboutShortText.append(messages.getString("about.msg.3"));
		aboutShortText.append("</div><div align='center'><font size='-2'>");
		aboutShortText.append(messages.getString("about.msg.4"));
		aboutShortText.append(MessageFormat.format(messages.getString("about.msg.5"), arguments));
		STARTUP_MODE_TOKEN = appProperties.getProperty("startup.mode", "N/A");
		if (debugEnabled) System.out.println("STARTUP_MODE_TOKEN [" + STARTUP_MODE_TOKEN + "]");
		if (STARTUP_MODE_TOKEN.equals("UnL") || STARTUP_MODE_TOKEN.equals("manual")) {
			Object[] params = {appProperties.getProperty("installation.version", "[N/A]")};
			aboutShortText.append(MessageFormat.format(messages.getString("about.msg.6"), params));
		}
		aboutShortText.append("</font></div>");
		aboutShortText.append("</blockquote></html>");
		if (!BasicServicesMgr.isEnglishOrSpanish() && !BasicServicesMgr.isEnglish()) {
			showMessage(aboutShortText.toString(), messages.getString("about.title"), false);
		} else {
			AboutDialog about = new AboutDialog(this, true);
			about.setTitle(messages.getString("about.title"));
			about.setCompactSize(800, 320);
			about.setFullSize(800, 670);
			about.setMoreText(aboutBuffer.toString());
			about.setLessText(aboutShortText.toString());
			about.showLess();
			about.setVisible(true);
		}
	}

	/**
	 * Changes the account and private-key passphrases together. The private key is obtained with
	 * the current passphrase, re-encrypted under the new one, and sent with the new passphrase in
	 * one updatePrivateKeyAndPassphrase call. The service's stored password is replaced only after
	 * that call returns. The new-passphrase array is zeroed in finally, and the dialog's copies
	 * are cleared after disposal, also on cancel.
	 */
	public final void changeBothPassphrases() {
		if (debugEnabled) System.out.println("changeBothPassphrases() called...");
		PassphraseChangeDialog changePassphraseDialog = new PassphraseChangeDialog(this, true);
		changePassphraseDialog.setTitle(messages.getString("change.both.passphrases.title"));
		changePassphraseDialog.setSize(460, 280);
		changePassphraseDialog.updateSecurityIcon(this, appProperties, true);
		// The strength thresholds come from the security or the convenience set, matching the
		// current priority; the other two passphrase methods use the same block.
		if (basicServices.prioritizesSecurity()) {
			changePassphraseDialog.setMinLength(basicServices.getSecurityMinPassphraseLength());
			changePassphraseDialog.setShortLength(basicServices.getSecurityGoodPassphraseLength());
			changePassphraseDialog.setGoodLength(basicServices.getSecurityBetterPassphraseLength());
			changePassphraseDialog.setBestLength(basicServices.getSecurityBestPassphraseLength());
		} else {
			changePassphraseDialog.setMinLength(basicServices.getConvenienceMinPassphraseLength());
			changePassphraseDialog.setShortLength(basicServices.getConvenienceGoodPassphraseLength());
			changePassphraseDialog.setGoodLength(basicServices.getConvenienceBetterPassphraseLength());
			changePassphraseDialog.setBestLength(basicServices.getConvenienceBestPassphraseLength());
		}
		Dimension screenSize = getScreenDimension();
		int left = screenSize.width / 2 - changePassphraseDialog.getWidth() / 2;
		int top = screenSize.height / 2 - changePassphraseDialog.getHeight() / 2;
		changePassphraseDialog.setLocation(left, top);
		changePassphraseDialog.setVisible(true);
		if (!changePassphraseDialog.wasCanceled()) {
			RSAPrivateKeyIF secretKey = null;
			byte[] newPassphrase = new byte[0];
			try {
				secretKey = basicServices.getPrivateKeyWithPassphrase();
				newPassphrase = changePassphraseDialog.getPassphraseBytes();
				secretKey.setPassphrase(newPassphrase);
				secretKey.encryptPrivateKey();
				showWaitCursor();
				basicServices.getUserMgrProxy().updatePrivateKeyAndPassphrase(secretKey, newPassphrase);
				showDefaultCursor();
				basicServices.setPassword(newPassphrase);
				showMessage(messages.getString("change.both.passphrases.success.msg"), messages.getString("change.both.passphrases.success.title"), false);
			} catch (Exception ex) {
				if (debugEnabled) ex.printStackTrace();
				showDefaultCursor();
				showWarning(messages.getString("change.both.passphrases.failure.msg") + ex.getMessage(), messages.getString("change.both.passphrases.failure.title"), false);
			} finally {
				ArrayWiper.zeroArray(newPassphrase);
			}
		}
		changePassphraseDialog.dispose();
		changePassphraseDialog.clearPassphrases();
	}

	/**
	 * Re-encrypts the private key under a new passphrase. In security mode, the encrypted key is
	 * written to the local key file built from the keys root, account and key id. In convenience
	 * mode it is uploaded instead. A failure prints in debug mode, restores the cursor and shows a
	 * warning.
	 */
	public final void changePrivateKeyPassphrase() {
		if (debugEnabled) System.out.println("changePrivateKeyPassphrase() called...");
		PassphraseChangeDialog changePassphraseDialog = new PassphraseChangeDialog(this, true);
		changePassphraseDialog.setTitle(messages.getString("change.private.key.passphrase.title"));
		changePassphraseDialog.setSize(460, 280);
		changePassphraseDialog.updateSecurityIcon(this, appProperties, true);
		if (basicServices.prioritizesSecurity()) {
			changePassphraseDialog.setMinLength(basicServices.getSecurityMinPassphraseLength());
			changePassphraseDialog.setShortLength(basicServices.getSecurityGoodPassphraseLength());
			changePassphraseDialog.setGoodLength(basicServices.getSecurityBetterPassphraseLength());
			changePassphraseDialog.setBestLength(basicServices.getSecurityBestPassphraseLength());
		} else {
			changePassphraseDialog.setMinLength(basicServices.getConvenienceMinPassphraseLength());
			changePassphraseDialog.setShortLength(basicServices.getConvenienceGoodPassphraseLength());
			changePassphraseDialog.setGoodLength(basicServices.getConvenienceBetterPassphraseLength());
			changePassphraseDialog.setBestLength(basicServices.getConvenienceBestPassphraseLength());
		}
		Dimension screenSize = getScreenDimension();
		int left = screenSize.width / 2 - changePassphraseDialog.getWidth() / 2;
		int top = screenSize.height / 2 - changePassphraseDialog.getHeight() / 2;
		changePassphraseDialog.setLocation(left, top);
		changePassphraseDialog.setVisible(true);
		if (!changePassphraseDialog.wasCanceled()) {
			RSAPrivateKeyIF secretKey = null;
			try {
				secretKey = basicServices.getPrivateKeyWithPassphrase();
				secretKey.setPassphrase(changePassphraseDialog.getPassphraseBytes());
				secretKey.encryptPrivateKey();
				if (basicServices.prioritizesSecurity()) {
					File privateKeyFile = new File(VaultletSuiteUtils.buildKeyFilePath(basicServices.getLocalVaultletSuiteKeysRoot2(), basicServices.getUserAccount(), secretKey.getId()));
					IOUtil.writeBytesToFile(privateKeyFile, secretKey.getEncryptedPrivateKey(), true);
				} else {
					showWaitCursor();
					basicServices.getUserMgrProxy().updatePrivateKey(secretKey);
					showDefaultCursor();
				}
			} catch (Exception ex) {
				if (debugEnabled) ex.printStackTrace();
				showDefaultCursor();
				showWarning(messages.getString("change.private.key.passphrase.failure.msg") + ex.getMessage(), messages.getString("change.private.key.passphrase.failure.title"), false);
			}
		}
		changePassphraseDialog.dispose();
		changePassphraseDialog.clearPassphrases();
	}

	/**
	 * Changes only the account passphrase on the server, with fixed placeholder strings for the
	 * challenge question and answer. Returns true only when the server call returned without an
	 * exception; the local password is updated right after that call.
	 */
	final boolean changeAccountPassphrase() {
		if (debugEnabled) System.out.println("changeAccountPassphrase() called...");
		boolean passphraseChanged = false;
		PassphraseChangeDialog changePassphraseDialog = new PassphraseChangeDialog(this, true);
		changePassphraseDialog.setTitle(messages.getString("change.account.passphrase.title"));
		changePassphraseDialog.setSize(460, 280);
		changePassphraseDialog.updateSecurityIcon(this, appProperties, true);
		if (basicServices.prioritizesSecurity()) {
			changePassphraseDialog.setMinLength(basicServices.getSecurityMinPassphraseLength());
			changePassphraseDialog.setShortLength(basicServices.getSecurityGoodPassphraseLength());
			changePassphraseDialog.setGoodLength(basicServices.getSecurityBetterPassphraseLength());
			changePassphraseDialog.setBestLength(basicServices.getSecurityBestPassphraseLength());
		} else {
			changePassphraseDialog.setMinLength(basicServices.getConvenienceMinPassphraseLength());
			changePassphraseDialog.setShortLength(basicServices.getConvenienceGoodPassphraseLength());
			changePassphraseDialog.setGoodLength(basicServices.getConvenienceBetterPassphraseLength());
			changePassphraseDialog.setBestLength(basicServices.getConvenienceBestPassphraseLength());
		}
		Dimension screenSize = getScreenDimension();
		int left = screenSize.width / 2 - changePassphraseDialog.getWidth() / 2;
		int top = screenSize.height / 2 - changePassphraseDialog.getHeight() / 2;
		changePassphraseDialog.setLocation(left, top);
		changePassphraseDialog.setVisible(true);
		if (!changePassphraseDialog.wasCanceled()) {
			byte[] newPassphrase = new byte[0];
			try {
				showWaitCursor();
				newPassphrase = changePassphraseDialog.getPassphraseBytes();
				basicServices.getUserMgrProxy().changePassphrase(newPassphrase, "no challenge question", "no challenge answer");
				passphraseChanged = true;
				basicServices.setPassword(newPassphrase);
				showDefaultCursor();
			} catch (Exception ex) {
				showDefaultCursor();
				showWarning(messages.getString("change.account.passphrase.failure.msg") + ex.getMessage(), messages.getString("change.account.passphrase.failure.title"), false);
			} finally {
				ArrayWiper.zeroArray(newPassphrase);
			}
		}
		changePassphraseDialog.dispose();
		changePassphraseDialog.clearPassphrases();
		return passphraseChanged;
	}

	@Override
	public final void onStatusBarAction() {
		showAccountPaymentDialog(this, basicServices, true);
	}

	/**
	 * Refreshes the status text and, when payment is available, the action button from attribute
	 * 424. Then it forwards the refreshed flag to each existing child frame, hidden or not.
	 */
	@Override
	public final void setAccountState(boolean refreshed) {
		setStatus(basicServices.getSubscriptionExpirationText());
		if (basicServices.isPaymentAvailable()) {
			boolean showExpirationWarnings = basicServices.getBooleanAttribute(424, false);
			updateActionButton(basicServices, showExpirationWarnings, refreshed);
		}
		if (mailFrame != null) mailFrame.setAccountState(refreshed);
		if (filerFrame != null) filerFrame.setAccountState(refreshed);
		if (valetFrame != null) valetFrame.setAccountState(refreshed);
	}

	public final void enablePrivateKeyPassphraseChange(boolean enabled) {
		changePrivateKeyPassphraseItem.setEnabled(enabled);
	}

	/**
	 * Switches between security priority, which keeps a local private-key copy, and convenience,
	 * which moves the key to the server. Security needs archive access; without it, the user is
	 * warned and convenience is reselected. When confirmation is requested, declining reverts the
	 * menus. The service flag changes only after the key move succeeds; a failure reverts the
	 * menus and warns, except for a cancellation.
	 */
	public final void restructurePriorities(boolean makingSecurityPriority, boolean confirmationsRequested) {
		if ( makingSecurityPriority && !basicServices.canUseArchives() ) {
			showWarning(
					messages.getString("unable.to.change.security.priorities.due.to.roaming.without.removable.drives.msg"),
					messages.getString("unable.to.change.security.priorities.due.to.roaming.without.removable.drives.title"),
					false );
			convenienceItem.setSelected( true ); return;
		} else {
			if (debugEnabled) System.out.println("restructurePriorities() called, prioritizeSecurity = [" + makingSecurityPriority + "]");
			StringBuffer prioritiesWarningMsg = new StringBuffer( 512 );
			if ( makingSecurityPriority ) {
				prioritiesWarningMsg.append(
						VaultletSuiteUtils.buildLocalizedText(
								"change.priority.confirmation.count",
								"change.priority.confirmation.msg.",
								messages,
								BasicServicesMgr.getHtmlParagraphOpen(),
								1 )
				);
			} else {
				prioritiesWarningMsg.append(
						VaultletSuiteUtils.buildLocalizedText(
								"change.priority.confirmation.count",
								"change.priority.confirmation.msg.",
								messages,
								BasicServicesMgr.getHtmlParagraphOpen(),
								5 )
				);
			}
			if (debugEnabled) System.out.println("prioritiesWarningMsg [" + prioritiesWarningMsg.toString() + "]");
			// The ninth message is inserted just before the closing paragraph and html tags of the
			// built text, so it becomes part of its last paragraph.
			int insertAt = prioritiesWarningMsg.indexOf( "</p></html>" );
			prioritiesWarningMsg.insert( insertAt, messages.getString("change.priority.confirmation.msg.9") );
			boolean changeConfirmed = false;
			// The confirmation dialog is 450 wide and 128 + 23 = 151 high.
			if ( confirmationsRequested ) changeConfirmed = confirmSized( prioritiesWarningMsg.toString(), messages.getString( "change.priority.confirmation.title" ), 0, false, 450, 128 + 23 );
			if ( confirmationsRequested && !changeConfirmed ) {
				if ( debugEnabled ) System.out.println( "Not changing security preferences, staying put" );
				updatePriorityMenuing( !makingSecurityPriority );
				return;
			}
			try {
				if ( makingSecurityPriority ) {
					basicServices.saveLocalPrivateKeyCopy();
				} else {
					basicServices.migratePrivateKeyToServer();
				}
				updatePriorityMenuing( makingSecurityPriority );
				basicServices.setPrioritizesSecurity( makingSecurityPriority );
			} catch ( Exception ex ) {
				if (!(ex instanceof OperationCanceledException)) {
					showWarning(messages.getString("change.priority.failure.msg")+ex.getMessage(),messages.getString("change.priority.failure.title"),false);
				}
				updatePriorityMenuing(!makingSecurityPriority);
			}
		}
	}

	/**
	 * Authenticated users get the in-app form at the preferred size, centred and then shifted 40
	 * pixels right and down. Everyone else is sent to the contact URL in the browser, or to the
	 * viewer if the browser fails. The user-manager proxy must be non-null, since it is queried
	 * first.
	 */
	public final void displayContactUs() {
		if (debugEnabled) System.out.println("displayContactUs() called...");
		if ( basicServices.getUserMgrProxy().isUserAuthenticated() ) {
			ContactUsDialog contactUsDialog = new ContactUsDialog( this, true );
			contactUsDialog.setTitle(messages.getString("contact.us.form.title"));
			contactUsDialog.setSize( VaultletSuiteMgr.preferredWidth, VaultletSuiteMgr.preferredHeight );
			contactUsDialog.updateSecurityIcon( this, appProperties, false );
			contactUsDialog.setDebug(debugEnabled);
			Dimension screenSize = getScreenDimension();
			int left = screenSize.width/2 - contactUsDialog.getWidth()/2 + 40;
			int top = screenSize.height/2 - contactUsDialog.getHeight()/2 + 40;
			contactUsDialog.setLocation( left, top );
			contactUsDialog.setVisible( true );
		} else {
			try {
				BareBonesBrowserLaunch.openURL(basicServices.getContactUsUrl());
			} catch (BrowserLaunchException bexception) {
				setLockIcon(basicServices.getContactUsUrl());
			}
		}
	}

	/**
	 * Switches between the full layout (menu bar, bottom panel, labelled buttons) and the compact
	 * one (icon buttons only, zoom first). Each branch runs only on a real change of
	 * toolbarFullSize; a repeated request just logs. The title is updated in every case, because
	 * updateTitle uses a shorter title for the compact layout.
	 */
	final void displayToolbarFullSize(boolean fullSizeToolbarRequested) {
		if (debugEnabled) System.out.println("displayToolbarFullSize( fullSizeToolbarRequested ) [" + fullSizeToolbarRequested + "]");
		if ((fullSizeToolbarRequested) && (!toolbarFullSize)) {
			menuBar.setVisible(true);
			bottomPanel.setVisible( true );
			if (basicServices.isUserAuthenticated()) {
				loginButton.setText(messages.getString("logout.button.text"));
				loginButton.setToolTipText(messages.getString("logout.button.tooltip"));
			} else {
				loginButton.setText(messages.getString("login.button.text"));
				loginButton.setToolTipText(messages.getString("login.button.tooltip"));
			}
			valetButton.setText(messages.getString("passwordvalet.button.text"));
			filerButton.setText(messages.getString("vaultletfiler.button.text"));
			mailButton.setText(messages.getString("vaultletmail.button.text"));
			// Removing zoom leaves the other four buttons in the order compact mode re-added them:
			// login, mail, valet, filer.
			toolbarPanel.remove( zoomButton );
			pack();
			if ( getWidth() < minWidth ) setSize( minWidth, getHeight() );
			toolbarFullSize = fullSizeToolbarRequested;
		} else if ( !fullSizeToolbarRequested && toolbarFullSize ) {
			getWidth();
			getHeight();
			menuBar.setVisible( false );
			bottomPanel.setVisible( false );
			loginButton.setText( "" );
			valetButton.setText( "" );
			filerButton.setText( "" );
			mailButton.setText( "" );
			// The four buttons are removed and re-added after the zoom button so that zoom takes
			// the first grid cell.
			toolbarPanel.remove( loginButton );
			toolbarPanel.remove( valetButton );
			toolbarPanel.remove( filerButton );
			toolbarPanel.remove( mailButton );
			toolbarPanel.add( zoomButton );
			toolbarPanel.add( loginButton );
			toolbarPanel.add( mailButton );
			toolbarPanel.add( valetButton );
			toolbarPanel.add( filerButton );
			zoomButton.requestFocus();
			pack();
			toolbarFullSize = fullSizeToolbarRequested;
		} else {
			if (debugEnabled) System.out.println("else case in displayToolbarFullSize(), fullSizeToolbarRequested [" + fullSizeToolbarRequested + "] toolbarIsCurrentlyDisplayedFullSize [" + toolbarFullSize + "]");
		}
		updateTitle(basicServices.isUserAuthenticated());
	}

	/**
	 * Callback for a finished wizard. It re-enables login, forgets the wizard and logs the new
	 * account in directly; the wizard item stays disabled because a session is starting.
	 */
	public final void accountCreated(String account, String password, long userId) {
		accountWizardMenuItem.setEnabled(false);
		loginMenuItem.setEnabled(true);
		loginButton.setEnabled(true);
		newAccountWizard = null;
		doAutomagicLogin(account, password, userId);
	}

	/**
	 * Re-enables the login and wizard controls, drops the wizard reference and calls the service's
	 * doLogoff2; it opens no help itself.
	 */
	public final void showOrientationHelp() {
		accountWizardMenuItem.setEnabled(true);
		loginMenuItem.setEnabled(true);
		loginButton.setEnabled(true);
		newAccountWizard = null;
		basicServices.doLogoff2();
	}

	/**
	 * Program entry. It picks the native look and feel on Windows XP, Vista or 7 with Java 1.6 or
	 * later and on OS X, and the cross-platform one elsewhere. With no arguments, the startup
	 * properties come from the server named in configuration-editor.properties; with one argument,
	 * from that URL. Any other argument count, or any failure, shows a warning in a fresh window
	 * and exits with -1.
	 */
	public static void main( String[] args ) {
		try {
			Properties properties = new Properties();
			if (BasicServicesMgr.isDebugMode()) System.out.println("VSMgr main( args.length ) [" + args.length + "]" );
			try {
				if ((OSUtils.isEqualToOrGreaterThanVersion(1.6f) && (OSUtils.isWindowsVista() || OSUtils.isWindowsXP() || OSUtils.isWindows7())) || OSUtils.isOSX()) {
					String nativeLookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
					if (BasicServicesMgr.isDebugMode()) {
						System.out.println("Loading nativeLookAndFeelClassName() [" + nativeLookAndFeelClassName + "]...");
					}
					UIManager.setLookAndFeel(nativeLookAndFeelClassName);
					if (BasicServicesMgr.isDebugMode()) {
						System.out.println("Loading nativeLookAndFeelClassName() [" + nativeLookAndFeelClassName + "]... Done!");
					}
				} else {
					String crossPlatformLookAndFeelClassName = UIManager.getCrossPlatformLookAndFeelClassName();
					if (BasicServicesMgr.isDebugMode())
						System.out.println("Loading crossPlatformLookAndFeelClassName() [" + crossPlatformLookAndFeelClassName + "]...");
					UIManager.setLookAndFeel(crossPlatformLookAndFeelClassName);
					if (BasicServicesMgr.isDebugMode()) {
						System.out.println("Loading crossPlatformLookAndFeelClassName() [" + crossPlatformLookAndFeelClassName + "]... Done!");
					}
				}
			} catch (Exception e) {
				if (BasicServicesMgr.isDebugMode()) {
					System.err.println("Unable to load appropriate platform LnF in main( ... )");
					e.printStackTrace();
				}
			}
			int width;
			if (args.length == 0) {
				if (BasicServicesMgr.isDebugMode()) System.out.println("Starting VSMgr from w/in bin directory w/ ZERO args...");
				// This instance only supplies a class loader for the classpath resources and a
				// target for the proxy warning; it is never shown.
				VaultletSuiteMgr mgr = new VaultletSuiteMgr(new Properties(), (byte) 0);
				if (BasicServicesMgr.isDebugMode()) System.out.println("Loading configurationEditorProperties from classpath...");
				Properties configurationEditorProperties = new Properties();
				try {
					configurationEditorProperties.load(mgr.getClass().getClassLoader().getResourceAsStream("configuration-editor.properties"));
				} catch (Exception e) {
					System.out.println("Unable to load configurationEditorProperties from classpath for the following reason: [" + e.getMessage() + "]");
				}
				if (BasicServicesMgr.isDebugMode()) {
					System.out.println("Loading configurationEditorProperties from classpath... Done!");
					System.out.println("configurationEditorProperties.size(): " + configurationEditorProperties.size());
				}
				String vs2goProxyServerName = configurationEditorProperties.getProperty("vs2go.server.name", "production.server.example");
				String useSystemProxySettings = configurationEditorProperties.getProperty("use.system.proxy.settings", "false");
				try {
					System.out.println("Setting java.net.useSystemProxies=[" + useSystemProxySettings + "]...");
					// Switches system proxy use for the whole JVM from the configuration value;
					// verifyProxySettings later checks this same property.
					System.setProperty("java.net.useSystemProxies", useSystemProxySettings);
					System.out.println("Setting java.net.useSystemProxies=[" + useSystemProxySettings + "]... Done!");
				} catch (SecurityException se) {
					mgr.showMessage("We're currently unable to set proxy settings for the following reason: " + se.getMessage(), "Unable to Configure Proxy", false);
					System.out.println("Exception setting java.net.useSystemProxies=[" + useSystemProxySettings + "]: " + se.getMessage());
				}
				// The server name is inserted into a fixed HTTPS path pattern with MessageFormat,
				// and the properties file is fetched from there.
				String vs2goProxyServerUrl = MessageFormat.format((new String("https://{0}/vs2go/vs.properties")), vs2goProxyServerName);
				if (BasicServicesMgr.isDebugMode()) System.out.println("Getting server startup properties from [" + vs2goProxyServerUrl + "]...");
				properties = (new HTTPGetter()).getPropertiesFile(vs2goProxyServerUrl);
				if (BasicServicesMgr.isDebugMode()) System.out.println("Getting server startup properties from [" + vs2goProxyServerUrl + "]... Done!");
				// Marks this launch path; showAboutDialog appends the installation version for it.
				properties.setProperty("startup.mode", "manual");
				try {
					if (BasicServicesMgr.isDebugMode()) System.out.println("Loading localVsUpdaterProperties from classpath...");
					Properties localVsUpdaterProperties = new Properties();
					localVsUpdaterProperties.load(mgr.getClass().getClassLoader().getResourceAsStream("vs-updater.properties"));
					if (BasicServicesMgr.isDebugMode()) {
						System.out.println("Loading localVsUpdaterProperties from classpath... Done!");
						System.out.println("localVsUpdaterProperties.size(): " + localVsUpdaterProperties.size());
					}
					// The four parts are joined by dots, and each missing part defaults to 0. With
					// only the first two set to x and y, the result is x.y.0.0.
					String currentPatchLevelLocalized = localVsUpdaterProperties.getProperty("1st.version", "0") + "." + localVsUpdaterProperties.getProperty("2nd.version", "0") + "." + localVsUpdaterProperties.getProperty("3rd.version", "0") + "." + localVsUpdaterProperties.getProperty("4th.version", "0");
					properties.setProperty("app.version", currentPatchLevelLocalized);
					String buildDate = localVsUpdaterProperties.getProperty("build.date", "1969.12.31 @ 00:00:00");
					properties.setProperty("app.build", buildDate);
				} catch (Exception e) {
					if (BasicServicesMgr.isDebugMode()) System.out.println("Unable to load current patch level [" + e.getMessage() + "]");
					// Fallback when vs-updater.properties cannot be read. The server's app.version
					// is kept with a note appended, or replaced by a placeholder when absent, and
					// the exception message is recorded.
					String currentPatchLevel;
					if ((currentPatchLevel = properties.getProperty("app.version")) == null) {
						currentPatchLevel = "[No version data available]";
					} else {
						currentPatchLevel = currentPatchLevel+ " [No build date available]";
					}
					properties.setProperty("app.version", currentPatchLevel);
					properties.setProperty("app.version.loading.error", e.getMessage());
				}
				try {
					if (BasicServicesMgr.isDebugMode()) System.out.println("Loading installationVersionProperties from classpath...");
					Properties installationVersionProperties = new Properties();
					installationVersionProperties.load(mgr.getClass().getClassLoader().getResourceAsStream("installer.properties"));
					if (BasicServicesMgr.isDebugMode()) {
						System.out.println("Loading installationVersionProperties from classpath... Done!");
						System.out.println("installationVersionProperties.size(): " + installationVersionProperties.size());
					}
					String localInstallVersion = installationVersionProperties.getProperty("install.set.1st.version", "0") + "." + installationVersionProperties.getProperty("install.set.2nd.version", "0") + "." + installationVersionProperties.getProperty("install.set.3rd.version", "0") + "." + installationVersionProperties.getProperty("install.set.4th.version", "0");
					if (BasicServicesMgr.isDebugMode()) System.out.println("Installation version [" + localInstallVersion + "]");
					properties.setProperty("installation.version", localInstallVersion);
				} catch (Exception e) {
					if (BasicServicesMgr.isDebugMode()) System.out.println("Unable to load installation version [" + e.getMessage() + "]");
					properties.setProperty("installation.version", "[Not available]");
					properties.setProperty("installation.version.loading.error", e.getMessage());
				}
		 if (BasicServicesMgr.isDebugMode()) System.out.println("Starting VSMgr from w/in bin directory w/ ZERO args... Done!");
			} else if (args.length == 1) {
				if (BasicServicesMgr.isDebugMode()) System.out.println("Starting VSMgr from java webstart --or-- bootstrapper...");
				String vs2goProxyServerUrl = args[0];
				if (BasicServicesMgr.isDebugMode()) System.out.println("Getting server startup properties from [" + args[0] + "]...");
				properties = (new HTTPGetter()).getPropertiesFile(vs2goProxyServerUrl);
				if (BasicServicesMgr.isDebugMode()) System.out.println("Getting server startup properties from [" + args[0] + "]... Done!");
				properties.setProperty("startup.mode", "webstart");
				if (BasicServicesMgr.isDebugMode()) System.out.println("Starting VSMgr from java webstart --or-- bootstrapper... Done!");
			} else {
				if (BasicServicesMgr.isDebugMode()) System.out.println("Illegal args count [" + args.length + "]");
				throw new Exception("Startup configuration is invalid.");
			}
			// app.width defaults to 500 and sets both the static minWidth and the initial window
			// width. A non-numeric value throws and ends in the generic startup warning.
			minWidth = width = Integer.parseInt(properties.getProperty("app.width", "500"));
			if (BasicServicesMgr.isDebugMode()) System.out.println("instantiating VaultletSuiteMgr()...");
			VaultletSuiteMgr mgr = new VaultletSuiteMgr(properties);
			if (BasicServicesMgr.isDebugMode()) System.out.println("instantiating VaultletSuiteMgr()... Done!");
			mgr.setSize(width, mgr.getHeight());
			mgr.updateTitle(false);
			mgr.setVisible(true);
			// Only the string true, in any case, enables automatic login. Account, password and id
			// must then all be present, because the id goes through Long.parseLong.
			if (new Boolean(properties.getProperty("automagic.login", "false"))) {
				String account = properties.getProperty("automagic.login.account");
				String encodedPassword = properties.getProperty("automagic.login.password");
				String dummyUserId = properties.getProperty("automagic.login.id");
				long actualUserId = Long.parseLong(dummyUserId);
				mgr.doAutomagicLogin(account, encodedPassword, actualUserId);
			} else {
				// Without automatic login, the toggle is selected and a background sync started,
				// the same path toggleLogin takes for a selected button.
				mgr.loginButton.setSelected(true);
				mgr.basicServices = BasicServicesMgr.getInstance(mgr, mgr.appProperties, mgr.secureRandom);
				mgr.basicServices.startBackgroundSync(mgr);
			}
			// A normal start returns here, skipping the System.exit(-1) below and leaving the
			// Swing window running.
			return;
		} catch ( OperationCanceledException oce ) {
		} catch ( UnableToOpenHttpConnectionException uthce ) {
			// Connection failures get a localized warning; the new window exists only to show it.
			VaultletSuiteMgr mgr = new VaultletSuiteMgr(new Properties());
			mgr.showWarning(ResourceBundle.getBundle("VSMgrBundle").getString("vs2go.connectivity.problems.unable.to.start.msg"), ResourceBundle.getBundle("VSMgrBundle").getString("vs2go.connectivity.problems.unable.to.start.title"), false);
			if (BasicServicesMgr.isDebugMode()) uthce.printStackTrace();
		} catch ( Exception ex ) {
			VaultletSuiteMgr mgr = new VaultletSuiteMgr(new Properties());
			mgr.showWarning("We're currently unable to start the VaultletSuite for the following reason: " + ex.getMessage(), "Generic Unexpected Result", false);
			if (BasicServicesMgr.isDebugMode()) ex.printStackTrace();
		}
		// Reached only after a caught exception, including a silent OperationCanceledException.
		// The JVM ends with status -1 once the warning call returns.
		System.exit(-1);
	}

	/**
	 * Persists the window state through the service only while a user is authenticated, so moves
	 * before login are not stored.
	 */
	void onComponentMoved(ComponentEvent event) {
		if (basicServices != null && basicServices.isUserAuthenticated()) {
			basicServices.saveWindowState(this);
		}
	}

	/**
	 * Right-to-left languages get the key pair laid out as rows, others as a table. The modal
	 * viewer is 760x540 and centred from those constants.
	 */
	void displayKeyViewer() {
		if (debugEnabled) System.out.println("displayKeyViewer() called...");
		KeyPairViewerDialog keyViewer = new KeyPairViewerDialog(this, true);
		if (BasicServicesMgr.isRightToLeftLanguage()) {
			keyViewer.showKeyPairRows(basicServices.getKeyPairData(), basicServices.getPublicKey(), basicServices.getUserAccount(), false);
		} else {
			keyViewer.showKeyPairTable(basicServices.getKeyPairData(), basicServices.getPublicKey(), basicServices.getUserAccount(), false);
		}
		keyViewer.updateSecurityIcon(this, appProperties, false);
		keyViewer.setSize(760, 540);
		Dimension screenSize = getScreenDimension();
		keyViewer.setLocation(screenSize.width/2 - (760/2), screenSize.height/2 - (540/2));
		keyViewer.setTitle(messages.getString("dialogTitle010"));
		keyViewer.setDebug(debugEnabled);
		keyViewer.setVisible(true);
		if (debugEnabled) System.out.println("displayKeyViewer() called...DONE!");
	}

	/**
	 * Modal editor bound to the service, placed relative to this window and disposed once it
	 * returns.
	 */
	void displayAccountEditor() {
		AccountEditorDialog accountEditor = new AccountEditorDialog(this, true, basicServices);
		accountEditor.updateSecurityIcon(this, appProperties, debugEnabled);
		accountEditor.setSize(500, 220);
		accountEditor.setLocationRelativeTo(this);
		accountEditor.setVisible(true);
		accountEditor.dispose();
	}

	/**
	 * A cancelled drive search is ignored; an IOException is shown with its message appended.
	 */
	void displayDriveLocator() {
		try {
			basicServices.locateDrives("foo.bar");
		} catch (OperationCanceledException oce) {
		} catch (IOException ioe) {
			showMessage(messages.getString("drive.locator.display.error.msg") + ioe.getMessage(), messages.getString("drive.locator.display.error.title"), false);
		}
	}

	void storeStartupMode(String startMode) {
		// only persisted once the post-login auto-start has finished
		if (startupComplete) {
			// Stored under preference 901, the same attribute afterAuthentication reads back as
			// the start mode.
			basicServices.storeStringPreference(901, 9, startMode);
		}
	}

	void displaySSLStatus() {
		if (debugEnabled) System.out.println("displaySSLStatus() called...");
		if (VaultletSuiteUtils.hasSecureServiceUrls(appProperties)) {
			if (debugEnabled) System.out.println("allProxiesUseSSL() == [true]");
			String userMgrServiceUrl = appProperties.getProperty("userMgrServiceUrl", "");
			int firstSlash = userMgrServiceUrl.indexOf('/', "https://".length());
			System.out.println("firstSlash [" + firstSlash + "]");
			String hostname = userMgrServiceUrl.substring("https://".length(), firstSlash);
			int colon = hostname.indexOf(':');
			int port;
			if (colon == -1) {
				port = 443;
			} else {
				port = Integer.parseInt(hostname.substring(colon + 1));
				hostname = hostname.substring(0, colon);
			}
			if (debugEnabled) {
				System.out.println("hostname [" + hostname + "]");
				System.out.println("port [" + port + "]");
				System.out.println("preparing to instantiate SSLCertificateViewerDialog()...");
			}
			SSLCertificateViewerDialog certificateViewer = new SSLCertificateViewerDialog(this, true, hostname, port);
			certificateViewer.setDebug(debugEnabled);
			Object[] arguments = {hostname};
			certificateViewer.setTitle(MessageFormat.format(messages.getString("ssl.viewer.title"), arguments));
			certificateViewer.setSize(800, 600);
			certificateViewer.updateSecurityIcon(this, appProperties, true);
			Dimension screenSize = getScreenDimension();
			certificateViewer.setLocation(screenSize.width/2 - certificateViewer.getWidth()/2, screenSize.height/2 - certificateViewer.getHeight()/2);
			certificateViewer.setVisible(true);
		} else {
			if (debugEnabled) System.out.println("allProxiesUseSSL() == [FALSE]");
			showMessage(messages.getString("ssl.viewer.no.ssl.warning.msg"), messages.getString("ssl.viewer.no.ssl.warning.title"), false);
		}
	}

	/**
	 * Only meaningful when java.net.useSystemProxies is true, as main sets from configuration;
	 * otherwise an informational message is shown. The dialog is disposed whether or not proxy
	 * testing was possible.
	 */
	void verifyProxySettings() {
		if (!System.getProperty("java.net.useSystemProxies", "false").equalsIgnoreCase("true")) {
			showMessage(messages.getString("no.proxy.settings.to.verify.msg"), messages.getString("no.proxy.settings.to.verify.title"), false);
			return;
		}
		ProxyVerificationDialog proxyDialog = new ProxyVerificationDialog(this, true, false);
		proxyDialog.setDebug(debugEnabled);
		proxyDialog.setSize(900, 700);
		Dimension screenSize = getScreenDimension();
		proxyDialog.setLocation(screenSize.width/2 - proxyDialog.getWidth()/2, screenSize.height/2 - proxyDialog.getHeight()/2);
		if (!proxyDialog.isAbleToTestProxySettings()) {
			showWarning(ResourceBundle.getBundle("UpdaterBundle").getString("unl.proxy.testing.error.msg"), ResourceBundle.getBundle("UpdaterBundle").getString("unl.proxy.testing.error.title"), false);
		} else {
			proxyDialog.setVisible(true);
		}
		proxyDialog.dispose();
	}

	/**
	 * Ctrl+Z handler registered in the constructor. For an authenticated user, it inverts the
	 * toolbar layout, mirrors it in the zoom checkbox, stores it as preference 904, which
	 * afterAuthentication reads back, and applies it. Otherwise it only logs in debug mode.
	 */
	static class ZoomAction extends AbstractAction {
	  private VaultletSuiteMgr manager;

	  public ZoomAction(VaultletSuiteMgr manager) {
	    this.manager = manager;
	  }

	  public void actionPerformed(ActionEvent event) {
	    if (manager.debugEnabled) {
	      System.out.println("ZoomAction actionPerformed()");
	    }

	    if (manager.basicServices.getUserMgrProxy() != null & manager.basicServices.isUserAuthenticated()) {

	      boolean bigToolbar = ! manager.toolbarFullSize;

	      manager.zoomBarItem.setSelected(bigToolbar);
	      manager.basicServices.storeBooleanPreference(904, 9, bigToolbar);
	      manager.displayToolbarFullSize(bigToolbar);
	    } else {
	      if (manager.debugEnabled) {
	        System.out.println("not setting toolbar size, user's not logged in");
	      }
	    }
	  }

	}

	/**
	 * Opens the pricing page behind the sale dialog's Details label.
	 */
	public final void showSaleDetails() {
		// pricing.details.url falls back to default.url, and the result is localised before
		// opening, with the built-in viewer as the fallback.
		String url = basicServices.localizeUrl(buildLayout().getProperty("pricing.details.url", appProperties.getProperty("default.url", "")));
		try {
			BareBonesBrowserLaunch.openURL(url);
		} catch (BrowserLaunchException bexception) {
			setLockIcon(url);
		}
	}
}
