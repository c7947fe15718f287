/*
 * Serializable enumeration of keyboard layouts, each named like one of the PuzzleType entries.
 */
package com.caltavex.android.puzzleplayer.model;

import java.io.Serializable;

@SuppressWarnings("SpellCheckingInspection")
public enum KeyboardType implements Serializable {
    ArrowWord,
    Crossword,
    Sudoku,
    Tectonic,
    Continuous,
    Kadoku,
    CodeBreaker,
    Filippine,
    Futoshiki
}
