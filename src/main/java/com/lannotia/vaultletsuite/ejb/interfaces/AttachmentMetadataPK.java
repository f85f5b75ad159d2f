/*
 * Key type for attachment metadata in which every instance equals every other and hashes to 0; the
 * text form is built once on demand and kept in a field that is serialized with the key.
 */
package com.lannotia.vaultletsuite.ejb.interfaces;

import java.io.Serializable;

public class AttachmentMetadataPK
   implements Serializable {
   
   public AttachmentMetadataPK() {
      this.hash = 0;
      this.text = null;
   }
   
   @Override
   public int hashCode() {
      if (this.hash == 0) {
         this.hash = this.hash;
      }
      return this.hash;
   }
   
   
   @Override
   public boolean equals(Object o) {
      if (! (o instanceof AttachmentMetadataPK)) {
         return false;
      }
      
      // After the instanceof test o cannot be null, so any other key of this type is equal.
      return o != null;
   }
   
   
   @Override
   public String toString() {
      if (this.text == null) {
         this.text = new StringBuffer("[.");
         this.text.append(0L).append('.');
         this.text.append(']');
      }
      
      return this.text.toString();
   }
   
   
   private int          hash = 0;
   
   private StringBuffer text = null;
}
