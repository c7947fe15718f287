/*
 * Checks the free issues screen reached through the home screen's play button. It builds one row
 * per segment with the chosen segment first, dims tiles until their puzzles download, and makes
 * the cart icon open the segment's shop. It also checks the help page and up navigation. The
 * static helpers here are shared with MainActivityTest. They find rows by id, read row titles,
 * tiles and visible tile headers, and search a dialog's view tree for its WebView.
 */
package com.caltavex.android.activity;

import static com.caltavex.android.activity.MainActivityTest.colour;
import static com.caltavex.android.activity.MainActivityTest.segment;
import static com.caltavex.android.activity.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.AppTest;
import com.caltavex.android.control.Controller;
import com.caltavex.android.puzzleplayer.app.R;
import com.caltavex.android.view.SegmentIssuesView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics gives real bitmap pixels, which the tile colour comparisons need. Every test
 * here also runs with the ShadowNavigateUp shadow installed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowNavigateUp.class)
public class FreeIssuesActivityTest extends AppTest {
	@Test
	public void playShowsTheFreeIssuesOfEverySegmentAndOpensAReadyOne() {
		// While the server holds the puzzles, the tiles stay dimmed until releasePuzzles below.
		server.holdPuzzles();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Only the play header is awaited: with downloads held, waiting for ready issues would
		// never end.
		waitFor(() -> text(main, R.id.playButtonHeader).length() > 0);
		segment(main, "sudoku").performClick();
		main.findViewById(R.id.playButton).performClick();
		FreeIssuesActivity free = next(main, FreeIssuesActivity.class);
		assertEquals("Gratis puzzels", free.getActionBar().getTitle());
		// one row per segment, the chosen one first
		assertEquals(12, ((ViewGroup) free.findViewById(R.id.container)).getChildCount());
		assertEquals("Sudoku", rowTitle(free, 0));
		assertEquals("Cijferlogica", rowTitle(free, 11));
		// headers skips invisible tiles, so the sudoku row shows exactly two visible issues:
		// classic, then killer.
		assertEquals(List.of("KLASSIEK", "KILLER"), headers(row(free, 0)));
		// Counts every tile in the last row, visible or not.
		assertEquals(9, tiles(row(free, 11)).size());
		// the tile art of the segment (placeholder colours)
		assertEquals(colour(segment(main, "sudoku")), colour(tiles(row(free, 0)).get(1)));
		assertEquals(colour(segment(main, "numberlogic")), colour(tiles(row(free, 11)).get(0)));
		// dimmed while their puzzles download; a dimmed tile opens nothing
		assertEquals(0.5f, tiles(row(free, 0)).get(1).getAlpha(), 0);
		tiles(row(free, 0)).get(1).performClick();
		assertEquals(null, shadowOf(free).getNextStartedActivity());

		server.releasePuzzles();
		// Both the sudoku tile and the last row's last tile must be fully opaque, showing all
		// downloads finished, before the click may open the player.
		waitFor(() -> tiles(row(free, 0)).get(1).getAlpha() == 1 && tiles(row(free, 11)).get(8).getAlpha() == 1);
		tiles(row(free, 0)).get(1).performClick();
		Intent player = shadowOf(free).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		// Tile 1 of the sudoku row is the free killer issue. Opening an issue from this screen
		// selects no particular puzzle, so the puzzle id stays null.
		assertEquals("free-sudoku-killer", Controller.current().getSelectedIssue().getId());
		assertEquals(null, Controller.current().getSelectedPuzzleId());
	}

	@Test
	public void cartOfARowOpensTheShopOfItsSegment() {
		MainActivity main = startApp();
		main.findViewById(R.id.playButton).performClick();
		FreeIssuesActivity free = next(main, FreeIssuesActivity.class);
		assertEquals("Kruiswoord", rowTitle(free, 3));
		// Row 3 is the crossword segment, and its cart selects that segment before opening the
		// shop portal.
		row(free, 3).findViewById(R.id.shopIcon).performClick();
		assertEquals(ShopPortalActivity.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());
		assertEquals("crossword", Controller.current().getSelectedSegment());
	}

	@Test
	public void helpShowsTheFreeIssuesPageAndUpGoesHome() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.playButton).performClick();
		FreeIssuesActivity free = next(main, FreeIssuesActivity.class);
		assertPage(free, R.id.action_help, "free.html");
		assertUpGoesHome(free);
	}

	static void assertPage(Activity activity, int menuItem, String page) throws Exception {
		shadowOf(activity).clickMenuItem(menuItem);
		// The help popup appears after the menu click has been handled, so the test polls until it
		// shows.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		WebView web = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		assertEquals("file:///android_asset/caltavex/helpdoc/HTML/" + page, shadowOf(web).getLastLoadedUrl());
		// the page ships with the app
		activity.getAssets().open("caltavex/helpdoc/HTML/" + page).close();
	}

	static void assertUpGoesHome(Activity activity) {
		shadowOf(activity).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		// Going up starts the home screen and also finishes this screen.
		assertTrue(activity.isFinishing());
	}

	static SegmentIssuesView row(Activity library, int index) {
		// Rows carry ids 1111 plus their position: index 3 is id 1114. An index with no row gives
		// null, and the cast lets that through.
		return (SegmentIssuesView) library.findViewById(1111 + index);
	}

	static String rowTitle(Activity library, int index) {
		// The title is the first child of the row's header strip.
		ViewGroup header = (ViewGroup) row(library, index).findViewById(R.id.header_strip);
		return ((TextView) header.getChildAt(0)).getText().toString();
	}

	static List<View> tiles(SegmentIssuesView row) {
		// Collects every child of the image strip, hidden tiles included, so indices match the
		// layout.
		LinearLayout strip = (LinearLayout) row.findViewById(R.id.imageContainer);
		List<View> tiles = new ArrayList<>();
		for (int i = 0; i < strip.getChildCount(); i++)
			tiles.add(strip.getChildAt(i));
		return tiles;
	}

	static List<String> headers(SegmentIssuesView row) {
		List<String> headers = new ArrayList<>();
		for (View tile : tiles(row))
			if (tile.getVisibility() == View.VISIBLE)
				headers.add(((TextView) tile.findViewById(R.id.header)).getText().toString());
		return headers;
	}

	/**
	 * Searches depth-first in child order and returns the first view of the type, or null if there
	 * is none. The view passed in is checked first.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
