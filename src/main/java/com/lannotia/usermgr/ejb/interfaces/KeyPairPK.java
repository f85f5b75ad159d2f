/*
 * Wraps a single long id as a key object and caches its hash and its text form; setId clears both
 * caches so they are rebuilt from the new id.
 */
package com.lannotia.usermgr.ejb.interfaces;

import java.io.Serializable;

public class KeyPairPK
  implements Serializable
{
  private int hashCache;
  private StringBuffer stringCache;
  private long id;

  public KeyPairPK()
  {
    this.hashCache = 0;

    this.stringCache = null;
  }

  public final void setId(long id) {
    this.id = id;

    // Clears the cached hash and text so the next hashCode and toString calls recompute them from the new id.
    this.hashCache = 0;
    this.stringCache = null;
  }

  public int hashCode()
  {
    // 0 stands for "not yet computed", so an id whose low 32 bits are 0 is recomputed on every
    // call; otherwise the hash is the id's low 32 bits.
    if (this.hashCache == 0) {
      this.hashCache += (int)this.id;
    }
    return this.hashCache;
  }

  public boolean equals(Object o) {
    if (!(o instanceof KeyPairPK)) {
      return false;
    }
    boolean result = false;
    KeyPairPK pk = (KeyPairPK)o;

    result = (o != null) && (this.id == pk.id);

    return result;
  }

  /**
   * Built on first use and reused until setId clears it, e.g. id 42 gives "[.42.]".
   */
  public String toString() {
    if (this.stringCache == null)
    {
      this.stringCache = new StringBuffer("[.");
      this.stringCache.append(this.id).append('.');

      this.stringCache.append(']');
    }
    return this.stringCache.toString();
  }
}
