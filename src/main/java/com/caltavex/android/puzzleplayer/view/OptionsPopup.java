/*
 * Shows an options dialog with two on/off switches, one for sound effects and one for skipping
 * filled fields, each tied to a flag in Settings. onCreateDialog inflates caltavex_options_popup
 * and then defers all sizing to a Runnable posted on the inflated view. That Runnable derives
 * every width, height, padding and text size from popupSize, which is 80% of the shorter screen
 * side. Each switch is a TextView whose click handler flips its Settings flag, saves, and repaints
 * it through EnableOrDisableOption, and the same method paints the starting state. A close button
 * cancels the dialog, and its text size is set once the dialog is shown.
 */
package com.caltavex.android.puzzleplayer.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.R;
import com.caltavex.android.puzzleplayer.util.ResourceManager;
import com.caltavex.android.puzzleplayer.util.Settings;

public class OptionsPopup extends DialogFragment {

    /**
     * These are the switch colours: the Bg pair fills the TextView background and the other pair
     * colours its label. EnableOrDisableOption picks the On or Off value from the flag it is
     * given.
     */
    int switchBgColorOn = Color.rgb(0,158,224);
    int switchBgColorOff = Color.rgb(237,237,237);
    int switchColorOn = Color.rgb(255,255,255);
    int switchColorOff = Color.rgb(138,138,138);


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Everything in the layout is sized from this value. On a 1080x1920 screen the shorter
        // side is 1080, so popupSize is round(864.0) = 864 px.
        final int popupSize = Math.round(Math.min(size.x, size.y) * 0.8f);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflating with a null root leaves the view without layout params until the dialog adds
        // it as content. That is why all getLayoutParams calls are made in the posted Runnable
        // rather than here.
        final View view = inflater.inflate(R.layout.caltavex_options_popup, null);

        // The Runnable runs once the view is attached, when getLayoutParams() returns the params
        // the dialog assigned and findViewById can reach the children.
        view.post(new Runnable() {
            @Override
            public void run() {

                //main popup bar
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // The content is popupSize wide and 70% as tall. With popupSize 864 that is 864 x
                // 604, since (int)604.8 is 604.
                layoutParams.width = popupSize;
                layoutParams.height = (int) (popupSize * 0.70f);

                //titleImage
                int titleImageWidth = (int) (popupSize * 0.12f);
                ImageView titleImage = (ImageView) view.findViewById(R.id.titleImage);
                ViewGroup.LayoutParams titleImageParams = titleImage.getLayoutParams();
                titleImageParams.width = titleImageWidth;
                // The height keeps a 118:106 ratio to the width. For popupSize 864 the width is
                // (int)103.68 = 103 and the height is (int)(103 / 118 * 106) = 92.
                titleImageParams.height = (int) ((titleImageWidth/118.0f)*106.0f);
                titleImage.setPadding(0, (int) (titleImageWidth*0.10f), 0, 0);
                titleImage.setImageBitmap(ResourceManager.getBitmap("generic_helptextpopupiconoptions_ad", false));

                //headerText
                int headerPadding = (int)(popupSize*0.01f);
                TextView headerText = (TextView) view.findViewById(R.id.headerText);
                ViewGroup.LayoutParams headerTextParams = headerText.getLayoutParams();
                headerTextParams.width = (int) (popupSize * 0.50f);
                headerTextParams.height = (int) (popupSize * 0.15f);
                // headerPadding, 1% of popupSize, is reused as the left padding of every text row
                // below, so all rows start at the same inset.
                headerText.setPadding(headerPadding,(int)(popupSize*0.05f),0,0);
                headerText.setTypeface(ResourceManager.getBoldFont());
                // The size is in raw pixels taken from popupSize, not from density. At 864 the
                // header text is 43.2 px.
                headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, popupSize*0.05f);
                headerText.setText(ResourceManager.translate("playerOptions"));

                // SOUND OPTION -----------------------------------------

                //soundoptionHeader
                float soundHeaderTextSize = popupSize*0.025f;
                // The header and explanation rows are 70% of popupSize wide. The
                // skip-filled-fields rows further down reuse these widths, heights and text sizes
                // so both sections match.
                int soundHeaderWidth = (int) (popupSize * 0.70f);
                int soundHeaderHeight = (int) (popupSize * 0.04f);

                TextView soundoptionHeader = (TextView) view.findViewById(R.id.soundoptionHeader);
                ViewGroup.LayoutParams soundoptionHeaderParams = soundoptionHeader.getLayoutParams();
                soundoptionHeaderParams.width = soundHeaderWidth;
                soundoptionHeaderParams.height = soundHeaderHeight;
                soundoptionHeader.setPadding(headerPadding, 0, 0, 0);
                soundoptionHeader.setTypeface(ResourceManager.getBoldFont());
                soundoptionHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, soundHeaderTextSize);
                soundoptionHeader.setText(ResourceManager.translate("soundEffects"));

                //soundoptionText
                float soundTextSize = popupSize*0.025f;
                int soundTextWidth = (int) (popupSize * 0.70f);
                int soundTextHeight = (int) (popupSize * 0.06f);

                TextView soundoptionText = (TextView) view.findViewById(R.id.soundoptionText);
                ViewGroup.LayoutParams soundoptionTextParams = soundoptionText.getLayoutParams();
                soundoptionTextParams.width = soundTextWidth;
                soundoptionTextParams.height = soundTextHeight;
                soundoptionText.setPadding(headerPadding, 0, 0, 0);
                soundoptionText.setTypeface(ResourceManager.getDefaultFont());
                soundoptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, soundTextSize);
                soundoptionText.setText(ResourceManager.translate("soundEffectsExplanation"));

