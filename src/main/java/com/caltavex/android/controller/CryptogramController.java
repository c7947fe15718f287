/*
 * Reuses CrosswordController's handling and changes only the end screen and header colour. It
 * dismisses directly and then shows a "cryptogram" popup, so the crossword version is never
 * created.
 */
package com.caltavex.android.controller;

import android.app.Activity;
import android.graphics.Color;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.view.EndScreenPopup;

public class CryptogramController extends CrosswordController {
	public CryptogramController(PuzzlePanel panel) {
		super(panel);
	}
		
	@Override
	public void ShowEndScreenPopup() {
        DismissEndScreenPopup();
		endScreenPopup = new EndScreenPopup(getHeaderColor(), "cryptogram", crossword.getPuzzleType(), crossword.getLevel(), controllerListener, panel.getPuzzle().isFreePuzzle());                
    	endScreenPopup.show(((Activity) App.context()).getFragmentManager(), "endscreen");
	}
	
    @Override
	public int getHeaderColor () {
    	// The header colour is parsed from a hex string, unlike the rgb values used by the sibling
    	// controllers.
    	return Color.parseColor("#ac8400");
    }
    
}
