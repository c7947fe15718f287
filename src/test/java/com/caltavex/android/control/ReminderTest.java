/*
 * Robolectric tests of the weekly reminder. The app's start or a boot broadcast must leave a
 * single RTC_WAKEUP alarm, set for the coming Sunday at exactly 12:00:00 and at most seven days
 * ahead. Firing that alarm's PendingIntent posts notification 1 with the reminder title, text and
 * app icon. Tapping the notification starts MainActivity, and setting that activity up clears it.
 */
package com.caltavex.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.caltavex.android.AppTest;
import com.caltavex.android.activity.MainActivity;
import com.caltavex.android.puzzleplayer.app.R;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class ReminderTest extends AppTest {
	/**
	 * This application is used for every system service lookup and started activity in the tests.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void weeklyAlarmPostsTheReminderThatOpensTheApp() throws Exception {
		startApp();
		fireSundayAlarm();
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		Notification reminder = notifications.getNotification(1);
		assertEquals("Tijd om te puzzelen", reminder.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Er staan nieuwe puzzels voor je klaar.", reminder.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.generic_appicon_nl_ad, reminder.getSmallIcon().getResId());
		// tapping it
		reminder.contentIntent.send();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// Setting up MainActivity from the tap's intent is what removes the notification.
		Robolectric.buildActivity(MainActivity.class, open).setup();
		assertEquals(0, notifications.size());
	}

	@Test
	public void bootSchedulesTheReminderAgain() throws Exception {
		// The boot broadcast alone, without startApp, must schedule the alarm.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		fireSundayAlarm();
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	/** Checks that the one alarm set is for next Sunday noon, and lets it go off. */
	private void fireSundayAlarm() throws Exception {
		// Idling first lets the work posted by the start or the broadcast run before the alarms
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(Calendar.SUNDAY, at.get(Calendar.DAY_OF_WEEK));
		// The time of day must be 43200 seconds after midnight, so the hour is 12 and the minute
		// and second are zero.
		assertEquals(12 * 3600, at.get(Calendar.HOUR_OF_DAY) * 3600 + at.get(Calendar.MINUTE) * 60 + at.get(Calendar.SECOND));
		long now = System.currentTimeMillis();
		// The trigger lies strictly after now and no more than 604,800,000 ms (seven days) later.
		assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + 7 * 24 * 3600 * 1000L);
		// Sending the alarm's PendingIntent stands for it going off; idling delivers the result.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
