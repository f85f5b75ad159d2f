/*
 * Shows a modal on-screen keyboard for entering a password: the password field is not editable and
 * changes only through appendCharacter and the backspace handler. Construction builds the fixed
 * widgets, captures the JVM default locale, loads per-language key sets from a properties resource
 * (or an English fallback), and then changeLanguage rebuilds the key grid and relabels everything.
 * Choosing a language replaces the JVM-wide default locale, so each of the Okay, Close, Enter and
 * escape handlers restores originalLocale before closing. The static handlers take the dialog as
 * an argument so that separate listener classes can call them.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;

import java.awt.FlowLayout;

/**
 * Virtual keyboard dialog class.
 */
public class VirtualKeyboardDialog extends VaultletSuiteJDialog {

	/**
	 * Starts true, so every diagnostic println run during construction happens before a caller can
	 * reach setDebug; a later setDebug call affects only later language changes and orientation
	 * passes.
	 */
	private boolean verbose = true;

    /**
     * Keys per grid row, used by changeLanguage to derive the row count; configureKeysPerRow
     * lowers it to 11 on OS X.
     */
    private int keysPerRow = 13;

    /**
     * Characters of the selected language, one key button per char; changeLanguage replaces it
     * each time.
     */
    private String keyboardCharacters = "";

    /**
     * JVM default locale captured in the constructor before any language choice changes it; the
     * static Okay/Close handlers read it to put the caller's locale back.
     */
    java.util.Locale originalLocale;

    /**
     * One entry per language read from virtualkeyboard.properties, or a single English entry; the
     * combo holds these same objects, so getSelectedItem can be cast back to
     * KeyboardLanguageChoice.
     */
    private KeyboardLanguageChoice[] languageChoices = null;

    /**
     * Used only to log a failed properties load, and only when it is not null.
     */
    private com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr servicesMgr = null;
    /**
     * Assigned only by the constructor that takes a frame parent.
     */
    private com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr suiteMgr = null;

	/** Whether or not the current orientation is right to left. */
	private boolean rightToLeft = false;

	private javax.swing.JButton backspaceButton;
	private javax.swing.JButton blankButton;
	private javax.swing.JButton closeButton;
    /** Buttons for the dialog.
	 */
	javax.swing.JButton okayButton;
	private javax.swing.JButton spacebarButton;

	/** Combo for choosing a visual keyboard language. */
	private javax.swing.JComboBox languageCombo;

	/** Label for choosing a visual keyboard language. */
	private javax.swing.JLabel languageLabel;
	/** Label for the password field. */
	private javax.swing.JLabel passwordLabel;


    /** Panel for buttons. */
	private javax.swing.JPanel bottomRowPanel;
    /**
     * Grid holding Okay and Close side by side; it sits inside okayClosePanel, whose flow
     * alignment decides which edge the pair sits on.
     */
    private javax.swing.JPanel buttonPanel;

	/** Panel for the Okay and Close buttons. */
	private javax.swing.JPanel okayClosePanel;
    /**
     * Root panel; orientation changes are applied here so they reach every child present at that
     * moment.
     */
    private javax.swing.JPanel mainPanel;

	/** Panel to set the keys. */
	private javax.swing.JPanel keyboardPanel;
    
	/** Password field (will not be editable, keys will be created in
	 * the visual keyboard for enabling editing).
	 */
	javax.swing.JPasswordField passwordField;


	/** Creates new and modal VirtualKeyboardDialog.
	 */
	public VirtualKeyboardDialog(VaultletSuiteJFrame parent, boolean modal) {
		// Modality is always true, whatever the modal argument says.
		super(parent, true);
        suiteMgr = VaultletSuiteJFrame.getMgr();
        // Must run before loadKeyboardLanguages, whose changeLanguage call sizes the first key
        // grid from keysPerRow.
        configureKeysPerRow();
		hideStatus(false);
		hideLockIcon(false);
		initComponents();

		// Captured before loadKeyboardLanguages because that method matches language codes against
		// it and then calls changeLanguage, which replaces the default; capturing afterwards would
		// record the chosen language instead of the caller's.
		originalLocale = java.util.Locale.getDefault();
		loadKeyboardLanguages();

		// Runs after the first key grid exists, so a right-to-left pass over mainPanel also
		// reaches the keyboard panel.
		updateLayoutOrientation();
	}

