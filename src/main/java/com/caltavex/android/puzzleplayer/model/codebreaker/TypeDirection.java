/*
 * Names two orientations, Horizontal and Vertical, with no further data or behaviour.
 */
package com.caltavex.android.puzzleplayer.model.codebreaker;

public enum TypeDirection
{ 
	Horizontal,
	
	Vertical;
}
