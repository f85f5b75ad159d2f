/*
 * Shows a message dialog with an icon, an HTML prompt, a timeout checkbox and one close button.
 * Showing it through setVisible(true) starts two background threads. A resizer waits until the
 * dialog is on screen and grows it in steps until the prompt fits. A countdown ticks once a
 * second, rewrites the checkbox text with the seconds left, and closes the dialog at zero.
 * Unchecking the checkbox cancels the countdown, so prompt, icon and timeout should be set before
 * the dialog is shown.
 */
package com.lannotia.lib.gui;

import com.lannotia.lib.os.OSUtils;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;

/**
 * Message dialog with a word-wrapped HTML prompt that grows to fit its text,
 * and a countdown that closes the dialog by default once the timeout runs out,
 * unless the user unchecks the timeout option.
 */
public class MessageDialogWithTimeOutDefault extends EscapableDialog
{
    /**
     * When true, resize steps, icon failures and visibility calls are printed to standard output;
     * otherwise those failures pass silently.
     */
    private boolean debug = false;
    
    /**
     * Used only by the resizer to center the dialog; for the JApplet constructor it holds the
     * applet even though the dialog has no owner frame.
     */
    private Component parent = null;
    
    public static final int MSG_TYPE_INFORMATION = 0;
    
    public static final int MSG_TYPE_WARNING = 1;
    
    /**
     * Seconds for the countdown; each constructor pushes this initial 10 through
     * setDefaultTimeoutValue so the checkbox text is filled in before any setter runs.
     */
    private int defaultTimeoutValue = 10;
    
    /**
     * Supplies the timeout message pattern that updateDefaultText formats.
     */
    ResourceBundle txikiBundle = txikiBundle = 
        ResourceBundle.getBundle("TxikiLibGUIBundle");

    /**
     * Holds the most recently started countdown so that unchecking the option can cancel it; it is
     * null until the dialog is first shown.
     */
    ThreadedCountdown threadedCountdown = null;
        
    /**
     * Reference to the dialog that the resizer thread hands to the background colour lookup.
     */
    private MessageDialogWithTimeOutDefault thisWindow = null;
    /** Creates a new dialog without an owner frame. */
    public MessageDialogWithTimeOutDefault(JApplet parent, 
        boolean modal) 
    {
        // No owner window is passed; the applet is kept in parent only for centering.
        super((JFrame) null, modal);
        
        this.parent = parent;
        this.thisWindow = this;
        // initComponents must run first, because the orientation, timeout text and focus request
        // below all act on the components it creates.
        initComponents();
        this.doConditionalRightToLeftLayout();
        this.setDefaultTimeoutValue(this.defaultTimeoutValue);
        // On macOS the button mnemonic is removed once the components exist.
        if (OSUtils.isOSX())
        {
            GuiUtil.removeMnemonics(this);
        }
        // Focus on the close button matters at timeout: the countdown clicks the button if it
        // still has focus, and otherwise calls close(true) directly.
        this.btn_yes.requestFocusInWindow();
    }

    /** Creates a new dialog owned by the given dialog. */
    public MessageDialogWithTimeOutDefault(JDialog parent, 
        boolean modal) 
    {
        // Same setup as the applet constructor, but the dialog is owned by the given dialog.
        super(parent, modal);
        
        this.parent = parent;
        this.thisWindow = this;
        initComponents();
        this.doConditionalRightToLeftLayout();
        this.setDefaultTimeoutValue(this.defaultTimeoutValue);
        if (OSUtils.isOSX())
        {
            GuiUtil.removeMnemonics(this);
        }
        this.btn_yes.requestFocusInWindow();
    }
 
    /** Creates a new dialog owned by the given frame. */
    public MessageDialogWithTimeOutDefault(JFrame parent, 
        boolean modal) 
    {
        // Same setup as the applet constructor, but the dialog is owned by the given frame.
        super(parent, modal);

        this.parent = parent;
        this.thisWindow = this;
        initComponents();
        this.doConditionalRightToLeftLayout();
        this.setDefaultTimeoutValue(this.defaultTimeoutValue);
        if (OSUtils.isOSX())
        {
            GuiUtil.removeMnemonics(this);
        }
        this.btn_yes.requestFocusInWindow();
    }

