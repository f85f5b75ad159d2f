/*
 * Serializable holder for one user preference value, keyed by a numeric name and group, with a
 * setter for the user id and getters and setters for the rest. toString and hashCode both read
 * these four fields, while the id and timestamps appear only as zeros. equals is identity only,
 * which stays consistent with the content-based hash.
 */
package com.lannotia.vaultletsuite.ejb.interfaces;

import java.io.Serializable;

public class PreferencesData
   implements Serializable
{
   private long userId;
   private int nameId;
   private String value;
   private int groupId;


   private boolean active = false;
   
   public PreferencesData()
   {
      new PreferencesPK();
   }

   public final void setUserId(long userId)
   {
      this.userId = userId;
   }

   public final int getNameId()
   {
      return nameId;
   }

   public final void setNameId(int nameId)
   {
      this.nameId = nameId;
   }

   public final String getValue()
   {
      return value;
   }

   public final void setValue(String value)
   {
      this.value = value;
   }

   public final int getGroupId()
   {
      return groupId;
   }

   public final void setGroupId(int groupId)
   {
      this.groupId = groupId;
   }

   @Override
   public String toString()
   {
      StringBuffer buf = new StringBuffer("{");
      buf.append("id=").append(0L).append(" ");
      buf.append("userId=").append(userId).append(" ");
      buf.append("nameId=").append(nameId).append(" ");
      buf.append("value=").append(value).append(" ");
      buf.append("groupId=").append(groupId).append(" ");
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
      // Uses a 17-and-37 multiply-and-add scheme: the id slot turns 17 into 629, and a userId of 1
      // then gives 37 * 629 + 1 = 23274 before nameId is added.
      int result = 17;
      // slot for the id, which always contributes zero
      result = 37 * result;
      // Folds the upper and lower 32 bits together, so a userId of 2^32 + 5 contributes 4.
      result = 37 * result + (int) (userId ^ userId >>> 32);
      result = 37 * result + nameId;
      // A null value contributes 0 instead of throwing.
      result = 37 * result + (value != null ? value.hashCode() : 0);
      result = 37 * result + groupId;
      // slots for the three timestamps, which always contribute zero
      result = 37 * result;
      result = 37 * result;
      result = 37 * result;
      return result;
   }
}
