/*
 * The string values a binero cell can hold: zero, one, or blank for unfilled.
 */
package com.caltavex.android.puzzleplayer.model.binero;

public class BineroContent {
	
	public final static String Zero = "0";
	public final static String One = "1";
	public final static String Empty = "";

}
