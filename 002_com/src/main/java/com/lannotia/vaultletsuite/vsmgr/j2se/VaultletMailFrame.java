package com.lannotia.vaultletsuite.vsmgr.j2se;
import com.lannotia.lib.gui.SearchableJTextField;
import com.lannotia.lib.gui.SearchableJTextFieldIF;
import com.lannotia.lib.moonbounce.RSAKeyGeneratorQueue;
import com.lannotia.lib.moonbounce.factories.RSASignerFactory;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.usermgr.UserMgrKeyFactory;
import com.lannotia.vaultletsuite.SignedEncryptorFactory;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.interfaces.PromptableGuiIF;
import com.lannotia.vaultletsuite.rpc.KSoapUserMgrServiceProxy;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletMailServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.Attachment;
import com.lannotia.vaultletsuite.vaultletmail.ConstrainedPdfViewerJFrame;
import com.lannotia.vaultletsuite.vaultletmail.ContentFormatter;
import com.lannotia.vaultletsuite.vaultletmail.IbeEntry;
import com.lannotia.vaultletsuite.vaultletmail.SpecialDeliveryMsg;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailMetaData2;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailSigner;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ThreadedFileDecryptorCallbackIF;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.AddressBookDataManager;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.AttachmentViewerJFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.ComboBoxCoupletCellRenderer;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.MessageFilter;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.SearchableAddressFieldIconSelector;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailBlankNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailClientUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailDataNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailFilterNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailNodesTableModel;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailTableModel;
import java.awt.Dimension;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Pattern;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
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
import javax.swing.border.Border;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.tree.DefaultTreeModel;

/**
 * A messenger application window
 */
