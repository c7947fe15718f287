/*
 * Builds a rating prompt from plain views laid over a PuzzlePlayerView: a dimmed full-screen
 * background, and a centred panel holding a header, a title bar, texts and seven image buttons.
 * The buttons sit in pairs on shared spots, and SetDialogType shows only those of the current
 * step. Step 0 asks for an opinion: sad leads to step 1, which asks for feedback, and happy leads
 * to step 2, which offers rate, remind later or no thanks. Each final choice stores a rating state
 * in Settings and asks the DialogListener to close. Sizes are kept in percent of screen width.
 */
package com.caltavex.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.app.util.AppHelper;
import com.caltavex.android.listeners.DialogListener;
import com.caltavex.android.model.Settings;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class RateUsDialog {
    /**
     * Current step: 0 is the opinion step, 1 the feedback step, 2 the rating choices.
     * SetDialogType stores any other value but changes no views for it.
     */
    public int currentDialogType = 0;

    /**
     * Layout sizes are in percent of screen width, so a value times onePct gives pixels.
     */
    protected float panelWidth;
    protected float buttonWidth;
    protected float buttonHeight;
    protected float buttonMargin;
    protected float headerHeight;
    protected float panelHeight;
    protected float buttonTop;
    protected float titleHeight;
    protected float buttonTextTop;

    private DialogListener listener = null;
    /**
     * Taken from App.context() and cast to Activity to reach the display and the UI thread, so it
     * must be an Activity when this class is built.
     */
    private Context context = App.context();
    private Point screenSize;
    /**
     * Pixels in one percent of screen width, e.g. 10 on a screen 1000 px wide.
     */
    private float onePct;

    public RelativeLayout background;
    public RelativeLayout body;
    public PuzzlePlayerView parent;

    RelativeLayout sad;
    RelativeLayout happy;
    RelativeLayout noButton;
    RelativeLayout yesButton;
    RelativeLayout noThanks;
    RelativeLayout rate;
    RelativeLayout remind;

    TextView bodyTitle;
    TextView descriptionText;
    TextView buttonText;

    public RateUsDialog(final int type, final PuzzlePlayerView parent, final DialogListener listener) {
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenSize = size;
        onePct = screenSize.x/100f;
        this.listener = listener;

        // Panel width is 85% of the shorter screen side, converted to percent of width. On a
        // 1000x600 px screen onePct is 10, and round(600*0.85/10) gives 51, i.e. 510 px.
        panelWidth = Math.round((float)Math.min(screenSize.x, screenSize.y)*0.85f/onePct);
        buttonWidth = panelWidth*0.213f;
        // Keeps a 311:416 width-to-height ratio. With panelWidth 51, buttonWidth is about 10.86
        // and buttonHeight about 14.53.
        buttonHeight = buttonWidth/311f*416f;
        // Four button widths plus five equal gaps fill the panel: (51 - 43.45)/5 is about 1.51.
        buttonMargin = (panelWidth - buttonWidth*4)/5f;
        headerHeight = panelWidth*0.08f;
        panelHeight = panelWidth*0.5f;
        // Buttons end one margin above the panel bottom: 25.5 - 14.53 - 1.51 is about 9.46.
        buttonTop = panelHeight-buttonHeight-buttonMargin;
        titleHeight = headerHeight;
        // Label offset inside each button, 1.1 button widths below the button's top.
        buttonTextTop = buttonWidth*1.1f;

        background = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenSize.x, screenSize.y);
        background.setBackgroundColor(Color.parseColor("#585858"));
        background.setLayoutParams(params);
        this.parent = parent;

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                parent.addView(background);
                AppHelper.bringViewToFront(background);
                AppHelper.bringViewToFront(body);

                // The panel is built only here, after the background was added, so it is added to
                // parent above the background.
                SetBody(panelWidth, panelHeight);
                parent.addView(body);

                background.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the dimmed area while it is shown counts as remind later:
                        // rating state 2, then close.
                        if (background.getVisibility() == View.VISIBLE) {
                            Settings.setRatingState(2);

                            listener.closeDialog();
                        }
                    }
                });

                background.setAlpha(0.5f);
                // Starts at the caller's step; SetDialogType needs the buttons and texts that
                // SetBody created.
                SetDialogType(type);
            }
        });
    }

    
    /**
     * Builds the panel once; later calls do nothing while body exists. The arguments use the same
     * percent units as the fields.
     */
    public void SetBody(float panelWidth, float panelHeight) {
        int width = Math.round(panelWidth*onePct);
        int height = Math.round(panelHeight*onePct);
        if(body==null) {
            body = new RelativeLayout(context);
            body.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            body.setBackgroundColor(Color.parseColor("#585858"));

            body.setX((screenSize.x - panelWidth*onePct)/2f);
            // The panel is centred horizontally on the screen and vertically in parent, then
            // raised by half the height parent lacks compared with the screen. For example, screen
            // 600 and parent 500 give 100, and a 255 px panel lands at (500-255)/2 - 50 = 72.5.
            // Parent must already be laid out.
            int seekBarHeight = (screenSize.y - parent.getHeight());
            body.setY((parent.getHeight() - panelHeight*onePct)/2f - seekBarHeight/2);
            setHeader(body);
            setTitleBar(body);
            // setButtons and setTexts must run before SetDialogType, which changes the buttons and
            // text views they create.
            setButtons();
            setTexts();
        }
    }

    /**
     * Draws a white header strip across the top of the panel, with a square minimize icon at its
     * right end that calls listener.minimizeDialog.
     */
    private void setHeader(RelativeLayout panel) {
        ImageView headerImage = new ImageView(App.context());
        headerImage.setLayoutParams(new RelativeLayout.LayoutParams(Math.round(panelWidth*onePct), Math.round(headerHeight*onePct)));
        panel.addView(headerImage);
        headerImage.setBackgroundColor(Color.WHITE);

        ImageView endButton = new ImageView(App.context());
        panel.addView(endButton);
        endButton.setLayoutParams(new RelativeLayout.LayoutParams(Math.round(headerHeight*onePct), Math.round(headerHeight*onePct)));
        endButton.setImageDrawable(ResourceManager.getBitmapDrawable("generic_playeroverlaymenubuttonminimize_btobplugin_ad", false));
        // Right-aligns the icon: its left edge sits one header height before the panel's right
        // edge.
        endButton.setX((panelWidth - headerHeight)*onePct);
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.minimizeDialog();
            }
        });
    }
 
    /**
     * Places a bar in the controller's header colour just below the header, and over it a centred
     * bold title built from the current puzzle.
     */
    private void setTitleBar(RelativeLayout panel) {
        ImageView headerImage = new ImageView(App.context());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round(panelWidth*onePct), Math.round(titleHeight*onePct));
        headerImage.setLayoutParams(params);
        headerImage.setY(headerHeight*onePct);
        panel.addView(headerImage);
        headerImage.setBackgroundColor(parent.controller.getHeaderColor());
        bodyTitle = new TextView(context);
        // The text view reuses the bar's LayoutParams, so both have the same size and offset.
        bodyTitle.setLayoutParams(params);
        bodyTitle.setY(headerHeight*onePct);
        Puzzle puzzle = parent.controller.getPuzzle();
        bodyTitle.setText(AppHelper.getPuzzleHeaderText(puzzle));
        bodyTitle.setGravity(Gravity.CENTER);
        bodyTitle.setTypeface(ResourceManager.getBoldFont());
        bodyTitle.setTextColor(Color.WHITE);
        // Text size is 37% of the header height in pixels, e.g. 4.08*0.37*10 is about 15 px;
        // setTexts and addButtonText use the same size.
        bodyTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (headerHeight*0.37f)*onePct);
        panel.addView(bodyTitle);
        AppHelper.bringViewToFront(bodyTitle);
    }

    /**
     * Adds the description line, centred across the panel and starting half a margin above the
     * buttons; SetDialogType replaces its placeholder text.
     */
    private void setTexts() {
        descriptionText = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round(panelWidth*onePct), Math.round((headerHeight)*onePct));
        descriptionText.setLayoutParams(params);
        descriptionText.setY((buttonTop-buttonMargin/2)*onePct);
        descriptionText.setText("dialog title");
        descriptionText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
        descriptionText.setTypeface(ResourceManager.getDefaultFont());
        descriptionText.setTextColor(Color.WHITE);
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (headerHeight*0.37f)*onePct);
        body.addView(descriptionText);
        AppHelper.bringViewToFront(descriptionText);

        addButtonText();
    }

    /**
     * The label sits in the first button column, left of the image buttons, which start in the
     * second column; step 2 writes its explanation here.
     */
    private void addButtonText() {
        buttonText = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(buttonWidth*onePct), (int)(buttonHeight*onePct));
        buttonText.setLayoutParams(params);
        buttonText.setY(buttonTop*onePct);
        buttonText.setX(buttonMargin*onePct);
        buttonText.setText("dialog title");
        buttonText.setGravity(Gravity.LEFT|Gravity.TOP);
        buttonText.setTypeface(ResourceManager.getDefaultFont());
        buttonText.setTextColor(Color.WHITE);

        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (headerHeight*0.37f)*onePct);
        body.addView(buttonText);
        AppHelper.bringViewToFront(buttonText);
    }

    /**
     * Columns are counted in gaps and widths. columnBase0 ends the first column, so the sad box
     * spans from 2*margin+width to 2*margin+2*width, the second column. Happy takes the third
     * column and noThanks the fourth. The no and yes boxes repeat the sad and happy boxes, and
     * rate and remind reuse them too, so several buttons share each spot and only visibility tells
     * them apart.
     */
    private void setButtons() {
        RectF sadBox = new RectF();
        float columnBase0 = buttonMargin+buttonWidth;
        float fontSize = buttonWidth*0.09f * onePct;
        float columnBase1 = columnBase0+buttonWidth+buttonMargin;
        sadBox.left = columnBase0+buttonMargin;
        sadBox.right = columnBase1;
        sadBox.top = buttonTop;
        sadBox.bottom = panelHeight-buttonMargin;
        sad = setButton(sadBox, AppHelper.GetResourceDrawableID(context, "generic_playeroverlayrate_step1_no"), AppHelper.GetResourceStringID(context, "no"), fontSize);
        sad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buttons that share a spot each have a listener, so each one acts only while its
                // own step shows it.
                if (sad.getVisibility() == View.VISIBLE) {
                    SetDialogType(1);
                }
            }
        });

        RectF happyBox = new RectF();
        float columnBase2 = columnBase1+buttonWidth+buttonMargin;
        happyBox.left = columnBase1+buttonMargin;
        happyBox.right = columnBase2;
        happyBox.top = buttonTop;
        happyBox.bottom = panelHeight-buttonMargin;
        happy = setButton(happyBox, AppHelper.GetResourceDrawableID(context, "generic_playeroverlayrate_step1_yes"), AppHelper.GetResourceStringID(context, "yes"), fontSize);
        happy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (happy.getVisibility() == View.VISIBLE) {
                    SetDialogType(2);
                }
            }
        });

        RectF noBox = new RectF();
        float columnBase3 = columnBase2+buttonWidth+buttonMargin;
        noBox.left = columnBase0+buttonMargin;
        noBox.right = columnBase1;
        noBox.top = buttonTop;
        noBox.bottom = panelHeight-buttonMargin;
        noButton = setButton(noBox, AppHelper.GetResourceDrawableID(context, "generic_playeroverlayrate_step2_no"), AppHelper.GetResourceStringID(context, "no"), fontSize);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noButton.getVisibility() == View.VISIBLE) {
                    listener.closeDialog();
                }
            }
        });

        RectF yesBox = new RectF();
        yesBox.left = columnBase1+buttonMargin;
        yesBox.right = columnBase2;
        yesBox.top = buttonTop;
        yesBox.bottom = panelHeight-buttonMargin;
        yesButton = setButton(yesBox, AppHelper.GetResourceDrawableID(context, "generic_playeroverlayrate_step2_yes"), AppHelper.GetResourceStringID(context, "yes"), fontSize);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesButton.getVisibility() == View.VISIBLE) {
                    // Stores state 3, then has AppHelper prepare an email with a fixed recipient
                    // and subject, then closes.
                    Settings.setRatingState(3);
                    AppHelper.loadEmailAndSend((Activity)context, "android.support@company.example", "android tablet");   

                    listener.closeDialog();
                }
            }
        });

        RectF noThanksBox = new RectF();
        noThanksBox.left = columnBase2+buttonMargin;
        noThanksBox.right = columnBase3;
        noThanksBox.top = buttonTop;
        noThanksBox.bottom = panelHeight-buttonMargin;
        noThanks = setButton(noThanksBox, AppHelper.GetResourceDrawableID(context, "generic_playeroverlayrate_step3_never"), AppHelper.GetResourceStringID(context, "nothanks"), fontSize);
        noThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noThanks.getVisibility() == View.VISIBLE) {
                    Settings.setRatingState(3);

                    listener.closeDialog();
                }
            }
        });
        // Remind later stores state 2, like a tap on the background, while feedback, rate and no
        // thanks store state 3.
        remind = setButton(yesBox, AppHelper.GetResourceDrawableID(context, "generic_playeroverlayrate_step3_later"), AppHelper.GetResourceStringID(context, "remindlater"), fontSize);
        remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remind.getVisibility() == View.VISIBLE) {
                    Settings.setRatingState(2);

                    listener.closeDialog();
                }
            }
        });
        rate = setButton(noBox, AppHelper.GetResourceDrawableID(context, "generic_playeroverlayrate"), AppHelper.GetResourceStringID(context, "rateapp"), fontSize);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rate.getVisibility() == View.VISIBLE) {
                    // Opens the rating page through AppHelper, then stores state 3 and closes.
                    AppHelper.loadRatingPage();
                    Settings.setRatingState(3);

                    listener.closeDialog();
                }
            }
        });
    }

    /**
     * Wraps one image and one label in a container placed at box, converting its percent units to
     * pixels. The container is added to body and returned so the caller can attach a listener.
     */
    private RelativeLayout setButton(RectF box, int drawable, int title, float fontSize) {
        RelativeLayout button = new RelativeLayout(context);
        ImageView image = new ImageView(context);

        int buttonWidth = Math.round(box.width()*onePct);
        int buttonHeight = Math.round(box.height()*onePct);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        button.setLayoutParams(params);
        button.setX(box.left*onePct);
        button.setY(box.top*onePct);

        // The image shares the container's params and is stretched with FIT_XY to fill it,
        // whatever the drawable's ratio.
        image.setLayoutParams(params);
        image.setImageResource(drawable);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        button.addView(image);

        TextView text = new TextView(context);
        // The label fills the part below buttonTextTop. With the numbers above, the box is 145 px
        // tall and the label starts at about 119 px, so it gets round(25.5) = 26 px.
        text.setLayoutParams(new RelativeLayout.LayoutParams(buttonWidth, Math.round(buttonHeight-buttonTextTop*onePct)));
        text.setText(title);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setTypeface(ResourceManager.getBoldFont());
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        text.setY(buttonTextTop*onePct);
        button.addView(text);

        body.addView(button);

        return button;
    }

    /**
     * Shows only the buttons of the chosen step and swaps the texts: steps 0 and 1 fill the
     * description and clear the button label, and step 2 does the reverse.
     */
    private void SetDialogType(int dialogType) {
        currentDialogType = dialogType;
        if (currentDialogType == 0) {
            SetVisible(happy, true);
            SetVisible(sad, true);
            SetVisible(noButton, false);
            SetVisible(yesButton, false);
            SetVisible(noThanks, false);
            SetVisible(remind, false);
            SetVisible(rate, false);

            setDescriptionText("opinion");
            buttonText.setText("");
        } else if (currentDialogType == 1) {
            SetVisible(happy, false);
            SetVisible(sad, false);
            SetVisible(noButton, true);
            SetVisible(yesButton, true);
            SetVisible(noThanks, false);
            SetVisible(remind, false);
            SetVisible(rate, false);

            setDescriptionText("feedback");
            buttonText.setText("");
        } else if (currentDialogType == 2) {
            SetVisible(happy, false);
            SetVisible(sad, false);
            SetVisible(noButton, false);
            SetVisible(yesButton, false);
            SetVisible(noThanks, true);
            SetVisible(remind, true);
            SetVisible(rate, true);        

            setButtonText("ratedescription");
            descriptionText.setText("");
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so hidden buttons keep their place, and gives each direct
     * child the same visibility.
     */
    private void SetVisible(RelativeLayout button, boolean visible) {
        if (visible) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.INVISIBLE);
        }

        for(int i = 0; i < button.getChildCount(); i++) {
            if (visible) {
                button.getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                button.getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setTitleText(String resourceName) {
        bodyTitle.setText(AppHelper.GetResourceStringID(context, resourceName));
    }

    private void setDescriptionText(String resourceName) {
        descriptionText.setText(AppHelper.GetResourceStringID(context, resourceName));
    }

    private void setButtonText(String resourceName) {
        buttonText.setText(AppHelper.GetResourceStringID(context, resourceName));
    }

    /**
     * Undoes the constructor's additions: hides the background, then removes it and the panel from
     * parent.
     */
    public void Clean() {
        background.setVisibility(View.INVISIBLE);
        parent.removeView(background);
        parent.removeView(body);
    }
}
