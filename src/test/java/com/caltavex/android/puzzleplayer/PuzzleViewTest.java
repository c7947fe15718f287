/*
 * Runs the plug-in PuzzleView inside PluginHostActivity under Robolectric. Each test starts a host
 * for one PuzzleType, waits for the downloaded puzzle and plays it with real touch events sent
 * through the window. It then checks the end screen, the refresh popup, the sidebar or the refresh
 * control. Before and after each test the JVM proxy properties are set or cleared and the
 * plug-in's static state is reset, so every test starts like a fresh process. Helpers chain as
 * play → start → draw and enter → key → tap → touch, and each touch idles the main looper and
 * redraws so that cell and key rectangles are current.
 */
package com.caltavex.android.puzzleplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavex.android.AppTest;
import com.caltavex.android.host.PluginHostActivity;
import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;
import com.caltavex.android.puzzleplayer.model.Keyboard;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.WordCluePuzzle;
import com.caltavex.android.puzzleplayer.model.WordPuzzle;
import com.caltavex.android.puzzleplayer.model.Wordplace;
import com.caltavex.android.puzzleplayer.model.arrowword.ArrowWordCell;
import com.caltavex.android.puzzleplayer.model.crossword.CrosswordCell;
import com.caltavex.android.puzzleplayer.model.sudoku.SudokuCell;
import com.caltavex.android.puzzleplayer.model.tectonic.TectonicCell;
import com.caltavex.android.puzzleplayer.util.FixedConfig;
import com.caltavex.android.puzzleplayer.util.Plugin;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.lang.reflect.Field;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The plug-in PuzzleView in the example host (PluginHostActivity), with its puzzles from the
 * stand-in: the plug-in's fixed http URL reaches it through the JVM's http proxy settings.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class PuzzleViewTest extends AppTest {
	/**
	 * Kept so a test can drive the host's lifecycle itself, as the second-start test does with
	 * pause, stop and destroy.
	 */
	ActivityController<? extends PluginHostActivity> started;
	PluginHostActivity host;
	PuzzleView view;

	/** A host app with its own application id, as on a device (under Robolectric every activity has the app's). */
	public static class OtherAppHost extends PluginHostActivity {
		@Override
		public String getPackageName() {
			// Only the crossword test starts this host, and its end-screen assertions depend on
			// this id differing from the test app's.
			return "com.example.pluginhost";
		}
	}

	@Before
	public void pointThePluginAtTheStandIn() throws Exception {
		// These system properties are JVM-wide, so clearTheProxy must remove them or later test
		// classes would also go through this proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// Reset here as well as after, so that plug-in state left by an earlier test class cannot
		// carry into the first test.
		forgetThePlugin();
	}

	@After
	public void clearTheProxy() throws Exception {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		forgetThePlugin();
	}

	/** A fresh process: the plug-in's puzzle store and the host identity it works out once are static. */
	private static void forgetThePlugin() throws Exception {
		// Passing null as the target works only because both fields are static; for an instance
		// field Field.set would throw NullPointerException.
		field(Plugin.class, "plugin").set(null, null);
		field(FixedConfig.class, "configRegion").set(null, null);
	}

	private static Field field(Class<?> type, String name) throws Exception {
		// getDeclaredField finds only fields declared on that exact class, not inherited ones, so
		// callers must name the class that declares the field.
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static Object read(Class<?> type, Object target, String name) {
		try {
			return field(type, name).get(target);
		} catch (Exception e) {
			// Wraps the checked reflection exceptions so that read can be called inside waitFor
			// lambdas.
			throw new RuntimeException(e);
		}
	}

	private void start(Class<? extends PluginHostActivity> hostType, PuzzleType type) {
		// setup() runs create, start and resume, so the host's onStart and onResume have already
		// called the view's start and resume; the type goes in as its name and the host turns it
		// back with PuzzleType.valueOf.
		started = Robolectric.buildActivity(hostType, new Intent().putExtra(PluginHostActivity.EXTRA_TYPE, type.name())).setup();
		host = started.get();
		// The PuzzleView is the only child of the content frame because the host made it its
		// content view.
		view = (PuzzleView) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Starts the host and waits until its puzzle is on the screen. */
	private Puzzle play(Class<? extends PluginHostActivity> hostType, PuzzleType type) {
		start(hostType, type);
		// The panel and its puzzle appear only after the download completes, so this polls until
		// both are set.
		waitFor(() -> view.panel != null && view.panel.getPuzzle() != null);
		// Without a frame the grid's drawRect and the key rectangles are not laid out yet, and
		// cell() and key() would compute wrong points.
		draw();
		return view.panel.getPuzzle();
	}

	/** Renders the screen as a frame does: the puzzle measures itself and lays out its keys. */
	private void draw() {
		View screen = host.getWindow().getDecorView();
		// The pixels are thrown away; only the layout that drawing performs matters.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** One finger event at panel coordinates, dispatched through the window. */
	private void touch(int action, float x, float y) {
		int[] at = new int[2];
		view.panel.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		// The panel's offset in the window is added so that callers can pass panel coordinates;
		// the down time and event time are the same, and metaState is 0.
		MotionEvent e = MotionEvent.obtain(t, t, action, x + at[0], y + at[1], 0);
		host.getWindow().getDecorView().dispatchTouchEvent(e);
		e.recycle();
		// Runs what the touch posted to the main thread, and the redraw then refreshes rectangles
		// for the next touch.
		shadowOf(Looper.getMainLooper()).idle();
		draw();
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void tap(RectF r) {
		tap(r.centerX(), r.centerY());
	}

	/** Where the puzzle drew the cell. */
	private RectF cell(Cell cell) {
		Grid grid = view.panel.getPuzzle().getGrid();
		// Cells are taken as square, with the grid width divided by the column count: a 400 px
		// wide, 5-column grid gives 80 px, so cell (2,1) starts 160 px right of and 80 px below
		// drawRect's corner.
		float size = grid.drawRect.width() / grid.getWidth();
		float left = grid.drawRect.left + cell.getX() * size, top = grid.drawRect.top + cell.getY() * size;
		return new RectF(left, top, left + size, top + size);
	}

	/** Where the puzzle drew its key; the Dutch Y sits in the popup of the Y/IJ key. */
	private void key(String label) {
		Puzzle puzzle = view.panel.getPuzzle();
		// Word-clue puzzles keep their keys in the field WordCluePuzzle declares; the others keep
		// a numpad declared on their own concrete class.
		Keyboard keys = (Keyboard) (puzzle instanceof WordCluePuzzle ? read(WordCluePuzzle.class, puzzle, "keyboard") : read(puzzle.getClass(), puzzle, "numpad"));
		// Tapping the Y/IJ key opens its popup, and the second tap hits the Y rectangle inside
		// that popup.
		if (label.equals("Y") && keys.portraitKeys.contains("Y/IJ")) {
			key("Y/IJ");
			tap((RectF) read(Keyboard.class, keys, "keyRectY"));
		} else
			tap(keys.keyRectangles.get(keys.portraitKeys.indexOf(label)));
	}

	/** Sudoku and tectonic ignore touches while a completed digit animates. */
	private void enter(Cell cell, String digit, Supplier<String> filled) {
		waitFor(() -> {
			// Each poll taps only while the controller is not animating; a touch ignored during an
			// animation is simply retried on the next poll until the cell holds the digit.
			if (!(Boolean) read(view.controller.getClass(), view.controller, "isAnimating")) {
				tap(cell(cell));
				key(digit);
			}
			return digit.equals(filled.get());
		});
	}

	private static List<String> texts(View v) {
		// Depth-first in child order; buttons are TextViews too, so their labels are collected as
		// well.
		List<String> texts = new ArrayList<>();
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return texts;
	}

	/** The texts of the end screen once it shows. */
	private List<String> endScreen() {
		waitFor(() -> {
			DialogFragment end = (DialogFragment) host.getFragmentManager().findFragmentByTag("endscreen");
			return end != null && end.getDialog() != null && end.getDialog().isShowing();
		});
		// The fragment is looked up again because the one found inside the lambda is not visible
		// here.
		return texts(((DialogFragment) host.getFragmentManager().findFragmentByTag("endscreen")).getDialog().getWindow().getDecorView());
	}

	@Test
	public void downloadsItsPuzzlesFromTheStandInBehindTheRefreshPopup() {
		Puzzle arrowword = play(PluginHostActivity.class, PuzzleType.ArrowWord);
		// the asset integrity check ran and failed (no placeholder matches its size): the host is
		// asked to finish, while the view goes on (slip 10)
		assertTrue(host.isFinishing());
		// The latest dialog is the refresh popup shown while puzzles download; its closing marks
		// the end of the download.
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(texts(popup.getWindow().getDecorView()).contains("Nieuwe puzzels worden geladen..."));
		waitFor(() -> !popup.isShowing());
		assertEquals("Sample arrowword", arrowword.getTitle());
		assertTrue(texts(view).containsAll(List.of("Zweeds", "Klassiek")));
	}

	@Test
	public void refreshPopupTellsOfAFailedDownload() {
		// With the server down the download fails, so the popup reports it and the panel never
		// gets a puzzle.
		server.stop();
		start(PluginHostActivity.class, PuzzleType.Sudoku);
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Het laden van de puzzels is mislukt."));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(view.panel.getPuzzle());
		// Restarted because the server is shared with the other tests.
		server.start();
	}

	@Test
	public void secondStartPlaysTheStoredPuzzlesWithoutDownloading() throws Exception {
		play(PluginHostActivity.class, PuzzleType.Tectonic);
		started.pause().stop().destroy();
		// Forgets the first start's dialogs, so the assertNull below sees only dialogs from the
		// second start.
		ShadowDialog.reset();
		server.stop();
		// With the server down and the static state cleared, the second start can get its puzzle
		// only from what the first start stored.
		forgetThePlugin();
		Puzzle tectonic = play(PluginHostActivity.class, PuzzleType.Tectonic);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("Tectonic 5x5", tectonic.getTitle());
		server.start();
	}

	@Test
	public void pullOutCollapsesAndExpandsTheSidebar() {
		play(PluginHostActivity.class, PuzzleType.WordSearch);
		view.pullOutButtonView.performClick();
		// Runs the layout pass the click posted before the heights are compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, view.sideLayout.getVisibility());
		assertEquals(view.getHeight(), view.panel.getHeight());
		view.pullOutButtonView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, view.sideLayout.getVisibility());
		// With the sidebar shown, the panel gets the view's height minus the sidebar's.
		assertEquals(view.getHeight() - view.sideLayout.getHeight(), view.panel.getHeight());
	}

	@Test
	public void refreshControlLoadsNewPuzzlesAfterTheNextIssueDate() {
		// downloaded two weeks ago: the issue date it named for new puzzles has passed
		server.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-14));
		Puzzle old = play(PluginHostActivity.class, PuzzleType.Sudoku);
		assertEquals(View.VISIBLE, view.refreshLayout.getVisibility());
		assertEquals(View.VISIBLE, view.refreshTextView.getVisibility());
		SudokuCell cell = (SudokuCell) old.getGrid().cellAt(2, 0);
		// Gives the old puzzle some progress, so an empty cell (2,0) later shows that the puzzle
		// was replaced.
		enter(cell, cell.getValue(), cell::getFilledValue);

		// With the server clock back to now, the new download names a future issue date, so the
		// refresh control hides.
		server.clock = Clock.systemDefaultZone();
		view.refreshLayout.performClick();
		// Compares identity: the refresh must install a new Puzzle object and close its popup.
		waitFor(() -> view.panel.getPuzzle() != old && !ShadowDialog.getLatestDialog().isShowing());
		assertNull(((SudokuCell) view.panel.getPuzzle().getGrid().cellAt(2, 0)).getFilledValue());
		assertEquals(View.INVISIBLE, view.refreshLayout.getVisibility());
		assertEquals(View.INVISIBLE, view.refreshTextView.getVisibility());
	}

	@Test
	public void arrowwordSolved() {
		Puzzle arrowword = play(PluginHostActivity.class, PuzzleType.ArrowWord);
		Grid grid = arrowword.getGrid();
		for (int y = 0; y < grid.getHeight(); y++)
			for (int x = 0; x < grid.getWidth(); x++) {
				ArrowWordCell cell = (ArrowWordCell) grid.cellAt(x, y);
				// Clue cells are skipped, and the solution letter must be a key label or the Y
				// popup key.
				if (cell.isFillable()) {
					tap(cell(cell));
					key(cell.getValue());
				}
			}
		assertTrue(endScreen().contains("Zweeds Klassiek niveau 1 opgelost!"));
	}

	/** Drags over the word from its first cell to its last and waits until it counts as found. */
	private void find(Wordplace word) {
		List<Cell> cells = word.getCells();
		// Down on the first cell, a move through every cell including the first, then up on the
		// last.
		touch(MotionEvent.ACTION_DOWN, cell(cells.get(0)).centerX(), cell(cells.get(0)).centerY());
		for (Cell c : cells)
			touch(MotionEvent.ACTION_MOVE, cell(c).centerX(), cell(c).centerY());
		Cell last = cells.get(cells.size() - 1);
		touch(MotionEvent.ACTION_UP, cell(last).centerX(), cell(last).centerY());
		// The word may be marked found some time after the touch ends, so this polls rather than
		// checks once.
		waitFor(word::isFound);
	}

	private void solve(WordPuzzle wordsearch) {
		for (Wordplace word : wordsearch.getWords())
			if (!word.isGiveaway())
				find(word);
	}

	@Test
	public void wordsearchSolved() {
		solve((WordPuzzle) play(PluginHostActivity.class, PuzzleType.WordSearch));
		// after the solution word's animation
		assertTrue(endScreen().contains("Woordzoeker Klassiek niveau 1 opgelost!"));
	}

	@Test
	public void refreshedWordsearchTakesInputAfterASolvedOne() {
		server.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-14));
		Puzzle old = play(PluginHostActivity.class, PuzzleType.WordSearch);
		solve((WordPuzzle) old);
		// Waits for the end screen so the old puzzle is fully finished before the refresh.
		endScreen();
		server.clock = Clock.systemDefaultZone();
		view.refreshLayout.performClick();
		waitFor(() -> view.panel.getPuzzle() != old && !ShadowDialog.getLatestDialog().isShowing());
		// Lays out the new puzzle's grid before cell() computes points on it.
		draw();
		// findFirst().get() requires the new puzzle to have at least one word that is not a
		// giveaway.
		Wordplace word = ((WordPuzzle) view.panel.getPuzzle()).getWords().stream().filter(w -> !w.isGiveaway()).findFirst().get();
		find(word);
	}

	@Test
	public void crosswordSolvedShowsThePluginButtonsInAHostApp() {
		Puzzle crossword = play(OtherAppHost.class, PuzzleType.Crossword);
		Grid grid = crossword.getGrid();
		for (int y = 0; y < grid.getHeight(); y++)
			for (int x = 0; x < grid.getWidth(); x++) {
				CrosswordCell cell = (CrosswordCell) grid.cellAt(x, y);
				if (cell.isFillable()) {
					tap(cell(cell));
					key(cell.getValue());
				}
			}
		List<String> end = endScreen();
		assertTrue(end.contains("Kruiswoord Klassiek niveau 1 opgelost!"));
		assertTrue(end.containsAll(List.of("Vind ons leuk", "Naar de website", "Download de app")));
		assertFalse(end.contains("Beoordeel de app"));
		View shopTile = ((DialogFragment) host.getFragmentManager().findFragmentByTag("endscreen")).getDialog().findViewById(1006);
		// assertSame holds only if ResourceManager returns the same Bitmap instance for the same
		// name.
		assertSame(ResourceManager.getBitmap("crossword_playeroverlayshopvariation_classic_btobplugin_ad", false), ((BitmapDrawable) shopTile.getBackground()).getBitmap());
	}

	@Test
	public void sudokuSolved() {
		Puzzle sudoku = play(PluginHostActivity.class, PuzzleType.Sudoku);
		for (int y = 0; y < 9; y++)
			for (int x = 0; x < 9; x++) {
				SudokuCell cell = (SudokuCell) sudoku.getGrid().cellAt(x, y);
				// Fixed cells are skipped; enter retries each cell while a completed digit
				// animates.
				if (!cell.isFixed())
					enter(cell, cell.getValue(), cell::getFilledValue);
			}
		assertTrue(endScreen().contains("Sudoku Klassiek niveau 1 opgelost!"));
	}

	@Test
	public void tectonicSolved() {
		Puzzle tectonic = play(PluginHostActivity.class, PuzzleType.Tectonic);
		Grid grid = tectonic.getGrid();
		for (int y = 0; y < grid.getHeight(); y++)
			for (int x = 0; x < grid.getWidth(); x++) {
				TectonicCell cell = (TectonicCell) grid.cellAt(x, y);
				// The same per-cell loop as the sudoku test, over a grid of whatever size the
				// downloaded tectonic has.
				if (!cell.isFixed())
					enter(cell, cell.getValue(), cell::getFilledValue);
			}
		assertTrue(endScreen().contains("Tectonic 5x5 niveau 2 opgelost!"));
	}
}
