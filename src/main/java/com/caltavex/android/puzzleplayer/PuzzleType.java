/*
 * Enumerates puzzle kinds by name, with an All entry among them.
 */
package com.caltavex.android.puzzleplayer;

public enum PuzzleType {
    ArrowWord,
    WordSearch,
    Crossword,
    Continuous,
    Cryptogram,
    Sudoku,
    Tectonic,
    All,
    Camping,
    Battleships,
    Slitherlink,
    Hashi,
    Binero,
    Hitori,
    Kakuro,
    Kadoku,
    BlockPuzzle,
    Fitword,
    CodeBreaker,
    Futoshiki,
    Filippine
}
