package com.lannotia.lib.gui;

import com.lannotia.lib.os.OSUtils;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class ConfirmationDialog extends JDialog
{
   private boolean        debug       = false;

   public static final int YES         = 1;
   public static final int NO          = 0;

   public static final int DEFAULT_YES = 1;
   public static final int DEFAULT_NO  = 0;

   /**
    * Stays NO unless Yes is chosen, so getChoice and userConfirmedChoice report NO if the dialog
    * never gets an answer.
    */
   private int             choice      = NO;
   private Component       parent      = null;
   /**
    * Holds the dialog itself for the resizer thread, where this means the thread.
    */
   private ConfirmationDialog   thisWindow  = null;

   public ConfirmationDialog(JApplet parent, boolean modal)
   {
      // JDialog can't be owned by an applet, so it gets no owner; the applet is kept in parent
      // only so the resizer can center on it.
      super((JFrame)null, modal);
      this.parent = (Component)parent;
      this.thisWindow = this;
      initComponents();
      this.doConditionalRightToLeftLayout();
      chk_option.setVisible(false);

      // Mnemonics are stripped on OS X after initComponents has assigned them.
      if (OSUtils.isOSX())
         GuiUtil.removeMnemonics(this);
   }

   public ConfirmationDialog(JDialog parent, boolean modal)
   {
      super(parent, modal);
      this.parent = (Component)parent;
      this.thisWindow = this;
      initComponents();
      this.doConditionalRightToLeftLayout();
      chk_option.setVisible(false);

      if (OSUtils.isOSX())
         GuiUtil.removeMnemonics(this);
   }

   public ConfirmationDialog(JFrame parent, boolean modal)
   {
      super(parent, modal);
      this.parent = (Component)parent;
      this.thisWindow = this;
      initComponents();
      this.doConditionalRightToLeftLayout();
      chk_option.setVisible(false);

      if (OSUtils.isOSX())
         GuiUtil.removeMnemonics(this);
   }

   /**
    * Needs the components from initComponents, so the constructors call it afterwards. pack is
    * redone because the orientation change can alter the preferred sizes.
    */
   public void doConditionalRightToLeftLayout()
   {
      if (GuiUtil.isRightToLeftLanguage())
      {
         lbl_icon.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
         lbl_icon.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
         chk_option.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
         pan_buttonBar.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
         pack();
      }
   }

   public void setDebug(boolean d) { this.debug = d; }

   public void setOptionText(String ot)
   {
      chk_option.setText(ot);
   }

   /**
    * The path is a class-path resource. If it can't be loaded, the exception is swallowed and the
    * current icon stays.
    */
   public void setIconPath(String fullPath)
   {
      try
      {
         lbl_icon.setIcon(new ImageIcon(this.getClass().getResource(fullPath)));
      }
      catch (Exception asdf)
      {
         if (debug)
            System.out.println("Unable to set new icon [" + asdf.getMessage() + "]");
      }
   }

        private void initComponents() {//GEN-BEGIN:initComponents
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("TxikiLibGUIBundle");
        java.awt.GridBagConstraints gridBagConstraints;

        lbl_icon = new javax.swing.JLabel();
        scr_prompt = new javax.swing.JScrollPane();
        txt_prompt = new javax.swing.JTextPane();
        chk_option = new javax.swing.JCheckBox();
        pan_buttonBar = new javax.swing.JPanel();
        btn_yes = new javax.swing.JButton();
        btn_no = new javax.swing.JButton();

        // With DO_NOTHING_ON_CLOSE and the empty handler below, the window's close control does
        // nothing; only the Yes and No buttons (click or Enter) hide the dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(bundle.getString("confirmation.dialog.title"));
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        getContentPane().setLayout(new java.awt.GridBagLayout());

        lbl_icon.setFont(new java.awt.Font("SansSerif", 0, 12));
        lbl_icon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/lib/images/Help24.png")));
        lbl_icon.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lbl_icon.setFocusable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The icon spans all three rows, and only the prompt gets horizontal weight, so any extra
        // width goes to the text.
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 12, 12);
        getContentPane().add(lbl_icon, gridBagConstraints);

        scr_prompt.setBorder(null);
        scr_prompt.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scr_prompt.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        scr_prompt.setFocusable(false);
        txt_prompt.setBackground(new java.awt.Color(238, 238, 238));
        txt_prompt.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 4, 1, 1));
        txt_prompt.setContentType("text/html");
        txt_prompt.setEditable(false);
        txt_prompt.setText("<html>\n  <head>\n\n  </head>\n  <body>\n    <p style=\"margin-top: 0\">\n      a sdfasd fasdf asdf asdf asdf l;ajsdf;lkajsd fl;kjas df;lkja sdklfyha soduify as\nasdf \nasdf\n asdf \n    </p>\n  </body>\n</html>\n");
        txt_prompt.setFocusable(false);
        scr_prompt.setViewportView(txt_prompt);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(12, 0, 0, 24);
        getContentPane().add(scr_prompt, gridBagConstraints);

        chk_option.setFont(new java.awt.Font("Dialog", 0, 10));
        chk_option.setMnemonic(java.util.ResourceBundle.getBundle("TxikiLibGUIBundle").getString("confirmation.dialog.option.mnemonic").charAt(0));
        chk_option.setText(bundle.getString("confirmation.dialog.option.text"));
        chk_option.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chk_option.setMargin(new java.awt.Insets(0, 0, 0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(16, 24, 0, 24);
        getContentPane().add(chk_option, gridBagConstraints);

        pan_buttonBar.setLayout(new java.awt.GridLayout(1, 0));

        btn_yes.setFont(new java.awt.Font("Dialog", 0, 12));
        btn_yes.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/lib/images/Okay16.png")));
        btn_yes.setMnemonic(java.util.ResourceBundle.getBundle("TxikiLibGUIBundle").getString("confirmation.button.yes.mnemonic").charAt(0));
        btn_yes.setText(bundle.getString("confirmation.button.yes"));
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

        pan_buttonBar.add(btn_yes);

        btn_no.setFont(new java.awt.Font("Dialog", 0, 12));
        btn_no.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lannotia/lib/images/XdOut16.png")));
        btn_no.setMnemonic(java.util.ResourceBundle.getBundle("TxikiLibGUIBundle").getString("confirmation.button.no.mnemonic").charAt(0));
        btn_no.setText(bundle.getString("confirmation.button.no"));
        btn_no.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_noActionPerformed(evt);
            }
        });
        btn_no.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                btn_noKeyPressed(evt);
            }
        });

        pan_buttonBar.add(btn_no);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(16, 24, 24, 24);
        getContentPane().add(pan_buttonBar, gridBagConstraints);

        pack();
    }//GEN-END:initComponents

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
    }//GEN-LAST:event_formWindowClosing

    private void btn_yesKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_btn_yesKeyPressed
        if (GuiUtil.isEnterKeystroke(evt))
            close(YES);
    }//GEN-LAST:event_btn_yesKeyPressed

    private void btn_noKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_btn_noKeyPressed
        if (GuiUtil.isEnterKeystroke(evt))
            close(NO);
    }//GEN-LAST:event_btn_noKeyPressed

    private void btn_noActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_noActionPerformed
        close(NO);
    }//GEN-LAST:event_btn_noActionPerformed

    private void btn_yesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_yesActionPerformed
        close(YES);
    }//GEN-LAST:event_btn_yesActionPerformed

   /**
    * Hiding the dialog is what makes a modal setVisible(true) return to the caller, so the choice
    * has to be stored before it.
    */
   private void close(int c)
   {
      this.choice = c;
      this.setVisible(false);
   }

   public boolean isOptionSelected()
   {
      if (chk_option.isSelected())
         return true;
      else
         return false;
   }

   public void setOptionSelected(boolean selected)
   {
      chk_option.setSelected(selected);
   }

   public void setOptionVisible(boolean visible)
   {
      chk_option.setVisible(visible);
      // Focusability follows visibility so a hidden checkbox is not a tab stop.
      chk_option.setFocusable(visible);
   }

   public boolean userConfirmedChoice()
   {
      if (choice == YES)
         return true;
      else
         return false;
   }

   public int getChoice() { return this.choice; }

   public void setPrompt(String p)
   {
      // The prompt is passed through GrowablePromptUtil before being shown as HTML.
      txt_prompt.setText(GrowablePromptUtil.doSanSerifFontFixup(p));
   }

   /**
    * Values other than YES and NO are ignored, leaving focus where Swing puts it.
    */
   public void setDefaultFocus(int f)
   {
      if (f == YES)
         btn_yes.requestFocusInWindow();
      else if (f == NO)
         btn_no.requestFocusInWindow();
   }

   // Dialog sizing stuff

   ThreadedResizer resizer;

   /**
    * The plain call always centers on the parent.
    */
   public void setVisible(boolean visible)
   {
      setVisible(visible, true);
   }

   /**
    * We override the default setVisible method so that upon it's display, this
    * dialog will size into a nice, close to pleasing rectangle shape, that will
    * show his huge amount of grossly aggregated text in as nice a form as
    * possible. It may be a scroll bar monster, but this dialog will still look
    * good by god.
    *
    * This a pretty extreme case of hacking dialog resizing and layout
    *
    */
   public void setVisible(boolean visible, boolean centerOnParent)
   {
      if (debug)
         System.out.println("TextEntryDialog.setVisible( " + visible + " ) called...");

      if (visible)
      {
         // Start the resizer before calling super.setVisible, because for a modal dialog that call
         // blocks until the dialog is hidden again, so nothing placed after it could adjust the
         // layout while the dialog is on screen. A new thread is made on every show.
         resizer = new ThreadedResizer(centerOnParent);
         resizer.setPriority(Thread.MAX_PRIORITY);
         resizer.start();
      }

      super.setVisible(visible);
   }

   public class ThreadedResizer extends Thread
   {
      private boolean centerOnParent = true;

      public ThreadedResizer(boolean centerOnParent)
      {
         this.centerOnParent = centerOnParent;
      }

      public void run()
      {
         try
         {
            txt_prompt.setBackground(GrowablePromptUtil.getAppropriateBackgroundColor(scr_prompt, thisWindow));

            boolean needToWait = true;

            // The resizer runs beside the show call, so it polls every 100 ms until the dialog is
            // actually on screen; sizes read before that aren't the displayed ones.
            while (needToWait)
            {
               if (!isShowing())
               {
                  if (debug)
                     System.out.println("ConfirmationDailog waiting 100msg for dialog.isShowing() == true...");

                  Thread.sleep(100);
                  continue;
               }
               else
                  needToWait = false;
            }

            if (debug)
               System.out.println("Done waiting for dialog to display!");

            // now, we try and get the viewable area shaped like we'd like
            JViewport viewport = scr_prompt.getViewport();
            Dimension captionSize = txt_prompt.getSize();
            Dimension extantSize = viewport.getExtentSize();

            // The prompt fits only when the text pane is no larger than the visible viewport in
            // both directions. With both scroll bars set to NEVER, overflowing text makes the pane
            // bigger than the extent instead of adding bars, which is what this test relies on.
            boolean layoutIsCorrect = ((captionSize.width <= extantSize.width) && (captionSize.height <= extantSize.height));

            if (debug)
            {
               System.out.println("captionSize [" + captionSize + "]");
               System.out.println("extantSize [" + extantSize + "]");
               System.out.println("TextEntryDialog layoutIsCorrect [" + layoutIsCorrect + "]");
            }

            // need some kind of good shape-seeking algorithm, yada yada
            int ratioOfWidthToHeight = Math.max(1, (getWidth() / getHeight()));
            int widthIncrement = 32;
            int heightIncrement = (widthIncrement / ratioOfWidthToHeight);

            if (debug)
               System.out.println("ratioOfWidthToHeight [" + ratioOfWidthToHeight + "]");

            // remember where this dialog was placed on it's last call to setSize
            Point currentLocation = getLocation();

            // we don't want this beast getting too big, or too tall, hence the 800, a
            // rough approximation of full-screen X-res... (i.e. don't want this thing
            // getting into the 1600 x 1200 rangea, if the owner monitor res is much
            // bigger)
            while (!layoutIsCorrect)
            {
               // Growth stops once either side passes 800 or the last known location has gone
               // negative (off the top or left of the screen); the else branch then ends the loop
               // with the layout still marked as not fitting.
               if ((getWidth() <= 800) &&
                   (getHeight() <= 800) &&
                   (currentLocation.x >= 0) &&
                   (currentLocation.y >= 0))
               {
                  if (debug)
                     System.out.println("Attempting to resize to width [" + (getWidth() + widthIncrement) + "] and height [" + (getHeight() + heightIncrement) + "]");

                  // incrementally grow outward the dialog... eventually, we'll
                  // roughly end up with a nice shape and can close it the look. It
                  // had better close before the rectange gets any wider or based on
                  // the dialog size, we could end up incrementing well out of view...
                  // still, this algorithm greatly increases the dialog's visibility and
                  // is still IMHO more of a win vs. no dynamic resize than a chance of
                  // a blowout, which in that case we'll just exit and make an ugly
                  // dialog
                  setSize((getWidth() + widthIncrement),
                          (getHeight() + heightIncrement));

                  // have to do this everytime to ensure nice dialog centering
                  currentLocation = getLocation();

                  // this truly works best when the parent isn't partially hanging
                  // off the top/left of the screen and so on
                  if (centerOnParent)
                     setLocationRelativeTo(parent);
                  else
                     setLocationRelativeTo(null);

                  // Re-lay out before measuring, otherwise the pane and viewport sizes would still
                  // be the ones from before setSize.
                  validate();

                  captionSize = txt_prompt.getSize();
                  extantSize = viewport.getExtentSize();

                  layoutIsCorrect = ((captionSize.width <= extantSize.width) && (captionSize.height <= extantSize.height));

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
                     System.out.println("This dialog's grown too big or a bit offscreen, so we're, exiting resizing method...");

                  // Leaving this false sends the code to the bordered fallback below instead of
                  // pinning the sizes.
                  layoutIsCorrect = false;
                  break;
               }
            }

            // once we see it, we've most likely gotten it exactly the way we want it
            // or come close enough. Now, we'd LIKE the width to be just as big as
            // the components inside...
            scr_prompt.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

            // that is, before we exit, we PRAY to the old ones that we don't blow
            // out the width like a beast length chicago... '
            if (!layoutIsCorrect)
            {
               // if we couldn't resize quietly, give up on the formatting and
               // fall back to a bordered scroll pane.
               scr_prompt.setBorder(BorderFactory.createEtchedBorder());
               // Scroll back to the top left corner so the prompt starts at its beginning.
               txt_prompt.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
            }
            else
            {
               // else, we can live with it.
               txt_prompt.setPreferredSize(captionSize);
               txt_prompt.setMinimumSize(captionSize);

               viewport.setPreferredSize(captionSize);
               viewport.setMinimumSize(captionSize);
               validate();
            }
         }
         catch (Exception asdf)
         {
            if (debug)
            {
               System.out.println("Unable to resize TextEntryDialog [" + asdf.toString() + "]");
               asdf.printStackTrace();
            }
         }
      }
   }

   public static void main(String[] args)
   {
      Locale.getDefault();
      // Switches to Arabic so the right-to-left layout path can be seen.
      Locale.setDefault(new Locale("ar"));

      ConfirmationDialog dialog = new ConfirmationDialog(new JFrame(), true);
      dialog.setSize(450, 150);
      dialog.setDefaultFocus(ConfirmationDialog.NO);
      dialog.setTitle("Your Gratuitous Title Here!");
      dialog.setPrompt("<html>Some really, <i>really</i> long and boring two lined prompt.<p>Second line? asdfasdf asdf asdf asdf asdfa sdf asdf asdf asdf asdf asdf asdf asdf<p><p><p><p><p>Seventh Line?</html>");
      dialog.setVisible(true);
      System.out.println("choice [" + dialog.getChoice() + "]");
   } // end main

   private javax.swing.JButton btn_no;
   private javax.swing.JButton btn_yes;
   private javax.swing.JCheckBox chk_option;
   private javax.swing.JLabel lbl_icon;
   private javax.swing.JPanel pan_buttonBar;
   private javax.swing.JScrollPane scr_prompt;
   private javax.swing.JTextPane txt_prompt;
   // End of variables declaration//GEN-END:variables

}
