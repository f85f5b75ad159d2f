/*
 * Shows how much of the account's server allowance is in use, as message count, storage in
 * megabytes and the age of the oldest message in days, and lets the user pick what to do once a
 * limit is passed. The caller stores the counts through the setters and then calls refreshDisplay.
 * That method reads the limits and subscription level from the shared BasicServicesMgr, fills the
 * three bars, sets the exceeded flags, may add to the value kept in attribute 171 and preselects
 * an action. OK, or Enter on OK, runs applyChoice, which may call upgradeAccount (which refreshes
 * again after a subscription change) or close with close(false); the Close button and Escape use
 * close(true). The opener can then read the outcome through the is...Selected methods.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.Adornos;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;
import com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail.VaultletMailClientUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Dialog showing the server resource usage of the account and the actions
 * available when its limits are exceeded.
 */
public class ServerStorageMgrJDialog extends VaultletSuiteJDialog
{

	/**
	 * Set through setDebug; when true, refreshDisplay and upgradeAccount print their limit
	 * comparisons and subscription names to standard output.
	 */
	private boolean verbose;
	/**
	 * Taken from the main frame in the constructor; every refresh, choice and upgrade reads
	 * limits, subscription level and attribute 171 through it, so it must be set before any of
	 * them runs.
	 */
	BasicServicesMgr servicesMgr=null;
	
	/**
	 * Set by the caller; compared strictly with the message limit, so a count equal to the limit
	 * is still within it.
	 */
	private int messageCount=0;
	/**
	 * Timestamp in milliseconds; refreshDisplay subtracts it from the cached server time and
	 * divides by 86400000 to get the oldest message's age in whole days.
	 */
	private long oldestMessageTime=0L;
	/**
	 * Shown as the first number of the time label; set by the caller and recounted by
	 * upgradeAccount from the mailboxes and the deletion cutoff.
	 */
	private int timeValue=0;
	/**
	 * Stored megabytes; the bar shows one more when messageCount is positive, the label always
	 * shows one more, and the exceeded check compares the stored value with >=.
	 */
	private int spaceUsed=0;
	/**
	 * The three exceeded flags are recomputed by each refreshDisplay and read by
	 * updateActionStates, isAnyLimitExceeded and the default selection; until the first refresh
	 * all three are false.
	 */
	private boolean messageLimitExceeded=false;
	private boolean spaceExceeded=false;
	private boolean timeExceeded=false;	
	/**
	 * When true, a refresh that finds a limit exceeded adds one to attribute 171.
	 */
	private boolean nagPending=false;
	/**
	 * Kept so upgradeAccount can open the payment dialog on the frame that owns this dialog.
	 */
	private VaultletSuiteJFrame parentFrame;
	
	/**
	 * Passed unchanged to VaultletMailClientUtils.countMessagesOlderThan2 when an upgrade is
	 * detected; no other method reads it.
	 */
	private Collection mailboxes;

    /**
     * Both defaults are captured from spaceBar at the end of construction, before any highlight,
     * and resetBarColor uses them to restore all three bars.
     */
    private Border defaultBorder;

    private  Color  defaultForeground;
    
    /**
     * Assigned only after pack; the constructor builds its widgets from a local bundle of the same
     * name, and every method run after construction uses this field.
     */
    ResourceBundle	bundle;
	
	/**
	 * Holds all five radios, including the hidden noActionRadio, so selecting any one deselects
	 * the rest.
	 */
	private ButtonGroup 	buttonGroup = new ButtonGroup();
    private JButton closeButton;
    /**
     * Disabled by updateActionStates and enabled again when a usable action is picked; its action
     * listener and Enter key both run applyChoice.
     */
    JButton okButton;
    private JLabel imageLabel;
    JLabel archiveLabel;
    private JLabel countLabel;
    JLabel deleteLabel;
    private JLabel calculatorIconLabel;
    private JLabel spaceBarLabel;
    private JLabel clockIconLabel;
    private JLabel promptIconLabel;
    JLabel manualLabel;
    private JLabel spaceLabel;
    private JLabel summaryLabel;
    private JLabel timeLabel;
    JLabel updateLabel;
    private JLabel promptCountLabel;
    /**
     * Row 2 of contentPanel7, holding the four action rows and the hidden radio; also passed to
     * styleLabel for the hover effects.
     */
    JPanel actionsPanel;
    private JPanel contentPanel7;
    private JPanel southPanel;
    private JPanel buttonsGridPanel;
    private JPanel buttonsFlowPanel;
    private JPanel westPanel;
    private JPanel imageBorderPanel;
    private JPanel statsPanel;
    private JPanel summaryPanel;

