/*
 * A modal Swing dialog that gathers three settings and hands them back through getters once it
 * closes: where archives are kept (four radios in locationGroup), how they are cached (two radios
 * in cachingGroup), and an archive root directory. Each select method sets driveMode, scope and
 * portableDrives, and sets roaming on the first choice only. It then enables or disables the scan,
 * browse and OK buttons, and finishes in updateSummary, which formats a bundle message from the
 * radios, accountName and archiveRoot. Auto-scan reuses an existing root through
 * findPreExistingRoots and scanForRoots, or proposes new ones through buildMountPointCandidates,
 * and asks the user to choose when several remain. Call setSecurityMode before any select method,
 * because it rewrites every text, including the summary.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.VaultletSuiteVars;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;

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
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Dialog that lets the user choose where the archives are kept and how they are cached.
 */
public class GenericDriveLocatorJDialog extends VaultletSuiteJDialog
{
	/**
	 * Records the last location radio chosen through a select method, and stays null until one
	 * runs. Each select method assigns it after updateSummary, so the next select method still
	 * sees the previous choice when it decides whether to clear archiveRoot.
	 */
	private JRadioButton selectedRadio = null;
	/**
	 * All three stay null until a select method assigns them, and the getters return them
	 * unchanged. cachingMode stays null even though persistentRadio starts selected, until
	 * selectPersistentCaching or selectTransientCaching runs.
	 */
	private String driveMode, scope, cachingMode;

	/**
	 * verbose starts true, so every diagnostic goes to stdout until setDebug(false). initialized
	 * lets only the first location choice set roaming. roaming, portableDrives and newAccount
	 * together drive requiresReinitialization.
	 */
	private boolean verbose = true, securityMode = true, newAccount = false, roaming = false, initialized = false, portableDrives = false;
	/**
	 * modePrefix is the first segment of most bundle keys, either "security" or "convenience".
	 * accountName and archiveRoot start empty, and updateSummary treats an empty or null root as
	 * not configured.
	 */
	private String modePrefix = "security", userName, userDomain, accountName = "", archiveRoot = "";

	/**
	 * Assigned at the end of the constructor and used only to show auto-scan result messages.
	 */
	private VaultletSuiteJFrame parentFrame;
	
	/**
	 * Loaded once for the default locale. getString throws MissingResourceException for any absent
	 * key, so every key built below must exist in the bundle.
	 */
	private ResourceBundle bundle = ResourceBundle.getBundle( "VSGuiUtilsBundle" );