                //soundoptionSwitch
                float switchTextSize = popupSize*0.035f;
                int soundSwitchWidth = (int) (popupSize * 0.15f);
                int soundSwitchHeight = (int) (popupSize * 0.05f);
                int soundSwitchMargin = (int) (popupSize * 0.02f);

                TextView soundoptionSwitch = (TextView) view.findViewById(R.id.soundoptionSwitch);
                // This cast requires the switch's direct parent in caltavex_options_popup to be a
                // RelativeLayout. Any other parent type throws ClassCastException.
                RelativeLayout.LayoutParams soundoptionSwitchParams = (RelativeLayout.LayoutParams)soundoptionSwitch.getLayoutParams();
                soundoptionSwitchParams.width = soundSwitchWidth;
                soundoptionSwitchParams.height = soundSwitchHeight;
                // The switch gets a right margin of 2% of popupSize, which is 17 px at 864.
                soundoptionSwitchParams.setMargins(0,0,soundSwitchMargin,0);
                soundoptionSwitch.setTypeface(ResourceManager.getBoldFont());
                // This installs the click toggle and paints the current state.
                // EnableOrDisableOption changes only colour, background and text, so the text size
                // set next is not overwritten.
                setSoundOptionAction(soundoptionSwitch);
                soundoptionSwitch.setTextSize(TypedValue.COMPLEX_UNIT_PX, switchTextSize);


                // SKIP FILLED FIELDS OPTION -----------------------------------------

