/*
 * Builds the puzzle-playing screen: a tiled background, a PuzzlePanel for the board, a branded
 * side bar (a left column in landscape, a top strip in portrait), a pull-out button that collapses
 * or restores that bar, and a floating play-more button. The constructor only sets the background.
 * All sizing is deferred with post until the view has real dimensions; then either a refresh popup
 * loads puzzles or a controller for the chosen PuzzleType is started on the panel. The side-bar
 * builders fill sideLayout, refreshLayout, refreshTextView and themeTextView, which toggleSideBar,
 * puzzleLoaded and adjustPlayMoreButtonPosition read later, so the builders must run first. pause
 * and resume forward to the controller once it exists.
 */
package com.caltavex.android.puzzleplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.controller.ArrowWordController;
import com.caltavex.android.controller.Controller;
import com.caltavex.android.controller.CrosswordController;
import com.caltavex.android.controller.SudokuController;
import com.caltavex.android.controller.TectonicController;
import com.caltavex.android.controller.WordsearchController;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.wordsearch.Wordsearch;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.Config;
import com.caltavex.android.puzzleplayer.util.Helper;
import com.caltavex.android.puzzleplayer.util.Plugin;
import com.caltavex.android.puzzleplayer.util.ResourceManager;
import com.caltavex.android.puzzleplayer.util.Settings;
import com.caltavex.android.puzzleplayer.view.RefreshPuzzlePopup;

import java.util.Date;

/**
 * Host layout for one puzzle type. The context passed in must be an Activity, because the
 * constructor and reloadPuzzle cast it, the latter through App.context(), to one.
 */
public class PuzzleView extends RelativeLayout {

    /**
     * Created in the constructor's posted task and null until then, so toggleSideBar and
     * adjustPlayMoreButtonPosition must not run earlier.
     */
    PuzzlePanel panel = null;
    /**
     * The bar built by whichever side-bar builder ran: a w×h column on the left in landscape, a
     * full-width strip on top in portrait.
     */
    RelativeLayout sideLayout = null;
    /**
     * Holds the play-more image and optional caption; its layout params carry the button size that
     * adjustPlayMoreButtonPosition reads.
     */
    RelativeLayout playMoreLayout = null;
    /**
     * Shows the word-search title. Only some builders create it (the custom portrait bar always,
     * the others only for WordSearch), so puzzleLoaded checks it for null.
     */
    TextView themeTextView;
    /**
     * Null until startController's posted task runs; pause, resume and the reload callback check
     * for that.
     */
    Controller controller;
    ImageView pullOutButtonView = null;
    /**
     * Landscape top offset of the pull-out button, reused by toggleSideBar whenever it moves the
     * button between the bar edge and the screen edge.
     */
    int pullOutMarginTop = 0;
    /**
     * Portrait left offset of the pull-out button, kept when toggleSideBar moves the button up or
     * down.
     */
    int pullOutMarginLeft = 0;
    /**
     * Set only in landscape (stays 0 in portrait); the left margin of the panel and of the
     * pull-out button while the bar is shown.
     */
    int sideLayoutWidth = 0;
    /**
     * Set only in portrait (stays 0 in landscape); the top margin of the panel and of the pull-out
     * button while the strip is shown.
     */
    int topLayoutHeight = 0;
    /**
     * The control that requests a new puzzle: an ImageView from the default bars, or the refresh
     * TextView itself from the custom bars; puzzleLoaded tells the two apart by exact class.
     */
    View refreshLayout;
    TextView refreshTextView;
    /**
     * Assumed board height-to-width ratio in landscape: adjustPlayMoreButtonPosition divides the
     * panel height by it to estimate the drawn board width (1080 / 0.75 = 1440).
     */
    float panelWidthRatio = 0.75f;
    /**
     * Portrait width-to-height ratio, used both as the auto-collapse threshold and to estimate
     * board height from panel width (1080 / 0.82758621 ≈ 1305).
     */
    float panelHeightRatio = 0.82758621f;

