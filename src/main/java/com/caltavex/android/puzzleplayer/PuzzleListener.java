/*
 * Observer that Puzzle holds through weak references and calls for data and state changes,
 * keystrokes, remeasures, and options, home or reset requests.
 */
package com.caltavex.android.puzzleplayer;

import com.caltavex.android.puzzleplayer.model.Puzzle;

public interface PuzzleListener {
    void PuzzleStateChanged(String state);

    void ReloadPuzzle(Puzzle puzzle);

    void PuzzleDataChanged();

    void KeyStroke();

    void RequestOpenOptions();

    void RequestNavigateHome();

    void RequestResetPuzzle();

    void ShowEndScreenPopup();

    void PuzzleRemeasured();
}
