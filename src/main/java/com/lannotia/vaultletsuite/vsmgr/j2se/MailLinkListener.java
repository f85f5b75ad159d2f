/*
 * Lets the mail body editor follow links. When a hyperlink is activated, the linked URL is loaded
 * into the frame's bodyEditor, and every other hyperlink event type is ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.io.IOException;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

 final class MailLinkListener implements HyperlinkListener {
	    private VaultletMailFrame mailFrame;
	    MailLinkListener( VaultletMailFrame vmailFrame ) {
	      super();
	      mailFrame = vmailFrame;
	    }

	    public final void hyperlinkUpdate(HyperlinkEvent hyperlinkEvent) {
	      if ( hyperlinkEvent.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
	        try {
	        	mailFrame.bodyEditor.setPage(hyperlinkEvent.getURL());
	        } catch ( IOException e ) {
	          if ( mailFrame.debug ) {
	            System.out.println("Can't follow link to " + hyperlinkEvent.getURL().toExternalForm() + ": " + e);
	          }
	        }
	      }
	    }
	}
