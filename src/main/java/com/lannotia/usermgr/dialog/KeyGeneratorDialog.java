/*
 * Runs a modal, two-step key generation dialog. First, a bouncing box panel produces a digest that
 * is added to the shared SecureRandom. Then a passphrase panel collects a passphrase and its
 * confirmation before generation can start. Key and action listeners call updatePassphraseFeedback
 * and checkPassphrasesMatch: the confirmation field opens at 8 characters, and the generate button
 * is enabled only when both fields match. startKeyGeneration copies the passphrase into
 * passphraseBytes and starts two threads that share this dialog's package-visible fields.
 * ThreadedKeyGenCounter animates the progress bar until cancelRequested turns true, while
 * ThreadedKeyGenerator builds, stores and hands over the keys, then sets keyGenerationDone so
 * closing needs no confirmation.
 */
package com.lannotia.usermgr.dialog;

import com.lannotia.lib.gui.GuiUtil;
import com.lannotia.lib.moonbounce.wipers.ArrayWiper;
import com.lannotia.lib.moonbounce.wipers.StringWiper;
import com.lannotia.lib.os.OSUtils;
import com.lannotia.vaultletsuite.BouncingBoxCallerIF;
import com.lannotia.vaultletsuite.BouncingBoxPanel;
import com.lannotia.vaultletsuite.rpc.KSoapUserMgrServiceProxy;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJFrame;
import com.britelio.vaultletsuite.vsmgr.j2se.utils.VirtualKeyboardDialog;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * Implements BouncingBoxCallerIF so the bouncing box panel created in the constructor can call
 * back onDigestComplete. Many fields are package-private because ThreadedKeyGenerator and the
 * nested counter thread read and write them directly rather than through methods.
 */
public class KeyGeneratorDialog extends VaultletSuiteJDialog implements BouncingBoxCallerIF {
	/**
	 * Shown first in pan_center and removed by showPassphrasePanel once the digest arrives; it is
	 * given this dialog as its caller.
	 */
	private BouncingBoxPanel bouncingBoxPanel;
    
	/**
	 * Gates the debug printing here and in both worker threads; the constructor also copies its
	 * current value into the bouncing box panel's hit-message setting.
	 */
	boolean debug = false;

	/**
	 * Used only by ThreadedKeyGenerator to insert, fetch and delete key data, so setServiceProxy
	 * must be called before generation starts; a null proxy makes the generator's first service
	 * call throw, which sends it down its error path.
	 */
	KSoapUserMgrServiceProxy serviceProxy;

	/**
	 * Receives the stored key pair and the private key object through onKeyPairGenerated after a
	 * successful run.
	 */
	KeyGenCallerInterface callerInterface;
  
    /**
     * Set true by the generator thread as its last success step; once true, requestCancel closes
     * the dialog without asking.
     */
    boolean keyGenerationDone = false;
    /**
     * Loop condition of the counter thread. startKeyGeneration resets it to false, and the
     * generator sets it to true both when it takes over the progress bar after creating the keys
     * and on any failure, which ends the counter loop within one tick.
     */
    boolean cancelRequested = false;
     
    /**
     * The caller's own instance is kept: onDigestComplete adds seed material to it, and the
     * generator thread passes it to the RSA key generator and key factory.
     */
    SecureRandom secureRandom;
    
    /**
     * Chooses the step-two caption and, in the generator, whether the encrypted private key is
     * also written to a local file. The generator sets it to false during storage and back to true
     * afterwards.
     */
    boolean securityMode = true;
    
    /**
     * UTF-8 bytes of the passphrase, filled by startKeyGeneration and handed to the private key by
     * the generator, which zeroes the array right after encryption.
     */
    byte[] passphraseBytes;
        
    /**
     * The counter bounces progressValue between these two values, so the animated bar is never
     * empty or full while keys are being created; startKeyGeneration resets lowerBound to 10
     * before each run.
     */
    int lowerBound = 10;
    int upperBound = 90;
    /**
     * Shared bar position: the counter thread writes it while animating, and then the generator
     * advances it in its own increments.
     */
    int progressValue = lowerBound;
    /**
     * Change per tick. With tickInterval 200 ms and a step of 1, one sweep from 10 to 90 takes 80
     * ticks, about 16 seconds.
     */
    int progressStep = 1;
    
    /**
     * Direction of the bounce; reset to true at each start so the bar climbs away from lowerBound
     * first.
     */
    boolean progressIncreasing = true;
      
    /**
     * Both threads are created anew on every startKeyGeneration call, since a Thread object can be
     * started only once.
     */
    private ThreadedKeyGenCounter counterThread;
    private ThreadedKeyGenerator generatorThread;
    
