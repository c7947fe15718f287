/*
 * Holds a user's account details plus process-wide values for rating state, the finished-puzzle
 * count and a crash flag.
 */
package com.caltavex.android.model;

import java.io.Serializable;

public class Settings implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * These three are static, so every instance shares them and Java serialization leaves them
     * out. They start at 0 and false in each process unless set.
     */
    private static int ratingState;
    private static int puzzlesFinished;
    private static boolean hasCrashed;

    private String userId = null;
    private String userAccount = null;
    /**
     * This default is used until setDeviceId replaces it.
     */
    private String deviceId = "android_native_plugin";


    public static void SetHasCrashed(boolean hasCrashed)
    {
        Settings.hasCrashed = hasCrashed;
    }

    public static void addFinishedPuzzle()
    {
        //add the finished puzzle.
        puzzlesFinished++;
    }

    public static int getPuzzlesFinished()
    {
        return puzzlesFinished;
    }

    public static int getRatingState()
    {
        return ratingState;
    }

    public static boolean hasCrashedBefore()
    {
       return hasCrashed;
    }

    public static void setRatingState(int ratingState)
    {
        Settings.ratingState = ratingState;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    /**
     * Gives the account only while a user id is set; otherwise a stored account is hidden as null.
     */
    public String getUserAccount() {if(userId != null) return userAccount; else return null; }

    public String getUserId() {return userId;}

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setUserAccount(String userAccount)
    {
        this.userAccount = userAccount;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }
}
