/*
 * Returns fixed culture codes; GetCultureQS joins language and region into "nl-NL".
 */
package caltavex.util;

public class CultureHelper
{
	public static String GetCultureQS() {
		return CultureHelper.GetLanguage() + "-" + CultureHelper.GetRegion();
	}
	
	public static String GetLanguage() {
		return "nl";
	}

	public static String GetRegion() {
		return "NL";
	}
}
