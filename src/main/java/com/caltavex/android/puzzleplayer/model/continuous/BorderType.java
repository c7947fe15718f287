/*
 * Names the four sides of a cell that ContinuousCell can border and draw.
 */
package com.caltavex.android.puzzleplayer.model.continuous;

public enum BorderType
{
	Top,
	Left,
	Right,
	Bottom;
}
