/*
 * Splits a raw MIME multipart message into its parts and returns the body of the first part whose
 * headers mention a requested mime type, decoding quoted-printable bodies along the way. The
 * constructor keeps the message and reads the boundary from the Content-Type value. parseParts
 * must then run before getPartByMimeType, because it fills the parallel parts and partMetadata
 * arrays that the lookup reads. Each part's metadata is its header lines up to the first empty
 * line, and its body is the text after that line. The static helpers test raw text without an
 * instance, and the static debug and verbose flags are shared by every instance.
 */
package com.lannotia.vaultletsuite.vaultletmail;

import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.util.NameValueParser;
import com.lannotia.vaultletsuite.exceptions.MissingMimeTypeException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.MessagingException;
import javax.mail.internet.MimeUtility;

public class MultipartParser {

	/**
	 * Matches "charset=" and a name of up to four word runs joined by '-' or '?', trying the
	 * longest form first; "charset=iso-8859-1" fails the four-run alternative and matches whole
	 * through the second, rather than stopping at "charset=iso".
	 */
	private static final Pattern charsetPattern						= Pattern.compile("charset=\\w+[-?]\\w+[-?]\\w+[-?]\\w+|charset=\\w+[-?]\\w+[-?]\\w+|charset=\\w+[-?]\\w+|charset=\\w+", Pattern.CASE_INSENSITIVE);
	/**
	 * Used only by the debug output in parseParts; takes a type/subtype whose subtype has up to
	 * three word runs, such as "Content-Type: text/plain".
	 */
	private static final Pattern contentTypePattern					= Pattern.compile("Content-Type: \\w+/\\w+[-?]\\w+[-?]\\w+|Content-Type: \\w+/\\w+[-?]\\w+|Content-Type: \\w+/\\w+", Pattern.CASE_INSENSITIVE);
	private static final Pattern contentTransferEncodingPattern		= Pattern.compile("Content-Transfer-Encoding: \\w+[-?]\\w+|Content-Transfer-Encoding: \\w+", Pattern.CASE_INSENSITIVE);
	/**
	 * Allows any amount of whitespace, including none, after the colon.
	 */
	private static final Pattern quotedPrintablePattern				= Pattern.compile("Content-Transfer-Encoding:[\\s]{0,}quoted-printable", Pattern.CASE_INSENSITIVE);
	/**
	 * Two line breaks in a row, each CRLF, CR or LF; the atomic groups keep a single CRLF from
	 * being split into a CR and an LF and counted as a blank line.
	 */
	private static final Pattern blankLinePattern					= Pattern.compile("(?>\\r\\n|\\r|\\n)(?>\\r\\n|\\r|\\n)");

	/**
	 * Returns the offset just past the first blank line of a segment, or the segment length when
	 * there is none, so a part with no blank line gets an empty body.
	 */
	private static int bodyStartIndex(String segment) {
		Matcher m = blankLinePattern.matcher(segment);
		return m.find() ? m.end() : segment.length();
	}

	/**
	 * Static, so setDebug switches tracing for every parser in the JVM at once.
	 */
	private static boolean debug		= false;
	/**
	 * Only decides whether the debug output of parseParts prints part bodies in full.
	 */
	private static boolean verbose		= false;

	/**
	 * Set once by the constructor; boundary stays null when the content type has no "boundary=".
	 */
	private String bulkMessage			= null;
	private String boundary				= null;

	/**
	 * Filled by parseParts as parallel arrays: parts[i] is the trimmed body and partMetadata[i]
	 * the header lines of the same part; both stay null until then.
	 */
	private String [] parts				= null;
	private String [] partMetadata		= null;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	/**
	 * Always turns verbose output off, whatever the argument.
	 *
	 * @param isVerbose
	 */
	public static void resetVerbose(boolean isVerbose) {
		verbose = false;
	}

