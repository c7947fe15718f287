package framework.androidonly;

import android.content.Context;

/**
 * Holds the activity in front: the app's start and Controller.setCurrentActivity set it, and the
 * shop launches billing and posts its callbacks on it.
 */
public class AndroidS {
	public static Context context;
}
