/*
 * Holds player preferences in static fields with plain getters and setters, and hands their
 * persistence to HDDClient through loadSettings and saveSettings. Sound, field skipping and the
 * tectonic default input start enabled; tectonic colours and killer numbers start disabled until
 * set.
 */
package com.caltavex.android.puzzleplayer.util;

import android.app.Activity;

import com.caltavex.android.plugin.client.HDDClient;

public class Settings {

	private static boolean soundEnabled = true;
	private static boolean skipFieldsEnabled = true;
	private static boolean tectonicShowColor;
	private static boolean showKillerNumbers;
	
	/**
	 * This field is public and has no getter, so callers read it directly.
	 */
	public static boolean tectonicDefaultInput = true;
	
	/**
	 * Stays null until setDeviceId is called.
	 */
	private static String deviceId;
	
	
	
	/**
	 * App.context() must be an Activity here or the cast throws; each call creates a new client.
	 */
	public static void loadSettings() {
		HDDClient client = new HDDClient((Activity)App.context());
		client.loadSettings();
	}
	
	public static void saveSettings() {
		HDDClient client = new HDDClient((Activity)App.context());
		client.saveSettings();
	}


	public static boolean isSkipFieldsEnabled() {
		return skipFieldsEnabled;
	}

	public static boolean isSoundEnabled() {
		return soundEnabled;
	}

	
	public static boolean isTectonicColorEnabled() {
		return tectonicShowColor;
	}
	
	public static boolean showKillerNumbers() {
		return showKillerNumbers;
	}

	public static String getDeviceId() {
		return deviceId;
	}

	public static void setDeviceId(String deviceId) {
		Settings.deviceId = deviceId;
	}

	public static void setSkipFieldsEnabled(boolean skipFieldsEnabled) {
		Settings.skipFieldsEnabled = skipFieldsEnabled;
	}

	public static void setSoundEnabled(boolean soundEnabled ) {
		Settings.soundEnabled = soundEnabled;
	}	
	
	public static void setTectonicDefaultInput(boolean tectonicDefaultInput) {
		Settings.tectonicDefaultInput = tectonicDefaultInput;
	}
	
	public static void setTectonicShowColor(boolean tectonicShowColor) {
		Settings.tectonicShowColor = tectonicShowColor;
	}

	public static void setShowKillerNumbers (boolean showKillerNubers) {
		Settings.showKillerNumbers = showKillerNubers;
	}
}
