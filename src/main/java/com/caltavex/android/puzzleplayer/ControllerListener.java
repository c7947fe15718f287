/*
 * Callback for puzzle state strings, remeasure notices, and requests to register a user, navigate
 * somewhere or reset the puzzle.
 */
package com.caltavex.android.puzzleplayer;

public interface ControllerListener {
    void PuzzleStateChanged(String s);

    void PuzzleRemeasured();

    void RequestRegisterUser();

    void RequestNavigateHome();

    void RequestNavigateShop();

    void RequestResetPuzzle();

    void RequestNavigateLibrary(boolean goingToCurrent);
}
