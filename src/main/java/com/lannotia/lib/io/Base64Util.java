/*
 * Command-line tool that reads a whole input file, Base64-encodes or decodes it with Bouncy
 * Castle, and writes the result to the output file, syncing it to disk before returning.
 */
package com.lannotia.lib.io;

import java.io.File;

import org.bouncycastle.util.encoders.Base64;

public class Base64Util {
    public static void main(String[] args) {
        if (args.length == 3) {
            try {
                // Only the text "true", in any letter case, selects encoding; every other value
                // decodes.
                boolean encode = (new Boolean(args[2])).booleanValue();

                File inputFile = new File(args[0]);
                File outputFile = new File(args[1]);

                byte[] toBeXxCoded = IOUtil.readBytesFromFile(inputFile);

                if (encode) {
                    IOUtil.writeBytesToFile(outputFile, Base64.encode(toBeXxCoded), true);
                }
                else {
                    IOUtil.writeBytesToFile(outputFile, Base64.decode(toBeXxCoded), true);
                }

            } catch (Exception e) {
                // Any failure, such as a missing input file or invalid Base64, only prints its
                // message, and the process then ends normally.
                System.out.println("Problems xxCoding input file ["+e.getMessage()+"]");
            }

        }
        else {
            System.out.println("Base64Util usage: {inputPath} {outputPath} "+
                               "{ 'true' = encode | 'false' = decode }");
            System.exit(-1);
        }
    }
}
