/*
 * Asks the user to confirm deleting one issue. The delete button passes the stored issue id to the
 * DeleteIssueHandler, and cancel hands the stored issue view to the handler's cancel method before
 * closing. All three values come from the second constructor; the no-argument constructor leaves
 * them null.
 */
package com.caltavex.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltavex.android.listeners.DeleteIssueHandler;
import com.caltavex.android.puzzleplayer.app.R;

/**
 * Dialog with a warning and delete issue option
 */

public class DeleteIssueDialog extends DialogFragment {
	DeleteIssueHandler deleteIssueHandler = null;
	String issueId;
	View issueView;

	public DeleteIssueDialog() {
	}
	
	public DeleteIssueDialog(DeleteIssueHandler deleteIssueHandler, String issueId, View issueView) {
		this.deleteIssueHandler = deleteIssueHandler;
		this.issueId = issueId;
		this.issueView = issueView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	   // With no handler neither button could report back, so the fragment dismisses itself and
	   // returns an empty dialog.
	   if(deleteIssueHandler==null) {
           dismiss();
		   return new Dialog(getActivity());			
	   }
	   AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	   builder.setTitle(R.string.deleteIssue);

        View body = getActivity().getLayoutInflater().inflate(R.layout.text_popup, null);

		((TextView)body.findViewById(R.id.infoText)).setText(R.string.deleteIssueExplanation);

		builder.setView(body)
		// Add action buttons
		.setPositiveButton(R.string.deleteIssue, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				deleteIssueHandler.DeleteIssue(issueId);
                getDialog().dismiss();
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
                // The handler hears about the cancel before the dialog closes, and it receives the
                // same view that was given to the constructor.
                deleteIssueHandler.CancelDeleteIssue(issueView);
                getDialog().cancel();
            }
		});

        return builder.create();
    }	
}
