/*
 * Shows the address book as a single-selection list of ABEntry rows beside an HTML table of the
 * selected entry's name, email, list status and notes. Each selection change runs
 * displayCurrentEntry, which reloads currentEntry and currentIndex and switches the edit and
 * delete controls; the other operations read those two fields. New and edit open an
 * AddressEditorDialog and, after a save, push the result through the data manager and select the
 * index it returns. Delete confirms, removes the row, then asks the mail service to delete it by
 * id. Package-visible static handlers forward button, menu, key and mouse events to these methods.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.exceptions.FinderException;
import com.lannotia.vaultletsuite.rpc.KSoapUserMgrServiceProxy;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletMailServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.ABEntry;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletMailFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ComboBoxCouplet;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.text.DefaultEditorKit;

/**
 * Services, the data manager and settings are taken from the mail frame during construction, not
 * from the owner frame passed in. An entry handed over through setEntryForEditing is opened in the
 * editor by formWindowOpened.
 */
public class AddressBookDialog extends VaultletSuiteJDialog {

	/**
	 * Turns on console tracing for this dialog and is passed on to every editor that editEntry
	 * opens; it is set through setDebug.
	 */
	boolean debug;
	/**
	 * When true, displayCurrentEntry leaves edit and delete disabled even for a selected entry,
	 * and setReadOnly also switches off New.
	 */
	private boolean readOnly;
	/**
	 * Index of the selected row as last read by displayCurrentEntry, or -1 when nothing is
	 * selected. The update and delete paths copy it before changing the list.
	 */
	private int currentIndex;
	/**
	 * Entry shown in the detail pane, or null when nothing is selected. displayCurrentEntry
	 * overwrites it from the list selection, so code that changes the selection must read it first
	 * if it still needs the old value.
	 */
	ABEntry currentEntry;
	/**
	 * Entry handed in through setEntryForEditing for formWindowOpened to open in the editor;
	 * nothing in this class clears it.
	 */
	ABEntry entryForEditing;
	/**
	 * All additions, updates and removals go through this object; its add and update calls return
	 * the row index at which the entry ends up.
	 */
	private AddressBookDataManager dataManager;
	private VaultletMailFrame mailFrame;
	/**
	 * The list's model, taken from AddressBookDataManager.getListModel(). deleteCurrentEntry reads
	 * its size right after removing through dataManager, so both must refer to the same data.
	 */
	DefaultListModel entryListModel;
	private Properties settings;
	private KSoapUserMgrServiceProxy userMgrService;
	private KSoapVaultletMailServiceProxy mailService;

	/**
	 * Only the text of these three couplets is used, as the status descriptions returned by
	 * getStrategyDescription.
	 */
	private ComboBoxCouplet whitelistCouplet = null;
	private ComboBoxCouplet blacklistCouplet = null;
	private ComboBoxCouplet greylistCouplet = null;

	// Variables declaration - do not modify
	private JButton closeButton;
	private JButton deleteButton;
	private JButton editButton;
	private JButton newButton;
	private JSeparator menuSeparator;
	private JLabel currentEntryLabel;
	private JLabel entriesLabel;
	JList entryList;
	private JMenuBar menuBar;
	private JMenu addressBookMenu;
	private JMenu editMenu;
	private JMenuItem closeMenuItem;
	private JMenuItem copyMenuItem;
	private JMenuItem cutMenuItem;
	private JMenuItem deleteMenuItem;
	private JMenuItem editMenuItem;
	private JMenuItem newMenuItem;
	private JMenuItem pasteMenuItem;
	private JPanel buttonPanel;
	private JPanel topPanel;
	private JPanel detailPanel;
	private JPanel listPanel;

	/**
	 * One popup menu serves both the entry list and the detail pane; showListPopup and
	 * showDetailPopup reset its items before each display.
	 */
	private JPopupMenu popupMenu;
	private JMenuItem popupCopyItem;
	private JMenuItem popupCutItem;
	private JMenuItem popupPasteItem;

	private JScrollPane detailScrollPane;
	private JScrollPane listScrollPane;
	JSplitPane splitPane;
	/**
	 * Read-only HTML view of the current entry, filled by displayCurrentEntry and cleared when
	 * there is no entry.
	 */
	private JTextPane detailPane;
	// End of variables declaration

