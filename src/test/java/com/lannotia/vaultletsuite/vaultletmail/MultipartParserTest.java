/*
 * Exercises MultipartParser on a two-part multipart/alternative body. The content type is first
 * recognised as multipart and the boundary is found. parseParts then splits the body, and a part
 * is fetched by MIME type; the uppercase lookup shows that the type is matched regardless of case.
 * BodyContentExtractor takes the text between the body tags, or returns its input unchanged when
 * there are none.
 */
package com.lannotia.vaultletsuite.vaultletmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannotia.vaultletsuite.exceptions.MissingMimeTypeException;

import org.junit.Test;

public class MultipartParserTest
{
    private static final String CONTENT_TYPE = "multipart/alternative; boundary=\"b1\"";
    /**
     * Both parts use CRLF line ends. The second part declares quoted-printable, so its bytes must
     * be decoded before the charset applies, which the café assertion below checks.
     */
    private static final String BODY = "--b1\r\nContent-Type: text/plain; charset=utf-8\r\n\r\nHello plain\r\n"
            + "--b1\r\nContent-Type: text/html; charset=utf-8\r\nContent-Transfer-Encoding: quoted-printable\r\n\r\n"
            + "<html><body>caf=C3=A9</body></html>\r\n--b1--\r\n";

    @Test
    public void partsAreFoundByMimeTypeAndHtmlBodyIsExtracted() throws Exception
    {
        assertTrue(MultipartParser.isMultipart(CONTENT_TYPE));
        MultipartParser parser = new MultipartParser(BODY, CONTENT_TYPE);
        assertTrue(parser.hasBoundary());
        // The parts are looked up only after parseParts has split the body.
        parser.parseParts();

        assertEquals("Hello plain", parser.getPartByMimeType("text/plain", false, "UTF-8"));
        String html = parser.getPartByMimeType("TEXT/HTML", true, "UTF-8");
        assertEquals("caf\u00e9", new BodyContentExtractor(html).extractBody());
        assertEquals("no body tags", new BodyContentExtractor("no body tags").extractBody());
    }

    @Test
    public void bodyOfAMessageWithPlainLineFeedsKeepsItsFirstCharacter() throws Exception
    {
        // Same boundary, but with bare LF line ends; the part's text must come back whole, from
        // its first character.
        MultipartParser parser = new MultipartParser("--b1\nContent-Type: text/plain\n\nHello plain\n--b1--\n", CONTENT_TYPE);
        parser.parseParts();

        assertEquals("Hello plain", parser.getPartByMimeType("text/plain", false, "UTF-8"));
    }

    @Test(expected = MissingMimeTypeException.class)
    public void missingMimeTypeIsReported() throws Exception
    {
        MultipartParser parser = new MultipartParser(BODY, CONTENT_TYPE);
        parser.parseParts();
        // No part has this type, so the lookup throws MissingMimeTypeException instead of
        // returning anything.
        parser.getPartByMimeType("image/png", false, "UTF-8");
    }
}
