/*
 * Key type for password-valet records: any two instances are equal, each hashes to 0, and the text
 * [.0.] is built on first use and cached.
 */
package com.lannotia.vaultletsuite.ejb.interfaces;

import java.io.Serializable;

public class PasswordValetPK
   implements Serializable
{
   public PasswordValetPK()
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
      if (!(o instanceof PasswordValetPK))
      {
         return false;
      }
      // o is non-null once it passes instanceof, so every key of this class matches.
      return o != null;
   }

   @Override
   public String toString()
   {
      if (text == null)
      {
         text = new StringBuffer("[.");
         text.append(0L).append('.');
         text.append(']');
      }
      return text.toString();
   }

   private int hash = 0;
   private StringBuffer text = null;
}
