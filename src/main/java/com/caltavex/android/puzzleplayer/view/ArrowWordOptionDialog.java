/*
 * Builds a dark Holo dialog that shows one line of text, translated from the key
 * arrowword_enable_zoom, with translated yes and no buttons. The content is a RelativeLayout
 * holding a single TextView, and both are created in code each time onCreateDialog runs.
 */
package com.caltavex.android.puzzleplayer.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class ArrowWordOptionDialog extends DialogFragment {


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog_NoActionBar));
        builder.setTitle("title");
        RelativeLayout rl = new RelativeLayout(getActivity());
        rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        TextView text = new TextView(getActivity());
        text.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        rl.addView(text);

        // The sizes are set in dp and converted to whole pixels with the screen density. At
        // density 2.0, pad is 20 px and pade is 80 px, so the text has a much larger gap below it
        // than on its other three sides.
        int pad = Math.round(10 * getResources().getDisplayMetrics().density);
        int pade = Math.round(40 * getResources().getDisplayMetrics().density);
        text.setPadding(pad,pad,pad,pade);
        // The text size is in dip, so it scales with density in the same way as the padding above.
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        text.setText(ResourceManager.translate("arrowword_enable_zoom"));

        builder.setView(rl)
                .setPositiveButton(ResourceManager.translate("yes"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setNegativeButton(ResourceManager.translate("no"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }

}
