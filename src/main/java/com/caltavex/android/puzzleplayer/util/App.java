/*
 * Holds app-wide static state: the context given to setContext, a Firebase Analytics handle and a
 * user-registered flag. setContext must run first, because every tracking method and context()
 * read the stored context. Each tracking method logs one Firebase event, and the category becomes
 * the event name.
 */
package com.caltavex.android.puzzleplayer.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class App {
    /**
     * Fetched again from the stored context on every tracking call, so it is set even if only a
     * tracking method has run.
     */
    protected static FirebaseAnalytics firebaseAnalytics;
    private static boolean isUserRegistered;
    private static Context currentContext;

    /**
     * Settings.loadSettings runs after the context and analytics handle are stored, so settings
     * code can already use App.context().
     */
    public static void setContext(Context context) {
        currentContext = context;
        firebaseAnalytics = FirebaseAnalytics.getInstance(currentContext);
        Settings.loadSettings();
    }

    /**
     * Gets the analytics instance from the context stored by setContext, not from the argument,
     * and logs screen_view with the name under "screen_name".
     */
    public static void trackScreenName(Context context, String screenName) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(currentContext);
        Bundle params=new Bundle();
        params.putString("screen_name",screenName);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW,params);
    }

    /**
     * Logs an event named by the category with an empty parameter bundle.
     */
    public static void trackCategory(Context context, String category) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(currentContext);
        Bundle params=new Bundle();
        firebaseAnalytics.logEvent(category,params);
    }

    public static void trackAction(Context context, String category, String action) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(currentContext);
        Bundle params=new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID,action);
        firebaseAnalytics.logEvent(category,params);
    }

    /**
     * For example, trackLabel(ctx, "puzzle", "open", "sudoku") logs event "puzzle" with item_id
     * "open" and item_name "sudoku".
     */
    public static void trackLabel(Context context, String category, String action, String label) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(currentContext);
        Bundle params=new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID,action);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,label);
        firebaseAnalytics.logEvent(category,params);
    }

    /**
     * Returns null until setContext has been called.
     */
    public static Context context() {
        return currentContext;
    }

    public static boolean isUserRegistered() {
        return isUserRegistered;
    }

    public static void setUserRegistered(boolean userRegistered) {
        isUserRegistered = userRegistered;
    }
}
