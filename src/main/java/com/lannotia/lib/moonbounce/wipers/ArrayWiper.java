package com.lannotia.lib.moonbounce.wipers;

/**
 * Zeroes out an array of bytes or chars, or the contents of a StringBuffer,
 * by overwriting every element with a fill character.
 * 
 */
public class ArrayWiper {
    private static boolean debug = false;

    public static void setDebug(boolean bool) {
        debug = bool;
    }

    // Zeros an array of bytes, filling it with the asterisk.
    public static void zeroArray(byte[] array) {
        zeroArray(array, '*');
    }

    // Zeros an array of bytes, filling it with character 'ch'.
    public static void zeroArray(byte[] array, char ch) {
        // Null or empty input is left alone with no exception.
        if ((array == null) || array.length == 0) {
            return;
        }

        for (int counter = 0; counter < array.length; counter++) {
            array[counter] = (byte) ch;
        }
    }

    // Zeros a StringBuffer's characters, filling it with the asterisk.
    public static void zeroArray(StringBuffer sb) {
        zeroArray(sb, '*');
    }

    // Zeros a StringBuffer's characters, filling it with character 'ch'.
    public static void zeroArray(StringBuffer sb, char ch) {
        if ((sb == null) || sb.length() == 0) {
            return;
        }

        // setCharAt never changes the length, so it is read once; the buffer keeps its length and
        // only its characters change.
        int sbSize = sb.length();
        for (int j = 0; j < sbSize; j++) {
            sb.setCharAt(j, ch);
        }
    }

    // Zeros an array of characters, filling it with the asterisk.
    public static void zeroArray(char[] chars) {
        zeroArray(chars, '*');
    }

    // Zeros an array of characters, filling it with character 'ch'.
    public static void zeroArray(char[] chars, char ch) {
        if ((chars == null) || chars.length == 0) {
            return;
        }

        for (int counter = 0; counter < chars.length; counter++) {
            chars[counter] = ch;
        }
    }

    private ArrayWiper() {
    }

    /**
     * Demonstration only: prints a buffer before and after wiping it.
     */
    public static void main(String[] args) {
        StringBuffer fullOfSecrets = new StringBuffer("Herein lie my deepest darkest secretos...");

        System.out.println("fullOfSecrets BEFORE [" + fullOfSecrets.toString() + "]");
        ArrayWiper.zeroArray(fullOfSecrets);
        System.out.println("fullOfSecrets AFTER [" + fullOfSecrets.toString() + "]");
    }
}
