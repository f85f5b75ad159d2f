package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.gui.ProgressDialog;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.vaultletsuite.BouncingBoxCallerIF;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.bouncycastle.util.encoders.Base64;

public class NewAccountWizardJFrame extends VaultletSuiteJFrame implements BouncingBoxCallerIF {
    /**
     * ResourceBundle.getBundle throws MissingResourceException here if "NewAccountWizardBundle"
     * cannot be found, so construction fails without it.
     */
    ResourceBundle bundle = ResourceBundle.getBundle("NewAccountWizardBundle");
    private boolean busy4=false;
    private boolean creatingAccount=false;
    boolean accountCreated=false;
    boolean emailVerified=false;

    private boolean accountSetupDone=false;

    private boolean bothKeysStored=false;
    private boolean askedConfirm=false;
    private File keyFile = null;
    /**
     * The defaults below (16 and 16) match the values modeItemChanged sets for extended mode.
     */
    private int bouncingBoxSpeed=3;

    boolean debugEnabled=true;

    private String internalDomain=null;

    private boolean creating=false;
    boolean firstStep=true;
    private String lastErrorMessage=null;
    int defaultPathIndex = 1;
    int firstPanelIndex=0;
    int horizontalInset = 16;

    int maxKeyBits=16;
    ProgressDialog progressDialog2 = null;
    RSAPublicKeyIF publicKey = null;

    BasicServicesMgr servicesMgr = null;

    private Properties settings=null;
    JButton nextButton;
    JComboBox accountTypeCombo;
    JPanel accountTypePanel;
    JPanel accountInfoPanel;
    JPanel accountInfoPanelBiz;
    JPanel eulaPanel;
    JRadioButton accountTypePersonalRadio;
    JRadioButton accountTypeBusinessRadio;
    JRadioButton handsOnRadio;
    JRadioButton quickestStartRadio;
    JPasswordField passphraseField;
    JPasswordField confirmPassphraseField;
    JTextField cardNumberField;
    JTextField firstNameField;
    JTextField lastNameField;
    JTextField accountNameField;
    JPasswordField adminPasswordField;
    JPasswordField adminConfirmField;

    static void accountTypeLabelExited(NewAccountWizardJFrame frame, MouseEvent event) {
        setLinkHover(frame.accountTypePanel, (JLabel) event.getSource(), false, null);
    }

    static void quickestStartLabelClicked(NewAccountWizardJFrame frame, MouseEvent event) {
        // The label click takes effect only while the personal account type is selected. Otherwise
        // it is ignored and focus does not move.
        if (frame.accountTypePersonalRadio.isSelected()) {
            frame.quickestStartRadio.setSelected(true);
            frame.nextButton.requestFocus();
        }
    }

    static void quickestStartLabelEntered(NewAccountWizardJFrame frame, MouseEvent event) {
        setLinkHover(frame.accountTypePanel, (JLabel) event.getSource(), true, VaultletSuiteVars.linkHover);
    }

    static void quickestStartLabelExited(NewAccountWizardJFrame frame, MouseEvent event) {
        setLinkHover(frame.accountTypePanel, (JLabel) event.getSource(), false, null);
    }

    static void handsOnLabelClicked(NewAccountWizardJFrame frame, MouseEvent event) {
        if (frame.accountTypePersonalRadio.isSelected()) {
            frame.handsOnRadio.setSelected(true);
            frame.nextButton.requestFocus();
        }
    }

    static void handsOnLabelEntered(NewAccountWizardJFrame frame, MouseEvent event) {
        setLinkHover(frame.accountTypePanel, (JLabel) event.getSource(), true, VaultletSuiteVars.linkHover);
    }

    static void handsOnLabelExited(NewAccountWizardJFrame frame, MouseEvent event) {
        setLinkHover(frame.accountTypePanel, (JLabel) event.getSource(), false, null);
    }

    static void businessLabelClicked(NewAccountWizardJFrame frame, MouseEvent event) {
        // This uses the same guard as the other labels: the business radio is set from its label
        // only while the personal radio is selected.
        if (frame.accountTypePersonalRadio.isSelected()) {
            frame.accountTypeBusinessRadio.setSelected(true);
            frame.nextButton.requestFocus();
        }
    }

    static void businessLabelEntered(NewAccountWizardJFrame frame, MouseEvent event) {
        setLinkHover(frame.accountTypePanel, (JLabel) event.getSource(), true, VaultletSuiteVars.linkHover);
    }

