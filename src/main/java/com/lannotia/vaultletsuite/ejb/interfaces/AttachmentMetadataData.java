/*
 * Serializable value holder for attachment metadata: recipient, owning message id, MIME type,
 * size, hit count, file name, creation, last-access and expiry times, and a challenge token.
 * toString always prints zeros and nulls for these, equals matches only the same instance, and
 * hashCode returns one constant.
 */
package com.lannotia.vaultletsuite.ejb.interfaces;

import java.io.Serializable;

public class AttachmentMetadataData
   implements Serializable {
   private boolean active = false;
   
   public AttachmentMetadataData() {
      new AttachmentMetadataPK();
   }
   
   
   @Override
   public String toString() {
      StringBuffer buffer = new StringBuffer("{");
      
      buffer.append("id=").append(0L).append(" ");
      buffer.append("recipient=").append((String) null).append(" ");
      buffer.append("messageId=").append(0L).append(" ");
      buffer.append("mimeType=").append((String) null).append(" ");
      buffer.append("size=").append(0).append(" ");
      buffer.append("hits=").append(0).append(" ");
      buffer.append("fileName=").append((String) null).append(" ");
      buffer.append("creationMillis=").append(0L).append(" ");
      buffer.append("lastAccessMillis=").append(0L).append(" ");
      buffer.append("expirationMillis=").append(0L).append(" ");
      buffer.append("challengeToken=").append((String) null);
      
      buffer.append('}');
      
      return buffer.toString();
   }
   
   
   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      return false;
   }
   
   
   @Override
   public int hashCode() {
      // Any fixed value keeps the hash consistent with identity equality, since two references are
      // equal only when they point to one object.
      return -1130789619;
   }
}
