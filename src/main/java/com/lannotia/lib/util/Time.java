package com.lannotia.lib.util;

/**	Time
 *	
 *	<br><br>
 */
public final class Time
{
	long startTime = System.currentTimeMillis();
	
	public Time()
	{}
	
	public void start() {}
	
	public void pause() {}
	
	public void stop() {}
	
	/**	Returns the milliseconds elapsed since construction.
	*/
	public String toString()
	{
		// Subtraction runs before concatenation, so starting at 1000 and printing at 1500 gives
		// "500 ms".
		return System.currentTimeMillis() - startTime + " ms";
	}
}
