/*
 * Plain stand-in for the install4j installer runtime: a host program that no registry serves.
 * Only the members that the installer scripts (`I4jScript_Internal_*`) call.
 * The context of an installer run, which may change the installation directory.
 */
package com.install4j.api.context;

import java.io.File;

public interface InstallerContext extends Context {

    void setInstallationDirectory(File directory);
}
