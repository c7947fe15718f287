/*
 * Builds and shows the end-of-puzzle dialog. It is a grey panel whose contents are created in code
 * once the dialog window has been sized. onCreateDialog returns an empty AlertDialog and posts two
 * nested runnables: the first sizes the window from popupSize, and the second reads the measured
 * width back into popupSize and builds the header, title and close button. Outside white-label
 * builds it then adds a row of four action tiles plus navigation buttons. Puzzle details come from
 * static fields written by the constructors, and taps go either to controllerListener or to
 * intents that open web pages, the store or another app.
 */
package com.caltavex.android.puzzleplayer.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.ControllerListener;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.Config;
import com.caltavex.android.puzzleplayer.util.Helper;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EndScreenPopup extends DialogFragment {
    /**
     * Popup edge length in pixels. It is zero until setPopupSize fills it from the screen; the
     * second posted runnable then replaces it with the panel's measured width, and every size in
     * the layout is a fraction of it.
     */
    private int popupSize;
    public View mainView;
    /**
     * These settings are static, so they are shared by all instances and survive when the fragment
     * is recreated through the no-argument constructor. Constructing a newer popup overwrites the
     * values any earlier one reads.
     */
    private static int HeaderColor;
    private static String Level;
    private static String puzzleType;
    private static String typeVariation;
    /**
     * Only the Puzzle constructor sets this; the other constructors with arguments clear it, and
     * the no-argument constructor leaves any earlier value in place. A non-null puzzle with a
     * grid switches the title to the tectonic size format.
     */
    private static Puzzle puzzle;
    /**
     * Receives reset, navigation, register and shop requests. It is null after the no-argument
     * constructor, and then the handlers that check it skip the call.
     */
    private ControllerListener controllerListener;
    private static boolean isFree;
    private static boolean isLogic;

    /**
     * Variant without a puzzle; it delegates with isLogic false, which also clears the static
     * puzzle.
     */
    public EndScreenPopup(int pHeaderColor, String pPuzzleType, String pTypeVariation, String pLevel, ControllerListener pControllerListener, boolean pIsFree) {
        this(pHeaderColor, pPuzzleType, pTypeVariation, pLevel, pControllerListener, pIsFree, false);
    }

    /**
     * Calls the main constructor first because that constructor resets puzzle to null; only after
     * that is pPuzzle stored.
     */
    public EndScreenPopup(int pHeaderColor, String pPuzzleType, String pTypeVariation, String pLevel, ControllerListener pControllerListener, boolean pIsFree, Puzzle pPuzzle) {
        this(pHeaderColor, pPuzzleType, pTypeVariation, pLevel, pControllerListener, pIsFree, false);
        puzzle = pPuzzle;
    }

    /**
     * Main constructor. It writes every static setting, so values from an earlier popup do not
     * carry over unless the no-argument constructor is used.
     */
    public EndScreenPopup(int pHeaderColor, String pPuzzleType, String pTypeVariation, String pLevel, ControllerListener pControllerListener, boolean pIsFree, boolean pIsLogic) {
        HeaderColor = pHeaderColor;
        typeVariation = pTypeVariation;
        puzzleType = pPuzzleType;
        Level = pLevel;
        controllerListener = pControllerListener;
        isFree = pIsFree;
        isLogic = pIsLogic;
        puzzle = null;
    }

    /**
     * Only the listener is cleared here; the static settings from the last constructed popup stay
     * in effect.
     */
    public EndScreenPopup() {
        controllerListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        // Fills popupSize from the screen on first use. On later calls the width measured during
        // an earlier showing is kept.
        setPopupSize();

        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

        final RelativeLayout view = new RelativeLayout(getActivity());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The panel starts empty; the posted runnables add all of its children.
        view.setBackgroundColor(Color.parseColor("#585858"));
        view.setLayoutParams(params);

        builder.setView(view);

        final AlertDialog alertDialog = builder.create();
        // Taps outside the panel do not close it. Cancelling by other means reaches onCancel,
        // which does nothing.
        alertDialog.setCanceledOnTouchOutside(false);

        // The first pass runs once the view is attached, so getDialog() can return the shown
        // dialog and its window can be sized. For example, popupSize 1000 asks for a 1000 by 550
        // pixel window.
        view.post(new Runnable() {
            public void run() {
                final Dialog dialog = getDialog();
                if (dialog != null) {
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setLayout(popupSize, (int) (popupSize * 0.55f));
                    }
                }
                // Posted again so it runs after the window resize has been laid out. At that point
                // view.getWidth() reports the real panel width, which may differ from the
                // requested popupSize.
                view.post(new Runnable() {
                    public void run() {
                        popupSize = view.getWidth();
                        // Removes existing children so a repeated run rebuilds the panel rather
                        // than stacking duplicates.
                        view.removeAllViews();

                        ViewGroup.LayoutParams viewParams = view.getLayoutParams();
                        viewParams.width = popupSize;
                        // White-label panels are much shorter, 0.16 of the width (160 px for a
                        // 1000 px panel), because they stop after the title and close button. The
                        // full version is half the width tall to leave room for the action row.
                        if (Config.IsWhiteLabel()){
                            viewParams.height = (int) (popupSize * 0.16f);
                        }else {
                            viewParams.height = (int) (popupSize * 0.5f);
                        }

                        // Header row height, for example 80 px for a 1000 px panel. Button and
                        // font sizes below are derived from it.
                        int headerHeight = (int) (popupSize * 0.08f);

                        // White strip at the top that holds the close and navigation buttons. Its
                        // id 1001 lets the title be placed below it.
                        RelativeLayout headerContainerLayout = new RelativeLayout(App.context());
                        headerContainerLayout.setBackgroundColor(Color.WHITE);
                        view.addView(headerContainerLayout);

                        RelativeLayout.LayoutParams headerContainerLayoutParams =
                                (RelativeLayout.LayoutParams) headerContainerLayout.getLayoutParams();
                        headerContainerLayoutParams.width = popupSize;
                        headerContainerLayoutParams.height = headerHeight;
                        headerContainerLayout.setId(1001);

                        // Title bar below the strip. Its id 1002 is the anchor every action tile
                        // uses with BELOW.
                        TextView titleLabel = new TextView(App.context());
                        view.addView(titleLabel);

                        RelativeLayout.LayoutParams titleLabelParams = (RelativeLayout.LayoutParams) titleLabel.getLayoutParams();
                        titleLabelParams.width = popupSize;
                        titleLabelParams.height = headerHeight;
                        titleLabelParams.addRule(RelativeLayout.BELOW, 1001);
                        titleLabel.setId(1002);

                        titleLabel.setTypeface(ResourceManager.getBoldFont());
                        // Text is 37 percent of the header height, for example 29.6 px for an 80
                        // px header.
                        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerHeight * 0.37f);
                        if (Config.IsWhiteLabel()){
                            // White-label builds use a fixed green title bar and ignore
                            // HeaderColor.
                            titleLabel.setBackgroundColor(Color.rgb(0x42, 0x95, 0x3b));
                        }else {
                            titleLabel.setBackgroundColor(HeaderColor);
                        }
                        titleLabel.setTextColor(Color.WHITE);
                        titleLabel.setGravity(Gravity.CENTER);

                        // In the title template, {level} is replaced by the translated difficulty
                        // text (itself made by putting Level into the "difficulty" template) and
                        // {puzzleType} is replaced by typevar.
                        String title = ResourceManager.translate("solvedPuzzle");
                        String keyDifficulty = "{level}";
                        String difficulty = ResourceManager.translate("difficulty").replace(keyDifficulty, Level);
                        String keyPuzzleType = "{puzzleType}";
                        String typevar = "";
                        String size = "";

                        // Tectonic puzzles with a grid show the puzzle's own type name plus its
                        // size, so a 6 by 8 grid adds "6x8". A grid with a zero side leaves size
                        // empty, and typevar then ends with a space.
                        if (puzzle != null && puzzle.grid != null && puzzleType.equalsIgnoreCase("tectonic")) {
                            if (puzzle.grid.width > 0 && puzzle.grid.height > 0 ) {
                                size = String.valueOf(puzzle.grid.width) + "x" + String.valueOf(puzzle.grid.height);
                            }
                            typevar = puzzle.puzzleType + " " + size;
                        } else {
                            // Logic puzzles look up the variation text by puzzle type. Others
                            // build the key from typeVariation lowercased with spaces and slashes
                            // turned into underscores, so "Arrowword Pictorial" becomes
                            // "variation_arrowword_pictorial".
                            if (isLogic) {
                                typevar = ResourceManager.translate("variation_" + puzzleType);
                            } else {
                                typevar = ResourceManager.translate("variation_" + typeVariation.toLowerCase().replace(" ", "_").replace("/", "_"));
                            }
                        }                        String subtitle = "";
                        // The subtitle is the last word of typevar, so "Word Mix" gives "Mix". It
                        // stays empty when there is no space, when the only space is at index 0,
                        // or when the text ends in a space.
                        int i = typevar.lastIndexOf(" ");
                        if (i > 0 && typevar.length() > i + 1) {
                            subtitle = typevar.substring(i+1);
                        }

                        title = title.replace(keyDifficulty, difficulty).replace(keyPuzzleType, typevar);
                        titleLabel.setText(title);

                        // For an 80 px header, buttons are 56 px high with a 12 px top margin, so
                        // they end at 68 px, inside the strip.
                        float buttonHeight = Math.round(headerHeight * 0.7f);
                        int menuButtonMargin = Math.round(headerHeight * 0.15f);

                        ImageView exitBtn = new ImageView(App.context());
                        view.addView(exitBtn);
                        RelativeLayout.LayoutParams exitBtnParams = (RelativeLayout.LayoutParams) exitBtn.getLayoutParams();

                        // Width keeps the 91 to 73 proportion to the height, so a 56 px high
                        // button is round(69.8) = 70 px wide.
                        exitBtnParams.width = Math.round(buttonHeight / 73f * 91f);
                        exitBtnParams.height = Math.round(buttonHeight);
                        exitBtnParams.setMargins(0, menuButtonMargin, 0, 0);
                        exitBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                        exitBtn.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playeroverlaymenubuttonminimize_btobplugin_ad", false));

                        exitBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing only dismisses the popup; nothing is sent to the
                                // listener.
                                dismiss();
                            }
                        });

                        // White-label builds end here, with only the strip, title and close
                        // button.
                        if (Config.IsWhiteLabel()){
                            return;
                        }

                        // Action tile geometry for a 1000 px panel: 30 px gaps and tiles 213 px
                        // wide and 284 px high (the 416 to 311 proportion). Labels start 215 px
                        // down, are inset 8 px and use text of about 19 px.
                        int buttonMargin = (int)(0.03f * popupSize);
                        int actionButtonWidth = (int)(0.213f * popupSize);
                        int actionButtonHeight = (int)((actionButtonWidth / 311f) * 416f);
                        int actionLabelFromTopMargin = (int)(actionButtonWidth * 1.01f);
                        int actionLabelHorizontalMargin = (int)(actionButtonWidth  *0.04f);
                        float labelTextSize = actionButtonWidth * 0.09f;

                        // First of four tiles laid out left to right. Each later tile uses
                        // RIGHT_OF on the previous id (1003, 1004, 1005), so these ids must stay
                        // unique and in this order.
                        RelativeLayout shareActionLayout = new RelativeLayout(App.context());
                        shareActionLayout.setId(1003);
                        view.addView(shareActionLayout);
                        RelativeLayout.LayoutParams shareActionParams = (RelativeLayout.LayoutParams) shareActionLayout.getLayoutParams();
                        shareActionParams.width = actionButtonWidth;
                        shareActionParams.height = actionButtonHeight;
                        shareActionParams.addRule(RelativeLayout.BELOW, 1002);
                        shareActionParams.setMargins(buttonMargin, buttonMargin, 0, 0);
                        shareActionLayout.setBackgroundDrawable(ResourceManager.getBitmapDrawable("generic_playeroverlaybuttonfacebook_btobplugin_ad", false));
                        // Plugin builds open a page from this tile; other builds open a share link
                        // instead.
                        if (Config.IsPlugin()){
                            setFacebookButtonAction(shareActionLayout);
                        }else {
                            setFacebookPostButtonAction(shareActionLayout);
                        }

                        TextView shareLabel = new TextView(App.context());
                        shareActionLayout.addView(shareLabel);
                        RelativeLayout.LayoutParams shareLabelParams = (RelativeLayout.LayoutParams) shareLabel.getLayoutParams();
                        shareLabelParams.width = actionButtonWidth;
                        // Label height is 30 percent of the tile width, for example 63 px, and the
                        // other tile labels reuse it.
                        int shareLabelHeight = (int)(actionButtonWidth * 0.3f);
                        shareLabelParams.height = shareLabelHeight;
                        shareLabelParams.setMargins(actionLabelHorizontalMargin, actionLabelFromTopMargin, actionLabelHorizontalMargin, 0);
                        shareLabel.setTypeface(ResourceManager.getDefaultFont());
                        shareLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
                        shareLabel.setTextColor(Color.WHITE);
                        shareLabel.setGravity(Gravity.CENTER_HORIZONTAL);

                        if (Config.IsPlugin())
                            shareLabel.setText(ResourceManager.translate("facebookLike"));
                        else
                            shareLabel.setText(ResourceManager.translate("facebookPost"));

                        RelativeLayout websiteActionLayout = new RelativeLayout(App.context());
                        websiteActionLayout.setId(1004);
                        view.addView(websiteActionLayout);
                        RelativeLayout.LayoutParams webitesActionLayoutParams = (RelativeLayout.LayoutParams) websiteActionLayout.getLayoutParams();
                        webitesActionLayoutParams.width = actionButtonWidth;
                        webitesActionLayoutParams.height = actionButtonHeight;
                        webitesActionLayoutParams.addRule(RelativeLayout.BELOW, 1002);
                        webitesActionLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1003);
                        webitesActionLayoutParams.setMargins(buttonMargin, buttonMargin, 0, 0);

                        // Plugin builds show a region-specific website image here; other builds
                        // turn this tile into a store rating link.
                        if (Config.IsPlugin()){
                            websiteActionLayout.setBackgroundDrawable(ResourceManager.getBitmapDrawable("generic_playeroverlaybuttonwebsite_" + Config.Region() + "_btobplugin_ad", true));
                            setWebsiteButtonAction(websiteActionLayout);
                        }else {
                            websiteActionLayout.setBackgroundDrawable(ResourceManager.getBitmapDrawable("generic_playeroverlaybuttonrate_btobplugin_ad", false));
                            setRateButtonAction(websiteActionLayout);
                        }

                        TextView websiteLabel = new TextView(App.context());
                        websiteActionLayout.addView(websiteLabel);
                        RelativeLayout.LayoutParams websiteLabelParams = (RelativeLayout.LayoutParams) websiteLabel.getLayoutParams();
                        websiteLabelParams.width = actionButtonWidth;
                        websiteLabelParams.height = shareLabelHeight;
                        websiteLabelParams.setMargins(actionLabelHorizontalMargin, actionLabelFromTopMargin, actionLabelHorizontalMargin, 0);
                        websiteLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
                        websiteLabel.setTypeface(ResourceManager.getDefaultFont());
                        websiteLabel.setTextColor(Color.WHITE);
                        websiteLabel.setGravity(Gravity.CENTER_HORIZONTAL);

                        if (Config.IsPlugin())
                            websiteLabel.setText(ResourceManager.translate("goToWebsite"));
                        else
                            websiteLabel.setText(ResourceManager.translate("rateApp"));

                        RelativeLayout appActionLayout = new RelativeLayout(App.context());
                        appActionLayout.setId(1005);
                        view.addView(appActionLayout);
                        RelativeLayout.LayoutParams appActionLayoutParams = (RelativeLayout.LayoutParams) appActionLayout.getLayoutParams();
                        appActionLayoutParams.width = actionButtonWidth;
                        appActionLayoutParams.height = actionButtonHeight;
                        appActionLayoutParams.addRule(RelativeLayout.BELOW, 1002);
                        appActionLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1004);
                        appActionLayoutParams.setMargins(buttonMargin, buttonMargin, 0, 0);

                        if (Config.IsPlugin()){
                            appActionLayout.setBackgroundDrawable(ResourceManager.getBitmapDrawable("generic_playeroverlaybuttondownload_btobplugin_ad", false));
                            setAppButtonAction(appActionLayout);
                        }else {
                            appActionLayout.setBackgroundDrawable(ResourceManager.getBitmapDrawable("generic_playeroverlaybuttonregister_btobplugin_ad", false));
                            // A registered user's tile gets no click listener, so tapping it does
                            // nothing while its label reports the registration.
                            if (!App.isUserRegistered())
                                setRegisterButtonAction(appActionLayout);
                        }

                        TextView appLabel = new TextView(App.context());
                        appActionLayout.addView(appLabel);
                        RelativeLayout.LayoutParams appLabelParams = (RelativeLayout.LayoutParams) appLabel.getLayoutParams();
                        appLabelParams.width = actionButtonWidth;
                        appLabelParams.height = shareLabelHeight;
                        appLabelParams.setMargins(actionLabelHorizontalMargin, actionLabelFromTopMargin, actionLabelHorizontalMargin, 0);
                        appLabel.setTypeface(ResourceManager.getDefaultFont());
                        appLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
                        appLabel.setTextColor(Color.WHITE);
                        appLabel.setGravity(Gravity.CENTER_HORIZONTAL);

                        if (Config.IsPlugin())
                            appLabel.setText(ResourceManager.translate("getApp"));
                        else {
                            if (!App.isUserRegistered())
                                appLabel.setText(ResourceManager.translate("registerUser"));
                            else
                                appLabel.setText(ResourceManager.translate("userIsRegistered"));
                        }
                        RelativeLayout shopActionLayout = new RelativeLayout(App.context());
                        shopActionLayout.setId(1006);
                        view.addView(shopActionLayout);
                        RelativeLayout.LayoutParams shopActionParams = (RelativeLayout.LayoutParams) shopActionLayout.getLayoutParams();
                        shopActionParams.width = actionButtonWidth;
                        shopActionParams.height = actionButtonHeight;
                        shopActionParams.addRule(RelativeLayout.BELOW, 1002);
                        shopActionParams.addRule(RelativeLayout.RIGHT_OF, 1005);
                        shopActionParams.setMargins(buttonMargin, buttonMargin, 0, 0);

                        Log.w("debug","puzzle type "+puzzleType+" typeVariation "+typeVariation);
                        // Exact, case-sensitive match on "arrowword". Its pictorial variation is
                        // compared ignoring case, and any other variation gets the classic image.
                        if ("arrowword".equals(puzzleType)){
                            if(typeVariation.equalsIgnoreCase("arrowword pictorial")){
                                shopActionLayout.setBackgroundDrawable(ResourceManager.getBitmapDrawable(puzzleType.toLowerCase() + "_playeroverlayshopvariation_pictorial" + "_" + Config.Region() + "_ad", true));
                            }
                            else{
                                shopActionLayout.setBackgroundDrawable(ResourceManager.getBitmapDrawable(puzzleType.toLowerCase() + "_playeroverlayshopvariation_classic" + "_" + Config.Region() + "_btobplugin_ad", true));
                            }
                        }
                        else if (isLogic) {
                            shopActionLayout.setBackgroundDrawable(ResourceManager.getBitmapDrawable("numberlogic_playeroverlayshopvariation" + "_" + puzzleType + "_ad", false));
                        }else {
                            // Any exception while naming or loading the variation image falls back
                            // to the "red" drawable, so the tile still appears.
                            try {
                                if (Config.IsPlugin()) {
                                    shopActionLayout.setBackgroundDrawable(ResourceManager.getBitmapDrawable(puzzleType.toLowerCase() + "_playeroverlayshopvariation_" + Helper.TranslateTypeVariationForImageName(typeVariation) + "_btobplugin_ad", false));
                                } else {
                                    // Outside plugin builds, tectonic puzzles use a "small" image
                                    // and replace the subtitle with the translated variation image
                                    // name, which the shop label then shows.
                                    if (puzzleType.equalsIgnoreCase("tectonic")) {
                                        shopActionLayout.setBackgroundDrawable(ResourceManager.getBitmapDrawable(puzzleType.toLowerCase() + "_playeroverlayshopvariation_" + Helper.TranslateTypeVariationForImageName(typeVariation) + "small" + "_ad", false));
                                        subtitle = Helper.TranslateTypeVariationForImageName(typeVariation);
                                    } else shopActionLayout.setBackgroundDrawable(ResourceManager.getBitmapDrawable(puzzleType.toLowerCase() + "_playeroverlayshopvariation_" + Helper.TranslateTypeVariationForImageName(typeVariation) + "_ad", false));
                                }

                            } catch (Exception ex) {
                                shopActionLayout.setBackgroundDrawable(ResourceManager.getBitmapDrawable("red", false));
                            }

                        }

                        TextView shopLabel = new TextView(App.context());
                        shopActionLayout.addView(shopLabel);
                        RelativeLayout.LayoutParams shopLabelParams = (RelativeLayout.LayoutParams) shopLabel.getLayoutParams();
                        shopLabelParams.width = actionButtonWidth;
                        shopLabelParams.height = shareLabelHeight;
                        // The shop label sits near the top of the tile, 7 percent of its height
                        // (round(19.88) = 20 px for a 284 px tile), in bold text 1.4 times the
                        // size of the other labels.
                        shopLabelParams.setMargins(actionLabelHorizontalMargin, Math.round(actionButtonHeight*0.07f), actionLabelHorizontalMargin, 0);
                        shopLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize * 1.4f);
                        shopLabel.setTypeface(ResourceManager.getBoldFont());
                        shopLabel.setTextColor(Color.WHITE);
                        shopLabel.setGravity(Gravity.CENTER_HORIZONTAL);

                        // The subtitle is shown uppercased; an empty subtitle leaves the label
                        // blank.
                        shopLabel.setText(subtitle.toUpperCase());

                        // Plugin builds reuse the app-launch handler for this tile; other builds
                        // open the shop through the listener.
                        if (Config.IsPlugin()){
                            setAppButtonAction(shopActionLayout);
                        }else {
                            setShopAction(shopActionLayout);
                        }

                        if (!Config.IsPlugin())
                        {
                            // The reset button appears only for free puzzles and only outside
                            // plugin builds.
                            if(isFree) {
                                //Refresh
                                ImageView refreshBtn1 = new ImageView(App.context());
                                view.addView(refreshBtn1);
                                RelativeLayout.LayoutParams refreshBtnParams1 = (RelativeLayout.LayoutParams) refreshBtn1.getLayoutParams();

                                refreshBtnParams1.width = Math.round(buttonHeight / 76f * 96f);
                                refreshBtnParams1.height = Math.round(buttonHeight);
                                // A right margin equal to its own width places it just left of the
                                // close button, which is pinned to the right edge.
                                refreshBtnParams1.setMargins(0, menuButtonMargin, refreshBtnParams1.width, 0);
                                refreshBtnParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                                refreshBtn1.setImageDrawable(ResourceManager.getBitmapDrawable("generic_menubutton_refresh", false));
                                refreshBtn1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (controllerListener != null) {
                                            controllerListener.RequestResetPuzzle();
                                        }
                                        // Dismisses even without a listener, unlike the register
                                        // and shop tiles, which stay open in that case.
                                        dismiss();
                                    }
                                });
                            }

                            //Home
                            ImageView homeBtn = new ImageView(App.context());
                            view.addView(homeBtn);
                            RelativeLayout.LayoutParams homeBtnParams = (RelativeLayout.LayoutParams) homeBtn.getLayoutParams();

                            // Width keeps the 96 to 76 proportion, so a 56 px high button is
                            // round(70.7) = 71 px wide.
                            homeBtnParams.width = Math.round(buttonHeight / 76f * 96f);
                            homeBtnParams.height = Math.round(buttonHeight);
                            homeBtnParams.setMargins(0, menuButtonMargin, 0, 0);
                            homeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
                            homeBtn.setImageDrawable(ResourceManager.getBitmapDrawable("generic_menubutton_home", false));
                            homeBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (controllerListener != null) {
                                        controllerListener.RequestNavigateHome();
                                    }
                                    dismiss();
                                }
                            });

                            //Library
                            ImageView libraryBtn = new ImageView(App.context());
                            view.addView(libraryBtn);
                            RelativeLayout.LayoutParams libraryBtnParams = (RelativeLayout.LayoutParams) libraryBtn.getLayoutParams();

                            libraryBtnParams.width = Math.round(buttonHeight / 76f * 96f);
                            libraryBtnParams.height = Math.round(buttonHeight);
                            // A left margin of one button width puts the library button directly
                            // right of home, which is pinned to the left edge.
                            libraryBtnParams.setMargins(libraryBtnParams.width, menuButtonMargin, 0, 0);
                            libraryBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
                            libraryBtn.setImageDrawable(ResourceManager.getBitmapDrawable("generic_menubutton_library", false));
                            libraryBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (controllerListener != null) {
                                        controllerListener.RequestNavigateLibrary(isFree);
                                    }
                                    dismiss();
                                }
                            });
                        }

                    }
                });
            }
        });

        // The dialog is returned while still empty; the runnables above fill it once it is shown.
        return alertDialog;
    }

    /**
     * Opens the translated "facebookUrl" through a chooser, then closes the popup.
     */
    private void setFacebookButtonAction(RelativeLayout button) {
        button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ResourceManager.translate("facebookUrl")));
                startActivity(Intent.createChooser(i, ""));
                dismiss();
            }
        });
    }
    /**
     * Builds a share link. In the translated title template, {title} gets the variation text and
     * {stars} gets Level; link, image, summary and title are each URL-encoded as UTF-8 query
     * parameters.
     */
    private void setFacebookPostButtonAction(RelativeLayout button) {
        button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String title = ResourceManager.translate("facebookTitle");
                String summary = ResourceManager.translate("facebookMessage");
                String imgUrl = ResourceManager.translate("facebookImgUrl");

                String keyTitle = "{title}";
                String keyStars = "{stars}";
                String typevar = "";

                // Uses the same key scheme as the title bar's non-logic case, so "A/B Grid"
                // becomes "variation_a_b_grid".
                typevar = ResourceManager.translate("variation_" + typeVariation.toLowerCase().replace(" ", "_").replace("/", "_"));

                title = title.replace(keyTitle, typevar).replace(keyStars, Level);

                String url = "";
                try {
                    url = "https://www.facebook.com/sharer/sharer.php?s=100" +
                            "&p[url]=" + URLEncoder.encode(ResourceManager.translate("facebookLink"), "UTF-8") +
                            "&p[images][0]=" + URLEncoder.encode(imgUrl, "UTF-8") +
                            "&p[summary]=" + URLEncoder.encode(summary, "UTF-8") +
                            "&p[title]=" + URLEncoder.encode(title, "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The chooser lets the user pick which browser or app handles the share link.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(Intent.createChooser(i, ""));

                dismiss();
            }
        });
    }

    private void setWebsiteButtonAction(RelativeLayout button) {
        button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ResourceManager.translate("websiteUrl")));
                startActivity(Intent.createChooser(i, ""));
                dismiss();
            }
        });
    }

    /**
     * If the app named by "playStoreAppId" is installed, it is launched and the popup stays open.
     * Otherwise the store page opens through a chooser and the popup closes.
     */
    private void setAppButtonAction(RelativeLayout button) {
        button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAppInstalled(ResourceManager.translate("playStoreAppId")))
                    runApp(ResourceManager.translate("playStoreAppId"));
                else {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ResourceManager.translate("playStoreUrl")));
                    startActivity(Intent.createChooser(i, ""));
                    dismiss();
                }
            }
        });
    }

    private void setRateButtonAction(RelativeLayout button) {
        button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Links to this app's own store listing, built from the running package name.
                String link = "https://play.google.com/store/apps/details?id=" + App.context().getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(link));
                App.context().startActivity(i);
                dismiss();
            }
        });
    }

    private void setRegisterButtonAction(RelativeLayout button) {
        button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener nothing happens and the popup stays open.
                if (controllerListener != null) {
                    controllerListener.RequestRegisterUser();
                    dismiss();
                }
            }
        });
    }

    private void setShopAction(RelativeLayout button) {
        button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controllerListener != null) {
                    controllerListener.RequestNavigateShop();
                    dismiss();
                }
            }
        });
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, and that case is mapped
     * to false.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = App.context().getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * A missing launch intent is turned into NameNotFoundException, so both failure cases end in
     * the same empty catch and the tap has no visible effect.
     */
    private void runApp(String packageName) {
        PackageManager manager = App.context().getPackageManager();
        try {
            Intent i = manager.getLaunchIntentForPackage(packageName);
            if (i == null) {
                throw new PackageManager.NameNotFoundException();
            }
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returns early when the fragment has no dialog, because there is then no window to
        // adjust.
        if (getDialog() == null)
            return;

        android.view.WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copy the alert dialog window attributes to new layout parameter instance
        params.copyFrom(getDialog().getWindow().getAttributes());
        // Only the width is changed to WRAP_CONTENT; all other window attributes are copied over
        // unchanged.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Runs only while popupSize is zero and sets it to 90 percent of the shorter screen side; a
     * 1080 by 1920 screen gives round(972.0) = 972 px. The cast requires App.context() to be an
     * Activity.
     */
    private void setPopupSize() {
        if (popupSize == 0) {
            Display display = ((Activity) App.context()).getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            int smallestSize = Math.min(size.x, size.y);
            popupSize = Math.round(smallestSize * 0.9f);
        }
    }

    /**
     * Cancelling sends nothing to controllerListener; the popup just closes.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
