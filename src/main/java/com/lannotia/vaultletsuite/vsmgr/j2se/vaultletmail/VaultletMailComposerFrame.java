/*
 * Builds the compose window, turns its address fields into address book entries and sends the mail
 * through a ThreadedMailSender thread that calls back into this frame. The constructor collects
 * the services, proxies and crypto helpers. The mail window then calls the setters and
 * buildLayout, whose listener classes route button, menu, key, mouse and document events to the
 * handler methods. On Send, sendActionPerformed parses To, Cc and Bcc, counts this domain's and
 * external recipients, marks the frame busy and starts the sender. The sender fills copies with
 * populateMail or populateExternalMail and encrypts attachments through attachFiles or
 * encryptAttachments2, whose gzipped and signed copies stay cached in attachmentData for the whole
 * send. It uploads them with postAttachments and reports back through the update methods, one of
 * which clears the dirty flag the close prompt reads.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.moonbounce.RSAKeyGeneratorQueue;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.factories.RSASignerFactory;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignedByteArrayEncryptorIF;
import com.lannotia.lib.moonbounce.interfaces.RSASignedFileEncryptorIF;
import com.lannotia.lib.moonbounce.digests.DigestUtils;
import com.lannotia.lib.moonbounce.pbe.PBEWithSHA256AndAESEncryptor;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.SignedEncryptorFactory;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.InvalidTimestampException;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.rpc.KSoapUserMgrServiceProxy;
import com.lannotia.vaultletsuite.rpc.KSoapVaultletMailServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.ABEntry;
import com.lannotia.vaultletsuite.vaultletmail.Attachment;
import com.lannotia.vaultletsuite.vaultletmail.AttachmentFile;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailAttachmentUtils;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailSigner;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletMailFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.utils.SigEditorDialog;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

import org.bouncycastle.util.encoders.Base64;

/**
 * Composes one new mail, reply, reply to all or forward, and hands it to ThreadedMailSender.
 * The mail window creates it, sets the compose mode, the mail answered and the recipients, and
 * then calls buildLayout before showing it.
 */
public class VaultletMailComposerFrame extends VaultletSuiteJFrame {

    // read by ThreadedMailSender
    boolean debugCrypto = false;
    boolean autoAddAddresses = true;
    /**
     * Set together by sendActionPerformed from the recipient counts, so exactly one of the three
     * is true once a send starts: 3 internal and 0 external give allInternal, 0 and 2 give
     * allExternal, and 1 and 1 give mixedRecipients.
     */
    boolean allInternal = false;
    boolean allExternal = false;
    boolean mixedRecipients = false;
    boolean anonymityAccepted = false;
    /**
     * Unsent-change flag read by discardComposition: attaching sets it, fireDraftChanged writes it
     * directly and updateCompletionState clears it once a send completes.
     */
    boolean dirty = false;
    /**
     * Cleared at the start of each send and set by the sender through updateSentState and
     * updateQueuedState.
     */
    boolean internalSent = false;
    boolean externalSent = false;

    /**
     * 0 new mail, 1 reply to the sender, 2 reply to all, 3 forward.
     */
    int composeMode = 0;

    /**
     * getBundle throws MissingResourceException when the bundle is absent, so construction fails;
     * every vmc.* key used in the layout must exist in it, or getString throws while building.
     */
    ResourceBundle messages = ResourceBundle.getBundle("VaultletMailBundle");
    /**
     * Compared with endsWith in populateMail: an address whose text ends with this suffix counts
     * as a recipient of this domain and gets an encrypted copy.
     */
    String localDomain;

    /**
     * Set by the mail window before buildLayout and replaced by parseEntries on each send; they
     * must not be null, since joinEntries and parseEntries iterate them.
     */
    ABEntry[] toEntries = new ABEntry[0];
    ABEntry[] ccEntries = new ABEntry[0];
    ABEntry[] bccEntries = new ABEntry[0];

    /**
     * The From addresses and names used instead of the account's own when anonymityAccepted is set.
     */
    String[] headerValues = new String[0];
    String[] senderLabelKeys = new String[0];

    /**
     * Replaced by the attachment editor; prepareAttachments copies from it, and its length is the
     * preemptive resync count.
     */
    AttachmentFile[] pendingAttachments = new AttachmentFile[0];
    /**
     * The gzipped and signed copies of pendingAttachments, made once per send and wiped after it.
     */
    AttachmentFile[] attachmentData = null;

    /**
     * The mail answered or forwarded, null for a new mail; fillFromMode quotes it and populateMail
     * stores its id as refersToId.
     */
    VaultletMailData mailData = null;
    VaultletMailFrame mailFrame;
    BasicServicesMgr servicesMgr;
    KSoapUserMgrServiceProxy userMgrProxy;
    KSoapVaultletMailServiceProxy mailServiceProxy;
    AddressBookDataManager addressBookManager;

    /**
     * This account's key; its fingerprint is written as the signing key signature of every copy.
     */
    RSAPublicKeyIF publicKey;
    /**
     * Dereferenced by populateMail, populateExternalMail and attachFiles, so it must hold the
     * signing key before the sender calls them.
     */
    RSAPrivateKeyIF signingKeyPair;
    VaultletMailSigner mailSigner;
    SignedEncryptorFactory encryptorFactory;
    PBEWithSHA256AndAESEncryptor passwordEncryptor;
    RSAKeyGeneratorQueue keyGenQueue;
    SecureRandom random;

    /**
     * Created in buildLayout and kept for the frame's life; populateMail reads its limits and
     * discardComposition disposes it.
     */
    HalfLifeEditorDialog halfLifeEditor;

    /**
     * Read at send time: receiptButton and scopeButton go into each copy's flags, and a selected
     * specialDeliveryToggle skips the plain-text prompt.
     */
    JToggleButton halfLifeButton;
    JToggleButton receiptButton;
    JToggleButton scopeButton;
    JToggleButton specialDeliveryToggle;
    JCheckBoxMenuItem rememberSizeItem;
    JCheckBoxMenuItem skipSenderCopyItem;

