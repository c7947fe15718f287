/*
 * Checks that the help button on a killer sudoku shows a dialog holding a WebView, and that the
 * WebView last loaded that type's own help page from the app's assets.
 */
package com.caltavex.android.puzzleplayer.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.caltavex.android.PlayerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WebViewPopupTest extends PlayerTest {
	@Test
	public void theHelpButtonShowsTheHelpPageOfThePuzzleType() throws Exception {
		openFreeIssue("free-sudoku-killer");
		waitForNewPuzzle(null);
		tapButton("helpRect");
		Dialog help = ShadowDialog.getLatestDialog();
		WebView page = find(help.getWindow().getDecorView(), WebView.class);
		assertEquals("file:///android_asset/caltavex/helpdoc/HTML/sudokukiller.html", shadowOf(page).getLastLoadedUrl());
		// Opening the asset proves the page named in the URL really exists; a missing file throws
		// and fails the test.
		player.getAssets().open("caltavex/helpdoc/HTML/sudokukiller.html").close();
	}
}
