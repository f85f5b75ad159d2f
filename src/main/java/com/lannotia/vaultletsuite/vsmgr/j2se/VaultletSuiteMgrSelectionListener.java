package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Forwards selection events.
 * 
 */
final class VaultletSuiteMgrSelectionListener implements java.awt.event.ActionListener {
   /** The suite manager (that provides both key-pair storage and UI). */
   private VaultletSuiteMgr mgr;
   
   
   /** Creates the listener. */
   VaultletSuiteMgrSelectionListener( VaultletSuiteMgr mgr ) {
      // Holds the suite manager, whose filer menu item and button are kept in step.
      this.mgr = mgr;
   }
   
   /** Forwards the selection. */
   public final void actionPerformed( java.awt.event.ActionEvent evt ) {
      // The button follows the menu item, so both controls show the same state.
      mgr.filerButton.setSelected( mgr.filerMenuItem.isSelected() );
      // The filer is shown or hidden according to the menu item's new selected state.
      mgr.toggleVaultletFiler( mgr.filerMenuItem.isSelected() );
   }
}
