/*
 * A dialog that shows an HTML prompt above a one-line text field, with OK and Cancel buttons.
 * Callers set the prompt and starting text, show it with setVisible(boolean, boolean), and read
 * getInput after it closes. Enter in the field, OK, or Enter on OK closes it as not cancelled;
 * Cancel, Escape and the window's close box close it as cancelled, all through the superclass
 * close(boolean). When it is shown this way, a ThreadedResizer thread waits until the dialog is on
 * screen. On the event thread it then widens the dialog step by step until the prompt fits its
 * viewport, or until the dialog passes 800 pixels or sits off screen.
 */
package com.lannotia.lib.gui;

import com.lannotia.lib.os.OSUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class TextEntryDialog extends EscapableDialog {

  /**
   * Used to place the dialog at construction, and again on each growth step when centring on the
   * parent was requested.
   */
  private Component parent = null;
  private boolean debug = false;
  private TextEntryDialog thisWindow = null;
  
  /**
   * Replaced with a new thread on every setVisible(true, ...) call.
   */
  ThreadedResizer resizer;
    
  /**
   * initComponents must run before the right-to-left step, because that step replaces the button
   * bar's layout. setLocationRelativeTo comes after pack() inside initComponents, so the dialog is
   * centred using its real size.
   */
  public TextEntryDialog( JApplet parent, boolean modal ) {
    super( parent, modal );

    this.parent = parent;
    this.thisWindow = this;

    initComponents();
    doConditionalRightToLeftLayout();
    setLocationRelativeTo( parent );

    // Mnemonics are set in initComponents, so stripping them must come after it.
    if( OSUtils.isOSX() || OSUtils.isRussian() ) {
      GuiUtil.removeMnemonics( this );
    }
  }
  
  public TextEntryDialog( JFrame parent, boolean modal ) {
    super( parent, modal );

    this.parent = parent;

    initComponents();
    doConditionalRightToLeftLayout();
    setLocationRelativeTo( parent );
    
    if( OSUtils.isOSX() || OSUtils.isRussian() ) {
      GuiUtil.removeMnemonics( this );
    }
  }
  
  public TextEntryDialog( JDialog parent, boolean modal ) {
    super( parent , modal );

    this.parent = parent;

    initComponents();
    doConditionalRightToLeftLayout();
    setLocationRelativeTo( parent );

    if( OSUtils.isOSX() || OSUtils.isRussian() ) {
      GuiUtil.removeMnemonics( this );
    }
  }
  
  /**
   * Mirrors every component, and swaps the button bar's right-aligned, gapless FlowLayout for a
   * left-aligned one with default gaps, so the buttons sit at the leading edge.
   */
  private void doConditionalRightToLeftLayout() {
    if( GuiUtil.isRightToLeftLanguage() ) {
      this.applyComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT );
      pan_buttonBarLayout.setLayout( new FlowLayout( FlowLayout.LEFT ) );
    }
  }
  
  public void setDebug( boolean pDebug ) {
    debug = pDebug;
  }
  
  /**
   * Only changes what later growth steps centre on; the dialog is not moved now.
   */
  public void setParent( Component pNewParent ) {
    this.parent = pNewParent;
  }
  
  /**
   * Lays out the icon in the WEST of the content pane and a CENTER grid holding the prompt (row
   * 0), the input (row 1) and the buttons (row 2), then packs. The prompt's scroll bars start as
   * NEVER, so the viewport extent shows the true visible area that growToFitPrompt measures
   * against.
   */
  private void initComponents() {
    jPanel1 = new JPanel();
    lbl_promptImage = new JLabel();
    pan_center = new JPanel();
    scr_prompt = new JScrollPane();
    txt_prompt = new JTextPane();
    txt_input = new JTextField();
    pan_buttonBarLayout = new JPanel();
    jPanel2 = new JPanel();
    btn_okay = new JButton();
    btn_cancel = new JButton();

    setTitle("Passphrase Dialog");
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        closeDialog(evt);
      }
    });
    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent evt) {
        formComponentResized(evt);
      }
    });
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        formKeyPressed(evt);
      }
    });

    jPanel1.setLayout(new GridBagLayout());

    lbl_promptImage.setFont(new java.awt.Font("Dialog", 0, 12));
    lbl_promptImage.setHorizontalAlignment(SwingConstants.CENTER);
    lbl_promptImage.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/lib/images/Help24.png")));
    lbl_promptImage.setText(" ");
    lbl_promptImage.setVerticalAlignment(SwingConstants.TOP);
    lbl_promptImage.setMinimumSize(new Dimension(360, 15));
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(24, 12, 0, 12);
    jPanel1.add(lbl_promptImage, gridBagConstraints);

    getContentPane().add(jPanel1, java.awt.BorderLayout.WEST);

    pan_center.setLayout(new GridBagLayout());

    scr_prompt.setBorder(null);
    scr_prompt.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    scr_prompt.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    scr_prompt.setMinimumSize(new Dimension(400, 20));

    txt_prompt.setBackground(new java.awt.Color(238, 238, 238));
    txt_prompt.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 1));
    txt_prompt.setContentType("text/html");
    txt_prompt.setEditable(false);
    txt_prompt.setText("<html>\n  <head>\n\n  </head>\n  <body>\n    <p style=\"margin-top: 0\">\n      a; sdfj a;lskdjf a;sldfj aklsdhf oaiweyrioqwyeoiquwyer oiuqwy eroiqywe roiuyq weruioy qwiouery quioweyr oqiuwer l jdf ;ajsdf apoiuf al;sjf opqif al;ksjf ;lasjf ;alsjf ;aklsdjf ;lsdjf ;laskjf ;lsd\n    </p>\n  </body>\n</html>\n");
    txt_prompt.setDisabledTextColor(new java.awt.Color(51, 51, 51));
    // Disabling the pane keeps the prompt from taking focus or edits; the disabled text colour
    // keeps it dark enough to read.
    txt_prompt.setEnabled(false);
    txt_prompt.setMinimumSize(new Dimension(400, 20));
    scr_prompt.setViewportView(txt_prompt);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(12, 0, 0, 24);
    pan_center.add(scr_prompt, gridBagConstraints);

    txt_input.setMaximumSize(new Dimension(1000, 50));
    txt_input.setMinimumSize(new Dimension(400, 20));
    txt_input.setPreferredSize(new Dimension(400, 20));
    txt_input.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        txt_inputActionPerformed(evt);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(4, 0, 8, 24);
    pan_center.add(txt_input, gridBagConstraints);

    pan_buttonBarLayout.setMinimumSize(new Dimension(360, 35));
    pan_buttonBarLayout.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));

    jPanel2.setLayout(new GridLayout(1, 0));

    btn_okay.setFont(new java.awt.Font("SansSerif", 0, 12));
    btn_okay.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Okay16.png")));
    // Each mnemonic is the first character of a bundle string. A missing bundle or key throws
    // MissingResourceException, and an empty value throws StringIndexOutOfBoundsException, so
    // construction fails.
    btn_okay.setMnemonic(ResourceBundle.getBundle( "TxikiLibGUIBundle" ).getString( "okay.button.mnemonic" ).charAt( 0 ));
    ResourceBundle txiki = ResourceBundle.getBundle("TxikiLibGUIBundle");
    btn_okay.setText(txiki.getString("okay.button"));
    
    btn_okay.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btn_okayActionPerformed(evt);
      }
    });
    btn_okay.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        btn_okayKeyPressed(evt);
      }
    });

    jPanel2.add(btn_okay);

    btn_cancel.setFont(new java.awt.Font("Dialog", 0, 12));
    btn_cancel.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/vaultletsuite/vsmgr/j2se/images/Hide16.png")));
    btn_cancel.setMnemonic(ResourceBundle.getBundle( "TxikiLibGUIBundle" ).getString( "cancel.button.mnemonic" ).charAt( 0 ));
    btn_cancel.setText(txiki.getString("cancel.button"));
    
    btn_cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btn_cancelActionPerformed(evt);
      }
    });
    btn_cancel.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        btn_cancelKeyPressed(evt);
      }
    });

    jPanel2.add(btn_cancel);

    pan_buttonBarLayout.add(jPanel2);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(8, 0, 16, 24);
    pan_center.add(pan_buttonBarLayout, gridBagConstraints);

    getContentPane().add(pan_center, java.awt.BorderLayout.CENTER);

    pack();
  }

  /**
   * Pressing Enter in the text field accepts the input, the same as OK.
   */
  private void txt_inputActionPerformed(ActionEvent evt) {
    closeDialog( false );
  }

  /**
   * Escape on the focused Cancel button cancels; other keys do nothing.
   */
  private void btn_cancelKeyPressed(KeyEvent evt) {
    if( GuiUtil.isEscapeKeystroke( evt ) ) {
      closeDialog( true );
    }
  }

  /**
   * Enter on the focused OK button accepts, whatever the platform does with Enter on buttons.
   */
  private void btn_okayKeyPressed(KeyEvent evt) {
    if( GuiUtil.isEnterKeystroke( evt ) ) {
      closeDialog( false );
    }
  }

  /**
   * Only reaches the dialog itself when it holds focus; the buttons have their own handlers.
   */
  private void formKeyPressed(KeyEvent evt) {
    if( GuiUtil.isEscapeKeystroke( evt ) ) {
      closeDialog( true );
    }
  }

  private void btn_okayActionPerformed( ActionEvent evt ) {
    closeDialog( false );
  }

  private void btn_cancelActionPerformed( ActionEvent evt ) {
    closeDialog( true );
  }

  /**
   * Closing the window counts as a cancel.
   */
  private void closeDialog(WindowEvent evt) {
    closeDialog( true );
  }

  private void formComponentResized( ComponentEvent evt ) {
  }
  
  private void closeDialog( boolean pCancelled ) {
    super.close( pCancelled );
  }

  /**
   * Escape handling closes as cancelled, just like the Cancel button.
   */
  public void handleEscapeRequest() {
    super.close( true );
  }

  /**
   * Returns the field's current text whether or not the dialog was cancelled.
   */
  public String getInput() {
    return txt_input.getText();
  }

  /**
   * Non-empty text is selected in full, so typing replaces it; null or empty text leaves the field
   * empty with no selection.
   */
  public void setInput( String pInput ) {
    txt_input.setText( pInput );

    if( pInput != null && pInput.length() > 0 )  {
      txt_input.setSelectionStart( 0 );
      txt_input.setSelectionEnd( txt_input.getText().length() );
    }
  }

  /**
   * The prompt goes through GrowablePromptUtil's font fixup before the HTML pane renders it; the
   * result is what the resizer later measures.
   */
  public void setPrompt( String pPrompt ) {
    String reformattedPrompt = GrowablePromptUtil.doSanSerifFontFixup( pPrompt );

    if( debug ) {
      System.out.println( "Reformatted(?) prompt [" + reformattedPrompt + "]" );
    }
    
    txt_prompt.setText( reformattedPrompt );
  }

  /**
   * The resizer starts before super.setVisible. For a modal dialog that call blocks until the
   * dialog closes, so the thread must already be polling isShowing() by then. Hiding starts no
   * thread.
   */
  public void setVisible( boolean pVisible, boolean pCenterOnParent ) {
    if( debug ) {
      System.out.println( "TextEntryDialog.setVisible( " + pVisible + " ) called..." );
    }
    
    if( pVisible ) {
      resizer = new ThreadedResizer( pCenterOnParent );
      resizer.setPriority( Thread.MAX_PRIORITY );
      resizer.start();
    }

    super.setVisible( pVisible );
  }
  
  /**
   * One-shot thread per showing. It reads the outer dialog's components and its debug flag, and
   * hands the actual resizing to the event thread.
   */
  public class ThreadedResizer extends Thread {
    private boolean centerOnParent;
    
    public ThreadedResizer( boolean pCenterOnParent ) {
      this.centerOnParent = pCenterOnParent;
    }
    
    /**
     * Any failure, such as an interrupted sleep or an exception inside growToFitPrompt, turns on
     * the vertical scroll bar. That way an overlong prompt can still be scrolled even if the
     * dialog never grew.
     */
    public void run() {
      try {
        GrowablePromptUtil.setDebug( debug );
        
        txt_prompt.setBackground( GrowablePromptUtil.getAppropriateBackgroundColor( scr_prompt, thisWindow ) );

        // Wait until the dialog is actually showing.
        boolean needToWait = true;
        // Polls every 100 ms, because sizes measured before the dialog is showing do not reflect
        // the real layout.
        while( needToWait ) {
          if( ! isShowing() ) {
            if( debug ) {
              System.out.println( "TextEntry waiting 100msg for dialog.isShowing() == true..." );
            }
            
            sleep( 100 );
          } else {
            needToWait =  false;
          }
        }

        // The growing resizes, moves and validates the dialog, so it runs on the event thread.
        SwingUtilities.invokeAndWait( new Runnable() {
          public void run() {
            growToFitPrompt();
          }
        } );
      } catch( Exception asdf ) {
        scr_prompt.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
        if( debug ) {
          System.out.println( "Unable to resize TextEntryDialog [" + asdf.toString() + "]" );
          asdf.printStackTrace();
        }
      }
    }

    /**
     * The prompt fits when the text pane's size is no larger than the viewport's extent in both
     * directions. The dialog grows until that holds or a limit is hit. After that the vertical
     * scroll bar is switched on, and a prompt that still does not fit gets a border and is
     * scrolled to its top.
     */
    private void growToFitPrompt() {
        if( debug ) {
          System.out.println( "Done waiting for dialog to display!" );

          System.out.println( "txt_prompt.getFont() [" + txt_prompt.getFont() + "]" );
          System.out.println( "scr_prompt.getFont() [" + scr_prompt.getFont() + "]" );
          System.out.println( "txt_input.getFont() [" + txt_input.getFont() + "]" );

        }

        JViewport viewport = scr_prompt.getViewport();

        Dimension captionSize = txt_prompt.getSize();
        Dimension extantSize = viewport.getExtentSize();

        boolean layoutIsCorrect = captionSize.width <= extantSize.width &&
                                  captionSize.height <= extantSize.height;

        if( debug ) {
          System.out.println( "captionSize [" + captionSize + "]" );
          System.out.println( "extantSize [" + extantSize + "]" );
          System.out.println( "TextEntryDialog layoutIsCorrect [" + layoutIsCorrect + "]" );
        }

        // Integer division, so a 500x200 dialog gives 2 and heightIncrement 16. A dialog taller
        // than it is wide counts as 1, so it grows 32 in both directions.
        int ratioOfWidthToHeight = Math.max( 1, TextEntryDialog.this.getWidth() / TextEntryDialog.this.getHeight() );

        int widthIncrement = 32;
        int heightIncrement = widthIncrement / ratioOfWidthToHeight;

        if( debug ) {
          System.out.println( "ratioOfWidthToHeight [" + ratioOfWidthToHeight + "]" );
        }

        Point currentLocation = TextEntryDialog.this.getLocation();
        
        // Each pass adds widthIncrement and heightIncrement, recentres, validates and measures
        // again. For example, a 400x150 dialog gets steps of 32 and 16. Its width then passes 784,
        // the last width still allowed, on the thirteenth step and reaches 816, so at most 13
        // steps run.
        while( ! layoutIsCorrect ) {
          if( ( TextEntryDialog.this.getWidth() <= 800 &&
                TextEntryDialog.this.getHeight() <= 800 ) &&
                currentLocation.x >= 0 &&
                currentLocation.y >= 0 ) {

            // Resize this window.
            if( debug ) {
              System.out.println( "Attempting to resize to width [" + (TextEntryDialog.this.getWidth() + widthIncrement) +
                                  "] and height [" + (TextEntryDialog.this.getHeight() + heightIncrement) + "]" );
            }

            TextEntryDialog.this.setSize( TextEntryDialog.this.getWidth() + widthIncrement,
                                          TextEntryDialog.this.getHeight() + heightIncrement );

            // Set the new location...
            currentLocation = TextEntryDialog.this.getLocation();

            if( centerOnParent ) {
              // With a null argument, setLocationRelativeTo centres on the screen instead.
              TextEntryDialog.this.setLocationRelativeTo( parent );
            } else {
              TextEntryDialog.this.setLocationRelativeTo( null );
            }

            // Now revalidate everything
            TextEntryDialog.this.validate();
            
            captionSize = txt_prompt.getSize();
            extantSize = viewport.getExtentSize();

            layoutIsCorrect = captionSize.width <= extantSize.width &&
                              captionSize.height <= extantSize.height;

            if( debug ) {
              System.out.println( "captionSize [" + captionSize + "]" );
              System.out.println( "extantSize [" + extantSize + "]" );
              System.out.println( "TextEntryDialog layoutIsCorrect [" + layoutIsCorrect + "]" );
            }

          } else {
            if( debug ) {
              System.out.println( "This dialog's grown too big or a bit offscreen, so we're," +
                                  " exiting resizing method..." );
            }
            break;
          }
        }

        // Switched on in both outcomes. The scroll bar is then available if the dialog is later
        // resized smaller.
        scr_prompt.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );

        if( ! layoutIsCorrect ) {
          // The etched border shows that the prompt area now scrolls. Scrolling to the origin
          // rectangle starts the reader at the top of the text.
          scr_prompt.setBorder( BorderFactory.createEtchedBorder() );
          txt_prompt.scrollRectToVisible( new Rectangle( 0, 0, 1, 1 ) );
        } else {
          // Pinning the fitted size as the preferred and minimum size keeps later layout passes
          // from shrinking the prompt back below its text.
          txt_prompt.setPreferredSize( captionSize );
          txt_prompt.setMinimumSize( captionSize );

          viewport.setPreferredSize( captionSize );
          viewport.setMinimumSize( captionSize );

          // Now revalidate everything
          TextEntryDialog.this.validate();
        }
    }
  }
  
  /**
   * Calls the one-argument setVisible, so no resizer thread runs and the prompt keeps its initial
   * size.
   */
  public static void main( String pArgs[] ) {
    new TextEntryDialog( new JFrame(), true ).setVisible( true );
  }

  /**
   * All of these are created and placed in initComponents, which every constructor runs first.
   */
  private JButton btn_cancel;
  private JButton btn_okay;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JLabel lbl_promptImage;
  private JPanel pan_buttonBarLayout;
  private JPanel pan_center;
  private JScrollPane scr_prompt;
  private JTextField txt_input;
  private JTextPane txt_prompt;
}
