/*
 * Combo-box cell renderer for ComboBoxCouplet entries. It shows the entry's icon and text in the
 * list's font, in selection or normal list colours. The one opaque JLabel is returned for every
 * cell, so each call resets its icon, text and colours.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ComboBoxCoupletCellRenderer extends JLabel implements ListCellRenderer{
   private boolean debug;

   public ComboBoxCoupletCellRenderer() {
        setOpaque(true);
   }

   public final void setDebug(boolean offOn) {
      debug = offOn;
   }

   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
   // Values that are not couplets are logged, and the label is returned as it was last drawn.
   if( value instanceof ComboBoxCouplet ){
      ComboBoxCouplet couplet = (ComboBoxCouplet) value;

       if (isSelected){
            setBackground( list.getSelectionBackground() );
            setForeground( list.getSelectionForeground() );
       } else {
            setBackground( list.getBackground() );
            setForeground( list.getForeground() );
       }

       if ( couplet != null ) {
          setIcon( couplet.icon );
          setText( couplet.text );
       } else {

        if (debug) {
          System.out.println("couplet == null WTF!?!");
        }

       }

       setFont( list.getFont() );
   } else {
      System.out.println("value? ["+value+"]");
   }

   return this;
   } // End public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
}// -eof- class ComboBoxCoupletCellRenderer {
