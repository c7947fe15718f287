package com.caltavex.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Looper;

import com.caltavex.android.PlayerTest;
import com.caltavex.android.puzzleplayer.R;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class WordsearchControllerTest extends PlayerTest {
	private Bitmap square(String state) {
		return ResourceManager.getBitmap("wordsearch_playerpopupsquare" + state, false);
	}

	private record Text(String text, int colour, float y) {
	}

	/** The texts the panel draws now, with their colour and baseline. */
	private List<Text> drawn() {
		List<Text> drawn = new ArrayList<>();
		panel().draw(new Canvas(Bitmap.createBitmap(panel().getWidth(), panel().getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(new Text(text, paint.getColor(), y));
			}
		});
		return drawn;
	}

	/** The colour of a word in the list: black to find, grey once found or given. */
	private int colourOf(String word) {
		for (Text text : drawn())
			if (text.text().equals(word))
				return text.colour();
		throw new AssertionError(word + " is not on the screen");
	}

	/** The players' shared sound pool, with what it has played so far forgotten. */
	private SoundPool sounds() throws Exception {
		Field field = Controller.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		SoundPool pool = (SoundPool) field.get(null);
		shadowOf(pool).clearPlayed();
		return pool;
	}

	/** Drags over the cells and, while the touch's animation runs, waits for a cell in that state. */
	private void dragSeeing(String state, int... cells) {
		float[] points = new float[cells.length];
		for (int i = 0; i < cells.length; i += 2) {
			float[] point = pointOf(cells[i], cells[i + 1]);
			points[i] = point[0];
			points[i + 1] = point[1];
		}
		Set<Thread> running = press(points);
		waitFor(() -> {
			draw();
			return bitmaps.contains(square(state));
		});
		settle(running);
	}

	@Test
	public void classicIsPlayedToSolvedWithFoundWordsAWrongSelectionAndTheSolutionWord() throws Exception {
		openFreeIssue("free-wordsearch-classic");
		openPuzzle(0);
		SoundPool sounds = sounds();
		// the giveaway RUBY starts found, CAT not
		assertEquals(Color.GRAY, colourOf("RUBY"));
		assertEquals(Color.BLACK, colourOf("CAT"));

		dragSeeing("correct", 0, 0, 1, 0, 2, 0);
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.correct));
		assertEquals(Color.GRAY, colourOf("CAT"));
		assertFalse(bitmaps.contains(square("correct")));
		assertEquals("Deels opgelost", listRow(0).get(2));

		dragSeeing("false", 1, 0, 1, 1, 1, 2);
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.wrong));
		assertFalse(bitmaps.contains(square("false")));

		dragCells(0, 2, 0, 1, 0, 0);
		dragCells(2, 0, 2, 1, 2, 2);
		assertNull(endScreen());
		// the last word: a copy of the solution word SUN (S in the top row) flies to the middle and back
		Set<Thread> running = press(pointOf(2, 2)[0], pointOf(2, 2)[1], pointOf(1, 2)[0], pointOf(1, 2)[1], pointOf(0, 2)[0], pointOf(0, 2)[1]);
		float belowTopRow = pointOf(0, 1)[1];
		waitFor(() -> drawn().stream().anyMatch(text -> text.text().equals("S") && text.y() > belowTopRow));
		settle(running);
		assertEquals("Opgelost", listRow(0).get(2));
		assertEquals("Woordzoeker Klassiek niveau 1 opgelost!", texts(endScreen().getWindow().getDecorView()).get(0));
	}

	@Test
	public void bentIsPlayedToSolvedWithWordsThatTurnOnce() {
		openFreeIssue("free-wordsearch-bent");
		openPuzzle(0);
		dragCells(0, 0, 1, 0, 2, 0, 2, 1);
		dragCells(4, 0, 4, 1, 4, 2, 3, 2);
		dragCells(0, 2, 0, 3, 1, 3);
		// KAT backwards
		dragCells(3, 3, 3, 4, 2, 4);
		assertEquals("Opgelost", listRow(0).get(2));
		assertEquals("Woordzoeker Gebogen niveau 2 opgelost!", texts(endScreen().getWindow().getDecorView()).get(0));
		// the shop tile shows the bent variation's picture
		assertSame(ResourceManager.getBitmap("wordsearch_playeroverlayshopvariation_bend_ad", false), ((BitmapDrawable) endScreen().findViewById(1006).getBackground()).getBitmap());
	}

	@Test
	public void mazeIsPlayedToSolvedWordsCountingOnlyWhereThePathGoesOn() {
		openFreeIssue("free-wordsearch-maze");
		openPuzzle(0);
		// BOOM is in the grid but does not start next to the end of ZON, the given start
		dragSeeing("false", 0, 1, 0, 2, 1, 2, 2, 2);
		assertEquals(Color.BLACK, colourOf("BOOM"));
		dragCells(3, 0, 3, 1, 2, 1, 1, 1);
		dragCells(0, 1, 0, 2, 1, 2, 2, 2);
		dragCells(3, 2, 3, 3, 2, 3, 3, 3, 2, 3); // a step back onto the previous cell undoes only the last
		dragCells(1, 3, 0, 3);
		assertEquals("Opgelost", listRow(0).get(2));
		assertEquals("Woordzoeker Doolhof niveau 2 opgelost!", texts(endScreen().getWindow().getDecorView()).get(0));
	}

	@Test
	public void aLateAnimationThreadStillMarksTheWordFound() throws Exception {
		openFreeIssue("free-wordsearch-classic");
		openPuzzle(0);
		Set<Thread> running = press(pointOf(0, 0)[0], pointOf(0, 0)[1], pointOf(2, 0)[0], pointOf(2, 0)[1]);
		// a busy main thread holds the animation thread up in its redraw request for half a second
		synchronized (Looper.getMainLooper().getQueue()) {
			Thread.sleep(500);
		}
		settle(running);
		assertEquals(Color.GRAY, colourOf("CAT"));
		assertFalse(bitmaps.contains(square("correct")));
	}
}
