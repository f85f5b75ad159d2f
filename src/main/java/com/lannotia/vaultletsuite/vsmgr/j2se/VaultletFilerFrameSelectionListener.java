package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Passes list selection events to the frame.
 *
 */
final class VaultletFilerFrameSelectionListener
implements javax.swing.event.ListSelectionListener {
   /** The frame that should receive the passed events. */
   private VaultletFilerFrame frame;

   /** Stores the reference to the frame. */
   VaultletFilerFrameSelectionListener( VaultletFilerFrame frame ) {
      // The frame is fixed at construction; list selection changes are routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame (except while the selection
    * is still adjusting). */
   public final void valueChanged(
   javax.swing.event.ListSelectionEvent evt ) {
      // Intermediate events during a drag are dropped, so the frame handles only the settled
      // selection.
      if( evt.getValueIsAdjusting() ) {
         return; /* Ignore */ }

      // Reached once per completed selection change.
      frame.fileTableSelectionChanged( evt );
   }
}
