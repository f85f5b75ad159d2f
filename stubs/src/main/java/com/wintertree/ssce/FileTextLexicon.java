/*
 * Plain stand-in for Wintertree SSCE's com.wintertree.ssce.FileTextLexicon (SSCE is not served by any
 * registry). A word list in a text file, one word a line, lines starting with # ignored; words added
 * with addWord(word, action, otherWord) are appended to the file.
 */
package com.wintertree.ssce;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileTextLexicon extends EditableLexicon {

    private File file;

    /** Reads a word list from a stream; the lexicon has no file to write to. */
    FileTextLexicon(InputStream in) throws IOException {
        read(in);
    }

    /** Reads the file when it exists; added words are appended to it. */
    FileTextLexicon(File file) throws IOException {
        this.file = file;
        if (file.exists()) {
            read(new FileInputStream(file));
        }
    }

    private void read(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    addWord(line);
                }
            }
        } finally {
            reader.close();
        }
    }

    public void addWord(String word, int action, String otherWord) throws Exception {
        addWord(word);
        if (file != null) {
            Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            try {
                out.write(word + "\n");
            } finally {
                out.close();
            }
        }
    }
}