    public PuzzleView(final android.content.Context context, final PuzzleType puzzleType) {
        super(context);
        themeTextView = null;

        // Stores the context globally; reloadPuzzle and the play-more click later read it back
        // through App.context().
        App.setContext(context);

        // If the integrity check fails the hosting Activity is asked to finish, but the rest of
        // the constructor still runs.
        boolean assetIntegrityIsOk = ResourceManager.checkAssetIntegrity();
        if (!assetIntegrityIsOk) {
            Log.e("Puzzleplayer plugin", "Resource integrity check failed");
            ((Activity)context).finish();
        }

        // White-label builds tile a custom background image; the others tile the default pattern.
        Bitmap bg;
        if (Config.IsWhiteLabel())
            bg = ResourceManager.getBitmap("background_tile_custom", false, true);
        else
            bg = ResourceManager.getBitmap("generic_background_patern_light_ad", false);
        BitmapDrawable bgDrawable = new BitmapDrawable(getResources(), bg);
        // REPEAT on both axes tiles the bitmap over the whole view rather than stretching one
        // copy.
        bgDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        setBackgroundDrawable(bgDrawable);

        // Deferred with post so getWidth and getHeight are read after the view has been attached
        // and laid out, not as the zeros they return during construction.
        this.post(new Runnable() {
            @Override
            public void run() {
                final int widgetWidth = PuzzleView.this.getWidth();
                final int widgetHeight = PuzzleView.this.getHeight();

                panel = new PuzzlePanel(context, null);
                RelativeLayout.LayoutParams lp;

                // Orientation comes from the view's own size, not the device configuration, so a
                // wide but short host gets the landscape layout.
                boolean landscape = (widgetWidth > widgetHeight);
                if (landscape) {
                    // Bar width keeps a 277:721 proportion to the height, e.g. height 1080 →
                    // round(414.9) = 415.
                    sideLayoutWidth = Math.round(widgetHeight / 721f * 277f);
                    // Pull-out button is 9.2% of the bar width: 415 → round(38.18) = 38.
                    int pullOutButtonWidth = Math.round(sideLayoutWidth * 0.092f);

                    // The panel gets what the bar leaves, e.g. 1920 − 415 = 1505 wide and the full
                    // 1080 high.
                    final int panelWidth = widgetWidth - sideLayoutWidth;
                    final int panelHeight = widgetHeight;
                    // One second later the bar is collapsed if the panel is relatively tall:
                    // 1080/1505 ≈ 0.72 keeps it, while a 1440×1080 view gives 1080/1025 ≈ 1.05 ≥
                    // 0.75 and hides it. sideLayout is visible at that point, so toggleSideBar
                    // hides it.
                    panel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            float ratio = (float)panelHeight/(float)panelWidth;
                            if(ratio >= 0.75f) {
                                toggleSideBar(puzzleType, true);
                            }
                        }
                    }, 1000);

                    // Must run before addPlayMoreButton, whose positioning reads sideLayout's
                    // visibility.
                    buildSideBarLandscape(puzzleType, sideLayoutWidth, widgetHeight, context);
                    lp = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
                    // A left margin equal to the bar width places the panel right of the bar; the
                    // factor of 1 leaves the value unchanged.
                    if (sideLayoutWidth > 0) {
                        float factor = 1;
                        lp.setMargins((int)(sideLayoutWidth * factor), 0, 0, 0);
                    }
                    panel.setLayoutParams(lp);
                    addView(panel);

                    // White-label keeps the button at the very top; otherwise it is pushed down by
                    // 13% of the widget width (1920 → round(249.6) = 250).
                    if (Config.IsWhiteLabel())
                        pullOutMarginTop = 0;
                    else
                        pullOutMarginTop = Math.round(widgetWidth * 0.13f);
                    // Height follows the image's 77:25 proportion: 38 → round(117.04) = 117.
                    int pullOutButtonHeight = Math.round(pullOutButtonWidth / 25f * 77f);

                    pullOutButtonView = new ImageView(context);
                    lp = new RelativeLayout.LayoutParams(pullOutButtonWidth, pullOutButtonHeight);


                    if (Config.IsWhiteLabel())
                        pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerbuttonpullout_close_landscape_wl_ad", false, false));
                    else
                        pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable(puzzleType.toString().toLowerCase() + "_playerbuttonpullout_close_landscape_ad", false));
                    // A left margin of sideLayoutWidth puts the button against the bar's right
                    // edge, matching the "close" image.
                    lp.setMargins(sideLayoutWidth, pullOutMarginTop, 0, 0);
                    pullOutButtonView.setLayoutParams(lp);
                    addView(pullOutButtonView);

                    pullOutButtonView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toggleSideBar(puzzleType, true);
                        }
                    });

                    // Added after the panel and the pull-out button, so the RelativeLayout draws
                    // it above both.
                    addPlayMoreButton(puzzleType, landscape, panelWidth, panelHeight, context);

                } else {
                    // Strip height keeps 144:800 to the width, e.g. width 1080 → round(194.4) =
                    // 194.
                    topLayoutHeight = Math.round((widgetWidth/800f)*144f);
                    // Pull-out button thickness is 20% of the strip height: 194 → round(38.8) =
                    // 39.
                    int pullOutButtonWidth = Math.round(topLayoutHeight * 0.2f);
                    final int panelWidth = widgetWidth;
                    final int panelHeight = widgetHeight - topLayoutHeight;
                    // Widget width over the height left for the panel, e.g. 1080×1920 gives
                    // 1080/1726 ≈ 0.63.
                    final float ratio = (float)widgetWidth/(float)panelHeight;

                    // With 0.63 below about 0.83 the strip stays; a 1200×1600 view gives a strip
                    // of 216 and 1200/1384 ≈ 0.87, so after one second the strip is hidden.
                    panel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(ratio >= panelHeightRatio) {
                                toggleSideBar(puzzleType, false);
                            }
                        }
                    }, 1000);

                    // The strip height is passed as h, so the portrait builders size everything
                    // from topLayoutHeight.
                    buildSideBarPortrait(puzzleType, widgetWidth, topLayoutHeight, context);
                    lp = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
                    // A top margin equal to the strip height places the panel under the strip.
                    if (topLayoutHeight > 0) {
                        float factor = 1;
                        lp.setMargins(0, (int)(topLayoutHeight * factor), 0, 0);
                    }
                    panel.setLayoutParams(lp);
                    addView(panel);

                    // Horizontal offset taken from a third of the widget height: 1920 →
                    // round(633.6) = 634.
                    pullOutMarginLeft = Math.round(widgetHeight*0.33f);
                    // Same 77:25 proportion as landscape: 39 → round(120.12) = 120.
                    int pullOutButtonHeight = Math.round(pullOutButtonWidth / 25f * 77f);
                    pullOutButtonView = new ImageView(context);
                    // Width and height are passed in the opposite order to landscape, so the
                    // button lies on its side as 120 wide by 39 high.
                    lp = new RelativeLayout.LayoutParams(pullOutButtonHeight, pullOutButtonWidth);
                    if (Config.IsWhiteLabel())
                        pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerbuttonpullout_close_portrait_wl_ad", false, false));
                    else
                        pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable(puzzleType.toString().toLowerCase() + "_playerbuttonpullout_close_portrait_ad", false));
                    // A top margin of topLayoutHeight puts the button just below the strip.
                    lp.setMargins(pullOutMarginLeft, topLayoutHeight, 0, 0);
                    pullOutButtonView.setLayoutParams(lp);
                    addView(pullOutButtonView);
                    pullOutButtonView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toggleSideBar(puzzleType, false);
                        }
                    });

                    addPlayMoreButton(puzzleType, landscape, panelWidth, panelHeight, context);
                }

                // Whether the classic arrowword puzzle is stored, fetched with false as the third
                // argument, decides for every puzzleType whether puzzles are already present. If
                // it is absent, a popup loads all types and its success callback starts the
                // controller.
                if (null == Plugin.Current().getPuzzle("arrowword", "classic", false)) {
                    reloadPuzzle(puzzleType, PuzzleType.All);
                } else {
                    startController(puzzleType);
                }
            }
        });

    }

    /**
     * Posted so it runs on the UI thread after pending work. It picks a controller for the type,
     * binds it to panel, starts it with the stored puzzle, and then updates the refresh control.
     */
    private void startController(final PuzzleType puzzleType) {
        PuzzleView.this.post(new Runnable() {
            @Override
            public void run() {
                final Puzzle puzzle = getPuzzle(puzzleType);
                if (puzzleType == PuzzleType.ArrowWord) {
                    controller = new ArrowWordController(panel);
                } else if (puzzleType == PuzzleType.WordSearch) {
                    controller = new WordsearchController(panel);
                } else if (puzzleType == PuzzleType.Crossword) {
                    controller = new CrosswordController(panel);
                } else if (puzzleType == PuzzleType.Sudoku) {
                    controller = new SudokuController(panel);
                } else if (puzzleType == PuzzleType.Tectonic) {
                    controller = new TectonicController(panel);
                } else {
                    // Types without a controller (Filippine, All and any others) end here, before
                    // the null that getPuzzle returns for them is used.
                    throw new IllegalArgumentException("This puzzle type is not supported by the plugin");
                }
                // Sound and the plugin flag are set before Init, so the controller starts with
                // them in place.
                Settings.setSoundEnabled(false);
                puzzle.setIsPlugin(true);
                // Init must precede Start; puzzleLoaded then reflects the loaded puzzle's refresh
                // state.
                controller.Init(puzzle);
                controller.Start();
                puzzleLoaded(puzzleType);
            }
        });
    }

    /**
     * Maps each supported type to its lowercase key with the classic variant, passing true as the
     * third argument unlike the existence checks elsewhere. Any other type yields null.
     */
    private Puzzle getPuzzle(PuzzleType puzzleType) {
        Puzzle puzzle;
        if (puzzleType == PuzzleType.ArrowWord) {
            puzzle = Plugin.Current().getPuzzle("arrowword", "classic", true);
        } else if (puzzleType == PuzzleType.WordSearch) {
            puzzle = Plugin.Current().getPuzzle("wordsearch", "classic", true);
        } else if (puzzleType == PuzzleType.Crossword) {
            puzzle = Plugin.Current().getPuzzle("crossword", "classic", true);
        } else if (puzzleType == PuzzleType.Sudoku) {
            puzzle = Plugin.Current().getPuzzle("sudoku", "classic", true);
        } else if (puzzleType == PuzzleType.Tectonic) {
            puzzle = Plugin.Current().getPuzzle("tectonic", "classic", true);
        } else {
            puzzle = null;
        }
        return puzzle;
    }

    /**
     * Posted. It compares the stored puzzle's new-puzzle date with now to decide whether a fresh
     * puzzle is available, then shows or greys out the refresh control on that control's own
     * queue.
     */
    private void puzzleLoaded(final PuzzleType puzzleType) {
        post(new Runnable() {
            @Override
            public void run() {
                Date now = new Date();
                Puzzle p;

                // Word search also copies the puzzle title into themeTextView when that view
                // exists.
                if (puzzleType == PuzzleType.WordSearch) {
                    Wordsearch w = (Wordsearch) Plugin.Current().getPuzzle("wordsearch", "classic", false);
                    p = w;
                    if (themeTextView != null) {
                        themeTextView.setText(w.getTitle());
                    }
                } else {
                    // Key built from the lowercased enum name, e.g. Sudoku → "sudoku"; it has to
                    // match the keys used in getPuzzle.
                    p = Plugin.Current().getPuzzle(puzzleType.toString().toLowerCase(), "classic", false);
                }

                // With no stored puzzle, the refresh control keeps whatever state it has.
                if (p != null) {
                    final Date newPuzzleDate = p.getNewPuzzleDate();
                    // A null date counts as already due, so the control is offered.
                    if (newPuzzleDate == null || now.after(newPuzzleDate)) {

                        refreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                // Exact class comparison: the default bars' ImageView is shown or
                                // hidden together with its text, while the custom bars' TextView
                                // stays visible and is recoloured and enabled or disabled instead.
                                if (refreshLayout.getClass() == ImageView.class) {
                                    refreshLayout.setVisibility(View.VISIBLE);
                                    refreshTextView.setVisibility(View.VISIBLE);
                                } else {
                                    // Red background with white text marks the custom refresh
                                    // label as active.
                                    refreshLayout.setBackgroundColor(Color.parseColor("#d20019"));
                                    refreshTextView.setTextColor(Color.rgb(255, 255, 255));
                                    refreshLayout.setEnabled(true);
                                }
                            }
                        });
                    } else {
                        refreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                if (refreshLayout.getClass() == ImageView.class) {
                                    refreshLayout.setVisibility(View.INVISIBLE);
                                    refreshTextView.setVisibility(View.INVISIBLE);
                                } else {

                                    // Text and background get one colour, the same one the custom
                                    // builders start with (grey in landscape, white in portrait),
                                    // so the label blends into its row; being disabled, it gives
                                    // no click.
                                    boolean landscape = getWidth() > getHeight();
                                    int translucentColor = Color.parseColor("#d9dadb");
                                    if (!landscape)
                                        translucentColor = Color.parseColor("#ffffff");

                                    refreshLayout.setBackgroundColor(translucentColor);
                                    refreshTextView.setTextColor(translucentColor);
                                    refreshLayout.setEnabled(false);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Shows a RefreshPuzzlePopup that loads puzzles for reloadScope (the current type from the
     * refresh controls, All on first start) and reports back through AppListener.
     */
    private void reloadPuzzle(final PuzzleType puzzleType, final PuzzleType reloadScope) {
        final RefreshPuzzlePopup fragment = new RefreshPuzzlePopup();
        fragment.Init(reloadScope, new AppListener() {
            @Override
            public void PuzzlesLoaded() {
                // An existing controller swaps in the freshly fetched puzzle. On first start there
                // is none yet, so startController creates it.
                if (controller != null) {
                    controller.ReloadPuzzle(getPuzzle(puzzleType));
                    puzzleLoaded(puzzleType);
                } else
                    startController(puzzleType);
                // Exceptions from dismiss are ignored so the callback still completes.
                try {
                    fragment.dismiss();
                } catch(Exception e) {}
            }

            @Override
            public void PuzzlesFailed() {
                // On failure the popup is not dismissed; it shows a translated failure message,
                // and exceptions from setText are ignored.
                try {
                    fragment.setText(ResourceManager.translate("refreshingPuzzleFailed"));
                } catch(Exception e) {}
            }
        });
        // App.context() is cast to Activity to reach its fragment manager.
        fragment.show(((Activity)App.context()).getFragmentManager(), "");
    }

    /**
     * Puzzles are saved before the controller is suspended. Before a controller exists, only the
     * save happens.
     */
    public void pause() {
        Plugin.Current().SavePuzzles();
        if (null != controller)
            controller.Suspend();
    }

    public void resume() {
        if (null != controller)
            controller.Resume();
    }

    /**
     * No work: startup happens in the constructor's posted task.
     */
    public void start() {
    }

    /**
     * Hides a visible bar or shows a hidden one. It moves the pull-out button and swaps its image,
     * resizes the panel to fill the freed space or give it back, and then repositions the
     * play-more button.
     */
    private void toggleSideBar(PuzzleType puzzleType, boolean landscape) {
        // Does nothing until a side-bar builder has set sideLayout.
        if (sideLayout != null) {
            if (sideLayout.getVisibility() == View.VISIBLE) {
                sideLayout.setVisibility(View.GONE);

                // Collapsed landscape: the button moves to the left screen edge at the same height
                // and shows its "open" image.
                if(landscape) {
                    // The button's existing params are edited in place; they take effect on the
                    // layout pass requested by panel.setLayoutParams below.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pullOutButtonView.getLayoutParams();
                    lp.setMargins(0, pullOutMarginTop, 0, 0);
                    if (Config.IsWhiteLabel())
                        pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerbuttonpullout_open_landscape_wl_ad", false, false));
                    else
                        pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable(puzzleType.toString().toLowerCase() + "_playerbuttonpullout_open_landscape_ad", false));

                }
                else {
                    // Collapsed portrait: the button moves up to the top edge and keeps its left
                    // offset.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)pullOutButtonView.getLayoutParams();
                    int o = 0;
                    lp.setMargins(pullOutMarginLeft, o, 0, 0);

                    if (Config.IsWhiteLabel())
                        pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerbuttonpullout_open_portrait_wl_ad", false, false));
                    else
                        pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable(puzzleType.toString().toLowerCase() + "_playerbuttonpullout_open_portrait_ad", false));
                }

                // Once the bar is gone the panel takes the whole view with no margins, e.g.
                // 1920×1080.
                int w = getWidth();
                int h = getHeight();

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
                panel.setLayoutParams(lp);

                // Must follow the panel change, because the position is computed from the panel's
                // new params and the bar's new visibility.
                adjustPlayMoreButtonPosition(puzzleType, landscape);

            } else {
                sideLayout.setVisibility(View.VISIBLE);

                int w = getWidth();
                int h = getHeight();

                // Restoring reverses the collapse: the button returns beside the bar and shows its
                // "close" image.
                if(landscape) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)pullOutButtonView.getLayoutParams();
                    lp.setMargins(sideLayoutWidth, pullOutMarginTop, 0, 0);
                    if (Config.IsWhiteLabel())
                        pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerbuttonpullout_close_landscape_wl_ad", false));
                    else
                        pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable(puzzleType.toString().toLowerCase() + "_playerbuttonpullout_close_landscape_ad", false));

                    // The panel shrinks back to the width right of the bar, e.g. 1920 − 415 =
                    // 1505, offset by the bar width.
                    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(w - sideLayoutWidth, h);
                    lp2.setMargins(sideLayoutWidth, 0, 0, 0);
                    panel.setLayoutParams(lp2);
                }
                else {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)pullOutButtonView.getLayoutParams();
                    lp.setMargins(pullOutMarginLeft, topLayoutHeight, 0, 0);
                    if (Config.IsWhiteLabel())
                        pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerbuttonpullout_close_portrait_wl_ad", false));
                    else
                        pullOutButtonView.setImageDrawable(ResourceManager.getBitmapDrawable(puzzleType.toString().toLowerCase() + "_playerbuttonpullout_close_portrait_ad", false));

                    // The panel gives back the strip height, e.g. 1920 − 194 = 1726, and sits
                    // below the strip.
                    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(w, h-topLayoutHeight);
                    lp2.setMargins(0, topLayoutHeight, 0, 0);
                    panel.setLayoutParams(lp2);

                }

                adjustPlayMoreButtonPosition(puzzleType, landscape);
            }
        }
    }

    /**
     * Builds the play-more button sized from the panel. It adds a caption outside white-label
     * builds and wires a click that opens another app or its store page. It is positioned before
     * being added.
     */
    private void addPlayMoreButton(PuzzleType puzzleType, boolean landscape, int panelWidth, int panelHeight, Context context) {
        int buttonHeight, buttonWidth;

        // Landscape: width is 16.5% of panel height and height keeps 103:106, e.g. 1080 → 178
        // wide, round(172.96) = 173 high. Portrait: height is 14% of panel width and width keeps
        // 106:103, e.g. 1080 → 151 high, round(155.4) = 155 wide.
        if(landscape) {
            buttonWidth = Math.round(panelHeight * 0.165f);
            buttonHeight = Math.round(buttonWidth/106f*103f);
        }
        else {
            buttonHeight = Math.round(panelWidth * 0.14f);
            buttonWidth = Math.round(buttonHeight/103f*106f);
        }

        playMoreLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        playMoreLayout.setLayoutParams(layoutParams);

        ImageView buttonPlayMoreImageView = new ImageView(context);
        RelativeLayout.LayoutParams lpBack2 = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        if (Config.IsWhiteLabel())
            buttonPlayMoreImageView.setImageDrawable(ResourceManager.getBitmapDrawable("playmore_button_custom", false, true));
        else
            buttonPlayMoreImageView.setImageDrawable(ResourceManager.getBitmapDrawable("generic_buttonplaymore_ad", false));
        buttonPlayMoreImageView.setLayoutParams(lpBack2);
        playMoreLayout.addView(buttonPlayMoreImageView);

        if(!Config.IsWhiteLabel()) {
            TextView playMoreTextView = new TextView(context);
            // The caption covers 80% of the button, inset 11% from its top-left corner.
            RelativeLayout.LayoutParams lpText = new RelativeLayout.LayoutParams(Math.round(buttonWidth * 0.80f), Math.round(buttonHeight * 0.80f));
            playMoreTextView.setText(ResourceManager.translate("playMore"));
            // Font size is 11% of the button width in pixels, e.g. 178 → 19.58 px.
            playMoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonWidth * 0.11f);
            playMoreTextView.setTextColor(Color.rgb(255, 255, 255));
            playMoreTextView.setTypeface(ResourceManager.getDefaultFont());
            playMoreTextView.setLineSpacing(0, 1.2f);
            playMoreTextView.setGravity(Gravity.CENTER);

            lpText.setMargins(Math.round(buttonWidth * 0.11f), Math.round(buttonHeight * 0.11f), 0, 0);
            playMoreTextView.setLayoutParams(lpText);
            playMoreLayout.addView(playMoreTextView);
        }

        playMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The translated app id is both tested and launched. When it is not installed, the
                // translated store URL opens through a chooser.
                if (Helper.isAppInstalled(ResourceManager.translate("playStoreAppId"))) {
                    Helper.runApp(ResourceManager.translate("playStoreAppId"));
                } else {
                    // application isn't installed, open the store page
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ResourceManager.translate("playStoreUrl")));
                    App.context().startActivity(Intent.createChooser(i, "")) ;
                }
            }
        });

        // Positioning reads panel's params and sideLayout's visibility, so the panel and bar must
        // already be set up; the button is added only after its position is set.
        adjustPlayMoreButtonPosition(puzzleType, landscape);
        addView(playMoreLayout);
    }

    /**
     * Places the play-more button near the bottom-right of the board actually drawn, not of the
     * whole panel. Landscape: with panel 1505×1080 and a visible bar of 415, the board is
     * estimated 1440 wide. The free space is centred as 415 + round(32.5) = 448, so the right edge
     * is 1888. For a 178×173 WordSearch button, x = round(1692.2) = 1692 and y = 1080 − 190 = 890.
     */
    private void adjustPlayMoreButtonPosition(PuzzleType puzzleType, boolean landscape) {

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)panel.getLayoutParams();
        RelativeLayout.LayoutParams lpPM = (RelativeLayout.LayoutParams)playMoreLayout.getLayoutParams();
        int x, y;

        if(landscape) {
            // The board width is estimated from the panel height and panelWidthRatio.
            int panelHeight = (int)(lp.height);
            int panelWidth =  Math.round(panelHeight / panelWidthRatio);
            // The bar's width is counted only while it is visible, because a collapsed bar gives
            // its space to the panel.
            int widthOfSide = sideLayout.getVisibility() == VISIBLE ? sideLayoutWidth : 0;
            int centerNonUsedX = widthOfSide + Math.round(0.5f*(lp.width - panelWidth));
            int rightX = centerNonUsedX + panelWidth;

            // The per-type multipliers pull the button left of the board's right edge by 1.1 to
            // 2.7 button widths and up by 1.1 or 1.2 button heights.
            if (puzzleType == PuzzleType.ArrowWord) {
                x = Math.round(rightX - 2.7f * lpPM.width);
                y = panelHeight - Math.round(1.1f * lpPM.height);
            }
            else if (puzzleType == PuzzleType.WordSearch) {
                x = Math.round(rightX - 1.1f * lpPM.width);
                y = panelHeight - Math.round(1.1f * lpPM.height);
            }
            else if (puzzleType == PuzzleType.Crossword) {
                x = Math.round(rightX - 2.4f * lpPM.width);
                y = panelHeight - Math.round(1.2f * lpPM.height);
            }
            else if (puzzleType == PuzzleType.Sudoku) {
                x = Math.round(rightX - 1.1f * lpPM.width);
                y = panelHeight - Math.round(1.1f * lpPM.height);
            }
            else if (puzzleType == PuzzleType.Tectonic) {
                x = Math.round(rightX - 1.1f * lpPM.width);
                y = panelHeight - Math.round(1.1f * lpPM.height);
            }
            else if (puzzleType == PuzzleType.Filippine) {
                x = Math.round(rightX - 1.1f * lpPM.width);
                y = panelHeight - Math.round(1.1f * lpPM.height);
            }
            else {
                // Any other type is placed three button widths left of the board's right edge.
                x = Math.round(rightX - 3.0f * lpPM.width);
                y = panelHeight - Math.round(1.1f * lpPM.height);
            }
        } else {
            // Portrait: for panel 1080×1726 under a 194 strip, the board is about 1305 high. The
            // free space is centred as 194 + round(210.5) = 405, so the bottom is 1710. A 155×151
            // button gets x = 1080 − 178 = 902 and y = 1710 − 151 = 1559.
            int panelWidth = (int)(lp.width);
            int panelHeight = Math.round(panelWidth / panelHeightRatio);
            int heightOfTop = sideLayout.getVisibility() == VISIBLE ? topLayoutHeight : 0;
            int centerNonUsedY = heightOfTop + Math.round(0.5f*(lp.height - panelHeight));
            int bottomY = centerNonUsedY + panelHeight;

            if (puzzleType == PuzzleType.ArrowWord) {
                x = panelWidth - Math.round(1.15f * lpPM.width);
                y = Math.round(bottomY - lpPM.height);
            }
            else if (puzzleType == PuzzleType.WordSearch) {
                x = panelWidth - Math.round(1.15f * lpPM.width);
                y = Math.round(bottomY - lpPM.height);
            }
            else if (puzzleType == PuzzleType.Crossword) {
                x = panelWidth - Math.round(1.15f * lpPM.width);
                y = Math.round(bottomY - lpPM.height);
            }
            else if (puzzleType == PuzzleType.Sudoku) {
                x = panelWidth - Math.round(1.15f * lpPM.width);
                y = Math.round(bottomY - lpPM.height);
            }
            else if (puzzleType == PuzzleType.Tectonic) {
                x = panelWidth - Math.round(1.15f * lpPM.width);
                y = Math.round(bottomY - lpPM.height);
            }
            else {
                // For types not listed, y lies three button heights below the estimated board
                // bottom instead of above it.
                x = panelWidth - Math.round(1.15f * lpPM.width);
                y = Math.round(bottomY + 3.0f * lpPM.height);
            }
        }

        // setX and setY place the button by coordinates in this layout rather than by margins in
        // its params.
        playMoreLayout.setX(x);
        playMoreLayout.setY(y);
    }

    /**
     * White-label builds get the custom bar; the others get the cover-art bar.
     */
    public void buildSideBarLandscape(PuzzleType puzzleType, int w, int h, Context context) {

        if(Config.IsWhiteLabel())
            buildCustomSideBarLandscape(puzzleType, w, h, context);
        else
            buildDefaultSideBarLandscape(puzzleType, w, h, context);
    }

    /**
     * Custom landscape bar: a banner pinned to the bottom, with the space above split into rows
     * for the logo, the refresh label and, for word search, the theme.
     */
    public void buildCustomSideBarLandscape(final PuzzleType puzzleType, int w, int h, Context context) {

        sideLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        sideLayout.setLayoutParams(lp);
        sideLayout.setBackgroundColor(Color.BLUE);

        RelativeLayout.LayoutParams lpCover;

        // Stub banner
        ImageView stubView = new ImageView(context);
        // The banner keeps 610:260 to the bar width, e.g. 415 → round(973.65) = 974.
        int stubHeight = Math.round(w / 260f * 610f);
        lpCover = new RelativeLayout.LayoutParams(w, stubHeight);
        stubView.setImageDrawable(ResourceManager.getBitmapDrawable("side_banner_custom", false, true));

        // The space above the banner, e.g. 1080 − 974 = 106, also serves as the banner's top
        // margin so it sits at the bottom.
        int spaceLeft = h - stubHeight;
        lpCover.setMargins(0, spaceLeft, 0, 0);
        stubView.setLayoutParams(lpCover);
        sideLayout.addView(stubView);

        // Logo
        ImageView brandLogo = new ImageView(context);
        // Rows are a third of that space for word search (106 → 35) and half otherwise (106 → 53).
        int logoHeight = Math.round((spaceLeft/(puzzleType == PuzzleType.WordSearch ? 3f : 2f)));
        int logoWidth = w;
        RelativeLayout.LayoutParams lpText = new RelativeLayout.LayoutParams(logoWidth, logoHeight);
        brandLogo.setBackgroundColor(Color.WHITE);
        brandLogo.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerlogo_" + Config.Region().toLowerCase() + "_landscape_btobplugin_wl_ad", true));
        brandLogo.setLayoutParams(lpText);
        sideLayout.addView(brandLogo);

        this.refreshTextView = new TextView(context);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(w, logoHeight);
        this.refreshTextView.setText(ResourceManager.translate("newpuzzle"));

        // Text is 58% of the row height, e.g. 53 → 30.74 px.
        float fontSize = 0.58f * logoHeight;
        this.refreshTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        this.refreshTextView.setTypeface(ResourceManager.getBoldFont());
        this.refreshTextView.setGravity(Gravity.CENTER);
        // Text and background share one colour, so the label looks blank until puzzleLoaded
        // recolours it.
        int translucentColor = Color.parseColor("#d9dadb");
        this.refreshTextView.setBackgroundColor(translucentColor);
        this.refreshTextView.setTextColor(translucentColor);

        lp2.setMargins(0, logoHeight, 0, 0);
        this.refreshTextView.setLayoutParams(lp2);
        sideLayout.addView(this.refreshTextView);
        refreshLayout = this.refreshTextView;
        // Clicking reloads only the current type.
        this.refreshTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadPuzzle(puzzleType, puzzleType);
            }
        });

        if (puzzleType == PuzzleType.WordSearch) {
            themeTextView = new TextView(context);
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(w, logoHeight);
            themeTextView.setText("");
            themeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            themeTextView.setTextColor(Color.rgb(0, 0, 0));
            themeTextView.setTypeface(ResourceManager.getBoldItalicFont());
            themeTextView.setGravity(Gravity.CENTER);
            themeTextView.setBackgroundColor(Color.WHITE);
            // The theme row sits two rows down, under the refresh label.
            lp3.setMargins(0, logoHeight * 2, 0, 0);
            themeTextView.setLayoutParams(lp3);
            sideLayout.addView(themeTextView);
        }

        addView(sideLayout);
    }

    /**
     * Default landscape bar: full-size cover art with a brand logo, title, subtitle, a hidden
     * new-puzzle button and caption, and a word-search theme line, all sized from the bar width w.
     */
    public void buildDefaultSideBarLandscape(PuzzleType puzzleType, int w, int h, Context context) {

        int heightTest;
        float fontSize;

        RelativeLayout.LayoutParams lpCover;

        sideLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        sideLayout.setLayoutParams(lp);
        sideLayout.setBackgroundColor(Color.BLUE);


        // Cover
        ImageView coverView = new ImageView(context);
        lpCover = new RelativeLayout.LayoutParams(w, h);
        // ArrowWord uses a region-specific cover; the other types share one name per type.
        if (puzzleType == PuzzleType.ArrowWord)
            coverView.setImageDrawable(ResourceManager.getBitmapDrawable(puzzleType.toString().toLowerCase() + "_playercover_classic_" + Config.Region() + "_landscape_btobplugin_ad", true));
        else
            coverView.setImageDrawable(ResourceManager.getBitmapDrawable(puzzleType.toString().toLowerCase() + "_playercover_classic_landscape_btobplugin_ad", false));
        coverView.setLayoutParams(lpCover);
        sideLayout.addView(coverView);

        // Brand logo
        ImageView brandLogo = new ImageView(context);
        // Integer division rounds the logo width down to a multiple of 53: 415/53 = 7 → 371.
        int brandLogoWidth = Math.round(w / 53)*53;
        // Height keeps 96:540: 371 → round(65.96) = 66.
        int brandLogoHeight = Math.round(((float)brandLogoWidth / 540f) * 96f);
        RelativeLayout.LayoutParams lpBl = new RelativeLayout.LayoutParams(brandLogoWidth, brandLogoHeight);
        brandLogo.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerbrandlogo_" + Config.Region().toLowerCase() + "_ad", true));
        brandLogo.setLayoutParams(lpBl);
        sideLayout.addView(brandLogo);

        // Title
        TextView centerTextView2 = new TextView(context);

        // Title row is 15% of the width (415 → 62) at 22% down, with text at 78% of the row.
        heightTest = Math.round(w * 0.15f);
        RelativeLayout.LayoutParams lpText2 = new RelativeLayout.LayoutParams(w, heightTest);
        centerTextView2.setText(ResourceManager.translate(puzzleType.toString().toLowerCase()));

        fontSize = heightTest * 0.78f;
        centerTextView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        centerTextView2.setTextColor(Color.rgb(255, 255, 255));
        centerTextView2.setTypeface(ResourceManager.getBoldItalicFont());
        centerTextView2.setGravity(Gravity.CENTER);
        lpText2.setMargins(0, Math.round(w * 0.22f), 0, 0);
        centerTextView2.setLayoutParams(lpText2);
        sideLayout.addView(centerTextView2);

        // Subtitle
        TextView centerTextView3 = new TextView(context);

        // Subtitle row is 10% of the width (415 → 42) at 36% down.
        heightTest = Math.round(w * 0.10f);
        RelativeLayout.LayoutParams lpText3 = new RelativeLayout.LayoutParams(w, heightTest);
        centerTextView3.setText(ResourceManager.translate("classic"));

        fontSize = heightTest * 0.71f;
        centerTextView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        centerTextView3.setTextColor(Color.rgb(255, 255, 255));
        centerTextView3.setTypeface(ResourceManager.getDefaultFont());
        centerTextView3.setGravity(Gravity.CENTER);
        lpText3.setMargins(0, Math.round(w * 0.36f), 0, 0);
        centerTextView3.setLayoutParams(lpText3);
        sideLayout.addView(centerTextView3);

        // Try next puzzle button
        ImageView btnTryNextPuzzle = new ImageView(context);
        // Named the other way round: btnHeight (76% of w, 415 → 315) is the width and btnWidth
        // (315 × 55/205 → 85) is the height given to the params.
        int btnHeight = Math.round(w * 0.76f);
        int btnWidth = Math.round(btnHeight/205f*55f);
        RelativeLayout.LayoutParams lpBtnTryNextPuzzle = new RelativeLayout.LayoutParams(btnHeight, btnWidth);
        btnTryNextPuzzle.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerbuttonnewpuzzles_btobplugin_ad", false));
        // The left margin (415 − 315)/2 = 50 centres the button; it sits 1.95 w (809) down.
        lpBtnTryNextPuzzle.setMargins(Math.round((float)(w - btnHeight)/2f), Math.round(w * 1.95f), 0, 0);
        btnTryNextPuzzle.setLayoutParams(lpBtnTryNextPuzzle);
        // Hidden until puzzleLoaded finds a new puzzle due; it also serves as refreshLayout.
        btnTryNextPuzzle.setVisibility(View.INVISIBLE);
        sideLayout.addView(btnTryNextPuzzle);
        refreshLayout = btnTryNextPuzzle;
        refreshLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadPuzzle(puzzleType, puzzleType);
            }
        });

        // New puzzle text
        this.refreshTextView = new TextView(context);
        // Caption row is 10% of w, placed 2 w down, just under the button, and hidden until
        // puzzleLoaded shows it.
        heightTest = Math.round(w * 0.1f);
        RelativeLayout.LayoutParams lpText = new RelativeLayout.LayoutParams(w, heightTest);
        this.refreshTextView.setText(ResourceManager.translate("newpuzzle"));
        fontSize = heightTest * 0.72f;
        this.refreshTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        this.refreshTextView.setTextColor(Color.rgb(255, 255, 255));
        this.refreshTextView.setTypeface(ResourceManager.getDefaultFont());
        this.refreshTextView.setGravity(Gravity.CENTER);
        lpText.setMargins(0, Math.round(2 * w), 0, 0);
        this.refreshTextView.setLayoutParams(lpText);
        this.refreshTextView.setVisibility(View.INVISIBLE);
        sideLayout.addView(this.refreshTextView);

        // The theme line sits at 95.5% of the bar height and reuses the caption's font size.
        if (puzzleType == PuzzleType.WordSearch) {
            themeTextView = new TextView(context);
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(w, Math.round(w*0.10f));
            themeTextView.setText("");
            themeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            themeTextView.setTextColor(Color.rgb(0, 0, 0));
            themeTextView.setTypeface(ResourceManager.getBoldItalicFont());
            themeTextView.setGravity(Gravity.CENTER);
            lp3.setMargins(0, Math.round(h*0.955f), 0, 0);
            themeTextView.setLayoutParams(lp3);
            sideLayout.addView(themeTextView);
        }

        addView(sideLayout);
    }

    /**
     * White-label builds get the custom strip; the others get the cover-art strip. Here h is the
     * strip height.
     */
    public void buildSideBarPortrait(PuzzleType puzzleType, int w, int h, Context context) {

        if(Config.IsWhiteLabel())
            buildCustomSideBarPortrait(puzzleType, w, h, context);
        else
            buildDefaultSideBarPortrait(puzzleType, w, h, context);
    }

    /**
     * Custom portrait strip: a top banner, then a row holding a theme label, a logo drawn over its
     * left end, and a refresh label in the right quarter.
     */
    public void buildCustomSideBarPortrait(final PuzzleType puzzleType, int w, int h, Context context) {

        RelativeLayout.LayoutParams lpCover;

        sideLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        sideLayout.setLayoutParams(lp);
        sideLayout.setBackgroundColor(Color.BLUE);

        // Stub banner
        ImageView stubView = new ImageView(context);
        // Banner keeps 111:800 to the width, e.g. 1080 → round(149.85) = 150, which leaves 194 −
        // 150 = 44 for the row; the logo keeps 167:34 to that, 44 → 216.
        int bannerHeight = Math.round(w / 800f * 111f);
        int spaceLeft = h - bannerHeight;
        int logoWidth = Math.round(spaceLeft/34f*167f);

        // Always created here. It spans the full row, and its left padding of logoWidth starts the
        // text after the logo, which is added later and drawn over it.
        themeTextView = new TextView(context);
        RelativeLayout.LayoutParams lpText = new RelativeLayout.LayoutParams(w, spaceLeft);
        themeTextView.setText("");
        themeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, spaceLeft * 0.55f);
        themeTextView.setTextColor(Color.rgb(0, 0, 0));
        themeTextView.setTypeface(ResourceManager.getBoldItalicFont());
        themeTextView.setBackgroundColor(Color.WHITE);
        lpText.setMargins(0, bannerHeight, 0, 0);
        themeTextView.setPadding(logoWidth, 0, 0, 0);
        themeTextView.setGravity(Gravity.CENTER_VERTICAL);
        themeTextView.setLayoutParams(lpText);
        sideLayout.addView(themeTextView);

        lpCover = new RelativeLayout.LayoutParams(w, bannerHeight);
        stubView.setImageDrawable(ResourceManager.getBitmapDrawable("top_banner_custom", false, true));
        stubView.setLayoutParams(lpCover);
        sideLayout.addView(stubView);

        // Logo
        ImageView brandLogo = new ImageView(context);
        RelativeLayout.LayoutParams lpText2 = new RelativeLayout.LayoutParams(logoWidth, spaceLeft);
        brandLogo.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerlogo_" + Config.Region().toLowerCase() + "_portrait_btobplugin_wl_ad", true));
        lpText2.setMargins(0, bannerHeight, 0, 0);
        brandLogo.setLayoutParams(lpText2);
        sideLayout.addView(brandLogo);


        // The refresh label takes the right quarter, e.g. 270 wide at x = 810.
        int buttonWidth = Math.round(w * 0.25f);
        this.refreshTextView = new TextView(context);
        RelativeLayout.LayoutParams lpText3 = new RelativeLayout.LayoutParams(buttonWidth, spaceLeft);
        this.refreshTextView.setText(ResourceManager.translate("newpuzzle"));
        this.refreshTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, spaceLeft * 0.58f);
        this.refreshTextView.setTypeface(ResourceManager.getBoldFont());
        this.refreshTextView.setGravity(Gravity.CENTER);
        // White on white, so the label looks blank until puzzleLoaded recolours it.
        int translucentColor = Color.parseColor("#ffffff");
        this.refreshTextView.setBackgroundColor(translucentColor);
        this.refreshTextView.setTextColor(translucentColor);
        lpText3.setMargins(w - buttonWidth, bannerHeight, 0, 0);
        this.refreshTextView.setLayoutParams(lpText3);
        sideLayout.addView(this.refreshTextView);
        refreshLayout = this.refreshTextView;
        this.refreshTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadPuzzle(puzzleType, puzzleType);
            }
        });

        addView(sideLayout);
    }

    /**
     * Default portrait strip: cover art with a logo, title and subtitle on the left and a hidden
     * new-puzzle button and caption on the right, all sized from the strip height h.
     */
    public void buildDefaultSideBarPortrait(PuzzleType puzzleType, int w, int h, Context context) {

        int heightTest;
        float fontSize;

        RelativeLayout.LayoutParams lpCover;

        sideLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        sideLayout.setLayoutParams(lp);
        sideLayout.setBackgroundColor(Color.BLUE);

        // Cover
        ImageView coverView = new ImageView(context);
        lpCover = new RelativeLayout.LayoutParams(w, h);
        if (puzzleType == PuzzleType.ArrowWord)
            coverView.setImageDrawable(ResourceManager.getBitmapDrawable(puzzleType.toString().toLowerCase() + "_playercover_classic_" + Config.Region() + "_portrait_btobplugin_ad", true));
        else
            coverView.setImageDrawable(ResourceManager.getBitmapDrawable(puzzleType.toString().toLowerCase() + "_playercover_classic_portrait_btobplugin_ad", false));
        coverView.setLayoutParams(lpCover);
        sideLayout.addView(coverView);

        // Brand logo
        ImageView brandLogo = new ImageView(context);
        // Logo width is 1.9 h (194 → 369) with height 369 × 96/540 → 66; title and subtitle reuse
        // that width.
        int brandLogoWidth = Math.round(1.9f*h);
        int brandLogoHeight = Math.round(((float)brandLogoWidth / 540f) * 96f);
        RelativeLayout.LayoutParams lpBl = new RelativeLayout.LayoutParams(brandLogoWidth, brandLogoHeight);
        brandLogo.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerbrandlogo_" + Config.Region().toLowerCase() + "_ad", true));
        brandLogo.setLayoutParams(lpBl);
        sideLayout.addView(brandLogo);

        // title text
        TextView centerTextView2 = new TextView(context);

        // Title row is 20% of h (39) at 40% down (78), with text at 97% of the row.
        heightTest = Math.round(0.20f * h);
        RelativeLayout.LayoutParams lpText2 = new RelativeLayout.LayoutParams(brandLogoWidth, heightTest);
        centerTextView2.setText(ResourceManager.translate(puzzleType.toString().toLowerCase()));
        fontSize = heightTest * 0.97f;
        centerTextView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        centerTextView2.setTextColor(Color.rgb(255, 255, 255));
        centerTextView2.setTypeface(ResourceManager.getBoldItalicFont());
        centerTextView2.setGravity(Gravity.CENTER);
        lpText2.setMargins(0, Math.round(0.40f * h), 0, 0);
        centerTextView2.setLayoutParams(lpText2);
        sideLayout.addView(centerTextView2);

        // subtitle text
        TextView centerTextView3 = new TextView(context);

        heightTest = Math.round(h * 0.20f);
        RelativeLayout.LayoutParams lpText3 = new RelativeLayout.LayoutParams(brandLogoWidth, heightTest);
        centerTextView3.setText(ResourceManager.translate("classic"));
        fontSize = heightTest * 0.71f;
        centerTextView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        centerTextView3.setTextColor(Color.rgb(255, 255, 255));
        centerTextView3.setTypeface(ResourceManager.getDefaultFont());
        centerTextView3.setGravity(Gravity.CENTER);
        lpText3.setMargins(0,  Math.round(h * 0.63f), 0, 0);
        centerTextView3.setLayoutParams(lpText3);
        sideLayout.addView(centerTextView3);

        // Try next puzzle button
        ImageView btnTryNextPuzzle = new ImageView(context);
        // Button width is 1.5 h (291) with height 291 × 55/205 → 78, placed 67% across (724) and
        // 31% down (60).
        int btnWidth2 = Math.round(1.5f * h);
        int btnHeight = Math.round(btnWidth2/205f*55f);
        RelativeLayout.LayoutParams lpBtnTryNextPuzzle = new RelativeLayout.LayoutParams(btnWidth2, btnHeight);
        btnTryNextPuzzle.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playerbuttonnewpuzzles_btobplugin_ad", false));
        lpBtnTryNextPuzzle.setMargins(Math.round(w * 0.67f), Math.round(h * 0.31f), 0, 0);
        btnTryNextPuzzle.setLayoutParams(lpBtnTryNextPuzzle);
        btnTryNextPuzzle.setVisibility(View.INVISIBLE);
        sideLayout.addView(btnTryNextPuzzle);
        refreshLayout = btnTryNextPuzzle;
        refreshLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadPuzzle(puzzleType, puzzleType);
            }
        });

        // new puzzle text
        this.refreshTextView = new TextView(context);
        // heightTest still holds the subtitle's 0.20 h (39); rounding an int leaves it unchanged.
        heightTest = Math.round(heightTest);
        RelativeLayout.LayoutParams lpText = new RelativeLayout.LayoutParams(Math.round(btnWidth2), heightTest);
        this.refreshTextView.setText(ResourceManager.translate("newpuzzle"));
        fontSize = heightTest * 0.7f;
        this.refreshTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        this.refreshTextView.setTextColor(Color.rgb(255, 255, 255));
        this.refreshTextView.setTypeface(ResourceManager.getDefaultFont());
        this.refreshTextView.setGravity(Gravity.CENTER);
        // The caption shares the button's left edge and sits 42.5% down, overlapping the button's
        // lower part.
        lpText.setMargins(Math.round(w * 0.67f), Math.round(h * 0.425f), 0, 0);
        this.refreshTextView.setLayoutParams(lpText);
        this.refreshTextView.setVisibility(View.INVISIBLE);
        sideLayout.addView(this.refreshTextView);

        if (puzzleType == PuzzleType.WordSearch) {
            themeTextView = new TextView(context);
            // Right-aligned by its left margin w − 2.05 h. Its top uses the field topLayoutHeight,
            // which equals h when called from the constructor, and it reuses the caption's font
            // size (39 × 0.7 = 27.3).
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(Math.round(h * 2.05f), Math.round(h * 0.20f));
            themeTextView.setText("");
            themeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            themeTextView.setTextColor(Color.rgb(0, 0, 0));
            themeTextView.setTypeface(ResourceManager.getBoldItalicFont());
            themeTextView.setGravity(Gravity.CENTER);
            lp3.setMargins(w - Math.round(h * 2.05f), Math.round(topLayoutHeight * 0.77f), 0, 0);
            themeTextView.setLayoutParams(lp3);
            sideLayout.addView(themeTextView);
        }

        addView(sideLayout);
    }

}
