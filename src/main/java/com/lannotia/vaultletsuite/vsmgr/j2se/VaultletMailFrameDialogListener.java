package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Relays option dialog events to the frame.
 *
 */
final class VaultletMailFrameDialogListener
implements java.awt.event.ActionListener {

   /** The frame associated to the listened dialog. */
   private VaultletMailFrame frame;

   /** Stores the reference to the frame. */
   VaultletMailFrameDialogListener( VaultletMailFrame frame ) {
      // The frame is fixed at construction; dialog actions are routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void actionPerformed( java.awt.event.ActionEvent evt ) {
      // Dialog button actions go to whitelistSender, kept apart from the frame's other handlers.
      this.frame.clientUtils.whitelistSender(this.frame, this.frame.addressBookManager, this.frame.currentMail);
   }
}