	/**
	 * Creates new form AddressBook
	 */
	public AddressBookDialog(VaultletSuiteJFrame frame, boolean modal) {
		// The owner frame only serves as the dialog's parent; the services this dialog uses come
		// from the mail frame further down.
		super(frame, true);

		if (debug)
			System.out.println("AddressBook instantiator called...");

		popupMenu = new JPopupMenu();
		popupCutItem = new JMenuItem();
		popupCopyItem = new JMenuItem();
		popupPasteItem = new JMenuItem();
		topPanel = new JPanel();
		buttonPanel = new JPanel();
		newButton = new JButton();
		editButton = new JButton();
		deleteButton = new JButton();
		closeButton = new JButton();
		splitPane = new JSplitPane();
		listPanel = new JPanel();
		entriesLabel = new JLabel();
		listScrollPane = new JScrollPane();
		entryList = new JList();
		detailPanel = new JPanel();
		currentEntryLabel = new JLabel();
		detailScrollPane = new JScrollPane();
		detailPane = new JTextPane();
		menuBar = new JMenuBar();
		addressBookMenu = new JMenu();
		newMenuItem = new JMenuItem();
		editMenuItem = new JMenuItem();
		deleteMenuItem = new JMenuItem();
		menuSeparator = new JSeparator();
		closeMenuItem = new JMenuItem();
		editMenu = new JMenu();
		cutMenuItem = new JMenuItem();
		copyMenuItem = new JMenuItem();
		pasteMenuItem = new JMenuItem();

		// popupMenu menu items
		popupCutItem.setAction(new DefaultEditorKit.CutAction());
		popupCutItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		popupCutItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Cut16.png")));
		// getString throws MissingResourceException for a missing key, so every key used in this
		// constructor must exist in VaultletMailBundle.
		ResourceBundle stringBundle = ResourceBundle.getBundle("VaultletMailBundle");
		popupCutItem.setText(stringBundle.getString("menu.item.cut.text"));
		popupCutItem.setToolTipText(stringBundle.getString("menu.item.cut.tooltip"));
		// Cut and paste stay disabled whenever the popup is shown, because both popup helpers turn
		// them off; only copy follows the selection.
		popupCutItem.setEnabled(false);
		popupMenu.add(popupCutItem);

		popupCopyItem.setAction(new DefaultEditorKit.CopyAction());
		popupCopyItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		popupCopyItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Copy16.png")));
		popupCopyItem.setText(stringBundle.getString("menu.item.copy.text"));
		popupCopyItem.setToolTipText(stringBundle.getString("menu.item.copy.tooltip"));
		popupMenu.add(popupCopyItem);

		popupPasteItem.setAction(new DefaultEditorKit.PasteAction());
		popupPasteItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		popupPasteItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Paste16.png")));
		popupPasteItem.setText(stringBundle.getString("menu.item.paste.text"));
		popupPasteItem.setToolTipText(stringBundle.getString("menu.item.paste.tooltip"));
		popupPasteItem.setEnabled(false);
		popupMenu.add(popupPasteItem);

		// Closing disposes the dialog instead of just hiding it.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new AddressBookWindowOpenedListener(this));
		addComponentListener(new AddressBookResizeListener(this));

		// Top panel code
		topPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		// One row and any number of columns, so the four buttons share equal widths.
		buttonPanel.setLayout(new GridLayout(1, 0));

		// New button
		newButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		newButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/EditSender16.png")));
		// The mnemonic is the first character of the bundle text, so each mnemonic key needs at
		// least one character; the same holds for every charAt(0) below.
		newButton.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("address.viewer.new.button.mnemonic")
				.charAt(0));
		newButton.setText(stringBundle.getString("address.viewer.new.button.text"));
		newButton.setToolTipText(stringBundle.getString("address.viewer.new.button.tooltip"));
		// New stays disabled until the data manager and services have been loaded near the end of
		// the constructor.
		newButton.setEnabled(false);
		newButton.setHorizontalTextPosition(SwingConstants.CENTER);
		newButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		newButton.addActionListener(new AddressBookDialogSelectActionListener(this));
		newButton.addKeyListener(new AddressBookKeyListener(this));
		buttonPanel.add(newButton);