    /**
     * Milliseconds the counter thread sleeps between bar updates.
     */
    long tickInterval = 200;
    
    /**
     * Passed to the generator thread, which hands it to VaultletSuiteUtils.buildKeyFilePath. It is
     * set through setStoragePath.
     */
    private String storagePath;
    
    /**
     * Creates new form KeyGeneratorDialog
     */
    public KeyGeneratorDialog (VaultletSuiteJFrame parent, boolean modal, KeyGenCallerInterface currentCallerInterface, SecureRandom secRandom) {
        super(parent, true);
        
    	
        // Any other holder of this same SecureRandom sees the digest seeding done later in
        // onDigestComplete.
        this.secureRandom = secRandom;
                
        callerInterface = currentCallerInterface;
        // initComponents must run first, because the orientation change and the center panel
        // rebuild below act on the components it creates.
        initComponents();
        
        // For right-to-left languages, the whole component tree is mirrored. The button row gets a
        // left-aligned FlowLayout in place of the right-aligned one with zero gaps set in
        // initComponents.
        if (BasicServicesMgr.isRightToLeftLanguage ()) {
	        applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	        pnl_buttonRow.setLayout (new FlowLayout (FlowLayout.LEFT));
        }
        
        // initComponents placed the passphrase panel in the center. It is removed so the bouncing
        // box panel is shown first, and showPassphrasePanel puts the passphrase panel back.
        pan_center.removeAll ();
        // Constraints for the single cell of pan_center's GridBagLayout; fill BOTH with weights of
        // 1 lets the panel take all the spare space.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        // These constraints match those in showPassphrasePanel, so both panels fill the same cell
        // with 24-pixel side margins.
        gbc.insets = new Insets (0, 24, 0, 24);
        
        if (debug) {
        	System.out.println ("add()'ing pan_bouncingBoxPanel...");
        }
        
        byte[] passwordBytes = new byte [32];
        // Passing this registers the dialog as the target of the panel's digest callback; the
        // dialog's background colour is passed along.
        bouncingBoxPanel = new BouncingBoxPanel (this, getBackground (), passwordBytes);
        bouncingBoxPanel.setShowHitMessage(debug);
        bouncingBoxPanel.setMaxHits(3);
        bouncingBoxPanel.setMaxClicks(9);
        // The panel is added while hidden and then shown, the same pattern showPassphrasePanel
        // uses for the passphrase panel.
        bouncingBoxPanel.setVisible(false);
        pan_center.add(bouncingBoxPanel, gbc);
        
        bouncingBoxPanel.setVisible(true);
        
        // Mnemonics are removed on macOS and when the default locale's language is Russian;
        // otherwise the generate and close buttons keep the mnemonics read from the bundle in
        // initComponents.
        if (OSUtils.isOSX ()) {
        	GuiUtil.removeMnemonics (KeyGeneratorDialog.this);
        } else if (java.util.Locale.getDefault().getLanguage().equals ("ru")) {
        	GuiUtil.removeMnemonics (KeyGeneratorDialog.this);
        }
    }
    
    
    /**
     * Called through BouncingBoxCallerIF with the panel's digest. SecureRandom.setSeed adds to the
     * existing seed instead of replacing it, so the digest supplements the caller's generator
     * before the dialog moves on to the passphrase step.
     */
    public final void onDigestComplete (byte[] digest) {
    	secureRandom.setSeed (digest);
    	
    	showPassphrasePanel ();
    }
    
    /**
     * Swaps the bouncing box panel for the passphrase panel in the same grid cell, sets the
     * step-two caption and puts focus in the passphrase field.
     */
    public final void showPassphrasePanel () {
    	pan_center.remove (bouncingBoxPanel);
    	
    	GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets (0, 24, 0, 24);
        
        if (debug) {
        	System.out.println ("add()'ing passphrase panel...");
        }
        
        // The caption reflects securityMode at the moment this runs, so setSecurityMode must be
        // called before the digest completes for the caption to match the mode the generator later
        // uses.
        if (securityMode) {
        	lbl_step.setText (ResourceBundle.getBundle ("VSGuiUtilsBundle").getString ("key.gen.step.2.security.caption"));
        } else {
        	lbl_step.setText (ResourceBundle.getBundle ("VSGuiUtilsBundle").getString ("key.gen.step.2.convenience.caption"));
        }
                
        // Added while hidden and then shown, as the constructor does for the bouncing box panel.
        pan_passphrase.setVisible(false);
        pan_center.add(pan_passphrase, gbc);       
        pan_passphrase.setVisible(true);
        
        passphraseField.requestFocus();
    }
     
    
    /**
     * Must be called before the user can start generation, since the generator thread reads
     * serviceProxy.
     */
    public final void setServiceProxy (KSoapUserMgrServiceProxy serviceProxy) {
        this.serviceProxy = serviceProxy;
    }
    
