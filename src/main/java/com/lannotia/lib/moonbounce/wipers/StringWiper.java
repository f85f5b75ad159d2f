package com.lannotia.lib.moonbounce.wipers;

import java.lang.reflect.Field;

/**
 * Overwrites a supplied String with an arbitrary character. Reflection is used
 * to gain access to the contents of the provided String, as well as to the
 * <code>value</code> field where the underlying char[] is located.
 * 
 * <p>StringWiper cannot guarantee that what is wiped out is the actual String
 * representation itself that is present in memory. First, the JVM itself will
 * have tried to optimize things and maybe more than 1 String object exist in
 * memory. Second, there are no guarantees that a given implementation of the
 * JVM actually has a String implementation backed by a char array. Third,
 * code like the following leaves intermediate strings behind:
 *
 * for (int j = 0; j < 1000; j++) {
 * myString = myString + "foobert rating";
 * }
 *   
 * Here, possible strings created and left dangling will be out of our control.
 * 
 */
public class StringWiper {

    private StringWiper() { }
    
    // Overwrites String str with asterisks.
    public static void zeroThisString(String str) throws IllegalAccessException {
        StringWiper.zeroThisString(str, '*');
    }

    public static void zeroThisString(String str, char ch) throws IllegalAccessException {

        // A null str throws NullPointerException here.
        Class clazz = str.getClass();
        Field fields[] = clazz.getDeclaredFields();
        Field currentField = null;

        char[] charBuf = null;

        for (int j = 0; j < fields.length; j++) {
            currentField = fields[j];

            // Only the first field named "value" is touched; if none exists the method returns
            // without changing anything.
            if (currentField.getName().equals("value")) {
                // Needed because the field is private. A runtime that refuses reflective access
                // (Java 9 and later without --add-opens java.base/java.lang) leaves the string as
                // it is.
                try {
                    currentField.setAccessible(true);
                } catch (RuntimeException refused) {
                    return;
                }

                Object value = currentField.get(str);
                // Java 9 and later keep the characters in a byte[].
                if (value instanceof byte[]) {
                    java.util.Arrays.fill((byte[]) value, (byte) ch);
                    break;
                }
                charBuf = (char[]) value;
                // The array is changed in place, so every String object sharing it shows the new
                // characters too.
                for (int i = 0; i < charBuf.length; i++) {
                    charBuf[i] = ch;
                }
                break;
            }
        }
    }

    /**
     * Demonstration: the same String reference prints differently after wiping.
     */
    public static final void main(String[] args) {
        try {
            long start = System.currentTimeMillis();
            String foo = "Foobert! Wherefore art thou Foobert?";
            System.out.println("foo (before): " + foo);
            StringWiper.zeroThisString(foo, '*');
            System.out.println(" foo (after): " + foo);
            System.out.println("time to wipe: [" + (System.currentTimeMillis() - start) + "] ms");
        } catch (Throwable t) {
            System.err.println(t);
        }
    }
}