    JTextField subjectField;
    JTextArea bodyArea;

    private JTextField toField;
    private JTextField ccField;
    private JTextField bccField;
    private JComboBox addressComboBox;
    private JButton sendButton;
    private JButton closeButton;
    private JButton attachButton;
    private JButton addressBookButton;
    private JButton addToButton;
    private JButton addCcButton;
    private JButton addBccButton;
    private JLabel attachmentsLabel;
    private JPopupMenu editPopup;

    /**
     * The last directory attachments were picked from, handed over by the mail window.
     */
    private String attachmentDirectory = null;

    public VaultletMailComposerFrame(VaultletSuiteMgr suiteMgr, SecureRandom secureRandom) {
        super(suiteMgr, suiteMgr.getBasicServices().getProperties());

        random = secureRandom;
        servicesMgr = suiteMgr.getBasicServices();
        mailFrame = suiteMgr.getMailFrame();
        userMgrProxy = servicesMgr.getUserMgrProxy();
        mailServiceProxy = servicesMgr.getVaultletMailProxy();
        localDomain = servicesMgr.getEmailDomain();
        publicKey = servicesMgr.getPublicKey();
        debugCrypto = servicesMgr.isDebugCrypto();

        // A failure here is only logged. Construction goes on with mailSigner or
        // addressBookManager left null, and buildLayout and parseEntries both check
        // addressBookManager for null.
        try {
            mailSigner = new VaultletMailSigner(random);
            // the mail window's address book, once its loader has it
            addressBookManager = mailFrame.getAddressBook() != null ? mailFrame.getAddressBook() : AddressBookDataManager.getInstance(servicesMgr);
        }
        catch (Exception e) {
            servicesMgr.logException("Unable to prepare the composer", e);
        }
        // Created outside the try so they exist even when the signer or address book failed.
        encryptorFactory = new SignedEncryptorFactory(random);
        passwordEncryptor = new PBEWithSHA256AndAESEncryptor(random);
        keyGenQueue = RSAKeyGeneratorQueue.getInstance(random);

        // The close box no longer hides or disposes the frame; closing is left to the window
        // listener added next.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new ComposerFrameWindowCloseListener(this));
    }

    /**
     * Stores the compose mode (0 to 3, as on composeMode); fillFromMode reads it, so it must be
     * set before buildLayout.
     */
    public final void setPriority(int mode) {
        composeMode = mode;
    }

    /**
     * Must be set before buildLayout for a reply or forward; with null, fillFromMode leaves
     * subject and body empty whatever the mode.
     */
    public final void setMailData(VaultletMailData data) {
        mailData = data;
    }

    /**
     * These entries become the To text in buildLayout and later serve as the known list when that
     * text is parsed again, so their existing data survives into the send.
     */
    public final void setToEntries(ABEntry[] entries) {
        toEntries = entries;
    }

    public final void setCcEntries(ABEntry[] entries) {
        ccEntries = entries;
    }

    /**
     * Starting directory for the attachment editor; attachActionPerformed replaces it with the
     * editor's last directory.
     */
    public final void setAttachmentDirectory(String directory) {
        attachmentDirectory = directory;
    }

    public final BasicServicesMgr getServicesMgr() {
        return servicesMgr;
    }

