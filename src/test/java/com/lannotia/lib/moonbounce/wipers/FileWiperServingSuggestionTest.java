/*
 * Checks randomizeFile on a 2,500-byte file of 'x'. Fewer than 100 of the original byte positions
 * may still hold 'x' afterwards. randomizeAndDeleteFile must then report success and leave no file
 * behind.
 */
package com.lannotia.lib.moonbounce.wipers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannotia.lib.io.IOUtil;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileWiperServingSuggestionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void overwritesEveryByteThenDeletes() throws Exception {
        File file = folder.newFile("secret.txt");
        byte[] content = new byte[2500];
        Arrays.fill(content, (byte) 'x');
        IOUtil.writeBytesToFile(file, content, true);

        FileWiperServingSuggestion wiper = new FileWiperServingSuggestion();
        wiper.randomizeFile(file);
        byte[] wiped = IOUtil.readBytesFromFile(file);
        // The wipe may leave the file longer than before but not shorter, so only the original
        // 2,500 positions are compared.
        assertTrue(wiped.length >= content.length);
        int unchanged = 0;
        for (int i = 0; i < content.length; i++)
            if (wiped[i] == 'x') unchanged++;
        // A random byte equals 'x' about once in 256, near 10 times in 2,500. The limit of 100
        // leaves room for chance without letting a skipped overwrite pass.
        assertTrue("too many bytes left as they were: " + unchanged, unchanged < 100);

        assertTrue(wiper.randomizeAndDeleteFile(file));
        assertFalse(file.exists());
    }
}
