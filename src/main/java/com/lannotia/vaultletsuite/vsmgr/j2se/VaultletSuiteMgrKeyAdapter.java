package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Listens for keyboard events. Its only purpose is to detect login by simple
 * return key press.
 * 
 */
final class VaultletSuiteMgrKeyAdapter extends java.awt.event.KeyAdapter {
   /** The suite manager (that provides both key-pair storage and UI). */
   private VaultletSuiteMgr mgr;
   
   
   /** Creates the adapter. */
   VaultletSuiteMgrKeyAdapter( VaultletSuiteMgr mgr ) {
      // Holds the manager whose login button this adapter toggles.
      this.mgr = mgr;
   }
   
   /** Overriden to capture the return key. */
   public final void keyPressed( java.awt.event.KeyEvent evt ) {
      // Every key other than Enter is ignored.
      if( VaultletSuiteMgr.isEnterKey( evt ) ) {
         // Enter acts like a click on the login toggle: the button state flips first, then
         // toggleLogin runs.
         this.mgr.loginButton.setSelected( !mgr.loginButton.isSelected() );
         this.mgr.toggleLogin();
      }
   }
}
