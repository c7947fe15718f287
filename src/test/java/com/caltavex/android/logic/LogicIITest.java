package com.caltavex.android.logic;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.RectF;

import com.caltavex.android.PlayerTest;

/**
 * Helpers for the logic puzzles of issue 11: their own buttons are rectangles of the renderer's
 * style, and the player's popups are dialog fragments under fixed tags.
 */
public abstract class LogicIITest extends PlayerTest {
	/** The renderer's style, which the model lays out while it is drawn. */
	protected Object style() {
		return field(field(puzzle(), "renderer"), "style");
	}

	/** Taps a button the renderer's style lays out, e.g. "solveButtonRect" (hint). */
	protected void tapStyleButton(String rectField) {
		RectF rect = (RectF) field(style(), rectField);
		touch(rect.centerX(), rect.centerY());
	}

	/** The dialog the player shows under this tag ("puzzleIncorrectWindow", "endscreen"), once it shows. */
	protected Dialog popup(String tag) {
		waitFor(() -> {
			DialogFragment fragment = (DialogFragment) player.getFragmentManager().findFragmentByTag(tag);
			return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing()
					&& !texts(fragment.getDialog().getWindow().getDecorView()).isEmpty();
		});
		return ((DialogFragment) player.getFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	/** Clicks a button of the incorrect-solution popup ("Foute vakjes wissen", "Oplossing tonen"). */
	protected void clickIncorrectPopup(String button) {
		click(popup("puzzleIncorrectWindow").getWindow().getDecorView(), button);
	}

	/** The texts of the end screen, once it shows. */
	protected java.util.List<String> endScreenTexts() {
		return texts(popup("endscreen").getWindow().getDecorView());
	}
}
