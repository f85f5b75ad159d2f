/*
 * Serializable holder for a mail id and user id pair whose text is always {mailId=0 userId=0};
 * equals accepts only the same instance and the hash is one fixed number.
 */
package com.lannotia.vaultletsuite.ejb.interfaces;

import java.io.Serializable;

public class CachedClientMailMgrData
   implements Serializable
{
   private boolean active = false;

   public CachedClientMailMgrData()
   {
      new CachedClientMailMgrPK();
   }

   @Override
   public String toString()
   {
      // Reads no fields, so the output never changes.
      StringBuffer buf = new StringBuffer("{");
      buf.append("mailId=").append(0L).append(" ");
      buf.append("userId=").append(0L);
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
      return 23273;
   }
   
   private boolean pending = false;
}
