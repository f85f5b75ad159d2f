/*
 * Serializable holder for a stored password-valet item: owner, content with a base64 flag, local
 * storage URL, hits, payload size, description, name, timestamps, scope, format, target,
 * encryption method and version, and a key pair id. Its text form always carries default values,
 * equality is identity only, and the hash is one constant.
 */
package com.lannotia.vaultletsuite.ejb.interfaces;

import java.io.Serializable;

public class PasswordValetData
   implements Serializable
{
   private boolean active = false;
   
   public PasswordValetData()
   {
      new PasswordValetPK();
   }

   @Override
   public String toString()
   {
      // Numeric fields print 0, flags print false and every String field prints null, so the
      // output is identical for all instances.
      StringBuffer buf = new StringBuffer("{");
      buf.append("id=").append(0L).append(" ");
      buf.append("base64Encoded=").append(false).append(" ");
      buf.append("userId=").append(0L).append(" ");
      buf.append("content=").append((String) null).append(" ");
      buf.append("localStorageURL=").append((String) null).append(" ");
      buf.append("hits=").append(0).append(" ");
      buf.append("payloadSize=").append(0).append(" ");
      buf.append("description=").append((String) null).append(" ");
      buf.append("name=").append((String) null).append(" ");
      buf.append("creationMillis=").append(0L).append(" ");
      buf.append("modificationMillis=").append(0L).append(" ");
      buf.append("lastAccessMillis=").append(0L).append(" ");
      buf.append("scope=").append(0).append(" ");
      buf.append("format=").append(0).append(" ");
      buf.append("target=").append(0).append(" ");
      buf.append("encryptionMethod=").append(0).append(" ");
      buf.append("encryptionVersion=").append(0).append(" ");
      buf.append("keyPairId=").append(0L);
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
      return 1266844778;
   }
}
