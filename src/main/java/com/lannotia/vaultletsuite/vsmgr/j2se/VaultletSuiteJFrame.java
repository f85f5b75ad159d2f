/*
 * Builds a Swing frame base class that gives each subclass a bottom bar with two rows that never
 * show at once: a status row with an SSL lock icon and a text label, and a prompt row that adds a
 * clickable action button labelled from the user's subscription state. The class also wraps
 * message, confirmation, text-entry and timed dialogs, and drives a single progress dialog whose
 * text, value and mode changes are queued to the event dispatch thread as Runnables. The manager
 * and the Properties are static, so all frames share them, and each constructor or initialize call
 * replaces them for every frame. A progress dialog is requested through displayProgressDialog or
 * displayBlockingProgressDialog, updated through the progress setters and closed through dismiss.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.lib.gui.Adornos;
import com.lannotia.lib.gui.ConfirmationDialog;
import com.lannotia.lib.gui.ConfirmationDialogWithUrl;
import com.lannotia.lib.gui.GrowablePromptUtil;
import com.lannotia.lib.gui.MessageDialog;
import com.lannotia.lib.gui.MessageDialogWithTimeOutDefault;
import com.lannotia.lib.gui.ProgressDialog;
import com.lannotia.lib.gui.TextEntryDialog;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.VaultletSuiteUtils;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.britelio.vaultletsuite.vsmgr.j2se.utils.AccountAndSubscriptionPaymentMgrJDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowFocusListener;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * SuperClazz for VSMgr JFrames: adds a VS-styled status bar at the bottom. ;)
 */
public abstract class VaultletSuiteJFrame extends JFrame implements WindowFocusListener {
	public int  statusIconWidth, statusIconHeight, promptIconWidth, promptIconHeight, dialogSpacing; 

	/**
	 * Diagnostic printing is on unless setDebug(false) is called.
	 */
	public boolean debug = true, busy = false;
	
	/**
	 * Only stored and reported here, through setSuppressed and isSuppressed.
	 */
	boolean suppressed = false;
	
	/**
	 * When false, refreshSslIndicator removes both lock labels instead of choosing an icon; only
	 * initialize changes it after construction.
	 */
	private boolean sslIndicatorEnabled = true;
	
	/**
	 * Shared by all frames: the manager-taking constructor, setMgr and initialize each overwrite
	 * it, so the last caller wins. showTimedMessageFull, dismiss on Windows and the error path of
	 * updateProgressTo100 dereference it.
	 */
	private static VaultletSuiteMgr mgr = null;
	/**
	 * Shared by all frames and read by refreshSslIndicator; constructors, initialize and even the
	 * static isSslAvailable replace it.
	 */
	private static Properties properties;
	/**
	 * Null when no progress dialog is open; dismiss takes and clears it under this frame's
	 * monitor, and the progress methods without a null check need it set.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * Queued on the event dispatch thread to build the progress dialog; both display methods poll
	 * its isShown flag until the dialog is up.
	 */
	private ProgressDialogThread progressThread = null;
	/**
	 * bottomPanel stacks statusPanel in row 0 above promptPanel in row 1.
	 */
	JPanel bottomPanel, statusPanel;
	JLabel statusLabel;
	private JLabel lockLabel;
	
	// Shown instead of the status panel to display a prompt and the action button
	JPanel promptPanel;
	/**
	 * actionButton is a JLabel given a border and background so it reads as a button; mouse events
	 * reach LabelHoverHandler.
	 */
	private JLabel promptLockLabel, promptLabel, actionButton;
	
