/*
 * Abstract callback for puzzle loading, where success delivers a response string and failure
 * delivers nothing.
 */
package com.caltavex.android.puzzleplayer;

public abstract class OpsClientListener {

    public abstract void PuzzlesLoaded(String pResponse);

    public abstract void PuzzlesFailed();
}
