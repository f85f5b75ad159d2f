/*
 * Runs a Swing window that lists password valet entries in a tree under a root and two group
 * nodes, decrypts the selected entry into name, description and free-text fields, and re-encrypts
 * and stores it either as a local file or through the remote service proxy. Tree selection drives
 * the flow: valetTreeValueChanged sets currentValet and currentNode, the view and edit paths
 * decrypt through getDecryptedValetContent, and saveCurrentValetFile writes back. The save
 * button's enabled state doubles as the unsaved-changes flag, so savePendingChanges runs before
 * selection changes, refreshes, hiding, closing and printing. Static handlers take the frame as an
 * argument and route events into these instance methods.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.exceptions.MaximumInputExceededException;
import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.exceptions.InvalidPassphraseException;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.pbe.PBEWithSHA256AndAESDecryptor;
import com.lannotia.lib.moonbounce.pbe.PBEWithSHA256AndAESEncryptor;
import com.lannotia.lib.moonbounce.wipers.StringWiper;
import com.lannotia.lib.os.BareBonesBrowserLaunch;
import com.lannotia.lib.os.BrowserLaunchException;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.lib.printing.PlainTextPrinter;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.passwordvalet.PasswordValet;
import com.lannotia.vaultletsuite.rpc.KSoapPasswordValetServiceProxy;
import com.lannotia.vaultletsuite.vsmgr.j2se.passwordvalet.PasswordValetIntermediateNode;
import com.lannotia.vaultletsuite.vsmgr.j2se.passwordvalet.PasswordValetTreeCellRenderer;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.BackgroundChecker;
import com.britelio.vaultletsuite.vsmgr.j2se.utils.PassphraseDialog;
import com.wintertree.ssce.LicenseKey;
import com.wintertree.ssce.PropSpellingSession;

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
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.bouncycastle.util.encoders.Base64;

/**
 * Implements MouseListener itself so the frame can be added to the three text fields once spell
 * checking is first enabled, which turns popup clicks on misspelled words into suggestion menus.
 */
