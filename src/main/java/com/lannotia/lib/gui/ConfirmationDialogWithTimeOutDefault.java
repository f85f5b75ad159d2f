/*
 * Shows a modal or modeless Yes/No confirmation dialog whose default answer can be picked
 * automatically when a countdown runs out. Callers build it, set the prompt, default button,
 * timeout and options, then call setVisible(true) and read getChoice() and isOptionSelected() once
 * it returns. setVisible(true) starts a resizer thread that grows the dialog until the HTML prompt
 * fits. If the checkbox is selected it also starts a countdown thread that rewrites the default
 * button's label each second and then fires that button. Any button press, Enter key or unticking
 * of the checkbox goes through stopDefaultTimeoutProcess, which cancels the countdown before close
 * records the answer and hides the dialog.
 */
package com.lannotia.lib.gui;

import com.lannotia.lib.os.OSUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JViewport;

/**
 * The dialog ignores the window close box, so the only ways out are the two buttons, Enter on a
 * button, or the countdown firing.
 */
public class ConfirmationDialogWithTimeOutDefault extends JDialog
{
    //  Properties...
    private boolean debug = false;
    /**
     * Kept only so the resizer can centre the dialog on it; for the applet constructor it is the
     * applet, even though the dialog itself has no owner frame.
     */
    private Component parent = null;
    public static final int YES = 1;
    public static final int NO = 0;
    public static final int DEFAULT_YES = 1;
    public static final int DEFAULT_NO = 0;
    /**
     * Holds the default answer until a button or the countdown closes the dialog, then holds the
     * final answer; updateDefaultText and stopDefaultTimeoutProcess also read it to decide which
     * button carries the countdown text.
     */
    private int choice = NO;    /**  By default the NO (or cancel) is returned. */
    /**
     * Seconds the countdown starts from; the button text only shows it once setDefaultTimeoutValue
     * is called, but the countdown uses it either way.
     */
    private int defaultTimeoutValue = 7;
    ResourceBundle txikiBundle = null;
    /**
     * Replaced each time setVisible(true) starts a countdown; null until then, which
     * stopDefaultTimeoutProcess checks for.
     */
    ThreadedCountdown threadedCountdown = null;
    /**
     * Lets the inner resizer thread hand the dialog itself to GrowablePromptUtil.
     */
    private ConfirmationDialogWithTimeOutDefault thisWindow = null;
    /**
     * When null, no flasher is started on the default button.
     */
    private Color contrastColor = null;
    /**
     * MessageFormat pattern for the checkbox label, with the remaining seconds as argument {0};
     * the constructors load it from the bundle, so setTimeoutMsgTemplate only takes effect when
     * called after construction.
     */
    private String timeoutMsgTemplate = "";

    /**
     * Passes a null frame owner to JDialog because an applet is not a frame, but stores the applet
     * so the dialog can still be centred on it.
     */
    public ConfirmationDialogWithTimeOutDefault(JApplet parent, boolean modal)
    {
        super( (JFrame) null, modal);
        this.parent = parent;
        thisWindow = this;
        initComponents();
        // The bundle is loaded after initComponents, so initComponents has to fetch its own copy
        // for titles and mnemonics.
        txikiBundle = ResourceBundle.getBundle("TxikiLibGUIBundle");
        timeoutMsgTemplate = txikiBundle.getString("confirmation.dialog.timeout.message");
        // Runs after initComponents so the orientation is applied to the components that now
        // exist.
        doConditionalRightToLeftLayout();
        // Mnemonics are not displayed on OS X...
        if (OSUtils.isOSX())
        {
            GuiUtil.removeMnemonics(this);
        }
    }
    
    public ConfirmationDialogWithTimeOutDefault(JDialog parent, boolean modal)
    {
        super(parent, modal);
        this.parent = parent;
        thisWindow = this;
        initComponents();
        txikiBundle = ResourceBundle.getBundle("TxikiLibGUIBundle");
        timeoutMsgTemplate = txikiBundle.getString("confirmation.dialog.timeout.message");
        doConditionalRightToLeftLayout();
        // Mnemonics are not displayed on OS X...
        if (OSUtils.isOSX())
        {
            GuiUtil.removeMnemonics(this);
        }
    }
    
