/*
 * Serializable holder whose toString emits fifteen fixed default entries and whose equals is true
 * only for the same instance. hashCode returns a constant, so it agrees with equals for every
 * instance.
 */
package com.lannotia.vaultletsuite.ejb.interfaces;

import java.io.Serializable;

public class WebLoginUrlData implements Serializable
{
 private boolean modified = false;


 public WebLoginUrlData()
 {
	 new WebLoginUrlPK();
 }


 public String toString()
 {
     // no values are stored, so every entry prints its default
     StringBuffer buffy = new StringBuffer();
     buffy.append('{');buffy.append("id=").append(0L);
 // Each (String) null entry, url through pageHash, appends "null", giving for example url=null
 // title=null.
 buffy.append(" ");buffy.append("url=").append((String) null);
 buffy.append(" ");buffy.append("title=").append((String) null);
 buffy.append(" ");buffy.append("usernameFieldName=").append((String) null);
 buffy.append(" ");buffy.append("passwordFieldName=").append((String) null);
 buffy.append(" ");buffy.append("frameName=").append((String) null);
 buffy.append(" ");buffy.append("pageHash=").append((String) null);
 buffy.append(" ");buffy.append("groupId=").append(0);
 buffy.append(" ");buffy.append("authTypeId=").append(0);
 buffy.append(" ");buffy.append("hits=").append(0L);
 buffy.append(" ");buffy.append("statusId=").append(0);
 buffy.append(" ");buffy.append("creationMillis=").append(0L);
 buffy.append(" ");buffy.append("modificationMillis=").append(0L);
 buffy.append(" ");buffy.append("lastAccessMillis=").append(0L);
 buffy.append(" ");buffy.append("lastUpdateCheckMillis=").append(0L);

     // Entries are separated by single spaces inside braces, so the text starts "{id=0 url=null"
     // and ends "lastUpdateCheckMillis=0}".
     buffy.append('}');
     return buffy.toString();
 }

	public int hashCode()
	{
		int result = 1089599805;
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
