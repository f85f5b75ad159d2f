/*
 * Shows a progress dialog whose panel animates a stream of random bit text behind a status label,
 * a progress bar and a cancel button, fading it in and then scrolling it down. The dialog builds
 * its widgets once in initComponents, then lays out the cancel button for the current text
 * direction. Callers show the dialog and call startBitStreamAnimation, which runs the inner panel
 * as a low-priority thread that calls repaint on a timer. Each paintComponent call redraws the
 * bits into an off-screen image and composites printed snapshots of the three widgets over it.
 * Hiding the dialog stops the thread, and cancel, Enter, Escape or closing the window all end in
 * doByzantineClose.
 */
package com.lannotia.lib.gui;

import com.lannotia.lib.os.OSUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Random;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A progress dialog that draws a fading, scrolling stream of bits behind its
 * status label, progress bar and cancel button.
 */
public class AnimatedBitStreamProgressDialog extends EscapableDialog {
    
    /**
     * Copied into the animator panel only once, during initComponents, so setDebug after
     * construction does not reach the panel.
     */
    private boolean debug = false;
    /**
     * Set through setEscapable; handleEscapeRequest closes the dialog when this is true or the
     * cancel button is visible.
     */
    private boolean escapable = false;
    /**
     * In testing mode the animation drives the progress bar from its fade level, and any close
     * request exits the JVM instead of closing the dialog.
     */
    private boolean testing = false;
    private String statusLabel = "Status: ";
    public static final int PROGRESS_DIALOG_WIDTH  = 500;
    public static final int PROGRESS_DIALOG_HEIGHT = 145;
    /**
     * The content panel that holds all three widgets and paints the animation; the same instance
     * is the Runnable that each animator thread runs.
     */
    private JPanelAnimator pan_animator = null;
    private Color startingBackgroundColor = Color.WHITE;
    
    /**
     * L10N/I18N Bundle translation, if needed.
     */
    private ResourceBundle txikiLibBundle = null;
    
    /**
     * The applet is not used as an owner: the dialog is created with a null frame owner.
     */
    public AnimatedBitStreamProgressDialog(JApplet parent, boolean modal, ResourceBundle tlb) {
        super((JFrame)null, modal);
        
        // setUndecorated must come before initComponents, because pack() makes the dialog
        // displayable and decoration can no longer change after that; the dialog keeps its frame
        // only on PowerPC OS X.
        setUndecorated(!requirtesOsxTimingKludge());
        
        //i18n support
        this.txikiLibBundle = tlb;
        
        // Builds the widgets first, because the mnemonic removal and the right-to-left layout
        // below both work on btn_cancel and pan_animator.
        initComponents();
        setBackground(startingBackgroundColor);

        if(OSUtils.isOSX()) {
            GuiUtil.removeMnemonics(this);
        }
        
        doConditionalRightToLeftLayout();

    }//end constructor
    
    /**
     * Same setup as the applet constructor, but owned by the given frame.
     */
    public AnimatedBitStreamProgressDialog(JFrame parent, boolean modal, ResourceBundle tlb) {
        super(parent, modal);

        setUndecorated(!requirtesOsxTimingKludge());

        //i18n support
        this.txikiLibBundle = tlb;
        
        initComponents();
        setBackground(startingBackgroundColor);

        if(OSUtils.isOSX()) {
            GuiUtil.removeMnemonics(this);
        }

        doConditionalRightToLeftLayout();

    }//end constructor

    /**
     * Same setup again, owned by the given dialog.
     */
    public AnimatedBitStreamProgressDialog(JDialog parent, boolean modal, ResourceBundle tlb) {
        super(parent, modal);

        setUndecorated(!requirtesOsxTimingKludge());

        //i18n support
        this.txikiLibBundle = tlb;
        
        initComponents();
        setBackground(startingBackgroundColor);

        if(OSUtils.isOSX()) {
            GuiUtil.removeMnemonics(this);
        }
        
        doConditionalRightToLeftLayout();

    }//end constructor

    
    /**
     * Each call to startBitStreamAnimation replaces this with a new thread over the same
     * pan_animator instance.
     */
    Thread newAnimatorThread = null;
    private JButton btn_cancel;
    private JLabel lbl_status;
    private JProgressBar progressBar;

