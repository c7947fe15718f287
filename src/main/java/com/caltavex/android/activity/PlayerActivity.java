/*
 * Hosts one puzzle from the issue selected in Controller.current(). It runs it either in a native
 * PuzzlePlayerView or in an HTML5 view, chosen from the issue's family, variation, player version
 * number and free status. Beside it (landscape) or above it (portrait) sits a cover panel with a
 * cover image, logo, titles and a list of the issue's puzzles, all sized from the measured main
 * layout. That panel slides in and out, and a shield layout can fade in over the player. The
 * choice must come first: onCreate posts a runnable that calls SetUpHtml5View before
 * loadCoverLandscape or loadCoverPortrait, because those size the chosen player and may start a
 * puzzle through loadPuzzle. Controller calls back through PlayerEventHandler when a puzzle loads,
 * changes, resets or finishes, and the finish path decides between a rate-us dialog and the native
 * end screen.
 */
package com.caltavex.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.app.util.AppHelper;
import com.caltavex.android.app.util.General;
import com.caltavex.android.control.Controller;
import com.caltavex.android.control.PuzzleListAdapter;
import com.caltavex.android.listeners.DialogListener;
import com.caltavex.android.listeners.PlayerEventHandler;
import com.caltavex.android.model.Issue;
import com.caltavex.android.model.Puzzle;
import com.caltavex.android.model.Settings;
import com.caltavex.android.puzzleplayer.PuzzleType;
import com.caltavex.android.puzzleplayer.app.R;
import com.caltavex.android.view.HardwareAccelerationDialog;
import com.caltavex.android.view.PuzzlePlayerView;
import com.caltavex.android.view.RateUsDialog;

import java.util.ArrayList;

import caltavex.androidplugin.BaseDenksportView;
import caltavex.androidplugin.DenksportHtml5View;
import caltavex.androidplugin.DenksportPlayerPlugin;

/**
 * Registers itself with Controller as a PlayerEventHandler in onCreate and unregisters in
 * onDestroy, so the four callbacks below arrive only between those points; DialogListener lets
 * RateUsDialog close or minimize itself back through this activity.
 */
public class PlayerActivity extends Activity implements PlayerEventHandler, DialogListener {
	/**
	 * Fraction of the main layout height given to the portrait cover band, e.g. a 1000 px tall
	 * layout gives round(116.40431) = 116 px.
	 */
	public static final float COVER_HEIGHT_PORTRAIT_RATIO = 0.11640431F;
	/**
	 * Becomes true once hideCoverList has run and false again in showCoverList; while true,
	 * hideCoverList only recenters the player and skips the slide-out animation.
	 */
	private boolean isClosed = false;
	/**
	 * Only SetUpHtml5View assigns this field or playerView, and each branch there sets just one of
	 * them, so at most one of the two is non-null; most methods branch on which one it is.
	 */
	private DenksportHtml5View html5;
	private PuzzlePlayerView playerView = null;
	private PuzzleListAdapter adapter;
	/**
	 * Static, so the two typefaces are loaded from assets once per process and shared by later
	 * instances; both are assigned together, so testing italicFont alone is enough.
	 */
	private static Typeface italicFont;
	private static Typeface normalFont;
	/**
	 * CheckRating considers asking for a rating only when the finished-puzzle count is a positive
	 * multiple of this, i.e. after 3, 6, 9 and so on.
	 */
	private int puzzleIntervalToAskRating = 3;
	private RateUsDialog dialog = null;
	private AudioManager audio;
	/**
	 * -1 means no minimized dialog; otherwise it holds the type of the dialog minimizeDialog
	 * closed, and the next CheckRating reopens that type.
	 */
	private int ratingMinimizedState = -1;

	public void Share(String key) {

	}