	/** Creates new and modal VirtualKeyboardDialog.
	 */
	public VirtualKeyboardDialog(VaultletSuiteJDialog parent, boolean modal) {
		// Same steps as the frame constructor except that suiteMgr is not fetched.
		super(parent, true);
        configureKeysPerRow();
		hideStatus(false);
		hideLockIcon(false);
		initComponents();

		originalLocale = java.util.Locale.getDefault();
		loadKeyboardLanguages();

		updateLayoutOrientation();
	}

	/** Updates the layout orientation depending on current language. */
	final void updateLayoutOrientation() {
		// rightToLeft records the direction last applied, so repeated calls re-orient only on an
		// actual switch. It starts false, matching the left-to-right defaults from initComponents,
		// so a first call for a left-to-right language only repaints and packs.
		if (com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr.isRightToLeftLanguage()) {
			if (!rightToLeft) {
				if (verbose) System.out.println("Applying R2L layout...");
				mainPanel.applyComponentOrientation(
								java.awt.ComponentOrientation.RIGHT_TO_LEFT);
				buttonPanel.applyComponentOrientation(
							java.awt.ComponentOrientation.RIGHT_TO_LEFT);
				// Swapping the layout moves Okay/Close to the left edge in right-to-left mode,
				// mirroring the right-aligned layout set in initComponents.
				okayClosePanel.setLayout(
					new FlowLayout(FlowLayout.LEFT));
				rightToLeft = true;
			} else {
				if (verbose) System.out.println("NOT Applying R2L layout, it's already there");
			}
		} else {
			if (rightToLeft) {
				if (verbose) System.out.println("Applying L2R layout...");
				mainPanel.applyComponentOrientation(
								java.awt.ComponentOrientation.LEFT_TO_RIGHT);
				buttonPanel.applyComponentOrientation(
							java.awt.ComponentOrientation.LEFT_TO_RIGHT);
				okayClosePanel.setLayout(
					new FlowLayout(FlowLayout.RIGHT));
				rightToLeft = false;
			} else {
				if (verbose) System.out.println("Not laying out L2R again, it's already set");
			}
		}

		// Runs on every call, even when nothing was re-oriented, so the dialog is resized to its
		// current contents.
		repaint();
		pack();
	}

	/** Sets the debugging level. */
	@Override
	public final void setDebug(boolean verbose) {
		this.verbose = verbose;
	}

	/** Handles a request to escape from the dialog.
	 */
	public void handleEscapeRequest() {
		// Same cleanup as the Close button: restore the locale, then close with true, the value
		// the Close handlers pass for a cancel.
		java.util.Locale.setDefault(originalLocale);
		close(true);
	}

    /** Configures the number of keys on every row. */
    private void configureKeysPerRow() {
        // Fewer keys per row on OS X, paired with the extra height in setSize. Example: the 94
        // fallback characters give 94/13+1 = 8 rows elsewhere and 94/11+1 = 9 rows on OS X.
        if (com.lannotia.lib.os.OSUtils.isOSX()) {
            keysPerRow = 11;
        }
    }

    /** Initializes my components.
     */
	private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;
        java.util.ResourceBundle resources;

        mainPanel = new javax.swing.JPanel();
        languageLabel = new javax.swing.JLabel();
        languageCombo = new javax.swing.JComboBox();
		passwordLabel = new javax.swing.JLabel();
        passwordField = new javax.swing.JPasswordField();
        keyboardPanel = new javax.swing.JPanel();
        bottomRowPanel = new javax.swing.JPanel();
        spacebarButton = new javax.swing.JButton();
        blankButton = new javax.swing.JButton();
        backspaceButton = new javax.swing.JButton();
        okayClosePanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        okayButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();

        getContentPane().setLayout(new java.awt.GridBagLayout());

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        mainPanel.setLayout(new java.awt.GridBagLayout());

