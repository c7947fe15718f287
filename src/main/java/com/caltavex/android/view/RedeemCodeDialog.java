/*
 * Shows a field for a redeem code that inserts a hyphen after each group of four characters as the
 * user types, and passes the trimmed code to the current Controller when redeem is tapped. A
 * TextWatcher keeps the text from before each change so it can tell typing from deleting. A show
 * listener sets both buttons' text size once the buttons exist.
 */
package com.caltavex.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltavex.android.control.Controller;
import com.caltavex.android.puzzleplayer.app.R;

/**
 * Dialog with a field for entering a redeem code.
 */

public class RedeemCodeDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.redeemCode);

        View body = getActivity().getLayoutInflater().inflate(R.layout.redeem_code_popup, null);

        final TextView infoText = (TextView)body.findViewById(R.id.infoText);
        final EditText codeView = (EditText)body.findViewById(R.id.textfield);

        infoText.setText(R.string.redeemExplanation);
        codeView.addTextChangedListener(new TextWatcher() {
            // Text before the current change, captured in beforeTextChanged, which runs ahead of
            // onTextChanged for each edit.
            String original;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString().trim();
                // Nothing is added to an empty field, or to the first character typed into one.
                if(value.length()==0 || original.length()==0)
                    return;
                // If the old text ended in a hyphen and the new one does not, the user erased the
                // hyphen, so none is put back.
                if(original.endsWith("-") && !value.endsWith("-"))
                    return; // delete

                // Lengths 4 and 9 end the first and second groups: "ABCD" becomes "ABCD-" and
                // "ABCD-EFGH" becomes "ABCD-EFGH-". setText fires this watcher again, but the new
                // text then ends in a hyphen and is left alone; the cursor is moved to the end.
                if(value.length()==4 || value.length()==9) {
                    if(!value.endsWith("-")) {
                        value = value+"-";
                        codeView.setText(value);
                        codeView.setSelection(value.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                original = codeView.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        builder.setView(body)
                // Add action buttons
                .setPositiveButton(R.string.redeem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String code = codeView.getText().toString().trim();
                        // A blank code is not sent, and the dialog closes either way.
                        if(code.length()>0) {
                            Controller.current().RedeemCode(code);
                        }
                        getDialog().cancel();
                    }
                })
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        getDialog().cancel();
                    }
                });

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg) {
                // getButton is called here, once the dialog is shown and its buttons exist.
                AlertDialog d = (AlertDialog) arg;
                d.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                d.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        });
        return dialog;
    }
}
