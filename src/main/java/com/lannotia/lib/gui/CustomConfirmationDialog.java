/*
 * A reusable confirmation dialog with an icon, an HTML prompt and up to three buttons, and it
 * records which button ended it. Callers set the prompt, the button texts and which buttons are
 * shown, then call setVisible(true). For a modal dialog that call blocks until close stores a
 * choice and hides the window, after which getChoice or wasCanceled read the result. Each showing
 * starts a ThreadedResizer thread that waits until the dialog is on screen. It then grows the
 * dialog on the event thread in steps until the prompt fits, and falls back to a scrollable,
 * bordered prompt at a size limit.
 */
package com.lannotia.lib.gui;

import com.lannotia.lib.os.OSUtils;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * This is a quite generic dialog class that contains a bold icon on the left,
 * a multi lined html based prompt that's sizable and scrollable to the right,
 * and a number of action buttons provided by the client application.
 *
 */
public class CustomConfirmationDialog extends JDialog {
  /**
   * When true, setVisible and the resizer print sizing traces and swallowed exceptions to standard
   * output.
   */
  private boolean debug = false;

  /**
   * Kept only so the resizer can centre the dialog on it; the JApplet constructor stores it here
   * without giving it to the superclass.
   */
  private Component parent = null;

  /**
   * Values held in choice: the first three come from the buttons, and CHOICE_CANCELED comes from
   * the close box.
   */
  public static final int CHOICE_FIRST    = 0;
  public static final int CHOICE_SECOND   = 1;
  public static final int CHOICE_THIRD    = 2;
  public static final int CHOICE_CANCELED = 3;

  /**
   * The window uses DO_NOTHING_ON_CLOSE, so while this stays false the title-bar close button has
   * no effect and only a button can end the dialog.
   */
  private boolean allowUserToCancel = false;
  /**
   * Starts as CHOICE_CANCELED and is overwritten only by close, so it keeps its last value if the
   * same dialog is shown again.
   */
  private int choice = CHOICE_CANCELED;

  /**
   * Gives the resizer thread a reference to the dialog, since inside that inner class `this` is
   * the thread itself.
   */
  private CustomConfirmationDialog thisWindow = null;

  /**
   * An applet is not a Window, so the dialog is created with no owner and the applet is used only
   * for centering.
   */
  public CustomConfirmationDialog(JApplet parent, boolean modal) {
    super((JFrame) null, modal);
    this.parent = parent;
    thisWindow = this;
    initComponents();
    // Runs after initComponents because the buttons whose mnemonics are affected must exist first.
    if(OSUtils.isOSX()) GuiUtil.removeMnemonics(this);
  }
  public CustomConfirmationDialog(JDialog parent, boolean modal) {
    super(parent, modal);
    this.parent = parent;
    thisWindow = this;
    initComponents();
    if(OSUtils.isOSX()) GuiUtil.removeMnemonics(this);
  }
  public CustomConfirmationDialog(JFrame parent, boolean modal) {
    super(parent, modal);
    this.parent = parent;
    thisWindow = this;
    initComponents();
    if(OSUtils.isOSX()) GuiUtil.removeMnemonics(this);
  }

  public void setDebug(boolean d) {
    debug = d;
  }

