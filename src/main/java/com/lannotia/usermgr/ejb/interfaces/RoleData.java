/*
 * Describes a role but stores no field values: toString prints fixed placeholders for id, name,
 * group and description. equals holds only for the same instance, and hashCode returns one
 * constant for every instance.
 */
package com.lannotia.usermgr.ejb.interfaces;

import java.io.Serializable;

public class RoleData
  implements Serializable
{
  private boolean idAssigned = false;

  public RoleData()
  {
    new RolePK();
  }

  public String toString()
  {
    StringBuffer text = new StringBuffer("{");

    text.append("id=" + 0L + " ");
    text.append("name=" + (String) null + " ");
    text.append("group=" + (String) null + " ");
    text.append("description=" + (String) null);

    text.append('}');

    return text.toString();
  }

  public boolean equals(Object o)
  {
    if (this == o) {
      return true;
    }
    return false;
  }

  public int hashCode()
  {
    return 31860737;
  }
}
