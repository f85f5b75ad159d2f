/*
 * Plain mutable holder for one message's fields and entries.
 */
package com.lannotia.vaultletsuite.vaultletmail;

public class SpecialDeliveryMsg {

	public long timestamp;
	public String subject;
	public String sender;
	public String body;
	public IbeEntry ibeEntries[];
}
