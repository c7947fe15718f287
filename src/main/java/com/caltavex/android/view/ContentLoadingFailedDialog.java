/*
 * Shows a titled alert telling the user that content failed to load, with a retry button that asks
 * the supplied ContentLoadingHandler to reload and a close button that cancels. The handler is
 * held only in a field set by the second constructor, so onCreateDialog needs it before it can
 * build the alert.
 */
package com.caltavex.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltavex.android.listeners.ContentLoadingHandler;
import com.caltavex.android.puzzleplayer.app.R;

/**
 * Dialog with a warning when content loading failed
 * Allowing the user to retry loading the content
 */

public class ContentLoadingFailedDialog extends DialogFragment {
	/**
	 * Null when built through the no-argument constructor, which is the one the framework uses
	 * when it restores a fragment.
	 */
	ContentLoadingHandler contentLoadingHandler = null;

	public ContentLoadingFailedDialog() {
	}
	
	public ContentLoadingFailedDialog(ContentLoadingHandler contentLoadingHandler) {
		this.contentLoadingHandler = contentLoadingHandler;		
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	   // Without a handler the retry button would have nothing to call, so the fragment dismisses
	   // itself and returns a bare dialog.
	   if(contentLoadingHandler==null) {
           dismiss();
		   return new Dialog(getActivity());			
	   }
	   AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	   builder.setTitle(R.string.contentLoadingFailed);

       View body = getActivity().getLayoutInflater().inflate(R.layout.text_popup, null);

		((TextView)body.findViewById(R.id.infoText)).setText(R.string.contentLoadingFailedExplanation);

		builder.setView(body)
		// Add action buttons
		.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				contentLoadingHandler.ReloadContent();
                getDialog().dismiss();
			}
		})
		.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
                getDialog().cancel();
            }
		});

        return builder.create();
    }	
}
