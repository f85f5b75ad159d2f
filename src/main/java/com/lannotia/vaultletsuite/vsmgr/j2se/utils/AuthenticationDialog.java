/*
 * Builds and runs a modal login window where the user picks a display language, enters an account
 * and password, and then either logs in, starts the new-account wizard or opens a password-reset
 * page. The constructor lays every widget out on a GridBagLayout. It fills the language list from
 * the translations the services manager reports and selects the entry that matches the default
 * locale. Listener objects call the static handle methods with the dialog, and those methods read
 * and change its package-private widgets and flags. Picking another language replaces the JVM
 * default Locale and reloads every text from resource bundles. Login, escape, window closing and
 * the new-account path all end in close, which stores the canceled flag and disposes the window,
 * so the caller can then read the account and password.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.ComboBoxTextCouplet;
import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;
import com.britelio.vaultletsuite.vsmgr.j2se.utils.VirtualKeyboardDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Modal login dialog. The caller shows it, then reads wasCanceled(), getAccount() and getPassword()
 * for the password. A normal close happens only after valid() passes; every other way out records
 * the dialog as canceled.
 */
public class AuthenticationDialog extends VaultletSuiteJDialog {
    /**
     * When true, diagnostic lines go to standard output; it is set only through setDebug and is
     * also handed on to the virtual keyboard.
     */
    boolean verbose;
    /**
     * Records which orientation applyOrientation last applied, so it can tell whether a switch is
     * needed.
     */
    private boolean rightToLeft = false;
    /**
     * Outcome reported by wasCanceled; only close writes it.
     */
    private boolean canceled = false;
    /**
     * Stays false while the constructor fills the language box, so handleLanguageSelected ignores
     * the selection events fired by addItem and setSelectedIndex; it becomes true as the
     * constructor's last step.
     */
    boolean initialized = false;
    /**
     * Language entries in combo order: English and Spanish always take slots 0 and 1, followed by
     * whichever of Russian, French and Arabic are available.
     */
    private ComboBoxTextCouplet[] languages;
    /**
     * Owner frame, and also the target of new-user wizard and password-reset requests.
     */
    VaultletSuiteMgr mgr = null;
    /**
     * Taken from mgr in the constructor; updateTitle reads it, so it must be set before the first
     * updateTitle call.
     */
    private BasicServicesMgr servicesMgr = null;

    private JPanel mainPanel;
    private JLabel logoLabel;
    JLabel languageLabel;
    JComboBox languageBox;
    JLabel accountLabel;
    JTextField accountField;
    JLabel passwordLabel;
    JLabel alertLabel;
    private JPanel footerPanel;
    private JPanel linkPanel;
    JLabel forgotPasswordLabel;
    JLabel newAccountLabel;
    private JPanel buttonPanel;
    JButton loginButton;
    JButton newAccountButton;
    JButton virtualKeyboardButton;
    JPasswordField passwordField;

