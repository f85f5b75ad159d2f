package com.lannotia.vaultletsuite.vaultletmail;

import java.io.UnsupportedEncodingException;

import org.bouncycastle.util.encoders.Hex;

/**
 * The Byte Array Splitter splits a byte array into its odd and even indexed
 * bytes (as hex strings), and interleaves two hex strings back into one
 * byte array.
 */
public class ByteArraySplitter {

	/**
	 * Private ByteArraySplitter Constructor
	 */
	private ByteArraySplitter() {
	    super();
    }

	/**
	 * Takes the bytes at odd indices (1,3,5...).
	 * @param origByteArray
	 * @return the selected bytes as a hex string.
	 * @throws UnsupportedEncodingException 
	 */
	public static String toHexOddBytes(byte[] origByteArray, String charSet) throws UnsupportedEncodingException {
		byte[] subByteArray = null;
		// An odd length drops the last, even-indexed byte. Length 5 gives 2 bytes (indices 1 and
		// 3).
		if (origByteArray.length % 2 == 0)
			subByteArray = new byte[origByteArray.length / 2];
        else
        	subByteArray = new byte[(origByteArray.length - 1) / 2 ];

        int subIndex = 0;
		for (int i = 0; i < origByteArray.length; i++) {
			if (i % 2 == 1)
				subByteArray[subIndex++] = origByteArray[i];
		}
		// Hex.encode gives two characters per byte, so the string is twice the selected byte
		// count.
		return new String(Hex.encode(subByteArray), charSet);
	}

	/**
	 * Takes the bytes at even indices (0,2,4...).
	 * @param origByteArray
	 * @return the selected bytes as a hex string.
	 * @throws UnsupportedEncodingException 
	 */
	public static String toHexEvenBytes(byte[] origByteArray, String charSet) throws UnsupportedEncodingException {
		byte[] subByteArray = null;
		// An odd length keeps the last byte. Length 5 gives 3 bytes (indices 0, 2, 4).
		if (origByteArray.length % 2 == 0)
			subByteArray = new byte[origByteArray.length / 2];
        else
        	subByteArray = new byte[(origByteArray.length + 1) / 2 ];

        int subIndex = 0;
        for (int i = 0; i < origByteArray.length; i++) {
			if (i % 2 == 0)
				subByteArray[subIndex++] = origByteArray[i];
		}
		return new String(Hex.encode(subByteArray), charSet);
	}

	/**
	 * Interleaves two hex strings into a new byte set; the first fills the
	 * even positions, the second the odd ones.
	 * @param hexOddBytes
	 * @param hexEvenBytes
	 * @return - the interleaved array.
	 * @throws UnsupportedEncodingException 
	 */
	public static byte[] interleaveHex(String hexOddBytes, String hexEvenBytes, String charSet) throws UnsupportedEncodingException {
		int oddPtr = 0;
		int evenPtr = 0;
		// The names are swapped: hexEvenBytes is decoded here but fills the odd positions.
		// interleaveHex(toHexEvenBytes(x), toHexOddBytes(x)) rebuilds x.
		byte[] quizblob = Hex.decode(hexEvenBytes.getBytes(charSet));

		byte[] originalFlagsHexBytes = Hex.decode(hexOddBytes.getBytes(charSet));
		// The first argument must decode to the same byte count as the second or one more.
		// Otherwise the loop runs past an array and throws.
		byte[] originalFlagsHexBytes2 = new byte[originalFlagsHexBytes.length + quizblob.length];

		for (int i = 0; i < originalFlagsHexBytes2.length; i++) {
			if (i % 2 == 0) {
				originalFlagsHexBytes2[i] = originalFlagsHexBytes[oddPtr++];
			} else {
				originalFlagsHexBytes2[i] = quizblob[evenPtr++];
			}
		} // for interleave
		return originalFlagsHexBytes2;
	} // interleaveHex
		
} // ByteArraySplitter Class
