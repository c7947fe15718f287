/*
 * States of a slith, used both for the player's mark and for the solution.
 */
package com.caltavex.android.puzzleplayer.model.slitherlink;

public enum SlitherlinkSlithContent
{
	Empty, Slith, Cross
}
