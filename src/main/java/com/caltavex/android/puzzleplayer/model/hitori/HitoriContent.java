/*
 * String codes for a cell's player marking: empty, circled or shaded black.
 */
package com.caltavex.android.puzzleplayer.model.hitori;

public class HitoriContent
{
	public static final String Empty  = "";
	public static final String Circle = "0";
	public static final String Black  = "1";

}
