/*
 * Builds and runs a modal dialog that edits a user's communication preferences and stores them
 * through the BasicServicesMgr from VaultletSuiteJFrame.getMgr(). The constructor lays out the
 * Swing controls, then loads each control's state from numbered attributes of the services
 * manager. Every control action ends in setDirty(true), which enables and focuses Save.
 * savePreferences writes the same attribute keys back and clears the dirty state. Close, Enter on
 * Close and Escape all go through closeWithSavePrompt, which offers to save only when the changed
 * flag is set and then closes either way.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

public class CommunicationsManagerJDialog extends VaultletSuiteJDialog {
   /**
    * Holds englishRadio and spanishRadio so only one can be selected; savePreferences reads the
    * chosen one's action command through getSelection().
    */
   private ButtonGroup languageGroup = new ButtonGroup();
   /**
    * Holds the plain-text and special-delivery radios; the selected one's action command is the
    * destination value saved under key 414.
    */
   private ButtonGroup destinationGroup = new ButtonGroup();
   private JPanel mainPanel = new JPanel();
   private JLabel introLabel = new JLabel();
   private JLabel imageLabel = new JLabel();
   private JPanel summaryPanel = new JPanel();
   private JCheckBox systemMsgsCheckBox = new JCheckBox();
   private JCheckBox userMsgsCheckBox = new JCheckBox();
   private JCheckBox vsNewsCheckBox = new JCheckBox();
   private JCheckBox blogNewsCheckBox = new JCheckBox();
   private JPanel languagePanel = new JPanel();
   private JRadioButton englishRadio = new JRadioButton();
   private JRadioButton spanishRadio = new JRadioButton();
   private JPanel destinationPanel = new JPanel();
   private JRadioButton plainTextEmailRadio = new JRadioButton();
   private JRadioButton specialDeliveryRadio = new JRadioButton();
   private JPanel ticklerPanel = new JPanel();
   private JCheckBox ticklerCheckBox = new JCheckBox();
   private JPanel southPanel = new JPanel();
   private JPanel buttonRowPanel = new JPanel();
   private JPanel buttonPanel = new JPanel();
   private JButton saveButton = new JButton();
   private JButton closeButton = new JButton();
   /**
    * Kept equal to saveButton's enabled state, because both are set only in setDirty;
    * closeWithSavePrompt asks to save only while this is true.
    */
   private boolean changed;
   private BasicServicesMgr servicesMgr;
   /**
    * True when the authenticated user's e-mail is empty after trimming; it disables the plain-text
    * option and the tickler box and forces special delivery.
    */
   private boolean noExternalAddress;
   /**
    * Either the trimmed e-mail address or, when that is blank, the bundle's
    * "no.external.contact.address.on.record" text, so the label always has something to show.
    */
   private String externalAddress;

   /**
    * Runs in two phases: it first builds and packs the layout with bundle texts, then reads the
    * stored preferences and sets each control. A missing blog-news value makes the dialog start
    * dirty.
    */
   public CommunicationsManagerJDialog(VaultletSuiteJFrame frame, boolean flag) {
      super(frame, true);
      // 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window frees the dialog rather than
      // hiding it.
      this.setDefaultCloseOperation(2);
      this.mainPanel.setLayout(new GridBagLayout());
      this.introLabel.setFont(new Font("Verdana", 0, 12));
      ResourceBundle bundle = ResourceBundle.getBundle("VSMgrBundle");
      this.introLabel.setText(bundle.getString("communications.introduction.text"));
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 1;
      constraints.gridy = 0;
      constraints.fill = 2;
      constraints.anchor = 17;
      constraints.weightx = 1.0D;
      constraints.weighty = 0.1D;
      constraints.insets = new Insets(24, 24, 4, 24);
      this.mainPanel.add(this.introLabel, constraints);
      this.imageLabel.setBackground(new Color(255, 255, 255));
      // The resource path must exist on the classpath; getResource returns null otherwise, and the
      // ImageIcon constructor then fails when the dialog is built.
      this.imageLabel.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/communications-preferences-editor-155x480.jpg")));
      this.imageLabel.setVerticalAlignment(3);
      this.imageLabel.setBorder(BorderFactory.createEtchedBorder());
      this.imageLabel.setOpaque(true);
      this.imageLabel.setVerticalTextPosition(1);
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      // Spanning five rows puts the image beside all five column-1 rows: intro (0), summary (1),
      // language (2), destination (3) and tickler (4).
      constraints.gridheight = 5;
      constraints.fill = 1;
      constraints.anchor = 18;
      constraints.weighty = 1.0D;
      constraints.insets = new Insets(24, 24, 4, 0);
      this.mainPanel.add(this.imageLabel, constraints);
      this.summaryPanel.setBorder(BorderFactory.createTitledBorder((Border)null, bundle.getString("communications.summary.text"), 0, 0, new Font("Verdana", 1, 12)));
      this.summaryPanel.setLayout(new GridBagLayout());
      this.systemMsgsCheckBox.setFont(new Font("Verdana", 0, 11));
      this.systemMsgsCheckBox.setSelected(true);
      this.systemMsgsCheckBox.setText(bundle.getString("mi.send.me.system.msgs.text"));
      this.systemMsgsCheckBox.setToolTipText(bundle.getString("mi.send.me.system.msgs.tooltip"));
      this.systemMsgsCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      this.systemMsgsCheckBox.setMargin(new Insets(0, 0, 0, 0));
      // Each control gets its own listener object holding this dialog. The static *ActionPerformed
      // methods below take the dialog explicitly, and each of them only marks it dirty.
      this.systemMsgsCheckBox.addActionListener(new CommunicationsManagerActionListener2(this));
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.fill = 2;
      constraints.weightx = 1.0D;
      constraints.insets = new Insets(0, 8, 0, 0);
      this.summaryPanel.add(this.systemMsgsCheckBox, constraints);
      this.userMsgsCheckBox.setFont(new Font("Verdana", 0, 11));
      this.userMsgsCheckBox.setSelected(true);
      this.userMsgsCheckBox.setText(bundle.getString("mi.send.me.user.msgs.text"));
      this.userMsgsCheckBox.setToolTipText(bundle.getString("mi.send.me.user.msgs.tooltip"));
      this.userMsgsCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      this.userMsgsCheckBox.setMargin(new Insets(0, 0, 0, 0));
      this.userMsgsCheckBox.addActionListener(new CommunicationsManagerActionListener(this));
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.fill = 2;
      constraints.weightx = 1.0D;
      constraints.insets = new Insets(8, 8, 0, 0);
      this.summaryPanel.add(this.userMsgsCheckBox, constraints);
      this.vsNewsCheckBox.setFont(new Font("Verdana", 0, 11));
      this.vsNewsCheckBox.setSelected(true);
      this.vsNewsCheckBox.setText(bundle.getString("mi.send.me.vsnews.msgs.text"));
      this.vsNewsCheckBox.setToolTipText(bundle.getString("mi.send.me.vsnews.msgs.tooltip"));
      this.vsNewsCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      this.vsNewsCheckBox.setMargin(new Insets(0, 0, 0, 0));
      this.vsNewsCheckBox.addActionListener(new CommunicationsManagerTertiaryActionHandler(this));
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 2;
      constraints.fill = 2;
      constraints.weightx = 1.0D;
      constraints.insets = new Insets(8, 8, 0, 0);
      this.summaryPanel.add(this.vsNewsCheckBox, constraints);
      this.blogNewsCheckBox.setFont(new Font("Verdana", 0, 11));
      // Unlike the other three boxes, this one gets no initial selection here; its state is
      // decided later from the stored value or the locale.
      this.blogNewsCheckBox.setText(bundle.getString("mi.send.me.blognews.msgs.text"));
      this.blogNewsCheckBox.setToolTipText(bundle.getString("mi.send.me.blognews.msgs.tooltip"));
      this.blogNewsCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      this.blogNewsCheckBox.setMargin(new Insets(0, 0, 0, 0));
      this.blogNewsCheckBox.addActionListener(new CommunicationsManagerActionListener22(this));
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 3;
      constraints.fill = 2;
      constraints.insets = new Insets(8, 8, 0, 0);
      this.summaryPanel.add(this.blogNewsCheckBox, constraints);
      constraints = new GridBagConstraints();
      constraints.gridx = 1;
      constraints.gridy = 1;
      constraints.fill = 1;
      constraints.weightx = 1.0D;
      constraints.weighty = 0.1D;
      constraints.insets = new Insets(0, 24, 4, 24);
      this.mainPanel.add(this.summaryPanel, constraints);
      this.languagePanel.setBorder(BorderFactory.createTitledBorder((Border)null, bundle.getString("communcations.language.summary.text"), 0, 0, new Font("Verdana", 1, 12)));
      this.languagePanel.setLayout(new GridBagLayout());
      // The group makes English and Spanish mutually exclusive. Selecting English by default
      // guarantees that languageGroup.getSelection() is not null when savePreferences runs.
      this.languageGroup.add(this.englishRadio);
      this.englishRadio.setFont(new Font("Verdana", 0, 11));
      this.englishRadio.setSelected(true);
      this.englishRadio.setText(bundle.getString("mi.contact.me.in.english.text"));
      this.englishRadio.setToolTipText(bundle.getString("mi.contact.me.in.english.tooltip"));
      this.englishRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      this.englishRadio.setMargin(new Insets(0, 0, 0, 0));
      this.englishRadio.addActionListener(new CommunicationsManagerActionListenerB(this));
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.fill = 2;
      constraints.weightx = 1.0D;
      constraints.insets = new Insets(0, 8, 0, 0);
      this.languagePanel.add(this.englishRadio, constraints);
      this.languageGroup.add(this.spanishRadio);
      this.spanishRadio.setFont(new Font("Verdana", 0, 11));
      this.spanishRadio.setText(bundle.getString("mi.contact.me.in.spanish.text"));
      this.spanishRadio.setToolTipText(bundle.getString("mi.contact.me.in.spanish.tooltip"));
      this.spanishRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      this.spanishRadio.setMargin(new Insets(0, 0, 0, 0));
      this.spanishRadio.addActionListener(new CommunicationsManagerActionListenerC(this));
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.fill = 2;
      constraints.weightx = 1.0D;
      constraints.insets = new Insets(8, 8, 0, 0);
      this.languagePanel.add(this.spanishRadio, constraints);
      constraints = new GridBagConstraints();
      constraints.gridx = 1;
      constraints.gridy = 2;
      constraints.fill = 1;
      constraints.weightx = 1.0D;
      constraints.weighty = 0.1D;
      constraints.insets = new Insets(4, 24, 4, 24);
      this.mainPanel.add(this.languagePanel, constraints);
      this.destinationPanel.setBorder(BorderFactory.createTitledBorder((Border)null, bundle.getString("communcations.destination.summary.text"), 0, 0, new Font("Verdana", 1, 12)));
      this.destinationPanel.setLayout(new GridBagLayout());
      // Selecting plain text by default guarantees that destinationGroup has a selection. The
      // constructor may later switch it to special delivery.
      this.destinationGroup.add(this.plainTextEmailRadio);
      this.plainTextEmailRadio.setFont(new Font("Verdana", 0, 11));
      this.plainTextEmailRadio.setSelected(true);
      this.plainTextEmailRadio.setText(bundle.getString("contact.via.plaintext.email.menu.item.text"));
      this.plainTextEmailRadio.setToolTipText(bundle.getString("contact.via.plaintext.email.menu.item.tooltip"));
      this.plainTextEmailRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      this.plainTextEmailRadio.setMargin(new Insets(0, 0, 0, 0));
      this.plainTextEmailRadio.addActionListener(new CommunicationsManagerSecondaryActionHandler(this));
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.fill = 2;
      constraints.weightx = 1.0D;
      constraints.insets = new Insets(0, 8, 0, 0);
      this.destinationPanel.add(this.plainTextEmailRadio, constraints);
      this.destinationGroup.add(this.specialDeliveryRadio);
      this.specialDeliveryRadio.setFont(new Font("Verdana", 0, 11));
      this.specialDeliveryRadio.setText(bundle.getString("contact.via.specialdelivery.at.vaultletmail.address.menu.item.text"));
      this.specialDeliveryRadio.setToolTipText(bundle.getString("contact.via.specialdelivery.at.vaultletmail.address.menu.item.tooltip"));
      this.specialDeliveryRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      this.specialDeliveryRadio.setMargin(new Insets(0, 0, 0, 0));
      this.specialDeliveryRadio.addActionListener(new CommunicationsManagerActionListener1(this));
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.fill = 2;
      constraints.weightx = 1.0D;
      constraints.insets = new Insets(8, 8, 0, 0);
      this.destinationPanel.add(this.specialDeliveryRadio, constraints);
      constraints = new GridBagConstraints();
      constraints.gridx = 1;
      constraints.gridy = 3;
      constraints.fill = 1;
      constraints.weightx = 1.0D;
      constraints.weighty = 0.1D;
      constraints.insets = new Insets(4, 24, 4, 24);
      this.mainPanel.add(this.destinationPanel, constraints);
      this.ticklerPanel.setBorder(BorderFactory.createTitledBorder((Border)null, bundle.getString("communcations.tickler.summary.text"), 0, 0, new Font("Verdana", 1, 12)));
      this.ticklerPanel.setLayout(new GridBagLayout());
      this.ticklerCheckBox.setFont(new Font("Verdana", 0, 11));
      this.ticklerCheckBox.setSelected(true);
      // The tickler texts come from a second bundle; this variable is later reused for
      // VSGuiUtilsBundle to get the button texts.
      ResourceBundle secondaryBundle = ResourceBundle.getBundle("VaultletMailBundle");
      this.ticklerCheckBox.setText(secondaryBundle.getString("vm.mi.send.tickler.text"));
      this.ticklerCheckBox.setToolTipText(secondaryBundle.getString("vm.mi.send.tickler.tooltip"));
      this.ticklerCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      this.ticklerCheckBox.setMargin(new Insets(0, 0, 0, 0));
      this.ticklerCheckBox.addActionListener(new CommunicationsActionListener(this));
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.fill = 2;
      constraints.weightx = 1.0D;
      constraints.insets = new Insets(0, 8, 0, 0);
      this.ticklerPanel.add(this.ticklerCheckBox, constraints);
      constraints = new GridBagConstraints();
      constraints.gridx = 1;
      constraints.gridy = 4;
      constraints.fill = 1;
      constraints.weightx = 1.0D;
      constraints.weighty = 0.1D;
      constraints.insets = new Insets(4, 24, 4, 24);
      this.mainPanel.add(this.ticklerPanel, constraints);
      this.getContentPane().add(this.mainPanel, "Center");
      this.southPanel.setLayout(new GridBagLayout());
      // FlowLayout(2, 0, 0) right-aligns the buttons with no gaps. The inner GridLayout(1, 0)
      // keeps Save and Close in one row at equal widths.
      this.buttonRowPanel.setLayout(new FlowLayout(2, 0, 0));
      this.buttonPanel.setLayout(new GridLayout(1, 0));
      this.saveButton.setFont(new Font("Dialog", 0, 12));
      this.saveButton.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Diskette16.png")));
      // Takes the first character of the bundle string as the mnemonic; an empty string there
      // would throw StringIndexOutOfBoundsException.
      this.saveButton.setMnemonic(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("save.button.mnemonic").charAt(0));
      secondaryBundle = ResourceBundle.getBundle("VSGuiUtilsBundle");
      this.saveButton.setText(secondaryBundle.getString("save.button.text"));
      // Save starts disabled and is enabled only through setDirty(true), either from a control
      // action or from a missing blog-news setting.
      this.saveButton.setEnabled(false);
      this.saveButton.addActionListener(new CommunicationsManagerActionListener3(this));
      this.saveButton.addKeyListener(new CommunicationsManagerKeyAdapter(this));
      this.buttonPanel.add(this.saveButton);
      this.closeButton.setFont(new Font("Dialog", 0, 12));
      this.closeButton.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Hide16.png")));
      this.closeButton.setMnemonic(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("close.button.mnemonic").charAt(0));
      this.closeButton.setText(secondaryBundle.getString("close.button.text"));
      this.closeButton.addActionListener(new CommunicationsManagerActionHandler(this));
      this.closeButton.addKeyListener(new CommunicationsManagerKeyPressAdapter(this));
      this.buttonPanel.add(this.closeButton);
      this.buttonRowPanel.add(this.buttonPanel);
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.gridwidth = 2;
      constraints.fill = 2;
      constraints.anchor = 13;
      constraints.weightx = 1.0D;
      constraints.insets = new Insets(24, 24, 20, 24);
      this.southPanel.add(this.buttonRowPanel, constraints);
      this.getContentPane().add(this.southPanel, "South");
      this.pack();
      this.hideStatus(false);
      this.hideLockIcon(false);
      // Every preference read below goes through this manager, and savePreferences writes through
      // the same instance.
      this.servicesMgr = VaultletSuiteJFrame.getMgr().getBasicServices();
      // Blank checks use trim, so an address of only spaces counts as none; for example "   "
      // gives length 0 and sets the flag.
      this.noExternalAddress = this.servicesMgr.getAuthenticatedUser2().getEmail().trim().length() == 0;
      // A single-element argument array is reused: slot 0 first holds the normalized address for
      // the special-delivery label, then is overwritten with externalAddress for the plain-text
      // label.
      Object[] formatArgs = new Object[]{this.servicesMgr.getNormalizedAddress()};
      this.specialDeliveryRadio.setText(MessageFormat.format(ResourceBundle.getBundle("VSMgrBundle").getString("contact.via.specialdelivery.at.vaultletmail.address.menu.item.text"), formatArgs));
      this.externalAddress = this.servicesMgr.getAuthenticatedUser2().getEmail().trim();
      if(this.noExternalAddress) {
         this.externalAddress = ResourceBundle.getBundle("VSMgrBundle").getString("no.external.contact.address.on.record");
      }

      formatArgs[0] = this.externalAddress;
      this.plainTextEmailRadio.setText(MessageFormat.format(ResourceBundle.getBundle("VSMgrBundle").getString("contact.via.plaintext.email.menu.item.text"), formatArgs));
      // For right-to-left languages the whole dialog is mirrored, the button row switches to
      // FlowLayout(0) (left), and a mirrored image replaces the header picture.
      if(BasicServicesMgr.isRightToLeftLanguage()) {
         this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
         this.buttonRowPanel.setLayout(new FlowLayout(0));
         this.imageLabel.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/communications-preferences-editor-R2L-155x480.jpg")));
      }

      // These action commands are exactly what savePreferences stores under key 914, so the values
      // read back below match "en" or "es".
      this.englishRadio.setActionCommand("en");
      this.spanishRadio.setActionCommand("es");
      // Used only when key 914 has no stored value: a Spanish default locale gives "es", and any
      // other gives "en" (a French locale, for instance, falls back to "en").
      String defaultLanguage = "en";
      if(Locale.getDefault().getLanguage().equals("es")) {
         defaultLanguage = "es";
      }

      String language;
      // Only an exact "es" selects Spanish; any other stored string, including an unexpected one,
      // selects English.
      if((language = this.servicesMgr.getStringAttribute(914, defaultLanguage)).equals("es")) {
         this.spanishRadio.setSelected(true);
      } else {
         this.englishRadio.setSelected(true);
      }

      // the action commands are the stored destination codes
      this.plainTextEmailRadio.setActionCommand("415");
      // Key 414 defaults to 415, the plain-text command, when nothing is stored.
      this.specialDeliveryRadio.setActionCommand("417");
      // Plain text is chosen only with an external address and a stored value other than 417.
      // Without an address, a stored 415 still selects special delivery; with an address, 417
      // selects special delivery and any other value selects plain text.
      int destination = this.servicesMgr.getIntAttribute(414, 415);
      if(!this.noExternalAddress && destination != 417) {
         this.plainTextEmailRadio.setSelected(true);
      } else {
         this.specialDeliveryRadio.setSelected(true);
         if(this.noExternalAddress) {
            this.plainTextEmailRadio.setEnabled(false);
            // Here externalAddress is the "no address on record" text, which is inserted into the
            // disabled-variant label.
            formatArgs = new Object[]{this.externalAddress};
            this.plainTextEmailRadio.setText(MessageFormat.format(ResourceBundle.getBundle("VSMgrBundle").getString("contact.via.plaintext.email.menu.item.disabled.text"), formatArgs));
         }
      }

      // The tickler defaults to off. It stays disabled without an address, but the loaded
      // selection is kept and is still saved under key 103.
      this.ticklerCheckBox.setSelected(this.servicesMgr.getBooleanAttribute(103, false));
      if(this.noExternalAddress) {
         this.ticklerCheckBox.setEnabled(false);
      }

      // Both boxes default to checked when keys 911 and 912 have no stored value, overriding the
      // setSelected(true) calls made during layout.
      this.userMsgsCheckBox.setSelected(this.servicesMgr.getBooleanAttribute(911, true));
      this.vsNewsCheckBox.setSelected(this.servicesMgr.getBooleanAttribute(912, true));
      String blogSetting;
      // A missing key 913 marks the dialog dirty before any user action, so Save is enabled and
      // focused to store the default chosen below.
      if((blogSetting = this.servicesMgr.getStringAttribute(913, null)) == null) {
         this.setDirty(true);
      }

      // With no stored value, an English default locale checks the box. Otherwise the stored value
      // decides.
      if(blogSetting == null ? Locale.getDefault().getLanguage().equals("en") : this.servicesMgr.getBooleanAttribute(913, false)) {
         this.blogNewsCheckBox.setSelected(true);
      }

      // Mnemonics are stripped from the whole dialog on OS X and for a Russian default locale.
      if(OSUtils.isOSX() || Locale.getDefault().getLanguage().equals("ru")) {
         GuiUtil.removeMnemonics(this);
      }

      // Focus goes to Close only when nothing is pending. When the dialog starts dirty, setDirty
      // has already moved focus to Save.
      if(!this.changed) {
         this.closeButton.requestFocus();
      }

   }

   /**
    * The only place that changes the changed flag, so the flag and the Save button's enabled state
    * never disagree. Marking dirty also moves focus to Save.
    */
   final void setDirty(boolean dirty) {
      this.changed = dirty;
      this.saveButton.setEnabled(dirty);
      if(dirty) {
         this.saveButton.requestFocus();
      }

   }

   /**
    * Writes every saved control under the same keys the constructor reads: 914 (language), 414
    * (destination), 911, 912 and 913 (message boxes), and 103 (tickler). It then clears the dirty
    * state, which disables Save again. It relies on both button groups having a selection, which
    * the constructor's defaults ensure.
    */
   final void savePreferences() {
      this.servicesMgr.storeStringPreference(914, 9, this.languageGroup.getSelection().getActionCommand());
      this.servicesMgr.storeStringPreference(414, 9, this.destinationGroup.getSelection().getActionCommand());
      this.servicesMgr.storeBooleanPreference(911, 9, this.userMsgsCheckBox.isSelected());
      this.servicesMgr.storeBooleanPreference(912, 9, this.vsNewsCheckBox.isSelected());
      this.servicesMgr.storeBooleanPreference(913, 9, this.blogNewsCheckBox.isSelected());
      // Unlike the other writes, the tickler is stored with 1 rather than 9 as the second
      // argument.
      this.servicesMgr.storeBooleanPreference(103, 1, this.ticklerCheckBox.isSelected());
      this.setDirty(false);
   }

   /**
    * The prompt appears only while changed is true, because && skips confirm otherwise. The dialog
    * closes whether or not the user saves, so declining discards the edits.
    */
   final void closeWithSavePrompt() {
      if(this.changed && this.confirm(ResourceBundle.getBundle("VSMgrBundle").getString("communcations.preferences.save.prompt.text"), ResourceBundle.getBundle("VSMgrBundle").getString("communcations.preferences.save.prompt.title"), 1, true)) {
         this.savePreferences();
      }

      this.close(false);
   }

   /**
    * Escape follows the same path as the Close button, including the save prompt.
    */
   public void handleEscapeRequest() {
      this.closeWithSavePrompt();
   }

   /**
    * Like the other *ActionPerformed handlers that follow, this one ignores the event and only
    * marks the dialog dirty, so any click counts as a change even if it restores the original
    * value.
    */
   static void systemMsgsCheckBoxActionPerformed(CommunicationsManagerJDialog dialog, ActionEvent event) {
      dialog.setDirty(true);
   }

   static void userMsgsCheckBoxActionPerformed(CommunicationsManagerJDialog dialog, ActionEvent event) {
      dialog.setDirty(true);
   }

   static void vsNewsCheckBoxActionPerformed(CommunicationsManagerJDialog dialog, ActionEvent event) {
      dialog.setDirty(true);
   }

   static void blogNewsCheckBoxActionPerformed(CommunicationsManagerJDialog dialog, ActionEvent event) {
      dialog.setDirty(true);
   }

   static void englishRadioActionPerformed(CommunicationsManagerJDialog dialog, ActionEvent event) {
      dialog.setDirty(true);
   }

   static void spanishRadioActionPerformed(CommunicationsManagerJDialog dialog, ActionEvent event) {
      dialog.setDirty(true);
   }

   static void plainTextEmailRadioActionPerformed(CommunicationsManagerJDialog dialog, ActionEvent event) {
      dialog.setDirty(true);
   }

   static void specialDeliveryRadioActionPerformed(CommunicationsManagerJDialog dialog, ActionEvent event) {
      dialog.setDirty(true);
   }

   static void ticklerCheckBoxActionPerformed(CommunicationsManagerJDialog dialog, ActionEvent event) {
      dialog.setDirty(true);
   }

   /**
    * Saves without any prompt and leaves the dialog open.
    */
   static void saveButtonActionPerformed(CommunicationsManagerJDialog dialog, ActionEvent event) {
      dialog.savePreferences();
   }

   /**
    * Saves only when isEnterKeystroke accepts the key; other keys pressed on Save are ignored.
    */
   static void saveButtonKeyPressed(CommunicationsManagerJDialog dialog, KeyEvent event) {
      if(isEnterKeystroke(event)) {
         dialog.savePreferences();
      }
   }

   /**
    * Button clicks and Escape share closeWithSavePrompt, so both close paths behave the same.
    */
   static void closeButtonActionPerformed(CommunicationsManagerJDialog dialog, ActionEvent event) {
      dialog.closeWithSavePrompt();
   }

   /**
    * Enter on the focused Close button acts like a click; other keys do nothing.
    */
   static void closeButtonKeyPressed(CommunicationsManagerJDialog dialog, KeyEvent event) {
      if(isEnterKeystroke(event)) {
         dialog.closeWithSavePrompt();
      }
   }

}
