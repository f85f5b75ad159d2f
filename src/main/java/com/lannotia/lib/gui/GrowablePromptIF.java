/*
 * Exposes a prompt's text pane and scroll pane to callers.
 */
package com.lannotia.lib.gui;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public interface GrowablePromptIF {
	public JTextPane getTextPane();
	public JScrollPane getScrollPane();
}
