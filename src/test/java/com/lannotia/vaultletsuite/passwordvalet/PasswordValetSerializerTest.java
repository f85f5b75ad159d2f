/*
 * Saves one PasswordValet with every field set, including a non-ASCII name, through
 * VaultletSuiteUtils. It then loads every valet with the same extension from the folder and checks
 * that each field comes back. Saving also sets the valet's local storage URL to the path it wrote.
 */
package com.lannotia.vaultletsuite.passwordvalet;

import static org.junit.Assert.assertEquals;

import com.lannotia.vaultletsuite.VaultletSuiteUtils;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PasswordValetSerializerTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void valetWrittenToFileIsReadBack() throws Exception
    {
        PasswordValet valet = new PasswordValet();
        valet.setId(7L);
        valet.setUserId(3L);
        valet.setKeyPairId(11L);
        valet.setName("Bank \u00e9");
        valet.setDescription("login");
        valet.setTarget(1);
        valet.setContent("c2VjcmV0");
        valet.setCreationMillis(1000L);
        valet.setModificationMillis(2000L);
        valet.setLocalStorageURL("");
        String dir = folder.getRoot().getAbsolutePath();

        VaultletSuiteUtils.saveValetFile(valet, "alice", dir, ".pvalet");
        // The file name joins the user name, "id", the creation millis and the modification
        // millis. 1000 and 2000 give alice-id-1000-2000.pvalet inside dir.
        assertEquals(dir + File.separator + "alice-id-1000-2000.pvalet", valet.getLocalStorageURL());
        PasswordValet[] read = VaultletSuiteUtils.loadValetFiles(dir, ".pvalet");

        assertEquals(1, read.length);
        assertEquals(7L, read[0].getId());
        assertEquals(3L, read[0].getUserId());
        assertEquals(11L, read[0].getKeyPairId());
        assertEquals("Bank \u00e9", read[0].getName());
        assertEquals("login", read[0].getDescription());
        assertEquals(1, read[0].getTarget());
        assertEquals("c2VjcmV0", read[0].getContent());
        assertEquals(2000L, read[0].getModificationMillis());
        // Creation millis is not read back directly, but the stored URL that contains it must
        // match.
        assertEquals(valet.getLocalStorageURL(), read[0].getLocalStorageURL());
    }
}
