/*
 * Static helpers built on the Android context. They check for and launch other installed apps by
 * package name. They map puzzle type-variation strings to grid image names. They look up string,
 * drawable and raw resource IDs by name, with placeholder fallbacks for strings and drawables.
 */
package com.caltavex.android.puzzleplayer.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class Helper
{

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that exception
     * is the only signal for returning false.
     */
    public static boolean isAppInstalled(String appPackageName)
    {
        PackageManager pm = App.context().getPackageManager();
        boolean installed = false;
        try
        {
            pm.getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            installed = false;
        }
        return installed;
    }

    /**
     * A missing launch intent is handled like a missing package: the exception is thrown and then
     * caught, so the call does nothing.
     */
    public static void runApp(String appPackageName)
    {
        PackageManager pm = App.context().getPackageManager();

        try
        {
            Intent intent = pm.getLaunchIntentForPackage(appPackageName);

            if (null == intent)
            {
                throw new PackageManager.NameNotFoundException();
            }

            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            App.context().startActivity(intent);
        }
        catch(PackageManager.NameNotFoundException e)
        {
        }
    }

	// Maps a puzzle type variation to the grid image name
	public static String TranslateTypeVariationForImageName(String typeVariation)
	{
		// Anything not matched stays "classic". Matching ignores case, so "SUDOKU HYPER" gives
		// "hyper". Odd and even sudoku both map to "oddoreven", and "fitnumber" shares "number"
		// with number wordsearch. A null argument throws a NullPointerException.
		String gridName = "classic";
		
		if(typeVariation.equalsIgnoreCase("wordsearch specific slalom"))
			gridName = "maze";
		else if(typeVariation.equalsIgnoreCase("wordsearch specific number wordsearch"))
			gridName = "number";
		else if(typeVariation.equalsIgnoreCase("wordsearch specific 1 bend"))
			gridName = "bend";
		else if(typeVariation.equalsIgnoreCase("sudoku chaos 9x9"))
			gridName = "chaos";
		else if(typeVariation.equalsIgnoreCase("sudoku x digits"))
			gridName = "x";
		else if(typeVariation.equalsIgnoreCase("sudoku z 9x9"))
			gridName = "z";
		else if(typeVariation.equalsIgnoreCase("sudoku hyper"))
			gridName = "hyper";
		else if(typeVariation.equalsIgnoreCase("sudoku killer 9x9"))
			gridName = "killer";
		else if(typeVariation.equalsIgnoreCase("sudoku 9x9 odd") || typeVariation.equalsIgnoreCase("sudoku 9x9 even"))
			gridName = "oddoreven";
		else if(typeVariation.equalsIgnoreCase("battleship general"))
			gridName = "battleships";
        else if(typeVariation.equalsIgnoreCase("binero general"))
            gridName = "binero";
		else if(typeVariation.equalsIgnoreCase("Camping General"))
			gridName = "camping";
		else if(typeVariation.equalsIgnoreCase("futoshiki general"))
			gridName = "futoshiki";
		else if(typeVariation.equalsIgnoreCase("hashi general"))
			gridName = "hashi";
		else if(typeVariation.equalsIgnoreCase("hitori general"))
			gridName = "hitori";
		else if(typeVariation.equalsIgnoreCase("kakuro general"))
			gridName = "kakuro";
		else if(typeVariation.equalsIgnoreCase("k-doku general"))
			gridName = "kdoku";
        else if(typeVariation.equalsIgnoreCase("slitherlink general"))
            gridName = "slitherlink";
        else if(typeVariation.equalsIgnoreCase("arrowword pictorial"))
            gridName = "hygge";
        else if(typeVariation.equalsIgnoreCase("fitnumber"))
            gridName = "number";
	    else if(typeVariation.equalsIgnoreCase("fitword turnaround"))
	        gridName = "turnaround";

		return gridName;
	}

	/** helper for finding the string ResourceId in the applications namespace
	 * @param context The android context.  Must be supplied.
	 * @param keyName The name of the string to find.  Must be supplied.
	 * @return The resourceId of the string, or of "key_not_implemented_yet" if none found.
	 */
	public static int GetResourceStringID(Context context, String keyName)
	{
		// getIdentifier returns 0 when no resource matches, and a caught exception also leaves 0,
		// so both cases reach the fallback.
		int resourceID = 0;

		try
		{
			resourceID = context.getResources().getIdentifier(keyName, "string", context.getPackageName());
		}
		catch (Exception ex) {}

		if (resourceID == 0)	// Fall back to the "key_not_implemented_yet" string
		{
			Log.e("Key", "Key not implemented yet: " + keyName);
			// If the fallback key is missing too, 0 is returned, and GetResourceString then fails
			// in getString.
			resourceID = context.getResources().getIdentifier("key_not_implemented_yet", "string", context.getPackageName());
		}

		return resourceID;
	}

	// helper for finding the ResourceId in the applications namespace
	public static int GetResourceDrawableID(Context context, String dwgName)
	{
		// Same pattern as the string lookup, falling back to the "placeholder" drawable and
		// returning 0 if that is absent as well.
		int resourceID = 0;

		try
		{
			resourceID = context.getResources().getIdentifier(dwgName, "drawable", context.getPackageName());
		}
		catch (Exception ex)
		{
		}

        if (resourceID == 0)	// Fall back to the placeholder drawable
            resourceID = context.getResources().getIdentifier("placeholder", "drawable", context.getPackageName());

		return resourceID;
	}

    public static int GetPlaceHolderDrawableID()
    {
        // Android resource names cannot contain spaces, so this lookup always ends in the
        // placeholder fallback.
        return GetResourceDrawableID(App.context(), "not available");
    }

	// helper for finding the ResourceId in the applications namespace
	public static int GetResourceRawID(Context context, String rawName)
	{
		// Unlike the string and drawable lookups, there is no fallback: a missing name returns 0.
		return context.getResources().getIdentifier(rawName, "raw", context.getPackageName());
	}

	@SuppressWarnings("deprecation")
	public static Drawable GetResourceDrawable(Context context, String dwgName)
	{
		// Uses the deprecated theme-less getDrawable. It throws Resources.NotFoundException if the
		// resolved ID is 0.
		Drawable dwg = context.getResources().getDrawable(GetResourceDrawableID(context, dwgName));

		return dwg;
	}

	// helper for finding the ResourceString in the applications namespace
	public static String GetResourceString(Context context, String resourceName)
	{
		return context.getResources().getString(GetResourceStringID(context, resourceName));
	}
}
