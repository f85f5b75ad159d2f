/*
 * Static helpers for a message block carried inside ordinary mail text between bracketed begin and
 * end tags. hasBlock checks that both tags exist, extractBlock cuts out the text between them, and
 * cleanBlock turns it back into angle-bracket markup. The other helpers decrypt a hex-encoded body
 * with a passphrase, build a download URL with encoded query values, and load and decrypt a
 * recipient private key. Every method is static, they share one debug flag, and the class cannot
 * be instantiated.
 */
package com.lannotia.vaultletsuite.vaultletmail;

import com.lannotia.lib.exceptions.MaximumInputExceededException;
import com.lannotia.lib.moonbounce.exceptions.FatalCryptoException;
import com.lannotia.lib.moonbounce.exceptions.InvalidPassphraseException;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.pbe.PBEWithSHA256AndAESDecryptor;
import com.lannotia.usermgr.UserMgrKeyFactory;
import com.lannotia.vaultletsuite.exceptions.InvalidSpecialDeliveryContentException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

public class SpecialDeliveryMsgUtil {

	/**
	 * Static and shared by every caller; setDebug switches the console tracing of this class on or
	 * off at once.
	 */
	private static boolean		debug		= false;
	@SuppressWarnings("unused")
	private static boolean		verbose		= false;

	/**
	 *
	 * @param isDebug
	 */
	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	/**
	 * Extracts and cleans the content between the SpecialDelivery open and close tags.
	 *
	 * @param bulkText
	 */
	public static String extractBlock(String bulkText) throws InvalidSpecialDeliveryContentException, IOException {

		// start is read only for the timing line at the end, so it stays 0 when debug is off.
		long start = 0;
		if (debug) { start = System.currentTimeMillis(); }

		if (!hasBlock(bulkText)) {
			throw new InvalidSpecialDeliveryContentException("Unable to find SpecialDelivery message block");
		}

		// Each letter of the tag may be followed by whitespace, including line breaks, so a tag
		// split by mail line wrapping still matches; the letters must keep their case and the
		// brackets must be present.
		Pattern p = Pattern.compile("\\[[\\s]{0,}B[\\s]{0,}e[\\s]{0,}g[\\s]{0,}i[\\s]{0,}n[\\s]{0,}V[\\s]{0,}a[\\s]{0,}u[\\s]{0,}l[\\s]{0,}t[\\s]{0,}l[\\s]{0,}e[\\s]{0,}t[\\s]{0,}M[\\s]{0,}a[\\s]{0,}i[\\s]{0,}l[\\s]{0,}S[\\s]{0,}p[\\s]{0,}e[\\s]{0,}c[\\s]{0,}i[\\s]{0,}a[\\s]{0,}l[\\s]{0,}D[\\s]{0,}e[\\s]{0,}l[\\s]{0,}i[\\s]{0,}v[\\s]{0,}e[\\s]{0,}r[\\s]{0,}y[\\s]{0,}M[\\s]{0,}e[\\s]{0,}s[\\s]{0,}s[\\s]{0,}a[\\s]{0,}g[\\s]{0,}e[\\s]{0,}\\]");

		if (debug) { System.out.println("bulkText [" + bulkText + "]"); }

		Matcher m = p.matcher(bulkText);
		// This cannot fail because hasBlock already found this pattern; the first opening tag in
		// the text is the one used.
		m.find();
		int openTagEndsIndex = m.end();

		if (debug) { System.out.println("openTagEndsIndex [" + openTagEndsIndex + "]"); }

		p = Pattern.compile("\\[[\\s]{0,}E[\\s]{0,}n[\\s]{0,}d[\\s]{0,}V[\\s]{0,}a[\\s]{0,}u[\\s]{0,}l[\\s]{0,}t[\\s]{0,}l[\\s]{0,}e[\\s]{0,}t[\\s]{0,}M[\\s]{0,}a[\\s]{0,}i[\\s]{0,}l[\\s]{0,}S[\\s]{0,}p[\\s]{0,}e[\\s]{0,}c[\\s]{0,}i[\\s]{0,}a[\\s]{0,}l[\\s]{0,}D[\\s]{0,}e[\\s]{0,}l[\\s]{0,}i[\\s]{0,}v[\\s]{0,}e[\\s]{0,}r[\\s]{0,}y[\\s]{0,}M[\\s]{0,}e[\\s]{0,}s[\\s]{0,}s[\\s]{0,}a[\\s]{0,}g[\\s]{0,}e[\\s]{0,}\\]");

		// hasBlock does not check tag order, so a text whose only closing tag comes before the
		// opening tag is rejected here.
		m = p.matcher(bulkText);
		// The first closing tag after the opening tag is taken.
		if (!m.find(openTagEndsIndex)) {
			throw new InvalidSpecialDeliveryContentException("Unable to find SpecialDelivery message block");
		}
		int closeTagBeginsIndex = m.start();

		if (debug) {
			System.out.println("openTagEndsIndex [" + openTagEndsIndex + "]");
			System.out.println("closeTagBeginsIndex [" + closeTagBeginsIndex + "]");
			System.out.println("bulkText.length() [" + bulkText.length() + "]");
		}

		String taggedContent = bulkText.substring(openTagEndsIndex, closeTagBeginsIndex).trim();
		// Placeholders are replaced before cleanBlock turns brackets into angle brackets;
		// otherwise [AT] would become <AT> and no longer match.
		taggedContent = taggedContent.replaceAll("\\[AT\\]", "@");
		taggedContent = taggedContent.replaceAll("\\[DOT\\]", ".");
		taggedContent = taggedContent.replaceAll("\\[Q\\]", "\"");

		if (debug) {
			System.out.println("taggedContent [" + taggedContent + "]");
			System.out.println("Time to extract SD block [" + (System.currentTimeMillis() - start) + "]ms");
		}

		return cleanBlock(taggedContent);
	}

