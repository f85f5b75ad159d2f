package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes the selection invocation to the frame.
 *
 */
final class VaultletMailFrameTreeSelectionListener
implements javax.swing.event.TreeSelectionListener {
   /** The frame associated to the selection listener. */
   private VaultletMailFrame frame;

   /** Stores the reference to the frame. */
   VaultletMailFrameTreeSelectionListener( VaultletMailFrame frame ) {
      // The frame is fixed at construction; tree selection changes are routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void valueChanged(
   javax.swing.event.TreeSelectionEvent evt ) {
      // Every selection change is forwarded, including ones still adjusting, unlike the filer list
      // listener.
      VaultletMailFrame.processTreeSelectionEvent(this.frame, evt);
   }
}
