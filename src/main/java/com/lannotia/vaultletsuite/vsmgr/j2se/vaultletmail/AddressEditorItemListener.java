/*
 * Relays each item state change, together with the dialog given at construction, to a static
 * handler on AddressEditorDialog.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards item state changes to the address editor dialog.
 */
final class AddressEditorItemListener implements ItemListener {
   private AddressEditorDialog dialog;

   AddressEditorItemListener(AddressEditorDialog dialog) {
      this.dialog = dialog;
   }

   public final void itemStateChanged(ItemEvent event) {
      // The handler is static, so the dialog it acts on is passed explicitly.
      AddressEditorDialog.onStrategyComboItemStateChanged(this.dialog, event);
   }
}
