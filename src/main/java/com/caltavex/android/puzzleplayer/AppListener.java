/*
 * Callback for the outcome of loading puzzles: one method for success and one for failure, neither
 * carrying data.
 */
package com.caltavex.android.puzzleplayer;

public interface AppListener {
    void PuzzlesLoaded();

    void PuzzlesFailed();
}
