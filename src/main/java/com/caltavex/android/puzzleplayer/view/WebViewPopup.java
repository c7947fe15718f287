/*
 * Shows one page from the app's bundled HTML help assets in a WebView, inside a light Holo dialog
 * with a translated close button. The page name is stored in a static field by the String
 * constructor, so an instance made through the empty constructor sees the last value set by any
 * instance. The WebView is a square of popupSize, 90% of the shorter screen side, and the close
 * button's text size is set once the dialog is shown.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class WebViewPopup extends DialogFragment {

    /**
     * Static and shared: it holds the page from the most recent String constructor call, whichever
     * instance made it.
     */
    private static String helpfile;
    int popupSize = 0;

    /**
     * The framework recreates fragments through a public no-argument constructor; such an instance
     * still gets the page from the static field.
     */
    public WebViewPopup() {
    }

    public WebViewPopup(String html) {
        helpfile = html;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));

        // This must run before the WebView params are set below, because they read popupSize.
        setPopupSize();

        RelativeLayout rl = new RelativeLayout(getActivity());
        rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        rl.setBackgroundColor(Color.WHITE);
        final WebView webview = new WebView(getActivity());
        rl.addView(webview);

        // helpfile is appended as is, so it must be a path relative to caltavex/helpdoc/HTML in the
        // assets.
        webview.loadUrl("file:///android_asset/caltavex/helpdoc/HTML/" + helpfile);

        // addView gave the WebView RelativeLayout params, so this cast holds. On a 1080x1920
        // screen the view is 972 x 972.
        RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) webview.getLayoutParams();
        vlp.width = popupSize;
        vlp.height = popupSize;


        builder.setView(rl)
                .setNegativeButton(ResourceManager.translate("close"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getDialog().cancel();
                    }
                });

        // Create the AlertDialog object and return it
        AlertDialog dialog = builder.create();


        // The close button exists only after show, so its 18 dip text size is applied in onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                AlertDialog d = (AlertDialog) arg0;
                Button b = d.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            }
        });

        return dialog;
    }


    private void setPopupSize() {
        if (popupSize == 0) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // Uses 90% of the shorter side, so the page fills most of the screen. The value 0
            // means it has not been computed yet.
            popupSize = Math.round(Math.min(size.x, size.y) * 0.9f);
        }
    }


}
