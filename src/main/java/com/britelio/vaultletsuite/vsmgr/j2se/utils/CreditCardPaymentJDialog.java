/*
 * Collects a billing address, a subscription period and card details in a modal dialog, checks
 * them locally, and sends them as an encrypted message to the payments drop box, then records the
 * new subscription expiry. The constructor builds the widgets through initComponents and fills the
 * period combo with five priced choices for either the gold or the blue level. Submitting runs
 * validateAndSubmit, which checks the fields in a fixed order, works out the new expiry, writes a
 * plain-text authorization and hands it to ThreadPaymentViaDropBoxSender. That thread fills the
 * mail header through populateMail, gzips and encrypts the body with the recipient's public key,
 * queues it, updates the stored expiry and sets paymentDone, which applyOrientation reports.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.lib.os.BareBonesBrowserLaunch;
import com.lannotia.lib.os.BrowserLaunchException;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;
import com.lannotia.vaultletsuite.rpc.KSoapUserMgrServiceProxy;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailFactory;
import com.lannotia.vaultletsuite.vaultletmail.VaultletMailUtils;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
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
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.bouncycastle.util.encoders.Base64;

/**
 * Modal dialog, because super is called with true. Widget fields that the static handlers and the
 * sender thread reach are package-private rather than private.
 */
