/*
 * Adds a fixed count to the current user's bytes-encrypted total on its own thread, through the
 * manager's user proxy.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Updates the user's bytes-encrypted count on a separate thread.
 */
final class EncryptedBytesIncrementThread extends Thread {
   private int increment;
   private BasicServicesMgr mgr;

    public EncryptedBytesIncrementThread( BasicServicesMgr mgr, long threadId, int increment ) {
        this.mgr = mgr;
        this.increment = increment;
    }

    @Override
    public final void run() {
       try {
          this.mgr.userMgrProxy.addBytesEncrypted( this.mgr.keyPairData.getUserId(), this.increment );
        } catch ( Exception e ) {
          // Failures are swallowed so the thread ends quietly; they are printed only in debug
          // mode.
          if ( this.mgr.debug ) {
             System.out.println( "Problems w/ threaded bytes encrypted increment [" + this.increment + "] [" + e.getMessage() + "]" );
          }
       }
    }
}
