package com.caltavex.android.view;

import com.caltavex.android.puzzleplayer.app.R;

/**
 * One-time notice for the HTML5 player: hardware acceleration is on and can be switched in the
 * player
 */

public class HardwareAccelerationDialog extends MessageDialog {
	public HardwareAccelerationDialog() {
		super(R.string.hardwareAcceleration, R.string.hardwareAccelerationExplanation);
	}
}
