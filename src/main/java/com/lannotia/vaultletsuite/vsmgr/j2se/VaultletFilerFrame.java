/*
 * Builds and runs a Swing window that lists the files kept in two local folders, one for plain
 * files and one for encrypted ones, and starts encrypt, decrypt, import, export and delete work on
 * background threads. The constructor creates and wires the components, restores the option check
 * boxes from stored preferences and, if auto-load is on, calls refreshFileLists, which scans both
 * folders into sorted lists and hangs them under two tree nodes. Selecting one of those nodes
 * makes its list the table model, and selecting a table row sets selectedRow and selectedFile and
 * enables the matching buttons and menu items. Action handlers read selectedNode and selectedFile,
 * while worker threads report back through onDecryptionComplete and onOriginalDeleted, which edit
 * the same lists and nodes.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.factories.RSASignerFactory;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.wipers.FileWiperServingSuggestion;
import com.lannotia.lib.os.BareBonesBrowserLaunch;
import com.lannotia.lib.os.BrowserLaunchException;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.SignedEncryptorFactory;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.TableIconRenderer;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ThreadedFileDecryptor;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ThreadedFileDecryptorCallbackIF;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletfiler.EncryptedFileFilter;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletfiler.UnencryptedFileFilter;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletfiler.VaultletFileNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletfiler.VaultletFilerIntermediateNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletfiler.VaultletFilerRightAlignedFileSizeCellRenderer;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletfiler.VaultletFilerTableDateCellRenderer;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletfiler.VaultletFilerTableFileNameCellRenderer;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletfiler.VaultletFilerTableModel;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletfiler.VaultletFilerTreeCellRenderer;
import com.britelio.vaultletsuite.vsmgr.j2se.utils.FileMetaDataDialog;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Serves as the callback handed to ThreadedFileDecryptor, and registers itself in the constructor
 * as a window focus listener whose two handlers do nothing. Many components are package-private
 * rather than private, so other classes in the same package can reach them directly.
 */
public class VaultletFilerFrame extends VaultletSuiteJFrame implements ThreadedFileDecryptorCallbackIF {

    private JPanel contentPanel;
    private JPanel toolbarPanel;
    private JPanel toolbarButtonPanel;
    /**
     * Action buttons start disabled; treeSectionChanged and fileTableSelectionChanged switch them
     * on and off together with the menu items of the same name, so the toolbar and the File menu
     * stay in step.
     */
    JButton decryptButton;
    JButton deleteButton;
    JButton encryptButton;
    JButton exportButton;
    private JButton hideButton;
    JButton importButton;
    private JButton refreshButton;
    private JSeparator toolbarSeparator;
    JSplitPane splitPane;
    JPanel treePanel;
    JLayeredPane treeLayeredPane;
    private JScrollPane treeScrollPane;
    JTree fileTree;
    private JLabel logoLabel;
    JPanel rightPanel;
    JPanel htmlPanel;
    JPanel tablePanel;
    private JScrollPane htmlScrollPane;
    JEditorPane htmlPane;
    private JScrollPane tableScrollPane;
    JTable fileTable;

    private JMenuBar menuBar;
    private JMenu vaultletFilerMenu;
    private JMenuItem refreshMenuItem;
    private JMenuItem closeMenuItem;
    private JMenu fileMenu;
    JMenuItem decryptMenuItem;
    JMenuItem deleteMenuItem;
    JMenuItem encryptMenuItem;
    JMenuItem exportMenuItem;
    JMenuItem importMenuItem;
    private JMenu helpMenu;
    private JMenuItem faqMenuItem;
    private JMenuItem exitMenuItem;
    private JMenuItem hideMenuItem;
    private JMenuItem helpMenuItem;
    private JMenuItem logoutMenuItem;
    private JSeparator fileMenuSeparator;
    private JMenu optionsMenu;
    JCheckBoxMenuItem autoLoadItem;
    JCheckBoxMenuItem dontRecompressItem;
    JCheckBoxMenuItem dontWipeItem;
    private JMenu advancedMenu;
    JCheckBoxMenuItem showSignatureWarningsItem;
    JCheckBoxMenuItem signEncryptedFilesItem;
    private JCheckBoxMenuItem maximizeItem;
    private JMenu toolsMenu;
    private JMenuItem forumMenuItem;

    /**
     * Holds whichever of htmlPanel or tablePanel currently sits in rightPanel, or null before
     * showTipsPanel first runs; the swap code compares against it so a panel already shown is not
     * removed and added again.
     */
    JPanel currentPanel = null;
    /**
     * Rebuilt by setFileList for each new list; selectAfterRemoval fires its row-deletion event,
     * so it must wrap the same list that onOriginalDeleted edits.
     */
    private VaultletFilerTableModel tableModel = null;

    // ************************************************************************
    // INSTANCE VARIABLES
    // ************************************************************************

    ResourceBundle bundle;

    /**
     * Checked by the auto-load and signature-warning handlers before they store a preference; the
     * constructor clears it while restoring the check boxes from stored values, so those two
     * handlers skip their writes during that step.
     */
    boolean uiReady;

    VaultletSuiteMgr suiteMgr = null;
    BasicServicesMgr basicServicesMgr = null;
    Properties vaultletProperties;

    /**
     * Taken from fileList at the selected table row and set to null when the table selection is
     * empty; the per-file action handlers pass it on to encrypt, decrypt, export and delete.
     */
    File selectedFile;
    /**
     * The list the current table model is built from; onOriginalDeleted removes entries from it by
     * row index, so table row numbers and indexes in this list must match.
     */
    ArrayList fileList;
    DefaultTreeModel treeModel;
    /**
     * The tree node last selected; handlers compare it by identity with unencryptedNode and
     * encryptedNode to choose between encrypting, decrypting, the two import threads and the
     * export prompt.
     */
    DefaultMutableTreeNode selectedNode = null;
    private DefaultMutableTreeNode rootNode = null;
    private DefaultMutableTreeNode filesNode = null;
    /**
     * Replaced by new node objects on each refreshFileLists, so a reference to an earlier node no
     * longer compares equal to these fields.
     */
    DefaultMutableTreeNode unencryptedNode = null;
    DefaultMutableTreeNode encryptedNode = null;
    private ArrayList unencryptedFiles = null;
    /**
     * Sorted lists of the two folders' files; refreshFileLists rebuilds both, and
     * onDecryptionComplete replaces unencryptedFiles with a new sorted copy holding one more file.
     */
    ArrayList encryptedFiles = null;
    /**
     * Four header texts, one per table column; the first is empty because that column shows only
     * an icon.
     */
    private String columnTitles[];
    RSAPrivateKeyIF privateKey;
    RSAPublicKeyIF publicKey;
    RSASignerFactory signerFactory;
    SignedEncryptorFactory encryptorFactory;
    FileWiperServingSuggestion fileWiper;
    /**
     * Divider position seen at the last relayout, starting at 0; only
     * splitPaneDividerLocationChanged reads and updates it.
     */
    long lastDividerLocation;
    private boolean rightToLeft;
    /**
     * Index of the selected table row, 0 until a row is chosen; onOriginalDeleted removes this
     * index from fileList, so it must still point at the deleted file when the deletion thread
     * reports back.
     */
    int selectedRow = 0;

    // ************************************************************************
    // CONSTRUCTORS
    // ************************************************************************