	/**
	 *
	 * @param bulkText
	 * @return
	 * @throws IOException
	 */
	private static String cleanBlock(String bulkText) throws IOException {

		// Lines are joined by VaultletMailUtils.joinLines before the bracket and whitespace passes
		// run.
		StringBuffer sb = VaultletMailUtils.joinLines(bulkText);

		// turn the square brackets back into angle brackets
		for (int i = 0, buflen = sb.length(); i < buflen; i++) {

			if (sb.charAt(i) == '[') {
				sb.setCharAt(i, '<');
			} else if (sb.charAt(i) == ']') {
				sb.setCharAt(i, '>');
			}
		}

		// A block containing no '[' or ']' leaves this at -1, and nothing is stripped then.
		int indexOfFirstGt 	= sb.indexOf(">");

		// strip all whitespace from the first '>' onwards
		for (int i = (indexOfFirstGt < 0) ? sb.length() : indexOfFirstGt; i < sb.length(); ) {

			// The index advances only when nothing is deleted, because deleteCharAt shifts the
			// next character into position i. For "note [a b] c" the result is "note <a b>c":
			// spaces before the first '>' survive, and those after it are removed.
			if (Character.isWhitespace(sb.charAt(i))) {
				sb.deleteCharAt(i);
			} else {
				i++;
			}
		}

		byte [] sbBytes = sb.toString().getBytes("UTF-8");

		return new String(sbBytes, "UTF-8");
	}

	private static final Pattern openingTagPattern 		= Pattern.compile("\\[[\\s]{0,}B[\\s]{0,}e[\\s]{0,}g[\\s]{0,}i[\\s]{0,}n[\\s]{0,}V[\\s]{0,}a[\\s]{0,}u[\\s]{0,}l[\\s]{0,}t[\\s]{0,}l[\\s]{0,}e[\\s]{0,}t[\\s]{0,}M[\\s]{0,}a[\\s]{0,}i[\\s]{0,}l[\\s]{0,}S[\\s]{0,}p[\\s]{0,}e[\\s]{0,}c[\\s]{0,}i[\\s]{0,}a[\\s]{0,}l[\\s]{0,}D[\\s]{0,}e[\\s]{0,}l[\\s]{0,}i[\\s]{0,}v[\\s]{0,}e[\\s]{0,}r[\\s]{0,}y[\\s]{0,}M[\\s]{0,}e[\\s]{0,}s[\\s]{0,}s[\\s]{0,}a[\\s]{0,}g[\\s]{0,}e[\\s]{0,}\\]");
	private static final Pattern closingTagPattern 		= Pattern.compile("\\[[\\s]{0,}E[\\s]{0,}n[\\s]{0,}d[\\s]{0,}V[\\s]{0,}a[\\s]{0,}u[\\s]{0,}l[\\s]{0,}t[\\s]{0,}l[\\s]{0,}e[\\s]{0,}t[\\s]{0,}M[\\s]{0,}a[\\s]{0,}i[\\s]{0,}l[\\s]{0,}S[\\s]{0,}p[\\s]{0,}e[\\s]{0,}c[\\s]{0,}i[\\s]{0,}a[\\s]{0,}l[\\s]{0,}D[\\s]{0,}e[\\s]{0,}l[\\s]{0,}i[\\s]{0,}v[\\s]{0,}e[\\s]{0,}r[\\s]{0,}y[\\s]{0,}M[\\s]{0,}e[\\s]{0,}s[\\s]{0,}s[\\s]{0,}a[\\s]{0,}g[\\s]{0,}e[\\s]{0,}\\]");