    static void businessLabelExited(NewAccountWizardJFrame frame, MouseEvent event) {
        setLinkHover(frame.accountTypePanel, (JLabel) event.getSource(), false, null);
    }

    static void modeItemChanged(NewAccountWizardJFrame frame, ItemEvent event) {
        // Extended mode sets both the inset and maxKeyBits to 16, and the other mode sets both to
        // 8. Labels and fields are switched to the same mode.
        if (frame.isExtendedModeSelected()) {
            frame.horizontalInset = 16;
            frame.maxKeyBits = 16;
            frame.setExtendedLabels(true);
            frame.setExtendedFields(true);
            return;
        }
        frame.horizontalInset = 8;
        frame.maxKeyBits = 8;
        frame.setExtendedLabels(false);
        frame.setExtendedFields(false);
    }

    static void optionItemChanged(NewAccountWizardJFrame frame, ItemEvent event) {
        frame.updateOptionState();
    }

    static void focusLastNameField(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.lastNameField.requestFocus();
    }

    static void focusFirstNameField(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.firstNameField.requestFocus();
    }

    static void accountInfoLinkClicked(NewAccountWizardJFrame frame, MouseEvent event) {
        frame.showAccountInfoHelp();
    }

    static void accountInfoLinkEntered(NewAccountWizardJFrame frame, MouseEvent event) {
        setLinkHover(frame.accountInfoPanel, (JLabel) event.getSource(), true, VaultletSuiteVars.linkHover);
    }

    static void accountInfoLinkExited(NewAccountWizardJFrame frame, MouseEvent event) {
        setLinkHover(frame.accountInfoPanel, (JLabel) event.getSource(), false, null);
    }

    static void focusAccountNameField(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.accountNameField.requestFocus();
    }

    static void accountNameFieldAction(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.submitAccountInfo();
    }

