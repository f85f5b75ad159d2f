/*
 * Two-part key for client caching records; all instances are equal, all hash to 0, and toString
 * caches the text [.0.0.] after its first call.
 */
package com.lannotia.vaultletsuite.ejb.interfaces;

import java.io.Serializable;

public class AvailableForClientCachingPK
   implements Serializable
{
   public AvailableForClientCachingPK()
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
         hash = hash;
      }
      return hash;
   }

   @Override
   public boolean equals(Object o)
   {
      if (!(o instanceof AvailableForClientCachingPK))
      {
         return false;
      }
      // Any object passing the instanceof test is non-null, so this yields true for every key of
      // this class.
      return o != null;
   }

   @Override
   public String toString()
   {
      if (text == null)
      {
         text = new StringBuffer("[.");
         text.append(0L).append('.');
         text.append(0L).append('.');
         text.append(']');
      }
      return text.toString();
   }

   private int hash = 0;
   private StringBuffer text = null;
}
