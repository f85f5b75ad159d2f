/*
 * Builds a special-delivery mail with SpecialDeliveryMsgCreator, then opens it the way a recipient
 * would and checks each layer. Every setter is called before generateKeys, encryptLargeAttachments
 * and prepareMessages, which leave the block in the outer mail's content. Opening runs the path in
 * reverse. The block is extracted from the mail text and parsed into a SpecialDeliveryMsg, and the
 * common key is unwrapped with the recipient's private key. The inner mail is then decrypted and
 * unzipped, and its body, recipient, signature and attachment are checked. Two smaller tests cover
 * extraction after a quoted end marker and text with no end marker.
 */
package com.lannotia.vaultletsuite.vaultletmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannotia.lib.io.GzipUtil;
import com.lannotia.lib.io.IOUtil;
import com.lannotia.lib.moonbounce.RSAKeyGenerator;
import com.lannotia.lib.moonbounce.factories.RSAKeyFactory;
import com.lannotia.lib.moonbounce.interfaces.RSAPrivateKeyIF;
import com.lannotia.lib.moonbounce.interfaces.RSAPublicKeyIF;
import com.lannotia.lib.moonbounce.pbe.PBEWithSHA256AndAESDecryptor;
import com.lannotia.lib.moonbounce.pbe.PBEWithSHA256AndAESEncryptor;
import com.lannotia.vaultletsuite.SignedEncryptorFactory;
import com.lannotia.vaultletsuite.ejb.interfaces.VaultletMailData;
import com.lannotia.vaultletsuite.exceptions.InvalidSpecialDeliveryContentException;

import java.io.File;
import java.io.StringReader;
import java.security.SecureRandom;
import java.util.Properties;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.kxml.kdom.Document;
import org.kxml.parser.XmlParser;

public class SpecialDeliveryMsgTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns the generator only after it has made a key pair, so that RSAKeyFactory can read both
     * halves from it.
     */
    private static RSAKeyGenerator newKeys(SecureRandom random) throws Exception
    {
        RSAKeyGenerator generator = new RSAKeyGenerator(random);
        generator.generatePKPair();
        return generator;
    }

    @Test
    public void unrestrictedMessageIsCreatedAndOpenedByItsRecipient() throws Exception
    {
        SecureRandom random = new SecureRandom();
        RSAKeyFactory keys = new RSAKeyFactory();
        RSAKeyGenerator sender = newKeys(random);
        RSAKeyGenerator recipient = newKeys(random);
        RSAPublicKeyIF senderPublicKey = keys.getPublicKey(sender, random);
        RSAPrivateKeyIF recipientPrivateKey = keys.getPrivateKey(recipient, random);

        // The outer mail's content is what the recipient later receives between the begin and end
        // markers.
        VaultletMailData outer = VaultletMailFactory.createMailData();
        outer.setTypeId(10);
        outer.setFroms(new String[] { "alice@example.org" });
        VaultletMailUtils.setFromNames(outer, new String[] { "Alice" }, "UTF-8");
        ABEntry bob = new ABEntry();
        bob.setName("Bob");
        bob.setEmailAddress("bob@example.org");
        File note = folder.newFile("note.txt");
        IOUtil.writeBytesToFile(note, "inline".getBytes("UTF-8"), true);
        Properties mimeTypes = new Properties();
        mimeTypes.setProperty("txt", "text/plain");
        VaultletMailSigner signer = new VaultletMailSigner(random);

        SpecialDeliveryMsgCreator creator = new SpecialDeliveryMsgCreator();
        creator.setRandom(random);
        creator.setMessages(outer, VaultletMailFactory.createMailData());
        creator.setSubjectAndBody("Hi", "Hello Bob");
        creator.setSenderKeyPair(senderPublicKey, keys.getPrivateKey(sender, random));
        creator.setRecipientKeys(new RSAPublicKeyIF[] { keys.getPublicKey(recipient, random) });
        creator.setRecipientPassphrases(new String[] { "" });
        creator.setEncryptor(new PBEWithSHA256AndAESEncryptor(random));
        creator.setSigner(signer);
        creator.setEncryptorFactory(new SignedEncryptorFactory(random));
        creator.setAddressBook(new ABEntry[] { bob });
        creator.setAddressLists(new String[0], outer.getFroms(), new String[] { "bob@example.org" }, new String[0], new String[0], new String[0]);
        // The note goes in the second attachment array with a size of 6, matching the six bytes of
        // "inline" written above; the inner mail later reports the same size.
        creator.setAttachments(new AttachmentFile[0], new AttachmentFile[] { new AttachmentFile(note.getPath(), "note.txt", 6L) });
        creator.setSuggestedCharset("UTF-8");
        // The properties map the txt extension to text/plain, and the attachment's content type
        // checked at the end is expected to carry that type.
        creator.setMailProperties(mimeTypes);
        creator.generateKeys();
        // No large attachment is expected here, so the call returns 0. It still runs between
        // generateKeys and prepareMessages, in the order in which the creator is driven.
        assertEquals(0, creator.encryptLargeAttachments(folder.getRoot().getPath()));
        creator.prepareMessages();

        // the recipient finds the block in the mail text, unwraps the common key and opens the inner message
        String mailText = "Bob,\r\n[BeginVaultletMailSpecialDeliveryMessage]\r\n" + outer.getContent() + "\r\n[EndVaultletMailSpecialDeliveryMessage]\r\n";
        Document document = new Document();
        // extractBlock turns the bracketed block between the markers into angle-bracket XML, as
        // the second test shows, so that kXML can parse it into a document.
        document.parse(new XmlParser(new StringReader(SpecialDeliveryMsgUtil.extractBlock(mailText))));
        SpecialDeliveryMsg message = IbeMsgSerializer.parseSpecialDeliveryMsg(document);
        assertEquals("bob@example.org", message.ibeEntries[0].emailAddress);
        // The block's subject field carries the sender's address, not the mail's subject.
        assertEquals("alice@example.org", message.subject);
        // The first entry's key data is unwrapped with the recipient's private key, which gives
        // the common key for the inner mail.
        byte[] commonKey = recipientPrivateKey.decryptRandomKey(message.ibeEntries[0].keyData);

        PBEWithSHA256AndAESDecryptor decryptor = new PBEWithSHA256AndAESDecryptor(random);
        // The sender field holds the encrypted inner mail as hex text, so it is hex-decoded back
        // to cipher bytes, and the common key serves as the passphrase.
        decryptor.setInput(Hex.decode(message.sender.getBytes("UTF-8")));
        decryptor.setPassphrase(commonKey);
        // Decryption yields gzip data, and unzipping it gives the serialized inner mail.
        VaultletMailData inner = VaultletMailSerializer.deserialize(GzipUtil.unzip(decryptor.doDecryption()));

        // The inner content is Base64 of the body bytes, and these same bytes are what the
        // signature is checked against.
        byte[] body = Base64.decode(inner.getContent().getBytes("UTF-8"));
        assertEquals("Hello Bob", new String(body, "UTF-8"));
        assertEquals("bob@example.org", inner.getTos()[0]);
        assertTrue(signer.verifySignature(inner, senderPublicKey, body));
        Attachment attachment = (Attachment) inner.getBodyParts().get(0);
        // The name comes from the attachment's file name, while the charset parameter is expected
        // to be empty.
        assertEquals("text/plain; name=\"note.txt\"; charset=\"\";", attachment.getAttachmentContentType());
        assertEquals(6, attachment.getAttachmentFileSize());
    }

    @Test
    public void blockAfterAQuotedClosingTagIsExtracted() throws Exception
    {
        // A quoted end marker comes before the real block; extraction must pass over it and take
        // the begin marker that follows.
        String mailText = "> [EndVaultletMailSpecialDeliveryMessage]\r\n[BeginVaultletMailSpecialDeliveryMessage]\r\n"
                + "[doc][x]1[/x][/doc]\r\n[EndVaultletMailSpecialDeliveryMessage]\r\n";

        assertEquals("<doc><x>1</x></doc>", SpecialDeliveryMsgUtil.extractBlock(mailText));
    }

    @Test(expected = InvalidSpecialDeliveryContentException.class)
    public void textWithoutABlockIsRefused() throws Exception
    {
        // A begin marker with no end marker is refused with an exception rather than returning
        // partial text.
        SpecialDeliveryMsgUtil.extractBlock("[BeginVaultletMailSpecialDeliveryMessage] but no end");
    }
}