    /**
     * Builds the window and fills it from the compose mode: a reply quotes the subject, a forward
     * also quotes the body, and the entries set by the mail window become the To and Cc text.
     */
    public final void buildLayout() {
        JPanel mainPanel = new JPanel(new BorderLayout());
        JPanel headerPanel = new JPanel(new GridBagLayout());

        toField = new JTextField();
        ccField = new JTextField();
        bccField = new JTextField();
        subjectField = new JTextField();
        bodyArea = new JTextArea(20, 72);
        bodyArea.setLineWrap(true);
        bodyArea.setWrapStyleWord(true);

        // With no address book the combo gets an empty model, so only typed addresses can be
        // added.
        addressComboBox = new JComboBox(addressBookManager == null ? new javax.swing.DefaultComboBoxModel() : addressBookManager.getComboBoxModel());
        addressComboBox.setEditable(true);
        addressComboBox.addActionListener(new ComposerSeptenaryActionListener(this));
        addToButton = new JButton(messages.getString("vmc.to.text"));
        // addRecipientActionPerformed switches on these action commands to pick the field; a
        // command other than cc or bcc sends the address to To.
        addToButton.setActionCommand("to");
        addToButton.addActionListener(new ComposerTredenaryActionListener(this));
        addCcButton = new JButton(messages.getString("vmc.cc.text"));
        addCcButton.setActionCommand("cc");
        addCcButton.addActionListener(new ComposerFrameCopyActionListener(this));
        addBccButton = new JButton(messages.getString("vmc.bcc.text"));
        addBccButton.setActionCommand("bcc");
        addBccButton.addActionListener(new ComposerRecipientActionRelay(this));
        addressBookButton = new JButton(messages.getString("vmc.address.book.text"));
        addressBookButton.addActionListener(new ComposerPrimaryActionListener(this));
        addressBookButton.addKeyListener(new ComposerFrameKeyHandler(this));

        JPanel pickerPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 4, 0));
        pickerPanel.add(addressComboBox);
        pickerPanel.add(addToButton);
        pickerPanel.add(addCcButton);
        pickerPanel.add(addBccButton);
        pickerPanel.add(addressBookButton);

        // Rows 0 to 5 of one grid, with labels in column 0 and fields in column 1; rows 0 and 5
        // hold button strips without a label.
        addHeaderRow(headerPanel, 0, null, pickerPanel);
        addHeaderRow(headerPanel, 1, messages.getString("vmc.to.text"), toField);
        addHeaderRow(headerPanel, 2, messages.getString("vmc.cc.text"), ccField);
        addHeaderRow(headerPanel, 3, messages.getString("vmc.bcc.text"), bccField);
        addHeaderRow(headerPanel, 4, messages.getString("vmc.subject.text"), subjectField);

        halfLifeButton = new JToggleButton(messages.getString("vmc.half.life.text"));
        halfLifeButton.addActionListener(new ComposerOptionActionRelay(this));
        receiptButton = new JToggleButton(messages.getString("vmc.receipt.text"));
        scopeButton = new JToggleButton(messages.getString("vmc.scope.control.text"));
        specialDeliveryToggle = new JToggleButton(messages.getString("vmc.special.delivery.text"));
        attachButton = new JButton(messages.getString("vmc.attach.text"));
        attachButton.addActionListener(new ComposerAttachListener(this));
        attachButton.addKeyListener(new ComposerFrameEnterKeyHandler(this));
        // A single space keeps the label at text height while no attachment is listed.
        attachmentsLabel = new JLabel(" ");
        attachmentsLabel.addMouseListener(new ComposerMouseClickTwoListener(this));

        JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 4, 0));
        optionsPanel.add(attachButton);
        optionsPanel.add(halfLifeButton);
        optionsPanel.add(receiptButton);
        optionsPanel.add(scopeButton);
        optionsPanel.add(specialDeliveryToggle);
        optionsPanel.add(attachmentsLabel);
        addHeaderRow(headerPanel, 5, null, optionsPanel);

        mainPanel.add(headerPanel, BorderLayout.NORTH);
        mainPanel.add(new JScrollPane(bodyArea), BorderLayout.CENTER);

        sendButton = new JButton(messages.getString("vmc.send.text"));
        sendButton.addActionListener(new ComposerSeptendecimalActionListener(this));
        sendButton.addKeyListener(new ComposerKeyListener(this));
        closeButton = new JButton(messages.getString("vmc.close.text"));
        closeButton.addActionListener(new VaultletMailComposerActionListener(this));
        closeButton.addKeyListener(new VaultletMailComposerKeyAdapter(this));
        // A one-row GridLayout gives Send and Close equal widths; the trailing flow keeps them at
        // the right end in left-to-right layout.
        JPanel buttonGrid = new JPanel(new GridLayout(1, 0, 4, 0));
        buttonGrid.add(sendButton);
        buttonGrid.add(closeButton);
        JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttonBar.add(buttonGrid);
        mainPanel.add(buttonBar, BorderLayout.SOUTH);

        // One popup serves every text field. The editor-kit actions act on the focused text
        // component, which is why showEditPopup focuses the clicked one first.
        editPopup = new JPopupMenu();
        editPopup.add(new JMenuItem(new DefaultEditorKit.CutAction())).setText(messages.getString("menu.item.cut.text"));
        editPopup.add(new JMenuItem(new DefaultEditorKit.CopyAction())).setText(messages.getString("menu.item.copy.text"));
        editPopup.add(new JMenuItem(new DefaultEditorKit.PasteAction())).setText(messages.getString("menu.item.paste.text"));
        bodyArea.addMouseListener(new ComposerMouseAdapter(this));
        subjectField.addMouseListener(new ComposerFrameMouseAdapter(this));
        toField.addMouseListener(new ComposerMousePressReleaseListener(this));
        ccField.addMouseListener(new ComposerMousePressReleaseTwoListener(this));
        bccField.addMouseListener(new ComposerMouseAdapter(this));

        bodyArea.getDocument().addDocumentListener(new ComposerDocumentListener(this));
        subjectField.getDocument().addDocumentListener(new ComposerDocumentListener(this));
        toField.getDocument().addDocumentListener(new ComposerDocumentListener2(this));
        ccField.getDocument().addDocumentListener(new ComposerDocumentListener2(this));
        bccField.getDocument().addDocumentListener(new ComposerDocumentListener2(this));
        subjectField.addActionListener(new ComposerSubjectActionRelay(this));

        setJMenuBar(buildMenuBar());
        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // Created before fillFromMode and any send, since populateMail reads its limits; it starts
        // from the service's deletion interval.
        halfLifeEditor = new HalfLifeEditorDialog(this, true, servicesMgr.getDeletionIntervalMillis());

        // Order matters. The fields exist before they are filled, the Send state is computed from
        // the filled recipients, dirty is cleared after the filling so the new window starts with
        // no unsent changes, and the font is applied once bodyArea exists.
        fillFromMode();
        updateSendButtonState();
        fireDraftChanged(false);
        applyFontSettings(false);

        // Only the main panel is flipped here; the menu bar keeps its orientation.
        if (BasicServicesMgr.isRightToLeftLanguage()) {
            mainPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
        if (OSUtils.isOSX() || Locale.getDefault().getLanguage().equals("ru")) {
            GuiUtil.removeMnemonics(this);
        }
        // Sizes the window to its preferred size, which the 20-row, 72-column body dominates.
        pack();
    }

    private JMenuBar buildMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        JMenu messageMenu = new JMenu(messages.getString("vmc.menu.message.text"));
        JMenuItem sendItem = new JMenuItem(messages.getString("vmc.send.text"));
        sendItem.addActionListener(new ComposerSendListener(this));
        messageMenu.add(sendItem);
        JMenuItem attachItem = new JMenuItem(messages.getString("vmc.attach.text"));
        attachItem.addActionListener(new ComposerAttachActionRelay(this));
        messageMenu.add(attachItem);
        JMenuItem addressBookItem = new JMenuItem(messages.getString("vmc.address.book.text"));
        addressBookItem.addActionListener(new ComposerFrameOpenActionListener(this));
        messageMenu.add(addressBookItem);
        messageMenu.addSeparator();
        JMenuItem closeItem = new JMenuItem(messages.getString("vmc.close.text"));
        closeItem.addActionListener(new ComposerFrameCloseActionListener(this));
        messageMenu.add(closeItem);
        menuBar.add(messageMenu);

        JMenu signatureMenu = new JMenu(messages.getString("vmc.menu.signature.text"));
        JMenuItem insertSignatureItem = new JMenuItem(messages.getString("vmc.signature.insert.text"));
        insertSignatureItem.addActionListener(new ComposerQuaternaryActionListener(this));
        signatureMenu.add(insertSignatureItem);
        JMenuItem editSignatureItem = new JMenuItem(messages.getString("vmc.signature.edit.text"));
        editSignatureItem.addActionListener(new ComposerSexdenaryActionListener(this));
        signatureMenu.add(editSignatureItem);
        menuBar.add(signatureMenu);

        JMenu optionsMenu = new JMenu(messages.getString("vmc.menu.options.advanced.text"));
        skipSenderCopyItem = new JCheckBoxMenuItem(messages.getString("vmc.skip.sender.copy.text"));
        optionsMenu.add(skipSenderCopyItem);
        rememberSizeItem = new JCheckBoxMenuItem(messages.getString("vmc.keep.local.copy.text"));
        optionsMenu.add(rememberSizeItem);
        menuBar.add(optionsMenu);
        return menuBar;
    }

    /**
     * The label column keeps its natural width (weightx 0), while the field column takes all extra
     * width (weightx 1.0) and fills horizontally, so fields grow with the window.
     */
    private static void addHeaderRow(JPanel panel, int row, String label, java.awt.Component field) {
        if (label != null) {
            panel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 6, 2, 6), 0, 0));
        }
        panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 6), 0, 0));
    }

    /**
     * Fills To and Cc in every mode, then prefixes the subject for a reply or forward. In reply
     * mode "hello" becomes "Re: hello" and "Re: hello" stays as it is, while a forward of "Re:
     * hello" becomes "Fwd: Re: hello". The check is case-sensitive, so a reply to "RE: x" gets
     * "Re: RE: x". Only a forward quotes the body.
     */
    private void fillFromMode() {
        toField.setText(joinEntries(toEntries));
        ccField.setText(joinEntries(ccEntries));
        if (mailData == null || composeMode == 0) {
            return;
        }
        String subject = VaultletMailUtils.unwrapSubject(mailData);
        String prefix = composeMode == 3 ? "Fwd: " : "Re: ";
        subjectField.setText(subject.startsWith(prefix) ? subject : prefix + subject);
        // The forward quote is two blank lines, a rule naming the first From address, then the
        // decrypted content in the mail's working charset; if decryption fails the body stays
        // empty and the failure is logged.
        if (composeMode == 3) {
            try {
                byte[] content = mailFrame.getDecryptedContent(mailData);
                bodyArea.setText("\n\n---- " + mailData.getFroms()[0] + " ----\n" + new String(content, VaultletMailUtils.getWorkingCharset(mailData)));
            }
            catch (Exception e) {
                servicesMgr.logException("Unable to quote the forwarded mail", e);
            }
            // The caret goes to the start so typing lands above the quote.
            bodyArea.setCaretPosition(0);
        }
    }

    /**
     * Entries for a@x and b@y give "a@x, b@y"; an empty array gives an empty string.
     */
    private static String joinEntries(ABEntry[] entries) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < entries.length; i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(entries[i].getEmailAddress());
        }
        return text.toString();
    }

    /**
     * Turns a comma or semicolon separated field into entries. Addresses the address book knows
     * keep their entries; the others get a new entry owned by this user.
     */
    private ABEntry[] parseEntries(String text, ABEntry[] known) {
        Vector entries = new Vector();
        // Space is a delimiter too, so "a@x; b@y,c@z" yields three tokens and any address text
        // containing a space is split apart; empty text yields no entries.
        StringTokenizer tokens = new StringTokenizer(text, ",; ");
        while (tokens.hasMoreTokens()) {
            // Lower-casing with the English locale keeps the result independent of the default
            // locale, whose rules can differ, as with the Turkish dotless i.
            String address = tokens.nextToken().trim().toLowerCase(Locale.ENGLISH);
            ABEntry entry = null;
            // Lookup order: the previous entries (case-insensitive), then the address book, then a
            // new entry. The same address typed twice yields two elements.
            for (int i = 0; i < known.length && entry == null; i++) {
                if (known[i].getEmailAddress().equalsIgnoreCase(address)) {
                    entry = known[i];
                }
            }
            if (entry == null && addressBookManager != null) {
                entry = addressBookManager.getABEntryByEmailAddress(address);
            }
            if (entry == null) {
                entry = new ABEntry();
                entry.setIsNew(true);
                entry.setEncodedName("");
                entry.setEmailAddress(address);
                entry.setNotes("");
                entry.setStatusId(2);
                entry.setOwnerId(servicesMgr.getAuthenticatedUser2().getId());
            }
            entries.add(entry);
        }
        return (ABEntry[]) entries.toArray(new ABEntry[entries.size()]);
    }

    /////   HANDLERS   /////

    /**
     * Send: reads the recipients, asks how to treat external recipients when the mail would go
     * to them as plain text, and starts ThreadedMailSender.
     */
    final void sendActionPerformed(AWTEvent evt) {
        // While a sender runs the frame is busy, so a second click or menu choice returns here
        // without starting another sender.
        if (busy) {
            return;
        }
        // Each field is parsed against its previous entries, so entries the mail window supplied
        // keep their data while their address is still present.
        toEntries = parseEntries(toField.getText(), toEntries);
        ccEntries = parseEntries(ccField.getText(), ccEntries);
        bccEntries = parseEntries(bccField.getText(), bccEntries);

        int internalCount = VaultletMailUtils.getSystemRecipientEntries(localDomain, toEntries, ccEntries, bccEntries).length;
        int externalCount = VaultletMailUtils.getExternalRecipientEntries(localDomain, toEntries, ccEntries, bccEntries).length;
        // With no recipient counted, only a warning is shown; nothing is started and the frame
        // stays idle.
        if (internalCount + externalCount == 0) {
            showMessage(messages.getString("vmc.no.recipients.msg"), messages.getString("vmc.unsendable.msg.warning.title"));
            return;
        }
        allInternal = externalCount == 0;
        allExternal = internalCount == 0;
        mixedRecipients = !allInternal && !allExternal;

        // The plain-text choice is offered only when an external recipient would get an
        // unencrypted copy. Choosing the first option turns Special Delivery on for this and later
        // sends, and canceling aborts before anything is started.
        if (externalCount > 0 && !specialDeliveryToggle.isSelected()) {
            PlainTextPreferencesJDialog plainTextPrompt = new PlainTextPreferencesJDialog(this, false);
            plainTextPrompt.setLocationRelativeTo(this);
            plainTextPrompt.setVisible(true);
            if (plainTextPrompt.wasCanceled()) {
                return;
            }
            // the first choice goes by Special Delivery, the second (preselected) as plain text
            if (plainTextPrompt.isContinuationFirstSelected()) {
                specialDeliveryToggle.setSelected(true);
            }
        }

        // Results and the attachment cache are reset so the sender's callbacks and
        // prepareAttachments start fresh for this send.
        internalSent = false;
        externalSent = false;
        attachmentData = null;
        // Busy is set before the thread starts, so a repeated Send during start-up already returns
        // at the guard.
        setBusy(true);
        ThreadedMailSender sender = new ThreadedMailSender(this);
        // The sender runs on its own thread at the lowest priority, keeping the window responsive
        // while it encrypts and uploads.
        sender.setPriority(Thread.MIN_PRIORITY);
        sender.start();
    }

    /**
     * Opens the attachment list editor on the pending attachments and keeps what it returns.
     */
    final void attachActionPerformed(AWTEvent evt) {
        AttachmentListEditorDialog editor = new AttachmentListEditorDialog(this, true, pendingAttachments);
        editor.setCurrentDirectory(attachmentDirectory);
        editor.setLocationRelativeTo(this);
        editor.setVisible(true);
        // Cancel leaves the list, directory, label and dirty flag untouched.
        if (editor.wasCanceled()) {
            return;
        }
        pendingAttachments = editor.getAttachments();
        attachmentDirectory = editor.getCurrentDirectory();
        // The chosen directory is also handed back to the mail window.
        mailFrame.setCurrentFileName(attachmentDirectory);
        // Example: a.txt and b.pdf give " a.txt b.pdf "; an empty list leaves a single space.
        StringBuffer names = new StringBuffer(" ");
        for (int i = 0; i < pendingAttachments.length; i++) {
            names.append(pendingAttachments[i].getAttachmentName()).append(' ');
        }
        attachmentsLabel.setText(names.toString());
        // Marked dirty even when the editor returned the same list.
        dirty = true;
    }

    final void addressBookActionPerformed(AWTEvent evt) {
        AddressBookDialog addressBook = new AddressBookDialog(this, true);
        addressBook.setLocationRelativeTo(this);
        addressBook.setVisible(true);
    }

    /**
     * Adds the address picked or typed in the address combo to To, Cc or Bcc, by the action
     * command of the button pressed; the combo itself adds to To.
     */
    final void addRecipientActionPerformed(AWTEvent evt) {
        Object picked = addressComboBox.getSelectedItem();
        if (picked == null) {
            return;
        }
        // An ABEntry picked from the list gives its address; typed text is trimmed.
        String address = picked instanceof ABEntry ? ((ABEntry) picked).getEmailAddress() : picked.toString().trim();
        if (address.length() == 0) {
            return;
        }
        String command = evt instanceof ActionEvent ? ((ActionEvent) evt).getActionCommand() : "";
        // The combo's own events carry JComboBox's default command "comboBoxChanged", so they fall
        // through to To, as does any event that is not an ActionEvent.
        JTextField field = "cc".equals(command) ? ccField : "bcc".equals(command) ? bccField : toField;
        // Appends with a comma: To "a@x" plus b@y becomes "a@x, b@y", and a blank field takes the
        // address alone. An address already present is added again.
        field.setText(field.getText().trim().length() == 0 ? address : field.getText().trim() + ", " + address);
    }

    /**
     * The half-life toggle opens the limits editor; the toggle stays on while a limit is set.
     */
    final void halfLifeActionPerformed(AWTEvent evt) {
        halfLifeEditor.saveState();
        halfLifeEditor.setLocationRelativeTo(this);
        halfLifeEditor.setVisible(true);
        // The toggle's state is replaced by the editor's result, so clicking it on without setting
        // a limit leaves it off; the tool tip shows the limits summary.
        halfLifeButton.setSelected(halfLifeEditor.hasAnyLimit());
        halfLifeButton.setToolTipText(halfLifeEditor.getSummary());
    }

    /**
     * Appends the stored signature (preference 124, Base64 of its UTF-8 text) to the body.
     */
    final void addSignatureActionPerformed(AWTEvent evt) {
        try {
            // The signature is appended on a new line, and only when it is not empty; an
            // IOException is logged and leaves the body as it was.
            String signature = new String(Base64.decode(servicesMgr.getStringAttribute(124, "")), "UTF-8");
            if (signature.length() > 0) {
                bodyArea.append("\n" + signature);
            }
        }
        catch (IOException e) {
            servicesMgr.logException("Unable to read the signature", e);
        }
    }

    final void editSignatureActionPerformed(AWTEvent evt) {
        SigEditorDialog editor = new SigEditorDialog(this, true);
        try {
            // If reading fails, the editor opens without the stored text.
            editor.setOriginalText(new String(Base64.decode(servicesMgr.getStringAttribute(124, "")), "UTF-8"));
        }
        catch (IOException e) {
            servicesMgr.logException("Unable to read the signature", e);
        }
        editor.setLocationRelativeTo(this);
        editor.setVisible(true);
    }

    final void subjectActionPerformed(AWTEvent evt) {
        // Enter in the subject moves the focus to the body instead of sending.
        bodyArea.requestFocusInWindow();
    }

    /**
     * Enter on a focused button presses it.
     */
    final void buttonKeyPressed(KeyEvent evt) {
        // doClick runs the button's action listeners as a mouse click would; other keys and
        // sources are ignored.
        if (isEnterKey(evt) && evt.getSource() instanceof AbstractButton) {
            ((AbstractButton) evt.getSource()).doClick();
        }
    }

    /**
     * Shows the cut, copy and paste menu on the text component clicked.
     */
    final void showEditPopup(MouseEvent evt) {
        // isPopupTrigger is true on press on some platforms and on release on others, so this must
        // see both events; focusing first points the cut, copy and paste actions at the clicked
        // field.
        if (evt.isPopupTrigger() && evt.getComponent() instanceof JTextComponent) {
            evt.getComponent().requestFocusInWindow();
            editPopup.show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }

    final void fireDraftChanged(boolean changed) {
        dirty = changed;
    }

    /**
     * Send is enabled once there is a recipient.
     */
    final void updateSendButtonState() {
        // Any non-blank address field enables Send; all three blank or spaces only disables it.
        // The subject and body are not checked.
        sendButton.setEnabled(toField.getText().trim().length() + ccField.getText().trim().length()
            + bccField.getText().trim().length() > 0);
    }

    final void closeWindow(WindowEvent evt) {
        // Closing from the window always asks about unsent changes.
        discardComposition(true);
    }

    /**
     * Closes the composer; with prompt set, unsent changes are confirmed first.
     */
    public final void discardComposition(boolean prompt) {
        // With prompt false or nothing unsent, the composer closes at once; declining the
        // confirmation keeps it open.
        if (prompt && dirty && !askConfirmation(messages.getString("vmc.discard.prompt.msg"), messages.getString("vmc.discard.prompt.title"))) {
            return;
        }
        // Null when discarded before buildLayout created the editor.
        if (halfLifeEditor != null) {
            halfLifeEditor.dispose();
        }
        // The mail window is told first, while the frame is still intact, and then the frame is
        // hidden and disposed.
        mailFrame.removeComposer(this);
        setVisible(false);
        dispose();
    }

    /**
     * The body follows the suite's default font; the mail window calls this when fonts change.
     */
    public final void applyFontSettings(boolean prompt) {
        // Null before buildLayout; buildLayout calls this again once the body exists.
        if (bodyArea != null) {
            bodyArea.setFont(VaultletSuiteMgr.defaultFont);
        }
    }

    public final void applyRightToLeft() {
        // Only switches to right to left; nothing here switches back to left to right.
        if (BasicServicesMgr.isRightToLeftLanguage()) {
            getContentPane().applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
    }

    @Override
    public final void onHelpRequested() {
    }

    @Override
    public final void onStatusBarAction() {
        showAccountPaymentDialog(this, servicesMgr, false);
    }

    @Override
    public final void setAccountState(boolean afterException) {
        // The expiration text is always shown; the action button is updated only when payment is
        // available.
        showPrompt(servicesMgr.getSubscriptionExpirationText());
        if (servicesMgr.isPaymentAvailable()) {
            updateActionButton(servicesMgr, servicesMgr.getBooleanAttribute(424, false), afterException);
        }
    }

    public void windowGainedFocus(WindowEvent windowEvent) {
    }

    public void windowLostFocus(WindowEvent windowEvent) {
    }

    /////   SENDING, called by ThreadedMailSender   /////

    final void updateSentState(boolean sent) {
        // The sender reports through these three methods: internalSent and externalSent take its
        // flags as given, and sendActionPerformed clears both before each send.
        internalSent = sent;
    }

    final void updateQueuedState(boolean queued) {
        externalSent = queued;
    }

    final void updateCompletionState(boolean complete) {
        // A complete send clears dirty, so closing asks nothing; an incomplete one leaves the
        // changes to confirm.
        dirty = !complete;
    }

    final boolean isRecipientBcc(String address) {
        // Compared case-insensitively with the entries parsed from the Bcc field when this send
        // started.
        for (int i = 0; i < bccEntries.length; i++) {
            if (bccEntries[i].getEmailAddress().equalsIgnoreCase(address)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each attachment is posted with its own digest time stamp, so the clocks are resynchronized
     * once per attachment before sending.
     */
    final int getPreemptiveResyncCount() {
        // Three pending attachments give three resyncs; none give zero.
        return pendingAttachments.length;
    }

    final String computeCharsetPrefix() {
        return "ISO-8859-1";
    }

    /**
     * The prefix charset when it can encode the text, otherwise UTF-8.
     */
    final String computeSuggestedCharset(String text, String charsetPrefix) {
        // Body and subject are checked together: "café" fits ISO-8859-1 and keeps it, while
        // Cyrillic text in either switches both to UTF-8.
        if (Charset.forName(charsetPrefix).newEncoder().canEncode(text + subjectField.getText())) {
            return charsetPrefix;
        }
        return "UTF-8";
    }

    /**
     * Fills the headers, options and limits every copy shares, and for a recipient of this
     * domain signs the body and encrypts it with the recipient's public key.
     */
    final void populateMail(VaultletMailData mail, long timestamp, ABEntry recipient, String[] toAddresses, String[] toNames,
                            String[] fromAddresses, String[] fromNames, String[] ccAddresses, String[] ccNames,
                            String[] systemRecipients) throws IOException, FatalCryptoException, OperationCanceledException {
        // Called for each recipient copy. Every copy keeps To and Cc but gets an empty Bcc list,
        // so no copy lists the Bcc addresses.
        mail.setRecipient(recipient.getEmailAddress());
        mail.setRecipientId(recipient.getRecipientId());
        mail.setSenderId(servicesMgr.getAuthenticatedUser2().getId());
        mail.setFroms(fromAddresses);
        mail.setTos(toAddresses);
        mail.setCcs(ccAddresses);
        mail.setBccs(new String[0]);
        mail.setSystemRecipients(systemRecipients);
        // Names are encoded in UTF-8 here; the single external copy re-encodes them in its
        // suggested charset.
        VaultletMailUtils.setFromNames(mail, fromNames, "UTF-8");
        VaultletMailUtils.setToNames(mail, toNames, "UTF-8");
        VaultletMailUtils.setCcNames(mail, ccNames, "UTF-8");
        mail.setCreationMillis(timestamp);
        mail.setReceiptRequested(receiptButton.isSelected());
        mail.setScopeControl(scopeButton.isSelected());
        // Only a reply or forward of a known mail records the mail it refers to.
        if (composeMode != 0 && mailData != null) {
            mail.setRefersToId(mailData.getId());
        }
        if (halfLifeEditor.hasViewsLimit()) {
            mail.setMaxViews(halfLifeEditor.getViewsQuantity());
        }
        if (halfLifeEditor.hasTimeLimit()) {
            // begins upon sending (0) fixes the expiry now; upon opening (1) starts it when read
            if (halfLifeEditor.getBeginsIndex() == 0) {
                // A timestamp of 1,000,000 and a unit of 3,600,000 ms give an expiry at 4,600,000.
                mail.setExpirationMillis(timestamp + halfLifeEditor.getTimeUnitMillis());
            }
            else {
                mail.setSelfDestructMillis(halfLifeEditor.getTimeUnitMillis());
            }
        }
        // Subject and content type are UTF-8 in every copy, whatever charset the external copy
        // uses.
        mail.setSubject(new String(Base64.encode(subjectField.getText().trim().getBytes("UTF-8")), "UTF-8"));
        mail.setContentType("text/plain; charset=UTF-8;");

        // A suffix match: an address not ending in localDomain returns here with headers and
        // options only, and no body is set or encrypted for it.
        if (!recipient.getEmailAddress().endsWith(localDomain)) {
            return;
        }
        try {
            RSAPublicKeyIF recipientKey = servicesMgr.getPublicKeyByAccount(recipient.getEmailAddress());
            // The body is trimmed and its plain length recorded. The signature covers the
            // uncompressed bytes, while the content is the gzipped body encrypted with the
            // recipient's key, then Base64.
            byte[] bodyContent = bodyArea.getText().trim().getBytes("UTF-8");
            mail.setBbe(bodyContent.length);
            mail.setSigningKeyPairId(signingKeyPair.getId());
            mail.setSigningKeySignature(publicKey.getFingerprint());
            mail.setEncryptingKeyPairId(recipientKey.getId());
            mail.setEncryptingKeySignature(recipientKey.getFingerprint());
            mail.setEncryptionVersionId(recipientKey.getKeyVersion());
            mailSigner.signData(mail, signingKeyPair, bodyContent);
            mail.setSignatureVersionId(mailSigner.getSignatureVersion());
            recipientKey.setInput(GzipUtil.zip(bodyContent));
            mail.setContent(new String(Base64.encode(recipientKey.encrypt()), "UTF-8"));
            mail.setEncrypted(true);
        }
        catch (IOException e) {
            throw e;
        }
        catch (FatalCryptoException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IOException(recipient.getEmailAddress() + ": " + e.getMessage());
        }
    }

    /**
     * The one copy for all external recipients: a signed plain-text body in the suggested
     * charset, with the attachments inline.
     */
    final void populateExternalMail(VaultletMailData mail, String charset, String[] toNames, String[] ccNames, String[] bccNames,
                                    String[] bccAddresses, String[] fromNames, AttachmentFile[] attachments)
                                    throws IOException, FatalCryptoException {
        // The one charset from computeSuggestedCharset encodes names, subject and body alike.
        mail.setContentType("text/plain; charset=" + charset + ";");
        VaultletMailUtils.setFromNames(mail, fromNames, charset);
        VaultletMailUtils.setToNames(mail, toNames, charset);
        VaultletMailUtils.setCcNames(mail, ccNames, charset);
        VaultletMailUtils.setBccNames(mail, bccNames, charset);
        mail.setBccs(bccAddresses);
        mail.setSubject(new String(Base64.encode(subjectField.getText().trim().getBytes(charset)), "UTF-8"));
        byte[] bodyContent = bodyArea.getText().trim().getBytes(charset);
        mail.setBbe(bodyContent.length);
        mail.setSigningKeyPairId(signingKeyPair.getId());
        mail.setSigningKeySignature(publicKey.getFingerprint());
        mailSigner.signData(mail, signingKeyPair, bodyContent);
        mail.setSignatureVersionId(mailSigner.getSignatureVersion());
        // Signed but not encrypted: the content is the body bytes in Base64.
        mail.setContent(new String(Base64.encode(bodyContent), "UTF-8"));
        mail.setEncrypted(false);
        // Attachment i is paired with body part i, so the mail must carry no other parts ahead of
        // them; each part holds the whole original file in Base64.
        VaultletMailAttachmentUtils.addAttachmentParts(mail, attachments, false);
        for (int i = 0; i < attachments.length; i++) {
            ((Attachment) mail.getBodyParts().get(i)).setAttachment(new String(Base64.encode(readFile(attachments[i])), "UTF-8"));
        }
    }

    /**
     * Encrypts the attachments for one internal recipient into files posted after queueing.
     */
    final void attachFiles(VaultletMailData mail, ABEntry recipient, AttachmentFile[] attachments)
                           throws IOException, FatalCryptoException, OperationCanceledException {
        // Without attachments nothing is added or encrypted.
        if (attachments.length == 0) {
            return;
        }
        try {
            // Parts are added first because encryptAttachments2 takes each part's file name; with
            // inline false the ciphertext goes to files, not into the mail.
            VaultletMailAttachmentUtils.addAttachmentParts(mail, attachments, true);
            encryptAttachments2(mail, attachments, servicesMgr.getPublicKeyByAccount(recipient.getEmailAddress()), signingKeyPair, false, false);
        }
        catch (IOException e) {
            throw e;
        }
        catch (FatalCryptoException e) {
            throw e;
        }
        catch (OperationCanceledException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IOException(recipient.getEmailAddress() + ": " + e.getMessage());
        }
    }

    /**
     * Gzips and signs the pending attachments with the key, once per send, and returns the copies.
     */
    final AttachmentFile[] prepareAttachments(RSAPrivateKeyIF signingKey) throws IOException, FatalCryptoException, OperationCanceledException {
        // The copies are built only on the first call of each send. Later calls return the same
        // copies whatever key they pass, until sendActionPerformed resets attachmentData to null.
        if (attachmentData == null) {
            VaultletMailAttachmentUtils utils = new VaultletMailAttachmentUtils();
            utils.setDebug(debug);
            utils.setSignerFactory(new RSASignerFactory(random));
            utils.setPrivateKey(signingKey);
            // The prepared copies are written under the contacts root, where encryptAttachments2
            // also writes the encrypted files.
            utils.setOutputDirectory(servicesMgr.getLocalVaultletContactsRoot());
            attachmentData = utils.prepareAttachments(pendingAttachments);
        }
        return attachmentData;
    }

    /**
     * Encrypts each attachment (gzipped and signed once per send) with the key, either into the
     * matching body part inline or into the part's file under the attachments root. Returns the
     * encrypted byte count.
     */
    final int encryptAttachments2(VaultletMailData mail, AttachmentFile[] attachments, RSAPublicKeyIF key, RSAPrivateKeyIF signingKey,
                                  boolean inline, boolean constrained) throws IOException, FatalCryptoException, OperationCanceledException {
        if (attachments.length == 0) {
            return 0;
        }
        // Loops over the prepared copies in attachmentData; the attachments argument only decides
        // whether there is work to do.
        prepareAttachments(signingKey);
        int total = 0;
        for (int i = 0; i < attachmentData.length; i++) {
            Attachment part = (Attachment) mail.getBodyParts().get(i);
            if (inline) {
                // Inline: the prepared copy is read whole, encrypted for key and signed with
                // signingKey, reusing the signature and version stored on the prepared copy, and
                // placed in part i as Base64. total counts the raw ciphertext bytes, not the
                // Base64 length.
                RSASignedByteArrayEncryptorIF encryptor = encryptorFactory.getSignedEncryptorForByteArrays(4);
                encryptor.setInputBytes(readFile(attachmentData[i]));
                encryptor.setPublicKey(key);
                encryptor.setPrivateKey(signingKey);
                encryptor.setSignature(attachmentData[i].getData());
                encryptor.setSignatureVersionId(attachmentData[i].getFlags());
                encryptor.encrypt();
                byte[] cipherText = encryptor.getOutputBytes();
                part.setAttachment(new String(Base64.encode(cipherText), "UTF-8"));
                total += cipherText.length;
            }
            else {
                // File mode: the ciphertext goes to the part's file name under the contacts root,
                // and total adds that file's length, cast to int.
                File cipherFile = new File(servicesMgr.getLocalVaultletContactsRoot(), part.getAttachmentFileName());
                RSASignedFileEncryptorIF encryptor = encryptorFactory.getSignedEncryptorForFileStreams(4);
                encryptor.setInputFile(attachmentData[i]);
                encryptor.setOutputFile(cipherFile);
                encryptor.setPublicKey(key);
                encryptor.setPrivateKey(signingKey);
                encryptor.setSignature(attachmentData[i].getData());
                encryptor.setSignatureVersionId(attachmentData[i].getFlags());
                encryptor.encrypt();
                total += (int) cipherFile.length();
            }
        }
        return total;
    }

    /**
     * Posts each serialized body part's file to the attachment uploader with the same digest
     * parameters the downloader takes, plus the recipient; the local file is deleted after a
     * successful post when deleteAfterPost is set.
     */
    final void postAttachments(long mailId, String recipient, ArrayList bodyParts, String attachmentsRoot, String uploaderUrl,
                               boolean deleteAfterPost) throws IOException, InvalidTimestampException {
        // With no parts, nothing is posted.
        if (bodyParts == null) {
            return;
        }
        for (int i = 0; i < bodyParts.size(); i++) {
            Attachment part = (Attachment) bodyParts.get(i);
            // Only parts serialized as type 1 are posted; the rest are skipped.
            if (part.getAttachmentSerializationType() != 1) {
                continue;
            }
            File file = new File(attachmentsRoot, part.getAttachmentFileName());
            // The time stamp comes from the proxy's cached server time, not the local clock.
            long timestamp = userMgrProxy.getCachedServerTime();
            long userId = servicesMgr.getAuthenticatedUser2().getId();
            // 32 fresh random bytes per file make each digest differ even within the same second;
            // the bytes go into the query alongside the other values the digest is built from.
            byte[] randomBytes = new byte[32];
            random.nextBytes(randomBytes);
            String digest = new String(Base64.encode(DigestUtils.createDigest(userMgrProxy.getUserAccount().getBytes(),
                Long.toString(timestamp).getBytes(), randomBytes, userMgrProxy.getPasswordHash(), Long.toString(userId).getBytes())), "UTF-8");
            StringBuffer url = new StringBuffer(uploaderUrl);
            // Each value is URL-encoded because Base64 text can contain +, / and =; the random
            // bytes are Base64-encoded first and then URL-encoded.
            url.append("?account=").append(URLEncoder.encode(userMgrProxy.getUserAccount(), "UTF-8"));
            url.append("&timestamp=").append(timestamp);
            url.append("&digest=").append(URLEncoder.encode(digest, "UTF-8"));
            url.append("&file=").append(URLEncoder.encode(part.getAttachmentFileName(), "UTF-8"));
            url.append("&mailId=").append(mailId);
            url.append("&userId=").append(userId);
            url.append("&recipient=").append(URLEncoder.encode(recipient, "UTF-8"));
            url.append("&random=").append(URLEncoder.encode(new String(Base64.encode(randomBytes), "UTF-8"), "UTF-8"));

            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // The request body is the whole file read into memory, sent as raw octets.
            OutputStream out = connection.getOutputStream();
            try {
                out.write(readFile(file));
            }
            finally {
                out.close();
            }
            int status = connection.getResponseCode();
            connection.disconnect();
            // A 403 becomes InvalidTimestampException and any other non-200 status an IOException.
            // Either ends the loop, so later parts stay unposted while files of parts already
            // posted may have been deleted.
            if (status == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new InvalidTimestampException();
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("attachment upload answered " + status);
            }
            if (deleteAfterPost) {
                // Runs only after a 200; the result of the delete is not checked.
                file.delete();
            }
        }
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The buffer is presized to the file length; reading stops when read returns -1, since
            // it never returns 0 for a non-empty buffer.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toByteArray();
        }
        finally {
            in.close();
        }
    }
}