    /**
     * Starts the fade-in and scroll loop in the background; for right-to-left languages no thread
     * is started, so the bits are painted at the initial transparency and never advance.
     */
    public void startBitStreamAnimation() {
    	if(GuiUtil.isRightToLeftLanguage()) {
    		return;
    	}
    	
    	newAnimatorThread = new Thread(pan_animator);
    	
    	// Minimum priority keeps the repaint loop from competing with the work whose progress is
    	// shown.
    	newAnimatorThread.setPriority(Thread.MIN_PRIORITY);
    	
    	newAnimatorThread.start();
    }
    
    
    /**
     * Moves the cancel button to the left edge for right-to-left languages and to the right edge
     * otherwise, and mirrors every component's orientation to match.
     */
    public void doConditionalRightToLeftLayout() {
        
        if(GuiUtil.isRightToLeftLanguage()) {
            applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            
            getContentPane().remove(btn_cancel);
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 4;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(0, 16, 16, 16);
            // Adding a component that already has a parent moves it, so this replaces the
            // constraints from initComponents; the internal padding of -5 is dropped and the
            // insets change from 0, 0, 12, 16 to 0, 16, 16, 16.
            pan_animator.add(btn_cancel, gridBagConstraints);
            
            
        } else {
            applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
            
            getContentPane().remove(btn_cancel);
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 4;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.anchor = GridBagConstraints.EAST;
            gridBagConstraints.insets = new Insets(0, 16, 16, 16);
            pan_animator.add(btn_cancel, gridBagConstraints);
            
        }
        
    }//end doConditionalRightToLeftLayout()
    
    /**
     * Reloads the cancel button text from the bundle; with a null bundle the button keeps whatever
     * text it had.
     */
    public void i18nLocaleHasChanged() {
        if(txikiLibBundle != null) {
            btn_cancel.setText(txikiLibBundle.getString("cancel.button"));
            if(!OSUtils.isOSX()) {
                // The mnemonic is the first character of the bundle string and is skipped on OS X,
                // just as the constructors strip mnemonics there.
                btn_cancel.setMnemonic(txikiLibBundle.getString("cancel.button.mnemonic").charAt(0));
            }
        }
        
    }
    

    
    
    public void setDebug(boolean d) {
        this.debug = d;
    }

    public void setTesting(boolean t) {
        this.testing = t;
    }
    
    /**
     * Passes straight to the progress bar; the next painted frame prints a new snapshot of it.
     */
    public void setPercentage(int progress) {
        progressBar.setValue(progress);
    }
    
