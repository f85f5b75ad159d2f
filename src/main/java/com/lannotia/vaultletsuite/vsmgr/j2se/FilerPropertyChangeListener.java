/*
 * Sends every property change event, whatever property changed, to the filer frame's
 * handlePropertyChange without filtering it.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class FilerPropertyChangeListener implements PropertyChangeListener
{
	private VaultletFilerFrame f;
	
	FilerPropertyChangeListener(VaultletFilerFrame src)
	{
		f = src;
	}
	
	public final void propertyChange(PropertyChangeEvent e)
	{
		f.handlePropertyChange(e);
	}
}
