/*
 * Builds a modal sale prompt with a scrollable image in the centre and a row of three clickable
 * image labels below it. Each label gets a mouse listener built with this dialog, and the static
 * access$000, access$100 and access$200 methods let those listeners act on it: close with false,
 * show sale details while the frame is busy, or close with true. Pressing Escape also closes with
 * true.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.EscapableDialog;
import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SaleDialog extends EscapableDialog {
	
	// ******* Members **********
	
	// variables
	VaultletSuiteJFrame frame = null;
	
	// components
	private JPanel southPanel;
	private JScrollPane scrollPane;
	private JLabel detailsLabel;
	private JLabel saleImageLabel;
	private JLabel noThanksLabel;
	private JLabel yesLabel;
	private JPanel buttonPanel;
	
	// **** Methods ****
	public SaleDialog(VaultletSuiteJFrame frame, boolean modal) {
		super(frame, true);
		
		ButtonGroup buttonGroup = new ButtonGroup();
		scrollPane = new JScrollPane();
		saleImageLabel = new JLabel();
		southPanel = new JPanel();
		buttonPanel = new JPanel();
		yesLabel = new JLabel();
		detailsLabel = new JLabel();
		noThanksLabel = new JLabel();
		
		// UI stuff here
		setBackground(Color.WHITE);
		
		scrollPane.setBackground(new java.awt.Color(255, 255, 255));
		// Horizontal scrolling is turned off, so a window narrower than the 840-pixel-wide image
		// offers only vertical scrolling.
		scrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		saleImageLabel.setBackground(new java.awt.Color(255, 255, 255));
		// Alignment 0 is SwingConstants.CENTER, so the image is centred across the label.
		saleImageLabel.setHorizontalAlignment(0);
		saleImageLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/SaleVs2go.gif")));
		saleImageLabel.setOpaque(true);
		// pack() works from this preferred size rather than the icon's own size when sizing the
		// centre area.
		saleImageLabel.setPreferredSize(new java.awt.Dimension(840, 790));
		
		scrollPane.setViewportView(saleImageLabel);

		getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);

		southPanel.setBackground(new java.awt.Color(255, 255, 255));
		southPanel.setLayout(new java.awt.GridBagLayout());

		// One row and zero columns make GridLayout put every added label in a single row of
		// equal-width cells.
		buttonPanel.setLayout(new GridLayout(1, 0));

		// Font style 0 is Font.PLAIN.
		yesLabel.setFont(new java.awt.Font("Dialog", 0, 12));
		yesLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/SaleYes.png")));
		yesLabel.setToolTipText("");
		yesLabel.addMouseListener(new SaleDialogMouseAdapter(this));

		buttonPanel.add(yesLabel);

		detailsLabel.setFont(new java.awt.Font("Dialog", 0, 12));
		detailsLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/SaleDetails176x44.png")));
		detailsLabel.setToolTipText("");
		detailsLabel.addMouseListener(new SaleDialogMouseAdapter1(this));

		buttonPanel.add(detailsLabel);

		noThanksLabel.setFont(new java.awt.Font("Dialog", 0, 12));
		noThanksLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/SaleNoThanks.png")));
		noThanksLabel.setToolTipText("");
		noThanksLabel.addMouseListener(new SaleDialogMouseAdapter2(this));

		buttonPanel.add(noThanksLabel);

		java.awt.GridBagConstraints gridBagConstraints;
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		// A 12-pixel margin on each side keeps the button row away from the dialog edges.
		gridBagConstraints.insets = new java.awt.Insets(12, 12, 12, 12);
		southPanel.add(buttonPanel, gridBagConstraints);

		getContentPane().add(southPanel, java.awt.BorderLayout.SOUTH);

		// The window is sized from its components' preferred sizes: the 840x790 image plus the
		// button row and its insets.
		pack();
		if(GuiUtil.isRightToLeftLanguage()) {
			// mirror the layout for right-to-left languages
			applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		
		// frame is assigned only here, and access$100 dereferences it, so it must be set before
		// the dialog can receive clicks.
		this.frame = frame;
		setBackground(Color.WHITE);
	}

	@Override
	public void handleEscapeRequest() {
		// Escape does the same as access$200 and closes with true.
		close(true);
	}
	
	// accessors used by the mouse listeners of the labels
	static void access$000(SaleDialog dialog, MouseEvent event) {
		dialog.close(false);
	}
	
	static void access$100(SaleDialog dialog, MouseEvent event) {
		// The owner frame is marked busy only around the showSaleDetails call and is reset
		// straight after it.
		dialog.frame.setBusy(true);
		VaultletSuiteJFrame.getMgr().showSaleDetails();
		dialog.frame.setBusy(false);
	}
	
	static void access$200(SaleDialog dialog, MouseEvent event) {
		dialog.close(true);
	}
	
}
