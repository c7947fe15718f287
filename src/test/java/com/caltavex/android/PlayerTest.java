package com.caltavex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavex.android.activity.FreeIssuesActivity;
import com.caltavex.android.activity.MainActivity;
import com.caltavex.android.activity.PlayerActivity;
import com.caltavex.android.control.Controller;
import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.app.R;
import com.caltavex.android.puzzleplayer.model.Grid;
import com.caltavex.android.puzzleplayer.model.Keyboard;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.util.Settings;
import com.caltavex.android.view.PuzzlePlayerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plays puzzles as a user does: opens a free issue from the app's start (free issues, its tile, the
 * player), taps a puzzle in the cover list, and touches the player's panel at points worked out from
 * the model's own measurements (grid rectangle, keyboard key rectangles, menu button rectangles),
 * which the model takes while the panel is drawn. After each touch the panel is drawn again, as the
 * screen would, and the threads the touch started (animations) are waited for.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class PlayerTest extends AppTest {
	protected PlayerActivity player;
	/** The player's lifecycle, which the system drives (e.g. pause when the user leaves it). */
	protected ActivityController<PlayerActivity> playerLife;
	protected ActivityController<FreeIssuesActivity> freeLife;

	/**
	 * A new process starts with the settings' static defaults: no finished puzzles, no rating
	 * answer (model.Settings), sound, skipping and tectonic input on, colours and killer
	 * combinations off.
	 */
	@Before
	public void freshProcess() throws Exception {
		for (String name : new String[] { "puzzlesFinished", "ratingState" }) {
			Field field = com.caltavex.android.model.Settings.class.getDeclaredField(name);
			field.setAccessible(true);
			field.setInt(null, 0);
		}
		Settings.setSoundEnabled(true);
		Settings.setSkipFieldsEnabled(true);
		Settings.setTectonicShowColor(false);
		Settings.setShowKillerNumbers(false);
		Settings.setTectonicDefaultInput(true);
	}

	/** From the app's start: the free issues button, the issue's tile, the player with its list. */
	protected PlayerActivity openFreeIssue(String issueId) {
		MainActivity main = startApp();
		main.findViewById(R.id.playButton).performClick();
		freeLife = Robolectric.buildActivity(FreeIssuesActivity.class, started(main, FreeIssuesActivity.class)).setup();
		return openTile(issueId);
	}

	/** Taps the issue's tile on the free issues screen: the player opens with its puzzle list. */
	protected PlayerActivity openTile(String issueId) {
		FreeIssuesActivity free = freeLife.get();
		free.getWindow().getDecorView().findViewWithTag(issueId).performClick();
		Intent intent = started(free, PlayerActivity.class);
		freeLife.pause().stop();
		playerLife = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		player = playerLife.get();
		waitFor(() -> puzzleList().getChildCount() > 0);
		return player;
	}

	private static Intent started(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The user leaves the player with back; the system pauses it and the free issues return. */
	protected void leavePlayer() {
		player.onBackPressed();
		playerLife.pause();
		freeLife.restart().resume();
		playerLife.stop().destroy();
	}

	/** The system ends the app's process: activities and static state go, stored files stay. */
	protected void restartApp() throws Exception {
		playerLife.pause().stop().destroy();
		freeLife.destroy();
		Controller.clear();
		freshProcess();
	}

	protected ListView puzzleList() {
		return (ListView) player.findViewById(R.id.coverList);
	}

	/** Taps a row of the cover's puzzle list and waits until the player shows that puzzle. */
	protected Puzzle openPuzzle(int row) {
		ListView list = puzzleList();
		list.performItemClick(list.getChildAt(row), row, 0);
		return waitForNewPuzzle(null);
	}

	/** Waits until the panel holds a puzzle other than the given one (a new start or a reset). */
	protected Puzzle waitForNewPuzzle(Puzzle previous) {
		waitFor(() -> puzzle() != null && puzzle() != previous);
		draw();
		return puzzle();
	}

	protected PuzzlePlayerView playerView() {
		return (PuzzlePlayerView) player.findViewById(R.id.nativePlayerView);
	}

	protected PuzzlePanel panel() {
		ViewGroup view = playerView();
		for (int i = 0; i < view.getChildCount(); i++)
			if (view.getChildAt(i) instanceof PuzzlePanel)
				return (PuzzlePanel) view.getChildAt(i);
		return null;
	}

	protected Puzzle puzzle() {
		PuzzlePanel panel = panel();
		return panel == null ? null : panel.getPuzzle();
	}

	/** Lets the app work, then draws the panel as the screen does, so the model measures itself. */
	protected void draw() {
		waitFor(() -> true);
		frame();
		waitFor(() -> true);
	}

	/**
	 * The texts and bitmaps the last frame drew on the panel itself (not those drawn into layers),
	 * with the point where each text was drawn last.
	 */
	protected List<String> texts = new ArrayList<>();
	protected Map<String, float[]> textPoints = new HashMap<>();
	protected Set<Bitmap> bitmaps = new HashSet<>();
	private Bitmap screen;

	private void frame() {
		PuzzlePanel panel = panel();
		if (panel == null || panel.getWidth() == 0)
			return;
		if (screen == null || screen.getWidth() != panel.getWidth() || screen.getHeight() != panel.getHeight())
			screen = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
		List<String> drawnTexts = new ArrayList<>();
		Map<String, float[]> drawnPoints = new HashMap<>();
		Set<Bitmap> drawnBitmaps = new HashSet<>();
		panel.draw(new Canvas(screen) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawnTexts.add(text);
				drawnPoints.put(text, new float[] { x, y });
				super.drawText(text, x, y, paint);
			}

			@Override
			public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
				drawnTexts.add(text.subSequence(start, end).toString()); // a line of a StaticLayout
				super.drawText(text, start, end, x, y, paint);
			}

			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
				drawnBitmaps.add(bitmap);
				super.drawBitmap(bitmap, src, dst, paint);
			}
		});
		texts = drawnTexts;
		textPoints = drawnPoints;
		bitmaps = drawnBitmaps;
	}

	/**
	 * Touches the panel: down at the first point, moves through the next ones and up at the last
	 * (x, y pairs in panel pixels), then waits until the threads the touch started have ended.
	 * Controllers that time releases see quick taps as double taps.
	 */
	protected void touch(float... points) {
		settle(press(points));
	}

	/** Touches the panel without waiting; returns the threads that ran before, for settle. */
	protected Set<Thread> press(float... points) {
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		int last = points.length - 2;
		send(MotionEvent.ACTION_DOWN, points[0], points[1]);
		for (int i = 2; i <= last; i += 2)
			send(MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
		send(MotionEvent.ACTION_UP, points[last], points[last + 1]);
		return before;
	}

	/** Draws frames, as the screen does, until the threads started since "before" have ended. */
	protected void settle(Set<Thread> before) {
		waitFor(() -> {
			frame();
			for (Thread thread : Thread.getAllStackTraces().keySet())
				if (!before.contains(thread) && !thread.isDaemon() && thread.isAlive())
					return false;
			return true;
		});
		draw();
	}

	protected void send(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		panel().dispatchTouchEvent(event);
		event.recycle();
		draw();
	}

	/** The centre of cell (x, y) of the puzzle's grid as last drawn. */
	protected float[] pointOf(int x, int y) {
		Grid grid = puzzle().getGrid();
		float size = grid.drawRect.width() / grid.getWidth();
		return new float[] { grid.drawRect.left + (x + .5f) * size, grid.drawRect.top + (y + .5f) * size };
	}

	protected void tapCell(int x, int y) {
		touch(pointOf(x, y));
	}

	/** Drags from cell to cell through the given cells (x, y pairs). */
	protected void dragCells(int... cells) {
		float[] points = new float[cells.length];
		for (int i = 0; i < cells.length; i += 2) {
			float[] point = pointOf(cells[i], cells[i + 1]);
			points[i] = point[0];
			points[i + 1] = point[1];
		}
		touch(points);
	}

	/** Drags in a snake over every cell of the grid from row "first" down, as a multi-selection. */
	protected void dragOverRows(int first) {
		Grid grid = puzzle().getGrid();
		int[] cells = new int[2 * grid.getWidth() * (grid.getHeight() - first)];
		int i = 0;
		for (int y = first; y < grid.getHeight(); y++)
			for (int x = 0; x < grid.getWidth(); x++) {
				cells[i++] = y % 2 == 0 ? x : grid.getWidth() - 1 - x;
				cells[i++] = y;
			}
		dragCells(cells);
	}

	/** The centre of the key with this label on the puzzle's keyboard or numpad. */
	protected float[] key(String label) {
		return where((x, y) -> label.equals(keyboard().keyAt(x, y, puzzle().isLandscape)));
	}

	/** The centre of the pencil-note key with this label on the numpad. */
	protected float[] noteKey(String label) {
		return where((x, y) -> label.equals(keyboard().noteKeyAt(x, y, puzzle().isLandscape)));
	}

	protected float[] key(SpecialKey key) {
		return where((x, y) -> keyboard().specialKeyAt(x, y, puzzle().isLandscape) == key);
	}

	protected void tapKey(String label) {
		touch(key(label));
	}

	protected void tapNoteKey(String label) {
		touch(noteKey(label));
	}

	protected void tapKey(SpecialKey special) {
		touch(key(special));
	}

	/** Taps the centre of a rectangle the model keeps for a button, e.g. "optionsRect", "helpRect". */
	protected void tapButton(String rectField) {
		RectF rect = (RectF) field(puzzle(), rectField);
		touch(rect.centerX(), rect.centerY());
	}

	/** The keyboard or numpad of the puzzle (its first Keyboard field). */
	protected Keyboard keyboard() {
		for (Class<?> type = puzzle().getClass(); type != null; type = type.getSuperclass())
			for (Field field : type.getDeclaredFields())
				if (Keyboard.class.isAssignableFrom(field.getType()))
					return (Keyboard) field(puzzle(), field.getName());
		return null;
	}

	protected interface Hit {
		boolean at(float x, float y);
	}

	/** The centre of the panel area where the hit test holds. */
	protected float[] where(Hit hit) {
		float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -1, bottom = -1;
		for (float x = 0; x < panel().getWidth(); x += 2)
			for (float y = 0; y < panel().getHeight(); y += 2)
				if (hit.at(x, y)) {
					left = Math.min(left, x);
					top = Math.min(top, y);
					right = Math.max(right, x);
					bottom = Math.max(bottom, y);
				}
		if (right < 0)
			throw new AssertionError("nothing on the panel answers that hit test");
		return new float[] { (left + right) / 2, (top + bottom) / 2 };
	}

	protected static Object field(Object owner, String name) {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError(owner.getClass().getName() + " has no field " + name);
	}

	protected View view(int id) {
		return player.findViewById(id);
	}

	/** The texts of the visible text views under root, in layout order. */
	protected static List<String> texts(View root) {
		List<String> found = new ArrayList<>();
		if (root.getVisibility() != View.VISIBLE)
			return found;
		if (root instanceof TextView && ((TextView) root).getText().length() > 0)
			found.add(((TextView) root).getText().toString());
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(texts(((ViewGroup) root).getChildAt(i)));
		return found;
	}

	/** The first view of this type under root, or null. */
	protected static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The visible text view under root that shows this text, or null. */
	protected static TextView withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE)
			return null;
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Clicks the text under root as a user does: on the clickable view that holds it. */
	protected void click(View root, String text) {
		View view = withText(root, text);
		if (view == null)
			throw new AssertionError("no \"" + text + "\" on the screen: " + texts(root));
		while (!view.isClickable())
			view = (View) view.getParent();
		view.performClick();
		draw();
	}

	/** The visible view under root that shows this bitmap (as image or background), or null. */
	protected static View withImage(View root, Bitmap bitmap) {
		if (root.getVisibility() != View.VISIBLE)
			return null;
		Drawable image = root instanceof ImageView ? ((ImageView) root).getDrawable() : null;
		for (Drawable drawable : new Drawable[] { image, root.getBackground() })
			if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() == bitmap)
				return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withImage(((ViewGroup) root).getChildAt(i), bitmap);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The end screen (EndScreenPopup) now shown, or null. */
	protected Dialog endScreen() {
		DialogFragment popup = (DialogFragment) player.getFragmentManager().findFragmentByTag("endscreen");
		return popup == null ? null : popup.getDialog();
	}

	/** The texts of row "row" of the cover's puzzle list: number, name and stars, state. */
	protected List<String> listRow(int row) {
		return texts(puzzleList().getChildAt(row));
	}
}
