/*
 * Connects the macOS application menu to VaultletSuiteMgr through Apple's EAWT.
 * registerMacOSXApplication creates one shared Application and one adapter holding the manager,
 * then adds the adapter as a listener. About opens the manager's about dialog, and Quit hands
 * closing to the manager. Both handlers throw IllegalStateException when the adapter was
 * registered with a null manager.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteMgr;

public class OsxAdapter extends com.apple.eawt.ApplicationAdapter {
	 
    private static Application application;
    private static OsxAdapter instance;
    private VaultletSuiteMgr mgr;
	
    // pseudo-singleton model; no point in making multiple instances
    // of the EAWT application or our adapter
    private  OsxAdapter(VaultletSuiteMgr mgr) {
        this.mgr = mgr;
    }
	
    // implemented methods that we care about
    @Override
    public void handleAbout(ApplicationEvent ae) {
        if (mgr != null) {
            ae.setHandled(true);
            mgr.showAboutDialog();
        } else {
            throw new IllegalStateException("handleAbout: VaultletSuiteMgr instance detached from listener");
        }
    }
	
    @Override
    public void handleQuit(ApplicationEvent ae) {
        if (mgr != null) {
            // The quit event is left unhandled so the system does not quit on its own;
            // closeApplication decides instead, and any exception it throws is dropped.
            ae.setHandled(false);
            try {
                mgr.closeApplication( false);
            } catch (Exception e) {
                // Just swallow the exception
            }
        } else {
            throw new IllegalStateException("handleQuit: VaultletSuiteMgr instance detached from listener");
        }
    }

    /**
     * The private constructor makes this the only way to build the adapter. Only the first call
     * creates it, so a later call keeps the first manager, ignores its own argument and adds the
     * same adapter as a listener again.
     */
    public static void registerMacOSXApplication(VaultletSuiteMgr mgr) {
        if (application == null) {
            application = new Application();
        }

        // Generate and register the OSXAdapter
        if (instance == null) {
        	instance = new OsxAdapter(mgr);
        }
        application.addApplicationListener(instance);
    }
}
