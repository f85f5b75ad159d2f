/*
 * Plain stand-in for the install4j installer runtime: a host program that no registry serves.
 * Only the members that the installer scripts (`I4jScript_Internal_*`) call. The platform is read from the
 * os.name property; the administrator is the user named root (Administrator on Windows); a
 * message is printed, as the installer does when it runs in a console.
 */
package com.install4j.api;

public class Util {

    private static boolean osNameStartsWith(String prefix) {
        return System.getProperty("os.name", "").toLowerCase().startsWith(prefix);
    }

    public static boolean isMacOS() {
        return osNameStartsWith("mac");
    }

    public static boolean isWindows() {
        return osNameStartsWith("windows");
    }

    public static boolean isLinux() {
        return osNameStartsWith("linux");
    }

    public static boolean isSolaris() {
        return osNameStartsWith("sunos") || osNameStartsWith("solaris");
    }

    public static boolean isAdminUser() {
        String user = System.getProperty("user.name", "");
        return isWindows() ? user.equalsIgnoreCase("Administrator") : user.equals("root");
    }

    public static void showMessage(String message) {
        System.out.println("[message] " + message);
    }
}
