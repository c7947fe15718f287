package com.caltavex.android.view;

import com.caltavex.android.puzzleplayer.app.R;

/**
 * Dialog with the result of redeeming a code (text already localised by the Controller)
 */

public class RedeemCodeMessageDialog extends MessageDialog {
	public RedeemCodeMessageDialog() {
	}

	public RedeemCodeMessageDialog(String message) {
		super(R.string.redeemCode, message);
	}
}