	/**
	 *
	 * @param contentType
	 * @return true when the content type is multipart and declares a boundary
	 */
	public static boolean isMultipart(String contentType) {
		// Both substrings are matched case-insensitively and anywhere in the value, so
		// "Multipart/Mixed; Boundary=x" counts as multipart.
		if (contentType.toLowerCase(Locale.ENGLISH).indexOf("multipart/") >= 0 && contentType.toLowerCase(Locale.ENGLISH).indexOf("boundary=") >= 0) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean hasQuotedPrintable(String bulkText) {
		// Searches the whole text, so a quoted-printable header in any part makes this true.
		Matcher m = quotedPrintablePattern.matcher(bulkText);
		return m.find();
	}

	/**
	 *
	 * @param bulkText
	 * @param mimeType
	 * @return true when a Content-Type header for the given mime type is present
	 */
	public static boolean containsMimeType(String bulkText, String mimeType) {

		// mimeType is quoted, so a '.' or '+' in it matches literally.
		Pattern p = Pattern.compile("Content-Type:[\\s]{0,}" + Pattern.quote(mimeType), Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(bulkText);

		// Only the first match counts; its offset is kept just for the debug line.
		boolean foundMatch = m.find();

		int matchBeginsIndex = -1;
		if (foundMatch) {
			matchBeginsIndex = m.start();
		}

		if (debug) {
			System.out.println("containsMimeType called for [" + mimeType + "], found in MSG [" + foundMatch + "] @ [" + matchBeginsIndex + "]");
		}

		return foundMatch;
	}

	/**
	 *
	 * @param pBulkMessage
	 * @param contentType content type header value the boundary is read from
	 */
	public MultipartParser(String pBulkMessage, String contentType) {
		this.bulkMessage = pBulkMessage;

		if (debug) { System.out.println("getBoundary() called..."); }

		// All double quotes and then all single quotes are removed, so boundary="abc" and
		// boundary='abc' both reduce to boundary=abc before the value is read.
		Pattern p = Pattern.compile("\"");
		Matcher m = p.matcher(contentType);
		contentType = m.replaceAll("");

		p = Pattern.compile("'");
		m = p.matcher(contentType);
		contentType = m.replaceAll("");

		if (debug) { System.out.println("cleanedContentType [" + contentType + "] "); }

		// This search is case-sensitive, unlike isMultipart, so a value written as "Boundary="
		// leaves boundary null and hasBoundary false.
		int boundaryEquals = contentType.indexOf("boundary=");
		if (boundaryEquals != -1) {

			boundary = NameValueParser.getValue(contentType.substring(boundaryEquals));
			if (debug) { System.out.println("boundary [" + boundary + "] "); }
		}
	}

	/**
	 * Call before parseParts, which builds its delimiter pattern from the boundary without
	 * checking it.
	 */
	public final boolean hasBoundary() {

		if (boundary != null && boundary.length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Splits the bulk message on the boundary into part metadata and part content.
	 *
	 * @throws IOException
	 */
	public final void parseParts() throws IOException {

		// Pattern.quote makes characters such as '+' or '.' in the boundary match literally. Each
		// delimiter line is "--" and the boundary, so no part keeps the dashes of the next one.
		Pattern p = Pattern.compile(Pattern.quote("--" + boundary), Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(bulkMessage);

		int boundaryMatchesFound = 0;
		// The first pass only counts delimiters, so the arrays can be sized before any part is
		// cut.
		while (m.find()) {
			int matchLocationBulkMessageIndex = m.start();
			boundaryMatchesFound++;
			if (debug) { System.out.println("Boundary match found [" + boundaryMatchesFound + "] at bulkMsg index [" + matchLocationBulkMessageIndex + "]"); }
		}

		// With n delimiters there are n-1 segments between them: a preamble, "--b", part one,
		// "--b", part two, "--b--" gives three matches and two parts, and the text before the
		// first and after the last delimiter is dropped.
		if (boundaryMatchesFound > 1) {

			parts				= new String[boundaryMatchesFound - 1];
			partMetadata		= new String[boundaryMatchesFound - 1];

		} else {
			throw new IllegalArgumentException("The parent message does not contain (enough) well formed multipart boundaries");
		}

		int [] boundaryBeginsIndexes	= new int[boundaryMatchesFound];

		// The second pass records each delimiter's start; the find after the last recorded match
		// just returns false.
		m.reset();
		m.find();
		for (int matchCounter = 0; matchCounter < boundaryBeginsIndexes.length; matchCounter++) {
			boundaryBeginsIndexes[matchCounter]	= m.start();
			m.find();
		}

		for (int i = 1; i < boundaryBeginsIndexes.length; i++) {
			// Each segment runs from one delimiter's start up to the next one, so it begins with
			// the delimiter line, and that line also lands in the metadata.
			StringReader stringReader 	= new StringReader(bulkMessage.substring(boundaryBeginsIndexes[i - 1], boundaryBeginsIndexes[i]));
			BufferedReader bufReader	= new BufferedReader(stringReader);

			boolean inPartMetadata = true;
			StringBuffer partMetadataSB = new StringBuffer(256);
			String line = null;
			// readLine accepts CRLF, CR or LF endings. The loop stops at the first empty line
			// after reading and discarding one more line, and the metadata lines are rejoined with
			// IOUtil.NL.
			while ((line = bufReader.readLine()) != null && inPartMetadata) {
				if (line.length() > 0) {

					if (debug) { System.out.println("Appending line [" + line + "]"); }
					partMetadataSB.append(line);
					partMetadataSB.append(IOUtil.NL);
				} else {

					if (debug) { System.out.println("Exiting metadata..."); }
					inPartMetadata = false;
				}
			}

			// The body starts after the first empty line of the segment, whatever line breaks the
			// message uses. trim() absorbs leftover whitespace.
			parts[i - 1] 			= bulkMessage.substring(boundaryBeginsIndexes[i - 1] + bodyStartIndex(bulkMessage.substring(boundaryBeginsIndexes[i - 1], boundaryBeginsIndexes[i])), boundaryBeginsIndexes[i]).trim();
			partMetadata[i - 1]		= partMetadataSB.toString();

			bufReader.close();
			stringReader.close();
		}

		// Debug dump of each part's content type and transfer encoding, found with the patterns
		// above.
		if (debug) {
			for (int i = 0; i < parts.length; i++) {

				System.out.println("######################################################################");

				Matcher metadataMatcher = contentTypePattern.matcher(partMetadata[i]);
				if (metadataMatcher.find()) {
					System.out.println("Metadata [" + i + "] contentType substring [" + partMetadata[i].substring(metadataMatcher.start(), metadataMatcher.end()) + "]");
				} else {
					System.out.println("Metadata [" + i + "] NO contentType substring found");
				}

				metadataMatcher = contentTransferEncodingPattern.matcher(partMetadata[i]);
				if (metadataMatcher.find()) {
					System.out.println("Metadata [" + i + "] content-transfer-encoding substring [" + partMetadata[i].substring(metadataMatcher.start(), metadataMatcher.end()) + "]");
				} else {
					System.out.println("Metadata [" + i + "] NO content-transfer-encoding substring found");
				}

				System.out.println("######################################################################");
				System.out.println("# Raw Metadata [" + i + "] [" + partMetadata[i] + "]");
				System.out.println("######################################################################");

				if (verbose) {

					System.out.println("Part [" + i + "] [" + parts[i] + "]");
				} else {
					System.out.println("Part [" + i + "] [OMITTED! TOO VERBOSE]");
				}
			}
		}
	}

	/**
	 * Returns the first part whose metadata mentions the mime type, decoding quoted-printable parts.
	 *
	 * @param mimeType
	 * @param preferQuotedPrintable
	 * @param bulkEmailCharset
	 * @return
	 * @throws IOException
	 * @throws MissingMimeTypeException
	 * @throws MessagingException
	 */
	public final String getPartByMimeType(String mimeType, boolean preferQuotedPrintable, String bulkEmailCharset) throws IOException, MissingMimeTypeException, MessagingException {

		// Both sides are lowercased, so the match is case-insensitive and a plain substring search
		// over all header lines of a part; this throws NullPointerException if parseParts has not
		// run, because partMetadata is still null.
		String requestedMime = mimeType.toLowerCase(Locale.ENGLISH);
		String finalQuotedPrintableVersion = null;

		// Parts are scanned in order, and only the first match is returned.
		for (int i = 0; i < partMetadata.length; i++) {
			String loweredMetadata = partMetadata[i].toLowerCase(Locale.ENGLISH);
			if (loweredMetadata.indexOf(requestedMime) >= 0) {

				// The lowered metadata is also what decodeQuotedPrintable reads the charset from,
				// so the charset name it finds is lowercase.
				if (loweredMetadata.indexOf("quoted-printable") >= 0) {

					finalQuotedPrintableVersion = decodeQuotedPrintable(loweredMetadata, parts[i], bulkEmailCharset);
					return finalQuotedPrintableVersion;
				} else {
					return parts[i];
				}
			}
		}

		throw new MissingMimeTypeException("No part of MIME type [" + mimeType + "] found");
	}

	/**
	 * Decodes quoted-printable content using the charset named in the metadata, or the default charset.
	 *
	 * @param metadata
	 * @param content
	 * @param bulkEmailCharset
	 * @return
	 * @throws IOException
	 */
	public static String decodeQuotedPrintable(String metadata,	String content, String bulkEmailCharset) throws IOException, MessagingException {
		// The content is turned back into bytes with bulkEmailCharset and wrapped in the JavaMail
		// quoted-printable decoding stream; the decoded bytes are read only in the loop below, in
		// the charset chosen from the metadata.
		InputStream is = MimeUtility.decode(new ByteArrayInputStream(content.getBytes(bulkEmailCharset)), "quoted-printable");

		String bulkQuotedPrintableMetadataLowered = metadata;

		String defaultCharset = IOUtil.getDefaultCharset();
		String quotedPrintableCharset = defaultCharset;

		// The search is case-sensitive, so direct callers must pass lowercase metadata, as
		// getPartByMimeType does; without "charset=" the default charset is used.
		int charsetStarts = bulkQuotedPrintableMetadataLowered.indexOf("charset=");
		if (charsetStarts >= 0) {

			if (debug) { System.out.println("'charset=' begins [" + charsetStarts + "] msg length [" + bulkQuotedPrintableMetadataLowered.length() + "]"); }

			int maxNvpLength = 128;

			// At most 128 characters from "charset=" are examined, and the quotes are then
			// stripped so that charset="utf-8" reads as charset=utf-8.
			String bulkQuotedPrintableCharsetNameValuePair = bulkQuotedPrintableMetadataLowered.substring(charsetStarts, Math.min(charsetStarts + maxNvpLength, bulkQuotedPrintableMetadataLowered.length() - 1));
			if (debug) { System.out.println("bulkQuotedPrintableCharsetNameValuePair found [" + bulkQuotedPrintableCharsetNameValuePair + "]"); }

			bulkQuotedPrintableCharsetNameValuePair = bulkQuotedPrintableCharsetNameValuePair.replaceAll("\"", "").replaceAll("'", "");
			if (debug) { System.out.println("CLEANED bulkQuotedPrintableCharsetNameValuePair found [" + bulkQuotedPrintableCharsetNameValuePair + "]"); }

			Matcher m = charsetPattern.matcher(bulkQuotedPrintableCharsetNameValuePair);
			// For "charset=iso-8859-1; format=flowed" the pattern takes "charset=iso-8859-1",
			// which is passed to NameValueParser.getValue.
			if (m.find()) {
				quotedPrintableCharset = NameValueParser.getValue(bulkQuotedPrintableCharsetNameValuePair.substring(m.start(), m.end()));

				if (debug) { System.out.println("quotedPrintableCharset FOUND, using [" + quotedPrintableCharset + "]"); }
			} else {
				if (debug) { System.out.println("quotedPrintableCharset NOT found, substituting [" + quotedPrintableCharset + "]"); }
			}

			if (debug) { System.out.println("quotedPrintableCharset [" + quotedPrintableCharset + "]"); }

			// A name that IOUtil reports as unsupported falls back to the default charset instead
			// of being handed to the reader.
			if (!IOUtil.isCharsetSupported(quotedPrintableCharset)) {
				quotedPrintableCharset = defaultCharset;
				if (debug) { System.out.println("quotedPrintableCharset IS NOT supported on this platform, substituting [" + quotedPrintableCharset + "]"); }
			}
		}

		InputStreamReader isr 		= new InputStreamReader(is, quotedPrintableCharset);
		BufferedReader bufReader	= new BufferedReader(isr);

		// trim each line and normalize the line endings
		StringBuffer normalizedLines	= new StringBuffer(content.length());
		String line = null;
		// For example, decoded text "  a \r\nb" becomes "a", NL, "b", NL: every line, the last
		// included, ends with IOUtil.NL, and indentation and trailing spaces are lost.
		while ((line = bufReader.readLine()) != null) {
			normalizedLines.append(line.trim());
			normalizedLines.append(IOUtil.NL);
		}

		return normalizedLines.toString();
	}
}