public class PasswordValetFrame
extends VaultletSuiteJFrame
implements MouseListener
{
	
	/**
	 * Copied from the services manager's debug flag in the constructor; it gates most of the
	 * diagnostic output in this class.
	 */
	boolean verbose;
	/**
	 * Startup properties, read here for the inline-tip page URLs and the help URL.
	 */
	Properties properties2;
	/**
	 * Remote store for scope 1 entries: inserting, re-reading, updating and deleting those entries
	 * all go through it.
	 */
	KSoapPasswordValetServiceProxy serviceProxy = null;
	/**
	 * Background loader started by doRefreshValetFileList; each refresh replaces the reference
	 * with a new thread.
	 */
	private PasswordValetLoadThread initThread;
	/**
	 * Set by markInitialized; until then, selecting a group or root node leaves the New button and
	 * menu item disabled.
	 */
	boolean initialized;
	VaultletSuiteMgr mgr2 = null;
	/**
	 * Entry behind the selected tree node; view, edit, save, delete and print all act on it.
	 * valetTreeValueChanged sets it, and clears it when a group node or nothing is selected.
	 */
	PasswordValet currentValet = null;
	/**
	 * Tree node holding currentValet; saving refreshes it in the model, and deleting removes it
	 * and picks the next selection from its siblings.
	 */
	DefaultMutableTreeNode currentNode = null;
	/**
	 * Last selected group or root node; in the fallback case of createNewValetFileFromTree its
	 * type is passed straight on as the scope of the new entry.
	 */
	PasswordValetIntermediateNode currentIntermediateNode = null;
	DefaultMutableTreeNode unusedNode = null;
	/**
	 * Group node whose children are scope 1 entries; new remote entries are appended to it and
	 * closeFrame clears each child's sensitive bytes.
	 */
	DefaultMutableTreeNode remoteRootNode = null;
	/**
	 * Group node whose children are scope 0 entries kept as local files; it plays the same role as
	 * remoteRootNode for that scope.
	 */
	DefaultMutableTreeNode localRootNode = null;
	/**
	 * Passphrase cipher for encryption method 0 entries; saveCurrentValetFile gives it the entry's
	 * cached passphrase and resets it in its finally block.
	 */
	PBEWithSHA256AndAESEncryptor encryptor;
	/**
	 * Passphrase cipher used by getDecryptedValetContent for method 0 entries, reset on every path
	 * through that method.
	 */
	PBEWithSHA256AndAESDecryptor decryptor;
	BasicServicesMgr servicesMgr = null;
	/**
	 * Set through setViewing; when true, selecting an entry shows its stored content read-only at
	 * once, without decrypting.
	 */
	boolean previewOnSelect;
	/**
	 * True once a view or edit has decrypted the current entry and cleared on each selection
	 * change; turning spell checking on from the toggle installs the checkers only while it is
	 * true.
	 */
	boolean valetLoaded = false;
	/**
	 * Guard read by autoLoadMenuItemActionPerformed; the constructor clears it while it applies
	 * the stored auto-load value so that value is not written straight back.
	 */
	boolean menuItemsReady;
	/**
	 * Mirrors whether setDividerHidden last hid the divider; the F11 handler reads it to choose
	 * between hiding the divider and restoring the window.
	 */
	boolean fullScreen;
	/**
	 * Divider position seen by the last splitPanePropertyChange; layout is recomputed only when
	 * the location differs, so property changes that do not move the divider are ignored.
	 */
	int lastDividerLocation;
	/**
	 * Messages for this frame. initComponents declares a local of the same name and later points
	 * that local at other bundles, which leaves this field unchanged.
	 */
	ResourceBundle bundle = ResourceBundle.getBundle("PasswordValetBundle");
	/**
	 * Handed to the spelling library's LicenseKey before the first spelling session is built.
	 */
	private static int licenseKeyValue = 172839513;
	/**
	 * Built once from the language's spelling properties and shared by all three background
	 * checkers.
	 */
	private PropSpellingSession spellingSession = null;
	/**
	 * Background checkers for the name, description and content fields; they are created on the
	 * first enable and afterwards only installed or uninstalled.
	 */
	private BackgroundChecker nameSpellChecker = null;
	private BackgroundChecker descriptionSpellChecker = null;
	private BackgroundChecker contentSpellChecker = null;
	/**
	 * Field the text popup was last opened on; Select All acts on it, so it can differ from the
	 * field that has focus when the item is chosen.
	 */
	JTextComponent lastTextComponent = null;
	/**
	 * Content area point size, 12 by default; setMailRenderingFontSize keeps it between 2 and 32
	 * and stores it under preference 146, which the constructor reads back.
	 */
	private int fontSize = 0x0000000C;
	/**
	 * Set from BasicServicesMgr.isEnglishOrSpanish() or isRussian(); it decides whether the
	 * font-size items and the popup's Select All are shown.
	 */
	private boolean premiumEnabled;
	/**
	 * Last seen visibility of the tree's horizontal scroll bar; treeScrollPaneComponentResized
	 * relayouts only when it flips.
	 */
	boolean treeScrollbarVisible;
	/**
	 * Despite its name this button carries the delete text, trash icon and delete mnemonic;
	 * selecting an entry enables it and selecting a group node disables it.
	 */
	JButton newButton;
	JButton editButton;
	/**
	 * newButtonTop carries the New text and icon and is switched together with the New menu item
	 * by setValetNodeActionsEnabled; hideButton carries the hide text and stop icon.
	 */
	private JButton hideButton, newButtonTop;
	/**
	 * Toolbar twin of spellCheckMenuItem; the constructor and setSaveEnabledFromUser keep the two
	 * in the same selected state.
	 */
	JToggleButton spellCheckButton;
	JButton refreshButton;
	/**
	 * Its enabled state is the unsaved-changes flag: savePendingChanges prompts only when it is
	 * enabled, and showValet, a successful save and each entry selection turn it off.
	 */
	private JButton saveButton;
	JButton viewButton;
	/**
	 * Read-only HTML pane inside previewPanel that shows the inline tip page and any links
	 * followed from it.
	 */
	JEditorPane contentPane;
	/**
	 * Free-text editor for the decrypted entry and the only field whose font size can be changed.
	 */
	JTextArea contentArea;
	private JScrollPane htmlScrollPane;
	private JSeparator fileSeparator;
	private JSeparator fileMenuSeparator;
	private JLabel imageLabel;
	private JLabel toolbarSpacerLabel;
	private JLabel contentLabel;
	private JLabel descriptionLabel;
	private JLabel nameLabel;
	private JLayeredPane treeLayeredPane;
	private JMenuBar menuBar;
	private JMenuItem copyMenuItem;
	private JMenuItem cutMenuItem;
	private JMenu editMenu;
	private JMenu helpMenu;
	private JMenu optionsMenu;
	private JMenuItem pasteMenuItem;
	private JMenu toolsMenu;
	private JMenu valetMenu;
	JMenuItem changePasswordMenuItem;
	private JMenuItem closeMenuItem;
	JMenuItem deleteMenuItem;
	JMenuItem editMenuItem;
	private JMenuItem exitMenuItem;
	private JMenu fileMenu;
	private JMenuItem decreaseFontMenuItem;
	private JMenuItem defaultFontMenuItem;
	private JMenuItem increaseFontMenuItem;
	private JSeparator toolsSeparator;
	private JMenuItem helpMenuItem;
	private JMenuItem faqMenuItem;
	private JMenuItem hideMenuItem;
	JCheckBoxMenuItem spellCheckMenuItem;
	JCheckBoxMenuItem autoLoadMenuItem;
	private JMenuItem logoutMenuItem;
	private JMenuItem newMenuItem;
	JMenuItem printMenuItem;
	JMenuItem refreshMenuItem;
	private JMenuItem saveMenuItem;
	private JMenuItem forumMenuItem;
	JCheckBoxMenuItem fullScreenMenuItem;
	JCheckBoxMenuItem maximizeMenuItem;
	JMenuItem viewMenuItem;
	JCheckBoxMenuItem zoomMenuItem;
	private JPanel toolbarPanel;
	private JPanel topPanel;
	/**
	 * previewPanel and editorPanel take turns in the centre of editorContainerPanel: the preview
	 * for group nodes and at startup, the editor once an entry is viewed or edited.
	 */
	JPanel previewPanel;
	JPanel editorContainerPanel;
	JPanel editorPanel;
	private JPanel spellCheckPanel;
	private JPanel buttonPanel;
	private JPanel imagePanel;
	private JPopupMenu textPopupMenu;
	private JMenuItem popupCopyItem;
	private JMenuItem popupCutItem;
	private JMenuItem popupDecreaseFontItem;
	private JMenuItem popupDefaultFontItem;
	private JMenuItem popupIncreaseFontItem;
	private JSeparator popupSeparator;
	private JMenuItem popupPasteItem;
	private JMenuItem popupSelectAllItem;
	private JScrollPane contentScrollPane;
	JScrollPane treeScrollPane;
	/**
	 * Tree and logo on one side, editor on the other; the constructor swaps the sides for
	 * right-to-left languages.
	 */
	JSplitPane mainSplitPane;
	JTree valetTree;
	JTextField descriptionField;
	JTextField nameField;
	/**
	 * Divider location and size saved by setDividerHidden(true) and put back by
	 * setDividerHidden(false).
	 */
	private int savedDividerLocation;
	private int savedDividerSize;
	/**
	 * Set once the OS X step in editCurrentValetFile has run for this frame.
	 */
	private boolean osxWorkaroundDone = false;
	
	/**
	 * Constructor
	 */
	public PasswordValetFrame (VaultletSuiteMgr mgr2, Properties properties)
	{
		// The base frame gets the manager and properties first; the rest builds and tunes the UI
		// and starts loading the entry list if auto-load is on.
		super(mgr2, properties);
		BorderFactory.createBevelBorder(0);
		premiumEnabled = false;
		treeScrollbarVisible = false;
		
		// Set the icons which will show up in the window, taskbar, and dock.
		ImageIcon icon16 = new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/PasswordValetWindowIcon16.png"));
		ImageIcon icon24 = new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/PasswordValetWindowIcon24.png"));
		ImageIcon icon32 = new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/PasswordValet32.png"));
		ImageIcon icon48 = new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/PasswordValet48.png"));
		ArrayList icons = new ArrayList(4);
		icons.add(icon16.getImage());
		icons.add(icon24.getImage());
		icons.add(icon32.getImage());
		icons.add(icon48.getImage());
		GuiUtil.setWindowIcons(this, icons);

		// Sizing values for fields not declared in this class, set before any component is built.
		statusIconWidth = 927;
		statusIconHeight = 928;
		promptIconHeight = 930;
		promptIconWidth = 929;
		dialogSpacing = 937;
		// The frame listens to its own window focus changes; windowGainedFocus and windowLostFocus
		// below do nothing.
		addWindowFocusListener(this);
		properties2 = properties;
		this.mgr2 = mgr2;
		// servicesMgr has to be in place here because verbose is read from it before
		// initComponents, and most later steps read settings or account state from it.
		servicesMgr = this.mgr2.getBasicServices();
		verbose = servicesMgr.isDebug();
		// initComponents creates every component, so fields such as toolsSeparator and the popup
		// items are null until it returns and nothing above may touch them.
		initComponents();
		// The font-size items are shown only when premiumEnabled; showTextPopup re-applies the
		// popup part of this each time the popup opens.
		premiumEnabled = BasicServicesMgr.isEnglishOrSpanish() || BasicServicesMgr.isRussian();
		toolsSeparator.setVisible(premiumEnabled);
		increaseFontMenuItem.setVisible(premiumEnabled);
		defaultFontMenuItem.setVisible(premiumEnabled);
		decreaseFontMenuItem.setVisible(premiumEnabled);
		popupSeparator.setVisible(premiumEnabled);
		popupIncreaseFontItem.setVisible(premiumEnabled);
		popupDefaultFontItem.setVisible(premiumEnabled);
		popupDecreaseFontItem.setVisible(premiumEnabled);
		// Gives all three editors black text, grey disabled text and beige selection, overriding
		// the disabled colour initComponents set.
		nameField.setForeground(Color.BLACK);
		nameField.setDisabledTextColor(VaultletSuiteVars.colorGrey);
		nameField.setSelectionColor(VaultletSuiteVars.colorBeige);
		descriptionField.setForeground(Color.BLACK);
		descriptionField.setDisabledTextColor(VaultletSuiteVars.colorGrey);
		descriptionField.setSelectionColor(VaultletSuiteVars.colorBeige);
		contentArea.setForeground(Color.BLACK);
		contentArea.setDisabledTextColor(VaultletSuiteVars.colorGrey);
		contentArea.setSelectionColor(VaultletSuiteVars.colorBeige);
		// Inline spell checking is offered only to gold subscribers using English; gold users in
		// other languages get both controls disabled, and everyone else gets them off but enabled,
		// so a click reaches the upgrade offer in setSaveEnabledFromUser.
		if(servicesMgr.isGoldSubscriber())
		{
			if(BasicServicesMgr.isEnglish())
			{
				// The saved choice is boolean attribute 1001 with default true;
				// setSaveEnabledFromUser writes it back when the user toggles.
				spellCheckMenuItem.setSelected(servicesMgr.getBooleanAttribute(1001, true));
				spellCheckButton.setSelected(spellCheckMenuItem.isSelected());
			} else
			{
				spellCheckMenuItem.setSelected(false);
				spellCheckMenuItem.setEnabled(false);
				spellCheckButton.setSelected(false);
				spellCheckButton.setEnabled(false);
			}
		} else
		{
			spellCheckMenuItem.setSelected(false);
			spellCheckButton.setSelected(false);
		}
		// When the stored choice is on, the checkers are built and installed right away.
		if(spellCheckMenuItem.isSelected())
			setInlineSpellCheckingEnabled2(true);
		// Right-to-left layout: mirrors the menu bar, toolbar and editor panels, right-aligns the
		// toolbar (FlowLayout alignment 2 is RIGHT), and swaps the split pane so the tree and logo
		// sit on the right.
		if(BasicServicesMgr.isRightToLeftLanguage())
		{
			menuBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			toolbarPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			toolbarPanel.setLayout(new FlowLayout(2));
			editorPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			editorContainerPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			imagePanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			mainSplitPane.remove(imagePanel);
			mainSplitPane.remove(editorContainerPanel);
			// A resize weight of 1.0 gives all extra width to the left component, now the editor,
			// so the tree side keeps its width when the window grows.
			mainSplitPane.setResizeWeight(1.0D);
			if(verbose)
				System.out.println((new StringBuilder()).append("sp_valet.getWidth() - valetImageWidth [").append(mainSplitPane.getWidth() - 218).append("]").toString());
			mainSplitPane.setDividerLocation(mainSplitPane.getWidth() - 260);
			mainSplitPane.setLeftComponent(editorContainerPanel);
			mainSplitPane.setRightComponent(imagePanel);
			// The mirrored logo image replaces the one initComponents loaded.
			imageLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/passwordvalet-logo-R2L-218x218.jpg")));
			pack();
			repaint();
		}
		// A non-opaque viewport, together with the non-opaque tree and scroll pane from
		// initComponents, lets the logo on the lower layer show through behind the tree.
		treeScrollPane.getViewport().setOpaque(false);
		// Gives the logo its 218 by 218 size in place of the -1 width and height from
		// initComponents; refreshImagePanelLocation later moves it to the bottom of the tree area.
		imageLabel.setBounds(0, 240, 218, 218);
		menuItemsReady = true;
		// Both panels are taken out and only previewPanel goes back, so the frame opens in preview
		// mode until an entry is viewed or edited.
		editorContainerPanel.remove(editorPanel);
		editorContainerPanel.remove(previewPanel);
		// Tree skeleton: a root of type -1 with two group children of type 1 and 0. These types
		// are the scope values createNewValetFile2 acts on, where 1 is stored through serviceProxy
		// and 0 as a local file.
		DefaultMutableTreeNode treeNode_1 = new DefaultMutableTreeNode(new PasswordValetIntermediateNode(-1, this.bundle.getString("msg001"), this.bundle.getString("toolTip001")));
		DefaultMutableTreeNode treeNode_2 = new DefaultMutableTreeNode(new PasswordValetIntermediateNode(1, this.bundle.getString("msg002"), this.bundle.getString("toolTip002")));
		DefaultMutableTreeNode treeNode_3 = new DefaultMutableTreeNode(new PasswordValetIntermediateNode(0, this.bundle.getString("msg003"), this.bundle.getString("toolTip003")));
		treeNode_1.add(treeNode_2);
		treeNode_1.add(treeNode_3);
		DefaultTreeModel treeModel_4 = new DefaultTreeModel(treeNode_1);
		valetTree.setModel(treeModel_4);
		// The valet menu stays disabled until setValetTreeEnabled or setValetMenuEnabled turns it
		// on.
		valetMenu.setEnabled(false);
		helpMenu.setEnabled(true);
		PasswordTreeMouseListener warningAdapter2 = new PasswordTreeMouseListener(this);
		valetTree.addMouseListener(warningAdapter2);
		PasswordValetTreeCellRenderer passwordValetTreeCellRenderer = new PasswordValetTreeCellRenderer();
		passwordValetTreeCellRenderer.setDebug(verbose);
		valetTree.setCellRenderer(passwordValetTreeCellRenderer);
		editorContainerPanel.add(previewPanel);
		refreshButton.requestFocus();
		// One document listener watches all three editable fields.
		PasswordValetFrameDocumentListener patternValidator = new PasswordValetFrameDocumentListener(this);
		nameField.getDocument().addDocumentListener(patternValidator);
		descriptionField.getDocument().addDocumentListener(patternValidator);
		contentArea.getDocument().addDocumentListener(patternValidator);
		// menuItemsReady is false while the stored auto-load choice (attribute 1000, default true)
		// is applied, so autoLoadMenuItemActionPerformed does not store it again.
		menuItemsReady = false;
		autoLoadMenuItem.setSelected(servicesMgr.getBooleanAttribute(1000, true));
		menuItemsReady = true;
		// With auto-load on, the entry list starts loading on a background thread before the
		// constructor returns.
		if(autoLoadMenuItem.isSelected())
		{
			doRefreshValetFileList();
		}
		// The change-password item stays hidden even when setCopyEnabled later enables it.
		changePasswordMenuItem.setVisible(false);
		// A content font below 12 points is raised to 12 plain, keeping its family name; failure
		// to do so is only logged.
		Font originalFont = contentArea.getFont();
		if(originalFont.getSize() < 12)
		{
			if(verbose)
				System.out.println((new StringBuilder()).append("PV Editor: Updating funky Russian default MICROFONT size from [").append(originalFont.getSize()).append("] to FONT_SIZE_DEFAULT of [").append(12).append("]").toString());
			try
			{
				Font newFont = new Font(originalFont.getName(), 0, 12);
				contentArea.setFont(newFont);
			}
			catch(Exception ex)
			{
				servicesMgr.logException("PV Editor: Unable to restore default font size for Russian MICROFONT bug", ex);
			}
		} else
		if(verbose)
			System.out.println((new StringBuilder()).append("PV Editor: NO NEED to update Russian default font size from [").append(originalFont.getSize()).append("]").toString());
		// The saved size from attribute 146 is then applied; a size other than 12 also enables the
		// Default Font items so it can be reset. Example: a stored 16 gives a 16-point plain font
		// and an enabled Default item.
		fontSize = servicesMgr.getIntAttribute(146, 12);
		if(fontSize != 12)
		{
			try
			{
				Font font = contentArea.getFont();
				Font newFont = new Font(font.getName(), 0, fontSize);
				contentArea.setFont(newFont);
				setDefaultFontEnabled(true);
			}
			catch(Exception ex)
			{
				servicesMgr.logException("Unable to restore user's preferred font size", ex);
			}
		}
		// Right-to-left users get no zoom, maximize or F11 items; the matching handlers check
		// visibility and do nothing while the items are hidden.
		if(BasicServicesMgr.isRightToLeftLanguage())
		{
			maximizeMenuItem.setVisible(false);
			zoomMenuItem.setVisible(false);
			fullScreenMenuItem.setVisible(false);
		}
		// First layout pass for the tree scroll pane and the logo.
		refreshImagePanelLocation();
		// The help item is hidden; the Help menu keeps the FAQ and forum items.
		helpMenuItem.setVisible(false);
		if(OSUtils.isOSX() || OSUtils.isRussian())
			GuiUtil.removeMnemonics(this);		// Remove all mnemonics from the whole GUI for OS X and Russian users.
	}
	
	/**
	 * Positions the tree scroll pane and the logo inside the layered pane for the current divider,
	 * split pane size and scroll bar state. It runs from the constructor, window resizes, divider
	 * moves, tree expansion and collapse, scroll bar changes and after a new entry is created.
	 */
	final void refreshImagePanelLocation()
	{
		if(verbose)
			System.out.println((new StringBuilder()).append("refreshImagePanelLocation() called...").toString());
		// Right-to-left: the divider sits 260 pixels left of the split pane's right edge, and the
		// logo sits at x 42 at the bottom, lifted by the scroll bar height while the horizontal
		// bar is visible.
		if(BasicServicesMgr.isRightToLeftLanguage())
		{
			if(verbose)
			{
				System.out.println((new StringBuilder()).append("Doing R2L layout...").toString());
				System.out.println((new StringBuilder()).append("sp_valet.getWidth() - valetImageWidth [").append(mainSplitPane.getWidth() - 218).append("]").toString());
			}
			mainSplitPane.setDividerLocation(mainSplitPane.getWidth() - 260);
			if(treeScrollPane.getHorizontalScrollBar().isVisible())
				imageLabel.setLocation(42, mainSplitPane.getHeight() - 218 - mainSplitPane.getInsets().bottom - treeScrollPane.getHorizontalScrollBar().getHeight());
			else
				imageLabel.setLocation(42, mainSplitPane.getHeight() - 218 - mainSplitPane.getInsets().bottom);
			// The layered pane fills imagePanel inside its insets, with the right and bottom
			// insets doubled by the shift. Example: a 300 by 600 panel with 2-pixel insets gives
			// bounds 2, 2, 296, 596.
			treeLayeredPane.setBounds(imagePanel.getInsets().left, imagePanel.getInsets().top, (imagePanel.getWidth() - (imagePanel.getInsets().right << 1)) - 0, (imagePanel.getHeight() - (imagePanel.getInsets().bottom << 1)) - 0);
			treeScrollPane.setBounds(0, 0, imagePanel.getWidth(), imagePanel.getHeight());
			treeScrollPane.revalidate();
			return;
		}
		if(verbose)
			System.out.println((new StringBuilder()).append("Doing L2R layout...").toString());
		// Left-to-right: the layered pane and the scroll pane are matched to the divider location
		// by the split height, and each setter runs only when the current value differs.
		if(treeLayeredPane.getWidth() != mainSplitPane.getDividerLocation() || treeLayeredPane.getHeight() != mainSplitPane.getHeight())
			treeLayeredPane.setSize(mainSplitPane.getDividerLocation(), mainSplitPane.getHeight());
		if(treeScrollPane.getX() != 0 || treeScrollPane.getY() != 0)
			treeScrollPane.setLocation(0, 0);
		if(treeScrollPane.getWidth() != mainSplitPane.getDividerLocation() || treeScrollPane.getHeight() != mainSplitPane.getHeight())
			treeScrollPane.setSize(mainSplitPane.getDividerLocation(), mainSplitPane.getHeight());
		// The tree's preferred size is the logo width by rows times row height, so the scroll pane
		// shows bars only when the rows need more room than it has. Example: 20 rows of 18 pixels
		// ask for 360 pixels of height.
		Dimension size = new Dimension();
		size.width = imageLabel.getWidth();
		size.height = valetTree.getRowHeight() * valetTree.getRowCount();
		valetTree.setPreferredSize(size);
		valetTree.revalidate();
		treeScrollPane.revalidate();
		if(verbose)
		{
			System.out.println((new StringBuilder()).append("scroll_valetTree.getHorizontalScrollBar().isVisible() [").append(treeScrollPane.getHorizontalScrollBar().isVisible()).append("]").toString());
			System.out.println((new StringBuilder()).append("tree_valetFiles.getPreferredSize().height [").append(valetTree.getPreferredSize().height).append("]").toString());
			System.out.println((new StringBuilder()).append("( tree_valetFiles.getRowHeight() * tree_valetFiles.getRowCount() ) [").append(valetTree.getRowHeight() * valetTree.getRowCount()).append("]").toString());
		}
		// When the rows are taller than the tree's current height and a horizontal bar shows, the
		// logo sits just above that bar, otherwise at the very bottom. Example: split height 600
		// and a 218-pixel logo give y 382, or 367 with a 15-pixel bar.
		if((valetTree.getRowHeight() * valetTree.getRowCount()) > valetTree.getSize().height && treeScrollPane.getHorizontalScrollBar().isVisible())
		{
			if(verbose)
				System.out.println((new StringBuilder()).append("Moving image down to just ABOVE the horizontal scroll bar...").toString());
			imageLabel.setLocation(0, mainSplitPane.getHeight() - imageLabel.getHeight() - treeScrollPane.getHorizontalScrollBar().getHeight());
		} else
		{
			if(verbose)
				System.out.println((new StringBuilder()).append("Moving image down to absolute bottom...").toString());
			imageLabel.setLocation(0, mainSplitPane.getHeight() - imageLabel.getHeight());
		}
	}
	
	
	/**
	 * Opens the Help menu by clicking it with a 100-millisecond press, unless it is already
	 * selected.
	 */
	@Override
	public final void onHelpRequested()
	{
		if(!helpMenu.isSelected())
			helpMenu.doClick(100);
	}
	
	
	/**
	 * Records the flag and, only when inline tips are on, loads the subscription or free tip page
	 * into contentPane on a separate thread at maximum priority; both keys fall back to the
	 * default.url property.
	 */
	@Override
	public final void setSuppressed(boolean flag)
	{
		suppressed = flag;
		if(!servicesMgr.isDisplayInlineTips())
			return;
		contentPane.setContentType("text/html");
		String defaultURL = "";
		defaultURL = properties2.getProperty("default.url", defaultURL);
		String currentViewURL;
		if(suppressed)
			currentViewURL = servicesMgr.localizeUrl(properties2.getProperty("subscription.passwordvalet.url", defaultURL));
		else
			currentViewURL = servicesMgr.localizeUrl(properties2.getProperty("free.passwordvalet.url", defaultURL));
		ThreadedPageLoader worker = new ThreadedPageLoader(this, currentViewURL, defaultURL);
		worker.setPriority(10);
		worker.start();
	}
	
	
	/**
	 * Shows the subscription expiry text and, when payments are available, updates the action
	 * button from boolean attribute 424 and the given flag, then stores attribute 424 again.
	 */
	@Override
	public final void setAccountState(boolean flag)
	{
		showPrompt(servicesMgr.getSubscriptionExpirationText());
		if(servicesMgr.isPaymentAvailable())
		{
			boolean globallyEnabled;
			globallyEnabled = servicesMgr.getBooleanAttribute(424, false);
			updateActionButton(servicesMgr, globallyEnabled, flag);
			servicesMgr.storeBooleanPreference(424, 8, true);
		}
	}

	/*
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		// Builds every component, listener, layout and menu of the frame in one pass and ends with
		// pack; no other method creates these components.
		textPopupMenu = new JPopupMenu();
		popupSelectAllItem = new JMenuItem();
		popupCutItem = new JMenuItem();
		popupCopyItem = new JMenuItem();
		popupPasteItem = new JMenuItem();
		popupSeparator = new JSeparator();
		popupIncreaseFontItem = new JMenuItem();
		popupDefaultFontItem = new JMenuItem();
		popupDecreaseFontItem = new JMenuItem();
		topPanel = new JPanel();
		toolbarPanel = new JPanel();
		buttonPanel = new JPanel();
		refreshButton = new JButton();
		newButtonTop = new JButton();
		viewButton = new JButton();
		editButton = new JButton();
		saveButton = new JButton();
		newButton = new JButton();
		hideButton = new JButton();
		toolbarSpacerLabel = new JLabel();
		spellCheckPanel = new JPanel();
		spellCheckButton = new JToggleButton();
		mainSplitPane = new JSplitPane();
		imagePanel = new JPanel();
		treeLayeredPane = new JLayeredPane();
		treeScrollPane = new JScrollPane();
		valetTree = new JTree();
		imageLabel = new JLabel();
		editorContainerPanel = new JPanel();
		editorPanel = new JPanel();
		nameLabel = new JLabel();
		nameField = new JTextField();
		descriptionLabel = new JLabel();
		descriptionField = new JTextField();
		contentLabel = new JLabel();
		contentScrollPane = new JScrollPane();
		contentArea = new JTextArea();
		previewPanel = new JPanel();
		htmlScrollPane = new JScrollPane();
		contentPane = new JEditorPane();
		menuBar = new JMenuBar();
		valetMenu = new JMenu();
		refreshMenuItem = new JMenuItem();
		fileSeparator = new JSeparator();
		hideMenuItem = new JMenuItem();
		closeMenuItem = new JMenuItem();
		logoutMenuItem = new JMenuItem();
		fileMenuSeparator = new JSeparator();
		exitMenuItem = new JMenuItem();
		fileMenu = new JMenu();
		newMenuItem = new JMenuItem();
		viewMenuItem = new JMenuItem();
		editMenuItem = new JMenuItem();
		saveMenuItem = new JMenuItem();
		printMenuItem = new JMenuItem();
		deleteMenuItem = new JMenuItem();
		changePasswordMenuItem = new JMenuItem();
		editMenu = new JMenu();
		cutMenuItem = new JMenuItem();
		copyMenuItem = new JMenuItem();
		pasteMenuItem = new JMenuItem();
		toolsMenu = new JMenu();
		increaseFontMenuItem = new JMenuItem();
		defaultFontMenuItem = new JMenuItem();
		decreaseFontMenuItem = new JMenuItem();
		toolsSeparator = new JSeparator();
		zoomMenuItem = new JCheckBoxMenuItem();
		maximizeMenuItem = new JCheckBoxMenuItem();
		fullScreenMenuItem = new JCheckBoxMenuItem();
		optionsMenu = new JMenu();
		autoLoadMenuItem = new JCheckBoxMenuItem();
		spellCheckMenuItem = new JCheckBoxMenuItem();
		helpMenu = new JMenu();
		helpMenuItem = new JMenuItem();
		faqMenuItem = new JMenuItem();
		forumMenuItem = new JMenuItem();

		// The text popup mirrors the Edit and Tools menus: Select All, the three editor-kit
		// clipboard actions and the font items, whose visibility showTextPopup decides each time
		// it opens.
		popupSelectAllItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		popupSelectAllItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/SelectAll16.png")));
		// Some labels come from the mail bundle, so both bundles must hold every key used here or
		// getString throws MissingResourceException.
		ResourceBundle mailBundle = ResourceBundle.getBundle("VaultletMailBundle");
		popupSelectAllItem.setText(mailBundle.getString("menu.item.selectall.text"));
		popupSelectAllItem.setToolTipText(mailBundle.getString("menu.item.selectall.tooltip"));
		popupSelectAllItem.addActionListener(new PasswordValetEditListener(this));
		textPopupMenu.add(popupSelectAllItem);

		// setAction comes first because it copies the action's own properties onto the item; the
		// later setIcon, setText and setToolTipText calls then replace them, and in the other
		// order the action would overwrite them.
		popupCutItem.setAction(new DefaultEditorKit.CutAction());
		popupCutItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		popupCutItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Cut16.png")));
		popupCutItem.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.cut.mnemonic").charAt(0));
		// From here on this local hides the bundle field for the rest of the method.
		ResourceBundle bundle = ResourceBundle.getBundle("PasswordValetBundle");
		popupCutItem.setText(bundle.getString("mi.cut.text"));
		popupCutItem.setToolTipText(bundle.getString("mi.cut.tooltip"));
		textPopupMenu.add(popupCutItem);

		popupCopyItem.setAction(new DefaultEditorKit.CopyAction());
		popupCopyItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		popupCopyItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Copy16.png")));
		popupCopyItem.setText(bundle.getString("mi.copy.text"));
		popupCopyItem.setToolTipText(bundle.getString("mi.copy.tooltip"));
		textPopupMenu.add(popupCopyItem);

		popupPasteItem.setAction(new DefaultEditorKit.PasteAction());
		popupPasteItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		popupPasteItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Paste16.png")));
		popupPasteItem.setText(bundle.getString("mi.paste.text"));
		popupPasteItem.setToolTipText(bundle.getString("mi.paste.tooltip"));
		textPopupMenu.add(popupPasteItem);

		textPopupMenu.add(popupSeparator);

		popupIncreaseFontItem.setFont(new Font("Dialog", Font.PLAIN, 12));
		popupIncreaseFontItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/FontIncrement16.png")));
		popupIncreaseFontItem.setText(mailBundle.getString("vm.mi.font.increase.text"));
		popupIncreaseFontItem.setToolTipText(mailBundle.getString("vm.mi.font.increase.tooltip"));
		popupIncreaseFontItem.addActionListener(new PasswordValetHelpListener(this));
		textPopupMenu.add(popupIncreaseFontItem);

		popupDefaultFontItem.setFont(new Font("Dialog", Font.PLAIN, 12));
		popupDefaultFontItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/FontDefault16.png")));
		popupDefaultFontItem.setText(mailBundle.getString("vm.mi.font.default.text"));
		popupDefaultFontItem.setToolTipText(mailBundle.getString("vm.mi.font.default.tooltip"));
		popupDefaultFontItem.addActionListener(new PasswordValetFrameActionForwarder(this));
		textPopupMenu.add(popupDefaultFontItem);

		popupDecreaseFontItem.setFont(new Font("Dialog", Font.PLAIN, 12));
		popupDecreaseFontItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/FontDecrement16.png")));
		popupDecreaseFontItem.setText(mailBundle.getString("vm.mi.font.decrease.text"));
		popupDecreaseFontItem.setToolTipText(mailBundle.getString("vm.mi.font.decrease.tooltip"));
		popupDecreaseFontItem.addActionListener(new ValetFrameActionListener(this));
		textPopupMenu.add(popupDecreaseFontItem);

		// Close operation 0 is DO_NOTHING_ON_CLOSE, so closing the window does only what the
		// window listener added next does.
		setDefaultCloseOperation(0);
		addWindowListener(new PasswordValetWindowForwarder(this));

		// A component listener on the frame itself reacts to moves and resizes.
		addComponentListener(new PasswordValetFrameBoundsAdapter(this));

		topPanel.setLayout(new BorderLayout());

		toolbarPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		// FlowLayout alignment 0 is LEFT, with no gaps; the constructor switches it to RIGHT for
		// right-to-left languages.
		toolbarPanel.setLayout(new FlowLayout(0, 0, 0));

		// One row of seven equal cells, one per toolbar button added below.
		buttonPanel.setLayout(new GridLayout(1, 7));

		refreshButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		refreshButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Refresh16.png")));
		refreshButton.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.refresh.mnemonic").charAt(0));
		refreshButton.setText(bundle.getString("mi.refresh.text"));
		refreshButton.setToolTipText(bundle.getString("mi.refresh.tooltip"));
		// Refresh and the entry actions start disabled; the selection handler and
		// setValetMenuEnabled turn them on.
		refreshButton.setEnabled(false);
		refreshButton.setHorizontalTextPosition(SwingConstants.CENTER);
		refreshButton.setName("btn_refresh"); // NOI18N
		refreshButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		refreshButton.addActionListener(new PasswordValetActionListener5(this));
		refreshButton.addKeyListener(new PasswordValetKeyRouter(this));
		buttonPanel.add(refreshButton);

		newButtonTop.setFont(new Font("Dialog", Font.PLAIN, 12));
		newButtonTop.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/NewPV16.png")));
		newButtonTop.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.new.mnemonic").charAt(0));
		newButtonTop.setText(bundle.getString("mi.new.text"));
		newButtonTop.setToolTipText(bundle.getString("mi.new.tooltip"));
		newButtonTop.setEnabled(false);
		newButtonTop.setHorizontalTextPosition(SwingConstants.CENTER);
		newButtonTop.setVerticalTextPosition(SwingConstants.BOTTOM);
		newButtonTop.addActionListener(new PasswordActionRouterOne(this));
		newButtonTop.addKeyListener(new PasswordValetKeyListener2(this));
		buttonPanel.add(newButtonTop);

		viewButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		viewButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Zoom16.png")));
		viewButton.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.view.mnemonic").charAt(0));
		viewButton.setText(bundle.getString("mi.view.text"));
		viewButton.setToolTipText(bundle.getString("mi.view.tooltip"));
		viewButton.setEnabled(false);
		viewButton.setHorizontalTextPosition(SwingConstants.CENTER);
		viewButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		viewButton.addActionListener(new PasswordValetCancelListener(this));
		viewButton.addKeyListener(new PasswordValetKeyListener(this));
		buttonPanel.add(viewButton);

		editButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		editButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/EditPV16.png")));
		editButton.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.edit.mnemonic").charAt(0));
		editButton.setText(bundle.getString("mi.edit.text"));
		editButton.setToolTipText(bundle.getString("mi.edit.tooltip"));
		editButton.setEnabled(false);
		editButton.setHorizontalTextPosition(SwingConstants.CENTER);
		editButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		editButton.addActionListener(new PasswordActionRouterTwo(this));
		editButton.addKeyListener(new PasswordValetEditKeyListener(this));
		buttonPanel.add(editButton);

		saveButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		saveButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Diskette16.png")));
		saveButton.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.save.mnemonic").charAt(0));
		saveButton.setText(bundle.getString("mi.save.text"));
		saveButton.setToolTipText(bundle.getString("mi.save.tooltip"));
		saveButton.setEnabled(false);
		saveButton.setHorizontalTextPosition(SwingConstants.CENTER);
		saveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		saveButton.addActionListener(new PasswordValetActionRouter(this));
		saveButton.addKeyListener(new PasswordValetFrameKeyAdapter(this));
		buttonPanel.add(saveButton);

		// newButton is configured here as the delete button.
		newButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		newButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Trash16.png")));
		newButton.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.delete.mnemonic").charAt(0));
		newButton.setText(bundle.getString("mi.delete.text"));
		newButton.setToolTipText(bundle.getString("mi.delete.tooltip"));
		newButton.setEnabled(false);
		newButton.setHorizontalTextPosition(SwingConstants.CENTER);
		newButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		newButton.addActionListener(new PasswordActionRouterThree(this));
		newButton.addKeyListener(new PasswordValetKeyAdapterTwo(this));
		buttonPanel.add(newButton);

		// Hide is the only one of the seven toolbar buttons left enabled from the start.
		hideButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		hideButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Stop16.png")));
		hideButton.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.hide.mnemonic").charAt(0));
		hideButton.setText(bundle.getString("mi.hide.text"));
		hideButton.setToolTipText(bundle.getString("mi.hide.tooltip"));
		hideButton.setHorizontalTextPosition(SwingConstants.CENTER);
		hideButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		hideButton.addActionListener(new PasswordValetSaveActionForwarder(this));
		hideButton.addKeyListener(new PasswordValetKeyAdapter(this));
		buttonPanel.add(hideButton);

		toolbarPanel.add(buttonPanel);

		// Two non-breaking spaces in HTML keep a fixed gap between the button row and the
		// spell-check toggle.
		toolbarSpacerLabel.setText("<html>&nbsp;&nbsp;</html>");
		toolbarPanel.add(toolbarSpacerLabel);

		spellCheckPanel.setLayout(new GridLayout(1, 1, 2, 0));

		spellCheckButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		spellCheckButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/SpellCheck16.png")));
		spellCheckButton.setText(mailBundle.getString("vmc.passive.spellchecking.button.text"));
		spellCheckButton.setToolTipText(mailBundle.getString("vmc.mi.enable.passive.spellchecking.tooltip"));
		spellCheckButton.setHorizontalTextPosition(SwingConstants.CENTER);
		spellCheckButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		spellCheckButton.addActionListener(new PasswordValetOpenActionListener(this));
		spellCheckButton.addKeyListener(new PasswordValetKeyHandler(this));
		spellCheckPanel.add(spellCheckButton);

		toolbarPanel.add(spellCheckPanel);

		topPanel.add(toolbarPanel, BorderLayout.NORTH);

		// The divider starts at 222 pixels with a 4-pixel bar.
		mainSplitPane.setDividerLocation(222);
		mainSplitPane.setDividerSize(4);
		mainSplitPane.setFocusable(false);
		mainSplitPane.setLastDividerLocation(222);
		mainSplitPane.setOpaque(false);
		mainSplitPane.addPropertyChangeListener(new PasswordValetPropertyForwarder(this));

		// With a zero preferred size, the width of the tree side comes from the divider location
		// set above.
		imagePanel.setPreferredSize(new Dimension(0, 0));
		imagePanel.setLayout(new GridBagLayout());

		treeLayeredPane.setBackground(new Color(255, 255, 255));
		treeLayeredPane.setFocusable(false);
		treeLayeredPane.setMinimumSize(new Dimension(218, 400));
		treeLayeredPane.setOpaque(true);

		treeScrollPane.setBackground(new Color(255, 255, 255));
		treeScrollPane.setBorder(BorderFactory.createEtchedBorder());
		treeScrollPane.setFocusable(false);
		treeScrollPane.setMinimumSize(new Dimension(218, 400));
		treeScrollPane.setOpaque(false);
		treeScrollPane.setPreferredSize(new Dimension(218, 400));
		treeScrollPane.addComponentListener(new PasswordValetResizeAdapter(this));

		// The model is cleared here; the constructor installs the real root and group nodes after
		// this method returns.
		valetTree.setModel(null);
		valetTree.setFocusable(false);
		valetTree.setMaximumSize(new Dimension(1024, 1024));
		valetTree.setMinimumSize(new Dimension(218, 400));
		valetTree.setOpaque(false);
		valetTree.setPreferredSize(new Dimension(218, 400));
		valetTree.addTreeExpansionListener(new PasswordTreeExpansionListener(this));
		valetTree.addTreeSelectionListener(new PasswordValetTreeSelectionListener(this));
		treeScrollPane.setViewportView(valetTree);

		// Provisional bounds; refreshImagePanelLocation later resizes the scroll pane to the
		// divider location and split height and moves it to the origin.
		treeScrollPane.setBounds(10, 10, 290, 450);
		// The tree's scroll pane sits on PALETTE_LAYER, above the logo on DEFAULT_LAYER, so the
		// tree draws over the image.
		treeLayeredPane.add(treeScrollPane, JLayeredPane.PALETTE_LAYER);

		imageLabel.setBackground(new Color(255, 255, 255));
		imageLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/passwordvalet-logo-218x218.jpg")));
		imageLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		imageLabel.setFocusable(false);
		// Negative size until the constructor sets 218 by 218.
		imageLabel.setBounds(0, 240, -1, -1);
		treeLayeredPane.add(imageLabel, JLayeredPane.DEFAULT_LAYER);	


		// The layered pane fills imagePanel in both directions and takes all spare space.
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		imagePanel.add(treeLayeredPane, gridBagConstraints);

		mainSplitPane.setLeftComponent(imagePanel);

		editorContainerPanel.setLayout(new BorderLayout());

		editorPanel.setLayout(new GridBagLayout());

		// The labels start disabled; setValetFreeTextEditor enables them only in edit mode.
		nameLabel.setDisplayedMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("name.mnemonic").charAt(0));
		nameLabel.setLabelFor(nameField);
		nameLabel.setText(bundle.getString("name.text"));
		nameLabel.setEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(10, 10, 0, 10);
		editorPanel.add(nameLabel, gridBagConstraints);

		// Placeholder text that showValet replaces when an entry is shown.
		nameField.setText("Your name here!");
		nameField.setDisabledTextColor(new Color(102, 102, 102));
		nameField.addMouseListener(new PasswordValetMouseAdapter(this));
		nameField.addActionListener(new PasswordValetActionHandler(this));
		nameField.addFocusListener(new PasswordFocusListener(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(4, 10, 0, 10);
		editorPanel.add(nameField, gridBagConstraints);

		descriptionLabel.setDisplayedMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("description.mnemonic").charAt(0));
		descriptionLabel.setLabelFor(descriptionField);
		descriptionLabel.setText(bundle.getString("description.text"));
		descriptionLabel.setEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(10, 10, 0, 10);
		editorPanel.add(descriptionLabel, gridBagConstraints);

		descriptionField.setText("Your description here!");
		descriptionField.setDisabledTextColor(new Color(102, 102, 102));
		descriptionField.addMouseListener(new PasswordValetMouseForwarder(this));
		descriptionField.addActionListener(new PasswordValetOkListener(this));
		descriptionField.addFocusListener(new PasswordValetFrameFocusAdapter(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(4, 10, 0, 10);
		editorPanel.add(descriptionField, gridBagConstraints);

		contentLabel.setDisplayedMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("free.text.mnemonic").charAt(0));
		contentLabel.setLabelFor(contentArea);
		contentLabel.setText(bundle.getString("free.text.text"));
		contentLabel.setEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Rows 4 to 7 are empty; GridBagLayout gives empty rows no height, so the content label
		// follows the description field directly.
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(10, 10, 0, 10);
		editorPanel.add(contentLabel, gridBagConstraints);

		contentScrollPane.setBorder(BorderFactory.createEtchedBorder());
		// Horizontal scrolling is off and lines wrap at word boundaries, so long lines wrap
		// instead of scrolling sideways.
		contentScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		contentScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		contentArea.setColumns(20);
		contentArea.setLineWrap(true);
		contentArea.setRows(5);
		contentArea.setTabSize(4);
		// Placeholder content that showValet replaces.
		contentArea.setText("asdf asdf asd fasd fasd fasd fasd fasd fasd f");
		contentArea.setWrapStyleWord(true);
		contentArea.setDisabledTextColor(new Color(102, 102, 102));
		contentArea.addMouseListener(new PasswordValetPressReleaseAdapter(this));
		contentArea.addFocusListener(new PasswordValetFocusForwarder(this));
		contentScrollPane.setViewportView(contentArea);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 3;
		// Only the content area takes extra height (weighty 1.0); the fields and labels above keep
		// their preferred heights.
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(4, 10, 10, 10);
		editorPanel.add(contentScrollPane, gridBagConstraints);

		editorContainerPanel.add(editorPanel, BorderLayout.CENTER);

		previewPanel.setLayout(new GridBagLayout());

		// The pane is read-only because a JEditorPane fires hyperlink events only when it is not
		// editable.
		contentPane.setEditable(false);
		contentPane.addHyperlinkListener(new PasswordValetHyperlinkForwarder(this));
		htmlScrollPane.setViewportView(contentPane);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		previewPanel.add(htmlScrollPane, gridBagConstraints);

		// Added at NORTH here, but the constructor removes both panels and re-adds only
		// previewPanel, which BorderLayout then places in the centre.
		editorContainerPanel.add(previewPanel, BorderLayout.NORTH);

		mainSplitPane.setRightComponent(editorContainerPanel);

		topPanel.add(mainSplitPane, BorderLayout.CENTER);

		getContentPane().add(topPanel, BorderLayout.CENTER);

		valetMenu.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("menu.pv.mnemonic").charAt(0));
		valetMenu.setText(bundle.getString("menu.pv.text"));
		valetMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
		valetMenu.addActionListener(new PasswordValetNoOpActionListener(this));

		// Ctrl+G refreshes; each valet-menu item below carries its own Ctrl accelerator.
		refreshMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK));
		refreshMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		refreshMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Refresh16.png")));
		refreshMenuItem.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.refresh.mnemonic").charAt(0));
		refreshMenuItem.setText(bundle.getString("mi.refresh.text"));
		refreshMenuItem.setToolTipText(bundle.getString("mi.refresh.tooltip"));
		refreshMenuItem.setEnabled(false);
		refreshMenuItem.addActionListener(new PasswordValetActionListener4(this));
		valetMenu.add(refreshMenuItem);

		fileSeparator.setEnabled(false);
		valetMenu.add(fileSeparator);

		hideMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_MASK));
		hideMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		hideMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Stop16.png")));
		hideMenuItem.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.hide.mnemonic").charAt(0));
		hideMenuItem.setText(bundle.getString("mi.hide.text"));
		hideMenuItem.setToolTipText(bundle.getString("mi.hide.tooltip"));
		hideMenuItem.addActionListener(new PasswordValetFrameActionListener(this));
		valetMenu.add(hideMenuItem);

		closeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
		closeMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		closeMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Close16.png")));
		closeMenuItem.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.close.mnemonic").charAt(0));
		closeMenuItem.setText(bundle.getString("mi.close.text"));
		closeMenuItem.setToolTipText(bundle.getString("mi.close.tooltip"));
		closeMenuItem.addActionListener(new PasswordValetDialogActionForwarder(this));
		valetMenu.add(closeMenuItem);

		logoutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
		logoutMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		logoutMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/ArrowUp16.png")));
		logoutMenuItem.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.logout.mnemonic").charAt(0));
		logoutMenuItem.setText(bundle.getString("mi.logout.text"));
		logoutMenuItem.setToolTipText(bundle.getString("mi.logout.tooltip"));
		logoutMenuItem.addActionListener(new PasswordValetFrameDialogListener(this));
		valetMenu.add(logoutMenuItem);

		valetMenu.add(fileMenuSeparator);

		exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
		exitMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		exitMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Exit16.png")));
		exitMenuItem.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.exit.mnemonic").charAt(0));
		exitMenuItem.setText(bundle.getString("mi.exit.text"));
		exitMenuItem.setToolTipText(bundle.getString("mi.exit.tooltip"));
		exitMenuItem.addActionListener(new PasswordValetNineteenthActionListener(this));
		valetMenu.add(exitMenuItem);

		menuBar.add(valetMenu);

		fileMenu.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("menu.file.mnemonic").charAt(0));
		fileMenu.setText(bundle.getString("menu.file.text"));
		fileMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));

		newMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		newMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		newMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/NewPV16.png")));
		newMenuItem.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.new.mnemonic").charAt(0));
		newMenuItem.setText(bundle.getString("mi.new.text"));
		newMenuItem.setToolTipText(bundle.getString("mi.new.tooltip"));
		newMenuItem.setEnabled(false);
		newMenuItem.addActionListener(new PasswordValetSecondActionListener(this));
		fileMenu.add(newMenuItem);

		viewMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		viewMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Zoom16.png")));
		viewMenuItem.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.view.mnemonic").charAt(0));
		viewMenuItem.setText(bundle.getString("mi.view.text"));
		viewMenuItem.setToolTipText(bundle.getString("mi.view.tooltip"));
		viewMenuItem.setEnabled(false);
		viewMenuItem.addActionListener(new PasswordValetFrameExportListener(this));
		fileMenu.add(viewMenuItem);

		editMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
		editMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		editMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/EditPV16.png")));
		editMenuItem.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.edit.mnemonic").charAt(0));
		editMenuItem.setText(bundle.getString("mi.edit.text"));
		editMenuItem.setToolTipText(bundle.getString("mi.edit.tooltip"));
		editMenuItem.setEnabled(false);
		editMenuItem.addActionListener(new PasswordValetFrameMenuListener(this));
		fileMenu.add(editMenuItem);

		saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		saveMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		saveMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Diskette16.png")));
		saveMenuItem.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.save.mnemonic").charAt(0));
		saveMenuItem.setText(bundle.getString("mi.save.text"));
		saveMenuItem.setToolTipText(bundle.getString("mi.save.tooltip"));
		saveMenuItem.setEnabled(false);
		saveMenuItem.addActionListener(new PasswordActionRouterFour(this));
		fileMenu.add(saveMenuItem);

		printMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
		printMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		printMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Printer16.png")));
		printMenuItem.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.print.mnemonic").charAt(0));
		printMenuItem.setText(bundle.getString("mi.print.text"));
		printMenuItem.setToolTipText(bundle.getString("mi.print.tooltip"));
		printMenuItem.setEnabled(false);
		printMenuItem.addActionListener(new PasswordValetPrintListener(this));
		fileMenu.add(printMenuItem);

		deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.ALT_MASK));
		deleteMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		deleteMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Trash16.png")));
		deleteMenuItem.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.delete.mnemonic").charAt(0));
		deleteMenuItem.setText(bundle.getString("mi.delete.text"));
		deleteMenuItem.setToolTipText(bundle.getString("mi.delete.tooltip"));
		deleteMenuItem.setEnabled(false);
		deleteMenuItem.addActionListener(new PasswordValetFrameSaveListener(this));
		fileMenu.add(deleteMenuItem);

		// Hidden by the constructor; setCopyEnabled only enables or disables it.
		changePasswordMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		changePasswordMenuItem.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.change.password.mnemonic").charAt(0));
		changePasswordMenuItem.setText(bundle.getString("mi.change.password.text"));
		changePasswordMenuItem.setToolTipText(bundle.getString("mi.change.password.tooltip"));
		changePasswordMenuItem.setEnabled(false);
		changePasswordMenuItem.addActionListener(new PasswordValetNoOpListener(this));
		fileMenu.add(changePasswordMenuItem);

		menuBar.add(fileMenu);

		editMenu.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("menu.edit.mnemonic").charAt(0));
		editMenu.setText(bundle.getString("menu.edit.text"));
		editMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));

		// Same editor-kit clipboard actions as the popup, plus Ctrl+X, Ctrl+C and Ctrl+V
		// accelerators.
		cutMenuItem.setAction(new DefaultEditorKit.CutAction());
		cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
		cutMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		cutMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Cut16.png")));
		cutMenuItem.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.cut.mnemonic").charAt(0));
		cutMenuItem.setText(bundle.getString("mi.cut.text"));
		cutMenuItem.setToolTipText(bundle.getString("mi.cut.tooltip"));
		editMenu.add(cutMenuItem);

		copyMenuItem.setAction(new DefaultEditorKit.CopyAction());
		copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
		copyMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		copyMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Copy16.png")));
		copyMenuItem.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.copy.mnemonic").charAt(0));
		copyMenuItem.setText(bundle.getString("mi.copy.text"));
		copyMenuItem.setToolTipText(bundle.getString("mi.copy.tooltip"));
		editMenu.add(copyMenuItem);

		pasteMenuItem.setAction(new DefaultEditorKit.PasteAction());
		pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
		pasteMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		pasteMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Paste16.png")));
		pasteMenuItem.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.paste.mnemonic").charAt(0));
		pasteMenuItem.setText(bundle.getString("mi.paste.text"));
		pasteMenuItem.setToolTipText(bundle.getString("mi.paste.tooltip"));
		editMenu.add(pasteMenuItem);

		menuBar.add(editMenu);

		toolsMenu.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("menu.tools.mnemonic").charAt(0));
		toolsMenu.setText(bundle.getString("menu.tools.text"));
		toolsMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));

		// Ctrl+Up and Ctrl+Down step the font size; the increase and decrease handlers pass 1 and
		// -1 to setMailRenderingFontSize.
		increaseFontMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK));
		increaseFontMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
		increaseFontMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/FontIncrement16.png")));
		increaseFontMenuItem.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("vm.mi.font.increase.mnemonic").charAt(0));
		increaseFontMenuItem.setText(mailBundle.getString("vm.mi.font.increase.text"));
		increaseFontMenuItem.setToolTipText(mailBundle.getString("vm.mi.font.increase.tooltip"));
		increaseFontMenuItem.addActionListener(new PasswordValetActionListener3(this));
		toolsMenu.add(increaseFontMenuItem);

		defaultFontMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
		defaultFontMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/FontDefault16.png")));
		defaultFontMenuItem.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("vm.mi.font.default.mnemonic").charAt(0));
		defaultFontMenuItem.setText(mailBundle.getString("vm.mi.font.default.text"));
		defaultFontMenuItem.setToolTipText(mailBundle.getString("vm.mi.font.default.tooltip"));
		defaultFontMenuItem.addActionListener(new PasswordValetActionForwarder(this));
		toolsMenu.add(defaultFontMenuItem);

		decreaseFontMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK));
		decreaseFontMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
		decreaseFontMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/FontDecrement16.png")));
		decreaseFontMenuItem.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("vm.mi.font.decrease.mnemonic").charAt(0));
		decreaseFontMenuItem.setText(mailBundle.getString("vm.mi.font.decrease.text"));
		decreaseFontMenuItem.setToolTipText(mailBundle.getString("vm.mi.font.decrease.tooltip"));
		decreaseFontMenuItem.addActionListener(new PasswordValetActionListener2(this));
		toolsMenu.add(decreaseFontMenuItem);

		toolsMenu.add(toolsSeparator);

		// Zoom (Ctrl+Z), maximize (Ctrl+M) and F11 are check items; the F11 handler sets all three
		// together.
		zoomMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
		zoomMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		zoomMenuItem.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.zoom.mnemonic").charAt(0));
		zoomMenuItem.setText(bundle.getString("mi.zoom.text"));
		zoomMenuItem.setToolTipText(bundle.getString("mi.zoom.tooltip"));
		zoomMenuItem.addActionListener(new PasswordValetSeventeenthActionListener(this));
		toolsMenu.add(zoomMenuItem);

		maximizeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK));
		maximizeMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		maximizeMenuItem.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.toggle.full.screen.mnemonic").charAt(0));
		maximizeMenuItem.setText(bundle.getString("mi.toggle.full.screen.text"));
		maximizeMenuItem.setToolTipText(bundle.getString("mi.toggle.full.screen.tooltip"));
		maximizeMenuItem.addActionListener(new PasswordValetFrameCommandListener(this));
		toolsMenu.add(maximizeMenuItem);

		fullScreenMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0));
		fullScreenMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		fullScreenMenuItem.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("vm.mi.toogle.F11.view.mnenomic").charAt(0));
		fullScreenMenuItem.setText(mailBundle.getString("vm.mi.toogle.F11.view.text"));
		fullScreenMenuItem.setToolTipText(mailBundle.getString("vm.mi.toogle.F11.view.tooltip"));
		fullScreenMenuItem.addActionListener(new PasswordValetApplyListener(this));
		toolsMenu.add(fullScreenMenuItem);

		menuBar.add(toolsMenu);

		optionsMenu.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("menu.options.mnemonic").charAt(0));
		optionsMenu.setText(bundle.getString("menu.options.text"));
		optionsMenu.setToolTipText(bundle.getString("menu.options.tooltip"));
		optionsMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));

		autoLoadMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		autoLoadMenuItem.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.autoload.mnemonic").charAt(0));
		// Selected by default; the constructor overwrites it from the stored preference.
		autoLoadMenuItem.setSelected(true);
		autoLoadMenuItem.setText(bundle.getString("mi.autoload.text"));
		autoLoadMenuItem.setToolTipText(bundle.getString("mi.autoload.tooltip"));
		autoLoadMenuItem.addActionListener(new PasswordValetActionListener(this));
		optionsMenu.add(autoLoadMenuItem);

		spellCheckMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
		spellCheckMenuItem.setText(mailBundle.getString("vmc.mi.enable.passive.spellchecking.text"));
		spellCheckMenuItem.setToolTipText(mailBundle.getString("vmc.mi.enable.passive.spellchecking.tooltip"));
		spellCheckMenuItem.addActionListener(new PasswordValetEighteenthActionListener(this));
		optionsMenu.add(spellCheckMenuItem);

		menuBar.add(optionsMenu);

		helpMenu.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("menu.help.mnemonic").charAt(0));
		helpMenu.setText(bundle.getString("menu.help.text"));
		helpMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));

		helpMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		helpMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Help16.png")));
		helpMenuItem.setMnemonic(ResourceBundle.getBundle("PasswordValetBundle").getString("mi.help.mnemonic").charAt(0));
		helpMenuItem.setText(bundle.getString("mi.help.text"));
		helpMenuItem.setToolTipText(bundle.getString("mi.help.tooltip"));
		helpMenuItem.addActionListener(new PasswordActionRouterFive(this));
		helpMenu.add(helpMenuItem);

		faqMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		faqMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Faq16.png")));
		faqMenuItem.setMnemonic(ResourceBundle.getBundle("VaultletFilerBundle").getString("mi.faq.mnemonic").charAt(0));
		// Reassigning the local bundle here does not change the bundle field used by the rest of
		// the class.
		bundle = ResourceBundle.getBundle("VaultletFilerBundle");
		faqMenuItem.setText(bundle.getString("mi.faq.text"));
		faqMenuItem.addActionListener(new PasswordValetFrameImportListener(this));
		helpMenu.add(faqMenuItem);

		forumMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		forumMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Forums16.png")));
		forumMenuItem.setMnemonic(ResourceBundle.getBundle("VSMgrBundle").getString("mi.support.forum.mnemonic").charAt(0));
		bundle = ResourceBundle.getBundle("VSMgrBundle");
		forumMenuItem.setText(bundle.getString("mi.support.forum.text"));
		forumMenuItem.addActionListener(new PasswordValetFrameOptionListener(this));
		helpMenu.add(forumMenuItem);

		menuBar.add(helpMenu);

		setJMenuBar(menuBar);

		// pack sizes the frame to the preferred sizes set above.
		pack();
	}

	/**
	 * Shows the text popup for a popup-trigger mouse event, enabling each item for the given
	 * field's selection and editability. The field handlers call it on both press and release
	 * because platforms differ in which of the two is the popup trigger.
	 */
	private void showTextPopup(MouseEvent e, JTextComponent textComponent) {
		if (e.isPopupTrigger()) {
			// If the textComponent doesn't have focus, give it focus.
			// This makes sure our CUT and COPY buttons in the popup menu will be active / enabled if appropriate.
			if (!textComponent.hasFocus()) {
				textComponent.requestFocusInWindow();
			}
			boolean foundSelection = false;
			if (textComponent.getSelectedText() != null && textComponent.getSelectedText().length() > 0) {
				foundSelection = true;
			}
			// Remembered for Select All, which runs later from the popup item.
			lastTextComponent = textComponent;
			// Select All is offered only when nothing is selected yet.
			popupSelectAllItem.setEnabled(textComponent.getSelectedText() == null || textComponent.getSelectedText().length() == 0);
			popupSelectAllItem.setVisible(premiumEnabled);
			// Cut needs a selection and an editable field, Copy only a selection, Paste only
			// editability. Example: a read-only field with a selection gets Copy but neither Cut
			// nor Paste.
			popupCutItem.setEnabled(foundSelection && textComponent.isEditable());
			popupCopyItem.setEnabled(foundSelection);
			popupPasteItem.setEnabled(textComponent.isEditable());
			boolean zoomingEnabled = premiumEnabled && textComponent == contentArea;	// can only use font size controls on contentArea, not title or desc
			popupSeparator.setVisible(zoomingEnabled);
			popupIncreaseFontItem.setVisible(zoomingEnabled);
			popupDefaultFontItem.setVisible(zoomingEnabled);
			popupDecreaseFontItem.setVisible(zoomingEnabled);
			// Shown at the click point, relative to the field.
			textPopupMenu.show(textComponent, e.getX(), e.getY());
		}
	}

	/**
	 * Handles the spell-check toggle: gold subscribers get the choice stored and applied, while
	 * others who switch it on get an upgrade or information prompt and both toggles reset to off.
	 * Switching it off as a non-gold user does nothing.
	 */
	final void setSaveEnabledFromUser(boolean flag)
	{
		if(servicesMgr.isGoldSubscriber())
		{
			// Stores the choice as attribute 1001, read back by the constructor; the checkers are
			// installed only if an entry has been decrypted (valetLoaded).
			servicesMgr.storeBooleanPreference(1001, 1000, flag);
			setInlineSpellCheckingEnabled2(flag && valetLoaded);
			spellCheckMenuItem.setSelected(flag);
			spellCheckButton.setSelected(flag);
		} else
		if(flag)
		{
			// For the same language set as premiumEnabled, a running sale in English shows the
			// sale dialog, otherwise an accepted confirm opens the payment dialog through
			// onStatusBarAction; other languages only get an information message.
			if(BasicServicesMgr.isEnglishOrSpanish() || BasicServicesMgr.isRussian())
			{
				if(servicesMgr.isSaleRunning() && BasicServicesMgr.isEnglish())
					mgr2.displaySaleDialog();
				else
				if(confirmWithDefault(ResourceBundle.getBundle("VaultletMailBundle").getString("vmc.gold.subscription.upgrade.prompt.msg"), ResourceBundle.getBundle("VaultletMailBundle").getString("vmc.gold.subscription.nagafier.prompt.title"), 1, true))
				{
					onStatusBarAction();
					toFront();
				}
			} else
			{
				showInformation(ResourceBundle.getBundle("VaultletMailBundle").getString("vmc.gold.subscription.nagafier.prompt.msg"), ResourceBundle.getBundle("VaultletMailBundle").getString("vmc.gold.subscription.nagafier.prompt.title"));
			}
			// Both toggles go back to off because the feature was not granted.
			spellCheckMenuItem.setSelected(false);
			spellCheckButton.setSelected(false);
		}
	}

	/**
	 * Enables or disables the two increase-font items, menu and popup.
	 */
	private void setOpaqueDisabledMenus(boolean flag) {
		increaseFontMenuItem.setEnabled(flag);
		popupIncreaseFontItem.setEnabled(flag);
	}

	/**
	 * Enables or disables the two decrease-font items together.
	 */
	private void setDecreaseFontMenusEnabled(boolean flag) {
		decreaseFontMenuItem.setEnabled(flag);
		popupDecreaseFontItem.setEnabled(flag);
	}

	/**
	 * Enables or disables the two Default Font items together.
	 */
	private void setDefaultFontEnabled(boolean flag) {
		defaultFontMenuItem.setEnabled(flag);
		popupDefaultFontItem.setEnabled(flag);
	}

	/**
	 * Steps the content font: 1 grows it by one point, -1 shrinks it by one, and any other value
	 * resets it to 12. Limits are checked before the change: a grow request at 32 or more and a
	 * shrink request at 2 or less are refused and only disable the matching items. Example: 31
	 * then 1 gives 32, and a further 1 leaves 32 and disables Increase.
	 */
	private void setMailRenderingFontSize(int newFontSize)
	{
		if(verbose)
			System.out.println((new StringBuilder()).append("setMailRenderingFontSize(").append(newFontSize).append(")").toString());
		if(fontSize >= 32 && newFontSize == 1)
		{
			setOpaqueDisabledMenus(false);
			return;
		}
		if(fontSize <= 2 && newFontSize == -1)
		{
			setDecreaseFontMenusEnabled(false);
			return;
		}
		// A successful step re-enables the opposite direction and the reset items; a reset
		// disables only the Default items.
		if(newFontSize == 1)
		{
			fontSize++;
			setDefaultFontEnabled(true);
			setDecreaseFontMenusEnabled(true);
		} else
		if(newFontSize == -1)
		{
			fontSize--;
			setDefaultFontEnabled(true);
			setOpaqueDisabledMenus(true);
		} else
		{
			fontSize = 12;
			setDefaultFontEnabled(false);
			setDecreaseFontMenusEnabled(true);
			setOpaqueDisabledMenus(true);
		}
		// The new size is stored under preference 146 only after setFont succeeds.
		try
		{
			Font currentFont = contentArea.getFont();
			Font newFont = new Font(currentFont.getName(), 0, fontSize);
			contentArea.setFont(newFont);
			if(verbose)
			{
				System.out.println((new StringBuilder()).append("oldFont [").append(currentFont).append("]").toString());
				System.out.println((new StringBuilder()).append("newFont [").append(newFont).append("]").toString());
				System.out.println((new StringBuilder()).append("currentFontSize [").append(fontSize).append("]").toString());
			}
			servicesMgr.setIntPreference(146, 1, fontSize);
		}
		catch(Exception ex)
		{
			if(verbose)
				System.out.println((new StringBuilder()).append("Unable to adjust font size [").append(ex.getMessage()).append("]").toString());
			// On failure fontSize is put back and the direction that failed is disabled; a failed
			// reset leaves 12 with the Default items disabled.
			if(newFontSize == 1)
			{
				fontSize--;
				setOpaqueDisabledMenus(false);
			} else
			if(newFontSize == -1)
			{
				fontSize++;
				setDecreaseFontMenusEnabled(false);
			} else
			{
				fontSize = 12;
				setDefaultFontEnabled(false);
			}
		}
	}

	/**
	 * Only a visible frame's state is stored, so moves and resizes while hidden are not saved.
	 */
	final void saveWindowState()
	{
		if(isVisible())
			servicesMgr.saveWindowState(this);
	}

	/**
	 * true saves the divider location and size, then collapses the divider to 0; false restores
	 * the saved pair. A show restores whatever the last hide saved, so hide and show are meant to
	 * alternate, and fullScreen records which one ran last.
	 */
	final void setDividerHidden(boolean flag)
	{
		if(flag)
		{
			savedDividerLocation = mainSplitPane.getDividerLocation();
			savedDividerSize = mainSplitPane.getDividerSize();
			mainSplitPane.setDividerSize(0);
			mainSplitPane.setDividerLocation(0);
		} else
		{
			mainSplitPane.setDividerSize(savedDividerSize);
			mainSplitPane.setDividerLocation(savedDividerLocation);
		}
		fullScreen = flag;
	}

	/**
	 * Turns inline spell checking on or off for all three fields. Enabling reuses existing
	 * checkers, reinstalling them and rechecking all text; the first enable instead loads the
	 * language's spelling properties, builds one shared session and three checkers, and adds the
	 * frame as mouse listener for suggestion menus. Any exception while enabling is swallowed and
	 * printed only when verbose, leaving checking off.
	 */
	final void setInlineSpellCheckingEnabled2(boolean flag)
	{
		if(verbose)
			System.out.println((new StringBuilder()).append("setInlineSpellCheckingEnabled( ").append(flag).append(" ) called...").toString());
		if(flag)
		{
			Properties props = new Properties();
			try
			{
				// An existing checker set is reinstalled rather than rebuilt, so the frame is
				// never added twice as mouse listener on the fields.
				if(nameSpellChecker != null || descriptionSpellChecker != null || contentSpellChecker != null)
				{
					nameSpellChecker.install();
					descriptionSpellChecker.install();
					contentSpellChecker.install();
					nameSpellChecker.checkAll();
					descriptionSpellChecker.checkAll();
					contentSpellChecker.checkAll();
					return;
				}
				// The resource is spelling_ plus the language code, for example
				// spelling_en.properties for code en, looked up under the properties package on
				// the class path.
				String spellCheckingDictionaryFilename = (new StringBuilder()).append("spelling_").append(BasicServicesMgr.getLanguageCode()).append(".properties").toString();
				if(verbose)
					System.out.println((new StringBuilder()).append("Attempting to load [").append(spellCheckingDictionaryFilename).append("]...").toString());
				InputStream propsStream = getClass().getClassLoader().getResourceAsStream((new StringBuilder()).append("com/lannotia/vaultletsuite/vsmgr/j2se/properties/").append(spellCheckingDictionaryFilename).toString());
				try
				{
					props.load(propsStream);
				}
				finally
				{
					if(propsStream != null)
						propsStream.close();
				}
				if(verbose)
					System.out.println((new StringBuilder()).append("Attempting to load [").append(spellCheckingDictionaryFilename).append("]... Done!").toString());
				LicenseKey.setKey(licenseKeyValue);
				spellingSession = new PropSpellingSession(props);
				nameSpellChecker = new BackgroundChecker(nameField, spellingSession);
				descriptionSpellChecker = new BackgroundChecker(descriptionField, spellingSession);
				contentSpellChecker = new BackgroundChecker(contentArea, spellingSession);
				nameSpellChecker.setHighlightColor(Color.PINK);
				descriptionSpellChecker.setHighlightColor(Color.PINK);
				contentSpellChecker.setHighlightColor(Color.PINK);
				// From now on the frame's MouseListener methods route popup triggers on these
				// fields to handleMouseEvent.
				nameField.addMouseListener(this);
				descriptionField.addMouseListener(this);
				contentArea.addMouseListener(this);
			}
			catch(Exception ex)
			{
				if(verbose)
					ex.printStackTrace();
			}
		} else
		if(nameSpellChecker != null && descriptionSpellChecker != null && contentSpellChecker != null)
		{
			// Reached only when all three checkers exist; otherwise disabling does nothing.
			if(verbose)
				System.out.println((new StringBuilder()).append("Stopping current spellingchecking session...").toString());
			nameSpellChecker.uninstall();
			descriptionSpellChecker.uninstall();
			contentSpellChecker.uninstall();
			if(verbose)
				System.out.println((new StringBuilder()).append("Resetting spell checked text...").toString());
			// Each field's text is cleared and set back, which fires document events to the
			// listener added in the constructor; the save state read first is restored afterwards
			// so this round trip leaves it as it was.
			boolean oldEnabledStatus = saveButton.isEnabled();
			String tempString = nameField.getText();
			nameField.setText("");
			nameField.setText(tempString);
			tempString = descriptionField.getText();
			descriptionField.setText("");
			descriptionField.setText(tempString);
			tempString = contentArea.getText();
			contentArea.setText("");
			contentArea.setText(tempString);
			setSaveEnabled(oldEnabledStatus);
		}
	}

	/**
	 * All five MouseListener callbacks forward to handleMouseEvent, which acts only on popup
	 * triggers, so the menu appears whether the platform triggers on press or release.
	 */
	public void mouseClicked(MouseEvent mouseevent)
	{
		handleMouseEvent(mouseevent);
	}

	public void mouseEntered(MouseEvent mouseevent)
	{
		handleMouseEvent(mouseevent);
	}

	public void mouseExited(MouseEvent mouseevent)
	{
		handleMouseEvent(mouseevent);
	}

	public void mousePressed(MouseEvent mouseevent)
	{
		handleMouseEvent(mouseevent);
	}

	public void mouseReleased(MouseEvent mouseevent)
	{
		handleMouseEvent(mouseevent);
	}

	/**
	 * Picks the checker for the clicked field, falling back to the content checker for any other
	 * component, and shows its suggestion popup only when the click lands on a misspelled word. A
	 * null checker or a null menu shows nothing.
	 */
	private void handleMouseEvent(MouseEvent e)
	{
		if(e.isPopupTrigger())
		{
			BackgroundChecker checker;
			Component c = e.getComponent();
			if(c == nameField)
				checker = nameSpellChecker;
			else
			if(c == descriptionField)
				checker = descriptionSpellChecker;
			else
				checker = contentSpellChecker;
			Point point = new Point(e.getX(), e.getY());
			if(checker != null && checker.isMisspelledAt(point))
			{
				// The ignore-all and no-suggestions labels come from the shared GUI utilities
				// bundle.
				JPopupMenu menu = checker.createPopupMenu(e.getX(), e.getY(), 8, ResourceBundle.getBundle("VSGuiUtilsBundle").getString("inline.spell.checking.ignore.all"), null, ResourceBundle.getBundle("VSGuiUtilsBundle").getString("inline.spell.checking.no.suggestions"));
				if(menu != null)
					menu.show(c, e.getX(), e.getY());
			}
		}
	}

	/**
	 * Enables the New toolbar button and New menu item together.
	 */
	private void setValetNodeActionsEnabled(boolean flag)
	{
		newButtonTop.setEnabled(flag);
		newMenuItem.setEnabled(flag);
	}

	/**
	 * Enables the Save button and menu item together; the button's state is what
	 * savePendingChanges tests as the dirty flag.
	 */
	final void setSaveEnabled(boolean flag)
	{
		saveButton.setEnabled(flag);
		saveMenuItem.setEnabled(flag);
	}

	/**
	 * Also selects row 0, the root, which notifies the tree selection listener.
	 */
	public final void setValetTreeEnabled(boolean flag)
	{
		valetMenu.setEnabled(flag);
		valetTree.setSelectionRow(0);
	}

	/**
	 * Fills the three fields and then turns save off, so a freshly shown entry starts with no
	 * pending changes.
	 */
	public final void showValet(PasswordValet newCurrentValet, String decryptedValetContent)
	{
		nameField.setText(newCurrentValet.getName());
		descriptionField.setText(newCurrentValet.getDescription());
		contentArea.setText(decryptedValetContent.toString());
		boolean flag = false;
		setSaveEnabled(flag);
	}

	/**
	 * Puts the caret at the top of the content; in view mode focus then ends on the Edit button
	 * instead of the read-only text.
	 */
	public final void setValetFreeTextEditorFocus(boolean editMode)
	{
		if(verbose)
			System.out.println((new StringBuilder()).append("setValetFreeTextEditorFocus(").append(editMode).append(") called...").toString());
		contentArea.requestFocus();
		contentArea.setCaretPosition(0);
		if(!editMode)
			editButton.requestFocus();
		if(verbose)
			System.out.println((new StringBuilder()).append("setValetFreeTextEditorFocus(): edit_valetContent.isEditable()(").append(contentArea.isEditable()).append(")").toString());
	}

	/**
	 * Switches the three fields between editable (enabled labels, white background) and read-only
	 * (light grey), then makes editorPanel the component in the centre of editorContainerPanel.
	 */
	public final void setValetFreeTextEditor(boolean editMode)
	{
		if(verbose)
			System.out.println((new StringBuilder()).append("setValetFreeTextEditor(").append(editMode).append(") called...").toString());
		boolean flag = editMode;
		if(verbose)
			System.out.println((new StringBuilder()).append("enableValetFreeTextEditor(").append(flag).append(") called...").toString());
		nameLabel.setEnabled(flag);
		descriptionLabel.setEnabled(flag);
		contentLabel.setEnabled(flag);
		if(flag)
		{
			nameField.setBackground(Color.WHITE);
			descriptionField.setBackground(Color.WHITE);
			contentArea.setBackground(Color.WHITE);
		} else
		{
			nameField.setBackground(VaultletSuiteVars.colorLightGrey);
			descriptionField.setBackground(VaultletSuiteVars.colorLightGrey);
			contentArea.setBackground(VaultletSuiteVars.colorLightGrey);
		}
		nameField.setEditable(flag);
		descriptionField.setEditable(flag);
		contentArea.setEditable(flag);
		if(verbose)
			System.out.println((new StringBuilder()).append("enableValetFreeTextEditor(): edit_valetContent.isEditable()(").append(contentArea.isEditable()).append(")").toString());
		// Both panels are hidden and removed before editorPanel goes back, so the swap works
		// whichever one was showing.
		previewPanel.setVisible(false);
		editorPanel.setVisible(false);
		editorContainerPanel.remove(previewPanel);
		editorContainerPanel.remove(editorPanel);
		editorPanel.setVisible(true);
		editorContainerPanel.add(editorPanel, BorderLayout.CENTER);
		editorContainerPanel.validate();
	}

	public final void setViewing(boolean flag)
	{
		previewOnSelect = flag;
	}

	public final void setSaveEnabledFromUserState(boolean flag)
	{
		setSaveEnabled(flag);
	}

	public final JTree getValetTree()
	{
		return valetTree;
	}

	/**
	 * Hides the frame without disposing it. Unlike closeFrame, the entries' sensitive bytes are
	 * not cleared.
	 */
	final void closeValetFile()
	{
		// Offers to save before hiding; the frame is not disposed and can be shown again.
		savePendingChanges();
		setVisible(false);
		mgr2.onFrameHidden(this);
	}

	/**
	 * Closes for good: offers to save, clears each entry's sensitive bytes under the local and
	 * remote group nodes, tells the manager the frame is hidden and closed, then disposes it. A
	 * group node that was never set is skipped.
	 */
	public final void closeFrame()
	throws OperationCanceledException
	{
		savePendingChanges();
		if(localRootNode != null)
		{
			int localFileCount = localRootNode.getChildCount();
			// Each child's user object is cast to PasswordValet, so only entry nodes may sit
			// directly under a group node.
			for(int loop = 0; loop < localFileCount; loop++)
				((PasswordValet)((DefaultMutableTreeNode)localRootNode.getChildAt(loop)).getUserObject()).clearSensitiveBytes();

		}
		if(remoteRootNode != null)
		{
			int remoteFileCount = remoteRootNode.getChildCount();
			for(int loop = 0; loop < remoteFileCount; loop++)
				((PasswordValet)((DefaultMutableTreeNode)remoteRootNode.getChildAt(loop)).getUserObject()).clearSensitiveBytes();

		}
		mgr2.onFrameHidden(this);
		mgr2.onValetFrameClosed((PasswordValetFrame) null);
		setVisible(false);
		dispose();
	}

	public void windowGainedFocus(WindowEvent windowevent)
	{
	}

	public void windowLostFocus(WindowEvent windowevent)
	{
	}

	/**
	 * Opens the account payment dialog; setSaveEnabledFromUser also reaches it after an accepted
	 * upgrade prompt.
	 */
	@Override
	public final void onStatusBarAction()
	{
		showAccountPaymentDialog(this, servicesMgr, false);
	}

	/**
	 * Enables the change-password item; after a selection the handler narrows it by encryption
	 * method, and view and edit enable it after decryption.
	 */
	public final void setCopyEnabled(boolean flag)
	{
		changePasswordMenuItem.setEnabled(flag);
	}

	/**
	 * Enables the valet menu and both refresh controls.
	 */
	public final void setValetMenuEnabled(boolean flag)
	{
		valetMenu.setEnabled(true);
		refreshButton.setEnabled(true);
		refreshMenuItem.setEnabled(true);
	}

	/**
	 * Double-click edits only entry nodes and ignores group nodes; editCurrentValetFile works on
	 * currentValet, not on the node in selPath.
	 */
	public final void handleValetTreeDoubleClick(TreePath selPath)
	{
		if(verbose)
			System.out.println((new StringBuilder()).append("handleValetTreeDoubleClick() called...").toString());
		DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)selPath.getLastPathComponent();
		Object selObj = selNode.getUserObject();
		if(selObj instanceof PasswordValet)
			editCurrentValetFile();
	}

	/**
	 * If Save is enabled, asks and saves on yes. Callers run it before anything that replaces or
	 * hides the editor contents: selection changes, refresh, hide, close, logout, exit and print.
	 */
	final void savePendingChanges()
	{
		if(saveButton.isEnabled() && confirmWithDefault(bundle.getString("dirty.save.prompt.msg"), bundle.getString("dirty.save.prompt.title"), 1, true))
			saveCurrentValetFile();
	}

	/**
	 * Creates an entry with default name and content, encrypts that content with the current
	 * public key, stores it in the given scope (1 through serviceProxy, 0 as a local .pvalet
	 * file), then adds it to the tree and opens it for editing. On any failure a warning is shown
	 * and the tree is left unchanged.
	 */
	private void createNewValetFile2(int valetScope)
	{
		if(verbose)
			System.out.println((new StringBuilder()).append("createNewValetFile( valetScope ) called, valetScope: ").append(valetScope).toString());
		PasswordValet newPasswordValet = new PasswordValet();
		try
		{
			long serverTimeMillis = servicesMgr.getUserMgrProxy().getCachedServerTime();
			newPasswordValet.setEncryptionMethod(1);
			newPasswordValet.setScope(valetScope);
			newPasswordValet.setFormat(0);
			newPasswordValet.setTarget(0);
			newPasswordValet.setName(bundle.getString("new.pv.name.here"));
			newPasswordValet.setCreationMillis(serverTimeMillis);
			newPasswordValet.setModificationMillis(serverTimeMillis);
			newPasswordValet.setLastAccessMillis(serverTimeMillis);
			newPasswordValet.setDescription("");
			newPasswordValet.setContent(bundle.getString("new.pv.data.here"));
			servicesMgr.getPrivateKeyWithPassphrase();
			RSAPublicKeyIF currentEncryptor = servicesMgr.getPublicKey();
			// Content pipeline: UTF-8 bytes, gzip, public-key encryption, Base64, kept as a UTF-8
			// string; getDecryptedValetContent reverses it for method 1. The recorded key pair id
			// lets decryption choose between the current and a revoked private key.
			currentEncryptor.setInput(GzipUtil.zip(newPasswordValet.getContent().getBytes("UTF8")));
			newPasswordValet.setContent(new String(Base64.encode(currentEncryptor.encrypt()), "UTF8"));
			currentEncryptor.getKeyVersion();
			newPasswordValet.setKeyPairId(currentEncryptor.getId());
			newPasswordValet.setBase64Encoded(true);
		}
		catch(MaximumInputExceededException maximumInputExceededException)
		{
			showWarning((new StringBuilder()).append(bundle.getString("msg021")).append(": ").append(maximumInputExceededException.getMessage()).toString(), bundle.getString("dialogTitle008"), true);
			return;
		}
		catch(Exception ex)
		{
			System.out.println((new StringBuilder()).append("debug [").append(verbose).append("]").toString());
			if(verbose)
				ex.printStackTrace();
			showWarning((new StringBuilder()).append(bundle.getString("problems.creating.new.pv.msg")).append(": ").append(ex.getMessage()).toString(), bundle.getString("problems.creating.new.pv.title"), true);
			return;
		}
		// flag records whether storing succeeded; only then is the tree updated.
		boolean flag = false;
		if(newPasswordValet.getScope() == 1)
		{
			if(verbose)
				System.out.println((new StringBuilder()).append("saving newPasswordValet file remotely...").toString());
			showWaitCursor();
			try
			{
				setStatus(bundle.getString("msg008"));
				long newPasswordValetId = serviceProxy.insertPasswordValet(newPasswordValet);
				setStatus(bundle.getString("msg009"));
				// The entry is re-read from the service by its new id, and the sensitive bytes
				// held locally are copied onto the fetched copy.
				byte localBytes[] = newPasswordValet.getSensitiveBytes();
				newPasswordValet = serviceProxy.getPasswordValet(newPasswordValetId);
				newPasswordValet.setSensitiveBytes(localBytes);
				flag = true;
			}
			catch(MaximumInputExceededException maximumInputExceededException)
			{
				showDefaultCursor();
				showWarning(bundle.getString("msg021"), bundle.getString("dialogTitle016"), true);
			}
			catch(Exception ex)
			{
				showDefaultCursor();
				showWarning(bundle.getString("problems.saving.new.pv.msg"), bundle.getString("problems.saving.new.pv.title"), true);
			}
			finally
			{
				hideProgressLater();
				showDefaultCursor();
			}
		} else
		{
			if(verbose)
				System.out.println((new StringBuilder()).append("saving newPasswordValet file locally...").toString());
			showWaitCursor();
			try
			{
				setStatus(bundle.getString("msg015"));
				// Local saves replace the modification time with the local clock.
				newPasswordValet.setModificationMillis(System.currentTimeMillis());
				VaultletSuiteUtils.saveValetFile(newPasswordValet, servicesMgr.getUserAccount(), servicesMgr.getLocalPasswordValetRoot(), ".pvalet");
				flag = true;
			}
			catch(OperationCanceledException operationCanceledException)
			{
				showDefaultCursor();
			}
			catch(IOException ex)
			{
				showDefaultCursor();
				showWarning((new StringBuilder()).append(bundle.getString("problems.saving.new.pv.msg")).append(": ").append(ex.getMessage()).toString(), bundle.getString("problems.saving.new.pv.title"), true);
			}
			finally
			{
				hideProgressLater();
				showDefaultCursor();
			}
		}
		if(flag)
		{
			// Scope 0 entries go under localRootNode and all others under remoteRootNode, appended
			// at the end.
			DefaultMutableTreeNode newChildNode = new DefaultMutableTreeNode(newPasswordValet);
			DefaultTreeModel treeModel = (DefaultTreeModel)valetTree.getModel();
			if(newPasswordValet.getScope() == 0)
			{
				if(verbose)
					System.out.println((new StringBuilder()).append("inserting saved Valet file into local node, scope [").append(newPasswordValet.getScope()).append("]").toString());
				treeModel.insertNodeInto(newChildNode, localRootNode, localRootNode.getChildCount());
			} else
			{
				if(verbose)
					System.out.println((new StringBuilder()).append("inserting saved Valet file into remote node, scope [").append(newPasswordValet.getScope()).append("]").toString());
				treeModel.insertNodeInto(newChildNode, remoteRootNode, remoteRootNode.getChildCount());
			}
			// Selecting the new node notifies the selection listener before editCurrentValetFile
			// runs; currentValet is set to the new entry only afterwards.
			TreePath selectPath = new TreePath(newChildNode.getPath());
			valetTree.expandPath(selectPath);
			valetTree.setSelectionPath(selectPath);
			editCurrentValetFile();
			currentValet = newPasswordValet;
			if(verbose)
				System.out.println((new StringBuilder()).append("newValetFile [").append(newPasswordValet.toDetailString()).append("]").toString());
		}
	}

	/**
	 * Chooses the scope of a new entry from subscription state and the current selection, checked
	 * in this order: unpaid non-roaming on the local group offers tell-a-friend and otherwise
	 * creates remotely; unpaid roaming creates remotely; an entry under the remote or local group
	 * uses that group's scope; the root asks where to save for the premium languages unless
	 * roaming, and creates remotely otherwise; any other case uses the selected group node's type.
	 */
	final void createNewValetFileFromTree()
	{
		if(verbose)
			System.out.println((new StringBuilder()).append("createNewValetFile() called w/ no scope").toString());
		if(servicesMgr.isNotPaidSubscriber() && !servicesMgr.isRoamingComputer() && currentIntermediateNode != null && currentIntermediateNode.type == 0)
		{
			if(verbose)
				System.out.println((new StringBuilder()).append("Creating new PV for [").append("NON-ROAMING BASIC SUBSCRIPTION").append("]").toString());
			if(confirmWithDefault(bundle.getString("local.saves.for.subscription.customers.only.msg"), bundle.getString("local.saves.for.subscription.customers.only.title"), 1, true))
				mgr2.displayTellAFriend();
			else
				createNewValetFile2(1);
		} else
		if(servicesMgr.isNotPaidSubscriber() && servicesMgr.isRoamingComputer())
		{
			if(verbose)
				System.out.println((new StringBuilder()).append("Creating new PV for [").append("ROAMING BASIC SUBSCRIPTION").append("]").toString());
			createNewValetFile2(1);
		} else
		if(currentNode != null && currentNode.getParent() == remoteRootNode)
		{
			if(verbose)
				System.out.println((new StringBuilder()).append("Creating new PV for [").append("PARENT == REMOTE").append("]").toString());
			createNewValetFile2(1);
		} else
		if(currentNode != null && currentNode.getParent() == localRootNode)
		{
			if(verbose)
				System.out.println((new StringBuilder()).append("Creating new PV for [").append("PARENT == LOCAL").append("]").toString());
			createNewValetFile2(0);
		} else
		if(currentIntermediateNode != null && currentIntermediateNode.type == -1)
		{
			if(verbose)
				System.out.println((new StringBuilder()).append("Creating new PV for [").append("ROOT NODE").append("]").toString());
			if(servicesMgr.isRoamingComputer())
				createNewValetFile2(1);
			else
			if((BasicServicesMgr.isEnglishOrSpanish() || BasicServicesMgr.isRussian()) && !servicesMgr.isRoamingComputer())
			{
				// The question and its meaning differ: security-first users are asked about saving
				// locally (yes gives 0), others about saving remotely (yes gives 1).
				if(servicesMgr.prioritizesSecurity())
				{
					if(confirmWithDefault(bundle.getString("save.locally.prompt.msg"), bundle.getString("save.locally.prompt.title"), 1, true))
						createNewValetFile2(0);
					else
						createNewValetFile2(1);
				} else
				if(confirmWithDefault(bundle.getString("save.remotely.prompt.msg"), bundle.getString("save.remotely.prompt.title"), 1, true))
					createNewValetFile2(1);
				else
					createNewValetFile2(0);
			} else
			{
				createNewValetFile2(1);
			}
		} else
		{
			if(verbose)
				System.out.println((new StringBuilder()).append("Creating new PV for [").append("ELSE CASE").append("]").toString());
			createNewValetFile2(currentIntermediateNode.type);
		}
		// Relayout, since the tree may have gained a row.
		refreshImagePanelLocation();
	}

	/**
	 * Decrypts currentValet and shows it read-only with focus on Edit, then counts the access in
	 * attribute 1002. On cancel or any failure it shows the stored, still encoded content instead,
	 * with a warning for every case but cancel.
	 */
	final void viewCurrentValetFile()
	{
		if(verbose)
			System.out.println((new StringBuilder()).append("viewCurrentValetFile() called...").toString());
		editButton.requestFocus();
		try
		{
			showValet(currentValet, getDecryptedValetContent(currentValet));
			setInlineSpellCheckingEnabled2(spellCheckButton.isSelected());
			valetLoaded = true;
			setCopyEnabled(true);
			setValetFreeTextEditor(false);
			setValetFreeTextEditorFocus(false);
			// Example: a stored count of 4 becomes 5.
			int currentCount = servicesMgr.getIntAttribute(1002, 0);
			servicesMgr.setIntPreference(1002, 1000, ++currentCount);
		}
		catch(OperationCanceledException operationCanceledException)
		{
			showValet(currentValet, currentValet.getContent());
		}
		catch(InvalidPassphraseException invalidPasswordException)
		{
			showWarning(bundle.getString("msg024"), bundle.getString("dialogTitle011"), true);
			showValet(currentValet, currentValet.getContent());
		}
		catch(MaximumInputExceededException maximumInputExceededException)
		{
			showWarning((new StringBuilder()).append(bundle.getString("msg021")).append(": ").append(maximumInputExceededException.getMessage()).toString(), bundle.getString("dialogTitle016"), true);
			showValet(currentValet, currentValet.getContent());
			setValetFreeTextEditor(false);
		}
		catch(Exception ex)
		{
			showWarning((new StringBuilder()).append(bundle.getString("problems.viewing.pv.msg")).append(": ").append(ex.getMessage()).toString(), bundle.getString("problems.viewing.pv.title"), true);
			showValet(currentValet, currentValet.getContent());
			setValetFreeTextEditor(false);
		}
	}

	/**
	 * Like viewCurrentValetFile but leaves the fields editable with focus in the content; every
	 * failure path, cancel included, falls back to read-only stored content.
	 */
	final void editCurrentValetFile()
	{
		if(verbose)
			System.out.println((new StringBuilder()).append("editCurrentValetFile( ... ) called...").toString());
		try
		{
			showValet(currentValet, getDecryptedValetContent(currentValet));
			setInlineSpellCheckingEnabled2(spellCheckButton.isSelected());
			valetLoaded = true;
			setCopyEnabled(true);
			setValetFreeTextEditor(true);
			setValetFreeTextEditorFocus(true);
			int currentCount = servicesMgr.getIntAttribute(1002, 0);
			servicesMgr.setIntPreference(1002, 1000, ++currentCount);
		}
		catch(OperationCanceledException operationCanceledException)
		{
			showValet(currentValet, currentValet.getContent());
			setValetFreeTextEditor(false);
		}
		catch(InvalidPassphraseException invalidPasswordException)
		{
			showWarning(bundle.getString("msg024"), bundle.getString("dialogTitle011"), true);
			showValet(currentValet, currentValet.getContent());
			setValetFreeTextEditor(false);
		}
		catch(MaximumInputExceededException maximumInputExceededException)
		{
			showWarning(bundle.getString("msg021"), bundle.getString("dialogTitle016"), true);
			showValet(currentValet, currentValet.getContent());
			setValetFreeTextEditor(false);
		}
		catch(Exception ex)
		{
			System.out.println((new StringBuilder()).append("debug [").append(verbose).append("]").toString());
			if(verbose)
				ex.printStackTrace();
			showWarning((new StringBuilder()).append(bundle.getString("problems.editing.pv.msg")).append(": ").append(ex.getMessage()).toString(), bundle.getString("problems.editing.pv.title"), true);
			showValet(currentValet, currentValet.getContent());
			setValetFreeTextEditor(false);
		}
		finally
		{
			// Runs once per frame on OS X with Java 1.5 or later, and only if the content ended up
			// editable: shows a 1.5-second progress message, a failure message if that call
			// returns false, then brings the frame to the front.
			if(OSUtils.isOSX() && contentArea.isEditable() && OSUtils.isEqualToOrGreaterThanVersion(1.5F) && !osxWorkaroundDone) {
				if(verbose)
					System.out.println("Running focus and/or event queue bug workaround for first time on OS X (w/ JVM of 1.5 or greater)...");
				if(!getMgr().showProgressMessage(this, bundle.getString("osx.event.queue.kludge.progress.title"), bundle.getString("osx.event.queue.kludge.progress.msg"), 1500L))
					getMgr().showMessage(bundle.getString("osx.event.queue.kludge.progress.failure.msg"), bundle.getString("osx.event.queue.kludge.progress.title"), false);
				toFront();
				osxWorkaroundDone = true;
				if(verbose)
					System.out.println("Running focus and/or event queue bug workaround for first time on OS X (w/ JVM of 1.5 or greater)... Done?");
			}
			if(verbose)
				System.out.println((new StringBuilder()).append("editCurrentValetFile( ... ) called... Done!").toString());
		}
	}

	/**
	 * Copies the fields into currentValet, checks the length, encrypts the content, then writes it
	 * to a local file (scope 0) or through serviceProxy. Returns false after a warning at any
	 * failing step and true once stored and the tree node refreshed. After encryption currentValet
	 * holds the Base64 ciphertext while the editor still shows the plaintext.
	 */
	final boolean saveCurrentValetFile()
	{
		if(verbose)
			System.out.println((new StringBuilder()).append("saveCurrentValetFile() called...").toString());
		try
		{
			if(verbose)
				System.out.println((new StringBuilder()).append("calling updateValetFromEditorData()...").toString());
			currentValet.setName(nameField.getText());
			currentValet.setDescription(descriptionField.getText());
			currentValet.setContent(contentArea.getText());
			// Oversized content stops the save before any encryption.
			currentValet.checkContentLength();
			if(verbose)
				System.out.println((new StringBuilder()).append("calling updateValetFromEditorData()...FINISHED?").toString());
		}
		catch(MaximumInputExceededException maximumInputExceededException)
		{
			showWarning(bundle.getString("msg021"), bundle.getString("dialogTitle016"), true);
			return false;
		}
		long serverTimeMillis = servicesMgr.getUserMgrProxy().getCachedServerTime();
		currentValet.setModificationMillis(serverTimeMillis);
		try
		{
			setStatus(bundle.getString("msg031"));
			showWaitCursor();
			// Method 0 entries are encrypted with their cached passphrase and carry key pair id 0.
			// All others use the current public key and record its id, which
			// getDecryptedValetContent later compares to pick the current or a revoked key.
			if(currentValet.getEncryptionMethod() == 0)
			{
				encryptor.setPassphrase(currentValet.getSensitiveBytes());
				encryptor.setInput(GzipUtil.zip(currentValet.getContent().getBytes("UTF8")));
				currentValet.setContent(new String(Base64.encode(encryptor.doEncryption()), "UTF8"));
				currentValet.setKeyPairId(0L);
			} else
			{
				RSAPublicKeyIF currentEncryptor = servicesMgr.getPublicKey();
				currentEncryptor.setInput(GzipUtil.zip(currentValet.getContent().getBytes("UTF8")));
				currentValet.setContent(new String(Base64.encode(currentEncryptor.encrypt()), "UTF8"));
				currentValet.setKeyPairId(servicesMgr.getPublicKey().getId());
			}
			// Marks the content as Base64 produced from UTF-8 bytes, so decryption takes the UTF-8
			// branch.
			currentValet.setBase64Encoded(true);
			int currentCount = servicesMgr.getIntAttribute(1002, 0);
			servicesMgr.setIntPreference(1002, 1000, ++currentCount);
		}
		catch(InvalidPassphraseException invalidPasswordException)
		{
			showDefaultCursor();
			showWarning(bundle.getString("msg024"), bundle.getString("dialogTitle011"), true);
			return false;
		}
		catch(MaximumInputExceededException maximumInputExceededException)
		{
			showDefaultCursor();
			showWarning(bundle.getString("msg021"), bundle.getString("dialogTitle016"), true);
			return false;
		}
		catch(Exception ex)
		{
			showDefaultCursor();
			showWarning((new StringBuilder()).append(bundle.getString("problems.saving.pv.msg")).append(": ").append(ex.getMessage()).toString(), bundle.getString("problems.saving.pv.title"), true);
			return false;
		}
		finally
		{
			showDefaultCursor();
			hideProgressLater();
			// The encryptor is reset on every path, success included.
			if(encryptor != null)
				encryptor.reset();
		}
		if(currentValet.getScope() == 0)
		{
			try
			{
				setStatus(bundle.getString("msg029"));
				showWaitCursor();
				VaultletSuiteUtils.saveValetFile(currentValet, servicesMgr.getUserAccount(), servicesMgr.getLocalPasswordValetRoot(), ".pvalet");
				// Save is disabled only after a successful store, which ends the dirty state.
				setSaveEnabled(false);
			}
			catch(OperationCanceledException operationCanceledException)
			{
				showDefaultCursor();
				return false;
			}
			catch(IOException ex)
			{
				showDefaultCursor();
				showWarning((new StringBuilder()).append(bundle.getString("problems.saving.pv.msg")).append(": ").append(ex.getMessage()).toString(), bundle.getString("problems.saving.pv.title"), true);
				return false;
			}
			finally
			{
				showDefaultCursor();
				hideProgressLater();
			}
		} else
		{
			try
			{
				setStatus(bundle.getString("msg030"));
				showWaitCursor();
				serviceProxy.updatePasswordValet(currentValet);
				setSaveEnabled(false);
			}
			catch(Exception ex)
			{
				showDefaultCursor();
				showWarning((new StringBuilder()).append(bundle.getString("problems.saving.pv.msg")).append(": ").append(ex.getMessage()).toString(), bundle.getString("problems.saving.pv.title"), true);
				return false;
			}
			finally
			{
				showDefaultCursor();
				hideProgressLater();
			}
		}
		// nodeChanged makes the tree redraw the node, so a changed name shows at once.
		DefaultTreeModel treeModel = (DefaultTreeModel)valetTree.getModel();
		treeModel.nodeChanged(currentNode);
		contentArea.requestFocus();
		return true;
	}

	/**
	 * After confirmation, deletes currentValet's local file or remote record, removes its node and
	 * selects a neighbour. A local file the OS refuses to delete becomes an IOException, and any
	 * failure shows one warning and leaves the tree unchanged.
	 */
	final void deleteCurrentValetFile()
	{
		if(verbose)
			System.out.println((new StringBuilder()).append("deleteCurrentValetFile() called...").toString());
		if(verbose)
			System.out.println((new StringBuilder()).append("newValetFile [").append(currentValet.toDetailString()).append("]").toString());
		boolean flag = askConfirmation(bundle.getString("msg016"), bundle.getString("dialogTitle005"));
		if(flag)
			try
			{
				showWaitCursor();
				if(currentValet.getScope() == 0)
				{
					setStatus(bundle.getString("msg018"));
					File fileToBeDeleted = new File(currentValet.getLocalStorageURL());
					if(verbose)
					{
						System.out.println((new StringBuilder()).append("currentValetFile.getLocalStorageURL(): ").append(currentValet.getLocalStorageURL()).toString());
						System.out.println((new StringBuilder()).append("fileToBeDeleted: ").append(fileToBeDeleted.getAbsoluteFile()).toString());
					}
					if(!fileToBeDeleted.delete())
						throw new IOException("Unable to delete that file, the local OS won't allow us");
				} else
				{
					if(verbose)
						System.out.println((new StringBuilder()).append("performing remote delete...").toString());
					setStatus(bundle.getString("msg019"));
					serviceProxy.deletePasswordValet(currentValet.getId());
				}
				// The next selection is the previous sibling, or the parent when the node is
				// first. Example: deleting index 3 selects index 2, deleting index 0 selects the
				// group node.
				TreePath newPath = null;
				DefaultMutableTreeNode parentTreeNode = (DefaultMutableTreeNode)currentNode.getParent();
				int insertionIndex = parentTreeNode.getIndex(currentNode);
				if(insertionIndex > 0)
				{
					insertionIndex--;
					DefaultMutableTreeNode priorTreeNode = (DefaultMutableTreeNode)parentTreeNode.getChildAt(insertionIndex);
					newPath = new TreePath(priorTreeNode.getPath());
				} else
				{
					newPath = new TreePath(parentTreeNode.getPath());
				}
				DefaultTreeModel treeModel = (DefaultTreeModel)valetTree.getModel();
				treeModel.removeNodeFromParent(currentNode);
				TreePath selectPath = newPath;
				valetTree.expandPath(selectPath);
				valetTree.setSelectionPath(selectPath);
			}
			catch(Exception ex)
			{
				showDefaultCursor();
				showWarning(bundle.getString("problems.deleting.pv.msg"), bundle.getString("problems.deleting.pv.title"), true);
			}
			finally
			{
				showDefaultCursor();
				hideProgressLater();
			}
	}

	/**
	 * Offers to save, then reloads the entries on a new load thread at normal priority (5).
	 */
	final void doRefreshValetFileList()
	{
		if(verbose)
			System.out.println((new StringBuilder()).append("doRefreshValetFileList() called...").toString());
		savePendingChanges();
		if(verbose)
			System.out.println((new StringBuilder()).append("beginThreadedInitialization() called...").toString());
		initThread = new PasswordValetLoadThread(this, this);
		initThread.setPriority(5);
		initThread.start();
	}

	/**
	 * Returns an entry's plaintext by reversing the save pipeline: Base64 decode, decrypt, gunzip,
	 * then decode as UTF-8 when the Base64 flag is set or with the platform charset otherwise.
	 * Method 0 uses the passphrase cipher, method 1 a private key, and any other method returns
	 * null.
	 */
	public final String getDecryptedValetContent(PasswordValet valetFile)
	throws OperationCanceledException, InvalidPassphraseException, MaximumInputExceededException, IOException, FatalCryptoException
	{
		if(valetFile.getEncryptionMethod() == 0)
		{
			if(verbose)
				System.out.println((new StringBuilder()).append("getDecryptedValetContent() called for PasswordValetVars.ENCRYPTION_PASSPHRASE").toString());
			// Method 0 prompts for a passphrase only when none is cached on the entry; a cancel
			// clears the dialog's copy and throws OperationCanceledException.
			if(valetFile.getSensitiveBytes() == null || valetFile.getSensitiveBytes().length == 0)
			{
				PassphraseDialog passphraseDialog = new PassphraseDialog(this, true);
				passphraseDialog.setMessage(bundle.getString("msg023"));
				passphraseDialog.setTitle(bundle.getString("dialogTitle009"));
				passphraseDialog.setVisible(true);
				if(passphraseDialog.wasCanceled())
				{
					passphraseDialog.clearPassphrase();
					throw new OperationCanceledException();
				}
				// The passphrase is cached on the entry as bytes and the temporary String is
				// zeroed; a failure to zero it is only logged.
				String inputPassphrase = new String(passphraseDialog.getPassphrase());
				valetFile.setSensitiveBytes(inputPassphrase.getBytes());
				passphraseDialog.clearPassphrase();
				try
				{
					StringWiper.zeroThisString(inputPassphrase);
				}
				catch(IllegalAccessException illegalaccessexception) {
					if(verbose)
						System.out.println((new StringBuilder()).append("IllegalAccessException: ").append(illegalaccessexception.getMessage()).toString());
				}
			}
			try
			{
				String decoded = null;
				if(valetFile.isBase64Encoded())
				{
					decryptor.setInput(Base64.decode(valetFile.getContent().getBytes("UTF8")));
					decryptor.setPassphrase(valetFile.getSensitiveBytes());
					decoded = new String(GzipUtil.unzip(decryptor.doDecryption()), "UTF8");
				} else
				{
					decryptor.setInput(Base64.decode(valetFile.getContent()));
					decryptor.setPassphrase(valetFile.getSensitiveBytes());
					decoded = new String(GzipUtil.unzip(decryptor.doDecryption()));
				}
				return decoded;
			}
			catch(InvalidPassphraseException invalidPasswordException)
			{
				// Any decryption failure clears the cached passphrase, so the next attempt prompts
				// again; errors other than passphrase and size failures are rethrown as
				// FatalCryptoException.
				valetFile.setSensitiveBytes(new byte[0]);
				decryptor.reset();
				throw invalidPasswordException;
			}
			catch(MaximumInputExceededException maximumInputExceededException)
			{
				valetFile.setSensitiveBytes(new byte[0]);
				decryptor.reset();
				throw maximumInputExceededException;
			}
			catch(Exception e)
			{
				valetFile.setSensitiveBytes(new byte[0]);
				decryptor.reset();
				throw new FatalCryptoException(e.getMessage());
			}
			finally
			{
				if(decryptor != null)
					decryptor.reset();
			}
		}
		if(valetFile.getEncryptionMethod() == 1)
		{
			// Method 1 uses the current private key when the entry's key pair id matches the
			// current public key, otherwise it asks the manager for the revoked private key with
			// that id.
			if(servicesMgr.getPublicKey().getId() == valetFile.getKeyPairId())
			{
				RSAPrivateKeyIF decryptor2 = servicesMgr.getPrivateKeyWithPassphrase();
				decryptor2.setDebug(servicesMgr.isDebugCrypto());
				if(valetFile.isBase64Encoded())
				{
					decryptor2.setInput(Base64.decode(valetFile.getContent().getBytes("UTF8")));
					return new String(GzipUtil.unzip(decryptor2.decrypt()), "UTF8");
				} else
				{
					decryptor2.setInput(Base64.decode(valetFile.getContent()));
					return new String(GzipUtil.unzip(decryptor2.decrypt()));
				}
			}
			RSAPrivateKeyIF decryptor3 = servicesMgr.getRevokedPrivateKey(this, valetFile.getKeyPairId());
			if(valetFile.isBase64Encoded())
			{
				decryptor3.setInput(Base64.decode(valetFile.getContent().getBytes("UTF8")));
				return new String(GzipUtil.unzip(decryptor3.decrypt()), "UTF8");
			} else
			{
				decryptor3.setInput(Base64.decode(valetFile.getContent()));
				return new String(GzipUtil.unzip(decryptor3.decrypt()));
			}
		} else
		{
			if(verbose)
				System.out.println((new StringBuilder()).append("else case in getDecryptedContent()!").toString());
			return null;
		}
	}

	/**
	 * The static handlers below take the frame explicitly. Select All acts on the field the popup
	 * last opened on, and only logs when there is none.
	 */
	static void selectAllActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		if(frame.lastTextComponent != null)
		{
			frame.lastTextComponent.selectAll();
			return;
		}
		if(frame.verbose)
			System.out.println("Nothing to select? lastSelectedJTextComponent is NULL");
	}

	/**
	 * Popup and menu font items share setMailRenderingFontSize: 1 grows, 12 resets, -1 shrinks.
	 */
	static void popupIncreaseFontActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.setMailRenderingFontSize(1);
	}

	static void popupDefaultFontActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.setMailRenderingFontSize(12);
	}

	static void popupDecreaseFontActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.setMailRenderingFontSize(-1);
	}

	/**
	 * Closing the window goes through closeFrame; a cancel leaves the frame open.
	 */
	static void formWindowClosing(PasswordValetFrame frame, WindowEvent event)
	{
		try
		{
			frame.closeFrame();
		}
		catch(OperationCanceledException operationCanceledException)
		{
		}
	}

	static void formComponentMoved(PasswordValetFrame frame, ComponentEvent event)
	{
		frame.saveWindowState();
	}

	/**
	 * A resize relayouts the tree and logo before the window state is saved.
	 */
	static void formComponentResized(PasswordValetFrame frame, ComponentEvent event)
	{
		frame.refreshImagePanelLocation();
		frame.saveWindowState();
	}

	static void refreshButtonActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.doRefreshValetFileList();
	}

	/**
	 * The action runs only for key events that isEnterKey accepts (Enter).
	 */
	static void refreshButtonKeyPressed(PasswordValetFrame frame, KeyEvent event)
	{
		if(isEnterKey(event))
			frame.doRefreshValetFileList();
	}

	static void newButtonActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.createNewValetFileFromTree();
	}

	static void newButtonKeyPressed(PasswordValetFrame frame, KeyEvent event)
	{
		if(isEnterKey(event))
			frame.createNewValetFileFromTree();
	}

	static void viewButtonActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.viewCurrentValetFile();
	}

	static void viewButtonKeyPressed(PasswordValetFrame frame, KeyEvent event)
	{
		if(isEnterKey(event))
			frame.viewCurrentValetFile();
	}

	static void editButtonActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.editCurrentValetFile();
	}

	static void editButtonKeyPressed(PasswordValetFrame frame, KeyEvent event)
	{
		if(isEnterKey(event))
			frame.editCurrentValetFile();
	}

	static void saveButtonActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.saveCurrentValetFile();
	}

	static void saveButtonKeyPressed(PasswordValetFrame frame, KeyEvent event)
	{
		if(isEnterKey(event))
			frame.saveCurrentValetFile();
	}

	static void deleteButtonActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.deleteCurrentValetFile();
	}

	static void deleteButtonKeyPressed(PasswordValetFrame frame, KeyEvent event)
	{
		if(isEnterKey(event))
			frame.deleteCurrentValetFile();
	}

	static void hideButtonActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.closeValetFile();
	}

	static void hideButtonKeyPressed(PasswordValetFrame frame, KeyEvent event)
	{
		if(isEnterKey(event))
			frame.closeValetFile();
	}

	/**
	 * The toolbar toggle and the menu item both pass their new selected state to
	 * setSaveEnabledFromUser, which keeps the two in step.
	 */
	static void spellCheckButtonActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.setSaveEnabledFromUser(frame.spellCheckButton.isSelected());
	}

	static void spellCheckButtonKeyPressed(PasswordValetFrame frame, KeyEvent event)
	{
		if(isEnterKey(event))
			frame.setSaveEnabledFromUser(frame.spellCheckButton.isSelected());
	}

	/**
	 * Called for split pane property changes but relayouts only when the divider location moved.
	 * Example: a divider moved from 222 to 300 updates lastDividerLocation to 300 and repositions
	 * the logo.
	 */
	static void splitPanePropertyChange(PasswordValetFrame frame, PropertyChangeEvent event)
	{
		if(frame.lastDividerLocation != frame.mainSplitPane.getDividerLocation())
		{
			if(frame.verbose)
				System.out.println((new StringBuilder()).append("sp_valet.getDividerLocation() changed [").append(frame.mainSplitPane.getDividerLocation()).append("]").toString());
			frame.lastDividerLocation = frame.mainSplitPane.getDividerLocation();
			frame.refreshImagePanelLocation();
		}
	}

	/**
	 * Left-to-right only: relayouts when the horizontal bar appears or disappears, so the logo
	 * moves above it or back to the bottom.
	 */
	static void treeScrollPaneComponentResized(PasswordValetFrame frame, ComponentEvent event)
	{
		if(frame.verbose)
			System.out.println((new StringBuilder()).append("scroll_valetTreeComponentResized(...) scroll_valetTree.getHorizontalScrollBar().isVisible() [").append(frame.treeScrollPane.getHorizontalScrollBar().isVisible()).append("]").toString());
		if(!BasicServicesMgr.isRightToLeftLanguage() && frame.treeScrollPane.getHorizontalScrollBar().isVisible() != frame.treeScrollbarVisible)
		{
			if(frame.verbose)
				System.out.println("calling refreshImagePanelLocation()...");
			frame.treeScrollbarVisible = frame.treeScrollPane.getHorizontalScrollBar().isVisible();
			frame.refreshImagePanelLocation();
		}
	}

	/**
	 * After the relayout the divider is nudged one pixel, changing the location that
	 * splitPanePropertyChange compares with lastDividerLocation.
	 */
	static void valetTreeCollapsed(PasswordValetFrame frame, TreeExpansionEvent event)
	{
		if(frame.verbose)
			System.out.println("tree_valetFilesTreeCollapsed");
		frame.refreshImagePanelLocation();
		frame.mainSplitPane.setDividerLocation(frame.mainSplitPane.getDividerLocation() + 1);
	}

	static void valetTreeExpanded(PasswordValetFrame frame, TreeExpansionEvent event)
	{
		if(frame.verbose)
			System.out.println("tree_valetFilesTreeExpanded");
		frame.refreshImagePanelLocation();
	}

	/**
	 * Central selection handler: saves pending edits, turns spell checking off, then sets the
	 * current state and controls for the kind of node selected. Entry nodes enable all entry
	 * actions; group and root nodes clear the current entry, disable entry actions and switch back
	 * to the preview panel.
	 */
	static void valetTreeValueChanged(PasswordValetFrame frame, TreeSelectionEvent event)
	{
		if(frame.verbose)
			System.out.println("handleValetTreeSelectionChange() called...");
		frame.savePendingChanges();
		frame.setInlineSpellCheckingEnabled2(false);
		frame.valetLoaded = false;
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)frame.valetTree.getLastSelectedPathComponent();
		frame.setTitle("PasswordValet");
		// A cleared selection resets all three current fields and leaves the controls as they
		// were.
		if(selectedNode == null)
		{
			frame.currentIntermediateNode = null;
			frame.currentValet = null;
			frame.currentNode = null;
			return;
		}
		if(frame.verbose)
			System.out.println((new StringBuilder()).append("selectedNode [").append(selectedNode).append("] selectedNode.getChildCount() [").append(selectedNode.getChildCount()).append("]").toString());
		Object userObject = selectedNode.getUserObject();
		if(userObject instanceof PasswordValet)
		{
			if(frame.verbose)
				System.out.println("PasswordValet selected...");
			frame.currentValet = (PasswordValet)userObject;
			frame.currentNode = selectedNode;
			// Keep the window title to a reasonable length
			String titleName = frame.currentValet.getName();
			// Example: a 120-character name shows its first 90 characters in the title.
			if(titleName.length() > 90)
				titleName = frame.currentValet.getName().substring(0, 90);
			frame.setTitle((new StringBuilder()).append("PasswordValet").append(": ").append(titleName).toString());
			if(frame.verbose)
				System.out.println("valetNodeSelected() called...");
			frame.setValetNodeActionsEnabled(true);
			frame.viewButton.setEnabled(true);
			frame.editButton.setEnabled(true);
			frame.setSaveEnabled(false);
			frame.newButton.setEnabled(true);
			frame.refreshButton.setEnabled(true);
			frame.viewMenuItem.setEnabled(true);
			frame.printMenuItem.setEnabled(true);
			frame.editMenuItem.setEnabled(true);
			frame.deleteMenuItem.setEnabled(true);
			frame.changePasswordMenuItem.setEnabled(true);
			frame.refreshMenuItem.setEnabled(true);
			// Preview shows the stored content without decrypting and leaves valetLoaded false.
			if(frame.previewOnSelect)
			{
				if(frame.verbose)
					System.out.println("previewCurrentValetFile() called...");
				frame.setValetFreeTextEditor(false);
				if(frame.currentValet != null)
				{
					frame.setInlineSpellCheckingEnabled2(false);
					frame.valetLoaded = false;
					frame.showValet(frame.currentValet, frame.currentValet.getContent());
					frame.viewButton.requestFocus();
				}
			}
			// Change-password is off for method 1 and, for method 0, on only while a passphrase is
			// cached.
			if(frame.currentValet.getEncryptionMethod() == 1)
			{
				frame.setCopyEnabled(false);
			} else
			if(frame.currentValet.getEncryptionMethod() == 0)
			{
				frame.setCopyEnabled(frame.currentValet.getSensitiveBytes() != null && frame.currentValet.getSensitiveBytes().length > 0);
			}
			return;
		}
		if(userObject instanceof PasswordValetIntermediateNode)
		{
			if(frame.verbose)
				System.out.println("PasswordValetIntermediateNode selected...");
			frame.currentIntermediateNode = (PasswordValetIntermediateNode)userObject;
			frame.currentValet = null;
			frame.currentNode = null;
			if(frame.verbose)
				System.out.println((new StringBuilder()).append("PasswordValetIntermediateNode selected [").append(frame.currentIntermediateNode.name).append("] w/ [").append(selectedNode.getChildCount()).append("] children").toString());
			PasswordValetIntermediateNode node = frame.currentIntermediateNode;
			// New is enabled on group and root nodes only once loading has marked the frame
			// initialized.
			boolean newAllowed = frame.initialized;
			if(frame.verbose)
				System.out.println((new StringBuilder()).append("intermediateValetNodeSelected() called.  selectedNode.getType(): ").append(node.type).toString());
			if(node.type == -1 || node.type == 1 || node.type == 0)
			{
				frame.setValetNodeActionsEnabled(newAllowed);
				frame.viewButton.setEnabled(false);
				frame.editButton.setEnabled(false);
				frame.setSaveEnabled(false);
				frame.newButton.setEnabled(false);
				frame.refreshButton.setEnabled(true);
				frame.printMenuItem.setEnabled(false);
				frame.viewMenuItem.setEnabled(false);
				frame.editMenuItem.setEnabled(false);
				frame.deleteMenuItem.setEnabled(false);
				frame.changePasswordMenuItem.setEnabled(false);
				frame.refreshMenuItem.setEnabled(true);
				if(node.type == -1)
					frame.refreshButton.requestFocus();
			}
			// Swaps the editor out and the preview in; setValetFreeTextEditor brings editorPanel
			// back.
			frame.previewPanel.setVisible(false);
			frame.editorPanel.setVisible(false);
			frame.editorContainerPanel.remove(frame.editorPanel);
			frame.editorContainerPanel.add(frame.previewPanel, BorderLayout.CENTER);
			frame.previewPanel.setVisible(true);
			return;
		}
		// Any other user object type is logged and leaves the controls unchanged.
		System.out.println((new StringBuilder()).append("selectedNode.getUserObject() is neither a PasswordValet nor IntermediateNode obj [").append(selectedNode.getUserObject()).append("]").toString());
	}

	/**
	 * Press and release both try the popup; showTextPopup acts only on the popup trigger.
	 */
	static void nameFieldMousePressed(PasswordValetFrame frame, MouseEvent event)
	{
		frame.showTextPopup(event, frame.nameField);
	}

	static void nameFieldMouseReleased(PasswordValetFrame frame, MouseEvent event)
	{
		frame.showTextPopup(event, frame.nameField);
	}

	/**
	 * Enter in the name moves focus to the description, and Enter there moves it to the content.
	 */
	static void nameFieldActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.descriptionField.requestFocus();
	}

	static void nameFieldFocusGained(PasswordValetFrame frame, FocusEvent event)
	{
		if(frame.verbose)
			System.out.println("txt_valetNameFocusGained(...)");
	}

	static void descriptionFieldMousePressed(PasswordValetFrame frame, MouseEvent event)
	{
		frame.showTextPopup(event, frame.descriptionField);
	}

	static void descriptionFieldMouseReleased(PasswordValetFrame frame, MouseEvent event)
	{
		frame.showTextPopup(event, frame.descriptionField);
	}

	static void descriptionFieldActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.contentArea.requestFocus();
	}

	static void descriptionFieldFocusGained(PasswordValetFrame frame, FocusEvent event)
	{
		if(frame.verbose)
			System.out.println("txt_valetDescriptionFocusGained(...)");
	}

	static void contentAreaMousePressed(PasswordValetFrame frame, MouseEvent event)
	{
		frame.showTextPopup(event, frame.contentArea);
	}

	static void contentAreaMouseReleased(PasswordValetFrame frame, MouseEvent event)
	{
		frame.showTextPopup(event, frame.contentArea);
	}

	static void contentAreaFocusGained(PasswordValetFrame frame, FocusEvent event)
	{
		if(frame.verbose)
			System.out.println("edit_valetContentFocusGained(...)");
	}

	/**
	 * Only activated links are followed, inside the same pane; a failed load is logged when
	 * verbose and leaves the page as it was.
	 */
	static void contentPaneHyperlinkUpdate(PasswordValetFrame frame, HyperlinkEvent event)
	{
		if(event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			try
			{
				frame.contentPane.setPage(event.getURL());
			}
			catch(IOException ex)
			{
				if(frame.verbose)
					System.out.println((new StringBuilder()).append("Can't follow link to ").append(event.getURL().toExternalForm()).append(": ").append(ex).toString());
			}
		}
	}

	static void refreshMenuItemActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.doRefreshValetFileList();
	}

	static void hideMenuItemActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.closeValetFile();
	}

	static void closeMenuItemActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		try
		{
			frame.closeFrame();
		}
		catch(OperationCanceledException operationCanceledException)
		{
		}
	}

	/**
	 * Logout offers to save first, then logs out as the suite's own logout item does. A cancel
	 * while the frames close keeps the session.
	 */
	static void logoutMenuItemActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.savePendingChanges();
		frame.mgr2.loginButton.setSelected(false);
		frame.mgr2.toggleLogin();
	}

	/**
	 * Offers to save, then asks the manager to close the application; a cancel keeps everything
	 * open.
	 */
	static void exitMenuItemActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		try
		{
			frame.savePendingChanges();
			frame.mgr2.closeApplication(true);
		}
		catch(OperationCanceledException operationCanceledException)
		{
		}
	}

	static void newMenuItemActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.createNewValetFileFromTree();
	}

	static void viewMenuItemActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.viewCurrentValetFile();
	}

	static void editMenuItemActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.editCurrentValetFile();
	}

	static void saveMenuItemActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.saveCurrentValetFile();
	}

	/**
	 * Offers to save, then prints the content field on a separate thread at normal priority.
	 */
	static void printMenuItemActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		System.out.println("printCurrentPasswordValet() called");
		frame.savePendingChanges();
		ThreadedValetPrinter printer = new ThreadedValetPrinter(frame);
		printer.setPriority(5);
		printer.start();
	}

	static void deleteMenuItemActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.deleteCurrentValetFile();
	}

	static void increaseFontMenuItemActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.setMailRenderingFontSize(1);
	}

	static void defaultFontMenuItemActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.setMailRenderingFontSize(12);
	}

	static void decreaseFontMenuItemActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.setMailRenderingFontSize(-1);
	}

	/**
	 * Does nothing while the item is hidden, as it is for right-to-left languages.
	 */
	static void zoomMenuItemActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		if(frame.zoomMenuItem.isVisible())
			frame.setDividerHidden(frame.zoomMenuItem.isSelected());
	}

	/**
	 * Extended state 0 is NORMAL and 6 is MAXIMIZED_BOTH; the item toggles between them, and any
	 * other state, such as maximized in one direction only, goes to NORMAL.
	 */
	static void maximizeMenuItemActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		if(frame.maximizeMenuItem.isVisible())
		{
			if(frame.getExtendedState() == 0)
			{
				frame.setExtendedState(6);
				return;
			}
			frame.setExtendedState(0);
		}
	}

	/**
	 * F11 on a normal window maximizes it and hides the divider; otherwise a press with the
	 * divider showing only hides it, and a press with it hidden restores the divider and the
	 * normal window. All three check items follow. Example: a maximized window with the divider
	 * visible needs two presses to return to normal.
	 */
	static void fullScreenMenuItemActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		if(frame.fullScreenMenuItem.isVisible())
		{
			if(frame.getExtendedState() == 0)
			{
				if(frame.verbose)
					System.out.println("toggleF11State() called... Maximizing");
				// On Windows the divider is first shown again if hidden, and validate runs after
				// each step.
				if(OSUtils.isWindows())
				{
					if(frame.fullScreen)
					{
						frame.setDividerHidden(false);
						frame.validate();
					}
					frame.setExtendedState(6);
					frame.validate();
					if(!frame.fullScreen)
						frame.setDividerHidden(true);
					frame.validate();
				} else
				{
					frame.setExtendedState(6);
					if(!frame.fullScreen)
						frame.setDividerHidden(true);
				}
				frame.maximizeMenuItem.setSelected(true);
				frame.zoomMenuItem.setSelected(true);
				frame.fullScreenMenuItem.setSelected(true);
				return;
			}
			if(frame.verbose)
				System.out.println("toggleF11State() called... Restoring");
			if(!frame.fullScreen)
			{
				frame.setDividerHidden(true);
				frame.maximizeMenuItem.setSelected(true);
				frame.zoomMenuItem.setSelected(true);
				frame.fullScreenMenuItem.setSelected(true);
				return;
			}
			frame.setDividerHidden(false);
			frame.setExtendedState(0);
			frame.maximizeMenuItem.setSelected(false);
			frame.zoomMenuItem.setSelected(false);
			frame.fullScreenMenuItem.setSelected(false);
		}
	}

	/**
	 * Stores the auto-load choice as attribute 1000, read by the constructor, only while
	 * menuItemsReady is true.
	 */
	static void autoLoadMenuItemActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		if(frame.menuItemsReady)
			frame.servicesMgr.storeBooleanPreference(1000, 1000, frame.autoLoadMenuItem.isSelected());
	}

	static void spellCheckMenuItemActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.setSaveEnabledFromUser(frame.spellCheckMenuItem.isSelected());
	}

	/**
	 * Opens the localized help URL in the browser; if launching fails, the URL is handed to the
	 * manager's setLockIcon.
	 */
	static void helpMenuItemActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		try
		{
			BareBonesBrowserLaunch.openURL(frame.servicesMgr.localizeUrl(frame.properties2.getProperty("passwordvalet.help.url", "")));
		}
		catch(BrowserLaunchException browserLaunchException)
		{
			frame.mgr2.setLockIcon(frame.servicesMgr.localizeUrl(frame.properties2.getProperty("passwordvalet.help.url", "")));
		}
	}

	static void faqMenuItemActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.mgr2.openFaq();
	}

	static void forumMenuItemActionPerformed(PasswordValetFrame frame, ActionEvent event)
	{
		frame.mgr2.openMainUrl();
	}

	/**
	 * Sorts through a TreeSet, so PasswordValet's natural ordering decides the order and entries
	 * that compare equal collapse into one. Example: three entries, two of them comparing equal,
	 * give a two-element array. Null or empty input gives an empty array.
	 */
	static PasswordValet[] sortFilesIntoArray(PasswordValetFrame frame, PasswordValet[] pvFiles)
	{
		if(frame.verbose)
			System.out.println((new StringBuilder()).append("sortFilesIntoArray() INPUT pvFiles.length [").append(pvFiles.length).append("]").toString());
		if(pvFiles != null && pvFiles.length != 0)
		{
			TreeSet sortedSet = new TreeSet();
			for(int loop = 0; loop < pvFiles.length; loop++)
				sortedSet.add(pvFiles[loop]);
			Object[] sortedObjects = sortedSet.toArray(new Object[sortedSet.size()]);
			PasswordValet[] sortedFiles = new PasswordValet[sortedObjects.length];
			for(int loop = 0; loop < sortedFiles.length; loop++)
				sortedFiles[loop] = (PasswordValet)sortedObjects[loop];
			if(frame.verbose)
				System.out.println((new StringBuilder()).append("sortFilesIntoArray() OUTPUT pvFiles.length [").append(sortedFiles.length).append("]").toString());
			return sortedFiles;
		}
		return new PasswordValet[0];
	}

	/**
	 * Sets initialized, which lets group nodes enable New, and returns true.
	 */
	static boolean markInitialized(PasswordValetFrame frame, boolean flag)
	{
		frame.initialized = true;
		return true;
	}

	/**
	 * Enables the New button and New menu item.
	 */
	static void enableNewValetActions(PasswordValetFrame frame, boolean flag)
	{
		frame.setValetNodeActionsEnabled(true);
	}

	/**
	 * Loads a URL into contentPane off the calling thread: first a loading message formatted with
	 * the URL, then the page itself; an IOException replaces it with a short failure text.
	 */
	static class ThreadedPageLoader extends Thread{
	    private PasswordValetFrame passwordValetFrame;
	    private String pageUrl;
    
	    ThreadedPageLoader(PasswordValetFrame pvf,String pageUrl,String instruction){
	        super();
	        passwordValetFrame = pvf;
	        this.pageUrl = pageUrl;
	    }
    
	    @Override
	    public void run(){
	        try {
	            Object[] messagePatternArgs = {pageUrl};
	            passwordValetFrame.contentPane.setText(MessageFormat.format(passwordValetFrame.bundle.getString("html.pane.status.loading.url"), messagePatternArgs));
	            passwordValetFrame.contentPane.setEditable(false);
	            passwordValetFrame.contentPane.setPage(pageUrl);
	            if(passwordValetFrame.verbose) System.out.println("setting Page ["+pageUrl+"]");
	        }catch(IOException e) {
	            passwordValetFrame.contentPane.setText(passwordValetFrame.bundle.getString("html.pane.status.failure.terse"));
	            if(passwordValetFrame.verbose) System.out.println("Unable to load default blank editor page: " + e.getMessage());
	        }
	    }
	}

	/**
	 * Prints the content field on a separate thread behind a progress display: 25 while prompting,
	 * 50 before printing, 75 and 100 after, with 250 ms pauses. A cancel at either check or a
	 * refused print throws OperationCanceledException, which ends quietly; other errors show a
	 * message. The finally block sets progress to 100 and dismisses on every path.
	 */
	static class ThreadedValetPrinter extends Thread {
	    private PasswordValetFrame passwordValetFrame;
    
	    ThreadedValetPrinter(PasswordValetFrame passwordValetFrame){
	        this.passwordValetFrame = passwordValetFrame;
	    }
    
	    @Override
	    public void run(){
	        PlainTextPrinter ptp = new PlainTextPrinter();
	        ptp.setDebug(passwordValetFrame.verbose);
	        try{
    
	            passwordValetFrame.promptInput(passwordValetFrame.bundle.getString("printing.status.title"),passwordValetFrame.bundle.getString("printing.status.msg.1"),25,true);
	            if(passwordValetFrame.isCancelled()) throw new OperationCanceledException("");
            
	            passwordValetFrame.showProgress(50,passwordValetFrame.bundle.getString("printing.status.msg.2"));
            
	            passwordValetFrame.setWaiting(true);
	            // The job title is PasswordValet and File: joined with the entry name, for example
	            // PasswordValetFile: Bank for the name Bank.
	            StringBuffer sb = new StringBuffer("PasswordValet");
	            sb.append("File: ");
	            sb.append(passwordValetFrame.nameField.getText());
            
	            if( ! ptp.attemptToPrint(passwordValetFrame.contentArea.getText(),sb.toString())) throw new OperationCanceledException();
            
	            passwordValetFrame.setWaiting(false);
            
	            sleep(250);
	            passwordValetFrame.showProgress(75,null);
	            sleep(250);
            
	            if(passwordValetFrame.isCancelled()) throw new OperationCanceledException("");
	            passwordValetFrame.showProgress(100,passwordValetFrame.bundle.getString("printing.status.msg.3"));
	            sleep(250);
	            ptp.reset();
            
	        }catch(OperationCanceledException oce){
	            // this was expected and does not need to be logged
	        }catch(Exception e){
	            passwordValetFrame.showMessage(passwordValetFrame.bundle.getString("printing.problems.msg") + e.getMessage() , passwordValetFrame.bundle.getString("printing.problems.title"));
	        }finally{
	            passwordValetFrame.showProgress(100,"");
	            passwordValetFrame.dismiss();
	        }
	    }
	}

	/**
	 * Decrypts currentValet and opens it for editing on a separate thread behind a progress
	 * prompt, falling back to read-only stored content on cancel or failure; dismiss runs in the
	 * finally block on every path.
	 */
	static class ThreadedEditor extends Thread{
	    private PasswordValetFrame passwordValetFrame;
    
	    ThreadedEditor(PasswordValetFrame passwordValetFrame){
	        this.passwordValetFrame = passwordValetFrame;
	    }
    
	    @Override
	    public void run(){
	        try{
	            passwordValetFrame.promptInput("Be Right Back...","Preparing current PasswordValet file for editing...",0,true);
	            passwordValetFrame.setWaiting(true);
	            passwordValetFrame.showValet(passwordValetFrame.currentValet,passwordValetFrame.getDecryptedValetContent(passwordValetFrame.currentValet));
	            passwordValetFrame.setCopyEnabled(true);
	            passwordValetFrame.setValetFreeTextEditor(true);
	            passwordValetFrame.setValetFreeTextEditorFocus(true);
	            passwordValetFrame.setWaiting(false);
	            passwordValetFrame.showProgress(100,"Preparing current PasswordValet file for editing... Done!");
	            sleep(333);
	            passwordValetFrame.dismiss();
	            passwordValetFrame.contentArea.requestFocusInWindow();
	        }catch(OperationCanceledException oce){
	            passwordValetFrame.showValet(passwordValetFrame.currentValet,passwordValetFrame.currentValet.getContent()); // restore back up file
	            passwordValetFrame.setValetFreeTextEditor(false);
	        }catch (InvalidPassphraseException ipe) {
	            passwordValetFrame.dismiss();
	            passwordValetFrame.showWarning(passwordValetFrame.bundle.getString("msg024"), passwordValetFrame.bundle.getString("dialogTitle011"),true);
	            passwordValetFrame.showValet(passwordValetFrame.currentValet,passwordValetFrame.currentValet.getContent());
	            passwordValetFrame.setValetFreeTextEditor(false);
	        } catch (MaximumInputExceededException mie) {
	            passwordValetFrame.dismiss();
	            passwordValetFrame.showWarning(passwordValetFrame.bundle.getString("msg021"), passwordValetFrame.bundle.getString("dialogTitle016"),true);
	            passwordValetFrame.showValet(passwordValetFrame.currentValet,passwordValetFrame.currentValet.getContent());
	            passwordValetFrame.setValetFreeTextEditor(false);
	        }catch (Exception e) {
	            e.printStackTrace();
	            passwordValetFrame.dismiss();
	            passwordValetFrame.showWarning(passwordValetFrame.bundle.getString("problems.editing.pv.msg")+ ": " + e.getMessage(), passwordValetFrame.bundle.getString("problems.editing.pv.title"),true);
	            passwordValetFrame.showValet(passwordValetFrame.currentValet,passwordValetFrame.currentValet.getContent());
	            passwordValetFrame.setValetFreeTextEditor(false);
	        }finally{
	            passwordValetFrame.dismiss();
	        }
	    }
	}
}