	/**
	 *
	 * @param bulkText
	 * @return true when both the opening and the closing tag are present
	 */
	public static boolean hasBlock(String bulkText) {

		boolean openingMatchFound 	= false;
		boolean closingMatchFound 	= false;

		Matcher m 	= openingTagPattern.matcher(bulkText);
		openingMatchFound			= m.find();

		if (debug) { System.out.println("openingTagPattern openingMatchFound [" + openingMatchFound + "]"); }

		if (!openingMatchFound) {
			return false;
		}

		// The two tags are looked for independently anywhere in the text, so their order is left
		// for extractBlock to check.
		m 			= closingTagPattern.matcher(bulkText);
		closingMatchFound			= m.find();

		if (debug) { System.out.println("closingTagPattern closingMatchFound [" + closingMatchFound + "]"); }

		if (!closingMatchFound) {
			return false;
		}

		return true;
	}

	/**
	 *
	 * @param m
	 * @param decryptor
	 * @param passphraseBytes
	 * @throws UnsupportedEncodingException
	 * @throws MaximumInputExceededException
	 * @throws InvalidPassphraseException
	 */
	public static void decryptBody(SpecialDeliveryMsg m, PBEWithSHA256AndAESDecryptor decryptor, byte [] passphraseBytes) throws UnsupportedEncodingException, MaximumInputExceededException, InvalidPassphraseException {

		// A null or empty body is left as it is, and no decryption is attempted.
		if (m.body == null || m.body.length() <= 0) {
			return;
		}

		byte [] bulkBytes = m.body.getBytes("UTF-8");
		byte [] decodedBytes = Hex.decode(bulkBytes);	// the encrypted body is hex encoded

		// The decryptor is given the ciphertext and the passphrase before doDecryption runs, and
		// m.body is replaced only after decryption returns, so a thrown exception leaves the
		// encrypted body in place.
		decryptor.setInput(decodedBytes);
		decryptor.setPassphrase(passphraseBytes);
		byte[] decryptedBytes = decryptor.doDecryption();

		String decryptedBodyString = new String(decryptedBytes, "UTF-8");
		m.body = decryptedBodyString;
	}

	/**
	 *
	 * @param baseURL
	 * @param encodedFilename
	 * @param challengeToken
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String buildDownloadUrl(String baseURL, String encodedFilename, String challengeToken) throws UnsupportedEncodingException {

		// baseURL goes in unencoded and is followed by "?file=", so it must not already carry a
		// query string. Both values are form-encoded as UTF-8: file "a b.txt" and token "x/y" give
		// base?file=a+b.txt&challengeToken=x%2Fy.
		StringBuffer urlSB = new StringBuffer(1024);
		urlSB.append(baseURL);
		urlSB.append("?file=");
		urlSB.append(URLEncoder.encode(encodedFilename, "UTF-8"));
		urlSB.append("&challengeToken=");
		urlSB.append(URLEncoder.encode(challengeToken, "UTF-8"));

		return urlSB.toString();
	}

	/**
	 * Loads and decrypts the recipient's generic private key.
	 *
	 * @param pemURLEncodedEncryptedKey
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws FatalCryptoException
	 * @throws InvalidPassphraseException
	 */
	public static RSAPrivateKeyIF loadRecipientPrivateKey(String pemURLEncodedEncryptedKey, byte [] passphraseBytes, long issuedTs, String targetDomain, SecureRandom secureRandom, UserMgrKeyFactory keyFactory) throws FatalCryptoException, UnsupportedEncodingException, InvalidPassphraseException {

		// A supplied factory is used as it is, and then secureRandom and targetDomain play no
		// part; only a newly built factory gets the debug flag and the domain.
		if (keyFactory == null) {
			keyFactory 		= new UserMgrKeyFactory(secureRandom);
			keyFactory.setDebug2(debug);
			keyFactory.setDomain(targetDomain);
		}

		RSAPrivateKeyIF mboxKey 	= null;

		// The key string is Base64-decoded from its UTF-8 bytes before it is handed to the factory
		// together with issuedTs.
		mboxKey						= keyFactory.createPrivateKeyFromBytes(Base64.decode(pemURLEncodedEncryptedKey.getBytes("UTF-8")), 0L, issuedTs, 2);
		// The passphrase is set before decryptPrivateKey runs, and the same key object is returned
		// after that call.
		mboxKey.setPassphrase(passphraseBytes);

		if (debug) { System.out.println("Decrypting recipient's generic private key..."); }

		mboxKey.decryptPrivateKey();

		if (debug) { System.out.println("Decrypting recipient's generic private key... Done!"); }

		return mboxKey;
	}

	/**
	 * NON INSTANTIABLE
	 */
	private SpecialDeliveryMsgUtil() {
	}
}
