/*
 * Checks the VaultletSuiteUtils naming helpers by example. It covers how a display name becomes a
 * file name, which names are valid, how key file names are built, and how extensions are found and
 * compared.
 */
package com.lannotia.vaultletsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VaultletSuiteUtilsTest
{
    @Test
    public void fileNameRules()
    {
        // Letters are lower-cased, the space becomes a hyphen and '#' is dropped.
        assertEquals("my-valet-1", VaultletSuiteUtils.toSafeFileName("My Valet #1"));
        // A name left with no letters or digits falls back to a fixed default.
        assertEquals("default-name", VaultletSuiteUtils.toSafeFileName("#!"));
        assertTrue(VaultletSuiteUtils.isValidName("Work-Keys.2"));
        assertFalse(VaultletSuiteUtils.isValidName("under_score"));
        assertFalse(VaultletSuiteUtils.isValidName("123456789012345678901234567890123"));
        assertEquals("work-keyId-42.vskey", VaultletSuiteUtils.buildKeyFileName("work", 42L));
        // The extension comes back lower-cased and with its dot.
        assertEquals(".txt", VaultletSuiteUtils.getFileExtension("Notes.TXT"));
        assertTrue(VaultletSuiteUtils.isVfFile("report.PDF.vf4"));
        // Only the last extension decides whether a name is a vf file.
        assertFalse(VaultletSuiteUtils.isVfFile("report.vf4.pdf"));
        assertEquals(1, VaultletSuiteUtils.findVfExtension("x.vf4.vf2"));
        assertEquals(-1, VaultletSuiteUtils.findVfExtension("x.pdf"));
    }
}
