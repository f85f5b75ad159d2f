/*
 * Builds three stacked areas in one GridBagLayout: a titled state panel, a titled panel of three
 * grouped radio choices with two detail buttons, and a row of Continue, Cancel, Help and Close
 * buttons. updateAccountState is where the services manager is read: it fills the labels, decides
 * which radios and the upgrade button are usable, then calls resetChoice to pick a default radio
 * and enable Continue only if one is selected. continueWithChoice acts on the selected radio, and
 * the handler methods at the end turn actions and Enter keystrokes into calls of these methods,
 * openUrl, the FAQ or close.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.os.BareBonesBrowserLaunch;
import com.lannotia.lib.os.BrowserLaunchException;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Account and subscription payment manager: shows the account's subscription state and lets the
 * user pay for a blue or gold subscription by credit card, upgrade a blue one to gold, or pay by
 * telling friends. Paying opens CreditCardPaymentJDialog or the tell-a-friend dialog; the state
 * shown is read again from the services manager when they close, so it only changes when the
 * server has recorded a payment.
 */
public class AccountAndSubscriptionPaymentMgrJDialog extends VaultletSuiteJDialog {

	private VaultletSuiteMgr mgr;
	private BasicServicesMgr servicesMgr;
	/**
	 * Every caption, button text and level name is looked up here; getBundle throws
	 * MissingResourceException if VSMgrBundle cannot be found, and getString throws it for any
	 * missing key.
	 */
	private ResourceBundle bundle = ResourceBundle.getBundle("VSMgrBundle");
	/**
	 * Set only through setBasicSubscriber; it decides whether the upgrade button is visible, while
	 * whether that button is enabled comes from the services manager.
	 */
	private boolean basicSubscriber = false;

	private JLabel accountValueLabel = new JLabel();
	private JLabel levelValueLabel = new JLabel();
	private JLabel expirationValueLabel = new JLabel();
	private JLabel paymentStateLabel = new JLabel();
	private ButtonGroup choiceGroup = new ButtonGroup();
	JRadioButton blueRadio = new JRadioButton();
	JRadioButton goldRadio = new JRadioButton();
	JRadioButton referralRadio = new JRadioButton();
	private JButton upgradeButton = new JButton();
	private JButton refreshButton = new JButton();
	private JButton pricingButton = new JButton();
	private JButton privacyButton = new JButton();
	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();
	private JButton helpButton = new JButton();
	private JButton closeButton = new JButton();

