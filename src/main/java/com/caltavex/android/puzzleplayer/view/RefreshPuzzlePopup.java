/*
 * Shows a dark dialog bar with a centred header and starts puzzle loading as soon as that bar is
 * built. Init registers the AppListener with Plugin.Current() and stores the PuzzleType in a
 * static field that the posted Runnable later passes to LoadPuzzles. popupSize is also static: it
 * is computed once as 80% of the shorter screen side and shared by every instance, and onStart
 * sizes the window from it. setText lets callers replace the header text after it exists.
 */
package com.caltavex.android.puzzleplayer.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.AppListener;
import com.caltavex.android.puzzleplayer.PuzzleType;
import com.caltavex.android.puzzleplayer.util.Plugin;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class RefreshPuzzlePopup extends DialogFragment {

    /**
     * Because this is static, the first computed value is kept for all later instances in the
     * process. The value 0 means it has not been computed yet.
     */
    static int popupSize = 0;
    /**
     * This holds whatever the last Init call stored, and starts at PuzzleType.All if Init is never
     * called.
     */
    static PuzzleType puzzleType = PuzzleType.All;
    /**
     * This is assigned only inside the posted Runnable, so it stays null until the content is
     * attached. setText returns early in that case and the text is lost.
     */
    TextView headerView;


    public void Init(PuzzleType pt, AppListener listener){
        Plugin.Current().SetAppListener(listener);
        puzzleType = pt;
    }


    private void setPopupSize(){
        if(popupSize==0) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            popupSize = Math.round(Math.min(size.x, size.y) * 0.8f);
        }
    }

    public void setText(final String text){
        if(headerView==null)return;

        // The update is posted to the view's message queue so callers off the UI thread can change
        // the text.
        headerView.post(new Runnable() {
            public void run() {
                headerView.setText(text);
            }
        });
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        setPopupSize();

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog_NoActionBar));

        final RelativeLayout view = new RelativeLayout(getActivity());
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.setMinimumWidth(0);
        view.setBackgroundColor(Color.parseColor("#58585a"));

        // LoadPuzzles is called at the end of this Runnable, so loading starts only after
        // headerView exists and setText calls can reach it.
        view.post(new Runnable() {
            @Override
            public void run() {

                //main popup bar
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = popupSize;
                layoutParams.height = (int) (popupSize * 0.15f);

                //headerText
                headerView = new TextView(getActivity());
                view.addView(headerView);
                // addView gave the child RelativeLayout params, so this cast holds.
                RelativeLayout.LayoutParams headerTextParams = (RelativeLayout.LayoutParams)headerView.getLayoutParams();
                headerTextParams.width = (int) (popupSize * 0.78f);
                headerTextParams.height = (int) (popupSize * 0.1f);
                headerTextParams.setMargins((int) (popupSize * 0.05f),  (int) (popupSize * 0.02f), 0,0);
                headerTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
                headerView.setTypeface(ResourceManager.getBoldFont());
                headerView.setText(ResourceManager.translate("refreshingPuzzle"));
                // The text size is 30% of the header height. With popupSize 864 the height is
                // (int)86.4 = 86, giving 25.8 px.
                headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextParams.height*0.3f);
                headerView.setGravity(Gravity.CENTER);
                headerView.setTextColor(Color.WHITE);

                Plugin.Current().LoadPuzzles(puzzleType);

            }
        });

        builder.setView(view);

        // Create the AlertDialog object and return it
        AlertDialog dialog = builder.create();

        // prevent cancel by touching outside the dialog
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }


    @Override
    public void onStart()
    {
        super.onStart();

        // onStart also runs when the fragment is not shown as a dialog, and then getDialog() is
        // null.
        if(getDialog() == null)
            return;

        setPopupSize();
        // The window is 80% as tall as it is wide. With popupSize 864 that is 864 x 691.
        getDialog().getWindow().setLayout(popupSize, (int) (popupSize * 0.80f));
    }


}
