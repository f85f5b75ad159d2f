/*
 * Adds an owner, a description, content, four integer type codes and a key pair id to the stub.
 * The target code bounds the content length, enforced by checkContentLength: up to 65536
 * characters for target 0, 16384 for target 1 and 8192 for targets 2 and 3.
 */
package com.lannotia.vaultletsuite.passwordvalet;

import com.lannotia.lib.exceptions.MaximumInputExceededException;

import java.io.Serializable;

public class PasswordValetLite extends PasswordValetStub
    implements Serializable {

  /*
  ** The local UserId.
  */
  long    userId = -1;
  /**
   * Held as given here; PasswordValet overrides the accessors to keep it Base64-encoded.
   */
  String  encodedDescription = "";
  String  content = "";

  int     scope;
  int     format;
  int     target;
  int     encryptionMethod;

  long    keyPairId;

  public final void setUserId(long aUserId){
    this.userId=aUserId;
  }

  public void setDescription(String aDescription) {
    encodedDescription = aDescription;
  }

  public final void setContent(String aContent)
      throws MaximumInputExceededException {
    // Content is stored before the check, so a rejected value remains in place when the exception
    // is thrown.
    content = aContent;
    checkContentLength();
  }

  /*
  ** Throws if the current content is too long for the current target.
  */
  public final void checkContentLength()
      throws MaximumInputExceededException {
    // Null content passes, and a target value outside 0 to 3 sets no limit.
    if(content == null) return;
    // For example, 20000 characters pass for target 0 but throw for target 1.
    if(target == 0 &&
        content.length() > 65536) {
      throw new MaximumInputExceededException();
    }
    if(target == 1 &&
        content.length() > 16384) {
      throw new MaximumInputExceededException();
    }
    if((target == 2 ||
        target == 3) && 
        content.length() > 8192) {
      throw new MaximumInputExceededException();
    }

  }

  public final long getUserId(){
    return userId;
  }

  public String getDescription(){
    return encodedDescription;
  }

  public final String getContent(){
    return content;
  }

  public final int getScope() {
    return scope;
  }

  public final void setScope(int scope) {
    this.scope = scope;
  }

  public final int getFormat() {
    return format;
  }

  public final void setFormat(int format) {
    this.format = format;
  }

  public final int getTarget() {
    return target;
  }

  public final void setTarget(int target)
      throws MaximumInputExceededException {
    // Checks the content held now against the target already set, then stores the new target.
    checkContentLength();
    this.target = target;
  }

  public final int getEncryptionMethod() {
    return encryptionMethod;
  }

  /**
   * Returns the same code as getEncryptionMethod.
   */
  public final int getEncryptionMethodIndex() {
    return encryptionMethod;
  }

  public final void setEncryptionMethod(int encryptionMethod) {
    this.encryptionMethod = encryptionMethod;
  }

  public final long getKeyPairId() {
    return keyPairId;
  }

  public final void setKeyPairId(long keyPairId) {
    this.keyPairId = keyPairId;
  }

  /**
   * Returns the stored name unchanged; PasswordValet replaces this with the decoded name plus
   * creation time.
   */
  @Override
  public String toString() {
    return encodedName;
  }

}
