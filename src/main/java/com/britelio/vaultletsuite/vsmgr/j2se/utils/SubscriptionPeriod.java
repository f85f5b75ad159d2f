/*
 * Holds one subscription option. toString returns only description, while describe builds a
 * bracketed summary sentence from the other fields.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

public class SubscriptionPeriod {

	// members
	public int duration;
	public int periodUnit;
	public int colorLevel;
	public float price;
	public String description = "";
	
	@Override
	public String toString() {
		return description;
	}
	
	public final String describe() {
		StringBuffer	sb = new StringBuffer(256);
		sb.append("User has selected a [");
		// Any colorLevel other than 1 reads GOLD, and any periodUnit other than 2 reads months(s).
		// For example, colorLevel 1, duration 3, periodUnit 2 and price 9.99 give "User has
		// selected a [BLUE] [3] year(s)  subscription for [9.99] dollars".
		if ((colorLevel == 1)) {
			sb.append("BLUE");
		}
		else {
			sb.append("GOLD");
		}
		sb.append("] ");
		
		sb.append("[");
		sb.append(duration);
		sb.append("] ");
		if (periodUnit == 2) {
			sb.append("year(s) ");
		}
		else {
			sb.append("months(s) ");
		}
		sb.append(" subscription for [");
		sb.append(price);
		sb.append("] dollars");
		return sb.toString();
	}
	
}
