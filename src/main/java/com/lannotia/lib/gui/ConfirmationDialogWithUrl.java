/*
 * Shows a yes/no confirmation dialog with an HTML prompt, an optional clickable link label, and a
 * resizer that enlarges the window until the prompt fits. Callers build it with a parent, then
 * call setPrompt, optionally setUrl and setDefaultFocus, and then setVisible(true). Showing starts
 * a ThreadedResizer thread: it polls until the dialog is on screen, then grows the window on the
 * event thread and fixes the prompt's sizes. The Yes and No buttons, or Enter on either button,
 * store the answer in choice and hide the dialog. Callers then read the answer through getChoice
 * or userConfirmedChoice.
 */
package com.lannotia.lib.gui;

import com.lannotia.lib.os.BareBonesBrowserLaunch;
import com.lannotia.lib.os.BrowserLaunchException;
import com.lannotia.lib.os.OSUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JViewport;
import javax.swing.SwingConstants;

  /**
   * The dialog is only dismissed through the buttons, because the window close box does nothing.
   * The answer in choice persists across showings, because showing the dialog again does not reset
   * it.
   */
  public class ConfirmationDialogWithUrl extends javax.swing.JDialog
  {

    // Debug helper variables
    private boolean debug = false;

    /**
     * Kept only so the resizer can center the dialog on it; with the JApplet constructor it is the
     * only link to the parent, since the dialog itself has no owner.
     */
    private Component parent = null;

    /** Return status codes for the user's choice */
    public    static final int YES = 1;

    public    static final int NO  = 0;

    /** Constants selecting which button gets the default focus */
    public static final int DEFAULT_YES = YES;

    /**
     * Equal to NO, so setDefaultFocus accepts either the DEFAULT_ or the plain result constants.
     */
    public static final int DEFAULT_NO  = NO;

    /**
     * Starts as NO and changes only in close, so a caller that checks before any button press sees
     * NO.
     */
    private int choice = NO;

    /**
     * Opened in the browser when the label is clicked; it stays empty until setUrl is called.
     */
    private java.lang.String url = "";

    /**
     * A MessageFormat pattern whose {0} placeholder receives url.
     */
    private java.lang.String urlText = "";

    private java.awt.Color urlMouseOverColor = java.awt.Color.BLACK;

    /**
     * Stays null until setUrl supplies it; it is reapplied each time the pointer leaves the label.
     */
    private java.awt.Color urlMouseExitColor = null;

    /**
     * Gives the inner resizer thread a reference to the dialog, since this inside ThreadedResizer
     * is the thread.
     */
    private ConfirmationDialogWithUrl thisWindow = null;

    public ConfirmationDialogWithUrl(JApplet parent, boolean modal)
      {
        // The null cast selects the JDialog(Frame, boolean) constructor, because an applet is not
        // a window and cannot own the dialog.
        super((JFrame)null, modal);
        this.parent = parent;
        this.thisWindow = this;
        initComponents();

        // Must follow initComponents, because it reorients components that initComponents creates.
        doConditionalRightToLeftLayout();

        // Make it initially invisible
        lbl_url.setVisible(false);

        // On OS X, GuiUtil.removeMnemonics is applied to the whole dialog.
        if (OSUtils.isOSX())
          {
            GuiUtil.removeMnemonics(this);
          }
      }

    public ConfirmationDialogWithUrl(JDialog parent, boolean modal)
      {
        // Same setup as the applet constructor, but here the parent dialog owns this one.
        super(parent, modal);
        this.parent = parent;
        this.thisWindow = this;
        initComponents();

        doConditionalRightToLeftLayout();

        // Make it initially invisible
        lbl_url.setVisible(false);

        if (OSUtils.isOSX())
          {
            GuiUtil.removeMnemonics(this);
          }
      }

    public ConfirmationDialogWithUrl(JFrame parent, boolean modal)
      {
        // Same setup as the applet constructor, but here the parent frame owns this one.
        super(parent, modal);
        this.parent = parent;
        this.thisWindow = this;
        initComponents();

        doConditionalRightToLeftLayout();

        // Make it initially invisible
        lbl_url.setVisible(false);

        if (OSUtils.isOSX())
          {
            GuiUtil.removeMnemonics(this);
          }
      }

    /**
     * Only the icon, the link label and the button bar are mirrored; the prompt pane keeps its
     * orientation. The dialog is repacked only when the layout actually changes.
     */
    public void doConditionalRightToLeftLayout()
      {
        if (GuiUtil.isRightToLeftLanguage())
          {
            lbl_icon.setComponentOrientation(java.awt.ComponentOrientation.RIGHT_TO_LEFT);
            lbl_icon.setHorizontalAlignment(JLabel.RIGHT);

            lbl_url.setComponentOrientation(java.awt.ComponentOrientation.RIGHT_TO_LEFT);

            pan_buttonBar.setComponentOrientation(java.awt.ComponentOrientation.RIGHT_TO_LEFT);

            this.pack();
          }
      }

      public void setDebug(boolean enabled)
      {
        // Read by the resizer, setVisible and updateLayout to decide whether to print trace lines
        // to standard output.
        debug = enabled;
      }

    /**
     * Setting a link also makes the label visible. For example, urlText "Open {0}" with url "U"
     * yields the label text <html><u>Open U</u></html>. MessageFormat treats single quotes and
     * braces in urlText as syntax.
     */
    public void setUrl(java.lang.String newUrl, java.lang.String newUrlText, java.awt.Color mouseOverColor, java.awt.Color mouseExitColor)
      {
        url = newUrl;

        urlText = newUrlText;

        Object[] arg = { url };
        lbl_url.setText("<html><u>" + java.text.MessageFormat.format(urlText, arg) + "</u></html>");

        lbl_url.setVisible(true);

        urlMouseOverColor = mouseOverColor;
        urlMouseExitColor = mouseExitColor;

        // The label starts in the exit colour, because the pointer is not over it yet.
        lbl_url.setForeground(urlMouseExitColor);

      }

        /**
         * Builds a GridBagLayout grid: row 0 holds the icon in column 0 and the prompt in column
         * 1, row 1 holds the link label in column 1, and row 2 holds the centered button bar
         * across both columns. A missing bundle or key throws MissingResourceException.
         */
        private void initComponents()
        {
            lbl_icon = new javax.swing.JLabel();
            scr_prompt = new javax.swing.JScrollPane();
            txt_prompt = new javax.swing.JTextPane();
            pan_buttonBar = new javax.swing.JPanel();
            btn_yes = new javax.swing.JButton();
            btn_no = new javax.swing.JButton();
            lbl_url = new javax.swing.JLabel();

            // Together with the empty formWindowClosing, this makes the close box a no-op.
            setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
            java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("TxikiLibGUIBundle");
            setTitle(bundle.getString("confirmation.dialog.title")); // NOI18N
            addWindowListener(new java.awt.event.WindowAdapter()
            {
                public void windowClosing(java.awt.event.WindowEvent evt)
                {
                    formWindowClosing(evt);
                }
            });

            getContentPane().setLayout(new java.awt.GridBagLayout());

            lbl_icon.setFont(new java.awt.Font("SansSerif", 0, 12));
            lbl_icon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/lib/images/Help24.png"))); // NOI18N
            lbl_icon.setVerticalAlignment(SwingConstants.TOP);
            java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
            gridBagConstraints.insets = new java.awt.Insets(24, 12, 0, 12);
            getContentPane().add(lbl_icon, gridBagConstraints);

            // Without a border or scrollbars, the viewport extent shows exactly how much prompt is
            // visible, which the resizer's fit test relies on; the resizer enables the vertical
            // scrollbar later.
            scr_prompt.setBorder(null);
            scr_prompt.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            scr_prompt.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

            txt_prompt.setBackground(new java.awt.Color(238, 238, 238));
            txt_prompt.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 4, 1, 1));
            txt_prompt.setContentType("text/html");
            txt_prompt.setEditable(false);
            // setPrompt overwrites this text.
            txt_prompt.setText("<html>\n  <head>\n\n  </head>\n  <body>\n    <p style=\"margin-top: 0\">\n      kljahs lkjahs flkas dflja dlfkja skl;dfj al;skdjf al;ksjdf ;alksjdf ;laksjdf l;kasf iopausdyf iopausyd foiauyd foiausyd f\n    </p>\n  </body>\n</html>\n");
            scr_prompt.setViewportView(txt_prompt);

            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
            // These weights make the prompt cell take all extra space, so each growth step
            // enlarges the viewport.
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.insets = new java.awt.Insets(12, 0, 0, 24);
            getContentPane().add(scr_prompt, gridBagConstraints);

            pan_buttonBar.setLayout(new java.awt.GridLayout(1, 0));

            btn_yes.setFont(new java.awt.Font("Dialog", 0, 12));
            btn_yes.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/lib/images/Okay16.png"))); // NOI18N
            // Uses the first character of the bundle entry; an empty entry throws
            // StringIndexOutOfBoundsException.
            btn_yes.setMnemonic(java.util.ResourceBundle.getBundle("TxikiLibGUIBundle").getString("confirmation.button.yes.mnemonic").charAt(0));
            btn_yes.setText(bundle.getString("confirmation.button.yes")); // NOI18N
            btn_yes.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    btn_yesActionPerformed(evt);
                }
            });
            // Enter on the focused button also closes the dialog, in addition to the normal button
            // action.
            btn_yes.addKeyListener(new java.awt.event.KeyAdapter()
            {
                public void keyPressed(java.awt.event.KeyEvent evt)
                {
                    btn_yesKeyPressed(evt);
                }
            });
            pan_buttonBar.add(btn_yes);

            btn_no.setFont(new java.awt.Font("Dialog", 0, 12));
            btn_no.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/lib/images/XdOut16.png"))); // NOI18N
            btn_no.setMnemonic(java.util.ResourceBundle.getBundle("TxikiLibGUIBundle").getString("confirmation.button.no.mnemonic").charAt(0));
            btn_no.setText(bundle.getString("confirmation.button.no")); // NOI18N
            btn_no.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    btn_noActionPerformed(evt);
                }
            });
            btn_no.addKeyListener(new java.awt.event.KeyAdapter()
            {
                public void keyPressed(java.awt.event.KeyEvent evt)
                {
                    btn_noKeyPressed(evt);
                }
            });
            pan_buttonBar.add(btn_no);

            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.insets = new java.awt.Insets(16, 24, 24, 24);
            // With no fill and the default CENTER anchor, the two equal-width buttons stay
            // centered under both columns.
            getContentPane().add(pan_buttonBar, gridBagConstraints);

            lbl_url.setFont(new java.awt.Font("Dialog", 0, 12));
            lbl_url.setHorizontalAlignment(SwingConstants.LEFT);
            lbl_url.setText("asdf a sd asdf ");
            // Hover recolours the link and switches the cursor; a click opens url.
            lbl_url.addMouseListener(new java.awt.event.MouseAdapter()
            {
                public void mouseClicked(java.awt.event.MouseEvent evt)
                {
                    lbl_urlMouseClicked(evt);
                }

                public void mouseEntered(java.awt.event.MouseEvent evt)
                {
                    lbl_urlMouseEntered(evt);
                }

                public void mouseExited(java.awt.event.MouseEvent evt)
                {
                    lbl_urlMouseExited(evt);
                }
            });
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new java.awt.Insets(16, 8, 0, 24);
            getContentPane().add(lbl_url, gridBagConstraints);

            // Packs the dialog to its preferred size, which becomes the starting point for the
            // resizer's growth.
            pack();
        }

    /**
     * Grows the dialog step by step until the whole prompt fits or a size or screen limit is
     * reached, then fixes the final layout. Waits off the calling thread, then grows on the event thread.
     */
    public class ThreadedResizer extends Thread
    {
      /**
       * When true, the resizer recenters on parent after each growth step; when false, it
       * recenters on the screen.
       */
      private boolean centerOnParent;

      public ThreadedResizer(boolean centerOnParent)
      {
        this.centerOnParent = centerOnParent;
      }

      public void run()
        {
          try
            {
              // First, let's set the appropriate background color for the text pane...
              txt_prompt.setBackground(GrowablePromptUtil.getAppropriateBackgroundColor(scr_prompt, thisWindow));

              // Polls every 100 ms because the thread is started before the dialog is shown. For a
              // modal dialog, super.setVisible then blocks the caller until the dialog closes.
              boolean needToWait = true;
              while (needToWait)
                {
                  if (!isShowing())
                    {
                      if (debug)
                        {
                          System.out.println("ConfirmationDialogWithUrl waiting 100msg for dialog.isShowing() == true...");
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

              // The growing resizes, moves and validates the dialog, so it runs on the event thread.
              javax.swing.SwingUtilities.invokeAndWait(new Runnable()
              {
              public void run()
              {

              java.awt.Dimension caption;
              java.awt.Dimension extant;
              boolean layoutIsCorrect = false;

              JViewport viewport = scr_prompt.getViewport();
              caption = txt_prompt.getSize();
              extant = viewport.getExtentSize();
              // The prompt fits when the text pane is no wider and no taller than the viewport's
              // visible extent.
              layoutIsCorrect = (caption.width <= extant.width && caption.height <= extant.height);

              if (debug)
                {
                  System.out.println("captionSize [" + caption + "]");
                  System.out.println("extantSize [" + extant + "]");
                  System.out.println("TextEntryDialog layoutIsCorrect [" + layoutIsCorrect + "]");
                }

              // Set the resizeIncrement variables to use the ratio of the width to the height
              //  so the growth of the window will be proportional
              int ratioOfWidthToHeight = Math.max(1, getWidth() / getHeight());
              // Integer division limits the aspect ratio to at least 1. For example, 400x200 gives
              // ratio 2 and steps of 32x16, while 300x400 gives 0, raised to 1, and steps of
              // 32x32.
              int widthIncrement = 32;
              int heightIncrement = widthIncrement / ratioOfWidthToHeight;

              if (debug)
                {
                  System.out.println("ratioOfWidthToHeight [" + ratioOfWidthToHeight + "]");
                }

              // Checked at the top of each pass, so the bounds test sees the position left by the
              // previous recentering.
              java.awt.Point currlocation = getLocation();
              while (!layoutIsCorrect)
                {
                  // ok, let's at least layout this dialog reasonably well.
                  //  - make it bigger than what it is currently (up to 800 x 800 size max)
                  //    while it stays on screen...
                  if (getWidth() > 800 || getHeight() > 800 || currlocation.x < 0 || currlocation.y < 0)
                    {
                      if (debug)
                        {
                          System.out.println("This dialog's grown too big or a bit offscreen, so we're, exiting resizing method...");
                        }
                      // The size test runs before growing, so the window can exceed 800 by one
                      // step; for example, width 790 grows to 822 and stops on the next pass. A
                      // negative x or y means the recentered window no longer fits past the
                      // screen's top or left edge.
                      layoutIsCorrect = false;
                      break;
                    }

                  // keep growing the window...
                  if (debug)
                    {
                      System.out.println("Attempting to resize to width [" + (getWidth() + widthIncrement) + "] and height [" + (getHeight() + heightIncrement) + "]");
                    }
                  setSize((getWidth() + widthIncrement), (getHeight() + heightIncrement));

                  currlocation = getLocation();

                  // Recentering a larger window moves its corner up and left, which eventually
                  // trips the negative-location stop.
                  if (centerOnParent)
                    {
                      setLocationRelativeTo(parent);
                    }
                  else
                    {
                      setLocationRelativeTo(null);
                    }

                  // Without validate, the viewport extent read next would still reflect the old
                  // size.
                  validate();

                  caption = txt_prompt.getSize();
                  extant = viewport.getExtentSize();
                  layoutIsCorrect = (caption.width <= extant.width && caption.height <= extant.height);

                  if (debug)
                    {
                      System.out.println("captionSize [" + caption + "]");
                      System.out.println("extantSize [" + extant + "]");
                      System.out.println("TextEntryDialog layoutIsCorrect [" + layoutIsCorrect + "]");
                    }
                }

              // Now let the scrollpane show the vertical scrollbar only when it's
              //  really needed

              scr_prompt.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

              // Still too large: show a border and scroll to the top-left corner. The dialog keeps
              // its last size, and the prompt's preferred sizes stay unfixed.
              if (!layoutIsCorrect)
                {
                  // Let's show the borders for the scrollpane, since we need to scroll theh caption
                  scr_prompt.setBorder(BorderFactory.createEtchedBorder());

                  // Scroll the scrollpane to the top, left corner...
                  java.awt.Rectangle scrollToTopLeftRectangle = new Rectangle (0, 0, 1, 1);
                  txt_prompt.scrollRectToVisible(scrollToTopLeftRectangle);

                  // ok, the entire caption won't fit on the screen - so we'll just leave the dialog
                  //  at whatever size is the biggest possible for the screen.
                  return;
                }

              // Fixing the preferred and minimum sizes to the measured text keeps a later pack,
              // such as updateLayout, from shrinking the prompt back.
              txt_prompt.setPreferredSize(caption);
              txt_prompt.setMinimumSize(caption);

              viewport.setPreferredSize(caption);
              viewport.setMinimumSize(caption);

              validate();
              }
              });
            }
          catch (Exception asdf)
            {
              // An interrupt during sleep or a failure in invokeAndWait ends resizing; it is
              // reported only when debug is on.
              if (debug)
                {
                  System.out.println("Unable to resize TextEntryDialog [" + asdf.toString() + "]");
                  asdf.printStackTrace();
                }
            }
        }
    }

    /**
     * Intentionally empty, so closing the window does not change choice or hide the dialog.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
    }

    private void btn_yesKeyPressed(java.awt.event.KeyEvent evt) {
        // GuiUtil.isEnterKeystroke decides which key counts as Enter.
        if (GuiUtil.isEnterKeystroke(evt))
          {
            close(YES);
          }
    }

    private void btn_noKeyPressed(java.awt.event.KeyEvent evt) {
        if (GuiUtil.isEnterKeystroke(evt))
          {
            close(NO);
          }
    }

    private void btn_noActionPerformed(java.awt.event.ActionEvent evt) {
        close(NO);
    }

    private void btn_yesActionPerformed(java.awt.event.ActionEvent evt) {
        close(YES);
    }

    private void lbl_urlMouseEntered(java.awt.event.MouseEvent evt) {
        lbl_url.setForeground(urlMouseOverColor);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void lbl_urlMouseExited(java.awt.event.MouseEvent evt) {
        lbl_url.setForeground(urlMouseExitColor);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * The stored url is passed to the browser launcher. A launch failure is caught, and nothing
     * further happens.
     */
    private void lbl_urlMouseClicked(java.awt.event.MouseEvent evt) {
        try
          {
            BareBonesBrowserLaunch.openURL(url);
          }
        catch (BrowserLaunchException asdf)
        {
        }
    }

    private void close(int result)
    {
      // choice is set before hiding, so a caller blocked in a modal setVisible(true) reads the new
      // value when that call returns. Hiding goes through the override with false, so no resizer
      // starts.
      choice = result;
      setVisible(false);
    }

    public boolean userConfirmedChoice()
      {
        // Only YES counts as confirmation; choice otherwise holds NO.
        if (choice == YES)
          {
            return true;
          }
        return false;
      }

    public int getChoice()
      {
        return choice;
      }

    /**
     * The content type is text/html, so the prompt is interpreted as HTML after the font fixup.
     */
    public void setPrompt(java.lang.String prompt)
      {
        // Apply the sans-serif font fixup before showing the prompt
        prompt = GrowablePromptUtil.doSanSerifFontFixup(prompt);

        txt_prompt.setText(prompt);
      }

    public void setDefaultFocus(int focus)
      {
        // Values other than YES or NO are ignored and leave focus unchanged.
        if (focus == YES)
          {
            btn_yes.requestFocusInWindow();
          }
        else if (focus == NO)
          {
            btn_no.requestFocusInWindow();
          }
      }

    /**
     * pack recomputes the size from preferred sizes, including those the resizer fixed on the
     * prompt.
     */
    public void updateLayout()
      {
        if (debug)
          {
            System.out.println("this.getSize() pre-pack() [" + this.getSize() + "]");
          }

        // Will make the window re-layout properly...
        this.pack();

        if (debug)
          {
            System.out.println("this.getSize() post-pack() [" + this.getSize() + "]");
          }
      }

    public void setVisible(boolean visible)
      {
        // Defaults to centering the dialog on its parent during resizing.
        setVisible(visible, true);
      }

    public void setVisible(boolean visible, boolean centerOnParent)
      {
        if (debug)
          {
            System.out.println("TextEntryDialog.setVisible( " + visible + " ) called...");
          }

        // Need to first "size" the dialog - so let's do this inside it's own thread...
        if (visible)
          {
            this.resizer = new ThreadedResizer(centerOnParent);
            this.resizer.setPriority(Thread.MAX_PRIORITY);
            this.resizer.start();
          }

        super.setVisible(visible);
      }

    // Variables declaration - do not modify
    private javax.swing.JButton btn_no;
    private javax.swing.JButton btn_yes;
    private javax.swing.JLabel lbl_icon;
    private javax.swing.JLabel lbl_url;
    private javax.swing.JPanel pan_buttonBar;
    private javax.swing.JScrollPane scr_prompt;
    private javax.swing.JTextPane txt_prompt;
    // End of variables declaration//GEN-END:variables

    ThreadedResizer resizer;
  }
