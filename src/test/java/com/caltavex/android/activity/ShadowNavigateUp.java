package com.caltavex.android.activity;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The system's part of Up (Activity.navigateUpTo), which Robolectric leaves out: the parent screen
 * of the same task comes back to the top (started with CLEAR_TOP) and this screen closes.
 */
@Implements(Activity.class)
public class ShadowNavigateUp extends ShadowActivity {
	@RealObject
	private Activity activity;

	@Implementation
	protected boolean navigateUpTo(Intent upIntent) {
		activity.startActivity(new Intent(upIntent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		activity.finish();
		return true;
	}
}
