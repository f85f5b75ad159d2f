package com.britelio.vaultletsuite.vsmgr.j2se.newuser;
import com.lannotia.vaultletsuite.BouncingBoxCallerIF;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;
import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.util.ResourceBundle;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This is a very specific kind of Wizard JFrame that we use for new account registration.
 */
public class NewAccountWizardJFrame extends VaultletSuiteJFrame implements BouncingBoxCallerIF {

	/**
	 * getBundle throws MissingResourceException when "NewAccountWizardBundle" cannot be found, so
	 * constructing the frame fails rather than running with no texts.
	 */
	ResourceBundle bundle = ResourceBundle.getBundle("NewAccountWizardBundle");

	private boolean busy4 = false;
	/**
	 * The array length follows pageCount. The loop in applyRightToLeft reads every slot, so each
	 * one must hold a panel before that method runs, or it throws a NullPointerException.
	 */
	private JPanel[] stepPanels = new JPanel[pageCount];
	private JLabel passphraseLengthLabel;
	private JLabel archivesLabel;
	private JLabel ccExpirationLabel;
	private JLabel ccNumberLabel;
	private JLabel ccSecurityCodeLabel;
	private JLabel ccTypeLabel;
	private JLabel label07;
	private JLabel finalWordsLabel;
	private JLabel firstNameLabel;
	private JLabel lastNameLabel;
	private JLabel drivesLabel;
	private JLabel accountNameLabel;
	private JLabel label13;
	private JLabel label14;
	private JLabel label15;
	private JLabel label16;
	private JLabel privateKeyPassphraseLengthLabel;
	private JLabel label18;
	private JLabel summarySubscriptionPeriodLabel;
	private JLabel label20;
	private JLabel label21;
	private JLabel summaryAccountLabel;
	private JLabel label23;
	private JLabel summaryAccountTypeLabel;
	private JLabel label25;
	private JLabel summaryVaultletMailLabel;
	private JLabel label27;
	private JLabel label28;
	private JLabel label29;
	private JLabel label30;
	private JLabel label31;
	private JLabel label32;
	private JPanel borderPanel;
	private JPanel buttonPanel2;
	private JPanel sidePanel;
	JTextField externalEmailField;

	/**
	 * Lays out the side panel, the button row and the label alignments for the current language direction.
	 */
	private void applyRightToLeft() {
		if (BasicServicesMgr.isRightToLeftLanguage()) {
			this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			// Each step panel is also oriented on its own, which covers any step panel that is not
			// inside the frame's component tree when the call above runs.
			for (int i = 0; i < this.stepPanels.length; i++) {
				stepPanels[i].applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			}
			// The side panel moves to the edge where reading starts: EAST for right-to-left, WEST
			// in the else branch.
			borderPanel.remove(sidePanel);
			borderPanel.add(sidePanel, BorderLayout.EAST);
			// The button row flows to the opposite side from the left-to-right layout, which uses
			// FlowLayout.RIGHT.
			buttonPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));
			// This must come after the frame-wide applyComponentOrientation, which recurses into
			// children and would otherwise flip the email field to right-to-left as well.
			externalEmailField.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			firstNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
			lastNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
			label07.setHorizontalAlignment(SwingConstants.LEFT);
			accountNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
			label13.setHorizontalAlignment(SwingConstants.LEFT);
			label14.setHorizontalAlignment(SwingConstants.LEFT);
			passphraseLengthLabel.setHorizontalAlignment(SwingConstants.LEFT);
			label15.setHorizontalAlignment(SwingConstants.LEFT);
			label16.setHorizontalAlignment(SwingConstants.LEFT);
			privateKeyPassphraseLengthLabel.setHorizontalAlignment(SwingConstants.LEFT);
			label30.setHorizontalAlignment(SwingConstants.LEFT);
			label28.setHorizontalAlignment(SwingConstants.LEFT);
			summaryAccountLabel.setHorizontalAlignment(SwingConstants.LEFT);
			summaryVaultletMailLabel.setHorizontalAlignment(SwingConstants.LEFT);
			summaryAccountTypeLabel.setHorizontalAlignment(SwingConstants.LEFT);
			label32.setHorizontalAlignment(SwingConstants.LEFT);
			archivesLabel.setHorizontalAlignment(SwingConstants.LEFT);
			label18.setHorizontalAlignment(SwingConstants.LEFT);
			summarySubscriptionPeriodLabel.setHorizontalAlignment(SwingConstants.LEFT);
			label20.setHorizontalAlignment(SwingConstants.LEFT);
			drivesLabel.setHorizontalAlignment(SwingConstants.LEFT);
			ccTypeLabel.setHorizontalAlignment(SwingConstants.LEFT);
			ccNumberLabel.setHorizontalAlignment(SwingConstants.LEFT);
			ccSecurityCodeLabel.setHorizontalAlignment(SwingConstants.LEFT);
			ccExpirationLabel.setHorizontalAlignment(SwingConstants.LEFT);
			finalWordsLabel.setHorizontalAlignment(SwingConstants.LEFT);
			// These six labels always take the alignment opposite to the labels above. The two
			// branches are mirror lists, so a label added to one needs its counterpart in the
			// other.
			label29.setHorizontalAlignment(SwingConstants.RIGHT);
			label27.setHorizontalAlignment(SwingConstants.RIGHT);
			label21.setHorizontalAlignment(SwingConstants.RIGHT);
			label25.setHorizontalAlignment(SwingConstants.RIGHT);
			label23.setHorizontalAlignment(SwingConstants.RIGHT);
			label31.setHorizontalAlignment(SwingConstants.RIGHT);
		} else {
			// This branch only sets the side panel, the button row and the label alignments. It
			// does not set a component orientation.
			borderPanel.remove(sidePanel);
			borderPanel.add(sidePanel, BorderLayout.WEST);
			buttonPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT));
			firstNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			lastNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			label07.setHorizontalAlignment(SwingConstants.RIGHT);
			accountNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			label13.setHorizontalAlignment(SwingConstants.RIGHT);
			label14.setHorizontalAlignment(SwingConstants.RIGHT);
			passphraseLengthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			label15.setHorizontalAlignment(SwingConstants.RIGHT);
			label16.setHorizontalAlignment(SwingConstants.RIGHT);
			privateKeyPassphraseLengthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			label30.setHorizontalAlignment(SwingConstants.RIGHT);
			label28.setHorizontalAlignment(SwingConstants.RIGHT);
			summaryAccountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			summaryVaultletMailLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			summaryAccountTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			label32.setHorizontalAlignment(SwingConstants.RIGHT);
			archivesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			label18.setHorizontalAlignment(SwingConstants.RIGHT);
			summarySubscriptionPeriodLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			label20.setHorizontalAlignment(SwingConstants.RIGHT);
			drivesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			ccTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			ccNumberLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			ccSecurityCodeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			ccExpirationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			finalWordsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			label29.setHorizontalAlignment(SwingConstants.LEFT);
			label27.setHorizontalAlignment(SwingConstants.LEFT);
			label21.setHorizontalAlignment(SwingConstants.LEFT);
			label25.setHorizontalAlignment(SwingConstants.LEFT);
			label23.setHorizontalAlignment(SwingConstants.LEFT);
			label31.setHorizontalAlignment(SwingConstants.LEFT);
		}
	}

	/**
	 * Cancel requests arriving through BouncingBoxCallerIF are ignored here, and final stops
	 * subclasses from handling them.
	 */
	@Override
	public final void onCancelRequested() {
	}

}