                //skipOptionHeader
                int skipOptionHeaderPadding = (int)(popupSize*0.019f);
                TextView skipOptionHeader = (TextView) view.findViewById(R.id.skipOptionHeader);
                ViewGroup.LayoutParams skipOptionHeaderParams = skipOptionHeader.getLayoutParams();
                skipOptionHeaderParams.width = soundHeaderWidth;;
                // This header is taller than the sound header by exactly its top padding, so the
                // extra space goes above the text without shrinking it. At 864 that is 34 + 16 =
                // 50 px.
                skipOptionHeaderParams.height = soundHeaderHeight+skipOptionHeaderPadding;
                skipOptionHeader.setPadding(headerPadding, skipOptionHeaderPadding, 0, 0);
                skipOptionHeader.setTypeface(ResourceManager.getBoldFont());
                skipOptionHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, soundHeaderTextSize);

                skipOptionHeader.setText(ResourceManager.translate("skipFilledFields"));

                //skipOptionText
                TextView skipOptionText = (TextView) view.findViewById(R.id.skipOptionText);
                ViewGroup.LayoutParams skipOptionTextParams = skipOptionText.getLayoutParams();
                skipOptionTextParams.width = soundTextWidth;
                skipOptionTextParams.height = soundTextHeight;
                skipOptionText.setPadding(headerPadding, 0, 0, 0);
                skipOptionText.setTypeface(ResourceManager.getDefaultFont());
                skipOptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, soundTextSize);
                skipOptionText.setText(ResourceManager.translate("skipFilledFieldsExplanation"));

                //skipOptionSwitch
                TextView skipOptionSwitch = (TextView) view.findViewById(R.id.skipOptionSwitch);
                // The same RelativeLayout parent requirement as for the sound switch applies here.
                RelativeLayout.LayoutParams skipOptionSwitchParams = (RelativeLayout.LayoutParams)skipOptionSwitch.getLayoutParams();
                skipOptionSwitchParams.width = soundSwitchWidth;
                skipOptionSwitchParams.height = soundSwitchHeight;
                skipOptionSwitchParams.setMargins(0,0,soundSwitchMargin,0);
                skipOptionSwitch.setTypeface(ResourceManager.getBoldFont());
                setSkipFieldOptionAction(skipOptionSwitch);
                // The skip switch uses the same sizes, margin and font as the sound switch.
                skipOptionSwitch.setTextSize(TypedValue.COMPLEX_UNIT_PX, switchTextSize);
            }
        });

        builder.setView(view)
                .setNegativeButton(ResourceManager.translate("close"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // cancel() closes the fragment's dialog through its cancel path.
                getDialog().cancel();
            }
        });

        // Create the AlertDialog object and return it
        AlertDialog dialog = builder.create();
        // An AlertDialog's buttons can only be fetched after it is shown; before that getButton
        // returns null. For that reason the close button's 18 dip text size is applied in onShow.
        dialog.setOnShowListener( new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                AlertDialog d = (AlertDialog) arg0;
                Button b = d.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            }
        });
        return dialog;
    }


    /**
     * Paints a switch TextView. When enabled it shows white on blue with the switch_on text,
     * otherwise grey on light grey with switch_off. It changes appearance only and never reads or
     * writes Settings, so callers pass the current flag in.
     */
    private void EnableOrDisableOption(TextView tv, boolean enabled){

        if (enabled) {
            tv.setTextColor(switchColorOn);
            tv.setBackgroundColor(switchBgColorOn);
            tv.setText(ResourceManager.translate("switch_on"));
        } else {
            tv.setTextColor(switchColorOff);
            tv.setBackgroundColor(switchBgColorOff);
            tv.setText(ResourceManager.translate("switch_off"));
        }
    }


    /**
     * Wires the sound switch to Settings. Each click inverts isSoundEnabled, persists the change
     * with saveSettings, and then repaints from the value read back from Settings. The label
     * therefore always reflects the stored flag rather than a local copy.
     */
    private void setSoundOptionAction(final TextView tv){
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //toggle
                Settings.setSoundEnabled(!Settings.isSoundEnabled());
                Settings.saveSettings();
                EnableOrDisableOption(tv, Settings.isSoundEnabled());
            }
        });

        // This paints the initial state, so the switch matches Settings before any click.
        EnableOrDisableOption(tv, Settings.isSoundEnabled());
    }

    /**
     * Follows the same toggle, save and repaint sequence as setSoundOptionAction, but for the
     * skip-fields flag.
     */
    private void setSkipFieldOptionAction(final TextView tv){
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //toggle
                Settings.setSkipFieldsEnabled(!Settings.isSkipFieldsEnabled());
                Settings.saveSettings();
                EnableOrDisableOption(tv, Settings.isSkipFieldsEnabled());

            }
        });

        EnableOrDisableOption(tv, Settings.isSkipFieldsEnabled());
    }

}
