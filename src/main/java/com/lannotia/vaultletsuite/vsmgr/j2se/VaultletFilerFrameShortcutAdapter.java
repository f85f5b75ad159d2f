package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Relays key shortcuts to the receiving frame.
 *
 */
final class VaultletFilerFrameShortcutAdapter
extends java.awt.event.KeyAdapter {
   /** The frame associated to the shortcut adapter. */
   private VaultletFilerFrame frame;

   /** Stores the reference to the frame. */
   VaultletFilerFrameShortcutAdapter( VaultletFilerFrame frame ) {
      // The frame is fixed at construction; shortcut key presses are routed to it.
      this.frame = frame;
   }

   /** Relays the key invocation to the frame. */
   public final void keyPressed( java.awt.event.KeyEvent evt ) {
      // Uses onShortcutKeyPressed, a separate handler from onKeyPressed in the key adapter.
      VaultletFilerFrame.onShortcutKeyPressed( frame, evt );
   }
}