		// Edit button
		editButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		editButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Edit16.png")));
		editButton.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("address.viewer.edit.button.mnemonic")
				.charAt(0));
		editButton.setText(stringBundle.getString("address.viewer.edit.button.text"));
		editButton.setToolTipText(stringBundle.getString("address.viewer.edit.button.tooltip"));
		// Edit and delete start off; displayCurrentEntry turns them on once a row is shown and the
		// book is writable.
		editButton.setEnabled(false);
		editButton.setHorizontalTextPosition(SwingConstants.CENTER);
		editButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		editButton.addActionListener(new AddressBookActionRelay(this));
		editButton.addKeyListener(new AddressBookKeyRelay(this));
		buttonPanel.add(editButton);

		// Delete button
		deleteButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		deleteButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Trash16.png")));
		deleteButton.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString(
				"address.viewer.delete.button.mnemonic").charAt(0));
		deleteButton.setText(stringBundle.getString("address.viewer.delete.button.text"));
		deleteButton.setToolTipText(stringBundle.getString("address.viewer.delete.button.tooltip"));
		deleteButton.setEnabled(false);
		deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
		deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		deleteButton.addActionListener(new AddressBookDialogRefreshActionListener(this));
		deleteButton.addKeyListener(new AddressBookKeyAdapter(this));
		buttonPanel.add(deleteButton);

		// Close button
		closeButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		closeButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Close16.png")));
		closeButton.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("close.button.mnemonic").charAt(0));
		closeButton.setText(stringBundle.getString("close.button.text"));
		closeButton.setToolTipText("");
		closeButton.setHorizontalTextPosition(SwingConstants.CENTER);
		closeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		closeButton.addActionListener(new AddressBookDialogActionListener(this));
		closeButton.addKeyListener(new AddressBookSearchKeyRelay(this));
		buttonPanel.add(closeButton);

		topPanel.add(buttonPanel);

		getContentPane().add(topPanel, BorderLayout.NORTH);

		// Split pane code
		splitPane.setDividerLocation(350);
		splitPane.setDividerSize(4);
		// A weight of 0.5 gives each side half of any extra width when the split pane grows.
		splitPane.setResizeWeight(0.5);
		listPanel.setLayout(new GridBagLayout());

		// List label code
		entriesLabel.setDisplayedMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString(
				"address.viewer.entries.list.mnemonic").charAt(0));
		entriesLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
		entriesLabel.setLabelFor(entryList);
		entriesLabel.setText(stringBundle.getString("address.viewer.entries.list.label"));
		// The label in row 0 keeps its height, while the list in row 1 takes the extra vertical
		// space through weighty.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(8, 8, 0, 8);
		listPanel.add(entriesLabel, gridBagConstraints);

		// Scroll pane & listbox code
		listScrollPane.setBorder(BorderFactory.createEtchedBorder());
		// Single selection keeps getSelectedValue and getSelectedIndex in displayCurrentEntry
		// pointing at the same one entry.
		entryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		entryList.addMouseListener(new AddressBookDialogMouseHandler(this));
		entryList.addListSelectionListener(new AddressBookSelectionListener(this));
		entryList.addKeyListener(new AddressBookEditKeyRelay(this));
		listScrollPane.setViewportView(entryList);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets(4, 8, 8, 8);
		listPanel.add(listScrollPane, gridBagConstraints);

		splitPane.setLeftComponent(listPanel);

		detailPanel.setLayout(new GridBagLayout());

		// Detail label code
		currentEntryLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
		currentEntryLabel.setLabelFor(detailPane);
		currentEntryLabel.setText(stringBundle.getString("address.viewer.current.entry.label"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(8, 8, 0, 8);
		detailPanel.add(currentEntryLabel, gridBagConstraints);

		// Details scroll pane & textpane code
		detailScrollPane.setBorder(BorderFactory.createEtchedBorder());
		// The pane is display-only, which is why the popup offers copy but never cut or paste for
		// it.
		detailPane.setEditable(false);
		detailPane.addMouseListener(new AddressBookMouseButtonListener(this));
		detailScrollPane.setViewportView(detailPane);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets(4, 8, 8, 8);
		detailPanel.add(detailScrollPane, gridBagConstraints);

		splitPane.setRightComponent(detailPanel);

		getContentPane().add(splitPane, BorderLayout.CENTER);

		addressBookMenu.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString(
				"address.viewer.address.book.menu.mnemonic").charAt(0));
		addressBookMenu.setText(stringBundle.getString("address.viewer.address.book.menu.text"));
		addressBookMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));

		// New menu item
		newMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		newMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/EditSender16.png")));
		newMenuItem.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("address.viewer.new.button.mnemonic")
				.charAt(0));
		newMenuItem.setText(stringBundle.getString("address.viewer.new.button.text"));
		newMenuItem.setToolTipText(stringBundle.getString("address.viewer.new.button.tooltip"));
		newMenuItem.setEnabled(false);
		newMenuItem.addActionListener(new AddressBookActionListener(this));
		addressBookMenu.add(newMenuItem);

		// Edit menu item
		editMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		editMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Edit16.png")));
		editMenuItem.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("address.viewer.edit.button.mnemonic")
				.charAt(0));
		editMenuItem.setText(stringBundle.getString("address.viewer.edit.button.text"));
		editMenuItem.setToolTipText(stringBundle.getString("address.viewer.edit.button.tooltip"));
		editMenuItem.addActionListener(new AddressBookDialogAddActionListener(this));
		addressBookMenu.add(editMenuItem);

		// Delete menu item
		deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.ALT_MASK));
		deleteMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		deleteMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Trash16.png")));
		deleteMenuItem.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString(
				"address.viewer.delete.button.mnemonic").charAt(0));
		deleteMenuItem.setText(stringBundle.getString("address.viewer.delete.button.text"));
		deleteMenuItem.setToolTipText(stringBundle.getString("address.viewer.delete.button.tooltip"));
		deleteMenuItem.setEnabled(false);
		deleteMenuItem.addActionListener(new AddressBookDialogEditActionListener(this));
		addressBookMenu.add(deleteMenuItem);

		addressBookMenu.add(menuSeparator);

		// Ctrl+W fires the close menu item.
		closeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK));
		closeMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		closeMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Close16.png")));
		closeMenuItem.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("close.button.mnemonic").charAt(0));
		closeMenuItem.setText(stringBundle.getString("close.button.text"));
		closeMenuItem.addActionListener(new AddressBookSecondActionListener(this));
		addressBookMenu.add(closeMenuItem);

		menuBar.add(addressBookMenu);

		editMenu.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("address.viewer.edit.menu.mnemonic")
				.charAt(0));
		editMenu.setText(stringBundle.getString("address.viewer.edit.button.text"));
		editMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));

		// Edit menu items
		cutMenuItem.setAction(new DefaultEditorKit.CutAction());
		// Ctrl+X, Ctrl+C and Ctrl+V fire these items; their DefaultEditorKit actions work on the
		// text component that has or last had focus.
		cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));
		cutMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		cutMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Cut16.png")));
		cutMenuItem.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("menu.item.cut.mnemonic").charAt(0));
		cutMenuItem.setText(stringBundle.getString("menu.item.cut.text"));
		cutMenuItem.setToolTipText(stringBundle.getString("menu.item.cut.tooltip"));
		cutMenuItem.setEnabled(false);
		editMenu.add(cutMenuItem);

		copyMenuItem.setAction(new DefaultEditorKit.CopyAction());
		copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
		copyMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		copyMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Copy16.png")));
		copyMenuItem.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("menu.item.copy.mnemonic").charAt(0));
		copyMenuItem.setText(stringBundle.getString("menu.item.copy.text"));
		copyMenuItem.setToolTipText(stringBundle.getString("menu.item.copy.tooltip"));
		editMenu.add(copyMenuItem);

		pasteMenuItem.setAction(new DefaultEditorKit.PasteAction());
		pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
		pasteMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		pasteMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Paste16.png")));
		pasteMenuItem.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("menu.item.paste.mnemonic").charAt(0));
		pasteMenuItem.setText(stringBundle.getString("menu.item.paste.text"));
		pasteMenuItem.setToolTipText(stringBundle.getString("menu.item.paste.tooltip"));
		pasteMenuItem.setEnabled(false);
		editMenu.add(pasteMenuItem);

		menuBar.add(editMenu);

		setJMenuBar(menuBar);

		// Sizes the dialog from its components before the right-to-left block reorders them and
		// before getWidth is used for the divider.
		pack();

		// For right-to-left languages the menus, buttons and split pane are mirrored and the panes
		// swapped, putting the details on the left and the list on the right.
		if (BasicServicesMgr.isRightToLeftLanguage()) {
			menuBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			splitPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			buttonPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			topPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			splitPane.setDividerLocation(1 - splitPane.getDividerLocation());
			splitPane.setResizeWeight(1.0 - splitPane.getResizeWeight());
			// Both panes are removed before being set on the opposite sides.
			splitPane.remove(listPanel);
			splitPane.remove(detailPanel);
			splitPane.setLeftComponent(detailPanel);
			splitPane.setRightComponent(listPanel);

			// Packs again so the size reflects the mirrored layout.
			pack();
		}

		// displayCurrentEntry builds HTML, so the content type must be set before any row is
		// selected below.
		detailPane.setContentType("text/html");

		// The data manager, settings and both service proxies are fetched once here and kept for
		// the dialog's lifetime.
		mailFrame = VaultletSuiteJFrame.getMgr().getMailFrame();
		dataManager = mailFrame.getAddressBook();
		settings = mailFrame.getProperties();
		userMgrService = mailFrame.getUserMgrProxy();
		mailService = mailFrame.getMailServiceProxy();

		// Status descriptions are read from the bundle once, for getStrategyDescription to return.
		greylistCouplet = new ComboBoxCouplet();
		greylistCouplet.text = ResourceBundle.getBundle("VaultletMailBundle").getString("address.strategy.greylist.description");

		blacklistCouplet = new ComboBoxCouplet();
		blacklistCouplet.text = ResourceBundle.getBundle("VaultletMailBundle").getString("address.strategy.blacklist.description");

		whitelistCouplet = new ComboBoxCouplet();
		whitelistCouplet.text = ResourceBundle.getBundle("VaultletMailBundle").getString("address.strategy.whitelist.description");

		// Selecting row 0 fires the list's selection handler (entryListValueChanged →
		// displayCurrentEntry). That call needs the model, the services and the couplets set up
		// above. An empty model leaves nothing selected, with edit and delete disabled.
		entryListModel = AddressBookDataManager.getListModel();
		entryList.setModel(entryListModel);

		if (entryListModel.size() > 0)
			entryList.setSelectedIndex(0);

		// New is enabled unconditionally here; a later setReadOnly(true) is what switches it off
		// again.
		newButton.setEnabled(true);
		newButton.requestFocus();
		newMenuItem.setEnabled(true);

		// Overrides the divider set earlier, in either orientation, with half the packed width;
		// for example, a dialog 700 pixels wide puts it at 350.
		splitPane.setDividerLocation(getWidth() / 2);

		// Rows are drawn by this renderer, which is given the mail frame's services manager.
		entryList.setCellRenderer(new AddressListCellRenderer(mailFrame.getServicesManager()));

		// Mnemonics are stripped from the whole dialog on OS X and when the default locale's
		// language is Russian.
		if (OSUtils.isOSX() || Locale.getDefault().getLanguage().equals("ru")) {
			GuiUtil.removeMnemonics(this);
		}

		if (debug)
			System.out.println("AddressBook instantiator called... DONE!");
	}

	/**
	 * Shows the shared popup over the detail pane at the mouse position, with copy enabled only
	 * when text is selected there. Callers pass both press and release events, because
	 * isPopupTrigger is true on press on some platforms and on release on others.
	 */
	private void showDetailPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			// A null selection and an empty one both count as no selection.
			boolean hasSelection = detailPane.getSelectedText() != null && detailPane.getSelectedText().length() > 0;
			popupCutItem.setEnabled(false);
			popupCopyItem.setEnabled(hasSelection);
			popupPasteItem.setEnabled(false);
			popupMenu.show(detailPane, e.getX(), e.getY());
		}
	}

	/**
	 * Works like showDetailPopup, but for the entry list: copy is enabled whenever a row is
	 * selected.
	 */
	private void showListPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			boolean hasSelection = entryList.getSelectedIndex() >= 0;
			popupCutItem.setEnabled(false);
			popupCopyItem.setEnabled(hasSelection);
			popupPasteItem.setEnabled(false);
			popupMenu.show(entryList, e.getX(), e.getY());
		}
	}

	@Override
	public final void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * A read-only address book can be browsed but not changed: new, edit and delete are off.
	 */
	public final void setReadOnly(boolean readOnly) {
		// Re-runs displayCurrentEntry so the edit and delete controls for the entry already shown
		// follow the new flag at once.
		this.readOnly = readOnly;
		newButton.setEnabled(!readOnly);
		newMenuItem.setEnabled(!readOnly);
		displayCurrentEntry();
	}

	// Status ids: 0 = greylisted, 1 = blacklisted, 2 = whitelisted
	private String getStrategyDescription(int argStatusId) {
		// Any id other than 0, 1 or 2, for example 5, leaves the description empty, so the status
		// cell shows no text.
		String stratDesc = "";

		if (argStatusId == 1) {
			stratDesc = blacklistCouplet.text;
		} else if (argStatusId == 0) {
			stratDesc = greylistCouplet.text;
		} else if (argStatusId == 2) {
			stratDesc = whitelistCouplet.text;
		}

		return stratDesc;
	}

	/**
	 * Must be called before the dialog is shown so that formWindowOpened finds the entry; with
	 * null, opening does nothing extra.
	 */
	public final void setEntryForEditing(ABEntry abEntry) {
		if (debug)
			System.out.println("setEntryForEditing() called...");

		entryForEditing = abEntry;
	}

	/**
	 * Opens the editor on an entry and, if the user saved, writes the result back: new entries are
	 * added and existing ones updated at currentIndex. A null entry returns at once. For an
	 * existing entry, currentIndex must still point at that entry's row when the save is written
	 * back.
	 */
	private void editEntry(ABEntry argEntry2Edit) {
		if (debug)
			System.out.println("AddressBook.editEntry() called...");

		if (argEntry2Edit == null) {
			if (debug)
				System.out.println("AddressBook.editEntry() returning w/o editing anything, as the entry passed was null");

			return; // Nothing to edit.
		}

		// A fresh editor is built on each call, centred on this dialog and given this dialog's
		// debug flag and security icon state.
		AddressEditorDialog myEdit = new AddressEditorDialog(this, true, mailFrame.getServicesManager());
		myEdit.setDebug(debug);
		myEdit.setDismissable(dismissable);
		myEdit.setTitle(ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.title"));
		myEdit.setSize(480, 380);
		myEdit.updateSecurityIcon(VaultletSuiteJFrame.getMgr(), settings, true);

		int x, y;

		// Calculate the center
		Point parentLoc = this.getLocation();
		// Centres the 480 x 380 editor over this dialog. At location (100, 50) with size 800 x 600
		// this gives x = 100 + (800 - 480) / 2 = 260 and y = 50 + (600 - 380) / 2 = 160.
		x = parentLoc.x + (this.getWidth() - myEdit.getWidth()) / 2;
		y = parentLoc.y + (this.getHeight() - myEdit.getHeight()) / 2;

		myEdit.setDismissable(this.isDismissable());
		myEdit.setLocation(x, y);
		myEdit.setEntry(argEntry2Edit);

		if (debug)
			System.out.println("show()'ing editor...");

		// hasSavedChanges and entry are read as soon as this returns, so the editor must be
		// finished by then.
		myEdit.setVisible(true);

		if (debug)
			System.out.println("show()'ing editor... Done!");

		if ((myEdit.hasSavedChanges() == true) && (argEntry2Edit.isNew() == true)) {
			// This is a NEW entry, so insert it into list.
			if (debug)
				System.out.println("inserting NEW entry into list");

			// The editor's entry replaces the one passed in and becomes the current entry.
			currentEntry = argEntry2Edit = myEdit.entry;
			int newIndex = dataManager.addElement(argEntry2Edit);
			// Selecting the returned index fires the selection handler, which shows the added
			// entry.
			entryList.setSelectedIndex(newIndex);
			// Clearing the new flag on the current entry makes a later edit of it take the update
			// branch instead of adding it again.
			currentEntry.setIsNew(false);
		} else if (myEdit.hasSavedChanges() == true) {
			// This is an old entry, we must update the info on the list.
			if (debug)
				System.out.println("updating current entry in list");

			int newIndex;
			// The copy matters because the selection change below re-runs displayCurrentEntry,
			// which overwrites currentIndex.
			int tmpIndex = currentIndex;
			currentEntry = argEntry2Edit = myEdit.entry;
			// updateElementAt returns the row at which the updated entry now sits, which need not
			// be the old one.
			newIndex = dataManager.updateElementAt(tmpIndex, argEntry2Edit);
			entryList.setSelectedIndex(newIndex);
			// This is needed when the index did not change. Selecting the row that is already
			// selected fires no selection event, so the detail pane would otherwise keep the old
			// text.
			displayCurrentEntry();
		} else
			// Nothing to do as no changes were made to the entry.
			if (debug)
				System.out.println("editor.changesWereMadeAndSaved() == false, NOT updating current entry...");

		if (debug)
			System.out.println("editEntry() called... DONE!");
	}

	/**
	 * A fresh entry starts with status 2 and empty text fields, and is owned by the authenticated
	 * user. The new flag makes editEntry add it to the list only if the user saves.
	 */
	final void createAndEditNewEntry() {
		if (debug)
			System.out.println("createAndEditNewEntry() called...");

		ABEntry entry = new ABEntry();
		// Status 2 is whitelisted, as getStrategyDescription maps it.
		entry.setStatusId(2);
		entry.setName("");
		entry.setEmailAddress("");
		entry.setNotes("");
		entry.setIsNew(true);
		// The owner id is fetched from the user manager service each time an entry is created.
		entry.setOwnerId(userMgrService.getAuthenticatedUserId());
		editEntry(entry);
	}

	/**
	 * Expects currentEntry to be set. The delete controls are enabled only while
	 * displayCurrentEntry has an entry, and cancelling the confirmation leaves everything
	 * unchanged.
	 */
	final void deleteCurrentEntry() {
		if (debug)
			System.out.println("deleteCurrentEntry() called...");

		// The email address fills the first placeholder of the confirmation message through
		// MessageFormat.
		Object[] params = { currentEntry.getEmailAddress() };
		String promptMessage = MessageFormat.format(ResourceBundle.getBundle("VaultletMailBundle").getString(
				"address.viewer.confirm.delete.prompt.msg"), params);

		if (!confirm(promptMessage, ResourceBundle.getBundle("VaultletMailBundle").getString(
				"address.viewer.confirm.delete.prompt.title"), 1, true)) {
			return;
		}

		// Both the index and the entry are captured before removal because the reselection below
		// re-runs displayCurrentEntry, which replaces currentIndex and currentEntry.
		int tmpIndex = currentIndex;

		try {
			ABEntry toDelete = currentEntry;
			dataManager.removeElementAt(currentIndex);

			// Keeps the selection at the same position, or on the new last row if the deleted row
			// was last. With 5 rows, deleting index 4 leaves 4 rows and selects 3, while deleting
			// index 1 selects 1, the row that followed.
			if (entryListModel.getSize() > 0) {
				if (tmpIndex >= entryListModel.getSize())
					entryList.setSelectedIndex(entryListModel.getSize() - 1);
				else
					entryList.setSelectedIndex(tmpIndex);
			} else {
				// With no rows left, the controls are switched off and the pane cleared directly.
				deleteMenuItem.setEnabled(false);
				deleteButton.setEnabled(false);
				detailPane.setText("");
			}

			// The mail service is asked to delete the stored entry by id only after the list has
			// been updated.
			mailService.deleteAddressBookEntry(toDelete.getId());
		} catch (FinderException fe) {
			mailFrame.getServicesManager().log("NON-FATAL-ERROR: Unable to find address to delete from db, continuing...");
		} catch (Exception e) {
			e.printStackTrace();
			mailFrame.getServicesManager().logException("AddressBook: Unable to delete entry", e);
		}
	}

	/**
	 * Escape closes the dialog the same way as the close button.
	 */
	public void handleEscapeRequest() {
		close(true);
	}

	// Escapes markup characters so entry fields are shown as plain text in the HTML pane.
	private static String escapeHtml(String text) {
		// A null field stays null; other text is escaped character by character.
		if (text == null)
			return null;

		// For example, an ampersand becomes the entity amp and a less-than sign the entity lt,
		// while single quotes and all other characters pass through unchanged.
		StringBuffer escaped = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Reads the list selection into currentEntry and currentIndex. With an entry, it renders the
	 * entry as an HTML table and enables edit and delete unless the book is read-only; with
	 * nothing selected, it disables them and clears the pane. It runs on every selection change
	 * and is the only place that sets currentIndex.
	 */
	final void displayCurrentEntry() {
		if (debug)
			System.out.println("displayCurrentEntry() called...");

		// getSelectedValue returns null and getSelectedIndex returns -1 when nothing is selected.
		currentEntry = (ABEntry) (entryList.getSelectedValue());
		currentIndex = entryList.getSelectedIndex();

		if (currentEntry != null) {
			StringBuffer bufTxt = new StringBuffer("<html>");
			bufTxt.append("<table>");

			// Right-to-left rows put the value first, aligned right, and the bold label second;
			// the default order is bold label, then value.
			if (BasicServicesMgr.isRightToLeftLanguage()) {
				// Display in a right to left language.
				bufTxt.append("<tr><td align='right' valign='top'>");
				bufTxt.append(escapeHtml(currentEntry.getName()));
				bufTxt.append("</td>");
				bufTxt.append("<td align='left'><b>");
				bufTxt.append(ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.name.label"));
				bufTxt.append("</b></td></tr>");

				bufTxt.append("<tr><td align='right' valign='top'>");
				bufTxt.append(escapeHtml(currentEntry.getEmailAddress()));
				bufTxt.append("</td>");
				bufTxt.append("<td align='left'><b>");
				bufTxt.append(ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.email.label"));
				bufTxt.append("</b></td></tr>");

				bufTxt.append("<tr><td align='right' valign='top'>");
				// The status cell shows the bundle description for the entry's status id.
				bufTxt.append(getStrategyDescription(currentEntry.getStatusId()));
				bufTxt.append("</td>");
				bufTxt.append("<td align='left'><b>");
				bufTxt.append(ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.strategy.label"));
				bufTxt.append("</b></td></tr>");

				bufTxt.append("<tr><td align='right' valign='top'>");
				bufTxt.append(escapeHtml(currentEntry.getNotes()));
				bufTxt.append("</td>");
				bufTxt.append("<td align='left'><b>");
				bufTxt.append(ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.notes.label"));
				bufTxt.append("</b></td></tr>");

				bufTxt.append("</table></html>");
			} else // Display in default left to right direction
			{
				bufTxt.append("<tr><td align='right' valign='top'><b>");
				bufTxt.append(ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.name.label"));
				bufTxt.append("</b>");
				bufTxt.append("</td>");
				bufTxt.append("<td>");
				bufTxt.append(escapeHtml(currentEntry.getName()));
				bufTxt.append("</td></tr>");

				bufTxt.append("<tr><td align='right' valign='top'><b>");
				bufTxt.append(ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.email.label"));
				bufTxt.append("</b>");
				bufTxt.append("</td>");
				bufTxt.append("<td>");
				bufTxt.append(escapeHtml(currentEntry.getEmailAddress()));
				bufTxt.append("</td></tr>");

				bufTxt.append("<tr><td align='right' valign='top'><b>");
				bufTxt.append(ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.strategy.label"));
				bufTxt.append("</b>");
				bufTxt.append("</td>");
				bufTxt.append("<td>");
				bufTxt.append(getStrategyDescription(currentEntry.getStatusId()));
				bufTxt.append("</td></tr>");

				bufTxt.append("<tr><td align='right' valign='top'><b>");
				bufTxt.append(ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.notes.label"));
				bufTxt.append("</b>");
				bufTxt.append("</td>");
				bufTxt.append("<td>");
				bufTxt.append(escapeHtml(currentEntry.getNotes()));
				bufTxt.append("</td></tr>");

				bufTxt.append("</table></html>");
			}

			// Field values were escaped above so their text cannot change the table structure.
			detailPane.setText(bufTxt.toString());
			editMenuItem.setEnabled(!readOnly);
			deleteMenuItem.setEnabled(!readOnly);
			editButton.setEnabled(!readOnly);
			deleteButton.setEnabled(!readOnly);
		} else // Current entry is null
		{
			// With no entry, all edit and delete controls are off, whatever readOnly says.
			editMenuItem.setEnabled(false);
			deleteMenuItem.setEnabled(false);
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
			detailPane.setText("");
		}
	}

	// When opened with an externally supplied entry, select it in the list and open the editor on it.
	static void formWindowOpened(AddressBookDialog dialog, WindowEvent event) {
		// Does nothing unless setEntryForEditing supplied an entry before the window opened.
		if (dialog.entryForEditing != null) {
			if (dialog.debug)
				System.out.println("Window opening, preparing to edit currentBookEntry...");

			// An existing entry is looked up by id and selected, so currentIndex points at its row
			// for editEntry's update branch. If no row matches, the selection stays as it was.
			if (!dialog.entryForEditing.isNew()) {
				if (dialog.debug)
					System.out.println("externallySuppliedAddressBookEntryForEditing != new");

				long id = dialog.entryForEditing.getId();
				for (int i = 0; i < dialog.entryListModel.getSize(); i++) {
					if (((ABEntry) dialog.entryListModel.get(i)).getId() == id) {
						dialog.entryList.setSelectedIndex(i);
						break;
					}
				}
			} else if (dialog.debug)
				System.out.println("externallySuppliedAddressBookEntryForEditing == new");

			// The editor receives the supplied object itself, not the list element found by id.
			dialog.currentEntry = dialog.entryForEditing;
			dialog.editEntry(dialog.currentEntry);

			if (dialog.debug)
				System.out.println("Window opening, preparing to edit currentBookEntry... Done!");
		} else if (dialog.debug)
			System.out.println("Window opening, currentBookEntry == null, doing nothing");
	}

	static void formComponentResized(AddressBookDialog dialog, ComponentEvent event) {
		// Keeps the divider just left of centre; a split pane 800 pixels wide gets it at 800 / 2 -
		// 10 = 390.
		dialog.splitPane.setDividerLocation(dialog.splitPane.getWidth() / 2 - 10);
	}

	/**
	 * The static handlers below take the dialog as their first argument and only forward to its
	 * instance methods, so changes in behaviour belong in those methods.
	 */
	static void newButtonActionPerformed(AddressBookDialog dialog, ActionEvent event) {
		dialog.createAndEditNewEntry();
	}

	/**
	 * Key handlers act only when VaultletMailFrame.isEnterKey accepts the event.
	 */
	static void newButtonKeyPressed(AddressBookDialog dialog, KeyEvent event) {
		if (VaultletMailFrame.isEnterKey(event))
			dialog.createAndEditNewEntry();
	}

	static void editButtonActionPerformed(AddressBookDialog dialog, ActionEvent event) {
		// currentEntry may be null here, in which case editEntry returns without opening anything.
		dialog.editEntry(dialog.currentEntry);
	}

	static void editButtonKeyPressed(AddressBookDialog dialog, KeyEvent event) {
		if (VaultletMailFrame.isEnterKey(event))
			dialog.editEntry(dialog.currentEntry);
	}

	static void deleteButtonActionPerformed(AddressBookDialog dialog, ActionEvent event) {
		dialog.deleteCurrentEntry();
	}

	static void deleteButtonKeyPressed(AddressBookDialog dialog, KeyEvent event) {
		if (VaultletMailFrame.isEnterKey(event))
			dialog.deleteCurrentEntry();
	}

	static void closeButtonActionPerformed(AddressBookDialog dialog, ActionEvent event) {
		dialog.close(true);
	}

	static void closeButtonKeyPressed(AddressBookDialog dialog, KeyEvent event) {
		if (VaultletMailFrame.isEnterKey(event))
			dialog.close(true);
	}

	/**
	 * A double click opens the editor on the current entry, if there is one.
	 */
	static void entryListMouseClicked(AddressBookDialog dialog, MouseEvent event) {
		if (event.getClickCount() == 2 && dialog.currentEntry != null)
			dialog.editEntry(dialog.currentEntry);
	}

	/**
	 * Both press and release go to showListPopup, which acts only on whichever of them is the
	 * platform's popup trigger.
	 */
	static void entryListMousePressed(AddressBookDialog dialog, MouseEvent event) {
		dialog.showListPopup(event);
	}

	static void entryListMouseReleased(AddressBookDialog dialog, MouseEvent event) {
		dialog.showListPopup(event);
	}

	/**
	 * Every selection change refreshes the detail pane and the current-entry fields.
	 */
	static void entryListValueChanged(AddressBookDialog dialog, ListSelectionEvent event) {
		dialog.displayCurrentEntry();
	}

	/**
	 * Enter in the list edits the current entry, if one is selected.
	 */
	static void entryListKeyPressed(AddressBookDialog dialog, KeyEvent event) {
		if (VaultletMailFrame.isEnterKey(event) && dialog.currentEntry != null)
			dialog.editEntry(dialog.currentEntry);
	}

	/**
	 * Popup handling for the detail pane works like that for the list.
	 */
	static void detailPaneMousePressed(AddressBookDialog dialog, MouseEvent event) {
		dialog.showDetailPopup(event);
	}

	static void detailPaneMouseReleased(AddressBookDialog dialog, MouseEvent event) {
		dialog.showDetailPopup(event);
	}

	/**
	 * These menu handlers call the same instance methods as the button handlers above.
	 */
	static void newMenuItemActionPerformed(AddressBookDialog dialog, ActionEvent event) {
		dialog.createAndEditNewEntry();
	}

	static void editMenuItemActionPerformed(AddressBookDialog dialog, ActionEvent event) {
		dialog.editEntry(dialog.currentEntry);
	}

	static void deleteMenuItemActionPerformed(AddressBookDialog dialog, ActionEvent event) {
		dialog.deleteCurrentEntry();
	}

	static void closeMenuItemActionPerformed(AddressBookDialog dialog, ActionEvent event) {
		dialog.close(true);
	}

}