    public final void setStoragePath (String storagePath) {
        this.storagePath = storagePath;
    }
    
    /**
     * Becomes true only after the generator thread has finished storing, fetching and handing over
     * the keys.
     */
    public final boolean isKeyGenerationDone () {
    	return keyGenerationDone;
    }
  
     
    public final boolean isSecurityMode () {
        return securityMode;
    }
    
    /**
     * Read both for the step-two caption and by the generator thread, which changes it temporarily
     * while storing keys.
     */
    public final void setSecurityMode (boolean secMode) {
        securityMode = secMode;
    }
    
    /**
     * Affects later debug output only; the bouncing box panel's hit-message flag was already
     * copied in the constructor.
     */
    @Override
    public final void setDebug (boolean value) {
        this.debug = value;
    }
    
    /**
     * Handles an Escape key request by asking whether to cancel the dialog.
     */
    public void handleEscapeRequest () {
       requestCancel ();
    }
    
 
    /**
     * Builds three areas: a header caption, a center panel holding the passphrase panel, and a
     * south row with the generate and close buttons. The passphrase panel has a label and a
     * field-plus-keyboard-button row for each entry, then a strength bar and a generation bar. The
     * confirmation field, its keyboard button and the generate button start disabled.
     */
    private void initComponents () {//GEN-BEGIN:initComponents
        pnl_header = new javax.swing.JPanel();
        lbl_step = new javax.swing.JLabel();
        pnl_main = new javax.swing.JPanel();
        pan_center = new javax.swing.JPanel();
        pan_passphrase = new javax.swing.JPanel();
        lbl_enterPasshraseLabel1 = new javax.swing.JLabel();
        passphraseField = new javax.swing.JPasswordField();
        passphraseKeyboardButton = new javax.swing.JButton();
        lbl_passphraseConfirmationLabel = new javax.swing.JLabel();
        confirmField = new javax.swing.JPasswordField();
        confirmKeyboardButton = new javax.swing.JButton();
        lbl_keyStrengthIndicatorLabel = new javax.swing.JLabel();
        pb_keyStrength = new javax.swing.JProgressBar();
        lbl_keyGenerationLabel = new javax.swing.JLabel();
        pb_keyGeneration = new javax.swing.JProgressBar();
        pnl_south = new javax.swing.JPanel();
        pnl_buttonRow = new javax.swing.JPanel();
        pnl_buttons = new javax.swing.JPanel();
        bt_generate = new javax.swing.JButton();
        bt_cancel = new javax.swing.JButton();

        // Window closing does nothing by itself; the listener below routes it through
        // requestCancel, which can keep the dialog open if the user declines.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Key Generator Dialog");
        setModal(true);
        setName("");
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        pnl_header.setLayout(new java.awt.GridBagLayout());

        lbl_step.setFont(new java.awt.Font("SansSerif", 0, 12));
        // Step-one caption, replaced by showPassphrasePanel with a step-two text.
        lbl_step.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("key.gen.step.1.caption"));
        lbl_step.setFocusable(false);
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(24, 24, 24, 24);
        pnl_header.add(lbl_step, gridBagConstraints1);

        getContentPane().add(pnl_header, BorderLayout.NORTH);

        pnl_main.setLayout(new BorderLayout());

        pan_center.setLayout(new GridBagLayout());

        pan_passphrase.setLayout(new GridBagLayout());

