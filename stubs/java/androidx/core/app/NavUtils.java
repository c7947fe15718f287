// Stand-in for androidx.core's NavUtils, which the registries here do not serve. Hands on to the
// Android framework (the parent comes from android:parentActivityName in the manifest).
package androidx.core.app;

import android.app.Activity;
import android.content.Intent;

public final class NavUtils {
	public static void navigateUpFromSameTask(Activity activity) {
		Intent upIntent = activity.getParentActivityIntent();
		if (upIntent == null)
			throw new IllegalArgumentException("Activity " + activity.getClass().getSimpleName() + " does not have a parent activity name specified.");
		activity.navigateUpTo(upIntent);
	}
}
