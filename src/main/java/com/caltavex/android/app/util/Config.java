/*
 * Holds app-wide constants: version strings and the OPS server and content locations.
 * GetContentBaseUrl builds a content URL from the activity's regionLanguage string resource plus a
 * trailing slash.
 */
package com.caltavex.android.app.util;

import android.app.Activity;

public class Config
{
	public final static String APP_VERSION = "4.0.1";
	public final static String OPS_VERSION = "1.0.0";

	public static String OPS_SERVER_URL = "https://live.prd.ops.publisher.example/ops/ops.svc/";
	private static String OPS_CONTENT_BASE_URL = "http://content.ops.publisher.example/android/";
	
	public static String region;
	
	public static String GetContentBaseUrl(Activity activity)
	{
		int identifier = activity.getResources().getIdentifier("regionLanguage", "string", activity.getPackageName());				
		return OPS_CONTENT_BASE_URL + activity.getResources().getString(identifier) + "/";
	}
	
}
