/*
 * Checks that LineCounter.beginCount walks into sub-folders and counts lines only in files whose
 * names end in one of the given extensions, matched case-sensitively.
 */
package com.lannotia.lib.util;

import static org.junit.Assert.assertEquals;

import com.lannotia.lib.io.IOUtil;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LineCounterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void countsLinesOfTheJudgedTypesInNestedFolders() throws Exception {
        IOUtil.writeStringToFile("class A {\n}\n// end", folder.newFile("A.java"));
        File sub = folder.newFolder("sub");
        IOUtil.writeStringToFile("one\ntwo\n", new File(sub, "notes.txt"));
        IOUtil.writeStringToFile("not\ncounted\n", new File(sub, "data.bin"));
        IOUtil.writeStringToFile("NOT\nCOUNTED\n", new File(sub, "B.JAVA"));

        // A.java gives 3 lines, since its last line has no newline, and notes.txt gives 2.
        // data.bin and the upper-case B.JAVA are skipped, for a total of 5.
        assertEquals(5, LineCounter.beginCount(folder.getRoot(), new String[] { ".java", ".txt" }));
    }
}
