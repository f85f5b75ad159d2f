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
import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.I18nTableHeaderRender;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.ComboBoxCouplet;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailNodesTableRenderer;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailTableCellRenderer;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailTableDateCellRenderer;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailTreeCellRenderer;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import javax.swing.ImageIcon;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;
import javax.swing.text.html.HTMLDocument;
import javax.swing.tree.TreeSelectionModel;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vaultletmail.ABEntry;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.MessageFilterSerializer;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.MonthCouplet;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailComposerFrame;
import java.io.IOException;
import java.util.Date;
import javax.swing.DefaultComboBoxModel;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultEditorKit;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import javax.swing.tree.TreePath;
import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.usermgr.exceptions.KeyPairException;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailSerializer;
import java.io.UnsupportedEncodingException;
import org.bouncycastle.util.encoders.Base64;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailChronologicalFileRecursiveFetcher;
import com.lannotia.lib.os.BareBonesBrowserLaunch;
import java.awt.event.WindowEvent;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import com.lannotia.lib.gui.ConfirmationDialog;
import com.lannotia.lib.moonbounce.RSASignedByteArrayEncryptor1;
import com.lannotia.lib.moonbounce.RSASignedByteArrayEncryptor2;
import com.lannotia.lib.moonbounce.RSASignedByteArrayEncryptor3;
import com.lannotia.lib.moonbounce.RSASignedByteArrayEncryptor4;
import com.lannotia.lib.moonbounce.interfaces.RSASignedByteArrayEncryptorIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignerForByteArraysIF;
import com.lannotia.vaultletsuite.rpc.KSoapRetainedContentServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.SpecialDeliveryMsgUtil;
import com.lannotia.vaultletsuite.vaultletmail.ThreadedSpecialDeliveryAttachmentDownloader;
import java.io.ByteArrayInputStream;
import java.security.SecureRandom;
import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import org.bouncycastle.util.encoders.Hex;
import com.lannotia.lib.moonbounce.digests.DigestUtils;
import com.lannotia.lib.os.BrowserLaunchException;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ThreadedFileDecryptor;
import java.net.URLEncoder;
import javax.swing.ToolTipManager;
import javax.swing.text.html.HTMLEditorKit;
import org.xml.sax.SAXException;
import com.lannotia.lib.xml.XMLEsque;
import com.britelio.vaultletsuite.vsmgr.j2se.utils.ServerStorageMgrJDialog;
import com.lannotia.lib.soap.SoapException;
import com.lannotia.vaultletsuite.exceptions.MissingMimeTypeException;
import com.lannotia.vaultletsuite.vaultletmail.MultipartParser;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;
import javax.mail.MessagingException;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.io.FileNotFoundException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.ExpandVetoException;
import java.awt.Cursor;
import java.awt.event.ItemEvent;
import javax.swing.event.HyperlinkEvent;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.HtmlViewerDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.AddressBookDialog;
import java.util.Enumeration;
import com.lannotia.usermgr.exceptions.NonExistentUserAccountException;
import com.lannotia.vaultletsuite.exceptions.DuplicateAddressException;
import java.io.ByteArrayOutputStream;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailChronologicalFileRecursiveCounter;
import com.lannotia.lib.printing.PlainTextPrinter;
import com.lannotia.lib.gui.Adornos;
import com.lannotia.lib.moonbounce.pbe.PBEWithSHA256AndAESDecryptor;
import com.lannotia.vaultletsuite.exceptions.MailExpiredException;
import com.lannotia.vaultletsuite.vaultletmail.BodyContentExtractor;
import com.lannotia.vaultletsuite.vaultletmail.ByteArraySplitter;
import com.lannotia.vaultletsuite.vaultletmail.IbeMsgSerializer;
import java.io.StringReader;
import org.kxml.kdom.Document;
import org.kxml.parser.XmlParser;

/**
 * A messenger application window
 *
 * Mail window: folder tree, message list and a filter panel that takes the list's place while
 * shown. Filter type indexes: 0 shows no filter fields, 2 shows the address only, 3 shows the
 * address and both dates, and any other type shows the dates only; type 4 shows the dates but
 * disables them.
 *
 * The mail window. buildLayout creates every widget and hands each one a listener object
 * constructed with this frame. Fields declared without an access modifier are package-private and
 * can be reached by every class in this package, so narrowing one affects any of them that use it.
 *
 * Frame for reading VaultletMail messages: it renders a message on a worker thread, decrypts its
 * content with the current or a revoked private key, verifies its signature, and lists its
 * attachments.
 *
 * The mail window: it builds the remote and local folder tree, renders messages and attachments,
 * and receives callbacks from background file decryption.
 *
 *  Main window of the vaultlet mail client: folder tree, message table and
 *  message view, together with the handlers wired to their events.
 *
 * Mail window: a folder tree, a message table with a months table, and a body pane. The handlers
 * below take Swing events and pass them on to the frame's mail operations.
 *
 * Mail window. The static methods below are action handlers: each takes the frame and the
 * triggering event and works on the frame's fields, so they rely on those fields being set up.
 *
 * Mail window that shows a folder tree with month nodes and a message table, and renders the
 * selected message on background threads. Most static methods take the frame as their first
 * argument and act on its fields.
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
  /**
	 * When false, processTreeSelection empties the message table instead of loading the selected
	 * node.
	 */
  boolean attachmentsIdle= true;
  boolean archiving= false;
  boolean busy4= false;
  /** whether attachment downloads run at the highest thread priority */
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
  /**
     * An empty cache makes filtering of nodes outside localRootNode stop with an information
     * message.
     */
  Hashtable cache= null;
  boolean demoMode= false;
  /** class providing access to system services such as exception logging */
  BasicServicesMgr services= null;
  private DefaultTableColumnModel headerColumnModel;
  private DefaultTableColumnModel bodyColumnModel;
  private VaultletMailNodesTableModel nodesTableModel;
  private String [] columnNames;
  private String [] columnTooltips;
  VaultletSuiteMgr suiteMgr= null;
  VaultletMailBlankNode rootNode= null;
  VaultletMailBlankNode currentNode= null;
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
  SearchableAddressFieldIconSelector addressFieldIconSelector;
  private Hashtable nodeCache= null;
  DefaultTreeModel treeModel= null;
  ArrayList currentMessages= null;
  ArrayList pendingMessages= null;
  ArrayList listItems= null;
  private RemoteMailFetcher mailFetchThread;
  private LocalCacheLoader mailFrameOptions;
  ThreadedMailLoader addressBookDataManager;
  /* the message currently shown in this frame */
  VaultletMailData currentMail= null;
  /**
    * Holds VaultletMailMetaData2 entries for the selected rows. The undelete handler filters this
    * list in place before its worker thread starts.
    */
  ArrayList selectedMessages= null;
  /**
	 * Table rows selected at the last selection event. This is an empty array, not null, once a
	 * selection event has found the selection empty.
	 */
  int [] selectedRows;
  VaultletMailMetaData2 currentMetaData= null;
  /**
   * Starts at row 0, while selectedRows stays null until an array is assigned.
   */

  /**
	 * Lowest selected row index. The message view and the scrolling follow this row.
	 */

  /**
    * Row that the previous/next handlers step from. Their bounds checks depend on it matching the
    * table selection.
    */
  int selectedRow= 0;
  //Message Table Stuff
  VaultletMailTableModel tableModel= null;
  KSoapUserMgrServiceProxy userMgrProxy;
  KSoapVaultletMailServiceProxy mailServiceProxy;
  /**
     * Address book data, also handed out as combo box models. 
     */
  AddressBookDataManager addressBookManager= null;
  Properties properties5= null;
  private VaultletMailSigner signer;
  /* a reference to the current user's RSA public key, cached in memory */
  private RSAPublicKeyIF publicKey;
  /**
   * Both nested worker fields are null when the frame is built.
   */

  /* a thread for actually downloading the attachment requested by the user */
  private VaultletMailFrame.ThreadedAttachmentDownloader attachmentDownloader= null;
  ThreadedMailRenderer mailRenderer= null;
  /* reference to the factory for creating signed encryptors */
  private SignedEncryptorFactory encryptorFactory;
  /* reference to the factory for creating signers and verifiers */
  private RSASignerFactory signerFactory;
  /* viewer for text and image attachments */
  private AttachmentViewerJFrame attachmentViewer= null;
  /* viewer for PDF attachments */
  private ConstrainedPdfViewerJFrame pdfViewer= null;
  String defaultCharset;
  boolean dividersAdjusted;
  /**
    * savedDividerSize, dividerLocation and innerDividerLocation are written only when the message
    * list is zoomed. Unzooming restores whatever they hold, which is 0 before the first zoom.
    */
  int savedDividerSize;
  /**
   * This starting value is kept apart from dividerLocation, which has no initializer and so begins
   * at 0.
   */

  /**
     * Outer divider position restored whenever the filter panel is hidden.
     */

  /**
     * Starts equal to the 210 given to outerSplitPane's divider in buildLayout.
     */
  private int desiredDividerLocation= 210;
  /**
     * Set from the outer divider when the filter panel opens over a visible list. Hiding the panel
     * restores desiredDividerLocation, not this value.
     */

  /**
	 * Last divider location seen, starting at 0. It is compared with the pane's current value to
	 * detect real moves.
	 */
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
  /* the last directory the user has saved an attachment to, used to default the
	 * subsequent save-attachment dialog to that directory. */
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

  /**
     * Composer windows that must follow font changes made here.
     */

  /**
     * Open composer frames, added by showComposer() and dropped by removeComposer().
     */
  private Vector composerFrames= new Vector<>(3);
  /**
     * Default 14, kept within 2 to 32 by changeFontSize().
     */
  private int fontSize= 14;
  /**
   * One pixel on each side. The field is final, so the same instance is reused wherever it is
   * applied.
   */

  /**
     * One pixel of empty space on every side. Being final, this single instance is what every user
     * of the field receives.
     */
  final Border emptyBorder= BorderFactory.createEmptyBorder(1,1,1,1);
  /**
   * The border of a scope-controlled message body, in the orange of the scope-control warnings;
   * built once when the frame is constructed.
   */
  final Border lineBorder= BorderFactory.createLineBorder(VaultletSuiteVars.colorOrange);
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

  /**
     * Matches a plus sign, one or more decimal digits and another plus sign, such as "+42+".
     * Neither "++" nor "+4a+" matches. With find() the token may sit inside longer text, such as
     * "x+42+y"; with matches() the whole input must be just the token. {1,} means the same as +.
     */
  final Pattern deliveryPattern= Pattern.compile("\\+\\d{1,}\\+");
  private boolean adminMode= false;
  //Special Delivery Stuff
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
  // Set once the filter preference error has been shown to the user.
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
  private JMenuItem preferencesItem;
  private JMenuItem selectAllItem;
  private JMenuItem copyItem;
  private JMenuItem zoomInItem;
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
  private JMenuItem filterSignedItem;
  private JMenuItem filterDeletedItem;
  JPanel attachmentPanel;
  private JPanel searchPanel;
  private JPanel headerPanel;
  JPanel filterPanel;
  private JPanel listPanel;
  private JPanel previewPanel;
  private JPanel addressPanel;
  private JPopupMenu listPopupMenu;
  private JPopupMenu textPopupMenu;
  private JMenuItem forwardItem;
  private JMenuItem copyItem2;
  private JMenuItem pasteItem;
  private JMenuItem fontSmallItem;
  JScrollPane listScrollPane;
  JScrollPane listScrollPane2;
  JScrollPane treeScrollPane;
  JSplitPane outerSplitPane;
  JSplitPane innerSplitPane;
  JTable messageTable;
  JTable monthsTable;
  JTree folderTree;
  /**
   * Folder lists and state that RemoteMailFetcher, LocalCacheLoader and the nested threads set and
   * read.
   */
  Vector cachedMail;
  Vector cachedIds= new Vector();
  ArrayList remoteQueuedForDeliveryList = new ArrayList(0);
  ArrayList remoteReceiptsList;
  ArrayList remoteSpamChallengedMailList;
  ArrayList pendingArchiveMetaData;
  ArrayList localReceiptsItems;
  ArrayList unknownSenderMail;
  ArrayList receiptMail;
  SearchableJTextField addressFilterField;
  String challengeToken;
  String attachmentDownloaderUrl;
  String attachmentPassphrase;
  int totalMessageCount;
  int totalMailCount;
  boolean verbose;
  boolean loadingLocal;
  boolean attachmentReady;
  boolean localCacheLoaded;
  boolean maxViewsShown;
  boolean specialDeliveryShown;
  boolean messageRendered;
  boolean treeUpdating;
  boolean spamPurgeActive;
  boolean purging;
  boolean readyForInput;
  boolean remoteMailLoaded;
  boolean fetchInProgress;
  boolean userControlEnabled;
  /**
   * Widgets that buildLayout creates.
   */
  JCheckBoxMenuItem autoloadItem;
  JCheckBoxMenuItem f11ViewItem;
  JCheckBoxMenuItem fullScreenItem;
  JCheckBoxMenuItem sendTicklerItem;
  JCheckBoxMenuItem viewHeaderItem;
  JMenuItem archiveFolderItem;
  JMenuItem deleteFolderItem;
  JMenuItem faqItem;
  JMenuItem fastSpamDeleteItem;
  JMenuItem flushCacheItem;
  JMenuItem fontDecreaseItem;
  JMenuItem fontDefaultItem;
  JMenuItem fontIncreaseItem;
  JMenuItem greylistItem;
  JMenuItem helpItem;
  JMenuItem hideItem;
  JMenuItem layoutLeftToRightItem;
  JMenuItem layoutRightToLeftItem;
  JMenuItem logoutItem;
  JMenuItem moveToTrashItem;
  JMenuItem newMessageItem;
  JMenuItem nextFolderItem;
  JMenuItem popupCopyItem;
  JMenuItem popupCutItem;
  JMenuItem popupFontDecreaseItem;
  JMenuItem popupFontDefaultItem;
  JMenuItem popupFontIncreaseItem;
  JMenuItem popupPasteItem;
  JMenuItem popupSelectAllItem;
  JMenuItem previousFolderItem;
  JMenuItem printMessageItem;
  JMenuItem purgeItem;
  JMenuItem refreshItem;
  JMenuItem respondAllItem;
  JMenuItem respondItem;
  JMenuItem secBoxItem;
  JMenuItem supportForumItem;
  JMenuItem toggleGoldItem;
  JMenuItem undeleteItem;
  JMenuItem vaultletSuiteItem;
  JMenuItem viewCurrentItem;
  JMenuItem viewItem;
  JMenuItem viewNextItem;
  JMenuItem viewPreviousItem;
  JMenuItem whitelistItem;
  JPanel alertPanel;
  JPanel attachmentButtonsPanel;
  JPanel attachmentsBarPanel;
  JPanel messageListPanel;
  JPanel messageViewPanel;
  JPanel specialDeliveryPanel;
  JPanel toolbarButtonPanel;
  JPanel toolbarPanel;
  JRadioButtonMenuItem allowUnknownSendersItem;
  JRadioButtonMenuItem dontUseWebstartInTicklerItem;
  JRadioButtonMenuItem parkUnknownSendersItem;
  JRadioButtonMenuItem reduceImages1024Item;
  JRadioButtonMenuItem reduceImages640Item;
  JRadioButtonMenuItem reduceImages800Item;
  JRadioButtonMenuItem removeAllHtmlItem;
  JRadioButtonMenuItem renderAllHtmlItem;
  JRadioButtonMenuItem storagePromptOnOverageItem;
  JRadioButtonMenuItem useWebstartInTicklerItem;
  JScrollPane altTableScrollPane;
  JSeparator popupSeparator;
  JSeparator toolsSeparator;
  private boolean migrationWarned= false;
  int exitAction= 0;
  private boolean loadingAddresses= false;
  // set to 1 by beginFirstSync() and to 2 by beginSecondSync()
  VaultletMailFrame.ThreadedAddressBookLoader addressBookLoader;
	ArrayList listItemsD = null;
	private SignedEncryptorFactory signedEncryptorFactory;
	private Dimension treePanelSize;
	private JRadioButtonMenuItem sizeSmallItem;
    
    VaultletMailBlankNode cacheFolderNode = null;
    VaultletMailBlankNode draftNode=null;
    boolean firstDisplay = true;
    boolean adminModeOverride = false;
    boolean loading = false;
    boolean confirmActions = true;

    boolean treeLoaded = false;
    boolean tableLoaded = false;
    boolean syncing = false;
    boolean searching = false;
    boolean filtering = false;

    boolean closing = false;



    JCheckBoxMenuItem zoomItem;
  
    private JPopupMenu popupMenu;

  SearchableAddressFieldIconSelector recipientSelector;
    VaultletMailBlankNode remoteNode = null;
    VaultletMailBlankNode localSentNode = null;
    boolean busy = false;
	ResourceBundle resourceBundle = null;
	/**
	 * Lets table selection events through while bulkOperationRunning is set.
	 */
	boolean processSelectionWhileBusy = false;
	boolean autoRefreshEnabled = true;
	private boolean layoutPending = false;
	boolean contentDecrypted = false;
	boolean signatureVerified = false;
	VaultletMailDataNode sharedFolderDataNode = null;
	boolean bulkOperationRunning = false;

	private JButton forgetButton;
	JButton actionButton;
	private JButton auxiliaryButton;
    boolean initialLoad = true;
    boolean loadingMail = false;
    // when false, view changes do not re-render the current mail
    boolean viewChangeEnabled = true;
    // keeps the split pane divider at the filter panel's preferred height
    boolean fixedFilterPanelHeight = false;
    boolean highPriorityRendering = false;
    boolean offlineMode = false;
    private boolean windowInitialized = false;
    boolean refreshPending = false;
    boolean sortDescending = false;
    boolean showAllHeaders = false;
    boolean confirmDeletes = false;
    boolean renderSilently = false;
    private DefaultTableColumnModel mailTableColumnModel;
    VaultletMailDataNode selectedDataNode = null;
    VaultletMailBlankNode previousNode = null;
    VaultletMailDataNode lastDataNode = null;
    VaultletMailFilterNode trashFilterNode = null;
    VaultletMailFilterNode searchFilterNode = null;
    // mail metadata shown in the message table, indexed by row
    ArrayList displayedMetaData = null;
    ArrayList filteredMetaData = null;
    ArrayList selectedMetaData = null;
    String searchText = "";
    // set while the table selection is changed programmatically
    boolean adjustingSelection = false;
   
   JCheckBoxMenuItem zoomMessageListItem;
   int innerDividerLocation;
   boolean waiting = false;
   boolean splitPaneExpanded;
   /**
    * Set to true before each delete or undelete worker thread is started.
    */
   boolean batchOperationRunning = false;

    ResourceBundle resources = null;

    // preference menu items only persist their state while this is set
    boolean preferencesEditable = true;

    boolean loadCompleted = false;

    boolean refreshInProgress = false;

    boolean searchActive = false;

    boolean shutdownRequested = false;

    boolean initialized = false;

    Hashtable lookupTable = null;

    VaultletMailBlankNode selectedNode = null;

    VaultletMailDataNode optionalDataNode = null;

    VaultletMailFilterNode filterNode = null;

    VaultletMailData currentMailData = null;

    Properties configProperties = null;

    boolean archiveNeeded = false;

    int storageQuota = -1;













	ResourceBundle bundle = null;

	boolean firstLoad = true;
	boolean showPreview = true;
	boolean sending = false;
	boolean messagesLoaded = false;
	boolean fastRendering = false;
	boolean firstRender = true;
	boolean renderPending = false;

	boolean treeBuilt = false;

	ThreadedMailRenderer mailProcessingThread;

	Attachment currentAttachment = null;

	private boolean shuttingDown = false;

	
	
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
		// The workers read the same bundle under these names.
		resources = resourceBundle = bundle = resourceBundle2;
		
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
		
		contentFormatter = new ContentFormatter(resourceBundle2,this.services.getAuthenticatedUser2().getId(),this.services.getPublicKey().getId());
			
		buildLayout();
		
		VaultletMailMetaData2.setLocalDomain(this.services.getEmailDomain());
		
		bodyPane.setDisabledTextColor(Color.BLACK);
		
		filterPanel.setVisible(false);
		
		proMode = this.services.isAlphaTester2();
		
		refreshing2 = !this.services.isProductionVersion();
		
		VaultletMailMetaData2.disableTrashTracking(false);
		
		// The admin item appears only for alpha testers on a non-production build. The other items
		// follow the alpha-tester flag alone.
		toggleGoldItem.setVisible(proMode && refreshing2);
		
		menuSeparator1.setVisible(proMode);
		
		showFoldersItem.setVisible(proMode);
		
		autoloadItem.setVisible(proMode);
		
		f11ViewItem.setVisible(proMode);
		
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
		
		comboRenderer.setDebug(debug);
		
		ComboBoxCouplet res = new ComboBoxCouplet();
		res.icon = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/FilterOff16.png"));
		res.text = resourceBundle2.getString("vm.filter.mode.none.text");
		res.value = 0;
		
		ComboBoxCouplet res2 = new ComboBoxCouplet();
		res2.icon = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Calendar16.png"));
		res2.text = resourceBundle2.getString("vm.filter.mode.date.text");
		res2.value = 1;
		
		ComboBoxCouplet res3 = new ComboBoxCouplet();
		res3.icon = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/EditSender16.png"));
		res3.text = resourceBundle2.getString("vm.filter.mode.address.text");
		res3.value = 2;
		
		ComboBoxCouplet res4 = new ComboBoxCouplet();
		res4.icon = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/CalendarPlusUser16.png"));
		res4.text = resourceBundle2.getString("vm.filter.mode.date.and.address.text");
		res4.value = 3;
		
		ComboBoxCouplet res5 = new ComboBoxCouplet();
		res5.icon = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Calendar3Months16.png"));
		res5.text = resourceBundle2.getString("vm.filter.mode.date.last.3.months.text");
		res5.value = 4;
		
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
		
		initDateCombos();
		
		showFilterPanel(false,currentFilter);
		
		if(BasicServicesMgr.isRussian() || BasicServicesMgr.isArabic()) {
			
			greylistItem.setVisible(false);
			
		}
		
		// adminMode is true only for English, Spanish or Russian, and it sets the visibility of
		// every item listed below.
		adminMode = BasicServicesMgr.isEnglishOrSpanish() || BasicServicesMgr.isRussian();
			
		toolsSeparator.setVisible(adminMode);
		
		fontIncreaseItem.setVisible(adminMode);
		
		fontDefaultItem.setVisible(adminMode);
		
		fontDecreaseItem.setVisible(adminMode);
			
		separatorH.setVisible(adminMode);
		
		popupFontIncreaseItem.setVisible(adminMode);
		
		popupFontDefaultItem.setVisible(adminMode);
		
		popupFontDecreaseItem.setVisible(adminMode);
		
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
		
		specialDeliveryPanel.setBorder(BorderFactory.createLineBorder(VaultletSuiteVars.colorNavy));
		
		treeScrollPane.getViewport().setOpaque(false);
		
		treeScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		treeScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		folderLabel.setBounds(0, 240, 218, 218);
		
		popupSeparator.setVisible(adminMode);
		
		supportForumItem.setVisible(adminMode);
		
		if(BasicServicesMgr.isRightToLeftLanguage()) {
			
			// Header
			
			toolbarButtonPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			
			toolbarButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			
			// Menu			
			menuBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			
			listPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			
			listScrollPane2.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			
			listScrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			
			messageViewPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			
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
		
		remoteReceiptsList=new ArrayList(0);
		
		remoteSpamChallengedMailList=new ArrayList(0);
		
		listItemsD=new ArrayList(0);
		
		localReceiptsItems=new ArrayList(0);
		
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
		
		altTableScrollPane.getViewport().setBackground(Color.WHITE);
		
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
		
		headerRenderer.setDomainSuffix(services.getEmailDomain());
		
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
		
		bodyRenderer.setDomainSuffix(services.getEmailDomain());
		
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
		reduceImages640Item.setSelected(true);
		
		if(services.getStringAttribute(159, null) == null) {
			
			if(services.isGoldSubscriber()) {
				
				reduceImages1024Item.setSelected(true);
							
			}
			else if(services.isBasicSubscriber()) {
				
				reduceImages800Item.setSelected(true);
				
			}
		
			services.storeStringPreference(159, 1, displayGroup.getSelection().getActionCommand());
			
		}
		else {
		
			int pref = services.getIntAttribute(159, 640);
			
			// Only 640, 800 and 1024 are recognised; any other stored value selects signItem. The
			// caps below compare against the raw pref, so 640 < 800 < 1024 is the order they rely
			// on.
			if(pref == 640) { reduceImages640Item.setSelected(true); } else if(pref == 800) { reduceImages800Item.setSelected(true); } else if(pref == 1024) { reduceImages1024Item.setSelected(true); } else { signItem.setSelected(true); }
			
			// Cap the stored choice to what the subscription level allows
			
			if(services.isBasicSubscriber() && pref > 800) {
				
				reduceImages800Item.setSelected(true);
				
				services.storeStringPreference(159, 1, displayGroup.getSelection().getActionCommand());
				
			}
			else if(services.isNotPaidSubscriber() && pref > 640) {
				
				reduceImages640Item.setSelected(true);
				
				services.storeStringPreference(159, 1, displayGroup.getSelection().getActionCommand());

			}
			
		}
		
		showRecipientsItem.setSelected(services.getBooleanAttribute(151, false));
		
		showFoldersItem.setSelected(services.getBooleanAttribute(160, true));
		
		buildFolderTree();
		
		userControlEnabled = false;
		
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
		
		showRecipientsItem.setSelected(services.getBooleanAttribute(107, false));
		
		useWebstartInTicklerItem.setSelected(services.getBooleanAttribute(104, true));
		
		showPreviewItem.setSelected(services.getBooleanAttribute(102, true));
		
		showAttachmentsItem.setSelected(services.getBooleanAttribute(101, true));
		
		encryptItem.setSelected(services.getBooleanAttribute(111, services.prioritizesSecurity()));

		dontUseWebstartInTicklerItem.setSelected(services.getBooleanAttribute(103, true));
		
		int viewSize = services.getIntAttribute(418, 420);
		
		// Only 419 selects the large size; the default of 420 and any other value select the small
		// one.
		if(viewSize == 419) {
			
			sendTicklerItem.setSelected(true);
			
		}
		else {
			
			sendTicklerItem.setSelected(false);
			
		}
		
		int accountPref = services.getIntAttribute(126, 129);
		
		// Any value other than 130 or 129 is replaced by 129 and written back, so later reads see
		// a known value.
		if(accountPref == 130) { allowUnknownSendersItem.setSelected(true); } else if(accountPref == 129) { parkUnknownSendersItem.setSelected(true); } else { services.setIntPreference(126, 1, 129); parkUnknownSendersItem.setSelected(true); }
		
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
		// storagePromptOnOverageItem.
		if(sortOn == 1) {
			
			sortByDateItem.setSelected(true);
			
		}
		else if(sortOn == 2) {
			
			sortBySenderItem.setSelected(true);
			
		}
		else {
			
			storagePromptOnOverageItem.setSelected(true);
			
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
			
			fullScreenItem.setVisible(false);
			
			autoloadItem.setVisible(false);
			
			f11ViewItem.setVisible(false);
			
		}		
		
		// The sync thread is started only after every field above is assigned.
		startServerSyncThread();
		
		sendButton.requestFocusInWindow();
		
		// Mnemonics are removed on macOS and in Russian.
		if(OSUtils.isOSX() || BasicServicesMgr.isRussian()) {
			
			GuiUtil.removeMnemonics(this);
			
		}
			
		autoRefresh2 = true;
		
		secBoxItem.setVisible(false);

	}

    /**
     * Set font sizes globally for Mail components. 
     * 
     * @param mode
     */
    public final void updateFonts(boolean mode) {
        // Composer frames below get the same font settings.
        fontSize = services.getIntAttribute(144, 14);
        ((HTMLDocument) bodyPane.getDocument()).getStyleSheet().addRule("body { font-size: " + fontSize + "pt; }");
        updateFontResetState();

        if (services.isPaymentAvailable()) {
            // Preference 424 is read before it is set to true, so updateActionButton sees the
            // earlier value. That value is false on the first call.
            boolean storedFlag = services.getBooleanAttribute(424, false);
            updateActionButton(services, storedFlag, mode);

            services.storeBooleanPreference(424, 8, true);
        }

        for (int sz = 0; sz < composerFrames.size(); sz++) {
            ((VaultletMailComposerFrame)composerFrames.get(sz)).applyFontSettings(false);
        }
    }

    /**
     * cmb_filterYear and cmb_filterEndYear
     */
    private void initDateCombos() {
        // Calendar field 1 is YEAR. The year combos list the current year first and go down to
        // 2005, so index 0 is always the current year.
        calendar.setTimeInMillis(services.getUserMgrProxy().getCachedServerTime(false));
        
        int cmb_filterYear_Index = calendar.get(1);

        int monthCounter = cmb_filterYear_Index;
        while (monthCounter > 2004) {
            sizeCombo.addItem(""+monthCounter);
            monthCounter--;
        }
        
        int i = 0;
        MonthCouplet couplet = null;
        // Month combo index equals Calendar.MONTH (0-11), while the label keys run vm.month.1 to
        // vm.month.12.
        for (i = 0; i<12; i++) {
            couplet = new MonthCouplet();
            couplet.label = resourceBundle2.getString("vm.month."+(i+1));
            dateCombo.addItem(couplet);
        }
        
        // Must run after the start year combo is filled, because it selects a year by offset from
        // index 0.
        resetStartDate();
        
        
        calendar.setTimeInMillis(services.getUserMgrProxy().getCachedServerTime(false));
        
        int endCmb_filterYear_Index = calendar.get(1);

        monthCounter = endCmb_filterYear_Index;
        while (monthCounter > 2004) {
            endYearComboBox.addItem(""+monthCounter);
            monthCounter--;
        }

        i = 0;
        for (i = 0; i<12; i++) {
            couplet = new MonthCouplet();
            couplet.label = resourceBundle2.getString("vm.month."+(i+1));
            endMonthComboBox.addItem(couplet);
        }
        
        resetEndDate();
    }

    /**
     * cmb_filterDay
     */
    private void resetStartDate() {
        calendar.setTimeInMillis(services.getUserMgrProxy().getCachedServerTime(false));
        
        // 00:00:01 at the start and 23:59:59 at the end make both chosen days count in full.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 1);

        int cmbFilterYear = calendar.get(Calendar.YEAR);
        
        /*
         * By default, we're filtering by 3 months, set default filter date to 3 months before 'now.'
         */
        calendar.add(Calendar.MONTH, -3);
        
        if (debug)
            System.out.println("Default START date ["+(new Date(calendar.getTimeInMillis())).toString()+"]");
        
        // Index of the start year is years back from now. In February, three months back falls in
        // the previous year, giving index 1.
        int cmb_filterYear_index = cmbFilterYear - calendar.get(Calendar.YEAR);
        
        sizeCombo.setSelectedIndex(cmb_filterYear_index);
        dateCombo.setSelectedIndex(calendar.get(Calendar.MONTH));
        // Day combos are 0-based by index, so day 1 is index 0.
        filterCombo.setSelectedIndex(calendar.get(Calendar.DATE)-1);
    }
    
    /**
     * cmb_filterEndDay
     */
    private void resetEndDate() {
        calendar.setTimeInMillis(services.getUserMgrProxy().getCachedServerTime(false));
        
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        
        if (debug)
            System.out.println("Default END date ["+(new Date(calendar.getTimeInMillis())).toString()+"]");
        
        // End date defaults to today, which is in the current year, so it is always at index 0.
        endYearComboBox.setSelectedIndex(0);
        endMonthComboBox.setSelectedIndex(calendar.get(Calendar.MONTH));
        endDayComboBox.setSelectedIndex(calendar.get(Calendar.DATE)-1);
    }
    
    /**
     * @param text
     */
    public void searchableItemSelected(String text) {
        if (debug)
            System.out.println("searchableItemSelected("+text+") called");
        
        // Keep only the address between angle brackets, if any.
        if (text.indexOf('<') >= 0 && text.indexOf('>') >= 0) {
            addressFilterField.setText(text.substring(text.indexOf('<')+1, text.indexOf('>')));
        }
        else {
            addressFilterField.setText(text);
        }
    }
    
    /**
     * Shows or hides the filter panel and moves the split divider to match.
     */
    private void showFilterPanel(boolean v, MessageFilter filter) {
        // Runs before the visibility checks below, so the controls match the filter type even when
        // the panel does not change state.
        setFilterTypeVisibility(filter.getType());
        
        if (v && !filterPanel.isVisible()) {
            if (addressFilterField == null) {
                // Fill the address combo box from the address book...
                addressComboBox.setModel(addressBookManager.getComboBoxModel());
                addressComboBox.setSelectedIndex(-1);
            }
            else {
                addressFilterField.setVisible(v);
            }
        }
        else if (!v && filterPanel.isVisible()) {
            if (addressFilterField == null) {
                // Release the address combo box model...
                DefaultComboBoxModel model = (DefaultComboBoxModel)addressComboBox.getModel();
                AddressBookDataManager.releaseComboBoxModel(model);
                
                // A fresh empty model replaces the released one so the combo keeps no reference to
                // it.
                addressComboBox.setModel(new DefaultComboBoxModel());
                addressComboBox.setSelectedIndex(-1);
            }
            else {
                addressFilterField.setVisible(v);
            }
        }
        
        if (v) {
            applyFilterToControls(filter);
        }
        
        filterPanel.setVisible(v);
        
        // The filter panel takes the list's place: the divider moves to the panel's preferred
        // height and the list is hidden (last line) while the panel is shown.
        if (v && listScrollPane2.isVisible()) {
            /*
             * Keep the old position in memory if we have the scroll pane...
             */
            dividerLocation = outerSplitPane.getDividerLocation();

            outerSplitPane.setDividerLocation(filterPanel.getPreferredSize().height);
        }
        else if (v && !listScrollPane2.isVisible()) {
            outerSplitPane.setDividerLocation(filterPanel.getPreferredSize().height);
        }
        else if (!v && outerSplitPane.getDividerLocation() != desiredDividerLocation) {
            // Check our horizontal divider location...
            if (debug)
                System.out.println("Resetting horizontal divider location to desired position ["+desiredDividerLocation+"]");
            outerSplitPane.setDividerLocation(desiredDividerLocation);
        }
        
        listScrollPane2.setVisible(!v);
    }
    
    /**
     * @param filter
     */
    private void applyFilterToControls(MessageFilter filter) {
        System.out.println("setFilterParameters("+filter.toString()+")...");
        
        // Filter type is used directly as the account combo index.
        accountCombo.setSelectedIndex(filter.getType());
        
        boolean foundMatch = false;
        
        if (!filter.getAddress().equals("")) {
            if (addressFilterField == null) {
                for (int i = 0; i < addressComboBox.getItemCount(); i++) {
                    // Only address book entries are compared, so other items in the combo are
                    // skipped.
                    if ((addressComboBox.getItemAt(i) instanceof ABEntry) && ((ABEntry)addressComboBox.getItemAt(i)).getEmailAddress().equals(filter.getAddress())) {
                        if (debug)
                            System.out.println("Match found for ["+filter.getAddress()+"]");
                        addressComboBox.setSelectedIndex(i);
                        foundMatch = true;
                        break;
                    }
                }
            }
            else {
                addressFilterField.setText(filter.getAddress());
            }
        }
        if (!foundMatch) {
            addressComboBox.setSelectedIndex(-1);
        }
        
        // A bound of 0 means unset, and type 4 ignores dates. Either case falls back to the
        // default start date, three months back.
        if (filter.getStartMillis() != 0 && filter.getType() != 4) {
            calendar.setTimeInMillis(filter.getStartMillis());
            
            // cmb_filterYear
            int year = calendar.get(Calendar.YEAR);
            // If the year is not listed (older than 2005), the year combo keeps its current
            // selection.
            for (int i = 0; i < sizeCombo.getItemCount(); i++) {
                if (Integer.parseInt((String)sizeCombo.getItemAt(i)) == year) {
                    sizeCombo.setSelectedIndex(i);
                    break;
                }
            }
            dateCombo.setSelectedIndex(calendar.get(2));
            filterCombo.setSelectedIndex(calendar.get(5)-1);
        }
        else {
            resetStartDate();
        }
        
        if (filter.getEndMillis() != 0 && filter.getType() != 4) {
            // Preselects the current year so an unlisted end year falls back to it.
            endYearComboBox.setSelectedIndex(0);
            
            calendar.setTimeInMillis(filter.getEndMillis());
            
            // cmb_filterEndYear
            int year = calendar.get(Calendar.YEAR);
            for (int i = 0; i < endYearComboBox.getItemCount(); i++) {
                if (Integer.parseInt((String)endYearComboBox.getItemAt(i)) == year) {
                    endYearComboBox.setSelectedIndex(i);
                    break;
                }
            }
            endMonthComboBox.setSelectedIndex(calendar.get(2));
            endDayComboBox.setSelectedIndex(calendar.get(5)-1);
        }
        else {
            resetEndDate();
        }
    }

    /**
     * Shows the filter controls that belong to the given filter type.
     */
    private void setFilterTypeVisibility(int accountComboIndex) {
        if (accountComboIndex == 3) {
            addressLabel.setVisible(true);
            
            if (addressFilterField != null) {
                addressFilterField.setVisible(true);
            }
            else {
                addressComboBox.setVisible(true);
            }
            
            startDateLabel.setVisible(true);
            sizeCombo.setVisible(true);
            dateCombo.setVisible(true);
            filterCombo.setVisible(true);
            
            endDateLabel.setVisible(true);
            endYearComboBox.setVisible(true);
            endMonthComboBox.setVisible(true);
            endDayComboBox.setVisible(true);
            
            filterButton.setVisible(true);
        }
        else if (accountComboIndex == 2) {
            addressLabel.setVisible(true);
            
            if (addressFilterField != null) {
                addressFilterField.setVisible(true);
            }
            else {
                addressComboBox.setVisible(true);
            }
            
            startDateLabel.setVisible(false);
            sizeCombo.setVisible(false);
            dateCombo.setVisible(false);
            filterCombo.setVisible(false);
            
            endDateLabel.setVisible(false);
            endYearComboBox.setVisible(false);
            endMonthComboBox.setVisible(false);
            endDayComboBox.setVisible(false);
            
            filterButton.setVisible(true);
        }
        else if (accountComboIndex == 0) {
            addressLabel.setVisible(false);
            if (addressFilterField != null)
                addressFilterField.setVisible(false);
            else
                addressComboBox.setVisible(false);
            
            startDateLabel.setVisible(false);
            sizeCombo.setVisible(false);
            dateCombo.setVisible(false);
            filterCombo.setVisible(false);
            
            endDateLabel.setVisible(false);
            endYearComboBox.setVisible(false);
            endMonthComboBox.setVisible(false);
            endDayComboBox.setVisible(false);
            
            filterButton.setVisible(true);
        }
        else {
            addressLabel.setVisible(false);
            
            if (addressFilterField != null) {
                addressFilterField.setVisible(false);
            }
            else {
                addressComboBox.setVisible(false);
            }
            
            startDateLabel.setVisible(true);
            sizeCombo.setVisible(true);
            dateCombo.setVisible(true);
            filterCombo.setVisible(true);
            
            endDateLabel.setVisible(true);
            endYearComboBox.setVisible(true);
            endMonthComboBox.setVisible(true);
            endDayComboBox.setVisible(true);
            
            filterButton.setVisible(true);
        }
        
        // Type 4 keeps the date fields visible but read-only.
        boolean enableDateCombos = !(accountComboIndex == 4);

        startDateLabel.setEnabled(enableDateCombos);
        endDateLabel.setEnabled(enableDateCombos);
        filterCombo.setEnabled(enableDateCombos);
        dateCombo.setEnabled(enableDateCombos);
        sizeCombo.setEnabled(enableDateCombos);
        endDayComboBox.setEnabled(enableDateCombos);
        endMonthComboBox.setEnabled(enableDateCombos);
        endYearComboBox.setEnabled(enableDateCombos);

        // Side effect: the filter's type is set here even when only the visibility changes.
        currentFilter.setType(accountComboIndex);
        
        filterPanel.validate();
    }

    /**
     * Get filter info from GUI, store it in currentFilter and filter the current node.
     */
    final void applyCurrentFilterToCurrentNode2() {
        if (debug)
            System.out.println("applyCurrentFilterToCurrentNode() called...");
        
        // Filtering is for gold subscribers only; everyone else goes to checkGoldSubscription.
        if (services.isGoldSubscriber()) {
            int accountComboIndex = ((ComboBoxCouplet)accountCombo.getSelectedItem()).value;
            
            boolean resetFilter = false;
            if (debug) {
                System.out.println("txt_filterAddress.getText() [" + addressFilterField.getText()+"]");
                System.out.println("cmb_filterAddress.getSelectedIndex() [" + addressComboBox.getSelectedIndex()+"]");
            }
            // An address type with an empty search field falls back to a dateless or address-free
            // type: 3 becomes 0 and 2 becomes 1. This assumes the combo index equals the couplet
            // value.
            if (accountComboIndex == 3 && addressFilterField != null && addressFilterField.getText().trim().equals("")) {
                accountCombo.setSelectedIndex(0);
                
                resetFilter = true;
            }
            else if (accountComboIndex == 2 && addressFilterField != null && addressFilterField.getText().trim().equals("")) {
                accountCombo.setSelectedIndex(1);
                
                resetFilter = true;
                
            }
            
            // Types without an address clear the search field so a stale address is not saved with
            // the filter.
            if (addressFilterField != null 
                && !(accountComboIndex == 3 
                || accountComboIndex == 2)
            ) {
                addressFilterField.setText("");
            }
            
            if (resetFilter) {
                setFilterTypeVisibility(currentFilter.getType());
            }
            
            updateNodeLater2(treeModel, currentNode);
            
            try {
                final MessageFilter filter = this.currentFilter;
                
                if (debug)
                    System.out.println("updateCurrentFilterParameterChanges() called...");
                
                // Reads the combo again so a fallback made above is what gets stored.
                currentFilter.setType(((ComboBoxCouplet)accountCombo.getSelectedItem()).value);
                
                if (debug)
                    System.out.println("txt_filterAddress.getText() [" + addressFilterField.getText()+"]");
                
                if (addressFilterField != null && addressFilterField.isVisible()) {
                    currentFilter.setAddress(addressFilterField.getText());
                }
                else if (addressFilterField != null && !addressFilterField.isVisible() || !addressComboBox.isVisible() || addressComboBox.getSelectedIndex() < 0) {
                    currentFilter.setAddress("");
                }
                else {
                    currentFilter.setAddress(((ABEntry)addressComboBox.getSelectedItem()).getEmailAddress());
                }
                
                // Hidden date combos give 0, which applyFilterToControls reads as unset. The last
                // argument to getFilterMillis is true for the start bound and false for the end
                // bound.
                if (sizeCombo.isVisible()) {
                    currentFilter.setStartMillis(VaultletMailClientUtils.dayBoundsMillis(calendar, Integer.parseInt((String)sizeCombo.getSelectedItem()), dateCombo.getSelectedIndex(), Integer.parseInt((String)filterCombo.getSelectedItem()), true));
                }
                else {
                    currentFilter.setStartMillis(0L);
                }
                
                if (endYearComboBox.isVisible()) {
                    currentFilter.setEndMillis(VaultletMailClientUtils.dayBoundsMillis(calendar, Integer.parseInt((String)endYearComboBox.getSelectedItem()), endMonthComboBox.getSelectedIndex(), Integer.parseInt((String)endDayComboBox.getSelectedItem()), false));
                }
                else {
                    currentFilter.setEndMillis(0L);
                }
                
                MessageFilterSerializer.setDebug(VaultletMailFrame.this.debug);
                
                if (VaultletMailFrame.this.debug) {
                    System.out.println("Preparing to save filter type ["+filter.getType()+"]");
                    System.out.println("Preparing to save address ["+filter.getAddress()+"]");
                    System.out.println("Preparing to save start date ["+new Date(filter.getStartMillis())+"]");
                    System.out.println("Preparing to save end date ["+new Date(filter.getEndMillis())+"]");
                }

                if (!VaultletMailFrame.this.services.isGoldSubscriber()) {
                    services.storeStringPreference(filter.getNodeId(), 9, "");
                }
                else if (filter.getType() == 0) {
                    services.storeStringPreference(filter.getNodeId(), 9, "NONE");
                }
                else {
                    services.storeStringPreference(filter.getNodeId(), 9, MessageFilterSerializer.serialize(filter));
                }
            }
            catch (IOException e) {
                // The error dialog shows once per frame, while every failure is still logged.
                // Filtering goes on with the filter in memory.
                if (!attachmentsHidden) {
                    showMessage(resourceBundle2.getString("vm.unable.to.update.filter.pref.msg"), resourceBundle2.getString("vm.unexpected.results.title"));
                    attachmentsHidden = true;
                }
                services.logException("Unable to serialize and stash user's messageFilter preference", e);
            }
            
            // Nodes outside localRootNode are filtered from the cache folder; nodes under it are
            // filtered in their local archive.
            if (!currentNode.isNodeAncestor(localRootNode)) {
                if (cache.size() == 0) {
                    showInformation(resourceBundle2.getString("vm.filtering.cache.nothing.to.do.msg"), resourceBundle2.getString("vm.filtering.cache.nothing.to.do.title"));
                    return;
                }
                
                String archiveLocation = null;
                try {
                    if (currentNode.isNodeAncestor(attachmentsNode)) {
                        archiveLocation = services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsInboxDirName);
                    }
                    else if (currentNode.isNodeAncestor(cacheOutboxNode)) {
                        archiveLocation = services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsSentDirName);
                    }
                    else if (currentNode.isNodeAncestor(trashNode)) {
                        archiveLocation = services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsTrashDirName);
                    }
                    else {
                        throw new Exception("ELSE case reached.  This shouldn't happen!");
                    }
                    
                }
                catch (OperationCanceledException oce) {
                    return;
                }
                catch (Exception ioe) {
                    services.logException("Unable to get local archive directory for filtering", ioe);
                    return;
                }
                
                // The filter thread works on the parent of the current node.
                final VaultletMailBlankNode parent0 = (VaultletMailBlankNode)currentNode.getParent();
                final MessageFilter filter = this.currentFilter;
                final String cacheDir0 = this.cacheDirectory;
                final String archiveDir0 = archiveLocation;
                
                VaultletMailFrame instance0 = VaultletMailFrame.this;
                
                if (instance0.debug)
                    System.out.println("beginThreadedLocalNodeFiltering for ["+parent0+"]");
                
                ThreadedCacheNodeFilter tlnf = new ThreadedCacheNodeFilter(instance0, parent0, filter, archiveDir0, cacheDir0);
                // Lowest thread priority so filtering yields to other threads.
                tlnf.setPriority(java.lang.Thread.MIN_PRIORITY);
                tlnf.start();
            }
            else { 
                String archiveLocation = null;
                try {
                    if (currentNode.isNodeAncestor(archiveNode)) {
                        archiveLocation = services.getLocalVaultletSecureRoot();
                    }
                    else if (currentNode.isNodeAncestor(cacheFolderNode)) {
                        archiveLocation = services.getLocalVaultletCacheRoot();
                    }
                    else if (currentNode.isNodeAncestor(blankNode)) {
                        archiveLocation = services.getLocalVaultletBackupRoot();
                    }
                    else {
                        throw new Exception("ELSE case reached.  This shouldn't happen!");
                    }
                    
                }
                catch (OperationCanceledException oce) {
                    return;
                }
                catch (Exception ioe) {
                    services.logException("Unable to get local archive directory for filtering", ioe);
                    return;
                }
                
                final VaultletMailBlankNode parent0 = (VaultletMailBlankNode)currentNode.getParent();
                final MessageFilter filter = this.currentFilter;
                
                final String archiveDir0 = archiveLocation;
                
                VaultletMailFrame instance0 = VaultletMailFrame.this;
                
                if (instance0.debug)
                    System.out.println("beginThreadedLocalNodeFiltering for ["+parent0+"]");
                
                ThreadedLocalNodeFilter tlnf = new ThreadedLocalNodeFilter(instance0, parent0, filter, archiveDir0);
                tlnf.setPriority(java.lang.Thread.MIN_PRIORITY);
                tlnf.start();
            }
        }
        else {
            checkGoldSubscription();
        }

    }


    /**
     * Lays out the mail tree pane for right-to-left or left-to-right languages.
     */
    final void updateSplitLayout() {
        if (BasicServicesMgr.isRightToLeftLanguage()) {
            if (debug)
                System.out.println("Doing R2L layout...");
            // Right-to-left puts the tree on the right: the divider sits 220 px from the right
            // edge.
            innerSplitPane.setDividerLocation(innerSplitPane.getWidth()-220);
        }
        else {
            if (debug)
                System.out.println("Doing L2R layout...");

            // Each size and position is set only when it differs, to avoid needless layout passes.
            if (layeredPane.getWidth() != innerSplitPane.getDividerLocation() 
                || layeredPane.getHeight() != innerSplitPane.getHeight()
            ) {
                layeredPane.setSize(innerSplitPane.getDividerLocation(), innerSplitPane.getHeight());
            }
            
            if (treeScrollPane.getX() != 0 || treeScrollPane.getY() != 0) {
                treeScrollPane.setLocation(0, 0);
            }
            
            if (treeScrollPane.getWidth() != innerSplitPane.getDividerLocation() || treeScrollPane.getHeight() != innerSplitPane.getHeight()) {
                treeScrollPane.setSize(innerSplitPane.getDividerLocation(), innerSplitPane.getHeight());
            }
            
            // Keeps the folder label at the bottom-left of the tree pane.
            if (folderLabel.getX() != 0 || folderLabel.getY() != innerSplitPane.getHeight()-folderLabel.getHeight()) {
                folderLabel.setLocation(0, innerSplitPane.getHeight()-folderLabel.getHeight());
                
                if (debug && busy) {
                    System.out.println("lbl_vaultletMailImage.getSize() ["+folderLabel.getSize()+"]");
                    System.out.println("lbl_vaultletMailImage.getLocation() ["+folderLabel.getLocation()+"]");
                    
                    System.out.println("scr_mailTree.getHeight() ["+treeScrollPane.getHeight()+"]");
                    System.out.println("lpan_mailTree.getSize ["+layeredPane.getSize()+"]");
                }
            }
        }
        treeScrollPane.revalidate();
    }

    /**
     * Forces the help menu (messageMenu) to drop down.
     */
    @Override
    public final void onHelpRequested() {
        // doClick toggles the menu, so it runs only when the menu is not already open. It stays
        // pressed for 100 ms.
        if (!messageMenu.isSelected())
            messageMenu.doClick(100);
    }

    /**
     * @param suppressed_copy - Whether gold subscriber or not.
     */
    @Override
    public final void setSuppressed(boolean suppressed_copy) {
        // Stored before the tips check, so the flag is updated even when inline tips are off.
        suppressed = suppressed_copy;
        
        if (!services.isDisplayInlineTips())
            return;

        // Both tip URLs fall back to default.url, and then to "" if that is unset.
        String backupUrl = properties5.getProperty("default.url", "");

        // Reset tool tip display...
        String tipUrl = null;
        if (suppressed) {
            if (debug)
                System.out.println("Subscription document loading...");
            tipUrl = services.localizeUrl(properties5.getProperty("subscription.vaultletmail.url", backupUrl));
        }
        else {
            if (debug)
                System.out.println("Free version document loading...");
            tipUrl = services.localizeUrl(properties5.getProperty("free.vaultletmail.url", backupUrl));
        }

        // Use whichever tipUrl to refresh popup right away...
        FirstTipLoaderThread fotlt = new FirstTipLoaderThread(this, tipUrl, backupUrl);
        fotlt.setPriority(Thread.MIN_PRIORITY);
        fotlt.start();
    }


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
        this.popupMenu = new JPopupMenu();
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
        this.innerSplitPane = new JSplitPane();
        this.listPanel = new JPanel();
        this.layeredPane = new JLayeredPane();
        this.treeScrollPane = new JScrollPane();
        this.folderTree = new JTree();
        this.folderLabel = new JLabel();
        this.outerSplitPane = new JSplitPane();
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
        this.listScrollPane2 = new JScrollPane();
        this.messageTable = new JTable();
        this.altTableScrollPane = new JScrollPane();
        this.monthsTable = new JTable();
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
        this.listScrollPane = new JScrollPane();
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
        this.popupMenu.add(this.archiveFolderItem);

        this.deleteFolderItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.deleteFolderItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Trash16.png")));
        this.deleteFolderItem.setMnemonic(resourcebundle.getString("vm.mi.delete.this.folder.mnemonic").charAt(0));
        this.deleteFolderItem.setText(resourcebundle.getString("vm.mi.delete.this.folder.text"));
        this.deleteFolderItem.setToolTipText(resourcebundle.getString("vm.mi.delete.this.folder.tooltip"));
        this.deleteFolderItem.addActionListener(new MailFrameActionRouterEight(this));
        this.popupMenu.add(this.deleteFolderItem);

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

        this.innerSplitPane.setBackground(new Color(255, 255, 255));
        // 218 is also the preferred width of the tree scroll pane and of the tree, and the width
        // in the logo resource's file name. The divider therefore starts at the edge of the left
        // column, and changing one of these values alone lets them drift apart.
        this.innerSplitPane.setDividerLocation(218);
        this.innerSplitPane.setDividerSize(4);
        this.innerSplitPane.setContinuousLayout(true);
        // With continuous layout on, the divider location is updated throughout a drag. This
        // listener therefore receives a stream of dividerLocation changes while the user drags,
        // plus every other property change of the split pane.
        this.innerSplitPane.addPropertyChangeListener(new MailFramePropertyListener(this));
        this.listPanel.setDoubleBuffered(false);
        this.listPanel.setFocusable(false);
        this.listPanel.setOpaque(false);
        this.listPanel.setLayout(new GridBagLayout());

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
        try {
            this.folderTree.addTreeWillExpandListener(new VaultletMailTreeExpansionForwarder(this));
        } catch (ExpandVetoException e) {
            services.logException("Unable to add the folder tree expansion listener", e);
        }
        this.folderTree.addMouseListener(new VaultletMailMouseAdapter(this));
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
        this.listPanel.add(this.layeredPane, gridBagConstraints);

        this.innerSplitPane.setLeftComponent(this.listPanel);

        this.outerSplitPane.setBackground(new Color(255, 255, 255));
        // The vertical split's divider starts 210 pixels from the top, the same figure as
        // desiredDividerLocation.
        this.outerSplitPane.setDividerLocation(210);
        this.outerSplitPane.setDividerSize(4);
        // In a vertical split, setTopComponent and setBottomComponent put the message list above
        // the message view.
        this.outerSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        this.outerSplitPane.addPropertyChangeListener(new MailFramePropertyListener2(this));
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

        this.listScrollPane2.setBorder(null);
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
        this.listScrollPane2.setViewportView(this.messageTable);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        // Only row 1 of messageListPanel has a y weight, so all spare height goes to the message
        // table row and the filter panel keeps its preferred height. While this is the only
        // weighted row, 0.1 behaves the same as 1.0.
        gridBagConstraints.weighty = 0.1;
        this.messageListPanel.add(this.listScrollPane2, gridBagConstraints);

        this.altTableScrollPane.setBorder(null);
        this.monthsTable.setRowHeight(20);
        this.monthsTable.setShowHorizontalLines(false);
        this.monthsTable.setShowVerticalLines(false);
        this.monthsTable.addMouseListener(new VaultletMailClickAdapter(this));
        this.monthsTable.addKeyListener(new MailFrameKeyListener2(this));
        this.altTableScrollPane.setViewportView(this.monthsTable);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.1;
        // Same cell (0,1) and the same weights as listScrollPane2. GridBagLayout gives each
        // the whole cell, so the two scroll panes cover the same area and overlap whenever both
        // are visible.
        this.messageListPanel.add(this.altTableScrollPane, gridBagConstraints);

        this.outerSplitPane.setTopComponent(this.messageListPanel);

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

        this.listScrollPane.setBorder(BorderFactory.createEtchedBorder());
        this.listScrollPane.setPreferredSize(new Dimension(0, 0));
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
        this.listScrollPane.setViewportView(this.bodyPane);

        this.messageViewPanel.add(this.listScrollPane, java.awt.BorderLayout.CENTER);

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

        this.outerSplitPane.setBottomComponent(this.messageViewPanel);
        this.innerSplitPane.setRightComponent(this.outerSplitPane);

        this.getContentPane().add(this.innerSplitPane, java.awt.BorderLayout.CENTER);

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
        this.layoutLeftToRightItem.addActionListener(new MailFrameActionForwarder(this));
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
        this.viewCurrentItem.addActionListener(new MailFrameActionListener3(this));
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
        this.fontIncreaseItem.addActionListener(new MailFrameClearListener(this));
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
        this.sortByAttachmentItem.addActionListener(new MailFramePrintListener(this));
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
        this.storagePromptOnOverageItem.addActionListener(new MailFrameWindowActionListener(this));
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
        this.useWebstartInTicklerItem.addActionListener(new VaultletMailFifteenthActionListener(this));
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
        this.encryptItem.addActionListener(new VaultletMailFrameDeleteListener(this));
        this.helpMenu.add(this.encryptItem);

        this.showAttachmentsItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.showAttachmentsItem.setMnemonic(resourcebundle.getString("vm.mi.display.missing.charset.warnings.mnemonic").charAt(0));
        // showAttachmentsItem toggles the charset warnings of the
        // vm.mi.display.missing.charset.warnings keys.
        this.showAttachmentsItem.setSelected(true);
        this.showAttachmentsItem.setText(resourcebundle.getString("vm.mi.display.missing.charset.warnings.text"));
        this.showAttachmentsItem.setToolTipText(resourcebundle.getString("vm.mi.display.missing.charset.warnings.tooltip"));
        this.showAttachmentsItem.addActionListener(new VaultletMailFifthActionListener(this));
        this.helpMenu.add(this.showAttachmentsItem);

        this.showPreviewItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.showPreviewItem.setMnemonic(resourcebundle.getString("vm.mi.display.unsupported.charset.warnings.mnemonic").charAt(0));
        // showPreviewItem toggles the unsupported-charset warnings.
        this.showPreviewItem.setSelected(true);
        this.showPreviewItem.setText(resourcebundle.getString("vm.mi.display.unsupported.charset.warnings.text"));
        this.showPreviewItem.setToolTipText(resourcebundle.getString("vm.mi.display.unsupported.charset.warnings.tooltip"));
        this.showPreviewItem.addActionListener(new VaultletMailFrameMenuListener(this));
        this.helpMenu.add(this.showPreviewItem);

        this.helpMenu.add(this.menuSeparator2);

        // This item gets no tooltip, unlike its neighbours.
        this.autoAddressInsert.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.autoAddressInsert.setMnemonic(resourcebundle.getString("vm.mi.enable.auto.add.to.addressbook.mnemonic").charAt(0));
        this.autoAddressInsert.setSelected(true);
        this.autoAddressInsert.setText(resourcebundle.getString("vm.mi.enable.auto.add.to.addressbook.text"));
        this.autoAddressInsert.addActionListener(new MailFrameActionRouterFour(this));
        this.helpMenu.add(this.autoAddressInsert);

        this.helpMenu.add(this.menuSeparator1);

        this.showFoldersItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.showFoldersItem.setMnemonic(resourcebundle.getString("vm.mi.display.unopened.msg.node.mnemonic").charAt(0));
        // showFoldersItem toggles the unopened-message node.
        this.showFoldersItem.setSelected(true);
        this.showFoldersItem.setText(resourcebundle.getString("vm.mi.display.unopened.msg.node.text"));
        this.showFoldersItem.setToolTipText(resourcebundle.getString("vm.mi.display.unopened.msg.node.tooltip"));
        this.showFoldersItem.addActionListener(new MailFrameShowFoldersListener(this));
        this.helpMenu.add(this.showFoldersItem);

        this.accountMenu.add(this.helpMenu);

        this.menuBar.add(this.accountMenu);

        // messageMenu is the help menu and the last entry in the menu bar.
        this.messageMenu.setMnemonic(resourcebundle.getString("vm.menu.help.mnemonic").charAt(0));
        this.messageMenu.setText(resourcebundle.getString("vm.menu.help.text"));
        this.messageMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.messageMenu.addActionListener(new VaultletMailNineteenthActionListener(this));
        this.helpItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.helpItem.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Help16.png")));
        this.helpItem.setMnemonic(resourcebundle.getString("vm.mi.help.mnemonic").charAt(0));
        this.helpItem.setText(resourcebundle.getString("vm.mi.help.text"));
        this.helpItem.setToolTipText(resourcebundle.getString("vm.mi.help.tooltip"));
        this.helpItem.addActionListener(new MailFrameMenuActionListener(this));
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

    // sizes the folder tree to fit its rows, and widens its pane when both scroll bars show
    final void updateFolderTreeSize() {

      // With an empty tree this asks for row -1. The null check below then skips the resize when
      // no bounds come back.
      final TreePath lastRowPath = folderTree.getPathForRow( folderTree.getRowCount() - 1 );
      final Rectangle pathBounds = folderTree.getPathBounds( lastRowPath );

      if( pathBounds != null ) {

        final Dimension preferredSize = new Dimension();
        // The height reaches the bottom edge of the last row. Example: y 80 plus height 20 gives
        // 100.
        preferredSize.height = (int)( pathBounds.getY() + pathBounds.getHeight());
        preferredSize.width = folderLabel.getWidth();
        folderTree.setPreferredSize( preferredSize );

        // Only when both scroll bars show and the view is not zoomed. The divider moves to the
        // label width plus the vertical bar width, e.g. 150 + 16 = 166.
        if( treeScrollPane.getVerticalScrollBar().isVisible() && treeScrollPane.getHorizontalScrollBar().isVisible() && !zoomItem.isSelected()) {
          innerSplitPane.setDividerLocation( folderLabel.getWidth() + treeScrollPane.getVerticalScrollBar().getWidth());
        }
      }
    }
    
	  void showTextPopup( MouseEvent popupMouseEvent ) {

  		if( popupMouseEvent.isPopupTrigger()) {
		
  			// Focus moves to the body even when no mail is shown.
  			if( !bodyPane.hasFocus()) { bodyPane.requestFocusInWindow(); }
  			
  			if( this.currentMail == null ) { return; }
  			
  			final boolean hasSelectedText = bodyPane.getSelectedText() != null && bodyPane.getSelectedText().length() > 0;
  			// This is true for a mail this user wrote that went to someone else.
  			final boolean isAuthoredAndReceivedMail = currentMail.getTypeId() == 5 && currentMail.getSenderId() != currentMail.getRecipientId();

        // The admin item works only when that is not the case and no text is selected. It is shown
        // only in admin mode.
        popupSelectAllItem.setEnabled( (!isAuthoredAndReceivedMail && ( (bodyPane.getSelectedText() == null || bodyPane.getSelectedText().length() == 0))) );
        popupSelectAllItem.setVisible( this.adminMode );
  			// Cut and new folder are always disabled in this menu.
  			popupCutItem.setEnabled( false );
  			popupCopyItem.setEnabled( hasSelectedText );
  			popupPasteItem.setEnabled( false );
  			
  			this.textPopupMenu.show( bodyPane, popupMouseEvent.getX(), popupMouseEvent.getY() );
  			
		    }
	    }
	    
	  private void showTreePopup( MouseEvent evt ) {
		  
		  final boolean alphaDebug = services.isAlphaTester2();
		  
  		if( evt.isPopupTrigger()) {
  			
  			if( alphaDebug && debug ) {
  				System.out.println( "handleConditionalMailTreePopupMenuDisplay()'s evt.PopupTrigger == TRUE" );
  			}
  			
  			final TreePath clickedPath = folderTree.getPathForLocation( evt.getX(), evt.getY() );
  			
  			// A click outside any row shows no menu.
  			if( clickedPath == null ) { return; }
  			
  			final Object nodeByClickedPath = clickedPath.getLastPathComponent();
  			
  			if( alphaDebug && debug ) {
  				System.out.println( "      clickedPath [" + clickedPath + "]" );
  				System.out.println( "  currentTreeNode [" + new TreePath( currentNode.getPath() ) + "]" );
  				System.out.println( "nodeByClickedPath [" + nodeByClickedPath + "]" );
  			}
  			
  			// The menu appears only when the row under the mouse is the node already selected.
  			// Right-clicking any other row shows nothing.
  			if( nodeByClickedPath != null && nodeByClickedPath == currentNode ) {
            
  				if( (
                (currentNode != null && currentNode instanceof VaultletMailDataNode) ||
                currentNode == trashNode ||
                currentNode == blankNode
              )) {
              
  					// Archiving is offered only if the services allow it and the node is not
  					// local, not the archive node, not the current data node, and not inside the
  					// trash.
  					boolean canUseArchives = true;
  	        if( !services.canUseArchives() ) {
		            
  	      	  canUseArchives = false;
            if( debug ) { System.out.println( "isUsingArchivableStrategy() == FALSE" ); }
            
  	        } else if( this.isLocalNode( currentNode ) || currentNode == archiveDataNode ||
                       currentNode == currentDataNode ||
                       currentNode.isNodeAncestor( trashNode )) {
                
  	        	if( alphaDebug && debug ) {
                System.out.println( "not looking at an APPROPRIATE mail folder for ARCHIVING" );
              }
              
  	          canUseArchives = false;
	        }
	        
	        boolean moveItemEnabled = false;
	        
          if( currentNode == trashNode ||
              currentNode == blankNode ||
              ( this.tableModel != null && this.tableModel.getRows().size() > 0 )) { moveItemEnabled = true; }
  	        
  	        // For the trash and blank nodes, their own message count replaces the table check
  	        // above. Example: an empty trash disables the move item even when the table has rows.
  	        if( currentNode == trashNode ) {
  	          moveItemEnabled = trashNode.getMessageCount() > 0;
  	        } else if( currentNode == blankNode ) {
  	          moveItemEnabled = blankNode.getMessageCount() > 0;
  	        }
  	        
  	        // Forwarding needs both archive use and at least one row in the table.
  	        forwardItem.setEnabled( canUseArchives && ( this.tableModel != null && this.tableModel.getRows().size() > 0 ));
  	        deleteFolderItem.setEnabled( moveItemEnabled );
  	        popupMenu.show( folderTree, evt.getX(), evt.getY() );
  	        
		    } else {
		      if( alphaDebug && debug ) { System.out.println( "NOT looking at a mail folder (nor trashbin parent)" ); }
		    }
			
		    } else if( alphaDebug && debug ) {
		      System.out.println( "Right click source (nodeByClickedPath) and currentTreeNode are not the same" );
        }
			
	    }
	  }
	    
    /**
     * Window state is saved only while the frame is visible.
     */
    final void notifyServicesIfVisible() { if( isVisible() ) { services.saveWindowState( this ); } }

  /**
   * Stored only while autoSelect is on.
   */
  private void logUsageEvent( final int uses ) { if( autoSelect ) { services.storeStringPreference( 418, 9, uses + "" ); } }

  final void syncViewRadioButtons() {
      
      final int dateLabel = services.getIntAttribute( 133, 134 );
      
      // Each item is selected only when the stored value equals its constant.
      renderAllHtmlItem.setSelected( dateLabel == 106 );
      htmlMenuItem.setSelected( dateLabel == 132 );
      priorityHighItem.setSelected( dateLabel == 131 );
      removeAllHtmlItem.setSelected( dateLabel == 134 );
    }
  
  final void applyAttachmentSize() {
      
      // A button in the group must be selected and its action command must be a whole number, or
      // this throws.
      final int attachmentSize = Integer.parseInt( displayGroup.getSelection().getActionCommand());
      
      boolean attachmentSizeLimitExceeded = false;
      
      // Limit of 640 for users who are not paid subscribers and 800 for basic subscribers. Going
      // over selects a fallback item and sets the prompt flag.
      if( services.isNotPaidSubscriber() && attachmentSize > 640 ) {
        
        attachmentSizeLimitExceeded = true;
        reduceImages640Item.setSelected( true );
        
      } else if( services.isBasicSubscriber() && attachmentSize > 800 ) {
        attachmentSizeLimitExceeded = true;
        reduceImages800Item.setSelected( true );
      }
      
      // The selection is read again here, so the stored value reflects the fallback chosen above
      // if that item belongs to this group.
      services.storeStringPreference( 159, 1, displayGroup.getSelection().getActionCommand());
      
      if( attachmentSizeLimitExceeded ) {
        // A confirmed prompt leads on to onStatusBarAction(); a declined one keeps the stored
        // value.
        if( confirmWithDefault( resourceBundle2.getString( "vmc.maximum.attachment.size.exceeded.prompt.msg" ),
                                resourceBundle2.getString( "vmc.maximum.attachment.size.exceeded.prompt.title" ),
                                1, true )) {
          
          onStatusBarAction();
        }
      }
  }

    /**
     * 14 is the default size, so reset is offered only away from it.
     */
    final void updateFontResetState() { setResetFontEnabled( fontSize != 14 ); }
    
    void setIncreaseFontEnabled( final boolean isIncreaseFontEnabled ) {

      fontIncreaseItem.setEnabled( isIncreaseFontEnabled );
      popupFontIncreaseItem.setEnabled( isIncreaseFontEnabled );
    }
    
    void setDecreaseFontEnabled( final boolean isDecreaseFontEnabled ) {
      
      fontDecreaseItem.setEnabled( isDecreaseFontEnabled );
      popupFontDecreaseItem.setEnabled( isDecreaseFontEnabled );
    }
    
	  private void setResetFontEnabled( final boolean isResetFontEnabled ) {
	    
	    fontDefaultItem.setEnabled( isResetFontEnabled );
	    popupFontDefaultItem.setEnabled( isResetFontEnabled );
	  }
    
    // change is 1 to enlarge, -1 to shrink, anything else resets to the default size
    private void changeFontSize( final int change ) {

        if( debug ) { System.out.println( "setMailRenderingFontSize(" + change + ")" ); }
        
        // With no mail shown, nothing changes: neither the size nor the enabled state of any item.
        if( this.currentMail == null ) {
          if( debug ) { System.out.println( "Bailing, as there's currently nothing to re-render..." ); }
          return;
        }
        
        // The size stays between 2 and 32: at either limit the request only greys out that
        // direction and leaves the size and stylesheet alone, so 31 can still step to 32 but 32
        // cannot step to 33.
        if( fontSize >= 32 && change == 1 ) {
          
          setIncreaseFontEnabled( false );
          
        } else if( fontSize <= 2 && change == -1 ) {
          
          setDecreaseFontEnabled( false );
          
        } else {

          if( change == 1 ) {

            fontSize ++;
            
            setResetFontEnabled( true );
            setDecreaseFontEnabled( true );

          } else if( change == -1 ) {

            fontSize --;

            setResetFontEnabled( true );
            setIncreaseFontEnabled( true );
            
          } else {
            
            fontSize = 14;
            
            setResetFontEnabled( false );
            setDecreaseFontEnabled( true );
            setIncreaseFontEnabled( true );
          }
          
          try {
          
            // Example: after one enlarge from the default this is "body { font-size: 15pt; }".
            final String bodyRule = "body { font-size: " + fontSize + "pt; }";

            if( debug ) { System.out.println( "bodyRule [" + bodyRule + "]" ); }
            
            ((HTMLDocument)bodyPane.getDocument()).getStyleSheet().addRule( bodyRule );
            
            // The size is stored only after the rule is applied, so a failed step never reaches
            // the stored preference.
            services.setIntPreference( 144, 1, fontSize );
            
          } catch( final Exception pluginInstantiationException ) {
            
            if( debug ) {
              System.out.println( "Unable to adjust font size [" + pluginInstantiationException.getMessage() + "]" );
            }
            
            // backoff by 1 iteration
            if( change == 1 ) {
              
              fontSize --;
              
              setIncreaseFontEnabled( false );
              
            } else if( change == -1 ) {
              
              fontSize ++;
              setDecreaseFontEnabled( false );
              
            } else {
              
              fontSize = 14;
              
              setResetFontEnabled( false );
            }
          }
        }
    }
    
    /////   SYNC   /////

    final void beginFirstSync() {

        try {

          // Set first, so the value is in place while frames close. A cancel is swallowed and the
          // value stays set.
          exitAction = 1;
            suiteMgr.closeFrames( true );
          services.doLogoff2();
            
        } catch( final OperationCanceledException operationCanceledException ) { }

    }

    final void beginSecondSync() {

        try {

          // Same as beginFirstSync, but the application closes instead of logging off.
          exitAction = 2;
            suiteMgr.closeFrames( true );
          suiteMgr.closeApplication( true );
            
        } catch( final OperationCanceledException operationCanceledException ) { }

    } 
    
    final void updateNavigationItems() {
      viewCurrentItem.setEnabled( messageTable.getRowCount() > 0 );
      // With no rows this compares against -1, so next is disabled. Previous is enabled only past
      // the first row.
      viewNextItem.setEnabled( selectedRow < messageTable.getRowCount() - 1 );
      viewPreviousItem.setEnabled( selectedRow > 0 );
    }
    
    /////   UTILITIES   /////

    final void setZoomed( final boolean zoomed ) {

        if( debug ) { System.out.println( "setZoomed( zoomIn ) [" + zoomed + "]" ); }
        
        if( zoomed ) {

            // The outer location, the inner location, and the outer divider width are saved so
            // unzooming can restore them. The inner location is kept in dividerSize.
            dividerLocation = outerSplitPane.getDividerLocation();
            dividerSize = innerSplitPane.getDividerLocation();
            
            savedDividerSize = outerSplitPane.getDividerSize();
            
            outerSplitPane.setDividerSize( 0 );
            innerSplitPane.setDividerSize( 0 );
            
            // A location of 1 collapses the left panes. Disabling the panes stops them from being
            // dragged open while zoomed.
            outerSplitPane.setDividerLocation( 1 );
            innerSplitPane.setDividerLocation( 1 );

            outerSplitPane.setEnabled( false );
            innerSplitPane.setEnabled( false );

        } else {
        	
            outerSplitPane.setDividerLocation( dividerLocation );
            innerSplitPane.setDividerLocation( dividerSize );

            outerSplitPane.setDividerSize( savedDividerSize );
            // Both dividers get back the outer pane's saved width.
            innerSplitPane.setDividerSize( savedDividerSize );
            
            outerSplitPane.setEnabled( true );
            innerSplitPane.setEnabled( true );
        }
        
        // updateFolderTreeSize() reads zoomItem, so both must follow the zoom state.
        dividersAdjusted = zoomed;
        zoomItem.setSelected( zoomed );
    }
    
    /**
    * Returns the
    * <code>RSAKeyGeneratorQueue</code>
    * instance, fetching it on first use.
    */
	  public final RSAKeyGeneratorQueue getKeyGeneratorQueue() {
      // Created on first call and reused afterwards. Debug mode is set before the instance is
      // fetched.
      if( keyGeneratorQueue == null ) {
        RSAKeyGeneratorQueue.setDebug( debug );
        keyGeneratorQueue = RSAKeyGeneratorQueue.getInstance( services.getSecureRandom() );
      }
      return( keyGeneratorQueue );
  	}
    
    public final Properties getProperties() {
    	return( this.properties5 );
	}
    
    public final AddressBookDataManager getAddressBook() { return( this.addressBookManager ); }
    
    public final KSoapVaultletMailServiceProxy getMailServiceProxy() { return mailServiceProxy; }
    
    public final KSoapUserMgrServiceProxy getUserMgrProxy() { return userMgrProxy; }
    
    public final BasicServicesMgr getServicesManager() { return services; }
    
    public final String getCurrentMailSubject() { return VaultletMailUtils.unwrapSubject( currentMail ); }
    
    /////   MAIL FORWARDING   /////

    final void composeForward() {
      if( debug ) { System.out.println( "composeForwardedMessage() called..." ); }
      final VaultletMailComposerFrame composerFrame = new VaultletMailComposerFrame( this.getMgr(), services.getSecureRandom()); 
      // Forward uses priority 3, reply to sender 1, reply to all 2 and a new mail 0. A forward
      // starts with empty To and Cc.
      composerFrame.setPriority( 3 );
      composerFrame.setMailData( currentMail );
      composerFrame.setTitle( MessageFormat.format( resourceBundle2.getString( "vm.forwarding.message.composer.title" ), new Object[ ] { VaultletMailUtils.unwrapSubject( currentMail ) } ));
      composerFrame.setToEntries( new ABEntry[] { } );
      composerFrame.setCcEntries( new ABEntry[] { } );
	  showComposer( composerFrame );
    }
    
    /////   RESPOND TO SENDER   /////
    
    final void composeResponseToSender() {
      if( debug ) { System.out.println( "composeResponseToSender() called..." ); }
      final VaultletMailComposerFrame composerFrame = new VaultletMailComposerFrame( this.getMgr(), services.getSecureRandom());
      composerFrame.setDebug( debug );
      composerFrame.setPriority( 1 );
      composerFrame.setMailData( currentMail );
      composerFrame.setTitle( MessageFormat.format( resourceBundle2.getString( "vm.responding.to.sender.composer.title" ), new Object[ ] { VaultletMailUtils.unwrapSubject( currentMail ) } ) );

      final VaultletMailData mail = currentMail;
      final Vector newEntries = new Vector();

      // The mail must have at least one sender address, or indexing [0] throws. A known address
      // reuses its book entry.
      ABEntry senderEntry = addressBookManager.getABEntryByEmailAddress( mail.getFroms()[0] );
      if( senderEntry == null ) {
        senderEntry = new ABEntry();
        senderEntry.setIsNew( true );
        // The first sender name is used only when present and not null, otherwise an empty name.
        senderEntry.setEncodedName( mail.getFromNames().length > 0 && mail.getFromNames()[0] != null
            ? mail.getFromNames()[0] : "" );
        senderEntry.setEmailAddress( mail.getFroms()[0] );
        senderEntry.setNotes( "" );
        // Every new entry created in this class gets status 2 and is owned by the current user.
        senderEntry.setStatusId( 2 );
        senderEntry.setOwnerId( services.getAuthenticatedUser2().getId());
        newEntries.add( senderEntry );
      }

      composerFrame.setToEntries( new ABEntry[] { senderEntry } );
      composerFrame.setCcEntries( new ABEntry[] { } );

      // unknown addresses are first added to the address book, in the background
      if( newEntries.size() != 0 && autoAddressInsert.isSelected()) {
        final Vector newCcEntries = new Vector( 0 );
        final ThreadedAddressInserterAndComposerDisplayer displayer =
            new ThreadedAddressInserterAndComposerDisplayer( this, newEntries, newCcEntries, composerFrame );
        displayer.setPriority( 1 );
        displayer.start();
        return;
      }
      showComposer( composerFrame );
    }
    
    /////   RESPOND TO ALL   /////

    final void composeResponseToAll() {
      if( debug ) { System.out.println( "composeRespondToAllMessage() called..." ); }
      final VaultletMailComposerFrame composerFrame = new VaultletMailComposerFrame( this.getMgr(), services.getSecureRandom());
      composerFrame.setPriority( 2 );
      composerFrame.setMailData( currentMail );
      composerFrame.setTitle( MessageFormat.format( resourceBundle2.getString( "vm.responding.to.all.composer.title" ), new Object[ ] { VaultletMailUtils.unwrapSubject( currentMail ) } ));

      final VaultletMailData mail = currentMail;

      if( debug ) { System.out.println( "AddressBook: verifyAndAddAddressesToAddressBookBeforeDisplayingComposer() called" ); }

      final Vector toEntries = new Vector();
      final Vector ccEntries = new Vector();

      ABEntry senderEntry = addressBookManager.getABEntryByEmailAddress( mail.getFroms()[0] );
      if( debug ) { System.out.println( "AddressBook: entry retrieved by email address [" + senderEntry + "]" ); }

      if( senderEntry == null ) {
        if( debug ) { System.out.println( "AddressBook: tempABEntry [" + senderEntry + "] == null ?!?" ); }
        senderEntry = new ABEntry();
        senderEntry.setIsNew( true );
        if( mail.getFromNames().length > 0 ) {
          senderEntry.setEncodedName( mail.getFromNames()[0] );
        } else {
          senderEntry.setEncodedName( "" );
        }
        senderEntry.setEmailAddress( mail.getFroms()[0] );
        senderEntry.setNotes( "" );
        senderEntry.setStatusId( 2 );
        senderEntry.setOwnerId( services.getAuthenticatedUser2().getId());
        if( debug ) {
          System.out.println( "AddressBook: entry created due to tempABEntry being = null [" + senderEntry.toString() + "]" );
        }
      } else {
        // A known entry is marked as not new, so it never triggers the address insert below.
        senderEntry.setIsNew( false );
      }
      // The sender always goes into To, even when it matches the recipient. Only To and Cc
      // addresses are checked against it.
      toEntries.add( senderEntry );

      for( int index = 0; index < mail.getTos().length; index++ ) {
        ABEntry toEntry = addressBookManager.getABEntryByEmailAddress( mail.getTos()[index] );
        if( toEntry == null ) {
          toEntry = new ABEntry();
          toEntry.setIsNew( true );
          // Names are matched to addresses by index. A missing name gives an empty name.
          if( mail.getToNames().length > index ) {
            toEntry.setEncodedName( mail.getToNames()[index] );
          } else {
            toEntry.setEncodedName( "" );
          }
          toEntry.setEmailAddress( mail.getTos()[index] );
          toEntry.setNotes( "" );
          toEntry.setStatusId( 2 );
          toEntry.setOwnerId( services.getAuthenticatedUser2().getId());
        } else {
          toEntry.setIsNew( false );
        }
        // This is an exact string comparison, so the recipient's own address is left out only when
        // it matches character for character. Duplicates are not removed.
        if( !toEntry.getEmailAddress().equals( mail.getRecipient())) {
          toEntries.add( toEntry );
        } else if( debug ) {
          System.out.println( "tempABEntry IS the recipient [" + toEntry.toString()
              + "]... NOT adding to new 'To' recipients list" );
        }
      }

      for( int index = 0; index < mail.getCcs().length; index++ ) {
        ABEntry ccEntry = addressBookManager.getABEntryByEmailAddress( mail.getCcs()[index] );
        if( ccEntry == null ) {
          ccEntry = new ABEntry();
          ccEntry.setIsNew( true );
          if( mail.getCcNames().length > index ) {
            ccEntry.setEncodedName( mail.getCcNames()[index] );
          } else {
            ccEntry.setEncodedName( "" );
          }
          ccEntry.setEmailAddress( mail.getCcs()[index] );
          ccEntry.setNotes( "" );
          ccEntry.setStatusId( 2 );
          ccEntry.setOwnerId( services.getAuthenticatedUser2().getId());
        } else {
          ccEntry.setIsNew( false );
        }
        if( !ccEntry.getEmailAddress().equals( mail.getRecipient())) {
          ccEntries.add( ccEntry );
        } else if( debug ) {
          System.out.println( "tempABEntry IS the Cc'd recipient [" + ccEntry.toString()
              + "]... NOT adding to new 'Cc' recipients list" );
        }
      }

      final ABEntry[] toArray = new ABEntry[ toEntries.size() ];
      composerFrame.setToEntries( (ABEntry[])toEntries.toArray( toArray ));
      final ABEntry[] ccArray = new ABEntry[ ccEntries.size() ];
      composerFrame.setCcEntries( (ABEntry[])ccEntries.toArray( ccArray ));

      // Any new entry in To or Cc sends the compose through the background address insert.
      boolean hasNewEntries = false;
      for( int index = 0; index < toArray.length; index++ ) {
        if( toArray[index].isNew()) {
          if( debug ) { System.out.println( "AddressBook: 'To' address [" + toArray[index].toString() + "] is NEW!?!" ); }
          hasNewEntries = true;
        }
      }
      for( int index = 0; index < ccArray.length; index++ ) {
        if( ccArray[index].isNew()) {
          if( debug ) { System.out.println( "AddressBook: 'Cc' address [" + ccArray[index].toString() + "] is NEW!?!" ); }
          hasNewEntries = true;
        }
      }

      // unknown addresses are first added to the address book, in the background
      if( hasNewEntries && autoAddressInsert.isSelected()) {
        final ThreadedAddressInserterAndComposerDisplayer displayer =
            new ThreadedAddressInserterAndComposerDisplayer( this, toEntries, ccEntries, composerFrame );
        displayer.setPriority( 1 );
        displayer.start();
        return;
      }
      showComposer( composerFrame );
    }
    
    /////   COMPOSE ORIGINAL   /////

    final void composeOriginal() {
        if( debug ) { System.out.println( "composeOriginalMessage() called..." ); }
      final VaultletMailComposerFrame composerFrame = new VaultletMailComposerFrame( this.getMgr(), services.getSecureRandom());  
      composerFrame.setPriority( 0 );
      composerFrame.setTitle( resourceBundle2.getString( "vm.new.mail.composer.title" ));
      showComposer( composerFrame );
    }
    
    private void showComposer( final VaultletMailComposerFrame composerFrame ) {
    	
      if( debug ) {
    	  System.out.println( "lastAttachmentDirectory BEFORE composition [" + currentFileName + "]" );
      }
    	// Everything up to buildLayout() runs before setVisible, so the frame is fully set up when
    	// it appears. It is tracked only after it is shown.
    	composerFrame.setAttachmentDirectory( currentFileName );
    	
      composerFrame.initialize( suiteMgr, properties5, true );
      
      composerFrame.applyRightToLeft();
      composerFrame.setSuppressed( this.isSuppressed());
      composerFrame.buildLayout();
      
      composerFrame.setLocationRelativeTo( this );
      
      composerFrame.setDebug( true );
      composerFrame.setResizable( true );
      composerFrame.setVisible( true );
      
      composerFrames.add( composerFrame );
    }
    
    public final void removeComposer( final VaultletMailComposerFrame composerToRemove ) {
        if( debug ) {
          System.out.println( "removeComposer() called..." );
          System.out.println( "Size BEFORE removing [" + composerFrames.size() + "]..." );
        }
        // The frame is removed by equality. An untracked frame leaves the list unchanged.
        composerFrames.remove( composerToRemove );
        if( debug ) {
          System.out.println( "Size AFTER removing [" + composerFrames.size() + "]..." );
        }
    }
    
    public final void setCurrentFileName( final String fileName ) { currentFileName = fileName; }
    
    private void renderPdfAttachment( final byte[] abPdf, final String attachmentName )
                                                              throws IOException {
  
      if( debug ) { System.out.println( "renderConstrainedPdfAttachment() called..." ); }

        // The viewer is created once and reused. Its size is set only on creation, 120 pixels
        // smaller each way than this frame, e.g. 1000x800 gives 880x680.
        if( pdfViewer == null ) {

            pdfViewer = new ConstrainedPdfViewerJFrame();
            
            // somewhat smaller than the mail client
            pdfViewer.setSize( getWidth() - 120, getHeight() - 120 );
            
          pdfViewer.setDebug( this.debug );
            
            pdfViewer.setLocationRelativeTo( this );
        }
        // Title and content are replaced on every call.
        pdfViewer.setTitle( "ScopeControl/HalfLife PDF: " + attachmentName );
        pdfViewer.setPdf( abPdf );
        pdfViewer.setVisible( true );
    }

  final void decrementOverageAdvisory() {
    if( this.debug ) { System.out.println( "decrementOverageAdvisoryCounters() called..." ); }
    // This runs at most once per session: the first actual decrement sets busy5.
    if( busy5 ) {
      if( debug ) { System.out.println( "No need to decrement counters, we've already done that once this session..." ); }
      return;
    }
    if( composing4 ) {
      if( debug ) { System.out.println( "serverStorageLimitsHaveBeenExceeded HAVE been exceeded in this session, attempting to decrement..." ); }
      int warnings = services.getIntAttribute( 171, 0 );
      // Only a positive stored count is lowered by one and written back, e.g. 3 becomes 2. A count
      // of 0 is left alone and does not set busy5.
      if( warnings > 0 ) {
        busy5 = true;
        services.setIntPreference( 171, 1, -- warnings );
        if( debug ) { System.out.println( "...advisory warnings count" ); }
      }
    }
  }

  /**
   * The purge runs on its own thread so the caller is not blocked.
   */
  final void purgeSelectedRowFromCache() {
    if( debug ) { System.out.println( "beginThreadedPurgeOfCurrentlySelectedTableRowFromCache() called..." ); }
    final ThreadedCurrentMailTableRowPurger purger = new ThreadedCurrentMailTableRowPurger( this );
    purger.setPriority( 5 );
    purger.start();
  }
	
	/**
	 * Starts a new renderer thread for the given message, with its priority taken from
	 * highPriority at start time. The previous renderer is not stopped here: once mailRenderer names
	 * the new one, it gives up at its next cancel check. Null data only logs.
	 */
	private void startMailRendering(VaultletMailData data, boolean refreshOnStart) {
		if (debug) {
			System.out.println("beginThreadedMailRendering() called...");
		}
		
		if (data != null) {
			mailRenderer = new ThreadedMailRenderer(this, this, data, refreshOnStart, false);
			
			if (highPriority) {
				mailRenderer.setPriority(Thread.MAX_PRIORITY);
			}
			else {
				mailRenderer.setPriority(Thread.NORM_PRIORITY);
			}
			
			mailRenderer.start();
		}
		else {
			if (debug) {
				System.out.println("no currentMail to display!");
			}
		}
	}
	
	/**
	 * Same as startMailRendering, but without refresh on start and with forced display always set
	 * on the renderer.
	 */
	private void startMailRenderingWithFlag(VaultletMailData data, boolean forceDisplay) {
		if (debug) {
			System.out.println("beginThreadedMailRendering() called...");
		}
		
		if (data != null) {
			mailRenderer = new ThreadedMailRenderer(this, this, data, false, false);
			
			if (highPriority) {
				mailRenderer.setPriority(Thread.MAX_PRIORITY);
			}
			else {
				mailRenderer.setPriority(Thread.NORM_PRIORITY);
			}
			
			mailRenderer.setForceDisplay(true);
			
			mailRenderer.start();
		}
		else {
			if (debug) {
				System.out.println("no currentMail to display!");
			}
		}
	}

	/**
	 * Fills the attachment combo from the message's body parts, or clears and disables the
	 * attachment controls when there are none. attachmentsIdle is false for the whole pass.
	 */
	void displayAttachments(VaultletMailData data, VaultletMailBlankNode node) {
		// a missing attachment restarts the pass with no data, which clears the list
		displayLoop:
		while (true) {
			if (debug) {
				System.out.println("displayAttachmentsList(...) called...");
			}

			attachmentsIdle = false;
			
			boolean attachmentsFound = false;
			ArrayList attachments = null;
			
			if (data != null && (attachments = data.getBodyParts()) != null && attachments.size() > 0) {
				attachmentsFound = true;
			}

			if (!attachmentsFound) {
				attachment = null;
				
				attachmentsLabel2.setEnabled(false);

				// The model is replaced only when it holds items, so an already empty combo is
				// left untouched.
				if (attachmentCombo.getItemCount() > 0) {
					attachmentCombo.setModel( new DefaultComboBoxModel() );
				}

				attachmentCombo.setEnabled(false);
				editButton.setEnabled(false);
				deleteButton.setEnabled(false);
				break;
			}
			
			if (attachmentCombo.getItemCount() > 0) {
				attachmentCombo.setModel( new DefaultComboBoxModel() );
			}

			attachmentsLabel2.setEnabled(true);

			attachmentCombo.setEnabled(true);
			deleteButton.setEnabled(true);
		
			for (int i = 0; i < attachments.size(); i++) {
				Attachment theAttachment = (Attachment) attachments.get(i);

				if (theAttachment.isTransientKey()) {
					if (debug) {
						System.out.println("Found generic unconstrained attachments key");
					}
					
					// The field keeps the last transient-key attachment in the list. It is reset
					// to null only when there are no attachments, so a list without such an entry
					// leaves the previous value in place.
					attachment = theAttachment;
				}

				StringBuffer lineBuffer = new StringBuffer();
				
				if (theAttachment != null) {
					lineBuffer.append(VaultletMailUtils.extractAttachmentName(theAttachment.getAttachmentContentType()));
					lineBuffer.append(" size=\"");
					lineBuffer.append(theAttachment.getAttachmentFileSize());
					lineBuffer.append(" bytes\"");
				}
				else {
					showMessage(resourceBundle2.getString("vm.attachment.display.problems.msg"), resourceBundle2.getString("vm.attachment.display.problems.title"));
					node = null;
					data = null;
					// Restarting with data set to null takes the no-attachments branch, which
					// replaces the partly filled combo model and disables the controls.
					continue displayLoop;
				}

				attachmentCombo.addItem(lineBuffer.toString());
			}
			
			// Index 0 exists here because the list is non-empty and every pass through the loop
			// either added an item or restarted.
			attachmentCombo.setSelectedIndex(0);

			if (node == currentDataNode) {
				actionButton2.setEnabled(false);
				editButton.setEnabled(false);
				deleteButton.setEnabled(false);
			}
	
			// This is called after the blanket disabling above, so any button state it sets
			// overrides that disabling.
			updateAttachmentButtons(currentMail, node);
			break;
		}
		
		// Both break paths reach this line, so attachmentsIdle is restored whichever way the pass
		// ends.
		attachmentsIdle = true;
		
		destroyAttachmentViewers();
	}

	private boolean verifySignature(VaultletMailData data, byte[] privateKeySig) throws FatalCryptoException {
		if (debug) {
			System.out.println("isSignatureValid(...) called...");
			System.out.println("mailId [" + data.getId() + "]");
			System.out.println("mail.getStatusId() [" + data.getStatusId() + "]");
			System.out.println("mail.getSigningKeyPairId() [" + data.getSigningKeyPairId() + "]");
		}
		
		boolean isValid = false;
		RSAPublicKeyIF tmpPublicKey = null;
		
		// the sender's own copy
		if (data.getSenderId() == data.getRecipientId()) {
			
			if (data.getSigningKeyPairId() == publicKey.getId()) {
				
				if (debug) {
					System.out.println("verifying copy for sender's signature w/ their CURRENT key");
				}

				isValid = signer.verifySignature(data, publicKey, privateKeySig); 
			}
			
			else {
				
				try {
					if (debug) {
						System.out.println("verifying copy for sender's signature w/ one of their REVOKED keys");
					}

					tmpPublicKey = services.getRevokedPublicKey(this, data.getSigningKeyPairId(), false);
					isValid = signer.verifySignature(data, tmpPublicKey, privateKeySig); 
				}
				catch (Exception e) {
					throw new FatalCryptoException("Unable to verify signature: " + e.getMessage());	
				}
			}
			
		}
		
		else {
			try {
				if (debug) {
					System.out.println("attempting to verifying sender's signature w/ sender's CURRENT key");
				}
				
				// Senders in this installation's email domain are looked up by signing key id.
				// Outside senders are looked up by their first From address, so getFroms() must
				// hold at least one entry.
				if (data.getFroms()[0].endsWith( services.getEmailDomain() )) {
					tmpPublicKey = services.getPublicKeyById( data.getSigningKeyPairId() );
				}
				else {
					tmpPublicKey = services.getPublicKeyByAccount(data.getFroms()[0]);
				}
			}
			
			catch(KeyPairException e) {
				try {
					if (debug) {
						System.out.println("attempting to verifying sender's signature w/ one of the sender's REVOKED keys");
					}

					if (data.getFroms()[0].endsWith( services.getEmailDomain() )) {
						tmpPublicKey = services.getRevokedPublicKey(this, data.getSigningKeyPairId(), true);
					}
					
					else {
						throw new Exception("Revoked key is not available.  Coming RealSoonNow(tm) in v2.9.4!");
					}
					
				}
				catch(Exception e2) {
					throw new FatalCryptoException("Unable to verify signature: " + e.getMessage());
				}
			}

			catch(Exception e) {
				throw new FatalCryptoException(e.getMessage());
			}
			
			// Signer debug output is turned on for non-production builds just for this check, then
			// reset to the service-wide debug setting.
			signer.setDebug(! services.isProductionVersion() );
			
			isValid = signer.verifySignature(data, tmpPublicKey, privateKeySig);
			
			signer.setDebug( services.isDebug() );
		}

		return isValid;
	}
		
	public final byte[] getDecryptedContent(VaultletMailData data) throws OperationCanceledException {
		if (debug) {
			System.out.println("getDecryptedContent() called...");
			System.out.println("decrypting content for message.getId() [" + data.getId() + "]");
			System.out.println("decrypting content using current keypairId [" + data.getEncryptingKeyPairId() + "]");
		}

		RSAPrivateKeyIF privKey = null;

		// It starts as an empty array rather than null, so the finally block always has an array
		// to wipe even when decryption fails before assigning it.
		byte[] decryptedTextBytes = new byte[0];
		byte[] decodedCipherTextBytes = new byte[0];

		byte[] returnBytes = new byte[0];
		
		// content that was replaced by a plain-text notice is not encrypted
		if (! data.getEncrypted() && data.getExceptionMessage().equalsIgnoreCase("613")) {
			try {
				returnBytes = data.getContent().getBytes("UTF-8");
				return returnBytes;

			} catch (UnsupportedEncodingException use) {
				services.logException("UnsupportedEncodingException where there shouldn't be any (we're using UTF-8)", use);
				returnBytes = data.getContent().getBytes();
				return returnBytes;
			}
		}
		
		// The message is encrypted to the user's current key pair only when the ids match. Any
		// other id is treated as a revoked pair whose private key is fetched on demand.
		if (services.getPublicKey().getId() == data.getEncryptingKeyPairId()) {
			
			if (debug) {
				System.out.println("decrypting content using currently VALID keypairId [" + data.getEncryptingKeyPairId() + "]");
			}
			
			try {
				
				RSAPrivateKeyIF tempPrivateKey = services.getPrivateKeyWithPassphrase();

				if (debug) {
					System.out.println("  tempPrivateKey.getKeyVersion() [" + tempPrivateKey.getKeyVersion() + "]");
					System.out.println("          tempPrivateKey.getId() [" + tempPrivateKey.getId() + "]");
					System.out.println("message.getEncryptingKeyPairId() [" + data.getEncryptingKeyPairId() + "]");
					System.out.println("                 message.getId() [" + data.getId() + "]");
				}

				tempPrivateKey.setDebug( services.isDebugCrypto() );
				
				if (debug) {
					System.out.println("getting encodedCipherTextBytes...");
				}
				
				// The steps run in a fixed order: trim surrounding whitespace, take UTF-8 bytes,
				// Base64-decode, RSA-decrypt, then gunzip. Each step consumes the previous step's
				// output.
				byte[] encodedCipherTextBytes = data.getContent().trim().getBytes("UTF-8");
				
				if (debug) {
					System.out.println("getting decodedCipherTextBytes...");
				}
				
				decodedCipherTextBytes = Base64.decode(encodedCipherTextBytes);
				
				if (debug) {
					System.out.println("setInput( decodedCipherTextBytes )...");
				}

				tempPrivateKey.setInput(decodedCipherTextBytes);
				
				if (debug) {
					System.out.println("tempPrivateKey.decrypt()...");
				}

				decryptedTextBytes = tempPrivateKey.decrypt();
				
				if (debug) {
					System.out.println("GzipUtil.unzip( decryptedTextBytes )...");
				}
				
				returnBytes = GzipUtil.unzip(decryptedTextBytes);
			}

			catch(FatalCryptoException pkecr) {
				// Errors are routed by exact message text: the overflow key must match in full,
				// while "data hash wrong" is matched anywhere in the message, ignoring case.
				// Rewording either message in the crypto layer sends it to the generic dialog
				// instead.
				if (pkecr.getMessage().equals("fatal.rsa.decryption.overflow.exception")) {
					returnBytes = handleRsaOverflowBug(pkecr);
				}
				else if (pkecr.getMessage().toLowerCase().indexOf("data hash wrong")  >= 0) {
					// This handler always throws OperationCanceledException, so returnBytes is not
					// reached from this branch.
					handleCrossPlatformDecryptionBug(pkecr);
				}
				else {
					services.logException("Unable to decrypt this message", pkecr);
					showMessage(resourceBundle2.getString("vm.decryption.problems.msg") + pkecr.getMessage(), resourceBundle2.getString("vm.decryption.problems.title"));
					throw new OperationCanceledException();
				}
				
			}
			
			catch(Exception e) {
				services.logException("Unable to decrypt this message", e);
				showMessage(resourceBundle2.getString("vm.decryption.problems.msg") + e.getMessage(), resourceBundle2.getString("vm.decryption.problems.title"));
				throw new OperationCanceledException();
			}
			finally {
				// Only the intermediate decrypted bytes, which are still compressed, are wiped
				// here. returnBytes holds the unzipped plaintext and goes back to the caller
				// unwiped, so the caller owns clearing it.
				ArrayWiper.zeroArray(decryptedTextBytes);
				decryptedTextBytes = null;
			}
		}
		
		else {
			if (debug) {
				System.out.println("decrypting content using REVOKED keypairId [" + data.getEncryptingKeyPairId() + "]");
			}
			
			// This lookup sits outside the try, so its failures skip the decryption error dialog
			// and finally block below.
			privKey = services.getRevokedPrivateKey(this, data.getEncryptingKeyPairId());
			
			privKey.setDebug( services.isDebugCrypto() );
			
			try {
				if (debug) {
					System.out.println("getting encodedCipherTextBytes...");
				}
				
				byte[] encodedCipherTextBytes = data.getContent().trim().getBytes("UTF-8");
				
				if (debug) {
					System.out.println("getting decodedCipherTextBytes...");
				}
				
				decodedCipherTextBytes = Base64.decode(encodedCipherTextBytes);
				
				if (debug) {
					System.out.println("setInput( decodedCipherTextBytes )...");
				}

				privKey.setInput(decodedCipherTextBytes);
				
				if (debug) {
					System.out.println("tempPrivateKey.decrypt()...");
				}

				decryptedTextBytes = privKey.decrypt();
				
				if (debug) {
					System.out.println("GzipUtil.unzip( decryptedTextBytes )...");
				}
				
				returnBytes = GzipUtil.unzip(decryptedTextBytes);
			}
			
			catch (Exception e) {
				if (e.getMessage().equals("fatal.rsa.decryption.overflow.exception")) {
					handleRsaOverflowBug(e);
				}
				else if (e.getMessage().toLowerCase().indexOf("data hash wrong")  >= 0) {
					handleCrossPlatformDecryptionBug(e);
				}
				else {
					services.logException("Unable to decrypt this message", e);
					showMessage(resourceBundle2.getString("vm.decryption.problems.msg") + e.getMessage(), resourceBundle2.getString("vm.decryption.problems.title"));
					throw new OperationCanceledException();
				}
				
			}
			
			finally {
				ArrayWiper.zeroArray(decryptedTextBytes);

				privKey = null;
				decryptedTextBytes = null;
			}
		}

		return returnBytes;
	}

	private void handleCrossPlatformDecryptionBug(Exception pkecr) throws OperationCanceledException {
		if (debug) {
			if (currentMail.getExtendedProperties() != null) {
				System.out.println("Msg composed on [" + currentMail.getExtendedProperties().getProperty("vaultletmail.message.composition.os", "os unknown") + "]");
			}
			else {
				System.out.println("Msg composed on [os unknown]");
			}
			
			System.out.println("Message decrypted and rendered on [" + OSUtils.getOs() + "]");
		}
			
		services.logException("Cross platform encryption/decrytion bug Exception:", pkecr);
		
		if (debug) {
			try {
				System.out.println("currentVMail [" + new String(VaultletMailSerializer.serialize(currentMail)) + "]");
			}
			catch (Exception e) {
				services.logException("Unable to serialize message with cross platform encryption/decrytion bug:", e);
			}
		}

		showMessage(VaultletSuiteUtils.buildLocalizedText("vm.data.hash.wrong.count", "vm.data.hash.wrong.", resourceBundle2, ""), resourceBundle2.getString("vm.data.hash.wrong.title"));
		throw new OperationCanceledException();
	}

	/**
	 * This method rewrites currentMail and currentMetaData, not any message passed to
	 * getDecryptedContent, so the returned notice matches that message only when it is
	 * currentMail. The notice text then stays in place, and later decryption requests for it take
	 * the early return.
	 */
	private byte[] handleRsaOverflowBug(Exception pkecr) throws OperationCanceledException {
		
		services.logException("RSA decryption overflow Exception in getDecryptedContent(...)", pkecr);
		
		if (debug) {
			if (currentMail.getExtendedProperties() != null) {
				System.out.println("handleBorkedDecryptionDueToRSAOverflowBug(): Msg composed on [" + currentMail.getExtendedProperties().getProperty("vaultletmail.message.composition.os", "os unknown") + "]");
			}
			else {
				System.out.println("handleBorkedDecryptionDueToRSAOverflowBug(): Msg composed on [os unknown]");
			}
			
			System.out.println("handleBorkedDecryptionDueToRSAOverflowBug(): Message decrypted and rendered on [" + OSUtils.getOs() + "]");
			try {
				System.out.println("currentVMail [" + new String(VaultletMailSerializer.serialize(currentMail)) + "]");
			}
			catch (Exception e) {
				services.logException("handleBorkedDecryptionDueToRSAOverflowBug(): Unable to serialize message with RSA decryption overflow bug:", e);
				
			}

			if (debug) {
				System.out.println("handleBorkedDecryptionDueToRSAOverflowBug(): currentVMail.getTypeId() [" + currentMail.getTypeId() + "]");
			}
			
			if (currentMail.getTypeId() == 5) {
				System.out.println("handleBorkedDecryptionDueToRSAOverflowBug(): The currently borked msg is a SENDER'S COPY");
					
			}
			else {
				System.out.println("handleBorkedDecryptionDueToRSAOverflowBug(): The currently borked msg is NOT a senders copy!?!");
			}
			
			System.out.println("handleBorkedDecryptionDueToRSAOverflowBug(): currentVMail.getSystemRecipients().length [" + currentMail.getSystemRecipients().length + "]");
			System.out.println("handleBorkedDecryptionDueToRSAOverflowBug(): currentVMail.getTos().length [" + currentMail.getTos().length + "]");
			System.out.println("handleBorkedDecryptionDueToRSAOverflowBug(): currentVMail.getCcs().length [" + currentMail.getCcs().length + "]");
			
			String tmpSystemRecips[] = currentMail.getSystemRecipients();
			for (int i = 0; i < tmpSystemRecips.length; i++) {
				System.out.println("systemRecipients[" + i + "] [" + tmpSystemRecips[i] + "]");
			}
			
			String tmpToAccts[] = currentMail.getTos();
			for (int i = 0; i < tmpToAccts.length; i++) {
				System.out.println("tos[" + i + "] [" + tmpToAccts[i] + "]");
			}
			
			String tmpCcAccts[] = currentMail.getCcs();
			for (int i = 0; i < tmpCcAccts.length; i++) {
				System.out.println("ccs[" + i + "] [" + tmpCcAccts[i] + "]");
			}
			
		}
		
		StringBuffer tmpBuff = new StringBuffer(128);
		tmpBuff.append(resourceBundle2.getString("vm.decryption.problems.session.log.poster.prompt.1"));
		tmpBuff.append(resourceBundle2.getString("vm.decryption.problems.session.log.poster.prompt.11"));
		tmpBuff.append(resourceBundle2.getString("vm.decryption.problems.session.log.poster.prompt.12"));
		tmpBuff.append(resourceBundle2.getString("vm.decryption.problems.session.log.poster.prompt.13"));
		tmpBuff.append(resourceBundle2.getString("vm.decryption.problems.session.log.poster.prompt.14"));

		if (services.prioritizesSecurity()) {
			tmpBuff.append(resourceBundle2.getString("vm.decryption.problems.session.log.poster.prompt.5"));
		}
		else {
			tmpBuff.append(resourceBundle2.getString("vm.decryption.problems.session.log.poster.prompt.6"));
		}
		
		boolean postSessionContext = false;

		// Users who prioritise security are asked first, and the session log is posted only if
		// they agree. Everyone else is only told, and the log is always posted.
		if (services.prioritizesSecurity()) {
			boolean showDebugInformationAndClearKey = false;
			boolean debugInfoAndKeyRequested = confirmWithDefault(tmpBuff.toString(), resourceBundle2.getString("vm.decryption.problems.session.log.poster.prompt.title"), 1, true);
			if (debugInfoAndKeyRequested) {
				showDebugInformationAndClearKey = true;
			}

			if (showDebugInformationAndClearKey) {
				postSessionContext = true;
			}
		}

		else if (! services.prioritizesSecurity() ) {
			postSessionContext = true;

			showMessage(tmpBuff.toString(), resourceBundle2.getString("vm.decryption.problems.session.log.poster.prompt.title"), true);
		}

		if (postSessionContext) {
			services.postSessionLogToBugTracker("RSA decryption overflow Exception in VaultletMail.getDecryptedContent(...)", false);
		}
		
		// If swapping in the notice fails, the error is only logged, and the bytes returned below
		// come from whatever content currentMail still holds.
		try {
			// replace the undecryptable content with a plain-text notice
			currentMail.setEncrypted(false);
			currentMail.setExceptionMessage("613");

			currentMail.setContent( new String( resourceBundle2.getString("vm.rsa.overflow.error.data.is.corrupted.msg").getBytes("UTF-8"), "UTF-8") );

			currentMetaData.updateFromData(currentMail);
		}
		catch(Exception e) {
			services.logException("Unable to swap out corrupted, undecryptable content in handleBorkedDecryptionDueToRSAOverflowBug()", e);
		}
		
		byte[] returnBytes = null;
		try {
			returnBytes = currentMail.getContent().getBytes("UTF-8");

		} catch (UnsupportedEncodingException use) {
			services.logException("UnsupportedEncodingException where there shouldn't be any (we're using UTF-8)", use);
			returnBytes = currentMail.getContent().getBytes();
			return returnBytes;
		}

		return returnBytes;
	}

	/**
	 * Recursively fetches files under cronologicalPath1, then builds metadata for those passing
	 * the filter. It migrates older files on the way and returns the list sorted.
	 */
	private ArrayList loadLocalMail(String cronologicalPath1, MessageFilter filter, String minMsg, boolean defaultLocalFetch, int counter, int size1, int size2) throws IOException {

		if (debug) {
			System.out.println("loadLocalMail() called, localPath [" + cronologicalPath1 + "]");
		}

		File[] files = null;
		VaultletMailChronologicalFileRecursiveFetcher fetcher = null;

		if (debug) {
			System.out.println("Using RECURSIVE file fetch in loadLocalMail(...)");
		}

		fetcher = new VaultletMailChronologicalFileRecursiveFetcher();

		fetcher.setVerbose(debug);
		fetcher.fetchFiles(cronologicalPath1, size2);
		files = fetcher.getFiles();

		if (debug) {
			System.out.println("files[].length [" + files.length + "]");
		}

		/**
		 * try to load local message files
		 */
		ArrayList localMessages = new ArrayList();
		Object[] args = new Object[2];
		args[1] = new Integer(size1);

		filter.setDebug(debug);
		filter.setVerbose(busy);

		for (int i = 0; i < files.length; i++) {
			// autoSelect acts as the cancel flag. The partial list is returned unsorted, because
			// the sortList call at the end is skipped.
			if (!autoSelect) {
				// user cancelled out of loading local mail(aborting loading of metaData)
				localMessages.trimToSize();
				return localMessages;
			}
			try {
				
				// Every name not ending in ".vm3" is treated as the old format and goes through
				// migration, whatever its extension.
				if (files[i].getName().endsWith(".vm3")) {
					
					if (filter.fileMeetsFilterCriteria(files[i])) {

						VaultletMailMetaData2 metaData;
						metaData = (new VaultletMailMetaData2(files[i], cronologicalPath1, userMgrProxy.getUserAccount(), userMgrProxy.getAuthenticatedUserId(), true, true)); 
						metaData.enableExtendedFileName(true);
						localMessages.add(metaData);
						if (debug) {
							System.out.print("+");
						}						
					} else {
						if (debug) {
							System.out.print("-");
						}	
					}
						
				} else {

					VaultletMailMetaData2 metaData;
					metaData = (new VaultletMailMetaData2(files[i], cronologicalPath1, userMgrProxy.getUserAccount(), userMgrProxy.getAuthenticatedUserId(), true, true));
					
					// Only a successful rename continues here. The flag is turned off first so
					// buildFilePath names the flat location the renamed file now sits in, and
					// loadData reads it from there. It is turned back on so moveFileAndReplace
					// writes the message under the date directories of cronologicalPath1.
					if (renameToNewFormat(files[i], metaData)) {
						
						metaData.setUseDateDirectories(false);
						files[i] = new File(metaData.buildFilePath(cronologicalPath1));
						File oldmsgpath = files[i];
						VaultletMailData data = metaData.loadData();
						
						if (debug) {
							System.out.println("\nAttempting to move to cronologicalPath starting w/ [" + cronologicalPath1 + "]...");
						}
						metaData.setUseDateDirectories(true);
						metaData.moveFileAndReplace(data, cronologicalPath1, oldmsgpath);	
						
						if (debug) {
							System.out.println("\nAttempting to move to cronologicalPath starting w/ [" + cronologicalPath1 + "]... SUCCESS!");
						}
						// files[i] now points at the moved file, so the filter below tests the new
						// location. A migrated file that fails the filter stays migrated but is
						// not listed.
						files[i] = new File(metaData.buildFilePath(cronologicalPath1));
						
						if (filter.fileMeetsFilterCriteria(files[i])) {
							localMessages.add(metaData);
						}
											
						
					} else {
						
						services.log("\n" + "VaultletMailFileMigrationException: No Joy(tm) in migrating .vm2 file to .vm3 format");
						// The dialog appears at most once per frame, but every failed migration is
						// still logged.
						if (!migrationWarned) {
							migrationWarned = true;
							showMessage(resourceBundle2.getString("vm.problems.mirgrating.to.vm3.format.msg"), resourceBundle2.getString("vm.unexpected.results.title"));
						}	
						
					}
					
				}

				// Progress is shown every 25 files as counter + i + 25 out of size1. For example,
				// counter 100 and i 50 show 175; the first file already shows counter + 25.
				if (defaultLocalFetch && i % 25 == 0) {
					args[0] = new Integer(counter + i + 25);
					setStatus(MessageFormat.format(minMsg, args));
				}

			} catch (IOException e) {
				services.logException("IOException loading local msg file [" + files[i].getName() + "] localPath [" + cronologicalPath1 + "]", e);
				String message = null;
				// Corruption is recognised only by text in the stack trace; "nable to unzip"
				// matches either capitalisation of the first letter. Such a file is never added to
				// the list, whether or not the user deletes it.
				if ((message = IOUtil.getStackTrace(e)).contains("nable to unzip content: ") || (message.indexOf("Unexpected EOF encountered in byte[] WTF?!?") != -1)) {
					// corrupt file, non-fatal: ask the user whether to delete it
					if (debug) {
						System.out.println("NON-FATAL-ERROR: Corrupted VM file encountered.  Querying user to delete...");
					}
					if (confirmWithDefault(resourceBundle2.getString("vm.local.file.corrupt.msg"), resourceBundle2.getString("vm.local.file.load.problems.title"), 1, true)) {
						try {
							if (debug) {
								System.out.println("Attempting to delete corrupt file [" + files[i] + "]...");
							}
							// If the file cannot be deleted now, it is removed at JVM exit. It is
							// left out of this load either way.
							if (!files[i].delete()) {
								// can't delete now, will try on JVM exit
								files[i].deleteOnExit();
								if (debug) {
									System.out.println("Attempting to delete corrupt file [" + files[i] + "]... Marked for deletion on exit");
								}
							} else {
								if (debug) {
									System.out.println("Attempting to delete corrupt file [" + files[i] + "]... Done!");
								}
							}
						} catch (Exception f) {
							services.logException("Unable to delete corrupted local file[" + files[i].getName() + "] localPath [" + cronologicalPath1 + "]", e);
						}
					}
				} else if (!confirmWithDefault(resourceBundle2.getString("vm.local.file.load.problems.msg"), resourceBundle2.getString("vm.local.file.load.problems.title"), 
						1, true)) {
					autoSelect = false;

				}
			} catch (Exception e) {
				services.logException("LocalFileLoadingException: local msg (probably new hl'd or sc'd non-serialization of content problem) file [" + files[i].getName() + "] localPath [" + cronologicalPath1 + "]", e);
			}
		}

		if (debug){
			System.out.println();
			System.out.println("calling sort w/ localMessages.size() [" + localMessages.size() + "]");
		}

		return VaultletMailUtils.sortList(localMessages);
		
	}
	
	/**
	 * Renames the file within its own directory to the extended-format name built from metaData.
	 * Returns false if the rename fails or throws; a throw is logged. The debug setting is static,
	 * so it applies to every metadata instance.
	 */
	private boolean renameToNewFormat(File file, VaultletMailMetaData2 metaData) {

		try {
			VaultletMailMetaData2.setDebugLogging(debug);
			metaData.enableExtendedFileName(true);
			File newName = new File(file.getParentFile(), metaData.buildFileName());
			if (debug) {
				System.out.print("Attempting to rename [" + file.getName() + "] to [" + newName.getName() + "]...");	
			}
			if (file.renameTo(newName)) {
				if (debug) {
					System.out.println("SUCCESS!");
				}
				return true;
			} else {
				if (debug) {
					System.out.println("FAILURE!");
				}
				return false;
			}
		} catch (Exception e) {
			services.logException("Unable to rename this vm file [" + file.getName() + "] to new format", e);			
			return false;
		}

	}

	/**
	 * A null list means no messages, and only in that case is currentMessages reset too. Type 2
	 * selects headerColumnModel and anything else bodyColumnModel; the model is swapped only when
	 * it differs. A new table model is built on every call.
	 */
	private void populateTable(ArrayList mail, String[] columns, int type) {

		if (mail == null) {
			mail = new ArrayList(0);
			currentMessages = new ArrayList(0);
		}

		if (debug) {
			System.out.println("populateTable(...) called, mail.size() [" + mail.size() + "]");
		}

		if (type == 2) {
			if (messageTable.getColumnModel() != headerColumnModel) {
				if (debug) {
					System.out.println("Setting table column model to recipientColumnModel");
				}
				messageTable.setColumnModel(headerColumnModel);
			} else {
				if (debug) {
					System.out.println("No need to switch table column model to recipientColumnModel, it's already been set");
				}
			}
		} else {
			if (messageTable.getColumnModel() != bodyColumnModel) {
				if (debug) {
					System.out.println("Setting table column model to senderColumnModel");
				}				
				messageTable.setColumnModel(bodyColumnModel);
			} else {
				if (debug) {
					System.out.println("No need to switch table column model to senderColumnModel, it's already been set");
				}
			}
		}

		tableModel = new VaultletMailTableModel(mail, columns, type, messageTable);
		tableModel.setDebugEnabled(debug);
		messageTable.setModel(tableModel);

		if (mail.size() == 0) {
			setMenusEnabled(false);
			setDeleteButtonsEnabled(false);
			setViewButtonsEnabled(false);
			setPrintButtonsEnabled(false);
			setReplyButtonsEnabled(false);
			setNewButtonsEnabled(true);
			setSettingsButtonsEnabled(true);
			setForwardButtonsEnabled(false);
			setExportButtonsEnabled(false);
		} else {
			setMenusEnabled(true);
			setDeleteButtonsEnabled(true);
			setPrintButtonsEnabled(true);
			setReplyButtonsEnabled(true);
			setNewButtonsEnabled(true);
			setSettingsButtonsEnabled(true);
			setForwardButtonsEnabled(true);
			setExportButtonsEnabled(true);
		}
		updateNavigationItems();

	}

	/**
	 * Must use the same ancestor test as columnModelFor. columnNames go with model type 1,
	 * columnTooltips with type 2.
	 */
	private String[] columnNamesFor(VaultletMailBlankNode currentNode2) {
		
		if (currentNode2.isNodeAncestor(archiveDataNode) || currentNode2.isNodeAncestor(attachmentsNode) || currentNode2.isNodeAncestor(trashNode) || currentNode2.isNodeAncestor(archiveNode)  || currentNode2.isNodeAncestor(blankNode)) {
			return columnNames;			
		} else {
			return columnTooltips;
		}
		
	}
	
	private int columnModelFor(VaultletMailBlankNode currentNode2) {
		
		if (currentNode2.isNodeAncestor(archiveDataNode) || currentNode2.isNodeAncestor(attachmentsNode) || currentNode2.isNodeAncestor(trashNode) || currentNode2.isNodeAncestor(archiveNode)  || currentNode2.isNodeAncestor(blankNode)) {
			return 1;			
		} else {
			return 2;
		}
		
	}
	
	/**
	 * Resets the current mail, then takes one of three paths. With no selection only the filter
	 * changes. Container nodes show a table of their child nodes. Any other node shows the mail
	 * list, but its contents load only while userControlEnabled is set.
	 */
	final void processTreeSelection() {

		if (debug) {
			System.out.println("processTreeSelectionEvent() called...");
		}
			
		currentMail = null;
		currentMetaData = null;
		VaultletMailBlankNode tmpNode1 = (VaultletMailBlankNode)folderTree.getLastSelectedPathComponent();

		if (tmpNode1 == null) {
			currentFilter = allFilter;
		} else if (tmpNode1 == attachmentsNode
				|| tmpNode1 == cacheOutboxNode
				|| tmpNode1 == trashNode
				|| tmpNode1 == archiveNode
				|| tmpNode1 == folderNode
				|| tmpNode1 == blankNode
				|| tmpNode1 == localRootNode
				|| tmpNode1 == remoteNode
				|| tmpNode1 == rootNode) {
			currentNode = tmpNode1;

			if (debug) {
				System.out.println("HIDING mail list table");
			}
			// The scroll panes are swapped so only one occupies grid cell (0,1). validate re-lays
			// out the panel.
			this.messageListPanel.remove(listScrollPane2);
			messageListPanel.add(altTableScrollPane, createListConstraints());
			messageListPanel.validate();
			currentFilter = allFilter;
			showFilterPanel(false, currentFilter);
			clearRenderedMessageAndAttachments();
			setTitle("VaultletMail" + " :: " + tmpNode1.getName());
			// This is a snapshot of the children, taken when the node is selected. Later tree
			// changes show only after reselecting.
			Vector data = new Vector(tmpNode1.getChildCount());
			for (int i = 0; i < tmpNode1.getChildCount(); i++) {
				data.add(tmpNode1.getChildAt(i));
			}
			nodesTableModel = new VaultletMailNodesTableModel(data, tmpNode1.toString());
			this.monthsTable.setModel(nodesTableModel);
			
			if (debug) {
				System.out.println("monthsTableModel.getRowCount() [" + nodesTableModel.getRowCount() + "]");
				System.out.println("monthsTableModel.getColumnCount() [" + nodesTableModel.getColumnCount() + "]");
				System.out.println("tbl_monthsList.getRowCount() [" + monthsTable.getRowCount() + "]");
			}
		} else {
			currentNode = tmpNode1;
			
			if (debug) {
				System.out.println("DISPLAYING mail list table");
			}
			this.messageListPanel.remove(altTableScrollPane);
			messageListPanel.add(listScrollPane2, createListConstraints());
			messageListPanel.validate();

			// The first matching ancestor decides the filter, so the order of these tests matters
			// for nested nodes.
			if (tmpNode1.isNodeAncestor(attachmentsNode)) {
				currentFilter = inboxFilterNode.getFilter();
			} else if (tmpNode1.isNodeAncestor(cacheOutboxNode)) {
				currentFilter = sentFilterNode.getFilter();
			} else if (tmpNode1.isNodeAncestor(trashNode)) {
				currentFilter = draftsFilterNode.getFilter();
			} else if (tmpNode1.isNodeAncestor(archiveNode)) {
				currentFilter = archiveFilter.getFilter();
			} else if (tmpNode1.isNodeAncestor(folderNode)) {
				currentFilter = archiveFilterNode.getFilter();
			} else if (tmpNode1.isNodeAncestor(blankNode)) {
				currentFilter = allFilterNode.getFilter();
			} else {
				currentFilter = allFilter;
			}

			if (debug) {
				System.out.println("currentMessageFilter [" + currentFilter + "]");
			}
			
			if (userControlEnabled) {
				
				currentNode = (VaultletMailBlankNode)folderTree.getLastSelectedPathComponent();
				setTitle("VaultletMail");
				// Bailing out here also skips clearRenderedMessageAndAttachments at the end.
				if (currentNode == null) {
					if (debug) {
						System.out.println("currentTreeNode == null BAILING...");
					}
					return;
				}
								
				disposeAddressBookDataManager();
				undeleteItem.setEnabled(false);

				showFilterPanel(currentNode instanceof VaultletMailFilterNode, currentFilter);
				if (currentNode instanceof VaultletMailDataNode) {
					

					// The viewport view is replaced only when it is not already bodyPane.
					if (listScrollPane.getViewport().getView() == null || listScrollPane.getViewport().getView() != bodyPane) {
						listScrollPane.setViewportView(bodyPane);	
					}


					currentMessages = ((VaultletMailDataNode) currentNode).getMessages();
					populateTable(currentMessages, columnNamesFor(currentNode), columnModelFor(currentNode));					
					

					if (debug) {
						System.out.println("currentTreeNode.getName() [" + currentNode.getName() + "]");
					}
					if (currentMessages.size() > 0) {
						if (debug) {
							System.out.println("attempting to select first row in table...");
						}
						ListSelectionModel rowSM = messageTable.getSelectionModel();
						rowSM.setSelectionInterval(0, 0);
						if (debug) {
							System.out.println("attempting to select first row in table... Done!");
						}

						updateWindowTitle(VaultletMailUtils.unwrapSubject(currentMail));

					} else {
						greylistItem.setEnabled(false);
						setTitle("VaultletMail" + " :: " + currentNode.getName());
					}
					// The view buttons and contacts item are enabled only for archiveDataNode with
					// at least one message.
					if (currentNode == archiveDataNode && currentMessages.size() > 0) {
						setViewButtonsEnabled(true);
						whitelistItem.setEnabled(true);
					} else {
						setViewButtonsEnabled(false);
						whitelistItem.setEnabled(false);
					}

				} else {
					
					if (currentNode == rootNode || currentNode == remoteNode || currentNode == localRootNode) {
						if (debug) {
							System.out.println("rootNode selected, attempting to display cached cachedTipsHtml...");
						}
						try {
							this.listScrollPane.setViewportView(bodyEditor);
						} catch (Exception e) {
							// nothing to do
						}
					} else {
						listScrollPane.setViewportView(bodyPane);
					}
					populateTable(new ArrayList(0), columnNamesFor(currentNode), columnModelFor(currentNode));	
					
					setMenusEnabled(false);
					newMessageItem.setEnabled(true);
					greylistItem.setEnabled(false);
					setDeleteButtonsEnabled(false);
					setViewButtonsEnabled(false);
					setPrintButtonsEnabled(false);
					setReplyButtonsEnabled(false);
					setNewButtonsEnabled(true);
					setSettingsButtonsEnabled(true);
					setForwardButtonsEnabled(false);
					setExportButtonsEnabled(false);

					setTitle("VaultletMail" + " :: " + currentNode.getName());
					// Compose was disabled above for every node; only trashNode and blankNode turn
					// it back on.
					if (currentNode == trashNode || currentNode == blankNode) {
						undeleteItem.setEnabled(true);
					}

				}
			} else {
				if (debug) {
					System.out.println("tree selection events are being IGNORED");
				}
				populateTable(new ArrayList(0), columnNamesFor(currentNode), columnModelFor(currentNode));
				setMenusEnabled(false);
				setDeleteButtonsEnabled(false);
				setViewButtonsEnabled(false);
				setPrintButtonsEnabled(false);
				setReplyButtonsEnabled(false);
				setNewButtonsEnabled(true);
				setSettingsButtonsEnabled(true);
				setForwardButtonsEnabled(false);
				setExportButtonsEnabled(false);
			}
			clearRenderedMessageAndAttachments();
			
		}

	}

	/**
	 * Builds new constraints each call, filling both directions in cell (0,1).
	 */
	private static GridBagConstraints createListConstraints() {
		GridBagConstraints addressConstraints = new GridBagConstraints();
		addressConstraints.gridx = 0;
		addressConstraints.gridy = 1;
		addressConstraints.fill = GridBagConstraints.BOTH;
		addressConstraints.weightx = 0.5;
		addressConstraints.weighty = 0.1;
		return addressConstraints;
	}

	/**
	 * In a right-to-left locale, attaching stays disabled whatever the argument.
	 */
	final void setMenusEnabled(boolean enabled) {
		int menuComponentCount = sortMenu.getMenuComponentCount();
		for (int i = 0; i < menuComponentCount; i++) {
			sortMenu.getMenuComponent(i).setEnabled(enabled);
		}
		if (BasicServicesMgr.isRightToLeftLanguage()) {
			setAttachButtonsEnabled(false);
		}
	}

	/**
	 * Title arguments are: name, node name, 1-based row, message count, subject. For example, row
	 * 0 of 12 messages shows "1" and "12". Subjects over 128 characters are cut to 128 plus "...",
	 * so a 200-character subject shows 131. title1 must be non-null when metadata is set and not
	 * constrained.
	 */
	private void updateWindowTitle(String title1) {
		
		Object[] mode = {"VaultletMail", currentNode
				.getName(), selectedRow + 1, currentMessages.size(),
				null };
		
		if (currentMetaData == null) {
			mode[4] = "";
			setTitle(MessageFormat.format(resourceBundle2.getString("vm.full.window.title"), mode));
		} else {

			if (currentMetaData.isConstrained()) {
				mode[4] = resourceBundle2.getString("vaultletmail.table.model.subject.scope.controlled.not.displayable");
			} else {
				if (debug && busy) {
					System.out.println("title [" + title1 + "]");
				}
				if (title1.length() > 128) {
					mode[4] = (title1.substring(0, 128) + "...");
				} else {
					mode[4] = title1;
				}
			}
			setTitle(MessageFormat.format(resourceBundle2.getString("vm.full.window.title"), mode));

		}
		
	}

	final void setSettingsButtonsEnabled(boolean b) {
		refreshItem.setEnabled(b);
		markUnreadItem.setEnabled(b);
		sendButton.setEnabled(b);
	}

	final void setNewButtonsEnabled(boolean b) {
		newMessageItem.setEnabled(b);
		archiveButton.setEnabled(b);
	}

	final void setForwardButtonsEnabled(boolean b) {
		respondItem.setEnabled(b);
		actionButton3.setEnabled(b);
	}

	final void setExportButtonsEnabled(boolean b) {
		respondAllItem.setEnabled(b);
		addressButton.setEnabled(b);
	}

	final void setReplyButtonsEnabled(boolean b) {
		forwardItem.setEnabled(b);
		printButton.setEnabled(b);
	}

	/**
	 * Archive is enabled only when the local cache is loaded, highPriority is not set, and b is true.
	 */
	final void setDeleteButtonsEnabled(boolean b) {
		if (!highPriority && localCacheLoaded && b) {
			deleteMenuItem.setEnabled(true);
			clearButton.setEnabled(true);
		} else {
			deleteMenuItem.setEnabled(false);
			clearButton.setEnabled(false);
		}
	}

	private void setAttachButtonsEnabled(boolean b) {
		if (BasicServicesMgr.isRightToLeftLanguage()) {
			editButton.setEnabled(false);
		} else {
			editButton.setEnabled(b);
		}
	}

	final void setTrashButtonsEnabled(boolean b) {
		purgeItem.setEnabled(true);
		fastSpamDeleteItem.setEnabled(true);
	}

	final void setViewButtonsEnabled(boolean b) {
		newItem.setEnabled(b);
		replyButton.setEnabled(b);
	}

	final void setPrintButtonsEnabled(boolean b) {
		closeItem.setEnabled(b);
		moveToTrashItem.setEnabled(b);
		forwardButton.setEnabled(b);
	}

	/**
	 * A running sale in English shows only the sale dialog. Outside admin mode only an information
	 * message appears. In admin mode, accepting dismisses the dialog, runs the status bar action
	 * and brings the frame to front.
	 */
	final void checkGoldSubscription() {
		
		if (this.services.isSaleRunning() && BasicServicesMgr.isEnglish()) {
			this.suiteMgr.displaySaleDialog();
			toFront();
			return;
		}
		
		if (!adminMode) {
			showInformation(resourceBundle2.getString("vmc.gold.subscription.nagafier.prompt.msg"), 
					resourceBundle2.getString("vmc.gold.subscription.nagafier.prompt.title"));
			return;
		}
		if (confirmWithDefault(resourceBundle2.getString("vmc.gold.subscription.upgrade.prompt.msg"), resourceBundle2.getString("vmc.gold.subscription.nagafier.prompt.title"), 1, true)) {
			dismiss();
			onStatusBarAction();
			toFront();
		}
	}
	
	/**
	 * Only plain files directly in the contacts root are deleted; subdirectories are left alone.
	 * Any file that cannot be deleted is marked for exit and makes the result false.
	 */
	private boolean emptyCacheDirectory() throws IOException, OperationCanceledException {
		
		boolean allOK = true;
		File directory = new File(services.getLocalVaultletContactsRoot());
		File[] files = directory.listFiles();
		for (int i = 0; i < files.length; i++) {
			if(files[i].isFile() && !files[i].delete()) {
				allOK = false;
				files[i].deleteOnExit();
			}
		}
		return allOK;
		
	}

	/**
	 * Always returns true, so in cleanupCache success depends only on the address book deletion.
	 */
	private boolean deleteMailFiles() throws IOException, OperationCanceledException { 
		
		File file1;
		file1 = new File(services.getLocalVaultletUserRoot(""));
		
		recursivelyDeleteMailFiles(file1, true);
		autoRefresh = false;
		return true;
		
	}
	
	void recursivelyDeleteMailFiles(File file1, boolean allOk) throws IOException, OperationCanceledException {

		if (debug) {
			System.out.println("recursivelyDeleteTheseVaultletMailFiles(" + file1.getAbsolutePath() + ")");
		}

		File[] files = file1.listFiles();
		if (debug) {
			System.out.println("Files to be iterated for deletion [" + files.length + "]");
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				if (busy && debug) {
					System.out.print("Attempting to delete file from trashbin [" + files[i].getName() + "]...");
				}
				if (!files[i].delete()) {
					allOk = false;
					files[i].deleteOnExit();
					if (busy && debug) {
						System.out.print(" flagging for DELETE_ON_EXIT...");
						System.out.println("");
					}
				} else {
					if (busy && debug) {
						System.out.print(" Done!");
						System.out.println("");
					}
					
				}
			} else if(files[i].isDirectory()) {
				// A directory is registered for exit deletion before its contents are visited.
				// Exit deletion runs in reverse order of registration, so children registered
				// later go first and the emptied directory goes last.
				files[i].deleteOnExit();
				recursivelyDeleteMailFiles(files[i], allOk);
			}
		}
		
	}

	/**
	 * Deletes the address book, then the mail files. If anything is left for exit deletion, the
	 * user is warned and the application logs off and exits so those deletions run. Cancelling
	 * leaves whatever was already deleted.
	 */
	final void cleanupCache() {
		
		try {
			File file;
			boolean success = true;
			file = new File(services.getAddressBookPath());
			if (file.exists()) {
				if (!file.delete()) {
					success = false;
					file.deleteOnExit();
				}
			} else {
				success = true;
			}
			success = (deleteMailFiles() && success);
			if (!success) {
				throw new IOException("VM needs to exit to finalize cache cleanup of VM Msgs and/or AddressBook");
			}
			closeWithPrompt(false);
		} catch (IOException e) {
			showWarning(resourceBundle2.getString("vm.cache.synchronization.problems.need.to.exit.vm.msg"), resourceBundle2.getString("vm.cache.synchronization.problems.title"), true);
			services.doLogoffAndExit2();
		} catch (OperationCanceledException e) {
			// no op
		}
		
		
	}

  /**
   * Warns the user, then clears the folder tree and deletes the cached mail files. If that
   * deletion fails or is cancelled, the user is told why and the session logs off and exits. Every
   * path returns true, and any other Throwable is caught here.
   */
  final boolean reloadCache() throws IOException, OperationCanceledException {
    this.showWarning(resourceBundle2.getString("vm.cache.synchronization.problems.need.to.reload.msg"),
                     resourceBundle2.getString("vm.cache.synchronization.problems.title"), true);
    try {
      try {
        rootNode.removeAllChildren();
        deleteMailFiles();
        busy4 = false;
      }
      catch (IOException e1) {
        showWarning(resourceBundle2.getString("vm.cache.synchronization.problems.need.to.exit.vm.msg"),
                         resourceBundle2.getString("vm.cache.synchronization.problems.title"), true);
        services.doLogoffAndExit2();
        return true;
      }
      catch (OperationCanceledException e2) {
        Object[] messageArguments = {
            services.getUserAccount(),
            services.getEmailDomain()
        };
        showWarning(MessageFormat.format(resourceBundle2.
                                                  getString("vm.cache.synchronization.problems.need.to.exit.vm.and.manually.delete.cache.msg"), messageArguments),
                         resourceBundle2.getString("vm.cache.synchronization.problems.title"), true);
        services.doLogoffAndExit2();
        return true;
      }
    }
    catch (Throwable t) {
      return true;
    }
    return true;
  }

  /**
   * Types 2 and 5 can always be archived. Type 0 can be archived only when its recipient matches
   * cacheDirectory, ignoring case, and it is not constrained. For type 0, getRecipient() must be
   * non-null to reach the comparison.
   */
  private boolean canArchive(VaultletMailMetaData2 tempMdObj) {
    if (tempMdObj.getTypeId() == 2 ||
        tempMdObj.getTypeId() == 5) {
      return true;
    }else if (tempMdObj.getTypeId() == 0 &&
             tempMdObj.getRecipient().equalsIgnoreCase(cacheDirectory) &&
             !tempMdObj.isConstrained()) {
      return true;
    }
    return false;
  }

  /**
   * Filters selectedMessages in place, keeping only status ids 301-304 and 103, then approves the
   * rest on a background thread. For example, statuses [301, 200, 103] leave [301, 103].
   */
  final void approveSelectedMessages() {
    VaultletMailMetaData2 tempMdObj;
    int i = 0;
    while (i < selectedMessages.size()) {
      tempMdObj = (VaultletMailMetaData2) selectedMessages.get(i);
      if (this.debug) {
        System.out.println("canApprove() called for a msg w/ statusId [" + tempMdObj.getStatusId() + "]");
      }
      boolean isApprovable =
          (tempMdObj.getStatusId() == 301 ||
           tempMdObj.getStatusId() == 302 ||
           tempMdObj.getStatusId() == 303 ||
           tempMdObj.getStatusId() == 304 ||
           tempMdObj.getStatusId() == 103);
      if (!isApprovable) {
        if (this.debug) {
          System.out.println("CANNOT approve currently selected tempMdObj [" + tempMdObj + "]");
        }
        // remove() shifts later elements down, so i must not advance here or the next message
        // would be skipped.
        selectedMessages.remove(i);
      }
      else {
        if (this.debug) {
          System.out.println("currently selected tempMdObj [" + tempMdObj + "] is APPROVABLE");
        }
        i++;
      }
    }
    // With nothing approvable, only the table selection is cleared and no thread is started.
    if (selectedMessages.size() == 0) {
      if (this.debug) {
        System.out.println("bailing from beginThreadedMultipleMessageApproval(), as there are 0 approvable messages to process");
      }
      messageTable.clearSelection();
      return;
    }
    // composing3 is set before the worker starts so the flag is already visible when the thread
    // runs.
    composing3 = true;
    VaultletMailFrame.ThreadedMultipleMessageApproval approve = new VaultletMailFrame.ThreadedMultipleMessageApproval(this);
    if (highPriority) {
      approve.setPriority(Thread.MAX_PRIORITY);
    }
    else {
      approve.setPriority(Thread.MIN_PRIORITY);
    }
    approve.start();
  }

  final void deleteSelectedMessages() {
    if (debug) {
      System.out.println("beginThreadedMultipleMessageDeletion() called...");
    }
    // Print buttons stay disabled while a deletion is under way. This method re-enables them only
    // on the empty-selection return.
    setPrintButtonsEnabled(false);
    for (int i = 0; i < selectedMessages.size(); i++) {
      selectedMessages.get(i);
    }
    if (selectedMessages.size() == 0) {
      messageTable.clearSelection();
      setPrintButtonsEnabled(true);
      return;
    }
    // The whole folder is purged only when the trash (or blank) node is showing and every row is
    // selected. With 5 rows in the trash, selecting 5 purges; selecting 4 deletes those 4 one by
    // one on a worker thread.
    if ( (this.currentNode != this.trashNode &&
        this.currentNode != this.blankNode) ||
        selectedMessages.size() != tableModel.getRowCount()) {
      composing3 = true;
      // Called only on the per-message path, never before purgeTrash().
      decrementOverageAdvisory();
      VaultletMailFrame.ThreadedMultipleMessageDeletion delete = new VaultletMailFrame.ThreadedMultipleMessageDeletion(this);
      if (highPriority) {
        delete.setPriority(Thread.MAX_PRIORITY);
      }
      else {
        delete.setPriority(Thread.MIN_PRIORITY);
      }
      delete.start();
      if (debug) {
        System.out.println("beginThreadedMultipleMessageDeletion() called... DONE!");
      }
    }
    else {
      // every message of the trash (or blank) folder is selected: purge the whole folder
      this.purgeTrash();
    }
  }

  /**
   * New mail goes to the top of the table only while a folder under currentDataNode is displayed.
   * Otherwise it is queued at the front of pendingMessages, so the newest comes first. The tree
   * node is refreshed on the event thread either way.
   */
  public final void addMessage(VaultletMailMetaData2 mdObj) {
    if (currentNode.isNodeAncestor(currentDataNode)) {
      tableModel.insertRow(mdObj, 0, true);
    }
    else {
      pendingMessages.add(0, mdObj);
    }
    updateNodeLater2(this.treeModel, this.currentDataNode);
  }

  public final void sendMessage(VaultletMailMetaData2 metaData)
      throws OperationCanceledException, IOException {
    // Both flags must be set before mergeMetadata so the merge sees the extended file name and
    // date-directory layout.
    metaData.enableExtendedFileName(true);
    metaData.setUseDateDirectories(true);
    ArrayList mdList = new ArrayList(1);
    mdList.add(metaData);
    // Sent mail is merged into the local outbox folder under the sent filter. forwardMessage
    // instead uses the cache root and the archive filter.
    mergeMetadata(services.getLocalVaultletUserRoot(VaultletSuiteVars.OUTBOX_DIR), cacheOutboxNode, mdList,
                  sentFilterNode.getFilter());
    updateNodeLater2(this.treeModel, this.cacheOutboxNode);
  }

  public final void forwardMessage(VaultletMailMetaData2 metaData)
      throws OperationCanceledException, IOException  {
    metaData.enableExtendedFileName(true);
    metaData.setUseDateDirectories(true);
    ArrayList mdList = new ArrayList(1);
    mdList.add(metaData);
    mergeMetadata(services.getLocalVaultletCacheRoot(), localRootNode, mdList, archiveFilterNode.getFilter());
    updateNodeLater2(this.treeModel, this.localRootNode);
  }

  /**
   * Attachment viewers are destroyed before hiding. The frame is only hidden, not disposed, so it
   * can be shown again.
   */
  final void hideAndDetach() {
    this.destroyAttachmentViewers();
    this.setVisible(false);
    this.suiteMgr.onFrameHidden(this);
  }

  final void closeFrame() {
    if (debug) {
      System.out.println("VaultletMailFrame.close() called...");
    }
    // exitAction 0 with no prompt: the trash-purge question is skipped. A cancellation leaves the
    // rest of the close undone and the frame open.
    this.exitAction = 0;
    try {
      closeWithPrompt(false);
    }
    catch (OperationCanceledException e) {
    }
  }

  /**
   * Order matters: viewers and the address book manager are released and open compositions
   * discarded before any cache or address book file is touched.
   */
  public final void closeWithPrompt(boolean prompt) throws OperationCanceledException {
    if (debug) {
      System.out.println("VaultletMailFrame.close( prompt ) called...");
    }
    this.autoSelect = false;
    this.destroyAttachmentViewers();
    this.disposeAddressBookDataManager();
    VaultletMailComposerFrame composerFrame;
    // Always reads index 0, so the loop ends only once each discardComposition call has shrunk
    // composerFrames.
    while (composerFrames.size() > 0) {
      composerFrame = (VaultletMailComposerFrame) composerFrames.get(0);
      composerFrame.discardComposition(prompt);
    }
    // loadingAddresses is set before the purge starts and is not cleared here, so the trash
    // question is asked at most once. A later call skips straight to the cleanup below.
    if (!loadingAddresses && prompt && !askOnExitItem.isSelected()) {
      loadingAddresses = true;
      int msgsInTrashbin = 0;
      try {
        msgsInTrashbin = this.trashNode.getMessageCount();
      }
      catch (Exception e) {
        services.logException("Problems ascertaining number of msgs in trashbin", e);
      }
      if (debug) {
        System.out.println("msgsInTrashbin [" + msgsInTrashbin + "]");
      }
      if (msgsInTrashbin > 0) {
        // With filterOffItem selected the trash is purged without asking.
        boolean removeAllMessagesFromUIAndCache = (filterOffItem.isSelected()) ?
            true : confirmWithIcon(resourceBundle2.getString(
            "vm.purge.trashbin.before.exiting.prompt.msg"), resourceBundle2.getString(
            "vm.purge.trashbin.before.exiting.prompt.title"),
                                   1, true,
                                   "/com/lannotia/vaultletsuite/vsmgr/j2se/images/Trash48.png");
        if (removeAllMessagesFromUIAndCache) {
          // The exit action and prompt flag are handed to the purge thread so it can finish the
          // close after purging.
          int backupExitAction = this.exitAction;
          boolean backupPrompt = prompt;
          this.prepareForReinitialization();
          VaultletMailFrame.ThreadedSimplisticTrashPurgeAndCompletionAction purge =
              new VaultletMailFrame.ThreadedSimplisticTrashPurgeAndCompletionAction(this,
              backupExitAction, backupPrompt);
          // Priority 1 equals Thread.MIN_PRIORITY.
          purge.setPriority(1);
          purge.start();
          // Throwing stops this close here, so serialization, cache deletion and dispose below do
          // not run on this path.
          throw new OperationCanceledException(
              "Doing trashbin purge before running completion command [" + this.exitAction + "]...");
        }
      }
    }
    // The address book is written out before the local copy is deleted.
    if (services.isPersistentCachingStrategy() && addressBookManager != null) {
      AddressBookDataManager.serializeIfDirty();
    }
    if (addressBookManager != null) {
      AddressBookDataManager.deleteOutOfSyncLocalCopy();
    }
    try {
      this.emptyCacheDirectory();
    }
    catch (Exception e) {
      if (debug) {
        System.out.println("Unable to clearTempDir(): " + e.getMessage());
      }
    }
    if (debug) {
      System.out.println("basicServicesMgr.isCacheTransient() [" + services.isTransientCachingStrategy () +
                         "]");
    }
    // Transient caching removes the cached mail on close. Without archive rights the address book
    // file is removed too. A failed delete falls back to deleteOnExit.
    if (services.isTransientCachingStrategy()) {
      try {
        this.deleteMailFiles();
      }
      catch (Exception e) {
        if (debug) {
          System.out.println("Unable to clearCache(): " + e.getMessage());
        }
      }
      if (!services.canUseArchives()) {
        try {
          File f = new File(services.getAddressBookPath());
          if (f.exists()) {
            boolean deleted = f.delete();
            if (!deleted) {
              f.deleteOnExit();
            }
          }
        }
        catch (Exception e) {
          if (debug) {
            System.out.println("Unable to clearCache(): " + e.getMessage());
          }
        }
      }
    }
    else {
      try {
        // Persistent caching keeps the files. A failed serialization is ignored so closing still
        // completes.
        AddressBookDataManager.serializeIfDirty();
      }
      catch (Exception e) {}
    }
    // The suite manager is notified before the frame is hidden and disposed.
    this.suiteMgr.onFrameHidden(this);
    this.suiteMgr.onMailFrameClosed(null);
    this.setVisible(false);
    this.dispose();
  }

  /**
   * Shows the subscription text in the prompt and, where payment is offered, updates the action
   * button.
   */
  @Override
  public final void setAccountState(boolean showMessage) {
    showPrompt(services.getSubscriptionExpirationText());
    if (services.isPaymentAvailable()) {
      updateActionButton(services, services.getBooleanAttribute(424, false), showMessage);
      services.storeBooleanPreference(424, 8, true);
    }
  }

  @Override
  public final void onStatusBarAction() {
    this.showAccountPaymentDialog(this, services, false);
  }

  public void windowGainedFocus(WindowEvent e) {}

  public void windowLostFocus(WindowEvent e) {}

  /**
   * Filters selectedMessages in place through canArchive, using the same index handling as
   * approveSelectedMessages, then archives on a minimum-priority thread.
   */
  final void archiveSelectedMessages() {
    VaultletMailMetaData2 tempMdObj;
    int i = 0;
    while (i < selectedMessages.size()) {
      tempMdObj = (VaultletMailMetaData2) selectedMessages.get(i);
      if (!this.canArchive(tempMdObj)) {
        if (debug) {
          System.out.println("can't archive currently selected tempMdObj [" + tempMdObj + "]");
        }
        selectedMessages.remove(i);
      }
      else {
        i++;
      }
    }
    if (selectedMessages.size() == 0) {
      messageTable.clearSelection();
      return;
    }
    composing3 = true;
    decrementOverageAdvisory();
    VaultletMailFrame.ThreadedMultipleMessageArchiving archiving =
        new VaultletMailFrame.ThreadedMultipleMessageArchiving(this);
    archiving.setPriority(Thread.MIN_PRIORITY);
    archiving.start();
  }

  /**
   * Tree updates are deferred to the event dispatch thread. A failure is logged, not thrown.
   */
  private void updateNodeLater2(DefaultTreeModel model, DefaultMutableTreeNode node){
    try {
      SwingUtilities.invokeLater( new VaultletMailFrameNodeUpdater( this, model, node ) );
    }
    catch (Exception e) {
      this.services.logException("Unable to perform a fsck'ing SwingUtilities.invokeLater() call in updateNodeLater(...)", e);
    }
  }

  /**
   * With prompt true, nothing happens unless the user confirms.
   */
  final void deleteCurrentAttachment(boolean prompt) {
    if (debug) {
      System.out.println("deleteCurrentAttachment() called...");
    }
    if (prompt) {
      boolean confirmed = askConfirmation(resourceBundle2.getString(
          "vm.delete.current.attachment.prompt.msg"), resourceBundle2.getString(
          "vm.delete.current.attachment.prompt.title"));
      if (!confirmed) {
        return;
      }
    }
    int selectedIndex = this.attachmentCombo.getSelectedIndex();
    ArrayList attachments = currentMail.getBodyParts();
    try {
      // Attachments of messages under the attachments, outbox-cache or trash nodes are deleted on
      // the server by index. Any other attachment is a local file under the outbox root.
      if ( (currentNode.isNodeAncestor(attachmentsNode)) ||
          (currentNode.isNodeAncestor(cacheOutboxNode)) ||
          (currentNode.isNodeAncestor(trashNode)) ) {
        mailServiceProxy.deleteAttachment(currentMail.getId(), selectedIndex);
      }
      else {  //Get rid of the locally stored attachment file
        Attachment attachment = (Attachment) attachments.get(this.attachmentCombo.getSelectedIndex());
        // The file name suffix comes from the content type, falling back to the attachment's own
        // file name.
        String suffix = VaultletMailUtils.extractAttachmentName(attachment.getAttachmentContentType());
        if (suffix == null) {
          suffix = attachment.getAttachmentFileName();
        }
        File attachFile = buildAttachmentFile(currentMail, suffix, services.getLocalVaultletOutboxRoot());
        boolean successful = attachFile.delete();
        if (!successful) {
          if (debug) {
            System.out.println("unable to purge message id's [" + currentMail.getId() +
                               "] attachment from local file system [" + attachFile.getAbsolutePath() + "]");
          }
          // The file may be locked, so deletion is retried at JVM exit.
          attachFile.deleteOnExit();
        }
      }
      // The body part is removed only after the delete succeeded, then metadata and the attachment
      // list are rebuilt from the changed message. Any exception leaves the list untouched and is
      // shown to the user.
      attachments.remove(selectedIndex);
      currentMetaData.updateFromData(currentMail);
      displayAttachments(currentMail, currentNode);
    }
    catch (Exception e) {
      services.logException("Unable to delete current attachment", e);
      showMessage(resourceBundle2.getString("vm.delete.current.attachment.problems.msg") + e.getMessage(),
                  resourceBundle2.getString("vm.delete.current.attachment.problems.title"));
    }
  }

  /**
   * Both buttons start disabled and are recomputed. They stay disabled when no valid attachment is
   * selected or the node is currentDataNode. Delete is enabled only when no special-delivery
   * message is set.
   */
  void updateAttachmentButtons(VaultletMailData msgObj, VaultletMailBlankNode node) {
    int selectedIndex = this.attachmentCombo.getSelectedIndex();
    boolean actionButtonEnabled = false;
    boolean editButtonEnabled = false;
    this.actionButton2.setEnabled(false);
    this.editButton.setEnabled(false);
    deleteButton.setEnabled(specialDeliveryMsg == null);
    ArrayList attachments = msgObj.getBodyParts();
    Attachment currentAttachment = null;
    if (msgObj != null && selectedIndex >= 0 && attachments != null &&
        selectedIndex < attachments.size() && node != this.currentDataNode) {
      if (debug) {
        System.out.println("selectedIndex [" + selectedIndex + "]");
      }
      try {
        currentAttachment = (Attachment) attachments.get(selectedIndex);
        // A constrained message allows the action only for text, message/rfc, RTF, JPEG, GIF and
        // PNG, and for PDF only for paid subscribers.
        if (currentAttachment != null && VaultletMailMetaData2.hasScopeConstraints(msgObj) &&
            specialDeliveryMsg == null) {
          String attachmentContentType = currentAttachment.getAttachmentContentType().toLowerCase();
          if (attachmentContentType.indexOf("text/") == 0 ||
              attachmentContentType.indexOf("message/rfc") == 0 ||
              attachmentContentType.indexOf("application/rtf") == 0 ||
              attachmentContentType.indexOf("image/jpeg") == 0 ||
              attachmentContentType.indexOf("image/jpg") == 0 ||
              attachmentContentType.indexOf("image/gif") == 0 ||
              attachmentContentType.indexOf("image/png") == 0 ||
              (attachmentContentType.indexOf("application/pdf") == 0 &&
               services.isPaidSubscriber())) {
            actionButtonEnabled = true;
          }
        }
        else if (specialDeliveryMsg != null) {
          actionButtonEnabled = false;
        }
        else if (currentAttachment != null && specialDeliveryMsg == null &&
                 !VaultletMailMetaData2.hasScopeConstraints(msgObj)) {
          actionButtonEnabled = true;
        }
        else {
          actionButtonEnabled = false;
        }
      }
      catch (IndexOutOfBoundsException e) {
        //ignore!
      }
      // Type 5 is always editable. Otherwise editing needs an unconstrained message, archive
      // rights and an attachment without a transient key.
      editButtonEnabled = (currentMail.getTypeId() == 5) ||
            (!VaultletMailMetaData2.hasScopeConstraints(msgObj) && services.canUseArchives() &&
             currentAttachment != null && !currentAttachment.isTransientKey());
    }
    this.actionButton2.setEnabled(actionButtonEnabled);
    this.editButton.setEnabled(editButtonEnabled);
  }

  /**
   * Serialization type 0 holds the attachment Base64-encoded and encrypted inside the message.
   * Type 2 is fetched on a background thread when constrained. Any other type can be viewed only
   * when unconstrained.
   */
  final void viewCurrentAttachment() {
    if (debug) {
      System.out.println("viewCurrentAttachment() called...");
    }
    byte[] decryptedAttachmentBytes = new byte[0];
    ArrayList attachments = currentMail.getBodyParts();
    Attachment attachment = (Attachment) attachments.get(this.attachmentCombo.getSelectedIndex());
    int serializationType = attachment.getAttachmentSerializationType();
    if (serializationType == 0) {
      Attachment finalAttachment = attachment;
      boolean finalRenderInlineFlag = isRenderableInline(finalAttachment);
      String mimeType = getViewableContentType(attachment);
      // HTML is shown only after the user confirms rendering it.
      if (mimeType.indexOf("text/html") == 0 && !proceedAfterPromptingForWebBugs()) {
        return;
      }
      try {
        String finalContentType = mimeType;
        byte[] encryptedAttachmentBytes = Base64.decode(finalAttachment.getAttachment());
        byte[] attachmentBytes = decryptInlinedAttachment(encryptedAttachmentBytes);
        // A constrained message sent to oneself, with the same sender and recipient id, is opened
        // like an unconstrained one.
        boolean looksConstrained = VaultletMailMetaData2.hasScopeConstraints(currentMail) && (currentMail.getSenderId() != currentMail.getRecipientId());
        if (looksConstrained) {
          if (finalRenderInlineFlag) {
            if (VaultletMailUtils.isPdf(finalContentType)) {
              renderPdfAttachment(attachmentBytes, finalAttachment.getAttachmentFileName());
              return;
            }
            else {
              renderConstrainedSimpleAttachment(attachmentBytes, finalContentType, finalAttachment.
                                          getAttachmentFileName(), true);
              // The decrypted bytes are zeroed once rendered so plaintext does not stay in memory.
              ArrayWiper.zeroArray(attachmentBytes);
              return;
            }
          }
          else { //Constrained and not renderable - warn that it CANNOT be rendered
            ArrayWiper.zeroArray(attachmentBytes);
            // Zeroing keeps the array length, so attachmentBytes.length still gives the size for
            // the message. The message arguments are mime type, size and the constrained byte
            // limit.
            Object[] messageArguments = {
                VaultletMailUtils.getMimeType(attachment.getAttachmentContentType()),
                new Long(attachmentBytes.length),
                new Long(services.getMaxConstrainedAttachmentBytes())
            };
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Msg's mime type ["
                + VaultletMailUtils.getMimeType(attachment.getAttachmentContentType()) + "] and size [" + attachmentBytes.length + "] isn't currently renderable as a constrained attachment");
            services.logException("Illegal mime type for constrained rendering", illegalArgumentException);
            showMessage( MessageFormat.format(this.resourceBundle2.getString(
                "vm.illegal.rendering.of.constrained.attachment.type.msg"), messageArguments),
                                this.resourceBundle2.getString(
                                    "vm.illegal.rendering.of.constrained.attachment.type.title"), true);
          }
        }
        else {
          // Unconstrained attachments are written to a temp file under the contacts root and
          // opened with the desktop browser.
          File f = File.createTempFile("viewable-", "-" + VaultletMailUtils.extractAttachmentName( attachment.getAttachmentContentType() ),
                                       new File(services.getLocalVaultletContactsRoot()));
          IOUtil.writeBytesToFile(f, attachmentBytes, true);
          String absolutePath = f.getAbsolutePath();
          BareBonesBrowserLaunch.openURL("file://" + absolutePath);
          ArrayWiper.zeroArray(attachmentBytes);
        }
      }
      catch (OperationCanceledException ex) {
      }
      catch (Exception e) {
        if (debug) {
          System.out.println("Exception viewing attachment: " + e.getMessage());
        }
        e.printStackTrace();
        this.clearStatus();
        showWarning( this.resourceBundle2.getString("vm.attachment.decrypting.and.viewing.problems.msg") + e.getMessage(),
             this.resourceBundle2.getString("vm.attachment.decrypting.and.viewing.problems.title"),
             true);
      }
      finally {
        // resetStatus runs on every exit path, including the early returns above.
        this.clearStatus();
      }
    }
    else if (serializationType == 2) {
      Attachment finalAttachment = attachment;
      boolean finalRenderInlineFlag = isRenderableInline(finalAttachment);
      String mimeType = getViewableContentType(attachment);
      if (mimeType.indexOf("text/html") == 0 && !proceedAfterPromptingForWebBugs()) {
        return;
      }
      try {
        String finalContentType = mimeType;
        boolean looksConstrained = VaultletMailMetaData2.hasScopeConstraints(currentMail) && (currentMail.getSenderId() != currentMail.getRecipientId());
        if (looksConstrained) {
          if (finalRenderInlineFlag) {
            // The download and render run off the event thread at minimum priority.
            ThreadedConstrainedAttachmentDownloaderAndViewer viewer =
                new ThreadedConstrainedAttachmentDownloaderAndViewer(this, finalAttachment,
                currentMail.getId(), finalContentType);
            viewer.setPriority(Thread.MIN_PRIORITY);
            viewer.start();
          }
          else { //Constrained and not renderable - warn that it CANNOT be rendered
            Object[] messageArguments = {
                VaultletMailUtils.getMimeType(attachment.getAttachmentContentType()),
                new Long(attachment.getAttachmentFileSize()),
                new Long(services.getMaxConstrainedAttachmentBytes())
            };
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Msg's mime type ["
                + VaultletMailUtils.getMimeType(attachment.getAttachmentContentType()) + "] and size [" + attachment.getAttachmentFileSize() + "] isn't currently renderable as a constrained attachment");
            services.logException("Illegal mime type for constrained rendering", illegalArgumentException);
            showMessage( MessageFormat.format(this.resourceBundle2.getString(
                "vm.illegal.rendering.of.constrained.attachment.type.msg"), messageArguments),
                                this.resourceBundle2.getString(
                                    "vm.illegal.rendering.of.constrained.attachment.type.title"), true);
          }
        }
        else {
          viewSerializedAttachment(finalAttachment);
        }
      }
      catch (Exception e) {
        if (debug) {
          System.out.println("Exception viewing serialized attachment: " + e.getMessage());
        }
        e.printStackTrace();
        this.clearStatus();
        showWarning( this.resourceBundle2.getString("vm.attachment.decrypting.and.viewing.problems.msg") + e.getMessage(),
                                   this.resourceBundle2.getString("vm.attachment.decrypting.and.viewing.problems.title"),
                                   true);
      }
      finally {
        this.clearStatus();
      }
    }
    else {
      boolean looksConstrained = VaultletMailMetaData2.hasScopeConstraints(currentMail) && (currentMail.getSenderId() != currentMail.getRecipientId());
      if (!looksConstrained) {
        viewSerializedAttachment(attachment);
      }
      else {
        Object[] messageArguments = {
            VaultletMailUtils.getMimeType(attachment.getAttachmentContentType()),
            new Long(attachment.getAttachmentFileSize()),
            new Long(services.getMaxConstrainedAttachmentBytes())
        };
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException("SERIALIZED ATTACHMENT, w/ a mime type ["
            + VaultletMailUtils.getMimeType(attachment.getAttachmentContentType()) + "] and size [" + decryptedAttachmentBytes.length + "] isn't currently renderable as a constrained attachment");
        services.logException("Illegal attachment SIZE for constrained rendering", illegalArgumentException);
        showMessage( MessageFormat.format(this.resourceBundle2.getString(
            "vm.illegal.rendering.of.constrained.attachment.type.msg"), messageArguments),
                          this.resourceBundle2.getString(
                              "vm.illegal.rendering.of.constrained.attachment.type.title"), true);
      }
    }
  }

  /**
   * Matches on prefixes of the lowercased content type. RTF is also accepted by a ".rtf" file
   * name, and PDF only for paid subscribers. Everything else returns false.
   */
  private boolean isRenderableInline(Attachment attachment) {
    //Test whether attachment CAN be displayed inline
    String attachmentContentType = attachment.getAttachmentContentType().toLowerCase();
    boolean renderInlineFlag = false;
    if (attachmentContentType.indexOf("text/html") == 0) { //HTML FILE!
      renderInlineFlag = true;
    }
    else if (attachmentContentType.indexOf("text/") == 0) {
      renderInlineFlag = true;
    }
    else if (attachmentContentType.indexOf("message/rfc") == 0) {
      renderInlineFlag = true;
    }
    else if (attachmentContentType.indexOf("application/rtf") == 0 ||
             attachment.getAttachmentFileName().toLowerCase().endsWith(".rtf")) {
      renderInlineFlag = true;
    }
    else if (attachmentContentType.indexOf("image/jpeg") == 0) {
      renderInlineFlag = true;
    }
    else if (attachmentContentType.indexOf("image/jpg") == 0) {
      renderInlineFlag = true;
    }
    else if (attachmentContentType.indexOf("image/gif") == 0) {
      renderInlineFlag = true;
    }
    else if (attachmentContentType.indexOf("image/png") == 0) {
      renderInlineFlag = true;
    }
    else if (VaultletMailUtils.isPdf(attachmentContentType) && this.services.isPaidSubscriber()) {
      renderInlineFlag = true;
    }
    return renderInlineFlag; }

	/**
	 * Maps the content type of an attachment to the type used for viewing it.
	 */
	private String getViewableContentType(Attachment a) {
		String contentType = a.getAttachmentContentType().toLowerCase();
		String viewableType;
		if (contentType.indexOf("text/html") == 0) {
			viewableType = "text/html";
		} else if (contentType.indexOf("text/") == 0) {
			viewableType = "text/plain";
		} else if (contentType.indexOf("message/rfc") == 0) {
			viewableType = "text/plain";
		} else if (contentType.indexOf("application/rtf") != 0
				&& !a.getAttachmentFileName().toLowerCase().endsWith(".rtf")) {
			if (contentType.indexOf("image/jpeg") == 0) {
				viewableType = "image/jpeg";
			} else if (contentType.indexOf("image/jpg") == 0) {
				viewableType = "image/jpg";
			} else if (contentType.indexOf("image/gif") == 0) {
				viewableType = "image/gif";
			} else if (contentType.indexOf("image/png") == 0) {
				viewableType = "image/png";
			} else if (VaultletMailUtils.isPdf(contentType)) {
				viewableType = "application/pdf";
			} else {
				viewableType = "unknown/octet-stream";
			}
		} else {
			viewableType = "text/rtf";
		}
		return viewableType;
	}

	/**
	 * Asks the user whether HTML attachments may be rendered, unless a stored preference answers that.
	 */
	final boolean proceedAfterPromptingForWebBugs() {
		if (debug) System.out.println("proceedAfterPromptingForWebBugs() called...");
		boolean preferenceIsPersistent = services.getBooleanAttribute(122, false);
		boolean proceed;
		if (!preferenceIsPersistent) {
			ConfirmationDialog dialog = showConfirmationDialog(resourceBundle2.getString("vm.confirm.viewing.html.attachment.prompt.msg"),
					resourceBundle2.getString("vm.confirm.viewing.html.attachment.prompt.title"));
			if (!dialog.userConfirmedChoice()) {
				dialog.dispose();
				proceed = false;
			} else {
				if (dialog.isOptionSelected()) {
					if (debug) System.out.println("Stashing preference for persistence...");
					services.storeBooleanPreference(122, 1, true);
					services.storeBooleanPreference(121, 1, true);
				}
				proceed = true;
			}
		} else {
			proceed = services.getBooleanAttribute(121, true);
			if (debug) System.out.println("User's preferenceIsPersistent [" + preferenceIsPersistent + "] render HTML attachments == [" + proceed + "]");
		}
		if (debug) System.out.println("proceedAfterPromptingForWebBugs() called, returning proceed == [" + proceed + "]");
		return proceed;
	}

    /**
	 * Decrypts a large attachment into a temporary file for viewing, either from a local
	 * draft or after downloading it from the server.
	 **/
	private void viewSerializedAttachment(Attachment a) {
		if (debug) System.out.println("viewSerializedAttachment() called");
		try {
			/* create a new file in the temporary directory */
			File localAttachmentViewerFile = File.createTempFile("viewable-", "-" + VaultletMailUtils.extractAttachmentName(a.getAttachmentContentType()), new File(services.getLocalVaultletContactsRoot()));
			String attachmentContentSubType = VaultletMailUtils.extractAttachmentName(a.getAttachmentContentType());
			if (currentMail.getStatusId() == 102) {
				/* the attachment of a local draft is decrypted from the outbox */
				String attachmentName = a.getAttachmentFileName();
				int lastIndex = attachmentName.lastIndexOf(".");
				String attachmentNameWithExtension = attachmentContentSubType + attachmentName.substring(lastIndex);
				File localAttachmentFile = buildAttachmentFile(currentMail, attachmentNameWithExtension, services.getLocalVaultletOutboxRoot());
				busy2 = true;
				decryptFile3(localAttachmentFile, localAttachmentViewerFile, false, false);
			} else {
				/* download into a separate file, which is then decrypted into the viewable file */
				String attachmentName = a.getAttachmentFileName();
				int lastIndex = attachmentName.lastIndexOf(".");
				String attachmentNameWithExtension = attachmentContentSubType + attachmentName.substring(lastIndex);
				File localAttachmentFileToBeSerializedTo = File.createTempFile("temp-", "-" + attachmentNameWithExtension, new File(services.getLocalVaultletContactsRoot()));
				if (debug) {
					System.out.println("localAttachmentFileToBeSerializedTo.getName() [" + localAttachmentFileToBeSerializedTo.getName() + "]");
					System.out.println("attachmentNameWithExtension [" + attachmentNameWithExtension + "]");
					System.out.println("attachmentsOriginalFileName [" + attachmentContentSubType + "]");
					System.out.println("remoteSerializedFileName [" + attachmentName + "]");
				}
				long id = currentMail.getId();
				String fileNameOnServer = attachmentName;
				File finalFile = localAttachmentViewerFile;
				File targetFile = localAttachmentFileToBeSerializedTo;
				if (attachmentDownloader != null) attachmentDownloader = null;
				attachmentDownloader = new ThreadedAttachmentDownloader(this, targetFile, fileNameOnServer, id, false, false);
				/* flag the thread to download the file and use it to create the final file */
				attachmentDownloader.setFinalFileSet(true);
				attachmentDownloader.setFinalFile(finalFile);
				if (highPriority) {
					attachmentDownloader.setPriority(Thread.MAX_PRIORITY);
				} else {
					attachmentDownloader.setPriority(Thread.NORM_PRIORITY);
				}
				attachmentDownloader.setVerbose(debug);
				attachmentDownloader.start();
				int attachmentsViewedSinceLastDonationDisplay = services.getIntAttribute(148, 0);
				services.setIntPreference(148, 1, (attachmentsViewedSinceLastDonationDisplay+1));
			}
		} catch (IOException ioe) {
			showMessage(resourceBundle2.getString("vm.attachment.serialization.problems.msg") + ioe.getMessage(),
					resourceBundle2.getString("vm.attachment.serialization.problems.title"));
		} catch (OperationCanceledException oce) {
			/* the user canceled the operation */
		}
	}

	/**
	 * Decrypts an inlined attachment, verifies its signature if it was signed,
	 * and returns the decompressed bytes.
	 */
	private byte[] decryptInlinedAttachment(byte[] base64AttachmentBytes) throws OperationCanceledException {
		if (debug) System.out.println("getDecryptedInlinedAttachmentBytes() called...");
		try {
			boolean mailWasSigned = currentMail.getSigningKeyPairId() > 0;
			RSASignedByteArrayEncryptorIF e = null;
			RSAPrivateKeyIF currentKey;
			byte[] decryptedAttachmentBytes;
			boolean noDecryptionNecessary = (currentMail.getSenderId() == 0 && !currentMail.getEncrypted() && currentMail.getContentType().indexOf("rsa-key-version") == -1);
			if (noDecryptionNecessary) {
				decryptedAttachmentBytes = base64AttachmentBytes;
			} else {
				if (currentMail.getContentType().indexOf("rsa-key-version") >= 0) {
					SecureRandom r = services.getSecureRandom();
					String fileName = ".vfiler";
					if (fileName.endsWith(".vfiler")) {
						e = new RSASignedByteArrayEncryptor1(r);
					} else if (fileName.endsWith(".vf2")) {
						e = new RSASignedByteArrayEncryptor2(r);
					} else if (fileName.endsWith(".vf3")) {
						e = new RSASignedByteArrayEncryptor3(r);
					} else if (fileName.endsWith(".vf4")) {
						e = new RSASignedByteArrayEncryptor4(r);
					} else {
						throw new FatalCryptoException("No encryptor available for that file type [" + fileName + "]");
					}
				} else {
					e = encryptorFactory.getSignedEncryptorForByteArrays(base64AttachmentBytes);
				}
				/* get the recipient's private key so we can decrypt the attachment */
				RSAPrivateKeyIF privateKey = services.getPrivateKeyWithPassphrase();
				if (privateKey.getId() != currentMail.getEncryptingKeyPairId()) {
					privateKey = services.getRevokedPrivateKey(this, currentMail.getEncryptingKeyPairId());
				}
				currentKey = privateKey;
				e.setInputBytes(base64AttachmentBytes);
				e.setPublicKey(null);
				e.setPrivateKey(currentKey);
				e.decrypt();
				byte[] signature = e.getSignature();
				int signatureVersionId = e.getSignatureVersionId();
				/* wipe the decrypted, still compressed bytes once they are unzipped */
				byte[] outputBytes = e.getOutputBytes();
				decryptedAttachmentBytes = GzipUtil.unzip(outputBytes);
				ArrayWiper.zeroArray(outputBytes);
				if (!mailWasSigned) {
					if (encryptItem.isSelected()) {
						if (!confirmWithDefault(resourceBundle2.getString("vm.attachment.missing.signature.prompt.msg"),
								resourceBundle2.getString("vm.attachment.missing.signature.prompt.title"),
								1, true)) {
							encryptItem.setSelected(false);
							services.storeBooleanPreference(111, 1, false);
						}
					}
				} else {
					if (debug) System.out.println("This inlined attachment was signed, verifying signature...");
					RSASignerForByteArraysIF signer = signerFactory.getSignerForByteArrays(signatureVersionId);
					signer.setDebug(services.isDebugCrypto());
					if (debug) System.out.println("signature for INLINED encrypted file [" + new String(Base64.encode(signature)) + "]");
					if (currentMail.getSenderId() == currentMail.getRecipientId()) {
						if (debug) System.out.println("Using current user's public key to verify signature...");
						if (!signer.isSignatureValid(publicKey, decryptedAttachmentBytes, signature)) {
							showMessage(resourceBundle2.getString("vm.attachment.signature.invalid.msg"),
									resourceBundle2.getString("vm.attachment.signature.invalid.title"), true);
						}
					} else {
						try {
							showWaitCursor();
							if (debug) System.out.println("Fetching sender's public key to verify signature...");
							RSAPublicKeyIF key;
							try {
								key = services.getPublicKeyById(e.getSigningKeyId());
							} catch(KeyPairException kpe) {
								key = services.getRevokedPublicKey(this, e.getSigningKeyId(), true);
							}
							key.setDebug(services.isDebugCrypto());
							if (!signer.isSignatureValid(key, decryptedAttachmentBytes, signature)) {
								showMessage(resourceBundle2.getString("vm.attachment.signature.invalid.msg"),
										resourceBundle2.getString("vm.attachment.signature.invalid.title"), true);
							}
							showDefaultCursor();
						} catch(Exception exc) {
							showDefaultCursor();
							showMessage(resourceBundle2.getString("vm.attachment.signature.problems.msg") + exc.getMessage(),
									resourceBundle2.getString("vm.attachment.signature.problems.title"), true);
						}
					}
				}
			}
			int attachmentsViewedSinceLastDonationDisplay = services.getIntAttribute(148, 0);
			services.setIntPreference(148, 1, (attachmentsViewedSinceLastDonationDisplay+1));
			return decryptedAttachmentBytes;
		} catch(Exception e) {
			if (debug) System.out.println("Exception decrypting inlined attachment: " + e.getMessage());
			e.printStackTrace();
			showDefaultCursor();
			showWarning(resourceBundle2.getString("vm.attachment.decrypting.and.viewing.problems.msg"),
					resourceBundle2.getString("vm.attachment.decrypting.and.viewing.problems.title"), true);
			throw new OperationCanceledException();
		} finally {
			showDefaultCursor();
		}
	}
	
	private void renderConstrainedSimpleAttachment(byte[] decryptedAttachmentBytes, String contentType, String filename, boolean blocked) {
		if (debug) System.out.println("renderConstrainedSimpleAttachment() called...");
		if (attachmentViewer == null) {
			attachmentViewer = new AttachmentViewerJFrame(suiteMgr, properties5);
			attachmentViewer.initialize(suiteMgr, properties5, false);
			/* position the viewer below the suite manager window */
			attachmentViewer.setSize(VaultletSuiteMgr.defaultWidth, VaultletSuiteMgr.defaultHeight);
			attachmentViewer.setLocation(0, suiteMgr.getHeight());
			attachmentViewer.setDebug(true);
		}
		Object[] args = { filename };
		attachmentViewer.setTitle(MessageFormat.format(resourceBundle2.getString("vm.attachment.viewer.title"), args));
		attachmentViewer.setContentEnabled(blocked);
		attachmentViewer.setContentType(contentType);
		if (contentType.startsWith("text/")) {
			if (debug) System.out.println("attempting to display text document of type [" + contentType + "]");
			attachmentViewer.setText(new String(decryptedAttachmentBytes));
			attachmentViewer.setVisible(true);
		} else if (contentType.startsWith("image/")) {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(decryptedAttachmentBytes);
				attachmentViewer.showImage(ImageIO.read(is));
				attachmentViewer.setVisible(true);
			} catch(IOException ioe) {
				showWarning(resourceBundle2.getString("vm.attachment.image.display.problems.msg"),
						resourceBundle2.getString("vm.attachment.image.display.problems.title"), true);
			}
		}
	}
	
	final void destroyAttachmentViewers() {
		if (debug) System.out.println("destroyAttachmentViewers() called...");
		if (attachmentViewer != null) {
			attachmentViewer.setText("");
			attachmentViewer.dispose();
			attachmentViewer = null;
			System.gc();
		}
		if (pdfViewer != null) {
			pdfViewer.setVisible(false);
			pdfViewer.dispose();
			pdfViewer = null;
			System.gc();
		}
	}
	
	final void serializeCurrentAttachment() {
		if (debug) System.out.println("serializeCurrentAttachment() called...");
		/* bring up a file chooser so the user can determine where to save the file */
		int currentAttachmentIndex = attachmentCombo.getSelectedIndex();
		ArrayList bodyParts = currentMail.getBodyParts();
		Attachment a = (Attachment)bodyParts.get(currentAttachmentIndex);
		String contentType = a.getAttachmentContentType();
		String fileName = VaultletMailUtils.extractAttachmentName(contentType);
		if (debug) System.out.println("We're starting with [" + fileName + "]");
		/* default to the last directory the user saved an attachment to */
		if (currentFile == null) currentFile = new File(System.getProperty("user.home", "."));
		File selectedFile = new File(currentFile, fileName);
		JFileChooser fileChooser = new JFileChooser(selectedFile.getParentFile());
		fileChooser.setSelectedFile(selectedFile);
		/* center the file chooser on the screen */
		Dimension dialogSize = GuiUtil.getAdjustedScreenSize();
		fileChooser.setLocation(dialogSize.width/2-fileChooser.getWidth()/2, dialogSize.height/2-fileChooser.getHeight()/2);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setDialogTitle(resourceBundle2.getString("save.attachment.dialog.title"));
		fileChooser.setApproveButtonText(resourceBundle2.getString("save.attachment.dialog.button.text"));
		fileChooser.setApproveButtonMnemonic(resourceBundle2.getString("save.attachment.dialog.button.mnemonic").charAt(0));
		if (BasicServicesMgr.isRightToLeftLanguage())
			fileChooser.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		int returnVal = fileChooser.showSaveDialog(this); /* blocks here... */
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			/* prompt user if overwriting existing file and file exists */
			if (fileChooser.getSelectedFile().exists()) {
				if (!confirmWithDefault(resourceBundle2.getString("save.attachment.collision.overwrite.prompt.msg"),
						resourceBundle2.getString("save.attachment.collision.overwrite.prompt.title"), 
						0, true))
					return;
			}
			/* remember the directory of the most recently saved file */
			currentFile = fileChooser.getSelectedFile().getParentFile();
			try {
				if (a.getAttachmentSerializationType() == 0) {
					/* decrypt the inlined attachment and write the resulting bytes out to the user's chosen file */
					IOUtil.writeBytesToFile(fileChooser.getSelectedFile(),
							decryptInlinedAttachment(Base64.decode(a.getAttachment())), true);
				} else {
					if (currentMail.getStatusId() == 102) {
						/* the attachment of a local draft is decrypted from the outbox */
						if (debug) {
							System.out.println("serializing local LARGE attachment");
							System.out.println("Old server side file name [" + a.getAttachmentFileName() + "]");
						}
						int lastIndex = a.getAttachmentFileName().lastIndexOf(".");
						String attachmentNameWithExtension = a.getAttachmentFileName().substring(lastIndex);
						decryptFile3(buildAttachmentFile(currentMail, VaultletMailUtils.extractAttachmentName(a.getAttachmentContentType()) + attachmentNameWithExtension, services.getLocalVaultletOutboxRoot()),
								fileChooser.getSelectedFile(), false, false);
					} else {
						if (specialDeliveryMsg != null) {
							/* a Special Delivery attachment is fetched from the retaining server */
							if (debug) System.out.println("serializing large SpecialDelivery attachment from retaining SERVER");
							File targetFile = fileChooser.getSelectedFile();
							try {
								String fileNameOnServer = a.getAttachmentFileName();
								System.out.println("                            targetFile [" + targetFile.getAbsolutePath() + "]");
								System.out.println("specialDeliveryAttachmentDownloaderUrl [" + attachmentDownloaderUrl + "]");
								System.out.println("                      fileNameOnServer [" + fileNameOnServer + "]");
								String serviceURL = "";
								String serviceProxyPassword = "";
								KSoapRetainedContentServiceProxy retainedContentServiceProxy = new KSoapRetainedContentServiceProxy(serviceURL, serviceProxyPassword, services.getSecureRandom(), services.getEmailDomain());
								retainedContentServiceProxy.setDebug(this.debug);
								retainedContentServiceProxy.setLogging(services.isLoggingEnabled());
								retainedContentServiceProxy.setVerbose(busy);
								String base64EncodedPassphrase = retainedContentServiceProxy.encryptChallengeToken(challengeToken);
								String retainedAttachmentUrl = SpecialDeliveryMsgUtil.buildDownloadUrl(attachmentDownloaderUrl, fileNameOnServer, base64EncodedPassphrase);
								System.out.println("  retainedAttachmentUrl.length() [" + retainedAttachmentUrl.length() + "]");
								fileName = VaultletMailUtils.extractAttachmentName(a.getAttachmentContentType());
								File fileAfterDecryptionComplete = File.createTempFile("sda-", VaultletSuiteUtils.getFileExtension(fileNameOnServer), new File(services.getLocalVaultletContactsRoot()));
								fileAfterDecryptionComplete.deleteOnExit();
								if (debug) {
									System.out.println("fileName after decryption [" + fileName + "]");
									System.out.println("                 tempFile [" + fileAfterDecryptionComplete.getAbsolutePath() + "]");
								}
								RSAPrivateKeyIF key = SpecialDeliveryMsgUtil.loadRecipientPrivateKey(attachment.getAttachment(),
										Hex.decode(attachmentPassphrase.getBytes("UTF-8")),
										mailServiceProxy.getAuthenticatedUserId(), services.getEmailDomain(), services.getSecureRandom(),
										null);
								ThreadedSpecialDeliveryAttachmentDownloader downloader =
									new ThreadedSpecialDeliveryAttachmentDownloader(
											retainedAttachmentUrl,
											targetFile,
											fileAfterDecryptionComplete,
											key,
											services.getSecureRandom(),
											this,
											encryptorFactory,
											services);
								downloader.setPriority(Thread.MIN_PRIORITY);
								downloader.setDebug4(this.debug);
								downloader.start();
							} catch (Exception e) {
								if (debug) services.logException("Exception saving attachment", e);
								showDefaultCursor();
								showMessage(resourceBundle2.getString("vm.attachment.download.problems.msg") + e.getMessage(),
										resourceBundle2.getString("vm.unexpected.results.title"));
							} finally {
								showDefaultCursor();
							}
						} else {
							if (debug) System.out.println("serializing large VaultletMail attachment from SERVER");
							/* download the attachment from the server into the user's chosen file */
							File targetFile = fileChooser.getSelectedFile();
							String fileNameOnServer = a.getAttachmentFileName();
							long id = currentMail.getId();
							if (attachmentDownloader != null) attachmentDownloader = null;
							attachmentDownloader = new ThreadedAttachmentDownloader(this, targetFile, fileNameOnServer, id, false, false);
							if (highPriority) {
								attachmentDownloader.setPriority(Thread.MAX_PRIORITY);
							} else {
								attachmentDownloader.setPriority(Thread.NORM_PRIORITY);
							}
							attachmentDownloader.setVerbose(debug);
							attachmentDownloader.start();
						}
					}
				}
			} catch(OperationCanceledException oce) {
				/* the user canceled the operation */
			} catch(Exception fnfe) {
				showMessage(resourceBundle2.getString("vm.attachment.serialization.problems.msg") + fnfe.getMessage(),
						resourceBundle2.getString("vm.attachment.serialization.problems.title"));
			}
		}
	}

    /**
     * Constructs the local file for an attachment: the directory, followed by
     * the mail id, a dash and the attachment's file name.
     * @param data the mail the attachment belongs to
     * @param fileName file name of the attachment
     * @param directory directory the file lives in
     * @return the attachment's <code>File</code>
     */
    public final File buildAttachmentFile(final VaultletMailData data,
                                          final String fileName,
                                          final String directory) {
        final long id = data.getId();
        final StringBuffer buffer = new StringBuffer(directory);
        buffer.append(File.separator);
        // The mail id prefix keeps same-named attachments of different mails in separate files.
        buffer.append(id);
        buffer.append("-");
        // Only the last path element of fileName is kept, so the file always lands directly in
        // directory. For example, directory /d, id 42 and name x/r.pdf give /d/42-r.pdf on Unix.
        buffer.append(new File(fileName).getName());
        return new File(buffer.toString());
    }

    private void decryptFile3(
            final File sourceFile,
            final File destinationFile,
            final boolean deleteOriginal,
            final boolean confirmOverwrite) {
        if (debug) {
            System.out.println("decryptFile( sourceFile, destinationFile, deleteOriginalFile ) called");
            System.out.println("sourceFile [" + sourceFile.getAbsolutePath() + "]");
            System.out.println("destinationFile [" + destinationFile.getAbsolutePath() + "]");
        }

        // An empty source file is handled the same way as a missing one. It gets a warning and is
        // deleted, or scheduled for deletion at exit if deleting fails now.
        if (sourceFile.exists() && sourceFile.length() != 0) {
            // Decryption runs on its own low-priority thread. This method returns before it
            // finishes, and the result arrives through onDecryptionComplete.
            final ThreadedFileDecryptor decryptor = new ThreadedFileDecryptor(this,
                    sourceFile, destinationFile, deleteOriginal, services, this);
            decryptor.setDebug6(debug);
            decryptor.setPriority(Thread.MIN_PRIORITY);
            decryptor.setConfirmOverwrite(confirmOverwrite);
            decryptor.start();

            // The stored count goes up when a decryption is started, whatever its outcome.
            int decryptCount = services.getIntAttribute(148, 0);
            services.setIntPreference(148, 1, ++decryptCount);
        } else {
            showWarning(
                    resourceBundle2.getString("vm.decryption.problems.file.not.found.msg"),
                    resourceBundle2.getString("vm.unexpected.results.title"),
                    true);
            if (debug) {
                System.out.println("sourceFile for decryption doesn't exist! [" +
                        sourceFile.getAbsolutePath() + "]");
            }
            if (!sourceFile.delete()) {
                sourceFile.deleteOnExit();
            }
        }
    }

    public final void onOriginalDeleted() {

    }

    public final void onDecryptionComplete(final boolean success, final File decryptedFile) {
        if (busy2) {
            try {
                BareBonesBrowserLaunch.openURL("file://" + decryptedFile.getAbsolutePath());
            } catch (BrowserLaunchException ble) {
                showWarning(resourceBundle2.getString("vm.attachment.viewing.problems.msg") + ble.getMessage(),
                        resourceBundle2.getString("vm.attachment.viewing.problems.title"), true);
                return;
            } finally {
                busy2 = false;
            }
        }
    }

    /**
     * Decrypts an attachment and opens it once decryption has completed.
     * @param sourceFile encrypted attachment
     * @param destinationFile destination file for decrypted attachment
     */
    public final void decryptAttachment(final File sourceFile, final File destinationFile) {
        // Set before the decryptor thread starts, so the flag is already true even if decryption
        // finishes before this method returns.
        busy2 = true;
        decryptFile3(sourceFile, destinationFile, false, false);
    }

    /**
     * Constructs the signed URL used to download an attachment of a mail.
     * @param mailId id of the mail
     * @param fileName file name of the attachment
     * @return the download URL
     */
    private String buildAttachmentUrl(long mailId, String fileName)
            throws UnsupportedEncodingException {
        if (debug) {
            System.out.println("buildAttachmentSerializationUrl() called...");
        }

        final long cachedServerTime = userMgrProxy.getCachedServerTime();
        final long userId = services.getAuthenticatedUser2().getId();

        // The timestamp goes into the digest as its decimal string, the same text sent in the
        // timestamp parameter. It uses the server time cached by the proxy, not the local clock.
        final byte[] bytes = Long.toString(cachedServerTime).getBytes();
        final SecureRandom random = services.getSecureRandom();
        final byte[] randomBytes = new byte[32];
        random.nextBytes(randomBytes);

        // The digest covers account, timestamp, the 32 random bytes, password hash and user id, in
        // that order. The URL carries every one of these except the password hash.
        final String digest = new String(Base64.encode(DigestUtils.createDigest(
                userMgrProxy.getUserAccount().getBytes(),
                bytes,
                randomBytes,
                userMgrProxy.getPasswordHash(),
                Long.toString(userId).getBytes())));

        if (debug) {
            System.out.println("  account: " + userMgrProxy.getUserAccount());
            System.out.println("timestamp: " + cachedServerTime);
            System.out.println("   random: " + new String(Base64.encode(randomBytes)));
            System.out.println("   digest: " + digest);
        }

        final StringBuffer buffer = new StringBuffer(services.getAttachmentDownloaderUrl());
        buffer.append("?account=");
        buffer.append(URLEncoder.encode(userMgrProxy.getUserAccount(), "UTF-8"));
        buffer.append("&timestamp=");
        buffer.append(Long.toString(cachedServerTime));
        buffer.append("&digest=");
        buffer.append(URLEncoder.encode(digest, "UTF-8"));
        buffer.append("&file=");
        buffer.append(URLEncoder.encode(fileName, "UTF-8"));
        buffer.append("&mailId=");
        buffer.append(mailId);
        buffer.append("&userId=");
        buffer.append(userId);
        buffer.append("&random=");
        // Base64 output can contain '+', '/' and '=', so both the random value and the digest are
        // URL-encoded before being placed in the query string.
        buffer.append(URLEncoder.encode(new String(Base64.encode(randomBytes),
                "UTF-8"), "UTF-8"));

        if (debug) {
            System.out.println("url [" + buffer.toString() + "]");
        }

        return buffer.toString();
    }

    /**
     * The permanent delete runs on a background thread, and only after the user confirms.
     */
    final void deletePermanently() {
        if (
                confirmWithDefault(
                        resourceBundle2.getString("vm.delete.permanently.prompt.msg"),
                        resourceBundle2.getString("vm.delete.permanently.prompt.title"),
                        0, true)) {
            final ThreadedSpamFlashFry fry = new ThreadedSpamFlashFry(this);
            if (highPriority) {
                fry.setPriority(Thread.MIN_PRIORITY);
            } else {
                fry.setPriority(Thread.MAX_PRIORITY);
            }
            fry.start();
        }
    }

    /**
     * The purge runs on a minimum-priority background thread, and only after the user confirms.
     */
    final void purgeTrash() {
        if (askConfirmation(
                resourceBundle2.getString("vm.trashbin.purge.prompt.msg"),
                resourceBundle2.getString("vm.trashbin.purge.prompt.title"))) {
            final ThreadedTrashPurge purge = new ThreadedTrashPurge(this);
            purge.setPriority(Thread.MIN_PRIORITY);
            purge.start();
        }
    }

    /**
     * Resets the view, the message table, the tree selection and the message pane.
     */
    private void prepareForReinitialization() {
        // Any exception is logged and swallowed, so a failure skips the remaining reset steps
        // without reaching the caller.
        try {
            if (compactViewItem.isSelected()) {
                normalViewItem.setSelected(true);
            }
            if (tableModel != null) {
                tableModel.clearRows();
            }
            folderTree.setSelectionRow(0);

            // A fresh document is created before setText so that style rules from the previous
            // message do not carry over. The font rule then has to be added again; with fontSize
            // 14 it reads "body { font-size: 14pt; }".
            bodyPane.setDocument(new HTMLEditorKit().createDefaultDocument());
            bodyPane.setText("<html><body> &nbsp; </body></html>");

            final String fontRule = "body { font-size: " +
                    fontSize + "pt; }";
            ((HTMLDocument) bodyPane.getDocument()).getStyleSheet().addRule(fontRule);
        } catch (Exception e) {
            services.logException("Problems running prepareForReinitialization()", e);
        }
    }

    final void cancelMailProcessing() {
        if (mailProcessingThread != null) {
            mailProcessingThread.interrupt();
        }
    }

    final void disposeAddressBookDataManager() {
        if (addressBookDataManager != null) {
            // The field is cleared after cancel, so repeated calls do nothing.
            addressBookDataManager.cancel();
            addressBookDataManager = null;
        }
    }

    final void buildFolderTree() {
        // These flags are reset on every rebuild, before any node exists.
        localCacheLoaded = false;
        highPriority = false;
        autoSelect = true;

        nodeCache = new Hashtable(31);

        rootNode = new VaultletMailBlankNode(services.getFullUserAddress(),
                resourceBundle2.getString("vm.tree.root.node.tooltip"));
        rootNode.setPrimaryIcon("Folder16.png");
        rootNode.setBold(false);
        rootNode.hideCount(false);

        remoteNode = new VaultletMailBlankNode(
                resourceBundle2.getString("vm.tree.remote.node.label"),
                resourceBundle2.getString("vm.tree.remote.node.tooltip"));
        remoteNode.setBold(false);
        remoteNode.setPrimaryIcon("World16.png");
        remoteNode.hideCount(false);

        localRootNode = new VaultletMailBlankNode(
                resourceBundle2.getString("vm.tree.local.node.label"),
                resourceBundle2.getString("vm.tree.local.node.tooltip"));
        localRootNode.hideCount(false);

        // The first matching branch wins; a computer matching none of these storage setups gets
        // the generic drive icon.
        if (services.isMainComputer() && services.isNoRemovableDrivesStrategy()) {
            localRootNode.setPrimaryIcon("HomeHardDrive16.png");
        } else if (services.isMainComputer() && services.isUsePortableDrivesStrategy()) {
            localRootNode.setPrimaryIcon("HomeUsb16.png");
        } else if (services.isRoamingComputer() && services.isUsePortableDrivesStrategy()) {
            localRootNode.setPrimaryIcon("RoamingUsb16.png");
        } else {
            localRootNode.setPrimaryIcon("Drive16.png");
        }

        localRootNode.setBold(false);
        // JTree shows node tooltips only after it is registered with the ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(folderTree);

        // remote inbox
        attachmentsNode = new VaultletMailBlankNode(
                resourceBundle2.getString("vm.tree.remote.inbox.node.label"),
                resourceBundle2.getString("vm.tree.remote.inbox.node.tooltip"));
        attachmentsNode.setPrimaryIcon("Inbox16.png");
        attachmentsNode.setSecondaryIcon("InboxDisabled16.png");
        attachmentsNode.setBold(true);
        attachmentsNode.setUsePrimaryIcon(false);
        remoteNode.add(attachmentsNode);

        // remote sent
        cacheOutboxNode = new VaultletMailBlankNode(resourceBundle2.getString("vm.tree.remote.sent.node.label"),
                resourceBundle2.getString("vm.tree.remote.sent.node.tooltip"));
        cacheOutboxNode.setPrimaryIcon("SendMail16.png");
        cacheOutboxNode.setSecondaryIcon("SendMailDisabled16.png");
        cacheOutboxNode.setUsePrimaryIcon(false);
        cacheOutboxNode.setBold(true);
        remoteNode.add(cacheOutboxNode);

        //remote trash
        trashNode = new VaultletMailBlankNode(
                resourceBundle2.getString("vm.tree.remote.trash.node.label"),
                resourceBundle2.getString("vm.tree.remote.trash.node.tooltip"));
        trashNode.setPrimaryIcon("Trash16.png");
        trashNode.setSecondaryIcon("TrashDisabled16.png");
        trashNode.setUsePrimaryIcon(false);
        trashNode.setBold(true);
        remoteNode.add(trashNode);

        // remote receipts
        currentDataNode = new VaultletMailDataNode(resourceBundle2.getString("vm.tree.remote.receipts.node.label"),
                remoteReceiptsList, treeModel);
        currentDataNode.setPrimaryIcon("Receipt16.png");
        currentDataNode.setSecondaryIcon("ReceiptDisabled16.png");
        currentDataNode.setUsePrimaryIcon(false);
        currentDataNode.setBold(false);
        currentDataNode.setSubtitle(
                resourceBundle2.getString("vm.tree.remote.receipts.node.tooltip"));
        remoteNode.add(currentDataNode);

        // undelivered
        currentNode2 = new VaultletMailDataNode(resourceBundle2.getString("vm.tree.remote.undelivered.node.label"),
                remoteQueuedForDeliveryList,
                treeModel);
        currentNode2.setPrimaryIcon("Clock16.png");
        currentNode2.setSecondaryIcon("ClockDisabled16.png");
        currentNode2.setUsePrimaryIcon(false);
        currentNode2.setSubtitle(resourceBundle2.getString("vm.tree.remote.undelivered.node.tooltip"));
        remoteNode.add(currentNode2);

        // spamchallenged
        archiveDataNode = new VaultletMailDataNode(
                resourceBundle2.getString("vm.tree.remote.spamchallenged.node.label"),
                remoteSpamChallengedMailList, treeModel);
        archiveDataNode.setPrimaryIcon("Unknown16.png");
        archiveDataNode.setSecondaryIcon("UnknownDisabled16.png");
        archiveDataNode.setUsePrimaryIcon(false);
        archiveDataNode.setSubtitle(
                resourceBundle2.getString("vm.tree.remote.spamchallenged.node.tooltip"));
        remoteNode.add(archiveDataNode);

        // Local Inbox
        archiveNode = new VaultletMailBlankNode(
                resourceBundle2.getString("vm.tree.local.archived.node.label"),
                resourceBundle2.getString("vm.tree.local.archived.node.tooltip"));
        archiveNode.setSecondaryIcon("InboxDisabled16.png");
        archiveNode.setPrimaryIcon("Inbox16.png");
        archiveNode.setBold(true);
        archiveNode.setUsePrimaryIcon(false);
        localRootNode.add(archiveNode);

        // Local Send
        localSentNode = new VaultletMailBlankNode(
                resourceBundle2.getString("vm.tree.local.sent.node.label"),
                resourceBundle2.getString("vm.tree.local.sent.node.tooltip"));
        localSentNode.setSecondaryIcon("SendMailDisabled16.png");
        localSentNode.setPrimaryIcon("SendMail16.png");
        localSentNode.setBold(true);
        localSentNode.setUsePrimaryIcon(false);
        localRootNode.add(localSentNode);

        // Local Trash
        blankNode = new VaultletMailBlankNode(
                resourceBundle2.getString("vm.tree.local.trash.node.label"),
                resourceBundle2.getString("vm.tree.local.trash.node.tooltip"));
        blankNode.setSecondaryIcon("TrashDisabled16.png");
        blankNode.setPrimaryIcon("Trash16.png");
        blankNode.setBold(true);
        blankNode.setUsePrimaryIcon(false);
        localRootNode.add(blankNode);

        // Local Receipts
        localReceiptsNode = new VaultletMailDataNode(
                resourceBundle2.getString("vm.tree.local.receipts.node.label"),
                localReceiptsItems, treeModel);
        localReceiptsNode.setSecondaryIcon("ReceiptDisabled16.png");
        localReceiptsNode.setPrimaryIcon("Receipt16.png");
        localReceiptsNode.setBold(false);
        localReceiptsNode.setUsePrimaryIcon(false);
        localReceiptsNode.setSubtitle(resourceBundle2.getString("vm.tree.local.receipts.node.tooltip"));
        localRootNode.add(localReceiptsNode);

        final String enabledName = resourceBundle2.getString("vm.tree.filter.node.label");
        final String disabledName = resourceBundle2.getString("vm.tree.filter.node.off.label");

        // sort order: next year followed by "13"
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The digits are joined as strings, so the result equals (year + 1) * 100 + 13. Month 13
        // does not exist, so this value is larger than any yyyyMM value up to the end of next
        // year.
        final int sortOrder = Integer.parseInt("" + (calendar.get(Calendar.YEAR) + 1) +
                "13");

        inboxFilterNode = new VaultletMailFilterNode(enabledName, disabledName);
        inboxFilterNode.setSubtitle(
                resourceBundle2.getString("vm.tree.remote.inbox.filter.node.tooltip"));

        // Each folder filter is created with its own id. The sender type is 0 for inbox, 1 for
        // sent and 2 for trash, in both the remote and local branches.
        final MessageFilter inboxFilter = VaultletMailClientUtils.createMessageFilter(services, calendar,
                153);
        inboxFilter.setSenderType(0);
        inboxFilterNode.setFilter(inboxFilter);
        inboxFilterNode.setSortOrder(sortOrder);
        attachmentsNode.add(inboxFilterNode);

        sentFilterNode = new VaultletMailFilterNode(enabledName, disabledName);
        sentFilterNode.setSubtitle(
                resourceBundle2.getString("vm.tree.remote.sent.filter.node.tooltip"));

        final MessageFilter sentFilter = VaultletMailClientUtils.createMessageFilter(services, calendar,
                154);
        sentFilter.setSenderType(1);
        sentFilterNode.setFilter(sentFilter);
        sentFilterNode.setSortOrder(sortOrder);
        cacheOutboxNode.add(sentFilterNode);

        // Attached under the remote trash node, with the trash filter and sender type 2.
        draftsFilterNode = new VaultletMailFilterNode(enabledName, disabledName);
        draftsFilterNode.setSubtitle(
                resourceBundle2.getString("vm.tree.remote.trash.filter.node.tooltip"));

        final MessageFilter trashFilter = VaultletMailClientUtils.createMessageFilter(services, calendar,
                155);
        trashFilter.setSenderType(2);
        draftsFilterNode.setFilter(trashFilter);
        draftsFilterNode.setSortOrder(sortOrder);
        trashNode.add(draftsFilterNode);

        archiveFilter = new VaultletMailFilterNode(enabledName, disabledName);
        archiveFilter.setSubtitle(
                resourceBundle2.getString("vm.tree.local.inbox.filter.node.tooltip"));
        final MessageFilter localInboxFilter = VaultletMailClientUtils.createMessageFilter(services,
                calendar, 156);
        localInboxFilter.setSenderType(0);
        archiveFilter.setFilter(localInboxFilter);
        archiveFilter.setSortOrder(sortOrder);
        archiveNode.add(archiveFilter);

        archiveFilterNode = new VaultletMailFilterNode(enabledName, disabledName);
        archiveFilterNode.setSubtitle(
                resourceBundle2.getString("vm.tree.local.sent.filter.node.tooltip"));
        final MessageFilter localSentFilter = VaultletMailClientUtils.createMessageFilter(services,
                calendar, 157);
        localSentFilter.setSenderType(1);
        archiveFilterNode.setFilter(localSentFilter);
        archiveFilterNode.setSortOrder(sortOrder);
        localSentNode.add(archiveFilterNode);

        allFilterNode = new VaultletMailFilterNode(enabledName, disabledName);
        allFilterNode.setSubtitle(
                resourceBundle2.getString("vm.tree.local.trash.filter.node.tooltip"));
        final MessageFilter localTrashFilter = VaultletMailClientUtils.createMessageFilter(services, calendar,
                158);
        localTrashFilter.setSenderType(2);
        allFilterNode.setFilter(localTrashFilter);
        allFilterNode.setSortOrder(sortOrder);
        blankNode.add(allFilterNode);

        rootNode.add(remoteNode);
        // The local branch is attached only when archives are usable, but its nodes and filters
        // are built regardless.
        if (services.canUseArchives()) {
            rootNode.add(localRootNode);
        }

        // The new model replaces the old tree in one step. Node order under each parent follows
        // the order of the add calls above.
        treeModel = new DefaultTreeModel(rootNode);
        folderTree.setModel(treeModel);

        folderTree.scrollPathToVisible(new TreePath(archiveDataNode.getPath()));

        folderTree.expandPath(new TreePath(localRootNode.getPath()));
    }

    final void clearRenderedMessageAndAttachments() {
        if (busy && debug) {
            System.out.println("clearRenderedMessageAndAttachmentsList() called...");
        }

        // The message pane is left as it is while the root node is current. The combo box,
        // buttons, scope controls and font controls are reset in every case.
        if (currentNode != rootNode) {
            refreshing = false;
            listScrollPane.getViewport().setBackground(Color.WHITE);

            bodyPane.setBorder(emptyBorder);
            try {
                if (
                        !bodyPane.getText().trim().equalsIgnoreCase("<html><body> &nbsp; </body></html>")) {
                    bodyPane.setDocument(new HTMLEditorKit().createDefaultDocument());
                    bodyPane.setText("<html><body> &nbsp; </body></html>");
                    try {
                        final String fontRule = "body { font-size: " +
                                fontSize + "pt; }";
                        ((HTMLDocument) bodyPane.getDocument()).getStyleSheet().addRule(fontRule);
                    } catch (Exception e) {
                        services.logException(
                                "Unable to reset user's preferred font size in clearRenderedMessageAndAttachmentsList()",
                                e);
                    }
                }
            } catch (Exception e) {
                services.logException("Unable to clear VaultletMail msg window", e);
            }
        }

        // The model is replaced only when the combo box has items, which avoids needless model
        // events for an already empty list.
        if (attachmentCombo.getItemCount() > 0) {
            attachmentCombo.setModel(new DefaultComboBoxModel());
        }

        setButtonsEnabled(false);
        resetScopeControls();

        // Font controls are disabled because there is no rendered message to resize.
        setResetFontEnabled(false);
        setDecreaseFontEnabled(false);
        setIncreaseFontEnabled(false);

        if (busy && debug) {
            System.out.println("clearRenderedMessageAndAttachmentsList() called... Done!");
        }
    }

    final void setButtonsEnabled(boolean enabled) {
        attachmentsLabel2.setEnabled(enabled);
        attachmentCombo.setEnabled(enabled);
        actionButton2.setEnabled(enabled);
        editButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
    }

    final void resetScopeControls() {
        alertPanel.setVisible(false);

        // The label text is set here even though the label is hidden below, so it is correct
        // whenever the label is shown again.
        if (adminMode) {
            ccLabel.setText(resourceBundle2.getString("vm.scopecontrolled.alert"));
        } else {
            ccLabel.setText(resourceBundle2.getString("vmc.scope.control.on.text"));
        }

        ccLabel.setVisible(false);
        specialDeliveryPanel.setVisible(false);
        dateLabel2.setVisible(false);
        attachmentLabel.setVisible(false);
        attachmentsLabel.setVisible(false);
    }

    /**
     * Deserializes raw messages, caches them, and merges them with already built metadata into one
     * list sorted by VaultletMailUtils.sortList. For example, 3 raw entries, one of which fails to
     * parse, plus 2 old entries give 4 merged entries. Exceptions other than SAXException and
     * IOException from an entry propagate.
     */
    private ArrayList mergeMetadataIntoNonChronoNode(String folder,
                                                     ArrayList uninstantiatedList,
                                                     ArrayList oldList,
                                                     long mailId, String userId)
            throws OperationCanceledException, IOException {
        if (debug) {
            System.out.println("mergeMetadataIntoNonChronoNode() called...");
            if (uninstantiatedList != null) {
                System.out.println("uninstantiatedArrayList.size() [" + uninstantiatedList.size() + "]");
            } else {
                System.out.println("uninstantiatedArrayList == null!");
                uninstantiatedList = new ArrayList(0);
            }
            if (oldList != null) {
                System.out.println("oldList.size() [" + oldList.size() + "]");
            } else {
                System.out.println("oldList == null!");
                oldList = new ArrayList(0);
            }
        }
        // The capacity is the largest possible result, reached when every raw entry deserializes.
        final ArrayList mergedList = new
                ArrayList(uninstantiatedList.size() + oldList.size());

        for (int i = 0; i < uninstantiatedList.size(); i++) {
            try {
                final VaultletMailMetaData2 data = new VaultletMailMetaData2(
                        VaultletMailSerializer.deserialize((byte[]) uninstantiatedList.get(i)),
                        mailId, userId, folder, true, true);

                // The cache is keyed by mail id; a message whose id is already cached replaces the
                // earlier entry.
                cache.put(new Long(data.getId()), data);
                if (busy && debug) {
                    System.out.println("merging currentInsertionCandidate [" + data.getId() +
                            "] " + "into backing arraylist");
                }
                mergedList.add(data);
            } catch (SAXException se) {
                services.logException(
                        "SAXException: problems deserializing SPAM(?), but we're catching and dealing with it", se);
                dealWithSaxExceptionDueToInvalidUnicodeCharacters((byte[]) uninstantiatedList.get(i));
            } catch (IOException ioe) {
                services.logException("IOException: problems deserializing message", ioe);
                System.out.println(
                        "Problematic serialized bytes [" + new String((byte[]) uninstantiatedList.get(i)) + "]");
                showWarning(resourceBundle2.getString("vm.unable.to.deserialize.mail.msg"),
                        resourceBundle2.getString("vm.unable.to.deserialize.mail.title"),
                        true);
            } finally {
                // The raw slot is nulled in finally, so it is released even when deserialization
                // fails. After the first loop uninstantiatedList holds only nulls.
                uninstantiatedList.set(i, null);
            }
        }

        // Old entries are moved, not copied: each slot is nulled and the list is cleared, so the
        // caller's oldList is empty on return.
        for (int i = 0; i < oldList.size(); i++) {
            mergedList.add((VaultletMailMetaData2) oldList.get(i));
            oldList.set(i, null);
        }

        oldList.clear();

        return VaultletMailUtils.sortList(mergedList);
    }


    void mergeMetadata(String localCacheDirectory, VaultletMailBlankNode currentTreeEntryPointNode, ArrayList incomingArrayList, MessageFilter messageFilter) throws OperationCanceledException, IOException{

            VaultletMailDataNode targetMonthNode = null;
            Object[] bundleArgs = new Object[1];

            // Month nodes created during this merge; after the loop they are merged with the existing
            // children of the entry point node and the whole list is re-sorted
            ArrayList newlyAddedNodes = new ArrayList(0);


            long userId = services.getAuthenticatedUser2().getId();
            String emailAddress = services.getUserAccount();


            if (debug) {
              System.out.println( "mergeMetadataIntoChronoTree(...) called, w/ localCacheDirectory [" + localCacheDirectory + "], incomingArrayList.size() [" + incomingArrayList.size() + "]...");
              System.out.println("currentTreeEntryPointNode [" + currentTreeEntryPointNode.getNodeKey() + "]");
            }

            ArrayList updatedMailListsToBeSorted = new ArrayList(0);

            VaultletMailMetaData2 insertionCandidate = null;

            // Prevent replacing an incoming ArrayList of VaultletMailMetaData2 that has already been instantiated
            if (incomingArrayList.size() > 0 && incomingArrayList.get(0) instanceof VaultletMailMetaData2) {
              if (debug){
                  System.out.println("Incoming arraylist of VaultletMailMetaData2 objs is already instantiated.  Doing nothing");
              }
            } else {

              int index = 0;
              while (index < incomingArrayList.size()) {

                try {

                    if (debug) {
                        System.out.println("Instantiating new VaultletMailMetaData2...");
                    }
                    insertionCandidate = new VaultletMailMetaData2(
                        VaultletMailSerializer.deserialize((byte[])incomingArrayList.get(index)),
                          userId,
                          emailAddress,
                          localCacheDirectory,
                          true,
                          true
                        );
                    // Assign the objectified data back to the incoming arraylist of raw data
                    if (debug) {
                        System.out.println("Assigning newly instantiated VaultletMailMetaData2 obj back into the array...");
                    }
                    incomingArrayList.set(index, insertionCandidate);
                    index++;

                // Entries that cannot be deserialized are removed, so the next entry moves into this index
                } catch (SAXException SAXe) {
                    this.services.logException("SAXException: problems deserializing SPAM(?), but we're catching and dealing with it", SAXe);
                    dealWithSaxExceptionDueToInvalidUnicodeCharacters((byte[])incomingArrayList.get(index));
                    incomingArrayList.remove(index);

                } catch (IOException IOe) {
                    this.services.logException("IOException: problems deserializing message", IOe);
                    System.out.println("Problematic serialized bytes [" + new String((byte[])incomingArrayList.get(index)) + "]");
                    this.showMessage(resourceBundle2.getString("vm.unable.to.deserialize.mail.msg"), resourceBundle2.getString("vm.unable.to.deserialize.mail.title"), true);
                    incomingArrayList.remove(index);
                }

              }
            }


            if (isLocalNode(currentTreeEntryPointNode)) {
              if (debug) {
                  System.out.println("Integrating incomingArrayList into cachedRemoteMetadataFiles...");
              }
              // Cache the newly incoming metadata, too
              for (int index = 0; index < incomingArrayList.size(); index++) {
                  insertionCandidate =  (VaultletMailMetaData2)incomingArrayList.get(index);
                  cache.put(new Long(insertionCandidate.getId()), insertionCandidate);
              }
              if (debug) {
                  System.out.println("Integrating incomingArrayList into cachedRemoteMetadataFiles... Done!");
              }
            }

            VaultletMailMetaData2 tempMetadata = null;
            for (int index = 0; index < incomingArrayList.size(); index++) {

              tempMetadata = (VaultletMailMetaData2)incomingArrayList.get(index);

              // Month nodes are registered under the root node's hash code, the entry point node's key and the month key
              VaultletMailBlankNode locatedNode;
              if (isLocalNode(currentTreeEntryPointNode)) {
                  if (this.debug) {
                    System.out.println("Getting LOCAL node from global locator [" + this.localRootNode.hashCode() + currentTreeEntryPointNode.getName() + tempMetadata.getYearMonth() + "]");
                  }
                  locatedNode = (VaultletMailBlankNode)this.nodeCache.get(this.localRootNode.hashCode() + currentTreeEntryPointNode.getName() + tempMetadata.getYearMonth());
              } else {
                  if (this.debug) {
                    System.out.println("Getting REMOTE node from global locator [" + this.remoteNode.hashCode() + currentTreeEntryPointNode.getName() + tempMetadata.getYearMonth() + "]");
                  }
                  locatedNode = (VaultletMailBlankNode)this.nodeCache.get(this.remoteNode.hashCode() + currentTreeEntryPointNode.getName() + tempMetadata.getYearMonth());
              }

              // The incoming message belongs to the currently displayed node, so it goes straight
              // into the table model (which shows the node's list once the cache loader hands control back)
              if (locatedNode == this.currentNode && this.currentNode instanceof VaultletMailDataNode && this.tableModel.getRows() == ((VaultletMailDataNode)locatedNode).getMessages()) {

                  targetMonthNode = (VaultletMailDataNode)locatedNode;

                  if (messageFilter.fileMeetsFilterCriteria(tempMetadata)) {
                      if (debug) {
                          System.out.println("insertionCandidate [" + tempMetadata + "] meetsFilterCriteria [" + messageFilter + "]");
                          System.out.println("Inserting new metadata into the currently displayed node [" + this.currentNode.toString() + "]");
                      }
                      this.insertMessageIntoTableModel(this.tableModel, (VaultletMailDataNode)this.currentNode, tempMetadata);
                  }

              } else if (locatedNode == null) { // New node to be created in the correct location

                  if (messageFilter.fileMeetsFilterCriteria(tempMetadata)) {
			if (debug) {
			    System.out.println("Creating new month node [" + tempMetadata.getYearMonth() + "]");
			}

			bundleArgs[0] = " " + tempMetadata.getYear();

			ArrayList tempMetaDataArray = new ArrayList(1);
			tempMetaDataArray.add(tempMetadata);

			targetMonthNode = new VaultletMailDataNode(
		                MessageFormat.format(resourceBundle2.getString("vm.month.and.year." + tempMetadata.getMonth()), bundleArgs),
		                 tempMetaDataArray, this.treeModel);
			targetMonthNode.setName(MessageFormat.format(resourceBundle2.getString("vm.month.and.year." + tempMetadata.getMonth()), bundleArgs));
			targetMonthNode.setNodeKey(tempMetadata.getYearMonth());
			targetMonthNode.setSortOrder(Integer.parseInt(tempMetadata.getYearMonth()));

			if (debug) {
			    System.out.println("Child count BEFORE adding to currentTreeEntryPointNode [" + currentTreeEntryPointNode.getChildCount() + "]");
			}

			// Inserted into the tree after the loop, together with the re-sort
			newlyAddedNodes.add(targetMonthNode);

			if (debug) {
			    System.out.println("Child count AFTER adding to currentTreeEntryPointNode [" + currentTreeEntryPointNode.getChildCount() + "]");
			}

			this.registerNodeInLocator(currentTreeEntryPointNode, targetMonthNode);

                  }

              } else { // A node exists for this incoming metadata, simply add the metadata to the PREEXISTING node

                  targetMonthNode = (VaultletMailDataNode)locatedNode;

                  if (messageFilter.fileMeetsFilterCriteria(tempMetadata)) {
                      if (debug) {
                          System.out.println("Adding another metadata obj to this PRE-EXISTING node [" + targetMonthNode.getName() + "]");
                      }
                      targetMonthNode.addMessage(tempMetadata);
                  } else {
                      if (debug) {
                          System.out.println("NOT Adding another metadata obj to this PRE-EXISTING node (does NOT meet filter criteria) [" + targetMonthNode.getName() + "]");
                      }
                  }

              }

              // Cache, cache, cache!
              this.cache.put(new Long(tempMetadata.getId()), tempMetadata);

              if (incomingArrayList.size() > 1) {
                  // sorting waits until all items are inserted
                  if (updatedMailListsToBeSorted.size() == 0 || !updatedMailListsToBeSorted.contains(targetMonthNode.getMessages())) {
                      if (debug) {
                          System.out.println("Adding targetMonthNode [" + targetMonthNode + "] to updatedMailListsToBeSorted... LATER");
                      }
                      // The targetMonthNode may not have been properly resolved, being null.  If so, skip a few steps
                      if (targetMonthNode != null && targetMonthNode.getMessages() != null && targetMonthNode.getMessages().size() > 0) {
                          updatedMailListsToBeSorted.add(targetMonthNode.getMessages());
                      }
                  } else {
                      if (debug) {
                          System.out.println("NOT adding targetMonthNode to updatedMailListsToBeSorted, it's already in the list");
                      }
                  }
              } else if (incomingArrayList.size() == 1) {
                  if (debug) {
                      System.out.println("Sorting targetMonthNode's mail list NOW!");
                  }
                  // The targetMonthNode may not have been properly resolved, being null.  If so, skip a few steps.
                  // The shown node keeps the list the table holds: the message went into its place there
                  if (targetMonthNode != null && (targetMonthNode != this.currentNode || targetMonthNode.getMessages() != this.tableModel.getRows()) && targetMonthNode.getMessages() != null && targetMonthNode.getMessages().size() > 0) {
                      targetMonthNode.setMessages(VaultletMailUtils.sortList(targetMonthNode.getMessages()));
                  }
              }

            }

            if (incomingArrayList.size() > 1) {
              // Sort current mail ArrayList by date
              for (int index = 0; index < updatedMailListsToBeSorted.size(); index++) {
                java.util.Collections.sort((ArrayList)updatedMailListsToBeSorted.get(index));
              }
            }

            if (newlyAddedNodes.size() > 0) {
              if (debug) {
                  System.out.println("Attempting to integrate newly merged nodes and re-sort the resulting list.  New nodes added [" + newlyAddedNodes.size() + "]...");
              }
              // Get all current nodes and add them into the same List as the new ones, so all of them get sorted together
              for (int index = 0; index < currentTreeEntryPointNode.getChildCount(); index++) {
                  newlyAddedNodes.add(currentTreeEntryPointNode.getChildAt(index));
              }

              ArrayList sortedNodes = this.sortMessageList(newlyAddedNodes);

              while(currentTreeEntryPointNode.getChildCount() > 0) {
                  if (debug) {
                      System.out.println("mergeMetadataIntoChronoTree(...) Attempting to remove [" + currentTreeEntryPointNode.getChildAt(0) + "]");
                  }
                  // the child count shrinks as the children are removed one by one
                  this.treeModel.removeNodeFromParent((VaultletMailBlankNode)currentTreeEntryPointNode.getChildAt(0));
              }

              VaultletMailBlankNode lastNode = null;
              for (int index = 0; index < sortedNodes.size(); index++) {
                  lastNode = (VaultletMailBlankNode)sortedNodes.get(index);
                  treeModel.insertNodeInto(lastNode, currentTreeEntryPointNode, index);
              }
              TreePath scrollPath = new TreePath(lastNode.getPath());
              folderTree.scrollPathToVisible(scrollPath);
              sortedNodes.clear();
              newlyAddedNodes.clear();

              if (debug) {
                  System.out.println("Attempting to integrate newly merged nodes and re-sort the resulting list.  New nodes added [" + newlyAddedNodes.size() + "]... Done!");
              }

            }

            if (debug) {
              System.out.println("mergeMetadataIntoChronoTree(...) called, w/ localCacheDirectory [" + localCacheDirectory + "], incomingArrayList.size() [" + incomingArrayList.size() + "]... Done!");
            }
    }


    // Asks the user for confirmation, then extracts the message id from the serialized XML and deletes that message on the server
    private void dealWithSaxExceptionDueToInvalidUnicodeCharacters(byte[] incomingMessage) {
        if (this.debug) {
            System.out.println("dealWithSaxExceptionDueToInvalidUnicodeCharacters() called...");
        }
        try {

            String serializedMsg = new String(incomingMessage, "UTF-8");
            if (this.debug) {
                System.out.println("Serialized bytes w/ invalid Unicode [" + serializedMsg + "]");
            }

            if (!confirmWithDefault(resourceBundle2.getString("vm.invalid.unicode.content.msg"), resourceBundle2.getString("vm.invalid.unicode.content.title"), 1, true)) {
                return;
            }

            try {
                String tag = "<void property=\"id\">";
                int startIndex = serializedMsg.indexOf(tag);
                if (startIndex == -1) {
                    throw new Exception("Unable to locate msg's opening id tag");
                }
                int endIndex = serializedMsg.indexOf("</void>", startIndex + tag.length());
                if (endIndex == -1) {
                    throw new Exception("Unable to locate msg's closing id tag");
                }
                String potentialId = serializedMsg.substring(startIndex + tag.length(), endIndex + 1);

                if (this.debug) {
                    System.out.println("Extracted bit of borked XML, we're looking for the id field [" + potentialId + "]");
                }

                String inbetween = XMLEsque.getTagValue("long", potentialId);
                if (inbetween == null) {
                    throw new Exception("Can't find id contained herein (a.k.a. 'inBetween' ) [" + potentialId + "]");
                }
                long id = Long.parseLong(inbetween);

                if (this.debug) {
                    System.out.println("Attempting to delete invalid Unicode borked msg w/ id [" + id + "]...");
                }
                this.mailServiceProxy.updateMailStatusForRecipient(id, 502);
                if (this.debug) {
                    System.out.println("Attempting to delete invalid Unicode borked msg w/ id [" + id + "]... Done!");
                }

            } catch(Exception exception) {
                this.services.logException("Unable to extract id and nuke an incoming msg containing invalid Unicode", exception);
            }

        } catch(UnsupportedEncodingException unsupportedEncodingException) {
            this.services.logException("Unable to deal w/ invalid Unicode chars, due to unexpected UnsupportedEncodingException", unsupportedEncodingException);
        }

    }


    final void startServerSyncThread() {
        this.mailFrameOptions = new LocalCacheLoader(this, this);
        this.mailFrameOptions.setPriority(Thread.MIN_PRIORITY);
        this.mailFrameOptions.start();
        startLocalMailLoader(this);
    }


    private void removeFromCache(long[] idsTargetedForDeletion) {
        if (this.debug) {
            System.out.println("removeFromCache() called with [" + idsTargetedForDeletion.length + "] ids...");
        }
        for(int index = 0; index < idsTargetedForDeletion.length; index++) {
            Long potentialId = new Long(idsTargetedForDeletion[index]);
            VaultletMailMetaData2 metadataTargetedForDeletion = null;

            if (this.busy && this.debug) {
                System.out.print("Looking for deleted msgId [" + potentialId + "]... ");
            }

            if ((metadataTargetedForDeletion = (VaultletMailMetaData2)this.cache.get(potentialId)) != null) {

                if (this.busy && this.debug) {
                    System.out.print("Found!");
                    System.out.println("Attempting to delete and remove from cache... ");
                }

            } else {

                if (this.busy && this.debug) {
                    System.out.print("NOT found!");
                    System.out.println("");
                }
                continue;

            }

            try {
                this.cache.remove(potentialId);
                metadataTargetedForDeletion.deleteFile();

                if (this.busy && this.debug) {
                    System.out.print("Done!");
                    System.out.println("");
                }

            } catch(Exception exception) {

                 if (this.busy && this.debug) {
                    System.out.print("BORKED!");
                    System.out.println("");
                }

                this.services.flagReportableBug(true);
                this.services.logException("Unable to removeFromCache(...)", exception);

            }

        }
    }


    final void startMailFetchThread() {
        this.mailFetchThread = new RemoteMailFetcher(this,this);
        this.mailFetchThread.setPriority(Thread.MIN_PRIORITY);
        this.mailFetchThread.start();
    }


    private boolean deleteExcessMessages(int cacheTotalSize2, long deletionDateMillis, int maxAllowedDaysWorthOfMailStored, long exactBytesConsumed) {
        if (this.debug) {
            System.out.println("doDeletionOfExcessMessages(....) called...");
        }

        boolean deletedSomething = false;
        long[] idsTargetedForDeletion = null;

        this.setBusy(true);
        this.prepareForReinitialization();

        try {
            this.services.setIntPreference(171, 1, 0);

            setStatus(resourceBundle2.getString("vm.deleting.excess.messages.on.server.status.msg"));
            boolean foundDeletedOne = false;
            if (maxAllowedDaysWorthOfMailStored > 0) {
                String deletionDateString = new Date(deletionDateMillis).toString();
                if (this.debug){
                    System.out.println("calling deleteExcessMessagesByDate(" + deletionDateString + ") on server...");
                }
                idsTargetedForDeletion = this.mailServiceProxy.deleteExcessMessagesByDate(deletionDateMillis);
                deletedSomething = true;
                this.composing4 = false;
                foundDeletedOne = idsTargetedForDeletion.length > 0;

                if (this.debug){
                    System.out.println("calling deleteExcessMessagesByDate(" + deletionDateString + ") on server... Done!");
                    System.out.println("Removing deleted msgs by DATE from local cache...");
                }
                this.removeFromCache(idsTargetedForDeletion);
                if (this.debug){
                    System.out.println("Removing deleted msgs by DATE from local cache... Done!");
                }

            } else {
                if (this.debug){
                    System.out.println("No need to call deleteExcessMessagesByDATE(...)");
                }
            }
            if (foundDeletedOne) {
                // Get this count AFTER a possible deletion based on date
                cacheTotalSize2 = this.cache.size();
            }

            int maxMessagesForThisAccount = this.services.getMessageCountLimit();
            if (cacheTotalSize2 >= maxMessagesForThisAccount) {
                if (this.debug){
                    System.out.println("calling deleteExcessMessagesByCount(" + (cacheTotalSize2 - maxMessagesForThisAccount) + ") on server...");
                }
                idsTargetedForDeletion = this.mailServiceProxy.deleteExcessMessagesByCount(cacheTotalSize2 - maxMessagesForThisAccount);
                deletedSomething = true;
                this.composing4 = false;
                foundDeletedOne = idsTargetedForDeletion.length > 0;

                if (this.debug) {
                    System.out.println("calling deleteExcessMessagesByCount(" + (cacheTotalSize2 - maxMessagesForThisAccount) + ") on server... Done!");
                    System.out.println("Removing deleted msgs by COUNT from local cache...");
                }
                this.removeFromCache(idsTargetedForDeletion);
                if (this.debug) {
                    System.out.println("Removing deleted msgs by COUNT from local cache... Done!");
                }

            } else {
                if (this.debug) {
                    System.out.println("No need to call deleteExcessMessagesByCOUNT(...), as calling deleteExcessMessagesByDate reduced user's overage");
                }
            }

            int userStoragePlanInMegs = this.services.getStorageMegabytesLimit();
            long maxBytesForThisAccount = userStoragePlanInMegs * 1024000L;
            if (exactBytesConsumed >= maxBytesForThisAccount) {

                if (foundDeletedOne) {
                    if (this.debug) {
                        System.out.println("Recalculating server storage space overage after deleting excess by date...");
                    }
                    exactBytesConsumed = this.mailServiceProxy.getTotalMailStorageSpaceConsumed();
                    if (this.debug) {
                        System.out.println("Recalculating server storage space overage after deleting excess by date... Done!");
                    }
                }

                if (this.debug) {
                    System.out.println("Comparing exactBytesConsumed [" + exactBytesConsumed + "] to maxBytesForThisAccount [" + maxBytesForThisAccount + "]...");
                }

                if (exactBytesConsumed >= maxBytesForThisAccount) {
                    if (this.debug) {
                        System.out.println("deleteExcessMessagesBySize()...");
                    }
                    idsTargetedForDeletion = this.mailServiceProxy.deleteExcessMessagesBySize(exactBytesConsumed, maxBytesForThisAccount);
                    deletedSomething = true;
                    this.composing4 = false;
                    if (this.debug) {
                        System.out.println("deleteExcessMessagesBySize()... Done!");
                        System.out.println("Removing deleted msgs by SIZE from local cache...");
                    }
                    this.removeFromCache(idsTargetedForDeletion);
                    if (this.debug) {
                        System.out.println("Removing deleted msgs by SIZE from local cache... Done!");
                    }
                } else {
                    if (this.debug) {
                        System.out.println("No need to call deleteExcessMessagesBySIZE(...), as calling deleteExcessMessagesByDate and/or Count reduced user's overage");
                    }
                }
            }

        } catch(Exception exception) {
            this.services.flagReportableBug(true);
            this.services.logException("Problems deleting excess messages on server", exception);
        }

        this.setBusy(false);

        return deletedSomething;
    }


    // Returns true to indicate that a refresh of the currently selected node should follow
    private boolean autoArchiveMessages(
                final ServerStorageMgrJDialog serverStorageMgrJDialog,
                int totalMessagesCachedAndOnServer,
                long exactBytesConsumed) throws OperationCanceledException{

            if (this.debug) {
                System.out.println("serverStorageMgrJDialog.userHasExceededStorage Time() [" + serverStorageMgrJDialog.isTimeExceeded() + "]");
                System.out.println("serverStorageMgrJDialog.userHasExceededStorageCount() [" + serverStorageMgrJDialog.isMessageLimitExceeded() + "]");
                System.out.println("serverStorageMgrJDialog.userHasExceededStorageSpace() [" + serverStorageMgrJDialog.isSpaceExceeded() + "]");
            }

            if (!serverStorageMgrJDialog.isArchiveSelected()) {
                return false;
            }

            this.prepareForReinitialization();
            this.services.setIntPreference(171, 1, 0);

            boolean doARefresh = false;
            ArrayList stashForArchiving = new  ArrayList();

            String emailAddress = this.services.getFullUserAddress();

            VaultletMailMetaData2 tempMetadata = null;

            this.setBusy(true);


            // Archive by date when the storage time has been exceeded
            if (serverStorageMgrJDialog.isTimeExceeded()) {

                this.setStatus(resourceBundle2.getString("vm.auto.archive.by.date.progess.caption"));

                if (this.debug) {
                    System.out.println("Beginning auto-archiving by date...");
                }

                ArrayList rawFilteredMessages = getMatchingMessages(emailAddress);

                ArrayList archivingCandidates = VaultletMailUtils.sortList(rawFilteredMessages);
                long deletionDateMillis = this.services.getDeletionCutoffMillis();

                if (this.debug) {
                    System.out.println("deletionDateMillis [" + new Date(deletionDateMillis).toString() + "]");
                }

                while (archivingCandidates.size() > 0) {
                    if (this.debug) {
                        System.out.println("(archive by date) looking at archivingCandidates [" + archivingCandidates.size() + "]");
                    }
                    tempMetadata = (VaultletMailMetaData2)archivingCandidates.get(archivingCandidates.size() - 1);
                    archivingCandidates.remove(archivingCandidates.size() - 1);
                    if (tempMetadata.getCreationMillis() <= deletionDateMillis) {
                        stashForArchiving.add(tempMetadata);
                        if (this.debug) {
                            System.out.println("(archive by date) ADDING tempMetadata [" + tempMetadata.getId() + "], olde enough to be archived!");
                        }
                        continue;
                    } else {
                        if (this.debug) {
                            System.out.println("(archive by date) BAILING! tempMetadata [" + tempMetadata.getId() + "], NOT olde enough to archive");
                        }
                        break;
                    }
                }
                doARefresh = true;
                if (stashForArchiving.size() > 0) {
                    this.archiveTheseMessages(stashForArchiving, "DATE", emailAddress);
                } else {
                    if (this.debug) {
                        System.out.println("(archive by date) NOT calling archiveTheseMessages(...), there are no TRUE candidates to be archived");
                    }
                }
            } else {
                if (this.debug) {
                    System.out.println("(archive by date) SKIPPING auto-archiving by DATE...");
                }
            }


            if (doARefresh) {
                // Get this count AFTER a possible archiving based on date
                totalMessagesCachedAndOnServer = this.cache.size();
            }

            int maxMessagesForThisAccount = this.services.getMessageCountLimit();
            int excessMsgsOnServer = totalMessagesCachedAndOnServer - maxMessagesForThisAccount;

            if (this.debug) {
                System.out.println("(archive by count)     totalMessagesCachedAndOnServer [" + totalMessagesCachedAndOnServer + "]");
                System.out.println("(archive by count) calculateMaxMessagesForThisAccount [" + this.services.getMessageCountLimit() + "]");
                System.out.println("(archive by count)                 excessMsgsOnServer [" + excessMsgsOnServer + "]");
            }

            if (excessMsgsOnServer > 0) { // Consider archiving by COUNT
                stashForArchiving = new  ArrayList();

                this.setStatus(resourceBundle2.getString("vm.auto.archive.by.count.progess.caption"));

                ArrayList rawFilteredMessages = getMatchingMessages(emailAddress);

                ArrayList archivingCandidates = VaultletMailUtils.sortList(rawFilteredMessages);
                ArrayList toBeArchived = new ArrayList(totalMessagesCachedAndOnServer);

                if (this.debug) {
                    System.out.println("(archive by count) Preparing to populate stashForArchiving by reviewing excessMsgsOnServer [" + excessMsgsOnServer + "]...");
                }
                while (toBeArchived.size() < excessMsgsOnServer && archivingCandidates.size() > 0) {
                    toBeArchived.add(archivingCandidates.get(archivingCandidates.size() - 1));
                    archivingCandidates.remove(archivingCandidates.size() - 1);
                }

                if (this.debug) {
                    System.out.println("(archive by count) toBeArchived.size() [" + toBeArchived.size() + "] archivingCandidates.size() [" + archivingCandidates.size() + "]");
                }
                doARefresh = true;
                if (toBeArchived.size() > 0) {
                    this.archiveTheseMessages(toBeArchived, "COUNT", emailAddress);
                } else {
                    if (this.debug) {
                        System.out.println("(archive by count) NOT calling archiveTheseMessages(...), there are no TRUE candidates to be archived");
                    }
                }

            } else {
                if (this.debug) {
                    System.out.println("(archive by count) No need to archive by COUNT, totalMessagesCachedAndOnServer [" + totalMessagesCachedAndOnServer + "] IS LESS THAN max allowed for this account");
                }
            }

             if (serverStorageMgrJDialog.isSpaceExceeded()) { // Consider archiving by STORAGE SPACE

                stashForArchiving = new  ArrayList();

                this.setStatus(resourceBundle2.getString("vm.auto.archive.by.size.progess.caption"));

                this.setBusy(true);


                // Requires a fresh query to the server for total storage consumed by this user
                if (doARefresh) {
                    try {
                        exactBytesConsumed = this.mailServiceProxy.getTotalMailStorageSpaceConsumed();
                    } catch(Exception e) {
                        exactBytesConsumed = 0;
                        this.services.flagReportableBug(true);
                        this.services.logException("(archive by size) Unable to calculate excess storage bytes consumed on server", e);
                    }
                }

                int userStoragePlanInMegs = this.services.getStorageMegabytesLimit();
                long maxBytesForThisAccount = userStoragePlanInMegs * 1024000L;

                if (exactBytesConsumed > maxBytesForThisAccount) {

                    long excessBytesOnServer = exactBytesConsumed - maxBytesForThisAccount;
                    int bytesArchived = 0;

                    ArrayList rawFilteredMessages = getMatchingMessages(emailAddress);

                    ArrayList archivingCandidates = VaultletMailUtils.sortList(rawFilteredMessages);
                    int archivedCount = 0;

                    doARefresh = true;

                    while (bytesArchived < excessBytesOnServer && archivingCandidates.size() > 0) {
                        tempMetadata = (VaultletMailMetaData2)archivingCandidates.get(archivingCandidates.size() - 1);
                        archivingCandidates.remove(archivingCandidates.size() - 1);
                        // Increase count
                        ++archivedCount;
                        bytesArchived += this.archiveThisMessage2(tempMetadata, archivedCount, emailAddress);
                        if (this.debug) {
                            System.out.println("(archive by size) bytesArchived so far [" + bytesArchived + "]");
                        }
                    }

                } else {
                    if (this.debug) {
                        System.out.println("(archive by size) No need to archive by SIZE, exactBytesConsumed [" + exactBytesConsumed + "] is NOW less than max allowed for this account");
                    }
                }
            } else {
                if (this.debug) {
                    System.out.println("(archive by size) No need to archive by SIZE, serverStorageMgrJDialog.userHasExceededStorageSpace() [" + serverStorageMgrJDialog.isSpaceExceeded() + "]");
                }
            }

            this.setBusy(false);

        return doARefresh;

    }

    /**
     * Archives one message and returns its archived size, which is the large-attachment bytes plus
     * the payload size. For example, 1,200,000 + 3,500 gives 1,203,500. Any failure other than
     * cancellation is logged and returns 0, and in that case the cache entry is kept.
     */
    private int archiveThisMessage2(VaultletMailMetaData2 data, int messageNumber, String address)
            throws OperationCanceledException {
        if (debug) {
            System.out.println("archiveThisMessage(...) called for attachment [" + messageNumber + "]");
        }
        int archived = 0;
        int bytesArchived;
        try {
            Object[] args = {new Integer(messageNumber)};
            showError(MessageFormat.format(resourceBundle2.getString("vm.auto.archive.count.caption"), args));
            VaultletMailData mailData;
            ArrayList bodyParts = (mailData = data.loadData()).getBodyParts();
            int attachmentCount = 0;
            // Only attachments with serialization type 1 are counted. That count becomes the "y"
            // in the per-attachment "x of y" progress caption.
            if (bodyParts != null && bodyParts.size() > 0) {
                for (int index = 0; index < bodyParts.size(); index++) {
                    if (((Attachment) bodyParts.get(index)).getAttachmentSerializationType() == 1) {
                        attachmentCount++;
                    }
                }
            }
            int largeAttachmentBytes = 0;
            if (attachmentCount > 0) {
                largeAttachmentBytes = archiveThisMessagesLargeAttachments2(mailData, bodyParts, messageNumber,
                        attachmentCount);
            }
            showError(MessageFormat.format(resourceBundle2.getString("vm.auto.archive.count.caption"), args));
            // The status is set before moveFile is handed mailData.
            mailData.setStatusId(102);
            // Destinations are tried in a fixed order: a sender match goes to the secure root, a
            // recipient match to the archive root, and a type-five message to the cache root. If
            // none matches, the message is not moved, but the server status update below still
            // runs.
            if (VaultletMailUtils.matchesSender(data, address)) {
                data.moveFile(mailData, services.getLocalVaultletSecureRoot());
            } else if (VaultletMailUtils.matchesRecipient(data, address)) {
                data.moveFile(mailData, services.getLocalVaultletArchiveRoot());
            } else if (VaultletMailUtils.isTypeFive(data)) {
                data.moveFile(mailData, services.getLocalVaultletCacheRoot());
            } else {
                services.flagReportableBug(true);
                services.log("(archiveThisMessage) ElseCaseException: WTF?!?");
            }
            // Cancelling here leaves the file already moved locally but the server status not yet
            // updated.
            if (isCancelled()) {
                throw new OperationCanceledException();
            }
            mailServiceProxy.updateMailStatusForRecipient(mailData.getId(), 502);
            int extraBytes;
            bytesArchived = (extraBytes = largeAttachmentBytes + 0) + mailData.getPayloadSize();
        } catch (OperationCanceledException e) {
            OperationCanceledException cancel = e;
            throw e;
        } catch (Exception e) {
            services.flagReportableBug(true);
            services.logException("(archiveThisMessage) Unable to archive message in archiveThisMessage()", e);
            return 0;
        }
        // The entry is removed from the cache only after a successful archive.
        cache.remove(new Long(data.getId()));
        if (debug) {
            System.out.println("(archiveThisMessage) bytesArchived [" + bytesArchived + "]");
        }
        return bytesArchived;
    }

    /**
     * Consumes the list from its end, so each removal is at the tail. The list is empty on normal
     * return. After a cancellation it still holds the messages that were not yet archived. The
     * count is a 1-based position used in the captions.
     */
    private void archiveTheseMessages(ArrayList list, String label, String address)
            throws OperationCanceledException {
        if (debug) {
            System.out.println("archiveTheseMessages(" + list.size() + ") called for [" + label + "]");
        }
        int count = 0;
        int totalBytes = 0;
        while (list.size() > 0) {
            VaultletMailMetaData2 data = (VaultletMailMetaData2) list.get(list.size() - 1);
            list.remove(list.size() - 1);
            count++;
            totalBytes += archiveThisMessage2(data, count, address);
            if (debug) {
                System.out.println("(archiveTheseMessages) bytesArchived [" + totalBytes + "]");
            }
        }
    }

    /**
     * Downloads every attachment with serialization type 1 into a file under the outbox root and
     * returns the total bytes read. Cancellation and IO failures propagate, and the stream is
     * closed in the finally block whichever way the method exits.
     */
    private int archiveThisMessagesLargeAttachments2(VaultletMailData data, ArrayList list, int messageNumber,
            int attachmentTotal) throws OperationCanceledException, IOException, SoapException {
        if (debug) {
            System.out.println("(archive by date/count/size) archiveThisMessagesLargeAttachments() called...");
        }
        int attachmentIndex = 0;
        FileOutputStream stream = null;
        int bytesWritten = 0;
        // The caption arguments are message number, attachment ordinal (filled in per attachment)
        // and total, as in message 3, attachment 2 of 5.
        Object[] args = {new Integer(messageNumber), "", new Integer(attachmentTotal)};
        try {
            try {
                for (int index = 0; index < list.size(); index++) {
                    if (isCancelled()) {
                        throw new OperationCanceledException();
                    }
                    Attachment attachment;
                    if ((attachment = (Attachment) list.get(index)).getAttachmentSerializationType() == 1) {
                        // Only type-1 attachments advance the ordinal, so it counts against the
                        // same attachmentCount total that the caller computed.
                        args[1] = new Integer(++attachmentIndex);
                        showProgress(0, MessageFormat.format(resourceBundle2.getString("vm.auto.archive.count.plus.attachment.x.of.y.caption"),
                                args));
                        String serializedName;
                        if ((serializedName = VaultletMailUtils.extractAttachmentName(attachment.getAttachmentContentType()) + ".vf4") == null) {
                            serializedName = attachment.getAttachmentFileName() + ".vf4";
                        }
                        File file = buildAttachmentFile(data, serializedName, services.getLocalVaultletOutboxRoot());
                        if (debug) {
                            System.out.println("localSerializedFileName [" + serializedName + "]");
                            System.out.println("localAttachmentFile [" + file.getAbsolutePath() + "]");
                        }
                        HttpURLConnection connection;
                        (connection = (HttpURLConnection) new URL(buildAttachmentUrl(data.getId(), attachment.getAttachmentFileName()))
                                .openConnection()).setUseCaches(false);
                        connection.setDoOutput(false);
                        connection.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded; charset=utf-8");
                        connection.setDoInput(true);
                        connection.setRequestMethod("GET");
                        connection.connect();
                        int responseCode = connection.getResponseCode();
                        if (debug) {
                            System.out.println("Server response [" + responseCode + "]");
                        }
                        // A 404 is not treated as an error. The user is told, the local file is
                        // deleted (or marked for deletion at exit), and the method returns the
                        // bytes written so far, so the message is still archived.
                        if (responseCode == 404) {
                            Object[] args1 = {serializedName};
                            showMessage(MessageFormat.format(resourceBundle2.getString("attachment.not.found.on.server.dialog.standalone.msg"),
                                    args1), resourceBundle2.getString("vm.unexpected.archiving.problems.title"));
                            if (debug) {
                                System.out.println("Attachment [" + file.getName()
                                        + "] not found on server, continuing w/ archiving routine...");
                            }
                            list.remove(index);
                            if (!file.delete()) {
                                file.deleteOnExit();
                            }
                            return bytesWritten;
                        }
                        // A 403 or any other non-200 response becomes an IOException with a
                        // localized message. The catch below logs and rethrows it, and
                        // archiveThisMessage2 then returns 0 for the whole message.
                        if (responseCode == 403) {
                            Object[] args1 = {file.getName()};
                            throw new IOException(MessageFormat.format(resourceBundle2.getString("no.permissions.for.attachment.on.server.dialog.msg"),
                                    args1));
                        }
                        if (responseCode != 200) {
                            Object[] args1 = {file.getName()};
                            throw new IOException(MessageFormat.format(resourceBundle2.getString("server.error.getting.attachment.on.server.dialog.msg"),
                                    args1));
                        }
                        long contentLength = connection.getContentLength();
                        if (debug) {
                            System.out.print("Reading [" + contentLength + "] bytes... ");
                        }
                        if (isCancelled()) {
                            throw new OperationCanceledException("");
                        }
                        // The stream is assigned to the outer variable so the finally block can
                        // close it if the copy loop throws.
                        stream = new FileOutputStream(file);
                        BufferedInputStream input = new BufferedInputStream(connection.getInputStream(), 32000);
                        byte[] buffer = new byte[32000];
                        int totalRead = 0;
                        int lastPercent = 0;
                        int read;
                        while ((read = input.read(buffer)) > 0) {
                            stream.write(buffer, 0, read);
                            totalRead += read;
                            int percent;
                            // only check for cancellation when the progress percentage advances
                            if ((percent = (int) (totalRead * 100 / contentLength)) > lastPercent) {
                                // Remembering the last percent limits cancellation checks to about
                                // one per percent. For example, with 64,000 bytes expected, 16,000
                                // read gives 25, and the next check happens only when the percent
                                // passes 25.
                                lastPercent = percent;
                                if (isCancelled()) {
                                    throw new OperationCanceledException("");
                                }
                            }
                        }
                        // The data is flushed and synced to disk before the bytes are counted as
                        // archived, so a reported byte count refers to data that has reached the
                        // file.
                        stream.flush();
                        FileDescriptor fd;
                        (fd = stream.getFD()).sync();
                        IOUtil.closeOutputStreamBrusquely(stream);
                        connection.disconnect();
                        bytesWritten += totalRead;
                    }
                }
                return bytesWritten;
            } catch (OperationCanceledException e) {
                OperationCanceledException cancel = e;
                throw e;
            } catch (IOException e) {
                services.logException("Unable to archive message in archiveThisMessagesLargeAttachments()", e);
                throw e;
            }
        } finally {
            IOUtil.closeOutputStreamBrusquely(stream);
        }
    }

    /**
     * The sender match counts only for messages that are not constrained. Type-five messages and
     * recipient matches are always included. The result order follows Hashtable iteration and is
     * unspecified.
     */
    private ArrayList getMatchingMessages(String address) {
        ArrayList matches = new ArrayList<>();
        Collection values;
        for (Iterator iterator = (values = cache.values()).iterator(); iterator.hasNext();) {
            VaultletMailMetaData2 data = (VaultletMailMetaData2) iterator.next();
            VaultletMailMetaData2 candidate;
            if (VaultletMailUtils.matchesSender(candidate = data, address) && !candidate.isConstrained()
                    || VaultletMailUtils.isTypeFive(candidate)
                    || VaultletMailUtils.matchesRecipient(candidate, address)) {
                matches.add(candidate);
            }
        }
        return matches;
    }

    /**
     * Inserts a message keeping rows ordered by creation. If a row was selected, its id is
     * remembered and reselected after the insert, because the insert can shift indexes.
     */
    private void insertMessageIntoTableModel(VaultletMailTableModel model, VaultletMailDataNode node,
            VaultletMailMetaData2 data) {
        if (debug) {
            System.out.println("insertOneMessageIntoCurrentChronoTableModel( incomingMetadata ) called...");
        }
        int selectedIndex = -1;
        long previousId = -1L;
        ArrayList rows;
        if ((rows = model.getRows()).size() > 0 && messageTable.getSelectionModel().getMinSelectionIndex() >= 0) {
            if (debug) {
                System.out.println("getting current selection index");
            }
            selectedIndex = messageTable.getSelectionModel().getMinSelectionIndex();
            previousId = model.getRow(selectedIndex).getId();
        } else if (debug) {
            System.out.println("no items selected in target list, doing NOTHING!");
        }
        VaultletMailMetaData2 last;
        // Appends when the list is empty or the last row compares as -1 against the new message.
        // Otherwise it inserts before the first row that compares as 1. For example, with rows
        // created at 10, 20, 30, a new 15 goes to index 1 and a new 40 is appended.
        if (rows.size() > 0 && (last = (VaultletMailMetaData2) rows.get(rows.size() - 1)).compareByCreation(data) != -1) {
            for (int i = 0; i < rows.size(); i++) {
                VaultletMailMetaData2 existing;
                if ((existing = (VaultletMailMetaData2) rows.get(i)).compareByCreation(data) == 1) {
                    model.insertRow(data, i, false);
                    break;
                }
            }
        } else {
            model.appendRow(data, false);
        }
        updateNodeLater2(treeModel, node);
        currentMessages = model.getRows();
        // When a selection existed, the table is not repopulated. If the remembered id is no
        // longer found, the selection is left as it is.
        if (selectedIndex != -1) {
            if (debug) {
                System.out.println("iterating list to find previouslySelectedId [" + previousId + "]");
            }
            for (int i = 0; i < rows.size(); i++) {
                if (((VaultletMailMetaData2) rows.get(i)).getId() == previousId) {
                    if (debug) {
                        System.out.println("found and re-selecting previouslySelectedId [" + previousId + "]");
                    }
                    messageTable.setRowSelectionInterval(i, i);
                    return;
                }
            }
            return;
        }
        // Without a prior selection, the table is rebuilt for the node's columns and the first row
        // is selected.
        populateTable(rows, columnNamesFor(node), columnModelFor(node));
        messageTable.setRowSelectionInterval(0, 0);
    }

    /**
     * A null list yields a new empty list. A list of 0 or 1 elements is returned as the same
     * object. Larger lists are sorted by natural ordering through a TreeSet, which drops elements
     * that compare equal.
     */
    private ArrayList sortMessageList(ArrayList list) {
        if (debug) {
            System.out.println("sortDataTreeNodes() called...");
        }
        if (list == null) {
            if (debug) {
                System.out.println("sortDataTreeNodes() called... BAILING, unsortedList == NULL!");
            }
            return new ArrayList<>(0);
        }
        if (list.size() <= 1) {
            if (debug) {
                System.out.println("sortDataTreeNodes() called... BAILING, as there's no need to sort [" + list.size()
                        + "] elements!");
            }
            return list;
        }
        TreeSet set = new TreeSet<>(list);
        if (debug) {
            System.out.println("calling castTreeSetToArrayList(), w/ treeSet.size() [" + set.size() + "]");
        }
        return VaultletMailUtils.toArrayList(set);
    }

    /**
     * The key is the root's hash code + node name + child tooltip, so the same names under the
     * local and remote trees get different keys. A later child with the same key replaces the
     * earlier one.
     */
    private void registerNodeInLocator(VaultletMailBlankNode node, VaultletMailBlankNode child) {
        if (isLocalNode(node)) {
            if (debug) {
                System.out.println("Adding new LOCAL node to global locator [" + localRootNode.hashCode() + node.getName() + child.getNodeKey()
                        + "]");
            }
            nodeCache.put(localRootNode.hashCode() + node.getName() + child.getNodeKey(), child);
            return;
        }
        nodeCache.put(remoteNode.hashCode() + node.getName() + child.getNodeKey(), child);
        if (debug) {
            System.out.println("Adding new REMOTE node to global locator [" + remoteNode.hashCode() + node.getName() + child.getNodeKey() + "]");
        }
    }

    private boolean isLocalNode(VaultletMailBlankNode node) {
        return localRootNode.isNodeDescendant(node);
    }

    /**
     * Returns an HTML font fragment. The branches are tested in order and the first match wins.
     * The blue colour is used only when verification succeeds.
     */
    String getSignatureStatus(VaultletMailData data, byte[] signatureBytes, boolean checkSignature) {
        if (debug) {
            System.out.println("getSignatureStatus(...) called for mail.getId() [" + data.getId() + "]");
        }
        StringBuffer buffer = new StringBuffer(128);
        try {
            // Full verification needs a signing key pair id, a positive sender id, a type other
            // than 2 (receipts) and a non-empty signature.
            if (checkSignature && data.getSigningKeyPairId() != 0L && data.getSenderId() > 0L && data.getTypeId() != 2
                    && data.getSignature() != null && !data.getSignature().equals("")) {
                boolean verified;
                if (verified = verifySignature(data, signatureBytes)) {
                    buffer.append("<font color='#1B429A'>");
                    buffer.append(resourceBundle2.getString("vm.rendering.signature.verified"));
                } else {
                    buffer.append("<font color='FE9929'>");
                    buffer.append(resourceBundle2.getString("vm.rendering.signature.not.verified"));
                }
                buffer.append("</font>");
            } else if (checkSignature && data.getTypeId() == 2) {
                buffer.append("<font color='FE9929'>");
                buffer.append(resourceBundle2.getString("vm.rendering.no.signature.for.receipts"));
                buffer.append("</font>");
            } else if (checkSignature && data.getSenderId() == 0L && data.getOriginId() == 1L) {
                buffer.append("<font color='FE9929'>");
                buffer.append(resourceBundle2.getString("vm.rendering.no.signature.supplied"));
                buffer.append("</font>");
            } else if (checkSignature && data.getSenderId() == 0L && data.getOriginId() == 0L) {
                buffer.append("<font color='FE9929'>");
                buffer.append(resourceBundle2.getString("vm.rendering.no.signature.supplied.for.external.msgs"));
                buffer.append("</font>");
            } else if (checkSignature && data.getSigningKeyPairId() == 0L && data.getSenderId() != 0L
                    || data.getSignature() == null || data.getSignature().equals("")) {
                buffer.append("<font color='FE9929'>");
                buffer.append(resourceBundle2.getString("vm.rendering.msg.not.signed"));
                buffer.append("</font>");
            } else if (checkSignature && data.getSigningKeyPairId() != 0L && data.getSenderId() != 0L
                    && (data.getSignature() == null || data.getSignature().equals(""))) {
                buffer.append("<font color='FE9929'>");
                buffer.append(resourceBundle2.getString("vm.rendering.missing.signature"));
                buffer.append("</font>");
            } else {
                buffer.append("<font color='FE9929'>");
                buffer.append(resourceBundle2.getString("vm.rendering.incomplete.signature.verification"));
                buffer.append("</font>");
            }
        } catch (Exception e) {
            buffer.append("<font color='FE9929'>");
            buffer.append(resourceBundle2.getString("vm.rendering.unable.to.finish.signature.verification"));
            buffer.append("</font>");
            services.logException("Unable to verify message signature", e);
            if (!VaultletMailMetaData2.hasScopeConstraints(data)) {
                if (debug) {
                    System.out.println("Removing borked signature...");
                }
                try {
                    currentMail.setSignature("");
                    currentMetaData.updateFromData(data);
                    if (debug) {
                        System.out.println("Removing borked signature... Done!");
                    }
                } catch (Exception e1) {
                    services.logException("Unable to remove BORKED signature permanently", e1);
                }
            }
            if (debug) {
                try {
                    System.out.println("currentVMail [" + new String(VaultletMailSerializer.serialize(data)) + "]");
                } catch (IOException e1) {
                    services.logException("Unable to remove BORKED signature permanently", e1);
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Returns the body unchanged unless it is multipart and contains the wanted MIME type. A
     * requested type that is absent falls back to text/plain. For example, asking for text/html
     * when only text/plain exists extracts the text/plain part.
     */
    public final String decodeMessageBody(String contentTypeHeader, String body, String defaultCharset,
            String mimeType) throws IOException, MessagingException, UnsupportedEncodingException {
        if (debug) {
            System.out.println("doConditionalMultipartExtractionAndQuotedPrintableDecoding() called...");
        }
        // The parser's verbose and debug settings are static, so they are reset on every call and
        // apply to all parsers.
        MultipartParser.resetVerbose(false);
        if (!MultipartParser.containsMimeType(body, mimeType) && !mimeType.equalsIgnoreCase("text/plain")) {
            if (debug) {
                System.out.println("resetting requested MIME type [" + mimeType + "] to 'text/plain'");
            }
            mimeType = "text/plain";
        }
        if (debug) {
            System.out.println("preparing to check contentType to see if it's isParsableAsMultipart(" + contentTypeHeader + ")...");
        }
        if (!MultipartParser.isMultipart(contentTypeHeader) && !MultipartParser.isMultipart(body)
                || !MultipartParser.containsMimeType(body, mimeType)) {
            if (debug) {
                System.out.println("Doing nothing, msg IS NOT quoted-printable encoded");
            }
            return body;
        }
        MultipartParser parser = new MultipartParser(body, contentTypeHeader);
        MultipartParser.setDebug(debug);
        if (parser.hasBoundary()) {
            if (debug) {
                System.out.println("a valid boundary value WAS found");
            }
            try {
                parser.parseParts();
                return parser.getPartByMimeType(mimeType, true, defaultCharset);
            } catch (MissingMimeTypeException e) {
                services.logException("MissingMimeTypeException in doConditionalMultipartExtractionAndQuotedPrintableDecoding()...", e);
                if (!MultipartParser.hasQuotedPrintable(body) && !MultipartParser.hasQuotedPrintable(contentTypeHeader)) {
                    return body;
                }
                return MultipartParser.decodeQuotedPrintable(contentTypeHeader, body, defaultCharset);
            } catch (IllegalArgumentException e) {
                services.logException("IllegalArgumentException in doConditionalMultipartExtractionAndQuotedPrintableDecoding()...", e);
                return body;
            }
        }
        if (debug) {
            System.out.println("Can't find a good boundary, so just bailing w/ the default msg");
        }
        return body;
    }

    /**
     * Priority 1 is Thread.MIN_PRIORITY, so decryption yields to the Swing event thread.
     */
    void startSpecialDeliveryDecryptor(String xmlContent, boolean scopeFlag, boolean autoOpen) {
        if (debug) {
            System.out.println("beginThreadedSpecialDeliveryDecryptor() called...");
        }
        VaultletMailFrame.ThreadedSpecialDeliveryDecryptor decryptor;
        (decryptor = new VaultletMailFrame.ThreadedSpecialDeliveryDecryptor(this, xmlContent, scopeFlag, autoOpen, this)).setPriority(1);
        decryptor.start();
    }

	/**
	 * Rebuilds the selection, the message view and the enabled actions for the folder whenever the
	 * table selection changes.
	 */
	static void processTableSelectionEvent(VaultletMailFrame frame, ListSelectionEvent event)
	{
		if (frame.debug && frame.verbose) {
			System.out.println("processTableSelectionEvent(...) called...");
		}
		// Selection changes made while many messages are being processed are ignored unless
		// processSelectionWhileBusy is set.
		if (frame.bulkOperationRunning && !frame.processSelectionWhileBusy) {
			if (frame.debug) {
				System.out.println("Exiting from processTableSelectionEvent, as currentlyProcessingMultipleMessages ["
						+ frame.bulkOperationRunning + "]");
			}
			return;
		}
		// Decryption and signature state belong to one message, so both are cleared before any new
		// selection is looked at.
		frame.contentDecrypted = false;
		frame.signatureVerified = false;
		frame.clearRenderedMessageAndAttachments();
		ListSelectionModel source;
		if (!(source = (ListSelectionModel) event.getSource()).isSelectionEmpty()) {
			// The lowest selected row drives the message view, the title and the scroll position,
			// even when several rows are selected.
			frame.selectedRow = source.getMinSelectionIndex();
			frame.selectedRows = frame.messageTable.getSelectedRows();
			frame.selectedMessages = new ArrayList(frame.selectedRows.length);
			for (int i = 0; i < frame.selectedRows.length; i++) {
				if (frame.debug) {
					System.out.println("adding selected row to selection list w/ index of [" + frame.selectedRows[i]
							+ "], currentVMailRow continues to be [" + frame.selectedRow + "]");
				}
				// Rows are used as direct indexes into currentMessages, so that list must stay in
				// the same order as the table rows.
				frame.selectedMessages.add((VaultletMailMetaData2) frame.currentMessages.get(frame.selectedRows[i]));
			}
			try {
				frame.currentMetaData = (VaultletMailMetaData2) frame.currentMessages.get(frame.selectedRow);
				frame.currentMail = frame.currentMetaData.loadData();
			} catch (FileNotFoundException e) {
				// A missing file only triggers recovery here. If the node is not local or the
				// archivable strategy is off, a background cache update is started and no dialog
				// is shown.
				frame.services.log("NON-FATAL-ERROR: Unable to process table selection event (File-Not-Found-Exception), checking this MSG's parent's directory existence, and *possible* remount and/or removal from backing list?");
				if (!frame.isLocalNode(frame.currentNode) || !frame.services.canUseArchives()) {
					if (frame.debug) {
						System.out.println("basicServicesMgr.isUsingArchivableStrategy() [" + frame.services.canUseArchives() + "]");
						System.out.println("isLocalNode( currentTreeNode ) [" + frame.isLocalNode(frame.currentNode) + "]");
						System.out.println("FileNotFound in processTableSelectionEvent, preparing to nuke from cache and continue...");
					}
					frame.startServerSyncThread();
					return;
				}
				// The archive home is checked only for local nodes under the archivable strategy.
				// If the check itself fails, the row is marked invalid and the node is reloaded.
				boolean archiveHomeExists;
				try {
					archiveHomeExists = frame.services.usersVaultletSuiteArchivesHomeExists();
				} catch (Exception e1) {
					frame.services.logException("1) Unable to determine if userVaultletSuiteArchivesHomeExists() during table selection event",
							e1);
					frame.showMessage(frame.resourceBundle.getString("vm.cant.find.cached.metadata.file.msg"),
							frame.resourceBundle.getString("vm.cant.find.cached.metadata.file.title"), true);
					frame.tableModel.removeRowAt(frame.selectedRow, false);
					frame.treeModel.reload(frame.currentNode);
					return;
				}
				if (frame.debug) {
					System.out.println("archiveHomeExists [" + archiveHomeExists + "] in processTableSelectionEvent()...");
				}
				// If the archive home exists, the file is gone from a mounted archive, so the
				// cache is refreshed instead of remounting.
				if (archiveHomeExists) {
					if (frame.debug) {
						System.out.println("4) archiveHomeExists[" + archiveHomeExists
								+ "] during table selection event, calling beginThreadedMailCacheUpdate...");
					}
					frame.startServerSyncThread();
					return;
				}
				// the archive home is missing: force a remount of the archiving media and retry
				try {
					if (frame.debug) {
						System.out.println("calling basicServicesMgr.getUsersVaultletSuiteArchivesHome(), looking for foo...");
					}
					frame.services.getUsersVaultletSuiteArchivesHome();
					frame.currentMail = frame.currentMetaData.loadData();
				} catch (FileNotFoundException e1) {
					frame.services.logException("2) Unable to determine if userVaultletSuiteArchivesHomeExists() during table selection event",
							e1);
					frame.showMessage(frame.resourceBundle.getString("vm.cant.find.cached.metadata.file.msg"),
							frame.resourceBundle.getString("vm.cant.find.cached.metadata.file.title"), true);
					frame.tableModel.removeRowAt(frame.selectedRow, false);
					frame.treeModel.reload(frame.currentNode);
					return;
				} catch (Exception e1) {
					frame.services.logException("3) Unable to force remount of archiving media during table selection event", e1);
					frame.showMessage(frame.resourceBundle.getString("vm.table.selection.event.current.vm.problems.msg"),
							frame.resourceBundle.getString("vm.table.selection.event.current.vm.problems.title"), true);
					frame.tableModel.removeRowAt(frame.selectedRow, false);
					frame.treeModel.reload(frame.currentNode);
					return;
				}
			} catch (Exception e) {
				frame.services.logException("Unable to process table selection event", e);
				frame.showMessage(frame.resourceBundle.getString("vm.table.selection.event.current.vm.problems.msg"),
						frame.resourceBundle.getString("vm.table.selection.event.current.vm.problems.title"), true);
				return;
			}
			frame.setTitle(VaultletMailUtils.unwrapSubject(frame.currentMail));
			if (frame.compactViewItem.isSelected()) {
				frame.startMailRendering(frame.currentMail, true);
			}
			// Clear-filter and compose are off by default. Only the two trash branches turn them
			// back on.
			frame.undeleteItem.setEnabled(false);
			frame.undeleteItem.setEnabled(false);
			// enable the actions that fit the folder the selected message lives in
			if (frame.currentNode.isNodeAncestor(frame.currentNode2)) {
				frame.setPrintButtonsEnabled(false);
				frame.setDeleteButtonsEnabled(false);
				frame.setAttachButtonsEnabled(false);
				frame.printMessageItem.setEnabled(true);
				frame.setReplyButtonsEnabled(true);
				frame.setForwardButtonsEnabled(false);
				frame.setExportButtonsEnabled(false);
			} else if (frame.currentNode.isNodeAncestor(frame.attachmentsNode)) {
				int senderWithheld = 0;
				// Only the first sender is compared, case-insensitively. The mail domain is
				// appended with no separator, so any separator has to be part of that value.
				if (frame.currentMail.getFroms()[0].equalsIgnoreCase("sender.name.withheld" + frame.services.getEmailDomain())) {
					senderWithheld = 1;
				}
				// For inbox mails whose sender details are withheld (scope constraints), Info is
				// enabled, while move, archive and saving attachments are disabled.
				if (VaultletMailMetaData2.hasScopeConstraints(frame.currentMail)) {
					frame.setPrintButtonsEnabled(false);
					frame.decryptMenuItem.setEnabled(true);
					frame.setDeleteButtonsEnabled(false);
					frame.setAttachButtonsEnabled(false);
					frame.printMessageItem.setEnabled(true);
					frame.setReplyButtonsEnabled(true);
					if (senderWithheld == 0) {
						frame.setForwardButtonsEnabled(true);
						frame.setExportButtonsEnabled(true);
					} else {
						frame.setForwardButtonsEnabled(false);
						frame.setExportButtonsEnabled(false);
					}
				} else {
					frame.setPrintButtonsEnabled(true);
					frame.greylistItem.setEnabled(true);
					frame.decryptMenuItem.setEnabled(false);
					frame.undeleteItem.setEnabled(false);
					frame.undeleteItem.setEnabled(false);
					frame.setDeleteButtonsEnabled(true);
					frame.setAttachButtonsEnabled(true);
					frame.printMessageItem.setEnabled(true);
					frame.setReplyButtonsEnabled(true);
					if (senderWithheld == 0) {
						frame.setForwardButtonsEnabled(true);
						frame.setExportButtonsEnabled(true);
					} else {
						frame.setForwardButtonsEnabled(false);
						frame.setExportButtonsEnabled(false);
					}
				}
				frame.setPrintButtonsEnabled(true);
			} else if (frame.currentNode.isNodeAncestor(frame.cacheOutboxNode)) {
				frame.setPrintButtonsEnabled(false);
				frame.whitelistItem.setEnabled(true);
				frame.greylistItem.setEnabled(true);
				frame.setPrintButtonsEnabled(true);
				frame.setDeleteButtonsEnabled(false);
				frame.setAttachButtonsEnabled(false);
				frame.printMessageItem.setEnabled(true);
				frame.setReplyButtonsEnabled(true);
				frame.setForwardButtonsEnabled(false);
				frame.setExportButtonsEnabled(false);
			} else if (frame.currentNode.isNodeAncestor(frame.sharedFolderDataNode)) {
				frame.setPrintButtonsEnabled(true);
				frame.decryptMenuItem.setEnabled(false);
				frame.greylistItem.setEnabled(false);
				frame.undeleteItem.setEnabled(false);
				frame.undeleteItem.setEnabled(false);
				frame.setPrintButtonsEnabled(true);
				frame.setDeleteButtonsEnabled(true);
				frame.setAttachButtonsEnabled(true);
				frame.printMessageItem.setEnabled(true);
				frame.setReplyButtonsEnabled(true);
				frame.setForwardButtonsEnabled(false);
				frame.setExportButtonsEnabled(false);
			} else if (frame.currentNode.isNodeAncestor(frame.archiveDataNode)) {
				frame.setPrintButtonsEnabled(true);
				frame.decryptMenuItem.setEnabled(false);
				frame.undeleteItem.setEnabled(false);
				frame.undeleteItem.setEnabled(false);
				frame.greylistItem.setEnabled(true);
				frame.setDeleteButtonsEnabled(true);
				frame.setAttachButtonsEnabled(true);
				frame.printMessageItem.setEnabled(true);
				frame.setReplyButtonsEnabled(true);
				frame.setForwardButtonsEnabled(false);
				frame.setExportButtonsEnabled(false);
			} else if (frame.currentNode.isNodeAncestor(frame.trashNode)) {
				frame.setPrintButtonsEnabled(false);
				frame.undeleteItem.setEnabled(true);
				frame.undeleteItem.setEnabled(true);
				frame.greylistItem.setEnabled(false);
				frame.setDeleteButtonsEnabled(false);
				frame.setAttachButtonsEnabled(false);
				frame.printMessageItem.setEnabled(true);
				frame.setReplyButtonsEnabled(true);
				frame.setForwardButtonsEnabled(false);
				frame.setExportButtonsEnabled(false);
			} else if (frame.currentNode.isNodeAncestor(frame.blankNode)) {
				frame.setPrintButtonsEnabled(false);
				frame.undeleteItem.setEnabled(true);
				frame.undeleteItem.setEnabled(true);
				frame.greylistItem.setEnabled(false);
				frame.setDeleteButtonsEnabled(false);
				frame.setAttachButtonsEnabled(false);
				frame.printMessageItem.setEnabled(true);
				frame.setReplyButtonsEnabled(true);
				frame.setForwardButtonsEnabled(false);
				frame.setExportButtonsEnabled(false);
			} else if (frame.currentNode.isNodeAncestor(frame.localReceiptsNode)) {
				frame.setPrintButtonsEnabled(true);
				frame.decryptMenuItem.setEnabled(false);
				frame.undeleteItem.setEnabled(false);
				frame.greylistItem.setEnabled(false);
				frame.undeleteItem.setEnabled(false);
				frame.setPrintButtonsEnabled(true);
				frame.setDeleteButtonsEnabled(false);
				frame.setAttachButtonsEnabled(true);
				frame.printMessageItem.setEnabled(true);
				frame.setReplyButtonsEnabled(true);
				frame.setForwardButtonsEnabled(false);
				frame.setExportButtonsEnabled(false);
			} else if (frame.currentNode.isNodeAncestor(frame.archiveNode)) {
				frame.setPrintButtonsEnabled(true);
				frame.decryptMenuItem.setEnabled(false);
				frame.undeleteItem.setEnabled(false);
				frame.undeleteItem.setEnabled(false);
				frame.setDeleteButtonsEnabled(false);
				frame.setAttachButtonsEnabled(true);
				frame.printMessageItem.setEnabled(true);
				frame.setReplyButtonsEnabled(true);
				frame.setForwardButtonsEnabled(false);
				frame.setExportButtonsEnabled(false);
			} else if (frame.currentNode.isNodeAncestor(frame.archiveNode)) {
				frame.setPrintButtonsEnabled(true);
				// Info is offered only for mails whose sender details are withheld.
				frame.decryptMenuItem.setEnabled(VaultletMailMetaData2.hasScopeConstraints(frame.currentMail));
				frame.undeleteItem.setEnabled(false);
				frame.undeleteItem.setEnabled(false);
				frame.setDeleteButtonsEnabled(false);
				frame.setAttachButtonsEnabled(true);
				frame.printMessageItem.setEnabled(true);
				frame.setReplyButtonsEnabled(true);
				frame.setForwardButtonsEnabled(true);
				frame.setExportButtonsEnabled(true);
			} else {
				frame.setPrintButtonsEnabled(true);
				frame.undeleteItem.setEnabled(false);
				frame.greylistItem.setEnabled(false);
				frame.undeleteItem.setEnabled(false);
				frame.whitelistItem.setEnabled(false);
				frame.greylistItem.setEnabled(false);
				frame.setDeleteButtonsEnabled(false);
				frame.setAttachButtonsEnabled(true);
				frame.printMessageItem.setEnabled(true);
				frame.setReplyButtonsEnabled(true);
				frame.setForwardButtonsEnabled(true);
				frame.setExportButtonsEnabled(true);
			}
			frame.aboutItem.setEnabled(true);
			frame.printMenuItem.setEnabled(true);
			frame.viewItem.setEnabled(true);
			frame.popupSelectAllItem.setEnabled(true);
			frame.renderAllHtmlItem.setEnabled(true);
			frame.htmlMenuItem.setEnabled(true);
			frame.priorityHighItem.setEnabled(true);
			frame.showRecipientsItem.setEnabled(true);
			frame.autoloadItem.setEnabled(true);
			// This runs after the folder branches so that it overrides any archive setting they
			// made.
			if (!frame.services.canUseArchives()) {
				frame.setDeleteButtonsEnabled(false);
			}
			frame.messageTable.scrollRectToVisible(frame.messageTable.getCellRect(frame.selectedRow, 0, true));
		} else {
			// On an empty selection, the selection holds empty arrays rather than null, and there
			// is no current mail or metadata.
			frame.selectedMessages = new ArrayList(0);
			frame.selectedRows = new int[0];
			frame.currentMail = null;
			frame.currentMetaData = null;
		}
		frame.updateNavigationItems();
	}

	static void processTreeSelectionEvent(VaultletMailFrame frame, TreeSelectionEvent event)
	{
		if (frame.debug) {
			System.out.println("processing processTreeSelectionEvent [" + event.getPath().toString() + "]");
		}
		frame.processTreeSelection();
	}

	static void selectAllMessageText(VaultletMailFrame frame, ActionEvent event)
	{
		frame.bodyPane.selectAll();
	}

	static void increaseTextSize(VaultletMailFrame frame, ActionEvent event)
	{
		frame.changeFontSize(1);
	}

	static void resetTextSize(VaultletMailFrame frame, ActionEvent event)
	{
		frame.changeFontSize(14);
	}

	static void decreaseTextSize(VaultletMailFrame frame, ActionEvent event)
	{
		frame.changeFontSize(-1);
	}

	static void selectAllMessages(VaultletMailFrame frame, ActionEvent event)
	{
		// The table takes focus before every row is selected, and then the whole selection is
		// marked.
		frame.messageTable.requestFocusInWindow();
		frame.messageTable.selectAll();
		VaultletMailFrame.processTableSelectionEvent(frame, new ListSelectionEvent(frame.messageTable.getSelectionModel(), 0, 0, false));
	}

	static void deleteAllMessagesInCurrentFolder(VaultletMailFrame frame, ActionEvent event)
	{
		if (frame.debug) {
			System.out.println("deleteAllMessagesInCurrentFolder() called...");
		}
		// && binds tighter than ||, so this accepts a non-null data node, the trash node or the
		// local trash node. Everything else is ignored.
		if (frame.currentNode != null && frame.currentNode instanceof VaultletMailDataNode || frame.currentNode == frame.trashNode
				|| frame.currentNode == frame.blankNode) {
			// The sent folder and the trash have their own empty methods. The local trash and
			// other data nodes fall through to select-all and delete.
			if (frame.currentNode == frame.cacheOutboxNode) {
				frame.messageTable.selectAll();
				frame.deleteSelectedMessages();
				return;
			}
			if (frame.currentNode == frame.trashNode) {
				frame.purgeTrash();
				return;
			}
			// Focus goes to the table before select-all so that the deletion acts on the table's
			// full selection.
			frame.messageTable.requestFocusInWindow();
			frame.messageTable.selectAll();
			frame.deleteSelectedMessages();
			return;
		}
		if (frame.verbose && frame.debug) {
			System.out.println("CANNOT delete contents of a non-maildata folder");
		}
	}

	/**
	 * Archives every message of the folder shown, the way deleteAllMessagesInCurrentFolder
	 * deletes them: the whole table is selected, then the selection is archived.
	 */
	static void archiveAllMessagesInCurrentFolder(VaultletMailFrame frame, ActionEvent event)
	{
		frame.messageTable.requestFocusInWindow();
		frame.messageTable.selectAll();
		frame.archiveSelectedMessages();
	}

	static void formWindowClosing(VaultletMailFrame frame, WindowEvent event)
	{
		try {
			frame.closeWithPrompt(true);
			return;
		} catch (OperationCanceledException e) {
			return;
		}
	}

	static void formComponentResized(VaultletMailFrame frame, ComponentEvent event)
	{
		frame.updateFolderTreeSize();
	}

	static void mailTreeScrollPaneComponentResized(VaultletMailFrame frame, ComponentEvent event)
	{
		if (frame.debug && frame.verbose) {
			System.out.println("                   lpan_mailTree.getSize() [" + frame.layeredPane.getSize() + "]");
			System.out.println("                   tree_mailList.getSize() [" + frame.folderTree.getSize() + "]");
			System.out.println("scr_mailTree.getViewport().getExtentSize() [" + frame.treeScrollPane.getViewport().getExtentSize()
					+ "]");
		}
		// The divider layout is updated before the components are resized, the same order used
		// when the divider moves.
		frame.updateSplitLayout();
		frame.updateFolderTreeSize();
	}

	static void refreshButtonActionPerformed(VaultletMailFrame frame, ActionEvent event)
	{
		frame.startMailFetchThread();
	}

	static void refreshButtonKeyPressed(VaultletMailFrame frame, KeyEvent event)
	{
		if (frame.verbose && frame.debug) {
			System.out.println("btn_refreshKeyPressed, evt.isAltDown() [" + event.isAltDown() + "]");
		}
		// Unlike the other buttons' key handlers, this one ignores the activation key when Alt is
		// held.
		if (isEnterKey(event) && !event.isAltDown()) {
			frame.startMailFetchThread();
		}
	}

	static void composeButtonActionPerformed(VaultletMailFrame frame, ActionEvent event)
	{
		frame.composeOriginal();
	}

	static void composeButtonKeyPressed(VaultletMailFrame frame, KeyEvent event)
	{
		if (isEnterKey(event)) {
			frame.composeOriginal();
		}
	}

	static void replyButtonActionPerformed(VaultletMailFrame frame, ActionEvent event)
	{
		frame.composeResponseToSender();
	}

	static void replyButtonKeyPressed(VaultletMailFrame frame, KeyEvent event)
	{
		if (isEnterKey(event)) {
			frame.composeResponseToSender();
		}
	}

	static void replyAllButtonActionPerformed(VaultletMailFrame frame, ActionEvent event)
	{
		frame.composeResponseToAll();
	}

	static void replyAllButtonKeyPressed(VaultletMailFrame frame, KeyEvent event)
	{
		if (isEnterKey(event)) {
			frame.composeResponseToAll();
		}
	}

	static void forwardButtonActionPerformed(VaultletMailFrame frame, ActionEvent event)
	{
		frame.composeForward();
	}

	static void forwardButtonKeyPressed(VaultletMailFrame frame, KeyEvent event)
	{
		if (isEnterKey(event)) {
			frame.composeForward();
		}
	}

	static void markButtonActionPerformed(VaultletMailFrame frame, ActionEvent event)
	{
		VaultletMailFrame.processTableSelectionEvent(frame, new ListSelectionEvent(frame.messageTable.getSelectionModel(), 0, 0, false));
	}

	static void markButtonKeyPressed(VaultletMailFrame frame, KeyEvent event)
	{
		if (isEnterKey(event)) {
			VaultletMailFrame.processTableSelectionEvent(frame, new ListSelectionEvent(frame.messageTable.getSelectionModel(), 0, 0, false));
		}
	}

	static void archiveButtonActionPerformed(VaultletMailFrame frame, ActionEvent event)
	{
		frame.archiveSelectedMessages();
	}

	static void archiveButtonKeyPressed(VaultletMailFrame frame, KeyEvent event)
	{
		if (isEnterKey(event)) {
			frame.archiveSelectedMessages();
		}
	}

	static void deleteButtonActionPerformed(VaultletMailFrame frame, ActionEvent event)
	{
		frame.deleteSelectedMessages();
	}

	static void deleteButtonKeyPressed(VaultletMailFrame frame, KeyEvent event)
	{
		if (isEnterKey(event)) {
			frame.deleteSelectedMessages();
		}
	}

	static void printButtonActionPerformed(VaultletMailFrame frame, ActionEvent event)
	{
		frame.printItem_actionPerformed(null);
	}

	static void verticalSplitPanePropertyChange(VaultletMailFrame frame, PropertyChangeEvent event)
	{
		// This listener receives every property change on the split pane. It acts only when the
		// divider has actually moved, and stores the new location so repeated events are ignored.
		if (frame.dividerLocation != frame.innerSplitPane.getDividerLocation()) {
			if (frame.debug) {
				System.out.println("sp_vertical.getDividerLocation() changed [" + frame.innerSplitPane.getDividerLocation() + "]");
			}
			frame.dividerLocation = frame.innerSplitPane.getDividerLocation();
			frame.updateSplitLayout();
		}
	}

	static void mailTreeLayeredPaneComponentResized(VaultletMailFrame frame, ComponentEvent event)
	{
		if (frame.debug && frame.verbose) {
			System.out.println("lpan_mailTreeComponentResized()");
		}
		frame.updateFolderTreeSize();
	}

	/**
	 * This never throws ExpandVetoException, so a collapse is never vetoed.
	 */
	static void mailTreeWillCollapse(VaultletMailFrame frame, TreeExpansionEvent event) throws ExpandVetoException
	{
		if (frame.debug) {
			System.out.println("treeWillCollapse event called");
		}
	}

    /**
     * Vetoes expanding a mail node that is disabled and tells the user why. Throwing
     * ExpandVetoException cancels the expansion before the tree changes. Nodes of other types
     * always expand, and the instanceof test already rules out null.
     */
    void tree_mailListTreeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        Object lastPathComponent = event.getPath().getLastPathComponent();
        if (debug) {
            System.out.println("spawningObj [" + lastPathComponent + "]");
        }
        // nodes whose messages are not loaded yet may not be expanded
        if (lastPathComponent != null && lastPathComponent instanceof VaultletMailBlankNode
                && !((VaultletMailBlankNode) lastPathComponent).isUsePrimaryIcon()) {
            if (debug) {
                System.out.println("Canceling node expand event for DISABLED node ["
                        + (VaultletMailBlankNode) lastPathComponent + "]");
            }
            showInformation(resourceBundle2.getString("vm.these.messages.not.loaded.msg"),
                    resourceBundle2.getString("vm.these.messages.not.loaded.title"));
            throw new ExpandVetoException(event);
        }
    }

    /**
     * Some platforms give the popup trigger on press and others on release, so both mouse events
     * are passed on.
     */
    void tree_mailListMousePressed(MouseEvent event) {
        showTreePopup(event);
    }

    void tree_mailListMouseReleased(MouseEvent event) {
        showTreePopup(event);
    }

    void tree_mailListTreeCollapsed(TreeExpansionEvent event) {
        if (debug && verbose) {
            System.out.println("tree_mailListTreeCollapsed()");
        }
        // Collapse, expand and resize all change how much of the tree is shown, so each one lays
        // the view out again.
        updateFolderTreeSize();
    }

    void tree_mailListTreeExpanded(TreeExpansionEvent event) {
        if (debug && verbose) {
            System.out.println("tree_mailListTreeExpanded()");
        }
        updateFolderTreeSize();
    }

    void tree_mailListComponentResized(ComponentEvent event) {
        if (debug && verbose) {
            System.out.println("tree_mailListComponentResized()");
        }
        updateFolderTreeSize();
    }

    void accountCombo_actionPerformed(ActionEvent event) {
        // The filter is applied first. With a fixed filter panel, the divider is then moved back
        // to the panel's preferred height, but only when it has drifted.
        setFilterTypeVisibility(((ComboBoxCouplet) accountCombo.getSelectedItem()).value);
        if (fixedFilterPanelHeight && outerSplitPane.getDividerLocation() != filterPanel.getPreferredSize().height) {
            outerSplitPane.setDividerLocation(filterPanel.getPreferredSize().height);
        }
    }

    private void refreshButton_actionPerformed(ActionEvent event) {
        startMailFetchThread();
    }

    private void refreshButton_keyPressed(KeyEvent event) {
        if (isEnterKey(event)) {
            startMailFetchThread();
        }
    }

    void messageTable_mouseClicked(MouseEvent event) {
        // A double-click opens the mail only in the normal view. In other views it has no effect
        // here.
        if (event.getClickCount() == 2 && normalViewItem.isSelected()) {
            setStatus(VaultletMailUtils.unwrapSubject(currentMail));
            startMailRendering(currentMail, true);
        }
    }

    void messageTable_keyPressed(KeyEvent event) {
        // 10 is VK_ENTER, 127 is VK_DELETE
        if (event.getKeyCode() == 10) {
            if (debug) {
                System.out.println("VK_ENTER pressed");
            }
            // Enter is consumed only when a mail is opened. Otherwise the table's own Enter
            // handling, such as moving the selection, still runs.
            if (normalViewItem.isSelected() && currentMetaData != null && currentMail != null) {
                setStatus(VaultletMailUtils.unwrapSubject(currentMail));
                startMailRendering(currentMail, true);
                event.consume();
                return;
            }
        } else if (event.getKeyCode() == 127) {
            if (debug) {
                System.out.println("VK_DELETE pressed");
            }
            deleteSelectedMessages();
        }
    }

    void monthsTable_mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 2 && monthsTable.getSelectedRow() >= 0) {
            // Selecting the month's node in the tree makes the tree load and show that month.
            // Focus then moves to the tree.
            VaultletMailBlankNode valueAt = (VaultletMailBlankNode) monthsTable.getModel()
                    .getValueAt(monthsTable.getSelectedRow(), 0);
            folderTree.setSelectionPath(new TreePath(valueAt.getPath()));
            folderTree.requestFocus(false);
        }
    }

    void monthsTable_keyPressed(KeyEvent event) {
        // 10 is VK_ENTER
        if (event.getKeyCode() == 10) {
            if (monthsTable.getSelectedRow() >= 0) {
                VaultletMailBlankNode valueAt = (VaultletMailBlankNode) monthsTable.getModel()
                        .getValueAt(monthsTable.getSelectedRow(), 0);
                folderTree.setSelectionPath(new TreePath(valueAt.getPath()));
                folderTree.requestFocus(false);
            }
            // Enter is always consumed, even with no row selected, so the months table does not
            // move its selection.
            event.consume();
        }
    }

    private void searchField_actionPerformed(ActionEvent event) {
        searchableItemSelected(searchText);
    }

    private void messageTable_mousePressed(MouseEvent event) {
        showTextPopup(event);
    }

    private void messageTable_mouseReleased(MouseEvent event) {
        showTextPopup(event);
    }

    /**
     * Links are followed only on ACTIVATED, and only when renderAllHtmlItem is selected or the first
     * sender is trusted. Every other case just updates the status bar. This reads getFroms()[0],
     * so currentMail must be set and have at least one sender.
     */
    /**
     * A sender is trusted when the address book holds its address as whitelisted (status 2).
     */
    final boolean isWhitelistedSender(String address) {
        ABEntry entry = addressBookManager.getABEntryByEmailAddress(address);
        return entry != null && entry.getStatusId() == 2;
    }

    void bodyPane_hyperlinkUpdate(HyperlinkEvent event) {
        // links are followed only when enabled or when the sender is trusted
        if (!renderAllHtmlItem.isSelected() && !isWhitelistedSender(currentMail.getFroms()[0])
                || event.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
            // Hovering with links enabled shows the target URL, or a warning when the URL cannot
            // be parsed.
            if ((renderAllHtmlItem.isSelected() || isWhitelistedSender(currentMail.getFroms()[0]))
                    && event.getEventType() == HyperlinkEvent.EventType.ENTERED) {
                if (event.getURL() != null) {
                    setStatus(event.getURL().toExternalForm());
                    return;
                }
                setStatus(resourceBundle2.getString("vm.url.borked.status"));
                return;
            }
            if (!renderAllHtmlItem.isSelected() && event.getEventType() == HyperlinkEvent.EventType.ENTERED) {
                // Cursor type 0 is Cursor.DEFAULT_CURSOR. It hides the hand cursor over links that
                // will not be followed.
                bodyPane.setCursor(new Cursor(0));
                setStatus(resourceBundle2.getString("vm.urls.disabled.status"));
                return;
            }
            // Covers EXITED, and clicks on disabled links.
            clearStatus();
        } else {
            try {
                if (event.getURL() != null) {
                    showWaitCursor();
                    BareBonesBrowserLaunch.openURL(event.getURL().toExternalForm());
                } else {
                    setStatus(resourceBundle2.getString("vm.url.borked.status"));
                }
            } catch (BrowserLaunchException e) {
                showDefaultCursor();
                showMessage(resourceBundle2.getString("vm.url.loading.problems.msg"),
                        resourceBundle2.getString("vm.url.loading.problems.title"), true);
                if (debug) {
                    // The URL is non-null here because the launch happens only when getURL()
                    // returned a value.
                    System.out.println("Can't follow link to " + event.getURL().toExternalForm() + ": "
                            + e.getMessage());
                }
            } finally {
                showDefaultCursor();
            }
        }
    }

    private void viewItem_itemStateChanged(ItemEvent event) {
        if (viewChangeEnabled) {
            startMailRendering(currentMail, false);
        }
    }

    private void replyButton_actionPerformed(ActionEvent event) {
        composeResponseToSender();
    }

    private void replyButton_keyPressed(KeyEvent event) {
        if (isEnterKey(event)) {
            composeResponseToSender();
        }
    }

    private void replyAllButton_actionPerformed(ActionEvent event) {
        composeResponseToAll();
    }

    private void replyAllButton_keyPressed(KeyEvent event) {
        if (isEnterKey(event)) {
            composeResponseToAll();
        }
    }

    private void forwardButton_actionPerformed(ActionEvent event) {
        composeForward();
    }

    private void forwardButton_keyPressed(KeyEvent event) {
        if (isEnterKey(event)) {
            composeForward();
        }
    }

    void autoCheckItem_actionPerformed(ActionEvent event) {
        // The item's own selected state is what the cache loader reads before each automatic fetch.
    }

    private void addressBookItem_actionPerformed(ActionEvent event) {
        VaultletMailFrame.addressBookActionPerformed(this, event);
    }

    private void preferencesItem_actionPerformed(ActionEvent event) {
        VaultletMailFrame.openOptionsSelected(this, event);
    }

    private void exportItem_actionPerformed(ActionEvent event) {
        archiveSelectedMessages();
    }

    private void checkMailItem_actionPerformed(ActionEvent event) {
        startMailFetchThread();
    }

    private void downloadAllItem_actionPerformed(ActionEvent event) {
        // exitAction is reset before each full download.
        exitAction = 0;
        startServerSyncThread();
    }

    private void composeItem_actionPerformed(ActionEvent event) {
        composeOriginal();
    }

    private void saveItem_actionPerformed(ActionEvent event) {
        archiveSelectedMessages();
    }

    void printItem_actionPerformed(ActionEvent event) {
        if (debug) {
            System.out.println("printCurrentMail() called...");
        }
        if (currentMail != null) {
            // drop the selected mails that cannot be printed
            int i1 = 0;
            while (i1 < selectedMessages.size()) {
                VaultletMailMetaData2 data = (VaultletMailMetaData2) selectedMessages.get(i1);
                if (data.isConstrained()) {
                    if (debug) {
                        System.out.println("can't print currently selected tempMdObj [" + data + "]");
                    }
                    selectedMessages.remove(i1);
                    continue;
                }
                i1++;
            }
            // With nothing printable left, the selection is cleared so it matches the emptied
            // list.
            if (selectedMessages.size() == 0) {
                messageTable.clearSelection();
                return;
            }
            // only one mail is printed at a time: keep the first and reselect its row
            if (selectedMessages.size() > 1) {
                // adjustingSelection marks the selection changes below as programmatic, for as
                // long as they run.
                adjustingSelection = true;
                int i2 = -1;
                // Trims selectedMessages down to its first element.
                while (selectedMessages.size() > 1) {
                    if (debug) {
                        System.out.println("Removing [" + (selectedMessages.size() - 1)
                                + "]th selected vm metadata obj from printable list");
                    }
                    selectedMessages.remove(selectedMessages.size() - 1);
                }
                int i3 = 0;
                while (i3 < selectedRows.length) {
                    // Finds the table row showing the kept mail by comparing references against
                    // currentMessages. For example, with rows {4, 7} selected, where row 7 holds
                    // the kept object, i2 becomes 7. If no row matches, i2 stays -1.
                    if (selectedMessages.get(0) != currentMessages.get(selectedRows[i3])) {
                        if (debug) {
                            System.out.println("DIDN'T find first selected vm metadat obj at [" + selectedRows[i3]
                                    + "]th position");
                        }
                        i3++;
                        continue;
                    }
                    if (debug) {
                        System.out.println("FOUND! first selected vm metadat obj at [" + selectedRows[i3] + "]th position");
                    }
                    i2 = selectedRows[i3];
                    break;
                }
                messageTable.clearSelection();
                messageTable.setRowSelectionInterval(i2, i2);
                adjustingSelection = false;
                Object[] os = {VaultletMailUtils.unwrapSubject(currentMail)};
                showWarning(MessageFormat.format(resourceBundle2.getString("vm.print.one.msg.at.a.time.msg"), os),
                        resourceBundle2.getString("vm.print.one.msg.at.a.time.title"), true);
            }
            ThreadedPrinter printer;
            (printer = new ThreadedPrinter(this, currentMail)).setPriority(5);
            printer.start();
        }
    }

    private void markReadItem_actionPerformed(ActionEvent event) {
        startMailRendering(currentMail, true);
    }

    private void propertiesItem_actionPerformed(ActionEvent event) {
        VaultletMailFrame.showSenderInformation(this, event);
    }

    private void moveItem_actionPerformed(ActionEvent event) {
        deleteSelectedMessages();
    }

    private void browserItem_actionPerformed(ActionEvent event) {
        VaultletMailData mail = currentMail;
        if (debug) {
            System.out.println("beginConditionalRenderingMessageInBrowser() called...");
            System.out.println("mail != null [" + (mail != null) + "]");
            System.out.println("is NOT constrained [" + !VaultletMailMetaData2.hasScopeConstraints(mail) + "]");
        }
        // Constrained mails are never sent to an external browser, and the user must confirm
        // before any rendering.
        if (mail != null && !VaultletMailMetaData2.hasScopeConstraints(mail)) {
            if (proceedAfterPromptingForWebBugs()) {
                // The renderer is kept in mailRenderer, so a new browser render replaces the
                // reference to the previous one.
                // A silent render uses the lightweight progress indicator.
                mailRenderer = new ThreadedMailRenderer(this, this, mail, false, renderSilently);
                mailRenderer.setContentSkipped(true);
                if (highPriorityRendering) {
                    // 10 is Thread.MAX_PRIORITY and 5 is Thread.NORM_PRIORITY.
                    mailRenderer.setPriority(10);
                } else {
                    mailRenderer.setPriority(5);
                }
                mailRenderer.start();
            }
        } else if (debug) {
            System.out.println("no currentMail to display!");
        }
    }

   // Escapes text taken from a message before it is put into HTML.
   private static String escapeHtml(String text) {
      if (text == null) {
         return null;
      }
      // The ampersand must be replaced first. Otherwise the entities added by the later
      // replacements would be escaped again: "<" would become "&amp;lt;" instead of "&lt;".
      return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
   }

   /**
    * Needs a non-null currentMail with at least one sender, since getFroms()[0] and getId() are
    * read without checks. In right-to-left layouts the value cell comes before the label cell in
    * each row.
    */
   static void showSenderInformation(VaultletMailFrame frame, ActionEvent event) {
      String charset = VaultletMailUtils.getWorkingCharset(frame.currentMail);
      StringBuffer buffer;
      (buffer = new StringBuffer(256)).append("<html><body><table border='0' width='90%'>");
      // right-to-left layouts put the labels in the right-hand column
      if (BasicServicesMgr.isRightToLeftLanguage()) {
         buffer.append("<tr><td align='right' valign='top'>");
         buffer.append(escapeHtml(VaultletMailUtils.getFromNames(frame.currentMail, charset)[0]));
         buffer.append("&lt;");
         buffer.append(escapeHtml(frame.currentMail.getFroms()[0]));
         buffer.append("&gt;");
         buffer.append("</td><td valign='top'><b>");
         buffer.append(frame.resourceBundle2.getString("vm.sender.information.from.label"));
         buffer.append("</b></td></tr>");
         buffer.append("<tr><td align='right' valign='top'>");
         buffer.append(frame.currentMail.getSigningKeyPairId());
         buffer.append("</td><td valign='top'><b>");
         buffer.append(frame.resourceBundle2.getString("vm.sender.information.signing.keypair.id.label"));
         buffer.append("</b></td></tr>");
         buffer.append("<tr><td align='right' valign='top'>");
         buffer.append(frame.currentMail.getSigningKeySignature());
         buffer.append("</td><td valign='top'><b>");
         buffer.append(frame.resourceBundle2.getString("vm.sender.information.signing.keypair.public.fingerprint.label"));
         buffer.append("</b></td></tr>");
         buffer.append("<tr><td align='right' valign='top'><pre>");
         String signature;
         if ((signature = frame.currentMail.getSignature()) != null) {
            for (int i = 0; i < signature.length(); i++) {
               buffer.append(signature.charAt(i));
               if (i != 0 && i % 64 == 0) {
                  buffer.append("<br>");
               }
            }
         }
         buffer.append("</pre></td><td valign='top'><b>");
         buffer.append(frame.resourceBundle2.getString("vm.sender.information.signature.label"));
         buffer.append("</b></td></tr>");
      } else {
         buffer.append("<tr><td align='right' valign='top'><b>");
         buffer.append(frame.resourceBundle2.getString("vm.sender.information.from.label"));
         buffer.append("</b></td><td valign='top'>");
         buffer.append(escapeHtml(VaultletMailUtils.getFromNames(frame.currentMail, charset)[0]));
         buffer.append("&lt;");
         buffer.append(escapeHtml(frame.currentMail.getFroms()[0]));
         buffer.append("&gt;");
         buffer.append("</td></tr>");
         buffer.append("<tr><td align='right' valign='top'><b>");
         buffer.append(frame.resourceBundle2.getString("vm.sender.information.signing.keypair.id.label"));
         buffer.append("</b></td><td valign='top'>");
         buffer.append(frame.currentMail.getSigningKeyPairId());
         buffer.append("</td></tr>");
         buffer.append("<tr><td align='right' valign='top'><b>");
         buffer.append(frame.resourceBundle2.getString("vm.sender.information.signing.keypair.public.fingerprint.label"));
         buffer.append("</b></td><td valign='top'>");
         buffer.append(frame.currentMail.getSigningKeySignature());
         buffer.append("</td></tr>");
         buffer.append("<tr><td align='right' valign='top'><b>");
         buffer.append(frame.resourceBundle2.getString("vm.sender.information.signature.label"));
         buffer.append("</b></td><td valign='top'><pre>");
         String signature;
         if ((signature = frame.currentMail.getSignature()) != null) {
            for (int i = 0; i < signature.length(); i++) {
               buffer.append(signature.charAt(i));
               // Same wrapping as the right-to-left branch: 65 characters on the first line, then
               // 64 per line.
               if (i != 0 && i % 64 == 0) {
                  buffer.append("<br>");
               }
            }
         }
         buffer.append("</pre></td></tr>");
      }
      buffer.append("</table></body></html>");
      HtmlViewerDialog dialog;
      (dialog = new HtmlViewerDialog(frame, true)).setTitle(frame.resourceBundle2.getString("vm.sender.information.title"));
      dialog.setSize(800, 325);
      dialog.setLocationRelativeTo(frame);
      dialog.setDebug(frame.debug);
      dialog.setContent(buffer.toString());
      dialog.setModal(true);
      // hide the message while the modal dialog is shown
      String text = frame.bodyPane.getText();
      frame.bodyPane.setText(" ");
      frame.setMenusEnabled(false);
      frame.setButtonsEnabled(false);
      long id = frame.currentMail.getId();
      String title = frame.getTitle();
      Color selectionBackground = frame.messageTable.getSelectionBackground();
      frame.setTitle("");
      frame.messageTable.setSelectionBackground(Color.WHITE);
      // The dialog is modal, so this call blocks until it is closed.
      dialog.setVisible(true);
      // restore only if the same message is still shown
      if (frame.currentMail != null && id == frame.currentMail.getId()) {
         frame.bodyPane.setText(text);
         frame.setTitle(title);
         frame.setMenusEnabled(true);
         frame.updateNavigationItems();
         frame.setButtonsEnabled(true);
      }
      // The selection colour is restored in every case, because it belongs to the table rather
      // than to the message.
      frame.messageTable.setSelectionBackground(selectionBackground);
   }

   static void deleteActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      frame.deleteSelectedMessages();
   }

   static void deletePermanentlyActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      for (int i = 0; i < frame.selectedMessages.size(); i++) {
         frame.selectedMessages.get(i);
      }
      // With nothing selected, clear the table selection and start no thread.
      if (frame.selectedMessages.size() == 0) {
         frame.messageTable.clearSelection();
         return;
      }
      // Selecting every row in the archive folder is handled as a whole-folder delete instead of a
      // per-message batch.
      if (frame.currentNode == frame.archiveDataNode && frame.selectedMessages.size() == frame.tableModel.getRowCount()) {
         frame.deletePermanently();
         return;
      }
      if (frame.confirmWithDefault(frame.resourceBundle2.getString("vm.delete.permanently.prompt.msg"),
            frame.resourceBundle2.getString("vm.delete.permanently.prompt.title"), 0, true)) {
         // The flag is set and deletion prepared before the worker starts, so the thread sees them
         // already in place.
         frame.batchOperationRunning = true;
         frame.decrementOverageAdvisory();
         ThreadedPermanentMultipleMessageDeletion deletion = new ThreadedPermanentMultipleMessageDeletion(frame);
         if (frame.highPriority) {
            // 10 and 1 are Thread.MAX_PRIORITY and Thread.MIN_PRIORITY.
            deletion.setPriority(10);
         } else {
            deletion.setPriority(1);
         }
         deletion.start();
      }
   }

   static void undeleteActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      int i = 0;
      while (i < frame.selectedMessages.size()) {
         VaultletMailMetaData2 data = (VaultletMailMetaData2) frame.selectedMessages.get(i);
         // The condition keeps only entries whose status is 501, and every other entry is dropped.
         // After a removal the index is not advanced, because the next entry shifts into slot i.
         if (!(data.getStatusId() != 505 && data.getStatusId() != 504 && data.getStatusId() != 503 && data.getStatusId() == 501)) {
            if (frame.debug) {
               System.out.println("can't delete currently selected tempMdObj [" + data + "]");
            }
            frame.selectedMessages.remove(i);
            continue;
         }
         i++;
      }
      // If filtering left nothing, clear the selection and start no thread.
      if (frame.selectedMessages.size() == 0) {
         frame.messageTable.clearSelection();
         return;
      }
      frame.batchOperationRunning = true;
      ThreadedMultipleMessageUndeletion undeletion = new ThreadedMultipleMessageUndeletion(frame);
      if (frame.highPriority) {
         undeletion.setPriority(10);
      } else {
         undeletion.setPriority(1);
      }
      undeletion.start();
   }

   static void textDirectionActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      // The two text-direction actions mirror each other. In right-to-left mode this one shows the
      // headers view, and otherwise the full message.
      if (BasicServicesMgr.isRightToLeftLanguage()) {
         frame.startMailRendering(frame.currentMail, false);
         return;
      }
      frame.startMailRendering(frame.currentMail, false);
   }

   static void reverseTextDirectionActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      if (BasicServicesMgr.isRightToLeftLanguage()) {
         frame.startMailRendering(frame.currentMail, false);
         return;
      }
      frame.startMailRendering(frame.currentMail, false);
   }

   static void addSenderActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      frame.clientUtils.whitelistSender(frame, frame.addressBookManager, frame.currentMail);
   }

   static void previousMessageActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      frame.messageTable.requestFocus();
      // Does nothing at the first row. updateNavigation still runs so the controls reflect that
      // edge.
      if (frame.selectedRow > 0) {
         int row = frame.selectedRow - 1;
         frame.messageTable.getSelectionModel().setSelectionInterval(row, row);
         frame.setStatus(VaultletMailUtils.unwrapSubject(frame.currentMail));
      }
      frame.updateNavigationItems();
   }

   static void nextMessageActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      frame.messageTable.requestFocus();
      // With an empty table the bound is -1, so no row is selected.
      if (frame.selectedRow < frame.messageTable.getRowCount() - 1) {
         int row = frame.selectedRow + 1;
         frame.messageTable.getSelectionModel().setSelectionInterval(row, row);
         frame.setStatus(VaultletMailUtils.unwrapSubject(frame.currentMail));
      }
      frame.updateNavigationItems();
   }

   static void openMessageActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      frame.messageTable.requestFocus();
      // Opens only in normal view, and only when both the metadata and the mail are loaded.
      if (frame.normalViewItem.isSelected() && frame.currentMetaData != null && frame.currentMail != null) {
         frame.setStatus(VaultletMailUtils.unwrapSubject(frame.currentMail));
         frame.startMailRendering(frame.currentMail, true);
      }
   }

   /**
    * Finds the node before currentNode in pre-order by reversing the pre-order list and scanning
    * forward. A leaf counts as a candidate when its parent is selectable, and a non-leaf when it
    * is selectable itself. If currentNode is not in the tree, the first loop uses up the
    * enumeration and nothing is selected.
    */
   static void selectPreviousNode(VaultletMailFrame frame, ActionEvent event) {
      if (frame.debug) {
         System.out.println("selectPreviousNode()");
      }
      frame.folderTree.requestFocusInWindow();
      VaultletMailBlankNode nodeToSelect = null;
      Enumeration enumeration = frame.rootNode.preorderEnumeration();
      ArrayList list = new ArrayList<>(12);
      while (enumeration.hasMoreElements()) {
         list.add(enumeration.nextElement());
      }
      // walk the tree backwards
      Vector reversed = new Vector<>(list.size());
      while (list.size() > 0) {
         reversed.add(list.get(list.size() - 1));
         list.remove(list.get(list.size() - 1));
      }
      Enumeration reversedEnumeration = reversed.elements();
      // Skips ahead to the current node. The second loop then continues from the element after it.
      while (reversedEnumeration.hasMoreElements()) {
         VaultletMailBlankNode node;
         if ((node = (VaultletMailBlankNode) reversedEnumeration.nextElement()) != frame.currentNode) {
            continue;
         }
         if (frame.debug) {
            System.out.println("currentTreeNode FOUND [" + node + "]");
         }
         break;
      }
      int found = 0;
      while (reversedEnumeration.hasMoreElements() && found == 0) {
         VaultletMailBlankNode node;
         if ((node = (VaultletMailBlankNode) reversedEnumeration.nextElement()).isLeaf() && node.getParent() != null
               && ((VaultletMailBlankNode) node.getParent()).isUsePrimaryIcon()) {
            if (frame.debug) {
               System.out.println("Next LEAF selectable candidate found! [" + node + "]");
            }
            nodeToSelect = node;
            found = 1;
            // found is now 1, so this continue ends the loop.
            continue;
         }
         if (!node.isLeaf() && node.isUsePrimaryIcon()) {
            if (frame.debug) {
               System.out.println("Next NON leaf selectable candidate found! [" + node + "]");
            }
            nodeToSelect = node;
            found = 1;
         }
      }
      if (nodeToSelect != null) {
         if (frame.debug) {
            System.out.println("nodeToBeSelected [" + nodeToSelect + "]");
         }
         TreePath path = new TreePath(nodeToSelect.getPath());
         if (frame.debug) {
            System.out.println("pathToNextNode [" + path + "]");
         }
         frame.folderTree.setSelectionPath(path);
         return;
      }
      if (frame.debug) {
         System.out.println("selectPreviousNode() at TOP of tree");
      }
   }

   /**
    * Same search as selectPreviousNode, applied to the pre-order enumeration directly to find the
    * following candidate.
    */
   static void selectNextNode(VaultletMailFrame frame, ActionEvent event) {
      if (frame.debug) {
         System.out.println("selectNextNode()");
      }
      frame.folderTree.requestFocusInWindow();
      VaultletMailBlankNode nodeToSelect = null;
      Enumeration enumeration = frame.rootNode.preorderEnumeration();
      while (enumeration.hasMoreElements()) {
         VaultletMailBlankNode node;
         if ((node = (VaultletMailBlankNode) enumeration.nextElement()) != frame.currentNode) {
            continue;
         }
         if (frame.debug) {
            System.out.println("currentTreeNode FOUND [" + node + "]");
         }
         break;
      }
      int found = 0;
      while (enumeration.hasMoreElements() && found == 0) {
         VaultletMailBlankNode node;
         if ((node = (VaultletMailBlankNode) enumeration.nextElement()).isLeaf() && node.getParent() != null
               && ((VaultletMailBlankNode) node.getParent()).isUsePrimaryIcon()) {
            if (frame.debug) {
               System.out.println("Next LEAF selectable candidate found! [" + node + "]");
            }
            nodeToSelect = node;
            found = 1;
            continue;
         }
         if (!node.isLeaf() && node.isUsePrimaryIcon()) {
            if (frame.debug) {
               System.out.println("Next NON leaf selectable candidate found! [" + node + "]");
            }
            nodeToSelect = node;
            found = 1;
         }
      }
      if (nodeToSelect != null) {
         if (frame.debug) {
            System.out.println("nodeToBeSelected [" + nodeToSelect + "]");
         }
         TreePath path = new TreePath(nodeToSelect.getPath());
         if (frame.debug) {
            System.out.println("pathToNextNode [" + path + "]");
         }
         frame.folderTree.setSelectionPath(path);
         return;
      }
      if (frame.debug) {
         System.out.println("selectNextNode() at BOTTOM of tree");
      }
   }

   static void addressBookActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      VaultletMailClientUtils.showAddressBook(frame, new AddressBookDialog(frame, true));
   }

   static void initializeServerStorageActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      ThreadedServerStorageInitializer initializer;
      (initializer = new ThreadedServerStorageInitializer(frame, frame)).setPriority(10);
      initializer.start();
   }

   static void clearCacheActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      if (frame.confirmWithDefault(frame.resourceBundle2.getString("vm.clear.cache.confirmation.prompt.msg"),
            frame.resourceBundle2.getString("vm.clear.cache.confirmation.prompt.title"), 1, true)) {
         frame.cleanupCache();
      }
   }

   /**
    * Extended state 0 is Frame.NORMAL and 6 is MAXIMIZED_BOTH (2 | 4). On Windows an expanded pane
    * is collapsed before the resize and expanded again afterwards, with validate between steps, so
    * divider locations are worked out from the new size.
    */
   static void toggleWindowSize(VaultletMailFrame frame, ActionEvent event) {
      if (frame.fullScreenItem.isVisible()) {
         // Captured before collapsing, so the re-expansion below uses the state the window had on
         // entry.
         boolean expanded = frame.splitPaneExpanded;
         if (OSUtils.isWindows() && expanded) {
            if (frame.debug) {
               System.out.println("toggleWindowSize() called... restoring win32 split pane to normal state *before* resizing window");
            }
            frame.setZoomed(false);
            frame.validate();
         }
         if (frame.getExtendedState() == 0) {
            if (frame.debug) {
               System.out.println("toggleWindowSize() called... Maximizing");
            }
            frame.setExtendedState(6);
            frame.fullScreenItem.setSelected(true);
            if (expanded) {
               // The F11 item shows as checked only when maximizing a window whose pane was
               // already expanded. Restoring always clears it.
               frame.f11ViewItem.setSelected(true);
            }
         } else {
            if (frame.debug) {
               System.out.println("toggleWindowSize() called... Restoring");
            }
            frame.setExtendedState(0);
            frame.fullScreenItem.setSelected(false);
            frame.f11ViewItem.setSelected(false);
         }
         if (expanded && OSUtils.isWindows()) {
            if (frame.debug) {
               System.out.println("re-adjusting divider locations after window size change due to win32 borkage...");
            }
            frame.validate();
            frame.setZoomed(true);
            frame.validate();
         }
      }
   }

   static void expandPaneActionPerformed(VaultletMailFrame frame, ActionEvent event) {
      if (frame.zoomItem.isVisible()) {
         frame.setZoomed(frame.zoomItem.isSelected());
      }
   }

   static void setMessageListZoomed(VaultletMailFrame frame, ActionEvent event) {
      boolean selected = frame.zoomMessageListItem.isSelected();
      if (frame.debug) {
         System.out.println("setMessageListZoomed() [" + selected + "]");
      }
      // An expanded pane is collapsed first so the divider values saved below are those of the
      // normal layout.
      if (frame.splitPaneExpanded) {
         frame.setZoomed(false);
      }
      if (selected) {
         frame.dividerLocation = frame.outerSplitPane.getDividerLocation();
         frame.innerDividerLocation = frame.innerSplitPane.getDividerLocation();
         frame.savedDividerSize = frame.outerSplitPane.getDividerSize();
         frame.outerSplitPane.setDividerSize(0);
         frame.innerSplitPane.setDividerSize(0);
         // Moves the outer divider to the inner pane's height, with both dividers hidden and
         // disabled while zoomed.
         frame.outerSplitPane.setDividerLocation(frame.innerSplitPane.getHeight());
         frame.outerSplitPane.setEnabled(false);
         frame.innerSplitPane.setEnabled(false);
      } else {
         frame.outerSplitPane.setDividerLocation(frame.dividerLocation);
         frame.innerSplitPane.setDividerLocation(frame.innerDividerLocation);
         frame.outerSplitPane.setDividerSize(frame.savedDividerSize);
         // Both panes get the outer pane's saved divider size.
         frame.innerSplitPane.setDividerSize(frame.savedDividerSize);
         frame.outerSplitPane.setEnabled(true);
         frame.innerSplitPane.setEnabled(true);
      }
      frame.zoomMessageListItem.setSelected(selected);
   }

   /**
    * From normal state this maximizes and expands. From maximized but not expanded, it only
    * expands. From maximized and expanded, it collapses and restores. So from a maximized window
    * it takes two presses to get back to normal. On Windows, validate is called between steps so
    * the split pane is laid out at the new size.
    */
   static void toggleF11State(VaultletMailFrame frame, ActionEvent event) {
      if (frame.f11ViewItem.isVisible()) {
         if (frame.getExtendedState() == 0) {
            if (frame.debug) {
               System.out.println("toggleF11State() called... Maximizing");
            }
            if (OSUtils.isWindows()) {
               if (frame.splitPaneExpanded) {
                  frame.setZoomed(false);
                  frame.validate();
               }
               frame.setExtendedState(6);
               frame.validate();
               if (!frame.splitPaneExpanded) {
                  frame.setZoomed(true);
               }
               frame.validate();
            } else {
               frame.setExtendedState(6);
               if (!frame.splitPaneExpanded) {
                  frame.setZoomed(true);
               }
            }
            frame.fullScreenItem.setSelected(true);
            frame.zoomItem.setSelected(true);
            frame.f11ViewItem.setSelected(true);
            return;
         }
         if (frame.debug) {
            System.out.println("toggleF11State() called... Restoring");
         }
         // The window stays maximized here, and all three menu items are checked.
         if (!frame.splitPaneExpanded) {
            frame.setZoomed(true);
            frame.fullScreenItem.setSelected(true);
            frame.zoomItem.setSelected(true);
            frame.f11ViewItem.setSelected(true);
            return;
         }
         frame.setZoomed(false);
         frame.setExtendedState(0);
         frame.fullScreenItem.setSelected(false);
         frame.zoomItem.setSelected(false);
         frame.f11ViewItem.setSelected(false);
      }
   }

    /**
     * Stores the display mode and changes the table tooltip to describe how messages open.
     */
    static void displayOnSelectionSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setBooleanPreference(105, 1, true);
        frame.messageTable.setToolTipText(frame.resources.getString("vm.table.display.on.selection.tooltip"));
    }

    static void displayOnDoubleClickSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setBooleanPreference(105, 1, false);
        frame.messageTable.setToolTipText(frame.resources.getString("vm.table.display.on.double.click.tooltip"));
    }

    /**
     * Only selecting the item acts; deselecting is ignored here. The prompt is skipped once
     * preference 119 is set. Declining reverts the item and the menu state, leaving preference 133
     * unchanged.
     */
    static void renderHtmlSelected(VaultletMailFrame frame, ActionEvent event) {
        if (frame.renderAllHtmlItem.isSelected()) {
            boolean confirmedBefore = frame.services.getBooleanAttribute(119, false);
            if (!confirmedBefore) {
                ConfirmationDialog dialog = frame.showConfirmationDialog(frame.resources.getString("vm.render.html.prompt.msg"),
                        frame.resources.getString("vm.render.html.prompt.title"));
                if (!dialog.userConfirmedChoice()) {
                    frame.renderAllHtmlItem.setSelected(false);
                    frame.syncViewRadioButtons();
                    dialog.dispose();
                    return;
                }
                // the user asked not to be prompted again
                if (dialog.isOptionSelected()) {
                    if (frame.debug) {
                        System.out.println("Stashing preference for persistence...");
                    }
                    frame.services.setBooleanPreference(119, 1, true);
                }
                dialog.dispose();
            }
            // Reached both when the warning was confirmed earlier and when it was just confirmed.
            // Preference 133 holds the chosen format, the same key the other format handlers
            // write.
            frame.startMailRendering(frame.currentMail, false);
            frame.services.setIntPreference(133, 1, 106);
        }
    }

    static void mailFormat132Selected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setIntPreference(133, 1, 132);
        frame.startMailRendering(frame.currentMail, false);
    }

    static void mailFormat131Selected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setIntPreference(133, 1, 131);
        frame.startMailRendering(frame.currentMail, false);
    }

    static void mailFormat134Selected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setIntPreference(133, 1, 134);
        frame.startMailRendering(frame.currentMail, false);
    }

    static void option126Value130Selected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setIntPreference(126, 1, 130);
    }

    static void option126Value129Selected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setIntPreference(126, 1, 129);
    }

    /**
     * The four incoming-image size items share one behaviour: the size the group now holds
     * selected is stored, within the subscription's limit.
     */
    static void firstFilterItemSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.applyAttachmentSize();
    }

    static void secondFilterItemSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.applyAttachmentSize();
    }

    static void thirdFilterItemSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.applyAttachmentSize();
    }

    static void fourthFilterItemSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.applyAttachmentSize();
    }

    /**
     * All view items share this handler and store the action command of whichever button the group
     * now holds selected. Each button therefore needs its action command set.
     */
    static void firstViewItemSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setStringPreference(161, 1, frame.viewGroup.getSelection().getActionCommand());
    }

    static void secondViewItemSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setStringPreference(161, 1, frame.viewGroup.getSelection().getActionCommand());
    }

    static void thirdViewItemSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setStringPreference(161, 1, frame.viewGroup.getSelection().getActionCommand());
    }

    static void option169Value2Selected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setIntPreference(169, 1, 2);
    }

    static void option169Value1Selected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setIntPreference(169, 1, 1);
    }

    static void option169Value0Selected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setIntPreference(169, 1, 0);
    }

    static void noAutoArchivingSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setIntPreference(172, 1, 0);
    }

    /**
     * The gold check runs twice. The second one picks up an upgrade completed in the dialog. If
     * the account is still not gold, preference 172 is left unwritten and the menu falls back to
     * the no-archiving item.
     */
    static void autoArchiveOption1Selected(VaultletMailFrame frame, ActionEvent event) {
        if (frame.services.isGoldSubscriber()) {
            frame.services.setIntPreference(172, 1, 1);
            return;
        }
        // only upgraded accounts may use this option; offer the upgrade first
        if (frame.confirmWithDefault(frame.resources.getString("upgrade.to.automatic.archiving.and.deletion.prompt.msg"),
                frame.resources.getString("upgrade.to.automatic.archiving.and.deletion.prompt.title"), 1, true)) {
            frame.showAccountPaymentDialog(frame, frame.services, false);
        }
        if (frame.services.isGoldSubscriber()) {
            frame.services.setIntPreference(172, 1, 1);
            return;
        }
        frame.storagePromptOnOverageItem.setSelected(true);
    }

    /**
     * Same two-step gold check as option 1, storing 2 instead. A declined or failed upgrade
     * reverts the menu to the no-archiving item.
     */
    static void autoArchiveOption2Selected(VaultletMailFrame frame, ActionEvent event) {
        if (frame.services.isGoldSubscriber()) {
            frame.services.setIntPreference(172, 1, 2);
            return;
        }
        // only upgraded accounts may use this option; offer the upgrade first
        if (frame.confirmWithDefault(frame.resources.getString("upgrade.to.automatic.archiving.and.deletion.prompt.msg"),
                frame.resources.getString("upgrade.to.automatic.archiving.and.deletion.prompt.title"), 1, true)) {
            frame.showAccountPaymentDialog(frame, frame.services, false);
        }
        if (frame.services.isGoldSubscriber()) {
            frame.services.setIntPreference(172, 1, 2);
            return;
        }
        frame.storagePromptOnOverageItem.setSelected(true);
    }

    static void preference107Toggled(VaultletMailFrame frame, ActionEvent event) {
        frame.startMailRendering(frame.currentMail, false);
        frame.services.setBooleanPreference(107, 1, frame.showRecipientsItem.getState());
    }

    static void preference151Toggled(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setBooleanPreference(151, 1, frame.viewHeaderItem.isSelected());
        frame.startMailRendering(frame.currentMail, false);
    }

    static void preference143FirstSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setBooleanPreference(143, 1, frame.folderInboxItem.isSelected());
    }

    static void preference143SecondSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setBooleanPreference(143, 1, frame.folderInboxItem.isSelected());
    }

    /**
     * Preferences 103, 104, 111, 101 and 102 are written only while preferences are editable.
     * Preferences 149, 151 and 107 are always written.
     */
    static void preference103Toggled(VaultletMailFrame frame, ActionEvent event) {
        if (frame.preferencesEditable) {
            frame.services.setBooleanPreference(103, 1, frame.dontUseWebstartInTicklerItem.isSelected());
        }
    }

    static void view419Selected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setIntPreference(418, 1, 419);
    }

    static void view420Selected(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setIntPreference(418, 1, 420);
    }

    static void preference104Toggled(VaultletMailFrame frame, ActionEvent event) {
        if (frame.preferencesEditable) {
            frame.services.setBooleanPreference(104, 1, frame.useWebstartInTicklerItem.isSelected());
        }
    }

    static void preference111Toggled(VaultletMailFrame frame, ActionEvent event) {
        if (frame.preferencesEditable) {
            frame.services.setBooleanPreference(111, 1, frame.encryptItem.isSelected());
        }
    }

    static void preference101Toggled(VaultletMailFrame frame, ActionEvent event) {
        if (frame.preferencesEditable) {
            frame.services.setBooleanPreference(101, 1, frame.showAttachmentsItem.isSelected());
        }
    }

    static void preference102Toggled(VaultletMailFrame frame, ActionEvent event) {
        if (frame.preferencesEditable) {
            frame.services.setBooleanPreference(102, 1, frame.showPreviewItem.isSelected());
        }
    }

    static void preference149Toggled(VaultletMailFrame frame, ActionEvent event) {
        frame.services.setBooleanPreference(149, 1, frame.autoAddressInsert.isSelected());
    }

    /**
     * Notifications stay off while the node is changed, so the tree sees a single update at the
     * end. The node always ends with an empty message list, whether it was shown or hidden.
     */
    static void optionalDataNodeToggled(VaultletMailFrame frame, ActionEvent event) {
        frame.currentNode2.setWaitForUpdate(false);
        // hiding the node while one of its folders is shown clears the display first
        if (!frame.showFoldersItem.isSelected() && frame.currentNode.isNodeAncestor(frame.currentNode2)) {
            frame.clearRenderedMessageAndAttachments();
            frame.currentNode2.setMessages(new ArrayList(0));
            frame.treeModel.reload();
        }
        frame.services.setBooleanPreference(160, 1, frame.showFoldersItem.isSelected());
        frame.currentNode2.setUsePrimaryIcon(frame.showFoldersItem.isSelected());
        frame.currentNode2.setMessages(new ArrayList(0));
        frame.currentNode2.setWaitForUpdate(true);
        frame.updateNodeLater2(frame.treeModel, frame.currentNode2);
    }

    /**
     * A missing help URL property falls back to the empty string before expansion.
     */
    static void helpSelected(VaultletMailFrame frame, ActionEvent event) {
        try {
            BareBonesBrowserLaunch.openURL(frame.services.localizeUrl(frame.properties5.getProperty("vaultletmail.help.url", "")));
            return;
        } catch (BrowserLaunchException e) {
            // no browser could be launched; let the suite manager show the address instead
            frame.suiteMgr.setLockIcon(frame.services.localizeUrl(frame.properties5.getProperty("vaultletmail.help.url", "")));
            return;
        }
    }

    static void openManagerSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.suiteMgr.toFront();
    }

    static void openOptionsSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.suiteMgr.toFront();
    }

    static void accountStatusSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.suiteMgr.openAccountUrl();
    }

    static void renewalSelected(VaultletMailFrame frame, ActionEvent event) {
        frame.onStatusBarAction();
    }

    /**
     * Returns true only when a delete or archive pass reports success. Cancel is checked first, so
     * a canceled dialog never counts as an archive or delete choice. Inside the grace period, a
     * cancel leaves everything as it is. Manual remediation returns false, and any unrecognised
     * choice sets the error state.
     */
    static boolean remediateServerStorage(VaultletMailFrame frame, ServerStorageMgrJDialog dialog, int quotaCount, long quotaBytes)
            throws OperationCanceledException {
        boolean remediated = false;
        if (dialog.wasCanceled()) {
            // Once the grace period is exceeded, canceling still deletes the excess messages.
            if (dialog.isTimeExceeded()) {
                frame.services.log("User canceled serverStorageMgr when they've got a system overage AND exceededed grace period.  Proceeding to DELETE all excess msgs..");
                remediated = frame.deleteExcessMessages(frame.storageQuota, frame.services.getDeletionCutoffMillis(), quotaCount, quotaBytes);
            } else if (frame.debug) {
                System.out.println("serverStorageMgrJDialog.wasCanceled(), AND user has NOT exceeded grace period.  Doing nothing...");
            }
        } else if (dialog.isArchiveSelected()) {
            // Archiving is honoured only for gold accounts; otherwise nothing is archived and the
            // error state is set.
            if (frame.services.isGoldSubscriber()) {
                remediated = frame.autoArchiveMessages(dialog, frame.storageQuota, quotaBytes);
            } else {
                frame.services.flagReportableBug(true);
                frame.services.log("ServerResourceMgrException: How does a non-gold account end up with automagic archiving of excess msgs?");
            }
        } else if (dialog.isDeleteSelected()) {
            remediated = frame.deleteExcessMessages(frame.storageQuota, frame.services.getDeletionCutoffMillis(), quotaCount, quotaBytes);
        } else if (dialog.isManualSelected()) {
            if (frame.debug) {
                System.out.println("User selected manual remediation of excess messages...");
            }
        } else {
            frame.services.flagReportableBug(true);
            frame.services.log("ElseCaseException: Else case encountered in doConditionalResourceCheckAndRemediation(...)");
        }
        return remediated;
    }

    /**
     * Pending only while the challenge has not succeeded and its expiration is above zero. A zero
     * or negative expiration never counts as pending.
     */
    static boolean isChallengePending(VaultletMailFrame frame, VaultletMailData data) {
        if (!data.getChallengeSuccessful() && data.getChallengeExpirationMillis() > 0L) {
            return true;
        }
        return false;
    }

    /**
     * A mail without extended properties gets a new set. The time is stored as a decimal string,
     * so 1500 millis becomes "1500", and the set is written back so a newly created one is
     * attached.
     */
    static void setTrashDate(VaultletMailFrame frame, VaultletMailData data, long millis) {
        Properties extendedProperties = data.getExtendedProperties();
        if (extendedProperties == null) {
            extendedProperties = new Properties();
        }
        extendedProperties.setProperty("date.put.in.trash.millis", "" + millis);
        data.setExtendedProperties(extendedProperties);
    }

    /**
     * In-memory removals happen before the stored copy is deleted. If metaData.delete() throws
     * IOException, the message has already left the candidate list, the table and the node.
     * Removing metadata that is not in the list is a no-op.
     */
    static void removeDeletionCandidate(VaultletMailFrame frame, VaultletMailTableModel model, VaultletMailBlankNode node,
            VaultletMailMetaData2 metaData, ArrayList candidates, boolean deleteStored) throws IOException {
        if (frame.debug) {
            System.out.println("Attempting to remove metadata [" + metaData.getId()
                    + "] from backingDeletionCandidateList.size() [" + candidates.size() + "]");
        }
        candidates.remove(metaData);
        model.removeRowObject(metaData, false);
        // Only data nodes keep their own message list; other node kinds rely on the table model
        // alone.
        if (node instanceof VaultletMailDataNode) {
            VaultletMailDataNode dataNode = (VaultletMailDataNode) node;
            dataNode.setDebug(frame.debug);
            dataNode.removeMessage(metaData);
        }
        if (deleteStored) {
            metaData.deleteFile();
        }
    }

    /**
     * invokeAndWait blocks the caller until the node update has run on the event dispatch thread.
     * It must not be called from that thread, because Swing then throws an Error, which the catch
     * below does not handle. Interruption and failures inside the updater are only logged, so the
     * caller cannot tell whether the node was refreshed.
     */
    static void updateNodeNow(VaultletMailFrame frame, DefaultTreeModel model, DefaultMutableTreeNode node) {
        if (frame.debug) {
            System.out.println("updateNodeNow called for node [" + node.toString() + "]");
        }
        try {
            SwingUtilities.invokeAndWait(new VaultletMailFrameNodeUpdater(frame, model, node));
            return;
        } catch (Exception e) {
            frame.services.logException("updateNodeNow(...): Unable to perform a fsck'ing SwingUtilities.invokeLater() call", e);
            return;
        }
    }

    /**
     * Any exception, including a missing current mail, is swallowed. A failure partway through
     * leaves the later steps undone, and the server status is set last.
     */
    static void selfDestructCurrentlyDisplayedMail(VaultletMailFrame frame, long mailId) {
        if (frame.debug) {
            System.out.println("selfDestructCurrentlyDisplayedMail() called...");
        }
        try {
            // Row and id are captured before closing the mail, since closing and clearing the
            // display may change the frame's selection state.
            int row = frame.selectedRow;
            long id = frame.currentMail.getId();
            // only the mail that is still on display is destroyed
            if (mailId != id) {
                return;
            }
            frame.clearRenderedMessageAndAttachments();
            frame.tableModel.removeRowAt(row, false);
            VaultletMailFrame.updateNodeNow(frame, frame.treeModel, frame.currentNode);
            frame.mailServiceProxy.updateMailStatusForRecipient(id, 504);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * The loader is built once and reused on later calls. Calling run() blocks the caller until
     * loading finishes.
     */
    static void loadAddressBook(VaultletMailFrame frame) {
        if (frame.addressBookLoader == null) {
            frame.addressBookLoader = new ThreadedAddressBookLoader(frame, frame);
        }
        frame.addressBookLoader.setPriority(10);
        // runs on the calling thread
        frame.addressBookLoader.run();
    }

    /**
     * A new loader is made on every call and started on its own thread, so this returns at once.
     */
    static void startLocalMailLoader(VaultletMailFrame frame) {
        ThreadedLocalMailLoader loader = new ThreadedLocalMailLoader(frame);
        loader.setPriority(1);
        loader.start();
    }

	/**
	 * Groups messages into one month node per month key, puts them under parentNode in sorted
	 * order, and then empties the messages list it was given, so callers must not reuse that list.
	 */
	static void buildAndPopulateNodes(VaultletMailFrame frame, VaultletMailBlankNode parentNode, ArrayList messages, boolean expand) {
		if (frame.debug) {
			System.out.println("buildAndPopulateNodes(...) called for [" + parentNode.getName() + "], with HashLocator ["
					+ parentNode.getNodeKey() + "]");
		}
		Hashtable monthNodesByKey = new Hashtable<>();
		Object[] formatArgs = new Object[1];
		ArrayList monthNodes = new ArrayList<>();
		for (int index = 0; index < messages.size(); index++) {
			VaultletMailMetaData2 data = (VaultletMailMetaData2) messages.get(index);
			int year = data.getYear();
			int month = data.getMonth();
			VaultletMailDataNode monthNode;
			// Messages with the same month key share one node. Only the first message seen for a
			// key creates the node.
			if ((monthNode = (VaultletMailDataNode) monthNodesByKey.get(data.getYearMonth())) == null) {
				// The leading space goes in front of the year inside the bundle's month pattern.
				formatArgs[0] = " " + year;
				(monthNode = new VaultletMailDataNode(MessageFormat.format(frame.bundle.getString("vm.month.and.year."
						+ month), formatArgs), new ArrayList<>(), frame.treeModel))
						.setName(MessageFormat.format(frame.bundle.getString("vm.month.and.year." + month), formatArgs));
				monthNode.setNodeKey(data.getYearMonth());
				// The month key has to parse as an int because it is also the sort key.
				monthNode.setSortOrder(Integer.parseInt(data.getYearMonth()));
				if (frame.debug) {
					System.out.println("New month node created.  getHashLocatorId()[" + monthNode.getNodeKey() + "]");
				}
				monthNodesByKey.put(data.getYearMonth(), monthNode);
				monthNodes.add(monthNode);
				// The node is registered with the frame before the tree model holds it. The model
				// insert comes later, after sorting.
				frame.registerNodeInLocator(parentNode, monthNode);
			}
			monthNode.addMessage(data);
		}
		ArrayList sortedNodes = frame.sortMessageList(monthNodes);
		if (parentNode.getChildCount() > 0) {
			// Only the first child survives the rebuild; it is put back after the others are removed
			VaultletMailBlankNode firstChild = (VaultletMailBlankNode) parentNode.getChildAt(0);
			while (parentNode.getChildCount() > 0) {
				if (frame.debug) {
					System.out.println("buildAndPopulateNodes(...) Attempting to remove [" + parentNode.getChildAt(0) + "]");
				}
				// Children are removed through the tree model, not the node, so tree listeners see
				// each removal.
				frame.treeModel.removeNodeFromParent((VaultletMailBlankNode) parentNode.getChildAt(0));
			}
			// After the loop the child count is 0, so the kept first child goes back at index 0
			// and the month nodes follow it.
			frame.treeModel.insertNodeInto(firstChild, parentNode, parentNode.getChildCount());
		}
		for (int index = 0; index < sortedNodes.size(); index++) {
			VaultletMailDataNode monthNode = (VaultletMailDataNode) sortedNodes.get(index);
			frame.treeModel.insertNodeInto(monthNode, parentNode, parentNode.getChildCount());
			if (expand) {
				TreePath path = new TreePath(parentNode.getPath());
				frame.folderTree.expandPath(path);
			}
		}
		// All three lists are emptied, including the caller's messages list.
		messages.clear();
		sortedNodes.clear();
		monthNodes.clear();
	}

	static boolean setTreeBuilt(VaultletMailFrame frame, boolean value) {
		frame.treeBuilt = true;
		return true;
	}

	static void doRefreshMailView(VaultletMailFrame frame, boolean value) {
		frame.processTreeSelection();
	}

	/**
	 * Returns 0 when there are no extended properties or the key is absent. A value that is not
	 * numeric throws NumberFormatException.
	 */
	static long getDatePutInTrash(VaultletMailFrame frame, VaultletMailData data) {
		Properties extendedProperties;
		if ((extendedProperties = data.getExtendedProperties()) == null) {
			return 0L;
		}
		return Long.parseLong(extendedProperties.getProperty("date.put.in.trash.millis", "0"));
	}

	static void beginThreadedMailRendering(VaultletMailFrame frame, VaultletMailData data, boolean recycleDialog, boolean showProgress) {
		if (frame.debug) {
			System.out.println("beginThreadedMailRendering() with progress dialog recycling called...");
		}
		// With no data, nothing is rendered and only the progress dialog is closed.
		if (data != null) {
			frame.mailRenderer = new ThreadedMailRenderer(frame, frame, data, true, true);
			if (frame.fastRendering) {
				// 10 is Thread.MAX_PRIORITY and 5 is Thread.NORM_PRIORITY.
				frame.mailRenderer.setPriority(10);
			} else {
				frame.mailRenderer.setPriority(5);
			}
			frame.mailRenderer.start();
			return;
		}
		if (frame.debug) {
			System.out.println("no currentMail to display!");
		}
		frame.dismiss();
	}

	static boolean setRenderPending(VaultletMailFrame frame, boolean value) {
		frame.renderPending = true;
		return true;
	}

	static boolean clearFirstRender(VaultletMailFrame frame, boolean value) {
		frame.firstRender = false;
		return false;
	}

	/**
	 * Deserializes each pending message into the table model at its date position, refreshing the
	 * tree node after each one. It then restores the earlier selection or selects the first row.
	 */
	static void insertMultipleMessagesIntoCurrentNonChronoTableModel(VaultletMailFrame frame, String location,
			VaultletMailTableModel model, VaultletMailDataNode node, ArrayList messages, ArrayList serializedMessages,
			long accountId, String accountName) throws OperationCanceledException, IOException {
		if (frame.debug) {
			System.out.println("insertMultipleMessagesIntoCurrentNonChronoTableModel(...) called...");
		}
		int previousIndex = -1;
		long previouslySelectedId = -1L;
		// The selection is remembered by message id because inserts shift the row indexes.
		if (messages.size() > 0 && frame.messageTable.getSelectionModel().getMinSelectionIndex() >= 0) {
			if (frame.debug) {
				System.out.println("getting current selection index");
			}
			previousIndex = frame.messageTable.getSelectionModel().getMinSelectionIndex();
			previouslySelectedId = model.getRow(previousIndex).getId();
		} else if (frame.debug) {
			System.out.println("no items selected in target list, doing NOTHING!");
		}
		// Entries are consumed from the front. The finally block removes each one even when it
		// fails to parse, so the loop always ends and bad entries are dropped.
		while (serializedMessages.size() > 0) {
			try {
				VaultletMailMetaData2 data = new VaultletMailMetaData2(VaultletMailSerializer.deserialize((byte[]) serializedMessages.get(0)),
						accountId, accountName, location, true, true);
				frame.cache.put(Long.valueOf(data.getId()), data);
				// If the last entry is not dated before the new message, the new message goes
				// ahead of the first entry dated after it. Otherwise it is appended at the end.
				if (messages.size() > 0 && ((VaultletMailMetaData2) messages.get(messages.size() - 1)).compareByCreation(data) != -1) {
					for (int index = 0; index < messages.size(); index++) {
						if (((VaultletMailMetaData2) messages.get(index)).compareByCreation(data) == 1) {
							model.insertRow(data, index, false);
							break;
						}
					}
				} else {
					model.appendRow(data, false);
				}
				VaultletMailFrame.updateNodeNow(frame, frame.treeModel, node);
			} catch (SAXException e) {
				frame.services.logException("SAXException problems w message (probably contains invalid Unicode chars)", e);
				frame.dealWithSaxExceptionDueToInvalidUnicodeCharacters((byte[]) serializedMessages.get(0));
			} catch (IOException e) {
				frame.services.logException("IOException problems deserializing message", e);
				// The raw bytes are decoded with the platform default charset.
				System.out.println("Corrupt serialized bytes [" + new String((byte[]) serializedMessages.get(0)) + "]");
				frame.showMessage(frame.bundle.getString("vm.corrupt.mail.msg"), frame.bundle.getString("vm.corrupt.mail.title"), true);
			} finally {
				serializedMessages.remove(0);
			}
		}
		// When a prior selection existed it is restored by id, and no re-sort happens. If the id
		// is not found, the selection is left as is.
		if (previousIndex != -1) {
			if (frame.debug) {
				System.out.println("iterating list to find previouslySelectedId [" + previouslySelectedId + "]");
			}
			for (int index = 0; index < messages.size(); index++) {
				if (((VaultletMailMetaData2) messages.get(index)).getId() == previouslySelectedId) {
					if (frame.debug) {
						System.out.println("found and re-selecting previouslySelectedId [" + previouslySelectedId + "]");
					}
					frame.messageTable.setRowSelectionInterval(index, index);
					return;
				}
			}
			return;
		}
		frame.messageTable.setRowSelectionInterval(0, 0);
	}

	static ArrayList doDeserializeMessages(VaultletMailFrame frame, String location, ArrayList messages, ArrayList serializedMessages,
			long accountId, String accountName) throws OperationCanceledException, IOException {
		return frame.mergeMetadataIntoNonChronoNode(location, messages, serializedMessages, accountId, accountName);
	}

	static ArrayList doLoadMessages(VaultletMailFrame frame, String location, MessageFilter filter, String accountName, boolean value,
			int first, int second, int third) throws IOException {
		return frame.loadLocalMail(location, filter, accountName, true, first, second, third);
	}

	static boolean setMessagesLoaded(VaultletMailFrame frame, boolean value) {
		frame.messagesLoaded = true;
		return true;
	}

	static void doSetSearchActive(VaultletMailFrame frame, boolean value) {
		frame.searchActive = false;
	}

	static void doUpdateToolbarState(VaultletMailFrame frame, boolean value) {
		frame.setButtonsEnabled(value);
	}

	static void doUpdateMenuState(VaultletMailFrame frame, boolean value) {
		frame.setMenusEnabled(value);
	}

	static Attachment clearCurrentAttachment(VaultletMailFrame frame, Attachment attachment) {
		frame.currentAttachment = null;
		return null;
	}

	static void startMailProcessing(VaultletMailFrame frame, VaultletMailFrame ownerFrame, VaultletMailData data) {
		// Any running processing thread is cancelled first, so only one runs at a time.
		frame.cancelMailProcessing();
		frame.mailProcessingThread = new ThreadedMailRenderer(frame, ownerFrame, data, false, false);
		frame.mailProcessingThread.setPriority(5);
		frame.mailProcessingThread.start();
	}

	static String doRenderContent(VaultletMailFrame frame, VaultletMailData data, byte[] content, boolean value) {
		return frame.getSignatureStatus(data, content, value);
	}

	static String getContentType(VaultletMailFrame frame, VaultletMailData data) {
		String contentType = "text/plain";
		// HTML is used if either menu item is selected or the first sender is allowed HTML. froms
		// must hold at least one entry.
		if (frame.htmlMenuItem.isSelected() || frame.renderAllHtmlItem.isSelected() || frame.isWhitelistedSender(data.getFroms()[0])) {
			contentType = "text/html";
		}
		return contentType;
	}

	static void displayContentInExternalViewer(VaultletMailFrame frame, String content, String contentType) throws OperationCanceledException,
			IOException {
		if (frame.debug) {
			System.out.println("displayContentInExternalViewer(" + contentType + ") called...");
		}
		String suffix;
		// indexOf also matches types with parameters, such as "text/html; charset=UTF-8".
		if (contentType.indexOf("text/html") >= 0) {
			suffix = ".html";
		} else {
			suffix = ".txt";
		}
		File file = File.createTempFile("viewable-message-", suffix, new File(frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.tempDirName)));
		IOUtil.writeStringToFile(content, file);
		try {
			BareBonesBrowserLaunch.openURL("file://" + file.getAbsolutePath());
			return;
		} catch (BrowserLaunchException e) {
			frame.showMessage(frame.bundle.getString("vm.external.message.viewing.problems.msg") + e.getMessage(),
					frame.bundle.getString("vm.external.message.viewing.problems.title"), true);
			return;
		}
	}

	static void doShowStatus(VaultletMailFrame frame, String text, boolean first, boolean second) {
		frame.setStatus(text);
	}

	static void doUpdateAttachmentControls(VaultletMailFrame frame, boolean value) {
		frame.setAttachButtonsEnabled(false);
	}

	static void doRemoveComposer(VaultletMailFrame frame, VaultletMailComposerFrame composer) {
		frame.removeComposer(composer);
	}

	static void doSetSendInProgress(VaultletMailFrame frame, boolean value) {
		frame.sending = false;
	}

	static void doSetTrashInProgress(VaultletMailFrame frame, boolean value) {
		frame.purging = false;
	}

	static void doSetFetchInProgress(VaultletMailFrame frame, boolean value) {
		frame.fetchInProgress = false;
	}

	/**
	 * The unchecked cast is erased at runtime, so any Throwable, checked ones included, is thrown
	 * without being declared. The return type lets callers write "throw rethrow(e)".
	 */
	private static <T extends Throwable> RuntimeException rethrow(final Throwable ex) throws T {
		throw (T) ex;
	}

/**
 * Background thread that loads the address book, then swaps the placeholder in the filter metadata
 * panel for a searchable address field. Callers poll isFinished() to learn when it is done.
 */
public static class ThreadedAddressBookLoader extends Thread
  {
  /*==========================================*
   * FIXME: BOILERPLATE - VARIABLE DECLARATIONS
   *==========================================*/

  private VaultletMailFrame mailFrame;

  /**
   * Becomes true only in the finally block of run(), so it ends up true whether loading succeeded
   * or failed.
   */
  private boolean finished = false;

  private VaultletMailFrame ownerFrame = null;

  /*==========================================*
   * FIXME: BOILERPLATE - CONSTRUCTOR(S)
   *==========================================*/

  public ThreadedAddressBookLoader( VaultletMailFrame m, VaultletMailFrame owner )
    {
    mailFrame = m;
    this.ownerFrame = owner;
    }

  /*==========================================*
   * FIXME: BOILERPLATE - PUBLIC METHODS
   *==========================================*/


  public final boolean isFinished()
    {
    return( finished );
    }

  @Override
  public void run()
    {
    try
      {
      AddressBookDataManager.clearCache();
      AddressBookDataManager.setDebugEnabled( mailFrame.debug );
      mailFrame.addressBookManager = AddressBookDataManager.getInstance( mailFrame.services );
      
      // Serialization is suspended here and is not resumed anywhere in this thread.
      AddressBookDataManager.suspendSerialization( true );
      
      VaultletMailFrame.doSetSearchActive( mailFrame, true );
      
      // once the contact DB has been retrieved, load it into the filter field
      
      if (mailFrame.debug)
        {
        System.out.println("adding txt_filterAddress to filter metadata panel...");
        }
      
      mailFrame.addressFieldIconSelector = new SearchableAddressFieldIconSelector(mailFrame.services);
      
      mailFrame.addressFilterField = new SearchableJTextField( mailFrame.addressBookManager.getComboBoxModel(), ownerFrame, 21, VaultletSuiteMgr.defaultFont );
      mailFrame.addressFilterField.setMatchAll(mailFrame.services.getBooleanAttribute(163, true));
      mailFrame.addressFilterField.setDebug( true );
      mailFrame.addressFilterField.setIconSelector(mailFrame.addressFieldIconSelector);
      
      mailFrame.addressComboBox.setVisible(false);
      // The placeholder is hidden and removed before the real field goes into grid cell (1,1), so
      // the two never show together.
      mailFrame.filterPanel.remove(mailFrame.addressComboBox);

      // FIXME: HIGHLY INAPPROPRIATE TO DYNAMICALLY AND DIRECTLY ADD / REMOVE COMPONENTS TO NEWLY DISPLAYED JPANELS
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.WEST;
      // Leaves a 4 pixel gap on the left and bottom, and none on the top or right.
      gbc.insets = new Insets(0,4,4,0);
      mailFrame.filterPanel.add(mailFrame.addressFilterField, gbc);

      // END FIXME
      
      if (mailFrame.debug)
        {
        System.out.println("adding txt_filterAddress to filter metadata panel... Done!");
        }
      }
    catch( Exception e )
      {
      // A failure is only logged, with no dialog. The fields assigned before the failure keep
      // their values.
      mailFrame.services.logException( "Unable to load address book", e );
      }
    finally
      {
      // Set in finally so isFinished() turns true even after an exception.
      finished = true;
      }
    }

  }

  /**********************************************/
  /*      THREAD TO ADD AUTO ENTRIES            */
  /*      TODO: TURN THIS INTO A GENERIC        */
  /*      UNIFIED THREADED GUI TASK             */
  /**********************************************/

  
public static class ThreadedAddressInserterAndComposerDisplayer extends Thread
    {
    // FIXME: BOILERPLATE - INSTANCE VARIABLES
    private VaultletMailFrame ownerFrame;
    
    /**
     * Progress steps over both vectors: one per new entry, plus one per entry whose address ends
     * with the local domain. For example, 3 new entries, 2 of them local, give 5, so each step
     * adds 20%.
     */
    private int workTotal;
    
    private int processed = 0;

    private ABEntry currentEntry = null;

    private Vector primaryEntries;

    private Vector secondaryEntries;
    
    private VaultletMailComposerFrame composerFrame;
    

    /**********************************************/
    // FIXME: CONSTRUCTOR(S)
    /**********************************************/
    
    ThreadedAddressInserterAndComposerDisplayer(
      VaultletMailFrame owner,
      Vector primaryEntries,
      Vector secondaryEntries,
      VaultletMailComposerFrame composer
    )
      {
      super();
      
      // Posts the new address book entries to the server, then opens the composer. The total is
      // counted here, before run(), so every percentage uses a fixed divisor.
      this.ownerFrame = owner;
      this.primaryEntries = primaryEntries;
      this.secondaryEntries = secondaryEntries;
      this.composerFrame = composer;

      // Every new entry adds at least 1, so workTotal is zero only when no entry is new, and then
      // insertEntries never divides by it.
      countEntries( primaryEntries );
      countEntries( secondaryEntries );
      }

    /**********************************************/
    // FIXME: LOCAL METHODS
    /**********************************************/

    private void countEntries( Vector entriesToAnalyze )
      {
      // currentEntry is a field, and this loop overwrites it on every pass.
      for( int x=0; x<entriesToAnalyze.size(); x++ )
        {
        currentEntry = (ABEntry)entriesToAnalyze.get( x );

        if( currentEntry.isNew() )
          {
          workTotal += 1;
          }

        if( currentEntry.getEmailAddress().endsWith( ownerFrame.services.getEmailDomain() ) )
          {
          workTotal += 1;
          }

        }

      }
    
    /**********************************************/

    private void insertEntries( Vector entriesToAnalyze )
    throws
      IOException,
      SoapException,
      NonExistentUserAccountException,
      OperationCanceledException
      {
      // Only new entries are handled. A local-domain address first gets a recipient id looked up
      // by its local part, which is one progress step. Posting the entry is the second step.
      for( int x=0; x<entriesToAnalyze.size(); x++ )
        {
        currentEntry = (ABEntry)entriesToAnalyze.get( x );

        if( currentEntry.isNew() )
          {
          if( currentEntry.getEmailAddress().endsWith( ownerFrame.services.getEmailDomain() ) )
            {
            // Cancellation is checked before each step. The exception escapes both vectors, so the
            // composer is never shown.
            if( ownerFrame.isCancelled() )
              {
              throw( new OperationCanceledException( "user bailed" ) );
              }
            
            // Pre-increment makes the first step count. At 1 of 5 this reports 20.
            ownerFrame.setProgressValue( ( 100 * ++processed ) / workTotal ); // EVIL: EDITING PARENT

            currentEntry.setRecipientId( ownerFrame.userMgrProxy.fetchUserId( VaultletMailUtils.getLocalPart( currentEntry.getEmailAddress() ) ) );

            // check to see if we should bail while it's still cool
            yield();
            }
          if( ownerFrame.isCancelled() )
            {
            throw( new OperationCanceledException( "user bailed" ) );
            }
          
          ownerFrame.setProgressValue( ( 100 * ++processed ) / workTotal ); // EVIL: EDITING PARENT

          try
            {
            if (ownerFrame.debug)
              {
              System.out.println("posting new entry [" + currentEntry.toDetailedString() + "]...");
              }

            // The entry is marked not new and added to the local book only after the server
            // returns its id.
            currentEntry.setId( ownerFrame.mailServiceProxy.insertAddressBookEntry( currentEntry ) );

            if (ownerFrame.debug)
              {
              System.out.println("posting new entry [" + currentEntry.toDetailedString() + "]... Done!");
              }

            currentEntry.setIsNew(false);
            ownerFrame.addressBookManager.addElement( currentEntry );
            }
          // recover when the address already exists on the server
          catch (DuplicateAddressException dup)
            {
            // On a duplicate, the server's existing id is fetched so the local entry still points
            // at a server record. If that also fails, the local copy is flagged out of sync.
            try
              {
              currentEntry.setId( ownerFrame.mailServiceProxy.getAddressBookEntryId( currentEntry.getEmailAddress() ) );
              currentEntry.setIsNew(false);
              ownerFrame.addressBookManager.addElement( currentEntry );
              }
            catch( Exception e )
              {
              ownerFrame.services.logException( "Problems inserting address into local cache w/in ThreadedAddressInsertAndComposerDisplayer.  Attempting to flag for deletion on exit", e );
              AddressBookDataManager.setLocalCopyOutOfSynch( true );
              }
            }
          catch( Exception e )
            {
            // Any other posting error is logged, and the loop moves on to the next entry.
            ownerFrame.services.logException( "Exception thrown on auto insert of new addresses w/in ThreadedAddressInsertAndComposerDisplayer", e );
            }

          // check to see if we should bail while it's still cool
          yield();
          }
        else
          {
          if (ownerFrame.debug)
            {
            System.out.println("NOT adding current entry to address book [" + currentEntry.toString() + "], isNew() = false");
            }
          }

        }

      }
    
    /**********************************************/
    // FIXME: PUBLIC METHODS
    /**********************************************/

    @Override
    public void run()
      {
      try
        {
        ownerFrame.displayProgressDialog(
          ownerFrame.resources.getString( "vm.posting.ab.entries.status.title" ),
          ownerFrame.resources.getString( "vm.posting.ab.entries.status.msg" ),
          0,
          true, true, true);

        yield();
        
        // Primary entries go before secondary ones, and one processed counter runs across both
        // lists.
        insertEntries( primaryEntries );

        insertEntries( secondaryEntries );

        ownerFrame.setProgressValue( 100 );
        ownerFrame.dismiss();
        
        // Reached only when both lists finish without an exception escaping. Cancellation and
        // errors skip the composer.
        ownerFrame.showComposer(composerFrame);
        }
      catch( OperationCanceledException oce ) // user bailed
        {
        }
      catch( Exception e )
        {
        // FIXME: fail *before* displaying composer frame
        
        ownerFrame.dismiss();
        if (ownerFrame.debug)
          {
          System.out.println("Exception populating address *before* displaying composert: " + e.getMessage());
          }
        ownerFrame.showMessage(
          (ownerFrame.resources.getString( "vm.posting.new.address.problems.msg" ) + e.getMessage()),
          ownerFrame.resources.getString( "vm.posting.new.address.problems.title" )
          );
        }

      }

    /**********************************************/

    }

/**
 * Downloads an attachment to a file with progress feedback. Afterwards it either copies the file
 * to a final location or hands it on, depending on the flags.
 */
public static class ThreadedAttachmentDownloader extends Thread
  {
  /*==========================================*
   * FIXME: BOILERPLATE - VARIABLE DECLARATIONS
   *==========================================*/

  private File targetFile = null;
  
  private File finalFile = null;
  
  private String attachmentName = null;
  
  private long attachmentId;

  private boolean completed = false;

  private boolean deleteUponSerialization = false;

  private boolean serialized = false;

  private boolean verbose = false;

  private boolean finalFileSet = false;
  
  private VaultletMailFrame ownerFrame;

  /*==========================================*
   * FIXME: BOILERPLATE - CONSTRUCTORS
   *==========================================*/

  public ThreadedAttachmentDownloader(
    VaultletMailFrame owner,
    File targetFile,
    String attachmentName,
    long attachmentId,
    boolean deleteUponSerialization,
    boolean serialized
    )
    {
    this.ownerFrame = owner;
    this.targetFile = targetFile;
    this.attachmentName = attachmentName;
    this.attachmentId = attachmentId;
    this.deleteUponSerialization = deleteUponSerialization;
    this.serialized = serialized;
    }

  /*==========================================*
   * FIXME: BOILERPLATE - PUBLIC METHODS
   *==========================================*/

  public final void setVerbose(
    boolean newState
    )
    {
    verbose = newState;
    }

  public final void setFinalFileSet( boolean newState )
    {
    finalFileSet = true;
    }

  public final void setFinalFile( File finalFile )
    {
    this.finalFile = finalFile;
    }

  @Override
  public void run()
    {
    FileOutputStream fos = null;

    HttpURLConnection conn = null;

    BufferedInputStream bis = null;

    File tmpFile = null;
    
    if (verbose)
    System.out.println( "ThreadedAttachmentDownloader.run() called, deleteUponSerialization [" + deleteUponSerialization + "]" );

    try
      {
      ownerFrame.displayProgressDialog(
        ownerFrame.resources.getString( "vm.attachment.download.status.title" ),
        ownerFrame.resources.getString( "vm.attachment.download.status.msg.1" ),
        0,
        true, true, true);

      yield();

      // For a plain download without a final file, the given file is kept in tmpFile. The data
      // goes to the temp directory under the target's name plus the attachment's extension. For
      // example, target "abc" and attachment "report.pdf" give "abc.pdf". A name with no dot makes
      // substring(-1) throw, which ends in the generic error dialog.
      if( !finalFileSet && !serialized )
        {
        tmpFile = targetFile;

        int lastDotIndex = attachmentName.lastIndexOf( "." );

        targetFile = new File(
          ownerFrame.services.getLocalVaultletUserRoot(VaultletSuiteVars.tempDirName) +
          File.separator +
          targetFile.getName() +
          attachmentName.substring(lastDotIndex)
          );
        }
      
      String targetFileName = targetFile.getName();
      
      
      
      if( ownerFrame.isCancelled() )
        {
        throw( new OperationCanceledException( "" ) );
        }
      
      ownerFrame.showProgress(
        0,
        MessageFormat.format(
          ownerFrame.resources.getString( "vm.attachment.download.status.msg.2" ),
          new Object[]{ targetFileName }
          )
        );

      yield();
      
      URL url;

      url = new URL( ownerFrame.buildAttachmentUrl(attachmentId, attachmentName) );
      conn = (HttpURLConnection)url.openConnection();

      conn.setUseCaches( false );
      conn.setDoOutput( false );

      conn.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded; charset=utf-8" );
      conn.setDoInput( true );
      conn.setRequestMethod( "GET" );

      conn.connect();
      
      int responseCode = conn.getResponseCode();
      
      if (verbose)
      System.out.println( "Server response [" + responseCode + "]" );
      
      // Not found, forbidden and every other non-200 response each show their own dialog. They
      // then leave through OperationCanceledException, so the generic error dialog is not shown as
      // well.
      if( responseCode == HttpURLConnection.HTTP_NOT_FOUND )
        {
        ownerFrame.showMessage(
          MessageFormat.format(
            ownerFrame.resources.getString( "attachment.not.found.on.server.standalone.msg" ),
            new Object[]{ targetFile.getName() }
            ),
          ownerFrame.resources.getString( "vm.attachment.download.problems.title" )
          );
          
        throw( new OperationCanceledException( "" ) );
        }
      else if( responseCode == HttpURLConnection.HTTP_FORBIDDEN )
        {
        ownerFrame.showMessage(
          MessageFormat.format(
            ownerFrame.resources.getString( "no.permissions.for.attachment.on.server.standalone.msg" ),
            new Object[]{ targetFile.getName() }
            ),
          ownerFrame.resources.getString( "vm.attachment.download.problems.title" )
          );
          
        throw( new OperationCanceledException( "" ) );
        }
      else if( responseCode != HttpURLConnection.HTTP_OK )
        {
        ownerFrame.showMessage(
          MessageFormat.format(
            ownerFrame.resources.getString( "server.error.getting.attachment.on.server.dialog.msg" ),
            new Object[]{ targetFile.getName() }
            ),
          ownerFrame.resources.getString( "vm.attachment.download.problems.title" )
          );
          
        throw( new OperationCanceledException( "" ) );
        }
      
      // FIXME: INVESTIGATE GZIP DOWNLOADS
      
      long filesize = conn.getContentLength();
      
      if( ownerFrame.isCancelled() )
        {
        throw( new OperationCanceledException( "" ) );
        }

      if (verbose)
      System.out.print( "Reading [" + filesize + "] bytes... " );
      
      ownerFrame.showProgress(
        0,
        MessageFormat.format(
          ownerFrame.resources.getString( "vm.attachment.download.status.msg.3" ),
          new Object[]{
          targetFileName,
          new Integer( 0 ),
          new Long( filesize )
          }
          )
        );
      
      fos = new FileOutputStream( targetFile );
        
      bis = new BufferedInputStream( conn.getInputStream(), 32000 );

      byte[] bytes = new byte[32000];
      
      int bytesRead = 0;
      
      int totalBytesRead = 0;
      
      int previousPercentComplete = 0;
      
      int percentComplete = 0;
      
      // read() returns -1 at end of stream, which ends the loop.
      while( ( bytesRead = bis.read(bytes) ) > 0 )
        {
        fos.write( bytes, 0, bytesRead );
        
        totalBytesRead += bytesRead;
        
        // The 100L makes the product a long before the division. For example, 50,000 of 200,000
        // bytes gives 25. Updates and cancel checks happen only when the whole percentage rises.
        // An unknown length of -1 keeps the value negative, so neither happens until the end.
        percentComplete = (int)( ( totalBytesRead * 100L ) / filesize );
        
        if( percentComplete > previousPercentComplete )
          {
          previousPercentComplete = percentComplete;

          if( ownerFrame.isCancelled() )
            {
            throw( new OperationCanceledException( "" ) );
            }
            
          ownerFrame.showProgress(
            percentComplete,
            MessageFormat.format(
              ownerFrame.resources.getString( "vm.attachment.download.status.msg.3" ),
              new Object[]{
              targetFileName,
              new Integer( totalBytesRead ),
              new Long( filesize )
              }
              )
            );

          yield();

          }

        }
        
      ownerFrame.showProgress(
        100,
        MessageFormat.format(
          ownerFrame.resources.getString( "vm.attachment.download.status.msg.4" ),
          new Object[]{ targetFileName }
          )
        );

      yield();
      
      // Flushed and synced to disk before closing, so the file is complete before it is copied or
      // handed on.
      fos.flush();
      FileDescriptor fd = fos.getFD();
      fd.sync();
      
        {
        // Runs only for a serialized download that was flagged for deletion.
        if( deleteUponSerialization && serialized )
          {
          ownerFrame.deleteCurrentAttachment( false );
          }
        
        if (verbose)
        System.out.println( "Done!" );
        
        ownerFrame.showProgress(
          100,
          MessageFormat.format(
            ownerFrame.resources.getString( "vm.attachment.download.status.msg.5" ),
            new Object[]{ targetFileName }
            )
          );
          
        IOUtil.closeOutputStreamBrusquely( fos );
      
        // Set only after the data is synced and the stream closed. The finally block decides what
        // to do next based on this flag.
        completed = true;
        
        ownerFrame.dismiss();
        }
      }
    catch( OperationCanceledException oce ) // user bailed
      {
      try
        {
          {
          // A canceled or refused download leaves the target file to be deleted at JVM exit, not
          // right away.
          targetFile.deleteOnExit();
          }
        }
      catch( Exception eeek )
        {
        if (verbose)
        System.out.println( "problems cleaning up after canceled download of serialized attachmnt: " + eeek.getMessage() );
        }
      }
    catch( Exception e )
      {
      ownerFrame.showMessage( (ownerFrame.resources.getString( "vm.attachment.download.problems.msg" ) + e.getMessage()), ownerFrame.resources.getString( "vm.attachment.download.problems.title" ) );
      }
    finally
      {
      IOUtil.closeOutputStreamBrusquely( fos );
      IOUtil.closeInputStreamBrusquely( bis );
      if( conn != null )
        {
        conn.disconnect();
        }
      ownerFrame.dismiss();
      
      // A completed download with a final file is decrypted there and opened. A completed plain
      // download is handed on together with tmpFile. Every other outcome leaves attachmentReady false.
      if( completed && finalFileSet )
        {     
        ownerFrame.attachmentReady = true;
        ownerFrame.decryptAttachment( targetFile, finalFile );
        }
      // ORIGINAL DOWNLOADABLE ATTACHMENT, *NOT* SERIALIZATION, DOWNLOAD, CONTINUE!
      else if( completed && !serialized )
        {
        ownerFrame.attachmentReady = false;
        ownerFrame.decryptFile3(targetFile, tmpFile, false, true);
        }
      else
        {
        ownerFrame.attachmentReady = false;
        }
      
      
      }
    }

  /**********************************************/
  /**********************************************/

  }

/**
 * Rebuilds the children of the inbox, sent or trash node from the local metadata cache. It keeps
 * only the entries that pass the filter.
 */
public static class ThreadedCacheNodeFilter extends Thread
  {
  /*==========================================*
   * FIXME: BOILERPLATE - VARIABLE DECLARATIONS
   *==========================================*/

  private VaultletMailBlankNode entryNode = null;

  private MessageFilter filter = null;

  /**
   * Used only for the inbox test, where it is compared ignoring case.
   */
  private String address = "";
  
  private VaultletMailFrame ownerFrame;

  /*==========================================*
   * FIXME: BOILERPLATE - CONSTRUCTORS
   *==========================================*/
    
  public ThreadedCacheNodeFilter(
    VaultletMailFrame owner,
    VaultletMailBlankNode entry,
    MessageFilter f,
    String entryName,
    String addr
    )
    {
    this.ownerFrame = owner;
    entryNode = entry;
    filter = f;
    address = addr;
    }

  @Override
  public void run()
    {
    int filesFound = 0;

    long start = 0;

    try
      {
      if (ownerFrame.debug)
        {
        start = System.currentTimeMillis();
        }
      
      ownerFrame.displayProgressDialog(
        ownerFrame.resources.getString( "vm.filtering.cache.title" ),
        MessageFormat.format(
          ownerFrame.resources.getString( "vm.filtering.cache.msg" ),
          new Object[]{ entryNode.getName() }
          ),
        0,
        true, true, true);

      TreePath entryPath = new TreePath( ( entryNode.getPath() ) );
      ownerFrame.folderTree.setSelectionPath( entryPath );

      // The node is collapsed and its icons suppressed while its children are replaced. The icons
      // are restored once the results are in.
      ownerFrame.folderTree.collapsePath( entryPath );

      // *TEMPORARILY* SUPPRESS EXPAND/COLLAPSE ICONS
      entryNode.setUsePrimaryIcon( false );

      // Stays true while the tree is rebuilt. The finally block always clears it.
      ownerFrame.treeUpdating = true;
        
      // Children are removed from last to first until only the first child is left.
      while( entryNode.getChildCount() > 1 )
        {
        if (ownerFrame.debug)
          {
          System.out.println("Preparing to remove node [" + entryNode.getChildAt( entryNode.getChildCount()-1 ) + "] from parent...");
          }
        ownerFrame.treeModel.removeNodeFromParent(
          ((DefaultMutableTreeNode)entryNode.getChildAt( entryNode.getChildCount()-1 ))
          );
        }
      
      VaultletMailFrame.updateNodeNow( ownerFrame, ownerFrame.treeModel, entryNode );
      
      // How many percentage points of processing represents each message
      float microStepPerMetadata;

      // how many messages to iterate through
      float messagesToIterate = (float)ownerFrame.cache.size();

      // Below 100 messages, each message is worth 100/n points. For example, 40 messages give 2.5,
      // so x*2.5 reaches 100 at the 40th. An empty cache gives a float infinity, not an exception,
      // and the loop never runs.
      if (messagesToIterate >= 100)
        {
        microStepPerMetadata = messagesToIterate / 100;
        }
      else
        {
        microStepPerMetadata = (float)100 / messagesToIterate;
        }

      if (ownerFrame.debug)
        {
        System.out.println(" Messages to iterate [" + messagesToIterate + "]");
        System.out.println("microStepPerMetadata [" + microStepPerMetadata + "]");
        }

      Collection filteredMetadata = ownerFrame.cache.values();
      Iterator i = filteredMetadata.iterator();
      VaultletMailMetaData2 currentMetadata;
      int x = 0;
      int previousCompletedMicrostepValue = 0;
      int microStepsCompleted = 0;
      // Initial capacity only. The list grows past a third of the cache if needed.
      ArrayList filesFoundList = new ArrayList( ownerFrame.cache.size()/3 );

      while( i.hasNext() )
        {
        x++;
        
        microStepsCompleted = (int)( x*microStepPerMetadata );
        if( microStepsCompleted > previousCompletedMicrostepValue )
          {
          previousCompletedMicrostepValue = microStepsCompleted;
          ownerFrame.setProgressValue( previousCompletedMicrostepValue );
          }
       
        // The test depends on the node. Inbox needs directory type 0, status 100 or 101, and a
        // matching address. Sent needs directory type 5. Trash needs status 500 or 501. Any other
        // node collects nothing.
        currentMetadata = (VaultletMailMetaData2)i.next();
        
        // IF A SPECIAL NODE WAS CALLED, CHECK THOSE FOLDERS ONLY
        if( entryNode == ownerFrame.attachmentsNode &&
          currentMetadata.getTypeId() == 0 &&
          (
            (
              currentMetadata.getStatusId() == 100 ||
              currentMetadata.getStatusId() == 101
            ) &&
            currentMetadata.getRecipient().equalsIgnoreCase(address)
          )
          )
          {
          if (ownerFrame.debug)
            {
            System.out.print("\nAd-hoc filtering: INBOX [" + currentMetadata.getDecodedSubject() );
            }
          if( filter.fileMeetsFilterCriteria( currentMetadata ) )
            {
            if (ownerFrame.debug)
              {
              System.out.print("]+");
              }
            filesFoundList.add( currentMetadata );
            }
          else
            {
            if (ownerFrame.debug)
              {
              System.out.print("]-");
              }
            }
          }
        else if( entryNode == ownerFrame.cacheOutboxNode && currentMetadata.getTypeId() == 5 )
          {
          if (ownerFrame.debug)
            {
            System.out.print("\nAd-hoc filtering: SENT  [" + currentMetadata.getDecodedSubject() );
            }
            
          if( filter.fileMeetsFilterCriteria( currentMetadata ) )
            {
            if (ownerFrame.debug)
              {
              System.out.print("]+");
              }
            filesFoundList.add( currentMetadata );
            }
          else
            {
            if (ownerFrame.debug)
              {
              System.out.print("]-");
              }
            }
          }
        else if( entryNode == ownerFrame.trashNode &&
          (
            currentMetadata.getStatusId() == 501 ||
            currentMetadata.getStatusId() == 500
          )
          )
          {
          if (ownerFrame.debug)
            {
            System.out.print("\nAd-hoc filtering: TRASH [" + currentMetadata.getDecodedSubject() );
            }
          if( filter.fileMeetsFilterCriteria( currentMetadata ) )
            {
            if (ownerFrame.debug)
              {
              System.out.print("]+");
              }
            filesFoundList.add( currentMetadata );
            }
          else
            {
            if (ownerFrame.debug)
              {
              System.out.print("]-");
              }
            }
          }
        else
          {
          if (ownerFrame.debug)
            {
            System.out.print("\n                  ELSE  [" + currentMetadata.getDecodedSubject() + "]-");
            }
          }
      
        }

      filesFound = filesFoundList.size();

      if (ownerFrame.debug)
        {
        System.out.println("");
        System.out.println("filteredMetadataList hits [" + filesFoundList.size() + "]");
        }
      
      ownerFrame.setBusy( true );

      entryNode.setUsePrimaryIcon( true );
      
      VaultletMailFrame.buildAndPopulateNodes( ownerFrame, entryNode, filesFoundList, true );
      
      VaultletMailFrame.updateNodeNow( ownerFrame, ownerFrame.treeModel, entryNode );
      ownerFrame.setBusy( false );
      
      if (ownerFrame.debug)
        {
        System.out.println("filesFound [" + filesFoundList.size() + "]");
        System.out.println("entryNode.getChildCount() [" + entryNode.getChildCount() + "]");
        }

      // The first hit sits at child index 1, because index 0 is the child kept during removal.
      if( filesFound > 0 && entryNode.getChildCount() > 1 )
        {
        VaultletMailDataNode firstChildNode = (VaultletMailDataNode)entryNode.getChildAt( 1 );

        ownerFrame.folderTree.setSelectionPath( new TreePath( firstChildNode.getPath() ) );
        }

      try
        {
        // The debug timing below subtracts this 250 ms pause.
        sleep( 250 );
        }
      catch( InterruptedException ie )
        {
        }

      }
    catch( NullPointerException npe )
      {
      // When autoSelect is false, the error is only printed in debug mode, and
      // no dialog is shown.
      if (ownerFrame.autoSelect)
        {
        ownerFrame.services.logException( "ThreadedCacheNodeFilter.run(): NPE filtering local cache while continueLoadingLocalMessages == true", npe );
        ownerFrame.dismiss();
        ownerFrame.showMessage(
          ownerFrame.resources.getString( "vm.local.archive.loading.problems.msg" ) + npe.getMessage(),
          ownerFrame.resources.getString( "vm.local.archive.loading.problems.title" )
          );
        }
      else
        {
        if (ownerFrame.debug)
          {
          System.out.println("ThreadedCacheNodeFilter.run(): NPE filtering local cache, PROBABLY due to closing of parent JFrame, because 'continueLoadingLocalMessages == false'. NOT displaying error dialog to user" );
          }
        }
      }
    catch( Exception e )
      {
      if (ownerFrame.autoSelect)
        {
        ownerFrame.services.logException( "ThreadedCacheNodeFilter.run(): problems filtering local cache while continueLoadingLocalMessages == true", e );
        ownerFrame.dismiss();
        ownerFrame.showMessage(
          ownerFrame.resources.getString( "vm.local.archive.loading.problems.msg" ) + e.getMessage(),
          ownerFrame.resources.getString( "vm.local.archive.loading.problems.title" )
          );
        }
      else
        {
        if (ownerFrame.debug)
          {
          System.out.println("ThreadedCacheNodeFilter.run(): generic problems filtering local cache, PROBABLY due to closing of parent JFrame, because 'continueLoadingLocalMessages == false'.  NOT displaying error dialog to user");
          }
        }
      }
    finally
      {
      // Runs on every outcome. It clears both in-progress flags and hides the progress dialog.
      ownerFrame.treeUpdating = false;

      VaultletMailFrame.doUpdateToolbarState( ownerFrame, true );
      
      // CLEAR MESSAGE CACHE FILTERINGINPROGRESS FLAG
      ownerFrame.filtering = false;
      ownerFrame.dismiss();

      if (ownerFrame.debug)
        {
        // start is set only in debug mode, and this line prints only then.
        System.out.println("[" + filesFound + "] messages filtered in [" + ( System.currentTimeMillis() - start - 250 ) + "]ms");
        }
      }


    }

  }

/**
 * Downloads an encrypted attachment into memory, decrypts it there and displays the result. This
 * class writes nothing to a file.
 */
public static class ThreadedConstrainedAttachmentDownloaderAndViewer extends Thread
  {
  /*==========================================*
   * FIXME: BOILERPLATE - VARIABLE DECLARATIONS
   *==========================================*/

  private String contentType;

  private String fileName;

  private Attachment attachment;

  private long attachmentId;

  private String decryptionKey;

  private VaultletMailFrame ownerFrame;

  /*==========================================*
   * FIXME: BOILERPLATE - CONSTRUCTORS
   *==========================================*/

  public ThreadedConstrainedAttachmentDownloaderAndViewer(
    VaultletMailFrame owner,
    Attachment attachment,
    long attachmentId,
    String actualDecryptionKey
    )
    {
    this.ownerFrame = owner;
    this.attachment = attachment;
    this.contentType = VaultletMailUtils.extractAttachmentName( attachment.getAttachmentContentType() );
    this.fileName = attachment.getAttachmentFileName();
    this.attachmentId = attachmentId;
    this.decryptionKey = actualDecryptionKey;
    }

  @Override
  public void run()
    {
    ByteArrayOutputStream baos = null;

    // Starts as an empty array, so the finally block can always zero it, even if decryption never
    // ran.
    byte[] tmp = new byte[0];
    
    try
      {
      ownerFrame.displayProgressDialog(
        ownerFrame.resources.getString( "vm.attachment.download.status.title" ),
        ownerFrame.resources.getString( "vm.attachment.download.status.msg.1" ),
        0,
        true, true, true);

      yield();

      if( ownerFrame.isCancelled() )
        {
        throw( new OperationCanceledException( "" ) );
        }
      
      ownerFrame.showProgress(
        0,
        MessageFormat.format(
          ownerFrame.resources.getString( "vm.attachment.download.status.msg.2" ),
          new Object[]{ contentType }
          )
        );

      yield();
      
      HttpURLConnection conn;
      URL url;
      
      url = new URL( ownerFrame.buildAttachmentUrl(attachmentId, fileName) );
      conn = (HttpURLConnection)url.openConnection();

      conn.setUseCaches( false );
      conn.setDoOutput( false );

      conn.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded; charset=utf-8" );
      conn.setDoInput( true );
      conn.setRequestMethod( "GET" );

      conn.connect();
      
      int responseCode = conn.getResponseCode();
      
      // Each refused response shows its dialog and then throws OperationCanceledException. That
      // catch is empty, so no second dialog appears.
      if( responseCode == HttpURLConnection.HTTP_NOT_FOUND )
        {
        ownerFrame.showMessage(
          MessageFormat.format(
            ownerFrame.resources.getString( "attachment.not.found.on.server.standalone.msg" ),
            new Object[]{contentType}
            ),
          ownerFrame.resources.getString( "vm.attachment.download.problems.title" )
          );
          
        throw( new OperationCanceledException( "" ) );
        }
      else if( responseCode == HttpURLConnection.HTTP_FORBIDDEN )
        {
        ownerFrame.showMessage(
          MessageFormat.format(
            ownerFrame.resources.getString( "no.permissions.for.attachment.on.server.standalone.msg" ),
            new Object[]{contentType}
            ),
          ownerFrame.resources.getString( "vm.attachment.download.problems.title" )
          );
          
        throw( new OperationCanceledException( "" ) );
        }
      else if( responseCode != HttpURLConnection.HTTP_OK )
        {
        ownerFrame.showMessage(
          MessageFormat.format(
            ownerFrame.resources.getString( "server.error.getting.attachment.on.server.dialog.msg" ),
            new Object[]{ contentType }
            ),
          ownerFrame.resources.getString( "vm.attachment.download.problems.title" )
          );
          
        throw( new OperationCanceledException( "" ) );
        }
      
      // FIXME: INVESTIGATE GZIP DOWNLOADS
      
      long filesize = conn.getContentLength();
      if( ownerFrame.isCancelled() )
        {
        throw( new OperationCanceledException( "" ) );
        }

      // An unknown content length falls back to half the attachment's recorded size, for the
      // buffer and as the progress divisor. For example, 1,000,000 becomes 500,000.
      if( filesize == -1 )
        {
        filesize = (long)(attachment.getAttachmentFileSize()/2);
        }

      ownerFrame.showProgress(
        0,
        MessageFormat.format(
          ownerFrame.resources.getString( "vm.attachment.download.status.msg.2" ),
          new Object[]{
          contentType
          }
          )
        );
      
      byte[] bytes = new byte[32000];
      
      baos = new ByteArrayOutputStream( (int)filesize );

      BufferedInputStream bis = new BufferedInputStream( conn.getInputStream(), 32000 );

      int bytesRead = 0;
      
      int totalBytesRead = 0;
      
      int previousPercentComplete = 0;
      
      int percentComplete = 0;
      
      while( ( bytesRead = bis.read(bytes) ) > 0 )
        {
        baos.write( bytes, 0, bytesRead );

        totalBytesRead+=bytesRead;
        
        // The long multiply keeps the product from overflowing. For example, 250,000 of 500,000
        // bytes gives 50.
        percentComplete = (int)( ( totalBytesRead * 100L ) / filesize );
        
        if( percentComplete > previousPercentComplete )
          {
          previousPercentComplete = percentComplete;
          
          if( ownerFrame.isCancelled() )
            {
            throw( new OperationCanceledException( "" ) );
            }
            
          // SEND UPDATE TO CALLER
          ownerFrame.setProgressValue( percentComplete );

          yield();

          }
        }

      ownerFrame.showProgress(
        100,
        ownerFrame.resources.getString( "vm.sd.attachment.decryption.status.msg" )
        );

      ownerFrame.setBusy( true );
      
      yield();
      
      byte[] encryptedAttachment = baos.toByteArray();

      // DECRYPT ATTACHMENT INTO MEMORY
      tmp = ownerFrame.decryptInlinedAttachment(encryptedAttachment);
      
      // The encrypted bytes are dropped from the stream once decryption has produced tmp.
      baos.reset();
      
      ownerFrame.setBusy( false );
      ownerFrame.dismiss();
      
      if( VaultletMailUtils.isPdf( decryptionKey ) )
        {
        ownerFrame.renderPdfAttachment( tmp, contentType );
        }
      else
        {
        ownerFrame.renderConstrainedSimpleAttachment( tmp, decryptionKey, contentType, true );
        }
      }
    catch( OperationCanceledException e )
      {
      }
    catch( Exception e )
      {
      ownerFrame.showMessage( (ownerFrame.resources.getString( "vm.attachment.decrypting.and.viewing.problems.msg" ) + e.getMessage()), ownerFrame.resources.getString( "vm.attachment.decrypting.and.viewing.problems.title" ) );
      }
    catch (OutOfMemoryError oome)
      {
      // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to reach this
      // dialog.
      ownerFrame.showMessage( (ownerFrame.resources.getString( "vm.out.of.memory.error.msg" ) + oome.getMessage()), ownerFrame.resources.getString( "vm.out.of.memory.error.title" ) );
      }
    finally
      {
      ownerFrame.dismiss();

      if( baos != null )
        {
        baos.reset();
        }

      // The decrypted bytes are zeroed on every outcome, after the viewer calls return.
      ArrayWiper.zeroArray( tmp );

      }
    }

  /**********************************************/
  }

/**
 * This class removes the current file from the metadata cache, refreshes the
 * current mail node and then updates the current row of the messageTable.
 **/
public static class ThreadedCurrentMailTableRowPurger extends Thread {
    private VaultletMailFrame mailFrame;

    public ThreadedCurrentMailTableRowPurger(VaultletMailFrame mailFrame){
        super();
        this.mailFrame = mailFrame;
    }//end ThreadedCurrentMailTableRowPurger constructor

    /**
     * Runs on its own thread. It drops currentFile from the metadata cache, refreshes the current
     * node, then updates the current row, in that order. The finally calls finishTask after
     * success and after a logged failure alike.
     */
    @Override
    public void run(){
        try{
            mailFrame.displayProgressDialog(
              mailFrame.bundle.getString(
                "vm.removing.cached.metadata.file.title"
              ),
              mailFrame.bundle.getString("vm.removing.cached.metadata.file.msg"),
              5, true, false, true
            );

            //remove expired currentFile from cache...
            mailFrame.removeFromCache(new long[] { mailFrame.currentMetaData.getId() });

            //refresh current node
            VaultletMailFrame.updateNodeNow(mailFrame, mailFrame.treeModel, mailFrame.currentNode);

            sleep(250);
            mailFrame.tableModel.removeRowObject(mailFrame.currentMetaData, true);
        }catch(Exception e){
            mailFrame.services.logException("Unable to remove expired/non-existant "+
              "current row from mail table(?)", e);
            return;
        }finally{
            mailFrame.dismiss();
        }//end finally
    }//end run()
}//end ThreadedCurrentMailTableRowPurger class

/**
 * Loads the local archived, trash, sent and receipts directories into their tree nodes on a
 * background thread. The busy and loadingLocal flags stay set until the finally clears them.
 */
public static class ThreadedLocalMailLoader extends Thread {
    final VaultletMailFrame mailFrame;

    public ThreadedLocalMailLoader(VaultletMailFrame vaultMailFrame){
        super();
        this.mailFrame = vaultMailFrame;
    }//end ThreadedLocalMailLoader constructor

    @Override
    public void run(){
        try{
            // These flags are set before any work starts. Every exit path, including the early
            // autoSelect returns, reaches the finally that clears them.
            mailFrame.busy = true;
            mailFrame.loadingLocal = true;

            try{
                // The show task (wait cursor) is only queued on the event thread. A failure to
                // queue it is ignored so loading still goes ahead.
                SwingUtilities.invokeLater(new MailLoaderShowTask(this));
            }catch(Exception e){}//end try/catch (generic)

            mailFrame.localRootNode.setName(mailFrame.bundle.getString(
              "vm.tree.local.node.loading.label"));
            VaultletMailFrame.updateNodeNow(mailFrame, mailFrame.treeModel, mailFrame.localRootNode);

            long fileProcessingTime = 0;
            if(mailFrame.debug){
                fileProcessingTime = System.currentTimeMillis();
            }

            // One counter is reused for all four directories. Each getFileCount is read straight
            // after its own countFiles and added to the total, so each read is treated as that
            // directory's count alone.
            VaultletMailChronologicalFileRecursiveCounter fileCounter =
              new VaultletMailChronologicalFileRecursiveCounter();
            fileCounter.setVerbose(false);

            //get count of inbox files...
            fileCounter.countFiles(mailFrame.services.getLocalVaultletUserRoot(VaultletSuiteVars.ARCHIVE_DIR));
            int inboxFileCount = fileCounter.getFileCount();
            int totalFileCount = inboxFileCount;

            //get count of queued files...
            fileCounter.countFiles(mailFrame.services.getLocalVaultletUserRoot(VaultletSuiteVars.receiptsDirName));
            int queuedFileCount = fileCounter.getFileCount();
            totalFileCount += queuedFileCount;

            //get count of trash files...
            fileCounter.countFiles(mailFrame.services.getLocalVaultletUserRoot(VaultletSuiteVars.trashDirName));
            int trashFileCount = fileCounter.getFileCount();
            totalFileCount += trashFileCount;

            //get count of cache files...
            fileCounter.countFiles(mailFrame.services.getLocalVaultletUserRoot(VaultletSuiteVars.sentDirName));
            int cacheFileCount = fileCounter.getFileCount();
            totalFileCount += cacheFileCount;


            if(mailFrame.debug){
                System.out.println("Total VM Chrono files to import ["+
                  totalFileCount+"]");
                System.out.println("Time to count ["+totalFileCount+
                  "] chrono messages "+
                  "["+(System.currentTimeMillis() - fileProcessingTime)+"]ms");
            }//end if(debug)


            String msgLabel = mailFrame.bundle.getString("vm.local.msg.loading.status");



            ArrayList localMessages = new ArrayList(0);

            if(mailFrame.debug){
                fileProcessingTime = System.currentTimeMillis();
            }//end if(debug)


            // autoSelect is checked between directories. Returning here skips the remaining
            // loads, but the finally still resets the flags and the filter.
            if(!mailFrame.autoSelect)return;

            // The start argument is the number of files in the directories already loaded, all
            // measured against one total. Loading runs inbox, trash, cache, queued, unlike the
            // counting order. With inbox 10, trash 5, cache 3 and queued 2, trash starts at 10,
            // cache at 15 and queued at 18, out of 20.
            localMessages = VaultletMailFrame.doLoadMessages(mailFrame,
              mailFrame.services.getLocalVaultletUserRoot(VaultletSuiteVars.ARCHIVE_DIR),
              mailFrame.archiveFilter.getFilter(),
              msgLabel, true, 0, totalFileCount, inboxFileCount);
            VaultletMailFrame.buildAndPopulateNodes(mailFrame, mailFrame.archiveNode, localMessages, false);
            mailFrame.archiveNode.setUsePrimaryIcon(true);

            if(!mailFrame.autoSelect)return;

            localMessages = VaultletMailFrame.doLoadMessages(mailFrame,
              mailFrame.services.getLocalVaultletUserRoot(VaultletSuiteVars.trashDirName), mailFrame.allFilterNode.getFilter(),
              msgLabel, true, inboxFileCount, totalFileCount, trashFileCount);
            VaultletMailFrame.buildAndPopulateNodes(mailFrame, mailFrame.blankNode, localMessages, false);
            mailFrame.blankNode.setUsePrimaryIcon(true);
            VaultletMailFrame.updateNodeNow(mailFrame, mailFrame.treeModel, mailFrame.blankNode);

            if(!mailFrame.autoSelect)return;

            localMessages =  VaultletMailFrame.doLoadMessages(mailFrame,
              mailFrame.services.getLocalVaultletUserRoot(VaultletSuiteVars.sentDirName),
              mailFrame.archiveFilterNode.getFilter(),
              msgLabel, true, inboxFileCount+trashFileCount, totalFileCount,
              cacheFileCount);
            VaultletMailFrame.buildAndPopulateNodes(mailFrame, mailFrame.localSentNode, localMessages, false);
            mailFrame.localSentNode.setUsePrimaryIcon(true);
            VaultletMailFrame.updateNodeNow(mailFrame, mailFrame.treeModel, mailFrame.localSentNode);

            if(!mailFrame.autoSelect)return;

            // Archived receipts are kept on the frame, sorted, and set directly on
            // localReceiptsNode instead of going through populateNode.
            mailFrame.localReceiptsItems =  VaultletMailFrame.doLoadMessages(mailFrame,
              mailFrame.services.getLocalVaultletUserRoot(VaultletSuiteVars.receiptsDirName),
              mailFrame.allFilter,
              msgLabel, true, inboxFileCount+cacheFileCount+trashFileCount,
              totalFileCount, queuedFileCount);
            mailFrame.localReceiptsItems =
              VaultletMailUtils.sortList(mailFrame.localReceiptsItems);
            mailFrame.localReceiptsNode.setMessages(mailFrame.localReceiptsItems);
            mailFrame.localReceiptsNode.setUsePrimaryIcon(true);
            VaultletMailFrame.updateNodeNow(mailFrame, mailFrame.treeModel, mailFrame.localReceiptsNode);

            VaultletMailFrame.setTreeBuilt(mailFrame, true);

            mailFrame.localRootNode.setName(mailFrame.bundle.getString(
              "vm.tree.local.node.label"));
            VaultletMailFrame.updateNodeNow(mailFrame, mailFrame.treeModel, mailFrame.localRootNode);
            // getLastChild throws if localRootNode has no children. That exception ends up in the
            // generic catch below.
            DefaultMutableTreeNode child =
              (DefaultMutableTreeNode)(mailFrame.localRootNode.getLastChild());
            TreePath p = new TreePath(child.getPath());
            mailFrame.folderTree.expandPath(p);

            // Both placeholders get totalFileCount, so the final status shows the full count with
            // the same string used for progress.
            Object[] labelArgs = new Object[2];
            labelArgs[0] = new Integer(totalFileCount);
            labelArgs[1] = new Integer(totalFileCount);
            mailFrame.setStatus(MessageFormat.format(
              mailFrame.bundle.getString("vm.local.msg.loading.status"),
              labelArgs));


            if(mailFrame.debug){
                long loadTimeMillis = System.currentTimeMillis() -
                  fileProcessingTime;
                System.out.print("Time to load ["+totalFileCount+
                  "] filtered messages "+
                  "["+loadTimeMillis+"]ms");
                // Guards the per-message average against division by zero when no files were
                // counted.
                if(totalFileCount != 0){
                    System.out.println(", or "+
                      "["+(loadTimeMillis/totalFileCount)+"] ms/msg");
                }//end if()
            }//end if(debug)

            // This sleep sits inside the try, so an interrupt goes to the generic catch. While
            // autoSelect is true, that catch logs it and shows it to the user.
            sleep(1000L);

        }catch(NullPointerException npe){
            // With autoSelect false, the failure is taken as a side effect of shutting down
            // and is only printed in debug mode. Otherwise it is logged and shown in an error
            // dialog.
            if(mailFrame.autoSelect){
                mailFrame.services.logException("ThreadedLocalMailLoader.run(): NPE loading local "+
                  "vmail archives while continueLoadingLocalMessages == true", npe);
                mailFrame.showMessage(
                  mailFrame.bundle.getString("vm.local.archive.loading.problems.msg")+
                  npe.getMessage(),
                  mailFrame.bundle.getString(
                    "vm.local.archive.loading.problems.title"));
            }else{
                if(mailFrame.debug){
                    System.out.println("ThreadedLocalMailLoader.run(): NPE loading local "+
                      "vmail archives, PROBABLY due to closing of parent JFrame,"+
                      " because 'continueLoadingLocalMessages == false'. "+
                      "NOT displaying error dialog to user");
                }//end if(debug)
            }//end if/else
        }catch(Exception e){
            if(mailFrame.autoSelect){
                mailFrame.services.logException("ThreadedLocalMailLoader.run(): problems loading local "+
                  "vmail archives while continueLoadingLocalMessages == true", e);
                mailFrame.showMessage(
                  mailFrame.bundle.getString("vm.local.archive.loading.problems.msg")+
                  e.getMessage(),
                  mailFrame.bundle.getString(
                    "vm.local.archive.loading.problems.title"));
            }else{
                if(mailFrame.debug){
                    System.out.println("ThreadedLocalMailLoader.run(): generic problems loading local "+
                      "vmail archives, PROBABLY due to closing of parent JFrame,"+
                      " because 'continueLoadingLocalMessages == false'."+
                      "  NOT displaying error dialog to user");
                }//end if(debug)
            }//end if/else
        }finally{
            //reset the message filter...
            mailFrame.allFilter = new MessageFilter(0);

            // Runs on every exit. The filter has already been replaced with a fresh
            // MessageFilter(0), loading and busy are cleared, and refresh is turned back on.
            mailFrame.loadingLocal = false;
            mailFrame.busy = false;
            VaultletMailFrame.setMessagesLoaded(mailFrame, true);
            mailFrame.setSettingsButtonsEnabled(true);
            try{
                // invokeAndWait blocks this thread until the hide task (default cursor) has run on
                // the event thread. A failure is only printed in debug mode.
                SwingUtilities.invokeAndWait(new MailLoaderHideTask(this));
            }catch(Exception eswing){
                if(mailFrame.debug){
                    System.out.println("Unable to release refresh option ["+eswing.getMessage()+"]");
                }//end if(debug)
            }//end try/catch (swing exception)
        }//end finally
    }//end run()
}//end ThreadedLocalMailLoader

/**
 * This class is responsible for deleting a node's children and reloading them
 * from disk pursuant to a new search filter.
 **/
public static class ThreadedLocalNodeFilter extends Thread {
    private VaultletMailFrame mailFrame;
    private VaultletMailBlankNode blankNode = null;
    private MessageFilter messageFilter = null;
    private String directory = null;

    /**
     * None of the arguments are checked. A null blankNode or directory fails inside run and lands
     * in the catch blocks, not here.
     */
    public ThreadedLocalNodeFilter(VaultletMailFrame mailFrame,
      VaultletMailBlankNode blankNode, MessageFilter messageFilter,String directory){
        super();
        this.mailFrame = mailFrame;
        this.blankNode = blankNode;
        this.messageFilter = messageFilter;
        this.directory = directory;
    }//end ThreadedLocalNodeFilter constructor

    @Override
    public void run(){
        try{

            // The node is selected and collapsed, and its icon switched off, before its children
            // are removed. The icon comes back once the filtered load is done.
            TreePath p = new TreePath(blankNode.getPath());
            mailFrame.folderTree.setSelectionPath(p);
            mailFrame.folderTree.collapsePath(p);
            blankNode.setUsePrimaryIcon(false);
            mailFrame.loadingLocal = true;

            //remove any previous entries stored in the node, except
            //the first child
            while(blankNode.getChildCount() > 1){
                if(mailFrame.debug){
                    System.out.println("Preparing to remove node ["+
                      blankNode.getChildAt(blankNode.getChildCount()-1)+
                      "] from parent...");
                }//end if(debug)
                // Children are removed from the end so the remaining indices stay valid. Child 0
                // is always kept, so data nodes start at index 1.
                mailFrame.treeModel.removeNodeFromParent((DefaultMutableTreeNode)
                  blankNode.getChildAt(blankNode.getChildCount()-1));
            }//end while(more data nodes to remove)
            VaultletMailFrame.updateNodeNow(mailFrame, mailFrame.treeModel, blankNode);

            long totalLoadingTime;
            long loadingTimer = 0;
            if(mailFrame.debug){
                loadingTimer = System.currentTimeMillis();
            }//end if(debug)

            //get total number of files in the directory
            VaultletMailChronologicalFileRecursiveCounter fileCounter =
              new VaultletMailChronologicalFileRecursiveCounter();
            fileCounter.setVerbose(false);
            fileCounter.countFiles(directory);
            int totalArchiveFileCount = fileCounter.getFileCount();
            if(mailFrame.debug){
                System.out.println("Total VM Chrono files to import for this directory "+
                  "["+directory+"] ["+
                  totalArchiveFileCount+"]");
                System.out.println("Time to count ["+totalArchiveFileCount+
                  "] chrono messages "+
                  "["+(System.currentTimeMillis() - loadingTimer)+"]ms");
            }//end if(debug)

            String msgLabel = mailFrame.bundle.getString("vm.local.msg.loading.status");



            ArrayList localMessages = new ArrayList(0);

            if(mailFrame.debug){
                loadingTimer = System.currentTimeMillis();
            }//end if(debug)

            if(mailFrame.debug){
                System.out.println("calling loadLocalMail with filter [" +
                  messageFilter+"]");
            }//end if(debug)

            localMessages = VaultletMailFrame.doLoadMessages(mailFrame, directory, messageFilter,
                msgLabel, true, 0, totalArchiveFileCount, 0);
            // This is the number of messages that passed the filter. It can be smaller than
            // totalArchiveFileCount.
            int filesFound = localMessages.size();

            blankNode.setUsePrimaryIcon(true);
            VaultletMailFrame.updateNodeNow(mailFrame, mailFrame.treeModel, blankNode);

            //render all found messages to their respective
            //VaultletMailDataNodes
            VaultletMailFrame.buildAndPopulateNodes(mailFrame, blankNode, localMessages, true);


            if(mailFrame.debug){
                System.out.println("filesFound ["+filesFound+"]");
                System.out.println("entryNode.getChildCount() ["+
                  blankNode.getChildCount()+"]");
            }//end if(debug)

            // Both checks are needed because child 0 is the kept first node. The cast assumes
            // index 1 holds a VaultletMailDataNode.
            if(filesFound > 0 && blankNode.getChildCount() > 1){
                //if a file has been found, select the first record
                TreePath firstFileNodePath = new TreePath(((
                  VaultletMailDataNode)blankNode.getChildAt(1)).getPath());
                mailFrame.folderTree.setSelectionPath(firstFileNodePath);
            }//end if()


            // The status reports the counted total for the directory, not filesFound. For example,
            // 40 files with 3 matches still shows 40 in both places.
            Object[] labelArgs = new Object[2];
            labelArgs[0] = new Integer(totalArchiveFileCount);
            labelArgs[1] = new Integer(totalArchiveFileCount);
            mailFrame.setStatus(MessageFormat.format(
                mailFrame.bundle.getString("vm.local.msg.loading.status"),
                labelArgs));

            if(mailFrame.debug){
                totalLoadingTime = System.currentTimeMillis() - loadingTimer;
                System.out.print("Time to filter ["+totalArchiveFileCount+
                  "] messages "+
                  "["+totalLoadingTime+"]ms");
                // Guards the per-message average against division by zero for an empty directory.
                if(totalArchiveFileCount != 0){
                    System.out.println(", or "+
                        "["+(totalLoadingTime/totalArchiveFileCount)+"] ms/msg");
                }//end if()
            }//end if(debug)

            try{
                // An interrupt during this pause is swallowed here, so it never reaches the error
                // dialog.
                sleep(1000L);
            }catch(InterruptedException ie){}

        }catch(NullPointerException npe){
            // The failure is shown to the user only while autoSelect is true. Otherwise it is
            // taken as a result of closing the frame and printed only in debug mode.
            if(mailFrame.autoSelect){
                mailFrame.services.logException("ThreadedLocalNodeFilter.run(): NPE filtering local "+
                  "vmail archives while continueLoadingLocalMessages == true", npe);
                mailFrame.showMessage(
                  mailFrame.bundle.getString("vm.local.archive.loading.problems.msg")+
                  npe.getMessage(),
                  mailFrame.bundle.getString("vm.local.archive.loading.problems.title"));
            }else{
                if(mailFrame.debug){
                    System.out.println("ThreadedLocalNodeFilter.run(): NPE filtering local "+
                      "vmail archives, PROBABLY due to closing of parent JFrame,"+
                      " because 'continueLoadingLocalMessages == false'. "+
                      "NOT displaying error dialog to user");
                }//end if(debug)
            }//end if/else
        }catch(Exception e){
            if(mailFrame.autoSelect){
                mailFrame.services.logException("ThreadedLocalNodeFilter.run(): problems filtering local "+
                  "vmail archives while continueLoadingLocalMessages == true", e);
                mailFrame.showMessage(
                  mailFrame.bundle.getString("vm.local.archive.loading.problems.msg")+
                  e.getMessage(),
                  mailFrame.bundle.getString("vm.local.archive.loading.problems.title"));
            }else{
                if(mailFrame.debug){
                    System.out.println("ThreadedLocalNodeFilter.run(): generic problems filtering local "+
                      "vmail archives, PROBABLY due to closing of parent JFrame,"+
                      " because 'continueLoadingLocalMessages == false'."+
                      "  NOT displaying error dialog to user");
                }//end if(debug)
            }//end if/else
        }finally{
            // Unlike the full loader, this leaves busy and messageFilter untouched and turns
            // refresh off rather than on.
            mailFrame.loadingLocal = false;
            VaultletMailFrame.setMessagesLoaded(mailFrame, true);
            mailFrame.setSettingsButtonsEnabled(false);
        }//end finally
    }//end run()
}//end ThreadedLocalNodeFilter

/**
 * Approves every message in selectedMessages, one at a time. For each one it may whitelist the
 * sender, sets the stored status to 100, clears the challenge fields, updates the cache and
 * delivers the message.
 */
public static class ThreadedMultipleMessageApproval extends
    Thread {
    private VaultletMailFrame mailFrame;
    
    public ThreadedMultipleMessageApproval(VaultletMailFrame vmailFrame) {
        super();
        this.mailFrame = vmailFrame;
    }//end ThreadedMultipleMessageApproval constructor
    
    @Override
    public void run() {
        
        if (mailFrame.debug) {
            System.out.println("beginning ThreadedMultipleMessageApproval.run()...");
        }//end if(debug)
        
        // The status dialog is shown and controls disabled before the tree and table are reset.
        // busy is cleared and finishTask called only after the loop ends.
        mailFrame.busy = true;
        mailFrame.displayProgressDialog(mailFrame.bundle
                .getString("vm.approval.status.title"), 
                mailFrame.bundle.getString("vm.approval.status.msg"), 0,true, true, true);
        mailFrame.setBusy(true);
        mailFrame.setButtonsEnabled(false);
        
        mailFrame.setTitle("VaultletMail" + " :: "
                + mailFrame.currentNode.getName());
        
        VaultletMailMetaData2 currentMetaData = null;
        VaultletMailData currentData = null;
        ArrayList approvedList = new ArrayList(0);
        // Utility debug output is switched off for the loop and restored from mailFrame.debug
        // afterwards. Every way out of the loop reaches that restore.
        VaultletMailUtils.setDebug(false);
        // Each pass ends by removing currentMetaData, which is what shrinks the list. A break
        // skips that removal, so a cancelled or declined message stays pending.
        while (mailFrame.selectedMessages.size() > 0) {
            try {
                
                // Cancel is checked here and again just before the status change. A cancel between
                // the two can leave the sender whitelisted while the message itself stays pending.
                if(mailFrame.isCancelled()){
                    throw new OperationCanceledException("");
                }

                //get the vm-metadata record
                currentMetaData = (VaultletMailMetaData2) mailFrame.selectedMessages.get(0);
                
                
                //get full data record
                currentData = currentMetaData.loadData();
                
                //if "auto add" is selected, approving a message should add
                //the sender's address to whatever AddressBook is currently
                //in use
                boolean autoAdd = mailFrame.autoAddressInsert.isSelected();
                // Only the first sender address is used. An empty froms array throws into the
                // generic catch and triggers the retry prompt.
                if (autoAdd) {
                    if (mailFrame.debug)
                        System.out
                            .println("calling addressBookDataManager.getABEntryByEmailAddress() for ["
                                    + currentData.getFroms()[0] + "] ...");
                    ABEntry localEntry = mailFrame.addressBookManager
                            .getABEntryByEmailAddress(currentData.getFroms()[0]);
                    
                    //if no entry exists, create a new one, set it to whitelisted,
                    //then add it to the addressbook
                    if (localEntry == null) {
                        // The new entry gets status 2 and the current user as owner. The id
                        // returned by insertEntry is set before the entry is added to the
                        // in-memory addressBook. Address-book failures are only logged, and the
                        // approval still goes on.
                        try {
                            if (mailFrame.debug) {
                                System.out.println("ABEntry for ["
                                        + currentData.getFroms()[0]
                                        + "] doesn't exist, preparing to add to DB...");
                            }//end if(debug)
                            localEntry = new ABEntry();
                            localEntry.setIsNew(true);
                            localEntry.setEmailAddress(currentData
                                    .getFroms()[0]);
                            localEntry.setName(VaultletMailUtils
                                    .getFromNames(currentData, VaultletMailUtils
                                            .getWorkingCharset(currentData))[0]);
                            localEntry.setStatusId(2);
                            localEntry.setOwnerId(mailFrame.userMgrProxy
                                    .getAuthenticatedUserId());
                            if (mailFrame.debug) {
                                System.out
                                        .println("inserting new entry into addressBook ["
                                                + localEntry.toDetailedString()
                                                + "]...");
                            }//end if(debug)
                            
                            localEntry.setId(mailFrame.mailServiceProxy
                                    .insertAddressBookEntry(localEntry));
                            
                            if (mailFrame.debug) {
                                System.out
                                        .println("inserting new entry into addressBook... Done!");
                            }//end if(debug)
                            
                            localEntry.setIsNew(false);
                            
                            if (mailFrame.debug) {
                                System.out.println("ABEntry for ["
                                        + currentData.getFroms()[0]
                                        + "] doesn't exist, preparing to add to addressBookDataManager...");
                            }//end if(debug)
                            
                            mailFrame.addressBookManager.addElement(localEntry);
                            
                        } catch (DuplicateAddressException dae) {
                            mailFrame.services.logException(
                                    "DuplicateAddressException thrown on auto insert of "
                                            + "new address w/in ThreadedMultipleMessageApproval",
                                    dae);
                        } catch (Exception dae) {
                            mailFrame.services
                                    .logException(
                                            "Exception thrown on auto insert of new address w/in ThreadedMultipleMessageApproval",
                                            dae);
                        }//end try/catch
                    } else {
                        //if the entry already exists, we must make sure that it
                        //is set to whitelisted status.  if not, we need to update
                        //the database record's "status" to whitelisted
                        try {
                            // An existing entry is written back only when its status is not
                            // already 2. The status is set on the object before updateEntry runs.
                            if (localEntry.getStatusId() != 2) {
                                localEntry
                                        .setStatusId(2);
                                if (mailFrame.debug) {
                                    System.out
                                            .println("Whitelisting entry already in addressBook ["
                                                    + localEntry
                                                            .toDetailedString()
                                                    + "]...");
                                }//end if(debug)
                                
                                mailFrame.mailServiceProxy
                                        .updateAddressBookEntry(localEntry);
                                
                                if (mailFrame.debug) {
                                    System.out
                                            .println("Whitelisting entry already in addressBook... Done!");
                                }//end if(debug)
                                
                            }//end if(status is NOT whitelisted)
                        } catch (Exception dae) {
                            mailFrame.services
                                    .logException(
                                            "Exception thrown on auto whitelisting of address w/in ThreadedMultipleMessageApproval",
                                            dae);
                        }//end try/catch block
                    }//end if/else
                    
                } else {
                    if (mailFrame.debug)
                        System.out
                                .println("Skipping address auto add for this approved message");
                }//end if/else()
                
                if (mailFrame.debug) {
                    System.out
                            .println("finished dealing w/ this msg's ABEntry, now attempting to set "
                                    + "statusID to STATUS_DELIVERABLE");
                }//end if(debug)
                
                if(mailFrame.isCancelled()){
                    throw new OperationCanceledException("");
                }
                
                //update metadata to deliverable status
                mailFrame.mailServiceProxy.updateMailStatusForRecipient(currentData.getId(),
                        100);
                // The stored status is changed first. After that, the data record's challenge
                // fields are reset and the metadata is refreshed from the data before the cache is
                // updated.
                currentData.setStatusId(100);
                currentData.setChallengeAnswer("");
                currentData.setChallengeExpirationMillis(0L);
                currentData.setChallengeQuestion("");
                currentData.setChallengeResponse("");
                currentData.setChallengeResponseCount(0);
                currentData.setChallengeSuccessful(true);
                currentData.setChallengeToken("");
                currentMetaData.updateFromData(currentData);
                
                mailFrame.cache.put(Long.valueOf(currentMetaData.getId()), currentMetaData);
                // The list is cleared and reused so that each deliverMessages call gets exactly
                // one message.
                approvedList.clear();
                approvedList.add(currentMetaData);
                
                //deliver the approved message
                mailFrame.mergeMetadata(mailFrame.services
                        .getLocalVaultletUserRoot(VaultletSuiteVars.cfsInboxDirName), mailFrame.attachmentsNode, approvedList,
                        mailFrame.inboxFilterNode.getFilter());
                // and take it out of the folder it waited in
                VaultletMailFrame.removeDeletionCandidate(mailFrame, mailFrame.tableModel, mailFrame.currentNode, currentMetaData, mailFrame.selectedMessages, false);
                
            } catch (OperationCanceledException oce){
                if(mailFrame.debug){
                    System.out.println("ThreadedMultipleMessageApproval(): OperationCanceledException");
                }
                // Cancelling clears the table selection and ends the loop. The current message and
                // any later ones stay in selectedMessages.
                mailFrame.messageTable.clearSelection();
                break;
            }catch (Exception e) {
                if (mailFrame.debug) {
                    System.out.println("Exception in ThreadedMultipleMessageApproval(): "
                                    + e.getMessage());
                }//end if(debug)

                // On any other failure the user is asked whether to go on. Declining ends the
                // loop. Accepting removes this message from selectedMessages without finishing its
                // approval and moves to the next one.
                boolean result = mailFrame.confirmWithDefault(mailFrame.bundle.getString(
                  "vm.approval.problems.prompt.msg"), mailFrame.bundle.getString(
                  "vm.approval.problems.prompt.title"), 1, true);
                if(!result){
                    mailFrame.messageTable.clearSelection();
                    break;
                }//end if
            }
            mailFrame.selectedMessages.remove(currentMetaData);
        }//end while
        // Runs after any loop exit, including a cancel or a declined prompt.
        VaultletMailUtils.setDebug(mailFrame.debug);
        mailFrame.busy = false;
        mailFrame.dismiss();
    }//end run()
}//end ThreadedMultipleMessageApproval

    //------------------------------------------------------------------------------------
    // Name: ThreadedMultipleMessageArchiving
    //------------------------------------------------------------------------------------
    
public static class ThreadedMultipleMessageArchiving extends Thread {
      private VaultletMailFrame frame;
      public ThreadedMultipleMessageArchiving(VaultletMailFrame f) {
        frame = f;
      }
      private int processedCount = 0;
      private int totalMessages;
      /**
       * Handles the selection from the head of the list. An item leaves the list at the end of
       * each pass, whether it succeeded or the user chose to continue after an error. The loop
       * ends when the list is empty, on cancel, or when the user declines to continue.
       */
      public void run() {
    		frame.bulkOperationRunning = true;
    		frame.displayProgressDialog(frame.resources.getString("vm.manual.archive.progress.title"),
    				frame.resources.getString("vm.bulk.archiver.status.msg.1"), 0, true, true, true);
    		frame.setBusy(true);
    		frame.setButtonsEnabled(false);
    		frame.cancelMailProcessing();
    		frame.setTitle(new StringBuilder("VaultletMail").append(" :: ").append(frame.currentNode.getName()).toString());
    		// Captured before the loop because the selection list shrinks as messages are handled.
    		totalMessages = frame.selectedMessages.size();
        //Setup parameters array for later use
        for (int i=0; i<statusArgs.length;i++)
          statusArgs[i]=new Object();
        // statusArgs slots are 0 = messages started, 1 = total, 2 = large attachment reached in
        // the current message, 3 = that message's large attachment count. Slots 2 and 3 keep their
        // placeholders until a message with large attachments comes up.
        statusArgs[1] = new Integer(totalMessages);
        while (frame.selectedMessages.size() > 0) {
          try {
            if (frame.isCancelled())
              //Operation canceled
              throw new OperationCanceledException(""); 
            // Always index 0; the removal at the bottom of the loop is what moves on to the next
            // message.
            VaultletMailMetaData2 mmd = (VaultletMailMetaData2)frame.selectedMessages.get(0);
            VaultletMailData mdObj = mmd.loadData();
            // Raised before archiving, so the status reads e.g. 3 of 10 while the third message is
            // in progress.
            statusArgs[0] = new Integer(++processedCount);
            archiveMessage(mdObj, mmd);
            // Only reached when archiving did not throw.
          } catch (OperationCanceledException e) {
            if (frame.debug) System.out.println("ThreadedMultipleMessageArchiving(): OperationCanceledException");
            frame.messageTable.clearSelection();
            // Leaving here skips the removal below, so the current message and the rest stay in
            // the selection list.
            break;
          } catch (Exception e) {
            // A false answer stops the run. A true answer continues, and the failed message is
            // still removed below, so it is not retried.
            if (!frame.confirmWithDefault(MessageFormat.format(frame.resources.getString("vm.archiving.problems.prompt.msg"), new Object[] {e.getMessage()}), frame.resources.getString("vm.archiving.problems.prompt.title"), 1, true)) {
              frame.messageTable.clearSelection();
              break;
            }
          }
          frame.selectedMessages.remove(0);
        }
        frame.bulkOperationRunning = false;
        // With transfers pending, the view is repopulated from the table model instead of fully
        // reloaded.
        frame.processTreeSelection();
        frame.dismiss();
      }
      private Object[] statusArgs = new Object[4];
      /**
       * Body parts with serialization type 1 are downloaded before the message is archived. Any
       * exception from the download step propagates, so the message is then left unarchived.
       */
      private void archiveMessage(VaultletMailData mdObj, VaultletMailMetaData2 mmd) throws OperationCanceledException, Exception {
    		//Check if message contains large serialized attachments
    		int totalLargeAttachments = 0;
    		// A null or empty body part list means no large attachments.
    		java.util.ArrayList largeAttachments = mdObj.getBodyParts();
    		if (largeAttachments != null && largeAttachments.size()>0) {
    			for (int i=0; i<largeAttachments.size(); i++) {
    				if (((com.lannotia.vaultletsuite.vaultletmail.Attachment) largeAttachments.get(i)).getAttachmentSerializationType() == 1) {
    					totalLargeAttachments++;
    				}
    			}
    		}
        frame.showProgress(0, MessageFormat.format(frame.resources.getString("vm.bulk.archiver.status.msg.3"), statusArgs));
    		//If we have files to serialize for this message, download every body part whose serialization type is 1
    		if (totalLargeAttachments > 0) archiveThisMessagesLargeAttachments(largeAttachments, mdObj, totalLargeAttachments);
        //If successfully downloaded and serialized all large attachments, archive the msg
        archiveThisMessage(mmd, mdObj);
      }

      //------------------------------------------------------------------------------------
      // Name: archiveThisMessagesLargeAttachments
      //------------------------------------------------------------------------------------
    	private void archiveThisMessagesLargeAttachments(java.util.ArrayList largeAttachments, VaultletMailData mdObj, int totalLargeAttachments) throws OperationCanceledException, IOException, SoapException {
    		if (frame.debug) System.out.println("archiveThisMessagesLargeAttachments() called...");
    		// The output stream is shared by the loop and the finally block, which closes
    		// whichever stream was opened last, including on exception exits.
    		FileOutputStream fos = null;
    		int largeAttachmentsDownloaded = 0;
    		try {
    			statusArgs[3] = new Integer(totalLargeAttachments);
    			for (int i=0; i<largeAttachments.size(); i++) {
    				com.lannotia.vaultletsuite.vaultletmail.Attachment attachment = (com.lannotia.vaultletsuite.vaultletmail.Attachment) largeAttachments.get(i);
    				if (attachment.getAttachmentSerializationType() == 1) {
    					// 1-based position among this message's large attachments. Together with
    					// slot 3 it feeds status message 4.
    					statusArgs[2] = new Integer(++largeAttachmentsDownloaded);
    		      frame.showProgress(0, MessageFormat.format(frame.resources.getString("vm.bulk.archiver.status.msg.4"), statusArgs));
    					//Construct the local filename of the serialized attachment
    					String localSerializedAttachmentFileName = VaultletMailUtils.extractAttachmentName(attachment.getAttachmentContentType()) + ".vf4";
    					//If no name was returned based on content-type, we're going to append the same serialized format (vf4) to the original filename
    					if (localSerializedAttachmentFileName == null)
    						localSerializedAttachmentFileName = attachment.getAttachmentFileName() + ".vf4";	
    					//Create the local File
    					File localAttachmentFile = frame.buildAttachmentFile(mdObj, localSerializedAttachmentFileName, frame.services.getLocalVaultletOutboxRoot());
    					if (frame.debug) {
    						System.out.println("localSerializedFileName [" + localSerializedAttachmentFileName + "]");
    						System.out.println("localAttachmentFile [" + localAttachmentFile.getAbsolutePath() + "]");
    					}
    					
    					// One plain GET per large attachment, addressed by message id and
    					// attachment file name.
    					HttpURLConnection con = (HttpURLConnection) new URL(frame.buildAttachmentUrl(mdObj.getId(), attachment.getAttachmentFileName())).openConnection();
    					//Specify HTTP request parameters
    					con.setUseCaches(false);
    					con.setDoOutput(false); // we only want to get the serialized attachment data	
    					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
    					con.setDoInput(true);
    					con.setRequestMethod("GET");
    					con.connect();
    					int responseCode = con.getResponseCode();
    					if (frame.debug) System.out.println("Server response [" + responseCode + "]");
    					//Read http response
    					if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
    						frame.showMessage(MessageFormat.format(frame.resources.getString("attachment.not.found.on.server.dialog.standalone.msg"), new Object[] {localSerializedAttachmentFileName}), frame.resources.getString("vm.unexpected.archiving.problems.title"));
    						if (frame.debug) System.out.println("Attachment [" + localAttachmentFile.getName() + "] not found on server, continuing w/ archiving routine...");
    						// A 404 only warns. The entry is dropped from the body part list and
    						// the empty local file is removed, at exit if deletion fails now. The
    						// loop ends without an exception, so no later body part of this
    						// message is fetched and the message is still archived.
    						largeAttachments.remove(i);					
    						if (!localAttachmentFile.delete()) localAttachmentFile.deleteOnExit();
    						break;
    					} else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
    						// 403 and any other non-200 code become IOExceptions. These are logged
    						// below and reach the continue prompt in run().
    						throw new IOException(MessageFormat.format(frame.resources.getString("no.permissions.for.attachment.on.server.dialog.msg"), new Object[] {localAttachmentFile.getName()}));
    					} else if (responseCode != HttpURLConnection.HTTP_OK) {
    						throw new IOException(MessageFormat.format(frame.resources.getString("server.error.getting.attachment.on.server.dialog.msg"), new Object[] {localAttachmentFile.getName()}));
    					} else {
    						// HttpURLConnection returns -1 when no length is sent. The percentage
    						// below is then negative and never rises, so the in-loop cancel check
    						// is not reached.
    						long totalBytesRead = con.getContentLength();
    						if (frame.debug) System.out.print("Reading [" + totalBytesRead + "] bytes... ");
    						// Checked before the output file is opened.
    						if (frame.isCancelled()) throw new OperationCanceledException("");
    						fos = new FileOutputStream(localAttachmentFile);
    						BufferedInputStream bis = new BufferedInputStream(con.getInputStream(), 32000);
    						byte[] fileBuffer = new byte[32000];
    						int progress=0; long totalBytesSoFarRead=0; int bytesRead;
    						while ((bytesRead = bis.read(fileBuffer)) > 0) {
    							fos.write(fileBuffer, 0, bytesRead);
    							totalBytesSoFarRead += bytesRead;
    							//Divide both values un-normalized and then normalize the quotient, otherwise a zero value will be reached w/ integer arithmetic
    							int newProgress = (int)( (totalBytesSoFarRead*100) / totalBytesRead);
    							// Cancellation is polled only when the whole-percent value rises,
    							// at most about 100 times per download. For 16000 of 64000 bytes,
    							// 1600000 / 64000 = 25.
    							if (newProgress > progress) {
    								progress = newProgress;
    								//Check for cancellation status
    		        		if (frame.isCancelled()) throw new OperationCanceledException("");
    							}
    						}
    						//Nuke buffers
    						fos.flush();
    						// Forces the written bytes to the device before the cache is told the
    						// attachment is present.
    						FileDescriptor lf = fos.getFD();
    						lf.sync();
    						com.lannotia.lib.io.IOUtil.closeOutputStreamBrusquely(fos);
    						con.disconnect();
    						//Update metadata cache
    						frame.mailServiceProxy.deleteAttachment(mdObj.getId(), i-(largeAttachmentsDownloaded-1));
    					}
    				}
    			}
    		} catch (OperationCanceledException e) {
    			// Cancellation is passed on without logging; only IOExceptions are logged.
    			throw e;
    		} catch (IOException e) {
          frame.services.logException("Unable to archive message in archiveThisMessagesLargeAttachments()", e);
    			throw e;
    		} finally {
    			com.lannotia.lib.io.IOUtil.closeOutputStreamBrusquely(fos);
    		}
        // Switches the status back to the per-message text, on normal completion only.
        frame.showProgress(0, MessageFormat.format(frame.resources.getString("vm.bulk.archiver.status.msg.3"), statusArgs));
    	}
      
      //------------------------------------------------------------------------------------
      // Name: archiveThisMessage
      //------------------------------------------------------------------------------------
      private void archiveThisMessage(VaultletMailMetaData2 mmd, VaultletMailData mdObj) throws OperationCanceledException, Exception {
      	//Archive msg
      	if (frame.debug) System.out.println("archiveThisMessage() called...");
      	try {
      		ArrayList mdVect = new ArrayList(1);
      		// The status is set on the data object before moveFile, which receives that object.
      		mdObj.setStatusId(102);
      		//If archiving from received mail
      		if (frame.currentNode.isNodeAncestor(frame.attachmentsNode)) {
          	mdVect.add(mmd);
      			// Received and queued messages go through a one-element list with their archive
      			// dir, node and option. Pending messages are instead added to the pending archive
      			// listing.
      			frame.mergeMetadata(frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.ARCHIVE_DIR), frame.archiveNode, mdVect, frame.archiveFilter.getFilter());
          	mmd.moveFile(mdObj, frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.ARCHIVE_DIR));
      		} else if (frame.currentNode.isNodeAncestor(frame.currentNode2)) {
      			//If coming from pending, add it to the pending archive listing
          	mdVect.add(mmd);
      			frame.mergeMetadata(frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.ARCHIVE_DIR), frame.archiveNode, mdVect, frame.archiveFilter.getFilter());
          	mmd.moveFile(mdObj, frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.ARCHIVE_DIR));
      		} else if (frame.currentNode.isNodeAncestor(frame.currentNode2)) {
      			//If archiving from queued mail
          	mdVect.add(mmd);
      			frame.mergeMetadata(frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.ARCHIVE_DIR), frame.archiveNode, mdVect, frame.archiveFilter.getFilter());
          	mmd.moveFile(mdObj, frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.ARCHIVE_DIR));
      		} else {
      			if (frame.debug) System.out.println("ElseCaseException: Else case reached in archiveThisMessage()...");
      			// Returns without touching the cache or views. run() still counts this as success
      			// and drops the id from selectedMessageIds.
      			return;
      		}
      		//Update metadata CFS cache
      		frame.mailServiceProxy.updateMailStatusForRecipient(mdObj.getId(), 502);
      		//Renounce to displaying this selected metadata obj in cfs table model anymore
      		frame.tableModel.removeRowObject(mmd, false);
        	//Update cfs tree
          VaultletMailFrame.updateNodeNow(frame, frame.treeModel, frame.currentNode);
      	} catch (Exception e) {
          // Logged here, then rethrown so run() can show the message and ask whether to continue.
          frame.services.logException("Unable to archive message in archiveThisMessage()", e);
      		throw e;
      	}
      }
      
    }

    //------------------------------------------------------------------------------------
    // Name: ThreadedMultipleMessageDeletion
    //------------------------------------------------------------------------------------
    
public static class ThreadedMultipleMessageDeletion extends Thread {
      
      private VaultletMailFrame frame;
      public ThreadedMultipleMessageDeletion(VaultletMailFrame f) {
        frame = f;
      }
      
      /**
       * Each pass handles the last element of the selection list. The selected node decides
       * between moving to a trashbin, deleting a queued message, or deleting permanently. Server
       * ids may be collected for a single batch call after the loop.
       */
      public void run() {
      		// Each prompt is shown at most once per run; the first answer stands for every later
      		// message.
      		boolean displayedQueuedDeletionNagafierPrompt = false;
      		boolean displayedDeleteThisMessagePrompt = false;
      		frame.bulkOperationRunning = true;
      		//Show a simple progress dialog
      		frame.displayProgressDialog(frame.resources.getString("vm.message.delete.status.title"),
      						frame.resources.getString("vm.message.delete.status.msg"), 0, true, true, true);
      		frame.setBusy(true);
      		frame.setButtonsEnabled(false);
      		frame.cancelMailProcessing();
      		frame.setTitle(new StringBuilder("VaultletMail").append(" :: ").append(frame.currentNode.getName()).toString());
      		
      		// Used for the vectors' capacity and for the no-progress check at the bottom of the
      		// loop.
      		int initialSelectionSize = frame.selectedMessages.size();
    			//Ids collected for a single server-side call after the loop
    			Vector trashedMessages = new Vector(initialSelectionSize);
    			Vector deletedMessages = new Vector(initialSelectionSize);
    			// Read once, so every message trashed in this run gets the same trashbin
    			// timestamp.
    			long latestServerTimestamp = frame.userMgrProxy.getCachedServerTime(false);
          while (frame.selectedMessages.size() > 0) {
          		if (frame.debug) System.out.println("currentlySelectedMsgMetaDataObjs.size() [" + frame.selectedMessages.size() + "]");
          		if (frame.currentNode.isNodeAncestor(frame.remoteNode)) {
          		if (frame.debug) System.out.println("attempting to delete from remoteNode...");
          		try {
          			if (frame.isCancelled()) throw new OperationCanceledException(""); //Operation canceled
          			VaultletMailMetaData2 mmd = (VaultletMailMetaData2) frame.selectedMessages.get(frame.selectedMessages.size()-1);
          			VaultletMailData mailObj = mmd.loadData();
	            // The remote mailbox node itself, or anything under received, pending or queued,
	            // is moved to the trashbin with status 501.
	            if (frame.currentNode == frame.remoteNode || (frame.currentNode.isNodeAncestor(frame.attachmentsNode) || (frame.currentNode.isNodeAncestor(frame.currentNode2) || (frame.currentNode.isNodeAncestor(frame.currentNode2))))) {
	            	//Set metadata status to trashbin
	            	mailObj.setStatusId(501);
	            	//Set the trashbin timestamp to the cached server time
	            	if (frame.debug) System.out.println("Flagging mail to be deleted as having been in trashbin since [" + new Date(latestServerTimestamp).toString() + "]");
	            	VaultletMailFrame.setTrashDate(frame, mailObj, latestServerTimestamp);
	            	if (frame.debug) System.out.println("Mail's been in trashbin since [" + new Date(latestServerTimestamp).toString() + "]");
	            	//Sync Metadata objects
	            	mmd.moveFile(mailObj, frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsTrashDirName));
	            	//Add msgId to corresponding list
	            	if (!frame.services.isIncrementalMessageFetch()) trashedMessages.add(Long.toString(mailObj.getId()));
	            	else frame.mailServiceProxy.updateMailStatusForRecipient(mailObj.getId(), 501);
	            	ArrayList mdVect = new ArrayList(1);
	            	mdVect.add(mmd);
	            	frame.mergeMetadata(frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsTrashDirName), frame.trashNode, mdVect, frame.draftsFilterNode.getFilter());
	            	VaultletMailFrame.removeDeletionCandidate(frame, frame.tableModel, frame.currentNode, mmd, frame.selectedMessages, false);
          			} else if (frame.currentNode.isNodeAncestor(frame.cacheOutboxNode)) {
          				{
	          				if (frame.debug) System.out.println("This message created  [" + new Date(mailObj.getCreationMillis()).toString() + "]");
	          				if (frame.debug) System.out.println("Current date and time [" + new Date(frame.userMgrProxy.getCachedServerTime(false)).toString() + "]");
	          				// 120000 ms is 2 minutes, matching the argument of the prompt below.
	          				// Older sent messages end the whole run through the cancel path.
	          				if (mailObj.getCreationMillis() < (frame.userMgrProxy.getCachedServerTime(false) - 120000L)) {
	          					//Simply bail out because the message's no longer editable
	          					frame.showInformation(frame.resources.getString("vm.deleting.queued.msg.canceled.msg"), frame.resources.getString("vm.deleting.queued.msg.canceled.title"));
	          					throw new OperationCanceledException();
	          				} else if (!displayedQueuedDeletionNagafierPrompt) {
	          					// If the user accepts, the progress dialog closes and the window
	          					// is raised, but deletion carries on.
	          					displayedQueuedDeletionNagafierPrompt = true;
	          	    		Object[] messageArguments = {
	          	    		    new Long(2) // 2 minutes
	          	    		};
	          	    		if (frame.confirmWithDefault(MessageFormat.format(frame.resources.getString("vm.unopened.msg.time.limit.nagafier.prompt.msg"), messageArguments),
	          	    				frame.resources.getString("vm.unopened.msg.time.limit.nagafier.prompt.title"), 1, true)) {
	          	    			frame.dismiss();
	          	    			frame.setState(java.awt.Frame.NORMAL);
	          	    			frame.toFront();
	          					}
	          				}
          				}
          				if (!displayedDeleteThisMessagePrompt) {
          					displayedDeleteThisMessagePrompt = true;
          					//This's a sent message hence we prompt the user to try to delete from remote queue if he actually tries it
	          				boolean preserve = frame.confirmWithDefault(frame.resources.getString("vm.deleting.queued.msg.prompt.msg"),
	            				frame.resources.getString("vm.deleting.queued.msg.prompt.title"), 0, true);	
	          				// A false answer cancels the whole run, not just this message.
	          				if (!preserve) throw new OperationCanceledException();
          				}
	          			//Always delete from views...
	          			VaultletMailFrame.removeDeletionCandidate(frame, frame.tableModel, frame.currentNode, mmd, frame.selectedMessages, true);
	          			// A cancel from the queued deletion is handled here: info is shown and the
	          			// loop moves to the next message. The message has already been removed
	          			// from the views.
	          			try {
          				frame.mailServiceProxy.attemptToMarkAsDeletedBySender(mailObj.getId());
	          			} catch (OperationCanceledException e) {
	          				frame.showInformation(frame.resources.getString("vm.deleting.queued.msg.canceled.msg"), frame.resources.getString("vm.deleting.queued.msg.canceled.title"));
	          			}
	          		} else if (frame.currentNode.isNodeAncestor(frame.trashNode)) {
	          			if (!displayedDeleteThisMessagePrompt) {
	          				displayedDeleteThisMessagePrompt = true;
	          				boolean preserve = frame.askConfirmation(frame.resources.getString("vm.delete.this.message.prompt.msg"),
	            				frame.resources.getString("vm.delete.this.message.prompt.title"));	
	          				if (!preserve) throw new OperationCanceledException();
	          			}
	          			VaultletMailFrame.removeDeletionCandidate(frame, frame.tableModel, frame.currentNode, mmd, frame.selectedMessages, true);
	          			if (!frame.services.isIncrementalMessageFetch()) deletedMessages.add(Long.toString(mailObj.getId()));
	          			else frame.mailServiceProxy.updateMailStatusForRecipient(mailObj.getId(), 502);
	          		}
          		} catch (OperationCanceledException e) {
          			if (frame.debug) System.out.println("ThreadedMultipleMessageDeletion(): OperationCanceledException on remote files");
	          		frame.messageTable.clearSelection();
	          		// Clearing both lists means the batch call after the loop sends nothing, even
	          		// for messages already moved this run.
	          		trashedMessages.clear();
	          		deletedMessages.clear();
          			break;
          		} catch (Exception e) {
          		 	// The lists are cleared and the error shown, but the loop keeps going with the
          		 	// next message.
          		 	frame.services.flagReportableBug(true);
          	  	e.printStackTrace();
          	  	trashedMessages.clear();
          	  	deletedMessages.clear();
          	  	frame.showMessage(frame.resources.getString("vm.msg.deletion.problems.msg") + e.getMessage(),
          	  			frame.resources.getString("vm.msg.deletion.problems.title"), true);
          		} finally {
          			// Runs after success and after both catches. An abort request ends the loop,
          			// and exceptions from handleAbort are ignored.
          			if (frame.isCancelled()) { //check abort flag
          				frame.messageTable.clearSelection();
          				try {
	          				frame.dismiss();
	          			} catch (Exception e) {	}
          				break;
          			}
          		}
	          	} else if (frame.currentNode.isNodeAncestor(frame.localRootNode)) {
	              	try {
	              		if (frame.debug) System.out.println("attempting to delete from localRootNode...");
		      				if (frame.isCancelled()) throw new OperationCanceledException(""); //Operation canceled
		      				// A confirmation is asked only when deleting from the local trashbin.
		      				if (frame.currentNode.isNodeAncestor(frame.blankNode) && !displayedDeleteThisMessagePrompt) {
		      					displayedDeleteThisMessagePrompt = true;
		          				boolean preserve = frame.askConfirmation(frame.resources.getString("vm.delete.this.message.prompt.msg"),
		            				frame.resources.getString("vm.delete.this.message.prompt.title"));	
		          				if (!preserve) throw new OperationCanceledException();
		              	}
		          		VaultletMailMetaData2 secondmmd = (VaultletMailMetaData2) frame.selectedMessages.get(frame.selectedMessages.size()-1);
		          		VaultletMailMetaData2.setDebugLogging(frame.debug); //allow some debugging info out there
		          		// Items already in the local trashbin are only removed from the views.
		          		// Others are moved to the local trash dir with status 501.
		          		if (frame.currentNode.isNodeAncestor(frame.blankNode)) {
			          		//If metadata already in trashbin, nuke it from views no matter what
		          			if (frame.debug) System.out.println("Attempting to delete [" + frame.selectedMessages.size() + "]th metadata...");
		          			VaultletMailFrame.removeDeletionCandidate(frame, frame.tableModel, frame.currentNode, secondmmd, frame.selectedMessages, true);
		          			if (frame.debug) System.out.println("Attempting to delete [" + frame.selectedMessages.size() + "]th metadata... Done");
	          			} else {
	          				//Moving to the local trashbin
		          			VaultletMailData mailObj = secondmmd.loadData();
		          			mailObj.setStatusId(501);
		          			//Sync Metadata objects
		          			secondmmd.moveFile(mailObj, frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.trashDirName));
		          			ArrayList mdVect = new ArrayList(1);
		          			mdVect.add(secondmmd);
		          			frame.mergeMetadata(frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.trashDirName), frame.blankNode, mdVect, frame.allFilterNode.getFilter());
		          			//Remove from views
		          			VaultletMailFrame.removeDeletionCandidate(frame, frame.tableModel, frame.currentNode, secondmmd, frame.selectedMessages, false);
	          			}
	          		  } catch (OperationCanceledException e) {
	          		  	if (frame.debug) System.out.println("ThreadedMultipleMessageDeletion(): OperationCanceledException on local files");
	              		frame.messageTable.clearSelection();
	          		  	break;
	          		  } catch (IOException e) {
	          		    if (frame.debug) {
	          		      System.out.println("Unable to delete local file: " + e.getMessage());
	          		      e.printStackTrace();
	          		    }
	                  frame.showMessage(frame.resources.getString("vm.msg.deletion.problems.msg") + e.getMessage(), frame.resources.getString("vm.msg.deletion.problems.title"), true);
	                  //Clear selection anyway...
	                  frame.messageTable.clearSelection();
	                  break;
	              	}
	              		if (frame.debug) System.out.println("attempting to delete from localRootNode... DONE!");
	          	} else {
	          		// A node under neither the remote nor the local tree ends the loop.
	          		if (frame.debug) System.out.println("ELSE CASE in ThreadedMultipleMessageDeletion(): WTF?!?!?!?!");
	          		break;
	          	}
          	// True only while nothing has left the list since the run began. It clears the table
          	// selection and leaves the loop.
          	if (frame.selectedMessages.size() == initialSelectionSize) {
          		//Prevent infinite loop by checking if our deletion candidates list is decreasing
          		if (frame.debug) System.out.println("Unable to delete local file: DELETION CANDIDATES LIST NOT DECREMENTING!");
              //Clear selection anyway...
          		frame.messageTable.clearSelection();
          		break;
          	}
          }
          //Issue the collected server-side deletions in one go
    			if (!frame.services.isIncrementalMessageFetch()) {
    				// At most one batch call is made, and trashedMessages is checked first.
    				try {
    					trashedMessages.trimToSize();
    					deletedMessages.trimToSize();
    					if (trashedMessages.size() > 0) {
    						frame.setBusy(true);
    						frame.mailServiceProxy.moveToTrash(trashedMessages);
    						frame.setBusy(false);
    					} else if (deletedMessages.size() > 0) {
    						frame.setBusy(true);
    						frame.mailServiceProxy.fastDeleteMessages(deletedMessages);
    						frame.setBusy(false);
    					}
    				} catch (Exception e) {
    					frame.dismiss();
    	  	  	frame.showMessage(frame.resources.getString("vm.msg.deletion.problems.msg") + e.getMessage(), frame.resources.getString("vm.msg.deletion.problems.title"), true);
    				}
    			}
          frame.bulkOperationRunning = false;
          frame.processTreeSelection();
          frame.dismiss();
      }
    }

/**
 * Background thread that restores the frame's selected messages out of the remote or local trash,
 * one at a time. It reads and writes many frame fields directly, and afterwards hands the
 * selection state over to pendingMessages.
 */
public static class ThreadedMultipleMessageUndeletion extends Thread
   {
      private VaultletMailFrame frame;

      public ThreadedMultipleMessageUndeletion (VaultletMailFrame frame)
         {
            super();
            this.frame = frame;
         }
      @Override
      public void run()
         {
            // Raised before any work and lowered only after the loop, so the frame can see that a
            // multi-message undelete is running.
            frame.busy = true;

            frame.displayProgressDialog(frame.resourceBundle.getString("vm.message.undelete.status.title"),
                  frame.resourceBundle.getString("vm.message.undelete.status.msg"), 0, true, true, true);

            frame.showWaitCursor();

            frame.bulkOperationRunning = true;
            frame.setTitle ("VaultletMail" + " :: " + frame.currentNode.getName());

            VaultletMailData vMail = null;
            VaultletMailMetaData2 metaData = null;
            // Reused for every message. It is cleared before each use so moveSelectedMessages
            // always receives exactly one item, the current message.
            ArrayList messages = new ArrayList(0);

            // This loop never removes from selectedMessages itself. It ends only when
            // refreshMessageRow, which is given the list, shrinks it, or on a break after a cancel
            // or a failure.
            while (frame.selectedMessages.size() > 0)
               {
                  // Remote trash and local trash take different paths. A remote restore sets a
                  // server status as well as moving the file; a local one only moves files.
                  if (frame.currentNode.isNodeAncestor(frame.trashNode))
                     {
                        try
                           {
                              if (frame.isCancelled())
                                 throw new OperationCanceledException("");

                              // Items are taken from the end of the list, so a selection is
                              // restored last to first.
                              metaData = (VaultletMailMetaData2)frame.selectedMessages.get (frame.selectedMessages.size()-1);
                              vMail = metaData.loadData();
                              messages.clear();

                              // Remote-server messages are checked first, and the rest are chosen
                              // by type id. Type 0 also needs the recipient to be the signed-in
                              // user. Any other type is not moved, only refreshed.
                              if (VaultletMailFrame.isChallengePending(frame, vMail) == true)
                                 {
                                    // Mark message undeleted remotely...
                                    frame.mailServiceProxy.updateMailStatusForRecipient (vMail.getId(), 302);

                                    // put in remote server folder
                                    frame.remoteSpamChallengedMailList.add (metaData);
                                    // sortList's result replaces the field, so the node is given
                                    // the sorted list rather than the one just appended to.
                                    frame.remoteSpamChallengedMailList = VaultletMailUtils.sortList (frame.remoteSpamChallengedMailList);
                                    frame.archiveDataNode.setMessages (frame.remoteSpamChallengedMailList);

                                    // Mark metadata undeleted remotely...
                                    vMail.setStatusId (302);
                                    VaultletMailFrame.setTrashDate (frame, vMail, 0);
                                    // The server is told first, then the loaded data gets the same
                                    // status and a new timestamp. The file is moved only after
                                    // that, so the moved copy holds both.
                                    metaData.moveFile (vMail, frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsUnknownSenderDirName));
                                 }else{
                                    if (vMail.getTypeId() == 0 &&
                                        vMail.getRecipientId() == frame.userMgrProxy.getAuthenticatedUserId())
                                          {
                                             // Mark message undeleted remotely...
                                             frame.mailServiceProxy.updateMailStatusForRecipient (vMail.getId(), 101);

                                             // put in remote inbox
                                             messages.add (metaData);
                                             frame.mergeMetadata (frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsInboxDirName),
                                                   frame.attachmentsNode, messages, frame.inboxFilterNode.getFilter());

                                             // Mark metadata undeleted remotely...
                                             vMail.setStatusId (101);
                                             VaultletMailFrame.setTrashDate (frame, vMail, 0);
                                             metaData.moveFile (vMail, frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsInboxDirName));
                                          }else{
                                             if (vMail.getTypeId() == 5)
                                                {
                                                   // Mark message undeleted remotely...
                                                   frame.mailServiceProxy.updateMailStatusForRecipient (vMail.getId(), 101);

                                                   // put in remote sent items
                                                   messages.add (metaData);
                                                   frame.mergeMetadata (frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsSentDirName),
                                                         frame.cacheOutboxNode, messages, frame.sentFilterNode.getFilter());

                                                   // Mark metadata undeleted remotely...
                                                   vMail.setStatusId (101);
                                                   VaultletMailFrame.setTrashDate (frame, vMail, 0);
                                                   metaData.moveFile (vMail, frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsSentDirName));
                                                }else{
                                                   if (vMail.getTypeId() == 2)
                                                      {
                                                         // Mark message undeleted remotely...
                                                         frame.mailServiceProxy.updateMailStatusForRecipient (vMail.getId(), 101);

                                                         // put in remote receipts
                                                         frame.remoteReceiptsList.add (metaData);
                                                         frame.remoteReceiptsList = VaultletMailUtils.sortList (frame.remoteReceiptsList);
                                                         frame.currentDataNode.setMessages (frame.remoteReceiptsList);

                                                         // Mark metadata undeleted remotely...
                                                         vMail.setStatusId (101);
                                                         VaultletMailFrame.setTrashDate (frame, vMail, 0);
                                                         metaData.moveFile (vMail, frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsReceiptsDirName));
                                                      }
                                                }
                                          }
                                 }
                              VaultletMailFrame.removeDeletionCandidate(frame, frame.tableModel, frame.currentNode, metaData, frame.selectedMessages, false);
                           }catch (OperationCanceledException e)
                              {
                                 if (frame.debug)
                                    System.out.println ("ThreadedMultipleMessageUndeletion(): OperationCanceledException on remote files");
                                 break;
                              }catch (Exception e)
                                 {
                                    // On any failure the message is put back in the remote trash
                                    // with status 501 and the run stops, leaving the remaining
                                    // selected messages unprocessed. A failure while putting it
                                    // back is printed only in debug mode.
                                    frame.showMessage (frame.resourceBundle.getString("vm.msg.undeletion.problems.msg") + e.getMessage(),
                                       frame.resourceBundle.getString("vm.msg.undeletion.problems.title"));

                                    // attempt to move message back to remote trash
                                    messages.clear();
                                    // messages may already hold this message from a move above, so
                                    // it is cleared first to keep it to one entry.
                                    messages.add (metaData);
                                    try
                                       {
                                          frame.mergeMetadata (frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.cfsTrashDirName),
                                             frame.trashNode, messages, frame.draftsFilterNode.getFilter());
                                          frame.updateNodeLater2(frame.treeModel, frame.trashNode);
                                          vMail.setStatusId (501);
                                          metaData.updateFromData (vMail);
                                       }catch (Exception ee)
                                          {
                                             if (frame.debug)
                                                System.out.println ("Unable to update aborted undeleted REMOTE vmail: " + ee.getMessage());
                                          }

                                    // we can only try to clean up the messages.  if this fails, then we will have to abort
                                    frame.messageTable.clearSelection();
                                    break;
                                 }
                     }else{
                        try
                           {
                              // The local path sets status 102 on the loaded data before any move,
                              // so every moved file carries it. A type other than 0, 5 or 2 is not
                              // moved but is still refreshed.
                              metaData = (VaultletMailMetaData2)frame.selectedMessages.get (frame.selectedMessages.size()-1);
                              vMail = metaData.loadData();

                              // Mark metadata undeleted locally...
                              vMail.setStatusId (102);

                              messages.clear();

                              if (vMail.getTypeId() == 0)
                                 {
                                    messages.add (metaData);
                                    frame.mergeMetadata (frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.ARCHIVE_DIR), 
                                       frame.archiveNode, messages, frame.archiveFilter.getFilter());
                                    metaData.moveFile (vMail, frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.ARCHIVE_DIR));
                                 }else{
                                    if (vMail.getTypeId() == 5)
                                       {
                                          messages.add (metaData);
                                          frame.mergeMetadata (frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.sentDirName), 
                                             frame.localSentNode, messages, frame.allFilter);
                                          metaData.moveFile (vMail, frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.sentDirName));
                                       }else{
                                          if (vMail.getTypeId() == 2)
                                             {
                                                // Receipts do not go through moveSelectedMessages.
                                                // The file is moved first, then the receipts list is
                                                // sorted and handed to the view, as on the remote
                                                // path.
                                                metaData.moveFile (vMail, frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.receiptsDirName));
                                                frame.localReceiptsItems.add (metaData);
                                                frame.localReceiptsItems = VaultletMailUtils.sortList (frame.localReceiptsItems);
                                                frame.localReceiptsNode.setMessages (frame.localReceiptsItems);
                                             }
                                       }
                                 }
                                    VaultletMailFrame.removeDeletionCandidate(frame, frame.tableModel, frame.currentNode, metaData, frame.selectedMessages, false);
                           }catch (OperationCanceledException e)
                              {
                                 if (frame.debug)
                                    System.out.println ("ThreadedMultipleMessageUndeletion(): OperationCanceledException on local files");
                                 break;
                              }catch (Exception e)
                                 {
                                    // Same recovery as the remote path, aimed at the local trash.
                                    frame.showMessage (frame.resourceBundle.getString("vm.msg.undeletion.problems.msg") + e.getMessage(),
                                       frame.resourceBundle.getString("vm.msg.undeletion.problems.title"));

                                    // attempt to move message back to local trash
                                    messages.clear();
                                    messages.add (metaData);
                                    try
                                       {
                                          frame.mergeMetadata (frame.services.getLocalVaultletUserRoot(VaultletSuiteVars.trashDirName),
                                             frame.blankNode, messages, frame.allFilterNode.getFilter());
                                          frame.updateNodeLater2(frame.treeModel, frame.blankNode);
                                          vMail.setStatusId (501);
                                          metaData.updateFromData (vMail);
                                       }catch (Exception ee)
                                          {
                                             if (frame.debug)
                                                System.out.println ("Unable to update aborted undeleted LOCAL vmail: " + ee.getMessage());
                                          }

                                    // we can only try to clean up the messages.  if this fails, then we will have to abort
                                    frame.messageTable.clearSelection();
                                    break;
                                 }
                     }
               }

            frame.busy = false;
            // The selection is restored only after busy is cleared. With nothing pending, the
            // message display is emptied.
            frame.bulkOperationRunning = false;
            frame.processTreeSelection();

            // This is reached on every exit from the loop, including cancel and failure, because
            // each of those only breaks.
            frame.dismiss();
         }
   }

/**
 * Background thread that permanently deletes the selected messages, either on the server or as
 * local files. With bulk delete enabled, remote ids are collected and sent in one call after the
 * loop; otherwise each status is sent as the message is reached.
 */
public static class ThreadedPermanentMultipleMessageDeletion extends Thread
   {
      private VaultletMailFrame frame;

      public ThreadedPermanentMultipleMessageDeletion (VaultletMailFrame frame)
         {
            super();
            this.frame = frame;
         }
      @Override
      public void run()
         {
            frame.busy = true;
            // Stays 0 until the time-limit prompt has been shown, so one run asks at most once.
            int nagged = 0;

            frame.displayProgressDialog(frame.resourceBundle.getString("vm.message.permanent.delete.status.title"),
               frame.resourceBundle.getString("vm.message.permanent.delete.status.msg"), 0, true, true, true);

            frame.showWaitCursor();
            // Selection is off for the whole run. At the end it is turned back on only if
            // pendingMessages is non-empty.

            frame.bulkOperationRunning = true;
            frame.setTitle ("VaultletMail" + " :: " + frame.currentNode.getName());

            // Ids are stored as strings from Long.toString. The capacity is the selection size,
            // the most ids one run can add.
            Vector deleteList = new Vector (frame.selectedMessages.size());

            while (frame.selectedMessages.size() > 0)
               {
                  // Remote folders are handled under allMessagesNode, and local files in the else
                  // branch under localRootNode.
                  if (frame.currentNode.isNodeAncestor(frame.remoteNode))
                     {
                        try
                           {
                              if (frame.isCancelled())
                                 throw new OperationCanceledException("");

                              // Taken from the end of the list, so deletion goes last to first.
                              VaultletMailMetaData2 metaData = (VaultletMailMetaData2)frame.selectedMessages.get (frame.selectedMessages.size()-1);
                              VaultletMailData vMail = metaData.loadData();

                              if (frame.currentNode == frame.remoteNode || frame.currentNode.isNodeAncestor(frame.attachmentsNode) ||
                                  frame.currentNode.isNodeAncestor(frame.currentDataNode) || frame.currentNode.isNodeAncestor(frame.cacheOutboxNode) ||
                                  frame.currentNode.isNodeAncestor(frame.archiveDataNode))
                                 {
                                    // Mark message deleted remotely...
                                    VaultletMailFrame.removeDeletionCandidate(frame, frame.tableModel, frame.currentNode, metaData, frame.selectedMessages, true);
                                    // In both modes the row is refreshed before the server is
                                    // contacted.
                                    if (!frame.services.isIncrementalMessageFetch())
                                       deleteList.add (Long.toString (vMail.getId()));
                                    else
                                       frame.mailServiceProxy.updateMailStatusForRecipient (vMail.getId(), 502);
                                 }else{
                                    if (frame.currentNode.isNodeAncestor(frame.trashNode))
                                       {
                                          // Update the display to take the last blip into account
                                          VaultletMailFrame.removeDeletionCandidate(frame, frame.tableModel, frame.currentNode, metaData, frame.selectedMessages, true);
                                          if (!frame.services.isIncrementalMessageFetch())
                                             deleteList.add (Long.toString (vMail.getId()));
                                          else
                                             frame.mailServiceProxy.updateMailStatusForRecipient (vMail.getId(), 502);
                                       }else{
                                          if (frame.currentNode.isNodeAncestor(frame.currentNode2))
                                             {
                                                // queued messages may only be deleted
                                                // within 2 minutes of their creation; the user is asked once to confirm
                                                   {
                                                      if (frame.debug)
                                                         {
                                                            System.out.println ("This message created  [" + new Date (vMail.getCreationMillis()).toString() + "]");
                                                            System.out.println ("Current date and time [" + new Date (frame.userMgrProxy.getCachedServerTime(false)).toString() + "]");
                                                         }

                                                      // Worked example: with a cached server time of
                                                      // 1,000,000,000, a message created before
                                                      // 999,880,000 (120000 earlier) is too old. The
                                                      // deletion is aborted and the run stops through the
                                                      // cancel handler.
                                                      if (vMail.getCreationMillis() < frame.userMgrProxy.getCachedServerTime(false) - 120000L)
                                                         {
                                                            frame.showInformation(frame.resourceBundle.getString("vm.deleting.queued.msg.canceled.msg"), frame.resourceBundle.getString("vm.deleting.queued.msg.canceled.title"));
                                                            throw new OperationCanceledException();
                                                         }else if (nagged == 0)
                                                            {
                                                               nagged = 1;
                                                               // The 2 is the minute count shown in the prompt and
                                                               // must agree with the 120000 ms limit above.
                                                               Object args[] = {new Long (2L)};
                                                               if (frame.confirmWithDefault (MessageFormat.format (frame.resourceBundle.getString("vm.unopened.msg.time.limit.nagafier.prompt.msg"), args),
                                                                      frame.resourceBundle.getString("vm.unopened.msg.time.limit.nagafier.prompt.title"), 1, true))
                                                                  {
                                                                     frame.dismiss();
                                                                     frame.setState(java.awt.Frame.NORMAL);
                                                                     frame.toFront();
                                                                  }
                                                            }
                                                   }

                                                // Permanently delete message presently queued on remote server...
                                                VaultletMailFrame.removeDeletionCandidate(frame, frame.tableModel, frame.currentNode, metaData, frame.selectedMessages, true);

                                                try
                                                   {
                                                      // A cancel from attemptToMarkAsDeletedBySender is caught here, so the
                                                      // user sees a notice and the loop goes on with the
                                                      // next message instead of stopping.
                                                      frame.mailServiceProxy.attemptToMarkAsDeletedBySender (vMail.getId());
                                                   }catch (OperationCanceledException e)
                                                      {
                                                         frame.showInformation (frame.resourceBundle.getString("vm.deleting.queued.msg.canceled.msg"),
                                                            frame.resourceBundle.getString("vm.deleting.queued.msg.canceled.title"));
                                                      }
                                             }
                                       }
                                 }
                           }catch (OperationCanceledException e)
                              {
                                 if (frame.debug)
                                    System.out.println ("ThreadedMultipleMessageDeletion(): OperationCanceledException on remote files");
                                 frame.messageTable.clearSelection();
                                 // Cancelling drops every collected id, so with bulk delete on,
                                 // nothing gathered in this run reaches the server.
                                 deleteList.clear();
                                 break;
                              }catch (Exception e)
                                 {
                                    frame.services.logException("Unable to delete remote file in ThreadedPermanentMultipleMessageDeletion", e);
                                    frame.services.flagReportableBug(true);
                                    // A failure also clears the collected ids, but the loop
                                    // continues unless restoreOnFailure is set.
                                    deleteList.clear();
                                    frame.showWarning (frame.resourceBundle.getString("vm.msg.deletion.problems.msg") + e.getMessage(),
                                       frame.resourceBundle.getString("vm.msg.deletion.problems.title"), true);
                                 }finally{
                                    // once restored, stop processing the remaining messages
                                    if (frame.isCancelled())
                                       {
                                          frame.messageTable.clearSelection();
                                          try
                                             {
                                                // Errors from the restore are ignored, and the loop
                                                // stops either way.
                                                frame.dismiss();
                                             }catch (Exception e) {}
                                          break;
                                       }
                                 }
                     }else{
                        if (frame.currentNode.isNodeAncestor(frame.localRootNode))
                           {
                              try
                                 {
                                    if (frame.isCancelled())
                                       throw new OperationCanceledException("");

                                    // we are going to delete the file locally...
                                    VaultletMailMetaData2 metaData = (VaultletMailMetaData2)frame.selectedMessages.get (frame.selectedMessages.size()-1);
                                    VaultletMailData vMail = metaData.loadData();
                                    // The file is deleted before its row and selection entry are
                                    // removed. If deleteFile throws IOException, the message stays
                                    // selected and a warning is shown.
                                    vMail.setStatusId (502);
                                    metaData.deleteFile();
                                
                                    // remove message from table
                                    frame.tableModel.removeRowObject (metaData, false);
                                    // Unlike the remote branch, this branch removes the message
                                    // from selectedMessages itself, which is what advances the
                                    // loop.
                                    frame.selectedMessages.remove (metaData);
                                
                                    // remove from trash
                                    VaultletMailFrame.updateNodeNow(frame, frame.treeModel, frame.currentNode);
                                 }catch (OperationCanceledException e)
                                    {
                                       if (frame.debug)
                                          System.out.println ("ThreadedMultipleMessageDeletion(): OperationCanceledException on local files");
                                       frame.messageTable.clearSelection();
                                       break;
                                    }catch (IOException e)
                                       {
                                          frame.services.logException("Unable to delete local file in ThreadedPermanentMultipleMessageDeletion", e);
                                          frame.showWarning (frame.resourceBundle.getString("vm.msg.deletion.problems.msg") + e.getMessage(),
                                             frame.resourceBundle.getString("vm.msg.deletion.problems.title"), true);
                                          frame.messageTable.clearSelection();
                                          break;
                                       }
                           }
                     }
               }

            if (!frame.services.isIncrementalMessageFetch())
               try
                  {
                     // The server call is made only when at least one id was collected. An empty
                     // list still completes the progress.
                     deleteList.trimToSize();
                     if (deleteList.size() > 0)
                        {
                           frame.showWaitCursor();
                           frame.mailServiceProxy.fastDeleteMessages (deleteList);
                           frame.showDefaultCursor();
                        }
                     frame.updateProgressTo100();
                  }catch (Exception e)
                     {
                        // The progress is dismissed before the warning is shown, and the collected
                        // ids are not retried.
                        frame.dismiss();
                        frame.showWarning (frame.resourceBundle.getString("vm.msg.deletion.problems.msg") + e.getMessage(),
                           frame.resourceBundle.getString("vm.msg.deletion.problems.title"), true);
                     }


            frame.busy = false;
            frame.bulkOperationRunning = false;
            frame.processTreeSelection();

            frame.dismiss();
         }
   }

/**
 * Background thread that decrypts, renders and prints one message, stepping the progress from 25
 * to 100. The progress is dismissed in every case.
 */
public static class ThreadedPrinter extends Thread
   {
      private VaultletMailData mailData = null;
      private VaultletMailFrame frame;

      public ThreadedPrinter (VaultletMailFrame frame, VaultletMailData currentMailData)
         {
            super();
            this.frame = frame;
            mailData = currentMailData;
         }
      @Override
      public void run()
         {
            PlainTextPrinter printer = new PlainTextPrinter();
            printer.setDebug (frame.debug);

            try
               {
                  frame.displayProgressDialog(frame.resourceBundle.getString("vm.print.status.title"),
                     frame.resourceBundle.getString("vm.print.status.msg.1"), 25, true, true, true);

                  // Scope constraints are checked only for type 0, so any other type prints as
                  // unscoped.
                  boolean scoped = mailData.getTypeId() == 0 && VaultletMailMetaData2.hasScopeConstraints (mailData);

                  String messageContent = null;
                  String messageSignature = "";
                  try
                     {
                        byte decryptedMessage[] = frame.getDecryptedContent(mailData);

                        // A signature is checked only when both the sender id and the signing key
                        // pair id are positive. Otherwise the external-message text is used.
                        if (mailData.getSenderId() > 0 && mailData.getSigningKeyPairId() > 0)
                           try
                              {
                                 boolean verified = frame.verifySignature(mailData, decryptedMessage);

                                 if (verified)
                                    messageSignature = frame.resourceBundle.getString("vm.rendering.message.signature.verified");
                                 else
                                    messageSignature = frame.resourceBundle.getString("vm.rendering.message.signature.not.verified");
                              }catch (FatalCryptoException e)
                                 {
                                    frame.services.logException("Unable to verify message signature for printing", e);

                                    if (frame.debug)
                                       System.out.println ("currentVMail [" + new String (VaultletMailSerializer.serialize (frame.currentMail)) + "]");

                                    messageSignature = frame.resourceBundle.getString("vm.rendering.message.unable.to.verify.signature");
                                 }
                        else
                           messageSignature = frame.resourceBundle.getString("vm.rendering.message.external.messages.are.not.signed");

                        messageContent = new String (decryptedMessage);
                     }catch (Exception e)
                        {
                           // A decryption failure does not stop printing: the error text is
                           // printed in place of the body.
                           messageContent = frame.resourceBundle.getString("vm.rendering.unable.to.decrypt.message");
                           e.printStackTrace();
                        }

                  // Rendering and the subject use frame.currentMail, while decryption used the
                  // mailData given to the constructor.
                  StringBuffer messageBuffer = frame.contentFormatter.formatText (frame.currentMail, VaultletMailUtils.unwrapSubject (frame.currentMail), messageContent,
                         messageSignature, frame.mailServiceProxy.getCachedServerTime (false), scoped, frame.viewHeaderItem.isSelected());

                  if (frame.isCancelled())
                     throw new OperationCanceledException("");

                  frame.showProgress (50, frame.resourceBundle.getString("vm.print.status.msg.2"));

                  frame.showWaitCursor();
                  StringBuffer sb = new StringBuffer ("VaultletMail");
                  sb.append (" Subject: ");
                  sb.append (VaultletMailUtils.unwrapSubject (frame.currentMail));
                  // A false result from attemptToPrint is treated as a cancel, so the run ends
                  // without a problem message.
                  if (!printer.attemptToPrint (messageBuffer.toString(), sb.toString()))
                     throw new OperationCanceledException();
                  frame.showDefaultCursor();

                  // Each pause is 250 ms, so the last three progress steps add about 750 ms after
                  // printing returns.
                  sleep (250);
                  frame.showProgress (75, frame.resourceBundle.getString("vm.print.status.msg.3"));

                  sleep (250);
                  if (frame.isCancelled())
                     throw new OperationCanceledException("");

                  frame.showProgress (100, frame.resourceBundle.getString("vm.print.status.msg.4"));

                  sleep (250);

                  printer.reset();
               }catch (OperationCanceledException e) {}
                  catch (Exception e)
                     {
                        frame.showMessage (frame.resourceBundle.getString("vm.print.problems.msg") + e.getMessage(),
                           frame.resourceBundle.getString("vm.print.problems.title"));
                     }finally
                        {
                           frame.dismiss();
                        }
         }
   }

/**
 * Background thread that gathers remote message ids, sizes, the oldest date, storage use and the
 * old-message count. It shows them in the storage dialog and rebuilds the folder tree if the
 * limits handling asks for it.
 */
public static class ThreadedServerStorageInitializer extends Thread
   {
      private VaultletSuiteJFrame parentFrame = null;
      private VaultletMailFrame frame;

      public ThreadedServerStorageInitializer (VaultletMailFrame frame, VaultletSuiteJFrame parentFrame)
         {
            super();
            this.frame = frame;
            this.parentFrame = parentFrame;
         }
      @Override
      public void run()
         {
            // Created with true and with upgrade turned off.
            ServerStorageMgrJDialog storageMgr = new ServerStorageMgrJDialog (parentFrame, true);
            storageMgr.setLocationRelativeTo (parentFrame);
            storageMgr.setNagPending (false);
            storageMgr.setDebug (frame.debug);

            boolean needToUpdateMailTree = false;

            try
               {
                  frame.displayProgressDialog(frame.resourceBundle.getString("server.storage.initialization.progress.title"),
                     frame.resourceBundle.getString("server.storage.initialization.progress.text"), 10, true, true, true);

                  // Cancellation is checked before each server call, so a cancel skips the
                  // remaining calls and the dialog.
                  if (frame.isCancelled())
                     throw new OperationCanceledException("");

                  Collection remoteValues = frame.cache.values();
                  Iterator itr = remoteValues.iterator();
                  Vector ids = new Vector (frame.cache.size());
                  VaultletMailMetaData2 metaData;

                  while (itr.hasNext())
                     {
                        metaData = (VaultletMailMetaData2)itr.next();
                        // One id per remote message, in the map's value order.
                        ids.add (new Long (metaData.getId()));
                     }
                  Thread.yield();

                  long sizes[] = frame.mailServiceProxy.getUncachedMailCount (ids);
                  frame.setProgressValue (20);

                  // The total starts at the number of local messages and adds every value returned
                  // for the remote ids.
                  frame.totalMessageCount = frame.cache.size();
                  for (int i = 0; i < sizes.length; i++)
                     frame.totalMessageCount += sizes[i];

                  storageMgr.setMessageCount (frame.totalMessageCount);
                  frame.setProgressValue (40);

                  // iterate through values to determine oldest message
                  if (frame.isCancelled())
                     throw new OperationCanceledException("");

                  itr = frame.cache.values().iterator();
                  // Because the search starts at the cached server time, with no remote messages
                  // the oldest date given to the dialog is the current server time.
                  long dateOfOldestMessage = frame.services.getUserMgrProxy().getCachedServerTime (false);

                  while (itr.hasNext())
                     {
                        metaData = (VaultletMailMetaData2)itr.next();
                        if (metaData.getCreationMillis() < dateOfOldestMessage)
                           {
                              dateOfOldestMessage = metaData.getCreationMillis();
                              if (frame.debug)
                                 System.out.println ("found older creation date [" + new Date (dateOfOldestMessage).toString() + "]");
                           }
                     }
                  storageMgr.setOldestMessageTime (dateOfOldestMessage);
                  frame.setProgressValue (60);

                  // storage used
                  if (frame.isCancelled())
                     throw new OperationCanceledException("");

                  long storageUsed = frame.mailServiceProxy.getTotalMailStorageSpaceConsumed();
                  // Integer division followed by an int cast: 3,072,000 gives 3, and anything
                  // below 1,024,000 gives 0.
                  storageMgr.setSpaceUsed ((int)(storageUsed / 1024000L));
                  frame.setProgressValue (80);

                  // determine number of old messages
                  if (frame.isCancelled())
                     throw new OperationCanceledException("");

                  long retentionThreshold = frame.services.getDeletionCutoffMillis();
                  int oldMessageCount = VaultletMailClientUtils.countMessagesOlderThan2 (frame.cache.values(), retentionThreshold);
                  storageMgr.setMessageCount (oldMessageCount);

                  storageMgr.setMailboxes (frame.cache.values());

                  frame.setProgressValue (100);

                  if (frame.isCancelled())
                     throw new OperationCanceledException("");

                  storageMgr.refreshDisplay();
                  // The choices printed and tested below are read after setVisible returns.
                  storageMgr.setVisible (true);

                  if (frame.debug)
                     {
                        System.out.println ("StorageMgr.                 wasCanceled() [" + storageMgr.wasCanceled() + "]");
                        System.out.println ("StorageMgr.userHasExceededAccountLimits() [" + storageMgr.isAnyLimitExceeded() + "]");
                        System.out.println ("StorageMgr.         userSelectedUpgrade() [" + storageMgr.isUpdateSelected() + "]");
                        System.out.println ("StorageMgr.         userSelectedArchive() [" + storageMgr.isArchiveSelected() + "]");
                        System.out.println ("StorageMgr.         userSelectedDelete () [" + storageMgr.isDeleteSelected() + "]");
                        System.out.println ("StorageMgr.         userSelectedManual () [" + storageMgr.isManualSelected() + "]");
                     }

                  // Limits are handled only when they were exceeded and the dialog was not
                  // cancelled. Only then can the tree be flagged for rebuilding.
                  if (storageMgr.isAnyLimitExceeded() && !storageMgr.wasCanceled())
                     needToUpdateMailTree = VaultletMailFrame.remediateServerStorage (frame, storageMgr, oldMessageCount, storageUsed);
               }catch (OperationCanceledException e)
                  {
                     if (frame.debug)
                        System.out.println ("User bailed from ServerStorageMgr initialization");
                  }catch (Exception e)
                     {
                        frame.dismiss();
                        frame.showMessage (frame.resourceBundle.getString("server.storage.initialization.problems.text"),
                           frame.resourceBundle.getString("vm.unexpected.results.title"));

                        if (frame.debug)
                           System.out.println ("Unable to initialize ServerStorageMgrJDialog: " + e.getMessage());
                     }finally
                        {
                           // The dialog is disposed on every path, including cancel and failure.
                           frame.dismiss();
                           storageMgr.dispose();
                           if (needToUpdateMailTree)
                              {
                                 try
                                    {
                                       if (frame.debug)
                                          System.out.println ("Reinitializing GUI...  needToUpdateMailTree [" + needToUpdateMailTree + "]");
                                       if (frame.tableModel != null)
                                          frame.tableModel.fireTableDataChanged();

                                       // The root's children are removed and the model is told
                                       // before the cache is cleared and the folders are reloaded,
                                       // so the tree is rebuilt from nothing.
                                       DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)frame.treeModel.getRoot();
                                       rootNode.removeAllChildren();
                                       frame.treeModel.nodeStructureChanged (rootNode);

                                       frame.cache.clear();
                                       frame.buildFolderTree();
                                       frame.startServerSyncThread();
                                       frame.dismiss();

                                       frame.setTitle("VaultletMail");
                                    }catch (Exception e)
                                       {
                                          frame.services.logException("Problems reset'ing tree after bulk excess msg deletion on server or archiving from server", e);
                                          frame.dismiss();

                                          // at this juncture, we kinda have to reboot after an excessive bulk delete or archive
                                          // deletion squiffed us up. any operation that relies on the gui should have negatively
                                          // impacted the caches at this point... :p
                                          frame.showTimedMessage (frame.resourceBundle.getString("vm.restart.vaultletmail.required.msg"),
                                             frame.resourceBundle.getString("vm.restart.vaultletmail.required.title"));
                                          // If the rebuild fails, the user is told a restart is
                                          // required and the GUI is reset.
                                          frame.setButtonsEnabled(false);
                                       }
                              }else if (frame.debug)
                                 System.out.println ("Not doing anything else.  needToUpdateMailTree [" + needToUpdateMailTree + "]");
                        }
         }
   }


public static class ThreadedSimplisticTrashPurgeAndCompletionAction
	extends Thread
	{
	private VaultletMailFrame frame;

	private int	purgeMode = 0;

	private boolean	refreshAfter = false;

	public ThreadedSimplisticTrashPurgeAndCompletionAction( VaultletMailFrame frame, int refreshMode, boolean refresh )
		{
		this.frame = frame;

		purgeMode = refreshMode;

		refreshAfter = refresh;
		}

	public void run()
		{
		try
			{
			this.frame.displayProgressDialog(
				frame.bundle.getString("vm.trashbin.purge.status.title"),
				frame.bundle.getString("vm.trashbin.purge.status.msg"),
				0,
				true,
				false,
				false
				);

			frame.setBusy( true );
			frame.mailServiceProxy.purgeTrashbin();
			frame.setBusy( false );

			File cachedTrashDir = new File( frame.services.getLocalVaultletUserRoot( VaultletSuiteVars.cfsTrashDirName ));

			if( frame.debug )
				System.out.println("Attempting to delete cached trash files in  [" + cachedTrashDir.getAbsolutePath() + "]...");

			frame.recursivelyDeleteMailFiles( cachedTrashDir, true );

			if( frame.debug )
				System.out.println("Attempting to delete cached trash files in  [" + cachedTrashDir.getAbsolutePath() + "]... Done!");
			}
		catch( Exception any )
			{
			frame.services.logException
				(
				"Unable to purge trashbin ",
				any
				);

			frame.services.flagReportableBug( true );
			}
		finally
			{
			frame.setButtonsEnabled( true );

			frame.dismiss();

			if( purgeMode == 2 )
				{
				frame.beginSecondSync();
				}
			else
			if( purgeMode == 1 )
				{
				frame.beginFirstSync();
				}
			else
				{
				try
					{
					frame.closeWithPrompt( refreshAfter );
					}
				catch( OperationCanceledException oce )
					{
					}
				}
			}
		}
	}


public static class ThreadedSpamFlashFry
	extends Thread
	{
	private VaultletMailFrame frame;

	public ThreadedSpamFlashFry( VaultletMailFrame frame )
		{
		this.frame = frame;
		}

	public void run()
		{
		if( this.frame.debug )
			System.out.println("ThreadedSpamFlashFry.run() called...");

		this.frame.spamPurgeActive = false;

		this.frame.displayProgressDialog(
			this.frame.bundle.getString("vm.message.permanent.delete.status.title"),
			this.frame.bundle.getString("vm.message.permanent.delete.status.msg"),
			0,
			true,
			false,
			false
			);

		VaultletMailMetaData2 metaDataToBeDeleted;
		float progressStep = 0F;
		float progressCounter = 0F;
		int currentProgress = 0;

		if( this.frame.selectedMessages.size() > 0 )
			progressStep = (100F/(float)this.frame.selectedMessages.size());

		try
			{
			Vector idList = new Vector( this.frame.selectedMessages.size() );
			while( this.frame.selectedMessages.size() != 0 )
				{
				progressCounter += progressStep;
				int newProgress = (int)progressCounter;
				if( newProgress > currentProgress )
					{
					currentProgress = newProgress;
					this.frame.setProgressValue(currentProgress);
					}
				metaDataToBeDeleted = (VaultletMailMetaData2)this.frame.selectedMessages.get( this.frame.selectedMessages.size() - 1 );

				idList.add( Long.toString(metaDataToBeDeleted.getId()) );
				if( !this.frame.tableModel.removeRowObject( metaDataToBeDeleted, false ))
					{
					if( this.frame.debug )
						System.out.println("Using brute force delete from currentMailTableModel, instead of currentMailTableModel.removeRow( metaDataToBeDeleted )...");
					this.frame.selectedMessages.remove( this.frame.selectedMessages.size() - 1 );
					this.frame.tableModel.fireTableDataChanged();
					}
				this.frame.cache.remove( new Long( metaDataToBeDeleted.getId() ));
				VaultletMailFrame.updateNodeNow( this.frame, this.frame.treeModel, this.frame.currentNode );

				VaultletMailMetaData2.setDebugLogging( this.frame.debug );
				try
					{
	   				metaDataToBeDeleted.deleteFile();
					}
				catch( FileNotFoundException fnfe )
					{
					this.frame.services.log
						(
						"NON-FATAL-ERROR: Unable to delete *possibly* DOUBLED spamchallenged msg object in remoteUnknownSenderList due to File-Not-Found-Exception"
						);
					}
				}
			this.frame.setBusy( true );
			this.frame.mailServiceProxy.fastDeleteMessages( idList );
			this.frame.setBusy( false );

			this.frame.tableModel.clearRows();
			this.frame.processTreeSelection();
			this.frame.setButtonsEnabled(true);

			this.frame.purgeItem.setEnabled( false );

			this.frame.setTitle( "VaultletMail" + " :: " + this.frame.currentNode.getName() );
			}
		catch( Exception any )
			{
			this.frame.dismiss();

			this.frame.showMessage(
				this.frame.bundle.getString("vm.trashbin.purge.problems.msg")+any.getMessage(),
				this.frame.bundle.getString("vm.trashbin.purge.problems.title")
				);

			this.frame.services.logException
				(
				"Unable to nuke remote spam",
				any
				);		

			try
				{
				this.frame.tableModel.clearRows();

				this.frame.clearRenderedMessageAndAttachments();
				}
			catch( Exception futile )
				{
				this.frame.services.logException
					(
					"Unable to clear currentMailTableModel AFTER being unable to nuke remote spam",
					futile
					);
				}
			}
		finally
			{
			this.frame.dismiss();

			}

		this.frame.spamPurgeActive = true;
		}
	}


public static class ThreadedSpecialDeliveryDecryptor
	extends Thread
	{
	private VaultletMailFrame frame;
	private String xmlContent;
	private boolean scopeFlag;
	private boolean silent;

	private VaultletMailFrame ownerFrame = null;

	public ThreadedSpecialDeliveryDecryptor( VaultletMailFrame frame, String xmlContent, boolean scopeFlag, boolean silent, VaultletMailFrame ownerFrame )
		{
		this.frame = frame;

		this.xmlContent = xmlContent;

		this.scopeFlag = scopeFlag;

		this.silent = silent;

		this.ownerFrame = ownerFrame;
		}

	public void run()
		{
		if( this.frame.debug )
			{
			System.out.println("ThreadedSpecialDeliveryDecryptor.run() called...");

			if( !this.frame.services.isProductionVersion() )
				System.out.println
					(
					"xmlContent [" + "\n" + xmlContent + "\n" + "]"
					);
			}

		try
			{
			if( !this.silent )
				{
				this.frame.displayProgressDialog(
					this.frame.bundle.getString("vm.special.delivery.status.title"),
					this.frame.bundle.getString("vm.special.delivery.status.label"),
					0,
					true, true, true);
				}
			this.frame.setBusy(false);

			this.frame.setProgressValue(6);

			IbeMsgSerializer.setDebug( this.frame.debug );

			XmlParser parser = new XmlParser( new StringReader( this.xmlContent ));
			Document document = new Document();
			document.parse( parser );

			this.frame.specialDeliveryMsg = IbeMsgSerializer.parseSpecialDeliveryMsg( document );

			boolean ibeMessageFound = false;
			for( int currentIbeMessageIndex = 0; currentIbeMessageIndex < this.frame.specialDeliveryMsg.ibeEntries.length; currentIbeMessageIndex++ )
				{
				if( this.frame.debug )
					System.out.println("Comparing specialDeliveryMsg.ibeEntries[" + currentIbeMessageIndex + "].address [" + this.frame.specialDeliveryMsg.ibeEntries[currentIbeMessageIndex].emailAddress + "] w/ [" + this.frame.services.getFullUserAddress() + "]");

				if( this.frame.specialDeliveryMsg.ibeEntries[currentIbeMessageIndex].emailAddress.equalsIgnoreCase( this.frame.services.getFullUserAddress() ))
					{
					if( this.frame.debug )
						System.out.println("MATCH: specialDeliveryMsg.ibeEntries[" + currentIbeMessageIndex + "].address [" + this.frame.specialDeliveryMsg.ibeEntries[currentIbeMessageIndex].emailAddress + "]");

					ibeMessageFound = true;

					this.frame.ibeEntry = this.frame.specialDeliveryMsg.ibeEntries[currentIbeMessageIndex];

					break;
					}
				}

			this.frame.setProgressValue(13);

			if( !ibeMessageFound )
				{
				this.frame.showMessage(
					this.frame.bundle.getString("vm.special.delivery.addressing.problems.msg"),
					this.frame.bundle.getString("vm.unexpected.results.title")
					);

				return;
				}

			if( this.frame.isCancelled() )
				throw new OperationCanceledException();

			this.frame.setProgressValue(20);
			IbeEntry currentIbeMessageRecipient = this.frame.ibeEntry;

			ThreadedSpecialDeliveryDecryptor decryptor = this;
        	if( frame.debug )
            	System.out.println("getDecryptedTempKey(...) for '" + currentIbeMessageRecipient.emailAddress + "' called, w/ id of [" + currentIbeMessageRecipient.id + "]");
        	
        	RSAPrivateKeyIF decryptingKey = null;
            decryptingKey = decryptor.frame.services.getPrivateKeyWithPassphrase();
			if( frame.debug )
            	System.out.println("privateKey.getId() [" + decryptingKey.getId() + "] currentIbeMessageRecipient.id [" + currentIbeMessageRecipient.id + "]");

			byte[] passphrase;
			if( decryptingKey.getId() == currentIbeMessageRecipient.id )
				{
				if( frame.debug )
					System.out.println("currentIbeMessageRecipient.encryptedKey.length [" + currentIbeMessageRecipient.keyData.length + "]");
				passphrase = decryptingKey.decryptRandomKey( currentIbeMessageRecipient.keyData );
				}
			else
				{
				if( frame.debug )
					System.out.println("Calling basicServicesMgr.getRevokedPrivateKey, because privateKey.getId() [" + decryptingKey.getId() + "] DOES NOT equal currentIbeMessageRecipient.id [" + currentIbeMessageRecipient.id + "]");

				RSAPrivateKeyIF oldKey = decryptor.frame.services.getRevokedPrivateKey(decryptor.ownerFrame, currentIbeMessageRecipient.id) ;

				passphrase = oldKey.decryptRandomKey( currentIbeMessageRecipient.keyData );				
				}

			if( this.frame.isCancelled() )
				throw new OperationCanceledException();

			this.frame.setProgressValue(26);

			if( this.frame.debug )
				System.out.println("verifying msg type...");

			PBEWithSHA256AndAESDecryptor decryptor2 = new PBEWithSHA256AndAESDecryptor( this.frame.services.getSecureRandom() );

			if( this.frame.specialDeliveryMsg.timestamp == 0 )
				{
				SpecialDeliveryMsgUtil.decryptBody
					(
					this.frame.specialDeliveryMsg,
					decryptor2,
					passphrase
					);

				decryptor2.setInput( Hex.decode( this.frame.specialDeliveryMsg.sender.getBytes( "UTF-8" )));

				if( this.frame.specialDeliveryMsg.body.length() > 0 )
					{
					if( this.frame.debug && this.frame.services.isDebugSpecialDelivery() )
						{
						System.out.println("ENCRYPTED unconstrained attachments detected!");

				   		System.out.println("DECRYPTED specialDeliveryMsg.body [" + this.frame.specialDeliveryMsg.body + "]");
						}

					this.frame.attachmentDownloaderUrl = XMLEsque.getTagValue
						(
	            		"radu",
	            		this.frame.specialDeliveryMsg.body
						);

					this.frame.challengeToken = XMLEsque.getTagValue
						(
	            		"radc",
	        	    	this.frame.specialDeliveryMsg.body
						);

					this.frame.attachmentPassphrase = XMLEsque.getTagValue
						(
						"rak",
	            		this.frame.specialDeliveryMsg.body
						);

					if( this.frame.debug && this.frame.services.isDebugSpecialDelivery() )
						{
						System.out.println("DECRYPTED specialDeliveryAttachmentDownloaderUrl [" + this.frame.attachmentDownloaderUrl + "]");
						System.out.println("DECRYPTED          specialDeliveryChallengeToken [" + this.frame.challengeToken + "]");
						System.out.println("DECRYPTED    specialDeliveryAttachmentPassphrase [" + this.frame.attachmentPassphrase + "]");
						}
					}
				else
				if( this.frame.debug )
					System.out.println("No encrypted attachments accompanying this unrestricted SD msg");
				}
			else
				{
				try
					{
					if( this.frame.specialDeliveryMsg.subject.endsWith( this.frame.services.getEmailDomain() ))
						{
						if( this.frame.debug )
							System.out.println("getting retained SpecialDelivery content from DEFAULT server...");

						decryptor2.setInput
							(
							ByteArraySplitter.interleaveHex
								(
	                			this.frame.mailServiceProxy.getSpecialDeliveryContent( this.frame.specialDeliveryMsg.timestamp ),
	                			this.frame.specialDeliveryMsg.sender,
	                			"UTF-8"
	                			)
	                			);	
						if( this.frame.debug )
        	            	System.out.println("getting retained SpecialDelivery content from DEFAULT server... Done!");
						}
					else
						{
	               		SpecialDeliveryMsgUtil.decryptBody
							(
	               			this.frame.specialDeliveryMsg,
	               			decryptor2,
	               			passphrase
	               			);

						if( this.frame.debug && ( !this.frame.services.isProductionVersion() ))
							{
	               			System.out.println("DECRYPTED retainedContentLocator            [" + this.frame.specialDeliveryMsg.body + "]");
	               			System.out.println("DECRYPTED retainedContentLocator.length()   [" + this.frame.specialDeliveryMsg.body.length() + "]");
	       					}

	           			String specialDeliveryServiceName = XMLEsque.getTagValue
	               			(
	               			"rcsn",
	               			this.frame.specialDeliveryMsg.body
	               			);

	 					String specialDeliveryServiceUrl = XMLEsque.getTagValue
	               			(
	               			"rcsu",
	               			this.frame.specialDeliveryMsg.body
 	              			);

	               		this.frame.challengeToken = XMLEsque.getTagValue
	               			(
	               			"rcc",
	               			this.frame. specialDeliveryMsg.body
	               			);

						if( this.frame.debug && ( !this.frame.services.isProductionVersion() ))
							{
	               			System.out.println("DECRYPTED serviceName   [" + specialDeliveryServiceName + "]");
	               			System.out.println("DECRYPTED serviceUrl    [" + specialDeliveryServiceUrl + "]");
	      					}

						if( this.frame.debug )
							System.out.println("getting retained SpecialDelivery content from SENDER's server...");

	               		KSoapRetainedContentServiceProxy retainedContentServiceProxy =
	               			new KSoapRetainedContentServiceProxy
								(
	                			specialDeliveryServiceName,
	                			specialDeliveryServiceUrl,
	                			this.frame.services.getSecureRandom(),
	                			this.frame.services.getEmailDomain()
	                			);

	                	retainedContentServiceProxy.setDebug( this.frame.debug );
	                	retainedContentServiceProxy.setLogging(this.frame.services.isLoggingEnabled());
	                	retainedContentServiceProxy.setVerbose(this.frame.services.isVerbose());

	 					decryptor2.setInput
							(
							ByteArraySplitter.interleaveHex
	                			(
	                			retainedContentServiceProxy.retrieveRetainedContent
						   			(
									this.frame.specialDeliveryMsg.timestamp,
									this.frame.challengeToken
									),
				    			this.frame.specialDeliveryMsg.sender,
				    			"UTF-8"
				    			)
				    			);	
						if( this.frame.debug )
        	            	System.out.println("getting retained SpecialDelivery content from SENDER's server... Done!");
        	        	}
					}
				catch( MailExpiredException me )
					{
					this.frame.dismiss();

					this.frame.showMessage(
						this.frame.bundle.getString("vm.special.delivery.message.expired.msg"),
						this.frame.bundle.getString("vm.unexpected.results.title")
						);

					return;
					}
				}

			if( this.frame.isCancelled() )
				throw new OperationCanceledException();

			this.frame.setProgressValue(33);

           	if( this.frame.debug )
               	System.out.println("decrypting innermsg...");

			decryptor2.setPassphrase( passphrase );
			byte[] innermsg = decryptor2.doDecryption();

           	if( this.frame.debug )
               	System.out.println("decrypting innermsg... done!");

			if( this.frame.isCancelled() )
				throw new OperationCanceledException();

			this.frame.setProgressValue(40);

           	if( this.frame.debug )
               	System.out.println("unzipping innermsg...");

			byte[] unzippedMsg = GzipUtil.unzip( innermsg );

           	if( this.frame.debug )
               	System.out.println("unzipping innermsg... done!");

			if( this.frame.isCancelled() )
				throw new OperationCanceledException();

			this.frame.setProgressValue(46);

			VaultletMailData innerVaultletMailMsg = VaultletMailSerializer.deserialize( unzippedMsg );
			innerVaultletMailMsg.setId( this.frame.specialDeliveryMsg.timestamp );
			byte[] decodedContent = Base64.decode( innerVaultletMailMsg.getContent().getBytes( "UTF-8" ));
			String rawDecodedContent = new String( decodedContent, "UTF-8" );

			if( this.frame.isCancelled() )
				throw new OperationCanceledException();

			this.frame.setProgressValue(53);

			StringBuffer buf = null;

			boolean linifyRequired = false;

			if
				(
				this.frame.renderAllHtmlItem.isSelected()
					||
				this.frame.services.hasSpecialDeliveryDomain(innerVaultletMailMsg.getFroms()[0])
				)
				{
				buf = new StringBuffer( rawDecodedContent );
				}
			else
				{
				if( this.frame.htmlMenuItem.isSelected() )
					{
					buf = new StringBuffer( ContentFormatter.escapeImagesAndLinks( rawDecodedContent ));
					}
				else
				if( this.frame.priorityHighItem.isSelected() )
					{
					buf = new StringBuffer( ContentFormatter.stripHtml( rawDecodedContent ));

					linifyRequired = true;
					}
				else
					{
					buf = new StringBuffer( ContentFormatter.escapeAngleBrackets( rawDecodedContent ) );

					linifyRequired = true;
					}
				}

			if( VaultletMailUtils.isTextPlain( innerVaultletMailMsg ))
				{
				linifyRequired = true;
				}

			if( this.frame.isCancelled() )
				throw new OperationCanceledException();

			this.frame.setProgressValue(60);

			if( linifyRequired )
				{
				buf = new StringBuffer
					(
					this.frame.contentFormatter.toHtmlLineBreaks
						(
						buf.toString()
						)
					);
				}

           	String originalMsgContentType = VaultletMailFrame.getContentType(this.frame,innerVaultletMailMsg);

			if( this.frame.isCancelled() )
				throw new OperationCanceledException();

			this.frame.setProgressValue(66);

           	if( originalMsgContentType.equals("text/html") )
	           	{
	           	BodyContentExtractor bobtheextractor = new BodyContentExtractor( buf.toString() );
	           	bobtheextractor.enableDebug(true);
	           	buf = new StringBuffer( bobtheextractor.extractBody() );
	           	}

			boolean	constrained = false;
			if( innerVaultletMailMsg.getTypeId() == 0 )
				{
				if( VaultletMailMetaData2.hasScopeConstraints(innerVaultletMailMsg) )
					constrained = true;
				}

			StringBuffer headerPart2 = new StringBuffer(this.xmlContent.length()<<1);

			if( this.frame.isCancelled() )
				throw new OperationCanceledException();

			this.frame.setProgressValue(73);

			String headerS = this.frame.getSignatureStatus(innerVaultletMailMsg, decodedContent, true);

			// Set who the message was encrypted with for future retrieval...
			IbeEntry currentIbeMessageRecipient2 = this.frame.ibeEntry;
			ThreadedSpecialDeliveryDecryptor decryptor3 = this;
        	if( frame.debug )
            	System.out.println("getPublicKeyUsedToEncryptForThisRecipient(...) for '" + currentIbeMessageRecipient2.emailAddress + "' called, w/ id of [" + currentIbeMessageRecipient2.id + "]");
        	
        	RSAPublicKeyIF encryptingKey = null;
        	encryptingKey = decryptor3.frame.services.getPublicKey();
			if( frame.debug )
	            System.out.println("publicKey.getId() [" + encryptingKey.getId() + "] currentIbeMessageRecipient.id [" + currentIbeMessageRecipient2.id + "]");

			if( encryptingKey.getId() != currentIbeMessageRecipient2.id )
				{
				if( frame.debug )
					System.out.println("Calling basicServicesMgr.getRevokedPublicKey, because privateKey.getId() [" + encryptingKey.getId() + "] DOES NOT equal currentIbeMessageRecipient.id [" + currentIbeMessageRecipient2.id + "]");
                encryptingKey = decryptor3.frame.services.getRevokedPublicKey(decryptor3.ownerFrame, currentIbeMessageRecipient2.id,false);
				}

			innerVaultletMailMsg.setEncryptingKeyPairId( encryptingKey.getId() );
			innerVaultletMailMsg.setEncryptingKeySignature( encryptingKey.getFingerprint() );

			if( frame.debug )
				System.out.println("innerVaultletMailMsg.getEncryptingKeyPairId() [" + innerVaultletMailMsg.getEncryptingKeyPairId() + "] innerVaultletMailMsg.getEncryptingKeySignature() [" + innerVaultletMailMsg.getEncryptingKeySignature() + "]");

			if( BasicServicesMgr.isRightToLeftLanguage() )
				{
				headerPart2 = this.frame.contentFormatter.formatHtml
					(
					innerVaultletMailMsg,
					VaultletMailUtils.unwrapSubject(innerVaultletMailMsg),
					buf.toString(),
					headerS,
					this.frame.mailServiceProxy.getCachedServerTime( false ),
					this.frame.viewHeaderItem.isSelected(),
					constrained,
					true,
					this.frame.dateFormat,
					this.frame.timeFormat,
					scopeFlag
					);
				}
			else
				{
				headerPart2 = this.frame.contentFormatter.formatHtmlColumns
					(
					innerVaultletMailMsg,
					VaultletMailUtils.unwrapSubject(innerVaultletMailMsg),
					buf.toString(),
					headerS,
					this.frame.mailServiceProxy.getCachedServerTime( false ),
					this.frame.viewHeaderItem.isSelected(),
					constrained,
					true,
					this.frame.dateFormat,
					this.frame.timeFormat,
					scopeFlag
					);
				}

			if( VaultletMailMetaData2.hasScopeConstraints( innerVaultletMailMsg ))
				{
				if( this.frame.debug )
					System.out.println("ScopeControl for current SpecialDelivery is ON");

				this.frame.setMenusEnabled(false);

				this.frame.setButtonsEnabled(false);

				this.frame.setForwardButtonsEnabled(false);

				this.frame.setExportButtonsEnabled(false);

				this.frame.bodyPane.setEditable(false);
				this.frame.bodyPane.setEnabled(false);
				this.frame.listScrollPane.getViewport().setBackground(VaultletSuiteVars.colorIvory);
				this.frame.bodyPane.setBorder(this.frame.lineBorder);

				if
					(
					innerVaultletMailMsg.getScopeControl()
						&&
					innerVaultletMailMsg.getMaxViews() != 0
						&&
					innerVaultletMailMsg.getExpirationMillis() != 0
					)
					{
					this.frame.ccLabel.setText
						(
						""
						);
					}

				if( innerVaultletMailMsg.getScopeControl() )
					{
					this.frame.ccLabel.setVisible(true);

					this.frame.alertPanel.setVisible(true);

					Adornos a = new Adornos();
					a.beginThreadedLabelFlasher
						(
						this.frame.ccLabel,
						VaultletSuiteVars.colorOrange
						);
					}
				}
			else
				{
				if(( innerVaultletMailMsg.getBodyParts() != null ) &&
					(innerVaultletMailMsg.getBodyParts().size() > 0 ))
					{
					this.frame.alertPanel.setVisible(true);

					this.frame.attachmentLabel.setVisible(true);

					// attachments expire 31 days after the message was created
					String maxEndTimeString = new Date( innerVaultletMailMsg.getCreationMillis() + 2678400000L ).toString();

					if( this.frame.debug )
						System.out.println("Current msg has unconstrained msgs, advising as to attachment expiration [" + maxEndTimeString + "]");

					Object[] param = { maxEndTimeString };

					this.frame.attachmentLabel.setText( MessageFormat.format( this.frame.bundle.getString("sd.msg.attachments.will.expire.msg"), param ) );

					Adornos a = new Adornos();
					a.beginThreadedLabelFlasher
						(
						this.frame.attachmentLabel,
						VaultletSuiteVars.colorOrange
						);

					Adornos b = new Adornos();
					b.beginThreadedComponentFlasher
						(
						this.frame.alertPanel,
						VaultletSuiteVars.colorOrange
						);
					}

				if( this.frame.debug )
					System.out.println("ScopeControl for SpecialDelivery is OFF");

				this.frame.bodyPane.setEditable(false);
				this.frame.bodyPane.setEnabled(true);
				this.frame.listScrollPane.getViewport().setBackground(Color.WHITE);
				this.frame.bodyPane.setBorder(this.frame.emptyBorder);
				}

			innerVaultletMailMsg.setEncrypted(false);
			this.frame.currentMail = innerVaultletMailMsg;

			this.frame.setTitle(VaultletMailUtils.unwrapSubject(this.frame.currentMail));

			this.frame.setMenusEnabled(true);
			this.frame.setButtonsEnabled(true);

			this.frame.bodyPane.setText( headerPart2.toString() );

			this.frame.displayAttachments( this.frame.currentMail, this.frame.currentNode );

			this.frame.replyButton.setEnabled(false);
			}
		catch( OperationCanceledException oce )
			{
			}
		catch( Exception e )
			{
			Object[] params = { e.getMessage() };

			this.frame.dismiss();

			this.frame.showMessage(
				MessageFormat.format( this.frame.bundle.getString("vm.specialdelivery.problems.msg"), params ),
				this.frame.bundle.getString("vm.unexpected.results.title")
				);

			e.printStackTrace();
			}
		finally
			{
			this.frame.dismiss();
			}
		}
	}

/**
 * Background thread that deletes every message in the trash branch holding the current node,
 * either the remote or the local trash, and then selects that trash node in the mail tree.
 */
public static class ThreadedTrashPurge extends Thread {
  private VaultletMailFrame frame;

  public ThreadedTrashPurge(VaultletMailFrame frame) {
      this.frame = frame; }


  @Override
  public void run() {
    frame.purging = false;

    frame.displayProgressDialog(frame.bundle.getString("vm.trashbin.purge.status.title"), frame.bundle.getString("vm.trashbin.purge.status.msg"), 0, true, false, false);
    frame.setBusy(false);
    frame.setWaiting(true);

    // The remote branch runs only when the current node lies under the remote trash node; any
    // other node, including one outside both trash trees, is purged as local trash.
    if (frame.currentNode.isNodeAncestor(frame.trashNode)) {
      try {
        // With the remote trash node itself selected, its list is rebuilt further down, so only a
        // selected child folder has its visible list emptied message by message here.
        if (frame.currentNode != frame.trashNode) {
          // always take the last message until the list is empty
          while (frame.selectedMessages.size() != 0)
          {
                    // Taking the last element each pass means remove(m) never shifts the remaining
                    // entries, and the loop ends only once the list is empty.
                    VaultletMailMetaData2 m = (VaultletMailMetaData2)frame.selectedMessages.get(frame.selectedMessages.size()-1);

                    if (frame.debug)
                      System.out.println("Purging remote trash ["+m.getId()+"]...");

                    VaultletMailMetaData2.setDebugLogging(frame.debug);
                    // A message whose file is already gone, for example one reached again through
                    // a child folder node below, throws FileNotFoundException; this is logged and
                    // the purge goes on.
                    try { m.deleteFile(); }
                    catch (FileNotFoundException fnfe)
                    {
                      frame.services.logException("Unable to delete *possibly* DOUBLED ThreadedTrashPurge msg object (id = " + m.getId() + ") in REMOTETrashNode.currentMailList", fnfe);
                    }

                    frame.tableModel.removeRowObject(m, false);

                    frame.cache.remove(new Long( m.getId() ));
                    frame.selectedMessages.remove(m);
                    VaultletMailFrame.updateNodeNow(frame, frame.treeModel, frame.currentNode);
          }
        } // if currentNode != trashNode

        // Every message under each VaultletMailDataNode child has its file deleted. The node's
        // list is cleared only after the inner loop, so getMessageCount2 stays fixed while
        // iterating.
        for (int index = 0; index < frame.trashNode.getChildCount(); index++) {
          if ( frame.trashNode.getChildAt(index) instanceof VaultletMailDataNode) {
            VaultletMailDataNode mdn = (VaultletMailDataNode)frame.trashNode.getChildAt(index);
            for (int message=0; message<mdn.getMessageCount2(); message++)
            {
              VaultletMailMetaData2 m = mdn.getMessage(message);

              try { m.deleteFile(); }
              catch (FileNotFoundException fnfe)
              {
                frame.services.logException("Unable to delete *possibly* DOUBLED ThreadedTrashPurge msg object (id = " + m.getId() + ") from trashNode.child(" + index + ")", fnfe);
              }
            }

            mdn.clearMessages();
          }
        }

        frame.setTitle("VaultletMail" + " :: " + frame.trashNode.getName());

        frame.mailServiceProxy.purgeTrashbin();

        // A new empty list is filled using the remote trash filter and sort, so the table shows
        // whatever is left in the remote trash.
        frame.selectedMessages = new ArrayList(0);
        frame.processTreeSelection();

        frame.setWaiting(false);
        frame.showProgress(100, null);
      }
      catch (Exception e) {
        frame.services.logException("Unable to purge trashbin ", e);
        frame.dismiss();

        frame.showMessage( frame.bundle.getString("vm.trashbin.purge.problems.msg")+ e.getMessage(), frame.bundle.getString("vm.trashbin.purge.problems.title"));
      }
        finally {
        // Runs on success and on failure, so the remote trash node is always selected and the
        // progress dialog dismissed.
        frame.folderTree.setSelectionPath(new TreePath(frame.trashNode.getPath()));
        frame.dismiss();
      }}
    else { // purge LOCAL trashbin!
      try {
        if (frame.currentNode != frame.blankNode) {
            // Counting down keeps the indexes below the current one valid after remove(m).
            for (int index=frame.selectedMessages.size()-1; index>=0; index--)
            {
              VaultletMailMetaData2 m = (VaultletMailMetaData2)frame.selectedMessages.get(index);
              VaultletMailMetaData2.setDebugLogging(frame.debug);

            // The message data is loaded before deleteFile because the attachment file names come
            // from it, so attachment files go before the message file.
            VaultletMailData vmd = m.loadData();
            deleteAttachmentFiles(vmd);

              try { m.deleteFile(); }
              catch (FileNotFoundException fnfe)
              { frame.services.logException("Unable to delete *possibly* DOUBLED ThreadedTrashPurge msg object (id = "+m.getId()+") in LOCALTrashNode.currentMailList", fnfe); }

              frame.tableModel.removeRowObject(m, false);

              frame.selectedMessages.remove(m);
              VaultletMailFrame.updateNodeNow(frame, frame.treeModel, frame.currentNode);
            }
        } // if currentNode != blankNode

        for (int i = 0; i < frame.blankNode.getChildCount(); i++)
        {
            if ( frame.blankNode.getChildAt(i) instanceof VaultletMailDataNode) {
              VaultletMailDataNode mdn = (VaultletMailDataNode)frame.blankNode.getChildAt(i);

                 for (int message=0; message<mdn.getMessageCount2(); message++) {
                      VaultletMailMetaData2 m = mdn.getMessage(message);

                      VaultletMailMetaData2.setDebugLogging(frame.debug);

                      VaultletMailData vmd = m.loadData();
                      deleteAttachmentFiles(vmd);

                      try { m.deleteFile(); }
                      catch (FileNotFoundException fnfe)
                      { frame.services.logException("Unable to delete *possibly* DOUBLED ThreadedTrashPurge msg object (id = "+m.getId()+") from LOCALTrashNode.child(" + i +")", fnfe); }
                 }

                 mdn.clearMessages();
            }
        }

        VaultletMailFrame.updateNodeNow(frame, frame.treeModel, frame.blankNode);

        frame.setTitle("VaultletMail" + " :: " + frame.blankNode.getName());
        frame.purgeItem.setEnabled(false);

        frame.setWaiting(false);

        frame.processTreeSelection();

      } catch (Exception e) {
        frame.services.logException("Unable to purge LOCAL trashbin ", e);
        frame.dismiss();

        frame.showMessage( frame.bundle.getString("vm.trashbin.purge.problems.msg")+ e.getMessage(), frame.bundle.getString("vm.trashbin.purge.problems.title"));
      } finally {
        frame.folderTree.setSelectionPath(new TreePath(frame.blankNode.getPath()));
        frame.dismiss();
      }
    }
    frame.purging = true;
  }


      /**
       * Deletes local files for attachments whose serialization type is 1, looked up under the
       * local outbox root. The name comes from the content type, or else from the attachment file
       * name. If it lacks the VF extension, the extension found in the attachment file name is
       * appended. A file that cannot be deleted now is marked for deletion at JVM exit; a missing
       * one is only logged.
       */
      private void deleteAttachmentFiles(VaultletMailData mailData)
              throws OperationCanceledException, IOException
      {
        ArrayList attachments;
        if ((attachments= mailData.getBodyParts()) != null) {
            for (int i = 0; i < attachments.size(); i++) {
                Attachment attachment;
                if ( (attachment = (Attachment)attachments.get( i )).getAttachmentSerializationType() == 1) {
                    String localSerializedFileName = VaultletMailUtils.extractAttachmentName(attachment.getAttachmentContentType());

                    if (frame.debug) {
                      System.out.println("attachment.getAttachmentFileName() [" + attachment.getAttachmentFileName() + "]");
                      System.out.println("attachment.getAttachmentContentType() [" + attachment.getAttachmentContentType() + "]");
                      System.out.println("localSerializedFileName [" + localSerializedFileName + "]" + " as extracted from attachment.getAttachmentContentType()");
                    }


                    if (localSerializedFileName != null) {
                    } else {
                      localSerializedFileName = attachment.getAttachmentFileName(); // fallback
                    }

                    if (VaultletSuiteUtils.isVfFile(localSerializedFileName) == false) {
                      if (frame.debug) {
                        System.out.println("Performing PRE delete VF extension cleanup for ["+localSerializedFileName+"]...");}

                      int vfExtIndex;
                      if ((vfExtIndex=VaultletSuiteUtils.findVfExtension(attachment.getAttachmentFileName())) > 0)
                        localSerializedFileName = localSerializedFileName + attachment.getAttachmentFileName().substring(vfExtIndex);
                      if (frame.debug) {
                        System.out.println("Performing PRE delete VF extension cleanup for ["+localSerializedFileName+"]..."); }
                    } else {
                      if (frame.debug) {
                      System.out.println("No need to cleanup PRE delete localSerializedFileName ["+localSerializedFileName+"]");
                      } }

                  File file = frame.buildAttachmentFile(mailData, localSerializedFileName, frame.services.getLocalVaultletOutboxRoot());
                  if (frame.debug) {
                    System.out.println("Deleting local attachment ["+file.getAbsolutePath()+"]...");}
                  // Existence is checked once, before deleting, so a missing file and a failed
                  // delete are told apart.
                  boolean flag1 = file.exists();

                  if ( (flag1)  &&  (file.delete()==false))
                  {
                    if (frame.debug)
                      System.out.println("unable to purge message id's ["+mailData.getId()+"] attachment from local file system [" + file.getAbsolutePath() + "]");
                    file.deleteOnExit();
                  } else if (flag1==false)  {
                    frame.services.log("GoofusNonExistentFileDeletionException: Unable to delete the aforementioned attachment.  WTF?!?");
                    if (frame.debug) {
                      System.out.println("This attachment CANNOT be deleted because it doesn't exist [" + file.getAbsolutePath() + "]"); }
                  }

                  if (frame.debug)
                    System.out.println("Deleting local attachment ["+file.getAbsolutePath()+"]... Done!");
                  }

                }
              }

      }


    }

/**
 * Background mail loading that the frame can cancel.
 */
public static class ThreadedMailLoader extends Thread {
    public void cancel() {
        interrupt();
    }
}

  /**
   * A mail the composer just queued joins the undelivered folder; its metadata file is already
   * written into the queued directory.
   */
  public final void queueMetaData(VaultletMailMetaData2 metaData) {
    if (remoteQueuedForDeliveryList == null) {
      remoteQueuedForDeliveryList = new ArrayList();
    }
    remoteQueuedForDeliveryList.add(0, metaData);
    if (currentNode2 != null) {
      currentNode2.setMessages(remoteQueuedForDeliveryList);
      updateNodeLater2(this.treeModel, this.currentNode2);
    }
  }
}
