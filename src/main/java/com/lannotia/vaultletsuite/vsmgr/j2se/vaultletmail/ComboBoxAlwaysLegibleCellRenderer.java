/*
 * Combo-box cell renderer that draws String values in the list's own font, using one opaque JLabel
 * for every cell. Selection colours are used only when the list is enabled, and both colours are
 * cleared when it is disabled.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ComboBoxAlwaysLegibleCellRenderer extends JLabel implements ListCellRenderer{

   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){

   if( value instanceof String ){
       
       setOpaque( true );
       if(isSelected && list.isEnabled()){
	         setBackground( list.getSelectionBackground() );
	         setForeground( list.getSelectionForeground() );
       }else if(!isSelected && list.isEnabled()){
           setBackground( list.getBackground() ); 	     
           setForeground( list.getForeground() );
       }else{
           // With null colours, the label uses its parent's colours instead of the list's.
           setBackground( null );
           setForeground( null );
       }

       String displayName = (String) value;

       setText( displayName );
       setFont( list.getFont() );
   }else{
      // Non-String values are only logged, so the label keeps whatever it last drew.
      System.out.println("value? ["+value+"]");
   }

   return this;
   } // End public java.awt.Component getListCellRendererComponent(
}// End public class ComboBoxAlwaysLegibleCellRenderer extends JLabel implements ListCellRenderer{
