package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passphrase reset listener.
 *
 */
final class VaultletSuiteMgrActionListener2
implements java.awt.event.ActionListener {
   /** The suite manager (that provides both key-pair storage and UI). */
   private VaultletSuiteMgr mgr;


   /** Creates the listener. */
   VaultletSuiteMgrActionListener2( VaultletSuiteMgr mgr ) {
      // Holds the suite manager; the event itself is never read.
      this.mgr = mgr;
   }

   /** Passes the invocation to the suite manager. */
   public final void actionPerformed(
   java.awt.event.ActionEvent evt ) {
      // Every action opens the passphrase reset page, whatever its source or command.
      mgr.openPassphraseResetPage();
   }
}