    /**
     * Maxima come from the limits and values from the counts in refreshDisplay; highlightBar and
     * resetBarColor change their colour and border.
     */
    private JProgressBar messageBar;
    private JProgressBar spaceBar;
    private JProgressBar timeBar;
    JRadioButton archiveRadio;
    JRadioButton deleteRadio;
    JRadioButton manualRadio;
    /**
     * Never shown; selecting it is how updateActionStates clears the visible choice, and
     * refreshDisplay checks it to tell whether a Gold default was picked.
     */
    private JRadioButton noActionRadio;
    JRadioButton updateRadio;
	
	
	/**
	 * Creates every widget first and lays them out afterwards, so each listener added below can
	 * refer to any field; the statistics shown are placeholders until refreshDisplay runs.
	 */
	public ServerStorageMgrJDialog(VaultletSuiteJFrame parent, boolean modal)
	{
		
		
		super(parent, true);
		
		
		contentPanel7 = new JPanel();
		
		summaryPanel = new JPanel();
		summaryLabel = new JLabel();
		
		statsPanel = new JPanel();
		clockIconLabel = new JLabel();
		timeLabel = new JLabel();
		timeBar = new JProgressBar();
		calculatorIconLabel = new JLabel();
		countLabel = new JLabel();
		messageBar = new JProgressBar();
		spaceBarLabel = new JLabel();
		spaceLabel = new JLabel();
		spaceBar = new JProgressBar();
		promptIconLabel = new JLabel();
		promptCountLabel = new JLabel();
	
		actionsPanel = new JPanel();
		updateRadio = new JRadioButton();
		updateLabel = new JLabel();
		archiveRadio = new JRadioButton();
		archiveLabel = new JLabel();
		deleteRadio = new JRadioButton();
		deleteLabel = new JLabel();
		manualRadio = new JRadioButton();
		manualLabel = new JLabel();
		noActionRadio = new JRadioButton();
		
		westPanel = new JPanel();
		imageBorderPanel = new JPanel();
		imageLabel = new JLabel();
		
		southPanel = new JPanel();
		buttonsFlowPanel = new JPanel();
		buttonsGridPanel = new JPanel();
		okButton = new JButton();
		closeButton = new JButton();
		
		// Closing from the title bar disposes the dialog rather than hiding it.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		
		
		// contentPanel7 stacks three titled panels in one column: summary at row 0, statistics at
		// row 1 and actions at row 2.
		contentPanel7.setLayout(new GridBagLayout());

		

		ResourceBundle	bundle = ResourceBundle.getBundle("VSGuiUtilsBundle");
		
		
		// This title is the raw pattern; refreshDisplay replaces the border with one whose title
		// is formatted with the account address.
		summaryPanel.setBorder(BorderFactory.createTitledBorder(null, bundle.getString("server.resource.usage.summary.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 16)));
		summaryPanel.setFont(new Font("Dialog", Font.BOLD, 12));
		summaryPanel.setInheritsPopupMenu(true);
		summaryPanel.setLayout(new GridBagLayout());

		
		summaryLabel.setFont(new Font("Dialog", Font.PLAIN, 14));
		// Replaced on each refresh by the compliant or exceeds text, formatted with the account
		// type.
		summaryLabel.setText(bundle.getString("server.resource.usage.summary.compliant.with.limits.text"));

		
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.weightx = 0.01;
		gridBagConstraints1.weighty = 0.01;
		gridBagConstraints1.insets = new Insets(8, 8, 8, 0);
		summaryPanel.add(summaryLabel, gridBagConstraints1);

		
		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.gridx = 0;
		gridBagConstraints15.gridy = 0;
		gridBagConstraints15.fill = GridBagConstraints.BOTH;
		gridBagConstraints15.weightx = 0.01;
		gridBagConstraints15.weighty = 0.01;
		gridBagConstraints15.insets = new Insets(18, 0, 0, 18);
		contentPanel7.add(summaryPanel, gridBagConstraints15);

		
		statsPanel.setBorder(BorderFactory.createTitledBorder(null, bundle.getString("server.resource.usage.stats.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 16)));
		// Each statistic takes two grid rows: an icon in column 0 spanning both, the label above
		// and its bar below in column 1; the prompt count uses row 6 alone.
		statsPanel.setLayout(new GridBagLayout());

		
		clockIconLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		clockIconLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Clock48.png")));
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.gridheight = 2;
		gridBagConstraints3.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints3.insets = new Insets(4, 8, 0, 4);
		statsPanel.add(clockIconLabel, gridBagConstraints3);
		
		
		timeLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		timeLabel.setText(bundle.getString("label.time.text"));
		
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 0.01;
		gridBagConstraints2.insets = new Insets(8, 4, 0, 18);
		statsPanel.add(timeLabel, gridBagConstraints2);

// placeholder values, replaced in refreshDisplay()
timeBar.setMaximum(180);
timeBar.setValue(7);
		// An empty string keeps the painted text blank until refreshDisplay sets either the day
		// count or null, which makes the bar paint its default percentage.
		timeBar.setString("");
		timeBar.setStringPainted(true);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.01;
		gridBagConstraints.insets = new Insets(8, 4, 8, 18);
		statsPanel.add(timeBar, gridBagConstraints);
		

		calculatorIconLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		calculatorIconLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Calculator48.png")));
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 2;
		gridBagConstraints5.gridheight = 2;
		gridBagConstraints5.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints5.insets = new Insets(8, 8, 0, 4);
		statsPanel.add(calculatorIconLabel, gridBagConstraints5);
	
		countLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		countLabel.setText(bundle.getString("label.count.text"));
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 1;
		gridBagConstraints8.gridy = 2;
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.weightx = 0.01;
		gridBagConstraints8.insets = new Insets(8, 4, 0, 18);
		statsPanel.add(countLabel, gridBagConstraints8);

// placeholder values, replaced in refreshDisplay()
messageBar.setMaximum(256);
messageBar.setValue(196);
		messageBar.setStringPainted(true);
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 1;
		gridBagConstraints7.gridy = 3;
		gridBagConstraints7.fill = GridBagConstraints.BOTH;
		gridBagConstraints7.weightx = 0.01;
		gridBagConstraints7.insets = new Insets(8, 4, 8, 18);
		statsPanel.add(messageBar, gridBagConstraints7);
		
		
		spaceBarLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		spaceBarLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/HardDrive48.png")));
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 0;
		gridBagConstraints9.gridy = 4;
		gridBagConstraints9.gridheight = 2;
		gridBagConstraints9.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints9.insets = new Insets(8, 8, 0, 4);
		statsPanel.add(spaceBarLabel, gridBagConstraints9);
		
		spaceLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		spaceLabel.setText(bundle.getString("label.space.text"));
		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 1;
		gridBagConstraints10.gridy = 4;
		gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints10.weightx = 0.01;
		gridBagConstraints10.insets = new Insets(8, 4, 0, 18);
		statsPanel.add(spaceLabel, gridBagConstraints10);

// placeholder values, replaced in refreshDisplay()
spaceBar.setMaximum(24);
spaceBar.setValue(8);
		spaceBar.setStringPainted(true);
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 1;
		gridBagConstraints11.gridy = 5;
		gridBagConstraints11.fill = GridBagConstraints.BOTH;
		gridBagConstraints11.weightx = 0.01;
		gridBagConstraints11.insets = new Insets(8, 4, 8, 18);
		statsPanel.add(spaceBar, gridBagConstraints11);
		

		promptIconLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		promptIconLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/ImportantInformation48.png")));
		GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
		gridBagConstraints19.gridx = 0;
		gridBagConstraints19.gridy = 6;
		gridBagConstraints19.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints19.insets = new Insets(8, 12, 8, 4);
		statsPanel.add(promptIconLabel, gridBagConstraints19);
		
		promptCountLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		promptCountLabel.setText(bundle.getString("label.prompt.count.text"));
		GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
		gridBagConstraints20.gridx = 1;
		gridBagConstraints20.gridy = 6;
		gridBagConstraints20.fill = GridBagConstraints.BOTH;
		gridBagConstraints20.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints20.weightx = 0.01;
		gridBagConstraints20.insets = new Insets(8, 4, 8, 18);
		statsPanel.add(promptCountLabel, gridBagConstraints20);
		
		
GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
gridBagConstraints16.gridx = 0;
gridBagConstraints16.gridy = 1;
gridBagConstraints16.fill = GridBagConstraints.BOTH;
gridBagConstraints16.anchor = GridBagConstraints.NORTHWEST;
gridBagConstraints16.weightx = 0.1;
gridBagConstraints16.weighty = 0.1;
gridBagConstraints16.insets = new Insets(8, 0, 0, 18);
		contentPanel7.add(statsPanel, gridBagConstraints16);
		
		
		actionsPanel.setBorder(BorderFactory.createTitledBorder(null, bundle.getString("server.resource.usage.actions.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 16)));
		actionsPanel.setLayout(new GridBagLayout());

		buttonGroup.add(updateRadio);
		updateRadio.setFont(new Font("Dialog", Font.PLAIN, 12));
		// The radios carry no text of their own, so hovering one styles its separate text label
		// instead.
		updateRadio.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				ServerStorageMgrJDialog.this.updateRadio_mouseEntered(e);
			}

			public void mouseExited(MouseEvent e)
			{
				ServerStorageMgrJDialog.this.updateRadio_mouseExited(e);
			}
		});
		updateRadio.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ServerStorageMgrJDialog.this.updateRadio_actionPerformed(e);
			}
		});
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 0;
		gridBagConstraints6.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints6.insets = new Insets(0, 4, 0, 4);
		actionsPanel.add(updateRadio, gridBagConstraints6);
		
		updateLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		updateLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Receipt16.png")));
		// setLabelFor only links the label to the radio; clicks on the label are handled by
		// updateLabel_mouseClicked.
		updateLabel.setLabelFor(updateRadio);
		updateLabel.setText(bundle.getString("resource.management.actions.update.text"));
		updateLabel.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				ServerStorageMgrJDialog.this.updateLabel_mouseClicked(e);
			}

			public void mouseEntered(MouseEvent e)
			{
				ServerStorageMgrJDialog.this.updateLabel_mouseEntered(e);
			}

			public void mouseExited(MouseEvent e)
			{
				ServerStorageMgrJDialog.this.updateLabel_mouseExited(e);
			}
		});
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.gridx = 1;
		gridBagConstraints13.gridy = 0;
		gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints13.anchor = GridBagConstraints.WEST;
		gridBagConstraints13.weightx = 0.1;
		gridBagConstraints13.insets = new Insets(0, 0, 0, 18);
		actionsPanel.add(updateLabel, gridBagConstraints13);


		buttonGroup.add(archiveRadio);
		archiveRadio.setFont(new Font("Dialog", Font.PLAIN, 12));
		archiveRadio.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				ServerStorageMgrJDialog.this.archiveRadio_mouseEntered(e);
			}

