/*
 * Serializable record of one user account's fields. First and last names are kept as Base64 text
 * of their UTF-8 bytes. The plain name setters encode, and the plain getters decode. The encoded
 * accessors read and write the stored text unchanged, so data already in that form can be copied
 * in or out without a round trip. toString shows the decoded names.
 */
package com.lannotia.usermgr;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.bouncycastle.util.encoders.Base64;

public class UserLiteData implements Serializable
{
    private long id;
	private boolean accountEnabled;
	private boolean admin;
	private boolean betaTester;
	private String account;
	/**
	 * Both names start as "", which the getters treat as "no name" and return without decoding.
	 */
	private String encodedFirstName = "";
	private String encodedLastName = "";
	private long keyPairId;

	private String email;

	public UserLiteData()
	{
	}

	public final long getId()
	{
		return this.id;
	}

	public final void setId(long id)
	{
		this.id = id;
	}

	public final void setAccountEnabled(boolean accountEnabled)
	{
		this.accountEnabled=accountEnabled;
	}

	public final boolean getAdmin()
	{
		return this.admin;
	}

	public final void setAdmin(boolean admin)
	{
		this.admin = admin;
	}

	public final boolean getBetaTester()
	{
		return this.betaTester;
	}

	public final void setBetaTester(boolean betaTester)
	{
		this.betaTester = betaTester;
	}

	public final String getAccount()
	{
		return this.account;
	}

	public final void setAccount(String account)
	{
		this.account=account;
	}

	public final String getFirstName()
	{
		// An empty stored value returns "" at once and is never passed to the Base64 decoder.
		if (encodedFirstName.equals(""))
		{
			return "";
		}

		try
		{
			// Reverses setFirstName: "QW5u" is Base64-decoded to bytes and read as UTF-8, giving
			// "Ann".
			return new String(Base64.decode(encodedFirstName.getBytes("UTF8")),"UTF8");
		}
		catch (UnsupportedEncodingException ex)
		{
			// UTF-8 is a charset every Java platform must support, so in practice this branch is
			// not reached.
			return "";
		}
	}

	public final void setFirstName(String firstName)
	{
		try
		{
			// "Ann" becomes UTF-8 bytes 41 6E 6E, which encode to "QW5u". A null argument throws
			// NullPointerException here.
			encodedFirstName = new String(Base64.encode(firstName.getBytes("UTF8")),"UTF8");
		}
		catch (UnsupportedEncodingException ex)
		{
			return;
		}
	}

	public final String getEncodedFirstName()
	{
		return this.encodedFirstName;
	}

	public final void setEncodedFirstName(String encodedFirstName)
	{
		this.encodedFirstName = encodedFirstName;
	}

	public final String getEncodedLastName()
	{
		return this.encodedLastName;
	}

	public final void setEncodedLastName(String encodedLastName)
	{
		this.encodedLastName = encodedLastName;
	}

	public final String getLastName()
	{
		if (encodedLastName.equals(""))
		{
			return "";
		}

		try
		{
			return new String(Base64.decode(encodedLastName.getBytes("UTF8")),"UTF8");
		}
		catch (UnsupportedEncodingException ex)
		{
			return "";
		}
	}

	public final void setLastName(String lastName)
	{
		try
		{
			encodedLastName = new String(Base64.encode(lastName.getBytes("UTF8")),"UTF8");
		}
		catch (UnsupportedEncodingException ex)
		{
			return;
		}
	}

	public final long getKeyPairId()
	{
		return this.keyPairId;
	}

	public final void setKeyPairId(long keyPairId)
	{
		this.keyPairId = keyPairId;
	}

	public final String getEmail()
	{
		return this.email;
	}

	public final void setEmail(String email)
	{
		this.email = email;
	}

    public String toString()
    {
	// Lists id, enabled flag, account, decoded names, key pair id and email. The admin and
	// beta-tester flags are not included.
	StringBuffer outputString=new StringBuffer("{");
	outputString.append("id=").append(this.id).append(" ");
	outputString.append("accountEnabled=").append(this.accountEnabled).append(" ");
	outputString.append("account=").append(this.account).append(" ");
	outputString.append("firstName=").append(this.getFirstName()).append(" ");
	outputString.append("lastName=").append(this.getLastName()).append(" ");
	outputString.append("keyPairId=").append(this.keyPairId).append(" ");
	outputString.append("email=").append(this.email);
	outputString.append('}');
	return outputString.toString();
    }
}