    public ConfirmationDialogWithTimeOutDefault(JFrame parent, boolean modal)
    {
        super(parent, modal);
        this.parent = parent;
        thisWindow = this;
        initComponents();
        txikiBundle = ResourceBundle.getBundle("TxikiLibGUIBundle");
        timeoutMsgTemplate = txikiBundle.getString("confirmation.dialog.timeout.message");
        doConditionalRightToLeftLayout();
        // Mnemonics are not displayed on OS X...
        if (OSUtils.isOSX())
        {
            GuiUtil.removeMnemonics(this);
        }
    }
    
    /**
     * Flips every component to right-to-left order when GuiUtil reports a right-to-left language;
     * it does nothing otherwise.
     */
    private void doConditionalRightToLeftLayout()
    {
        if (GuiUtil.isRightToLeftLanguage())
        {
            applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
    }
    
    public void setDebug(boolean d)
    {
        this.debug = d;
    }
    
    public void setContrastColor(Color contrastColor)
    {
        this.contrastColor = contrastColor;
    }
    
    public void setTimeoutMsgTemplate(String timeoutMsgTemplate)
    {
        this.timeoutMsgTemplate = timeoutMsgTemplate;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        // Builds a GridBagLayout with the icon at column 0 and the prompt at column 1 of row 0,
        // the timeout checkbox across both columns in row 2, and the button panel across both
        // columns in row 3.
        lbl_image = new JLabel();
        scr_prompt = new JScrollPane();
        txt_prompt = new JTextPane();
        chk_option = new JCheckBox();
        jPanel1 = new JPanel();
        btn_yes = new JButton();
        btn_no = new JButton();

        // Together with the empty formWindowClosing handler, this means the close box never closes
        // the dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("TxikiLibGUIBundle");
        setTitle(bundle.getString("confirmation.dialog.title"));
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
                formWindowClosing(evt);
            }
        }
        );

        getContentPane().setLayout(new java.awt.GridBagLayout());

        lbl_image.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/lib/images/Help24.png"))); // NOI18N
        lbl_image.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints1.insets = new java.awt.Insets(24, 12, 0, 12);
        getContentPane().add(lbl_image, gridBagConstraints1);

        scr_prompt.setBorder(null);
        scr_prompt.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Both scrollbars start disabled so the text pane is laid out at its full size; the
        // resizer compares that size with the viewport to see whether the prompt fits.
        scr_prompt.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        txt_prompt.setBackground(new java.awt.Color(238, 238, 238));
        txt_prompt.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 4, 1, 1));
        txt_prompt.setContentType("text/html");
        txt_prompt.setEditable(false);
        scr_prompt.setViewportView(txt_prompt);

        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        // Weights of 1.0 give the prompt all extra space when the resizer enlarges the dialog.
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        gridBagConstraints2.insets = new java.awt.Insets(12, 0, 0, 16);
        getContentPane().add(scr_prompt, gridBagConstraints2);

        chk_option.setFont(new java.awt.Font("Dialog", 0, 10));
        chk_option.setMnemonic(java.util.ResourceBundle.getBundle("TxikiLibGUIBundle").getString("confirmation.dialog.timeout.mnemonic").charAt(0));
        // The countdown is on by default; setVisible(true) starts it only while this box is
        // ticked.
        chk_option.setSelected(true);
        chk_option.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chk_option.setMargin(new java.awt.Insets(0, 0, 0, 0));
        chk_option.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                chk_optionActionPerformed(evt);
            }
        }
        );

        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.gridwidth = 2;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints5.insets = new java.awt.Insets(8, 24, 0, 24);
        getContentPane().add(chk_option, gridBagConstraints5);

        // A one-row GridLayout gives the two buttons equal widths.
        jPanel1.setLayout(new java.awt.GridLayout(1, 0));

        btn_yes.setFont(new java.awt.Font("Dialog", 0, 12));
        btn_yes.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/lib/images/Okay16.png"))); // NOI18N
        btn_yes.setMnemonic(java.util.ResourceBundle.getBundle("TxikiLibGUIBundle").getString("confirmation.button.yes.mnemonic").charAt(0));
        btn_yes.setText(bundle.getString("confirmation.button.yes"));
        btn_yes.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btn_yesActionPerformed(evt);
            }
        }
        );
        btn_yes.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(java.awt.event.FocusEvent evt)
            {
                btn_yesFocusGained(evt);
            }
        }
        );
        btn_yes.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                btn_yesKeyPressed(evt);
            }
        }
        );

        jPanel1.add(btn_yes);

        btn_no.setFont(new java.awt.Font("Dialog", 0, 12));
        btn_no.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/lib/images/XdOut16.png"))); // NOI18N
        btn_no.setMnemonic(java.util.ResourceBundle.getBundle("TxikiLibGUIBundle").getString("confirmation.button.no.mnemonic").charAt(0));
        btn_no.setText(bundle.getString("confirmation.button.no"));
        btn_no.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btn_noActionPerformed(evt);
            }
        }
        );
        btn_no.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(java.awt.event.FocusEvent evt)
            {
                btn_noFocusGained(evt);
            }
        }
        );
        btn_no.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                btn_noKeyPressed(evt);
            }
        }
        );

        jPanel1.add(btn_no);

        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 3;
        gridBagConstraints6.gridwidth = 2;
        gridBagConstraints6.insets = new java.awt.Insets(12, 0, 24, 0);
        getContentPane().add(jPanel1, gridBagConstraints6);

        // Sizes the dialog to its preferred layout, which is the starting size the resizer grows
        // from.
        pack();
    }//GEN-END:initComponents
    
    private void chk_optionActionPerformed(ActionEvent evt)//GEN-FIRST:event_chk_optionActionPerformed
    {//GEN-HEADEREND:event_chk_optionActionPerformed
        // Unticking cancels the countdown and disables the box; ticking it again has no effect
        // because nothing restarts the thread.
        if (!chk_option.isSelected())
        {
            // Remove the text from the button and kill the thread...
            stopDefaultTimeoutProcess();
        }
        
    }//GEN-LAST:event_chk_optionActionPerformed
    
    /** Closing the window does nothing; a button must be chosen. **/
    private void formWindowClosing(java.awt.event.WindowEvent evt)//GEN-FIRST:event_formWindowClosing
    {//GEN-HEADEREND:event_formWindowClosing
    }//GEN-LAST:event_formWindowClosing
    
    /**
     * Enter on the focused button answers the same way as clicking it, first cancelling the
     * countdown.
     */
    private void btn_yesKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_btn_yesKeyPressed
    {//GEN-HEADEREND:event_btn_yesKeyPressed
        if (GuiUtil.isEnterKeystroke(evt))
        {
            stopDefaultTimeoutProcess();
            close(YES);
        }
    }//GEN-LAST:event_btn_yesKeyPressed
    
    private void btn_noKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_btn_noKeyPressed
    {//GEN-HEADEREND:event_btn_noKeyPressed
        if (GuiUtil.isEnterKeystroke(evt))
        {
            stopDefaultTimeoutProcess();
            close(NO);
        }
    }//GEN-LAST:event_btn_noKeyPressed
    
    /**
     * Every answer path calls stopDefaultTimeoutProcess before close, so the countdown thread
     * cannot fire after the user has chosen.
     */
    private void btn_noActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btn_noActionPerformed
    {//GEN-HEADEREND:event_btn_noActionPerformed
        stopDefaultTimeoutProcess();
        close(NO);
    }//GEN-LAST:event_btn_noActionPerformed
    
    private void btn_yesActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btn_yesActionPerformed
    {//GEN-HEADEREND:event_btn_yesActionPerformed
        stopDefaultTimeoutProcess();
        close(YES);
    }//GEN-LAST:event_btn_yesActionPerformed
    
    /**
     * The two focus handlers record which button last held focus so stopDefaultTimeoutProcess can
     * give focus back to it.
     */
    private void btn_yesFocusGained(java.awt.event.FocusEvent evt)//GEN-FIRST:event_btn_yesFocusGained
    {//GEN-HEADEREND:event_btn_yesFocusGained
        noButtonHadFocus = false;
    }//GEN-LAST:event_btn_yesFocusGained
    
    private void btn_noFocusGained(java.awt.event.FocusEvent evt)//GEN-FIRST:event_btn_noFocusGained
    {//GEN-HEADEREND:event_btn_noFocusGained
        noButtonHadFocus = true;
    }//GEN-LAST:event_btn_noFocusGained
    
    /**
     * Calls the overridden setVisible(false), which skips thread start-up and hides the dialog;
     * for a modal dialog this lets the caller's setVisible(true) return, after which getChoice
     * reports c.
     */
    private void close(int c)
    {
        choice = c;
        this.setVisible(false);
    }
    
    /**
     * Can be read after the dialog closes to learn whether the user left the automatic default
     * enabled.
     */
    public boolean isOptionSelected()
    {
        return chk_option.isSelected();
    }
    
    /**
     * The path is looked up as a classpath resource relative to this class.
     */
    public void setImage(String path)
    {
        lbl_image.setIcon(new ImageIcon(getClass().getResource(path)));
    }
    
    public void setOptionVisible(boolean visible)
    {
        chk_option.setVisible(visible);
    }
    
    public void setOptionSelected(boolean selected)
    {
        chk_option.setSelected(selected);
    }
    
    public int getChoice()
    {
        return choice;
    }
    
    /**
     * The prompt is shown in an HTML text pane, so the passed text is treated as HTML after the
     * font fixup.
     */
    public void setPrompt(String p)
    {
        txt_prompt.setText(GrowablePromptUtil.doSanSerifFontFixup(p));
    }
    
    /**
     * Sets both the default answer and the focused button; any other value leaves both unchanged.
     * Call it before setDefaultTimeoutValue, because the countdown text goes onto whichever button
     * choice names at that moment.
     */
    public void setDefaultFocus(int f)
    {
        if (f == YES)
        {
            choice = YES;
            btn_yes.requestFocusInWindow();
        }
        else if (f == NO)
        {
            choice = NO;
            btn_no.requestFocusInWindow();
        }
    }
    
    public void updateLayout()
    {
    }
    
    /**
     * Stores the timeout and immediately shows it, e.g. 5 puts the formatted five-second text on
     * the default button and in the checkbox label.
     */
    public void setDefaultTimeoutValue(int dtov)
    {
        defaultTimeoutValue = dtov;
        updateDefaultText(defaultTimeoutValue);
    }
    
    /**
     * Called once by setDefaultTimeoutValue and then once per second by the countdown thread with
     * the seconds left; only the button matching choice is relabelled, the other keeps its plain
     * text.
     */
    private void updateDefaultText(int defaultTimeoutValue)
    {
        Object[] args = { new Integer(defaultTimeoutValue) };
        if (choice == YES)
        {
            btn_yes.setText(MessageFormat.format(txikiBundle.getString("confirmation.button.with.timeout.value.yes"), args));
        }
        else
        {
            btn_no.setText(MessageFormat.format(txikiBundle.getString("confirmation.button.with.timeout.value.no"), args));
        }
        chk_option.setText(MessageFormat.format(timeoutMsgTemplate, args));
    }
    
    /**
     * Set by the two focus listeners; false by default, so focus returns to Yes when neither
     * button has gained focus yet.
     */
    private boolean noButtonHadFocus = false;
    /**
     * Cancels any running countdown, restores the plain label on the default button and disables
     * the checkbox so the countdown cannot be switched back on.
     */
    private void stopDefaultTimeoutProcess()
    {
        if (threadedCountdown != null)
        {
            threadedCountdown.cancel();
        }
        if (choice == YES)
        {
            btn_yes.setText(txikiBundle.getString("confirmation.button.yes"));
        }
        else
        {
            btn_no.setText(txikiBundle.getString("confirmation.button.no"));
        }
        chk_option.setEnabled(false);
        
        // Now, to return the default focus...
        if (noButtonHadFocus)
        {
            // Returns focus to the button the user last focused, since relabelling and cancelling
            // may have moved it.
            btn_no.requestFocusInWindow();
        }
        else
        {
            btn_yes.requestFocusInWindow();
        }
    }
    
    /**
     * Starts a fresh countdown from defaultTimeoutValue; setVisible calls this only when the
     * checkbox is ticked.
     */
    private void beginTheadedCountdown()
    {
        threadedCountdown = new ThreadedCountdown(defaultTimeoutValue);
        threadedCountdown.setPriority(Thread.NORM_PRIORITY);
        threadedCountdown.start();
    }
    
    /**
     * Counts down once per second and, unless cancelled, presses the default answer when the count
     * reaches zero.
     */
    public class ThreadedCountdown extends Thread
    {
        private int timeRemaining;
        
        /**
         * Volatile because cancel is called on the event thread while run reads the flag on this
         * thread.
         */
        private volatile boolean canceled = false;
        
        public ThreadedCountdown(int tr)
        {
            timeRemaining = tr;
        }
        
        public void cancel()
        {
            canceled = true;
        }
        
        public void run()
        {
            try
            {
                // With a timeout of 3, the label reads 2, 1 and then 0 after one, two and three
                // seconds, and the button fires right after 0 is shown; a starting value of 0 or
                // less fires at once.
                while ((!canceled) && (timeRemaining > 0))
                {
                    sleep(1000);
                    timeRemaining--;
                    // Rechecked after the sleep so a cancel that arrives during the second does
                    // not overwrite the restored plain label.
                    if (!canceled)
                    {
                        updateDefaultText(timeRemaining);
                    }
                }
                if (!canceled)
                {
                    // Clicking the focused button runs its action handler, so the normal
                    // stop-and-close path records the answer; doClick shows the button pressed for
                    // 250 ms first.
                    if (btn_yes.isFocusOwner())
                    {
                        btn_yes.doClick(250);
                    }
                    else if (btn_no.isFocusOwner())
                    {
                        btn_no.doClick(250);
                    }
                    else
                    {
                        // With neither button focused, the dialog closes with the current default
                        // answer directly.
                        close(choice);
                    }
                }
            }
            catch (InterruptedException asdf)
            {
                // Just in case...
            }
        }
    }
    
    /**
     * Routes plain setVisible calls, including those from close, through the two-argument form
     * with centring on the parent.
     */
    public void setVisible(boolean visible)
    {
        setVisible(visible, true);
    }
    
    public void setVisible(boolean visible, boolean centerOnParent)
    {
        if (debug)
        {
            System.out.println("TextEntryDialog.setVisible( " + visible + " ) called...");
        }
        if (visible)
        {
            /** Must start the resizer thread first because setVisible blocks!!! */
            resizer = new ThreadedResizer(centerOnParent);
            resizer.setPriority(Thread.MAX_PRIORITY);
            resizer.start();
            // Like the resizer, the countdown and flasher must start before super.setVisible,
            // which blocks until a modal dialog is hidden.
            if (chk_option.isSelected())
            {
                beginTheadedCountdown();
            }
            if (contrastColor != null)
            {
                Adornos adornos = new Adornos();
                // The flasher is given whichever button holds the default answer.
                if (choice == YES )
                {
                    adornos.beginThreadedComponentFlasher(btn_yes, contrastColor);
                }
                else
                {
                    adornos.beginThreadedComponentFlasher(btn_no, contrastColor);
                }
            }
        }
        super.setVisible(visible);
    }
    
    /**
     * Replaced by a new thread on each setVisible(true).
     */
    ThreadedResizer resizer;
    /**
     * Enlarges the shown dialog step by step until the whole prompt fits in its viewport, then
     * fixes the prompt's sizes or falls back to scrolling.
     */
    public class ThreadedResizer extends Thread
    {
        // Properties...
        private boolean centerOnParent;
        
        // Constructor...
        public ThreadedResizer(boolean centerOnParent)
        {
            this.centerOnParent = centerOnParent;
        }
        
        public void run()
        {
            try
            {
                //  Fixup background color:
                txt_prompt.setBackground(GrowablePromptUtil.getAppropriateBackgroundColor(scr_prompt, thisWindow));
                
                // Polls every 100 ms until the dialog is on screen, because component sizes are
                // only meaningful after it is shown.
                boolean needToWait = true;
                while (needToWait)
                {
                    if (!isShowing())
                    {
                        if (debug)
                        {
                            System.out.println("ConfirmationDialogWithTimeOutDeault waiting 100msg for dialog.isShowing() == true...");
                        }
                        sleep(100);
                    }
                    else
                    {
                        needToWait = false;
                    }
                }
                if (debug)
                {
                    System.out.println("Done waiting for dialog to display!");
                }
                
                JViewport viewport = scr_prompt.getViewport();
                Dimension captionSize = txt_prompt.getSize();
                Dimension extantSize = viewport.getExtentSize();
                // The prompt fits when the text pane is no wider and no taller than the visible
                // viewport area.
                boolean layoutIsCorrect = (captionSize.width <= extantSize.width) && (captionSize.height <= extantSize.height);
                
                if (debug)
                {
                    System.out.println("captionSize [" + captionSize + "]");
                    System.out.println("extantSize [" + extantSize + "]");
                    System.out.println("TextEntryDialog layoutIsCorrect [" + layoutIsCorrect + "]");
                }
                
                // To maintain apropriate aspect ratio...
                int ratioOfWidthToHeight = Math.max(1, getWidth() / getHeight());
                // Integer division keeps the growth steps close to the dialog's shape: a 400x200
                // dialog has ratio 2 and grows 32 by 16 pixels each step, while a taller-than-wide
                // 300x400 dialog gets ratio 0, clamped to 1, and grows 32 by 32.
                int widthIncrement = 32;
                int heightIncrement = widthIncrement / ratioOfWidthToHeight;
                if (debug)
                {
                    System.out.println("ratioOfWidthToHeight [" + ratioOfWidthToHeight + "]");
                }
                
                // We need to keep track of the location to make sure we don't enlarge it off screen...
                Point currentLocation = getLocation();
                
                // Limits are checked before each step, so a dialog at exactly 800 pixels wide
                // still grows once to 832 before the next check ends the loop.
                while (!layoutIsCorrect)
                {
                    // Make sure we don't make it bigger than 800X800...
                    // Or bigger than the screen...  i.e., no negative locations...
                    if ((getWidth() <= 800) && (getHeight() <= 800) && (currentLocation.x >= 0) && (currentLocation.y >= 0))
                    {
                        if (debug)
                        {
                            System.out.println("Attempting to resize to width [" + (getWidth() + widthIncrement) + "] and height [" + (getHeight() + heightIncrement) + "]");
                        }
                        setSize(getWidth() + widthIncrement, getHeight() + heightIncrement);
                        // The location checked for negative coordinates is read after resizing but
                        // before the dialog is centred again.
                        currentLocation = getLocation();
                        if (centerOnParent)
                        {
                            setLocationRelativeTo(parent);
                        }
                        else
                        {
                            setLocationRelativeTo(null);
                        }
                        // Re-laying out the dialog refreshes the text pane and viewport sizes
                        // before they are compared again.
                        validate();
                        captionSize = txt_prompt.getSize();
                        extantSize = viewport.getExtentSize();
                        layoutIsCorrect = (captionSize.width <= extantSize.width) && (captionSize.height <= extantSize.height);
                        if (debug)
                        {
                            System.out.println("captionSize [" + captionSize + "]");
                            System.out.println("extantSize [" + extantSize + "]");
                            System.out.println("TextEntryDialog layoutIsCorrect [" + layoutIsCorrect + "]");
                        }
                    }
                    else
                    {
                        if (debug)
                        {
                            System.out.println("This dialog's grown too big or a bit offscreen, so we're, exiting resizing method...");
                        }
                        // A dialog that is too large or partly off screen ends resizing in the
                        // not-fitting state, which switches the prompt to scrolling below.
                        layoutIsCorrect = false;
                        break;
                    }
                }
                // Scrolling is re-enabled in both outcomes so the prompt can scroll if later
                // layout changes shrink the viewport.
                scr_prompt.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                if (!layoutIsCorrect)
                {
                    // Need to add border and scroll panel to normal positions...
                    scr_prompt.setBorder(BorderFactory.createEtchedBorder());
                    // Scrolls back to the top-left so the prompt is read from its start.
                    txt_prompt.scrollRectToVisible(new Rectangle(0,0,1,1));
                }
                else
                {
                    // Pinning preferred and minimum sizes to the measured text size stops the
                    // layout from shrinking the prompt back below what it needs.
                    txt_prompt.setPreferredSize(captionSize);
                    txt_prompt.setMinimumSize(captionSize);
                    viewport.setPreferredSize(captionSize);
                    viewport.setMinimumSize(captionSize);
                    validate();
                }
            }
            catch (Exception asdf)
            {
                // Any failure during resizing leaves the dialog at its current size and is only
                // reported when debug is on.
                if (debug)
                {
                    System.out.println("Unable to resize TextEntryDialog [" + asdf.toString() + "]");
                    asdf.printStackTrace();
                }
            }
        }
    }
    
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton btn_no;
    /**
     * The answer buttons, checkbox, icon and prompt below are shared by initComponents, the event
     * handlers and both worker threads.
     */
    private javax.swing.JButton btn_yes;
    private javax.swing.JCheckBox chk_option;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel lbl_image;
    private javax.swing.JScrollPane scr_prompt;
    private javax.swing.JTextPane txt_prompt;
    // End of variables declaration//GEN-END:variables
    
}
