/*
 * Answers questions about the host platform and Java runtime by reading the system properties
 * os.name, os.version, os.arch and java.version, plus the default locale, fresh on every call. The
 * boolean checks lowercase or ignore case and fall back to defaults that match nothing, so a
 * missing property gives false. Version comparisons all go through getJvmVersionAsNDotNFloat,
 * which turns the version string into a float. enableAntiAliasTextOnWindows2000 combines the OS
 * and version checks to set Swing and AWT text-antialiasing properties.
 */
package com.lannotia.lib.os;

import java.util.Locale;

/**
 * Provides a set of simple, static methods for determining operating system,
 * version information and installed JVM (Java Virtual Machine) version.
 * <p>
 * setDebug(boolean) is static as well.
 * </p>
 *
 */
public class OSUtils {

    /**
     * Only gates the error message printed when enableAntiAliasTextOnWindows2000 cannot set a
     * property.
     */
    private static boolean debug = false;

    public static String getOs() {
        return System.getProperty("os.name", "os unknown");
    }

    public static String getJvmVersion() {
        return System.getProperty("java.version","unknown");
    }

    public static void setDebug(boolean debugBool) {
        OSUtils.debug = debugBool;
    }

    public static boolean isJava_1_5_x() {
        return System.getProperty("java.version","0.0").startsWith("1.5");
    }

    public static boolean isJava_1_6_x() {
        return System.getProperty("java.version","0.0").startsWith("1.6");
    }

    public static boolean isJava_1_7_x() {
        return System.getProperty("java.version","0.0").startsWith("1.7");
    }

    public static boolean isPpcProcessor() {
        return System.getProperty("os.arch","xxxxxxxx").equalsIgnoreCase("ppc");
    }

    public static boolean isI386Processor() {
        return System.getProperty("os.arch","yyyyyy").equalsIgnoreCase("i386");
    }

    public static boolean isOsx10_4_x() {
        return System.getProperty("os.version","zzzzzzzzzzzz").toLowerCase().startsWith("10.4");
    }

    public static boolean isOsx10_5_x() {
        return System.getProperty("os.version","zzzzzzzzzzzz").toLowerCase().startsWith("10.5");
    }

    public static boolean isOsx10_6_x() {
        return System.getProperty("os.version","zzzzzzzzzzzz").toLowerCase().startsWith("10.6");
    }

    /** Returns the JVM version as a float, built from the first three
     * 	characters of the "java.version" property.
     *
     * @return float Java Virtual Machine version number in simple
     * 	(n).(n)...format.
     */
    public static float getJvmVersionAsNDotNFloat()
    {
        // The "0.0" default makes a missing property parse as 0.0, which is below any real
        // version.
        String version = System.getProperty("java.version", "0.0");
        // Keeps only the leading major.minor, e.g. "1.6.0_20" becomes "1.6" and parses to 1.6f; a
        // prefix that is not a number makes parseFloat throw NumberFormatException.
        if(version.length() > 3)
        {
            version = version.substring(0,3);
        }
        float fVersion = Float.parseFloat(version);
        return fVersion;
    }

    public static boolean isEqualToOrGreaterThanVersion(float lowestAcceptableVersion)
    {
        float currentVersionAsFloat = OSUtils.getJvmVersionAsNDotNFloat();
        // Inclusive, so a 1.5 runtime passes a 1.5 threshold, and 1.6 passes it too.
        return currentVersionAsFloat >= lowestAcceptableVersion;
    }

    public static boolean isLessThanVersion(float lowestAcceptableVersion)
    {
        float currentVersionAsFloat = OSUtils.getJvmVersionAsNDotNFloat();
        // Exact complement of isEqualToOrGreaterThanVersion for the same threshold.
        return currentVersionAsFloat < lowestAcceptableVersion;
    }

    public static boolean isOSX() {
        String osVersion = (System.getProperty("os.name", "")).toLowerCase();
        return osVersion.startsWith("mac os x");
    }

    public static boolean isWindowsXP() {
        String osVersion = (System.getProperty("os.name", "")).toLowerCase();
        // Requires the Windows check as well as "xp" anywhere in the lowercased name, e.g.
        // "windows xp".
        return OSUtils.isWindows() && osVersion.indexOf("xp") != -1;
    }

    public static boolean isWindows2k() {
        String osVersion = (System.getProperty("os.name", "")).toLowerCase();
        return OSUtils.isWindows() && osVersion.indexOf("2000") != -1;
    }

    public static boolean isWindowsVista() {
        String osVersion = (System.getProperty("os.name", "")).toLowerCase();
        return OSUtils.isWindows() && osVersion.indexOf("vista") != -1;
    }

    // Windows 7 reports os.version 6.1.
    public static boolean isWindows7() {
        // Reads os.version rather than os.name, and "6.1" may occur anywhere in it.
        String osVersion = (System.getProperty("os.version", "")).toLowerCase();
        return OSUtils.isWindows() && osVersion.indexOf("6.1") != -1;
    }

    public static boolean isWindows() {
        String osVersion = (System.getProperty("os.name", ""));
        osVersion = osVersion.toLowerCase();
        return osVersion.indexOf("windows") != -1;
    }

    public static boolean isLinux() {
        String osVersion = (System.getProperty("os.name", ""));
        osVersion = osVersion.toLowerCase();
        return osVersion.indexOf("linux") != -1;
    }

    public static boolean isSolaris() {
        String osVersion = (System.getProperty("os.name", ""));
        osVersion = osVersion.toLowerCase();
        return osVersion.indexOf("solaris") != -1;
    }

    public static boolean isUnix() {
        String osVersion = (System.getProperty("os.name", ""));
        osVersion = osVersion.toLowerCase();
        return osVersion.indexOf("unix") != -1;
    }

    public static boolean isPack200Available() {
        // True for any runtime whose parsed version is 1.5 or higher.
        return OSUtils.isEqualToOrGreaterThanVersion(1.5F);
    }

    public static boolean isUnices() {
        // Anything that is neither Windows nor Mac OS X counts, including an empty or unknown
        // os.name.
        return !OSUtils.isWindows() && !OSUtils.isOSX();
    }

    public static boolean isRussian() {
        // Compares only the language code, so "ru" matches any region.
        return Locale.getDefault().getLanguage().equals("ru");
    }

    public static void enableAntiAliasTextOnWindows2000() {
        if (OSUtils.isWindows2k()) {
            try {
                // The exact float comparison holds because "1.5" parses to the same float as the
                // literal 1.5F. A 1.5 runtime sets swing.aatext, 1.6 and later set
                // awt.useSystemAAFontSettings, and older runtimes set nothing.
                if (OSUtils.getJvmVersionAsNDotNFloat() == 1.5F) {
                    System.setProperty("swing.aatext", "true");
                } else if (OSUtils.isEqualToOrGreaterThanVersion(1.6F)) {
                    System.setProperty("awt.useSystemAAFontSettings", "lcd");
                }
            } catch (Exception ex) {
                if (OSUtils.debug) {
                    System.out.println("Unable to set AA text property on Win2K: " +
                            ex.toString());
                }
            }
        }
    }

    private OSUtils() {
    }
}
