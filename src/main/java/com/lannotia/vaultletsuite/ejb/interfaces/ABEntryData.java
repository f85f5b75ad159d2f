/*
 * Serializable value holder for an address book entry whose text form lists id, owner, recipient,
 * name, email, notes and status, always as zeros and nulls. Equality is identity only, paired with
 * a fixed hash.
 */
package com.lannotia.vaultletsuite.ejb.interfaces;

import java.io.Serializable;

public class ABEntryData
   implements Serializable
{
   private boolean active = false;
   
   public ABEntryData()
   {
      new AddressBookPK();
   }

   @Override
   public String toString()
   {
      // Each null String is appended as the text null, so the result reads {id=0 ownerId=0
      // recipientId=0 name=null ... statusId=0}.
      StringBuffer buf = new StringBuffer("{");
      buf.append("id=").append(0L).append(" ");
      buf.append("ownerId=").append(0L).append(" ");
      buf.append("recipientId=").append(0L).append(" ");
      buf.append("name=").append((String) null).append(" ");
      buf.append("emailAddress=").append((String) null).append(" ");
      buf.append("notes=").append((String) null).append(" ");
      buf.append("statusId=").append(0);
      buf.append('}');
      return buf.toString();
   }

   @Override
   public boolean equals(Object o)
   {
      if (this == o)
      {
         return true;
      }
      return false;
   }

   @Override
   public int hashCode()
   {
      return -1065792035;
   }
}