public class VaultletMailFrame extends VaultletSuiteJFrame implements SearchableJTextFieldIF, PromptableGuiIF, ThreadedFileDecryptorCallbackIF
{
  ContentFormatter contentFormatter;
  /**
   * Explicit initializers like this null run after the VaultletSuiteJFrame constructor returns.
   * They overwrite any value an overridden method set during that constructor. Fields declared
   * without one, such as busy6, dividerLocation or selectedRows, keep such values.
   */
  ResourceBundle resourceBundle2=null;
  /**
   * autoSelect, autoRefresh2, autoRefresh3 and attachmentsIdle start true. Every other boolean
   * field of the frame starts false, including busy6 and dividersAdjusted, which take the default.
   */
  boolean autoSelect= true;
  boolean busy2= false;
  boolean autoRefresh2= true;
  boolean busy3= false;
  boolean attachmentsIdle= true;
  boolean archiving= false;
  boolean busy4= false;
  boolean deletable= false;
  boolean highPriority= false;
  boolean autoRefresh3= true;
  boolean composing4= false;
  private boolean busy5= false;
  private boolean blocked= false;
  boolean autoRefresh= false;
  boolean composing= false;
  boolean composing2= false;
  boolean dirty= false;
  boolean refreshing= false;
  Vector pendingNodes= null;
  Hashtable cache= null;
  boolean demoMode= false;
  BasicServicesMgr services= null;
  private DefaultTableColumnModel headerColumnModel;
  private DefaultTableColumnModel bodyColumnModel;
  private VaultletMailNodesTableModel nodesTableModel;
  private String [] columnNames;
  private String [] columnTooltips;
  VaultletSuiteMgr suiteMgr= null;
  VaultletMailBlankNode rootNode= null;
  VaultletMailBlankNode currentNode= null;
  VaultletMailBlankNode remoteRootNode= null;
  VaultletMailBlankNode localRootNode= null;
  VaultletMailBlankNode attachmentsNode= null;
  VaultletMailBlankNode trashNode= null;
  VaultletMailBlankNode cacheOutboxNode= null;
  VaultletMailDataNode currentNode2= null;
  VaultletMailDataNode currentDataNode= null;
  VaultletMailDataNode archiveDataNode= null;
  VaultletMailBlankNode archiveNode= null;
  VaultletMailBlankNode folderNode= null;
  VaultletMailBlankNode blankNode= null;
  VaultletMailDataNode localReceiptsNode= null;
  VaultletMailFilterNode inboxFilterNode= null;
  VaultletMailFilterNode sentFilterNode= null;
  VaultletMailFilterNode draftsFilterNode= null;
  VaultletMailFilterNode archiveFilter= null;
  VaultletMailFilterNode archiveFilterNode= null;
  VaultletMailFilterNode allFilterNode= null;
  SearchableJTextField searchField;
  SearchableAddressFieldIconSelector addressFieldIconSelector;
  private Hashtable nodeCache= null;
  DefaultTreeModel treeModel= null;
  ArrayList currentMessages= null;
  ArrayList allMessages= null;
  ArrayList inboxMessages= null;
  ArrayList listItems= null;
  ArrayList draftMessages= null;
  private RemoteMailFetcher mailFetchThread;
  private LocalCacheLoader mailFrameOptions;
  ThreadedMailLoader addressBookDataManager;
  VaultletMailData currentMail= null;
  ArrayList selectedMessages= null;
  int [] selectedRows;
  VaultletMailMetaData2 currentMetaData= null;
  /**
   * Starts at row 0, while selectedRows stays null until an array is assigned.
   */
  int selectedRow= 0;
  VaultletMailTableModel tableModel= null;
  KSoapUserMgrServiceProxy userMgrProxy;
  KSoapVaultletMailServiceProxy mailServiceProxy;
  AddressBookDataManager addressBookManager= null;
  Properties properties5= null;
  private VaultletMailSigner signer;
  private RSAPublicKeyIF publicKey;
  /**
   * Both nested worker fields are null when the frame is built.
   */
  private VaultletMailFrame.ThreadedAttachmentDownloader attachmentDownloader= null;
  VaultletMailFrame.ThreadedMailRenderer mailRenderer= null;
  private SignedEncryptorFactory encryptorFactory;
  private RSASignerFactory signerFactory;
  private AttachmentViewerJFrame attachmentViewer= null;
  private ConstrainedPdfViewerJFrame pdfViewer= null;
  String defaultCharset;
  boolean dividersAdjusted;
  int savedDividerSize;
  /**
   * This starting value is kept apart from dividerLocation, which has no initializer and so begins
   * at 0.
   */
  private int desiredDividerLocation= 210;
  int dividerLocation;
  int dividerSize;
  private Dimension leftPanelSize;
  private Dimension preferredSize;
  /**
   * DateFormat instances are not synchronized. This field has no initializer and stays null until
   * assigned, as does timeFormat.
   */
  DateFormat dateFormat;
  DateFormat timeFormat;
  private File currentFile= null;
  private String currentFileName= null;
  int dividerLocation2= 0;
  JEditorPane bodyEditor;
  IbeEntry ibeEntry= null;
  String lastSearchText= "";
  boolean composing3= false;
  String cacheDirectory;
  private boolean busy6;
  private boolean proMode= false;
  private boolean refreshing2= false;
  MessageFilter currentFilter= null;
  MessageFilter allFilter= null;
  private MessageFilter last3MonthsFilter= null;
  private ComboBoxCoupletCellRenderer comboRenderer= null;
  /**
   * The capacity of 3 only sizes the first backing array, and the Vector grows past it. Its
   * methods lock one call at a time, so a size check followed by an add or remove is not atomic.
   */
  private Vector composerFrames= new Vector<>(3);
  private int fontSize= 14;
  /**
   * One pixel on each side. The field is final, so the same instance is reused wherever it is
   * applied.
   */
  final Border emptyBorder= BorderFactory.createEmptyBorder(1,1,1,1);
  /**
   * Built once when the frame is constructed, from whatever VaultletSuiteVars.d holds at that
   * moment. Later reassignments of that field do not reach this border.
   */
  final Border lineBorder= BorderFactory.createLineBorder(VaultletSuiteVars.d);
  /**
   * Captures the current time, default time zone and locale when the frame is built. Calendar is
   * mutable and unsynchronized, so every use of this field shares and changes this one instance.
   */
  private Calendar calendar= Calendar.getInstance();
  /**
   * Null until assigned, so it has to be checked before matching. Unlike deliveryPattern it is not
   * final and can be replaced.
   */
  Pattern searchPattern= null;
  /**
   * Matches a plus sign, one or more digits and another plus sign, such as "+42+" or "+7+".
   * Neither "++" nor "+4a+" matches. It is compiled once per frame because the field is final.
   */
  final Pattern deliveryPattern= Pattern.compile("\\+\\d{1,}\\+");
  private boolean adminMode= false;
  SpecialDeliveryMsg specialDeliveryMsg= null;
  /**
   * Starts as an empty string rather than null, as do lastSearchText,
   * specialDeliveryChallengeToken and ccText. String methods can therefore be called on them
   * before their first assignment.
   */
  String bodyText= "";
  String specialDeliveryChallengeToken= "";
  String ccText= "";
  Attachment attachment= null;
  private UserMgrKeyFactory keyFactory= null;
  VaultletMailClientUtils clientUtils= null;
  private RSAKeyGeneratorQueue keyGeneratorQueue= null;
  /**
   * -1 lies below every valid list index, so it cannot be mistaken for the first attachment's
   * position.
   */
  int currentAttachmentIndex= -1;
  private boolean attachmentsHidden= false;
  private JButton filterButton;
  private JButton replyButton;
  private JButton clearButton;
  private JButton forwardButton;
  private JButton deleteButton;
  private JButton printButton;
  private JButton refreshButton;
  private JButton archiveButton;
  JButton sendButton;
  private JButton actionButton3;
  private JButton addressButton;
  JButton editButton;
  private JButton actionButton2;
  JButton deleteButton2;
  private JComboBox attachmentCombo;
  JComboBox addressComboBox;
  private JComboBox endDayComboBox;
  private JComboBox endMonthComboBox;
  private JComboBox endYearComboBox;
  private JComboBox filterCombo;
  private JComboBox dateCombo;
  private JComboBox sizeCombo;
  JComboBox accountCombo;
  JEditorPane bodyPane;
  private ButtonGroup sortGroup;
  ButtonGroup viewGroup;
  private ButtonGroup folderGroup;
  private ButtonGroup priorityGroup;
  private ButtonGroup fontGroup;
  private ButtonGroup displayGroup;
  private ButtonGroup dateGroup;
  private ButtonGroup sizeGroup;
  private ButtonGroup accountGroup;
  private JSeparator separatorA;
  private JSeparator separatorB;
  private JSeparator separatorC;
  private JSeparator separatorD;
  private JSeparator separatorE;
  private JSeparator separatorF;
  private JSeparator separatorG;
  private JSeparator separatorH;
  private JSeparator separatorI;
  private JSeparator separatorJ;
  private JSeparator separatorK;
  private JLabel attachmentsLabel2;
  private JLabel statusLabelB;
  private JLabel statusLabelC;
  private JLabel addressLabel;
  private JLabel endDateLabel;
  private JLabel startDateLabel;
  private JLabel statusLabelG;
  private JLabel statusLabelH;
  JLabel attachmentsLabel;
  JLabel ccLabel;
  JLabel dateLabel;
  JLabel attachmentLabel;
  private JLabel folderLabel;
  JLabel dateLabel2;
  JLayeredPane layeredPane;
  private JMenuBar menuBar;
  private JMenu fileMenu;
  private JMenu editMenu;
  private JMenu viewMenu;
  private JMenu messageMenu;
  private JMenu toolsMenu;
  private JMenu folderMenu;
  private JMenu sortMenu;
  private JMenu filterMenu;
  private JMenu accountMenu;
  private JMenu helpMenu;
  private JMenu fontMenu;
  private JMenu priorityMenu;
  private JMenu languageMenu;
  private JMenu dateMenu;
  private JMenuItem newItem;
  private JMenuItem deleteMenuItem;
  JRadioButtonMenuItem sortByDateItem;
  JRadioButtonMenuItem sortBySenderItem;
  private JRadioButtonMenuItem filterOffItem;
  private JRadioButtonMenuItem askOnExitItem;
  private JRadioButtonMenuItem filterAddressItem;
  private JRadioButtonMenuItem sortByReadItem;
  private JRadioButtonMenuItem sortByFlagItem;
  private JRadioButtonMenuItem sortByAttachmentItem;
  JMenuItem printMenuItem;
  private JMenuItem saveAsItem;
  private JMenuItem printItem;
  private JMenuItem exitItem;
  private JMenuItem closeItem;
  JCheckBoxMenuItem showPreviewItem;
  private JMenuItem undoItem;
  JCheckBoxMenuItem showRecipientsItem;
  JCheckBoxMenuItem showAttachmentsItem;
  JRadioButtonMenuItem normalViewItem;
  JRadioButtonMenuItem compactViewItem;
  JMenuItem decryptMenuItem;
  JMenuItem markUnreadItem;
  JRadioButtonMenuItem folderInboxItem;
  JRadioButtonMenuItem folderDraftsItem;
  JCheckBoxMenuItem showFoldersItem;
  private JSeparator menuSeparator1;
  JCheckBoxMenuItem encryptItem;
  private JRadioButtonMenuItem signItem;
  JMenuItem aboutItem;
  JCheckBoxMenuItem autoAddressInsert;
  private JSeparator menuSeparator2;
  JRadioButtonMenuItem priorityHighItem;
  JRadioButtonMenuItem htmlMenuItem;
  private JMenuItem addAddressItem;
  JMenuItem contactsItem;
  private JMenuItem preferencesItem;
  private JSeparator menuSeparator3;
  private JMenuItem decreaseFontMenuItem;
  private JMenuItem importItem;
  private JMenuItem backupItem;
  private JMenuItem deleteItem;
  private JMenuItem adminItem;
  JMenuItem findItem;
  private JMenuItem debugItem;
  private JMenuItem selectAllItem;
  private JMenuItem copyItem;
  private JMenuItem emptyTrashMenuItem;
  private JMenuItem cutItem;
  JCheckBoxMenuItem showHeadersItem;
  private JMenuItem zoomInItem;
  private JMenuItem saveMenuItem;
  private JMenuItem newItem2;
  private JMenuItem deleteMenuItem2;
  private JMenuItem sortByDateItem2;
  JRadioButtonMenuItem sortBySenderItem2;
  JMenuItem filterOffItem2;
  private JRadioButtonMenuItem askOnExitItem2;
  private JRadioButtonMenuItem filterAddressItem2;
  private JRadioButtonMenuItem sortByReadItem2;
  private JMenuItem sortByFlagItem2;
  JRadioButtonMenuItem sortByAttachmentItem2;
  JRadioButtonMenuItem printMenuItem2;
  private JMenuItem saveAsItem2;
  private JMenuItem printItem2;
  private JMenuItem exitItem2;
  private JMenuItem closeItem2;
  private JMenuItem showPreviewItem2;
  private JMenuItem undoItem2;
  private JMenuItem showRecipientsItem2;
  private JRadioButtonMenuItem showAttachmentsItem2;
  private JRadioButtonMenuItem normalViewItem2;
  JCheckBoxMenuItem compactViewItem2;
  JCheckBoxMenuItem decryptMenuItem2;
  JMenuItem markUnreadItem2;
  private JRadioButtonMenuItem folderInboxItem2;
  private JRadioButtonMenuItem folderDraftsItem2;
  private JMenuItem showFoldersItem2;
  JCheckBoxMenuItem filterAttachmentItem;
  JMenuItem filterEncryptedItem;
  private JMenuItem filterSignedItem;
  private JMenuItem filterDeletedItem;
  JCheckBoxMenuItem showTimestampsItem;
  JMenuItem selectAllMenuItem;
  JCheckBoxMenuItem autoRefreshItem;
  JCheckBoxMenuItem autoRefreshItem2;
  JPanel attachmentPanel;
  private JPanel searchPanel;
  private JPanel composePanel;
  private JPanel headerPanel;
  JPanel filterPanel;
  private JPanel listPanel;
  private JPanel previewPanel;
  private JPanel attachmentPanel2;
  JPanel headerPanel2;
  private JPanel addressPanel;
  private JPanel buttonPanel;
  private JPopupMenu listPopupMenu;
  private JPopupMenu textPopupMenu;
  private JMenuItem forwardItem;
  private JMenuItem copyItem2;
  private JMenuItem pasteItem;
  private JMenuItem popupMoveItem;
  private JSeparator menuSeparator4;
  private JMenuItem newMenuItem;
  private JMenuItem fontSmallItem;
  private JMenuItem attachMenuItem;
  private JMenuItem fontSansItem;
  private JMenuItem composeMenuItem;
  JScrollPane listScrollPane;
  JScrollPane listScrollPane2;
  JScrollPane treeScrollPane;
  private JScrollPane addressScrollPane;
  JSplitPane outerSplitPane;
  JSplitPane innerSplitPane;
  JTable messageTable;
  JTable monthsTable;
  JTree folderTree;
  private boolean migrationWarned= false;
  int exitAction= 0;
  private boolean loadingAddresses= false;
  VaultletMailFrame.ThreadedAddressBookLoader addressBookLoader;
}
