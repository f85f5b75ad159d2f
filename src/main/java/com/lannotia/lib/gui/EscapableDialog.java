/*
 * Base class for dialogs that react to the Escape key: each constructor binds Escape on the root
 * pane, for the whole focused window, to EscapeAction, which calls the subclass's
 * handleEscapeRequest unless setEscapable(false) was called. close records the cancel flag read
 * back by wasCanceled and hides the dialog.
 */
package com.lannotia.lib.gui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

public abstract class EscapableDialog extends JDialog {

	public KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false); //$NON-NLS-1$
	boolean escapable = true;
	boolean wasCanceled = false;

	public EscapableDialog(JApplet parent, boolean modal) {
		// The applet parent is not used; the dialog is created with no owner frame.
		super((JFrame) null, modal);
		init();
	}
	
	public EscapableDialog(JFrame parent, boolean modal) {
		super(parent, modal);
		init();
	}

	public EscapableDialog(JDialog parent, boolean modal) {
		super(parent, modal);
		init();
	}

	private void init() {

		AbstractAction escapeAction = new EscapeAction();
		// WHEN_IN_FOCUSED_WINDOW lets Escape fire whichever child component holds focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "escape"); //$NON-NLS-1$
		getRootPane().getActionMap().put("escape", escapeAction); //$NON-NLS-1$
	}

	/**
	 * @param escapable
	 *            true if escapable, false if not escapable.
	 */
	public void setEscapable(boolean escapable) {
		this.escapable = escapable;
	}

	public class EscapeAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {

			if (escapable) {
				handleEscapeRequest();
			}
		}
	}
	
	public void close(boolean canceled) {
		wasCanceled = canceled;
        setVisible(false);
	}

	public boolean wasCanceled() {
		return wasCanceled;
	}
	
	public abstract void handleEscapeRequest();
	
	/**
	 * Reports whether the key event's key code is Enter.
	 */
	public static boolean isEnterKeystroke(KeyEvent keyEvent) {
		if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER)
			return true;
        return false;
	}	
}
