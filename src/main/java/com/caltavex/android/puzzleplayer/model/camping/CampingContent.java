/*
 * String codes for cell contents, compared with equals everywhere they are used.
 */
package com.caltavex.android.puzzleplayer.model.camping;

public class CampingContent {

	public static final String Empty = "0";
	public static final String Tree = "1";
	public static final String Tent = "2";
	public static final String Grass = "3";

}
