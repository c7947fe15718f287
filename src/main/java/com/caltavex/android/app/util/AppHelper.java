/*
 * Static helpers that turn Android resource names into IDs, strings and drawables, open the store
 * or an email screen, check connectivity, parse hex colours and build a translated puzzle header.
 * Resource lookups use getIdentifier on the caller's package and fall back to placeholder
 * resources when a name is unknown. Several methods use App's application context instead of a
 * passed one. The header is built by filling the {level} and {puzzleType} placeholders of
 * ResourceManager templates.
 */
package com.caltavex.android.app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class AppHelper
{
	public static int GetResourceStringID(Context context, String key)
	{
		int identifier = 0;
		// Exceptions are swallowed and leave the ID at 0, which is also what getIdentifier returns
		// for an unknown name, so both cases take the fallback below.
		try {identifier = context.getResources().getIdentifier(key, "string", context.getPackageName());} catch (Exception ex) {}
		if (identifier == 0)
		{
			Log.e("Key", "Key not implemented yet: " + key);
			// The unknown key is logged, and a generic string resource is used in its place.
			identifier = context.getResources().getIdentifier("key_not_implemented_yet", "string", context.getPackageName());				
		}
		return identifier;
	}
	
	public static int GetResourceDrawableID(Context context, String name)
	{
		int identifier = 0;
		try {identifier = context.getResources().getIdentifier(name, "drawable", context.getPackageName());} catch (Exception ex) {}
		if (identifier == 0)
			identifier = context.getResources().getIdentifier("placeholder", "drawable", context.getPackageName());				
		
		return identifier;
	}
	
	public static int GetPlaceHolderDrawableID()
	{
		// When no drawable has this name, GetResourceDrawableID returns the placeholder drawable's
		// ID.
		return GetResourceDrawableID(App.context(), "not available");
	}

	public static int GetResourceRawID(Context context, String name)
	{
		// No fallback here: an unknown name yields 0.
		return context.getResources().getIdentifier(name, "raw", context.getPackageName());				
	}
	
	public static Drawable GetResourceDrawable(Context context, String name)
	{
		return context.getResources().getDrawable(GetResourceDrawableID(context, name));
	}

	public static String GetResourceString(Context context, String name)
	{
		return context.getResources().getString(GetResourceStringID(context, name));
	}

	public static void loadRatingPage()
	{
		Uri uri = Uri.parse("market://details?id=" + App.context().getPackageName());
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
		// context, not from an Activity.
		marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			App.context().startActivity(marketIntent);
		}
		catch (ActivityNotFoundException ex)
		{
			// Reached when no installed app handles market: URIs, so the same details page opens
			// on the web.
			Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + App.context().getPackageName()));
			webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			App.context().startActivity(webIntent);
		}
	}

	public static void loadEmailAndSend(Activity activity, String toEmail, String subject)
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// EXTRA_EMAIL expects a String[], so the single recipient is wrapped in a one-element
		// array.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {toEmail});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		
		emailIntent.setType("text/plain"); 
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, ""); 
		activity.startActivity(emailIntent);
	}


	public static void bringViewToFront(View view)
	{
		if (view != null && view.getParent() != null)
		{
			view.bringToFront();
			// The parent is laid out again so the new child order takes effect.
			view.getParent().requestLayout();			
		}
	}
	
	public static boolean internetConnectionActive()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) App.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// Only mobile and Wi-Fi are checked, mobile first; any other network type counts as no
		// connection.
		NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
		{
			return true; 
		}
		else
		{
			netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
			{
				return true; 
			}
		}
		
		return false;
	}
	

	public static int getColor(String hexString)
	{
		// The caller passes digits without '#', e.g. "ff0000" gives opaque red; malformed input
		// makes parseColor throw IllegalArgumentException.
		return Color.parseColor("#" + hexString);
	}
	
	public static String getPuzzleHeaderText(Puzzle puzzle)
	{
		return getPuzzleHeaderText(puzzle, false);
	}

	public static String getPuzzleHeaderText(Puzzle puzzle, boolean ignoreResource)
	{
		String text = ResourceManager.translate("solvedPuzzle");
		String level = ResourceManager.translate("difficulty");
		
		level = level.replace("{level}", puzzle.getLevel());

		String puzzleType = "";
		// Tectonic skips translation and uses the raw type plus the grid size, e.g. width 6 and
		// height 8 give "tectonic 6x8"; a zero dimension leaves a trailing space.
		if (puzzle != null && puzzle.puzzleType.equalsIgnoreCase("tectonic"))
		{
			String gridSizeString = "";
			if (puzzle.grid.width > 0 && puzzle.grid.height > 0)
			{
				gridSizeString = String.valueOf(puzzle.grid.width) + "x" + String.valueOf(puzzle.grid.height);
			}
			puzzleType = puzzle.puzzleType + " " + gridSizeString;
		}
		else
		{			
			if (ignoreResource)
			{
				puzzleType = ResourceManager.translate("variation_" + puzzle.puzzleType);				
			}
			else
			{
				// The key is normalised to lower case with spaces and slashes turned into
				// underscores, so "Killer Sudoku" looks up variation_killer_sudoku.
				puzzleType = ResourceManager.translate("variation_" + puzzle.getPuzzleType().toLowerCase().replace(" ", "_").replace("/", "_"));				
			}
		}
		
		int index = puzzleType.lastIndexOf(" ");
		if (index > 0 && puzzleType.length() > (index + 1))
		{
			puzzleType.substring(index + 1);
		}
		
		text = text.replace("{level}", level);
		text = text.replace("{puzzleType}", puzzleType);
		return text;
	}


}
