/*
 * Full password record that keeps its name and description Base64-encoded and adds a storage
 * location, a hit count and three epoch-millisecond timestamps to the inherited fields. getName
 * and getDescription decode the stored text on each call, while the getEncoded/setEncoded pairs
 * move the raw encoded form, which the serializer uses when a file is already encoded. toString
 * joins the decoded name with the creation time, and compareTo orders records by that string, so
 * sorting follows the name. describeFileType and toDetailString render the inherited scope,
 * format, target and encryption codes for display.
 */
package com.lannotia.vaultletsuite.passwordvalet;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.bouncycastle.util.encoders.Base64;

public class PasswordValet extends PasswordValetLite
    implements Serializable, Comparable {

  /**
   * Records whether the source file held name and description already encoded; the serializer sets
   * it, and the getters here decode regardless of its value.
   */
  private boolean base64Encoded = false;
  private String  localStorageURL = "";
  private int     hits;

  /*
   * millis since the epoch
   */
  private long    creationMillis;
  private long    modificationMillis;
  private long    lastAccessMillis;

  public PasswordValet() {
    super();
  }

  /*
  ** Accessor methods
  */
  public final String getLocalStorageURL() {
    return localStorageURL;
  }

  public final void setLocalStorageURL(final String aLocalStorageURL) {
    localStorageURL = aLocalStorageURL;
  }

  public final int getHits() {
    return hits;
  }

  public final void setHits(final int aHits) {
    hits = aHits;
  }

  public final long getCreationMillis() {
    return creationMillis;
  }

  public final void setCreationMillis(final long aCreationMillis) {
    creationMillis = aCreationMillis;
  }

  public final long getModificationMillis() {
    return modificationMillis;
  }

  public final void setModificationMillis(final long aModificationMillis) {
    modificationMillis = aModificationMillis;
  }

  public final long getLastAccessMillis() {
    return lastAccessMillis;
  }

  public final void setLastAccessMillis(final long aLastAccessMillis) {
    lastAccessMillis = aLastAccessMillis;
  }

  public final boolean isBase64Encoded() {
    return base64Encoded;
  }

  public final void setBase64Encoded(final boolean base64Encoded) {
    this.base64Encoded = base64Encoded;
  }

  /*
   * Decodes the Base64-encoded name.
   */
  @Override
  public final String getName() {
    // An empty stored name returns "" without decoding; otherwise the Base64 text is decoded and
    // the bytes are read back as UTF-8, e.g. "YWI=" gives "ab".
    if(!encodedName.equals("")) {
      try {
        return new String(Base64.decode(encodedName.getBytes("UTF8")),"UTF8");
      } catch (UnsupportedEncodingException uee) {
        // If the charset is rejected, the undecoded text is returned as it is.
        return encodedName;
      }
    } else {
      return "";
    }
  }

  public final String getEncodedName() {
    return encodedName;
  }

  /*
   * Stores the name Base64-encoded; encoding failures are ignored.
   */
  @Override
  public final void setName(String name) {
    try {
      // Encodes the UTF-8 bytes, so setName("ab") stores "YWI="; if the charset is rejected, the
      // previous encoded name is kept.
      encodedName = new String(Base64.encode(name.getBytes("UTF8")),"UTF8");
    } catch (UnsupportedEncodingException uee) {
    }
  }

  /**
   * Stores the text without encoding, so the caller must pass Base64 or getName will still decode
   * it as such.
   */
  public final void setEncodedName(String aEncodedName) {
    encodedName = aEncodedName;
  }

  @Override
  public final String getDescription() {
    if(!encodedDescription.equals("")) {
      try {
        return new String(Base64.decode(encodedDescription.getBytes("UTF8")),"UTF8");
      } catch (UnsupportedEncodingException uee) {
        return encodedDescription;
      }
    } else {
      return "";
    }
  }

  public final String getEncodedDescription() {
    return encodedDescription;
  }

  @Override
  public final void setDescription(String aDescription) {
    try {
      // Same scheme as setName: the UTF-8 bytes are Base64-encoded, and the old value is kept if
      // the charset is rejected.
      encodedDescription = new String(Base64.encode(aDescription.getBytes("UTF8")),"UTF8");
    } catch (UnsupportedEncodingException uee) {
    }
  }

  public final void setEncodedDescription(String aEncodedDescription) {
    encodedDescription = aEncodedDescription;
  }

  @Override
  public String toString() {
    // Name followed directly by the creation time, e.g. "Bank" created at 1000 gives "Bank1000";
    // compareTo sorts on this string.
    return getName() + creationMillis;
  }

  /**
   * Lists identifiers, the decoded description and name, timestamps and type codes; content and
   * sensitive bytes are left out.
   */
  public final String toDetailString() {
    StringBuffer sb = new StringBuffer();

    sb.append("{");
    sb.append("id=[").append(this.id).append("] ");
    sb.append("userId=[").append(this.userId).append("] ");
    sb.append("localStorageURL=[").append(this.localStorageURL).append("] ");

    sb.append("hits=[").append(this.hits).append("] ");

    sb.append("description=[").append(this.getDescription()).append("] ");
    sb.append("name=[").append(this.getName()).append("] ");
    sb.append(" ");
    sb.append("creationMillis=[").append(this.creationMillis).append("] ");
    sb.append("modificationMillis=[").append(this.modificationMillis).append("] ");
    sb.append("lastAccessMillis=[").append(this.lastAccessMillis).append("] ");

    sb.append("scope=[").append(this.scope).append("] ");
    sb.append("format=[").append(this.format).append("] ");
    sb.append("target=[").append(this.target).append("] ");
    sb.append("encryptionMethod=[").append(this.encryptionMethod).append("] ");
    sb.append("keyPairId=[").append(this.keyPairId).append("]");

    sb.append('}');

    return sb.toString();
  }

  /*
  ** Returns a String describing the type of file being viewed.
  */
  public final String describeFileType() {
    StringBuffer toReturn = new StringBuffer();
    // Only scope 1 reads as remote and any other value as local; likewise only format 0 is free
    // text and every other format is Web Login.
    if(scope == 1) {
      toReturn.append("Remote ");
    } else {
      toReturn.append("Local ");
    }
    if(format == 0) {
      toReturn.append("free text file ");
    } else {
      toReturn.append("Web Login file ");
    }
    // Targets 2 and 3 share one wording; a target or encryption method outside the listed values
    // adds no text.
    if(target == 0) {
      toReturn.append("for desktop computers.  ");
    } else if(target == 1) {
      toReturn.append("for PDAs and desktop computers.  ");
    } else if(target == 2 ||
        target == 3) {
      toReturn.append("for cell fones, PDAs, and desktop computers.  ");
    }
    if(encryptionMethod == 0) {
      toReturn.append("Encrypted using a passphrase.");
    } else if(encryptionMethod == 1) {
      toReturn.append("Encrypted using your public key.");
    } else if(encryptionMethod == 2) {
      toReturn.append("Encrypted using your private key.");
    }

    return toReturn.toString();
  }

  /*
  ** Used for alphabetically sorting PasswordValet objects.
  */
  public int compareTo(final Object o) {
    // Throws ClassCastException unless the argument is a PasswordValet.
    PasswordValet obj = (PasswordValet) o;
    String myStr = this.toString().toLowerCase();
    String objStr = obj.toString().toLowerCase();
    int myLen = myStr.toCharArray().length;
    int objLen = objStr.toCharArray().length;
    int min = Math.min(myLen,objLen);
    char[] myChar = myStr.toCharArray();
    char[] objChar = objStr.toCharArray();
    // Compares lowercase characters in order and returns the difference at the first mismatch,
    // e.g. "bank1000" against "bank200" differs at index 4, giving '1' - '2' = -1; equal names
    // therefore order by the digits of their creation times as text, not by numeric value.
    for(int i=0;i<min;i++) {
      if(myChar[i] != objChar[i]) {
        return ((int) myChar[i]) - ((int) objChar[i]);
      }
    }

    // When one string is a prefix of the other, the shorter one sorts first.
    return myLen - objLen;
  }
}
