/*
 * Shows a confirmation dialog whose default answer is taken automatically after a per-second
 * countdown, with an optional button that opens a log file in an HTML viewer. The constructor
 * builds the layout; callers then set the caption, default choice and timeout. Showing the dialog
 * starts a ThreadedCountdown thread that rewrites the default button's label each second and, at
 * zero, clicks the focused button or closes with the stored result. The yes, no and details
 * handlers and unticking the timeout box all call stopCountdown, which cancels the thread and
 * restores plain labels. The answer is read back through getResult once the dialog hides.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class ConfirmationDialogWithTimeOutDefaultAndDetailText extends VaultletSuiteJDialog {

	private JPanel buttonPanel;
	JButton noButton;
	JButton yesButton;
	private JButton detailsButton;
	JCheckBox timeoutCheckBox;
	// 1 = yes, 0 = no
	int result = 0;
	private boolean debug = false;
	/**
	 * Seconds the countdown starts from; it is read only when setVisible(true) creates the thread,
	 * so changing it later does not affect a running countdown.
	 */
	private int timeoutSeconds = 7;
	private String logFile;
	private JLabel iconLabel;
	private JLabel captionLabel;
	private ResourceBundle bundle = null;
	/**
	 * Thread from the latest setVisible(true); it is null until the dialog is first shown, which
	 * is why stopCountdown checks it.
	 */
	private ThreadedCountdown countdown = null;
	private VaultletSuiteMgr suiteMgr = null;
	
	/**
	 * Counts down on its own thread, one second per step, and acts on the dialog when the count
	 * reaches zero unless cancel was called first.
	 */
	public static class ThreadedCountdown extends Thread {
		private ConfirmationDialogWithTimeOutDefaultAndDetailText dialog;
		private boolean cancelled = false;
		private int remainingSeconds;
		
		public ThreadedCountdown(ConfirmationDialogWithTimeOutDefaultAndDetailText dialog, int totalSeconds) {
			super();
			this.dialog = dialog;
			remainingSeconds = totalSeconds;
		}
		
		/**
		 * Only sets a flag; the thread notices it after its current sleep ends, so it may live up
		 * to a second longer but then skips both the label update and the final action.
		 */
		public final void cancel() {
			cancelled = true;
		}
		
		@Override
		public void run() {

			try {
				// A start value of zero or less skips the loop, so the final action runs at once.
				while (!cancelled && remainingSeconds > 0) {
					sleep(1000);
					
					// With 7 seconds the labels show 6, 5 and so on down to 0, the last update
					// landing just before the final action after about seven seconds.
					--remainingSeconds;
							
					//update text, if not cancelled
					if (!cancelled) {
						dialog.updateTimeoutText(remainingSeconds);
					}
				}
						
				// The focused button wins over the stored default, so moving focus with the
				// keyboard during the countdown changes which answer is taken; doClick presses it
				// visibly for 250 ms and fires its action listeners.
				if (!cancelled) {
					//check which button has the focus
					if (dialog.yesButton.isFocusOwner()) {
						dialog.yesButton.doClick(250);
					}
					else if (dialog.noButton.isFocusOwner()) {
						dialog.noButton.doClick(250);
					}
					else {
						//No button has the focus: close the dialog selecting its default option
						dialog.dismissWith(dialog.result);
					}
				}
			}
			catch (InterruptedException ex) {
			}
		}
	}
	
	
	/**
	 * Lays out a four-row GridBag: the icon in column 0 of row 0, the caption in column 1 spanning
	 * rows 0 and 1 and taking the spare width, then the timeout check box in row 2 and the button
	 * panel in row 3, both spanning both columns. The window ignores its close button, and the
	 * timeout box starts ticked.
	 */
	public ConfirmationDialogWithTimeOutDefaultAndDetailText(VaultletSuiteMgr suiteManager, boolean isModal) {
	    super(suiteManager, true);

	    iconLabel = new JLabel();
	    captionLabel = new JLabel();
	    yesButton = new JButton();
	    noButton = new JButton();
	    detailsButton = new JButton();
	    
	    timeoutCheckBox = new JCheckBox();

	    buttonPanel = new JPanel();
	    getContentPane().setLayout(new GridBagLayout());
	    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	    setTitle(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("confirmation.dialog.title"));
	    addWindowListener(new ConfirmationDialogWindowAdapter(this));

	    iconLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Help24.png")));
	    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
	    gridBagConstraints1.gridx = 0;
	    gridBagConstraints1.gridy = 0;
	    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
	    gridBagConstraints1.insets = new Insets(16, 16, 0, 16);
	    getContentPane().add(iconLabel, gridBagConstraints1);

	    captionLabel.setFont(new Font("SansSerif", 0, 12));
	    captionLabel.setText("YOur caption here");
	    captionLabel.setVerticalAlignment(SwingConstants.TOP);
	    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
	    gridBagConstraints2.gridx = 1;
	    gridBagConstraints2.gridy = 0;
	    gridBagConstraints2.gridheight = 2;
	    gridBagConstraints2.fill = GridBagConstraints.BOTH;
	    gridBagConstraints2.anchor = GridBagConstraints.WEST;
	    gridBagConstraints2.weightx = 1.0;
	    gridBagConstraints2.insets = new Insets(16, 0, 0, 20);
	    getContentPane().add(captionLabel, gridBagConstraints2);

	    timeoutCheckBox.setFont(new Font("Dialog", 0, 10));
	    timeoutCheckBox.setMnemonic(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("confirmation.dialog.timeout.mnemonic").charAt(0));
	    timeoutCheckBox.setSelected(true);
	    timeoutCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    timeoutCheckBox.setMargin(new Insets(0, 0, 0, 0));
	    timeoutCheckBox.addActionListener(new ConfirmationDialogActionListener2(this));
	    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
	    gridBagConstraints3.gridx = 0;
	    gridBagConstraints3.gridy = 2;
	    gridBagConstraints3.gridwidth = 2;
	    gridBagConstraints3.anchor = GridBagConstraints.NORTH;
	    gridBagConstraints3.insets = new Insets(0, 24, 0, 24);
	    getContentPane().add(timeoutCheckBox, gridBagConstraints3);

	    // One row with any number of columns, so the buttons share equal widths and removing one
	    // spreads the rest over the row.
	    buttonPanel.setLayout(new GridLayout(1, 0));

	    yesButton.setFont(new Font("Dialog", 0, 12));
	    yesButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Okay16.png")));
	    yesButton.setMnemonic(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("confirmation.button.yes.mnemonic").charAt(0));
	    yesButton.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("confirmation.button.yes"));
	    yesButton.addActionListener(new ConfirmationDialogActionListener4(this));
	    yesButton.addKeyListener(new ConfirmationDialogKeyAdapter(this));
	    buttonPanel.add(yesButton);

	    noButton.setFont(new Font("Dialog", 0, 12));
	    noButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/XdOut16.png")));
	    noButton.setMnemonic(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("confirmation.button.no.mnemonic").charAt(0));
	    noButton.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("confirmation.button.no"));
	    noButton.addActionListener(new ConfirmationDialogActionListener3(this));
	    noButton.addKeyListener(new ConfirmationDialogKeyAdapter2(this));
	    buttonPanel.add(noButton);

	    detailsButton.setFont(new Font("Dialog", 0, 12));
	    detailsButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Zoom16.png")));
	    detailsButton.setMnemonic(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("details.url.button.mnemonic").charAt(0));
	    detailsButton.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("details.url.button.text"));
	    detailsButton.setToolTipText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("details.url.button.tooltip"));
	    detailsButton.addActionListener(new ConfirmationDialogActionListener(this));
	    detailsButton.addKeyListener(new ConfirmationDialogSecondKeyAdapter(this));

        buttonPanel.add(detailsButton);
	
	    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
	    gridBagConstraints4.gridx = 0;
	    gridBagConstraints4.gridy = 3;
	    gridBagConstraints4.gridwidth = 2;
	    gridBagConstraints4.insets = new Insets(20, 0, 24, 0);
	    getContentPane().add(buttonPanel, gridBagConstraints4);

	    pack();

	    // Orientation is applied after pack, mirroring the already sized components for
	    // right-to-left languages.
	    if (BasicServicesMgr.isRightToLeftLanguage()) {
	        applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	    }

	    // These labels are inherited from VaultletSuiteJDialog and are hidden in this dialog.
	    lockIconLabel.setVisible(false);
	    statusLabel.setVisible(false);

	    suiteMgr = suiteManager;
	    bundle = ResourceBundle.getBundle("VSGuiUtilsBundle");

	    // Mnemonics are stripped on macOS and when the default locale's language is Russian.
	    if (OSUtils.isOSX() || java.util.Locale.getDefault().getLanguage().equals("ru")) {
	        GuiUtil.removeMnemonics(this);
	    }
	}
	

	/**
	 * Takes the details button out of the panel and revalidates so yes and no spread over the
	 * freed width.
	 */
	public final void hideDetailsButton(boolean hide) {
		buttonPanel.remove(detailsButton);
		buttonPanel.validate();
	}
	
	@Override
	public final void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	public final void setLogFile(String fileName) {
		logFile = fileName;
	}
	
	/**
	 * Stores the answer later returned by getResult and hides the dialog; it does not cancel the
	 * countdown itself, so the button handlers run stopCountdown first.
	 */
	private void dismissWith(int result) {
		this.result = result;
		setVisible(false);
	}
	
	/**
	 * Unticks the box and stops the countdown first, so no answer is taken while the user reads
	 * the log, then opens the viewer on logFile as a file URL.
	 */
	final void showLogDetails() {
		timeoutCheckBox.setSelected(false);
		stopCountdown();
		
		HtmlViewerDialog dlg = new HtmlViewerDialog(suiteMgr, true);
		dlg.setTitle(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("log.viewer.title"));

		dlg.setSize(VaultletSuiteMgr.preferredWidth, VaultletSuiteMgr.preferredHeight);
		dlg.updateSecurityIcon(suiteMgr, suiteMgr.buildLayout(), false);
		// Centres the viewer; on a 1920x1080 screen with an 800x600 preferred size it lands at x
		// 560, y 240.
		Dimension screenSize = VaultletSuiteMgr.getScreenDimension();
		dlg.setLocation((screenSize.width / 2) - (VaultletSuiteMgr.preferredWidth / 2),
						(screenSize.height / 2) - (VaultletSuiteMgr.preferredHeight / 2));
		dlg.setDebug(debug);
		
		dlg.loadUrl("file:///" + logFile);
		dlg.setVisible(true);
	}
	
	/**
	 * This dialog never closes on escape request
	 */
	public void handleEscapeRequest() {
	}
	
	public final int getResult() {
		return result;
	}

	public final void setCaption(String caption) {
		captionLabel.setText(caption);
	}
	
	/**
	 * Records the default answer and gives that button focus; values other than 0 and 1 change
	 * nothing, leaving no as the default. Because updateTimeoutText and stopCountdown label the
	 * button chosen by result, call this before setTimeoutSeconds.
	 */
	public final void setDefaultChoice(int choice) {
		if (choice == 1) {
			result = 1;
			yesButton.requestFocusInWindow();
		}
		else if (choice == 0) {
			result = 0;
			noButton.requestFocusInWindow();
		}
	}

	public final void initLayout() {
		captionLabel.setVerticalTextPosition(SwingConstants.TOP);
		captionLabel.setHorizontalTextPosition(SwingConstants.RIGHT);

		pack();
	}

	/**
	 * Also writes the countdown text at once, so the labels are correct before the dialog is
	 * shown.
	 */
	public final void setTimeoutSeconds(int seconds) {
		timeoutSeconds = seconds;
		updateTimeoutText(timeoutSeconds);
	}
	
	/**
	 * Only the default button (yes when result is 1, otherwise no) carries the count; the check
	 * box text gets the same number through its own message pattern.
	 */
	private void updateTimeoutText(int remainingSeconds) {
		Object [] arguments = {new Integer(remainingSeconds)};
		
		if (result == 1) {
			yesButton.setText(MessageFormat.format(bundle.getString("confirmation.button.with.timeout.value.yes"), arguments));
		}
		else {
			noButton.setText(MessageFormat.format(bundle.getString("confirmation.button.with.timeout.value.no"), arguments));
		}
		
		timeoutCheckBox.setText(MessageFormat.format(bundle.getString("confirmation.dialog.timeout.message"), arguments));
	}
	
	/**
	 * Restores the plain label on the default button and disables the check box, so the countdown
	 * cannot be turned back on during this showing.
	 */
	final void stopCountdown() {
		if (countdown != null) {
			countdown.cancel();
		}
		
		if (result == 1) {
			yesButton.setText(bundle.getString("confirmation.button.yes"));
		}
		else {
			noButton.setText(bundle.getString("confirmation.button.no"));
		}
		
		timeoutCheckBox.setEnabled(false);
	}
	
	/**
	 * Each showing builds a fresh thread starting from timeoutSeconds; it is started before
	 * super.setVisible because, if the dialog is modal, that call blocks until the dialog hides.
	 */
	@Override
	public void setVisible(boolean visible) {
		//Let's start countdown if we show the window
		if (visible) {
			countdown = new ThreadedCountdown(this, timeoutSeconds);
			countdown.setPriority(Thread.NORM_PRIORITY);
			countdown.start();
		}

		super.setVisible(visible);
	}

	/**
	 * Only unticking acts; once the countdown stops, the box is disabled and cannot be ticked
	 * again.
	 */
	void timeoutCheckBoxActionPerformed(ActionEvent evt) {
		if (!timeoutCheckBox.isSelected()) {
			stopCountdown();
		}
	}

	/**
	 * Cancels the countdown before recording 1, so the thread cannot later click or dismiss on top
	 * of this answer.
	 */
	void yesButtonActionPerformed(ActionEvent evt) {
		stopCountdown();
		dismissWith(1);
	}

	/**
	 * Enter on the focused yes button answers yes here, alongside the normal action path.
	 */
	void yesButtonKeyPressed(KeyEvent evt) {
		if (GuiUtil.isEnterKeystroke(evt)) {
			stopCountdown();
			dismissWith(1);
		}
	}

	void noButtonActionPerformed(ActionEvent evt) {
		stopCountdown();
		dismissWith(0);
	}

	/**
	 * Enter on the focused no button answers no the same way, cancelling the countdown first.
	 */
	void noButtonKeyPressed(KeyEvent evt) {
		if (GuiUtil.isEnterKeystroke(evt)) {
			stopCountdown();
			dismissWith(0);
		}
	}

	void detailsButtonActionPerformed(ActionEvent evt) {
		showLogDetails();
	}

	/**
	 * Enter on the details button opens the log viewer just as a click does.
	 */
	void detailsButtonKeyPressed(KeyEvent evt) {
		if (GuiUtil.isEnterKeystroke(evt)) {
			showLogDetails();
		}
	}
}