public class CreditCardPaymentJDialog
extends VaultletSuiteJDialog {

	/**
	 * aUpgradeTogold only picks which price list is shown. Time conversion on submit depends on
	 * the separate upgradeToGold flag set through setUpgradeToGold. The right-to-left adjustments
	 * must run after initComponents, because they act on panels that method creates.
	 */
	public CreditCardPaymentJDialog(VaultletSuiteJDialog aParent, boolean aNonGuiThread, VaultletSuiteMgr aMgr, boolean aUpgradeTogold) {
		super(aParent, true);
		this.mgr = aMgr;
		this.servicesMgr = this.mgr.getBasicServices();
		this.userMgrProxy = this.servicesMgr.getUserMgrProxy();
		this.initComponents();
		// Right-to-left languages mirror the center and south panels and move the buttons to the
		// left (FlowLayout 0 is LEFT). They also left-align the account label (2 is LEFT) and swap
		// in a mirrored side image.
		if (BasicServicesMgr.isRightToLeftLanguage()) {
			this.centerPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			this.southPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			this.buttonRowPanel.setLayout(new FlowLayout(0));
			this.accountLabel.setHorizontalAlignment(2);
			this.imageLabel.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/cc-payment-R2L-155x390.jpg")));
		}
		// The sale discounts apply only when a sale is running and both the blue and gold discount
		// percentages are above zero. If either percentage is zero, both multipliers stay 1.0 and
		// every price and saving is the full price and zero.
		boolean specialSale = this.servicesMgr.isSaleRunning() && this.servicesMgr.getBlueSaleDiscount() > 0 && this.servicesMgr.getGoldSaleDiscount() > 0;
		DateFormat df = DateFormat.getDateInstance(1);
		this.accountValueLabel.setText(this.userMgrProxy.getUserAccount());
		// Percent to fraction: a gold discount of 20 gives 0.20, and during a special sale a
		// multiplier of 0.80.
		float goldSaleDiscountRate = (float)this.servicesMgr.getGoldSaleDiscount() / 100.0f;
		float goldMultiplier = 1.0f;
		if (specialSale) {
			goldMultiplier = 1.0f - goldSaleDiscountRate;
		}
		float blueSaleDiscountRate = (float)this.servicesMgr.getBlueSaleDiscount() / 100.0f;
		float blueMultiplier = 1.0f;
		if (specialSale) {
			blueMultiplier = 1.0f - blueSaleDiscountRate;
		}
		float blueMonthlyPrice = this.servicesMgr.getBlueMonthlyPriceUsd();
		float blueAnnualPrice = this.servicesMgr.getBlueYearlyPriceUsd();
		float goldMonthlyPrice = this.servicesMgr.getGoldMonthlyPriceUsd();
		float goldAnnualPrice = this.servicesMgr.getGoldYearlyPriceUsd();
		// Reused for each item's text. Index 0 is the count of months or years, 1 the discounted
		// price and 2 the amount saved against the full price, both formatted with two decimals by
		// priceFormat. Overwriting it between items is fine, because each MessageFormat.format
		// call reads it at once.
		Object[] messageArgs = new Object[3];
		DecimalFormat priceFormat = new DecimalFormat("#0.00");
		DefaultComboBoxModel periodModel = new DefaultComboBoxModel();
		// Gold choices carry colorLevel 2 and blue ones colorLevel 1; validateAndSubmit later
		// turns colorLevel 2 into the gold-subscriber flag. Each branch adds exactly five items.
		// The 3- and 6-month items (periodUnit 1) are priced from the monthly price, and the 1-,
		// 2- and 3-year items (periodUnit 2) from the annual price.
		if (aUpgradeTogold) {
			new SubscriptionPeriod();
			SubscriptionPeriod item3 = new SubscriptionPeriod();
			item3.colorLevel = 2;
			item3.periodUnit = 1;
			// Example: a gold monthly price of 5.00 with a 20 percent sale gives 5.00 * 3 * 0.80 =
			// 12.00, and 15.00 - 12.00 = 3.00 is passed as the saving.
			item3.price = goldMonthlyPrice * 3.0f * goldMultiplier;
			messageArgs[0] = new Integer(3);
			messageArgs[1] = new String(priceFormat.format(item3.price));
			messageArgs[2] = new String(priceFormat.format(goldMonthlyPrice * 3.0f - item3.price));
			item3.duration = 3;
			// The you-save wording is chosen only during a special sale with showing savings
			// enabled. Otherwise the plain wording gets the same three arguments and simply may
			// not use the saving.
			if (specialSale && BasicServicesMgr.isShowSavingsEnabled()) {
				item3.description = MessageFormat.format(ResourceBundle.getBundle("VSMgrBundle").getString("cc.subscription.period.n.months.gold.you.save"), messageArgs);
			} else {
				item3.description = MessageFormat.format(ResourceBundle.getBundle("VSMgrBundle").getString("cc.subscription.period.n.months.gold"), messageArgs);
			}
			periodModel.addElement(item3);
			SubscriptionPeriod item4 = new SubscriptionPeriod();
			item4.colorLevel = 2;
			item4.periodUnit = 1;
			item4.price = goldMonthlyPrice * 6.0f * goldMultiplier;
			messageArgs[0] = new Integer(6);
			messageArgs[1] = new String(priceFormat.format(item4.price));
			messageArgs[2] = new String(priceFormat.format(goldMonthlyPrice * 6.0f - item4.price));
			item4.duration = 6;
			if (specialSale && BasicServicesMgr.isShowSavingsEnabled()) {
				item4.description = MessageFormat.format(ResourceBundle.getBundle("VSMgrBundle").getString("cc.subscription.period.n.months.gold.you.save"), messageArgs);
			} else {
				item4.description = MessageFormat.format(ResourceBundle.getBundle("VSMgrBundle").getString("cc.subscription.period.n.months.gold"), messageArgs);
			}
			periodModel.addElement(item4);
			SubscriptionPeriod item5 = new SubscriptionPeriod();
			item5.colorLevel = 2;
			item5.periodUnit = 2;
			// One year uses the annual price once, not twelve monthly prices, so any yearly
			// reduction comes from the configured annual price itself.
			item5.price = goldAnnualPrice * goldMultiplier;
			messageArgs[0] = new Integer(1);
			messageArgs[1] = new String(priceFormat.format(item5.price));
			messageArgs[2] = new String(priceFormat.format(goldAnnualPrice - item5.price));
			item5.duration = 1;
			if (specialSale && BasicServicesMgr.isShowSavingsEnabled()) {
				item5.description = MessageFormat.format(ResourceBundle.getBundle("VSMgrBundle").getString("cc.subscription.period.1.year.gold.you.save"), messageArgs);
			} else {
				item5.description = MessageFormat.format(ResourceBundle.getBundle("VSMgrBundle").getString("cc.subscription.period.1.year.gold"), messageArgs);
			}
			periodModel.addElement(item5);
			SubscriptionPeriod item6 = new SubscriptionPeriod();
			item6.colorLevel = 2;
			item6.periodUnit = 2;
			// Multi-year prices are whole multiples of the annual price with the same multiplier.
			// Two years at an annual 40.00 with a 25 percent sale gives 80.00 * 0.75 = 60.00 and a
			// saving of 20.00.
			item6.price = goldAnnualPrice * 2.0f * goldMultiplier;
			messageArgs[0] = new Integer(2);
			messageArgs[1] = new String(priceFormat.format(item6.price));
			messageArgs[2] = new String(priceFormat.format(goldAnnualPrice * 2.0f - item6.price));
			item6.duration = 2;
			if (specialSale && BasicServicesMgr.isShowSavingsEnabled()) {
				item6.description = MessageFormat.format(ResourceBundle.getBundle("VSMgrBundle").getString("cc.subscription.period.n.years.gold.you.save"), messageArgs);
			} else {
				item6.description = MessageFormat.format(ResourceBundle.getBundle("VSMgrBundle").getString("cc.subscription.period.n.years.gold"), messageArgs);
			}
			periodModel.addElement(item6);
			SubscriptionPeriod item7 = new SubscriptionPeriod();
			item7.colorLevel = 2;
			item7.periodUnit = 2;
			item7.price = goldAnnualPrice * 3.0f * goldMultiplier;
			messageArgs[0] = new Integer(3);
			messageArgs[1] = new String(priceFormat.format(item7.price));
			messageArgs[2] = new String(priceFormat.format(goldAnnualPrice * 3.0f - item7.price));
			item7.duration = 3;
			if (specialSale && BasicServicesMgr.isShowSavingsEnabled()) {
				item7.description = MessageFormat.format(ResourceBundle.getBundle("VSMgrBundle").getString("cc.subscription.period.n.years.gold.you.save"), messageArgs);
			} else {
				item7.description = MessageFormat.format(ResourceBundle.getBundle("VSMgrBundle").getString("cc.subscription.period.n.years.gold"), messageArgs);
			}
			periodModel.addElement(item7);
		} else {
			new SubscriptionPeriod();
			// Same five-item scheme as the gold branch, built from the blue prices and
			// blueMultiplier with colorLevel 1.
			SubscriptionPeriod item3 = new SubscriptionPeriod();
			item3.colorLevel = 1;
			item3.periodUnit = 1;
			item3.price = blueMonthlyPrice * 3.0f * blueMultiplier;
			messageArgs[0] = new Integer(3);
			messageArgs[1] = new String(priceFormat.format(item3.price));
			messageArgs[2] = new String(priceFormat.format(blueMonthlyPrice * 3.0f - item3.price));
			item3.duration = 3;
			if (specialSale && BasicServicesMgr.isShowSavingsEnabled()) {
				item3.description = MessageFormat.format(ResourceBundle.getBundle("VSMgrBundle").getString("cc.subscription.period.n.months.blue.you.save"), messageArgs);
			} else {
				item3.description = MessageFormat.format(ResourceBundle.getBundle("VSMgrBundle").getString("cc.subscription.period.n.months.blue"), messageArgs);
			}
			periodModel.addElement(item3);
			SubscriptionPeriod item4 = new SubscriptionPeriod();
			item4.colorLevel = 1;
			item4.periodUnit = 1;
			item4.price = blueMonthlyPrice * 6.0f * blueMultiplier;
			messageArgs[0] = new Integer(6);
			messageArgs[1] = new String(priceFormat.format(item4.price));
			messageArgs[2] = new String(priceFormat.format(blueMonthlyPrice * 6.0f - item4.price));
			item4.duration = 6;
			if (specialSale && BasicServicesMgr.isShowSavingsEnabled()) {
				item4.description = MessageFormat.format(ResourceBundle.getBundle("VSMgrBundle").getString("cc.subscription.period.n.months.blue.you.save"), messageArgs);
			} else {
				item4.description = MessageFormat.format(ResourceBundle.getBundle("VSMgrBundle").getString("cc.subscription.period.n.months.blue"), messageArgs);
			}
			periodModel.addElement(item4);
			SubscriptionPeriod item5 = new SubscriptionPeriod();
			item5.colorLevel = 1;
			item5.periodUnit = 2;
			item5.price = blueAnnualPrice * blueMultiplier;
			messageArgs[0] = new Integer(1);
			messageArgs[1] = new String(priceFormat.format(item5.price));
			messageArgs[2] = new String(priceFormat.format(blueAnnualPrice - item5.price));
			item5.duration = 1;
			if (specialSale && BasicServicesMgr.isShowSavingsEnabled()) {
				item5.description = MessageFormat.format(ResourceBundle.getBundle("VSMgrBundle").getString("cc.subscription.period.1.year.blue.you.save"), messageArgs);
			} else {
				item5.description = MessageFormat.format(ResourceBundle.getBundle("VSMgrBundle").getString("cc.subscription.period.1.year.blue"), messageArgs);
			}
			periodModel.addElement(item5);
			SubscriptionPeriod item6 = new SubscriptionPeriod();
			item6.colorLevel = 1;
			item6.periodUnit = 2;
			item6.price = blueAnnualPrice * 2.0f * blueMultiplier;
			messageArgs[0] = new Integer(2);
			messageArgs[1] = new String(priceFormat.format(item6.price));
			messageArgs[2] = new String(priceFormat.format(blueAnnualPrice * 2.0f - item6.price));
			item6.duration = 2;
			if (specialSale && BasicServicesMgr.isShowSavingsEnabled()) {
				item6.description = MessageFormat.format(ResourceBundle.getBundle("VSMgrBundle").getString("cc.subscription.period.n.years.blue.you.save"), messageArgs);
			} else {
				item6.description = MessageFormat.format(ResourceBundle.getBundle("VSMgrBundle").getString("cc.subscription.period.n.years.blue"), messageArgs);
			}
			periodModel.addElement(item6);
			SubscriptionPeriod item7 = new SubscriptionPeriod();
			item7.colorLevel = 1;
			item7.periodUnit = 2;
			item7.price = blueAnnualPrice * 3.0f * blueMultiplier;
			messageArgs[0] = new Integer(3);
			messageArgs[1] = new String(priceFormat.format(item7.price));
			messageArgs[2] = new String(priceFormat.format(blueAnnualPrice * 3.0f - item7.price));
			item7.duration = 3;
			if (specialSale && BasicServicesMgr.isShowSavingsEnabled()) {
				item7.description = MessageFormat.format(ResourceBundle.getBundle("VSMgrBundle").getString("cc.subscription.period.n.years.blue.you.save"), messageArgs);
			} else {
				item7.description = MessageFormat.format(ResourceBundle.getBundle("VSMgrBundle").getString("cc.subscription.period.n.years.blue"), messageArgs);
			}
			periodModel.addElement(item7);
		}
		// Both branches add five items, so index size minus one preselects the three-year choice.
		this.periodCombo.setModel(periodModel);
		this.periodCombo.setSelectedIndex(periodModel.getSize() - 1);
		// Mnemonics are stripped on macOS and under a Russian default locale.
		if (OSUtils.isOSX() || Locale.getDefault().getLanguage().equals("ru")) {
			GuiUtil.removeMnemonics(this);
		}
		// Starts the user on the first billing field; validateAndSubmit also sends focus here when
		// billing data is missing.
		this.nameField.requestFocus();
	}

	/**
	 * Controls only whether validateAndSubmit cuts the remaining paid time to a quarter before
	 * adding the new period. The price list was fixed by the constructor's aUpgradeTogold, and the
	 * two flags are independent of each other.
	 */
	public final void setUpgradeToGold(boolean aUpgrade) {
		this.upgradeToGold = aUpgrade;
	}

	/**
	 * Returns paymentDone. Only the sender thread sets it to true, after the payment mail was
	 * queued with a zero return code.
	 */
	public final boolean applyOrientation() {
		return this.paymentDone;
	}

	/**
	 * Asks the user to confirm cancelling the payment, and closes the dialog only when they
	 * confirm. The close button, its Enter key and Escape all come here.
	 */
	final void initLayout() {
		if (this.confirm(this.wizardBundle.getString("cc.payment.cancelation.confirmation.msg"), this.wizardBundle.getString("cc.payment.cancelation.confirmation.title"), 0, true)) {
			this.close(true);
		}
	}

	/**
	 * Opens the privacy page in the system browser. The URL comes from the localized properties,
	 * with a built-in default, and goes through localizeUrl. If the browser cannot be launched,
	 * the unlocalized URL is passed to mgr.setLockIcon instead.
	 */
	final void openPrivacyDetails() {
		Properties localizedProperties = this.mgr.buildLayout();
		String url = localizedProperties.getProperty("privacy.details.url", "https://www.vendor.example/about/legal.html");
		try {
			BareBonesBrowserLaunch.openURL(this.servicesMgr.localizeUrl(url));
		}
		catch (BrowserLaunchException e) {
			this.mgr.setLockIcon(url);
		}
	}

	/**
	 * Same lookup and fallback as openPrivacyDetails, for the pricing page under the
	 * pricing.details.url key.
	 */
	final void openPricingDetails() {
		Properties localizedProperties = this.mgr.buildLayout();
		String url = localizedProperties.getProperty("pricing.details.url", "https://www.vendor.example/products/client-pricing.html");
		try {
			BareBonesBrowserLaunch.openURL(this.servicesMgr.localizeUrl(url));
		}
		catch (BrowserLaunchException e) {
			this.mgr.setLockIcon(url);
		}
	}

	/**
	 * Escape behaves like the close button: it asks before cancelling rather than closing at once.
	 */
	public void handleEscapeRequest() {
		this.initLayout();
	}

	/**
	 * Luhn check: walks the digits right to left, doubling every second one starting with the
	 * second from the right. A doubled value above 9 becomes its digit sum, digit % 10 + 1, since
	 * doubles are at most 18. The number passes when the total is a multiple of 10. Example "59":
	 * 9 counts as 9, 5 doubles to 10 and becomes 1, total 10, so it is valid. A non-digit
	 * character makes Integer.parseInt throw NumberFormatException, which is not caught here.
	 */
	private static boolean isValidCardNumber(String aCardNumber) {
		boolean checksOut = false;
		int digit = 0;
		boolean doIt = false;
		int total = 0;
		for (int i = aCardNumber.length() - 1; i >= 0; --i) {
			digit = Integer.parseInt(aCardNumber.substring(i, i + 1));
			// The shift doubles the digit only on doIt turns, because && skips the right-hand side
			// when doIt is false.
			if (doIt && (digit <<= 1) > 9) {
				digit = digit % 10 + 1;
			}
			total += digit;
			doIt = !doIt;
		}
		// An empty string totals 0 and would pass; the caller's length check of 12 runs before
		// this method.
		if (total % 10 == 0) {
			checksOut = true;
		}
		return checksOut;
	}

	/**
	 * Trims every field in place, then checks in a fixed order and stops at the first failure. The
	 * order is: billing fields (street 2 is optional), security code present, card number of at
	 * least 12 characters, expiry month and year chosen, expiry not in the past, and the checksum.
	 * Each failure moves focus and shows a localized error. Only when all checks pass does it
	 * compute the new expiry, build the authorization text and start the sender thread; nothing is
	 * sent on failure.
	 */
	final void validateAndSubmit() {
		boolean goAhead = false;
		// Writing the trimmed text back means the message built below carries exactly the values
		// that were checked.
		this.cardNumberField.setText(this.cardNumberField.getText().trim());
		this.securityCodeField.setText(this.securityCodeField.getText().trim());
		this.nameField.setText(this.nameField.getText().trim());
		this.street1Field.setText(this.street1Field.getText().trim());
		this.street2Field.setText(this.street2Field.getText().trim());
		this.cityField.setText(this.cityField.getText().trim());
		this.stateField.setText(this.stateField.getText().trim());
		this.zipField.setText(this.zipField.getText().trim());
		// Any missing billing field sends focus to the name field, not to the empty field itself.
		if (this.cardTypeCombo.getSelectedIndex() == -1 || this.nameField.getText().length() == 0 || this.street1Field.getText().length() == 0 || this.cityField.getText().length() == 0 || this.stateField.getText().length() == 0 || this.zipField.getText().length() == 0) {
			this.nameField.requestFocus();
			if (this.debugEnabled) {
				System.out.println("CC mailing information is missing");
			}
			this.showErrorMessageDefault(this.wizardBundle.getString("missing.cc.data.msg"), this.wizardBundle.getString("missing.cc.data.title"));
		} else if (this.securityCodeField.getText().length() == 0) {
			if (this.debugEnabled) {
				System.out.println("CC security code is missing");
			}
			this.securityCodeField.requestFocus();
			this.showErrorMessageDefault(this.wizardBundle.getString("missing.cc.security.code.msg"), this.wizardBundle.getString("missing.cc.security.code.title"));
		} else if (this.cardNumberField.getText().length() < 12) {
			if (this.debugEnabled) {
				System.out.println("CC number length < 12 digits [" + this.cardNumberField.getText().length() + "]");
			}
			this.cardNumberField.requestFocus();
			this.showErrorMessageDefault(this.wizardBundle.getString("invalid.cc.checksum.msg"), this.wizardBundle.getString("invalid.cc.checksum.title"));
		} else if (this.expMonthCombo.getSelectedIndex() == -1) {
			if (this.debugEnabled) {
				System.out.println("No expiration month selected");
			}
			this.expMonthCombo.requestFocus();
			this.showErrorMessageDefault(this.wizardBundle.getString("invalid.cc.expiration.date.msg"), this.wizardBundle.getString("invalid.cc.expiration.date.title"));
		} else if (this.expYearCombo.getSelectedIndex() == -1) {
			if (this.debugEnabled) {
				System.out.println("No expiration year selected");
			}
			this.expYearCombo.requestFocus();
			this.showErrorMessageDefault(this.wizardBundle.getString("invalid.cc.expiration.date.msg"), this.wizardBundle.getString("invalid.cc.expiration.date.title"));
		} else {
			// Calendar field 2 is MONTH, counted from zero, hence the +1; field 1 is YEAR. Both
			// come from the local clock, not the server time used further down.
			Calendar rightNow = Calendar.getInstance();
			int nowMonth = rightNow.get(2) + 1;
			int nowYear = rightNow.get(1);
			if (this.debugEnabled) {
				System.out.println("nowMonth [" + nowMonth + "]");
				System.out.println("nowYear [" + nowYear + "]");
			}
			// The combos hold only numeric strings ("01" to "12" and four-digit years), so these
			// parses see digits only; "08" parses as 8.
			int ccMonth = Integer.parseInt((String)this.expMonthCombo.getSelectedItem());
			int ccYear = Integer.parseInt((String)this.expYearCombo.getSelectedItem());
			if (this.debugEnabled) {
				System.out.println("ccMonth [" + ccMonth + "]");
				System.out.println("ccYear [" + ccYear + "]");
			}
			if (ccYear < nowYear) {
				if (this.debugEnabled) {
					System.out.println("Expiration year is < nowYear");
				}
				this.expYearCombo.requestFocus();
				this.showErrorMessageDefault(this.wizardBundle.getString("invalid.cc.expiration.date.msg"), this.wizardBundle.getString("invalid.cc.expiration.date.title"));
			} else if (ccYear <= nowYear && ccMonth < nowMonth) {
				if (this.debugEnabled) {
					System.out.println("Expiration month is < nowMonth");
				}
				this.expMonthCombo.requestFocus();
				this.showErrorMessageDefault(this.wizardBundle.getString("invalid.cc.expiration.date.msg"), this.wizardBundle.getString("invalid.cc.expiration.date.title"));
			} else if (!CreditCardPaymentJDialog.isValidCardNumber(this.cardNumberField.getText())) {
				if (this.debugEnabled) {
					System.out.println("Check sum is NOT valid");
				}
				this.cardNumberField.requestFocus();
				this.showErrorMessageDefault(this.wizardBundle.getString("invalid.cc.checksum.msg"), this.wizardBundle.getString("invalid.cc.checksum.title"));
			} else {
				if (this.debugEnabled) {
					System.out.println("Check sum is VALID");
				}
				// Read only after every check passed; the code below and describe() rely on it,
				// and the combo always holds five items.
				this.selectedPeriod = (SubscriptionPeriod)this.periodCombo.getSelectedItem();
				if (this.debugEnabled) {
					System.out.println(this.selectedPeriod.describe());
				}
				goAhead = true;
			}
		}
		if (goAhead) {
			long nowMillis;
			StringBuffer buffer;
			String body;
			String subject;
			String recipientAccount;
			String senderAddress;
			String cardholderName;
			boolean setGoldSubscriberService;
			// Expiry arithmetic uses the server time cached by the proxy. Attribute 201 is read
			// with nowMillis as the default, so a missing value behaves like an account expiring
			// now. The sender thread writes the new expiry back under the same number 201.
			nowMillis = this.servicesMgr.getUserMgrProxy().getCachedServerTime();
			long allMillis = this.servicesMgr.getLongAttribute(201, nowMillis);
			if (this.debugEnabled) {
				System.out.println("nowMillis [" + new Date(nowMillis).toString() + "]");
				System.out.println("currentExpirationDate [" + new Date(allMillis).toString() + "]");
			}
			// An expiry already in the past is moved to now. Paying for an expired account then
			// starts the new period from the present instead of adding it to a past date.
			if (allMillis < nowMillis) {
				allMillis = nowMillis;
				if (this.debugEnabled) {
					System.out.println("(sanity check) adjusted currentExpirationDate [" + new Date(nowMillis).toString() + "]");
				}
			}
			// A year counts as 366 days (31,622,400,000 ms) and a month as 31 days (2,678,400,000
			// ms). The int duration is promoted to long by the long literal, so the product cannot
			// overflow int. Three years gives 3 * 366 = 1098 days.
			long extraAllMillis = this.selectedPeriod.periodUnit == 2 ? this.selectedPeriod.duration * 31622400000L : this.selectedPeriod.duration * 2678400000L;
			long newExpirationMillis;
			if (this.upgradeToGold) {
				if (this.debugEnabled) {
					System.out.println("Upgrading account to GOLD and converting previous subscription duration to GOLD before proceeding...");
				}
				// Upgrading cuts the remaining paid time to a quarter before the new period is
				// added. Example: 40 days left become 10 days from now, and a 6-month gold
				// purchase then adds 186 days, giving 196 days in total.
				long remainingMillis = allMillis - nowMillis;
				if (this.debugEnabled) {
					System.out.println("Previous expiration date BEFORE converting to GOLD [" + new Date(allMillis).toString() + "]");
				}
				long convertedMillis = nowMillis + remainingMillis / 4;
				if (this.debugEnabled) {
					System.out.println("Updated expiration date AFTER converting to GOLD [" + new Date(convertedMillis).toString() + "]");
				}
				newExpirationMillis = convertedMillis + extraAllMillis;
				if (this.debugEnabled) {
					System.out.println("New GOLD expiration date after converting + adding new subscription interval [" + new Date(newExpirationMillis).toString() + "]");
				}
			} else {
				// Without the upgrade flag, the new period is added to the current expiry, or to
				// now if that expiry had passed.
				newExpirationMillis = allMillis + extraAllMillis;
			}
			// Plain-text authorization that holds the account, billing address, full card number,
			// security code and expiry, plus the chosen beneficiary. It is encrypted only later,
			// inside the sender thread.
			buffer = new StringBuffer(512);
			buffer.append("VaultletSuite Payments Manager,\n\n");
			buffer.append("I, user [");
			buffer.append(this.userMgrProxy.getUserAccount());
			buffer.append("], known by my credit card company as [");
			buffer.append(this.nameField.getText());
			buffer.append("], authorize you to bill me for the following subscription:\n\n");
			buffer.append(this.selectedPeriod.describe());
			buffer.append("\n\n");
			buffer.append("My account's current expiration date is [");
			// Both dates are printed with Date.toString, so they appear in the local time zone's
			// default format.
			buffer.append(new Date(allMillis).toString());
			buffer.append("], and my new expiration date is [");
			buffer.append(new Date(newExpirationMillis).toString());
			buffer.append("].  Please verify that my account subscription has been updated accordingly\n\n");
			buffer.append("Here is my credit card information:\n\n");
			buffer.append("  Name on card[");
			buffer.append(this.nameField.getText());
			buffer.append("]\n");
			buffer.append("     Street 1 [");
			buffer.append(this.street1Field.getText());
			buffer.append("]\n");
			buffer.append("     Street 2 [");
			buffer.append(this.street2Field.getText());
			buffer.append("]\n");
			buffer.append("         City [");
			buffer.append(this.cityField.getText());
			buffer.append("]\n");
			buffer.append("        State [");
			buffer.append(this.stateField.getText());
			buffer.append("]\n");
			buffer.append("     Zip code [");
			buffer.append(this.zipField.getText());
			buffer.append("]\n\n");
			buffer.append("    Card type [");
			buffer.append(this.cardTypeCombo.getSelectedItem().toString());
			buffer.append("]\n");
			buffer.append("  Card number [");
			buffer.append(this.cardNumberField.getText());
			buffer.append("]\n");
			buffer.append("Security code [");
			buffer.append(this.securityCodeField.getText());
			buffer.append("]\n");
			buffer.append("   Expiration [");
			buffer.append(this.expMonthCombo.getSelectedItem().toString());
			buffer.append("/");
			buffer.append(this.expYearCombo.getSelectedItem().toString());
			buffer.append("]\n");
			buffer.append("Thank you,\n\n");
			buffer.append(this.nameField.getText());
			buffer.append("\n\n");
			buffer.append("p.s.: I would like [");
			// The first beneficiary entry is a single space, which trim turns into an empty value
			// when the user picks none.
			buffer.append(this.benefitCombo.getSelectedItem().toString().trim());
			buffer.append("] to benefit from this transaction.");
			body = buffer.toString();
			subject = "Credit Card Payment for [" + this.userMgrProxy.getUserAccount() + "]";
			// The recipient is the payments address from the services manager. The sender address
			// is the user's account name with the e-mail domain appended.
			recipientAccount = this.servicesMgr.getPaymentsAddress();
			senderAddress = this.userMgrProxy.getUserAccount() + this.servicesMgr.getEmailDomain();
			cardholderName = this.nameField.getText();
			// The gold flag stored after payment comes from the chosen period's colorLevel, not
			// from upgradeToGold.
			setGoldSubscriberService = this.selectedPeriod.colorLevel == 2;
			// The thread gets copies of the values as they stand at submit time, so edits made in
			// the dialog afterwards do not change what is sent.
			ThreadPaymentViaDropBoxSender sender = new ThreadPaymentViaDropBoxSender(this, this, subject, body, recipientAccount, senderAddress, cardholderName, newExpirationMillis, setGoldSubscriberService);
			// Priority 1 is Thread.MIN_PRIORITY. The send runs on its own thread, so
			// validateAndSubmit returns right after starting it.
			sender.setPriority(1);
			sender.start();
		}
	}

	// Event handlers invoked by the listener classes registered in initComponents()

	static void privacyDetailsButtonActionPerformed(CreditCardPaymentJDialog aDialog, ActionEvent aEvent) {
		// A click on the privacy button opens the privacy page in the browser.
		aDialog.openPrivacyDetails();
	}

	/**
	 * Enter on the focused button does the same as a click.
	 */
	static void privacyDetailsButtonKeyPressed(CreditCardPaymentJDialog aDialog, KeyEvent aEvent) {
		if (GuiUtil.isEnterKeystroke(aEvent)) {
			aDialog.openPrivacyDetails();
		}
	}

	/**
	 * Enter in a billing field moves focus to the next one in turn: name, street 1, street 2,
	 * city, state, zip, then the beneficiary combo.
	 */
	static void nameFieldActionPerformed(CreditCardPaymentJDialog aDialog, ActionEvent aEvent) {
		aDialog.street1Field.requestFocus();
	}

	static void street1FieldActionPerformed(CreditCardPaymentJDialog aDialog, ActionEvent aEvent) {
		aDialog.street2Field.requestFocus();
	}

	static void street2FieldActionPerformed(CreditCardPaymentJDialog aDialog, ActionEvent aEvent) {
		aDialog.cityField.requestFocus();
	}

	static void cityFieldActionPerformed(CreditCardPaymentJDialog aDialog, ActionEvent aEvent) {
		aDialog.stateField.requestFocus();
	}

	static void stateFieldActionPerformed(CreditCardPaymentJDialog aDialog, ActionEvent aEvent) {
		aDialog.zipField.requestFocus();
	}

	/**
	 * Last step of the Enter chain through the billing fields; it ends on the beneficiary combo,
	 * which has no handler of its own here.
	 */
	static void zipFieldActionPerformed(CreditCardPaymentJDialog aDialog, ActionEvent aEvent) {
		aDialog.benefitCombo.requestFocus();
	}

	/**
	 * Clicking the period label opens the pricing page and puts the label back to black, undoing
	 * the hover color.
	 */
	static void periodInfoLabelMouseClicked(CreditCardPaymentJDialog aDialog, MouseEvent aEvent) {
		aDialog.openPricingDetails();
		aDialog.periodInfoLabel.setForeground(Color.BLACK);
	}

	/**
	 * Hover turns the label to the shared hover color so it reads as a link; leaving restores
	 * black.
	 */
	static void periodInfoLabelMouseEntered(CreditCardPaymentJDialog aDialog, MouseEvent aEvent) {
		aDialog.periodInfoLabel.setForeground(VaultletSuiteVars.HOVER_COLOR);
	}

	static void periodInfoLabelMouseExited(CreditCardPaymentJDialog aDialog, MouseEvent aEvent) {
		aDialog.periodInfoLabel.setForeground(Color.BLACK);
	}

	/**
	 * The details button and its Enter key open the same pricing page as the label.
	 */
	static void periodDetailsButtonActionPerformed(CreditCardPaymentJDialog aDialog, ActionEvent aEvent) {
		aDialog.openPricingDetails();
	}

	static void periodDetailsButtonKeyPressed(CreditCardPaymentJDialog aDialog, KeyEvent aEvent) {
		if (GuiUtil.isEnterKeystroke(aEvent)) {
			aDialog.openPricingDetails();
		}
	}

	/**
	 * Enter in the card number moves to the security code, and Enter there moves to the expiry
	 * month.
	 */
	static void cardNumberFieldActionPerformed(CreditCardPaymentJDialog aDialog, ActionEvent aEvent) {
		aDialog.securityCodeField.requestFocus();
	}

	static void securityCodeFieldActionPerformed(CreditCardPaymentJDialog aDialog, ActionEvent aEvent) {
		aDialog.expMonthCombo.requestFocus();
	}

	/**
	 * Both a click and Enter on the submit button run the full validation, so neither path can
	 * skip a check.
	 */
	static void submitButtonActionPerformed(CreditCardPaymentJDialog aDialog, ActionEvent aEvent) {
		aDialog.validateAndSubmit();
	}

	static void submitButtonKeyPressed(CreditCardPaymentJDialog aDialog, KeyEvent aEvent) {
		if (GuiUtil.isEnterKeystroke(aEvent)) {
			aDialog.validateAndSubmit();
		}
	}

	/**
	 * The close button, by click or Enter, goes through the cancel confirmation instead of closing
	 * at once.
	 */
	static void closeButtonActionPerformed(CreditCardPaymentJDialog aDialog, ActionEvent aEvent) {
		aDialog.initLayout();
	}

	static void closeButtonKeyPressed(CreditCardPaymentJDialog aDialog, KeyEvent aEvent) {
		if (GuiUtil.isEnterKeystroke(aEvent)) {
			aDialog.initLayout();
		}
	}

	/**
	 * Fills the header of aVaultletMailData. All three timestamps get one local-clock value. The
	 * single To and system recipient is aRecipient with an empty display name, and the Cc, Bcc and
	 * Reply-To lists are empty. The From is aSender, shown as the cardholder's name, and the
	 * subject is stored Base64-encoded from its UTF-8 bytes. Expiration, self-destruct and maximum
	 * views are set to 0. The recipient id, key fields and content are set afterwards by the
	 * sender thread. UnsupportedEncodingException could only come from a missing UTF-8, which
	 * every Java platform provides.
	 */
	static void populateMail(CreditCardPaymentJDialog aDialog, VaultletMailData aVaultletMailData, String aSubject, String aRecipient, String aSender, String aCardholderName) throws UnsupportedEncodingException {
		long now = System.currentTimeMillis();
		aVaultletMailData.setCreationMillis(now);
		aVaultletMailData.setLastAccessMillis(now);
		aVaultletMailData.setModificationMillis(now);
		aVaultletMailData.setContentType("text/plain; charset=UTF-8;");
		if (aDialog.debugEnabled) {
			System.out.println("mail's charset [" + aVaultletMailData.getContentType() + "]");
		}
		aVaultletMailData.setRefersToId(0L);
		aVaultletMailData.setRecipient(aRecipient);
		aVaultletMailData.setStatusId(0);
		aVaultletMailData.setDestinationId(2L);
		aVaultletMailData.setOriginId(1L);
		// Requires an authenticated user, whose id becomes the sender id.
		aVaultletMailData.setSenderId(aDialog.servicesMgr.getAuthenticatedUser2().getId());
		String[] mailingList = new String[]{aRecipient};
		aVaultletMailData.setTos(mailingList);
		// One empty name matches the one address in mailingList, so the name and address arrays
		// have the same length.
		String[] names = new String[]{""};
		String[] emptyMailingList = new String[0];
		VaultletMailUtils.setToNames(aVaultletMailData, names, "UTF-8");
		aVaultletMailData.setCcs(emptyMailingList);
		aVaultletMailData.setCcNames(emptyMailingList);
		aVaultletMailData.setBccs(emptyMailingList);
		aVaultletMailData.setBccNames(emptyMailingList);
		aVaultletMailData.setReplyToNames(emptyMailingList);
		aVaultletMailData.setReplyTos(emptyMailingList);
		aVaultletMailData.setTypeId(0);
		byte[] subjectArray = Base64.encode(aSubject.getBytes("UTF-8"));
		String subject = new String(subjectArray, "UTF-8");
		aVaultletMailData.setSubject(subject);
		aVaultletMailData.setSystemRecipients(mailingList);
		aVaultletMailData.setFroms(new String[]{aSender});
		VaultletMailUtils.setFromNames(aVaultletMailData, new String[]{aCardholderName}, "UTF-8");
		aVaultletMailData.setScopeControl(false);
		aVaultletMailData.setReceiptRequested(false);
		aVaultletMailData.setExpirationMillis(0L);
		aVaultletMailData.setSelfDestructMillis(0L);
		aVaultletMailData.setMaxViews(0);
	}

	/**
	 * Creates and lays out every widget and attaches the listeners. It sets no prices and no
	 * account text; the constructor fills those in afterwards. formPanel puts the image column on
	 * the left and the billing panel above the card panel on the right, with the submit and close
	 * buttons in the south panel. It ends with pack, so the window size comes from the preferred
	 * sizes set here.
	 */
	private void initComponents() {
		new ButtonGroup();
		new ButtonGroup();
		this.mainPanel = new JPanel();
		this.centerPanel = new JPanel();
		this.formPanel = new JPanel();
		this.imageLabel = new JLabel();
		this.billingPanel = new JPanel();
		this.addressPanel = new JPanel();
		this.accountLabel = new JLabel();
		this.accountValueLabel = new JLabel();
		this.privacyDetailsButton = new JButton();
		this.nameLabel = new JLabel();
		this.nameField = new JTextField();
		this.street1Label = new JLabel();
		this.street1Field = new JTextField();
		this.street2Label = new JLabel();
		this.street2Field = new JTextField();
		this.cityLabel = new JLabel();
		this.cityField = new JTextField();
		this.stateLabel = new JLabel();
		this.stateField = new JTextField();
		this.zipLabel = new JLabel();
		this.zipField = new JTextField();
		this.cardPanel = new JPanel();
		this.periodInfoLabel = new JLabel();
		this.periodCombo = new JComboBox();
		this.periodDetailsButton = new JButton();
		this.promoCodeLabel = new JLabel();
		this.benefitCombo = new JComboBox();
		this.cardTypeLabel = new JLabel();
		this.cardTypeCombo = new JComboBox();
		this.cardLogosLabel = new JLabel();
		this.cardNumberLabel = new JLabel();
		this.cardNumberField = new JTextField();
		this.securityCodeLabel = new JLabel();
		this.securityCodeField = new JTextField();
		this.expirationLabel = new JLabel();
		this.expirationPanel = new JPanel();
		this.expMonthCombo = new JComboBox();
		this.expYearCombo = new JComboBox();
		this.spacerPanel = new JPanel();
		this.southPanel = new JPanel();
		this.buttonRowPanel = new JPanel();
		this.buttonsPanel = new JPanel();
		this.submitButton = new JButton();
		this.closeButton = new JButton();
		// 2 is DISPOSE_ON_CLOSE.
		this.setDefaultCloseOperation(2);
		ResourceBundle resources = ResourceBundle.getBundle("VSMgrBundle");
		this.setTitle(resources.getString("cc.dialog.title"));
		this.mainPanel.setLayout(new BorderLayout());
		this.centerPanel.setLayout(new GridBagLayout());
		this.formPanel.setLayout(new GridBagLayout());
		this.imageLabel.setBackground(new Color(255, 255, 255));
		this.imageLabel.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/cc-payment-155x390.jpg")));
		// 3 is BOTTOM. The label is made opaque so its white background is painted behind the
		// image.
		this.imageLabel.setVerticalAlignment(3);
		this.imageLabel.setBorder(BorderFactory.createEtchedBorder());
		this.imageLabel.setOpaque(true);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 3;
		// fill 1 is BOTH and anchor 18 is NORTHWEST. gridheight 3 lets the image span the rows of
		// both the billing and card panels.
		gridBagConstraints.fill = 1;
		gridBagConstraints.anchor = 18;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(0, 16, 0, 0);
		this.formPanel.add(this.imageLabel, gridBagConstraints);
		// Title justification and position 0 are the defaults; font style 1 is bold and 0 is
		// plain.
		this.billingPanel.setBorder(BorderFactory.createTitledBorder(null, resources.getString("cc.billing.address.title"), 0, 0, new Font("Verdana", 1, 12)));
		this.billingPanel.setLayout(new BorderLayout());
		this.addressPanel.setLayout(new GridBagLayout());
		this.accountLabel.setFont(new Font("Verdana", 0, 12));
		// 4 is RIGHT, so labels sit against their fields. The constructor flips this one label to
		// LEFT for right-to-left languages.
		this.accountLabel.setHorizontalAlignment(4);
		ResourceBundle coreResources = ResourceBundle.getBundle("VSGuiUtilsBundle");
		this.accountLabel.setText(coreResources.getString("account.editor.account"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// fill 2 is HORIZONTAL and anchor 13 is EAST; the fields use anchor 17, which is WEST.
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 13;
		gridBagConstraints.insets = new Insets(6, 0, 6, 4);
		this.addressPanel.add(this.accountLabel, gridBagConstraints);
		this.accountValueLabel.setFont(new Font("Dialog", 0, 12));
		this.accountValueLabel.setText(" ");
		this.accountValueLabel.setToolTipText("");
		this.accountValueLabel.setBorder(BorderFactory.createEtchedBorder());
		this.accountValueLabel.setPreferredSize(new Dimension(200, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 17;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(6, 0, 6, 6);
		this.addressPanel.add(this.accountValueLabel, gridBagConstraints);
		this.privacyDetailsButton.setFont(new Font("Dialog", 0, 12));
		this.privacyDetailsButton.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Zoom16.png")));
		// The mnemonic is the first character of a localized string, so that string must not be
		// empty.
		this.privacyDetailsButton.setMnemonic(ResourceBundle.getBundle("NewAccountWizardBundle").getString("email.address.privacy.details.mnemonic").charAt(0));
		ResourceBundle autoConfigResources = ResourceBundle.getBundle("NewAccountWizardBundle");
		this.privacyDetailsButton.setText(autoConfigResources.getString("email.address.privacy.details.text"));
		this.privacyDetailsButton.addActionListener(new CreditCardPaymentActionListener(this));
		this.privacyDetailsButton.addKeyListener(new CreditCardKeyPressListener(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = 2;
		// A negative ipady shrinks the button below its preferred height so it fits the text-field
		// row.
		gridBagConstraints.ipady = -3;
		gridBagConstraints.anchor = 13;
		gridBagConstraints.insets = new Insets(6, 0, 8, 6);
		this.addressPanel.add(this.privacyDetailsButton, gridBagConstraints);
		this.nameLabel.setFont(new Font("Verdana", 0, 12));
		this.nameLabel.setHorizontalAlignment(4);
		this.nameLabel.setText(resources.getString("cc.billing.address.name"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 13;
		gridBagConstraints.insets = new Insets(0, 4, 6, 4);
		this.addressPanel.add(this.nameLabel, gridBagConstraints);
		this.nameField.setPreferredSize(new Dimension(200, 20));
		this.nameField.addActionListener(new CreditCardPaymentSecondaryActionHandler(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = 2;
		gridBagConstraints.insets = new Insets(0, 0, 6, 6);
		this.addressPanel.add(this.nameField, gridBagConstraints);
		this.street1Label.setFont(new Font("Verdana", 0, 12));
		this.street1Label.setHorizontalAlignment(4);
		this.street1Label.setText(resources.getString("cc.billing.address.street.1"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Row numbers jump from 1 to 5. GridBagLayout gives no height to empty rows, so the rows
		// stack in numeric order with no gaps.
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 13;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(0, 4, 6, 4);
		this.addressPanel.add(this.street1Label, gridBagConstraints);
		this.street1Field.setPreferredSize(new Dimension(200, 20));
		this.street1Field.addActionListener(new CreditCardPaymentActionListener22(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = 2;
		gridBagConstraints.insets = new Insets(0, 0, 6, 6);
		this.addressPanel.add(this.street1Field, gridBagConstraints);
		this.street2Label.setFont(new Font("Verdana", 0, 12));
		this.street2Label.setHorizontalAlignment(4);
		this.street2Label.setText(resources.getString("cc.billing.address.street.2"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 13;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(0, 4, 6, 4);
		this.addressPanel.add(this.street2Label, gridBagConstraints);
		this.street2Field.setPreferredSize(new Dimension(200, 20));
		this.street2Field.addActionListener(new CreditCardPaymentActionListener2(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = 2;
		gridBagConstraints.insets = new Insets(0, 0, 6, 6);
		this.addressPanel.add(this.street2Field, gridBagConstraints);
		this.cityLabel.setFont(new Font("Verdana", 0, 12));
		this.cityLabel.setHorizontalAlignment(4);
		this.cityLabel.setText(resources.getString("cc.billing.address.city"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 13;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(0, 4, 6, 4);
		this.addressPanel.add(this.cityLabel, gridBagConstraints);
		this.cityField.setPreferredSize(new Dimension(200, 20));
		this.cityField.addActionListener(new CreditCardPaymentActionListenerC(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = 2;
		gridBagConstraints.insets = new Insets(0, 0, 8, 6);
		this.addressPanel.add(this.cityField, gridBagConstraints);
		this.stateLabel.setFont(new Font("Verdana", 0, 12));
		this.stateLabel.setHorizontalAlignment(4);
		this.stateLabel.setText(resources.getString("cc.billing.address.state"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 13;
		gridBagConstraints.insets = new Insets(0, 4, 6, 4);
		this.addressPanel.add(this.stateLabel, gridBagConstraints);
		// State and zip share row 8 and get only minimum sizes. Their weightx of 0.1 each lets
		// them split the extra width.
		this.stateField.setMinimumSize(new Dimension(100, 20));
		this.stateField.addActionListener(new CreditCardPaymentActionHandler(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = 2;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(0, 0, 8, 6);
		this.addressPanel.add(this.stateField, gridBagConstraints);
		this.zipLabel.setFont(new Font("Verdana", 0, 12));
		this.zipLabel.setHorizontalAlignment(4);
		this.zipLabel.setText(resources.getString("cc.billing.address.code"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 13;
		gridBagConstraints.insets = new Insets(0, 4, 6, 4);
		this.addressPanel.add(this.zipLabel, gridBagConstraints);
		this.zipField.setMinimumSize(new Dimension(100, 20));
		this.zipField.addActionListener(new CreditCardPaymentActionListener1(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = 2;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(0, 0, 8, 6);
		this.addressPanel.add(this.zipField, gridBagConstraints);
		this.billingPanel.add(this.addressPanel, "Center");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = 1;
		gridBagConstraints.anchor = 18;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 16, 0, 16);
		this.formPanel.add(this.billingPanel, gridBagConstraints);
		this.cardPanel.setBackground(new Color(255, 255, 255));
		this.cardPanel.setBorder(BorderFactory.createTitledBorder(null, resources.getString("cc.card.details.title"), 0, 0, new Font("Verdana", 1, 12)));
		this.cardPanel.setOpaque(false);
		this.cardPanel.setLayout(new GridBagLayout());
		this.periodInfoLabel.setFont(new Font("Verdana", 0, 12));
		this.periodInfoLabel.setHorizontalAlignment(4);
		this.periodInfoLabel.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Info16.png")));
		this.periodInfoLabel.setText(autoConfigResources.getString("summary.subscription.period.label.text"));
		this.periodInfoLabel.setToolTipText(autoConfigResources.getString("summary.subscription.period.details.button.tooltip"));
		this.periodInfoLabel.addMouseListener(new CreditCardPaymentMouseAdapter(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Rows in this panel follow gridy, not the order of adding. The beneficiary row at gridy 6
		// shows above the period row at gridy 9, followed by card type at 15, number at 16,
		// security code and expiry at 17, and the spacer at 18.
		gridBagConstraints.gridy = 9;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 13;
		gridBagConstraints.insets = new Insets(8, 4, 0, 0);
		this.cardPanel.add(this.periodInfoLabel, gridBagConstraints);
		this.periodCombo.setFont(new Font("Dialog", 0, 12));
		this.periodCombo.setPreferredSize(new Dimension(200, 24));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 17;
		gridBagConstraints.insets = new Insets(8, 4, 0, 2);
		this.cardPanel.add(this.periodCombo, gridBagConstraints);
		this.periodDetailsButton.setFont(new Font("Dialog", 0, 12));
		this.periodDetailsButton.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Zoom16.png")));
		this.periodDetailsButton.setText(autoConfigResources.getString("summary.subscription.period.details.button.text"));
		this.periodDetailsButton.setToolTipText(autoConfigResources.getString("summary.subscription.period.details.button.tooltip"));
		this.periodDetailsButton.addActionListener(new CreditCardPaymentListener(this));
		this.periodDetailsButton.addKeyListener(new CreditCardPaymentKeyAdapter1(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.fill = 2;
		gridBagConstraints.ipady = -3;
		gridBagConstraints.anchor = 17;
		gridBagConstraints.insets = new Insets(8, 0, 0, 6);
		this.cardPanel.add(this.periodDetailsButton, gridBagConstraints);
		this.promoCodeLabel.setFont(new Font("Verdana", 0, 12));
		this.promoCodeLabel.setHorizontalAlignment(4);
		this.promoCodeLabel.setText(autoConfigResources.getString("summary.promotional.code.label.text"));
		this.promoCodeLabel.addMouseListener(new CreditCardMouseListener(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 13;
		gridBagConstraints.insets = new Insets(8, 4, 0, 0);
		this.cardPanel.add(this.promoCodeLabel, gridBagConstraints);
		this.benefitCombo.setFont(new Font("Dialog", 0, 12));
		// The first entry, a single space, stands for no beneficiary.
		this.benefitCombo.setModel(new DefaultComboBoxModel<String>(new String[]{" ", "Benetech Initiative (www.benetech.org) Palo Alto, CA, U.S.", "Electronic Frontier Foundation (www.eff.org) San Francisco, CA, U.S.", "Front Line (www.frontlinedefenders.org) Dublin, Ireland"}));
		this.benefitCombo.setPreferredSize(new Dimension(200, 24));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 17;
		gridBagConstraints.insets = new Insets(8, 4, 0, 6);
		this.cardPanel.add(this.benefitCombo, gridBagConstraints);
		this.cardTypeLabel.setFont(new Font("Verdana", 0, 12));
		this.cardTypeLabel.setHorizontalAlignment(4);
		this.cardTypeLabel.setText(autoConfigResources.getString("summary.cc.type.label.text"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 13;
		gridBagConstraints.insets = new Insets(8, 4, 0, 0);
		this.cardPanel.add(this.cardTypeLabel, gridBagConstraints);
		this.cardTypeCombo.setFont(new Font("Dialog", 0, 12));
		this.cardTypeCombo.setMaximumRowCount(7);
		// Four card types. validateAndSubmit only checks that one is selected and copies its text
		// into the message; it does not match the type against the number.
		this.cardTypeCombo.setModel(new DefaultComboBoxModel<String>(new String[]{"Visa", "Mastercard", "American Express", "Discover"}));
		this.cardTypeCombo.setPreferredSize(new Dimension(200, 24));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 17;
		gridBagConstraints.insets = new Insets(8, 4, 0, 6);
		this.cardPanel.add(this.cardTypeCombo, gridBagConstraints);
		this.cardLogosLabel.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/visa-mastercard-amex-discover-cc-135x21.gif")));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 17;
		gridBagConstraints.insets = new Insets(8, 4, 0, 6);
		this.cardPanel.add(this.cardLogosLabel, gridBagConstraints);
		this.cardNumberLabel.setFont(new Font("Verdana", 0, 12));
		this.cardNumberLabel.setHorizontalAlignment(4);
		this.cardNumberLabel.setText(autoConfigResources.getString("summary.ccnumber.label.text"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 13;
		gridBagConstraints.insets = new Insets(8, 4, 0, 0);
		this.cardPanel.add(this.cardNumberLabel, gridBagConstraints);
		this.cardNumberField.setPreferredSize(new Dimension(200, 20));
		this.cardNumberField.addActionListener(new CreditCardPaymentActionListener4(this));
		this.cardNumberField.addKeyListener(new CreditCardPaymentKeyAdapter2(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 17;
		gridBagConstraints.insets = new Insets(8, 4, 0, 2);
		this.cardPanel.add(this.cardNumberField, gridBagConstraints);
		this.securityCodeLabel.setFont(new Font("Verdana", 0, 12));
		this.securityCodeLabel.setHorizontalAlignment(4);
		this.securityCodeLabel.setText(autoConfigResources.getString("summary.cc.security.code.label.text"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 13;
		gridBagConstraints.insets = new Insets(8, 4, 8, 0);
		this.cardPanel.add(this.securityCodeLabel, gridBagConstraints);
		this.securityCodeField.setMinimumSize(new Dimension(40, 20));
		this.securityCodeField.addActionListener(new CreditCardPaymentActionListener3(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 17;
		gridBagConstraints.insets = new Insets(8, 4, 8, 8);
		this.cardPanel.add(this.securityCodeField, gridBagConstraints);
		this.expirationLabel.setFont(new Font("Verdana", 0, 12));
		this.expirationLabel.setHorizontalAlignment(4);
		this.expirationLabel.setText(autoConfigResources.getString("summary.cc.expiration.label.text"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 17;
		gridBagConstraints.insets = new Insets(8, 4, 8, 0);
		this.cardPanel.add(this.expirationLabel, gridBagConstraints);
		this.expirationPanel.setLayout(new GridLayout(1, 0));
		this.expMonthCombo.setFont(new Font("Dialog", 0, 12));
		this.expMonthCombo.setMaximumRowCount(12);
		// Zero-padded month strings that validateAndSubmit parses back to 1 through 12.
		this.expMonthCombo.setModel(new DefaultComboBoxModel<String>(new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"}));
		this.expirationPanel.add(this.expMonthCombo);
		this.expYearCombo.setFont(new Font("Dialog", 0, 12));
		this.expYearCombo.setMaximumRowCount(7);
		// Nine years from this one, as the list of 2009 to 2017 was when the dialog was written
		String[] expYears = new String[9];
		for (int i = 0; i < expYears.length; ++i) {
			// Index 0 is the current year at construction time. The past-year check in
			// validateAndSubmit can therefore only trigger if the year changes while the dialog is
			// open.
			expYears[i] = Integer.toString(Calendar.getInstance().get(1) + i);
		}
		this.expYearCombo.setModel(new DefaultComboBoxModel<String>(expYears));
		this.expirationPanel.add(this.expYearCombo);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 17;
		gridBagConstraints.weightx = 0.2;
		gridBagConstraints.insets = new Insets(8, 4, 8, 2);
		this.cardPanel.add(this.expirationPanel, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.gridwidth = 6;
		gridBagConstraints.fill = 1;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.01;
		// The spacer spans all columns below the last row and takes the spare vertical space,
		// keeping the rows above at the top.
		this.cardPanel.add(this.spacerPanel, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(12, 16, 0, 16);
		this.formPanel.add(this.cardPanel, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(16, 0, 0, 0);
		this.centerPanel.add(this.formPanel, gridBagConstraints);
		this.mainPanel.add(this.centerPanel, "Center");
		this.southPanel.setLayout(new GridBagLayout());
		// FlowLayout 2 is RIGHT; the constructor replaces it with LEFT for right-to-left
		// languages.
		this.buttonRowPanel.setLayout(new FlowLayout(2, 0, 0));
		this.buttonsPanel.setLayout(new GridLayout(1, 0));
		this.submitButton.setFont(new Font("Dialog", 0, 12));
		this.submitButton.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Coin16.png")));
		this.submitButton.setMnemonic(ResourceBundle.getBundle("VSMgrBundle").getString("cc.card.submit.payment.button.mnemonics").charAt(0));
		this.submitButton.setText(resources.getString("cc.card.submit.payment.button.text"));
		this.submitButton.setToolTipText(resources.getString("cc.card.submit.payment.button.tooltip"));
		this.submitButton.addActionListener(new CreditCardActionListener(this));
		this.submitButton.addKeyListener(new CreditCardPaymentKeyPressAdapter(this));
		this.buttonsPanel.add(this.submitButton);
		this.closeButton.setFont(new Font("Dialog", 0, 12));
		this.closeButton.setIcon(new ImageIcon(this.getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Hide16.png")));
		this.closeButton.setText(coreResources.getString("close.button.text"));
		this.closeButton.addActionListener(new CreditCardPaymentActionListenerB(this));
		this.closeButton.addKeyListener(new CreditCardPaymentKeyAdapter3(this));
		this.buttonsPanel.add(this.closeButton);
		this.buttonRowPanel.add(this.buttonsPanel);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 13;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(16, 16, 16, 16);
		this.southPanel.add(this.buttonRowPanel, gridBagConstraints);
		this.mainPanel.add(this.southPanel, "South");
		this.getContentPane().add(this.mainPanel, "Center");
		this.pack();
	}

	
	/**
	 * Shared with the sender thread, which reaches the server proxies and the preference storage
	 * through this field.
	 */
	BasicServicesMgr servicesMgr = null;
	private VaultletSuiteMgr mgr = null;
	KSoapUserMgrServiceProxy userMgrProxy = null;
	/**
	 * Loaded when the instance is created, before the constructor body runs. It supplies all
	 * error, confirmation and progress texts used here and in the sender thread.
	 */
	ResourceBundle wizardBundle = ResourceBundle.getBundle("NewAccountWizardBundle");
	/**
	 * Read only by validateAndSubmit, where it decides whether the remaining time is quartered.
	 */
	private boolean upgradeToGold = false;
	/**
	 * Written by the sender thread after the mail was queued and the expiry update attempted,
	 * including when the update had to fall back.
	 */
	boolean paymentDone = false;
	/**
	 * Assigned only when every check in validateAndSubmit passes, and then used for the expiry
	 * arithmetic and the message text.
	 */
	private SubscriptionPeriod selectedPeriod = null;
	private JButton closeButton;
	private JButton submitButton;
	private JButton privacyDetailsButton;
	private JButton periodDetailsButton;
	JComboBox benefitCombo;
	JComboBox expMonthCombo;
	private JComboBox expYearCombo;
	private JComboBox cardTypeCombo;
	private JComboBox periodCombo;
	private JPanel spacerPanel;
	private JLabel accountLabel;
	private JLabel promoCodeLabel;
	private JLabel cardLogosLabel;
	private JLabel cityLabel;
	private JLabel expirationLabel;
	private JLabel cardNumberLabel;
	private JLabel securityCodeLabel;
	private JLabel cardTypeLabel;
	private JLabel imageLabel;
	private JLabel nameLabel;
	private JLabel zipLabel;
	private JLabel stateLabel;
	private JLabel street1Label;
	private JLabel street2Label;
	JLabel periodInfoLabel;
	private JPanel mainPanel;
	private JPanel billingPanel;
	private JPanel addressPanel;
	private JPanel centerPanel;
	private JPanel formPanel;
	private JPanel southPanel;
	private JPanel buttonsPanel;
	private JPanel buttonRowPanel;
	private JPanel cardPanel;
	private JPanel expirationPanel;
	private JLabel accountValueLabel;
	JTextField cityField;
	private JTextField cardNumberField;
	JTextField securityCodeField;
	private JTextField nameField;
	JTextField zipField;
	JTextField stateField;
	JTextField street1Field;
	JTextField street2Field;

	/**
	 * Sends the payment message on its own thread and reports progress and results through the
	 * dialog's progress and message methods.
	 */
	public static class ThreadPaymentViaDropBoxSender
	extends Thread {
		private String subject;
		private String body;
		private String recipientAccount;
		private String senderAddress;
		private String cardholderName;
		private long expirationMillis;
		private boolean goldUpgrade;
		private CreditCardPaymentJDialog dialog;

		/**
		 * aCaller is not kept; all progress and messages go through aDialog.
		 */
		public ThreadPaymentViaDropBoxSender(CreditCardPaymentJDialog aDialog, VaultletSuiteJDialog aCaller, String aSubject, String aBody, String aRecipientAccount, String aSenderAddress, String aCardholderName, long aExpirationMillis, boolean aGoldUpgrade) {
			this.dialog = aDialog;
			this.subject = aSubject;
			this.body = aBody;
			this.recipientAccount = aRecipientAccount;
			this.senderAddress = aSenderAddress;
			this.cardholderName = aCardholderName;
			this.expirationMillis = aExpirationMillis;
			this.goldUpgrade = aGoldUpgrade;
		}

		public void run() {
			// Start as empty arrays, so the wipes in finally always have arrays to clear, even
			// when a failure happens before the body is encoded.
			byte[] bodyArray = new byte[0];
			byte[] compressedBody = new byte[0];
			try {
				VaultletMailData dropBoxVaultletMailData;
				if (this.dialog.debugEnabled) {
					System.out.println("Sending account payment information to [" + this.recipientAccount + "]");
				}
				// Opens the progress display with indeterminate progress until the server has
				// answered.
				this.dialog.showProgress(this.dialog.wizardBundle.getString("cc.payment.progress.title"), this.dialog.wizardBundle.getString("cc.payment.progress.caption"), 0, true);
				this.dialog.setIndeterminate(true);
				new VaultletMailFactory();
				dropBoxVaultletMailData = VaultletMailFactory.createMailData();
				// isProgressDone turning true marks a cancelled progress. The checks between steps
				// stop the send before the server is contacted, and the exception is caught below
				// without an error dialog.
				if (this.dialog.isProgressDone()) {
					throw new OperationCanceledException();
				}
				// Public key of the payments address. It provides the recipient id, the key id,
				// the key version, the fingerprint and the encryption itself.
				RSAPublicKeyIF dropBoxPublicKeyIF = this.dialog.userMgrProxy.getPublicKeyByEmail(this.recipientAccount);
				CreditCardPaymentJDialog.populateMail(this.dialog, dropBoxVaultletMailData, this.subject, this.recipientAccount, this.senderAddress, this.cardholderName);
				dropBoxVaultletMailData.setRecipientId(dropBoxPublicKeyIF.getUserId());
				if (this.dialog.isProgressDone()) {
					throw new OperationCanceledException();
				}
				// No signing key is used; only the encrypting key fields are filled from the
				// recipient's key.
				dropBoxVaultletMailData.setSigningKeyPairId(0L);
				dropBoxVaultletMailData.setEncryptingKeyPairId(dropBoxPublicKeyIF.getId());
				dropBoxVaultletMailData.setEncryptionVersionId(dropBoxPublicKeyIF.getKeyVersion());
				dropBoxVaultletMailData.setSignatureVersionId(-2);
				dropBoxVaultletMailData.setSigningKeySignature("");
				dropBoxVaultletMailData.setEncryptingKeySignature(dropBoxPublicKeyIF.getFingerprint());
				// Body pipeline: UTF-8 bytes, gzip, encrypt with the recipient key, then Base64
				// stored as the content string.
				bodyArray = this.body.getBytes("UTF-8");
				compressedBody = GzipUtil.zip(bodyArray);
				dropBoxPublicKeyIF.setInput(compressedBody);
				dropBoxVaultletMailData.setContent(new String(Base64.encode(dropBoxPublicKeyIF.encrypt()), "UTF-8"));
				dropBoxVaultletMailData.setEncrypted(true);
				if (this.dialog.isProgressDone()) {
					throw new OperationCanceledException();
				}
				// A nonzero return code becomes an exception. The error path then handles it, and
				// no expiry or gold flag is written.
				int returnCode = this.dialog.servicesMgr.getVaultletMailProxy().queueDropBoxMailForDelivery2(dropBoxVaultletMailData);
				if (this.dialog.debugEnabled) {
					System.out.println("returnCode [" + returnCode + "]");
				}
				if (returnCode != 0) {
					throw new Exception("Generic server error, returnCode != DROPBOX_RETURN_CODE_SUCCESS");
				}
				boolean updateOK = false;
				// Stores the new expiry under 201 and the gold flag under 211. If that throws, the
				// failure is logged and the values go through setGoldSubscriber and
				// storeLongPreference instead. The user then sees the update-unsuccessful text,
				// while the payment still counts as done.
				try {
					this.dialog.servicesMgr.setLongPreference(201, 6, this.expirationMillis);
					this.dialog.servicesMgr.setBooleanPreference(211, 6, this.goldUpgrade);
					updateOK = true;
				}
				catch (Exception e) {
					this.dialog.servicesMgr.logException("Unable to update user's subscription expiration date (in real time) in CreditCardJDialog", e);
					this.dialog.servicesMgr.setGoldSubscriber(this.goldUpgrade);
					this.dialog.servicesMgr.storeLongPreference(201, 6, this.expirationMillis);
				}
				this.dialog.setIndeterminate(false);
				this.dialog.paymentDone = true;
				this.dialog.updateProgress(100, this.dialog.wizardBundle.getString("cc.payment.progress.finished.caption"));
				// Leaves the finished caption visible for a second; an interrupt only shortens the
				// pause.
				try {
					Thread.sleep(1000L);
				}
				catch (InterruptedException aInterruptedException) {
				}
				this.dialog.closeProgress();
				if (updateOK) {
					this.dialog.showInfoMessage(this.dialog.wizardBundle.getString("cc.payment.success.msg"), this.dialog.wizardBundle.getString("cc.payment.success.title"));
				} else {
					this.dialog.showInfoMessage(this.dialog.wizardBundle.getString("cc.subscription.update.unsuccessful.msg"), this.dialog.wizardBundle.getString("cc.payment.success.title"));
				}
				// Closes the dialog after the user has acknowledged the result, with paymentDone
				// already true.
				this.dialog.close(false);
			}
			catch (OperationCanceledException e) {
				// A cancel ends quietly with only a console line; paymentDone stays false and the
				// dialog stays open.
				System.out.println("OperationCanceledException in threaded cc payment run()");
			}
			catch (Exception aException2) {
				// Any other failure, such as the key lookup, encryption, queueing or a nonzero
				// return, is logged and shown as a payment problem. The dialog stays open so the
				// user can retry.
				this.dialog.servicesMgr.logException("Unable to process cc card payment", aException2);
				this.dialog.closeProgress();
				this.dialog.showErrorMessageDefault(this.dialog.wizardBundle.getString("cc.payment.problems.msg"), this.dialog.wizardBundle.getString("cc.payment.problems.title"));
			}
			finally {
				// Runs on every exit. It clears the plain and compressed body bytes and closes the
				// progress display, even when that display was already closed above.
				ArrayWiper.zeroArray(bodyArray);
				ArrayWiper.zeroArray(compressedBody);
				this.dialog.closeProgress();
			}
		}
	}

}
