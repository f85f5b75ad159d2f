package com.lannotia.vaultletsuite.passwordvalet;

import java.io.Serializable;

/**
 * A PasswordValetStub is a minimal PasswordValet.
 * 
 */
public class PasswordValetStub implements Serializable {

  /*
   * The name; PasswordValet keeps it Base64-encoded.
   */
  String encodedName = "";

  /*
   * Identifier of this PasswordValet.
   */
  long id;
  /**
   * Transient, so it is never serialized and reads back as null after deserialization.
   */
  private transient byte[] sensitiveBytes = null;

  public PasswordValetStub() {
  }

  public void setName(String aName) {
    this.encodedName = aName;
  }

  public final void setId(long aId) {
    id = aId;
  }

  public final void setSensitiveBytes(byte[] aSensitiveBytes) {
    // Keeps the caller's array itself, so clearSensitiveBytes also zeroes the caller's copy.
    this.sensitiveBytes = aSensitiveBytes;
  }

  public final byte[] getSensitiveBytes() {
    return sensitiveBytes;
  }


  public String getName() {
    return encodedName;
  }

  public final long getId() {
    return id;
  }


  @Override
  public String toString() {
    return encodedName;
  }

  /*
   * Zeroes and releases the sensitive bytes.
   */
  public final void clearSensitiveBytes() {
    // Zeroes the array in place before dropping it, so every holder of that reference sees zeros.
    // Null is allowed.
    if(sensitiveBytes != null) {
      for(int i=0,iMax=sensitiveBytes.length;i<iMax;i++) {
        sensitiveBytes[i] = (byte) 0x00;
      }
    }
    sensitiveBytes = null;
  }
}
