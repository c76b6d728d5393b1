/*
 * Holds paragraph style values; clearValues zeroes the longs and resets fontSize0 to 100.
 */
package com.obrovex.engbook.allstyles;

public class DefCSSPar {
	public long prop_3;
	public long prop_2;
	public long prop_1;
	public long paragraph;
	public float fontSize0;

	public void clearValues() {
		prop_3 = prop_2 = prop_1 = 0;
		paragraph = 0;
		fontSize0 = 100.0f;
	}
}
