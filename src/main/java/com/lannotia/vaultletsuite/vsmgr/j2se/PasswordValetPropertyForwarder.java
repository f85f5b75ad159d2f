package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A PasswordValetPropertyForwarder is used to handle property events in
 * a PasswordValetFrame.
 * 
 */
final class PasswordValetPropertyForwarder implements PropertyChangeListener
{
    private PasswordValetFrame frame;

    /**
     * Creates a PasswordValetPropertyForwarder.
     * @param frame The PasswordValetFrame in which this property listener
     * is set.
     */
    PasswordValetPropertyForwarder(final PasswordValetFrame frame)
    {
        this.frame = frame;
    }

    /**
     * This method gets called when a suscribed property changes.
     * @param e A PropertyChangeEvent object describing the event source and the property that has changed.
     */
    public final void propertyChange(final PropertyChangeEvent e)
    {
        // Every property change reaches the handler, whatever the property name. Filtering by
        // name, and coping with a null old or new value, are left to the handler.
        PasswordValetFrame.splitPanePropertyChange(this.frame, e);
    }
}