  /**
   * Builds a two-row grid bag: row 0 holds the icon in column 0 and the prompt in column 1, which
   * takes all extra space (weight 1.0). Row 1 holds the button bar, spanning both columns.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    lbl_icon = new javax.swing.JLabel();
    scr_prompt = new javax.swing.JScrollPane();
    txt_prompt = new javax.swing.JTextPane();
    pan_buttonBar = new javax.swing.JPanel();
    btn_firstChoice = new javax.swing.JButton();
    btn_secondChoice = new javax.swing.JButton();
    btn_thirdChoice = new javax.swing.JButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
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
    java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.VERTICAL;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
    gridBagConstraints1.insets = new java.awt.Insets(24, 12, 0, 12);
    getContentPane().add(lbl_icon, gridBagConstraints1);

    scr_prompt.setBorder(null);
    // Both scroll bars start off, so the resizer compares the text size to the full viewport
    // extent; the vertical bar is turned back on once sizing ends.
    scr_prompt.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    scr_prompt.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    scr_prompt.setFocusable(false);
    txt_prompt.setBackground(new java.awt.Color(238, 238, 238));
    txt_prompt.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 4, 1, 1));
    // HTML content type, so setPrompt can pass marked-up text with paragraphs and italics.
    txt_prompt.setContentType("text/html");
    txt_prompt.setEditable(false);
    txt_prompt.setText("<html>\n  <head>\n\n  </head>\n  <body>\n    <p style=\"margin-top: 0\">\n      askldjf l;asjdf l;aksjdf klasdh foiuaysd fiouaysd foiuaysd fouiyas dofuiya sdofuiya siodfy \n    </p>\n  </body>\n</html>\n");
    txt_prompt.setFocusable(false);
    scr_prompt.setViewportView(txt_prompt);

    java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
    gridBagConstraints2.gridx = 1;
    gridBagConstraints2.gridy = 0;
    gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.weighty = 1.0;
    gridBagConstraints2.insets = new java.awt.Insets(12, 0, 0, 24);
    getContentPane().add(scr_prompt, gridBagConstraints2);

    // One row with any number of columns, so the shown buttons share the bar's width equally.
    pan_buttonBar.setLayout(new java.awt.GridLayout(1, 0));
    btn_firstChoice.setFont(new java.awt.Font("Dialog", 0, 12));
    btn_firstChoice.setMnemonic('F');
    btn_firstChoice.setText("First");
    btn_firstChoice.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btn_firstChoiceActionPerformed(evt);
      }
    });
    btn_firstChoice.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(java.awt.event.KeyEvent evt) {
        btn_firstChoiceKeyPressed(evt);
      }
    });

    pan_buttonBar.add(btn_firstChoice);
    btn_secondChoice.setFont(new java.awt.Font("Dialog", 0, 12));
    btn_secondChoice.setText("Second");
    btn_secondChoice.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btn_secondChoiceActionPerformed(evt);
      }
    });
    btn_secondChoice.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(java.awt.event.KeyEvent evt) {
        btn_secondChoiceKeyPressed(evt);
      }
    });

    pan_buttonBar.add(btn_secondChoice);
    btn_thirdChoice.setFont(new java.awt.Font("Dialog", 0, 12));
    btn_thirdChoice.setText("Third");
    btn_thirdChoice.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btn_thirdChoiceActionPerformed(evt);
      }
    });
    // Only the third button has a focus listener, which passes focus on if the button is not
    // visible.
    btn_thirdChoice.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        btn_thirdChoiceFocusGained(evt);
      }
    });
    btn_thirdChoice.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(java.awt.event.KeyEvent evt) {
        btn_thirdChoiceKeyPressed(evt);
      }
    });

    pan_buttonBar.add(btn_thirdChoice);
    java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 1;
    gridBagConstraints3.gridwidth = 2;
    gridBagConstraints3.insets = new java.awt.Insets(24, 24, 24, 24);
    getContentPane().add(pan_buttonBar, gridBagConstraints3);

  }//GEN-END:initComponents

  /**
   * Reached because of DO_NOTHING_ON_CLOSE; it records CHOICE_CANCELED only when the caller
   * allowed cancelling.
   */
  private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
    if(allowUserToCancel) {
      close(CHOICE_CANCELED);
    }
  }//GEN-LAST:event_formWindowClosing

  private void btn_thirdChoiceKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_btn_thirdChoiceKeyPressed
    // Enter on a focused button selects it as well, alongside the normal action event.
    if(GuiUtil.isEnterKeystroke(evt)) {
      close(CHOICE_THIRD);
    }
  }//GEN-LAST:event_btn_thirdChoiceKeyPressed

  private void btn_thirdChoiceActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_thirdChoiceActionPerformed
    close(CHOICE_THIRD);
  }//GEN-LAST:event_btn_thirdChoiceActionPerformed

  private void btn_firstChoiceKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_btn_firstChoiceKeyPressed
    if(GuiUtil.isEnterKeystroke(evt)) {
      close(CHOICE_FIRST);
    }
  }//GEN-LAST:event_btn_firstChoiceKeyPressed

  private void btn_secondChoiceKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_btn_secondChoiceKeyPressed
    if(GuiUtil.isEnterKeystroke(evt)) {
      close(CHOICE_SECOND);
    }
  }//GEN-LAST:event_btn_secondChoiceKeyPressed

  private void btn_secondChoiceActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_secondChoiceActionPerformed
    close(CHOICE_SECOND);
  }//GEN-LAST:event_btn_secondChoiceActionPerformed

  private void btn_firstChoiceActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_firstChoiceActionPerformed
    close(CHOICE_FIRST);
  }//GEN-LAST:event_btn_firstChoiceActionPerformed

  /**
   * Moves keyboard focus to the next component so an invisible third button cannot hold focus.
   */
  private void btn_thirdChoiceFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_btn_thirdChoiceFocusGained
    if(!btn_thirdChoice.isVisible()) {
      java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
    }
  }//GEN-LAST:event_btn_thirdChoiceFocusGained

  public void setAllowUsersToCancel(boolean allowUserToCancel) {
    this.allowUserToCancel = allowUserToCancel;
  }

  /**
   * Stores the choice before hiding, so that when a modal setVisible(true) returns the caller
   * already sees the result. Hiding goes through the overridden setVisible with false, which
   * starts no resizer.
   */
  private void close(int c) {
    choice = c;
    setVisible(false);
  }

  /**
   * True when no button has been pressed on this dialog, or when the close box was used with
   * cancelling allowed.
   */
  public boolean wasCanceled() {
    if(choice == CHOICE_CANCELED) {
      return true;
    } else {
      return false;
    }
  }

  public int getChoice() {
    return choice;
  }

  /**
   * The text is passed through GrowablePromptUtil.doSanSerifFontFixup before being set. The pane's
   * size changes with the prompt, and the resizer measures that size when the dialog is shown.
   */
  public void setPrompt(String p) {
    txt_prompt.setText(com.lannotia.lib.gui.GrowablePromptUtil.doSanSerifFontFixup(p));
  }

  /**
   * Any value other than the three button choices, including CHOICE_CANCELED, requests no focus.
   */
  public void setDefaultFocus(int f) {
    if(f == CHOICE_FIRST) {
      btn_firstChoice.requestFocusInWindow();
    } else if(f == CHOICE_SECOND) {
      btn_secondChoice.requestFocusInWindow();
    } else if(f == CHOICE_THIRD) {
      btn_thirdChoice.requestFocusInWindow();
    }
  }

  /**
   * The char is the button's mnemonic key; on OS X the constructor has already run
   * removeMnemonics, which does not cover mnemonics set afterwards.
   */
  public void setFirstChoiceText(String ct, char n) {
    btn_firstChoice.setText(ct);
    btn_firstChoice.setMnemonic(n);
  }

  public void setSecondChoiceText(String ct, char n) {
    btn_secondChoice.setText(ct);
    btn_secondChoice.setMnemonic(n);
  }

  public void setThirdChoiceText(String ct, char n) {
    btn_thirdChoice.setText(ct);
    btn_thirdChoice.setMnemonic(n);
  }

  /**
   * Only false does anything: the button is removed from the bar and made unfocusable, and passing
   * true later does not add it back.
   */
  public void setSecondChoiceVisible(boolean v) {
    if(v == false) {
      pan_buttonBar.remove(btn_secondChoice);
      btn_secondChoice.setFocusable(false);
    }
  }

  /**
   * Same as setSecondChoiceVisible; the removed button also loses focusability, so focus traversal
   * skips it.
   */
  public void setThirdChoiceVisible(boolean v) {
    if(v == false) {
      pan_buttonBar.remove(btn_thirdChoice);
      btn_thirdChoice.setFocusable(false);
    }
  }

  public void updateLayout() {
  }


  /**
   * The resizer started by the latest showing; a new thread replaces it each time the dialog is
   * made visible.
   */
  ThreadedResizer resizer;
  /**
   * Shows or hides the dialog, and by default re-centres it on parent while growing.
   */
  public void setVisible(boolean visible) {
    setVisible(visible, true);
  }
  /**
   * When centerOnParent is false, the resizer centres the dialog on the screen instead of on
   * parent.
   */
  public void setVisible(boolean visible, boolean centerOnParent) {
    if(debug) System.out.println("TextEntryDialog.setVisible( " + visible + " ) called...");
    if(visible == true) {
      // The resizer thread has to start before super.setVisible, because for a modal dialog that
      // call blocks until the dialog is hidden again. The thread then has the sizing done while the
      // dialog is on screen.
      resizer = new ThreadedResizer(centerOnParent);
      resizer.setPriority(Thread.MAX_PRIORITY);
      resizer.start();
    }
    super.setVisible(visible);
  }

  /**
   * Sizes the prompt area once the dialog is visible: it sets the prompt background, polls until
   * the dialog is showing, then does all resizing inside one invokeAndWait call.
   */
  public class ThreadedResizer extends Thread {
    private boolean centerOnParent;
    public ThreadedResizer(boolean centerOnParent) {
      this.centerOnParent = centerOnParent;
    }
    public void run() {
      try {
        // The background is taken from GrowablePromptUtil using the scroll pane and the dialog,
        // before waiting for the dialog to appear.
        txt_prompt.setBackground(com.lannotia.lib.gui.GrowablePromptUtil.getAppropriateBackgroundColor(scr_prompt, thisWindow));

        // wait until the dialog pops up:
        boolean needToWait = true;
        // Polls every 100 ms, because component sizes are only meaningful once the dialog is on
        // screen.
        while(needToWait == true) {
          if(isShowing() == true) {
            needToWait = false;
          } else {
            if(debug) System.out.println("CustomConfirmationDialog waiting 100msg for dialog.isShowing() == true...");
            this.sleep(100);
          }
        }
        if(debug) System.out.println("Done waiting for dialog to display!");
        // The growing resizes, moves and validates the dialog, so it runs on the event thread.
        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {


        JViewport viewport = scr_prompt.getViewport();
        java.awt.Dimension captionSize = txt_prompt.getSize();
        java.awt.Dimension extantSize = viewport.getExtentSize();

        // The prompt fits when the text pane is no wider and no taller than the viewport's visible
        // extent.
        boolean layoutIsCorrect = (
          (captionSize.width <= extantSize.width) &&
          (captionSize.height <= extantSize.height))? true: false;
        if(debug) System.out.println("captionSize [" + captionSize + "]");
        if(debug) System.out.println("extantSize [" + extantSize + "]");
        if(debug) System.out.println("TextEntryDialog layoutIsCorrect [" + layoutIsCorrect + "]");
        // Integer ratio used to keep the growth steps in proportion. For example, a 450x150 dialog
        // gives ratio 3, so each step adds 32 in width and 32 / 3 = 10 in height. A dialog taller
        // than wide divides to 0, which is raised to 1, so each step adds 32 to both.
        int ratioOfWidthToHeight = Math.max(1, getWidth() / getHeight());
        int widthIncrement = 32;
        int heightIncrement = widthIncrement / ratioOfWidthToHeight;
        if(debug) System.out.println("ratioOfWidthToHeight [" + ratioOfWidthToHeight + "]");

        Point currentLocation = getLocation();

        // grow the dialog until the prompt fits, up to 800x800 and while on screen:
        while(layoutIsCorrect == false) {
          // The limit is checked before each grow. A width of exactly 800 still passes and becomes
          // 832, and only the next pass stops.
          if(getWidth() <= 800 && getHeight() <= 800 && currentLocation.x >= 0 && currentLocation.y >= 0) {
            if(debug) System.out.println("Attempting to resize to width [" + (getWidth() + widthIncrement) + "] and height [" + (getHeight() + heightIncrement) + "]");
            setSize(getWidth() + widthIncrement, getHeight() + heightIncrement);

            // Read before this step's re-centering, so a negative position caused by that
            // centering is only caught on the next pass.
            currentLocation = getLocation();

            // center this new window on the parent:
            if(centerOnParent == true) {
              setLocationRelativeTo(parent);
            } else {
              setLocationRelativeTo(null);
            }

            // Lays the dialog out again at its new size so the text pane and viewport report
            // updated sizes before they are re-measured.
            validate();

            captionSize = txt_prompt.getSize();
            extantSize = viewport.getExtentSize();
            layoutIsCorrect = (
              (captionSize.width <= extantSize.width) &&
              (captionSize.height <= extantSize.height))? true: false;
            if(debug) System.out.println("captionSize [" + captionSize + "]");
            if(debug) System.out.println("extantSize [" + extantSize + "]");
            if(debug) System.out.println("TextEntryDialog layoutIsCorrect [" + layoutIsCorrect + "]");


          } else {
            if(debug) System.out.println("This dialog's grown too big or a bit offscreen, so we're, exiting resizing method...");
            // Leaving the loop with layoutIsCorrect false selects the scrollable fallback below.
            layoutIsCorrect = false;
            break;
          }
        } // while(layoutIsCorrect == false)

        // Turned on in both outcomes, so a prompt that still overflows can be scrolled vertically.
        scr_prompt.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        if(layoutIsCorrect == false) {
          // Fallback: the etched border marks the prompt as a scroll area, and scrolling to the
          // origin shows the start of the text.
          scr_prompt.setBorder(BorderFactory.createEtchedBorder());
          txt_prompt.scrollRectToVisible(new Rectangle(0, 0, 1, 1));

        } else {

          // Pins the text pane and viewport to the measured fitting size so the next layout pass
          // cannot shrink the prompt below it.
          txt_prompt.setPreferredSize(captionSize);
          txt_prompt.setMinimumSize(captionSize);

          viewport.setPreferredSize(captionSize);
          viewport.setMinimumSize(captionSize);

          validate();

        }
        }
        });

      } catch(Exception asdf) {
        // Any exception, such as an interrupted sleep or a failure inside invokeAndWait, ends
        // sizing silently and is printed only in debug mode.
        if(debug) {
          System.out.println("Unable to resize TextEntryDialog [" + asdf.toString() + "]");
          asdf.printStackTrace();
        }
      }
    } // public void run() {
  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton btn_firstChoice;
  private javax.swing.JButton btn_secondChoice;
  private javax.swing.JButton btn_thirdChoice;
  private javax.swing.JLabel lbl_icon;
  private javax.swing.JPanel pan_buttonBar;
  private javax.swing.JScrollPane scr_prompt;
  /**
   * The text pane compared against the viewport extent by the resizer, and the pane whose sizes
   * are pinned when the prompt fits.
   */
  private javax.swing.JTextPane txt_prompt;
  // End of variables declaration//GEN-END:variables

  public static void main(String[] args) {
    // Demo: a modal two-button dialog with a long multi-paragraph prompt to trigger growing, then
    // the result is printed.
    CustomConfirmationDialog dialog = new CustomConfirmationDialog(new JFrame(), true);
    dialog.setSize(450, 150);

    dialog.setDefaultFocus(CHOICE_SECOND);
    dialog.setFirstChoiceText("Left", 'L');
    dialog.setSecondChoiceText("Center", 'C');

    dialog.setThirdChoiceText("Right", 'R');
    // Removes the third button, so only "Left" and "Center" remain in the bar.
    dialog.setThirdChoiceVisible(false);

    dialog.setTitle("Your Gratuitous Title Here!");
    dialog.setPrompt("<html>Some really, <i>really</i> long and boring two lined prompt.<p>Second line? asdfasdf asdf asdf asdf asdfa sdf asdf asdf asdf asdf asdf asdf asdf<p><p><p><p><p>Seventh Line?</html>");
    // Blocks because the dialog is modal. The close box is ignored since cancelling was never
    // allowed, so only a button returns control.
    dialog.setVisible(true);

    System.out.println("choice [" + dialog.getChoice() + "]");
    System.out.println("wasCanceled [" + dialog.wasCanceled() + "]");

    dialog.dispose();
    // Ends the JVM outright, whatever AWT threads are still running.
    System.exit(0);
  }
}
