/*
 * Renders attachment files in a Swing list with one reused label whose text is the bundle pattern
 * attachment.file.to.string filled with the file's name and length.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import com.lannotia.vaultletsuite.vaultletmail.AttachmentFile;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class AttachmentFileCellRenderer extends JLabel 
							implements ListCellRenderer {
	
	/**
	 * Reused argument array holding the name at index 0 and the length at index 1, the
	 * MessageFormat indices that formatPattern refers to.
	 */
	private Object[] formatArgs;
    private String formatPattern;

	public AttachmentFileCellRenderer() {
		
		super();
		
		setOpaque(true);

		formatArgs = new Object[2];
		
		formatPattern = ResourceBundle.getBundle("VaultletMailBundle").
						getString("attachment.file.to.string");
		
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {

		// Any non-null value that is not an AttachmentFile throws ClassCastException.
		AttachmentFile file = (AttachmentFile)value;
				
		if (isSelected) {
			
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
			
		} else {
						
			setBackground(list.getBackground());
			setForeground(list.getForeground());
			
		}
		
		// For null the text is left unchanged, so the label keeps the previous cell's text.
		if (file != null) {
			
			formatArgs[0] = file.getName();
			formatArgs[1] = new Long(file.length());
			
			this.setText(MessageFormat.format(formatPattern, formatArgs));
			
		}
		
		setFont(list.getFont());
		
		return this;
		
	}

}