    static void accountNameFieldKeyPressed(NewAccountWizardJFrame frame, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            frame.submitAccountInfo();
        }
    }

    static void focusPassphraseField(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.passphraseField.requestFocus();
    }

    static void focusConfirmPassphraseField(NewAccountWizardJFrame frame, ActionEvent event) {
        // Focus moves only when the target is enabled. Otherwise it stays where it is.
        if (frame.confirmPassphraseField.isEnabled()) {
            frame.confirmPassphraseField.requestFocus();
        }
    }

    static void passphraseFieldKeyReleased(NewAccountWizardJFrame frame, KeyEvent event) {
        frame.validatePassphrase();
    }

    static void passphraseAction(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.passwordEntered(frame.passphraseField);
    }

    static void passphraseKeyPressed(NewAccountWizardJFrame frame, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            frame.passwordEntered(frame.passphraseField);
        }
    }

    static void focusNextButton(NewAccountWizardJFrame frame, ActionEvent event) {
        if (frame.nextButton.isEnabled()) {
            frame.nextButton.requestFocus();
        }
    }

    static void confirmPassphraseFieldKeyReleased(NewAccountWizardJFrame frame, KeyEvent event) {
        frame.validatePassphraseConfirmation();
    }

    static void confirmPassphraseAction(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.passwordEntered(frame.confirmPassphraseField);
    }

    static void confirmPassphraseKeyPressed(NewAccountWizardJFrame frame, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            frame.passwordEntered(frame.confirmPassphraseField);
        }
    }

    static void selectionItemChanged(NewAccountWizardJFrame frame, ItemEvent event) {
        frame.updateSelectionState();
    }

    static void statementLinkClicked(NewAccountWizardJFrame frame, MouseEvent event) {
        frame.showMessage(VaultletSuiteUtils.joinBundleMessages("bis.statement.count", "bis.statement.msg.", frame.bundle, BasicServicesMgr.statementArgument(), 1),
                frame.bundle.getString("bis.statement.title"));
    }

    static void statementLinkEntered(NewAccountWizardJFrame frame, MouseEvent event) {
        setLinkHover(frame.accountInfoPanelBiz, (JLabel) event.getSource(), true, VaultletSuiteVars.linkHover);
    }

    static void statementLinkExited(NewAccountWizardJFrame frame, MouseEvent event) {
        setLinkHover(frame.accountInfoPanelBiz, (JLabel) event.getSource(), false, null);
    }

    static void secondSelectionItemChanged(NewAccountWizardJFrame frame, ItemEvent event) {
        frame.updateSelectionState();
    }

    static void focusAdminConfirmField(NewAccountWizardJFrame frame, ActionEvent event) {
        if (frame.adminConfirmField.isEnabled()) {
            frame.adminConfirmField.requestFocus();
        }
    }

    static void adminPasswordFieldKeyReleased(NewAccountWizardJFrame frame, KeyEvent event) {
        frame.validateAdminPassword();
    }

    static void adminPasswordAction(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.passwordEntered(frame.adminPasswordField);
    }

    static void adminPasswordKeyPressed(NewAccountWizardJFrame frame, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            frame.passwordEntered(frame.adminPasswordField);
        }
    }

    static void focusNextButtonFromAdmin(NewAccountWizardJFrame frame, ActionEvent event) {
        if (frame.nextButton.isEnabled()) {
            frame.nextButton.requestFocus();
        }
    }

    static void adminConfirmFieldKeyReleased(NewAccountWizardJFrame frame, KeyEvent event) {
        frame.validateAdminConfirmation();
    }

    static void adminConfirmAction(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.passwordEntered(frame.adminConfirmField);
    }

    static void adminConfirmKeyPressed(NewAccountWizardJFrame frame, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            frame.passwordEntered(frame.adminConfirmField);
        }
    }

    static void submitStepAction(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.submitCurrentStep();
    }

    static void submitStepKeyPressed(NewAccountWizardJFrame frame, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            frame.submitCurrentStep();
        }
    }

    static void comboSelectionChanged(NewAccountWizardJFrame frame, ActionEvent event) {
        // Index 2 is the third combo entry. Only that entry shows the custom option, and every
        // other selection hides it.
        frame.setCustomOptionVisible(frame.accountTypeCombo.getSelectedIndex() == 2);
    }

    static void optionLinkClicked(NewAccountWizardJFrame frame, MouseEvent event) {
        frame.showOptionHelp();
    }

    static void optionLinkEntered(NewAccountWizardJFrame frame, MouseEvent event) {
        setLinkHover(frame.eulaPanel, (JLabel) event.getSource(), true, VaultletSuiteVars.linkHover);
    }

    static void optionLinkExited(NewAccountWizardJFrame frame, MouseEvent event) {
        setLinkHover(frame.eulaPanel, (JLabel) event.getSource(), false, null);
    }

    static void secondOptionLinkClicked(NewAccountWizardJFrame frame, MouseEvent event) {
        frame.showOptionHelp();
    }

    static void secondOptionLinkEntered(NewAccountWizardJFrame frame, MouseEvent event) {
        setLinkHover(frame.eulaPanel, (JLabel) event.getSource(), true, VaultletSuiteVars.linkHover);
    }

    static void secondOptionLinkExited(NewAccountWizardJFrame frame, MouseEvent event) {
        setLinkHover(frame.eulaPanel, (JLabel) event.getSource(), false, null);
    }

    // Keeps only the digits of the card number, at most 16 of them
    static void cardNumberKeyTyped(NewAccountWizardJFrame frame, KeyEvent event) {
        // Filtering runs only when a non-digit key is typed. The loop stops at position 16 of the
        // current text, so it keeps the digits found among the first 16 characters, not the first
        // 16 digits. For example, "1234-5678-9012-3456" (19 characters) is cut to
        // "1234-5678-9012-3" and becomes "1234567890123" (13 digits).
        JTextField field = frame.cardNumberField;
        if (!Character.isDigit(event.getKeyChar())) {
            String text = field.getText();
            StringBuffer buffer = new StringBuffer(text.length());
            for (int index = 0; index < text.length() && index != 16; index++) {
                if (Character.isDigit(text.charAt(index))) {
                    buffer.append(text.charAt(index));
                }
            }
            field.setText(buffer.toString());
        }
    }

    static void defaultPathAction(NewAccountWizardJFrame frame, ActionEvent event) {
        // The start index is stored before continuing, so it is already in place when
        // continueWithDefaultPath runs.
        frame.firstPanelIndex = frame.defaultPathIndex;
        frame.continueWithDefaultPath();
    }

    static void defaultPathKeyPressed(NewAccountWizardJFrame frame, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            frame.firstPanelIndex = frame.defaultPathIndex;
            frame.continueWithDefaultPath();
        }
    }

    static void startAction(NewAccountWizardJFrame frame, ActionEvent event) {
        // Starting over always resets the first panel to index 0.
        frame.firstPanelIndex = 0;
        frame.continueFromStart();
    }

    static void startKeyPressed(NewAccountWizardJFrame frame, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            frame.firstPanelIndex = 0;
            frame.continueFromStart();
        }
    }

    static void backAction(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.goBack();
    }

    static void backKeyPressed(NewAccountWizardJFrame frame, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            frame.goBack();
        }
    }

    static void nextAction(NewAccountWizardJFrame frame, ActionEvent event) {
        frame.goNext();
    }

    static void nextKeyPressed(NewAccountWizardJFrame frame, KeyEvent event) {
        if (GuiUtil.isEnterKeystroke(event)) {
            frame.goNext();
        }
    }

    // Records the outcome of the key generation once and closes the progress dialog
    static void keyGenerationFinished(NewAccountWizardJFrame frame, boolean success) {
        // A call goes through unless an earlier one already recorded a failure: it runs while no
        // outcome is recorded, or while the recorded outcome is a success. accountCreated marks
        // that an outcome exists, and emailVerified holds the success flag.
        if (!frame.accountCreated || frame.emailVerified) {
            frame.accountCreated = true;
            frame.emailVerified = success;
            if (success) {
                if (frame.debugEnabled) {
                    System.out.println("Key gen finished successfully");
                }
            } else if (frame.debugEnabled) {
                System.out.println("Key gen finished UN successfully");
            }
            // Clearing the reference after dispose means a later call finds no dialog and skips
            // the close.
            if (frame.progressDialog2 != null) {
                frame.progressDialog2.close(false);
                frame.progressDialog2.dispose();
                frame.progressDialog2 = null;
            }
        }
    }

    static void runNextStep(NewAccountWizardJFrame frame) {
        // A user cancel from goNext is absorbed here, so it never reaches the caller of
        // runNextStep.
        try {
            frame.goNext();
        } catch (OperationCanceledException e1) {
            // canceled by the user
        }
    }

    static void fillMailData(NewAccountWizardJFrame frame, VaultletMailData data, String subject, String recipient)
            throws UnsupportedEncodingException {
        // Text fields that carry no value are set to empty strings rather than left unset.
        data.setMessageId("");
        data.setEncoding("");
        data.setChallengeToken("");
        data.setChallengeQuestion("");
        data.setChallengeAnswer("");
        data.setChallengeResponse("");
        data.setChallengeComment("");
        data.setExceptionMessage("");
        // Creation, last access and modification share one timestamp, so a new message has all
        // three equal.
        long currentTimeMillis = System.currentTimeMillis();
        data.setCreationMillis(currentTimeMillis);
        data.setLastAccessMillis(currentTimeMillis);
        data.setModificationMillis(currentTimeMillis);
        // The content type declares UTF-8, which matches the encoding used for the names and the
        // subject below.
        data.setContentType("text/plain; charset=UTF-8;");
        if (frame.debugEnabled) {
            System.out.println("mail's charset [" + data.getContentType() + "]");
        }
        data.setRefersToId(0L);
        data.setRecipient(recipient);
        data.setStatusId(0);
        data.setDestinationId(2L);
        data.setOriginId(1L);
        data.setSenderId(frame.servicesMgr.getUserId());
        // The same one-element array serves as both the To list and the system recipients.
        String[] recipients = {recipient};
        data.setTos(recipients);
        String[] empty = new String[0];
        // One empty display name is given for the single recipient, so the name and address lists
        // have equal length.
        VaultletMailUtils.setToNames(data, new String[]{""}, "UTF-8");
        data.setCcs(empty);
        data.setCcNames(empty);
        data.setBccs(empty);
        data.setBccNames(empty);
        data.setReplyToNames(empty);
        data.setReplyTos(empty);
        data.setTypeId(0);
        // The subject is stored as Base64 of its UTF-8 bytes. For example, "Hi" (bytes 0x48 0x69)
        // is stored as "SGk=". Every Java runtime must support UTF-8, so the declared
        // UnsupportedEncodingException is not thrown for this charset name.
        data.setSubject(new String(Base64.encode(subject.getBytes("UTF-8")), "UTF-8"));
        data.setSystemRecipients(recipients);
        // The sender address and id both come from the services manager, so servicesMgr must be
        // set before this method is called.
        data.setFroms(new String[]{frame.servicesMgr.getUserAddress()});
        VaultletMailUtils.setFromNames(data, new String[]{"New Account Wizard"}, "UTF-8");
        // Expiry, self-destruct and view limits are all zero, and receipts and scope control are
        // off.
        data.setScopeControl(false);
        data.setReceiptRequested(false);
        data.setExpirationMillis(0L);
        data.setSelfDestructMillis(0L);
        data.setMaxViews(0);
    }

    static boolean setFirstStep(NewAccountWizardJFrame frame, boolean value) {
        // firstStep is always set to true and true is returned, whatever value is passed in.
        frame.firstStep = true;
        return true;
    }
}
