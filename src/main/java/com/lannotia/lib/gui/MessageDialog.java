/*
 * Shows a modal or modeless message with an icon, an HTML prompt and one close button, all built
 * in initComponents and placed with GridBagLayout. Each constructor builds the components, then
 * mirrors the layout for right-to-left locales, then strips mnemonics on OS X. It implements
 * GrowablePromptIF by exposing its scroll pane and text pane, so GrowablePromptUtil can grow the
 * dialog to fit the prompt given to setPrompt. A click or Enter on the button calls close(false);
 * handleEscapeRequest calls close(true).
 */
package com.lannotia.lib.gui;

import com.lannotia.lib.os.OSUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public class MessageDialog extends EscapableDialog implements GrowablePromptIF
{
   private boolean debug = false;
   private Component parent = null;
   private MessageDialog thisWindow = null;

   /**
    * Values accepted by setMessageType; any other value leaves the current icon.
    */
   public static final int MSG_TYPE_INFORMATION = 0;
   public static final int MSG_TYPE_WARNING = 1;

   public MessageDialog(JApplet parent, boolean modal)
   {
      // An applet is not a window, so the dialog gets no owner frame, and the applet is kept only
      // in parent; the cast selects the frame constructor.
      super((JFrame)null, modal);
      this.parent = parent;
      // Components must exist before the orientation pass and the mnemonic removal walk them.
      initComponents();
      doConditionalRightToLeftLayout();

      if(OSUtils.isOSX()) GuiUtil.removeMnemonics(this);
      thisWindow = this;
   }

   public MessageDialog(JDialog parent, boolean modal)
   {
      super(parent, modal);
      this.parent = parent;
      initComponents();
      doConditionalRightToLeftLayout();

      if(OSUtils.isOSX()) GuiUtil.removeMnemonics(this);
      thisWindow = this;
   }

   public MessageDialog(JFrame parent, boolean modal)
   {
      super(parent, modal);
      this.parent = parent;
      initComponents();
      doConditionalRightToLeftLayout();

      if(OSUtils.isOSX()) GuiUtil.removeMnemonics(this);
      thisWindow = this;
   }

   private void doConditionalRightToLeftLayout()
   {
      if(GuiUtil.isRightToLeftLanguage())
      {
         // applyComponentOrientation also sets the orientation on every child component.
         applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
      }
   }

   public void setDebug(boolean enabled)
   {
      debug = enabled;
   }

   private void initComponents()//GEN-BEGIN:initComponents
   {
      lbl_icon = new JLabel();
      scr_prompt = new JScrollPane();
      txt_prompt = new JTextPane();
      jPanel1 = new JPanel();
      btn_yes = new JButton();
      getContentPane().setLayout(new GridBagLayout());

      lbl_icon.setFont(new Font("SansSerif", 0, 12));
      lbl_icon.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/lib/images/Information24.png")));
      lbl_icon.setVerticalAlignment(SwingConstants.TOP);
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridheight = 2;
      gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
      gridBagConstraints.insets = new java.awt.Insets(24, 12, 12, 12);
      getContentPane().add(lbl_icon, gridBagConstraints);

      scr_prompt.setBorder(null);
      // Both bars start as never, so the prompt's overflow is hidden; the resizer later switches
      // the vertical bar to as-needed.
      scr_prompt.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      scr_prompt.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
      txt_prompt.setBackground(new java.awt.Color(238, 238, 238));
      txt_prompt.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 1));
      // The HTML content type makes setText parse the markup that setPrompt produces.
      txt_prompt.setContentType("text/html");
      txt_prompt.setEditable(false);
      txt_prompt.setText("<html>\n  <head>\n\n  </head>\n  <body>\n    <p style=\"margin-top: 0\">\n      aj asdfj a;klsjdf al;skjdf ;alksdjf ;alskdjf ;alsdjf ;alksdjf lasdjf al;jsdf jh oiausydf oiuawye roiuyah sodiuya sodiufy aosiudfy oaiusdyf oaiusdyf oaiusdyf \n    </p>\n  </body>\n</html>\n");
      scr_prompt.setViewportView(txt_prompt);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
      // The prompt takes all extra space when the dialog grows, so each size step by the resizer
      // enlarges the viewport.
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new java.awt.Insets(12, 0, 0, 24);
      getContentPane().add(scr_prompt, gridBagConstraints);

      jPanel1.setLayout(new GridLayout(1, 0));

      btn_yes.setFont(new Font("Dialog", 0, 12));
      btn_yes.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/lib/images/Hide16.png")));
      // The mnemonic is the first character of the bundle string; a missing bundle or key throws
      // and fails construction.
      btn_yes.setMnemonic((ResourceBundle.getBundle("TxikiLibGUIBundle").getString("message.dialog.close.button.mnemonic")).charAt(0));
      ResourceBundle bundle = ResourceBundle.getBundle("TxikiLibGUIBundle");
      btn_yes.setText(bundle.getString("message.dialog.close.button"));
      btn_yes.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            btn_yesActionPerformed(evt);
         }
      });

      btn_yes.addKeyListener(new KeyAdapter()
      {
         public void keyPressed(KeyEvent evt)
         {
            btn_yesKeyPressed(evt);
         }
      });

      jPanel1.add(btn_yes);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
      gridBagConstraints.insets = new java.awt.Insets(12, 24, 24, 24);
      getContentPane().add(jPanel1, gridBagConstraints);

      // Sizes the dialog to its preferred layout at construction.
      pack();
   }//GEN-END:initComponents

   private void btn_yesKeyPressed(KeyEvent evt)//GEN-FIRST:event_btn_yesKeyPressed
   {//GEN-HEADEREND:event_btn_yesKeyPressed
      // Enter on the focused button closes just as a click does.
      if(GuiUtil.isEnterKeystroke(evt)) close(false);
   }//GEN-LAST:event_btn_yesKeyPressed

   private void btn_yesActionPerformed(ActionEvent evt)//GEN-FIRST:event_btn_yesActionPerformed
   {//GEN-HEADEREND:event_btn_yesActionPerformed
      close(false);
   }//GEN-LAST:event_btn_yesActionPerformed

   public void setPrompt(String prompt)
   {
      // Copies this dialog's flag into the shared static flag, which affects every user of
      // GrowablePromptUtil.
      GrowablePromptUtil.setDebug(debug);
      // Wrapped in the sans-serif font tag; text already containing the html tag keeps its own
      // markup.
      txt_prompt.setText(GrowablePromptUtil.doSanSerifFontFixup(prompt));
   }

   public void setMessageType(int type)
   {
      if(type == MessageDialog.MSG_TYPE_INFORMATION)
      {
         lbl_icon.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/lib/images/Information24.png")));
      }
      else if(type == MessageDialog.MSG_TYPE_WARNING)
      {
         lbl_icon.setIcon(new ImageIcon(getClass().getResource("/com/lannotia/lib/images/Warning24.png")));
      }
   }

   /**
    * fullPath is a classpath resource path. A missing resource gives a null URL that ImageIcon
    * rejects, and the swallowed exception leaves the current icon.
    */
   public void setIconPath(String fullPath)
   {
      try
      {
         lbl_icon.setIcon(new ImageIcon(getClass().getResource(fullPath)));
      }
      catch(Exception asdf)
      {
         if(debug)
            System.out.println("Unable to set new icon [" + asdf.getMessage() + "]");
      }
   }

   public void updateLayout()
   {
   }

   public void handleEscapeRequest()
   {
      // Escape closes with true, unlike the button's false.
      close(true);
   }

   /**
    * Read by GrowablePromptUtil's resizer constructor, together with getTextPane, before its
    * thread starts.
    */
   public JScrollPane getScrollPane()
   {
      return scr_prompt;
   }
   
   public JTextPane getTextPane()
   {
      return txt_prompt;
   }

   private JButton btn_yes;
   private JPanel jPanel1;
   private JLabel lbl_icon;
   private JScrollPane scr_prompt;
   private JTextPane txt_prompt;
}
