/*
 * Static helpers for activities: screen size, toasts, text measuring, translated names from string
 * resources, currency symbols, stripping leading zeros, a weekly alarm and forwarding to App's
 * analytics. The methods share no state and work only from their arguments, the context's
 * resources or the system clock.
 */
package com.caltavex.android.app.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavex.android.control.AlarmNotifier;
import com.caltavex.android.model.Variation;
import com.caltavex.android.puzzleplayer.util.App;

import java.util.Calendar;

public class General
{
	public static Point GetScreenDimensions(Activity activity)
	{
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		
		try
		{
			Point realSize = new Point();
			// getRealSize is called by reflection, so the method still runs where Display lacks
			// it; if the call fails, the metrics size is kept.
			Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
			width = realSize.x;
			height = realSize.y;
			
		}
		catch (Exception ignored) {}

		return new Point(width, height);		
	}
	
	public static void DisplayToast(final int text, final Activity context)
	{
		DisplayToast(context.getResources().getString(text), context);
	}

	public static void DisplayToast(final String text, final Activity context)
	{
		// The toast is posted to the UI thread, so callers may be on any thread.
		context.runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                	Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                }
            });
	}

	public static int MeasureText(TextView t, String text)
	{
	    Rect bounds = new Rect();
	    Paint textPaint = t.getPaint();
	    // Measures the tight glyph bounds in the TextView's font and size, which can be narrower
	    // than the layout advance width.
	    textPaint.getTextBounds(text, 0, text.length(), bounds);
	    return bounds.width();
	}

	
	public static String GetVariationTranslation(Activity context, Variation v, boolean clear)
	{
		return GetVariationTranslation(context, v.getFamily(), v.getSubtitle(), clear);
	}

	public static String GetVariationTranslation(Activity context, String family, String subtitle, boolean clear)
	{
		String result = "";
		family = family.replace("-", "");
		subtitle = subtitle.replace("-", "");
		
		int identifier;
		// A subtitle of "number" (any case) is keyed with its family, e.g. "word-search" gives
		// "wordsearch_number"; any other subtitle is its own key.
		if (subtitle.equalsIgnoreCase("number")) 
			identifier = context.getResources().getIdentifier(family + "_" + subtitle, "string", context.getPackageName());				
		else
			identifier = context.getResources().getIdentifier(subtitle, "string", context.getPackageName());				
		
		// An unknown key gives identifier 0 and an empty result.
		if (identifier > 0)
		{
			result = context.getResources().getString(identifier);
			result = result.toUpperCase();
			
			// With clear set, '|' is removed, otherwise it becomes a hyphen: "WORD|SEARCH" gives
			// "WORDSEARCH" or "WORD-SEARCH".
			if (clear)
				result = result.replace("|", "");
			else
				result = result.replace("|", "-");
		}
		
		return result;
	}

	public static String GetFamilyTranslation(Activity context, String family, boolean clear)
	{
		family = family.replace("-", "");
		
		// Unlike the variation lookup, there is no zero check and no upper-casing, so family must
		// name an existing string.
		int identifier = context.getResources().getIdentifier(family, "string", context.getPackageName());				
		String result = context.getResources().getString(identifier);
		
		if (clear)
			result = result.replace("|", "");
		else
			result = result.replace("|", "-");
		
		return result;
	}

	public static String GetTranslation(Activity context, String key)
	{
		int identifier = context.getResources().getIdentifier(key, "string", context.getPackageName());				
		return context.getResources().getString(identifier);				
	}

	
	public static String GetCurrencyCharacter(String currencyCode)
	{
		// Exact, case-sensitive match; any other code, such as "eur", gives an empty string.
		if (currencyCode.equals("EUR"))
			return "\u20ac";
		if (currencyCode.equals("DKK"))
			return "kr";
		if (currencyCode.equals("GBP"))
			return "\u00a3";
		if (currencyCode.equals("USD"))
			return "$";
		
		return "";
	}
	
	public static String RemoveLeadingZeros(String number)
	{
		// The length check keeps one character: "007" gives "7" and "000" gives "0".
		while (number.startsWith("0") && number.length() > 1)
		{
			number = number.substring(1);
		}
		
		return number;
	}


	
	public static void ScheduleNotification(Context context)
	{
		Intent notifierIntent = new Intent(context, AlarmNotifier.class);
		// The same intent and request code 0 match each time, so scheduling again replaces the
		// earlier alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notifierIntent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.set(AlarmManager.RTC_WAKEUP, GetNextNoon(), pendingIntent);
	}

	//next Sunday at 12:00, or a week later when that moment has passed today
	public static long GetNextNoon()
	{
		Calendar cal = Calendar.getInstance();
			
		// On a Wednesday the loop advances four days, whatever the hour; on Sunday at 09:00 today
		// is kept, and from 12:00 on it moves seven days.
		if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
		{
			while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
				cal.add(Calendar.DAY_OF_YEAR, 1);
		}
		else if (cal.get(Calendar.HOUR_OF_DAY) >= 12)
		{
			cal.add(Calendar.DAY_OF_YEAR, 7);
		}
			
		// The time is set in the device's default time zone.
		cal.set(Calendar.HOUR_OF_DAY, 12);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return cal.getTimeInMillis();
	}

	public static void AnalyticsEvent(Activity activity, String category, String action, String label)
	{
		// The most specific non-null argument picks the call; with all three null, nothing is
		// tracked.
		if (label != null)
		{
			App.trackLabel(activity, category, action, label);
		}
		else if (action != null)
		{
			App.trackAction(activity, category, action);
		}
		else if (category != null)
		{
			App.trackCategory(activity, category);
		}
	}

	public static void AnalyticsScreen(Activity activity, String label)
	{
		App.trackScreenName(activity, label);
	}


}
