/*
 * Callbacks for player load and for puzzle state change, finish and reset.
 */
package com.caltavex.android.listeners;

public interface PlayerEventHandler {
	public void PlayerLoaded();

	public void PuzzleStateChanged();

	public void PuzzleFinished();

	public void PuzzleReset();
}
