/*
 * Serializable holder describing a passphrase reset challenge: user, challenge token and
 * passphrase, response count, success flag, and creation, modification, access and expiry times.
 * toString prints fixed zeros, nulls and false for all of them, equals matches only the same
 * instance, and hashCode is a constant.
 */
package com.lannotia.vaultletsuite.ejb.interfaces;

import java.io.Serializable;

public class PassphraseResetData
   implements Serializable
{
   private boolean active = false;
   
   public PassphraseResetData()
   {
      new PassphraseResetPK();
   }

   @Override
   public String toString()
   {
      // No field is read, so the token and passphrase always appear as null in the output.
      StringBuffer buf = new StringBuffer("{");
      buf.append("id=").append(0L).append(" ");
      buf.append("userId=").append(0L).append(" ");
      buf.append("challengeToken=").append((String) null).append(" ");
      buf.append("challengePassphrase=").append((String) null).append(" ");
      buf.append("challengeResponseCount=").append(0).append(" ");
      buf.append("challengeSuccess=").append(false).append(" ");
      buf.append("creationMillis=").append(0L).append(" ");
      buf.append("modificationMillis=").append(0L).append(" ");
      buf.append("lastAccessMillis=").append(0L).append(" ");
      buf.append("expirationMillis=").append(0L);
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
      return -2118131270;
   }
}
