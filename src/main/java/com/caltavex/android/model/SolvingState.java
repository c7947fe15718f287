/*
 * Stages of solving one puzzle, as kept in Puzzle's solving state.
 */
package com.caltavex.android.model;

public enum SolvingState
{
    Initial,
    PartiallySolved,        
    Solved
}
