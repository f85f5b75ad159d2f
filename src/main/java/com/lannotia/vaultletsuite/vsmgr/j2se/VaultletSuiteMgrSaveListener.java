package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes the action invocation to the suite manager.
 * 
 */
final class VaultletSuiteMgrSaveListener implements java.awt.event.ActionListener {
   /** The suite manager (that provides both key-pair storage and UI). */
   private VaultletSuiteMgr mgr;
   
   
   /** Creates the listener. */
   VaultletSuiteMgrSaveListener( VaultletSuiteMgr mgr ) {
      // Holds the suite manager; the event itself is never read.
      this.mgr = mgr;
   }
   
   /** Passes the invocation to the suite manager. */
   public final void actionPerformed( java.awt.event.ActionEvent evt ) {
      // Every save action calls restructurePriorities2 with the fixed flags false and true.
      this.mgr.restructurePriorities( false, true );
   }
}
