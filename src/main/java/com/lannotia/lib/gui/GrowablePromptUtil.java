/*
 * Grows a dialog until its HTML prompt fits without scrolling, and supplies the sans-serif HTML
 * wrapping and the background color used for such prompts. A caller invokes
 * setVisibleAndGrowToDisplayPrompt, which starts a ThreadedResizer and then shows the dialog. The
 * resizer polls until the dialog is showing, then enlarges it in steps through setSizeNow on the
 * event thread and re-centers it as it goes. It stops when the text pane fits the viewport or both
 * tracked sides reach 800 pixels, then sets the scroll bar policy and either pins the fitted size
 * or adds a border. The static debug flag is shared by every method and thread here and gates all
 * console output.
 */
package com.lannotia.lib.gui;

import com.lannotia.lib.os.OSUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class GrowablePromptUtil
{
   /**
    * Shared by the static methods and the resizer thread alike; MessageDialog.setPrompt copies its
    * own flag into it through setDebug.
    */
   private static boolean debug = false;

   public static final String HTML_OPEN = "<html>";
   public static final String HTML_CLOSE = "</html>";
   /**
    * Inserted right after the opening html tag so the whole prompt renders in a sans-serif face;
    * closed just before the closing html tag.
    */
   public static final String HTML_SAN_SERIF_FONT_OPEN = "<font face=\"Verdana, Arial, Helvetica, sans-serif\">";
   public static final String HTML_SAN_SERIF_FONT_CLOSE = "</font>";
   
   /**
    * Caps the resizer grows toward; growth stops once both lastWidth and lastHeight have reached
    * them.
    */
   public static final int MAXIMUM_WINDOW_WIDTH = 800;
   public static final int MAXIMUM_WINDOW_HEIGHT = 800;

   public static void setDebug(boolean enabled)
   {
      debug = enabled;
   }
   
   /**
    * Text containing the html tag gets the font tag inserted after its first html tag and closed
    * before its first closing tag, or both closers appended if there is no closing tag. Any other
    * text is wrapped whole, so "Hi" becomes the html tag, the font tag, Hi, then both closers.
    * Matching is case-sensitive, so an uppercase HTML tag counts as plain text and is wrapped
    * again. Null text throws.
    */
   public static String doSanSerifFontFixup(String text)
   {
      StringBuffer buffer = null;
      int openingHtml = text.indexOf(HTML_OPEN);
      int closingHtml = text.indexOf(HTML_CLOSE);
      if(openingHtml > -1)
      {
         buffer = new StringBuffer(text);
         openingHtml = buffer.indexOf(HTML_OPEN);
         buffer.insert(openingHtml + HTML_OPEN.length(), HTML_SAN_SERIF_FONT_OPEN);
         // Searched again after the insert because the font tag shifted every later position.
         closingHtml = buffer.indexOf(HTML_CLOSE);
         if(closingHtml > -1)
         {
            buffer.insert(closingHtml, HTML_SAN_SERIF_FONT_CLOSE);
         }
         else
         {
            buffer.append(HTML_SAN_SERIF_FONT_CLOSE);
            buffer.append(HTML_CLOSE);
         }
      }
      else
      {
         buffer = new StringBuffer(text.length() + 64);
         buffer.append(HTML_OPEN);
         buffer.append(HTML_SAN_SERIF_FONT_OPEN);
         buffer.append(text);
         buffer.append(HTML_SAN_SERIF_FONT_CLOSE);
         buffer.append(HTML_CLOSE);
      }
      if(debug)
         System.out.println("San Serif fix up [" + buffer.toString() + "]");
      return(buffer.toString());
   }
   
   /**
    * Picks a background for the prompt's text pane so it blends with the dialog. The look and
    * feel's Panel.background wins whenever it is defined. Otherwise Windows XP, Vista and 7 use
    * the scroll pane's background, OS X uses the UIManager "window" color, Windows 2000 uses the
    * window's own non-null background, and other systems use the scroll pane's. A null from any
    * branch becomes Color.lightGray, so the result is never null.
    */
   public static Color getAppropriateBackgroundColor(JScrollPane scrollPane, Window window)
   {
      if(debug)
      {
         String lnfName   = UIManager.getCrossPlatformLookAndFeelClassName();
         String currentLnf = UIManager.getLookAndFeel().toString();
         boolean isCrossPlatformLnF = !UIManager.getLookAndFeel().isNativeLookAndFeel();
      
         // Guarded so a failure while printing diagnostics does not stop the color lookup.
         try
         {
            System.out.println("getCrossPlatformLookAndFeelClassName [" + lnfName + "]");
            System.out.println("currentLnf [" + currentLnf + "]");
            System.out.println("scrollPane.getBackground() [" + scrollPane.getBackground() + "]");
            System.out.println("isCrossPlatformLnF [" + isCrossPlatformLnF + "]");
            System.out.println("Os [" + OSUtils.getOs() + "]");
         }
         catch(Exception asdf)
         {
            System.out.println("Unable to provide tea leaves for debugging  [" + asdf.getMessage().toUpperCase(Locale.ENGLISH) + "]");
         }
      }
      
      // Checked first, so the OS-specific branches below run only when the look and feel defines
      // no panel background.
      Color color = UIManager.getColor("Panel.background");
      if (color != null)
         return color;
      
      if(OSUtils.isWindowsXP() || OSUtils.isWindowsVista() || OSUtils.isWindows7())
      {
         color = scrollPane.getBackground();
      }
      else if(OSUtils.isOSX())
      {
         try
         {
            color = UIManager.getColor("window");

            if(debug)
               System.out.println("Returning window color [" + color + "] for OS X");
         }
         catch(Exception asdf)
         {
            if(debug)
               asdf.printStackTrace();
            // Falls through to the lightGray default below.
            color = null;
         }
      }
      else if(OSUtils.isWindows2k() && window != null && window.getBackground() != null)
      {
         if(debug)
         {
            System.out.println("Attempting to get NON-NULL window.getBackground() BOTH window and background have already been checked for non-null values");
         }
         // Reached only on Windows 2000 when the window and its background are non-null; the
         // resizer passes the dialog being grown.
         color = window.getBackground();
      }
      else
      {
         color = scrollPane.getBackground();
      }

      if(color == null)
      {
         if(debug)
            System.out.println("Returning DEFAULT color [" + color + "]");

         return(Color.lightGray);  // TODO handle this better
      }

      if(debug)
         System.out.println("Returning color [" + color + "]");

      return(color);
   }
   
   /**
    * Same as the four-argument form with centerOnParent set to true.
    */
   public void setVisibleAndGrowToDisplayPrompt(Component parentWindow, Dialog childDialog, GrowablePromptIF growablePromptIF)
   {
      if(debug) System.out.println("setVisibleAndGrowToDisplayPrompt() called...");
      setVisibleAndGrowToDisplayPrompt(parentWindow, childDialog, growablePromptIF, true);
   }

   /**
    * The resizer starts before setVisible because setVisible blocks for a modal dialog until it
    * closes; the thread polls isShowing, so it can work while the dialog is up. growablePromptIF
    * must return a scroll pane with a viewport, since the resizer's constructor reads both on the
    * calling thread.
    */
   public void setVisibleAndGrowToDisplayPrompt(Component parentWindow, Dialog childDialog, GrowablePromptIF growablePromptIF, boolean centerOnParent)
   {
      if(debug) System.out.println("setVisibleAndGrowToDisplayPrompt() called...");
      ThreadedResizer resizer = new ThreadedResizer(parentWindow, childDialog, growablePromptIF, centerOnParent);
      resizer.setPriority(Thread.MAX_PRIORITY);
      resizer.start();
      childDialog.setVisible(true);
   }

   /**
    * Background thread that runs one growth pass for one dialog. Its fields are captured at
    * construction and read both from this thread and from the event thread through invokeAndWait.
    */
   public class ThreadedResizer extends Thread
   {
      boolean centerOnParent = true;
      Component parentWindow = null;
      Dialog childDialog     = null;
      JScrollPane scrollPane = null;
      JTextPane textPane     = null;
      JViewport viewport     = null;
   
      public ThreadedResizer(Component parentWindow, Dialog childDialog, GrowablePromptIF growablePromptIF, boolean centerOnParent)
      {
         this.parentWindow  = parentWindow;
         this.childDialog   = childDialog;
         this.scrollPane    = growablePromptIF.getScrollPane();
         this.textPane      = growablePromptIF.getTextPane();
         this.viewport      = scrollPane.getViewport();
         this.centerOnParent = centerOnParent;
      }
   
      public void run()
      {
         try
         {

            // Set before waiting, so the color is in place by the time the dialog is first
            // measured.
            textPane.setBackground(getAppropriateBackgroundColor(scrollPane, childDialog));
         
            boolean needToWait = true;
            // Polls every 100 ms with no time limit; if the dialog never shows, the thread keeps
            // polling.
            while(needToWait)
            {
               if(childDialog.isShowing() == false)
               {
                  if(debug) System.out.println("GrowablePromptUtil waiting 100msg for dialog.isShowing() == true...");
                  sleep(100);
               }
               else
               {
                  needToWait = false;
               }
            }
            if(debug) System.out.println("Done waiting for dialog to display!");

            Dimension captionSize = textPane.getSize();
            Dimension extantSize = viewport.getExtentSize();
            // Fits when the text pane is no larger than the viewport's visible extent in both
            // directions.
            boolean layoutIsCorrect = ((captionSize.width <= extantSize.width) && (captionSize.height <= extantSize.height));
            if(debug)
            {
               System.out.println("captionSize [" + captionSize + "]");
               System.out.println("extantSize [" + extantSize + "]");
               System.out.println("TextEntryDialog layoutIsCorrect [" + layoutIsCorrect + "]");
            }
         
            int widthIncrement;
            int heightIncrement;
            int lastWidth  = childDialog.getWidth();
            int lastHeight = childDialog.getHeight();
         
            widthIncrement = 32;
            // Integer ratio of width to height, floored at 1, sets the height step. A 400x200
            // dialog gives ratio 2, so each 32-pixel width step adds 16 to the height; any dialog
            // taller than wide gets ratio 1 and 32 on both. A ratio above 32 gives a height step
            // of 0, and a height of 0 throws division by zero, which the outer catch absorbs.
            int ratioOfWidthToHeight = Math.max(1, lastWidth / lastHeight);
            heightIncrement = widthIncrement / ratioOfWidthToHeight;
            if(debug) System.out.println("ratioOfWidthToHeight [" + ratioOfWidthToHeight + "]");
         
            Point currentLocation = childDialog.getLocation();
         
            while(layoutIsCorrect == false)
            {
               // Once both dimensions have reached the maximum size we stop
               // growing to exit a possible infinite loop
               if(((lastWidth < MAXIMUM_WINDOW_WIDTH) || (lastHeight < MAXIMUM_WINDOW_HEIGHT)))
               {
                  // Need to AVOID caching height and width values between
                  // resize time cycles because
                  // the user can manually adjust the dialog
                  if(childDialog.getHeight() <= MAXIMUM_WINDOW_HEIGHT) lastHeight += heightIncrement;
                  // The cap test reads the dialog's current size, but the new size still grows
                  // from lastWidth and lastHeight; a side at exactly 800 takes one more step, so
                  // it can end above the cap, e.g. at 832.
                  if(childDialog.getWidth() <= MAXIMUM_WINDOW_WIDTH) lastWidth += widthIncrement;
            
                  if(debug)
                  {
                     System.out.println("                Current width [" + childDialog.getWidth() + "] and height [" + childDialog.getHeight() + "]");
                     System.out.println("Attempting to resize to width [" + lastWidth + "] and height [" + lastHeight + "]");
                  }
                  // Blocks until the event thread has resized and validated, so the sizes read
                  // next reflect the new layout.
                  setSizeNow(lastWidth, lastHeight);
            
                  captionSize = textPane.getSize();
                  extantSize = viewport.getExtentSize();
            
                  currentLocation = childDialog.getLocation();
                  // Re-centers only while both x and y are strictly positive; a dialog at 0 or
                  // less on either axis is left where it is.
                  if((currentLocation.x > 0) && currentLocation.y > 0)
                  {
                     if(centerOnParent) 
                     {
                        childDialog.setLocationRelativeTo(parentWindow);
                     }
                     else
                     {
                        childDialog.setLocationRelativeTo(null);
                     }
                  }
                  else
                  {
                     if(debug) System.out.println("NOT attempting to re-center dialog, currentLocation.x and/or y is/are out of bounds [" + currentLocation + "]");
                  }
            
                  layoutIsCorrect = ((captionSize.width <= extantSize.width) && (captionSize.height <= extantSize.height));
                  if(debug)
                  {
                     System.out.println("captionSize [" + captionSize + "]");
                     System.out.println("extantSize [" + extantSize + "]");
                     System.out.println("TextEntryDialog layoutIsCorrect [" + layoutIsCorrect + "]");
                     System.out.println("Current x [" + currentLocation.x + "] and y [" + currentLocation.y + "]");
                  }
               }
               else
               {
                  if(debug) System.out.println("This dialog's grown too big, so we're, exiting resizing method...");
                  // Reported as not fitting, so the final step adds a border and scrolls to the
                  // top instead of pinning sizes.
                  layoutIsCorrect = false;
                  break;
               }
            }
            // Copied into finals so the anonymous Runnable can read them.
            final boolean fits = layoutIsCorrect;
            final Dimension fittedSize = captionSize;
            // Final changes run on the event thread; the vertical bar becomes as-needed in both
            // cases so overflowing text can scroll.
            SwingUtilities.invokeAndWait(new Runnable()
            {
               public void run()
               {
                  scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                  if(fits == false)
                  {
                     scrollPane.setBorder(BorderFactory.createEtchedBorder());
                     // Scrolls the text back to its top-left corner.
                     textPane.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
                  }
                  else
                  {
                     // Pins the fitted text size as preferred and minimum for both the pane and
                     // the viewport, so later layouts keep it.
                     textPane.setPreferredSize(fittedSize);
                     textPane.setMinimumSize(fittedSize);
                     viewport.setPreferredSize(fittedSize);
                     viewport.setMinimumSize(fittedSize);
                     scrollPane.revalidate();
                  }
               }
            });
         }
         catch(Exception asdf)
         {
            // Any failure, including an interrupted sleep, ends the pass silently unless debug is
            // on.
            if(debug)
            {
               System.out.println("Unable to resize TextEntryDialog [" + asdf.toString() + "]");
               asdf.printStackTrace();
            }
         }
      }
   
      // TODO determine if this is really still necessary on OS X and Windows...
      private void setSizeNow(final int width, final int height)
      {
         try
         {
            // Waits for the event thread to apply setSize and validate. On failure the exception
            // is swallowed, and the loop measures the unchanged layout and tries the next step.
            SwingUtilities.invokeAndWait(
               new Runnable()
               {
                  public void run()
                  {
                     if(debug) System.out.println("setting size and position width [" + width + "] height [" + height + "]...");
                     childDialog.setSize(width, height);
                     childDialog.validate();
                     if(debug) System.out.println("setting size and position width [" + width + "] height [" + height + "]... Done!");
                  }
               }
            );
         }
         catch (Exception asdf)
         {
            if(debug) 
            {
               System.out.println("Unable to perform a fsck'ing SwingUtilities.invokeAndWait() call in display new user's first msg block " + asdf);
               asdf.printStackTrace();
            }
         }
      }
   }
}