    public AuthenticationDialog(VaultletSuiteMgr mgr, boolean debug) {
        // mgr must be a JFrame at runtime because it is cast to one to become the owner; true
        // makes the dialog modal, so the caller's setVisible blocks until close disposes it.
        super((JFrame) mgr, true);
        this.mgr = mgr;
        AuthenticationDialog that = this;
        this.mainPanel = new JPanel();
        this.logoLabel = new JLabel();
        this.languageLabel = new JLabel();
        this.languageBox = new JComboBox();
        this.accountLabel = new JLabel();
        this.accountField = new JTextField();
        this.passwordLabel = new JLabel();
        this.passwordField = new JPasswordField();
        this.virtualKeyboardButton = new JButton();
        this.alertLabel = new JLabel();
        this.footerPanel = new JPanel();
        this.linkPanel = new JPanel();
        this.forgotPasswordLabel = new JLabel();
        this.buttonPanel = new JPanel();
        this.loginButton = new JButton();
        this.newAccountButton = new JButton();
        this.newAccountLabel = new JLabel();

        // The bundle is resolved against the default Locale as it stands now;
        // handleLanguageSelected looks it up again after the locale changes.
        ResourceBundle bundle = ResourceBundle.getBundle("TxikiLibGUIBundle");

        this.setTitle(bundle.getString("authentication.dialog.title"));
        this.addWindowListener(new AuthenticationWindowAdapter(this));
        this.mainPanel.setLayout(new GridBagLayout());
        this.logoLabel.setBackground(new Color(255, 255, 255));
        this.logoLabel.setIcon(new ImageIcon(that.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/vaultletsuite-login-logo-155x240.jpg")));
        this.logoLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        this.logoLabel.setBorder(BorderFactory.createEtchedBorder());
        this.logoLabel.setOpaque(true);
        this.logoLabel.setVerticalTextPosition(SwingConstants.BOTTOM);

        // left-hand logo
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        // Grid plan: column 0 holds the logo across 8 rows; columns 1-4 hold, by row, language
        // label (0), language box (1), account label (2), account field (3), password label (4),
        // password field plus keyboard button (5), alert (6) and footer (7).
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridheight = 8;
        gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(18, 18, 18, 0);
        this.mainPanel.add(this.logoLabel, gridBagConstraints1);

        // language chooser
        this.languageLabel.setDisplayedMnemonic(
                ResourceBundle.getBundle("TxikiLibGUIBundle").getString("language.label.mnemonic").charAt(0));
        this.languageLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.languageLabel.setLabelFor(this.languageBox);
        this.languageLabel.setText(bundle.getString("language.label"));
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.gridwidth = 4;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new Insets(18, 18, 0, 18);
        this.mainPanel.add(this.languageLabel, gridBagConstraints2);

        this.languageBox.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.languageBox.addActionListener(new AuthenticationDialogOkListener(this));
        this.languageBox.addKeyListener(new AuthenticationDialogKeyAdapter(this));
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.gridwidth = 4;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets = new Insets(4, 18, 0, 18);
        this.mainPanel.add(this.languageBox, gridBagConstraints3);

        // account
        this.accountLabel.setDisplayedMnemonic('A');
        this.accountLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        // The fixed 'A' here and the 'P' for the password label are replaced from the bundle's
        // mnemonic keys when a language is picked, except on OS X.
        this.accountLabel.setLabelFor(this.accountField);
        this.accountLabel.setText(bundle.getString("account.label"));
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.gridwidth = 4;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.insets = new Insets(8, 18, 0, 18);
        this.mainPanel.add(this.accountLabel, gridBagConstraints7);
        this.accountField.addActionListener(new AuthenticationDialogCancelListener(this));
        this.accountField.addKeyListener(new AuthenticationDialogKeyReleaseAdapter(this));
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridy = 3;
        gridBagConstraints8.gridwidth = 4;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.insets = new Insets(4, 18, 0, 18);
        this.mainPanel.add(this.accountField, gridBagConstraints8);

        // password
        this.passwordLabel.setDisplayedMnemonic('P');
        this.passwordLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        this.passwordLabel.setLabelFor(this.passwordField);
        this.passwordLabel.setText(bundle.getString("password.label"));
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 4;
        gridBagConstraints9.gridwidth = 4;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints9.weightx = 1.0;
        gridBagConstraints9.insets = new Insets(8, 18, 0, 18);
        this.mainPanel.add(this.passwordLabel, gridBagConstraints9);
        this.passwordField.addActionListener(new AuthenticationDialogActionListener(this));
        this.passwordField.addKeyListener(new AuthenticationDialogKeyListener(this));
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 1;
        gridBagConstraints10.gridy = 5;
        // The password field spans three columns instead of four, leaving column 4 of row 5 for
        // the virtual keyboard button.
        gridBagConstraints10.gridwidth = 3;
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints10.weightx = 1.0;
        gridBagConstraints10.insets = new Insets(4, 18, 0, 0);
        this.mainPanel.add(this.passwordField, gridBagConstraints10);

        this.virtualKeyboardButton.setIcon(new ImageIcon(that.getClass().getResource
                ("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VirtualKeyboard32x16.png")));
        this.virtualKeyboardButton.setToolTipText(bundle.getString("virtual.keyboard.tooltip"));
        this.virtualKeyboardButton.addActionListener(new AuthenticationActionListener(this));
        this.virtualKeyboardButton.addKeyListener(new AuthenticationDialogKeyAdapter2(this));
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 4;
        gridBagConstraints11.gridy = 5;
        gridBagConstraints11.fill = GridBagConstraints.BOTH;
        // Negative internal padding shrinks the button below its preferred size so it sits beside
        // the password field.
        gridBagConstraints11.ipadx = -6;
        gridBagConstraints11.ipady = -7;
        gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints11.insets = new Insets(3, 0, 0, 18);
        this.mainPanel.add(this.virtualKeyboardButton, gridBagConstraints11);

        // alert message label
        this.alertLabel.setBackground(new Color(255, 204, 153));
        this.alertLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.alertLabel.setForeground(new Color(0, 0, 0));
        this.alertLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder text; setAlertMessage supplies real text, and the label stays hidden until
        // setAlertVisible(true).
        this.alertLabel.setText("jLabel1");
        this.alertLabel.setBorder(BorderFactory.createLineBorder(new Color(255, 153, 0)));
        this.alertLabel.setFocusable(false);
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 1;
        gridBagConstraints12.gridy = 6;
        gridBagConstraints12.gridwidth = 4;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.ipadx = 4;
        gridBagConstraints12.ipady = 4;
        gridBagConstraints12.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints12.insets = new Insets(8, 18, 4, 18);
        this.mainPanel.add(this.alertLabel, gridBagConstraints12);

        // footer panel
        this.footerPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        // Stacks three rows in one column: the forgot-password link (row 0), the button panel (row
        // 1) and the new-account link (row 2).
        this.linkPanel.setLayout(new GridBagLayout());

        this.forgotPasswordLabel.setFont(new Font("Dialog", Font.PLAIN, 10));
        this.forgotPasswordLabel.setHorizontalAlignment(SwingConstants.LEFT);
        this.forgotPasswordLabel.setIcon(new ImageIcon(that.getClass().getResource
                ("/com/lannotia/vaultletsuite/vsmgr/j2se/images/LostPassword16.png")));
        ResourceBundle vsmgrBundle = ResourceBundle.getBundle("VSMgrBundle");
        this.forgotPasswordLabel.setText(vsmgrBundle.getString("forgot.password.menu.item.text"));
        this.forgotPasswordLabel.addMouseListener(new AuthenticationDialogMouseListener(this));
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridy = 0;
        gridBagConstraints13.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints13.weightx = 0.25;
        gridBagConstraints13.insets = new Insets(0, 0, 4, 0);
        this.linkPanel.add(this.forgotPasswordLabel, gridBagConstraints13);

        // One row of three cells; once the constructor removes newAccountButton, only loginButton
        // stays in it.
        this.buttonPanel.setLayout(new GridLayout(1, 3));

        this.loginButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.loginButton.setIcon(new ImageIcon(that.getClass().getResource
                ("/com/lannotia/vaultletsuite/vsmgr/j2se/images/ArrowDown16.png")));
        this.loginButton.setMnemonic(
                ResourceBundle.getBundle("TxikiLibGUIBundle").getString("login.button.mnemonic").charAt(0));
        this.loginButton.setText(bundle.getString("login.button.text"));
        this.loginButton.setToolTipText(bundle.getString("login.button.tooltip"));
        this.loginButton.addActionListener(new AuthenticationSecondActionListener(this));
        this.loginButton.addKeyListener(new AuthenticationKeyAdapter(this));
        this.buttonPanel.add(this.loginButton);

        this.newAccountButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.newAccountButton.setIcon(new ImageIcon(that.getClass().getResource
                ("/com/lannotia/vaultletsuite/vsmgr/j2se/images/EditPV16.png")));
        this.newAccountButton.setMnemonic(ResourceBundle.getBundle("TxikiLibGUIBundle").getString
                ("create.new.account.button.mnemonic").charAt(0));
        this.newAccountButton.setText(bundle.getString("create.new.account.button"));
        this.newAccountButton.setToolTipText(bundle.getString("create.new.account.button.tooltip"));
        this.newAccountButton.addActionListener(new AuthenticationDialogSecondActionListener(this));
        this.newAccountButton.addKeyListener(new AuthenticationDialogKeyListener2(this));
        this.buttonPanel.add(this.newAccountButton);

        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 0;
        gridBagConstraints14.gridy = 1;
        gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.anchor = GridBagConstraints.SOUTHWEST;
        this.linkPanel.add(this.buttonPanel, gridBagConstraints14);

        this.newAccountLabel.setFont(new Font("Dialog", Font.PLAIN, 10));
        this.newAccountLabel.setHorizontalAlignment(SwingConstants.LEFT);
        this.newAccountLabel.setIcon(new ImageIcon(that.getClass().getResource
                ("/com/lannotia/vaultletsuite/vsmgr/j2se/images/EditPV16.png")));
        this.newAccountLabel.setText(bundle.getString("create.new.account.button"));
        this.newAccountLabel.setToolTipText(bundle.getString("create.new.account.button.tooltip"));
        this.newAccountLabel.addMouseListener(new AuthenticationMouseAdapter(this));
        GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.gridx = 0;
        gridBagConstraints16.gridy = 2;
        gridBagConstraints16.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints16.weightx = 0.25;
        gridBagConstraints16.insets = new Insets(4, 0, 4, 0);
        this.linkPanel.add(this.newAccountLabel, gridBagConstraints16);

        this.footerPanel.add(this.linkPanel);

        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 1;
        gridBagConstraints15.gridy = 7;
        gridBagConstraints15.gridwidth = 4;
        gridBagConstraints15.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints15.insets = new Insets(0, 18, 18, 18);
        this.mainPanel.add(this.footerPanel, gridBagConstraints15);
        this.getContentPane().add(this.mainPanel, BorderLayout.CENTER);

        // pack sizes the components while all of them are present. The new-account button is then
        // taken out, leaving the new-account label as the way into that wizard. setSize then fixes
        // the window at 575 by 328 whatever the packed size was.
        this.pack();
        this.buttonPanel.remove(this.newAccountButton);
        this.setSize(575, 328);
        // Runs after every component has been added, so a right-to-left default locale mirrors the
        // whole layout and swaps in the mirrored logo.
        this.applyOrientation();
        this.setLocationRelativeTo(mgr);
        this.initialized = false;

        this.servicesMgr = this.mgr.getBasicServices();
        boolean arabicAvailable = this.servicesMgr.isTranslationAvailable("ar");
        boolean russianAvailable = this.servicesMgr.isTranslationAvailable("ru");
        boolean frenchAvailable = this.servicesMgr.isTranslationAvailable("fr");
        // Two fixed entries plus one per available translation; with only French and Arabic
        // available, max is 4.
        int max = 2;

        if (arabicAvailable) {
            max++;
        }
        if (russianAvailable) {
            max++;
        }
        if (frenchAvailable) {
            max++;
        }
        this.languages = new ComboBoxTextCouplet[max];

        // index tracks the last filled slot, and each optional language increments it before
        // writing.
        int index = 0;
        this.languages[0] = new ComboBoxTextCouplet();
        this.languages[0].description = "English";
        this.languages[0].value = "en";
        index++;

        // index is already 1 here, so Spanish takes slot 1 without another increment.
        this.languages[1] = new ComboBoxTextCouplet();
        this.languages[1].description = "Español";
        this.languages[1].value = "es";

        if (russianAvailable) {
            if (this.verbose) {
                System.out.println("isRussianAvailable = true, adding [ru]...");
            }
            index++;
            // Russian, when present, is always the first optional entry, so it is written straight
            // to slot 2, which index has just reached.
            this.languages[2] = new ComboBoxTextCouplet();
            this.languages[2].description = "Русский";
            this.languages[2].value = "ru";
        }

        if (frenchAvailable) {
            if (this.verbose) {
                System.out.println("isFrenchAvailable = true, adding [fr]...");
            }
            index++;
            // French takes the next slot: 2 when Russian is absent, 3 when it is present.
            this.languages[index] = new ComboBoxTextCouplet();
            this.languages[index].description = "Français (BETA)";
            this.languages[index].value = "fr";
        }

        if (arabicAvailable) {
            if (this.verbose) {
                System.out.println("isArabicAvailable = true, adding [ar]...");
            }
            index++;
            // Arabic comes last; with Russian absent and French present, index goes 1, then 2 for
            // French and 3 for Arabic, filling the array of 4.
            this.languages[index] = new ComboBoxTextCouplet();
            this.languages[index].description = "\u0639\u0631\u0628\u064a (ALPHA)";
            this.languages[index].value = "ar";
        }

        // Only the language code is compared, ignoring case; if nothing matches, the box keeps the
        // first entry added, English.
        String defaultLanguage = Locale.getDefault().getLanguage();
        for (int i = 0; i < this.languages.length; i++) {
            this.languageBox.addItem(this.languages[i]);
            if (defaultLanguage.equalsIgnoreCase(this.languages[i].value)) {
                this.languageBox.setSelectedIndex(i);
            }
        }
        this.accountField.requestFocus();
        // Replaces the plain title set earlier with one that carries the mail domain.
        this.updateTitle();
        // The shared colour constants override the colours set during layout; the label is then
        // hidden until an alert is requested.
        this.alertLabel.setBackground(VaultletSuiteVars.colorBeige);
        this.alertLabel.setBorder(BorderFactory.createLineBorder(VaultletSuiteVars.colorOrange));
        this.alertLabel.setVisible(false);

        // On OS X, or when the default language is Russian, mnemonics are stripped from the whole
        // dialog.
        if (OSUtils.isOSX() || Locale.getDefault().getLanguage().equals("ru")) {
            GuiUtil.removeMnemonics(this);
        }
        // From here on, a selection change in the language box reloads the texts.
        this.initialized = true;
    }

    /**
     * The first branch runs only when the current language is right-to-left and the flag is false:
     * it loads the mirrored logo and flips both panels. The second runs whenever the flag is true,
     * restoring left-to-right and the normal logo. The third, logging only, runs when neither
     * condition holds.
     */
    public final void applyOrientation() {
        if (BasicServicesMgr.isRightToLeftLanguage() && !this.rightToLeft) {
            this.logoLabel.setIcon(new ImageIcon(this.getClass().getResource
                    ("/com/lannotia/vaultletsuite/vsmgr/j2se/images/vaultletsuite-login-logo-R2L-155x240.jpg")));
            this.mainPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            this.linkPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            this.rightToLeft = true;
        } else if (this.rightToLeft) {
            this.logoLabel.setIcon(new ImageIcon(this.getClass().getResource
                    ("/com/lannotia/vaultletsuite/vsmgr/j2se/images/vaultletsuite-login-logo-155x240.jpg")));
            this.mainPanel.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
            this.linkPanel.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
            this.rightToLeft = false;
        } else if (this.verbose) {
            System.out.println("Not laying out L2R again, it's already set");
        }
    }

    /**
     * The title is the bundle's dialog title followed by the mail domain in brackets, with "BETA "
     * before the domain in non-production builds, such as "<title> [BETA <domain>]". It is
     * recomputed on a language change because the title text comes from the bundle.
     */
    final void updateTitle() {
        if (this.servicesMgr.isProductionVersion()) {
            this.setTitle(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("authentication.dialog.title") +
                    " [" + this.servicesMgr.getEmailDomain() + "]");
        } else {
            this.setTitle(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("authentication.dialog.title") +
                    " [BETA " + this.servicesMgr.getEmailDomain() + "]");
        }
    }

    /**
     * Both fields must be non-empty. On success the account text is trimmed and lower-cased in the
     * field itself, so getAccount then returns the normalized form, e.g. " MyUser " becomes
     * "myuser".
     */
    final boolean valid() {
        if ((this.passwordField.getPassword().length > 0) && (this.accountField.getText().length() > 0)) {
            this.accountField.setText(this.accountField.getText().trim().toLowerCase());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void setDebug(boolean debug) {
        // Controls the dialog's console output and is passed on to the virtual keyboard.
        this.verbose = debug;
    }

    /**
     * Acts only when the field holds text: the array read from the field is overwritten with zeros
     * and the field is emptied. An empty field is left untouched.
     */
    public final void clearPassword() {
        char[] password = this.passwordField.getPassword();
        if (((password != null) && (password.length != 0))) {
            ArrayWiper.zeroArray(password);
            this.passwordField.setText("");
        }
    }

    public final void setAlertMessage(String message) {
        this.alertLabel.setText(message);
    }

    public final void setAlertVisible(boolean visible) {
        // Showing starts a new ThreadedLabelFlouncer at maximum thread priority, which flashes the
        // label for about two seconds; hiding only hides it. Each call with true starts another
        // thread.
        if (this.verbose) {
            System.out.println("setAlertMsgVisible( " + visible + ") called...");
        }
        if (visible) {
            ThreadedLabelFlouncer flouncer = new ThreadedLabelFlouncer(this, this.alertLabel);
            flouncer.setPriority(Thread.MAX_PRIORITY);
            flouncer.start();
        }
        this.alertLabel.setVisible(visible);
    }

    /**
     * account must be non-null because its length is read. A non-empty value enables the password
     * label and field and moves focus there; an empty string only clears the account field.
     */
    public final void setAccount(String account) {
        this.accountField.setText(account);
        if (account.length() > 0) {
            this.passwordField.setEnabled(true);
            this.passwordLabel.setEnabled(true);
            this.passwordField.requestFocus();
        }
    }

    /**
     * Returns the password as a char array. clearPassword is what wipes and clears the field.
     */
    public final char[] getPassword() {
        return this.passwordField.getPassword();
    }

    /**
     * Returns the field text unchanged here; after a successful valid() it is already trimmed and
     * lower-case.
     */
    public final String getAccount() {
        return this.accountField.getText();
    }

    final void showVirtualKeyboard() {
        // Opens a modal keyboard sized 700 by 480 and centred on the display by subtracting half
        // its size from half the getDisplaySize result; a 1920 by 1080 display gives (610, 300).
        VirtualKeyboardDialog keyboard = new VirtualKeyboardDialog(this, true);

        Dimension dim = this.getDisplaySize();
        int x = ((dim.width / 2) - 350);
        int y = ((dim.height / 2) - 240);

        keyboard.setDebug(this.verbose);

        keyboard.setTitle(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("virtual.keyboard.title"));
        keyboard.setSize(700, 480);
        keyboard.setLocation(x, y);
        keyboard.setVisible(true);
        // The typed password replaces the field only when the keyboard was not canceled; the
        // keyboard's own password is cleared and the window disposed in either case.
        if (!keyboard.wasCanceled()) {
            this.passwordField.setText(new String(keyboard.getPassword()));
        }
        keyboard.clearPassword();
        keyboard.dispose();
    }

    final void showNewUserWizard() {
        if (this.verbose) {
            System.out.println("displayNewUserWizard() called...");
        }
        // The wizard is requested first, and then this dialog closes as canceled, so the caller
        // sees no login.
        this.mgr.displayNewUserWizard();
        this.close(true);
    }

    @Override
    public void close(boolean canceled) {
        // The outcome is stored before dispose, so wasCanceled is correct once the caller's modal
        // setVisible returns.
        this.canceled = canceled;
        this.dispose();
    }

    @Override
    public boolean wasCanceled() {
        return this.canceled;
    }

    public void handleEscapeRequest() {
        // Escape counts as a cancel.
        this.close(true);
    }

    // Event handlers invoked by the dialog's listener classes

    static void handleWindowClosing(AuthenticationDialog dialog, WindowEvent event) {
        // Closing the window counts as a cancel.
        dialog.close(true);
    }

    static void handleLanguageSelected(AuthenticationDialog dialog, ActionEvent event) {
        if (dialog.verbose) {
            System.out.println("Language selected [" + dialog.languageBox.getSelectedItem() + "]");
        }
        // Builds a Locale from the selected code plus the current country and variant, e.g. a
        // default of fr_CA and a choice of "es" give es_CA. That Locale becomes the JVM-wide
        // default, which every later ResourceBundle.getBundle call picks up.
        if (dialog.initialized) {
            Locale locale = new Locale(((ComboBoxTextCouplet) dialog.languageBox.getSelectedItem()).value,
                    Locale.getDefault().getCountry(), Locale.getDefault().getVariant());
            if (dialog.verbose) {
                System.out.println("Setting new Locale [" + locale + "]");
            }
            // The default must change before applyOrientation and the bundle lookups, because both
            // read it.
            Locale.setDefault(locale);
            dialog.applyOrientation();
            dialog.updateTitle();
            ResourceBundle bundle = ResourceBundle.getBundle("TxikiLibGUIBundle");
            dialog.languageLabel.setText(bundle.getString("language.label"));
            dialog.accountLabel.setText(bundle.getString("account.label"));
            dialog.passwordLabel.setText(bundle.getString("password.label"));
            dialog.loginButton.setText(bundle.getString("login.button.text"));
            dialog.loginButton.setToolTipText(bundle.getString("login.button.tooltip"));
            dialog.newAccountButton.setText(bundle.getString("create.new.account.button"));
            dialog.newAccountButton.setToolTipText(bundle.getString("create.new.account.button.tooltip"));
            dialog.newAccountLabel.setText(bundle.getString("create.new.account.button"));
            dialog.newAccountLabel.setToolTipText(bundle.getString("create.new.account.button.tooltip"));
            dialog.virtualKeyboardButton.setToolTipText(bundle.getString("virtual.keyboard.tooltip"));
            dialog.forgotPasswordLabel.setText(
                    ResourceBundle.getBundle("VSMgrBundle").getString("forgot.password.menu.item.text"));
            // Mnemonics are read again from the new bundle except on OS X.
            if (!OSUtils.isOSX()) {
                dialog.languageLabel.setDisplayedMnemonic(bundle.getString("language.label.mnemonic").charAt(0));
                dialog.accountLabel.setDisplayedMnemonic(bundle.getString("account.label.mnemonic").charAt(0));
                dialog.passwordLabel.setDisplayedMnemonic(bundle.getString("password.label.mnemonic").charAt(0));
                dialog.loginButton.setMnemonic(bundle.getString("login.button.mnemonic").charAt(0));
                dialog.newAccountButton.setMnemonic(
                        bundle.getString("create.new.account.button.mnemonic").charAt(0));
            }
            // Any earlier alert is emptied and hidden, since its text was in the previous
            // language.
            dialog.alertLabel.setText("");
            dialog.alertLabel.setVisible(false);
        }
    }

    static void handleLanguageKey(AuthenticationDialog dialog, KeyEvent event) {
        // Enter in the language box moves focus on to the account field.
        if (GuiUtil.isEnterKeystroke(event)) {
            dialog.accountField.requestFocus();
        }
    }

    static void handleAccountAction(AuthenticationDialog dialog, ActionEvent event) {
        // Moves focus to the password only when an account has been typed.
        if (dialog.accountField.getText().length() != 0) {
            dialog.passwordField.requestFocus();
        }
    }

    static void handlePasswordAction(AuthenticationDialog dialog, ActionEvent event) {
        // Logs in only when both fields are filled: focus moves to the login button and the dialog
        // closes as not canceled; otherwise the dialog simply stays open with no alert.
        if (dialog.valid()) {
            dialog.loginButton.requestFocus();
            dialog.close(false);
        }
    }

    static void handleVirtualKeyboardAction(AuthenticationDialog dialog, ActionEvent event) {
        dialog.showVirtualKeyboard();
    }

    static void handleVirtualKeyboardKey(AuthenticationDialog dialog, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            dialog.showVirtualKeyboard();
        }
    }

    static void handleForgotPasswordClicked(AuthenticationDialog dialog, MouseEvent event) {
        // The cursor is reset because hovering over the link set the hand cursor on the whole
        // dialog.
        dialog.mgr.openPassphraseResetPage();
        dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    static void handleForgotPasswordEntered(AuthenticationDialog dialog, MouseEvent event) {
        // Hover feedback: orange text and a hand cursor for the whole dialog.
        dialog.forgotPasswordLabel.setForeground(VaultletSuiteVars.colorOrange);
        dialog.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    static void handleForgotPasswordExited(AuthenticationDialog dialog, MouseEvent event) {
        // The password label's foreground serves as the normal text colour to restore.
        dialog.forgotPasswordLabel.setForeground(dialog.passwordLabel.getForeground());
        dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    static void handleLoginAction(AuthenticationDialog dialog, ActionEvent event) {
        // A login click closes the dialog as not canceled only when valid() passes; otherwise
        // nothing happens.
        if (dialog.valid()) {
            dialog.close(false);
        }
    }

    static void handleLoginKey(AuthenticationDialog dialog, KeyEvent event) {
        // Enter on the login button applies the same check as a click.
        if (GuiUtil.isEnterKeystroke(event) && dialog.valid()) {
            dialog.close(false);
        }
    }

    static void handleNewAccountAction(AuthenticationDialog dialog, ActionEvent event) {
        // The button, Enter on it and a click on the label all lead to showNewUserWizard.
        dialog.showNewUserWizard();
    }

    static void handleNewAccountKey(AuthenticationDialog dialog, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            dialog.showNewUserWizard();
        }
    }

    static void handleNewAccountClicked(AuthenticationDialog dialog, MouseEvent event) {
        dialog.showNewUserWizard();
    }

    static void handleNewAccountEntered(AuthenticationDialog dialog, MouseEvent event) {
        // Same hover feedback as the forgot-password link.
        dialog.newAccountLabel.setForeground(VaultletSuiteVars.colorOrange);
        dialog.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    static void handleNewAccountExited(AuthenticationDialog dialog, MouseEvent event) {
        // Restores the normal colour and cursor when the pointer leaves.
        dialog.newAccountLabel.setForeground(dialog.passwordLabel.getForeground());
        dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Thread that blinks a label's foreground and opacity, then restores the label.
     */
    public static class ThreadedLabelFlouncer extends Thread {

        private JLabel label = null;

        public ThreadedLabelFlouncer(AuthenticationDialog authenticationDialog, JLabel label) {
            this.label = label;
        }

        @Override
        public void run() {
            // The original foreground is saved so the label can be restored at the end.
            Color labelColor = label.getForeground();
            Color flashColor = VaultletSuiteVars.colorOrange;
            this.label.requestFocusInWindow();
            boolean opaque;
            // Eight steps of 250 ms, about two seconds in total: even steps are opaque with the
            // original colour, odd steps transparent with orange text.
            for (int i = 0; i < 8; i++) {
                opaque = (i % 2) == 0;
                try {
                    label.setOpaque(opaque);
                    if (opaque) {
                        label.setForeground(labelColor);
                    } else {
                        label.setForeground(flashColor);
                    }
                    sleep(250);
                } catch (Exception e) {
                    // ignored; the flashing simply continues
                }
            }
            // Ends opaque in the original colour, whatever the last step left.
            label.setOpaque(true);
            label.setForeground(labelColor);
        }
    }
}
