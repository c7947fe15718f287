/*
 * Reuses CrosswordController's grid, touch and solution handling and changes only the end screen.
 * It calls DismissEndScreenPopup directly, not the crossword version, so only a "continuous" popup
 * is created, with the same blue header.
 */
package com.caltavex.android.controller;

import android.app.Activity;
import android.graphics.Color;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.view.EndScreenPopup;

public class ContinuousController extends CrosswordController {
    public ContinuousController (PuzzlePanel panel) {
        super(panel);
    }

    @Override
    public void ShowEndScreenPopup() {
        DismissEndScreenPopup();
        endScreenPopup = new EndScreenPopup(getHeaderColor(), "continuous", crossword.getPuzzleType(), crossword.getLevel(), controllerListener, panel.getPuzzle().isFreePuzzle());
        endScreenPopup.show(((Activity) App.context()).getFragmentManager(), "endscreen");
    }

    @Override
    public int getHeaderColor() {
        return Color.rgb(0, 114, 206);
    }
}
