package com.lannotia.vaultletsuite.vsmgr.j2se;

/**
 * Handles bounds-related events.
 *
 */
final class PasswordValetFrameBoundsAdapter extends java.awt.event.ComponentAdapter {

   /** The frame on which bounds-related events are received. */
   private PasswordValetFrame frame;

   /** Creates the bounds listener for the given frame. */
   PasswordValetFrameBoundsAdapter( PasswordValetFrame frame ) {
      // The frame is fixed at construction; every event this adapter receives is routed to it.
      this.frame = frame;
   }

   /** Passes the invocation to the frame. */
   public final void componentMoved( java.awt.event.ComponentEvent evt ) {
      // Moves go to the static handler along with the frame this adapter was built for.
      PasswordValetFrame.formComponentMoved( frame, evt );
   }

   /** Passes the invocation to the frame. */
   public final void componentResized( java.awt.event.ComponentEvent evt ) {
      // Resizes use a separate handler from moves.
      PasswordValetFrame.formComponentResized( frame, evt );
   }
}
