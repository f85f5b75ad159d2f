package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.SearchableJTextField;
import com.lannotia.lib.gui.SearchableJTextFieldIF;
import com.lannotia.lib.moonbounce.RSAKeyGeneratorQueue;
import com.lannotia.lib.moonbounce.factories.RSASignerFactory;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.usermgr.UserMgrKeyFactory;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.interfaces.PromptableGuiIF;
import com.lannotia.vaultletsuite.vaultletmail.Attachment;
import com.lannotia.vaultletsuite.vaultletmail.ContentFormatter;
import com.lannotia.vaultletsuite.vaultletmail.SpecialDeliveryMsg;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailSigner;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ThreadedFileDecryptorCallbackIF;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.SearchableAddressFieldIconSelector;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailBlankNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailDataNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailFilterNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailNodesTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.regex.Pattern;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultEditorKit;

/**
 * The mail window. buildLayout creates every widget and hands each one a listener object
 * constructed with this frame. Fields declared without an access modifier are package-private and
 * can be reached by every class in this package, so narrowing one affects any of them that use it.
 */
public class VaultletMailFrame extends VaultletSuiteJFrame implements SearchableJTextFieldIF, PromptableGuiIF, ThreadedFileDecryptorCallbackIF {
    ContentFormatter contentFormatter;
    boolean autoSelect=true;
    boolean autoRefresh2=true;
    boolean attachmentsIdle=true;
    boolean archiving=false;
    boolean busy4=false;
    boolean deletable=false;
    boolean composing4=false;
    private boolean blocked=false;
    boolean composing2=false;
    boolean dirty=false;

    private VaultletMailNodesTableModel nodesTableModel;
    private String[] columnNames;
    VaultletMailBlankNode rootNode=null;
    VaultletMailBlankNode currentNode=null;
    VaultletMailBlankNode draftNode=null;
    VaultletMailDataNode archiveDataNode=null;
    VaultletMailBlankNode archiveNode=null;
    VaultletMailFilterNode sentFilterNode=null;
    VaultletMailFilterNode archiveFilter=null;

    SearchableJTextField searchField;
    SearchableAddressFieldIconSelector addressFieldIconSelector;
    ArrayList inboxMessages=null;
    ArrayList draftMessages=null;
    private RemoteMailFetcher mailFetchThread;
    private LocalCacheLoader mailFrameOptions;
    VaultletMailData currentMail=null;
    ArrayList selectedMessages=null;
    int[] selectedRows;
    VaultletMailMetaData2 currentMetaData=null;
    int selectedRow=0;


    private VaultletMailSigner signer;

    private RSAPublicKeyIF publicKey;
    private ThreadedAttachmentDownloader attachmentDownloader=null;
    private RSASignerFactory signerFactory;
    String defaultCharset;
    int savedDividerSize;
    /**
     * Starts equal to the 210 given to messageSplitPane's divider in buildLayout.
     */
    private int desiredDividerLocation=210;
    private Dimension leftPanelSize;
    DateFormat timeFormat;
    private String currentFileName=null;
    private boolean busy6;
    private boolean refreshing2=false;
    /**
     * One pixel of empty space on every side. Being final, this single instance is what every user
     * of the field receives.
     */
    final Border emptyBorder=BorderFactory.createEmptyBorder(1, 1, 1, 1);
    /**
     * Matches a plus sign, one or more decimal digits and another plus sign, such as "+42+".
     * Neither "++" nor "+4a+" matches. With find() the token may sit inside longer text, such as
     * "x+42+y"; with matches() the whole input must be just the token. {1,} means the same as +.
     */
    final Pattern deliveryPattern=Pattern.compile("\\+\\d{1,}\\+");
    SpecialDeliveryMsg specialDeliveryMsg=null;
    String specialDeliveryChallengeToken ="";
    Attachment attachment=null;
    private UserMgrKeyFactory keyFactory=null;
    private RSAKeyGeneratorQueue keyGeneratorQueue=null;


    private boolean attachmentsHidden=false;
    private javax.swing.JButton filterButton;
    private javax.swing.JButton replyButton;
    private javax.swing.JButton clearButton;
    private javax.swing.JButton forwardButton;
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton printButton;
    private javax.swing.JButton refreshButton;
    private javax.swing.JButton archiveButton;
    JButton sendButton;
    private javax.swing.JButton actionButton3;
    private javax.swing.JButton addressButton;
    JButton editButton;
    private javax.swing.JButton actionButton2;
    JButton deleteButton2;
    private javax.swing.JComboBox attachmentCombo;
    JComboBox addressComboBox;
    private javax.swing.JComboBox endDayComboBox;
    private javax.swing.JComboBox endMonthComboBox;
    private javax.swing.JComboBox endYearComboBox;
    private javax.swing.JComboBox filterCombo;
    private javax.swing.JComboBox dateCombo;
    private javax.swing.JComboBox sizeCombo;
    JComboBox accountCombo;
    JEditorPane bodyPane;
    private javax.swing.ButtonGroup sortGroup;
    ButtonGroup viewGroup;
    private javax.swing.ButtonGroup folderGroup;
    private javax.swing.ButtonGroup priorityGroup;
    private javax.swing.ButtonGroup fontGroup;
    private javax.swing.ButtonGroup displayGroup;
    private javax.swing.ButtonGroup dateGroup;
    private javax.swing.ButtonGroup sizeGroup;
    private javax.swing.ButtonGroup accountGroup;
    private javax.swing.JSeparator separatorA,
            separatorB,
            separatorC,
            separatorD,
            separatorE,
            separatorF,
            separatorG,
            separatorH,
            separatorI,
            separatorJ,
            separatorK;
    private javax.swing.JLabel attachmentsLabel2;
    private javax.swing.JLabel statusLabelB;
    private javax.swing.JLabel statusLabelC;
    private javax.swing.JLabel addressLabel;
    private javax.swing.JLabel endDateLabel;
    private javax.swing.JLabel startDateLabel;
    private javax.swing.JLabel statusLabelG;
    private javax.swing.JLabel statusLabelH;
    JLabel attachmentsLabel;
    JLabel ccLabel;
    JLabel dateLabel;
    JLabel attachmentLabel;
    private javax.swing.JLabel folderLabel;
    JLabel dateLabel2;
    JLayeredPane layeredPane;


    private javax.swing.JMenuBar menuBar;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JMenu editMenu;
    private javax.swing.JMenu viewMenu;
    private javax.swing.JMenu messageMenu;
    private javax.swing.JMenu toolsMenu;
    private javax.swing.JMenu folderMenu;
    private javax.swing.JMenu sortMenu;
    private javax.swing.JMenu filterMenu;
    private javax.swing.JMenu accountMenu;
    private javax.swing.JMenu helpMenu;
    private javax.swing.JMenu fontMenu;
    private javax.swing.JMenu priorityMenu;
    private javax.swing.JMenu languageMenu;
    private javax.swing.JMenu dateMenu;
    private javax.swing.JMenuItem newItem;
    private javax.swing.JMenuItem deleteMenuItem;
    JRadioButtonMenuItem sortByDateItem;
    JRadioButtonMenuItem sortBySenderItem;
    private javax.swing.JRadioButtonMenuItem filterOffItem;
    private javax.swing.JRadioButtonMenuItem askOnExitItem;
    private javax.swing.JRadioButtonMenuItem filterAddressItem;
    private javax.swing.JRadioButtonMenuItem sortByReadItem;
    private javax.swing.JRadioButtonMenuItem sortByFlagItem;
    private javax.swing.JRadioButtonMenuItem sortByAttachmentItem;
    JMenuItem printMenuItem;
    private javax.swing.JMenuItem saveAsItem;
    private javax.swing.JMenuItem printItem;
    private javax.swing.JMenuItem exitItem;
    private javax.swing.JMenuItem closeItem;
    JCheckBoxMenuItem showPreviewItem;
    private javax.swing.JMenuItem undoItem;
    JCheckBoxMenuItem showRecipientsItem;
    JCheckBoxMenuItem showAttachmentsItem;
    JRadioButtonMenuItem normalViewItem;
    JRadioButtonMenuItem compactViewItem;
    JMenuItem decryptMenuItem;
    JMenuItem markUnreadItem;
    JRadioButtonMenuItem folderInboxItem;
    JRadioButtonMenuItem folderDraftsItem;
    JCheckBoxMenuItem showFoldersItem;
    private javax.swing.JSeparator menuSeparator1;
    JCheckBoxMenuItem encryptItem;
    private javax.swing.JRadioButtonMenuItem signItem;
    JMenuItem aboutItem;
    JCheckBoxMenuItem autoAddressInsert;
    private javax.swing.JSeparator menuSeparator2;
    JRadioButtonMenuItem priorityHighItem;
    JRadioButtonMenuItem htmlMenuItem;
    private JMenuItem addAddressItem;
    JPanel attachmentPanel;