			public void mouseExited(MouseEvent e)
			{
				ServerStorageMgrJDialog.this.archiveRadio_mouseExited(e);
			}
		});
		// Unlike the action listener, this also runs when code selects the radio, as selectArchive
		// does, so a non-Gold account is offered the upgrade then too.
		archiveRadio.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				ServerStorageMgrJDialog.this.archiveRadio_itemStateChanged(e);
			}
		});
		archiveRadio.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ServerStorageMgrJDialog.this.archiveRadio_actionPerformed(e);
			}
		});
		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
		gridBagConstraints14.gridx = 0;
		gridBagConstraints14.gridy = 1;
		gridBagConstraints14.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints14.insets = new Insets(4, 4, 0, 4);
		actionsPanel.add(archiveRadio, gridBagConstraints14);

		archiveLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		archiveLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Archive16.png")));
		archiveLabel.setLabelFor(archiveRadio);
		archiveLabel.setText(bundle.getString("resource.management.actions.archive.text"));
		archiveLabel.setToolTipText(bundle.getString("resource.management.actions.archive.tooltip"));
		archiveLabel.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				ServerStorageMgrJDialog.this.archiveLabel_mouseClicked(e);
			}

			public void mouseEntered(MouseEvent e)
			{
				ServerStorageMgrJDialog.this.archiveLabel_mouseEntered(e);
			}

			public void mouseExited(MouseEvent e)
			{
				ServerStorageMgrJDialog.this.archiveLabel_mouseExited(e);
			}
		});
		GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
		gridBagConstraints18.gridx = 1;
		gridBagConstraints18.gridy = 1;
		gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints18.anchor = GridBagConstraints.WEST;
		gridBagConstraints18.weightx = 0.1;
		gridBagConstraints18.insets = new Insets(4, 0, 0, 18);
		actionsPanel.add(archiveLabel, gridBagConstraints18);
		
		

		buttonGroup.add(deleteRadio);
		deleteRadio.setFont(new Font("Dialog", Font.PLAIN, 12));
		deleteRadio.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				ServerStorageMgrJDialog.this.deleteRadio_mouseEntered(e);
			}

			public void mouseExited(MouseEvent e)
			{
				ServerStorageMgrJDialog.this.deleteRadio_mouseExited(e);
			}
		});
		deleteRadio.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ServerStorageMgrJDialog.this.deleteRadio_actionPerformed(e);
			}
		});
		GridBagConstraints gridBagConstraints3x = new GridBagConstraints();
		gridBagConstraints3x.gridx = 0;
		gridBagConstraints3x.gridy = 2;
		gridBagConstraints3x.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints3x.insets = new Insets(4, 4, 0, 4);
		actionsPanel.add(deleteRadio, gridBagConstraints3x);

		deleteLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		deleteLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Trash16.png")));
		deleteLabel.setLabelFor(deleteRadio);
		deleteLabel.setText(bundle.getString("resource.management.actions.delete.text"));
		deleteLabel.setToolTipText(bundle.getString("resource.management.actions.delete.tooltip"));
		deleteLabel.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				ServerStorageMgrJDialog.this.deleteLabel_mouseClicked(e);
			}

			public void mouseEntered(MouseEvent e)
			{
				ServerStorageMgrJDialog.this.deleteLabel_mouseEntered(e);
			}

			public void mouseExited(MouseEvent e)
			{
				ServerStorageMgrJDialog.this.deleteLabel_mouseExited(e);
			}
		});
		
		GridBagConstraints gridBagConstraints17x = new GridBagConstraints();
		gridBagConstraints17x.gridx = 1;
		gridBagConstraints17x.gridy = 2;
		gridBagConstraints17x.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints17x.anchor = GridBagConstraints.WEST;
		gridBagConstraints17x.weightx = 0.1;
		gridBagConstraints17x.insets = new Insets(4, 0, 0, 18);
		actionsPanel.add(deleteLabel, gridBagConstraints17x);

		

		buttonGroup.add(manualRadio);
		manualRadio.setFont(new Font("Dialog", Font.PLAIN, 12));
		manualRadio.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				ServerStorageMgrJDialog.this.manualRadio_mouseEntered(e);
			}

			public void mouseExited(MouseEvent e)
			{
				ServerStorageMgrJDialog.this.manualRadio_mouseExited(e);
			}
		});
		manualRadio.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ServerStorageMgrJDialog.this.manualRadio_actionPerformed(e);
			}
		});
		GridBagConstraints gridBagConstraints3z = new GridBagConstraints();
		gridBagConstraints3z.gridx = 0;
		gridBagConstraints3z.gridy = 3;
		gridBagConstraints3z.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints3z.insets = new Insets(4, 4, 8, 4);
		actionsPanel.add(manualRadio, gridBagConstraints3z);

		manualLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		manualLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Tool16.png")));
		manualLabel.setLabelFor(manualRadio);
		manualLabel.setText(bundle.getString("resource.management.actions.manual.text"));
		manualLabel.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				ServerStorageMgrJDialog.this.manualLabel_mouseClicked(e);
			}

			public void mouseEntered(MouseEvent e)
			{
				ServerStorageMgrJDialog.this.manualLabel_mouseEntered(e);
			}

			public void mouseExited(MouseEvent e)
			{
				ServerStorageMgrJDialog.this.manualLabel_mouseExited(e);
			}
		});
		
		GridBagConstraints gridBagConstraints1y = new GridBagConstraints();
		gridBagConstraints1y.gridx = 1;
		gridBagConstraints1y.gridy = 3;
		gridBagConstraints1y.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1y.anchor = GridBagConstraints.WEST;
		gridBagConstraints1y.weightx = 0.1;
		gridBagConstraints1y.insets = new Insets(4, 0, 8, 18);
		actionsPanel.add(manualLabel, gridBagConstraints1y);
		
		

		// Starts selected so no visible action is chosen; it sits alone at row 5 of actionsPanel.
		buttonGroup.add(noActionRadio);
		noActionRadio.setSelected(true);
		GridBagConstraints gridBagConstraints6x = new GridBagConstraints();
		gridBagConstraints6x.gridx = 0;
		gridBagConstraints6x.gridy = 5;
		gridBagConstraints6x.anchor = GridBagConstraints.NORTHWEST;
		actionsPanel.add(noActionRadio, gridBagConstraints6x);
		
		
		GridBagConstraints gridBagConstraints11y = new GridBagConstraints();
		gridBagConstraints11y.gridx = 0;
		gridBagConstraints11y.gridy = 2;
		gridBagConstraints11y.fill = GridBagConstraints.BOTH;
		gridBagConstraints11y.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints11y.weighty = 0.1;
		gridBagConstraints11y.insets = new Insets(8, 0, 0, 18);
		contentPanel7.add(actionsPanel, gridBagConstraints11y);
		
		
		// Content goes in CENTER, the image column in WEST and the buttons in SOUTH of the content
		// pane.
		getContentPane().add(contentPanel7, BorderLayout.CENTER);
		
		
		westPanel.setLayout(new GridBagLayout());

		
		imageBorderPanel.setBorder(BorderFactory.createLineBorder(new Color(102, 102, 102)));
		imageBorderPanel.setLayout(new BorderLayout());

		imageLabel.setBackground(new Color(255, 255, 255));
		imageLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/server-storage-mgr-155x440.jpg")));
		imageLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		imageLabel.setOpaque(true);
		imageBorderPanel.add(imageLabel, BorderLayout.CENTER);

		
		GridBagConstraints gridBagConstraints8x = new GridBagConstraints();
		gridBagConstraints8x.gridx = 0;
		gridBagConstraints8x.gridy = 0;
		gridBagConstraints8x.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints8x.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints8x.weighty = 0.1;
		gridBagConstraints8x.insets = new Insets(18, 18, 0, 18);
		westPanel.add(imageBorderPanel, gridBagConstraints8x);

		
		getContentPane().add(westPanel, BorderLayout.WEST);
		

		southPanel.setLayout(new GridBagLayout());

		buttonsFlowPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		// A one-row GridLayout gives OK and Close the same width, and the right-aligned FlowLayout
		// around it keeps them at that size on the right.
		buttonsGridPanel.setLayout(new GridLayout(1, 0));
		okButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		okButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Okay16.png")));
		// The mnemonic is the first character of the bundle entry.
		okButton.setMnemonic(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("action.button.mnemonic").charAt(0));
		okButton.setText(bundle.getString("action.button.text"));

		
		okButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ServerStorageMgrJDialog.this.okButton_actionPerformed(e);
			}
		});
		okButton.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				ServerStorageMgrJDialog.this.okButton_keyPressed(e);
			}
		});
		buttonsGridPanel.add(okButton);
		
		
		closeButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		closeButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Hide16.png")));
		closeButton.setMnemonic(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("close.button.mnemonic").charAt(0));
		closeButton.setText(bundle.getString("close.button.text"));

		
		closeButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				ServerStorageMgrJDialog.this.closeButton_actionPerformed(e);
			}
		});
		closeButton.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				ServerStorageMgrJDialog.this.closeButton_keyPressed(e);
			}
		});
		buttonsGridPanel.add(closeButton);
		
		
		buttonsFlowPanel.add(buttonsGridPanel);
		
		
		GridBagConstraints gridBagConstraints5a = new GridBagConstraints();
		gridBagConstraints5a.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints5a.anchor = GridBagConstraints.EAST;
		gridBagConstraints5a.weightx = 0.1;
		gridBagConstraints5a.insets = new Insets(18, 18, 18, 18);
		southPanel.add(buttonsFlowPanel, gridBagConstraints5a);
		
		
		getContentPane().add(southPanel, BorderLayout.SOUTH);
		
		
		// The size comes from the placeholder texts; refreshDisplay later changes the texts
		// without packing again.
		this.pack();
		
		this.bundle = ResourceBundle.getBundle("VSGuiUtilsBundle");
		this.setTitle(bundle.getString("server.resource.mgr.title"));
		
		// Fetched through the static VaultletSuiteJFrame.getMgr() rather than from parent.
		servicesMgr = (VaultletSuiteJFrame.getMgr().getBasicServices());
		
		
		parentFrame = parent;
		
		
		// Defaults used to restore the progress bars' look
		this.defaultForeground=spaceBar.getForeground();
		this.defaultBorder=spaceBar.getBorder();
	
		
		// Hidden radio that lets the group show no visible selection
		this.noActionRadio.setVisible(false);
				
	}
	
	@Override
	public final void setDebug(boolean isVerbose)
	{
		this.verbose=isVerbose;
	}
	
	/**
	 * setSelected fires archiveRadio's item listener, so a non-Gold account is offered an upgrade
	 * here; no action event fires, so OK is left as it was.
	 */
	public final void selectArchive()
	{
		this.archiveRadio.setSelected(true);
		
		}
	/**
	 * Fires no action event, so OK keeps its current state.
	 */
	public final void selectDelete()
	{
		this.deleteRadio.setSelected(true);
	}

	/**
	 * Escape closes like the Close button, without the follow-up note about archiving or deleting.
	 */
	public void handleEscapeRequest()
	{
		close(true);
	}
	
	/**
	 * The setters only store values; nothing on screen changes until refreshDisplay is called.
	 */
	public final void setMessageCount(int cnt)
	{
		this.messageCount=cnt;
		
		}

	public final void setOldestMessageTime(long d)
	{
		this.oldestMessageTime=d;
		
		}

	public final void setSpaceUsed(int sz)
	{
		this.spaceUsed = sz;
		}

	public final void setTimeValue(int cz)
	{
			this.timeValue = cz;
		}

	public final void setMailboxes(Collection mbxs)
	{
		this.mailboxes=mbxs;
		}
	
	public final void setNagPending(boolean pending)
	{
		this.nagPending = pending;
		}
	
	
	/**
	 * Steps in order: reset action states, read limits, fill bars, set the three flags, update
	 * summary and flashing, rewrite the four statistic labels and the summary title, then choose a
	 * default action. Each call resets the selection to that default.
	 */
	public final void refreshDisplay()
	{
		
        updateActionStates();
        
		
		// Archiving is only offered when the account can use archives
		archiveLabel.setEnabled(servicesMgr.canUseArchives());
		archiveRadio.setEnabled(servicesMgr.canUseArchives());

		
        String  currentAccountType="";
        
		// The interval in milliseconds over 86400000 gives whole days, truncated: 15 days and 12
		// hours yields 15.
		int maxDaysOnServer=(int)(servicesMgr.getDeletionIntervalMillis()/86400000L);
		int maxMessagesOnServer=(servicesMgr.getMessageCountLimit());
		int maxDiskUsageOnServer=(servicesMgr.getStorageMegabytesLimit());

		if (verbose)
			{
			System.out.println("maxDays   OnServer ["+maxDaysOnServer+"]");
			System.out.println("maxMsgs   OnServer ["+maxMessagesOnServer+"]");
			System.out.println("maxMb     OnServer ["+maxDiskUsageOnServer+"]");
			}

		
		// Gold is checked first; isBasicSubscriber selects the "blue" key, and any other account
		// gets "basic".
		if (servicesMgr.isGoldSubscriber())
			currentAccountType=(ResourceBundle.getBundle("VSMgrBundle")).getString("gold");
		else
			if (servicesMgr.isBasicSubscriber())
				currentAccountType=(ResourceBundle.getBundle("VSMgrBundle")).getString("blue");
		else
				currentAccountType=(ResourceBundle.getBundle("VSMgrBundle")).getString("basic");
		
		
        // JProgressBar keeps a value within its current range, so maxima are set before values; a
        // spaceUsed of 29 set against the placeholder maximum of 24 would show as 24.
        messageBar.setMaximum(maxMessagesOnServer);
		timeBar.setMaximum(maxDaysOnServer);
		spaceBar.setMaximum(maxDiskUsageOnServer);

		
		messageBar.setValue(messageCount);
		
		// Age of the oldest message in whole days from the cached server time; set again below
		// once the case is known.
		timeBar.setValue((int)((servicesMgr.getUserMgrProxy().getCachedServerTime(false)-oldestMessageTime)/86400000L));

		
// Space shown is one more than the stored value
if (messageCount>0)
	spaceBar.setValue(spaceUsed+1);
else
	spaceBar.setValue(0);
	
		
		// Messages use >: 256 against a limit of 256 is within it, 257 exceeds it. Space uses >=:
		// 24 MB against 24 already exceeds.
		messageLimitExceeded=(messageCount>maxMessagesOnServer)?true:false;
		spaceExceeded=(spaceUsed>=maxDiskUsageOnServer)?true:false;
		
		// Time starts false and is set only in the branch below.
		timeExceeded=false;

// The same truncated day count as the bar value above.
int oldestMessageOnServerDays=(int)((servicesMgr.getUserMgrProxy().getCachedServerTime(false)-oldestMessageTime)/86400000L);

if (verbose)
			{
			System.out.println("Comparing maxDaysOnServer ["+maxDaysOnServer+"] with oldestMessageOnServerDays ["+oldestMessageOnServerDays+"]");
			}
			
// An age equal to the limit is within it: 180 days against 180 passes, 181 exceeds.
if (oldestMessageOnServerDays<=maxDaysOnServer)
	{
	// With messages the bar text is the formatted day count; without any, null brings back the
	// default percentage text.
	if (messageCount>0)
		{
		// Day count should never be zero(0) when OLDEST message retrieved...
		String f=MessageFormat.format(bundle.getString("progress.time.not.exceeded.text"), new Object[]
		 {  new Integer(Math.max(oldestMessageOnServerDays,1)) });

		timeBar.setValue(oldestMessageOnServerDays);
		timeBar.setString(f);
		
		}
	else
		{
		timeBar.setString(null);
		timeBar.setValue(oldestMessageOnServerDays);
		
		}
		
	}
else
	{
	// A day count above the maximum is held at the maximum, so an exceeded time bar reads full,
	// with the percentage text because the string is null.
	timeExceeded=true;
	
	timeBar.setString(null);
	
	if (verbose)
		{
		System.out.println("Setting oldest msg's day age value to ["+(servicesMgr.getUserMgrProxy().getCachedServerTime(false)-oldestMessageTime)/86400000L+"] of ["+timeBar.getMaximum()+"] days");
	 	}
		
	timeBar.setValue(oldestMessageOnServerDays);
		
	}

		
// The compliant case only changes the summary text; flashing and bar colours are touched only in
// the else branch.
if (!(messageLimitExceeded || spaceExceeded || timeExceeded))
	{
	Object[] args= { currentAccountType };
	summaryLabel.setText(MessageFormat.format(bundle.getString("server.resource.usage.summary.compliant.with.limits.text"), args));
	}
else
	{
	int nagCount=0;
	// Read before any increment; with nagPending the value passed to setIntPreference and the
	// local copy are both one higher, so 2 becomes 3 for the comparison below.
	nagCount=servicesMgr.getIntAttribute(171, 0);
	
	// Track the nagging...
	if (nagPending)
		servicesMgr.setIntPreference(171, 1, ++nagCount);

	Object[] args= { currentAccountType };
	summaryLabel.setText(MessageFormat.format(bundle.getString("server.resource.usage.summary.exceeds.limits.text"), args));
	
	// A new Adornos is made on each refresh; each exceeded item gets its label flashed in orange
	// and its bar highlighted, and the others have their bar restored.
	Adornos flashy=new Adornos();
	
		flashy.beginThreadedLabelFlasher(summaryLabel, VaultletSuiteVars.colorOrange);
		
	if (messageLimitExceeded)
		{
		flashy.beginThreadedLabelFlasher(countLabel, VaultletSuiteVars.colorOrange);
		highlightBar(messageBar);
		}
	else
		resetBarColor(messageBar);

		
	if (spaceExceeded)
			{
				flashy.beginThreadedLabelFlasher(spaceLabel, VaultletSuiteVars.colorOrange);
				highlightBar(spaceBar);
				}
			else
				resetBarColor(spaceBar);

	if (timeExceeded)
		{
		flashy.beginThreadedLabelFlasher(timeLabel, VaultletSuiteVars.colorOrange);
		highlightBar(timeBar);
		}
	else
		resetBarColor(timeBar);
		
	// Uses >=, while isArchiveLimitExceeded uses >: with a maximum of 3, a count of 3 flashes the
	// prompt label but does not yet count as past the archive limit.
	if (nagCount>=servicesMgr.getMaxOverageWarnings())
		flashy.beginThreadedLabelFlasher(promptCountLabel, VaultletSuiteVars.colorOrange);
		
		}
		
		
		// One two-element array is reused for each label pattern, holding the value and its limit
		// as strings.
		Object[]	args=new Object[2];
        		
		args[0]=messageCount+"";
		args[1]=maxMessagesOnServer+"";
		
		countLabel.setText(MessageFormat.format(bundle.getString("label.count.text"), args));

		// Always one more than the stored value, matching the bar whenever there are messages.
		args[0]=(spaceUsed+1)+"";
		args[1]=maxDiskUsageOnServer+"";
		spaceLabel.setText(MessageFormat.format(bundle.getString("label.space.text"), args));

		// The time label shows timeValue, not the day age used by the bar, against the day limit.
		args[0]=timeValue+"";
		args[1]=maxDaysOnServer+"";
		timeLabel.setText(MessageFormat.format(bundle.getString("label.time.text"), args));

		
		// Read again so the label shows any increment made above.
		args[0]=servicesMgr.getIntAttribute(171, 0)+"";
		args[1]=servicesMgr.getMaxOverageWarnings()+"";
		promptCountLabel.setText(MessageFormat.format(bundle.getString("label.prompt.count.text"), args));


		// Account name and domain are joined as they are; the second pattern argument is left
		// blank.
		args[0]=servicesMgr.getUserAccount() +servicesMgr.getEmailDomain();
		args[1]="";
		
		
		summaryPanel.setBorder(BorderFactory.createTitledBorder(null, MessageFormat.format(bundle.getString("server.resource.usage.summary.title"), args), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 16)));


		// Both branches call updateActionStates again so the enabled states use the flags just
		// computed, since the call at the top ran with the previous refresh's flags.
		if (servicesMgr.isGoldSubscriber())
			{
			// Gold default: archives usable with a limit exceeded picks archive; archives
			// unusable, a limit exceeded and the archive limit not passed picks manual; otherwise
			// a limit exceeded with the archive limit passed picks delete. Example: archives
			// unusable, count 4 against a maximum of 3, so delete. With no limit exceeded the
			// hidden radio stays selected.
			updateActionStates();
			
			// For ACTUAL Gold subscribers pick a default action from the exceeded limits
			if ((servicesMgr.canUseArchives()) && isAnyLimitExceeded())
				archiveRadio.setSelected(true);
			else
				if ((!servicesMgr.canUseArchives()) && isAnyLimitExceeded() && !isArchiveLimitExceeded())
					manualRadio.setSelected(true);
			else
				if (isAnyLimitExceeded() && isArchiveLimitExceeded())
					deleteRadio.setSelected(true);
			
				
			// Only a real default enables OK and moves focus to it; otherwise OK stays disabled
			// from updateActionStates.
			if (!noActionRadio.isSelected())
				{
				okButton.setEnabled(true);
				okButton.requestFocusInWindow();
				}
			}
		else
			{
			// Non-Gold accounts always get update preselected and OK enabled, whether or not a
			// limit is exceeded.
			updateActionStates();
			
			
			// Basic and Blue subscribers get the upgrade action by default
			updateRadio.setSelected(true);
			okButton.setEnabled(true);
			okButton.setSelected(true);
			// Focus on OK lets Enter reach okButton_keyPressed straight away.
			okButton.requestFocusInWindow();
			}
			

		}
		
	/**
	 * Restores the defaults captured in the constructor; the reference comparisons skip a set when
	 * the bar already holds them.
	 */
	private void resetBarColor(JProgressBar b)
	{
		if (b.getForeground()!=defaultForeground)
			b.setForeground(defaultForeground);
		if (b.getBorder()!=defaultBorder)
			b.setBorder(defaultBorder);
	
		}
		
	/**
	 * A beige foreground and an orange line border mark an exceeded bar; static because it needs
	 * no dialog state.
	 */
	private static void highlightBar(JProgressBar b)
	{	
		b.setForeground(VaultletSuiteVars.colorBeige);
		b.setBorder(BorderFactory.createLineBorder(VaultletSuiteVars.colorOrange));
		
		}
		
	
	/**
	 * Update runs the upgrade and leaves the dialog open. Archive on a non-Gold account offers the
	 * upgrade, then either switches the choice to update and disables archive, or closes if the
	 * account is now Gold. Manual past the archive limit shows an error and moves the choice to
	 * update. Every other case closes with close(false), which shows the follow-up note.
	 */
	final void applyChoice()
	{
	if (updateRadio.isSelected())
		{
		upgradeAccount();
		}
	else	
	if (archiveRadio.isSelected() && !servicesMgr.isGoldSubscriber())
		{
		if (confirm(bundle.getString("upgrade.to.automatic.archiving.prompt.msg"), bundle.getString("upgrade.to.automatic.archiving.prompt.title"), 1, true))
			{
			upgradeAccount();
			}

		// Checked again after the prompt because upgradeAccount may have changed the subscription
		// level.
		if (!servicesMgr.isGoldSubscriber())
			{
			updateRadio.setEnabled(true);
			updateRadio.setSelected(true);
			archiveRadio.setEnabled(false);
			archiveLabel.setEnabled(false);
			}
		else
			{
			this.close(false);
			}
			
		}
	else	
	if (manualRadio.isSelected() && isArchiveLimitExceeded())
		{
		// Manual is refused once attribute 171 exceeds the warning maximum; the choice moves to
		// update and manual is disabled, so pressing OK again leads to an upgrade.
		showErrorMessage(bundle.getString("upgrade.or.delete.prompt.msg"), bundle.getString("upgrade.or.delete.prompt.title"), true);
		updateRadio.setEnabled(true);
		updateRadio.setSelected(true);

		manualRadio.setEnabled(false);
		manualLabel.setEnabled(false);
		}
	else	
		{
		this.close(false);
		}
		

	}
	
	/**
	 * With simpleClose false, a timed note is shown first for archive or delete; the superclass
	 * close then runs with the same flag.
	 */
	@Override
	public void close(boolean simpleClose)
	{
	// On a simple close the user is not told about the implications of the choice
	if (!simpleClose)
		{
		if (archiveRadio.isSelected())
			{
			showTimedMessage(bundle.getString("does.not.archive.all.msg"), bundle.getString("does.not.archive.or.delete.all.title"));
			}
		else
			{
			if (deleteRadio.isSelected())
				{
				showTimedMessage(bundle.getString("does.not.delete.all.msg"), bundle.getString("does.not.archive.or.delete.all.title"));
				}
			}
		} 
	super.close(simpleClose);
	}
	
	/**
	 * Compares the subscription level name before and after the upgrade dialog, so it relies on
	 * showAccountPaymentDialog returning only once any upgrade is applied. Only a change in the name
	 * resets the nag counter, recounts old messages and redraws.
	 */
	final void upgradeAccount()
	{
	String prevVal=servicesMgr.getSubscriptionLevelName();

	parentFrame.showAccountPaymentDialog(parentFrame, servicesMgr, false);
	
	String updatedVal=servicesMgr.getSubscriptionLevelName();
	
	if (verbose)
		{
		System.out.println("previousAccountType ["+prevVal+"]");
		System.out.println(" updatedAccountType ["+updatedVal+"]");
		}
	if (!prevVal.equals(updatedVal))
		{
		if (verbose)
			System.out.println("User HAS upgraded from ["+prevVal+"] to ["+updatedVal+"], ceasing to nag them...");
		
		// Sets attribute 171 back to 0 so the count starts over at the new level.
		servicesMgr.setIntPreference(171, 1, 0);
		
		long cutoffMillis = servicesMgr.getDeletionCutoffMillis();
		// Recounts messages older than the new cutoff in the mailboxes from setMailboxes;
		// refreshDisplay shows the result in the time label.
		timeValue = VaultletMailClientUtils.countMessagesOlderThan2(mailboxes, cutoffMillis);
		
		// Cleared before refreshDisplay so the count just reset is not raised straight back to 1.
		nagPending=false;
		refreshDisplay();
		}
	else
		{
		if (verbose)
			System.out.println("User has NOT upgraded, they STILL have a ["+prevVal+"] account");
		}
	}
	
	/**
	 * The opener reads the outcome through these getters; while the hidden radio is selected all
	 * four return false.
	 */
	public final boolean isUpdateSelected()
	{
		return updateRadio.isSelected();
	}
	
	public final boolean isArchiveSelected()
	{
		return archiveRadio.isSelected();
	}	
	
	public final boolean isDeleteSelected()
	{
		return deleteRadio.isSelected();
	}

	public final boolean isManualSelected()
	{
		return manualRadio.isSelected();
	}
	
	/**
	 * True when any of the three flags from the last refreshDisplay is set; false before the first
	 * refresh.
	 */
	public final boolean isAnyLimitExceeded()
	{
		if (messageLimitExceeded || spaceExceeded || timeExceeded)
			return true;
		else
			return false;
	}

	public final boolean isTimeExceeded()
	{
		return timeExceeded;
		}

	public final boolean isSpaceExceeded()
	{
		return spaceExceeded;
}

	public final boolean isMessageLimitExceeded()
		{
		return messageLimitExceeded;
}
	
	/**
	 * Compares attribute 171 with getMaxOverageWarnings strictly: 4 against 3 is true, 3 against 3
	 * is false. It is read fresh on each call, unlike the exceeded flags.
	 */
	public final boolean isArchiveLimitExceeded()
	{
	int    nagCount=0;
	if ((nagCount=servicesMgr.getIntAttribute(171, 0))>servicesMgr.getMaxOverageWarnings())
		return true;
	else
		return false;
	}
	
	/**
	 * Selecting the hidden radio clears the visible choice. Update is enabled only for non-Gold
	 * accounts, archive only when archives are usable and a limit is exceeded, delete and manual
	 * whenever a limit is exceeded, and OK stays disabled until something is picked.
	 */
	private void updateActionStates()
		{
		noActionRadio.setSelected(true);
		updateRadio.setEnabled(!servicesMgr.isGoldSubscriber());
		updateLabel.setEnabled(!servicesMgr.isGoldSubscriber());
			
		archiveRadio.setEnabled(servicesMgr.canUseArchives() && isAnyLimitExceeded());
		archiveLabel.setEnabled(servicesMgr.canUseArchives() && isAnyLimitExceeded());
			
		deleteRadio.setEnabled(isAnyLimitExceeded());
		deleteLabel.setEnabled(isAnyLimitExceeded());
			
		manualRadio.setEnabled(isAnyLimitExceeded());
		manualLabel.setEnabled(isAnyLimitExceeded());
			
		okButton.setEnabled(false);
		}
		

