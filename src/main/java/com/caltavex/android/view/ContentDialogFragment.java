package com.caltavex.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.app.R;

/**
 * Loading popup shown while the free issues load. It has no buttons: MainActivity dismisses it.
 */

public class ContentDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A popup rebuilt by the system (saved state) has no polling thread left to close it, so
		// it dismisses itself and returns a plain Dialog, like ContentLoadingFailedDialog.
		if(savedInstanceState!=null) {
			dismiss();
			return new Dialog(getActivity());
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.loading);

		View body = getActivity().getLayoutInflater().inflate(R.layout.text_popup, null);

		((TextView)body.findViewById(R.id.infoText)).setText(R.string.loadingContent);

		builder.setView(body);

		return builder.create();
	}

	/**
	 * MainActivity calls this from its polling thread, possibly before the popup is added and
	 * possibly after the activity saved its state or was destroyed (onDestroy clears isAlive). The
	 * dismissal is therefore posted to the main thread, behind the pending show, allows state loss,
	 * and is skipped when the popup is no longer added.
	 */
	@Override
	public void dismiss() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if(isAdded())
					dismissAllowingStateLoss();
			}
		});
	}
}
