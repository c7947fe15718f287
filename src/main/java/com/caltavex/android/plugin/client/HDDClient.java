/*
 * Stores the puzzle table in the file "puzzles.dat" through the HDDBase disk helpers. It also
 * copies player settings between the activity's private preferences and the static Settings of the
 * puzzle player. loadSettings fills Settings from the preferences and creates a device id on first
 * run, and saveSettings writes Settings back.
 */
package com.caltavex.android.plugin.client;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.caltavex.android.client.HDDBase;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.util.Settings;

import java.util.Hashtable;
import java.util.UUID;

public class HDDClient extends HDDBase {

    private String puzzlesFilePath = "puzzles.dat";

    public HDDClient(Activity activity) {
        super(activity);
    }

    public Hashtable<String, Puzzle> loadPuzzles() {
        // Reads the table that savePuzzles writes under the same file name.
        return loadObjectFromDisk(puzzlesFilePath, Hashtable.class, null);
    }

    public void savePuzzles(Hashtable<String, Puzzle> puzzles) {
        saveObjectToDisk(puzzles, puzzlesFilePath, null);
    }

    /**
     * Preference keys; renaming one would leave values already saved under the old name unread.
     */
    private final String DEVICE_ID = "deviceId";
    private final String SOUND_ENABLED = "sound_enabled";
    private final String SKIP_FIELDS = "skip_fields";
    private final String SHOW_KILLER_NUMBERS = "show_killer_nrs";
    private final String TECTONIC_INPUT = "tectonic_input";
    private final String TECTONIC_COLOR = "tectonic_color";

    public void loadSettings() {

        if (activity.getPreferences(Context.MODE_PRIVATE).getString(DEVICE_ID, null) == null) {

            // create new deviceID
            Settings.setDeviceId("" + UUID.randomUUID());
            // Saving here stores the new id, but it also writes every other setting as Settings
            // holds it at this point, before any are loaded.
            saveSettings();
        }

        // The id is read back from the preferences, so a stored id always replaces the fresh one.
        // Missing boolean keys fall back to sound on, skip fields on, killer numbers off, tectonic
        // input on and tectonic color off.
        Settings.setDeviceId(activity.getPreferences(Context.MODE_PRIVATE).getString(DEVICE_ID, null));
        Settings.setSoundEnabled(activity.getPreferences(Context.MODE_PRIVATE).getBoolean(SOUND_ENABLED, true));
        Settings.setSkipFieldsEnabled(activity.getPreferences(Context.MODE_PRIVATE).getBoolean(SKIP_FIELDS, true));
        Settings.setShowKillerNumbers(activity.getPreferences(Context.MODE_PRIVATE).getBoolean(SHOW_KILLER_NUMBERS, false));
        Settings.setTectonicDefaultInput(activity.getPreferences(Context.MODE_PRIVATE).getBoolean(TECTONIC_INPUT, true));
        Settings.setTectonicShowColor(activity.getPreferences(Context.MODE_PRIVATE).getBoolean(TECTONIC_COLOR, false));
    }

    public void saveSettings() {

        SharedPreferences.Editor settings = activity.getPreferences(android.content.Context.MODE_PRIVATE).edit();
        // A null id is skipped rather than put, so an id already stored stays in place.
        if (Settings.getDeviceId() != null)
            settings.putString(DEVICE_ID, Settings.getDeviceId());

        settings.putBoolean(SOUND_ENABLED, Settings.isSoundEnabled());
        settings.putBoolean(SKIP_FIELDS, Settings.isSkipFieldsEnabled());
        settings.putBoolean(SHOW_KILLER_NUMBERS, Settings.showKillerNumbers());
        settings.putBoolean(TECTONIC_INPUT, Settings.tectonicDefaultInput);
        settings.putBoolean(TECTONIC_COLOR, Settings.isTectonicColorEnabled());
        // commit writes to storage synchronously before it returns.
        settings.commit();
    }
}