    /**
     * Creates and lays out the frame's popup menus, toolbar, panels, split panes and menu bar.
     */
    private void buildLayout() {

        // Each group is filled further down with the radio items of one submenu. A group only
        // keeps single selection; it does not decide which item starts selected.
        this.folderGroup = new ButtonGroup();
        this.dateGroup = new ButtonGroup();
        this.sizeGroup = new ButtonGroup();
        this.fontGroup = new ButtonGroup();
        this.priorityGroup = new ButtonGroup();
        this.displayGroup = new ButtonGroup();
        this.accountGroup = new ButtonGroup();
        // this group is created but never kept
        new ButtonGroup();
        this.viewGroup = new ButtonGroup();
        // this group is created but never kept
        new ButtonGroup();
        this.sortGroup = new ButtonGroup();
        this.textPopupMenu = new JPopupMenu();
        this.popupSelectAllItem = new JMenuItem();
        this.popupCutItem = new JMenuItem();
        this.popupCopyItem = new JMenuItem();
        this.popupPasteItem = new JMenuItem();
        this.popupSeparator = new JSeparator();
        this.popupFontIncreaseItem = new JMenuItem();
        this.popupFontDefaultItem = new JMenuItem();
        this.popupFontDecreaseItem = new JMenuItem();
        this.folderPopupMenu = new JPopupMenu();
        this.archiveFolderItem = new JMenuItem();
        this.deleteFolderItem = new JMenuItem();
        this.toolbarPanel = new JPanel();
        this.toolbarButtonPanel = new JPanel();
        this.sendButton = new JButton();
        this.archiveButton = new JButton();
        this.actionButton3 = new JButton();
        this.addressButton = new JButton();
        this.printButton = new JButton();
        this.clearButton = new JButton();
        this.replyButton = new JButton();
        this.forwardButton = new JButton();
        this.refreshButton = new JButton();
        this.mainSplitPane = new JSplitPane();
        this.treePanel = new JPanel();
        this.layeredPane = new JLayeredPane();
        this.treeScrollPane = new JScrollPane();
        this.folderTree = new JTree();
        this.folderLabel = new JLabel();
        this.messageSplitPane = new JSplitPane();
        this.messageListPanel = new JPanel();
        this.filterPanel = new JPanel();
        this.statusLabelG = new JLabel();
        this.accountCombo = new JComboBox<>();
        this.statusLabelH = new JLabel();
        this.addressLabel = new JLabel();
        this.addressComboBox = new JComboBox<>();
        this.startDateLabel = new JLabel();
        this.sizeCombo = new JComboBox<>();
        this.dateCombo = new JComboBox<>();
        this.filterCombo = new JComboBox<>();
        this.endDateLabel = new JLabel();
        this.endYearComboBox = new JComboBox<>();
        this.endMonthComboBox = new JComboBox<>();
        this.endDayComboBox = new JComboBox<>();
        this.filterButton = new JButton();
        this.statusLabelB = new JLabel();
        this.statusLabelC = new JLabel();
        this.messageTableScrollPane = new JScrollPane();
        this.messageTable = new JTable();
        this.altTableScrollPane = new JScrollPane();
        this.altMessageTable = new JTable();
        this.messageViewPanel = new JPanel();
        this.attachmentPanel = new JPanel();
        this.alertPanel = new JPanel();
        this.ccLabel = new JLabel();
        this.attachmentLabel = new JLabel();
        this.dateLabel2 = new JLabel();
        this.attachmentsLabel = new JLabel();
        this.specialDeliveryPanel = new JPanel();
        this.dateLabel = new JLabel();
        this.deleteButton2 = new JButton();
        this.bodyScrollPane = new JScrollPane();
        this.bodyPane = new JEditorPane();
        this.attachmentsBarPanel = new JPanel();
        this.attachmentsLabel2 = new JLabel();
        this.attachmentCombo = new JComboBox<>();
        this.attachmentButtonsPanel = new JPanel();
        this.actionButton2 = new JButton();
        this.editButton = new JButton();
        this.deleteButton = new JButton();
        this.menuBar = new JMenuBar();
        this.dateMenu = new JMenu();
        this.toggleGoldItem = new JMenuItem();
        this.refreshItem = new JMenuItem();
        this.purgeItem = new JMenuItem();
        this.fastSpamDeleteItem = new JMenuItem();
        this.separatorF = new JSeparator();
        this.hideItem = new JMenuItem();
        this.saveAsItem = new JMenuItem();
        this.logoutItem = new JMenuItem();
        this.separatorG = new JSeparator();
        this.addAddressItem = new JMenuItem();
        this.sortMenu = new JMenu();
        this.printMessageItem = new JMenuItem();
        this.newMessageItem = new JMenuItem();
        this.respondItem = new JMenuItem();
        this.respondAllItem = new JMenuItem();
        this.forwardItem = new JMenuItem();
        this.deleteMenuItem = new JMenuItem();
        this.newItem = new JMenuItem();
        this.viewItem = new JMenuItem();
        this.decryptMenuItem = new JMenuItem();
        this.separatorC = new JSeparator();
        this.moveToTrashItem = new JMenuItem();
        this.closeItem = new JMenuItem();
        this.undeleteItem = new JMenuItem();
        this.separatorB = new JSeparator();
        this.layoutLeftToRightItem = new JMenuItem();
        this.layoutRightToLeftItem = new JMenuItem();
        this.separatorA = new JSeparator();
        this.printMenuItem = new JMenuItem();
        this.whitelistItem = new JMenuItem();
        this.greylistItem = new JMenuItem();
        this.aboutItem = new JMenuItem();
        this.filterMenu = new JMenu();
        this.viewPreviousItem = new JMenuItem();
        this.viewNextItem = new JMenuItem();
        this.viewCurrentItem = new JMenuItem();
        this.previousFolderItem = new JMenuItem();
        this.nextFolderItem = new JMenuItem();
        this.viewMenu = new JMenu();
        this.exitItem = new JMenuItem();
        this.printItem = new JMenuItem();
        this.pasteItem = new JMenuItem();
        this.priorityMenu = new JMenu();
        this.undoItem = new JMenuItem();
        this.markUnreadItem = new JMenuItem();
        this.flushCacheItem = new JMenuItem();
        this.toolsSeparator = new JSeparator();
        this.fontIncreaseItem = new JMenuItem();
        this.fontDefaultItem = new JMenuItem();
        this.fontDecreaseItem = new JMenuItem();
        this.separatorH = new JSeparator();
        this.fullScreenItem = new JCheckBoxMenuItem();
        this.zoomItem = new JCheckBoxMenuItem();
        this.zoomMessageListItem = new JCheckBoxMenuItem();
        this.f11ViewItem = new JCheckBoxMenuItem();
        this.accountMenu = new JMenu();
        this.compactViewItem = new JRadioButtonMenuItem();
        this.normalViewItem = new JRadioButtonMenuItem();
        this.separatorI = new JSeparator();
        this.folderMenu = new JMenu();
        this.renderAllHtmlItem = new JRadioButtonMenuItem();
        this.htmlMenuItem = new JRadioButtonMenuItem();
        this.priorityHighItem = new JRadioButtonMenuItem();
        this.removeAllHtmlItem = new JRadioButtonMenuItem();
        this.languageMenu = new JMenu();
        this.allowUnknownSendersItem = new JRadioButtonMenuItem();
        this.parkUnknownSendersItem = new JRadioButtonMenuItem();
        this.toolsMenu = new JMenu();
        this.signItem = new JRadioButtonMenuItem();
        this.reduceImages1024Item = new JRadioButtonMenuItem();
        this.reduceImages800Item = new JRadioButtonMenuItem();
        this.reduceImages640Item = new JRadioButtonMenuItem();
        this.editMenu = new JMenu();
        this.sortByFlagItem = new JRadioButtonMenuItem();
        this.sortByAttachmentItem = new JRadioButtonMenuItem();
        this.sortByReadItem = new JRadioButtonMenuItem();
        this.fileMenu = new JMenu();
        this.filterOffItem = new JRadioButtonMenuItem();
        this.filterAddressItem = new JRadioButtonMenuItem();
        this.askOnExitItem = new JRadioButtonMenuItem();
        this.fontMenu = new JMenu();
        this.storagePromptOnOverageItem = new JRadioButtonMenuItem();
        this.sortByDateItem = new JRadioButtonMenuItem();
        this.sortBySenderItem = new JRadioButtonMenuItem();
        this.separatorD = new JSeparator();
        this.helpMenu = new JMenu();
        this.viewHeaderItem = new JCheckBoxMenuItem();
        this.showRecipientsItem = new JCheckBoxMenuItem();
        this.separatorK = new JSeparator();
        this.folderInboxItem = new JRadioButtonMenuItem();
        this.folderDraftsItem = new JRadioButtonMenuItem();
        this.separatorJ = new JSeparator();
        this.sendTicklerItem = new JCheckBoxMenuItem();
        this.useWebstartInTicklerItem = new JRadioButtonMenuItem();
        this.dontUseWebstartInTicklerItem = new JRadioButtonMenuItem();
        this.separatorE = new JSeparator();
        this.autoloadItem = new JCheckBoxMenuItem();
        this.encryptItem = new JCheckBoxMenuItem();
        this.showAttachmentsItem = new JCheckBoxMenuItem();
        this.showPreviewItem = new JCheckBoxMenuItem();
        this.menuSeparator2 = new JSeparator();
        this.autoAddressInsert = new JCheckBoxMenuItem();
        this.menuSeparator1 = new JSeparator();
        this.showFoldersItem = new JCheckBoxMenuItem();
        this.messageMenu = new JMenu();
        this.helpItem = new JMenuItem();
        this.faqItem = new JMenuItem();
        this.supportForumItem = new JMenuItem();
        this.secBoxItem = new JMenuItem();
        this.vaultletSuiteItem = new JMenuItem();
        this.popupSelectAllItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        // getResource returns null for a path that is not on the class path, and ImageIcon throws
        // NullPointerException for a null URL. Every image path in this method must therefore
        // exist, or building the frame fails. The leading "/" resolves each path from the class
        // path root, not from this class's package.
        this.popupSelectAllItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/SelectAll16.png")));
        // getBundle throws MissingResourceException when no VaultletMailBundle exists for the
        // default locale or its fallbacks. getString throws the same exception for an absent key,
        // so every key read below must be present for the frame to build.
        ResourceBundle resourcebundle = ResourceBundle.getBundle("VaultletMailBundle");
        this.popupSelectAllItem.setText(resourcebundle.getString("menu.item.selectall.text"));
        this.popupSelectAllItem.setToolTipText(resourcebundle.getString("menu.item.selectall.tooltip"));
        this.popupSelectAllItem.addActionListener(new VaultletMailMenuActionForwarder(this));
        this.textPopupMenu.add(this.popupSelectAllItem);

        // setAction copies the action's name, enabled state and other properties onto the item, so
        // it has to run first. The setText, setIcon and setToolTipText calls that follow then
        // override what it copied. Moving setAction below them would replace the bundle text with
        // the action's own name. The action works on the text component that last had focus, not
        // on one fixed component.
        this.popupCutItem.setAction(new DefaultEditorKit.CutAction());
        this.popupCutItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.popupCutItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Cut16.png")));
        this.popupCutItem.setText(resourcebundle.getString("menu.item.cut.text"));
        this.popupCutItem.setToolTipText(resourcebundle.getString("menu.item.cut.tooltip"));
        // Cut and paste start disabled while copy does not. On a non-editable text component,
        // JTextComponent.cut and paste do nothing, while copy still copies the selection.
        this.popupCutItem.setEnabled(false);
        this.textPopupMenu.add(this.popupCutItem);

        this.popupCopyItem.setAction(new DefaultEditorKit.CopyAction());
        this.popupCopyItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.popupCopyItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Copy16.png")));
        this.popupCopyItem.setText(resourcebundle.getString("menu.item.copy.text"));
        this.popupCopyItem.setToolTipText(resourcebundle.getString("menu.item.copy.tooltip"));
        this.textPopupMenu.add(this.popupCopyItem);

        this.popupPasteItem.setAction(new DefaultEditorKit.PasteAction());
        this.popupPasteItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.popupPasteItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Paste16.png")));
        this.popupPasteItem.setText(resourcebundle.getString("menu.item.paste.text"));
        this.popupPasteItem.setToolTipText(resourcebundle.getString("menu.item.paste.tooltip"));
        this.popupPasteItem.setEnabled(false);
        this.textPopupMenu.add(this.popupPasteItem);

        this.textPopupMenu.add(this.popupSeparator);

        this.popupFontIncreaseItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.popupFontIncreaseItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/FontIncrement16.png")));
        this.popupFontIncreaseItem.setText(resourcebundle.getString("vm.mi.font.increase.text"));
        this.popupFontIncreaseItem.setToolTipText(resourcebundle.getString("vm.mi.font.increase.tooltip"));
        this.popupFontIncreaseItem.addActionListener(new VaultletMailSixthActionListener(this));
        this.textPopupMenu.add(this.popupFontIncreaseItem);

        this.popupFontDefaultItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.popupFontDefaultItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/FontDefault16.png")));
        this.popupFontDefaultItem.setText(resourcebundle.getString("vm.mi.font.default.text"));
        this.popupFontDefaultItem.setToolTipText(resourcebundle.getString("vm.mi.font.default.tooltip"));
        this.popupFontDefaultItem.setEnabled(false);
        this.popupFontDefaultItem.addActionListener(new VaultletMailTwentySecondActionListener(this));
        this.textPopupMenu.add(this.popupFontDefaultItem);

        this.popupFontDecreaseItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.popupFontDecreaseItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/FontDecrement16.png")));
        this.popupFontDecreaseItem.setText(resourcebundle.getString("vm.mi.font.decrease.text"));
        this.popupFontDecreaseItem.setToolTipText(resourcebundle.getString("vm.mi.font.decrease.tooltip"));
        this.popupFontDecreaseItem.addActionListener(new VaultletMailFrameToolbarListener(this));
        this.textPopupMenu.add(this.popupFontDecreaseItem);

        this.archiveFolderItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.archiveFolderItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Archive16.png")));
        // charAt(0) takes the first character of the bundle value as the mnemonic. An empty value
        // throws StringIndexOutOfBoundsException, so every mnemonic key needs at least one
        // character.
        this.archiveFolderItem.setMnemonic(resourcebundle.getString("vm.mi.archive.this.folder.mnemonic").charAt(0));
        this.archiveFolderItem.setText(resourcebundle.getString("vm.mi.archive.this.folder.text"));
        this.archiveFolderItem.setToolTipText(resourcebundle.getString("vm.mi.archive.this.folder.tooltip"));
        this.archiveFolderItem.addActionListener(new MailFrameDeleteListener(this));
        this.folderPopupMenu.add(this.archiveFolderItem);

        this.deleteFolderItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.deleteFolderItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Trash16.png")));
        this.deleteFolderItem.setMnemonic(resourcebundle.getString("vm.mi.delete.this.folder.mnemonic").charAt(0));
        this.deleteFolderItem.setText(resourcebundle.getString("vm.mi.delete.this.folder.text"));
        this.deleteFolderItem.setToolTipText(resourcebundle.getString("vm.mi.delete.this.folder.tooltip"));
        this.deleteFolderItem.addActionListener(new MailFrameActionRouterEight(this));
        this.folderPopupMenu.add(this.deleteFolderItem);

        // With DO_NOTHING_ON_CLOSE, Swing neither hides nor disposes the frame when the user
        // closes the window. The close request reaches only the window listener registered next,
        // and the frame stays open unless that listener acts.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setBackground(new Color(255, 255, 255));
        this.addWindowListener(new VaultletMailWindowForwarder(this));
        this.addComponentListener(new VaultletMailFrameBoundsAdapter(this));
        this.toolbarPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        // Left-aligned with zero gaps, so the button grid sits flush at the top-left inside the
        // 2-pixel empty border and keeps its preferred size rather than stretching across the
        // frame.
        this.toolbarPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        // With a non-zero row count, GridLayout ignores the column count. The nine buttons below
        // therefore sit in one row of equal cells, and a tenth would join the same row. Every cell
        // is as wide as the widest button.
        this.toolbarButtonPanel.setLayout(new GridLayout(1, 9));

        this.sendButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        // This button is built as the refresh button: refresh icon, the vm.mi.refresh texts and
        // mnemonic, and the component name "btn_refresh". It starts enabled.
        this.sendButton.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Refresh16.png")));
        this.sendButton.setMnemonic(resourcebundle.getString("vm.mi.refresh.mnemonic").charAt(0));
        this.sendButton.setText(resourcebundle.getString("vm.mi.refresh.text"));
        this.sendButton.setToolTipText(resourcebundle.getString("vm.mi.refresh.tooltip"));
        // CENTER horizontally together with BOTTOM vertically puts the text under the icon. Every
        // toolbar button uses this pair.
        this.sendButton.setHorizontalTextPosition(SwingConstants.CENTER);
        // Only this button and archiveButton are given component names ("btn_refresh" and
        // "btn_new"), so a lookup by name finds only these two.
        this.sendButton.setName("btn_refresh");
        this.sendButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.sendButton.addActionListener(new MailFrameReplyActionListener(this));
        this.sendButton.addKeyListener(new VaultletMailKeyPressForwarder(this));
        this.toolbarButtonPanel.add(this.sendButton);

        this.archiveButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        // Built as the new-message button: composer icon, vm.mi.new keys and the name "btn_new".
        // It starts disabled.
        this.archiveButton.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletMailComposer16.png")));
        this.archiveButton.setMnemonic(resourcebundle.getString("vm.mi.new.mnemonic").charAt(0));
        this.archiveButton.setText(resourcebundle.getString("vm.mi.new.text"));
        this.archiveButton.setToolTipText(resourcebundle.getString("vm.mi.new.tooltip"));
        this.archiveButton.setEnabled(false);
        this.archiveButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.archiveButton.setName("btn_new");
        this.archiveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.archiveButton.addActionListener(new VaultletMailButtonActionForwarder(this));
        this.archiveButton.addKeyListener(new MailFrameKeyHandler(this));
        this.toolbarButtonPanel.add(this.archiveButton);

        this.actionButton3.setFont(new Font("Dialog", Font.PLAIN, 12));
        // The respond button, using the vm.mi.respond keys; it starts disabled.
        this.actionButton3.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Respond16.png")));
        this.actionButton3.setMnemonic(resourcebundle.getString("vm.mi.respond.mnemonic").charAt(0));
        this.actionButton3.setText(resourcebundle.getString("vm.mi.respond.text"));
        this.actionButton3.setToolTipText(resourcebundle.getString("vm.mi.respond.tooltip"));
        this.actionButton3.setEnabled(false);
        this.actionButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        this.actionButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.actionButton3.addActionListener(new MailFrameSecondActionListener(this));
        this.actionButton3.addKeyListener(new VaultletMailKeyListenerForwarder(this));
        this.toolbarButtonPanel.add(this.actionButton3);

        this.addressButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        // The respond-to-all button, using the vm.mi.respond.to.all keys; it starts disabled.
        this.addressButton.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/RespondAll16.png")));
        this.addressButton.setMnemonic(resourcebundle.getString("vm.mi.respond.to.all.mnemonic").charAt(0));
        this.addressButton.setText(resourcebundle.getString("vm.mi.respond.to.all.text"));
        this.addressButton.setToolTipText(resourcebundle.getString("vm.mi.respond.to.all.tooltip"));
        this.addressButton.setEnabled(false);
        this.addressButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.addressButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.addressButton.addActionListener(new VaultletMailDialogActionForwarder(this));
        this.addressButton.addKeyListener(new AddressButtonKeyAdapter(this));
        this.toolbarButtonPanel.add(this.addressButton);

        this.printButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        // The forward button, using the vm.mi.forward keys; it starts disabled.
        this.printButton.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Forward16.png")));
        this.printButton.setMnemonic(resourcebundle.getString("vm.mi.forward.mnemonic").charAt(0));
        this.printButton.setText(resourcebundle.getString("vm.mi.forward.text"));
        this.printButton.setToolTipText(resourcebundle.getString("vm.mi.forward.tooltip"));
        this.printButton.setEnabled(false);
        this.printButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.printButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.printButton.addActionListener(new MailFrameActionRouterFive(this));
        this.printButton.addKeyListener(new VaultletMailKeyAdapter(this));
        this.toolbarButtonPanel.add(this.printButton);

        this.clearButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        // The archive button, using the vm.mi.archive keys; it starts disabled.
        this.clearButton.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Archive16.png")));
        this.clearButton.setMnemonic(resourcebundle.getString("vm.mi.archive.mnemonic").charAt(0));
        this.clearButton.setText(resourcebundle.getString("vm.mi.archive.text"));
        this.clearButton.setToolTipText(resourcebundle.getString("vm.mi.archive.tooltip"));
        this.clearButton.setEnabled(false);
        this.clearButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.clearButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.clearButton.addActionListener(new MailFrameAttachListener(this));
        this.clearButton.addKeyListener(new MailFrameSearchKeyListener(this));
        this.toolbarButtonPanel.add(this.clearButton);

        this.replyButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        // The approve button, using the vm.mi.approve keys; it starts disabled.
        this.replyButton.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Okay16.png")));
        this.replyButton.setMnemonic(resourcebundle.getString("vm.mi.approve.mnemonic").charAt(0));
        this.replyButton.setText(resourcebundle.getString("vm.mi.approve.text"));
        this.replyButton.setToolTipText(resourcebundle.getString("vm.mi.approve.tooltip"));
        this.replyButton.setEnabled(false);
        this.replyButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.replyButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.replyButton.addActionListener(new VaultletMailEighteenthActionListener(this));
        this.replyButton.addKeyListener(new VaultletMailKeyAdapter2(this));
        this.toolbarButtonPanel.add(this.replyButton);

        this.forwardButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        // The move-to-trash button, using the vm.mi.move.to.trash keys; it starts disabled.
        this.forwardButton.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Trash16.png")));
        this.forwardButton.setMnemonic(resourcebundle.getString("vm.mi.move.to.trash.mnemonic").charAt(0));
        this.forwardButton.setText(resourcebundle.getString("vm.mi.move.to.trash.text"));
        this.forwardButton.setToolTipText(resourcebundle.getString("vm.mi.move.to.trash.tooltip"));
        this.forwardButton.setEnabled(false);
        this.forwardButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.forwardButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.forwardButton.addActionListener(new VaultletMailSearchActionForwarder(this));
        this.forwardButton.addKeyListener(new MailFrameKeyForwarder(this));
        this.toolbarButtonPanel.add(this.forwardButton);

        this.refreshButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        // The hide button, sharing the vm.mi.hide keys with hideItem in the first menu. It starts
        // enabled and, unlike the other toolbar buttons, gets no key listener.
        this.refreshButton.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Stop16.png")));
        this.refreshButton.setMnemonic(resourcebundle.getString("vm.mi.hide.mnemonic").charAt(0));
        this.refreshButton.setText(resourcebundle.getString("vm.mi.hide.text"));
        this.refreshButton.setToolTipText(resourcebundle.getString("vm.mi.hide.tooltip"));
        this.refreshButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.refreshButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.refreshButton.addActionListener(new MailFrameActionRouterSeven(this));
        this.toolbarButtonPanel.add(this.refreshButton);

        this.toolbarPanel.add(this.toolbarButtonPanel);

        this.getContentPane().add(this.toolbarPanel, java.awt.BorderLayout.NORTH);

        this.mainSplitPane.setBackground(new Color(255, 255, 255));
        // 218 is also the preferred width of the tree scroll pane and of the tree, and the width
        // in the logo resource's file name. The divider therefore starts at the edge of the left
        // column, and changing one of these values alone lets them drift apart.
        this.mainSplitPane.setDividerLocation(218);
        this.mainSplitPane.setDividerSize(4);
        this.mainSplitPane.setContinuousLayout(true);
        // With continuous layout on, the divider location is updated throughout a drag. This
        // listener therefore receives a stream of dividerLocation changes while the user drags,
        // plus every other property change of the split pane.
        this.mainSplitPane.addPropertyChangeListener(new MailFramePropertyListener(this));
        this.treePanel.setDoubleBuffered(false);
        this.treePanel.setFocusable(false);
        this.treePanel.setOpaque(false);
        this.treePanel.setLayout(new GridBagLayout());

        this.layeredPane.setBackground(new Color(255, 255, 255));
        this.layeredPane.setFocusable(false);
        this.layeredPane.setMaximumSize(new Dimension(218, 1800));
        this.layeredPane.addComponentListener(new VaultletMailFrameResizeAdapter(this));
        this.treeScrollPane.setBorder(null);
        this.treeScrollPane.setFocusable(false);
        this.treeScrollPane.setMaximumSize(new Dimension(218, 218));
        this.treeScrollPane.setOpaque(false);
        this.treeScrollPane.setPreferredSize(new Dimension(218, 400));
        this.folderTree.setBorder(BorderFactory.createEmptyBorder(3, 3, 0, 0));
        // With a null model the tree has no rows. getRowCount is 0 and no path lies under the
        // mouse until a model is installed.
        this.folderTree.setModel(null);
        this.folderTree.setOpaque(false);
        this.folderTree.setPreferredSize(new Dimension(218, 218));
        // A TreeWillExpandListener runs before a node expands or collapses and can veto the change
        // by throwing ExpandVetoException. The TreeExpansionListener added two lines down hears
        // only changes that were not vetoed.
        this.folderTree.addTreeWillExpandListener(new VaultletMailTreeExpansionForwarder(this));
        this.folderTree.addMouseListener(new FolderTreeMouseAdapter(this));
        this.folderTree.addTreeExpansionListener(new MailTreeExpansionListener(this));
        this.folderTree.addComponentListener(new MailFrameResizeListener(this));
        this.treeScrollPane.setViewportView(this.folderTree);

        // A JLayeredPane has no layout manager, so a child appears only at the bounds set on it.
        // Without this call the scroll pane would stay 0 by 0 and never show. The layered pane
        // never moves or resizes its children itself; only explicit setBounds calls do.
        this.treeScrollPane.setBounds(20, 20, 140, 380);
        // PALETTE_LAYER lies above DEFAULT_LAYER, so the folder tree is painted over the logo
        // label added below wherever the two overlap. The tree and this scroll pane are set
        // non-opaque above, so they paint no background of their own.
        this.layeredPane.add(this.treeScrollPane, JLayeredPane.PALETTE_LAYER);

        this.folderLabel.setBackground(new java.awt.Color(255, 255, 255));
        this.folderLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/vaultletmail-logo-218x218.jpg")));
        this.folderLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        this.folderLabel.setFocusable(false);
        this.folderLabel.setBounds(0, 240, -1, -1);
        // DEFAULT_LAYER is below the palette layer that holds the tree, so the logo is painted
        // first and stays behind the tree.
        this.layeredPane.add(this.folderLabel, JLayeredPane.DEFAULT_LAYER);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        this.treePanel.add(this.layeredPane, gridBagConstraints);

        this.mainSplitPane.setLeftComponent(this.treePanel);

        this.messageSplitPane.setBackground(new Color(255, 255, 255));
        // The vertical split's divider starts 210 pixels from the top, the same figure as
        // desiredDividerLocation.
        this.messageSplitPane.setDividerLocation(210);
        this.messageSplitPane.setDividerSize(4);
        // In a vertical split, setTopComponent and setBottomComponent put the message list above
        // the message view.
        this.messageSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        this.messageSplitPane.addPropertyChangeListener(new MailFramePropertyListener2(this));
        this.messageListPanel.setBackground(new Color(255, 255, 255));
        this.messageListPanel.setLayout(new GridBagLayout());

        this.filterPanel.setBackground(new Color(255, 255, 255));
        // The filter panel is framed by a titled border drawn with a green line. The title comes
        // from vm.filter.box.label.
        this.filterPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 102, 0)), resourcebundle.getString("vm.filter.box.label")));
        this.filterPanel.setRequestFocusEnabled(false);
        this.filterPanel.setLayout(new GridBagLayout());

        this.statusLabelG.setBackground(new Color(255, 255, 255));
        this.statusLabelG.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Filter16.png")));
        this.statusLabelG.setText(resourcebundle.getString("vm.filter.mode.label"));
        this.statusLabelG.setOpaque(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        this.filterPanel.add(this.statusLabelG, gridBagConstraints);

        this.accountCombo.setBackground(new Color(255, 255, 255));
        this.accountCombo.setFont(new Font("Dialog", java.awt.Font.PLAIN, 12));
        this.accountCombo.setMaximumRowCount(5);
        // With request-focus turned off, a mouse click on this combo does not move keyboard focus
        // to it, though Tab still can. The other filter controls use the same setting, so clicking
        // them leaves focus where it was.
        this.accountCombo.setRequestFocusEnabled(false);
        // A combo box's ActionListener fires for selection changes made by code as well as by the
        // user, including when the first item is added to an empty model.
        this.accountCombo.addActionListener(new VaultletMailFolderActionForwarder(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 4, 4, 0);
        this.filterPanel.add(this.accountCombo, gridBagConstraints);

        this.statusLabelH.setFont(new Font("Dialog", Font.PLAIN, 12));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        this.filterPanel.add(this.statusLabelH, gridBagConstraints);

        this.addressLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.addressLabel.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/User16.png")));
        this.addressLabel.setText(resourcebundle.getString("vm.filter.address.label"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        this.filterPanel.add(this.addressLabel, gridBagConstraints);

        this.addressComboBox.setBackground(new Color(255, 255, 255));
        this.addressComboBox.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.addressComboBox.setMaximumRowCount(12);
        this.addressComboBox.setRequestFocusEnabled(false);
        this.addressComboBox.addActionListener(new MailFrameNoOpActionListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 4, 0);
        this.filterPanel.add(this.addressComboBox, gridBagConstraints);

        this.startDateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.startDateLabel.setText(resourcebundle.getString("vm.filter.start.date.label"));
        gridBagConstraints = new GridBagConstraints();
        // Columns 3 to 5 hold nothing, so GridBagLayout gives them no width and column 6 sits
        // directly after column 2.
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        // Spare width in filterPanel is shared by column weight. Columns 2 and 6 have 0.1, columns
        // 7 to 9 have 0.01, and the rest have 0, for a total of 0.23. With 230 spare pixels,
        // columns 2 and 6 gain 100 each and columns 7, 8 and 9 gain 10 each, so the label columns
        // widen while the date combos barely grow.
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        this.filterPanel.add(this.startDateLabel, gridBagConstraints);

        this.sizeCombo.setBackground(new Color(255, 255, 255));
        this.sizeCombo.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.sizeCombo.setMaximumRowCount(7);
        this.sizeCombo.setRequestFocusEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        // Row 0 columns 7 to 9 mirror the end-date row below: a combo showing 7 rows, one showing
        // 12, and the 1 to 31 day list, all under the start-date label.
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.01;
        gridBagConstraints.insets = new Insets(4, 4, 4, 0);
        this.filterPanel.add(this.sizeCombo, gridBagConstraints);

        this.dateCombo.setBackground(new Color(255, 255, 255));
        this.dateCombo.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.dateCombo.setMaximumRowCount(12);
        this.dateCombo.setRequestFocusEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.01;
        gridBagConstraints.insets = new Insets(4, 4, 4, 0);
        this.filterPanel.add(this.dateCombo, gridBagConstraints);

        this.filterCombo.setBackground(new Color(255, 255, 255));
        this.filterCombo.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.filterCombo.setMaximumRowCount(31);
        // The day list always holds the 31 strings "1" to "31", whatever month is chosen, and 31
        // visible rows show them all without scrolling. The end-date day combo below holds the
        // same list.
        this.filterCombo.setModel(new DefaultComboBoxModel<>(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"}));
        this.filterCombo.setRequestFocusEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.01;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        this.filterPanel.add(this.filterCombo, gridBagConstraints);

        this.endDateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.endDateLabel.setText(resourcebundle.getString("vm.filter.end.date.label"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        this.filterPanel.add(this.endDateLabel, gridBagConstraints);

        this.endYearComboBox.setBackground(new Color(255, 255, 255));
        this.endYearComboBox.setFont(new Font("Dialog", java.awt.Font.PLAIN, 12));
        this.endYearComboBox.setMaximumRowCount(7);
        this.endYearComboBox.setRequestFocusEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.01;
        gridBagConstraints.insets = new Insets(0, 4, 4, 0);
        this.filterPanel.add(this.endYearComboBox, gridBagConstraints);

        this.endMonthComboBox.setBackground(new Color(255, 255, 255));
        this.endMonthComboBox.setFont(new Font("Dialog", java.awt.Font.PLAIN, 12));
        this.endMonthComboBox.setMaximumRowCount(12);
        this.endMonthComboBox.setRequestFocusEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.01;
        gridBagConstraints.insets = new Insets(0, 4, 4, 0);
        this.filterPanel.add(this.endMonthComboBox, gridBagConstraints);

        this.endDayComboBox.setBackground(new Color(255, 255, 255));
        this.endDayComboBox.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.endDayComboBox.setMaximumRowCount(31);
        this.endDayComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"}));
        this.endDayComboBox.setRequestFocusEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.01;
        gridBagConstraints.insets = new Insets(0, 4, 4, 4);
        this.filterPanel.add(this.endDayComboBox, gridBagConstraints);

        this.filterButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.filterButton.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Gear16.png")));
        this.filterButton.setMnemonic(resourcebundle.getString("vm.apply.filter.button.mnemonic").charAt(0));
        this.filterButton.setText(resourcebundle.getString("vm.apply.filter.button.text"));
        this.filterButton.setToolTipText(resourcebundle.getString("vm.apply.filter.button.tooltip"));
        this.filterButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.filterButton.setRequestFocusEnabled(false);
        this.filterButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.filterButton.addActionListener(new MailFrameCommandHandler(this));
        this.filterButton.addKeyListener(new MailFrameKeyRouter(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 0;
        // gridheight 3 lets the button stand beside both filter rows instead of fitting within
        // one.
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        this.filterPanel.add(this.filterButton, gridBagConstraints);

        this.statusLabelB.setFont(new Font("Dialog", Font.PLAIN, 12));
        // A single space, not empty text, gives the label one line of height, so the filter panel
        // keeps the same height whether or not a status is shown. statusLabelC below uses the same
        // text.
        this.statusLabelB.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(4, 4, 4, 0);
        this.filterPanel.add(this.statusLabelB, gridBagConstraints);

        this.statusLabelC.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.statusLabelC.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(0, 4, 4, 0);
        this.filterPanel.add(this.statusLabelC, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The filter panel is alone in its column, so it takes all spare width whatever its
        // weightx. The 0.5 matters only if another column of this panel is given weight.
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(2, 4, 6, 4);
        this.messageListPanel.add(this.filterPanel, gridBagConstraints);

        this.messageTableScrollPane.setBorder(null);
        // Once this is false, a new model does not rebuild the columns, and it must stay ahead of
        // setModel. The placeholder model below then adds no columns, and the table keeps the
        // empty column set from the no-argument constructor. Swapping the two lines would create
        // four columns titled "Title 1" to "Title 4". Any column this table shows has to be added
        // to its column model explicitly.
        this.messageTable.setAutoCreateColumnsFromModel(false);
        // A four-row, four-column model holding only nulls. Column creation is switched off above,
        // so only its rows reach the table and its titles never become headers. Setting another
        // model later also leaves the column model as it is.
        this.messageTable.setModel(new DefaultTableModel(new Object[][]{{null, null, null, null}, {null, null, null, null}, {null, null, null, null}, {null, null, null, null}}, new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
        // Fixed 20-pixel rows without grid lines. The alternate table below uses the same
        // settings.
        this.messageTable.setRowHeight(20);
        this.messageTable.setShowHorizontalLines(false);
        this.messageTable.setShowVerticalLines(false);
        this.messageTable.addMouseListener(new VaultletMailFrameMouseAdapter(this));
        this.messageTable.addKeyListener(new VaultletMailKeyAdapterTwo(this));
        this.messageTableScrollPane.setViewportView(this.messageTable);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        // Only row 1 of messageListPanel has a y weight, so all spare height goes to the message
        // table row and the filter panel keeps its preferred height. While this is the only
        // weighted row, 0.1 behaves the same as 1.0.
        gridBagConstraints.weighty = 0.1;
        this.messageListPanel.add(this.messageTableScrollPane, gridBagConstraints);

        this.altTableScrollPane.setBorder(null);
        this.altMessageTable.setRowHeight(20);
        this.altMessageTable.setShowHorizontalLines(false);
        this.altMessageTable.setShowVerticalLines(false);
        this.altMessageTable.addMouseListener(new VaultletMailClickAdapter(this));
        this.altMessageTable.addKeyListener(new MailFrameKeyListener2(this));
        this.altTableScrollPane.setViewportView(this.altMessageTable);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.1;
        // Same cell (0,1) and the same weights as messageTableScrollPane. GridBagLayout gives each
        // the whole cell, so the two scroll panes cover the same area and overlap whenever both
        // are visible.
        this.messageListPanel.add(this.altTableScrollPane, gridBagConstraints);

        this.messageSplitPane.setTopComponent(this.messageListPanel);

        // A zero preferred size keeps pack() and the split pane from sizing the window around the
        // message content. The view panel gets only the space the divider leaves it. The body
        // scroll pane is given a zero preferred size below for the same effect.
        this.messageViewPanel.setPreferredSize(new Dimension(0, 0));
        this.messageViewPanel.setLayout(new BorderLayout());
        this.attachmentPanel.setBackground(new Color(255, 255, 255));
        this.attachmentPanel.setLayout(new GridBagLayout());
        this.alertPanel.setBackground(new Color(255, 255, 255));
        this.alertPanel.setLayout(new GridBagLayout());
        this.ccLabel.setBackground(new Color(254, 236, 214));
        this.ccLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.ccLabel.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/ScopeControlledDisabled16.png")));
        this.ccLabel.setText(resourcebundle.getString("vm.scopecontrolled.alert"));
        this.ccLabel.setBorder(BorderFactory.createLineBorder(new Color(255, 153, 0)));
        // A JLabel is not opaque by default, and a non-opaque label does not paint its background
        // colour. setOpaque(true) is what makes the fill visible; the other alert labels do the
        // same.
        this.ccLabel.setOpaque(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.01;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        this.alertPanel.add(this.ccLabel, gridBagConstraints);

        this.attachmentLabel.setBackground(new Color(254, 236, 214));
        this.attachmentLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.attachmentLabel.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Clock16.png")));
        // One space keeps this clock label one text line tall while it has nothing to say.
        this.attachmentLabel.setText(" ");
        this.attachmentLabel.setBorder(BorderFactory.createLineBorder(new Color(255, 153, 0)));
        this.attachmentLabel.setOpaque(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.25;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        this.alertPanel.add(this.attachmentLabel, gridBagConstraints);

        this.dateLabel2.setBackground(new Color(254, 236, 214));
        this.dateLabel2.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.dateLabel2.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Receipt16.png")));
        this.dateLabel2.setText(resourcebundle.getString("vm.rendering.max.views.for.recipient.label"));
        this.dateLabel2.setBorder(BorderFactory.createLineBorder(new Color(255, 153, 0)));
        this.dateLabel2.setOpaque(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.25;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        this.alertPanel.add(this.dateLabel2, gridBagConstraints);

        this.attachmentsLabel.setBackground(new Color(235, 246, 252));
        this.attachmentsLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.attachmentsLabel.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Receipt16.png")));
        this.attachmentsLabel.setText(resourcebundle.getString("vm.rendering.delivery.notification.requested"));
        this.attachmentsLabel.setBorder(BorderFactory.createLineBorder(new Color(27, 66, 154)));
        this.attachmentsLabel.setOpaque(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Spare width in alertPanel follows the weights 0.01, 0.25, 0.25, 0.4 and, for the
        // special-delivery panel, 0.5, for a total of 1.41. With 141 spare pixels the five cells
        // gain 1, 25, 25, 40 and 50.
        gridBagConstraints.weightx = 0.4;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        this.alertPanel.add(this.attachmentsLabel, gridBagConstraints);

        this.specialDeliveryPanel.setBackground(new Color(255, 255, 255));
        this.specialDeliveryPanel.setBorder(BorderFactory.createLineBorder(new Color(27, 66, 154)));
        this.specialDeliveryPanel.setLayout(new GridBagLayout());
        this.dateLabel.setBackground(new Color(235, 246, 252));
        this.dateLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.dateLabel.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletMail16.png")));
        this.dateLabel.setText(resourcebundle.getString("vm.specialdelivery.alert"));
        this.dateLabel.setOpaque(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.25;
        gridBagConstraints.weighty = 0.01;
        this.specialDeliveryPanel.add(this.dateLabel, gridBagConstraints);

        // Shows the same vm.attachments.view.button.text as actionButton2, in a 10-point font,
        // with no mnemonic or tooltip.
        this.deleteButton2.setBackground(new Color(225, 241, 251));
        this.deleteButton2.setFont(new Font("Dialog", Font.PLAIN, 10));
        this.deleteButton2.setText(resourcebundle.getString("vm.attachments.view.button.text"));
        this.deleteButton2.setFocusPainted(false);
        this.deleteButton2.setRolloverEnabled(false);
        this.deleteButton2.addActionListener(new MailFrameSearchListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // Negative internal padding makes the button 4 pixels shorter than its preferred height,
        // so it fits the special-delivery row next to the label.
        gridBagConstraints.ipady = -4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        this.specialDeliveryPanel.add(this.deleteButton2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        this.alertPanel.add(this.specialDeliveryPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 0, 4, 4);
        this.attachmentPanel.add(this.alertPanel, gridBagConstraints);

        this.messageViewPanel.add(this.attachmentPanel, java.awt.BorderLayout.NORTH);

        this.bodyScrollPane.setBorder(BorderFactory.createEtchedBorder());
        this.bodyScrollPane.setPreferredSize(new Dimension(0, 0));
        this.bodyPane.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // Setting the content type installs an HTML editor kit and a new document. It must
        // therefore come before any text is set and before any document listener is added. Text
        // set earlier would be dropped along with the old document.
        this.bodyPane.setContentType("text/html");
        // An HTML editor pane fires hyperlink events only while it is not editable, so the
        // hyperlink listener below depends on this flag staying false. An editable pane would also
        // let typing change the displayed message.
        this.bodyPane.setEditable(false);
        // With text/html content the pane takes its text style from the HTML style sheet. This
        // font reaches the rendered HTML only when the JEditorPane.HONOR_DISPLAY_PROPERTIES client
        // property is set.
        this.bodyPane.setFont(new Font("SansSerif", Font.PLAIN, 14));
        this.bodyPane.setDisabledTextColor(new Color(102, 102, 102));
        this.bodyPane.setOpaque(false);
        this.bodyPane.addMouseListener(new VaultletMailMouseForwarder(this));
        this.bodyPane.addHyperlinkListener(new MailFrameHyperlinkHandler(this));
        this.bodyScrollPane.setViewportView(this.bodyPane);

        this.messageViewPanel.add(this.bodyScrollPane, java.awt.BorderLayout.CENTER);

        // In a BorderLayout SOUTH slot only the preferred height is used. This bar is held at 28
        // pixels high and stretched to the full width, so the 28 width has no effect there.
        this.attachmentsBarPanel.setPreferredSize(new Dimension(28, 28));
        this.attachmentsBarPanel.setLayout(new GridBagLayout());

        this.attachmentsLabel2.setFont(new Font("SansSerif", Font.PLAIN, 12));
        // Links the label to the combo for accessibility. A mnemonic on the label would move focus
        // to the combo, but this label gets none.
        this.attachmentsLabel2.setLabelFor(this.attachmentCombo);
        this.attachmentsLabel2.setText(resourcebundle.getString("vm.attachments.label"));
        this.attachmentsLabel2.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        this.attachmentsBarPanel.add(this.attachmentsLabel2, gridBagConstraints);

        this.attachmentCombo.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.attachmentCombo.setEnabled(false);
        // An ItemListener on a combo box gets two events for each selection change: DESELECTED for
        // the old item and SELECTED for the new one. It also fires when code changes the
        // selection. A listener that should act once per change has to check the state change.
        this.attachmentCombo.addItemListener(new MailFrameItemForwarder(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        this.attachmentsBarPanel.add(this.attachmentCombo, gridBagConstraints);

        // One row and zero columns put every added button in a single row of equal-width cells,
        // however many buttons there are.
        this.attachmentButtonsPanel.setLayout(new GridLayout(1, 0));

        this.actionButton2.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.actionButton2.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Zoom16.png")));
        this.actionButton2.setMnemonic(resourcebundle.getString("vm.attachments.view.button.mnemonic").charAt(0));
        this.actionButton2.setText(resourcebundle.getString("vm.attachments.view.button.text"));
        this.actionButton2.setToolTipText(resourcebundle.getString("vm.attachments.view.button.tooltip"));
        this.actionButton2.setEnabled(false);
        this.actionButton2.addActionListener(new MailFrameCommandListener(this));
        this.actionButton2.addKeyListener(new MailFrameKeyListener(this));
        this.attachmentButtonsPanel.add(this.actionButton2);

        this.editButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.editButton.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Diskette16.png")));
        this.editButton.setMnemonic(resourcebundle.getString("vm.attachments.save.button.mnemonic").charAt(0));
        this.editButton.setText(resourcebundle.getString("vm.attachments.save.button.text"));
        this.editButton.setToolTipText(resourcebundle.getString("vm.attachments.save.button.tooltip"));
        this.editButton.setEnabled(false);
        this.editButton.addActionListener(new MailFrameActionRouterEleven(this));
        this.editButton.addKeyListener(new MailFrameKeyAdapter(this));
        this.attachmentButtonsPanel.add(this.editButton);

        this.deleteButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.deleteButton.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Trash16.png")));
        this.deleteButton.setMnemonic(resourcebundle.getString("vm.attachments.delete.button.mnemonic").charAt(0));
        this.deleteButton.setText(resourcebundle.getString("vm.attachments.delete.button.text"));
        this.deleteButton.setToolTipText(resourcebundle.getString("vm.attachments.delete.button.tooltip"));
        this.deleteButton.setEnabled(false);
        this.deleteButton.addActionListener(new VaultletMailSortActionForwarder(this));
        this.deleteButton.addKeyListener(new MailFrameKeyListener3(this));
        this.attachmentButtonsPanel.add(this.deleteButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        this.attachmentsBarPanel.add(this.attachmentButtonsPanel, gridBagConstraints);

        this.messageViewPanel.add(this.attachmentsBarPanel, java.awt.BorderLayout.SOUTH);

        this.messageSplitPane.setBottomComponent(this.messageViewPanel);
        this.mainSplitPane.setRightComponent(this.messageSplitPane);

        this.getContentPane().add(this.mainSplitPane, java.awt.BorderLayout.CENTER);

        // dateMenu is the first top-level menu, labelled from the vm.menu.vm keys. It holds the
        // gold toggle, refresh, purge, fast spam delete, hide, close, logout and exit items.
        this.dateMenu.setMnemonic(resourcebundle.getString("vm.menu.vm.mnemonic").charAt(0));
        this.dateMenu.setText(resourcebundle.getString("vm.menu.vm.text"));
        this.dateMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        // Ctrl+Shift+G here and Ctrl+G on refreshItem differ only by Shift. A new accelerator has
        // to avoid both.
        this.toggleGoldItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        this.toggleGoldItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        // setMnemonic(char) upper-cases only 'a' to 'z' before using the character as a key code,
        // so bundle mnemonics may be given in either case. A character outside that range is used
        // as its raw code, which may match no key.
        this.toggleGoldItem.setMnemonic('G');
        // The text and the mnemonic 'G' of this item are fixed in code, not read from the bundle,
        // so they stay the same in every locale.
        this.toggleGoldItem.setText("Toggle my Gold subscription");
        this.toggleGoldItem.addActionListener(new VaultletMailFrameButtonListener(this));
        this.dateMenu.add(this.toggleGoldItem);

        this.refreshItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK));
        this.refreshItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.refreshItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Refresh16.png")));
        this.refreshItem.setMnemonic(resourcebundle.getString("vm.mi.refresh.mnemonic").charAt(0));
        this.refreshItem.setText(resourcebundle.getString("vm.mi.refresh.text"));
        this.refreshItem.setToolTipText(resourcebundle.getString("vm.mi.refresh.tooltip"));
        this.refreshItem.addActionListener(new VaultletMailTwentiethActionListener(this));
        this.dateMenu.add(this.refreshItem);

        // Ctrl+minus purges, and Ctrl+Shift+minus on the next item runs the fast permanent spam
        // delete. The two differ only by Shift.
        this.purgeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.CTRL_MASK));
        this.purgeItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.purgeItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Trash16.png")));
        this.purgeItem.setMnemonic(resourcebundle.getString("vm.mi.purge.mnemonic").charAt(0));
        this.purgeItem.setText(resourcebundle.getString("vm.mi.purge.text"));
        this.purgeItem.setToolTipText(resourcebundle.getString("vm.mi.purge.tooltip"));
        this.purgeItem.addActionListener(new VaultletMailFrameSendListener(this));
        this.dateMenu.add(this.purgeItem);

        this.fastSpamDeleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        this.fastSpamDeleteItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.fastSpamDeleteItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Lightning16.png")));
        this.fastSpamDeleteItem.setMnemonic(resourcebundle.getString("vm.mi.fast.permanent.spam.delete.mnemonic").charAt(0));
        this.fastSpamDeleteItem.setText(resourcebundle.getString("vm.mi.fast.permanent.spam.delete.text"));
        this.fastSpamDeleteItem.setToolTipText(resourcebundle.getString("vm.mi.fast.permanent.spam.delete.tooltip"));
        this.fastSpamDeleteItem.addActionListener(new VaultletMailFrameOptionListener(this));
        this.dateMenu.add(this.fastSpamDeleteItem);

        this.dateMenu.add(this.separatorF);

        this.hideItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_MASK));
        this.hideItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.hideItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Stop16.png")));
        this.hideItem.setMnemonic(resourcebundle.getString("vm.mi.hide.mnemonic").charAt(0));
        this.hideItem.setText(resourcebundle.getString("vm.mi.hide.text"));
        this.hideItem.setToolTipText(resourcebundle.getString("vm.mi.hide.tooltip"));
        this.hideItem.addActionListener(new VaultletMailSixteenthActionListener(this));
        this.dateMenu.add(this.hideItem);

        // saveAsItem is built as the close item: Close16 icon, vm.mi.close keys and Ctrl+W.
        this.saveAsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
        this.saveAsItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.saveAsItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Close16.png")));
        this.saveAsItem.setMnemonic(resourcebundle.getString("vm.mi.close.mnemonic").charAt(0));
        this.saveAsItem.setText(resourcebundle.getString("vm.mi.close.text"));
        this.saveAsItem.setToolTipText(resourcebundle.getString("vm.mi.close.tooltip"));
        this.saveAsItem.addActionListener(new VaultletMailFourthActionListener(this));
        this.dateMenu.add(this.saveAsItem);

        // The logout item, on Ctrl+O.
        this.logoutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
        this.logoutItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.logoutItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/ArrowUp16.png")));
        this.logoutItem.setMnemonic(resourcebundle.getString("vm.mi.logout.mnemonic").charAt(0));
        this.logoutItem.setText(resourcebundle.getString("vm.mi.logout.text"));
        this.logoutItem.setToolTipText(resourcebundle.getString("vm.mi.logout.tooltip"));
        this.logoutItem.addActionListener(new VaultletMailActionListener(this));
        this.dateMenu.add(this.logoutItem);

        this.dateMenu.add(this.separatorG);

        // addAddressItem is built as the exit item: Exit16 icon, vm.mi.exit keys and Ctrl+Q.
        this.addAddressItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
        this.addAddressItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.addAddressItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Exit16.png")));
        this.addAddressItem.setMnemonic(resourcebundle.getString("vm.mi.exit.mnemonic").charAt(0));
        this.addAddressItem.setText(resourcebundle.getString("vm.mi.exit.text"));
        this.addAddressItem.setToolTipText(resourcebundle.getString("vm.mi.exit.tooltip"));
        this.addAddressItem.addActionListener(new MailFrameCloseListener(this));
        this.dateMenu.add(this.addAddressItem);

        this.menuBar.add(this.dateMenu);

        // sortMenu is labelled from the vm.menu.message keys and holds the per-message actions.
        // All of them start disabled.
        this.sortMenu.setMnemonic(resourcebundle.getString("vm.menu.message.mnemonic").charAt(0));
        this.sortMenu.setText(resourcebundle.getString("vm.menu.message.text"));
        this.sortMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.printMessageItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
        this.printMessageItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.printMessageItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Printer16.png")));
        this.printMessageItem.setMnemonic(resourcebundle.getString("vm.mi.print.mnemonic").charAt(0));
        this.printMessageItem.setText(resourcebundle.getString("vm.mi.print.text"));
        this.printMessageItem.setToolTipText(resourcebundle.getString("vm.mi.print.tooltip"));
        this.printMessageItem.setEnabled(false);
        this.printMessageItem.addActionListener(new MailFrameActionRouterThirteen(this));
        this.sortMenu.add(this.printMessageItem);

        this.newMessageItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
        this.newMessageItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.newMessageItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/EditPV16.png")));
        this.newMessageItem.setMnemonic(resourcebundle.getString("vm.mi.new.mnemonic").charAt(0));
        this.newMessageItem.setText(resourcebundle.getString("vm.mi.new.text"));
        this.newMessageItem.setToolTipText(resourcebundle.getString("vm.mi.new.tooltip"));
        this.newMessageItem.setEnabled(false);
        this.newMessageItem.addActionListener(new MailFrameDeleteActionListener(this));
        this.sortMenu.add(this.newMessageItem);

        // Ctrl+Shift+R responds, while plain Ctrl+R on layoutRightToLeftItem switches layout. The
        // two differ only by Shift.
        this.respondItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        this.respondItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.respondItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Respond16.png")));
        this.respondItem.setMnemonic(resourcebundle.getString("vm.mi.respond.mnemonic").charAt(0));
        this.respondItem.setText(resourcebundle.getString("vm.mi.respond.text"));
        this.respondItem.setToolTipText(resourcebundle.getString("vm.mi.respond.tooltip"));
        this.respondItem.setEnabled(false);
        this.respondItem.addActionListener(new VaultletMailActionListener2(this));
        this.sortMenu.add(this.respondItem);

        // Respond-to-all has no accelerator, only its mnemonic.
        this.respondAllItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.respondAllItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/RespondAll16.png")));
        this.respondAllItem.setMnemonic(resourcebundle.getString("vm.mi.respond.to.all.mnemonic").charAt(0));
        this.respondAllItem.setText(resourcebundle.getString("vm.mi.respond.to.all.text"));
        this.respondAllItem.setToolTipText(resourcebundle.getString("vm.mi.respond.to.all.tooltip"));
        this.respondAllItem.setEnabled(false);
        this.respondAllItem.addActionListener(new VaultletMailActionForwarder(this));
        this.sortMenu.add(this.respondAllItem);

        this.forwardItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
        this.forwardItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.forwardItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Forward16.png")));
        this.forwardItem.setMnemonic(resourcebundle.getString("vm.mi.forward.mnemonic").charAt(0));
        this.forwardItem.setText(resourcebundle.getString("vm.mi.forward.text"));
        this.forwardItem.setToolTipText(resourcebundle.getString("vm.mi.forward.tooltip"));
        this.forwardItem.setEnabled(false);
        this.forwardItem.addActionListener(new MailFrameSendActionListener(this));
        this.sortMenu.add(this.forwardItem);

        // deleteMenuItem is built as the archive item, with the Archive16 icon and the
        // vm.mi.archive keys.
        this.deleteMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.deleteMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Archive16.png")));
        this.deleteMenuItem.setMnemonic(resourcebundle.getString("vm.mi.archive.mnemonic").charAt(0));
        this.deleteMenuItem.setText(resourcebundle.getString("vm.mi.archive.text"));
        this.deleteMenuItem.setToolTipText(resourcebundle.getString("vm.mi.archive.tooltip"));
        this.deleteMenuItem.setEnabled(false);
        this.deleteMenuItem.addActionListener(new MailFrameEventListener(this));
        this.sortMenu.add(this.deleteMenuItem);

        // newItem is built as the approve item, using the vm.mi.approve keys.
        this.newItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.newItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Okay16.png")));
        this.newItem.setMnemonic(resourcebundle.getString("vm.mi.approve.mnemonic").charAt(0));
        this.newItem.setText(resourcebundle.getString("vm.mi.approve.text"));
        this.newItem.setToolTipText(resourcebundle.getString("vm.mi.approve.tooltip"));
        this.newItem.setEnabled(false);
        this.newItem.addActionListener(new MailFrameActionRouter(this));
        this.sortMenu.add(this.newItem);

        this.viewItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.viewItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Zoom16.png")));
        this.viewItem.setMnemonic(resourcebundle.getString("vm.mi.view.mnemonic").charAt(0));
        this.viewItem.setText(resourcebundle.getString("vm.mi.view.text"));
        this.viewItem.setToolTipText(resourcebundle.getString("vm.mi.view.tooltip"));
        this.viewItem.setEnabled(false);
        this.viewItem.addActionListener(new VaultletMailTwelfthActionListener(this));
        this.sortMenu.add(this.viewItem);

        // decryptMenuItem is built as the info item: Info16 icon, vm.mi.info keys and Ctrl+I.
        this.decryptMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK));
        this.decryptMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.decryptMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Info16.png")));
        this.decryptMenuItem.setMnemonic(resourcebundle.getString("vm.mi.info.mnemonic").charAt(0));
        this.decryptMenuItem.setText(resourcebundle.getString("vm.mi.info.text"));
        this.decryptMenuItem.setToolTipText(resourcebundle.getString("vm.mi.info.tooltip"));
        this.decryptMenuItem.setEnabled(false);
        this.decryptMenuItem.addActionListener(new MailFrameOpenListener(this));
        this.sortMenu.add(this.decryptMenuItem);

        this.sortMenu.add(this.separatorC);

        // Alt+Delete moves to trash, Alt+Shift+Delete on the next item deletes permanently, and
        // Alt+Insert undeletes. The first two differ only by Shift.
        this.moveToTrashItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.ALT_MASK));
        this.moveToTrashItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.moveToTrashItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Trash16.png")));
        this.moveToTrashItem.setMnemonic(resourcebundle.getString("vm.mi.move.to.trash.mnemonic").charAt(0));
        this.moveToTrashItem.setText(resourcebundle.getString("vm.mi.move.to.trash.text"));
        this.moveToTrashItem.setToolTipText(resourcebundle.getString("vm.mi.move.to.trash.tooltip"));
        this.moveToTrashItem.setEnabled(false);
        this.moveToTrashItem.addActionListener(new VaultletMailThirteenthActionListener(this));
        this.sortMenu.add(this.moveToTrashItem);

        // closeItem is built as the delete-permanently item, using the vm.mi.delete.permanently
        // keys.
        this.closeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK));
        this.closeItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.closeItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/DeletePermanently16.png")));
        this.closeItem.setMnemonic(resourcebundle.getString("vm.mi.delete.permanently.mnemonic").charAt(0));
        this.closeItem.setText(resourcebundle.getString("vm.mi.delete.permanently.text"));
        this.closeItem.setToolTipText(resourcebundle.getString("vm.mi.delete.permanently.tooltip"));
        this.closeItem.setEnabled(false);
        this.closeItem.addActionListener(new MailFrameOpListener(this));
        this.sortMenu.add(this.closeItem);

        this.undeleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.ALT_MASK));
        this.undeleteItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.undeleteItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Undelete16.png")));
        this.undeleteItem.setMnemonic(resourcebundle.getString("vm.mi.undelete.mnemonic").charAt(0));
        this.undeleteItem.setText(resourcebundle.getString("vm.mi.undelete.text"));
        this.undeleteItem.setToolTipText(resourcebundle.getString("vm.mi.undelete.tooltip"));
        this.undeleteItem.setEnabled(false);
        this.undeleteItem.addActionListener(new VaultletMailFrameCommandListener(this));
        this.sortMenu.add(this.undeleteItem);

        this.sortMenu.add(this.separatorB);

        // Ctrl+L and Ctrl+R select left-to-right and right-to-left layout.
        this.layoutLeftToRightItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK));
        this.layoutLeftToRightItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.layoutLeftToRightItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/ArrowRight16.png")));
        this.layoutLeftToRightItem.setMnemonic(resourcebundle.getString("vm.mi.layout.L2R.mnemonic").charAt(0));
        this.layoutLeftToRightItem.setText(resourcebundle.getString("vm.mi.layout.L2R.text"));
        this.layoutLeftToRightItem.setToolTipText(resourcebundle.getString("vm.mi.layout.L2R.tooltip"));
        this.layoutLeftToRightItem.setEnabled(false);
        this.layoutLeftToRightItem.addActionListener(new MailFrameActionHandlerW(this));
        this.sortMenu.add(this.layoutLeftToRightItem);

        this.layoutRightToLeftItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK));
        this.layoutRightToLeftItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.layoutRightToLeftItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/ArrowLeft16.png")));
        this.layoutRightToLeftItem.setMnemonic(resourcebundle.getString("vm.mi.layout.R2L.mnemonic").charAt(0));
        this.layoutRightToLeftItem.setText(resourcebundle.getString("vm.mi.layout.R2L.text"));
        this.layoutRightToLeftItem.setToolTipText(resourcebundle.getString("vm.mi.layout.R2L.tooltip"));
        this.layoutRightToLeftItem.setEnabled(false);
        this.layoutRightToLeftItem.addActionListener(new VaultletMailTabActionForwarder(this));
        this.sortMenu.add(this.layoutRightToLeftItem);

        this.separatorA.setEnabled(false);
        this.sortMenu.add(this.separatorA);

        // printMenuItem is built as the blacklist item, using the vm.mi.blacklist keys and the
        // XdOut16 icon.
        this.printMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.printMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/XdOut16.png")));
        this.printMenuItem.setMnemonic(resourcebundle.getString("vm.mi.blacklist.mnemonic").charAt(0));
        this.printMenuItem.setText(resourcebundle.getString("vm.mi.blacklist.text"));
        this.printMenuItem.setToolTipText(resourcebundle.getString("vm.mi.blacklist.tooltip"));
        this.printMenuItem.setEnabled(false);
        this.printMenuItem.addActionListener(new MailFrameActionRouterTwo(this));
        this.sortMenu.add(this.printMenuItem);

        this.whitelistItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.whitelistItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Okay16.png")));
        this.whitelistItem.setMnemonic(resourcebundle.getString("vm.mi.whitelist.mnemonic").charAt(0));
        this.whitelistItem.setText(resourcebundle.getString("vm.mi.whitelist.text"));
        this.whitelistItem.setToolTipText(resourcebundle.getString("vm.mi.whitelist.tooltip"));
        this.whitelistItem.setEnabled(false);
        this.whitelistItem.addActionListener(new VaultletMailFrameDialogListener(this));
        this.sortMenu.add(this.whitelistItem);

        this.greylistItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.greylistItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Help16.png")));
        this.greylistItem.setMnemonic(resourcebundle.getString("vm.mi.greylist.mnemonic").charAt(0));
        this.greylistItem.setText(resourcebundle.getString("vm.mi.greylist.text"));
        this.greylistItem.setToolTipText(resourcebundle.getString("vm.mi.greylist.tooltip"));
        this.greylistItem.setEnabled(false);
        this.greylistItem.addActionListener(new VaultletMailSaveActionForwarder(this));
        this.sortMenu.add(this.greylistItem);

        // aboutItem is built as the edit-current-sender item, on Ctrl+E.
        this.aboutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
        this.aboutItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.aboutItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/EditSender16.png")));
        this.aboutItem.setMnemonic(resourcebundle.getString("vm.mi.edit.current.sender.mnemonic").charAt(0));
        this.aboutItem.setText(resourcebundle.getString("vm.mi.edit.current.sender.text"));
        this.aboutItem.setToolTipText(resourcebundle.getString("vm.mi.edit.current.sender.tooltip"));
        this.aboutItem.setEnabled(false);
        this.aboutItem.addActionListener(new VaultletMailSaveListener(this));
        this.sortMenu.add(this.aboutItem);

        this.menuBar.add(this.sortMenu);

        // filterMenu holds navigation, labelled from the vm.menu.navigation keys. None of its
        // items starts disabled.
        this.filterMenu.setMnemonic(resourcebundle.getString("vm.menu.navigation.mnemonic").charAt(0));
        this.filterMenu.setText(resourcebundle.getString("vm.menu.navigation.text"));
        this.filterMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        // Navigation uses Alt with Up, Down and Enter for messages, and Alt with PageUp and
        // PageDown for folders. As window-wide accelerators they work whichever component has
        // focus, unless that component binds the same key itself.
        this.viewPreviousItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_MASK));
        this.viewPreviousItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.viewPreviousItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/ArrowLeft16.png")));
        this.viewPreviousItem.setText(resourcebundle.getString("vm.mi.view.previous.text"));
        this.viewPreviousItem.setToolTipText(resourcebundle.getString("vm.mi.view.previous.tooltip"));
        this.viewPreviousItem.addActionListener(new MailFrameActionRouterNine(this));
        this.filterMenu.add(this.viewPreviousItem);

        this.viewNextItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_MASK));
        this.viewNextItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.viewNextItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/ArrowRight16.png")));
        this.viewNextItem.setText(resourcebundle.getString("vm.mi.view.next.text"));
        this.viewNextItem.setToolTipText(resourcebundle.getString("vm.mi.view.next.tooltip"));
        this.viewNextItem.addActionListener(new MailFrameFolderActionListener(this));
        this.filterMenu.add(this.viewNextItem);

        this.viewCurrentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_MASK));
        this.viewCurrentItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.viewCurrentItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Zoom16.png")));
        this.viewCurrentItem.setText(resourcebundle.getString("vm.mi.view.current.text"));
        this.viewCurrentItem.setToolTipText(resourcebundle.getString("vm.mi.view.current.tooltip"));
        this.viewCurrentItem.addActionListener(new MailFrameActionHandlerM(this));
        this.filterMenu.add(this.viewCurrentItem);

        this.previousFolderItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.ALT_MASK));
        this.previousFolderItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.previousFolderItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/PreviousFolder16.png")));
        this.previousFolderItem.setText(resourcebundle.getString("vm.mi.select.previous.folder.text"));
        this.previousFolderItem.setToolTipText(resourcebundle.getString("vm.mi.select.previous.folder.tooltip"));
        this.previousFolderItem.addActionListener(new MailFrameActionRouterOne(this));
        this.filterMenu.add(this.previousFolderItem);

        this.nextFolderItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.ALT_MASK));
        this.nextFolderItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.nextFolderItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/NextFolder16.png")));
        this.nextFolderItem.setText(resourcebundle.getString("vm.mi.select.next.folder.text"));
        this.nextFolderItem.setToolTipText(resourcebundle.getString("vm.mi.select.next.folder.tooltip"));
        this.nextFolderItem.addActionListener(new VaultletMailSeventhActionListener(this));
        this.filterMenu.add(this.nextFolderItem);

        this.menuBar.add(this.filterMenu);

        // viewMenu is labelled from the vm.menu.edit keys and holds cut, copy and paste.
        this.viewMenu.setMnemonic(resourcebundle.getString("vm.menu.edit.mnemonic").charAt(0));
        this.viewMenu.setText(resourcebundle.getString("vm.menu.edit.text"));
        this.viewMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        // Same order as the popup items: setAction first, then everything else. On a JMenuItem,
        // setAction also sets the accelerator from the action, so calling it after setAccelerator
        // would remove the Ctrl+X binding.
        this.exitItem.setAction(new DefaultEditorKit.CutAction());
        // KeyEvent.CTRL_MASK is the constant inherited from InputEvent, the same value used by the
        // other accelerators in this method.
        this.exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));
        this.exitItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.exitItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Cut16.png")));
        this.exitItem.setMnemonic(resourcebundle.getString("menu.item.cut.mnemonic").charAt(0));
        this.exitItem.setText(resourcebundle.getString("menu.item.cut.text"));
        this.exitItem.setToolTipText(resourcebundle.getString("menu.item.cut.tooltip"));
        this.exitItem.setEnabled(false);
        this.viewMenu.add(this.exitItem);

        this.printItem.setAction(new DefaultEditorKit.CopyAction());
        // Menu accelerators are window-wide bindings, checked after the focused component's own
        // bindings. A focused text component that binds Ctrl+C itself handles the key before this
        // item sees it.
        this.printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
        this.printItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.printItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Copy16.png")));
        this.printItem.setMnemonic(resourcebundle.getString("menu.item.copy.mnemonic").charAt(0));
        this.printItem.setText(resourcebundle.getString("menu.item.copy.text"));
        this.printItem.setToolTipText(resourcebundle.getString("menu.item.copy.tooltip"));
        this.viewMenu.add(this.printItem);

        // Paste also starts disabled. Its accelerator is set after setAction for the reason given
        // above.
        this.pasteItem.setAction(new DefaultEditorKit.PasteAction());
        this.pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
        this.pasteItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.pasteItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Paste16.png")));
        this.pasteItem.setMnemonic(resourcebundle.getString("menu.item.paste.mnemonic").charAt(0));
        this.pasteItem.setText(resourcebundle.getString("menu.item.paste.text"));
        this.pasteItem.setToolTipText(resourcebundle.getString("menu.item.paste.tooltip"));
        this.pasteItem.setEnabled(false);
        this.viewMenu.add(this.pasteItem);

        this.menuBar.add(this.viewMenu);

        // priorityMenu is labelled from the vm.menu.tools keys.
        this.priorityMenu.setMnemonic(resourcebundle.getString("vm.menu.tools.mnemonic").charAt(0));
        this.priorityMenu.setText(resourcebundle.getString("vm.menu.tools.text"));
        this.priorityMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        // undoItem opens the address book, using the vm.mi.display.addressbook keys.
        this.undoItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.undoItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/EditSender16.png")));
        this.undoItem.setMnemonic(resourcebundle.getString("vm.mi.display.addressbook.mnemonic").charAt(0));
        this.undoItem.setText(resourcebundle.getString("vm.mi.display.addressbook.text"));
        this.undoItem.setToolTipText(resourcebundle.getString("vm.mi.display.addressbook.tooltip"));
        this.undoItem.addActionListener(new MailFrameActionDispatcher(this));
        this.priorityMenu.add(this.undoItem);

        // markUnreadItem is built as the server storage manager item. It starts disabled.
        this.markUnreadItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.markUnreadItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Server16.png")));
        this.markUnreadItem.setMnemonic(resourcebundle.getString("vm.mi.display.server.storage.mgr.mnemonic").charAt(0));
        this.markUnreadItem.setText(resourcebundle.getString("vm.mi.display.server.storage.mgr.text"));
        this.markUnreadItem.setToolTipText(resourcebundle.getString("vm.mi.display.server.storage.mgr.tooltip"));
        this.markUnreadItem.setEnabled(false);
        this.markUnreadItem.addActionListener(new MailFrameThirdActionListener(this));
        this.priorityMenu.add(this.markUnreadItem);

        this.flushCacheItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.flushCacheItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Trash16.png")));
        this.flushCacheItem.setMnemonic(resourcebundle.getString("vm.mi.flush.cache.mnemonic").charAt(0));
        this.flushCacheItem.setText(resourcebundle.getString("vm.mi.flush.cache.text"));
        this.flushCacheItem.setToolTipText(resourcebundle.getString("vm.mi.flush.cache.tooltip"));
        this.flushCacheItem.addActionListener(new VaultletMailListActionForwarder(this));
        this.priorityMenu.add(this.flushCacheItem);

        this.priorityMenu.add(this.toolsSeparator);

        // Ctrl+Up and Ctrl+Down change the font size. The default-size item between them has no
        // accelerator and starts disabled, like its popup twin.
        this.fontIncreaseItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK));
        this.fontIncreaseItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.fontIncreaseItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/FontIncrement16.png")));
        this.fontIncreaseItem.setMnemonic(resourcebundle.getString("vm.mi.font.increase.mnemonic").charAt(0));
        this.fontIncreaseItem.setText(resourcebundle.getString("vm.mi.font.increase.text"));
        this.fontIncreaseItem.setToolTipText(resourcebundle.getString("vm.mi.font.increase.tooltip"));
        this.fontIncreaseItem.addActionListener(new MailFrameActionHandlerS(this));
        this.priorityMenu.add(this.fontIncreaseItem);

        this.fontDefaultItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.fontDefaultItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/FontDefault16.png")));
        this.fontDefaultItem.setMnemonic(resourcebundle.getString("vm.mi.font.default.mnemonic").charAt(0));
        this.fontDefaultItem.setText(resourcebundle.getString("vm.mi.font.default.text"));
        this.fontDefaultItem.setToolTipText(resourcebundle.getString("vm.mi.font.default.tooltip"));
        this.fontDefaultItem.setEnabled(false);
        this.fontDefaultItem.addActionListener(new MailFrameActionRouterSix(this));
        this.priorityMenu.add(this.fontDefaultItem);

        this.fontDecreaseItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK));
        this.fontDecreaseItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.fontDecreaseItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/FontDecrement16.png")));
        this.fontDecreaseItem.setMnemonic(resourcebundle.getString("vm.mi.font.decrease.mnemonic").charAt(0));
        this.fontDecreaseItem.setText(resourcebundle.getString("vm.mi.font.decrease.text"));
        this.fontDecreaseItem.setToolTipText(resourcebundle.getString("vm.mi.font.decrease.tooltip"));
        this.fontDecreaseItem.addActionListener(new VaultletMailNinthActionListener(this));
        this.priorityMenu.add(this.fontDecreaseItem);

        this.priorityMenu.add(this.separatorH);

        // These four are check box items, so each activation, by click or by accelerator, flips
        // the item's selected state.
        this.fullScreenItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK));
        this.fullScreenItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.fullScreenItem.setMnemonic(resourcebundle.getString("vm.mi.toggle.full.screen.mnemonic").charAt(0));
        this.fullScreenItem.setText(resourcebundle.getString("vm.mi.toggle.full.screen.text"));
        this.fullScreenItem.setToolTipText(resourcebundle.getString("vm.mi.toggle.full.screen.tooltip"));
        this.fullScreenItem.addActionListener(new VaultletMailFrameExportListener(this));
        this.priorityMenu.add(this.fullScreenItem);

        this.zoomItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
        this.zoomItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.zoomItem.setMnemonic(resourcebundle.getString("vm.mi.zoom.mnemonic").charAt(0));
        this.zoomItem.setText(resourcebundle.getString("vm.mi.zoom.text"));
        this.zoomItem.setToolTipText(resourcebundle.getString("vm.mi.zoom.tooltip"));
        this.zoomItem.addActionListener(new MailFrameRefreshListener2(this));
        this.priorityMenu.add(this.zoomItem);

        this.zoomMessageListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        this.zoomMessageListItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.zoomMessageListItem.setMnemonic(resourcebundle.getString("vm.mi.zoom.message.list.mnemonic").charAt(0));
        this.zoomMessageListItem.setText(resourcebundle.getString("vm.mi.zoom.message.list.text"));
        this.zoomMessageListItem.setToolTipText(resourcebundle.getString("vm.mi.zoom.message.list.tooltip"));
        this.zoomMessageListItem.addActionListener(new VaultletMailSendListener(this));
        this.priorityMenu.add(this.zoomMessageListItem);

        // Modifiers 0 means plain F11. With any modifier held, the key stroke no longer matches.
        this.f11ViewItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0));
        this.f11ViewItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        // These keys read "toogle" and "mnenomic". getString matches keys exactly, so the bundle
        // has to spell them the same way.
        this.f11ViewItem.setMnemonic(resourcebundle.getString("vm.mi.toogle.F11.view.mnenomic").charAt(0));
        this.f11ViewItem.setText(resourcebundle.getString("vm.mi.toogle.F11.view.text"));
        this.f11ViewItem.setToolTipText(resourcebundle.getString("vm.mi.toogle.F11.view.tooltip"));
        this.f11ViewItem.addActionListener(new VaultletMailCloseActionForwarder(this));
        this.priorityMenu.add(this.f11ViewItem);

        this.menuBar.add(this.priorityMenu);

        // accountMenu is labelled from the vm.menu.options keys and holds the radio groups and
        // submenus that follow.
        this.accountMenu.setMnemonic(resourcebundle.getString("vm.menu.options.mnemonic").charAt(0));
        this.accountMenu.setText(resourcebundle.getString("vm.menu.options.text"));
        this.accountMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        // A ButtonGroup keeps a single selection only among the items added to it. Each group
        // below ties together the radio items of one submenu; a radio item left out of its group
        // would toggle on its own.
        this.folderGroup.add(this.compactViewItem);
        this.compactViewItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.compactViewItem.setMnemonic(resourcebundle.getString("vm.mi.display.on.selection.mnemonic").charAt(0));
        this.compactViewItem.setText(resourcebundle.getString("vm.mi.display.on.selection.text"));
        this.compactViewItem.setToolTipText(resourcebundle.getString("vm.mi.display.on.selection.tooltip"));
        this.compactViewItem.addActionListener(new MailFrameRefreshListener(this));
        this.accountMenu.add(this.compactViewItem);

        this.folderGroup.add(this.normalViewItem);
        this.normalViewItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.normalViewItem.setMnemonic(resourcebundle.getString("vm.mi.display.on.dbl.click.mnemonic").charAt(0));
        // Display-on-double-click starts selected, and compactViewItem above is
        // display-on-selection.
        this.normalViewItem.setSelected(true);
        this.normalViewItem.setText(resourcebundle.getString("vm.mi.display.on.dbl.click.text"));
        this.normalViewItem.setToolTipText(resourcebundle.getString("vm.mi.display.on.dbl.click.tooltip"));
        this.normalViewItem.addActionListener(new MailFrameActionRouterTen(this));
        this.accountMenu.add(this.normalViewItem);

        this.accountMenu.add(this.separatorI);

        // folderMenu is the message-content-display submenu.
        this.folderMenu.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Zoom16.png")));
        this.folderMenu.setMnemonic(resourcebundle.getString("vmc.menu.options.message.content.display.mnemonic").charAt(0));
        this.folderMenu.setText(resourcebundle.getString("vmc.menu.options.message.content.display.text"));
        this.folderMenu.setFont(new Font("Dialog", Font.PLAIN, 12));
        // fontGroup holds the four HTML rendering options. None of them is selected here, so the
        // group starts with no selection. Once the user picks one, a ButtonGroup offers no way
        // back to an empty selection except clearSelection from code.
        this.fontGroup.add(this.renderAllHtmlItem);
        this.renderAllHtmlItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.renderAllHtmlItem.setMnemonic(resourcebundle.getString("vm.mi.render.all.html.mnemonic").charAt(0));
        this.renderAllHtmlItem.setText(resourcebundle.getString("vm.mi.render.all.html.text"));
        this.renderAllHtmlItem.setToolTipText(resourcebundle.getString("vm.mi.render.all.html.tooltip"));
        this.renderAllHtmlItem.addActionListener(new MailFrameActionListener(this));
        this.folderMenu.add(this.renderAllHtmlItem);

        // htmlMenuItem uses the vm.mi.render.safe.html keys, and priorityHighItem below uses
        // vm.mi.render.no.html.
        this.fontGroup.add(this.htmlMenuItem);
        this.htmlMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.htmlMenuItem.setMnemonic(resourcebundle.getString("vm.mi.render.safe.html.mnemonic").charAt(0));
        this.htmlMenuItem.setText(resourcebundle.getString("vm.mi.render.safe.html.text"));
        this.htmlMenuItem.setToolTipText(resourcebundle.getString("vm.mi.render.safe.html.tooltip"));
        this.htmlMenuItem.addActionListener(new VaultletMailToolbarActionForwarder(this));
        this.folderMenu.add(this.htmlMenuItem);

        this.fontGroup.add(this.priorityHighItem);
        this.priorityHighItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.priorityHighItem.setMnemonic(resourcebundle.getString("vm.mi.render.no.html.mnemonic").charAt(0));
        this.priorityHighItem.setText(resourcebundle.getString("vm.mi.render.no.html.text"));
        this.priorityHighItem.setToolTipText(resourcebundle.getString("vm.mi.render.no.html.tooltip"));
        this.priorityHighItem.addActionListener(new MailFrameRefreshActionListener(this));
        this.folderMenu.add(this.priorityHighItem);

        this.fontGroup.add(this.removeAllHtmlItem);
        this.removeAllHtmlItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.removeAllHtmlItem.setMnemonic(resourcebundle.getString("vm.mi.remove.all.html.mnemonic").charAt(0));
        this.removeAllHtmlItem.setText(resourcebundle.getString("vm.mi.remove.all.html.text"));
        this.removeAllHtmlItem.setToolTipText(resourcebundle.getString("vm.mi.remove.all.html.tooltip"));
        this.removeAllHtmlItem.addActionListener(new VaultletMailEighthActionListener(this));
        this.folderMenu.add(this.removeAllHtmlItem);

        this.accountMenu.add(this.folderMenu);

        this.languageMenu.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Unknown16.png")));
        this.languageMenu.setMnemonic(resourcebundle.getString("vmc.menu.options.unknown.sender.mnemonic").charAt(0));
        this.languageMenu.setText(resourcebundle.getString("vmc.menu.options.unknown.sender.text"));
        this.languageMenu.setFont(new Font("Dialog", Font.PLAIN, 12));
        // sizeGroup holds the two unknown-sender options.
        this.sizeGroup.add(this.allowUnknownSendersItem);
        this.allowUnknownSendersItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.allowUnknownSendersItem.setMnemonic(resourcebundle.getString("vm.mi.allow.unknown.senders.mnemonic").charAt(0));
        this.allowUnknownSendersItem.setText(resourcebundle.getString("vm.mi.allow.unknown.senders.text"));
        this.allowUnknownSendersItem.setToolTipText(resourcebundle.getString("vm.mi.allow.unknown.senders.tooltip"));
        this.allowUnknownSendersItem.addActionListener(new VaultletMailTwentyFirstActionListener(this));
        this.languageMenu.add(this.allowUnknownSendersItem);

        this.sizeGroup.add(this.parkUnknownSendersItem);
        this.parkUnknownSendersItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.parkUnknownSendersItem.setMnemonic(resourcebundle.getString("vm.mi.park.unknown.senders.mnemonic").charAt(0));
        // Parking unknown senders is the starting choice.
        this.parkUnknownSendersItem.setSelected(true);
        this.parkUnknownSendersItem.setText(resourcebundle.getString("vm.mi.park.unknown.senders.text"));
        this.parkUnknownSendersItem.setToolTipText(resourcebundle.getString("vm.mi.park.unknown.senders.tooltip"));
        this.parkUnknownSendersItem.addActionListener(new MailFrameButtonHandler(this));
        this.languageMenu.add(this.parkUnknownSendersItem);

        this.accountMenu.add(this.languageMenu);

        // toolsMenu is the incoming-image-attachments submenu.
        this.toolsMenu.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/AddAttachment16.png")));
        this.toolsMenu.setMnemonic(resourcebundle.getString("vmc.menu.options.incoming.images.mnemonic").charAt(0));
        this.toolsMenu.setText(resourcebundle.getString("vmc.menu.options.incoming.images.text"));
        this.toolsMenu.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.displayGroup.add(this.signItem);
        this.signItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.signItem.setMnemonic(resourcebundle.getString("vm.mi.do.not.reduce.incoming.image.attachments.mnemonic").charAt(0));
        this.signItem.setText(resourcebundle.getString("vm.mi.do.not.reduce.incoming.image.attachments.text"));
        this.signItem.setToolTipText(resourcebundle.getString("vm.mi.do.not.reduce.incoming.image.attachments.tooltip"));
        // Each image option carries a size as its action command: "2048" here, then "1024", "800"
        // and "640". The last three match the sizes in their bundle keys. The command is a String,
        // so a listener that wants a number has to parse it.
        this.signItem.setActionCommand("2048");
        this.signItem.addActionListener(new VaultletMailPanelActionForwarder(this));
        this.toolsMenu.add(this.signItem);

        this.displayGroup.add(this.reduceImages1024Item);
        this.reduceImages1024Item.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.reduceImages1024Item.setMnemonic(resourcebundle.getString("vm.mi.reduce.incoming.image.attachments.1024x1024.mnemonic").charAt(0));
        this.reduceImages1024Item.setText(resourcebundle.getString("vm.mi.reduce.incoming.image.attachments.1024x1024.text"));
        this.reduceImages1024Item.setToolTipText(resourcebundle.getString("vm.mi.reduce.incoming.image.attachments.1024x1024.tooltip"));
        this.reduceImages1024Item.setActionCommand("1024");
        this.reduceImages1024Item.addActionListener(new VaultletMailTenthActionListener(this));
        this.toolsMenu.add(this.reduceImages1024Item);

        this.displayGroup.add(this.reduceImages800Item);
        this.reduceImages800Item.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.reduceImages800Item.setMnemonic(resourcebundle.getString("vm.mi.reduce.incoming.image.attachments.800x800.mnemonic").charAt(0));
        this.reduceImages800Item.setText(resourcebundle.getString("vm.mi.reduce.incoming.image.attachments.800x800.text"));
        this.reduceImages800Item.setToolTipText(resourcebundle.getString("vm.mi.reduce.incoming.image.attachments.800x800.tooltip"));
        this.reduceImages800Item.setActionCommand("800");
        this.reduceImages800Item.addActionListener(new MailFrameActionRouterThree(this));
        this.toolsMenu.add(this.reduceImages800Item);

        this.displayGroup.add(this.reduceImages640Item);
        this.reduceImages640Item.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.reduceImages640Item.setMnemonic(resourcebundle.getString("vm.mi.reduce.incoming.image.attachments.640x640.mnemonic").charAt(0));
        // The 640 option is the starting choice in displayGroup.
        this.reduceImages640Item.setSelected(true);
        this.reduceImages640Item.setText(resourcebundle.getString("vm.mi.reduce.incoming.image.attachments.640x640.text"));
        this.reduceImages640Item.setToolTipText(resourcebundle.getString("vm.mi.reduce.incoming.image.attachments.640x640.tooltip"));
        this.reduceImages640Item.setActionCommand("640");
        this.reduceImages640Item.addActionListener(new MailFrameItemListener(this));
        this.toolsMenu.add(this.reduceImages640Item);

        this.accountMenu.add(this.toolsMenu);

        // editMenu is the bandwidth submenu.
        this.editMenu.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/CommunicationsMgr16.png")));
        this.editMenu.setMnemonic(resourcebundle.getString("vm.mi.bandwidth.mnemonic").charAt(0));
        this.editMenu.setText(resourcebundle.getString("vm.mi.bandwidth.text"));
        this.editMenu.setToolTipText(resourcebundle.getString("vm.mi.bandwidth.tooltip"));
        this.editMenu.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.viewGroup.add(this.sortByFlagItem);
        this.sortByFlagItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.sortByFlagItem.setMnemonic(resourcebundle.getString("vm.mi.bandwidth.low.mnemonic").charAt(0));
        this.sortByFlagItem.setText(resourcebundle.getString("vm.mi.bandwidth.low.text"));
        this.sortByFlagItem.setToolTipText(resourcebundle.getString("vm.mi.bandwidth.low.tooltip"));
        // The bandwidth options carry "1", "10" and "25" as action commands, in the low, medium,
        // high order of their bundle keys. This low item starts disabled and cannot be picked from
        // the menu while it stays so.
        this.sortByFlagItem.setActionCommand("1");
        this.sortByFlagItem.setEnabled(false);
        this.sortByFlagItem.addActionListener(new MailFrameActionRelay(this));
        this.editMenu.add(this.sortByFlagItem);

        this.viewGroup.add(this.sortByAttachmentItem);
        this.sortByAttachmentItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.sortByAttachmentItem.setMnemonic(resourcebundle.getString("vm.mi.bandwidth.medium.mnemonic").charAt(0));
        // Medium, with command "10", is the starting bandwidth choice.
        this.sortByAttachmentItem.setSelected(true);
        this.sortByAttachmentItem.setText(resourcebundle.getString("vm.mi.bandwidth.medium.text"));
        this.sortByAttachmentItem.setToolTipText(resourcebundle.getString("vm.mi.bandwidth.medium.tooltip"));
        this.sortByAttachmentItem.setActionCommand("10");
        this.sortByAttachmentItem.addActionListener(new BandwidthMediumActionListener(this));
        this.editMenu.add(this.sortByAttachmentItem);

        this.viewGroup.add(this.sortByReadItem);
        this.sortByReadItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.sortByReadItem.setMnemonic(resourcebundle.getString("vm.mi.bandwidth.high.mnemonic").charAt(0));
        this.sortByReadItem.setText(resourcebundle.getString("vm.mi.bandwidth.high.text"));
        this.sortByReadItem.setToolTipText(resourcebundle.getString("vm.mi.bandwidth.high.tooltip"));
        this.sortByReadItem.setActionCommand("25");
        this.sortByReadItem.addActionListener(new VaultletMailRefreshActionForwarder(this));
        this.editMenu.add(this.sortByReadItem);

        this.accountMenu.add(this.editMenu);

        // fileMenu is the end-of-session trashcan purge submenu: always, prompt and never.
        this.fileMenu.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Trash16.png")));
        this.fileMenu.setMnemonic(resourcebundle.getString("vm.mi.run.trashcan.purge.mnemonic").charAt(0));
        this.fileMenu.setText(resourcebundle.getString("vm.mi.run.trashcan.purge.text"));
        this.fileMenu.setToolTipText(resourcebundle.getString("vm.mi.run.trashcan.purge.tooltip"));
        this.fileMenu.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.sortGroup.add(this.filterOffItem);
        this.filterOffItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.filterOffItem.setMnemonic(resourcebundle.getString("vm.mi.run.trashcan.purge.at.end.of.session.always.mnemonic").charAt(0));
        this.filterOffItem.setText(resourcebundle.getString("vm.mi.run.trashcan.purge.at.end.of.session.always.text"));
        this.filterOffItem.setToolTipText(resourcebundle.getString("vm.mi.run.trashcan.purge.at.end.of.session.always.tooltip"));
        // All three purge options share the action command "1", so the command cannot tell them
        // apart. The choice shows only through which listener fires or which item is selected.
        this.filterOffItem.setActionCommand("1");
        this.filterOffItem.addActionListener(new MailFrameSendListener(this));
        this.fileMenu.add(this.filterOffItem);

        this.sortGroup.add(this.filterAddressItem);
        this.filterAddressItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.filterAddressItem.setMnemonic(resourcebundle.getString("vm.mi.run.trashcan.purge.at.end.of.session.prompt.mnemonic").charAt(0));
        // The prompt option starts selected.
        this.filterAddressItem.setSelected(true);
        this.filterAddressItem.setText(resourcebundle.getString("vm.mi.run.trashcan.purge.at.end.of.session.prompt.text"));
        this.filterAddressItem.setToolTipText(resourcebundle.getString("vm.mi.run.trashcan.purge.at.end.of.session.prompt.tooltip"));
        this.filterAddressItem.setActionCommand("1");
        this.filterAddressItem.addActionListener(new MailFrameFlagListener(this));
        this.fileMenu.add(this.filterAddressItem);

        this.sortGroup.add(this.askOnExitItem);
        this.askOnExitItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.askOnExitItem.setMnemonic(resourcebundle.getString("vm.mi.run.trashcan.purge.at.end.of.session.never.mnemonic").charAt(0));
        this.askOnExitItem.setText(resourcebundle.getString("vm.mi.run.trashcan.purge.at.end.of.session.never.text"));
        this.askOnExitItem.setToolTipText(resourcebundle.getString("vm.mi.run.trashcan.purge.at.end.of.session.never.tooltip"));
        this.askOnExitItem.setActionCommand("1");
        this.askOnExitItem.addActionListener(new MailFrameActionRouterTwelve(this));
        this.fileMenu.add(this.askOnExitItem);

        this.accountMenu.add(this.fileMenu);

        // fontMenu is the server-storage-overage submenu: prompt, archive and delete.
        this.fontMenu.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Server16.png")));
        this.fontMenu.setMnemonic(resourcebundle.getString("vm.mi.options.server.storage.mgr.mnemonic").charAt(0));
        this.fontMenu.setText(resourcebundle.getString("vm.mi.options.server.storage.mgr.text"));
        this.fontMenu.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.dateGroup.add(this.storagePromptOnOverageItem);
        this.storagePromptOnOverageItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.storagePromptOnOverageItem.setMnemonic(resourcebundle.getString("vm.mi.options.server.storage.mgr.prompt.on.overage.mnemonic").charAt(0));
        this.storagePromptOnOverageItem.setSelected(true);
        this.storagePromptOnOverageItem.setText(resourcebundle.getString("vm.mi.options.server.storage.mgr.prompt.on.overage.text"));
        this.storagePromptOnOverageItem.setToolTipText(resourcebundle.getString("vm.mi.options.server.storage.mgr.prompt.on.overage.tooltip"));
        this.storagePromptOnOverageItem.addActionListener(new StorageOveragePromptListener(this));
        this.fontMenu.add(this.storagePromptOnOverageItem);

        // sortByDateItem is the archive-on-overage option, and sortBySenderItem below is
        // delete-on-overage. Prompt stays the starting choice.
        this.dateGroup.add(this.sortByDateItem);
        this.sortByDateItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.sortByDateItem.setMnemonic(resourcebundle.getString("vm.mi.options.server.storage.mgr.archive.on.overage.mnemonic").charAt(0));
        this.sortByDateItem.setText(resourcebundle.getString("vm.mi.options.server.storage.mgr.archive.on.overage.text"));
        this.sortByDateItem.setToolTipText(resourcebundle.getString("vm.mi.options.server.storage.mgr.archive.on.overage.tooltip"));
        this.sortByDateItem.addActionListener(new VaultletMailActionListenerTwo(this));
        this.fontMenu.add(this.sortByDateItem);

        this.dateGroup.add(this.sortBySenderItem);
        this.sortBySenderItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.sortBySenderItem.setMnemonic(resourcebundle.getString("vm.mi.options.server.storage.mgr.delete.on.overage.mnemonic").charAt(0));
        this.sortBySenderItem.setText(resourcebundle.getString("vm.mi.options.server.storage.mgr.delete.on.overage.text"));
        this.sortBySenderItem.setToolTipText(resourcebundle.getString("vm.mi.options.server.storage.mgr.delete.on.overage.tooltip"));
        this.sortBySenderItem.addActionListener(new VaultletMailActionListener3(this));
        this.fontMenu.add(this.sortBySenderItem);

        this.accountMenu.add(this.fontMenu);

        this.accountMenu.add(this.separatorD);

        // helpMenu is the advanced-options submenu inside accountMenu.
        this.helpMenu.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Faq16.png")));
        this.helpMenu.setMnemonic(resourcebundle.getString("vmc.menu.options.advanced.mnemonic").charAt(0));
        this.helpMenu.setText(resourcebundle.getString("vmc.menu.options.advanced.text"));
        this.helpMenu.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.viewHeaderItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
        this.viewHeaderItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.viewHeaderItem.setMnemonic(resourcebundle.getString("vm.mi.view.header.mnemonic").charAt(0));
        this.viewHeaderItem.setText(resourcebundle.getString("vm.mi.view.header.text"));
        this.viewHeaderItem.setToolTipText(resourcebundle.getString("vm.mi.view.header.tooltip"));
        this.viewHeaderItem.addActionListener(new MailFrameActionListener2(this));
        this.helpMenu.add(this.viewHeaderItem);

        // showRecipientsItem toggles showing messages whose sender's name is withheld. Like
        // viewHeaderItem above, it starts unselected.
        this.showRecipientsItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.showRecipientsItem.setMnemonic(resourcebundle.getString("vm.mi.display.messages.with.senders.name.withheld.mnemonic").charAt(0));
        this.showRecipientsItem.setText(resourcebundle.getString("vm.mi.display.messages.with.senders.name.withheld.text"));
        this.showRecipientsItem.setToolTipText(resourcebundle.getString("vm.mi.display.messages.with.senders.name.withheld.tooltip"));
        this.showRecipientsItem.addActionListener(new MailFrameResetListener(this));
        this.helpMenu.add(this.showRecipientsItem);

        this.helpMenu.add(this.separatorK);

        // folderInboxItem shows special delivery automatically and is the starting choice;
        // folderDraftsItem shows it manually.
        this.accountGroup.add(this.folderInboxItem);
        this.folderInboxItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.folderInboxItem.setMnemonic(resourcebundle.getString("vm.mi.display.specialdelivery.automatically.mnemonic").charAt(0));
        this.folderInboxItem.setSelected(true);
        this.folderInboxItem.setText(resourcebundle.getString("vm.mi.display.specialdelivery.automatically.text"));
        this.folderInboxItem.setToolTipText(resourcebundle.getString("vm.mi.display.specialdelivery.automatically.tooltip"));
        this.folderInboxItem.addActionListener(new VaultletMailPrintActionForwarder(this));
        this.helpMenu.add(this.folderInboxItem);

        this.accountGroup.add(this.folderDraftsItem);
        this.folderDraftsItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.folderDraftsItem.setMnemonic(resourcebundle.getString("vm.mi.display.specialdelivery.manually.mnemonic").charAt(0));
        this.folderDraftsItem.setText(resourcebundle.getString("vm.mi.display.specialdelivery.manually.text"));
        this.folderDraftsItem.setToolTipText(resourcebundle.getString("vm.mi.display.specialdelivery.manually.tooltip"));
        this.folderDraftsItem.addActionListener(new MailFrameNoOpListener(this));
        this.helpMenu.add(this.folderDraftsItem);

        this.helpMenu.add(this.separatorJ);

        this.sendTicklerItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.sendTicklerItem.setMnemonic(resourcebundle.getString("vm.mi.send.tickler.mnemonic").charAt(0));
        // The tickler, autoload, warning, auto-add and unopened-node check boxes all start
        // selected.
        this.sendTicklerItem.setSelected(true);
        this.sendTicklerItem.setText(resourcebundle.getString("vm.mi.send.tickler.text"));
        this.sendTicklerItem.setToolTipText(resourcebundle.getString("vm.mi.send.tickler.tooltip"));
        this.sendTicklerItem.addActionListener(new VaultletMailFourteenthActionListener(this));
        this.helpMenu.add(this.sendTicklerItem);

        // Neither webstart option is selected here, so priorityGroup starts with no selection.
        this.priorityGroup.add(this.useWebstartInTicklerItem);
        this.useWebstartInTicklerItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.useWebstartInTicklerItem.setMnemonic(resourcebundle.getString("vm.mi.use.webstart.in.tickler.menu.item.mnemonic").charAt(0));
        this.useWebstartInTicklerItem.setText(resourcebundle.getString("vm.mi.use.webstart.in.tickler.menu.item.text"));
        this.useWebstartInTicklerItem.setToolTipText(resourcebundle.getString("vm.mi.use.webstart.in.tickler.menu.item.tooltip"));
        this.useWebstartInTicklerItem.addActionListener(new TicklerWebstartListener(this));
        this.helpMenu.add(this.useWebstartInTicklerItem);

        this.priorityGroup.add(this.dontUseWebstartInTicklerItem);
        this.dontUseWebstartInTicklerItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.dontUseWebstartInTicklerItem.setMnemonic(resourcebundle.getString("vm.mi.dont.use.webstart.in.tickler.menu.item.mnemonic").charAt(0));
        this.dontUseWebstartInTicklerItem.setText(resourcebundle.getString("vm.mi.dont.use.webstart.in.tickler.menu.item.text"));
        this.dontUseWebstartInTicklerItem.setToolTipText(resourcebundle.getString("vm.mi.dont.use.webstart.in.tickler.menu.item.tooltip"));
        this.dontUseWebstartInTicklerItem.addActionListener(new MailFrameForwardActionListener(this));
        this.helpMenu.add(this.dontUseWebstartInTicklerItem);

        this.helpMenu.add(this.separatorE);

        this.autoloadItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.autoloadItem.setMnemonic(resourcebundle.getString("vm.mi.autoload.mnemonic").charAt(0));
        this.autoloadItem.setSelected(true);
        this.autoloadItem.setText(resourcebundle.getString("vm.mi.autoload.text"));
        this.autoloadItem.setToolTipText(resourcebundle.getString("vm.mi.autoload.tooltip"));
        this.autoloadItem.addActionListener(new VaultletMailEleventhActionListener(this));
        this.helpMenu.add(this.autoloadItem);

        this.encryptItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.encryptItem.setMnemonic(resourcebundle.getString("vm.mi.display.missing.attachment.signature.warnings.mnemonic").charAt(0));
        // encryptItem toggles the attachment-signature warnings, using the
        // vm.mi.display.missing.attachment.signature.warnings keys.
        this.encryptItem.setSelected(true);
        this.encryptItem.setText(resourcebundle.getString("vm.mi.display.missing.attachment.signature.warnings.text"));
        this.encryptItem.setToolTipText(resourcebundle.getString("vm.mi.display.missing.attachment.signature.warnings.tooltip"));
        this.encryptItem.addActionListener(new AttachmentSignatureWarningsListener(this));
        this.helpMenu.add(this.encryptItem);

        this.showAttachmentsItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.showAttachmentsItem.setMnemonic(resourcebundle.getString("vm.mi.display.missing.charset.warnings.mnemonic").charAt(0));
        // showAttachmentsItem toggles the charset warnings of the
        // vm.mi.display.missing.charset.warnings keys.
        this.showAttachmentsItem.setSelected(true);
        this.showAttachmentsItem.setText(resourcebundle.getString("vm.mi.display.missing.charset.warnings.text"));
        this.showAttachmentsItem.setToolTipText(resourcebundle.getString("vm.mi.display.missing.charset.warnings.tooltip"));
        this.showAttachmentsItem.addActionListener(new VaultletMailFrameMenuListener(this));
        this.helpMenu.add(this.showAttachmentsItem);

        this.showPreviewItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.showPreviewItem.setMnemonic(resourcebundle.getString("vm.mi.display.unsupported.charset.warnings.mnemonic").charAt(0));
        // showPreviewItem toggles the unsupported-charset warnings.
        this.showPreviewItem.setSelected(true);
        this.showPreviewItem.setText(resourcebundle.getString("vm.mi.display.unsupported.charset.warnings.text"));
        this.showPreviewItem.setToolTipText(resourcebundle.getString("vm.mi.display.unsupported.charset.warnings.tooltip"));
        this.showPreviewItem.addActionListener(new MailFrameActionRouterFour(this));
        this.helpMenu.add(this.showPreviewItem);

        this.helpMenu.add(this.menuSeparator2);

        // This item gets no tooltip, unlike its neighbours.
        this.autoAddressInsert.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.autoAddressInsert.setMnemonic(resourcebundle.getString("vm.mi.enable.auto.add.to.addressbook.mnemonic").charAt(0));
        this.autoAddressInsert.setSelected(true);
        this.autoAddressInsert.setText(resourcebundle.getString("vm.mi.enable.auto.add.to.addressbook.text"));
        this.autoAddressInsert.addActionListener(new AutoAddToAddressbookListener(this));
        this.helpMenu.add(this.autoAddressInsert);

        this.helpMenu.add(this.menuSeparator1);

        this.showFoldersItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.showFoldersItem.setMnemonic(resourcebundle.getString("vm.mi.display.unopened.msg.node.mnemonic").charAt(0));
        // showFoldersItem toggles the unopened-message node.
        this.showFoldersItem.setSelected(true);
        this.showFoldersItem.setText(resourcebundle.getString("vm.mi.display.unopened.msg.node.text"));
        this.showFoldersItem.setToolTipText(resourcebundle.getString("vm.mi.display.unopened.msg.node.tooltip"));
        this.showFoldersItem.addActionListener(new MailFrameSaveListener(this));
        this.helpMenu.add(this.showFoldersItem);

        this.accountMenu.add(this.helpMenu);

        this.menuBar.add(this.accountMenu);

        // messageMenu is the help menu and the last entry in the menu bar.
        this.messageMenu.setMnemonic(resourcebundle.getString("vm.menu.help.mnemonic").charAt(0));
        this.messageMenu.setText(resourcebundle.getString("vm.menu.help.text"));
        this.messageMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.messageMenu.addActionListener(new HelpMenuActionListener(this));
        this.helpItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.helpItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Help16.png")));
        this.helpItem.setMnemonic(resourcebundle.getString("vm.mi.help.mnemonic").charAt(0));
        this.helpItem.setText(resourcebundle.getString("vm.mi.help.text"));
        this.helpItem.setToolTipText(resourcebundle.getString("vm.mi.help.tooltip"));
        this.helpItem.addActionListener(new MailFrameActionHandlerP(this));
        this.messageMenu.add(this.helpItem);

        this.faqItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.faqItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Faq16.png")));
        this.faqItem.setMnemonic(resourcebundle.getString("vm.mi.faq.mnemonic").charAt(0));
        this.faqItem.setText(resourcebundle.getString("vm.mi.faq.text"));
        this.faqItem.addActionListener(new VaultletMailFrameActionListener(this));
        this.messageMenu.add(this.faqItem);

        this.supportForumItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.supportForumItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Forums16.png")));
        // VSMgrBundle is a second bundle, read alongside VaultletMailBundle. getBundle caches
        // loaded bundles, so the lookup on the next line normally reuses this one. Its keys follow
        // the same MissingResourceException rule.
        this.supportForumItem.setMnemonic(ResourceBundle.getBundle("VSMgrBundle").getString("mi.support.forum.mnemonic").charAt(0));
        ResourceBundle resourcebundle1 = ResourceBundle.getBundle("VSMgrBundle");
        this.supportForumItem.setText(resourcebundle1.getString("mi.support.forum.text"));
        this.supportForumItem.addActionListener(new VaultletMailFermentListener(this));
        this.messageMenu.add(this.supportForumItem);

        this.secBoxItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.secBoxItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/SecBox16.png")));
        // The texts of this item and the next come from VSMgrBundle.
        this.secBoxItem.setMnemonic(resourcebundle1.getString("secbox.toplevel.url.menu.item.mnemonic").charAt(0));
        this.secBoxItem.setText(resourcebundle1.getString("secbox.toplevel.url.menu.item.text"));
        this.secBoxItem.addActionListener(new VaultletMailThirdActionListener(this));
        this.messageMenu.add(this.secBoxItem);

        this.vaultletSuiteItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.vaultletSuiteItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletSuite16.png")));
        this.vaultletSuiteItem.setMnemonic(resourcebundle1.getString("secbox.vaultletsuite.url.menu.item.mnemonic").charAt(0));
        this.vaultletSuiteItem.setText(resourcebundle1.getString("secbox.vaultletsuite.url.menu.item.text"));
        this.vaultletSuiteItem.addActionListener(new VaultletMailFrameReplyListener(this));
        this.messageMenu.add(this.vaultletSuiteItem);

        this.menuBar.add(this.messageMenu);

        this.setJMenuBar(this.menuBar);

        // pack() sizes the frame from the preferred sizes of its contents, so it has to run last,
        // after the menu bar is set and every panel is filled. Anything added after it would not
        // count toward the starting window size.
        this.pack();
    }
}