	public void onBackPressed() {
		// While the HTML5 plugin has a popup open, the back key goes to the player and the
		// activity stays; otherwise the views are removed and the activity finishes.
		if (html5 != null && html5.html5Player != null && html5.html5Player.getPluginInstance() != null && html5.html5Player.getPluginInstance().isPopupOpened()) {
			html5.html5Player.HardwareBackButtonPressed();
			return;
		} else {
			((RelativeLayout) this.findViewById(R.id.mainLayout)).removeAllViews();
			this.finish();
		}
		// Reached only on the finishing path, since the popup branch returns first.
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers on every resume, so Controller.GetCurrentActivity, which loadPuzzle passes
		// to playerView.start, points here again after another activity was in front.
		Controller.current().setCurrentActivity((Activity) this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the native player is saved on pause; the HTML5 player has no save call here.
		if (playerView != null)
			playerView.savePuzzle();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Reads the selected issue and puzzle id from Controller, so the caller must store the id
	 * there first, as openPuzzle does. It logs the open, records the puzzle as recent and starts
	 * it in whichever player exists, all inside runOnUiThread so it can be called from any thread.
	 */
	public void loadPuzzle() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Issue issue = Controller.current().getSelectedIssue();
				// The event label joins family, variation and level, e.g. family "sudoku",
				// variation "classic", level 3 gives "sudoku classic 3*".
				General.AnalyticsEvent(PlayerActivity.this, "Player", "Open puzzle",  issue.getFamily() + " " + issue.getVariation() + " " + issue.getLevel() + "*");
				String puzzleId = Controller.current().getSelectedPuzzleId();
				// Checked for null first; the comparison ignores case, so "Logic" also stores the
				// recent puzzle under the "numberlogic" key.
				if (issue.getCategory() != null && issue.getCategory().equalsIgnoreCase("logic")) {
					Controller.current().SaveRecentPuzzle("numberlogic", issue.getId(), puzzleId);
				} else {
					Controller.current().SaveRecentPuzzle(issue.getFamily(), issue.getId(), puzzleId);
				}
				if (html5 != null) {

					// The HTML5 player gets the family in its original case, while the native path
					// lowercases it for getPuzzleType.
					html5.html5Player.RunPuzzle(issue.getFamily(), issue.getVariation(), puzzleId);
				} else if (playerView != null) {
					if (playerView != null) {
						// Saves the puzzle currently in the view before start replaces it with the
						// newly selected one.
						playerView.savePuzzle();
					}
					// Lowercased to match the switch keys, e.g. "K-Doku" becomes "k-doku" and maps
					// to PuzzleType.Kadoku.
					String family = issue.getFamily().toLowerCase();
					PuzzleType type = getPuzzleType(family);
					playerView.start(Controller.current().GetCurrentActivity(), type, (PlayerEventHandler) PlayerActivity.this);
				}

			}
		});
	}

	/**
	 * Maps a lowercased family name to a PuzzleType. The match is exact, so case and hyphens
	 * matter; any family not listed, e.g. "numberlogic", falls through to PuzzleType.Sudoku.
	 */
	private PuzzleType getPuzzleType(String family) {
		PuzzleType type;

		switch (family) {
			case "cryptogram":
				type = PuzzleType.Cryptogram;
				break;
			case "wordsearch":
				type = PuzzleType.WordSearch;
				break;
			case "tectonic":
				type = PuzzleType.Tectonic;
				break;
			case "binero":
				type = PuzzleType.Binero;
				break;
			case "hitori":
				type = PuzzleType.Hitori;
				break;
			case "k-doku":
				type = PuzzleType.Kadoku;
				break;
			case "filippine":
				type = PuzzleType.Filippine;
				break;
			case "kakuro":
				type = PuzzleType.Kakuro;
				break;
			case "arrowword":
				type = PuzzleType.ArrowWord;
				break;
			case "sudoku":
				type = PuzzleType.Sudoku;
				break;
			case "fitword":
				type = PuzzleType.Fitword;
				break;
			case "battleships":
				type = PuzzleType.Battleships;
				break;
			case "slitherlink":
				type = PuzzleType.Slitherlink;
				break;
			case "hashi":
				type = PuzzleType.Hashi;
				break;
			case "futoshiki":
				type = PuzzleType.Futoshiki;
				break;
			case "crossword":
				type = PuzzleType.Crossword;
				break;
			case "blockpuzzle":
				type = PuzzleType.BlockPuzzle;
				break;
			case "codebreaker":
				type = PuzzleType.CodeBreaker;
				break;
			case "camping":
				type = PuzzleType.Camping;
				break;
			case "continuous":
				type = PuzzleType.Continuous;
				break;
			default:
				type = PuzzleType.Sudoku;
				break;
		}

		return type;
	}

	/**
	 * The flag is set with itself as the mask, so only the hardware-acceleration bit of the window
	 * flags changes, and only when the plugin reports acceleration enabled. It is called from
	 * onCreate and again when SetUpHtml5View picks the native player.
	 */
	private void SetHWAccel() {
		if (DenksportPlayerPlugin.GetHWAccel(this)) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys change the music stream with the system volume UI shown and return true so
		// the event goes no further; every other key goes to the default handling. It relies on
		// audio having been fetched in onCreate.
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched before anything else, because onKeyDown uses it for every volume key press.
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (DenksportPlayerPlugin.GetHWAccel(this)) {
			SetHWAccel();
		}

		// Registered as Controller's current activity before layout, as onResume does, so code run
		// during setup sees this instance.
		Controller.current().setCurrentActivity(this);
		System.gc();

		if (italicFont == null) {
			italicFont = Typeface.createFromAsset(this.getAssets(),
					"Roboto-BoldItalic.ttf");
			normalFont = Typeface.createFromAsset(this.getAssets(),
					"Roboto-Regular.ttf");
		}
		// Orientation is read once here; the cover layout, the cover list and the open/close tab
		// images are all built for this value.
		final boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		this.setContentView(isLandscape ? R.layout.player_landscape
				: R.layout.player_landscape);
		final RelativeLayout mainLayout = (RelativeLayout) this
				.findViewById(R.id.mainLayout);
		// From here on, Controller callbacks such as PlayerLoaded can reach this activity; the
		// registration is removed in onDestroy.
		Controller.current().addPlayerEventHandler(this);
		final Context context = this;
		// Final copies so the posted runnable can read them.
		final boolean isLandscapeTemp = isLandscape;

		// Size the views once the layout has been measured
		mainLayout.post(new Runnable() {
			public void run() {
				// SetUpHtml5View must run before either loadCover method, because those resize
				// playerView if it is set and setCoverActions may start a puzzle in the chosen
				// player. Any exception in this block is caught and ignored.
				try {
					int layoutWidth = mainLayout.getWidth();
					int layoutHeight = mainLayout.getHeight();
					SetUpHtml5View(((Activity) context));
					if (isLandscapeTemp) {
						loadCoverLandscape(((Activity) context), layoutWidth,
								layoutHeight);
					} else {
						loadCoverPortrait(((Activity) context), layoutWidth,
								layoutHeight);
					}

				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * Lays the cover out as a left column as tall as the layout, with the puzzle list below its
	 * square image and the open/close tab to its right. Every size derives from the measured
	 * layout width and height passed in.
	 */
	private void loadCoverLandscape(Activity activity, int layoutWidth,
			int layoutHeight) {
		// Set cover width
		RelativeLayout cover = (RelativeLayout) findViewById(R.id.cover);
		RelativeLayout.LayoutParams coverLayout = (RelativeLayout.LayoutParams) cover
				.getLayoutParams();
		// Scales 277 per 1280 px of layout width, e.g. a 1920 px wide layout gives round(415.5) =
		// 416 px.
		int coverWidth = Math.round(layoutWidth / 1280F * 277f);
		coverLayout.height = layoutHeight;
		coverLayout.width = coverWidth;

		if (playerView != null) {
			RelativeLayout.LayoutParams puzzleParams = (RelativeLayout.LayoutParams) playerView
					.getLayoutParams();
			// The native player fills the remaining width to the right of the column, e.g. 1920 -
			// 416 = 1504 px with a 416 px left margin.
			puzzleParams.width = layoutWidth - coverWidth;
			puzzleParams.height = layoutHeight;
			puzzleParams.setMargins(coverWidth, 0, 0, 0);

		}
		// Draws the cover image as a coverWidth square, which is why the list below gets
		// layoutHeight minus coverWidth.
		adjustCoverLandscape(coverWidth);
		// Set cover list items
		final ListView coverSelector = (ListView) findViewById(R.id.coverList);
		RelativeLayout.LayoutParams coverSelectorLayout = (RelativeLayout.LayoutParams) coverSelector
				.getLayoutParams();
		coverSelectorLayout.height = layoutHeight - coverWidth;
		coverSelectorLayout.width = coverWidth;
		coverSelectorLayout.addRule(RelativeLayout.BELOW, R.id.coverTop);
		// Building the list can also open or load a puzzle, so the player must already be chosen.
		setCoverActions(coverSelector, true);

		// Set closecover
		final ImageView closeCover = (ImageView) findViewById(R.id.closeCoverImage);
		SetCoverOpenCloseImage(closeCover, true, true);
		RelativeLayout.LayoutParams closeCoverLayout = (RelativeLayout.LayoutParams) closeCover
				.getLayoutParams();
		// The tab is 0.38 of the cover width tall and keeps a 50:154 width to height ratio, e.g.
		// coverWidth 416 gives height 158, width round(51.3) = 51 and top margin (int) 274.56 =
		// 274.
		closeCoverLayout.height = (int) (0.38f * coverWidth);
		closeCoverLayout.width = Math.round(closeCoverLayout.height / 154f * 50f);
		closeCoverLayout.setMargins(0, (int) ((coverWidth) * .66f), 0, 0);
		closeCoverLayout.addRule(RelativeLayout.RIGHT_OF, R.id.cover);
		final TextView explText = (TextView) findViewById(R.id.explanationText);
		// Text size is 2.5% of the layout width (48 px at 1920), and the left padding starts past
		// the column plus 16% of the width, e.g. round(416 + 307.2) = 723 px.
		explText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				layoutWidth * .025f);
		explText.setPadding(Math.round(coverWidth + layoutWidth * .16f),
				0, 0, 0);
		setCoverButtons(closeCover, explText, true);
	}

	/**
	 * Lays the cover out as a full-width band at the top. The cover picture sits at its left, the
	 * puzzle list fills the rest of the band and the open/close tab hangs below it.
	 */
	private void loadCoverPortrait(Activity activity, int layoutWidth,
			int layoutHeight) {
		// Set cover height
		RelativeLayout cover = (RelativeLayout) findViewById(R.id.cover);
		RelativeLayout.LayoutParams coverLayout = (RelativeLayout.LayoutParams) cover
				.getLayoutParams();
		int coverHeight = Math.round(layoutHeight * COVER_HEIGHT_PORTRAIT_RATIO);
		// Keeps a 910:253 width to height ratio for the picture, e.g. coverHeight 116 gives
		// round(417.2) = 417 px.
		int coverPicWidth = Math.round(coverHeight / 253f * 910f);
		coverLayout.height = coverHeight;
		coverLayout.width = layoutWidth;

		if (playerView != null) {
			RelativeLayout.LayoutParams puzzleParams = (RelativeLayout.LayoutParams) playerView
					.getLayoutParams();
			puzzleParams.width = layoutWidth;
			// The native player takes the space under the band, e.g. 1000 - 116 = 884 px with a
			// 116 px top margin.
			puzzleParams.height = layoutHeight - coverHeight;
			puzzleParams.setMargins(0, coverHeight, 0, 0);

		}
		adjustCoverPortrait(coverPicWidth, coverHeight);

		// Set cover list items
		final ListView coverSelector = (ListView) findViewById(R.id.coverList);
		RelativeLayout.LayoutParams coverSelectorLayout = (RelativeLayout.LayoutParams) coverSelector
				.getLayoutParams();
		coverSelectorLayout.height = coverHeight;
		// The list takes what the picture leaves of the band width, e.g. 1080 - 417 = 663 px.
		coverSelectorLayout.width = layoutWidth - coverPicWidth;
		coverSelectorLayout.addRule(RelativeLayout.RIGHT_OF, R.id.coverTop);
		setCoverActions(coverSelector, false);

		// Set closecover
		final ImageView closeCover = (ImageView) findViewById(R.id.closeCoverImage);
		SetCoverOpenCloseImage(closeCover, true, false);
		RelativeLayout.LayoutParams closeCoverLayout = (RelativeLayout.LayoutParams) closeCover
				.getLayoutParams();
		// Tab width is 22.3% of the picture width with a 50:154 height ratio, e.g. (int) 92.99 =
		// 92 wide, round(29.9) = 30 tall and round(333.6) = 334 px from the left.
		closeCoverLayout.width = (int) (coverPicWidth * 0.223f);
		closeCoverLayout.height = Math.round(closeCoverLayout.width / 154f * 50f);
		closeCoverLayout
				.setMargins(Math.round(coverPicWidth * .8f), 0, 0, 0);
		closeCoverLayout.addRule(RelativeLayout.BELOW, R.id.cover);

		final TextView explText = (TextView) findViewById(R.id.explanationText);
		explText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				layoutWidth * .04f);
		explText.setPadding(Math.round(layoutWidth * .125f),
				0, 0, 0);
		setCoverButtons(closeCover, explText, false);
	}

	/**
	 * Builds the bitmap key from the issue segment, the close or open state, the orientation and
	 * "_ad", e.g. segment "numberlogic", close, landscape gives
	 * "numberlogic_playerbuttonpullout_close_landscape_ad".
	 */
	private void SetCoverOpenCloseImage(ImageView imageView, boolean close,
			boolean isLandscape) {
		String buttonBase = Controller.current().getSelectedIssue().getSegment() + "_playerbuttonpullout_";

		String openClose = close ? "close_" : "open_";
		String prefix = buttonBase + openClose;
		String postfix = "_ad";
		String size = isLandscape ? "landscape" : "portrait";
		Bitmap bmp = Controller.GetBitmap(prefix + size + postfix);

		imageView.setImageBitmap(bmp);
	}

	/**
	 * Wires the shield and the tab. While no puzzle is selected, the tab is GONE and the
	 * explanation text stays visible; once a puzzle is selected, the text is GONE instead.
	 */
	private void setCoverButtons(final ImageView closeCover,
			final TextView explText, final boolean landscape) {
		RelativeLayout hidePlayerLayout = (RelativeLayout) this
				.findViewById(R.id.hidePLayerLayout);
		// Swallow clicks so the covered player can't be touched
		hidePlayerLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		closeCover.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The tab toggles the cover with the orientation fixed when these listeners were
				// set.
				hideOrShowCoverList(landscape);
			}

		});
		if (Controller.current().getSelectedPuzzleId() != null) {
			explText.setVisibility(View.GONE);
		} else {
			closeCover.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a fresh adapter on each call, stores it in the field used by PuzzleStateChanged and
	 * openPuzzle, and scrolls the list to the selected puzzle. It then decides whether to start
	 * one: with no selection and exactly one puzzle it opens that one; with a selection it loads
	 * it; with no selection and zero or several puzzles it loads nothing and waits for a tap.
	 */
	private void setCoverActions(final ListView coverSelector,
			final boolean landscape) {

		adapter = new PuzzleListAdapter((Context) this);
		coverSelector.setAdapter(adapter);

		coverSelector
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						openPuzzle(adapter, position);

					}
				});

		String selectedId = Controller.current().getSelectedPuzzleId();
		ArrayList<Puzzle> puzzles = Controller.current().getSelectedIssue()
				.getPuzzles();
		for (int i = 0; i < puzzles.size(); i++) {
			// String.equals(null) is false, so with no selected id no row is selected; if ids
			// repeat, the last match wins.
			if (puzzles.get(i).getId().equals(selectedId))
				coverSelector.setSelection(i);
		}
		if (Controller.current().getSelectedPuzzleId() == null
				&& puzzles.size() == 1) {
			openPuzzle(adapter, 0);
		} else {
			if (Controller.current().getSelectedPuzzleId() != null) {
				loadPuzzle();
			}
		}
	}

	/**
	 * The position indexes the selected issue's puzzle list directly. The id goes into Controller
	 * before loadPuzzle because loadPuzzle reads it from there, and the explanation text is hidden
	 * once any puzzle is opened.
	 */
	private void openPuzzle(PuzzleListAdapter adapter, int position) {
		String puzzleId  = Controller.current().getSelectedIssue()
				.getPuzzles().get(position).getId();
		Controller.current().setSelectedPuzzleId(puzzleId);
		loadPuzzle();
		adapter.notifyDataSetChanged();
		TextView explText = (TextView) findViewById(R.id.explanationText);
		explText.setVisibility(View.GONE);

	}

	/**
	 * Called back when a puzzle has loaded. The view changes are queued on the UI thread: if the
	 * list and player overlap, the cover slides away; otherwise the shield over the player fades
	 * out. A NullPointerException there is caught, for example when views are missing.
	 */
	public void PlayerLoaded() {

		final boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		runOnUiThread(new Runnable() {
			public void run() {
				try{
				if (doListAndPlayerOverlap(isLandscape)) {
					hideCoverList(isLandscape);
				} else {
					showPlayer(isLandscape);
				}
				}catch(NullPointerException e){
				}
				
			}
		});
		
		// For the HTML5 player only, the hardware acceleration dialog appears once per stored
		// settings. The flag is saved before the dialog is shown, so any later load sees it set.
		if (html5 != null && Controller.current().getSetting("isHAMessageDisplayed")==null) {
			Controller.current().saveSetting("isHAMessageDisplayed", "true");
			HardwareAccelerationDialog accDialog = new HardwareAccelerationDialog();
			accDialog.show(getFragmentManager(), "");
		}
	}

	/**
	 * Decides whether the cover list and the player cannot sit side by side. For HTML5 it scales a
	 * 1024-unit player dimension by the layout size over BaseDenksportView.PLAYER_LANDSCAPE_HEIGHT
	 * and compares it, plus the cover, with the layout. For the native player it compares its
	 * height:width (landscape) or width:height (portrait) with 0.751. Any exception gives false.
	 */
	private boolean doListAndPlayerOverlap(boolean isLandscape) {
		boolean overlaps = false;
		try{
		RelativeLayout cover = (RelativeLayout) findViewById(R.id.cover);
		RelativeLayout mainLayout = (RelativeLayout) this.findViewById(R.id.mainLayout);
		if (isLandscape) {
			if (html5 != null) {
				float unitHeight = ((float) mainLayout.getHeight() / BaseDenksportView.PLAYER_LANDSCAPE_HEIGHT);
				float phoneHeight = (1024 * unitHeight);
				float displayWidth = phoneHeight + cover.getWidth() + 1;
				if (displayWidth > (mainLayout.getWidth() + 1)) {
					overlaps = true;
				}
			} else {
				RelativeLayout.LayoutParams puzzleLayout = (RelativeLayout.LayoutParams) playerView
						.getLayoutParams();
				float widthHeightRatio = (float) puzzleLayout.height
						/ puzzleLayout.width;
				// E.g. a 1504 x 1080 landscape player gives 1080 / 1504 = 0.718, which is not
				// above 0.751, so the list stays beside it.
				if (widthHeightRatio > 0.751) {
					overlaps = true;
				}
			}
		} else {
			if (html5 != null) {
				float unitWidth = ((float) mainLayout.getWidth() / BaseDenksportView.PLAYER_LANDSCAPE_HEIGHT);
				float phoneWidth = (1024 * unitWidth);
				float displayHeight = phoneWidth + cover.getHeight();
				if (displayHeight > (mainLayout.getHeight() + 1)) {
					overlaps = true;
				}
			} else {
				RelativeLayout.LayoutParams puzzleLayout = (RelativeLayout.LayoutParams) playerView
						.getLayoutParams();
				float widthHeightRatio = (float) puzzleLayout.width
						/ puzzleLayout.height;
				// E.g. a 1080 x 884 portrait player gives 1080 / 884 = 1.22, which is above 0.751,
				// so the list counts as overlapping.
				if (widthHeightRatio > 0.751) {
					overlaps = true;
				}
			}
		}
		}catch(Exception e){
			
		}
		return overlaps;
	}

	/**
	 * Fills the landscape cover column. It picks the cover bitmap, trying a generic key first and
	 * then a key with the region inserted, then sizes the square cover, logo, back button and the
	 * two title lines from coverWidth.
	 */
	@SuppressLint("NewApi")
	private void adjustCoverLandscape(int coverWidth) {

		ImageView cover = (ImageView) findViewById(R.id.coverImage);
		Issue thisIssue = Controller.current().getSelectedIssue();
		String segment = thisIssue.getSegment();
		Bitmap bmp;
		// The numberlogic segment keys covers by family only, e.g.
		// "numberlogic_playercover_<family>_landscape_ad". Other segments key by family and
		// variation, with the variation forced to "classic" for the tectonic segment.
		if (segment.equalsIgnoreCase("numberlogic")) {
			if (Controller.BitmapsExists("numberlogic_playercover_"
					+ thisIssue.getFamily() + "_landscape_ad")) {
				bmp = Controller.GetBitmap("numberlogic_playercover_"
						+ thisIssue.getFamily() + "_landscape_ad");
			} else {
				bmp = Controller.GetBitmap("numberlogic_playercover_"
						+ thisIssue.getFamily() + "_"
						+ Controller.current().getRegion() + "_landscape_ad");
			}
		} else {
			String variation = thisIssue.getVariation();
			if (segment.equalsIgnoreCase("tectonic")) {
				variation = "classic";
			}
			if (Controller.BitmapsExists(thisIssue.getFamily()
					+ "_playercover_" + variation + "_landscape_ad")) {
				bmp = Controller.GetBitmap(thisIssue.getFamily()
						+ "_playercover_" + variation + "_landscape_ad");
			} else {
				bmp = Controller.GetBitmap(thisIssue.getFamily()
						+ "_playercover_" + variation + "_"
						+ Controller.current().getRegion() + "_landscape_ad");
			}
		}
		cover.setImageBitmap(bmp);
		RelativeLayout.LayoutParams coverLayout = (RelativeLayout.LayoutParams) cover
				.getLayoutParams();
		coverLayout.height = coverWidth;
		coverLayout.width = coverWidth;

		ImageView logo = (ImageView) findViewById(R.id.coverLogo);
		RelativeLayout.LayoutParams logoLayout = (RelativeLayout.LayoutParams) logo
				.getLayoutParams();
		// The logo is 1.01 times the cover width with an 89:530 height ratio, e.g. 416 gives width
		// round(420.16) = 420 and height round(70.5) = 71.
		logoLayout.width = Math.round(coverWidth * 1.010f);
		int logoHeight = Math.round(logoLayout.width / 530f * 89f);
		logoLayout.height = logoHeight;
		bmp = Controller.GetBitmap("generic_playerbrandlogo_"
				+ Controller.current().getRegion() + "_ad");
		logo.setImageBitmap(bmp);

		logo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navigateBack();
			}
		});

		ImageView back = (ImageView) findViewById(R.id.backButton);
		RelativeLayout.LayoutParams backLayout = (RelativeLayout.LayoutParams) back
				.getLayoutParams();
		backLayout.height = logoHeight;
		// The back button matches the logo height at a 40:89 width ratio, e.g. 71 gives
		// round(31.9) = 32. It is brought to front so it stays above the overlapping logo area for
		// taps.
		backLayout.width = Math.round(logoHeight / 89f * 40f);
		back.bringToFront();
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navigateBack();
			}
		});

		TextView fontOne = (TextView) findViewById(R.id.coverTitle);
		fontOne.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				coverWidth * 0.108f);
		fontOne.setPadding(0, Math.round(coverWidth * .2f), 0, 0);
		fontOne.setText(General.GetFamilyTranslation(this, thisIssue.getFamily(), true));
		fontOne.setTypeface(italicFont);

		TextView fontTwo = (TextView) findViewById(R.id.coverSubTitle);
		fontTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				coverWidth * 0.079f);
		fontTwo.setPadding(0, Math.round(coverWidth * .33f), 0, 0);

		// For tectonic, the variation is split at its first space and only the second part is
		// translated and uppercased. Such variations must contain a space, or reading index 1
		// throws ArrayIndexOutOfBoundsException.
		if(thisIssue.getFamily().equalsIgnoreCase("tectonic")){
			String[] variationParts = (thisIssue.getVariation().split(" ", 2));
			fontTwo.setText(General.GetTranslation(this, variationParts[1]).toUpperCase());
		}else{
			fontTwo.setText(General.GetVariationTranslation(this, thisIssue.getFamily(), thisIssue.getVariation(), true));
		}
		fontTwo.setTypeface(normalFont);



	}

	/**
	 * Just finishes; unlike onBackPressed it neither checks for an open HTML5 popup nor clears the
	 * layout first.
	 */
	private void navigateBack(){
		finish();
	}

	/**
	 * Portrait counterpart of adjustCoverLandscape, with the same bitmap key fallbacks using
	 * "_portrait_ad". The cover picture fills coverPicWidth x coverHeight and the titles get right
	 * padding of 45% of the picture width.
	 */
	@SuppressLint("NewApi")
	private void adjustCoverPortrait(int coverPicWidth, int coverHeight) {

		ImageView cover = (ImageView) findViewById(R.id.coverImage);
		Issue thisIssue = Controller.current().getSelectedIssue();
		String segment = thisIssue.getSegment();
		Bitmap bmp;
		if (segment.equalsIgnoreCase("numberlogic")) {
			if (Controller.BitmapsExists("numberlogic_playercover_"
					+ thisIssue.getFamily() + "_portrait_ad")) {
				bmp = Controller.GetBitmap("numberlogic_playercover_"
						+ thisIssue.getFamily() + "_portrait_ad");
			} else {
				bmp = Controller.GetBitmap("numberlogic_playercover_"
						+ thisIssue.getFamily() + "_"
						+ Controller.current().getRegion() + "_portrait_ad");
			}
		} else {
			String variation = thisIssue.getVariation();
			if (segment.equalsIgnoreCase("tectonic")) {
				variation = "classic";
			}
			if (Controller.BitmapsExists(thisIssue.getFamily()
					+ "_playercover_" + variation + "_portrait_ad")) {
				bmp = Controller.GetBitmap(thisIssue.getFamily()
						+ "_playercover_" + variation + "_portrait_ad");
			} else {
				bmp = Controller.GetBitmap(thisIssue.getFamily()
						+ "_playercover_" + variation + "_"
						+ Controller.current().getRegion() + "_portrait_ad");
			}
		}
		cover.setImageBitmap(bmp);
		RelativeLayout.LayoutParams coverLayout = (RelativeLayout.LayoutParams) cover
				.getLayoutParams();
		coverLayout.height = coverHeight;
		coverLayout.width = coverPicWidth;

		ImageView logo = (ImageView) findViewById(R.id.coverLogo);
		RelativeLayout.LayoutParams logoLayout = (RelativeLayout.LayoutParams) logo
				.getLayoutParams();

		// The logo is 2.1 times the band height, e.g. 116 gives round(243.6) = 244 wide and
		// round(40.97) = 41 tall; the back button is then round(18.4) = 18 wide.
		logoLayout.width = Math.round(coverHeight * 2.100f);
		int logoHeight = Math.round(logoLayout.width / 530f * 89f);
		logoLayout.height = logoHeight;
		bmp = Controller.GetBitmap("generic_playerbrandlogo_"
				+ Controller.current().getRegion() + "_ad");
		logo.setImageBitmap(bmp);

		logo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navigateBack();
			}
		});

		ImageView back = (ImageView) findViewById(R.id.backButton);
		RelativeLayout.LayoutParams backLayout = (RelativeLayout.LayoutParams) back
				.getLayoutParams();
		backLayout.height = logoHeight;
		backLayout.width = Math.round(logoHeight / 89f * 40f);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navigateBack();
			}
		});

		TextView fontOne = (TextView) findViewById(R.id.coverTitle);
		fontOne.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				coverHeight * 0.205f);
		fontOne.setPadding(0, Math.round(coverHeight * .39f),
				Math.round(coverPicWidth * .45f), 0);
		fontOne.setText(General.GetFamilyTranslation(this, thisIssue.getFamily(), true));

		fontOne.setTypeface(italicFont);

		TextView fontTwo = (TextView) findViewById(R.id.coverSubTitle);
		fontTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				coverHeight * 0.150f);
		fontTwo.setPadding(0, Math.round(coverHeight * .65f),
				Math.round(coverPicWidth * .45f), 0);

		if(thisIssue.getFamily().equalsIgnoreCase("tectonic")){
			String[] variationParts = (thisIssue.getVariation().split(" ", 2));
			fontTwo.setText(General.GetTranslation(this, variationParts[1]).toUpperCase());
		}else{
			fontTwo.setText(General.GetVariationTranslation(this, thisIssue.getFamily(), thisIssue.getVariation(), true));
		}

		fontTwo.setTypeface(normalFont);

	}

	/**
	 * Any state other than VISIBLE counts as hidden, so a cover left GONE by hideCoverList is
	 * shown again.
	 */
	private void hideOrShowCoverList(boolean isLandscape) {
		if (((RelativeLayout) findViewById(R.id.cover)).getVisibility() != View.VISIBLE) {
			showCoverList(isLandscape);
		} else {
			hideCoverList(isLandscape);
		}
	}

	/**
	 * Brings the cover back. The player shifts aside: the HTML5 view moves itself, while the
	 * native view gets the area beside or below the cover's current measured size. All cover
	 * children become visible again because hideCoverList set them GONE. The tab stays INVISIBLE
	 * until the slide-in ends, and when the two overlap the shield fades in over the player.
	 * Exceptions are swallowed.
	 */
	private void showCoverList(final boolean isLandscape) {

		try {
			isClosed = false;
			if (html5 != null) {
				html5.MoveRightOrBottom();
			} else if (playerView != null) {
				RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
				int layoutWidth = mainLayout.getWidth();
				int layoutHeight = mainLayout.getHeight();
				RelativeLayout coverList = (RelativeLayout) this
						.findViewById(R.id.cover);
				int coverWidth = coverList.getWidth();
				int coverHeight = coverList.getHeight();

				RelativeLayout.LayoutParams puzzleParams = (RelativeLayout.LayoutParams) playerView
						.getLayoutParams();
				if (isLandscape) {
					puzzleParams.width = layoutWidth - coverWidth;
					puzzleParams.height = layoutHeight;
					puzzleParams.setMargins(coverWidth, 0, 0, 0);
				} else {
					puzzleParams.width = layoutWidth;
					puzzleParams.height =  layoutHeight - coverHeight;
					puzzleParams.setMargins(0, coverHeight, 0, 0);
				}
				playerView.MoveRightOrBottom();

			}

			final ImageView closeCover = (ImageView) findViewById(R.id.closeCoverImage);
			closeCover.setVisibility(View.INVISIBLE);
			RelativeLayout coverList = (RelativeLayout) this
					.findViewById(R.id.cover);
			coverList.setVisibility(View.VISIBLE);
			coverList.setEnabled(true);
			coverList.setClickable(true);
			for (int i = 0; i < coverList.getChildCount(); i++) {
				View viewChild = ((View) coverList.getChildAt(i));
				viewChild.setVisibility(View.VISIBLE);
			}

			Animation animation;
			if (isLandscape) {
				animation = AnimationUtils.loadAnimation(this,
						R.anim.slide_in_left);
			} else {
				animation = AnimationUtils.loadAnimation(this,
						R.anim.slide_in_top);
			}

			// Keeps the animation's end transformation applied after it finishes.
			animation.setFillAfter(true);
			animation.setAnimationListener(new AnimationListener() {

				public void onAnimationStart(Animation animation) {

				}

				public void onAnimationRepeat(Animation animation) {

				}

				public void onAnimationEnd(Animation animation) {
					// Once the cover is open, the tab shows the "close" image.
					setToggleCoverImage(true, isLandscape);
					closeCover.post(new Runnable() {
						public void run() {
							closeCover.setVisibility(View.VISIBLE);
						}
					});

				}
			});

			coverList.startAnimation(animation);

			// The shield only appears when the list would cover the player; its click listener
			// from setCoverButtons swallows taps meant for the player underneath.
			if (doListAndPlayerOverlap(isLandscape)) {
				RelativeLayout hidePlayerLayout = (RelativeLayout) this
						.findViewById(R.id.hidePLayerLayout);
				hidePlayerLayout.setVisibility(View.VISIBLE);

				Animation fadeIn = AnimationUtils.loadAnimation(this,
						R.anim.fade_in);
				hidePlayerLayout.startAnimation(fadeIn);
			}
			
		} catch (Exception e) {
		}
	}

	/**
	 * Hides the explanation text. If the shield is already GONE, nothing else happens; otherwise
	 * it fades out, and only afterwards is it set GONE and the tab shown, via a post on the
	 * shield's queue.
	 */
	private void showPlayer(boolean isLandscape) {
		final RelativeLayout hidePlayerLayout = (RelativeLayout) this
				.findViewById(R.id.hidePLayerLayout);
		TextView explText = (TextView) findViewById(R.id.explanationText);
		explText.setVisibility(View.GONE);
		if (hidePlayerLayout.getVisibility() == View.GONE) {
			return;
		}

		Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				hidePlayerLayout.post(new Runnable() {
					public void run() {
						try{
						hidePlayerLayout.setVisibility(View.GONE);
						((ImageView) findViewById(R.id.closeCoverImage))
								.setVisibility(View.VISIBLE);
						}catch(Exception e){
						}
					}
				});
			}
		});

		hidePlayerLayout.startAnimation(fadeOut);

	}

	/**
	 * Each of the four branches passes isCoverOpen and isLandscape through unchanged, so an open
	 * cover shows the "close" tab image and a closed one shows "open". The tab is then made
	 * visible on the next pass of its message queue.
	 */
	private void setToggleCoverImage(boolean isCoverOpen, boolean isLandscape) {
		final ImageView closeCover = (ImageView) findViewById(R.id.closeCoverImage);
		if (isCoverOpen) {
			if (isLandscape) {
				SetCoverOpenCloseImage(closeCover, true, true);
			} else {
				SetCoverOpenCloseImage(closeCover, true, false);
			}
		} else {
			if (isLandscape) {
				SetCoverOpenCloseImage(closeCover, false, true);
			} else {
				SetCoverOpenCloseImage(closeCover, false, false);
			}
		}

		closeCover.post(new Runnable() {
			public void run() {
				closeCover.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Slides the cover out and lets the player take the freed space. When already closed, it only
	 * recenters the player and returns, so repeated PlayerLoaded or PuzzleReset calls do not
	 * replay the animation. Exceptions are swallowed.
	 */
	@SuppressLint("NewApi")
	private void hideCoverList(final boolean isLandscape) {

		try {
			if (isClosed) {
				if (html5 != null) {
					html5.MoveCenter();
				} else {
					playerView.MoveCenter();
				}
				return;
			} else if (html5 != null) {
				html5.MoveCenter();
			} else if (playerView != null) {
				RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
				int layoutWidth = mainLayout.getWidth();
				int layoutHeight = mainLayout.getHeight();

				RelativeLayout.LayoutParams puzzleParams = (RelativeLayout.LayoutParams) playerView
						.getLayoutParams();
				// The native player gets the whole layout with zero margins before MoveCenter.
				puzzleParams.width = layoutWidth;
				puzzleParams.height = layoutHeight;
				puzzleParams.setMargins(0, 0, 0, 0);
				playerView.MoveCenter();
			}

			// Set before the animation runs, so a second call during the slide only recenters.
			isClosed = true;
			final ImageView closeCover = (ImageView) findViewById(R.id.closeCoverImage);
			closeCover.setVisibility(View.INVISIBLE);

			final RelativeLayout coverList = (RelativeLayout) this
					.findViewById(R.id.cover);
			final RelativeLayout hidePlayerLayout = (RelativeLayout) this
					.findViewById(R.id.hidePLayerLayout);
			Animation animation;
			if (isLandscape) {
				animation = AnimationUtils.loadAnimation(this,
						R.anim.slide_out_left);
			} else {
				animation = AnimationUtils.loadAnimation(this,
						R.anim.slide_out_top);
			}
			animation.setFillAfter(true);
			animation.setAnimationListener(new AnimationListener() {

				public void onAnimationStart(Animation animation) {

				}

				public void onAnimationRepeat(Animation animation) {

				}

				// After the slide, the cover and every child are GONE and no longer clickable, the
				// shield is hidden and the tab switches to its "open" image.
				public void onAnimationEnd(Animation animation) {
					coverList.setVisibility(View.GONE);
					coverList.setEnabled(false);
					coverList.setClickable(false);
					for (int i = 0; i < coverList.getChildCount(); i++) {
						View viewChild = ((View) coverList.getChildAt(i));
						viewChild.setVisibility(View.GONE);
					}
					hidePlayerLayout.setVisibility(View.GONE);
					setToggleCoverImage(false, isLandscape);

				}
			});

			coverList.startAnimation(animation);
		} catch (Exception e) {
		}
	}

	/**
	 * Picks the player and removes the other view from the layout. A free issue always gets the
	 * native view; otherwise the native view needs IsNativeIssue with player version 4 or more, or
	 * IsInitialNativeIssue with version 2 or more. E.g. sudoku classic at version 3 is native,
	 * sudoku killer at version 3 is HTML5. Exceptions are printed and leave both fields unchanged.
	 */
	private void SetUpHtml5View(Context activity) {
		try{
		View htmlView = (View) this.findViewById(R.id.view1);
		View playerView = (View) this.findViewById(R.id.nativePlayerView);
		RelativeLayout mainLayout = (RelativeLayout) this
				.findViewById(R.id.mainLayout);
		
		Issue currentIssue = Controller.current().getSelectedIssue();
		boolean isFree = Controller.current().getFreeIssues().contains(currentIssue);
		
		// Use the native player where supported, otherwise the HTML5 player
		if ((!isFree && ((IsNativeIssue() && currentIssue.getPlayerVersionNr() >= 4) || (IsInitialNativeIssue() && currentIssue.getPlayerVersionNr() >= 2)))  || isFree) {
			mainLayout.removeView(htmlView);
			// The local playerView shadows the field, so the field is assigned through this.
			this.playerView = (PuzzlePlayerView) playerView;
			this.SetHWAccel();
		} else {
			mainLayout.removeView(playerView);
			html5 = (DenksportHtml5View) htmlView;
			html5.setBackgroundResource(R.drawable.background_free);
			html5.setBackgroundColor(Color.TRANSPARENT);
			html5.AddHtml5Player(activity);
			// Starts the HTML5 player shifted aside, matching the cover that is shown at start.
			html5.MoveRightOrBottom();
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	/**
	 * True for every issue IsInitialNativeIssue accepts, plus the listed families (sudoku only in
	 * its killer variation), compared without regard to case.
	 */
	private boolean IsNativeIssue() {
		Issue issue = Controller.current().getSelectedIssue();
		Log.w("isnative",issue.getFamily());
		return (IsInitialNativeIssue()
				|| issue.getFamily().equalsIgnoreCase("continuous")
				|| issue.getFamily().equalsIgnoreCase("cryptogram")
				|| (issue.getFamily().equalsIgnoreCase("sudoku") && issue
						.getVariation().equalsIgnoreCase("killer"))
				|| issue.getFamily().equalsIgnoreCase("tectonic")
				|| issue.getFamily().equalsIgnoreCase("blockpuzzle")
				|| issue.getFamily().equalsIgnoreCase("fitword")
				|| issue.getFamily().equalsIgnoreCase("k-doku") 
				|| issue.getFamily().equalsIgnoreCase("futoshiki") 
				|| issue.getFamily().equalsIgnoreCase("fitword") 
				|| issue.getFamily().equalsIgnoreCase("filippine")
				|| issue.getFamily().equalsIgnoreCase("codebreaker")
		);
	}

	/**
	 * Some families qualify only in the listed variations, e.g. crossword only as classic;
	 * camping, battleships, hashi, binero, hitori and kakuro qualify in any variation.
	 */
	private boolean IsInitialNativeIssue() {
		Issue issue = Controller.current().getSelectedIssue();
		return ((issue.getFamily().equalsIgnoreCase("wordsearch") && (issue
						.getVariation().equalsIgnoreCase("classic")
				|| issue.getVariation().equalsIgnoreCase("number")
				|| issue.getVariation().equalsIgnoreCase("bend") || issue
						.getVariation().equalsIgnoreCase("maze")))
				|| (issue.getFamily().equalsIgnoreCase("crossword") && issue
						.getVariation().equalsIgnoreCase("classic"))
				|| (issue.getFamily().equalsIgnoreCase("slitherlink") && issue
						.getVariation().equalsIgnoreCase("classic"))
				|| (issue.getFamily().equalsIgnoreCase("arrowword") && (issue
						.getVariation().equalsIgnoreCase("classic") || issue
						.getVariation().equalsIgnoreCase("pictorial")))
				|| (issue.getFamily().equalsIgnoreCase("sudoku") && (issue
						.getVariation().equalsIgnoreCase("classic")
						|| issue.getVariation().equalsIgnoreCase("x")
						|| issue.getVariation().equalsIgnoreCase("oddoreven") || issue
							.getVariation().equalsIgnoreCase("hyper") || issue.getVariation().equalsIgnoreCase("chaos") || issue.getVariation().equalsIgnoreCase("z")))
				|| issue.getFamily().equalsIgnoreCase("camping")
				|| issue.getFamily().equalsIgnoreCase("battleships")
				|| issue.getFamily().equalsIgnoreCase("hashi")
				|| issue.getFamily().equalsIgnoreCase("binero")
				|| issue.getFamily().equalsIgnoreCase("hitori") 
				|| issue.getFamily().equalsIgnoreCase("kakuro")
				);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

	@Override
	public void onDestroy() {
		// Unregisters before the activity is torn down, so Controller stops calling back into it.
		Controller.current().removePlayerEventHandler(this);
		super.onDestroy();
	}

	/**
	 * Refreshes the puzzle list on the UI thread whenever a puzzle's state changes. It uses the
	 * adapter built by setCoverActions, and invalidateViews redraws the rows already on screen.
	 */
	@Override
	public void PuzzleStateChanged() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				ListView coverSelector = (ListView) findViewById(R.id.coverList);
				coverSelector.invalidateViews();
			}
		});
	}

	/**
	 * Uses the same overlap test as PlayerLoaded, but without overlap it shows the cover list
	 * instead of fading the shield. It runs on the calling thread.
	 */
	@Override
	public void PuzzleReset() {
		boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (doListAndPlayerOverlap(isLandscape)) {
			hideCoverList(isLandscape);
		} else {
			showCoverList(isLandscape);
		}
	}

	@Override
	public void PuzzleFinished() {
		// Ratings are checked before settings are saved, so any rating state change made here is
		// included in the save.
		CheckRating();
		Controller.current().saveSettings();
	}

	/**
	 * An open dialog is closed first. Otherwise one branch applies. With state 0, a positive
	 * multiple of 3 and a connection, it opens type 0 the first time (finished 3) or type 2 later
	 * (e.g. 6) and sets state 1. With state 2 and a non-multiple (e.g. 4), it resets to 0 so a
	 * later multiple asks again. Failing both, a minimized dialog reopens, or else the native end
	 * screen shows.
	 */
	public void CheckRating() {
		int finished = Settings.getPuzzlesFinished();
		if (this.dialog == null) {
			int ratingState = Settings.getRatingState();
			if (ratingState == 0 && finished % this.puzzleIntervalToAskRating == 0 && finished > 0 && AppHelper.internetConnectionActive()) {
				if (finished > this.puzzleIntervalToAskRating) {
					openRateUsDialog(2);
				} else {
					openRateUsDialog(0);
				}

				// Set whether or not openRateUsDialog actually created a dialog.
				Settings.setRatingState(1);
			} else if (ratingState == 2 && finished % this.puzzleIntervalToAskRating != 0) {
				Settings.setRatingState(0);
			} else if (this.ratingMinimizedState >= 0) {
				openRateUsDialog(this.ratingMinimizedState);
				this.ratingMinimizedState = -1;
			} else if (this.playerView != null) {
				// The HTML5 player (playerView null) shows its own end screen in the page.
				this.playerView.controller.ShowEndScreenPopup();
			}
		} else {
			closeDialog();
		}
	}

	/**
	 * Creates the dialog only for the native player with a controller; for the HTML5 player the
	 * dialog field stays null.
	 */
	public void openRateUsDialog(int type) {
		if (playerView != null && playerView.controller != null) {
		
		this.dialog = new RateUsDialog(type, playerView, this);
		}
	}

	/**
	 * Clears the dialog, if any, and then shows the native player's end screen through its
	 * controller.
	 */
	@Override
	public void closeDialog() {
		if (this.dialog != null) {
			this.dialog.Clean();
			this.dialog = null;
		}
		playerView.controller.ShowEndScreenPopup();
	}

	/**
	 * Keeps the dialog's type so the next CheckRating reopens it, unless that call already matches
	 * one of the rating-state branches before the minimized check.
	 */
	@Override
	public void minimizeDialog() {
		if (this.dialog != null) {
			this.ratingMinimizedState = this.dialog.currentDialogType;
			this.dialog.Clean();
			this.dialog = null;
		}
	}
}
