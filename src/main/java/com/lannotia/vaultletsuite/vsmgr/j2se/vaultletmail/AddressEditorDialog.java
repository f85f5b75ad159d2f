/*
 * Edits one address-book entry in a dialog: setEntry copies an ABEntry into the name, email,
 * strategy and notes controls, and attemptToSaveEntry validates the edited values and writes them
 * back through the mail service proxy as an insert or an update. The save button's enabled state
 * acts as the unsaved-changes flag. Document and combo changes enable it, a successful save
 * disables it, and doConditionalClose reads it to decide whether to prompt before closing. The
 * strategy combo's index doubles as the entry's status id, so the order in which items are
 * inserted defines that mapping. Listener objects forward Swing events to the static on* handlers,
 * which call back into these methods, and setEntry must run before any save touches the entry.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.usermgr.exceptions.NonExistentUserAccountException;
import com.lannotia.vaultletsuite.exceptions.DuplicateAddressException;
import com.lannotia.vaultletsuite.exceptions.FinderException;
import com.lannotia.vaultletsuite.rpc.KSoapUserMgrServiceProxy;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletMailServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.ABEntry;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.ComboBoxCouplet;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

public class AddressEditorDialog extends VaultletSuiteJDialog {

	private JButton closeButton;
	/**
	 * Package-private so the listener classes and static handlers can reach these controls
	 * directly.
	 */
	JButton saveButton;
	JComboBox strategyCombo;
	private JScrollPane notesScroll;
	private JSeparator menuSeparator;
	private JLabel emailLabel;
	private JLabel nameLabel;
	private JLabel notesLabel;
	private JLabel strategyLabel;
	private JMenuBar menuBar;
	private JMenu addressMenu;
	private JMenu editMenu;
	private JMenuItem closeMenuItem;
	private JMenuItem copyMenuItem;
	private JMenuItem cutMenuItem;
	private JMenuItem pasteMenuItem;
	JMenuItem saveMenuItem;
	private JPanel formPanel;
	private JPanel buttonPanel;
	private JPanel toolbarPanel;
	private JPopupMenu popupMenu;
	private JMenuItem popupCopyItem;
	private JMenuItem popupCutItem;
	private JMenuItem popupPasteItem;
	JTextField emailField;
	JTextField nameField;
	JTextArea notesArea;

	/**
	 * Set by setEntry and changed in place by attemptToSaveEntry. The form values are written into
	 * it before the service call, so a failed save still leaves the edited values on this object.
	 */
	ABEntry entry;
	// false while an entry is being loaded into the fields, so that the combo listener does not mark it as changed
	boolean entryLoading = true;

	private boolean debugLogging;

	/**
	 * Becomes true after the first successful insert or update and is never reset, so
	 * hasSavedChanges reports whether anything was saved at any point during the dialog's life.
	 */
	private boolean changesSaved = false;

	private BasicServicesMgr servicesMgr;

	private KSoapUserMgrServiceProxy userMgrProxy;
	private KSoapVaultletMailServiceProxy vaultletMailProxy;

	/**
	 * Combo items whose positions 0, 1 and 2 serve as the status ids stored on the entry; only
	 * their text is filled in.
	 */
	private ComboBoxCouplet whitelistItem = null;
	private ComboBoxCouplet blacklistItem = null;
	private ComboBoxCouplet greylistItem = null;

	/**
	 * Builds the whole component tree, then fetches the proxies and fills the strategy combo.
	 * servicesMgr must be non-null, since it is dereferenced here and again during validation.
	 */
	public AddressEditorDialog(final VaultletSuiteJDialog parent, boolean editable, BasicServicesMgr servicesMgr) {
		super(parent, true);

		this.servicesMgr = servicesMgr;

		if (debugLogging)
			System.out.println("AddressBookEditor instantiator called...");

		{
			popupMenu = new JPopupMenu();
			popupCutItem = new JMenuItem();
			popupCopyItem = new JMenuItem();
			popupPasteItem = new JMenuItem();
		}
		{
			toolbarPanel = new JPanel();
			buttonPanel = new JPanel();
			saveButton = new JButton();
			closeButton = new JButton();
		}
		{
			formPanel = new JPanel();
			nameLabel = new JLabel();
			nameField = new JTextField();
			emailLabel = new JLabel();
			emailField = new JTextField();
			strategyLabel = new JLabel();
			strategyCombo = new JComboBox();
			notesLabel = new JLabel();
			notesScroll = new JScrollPane();
			notesArea = new JTextArea();
		}
		{
			menuBar = new JMenuBar();
			addressMenu = new JMenu();
			saveMenuItem = new JMenuItem();
			menuSeparator = new JSeparator();
			closeMenuItem = new JMenuItem();
			editMenu = new JMenu();
			cutMenuItem = new JMenuItem();
			copyMenuItem = new JMenuItem();
			pasteMenuItem = new JMenuItem();
		}

		// setAction copies the action's name onto the item, so the bundle text has to be set after
		// it to take effect. The editor-kit actions work on whichever text component has focus.
		popupCutItem.setAction(new DefaultEditorKit.CutAction());
		popupCutItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
		popupCutItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Cut16.png")));
		{
			final ResourceBundle bundle = ResourceBundle.getBundle("VaultletMailBundle");

			popupCutItem.setText(bundle.getString("menu.item.cut.text"));
			popupCutItem.setToolTipText(bundle.getString("menu.item.cut.tooltip"));
			popupMenu.add(popupCutItem);

			popupCopyItem.setAction(new DefaultEditorKit.CopyAction());
			popupCopyItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
			popupCopyItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Copy16.png")));
			popupCopyItem.setText(bundle.getString("menu.item.copy.text"));
			popupCopyItem.setToolTipText(bundle.getString("menu.item.copy.tooltip"));
			popupMenu.add(popupCopyItem);

			popupPasteItem.setAction(new DefaultEditorKit.PasteAction());
			popupPasteItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
			popupPasteItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Paste16.png")));
			popupPasteItem.setText(bundle.getString("menu.item.paste.text"));
			popupPasteItem.setToolTipText(bundle.getString("menu.item.paste.tooltip"));
			popupMenu.add(popupPasteItem);

		}

		// Closing the window does nothing by itself, so the added window listener can route the
		// request through the unsaved-changes prompt and can keep the dialog open.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(
				new AddressEditorDialogWindowCloseListener(this));

		toolbarPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		buttonPanel.setLayout(new GridLayout(1, 0));

		{
			final ResourceBundle bundle = ResourceBundle.getBundle("VaultletMailBundle");

			saveButton.setFont(new Font("Dialog", Font.PLAIN, 12));
			saveButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Diskette16.png")));
			// The mnemonic is the first character of the bundle string; an empty value would make
			// charAt(0) throw StringIndexOutOfBoundsException.
			saveButton.setMnemonic(bundle.getString("address.editor.save.button.mnemonic").charAt(0));
			saveButton.setText(bundle.getString("address.editor.save.button.text"));
			saveButton.setToolTipText(bundle.getString("address.editor.save.button.tooltip"));
			// Starts disabled and is only enabled by edits or by setEntry. doConditionalClose
			// treats its enabled state as the sign that there are unsaved changes.
			saveButton.setEnabled(false);
			saveButton.setHorizontalTextPosition(SwingConstants.CENTER);
			saveButton.setVerticalTextPosition(SwingConstants.BOTTOM);

			saveButton.addActionListener(
					new AddressEditorSecondaryActionListener(this));
			saveButton.addKeyListener(
					new AddressEditorKeyListener(this));

			buttonPanel.add(saveButton);

			closeButton.setFont(new Font("Dialog", Font.PLAIN, 12));
			closeButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Close16.png")));
			closeButton.setMnemonic(bundle.getString("close.button.mnemonic").charAt(0));
			closeButton.setText(bundle.getString("close.button.text"));
			closeButton.setToolTipText("");
			closeButton.setHorizontalTextPosition(SwingConstants.CENTER);
			closeButton.setVerticalTextPosition(SwingConstants.BOTTOM);

			closeButton.addActionListener(
					new AddressEditorActionRelay(this));
			closeButton.addKeyListener(
					new AddressEditorKeyRelay(this));

			buttonPanel.add(closeButton);

			toolbarPanel.add(buttonPanel);

			getContentPane().add(toolbarPanel, BorderLayout.NORTH);
		}
		{
			// Uses a single GridBag column. Labels sit on rows 0, 2, 4 and 6 and their controls on
			// rows 1, 3, 5 and 7. Labels get an 8px top inset and controls 4px, so each control
			// sits closer to its own label than to the row above.
			formPanel.setLayout(new GridBagLayout());

			{
				final ResourceBundle bundle = ResourceBundle.getBundle("VaultletMailBundle");

				nameLabel.setDisplayedMnemonic(bundle.getString("address.editor.name.mnemonic").charAt(0));
				// Linking the label to the field means pressing the displayed mnemonic moves focus
				// into the field.
				nameLabel.setLabelFor(nameField);
				nameLabel.setText(bundle.getString("address.editor.name.label"));

				{
					GridBagConstraints gbc;
					gbc = new GridBagConstraints();
					gbc.gridx = 0;
					gbc.gridy = 0;
					gbc.fill = GridBagConstraints.HORIZONTAL;
					gbc.anchor = GridBagConstraints.WEST;
					gbc.weightx = 0.5;

					gbc.insets = new Insets(8, 8, 0, 8);
					formPanel.add(nameLabel, gbc);
				}

				nameField.addMouseListener(
						new AddressEditorMouseAdapter2(this));
				nameField.addActionListener(
						new AddressEditorDialogActionListener(this));
			}
			{
				final ResourceBundle bundle = ResourceBundle.getBundle("VaultletMailBundle");

				GridBagConstraints gbc;

				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 1;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.anchor = GridBagConstraints.WEST;
				gbc.weightx = 0.5;
				gbc.insets = new Insets(4, 8, 0, 8);
				formPanel.add(nameField, gbc);

				emailLabel.setDisplayedMnemonic(bundle.getString("address.editor.email.mnemonic").charAt(0));
				emailLabel.setLabelFor(emailField);
				emailLabel.setText(bundle.getString("address.editor.email.label"));

				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 2;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.anchor = GridBagConstraints.WEST;
				gbc.weightx = 0.5;

				gbc.insets = new Insets(8, 8, 0, 8);
				formPanel.add(emailLabel, gbc);
			}
			{
				emailField.addMouseListener(
						new AddressEditorMouseAdapter(this));
				emailField.addActionListener(
						new AddressEditorActionListener(this));

				GridBagConstraints gbc;

				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 3;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.anchor = GridBagConstraints.WEST;
				gbc.weightx = 0.5;
				gbc.insets = new Insets(4, 8, 0, 8);
				formPanel.add(emailField, gbc);
			}
			{
				final ResourceBundle bundle = ResourceBundle.getBundle("VaultletMailBundle");

				strategyLabel.setDisplayedMnemonic(bundle.getString("address.editor.strategy.mnemonic").charAt(0));
				strategyLabel.setLabelFor(strategyCombo);
				strategyLabel.setText(bundle.getString("address.editor.strategy.label"));

				GridBagConstraints gbc;

				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 4;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.anchor = GridBagConstraints.WEST;
				gbc.weightx = 0.5;

				gbc.insets = new Insets(8, 8, 0, 8);
				formPanel.add(strategyLabel, gbc);

				strategyCombo.setFont(new Font("Dialog", Font.PLAIN, 12));

				strategyCombo.addItemListener(
						new AddressEditorItemListener(this));

				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 5;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets(4, 8, 0, 8);
				formPanel.add(strategyCombo, gbc);
			}
			{
				final ResourceBundle bundle = ResourceBundle.getBundle("VaultletMailBundle");

				notesLabel.setDisplayedMnemonic(bundle.getString("address.editor.notes.mnemonic").charAt(0));
				notesLabel.setLabelFor(notesArea);
				notesLabel.setText(bundle.getString("address.editor.notes.label"));

				GridBagConstraints gbc;

				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 6;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.anchor = GridBagConstraints.WEST;
				gbc.weightx = 0.5;

				gbc.insets = new Insets(8, 8, 0, 8);
				formPanel.add(notesLabel, gbc);
			}
			{
				notesScroll.setBorder(BorderFactory.createEtchedBorder());
				notesScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

				// Because lines wrap at word boundaries, the notes never need horizontal
				// scrolling; only the vertical bar is shown, and it is shown always.
				notesArea.setLineWrap(true);
				notesArea.setTabSize(4);
				notesArea.setWrapStyleWord(true);

				notesArea.addMouseListener(
						new AddressEditorDialogMouseHandler(this));

				notesScroll.setViewportView(notesArea);

				GridBagConstraints gbc;

				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 7;
				// Only the notes row has a non-zero weighty, so it takes all extra vertical space
				// when the dialog grows, and fill BOTH stretches the scroll pane into it.
				gbc.fill = GridBagConstraints.BOTH;
				gbc.weightx = 0.5;
				gbc.weighty = 0.5;
				gbc.insets = new Insets(4, 8, 8, 8);
				formPanel.add(notesScroll, gbc);
			}
			getContentPane().add(formPanel, BorderLayout.CENTER);
		}
		{
			addressMenu.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.address.menu.mnemonic").charAt(0));
			addressMenu.setText(ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.address.menu.text"));
			addressMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));

			saveMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
			saveMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Diskette16.png")));
			saveMenuItem.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.save.button.mnemonic").charAt(0));
			saveMenuItem.setText(ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.save.button.text"));
			saveMenuItem.setToolTipText(ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.save.button.tooltip"));
			// Kept in step with saveButton through setSaveEnabled, so both start disabled.
			saveMenuItem.setEnabled(false);
			saveMenuItem.addActionListener(
					new AddressEditorDialogCancelActionListener(this));
			addressMenu.add(saveMenuItem);

			addressMenu.add(menuSeparator);

			// Ctrl+W triggers the close item, giving the keyboard the same close path as the Close
			// button.
			closeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, java.awt.Event.CTRL_MASK));
			closeMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
			closeMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/XdOut16.png")));
			closeMenuItem.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("close.button.mnemonic").charAt(0));
			closeMenuItem.setText(ResourceBundle.getBundle("VaultletMailBundle").getString("close.button.text"));
			closeMenuItem.addActionListener(
					new AddressEditorTertiaryActionListener(this));
			addressMenu.add(closeMenuItem);

			menuBar.add(addressMenu);

			editMenu.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("vm.menu.edit.mnemonic").charAt(0));
			editMenu.setText(ResourceBundle.getBundle("VaultletMailBundle").getString("vm.menu.edit.text"));
			editMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));

			// Ctrl+X, Ctrl+C and Ctrl+V are bound to the editor-kit actions. As with the popup
			// items, the text is set after setAction so that the bundle wording replaces the
			// action's default name.
			cutMenuItem.setAction(new DefaultEditorKit.CutAction());
			cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, java.awt.Event.CTRL_MASK));
			cutMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
			cutMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Cut16.png")));
			cutMenuItem.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("menu.item.cut.mnemonic").charAt(0));
			{
				final ResourceBundle bundle = ResourceBundle.getBundle("VaultletMailBundle");

				cutMenuItem.setText(bundle.getString("menu.item.cut.text"));
				cutMenuItem.setToolTipText(bundle.getString("menu.item.cut.tooltip"));
				editMenu.add(cutMenuItem);

				copyMenuItem.setAction(new DefaultEditorKit.CopyAction());
				copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, java.awt.Event.CTRL_MASK));
				copyMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
				copyMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Copy16.png")));
				copyMenuItem.setMnemonic(bundle.getString("menu.item.copy.mnemonic").charAt(0));
				copyMenuItem.setText(bundle.getString("menu.item.copy.text"));
				copyMenuItem.setToolTipText(bundle.getString("menu.item.copy.tooltip"));
				editMenu.add(copyMenuItem);

				pasteMenuItem.setAction(new DefaultEditorKit.PasteAction());
				pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, java.awt.Event.CTRL_MASK));
				pasteMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
				pasteMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Paste16.png")));
				pasteMenuItem.setMnemonic(bundle.getString("menu.item.paste.mnemonic").charAt(0));
				pasteMenuItem.setText(bundle.getString("menu.item.paste.text"));
				pasteMenuItem.setToolTipText(bundle.getString("menu.item.paste.tooltip"));
				editMenu.add(pasteMenuItem);
			}

			menuBar.add(editMenu);
		}
		setJMenuBar(menuBar);
		// Packing happens before the orientation change, so the sizes come from the default
		// layout.
		pack();

		if (BasicServicesMgr.isRightToLeftLanguage()) {
			menuBar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			buttonPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			// FlowLayout.LEFT is an absolute alignment that ignores component orientation, so the
			// toolbar gets a new right-aligned layout instead of applyComponentOrientation.
			toolbarPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			formPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}

		userMgrProxy = servicesMgr.getUserMgrProxy();
		vaultletMailProxy = servicesMgr.getVaultletMailProxy();

		// Items are inserted at explicit indices 0, 1 and 2. setEntry and attemptToSaveEntry use
		// these indices as status ids: status id 1 selects the blacklist item, and index 0 is the
		// greylist choice that attemptToSaveEntry rejects for internal addresses.
		greylistItem = new ComboBoxCouplet();
		greylistItem.text = ResourceBundle.getBundle("VaultletMailBundle").getString("address.strategy.greylist.description");
		strategyCombo.insertItemAt(greylistItem, 0);

		blacklistItem = new ComboBoxCouplet();
		blacklistItem.text = ResourceBundle.getBundle("VaultletMailBundle").getString("address.strategy.blacklist.description");
		strategyCombo.insertItemAt(blacklistItem, 1);

		whitelistItem = new ComboBoxCouplet();
		whitelistItem.text = ResourceBundle.getBundle("VaultletMailBundle").getString("address.strategy.whitelist.description");
		strategyCombo.insertItemAt(whitelistItem, 2);

		// Disabled again once the combo is filled and before the document listeners are attached,
		// so the dialog opens with nothing to save.
		saveMenuItem.setEnabled(false);
		saveButton.setEnabled(false);
		// One listener is shared by all three documents. Typing in any field fires it, and so do
		// the setText calls in setEntry, which is why setEntry sets the save state again
		// afterwards.
		AddressEditorDocumentListener dl = new AddressEditorDocumentListener(this);
		emailField.getDocument().addDocumentListener(dl);
		nameField.getDocument().addDocumentListener(dl);
		notesArea.getDocument().addDocumentListener(dl);

		// On macOS, or when the default locale's language is Russian, the dialog is passed to
		// GuiUtil.removeMnemonics after all mnemonics have been assigned.
		if (OSUtils.isOSX() || Locale.getDefault().getLanguage().equals("ru"))
			GuiUtil.removeMnemonics(this);

		if (debugLogging)
			System.out.println("AddressBook instantiator called... DONE!");
	}

	/**
	 * Called on both press and release because platforms differ in which mouse event is the popup
	 * trigger; the call only acts on the event where isPopupTrigger is true.
	 */
	private void showPopupMenu(MouseEvent e, JTextComponent textComponent) {
		if (e.isPopupTrigger()) {
			// getSelectedText returns null when nothing is selected, so cut and copy are enabled
			// only for a non-empty selection, while paste is always offered.
			boolean enableMenuItem = (textComponent.getSelectedText() != null && textComponent.getSelectedText().length() > 0);
			this.popupCutItem.setEnabled(enableMenuItem);
			this.popupCopyItem.setEnabled(enableMenuItem);
			this.popupPasteItem.setEnabled(true);
			this.popupMenu.show(textComponent, e.getX(), e.getY());
		}
	}

	@Override
	public final void setDebug(boolean newDebugState) {
		debugLogging = newDebugState;
	}

	/**
	 * Keeps the save button and the save menu item in the same state.
	 */
	final void setSaveEnabled(boolean saveEnabled) {
		saveButton.setEnabled(saveEnabled);
		saveMenuItem.setEnabled(saveEnabled);
	}

	/**
	 * Loads an entry into the form and must be called before the dialog can save. A null
	 * inputEntry fails immediately on the email lookup.
	 */
	public final void setEntry(ABEntry inputEntry) {
		if (debugLogging)
			System.out.println("setEntry() called...");

		entryLoading = false;
		new String(inputEntry.getEmailAddress());
		entry = inputEntry;

		if (debugLogging) {
			System.out.println("entry.isNew() [" + entry.isNew() + "]");
			System.out.println("entry.isDirty() [" + entry.isDirty() + "]");
		}

		nameField.setText(entry.getName());
		emailField.setText(entry.getEmailAddress());
		notesArea.setText(entry.getNotes());

		// The status id is used directly as the combo index (0 greylist, 1 blacklist, 2
		// whitelist). A value outside -1..2 makes JComboBox throw IllegalArgumentException.
		strategyCombo.setSelectedIndex(entry.getStatusId());

		// Focusing and selecting the name lets the user overwrite it by typing straight away.
		nameField.requestFocus();
		nameField.selectAll();

		// Runs after the setText calls and the combo selection, so the save state reflects the
		// entry's dirty and new flags rather than whatever those updates enabled. A fresh entry
		// starts saveable; an unchanged existing one does not.
		setSaveEnabled(entry.isDirty() || entry.isNew());

		// Restored only after every field is filled, so later combo choices made by the user
		// enable saving again.
		entryLoading = true;

		if (debugLogging)
			System.out.println("setEntry() called... DONE!");
	}

	/**
	 * Returns true only after a successful insert or update. Every validation or service failure
	 * shows a message and returns false, and the dialog stays open except after a FinderException,
	 * which closes it.
	 */
	final boolean attemptToSaveEntry() {
		if (debugLogging)
			System.out.println("attemptToSaveEntry() called...");

		boolean canProceedWithInsertOrUpdate = true;
		emailField.setText(emailField.getText().trim().toLowerCase(Locale.ENGLISH));
		nameField.setText(nameField.getText().trim());

		if (emailField.getText().length() == 0)
			canProceedWithInsertOrUpdate = false;

		// This check runs before the empty check. When external email is not allowed, an empty
		// address gets this domain message instead of the generic validation error.
		if (!servicesMgr.isExternalIoOfEmailAllowed() && !emailField.getText().endsWith(servicesMgr.getEmailDomain())) {
			showErrorMessageDefault(MessageFormat.format(ResourceBundle.getBundle("VaultletMailBundle").getString("vmc.no.external.email.allowed"), new Object[] { servicesMgr.getEmailDomain() }),
					ResourceBundle.getBundle("VaultletMailBundle").getString("vmc.unsendable.msg.warning.title"));

			if (debugLogging)
				System.out.println("Unable to save this address because system doesn't allow any external email traffic");

			return false;
		}

		if (!canProceedWithInsertOrUpdate) {
			showErrorMessageDefault(
					ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.validation.error.msg"),
					ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.validation.error.title"));
			saveButton.setEnabled(true);
			return false;
		}

		final String emailAddress = emailField.getText();
		if (!VaultletMailUtils.isValidEmailAddress(emailAddress)) {
			showErrorMessageDefault(
					ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.improperly.formatted.address.msg"),
					ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.validation.error.title"));
			saveButton.setEnabled(true);
			return false;
		}

		boolean isInternalAddress = false;
		isInternalAddress = emailAddress.endsWith(servicesMgr.getEmailDomain());

		// Greylisting (index 0) is refused for addresses in the local domain. The combo is
		// switched to index 2 and save is re-enabled, so the user can save again with the
		// corrected choice.
		if (isInternalAddress && strategyCombo.getSelectedIndex() == 0) {
			showErrorMessageDefault(
					ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.greylisting.for.external.only.msg"),
					ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.validation.error.title"));
			strategyCombo.setSelectedIndex(2);
			saveButton.setEnabled(true);
			return false;
		}

		// The recipient id is looked up only for internal addresses that are new or whose address
		// changed. The comparison uses entry.getEmailAddress() before it is overwritten below, so
		// an unchanged existing internal address skips the lookup.
		boolean updateUserIdField = false;
		if (isInternalAddress)
			if (entry.isNew() || !emailAddress.equals(entry.getEmailAddress()))
				updateUserIdField = true;

		// The finally block restores the cursor on every path, including the early returns from
		// the catch blocks.
		showWaitCursor();
		try {
			{
				// The entry is updated before the service calls, so after any exception it already
				// holds the form values.
				entry.setName(nameField.getText());
				entry.setEmailAddress(emailField.getText().trim());
				entry.setNotes(notesArea.getText());

				entry.setStatusId(strategyCombo.getSelectedIndex());

				if (updateUserIdField) {
					String userName = VaultletMailUtils.getLocalPart(emailAddress);
					// Looks up the recipient id by the name returned from getLocalPart. An unknown
					// account surfaces as NonExistentUserAccountException and is reported below.
					long userId = userMgrProxy.fetchUserId(userName);
					entry.setRecipientId(userId);
				}

				if (entry.isNew()) {

					if (debugLogging)
						System.out.println("saving *NEW* abentry");

					// An insert returns the new row id, which is stored on the entry; existing
					// entries go through update instead.
					long newEntryId = vaultletMailProxy.insertAddressBookEntry(entry);
					entry.setId(newEntryId);
				} else {
					if (debugLogging)
						System.out.println("update *OLD* abentry");

					vaultletMailProxy.updateAddressBookEntry(entry);
				}

				// Disabling save here lets a following doConditionalClose close without prompting,
				// because it sees no unsaved changes.
				changesSaved = true;
				setSaveEnabled(false);
				saveButton.setEnabled(false);
			}
		} catch (FinderException fe) {
			showDefaultCursor();
			showErrorMessage(
					MessageFormat.format(ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.update.finder.error.msg"), new Object[] { entry.getEmailAddress() }),
					ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.update.error.title"), true);
			setSaveEnabled(false);
			close(false);
			return false;
		} catch (DuplicateAddressException dae) {
			showDefaultCursor();
			showErrorMessage(ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.insert.error.msg"),
					ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.insert.error.title"), true);
			saveButton.setEnabled(false);
			return false;
		} catch (NonExistentUserAccountException iuae) {
			showDefaultCursor();
			showErrorMessage(ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.invalid.internal.account.name.msg"),
					ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.validation.error.title"), true);
			saveButton.setEnabled(true);
			return false;
		} catch (Exception e) {
			servicesMgr.logException("unable to save this AddressBook entry", e);
			showDefaultCursor();
			showErrorMessage(ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.update.error.msg") + e.getMessage(),
					ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.update.error.title"), true);
			saveButton.setEnabled(true);
			return false;
		} finally {
			showDefaultCursor();
		}
		return true;
	}

	public final boolean hasSavedChanges() {
		if (debugLogging)
			System.out.println("changesWereMadeAndSaved(): [" + changesSaved + "]");
		return changesSaved;
	}

	/**
	 * Reads the save button as the dirty flag. If it is enabled, the user is asked to save first.
	 * If the save fails, a second prompt asks whether to exit without saving, and declining that
	 * keeps the dialog open. Declining the first prompt closes the dialog without saving.
	 */
	final void doConditionalClose() {
		if (debugLogging)
			System.out.println("doConditionalClose() called...");
		AddressEditorDialog ste = this;
		if (debugLogging)
			System.out.println("isDirty() called...");
		if (ste.saveButton.isEnabled()) {
			if (confirm(
					ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.confirm.update.prompt.msg"),
					ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.confirm.update.prompt.title"),
					JOptionPane.INFORMATION_MESSAGE,
					true)) {
				if (!attemptToSaveEntry()) {
					if (!confirm(
							ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.confirm.exit.without.update.prompt.msg"),
							ResourceBundle.getBundle("VaultletMailBundle").getString("address.editor.confirm.exit.without.update.prompt.title"),
							JOptionPane.INFORMATION_MESSAGE,
							true))
						return;
				}
			}
		}
		close(false);
	}

	/**
	 * Escape follows the same conditional close as the window's close button.
	 */
	public void handleEscapeRequest() {
		doConditionalClose();
	}

	// Event handlers invoked by the dialog's listener classes

	static void onWindowClosing(AddressEditorDialog dialog, WindowEvent event) {
		dialog.doConditionalClose();
	}

	/**
	 * After a successful save the save button is disabled, so doConditionalClose closes straight
	 * away without asking again; a failed save leaves the dialog open.
	 */
	static void onSaveButtonAction(AddressEditorDialog dialog, ActionEvent event) {
		if (dialog.attemptToSaveEntry()) {
			dialog.doConditionalClose();
		}
	}

	/**
	 * Only the Enter key counts here; other keys on the focused button are ignored.
	 */
	static void onSaveButtonKeyPressed(AddressEditorDialog dialog, KeyEvent event) {
		if (GuiUtil.isEnterKeystroke(event) && dialog.attemptToSaveEntry()) {
			dialog.doConditionalClose();
		}
	}

	static void onCloseButtonAction(AddressEditorDialog dialog, ActionEvent event) {
		dialog.doConditionalClose();
	}

	static void onCloseButtonKeyPressed(AddressEditorDialog dialog, KeyEvent event) {
		if (GuiUtil.isEnterKeystroke(event)) {
			dialog.doConditionalClose();
		}
	}

	static void onNameFieldMousePressed(AddressEditorDialog dialog, MouseEvent event) {
		dialog.showPopupMenu(event, dialog.nameField);
	}

	static void onNameFieldMouseReleased(AddressEditorDialog dialog, MouseEvent event) {
		dialog.showPopupMenu(event, dialog.nameField);
	}

	/**
	 * Enter in the name field moves focus on to the email field, and Enter there moves it to the
	 * strategy combo.
	 */
	static void onNameFieldAction(AddressEditorDialog dialog, ActionEvent event) {
		dialog.emailField.requestFocus();
	}

	static void onEmailFieldMousePressed(AddressEditorDialog dialog, MouseEvent event) {
		dialog.showPopupMenu(event, dialog.emailField);
	}

	static void onEmailFieldMouseReleased(AddressEditorDialog dialog, MouseEvent event) {
		dialog.showPopupMenu(event, dialog.emailField);
	}

	static void onEmailFieldAction(AddressEditorDialog dialog, ActionEvent event) {
		dialog.strategyCombo.requestFocus();
	}

	/**
	 * entryLoading is false only inside setEntry, so selections made while loading leave the save
	 * state to setEntry, and user choices afterwards enable saving.
	 */
	static void onStrategyComboItemStateChanged(AddressEditorDialog dialog, ItemEvent event) {
		if (dialog.entryLoading) {
			dialog.setSaveEnabled(true);
		}
	}

	static void onNotesAreaMousePressed(AddressEditorDialog dialog, MouseEvent event) {
		dialog.showPopupMenu(event, dialog.notesArea);
	}

	static void onNotesAreaMouseReleased(AddressEditorDialog dialog, MouseEvent event) {
		dialog.showPopupMenu(event, dialog.notesArea);
	}

	/**
	 * Same save-then-close sequence as the save button's action.
	 */
	static void onSaveMenuItemAction(AddressEditorDialog dialog, ActionEvent event) {
		if (dialog.attemptToSaveEntry()) {
			dialog.doConditionalClose();
		}
	}

	static void onCloseMenuItemAction(AddressEditorDialog dialog, ActionEvent event) {
		dialog.doConditionalClose();
	}

	// Any document change enables saving, whatever the flag passed in
	static void onDocumentChanged(AddressEditorDialog dialog, boolean changed) {
		dialog.saveButton.setEnabled(true);
		dialog.saveMenuItem.setEnabled(true);
	}
}
