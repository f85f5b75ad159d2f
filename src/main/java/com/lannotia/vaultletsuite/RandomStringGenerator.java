package com.lannotia.vaultletsuite;

public class RandomStringGenerator
{
	private RandomStringGenerator()
	{
	}
}
