package com.caltavex.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.app.R;

/**
 * Dialog with a title, a message and a close button; the message is a string resource or a text
 */

public class MessageDialog extends DialogFragment {
	int titleResId = 0;
	int messageResId = 0;
	String message = null;

	public MessageDialog() {
	}

	/**
	 * Keeps the ids and text only in fields. When the system rebuilds the fragment it uses the
	 * no-argument constructor, so the ids are 0 and the text null then.
	 */
	public MessageDialog(int titleResId, int messageResId) {
		this.titleResId = titleResId;
		this.messageResId = messageResId;
	}

	public MessageDialog(int titleResId, String message) {
		this.titleResId = titleResId;
		this.message = message;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Without the ids there is nothing to show: the fragment dismisses itself and returns a
		// plain Dialog, like ContentLoadingFailedDialog.
		if(messageResId==0 && message==null) {
			dismiss();
			return new Dialog(getActivity());
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(titleResId);

		View body = getActivity().getLayoutInflater().inflate(R.layout.text_popup, null);

		((TextView)body.findViewById(R.id.infoText)).setText(message != null ? message : getString(messageResId));

		builder.setView(body)
		.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				getDialog().cancel();
			}
		});

		return builder.create();
	}
}
