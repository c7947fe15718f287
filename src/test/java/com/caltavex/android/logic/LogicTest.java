package com.caltavex.android.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import com.caltavex.android.PlayerTest;
import com.caltavex.android.puzzleplayer.app.R;
import com.caltavex.android.puzzleplayer.model.Keyboard;
import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helpers for the logic puzzles: their numpad belongs to the controller, their own buttons (hint,
 * counters) are rectangles of the renderer's style, and the player's popups are dialog fragments
 * under fixed tags.
 */
public abstract class LogicTest extends PlayerTest {
	/** The controller's numpad (k-doku, futoshiki, kakuro). */
	protected Keyboard numpad() {
		return (Keyboard) field(playerView().controller, "numpad");
	}

	protected void tapNumber(String label) {
		touch(where((x, y) -> label.equals(numpad().keyAt(x, y, puzzle().isLandscape))));
	}

	protected void tapNote(String label) {
		touch(where((x, y) -> label.equals(numpad().noteKeyAt(x, y, puzzle().isLandscape))));
	}

	protected void tapNumpad(SpecialKey key) {
		touch(where((x, y) -> numpad().specialKeyAt(x, y, puzzle().isLandscape) == key));
	}

	/** Taps a button the renderer's style lays out, e.g. "solveButtonRect" (hint), "counterButtonRect". */
	protected void tapStyleButton(String rectField) {
		RectF rect = (RectF) field(field(field(puzzle(), "renderer"), "style"), rectField);
		touch(rect.centerX(), rect.centerY());
	}

	/** Whether the last frame drew the player bitmap of this name. */
	protected boolean drew(String bitmap) {
		return bitmaps.contains(ResourceManager.getBitmap(bitmap, false));
	}

	/** Waits until the player shows the dialog fragment under this tag ("puzzleIncorrectWindow", "endscreen"); returns its window. */
	protected View waitForPopup(String tag) {
		waitFor(() -> popup(tag) != null && !texts(popup(tag)).isEmpty());
		return popup(tag);
	}

	/**
	 * After the completing tap at start: the digit at (x, y) and the giveaway at (0, 0) still flash
	 * after more frames than the flash has steps, drawn well within its time, and then turn back to
	 * the normal colour.
	 */
	protected void assertFlashesThenTurnsBack(long start, int x, int y) {
		frames(120, start + 2000);
		int normal = Color.parseColor("#58585a");
		assertNotEquals(normal, textColour(x, y));
		assertNotEquals(normal, textColour(0, 0));
		assertEquals(normal, framesUntilTextColour(x, y, normal));
		assertEquals(normal, textColour(0, 0));
	}

	/** Clicks a button of the incorrect-solution popup ("Foute vakjes wissen", "Oplossing tonen"). */
	protected void clickIncorrectPopup(String button) {
		click(waitForPopup("puzzleIncorrectWindow"), button);
	}

	/** The texts of the end screen, once it shows. */
	protected List<String> endScreenTexts() {
		return texts(waitForPopup("endscreen"));
	}

	private View popup(String tag) {
		DialogFragment fragment = (DialogFragment) player.getFragmentManager().findFragmentByTag(tag);
		Dialog dialog = fragment == null ? null : fragment.getDialog();
		return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
	}

	/** The status the cover's puzzle list shows for its first row ("Opgelost", ...). */
	protected String rowStatus() {
		waitFor(() -> true);
		View row = puzzleList().getAdapter().getView(0, null, puzzleList());
		return ((TextView) row.findViewById(R.id.sectionStatus)).getText().toString();
	}

	private Bitmap screen;

	/** Draws the panel frame after frame, as the screen does, until "count" frames are drawn or the clock reaches "until". */
	protected void frames(int count, long until) {
		for (int i = 0; i < count && System.currentTimeMillis() < until; i++)
			textColour(0, 0);
	}

	/** Draws frames until the text in cell (x, y) has this colour (at most 10 s); returns the colour last drawn. */
	protected int framesUntilTextColour(int x, int y, int colour) {
		long end = System.currentTimeMillis() + 10000;
		int drawn = textColour(x, y);
		while (drawn != colour && System.currentTimeMillis() < end)
			drawn = textColour(x, y);
		return drawn;
	}

	/** Draws a frame; returns the colour of the text drawn in cell (x, y), or 0 if none. */
	protected int textColour(int x, int y) {
		return (Integer) drawCell(x, y)[0];
	}

	/** Draws a frame; tells whether it drew the player bitmap of this name in cell (x, y). */
	protected boolean drewIn(int x, int y, String bitmap) {
		return ((Set<?>) drawCell(x, y)[1]).contains(ResourceManager.getBitmap(bitmap, false));
	}

	/** Draws a frame; returns the colour of the text and the bitmaps drawn in cell (x, y). */
	private Object[] drawCell(int x, int y) {
		float[] centre = pointOf(x, y);
		float half = puzzle().getGrid().drawRect.width() / puzzle().getGrid().getWidth() / 2;
		Object[] drawn = { 0, new HashSet<Bitmap>() };
		if (screen == null)
			screen = Bitmap.createBitmap(panel().getWidth(), panel().getHeight(), Bitmap.Config.ARGB_8888);
		panel().draw(new Canvas(screen) {
			@Override
			public void drawText(String text, float tx, float ty, Paint paint) {
				if (Math.abs(tx - centre[0]) < half / 2 && Math.abs(ty - centre[1]) < half)
					drawn[0] = paint.getColor();
				super.drawText(text, tx, ty, paint);
			}

			@Override
			@SuppressWarnings("unchecked")
			public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
				if (Math.abs(dst.centerX() - centre[0]) < 1 && Math.abs(dst.centerY() - centre[1]) < 1)
					((Set<Bitmap>) drawn[1]).add(bitmap);
				super.drawBitmap(bitmap, src, dst, paint);
			}
		});
		return drawn;
	}
}