    /**
     * Mirrors the whole component tree when GuiUtil reports a right-to-left language; it runs
     * after initComponents so every child is affected.
     */
    private void doConditionalRightToLeftLayout()
    {
        if (GuiUtil.isRightToLeftLanguage())
        {
            this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
    }
    
    public void setDebug(boolean enabled)
    {
        this.debug = enabled;
    }
    
    /** Builds and lays out the dialog's components. */
    private void initComponents() {
        // Grid layout: the icon sits in column 0 spanning rows 0 to 2 and the prompt in column 1
        // of row 0; the checkbox (row 1) and the button panel (row 2) each span both columns.
        java.awt.GridBagConstraints gridBagConstraints;

        lbl_icon = new javax.swing.JLabel();
        scr_prompt = new javax.swing.JScrollPane();
        txt_prompt = new javax.swing.JTextPane();
        chk_option = new javax.swing.JCheckBox();
        jPanel1 = new javax.swing.JPanel();
        btn_yes = new javax.swing.JButton();

        getContentPane().setLayout(new java.awt.GridBagLayout());

        lbl_icon.setFont(new java.awt.Font("SansSerif", 0, 12));
        lbl_icon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/lib/images/Information24.png")));
        lbl_icon.setVerticalAlignment(1);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(24, 12, 12, 12);
        getContentPane().add(lbl_icon, gridBagConstraints);

        // Both scroll bars start disabled so the resizer can compare the text pane's size with the
        // viewport extent; it turns the vertical bar on as needed when it finishes.
        scr_prompt.setBorder(null);
        scr_prompt.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scr_prompt.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        txt_prompt.setBackground(new java.awt.Color(238, 238, 238));
        txt_prompt.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 4, 1, 1));
        txt_prompt.setContentType("text/html");
        txt_prompt.setEditable(false);
        // This HTML is only the initial content; setPrompt replaces it.
        txt_prompt.setText("<html>\n  <head>\n\n  </head>\n  <body>\n    <p style=\"margin-top: 0\">\n       as;df aopsdufopasudf oiayd foiuaysd foiuya sdfiouyas duiofy asioudfy aiosudyf auiosydf ioausyo isdyf \n    </p>\n  </body>\n</html>\n");
        scr_prompt.setViewportView(txt_prompt);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // The prompt cell takes all extra width and height, so every size step the resizer makes
        // goes to the text area.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(12, 0, 0, 24);
        getContentPane().add(scr_prompt, gridBagConstraints);

        chk_option.setFont(new java.awt.Font("Dialog", 0, 10));
        // Starts checked, meaning the timeout is active; only unchecking it has an effect.
        chk_option.setSelected(true);
        chk_option.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chk_optionActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(8, 24, 0, 24);
        getContentPane().add(chk_option, gridBagConstraints);

        jPanel1.setLayout(new java.awt.GridLayout(1, 0));

