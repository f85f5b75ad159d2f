/*
 * Renders address book entries in a Swing list with one reused label whose icon depends on the
 * entry's address domain, and shows struck-through italic text for entries whose status id is 1.
 * Colors follow the list's selection state and the font comes from the list.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import com.lannotia.vaultletsuite.vaultletmail.ABEntry;
import com.lannotia.vaultletsuite.vsmgr.j2se.BasicServicesMgr;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * <h1>AddressListCellRenderer</h1>  
 * <p>Cell renderer for VaultletMail address area
 * 
 */
public class AddressListCellRenderer extends JLabel 
							implements ListCellRenderer {
	
	/**
	 * ptIcon marks other addresses, vm2vmIcon those ending with ownDomain and sdIcon those with
	 * special delivery enabled; each stays null if its image could not be loaded.
	 */
	private ImageIcon ptIcon;
	private ImageIcon vm2vmIcon;
	private ImageIcon sdIcon;
	
	private String ownDomain;

	private BasicServicesMgr basicServicesMgr;
	
	public AddressListCellRenderer(BasicServicesMgr basicServicesMgr) {
				
		setOpaque(true);
		
		this.basicServicesMgr = basicServicesMgr;
		
		// Read once here, so every render uses the domain that was current when this renderer was
		// built.
		ownDomain = this.basicServicesMgr.getEmailDomain();
		
		BasicServicesMgr.isRightToLeftLanguage();
		
		// A missing resource makes ImageIcon throw NullPointerException, which is swallowed; that
		// icon and any loaded after it stay null, and affected cells show no icon.
		try {
		
			vm2vmIcon = new ImageIcon(this.getClass().getResource(
					"/com/lannotia/vaultletsuite/vsmgr/j2se/images/vm2vm16.png"));
				
			ptIcon = new ImageIcon(this.getClass().getResource(
					"/com/lannotia/vaultletsuite/vsmgr/j2se/images/vm2pt16.png"));
			
			sdIcon = new ImageIcon(this.getClass().getResource(
					"/com/lannotia/vaultletsuite/vsmgr/j2se/images/vm2sd16.png"));
			
		} catch(NullPointerException e) {
						
		}
						
	}

	/**
	 * Called before a cell value is expected to be rendered. 
	 * Method takes care so the JLabel instance managed internally 
	 * is fit to be rendered with the applicable input cell value.
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {

		if (value instanceof ABEntry) {
			
			ABEntry abEntry = (ABEntry)value;
			
			// This is a suffix match on the whole address; otherwise the special-delivery check
			// chooses between sdIcon and ptIcon.
			if (abEntry.getEmailAddress().endsWith(ownDomain)) {
								
				this.setIcon(vm2vmIcon);
				
			} else {
				
				if (basicServicesMgr.isDomainSpecialDeliveryEnabled(abEntry.getEmailAddress())) {
					
					this.setIcon(sdIcon);
					
				} else {
			
					this.setIcon(ptIcon);
				
				}
				
			}
			
			if (abEntry.getStatusId() == 1) {
		
				// Angle brackets are escaped before wrapping in HTML, so the entry text is shown
				// literally instead of being read as tags.
				this.setText("<html><s><i>" + abEntry.toString().replaceAll("<", "&lt;").replaceAll(">", "&gt;") + "</i></s></html>");
				
			} else {
				
				this.setText(abEntry.toString());
				
			}
			
		} else {
		
			// Non-entry values show their string form, and null clears the text so the previous
			// cell's text does not remain.
			if (value != null) {
				
				this.setText(value.toString());
			
			} else {
				
				this.setText("");
				
			}

		}
				
		if (isSelected) {
			
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
			
		} else {
						
			setBackground(list.getBackground());
			setForeground(list.getForeground());
			
		}
		
		setFont(list.getFont());
		
		return this;
		
	}

}