        languageLabel.setFont(new java.awt.Font("Verdana", 0, 12));
        // Labels come from the bundle for the default locale at build time; changeLanguage reloads
        // the same keys after switching locales.
        resources = java.util.ResourceBundle.getBundle("VirtualKeyboardBundle");
        languageLabel.setText(resources.getString("language.label.text"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 8, 0, 8);
        mainPanel.add(languageLabel, gridBagConstraints);

        languageCombo.setFont(new java.awt.Font("Dialog", 0, 12));
        languageCombo.addActionListener(new VirtualKeyboardActionListener(this));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Rows 1 and 5 to 7 hold no component, so GridBagLayout gives them no height; only the
        // order of the gridy values matters.
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 8, 0, 8);
        mainPanel.add(languageCombo, gridBagConstraints);

        passwordLabel.setFont(new java.awt.Font("Verdana", 0, 12));
        resources = java.util.ResourceBundle.getBundle("VirtualKeyboardBundle");
        passwordLabel.setText(resources.getString("password.label.text"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(8, 8, 0, 8);
        mainPanel.add(passwordLabel, gridBagConstraints);

        // Not editable, so text enters only through appendCharacter and the backspace handler.
        passwordField.setEditable(false);
        passwordField.setFont(new java.awt.Font("Dialog", 0, 12));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 8, 4, 8);
        mainPanel.add(passwordField, gridBagConstraints);

        // Placeholder only: changeLanguage removes it and adds a rebuilt panel with the same
        // constraints at gridy 8.
        keyboardPanel.setLayout(new java.awt.GridLayout(1, 0));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(8, 8, 0, 8);
        mainPanel.add(keyboardPanel, gridBagConstraints);

        bottomRowPanel.setLayout(new java.awt.GridLayout(1, 0));

        spacebarButton.setFont(new java.awt.Font("Dialog", 0, 12));
        resources = java.util.ResourceBundle.getBundle("VirtualKeyboardBundle");
        spacebarButton.setText(resources.getString("spacebar.button.text"));
        spacebarButton.addActionListener(new VirtualKeyboardDialogActionListener2(this));

        bottomRowPanel.add(spacebarButton);

        blankButton.setFont(new java.awt.Font("Dialog", 0, 12));
        // Has no listener and is hidden at the start of loadKeyboardLanguages; nothing here makes
        // it visible again.
        blankButton.setText("Blank");
        bottomRowPanel.add(blankButton);

        backspaceButton.setFont(new java.awt.Font("Dialog", 0, 12));
        resources = java.util.ResourceBundle.getBundle("VirtualKeyboardBundle");
        backspaceButton.setText(resources.getString("backspace.button.text"));
        backspaceButton.addActionListener(new VirtualKeyboardActionListener2(this));

        bottomRowPanel.add(backspaceButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 8, 12, 8);
        mainPanel.add(bottomRowPanel, gridBagConstraints);

        // Right-aligned with no gaps; updateLayoutOrientation swaps in a left- or right-aligned
        // FlowLayout with default gaps when the direction changes.
        okayClosePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 0, 0));

        buttonPanel.setLayout(new java.awt.GridLayout(1, 0));

        okayButton.setFont(new java.awt.Font("Dialog", 0, 12));
        okayButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Okay16.png")));
        resources = java.util.ResourceBundle.getBundle("TxikiLibGUIBundle");
        // charAt(0) needs a non-empty mnemonic string in the bundle, or construction throws here.
        okayButton.setMnemonic(resources.getString("okay.button.mnemonic").charAt(0));
        okayButton.setText(resources.getString("okay.button"));
        okayButton.addActionListener(new VirtualKeyboardDialogActionListener1(this));

        // Enter on the focused Okay button accepts; appendCharacter and the backspace handler
        // return focus here, so Enter after typing accepts.
        okayButton.addKeyListener(new VirtualKeyboardKeyListener(this));

        buttonPanel.add(okayButton);

        closeButton.setFont(new java.awt.Font("Dialog", 0, 12));
        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Close16.png")));
        resources = java.util.ResourceBundle.getBundle("TxikiLibGUIBundle");
        closeButton.setMnemonic(resources.getString("message.dialog.close.button.mnemonic").charAt(0));
        closeButton.setText(resources.getString("message.dialog.close.button"));
        closeButton.addActionListener(new VirtualKeyboardActionListenerB(this));
        closeButton.addKeyListener(new VirtualKeyboardKeyHandler(this));
        buttonPanel.add(closeButton);

        okayClosePanel.add(buttonPanel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(16, 8, 0, 8);
        mainPanel.add(okayClosePanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(24, 24, 24, 24);
        getContentPane().add(mainPanel, gridBagConstraints);

		pack();
	}

    /** On OS X, adds some extra height for the rows.
     *
     * @param width The width of the window.
     * @param height The height of the window.
     */
    @Override
    public void setSize(int width, int height) {
        // Scales only the height, by 1.1 on OS X: 400 becomes 440, and the cast truncates, so 333
        // becomes 366.
        if (com.lannotia.lib.os.OSUtils.isOSX()) {
            height = (int) (((double) height) * 1.1D);
            super.setSize(width, height);
        } else {
            super.setSize(width, height);
        }
    }
	/** Loads the list of keyboard languages.
	 */
	private void loadKeyboardLanguages() {
		java.util.Properties properties;
		int defaultIndex;
		int languageCount;

		// The blank key is hidden right after construction.
		blankButton.setVisible(false);

		properties = null;
		try {
			if (verbose) System.out.println("loading [virtualkeyboard.properties]...");
			properties = new java.util.Properties();
			// A missing resource gives a null stream, so load throws and the catch falls back to
			// the English keyboard.
			java.io.InputStream stream = getClass().getClassLoader().getResourceAsStream("virtualkeyboard.properties");
			try {
				properties.load(stream);
			} finally {
				// Closes the stream even when load fails.
				if (stream != null) stream.close();
			}
			if (verbose) System.out.println("loading [virtualkeyboard.properties]... Done!");
		} catch (Exception ex) {
			if (servicesMgr != null) servicesMgr.logException("Unable to load virtual keyboard properties", ex);
			// Null selects the English fallback below.
			properties = null;
		}

		if (properties != null) {
			// Entries are numbered 0 to language.count-1, and a missing count reads as 0. Missing
			// per-entry keys get placeholder text instead of failing.
			languageCount = Integer.parseInt(properties.getProperty("language.count", "0"));
			languageChoices = new KeyboardLanguageChoice[languageCount];
			for (int counter = 0; counter < languageCount; counter++) {
				languageChoices[counter] = new KeyboardLanguageChoice(this);
				languageChoices[counter]
						.keyboardCharacters =
					properties.getProperty(
						"language.keyboard.characters." + counter, "None provided");
				languageChoices[counter]
						.languageCode =
					properties.getProperty(
						"language.language.code." + counter, "--");
				languageChoices[counter]
						.languageName =
					properties.getProperty(
						"language.name." + counter, "No name provided");
			}
		} else {
			if (verbose) System.out.println("providing fallback of English keyboard only");
			languageChoices = new KeyboardLanguageChoice[1];
			languageChoices[0] = new KeyboardLanguageChoice(this);
			// Built-in set used when the properties cannot be read: upper and lower letters, the
			// number row, the shifted number row and punctuation, 94 characters in all.
			languageChoices[0].keyboardCharacters =
				"ABCDEFGHIJKLMNOPQRSTUVWXYX" +
				"abcdefghijklmnopqrstuvwxyz" +
				"`1234567890-=" +
				"~!@#$%^&*()_+" +
				",./<>?;':\"\\[]{}|";
			languageChoices[0].languageCode = "en";
			languageChoices[0].languageName = "English";
		}

		// Stays 0 unless a language code equals originalLocale's language. The loop does not stop
		// at a match, so the last matching entry wins; with default locale fr and entries en, fr,
		// index 1 is selected.
		defaultIndex = 0;
		for (int counter = 0; counter < languageChoices.length; counter++) {
			languageCombo.addItem(languageChoices[counter]);
			if (languageChoices[counter].languageCode.equals(originalLocale.getLanguage())) {
				if (verbose) System.out.println("setting default language to [" +
						originalLocale.getLanguage() + "] with index of [" +
						counter + "] and name of [" +
						languageChoices[counter].languageName + "]");
				defaultIndex = counter;
			}
		}

		if (verbose) System.out.println("defaultIndex for selected language [" + defaultIndex + "]");
		// changeLanguage then builds the first key grid and relabels the widgets for the selected
		// entry.
		languageCombo.setSelectedIndex(defaultIndex);
		changeLanguage();
	}	

	/** Applies the selected language to the texts and rebuilds the keys.
	 */
	final void changeLanguage() {
		int characterCount;
		javax.swing.JButton button;
		int numerrows;
		java.awt.Font font;
		java.awt.Dimension size;

		if (verbose) System.out.println("Language chosen [" +
				languageCombo.getSelectedItem() + "]");

		// The cast relies on the combo holding only KeyboardLanguageChoice items, as
		// loadKeyboardLanguages adds them.
		KeyboardLanguageChoice choice =
			(KeyboardLanguageChoice) languageCombo.getSelectedItem();
		keyboardCharacters = choice.keyboardCharacters;
		// Replaces the JVM-wide default but keeps its country and variant, so en_US with choice fr
		// becomes fr_US. The bundle lookups below then resolve in the chosen language.
		java.util.Locale.setDefault(
				new java.util.Locale(choice.languageCode, java.util.Locale.getDefault().getCountry(),
						java.util.Locale.getDefault().getVariant()));

		languageLabel.setText(
			java.util.ResourceBundle.getBundle("VirtualKeyboardBundle").
				getString("language.label.text"));
		passwordLabel.setText(
			java.util.ResourceBundle.getBundle("VirtualKeyboardBundle").
				getString("password.label.text"));
		spacebarButton.setText(
			java.util.ResourceBundle.getBundle("VirtualKeyboardBundle").
				getString("spacebar.button.text"));
		backspaceButton.setText(
			java.util.ResourceBundle.getBundle("VirtualKeyboardBundle").
				getString("backspace.button.text"));
		okayButton.setMnemonic(
			java.util.ResourceBundle.getBundle(
					"TxikiLibGUIBundle").
				getString("okay.button.mnemonic").
					charAt(0));
		okayButton.setText(
			java.util.ResourceBundle.getBundle(
					"TxikiLibGUIBundle").
				getString("okay.button"));
		closeButton.setMnemonic(
			java.util.ResourceBundle.getBundle(
					"TxikiLibGUIBundle").
				getString("message.dialog.close.button.mnemonic").
					charAt(0));
		closeButton.setText(
			java.util.ResourceBundle.getBundle(
					"TxikiLibGUIBundle").
				getString("message.dialog.close.button"));

		// One row more than the integer quotient: 94 characters at 13 per row give 7 + 1 = 8 rows.
		// With a non-zero row count GridLayout derives the columns from it, so 94 keys in 8 rows
		// lay out 12 per row.
		numerrows = (keyboardCharacters.length() / keysPerRow) + 1;
		java.awt.GridBagConstraints gridBagConstraints;
		// A fresh panel ensures no keys from the previous language remain. mainPanel's earlier
		// orientation pass does not reach the new panel, hence the explicit right-to-left setting.
		mainPanel.remove(keyboardPanel);
		keyboardPanel = new javax.swing.JPanel();
		keyboardPanel.setLayout(new java.awt.GridLayout(numerrows, keysPerRow));
		if (BasicServicesMgr.isRightToLeftLanguage()) {
			keyboardPanel.applyComponentOrientation(
					java.awt.ComponentOrientation.RIGHT_TO_LEFT);
		}
        // Must match the placeholder constraints in initComponents so the grid keeps its place
        // between the password field and the bottom row.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(8, 8, 0, 8);

        characterCount = keyboardCharacters.length();
		font = new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12);
        for (int counter = 0; counter < characterCount; counter++) {
			button = new javax.swing.JButton();
			// One button per char, in string order; each gets its own listener bound to that
			// button.
			button.setText("" + keyboardCharacters.charAt(counter));
			button.setFont(com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr.titleFont);
			button.setFont(font);
			button.addActionListener(new VirtualKeyboardButtonActionListener(this, button));
			keyboardPanel.add(button);
		}
		mainPanel.add(keyboardPanel, gridBagConstraints);

		pack();
		// Centres on the display: a 1280x800 display and a 400x300 dialog give a location of (440,
		// 250).
		size = getDisplaySize();
		setLocation((size.width / 2) - (getWidth() / 2),
				(size.height / 2) - (getHeight() / 2));
		okayButton.requestFocus();
	}

	final void appendCharacter(String character) {
		// Rebuilds the text as a String from the current password plus the new character; focus
		// then goes back to Okay so Enter accepts.
		passwordField.setText((new String(passwordField.getPassword())) + character);
		okayButton.requestFocus();
	}

	/** Get password.
	 */
	public final char[] getPassword() {
		return passwordField.getPassword();
	}

	/** Clear password.
	 */
	public final void clearPassword() {
		char[] array;
		// An empty or null result skips both steps; otherwise the fetched array is zeroed before
		// the field is emptied.
		array = passwordField.getPassword();
		if (array != null && array.length != 0) {
			com.lannotia.lib.moonbounce.wipers.ArrayWiper.zeroArray(array);
			passwordField.setText("");
		}
	}

	/** Handles a change of the selected language. */
	static void languageComboActionPerformed(VirtualKeyboardDialog dialog, java.awt.event.ActionEvent event) {
		dialog.changeLanguage();
		dialog.updateLayoutOrientation();
	}

	/** Types a space. */
	static void spacebarButtonActionPerformed(VirtualKeyboardDialog dialog, java.awt.event.ActionEvent event) {
		dialog.appendCharacter(" ");
	}

	/** Removes the last typed character, overwriting the old copy. */
	static void backspaceButtonActionPerformed(VirtualKeyboardDialog dialog, java.awt.event.ActionEvent event) {
		char[] password;
		password = dialog.passwordField.getPassword();
		// Does nothing on an empty field. Otherwise it copies all but the last char into remaining
		// and overwrites the fetched array with '*': "abc" leaves "ab" in the field and "***" in
		// the old array.
		if (password.length > 0) {
			char[] remaining = new char[password.length - 1];
			for (int counter = 0; counter < remaining.length; counter++) {
				remaining[counter] = password[counter];
				password[counter] = '*';
			}
			password[password.length - 1] = '*';
			dialog.passwordField.setText(new String(remaining));
		}
		dialog.okayButton.requestFocus();
	}

	/** Restores the locale and closes the dialog accepting the password. */
	static void okayButtonActionPerformed(VirtualKeyboardDialog dialog, java.awt.event.ActionEvent event) {
		// Locale first, then close(false), the value the Okay handlers pass for accept.
		java.util.Locale.setDefault(dialog.originalLocale);
		dialog.close(false);
	}

	/** Handles Enter on the Okay button. */
	static void okayButtonKeyPressed(VirtualKeyboardDialog dialog, java.awt.event.KeyEvent event) {
		// Only Enter acts; any other key is ignored.
		if (com.lannotia.lib.gui.GuiUtil.isEnterKeystroke(event)) {
			java.util.Locale.setDefault(dialog.originalLocale);
			dialog.close(false);
		}
	}

	/** Restores the locale and closes the dialog as cancelled. */
	static void closeButtonActionPerformed(VirtualKeyboardDialog dialog, java.awt.event.ActionEvent event) {
		java.util.Locale.setDefault(dialog.originalLocale);
		dialog.close(true);
	}

	/** Handles Enter on the Close button. */
	static void closeButtonKeyPressed(VirtualKeyboardDialog dialog, java.awt.event.KeyEvent event) {
		if (com.lannotia.lib.gui.GuiUtil.isEnterKeystroke(event)) {
			java.util.Locale.setDefault(dialog.originalLocale);
			dialog.close(true);
		}
	}

	/** Keyboard languages for on-screen typed passwords.
	 */
	public static class KeyboardLanguageChoice {
		/**
		 * The dialog argument is not stored; loadKeyboardLanguages fills the public fields
		 * directly.
		 */
		public KeyboardLanguageChoice(VirtualKeyboardDialog dialog) {}

		/** Name of the language. */
		public String languageName;
		/** Language code. */
		public String languageCode;
		/** Characters for the language. */
		public String keyboardCharacters;

	    /**
	     * The combo displays this name, so languageName must be set before the item is shown.
	     */
	    @Override
	    public String toString() {
			return languageName;
		}
	}
}
