/*
 * Holds one user's key pair record as a serializable value object: owner, version, public and
 * private key text with fingerprints, issue, expiry and revocation details, an encrypted byte
 * count and a validity flag. Every field has a plain getter and setter. Only setId has side
 * effects: it records that an id was assigned and copies the same id into the embedded KeyPairPK.
 * equals counts two records as equal only when both have had setId called and every field matches,
 * and hashCode mixes the same fields.
 */
package com.lannotia.usermgr.ejb.interfaces;

import java.io.Serializable;

public class KeyPairData
  implements Serializable
{
  private long id;
  /**
   * Only setId turns this on, so an id left at its default 0 counts as unassigned; equals then
   * fails against any other object.
   */
  private boolean idSet = false;
  private long userId;
  private int keyVersion;
  private String publicKey;
  private String publicKeyFingerprint;
  private String privateKey;
  private String privateKeyFingerprint;
  private long issueDate;
  private long expirationDate;
  private long revocationDate;
  private int reasonForRevocation;
  private int revokedBy;
  private String revocationText;
  private String revokedPrivateKeyPassphraseHint;
  private long bytesEncrypted;
  private boolean valid;
  /**
   * Created with every record, so its id is 0 until setId copies the record's id into it.
   */
  private KeyPairPK primaryKey = new KeyPairPK();

  public final long getId()
  {
    return this.id;
  }

  /**
   * The only way to mark the id as assigned and keep primaryKey in step; KeyPairPK.setId also
   * clears that key's cached hash and text.
   */
  public final void setId(long id)
  {
    this.id = id;
    this.idSet = true;

    this.primaryKey.setId(id);
  }

  public final long getUserId()
  {
    return this.userId;
  }

  public final void setUserId(long userId)
  {
    this.userId = userId;
  }

  public final int getKeyVersion()
  {
    return this.keyVersion;
  }

  public final void setKeyVersion(int keyVersion)
  {
    this.keyVersion = keyVersion;
  }

  public final String getPublicKey()
  {
    return this.publicKey;
  }

  public final void setPublicKey(String publicKey)
  {
    this.publicKey = publicKey;
  }

  public final String getPublicKeyFingerprint()
  {
    return this.publicKeyFingerprint;
  }

  public final void setPublicKeyFingerprint(String publicKeyFingerprint)
  {
    this.publicKeyFingerprint = publicKeyFingerprint;
  }

  public final String getPrivateKey()
  {
    return this.privateKey;
  }

  public final void setPrivateKey(String privateKey)
  {
    this.privateKey = privateKey;
  }

  public final String getPrivateKeyFingerprint()
  {
    return this.privateKeyFingerprint;
  }

  public final void setPrivateKeyFingerprint(String privateKeyFingerprint)
  {
    this.privateKeyFingerprint = privateKeyFingerprint;
  }

  public final long getIssueDate()
  {
    return this.issueDate;
  }

  public final void setIssueDate(long issueDate)
  {
    this.issueDate = issueDate;
  }

  public final long getExpirationDate()
  {
    return this.expirationDate;
  }

  public final void setExpirationDate(long expirationDate)
  {
    this.expirationDate = expirationDate;
  }

  public final long getRevocationDate()
  {
    return this.revocationDate;
  }

  public final void setRevocationDate(long revocationDate)
  {
    this.revocationDate = revocationDate;
  }

  public final int getReasonForRevocation()
  {
    return this.reasonForRevocation;
  }

  public final void setReasonForRevocation(int reasonForRevocation)
  {
    this.reasonForRevocation = reasonForRevocation;
  }

  public final int getRevokedBy()
  {
    return this.revokedBy;
  }

  public final void setRevokedBy(int revokedBy)
  {
    this.revokedBy = revokedBy;
  }

  public final String getRevocationText()
  {
    return this.revocationText;
  }

  public final void setRevocationText(String revocationText)
  {
    this.revocationText = revocationText;
  }

  public final String getRevokedPrivateKeyPassphraseHint()
  {
    return this.revokedPrivateKeyPassphraseHint;
  }

  public final void setRevokedPrivateKeyPassphraseHint(String revokedPrivateKeyPassphraseHint)
  {
    this.revokedPrivateKeyPassphraseHint = revokedPrivateKeyPassphraseHint;
  }

  public final long getBytesEncrypted()
  {
    return this.bytesEncrypted;
  }

  public final void setBytesEncrypted(long bytesEncrypted)
  {
    this.bytesEncrypted = bytesEncrypted;
  }

  public final boolean isValid()
  {
    return this.valid;
  }

  public final void setValid(boolean valid)
  {
    this.valid = valid;
  }

  /**
   * Prints every data field in declaration order inside braces, separated by spaces, with null
   * strings shown as "null", e.g. "{id=5 userId=7 ...valid=true}". idSet and primaryKey are left
   * out.
   */
  public String toString()
  {
    StringBuffer text = new StringBuffer("{");

    text.append("id=" + this.id + " ");
    text.append("userId=" + this.userId + " ");
    text.append("keyVersion=" + this.keyVersion + " ");
    text.append("publicKey=" + this.publicKey + " ");
    text.append("publicKeyFingerprint=" + this.publicKeyFingerprint + " ");
    text.append("privateKey=" + this.privateKey + " ");
    text.append("privateKeyFingerprint=" + this.privateKeyFingerprint + " ");
    text.append("issueDate=" + this.issueDate + " ");
    text.append("expirationDate=" + this.expirationDate + " ");
    text.append("revocationDate=" + this.revocationDate + " ");
    text.append("reasonForRevocation=" + this.reasonForRevocation + " ");
    text.append("revokedBy=" + this.revokedBy + " ");
    text.append("revocationText=" + this.revocationText + " ");
    text.append("revokedPrivateKeyPassphraseHint=" + this.revokedPrivateKeyPassphraseHint + " ");
    text.append("bytesEncrypted=" + this.bytesEncrypted + " ");
    text.append("valid=" + this.valid);

    text.append('}');

    return text.toString();
  }

  private boolean isIdSet()
  {
    return this.idSet;
  }

  /**
   * The identity check comes first, so a record always equals itself even before an id is set. A
   * null argument passes the idSet check but fails instanceof, so it returns false.
   */
  public boolean equals(Object o)
  {
    if (this == o) {
      return true;
    }
    // Both sides must have an assigned id; two unsaved records with identical contents are still
    // unequal.
    if (!isIdSet()) {
      return false;
    }
    if ((o instanceof KeyPairData)) {
      if (!((KeyPairData)o).isIdSet()) {
        return false;
      }
      // Ids are compared before anything else, and each later step is ANDed in, so once any
      // comparison fails the result stays false.
      boolean result = this.id == ((KeyPairData)o).id;

      if (result) {
        KeyPairData that = (KeyPairData)o;
        result = (result) && (this.userId == that.userId);
        result = (result) && (this.keyVersion == that.keyVersion);
        // Each String field follows this null-safe pattern: two nulls match, while null against a
        // non-null value does not.
        if (this.publicKey == null) {
          result = (result) && (that.publicKey == null);
        } else {
          result = (result) && (this.publicKey.equals(that.publicKey));
        }
        if (this.publicKeyFingerprint == null) {
          result = (result) && (that.publicKeyFingerprint == null);
        } else {
          result = (result) && (this.publicKeyFingerprint.equals(that.publicKeyFingerprint));
        }
        if (this.privateKey == null) {
          result = (result) && (that.privateKey == null);
        } else {
          result = (result) && (this.privateKey.equals(that.privateKey));
        }
        if (this.privateKeyFingerprint == null) {
          result = (result) && (that.privateKeyFingerprint == null);
        } else {
          result = (result) && (this.privateKeyFingerprint.equals(that.privateKeyFingerprint));
        }
        result = (result) && (this.issueDate == that.issueDate);
        result = (result) && (this.expirationDate == that.expirationDate);
        result = (result) && (this.revocationDate == that.revocationDate);
        result = (result) && (this.reasonForRevocation == that.reasonForRevocation);
        result = (result) && (this.revokedBy == that.revokedBy);
        if (this.revocationText == null) {
          result = (result) && (that.revocationText == null);
        } else {
          result = (result) && (this.revocationText.equals(that.revocationText));
        }
        if (this.revokedPrivateKeyPassphraseHint == null) {
          result = (result) && (that.revokedPrivateKeyPassphraseHint == null);
        } else {
          result = (result) && (this.revokedPrivateKeyPassphraseHint.equals(that.revokedPrivateKeyPassphraseHint));
        }
        result = (result) && (this.bytesEncrypted == that.bytesEncrypted);
        result = (result) && (this.valid == that.valid);
      }
      return result;
    }
    return false;
  }

  /**
   * Starts at 629 (17 * 37) and, for each field, multiplies the running value by 37 and adds that
   * field's hash; int overflow wraps silently. With id 5, the first step gives 629 * 37 + 5 =
   * 23278. idSet is not hashed, so records that equals accepts always hash alike.
   */
  public int hashCode()
  {
    int _hash = 629;
    // >>> binds tighter than ^, so this is id ^ (id >>> 32), which folds the high half into the
    // low half before the int cast; e.g. id = 2^32 + 3 gives (2^32 + 3) ^ 1 = 2^32 + 2, which
    // casts to 2.
    _hash = _hash * 37 + (int)(this.id ^ this.id >>> 32);
    _hash = _hash * 37 + (int)(this.userId ^ this.userId >>> 32);
    _hash = _hash * 37 + this.keyVersion;
    _hash = _hash * 37 + (this.publicKey != null ? this.publicKey.hashCode() : 0);
    _hash = _hash * 37 + (this.publicKeyFingerprint != null ? this.publicKeyFingerprint.hashCode() : 0);
    _hash = _hash * 37 + (this.privateKey != null ? this.privateKey.hashCode() : 0);
    _hash = _hash * 37 + (this.privateKeyFingerprint != null ? this.privateKeyFingerprint.hashCode() : 0);
    _hash = _hash * 37 + (int)(this.issueDate ^ this.issueDate >>> 32);
    _hash = _hash * 37 + (int)(this.expirationDate ^ this.expirationDate >>> 32);
    _hash = _hash * 37 + (int)(this.revocationDate ^ this.revocationDate >>> 32);
    _hash = _hash * 37 + this.reasonForRevocation;
    _hash = _hash * 37 + this.revokedBy;
    _hash = _hash * 37 + (this.revocationText != null ? this.revocationText.hashCode() : 0);
    _hash = _hash * 37 + (this.revokedPrivateKeyPassphraseHint != null ? this.revokedPrivateKeyPassphraseHint.hashCode() : 0);
    _hash = _hash * 37 + (int)(this.bytesEncrypted ^ this.bytesEncrypted >>> 32);
    // true adds 0 and false adds 1, so the flag still changes the result.
    _hash = _hash * 37 + (this.valid == true ? 0 : 1);

    return _hash;
  }
}
