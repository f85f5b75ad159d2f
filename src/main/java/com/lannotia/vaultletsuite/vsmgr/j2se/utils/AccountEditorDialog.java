/*
 * Lets the signed-in user edit their first name, last name and e-mail address and send the changes
 * to the user manager. Any edit to a field enables the save button, and its enabled state then
 * serves as the unsaved-changes flag. saveChanges checks the input, copies it into the
 * authenticated user and sends the update, and it disables save only after the send succeeds. Both
 * the close button and Escape go through requestClose, which offers to save pending edits first.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.usermgr.UserLiteData;
import com.lannotia.vaultletsuite.exceptions.TransmissionException;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AccountEditorDialog extends VaultletSuiteJDialog
{
  /**
   * Kept so that saveChanges can read the service's e-mail domain and reach the user manager
   * proxy.
   */
  private BasicServicesMgr servicesManager = null;
  private JTextField nameField;
  /**
   * Despite its name, this field holds and saves the user's last name.
   */
  private JTextField displayNameField;
  private JTextField emailField;
  private JButton saveButton;

  /**
   * Fills the three fields from the authenticated user; save stays disabled until a field is
   * edited.
   */
  public AccountEditorDialog(VaultletSuiteJFrame parent, boolean modal, BasicServicesMgr servicesMgr)
  {
    super(parent, modal);
    servicesManager = servicesMgr;
    ResourceBundle bundle = ResourceBundle.getBundle("VSGuiUtilsBundle");
    UserLiteData user = servicesMgr.getAuthenticatedUser2();
    nameField = new JTextField(user.getFirstName());
    displayNameField = new JTextField(user.getLastName());
    emailField = new JTextField(user.getEmail());
    saveButton = new JButton(bundle.getString("account.editor.save.button.text"));
    // The listeners are attached only after the fields are filled, so the initial text never
    // enables save.
    saveButton.setEnabled(false);
    JButton closeButton = new JButton(bundle.getString("close.button.text"));

    // Every kind of document change, including removal, counts as an edit.
    DocumentListener editListener = new DocumentListener() {
      public void insertUpdate(DocumentEvent e) { saveButton.setEnabled(true); }
      public void removeUpdate(DocumentEvent e) { saveButton.setEnabled(true); }
      public void changedUpdate(DocumentEvent e) { saveButton.setEnabled(true); }
    };
    nameField.getDocument().addDocumentListener(editListener);
    displayNameField.getDocument().addDocumentListener(editListener);
    emailField.getDocument().addDocumentListener(editListener);
    saveButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { saveChanges(); }
    });
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { requestClose(); }
    });

    JPanel fieldPanel = new JPanel(new GridLayout(0, 2, 6, 6));
    fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    fieldPanel.add(new JLabel(bundle.getString("account.editor.first.name.label")));
    fieldPanel.add(nameField);
    fieldPanel.add(new JLabel(bundle.getString("account.editor.last.name.label")));
    fieldPanel.add(displayNameField);
    fieldPanel.add(new JLabel(bundle.getString("account.editor.email.label")));
    fieldPanel.add(emailField);
    fieldPanel.add(saveButton);
    fieldPanel.add(closeButton);
    getContentPane().add(fieldPanel, BorderLayout.CENTER);
    setTitle(bundle.getString("account.editor.title"));
    pack();
  }

  /**
   * If the user declines the prompt, the dialog closes and pending edits are lost. If the user
   * accepts and the save fails, the dialog stays open so the edits can be corrected.
   */
  private void requestClose()
  {
    // Offer to save pending changes; stay open if saving them fails
    if (saveButton.isEnabled())
    {
      if (confirmYes(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("account.editor.save.changes.prompt.msg"), ResourceBundle.getBundle("VSGuiUtilsBundle").getString("account.editor.save.changes.prompt.title")))
      {
        if (!saveChanges())
          return;
      }
    }

    close(true);
  }

  /**
   * Returns true only when the update was sent; each failed path reports its own message and
   * returns false.
   */
  private boolean saveChanges()
  {
    // Ensure that all the required fields are filled before attempting to access network resources in order to save the changes.
    boolean validData =
        nameField.getText().length() != 0
      &&
        displayNameField.getText().length() != 0
      &&
        emailField.getText().length() != 0
      &&
        VaultletMailUtils.isValidEmailAddress(emailField.getText())
    ;

    // A blank field or an address that VaultletMailUtils rejects stops the save before any network
    // call.
    if (!validData)
    {
      showInfoMessage(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("account.editor.invalid.data.prompt.msg"), ResourceBundle.getBundle("VSGuiUtilsBundle").getString("account.editor.invalid.data.prompt.title"));
      return false;
    }

    // Reject e-mail addresses on the service's own domain
    if (emailField.getText().toLowerCase().endsWith(servicesManager.getEmailDomain()))
    {
      showInfoMessage(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("account.editor.invalid.email.prompt.msg"), ResourceBundle.getBundle("VSGuiUtilsBundle").getString("account.editor.invalid.email.prompt.title"));
      emailField.setText("");
      return false;
    }

    try
    {
      UserLiteData user = servicesManager.getAuthenticatedUser2();

      user.setFirstName(nameField.getText().trim());
      user.setLastName(displayNameField.getText().trim());
      user.setEmail(emailField.getText().trim().toLowerCase(Locale.ENGLISH));

      servicesManager.getUserMgrProxy().updateUserProfile(user);

      // Save is disabled only after the update call returns, so on a TransmissionException the
      // edits remain pending.
      saveButton.setEnabled(false);
    }
    catch (TransmissionException ex)
    {
      // The exception's message is appended to the localized error text.
      showErrorMessageDefault(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("account.editor.save.changes.error.msg") + ex.getMessage(), ResourceBundle.getBundle("VSGuiUtilsBundle").getString("account.editor.save.changes.error.title"));
      return false;
    }
    return true;
  }

  /**
   * Escape takes the same path as the close button, so pending edits get the same save prompt.
   */
  public void handleEscapeRequest()
  {
    requestClose();
  }
}
