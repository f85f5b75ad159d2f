package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes the action invocation to the suite manager.
 * 
 */
final class VaultletSuiteMgrCloseListener implements java.awt.event.ActionListener {
   /** The suite manager (that provides both key-pair storage and UI). */
   private VaultletSuiteMgr mgr;
   
   
   /** Creates the listener. */
   VaultletSuiteMgrCloseListener( VaultletSuiteMgr mgr ) {
      // Holds the suite manager; the event itself is never read.
      this.mgr = mgr;
   }
   
   /** Passes the invocation to the suite manager. */
   public final void actionPerformed( java.awt.event.ActionEvent evt ) {
      // Every action calls togglePasswordValet, whatever its source or command.
      this.mgr.togglePasswordValet();
   }
}
