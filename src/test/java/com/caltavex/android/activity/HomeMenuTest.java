/*
 * Checks the home screen's menu and contact button. Terms and help each open a popup whose WebView
 * loads a page bundled with the app, and privacy sends a view intent to the browser. Contact wraps
 * an email send intent in a chooser. shownPage idles the main looper, finds the WebView inside the
 * latest dialog, and proves the loaded page exists among the assets.
 */
package com.caltavex.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.caltavex.android.AppTest;
import com.caltavex.android.puzzleplayer.app.R;

import java.io.InputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeMenuTest extends AppTest {

	@Test
	public void helpAndTermsShowTheirPages() throws Exception {
		MainActivity main = startApp();
		shadowOf(main).clickMenuItem(R.id.action_terms);
		assertEquals("file:///android_asset/caltavex/helpdoc/HTML/info/GeneralConditions.html", shownPage(main));
		// Help opens a new popup, and shownPage reads whichever dialog is now the latest.
		shadowOf(main).clickMenuItem(R.id.action_help);
		assertEquals("file:///android_asset/caltavex/helpdoc/HTML/home.html", shownPage(main));
	}

	@Test
	public void privacyOpensTheStatementInTheBrowser() {
		MainActivity main = startApp();
		shadowOf(main).clickMenuItem(R.id.action_privacy);
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.puzzleapp.example/cookie-privacy-statement/", browser.getDataString());
	}

	@Test
	public void contactOpensAnEmailChooser() {
		MainActivity main = startApp();
		main.findViewById(R.id.contactButton).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(main.getString(R.string.sendEmail), chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser carries the mail intent as its wrapped extra, and the checks below read its
		// action, type and recipients.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { "support@puzzleapp.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	/** The page the popup now showing loads; the page must be among the app's assets. */
	private static String shownPage(MainActivity main) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		String url = shadowOf(findWebView(popup.getWindow().getDecorView())).getLastLoadedUrl();
		// Dropping the asset URL prefix leaves the path inside the assets. open throws if that
		// page is missing.
		try (InputStream page = main.getAssets().open(url.substring("file:///android_asset/".length()))) {
			// read returns -1 on an empty stream, so the page must hold at least one byte.
			assertTrue(page.read() >= 0);
		}
		return url;
	}

	/**
	 * Depth-first, in child order. It returns the first WebView found, or null when the tree has
	 * none.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView)
			return (WebView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
