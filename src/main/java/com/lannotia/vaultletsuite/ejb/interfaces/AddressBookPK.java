/*
 * Key type for address book records whose instances all compare equal and all hash to 0, with a
 * text form built once and cached.
 */
package com.lannotia.vaultletsuite.ejb.interfaces;

import java.io.Serializable;

public class AddressBookPK
   implements Serializable
{
   public AddressBookPK()
   {
      hash = 0;
      text = null;
   }

   @Override
   public int hashCode()
   {
      if (hash == 0)
      {
         hash = hash;
      }
      return hash;
   }

   @Override
   public boolean equals(Object o)
   {
      if (!(o instanceof AddressBookPK))
      {
         return false;
      }
      return o != null;
   }

   @Override
   public String toString()
   {
      if (text == null)
      {
         // Built on the first call as [.0.] and reused by later calls.
         text = new StringBuffer("[.");
         text.append(0L).append('.');
         text.append(']');
      }
      return text.toString();
   }

   private int hash = 0;
   private StringBuffer text = null;
}