	/**
	 * Builds the whole layout. initComponents creates the components, each is then styled and
	 * placed with its own GridBagConstraints, and the dialog is packed. Right-to-left mirroring
	 * and mnemonic removal run only after that.
	 */
	public GenericDriveLocatorJDialog( VaultletSuiteJFrame parent, boolean modal )
	{
		super( parent, true );
		
		hideStatus( false );
		hideLockIcon( false );

		// Must run first, because every component field is null until initComponents creates it.
		initComponents();

		setTitle( bundle.getString( "security.drive.locator.prompt.title" ) );
		// The 24-pixel gaps separate mainPanel (CENTER) from footerPanel (SOUTH).
		getContentPane().setLayout( new BorderLayout( 24, 24 ) );

		// mainPanel is a two-column grid. Column 0 holds the image, and column 1 holds the
		// options, caching and summary panels in rows 0, 1 and 2.
		mainPanel.setLayout( new GridBagLayout() );
		iconLabel.setBackground( new Color( 255, 255, 255 ) );
		iconLabel.setIcon( new ImageIcon( getClass().getResource( "/com/lannotia/vaultletsuite/vsmgr/j2se/images/vaultletsuite-disklocator-155x400.jpg" ) ) );
		iconLabel.setVerticalAlignment( SwingConstants.BOTTOM );
		iconLabel.setBorder( BorderFactory.createEtchedBorder() );
		iconLabel.setOpaque( true );
		iconLabel.setVerticalTextPosition( SwingConstants.BOTTOM );

		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// A gridheight of 3 lets the image span all three right-hand panels.
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.SOUTH;
		gridBagConstraints.insets = new Insets( 16, 16, 0, 0 );
		mainPanel.add( iconLabel, gridBagConstraints );

		optionsHolderPanel.setLayout( new GridBagLayout() );
		// Font style 1 is Font.BOLD. setSecurityMode later replaces this border with a Dialog bold
		// 14 title.
		optionsPanel.setBorder( BorderFactory.createTitledBorder(null, bundle.getString( "security.drive.locator.prompt.options.title" ), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font( "Verdana", 1, 12)));
		optionsPanel.setLayout( new GridBagLayout() );
		// The four location radios share locationGroup, so choosing one clears the others. None is
		// selected at start, which keeps OK disabled until the user picks one.
		locationGroup.add( noRoamingRadio );
		noRoamingRadio.setFont( new Font( "Dialog", 0, 12) );
		noRoamingRadio.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0) );
		noRoamingRadio.setMargin( new Insets( 0, 0, 0, 0) );
		noRoamingRadio.setVerticalTextPosition( SwingConstants.TOP );
		// A click on the radio runs the same select method as a click on its label. Because
		// setSelected on a radio fires no ActionEvent, the select method's own setSelected call
		// does not recurse.
		noRoamingRadio.addActionListener( new java.awt.event.ActionListener() {
			public void actionPerformed( java.awt.event.ActionEvent evt ) {
				selectNoRemovableDrives();
			}
		} );

		// In optionsPanel the radios sit in column 0 and their labels in column 1, on rows 1 to 4.
		// Each label has weightx 1.0, so it takes all spare width.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets( 6, 8, 0, 8 );
		optionsPanel.add( noRoamingRadio, gridBagConstraints );

		noRoamingLabel.setFont( new Font( "Verdana", 0, 11) );
		noRoamingLabel.setIcon( new ImageIcon( getClass().getResource( "/com/lannotia/vaultletsuite/vsmgr/j2se/images/HomeHardDrive24x72.png" ) ) );
		noRoamingLabel.setLabelFor( noRoamingRadio );
		noRoamingLabel.setText( bundle.getString( "security.drive.locator.prompt.main.no.roaming" ) );
		noRoamingLabel.setBorder( BorderFactory.createEmptyBorder( 1, 1, 1, 1) );
		noRoamingLabel.setFocusable( false );
		// The labels serve as larger click targets. On hover, the panel that owns the label is
		// passed to labelMouseEntered and labelMouseExited for highlighting.
		noRoamingLabel.addMouseListener( new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				noRoamingLabelMouseClicked(evt);
			}
			public void mouseEntered(MouseEvent evt) {
				labelMouseEntered(optionsPanel, evt);
			}
			public void mouseExited(MouseEvent evt) {
				labelMouseExited(optionsPanel, evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets( 6, 0, 0, 0 );
		optionsPanel.add( noRoamingLabel, gridBagConstraints );

		locationGroup.add( withRoamingRadio );
		withRoamingRadio.setFont( new Font( "Dialog", 0, 12) );
		withRoamingRadio.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0) );
		withRoamingRadio.setMargin( new Insets( 0, 0, 0, 0) );
		withRoamingRadio.setVerticalTextPosition( SwingConstants.TOP );
		withRoamingRadio.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				selectPortableDrives();
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets( 6, 8, 0, 8 );
		optionsPanel.add( withRoamingRadio, gridBagConstraints );

		withRoamingLabel.setFont( new Font( "Verdana", 0, 11) );
		withRoamingLabel.setIcon( new ImageIcon( getClass().getResource( "/com/lannotia/vaultletsuite/vsmgr/j2se/images/HomeUsb24x72.png" ) ) );
		withRoamingLabel.setLabelFor( withRoamingRadio );
		withRoamingLabel.setText( bundle.getString( "security.drive.locator.prompt.main.with.roaming" ) );
		withRoamingLabel.setBorder( BorderFactory.createEmptyBorder( 1, 1, 1, 1) );
		withRoamingLabel.setFocusable( false );
		withRoamingLabel.addMouseListener( new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				withRoamingLabelMouseClicked(evt);
			}
			public void mouseEntered(MouseEvent evt) {
				labelMouseEntered(optionsPanel, evt);
			}
			public void mouseExited(MouseEvent evt) {
				labelMouseExited(optionsPanel, evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets( 6, 0, 0, 0 );
		optionsPanel.add(withRoamingLabel,gridBagConstraints);

		locationGroup.add(roamingNoArchivesRadio);
		roamingNoArchivesRadio.setFont(new Font("Dialog", Font.PLAIN, 12));
		roamingNoArchivesRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		// Starts disabled. setSecurityMode enables it only when security mode is turned off.
		roamingNoArchivesRadio.setEnabled(false);
		roamingNoArchivesRadio.setMargin(new Insets(0, 0, 0, 0));
		roamingNoArchivesRadio.setVerticalTextPosition(SwingConstants.TOP);
		roamingNoArchivesRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				selectRoamingNoArchives();
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(6, 8, 0, 8);
		optionsPanel.add(roamingNoArchivesRadio, gridBagConstraints);

		roamingNoArchivesLabel.setFont(new Font("Verdana", Font.PLAIN, 11));
		roamingNoArchivesLabel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/RoamingNoUsb24x72.png")));
		roamingNoArchivesLabel.setLabelFor(roamingNoArchivesRadio);
		roamingNoArchivesLabel.setText(bundle.getString("security.drive.locator.prompt.roaming.no.archives"));
		roamingNoArchivesLabel.setToolTipText(bundle.getString("security.drive.locator.prompt.roaming.no.archives.tooltip"));
		roamingNoArchivesLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		roamingNoArchivesLabel.setFocusable(false);
		roamingNoArchivesLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				// Goes through noRoamingNoArchivesLabelMouseClicked, which checks the label's
				// enabled state, because a disabled label still receives mouse events.
				noRoamingNoArchivesLabelMouseClicked(evt);
			}
			public void mouseEntered(MouseEvent evt) {
				labelMouseEntered(optionsPanel, evt);
			}
			public void mouseExited(MouseEvent evt) {
				labelMouseExited(optionsPanel, evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets( 6, 0, 0, 0 );
		optionsPanel.add(roamingNoArchivesLabel,gridBagConstraints);

		locationGroup.add( roamingWithArchivesRadio );
		roamingWithArchivesRadio.setFont( new Font( "Dialog", 0, 12) );
		roamingWithArchivesRadio.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0) );
		roamingWithArchivesRadio.setMargin( new Insets( 0, 0, 0, 0) );
		roamingWithArchivesRadio.setVerticalTextPosition( SwingConstants.TOP );
		roamingWithArchivesRadio.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				selectRoamingWithArchives();
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		// Only the last row has a bottom inset of 6, which pads the foot of the titled group.
		gridBagConstraints.insets = new Insets( 6, 8, 6, 8 );
		optionsPanel.add( roamingWithArchivesRadio, gridBagConstraints );

		roamingWithArchivesLabel.setFont( new Font( "Verdana", 0, 11) );
		roamingWithArchivesLabel.setIcon( new ImageIcon( getClass().getResource( "/com/lannotia/vaultletsuite/vsmgr/j2se/images/RoamingUsb24x72.png" ) ) );
		roamingWithArchivesLabel.setLabelFor( roamingWithArchivesRadio );
		roamingWithArchivesLabel.setText( bundle.getString( "security.drive.locator.prompt.roaming.with.archives" ) );
		roamingWithArchivesLabel.setBorder( BorderFactory.createEmptyBorder( 1, 1, 1, 1) );
		roamingWithArchivesLabel.setFocusable( false );
		roamingWithArchivesLabel.addMouseListener( new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				roamingWithArchivesLabelMouseClicked(evt);
			}
			public void mouseEntered(MouseEvent evt) {
				labelMouseEntered(optionsPanel, evt);
			}
			public void mouseExited(MouseEvent evt) {
				labelMouseExited(optionsPanel, evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets( 6, 0, 6, 0 );
		optionsPanel.add( roamingWithArchivesLabel, gridBagConstraints );

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets( 16, 16, 0, 16 );
		// optionsPanel fills its holder in both directions with full weights, so it absorbs
		// resizing.
		optionsHolderPanel.add( optionsPanel, gridBagConstraints );

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		mainPanel.add( optionsHolderPanel, gridBagConstraints );

		cachingPanel.setBorder( BorderFactory.createTitledBorder(null, bundle.getString( "security.drive.locator.caching.title" ), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font( "Verdana", 1, 12 ) ) );
		cachingPanel.setLayout( new GridBagLayout() );
		cachingGroup.add( persistentRadio );
		persistentRadio.setFont( new Font( "Dialog", 0, 12 ) );
		// The selected state here only drives the text that updateSummary shows; it does not set
		// cachingMode.
		persistentRadio.setSelected( true );
		persistentRadio.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
		persistentRadio.setMargin( new Insets( 0, 0, 0, 0 ) );
		persistentRadio.addActionListener( new java.awt.event.ActionListener() {
			public void actionPerformed( java.awt.event.ActionEvent evt ) {
				selectPersistentCaching();
			}
		} );

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets( 6, 8, 0, 8 );
		cachingPanel.add( persistentRadio, gridBagConstraints );

		persistentLabel.setFont( new Font( "Verdana", 0, 11) );
		persistentLabel.setIcon( new ImageIcon( getClass().getResource( "/com/lannotia/vaultletsuite/vsmgr/j2se/images/Diskette16.png" ) ) );
		persistentLabel.setText( bundle.getString( "security.drive.locator.caching.persistent" ) );
		persistentLabel.setBorder( BorderFactory.createEmptyBorder( 1, 1, 1, 1) );
		persistentLabel.setFocusable( false );
		persistentLabel.addMouseListener( new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				persistentLabelMouseClicked(evt);
			}
			public void mouseEntered(MouseEvent evt) {
				labelMouseEntered(cachingPanel, evt);
			}
			public void mouseExited(MouseEvent evt) {
				labelMouseExited(cachingPanel, evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets( 6, 0, 0, 8 );
		cachingPanel.add( persistentLabel, gridBagConstraints );

		cachingGroup.add( transientRadio );
		transientRadio.setFont( new Font( "Dialog", 0, 12 ) );
		transientRadio.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
		transientRadio.setMargin( new Insets( 0, 0, 0, 0 ) );
		transientRadio.setVerticalTextPosition( SwingConstants.TOP );
		transientRadio.addActionListener( new java.awt.event.ActionListener() {
			public void actionPerformed( java.awt.event.ActionEvent evt ) {
				selectTransientCaching();
			}
		} );

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets( 6, 8, 6, 8 );
		cachingPanel.add( transientRadio, gridBagConstraints );

		transientLabel.setFont( new Font( "Verdana", 0, 11 ) );
		transientLabel.setIcon( new ImageIcon( getClass().getResource( "/com/lannotia/vaultletsuite/vsmgr/j2se/images/Trash16.png" ) ) );
		transientLabel.setText( bundle.getString( "security.drive.locator.caching.transient" ) );
		transientLabel.setBorder( BorderFactory.createEmptyBorder( 1, 1, 1, 1 ) );
		transientLabel.setFocusable( false );
		transientLabel.addMouseListener( new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				// The transient label's clicks route through secondaryArchiveLabelMouseClicked,
				// which calls selectTransientCaching.
				secondaryArchiveLabelMouseClicked(evt);
			}
			public void mouseEntered(MouseEvent evt) {
				labelMouseEntered(cachingPanel, evt);
			}
			public void mouseExited(MouseEvent evt) {
				labelMouseExited(cachingPanel, evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets( 6, 0, 6, 8 );
		cachingPanel.add( transientLabel, gridBagConstraints );

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets( 8, 16, 0, 16 );
		mainPanel.add( cachingPanel, gridBagConstraints );

		summaryPanel.setBorder( BorderFactory.createTitledBorder( null, bundle.getString( "security.drive.locator.summary.title" ), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font( "Verdana", 1, 12 ) ) );
		summaryPanel.setLayout( new GridBagLayout() );
		summaryLabel.setFont( new Font( "Verdana", 0, 11 ) );
		summaryLabel.setHorizontalAlignment( SwingConstants.RIGHT );
		// Shows the unformatted no-roaming message until the first updateSummary call replaces it
		// with a formatted one.
		summaryLabel.setText( bundle.getString( "security.drive.locator.summary.main.no.roaming" ) );
		summaryLabel.setVerticalAlignment( SwingConstants.TOP );

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// A fill of 1 is GridBagConstraints.BOTH.
		gridBagConstraints.fill = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets( 12, 12, 4, 0 );
		summaryPanel.add( summaryLabel, gridBagConstraints );

		// GridLayout(1, 0) means one row with any number of equal-width columns, so the scan and
		// browse buttons share the width evenly.
		actionPanel.setLayout( new GridLayout( 1, 0 ) );
		autoScanButton.setFont( new Font( "Dialog", 0, 12 ) );
		autoScanButton.setIcon( new ImageIcon( getClass().getResource( "/com/lannotia/vaultletsuite/vsmgr/j2se/images/Binoculars16.png" ) ) );
		// The mnemonic is the first character of a localized string, loaded here through a second
		// getBundle call on the same bundle name.
		autoScanButton.setMnemonic( ResourceBundle.getBundle( "VSGuiUtilsBundle" ).getString( "archive.locator.autoscan.button.mnemonic" ).charAt( 0 ) );
		autoScanButton.setText( bundle.getString( "archive.locator.autoscan.button.text" ) );
		// Scan and browse start disabled. Only selectPortableDrives and selectRoamingWithArchives
		// enable them, and the other two select methods disable them again.
		autoScanButton.setEnabled( false );
		autoScanButton.addActionListener( new java.awt.event.ActionListener() {
			public void actionPerformed( java.awt.event.ActionEvent evt ) {
				autoScanButtonActionPerformed();
			}
		} );
		// Enter released on a focused button runs the same handler as a click.
		// GuiUtil.isEnterKeystroke decides what counts as Enter.
		autoScanButton.addKeyListener( new java.awt.event.KeyAdapter() {
			public void keyReleased( java.awt.event.KeyEvent evt ) {
				autoScanButtonKeyReleased( evt );
			}
		} );

		actionPanel.add( autoScanButton );
		manualButton.setFont( new Font( "Dialog", 0, 12 ) );
		manualButton.setIcon( new ImageIcon( getClass().getResource( "/com/lannotia/vaultletsuite/vsmgr/j2se/images/Folder16.png" ) ) );
		manualButton.setMnemonic( ResourceBundle.getBundle( "VSGuiUtilsBundle" ).getString( "archive.locator.manual.button.mnemonic" ).charAt( 0 ) );
		manualButton.setText( bundle.getString( "archive.locator.manual.button.text" ) );
		manualButton.setEnabled( false );
		manualButton.addActionListener( new java.awt.event.ActionListener() {
			public void actionPerformed( java.awt.event.ActionEvent evt ) {
				manualButtonActionPerformed();
			}
		} );

		manualButton.addKeyListener( new java.awt.event.KeyAdapter() {
			public void keyReleased( java.awt.event.KeyEvent evt ) {
				manualButtonKeyReleased( evt );
			}
		} );

		actionPanel.add( manualButton );
		scanPanel.add( actionPanel );

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weighty = 0.25;
		gridBagConstraints.insets = new Insets( 0, 0, 4, 0 );
		summaryPanel.add( scanPanel, gridBagConstraints );

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets( 8, 16, 0, 16 );
		mainPanel.add( summaryPanel, gridBagConstraints );

		getContentPane().add( mainPanel, BorderLayout.CENTER );

		footerPanel.setLayout( new GridBagLayout() );
		// Alignment 2 is FlowLayout.RIGHT with zero gaps, so OK and Cancel sit at the right edge.
		// The right-to-left branch below replaces this layout.
		footerFlowPanel.setLayout( new FlowLayout( 2, 0, 0 ) );
		buttonsPanel.setLayout( new GridLayout( 1, 0 ) );
		okayButton.setFont( new Font( "Dialog", 0, 12 ) );
		okayButton.setIcon( new ImageIcon( getClass().getResource( "/com/lannotia/vaultletsuite/vsmgr/j2se/images/Okay16.png" ) ) );
		okayButton.setMnemonic( ResourceBundle.getBundle( "VSGuiUtilsBundle" ).getString( "okay.button.mnemonic" ).charAt( 0 ) );
		okayButton.setText( bundle.getString( "okay.button.text" ) );
		// OK stays disabled until a select method, a scan or a browse produces a usable archive
		// root or a choice that needs none.
		okayButton.setEnabled( false );
		okayButton.addActionListener( new java.awt.event.ActionListener() {
			public void actionPerformed( java.awt.event.ActionEvent evt ) {
				okayButtonActionPerformed();
			}
		} );

		okayButton.addKeyListener( new java.awt.event.KeyAdapter() {
			public void keyReleased( java.awt.event.KeyEvent evt ) {
				okayButtonKeyReleased( evt );
			}
		} );
		buttonsPanel.add( okayButton );
		cancelButton.setFont( new Font( "Dialog", 0, 12 ) );
		cancelButton.setIcon( new ImageIcon( getClass().getResource( "/com/lannotia/vaultletsuite/vsmgr/j2se/images/Hide16.png" ) ) );
		cancelButton.setMnemonic( ResourceBundle.getBundle( "VSGuiUtilsBundle" ).getString( "cancel.button.mnemonic" ).charAt( 0 ) );
		cancelButton.setText( bundle.getString( "cancel.button.text" ) );
		// Cancel forces the close, so the reinitialization confirmation in close never appears.
		cancelButton.addActionListener( new java.awt.event.ActionListener() {
			public void actionPerformed( java.awt.event.ActionEvent evt ) {
				cancelButtonActionPerformed();
			}
		} );

		cancelButton.addKeyListener( new java.awt.event.KeyAdapter() {
			public void keyReleased( java.awt.event.KeyEvent evt ) {
				cancelButtonKeyReleased( evt );
			}
		} );
		buttonsPanel.add( cancelButton );
		footerFlowPanel.add( buttonsPanel );

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets( 0, 16, 16, 16 );
		footerPanel.add( footerFlowPanel, gridBagConstraints );

		getContentPane().add( footerPanel, BorderLayout.SOUTH );
		// Sizes the dialog before the right-to-left changes. Those changes only mirror components
		// and do not pack again.
		pack();

		// For right-to-left languages the main and footer panels are mirrored, and the button row
		// moves to the left edge. new FlowLayout(LEFT) uses default 5-pixel gaps instead of the
		// zero gaps set above.
		if ( BasicServicesMgr.isRightToLeftLanguage() )
		{
			mainPanel.applyComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT );
			footerPanel.applyComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT );
			footerFlowPanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );
			summaryLabel.setComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT );
			summaryLabel.setHorizontalAlignment( SwingConstants.RIGHT );
		}

		// Assigned after the layout is built, so parentFrame is used only once the dialog is open
		// and a scan runs.
		parentFrame = parent;
		
		// Mnemonics are removed on OS X and whenever the default locale's language is "ru", using
		// GuiUtil.removeMnemonics on the whole dialog.
		if ( OSUtils.isOSX() || Locale.getDefault().getLanguage().equals("ru") )
		{
			GuiUtil.removeMnemonics( this );
		}
	}
	
	/**
	 * A forced close, or a state where requiresReinitialization returns false, closes at once.
	 * Otherwise the user must confirm. If the user declines, the dialog stays open with all
	 * choices kept.
	 */
	@Override
	public void close( boolean force )
	{
		if ( force || !requiresReinitialization() )
		{
			super.close( force );
		}
		else if ( confirm( bundle.getString( "archiving.strategies.change.will.require.reinit.of.vs.apps.msg" ), bundle.getString( "archiving.strategies.change.will.require.reinit.of.vs.apps.title" ), 1, true ) )
		{
			super.close( force );
		}
	}

	/**
	 * Switches this dialog's stdout diagnostics. createMountPointDialog passes the same flag on to
	 * each child dialog.
	 */
	@Override
	public final void setDebug( boolean debugState )
	{
		verbose = debugState;
	}

	/**
	 * userName and userDomain are joined with no separator to form the last path segment under the
	 * suite directory, in both scanning and browsing.
	 */
	public final void setUserName( String u )
	{
		userName = u;
	}

	public final void setUserDomain( String d )
	{
		userDomain = d;
	}

	/**
	 * Chooses which auto-scan branch runs and whether any reinitialization can be required. It
	 * also controls whether found directories are created or closed on.
	 */
	public final void setNewAccount( boolean b )
	{
		newAccount = b;
	}

	/**
	 * Switches the key prefix and relabels every prefixed text. Roaming without archives is
	 * offered only in convenience mode, and the caching panel is shown only in security mode. The
	 * dialog is not packed again after the text changes.
	 */
	public final void setSecurityMode( boolean b )
	{
		securityMode = b;

		if( securityMode )
		{
			modePrefix = "security";
		}
		else
		{
			modePrefix = "convenience";
		}

		// The radio and its label are enabled and disabled together. The label click handler
		// checks the label's state to keep that option unreachable.
		roamingNoArchivesRadio.setEnabled( !securityMode );
		roamingNoArchivesLabel.setEnabled( !securityMode );
		cachingPanel.setVisible( securityMode );

		// Title
		setTitle( bundle.getString( modePrefix + ".drive.locator.prompt.title" ) );

		// Main Drive Location Strategies
		optionsPanel.setBorder( BorderFactory.createTitledBorder( null, bundle.getString( modePrefix + ".drive.locator.prompt.options.title" ), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font( "Dialog", Font.BOLD, 14) ) );
		
		// Each text is read with the current prefix, so the bundle needs a full set of keys under
		// both "security." and "convenience.".
		noRoamingLabel.setText( bundle.getString( modePrefix + ".drive.locator.prompt.main.no.roaming" ) );
		withRoamingLabel.setText( bundle.getString( modePrefix + ".drive.locator.prompt.main.with.roaming" ) );
		roamingNoArchivesLabel.setText( bundle.getString( modePrefix + ".drive.locator.prompt.roaming.no.archives" ) );
		roamingNoArchivesLabel.setToolTipText( bundle.getString( modePrefix + ".drive.locator.prompt.roaming.no.archives.tooltip" ) );
		roamingWithArchivesLabel.setText( bundle.getString( modePrefix + ".drive.locator.prompt.roaming.with.archives" ) );

		// Archive Caching Strategies
		cachingPanel.setBorder( BorderFactory.createTitledBorder( null, bundle.getString( modePrefix + ".drive.locator.caching.title" ), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font( "Dialog", Font.BOLD, 14) ) );
		
		persistentLabel.setText( bundle.getString( modePrefix + ".drive.locator.caching.persistent" ) );
		transientLabel.setText( bundle.getString( modePrefix + ".drive.locator.caching.transient" ) );

		// Drive Summary Section
		summaryPanel.setBorder( BorderFactory.createTitledBorder( null, bundle.getString( modePrefix + ".drive.locator.summary.title" ), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font( "Dialog", Font.BOLD, 14) ) );
		// Resets the summary to the unformatted no-roaming text whatever is selected. This is why
		// this method has to run before any select method.
		summaryLabel.setText( bundle.getString( this.modePrefix + ".drive.locator.summary.main.no.roaming" ) );

		// Scan Section
		autoScanButton.setMnemonic( bundle.getString( "archive.locator.autoscan.button.mnemonic" ).charAt( 0 ) );
		autoScanButton.setText( bundle.getString( "archive.locator.autoscan.button.text" ) );
		manualButton.setMnemonic( bundle.getString( "archive.locator.manual.button.mnemonic" ).charAt( 0 ) );
		manualButton.setText( bundle.getString( "archive.locator.manual.button.text" ) );
	}

	/**
	 * Chooses a message pattern by which location radio is selected. With none selected, the chain
	 * falls through to the roaming-with-archives pattern. In security mode the arguments are {0}
	 * caching text, {1} account and {2} root status; in convenience mode they are {0} account and
	 * {1} root status. For example, with persistent selected, accountName "acct" and an existing
	 * root "/mnt/usb/x", {2} is "/mnt/usb/x". If that path is missing, {2} is the not-found text.
	 */
	private void updateSummary()
	{
		if ( verbose )
		{
			System.out.println( "updateSummary() called, userArchiveRoot [" + archiveRoot + "]" );
		}

		Object[] displayParameters;
		JLabel summaryUpdaterLabel = summaryLabel;

		if ( securityMode )
		{
			displayParameters = new Object[3];

			// Reads persistentRadio directly rather than cachingMode, so the text is correct even
			// before any caching method has set that field.
			displayParameters[0] = ( (persistentRadio.isSelected()) ?
			(bundle.getString( modePrefix + ".drive.locator.persistent.caching.strategy" )) : (bundle.getString( modePrefix + ".drive.locator.transient.caching.strategy" )) );

			displayParameters[1] = accountName;

			if ( ( archiveRoot == null ) || archiveRoot.equals( "" ) )
			{
				displayParameters[2] = bundle.getString( modePrefix + ".archive.drive.not.configured" );
			}
			else
			{
				// Checks the disk on every summary refresh, so a drive removed after scanning
				// shows as not found on the next update.
				File f = new File( archiveRoot );
				if ( !f.exists() )
				{
					displayParameters[2] = bundle.getString( modePrefix + ".archive.drive.not.found" );
				}
				else
				{
					displayParameters[2] = archiveRoot;
				}
			}
		}
		else
		{
			displayParameters = new Object[2];
			displayParameters[0] = accountName;
			
			if ( ( archiveRoot == null ) || archiveRoot.equals( "" ) )
			{
				displayParameters[1] = bundle.getString( modePrefix + ".archive.drive.not.configured" );
			}
			else
			{
				File f = new File( archiveRoot );
				if ( !f.exists() )
				{
					displayParameters[1] = bundle.getString( modePrefix + ".archive.drive.not.found" );
				}
				else
				{
					displayParameters[1] = archiveRoot;
				}
			}
		}

		// MessageFormat treats single quotes in the pattern as quoting, so the bundle text must
		// double any apostrophe it means to show.
		summaryUpdaterLabel.setText( MessageFormat.format( ( (noRoamingRadio.isSelected()) ? (bundle.getString( modePrefix + ".drive.locator.summary.main.no.roaming" )) :
		((withRoamingRadio.isSelected()) ? (bundle.getString( modePrefix + ".drive.locator.summary.main.with.roaming" )) :
		((roamingNoArchivesRadio.isSelected()) ? (bundle.getString( modePrefix + ".drive.locator.summary.roaming.no.archives" )) :
		(bundle.getString( modePrefix + ".drive.locator.summary.roaming.with.archives" )))) ), displayParameters ) );
	}

	/**
	 * The first choice fixes roaming to false. archiveRoot is set to accountName, so this option
	 * needs no scan, and OK is enabled straight away. portableDrives is set to true here, which
	 * selectPortableDrives and selectRoamingWithArchives also do.
	 */
	public final void selectNoRemovableDrives()
	{
		if ( !initialized )
		{
			initialized = true;
			roaming = false;
		}

		portableDrives = true;
		driveMode = "no.removable.drives";
		scope = "main";
		archiveRoot = accountName;

		// Needed when the call comes from the label rather than the radio. It keeps the radio in
		// step with the label.
		noRoamingRadio.setSelected( true );
		autoScanButton.setEnabled( false );
		manualButton.setEnabled( false );
		okayButton.setEnabled( true );
		okayButton.requestFocus();

		updateSummary();

		selectedRadio = noRoamingRadio;
	}

	/**
	 * Needs a root from a scan or a browse, so OK is disabled and focus moves to the scan button.
	 * archiveRoot is cleared only when the previous choice was no-roaming, whose root was just the
	 * account name. A root found earlier under another option is kept.
	 */
	public final void selectPortableDrives()
	{
		if ( !initialized )
		{
			initialized = true;
			roaming = false;
		}

		portableDrives = true;
		driveMode = "use.portable.drives";
		scope = "main";

		//	only in case he opened with the other, then switched...
		if ( selectedRadio == noRoamingRadio )
		{
			archiveRoot = "";
		}

		withRoamingRadio.setSelected( true );
		autoScanButton.setEnabled( true );
		manualButton.setEnabled( true );
		okayButton.setEnabled( false );
		autoScanButton.requestFocus();

		updateSummary();

		selectedRadio = withRoamingRadio;
	}

	/**
	 * The only option that sets portableDrives to false. If chosen first, it also sets roaming to
	 * true. The root is always cleared, and OK is enabled because no archive drive is needed.
	 */
	public final void selectRoamingNoArchives()
	{
		if ( !initialized )
		{
			initialized = true;
			roaming = true;
		}

		portableDrives = false;
		driveMode = "no.removable.drives";
		scope = "roaming";
		archiveRoot = "";

		// Cleared here, but updateSummary a few lines later writes the formatted text again.
		summaryLabel.setText( "" );

		roamingNoArchivesRadio.setSelected( true );
		autoScanButton.setEnabled( false );
		manualButton.setEnabled( false );
		okayButton.setEnabled( true );
		okayButton.requestFocus();

		updateSummary();

		selectedRadio = roamingNoArchivesRadio;
	}

	/**
	 * Matches selectPortableDrives except that scope is "roaming". As a first choice it sets
	 * roaming to false, just as the other option does.
	 */
	public final void selectRoamingWithArchives()
	{
		if ( !initialized )
		{
			initialized = true;
			roaming = false;
		}

		portableDrives = true;
		driveMode = "use.portable.drives";
		scope = "roaming";

		//	only in case he opened with the other, then switched...
		if ( selectedRadio == noRoamingRadio )
		{
			archiveRoot = "";
		}

		roamingWithArchivesRadio.setSelected( true );
		autoScanButton.setEnabled( true );
		manualButton.setEnabled( true );
		okayButton.setEnabled( false );
		autoScanButton.requestFocus();

		updateSummary();

		selectedRadio = roamingWithArchivesRadio;
	}

	/**
	 * Returns the manager's logging flag only for an existing account whose roaming flag and
	 * portableDrives agree; otherwise it returns false. For example, if the first choice was
	 * roaming-no-archives (roaming true) and the user then switches to portable drives
	 * (portableDrives true), the flag is returned. If the first choice was no-roaming (roaming
	 * false, portableDrives true), the result is false. Before any choice both flags are false, so
	 * an existing account also gets the logging flag.
	 */
	public final boolean requiresReinitialization()
	{
		if( verbose )
		{
			System.out.println( "currentStrategiesRequireReinitialization() called..." );
		}

		if( ( ( roaming && portableDrives && !newAccount) || ( !roaming && !portableDrives && !newAccount ) ) )
		{
			if( verbose )
			{
				System.out.println( "re-initialization required [" + VaultletSuiteJFrame.getMgr().getBasicServices().isLoggingEnabled() + "]" );
			}

			return VaultletSuiteJFrame.getMgr().getBasicServices().isLoggingEnabled();
		}
		else
		{
			if( verbose )
			{
				System.out.println( "returning false" );
			}
		}

		return false;
	}

	/**
	 * Sets cachingMode and re-selects the radio for label clicks, then refreshes the summary text
	 * that reads the radio.
	 */
	public final void selectPersistentCaching()
	{
		cachingMode = "persistent";
		if ( !persistentRadio.isSelected() )
		{
			persistentRadio.setSelected( true );
		}

		updateSummary();
	}

	public final void selectTransientCaching()
	{
		cachingMode = "transient";
		if ( !transientRadio.isSelected() )
		{
			transientRadio.setSelected( true );
		}

		updateSummary();
	}

	/**
	 * Takes effect on the next summary refresh. selectNoRemovableDrives also copies it into
	 * archiveRoot.
	 */
	public final void setAccountName( String a )
	{
		accountName = a;
	}

	/**
	 * A non-empty value for an existing account sends beginAutoScan down the search for the
	 * previous root. Like setAccountName, it does not refresh the summary.
	 */
	public final void setArchiveRoot( String d )
	{
		archiveRoot = d;
	}

	public final String getAccountName()
	{
		return accountName;
	}

	/**
	 * Holds an absolute path after a scan or a browse, the account name after the no-roaming
	 * choice, or an empty string after a choice that clears it.
	 */
	public final String getArchiveRoot()
	{
		return archiveRoot;
	}

	public final String getDriveMode()
	{
		return driveMode;
	}

	public final String getCachingMode()
	{
		return cachingMode;
	}

	public final String getScope()
	{
		return scope;
	}

	/**
	 * Escape behaves like Cancel and closes without the reinitialization prompt.
	 */
	public void handleEscapeRequest()
	{
		close( true );
	}

	/**
	 * Proposes new archive locations by joining each platform's candidate mount point with a tail
	 * made of the suite directory name, a separator, u and d. The paths are not checked for
	 * existence. The list is empty when nothing qualifies, and every entry is a String.
	 */
	private ArrayList buildMountPointCandidates( String u, String d )
	{
		if( verbose )
		{
			System.out.println( "buildNewArchiveMountPointCandidatesList() called..." );
		}

		DriveLocatorDirectoriesFilter filter = new DriveLocatorDirectoriesFilter();
		ArrayList candidates = new ArrayList( 0 );
		StringBuffer sb;
		String archivesTail;

		//	build the default mount relative path using the passed-in user and domain...
		sb = new StringBuffer( VaultletSuiteVars.suiteDirName );
		sb.append( File.separator );
		sb.append( u );
		sb.append( d );

		archivesTail = sb.toString();
		File searchRoot;

		if( OSUtils.isOSX() )
		{
			searchRoot = new File( "/Volumes" );

			if( !searchRoot.exists() )
			{
				if( verbose )
				{
					System.out.println( "searchRoot for OS X [" + searchRoot.getAbsolutePath() + "] doesn't exist, which is odd, considering that's the default mount point?!?" );
				}

				// nothing found
			}
			else
			{
				// listFiles returns null when the directory cannot be read, which the loop
				// condition allows for.
				File listing[] = searchRoot.listFiles( filter );
				for( int i = 0; listing != null && i < listing.length; i++ )
				{
					candidates.add( listing[i].getAbsolutePath() + File.separator + archivesTail );
				}
			}
		}
		else if( OSUtils.isWindows() )
		{
			File listing[] = File.listRoots();

			for( int i = 0; i < listing.length; i++ )
			{
				// A root is skipped if it is hidden, not a directory, not readable or writable, or
				// its path starts with "c" in any case. So "C:\" is never proposed.
				if( ( listing[i].isHidden() ) || ( !listing[i].isDirectory() ) || ( !listing[i].canRead() ) || ( !listing[i].canWrite() ) || ( ( listing[i].getAbsolutePath().toLowerCase().startsWith( "c" ) ) ) )
				{
					if( verbose )
					{
						System.out.println( "win32 partition SKIPPED [" + listing[i].getAbsolutePath() + "]" );
					}
				}
				else
				{
					// No separator is added, because a Windows root path such as "E:\" already
					// ends with one. The result is "E:\" followed by the tail.
					candidates.add( listing[i].getAbsolutePath() + archivesTail );
					if( verbose )
					{
						System.out.println( "win32 partition ASSIGNED [" + listing[i].getAbsolutePath() + "]" );
					}
				}
			}
		}
		else
		{
			searchRoot = new File( "/mnt" );

			if( !searchRoot.exists() )
			{
				if( verbose )
				{
					System.out.println( "searchRoot for Linux/Solaris/Unix [" + searchRoot.getAbsolutePath() + "] doesn't exist!" );
				}
			}
			else
			{
				File listing[] = searchRoot.listFiles( filter );

				for( int i = 0; listing != null && i < listing.length; i++ )
				{
					candidates.add( listing[i].getAbsolutePath() + File.separator + archivesTail );
				}
			}
		}

		return candidates;
	}

	/**
	 * Sizes the chooser at 400x240 and centres it on the display. On a 1280x800 display, x = 640 -
	 * 200 = 440 and y = 400 - 120 = 280.
	 */
	private MultipleMountPointsJDialog createMountPointDialog()
	{
		MultipleMountPointsJDialog dialog = new MultipleMountPointsJDialog( this, true );

		dialog.setSize( 400, 240 );
		Dimension d = getDisplaySize();

		int x = (d.width / 2) - (dialog.getWidth() / 2);
		int y = (d.height / 2) - (dialog.getHeight() / 2);

		dialog.setDebug( verbose );
		dialog.setLocation( x, y );
		return dialog;
	}

	/**
	 * For an existing account with a configured root, looks for that root. If exactly one existing
	 * match is found, it is taken and the dialog closes. Otherwise the user is told nothing was
	 * found, or asked to pick from several. For new accounts, or when no root is set, it proposes
	 * fresh locations, and for a new account it creates the chosen directory. Whenever a root is
	 * taken, summary and OK are refreshed.
	 */
	final void beginAutoScan()
	{
		if( verbose )
		{
			System.out.println( "beginAutoScan() called..." );
		}

		ArrayList newRoots = new ArrayList(), oldRoots = new ArrayList();

		// existing account with a configured root: look for its previous mount points
		if( archiveRoot != null && !archiveRoot.equals( "" ) && !newAccount )
		{
			oldRoots = findPreExistingRoots( archiveRoot, userName, userDomain );

			// no existing archive mount points found
			if( oldRoots.size() == 0 )
			{
				parentFrame.showMessage( bundle.getString( "no.mount.points.found.prompt.msg" ), bundle.getString( "removable.drive.autoscan.results.prompt.title" ), false );
			}

			// just one candidate
			else if( oldRoots.size() == 1 )
			{
				File topDir;

				// candidates may hold entries that are not path strings
				try
				{
					topDir = new File( (String) oldRoots.get( 0 ) );
				}
				catch ( ClassCastException e )
				{
					parentFrame.showMessage( bundle.getString( "no.mount.points.found.prompt.msg" ), bundle.getString( "removable.drive.autoscan.results.prompt.title" ), false );
					return;
				}

				// archiveRoot now equals topDir's absolute path, so the indexOf tests below match
				// at index 0. Those branches therefore turn on topDir.exists() alone.
				archiveRoot = topDir.getAbsolutePath();

				updateSummary();

				okayButton.setEnabled( true );

				if( archiveRoot != null && !archiveRoot.equals( "" ) && topDir.getAbsolutePath().indexOf( archiveRoot ) != -1 && topDir.exists() )
				{
					if( verbose )
					{
						System.out.println( "We've found their previous root.  They must have plugged it back in: " + topDir.getAbsolutePath() + "]" );
					}

					// Runs the usual close check. If the user declines the reinitialization
					// prompt, the dialog stays open with OK enabled.
					close( false );
				}
				else if( archiveRoot != null && !archiveRoot.equals( "" ) && topDir.getAbsolutePath().indexOf( archiveRoot ) != -1 && !topDir.exists() )
				{
					// The found path is appended after the bundle text and is followed by a
					// closing html tag.
					parentFrame.showMessage( bundle.getString( "preexisting.mount.point.may.have.been.found.prompt.msg" ) + topDir.getAbsolutePath() + "</html>", bundle.getString( "removable.drive.autoscan.results.prompt.title" ), false );
				}
				else if( verbose )
				{
					System.out.println( "ELSE case in searching for a non-new account's archive mount point [" + topDir.getAbsolutePath() + "]" );
				}
			}

			else
			{
				if( verbose )
				{
					System.out.println( "We've found multiple mount points for this non-new account [" + oldRoots.size() + "]" );
				}

				// foundOffset keeps the index of the last existing entry, which is used only when
				// foundCount ends at 1.
				int foundCount = 0, foundOffset = 0;

				for( int i = 0; i < oldRoots.size(); i++ )
				{
					if( verbose )
					{
						System.out.println( "iterating oldRoots.get(" + i + ") [" + oldRoots.get( i ) + "]" );
						System.out.println( "oldRoots.get( i ).getClass().toString() [" + oldRoots.get( i ).getClass().toString() + "]" );
					}

					File topDir = null;

					// candidates may hold entries that are not path strings
					try
					{
						topDir = new File( (String) oldRoots.get( i ) );
					}
					catch ( ClassCastException e )
					{
						continue;
					}

					if( verbose )
					{
						System.out.println( "iterating chosenCandidate[" + i + "] [" + topDir.getAbsolutePath() + "]" );
					}

					// Only entries that exist on disk are counted as matches, and entries that do
					// not exist remain in the list.
					if( topDir.exists() )
					{
						foundCount++;
						foundOffset = i;

						if( verbose )
						{
							System.out.println( "iterating chosenCandidate[" + i + "] is a match!" );
						}
					}
					else
					{
						if( verbose )
						{
							System.out.println( "iterating chosenCandidate[" + i + "] is NOT a match!" );
						}
					}
				}

				// no hits - no existing archive mount points found
				if( foundCount == 0 )
				{
					parentFrame.showMessage( bundle.getString( "no.mount.points.found.prompt.msg" ), bundle.getString( "removable.drive.autoscan.results.prompt.title" ), false );
					return;
				}

				// hit - just one existing archive mount point found
				if( foundCount == 1 )
				{
					// pinpointed the found mount point...
					File topDir = new File( ( String ) oldRoots.get( foundOffset ) );
					// Converted again to an absolute path, so the stored root has the same form as
					// in the single-candidate case.
					archiveRoot = topDir.getAbsolutePath();

					updateSummary();

					okayButton.setEnabled( true );

					if( verbose )
					{
						System.out.println( "BINGO! [" + archiveRoot + "] IS A MATCH!" );
					}

					close( false );
					return;
				}

				// more than one hit - let them pick
				MultipleMountPointsJDialog dialog = createMountPointDialog();
				// The chooser receives the whole oldRoots list, including entries that do not
				// exist on disk.
				dialog.setEntries( oldRoots );
				dialog.setVisible( true );

				// After a cancel, archiveRoot and OK are left as they were.
				if( !dialog.wasCanceled() )
				{
					File r = new File( dialog.getSelectedMountPoint() );
					archiveRoot = r.getAbsolutePath();
					updateSummary();

					okayButton.setEnabled( true );
					if( r.exists() )
					{
						close( false );
					}
					else
					{
						okayButton.requestFocus();
					}
				}
				// Disposed in both the chosen and cancelled cases, once its result has been read.
				dialog.dispose();
			}
		}

		else
		{
			// Reached for new accounts, and for existing accounts whose archiveRoot is null or
			// empty.
			newRoots = buildMountPointCandidates( userName, userDomain );

			if( newRoots.size() == 0 )
			{
				parentFrame.showMessage( bundle.getString( "no.mount.points.found.prompt.msg" ), bundle.getString( "removable.drive.autoscan.results.prompt.title" ), false );
				return;
			}

			else if( newRoots.size() == 1 )
			{
				File r = new File( ( String ) newRoots.get( 0 ) );
				archiveRoot = r.getAbsolutePath();

				updateSummary();

				okayButton.setEnabled( true );
				// A new account whose only candidate already exists is only warned. Nothing is
				// created, and the dialog stays open with OK enabled.
				if( ( r.exists() ) && newAccount )
				{
					parentFrame.showMessage( bundle.getString( "preexisting.mount.point.for.new.account.prompt.msg" ) + r.getAbsolutePath() + "</html>", bundle.getString( "removable.drive.autoscan.results.prompt.title" ), false );
				}
				else
				{
					parentFrame.showMessage( bundle.getString( "one.mount.point.candidate.confirm.mount.prompt.msg" ) + r.getAbsolutePath(), bundle.getString( "removable.drive.autoscan.results.prompt.title" ), false );

					if( newAccount )
					{
						// mkdirs returns false when creation fails. The user is then shown an
						// error, but archiveRoot keeps the path.
						if( !r.mkdirs() )
						{
							showErrorMessage( bundle.getString( "users.archives.home.creation.problem.msg" ), bundle.getString( "users.archives.home.creation.problem.title" ), true );
						}
						else
						{
							okayButton.requestFocus();
						}

						// Refreshed again so the summary shows the new folder as found once mkdirs
						// has created it.
						updateSummary();
					}
				}
			}
			else
			{
				MultipleMountPointsJDialog dialog = createMountPointDialog();
				dialog.setEntries( newRoots );
				dialog.setVisible( true );

				if( !dialog.wasCanceled() )
				{
					File r = new File( dialog.getSelectedMountPoint() );
					archiveRoot = r.getAbsolutePath();
					updateSummary();

					okayButton.setEnabled( true );
					// An existing account that picks an existing folder closes at once. A new
					// account that picks a missing folder gets it created. In the other two cases
					// only focus moves to OK.
					if( ( r.exists() ) && !newAccount )
					{
						close( false );
					}
					else if( ( !r.exists() ) && newAccount )
					{
						parentFrame.showMessage( bundle.getString( "one.mount.point.candidate.confirm.mount.prompt.msg" ) + r.getAbsolutePath(), bundle.getString( "removable.drive.autoscan.results.prompt.title" ), false );
						if( !r.mkdirs() )
						{
							showErrorMessage( bundle.getString( "users.archives.home.creation.problem.msg" ), bundle.getString( "users.archives.home.creation.problem.title" ), true );
						}
						else
						{
							okayButton.requestFocus();
						}
						
						updateSummary();
					}
					else
					{
						okayButton.requestFocus();
					}
				}
				dialog.dispose();
			}
		}

		// Dumps both lists. Which one is filled depends on the branch taken, and the early returns
		// above skip this dump.
		if( verbose )
		{
			for( int i = 0; i < newRoots.size(); i++ )
			{
				System.out.println( "newRoots [" + i + "] [" + newRoots.get( i ) + "]" );
			}

			for( int i = 0; i < oldRoots.size(); i++ )
			{
				System.out.println( "oldRoots [" + i + "] [" + oldRoots.get( i ) + "]" );
			}
		}
	}

	/**
	 * Builds the root from a directory the user picks. The path goes through toVaultletRoot, then
	 * a separator and userName plus userDomain are appended. For example, picking "/media/usb"
	 * gives "/media/usb/vaultletsuite/" followed by userName and userDomain. A missing folder is
	 * created only after confirmation.
	 */
	final void browseArchiveRoot()
	{
		JFileChooser chooser = new JFileChooser();
		Dimension d = getDisplaySize();

		chooser.setLocation( ( d.width / 2 ) - ( chooser.getWidth() / 2 ), ( d.height / 2 ) - ( chooser.getHeight() / 2 ) );
		// Removes the accept-all filter and lists directories only, so getSelectedFile returns a
		// folder.
		chooser.setAcceptAllFileFilterUsed( false );
		chooser.setFileHidingEnabled( true );
		chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
		chooser.setDialogTitle( bundle.getString( "local.vs.root.manual.locator.title" ) );

		// Internationalization Section
		if ( BasicServicesMgr.isRightToLeftLanguage() )
		{
			chooser.applyComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT );
		}

		// Only the approve button returns APPROVE_OPTION. Cancelling leaves archiveRoot as it was.
		int newArchiveRootOption = chooser.showDialog( this, bundle.getString( "local.vs.root.manual.locator.here.button.text" ) );
		if( newArchiveRootOption == JFileChooser.APPROVE_OPTION )
		{
			File r = chooser.getSelectedFile();
			if( verbose )
			{
				System.out.println( "local vaultletsuite root: " + r.getAbsolutePath() );
			}

			archiveRoot = toVaultletRoot( r.getAbsolutePath(), userName, userDomain );
			archiveRoot = archiveRoot + File.separator + userName + userDomain;

			if( verbose )
			{
				System.out.println( "Manual search results userArchiveRoot [" + archiveRoot + "]" );
			}

			File archiveDir = new File( archiveRoot );
			if( !archiveDir.exists() )
			{
				Object[] messageArgs = new Object[1];
				messageArgs[0] = archiveDir.getAbsolutePath();

				// If the user declines, nothing is created and OK stays in its previous state.
				if( confirm( MessageFormat.format( bundle.getString( "create.archives.root.prompt.msg" ), messageArgs ), bundle.getString( "create.archives.root.prompt.title" ), 1, true ) )
				{
					if( !archiveDir.mkdirs() )
					{
						showErrorMessage( bundle.getString( "users.archives.home.creation.problem.msg" ), bundle.getString( "users.archives.home.creation.problem.title" ), true );
					}
				}
			}
			else if( ( archiveDir.exists() ) && !newAccount )
			{
				okayButton.setEnabled( true );
				okayButton.requestFocus();
				updateSummary();

				close( false );
			}

			// Checked again after a possible mkdirs, so a folder created just now also enables OK.
			if( archiveDir.exists() )
			{
				okayButton.setEnabled( true );
				okayButton.requestFocus();
			}

			updateSummary();
		}
	}

	/**
	 * If the old path still exists, it is returned alone. Otherwise each platform's mount
	 * locations are searched for folders whose path ends with the archives tail. On OS X two named
	 * volumes are scanned, and then every filtered /Volumes entry is added. On Windows the old
	 * path is tried under every drive letter. Elsewhere /mnt is scanned recursively. Duplicates
	 * are then collapsed, and the returned order is not defined.
	 */
	private ArrayList findPreExistingRoots( String oldPathCandidate, String u, String d )
	{
		if( verbose )
		{
			System.out.println( "getPreExistingUserRootsOnRemovableDrives() called..." );
		}

		DriveLocatorDirectoriesFilter filter = new DriveLocatorDirectoriesFilter();
		ArrayList candidates = new ArrayList( 0 );
		File searchRoot;

		searchRoot = new File( oldPathCandidate );
		if( !searchRoot.exists() )
		{
			if( verbose )
			{
				System.out.println( "original searchRoot [" + searchRoot.getAbsolutePath() + "] doesn't exist, we'll have to search for replacement candidate" );
			}
		}
		else
		{
			if( verbose )
			{
				System.out.println( "original searchRoot [" + searchRoot.getAbsolutePath() + "] EXISTS!" );
			}
			
			// The path is returned as a String, so callers can cast the single-existing case.
			candidates.add( searchRoot.getAbsolutePath() );
			return candidates;
		}

		StringBuffer sb = new StringBuffer( VaultletSuiteVars.suiteDirName );
		sb.append( File.separator );
		sb.append( u );
		sb.append( d );
		String archivesTail = sb.toString();

		// OS X check for user's archives tail...
		if( OSUtils.isOSX() )
		{
			searchRoot = new File( "/Volumes/NO NAME" );
			if( !searchRoot.exists() )
			{
				if( verbose )
				{
					System.out.println( "searchRoot for OS X [" + searchRoot.getAbsolutePath() + "] doesn't exist!" );
				}
			}
			else
			{
				if( verbose )
				{
					System.out.println( "beginning scan on OS X w/ searchRoot [" + searchRoot.getAbsolutePath() + "]" );
				}

				scanForRoots( searchRoot, filter, candidates, archivesTail, u, d );
			}

			searchRoot = new File( "/Volumes/Untitled" );
			if( !searchRoot.exists() )
			{
				if( verbose )
				{
					System.out.println( "searchRoot for OS X [" + searchRoot.getAbsolutePath() + "] doesn't exist!" );
				}
			}
			else
			{
				if( verbose )
				{
					System.out.println( "beginning scan on OS X w/ searchRoot [" + searchRoot.getAbsolutePath() + "]" );
				}

				scanForRoots( searchRoot, filter, candidates, archivesTail, u, d );
			}

			searchRoot = new File( "/Volumes" );

			if( !searchRoot.exists() )
			{
				if( verbose )
				{
					System.out.println( "searchRoot for OS X [" + searchRoot.getAbsolutePath() + "] doesn't exist, which is odd, considering that's the default mount point?!?" );
				}

				// nothing found
			}
			else
			{
				if( verbose )
				{
					System.out.println( "Inspecting potential mount points on OSX..." );
				}

				File listing[] = searchRoot.listFiles( filter );

				if( listing != null )
				{
					for( int i = 0; i < listing.length; i++ )
					{
						if( verbose )
						{
							System.out.println( "Inspecting potential mount point [" + i + "]th of [" + listing.length + "]" );
							System.out.println( "           potential mount point [" + listing[i].getAbsolutePath() + "]" );
							System.out.println( "                   isDirectory() [" + listing[i].isDirectory() + "]" );
							System.out.println( "                        isFile() [" + listing[i].isFile() + "]" );
							System.out.println( "                      isHidden() [" + listing[i].isHidden() + "]" );
						}

						// These entries are File objects, not path strings. The String casts in
						// beginAutoScan catch ClassCastException for exactly these. Every
						// filtered /Volumes entry is added without checking for the archives tail.
						candidates.add( listing[i] );
					}
				}
			}
		}
		// is Windows
		else if( OSUtils.isWindows() )
		{
			// if we have a pathCandidate, pull the drive letter, keeping the rest of the path...
			String oldPathPiece = "";
			if( oldPathCandidate.length() > 2 )
			{
				oldPathPiece = oldPathCandidate.substring( 1 );
			}

			File n[] = File.listRoots();
			for( int i = 0; i < n.length; i++ )
			{
				String pathCandidate;
				if( oldPathPiece.equals( "" ) )
				{
					// A path of two characters or fewer, such as "E:", has no remainder to reuse,
					// so letter + ":" + separator + tail is tried instead.
					pathCandidate = n[i].getAbsolutePath().substring( 0, 1 ) + ":" + File.separator + archivesTail;
				}
				else
				{
					pathCandidate = n[i].getAbsolutePath().substring( 0, 1 ) + oldPathPiece;
				}
				searchRoot = new File( pathCandidate );

				if( verbose )
				{
					System.out.println( "scanning windows [" + n[i].getAbsolutePath() + "] drive..." );
					System.out.println( "oldPathWithoutDriveLetter [" + oldPathPiece + "]" );
					System.out.println( "newPathCandidate [" + pathCandidate + "]" );
					System.out.println( "searchRoot [" + searchRoot.getAbsolutePath() + "]" );
				}

				if( !searchRoot.exists() )
				{
					if( verbose )
					{
						System.out.println( "searchRoot for windows [" + searchRoot.getAbsolutePath() + "] doesn't exist!" );
					}
				}
				else
				{
					// scanForRoots examines what lies beneath searchRoot, not searchRoot itself.
					scanForRoots( searchRoot, filter, candidates, archivesTail, u, d );
				}
			}
		}
		else
		// is *nix
		{
			searchRoot = new File( "/mnt" );

			if( !searchRoot.exists() )
			{
				if( verbose )
				{
					System.out.println( "searchRoot for Linux/Solaris/Unix [" + searchRoot.getAbsolutePath() + "] doesn't exist!" );
				}
			}
			else
			{
				scanForRoots( searchRoot, filter, candidates, archivesTail, u, d );
			}
		}

		// collapse duplicate candidates list...
		if( candidates.size() > 1 )
		{
			if( verbose )
			{
				System.out.println( "scanning candidates list with [" + candidates.size() + "] elements for duplicates..." );
			}

			// Equal keys overwrite each other, so one entry is kept per distinct value. A String
			// and a File naming the same path are not equal, so both stay.
			Hashtable ht = new Hashtable();
			for( int i = 0; i < candidates.size(); i++ )
			{
				ht.put( candidates.get( i ), new Integer( i ) );
			}

			// Rebuilt from the key set, whose iteration order Hashtable does not specify, so the
			// original order is lost.
			candidates = new ArrayList( ht.size() );

			for( Iterator i = ht.keySet().iterator(); i.hasNext(); )
			{
				candidates.add( i.next() );
			}

			if( verbose )
			{
				System.out.println( "non-duplicate candidates list size [" + candidates.size() + "]" );
			}
		}

		return candidates;
	}

	/**
	 * Walks the tree depth-first through filtered entries and skips any child named "cdrom" in any
	 * case. When a child's path ends with archivesTail, its suite root is added and that branch is
	 * not entered. Any other child is searched in turn, with no depth limit.
	 */
	private void scanForRoots( File searchRoot, DriveLocatorDirectoriesFilter filter, ArrayList candidates, String archivesTail, String u, String d )
	{
		File listing[] = searchRoot.listFiles( filter );

		// listFiles returns null for an unreadable directory, which ends this branch quietly.
		if( listing == null )
		{
			return;
		}

		for( int i = 0; i < listing.length; i++ )
		{
			if( ( listing[i].getName().toLowerCase().equals( "cdrom" ) ) )
			{
				continue;
			}
			else if( listing[i].getAbsolutePath().endsWith( archivesTail ) )
			{
				// toVaultletRoot cuts the path at the first separator + u + d, leaving the folder
				// above the user's subdirectory.
				candidates.add( toVaultletRoot( listing[i].getAbsolutePath(), u, d ) );
			}
			else
			{
				scanForRoots( listing[i], filter, candidates, archivesTail, u, d );
			}
		}
	}

	/**
	 * Derives the vaultletsuite root from the passed-in path ('testPath'): cuts off a trailing /user@domain piece,
	 * or anything after /vaultletsuite, or else appends /vaultletsuite.
	 * 
	 * @param testPath should be an existing drive or subdirectory
	 * @param u the user's login name
	 * @param d the logged in domain
	 * @return a full path, possibly not yet created, under which the user's sub-directory belongs
	 */
	private String toVaultletRoot( String testPath, String u, String d )
	{
		// The checks are plain substring searches, not path-segment matches, and the first hit
		// wins. For u + d = "usr@dom": "/mnt/usb/vaultletsuite/usr@dom/x" gives
		// "/mnt/usb/vaultletsuite"; "/mnt/usb/vaultletsuite/other" gives "/mnt/usb/vaultletsuite";
		// and "/mnt/usb" gives "/mnt/usb/vaultletsuite".
		String userHome, testHelper1 = File.separator + u + d, testHelper2 = File.separator + "vaultletsuite";

		// we attempt to pull off vaultletsuite/user@domain extraneous paths for brand new mount points...
		if( testPath.indexOf( testHelper1 ) >= 0 )
		{
			userHome = testPath.substring( 0, testPath.indexOf( testHelper1 ) );
			if( verbose )
			{
				System.out.println( "pulled extraneous /user@domain piece(s) from pathCandidate [" + testPath + "], giving us [" + userHome + "]" );
			}
		}
		// pull extraneous vaultletsuite portion of path, if any
		else if( testPath.indexOf( testHelper2 ) >= 0 )
		{
			// Keeps everything up to the end of the first "/vaultletsuite" match, so
			// "/a/vaultletsuiteX/y" also becomes "/a/vaultletsuite".
			userHome = testPath.substring( 0, testPath.indexOf( testHelper2 ) + testHelper2.length() );
			if( verbose )
			{
				System.out.println( "pulled possible extra vaultletsuite piece(s) from pathCandidate [" + testPath + "], giving us [" + userHome + "]" );
			}
		}
		// re-add local vaultletsuite root portion of the path...
		else
		{
			userHome = testPath + File.separator + "vaultletsuite";
			if( verbose )
			{
				System.out.println( "appended local vaultletsuite root to pathCandidate [" + testPath + "], giving us [" + userHome + "]" );
			}
		}

		return userHome;
	}

	/**
	 * A forced close skips the reinitialization confirmation.
	 */
	void cancelButtonActionPerformed()
	{
		close( true );
	}

	void cancelButtonKeyReleased( java.awt.event.KeyEvent evt )
	{
		if( GuiUtil.isEnterKeystroke( evt ) )
		{
			close( true );
		}
	}

	void okayButtonKeyReleased( java.awt.event.KeyEvent evt )
	{
		if( GuiUtil.isEnterKeystroke( evt ) )
		{
			okayButtonActionPerformed();
		}
	}

	/**
	 * An unforced close, so close may ask for confirmation and keep the dialog open.
	 */
	void okayButtonActionPerformed()
	{

		close( false );
	}

	void manualButtonKeyReleased( java.awt.event.KeyEvent evt )
	{
		if( GuiUtil.isEnterKeystroke( evt ) )
		{
			manualButtonActionPerformed();
		}
	}

	void manualButtonActionPerformed()
	{

		browseArchiveRoot();
	}
	
	void autoScanButtonKeyReleased( java.awt.event.KeyEvent evt )
	{
		if( GuiUtil.isEnterKeystroke( evt ) )
		{
			autoScanButtonActionPerformed();
		}
	}

	void autoScanButtonActionPerformed()
	{

		beginAutoScan();
	}

	/**
	 * The cast holds because these hover handlers are attached only to JLabels. Passing null as
	 * the colour on exit goes with the un-highlighted state.
	 */
	void labelMouseExited( JPanel panel, java.awt.event.MouseEvent evt )
	{
		styleLabel( panel, (JLabel) evt.getSource(), false, null );
	}

	/**
	 * Highlights the hovered label with the suite's label highlight colour.
	 */
	void labelMouseEntered( JPanel panel, java.awt.event.MouseEvent evt )
	{
		styleLabel( panel, (JLabel) evt.getSource(), true, VaultletSuiteVars.labelHighlightColor );
	}

	void secondaryArchiveLabelMouseClicked( java.awt.event.MouseEvent evt )
	{
		selectTransientCaching();
	}

	void persistentLabelMouseClicked( java.awt.event.MouseEvent evt )
	{
		selectPersistentCaching();
	}

	void roamingWithArchivesLabelMouseClicked( java.awt.event.MouseEvent evt )
	{
		selectRoamingWithArchives();
	}

	/**
	 * Only the label for roaming without archives needs this check, because its option can be
	 * disabled.
	 */
	void noRoamingNoArchivesLabelMouseClicked( java.awt.event.MouseEvent evt )
	{
		// the label stays clickable while its option is disabled
		if ( roamingNoArchivesLabel.isEnabled() )
		{
			selectRoamingNoArchives();
		}
	}

	void noRoamingLabelMouseClicked( java.awt.event.MouseEvent evt )
	{
		selectNoRemovableDrives();
	}

	void withRoamingLabelMouseClicked( java.awt.event.MouseEvent evt )
	{
		selectPortableDrives();
	}
	
	/**
	 * Declared after the methods and left null until initComponents. cachingPanel, optionsPanel
	 * and roamingNoArchivesLabel have package access rather than private.
	 */
	private ButtonGroup cachingGroup;
	private ButtonGroup locationGroup;

	private JLabel noRoamingLabel;
	private JLabel withRoamingLabel;
	JLabel roamingNoArchivesLabel;
	private JLabel roamingWithArchivesLabel;
	private JLabel persistentLabel;
	private JLabel transientLabel;

	private JPanel buttonsPanel;
	private JPanel summaryPanel;
	private JButton okayButton;
	private JButton cancelButton;
	private JPanel footerPanel;
	private JButton autoScanButton;
	private JButton manualButton;
	private JPanel footerFlowPanel;
	
	JPanel cachingPanel;
	private JPanel mainPanel;
	JPanel optionsPanel;
	private JLabel iconLabel;
	private JPanel actionPanel;
	private JPanel optionsHolderPanel;
	private JPanel scanPanel;
	private JLabel summaryLabel;
	
	private JRadioButton persistentRadio;
	private JRadioButton transientRadio;
	
	private JRadioButton noRoamingRadio;
	private JRadioButton withRoamingRadio;
	private JRadioButton roamingNoArchivesRadio;
	private JRadioButton roamingWithArchivesRadio;

	/**
	 * Creates the two button groups and every component, with no styling or placement. The
	 * constructor does all of that.
	 */
	private void initComponents()
	{
		locationGroup = new ButtonGroup();
		cachingGroup = new ButtonGroup();

		mainPanel = new JPanel();
		iconLabel = new JLabel();
		optionsHolderPanel = new JPanel();
		optionsPanel = new JPanel();
		noRoamingRadio = new JRadioButton();
		noRoamingLabel = new JLabel();
		withRoamingRadio = new JRadioButton();
		withRoamingLabel = new JLabel();
		roamingNoArchivesRadio = new JRadioButton();
		roamingNoArchivesLabel = new JLabel();
		roamingWithArchivesRadio = new JRadioButton();
		roamingWithArchivesLabel = new JLabel();
		cachingPanel = new JPanel();
		persistentRadio = new JRadioButton();
		persistentLabel = new JLabel();
		transientRadio = new JRadioButton();
		transientLabel = new JLabel();
		summaryPanel = new JPanel();
		summaryLabel = new JLabel();
		scanPanel = new JPanel();
		actionPanel = new JPanel();
		autoScanButton = new JButton();
		manualButton = new JButton();
		footerPanel = new JPanel();
		footerFlowPanel = new JPanel();
		buttonsPanel = new JPanel();
		okayButton = new JButton();
		cancelButton = new JButton();

		// Closing the window disposes the dialog.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

}