	/**
	 * The false third argument makes the stroke fire on key press, not release.
	 */
	private KeyStroke f1Key = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false);
	/**
	 * Loaded once per frame while fields initialise, before the constructor body; a missing bundle
	 * throws MissingResourceException and the frame cannot be built.
	 */
	private ResourceBundle resourceBundle = ResourceBundle.getBundle("VSMgrBundle");

	/**
	 * The statics are assigned before buildLayout because buildLayout ends in refreshSslIndicator,
	 * which reads properties.
	 */
	public VaultletSuiteJFrame(VaultletSuiteMgr suiteMgr, Properties props) {
		// Impose mgr and properties
		mgr = suiteMgr;
		properties = props;
		
		// Build the UI
		buildLayout();
		
		// Adjust the UI to use right-to-left orientation when appropriate
		applyRightToLeft();
	}
	
	/**
	 * Build me using the supplied properties, then apply the right-to-left UI layout when appropriate.
	 * @param props The properties shared by all frames.
	 */
	public VaultletSuiteJFrame(Properties props) {
		// Impose properties
		properties = props;
		
		// Build the UI
		buildLayout();
				
		// Adjust the UI to use right-to-left orientation when appropriate
		applyRightToLeft();
	}
	
	/**
	 * Replaces the manager for every frame, not just one.
	 */
	public static void setMgr(VaultletSuiteMgr suiteMgr) {
		mgr = suiteMgr;
	}
	
	/**
	 * Runs after buildLayout, since both panels must exist; only the two bottom rows are mirrored,
	 * not other content of the frame.
	 */
	private void applyRightToLeft(){
		// Mirror the status and prompt panels for right-to-left languages
		if (BasicServicesMgr.isRightToLeftLanguage()) {
			statusPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			promptPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
	}
	
	/**
	 * Lays out both rows on the same three columns (lock icon at 0, stretching text at 1, action
	 * button at 2), puts the status row above the hidden prompt row, binds F1, sets the lock icon
	 * and packs.
	 */
	private void buildLayout() {
		// The class is abstract and does not define the WindowFocusListener methods, so subclasses
		// supply the callbacks registered here.
		addWindowFocusListener(this);
		statusPanel		= new JPanel();
		bottomPanel		= new JPanel();
		promptPanel		= new JPanel();
		lockLabel		= new JLabel();
		promptLockLabel	= new JLabel();

		bottomPanel.setLayout(new GridBagLayout());
		statusPanel.setLayout(new GridBagLayout());
		statusPanel.setBorder(new EtchedBorder());
		
		promptPanel.setLayout(new GridBagLayout());
		promptPanel.setBorder(new EtchedBorder());
		// The button starts hidden; updateActionButton shows it and clearStatus hides it again.
		actionButton = new JLabel();
		actionButton.setVisible(false);
		actionButton.setFont(new Font("Dialog", Font.PLAIN, 10));
		// The beige background only paints once the label is made opaque, as styleStatusLabel does
		// when highlighting.
		actionButton.setOpaque(false);
		actionButton.setBackground(VaultletSuiteVars.colorBeige);
		actionButton.setBorder(BorderFactory.createLineBorder(VaultletSuiteVars.colorNavy));
		actionButton.setHorizontalAlignment(JLabel.CENTER);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// OS X gets an 18-pixel right inset where other systems get 2.
		if(OSUtils.isOSX()) {
			gridBagConstraints.insets = new Insets(2, 2, 2, 18);
		} else {
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		}
		// ipadx adds 8 pixels of width beyond the text, and weightx 0 keeps the button from
		// growing, so spare width goes to the weightx 1 text column.
		gridBagConstraints.ipadx = 8;
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		
		if(OSUtils.isOSX()) {
		} else if(OSUtils.isWindowsXP()) {
		} else if(OSUtils.isWindowsVista()) {
		} else if(OSUtils.isWindows7()) {
		}
		// The handler is given the frame itself; hover and click behaviour live there.
		actionButton.addMouseListener(new LabelHoverHandler(this));
		promptPanel.add(actionButton, gridBagConstraints);
		
		statusLabel	= new JLabel();
		statusLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		// A single space gives the label a text-height preferred size, so pack sizes the bar for
		// one line before any status is set.
		statusLabel.setText(" ");
		
		promptLabel = new JLabel();
		promptLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		promptLabel.setText(" ");
		
		GridBagConstraints	gridBagConstraints1;
		gridBagConstraints1	= new GridBagConstraints();
		gridBagConstraints1.insets	= new Insets(0, 2, 0, 2);
		gridBagConstraints1.gridx	= 1;
		gridBagConstraints1.gridy	= 0;
		gridBagConstraints1.fill	= GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx	= 1;
		statusPanel.add(statusLabel, gridBagConstraints1);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.insets = new Insets(0, 2, 0, 2);
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1;
		promptPanel.add(promptLabel, gridBagConstraints1);		
		
		// This first icon is replaced by refreshSslIndicator at the end of buildLayout, because
		// sslIndicatorEnabled is still true then.
		lockLabel.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Locked16.png")));
		// Both lock labels share one Icon instance here and again in setLockIcon.
		promptLockLabel.setIcon(lockLabel.getIcon());
		GridBagConstraints	gridBagConstraints2= new GridBagConstraints();
		gridBagConstraints2.insets =	new Insets(2, 2, 2, 0);
		gridBagConstraints2.gridx  =	0;
		gridBagConstraints2.gridy  =	0;
		gridBagConstraints2.anchor =	GridBagConstraints.WEST;
		statusPanel.add(lockLabel, gridBagConstraints2);
		
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.insets = new Insets(2, 2, 2, 0);
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		promptPanel.add(promptLockLabel, gridBagConstraints3);
		
		GridBagConstraints	gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 0;
		gridBagConstraints4.fill = GridBagConstraints.BOTH;
		gridBagConstraints4.weightx = 1;
		// Both rows get the same small weighty, so extra height is split between them instead of
		// the grid being centred.
		gridBagConstraints4.weighty = .01;
		gridBagConstraints4.anchor = GridBagConstraints.WEST;
		bottomPanel.add(statusPanel, gridBagConstraints4);
		
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.fill = GridBagConstraints.BOTH;
		gridBagConstraints4.weightx = 1;
		gridBagConstraints4.weighty = .01;
		gridBagConstraints4.anchor = GridBagConstraints.WEST;
		// Hidden so the status row shows first; showPromptPanel swaps the two.
		promptPanel.setVisible(false);
		bottomPanel.add(promptPanel, gridBagConstraints4);		
		
		// JFrame's default content pane uses BorderLayout, so the bar sits along the bottom edge.
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		
		F1Action f1Action = new F1Action(this);
		
		// WHEN_IN_FOCUSED_WINDOW makes F1 reach F1Action, and so onHelpRequested, whichever
		// component in the frame has focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(f1Key, "f1");
		getRootPane().getActionMap().put("f1", f1Action);
		
		// Runs before pack so the chosen lock icon is in place when sizes are computed.
		refreshSslIndicator();
		pack();
	}
	
	/**
	 * Called when F1 is pressed anywhere in the frame.
	 */
	public abstract void onHelpRequested();
	
	public abstract void onStatusBarAction();
	
	/**
	 * showAccountPaymentDialog calls this with false once the payment dialog's setVisible returns.
	 */
	public abstract void setAccountState(boolean gotBlueOrGold);
	
	public void setDebug(boolean aFlag) {
		debug	= aFlag;
	}
	
	public final void setBusy(boolean aBusy) {
		busy	= aBusy;
	}

	/**
	 * Leaves exactly one row visible; each setVisible is guarded so a panel already in the wanted
	 * state is not touched.
	 */
	final void showPromptPanel(boolean showPrompt) {
		if (showPrompt) {
			if (statusPanel.isVisible()) {
				statusPanel.setVisible(false);
			}
			if (!promptPanel.isVisible()) {
				promptPanel.setVisible(true);
			}
		} else {
			if (!statusPanel.isVisible()) {
				statusPanel.setVisible(true);
			}
			if (promptPanel.isVisible()) {
				promptPanel.setVisible(false);
			}
		}
	}
	
	/**
	 * Uses the two-argument flasher on a fresh Adornos, without the repeat count that
	 * updateActionButton's sale case passes.
	 */
	private void flashActionButton() {
		Adornos adornos = new Adornos();
		adornos.beginThreadedComponentFlasher(actionButton, VaultletSuiteVars.colorOrange);
	}

	/**
	 * Chooses the button text and tooltip from the subscription flags, shows and enables the
	 * button, then picks at most one flash style. userInitiated blocks the sale-driven and
	 * grace-driven flashes but not the blue-with-eight-years one.
	 */
	public final void updateActionButton(final BasicServicesMgr theBasicServicesManager, final boolean userInitiated, final boolean flash) {
		final boolean saleRunning = theBasicServicesManager.isSaleRunning();
		final boolean graceWeek = theBasicServicesManager.isWithinGraceWeek();
		final boolean hasNotPaid = theBasicServicesManager.isNotPaidSubscriber();
		final boolean blue = theBasicServicesManager.isBasicSubscriber();
		final boolean gold = theBasicServicesManager.isGoldSubscriber();
		// Whole 366-day years left on the subscription
		long yearsLeft = (theBasicServicesManager.getSubscriptionExpiryOrNow() - theBasicServicesManager.getUserMgrProxy().getCachedServerTime()) / (366L * 24 * 60 * 60 * 1000);
		// An expiry earlier than the server time gives a negative count, clamped so the tests
		// below see zero years.
		if (yearsLeft < 0) { yearsLeft = 0; }
		if (debug) {
		System.out.println("       sale ["+saleRunning+"]");
		System.out.println("graceperiod ["+graceWeek+"]");
		System.out.println("      basic ["+hasNotPaid+"]");
		System.out.println("       blue ["+blue+"]");
		System.out.println("       gold ["+gold+"]");
		System.out.println("      years ["+yearsLeft+"]");
		}
		// The first match wins, so order matters: a blue subscriber with 5 or more whole years
		// (yearsLeft > 4) gets the convert text even during a sale or a grace week.
		if (blue && yearsLeft > 4) {
			actionButton.setText(resourceBundle.getString("status.bar.action.button.convert.text"));
			actionButton.setToolTipText(resourceBundle.getString("status.bar.action.button.convert.tooltip"));
		} else if (saleRunning && graceWeek) {
			actionButton.setText(resourceBundle.getString("status.bar.action.button.graceperiod.sale.text"));
			actionButton.setToolTipText(resourceBundle.getString("status.bar.action.button.graceperiod.sale.tooltip"));
		} else if (!saleRunning && graceWeek) {
			actionButton.setText(resourceBundle.getString("status.bar.action.button.graceperiod.text"));
			actionButton.setToolTipText(resourceBundle.getString("status.bar.action.button.graceperiod.tooltip"));
		} else if (saleRunning && gold) {
			actionButton.setText(resourceBundle.getString("status.bar.action.button.gold.sale.text"));
			actionButton.setToolTipText(resourceBundle.getString("status.bar.action.button.gold.sale.tooltip"));
		} else if (!saleRunning && gold) {
			actionButton.setText(resourceBundle.getString("status.bar.action.button.gold.extend.text"));
			actionButton.setToolTipText(resourceBundle.getString("status.bar.action.button.gold.extend.tooltip"));
		} else if (saleRunning) {
			actionButton.setText(resourceBundle.getString("status.bar.action.button.getmore.sale.text"));
			actionButton.setToolTipText(resourceBundle.getString("status.bar.action.button.getmore.sale.tooltip"));
		} else {
			actionButton.setText(resourceBundle.getString("status.bar.action.button.getmore.text"));
			actionButton.setToolTipText(resourceBundle.getString("status.bar.action.button.getmore.tooltip"));
		}
		// The button lives only in the prompt row, so despite this it shows only while
		// showPromptPanel(true) is in effect.
		actionButton.setVisible(true);
		actionButton.setEnabled(true);
		
		// Only one of the three flash branches runs. Example: sale running, blue, not
		// user-initiated, yearsLeft 9 gives times = 9/4 = 2; yearsLeft 12 gives 3.
		if (flash && !userInitiated && saleRunning && blue && yearsLeft >= 8) {
			// Flash once more for every four years left
			final int times = (int)(yearsLeft/4);
			if (debug) {
				System.out.println("Doing REALLY annoying button flash w/ multiplier ["+times+"]");
			}
			final Adornos adornos = new Adornos();
			adornos.beginThreadedComponentFlasher(actionButton, VaultletSuiteVars.colorOrange, times);
		} else if (flash && blue && yearsLeft >= 8) {
			// Flash on blue with many years left, even if there is no sale.
			if (debug) {
				System.out.println("Doing annoying button flash w/o multiplier...");
			}
			flashActionButton();
		} else if (flash && !userInitiated && (graceWeek || (saleRunning && hasNotPaid) || (saleRunning && blue))) {
			if (debug) {
				System.out.println("Doing normal button flash...");
			}
			flashActionButton();
		}
		
	}
	
	/**
	 * Opens the account and payment dialog at a fixed 880x550, centred on the screen or on the
	 * caller, and calls setAccountState(false) after setVisible returns. Example on a 1920x1080
	 * screen: x = 960 - 440 = 520, y = 540 - 275 = 265.
	 */
	public final void showAccountPaymentDialog(final VaultletSuiteJFrame caller, final BasicServicesMgr theBasicServicesManager, boolean stayOnScreen) {
		if (debug) {
			System.out.println("displayAccountAndSubscriptionPaymentMgr() called...");
		}
        final AccountAndSubscriptionPaymentMgrJDialog accountPM = new AccountAndSubscriptionPaymentMgrJDialog(caller, true);
        accountPM.setTitle(resourceBundle.getString("account.mgr.title"));
        accountPM.setSize(880, 550);
        if (stayOnScreen) {
            final Dimension size = getScreenDimension();
            accountPM.setLocation(size.width / 2 - accountPM.getWidth() / 2, size.height / 2 - accountPM.getHeight() / 2);
        } else {
            accountPM.setLocationRelativeTo(caller);
        }
        accountPM.setBasicSubscriber(theBasicServicesManager.isBasicSubscriber());
        accountPM.setVisible(true);
        setAccountState(false);
	}
	
	public void setSuppressed(boolean aFlag) {
		suppressed	= aFlag;
	}
	
	public final boolean isSuppressed() {
		return suppressed;
	}
	
	/**
	 * Titles longer than 120 characters are cut to their first 120 plus "...", so the shown title
	 * is at most 123 characters; a null title fails at length().
	 */
	public void setTitle(String title) {
		if (title.length() > 120) {
			super.setTitle(title.substring(0, 120) + "...");
		} else {
			super.setTitle(title);
		}
	}
	
	/**
	 * Disabled labels are left untouched. Highlighting makes the label opaque beige and sets a
	 * line border only when a colour is given; otherwise the label takes the panel's background
	 * and turns transparent.
	 */
	public static void styleStatusLabel(JPanel panel, JLabel label, boolean highlighted, Color borderColor) {
		if (!label.isEnabled()) {
			return;
		}
		if (highlighted) {
			label.setBackground(VaultletSuiteVars.colorBeige);
			label.setOpaque(true);
			if (borderColor != null) {
				label.setBorder(BorderFactory.createLineBorder(borderColor));
			}
		} else {
			label.setBackground(panel.getBackground());
			label.setOpaque(false);
			if (borderColor != null) {
				label.setBorder(BorderFactory.createLineBorder(borderColor));
			} else {
				// A 1-pixel empty border matches the inset of a default 1-pixel line border, so
				// the label keeps its size as the border comes and goes.
				label.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
			}
		}
	}
	
	/**
	 * Only the key code is compared with 10; key char and modifiers are ignored, so modified
	 * presses of that key also match.
	 */
	public static boolean isEnterKey(KeyEvent event) {
		if (event.getKeyCode() != 10) {
			return false;
		}
		return true;
	}
	
	/**
	 * Re-imposes the mgr and properties and refreshes the SSL indicator.
	 * @param suiteMgr
	 * @param props
	 * @param hasSsl whether the SSL indicator is shown at all
	 */
	public final void initialize(VaultletSuiteMgr suiteMgr, Properties props, boolean hasSsl) {
		// Impose mgr and properties
		mgr = suiteMgr;
		properties = props;
		// Set before refreshing, so a false value removes the lock labels at once.
		sslIndicatorEnabled = hasSsl;
		refreshSslIndicator();
	}
	
	/**
	 * Static check that also replaces the shared properties read by every frame's next
	 * refreshSslIndicator.
	 */
	public static boolean isSslAvailable(Properties props) {
		properties = props;		
		return VaultletSuiteUtils.hasSecureServiceUrls(properties);
	}
	
	/**
	 * Chooses the icon and tooltip from whether the shared properties hold secure service URLs;
	 * tooltip text is looked up in VSGuiUtilsBundle on each call.
	 */
	public final void refreshSslIndicator() {
		if (!this.sslIndicatorEnabled) {
			// Container.remove does nothing for a component not in the panel, so repeat calls make
			// no further change.
			statusPanel.remove(this.lockLabel);
			promptPanel.remove(this.promptLockLabel);
			return;
		}
		if (VaultletSuiteUtils.hasSecureServiceUrls(properties)) {
			lockLabel.setToolTipText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("ssl.present.text"));
			promptLockLabel.setToolTipText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("ssl.present.text"));
			setLockIcon("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Lock16.png");
		} else {
			lockLabel.setToolTipText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("ssl.not.present.text"));
			promptLockLabel.setToolTipText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("ssl.not.present.text"));
			setLockIcon("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Unlocked16.png");
		}
	}
	
	/**
	 * Loads the image from the classpath and gives both lock labels the same icon.
	 */
	private void setLockIcon(String iconPath) {
		lockLabel.setIcon(new ImageIcon(getClass().getResource(iconPath)));
		promptLockLabel.setIcon(lockLabel.getIcon());
	}
	
	/**
	 * The append runs later on the event dispatch thread, so this may be called from any thread
	 * and returns before the text changes.
	 */
	public final void appendStatus(String text) {
		try {
			SwingUtilities.invokeLater(new AppendTextRunnable(this, text));
		} catch (Exception e) {
			if (debug) {
				System.out.println("Unable to appendStatus: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Runs directly on the calling thread, unlike setStatus: empties the prompt, returns to the
	 * status row and hides the button until updateActionButton runs again.
	 */
	public final void clearStatus() {
		promptLabel.setText("");
		showPromptPanel(false);
		actionButton.setVisible(false);
	}
	
	public final void showPrompt(String prompt) {
		promptLabel.setText(prompt);
		showPromptPanel(true);
	}
	
	public final void setStatus(String status) {
		try {
			SwingUtilities.invokeLater(new SwingTextUpdateRunnable(this, status));
		} catch (Exception e) {
			if (debug) {
				System.out.println("Unable to setStatus: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Queues SuiteFrameClearStatusRunnable on the event dispatch thread; dismiss calls this as its
	 * first step.
	 */
	public final void hideProgressLater() {
		try {
			SwingUtilities.invokeLater(new SuiteFrameClearStatusRunnable(this));
		} catch (Exception e) {
			if (debug) {
				System.out.println("Unable to setStatus: " + e.getMessage());
			}
		}
	}
	
	public final void showWaitCursor() {
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
	}
	
	public final void showDefaultCursor() {
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * The convenience variants pass a 300x101 starting size and message type 0 or 1 on to
	 * showMessageSized.
	 */
	public final void showMessage(String message, String title, boolean centerOnParent) {
		showMessageSized(message, title, 0, centerOnParent, 300, 101);
	}
	
	public final void showInformation(String message, String title) {
		showMessageSized(message, title, 0, true, 300, 101);
	}
	
	public final void showWarning(String message, String title, boolean centerOnParent) {
		showMessageSized(message, title, 1, centerOnParent, 300, 101);
	}
	
	/**
	 * Uses type 1 like showWarning, not type 0 like the three-argument showMessage.
	 */
	public final void showMessage(String message, String title) {
		showMessageSized(message, title, 1, true, 300, 101);
	}
	
	public final void showMessageSized(String message, String title, int messageType, boolean centerOnParent, int width, int height) {
		showMessageWithIcon(message, title, messageType, centerOnParent, width, height, null);
	}
	
	/**
	 * Configures the dialog, places it, then leaves showing it to GrowablePromptUtil. Off-parent
	 * placement uses getScreenDimension: on a 1920x1080 screen a 300x101 dialog lands at (810,
	 * 490).
	 */
	public final void showMessageWithIcon(String message, String title, int messageType, boolean centerOnParent, int width, int height, String iconPath) {
		MessageDialog dialog	= new MessageDialog(this, true);
		dialog.setSize(width, height);
		dialog.setMessageType(messageType);
		dialog.setTitle(title);
		dialog.setPrompt(message);
		dialog.setDebug(debug);
		// A null or empty icon path leaves the dialog's own icon in place.
		if ((iconPath != null) && (iconPath.length() > 0)) {
			dialog.setIconPath(iconPath);
		}
		if (centerOnParent) {
			dialog.setLocationRelativeTo(this);
		} else {
			Dimension screenSize = getScreenDimension();
			dialog.setLocation(screenSize.width / 2 - dialog.getWidth() / 2, screenSize.height / 2 - dialog.getHeight() / 2);
		}
		GrowablePromptUtil util = new GrowablePromptUtil();
		// This setter is static, so the flag holds for every later GrowablePromptUtil use.
		GrowablePromptUtil.setDebug(debug);
		util.setVisibleAndGrowToDisplayPrompt(this, dialog, dialog, centerOnParent);
	}
	
	/**
	 * Same setup as showMessageWithIcon with type 0, a fixed 300x101 size and parent-relative
	 * placement, but the dialog is built with false instead of true as its second argument.
	 */
	public final void showQuietMessage(String message, String title) {
		MessageDialog	dialogMessage;
		dialogMessage	= new MessageDialog(this, false);
		dialogMessage.setSize(300, 101);
		dialogMessage.setMessageType(0);
		dialogMessage.setTitle(title);
		dialogMessage.setPrompt(message);
		dialogMessage.setDebug(debug);
		dialogMessage.setLocationRelativeTo(this);
		
		GrowablePromptUtil util = new GrowablePromptUtil();
		GrowablePromptUtil.setDebug(debug);
		util.setVisibleAndGrowToDisplayPrompt(this, dialogMessage, dialogMessage, true);
	}
	
	/**
	 * The timed variants pass 7 as the default timeout value and true for modal.
	 */
	public final void showTimedMessage(String messageString, String titleString) {
		showTimedMessageFull(messageString, titleString, 0, true, true, 300, 101, 7, null);
	}
	
	public final void showTimedMessageNoCenter(String messageString, String titleString, boolean center) {
		showTimedMessageFull(messageString, titleString, 0, false, true, 300, 101, 7, null);
	}
	
	public final void showTimedWarning(String messageString, String titleString) {
		showTimedMessageFull(messageString, titleString, 1, true, true, 300, 101, 7, null);
	}
	
	/**
	 * While the timed dialog is up, the shared manager window is made unfocusable and sent back
	 * and this frame is pinned on top; afterwards focusability and the on-top flag are restored
	 * and the manager is sent back again. mgr must be non-null.
	 */
	public final void showTimedMessageFull(final String messageString, final String titleString, final int styleVariable,
								    	   final boolean center, final boolean modal, final int width, final int height,
								    	   final int defaultTimeout, final String iconPath) {
		final MessageDialogWithTimeOutDefault	dialogMessage;
		dialogMessage	= new MessageDialogWithTimeOutDefault(this, modal);
		dialogMessage.setSize(width, height);
		dialogMessage.setMessageType(styleVariable);
		dialogMessage.setTitle(titleString);
		dialogMessage.setPrompt(messageString);
		dialogMessage.setDefaultTimeoutValue(defaultTimeout);
		if ((iconPath != null) && (iconPath.length() > 0)) {
			dialogMessage.setIconPath(iconPath);
		}
		mgr.setFocusableWindowState(false);
		mgr.toBack();
		this.setAlwaysOnTop(true);
		if (center) {
			dialogMessage.setLocationRelativeTo(this);
		} else {
			dialogMessage.setLocationRelativeTo(null);
		}
		dialogMessage.setVisible(true, center);
		mgr.setFocusableWindowState(true);
		mgr.toBack();
		this.setAlwaysOnTop(false);
	}
	
	/**
	 * Default focus 1, 300x101, parent-centred, no icon.
	 */
	public final boolean askConfirmation(String prompt, String title) {
		return showConfirmation(prompt, title, 1, true, 300, 101, null);
	}
	
	public final boolean confirmWithDefault(String prompt, String title, int defaultFocus, boolean centerOnParent) {
		return showConfirmation(prompt, title, defaultFocus, centerOnParent, 300, 101, null);
	}
	
	public final boolean confirmWithIcon(String prompt, String title, int defaultFocus, boolean centerOnParent, String iconPath) {
		return showConfirmation(prompt, title, defaultFocus, centerOnParent, 300, 101, iconPath);
	}
	
	public final boolean confirmSized(String prompt, String title, int defaultFocus, boolean centerOnParent, int width, int height) {
		return showConfirmation(prompt, title, defaultFocus, centerOnParent, width, height, null);
	}
	
	/**
	 * Returns true only when the dialog's choice is 1; the dialog is disposed and focus is
	 * requested back to this frame before returning.
	 */
	private boolean showConfirmation(String prompt, String title, int defaultFocus, boolean centerOnParent, int width, int height, String iconPath) {
		boolean result;
		ConfirmationDialog	dialog;
		dialog		= new ConfirmationDialog(this, true);
		dialog.setDebug(debug);
		dialog.setSize(width, height);
		dialog.setDefaultFocus(defaultFocus);
		dialog.setTitle(title);
		dialog.setPrompt(prompt);
		if ((iconPath != null) && (iconPath.length() > 0)) {
			dialog.setIconPath(iconPath);
		}
		if (centerOnParent) {
			if (debug) {
				System.out.println("Attempting to center confirmation dialog on PARENT window");
			}
			dialog.setLocationRelativeTo(this);
		} else {
			if (debug) {
				System.out.println("Attempting to center confirmation dialog on SCREEN");
			}
			Dimension screenSize = getScreenDimension();
			dialog.setLocation(screenSize.width / 2 - dialog.getWidth() / 2, screenSize.height / 2 - dialog.getHeight() / 2);
		}
		dialog.setVisible(true, centerOnParent);
		result = (dialog.getChoice() == 1);
		dialog.dispose();
		requestFocus();
		return result;
	}
	
	/**
	 * The dialog is sized 700x250 and centred on getScreenDimension, with the service link drawn
	 * in orange and navy; the result is true only for choice 1.
	 */
	public final boolean confirmWithUrl(String msg, String title, int defaultFocus, boolean askBeforeOpeningBrowser, String serviceUrl, String serviceProviderName, int width, int height) {
		boolean result;
		ConfirmationDialogWithUrl dialog;
		dialog = new ConfirmationDialogWithUrl(this, true);
		dialog.setSize(700, 250);
		dialog.setDefaultFocus(defaultFocus);
		dialog.setTitle(title);
		dialog.setPrompt(msg);
		dialog.setUrl(serviceUrl, serviceProviderName, VaultletSuiteVars.colorOrange, VaultletSuiteVars.colorNavy);
		Dimension screenSize = getScreenDimension();
		dialog.setLocation(screenSize.width / 2 - dialog.getWidth() / 2, screenSize.height / 2 - dialog.getHeight() / 2);
		dialog.setVisible(true);
		result = dialog.getChoice() == 1;
		dialog.dispose();
		requestFocus();
		return result;
	}
	
	public static VaultletSuiteMgr getMgr() {
		return mgr;
	}
	
	/**
	 * Returns the dialog itself without disposing it, so the caller reads its choice and option
	 * state and then owns disposing it.
	 */
	public final ConfirmationDialog showConfirmationDialog(String promptString, String titleString) {
		final ConfirmationDialog	dialogConfirm;
		dialogConfirm	= new ConfirmationDialog(this, true);
		dialogConfirm.setSize(300, 101);
		dialogConfirm.setDefaultFocus(1);
		dialogConfirm.setTitle(titleString);
		dialogConfirm.setPrompt(promptString);
		dialogConfirm.setOptionVisible(true);
		dialogConfirm.setLocationRelativeTo(this);
		dialogConfirm.setVisible(true, true);
		return dialogConfirm;
	}
	
	/**
	 * Halves the width of very wide screens: 3840x1080 has 3840 > 2160 and becomes 1920x1080,
	 * while 2560x1440 is returned unchanged. All screen-centred placement here uses this size.
	 */
	public static Dimension getScreenDimension() {
		Dimension d;
		d = Toolkit.getDefaultToolkit().getScreenSize();
		if ( d.width > (2*d.height )) {
			d.width = d.width / 2;
			return d;
		} else {
			return d;
		}
	}
	
	public final String promptText(String prompt, String title, String initialInput, boolean centerOnParent) throws OperationCanceledException {
		return promptTextSized(prompt, title, initialInput, centerOnParent, 300, 101);
	}
	
	/**
	 * A cancelled dialog throws OperationCanceledException, so a returned string always comes from
	 * a dialog that was not cancelled.
	 */
	public final String promptTextSized(String prompt, String title, String initialInput, boolean centerOnParent, int width, int height) throws OperationCanceledException {
		TextEntryDialog dialog;
		dialog = new TextEntryDialog(this, true);
		dialog.setDebug(debug);
		dialog.setSize(width, height);
		dialog.setPrompt(prompt);
		dialog.setTitle(title);
		dialog.setInput(initialInput);
		if (centerOnParent) {
			dialog.setLocationRelativeTo(this);
		} else {
			dialog.setLocationRelativeTo(null);
		}
		dialog.setVisible(true, centerOnParent);
		if (dialog.wasCanceled()) {
			throw new OperationCanceledException();
		}
		return dialog.getInput();
	}
	
	/**
	 * Sets the status text, then queues a ProgressUpdateTask carrying the title and status.
	 */
	protected final void updateDialog(String title, String status, int progress) {
		setStatus(status);
		try {
			SwingUtilities.invokeLater(new ProgressUpdateTask(this, 0, title, status));
		} catch (Exception e) {
			if (debug) {
				System.out.println("Unable to update dialog: " + e.getMessage());
			}
		}
	}
	
	/**
	 * A failure to queue is dropped silently, with no debug print unlike the sibling methods.
	 */
	public final void showProgress(int value, String message) {
		try {
			SwingUtilities.invokeLater(new VaultletSuiteJFrameStatusRunnable(this, value, message));
		} catch (Exception e) {
			return;
		}
	}
	
	public final void setProgressValue(int value) {
		try {
			SwingUtilities.invokeLater(new ProgressBarUpdater(this, value));
		} catch (Exception e) {
			if (debug) {
				System.out.println("Unable to update dialog: " + e.getMessage());
			}
		}
	}
	
	public final void showError(String message) {
		try {
			SwingUtilities.invokeLater(new StatusUpdateTask(this, message));
		} catch (Exception e) {
			if (debug) {
				System.out.println("Unable to update dialog: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Does nothing without a dialog. Otherwise leaves indeterminate mode and walks the bar up one
	 * step at a time, about 5 ms apart.
	 */
	public final void updateProgressTo100() {
		if (progressDialog == null) {
			return;
		}
		try {
			setWaiting(false);
			int currentProgressValue;
			// Each pass re-reads the dialog's value and queues value + 1, so the climb follows
			// what the event dispatch thread has applied; from 90 that is roughly ten passes. A
			// concurrent dismiss clearing progressDialog ends the loop.
			while (progressDialog != null && (currentProgressValue = progressDialog.getCurrentProgressValue()) < 100) {
				currentProgressValue++;
				setProgressValue(currentProgressValue);
				try {
					Thread.sleep(5L);
				} catch (InterruptedException e) {}
			}
			// Queued after the loop so the last update sent is 100.
			setProgressValue(100);
		} catch (Exception e) {
			// Errors are logged through the shared manager, which must then be non-null.
			mgr.basicServices.logException("Unable to updateProgressDialogIncrementallyTo100(...): ", e);
		}
	}
	
	/**
	 * This, relocalizeProgress and applyProgressRightToLeft call the dialog directly, with no null
	 * check and not through invokeLater, so a dialog must be open.
	 */
	public final void setProgressTitle(String title) {
		progressDialog.setTitle(title);
	}
	
	public final void relocalizeProgress() {
		progressDialog.i18nLocaleHasChanged();
	}
	
	/**
	 * The mode change is queued, but the switch back to the status row happens at once on the
	 * calling thread.
	 */
	public final void setWaiting(boolean indeterminate) {
		try {
			SwingUtilities.invokeLater(new VaultletSuiteJFrameProgressRunnable(this, indeterminate));
		} catch (Exception e) {
			if (debug) {
				System.out.println("Unable to setProgressDialogIsIndeterminate: " + e.getMessage());
			}
		}
		showPromptPanel(false);
	}
	
	/**
	 * Also true when no dialog exists, so a worker loop polling this stops once dismiss has run.
	 */
	public final boolean isCancelled() {
		if ((progressDialog == null) || (progressDialog.wasCanceled())) {
			return true;
		}
		return false;
	}
	
	public final void applyProgressRightToLeft() {
		progressDialog.doConditionalRightToLeftLayout();
		SwingUtilities.updateComponentTreeUI(progressDialog);
	}
	
	/**
	 * Takes progressDialog and clears it in one step, so of two renderers dismissing at once only
	 * one closes and disposes the dialog. The finally block always re-enables the frame, undoing
	 * displayBlockingProgressDialog's setEnabled(false). It does this even when closing throws.
	 * Only IndexOutOfBoundsException is swallowed; any other exception propagates after the
	 * finally and skips the focus request. On Windows, mgr must be non-null.
	 */
	public final void dismiss() {
		try {
			hideProgressLater();
			// On Windows the manager is made unfocusable and, if it has open frames, sent back,
			// and this frame is pinned on top while the dialog closes; both are undone below.
			if (OSUtils.isWindows()) {
				mgr.setFocusableWindowState(false);
				if (mgr.hasOpenFrames()) {
					mgr.toBack();
				}
				final VaultletSuiteJFrame instance = this;
				instance.setAlwaysOnTop(true);
			}
			final ProgressDialog dialog;
			synchronized (this) {
				dialog = progressDialog;
				progressDialog = null;
			}
			if (dialog != null) {
				dialog.close(true);
				dialog.dispose();
			}
			// Only the reference is dropped; nothing here stops the runnable.
			if (this.progressThread != null) {
				this.progressThread = null;
			}
			if (OSUtils.isWindows()) {
				mgr.setFocusableWindowState(true);
				final VaultletSuiteJFrame instance = this;
				instance.setAlwaysOnTop(false);
			}
		} catch (IndexOutOfBoundsException e) {
			if (debug) {
				System.out.println("NON-FATAL-ERROR: Problems destroying progress dialog: " + e.getMessage());
				String st = IOUtil.getStackTrace(e);
				// The printed trace has every occurrence of the exception's class name spaced out
				// letter by letter.
				System.out.println(st.replaceAll("IndexOutOfBoundsException", "I n d e x O u t O f B o u n d s E x c e p t i o n"));
			}
		} finally {
			setEnabled(true);
		}
		requestFocusInWindow();
	}
	
	/**
	 * Closes any open progress dialog, queues a new ProgressDialogThread on the event dispatch
	 * thread and polls every 25 ms until it reports shown; visible goes to setVisibleOnStart. The
	 * wait depends on that thread running the queued runnable.
	 */
	public final void displayProgressDialog(final String name, final String message, final int someNumber, final boolean modal, final boolean showCancel, final boolean visible) {
		if (debug) {
			System.out.println("displayProgressDialog() called...");
		}
		dismiss();
		this.progressThread = new ProgressDialogThread(this, this,  name, message, someNumber);
		this.progressThread.setPriority(Thread.MAX_PRIORITY);
		this.progressThread.setCancelButtonVisible(showCancel);
		this.progressThread.setVisibleOnStart(visible);
		if (debug) {
			System.out.println("calling SwingUtilities.invokeLater( threadedProgressDialog )...");
		}
		SwingUtilities.invokeLater(this.progressThread);
		if (debug) {
			System.out.println("calling SwingUtilities.invokeLater( threadedProgressDialog )... Done!");
		}
		try {
			// The null check lets a concurrent dismiss end the wait; an interrupt also ends it and
			// is only printed.
			while ((this.progressThread != null) && (!this.progressThread.isShown())) {
				Thread.sleep(25L);
			}
			return;
		} catch (InterruptedException e) {
			if (debug) {
				System.err.println("InterruptedException in displayProgressDialog(): " + e.getMessage());
			}
		}
	}
	
	/**
	 * Like displayProgressDialog, but disables the frame and polls every 50 ms after an initial 50
	 * ms pause.
	 */
	public final void displayBlockingProgressDialog(final String name, final String message, final int someNumber, final boolean modal, final boolean showCancel) throws OperationCanceledException {
		if (debug) {
			System.out.println("displayProgressDialog() called...");
		}
		dismiss();
		// Must follow dismiss: dismiss re-enables the frame in its finally block, so disabling
		// first would be undone.
		setEnabled(false);
		this.progressThread = new ProgressDialogThread(this, this,  name, message, someNumber);
		this.progressThread.setPriority(Thread.MAX_PRIORITY);
		this.progressThread.setCancelButtonVisible(showCancel);
		if (debug) {
			System.out.println("calling SwingUtilities.invokeLater( threadedProgressDialog )...");
		}
		SwingUtilities.invokeLater(this.progressThread);
		if (debug) {
			System.out.println("calling SwingUtilities.invokeLater( threadedProgressDialog )... Done!");
		}
		try {
			try {				
				// An interrupt during this pause is only printed, and polling goes on.
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				if (debug) {
					System.out.println("Pre wait-until-progress-dialog-is-ready wait state was just interrupted.");
				}
			}
			// Unlike displayProgressDialog, this loop has no null check, so progressThread must
			// not be cleared while it waits.
			while (!this.progressThread.isShown()) {
				Thread.sleep(50L);
			}
			return;
		} catch (InterruptedException e) {
			if (debug) {
				System.err.println("InterruptedException in displayProgressDialog(): " + e.getMessage());
			}
		}
	}
	
	public final void promptInput(     final String name,
									   final String message,
									   final int someNumber,
									   final boolean modal) throws Exception {
		// Always shows the cancel button on the blocking progress dialog.
		displayBlockingProgressDialog(name, message, someNumber, modal, true);
	}
	
	public final void setProgressEscapable(boolean escapable) {
		// Does nothing when no progress dialog is open.
		if (progressDialog != null) {
			progressDialog.setEscapable(escapable);
		}
	}
	
	/**
	 * Bound to F1 in buildLayout; holds its frame explicitly and forwards each invocation to
	 * onHelpRequested.
	 */
	public class F1Action extends AbstractAction {
		private VaultletSuiteJFrame frame;
		
		public F1Action(VaultletSuiteJFrame theFrame) {
			super();
			this.frame = theFrame;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			frame.onHelpRequested();
		}
		
	}
	
}
