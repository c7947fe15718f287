/*
 * Base controller for the puzzles. It routes taps on BaseStyle's help, options, refresh and home
 * rects, shows an incorrect-solution popup after a delay and an end-screen popup through the
 * activity's FragmentManager, and stores booleans as "1" or "0" strings in shared preferences.
 * Init must run first, because the button handling, the end screen and invalidateFullGrid all use
 * the stored puzzle. ReloadPuzzle posts the re-init to the panel, and the Fromthread variant
 * invalidates with postInvalidate.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import com.caltavex.android.controller.Controller;
import com.caltavex.android.puzzleplayer.IncorrectSolutionDialogListener;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.view.EndScreenPopup;
import com.caltavex.android.puzzleplayer.view.SolutionIncorrectPopup;
import com.caltavex.android.puzzleplayer.view.WebViewPopup;

import java.util.Date;

public abstract class JSController extends Controller {
	private String helpfile;
	private Puzzle puzzle;
	private Thread delayedThread;
	private boolean isLogic;
	private String playerType;
	private String vartype;
	public JSController(String pHelpFile) {
		helpfile = pHelpFile;
		}
	@Override
	public void Init(Puzzle p) {
		super.Init(p);
		puzzle = p;
	}
	public void FireDelayedIncorrectWindow(final JSPuzzle puzzle) {
		// Interrupting a thread that is still sleeping throws InterruptedException, which is
		// caught, so only the latest request can show the popup.
		if (delayedThread != null) delayedThread.interrupt();
		delayedThread = new Thread(new Runnable() {
	        public void run() {
	        	try {
	        		Thread.sleep(3000);
	        		// The state is checked again after 3 seconds, so the popup appears only if the
	        		// grid is still full and still unsolved.
	        		if (!puzzle.IsSolved() && puzzle.IsGridFilled()) puzzleIncorrectWindowShow(puzzle);
	        	}
	        	catch (Exception e) {}
	        }

	    });
		delayedThread.start();
	}
	public abstract void ValidatePuzzleState();

	public void OtherButtonsClick(BaseStyle s, float x, float y) {
		// The first rect that contains the point wins; rects still null before Resize are skipped.
		if (s.helpRect != null && s.helpRect.contains(x, y)) {
			WebViewPopup help = new WebViewPopup(helpfile);
			help.show(((Activity) App.context()).getFragmentManager(), "");
		}
		else if (s.optionsRect != null && s.optionsRect.contains(x, y)) {
			puzzle.OpenOptions();
		}
		else if (s.refreshRect != null && s.refreshRect.contains(x, y)) {
			puzzle.ResetPuzzle();
		}
		else if (s.homeRect != null && s.homeRect.contains(x, y)) {
			puzzle.NavigateHome();
		}
	}

	public void puzzleIncorrectWindowShow(final JSPuzzle puzzle) {
		FragmentManager fm = ((Activity) App.context()).getFragmentManager();
	    // Any popup already open with this tag is dismissed first, so at most one is shown.
	    Fragment prev = fm.findFragmentByTag("puzzleIncorrectWindow");
	    if (prev != null) {
	        DialogFragment df = (DialogFragment) prev;
	        df.dismiss();
	    }
	    
	    SolutionIncorrectPopup frag = new SolutionIncorrectPopup();
	    frag.show(fm, "puzzleIncorrectWindow");
	    // Both choices change the puzzle and then call ValidatePuzzleState to refresh its state.
	    frag.setResultListener(new IncorrectSolutionDialogListener() {
	    	@Override
			public void SolvePuzzle() {
				puzzle.solvePuzzle();
				ValidatePuzzleState();
	        }
	    	@Override
			public void ClearFields() {
				puzzle.EraseWrongCells();
				ValidatePuzzleState();
	        }
	    });   
	    
	}
	
	public void OnPuzzleSolved(BaseStyle style, String playerType, String vartype, boolean isLogic) {
		this.playerType = playerType;
		this.isLogic = isLogic;
		this.vartype = vartype;
		PuzzleStateChanged("filled");
	    // Debounce: a second call within 1000 ms still reports "filled" but returns before any
	    // popup work.
	    if (new Date().getTime() - previousPopupOpenTime <= 1000) 
	        return;
	    else {
	       previousPopupOpenTime = new Date().getTime();
	    }
		FragmentManager fm = ((Activity) App.context()).getFragmentManager();
	    Fragment prev = fm.findFragmentByTag("endscreen");
	    if (prev != null) {
	        DialogFragment df = (DialogFragment) prev;
	        df.dismiss();
	    }

	    if (showEndScreen) ShowEndScreenPopup();                
	} 
	@Override
	public void ShowEndScreenPopup() {
		super.ShowEndScreenPopup();
		
		int color = Color.rgb(106, 176, 35);
		endScreenPopup = new EndScreenPopup(color, playerType, vartype, puzzle.getLevel(), controllerListener, panel.getPuzzle().isFreePuzzle(), isLogic);
		endScreenPopup.show(((Activity) App.context()).getFragmentManager(), "endscreen");
	}
	/**
	 * SaveSetting and LoadSetting share this preferences file.
	 */
	protected static final String PREFS_NAME = "keesingdenksportuser"; 
	public void SaveSetting(String key, boolean value) {
		String tmpvalue = BoolToString(value);
		SharedPreferences.Editor editor = App.context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, tmpvalue);
		editor.apply();
	}
	public String LoadSetting(String key, String def) {
		return App.context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, def);
	}
	public boolean StringToBool(String s) {
		// Only "1" is true; s must not be null, because equals is called on it.
		if (s.equals("1")) return true;
		return false;
	}
	@Override
	public void ReloadPuzzle(final Puzzle newpuzzle) {
		// Posting runs Init and then the full redraw on the panel's thread, in that order.
		panel.post(new Runnable() {
			public void run() {
				Init(newpuzzle);
				invalidateFullGrid();	
		    }
		});
	}	
	
	@Override
	public void PuzzleDataChanged() {
		super.PuzzleDataChanged();
		invalidateFullGrid();
	}
	public void invalidateFullGrid() {
		puzzle.setFullRedraw(true);
		panel.invalidate();	
	}
	protected void invalidateFullGridFromThread() {
		puzzle.setFullRedraw(true);
		panel.postInvalidate();	
	}
	/**
	 * These static versions use the activity's own getPreferences store rather than PREFS_NAME, so
	 * their values are separate from SaveSetting. saveSetting uses commit, which writes
	 * synchronously, while SaveSetting uses apply.
	 */
	public static String loadSetting(String setting) {
		Activity a = (Activity) App.context();
		Log.w("loadsetting", setting);
		String s = a.getPreferences(Activity.MODE_PRIVATE).getString(setting, "");
		return s;
	}
	public static void saveSetting(String setting, String value) {
		Activity a = (Activity) App.context();
		SharedPreferences.Editor editor = a.getPreferences(Activity.MODE_PRIVATE).edit();
		editor.putString(setting, value);
		editor.commit();
	}
	public String BoolToString(boolean value) {
		if (value) return "1";
		return "0";
	}
}