    /**
     * Creates the panel and widgets, wires the button and window events, places everything on a
     * GridBagLayout, and packs the dialog to its preferred size.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc="Generated Code">
        
        pan_animator = new JPanelAnimator();
        lbl_status  = new JLabel();
        btn_cancel  = new JButton();
        progressBar = new JProgressBar();
        
        // The window's close box does nothing by itself; only a real windowClosed event reaches
        // doByzantineClose.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        
        setTitle("Progress Dialog");
        setResizable(false);
        addWindowListener(
                        new WindowAdapter() {
                                        @Override
                                        public void windowClosed(WindowEvent evt) {
                                                        formWindowClosed(evt);
                                        }
                        });


        // <editor-fold defaultstate="collapsed" desc=" pan_animator ">
        pan_animator.setBackground(new java.awt.Color(255, 255, 255));
        pan_animator.setLayout(new GridBagLayout());

        // At this point the dialog's debug flag is still its initial false.
        pan_animator.setDebug(this.debug);

        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc=" lbl_status ">
        lbl_status.setBackground(new java.awt.Color(255, 255, 255));
        lbl_status.setFont(new java.awt.Font("SansSerif", 0, 12));
        // This initial text is part of the preferred size that pack() measures below.
        lbl_status.setText("asdf asdf asdf asdf asdf asdf asdf asdf asdf asdfasdf asdf ass");
        lbl_status.setOpaque(true);
        // Label goes in column 1, row 0; weightx 1.0 lets it take the spare width.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(16, 16, 0, 16);
        pan_animator.add(lbl_status, gridBagConstraints);
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc=" btn_cancel ">
        btn_cancel.setFont(new java.awt.Font("Dialog", 0, 12));
        // The icon is loaded from the classpath, so the image must exist at this path when the
        // dialog is built.
        btn_cancel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/lib/images/Hide16.png"))); //NOI18N
        // With a null bundle, as in main, the button gets neither a mnemonic nor text, only the
        // icon.
        if(txikiLibBundle != null) { btn_cancel.setMnemonic(txikiLibBundle.getString("cancel.button.mnemonic").charAt(0)); }
        if(txikiLibBundle != null) { btn_cancel.setText(txikiLibBundle.getString("cancel.button")); }
        btn_cancel.addActionListener(
                        new ActionListener() {
                                        public void actionPerformed(ActionEvent evt) {
                                                        btn_cancelActionPerformed(evt);
                                        }
                        });
        btn_cancel.addKeyListener(
                        new KeyAdapter() {
                                        @Override
                                        public void keyPressed(KeyEvent evt) {
                                                        btn_cancelKeyPressed(evt);
                                        }
                        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc=" progressBar ">
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.ipady = -2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 16, 16, 16);
        pan_animator.add(progressBar, gridBagConstraints);
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc=" btn_cancel placement ">
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.ipady = -5;
        gridBagConstraints.ipadx = -5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 12, 16);
        pan_animator.add(btn_cancel, gridBagConstraints);
        // </editor-fold>

        getContentPane().add(pan_animator, java.awt.BorderLayout.CENTER);

        // Sizes the dialog from the widgets' preferred sizes; updateLayout repeats this later
        // without letting the width shrink.
        pack();

        // </editor-fold>

    }//GEN-END:initComponents
    
    /**
     * Lets Enter on the focused cancel button close the dialog as a click would.
     */
    private void btn_cancelKeyPressed(KeyEvent evt) {//GEN-FIRST:event_btn_cancelKeyPressed
        if(GuiUtil.isEnterKeystroke(evt)) {
            doByzantineClose();
        }
    }//GEN-LAST:event_btn_cancelKeyPressed
    
