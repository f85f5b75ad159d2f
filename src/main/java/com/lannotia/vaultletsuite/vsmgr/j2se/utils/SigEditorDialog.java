/*
 * Edits and stores the user's signature text in a dialog. The constructor builds the layout,
 * attaches helper listener objects that call the static handlers at the end of the class, and sets
 * the spell-check box from stored preferences. Each key event compares the trimmed text with
 * originalText to switch the Save button on or off, and that enabled state then acts as the
 * unsaved-changes flag: closeWithSavePrompt asks about saving only when it is on, and
 * saveSignature turns it off after storing the Base64 of the trimmed UTF-8 text. Spell checking is
 * built on first use, and right-clicks on misspelled words open a suggestion popup.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;
import com.wintertree.ssce.LicenseKey;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.bouncycastle.util.encoders.Base64;

public class SigEditorDialog extends VaultletSuiteJDialog implements MouseListener {

	/**
	 * Last loaded or saved text, kept trimmed after a save; signatureAreaKeyTyped compares the
	 * trimmed area text with it to decide whether Save is enabled.
	 */
	String originalText;

	/**
	 * Assigned from the frame manager near the end of the constructor and used for the subscriber
	 * check and for storing both preferences.
	 */
	BasicServicesMgr servicesMgr = null;

	JTextArea signatureArea;

	// Spelling engine license key
	private static int licenseKey = 0;

	/**
	 * Created once, the first time spell checking is enabled, from the properties file for the
	 * current language.
	 */
	private PropSpellingSession spellingSession = null;

	/**
	 * Null until spell checking is first enabled; after that it is kept and reinstalled rather
	 * than rebuilt.
	 */
	private BackgroundChecker spellChecker = null;

	private JButton closeButton;

	/**
	 * Its enabled state doubles as the unsaved-changes flag read by closeWithSavePrompt.
	 */
	JButton saveButton;

	JCheckBox spellCheckBox;

	private JPanel buttonsPanel;

	private JScrollPane scrollPane;

	private JTextField placeholderField;

	private JLabel captionLabel;

	private JPanel bottomPanel;

	private JPanel captionPanel;

	private JPanel mainPanel;

	public SigEditorDialog(
		final VaultletSuiteJFrame owner,
		final boolean modal) {

		super(owner, true);

		placeholderField = new JTextField();
		mainPanel = new JPanel();
		captionPanel = new JPanel();
		captionLabel = new JLabel();
		scrollPane = new JScrollPane();
		signatureArea = new JTextArea();
		spellCheckBox = new JCheckBox();
		bottomPanel = new JPanel();
		buttonsPanel = new JPanel();
		saveButton = new JButton();
		closeButton = new JButton();

		placeholderField.setText("jTextField1");

		// Closing the window is routed through the window adapter, so the unsaved-changes prompt
		// in closeWithSavePrompt also runs there.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setBackground(Color.white);
		addWindowListener(new SigEditorWindowAdapter(this));
		mainPanel.setLayout(new GridBagLayout());

		captionPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

		captionLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
		captionLabel.setHorizontalAlignment(SwingConstants.LEFT);
		// Holds the caption and button labels; it is reused below for the Save and Close texts.
		ResourceBundle imagesBundle = ResourceBundle.getBundle("VSGuiUtilsBundle");
		captionLabel.setText(imagesBundle.getString("sig.editor.caption.text"));
		captionLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		captionPanel.add(captionLabel);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(16, 16, 0, 16);
		mainPanel.add(captionPanel, gridBagConstraints);

		// Six rows of twenty columns give the area its preferred size, which pack uses.
		signatureArea.setColumns(20);
		signatureArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		signatureArea.setRows(6);
		signatureArea.setTabSize(4);
		// Each key event in the area runs signatureAreaKeyTyped, which rechecks whether the text
		// differs from originalText.
		signatureArea.addKeyListener(new SigEditorKeyTypedAdapter(this));
		scrollPane.setViewportView(signatureArea);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		// Only the text area takes extra space when the dialog grows, because it alone has nonzero
		// weights.
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(8, 16, 0, 16);
		mainPanel.add(scrollPane, gridBagConstraints);

		spellCheckBox.setFont(new Font("Dialog", Font.PLAIN, 12));
		ResourceBundle mailBundle = ResourceBundle.getBundle("VaultletMailBundle");
		spellCheckBox.setText(mailBundle.getString("vmc.mi.enable.passive.spellchecking.text"));
		spellCheckBox.addActionListener(new SigEditorSecondActionListener(this));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(8, 16, 0, 16);
		mainPanel.add(spellCheckBox, gridBagConstraints);

		bottomPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		buttonsPanel.setLayout(new GridLayout(1, 0));

		saveButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		saveButton.setIcon(new ImageIcon(getClass().getResource(
			"/com/lannotia/vaultletsuite/vsmgr/j2se/images/Diskette16.png")));
		saveButton.setMnemonic(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("save.button.mnemonic").charAt(0));
		saveButton.setText(imagesBundle.getString("save.button.text"));
		// Save starts disabled and turns on only after the text differs from originalText.
		saveButton.setEnabled(false);
		saveButton.addActionListener(new SigEditorDialogActionListener(this));
		saveButton.addKeyListener(new SigEditorKeyAdapter(this));
		buttonsPanel.add(saveButton);

		closeButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		closeButton.setIcon(new ImageIcon(getClass().getResource(
			"/com/lannotia/vaultletsuite/vsmgr/j2se/images/Hide16.png")));
		closeButton.setMnemonic(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("close.button.mnemonic").charAt(0));
		closeButton.setText(imagesBundle.getString("close.button.text"));
		closeButton.addActionListener(new SigEditorActionListener(this));
		closeButton.addKeyListener(new SigEditorKeyListener(this));
		buttonsPanel.add(closeButton);
		bottomPanel.add(buttonsPanel);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Row 8 only has to lie below rows 0 to 2, because GridBagLayout gives empty rows no
		// height.
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 16, 16, 16);
		mainPanel.add(bottomPanel, gridBagConstraints);

		getContentPane().add(mainPanel, BorderLayout.CENTER);
		// Packing happens before the right-to-left orientation is applied, so the sizes come from
		// the left-to-right layout.
		pack();

		if (BasicServicesMgr.isRightToLeftLanguage()) {
			mainPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			// The flow alignments are swapped so the buttons sit on the left and the caption on
			// the right in a right-to-left layout.
			bottomPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			captionPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		}

		servicesMgr = VaultletSuiteJFrame.getMgr().getBasicServices();
		// Only gold subscribers using English get the stored choice from attribute 138. Gold
		// subscribers in other languages get the box cleared and disabled. Other users get a
		// cleared box that stays enabled, so ticking it reaches the upgrade message in
		// spellCheckBoxActionPerformed.
		if (servicesMgr.isGoldSubscriber()) {
			if (BasicServicesMgr.isEnglish()) {
				spellCheckBox.setSelected(servicesMgr.getBooleanAttribute(138, true));
			} else {
				spellCheckBox.setSelected(false);
				spellCheckBox.setEnabled(false);
			}
		} else {
			spellCheckBox.setSelected(false);
			spellCheckBox.setSelected(false);
		}
		// Checking starts at open time only when the box ends up selected; otherwise no checker
		// exists until the box is ticked.
		if (spellCheckBox.isSelected()) {
			setSpellCheckingEnabled(true);
		}

		if (OSUtils.isOSX() || Locale.getDefault().getLanguage().equals("ru")) {
			GuiUtil.removeMnemonics(this);
		}

	} // end public SigEditorDialog(final VaultletSuiteJFrame owner, final boolean modal)

	/**
	 * Enabling reuses an existing checker, or else loads spelling_<language code>.properties from
	 * the classpath and builds the session and the checker. Any exception is caught, and with
	 * debugging off it is not reported, so spell checking stays off while the box stays selected.
	 * Disabling uninstalls the checker but keeps it for later reuse.
	 */
	private void setSpellCheckingEnabled(boolean flag) {
		if (debugEnabled) {
			System.out.println("setInlineSpellCheckingEnabled( " + flag + " ) called...");
		}
		if (flag) {
			Properties props = new Properties();
			try {
				// The mouse listener was added when the checker was first built, so returning here
				// keeps it from being registered twice.
				if (spellChecker != null) {
					spellChecker.install();
					spellChecker.checkAll();
					return;
				}
				String propertiesName = "spelling_" + BasicServicesMgr.getLanguageCode() + ".properties";
				if (debugEnabled) {
					System.out.println("Attempting to load [" + propertiesName + "]...");
				}
				// getResourceAsStream returns null when the file is absent; Properties.load then
				// throws, and the outer catch ends the setup before a checker is created.
				InputStream propsStream = getClass().getClassLoader().getResourceAsStream(
					"com/lannotia/vaultletsuite/vsmgr/j2se/properties/" + propertiesName);
				try {
					props.load(propsStream);
				} finally {
					if (propsStream != null) {
						propsStream.close();
					}
				}
				if (debugEnabled) {
					System.out.println("Attempting to load [" + propertiesName + "]... Done!");
				}
				LicenseKey.setKey(licenseKey);
				spellingSession = new PropSpellingSession(props);
				spellChecker = new BackgroundChecker(signatureArea, spellingSession);
				spellChecker.setHighlightColor(Color.PINK);
				// The dialog becomes the area's mouse listener only here, so popups can appear
				// only after a checker exists.
				signatureArea.addMouseListener(this);
			} catch (Exception ex) {
				if (debugEnabled) {
					ex.printStackTrace();
				}
			}
		} else {
			if (spellChecker != null) {
				if (debugEnabled) {
					System.out.println("Stopping current spellingchecking session...");
				}
				spellChecker.uninstall();
			}

			// Reset text...
			if (debugEnabled) {
				System.out.println("Resetting spell checked text...");
			}
			// Sets the same text again by way of an empty value, so the contents end up unchanged.
			// Key listeners don't fire for setText, so Save keeps its state.
			String aText = signatureArea.getText();
			signatureArea.setText("");
			signatureArea.setText(aText);
		}
	}

	/**
	 * Every mouse callback goes to showSpellPopup, because the popup trigger arrives on press on
	 * some platforms and on release on others.
	 */
	public void mouseClicked(MouseEvent paramMouseEvent) {
		showSpellPopup(paramMouseEvent);
	}

	public void mouseEntered(MouseEvent paramMouseEvent) {
		showSpellPopup(paramMouseEvent);
	}

	public void mouseExited(MouseEvent paramMouseEvent) {
		showSpellPopup(paramMouseEvent);
	}

	public void mousePressed(MouseEvent paramMouseEvent) {
		showSpellPopup(paramMouseEvent);
	}

	public void mouseReleased(MouseEvent paramMouseEvent) {
		showSpellPopup(paramMouseEvent);
	}

	/**
	 * Opens the checker's suggestion popup at the event point, but only for a popup-trigger event
	 * over a misspelled word. It does nothing before a checker exists or when createPopupMenu
	 * returns null.
	 */
	private void showSpellPopup(MouseEvent paramMouseEvent) {
		if (paramMouseEvent.isPopupTrigger()) {
			Component comp = paramMouseEvent.getComponent();
			BackgroundChecker checker = this.spellChecker;
			if (checker == null) {
				return;
			}
			if (checker.isMisspelledAt(new Point(paramMouseEvent.getX(), paramMouseEvent.getY()))) {
				JPopupMenu popup = checker.createPopupMenu(paramMouseEvent.getX(), paramMouseEvent.getY(), 8,
					ResourceBundle.getBundle("VSGuiUtilsBundle").getString("inline.spell.checking.ignore.all"), null,
					ResourceBundle.getBundle("VSGuiUtilsBundle").getString("inline.spell.checking.no.suggestions"));
				if (popup == null) {
					return;
				}
				popup.show(comp, paramMouseEvent.getX(), paramMouseEvent.getY());
			}
		}
	}

	/**
	 * Loads the text to edit. setText fires no key events, so Save stays as it was, which is
	 * disabled on a new dialog.
	 */
	public final void setOriginalText(String originalText) {
		this.originalText = originalText;
		signatureArea.setText(this.originalText);
	}

	/**
	 * An enabled Save means there are unsaved edits. Answering no closes without saving. Answering
	 * yes closes only if saveSignature succeeds, so a failed save leaves the dialog open with its
	 * text.
	 */
	final void closeWithSavePrompt() {
		if (saveButton.isEnabled()) {
			ResourceBundle labels = ResourceBundle.getBundle("VSGuiUtilsBundle");
			String msg = labels.getString("account.editor.save.changes.prompt.msg");
			String title = labels.getString("account.editor.save.changes.prompt.title");
			if (confirmYes(msg, title)) {
				if (saveSignature() == false) {
					return;
				}
			}
		}
		close(true);
	}

	/**
	 * Trims the text, encodes it as UTF-8 and then Base64, and stores it as string preference 124.
	 * For example, "Bob " is stored as "Qm9i", the Base64 of the three bytes of "Bob". On success
	 * originalText becomes the trimmed text and Save turns off. On failure an error message that
	 * includes the exception message is shown and false is returned. Close is disabled while this
	 * runs and re-enabled in finally.
	 */
	final boolean saveSignature() {

		String encodedSignature = null;
		try {
			closeButton.setEnabled(false);
			byte[] rawSignature = signatureArea.getText().trim().getBytes("UTF-8");
			encodedSignature = new String(Base64.encode(rawSignature), "UTF-8");

			showWaitCursor();
			servicesMgr.storeStringPreference(124, 1, encodedSignature);
			// Stored trimmed, so signatureAreaKeyTyped, which also trims, treats the saved text as
			// unchanged.
			originalText = signatureArea.getText().trim();
			saveButton.setEnabled(false);
		} catch (Exception ex) {
			showDefaultCursor();
			ResourceBundle labels = ResourceBundle.getBundle("VSGuiUtilsBundle");
			String msg = labels.getString("sig.editor.save.changes.error.msg") + ex.getMessage();
			String title = labels.getString("sig.editor.save.changes.error.title");
			showErrorMessageDefault(msg, title);
			return false;
		} finally {
			showDefaultCursor();
			closeButton.setEnabled(true);
		}

		return true;
	}

	@Override
	public void handleEscapeRequest() {
		closeWithSavePrompt();
	}

	// Handlers invoked by the dialog's listener classes

	static void formWindowClosing(SigEditorDialog dialog, WindowEvent event) {
		dialog.closeWithSavePrompt();
	}

	/**
	 * Trims before comparing, so adding only leading or trailing spaces leaves Save disabled. With
	 * originalText "Bob", an area holding "Bob  " compares as "Bob" and Save turns off.
	 */
	static void signatureAreaKeyTyped(SigEditorDialog dialog, KeyEvent event) {
		// If setOriginalText was never called, originalText is null, and any key event enables Save.
		if (!dialog.signatureArea.getText().trim().equals(dialog.originalText)) {
			dialog.saveButton.setEnabled(true);
			return;
		}
		dialog.saveButton.setEnabled(false);
	}

	/**
	 * For gold subscribers the choice is stored as attribute 138 and applied at once. Other users
	 * can still tick the box, but they get an information message and the box is cleared again,
	 * with nothing stored.
	 */
	static void spellCheckBoxActionPerformed(SigEditorDialog dialog, ActionEvent event) {
		if (dialog.servicesMgr.isGoldSubscriber()) {
			dialog.servicesMgr.storeBooleanPreference(138, 1, dialog.spellCheckBox.isSelected());
			dialog.setSpellCheckingEnabled(dialog.spellCheckBox.isSelected());
			return;
		}
		if (dialog.spellCheckBox.isSelected()) {
			dialog.showInfoMessage(
				ResourceBundle.getBundle("VaultletMailBundle").getString("vmc.gold.subscription.nagafier.prompt.msg"),
				ResourceBundle.getBundle("VaultletMailBundle").getString("vmc.gold.subscription.nagafier.prompt.title"));
			dialog.spellCheckBox.setSelected(false);
		}
	}

	/**
	 * The boolean result is dropped because saveSignature has already shown any error, and the
	 * dialog stays open either way.
	 */
	static void saveButtonActionPerformed(SigEditorDialog dialog, ActionEvent event) {
		dialog.saveSignature();
	}

	/**
	 * Pressing Enter while Save has focus saves the same way a click does.
	 */
	static void saveButtonKeyPressed(SigEditorDialog dialog, KeyEvent event) {
		if (GuiUtil.isEnterKeystroke(event)) {
			dialog.saveSignature();
		}
	}

	static void closeButtonActionPerformed(SigEditorDialog dialog, ActionEvent event) {
		dialog.closeWithSavePrompt();
	}

	/**
	 * Pressing Enter while Close has focus goes through the same save prompt as a click.
	 */
	static void closeButtonKeyPressed(SigEditorDialog dialog, KeyEvent event) {
		if (GuiUtil.isEnterKeystroke(event)) {
			dialog.closeWithSavePrompt();
		}
	}

}
