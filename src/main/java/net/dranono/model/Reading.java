/*
 * Holds one value for a site code, plus a flag.
 */
package net.dranono.model;

public class Reading
{
	int code;
	boolean flagged;
	int value;
	
	public Reading(int code, int value, boolean flagged)
	{
		this.code = code;
		this.flagged = flagged;
		this.value = value;
	}
}