	public AccountAndSubscriptionPaymentMgrJDialog(VaultletSuiteJFrame frame, boolean modal) {
		super(frame, true);
		// The manager comes from VaultletSuiteJFrame.getMgr, not from the frame argument, and
		// servicesMgr must be set here before updateAccountState reads it at the end of the
		// constructor.
		mgr = VaultletSuiteJFrame.getMgr();
		servicesMgr = mgr.getBasicServices();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		hideStatus(false);
		hideLockIcon(false);

		JPanel mainPanel = new JPanel(new GridBagLayout());
		JPanel statePanel = new JPanel(new GridBagLayout());
		// In createTitledBorder the two zeros are TitledBorder's default justification and
		// position, and font style 1 is Font.BOLD; the choice panel uses the same values.
		statePanel.setBorder(BorderFactory.createTitledBorder(null, bundle.getString("account.mgr.state.title"), 0, 0, new Font("Verdana", 1, 12)));
		addRow(statePanel, 0, bundle.getString("account.mgr.account.label"), accountValueLabel);
		addRow(statePanel, 1, bundle.getString("account.mgr.level.label"), levelValueLabel);
		addRow(statePanel, 2, bundle.getString("account.mgr.expiration.label"), expirationValueLabel);
		addRow(statePanel, 3, bundle.getString("account.mgr.payment.label"), paymentStateLabel);
		JPanel stateButtons = new JPanel(new GridLayout(1, 0));
		initButton(refreshButton, "account.mgr.refresh", "Info16.png");
		refreshButton.addActionListener(new AccountAndSubscriptionPaymentMgrActionListener5(this));
		refreshButton.addKeyListener(new AccountPaymentKeyReleaseHandler(this));
		stateButtons.add(refreshButton);
		initButton(upgradeButton, "account.mgr.upgrade", "Coin16.png");
		upgradeButton.addActionListener(new AccountPaymentActionListener3(this));
		upgradeButton.addKeyListener(new AccountPaymentKeyPressListener(this));
		stateButtons.add(upgradeButton);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 4;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(8, 8, 8, 8);
		statePanel.add(stateButtons, constraints);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;
		constraints.insets = new Insets(24, 24, 8, 24);
		// statePanel has weightx 1 but no weighty, so it keeps its preferred height and spare
		// height goes to the choice panel below.
		mainPanel.add(statePanel, constraints);

		JPanel choicePanel = new JPanel(new GridBagLayout());
		choicePanel.setBorder(BorderFactory.createTitledBorder(null, bundle.getString("account.mgr.choice.title"), 0, 0, new Font("Verdana", 1, 12)));
		initChoice(choicePanel, 0, blueRadio, "account.mgr.choice.blue");
		blueRadio.addActionListener(new AccountAndSubscriptionActionListener(this));
		initChoice(choicePanel, 1, goldRadio, "account.mgr.choice.gold");
		goldRadio.addActionListener(new AccountAndSubscriptionActionListenerC(this));
		initChoice(choicePanel, 2, referralRadio, "account.mgr.choice.referral");
		referralRadio.addActionListener(new AccountAndSubscriptionActionListenerB(this));
		JPanel detailButtons = new JPanel(new GridLayout(1, 0));
		initButton(pricingButton, "account.mgr.pricing", "Zoom16.png");
		pricingButton.addActionListener(new AccountPaymentActionListener2(this));
		pricingButton.addKeyListener(new AccountPaymentKeyListener(this));
		detailButtons.add(pricingButton);
		initButton(privacyButton, "account.mgr.privacy", "Zoom16.png");
		privacyButton.addActionListener(new AccountPaymentActionListener(this));
		privacyButton.addKeyListener(new AccountPaymentKeyAdapter(this));
		detailButtons.add(privacyButton);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(8, 8, 8, 8);
		choicePanel.add(detailButtons, constraints);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;
		// The only weighty in mainPanel, so resizing the dialog stretches the choice panel alone.
		constraints.weighty = 1.0;
		constraints.insets = new Insets(8, 24, 8, 24);
		mainPanel.add(choicePanel, constraints);
		getContentPane().add(mainPanel, BorderLayout.CENTER);

		JPanel buttonRowPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 24, 16));
		JPanel buttonPanel = new JPanel(new GridLayout(1, 0));
		initButton(okButton, "account.mgr.continue", "Okay16.png");
		okButton.addActionListener(new AccountAndSubscriptionPaymentMgrActionListener2(this));
		okButton.addKeyListener(new AccountAndSubscriptionPaymentMgrKeyAdapter1(this));
		buttonPanel.add(okButton);
		initButton(cancelButton, "account.mgr.cancel", "XdOut16.png");
		cancelButton.addActionListener(new AccountAndSubscriptionPaymentMgrActionListener3(this));
		cancelButton.addKeyListener(new AccountAndSubscriptionPaymentMgrKeyAdapter2(this));
		buttonPanel.add(cancelButton);
		initButton(helpButton, "account.mgr.help", "Info16.png");
		helpButton.addActionListener(new AccountAndSubscriptionPaymentMgrActionListener4(this));
		helpButton.addKeyListener(new AccountAndSubscriptionKeyReleaseAdapter(this));
		buttonPanel.add(helpButton);
		initButton(closeButton, "account.mgr.close", "Hide16.png");
		closeButton.addActionListener(new AccountAndSubscriptionPaymentMgrActionListener1(this));
		closeButton.addKeyListener(new AccountPaymentKeyReleaseListener(this));
		buttonPanel.add(closeButton);
		buttonRowPanel.add(buttonPanel);
		// constraints(0, 2) yields weightx 0 and HORIZONTAL fill, so the row spans column 0, which
		// the other panels widen, and its right-aligned FlowLayout keeps the buttons at the right
		// edge.
		mainPanel.add(buttonRowPanel, constraints(0, 2));

		if (BasicServicesMgr.isRightToLeftLanguage()) {
			mainPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			// FlowLayout.RIGHT and LEFT are absolute, not relative to component orientation, so
			// the alignment is swapped by hand to keep the buttons on the trailing side in a
			// right-to-left layout.
			buttonRowPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 24, 16));
		}
		// Runs before pack so the labels already hold their texts when pack sizes the dialog to
		// its preferred size; empty labels would leave the value column too narrow.
		updateAccountState();
		pack();
	}

	/**
	 * weightx is set to x, so column 0 gets weight 0 and column 1 weight 1; for example
	 * constraints(1, 2) gives weightx 1.0 and lets the value column absorb spare width.
	 */
	private static GridBagConstraints constraints(int x, int y) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = x;
		constraints.insets = new Insets(4, 8, 4, 8);
		return constraints;
	}

	/**
	 * Puts a plain caption in column 0 and the given value label, set bold, in column 1 of the
	 * row; the value labels are fields so updateAccountState can change their text later.
	 */
	private void addRow(JPanel panel, int row, String caption, JLabel valueLabel) {
		JLabel captionLabel = new JLabel(caption);
		captionLabel.setFont(new Font("Verdana", 0, 12));
		panel.add(captionLabel, constraints(0, row));
		valueLabel.setFont(new Font("Dialog", 1, 12));
		panel.add(valueLabel, constraints(1, row));
	}

	private void initChoice(JPanel panel, int row, JRadioButton radio, String key) {
		radio.setFont(new Font("Verdana", 0, 11));
		radio.setText(bundle.getString(key + ".text"));
		choiceGroup.add(radio);
		radio.addKeyListener(new AccountAndSubscriptionKeyPressAdapter(this));
		GridBagConstraints constraints = constraints(0, row);
		// Overrides the weight 0 that constraints(0, row) gives column 0, so the radios take the
		// full width.
		constraints.weightx = 1.0;
		panel.add(radio, constraints);
	}

	private void initButton(JButton button, String key, String icon) {
		button.setFont(new Font("Dialog", 0, 12));
		button.setText(bundle.getString(key + ".text"));
		// The leading slash makes getResource search from the classpath root; for a missing image
		// it returns null and the ImageIcon(URL) constructor then throws NullPointerException.
		button.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/" + icon)));
	}

	/**
	 * A basic (blue) paid subscriber is offered the upgrade to gold.
	 */
	public final void setBasicSubscriber(boolean basicSubscriber) {
		this.basicSubscriber = basicSubscriber;
		updateAccountState();
	}

	/**
	 * Shows the account as the services manager knows it and enables the ways to pay that the
	 * settings allow.
	 */
	final void updateAccountState() {
		accountValueLabel.setText(servicesMgr.getUserAccount());
		// The text key is built from the level name, so a name without a matching
		// account.mgr.level entry makes getString throw.
		levelValueLabel.setText(bundle.getString("account.mgr.level." + servicesMgr.getSubscriptionLevelName()));
		expirationValueLabel.setText(servicesMgr.getSubscriptionExpirationText());
		boolean cards = servicesMgr.isPaymentAvailable() && servicesMgr.isCreditCardPaymentEnabled();
		// Both ways to pay also require isPaymentAvailable; with it false, all three radios and
		// the upgrade button end up disabled.
		boolean referrals = servicesMgr.isPaymentAvailable() && servicesMgr.isReferralPaymentEnabled();
		paymentStateLabel.setText(bundle.getString(servicesMgr.isPaidSubscriber() ? "account.mgr.payment.paid" : "account.mgr.payment.unpaid"));
		// Example: payment available, card payment on, a gold subscriber and gold enabled give
		// blue disabled and gold enabled, and resetChoice then selects gold.
		blueRadio.setEnabled(cards && !servicesMgr.isGoldSubscriber());
		goldRadio.setEnabled(cards && servicesMgr.isGoldSubscriptionEnabled());
		referralRadio.setEnabled(referrals);
		upgradeButton.setVisible(basicSubscriber);
		upgradeButton.setEnabled(cards && servicesMgr.isGoldSubscriptionEnabled());
		if (!(blueRadio.isEnabled() || goldRadio.isEnabled() || referralRadio.isEnabled())) {
			setStatus(bundle.getString("account.mgr.no.payment.available"));
		}
		// Called last because resetChoice reads the enabled states set above; called earlier, it
		// would choose from the previous ones.
		resetChoice();
	}

	/** Selects the choice that matches the current subscription, or none. */
	final void resetChoice() {
		// Cleared first so that when no radio is enabled no old selection survives and Continue
		// ends disabled.
		choiceGroup.clearSelection();
		// Priority is gold for a gold subscriber, else blue, else referral; a non-gold subscriber
		// with card payment off and referrals on gets referral selected.
		if (servicesMgr.isGoldSubscriber() && goldRadio.isEnabled()) {
			goldRadio.setSelected(true);
		} else if (blueRadio.isEnabled()) {
			blueRadio.setSelected(true);
		} else if (referralRadio.isEnabled()) {
			referralRadio.setSelected(true);
		}
		okButton.setEnabled(blueRadio.isSelected() || goldRadio.isSelected() || referralRadio.isSelected());
	}

	/**
	 * Opens the credit card payment for the chosen level and shows the account state again once it
	 * closes.
	 */
	final void payByCreditCard(boolean gold, boolean upgrade) {
		CreditCardPaymentJDialog payment = new CreditCardPaymentJDialog(this, true, mgr, gold);
		payment.setUpgradeToGold(upgrade);
		payment.setDebug(debugEnabled);
		payment.setLocationRelativeTo(this);
		payment.setVisible(true);
		// dispose releases the payment dialog's window resources once setVisible has returned; the
		// refresh after it also resets the selected choice.
		payment.dispose();
		updateAccountState();
	}

	/** Runs the chosen way to pay. */
	final void continueWithChoice() {
		// The radios share a ButtonGroup, so at most one branch applies; with none selected,
		// nothing happens.
		if (referralRadio.isSelected()) {
			mgr.displayTellAFriend();
			updateAccountState();
		} else if (goldRadio.isSelected()) {
			// The upgrade flag comes from the services manager, not the basicSubscriber field; a
			// basic subscriber choosing gold gets payByCreditCard(true, true).
			payByCreditCard(true, servicesMgr.isBasicSubscriber());
		} else if (blueRadio.isSelected()) {
			payByCreditCard(false, false);
		}
	}

	private void openUrl(String key, String defaultUrl) {
		// The address is the property for the key from mgr.buildLayout(), falling back to
		// defaultUrl, then passed through localizeUrl.
		String url = servicesMgr.localizeUrl(mgr.buildLayout().getProperty(key, defaultUrl));
		try {
			BareBonesBrowserLaunch.openURL(url);
		} catch (BrowserLaunchException e) {
			// A launch failure is caught here and the URL is given to mgr.setLockIcon instead of
			// propagating.
			mgr.setLockIcon(url);
		}
	}

	public void handleEscapeRequest() {
		// Escape calls close with true, whereas the Close handlers pass false.
		close(true);
	}

	// handlers of the choices (the radios) and of Enter on them
	final void actionPerformed(ActionEvent evt) {
		// Any radio action enables Continue, which resetChoice leaves disabled when nothing is
		// selected; the C and D variants below do the same.
		okButton.setEnabled(true);
	}

	final void actionPerformedC(ActionEvent evt) {
		okButton.setEnabled(true);
	}

	final void actionPerformedD(ActionEvent evt) {
		okButton.setEnabled(true);
	}

	final void keyPressed(KeyEvent evt) {
		// Enter continues only while Continue is enabled, so the keystroke follows the button's
		// state.
		if (GuiUtil.isEnterKeystroke(evt) && okButton.isEnabled()) {
			continueWithChoice();
		}
	}

	// Continue, Cancel, Help and Close
	final void okJButtonActionPerformed(ActionEvent evt) {
		continueWithChoice();
	}

	final void okJButtonKeyPressed(KeyEvent evt) {
		// Enter runs the chosen way to pay; with no radio selected, continueWithChoice does
		// nothing.
		if (GuiUtil.isEnterKeystroke(evt)) {
			continueWithChoice();
		}
	}

	final void cancelJButtonActionPerformed(ActionEvent evt) {
		// Cancel does not close the dialog; it restores the default choice without re-reading the
		// services manager.
		resetChoice();
	}

	final void cancelJButtonKeyPressed(KeyEvent evt) {
		if (GuiUtil.isEnterKeystroke(evt)) {
			resetChoice();
		}
	}

	final void helpJButtonActionPerformed(ActionEvent evt) {
		mgr.openFaq();
	}

	final void keyReleased(KeyEvent evt) {
		if (GuiUtil.isEnterKeystroke(evt)) {
			mgr.openFaq();
		}
	}

	final void closeJButtonActionPerformed(ActionEvent evt) {
		close(false);
	}

	/**
	 * The static handlers take the dialog as their first parameter; Enter here closes the same way
	 * as closeJButtonActionPerformed.
	 */
	static void handleKeyRelease(AccountAndSubscriptionPaymentMgrJDialog dialog, KeyEvent evt) {
		if (GuiUtil.isEnterKeystroke(evt)) {
			dialog.close(false);
		}
	}

	// the state panel: read the account again, upgrade to gold
	final void applyScheduledPaymentJButtonActionPerformed(ActionEvent evt) {
		updateAccountState();
	}

	static void access$300(AccountAndSubscriptionPaymentMgrJDialog dialog, KeyEvent evt) {
		if (GuiUtil.isEnterKeystroke(evt)) {
			dialog.updateAccountState();
		}
	}

	static void doProcessPayment(AccountAndSubscriptionPaymentMgrJDialog dialog, ActionEvent evt) {
		// Ignores the radios and always pays for gold as an upgrade, whereas continueWithChoice
		// asks the services manager whether it is one.
		dialog.payByCreditCard(true, true);
	}

	static void handleKeyPress(AccountAndSubscriptionPaymentMgrJDialog dialog, KeyEvent evt) {
		if (GuiUtil.isEnterKeystroke(evt)) {
			dialog.payByCreditCard(true, true);
		}
	}

	// pricing and privacy details
	static void handleAction(AccountAndSubscriptionPaymentMgrJDialog dialog, ActionEvent evt) {
		// The pricing and privacy handlers differ only in the layout property key passed to
		// openUrl.
		dialog.openUrl("pricing.details.url", "");
	}

	static void access$900(AccountAndSubscriptionPaymentMgrJDialog dialog, KeyEvent evt) {
		if (GuiUtil.isEnterKeystroke(evt)) {
			dialog.openUrl("pricing.details.url", "");
		}
	}

	final void jButtonActionPerformed(ActionEvent evt) {
		openUrl("privacy.details.url", "");
	}

	final void jTestKeyPressed(KeyEvent evt) {
		if (GuiUtil.isEnterKeystroke(evt)) {
			openUrl("privacy.details.url", "");
		}
	}
}