    public VaultletFilerFrame(VaultletSuiteMgr vaultletSuiteMgr, Properties props) {

        // Builds the window in a fixed order: icons and bundle strings, components and their
        // listeners, menus, pack, right-to-left mirroring, crypto helpers, tree and table models,
        // restored preferences and finally the first scan or account prompt. Later steps read
        // sizes that only exist after pack, and the column widths read the table width, so moving
        // steps around changes the layout.
        super(vaultletSuiteMgr, props);

        // Four icon sizes from 16 to 48 pixels are handed over together so the platform can pick
        // the one that fits each place it draws the window icon.
        ArrayList images = new ArrayList(4);

        ImageIcon filerImage16 = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletFiler16.png"));
        ImageIcon filerImage24 = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletFiler24.png"));
        ImageIcon filerImage32 = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletFiler32.png"));
        ImageIcon filerImage48 = new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VaultletFiler48.png"));

        images.add(filerImage16.getImage());
        images.add(filerImage24.getImage());
        images.add(filerImage32.getImage());
        images.add(filerImage48.getImage());

        GuiUtil.setWindowIcons(this, images);

        statusIconWidth = 923;
        statusIconHeight = 924;

        promptIconHeight = 926;
        promptIconWidth = 925;

        dialogSpacing = 936;

        addWindowFocusListener(this);

        // Loaded before anything that needs text; ResourceBundle.getString throws
        // MissingResourceException for a key the bundle lacks, which would abort construction.
        bundle = ResourceBundle.getBundle("VaultletFilerBundle");
        columnTitles = new String[4];
        columnTitles[0] = "";
        columnTitles[1] = bundle.getString("file.table.column.name.1");
        columnTitles[2] = bundle.getString("file.table.column.name.2");
        columnTitles[3] = bundle.getString("file.table.column.name.3");

        this.uiReady = true;

        this.vaultletProperties = props;

        this.suiteMgr = vaultletSuiteMgr;
        this.basicServicesMgr = this.suiteMgr.getBasicServices();
        // The debug flag has to be set here, before later steps print diagnostics guarded by it.
        this.debug = basicServicesMgr.isDebug();

        // Kept for the table cell renderers built further down; the mirroring block and
        // refreshImagePanelLocation ask BasicServicesMgr again instead of reading this field.
        rightToLeft = BasicServicesMgr.isRightToLeftLanguage();

        // Local alias captured by the anonymous listeners below; each listener just forwards its
        // event to a private handler on this frame.
        VaultletFilerFrame filerFrame = this;

        // All components are created before any is configured, because configuring one often adds
        // another to it or refers to it.
        filerFrame.contentPanel = new JPanel();
        filerFrame.toolbarPanel = new JPanel();
        filerFrame.toolbarButtonPanel = new JPanel();
        filerFrame.refreshButton = new JButton();
        filerFrame.decryptButton = new JButton();
        filerFrame.encryptButton = new JButton();
        filerFrame.importButton = new JButton();
        filerFrame.exportButton = new JButton();
        filerFrame.deleteButton = new JButton();
        filerFrame.hideButton = new JButton();
        filerFrame.splitPane = new JSplitPane();
        filerFrame.treePanel = new JPanel();
        filerFrame.treeLayeredPane = new JLayeredPane();
        filerFrame.treeScrollPane = new JScrollPane();
        filerFrame.fileTree = new JTree();
        filerFrame.logoLabel = new JLabel();
        filerFrame.rightPanel = new JPanel();
        filerFrame.htmlPanel = new JPanel();
        filerFrame.htmlScrollPane = new JScrollPane();
        filerFrame.htmlPane = new JEditorPane();
        filerFrame.tablePanel = new JPanel();
        filerFrame.tableScrollPane = new JScrollPane();
        filerFrame.fileTable = new JTable();
        filerFrame.menuBar = new JMenuBar();
        filerFrame.vaultletFilerMenu = new JMenu();
        filerFrame.refreshMenuItem = new JMenuItem();
        filerFrame.toolbarSeparator = new JSeparator();
        filerFrame.hideMenuItem = new JMenuItem();
        filerFrame.closeMenuItem = new JMenuItem();
        filerFrame.logoutMenuItem = new JMenuItem();
        filerFrame.fileMenuSeparator = new JSeparator();
        filerFrame.exitMenuItem = new JMenuItem();
        filerFrame.fileMenu = new JMenu();
        filerFrame.encryptMenuItem = new JMenuItem();
        filerFrame.decryptMenuItem = new JMenuItem();
        filerFrame.importMenuItem = new JMenuItem();
        filerFrame.exportMenuItem = new JMenuItem();
        filerFrame.deleteMenuItem = new JMenuItem();
        filerFrame.toolsMenu = new JMenu();
        filerFrame.maximizeItem = new JCheckBoxMenuItem();
        filerFrame.optionsMenu = new JMenu();
        filerFrame.autoLoadItem = new JCheckBoxMenuItem();
        filerFrame.advancedMenu = new JMenu();
        filerFrame.showSignatureWarningsItem = new JCheckBoxMenuItem();
        filerFrame.signEncryptedFilesItem = new JCheckBoxMenuItem();
        filerFrame.dontRecompressItem = new JCheckBoxMenuItem();
        filerFrame.dontWipeItem = new JCheckBoxMenuItem();
        filerFrame.helpMenu = new JMenu();
        filerFrame.helpMenuItem = new JMenuItem();
        filerFrame.faqMenuItem = new JMenuItem();
        filerFrame.forumMenuItem = new JMenuItem();

        // The close box does nothing by itself; windowClosing is routed to formWindowClosing,
        // which only hides the window, so the filer keeps its lists and selection and can be shown
        // again.
        filerFrame.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        filerFrame.setBackground(new java.awt.Color(255, 255, 255));
        filerFrame.addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(java.awt.event.WindowEvent evt) {
                filerFrame.formWindowClosing(evt);
            }
        });
        // Every move saves the window bounds; a resize also re-runs the tree-side layout, since
        // the layered pane has no layout manager and won't follow the new size on its own.
        filerFrame.addComponentListener(new java.awt.event.ComponentAdapter() {

            public void componentMoved(java.awt.event.ComponentEvent componentEvent) {
                filerFrame.formComponentMoved(componentEvent);
            }

            public void componentResized(java.awt.event.ComponentEvent componentEvent) {
                filerFrame.formComponentResized(componentEvent);
            }
        });


        filerFrame.contentPanel.setBackground(new java.awt.Color(255, 255, 255));
        filerFrame.contentPanel.setLayout(new java.awt.BorderLayout());


        filerFrame.toolbarPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        filerFrame.toolbarPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));


        // One row of seven equal cells, one for each toolbar button added below.
        filerFrame.toolbarButtonPanel.setLayout(new java.awt.GridLayout(1, 7));


        filerFrame.refreshButton.setFont(new java.awt.Font("Dialog", 0, 12));
        filerFrame.refreshButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Refresh16.png")));
        // The mnemonic is the first character of a localized string, so each language can choose
        // its own key.
        filerFrame.refreshButton.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.refresh.mnemonic").charAt(0));
        ResourceBundle resources = java.util.ResourceBundle.getBundle("VaultletFilerBundle");
        filerFrame.refreshButton.setText(resources.getString("mi.refresh.text"));
        filerFrame.refreshButton.setToolTipText(resources.getString("mi.refresh.tooltip"));
        // Stays disabled until the end of the constructor, once the tree and table are ready, and
        // again while refreshFileLists runs.
        filerFrame.refreshButton.setEnabled(false);
        filerFrame.refreshButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        filerFrame.refreshButton.setName("btn_refresh");
        filerFrame.refreshButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        filerFrame.refreshButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vRefreshActionPerformed(evt);
            }
        });
        // Key listeners on the buttons act on key-typed events; isActionKey lets only Enter
        // through, so Enter on a focused button runs the same action as a click.
        filerFrame.refreshButton.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyTyped(java.awt.event.KeyEvent evt) {
                filerFrame.vInitiateFileListKeyTyped(evt);
            }
        });

        filerFrame.toolbarButtonPanel.add(filerFrame.refreshButton);


        filerFrame.decryptButton.setFont(new java.awt.Font("Dialog", 0, 12));
        filerFrame.decryptButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Unlocked16.png")));
        filerFrame.decryptButton.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.decrypt.mnemonic").charAt(0));
        filerFrame.decryptButton.setText(resources.getString("mi.decrypt.text"));
        filerFrame.decryptButton.setToolTipText(resources.getString("mi.decrypt.tooltip"));
        filerFrame.decryptButton.setEnabled(false);
        filerFrame.decryptButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        filerFrame.decryptButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // The decrypt button ends in decryptFile2, which writes the plain copy into the
        // unencrypted folder under a name derived from the encrypted one.
        filerFrame.decryptButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vJustOpenActionPerformed(evt);
            }
        });
        filerFrame.decryptButton.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyTyped(java.awt.event.KeyEvent evt) {
                filerFrame.vOpenFileKeyTyped(evt);
            }
        });

        filerFrame.toolbarButtonPanel.add(filerFrame.decryptButton);


        filerFrame.encryptButton.setFont(new java.awt.Font("Dialog", 0, 12));
        filerFrame.encryptButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Lock16.png")));
        filerFrame.encryptButton.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.encrypt.mnemonic").charAt(0));
        filerFrame.encryptButton.setText(resources.getString("mi.encrypt.text"));
        filerFrame.encryptButton.setToolTipText(resources.getString("mi.encrypt.tooltip"));
        filerFrame.encryptButton.setEnabled(false);
        filerFrame.encryptButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        filerFrame.encryptButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        filerFrame.encryptButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vEncryptActionPerformed(evt);
            }
        });
        filerFrame.encryptButton.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyTyped(java.awt.event.KeyEvent evt) {
                filerFrame.vEncryptFileKeyTyped(evt);
            }
        });

        filerFrame.toolbarButtonPanel.add(filerFrame.encryptButton);


        filerFrame.importButton.setFont(new java.awt.Font("Dialog", 0, 12));
        filerFrame.importButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/ArrowDown16.png")));
        filerFrame.importButton.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.import.mnemonic").charAt(0));
        filerFrame.importButton.setText(resources.getString("mi.import.text"));
        filerFrame.importButton.setToolTipText(resources.getString("mi.import.tooltip"));
        filerFrame.importButton.setEnabled(false);
        filerFrame.importButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        filerFrame.importButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        filerFrame.importButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vImportActionPerformed(evt);
            }
        });
        filerFrame.importButton.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyTyped(java.awt.event.KeyEvent evt) {
                filerFrame.vImportFileKeyTyped(evt);
            }
        });

        filerFrame.toolbarButtonPanel.add(filerFrame.importButton);


        filerFrame.exportButton.setFont(new java.awt.Font("Dialog", 0, 12));
        filerFrame.exportButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/ArrowUp16.png")));
        filerFrame.exportButton.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.export.mnemonic").charAt(0));
        filerFrame.exportButton.setText(resources.getString("mi.export.text"));
        filerFrame.exportButton.setToolTipText(resources.getString("mi.export.tooltip"));
        filerFrame.exportButton.setEnabled(false);
        filerFrame.exportButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        filerFrame.exportButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        filerFrame.exportButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vExportActionPerformed(evt);
            }
        });
        filerFrame.exportButton.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyTyped(java.awt.event.KeyEvent evt) {
                filerFrame.vExportFileKeyTyped(evt);
            }
        });

        filerFrame.toolbarButtonPanel.add(filerFrame.exportButton);


        filerFrame.deleteButton.setFont(new java.awt.Font("Dialog", 0, 12));
        filerFrame.deleteButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Trash16.png")));
        filerFrame.deleteButton.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.delete.mnemonic").charAt(0));
        filerFrame.deleteButton.setText(resources.getString("mi.delete.text"));
        filerFrame.deleteButton.setToolTipText(resources.getString("mi.delete.tooltip"));
        filerFrame.deleteButton.setEnabled(false);
        filerFrame.deleteButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        filerFrame.deleteButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // A click or Enter here goes to confirmAndDelete, which asks for confirmation and then
        // starts the deletion thread for the selected file.
        filerFrame.deleteButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vSaveActionPerformed(evt);
            }
        });
        filerFrame.deleteButton.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyTyped(java.awt.event.KeyEvent evt) {
                filerFrame.vSaveFileKeyTyped(evt);
            }
        });

        filerFrame.toolbarButtonPanel.add(filerFrame.deleteButton);


        // Unlike the other toolbar buttons, hide is never disabled, so the window can be hidden in
        // any state.
        filerFrame.hideButton.setFont(new java.awt.Font("Dialog", 0, 12));
        filerFrame.hideButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Stop16.png")));
        filerFrame.hideButton.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.hide.mnemonic").charAt(0));
        filerFrame.hideButton.setText(resources.getString("mi.hide.text"));
        filerFrame.hideButton.setToolTipText(resources.getString("mi.hide.tooltip"));
        filerFrame.hideButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        filerFrame.hideButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        filerFrame.hideButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vHideActionPerformed(evt);
            }
        });
        filerFrame.hideButton.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyTyped(java.awt.event.KeyEvent evt) {
                filerFrame.vHideKeyTyped(evt);
            }
        });

        filerFrame.toolbarButtonPanel.add(filerFrame.hideButton);

        filerFrame.toolbarPanel.add(filerFrame.toolbarButtonPanel);

        filerFrame.contentPanel.add(filerFrame.toolbarPanel, java.awt.BorderLayout.NORTH);


        filerFrame.splitPane.setBackground(new java.awt.Color(255, 255, 255));
        // Starts the divider at 218 pixels, the width of the logo image shown under the tree.
        filerFrame.splitPane.setDividerLocation(218);
        filerFrame.splitPane.setDividerSize(4);
        filerFrame.splitPane.setFocusable(false);
        filerFrame.splitPane.setOpaque(false);
        // The listener receives every split pane property change, not only divider moves;
        // splitPaneDividerLocationChanged filters them.
        filerFrame.splitPane.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                filerFrame.splitPaneDividerLocationChanged(evt);
            }
        });


        filerFrame.treePanel.setBackground(new java.awt.Color(255, 255, 255));
        filerFrame.treePanel.setFocusable(false);
        filerFrame.treePanel.setMinimumSize(new java.awt.Dimension(240, 240));
        filerFrame.treePanel.setLayout(new java.awt.GridBagLayout());

        filerFrame.treeLayeredPane.setBackground(new java.awt.Color(255, 255, 255));
        filerFrame.treeLayeredPane.setFocusable(false);
        filerFrame.treeLayeredPane.setMinimumSize(new java.awt.Dimension(240, 240));
        filerFrame.treeLayeredPane.setOpaque(true);

        filerFrame.treeScrollPane.setBackground(new java.awt.Color(255, 255, 255));
        filerFrame.treeScrollPane.setBorder(BorderFactory.createEtchedBorder());
        filerFrame.treeScrollPane.setFocusable(false);
        filerFrame.treeScrollPane.setMaximumSize(new java.awt.Dimension(218, 32767));
        filerFrame.treeScrollPane.setMinimumSize(new java.awt.Dimension(240, 240));
        filerFrame.treeScrollPane.setOpaque(false);
        filerFrame.treeScrollPane.setPreferredSize(new java.awt.Dimension(218, 400));


        // No model until treeModel is built further down, so the tree shows nothing during setup.
        filerFrame.fileTree.setModel(null);
        filerFrame.fileTree.setFocusable(false);
        filerFrame.fileTree.setMaximumSize(new java.awt.Dimension(218, 1200));
        filerFrame.fileTree.setMinimumSize(new java.awt.Dimension(12, 12));
        filerFrame.fileTree.setOpaque(false);
        filerFrame.fileTree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {

            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                filerFrame.treeSectionChanged(evt);
            }
        });

        filerFrame.treeScrollPane.setViewportView(filerFrame.fileTree);

        filerFrame.treeScrollPane.setBounds(10, 10, 200, 270);
        // The tree's scroll pane sits on PALETTE_LAYER, above the logo on DEFAULT_LAYER; with the
        // tree, the scroll pane and its viewport non-opaque, the logo shows through beneath the
        // tree nodes.
        filerFrame.treeLayeredPane.add(filerFrame.treeScrollPane, javax.swing.JLayeredPane.PALETTE_LAYER);

        filerFrame.logoLabel.setBackground(new java.awt.Color(255, 255, 255));
        filerFrame.logoLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/vaultletfiler-logo-218x218.jpg")));
        filerFrame.logoLabel.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        filerFrame.logoLabel.setFocusable(false);
        // Width and height of -1 are placeholders; real bounds are set after pack, once the tree
        // panel's height is known.
        filerFrame.logoLabel.setBounds(0, 240, -1, -1);
        filerFrame.treeLayeredPane.add(filerFrame.logoLabel, javax.swing.JLayeredPane.DEFAULT_LAYER);

        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.weighty = 1.0;
        // The layered pane fills the whole tree panel; its own children have no layout manager and
        // are placed by refreshImagePanelLocation.
        filerFrame.treePanel.add(filerFrame.treeLayeredPane, gridBagConstraints3);

        filerFrame.splitPane.setLeftComponent(filerFrame.treePanel);


        filerFrame.rightPanel.setBackground(new java.awt.Color(255, 255, 255));
        filerFrame.rightPanel.setOpaque(false);
        filerFrame.rightPanel.setLayout(new java.awt.BorderLayout());


        filerFrame.htmlPanel.setLayout(new java.awt.GridBagLayout());


        filerFrame.htmlPane.setEditable(false);
        // Links clicked inside the tips page are followed in the same pane by loadTipsUrl.
        filerFrame.htmlPane.addHyperlinkListener(new javax.swing.event.HyperlinkListener() {

            public void hyperlinkUpdate(javax.swing.event.HyperlinkEvent evt) {
                filerFrame.loadTipsUrl(evt);
            }
        });

        filerFrame.htmlScrollPane.setViewportView(filerFrame.htmlPane);

        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        filerFrame.htmlPanel.add(filerFrame.htmlScrollPane, gridBagConstraints2);

        // This NORTH placement is only temporary: both panels are removed later and showTipsPanel
        // adds the tips panel at CENTER.
        filerFrame.rightPanel.add(filerFrame.htmlPanel, java.awt.BorderLayout.NORTH);


        filerFrame.tablePanel.setBackground(new java.awt.Color(255, 255, 255));
        filerFrame.tablePanel.setOpaque(false);
        filerFrame.tablePanel.setLayout(new java.awt.BorderLayout());


        filerFrame.tableScrollPane.setBackground(new java.awt.Color(255, 255, 255));


        // With automatic column creation off, the custom column model set later survives each call
        // to setFileList, which installs a new table model each time.
        filerFrame.fileTable.setAutoCreateColumnsFromModel(false);
        // Placeholder four-by-four model, replaced by setFileList before any file is shown.
        filerFrame.fileTable.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null}
                },
                new String[]{
                        "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        // Overridden later by AUTO_RESIZE_SUBSEQUENT_COLUMNS once the column model is in place.
        filerFrame.fileTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        filerFrame.fileTable.setShowHorizontalLines(false);
        filerFrame.fileTable.setShowVerticalLines(false);
        filerFrame.tableScrollPane.setViewportView(filerFrame.fileTable);


        filerFrame.tablePanel.add(filerFrame.tableScrollPane, java.awt.BorderLayout.CENTER);

        filerFrame.rightPanel.add(filerFrame.tablePanel, java.awt.BorderLayout.CENTER);

        filerFrame.splitPane.setRightComponent(filerFrame.rightPanel);

        filerFrame.contentPanel.add(filerFrame.splitPane, java.awt.BorderLayout.CENTER);

        filerFrame.getContentPane().add(filerFrame.contentPanel, java.awt.BorderLayout.CENTER);


        filerFrame.vaultletFilerMenu.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("menu.vf.mnemonic").charAt(0));
        filerFrame.vaultletFilerMenu.setText(resources.getString("menu.vf.text"));
        filerFrame.vaultletFilerMenu.setFont(new java.awt.Font("SansSerif", 0, 12));


        // Shortcuts: Ctrl+G refresh, Ctrl+H hide, Ctrl+W close, Ctrl+O logout, Ctrl+Q exit, Ctrl+E
        // encrypt, Ctrl+D decrypt, Alt+Delete delete and Ctrl+M maximize; import and export have
        // no accelerator.
        filerFrame.refreshMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_MASK));
        filerFrame.refreshMenuItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        filerFrame.refreshMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Refresh16.png")));
        filerFrame.refreshMenuItem.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.refresh.mnemonic").charAt(0));
        filerFrame.refreshMenuItem.setText(resources.getString("mi.refresh.text"));
        filerFrame.refreshMenuItem.setToolTipText(resources.getString("mi.refresh.tooltip"));
        filerFrame.refreshMenuItem.setEnabled(false);
        filerFrame.refreshMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vRefreshMenuActionPerformed(evt);
            }
        });

        filerFrame.vaultletFilerMenu.add(filerFrame.refreshMenuItem);

        filerFrame.toolbarSeparator.setEnabled(false);
        filerFrame.vaultletFilerMenu.add(filerFrame.toolbarSeparator);


        filerFrame.hideMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_MASK));
        filerFrame.hideMenuItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        filerFrame.hideMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Stop16.png")));
        filerFrame.hideMenuItem.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.hide.mnemonic").charAt(0));
        filerFrame.hideMenuItem.setText(resources.getString("mi.hide.text"));
        filerFrame.hideMenuItem.setToolTipText(resources.getString("mi.hide.tooltip"));
        filerFrame.hideMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vHideMenuActionPerformed(evt);
            }
        });

        filerFrame.vaultletFilerMenu.add(filerFrame.hideMenuItem);


        // Close, unlike hide, goes through closeFrame, which also notifies the suite manager that
        // the filer is closed and disposes the window.
        filerFrame.closeMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK));
        filerFrame.closeMenuItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        filerFrame.closeMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Close16.png")));
        filerFrame.closeMenuItem.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.close.mnemonic").charAt(0));
        filerFrame.closeMenuItem.setText(resources.getString("mi.close.text"));
        filerFrame.closeMenuItem.setToolTipText(resources.getString("mi.close.tooltip"));
        filerFrame.closeMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vCloseMenuActionPerformed(evt);
            }
        });

        filerFrame.vaultletFilerMenu.add(filerFrame.closeMenuItem);


        // Logout hands control to the suite manager's login toggle rather than acting on this
        // frame.
        filerFrame.logoutMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK));
        filerFrame.logoutMenuItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        filerFrame.logoutMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/ArrowUp16.png")));
        filerFrame.logoutMenuItem.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.logout.mnemonic").charAt(0));
        filerFrame.logoutMenuItem.setText(resources.getString("mi.logout.text"));
        filerFrame.logoutMenuItem.setToolTipText(resources.getString("mi.logout.tooltip"));
        filerFrame.logoutMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vLogoutMenuActionPerformed(evt);
            }
        });

        filerFrame.vaultletFilerMenu.add(filerFrame.logoutMenuItem);

        filerFrame.vaultletFilerMenu.add(filerFrame.fileMenuSeparator);


        filerFrame.exitMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK));
        filerFrame.exitMenuItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        filerFrame.exitMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Exit16.png")));
        filerFrame.exitMenuItem.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.exit.mnemonic").charAt(0));
        filerFrame.exitMenuItem.setText(resources.getString("mi.exit.text"));
        filerFrame.exitMenuItem.setToolTipText(resources.getString("mi.exit.tooltip"));
        filerFrame.exitMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vExitMenuActionPerformed(evt);
            }
        });

        filerFrame.vaultletFilerMenu.add(filerFrame.exitMenuItem);

        filerFrame.menuBar.add(filerFrame.vaultletFilerMenu);


        filerFrame.fileMenu.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("menu.file.mnemonic").charAt(0));
        filerFrame.fileMenu.setText(resources.getString("menu.file.text"));
        filerFrame.fileMenu.setFont(new java.awt.Font("SansSerif", 0, 12));


        filerFrame.encryptMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK));
        filerFrame.encryptMenuItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        filerFrame.encryptMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Lock16.png")));
        filerFrame.encryptMenuItem.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.encrypt.mnemonic").charAt(0));
        filerFrame.encryptMenuItem.setText(resources.getString("mi.encrypt.text"));
        filerFrame.encryptMenuItem.setToolTipText(resources.getString("mi.encrypt.tooltip"));
        filerFrame.encryptMenuItem.setEnabled(false);
        filerFrame.encryptMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vEncryptMenuActionPerformed(evt);
            }
        });

        filerFrame.fileMenu.add(filerFrame.encryptMenuItem);


        // The menu's decrypt entry reaches decryptFile2 through vOpenMenuActionPerformed, the same
        // end point as the toolbar button.
        filerFrame.decryptMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK));
        filerFrame.decryptMenuItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        filerFrame.decryptMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Unlocked16.png")));
        filerFrame.decryptMenuItem.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.decrypt.mnemonic").charAt(0));
        filerFrame.decryptMenuItem.setText(resources.getString("mi.decrypt.text"));
        filerFrame.decryptMenuItem.setToolTipText(resources.getString("mi.decrypt.tooltip"));
        filerFrame.decryptMenuItem.setEnabled(false);
        filerFrame.decryptMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vOpenMenuActionPerformed(evt);
            }
        });

        filerFrame.fileMenu.add(filerFrame.decryptMenuItem);


        filerFrame.importMenuItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        filerFrame.importMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/ArrowDown16.png")));
        filerFrame.importMenuItem.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.import.mnemonic").charAt(0));
        filerFrame.importMenuItem.setText(resources.getString("mi.import.text"));
        filerFrame.importMenuItem.setToolTipText(resources.getString("mi.import.tooltip"));
        filerFrame.importMenuItem.setEnabled(false);
        filerFrame.importMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vImportMenuActionPerformed(evt);
            }
        });

        filerFrame.fileMenu.add(filerFrame.importMenuItem);


        filerFrame.exportMenuItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        filerFrame.exportMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/ArrowUp16.png")));
        filerFrame.exportMenuItem.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.export.mnemonic").charAt(0));
        filerFrame.exportMenuItem.setText(resources.getString("mi.export.text"));
        filerFrame.exportMenuItem.setToolTipText(resources.getString("mi.export.tooltip"));
        filerFrame.exportMenuItem.setEnabled(false);
        filerFrame.exportMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vExportMenuActionPerformed(evt);
            }
        });

        filerFrame.fileMenu.add(filerFrame.exportMenuItem);


        filerFrame.deleteMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.ALT_MASK));
        filerFrame.deleteMenuItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        filerFrame.deleteMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Trash16.png")));
        filerFrame.deleteMenuItem.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.delete.mnemonic").charAt(0));
        filerFrame.deleteMenuItem.setText(resources.getString("mi.delete.text"));
        filerFrame.deleteMenuItem.setToolTipText(resources.getString("mi.delete.tooltip"));
        filerFrame.deleteMenuItem.setEnabled(false);
        filerFrame.deleteMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vSaveMenuActionPerformed(evt);
            }
        });

        filerFrame.fileMenu.add(filerFrame.deleteMenuItem);

        filerFrame.menuBar.add(filerFrame.fileMenu);


        filerFrame.toolsMenu.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("menu.tools.mnemonic").charAt(0));
        filerFrame.toolsMenu.setText(resources.getString("menu.tools.text"));
        filerFrame.toolsMenu.setFont(new java.awt.Font("SansSerif", 0, 12));


        // Maximize flips the window between normal and maximized in vMaximizeActionPerformed.
        filerFrame.maximizeItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.CTRL_MASK));
        filerFrame.maximizeItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        filerFrame.maximizeItem.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.maximize.mnemonic").charAt(0));
        filerFrame.maximizeItem.setText(resources.getString("mi.maximize.text"));
        filerFrame.maximizeItem.setToolTipText(resources.getString("mi.maximize.tooltip"));
        filerFrame.maximizeItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vMaximizeActionPerformed(evt);
            }
        });

        filerFrame.toolsMenu.add(filerFrame.maximizeItem);

        filerFrame.menuBar.add(filerFrame.toolsMenu);


        filerFrame.optionsMenu.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("menu.options.mnemonic").charAt(0));
        filerFrame.optionsMenu.setText(resources.getString("menu.options.text"));
        filerFrame.optionsMenu.setFont(new java.awt.Font("SansSerif", 0, 12));


        filerFrame.autoLoadItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        filerFrame.autoLoadItem.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.autoload.mnemonic").charAt(0));
        // The selected state set here is only a default; the stored preference read near the end
        // of the constructor replaces it.
        filerFrame.autoLoadItem.setSelected(true);
        filerFrame.autoLoadItem.setText(resources.getString("mi.autoload.text"));
        filerFrame.autoLoadItem.setToolTipText(resources.getString("mi.autoload.tooltip"));
        filerFrame.autoLoadItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vAutoLoadActionPerformed(evt);
            }
        });

        filerFrame.optionsMenu.add(filerFrame.autoLoadItem);


        filerFrame.advancedMenu.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Faq16.png")));
        // The advanced submenu takes its label and mnemonic from VaultletMailBundle instead of the
        // filer bundle.
        filerFrame.advancedMenu.setMnemonic(java.util.ResourceBundle.getBundle("VaultletMailBundle").getString("vmc.menu.options.advanced.mnemonic").charAt(0));
        ResourceBundle vaultletMailBundle = java.util.ResourceBundle.getBundle("VaultletMailBundle");
        filerFrame.advancedMenu.setText(vaultletMailBundle.getString("vmc.menu.options.advanced.text"));
        filerFrame.advancedMenu.setFont(new java.awt.Font("Dialog", 0, 12));


        filerFrame.showSignatureWarningsItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        filerFrame.showSignatureWarningsItem.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.display.missing.file.signature.warnings.mnemonic").charAt(0));
        filerFrame.showSignatureWarningsItem.setSelected(true);
        filerFrame.showSignatureWarningsItem.setText(resources.getString("mi.display.missing.file.signature.warnings.text"));
        filerFrame.showSignatureWarningsItem.setToolTipText(resources.getString("mi.display.missing.file.signature.warnings.tooltip"));
        filerFrame.showSignatureWarningsItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vShowSignatureWarningsActionPerformed(evt);
            }
        });

        filerFrame.advancedMenu.add(filerFrame.showSignatureWarningsItem);


        filerFrame.signEncryptedFilesItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        filerFrame.signEncryptedFilesItem.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.sign.encrypted.files.mnemonic").charAt(0));
        filerFrame.signEncryptedFilesItem.setSelected(true);
        filerFrame.signEncryptedFilesItem.setText(resources.getString("mi.sign.encrypted.files.text"));
        filerFrame.signEncryptedFilesItem.setToolTipText(resources.getString("mi.sign.encrypted.files.tooltip"));
        filerFrame.signEncryptedFilesItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vSignEncryptedFilesActionPerformed(evt);
            }
        });

        filerFrame.advancedMenu.add(filerFrame.signEncryptedFilesItem);


        // The recompress and wipe options start unselected; like the other options, they are
        // overwritten from stored preferences later.
        filerFrame.dontRecompressItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        filerFrame.dontRecompressItem.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.dont.recompress.files.mnemonic").charAt(0));
        filerFrame.dontRecompressItem.setText(resources.getString("mi.dont.recompress.files.text"));
        filerFrame.dontRecompressItem.setToolTipText(resources.getString("mi.dont.recompress.files.tooltip"));
        filerFrame.dontRecompressItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vDontRecompressActionPerformed(evt);
            }
        });

        filerFrame.advancedMenu.add(filerFrame.dontRecompressItem);


        filerFrame.dontWipeItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        filerFrame.dontWipeItem.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.dont.wipe.when.deleting.encrypted.files.mnemonic").charAt(0));
        filerFrame.dontWipeItem.setText(resources.getString("mi.dont.wipe.when.deleting.encrypted.files.text"));
        filerFrame.dontWipeItem.setToolTipText(resources.getString("mi.dont.wipe.when.deleting.encrypted.files.tooltip"));
        filerFrame.dontWipeItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.dontWipeActionPerformed(evt);
            }
        });

        filerFrame.advancedMenu.add(filerFrame.dontWipeItem);

        filerFrame.optionsMenu.add(filerFrame.advancedMenu);

        filerFrame.menuBar.add(filerFrame.optionsMenu);


        filerFrame.helpMenu.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("menu.help.mnemonic").charAt(0));
        filerFrame.helpMenu.setText(resources.getString("menu.help.text"));
        filerFrame.helpMenu.setFont(new java.awt.Font("SansSerif", 0, 12));


        filerFrame.helpMenuItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        filerFrame.helpMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Help16.png")));
        filerFrame.helpMenuItem.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.help.mnemonic").charAt(0));
        filerFrame.helpMenuItem.setText(resources.getString("mi.help.text"));
        filerFrame.helpMenuItem.setToolTipText(resources.getString("mi.help.tooltip"));
        filerFrame.helpMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vHelpMenuActionPerformed(evt);
            }
        });

        filerFrame.helpMenu.add(filerFrame.helpMenuItem);


        filerFrame.faqMenuItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        filerFrame.faqMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Faq16.png")));
        filerFrame.faqMenuItem.setMnemonic(java.util.ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.faq.mnemonic").charAt(0));
        filerFrame.faqMenuItem.setText(resources.getString("mi.faq.text"));
        filerFrame.faqMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vFaqMenuActionPerformed(evt);
            }
        });

        filerFrame.helpMenu.add(filerFrame.faqMenuItem);


        filerFrame.forumMenuItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        filerFrame.forumMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Forums16.png")));
        // The forum entry reads its mnemonic and text from VSMgrBundle.
        filerFrame.forumMenuItem.setMnemonic(java.util.ResourceBundle.getBundle("VSMgrBundle").getString("mi.support.forum.mnemonic").charAt(0));
        ResourceBundle vbundle = java.util.ResourceBundle.getBundle("VSMgrBundle");
        filerFrame.forumMenuItem.setText(vbundle.getString("mi.support.forum.text"));
        filerFrame.forumMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filerFrame.vForumMenuActionPerformed(evt);
            }
        });

        filerFrame.helpMenu.add(filerFrame.forumMenuItem);

        filerFrame.menuBar.add(filerFrame.helpMenu);

        filerFrame.setJMenuBar(filerFrame.menuBar);

        // pack gives the components real sizes; the right-to-left block and the logo placement
        // after it depend on those sizes.
        filerFrame.pack();

        // For right-to-left languages the menus, toolbar and panes are mirrored and the split
        // pane's two children swapped so the tree sits on the right.
        if (BasicServicesMgr.isRightToLeftLanguage()) {
            filerFrame.menuBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            filerFrame.toolbarPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            filerFrame.toolbarPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
            filerFrame.treePanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            filerFrame.tableScrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            filerFrame.htmlScrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

            // Swap the sides so the tree sits on the right
            filerFrame.splitPane.remove(filerFrame.treePanel);
            filerFrame.splitPane.remove(filerFrame.rightPanel);
            filerFrame.splitPane.setLeftComponent(filerFrame.rightPanel);
            filerFrame.splitPane.setRightComponent(filerFrame.treePanel);
            // A resize weight of 1 gives all extra width to the left component, now the file
            // panel, so the tree side keeps its width when the window grows.
            filerFrame.splitPane.setResizeWeight(1);
            // The divider is put 220 pixels from the right edge; for a split pane 900 wide it
            // lands at 680.
            filerFrame.splitPane.setDividerLocation(filerFrame.splitPane.getWidth() - 220);
            // A mirrored logo image is used for this layout, and pack runs again after the swap so
            // sizes reflect it.
            filerFrame.logoLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/vaultletfiler-logo-R2L-218x218.jpg")));
            filerFrame.pack();
        }

        // A transparent viewport lets the logo on the lower layer show through behind the tree.
        treeScrollPane.getViewport().setOpaque(false);

        // The logo is 218 by 218 and sits at the bottom of the tree panel: a panel 500 high puts
        // its top edge at 282.
        logoLabel.setBounds(0, treePanel.getHeight() - 218, 218, 218);

        refreshImagePanelLocation();

        // Crypto helpers are made once per frame; both factories share the SecureRandom supplied
        // by BasicServicesMgr.
        fileWiper = new FileWiperServingSuggestion();
        this.fileWiper.setDebug(basicServicesMgr.isDebugCrypto());
        this.publicKey = this.basicServicesMgr.getPublicKey();

        this.encryptorFactory = new SignedEncryptorFactory(basicServicesMgr.getSecureRandom());
        this.signerFactory = new RSASignerFactory(basicServicesMgr.getSecureRandom());

        // Both right-hand panels are taken out so showTipsPanel, called below with currentPanel
        // still null, adds the tips panel at CENTER.
        rightPanel.remove(tablePanel);
        rightPanel.remove(htmlPanel);

        // Fixed part of the tree: a root and a files node; each refreshFileLists replaces the two
        // file-list nodes under filesNode.
        rootNode = new DefaultMutableTreeNode(new VaultletFilerIntermediateNode(0, bundle.getString("msg001"), bundle.getString("toolTip001")));
        filesNode = new DefaultMutableTreeNode(new VaultletFilerIntermediateNode(2, bundle.getString("msg003"), bundle.getString("toolTip003")));
        rootNode.add(filesNode);

        treeModel = new DefaultTreeModel(rootNode);
        fileTree.setModel(treeModel);
        // Single selection keeps selectedNode to one node, which the handlers rely on when
        // comparing it.
        fileTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // The filer menu stays disabled until setVaultletMenuEnabled is called.
        vaultletFilerMenu.setEnabled(false);
        helpMenu.setEnabled(true);

        VaultletFilerTreeCellRenderer tcr = new VaultletFilerTreeCellRenderer();
        tcr.setDebug(debug);
        fileTree.setCellRenderer(tcr);
        fileTable.setSelectionBackground(VaultletSuiteVars.colorBeige);
        fileTable.setMinimumSize(tableScrollPane.getSize());

        // Single-row selection matches fileTableSelectionChanged, which reads only the lowest
        // selected index.
        fileTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ListSelectionModel lsm = fileTable.getSelectionModel();
        lsm.addListSelectionListener(new VaultletFilerFrameSelectionListener(this));
        fileTable.addMouseListener(new VaultletFilerDoubleClickAdapter(this));

        // Auto-resize adjusts the columns after the dragged one, while the widths below set the
        // starting layout.
        fileTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

        // The width read here can be small or 0; TableColumn clamps each width to its minimum, so
        // a 600-pixel table gives name 300, date 270 and size 50 instead of 30, and a width of 0
        // gives 250, 150 and 50.
        int tableWidth = fileTable.getWidth();

        if (debug) System.out.println("tableWidth [" + tableWidth + "]");

        DefaultTableColumnModel dtcm = new DefaultTableColumnModel();

        // The icon column has a minimum and maximum of 16, so it stays 16 pixels wide even though
        // it is marked resizable.
        TableColumn col1a = new TableColumn(0);
        col1a.setHeaderValue(columnTitles[0]);
        col1a.setMinWidth(16);
        col1a.setWidth(16);
        col1a.setMaxWidth(16);
        col1a.setResizable(true);
        col1a.setCellRenderer(new TableIconRenderer());
        dtcm.addColumn(col1a);

        TableColumn col1b = new TableColumn(1);
        col1b.setHeaderValue(columnTitles[1]);
        col1b.setMinWidth(250);
        col1b.setWidth((int) (tableWidth * 0.5));
        col1b.setPreferredWidth((int) (tableWidth * 0.5));
        col1b.setResizable(true);
        col1b.setCellRenderer(new VaultletFilerTableFileNameCellRenderer(rightToLeft));
        dtcm.addColumn(col1b);

        TableColumn col2 = new TableColumn(2);
        col2.setHeaderValue(columnTitles[2]);
        col2.setMinWidth(150);
        col2.setWidth((int) (tableWidth * 0.45));
        col2.setPreferredWidth((int) (tableWidth * 0.45));
        col2.setResizable(true);
        col2.setCellRenderer(new VaultletFilerTableDateCellRenderer(rightToLeft));
        dtcm.addColumn(col2);

        TableColumn col3 = new TableColumn(3);
        col3.setHeaderValue(columnTitles[3]);
        col3.setMinWidth(50);
        col3.setWidth((int) (tableWidth * 0.05));
        col3.setPreferredWidth((int) (tableWidth * 0.05));
        col3.setResizable(true);
        col3.setCellRenderer(new VaultletFilerRightAlignedFileSizeCellRenderer());
        dtcm.addColumn(col3);

        fileTable.setColumnModel(dtcm);

        tableScrollPane.getViewport().setBackground(Color.white);

        // The tips page is shown first; the table only replaces it when a file-list node is
        // selected.
        showTipsPanel();

        refreshButton.requestFocus();
        refreshButton.setEnabled(true);
        refreshMenuItem.setEnabled(true);

        // uiReady is false while the five check boxes are set from stored attributes, each with
        // the same default as its menu item above, so the guarded handlers don't write the values
        // straight back.
        uiReady = false;

        autoLoadItem.setSelected(basicServicesMgr.getBooleanAttribute(500, true));
        showSignatureWarningsItem.setSelected(basicServicesMgr.getBooleanAttribute(501, true));
        signEncryptedFilesItem.setSelected(basicServicesMgr.getBooleanAttribute(503, true));
        dontRecompressItem.setSelected(basicServicesMgr.getBooleanAttribute(504, false));
        dontWipeItem.setSelected(basicServicesMgr.getBooleanAttribute(505, false));

        uiReady = true;

        // Either path shows the account prompt, because refreshFileLists ends by calling
        // setAccountState(false) itself.
        if (autoLoadItem.isSelected()) refreshFileLists();
        else setAccountState(false);

        // The help item is hidden, leaving FAQ and forum as the visible entries of the help menu.
        helpMenuItem.setVisible(false);

        // Mnemonics are stripped when OSUtils reports OS X or Russian.
        if (OSUtils.isOSX() || OSUtils.isRussian()) {
            GuiUtil.removeMnemonics(this);
        }
    }

    /**
     * Positions the tree's layered pane, its scroll pane and the logo by hand, since JLayeredPane
     * has no layout manager. Called after construction, after each file refresh, on each resize
     * and on each real divider move. The left-to-right branch fits them to the divider; the
     * right-to-left branch pins them to the right edge.
     */
    final void refreshImagePanelLocation() {
        if (debug) System.out.println("refreshImagePanelLocation() called...");

        if (BasicServicesMgr.isRightToLeftLanguage()) {
            splitPane.setDividerLocation(splitPane.getWidth() - 220);
            // The layered pane starts 220 pixels plus the split pane's right inset left of the
            // right edge: a width of 900 with an inset of 2 gives x 678.
            treeLayeredPane.setLocation(splitPane.getWidth() - splitPane.getInsets().right - 220, 0);
            // The logo is lifted by the horizontal scroll bar's height when that bar shows, so the
            // bar doesn't cover it; with height 600, bottom inset 2 and no bar its top lands at
            // 380.
            if (treeScrollPane.getHorizontalScrollBar().isVisible())
                logoLabel.setLocation(2, splitPane.getHeight() - 218 - splitPane.getInsets().bottom - treeScrollPane.getHorizontalScrollBar().getHeight());
            else
                logoLabel.setLocation(2, splitPane.getHeight() - 218 - splitPane.getInsets().bottom);

            // Shifting left by one doubles the inset, so a tree panel 240 wide with a right inset
            // of 3 yields a layered pane 234 wide.
            treeLayeredPane.setBounds(treePanel.getInsets().left, treePanel.getInsets().top, treePanel.getWidth() - (treePanel.getInsets().right << 1), treePanel.getHeight() - (treePanel.getInsets().bottom << 1));
            treeScrollPane.setBounds(0, 0, treePanel.getWidth(), treePanel.getHeight());

            if (debug) {
                System.out.println("sp_filer.getInsets().right [" + splitPane.getInsets().right + "]");
                System.out.println("sp_filer.getInsets().bottom [" + splitPane.getInsets().bottom + "]");
                System.out.println("");
                System.out.println("lbl_vaultletFilerImage.getBounds().getWidth() [" + logoLabel.getBounds().getWidth() + "]");
                System.out.println("lbl_vaultletFilerImage.getWidth() [" + logoLabel.getWidth() + "]");
                System.out.println("lbl_vaultletFilerImage.getX() [" + logoLabel.getX() + "]");
                System.out.println("lbl_vaultletFilerImage.getY() [" + logoLabel.getY() + "]");
                System.out.println("");
                System.out.println("lpan_filerTree.getX() [" + treeLayeredPane.getX() + "]");
                System.out.println("lpan_filerTree.getY() [" + treeLayeredPane.getY() + "]");
                System.out.println("filerImageHeight [218]");
                System.out.println("filerImageWidth [218]");
                System.out.println("sp_filer.getWidth() [" + splitPane.getWidth() + "]");
                System.out.println("sp_filer.getHeight() [" + splitPane.getHeight() + "]");
                System.out.println("Window.getWidth() [" + getWidth() + "]");
                System.out.println("sp_filer.getDividerLocation() [" + splitPane.getDividerLocation() + "]");
                System.out.println("pan_filerTree.getWidth() [" + treePanel.getWidth() + "]");
                System.out.println("pan_filerTree.getHeight() [" + treePanel.getHeight() + "]");
            }

        } else {
            // Sizes are set only when they differ, which avoids needless layout work on repeated
            // calls; the layered pane takes the divider position as its width, e.g. 218 by 500 for
            // a divider at 218 in a 500-high split pane.
            if ((treeLayeredPane.getWidth() != splitPane.getDividerLocation()) || treeLayeredPane.getHeight() != splitPane.getHeight())
                treeLayeredPane.setSize(splitPane.getDividerLocation(), splitPane.getHeight());

            if (treeScrollPane.getX() != 0 || treeScrollPane.getY() != 0)
                treeScrollPane.setLocation(0, 0);

            if (treeScrollPane.getWidth() != splitPane.getDividerLocation() || treeScrollPane.getHeight() != splitPane.getHeight())
                treeScrollPane.setSize(splitPane.getDividerLocation(), splitPane.getHeight());

            // With a 15-pixel horizontal bar showing, a 218-high logo in a 500-high pane goes to y
            // 267; without the bar, to y 282.
            if (treeScrollPane.getHorizontalScrollBar().isVisible())
                logoLabel.setLocation(0, splitPane.getHeight() - logoLabel.getHeight() - treeScrollPane.getHorizontalScrollBar().getHeight());
            else
                logoLabel.setLocation(0, splitPane.getHeight() - logoLabel.getHeight());

            if (debug) {
                System.out.println("lbl_vaultletFilerImage.getSize() [" + logoLabel.getSize() + "]");
                System.out.println("lbl_vaultletFilerImage.getLocation() [" + logoLabel.getLocation() + "]");
                System.out.println("scroll_filerTree.getHeight() [" + treeScrollPane.getHeight() + "]");
                System.out.println("lpan_filerTree.getSize [" + treeLayeredPane.getSize() + "]");
            }
        }

        // Revalidate so the scroll pane lays out its viewport again for the new bounds.
        treeScrollPane.revalidate();
    }

    /**
     * Opens the help menu as if clicked, holding the press for 100 milliseconds, but only when the
     * menu isn't already selected.
     */
    @Override
    public final void onHelpRequested() {
        if (!helpMenu.isSelected()) helpMenu.doClick(100);

    }

    /**
     * Records the new suppressed flag in every case, then, only if inline tips are enabled, starts
     * a ThreadedPageLoader thread so the page loads without holding up the caller.
     */
    @Override
    public final void setSuppressed(boolean newSuppressed) {
        suppressed = newSuppressed;

        if (!basicServicesMgr.isDisplayInlineTips()) {
            if (debug) {
                System.out.println("NOT displaying inline tips, basicServicesMgr.displayInlineTips() [" + basicServicesMgr.isDisplayInlineTips() + "]");
            }
            return;
        }

        htmlPane.setContentType("text/html");

        // Both page properties fall back to default.url, which itself falls back to an empty
        // string.
        String defaultTipsUrl = vaultletProperties.getProperty("default.url", "");

        String tipsUrl;

        // A suppressed state selects the subscription page, otherwise the free page; either URL is
        // passed through localizeUrl before loading.
        if (suppressed) {
            tipsUrl = vaultletProperties.getProperty("subscription.vaultletfiler.url", defaultTipsUrl);
            tipsUrl = basicServicesMgr.localizeUrl(tipsUrl);
        } else {
            tipsUrl = vaultletProperties.getProperty("free.vaultletfiler.url", defaultTipsUrl);
            tipsUrl = basicServicesMgr.localizeUrl(tipsUrl);
        }

        ThreadedPageLoader pgLoader = new ThreadedPageLoader(tipsUrl, defaultTipsUrl);
        pgLoader.setPriority(Thread.NORM_PRIORITY);
        pgLoader.start();
    }

    /**
     * Shows the subscription expiration text as the prompt, then, only when payment is available,
     * updates the inherited action button.
     */
    @Override
    public final void setAccountState(boolean showMessage) {
        String messageKey = basicServicesMgr.getSubscriptionExpirationText();

        showPrompt(messageKey);

        if (basicServicesMgr.isPaymentAvailable()) {
            // Attribute 424 is read with a false default before true is stored under the same id,
            // so the read sees the value from before this call.
            boolean isPaidUser = basicServicesMgr.getBooleanAttribute(424, false);
            updateActionButton(basicServicesMgr, isPaidUser, showMessage);
            basicServicesMgr.storeBooleanPreference(424, 8, true);
        }
    }

    /**
     * Saves through BasicServicesMgr; called on every move and resize, so the stored bounds follow
     * the window closely.
     */
    final void saveWindowBounds() {
        basicServicesMgr.saveWindowState(this);
    }

    /**
     * Each new list gets a fresh table model; replacing the model clears the table selection, and
     * the existing column model stays because columns are not auto-created.
     */
    void setFileList(ArrayList files) {
        VaultletFilerFrame filerFrame = this;

        filerFrame.fileList = files;
        filerFrame.tableModel = new VaultletFilerTableModel(filerFrame.fileList, filerFrame.columnTitles);
        filerFrame.fileTable.setModel(filerFrame.tableModel);
    }

    /**
     * Puts the tips panel in rightPanel's centre and hides the table, unless the tips panel is
     * already current; currentPanel is set either way.
     */
    final void showTipsPanel() {
        if (currentPanel != htmlPanel) {
            htmlPanel.setVisible(true);
            tablePanel.setVisible(false);
            rightPanel.remove(tablePanel);
            rightPanel.add(htmlPanel, java.awt.BorderLayout.CENTER);
        }

        currentPanel = htmlPanel;
    }

    /**
     * Returns an empty list when listFiles gave null, as for a missing or unreadable folder, or no
     * entries; otherwise sorts through a TreeSet using File's natural order, which compares path
     * names.
     */
    private ArrayList toSortedList(File[] files) {

        if (files == null || files.length == 0) return new ArrayList<Object>(0);

        TreeSet set = new TreeSet();

        for (int i = 0; i < files.length; i++) {
            set.add(files[i]);
        }

        return toList(set);
    }

    /**
     * Copies a sorted set into a new list in iteration order, so the list keeps the set's sorting.
     */
    private static ArrayList toList(TreeSet set) {

        Object obs[] = set.toArray(new Object[set.size()]);

        ArrayList arrayList = new ArrayList(obs.length);

        for (int i = 0; i < obs.length; i++) {
            arrayList.add(obs[i]);
        }

        return arrayList;
    }

    /**
     * Copies the list into a TreeSet, adds the file and returns a new sorted list; the given list
     * is left unchanged, and a file already present isn't added twice.
     */
    ArrayList addToSortedList(ArrayList existingFiles, Object newFile) {
        TreeSet set = new TreeSet(existingFiles);
        set.add(newFile);
        return toList(set);
    }

    /**
     * Rescans both folders and rebuilds the two file-list tree nodes, keeping the earlier node
     * selection where it can. The finally block always rebuilds the tree, so an I/O error or a
     * cancel still leaves two nodes holding whatever lists were built, empty if the scan didn't
     * get that far.
     */
    final void refreshFileLists() {
        // Fresh empty lists are set first so the finally block has lists to use even if an
        // exception stops the scan.
        unencryptedFiles = new ArrayList();
        encryptedFiles = new ArrayList();

        try {
            // Refresh stays disabled until the finally block, so it can't be started again while a
            // scan runs.
            refreshButton.setEnabled(false);
            refreshMenuItem.setEnabled(false);

            File unencryptedDirectory = new File(basicServicesMgr.getLocalVaultletFilerUnencryptedRoot());
            File encryptedDirectory = new File(basicServicesMgr.getLocalVaultletFilerEncryptedRoot());

            // Each folder is listed with its own filter: plain files from the unencrypted root,
            // encrypted files from the encrypted root.
            unencryptedFiles = toSortedList(unencryptedDirectory.listFiles(new UnencryptedFileFilter()));
            encryptedFiles = toSortedList(encryptedDirectory.listFiles(new EncryptedFileFilter()));

            // Attribute 502 is seeded with the encrypted file count only while it is still 0;
            // decryptFile2 raises it afterwards.
            int storedVaultCount = basicServicesMgr.getIntAttribute(502, 0);

            if (storedVaultCount == 0)
                basicServicesMgr.setIntPreference(502, 5, encryptedFiles.size());

            // A cross-check with the filters swapped: an encrypted file in the plain folder or a
            // plain one in the encrypted folder only triggers a warning, and the lists are still
            // shown.
            File danglingKeys[] = encryptedDirectory.listFiles(new UnencryptedFileFilter());
            File danglingKeys2[] = unencryptedDirectory.listFiles(new EncryptedFileFilter());

            if ((danglingKeys != null && danglingKeys.length > 0) || (danglingKeys2 != null && danglingKeys2.length > 0)) {
                showMessage(bundle.getString("filer.encrypted.and.decrypted.where.they.shouldnt.be.msg"), bundle.getString("filer.encrypted.and.decrypted.where.they.shouldnt.be.title"));
            }

            refreshImagePanelLocation();

        } catch (java.io.IOException ioe) {
            showMessage(bundle.getString("unable.to.compile.file.lists.msg") + ioe.getMessage(), bundle.getString("unable.to.compile.file.lists.title"));
            return;
        } catch (OperationCanceledException oce) {
            if (debug) System.out.println("User canceled file list refresh");
            return;
        } finally {
            String restoreType = "";

            // Which node was selected is noted before the nodes are replaced, by identity against
            // the old node objects; restoreType stays empty when neither was, as on the first
            // scan.
            if (selectedNode != null && selectedNode == unencryptedNode) restoreType = "unencrypted";
            else if (selectedNode != null && selectedNode == encryptedNode) restoreType = "encrypted";

            // The new nodes carry the new lists as their children; the plain-files node is added
            // first and the encrypted node second.
            unencryptedNode = new DefaultMutableTreeNode(new VaultletFileNode(4, bundle.getString("msg004"), bundle.getString("toolTip004"), unencryptedFiles));
            encryptedNode = new DefaultMutableTreeNode(new VaultletFileNode(3, bundle.getString("msg005"), bundle.getString("toolTip005"), encryptedFiles));

            filesNode.removeAllChildren();
            filesNode.add(unencryptedNode);
            filesNode.add(encryptedNode);

            TreePath rememberedPath;

            if (restoreType.equals("unencrypted")) {
                rememberedPath = new TreePath(unencryptedNode.getPath());
            } else if (restoreType.equals("encrypted")) {
                rememberedPath = new TreePath(encryptedNode.getPath());
            } else {
                if (encryptedFiles.size() > 0 && unencryptedFiles.size() == 0) {
                    rememberedPath = new TreePath(encryptedNode);
                } else if (encryptedFiles.size() == 0 && unencryptedFiles.size() > 0) {
                    rememberedPath = new TreePath(unencryptedNode);
                } else {
                    rememberedPath = new TreePath(encryptedNode);
                }

                // Without a previous selection the last child of the files node is selected
                DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) filesNode.getLastChild();
                // filesNode's last child is encryptedNode, since it was added second.
                rememberedPath = new TreePath(lastNode.getPath());
            }

            // Selecting the new path fires treeSectionChanged, which loads that node's list into
            // the table and swaps in the table panel.
            fileTree.expandPath(rememberedPath);
            fileTree.setSelectionPath(rememberedPath);

            // Node-changed notices are queued on the event thread through invokeLater, so they run
            // after the current event finishes.
            reloadNodeLater(treeModel, unencryptedNode);
            reloadNodeLater(treeModel, encryptedNode);

            refreshButton.setEnabled(true);
            refreshMenuItem.setEnabled(true);
            // Ends by refreshing the account prompt without a message, which is why the
            // constructor needs no separate call after an auto-load scan.
            setAccountState(false);
        }
    }

    /**
     * Wraps the notice in NodeChangedNotifier and posts it to the Swing event queue.
     */
    private void reloadNodeLater(DefaultTreeModel model, TreeNode node) {
        SwingUtilities.invokeLater(new NodeChangedNotifier(this, model, node));
    }

    /**
     * Asks for confirmation with the file name filled into the message; only a yes starts
     * VaultletFilerDeletionThread, at minimum priority and off the event thread, with this frame
     * passed in both of its first two roles.
     */
    private void confirmAndDelete(File selectedFile2) {
        if (debug)
            System.out.println("deleteFile() called");

        Object arguments[] = new Object[1];
        arguments[0] = selectedFile2.getName();

        boolean confirmed = askConfirmation(MessageFormat.format(bundle.getString("file.deletion.confirmation.msg"), arguments), bundle.getString("file.deletion.confirmation.title"));

        if (confirmed) {
            VaultletFilerDeletionThread deletionThread = new VaultletFilerDeletionThread(this, this, selectedFile2);
            deletionThread.setPriority(Thread.MIN_PRIORITY);
            deletionThread.start();
        }
    }

    /**
     * Drops the row at selectedRow from fileList, tells the tree model the selected node changed,
     * then either selects a neighbouring row or, when the list is now empty, installs a fresh
     * model so the table shows no rows.
     */
    public final void onOriginalDeleted() {
        int row = selectedRow;
        fileList.remove(row);
        treeModel.nodeChanged(selectedNode);

        if (fileList.size() > 0) selectAfterRemoval(row);
        else setFileList(fileList);
    }

    /**
     * Decryption callback: a decrypted file that landed directly in the unencrypted root is merged
     * into the sorted plain list, which becomes the plain node's children.
     */
    public final void onDecryptionComplete(boolean success, File decryptedFile) {
        try {
            // An export decrypts into a folder of the user's choice, whose file stays out of the list.
            if (!success && decryptedFile.getParent().equals(basicServicesMgr.getLocalVaultletFilerUnencryptedRoot())) {
                // The parent is compared as a string with the root path: root /data/plain and file
                // /data/plain/notes.txt match, while a file in a folder chosen for export does
                // not.
                unencryptedFiles = addToSortedList(unencryptedFiles, decryptedFile);
                VaultletFileNode decryptedFileNode = (VaultletFileNode) unencryptedNode.getUserObject();
                decryptedFileNode.setChildren(unencryptedFiles);
                // Only the tree node is notified here; the table keeps its current model until
                // that node is selected again.
                treeModel.nodeChanged(unencryptedNode);
            }
        } catch (java.io.IOException ioe) {
            if (debug) ioe.printStackTrace();
        } catch (OperationCanceledException oce) {
            if (debug) System.out.println("User canceled file list update");
        }
    }

    /**
     * Builds the default plain path inside the unencrypted root: the source name with the
     * encrypted extension cut off, then a compressed extension cut from what remains when one is
     * found.
     */
    private File createDefaultTargetDecryptedAndDecompressedFilePath(File sourceFile) throws IOException, OperationCanceledException {
        if (debug)
            System.out.println("createDefaultTargetDecryptedAndDecompressedFilePath() called...");

        StringBuffer targetPath = new StringBuffer();
        targetPath.append(basicServicesMgr.getLocalVaultletFilerUnencryptedRoot());
        targetPath.append(File.separator);

        int encryptedExtensionIndex = VaultletSuiteUtils.findVfExtension(sourceFile.getName());
        // An index of 1 or less, including -1 when no extension is found, is rejected, since it
        // would leave at most one character of name.
        if (encryptedExtensionIndex <= 1)
            throw new IOException(bundle.getString("file.name.too.short.exception"));

        // For a name whose encrypted extension starts at index 9, the base is the first nine
        // characters, such as notes.txt.
        String baseName = sourceFile.getName().substring(0, encryptedExtensionIndex);
        int compressedExtensionIndex = VaultletSuiteUtils.findNcExtension(baseName);
        if (compressedExtensionIndex != -1)
            baseName = baseName.substring(0, compressedExtensionIndex);

        targetPath.append(baseName);

        if (debug)
            System.out.println("default decrypted file path [" + targetPath.toString() + "]");

        return new File(targetPath.toString());
    }

    /**
     * Same naming as the default path, but inside a directory the user chose, used for exports
     * that decrypt; no root lookup is needed, so no cancel exception is declared.
     */
    private File createDefaultFallbackTargetDecryptedAndDecompressedFilePath(File targetDirectory, File sourceFile) throws IOException {
        StringBuffer targetPath = new StringBuffer(targetDirectory.getAbsolutePath());
        targetPath.append(File.separator);

        int encryptedExtensionIndex = VaultletSuiteUtils.findVfExtension(sourceFile.getName());
        if (encryptedExtensionIndex <= 1)
            throw new IOException(bundle.getString("file.name.too.short.exception"));

        String baseName = sourceFile.getName().substring(0, encryptedExtensionIndex);
        int compressedExtensionIndex = VaultletSuiteUtils.findNcExtension(baseName);
        if (compressedExtensionIndex != -1)
            baseName = baseName.substring(0, compressedExtensionIndex);

        targetPath.append(baseName);

        return new File(targetPath.toString());
    }

    /**
     * Decrypts to an explicit destination on a minimum-priority ThreadedFileDecryptor with this
     * frame as the callback; export passes false here so the encrypted file stays in place.
     */
    private void decryptFile(File sourceFile, File destinationFile, boolean deleteOriginalFile) {
        if (debug)
            System.out.println("decryptFile( sourceFile, destinationFile, deleteOriginalFile ) called");

        ThreadedFileDecryptor decryptionThread = new ThreadedFileDecryptor(this, sourceFile, destinationFile, deleteOriginalFile, basicServicesMgr, this);
        decryptionThread.setDebug6(debug);
        decryptionThread.setPriority(Thread.MIN_PRIORITY);
        decryptionThread.start();
    }

    /**
     * Decrypts into the unencrypted root under the default name, then raises attribute 502 by one,
     * e.g. 4 becomes 5; the count is raised as soon as the thread starts, not when it finishes.
     */
    private void decryptFile2(File selectedFile2, boolean deleteOriginalFile) {
        if (debug)
            System.out.println("decryptFile( sourceFile, deleteOriginalFile ) called");

        try {
            File targetFile = createDefaultTargetDecryptedAndDecompressedFilePath(selectedFile2);

            ThreadedFileDecryptor decryptionThread = new ThreadedFileDecryptor(this, selectedFile2, targetFile, true, basicServicesMgr, this);
            decryptionThread.setDebug6(debug);
            decryptionThread.setPriority(Thread.MIN_PRIORITY);
            decryptionThread.start();

            int storedVaultCount = this.basicServicesMgr.getIntAttribute(502, 0);
            basicServicesMgr.setIntPreference(502, 5, ++storedVaultCount);
        } catch (IOException ioe) {
            showMessage(bundle.getString("file.decryption.problems.msg") + ioe.getMessage(), bundle.getString("file.decryption.problems.title"));
        } catch (OperationCanceledException oce) {
            return;
        }
    }

    /**
     * Starts FileEncryptThread at minimum priority with this frame as owner, so the encryption
     * itself runs off the event thread.
     */
    private void encryptFile(File sourceFile, boolean deleteOriginalFile) {
        if (debug)
            System.out.println("encryptFile() called");

        FileEncryptThread encryptThread = new FileEncryptThread(this, this, sourceFile, true);
        encryptThread.setPriority(Thread.MIN_PRIORITY);
        encryptThread.start();
    }

    /**
     * Asks for a target directory, then either decrypts the encrypted file into it or copies the
     * file unchanged under its own name, asking first before replacing a file already there.
     */
    private void exportFile(File sourceFile) {
        if (debug)
            System.out.println("exportFile() called");

        JFileChooser fd = new JFileChooser();

        try {
            Dimension screenSize = getScreenDimension();

            // Places the chooser's centre at the screen centre using the chooser's current size.
            fd.setLocation((screenSize.width / 2) - (fd.getWidth() / 2), (screenSize.height / 2) - (fd.getHeight() / 2));

            fd.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fd.setMultiSelectionEnabled(false);

            Object arguments[] = new Object[1];
            arguments[0] = sourceFile.getName();

            fd.setDialogTitle(MessageFormat.format(bundle.getString("file.export.directory.prompt.title"), arguments));
            fd.setApproveButtonText(bundle.getString("file.export.directory.confirmation.button.text"));
            fd.setApproveButtonMnemonic(bundle.getString("file.export.directory.confirmation.button.mnemonic").charAt(0));

            if (BasicServicesMgr.isRightToLeftLanguage())
                fd.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

            // Any result other than approve, such as cancel or closing the chooser, ends the
            // export with nothing done.
            int returnVal = fd.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File targetPath = fd.getSelectedFile();
                File targetFile;
                boolean decrypt = false;

                // Decrypting on export is offered only while the encrypted node is selected; files
                // from the plain list are always copied as they are.
                if (selectedNode == encryptedNode) {
                    decrypt = askConfirmation(MessageFormat.format(bundle.getString("file.decrypt.upon.export.prompt.msg"), arguments), bundle.getString("file.decrypt.upon.export.prompt.title"));
                }

                if (decrypt) {
                    targetFile = createDefaultFallbackTargetDecryptedAndDecompressedFilePath(targetPath, sourceFile);
                    decryptFile(sourceFile, targetFile, false);
                } else {
                    targetFile = new File(targetPath.getAbsolutePath() + File.separator + sourceFile.getName());

                    if (targetFile.exists()) {
                        boolean yes = false;
                        FileMetaDataDialog fileMetaDataDialog = new FileMetaDataDialog(this, true);
                        fileMetaDataDialog.setLongDescription(true);
                        fileMetaDataDialog.setExistingFileDescription(targetFile);
                        fileMetaDataDialog.setNewFileDescription(sourceFile);

                        fileMetaDataDialog.setSize(500, 280);
                        fileMetaDataDialog.focusYesButton();
                        fileMetaDataDialog.setHeaderText(bundle.getString("filer.export.overwrite.confirmation.prompt.msg"));
                        fileMetaDataDialog.setTitle(bundle.getString("filer.overwrite.confirmation.prompt.title"));
                        fileMetaDataDialog.removeHideButton(false);
                        Point parent_location = this.getLocation();
                        // Centres the dialog over the frame: a frame at x 100 that is 900 wide,
                        // with the 500-wide dialog, gives x 300.
                        fileMetaDataDialog.setLocation(parent_location.x + (this.getWidth() - fileMetaDataDialog.getWidth()) / 2, parent_location.y + (this.getHeight() - fileMetaDataDialog.getHeight()) / 2);

                        fileMetaDataDialog.setVisible(true);

                        // The result is read and the dialog disposed before deciding whether to
                        // overwrite.
                        int choice = fileMetaDataDialog.getResult();
                        fileMetaDataDialog.dispose();

                        // A result of 1 confirms the overwrite
                        if (choice == 1) yes = true;

                        if (debug) System.out.println("choice [" + choice + "]");

                        if (!yes) return;
                    }

                    // The copy runs on the event thread, so the window waits until it finishes; an
                    // IOException from it goes to the message below.
                    IOUtil.copyFile(sourceFile, targetFile);
                }
            }
        } catch (java.io.IOException ioe) {
            showMessage(bundle.getString("file.export.problems.msg") + ioe.getMessage(), bundle.getString("file.export.problems.title"));
            return;
        }
    }

    /**
     * Picks the import thread by the selected node: FileImportThread2 for the plain list,
     * FileImportThread for the encrypted list, and nothing for any other node. The first message
     * prints whatever the debug flag says.
     */
    final void importFiles() {
        System.out.println("importFiles() called");

        if (selectedNode == unencryptedNode) {

            if (debug) System.out.println("importing files w/o encrypting them");

            FileImportThread2 importThread = new FileImportThread2(this, this);
            importThread.setPriority(Thread.MIN_PRIORITY);
            importThread.start();
        } else if (selectedNode == encryptedNode) {

            if (debug) System.out.println("importing files *AND* possibly encrypting them in the process");

            FileImportThread importThread = new FileImportThread(this, this);
            importThread.setPriority(Thread.MIN_PRIORITY);
            importThread.start();
        }
    }

    /**
     * Hides without disposing, so the lists and selection remain for when the window is shown
     * again, and tells the suite manager.
     */
    final void hideFiler() {
        setVisible(false);

        suiteMgr.onFrameHidden(this);
    }

    /**
     * Notifies the suite manager that the frame is hidden and closed before hiding and disposing
     * it; if either notice throws OperationCanceledException, the frame is left open.
     */
    public final void closeFrame() throws OperationCanceledException {
        suiteMgr.onFrameHidden(this);
        suiteMgr.onFilerFrameClosed(null);
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Focus changes need no action in this frame.
     */
    public void windowGainedFocus(WindowEvent we) {
    }

    public void windowLostFocus(WindowEvent we) {
    }

    /**
     * Status bar clicks open the account payment dialog over this frame.
     */
    @Override
    public final void onStatusBarAction() {
        showAccountPaymentDialog(this, basicServicesMgr, false);
    }

    /**
     * The only shown way to enable the filer menu, which the constructor disables.
     */
    public final void setVaultletMenuEnabled(boolean enabled) {
        vaultletFilerMenu.setEnabled(enabled);
    }

    /**
     * Loads the tips page on its own thread: shows a loading message, then calls setPage on
     * htmlPane; an IOException replaces the pane's text with a short failure message.
     */
    public class ThreadedPageLoader extends Thread {
        private String pageUrl;

        public ThreadedPageLoader(String pageUrl2, String defaultUrl2) {
            super();
            this.pageUrl = pageUrl2;
        }

        @Override
        public void run() {
            try {
                Object arguments[] = new Object[1];
                arguments[0] = this.pageUrl;

                // The loading message is the bundle pattern with the page URL filled in.
                htmlPane.setText(MessageFormat.format(bundle.getString("html.pane.status.loading.url"), arguments));
                htmlPane.setEditable(false);
                htmlPane.setPage(this.pageUrl);
                if (debug) System.out.println("Loading VaultletFiler tips page [" + this.pageUrl + "]");

            } catch (IOException ioe) {
                htmlPane.setText(bundle.getString("html.pane.status.failure.terse"));
                if (debug)
                    System.out.println("Unable to load default blank editor page: " + ioe.getMessage());
            }
        }
    }

    /**
     * After a row is removed, announces the deletion and selects a nearby row: if the last row
     * went, the new last row, otherwise the row now at the same index. With three files, removing
     * row 2 selects row 1 and removing row 0 selects row 0. Its caller runs it only while at least
     * one file remains, so row - 1 is never negative.
     */
    void selectAfterRemoval(int row) {
        VaultletFilerFrame filerFrame = this;

        filerFrame.tableModel.fireTableRowsDeleted(row, row);

        if (filerFrame.fileList.size() == row) {
            filerFrame.fileTable.setRowSelectionInterval(row - 1, row - 1);
        } else if (filerFrame.fileList.size() == 1) {
            filerFrame.fileTable.setRowSelectionInterval(0, 0);
        } else {
            filerFrame.fileTable.setRowSelectionInterval(row, row);
        }
    }

    /**
     * Reacts to table selection by recording the row and file, setting the window title and
     * enabling actions by file kind. Files that isVfFile accepts allow decrypt, export and delete;
     * other files allow encrypt, export and delete. An empty selection clears selectedFile and
     * disables those four, and import is enabled in both cases.
     */
    void fileTableSelectionChanged(ListSelectionEvent event) {
        ListSelectionModel lsm = (ListSelectionModel) event.getSource();

        if (!lsm.isSelectionEmpty()) {
            selectedRow = lsm.getMinSelectionIndex();
            selectedFile = (File) fileList.get(selectedRow);

            // Long file names are cut for the window title
            String fileName = selectedFile.getName();
            // A name of 100 characters keeps its first 80.
            if (fileName.length() > 80) fileName = selectedFile.getName().substring(0, 80);

            // {0} gets the fixed program name and {1} the possibly shortened file name; the title
            // pattern depends on which list is shown.
            Object arguments[] = {"VaultletFiler", fileName};

            if (selectedNode == encryptedNode)
                setTitle(MessageFormat.format(bundle.getString("filer.title.2"), arguments));
            else if (selectedNode == unencryptedNode)
                setTitle(MessageFormat.format(bundle.getString("filer.title.3"), arguments));
            else
                setTitle(MessageFormat.format(bundle.getString("filer.title.1"), arguments));

            if (VaultletSuiteUtils.isVfFile(selectedFile.getName())) {
                decryptButton.setEnabled(true);
                deleteButton.setEnabled(true);
                encryptButton.setEnabled(false);
                exportButton.setEnabled(true);
                decryptMenuItem.setEnabled(true);
                deleteMenuItem.setEnabled(true);
                encryptMenuItem.setEnabled(false);
                exportMenuItem.setEnabled(true);
            } else {
                decryptButton.setEnabled(false);
                deleteButton.setEnabled(true);
                encryptButton.setEnabled(true);
                exportButton.setEnabled(true);
                decryptMenuItem.setEnabled(false);
                deleteMenuItem.setEnabled(true);
                encryptMenuItem.setEnabled(true);
                exportMenuItem.setEnabled(true);
            }
        } else {
            selectedFile = null;
            decryptButton.setEnabled(false);
            deleteButton.setEnabled(false);
            encryptButton.setEnabled(false);
            exportButton.setEnabled(false);
            decryptMenuItem.setEnabled(false);
            deleteMenuItem.setEnabled(false);
            encryptMenuItem.setEnabled(false);
            exportMenuItem.setEnabled(false);
        }

        importButton.setEnabled(true);
        importMenuItem.setEnabled(true);
    }

    /**
     * Encrypts or decrypts the selected file depending on which list it came from; with any other
     * node selected nothing happens.
     */
    void openSelectedFile() {
        if (selectedNode == encryptedNode) {
            decryptFile2(selectedFile, true);
            return;
        }

        if (selectedNode == unencryptedNode) encryptFile(selectedFile, true);
    }

    private void formWindowClosing(WindowEvent evt) {
        hideFiler();
    }

    private void formComponentMoved(ComponentEvent componentEvent) {
        saveWindowBounds();
    }

    /**
     * Re-places the tree side for the new size, then saves the bounds.
     */
    private void formComponentResized(ComponentEvent componentEvent) {
        refreshImagePanelLocation();
        saveWindowBounds();
    }

    /**
     * The key handlers run on key-typed events, which carry no key code: Enter types '\n'.
     */
    private static boolean isActionKey(KeyEvent evt) {
        return evt.getKeyChar() == KeyEvent.VK_ENTER;
    }

    /**
     * The handlers below are thin wrappers: a click runs its action at once, while a typed key
     * runs it only when it is Enter.
     */
    private void vRefreshActionPerformed(ActionEvent evt) {
        refreshFileLists();
    }

    private void vInitiateFileListKeyTyped(KeyEvent evt) {
        if (isActionKey(evt)) refreshFileLists();
    }

    private void vJustOpenActionPerformed(ActionEvent evt) {
        decryptFile2(selectedFile, true);
    }

    private void vOpenFileKeyTyped(KeyEvent evt) {
        if (isActionKey(evt)) decryptFile2(selectedFile, true);
    }

    private void vEncryptActionPerformed(ActionEvent evt) {
        encryptFile(selectedFile, true);
    }

    private void vEncryptFileKeyTyped(KeyEvent evt) {
        if (isActionKey(evt)) encryptFile(selectedFile, true);
    }

    private void vImportActionPerformed(ActionEvent evt) {
        importFiles();
    }

    private void vImportFileKeyTyped(KeyEvent evt) {
        if (isActionKey(evt)) importFiles();
    }

    private void vExportActionPerformed(ActionEvent evt) {
        exportFile(selectedFile);
    }

    private void vExportFileKeyTyped(KeyEvent evt) {
        if (isActionKey(evt)) exportFile(selectedFile);
    }

    private void vSaveActionPerformed(ActionEvent evt) {
        confirmAndDelete(selectedFile);
    }

    private void vSaveFileKeyTyped(KeyEvent evt) {
        if (isActionKey(evt)) confirmAndDelete(selectedFile);
    }

    private void vHideActionPerformed(ActionEvent evt) {
        hideFiler();
    }

    private void vHideKeyTyped(KeyEvent evt) {
        if (isActionKey(evt)) hideFiler();
    }

    /**
     * Runs for every property change on the split pane, printing the current sizes in debug mode.
     */
    private void splitPaneDividerLocationChanged(PropertyChangeEvent evt) {
        if (debug) {
            System.out.println("sp_filer.getDividerLocation() changed [" + splitPane.getDividerLocation() + "]");
            System.out.println("pan_filerTree.getWidth() [" + treePanel.getWidth() + "]");
            System.out.println("pan_filerTree.getHeight() [" + treePanel.getHeight() + "]");
            System.out.println("lpan_filerTree.getWidth() [" + treeLayeredPane.getWidth() + "]");
            System.out.println("lpan_filerTree.getHeight() [" + treeLayeredPane.getHeight() + "]");
        }

        // Lay out the tree panel again only when the divider has really moved
        if (lastDividerLocation != splitPane.getDividerLocation()) {
            lastDividerLocation = splitPane.getDividerLocation();
            refreshImagePanelLocation();
        }
    }

    /**
     * Handles tree selection: resets the title and, unless the selection was cleared, disables all
     * file actions before showing either the tips page or the node's file list. A cleared
     * selection returns before that step, so the buttons keep their earlier state.
     */
    private void treeSectionChanged(TreeSelectionEvent evt) {
        if (debug) System.out.println("processTreeSelection() called...");

        selectedNode = (DefaultMutableTreeNode) fileTree.getLastSelectedPathComponent();
        setTitle("VaultletFiler");

        if (selectedNode == null) return;

        Object userObject = selectedNode.getUserObject();

        decryptButton.setEnabled(false);
        deleteButton.setEnabled(false);
        encryptButton.setEnabled(false);
        importButton.setEnabled(false);
        exportButton.setEnabled(false);
        decryptMenuItem.setEnabled(false);
        deleteMenuItem.setEnabled(false);
        encryptMenuItem.setEnabled(false);
        importMenuItem.setEnabled(false);
        exportMenuItem.setEnabled(false);

        if (userObject instanceof VaultletFilerIntermediateNode) {
            VaultletFilerIntermediateNode node = (VaultletFilerIntermediateNode) userObject;
            if (debug) System.out.println("intermediate node selected [" + node.getName() + "]");
            showTipsPanel();
            return;
        }

        if (userObject instanceof VaultletFileNode) {
            VaultletFileNode node = (VaultletFileNode) userObject;
            if (debug) System.out.println("file node selected [" + node.getName() + "]");

            // The node's children become fileList and the new table model.
            setFileList(node.getChildren());

            // Show the file table in place of the tips panel
            if (currentPanel != tablePanel) {
                htmlPanel.setVisible(false);
                tablePanel.setVisible(true);
                rightPanel.remove(htmlPanel);
                rightPanel.add(tablePanel, java.awt.BorderLayout.CENTER);
            }

            currentPanel = tablePanel;

            // Selecting row 0 fires fileTableSelectionChanged, which re-enables the actions
            // fitting that file; an empty list leaves every action except import disabled.
            if (node.getChildren().size() > 0) {
                ListSelectionModel tableSelectionModel = fileTable.getSelectionModel();
                tableSelectionModel.setSelectionInterval(0, 0);
                fileTable.requestFocus();
            }

            importButton.setEnabled(true);
            importMenuItem.setEnabled(true);
            return;
        }

        if (debug) System.out.println("else case node selected???");

        // Any other kind of user object falls back to the tips page.
        showTipsPanel();
    }

    /**
     * Follows only activated, that is clicked, links; hover enter and exit events are ignored.
     * setPage runs on the event thread here, and a failed load is only logged in debug mode.
     */
    private void loadTipsUrl(HyperlinkEvent evt) {
        if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            try {
                htmlPane.setPage(evt.getURL());
            } catch (IOException ioe) {
                if (debug)
                    System.out.println("Can't follow link to " + evt.getURL().toExternalForm() + ": " + ioe);
            }
        }
    }

    private void vRefreshMenuActionPerformed(ActionEvent evt) {
        refreshFileLists();
    }

    private void vHideMenuActionPerformed(ActionEvent evt) {
        hideFiler();
    }

    /**
     * A cancel from closeFrame leaves the window open and visible.
     */
    private void vCloseMenuActionPerformed(ActionEvent evt) {
        try {
            closeFrame();
        } catch (OperationCanceledException oce) {
            return;
        }
    }

    private void vLogoutMenuActionPerformed(ActionEvent evt) {
        // Clears the suite manager's login button before asking it to toggle the login state.
        suiteMgr.loginButton.setSelected(false);
        suiteMgr.toggleLogin();
    }

    /**
     * Asks the suite manager to close the whole application; a cancel is swallowed and nothing
     * changes.
     */
    private void vExitMenuActionPerformed(ActionEvent evt) {
        try {
            suiteMgr.closeApplication(true);
        } catch (OperationCanceledException oce) {
            return;
        }
    }

    private void vEncryptMenuActionPerformed(ActionEvent evt) {
        encryptFile(selectedFile, true);
    }

    private void vOpenMenuActionPerformed(ActionEvent evt) {
        decryptFile2(selectedFile, true);
    }

    private void vImportMenuActionPerformed(ActionEvent evt) {
        importFiles();
    }

    private void vExportMenuActionPerformed(ActionEvent evt) {
        exportFile(selectedFile);
    }

    private void vSaveMenuActionPerformed(ActionEvent evt) {
        confirmAndDelete(selectedFile);
    }

    /**
     * Any state other than NORMAL, including maximized or iconified, returns the window to NORMAL.
     */
    private void vMaximizeActionPerformed(ActionEvent evt) {
        if (getExtendedState() == NORMAL) {
            setExtendedState(MAXIMIZED_BOTH);
            return;
        }

        setExtendedState(NORMAL);
    }

    /**
     * Stores the choice only when uiReady is set, so it is skipped during the constructor's
     * restore.
     */
    private void vAutoLoadActionPerformed(ActionEvent evt) {
        if (uiReady) basicServicesMgr.storeBooleanPreference(500, 5, autoLoadItem.isSelected());
    }

    private void vShowSignatureWarningsActionPerformed(ActionEvent evt) {
        if (uiReady) basicServicesMgr.storeBooleanPreference(501, 5, showSignatureWarningsItem.isSelected());
    }

    /**
     * This handler and the two after it store their choice on every action, with no uiReady check.
     */
    private void vSignEncryptedFilesActionPerformed(ActionEvent evt) {
        basicServicesMgr.storeBooleanPreference(503, 5, signEncryptedFilesItem.isSelected());
    }

    private void vDontRecompressActionPerformed(ActionEvent evt) {
        basicServicesMgr.storeBooleanPreference(504, 5, dontRecompressItem.isSelected());
    }

    private void dontWipeActionPerformed(ActionEvent evt) {
        basicServicesMgr.storeBooleanPreference(505, 5, dontWipeItem.isSelected());
    }

    /**
     * Opens the localized help URL in the default browser; if the browser can't be launched, the
     * same localized URL is passed to suiteMgr.setLockIcon.
     */
    private void vHelpMenuActionPerformed(ActionEvent evt) {
        try {
            BareBonesBrowserLaunch.openURL(basicServicesMgr.localizeUrl(vaultletProperties.getProperty("vaultletfiler.help.url", "")));
        } catch (BrowserLaunchException ble) {
            suiteMgr.setLockIcon(basicServicesMgr.localizeUrl(vaultletProperties.getProperty("vaultletfiler.help.url", "")));
        }
    }

    /**
     * FAQ and forum pages are opened by the suite manager, not by this frame.
     */
    private void vFaqMenuActionPerformed(ActionEvent evt) {
        suiteMgr.openFaq();
    }

    private void vForumMenuActionPerformed(ActionEvent evt) {
        suiteMgr.openMainUrl();
    }

}
