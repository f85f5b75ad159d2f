/*
 * Serializable value holder for an address book record that adds hit, sent and received counts and
 * creation, modification and last-access times to the entry fields. Its text form is fixed at
 * zeros and nulls, equality is by identity and the hash is a constant.
 */
package com.lannotia.vaultletsuite.ejb.interfaces;

import java.io.Serializable;

public class AddressBookData
   implements Serializable
{
   private boolean active = false;
   
   public AddressBookData()
   {
      new AddressBookPK();
   }

   @Override
   public String toString()
   {
      // No state is read, so every call returns the same string, with the name, email address and
      // notes shown as null.
      StringBuffer buf = new StringBuffer("{");
      buf.append("id=").append(0L).append(" ");
      buf.append("ownerId=").append(0L).append(" ");
      buf.append("recipientId=").append(0L).append(" ");
      buf.append("name=").append((String) null).append(" ");
      buf.append("emailAddress=").append((String) null).append(" ");
      buf.append("notes=").append((String) null).append(" ");
      buf.append("hits=").append(0L).append(" ");
      buf.append("sentToCount=").append(0).append(" ");
      buf.append("receivedFromCount=").append(0).append(" ");
      buf.append("statusId=").append(0).append(" ");
      buf.append("creationMillis=").append(0L).append(" ");
      buf.append("modificationMillis=").append(0L).append(" ");
      buf.append("lastAccessMillis=").append(0L);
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
      return -1862761851;
   }
}
