package com.caltavex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.caltavex.android.AppTest;
import com.caltavex.android.control.Controller;
import com.caltavex.android.puzzleplayer.app.R;

import org.junit.Test;

public class MainActivityTest extends AppTest {
	@Test
	public void startShowsTheHomeScreenWithItsSegments() {
		MainActivity main = startApp();
		assertEquals(View.VISIBLE, main.findViewById(R.id.mainLayout).getVisibility());
		// the 12 segments of supportedPuzzleTypes, between spacers
		assertEquals(14, ((LinearLayout) main.findViewById(R.id.imageContainer)).getChildCount());
		assertTrue(Controller.current().getSelectedSegment() != null);
	}
}
