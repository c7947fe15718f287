/*
 * Holds the shared base for puzzle controllers. It stores the panel, the popup and the suspension
 * flag, forwards puzzle events to an optional ControllerListener, and plays feedback sounds from a
 * static pool.
 */
package com.caltavex.android.controller;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;

import com.caltavex.android.puzzleplayer.ControllerListener;
import com.caltavex.android.puzzleplayer.PuzzleListener;
import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.R;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.Config;
import com.caltavex.android.puzzleplayer.util.Settings;
import com.caltavex.android.puzzleplayer.view.EndScreenPopup;
import com.caltavex.android.puzzleplayer.view.OptionsPopup;

public abstract class Controller implements PuzzleListener {
    protected PuzzlePanel panel;
    protected EndScreenPopup endScreenPopup;
    protected boolean isSuspended = false;
    protected ControllerListener controllerListener = null;
    /**
     * The pool is static, so every controller shares it. The first Init outside plugin mode loads
     * the sounds once.
     */
    private static SoundPool soundPool = null;
    private static int[] soundIds;
    /**
     * Subclasses read this flag after a full correct solution to decide whether to open the end
     * screen.
     */
    public boolean showEndScreen = true; // an ugly patch but easy
    protected long previousPopupOpenTime = 0;
    
	public Controller () {
		super();
	}
    public void Init(Puzzle puzzle)
    {
    	if ((soundPool == null) && (!Config.IsPlugin())){
    		// Any exception is swallowed. If creating the pool throws, soundIds stays null and
    		// playSound does nothing.
    		try {
	    		// A maximum of one stream means a new sound stops the one still playing.
	    		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	    		soundIds = new int[3];
	    		// The slot order (0 correct, 1 wrong, 2 tock) must match the indexes used by the
	    		// play helpers below.
	    		soundIds[0] = soundPool.load(App.context(), R.raw.correct, 1);
	    		soundIds[1] = soundPool.load(App.context(), R.raw.wrong, 1);
	    		soundIds[2] = soundPool.load(App.context(), R.raw.tock, 1);
    		} catch (Exception e) {}
    	}
    }
    public void Start() {
    }
    public void Suspend() {
        isSuspended = true;
    }
    public void Resume() {
        isSuspended = false;
    }
    public void PuzzleDataChanged() { }
    public void ReloadPuzzle(Puzzle puzzle) { }
    public Puzzle getPuzzle()
    {
        // The puzzle is read from the panel, not from a field here.
        return panel.getPuzzle();
    }

    public void SetControllerListener(ControllerListener controllerListener)
    {
        this.controllerListener = controllerListener;
    }

    public void PuzzleStateChanged(String msg)
    {
        if (controllerListener != null)  {
            controllerListener.PuzzleStateChanged(msg);
        }
    }

    public void PuzzleRemeasured()
    {
        if (controllerListener != null)  {
            controllerListener.PuzzleRemeasured();
        }
    }

    public void RequestResetPuzzle()
    {
        // Suspends before notifying, so isSuspended becomes true even when no listener is set.
        isSuspended = true;
        if (controllerListener != null)  {
            controllerListener.RequestResetPuzzle();
        }
    }

    public void RequestNavigateHome()
    {
        isSuspended = true;
        if (controllerListener != null)  {
            controllerListener.RequestNavigateHome();
        }
    }
    public void RequestOpenOptions()
    {
       	DialogFragment dialog = new OptionsPopup();
       	dialog.show(((Activity)App.context()).getFragmentManager(), null);
    }
    
    public int getHeaderColor() {
    	return Color.BLACK;
    }
   
    private void playSound(int index) {
   		// The length check skips indexes whose sound was never assigned.
   		if ((soundIds != null) && (soundIds.length > index)) {
   			// Plays at full left and right volume, priority 1, with no loop and normal rate.
   			soundPool.play(soundIds[index], 1, 1, 1, 0, 1); 	
   		}
    }
    protected void playSoundCorrect() {
   		if (Settings.isSoundEnabled()) { playSound(0); }
    }
    protected void playSoundWrong() {
   		if (Settings.isSoundEnabled()) { playSound(1); }      
    }    
    protected void playSoundTock() {
   		if (Settings.isSoundEnabled()) { playSound(2); }      
    }

    @Override
    public void KeyStroke() {
    	playSoundTock();
    }
  
    @Override
	public void ShowEndScreenPopup() {
		DismissEndScreenPopup();
	}

	protected void DismissEndScreenPopup() {
    	// Dismisses any fragment tagged "endscreen" and the popup held here before a subclass
    	// shows a new one. Subclasses call this first (a subclass of a controller that shows its
    	// own end screen calls it directly).
    	Fragment fragment = (Fragment)((Activity)App.context()).getFragmentManager().findFragmentByTag("endscreen");
    	// The lookup by tag finds any popup shown under "endscreen", not only the one held in
    	// endScreenPopup.
    	if (fragment != null) {
    		((DialogFragment)fragment).dismiss();
    	}
        if (endScreenPopup != null) {
            endScreenPopup.dismiss();
        }
	}
}
