package com.caltavex.android.host;

import android.app.Activity;
import android.os.Bundle;

import com.caltavex.android.puzzleplayer.PuzzleType;
import com.caltavex.android.puzzleplayer.PuzzleView;

/**
 * Example host app for the plug-in player: all a host does is create a PuzzleView for one puzzle
 * type, make it its content and hand it its lifecycle. The type comes from the intent extra "type"
 * (a PuzzleType name), arrowword when none is given.
 */
public class PluginHostActivity extends Activity {
	public static final String EXTRA_TYPE = "type";

	PuzzleView puzzleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra(EXTRA_TYPE);
		puzzleView = new PuzzleView(this, type == null ? PuzzleType.ArrowWord : PuzzleType.valueOf(type));
		setContentView(puzzleView);
	}

	@Override
	protected void onStart() {
		super.onStart();
		puzzleView.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		puzzleView.resume();
	}

	@Override
	protected void onPause() {
		puzzleView.pause();
		super.onPause();
	}
}