        btn_yes.setFont(new java.awt.Font("Dialog", 0, 12));
        btn_yes.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/lib/images/Hide16.png")));
        // The mnemonic is the first character of the bundle entry, so that entry must be non-empty
        // or charAt throws.
        btn_yes.setMnemonic(java.util.ResourceBundle.getBundle("TxikiLibGUIBundle").getString("message.dialog.close.button.mnemonic").charAt(0));
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("TxikiLibGUIBundle");
        btn_yes.setText(bundle.getString("message.dialog.close.button"));
        btn_yes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_yesActionPerformed(evt);
            }
        });

        btn_yes.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                btn_yesKeyPressed(evt);
            }
        });

        jPanel1.add(btn_yes);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints.insets = new java.awt.Insets(12, 24, 24, 24);
        getContentPane().add(jPanel1, gridBagConstraints);

        // Packing here gives the dialog the starting size that the resizer later grows from.
        pack();
    }

    private void btn_yesKeyPressed(java.awt.event.KeyEvent evt) {
        // Enter on the focused button closes the dialog the same way a click does.
        if (GuiUtil.isEnterKeystroke(evt))
        {
            this.close(false);
        }
    }

    /**
     * Closes the window.
     */
    private void btn_yesActionPerformed(java.awt.event.ActionEvent evt) {
        this.close(false);
    }

    private void chk_optionActionPerformed(java.awt.event.ActionEvent evt) {
        // Unchecking cancels the running countdown and disables the checkbox, so the timeout
        // cannot be turned back on.
        if (!chk_option.isSelected())
        {
            this.stopDefaultTimeoutProcess();
        }
    }
    
    /**
     * Sets the prompt of this message dialog.
     */
    public void setPrompt(String prompt)
    {
        // The prompt is rendered as HTML because initComponents set the text/html content type; it
        // passes through GrowablePromptUtil.doSanSerifFontFixup first.
        this.txt_prompt.setText(
          GrowablePromptUtil.doSanSerifFontFixup(prompt));
    }
    
    /**
     * Either MSG_TYPE_INFORMATION or MSG_TYPE_WARNING; sets the matching icon.
     * Other values leave the icon unchanged.
     */ 
    public void setMessageType(int messageType)
    {
        // The matching classpath image is loaded again on every call.
        if (messageType == MSG_TYPE_INFORMATION)
        {
            this.lbl_icon.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/lib/images/Information24.png")));
        }
        else if (messageType == MSG_TYPE_WARNING)
        {
            this.lbl_icon.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/lib/images/Warning24.png")));
        }
    }
    
    /**
     * Sets this dialog's icon from the given classpath resource; failures are ignored.
     */
    public void setIconPath(String fullPath)
    {
        // Any exception while loading or setting the icon is caught, the previous icon stays, and
        // the message is printed only in debug mode.
        try
        {
            this.lbl_icon.setIcon(new ImageIcon((getClass().getResource(fullPath))));
        }
        catch(Exception asdf)
        {
            if(debug)
            {
                System.out.println("Unable to set new icon [" + asdf.getMessage() + "]");
            }
        }
    }
    
    /**
     * Aligns the icon label's text to the top and re-packs the dialog.
     */
    public void updateLayout()
    {
        // pack() sizes the dialog to its current preferred size.
        this.lbl_icon.setVerticalTextPosition(SwingConstants.TOP);
        this.pack();
    }
    
    /**
     * Closes the window.
     */
    public void handleEscapeRequest()
    {
        // Escape closes with true, the same argument the countdown uses when the button lacks
        // focus, while a click or Enter passes false.
        close(true);
    }

    /**
     * Sets the number of seconds after which the dialog closes by default.
     */
    public void setDefaultTimeoutValue(int defaultTimeoutValue)
    {
        // The countdown reads this value only when setVisible(true) starts it, so a later change
        // updates the text but not a running countdown.
        this.defaultTimeoutValue = defaultTimeoutValue;        
        this.updateDefaultText(this.defaultTimeoutValue);
    }
    
    private void updateDefaultText(int defaultTimeoutValue)
    {
        // The number fills argument {0} of the bundle's timeout pattern; for example, 10 yields
        // that pattern with 10 in place of {0}.
        Object[] args = {new Integer(defaultTimeoutValue)};
        
        chk_option.setText(MessageFormat.format(
         txikiBundle.getString("confirmation.dialog.timeout.message"), args));        
    }
    
    private void stopDefaultTimeoutProcess()
    {
        // Before the dialog is first shown this is null, and only the checkbox is disabled.
        if (threadedCountdown != null)
        {
            threadedCountdown.cancel();
        }
        chk_option.setEnabled(false);
    }
    
    private void beginTheadedCountdown()
    {
        // Each call makes a new thread with the current timeout and replaces the field's reference
        // to any earlier one.
        threadedCountdown = new ThreadedCountdown(this.defaultTimeoutValue);
        threadedCountdown.setPriority(Thread.NORM_PRIORITY);
        threadedCountdown.start();
    }
    
    /**
     * Counts down once per second on its own thread and closes the dialog when the count reaches
     * zero, unless cancel was called first.
     */
    public class ThreadedCountdown extends Thread
    {
        private int timeRemaining;
        private boolean canceled = false;
        
        public ThreadedCountdown(int timeRemaining)
        {
            this.timeRemaining = timeRemaining;
        }
        
        public void cancel()
        {
            // This only sets a flag; the thread sees it after its current one-second sleep, so it
            // may wake once more but then skips both the text update and the close.
            this.canceled = true;
        }
        
        public void run()
        {
            try
            {
                // With timeRemaining 10 the loop runs ten times, about ten seconds, showing 9 down
                // to 0; a value of 0 or less skips the loop and closes at once.
                while (!canceled && this.timeRemaining > 0)
                {
                    Thread.sleep(1000);
                    this.timeRemaining--;
                    if (!this.canceled)
                    {
                        MessageDialogWithTimeOutDefault.this.updateDefaultText(this.timeRemaining);
                    }
                }
                
                if (!this.canceled)
                {
                    // If the button still has focus it is pressed visibly for 250 ms, which runs
                    // btn_yesActionPerformed and closes with false; otherwise close(true) runs.
                    if (btn_yes.isFocusOwner())
                    {
                        btn_yes.doClick(250);
                    }
                    else
                    {
                        close(true);                
                    }
                }
            }
            catch(InterruptedException asdf)
            {
            }
        }
    }
    
    /**
     * Shows or hides the dialog, centered on the parent by default.
     */
    public void setVisible(boolean visible)
    {
        setVisible(visible, true);
    }
    
	/**
     * Sets the visibility of this dialog; showing it starts the resizer
     * and the timeout countdown.
	 */
    public void setVisible(boolean visible, boolean centerOnParent)
    {
        if (this.debug)
        {
          System.out.println("TextEntryDialog.setVisible( " + visible + " ) called...");
        }
        
        // Both threads start before super.setVisible, because for a modal dialog that call blocks
        // until the dialog closes; each call with true starts a fresh resizer and countdown.
        if (visible)
        {
            this.resizer = new
                ThreadedResizer(centerOnParent);
            // NORM_PRIORITY + 5 equals Thread.MAX_PRIORITY.
            this.resizer.setPriority(Thread.NORM_PRIORITY + 5);
            this.resizer.start();
            beginTheadedCountdown();
        }
        super.setVisible(visible);
    }

    /**
     * The most recent resizer thread, replaced each time the dialog is shown.
     */
    ThreadedResizer resizer = null;
    
    /**
     * Grows the dialog step by step after it appears until the whole prompt fits the viewport, or
     * gives up at a size or position limit and lets the prompt scroll.
     */
    public class ThreadedResizer extends Thread
    {
        private boolean centerOnParent;
        
        public ThreadedResizer(boolean centerOnParent)
        {
            this.centerOnParent = centerOnParent;
        }
        
        public void run()
        {
            try
            {
                // GrowablePromptUtil picks the prompt background from the scroll pane and the
                // dialog before the wait begins.
                txt_prompt.setBackground(GrowablePromptUtil.getAppropriateBackgroundColor(scr_prompt, thisWindow));
                
                // Poll until the dialog is showing; this works even when
                // setVisible( boolean ) blocks for a modal dialog.
                boolean needToWait = true;
                // Checks every 100 ms with no limit, so the loop ends only once isShowing returns
                // true.
                while (needToWait)
                {
                    if (!isShowing())
                    {
                        if (debug)
                        {
                            System.out.println("MsgDialogWithTimeOutDefault waiting 100msg for dialog.isShowing() == true...");
                        }
                        Thread.sleep(100);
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
                boolean layoutIsCorrect =  (captionSize.width <=extantSize.width) &&
                                           (captionSize.height <= extantSize.height);
                
                if (debug)
                {
                    System.out.println("captionSize [" + captionSize + "]");
                    System.out.println("extantSize [" + extantSize + "]");
                    System.out.println("TextEntryDialog layoutIsCorrect [" + layoutIsCorrect + "]");
                }
                
                // Integer division keeps each step close to the dialog's shape. For example, 400
                // by 150 gives a ratio of 2, so each step adds 32 wide and 16 high. A dialog
                // taller than it is wide gives 0, raised to 1, so both sides grow by 32.
                int ratioOfWidthToHeight = 
                    Math.max(1, getWidth() / getHeight());
                int widthIncrement = 32;
                int heightIncrement = widthIncrement / ratioOfWidthToHeight;
                
                if (debug)
                {
                    System.out.println("ratioOfWidthToHeight [" + ratioOfWidthToHeight + "]");
                }
                
                // The location checked at the top of each pass is read right after setSize and
                // before re-centering, so it is the position from the previous pass.
                Point currentLocation = getLocation();
                
                while (!layoutIsCorrect)
                {
                    // Growth stops once either side passes 800 pixels or the dialog's corner has
                    // moved above or left of the screen origin.
                    if (
                        (getWidth() > 800) ||
                        (getHeight() > 800) ||
                        (currentLocation.x < 0) ||
                        (currentLocation.y < 0)
                       )
                    {
                        if (debug)
                        {
                            System.out.println("This dialog's grown too big or a bit offscreen, " +
                                "so we're, exiting resizing method...");
                        }
                        layoutIsCorrect = false;
                        break;
                    }
                    if (debug)
                    {
                        System.out.println("Attempting to resize to width [" + (getWidth() + widthIncrement) +
                            "] and height [" + (getHeight() +heightIncrement) + "]");
                    }
                    // Each step re-centers the dialog on the parent or on the screen, then
                    // validate re-lays the grid so the new text pane size and viewport extent can
                    // be measured.
                    setSize(getWidth() + widthIncrement, getHeight() + heightIncrement);
                    currentLocation = getLocation();
                    if (this.centerOnParent)
                    {
                        setLocationRelativeTo(parent);
                    }
                    else
                    {
                        setLocationRelativeTo(null);
                    }
                    validate();
                    captionSize = txt_prompt.getSize();
                    extantSize = viewport.getExtentSize();
                    layoutIsCorrect =  (captionSize.width <=extantSize.width) && 
                                       (captionSize.height <= extantSize.height);
                    if (debug)
                    {
                        System.out.println("captionSize [" + captionSize + "]");
                        System.out.println("extantSize [" + extantSize + "]");
                        System.out.println("TextEntryDialog layoutIsCorrect [" + layoutIsCorrect + "]");
                    }
                }
               
                // Vertical scrolling is enabled in both outcomes, so text that still does not fit
                // can be read.
                scr_prompt.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                
                if (!layoutIsCorrect)
                {
                    // The prompt still doesn't fit and will scroll, so give it a visible border
                    scr_prompt.setBorder(BorderFactory.createEtchedBorder());
                    // This will scroll the text to  it's topmost position
                    txt_prompt.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
                
                    return; // exit now
                }
                
                // Fix the prompt to the space it actually needs so no scrollbars
                // are drawn over the text.
                txt_prompt.setPreferredSize(captionSize);
                // Setting minimum as well as preferred sizes keeps the grid layout from shrinking
                // the prompt below its measured size when space is tight.
                txt_prompt.setMinimumSize(captionSize);
                viewport.setPreferredSize(captionSize);
                viewport.setMinimumSize(captionSize);
                
                // Re-lays the dialog with the pinned prompt sizes.
                validate();
            }
            catch(Exception asdf)
            {
                // Any failure during the wait or the resizing ends the thread quietly unless debug
                // is on, and the dialog keeps whatever size it had reached.
                if (debug)
                {
                    System.out.println("Unable to resize TextEntryDialog [" + asdf.toString() + "]");
                    asdf.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Created in initComponents; btn_yes and chk_option are also read by the countdown thread.
     */
    private javax.swing.JButton btn_yes;
    private javax.swing.JCheckBox chk_option;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel lbl_icon;
    private javax.swing.JScrollPane scr_prompt;
    private javax.swing.JTextPane txt_prompt;
    
}
