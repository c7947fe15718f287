/*
 * Checks the home screen: the segment strip, the colours and headers of the play, shop, continue
 * and my issues buttons, the retry offered after a failed load, and continue reopening the last
 * played puzzle. A colour is read as the centre pixel of a view's bitmap, which needs native
 * graphics. Tests either call startApp or build MainActivity directly when they must act before
 * content is ready or drive its lifecycle. shownDialog, title, segment, colour and text are static
 * because the other activity tests use them too.
 */
package com.caltavex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavex.android.AppTest;
import com.caltavex.android.control.Controller;
import com.caltavex.android.puzzleplayer.app.R;
import com.caltavex.android.view.SegmentView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends AppTest {
	// the colour of the placeholder art of a disabled home button
	static final int GREY = 0xFF9E9E9E;

	@Test
	public void homeScreenLoadsItsIssuesAndFollowsTheChosenSegment() {
		MainActivity main = startApp();
		// the loading popup showed while the free issues loaded, and went once they were there
		assertFalse(shownDialog(R.string.loading).isShowing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.mainLayout).getVisibility());
		// the 12 segments of supportedPuzzleTypes, between spacers
		assertEquals(14, ((LinearLayout) main.findViewById(R.id.imageContainer)).getChildCount());
		// every free issue of the stand-in, with all its puzzles downloaded
		assertEquals(24, Controller.current().getFreeIssues().size());
		// The shop header fills in later than the rest, so the test waits for it before comparing
		// colours.
		waitFor(() -> text(main, R.id.shopButtonHeader).equals("Kopen"));
		// free issues and shop lit up in the colour of the segment chosen for the user, with their headers
		assertEquals(colour(segment(main, "fitword")), colour(main, R.id.playButtonImage));
		assertEquals(colour(segment(main, "fitword")), colour(main, R.id.shopButtonImage));
		assertEquals("Gratis spelen", text(main, R.id.playButtonHeader));
		// nothing played and nothing bought yet: continue and my puzzles stay grey
		assertEquals(GREY, colour(main, R.id.continueButtonImage));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.continueButtonHeader).getVisibility());
		assertEquals(GREY, colour(main, R.id.myIssuesButtonImage));
		assertEquals("Mijn puzzels", text(main, R.id.myIssuesButtonHeader));

		// tapping another segment carries the buttons over to it
		segment(main, "sudoku").performClick();
		waitFor(() -> colour(main, R.id.playButtonImage) == colour(segment(main, "sudoku")));
		// Makes sure the two segments differ in colour, so the colour checks above cannot pass by
		// chance.
		assertNotEquals(colour(segment(main, "fitword")), colour(segment(main, "sudoku")));
		assertEquals(colour(segment(main, "sudoku")), colour(main, R.id.shopButtonImage));
		main.findViewById(R.id.playButton).performClick();
		assertEquals(FreeIssuesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unreachableServerOffersARetryThatLoadsEverything() {
		// Stopping the server before the activity is built makes its first content load fail.
		server.stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for a showing dialog whose title is the load-failure text, the dialog whose
		// positive button retries.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& title(ShadowDialog.getLatestDialog()).equals(main.getString(R.string.contentLoadingFailed)));
		AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
		// the loading popup goes (its thread looks every 500 ms)
		waitFor(() -> !shownDialog(R.string.loading).isShowing());
		// nothing to play yet
		assertEquals(GREY, colour(main, R.id.playButtonImage));
		main.findViewById(R.id.playButton).performClick();
		// With nothing loaded, the play button stays grey and starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());

		// The server must be running again before the retry is pressed, or the retry fails too.
		server.start();
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The retry must both load the free issues and fill in the shop header before the buttons
		// light up.
		waitFor(() -> issuesReady(Controller.current().getFreeIssues()) && text(main, R.id.shopButtonHeader).equals("Kopen"));
		assertFalse(failed.isShowing());
		assertEquals(colour(segment(main, "fitword")), colour(main, R.id.playButtonImage));
		assertEquals(colour(segment(main, "fitword")), colour(main, R.id.shopButtonImage));
		main.findViewById(R.id.playButton).performClick();
		assertEquals(FreeIssuesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void continueOpensTheLastPlayedPuzzleAgain() {
		// Builds the activity directly to keep the controller, which later restarts the home
		// screen.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = home.get();
		waitFor(() -> issuesReady(Controller.current().getFreeIssues()));
		segment(main, "sudoku").performClick();
		main.findViewById(R.id.playButton).performClick();
		// Pausing and stopping the home screen stands for leaving it. The restart below then runs
		// the path that refreshes the continue button.
		home.pause().stop();
		FreeIssuesActivity free = next(main, FreeIssuesActivity.class);
		// The first tile of the sudoku row is the free classic issue.
		FreeIssuesActivityTest.tiles(FreeIssuesActivityTest.row(free, 0)).get(0).performClick();
		PlayerActivity player = next(free, PlayerActivity.class);
		// the second puzzle of the free classic sudoku, chosen in the player's list
		ListView puzzles = (ListView) player.findViewById(R.id.coverList);
		// Position 1 is the second puzzle, which the check at the end expects as the issue id
		// followed by -p2.
		shadowOf(puzzles).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		player.finish();
		free.finish();
		// Coming back to the home screen lights continue in the sudoku colour and shows its
		// header.
		home.restart().start().resume();
		assertEquals(colour(segment(main, "sudoku")), colour(main, R.id.continueButtonImage));
		assertEquals(View.VISIBLE, main.findViewById(R.id.continueButtonHeader).getVisibility());

		main.findViewById(R.id.continueButton).performClick();
		assertEquals(PlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("free-sudoku-classic", Controller.current().getSelectedIssue().getId());
		assertEquals("free-sudoku-classic-p2", Controller.current().getSelectedPuzzleId());
	}

	@Test
	public void homeMenuShowsHelpAndTerms() throws Exception {
		MainActivity main = startApp();
		FreeIssuesActivityTest.assertPage(main, R.id.action_help, "home.html");
		FreeIssuesActivityTest.assertPage(main, R.id.action_terms, "info/GeneralConditions.html");
	}

	/**
	 * Returns the first shown dialog with the given title. It fails with the numeric resource id
	 * when there is none.
	 */
	static Dialog shownDialog(int titleId) {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (title(dialog).equals(dialog.getContext().getString(titleId)))
				return dialog;
		throw new AssertionError("no dialog titled " + titleId + " was shown");
	}

	static String title(Dialog dialog) {
		// Only AlertDialogs give a title through their shadow, and any other dialog yields an
		// empty string. String.valueOf turns a null title into the text null.
		return dialog instanceof AlertDialog ? String.valueOf(((ShadowAlertDialog) shadowOf(dialog)).getTitle()) : "";
	}

	static SegmentView segment(MainActivity main, String type) {
		// Skips the spacers between segments and returns the first segment view whose type
		// matches.
		LinearLayout segments = (LinearLayout) main.findViewById(R.id.imageContainer);
		for (int i = 0; i < segments.getChildCount(); i++)
			if (segments.getChildAt(i) instanceof SegmentView && type.equals(((SegmentView) segments.getChildAt(i)).getSegmentType()))
				return (SegmentView) segments.getChildAt(i);
		throw new AssertionError("no segment " + type);
	}

	/** The colour in the middle of the image a view shows (the placeholder art is one colour). */
	static int colour(View view) {
		// Accepts an ImageView itself or the first one inside it. The cast below assumes its
		// drawable is a BitmapDrawable; for a 100 by 60 bitmap the pixel read is at 50, 30.
		ImageView image = view instanceof ImageView ? (ImageView) view : findImage(view);
		android.graphics.Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	static int colour(MainActivity main, int id) {
		return colour(main.findViewById(id));
	}

	static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Searches depth-first and returns the first ImageView, or null when there is none.
	 */
	private static ImageView findImage(View view) {
		if (view instanceof ImageView)
			return (ImageView) view;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				ImageView image = findImage(((android.view.ViewGroup) view).getChildAt(i));
				if (image != null)
					return image;
			}
		return null;
	}
}
