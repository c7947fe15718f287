/*
 * Maps a puzzle family name to a medium, light or dark hex colour string for theming that family.
 * Each method compares the name case-insensitively against the same sixteen families in the same
 * order and returns black for any other name, including an empty one. A null name throws
 * NullPointerException on the first comparison. The strings already start with '#', so they suit
 * Color.parseColor directly, not AppHelper.getColor, which adds its own '#'.
 */
package com.caltavex.android.app.util;

public class ColorHelper
{
	/**
	 * In all three shades, logic and numberlogic share the same colour.
	 */
	public static String getMediumColorByFamily(String name)
	{
		if (name.equalsIgnoreCase("wordsearch"))
			return "#ed8b00";
		else if (name.equalsIgnoreCase("crossword"))
			return "#0072ce";
		else if (name.equalsIgnoreCase("cryptogram"))
			return "#d29f13";
		else if (name.equalsIgnoreCase("arrowword"))
			return "#ffcd00";
		else if (name.equalsIgnoreCase("continuous"))
			return "#00afd7";
		else if (name.equalsIgnoreCase("sudoku"))
			return "#6ab023";
		else if (name.equalsIgnoreCase("codebreaker"))
			return "#ef426f";
		else if (name.equalsIgnoreCase("filippine"))
			return "#686e9f";
		else if (name.equalsIgnoreCase("fitword"))
			return "#6eceb2";
		else if (name.equalsIgnoreCase("blockpuzzle"))
			return "#00b0b9";
		else if (name.equalsIgnoreCase("varia"))
			return "#d0006f";
		else if (name.equalsIgnoreCase("logic"))
			return "#a2aaad";
		else if (name.equalsIgnoreCase("nonogrid"))
			return "#9063cd";
		else if (name.equalsIgnoreCase("children"))
			return "#84bd00";
		else if (name.equalsIgnoreCase("numberlogic"))
			return "#a2aaad";
		else if (name.equalsIgnoreCase("tectonic"))
			return "#f99405";
		
		return "#000000"; //default
	}
	
	/**
	 * Cryptogram and wordsearch share this light colour, though their medium and dark shades
	 * differ.
	 */
	public static String getLightColorByFamily(String name)
	{
		if (name.equalsIgnoreCase("wordsearch"))
			return "#f6be00";
		else if (name.equalsIgnoreCase("crossword"))
			return "#6cace4";
		else if (name.equalsIgnoreCase("cryptogram"))
			return "#f6be00";
		else if (name.equalsIgnoreCase("arrowword"))
			return "#fce300";
		else if (name.equalsIgnoreCase("continuous"))
			return "#77c5d5";
		else if (name.equalsIgnoreCase("sudoku"))
			return "#dff256";
		else if (name.equalsIgnoreCase("codebreaker"))
			return "#f890a5";
		else if (name.equalsIgnoreCase("filippine"))
			return "#b6b8dc";
		else if (name.equalsIgnoreCase("fitword"))
			return "#a7e6d7";
		else if (name.equalsIgnoreCase("blockpuzzle"))
			return "#88dbdf";
		else if (name.equalsIgnoreCase("varia"))
			return "#ef95cf";
		else if (name.equalsIgnoreCase("logic"))
			return "#d0d3d4";
		else if (name.equalsIgnoreCase("nonogrid"))
			return "#c6bcd0";
		else if (name.equalsIgnoreCase("children"))
			return "#c4d600";
		else if (name.equalsIgnoreCase("numberlogic"))
			return "#d0d3d4";
		else if (name.equalsIgnoreCase("tectonic"))
			return "#ffe11b";
		
		return "#000000"; //default
	}

	/**
	 * A family added to one method must be added to all three, or that shade comes back black.
	 */
	public static String getDarkColorByFamily(String name)
	{
		if (name.equalsIgnoreCase("wordsearch"))
			return "#e95927";
		else if (name.equalsIgnoreCase("crossword"))
			return "#001489";
		else if (name.equalsIgnoreCase("cryptogram"))
			return "#ac8400";
		else if (name.equalsIgnoreCase("arrowword"))
			return "#f0b323";
		else if (name.equalsIgnoreCase("continuous"))
			return "#0085ca";
		else if (name.equalsIgnoreCase("sudoku"))
			return "#006634";
		else if (name.equalsIgnoreCase("codebreaker"))
			return "#d50032";
		else if (name.equalsIgnoreCase("filippine"))
			return "#4c4184";
		else if (name.equalsIgnoreCase("fitword"))
			return "#00b388";
		else if (name.equalsIgnoreCase("blockpuzzle"))
			return "#008c95";
		else if (name.equalsIgnoreCase("varia"))
			return "#ac145a";
		else if (name.equalsIgnoreCase("logic"))
			return "#5b6770";
		else if (name.equalsIgnoreCase("nonogrid"))
			return "#5c068c";
		else if (name.equalsIgnoreCase("children"))
			return "#43b02a";
		else if (name.equalsIgnoreCase("numberlogic"))
			return "#5b6770";
		else if (name.equalsIgnoreCase("tectonic"))
			return "#ce7b0b";
	
		return "#000000"; //default
	}

}
