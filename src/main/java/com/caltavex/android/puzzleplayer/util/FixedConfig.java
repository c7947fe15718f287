/*
 * Works out the build's region code, language code, puzzle Region and plugin and white-label flags
 * once, on first use, from the running app. Every public accessor calls checkConfig first.
 * checkConfig matches the package name, and if none matches it probes ResourceManager for
 * brand-logo assets. App.setContext must have run before the first accessor call. If neither step
 * matches, the values stay null or false and the lookup is tried again on each call.
 */
package com.caltavex.android.puzzleplayer.util;

import android.content.Context;

import com.caltavex.android.puzzleplayer.model.Region;

public class FixedConfig
{
    /**
     * This field and the three below are filled only by checkConfig. configPuzzleRegion is public,
     * so reading it directly skips resolution; PuzzleRegion() does not.
     */
    private static boolean configIsPlugin;
    private static boolean configIsWhiteLabel;
    private static String configRegion;
    private static String configLanguage;
    public static Region configPuzzleRegion;

    public static final String App_version = "1.0";
    public static final String Ops_version = "1.0";

    /**
     * configRegion also marks whether resolution has happened, because every matching branch sets
     * it to a non-null value. Package names are compared without regard to case.
     */
    private static void checkConfig()
    {
		if (configRegion == null)
		{
			// Must be non-null here, or getPackageName throws a NullPointerException.
			Context context = App.context();

			if (context.getPackageName().equalsIgnoreCase("com.caltavex.android.puzzleplayer.app.nl")) // [NL]
			{
				configRegion = "nl";
				configLanguage = "nl";
				configPuzzleRegion = Region.NL;
				configIsPlugin = false;
				configIsWhiteLabel = false;
			}
			else if (context.getPackageName().equalsIgnoreCase("com.caltavex.android.puzzleplayer.app.de")) // [DE]
			{
				configRegion = "de";
				configLanguage = "de";
				configPuzzleRegion = Region.DE;
				configIsPlugin = false;
				configIsWhiteLabel = false;
			}
			else if (context.getPackageName().equalsIgnoreCase("com.caltavex.android.puzzleplayer.app.be")) // [BE]
			{
				configRegion = "be";
				// Region and language codes can differ: "be" takes language "nl", and the branches
				// below map "se" to "sv" and "dk" to "da".
				configLanguage = "nl";
				configPuzzleRegion = Region.BE;
				configIsPlugin = false;
				configIsWhiteLabel = false;
			}
			else if (context.getPackageName().equalsIgnoreCase("com.caltavex.android.puzzleplayer.app.fr")) // [FR]
			{
				configRegion = "fr";
				configLanguage = "fr";
				configPuzzleRegion = Region.FR;
				configIsPlugin = false;
				configIsWhiteLabel = false;
			}
			else if (context.getPackageName().equalsIgnoreCase("com.caltavex.android.puzzleplayer.app.se")) // [SE]
			{
				configRegion = "se";
				configLanguage = "sv";
				configPuzzleRegion = Region.SE;
				configIsPlugin = false;
				configIsWhiteLabel = false;
			}
			else if (context.getPackageName().equalsIgnoreCase("com.caltavex.android.puzzleplayer.app.dk")) // [DK]
			{
				configRegion = "dk";
				configLanguage = "da";
				configPuzzleRegion = Region.SE;
				configIsPlugin = false;
				configIsWhiteLabel = false;
			}
            else if (context.getPackageName().equalsIgnoreCase("com.caltavex.android.puzzleplayer.app.es")) // [ES]
            {
                configRegion = "es";
                configLanguage = "es";
                configPuzzleRegion = Region.ES;
                configIsPlugin = false;
                configIsWhiteLabel = false;
            }
            else if (context.getPackageName().equalsIgnoreCase("com.caltavex.android.puzzleplayer.app.uk")) // [UK]
            {
                configRegion = "uk";
                configLanguage = "en";
                configPuzzleRegion = Region.UK;
                configIsPlugin = false;
                configIsWhiteLabel = false;
            }
            else if (context.getPackageName().equalsIgnoreCase("com.caltavex.android.puzzleplayer.app.us")) // [US]
            {
                configRegion = "us";
                configLanguage = "en";
                configPuzzleRegion = Region.US;
                configIsPlugin = false;
                configIsWhiteLabel = false;
            }
			else // Plugins
			{
				// Plugin builds are told apart by which asset exists, and the first match wins. A
				// build that holds both the NL brand logo and the NL white-label logo is treated
				// as a non-white-label plugin, because that check runs first.
				if (ResourceManager.assetExists("generic_playerbrandlogo_nl_ad", "nl")) // Plugin [NL]
				{
					configRegion = "nl";
					configLanguage = "nl";
                    configPuzzleRegion = Region.NL;
					configIsPlugin = true;
					configIsWhiteLabel = false;
				}
				else if (ResourceManager.assetExists("generic_playerbrandlogo_de_ad", "de")) // Plugin [DE]
				{
					configRegion = "de";
					configLanguage = "de";
                    configPuzzleRegion = Region.DE;
					configIsPlugin = true;
					configIsWhiteLabel = false;
				}
                else if (ResourceManager.assetExists("generic_playerlogo_nl_landscape_btobplugin_wl_ad", "nl")) // WhiteLabel-Plugin [NL]
                {
                    configRegion = "nl";
                    configLanguage = "nl";
                    configPuzzleRegion = Region.NL;
                    configIsPlugin = true;
                    configIsWhiteLabel = true;
                }
                else if (ResourceManager.assetExists("generic_playerlogo_de_landscape_btobplugin_wl_ad", "de")) // WhiteLabel-Plugin [DE]
                {
                    configRegion = "de";
                    configLanguage = "de";
                    configPuzzleRegion = Region.DE;
                    configIsPlugin = true;
                    configIsWhiteLabel = true;
                }
                else if (ResourceManager.assetExists("generic_playerlogo_se_landscape_btobplugin_wl_ad", "se")) // WhiteLabel-Plugin [SE]
                {
                    configRegion = "se";
                    configLanguage = "sv";
                    configPuzzleRegion = Region.SE;
                    configIsPlugin = true;
                    configIsWhiteLabel = true;
                }
			}
		}
    }

