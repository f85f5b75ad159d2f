/*
 * Serializable holder for per-user method call statistics, naming the id, user, method name, call
 * count and session. Its text form always shows zeros and a null method name, equality is by
 * identity, and hashCode is constant.
 */
package com.lannotia.vaultletsuite.ejb.interfaces;

import java.io.Serializable;

public class MethodCallStatisticsData
   implements Serializable
{
   private boolean active = false;
   
   public MethodCallStatisticsData()
   {
      new MethodCallStatisticsPK();
   }

   @Override
   public String toString()
   {
      // Yields {id=0 userId=0 methodName=null callCount=0 sessionId=0} on every call.
      StringBuffer buf = new StringBuffer("{");
      buf.append("id=").append(0L).append(" ");
      buf.append("userId=").append(0L).append(" ");
      buf.append("methodName=").append((String) null).append(" ");
      buf.append("callCount=").append(0).append(" ");
      buf.append("sessionId=").append(0L);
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
      return 1178847269;
   }
}
