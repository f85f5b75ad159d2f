/*
 * Attached by PlainTextPreferencesJDialog to futureSecondLabel, and works by reaching into that
 * dialog's package-visible fields. A click selects futureSecondRadio, and the ButtonGroup then
 * clears futureFirstRadio. Entering and leaving call the dialog's styleLabel, with orange on entry
 * and with false and a null colour on exit.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import com.lannotia.vaultletsuite.VaultletSuiteVars;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * Mouse listener on an option label in the future-preferences panel. A click selects the second
 * future radio, and hovering restyles the label.
 */
final class PlainTextFutureOptionMouseAdapter extends MouseAdapter
{
  private PlainTextPreferencesJDialog dialog;
  
  PlainTextFutureOptionMouseAdapter(PlainTextPreferencesJDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void mouseClicked(MouseEvent event)
  {
    // setSelected fires no ActionEvent, so a click on the label does not run the radio's own
    // action listener.
    dialog.futureSecondRadio.setSelected(true);
  }
  
  @Override
  public final void mouseEntered(MouseEvent event)
  {
    PlainTextPreferencesJDialog.styleLabel(dialog.mainPanel,
                                           (JLabel) event.getSource(), true,
                                           VaultletSuiteVars.colorOrange);
  }
  
  @Override
  public final void mouseExited(MouseEvent event)
  {
    PlainTextPreferencesJDialog.styleLabel(dialog.mainPanel,
                                           (JLabel) event.getSource(), false,
                                           null);
  }
}
