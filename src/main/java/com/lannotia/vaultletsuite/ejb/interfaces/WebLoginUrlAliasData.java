/*
 * Serializable holder whose toString prints a fixed set of default entries, with null strings
 * rendered as "null". hashCode returns one constant and equals is true only for the same instance,
 * so equal objects always share a hash.
 */
package com.lannotia.vaultletsuite.ejb.interfaces;

import java.io.Serializable;

public class WebLoginUrlAliasData implements Serializable
{
 private boolean modified = false;


 public WebLoginUrlAliasData()
 {
	 new WebLoginUrlAliasPK();
 }


 public String toString()
 {
     // no values are stored, so every entry prints its default
     StringBuffer buffy = new StringBuffer();
     buffy.append('{');buffy.append("id=").append(0L);
 buffy.append(" ");buffy.append("parentId=").append(0L);
 // StringBuffer.append of a null String adds the four characters "null", so this entry prints
 // url=null.
 buffy.append(" ");buffy.append("url=").append((String) null);
 buffy.append(" ");buffy.append("hits=").append(0L);
 buffy.append(" ");buffy.append("statusId=").append(0);
 buffy.append(" ");buffy.append("creationMillis=").append(0L);
 buffy.append(" ");buffy.append("modificationMillis=").append(0L);
 buffy.append(" ");buffy.append("lastAccessMillis=").append(0L);
 buffy.append(" ");buffy.append("lastUpdateCheckMillis=").append(0L);

     buffy.append('}');
     return buffy.toString();
 }

	public int hashCode()
	{
		int result = 1219584725;
		return result;
	}

	public boolean equals(Object o)
	{
		if (this == o) {
			return true;
		}

		return false;
	}
}
