/*
 * Round-trips mail data through VaultletMailSerializer: serialize produces bytes, and deserialize
 * turns them back into a mail. The tests set a spread of fields and check each one after the trip.
 * These include extended properties, a body-part list holding one attachment, encryption and
 * signature version ids, and odd-bytes content. Input that is not XML makes deserialize throw
 * SAXException.
 */
package com.lannotia.vaultletsuite.vaultletmail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;

import java.util.ArrayList;
import java.util.Properties;

import org.junit.Test;

public class VaultletMailSerializerTest
{
    @Test
    public void mailSurvivesSerializeAndDeserialize() throws Exception
    {
        VaultletMailData mail = VaultletMailFactory.createMailData();
        mail.setId(42L);
        // The subject is already encoded text and must come back unchanged, not decoded.
        mail.setSubject("c3ViamVjdA==");
        mail.setTos(new String[] { "bob@example.org", "carol@example.org" });
        mail.setEncrypted(true);
        Properties p = new Properties();
        p.setProperty("vaultletmail.message.composition.os", "Linux");
        mail.setExtendedProperties(p);
        Attachment a = new Attachment();
        a.setAttachmentFileName("a.txt");
        // setBodyParts takes a raw list, so the attachment is cast back when it is read.
        ArrayList parts = new ArrayList();
        parts.add(a);
        mail.setBodyParts(parts);

        VaultletMailData back = VaultletMailSerializer.deserialize(VaultletMailSerializer.serialize(mail));

        // The version was never set on the source mail, yet the deserialized mail is expected to
        // report 3.
        assertEquals(3, back.getVersion());
        assertEquals(42L, back.getId());
        assertEquals("c3ViamVjdA==", back.getSubject());
        assertArrayEquals(mail.getTos(), back.getTos());
        assertTrue(back.getEncrypted());
        assertEquals("Linux", back.getExtendedProperties().getProperty("vaultletmail.message.composition.os"));
        assertEquals("a.txt", ((Attachment) back.getBodyParts().get(0)).getAttachmentFileName());
        // copy is checked only by the id it carries over.
        assertEquals(42L, VaultletMailSerializer.copy(mail).getId());
    }

    @Test
    public void versionIdsAndOddBytesContentSurviveSerializeAndDeserialize() throws Exception
    {
        VaultletMailData mail = VaultletMailFactory.createMailData();
        mail.setEncryptionVersionId(2);
        mail.setSignatureVersionId(3);
        mail.setOddBytesContent("0a1b");

        VaultletMailData back = VaultletMailSerializer.deserialize(VaultletMailSerializer.serialize(mail));

        assertEquals(2, back.getEncryptionVersionId());
        assertEquals(3, back.getSignatureVersionId());
        assertEquals("0a1b", back.getOddBytesContent());
    }

    @Test(expected = org.xml.sax.SAXException.class)
    public void garbageIsRefused() throws Exception
    {
        // Plain text fails during XML parsing, and the SAX exception reaches the caller.
        VaultletMailSerializer.deserialize("not xml".getBytes("UTF-8"));
    }
}
