/*
 * Posts a reminder notification each time this receiver gets a broadcast. It first has the shared
 * Controller set region and language from the context, then builds the small-icon name from that
 * region. On Android 8 and later it registers the "reminders" channel, and it posts a notification
 * that opens MainActivity when tapped.
 */
package com.caltavex.android.control;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.caltavex.android.activity.MainActivity;
import com.caltavex.android.puzzleplayer.app.R;

public class AlarmNotifier extends BroadcastReceiver {
	private static final String CHANNEL_ID = "reminders";

	@Override
	public void onReceive(Context context, Intent intent) {
		setupNotification(context);
	}

	private void setupNotification(Context context) {
        String iconResourceName;
        Controller.current().setRegionAndLanguage(context);
        // The icon is found by name at runtime, so a region of X gives "generic_appicon_X_ad".
        // getIdentifier returns 0 when no drawable has that name.
        iconResourceName = "generic_appicon_" + Controller.current().getRegion() + "_ad";
        Log.i("notification setup", "icon resource = " + iconResourceName);

		// Channels exist only from API 26. Creating the same id on every broadcast updates the one
		// channel and does not add new ones.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.notificationTitle), NotificationManager.IMPORTANCE_DEFAULT);
			context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
		.setSmallIcon(context.getResources().getIdentifier(iconResourceName, "drawable", context.getPackageName()))
		.setContentTitle(context.getString(R.string.notificationTitle))
		.setContentText(context.getString(R.string.notificationText));
		
		// Set result activity 
		Intent resultIntent = new Intent(context, MainActivity.class);
		// Android 12 and later require a PendingIntent to declare its mutability.
		// FLAG_UPDATE_CURRENT keeps a single PendingIntent for request code 0.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(pendingIntent);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 makes each new reminder replace the previous one instead of stacking.
		notificationManager.notify(1, builder.build());
	}
}
