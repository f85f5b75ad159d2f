/*
 * User key type with no id field: equals accepts any UserPK, hashCode returns its cache, which is
 * never changed from 0, and toString builds and caches the fixed text "[.0.]" on its first call.
 */
package com.lannotia.usermgr.ejb.interfaces;

import java.io.Serializable;

public class UserPK
  implements Serializable
{
  private int hashCache = 0;
  private StringBuffer stringCache = null;

  public int hashCode()
  {
    if (this.hashCache == 0) {
      this.hashCache = this.hashCache;
    }
    return this.hashCache;
  }

  public boolean equals(Object o) {
    if (!(o instanceof UserPK)) {
      return false;
    }
    boolean result = (o != null) && (0L == 0L);

    return result;
  }

  public String toString() {
    if (this.stringCache == null)
    {
      this.stringCache = new StringBuffer("[.");
      this.stringCache.append(0L).append('.');

      this.stringCache.append(']');
    }
    return this.stringCache.toString();
  }
}
