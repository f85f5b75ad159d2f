/*
 * Plain stand-in for the install4j installer runtime: a host program that no registry serves.
 * The context that the installer builds and hands to the scripts; it prints each change that a
 * script makes to it.
 */
package com.install4j.runtime.installer.helper;

import com.install4j.api.context.InstallerContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class StandInInstallerContext implements InstallerContext {

    private File installationDirectory;
    private final Map<String, String> compilerVariables;
    private final Properties messages;
    private final File installerFile;
    private final boolean unattended;
    private final Map<String, Object> variables = new HashMap<String, Object>();

    public StandInInstallerContext(File installationDirectory, Map<String, String> compilerVariables,
            Properties messages, File installerFile, boolean unattended) {
        this.installationDirectory = installationDirectory;
        this.compilerVariables = compilerVariables;
        this.messages = messages;
        this.installerFile = installerFile;
        this.unattended = unattended;
    }

    public File getInstallationDirectory() {
        return installationDirectory;
    }

    public void setInstallationDirectory(File directory) {
        System.out.println("  context: installation directory = " + directory);
        installationDirectory = directory;
    }

    public String getCompilerVariable(String name) {
        return compilerVariables.get(name);
    }

    /** A key that the messages lack reads as itself. */
    public String getMessage(String key) {
        return messages.getProperty(key, key);
    }

    public File getInstallerFile() {
        return installerFile;
    }

    public Object getVariable(String name) {
        return variables.get(name);
    }

    public void setVariable(String name, Object value) {
        System.out.println("  context: variable " + name + " = " + value);
        variables.put(name, value);
    }

    public boolean getBooleanVariable(String name) {
        Object value = variables.get(name);
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : Boolean.parseBoolean(String.valueOf(value));
    }

    public boolean isUnattended() {
        return unattended;
    }
}