    /**
     * Click on cancel: same close path as Enter, Escape and window close.
     */
    private void btn_cancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btn_cancelActionPerformed
        doByzantineClose();
    }//GEN-LAST:event_btn_cancelActionPerformed
    
    /**
     * Hiding the dialog also stops the animator loop; continueAnimation is never set back to true,
     * so a later startBitStreamAnimation starts a thread whose loops end at once.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        
        if(!visible)
            if(pan_animator != null)
                pan_animator.cancel();
    }
    
    
    /**
     * Shared end of every close request: in testing mode it stops the animation and exits the JVM
     * with status 0, otherwise it calls close(true).
     */
    private void doByzantineClose() {
        if(testing) {
            if(pan_animator != null) {
                pan_animator.cancel();
            }
            System.exit(0);
        } else {
            close(true);
        }
    }//end doByzantineClose()
    
    
    /**
     * Reached only after the window is disposed, since the close box was set to do nothing.
     */
    private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        doByzantineClose();
    }//GEN-LAST:event_formWindowClosed

    
    /**
     * Repacks the dialog, keeping its previous width if packing would make it narrower.
     */
    public void updateLayout() {
        // Example: at 500 pixels wide, if pack() would give 420 by 160, the dialog becomes 500 by
        // 160; a wider result is kept.
        Dimension prePackDim  = getSize();
        
        pack();
        
        Dimension postPackDim = getSize();
        
        if(postPackDim.width < prePackDim.width) {
            setSize(prePackDim.width, postPackDim.height);
        }
    }
    
    /**
     * Applies at once to the dialog's background, not to the panel, which stays white.
     */
    public void setStartingBackgroundColor(Color sbc) {
        this.startingBackgroundColor = sbc;
        this.setBackground(startingBackgroundColor);
    }
    
    public void setStatusLabel(String sl) {
        statusLabel = sl;
    }
    
    /**
     * Appends to the label's current text; the next frame sees the changed text and reprints the
     * status snapshot.
     */
    public void appendStatus(String s) {
        lbl_status.setText(lbl_status.getText() + s);
    }
    
    public void setCancelButtonVisible(boolean v) {
        btn_cancel.setVisible(v);
    }
    
    /**
     * Stores the flag here rather than passing it to the superclass, so handleEscapeRequest below
     * decides what Escape does.
     */
    @Override
    public void setEscapable(boolean e) {
        this.escapable = e;
    }
    
    public void setStatus(String s) {
        lbl_status.setText(s);
    }
    
    public int getPercentage() {
        return progressBar.getValue();
    }
    
    public void setIndeterminateProgress(boolean ip) {
        progressBar.setIndeterminate(ip);
    }
    
    /**
     * Escape closes the dialog only when the cancel button is visible or escapable was set;
     * otherwise it is ignored.
     */
    @Override
    public void handleEscapeRequest() {
        if(btn_cancel.isVisible() || escapable)
            doByzantineClose();
    }
    
    /**
     * Panel that is both the dialog's content and the animation driver: run() sets the fade level
     * and calls repaint on a fixed delay, and paintComponent turns the current rows and fade level
     * into one composited image.
     */
    class JPanelAnimator extends JPanel implements Runnable
    {
        long startMillis = System.currentTimeMillis();
        
        final Color SOME_COLOR = new Color(0x00, 0x00, 0x00);
        final Color MAIN_DARK  = new Color(0x1B, 0x42, 0x9A);
        
        /**
         * Volatile because cancel() writes it on the caller's thread while run() reads it on the
         * animator thread.
         */
        volatile boolean continueAnimation = true;
        boolean debug             = false;
        
        boolean      fadingIn = true;
        BufferedImage offScreenBuffer;
        BufferedImage textBitsImageBuffer;
        /**
         * Alpha used to draw the bit text in paintComponent; run() raises it from a start level up
         * to 1.0.
         */
        float         currentTransparency = 0.0f;
        Dimension     dialogDimension;
        int           textX=0, textY=0;
        
        private final int CHARS_IN_ROW  = 80;
        private final int ROWS_TO_INSERT = 20;
        /**
         * Holds ROWS_TO_INSERT strings; the scrolling branch of paintComponent rotates this list
         * in place, one row per frame.
         */
        ArrayList rows = new ArrayList(ROWS_TO_INSERT);
        Font font = new Font("Monospaced", Font.PLAIN, 8);
        int currentStartingRow = rows.size() - 1, lastStartingRow = rows.size() - 1;
        int numberOfCharsThatWillFit  = 0;
        /**
         * Number of 12-pixel lines the panel height holds, recomputed whenever the panel is
         * resized.
         */
        int maxRowsInThisTextBitsBuffer = 1;
        int textXinset = 0; //horizontal offset that centres the text
        int lineHeight = 12;
        int leftHandMargin = 12;
        /**
         * Counts painted frames; it decides between the growing and the scrolling phase, prompts a
         * garbage collection every 50 frames, and feeds the rate printed by cancel().
         */
        int totalImagesRendered = 0, fadeoutImagesRendered = 0;
        int imagesRendered = 0;
        long delayBeforeRepainting;
        
        /**
         * Builds ROWS_TO_INSERT random rows once; they are then only reordered, never regenerated.
         */
        public JPanelAnimator() {
            super();
            System.out.println("instantiating JPanelAnimator... ");
            
            startMillis = System.currentTimeMillis();
            
            // About 16 repaints per second; run() replaces this with a per-platform value before
            // it loops.
            delayBeforeRepainting = 62;
            
            System.out.println("delayBeforeRepainting [" + delayBeforeRepainting + "]");
            
            String letters = "0 101 001 0010 1110 1110 0010 11100 0101 001 01 100011 011 10 0001 100 0110 10 1110";
            int letterCount = letters.length();
            
            Random random = new Random();
            // Each row has 79 positions; every 8th position after the first becomes a
            // three-character separator and the rest are random characters from letters.
            for(int i=0; i<ROWS_TO_INSERT; i++) {
                
                StringBuffer row = new StringBuffer(CHARS_IN_ROW);
                
                for(int j=0; j<CHARS_IN_ROW-1; j++) {
                    //every 8th position gets a separator
                    if( j != 0 && j % 8 == 0) {
                        row.append(" | ");
                    } else {
                        row.append(letters.charAt(random.nextInt(letterCount-1)));
                    }
                    
                }
                
                if(debug) System.out.println("created row [" + i + "] [" + row + "]");
                // Rows are stored as immutable strings, so paintComponent can take substrings
                // without copying the buffer.
                rows.add(row.toString());
            }
            
            System.out.println("instantiating JPanelAnimator... Done!");
                      
        }//end constructor 

        public void setDebug(boolean d) {
            this.debug = d;
        }
        
        /**
         * Stops both loops in run() at their next check, then prints how many frames were painted
         * per second.
         */
        public void cancel() {
            continueAnimation = false;

            long totalMillis = System.currentTimeMillis() - startMillis;

            // Whole seconds are clamped to at least 1, which avoids dividing by zero; example: 90
            // frames in 2500 ms gives 2 seconds and prints 45 per second.
            System.out.println("totalImagesRendered [" + totalImagesRendered + "] in [" + totalMillis + "]ms [" + totalImagesRendered / Math.max(1, totalMillis / 1000) + "] per second");

        }
        
        /**
         * Runs in two phases: fade the bits in by 0.025 per step, then keep repainting at the same
         * delay until cancelled; any exception ends the thread after its stack trace is printed.
         */
        public void run() {
            if(debug) System.out.println("JPanelAnimator run() called...");
            
            try {
                // On PowerPC OS X the bits start fully opaque at two frames per second, so the
                // first step passes 1.0 and the fade loop ends at once.
                if(requirtesOsxTimingKludge()) {
                    delayBeforeRepainting = 500;
                    currentTransparency = 1.0f;

                    if(debug) {
                        System.out.println("delayBeforeRepainting downgraded to [" + delayBeforeRepainting + "]ms, which is equal to [" + (1000 / delayBeforeRepainting) + "]fps");
                        System.out.println("currentTransparency upgraded to [" + currentTransparency + "]");
                    }
                } else if(OSUtils.isOSX() && ! requirtesOsxTimingKludge() ) {
                    delayBeforeRepainting = 250;
                    currentTransparency = 0.5f;

                    if(debug) {
                        System.out.println("delayBeforeRepainting downgraded to [" + delayBeforeRepainting + "]ms, which is equal to [" + (1000 / delayBeforeRepainting) + "]fps");
                        System.out.println("currentTransparency upgraded to [" + currentTransparency + "]");
                    }
                } else {
                    // Elsewhere the fade starts from invisible at about 16 frames per second,
                    // about 40 steps, roughly 2.5 seconds.
                    delayBeforeRepainting = 62;
                    currentTransparency =  0.0f;                    
                }
                
                while(continueAnimation) {
                    // Raised before the check, so the last pass stops as soon as the value goes
                    // past 1.0, leaving the value above 1.0.
                    currentTransparency += 0.025f;
                    
                    if(currentTransparency > 1.0f) {
                        break;
                    }

                    repaint(); //fadin' in!
                    // In testing mode the bar shows the fade level as a percentage, for example
                    // 0.5 gives 50.
                    if(testing) progressBar.setValue((int)(currentTransparency * 100));


                        try {
                            if(debug) System.out.println("sleeping [" + delayBeforeRepainting + "]ms while fading in bit stream...");
                            Thread.sleep(delayBeforeRepainting);
                        } catch(Exception asdf) {
                            System.out.println("Sleep exception [" + asdf.getMessage() + "]");
                        }
                }

                //fully faded in
                currentTransparency = 1.0f;
                // Pins the alpha back to exactly 1.0 after the overshoot, since AlphaComposite
                // accepts only values from 0.0 to 1.0.
                if(testing) progressBar.setValue(100);

                // After the fade, each repaint scrolls the rows by one line, so this delay sets
                // the scroll speed.
                while(continueAnimation) {

                        repaint(); 
                        try {
                            Thread.sleep(delayBeforeRepainting);
                        } catch(Exception asdf) {
                            System.out.println("Sleep exception [" + asdf.getMessage() + "]");
                        }
                }
                
            } catch(Exception asdf) {
                asdf.printStackTrace();
            }
        }//end run()
        
        int trailingVerticalSpace=0;
        Dimension statusDimension = null;
        String statusText = null;
        BufferedImage statusImage;
        int progress = -1;
        BufferedImage progressImage;
        Dimension cancelDimension;
        BufferedImage cancelImage;
        Object tempRow;

        /**
         * Paints one frame: rebuilds buffers when the size changes, draws the bit rows, prints
         * fresh snapshots of the widgets, composites everything off screen, and copies the result
         * to g.
         */
        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            
            if(debug) System.out.println("JPanelAnimator.paintComponent() called");
            
            // Both images match the panel size and are reallocated only when that size changes,
            // not on every frame.
            if(dialogDimension == null || !dialogDimension.equals(getSize())) {

                dialogDimension = getSize();
                if(debug) System.out.println("background being resized to [" + dialogDimension + "]");

                textBitsImageBuffer = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
                offScreenBuffer     = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);

                // The text buffer is exactly the panel's size, so both offsets work out to 0.
                textX = (getWidth() / 2) - (textBitsImageBuffer.getWidth() / 2);
                textY = (getHeight() / 2) - (textBitsImageBuffer.getHeight() / 2);

                Graphics tempG         = textBitsImageBuffer.getGraphics();
                FontMetrics fontMetrics = tempG.getFontMetrics(font);
                int pixelsInFullLine   = fontMetrics.stringWidth((String)rows.get(0));
                // Integer division by 80 happens before the subtraction; example: a 485-pixel row
                // gives 6, minus 0.8 is 5.2 pixels per character.
                float avgPixelPerChar  = (float)(pixelsInFullLine / 80) - 0.8f;
                // Continuing the example: a 500-pixel buffer divided by 5.2 gives 96 characters,
                // under the row length, so 96 are drawn.
                numberOfCharsThatWillFit  = Math.min(((String)rows.get(0)).length(), (int)((float)textBitsImageBuffer.getWidth() / avgPixelPerChar));

                // substring requires numberOfCharsThatWillFit to be at most the row length of 97
                // characters, so the count above is capped at that length.
                int width = fontMetrics.stringWidth(((String)rows.get(0)).substring(0, numberOfCharsThatWillFit));
                // Half the leftover width, which centres the cut row across the buffer.
                textXinset = (textBitsImageBuffer.getWidth() / 2) - (width / 2);
                // Example: a 120-pixel panel holds 120 / 12 = 10 lines.
                maxRowsInThisTextBitsBuffer = textBitsImageBuffer.getHeight() / lineHeight;

                tempG.dispose();

                if(debug) {
                    System.out.println("            avgPixelPerChar [" + avgPixelPerChar + "]");
                    System.out.println("   numberOfCharsThatWillFit [" + numberOfCharsThatWillFit + "]");
                    System.out.println("            substring width [" + width + "]");
                    System.out.println("                 textXinset [" + textXinset + "]");
                    System.out.println("maxRowsInThisTextBitsBuffer [" + maxRowsInThisTextBitsBuffer + "]");
                }

            }//end if the size changed
            
            //alpha is zero, so this clears the text image
            for(int i=0; i<textBitsImageBuffer.getHeight(); i++) {
                for(int j=0; j<textBitsImageBuffer.getWidth(); j++) {
                    textBitsImageBuffer.setRGB(j, i, 9378844);
                }
            }

            // Draws opaque text into the buffer; fading happens later, when the whole buffer is
            // composited with currentTransparency.
            Graphics2D textBitsContext = (Graphics2D)textBitsImageBuffer.getGraphics();

            textBitsContext.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
            textBitsContext.setColor(MAIN_DARK);

            textBitsContext.setFont(font);
            
            // Growing phase: each frame shows one more row from the top until the panel is full;
            // with 10 lines, frames 1 to 10 show 1 to 10 rows, frame 11 shows 10 again, and
            // scrolling starts with frame 12.
            if(totalImagesRendered <= maxRowsInThisTextBitsBuffer) {
                if(debug) System.out.println("Drawing rows 0 through [" + totalImagesRendered + "] of [" + rows.size() + "] rows...");
                totalImagesRendered++;
                
                for(int i=0; i<ROWS_TO_INSERT && i < totalImagesRendered && i < maxRowsInThisTextBitsBuffer; i++) {
                    textBitsContext.drawString(((String)rows.get(i)).substring(0, numberOfCharsThatWillFit), textXinset, (i * lineHeight) + lineHeight);
                }
                
                
            } else {
                
                totalImagesRendered++;
                
                if(debug) System.out.println("Drawing scrolling rows...");
                
                // Scrolling phase: draws as many rows as fit, at most 20, then rotates the list
                // for the next frame.
                for(int i=0; i<ROWS_TO_INSERT && i< maxRowsInThisTextBitsBuffer; i++) {
                    textBitsContext.drawString(((String)rows.get(i)).substring(0, numberOfCharsThatWillFit), textXinset, (i * lineHeight) + lineHeight);
                }

                //rotate the last row to the top so the stream scrolls down
                tempRow = rows.get(ROWS_TO_INSERT-1);
                // Removes the last row and puts it back at index 0, so every row moves down one
                // line and the list size stays at ROWS_TO_INSERT.
                rows.remove(ROWS_TO_INSERT-1);
                rows.add(0, tempRow);
            }

            // The status snapshot is retaken when the label's size or text changes.
            if(statusDimension == null || !statusDimension.equals(lbl_status.getSize())
                    || statusText == null || !statusText.equals(lbl_status.getText())) {
                // Storing the size and text makes the next frame skip the reprint unless one of
                // them changes.
                statusDimension = lbl_status.getSize();
                statusText = lbl_status.getText();
                
                statusImage = new BufferedImage(lbl_status.getWidth(), lbl_status.getHeight(), BufferedImage.TYPE_INT_ARGB);

                Graphics tempG = statusImage.getGraphics();
                lbl_status.print(tempG);
                tempG.dispose();

            } //end if resized


            // Prints the progress bar as it is now into its own image, to be drawn over the bits.
            if(progress == -1 || progress != progressBar.getValue()) {

            progressImage = new BufferedImage(progressBar.getWidth(), progressBar.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics tempG = progressImage.getGraphics();
            progressBar.print(tempG);
            tempG.dispose();

            }//end if progressbar percentages has changed

            // Prints the cancel button, icon and text included, into cancelImage for the composite
            // below.
            if(cancelImage == null || cancelDimension == null || cancelDimension.equals(btn_cancel.getSelectedIcon())) {
                cancelImage = new BufferedImage(btn_cancel.getWidth(), btn_cancel.getHeight(), BufferedImage.TYPE_INT_ARGB);
                Graphics tempG = cancelImage.getGraphics();
                btn_cancel.print(tempG);
            
                tempG.dispose();
                
            }

            // The composite is built in four layers: opaque background, faded bits, each widget
            // over a patch of background, then the border.
            Graphics2D offScreenBufferContext = (Graphics2D)offScreenBuffer.getGraphics();
            offScreenBufferContext.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
            offScreenBufferContext.setColor(lbl_status.getBackground());
            // Fills with the label's background (white), so the faded bits blend against that
            // color rather than leftover pixels.
            offScreenBufferContext.fillRect(0, 0, offScreenBuffer.getWidth(), offScreenBuffer.getHeight());


            // The only layer drawn with partial alpha; at 0.5 the bits show at half strength over
            // the background.
            offScreenBufferContext.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, currentTransparency)); 
            offScreenBufferContext.drawImage(textBitsImageBuffer, 0, 0, null);
            
            // Back to full opacity, so the widget patches and snapshots cover the bits completely.
            offScreenBufferContext.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));

            if(lbl_status.isVisible()) {
                offScreenBufferContext.setColor(lbl_status.getBackground());
                // The patch reaches 2 pixels past the label on every side, leaving a clear margin
                // between text and bits.
                offScreenBufferContext.fillRect(lbl_status.getX()-2,  lbl_status.getY()-2, lbl_status.getWidth()+4, lbl_status.getHeight()+4);
                offScreenBufferContext.drawImage(statusImage, lbl_status.getX(), lbl_status.getY(), null);
            }

            offScreenBufferContext.setColor(lbl_status.getBackground());
            offScreenBufferContext.fillRect(progressBar.getX()-2,  progressBar.getY()-2, progressBar.getWidth()+4, progressBar.getHeight()+4);

            offScreenBufferContext.drawImage(progressImage, progressBar.getX(), progressBar.getY(), null);

            //cancel button, show it if it's supposed to be visible
            if(btn_cancel.isVisible()) {
                offScreenBufferContext.setColor(lbl_status.getBackground());
                offScreenBufferContext.fillRect(btn_cancel.getX()-2,  btn_cancel.getY()-2, btn_cancel.getWidth()+4, btn_cancel.getHeight()+4);
                
                offScreenBufferContext.drawImage(cancelImage, btn_cancel.getX(), btn_cancel.getY(), null);
            } 
            
            //border
            offScreenBufferContext.setColor(MAIN_DARK);
            // Width and height minus 1 keep the 1-pixel border inside the image.
            offScreenBufferContext.drawRect(0, 0, offScreenBuffer.getWidth()-1, offScreenBuffer.getHeight()-1);

            textBitsContext.dispose();
            offScreenBufferContext.dispose();
            
            // The finished frame replaces everything super.paintComponent drew, in a single call.
            g.drawImage(offScreenBuffer, 0, 0, null);
            
            // Every 50 frames asks for a collection, since each frame allocates new snapshot
            // images.
            if(totalImagesRendered % 50 == 0) System.gc();
            
        }//end paintComponent()
        
    }//end JPanelAnimator
    
    /**
     * Standalone check: shows a modal dialog with no bundle and never starts the animation thread.
     */
    public static void main(String args[]) {
        new AnimatedBitStreamProgressDialog(new JFrame(), true, null).setVisible(true);
        
    }

   /**
    * True only on OS X with a PowerPC processor; it chooses a decorated dialog and a slower,
    * unfaded animation.
    */
   public static boolean requirtesOsxTimingKludge() {
        return OSUtils.isOSX() && OSUtils.isPpcProcessor();

    }//end requirtesOsxTimingKludge()
    
}
