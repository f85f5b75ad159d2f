package com.lannotia.vaultletsuite.vsmgr.j2se;
import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.gui.SearchableJTextFieldIF;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.factories.RSASignerFactory;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.SignedEncryptorFactory;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.interfaces.PromptableGuiIF;
import com.lannotia.vaultletsuite.rpc.KSoapUserMgrServiceProxy;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletMailServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.ContentFormatter;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailSigner;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.I18nTableHeaderRender;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ThreadedFileDecryptorCallbackIF;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.ComboBoxCouplet;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.ComboBoxCoupletCellRenderer;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.MessageFilter;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailBlankNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailClientUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailDataNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailNodesTableRenderer;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailTableCellRenderer;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailTableDateCellRenderer;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailTableModel;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailTreeCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Pattern;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.text.html.HTMLDocument;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class VaultletMailFrame extends VaultletSuiteJFrame implements SearchableJTextFieldIF, PromptableGuiIF, ThreadedFileDecryptorCallbackIF {

	ContentFormatter contentFormatter;
	ResourceBundle resourceBundle2 = null;
	boolean autoSelect = true;
	boolean busy2 = false;
	boolean autoRefresh2 = true;
	boolean busy3 = false;
	boolean attachmentsIdle = true;
	boolean archiving = false;
	boolean deletable = false;
	boolean autoRefresh3 = true;
	boolean composing4 = false;
	private boolean busy5 = false;
	boolean autoRefresh = false;
	boolean composing2 = false;
	boolean demoMode = false;
	BasicServicesMgr services = null;
	private DefaultTableColumnModel headerColumnModel;
	private DefaultTableColumnModel bodyColumnModel;
	private String									columnNames[];
	private String									columnTooltips[];
	VaultletSuiteMgr suiteMgr = null;
	VaultletMailDataNode currentNode2 = null;
	VaultletMailBlankNode blankNode = null;
	private Hashtable				nodeCache = null;
	DefaultTreeModel treeModel = null;
	ArrayList allMessages = null;
	ArrayList inboxMessages = null;
	ArrayList listItemsD = null;
	ArrayList draftMessages = null;
	ArrayList selectedMessages;
	int selectedRows[];
	VaultletMailMetaData2 currentMetaData = null;
	VaultletMailTableModel tableModel = null;
	KSoapUserMgrServiceProxy userMgrProxy;
	KSoapVaultletMailServiceProxy mailServiceProxy;
	Properties properties5 = null;
	private VaultletMailSigner signer;
	private RSAPublicKeyIF publicKey;
	private ThreadedAttachmentDownloader attachmentDownloader = null;
	private SignedEncryptorFactory signedEncryptorFactory;
	private RSASignerFactory signerFactory;
	String defaultCharset;
	int dividerLocation;
	int dividerSize;
	private Dimension leftPanelSize;
	private Dimension treePanelSize;
	DateFormat dateFormat;
	DateFormat timeFormat;
	private String currentFileName = null;
	JEditorPane bodyEditor;
	boolean composing3 = false;
	String cacheDirectory;
	private boolean busy6;
	private boolean proMode = false;
	private boolean refreshing2 = false;
	MessageFilter currentFilter = null;
	MessageFilter allFilter = null;
	private MessageFilter last3MonthsFilter = null;
	private ComboBoxCoupletCellRenderer comboRenderer = null;
	private Vector composerFrames = new Vector<>(3);
	private int fontSize = 14;
	Pattern searchPattern = null;
	private boolean adminMode = false;
	String bodyText = "";
	VaultletMailClientUtils clientUtils = null;
	JButton sendButton;
	private JButton actionButton3;
	JButton deleteButton2;
	JComboBox accountCombo;
	JEditorPane bodyPane;
	private ButtonGroup folderGroup;
	private ButtonGroup priorityGroup;
	private ButtonGroup displayGroup;
	JLabel attachmentsLabel;
	JLabel ccLabel;
	JLabel dateLabel;
	JLabel attachmentLabel;
	private JLabel folderLabel;
	JLabel dateLabel2;
	JLayeredPane layeredPane;
	private JMenuBar menuBar;
	JRadioButtonMenuItem sortByDateItem;
	JRadioButtonMenuItem sortBySenderItem;
	private JRadioButtonMenuItem filterOffItem;
	private JRadioButtonMenuItem askOnExitItem;
	private JRadioButtonMenuItem filterAddressItem;
	private JRadioButtonMenuItem sortByReadItem;
	private JRadioButtonMenuItem sortByFlagItem;
	private JRadioButtonMenuItem sortByAttachmentItem;
	JCheckBoxMenuItem showPreviewItem;
	JCheckBoxMenuItem showRecipientsItem;
	JCheckBoxMenuItem showAttachmentsItem;
	JRadioButtonMenuItem normalViewItem;
	JRadioButtonMenuItem compactViewItem;
	JRadioButtonMenuItem folderInboxItem;
	JRadioButtonMenuItem folderDraftsItem;
	JCheckBoxMenuItem showFoldersItem;
	private JSeparator menuSeparator1;
	JCheckBoxMenuItem encryptItem;
	private JRadioButtonMenuItem signItem;
	JCheckBoxMenuItem autoAddressInsert;
	private JSeparator menuSeparator2;
	private JSeparator menuSeparator3;
	private JMenuItem decreaseFontMenuItem;
	private JMenuItem importItem;
	private JMenuItem backupItem;
	private JMenuItem adminItem;
	private JMenuItem debugItem;
	JCheckBoxMenuItem showHeadersItem;
	JRadioButtonMenuItem fontSansItem;
	private JRadioButtonMenuItem languageEnItem;
	private JRadioButtonMenuItem languageEsItem;
	private JRadioButtonMenuItem languageCaItem;
	private JMenuItem helpSearchItem;
	private JMenuItem saveItem;
	private JRadioButtonMenuItem sizeSmallItem;
	private JRadioButtonMenuItem sizeLargeItem;
	JCheckBoxMenuItem f11MenuItem;
	JCheckBoxMenuItem filterFlaggedItem;
	private JRadioButtonMenuItem accountOneItem;
	private JRadioButtonMenuItem accountTwoItem;
	JCheckBoxMenuItem filterAttachmentItem;
	JMenuItem filterEncryptedItem;
	JCheckBoxMenuItem showTimestampsItem;
	JCheckBoxMenuItem autoRefreshItem;
	JCheckBoxMenuItem autoRefreshItem2;
	private JPanel composePanel;
	JPanel filterPanel;
	private JPanel listPanel;
	JPanel headerPanel2;
	private JPanel buttonPanel;
	private JSeparator menuSeparator4;
	private JMenuItem copyItem3;
	private JMenuItem pasteItem2;
	private JMenuItem increaseFontTreeItem;
	JScrollPane listScrollPane;
	JScrollPane listScrollPane2;
	JScrollPane treeScrollPane;
	private JScrollPane addressScrollPane;
	JSplitPane outerSplitPane;
	JSplitPane innerSplitPane;
	JTable messageTable;
	JTable monthsTable;
	JTree folderTree;
	ThreadedAddressBookLoader addressBookLoader;
	
	
	/**
	 * Builds the mail window and restores the user's stored view preferences.
	 */
	public VaultletMailFrame(VaultletSuiteMgr suiteMgr, Properties properties) {
		
		super(suiteMgr, properties);
		
		ImageIcon icon16=new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletMail16.png"));
		ImageIcon icon24=new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletMail24.png"));
		ImageIcon icon32=new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletMail32.png"));
		ImageIcon icon48=new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletMail48.png"));
		
		// Four icon sizes, 16 to 48, are passed to the window.
		ArrayList<Image> images=new ArrayList<Image>(4);
		
		images.add(icon16.getImage());
		
		images.add(icon24.getImage());
		
		images.add(icon32.getImage());
		
		images.add(icon48.getImage());
		
		GuiUtil.setWindowIcons(this,images);
		
		resourceBundle2 = ResourceBundle.getBundle("VaultletMailBundle");
		
		dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
		
		timeFormat=DateFormat.getTimeInstance(DateFormat.LONG);
		
		addWindowFocusListener(this);
		
		statusIconWidth = 919;
		
		statusIconHeight = 920;
		
		promptIconHeight = 922;
		
		promptIconWidth = 921;
		
		dialogSpacing = 935;
		
		this.suiteMgr = suiteMgr;
		
		this.services=this.suiteMgr.getBasicServices();
		
		this.properties5=properties;
		
		super.setBusy(this.services.isVerbose());
		
		super.setDebug(this.services.isDebug());
		
		VaultletMailUtils.setDebug(this.services.isDebug());
		
		VaultletMailUtils.setVerbose(this.services.isVerbose());
		
		clientUtils = new VaultletMailClientUtils();
		
		VaultletMailClientUtils.setDebug(this.services.isDebug());
		
		VaultletMailClientUtils.setMessages(resourceBundle2);
		
		VaultletMailClientUtils.setReadOnly(this.isSuppressed());
		
		VaultletMailClientUtils.setSuiteManager(this.suiteMgr);
		
		VaultletMailClientUtils.setSettings(properties5);
		
		// The account is joined between fixed parts. With account "bob" this matches a string
		// ending in "+42+bob.vm1": plus, one or more digits, plus, the account, ".vm", then
		// exactly one digit at the end.
		searchPattern = Pattern.compile("\\+\\d{1,}\\+"+this.services.getUserAccount()+"\\.vm\\d$");
		
		busy6 = BasicServicesMgr.isRightToLeftLanguage();
		
		cacheDirectory = this.services.getNormalizedAddress();
		
		contentFormatter = new ContentFormatter(resourceBundle2,this.services.getAuthenticatedUser2().getAddress(),this.services.getPublicKey().getId());
			
		initComponents();
		
		VaultletMailMetaData2.setLocalDomain(this.services.getEmailDomain());
		
		bodyPane.setDisabledTextColor(Color.BLACK);
		
		filterPanel.setVisible(false);
		
		proMode = this.services.isAlphaTester2();
		
		refreshing2 = !this.services.isProductionVersion();
		
		VaultletMailMetaData2.disableTrashTracking(false);
		
		// The admin item appears only for alpha testers on a non-production build. The other items
		// follow the alpha-tester flag alone.
		adminItem.setVisible(proMode && refreshing2);
		
		menuSeparator1.setVisible(proMode);
		
		showFoldersItem.setVisible(proMode);
		
		autoRefreshItem2.setVisible(proMode);
		
		f11MenuItem.setVisible(proMode);
		
		allFilter = new MessageFilter(0);
		
		// Both bounds of the all-messages filter are set to 0, while the three-month filter gets
		// real bounds below.
		allFilter.setStartMillis(0l);
		
		allFilter.setEndMillis(0l);
		
		currentFilter = new MessageFilter(0);
		
		last3MonthsFilter = new MessageFilter(4);
		
		long nowDate=System.currentTimeMillis();
		
		last3MonthsFilter.setEndMillis(nowDate);
		
		// The l suffixes keep this in long arithmetic. 93 days is 93 × 86,400,000 = 8,035,200,000
		// ms, which is past the int limit of 2,147,483,647, so int math would overflow to a wrong
		// start time.
		last3MonthsFilter.setStartMillis(nowDate - (93l * 86400000l));
			
		// archiving stays false while the combo is filled and preselected. addItem and
		// setSelectedIndex fire selection events, so any listener that checks this flag sees setup
		// as unfinished until it is set true below.
		archiving = false;
		
		comboRenderer = new ComboBoxCoupletCellRenderer();
		
		comboRenderer.setDebugEnabled(debug);
		
		ComboBoxCouplet res = new ComboBoxCouplet();
		res.icon = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/FilterOff16.png"));
		res.text = resourceBundle2.getString("vm.filter.mode.none.text");
		res.mode = 0;
		
		ComboBoxCouplet res2 = new ComboBoxCouplet();
		res2.icon = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Calendar16.png"));
		res2.text = resourceBundle2.getString("vm.filter.mode.date.text");
		res2.mode = 1;
		
		ComboBoxCouplet res3 = new ComboBoxCouplet();
		res3.icon = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/EditSender16.png"));
		res3.text = resourceBundle2.getString("vm.filter.mode.address.text");
		res3.mode = 2;
		
		ComboBoxCouplet res4 = new ComboBoxCouplet();
		res4.icon = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/CalendarPlusUser16.png"));
		res4.text = resourceBundle2.getString("vm.filter.mode.date.and.address.text");
		res4.mode = 3;
		
		ComboBoxCouplet res5 = new ComboBoxCouplet();
		res5.icon = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Calendar3Months16.png"));
		res5.text = resourceBundle2.getString("vm.filter.mode.date.last.3.months.text");
		res5.mode = 4;
		
		comboRenderer = new ComboBoxCoupletCellRenderer();
		
		accountCombo.setRenderer(comboRenderer);
		
		accountCombo.addItem(res);
		
		accountCombo.addItem(res2);
		
		accountCombo.addItem(res3);
		
		accountCombo.addItem(res4);
		
		accountCombo.addItem(res5);
		
		// Items were added in mode order, so the index equals the couplet's mode. Index 1 selects
		// the date couplet (mode 1).
		accountCombo.setSelectedIndex(1);
		
		archiving = true;
		
		populateDateCombos();
		
		setFilterPanelVisible(false,currentFilter);
		
		if(BasicServicesMgr.isRussian() || BasicServicesMgr.isArabic()) {
			
			filterEncryptedItem.setVisible(false);
			
		}
		
		// adminMode is true only for English, Spanish or Russian, and it sets the visibility of
		// every item listed below.
		adminMode = BasicServicesMgr.isEnglishOrSpanish() || BasicServicesMgr.isRussian();
			
		menuSeparator3.setVisible(adminMode);
		
		backupItem.setVisible(adminMode);
		
		importItem.setVisible(adminMode);
		
		decreaseFontMenuItem.setVisible(adminMode);
			
		menuSeparator4.setVisible(adminMode);
		
		increaseFontTreeItem.setVisible(adminMode);
		
		pasteItem2.setVisible(adminMode);
		
		copyItem3.setVisible(adminMode);
		
		ccLabel.setBackground(VaultletSuiteVars.colorCream);
		  
		ccLabel.setBorder(BorderFactory.createLineBorder(VaultletSuiteVars.colorOrange));
		
		attachmentLabel.setBackground(VaultletSuiteVars.colorCream);
		
		attachmentLabel.setBorder(BorderFactory.createLineBorder(VaultletSuiteVars.colorOrange));
		
		dateLabel2.setBackground(VaultletSuiteVars.colorCream);
		
		dateLabel2.setBorder(BorderFactory.createLineBorder(VaultletSuiteVars.colorOrange));
		
		attachmentsLabel.setBackground(VaultletSuiteVars.colorIceBlue);
		
		attachmentsLabel.setBorder(BorderFactory.createLineBorder(VaultletSuiteVars.colorNavy));
		
		deleteButton2.setBackground(VaultletSuiteVars.colorPaleBlue);
		
		dateLabel.setBackground(VaultletSuiteVars.colorIceBlue);
		
		headerPanel2.setBorder(BorderFactory.createLineBorder(VaultletSuiteVars.colorNavy));
		
		treeScrollPane.getViewport().setOpaque(false);
		
		treeScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		treeScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		folderLabel.setBounds(0, 240, 218, 218);
		
		saveItem.setVisible(adminMode);
		
		helpSearchItem.setVisible(adminMode);
		
		if(BasicServicesMgr.isRightToLeftLanguage()) {
			
			// Header
			
			buttonPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			
			buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			
			// Menu			
			menuBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			
			listPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			
			listScrollPane2.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			
			listScrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			
			composePanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			
			// Swap the split pane sides so the folder panel ends up on the right
			
			innerSplitPane.remove(listPanel);
			
			innerSplitPane.remove(outerSplitPane);
			
			innerSplitPane.setLeftComponent(outerSplitPane);
	
			layeredPane.remove(treeScrollPane);
			
			layeredPane.remove(folderLabel);
			
			listPanel.remove(layeredPane);
			
			// From here on, in right-to-left languages, folderLabel and listPanel refer to new
			// objects and layeredPane stays null. Later code must use the fields, not earlier
			// references, and must not expect layeredPane to exist.
			folderLabel = null;
			
			layeredPane = null;
			
			listPanel = null;
			
			listPanel = new JPanel();
			
			listPanel.setLayout(new BorderLayout());
			
			listPanel.setBorder(BorderFactory.createEtchedBorder());
			
			listPanel.setFocusable(false);
			
			listPanel.setOpaque(false);
			
			listPanel.setMaximumSize(new Dimension(218,Toolkit.getDefaultToolkit().getScreenSize().height));
			
			listPanel.setMinimumSize(new Dimension(218,218));
			
			listPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			
			listPanel.add(treeScrollPane,BorderLayout.NORTH);
			
			folderLabel = new JLabel();
			
			folderLabel.setBackground(new Color(255,255,255));
			
			folderLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/vaultletmail-logo-R2L-218x218.jpg")));
			
			folderLabel.setVerticalAlignment(SwingConstants.BOTTOM);
			
			folderLabel.setOpaque(true);
			
			folderLabel.setSize(new Dimension(218,218));
			
			folderLabel.setMaximumSize(new Dimension(218,218));
			
			folderLabel.setMinimumSize(new Dimension(218,218));
			
			listPanel.add(folderLabel,BorderLayout.SOUTH);
			
			innerSplitPane.setRightComponent(listPanel);
			
			// Resize weight 1 gives all extra width to the left component, so the folder panel on
			// the right keeps its size. The divider is placed at width − 220, leaving the
			// 218-pixel panel plus 2 pixels.
			this.innerSplitPane.setResizeWeight(1);
			
			this.innerSplitPane.setDividerLocation(this.innerSplitPane.getWidth() - 220);
			
			this.innerSplitPane.resetToPreferredSizes();
			
			innerSplitPane.revalidate();
			
			innerSplitPane.repaint();
			
			pack();
			
		}		
				
		updateSplitLayout();
		
		bodyEditor=new JEditorPane();
		
		bodyEditor.setEditable(false);
		
		bodyEditor.setContentType("text/html");
		
		bodyEditor.addHyperlinkListener(new MailLinkListener(this));

		columnNames=new String[3];
		
		columnNames[0]=resourceBundle2.getString("vm.table.header.subject.label");

		columnNames[1]=resourceBundle2.getString("vm.table.header.sender.label");

		columnNames[2]=resourceBundle2.getString("vm.table.header.date.label");

		columnTooltips=new String[3];
		
		columnTooltips[0]=resourceBundle2.getString("vm.table.header.subject.label");
		
		columnTooltips[1]=resourceBundle2.getString("vm.table.header.recipient.label");
		
		columnTooltips[2]=resourceBundle2.getString("vm.table.header.date.label");
		
		inboxMessages=new ArrayList(0);
		
		allMessages=new ArrayList(0);
		
		listItemsD=new ArrayList(0);
		
		draftMessages=new ArrayList(0);
		
		messageTable.setShowVerticalLines(false);
		
		messageTable.setSelectionBackground(VaultletSuiteVars.colorBeige);
		
		monthsTable.setShowHorizontalLines(false);
		
		monthsTable.setShowVerticalLines(false);
		
		monthsTable.setSelectionBackground(VaultletSuiteVars.colorBeige);
		
		monthsTable.setToolTipText(resourceBundle2.getString("vm.months.table.display.by.double.click.tooltip"));
		
		monthsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		monthsTable.setDefaultRenderer(Object.class,new VaultletMailNodesTableRenderer());
		
		monthsTable.getTableHeader().setDefaultRenderer(new I18nTableHeaderRender());			
				
		mailServiceProxy=this.services.getVaultletMailProxy();
		
		userMgrProxy=this.services.getUserMgrProxy();
		
		publicKey=this.services.getPublicKey();
		
		bodyPane.setSelectedTextColor(Color.BLACK);
		
		bodyPane.setSelectionColor(VaultletSuiteVars.colorBeige);
		
		bodyPane.setContentType("text/html");
		
		bodyPane.setEditable(false);
		
		listScrollPane2.getViewport().setBackground(Color.WHITE);
		
		addressScrollPane.getViewport().setBackground(Color.WHITE);
		
		messageTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		
		int fullLength3=messageTable.getWidth();
		
		headerColumnModel=new DefaultTableColumnModel();
		
		headerColumnModel.setColumnMargin(0);


/*** Column 1 ***/	

	/**
	 * Set Column 1 (index 0) header data
	 */

		VaultletMailTableCellRenderer headerRenderer=null;
		
		headerRenderer=new VaultletMailTableCellRenderer(busy6);
		
		headerRenderer.setLocalDomain(services.getEmailDomain());
		
		TableColumn column1=new TableColumn(0);
	
		// This header model uses the tooltip strings, so its second column shows the recipient
		// label. It is only kept in headerColumnModel; messageTable gets bodyColumnModel below.
		column1.setHeaderValue(columnTooltips[0]);
		
		column1.setMinWidth(275);
		
		// Widths are 60/10/30 per cent of the table's current width, truncated by the cast. For
		// 800 px that gives 480, 80 and 240. If the table has no width yet, getWidth returns 0 and
		// the minimum widths of 275, 75 and 75 decide.
		column1.setWidth((int)(fullLength3 * 0.60));
		
		column1.setResizable(true);
		
		column1.setCellRenderer(headerRenderer);
	

		headerColumnModel.addColumn(column1);

/*** Column 2 ***/	
	
	/**
	 * Set Column 2 (index 1) header data
	 */
			
		TableColumn column2=new TableColumn(1);
	
		column2.setHeaderValue(columnTooltips[1]);
	
		column2.setMinWidth(75);
	
		column2.setWidth((int)(fullLength3 * 0.1));
	
		column2.setResizable(true);
		
		column2.setCellRenderer(headerRenderer);
	
		headerColumnModel.addColumn(column2);

/*** Column 3 ***/	

	/**
	 * Set Column 3 (index 2) header data
	 */
			
		TableColumn column3=new TableColumn(2);
	
		column3.setHeaderValue(columnTooltips[2]);
		
		column3.setCellRenderer(new VaultletMailTableDateCellRenderer(busy6));
			
		column3.setMinWidth(75);
	
		column3.setWidth((int)(fullLength3 * 0.3));
		
		column3.setResizable(true);

		headerColumnModel.addColumn(column3);
		
		headerColumnModel=headerColumnModel;


/*** Body table column model ***/

		int fullLength4=messageTable.getWidth();
		
		DefaultTableColumnModel table1ColumnModel=new DefaultTableColumnModel();
		
		table1ColumnModel.setColumnMargin(0);

/*** Column 1 ***/			  

	/**
	 * Set Column 1 (index 0) header data
	 */

		VaultletMailTableCellRenderer bodyRenderer=null;
		
		bodyRenderer=new VaultletMailTableCellRenderer(busy6);
		
		bodyRenderer.setLocalDomain(services.getEmailDomain());
		
		TableColumn columnB1=new TableColumn(0);
		
		// The body model uses columnNames, so its second column shows the sender label. This is
		// the model installed on messageTable.
		columnB1.setHeaderValue(columnNames[0]);
		
		columnB1.setMinWidth(275);
		
		columnB1.setWidth((int)(fullLength4 * 0.6));
		
		columnB1.setResizable(true);

		columnB1.setCellRenderer(bodyRenderer);
		
		table1ColumnModel.addColumn(columnB1);


/*** Column 2 ***/
		
	/**
	 * Set Column 2 (index 1) header data
	 */
			
		TableColumn columnB2=new TableColumn(1);
		
		columnB2.setHeaderValue(columnNames[1]);
		
		columnB2.setMinWidth(75);
	
		columnB2.setWidth((int)(fullLength4 * 0.1));
	
		columnB2.setResizable(true);
		
		columnB2.setCellRenderer(bodyRenderer);
	
		table1ColumnModel.addColumn(columnB2);


/*** Column 3 ***/

	 /**
	 * Set Column 3 (index 2) header data
	 */
		
		TableColumn columnB3=new TableColumn(2);
		
		columnB3.setHeaderValue(columnNames[2]);

		columnB3.setMinWidth(75);
	
		columnB3.setWidth((int)(fullLength4 * 0.3));
		
		columnB3.setResizable(true);
		
		columnB3.setCellRenderer(new VaultletMailTableDateCellRenderer(busy6));
		
		table1ColumnModel.addColumn(columnB3);

		
		bodyColumnModel=table1ColumnModel;
		
		messageTable.setColumnModel(bodyColumnModel);
		
		messageTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		selectedMessages=new ArrayList(0);
		
		selectedRows=new int[0];
		
		ListSelectionModel rowSM=messageTable.getSelectionModel();
		
		rowSM.addListSelectionListener(new VaultletMailSelectionListener(this));
		
		tableModel=new VaultletMailTableModel(new ArrayList(0), columnNames, 1, messageTable);
		
		tableModel.setDebugEnabled(debug);
		
		messageTable.setModel(tableModel);
		
		VaultletMailTreeCellRenderer itemRenderer = new VaultletMailTreeCellRenderer();
		
		itemRenderer.setDebugEnabled(debug);
		
		// folderLabel is never null here, because the right-to-left branch replaces it with a new
		// label rather than leaving it null.
		folderLabel.getWidth();
		
		itemRenderer.noOp();
	
		folderTree.setCellRenderer(itemRenderer);
	
		folderTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		// The tree shows nothing until buildFolderTree installs a model, after the show-folders
		// preference has been applied.
		folderTree.setModel(null);
		
		folderTree.addTreeSelectionListener(new VaultletMailFrameTreeSelectionListener(this));
		
		fontSize = services.getIntAttribute(144, 14);
		
		// A rule is added only when the stored size differs from the default of 14. Any failure is
		// logged and startup continues, and the reset-font option is enabled only when the rule
		// was added.
		if(fontSize != 14) {
		
		try {
			
			String customFont = "body { font-size: "+fontSize+"pt; }";
			
			if(debug) {
				
				System.out.println("Attempt to RE-APPLY user's previous preference ["+customFont+"]...");
				
			}
			
			((HTMLDocument)bodyPane.getDocument()).getStyleSheet().addRule(customFont);
			
			if(debug) {
				
				System.out.println("Attempt to RE-APPLY user's previous preference ["+customFont+"]... Done!");
				
			}
			
			setResetFontEnabled(true);
			
		}
		catch(Exception ex) { services.logException("Unable to reset user's preferred font size", ex); }
		
		}
		
		// This gives displayGroup a selection before any branch below runs. Without it, a user who
		// is neither gold nor basic would reach getSelection() at the store call with no selected
		// button, and getSelection() would return null.
		languageEsItem.setSelected(true);
		
		if(services.getStringAttribute(159, null) == null) {
			
			if(services.isGoldSubscriber()) {
				
				languageEnItem.setSelected(true);
							
			}
			else if(services.isBasicSubscriber()) {
				
				languageCaItem.setSelected(true);
				
			}
		
			services.storeStringPreference(159, 1, displayGroup.getSelection().getActionCommand());
			
		}
		else {
		
			int pref = services.getIntAttribute(159, 640);
			
			// Only 640, 800 and 1024 are recognised; any other stored value selects signItem. The
			// caps below compare against the raw pref, so 640 < 800 < 1024 is the order they rely
			// on.
			if(pref == 640) { languageEsItem.setSelected(true); } else if(pref == 800) { languageCaItem.setSelected(true); } else if(pref == 1024) { languageEnItem.setSelected(true); } else { signItem.setSelected(true); }
			
			// Cap the stored choice to what the subscription level allows
			
			if(services.isBasicSubscriber() && pref > 800) {
				
				languageCaItem.setSelected(true);
				
				services.storeStringPreference(159, 1, displayGroup.getSelection().getActionCommand());
				
			}
			else if(services.isNotPaidSubscriber() && pref > 640) {
				
				languageEsItem.setSelected(true);
				
				services.storeStringPreference(159, 1, displayGroup.getSelection().getActionCommand());

			}
			
		}
		
		showRecipientsItem.setSelected(services.getBooleanAttribute(151, false));
		
		showFoldersItem.setSelected(services.getBooleanAttribute(160, true));
		
		buildFolderTree();
		
		busy3 = false;
		
		// autoRefresh2 stays false while stored preferences are pushed into the menu items below.
		// It is set back to true only at the end of the constructor.
		autoRefresh2 = false;
		
		if(services.getBooleanAttribute(105, false)) {
			
			compactViewItem.setSelected(true);
			
			messageTable.setToolTipText(resourceBundle2.getString("vm.table.display.on.selection.tooltip"));
			
		}
		else {
			
			normalViewItem.setSelected(true);
			
			messageTable.setToolTipText(resourceBundle2.getString("vm.table.display.on.double.click.tooltip"));
			
		}
		
		if(services.getBooleanAttribute(143, true)) {
			
			folderInboxItem.setSelected(true);
			
		}
		else {
			
			folderDraftsItem.setSelected(true);
			
		}
		
		// This runs after both the view and folder radio selections above have been restored.
		syncViewRadioButtons();
		
		filterAttachmentItem.setSelected(services.getBooleanAttribute(107, false));
		
		showHeadersItem.setSelected(services.getBooleanAttribute(104, true));
		
		showPreviewItem.setSelected(services.getBooleanAttribute(102, true));
		
		showAttachmentsItem.setSelected(services.getBooleanAttribute(101, true));
		
		encryptItem.setSelected(services.getBooleanAttribute(111, services.prioritizesSecurity()));

		showTimestampsItem.setSelected(services.getBooleanAttribute(103, true));
		
		int viewSize = services.getIntAttribute(418, 420);
		
		// Only 419 selects the large size; the default of 420 and any other value select the small
		// one.
		if(viewSize == 419) {
			
			sizeLargeItem.setSelected(true);
			
		}
		else {
			
			sizeSmallItem.setSelected(true);
			
		}
		
		int accountPref = services.getIntAttribute(126, 129);
		
		// Any value other than 130 or 129 is replaced by 129 and written back, so later reads see
		// a known value.
		if(accountPref == 130) { accountOneItem.setSelected(true); } else if(accountPref == 129) { accountTwoItem.setSelected(true); } else { services.setIntPreference(126, 1, 129); accountTwoItem.setSelected(true); }
		
		// The default is sortByAttachmentItem's own action command. Any unrecognised stored string
		// also falls back to that item.
		String sort = services.getStringAttribute(161, sortByAttachmentItem.getActionCommand());
		
		if(sortByReadItem.getActionCommand().equals(sort)) {
			
			sortByReadItem.setSelected(true);
						
		}
		else if(sortByFlagItem.getActionCommand().equals(sort)) {
			
			sortByFlagItem.setSelected(true);
						
		}
		else {
			
			sortByAttachmentItem.setSelected(true);
						
		}
		
		int itemOn = services.getIntAttribute(169, 1);
				
		// 0 selects askOnExitItem, 2 selects filterOffItem, and any other value selects
		// filterAddressItem.
		if(itemOn == 0) {
			
			askOnExitItem.setSelected(true);
			
		}
		else if(itemOn == 2) {
			
			filterOffItem.setSelected(true);
			
		}
		else {
			
			filterAddressItem.setSelected(true);
			
		}
		
		int sortOn = services.getIntAttribute(172, 0);

		// 1 selects sortByDateItem, 2 selects sortBySenderItem, and any other value selects
		// fontSansItem.
		if(sortOn == 1) {
			
			sortByDateItem.setSelected(true);
			
		}
		else if(sortOn == 2) {
			
			sortBySenderItem.setSelected(true);
			
		}
		else {
			
			fontSansItem.setSelected(true);
			
		}
		
		// Outside English, Spanish and Russian, this option is forced off and hidden with its
		// separator, and the stored preference is not read.
		if(!BasicServicesMgr.isEnglishOrSpanish() && !BasicServicesMgr.isRussian()) {
			
			autoAddressInsert.setSelected(false);
				
			autoAddressInsert.setVisible(false);
				
			menuSeparator2.setVisible(false);
				
		}
		else {
		
			autoAddressInsert.setSelected(services.getBooleanAttribute(149, true));
			
		}
		
		clearRenderedMessageAndAttachments();
		
		try {
			
			signer = new VaultletMailSigner(this.services.getSecureRandom());
			
			signer.setDebug(this.services.isDebugCrypto());
			
			signedEncryptorFactory = new SignedEncryptorFactory(this.services.getSecureRandom());
			
			signerFactory=new RSASignerFactory(this.services.getSecureRandom());
						
		}
		catch(FatalCryptoException fce) {
			
			showMessage(resourceBundle2.getString("vm.startup.problems.msg")+fce.getMessage(),resourceBundle2.getString("vm.startup.problems.title"));
			
			closeFrame();
			
		}
				
		defaultCharset = IOUtil.getDefaultCharset();
		
		// These sizes are read after updateSplitLayout and the right-to-left rebuild, and they
		// become the minimum sizes, so the panes cannot be dragged smaller than their starting
		// size.
		leftPanelSize = listScrollPane2.getSize();
		
		listScrollPane2.setMinimumSize(leftPanelSize);
		
		listScrollPane.setMinimumSize(leftPanelSize);
		
		listScrollPane.getViewport().setBackground(Color.WHITE);
		
		treePanelSize = treeScrollPane.getSize();
		
		treeScrollPane.setMinimumSize(treePanelSize);
		
		outerSplitPane.setMinimumSize(treePanelSize);
		
		// dividerLocation receives the outer pane's divider location and dividerSize the inner
		// pane's.
		dividerLocation = outerSplitPane.getDividerLocation();
		
		dividerSize = innerSplitPane.getDividerLocation();
		
		if(BasicServicesMgr.isRightToLeftLanguage()) {
			
			filterFlaggedItem.setVisible(false);
			
			autoRefreshItem.setVisible(false);
			
			f11MenuItem.setVisible(false);
			
		}		
		
		// The sync thread is started only after every field above is assigned.
		startServerSyncThread();
		
		sendButton.requestFocusInWindow();
		
		// Mnemonics are removed on macOS and in Russian.
		if(OSUtils.isOSX() || BasicServicesMgr.isRussian()) {
			
			GuiUtil.removeMnemonics(this);
			
		}
			
		autoRefresh2 = true;
		
		debugItem.setVisible(false);

	}
	
	
}
