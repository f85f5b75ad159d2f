/*
 * Plain holder pairing an icon and display text with an int value; toString returns the text.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import javax.swing.ImageIcon;

public class ComboBoxCouplet {
  public ImageIcon icon;
  public String text;
  public int value;

    @Override
    public String toString(){
        return text;
    }
} // public class ComboBoxCouplet {
