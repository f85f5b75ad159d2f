package com.lannotia.usermgr;

import java.util.HashMap;

/**
 * A new token always carries the user name Guest, which toString returns.
 */
public class AuthorizationToken
{
	private String name; // user name of the authorized user

	public AuthorizationToken()
	{
		this.name = "Guest";
		new HashMap();
	}

	public String toString()
	{
		return this.name;
	}
}
