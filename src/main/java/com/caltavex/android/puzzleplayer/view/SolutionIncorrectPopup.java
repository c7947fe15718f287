/*
 * Shows a dark dialog with a translated solutionIncorrect header and three stacked buttons:
 * continue playing, clear incorrect fields, and solve puzzle. The root RelativeLayout is built in
 * onCreateDialog, but its children are created and sized in a Runnable posted on it, using
 * fractions of popupSize (40% of the shorter screen side). The clear and solve buttons call the
 * IncorrectSolutionDialogListener set through setResultListener and then dismiss, while continue
 * only dismisses. That Runnable dismisses the dialog when no listener is set, so setResultListener
 * has to be called before the content is attached.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.IncorrectSolutionDialogListener;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class SolutionIncorrectPopup extends DialogFragment {

    /**
     * Unlike RefreshPuzzlePopup, this value is per instance. The value 0 means it has not been
     * computed yet.
     */
    int popupSize = 0;
    /**
     * This stays null until setResultListener is called, and each button checks it before calling
     * it.
     */
    IncorrectSolutionDialogListener listener=null;


    private void setPopupSize(){
        if(popupSize==0) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // The popup is 40% of the shorter side, so on a 1080x1920 screen popupSize is 432.
            popupSize = Math.round(Math.min(size.x, size.y) * 0.4f);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        setPopupSize();

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog_NoActionBar));

        final RelativeLayout view = new RelativeLayout(getActivity());
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.setBackgroundColor(Color.parseColor("#58585a"));
        view.setMinimumWidth(0);
        view.post(new Runnable() {
            @Override
            public void run() {

                //main popup bar
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = popupSize;
                // With popupSize 432 the root is 432 x 311.
                layoutParams.height = (int) (popupSize * 0.72f);



                // With popupSize 432 each button is 336 x 56 and starts 21 px from the left with
                // 17 px above it. The button text size is 56 * 0.46 = 25.76 px.
                int field_width = (int) (popupSize * 0.78f);
                int field_height = (int) (popupSize * 0.13f);
                int field_start = (int) (popupSize * 0.05f);
                int field_margin = (int) (popupSize * 0.04f);
                float fieldTextSize = field_height*0.46f;

                //headerText
                TextView headerText = new TextView(getActivity());
                view.addView(headerText);
                RelativeLayout.LayoutParams headerTextParams = (RelativeLayout.LayoutParams)headerText.getLayoutParams();
                headerTextParams.width = field_width;
                headerTextParams.height = (int) (popupSize * 0.1f);
                headerTextParams.setMargins(field_start,  (int) (popupSize * 0.02f), 0,0);
                headerText.setTypeface(ResourceManager.getBoldFont());
                headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextParams.height*0.55f);
                headerText.setText(ResourceManager.translate("solutionIncorrect"));
                headerText.setTextColor(Color.WHITE);
                headerText.setGravity(Gravity.CENTER);
                // The ids 1001 to 1003 let each button be placed BELOW the previous view through
                // addRule. They only have to be distinct among this layout's children.
                headerText.setId(1001);

                //continuePlayingButton
                final TextView continuePlayingButton = new TextView(getActivity());
                view.addView(continuePlayingButton);
                RelativeLayout.LayoutParams continuePlayingButtonParams = (RelativeLayout.LayoutParams)continuePlayingButton.getLayoutParams();
                continuePlayingButtonParams.width = field_width;
                continuePlayingButtonParams.height = field_height;
                continuePlayingButtonParams.setMargins(field_start,  field_margin, 0,0);
                continuePlayingButton.setTypeface(ResourceManager.getDefaultFont());
                continuePlayingButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fieldTextSize);
                continuePlayingButton.setText(ResourceManager.translate("continuePlaying"));
                continuePlayingButton.setTextColor(Color.WHITE);
                continuePlayingButton.setGravity(Gravity.CENTER);
                // This stacks the button under the header through the header's id 1001.
                continuePlayingButtonParams.addRule(RelativeLayout.BELOW,1001);
                continuePlayingButton.setId(1002);
                continuePlayingButton.setBackgroundColor(Color.parseColor("#333333"));
                setContinueButtonAction(continuePlayingButton);

                //clearIncorrectFieldsButton
                final TextView clearIncorrectFieldsButton = new TextView(getActivity());
                view.addView(clearIncorrectFieldsButton);
                RelativeLayout.LayoutParams clearIncorrectFieldsButtonParams = (RelativeLayout.LayoutParams)clearIncorrectFieldsButton.getLayoutParams();
                clearIncorrectFieldsButtonParams.width = field_width;
                clearIncorrectFieldsButtonParams.height = field_height;
                clearIncorrectFieldsButtonParams.setMargins(field_start,  field_margin, 0,0);
                clearIncorrectFieldsButton.setTypeface(ResourceManager.getDefaultFont());
                clearIncorrectFieldsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fieldTextSize);
                clearIncorrectFieldsButton.setText(ResourceManager.translate("clearIncorrectFields"));
                clearIncorrectFieldsButton.setTextColor(Color.WHITE);
                clearIncorrectFieldsButton.setGravity(Gravity.CENTER);
                // This stacks the button under the continue button, id 1002.
                clearIncorrectFieldsButtonParams.addRule(RelativeLayout.BELOW,1002);
                clearIncorrectFieldsButton.setId(1003);
                clearIncorrectFieldsButton.setBackgroundColor(Color.parseColor("#333333"));
                setClearButtonAction(clearIncorrectFieldsButton);

                //solvePuzzle
                final TextView solvePuzzle = new TextView(getActivity());
                view.addView(solvePuzzle);
                RelativeLayout.LayoutParams solvePuzzleParams = (RelativeLayout.LayoutParams)solvePuzzle.getLayoutParams();
                solvePuzzleParams.width = field_width;
                solvePuzzleParams.height = field_height;
                solvePuzzleParams.setMargins(field_start,  field_margin, 0,0);
                solvePuzzle.setTypeface(ResourceManager.getDefaultFont());
                solvePuzzle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fieldTextSize);
                solvePuzzle.setText(ResourceManager.translate("solvePuzzle"));
                solvePuzzle.setTextColor(Color.WHITE);
                solvePuzzle.setGravity(Gravity.CENTER);
                // This stacks the button under the clear button, id 1003. The button needs no id
                // of its own because nothing is placed below it.
                solvePuzzleParams.addRule(RelativeLayout.BELOW,1003);
                solvePuzzle.setBackgroundColor(Color.parseColor("#333333"));
                setSolveButtonAction(solvePuzzle);

                //close the popup when no result listener is set
                if(listener==null){
                    // This runs after all the buttons are built. A popup shown without a listener
                    // is therefore dismissed as soon as its content is attached.
                    dismiss();
                }

            }
        });

        builder.setView(view);

        // Create the AlertDialog object and return it
        AlertDialog dialog = builder.create();

        // prevent cancel by touching outside the dialog
        dialog.setCanceledOnTouchOutside(false);

        // The dialog is returned without the Runnable having run, so the buttons appear only after
        // attach.
        return dialog;
    }


    @Override
    public void onStart()
    {
        super.onStart();
        if(getDialog() == null)return;

        setPopupSize();
        // The window uses the same 0.72 height ratio as the root, for example 432 x 311.
        getDialog().getWindow().setLayout(popupSize, (int) (popupSize * 0.72f));
    }


    /**
     * Continue only closes the popup; the listener is not told about it.
     */
    private void setContinueButtonAction(final TextView tv){
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void setClearButtonAction(final TextView tv){
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called first and the popup closes afterwards. With no listener,
                // the button just closes the popup.
                if(listener!=null)listener.ClearFields();
                dismiss();
            }
        });
    }

    private void setSolveButtonAction(final TextView tv){
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses the same order as clear: SolvePuzzle is called first, then the popup
                // is dismissed.
                if(listener!=null)listener.SolvePuzzle();
                dismiss();
            }
        });
    }



    /**
     * Call this before the dialog content is attached, otherwise the posted Runnable dismisses the
     * popup.
     */
    public void setResultListener(IncorrectSolutionDialogListener l){
        listener = l;
    }
}