/**
 * All four radio actions share one rule: OK is enabled unless manual is selected, so picking
 * manual by its radio disables OK.
 */
void updateRadio_actionPerformed(ActionEvent e)
{
	okButton.setEnabled(!manualRadio.isSelected());
}

void archiveRadio_actionPerformed(ActionEvent e)
{
	okButton.setEnabled(!manualRadio.isSelected());
}

void deleteRadio_actionPerformed(ActionEvent e)
{
	okButton.setEnabled(!manualRadio.isSelected());
}

void manualRadio_actionPerformed(ActionEvent e)
{
	okButton.setEnabled(!manualRadio.isSelected());
}

/**
 * OK clicks and Enter on OK both go to applyChoice.
 */
void okButton_actionPerformed(ActionEvent e)
{
	applyChoice();
}


/**
 * Close clicks and Enter on Close both use close(true), skipping the follow-up notes.
 */
void closeButton_actionPerformed(ActionEvent e)
{
	this.close(true);
}

	/**
	 * Hovering a radio styles its text label in orange, and leaving it clears the style; the label
	 * handlers below do the same for the label under the pointer.
	 */
	void updateRadio_mouseEntered(MouseEvent e)
	{
		styleLabel(actionsPanel, updateLabel, true, VaultletSuiteVars.colorOrange);
	}

	void updateRadio_mouseExited(MouseEvent e)
	{
		styleLabel(actionsPanel, updateLabel, false, null);
	}

	void archiveRadio_mouseEntered(MouseEvent e)
	{
		styleLabel(actionsPanel, archiveLabel, true, VaultletSuiteVars.colorOrange);
	}

	void archiveRadio_mouseExited(MouseEvent e)
	{
		styleLabel(actionsPanel, archiveLabel, false, null);
	}

	void deleteRadio_mouseEntered(MouseEvent e)
	{
		styleLabel(actionsPanel, deleteLabel, true, VaultletSuiteVars.colorOrange);
	}

	void deleteRadio_mouseExited(MouseEvent e)
	{
		styleLabel(actionsPanel, deleteLabel, false, null);
	}

	void manualRadio_mouseEntered(MouseEvent e)
	{
		styleLabel(actionsPanel, manualLabel, true, VaultletSuiteVars.colorOrange);
	}

	void manualRadio_mouseExited(MouseEvent e)
	{
		styleLabel(actionsPanel, manualLabel, false, null);
	}

	/**
	 * Lets Enter on a focused OK run applyChoice, as a click does.
	 */
	void okButton_keyPressed(KeyEvent e)
	{
		if (isEnterKeystroke(e))
			applyChoice();
	}

	void closeButton_keyPressed(KeyEvent e)
	{
		if (isEnterKeystroke(e))
			close(true);
	}

	/**
	 * An enabled label selects its radio and enables OK here directly, because setSelected fires
	 * no action event.
	 */
	void updateLabel_mouseClicked(MouseEvent e)
	{
		if (((JLabel)e.getSource()).isEnabled())
			{
			updateRadio.setSelected(true);
			okButton.setEnabled(true);
			}
	}

	void updateLabel_mouseEntered(MouseEvent e)
	{
		styleLabel(actionsPanel, (JLabel)e.getSource(), true, VaultletSuiteVars.colorOrange);
	}

	void updateLabel_mouseExited(MouseEvent e)
	{
		styleLabel(actionsPanel, (JLabel)e.getSource(), false, null);
	}

	void archiveLabel_mouseClicked(MouseEvent e)
	{
		if (((JLabel)e.getSource()).isEnabled())
			{
			archiveRadio.setSelected(true);
			okButton.setEnabled(true);
			}
	}

	void archiveLabel_mouseEntered(MouseEvent e)
	{
		styleLabel(actionsPanel, (JLabel)e.getSource(), true, VaultletSuiteVars.colorOrange);
	}

	void archiveLabel_mouseExited(MouseEvent e)
	{
		styleLabel(actionsPanel, (JLabel)e.getSource(), false, null);
	}

	void deleteLabel_mouseClicked(MouseEvent e)
	{
		if (((JLabel)e.getSource()).isEnabled())
			{
			deleteRadio.setSelected(true);
			okButton.setEnabled(true);
			}
	}

	void deleteLabel_mouseEntered(MouseEvent e)
	{
		styleLabel(actionsPanel, (JLabel)e.getSource(), true, VaultletSuiteVars.colorOrange);
	}

	void deleteLabel_mouseExited(MouseEvent e)
	{
		styleLabel(actionsPanel, (JLabel)e.getSource(), false, null);
	}

	/**
	 * Unlike the other labels, this one leaves OK in whatever state it already had.
	 */
	void manualLabel_mouseClicked(MouseEvent e)
	{
		if (((JLabel)e.getSource()).isEnabled())
			manualRadio.setSelected(true);
	}

	void manualLabel_mouseEntered(MouseEvent e)
	{
		styleLabel(actionsPanel, (JLabel)e.getSource(), true, VaultletSuiteVars.colorOrange);
	}

	void manualLabel_mouseExited(MouseEvent e)
	{
		styleLabel(actionsPanel, (JLabel)e.getSource(), false, null);
	}

	/**
	 * Runs on both selection and deselection but acts only while archive is selected on a non-Gold
	 * account. After the optional upgrade the hover style is cleared; if the account is still not
	 * Gold, the choice moves to update and archive is disabled, and that deselection runs this
	 * listener again without effect.
	 */
	void archiveRadio_itemStateChanged(ItemEvent e)
	{
		// Archiving needs a Gold account, so offer the upgrade first
		if (archiveRadio.isSelected() && !servicesMgr.isGoldSubscriber())
			{
			if (confirm(bundle.getString("upgrade.to.automatic.archiving.prompt.msg"), bundle.getString("upgrade.to.automatic.archiving.prompt.title"), 1, true))
				{
				upgradeAccount();
				}
			styleLabel(actionsPanel, archiveLabel, false, null);
			if (!servicesMgr.isGoldSubscriber())
				{
				updateRadio.setEnabled(true);
				updateRadio.setSelected(true);
				archiveRadio.setEnabled(false);
				archiveLabel.setEnabled(false);
				}
			}
	}
}
