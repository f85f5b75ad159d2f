/*
 * Shows fetched template text in a read-only, scrolling text area inside a frame with a single
 * close button. The constructor builds the widgets, then mirrors them for right-to-left languages
 * and strips mnemonics on OS X or with a Russian locale. loadUrl resets the text and hands the URL
 * and this frame to a loader started on its own thread. Separate listener classes hold a frame
 * reference and call the static handle methods, which show the context menu, select all text or
 * hide the frame.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.text.DefaultEditorKit;

public class DropBoxTemplatesViewerFrame extends VaultletSuiteJFrame{
	/**
	 * Set only through setDebug. When true, loadUrl shows a localized loading message naming the
	 * URL instead of an empty area.
	 */
	boolean showLoading;
	/**
	 * Holds the loader from the latest loadUrl call.
	 */
	private DropBoxTemplateLoader loader = null;
	private BasicServicesMgr services;

	public DropBoxTemplatesViewerFrame(VaultletSuiteMgr vsmgr, Properties properties) {
		super(properties);
		this.services = vsmgr.getBasicServices();
		
		initComponents();

		// Must run after initComponents, which right-aligns the button bar. For right-to-left
		// languages the whole panel is mirrored and the button bar is re-aligned to the left.
		if(BasicServicesMgr.isRightToLeftLanguage()){
			mainPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			buttonBar.setLayout(new FlowLayout(FlowLayout.LEFT));
		}
		// Focus starts on the close button so that an Enter press reaches
		// DropBoxTemplatesKeyListener and dismisses the frame.
		closeButton.requestFocusInWindow();
		if(OSUtils.isOSX() || Locale.getDefault().getLanguage().equals("ru")){
			GuiUtil.removeMnemonics(this);
		}
	}
	@Override
	public final void onHelpRequested() {}
	
	public void windowGainedFocus(WindowEvent e) {
		//DO NOTHING		
	}

	public void windowLostFocus(WindowEvent e) {
		//DO NOTHING		
	}
	@Override
	public final void onStatusBarAction() {
		showAccountPaymentDialog(this, services, false);
	}
	@Override
	public final void setAccountState(boolean userAccountExpired) {
		showPrompt(services.getSubscriptionExpirationText());
		// Attribute 424 is read before preference 424 is stored as true, so updateActionButton
		// receives the value read before this call's store.
		if(services.isPaymentAvailable()){
			boolean hasAlerted = services.getBooleanAttribute(424, false);
			updateActionButton(services, hasAlerted, userAccountExpired);
			services.storeBooleanPreference(424, 8, true);
		}
	}

	/**
	 * Called on both mouse press and release because platforms differ on which of the two is the
	 * popup trigger. Focus moves to the text area first because the copy item's
	 * DefaultEditorKit.CopyAction acts on the focused text component. Cut and paste stay disabled
	 * because the area is read-only.
	 */
	private void showPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
		    if (!textArea.hasFocus()){
		    	textArea.requestFocusInWindow();
		    }
		    selectAllItem.setEnabled(true);
		    cutItem.setEnabled(false);
		    copyItem.setEnabled(true);
		    pasteItem.setEnabled(false);
			popupMenu.show(textArea, e.getX(), e.getY());
		}
	}
	
	/**
	 * Only hides the frame, so it keeps its contents and can be shown again. DISPOSE_ON_CLOSE
	 * applies to the window's own close control, not to this path.
	 */
	final void hideFrame(){
		this.setVisible(false);
	}
	
	/**
	 * Example: with showLoading true, the url fills argument {0} of the localized loading pattern.
	 * The area is overwritten before the new loader starts, so text from an earlier load is not
	 * left showing.
	 */
	public final void loadUrl(final String url) {
		loader = null;
		if (showLoading) {
			Object[] arguments = {url};
			textArea.setText (MessageFormat.format(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("html.pane.status.loading.url"), arguments));
		}
		else {
			textArea.setText("");
		}
		loader = new DropBoxTemplateLoader(this, url);
		loader.setPriority(Thread.NORM_PRIORITY);
		loader.start();
	}
	private javax.swing.JPopupMenu popupMenu;
	private javax.swing.JMenuItem selectAllItem;
	private javax.swing.JMenuItem cutItem;
	private javax.swing.JMenuItem copyItem;
	private javax.swing.JMenuItem pasteItem;

	JButton closeButton;

	private JPanel buttonPanel;
	private JScrollPane scrollPane;
	private JPanel mainPanel;
	private JPanel buttonBar;
	private void initComponents(){
		popupMenu = new javax.swing.JPopupMenu();
		selectAllItem = new javax.swing.JMenuItem();
		cutItem = new javax.swing.JMenuItem();
		copyItem = new javax.swing.JMenuItem();
		pasteItem = new javax.swing.JMenuItem();
		mainPanel = new JPanel();
		scrollPane = new JScrollPane();
		textArea = new JTextArea();
		buttonBar = new JPanel();
		buttonPanel = new JPanel();
		closeButton = new JButton();

		// Font style 0 is Font.PLAIN. The same plain 12-point Dialog font is used for every menu
		// item and the button.
		selectAllItem.setFont(new java.awt.Font("Dialog", 0, 12));
		selectAllItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/SelectAll16.png")));
		ResourceBundle bundle = ResourceBundle.getBundle("VaultletMailBundle");
		selectAllItem.setText(bundle.getString("menu.item.selectall.text"));
		selectAllItem.setToolTipText(bundle.getString("menu.item.selectall.tooltip"));
		// Only select-all gets a listener here. Copy runs through its action, and cut and paste
		// are left without handlers.
		selectAllItem.addActionListener(new DropBoxTemplatesViewerActionListener(this));
		popupMenu.add(selectAllItem);
		cutItem.setFont(new java.awt.Font("Dialog", 0, 12));
		cutItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Cut16.png")));
		cutItem.setText(bundle.getString("menu.item.cut.text"));
		cutItem.setToolTipText(bundle.getString("menu.item.cut.tooltip"));
		cutItem.setEnabled(false);
		popupMenu.add(cutItem);
		// setAction comes before the text, icon and tooltip are set because it copies the action's
		// own properties onto the item, which would otherwise overwrite them.
		copyItem.setAction(new DefaultEditorKit.CopyAction());
		copyItem.setFont(new java.awt.Font("Dialog", 0, 12));
		copyItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Copy16.png")));
		copyItem.setText(bundle.getString("menu.item.copy.text"));
		copyItem.setToolTipText(bundle.getString("menu.item.copy.tooltip"));
		popupMenu.add(copyItem);
		pasteItem.setFont(new java.awt.Font("Dialog", 0, 12));
		pasteItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Paste16.png")));
		pasteItem.setText(bundle.getString("menu.item.paste.text"));
		pasteItem.setToolTipText(bundle.getString("menu.item.paste.tooltip"));
		pasteItem.setEnabled(false);
		popupMenu.add(pasteItem);
		
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		mainPanel.setLayout(new BorderLayout());
		
		//TEXT AREA
		textArea.setColumns(20);
		textArea.setEditable(false);
		textArea.setRows(5);
		textArea.setTabSize(4);
		textArea.addMouseListener(new com.lannotia.vaultletsuite.vsmgr.j2se.utils.DropBoxTemplatesViewerMouseAdapter(this));
		scrollPane.setViewportView(textArea);
		mainPanel.add(scrollPane, BorderLayout.CENTER);

		buttonBar.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.setLayout(new GridLayout(1, 0));
		
		closeButton.setFont(new java.awt.Font("Dialog", 0, 12));
		closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Hide16.png")));
		// The mnemonic is the first character of the localized mnemonic string.
		closeButton.setMnemonic(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("close.button.mnemonic").charAt(0));
		bundle = ResourceBundle.getBundle("VSGuiUtilsBundle");
		closeButton.setText(bundle.getString("close.button.text"));
		closeButton.setToolTipText("");
		closeButton.addActionListener(new DropBoxTemplatesViewerFrameActionListener(this));
		closeButton.addKeyListener(new DropBoxTemplatesKeyListener(this));
		
		buttonPanel.add(closeButton);
		buttonBar.add(buttonPanel);
		mainPanel.add(buttonBar, BorderLayout.SOUTH);

		getContentPane().add(mainPanel, BorderLayout.CENTER);
		
		pack();
	}
	JTextArea textArea;
	@Override
	public final void setDebug(boolean enabled) {
		showLoading = enabled;
	}

	/**
	 * The static handlers take the frame as a parameter so that listener classes holding a frame
	 * reference can call them. Each one acts only on the frame it is given.
	 */
	static void handleSelectAllActionPerformed(DropBoxTemplatesViewerFrame frame, ActionEvent e) {
		frame.textArea.selectAll();
	}

	static void handleMousePressed(DropBoxTemplatesViewerFrame frame, MouseEvent e) {
		frame.showPopup(e);
	}

	static void handleMouseReleased(DropBoxTemplatesViewerFrame frame, MouseEvent e) {
		frame.showPopup(e);
	}

	/**
	 * Hides rather than disposes; see hideFrame.
	 */
	static void handleCloseActionPerformed(DropBoxTemplatesViewerFrame frame, ActionEvent e) {
		frame.hideFrame();
	}

}
