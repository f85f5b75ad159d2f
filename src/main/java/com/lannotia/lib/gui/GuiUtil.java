/*
 * Static Swing helpers used by the dialogs: a right-to-left locale check, Enter and Escape key
 * tests, screen-size and centering helpers that treat very wide screens as two monitors, recursive
 * mnemonic removal, and window icon setting. The icon methods call setIconImage and setIconImages
 * through reflection, and only when OSUtils reports Java 1.6 or later on a system other than OS X.
 * getAdjustedScreenSize feeds moveToCenterOfFirstMonitor, and the static debug flag gates
 * setWindowIcon's diagnostics.
 */
package com.lannotia.lib.gui;

import com.lannotia.lib.os.OSUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class GuiUtil
{
   private static boolean debug = false;

   public static boolean isRightToLeftLanguage()
   {
      // Compares only the default locale's language code; "iw" is Java's older code for Hebrew,
      // checked alongside "he".
      String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
      
      // Feel free to add support here for right to left languages
      return(language.equalsIgnoreCase("ar") || language.equalsIgnoreCase("he") || language.equalsIgnoreCase("iw") || language.equalsIgnoreCase("fa"));
   }

   public static void setDebug(boolean enabled)
   {
      debug = enabled;
   }
   
   public static boolean isEnterKeystroke(KeyEvent keyEvent)
   {
      // Only the key code is compared, so Enter with modifiers held also counts.
      if(keyEvent.getKeyCode() != KeyEvent.VK_ENTER) return(false);
      return(true);
   }

   public static boolean isEscapeKeystroke(KeyEvent keyEvent)
   {
      if(keyEvent.getKeyCode() != KeyEvent.VK_ESCAPE) return(false);
      return(true);
   }
   
   
   // Very wide screens are assumed to be two monitors side by side, so only the first half is used
   public static Dimension getAdjustedScreenSize()
   {
      Dimension screenDim = Toolkit.getDefaultToolkit ().getScreenSize();
      // For example, 3840x1080 is wider than twice 1080, so 1920x1080 is returned; 2560x1440 is
      // returned unchanged.
      if(screenDim.width > (screenDim.height * 2)) return(new Dimension(screenDim.width / 2, screenDim.height));
      return(screenDim);
   }

   
   /**
    * Removes keyboard mnemonics from the given object and, for menus and
    * containers, from all of their children.
    */
   public static void removeMnemonics(Object object)
   {
      // Order matters: JLabel and JMenu are Containers too, so they are matched before the general
      // Container case.
      if(object instanceof JLabel)
      {
         JLabel tempJLabel = (JLabel)object;
         // Clears both the mnemonic key and the underlined character index.
         tempJLabel.setDisplayedMnemonic(0);
         tempJLabel.setDisplayedMnemonicIndex(-1);
      }
      else if(object instanceof JMenu)
      {
         JMenu tempJMenu = (JMenu)object;
         tempJMenu.setMnemonic(-1);
         // A menu's items live in its popup, so they are reached through getMenuComponents rather
         // than getComponents.
         Component[] children = ((JMenu)object).getMenuComponents();
         if(children.length > 0)
         {
            for(int i=0; i<children.length; i++)
            {
               removeMnemonics(children[i]);
            }
         }
      }
      else if(object instanceof Container)
      {
         if(object instanceof AbstractButton)
         {
            AbstractButton abstractButton = (AbstractButton)object;
            // Buttons are Containers, so they are handled here, and their children are then
            // visited as well.
            abstractButton.setMnemonic(-1);
         }
         Component[] children = ((Container)object).getComponents();
         if(children.length > 0)
         {
            for(int i=0; i<children.length; i++)
            {
               removeMnemonics(children[i]);
            }
         }
      }
      else if((object instanceof AbstractButton) || (object instanceof JMenuItem))
      {
         AbstractButton abstractButton = (AbstractButton)object;
         abstractButton.setDisplayedMnemonicIndex(-1);
      }
   }

   
   /**
    * Removes keyboard mnemonics from the menus and menu items of any menu
    * bar found in the given object or its children.
    */
   public static void removeMnemonicsFromMenus(Object object)
   {
      // Clears each top-level menu and its direct items, including submenu headers, but not the
      // items inside submenus. Other containers are searched recursively for menu bars.
      if(object instanceof JMenuBar)
      {
         JMenuBar tempMenuBar = (JMenuBar)object;
         JMenu tempMenu = null;
         JMenuItem tempMenuItem = null;
         int menuCount = tempMenuBar.getMenuCount();
         Object menuObj = null;
         for(int i=0; i<menuCount; i++)
         {
            tempMenu = tempMenuBar.getMenu(i);
            tempMenu.setMnemonic(-1);
            int itemCount = tempMenu.getMenuComponentCount();
            for(int j=0; j<itemCount; j++)
            {
               menuObj = tempMenu.getMenuComponent(j);
               if(menuObj instanceof JMenuItem)
               {
                  tempMenuItem = (JMenuItem)menuObj;
                  tempMenuItem.setMnemonic(-1);
               }
            }
         }
      }
      else if(object instanceof Container)
      {
         Component[] children = ((Container)object).getComponents();
         if(children.length > 0)
         {
            for(int i=0; i<children.length; i++)
            {
               removeMnemonicsFromMenus(children[i]);
            }
         }
      }
   }

   
   public static void moveToCenterOfFirstMonitor(Window window)
   {
      Dimension dim = GuiUtil.getAdjustedScreenSize();
      // For example, a 400x300 window on a 1920x1080 screen goes to (760, 390); on a double-wide
      // screen it lands in the left half.
      int x = (dim.width / 2) - (window.getWidth() / 2);
      int y = (dim.height / 2) - (window.getHeight() / 2);
      window.setLocation(x, y);
   }
   
   /**
    * Sets the window icon through reflection on Java 1.6 or later, except on OS X.
    */
   public static void setWindowIcon(Window window, ImageIcon icon)
   {
      // Any reflection failure is swallowed, with output only when debug is on.
      if(OSUtils.isEqualToOrGreaterThanVersion(1.6f) && !OSUtils.isOSX())
      {
         try
         {
            Class windowClass = window.getClass();  
            Class[] parameters = { Class.forName("java.awt.Image") };

            Method setIconMethod = windowClass.getMethod("setIconImage", parameters);

            Object[] args = { icon.getImage() };
            setIconMethod.invoke(window, args);
         }
         catch(Exception asdf)
         {
            if(debug)
            {
               System.out.println("Unable to set this Window's icon");
               asdf.printStackTrace();
            }
         }
      }
   }
   
   /**
    * Sets the window icon images through reflection on Java 1.6 or later, except on OS X.
    */
   public static void setWindowIcons(Window window, ArrayList list)
   {
      // Same guard as setWindowIcon, but a failure here prints a message and stack trace whether
      // or not debug is on.
      if(OSUtils.isEqualToOrGreaterThanVersion(1.6f) && !OSUtils.isOSX())
      {
         try
         {
            Class windowClass = window.getClass();  
            Class[] parameters = { Class.forName("java.util.List") }; 

            Method setIconMethod = windowClass.getMethod("setIconImages", parameters);

            Object[] args = { list };
            setIconMethod.invoke(window, args);
         }
         catch(Exception asdf)
         {
            System.out.println("Unable to set this Window's icon");
            asdf.printStackTrace();
         }
      }
   }
   
   public static void main(String[] args)
   {
   }
}
