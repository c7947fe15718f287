package com.caltavex.android.view;

import com.caltavex.android.puzzleplayer.app.R;

/**
 * Dialog telling the user that no account is registered, so purchases are not tied to one
 */

public class NotRegisteredDialog extends MessageDialog {
	public NotRegisteredDialog() {
		super(R.string.notRegistered, R.string.notRegisteredExplanation);
	}
}
