/*
 * Has no members, and its private constructor keeps other classes from creating instances.
 */
package com.lannotia.vaultletsuite;

public class AutoGen
{
	private AutoGen()
	{
	}
}
