/*
 * Passes every broadcast it receives to General.ScheduleNotification with the receiving context,
 * and never reads the intent.
 */
package com.caltavex.android.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caltavex.android.app.util.General;

public class PollReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		General.ScheduleNotification(context);
	}
}
