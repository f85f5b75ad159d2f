/*
 * Plain stand-in for the install4j installer runtime: a host program that no registry serves.
 * Only the members that the installer scripts (`I4jScript_Internal_*`) call.
 * The context that the installer hands to every script.
 */
package com.install4j.api.context;

import java.io.File;

public interface Context {

    File getInstallationDirectory();

    String getCompilerVariable(String name);

    String getMessage(String key);

    File getInstallerFile();

    Object getVariable(String name);

    void setVariable(String name, Object value);

    boolean getBooleanVariable(String name);

    boolean isUnattended();
}
