package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DriveLocatorDirectoriesFilterTest {

    /** Of what a mount root holds, the drive locator's scan keeps only visible folders it can write to. */
    @Test
    public void keepsTheWritableMountPointFolder() throws Exception {
        File root = Files.createTempDirectory("mnt").toFile();
        File drive = new File(root, "usbdrive");
        drive.mkdir();
        new File(root, ".hidden").mkdir();
        new File(root, "notes.txt").createNewFile();
        File[] found = root.listFiles(new DriveLocatorDirectoriesFilter());
        assertArrayEquals(new File[] { drive }, found);
    }
}
