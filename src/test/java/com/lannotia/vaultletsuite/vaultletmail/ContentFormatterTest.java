/*
 * Checks that ContentFormatter renders a mail's sender, recipients and a notice that depends on
 * the mail's type id as text, and that it strips markup from an HTML body. The resource bundle
 * echoes its keys, so each chosen text shows up as its key. The second call clears the sender
 * names to check the bare-address form.
 */
package com.lannotia.vaultletsuite.vaultletmail;

import static org.junit.Assert.assertTrue;

import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;

import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;

import org.junit.Test;

public class ContentFormatterTest
{
    /** Answers every key with the key itself, so the output shows which text was chosen. */
    private static final ResourceBundle KEYS = new ResourceBundle()
    {
        protected Object handleGetObject(String key) { return key; }
        // An empty enumeration is enough here, because getObject reaches every key through
        // handleGetObject.
        public Enumeration<String> getKeys() { return Collections.<String>emptyEnumeration(); }
    };

    @Test
    public void headersAndBodyAreFormatted()
    {
        VaultletMailData mail = VaultletMailFactory.createMailData();
        mail.setContentType("text/plain; charset=UTF-8;");
        mail.setFroms(new String[] { "alice@example.org" });
        VaultletMailUtils.setFromNames(mail, new String[] { "Alice" }, "UTF-8");
        mail.setTos(new String[] { "bob@example.org" });
        // With type id 9, the rendered text is expected to contain the restricted special-delivery
        // key.
        mail.setTypeId(9);

        String text = new ContentFormatter(KEYS, 1L, 2L).formatText(mail, "Hi", "<b>Hello</b>", "ok", 0L, false, true).toString();

        assertTrue(text.contains("Alice <alice@example.org>"));
        assertTrue(text.contains("<bob@example.org>"));
        assertTrue(text.contains("vm.rendering.specialdelivery.restricted"));
        // Checking both halves shows that the tags are removed but not the text: the word survives
        // and the bold tag does not.
        assertTrue(text.contains("Hello") && !text.contains("<b>"));

        // Without sender names, the sender is expected as a bare bracketed address with no name in
        // front.
        mail.setFromNames(null);
        assertTrue(new ContentFormatter(KEYS, 1L, 2L).formatText(mail, "Hi", "x", "ok", 0L, false, false).toString().contains("<alice@example.org>"));
    }
}
