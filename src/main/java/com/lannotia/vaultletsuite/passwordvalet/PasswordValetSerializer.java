/*
 * Builds a PasswordValet from a parsed kXML document by reading one child element of the root for
 * each field. Numeric fields are parsed directly, so malformed text ends the build with a
 * NumberFormatException. Content too long for the parsed target raises
 * MaximumInputExceededException.
 */
package com.lannotia.vaultletsuite.passwordvalet;

import com.lannotia.lib.exceptions.MaximumInputExceededException;

import org.kxml.kdom.Document;
import org.kxml.kdom.Element;

public class PasswordValetSerializer {

  /**
   * The private constructor limits the class to its static method.
   */
  private PasswordValetSerializer() {
  }

  public static PasswordValet fromDocument(Document aDocument)
      throws MaximumInputExceededException {
    PasswordValet toReturn = new PasswordValet();
    Element rootElement = aDocument.getRootElement();

    /*
    ** Files without a readable base64 flag are treated as not base64 encoded.
    */
    try {
      // Any exception while reading the flag, such as from a missing element, leaves it false.
      toReturn.setBase64Encoded(new Boolean(rootElement.getElement("base64-encoded").getText()).booleanValue());
    } catch (Exception e) {
      System.out.println("current passwordValet file isn't base64 encoded ["+toReturn.getLocalStorageURL()+"]");
    }
    toReturn.id = Long.parseLong(rootElement.getElement("id").getText());
    toReturn.userId = Long.parseLong(rootElement.getElement("user-id").getText());
    toReturn.keyPairId = Long.parseLong(rootElement.getElement("keypair-id").getText());
    toReturn.setCreationMillis(Long.parseLong(
        rootElement.getElement("creation-millis").getText()));
    toReturn.setModificationMillis(Long.parseLong(
        rootElement.getElement("last-modification-millis").getText()));
    toReturn.setLastAccessMillis(Long.parseLong(
        rootElement.getElement("last-access-millis").getText()));
    toReturn.setHits(Integer.parseInt(rootElement.getElement("hits").getText()));
    toReturn.scope = Integer.parseInt(rootElement.getElement("scope").getText());
    toReturn.format = Integer.parseInt(rootElement.getElement("format").getText());
    // Content is still empty here, so this check cannot throw; the length limit is applied later
    // by setContent.
    toReturn.setTarget(Integer.parseInt(rootElement.getElement("target").getText()));
    toReturn.encryptionMethod = Integer.parseInt(rootElement.getElement("encryption-method").getText());

    /*
    ** This is where we decide from here whether or not to have a decode or non decode
    */
    if(!toReturn.isBase64Encoded()) {
      // Plain-text files go through the encoding setters, so both branches end with Base64 text in
      // the encoded fields, provided encoded files hold valid Base64.
      toReturn.setName(rootElement.getElement("name").getText());
      toReturn.setDescription(rootElement.getElement("description").getText());
    } else {
      toReturn.encodedName = rootElement.getElement("name").getText();
      toReturn.encodedDescription = rootElement.getElement("description").getText();
    }
    // Read after the target, so the length check uses the target from the file.
    toReturn.setContent(rootElement.getElement("content").getText());
    toReturn.setLocalStorageURL(rootElement.getElement("local-storage-url").getText());

    return toReturn;
  }

}