        lbl_enterPasshraseLabel1.setFont(new java.awt.Font("SansSerif", 0, 12));
        lbl_enterPasshraseLabel1.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("ken.gen.enter.passphrase.prompt.text"));
        lbl_enterPasshraseLabel1.setFocusable(false);
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 0;
        // Labels span four columns while the password fields span three, leaving column 3 for the
        // virtual keyboard buttons.
        gridBagConstraints11.gridwidth = 4;
        gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints11.weightx = 1.0;
        gridBagConstraints11.insets = new Insets(24, 0, 0, 0);
        pan_passphrase.add(lbl_enterPasshraseLabel1, gridBagConstraints11);

        passphraseField.setFont(new java.awt.Font("Dialog", 0, 12));
        passphraseField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                passphraseFieldActionPerformed(evt);
            }
        });
        passphraseField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                passphraseFieldKeyReleased(evt);
            }
        });

        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 0;
        gridBagConstraints22.gridy = 1;
        gridBagConstraints22.gridwidth = 3;
        gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints22.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints22.weightx = 1.0;
        gridBagConstraints22.insets = new Insets(4, 0, 0, 0);
        pan_passphrase.add(passphraseField, gridBagConstraints22);

        passphraseKeyboardButton.setFont(new java.awt.Font("Dialog", 0, 12));
        passphraseKeyboardButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VirtualKeyboard32x16.png")));
        passphraseKeyboardButton.setToolTipText(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("virtual.keyboard.tooltip"));
        passphraseKeyboardButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                passphraseKeyboardButtonActionPerformed(evt);
            }
        });
        passphraseKeyboardButton.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                passphraseKeyboardButtonKeyPressed(evt);
            }
        });

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 3;
        gridBagConstraints3.gridy = 1;
        // Negative internal padding shrinks the icon button by 2 pixels in each dimension.
        gridBagConstraints3.ipadx = -2;
        gridBagConstraints3.ipady = -2;
        gridBagConstraints3.anchor = GridBagConstraints.NORTH;
        gridBagConstraints3.insets = new Insets(4, 0, 0, 0);
        pan_passphrase.add(passphraseKeyboardButton, gridBagConstraints3);

        lbl_passphraseConfirmationLabel.setFont(new java.awt.Font("SansSerif", 0, 12));
        lbl_passphraseConfirmationLabel.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("ken.gen.enter.passphrase.prompt.again.text"));
        lbl_passphraseConfirmationLabel.setFocusable(false);
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.gridwidth = 4;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.insets = new Insets(10, 0, 0, 0);
        pan_passphrase.add(lbl_passphraseConfirmationLabel, gridBagConstraints4);

        // Stays disabled and read-only until updatePassphraseFeedback sees at least 8 passphrase
        // characters.
        confirmField.setEditable(false);
        confirmField.setFont(new java.awt.Font("Dialog", 0, 12));
        confirmField.setEnabled(false);
        confirmField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmFieldActionPerformed(evt);
            }
        });
        confirmField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                confirmFieldKeyReleased(evt);
            }
        });

        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 3;
        gridBagConstraints5.gridwidth = 3;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.insets = new Insets(4, 0, 0, 0);
        pan_passphrase.add(confirmField, gridBagConstraints5);

        confirmKeyboardButton.setFont(new java.awt.Font("Dialog", 0, 12));
        confirmKeyboardButton.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/VirtualKeyboard32x16.png")));
        confirmKeyboardButton.setToolTipText(ResourceBundle.getBundle("TxikiLibGUIBundle").getString("virtual.keyboard.tooltip"));
        confirmKeyboardButton.setEnabled(false);
        confirmKeyboardButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmKeyboardButtonActionPerformed(evt);
            }
        });
        confirmKeyboardButton.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                confirmKeyboardButtonKeyPressed(evt);
            }
        });

        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 3;
        gridBagConstraints6.gridy = 3;
        gridBagConstraints6.ipadx = -2;
        gridBagConstraints6.ipady = -2;
        gridBagConstraints6.anchor = GridBagConstraints.NORTH;
        gridBagConstraints6.insets = new Insets(4, 0, 0, 0);
        pan_passphrase.add(confirmKeyboardButton, gridBagConstraints6);

        lbl_keyStrengthIndicatorLabel.setFont(new java.awt.Font("SansSerif", 0, 12));
        lbl_keyStrengthIndicatorLabel.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("ken.gen.enter.passphrase.length.indicator.text"));
        lbl_keyStrengthIndicatorLabel.setFocusable(false);
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 4;
        gridBagConstraints7.gridwidth = 4;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.insets = new Insets(10, 0, 0, 0);
        pan_passphrase.add(lbl_keyStrengthIndicatorLabel, gridBagConstraints7);

        pb_keyStrength.setFont(new java.awt.Font("Dialog", 0, 12));
        // A maximum of 32 matches the best-strength band in updatePassphraseFeedback, so any
        // passphrase of 32 or more characters fills the bar.
        pb_keyStrength.setMaximum(32);
        pb_keyStrength.setFocusable(false);
        pb_keyStrength.setMinimumSize(new java.awt.Dimension(10, 19));
        pb_keyStrength.setPreferredSize(new java.awt.Dimension(148, 19));
        // The string is painted but kept empty, so no percentage text appears on the bar.
        pb_keyStrength.setString("");
        pb_keyStrength.setStringPainted(true);
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 5;
        gridBagConstraints8.gridwidth = 4;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.insets = new Insets(4, 0, 0, 0);
        pan_passphrase.add(pb_keyStrength, gridBagConstraints8);

        lbl_keyGenerationLabel.setFont(new java.awt.Font("SansSerif", 0, 12));
        lbl_keyGenerationLabel.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("ken.gen.progress.caption.text"));
        lbl_keyGenerationLabel.setFocusable(false);
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 6;
        gridBagConstraints9.gridwidth = 4;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints9.weightx = 1.0;
        gridBagConstraints9.insets = new Insets(10, 0, 0, 0);
        pan_passphrase.add(lbl_keyGenerationLabel, gridBagConstraints9);

        // Left at the JProgressBar default range of 0 to 100; the generator reads getMaximum to
        // compute its final increments.
        pb_keyGeneration.setFont(new java.awt.Font("Dialog", 0, 12));
        pb_keyGeneration.setFocusable(false);
        pb_keyGeneration.setMinimumSize(new java.awt.Dimension(10, 19));
        pb_keyGeneration.setPreferredSize(new java.awt.Dimension(148, 19));
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 7;
        gridBagConstraints10.gridwidth = 4;
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints10.weightx = 1.0;
        gridBagConstraints10.insets = new Insets(4, 0, 0, 0);
        pan_passphrase.add(pb_keyGeneration, gridBagConstraints10);

        GridBagConstraints gridBagConstraints110 = new GridBagConstraints();
        gridBagConstraints110.gridx = 0;
        gridBagConstraints110.gridy = 0;
        gridBagConstraints110.fill = GridBagConstraints.BOTH;
        gridBagConstraints110.weightx = 1.0;
        gridBagConstraints110.weighty = 1.0;
        gridBagConstraints110.insets = new Insets(0, 24, 0, 24);
        // Added here, then removed by the constructor's pan_center.removeAll and added again by
        // showPassphrasePanel.
        pan_center.add(pan_passphrase, gridBagConstraints110);

        pnl_main.add(pan_center, BorderLayout.CENTER);

        pnl_south.setLayout(new java.awt.GridBagLayout());

        // Right-aligned with zero gaps; the constructor replaces this with a left-aligned layout
        // for right-to-left languages.
        pnl_buttonRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 0, 0));

        // A one-row, two-column grid gives both buttons the same width.
        pnl_buttons.setLayout(new java.awt.GridLayout(1, 2));

        bt_generate.setFont(new java.awt.Font("Dialog", 0, 12));
        // The mnemonic is the first character of the localized bundle string.
        bt_generate.setMnemonic(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("ken.gen.generate.keys.button.mnemonic").charAt(0));
        bt_generate.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("ken.gen.generate.keys.button.text"));
        // Enabled only by checkPassphrasesMatch once both fields hold the same non-empty text.
        bt_generate.setEnabled(false);
        bt_generate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bt_generateActionPerformed(evt);
            }
        });
        bt_generate.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                bt_generateKeyPressed(evt);
            }
        });

        pnl_buttons.add(bt_generate);

        bt_cancel.setFont(new java.awt.Font("Dialog", 0, 12));
        // This button uses the close caption and mnemonic; requestCancel decides whether pressing
        // it asks for confirmation.
        bt_cancel.setMnemonic(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("close.button.mnemonic").charAt(0));
        bt_cancel.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("close.button.text"));
        bt_cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bt_cancelActionPerformed(evt);
            }
        });
        bt_cancel.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                bt_cancelKeyPressed(evt);
            }
        });

        pnl_buttons.add(bt_cancel);

        pnl_buttonRow.add(pnl_buttons);

        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 10;
        gridBagConstraints12.gridwidth = 2;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints12.weightx = 1.0;
        gridBagConstraints12.insets = new Insets(24, 24, 24, 24);
        pnl_south.add(pnl_buttonRow, gridBagConstraints12);

        pnl_main.add(pnl_south, BorderLayout.SOUTH);

        getContentPane().add(pnl_main, BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents
    
              
    /**
     * Closing the window, pressing Escape, clicking the close button and pressing Enter on it all
     * come here. After a successful run the dialog closes at once; before that, it closes only if
     * the user answers yes to the localized cancellation prompt.
     */
    final void requestCancel () {
    	if (keyGenerationDone) {
    		this.close (true);
    	} else if (!keyGenerationDone && confirm (ResourceBundle.getBundle ("VSGuiUtilsBundle").getString ("key.gen.cancelation.prompt.msg"), 
    										   	  ResourceBundle.getBundle ("VSGuiUtilsBundle").getString ("key.gen.cancelation.prompt.title"), 
    										   	  JOptionPane.YES_NO_OPTION,
    										   	  true)) {
    		this.close (true);
    		
    	}
    }
    
    
    private void closeDialog (java.awt.event.WindowEvent evt) {                               
    	requestCancel ();
    }                              

    
    /**
     * Enter on a focused button is handled in keyPressed, so the keyboard acts like a click.
     */
    private void bt_cancelKeyPressed (java.awt.event.KeyEvent evt) {                                      
    	if (isEnterKeystroke (evt)) {
    		requestCancel ();
    	}
    }                                     

    /**
     * Enter on the focused generate button starts generation as a click would, through the same
     * startKeyGeneration call.
     */
    private void bt_generateKeyPressed (java.awt.event.KeyEvent evt) {                                        
    	if (isEnterKeystroke (evt)) {
    		startKeyGeneration ();
    	}
    }                                       

    private void passphraseKeyboardButtonKeyPressed (java.awt.event.KeyEvent evt) {                                                     
    	if (GuiUtil.isEnterKeystroke (evt)) {
    		openVirtualKeyboard (passphraseField);
    	}
    }                                                    

    private void confirmKeyboardButtonKeyPressed (java.awt.event.KeyEvent evt) {                                                  
    	if (GuiUtil.isEnterKeystroke (evt)) {
    		openVirtualKeyboard (confirmField);
    	}
    }                                                 

    /**
     * Enter in the confirmation field re-checks the match and starts generation immediately only
     * if that check enabled the generate button.
     */
    private void confirmFieldActionPerformed (java.awt.event.ActionEvent evt) {                                              
    	checkPassphrasesMatch ();
    	if (bt_generate.isEnabled ()) {
    		startKeyGeneration ();
    	}
    }                                             

    /**
     * Enter in the passphrase field refreshes the feedback and moves focus on if at least 8
     * characters were typed. keyReleased also reacts to Enter, so both handlers can run for one
     * press; each only updates labels, bars and focus.
     */
    private void passphraseFieldActionPerformed (java.awt.event.ActionEvent evt) {                                                 
    	updatePassphraseFeedback ();
    	onPassphraseEntered ();
    }                                                

    private void bt_cancelActionPerformed (java.awt.event.ActionEvent evt) {                                           
    	requestCancel ();
    }                                          

    private void confirmKeyboardButtonActionPerformed (java.awt.event.ActionEvent evt) {                                                       
    	openVirtualKeyboard (confirmField);
    }                                                      

    private void passphraseKeyboardButtonActionPerformed (java.awt.event.ActionEvent evt) {                                                          
    	openVirtualKeyboard (passphraseField);
    }                                                         

    /**
     * An edit that makes the passphrase differ from the confirmation disables generate at once;
     * re-enabling happens only through checkPassphrasesMatch. Example: with both fields holding
     * abcdefgh, typing i in the passphrase makes them differ and disables the button.
     */
    private void passphraseFieldKeyReleased (java.awt.event.KeyEvent evt) {                                             
    	updatePassphraseFeedback ();
    	// Arrays.equals compares the two char arrays element by element, so only identical text
    	// counts as a match.
    	if (!Arrays.equals (passphraseField.getPassword (), confirmField.getPassword ())) {
    		bt_generate.setEnabled (false);
    	}
    	if (isEnterKeystroke (evt)) {
    		onPassphraseEntered ();
    	}
    }                                            

    private void confirmFieldKeyReleased (java.awt.event.KeyEvent evt) {                                          
    	checkPassphrasesMatch ();
    }                                         

    private void bt_generateActionPerformed (java.awt.event.ActionEvent evt) {                                             
        startKeyGeneration ();
    }                       

    
    /**
     * Locks the form, converts the passphrase to UTF-8 bytes in passphraseBytes, clears both
     * fields and resets the animation state. It then starts the counter thread at normal priority
     * and the generator at minimum priority. An exception before the threads start, such as from
     * getBytes, is reported through showErrorMessage.
     */
    final void startKeyGeneration () {
    	setStatus (ResourceBundle.getBundle ("VSGuiUtilsBundle").getString ("key.gen.pending.text"));
    	bt_cancel.setEnabled (false);
    	bt_generate.setEnabled (false);
    	passphraseField.setEnabled (false);
    	passphraseField.setEditable (false);
    	confirmField.setEnabled (false);
    	confirmField.setEditable (false);
    	
    	try {
    		String passphrase = new String (passphraseField.getPassword ());
    		
    		// UTF8 is an accepted charset alias; getBytes with a charset name declares
    		// UnsupportedEncodingException, which the catch below handles.
    		passphraseBytes = passphrase.getBytes ("UTF8");
    		
    		//Wipe the passphrase copies:
    		StringWiper.zeroThisString (passphrase);
    		ArrayWiper.zeroArray (passphraseField.getPassword ());
    		ArrayWiper.zeroArray (confirmField.getPassword ());
    		
    		passphraseField.setText ("");
        	confirmField.setText ("");
        	
        	// Must be false before the counter starts, or its loop would exit at once; a previous
        	// failed run leaves it true.
        	cancelRequested = false;
        	progressIncreasing = true;
        	lowerBound = 10;
        	// The bar starts at 10; the counter's first tick, 200 ms later, writes progressValue
        	// moved one step in the current direction.
        	pb_keyGeneration.setValue (lowerBound);
        
        	// The counter starts first so the bar moves while the generator is busy; both threads
        	// read and write this dialog's fields.
        	counterThread = new ThreadedKeyGenCounter (KeyGeneratorDialog.this);
        	counterThread.setPriority (Thread.NORM_PRIORITY);
        	counterThread.start ();
        	
        	if (debug) {
        		System.out.println ("isSubscriptionVersion() [" + this.isDismissable () + "]");
        	}
        
        	// isDismissable is passed as the generator's subscription flag, which together with
        	// securityMode selects local key-file storage. This dialog is passed both as the owner
        	// and as the parent component.
        	generatorThread = new ThreadedKeyGenerator (KeyGeneratorDialog.this, KeyGeneratorDialog.this, isDismissable (), storagePath);
        	generatorThread.setPriority (Thread.MIN_PRIORITY);
        	generatorThread.start ();
        	
    	} catch (Exception ex) {
    		showErrorMessage ("Unable to begin generating your keys: " + ex.getMessage (), "Key Generation Problems", true);
    	}
    }
    
    
    /**
     * Focus moves to the confirmation field only once the passphrase has at least 8 characters,
     * the same threshold that enables that field.
     */
    final void onPassphraseEntered () {
    	if (passphraseField.getPassword ().length >= 8) {
    		confirmField.requestFocus (); 
    	}
    }
    
    /**
     * Enables the confirmation field and its keyboard button at 8 or more characters and reports
     * the length in bands: under 8, 8 to 15, 16 to 23, 24 to 31, and 32 or more. Example: 20
     * characters enables confirmation, shows 20 plus the good text, and sets the strength bar to
     * 20 of 32. With 40 characters the best text appears and the bar stays full, since 40 is above
     * its maximum.
     */
    final void updatePassphraseFeedback () {
    	int passphraseLength = passphraseField.getPassword ().length;
    	
    	if (passphraseLength >= 8) {
        	confirmField.setEnabled (true);
        	confirmField.setEditable (true);
        	
        	confirmKeyboardButton.setEnabled (true);
        } else {
        	confirmField.setEnabled (false);
        	confirmField.setEditable (false);
        	confirmKeyboardButton.setEnabled (false);
        }
        
    	if (passphraseLength < 8) {
    		setStatus (passphraseLength + " " + ResourceBundle.getBundle ("VSGuiUtilsBundle").getString ("key.length.feedback.too.short"));
    	} else if (passphraseLength < 16) {
    		setStatus (passphraseLength + " " + ResourceBundle.getBundle ("VSGuiUtilsBundle").getString ("key.length.feedback.allowable"));
    	} else if (passphraseLength < 24) {
    		setStatus (passphraseLength + " " + ResourceBundle.getBundle ("VSGuiUtilsBundle").getString ("key.length.feedback.good"));
    	} else if (passphraseLength < 32) {
    		setStatus (passphraseLength + " " + ResourceBundle.getBundle ("VSGuiUtilsBundle").getString ("key.length.feedback.better"));
    	} else {
    		setStatus (passphraseLength + " " + ResourceBundle.getBundle ("VSGuiUtilsBundle").getString ("key.length.feedback.best"));
    	}
    	
    	pb_keyStrength.setValue (passphraseLength);
    	
    }
    
    /**
     * Shows a modal 700 by 480 virtual keyboard centred on the display; setVisible blocks until it
     * closes. Example: on a 1920 by 1080 display, the start point is 960 minus 350 and 540 minus
     * 240, so 610, 300.
     */
    private void openVirtualKeyboard (JPasswordField passwordField) {
    	VirtualKeyboardDialog vkd = new VirtualKeyboardDialog (KeyGeneratorDialog.this, true);
    	
    	Dimension displaySize = getDisplaySize ();
    	
    	int dialogWidth = 700;
    	int dialogHeight = 480;
    	
        int startX = (int) (displaySize.getWidth () / 2) - (dialogWidth / 2);
        int startY = (int) (displaySize.getHeight () / 2) - (dialogHeight / 2);
        
        vkd.setDebug (debug);
        vkd.setTitle (ResourceBundle.getBundle ("TxikiLibGUIBundle").getString ("virtual.keyboard.title"));
        vkd.setSize (dialogWidth, dialogHeight);
        vkd.setLocation (startX, startY);
        
        vkd.setVisible (true);
    	
        if (!vkd.wasCanceled ()) {
            // On accept, the entered text replaces the field's content, and feedback and match
            // state are then refreshed the same way typing would refresh them.
            passwordField.setText (new String (vkd.getPassword ()));
            updatePassphraseFeedback ();
            // The confirmation field triggers the match check; a passphrase that no longer matches
            // disables generation.
            if (passwordField == confirmField) {
            	checkPassphrasesMatch ();
            } else if (!Arrays.equals (passphraseField.getPassword (), confirmField.getPassword ())) {
            	bt_generate.setEnabled (false);
            }
        }
        
        // The keyboard's copy of the password is cleared and the dialog disposed whether or not it
        // was cancelled.
        vkd.clearPassword ();
        vkd.dispose ();
            
    }

    
    /**
     * Enables generate only for a non-empty passphrase equal to the confirmation, and then moves
     * focus to the button. An empty passphrase clears the status and keeps generation disabled
     * even when the confirmation is also empty, although two empty arrays would compare equal.
     */
    final void checkPassphrasesMatch () {
    	if (passphraseField.getPassword ().length == 0) {
    		clearStatus ();
    		bt_generate.setEnabled (false);
    	} else {
    		if (!Arrays.equals (passphraseField.getPassword (), confirmField.getPassword ())) {
       		 	setStatus (ResourceBundle.getBundle ("VSGuiUtilsBundle").getString ("key.gen.passphrases.do.not.match.feedback"));
       		 	bt_generate.setEnabled (false);
       	 	} else {
       		 	bt_generate.setEnabled (true);
       		 	bt_generate.requestFocus ();
         		setStatus (ResourceBundle.getBundle ("VSGuiUtilsBundle").getString ("key.gen.passphrases.match.feedback"));
       	 	}
    	}
    }
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    javax.swing.JButton bt_cancel;
    /**
     * bt_cancel, bt_generate, both password fields and pb_keyGeneration are package-private
     * because ThreadedKeyGenerator enables, clears, focuses and updates them directly.
     */
    javax.swing.JButton bt_generate;
    javax.swing.JPasswordField confirmField;
    private javax.swing.JButton confirmKeyboardButton;
    private javax.swing.JLabel lbl_enterPasshraseLabel1;
    private javax.swing.JLabel lbl_keyGenerationLabel;
    private javax.swing.JLabel lbl_keyStrengthIndicatorLabel;
    private javax.swing.JLabel lbl_passphraseConfirmationLabel;
    private javax.swing.JLabel lbl_step;
    private javax.swing.JPanel pan_center;
    private javax.swing.JPanel pan_passphrase;
    javax.swing.JProgressBar pb_keyGeneration;
    private javax.swing.JProgressBar pb_keyStrength;
    private javax.swing.JPanel pnl_buttonRow;
    private javax.swing.JPanel pnl_buttons;
    private javax.swing.JPanel pnl_header;
    private javax.swing.JPanel pnl_main;
    private javax.swing.JPanel pnl_south;
    javax.swing.JPasswordField passphraseField;
    private javax.swing.JButton passphraseKeyboardButton;
    // End of variables declaration//GEN-END:variables
    

/**
 * The ThreadedKeyGenCounter controls the progress bar animation while the
 * keys are being generated and encrypted.
 */
public static class ThreadedKeyGenCounter extends Thread {
        private KeyGeneratorDialog dialog;
        
        public ThreadedKeyGenCounter (KeyGeneratorDialog parentDialog)        {
            dialog = parentDialog;
        
        }
        
        /**
         * Every tickInterval, moves progressValue one step toward the current bound, reversing at
         * it, and writes the value to the bar. Trace: at 90 while increasing it steps back to 89
         * and turns downward; at 10 while decreasing it steps up to 11 and turns upward, so values
         * stay within 10 to 90. The loop ends only when cancelRequested is true; an interrupt is
         * only logged, and the loop continues.
         */
        @Override
        public void run () {
            while (!dialog.cancelRequested) {
                try {
                    sleep (dialog.tickInterval);
                
                    // Checked again after sleeping, so that once the generator has taken over the
                    // bar, a late tick does not overwrite its value.
                    if (!dialog.cancelRequested) {
                        if (dialog.progressIncreasing) {
                            if (dialog.progressValue < dialog.upperBound) {
                                dialog.progressValue += dialog.progressStep;
                                
                            } else {
                                dialog.progressValue -= dialog.progressStep;
                                dialog.progressIncreasing = false;
                            }
                                                
                        } else {
                            if (dialog.progressValue > dialog.lowerBound) {
                                dialog.progressValue -= dialog.progressStep;
                                
                            } else {
                                dialog.progressValue += dialog.progressStep;
                                dialog.progressIncreasing = true;
                            }
                            
                        }
                        
                        dialog.pb_keyGeneration.setValue (dialog.progressValue);
                        
                    }
                } catch (InterruptedException ex) {
                    if (dialog.debug) {
                        System.out.println ("InterruptedException: " + ex.getMessage ());
                    }
                }
            }
            
        }
}
}
