/*
 * Window that shows one attachment. An image appears in a centered label, and text appears in a
 * read-only editor pane; whichever is needed is swapped into a single scroll pane. Callers set the
 * content type first, which sets the editor pane's type and shows the source toggle only for
 * text/html, then call setText or showImage. The toggle re-renders the same text as text/plain, or
 * under the saved type, and Close hides and disposes the window. Account-status hooks from the
 * base frame are answered through the services manager taken from the VaultletSuiteMgr.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class AttachmentViewerJFrame extends VaultletSuiteJFrame {
    private boolean debug;
    private String contentType;
    private JScrollPane scrollPane;
    private JEditorPane editorPane;
    private JLabel imageLabel;

    private BasicServicesMgr servicesMgr;

    /** Creates new form AttachmentViewerJFrame */
    public AttachmentViewerJFrame(VaultletSuiteMgr vsm, Properties environment) {
       super( environment );

        mainPanel = new JPanel();
        contentPanel = new JPanel();
        buttonBar = new JPanel();
        buttonGrid = new JPanel();
        sourceButton = new JToggleButton();
        closeButton = new JButton();

        // Closing from the title bar disposes the frame, matching what closeWindow does.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        mainPanel.setLayout(new BorderLayout());

        contentPanel.setLayout(new BorderLayout());

        mainPanel.add(contentPanel, BorderLayout.CENTER);

        buttonBar.setLayout(new FlowLayout(FlowLayout.RIGHT));

        buttonGrid.setLayout(new GridLayout(1, 0));

        // A style value of 0 is Font.PLAIN.
        sourceButton.setFont(new java.awt.Font("Dialog", 0, 12));
        sourceButton.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("view.source.button.mnemonic").charAt(0));
        sourceButton.setText(ResourceBundle.getBundle("VaultletMailBundle").getString("view.source.button.text"));
        sourceButton.addActionListener
        (
            new AttachmentViewerActionListener(this)
        );

        sourceButton.addKeyListener
        (
            new AttachmentViewerKeyRelay(this)
        );

        buttonGrid.add(sourceButton);

        closeButton.setFont(new java.awt.Font("Dialog", 0, 12));
        closeButton.setMnemonic(ResourceBundle.getBundle("VaultletMailBundle").getString("close.button.mnemonic").charAt(0));
        closeButton.setText(ResourceBundle.getBundle("VaultletMailBundle").getString("close.button.text"));
        closeButton.setToolTipText("");
        closeButton.addActionListener
        (
            new AttachmentViewerActionRelay(this)
        );

        closeButton.addKeyListener
        (
            new AttachmentViewerFrameKeyHandler(this)
        );

        buttonGrid.add(closeButton);

        buttonBar.add(buttonGrid);

        mainPanel.add(buttonBar, BorderLayout.SOUTH);

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        pack();

        // The services manager is kept for the account-status hooks, onStatusBarAction and
        // setAccountState.
        servicesMgr = vsm.getBasicServices();

        // The label and editor pane are each created once and reused; showImage and setText only
        // change which one the scroll pane displays.
        imageLabel = new JLabel();
        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel.setVerticalAlignment(SwingConstants.CENTER);
        scrollPane = new JScrollPane();

        editorPane = new JEditorPane();
        editorPane.setEditable(false);

        editorPane.setFont(new Font("Dialog", Font.PLAIN, 14));

        // Disabled text is drawn in dark grey (RGB 51,51,51) rather than the look-and-feel's
        // disabled colour.
        Color offBlack = new Color(51, 51, 51);
        editorPane.setDisabledTextColor(offBlack);

        contentPanel.add(scrollPane, BorderLayout.CENTER);

          // Initial focus goes to Close, so pressing Enter right away closes the viewer.
          closeButton.requestFocusInWindow();

    Locale locale = Locale.getDefault();

    // Mnemonics are stripped on macOS, or when the default locale's language is Russian.
    if (OSUtils.isOSX() || locale.getLanguage().equals("ru")) {
        GuiUtil.removeMnemonics(this);
    }
    } // End public AttachmentViewerJFrame( VaultletSuiteMgr vsm, Properties environment ) {

    @Override
    public final void onHelpRequested(){
    } // End public final void onHelpRequested() {

    // General Utility Routines Follow

    public final void setContentEnabled(boolean offOn){
      boolean actuallyIsEnabledAlready = !offOn;

      editorPane.setEnabled(actuallyIsEnabledAlready);
    } // End public final void setContentEnabled( boolean offOn ) {

  public void windowGainedFocus( WindowEvent windowEvent ) {
  }

  public void windowLostFocus( WindowEvent windowEvent ) {
  }

     @Override
     public final void onStatusBarAction() {
        // The status bar action opens the account payment dialog for this frame.
        showAccountPaymentDialog(this, servicesMgr, false);
    }


   @Override
   public final void setAccountState(boolean afterException){
        // Shows the subscription expiry text. When payment is available, it reads boolean
        // attribute 424 with false as the fallback, updates the action button from it, and then
        // stores preference 424 as true.
        showPrompt(servicesMgr.getSubscriptionExpirationText());

        if(servicesMgr.isPaymentAvailable()){
           boolean nonCustomerAccountWarningFired =
              servicesMgr.getBooleanAttribute( 424,
                 false );

           updateActionButton( servicesMgr, nonCustomerAccountWarningFired, afterException );
           servicesMgr.storeBooleanPreference( 424,
              8, true );
        }
    } // End public final void setAccountState(boolean afterException){

     final void closeWindow() {
       try {
         // Hides the frame, then releases its native resources; any exception along the way is
         // ignored.
         AttachmentViewerJFrame attViewer = this;
         attViewer.setVisible(false);
         attViewer.dispose();
         return;
       } catch (Exception oce) {
          // No Events at this time.
       }
     } // End final void closeWindow()

    @Override
    public final void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Call this before setText or toggleSourceView, because the toggle restores this saved type; a
     * null type throws NullPointerException at the equals check.
     */
    public final void setContentType(String contentType) {
        this.contentType = contentType;
        editorPane.setContentType(this.contentType);

        // For text/html the toggle is reset to its unselected view-source label, so each new
        // document starts rendered; for any other type the toggle is hidden.
        if (this.contentType.equals("text/html")) {
          ResourceBundle bundle = ResourceBundle.getBundle("VaultletMailBundle");
          sourceButton.setText(bundle.getString("view.source.button.text"));
          sourceButton.setMnemonic(bundle.getString("view.source.button.mnemonic").charAt(0));
          sourceButton.setSelected(false);
          sourceButton.setVisible(true);
        } else {
          sourceButton.setVisible(false);
        }
    }

    /**
     * Puts the image label into the scroll pane; any text left in the editor pane is no longer
     * displayed.
     */
    public final void showImage(Image image) {
        if (debug) System.out.println("setContent( image ) called...");

    imageLabel.setIcon(new ImageIcon(image));
    scrollPane.setViewportView(imageLabel);
    }

    public final void setText(String text) {
    editorPane.setText(text);
    // Moving the caret to 0 scrolls the view back to the top of the new text.
    editorPane.setCaretPosition(0);
    scrollPane.setViewportView(editorPane);
    }

    /**
     * The text is captured before the content type changes, then set again under the new type.
     * When selected, the markup shows as plain text; when deselected, the type saved by
     * setContentType is restored.
     */
    final void toggleSourceView() {
    if (sourceButton.isSelected()) {
        ResourceBundle b = ResourceBundle.getBundle("VaultletMailBundle");
        // While selected, the button's label offers the way back to the rendered view.
        sourceButton.setText(b.getString("view.html.button.text"));
        sourceButton.setMnemonic(b.getString("view.html.button.mnemonic").charAt(0));

        // The text is read while the pane still has its current type, so in HTML mode this is the
        // full markup.
        String htmlCode = editorPane.getText();
        editorPane.setText("");
        editorPane.setContentType("text/plain");
        editorPane.setText(htmlCode);
    } else {
        ResourceBundle b = ResourceBundle.getBundle("VaultletMailBundle");
        sourceButton.setText(b.getString("view.source.button.text"));
        sourceButton.setMnemonic(b.getString("view.source.button.mnemonic").charAt(0));

        String htmlCode = editorPane.getText();
        editorPane.setText("");
        editorPane.setContentType(contentType);
        editorPane.setText(htmlCode);
    }
    }

    /**
     * Clicking the toggle and pressing Enter on it both go to toggleSourceView.
     */
    static void sourceButtonAction(AttachmentViewerJFrame frame, ActionEvent evt) {
        frame.toggleSourceView();
    }

    static void sourceButtonKeyEvent(AttachmentViewerJFrame frame, KeyEvent evt) {
        if (GuiUtil.isEnterKeystroke(evt)) {
            frame.toggleSourceView();
        }
    }

    /**
     * Clicking Close and pressing Enter on it both go to closeWindow.
     */
    static void closeButtonAction(AttachmentViewerJFrame frame, ActionEvent evt) {
        frame.closeWindow();
    }

    static void closeButtonKeyEvent(AttachmentViewerJFrame frame, KeyEvent evt) {
        if (GuiUtil.isEnterKeystroke(evt)) {
            frame.closeWindow();
        }
    }

    private JButton closeButton;
    private JToggleButton sourceButton;
    private JPanel contentPanel;
    private JPanel mainPanel;
    private JPanel buttonGrid;
    private JPanel buttonBar;
} // End public class AttachmentViewerJFrame extends VaultletSuiteJFrame {