    /**
     * Returns the language code, such as "sv" for the se package, or null if nothing matched.
     */
    public static String Language()
    {
        checkConfig();
        return configLanguage;
    }

    public static String Region()
    {
        checkConfig();
        return configRegion;
    }

    public static Region PuzzleRegion()
    {
        checkConfig();
        return configPuzzleRegion;
    }

    public static boolean IsPlugin()
    {
        checkConfig();
        return configIsPlugin;
    }

    public static boolean IsWhiteLabel()
    {
        checkConfig();
        return configIsWhiteLabel;
    }

    /**
     * Returns one of two fixed IDs for NL or DE, and -1 for any other region or an unresolved one.
     */
    public static int RegionCheck()
    {
        int id = -1;

        checkConfig();

        if(configPuzzleRegion == Region.NL)
            id = 8449;
        else if(configPuzzleRegion == Region.DE)
            id = 13497;

        return id;
    }
    /**
     * Covers NL, DE and SE and returns -1 otherwise; for example, an SE white-label plugin gets
     * 6527.
     */
    public static int RegionCheckWhiteLabelLandscape()
    {
        int id = -1;

        checkConfig();

        if(configPuzzleRegion == Region.NL)
            id = 6507;
        else if(configPuzzleRegion == Region.DE)
            id = 10863;
        else if(configPuzzleRegion == Region.SE)
            id = 6527;

        return id;
    }
    /**
     * Same regions and -1 default as the landscape variant, with portrait values.
     */
    public final static int RegionCheckWhiteLabelPortrait()
    {
        int id = -1;

        checkConfig();

        if(configPuzzleRegion == Region.NL)
            id = 6241;
        else if(configPuzzleRegion == Region.DE)
            id = 10678;
        else if(configPuzzleRegion == Region.SE)
            id = 6232;

        return id;
    }
}
