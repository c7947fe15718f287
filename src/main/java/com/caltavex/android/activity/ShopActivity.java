/*
 * Shows a purchase screen for the selected puzzle variation: a cover, a grid of twelve level
 * boxes, a product panel with a checkout button and a rotating web banner. onCreate sizes the
 * views once the main layout has been measured. Meanwhile a background thread fetches the
 * available subscriptions as XML and waits for layoutLoaded before SetLevels marks which levels
 * can be bought or are already owned. Choosing a level stores its Subscription as the tag of the
 * level box, the description and the checkout view, then asks ShopController for prices; checkout
 * starts a purchase of the single currentSku. Shop callbacks restore the hidden controls and
 * register a consumed purchase with Controller, after which NotifyDataChanged returns to
 * MainActivity. Clearing isAlive stops the banner thread.
 */
package com.caltavex.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import com.android.billingclient.api.Purchase;
import com.caltavex.android.app.util.ColorHelper;
import com.caltavex.android.app.util.Config;
import com.caltavex.android.app.util.General;
import com.caltavex.android.app.util.XmlHelper;
import com.caltavex.android.client.OpsClient;
import com.caltavex.android.control.Controller;
import com.caltavex.android.listeners.AdapterListener;
import com.caltavex.android.model.PurchaseResult;
import com.caltavex.android.model.Subscription;
import com.caltavex.android.model.Variation;
import com.caltavex.android.puzzleplayer.app.R;
import com.caltavex.android.view.WebViewPopup;

import framework.util.IShopListener;
import framework.util.ShopController;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Registered twice as a listener: as ShopController's shopListener for price, purchase and consume
 * callbacks, and with Controller for data-change notifications.
 */
public class ShopActivity extends Activity implements AdapterListener, IShopListener {

    // Cross class fields
    private static String currentSku = Controller.current().getProductSku();
    static String currentSubscriptionId = null;
    /**
     * The fonts are loaded once per process in onCreate and shared by every later instance. They
     * must be set before the posted layout runnable uses them; onCreate loads them before calling
     * setContentView and posting that runnable.
     */
    private static Typeface standardFont;
    private static Typeface boldFont;
    private static Typeface boldItalicFont;

    // All instance fields
    private Variation variation;
    /**
     * Maps level numbers 1 to 12 to their boxes. It stays null until adjustSelectionLayout runs
     * inside the posted layout runnable, and SetLevels and clearLevels read it, which is why the
     * fetch thread waits for layoutLoaded.
     */
    private Hashtable<Integer, RelativeLayout> levelLayouts = null;
    /**
     * Written on the UI thread and polled by the fetch thread in LoadAndShowLevels. Being volatile
     * makes the change visible to that thread.
     */
    private volatile boolean layoutLoaded = false;
    /**
     * Cleared by onBackPressed and onDestroy. The banner thread's loops and
     * SleepThreadAndCheckAlive read it to stop.
     */
    private volatile boolean isAlive = true;
    /**
     * Static, so it outlives this instance. onShopConsumeResult falls back to it when the checkout
     * view has no Subscription tag.
     */
    private static Subscription lastKnownSubscription;

    // Android lifecycle methods
    @Override
    public void onBackPressed() {
        // isAlive is cleared first so the banner thread stops within one 250 ms sleep step. finish
        // is called instead of the default back handling.
        isAlive = false;
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        mainLayout.removeAllViews();
        this.finish();
        System.gc();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points Controller back at this activity whenever it returns to the front, for example
        // after a chooser or the purchase flow was shown.
        Controller.current().setCurrentActivity(this);
        System.gc();
    }

    @Override
    public void onDestroy() {
        isAlive = false;
        // Undoes addShopListener from onCreate, so Controller no longer calls into a destroyed
        // activity.
        Controller.current().removeShopListener(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is assigned before any shop request below is made. Only currentSku is
        // offered as a product, so every level is bought with the same SKU; the chosen level is
        // tracked separately as a Subscription.
        ShopController.instance.shopListener = this;

        // Add productId
        ShopController.instance.setProducts(new String[]{currentSku});

        ShopController.instance.shopClient.getPreviousPurchased();

        Controller.current().setCurrentActivity(this);
        System.gc();

        // The up arrow shown here is handled in onOptionsItemSelected under android.R.id.home.
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setBackgroundDrawable(null);
        Controller.current().addShopListener(this);
        variation = Controller.current().getSelectedVariation();

        // Every layout and data method reads variation, so without a selection the activity
        // finishes before any view or thread is created.
        if (variation == null) {
            this.finish();
            return;
        }

        // Started before setContentView on purpose. The thread only looks up views after
        // layoutLoaded is true, which can happen only after the content below is set and laid out,
        // so the network fetch overlaps with inflation.
        LoadAndShowLevels();

        if (standardFont == null) {
            standardFont = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
            boldFont = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
            boldItalicFont = Typeface.createFromAsset(getAssets(), "Roboto-BoldItalic.ttf");
        }

        // The same shop_landscape layout is used for both orientations; AdjustLayout does all
        // per-orientation sizing from this flag.
        final boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        setContentView(R.layout.shop_landscape);

        // IMPORTANT: To get the width and height of the screen, we need to load the contents and get the width and height from the main layout
        final RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        final Context context = this;
        mainLayout.post(new Runnable() {
            public void run() {
                RelativeLayout centerLayout = (RelativeLayout) findViewById(R.id.centerLayout);
                AdjustLayout(context, centerLayout, mainLayout.getWidth(), mainLayout.getHeight(), isLandscape);
                // centerLayout is made visible only after AdjustLayout has set every size.
                centerLayout.setVisibility(View.VISIBLE);
                // A second post sets layoutLoaded only after the resized layout has been queued,
                // and so after levelLayouts has been filled by adjustSelectionLayout.
                centerLayout.post(new Runnable() {
                    public void run() {
                        layoutLoaded = true;
                    }
                });
            }
        });
    }

    /**
     * Fetches the available subscriptions in the background and shows the levels once the layout is loaded.
     */
    private void LoadAndShowLevels() {
        // A plain thread keeps the blocking OpsClient request off the UI thread.
        new Thread() {
            public void run() {
                // Any failure in the fetch ends the thread without calling SetLevels, so infoText
                // keeps the loadingShopDetails text.
                try {
                    String segmentCode = variation.getSegment();
                    // A segment of "numberlogic", in any letter case, is requested as "logic";
                    // every other segment is sent unchanged.
                    if (segmentCode.equalsIgnoreCase("numberlogic")) {
                        segmentCode = "logic";
                    }

                    OpsClient c = new OpsClient();
                    final String subscriptionsXml = c.GetAvailableSubscriptions(segmentCode, variation.getFamily(), variation.getSubtitle());

                    //Make sure the view is loaded
                    while (!layoutLoaded) {
                        // Polls every 50 ms with no timeout. The loop ends only when the layout
                        // runnable sets the flag.
                        Thread.sleep(50);
                    }

                    RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
                    // SetLevels changes views, so it is posted to the UI thread.
                    mainLayout.post(new Runnable() {
                        public void run() {
                            try {
                                // Exceptions from SetLevels are dropped here, keeping whatever
                                // changes it had made before the failure.
                                SetLevels(subscriptionsXml);
                            } catch (Exception ex) {
                            }
                        }
                    });
                } catch (Exception ex) {
                }
            }
        }.start();
    }

    /**
     * Shows the levels from the subscriptions xml and selects the level when exactly one can be bought.
     *
     * @param subscriptionsXml
     */
    private void SetLevels(String subscriptionsXml) {
        // Chooses the full or the abbreviated number label for the banner text.
        final boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;
        Document document = null;

        // A parse failure leaves document null, which leads to the loadingShopDetailsFailed toast
        // below.
        try {
            builder = factory.newDocumentBuilder();
            // getBytes uses the platform default charset to encode the XML string.
            document = builder.parse(new ByteArrayInputStream(subscriptionsXml.getBytes()));
        } catch (Exception ex) {
        }

        TextView infoText = (TextView) findViewById(R.id.infoText);

        RelativeLayout selectedLayout = null;
        // Ends true only when exactly one issue that is not yet owned matched one of the
        // variation's subscriptions.
        boolean levelsAvailable = false;
        if (document != null) {
            // Only the first issue found fills the banner text.
            boolean showFirstFreeSubscriptionBanner = true;
            // Each path is resolved by XmlHelper.getSubNodes relative to the node given. A level
            // with several issues is handled once per issue, and the faded style, once applied, is
            // never undone within this call.
            for (Node subscription : XmlHelper.getSubNodes("subscriptions|subscription", document.getFirstChild())) {
                for (Node difficultyLevel : XmlHelper.getSubNodes("difficultylevels|difficultylevel", subscription)) {
                    for (Node xml_issue : XmlHelper.getSubNodes("issues|issue", difficultyLevel)) {
                        // The difficultylevel "name" attribute must parse as an integer. A missing
                        // attribute or a non-number throws, which aborts the whole method.
                        Integer level = Integer.parseInt(difficultyLevel.getAttributes().getNamedItem("name").getNodeValue());
                        String subscriptionId = subscription.getAttributes().getNamedItem("id").getNodeValue();
                        Node isalreadypurchased = xml_issue.getAttributes().getNamedItem("isalreadypurchased");
                        // Only the exact value "1" counts as purchased; a missing attribute means
                        // not purchased.
                        boolean isAlreadyPurchased = isalreadypurchased != null && isalreadypurchased.getNodeValue().equals("1");

                        // Boxes exist only for levels 1 to 12. Any other level gives null here,
                        // and the resulting exception ends SetLevels.
                        RelativeLayout levelBox = levelLayouts.get(level);
                        // The medium colour and the visible level text mark a level as offered;
                        // clearLevels uses the text visibility to restore this colour.
                        levelBox.setBackgroundColor(Color.parseColor(ColorHelper.getMediumColorByFamily(variation.getSegment())));
                        TextView levelText = (TextView) levelBox.findViewById(R.id.level_text);
                        levelText.setVisibility(View.VISIBLE);
                        ImageView star = (ImageView) levelBox.findViewById(R.id.star);
                        star.setVisibility(View.VISIBLE);
                        if (isAlreadyPurchased) {
                            // Alpha 51 out of 255 is 20 %, matching the star's 0.2 alpha, so both
                            // parts of an owned level fade equally.
                            levelText.setTextColor(Color.argb(51, 255, 255, 255));
                            star.setAlpha(0.2F);
                        }
                        if (showFirstFreeSubscriptionBanner) {
                            TextView bannerText = (TextView) findViewById(R.id.bannerText);
                            String 	numberStr = getResources().getString(isLandscape ? R.string.number : R.string.numberAbbreviation);
                            String	number = xml_issue.getAttributes().getNamedItem("nr").getNodeValue();
                            // Example: nr "230512" gives year "2023" and passes "0512" to
                            // General.RemoveLeadingZeros for the number. An nr of two or three
                            // characters gives a year with an empty number, and anything shorter
                            // leaves both empty.
                            String 	year = number.length() > 1 ? "20" + number.substring(0, 2) : "";
                            number = number.length() > 3 ? General.RemoveLeadingZeros(number.substring(2)) : "";
                            bannerText.setText(numberStr + " " + number + " - " + year);
                            bannerText.setVisibility(View.VISIBLE);
                            showFirstFreeSubscriptionBanner = false;
                        }
                        // Only issues not yet owned get a Subscription tag. That tag is what makes
                        // a box selectable in SelectLevel.
                        if (!isAlreadyPurchased) {
                            for (Subscription sub : variation.getSubscriptions()) {
                                if (sub.getId().equals(subscriptionId)) {
                                    levelBox.setTag(sub);
                                    // Trace: the first match sets selectedLayout and the flag, and
                                    // continue keeps scanning subscriptions. Any later match, for
                                    // this or another level, clears the flag and leaves the
                                    // subscription loop. Since selectedLayout stays set, the flag
                                    // cannot become true again, so auto-selection happens only for
                                    // a single match.
                                    if (selectedLayout == null) {
                                        selectedLayout = levelBox;
                                        levelsAvailable = true;
                                        continue;
                                    }
                                    levelsAvailable = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (levelsAvailable) {
                SelectLevel(selectedLayout);
            }
            // Replaces the loading text even when no level turned out to be selectable.
            infoText.setText(R.string.chooseLevel);
        } else {
            Toast.makeText(getBaseContext(), R.string.loadingShopDetailsFailed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sizes every region as a fraction of the measured size: the screen width in landscape and
     * mostly the screen height in portrait. Each branch then builds the level grid and starts the
     * banner. The sizes are in pixels, so they follow the screen rather than the user's font
     * scale.
     */
    private void AdjustLayout(Context c, RelativeLayout mainLayout, int screenWidth, int screenHeight, boolean isLandscape) {
        if (isLandscape) {
            // Adjust the main layout height to 45 % of the screen width
            RelativeLayout.LayoutParams mainLayoutParams = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
            // Example: a width of 1920 gives a height of 864, and the banner and cover sizes below
            // scale from it.
            mainLayoutParams.height = (int)(screenWidth  * 0.45f);
            int mainLayoutHeight = mainLayoutParams.height;

            // Set banner sizes (the banner contains the actual banner and also the saved title)
            RelativeLayout banner = (RelativeLayout) findViewById(R.id.banner);
            RelativeLayout.LayoutParams bannerLayoutParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
            // At 864 this gives a top margin of 30, a height of 86 and a right padding of 25
            // pixels.
            int resizedBannerTopMargin = (int)(mainLayoutHeight * 0.035F);
            int resizedBannerHeight = (int)(mainLayoutHeight * 0.10F);
            int resizedBannerPadding = (int)(mainLayoutHeight * 0.03F);
            bannerLayoutParams.setMargins(0,resizedBannerTopMargin,0,0);
            bannerLayoutParams.height = resizedBannerHeight;
            banner.setPadding(0, 0, resizedBannerPadding, 0);

            // Set the banner text font and size
            TextView bannerText = (TextView) findViewById(R.id.bannerText);
            // The sample text only sets the initial content; SetLevels replaces it with the first
            // issue's number and year.
            bannerText.setText("Nummer nn - jjjj");
            bannerText.setTypeface(standardFont);
            // At 864 the text is 43.2 px.
            float resizedBannerText = mainLayoutHeight * 0.05F;
            bannerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resizedBannerText);

            // Left side layout contains the cover
            int resizedLandscapeMainLayoutLeftSection = (int)(mainLayoutHeight * 0.13f);
            RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.leftLayout);
            RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) leftLayout.getLayoutParams();
            leftLayoutParams.setMargins(resizedLandscapeMainLayoutLeftSection,0,0,0);

            // Resize the cover
            int resizedCoverHeight = (int)(mainLayoutHeight * 0.60f);
            int resizedComicStripSpacing = (int)(resizedCoverHeight * 0.09f);
            leftLayoutParams.height = (int)(resizedCoverHeight * 1.10f);
            leftLayoutParams.width = resizedCoverHeight + resizedComicStripSpacing;

            // adjust layout and text size in here
            adjustCoverLayout(resizedCoverHeight,resizedCoverHeight,resizedComicStripSpacing,0);

            // Adjust layout containing the list of levels (right side) and position it below the banner
            RelativeLayout rightLayout = (RelativeLayout) findViewById(R.id.rightLayout);
            // Taken from the screen width rather than the main height. At 1920: top 144, left 802,
            // width 938, height 691.
            int resizedRightLayoutTopMargin = (int)(screenWidth * 0.075f);
            int resizedRightLayoutLeftMargin = (int)(screenWidth * 0.418f);
	    int resizedRightLayoutWidth = (int)(screenWidth * 0.489f);
            int resizedRightLayoutHeight = (int)(screenWidth * 0.36f);
            RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
	    rightLayoutParams.width = resizedRightLayoutWidth;
            rightLayoutParams.height = resizedRightLayoutHeight;
            rightLayoutParams.setMargins(resizedRightLayoutLeftMargin,resizedRightLayoutTopMargin,0,0);

            // Adjust right layout and text
            adjustSelectionLayout(c,resizedRightLayoutWidth,resizedRightLayoutHeight);



            // Adjust the layout displaying the selected product info (title)
            RelativeLayout productInfo = (RelativeLayout) findViewById(R.id.productInfo);
            productInfo.setBackgroundColor(Color.parseColor("#006634"));
            RelativeLayout.LayoutParams productInfoParams = (RelativeLayout.LayoutParams) productInfo.getLayoutParams();
            // At a right layout of 938 by 691: panel 656 by 241, placed 435 px down.
            productInfoParams.width = (int) (resizedRightLayoutWidth * 0.70f);
            productInfoParams.height = (int) (resizedRightLayoutHeight * 0.35f);
            int resizedProductInfoTopMargin = (int) (resizedRightLayoutHeight * 0.63f);
            productInfoParams.setMargins(0, resizedProductInfoTopMargin, 0, 0);
            productInfo.setBackgroundColor(Color.parseColor(ColorHelper.getDarkColorByFamily(variation.getSegment())));
            TextView productDescription = (TextView) findViewById(R.id.productDescription);
            RelativeLayout.LayoutParams productDescriptionParams = (RelativeLayout.LayoutParams) productDescription.getLayoutParams();
            productDescription.setTypeface(boldFont);
            // At a panel height of 241: text 36.15 px, extra line spacing 16.87 px, top margin 43
            // px.
            float productDescriptionFontSize =  productInfoParams.height * 0.15f;
            productDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, productDescriptionFontSize);
            productDescription.setLineSpacing(productInfoParams.height * 0.07f, 1);
            productDescriptionParams.setMargins(0, (int) (productInfoParams.height * 0.179f), 0, 0);
            ImageView checkout = (ImageView) findViewById(R.id.checkout);
            RelativeLayout.LayoutParams checkoutParams = (RelativeLayout.LayoutParams) checkout.getLayoutParams();
            // A square checkout button as tall as the panel, placed right of it at 74 % of the
            // right width (694 px) with the same top.
            checkoutParams.height = productInfoParams.height;
            checkoutParams.width = checkoutParams.height;
            checkoutParams.setMargins((int) (resizedRightLayoutWidth * 0.74f), resizedProductInfoTopMargin, 0, 0);
            // buyItem does nothing until a level has been selected and tagged the checkout view.
            checkout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    buyItem();
                }
            });

            // The banner sits under the cover. Width is the cover size (518) and height the
            // panel's (241). Top is 435 + 144 = 579, the panel's offset plus the right layout's,
            // and left is 112 + 46 = 158, lining up with the cover.
            int resizedLandscapeBannerLayoutWidth = resizedCoverHeight;
            int resizedLandscapeBannerlayoutHeight = productInfoParams.height;
            int resizedLandscapeBannerLayoutTopMargin = resizedProductInfoTopMargin + resizedRightLayoutTopMargin;
            int resizedLandscapeBannerLayoutLeftMargin = resizedLandscapeMainLayoutLeftSection + resizedComicStripSpacing;
            RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.bannerLayout);
            RelativeLayout.LayoutParams bannerLayoutLayoutParams = (RelativeLayout.LayoutParams) bannerLayout.getLayoutParams();
            bannerLayoutLayoutParams.width = resizedLandscapeBannerLayoutWidth;
            bannerLayoutLayoutParams.height = resizedLandscapeBannerlayoutHeight;
            bannerLayoutLayoutParams.setMargins(resizedLandscapeBannerLayoutLeftMargin,resizedLandscapeBannerLayoutTopMargin,0,0);


            //Initiate the animation
            loadBannerContent(true);
        } else {
            // Portrait orientation
			 int minimumTabletSize = (int)(screenHeight / 1920.0f * 1080.0f);

            // In portrait the centre layout fills the whole measured area.
            RelativeLayout.LayoutParams centerLayoutParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
            centerLayoutParams.height = screenHeight;
            centerLayoutParams.width = screenWidth;

            // Set banner sizes (the banner contains the actual banner and also the saved title)
            RelativeLayout banner = (RelativeLayout) findViewById(R.id.banner);
            RelativeLayout.LayoutParams bannerLayoutParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
            // At a height of 1920: top margin 67, height 90, padding 28 and text 42.24 px.
            bannerLayoutParams.setMargins(0, (int) ((float) screenHeight * 0.035f), 0, 0);
            bannerLayoutParams.height = (int) ((float) screenHeight * 0.047f);
            bannerLayoutParams.width = screenWidth;
            banner.setPadding(0, 0, (int) ((float) screenHeight * 0.015f), 0);

            // Set the banner text font and size
            TextView bannerText = (TextView) findViewById(R.id.bannerText);
            bannerText.setText("Nr. nn - jjjj");
            bannerText.setTypeface(standardFont);
            bannerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) screenHeight * 0.022f);

            // Left side layout contains the cover, centered horizontally below the title
            RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.leftLayout);
            RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) leftLayout.getLayoutParams();
            // At 1920: top margin 26, cover 672, strips 60, left layout 739 high and 792 wide (a
            // strip on each side), centred.
            int portraitMainLayoutLeftSectionMargin = (int) ((float) screenHeight * 0.014f);
            leftLayoutParams.setMargins(0, portraitMainLayoutLeftSectionMargin, 0, 0);
            int coverWidthPortraitForTablet = (int) ((float) screenHeight * 0.35f);
            int comicStripWidthPortraitTablet = (int) (coverWidthPortraitForTablet * 0.09f);
            leftLayoutParams.height = (int) (coverWidthPortraitForTablet * 1.1f);
            leftLayoutParams.width = comicStripWidthPortraitTablet * 2 + coverWidthPortraitForTablet;
            leftLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // Requests 672 by 612 with 60 px on both sides; adjustCoverLayout later sets the cover
            // height back to its width.
            adjustCoverLayout(coverWidthPortraitForTablet, coverWidthPortraitForTablet - comicStripWidthPortraitTablet, comicStripWidthPortraitTablet, comicStripWidthPortraitTablet);



            // minimumTabletSize is the width of a screen this tall in a 1080:1920 proportion: 1920
            // gives 1080. The right side is then 1026 wide and 748 high.
            int rightSideWidthForPortraitTablet = (int) (minimumTabletSize * 0.95f);
            int rightSideHeightForPortraitTablet = (int)(screenHeight * 0.39f);

            // Adjust layout containing the list of levels (right side) and position it below the banner
            RelativeLayout rightLayout = (RelativeLayout) findViewById(R.id.rightLayout);
            RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
            rightLayoutParams.width = rightSideWidthForPortraitTablet;
            rightLayoutParams.height = rightSideHeightForPortraitTablet ;
            rightLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The top margin equals the height, so at 1920 the level area starts 748 px down.
            rightLayoutParams.setMargins(0,rightSideHeightForPortraitTablet,0,0);

            // Adjust right layout and text
            adjustSelectionLayout(c, rightSideWidthForPortraitTablet, rightSideHeightForPortraitTablet);

            // Adjust the layout displaying the selected product info (title)
            RelativeLayout productInfo = (RelativeLayout) findViewById(R.id.productInfo);
            productInfo.setBackgroundColor(Color.parseColor("#006634"));
            RelativeLayout.LayoutParams productInfoParams = (RelativeLayout.LayoutParams) productInfo.getLayoutParams();
            // At 1026 by 748: panel 718 by 261, placed 463 px down.
            productInfoParams.width = (int) (rightSideWidthForPortraitTablet * 0.70f);
            productInfoParams.height = (int) (rightSideHeightForPortraitTablet * 0.35f);
            int topMarginProductInfo = (int) (rightSideHeightForPortraitTablet * 0.62f);
            productInfoParams.setMargins(0, topMarginProductInfo, 0, 0);
            productInfo.setBackgroundColor(Color.parseColor(ColorHelper.getDarkColorByFamily(variation.getSegment())));
            TextView productDescription = (TextView) findViewById(R.id.productDescription);
            // The description starts empty in portrait; SelectLevel fills it.
            productDescription.setText("");
            RelativeLayout.LayoutParams productDescriptionParams = (RelativeLayout.LayoutParams) productDescription.getLayoutParams();
            productDescription.setTypeface(boldFont);
            float productDescriptionFontSize = productInfoParams.height * 0.15f;
            productDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, productDescriptionFontSize);
            productDescription.setLineSpacing(productInfoParams.height * 0.07f, 1);
            productDescriptionParams.setMargins(0, (int) (productInfoParams.height * 0.179f), 0, 0);
            ImageView checkout = (ImageView) findViewById(R.id.checkout);
            RelativeLayout.LayoutParams checkoutParams = (RelativeLayout.LayoutParams) checkout.getLayoutParams();
            checkoutParams.height = productInfoParams.height;
            checkoutParams.width = checkoutParams.height;
            // At 1026 the checkout button starts 759 px from the left.
            checkoutParams.setMargins((int) (rightSideWidthForPortraitTablet * 0.74f), topMarginProductInfo, 0, 0);
            checkout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    buyItem();
                }
            });

            // Portrait layout for the banner object under the product info
            RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.bannerLayout);
            RelativeLayout.LayoutParams bannerLayoutLayoutParams = (RelativeLayout.LayoutParams) bannerLayout.getLayoutParams();
            bannerLayoutLayoutParams.width = rightSideWidthForPortraitTablet;
            // At 1920: 1026 wide, 336 high and 1536 px down, which is 80 % of the height.
            bannerLayoutLayoutParams.height = (int) (rightSideHeightForPortraitTablet * 0.45f);
            bannerLayoutLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerLayoutLayoutParams.setMargins(0, (int) (screenHeight * 0.8f), 0, 0);

            //Initiate the animation
            loadBannerContent(false);
        }
    }

    /**
     * Needs the Subscription tag that SelectLevel puts on the checkout view. The purchase always
     * uses currentSku; the chosen subscription stays on the tag for onShopConsumeResult.
     */
    private void buyItem() {
        ImageView checkout = (ImageView) findViewById(R.id.checkout);
        if (checkout.getTag() != null) {
            General.AnalyticsEvent(ShopActivity.this, "Shop", "Buy item start", ((Subscription) checkout.getTag()).getName());
            General.AnalyticsScreen(this,"Shop buy button click");
            ShopController.instance.purchase(currentSku);

            // Hide UI controls and show the progress bar
            RelativeLayout centerLayout = (RelativeLayout) findViewById(R.id.centerLayout);
            // Hiding the controls keeps the button from being pressed again while the purchase
            // runs. onShopPurchaseResult and onShopConsumeResult show them again.
            centerLayout.setVisibility(View.INVISIBLE);
            findViewById(R.id.ProgressBar).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates twelve level boxes in two rows of six, all sized from the container width.
     */
    private void adjustSelectionLayout(Context c, int containerWidth, int containerHeight) {
        TextView infoText = (TextView) findViewById(R.id.infoText);
        infoText.setTypeface(boldFont);
        // Sized at 6 % of the container height; SetLevels later replaces the loading text.
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, containerHeight * 0.06f);
        infoText.setText(R.string.loadingShopDetails);

        RelativeLayout levelsLayout = (RelativeLayout) findViewById(R.id.levels);
        RelativeLayout.LayoutParams levelsLayoutParams = (RelativeLayout.LayoutParams) levelsLayout.getLayoutParams();
        // Height is eight times the container height; the top margin is 8.1 % of the width (76 px
        // at 938).
        levelsLayoutParams.height = (int) (containerHeight * 8.0f);
        levelsLayoutParams.setMargins(0, (int) (containerWidth * 0.081f), 0, 0);

        LayoutInflater inflater = LayoutInflater.from(c);
        // A new map on every call, so only the boxes from the latest layout are tracked.
        levelLayouts = new Hashtable<Integer, RelativeLayout>();

        // Two rows of six level boxes
        for (int i = 0; i < 12; i++) {
            final int level = i + 1;
            // Inflated without a parent; addView then gives the box default RelativeLayout params,
            // which are edited below.
            final RelativeLayout levelBox = (RelativeLayout) inflater.inflate(R.layout.level_box, null);
            levelsLayout.addView(levelBox);
            // The light colour marks a level not offered. SetLevels changes it to medium and
            // SelectLevel to dark.
            levelBox.setBackgroundColor(Color.parseColor(ColorHelper.getLightColorByFamily(variation.getSegment())));
            RelativeLayout.LayoutParams levelBoxLayoutParams = (RelativeLayout.LayoutParams) levelBox.getLayoutParams();

            // At a width of 938: box 129, gap 32, row gap 38. Six boxes and five gaps take 934 px,
            // so a row nearly fills the container.
            levelBoxLayoutParams.width = (int) (containerWidth * 0.1383f);
            levelBoxLayoutParams.height = levelBoxLayoutParams.width;

            int leftMargin = (int) (levelBoxLayoutParams.width * 0.25f);
            int topMargin = (int) (leftMargin * 1.2f);

            // Margins are measured from the container edge, not from the previous box. Example i =
            // 7: column 1 of the second row, left 161, top 167.
            int leftMarginFromLeft = (i % 6) > 0 ? ((levelBoxLayoutParams.width + leftMargin) * (i % 6)) : 0;
            int topMarginFromTop = i >= 6 ? levelBoxLayoutParams.height + topMargin : 0;

            // The last column gets no right margin.
            levelBoxLayoutParams.setMargins(leftMarginFromLeft, topMarginFromTop, i % 6 == 5 ? 0 : leftMargin, 0);

            TextView levelText = (TextView) levelBox.findViewById(R.id.level_text);
            // Hidden text and star mean the level is not offered; SetLevels shows them and
            // clearLevels tests the text visibility.
            levelText.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams levelTextLayoutParams = (RelativeLayout.LayoutParams) levelText.getLayoutParams();
            levelTextLayoutParams.setMargins(0, (int) ((float) levelBoxLayoutParams.width * 0.07f), 0, 0);
            levelText.setTypeface(boldFont);
            levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) levelBoxLayoutParams.width * 0.39f);
            levelText.setText("" + level);
            ImageView star = (ImageView) levelBox.findViewById(R.id.star);
            star.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams starLayoutParams = (RelativeLayout.LayoutParams) star.getLayoutParams();
            starLayoutParams.width = (int) ((float) levelBoxLayoutParams.width * 0.36f);
            starLayoutParams.height = starLayoutParams.width;
            starLayoutParams.setMargins(0, (int) ((float) levelBoxLayoutParams.width * 0.52f), 0, 0);

            // Keyed 1 to 12 to match the difficultylevel names read in SetLevels.
            levelLayouts.put(level, levelBox);
            levelBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SelectLevel(levelBox);
                }
            });
        }
    }

    /**
     * Only boxes tagged by SetLevels can be selected. Any other box, including one never offered,
     * shows the alreadyPurchased toast.
     */
    private void SelectLevel(final RelativeLayout levelBox) {
        if (levelBox.getTag() != null) {
            // All boxes are restored first so only the chosen one is dark.
            clearLevels(this);
            levelBox.setBackgroundColor(Color.parseColor(ColorHelper.getDarkColorByFamily(variation.getSegment())));
            ((RelativeLayout) findViewById(R.id.productInfo)).setVisibility(View.VISIBLE);
            TextView productDescription = (TextView) findViewById(R.id.productDescription);
            Subscription subscription = ((Subscription) levelBox.getTag());
            // onShopPriceResult reads this tag. The loading text stays until a price arrives.
            productDescription.setTag(subscription);
            productDescription.setText(R.string.loading);
            ((ImageView) findViewById(R.id.coverTagImage)).setVisibility(View.VISIBLE);
            TextView coverTagText = (TextView) findViewById(R.id.coverTagText);
            // Replaces the sample cover tag text with the subscription's covertag value and shows
            // it.
            coverTagText.setText(subscription.getTagValue("covertag"));
            coverTagText.setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.checkout)).setTag(subscription);
            // Kept statically for onShopConsumeResult in case the checkout tag is gone.
            lastKnownSubscription = subscription;

            General.AnalyticsEvent(ShopActivity.this, "Shop", "Level selected", subscription.getName());

            // Prices are asked for on each selection. onShopPriceResult then writes the
            // description and shows the checkout button.
            ShopController.instance.queryPrices(null);
        } else {
            General.DisplayToast(R.string.alreadyPurchased, this);
        }
    }

    private void clearLevels(Context c) {
        // Each box gets its colour back from the level text visibility: light if never offered,
        // medium if offered.
        for (RelativeLayout level : levelLayouts.values()) {
            if (((TextView) level.findViewById(R.id.level_text)).getVisibility() == View.INVISIBLE) {
                level.setBackgroundColor(Color.parseColor(ColorHelper.getLightColorByFamily(variation.getSegment())));
            } else {
                level.setBackgroundColor(Color.parseColor(ColorHelper.getMediumColorByFamily(variation.getSegment())));
            }
        }
    }

    /**
     * Sizes the cover and its texts, picks the cover bitmap and prepares the hidden cover tag.
     * Text sizes are fractions of coverWidth; for example the title is 55.9 px at 518.
     */
    private void adjustCoverLayout(int coverWidth, int coverHeight, int leftMargin, int rightMargin) {

        RelativeLayout coverLayout = (RelativeLayout) findViewById(R.id.cover);
        RelativeLayout.LayoutParams coverLayoutParams = (RelativeLayout.LayoutParams) coverLayout.getLayoutParams();
        coverLayoutParams.width = coverWidth;
        coverLayoutParams.height = coverHeight;
        coverLayoutParams.setMargins(leftMargin, 0, rightMargin, 0);

        TextView coverTitle = (TextView) findViewById(R.id.coverTitle);
        coverTitle.setText(General.GetFamilyTranslation(this, variation.getFamily(), true));
        RelativeLayout.LayoutParams coverTitleLayoutParams = (RelativeLayout.LayoutParams) coverTitle.getLayoutParams();
        coverTitle.setTypeface(boldItalicFont);
        coverTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) coverWidth * 0.108f);
        coverTitleLayoutParams.setMargins(0, (int) ((float) coverWidth * 0.035f), 0, 0);

        TextView coverSubTitle = (TextView) findViewById(R.id.coverSubTitle);
        String subTitleCode = General.GetVariationTranslation(this, variation, true);

        // For the "tectonic" family the subtitle text after its first space is translated and
        // upper-cased. The subtitle must contain a space, or index 1 does not exist.
        if (this.variation.getFamily().equalsIgnoreCase("tectonic")) {
            coverSubTitle.setText(General.GetTranslation(this, this.variation.getSubtitle().split(" ", 2)[1]).toUpperCase());
        } else {
            coverSubTitle.setText(subTitleCode);
        }
        RelativeLayout.LayoutParams layoutCoverSubTitleLayoutParams = (RelativeLayout.LayoutParams) coverSubTitle.getLayoutParams();
        coverSubTitle.setTypeface(standardFont);
        coverSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) coverWidth * 0.08f);
        layoutCoverSubTitleLayoutParams.setMargins(0, (int) ((float) coverWidth * 0.175f), 0, 0);

        ImageView coverImage = (ImageView) findViewById(R.id.coverImage);
        Bitmap image = null;
        String segmentType = variation.getSegment();

        // Use the generic cover when it exists, otherwise the one for the region
        if (segmentType.equalsIgnoreCase("numberlogic")) {
            if (Controller.BitmapsExists("numberlogic_subscriptionvariation_" + variation.getFamily() + "_ad")) {
                image = Controller.GetBitmap("numberlogic_subscriptionvariation_" + variation.getFamily() + "_ad");
            } else {
                image = Controller.GetBitmap("numberlogic_subscriptionvariation_" + variation.getFamily() + "_" + Controller.current().getRegion() + "_ad");
            }

        } else {
            String subTitle = variation.getSubtitle();
            // Segment "tectonic" always uses "classic" in the bitmap name instead of the subtitle.
            if (segmentType.equalsIgnoreCase("tectonic")) {
                subTitle = "classic";
            }
            String bitmapNameId = variation.getFamily() + "_subscriptionvariation_" + subTitle + "_ad";
            if (Controller.BitmapsExists(bitmapNameId)) {
                image = Controller.GetBitmap(variation.getFamily() + "_subscriptionvariation_" + subTitle + "_ad");
            } else {
                image = Controller.GetBitmap(variation.getFamily() + "_subscriptionvariation_" + subTitle + "_" + Controller.current().getRegion() + "_ad");
            }
        }


        coverImage.setImageBitmap(image);

        // These are the same params edited above, so the height passed in is replaced by the width
        // and the cover ends up square.
        RelativeLayout.LayoutParams newCoverLayoutParams = (RelativeLayout.LayoutParams) coverLayout.getLayoutParams();
        newCoverLayoutParams.width = coverWidth;
        newCoverLayoutParams.height = coverWidth;

        ImageView coverTagImage = (ImageView) findViewById(R.id.coverTagImage);
        Bitmap coverTagBitmap = Controller.GetBitmap("generic_subscription_covertag_ad");
        coverTagImage.setImageBitmap(coverTagBitmap);

        RelativeLayout.LayoutParams coverTagLayoutParams = (RelativeLayout.LayoutParams) coverTagImage.getLayoutParams();
        coverTagLayoutParams.width = (int) ((float) coverWidth * 0.76f);
        // Keeps a 612 by 336 proportion: 672 wide gives a 510 by 280 tag.
        coverTagLayoutParams.height = (int) ((float) coverTagLayoutParams.width / 612.0f * 336.0f);
        coverTagLayoutParams.setMargins(0, (int) ((float) coverWidth * 0.35f), 0, 0);
        coverTagImage.setVisibility(View.INVISIBLE);

        TextView coverTagText = (TextView) findViewById(R.id.coverTagText);
        // The sample text is replaced in SelectLevel; the text stays hidden until a level is
        // chosen.
        coverTagText.setText("3 sterren");
        // A negative angle rotates the text counter-clockwise by 13.3 degrees.
        coverTagText.setRotation(-13.3f);
        RelativeLayout.LayoutParams coverTagTextLayoutParams = (RelativeLayout.LayoutParams) coverTagText.getLayoutParams();
        coverTagTextLayoutParams.width = coverTagLayoutParams.width;
        coverTagText.setTypeface(boldFont);
        coverTagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) coverWidth * 0.11f);
        coverTagTextLayoutParams.setMargins(0, (int) ((float) coverWidth * 0.448f), 0, 0);
        coverTagText.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets up the transparent banner web view, routes its links outside the app and starts the
     * page rotation thread.
     */
    private void loadBannerContent(boolean isLandscape) {
        WebView bannerView = (WebView) findViewById(R.id.bannerWebView);
        // Sets the webview fully transparent
        bannerView.setBackgroundColor(0x00000000);
        // Render the webview in a software layer
        bannerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The banner pages need JavaScript, and file access is allowed. The default cache mode
        // uses cached content when it is still valid.
        bannerView.getSettings().setAllowFileAccess(true);
        bannerView.getSettings().setJavaScriptEnabled(true);
        bannerView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        bannerView.setWebChromeClient(new WebChromeClient() {

            // The banner page reports it is ready by setting its title; until then the view stays
            // invisible.
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The banner page reports it is ready through its title
                if (title != null) {
                    // Only the exact title "page loaded" starts the one-second fade-in; fillAfter
                    // keeps the view at full opacity.
                    if (title.equals("page loaded")) {
                        view.setVisibility(View.VISIBLE);
                        Animation fadeIn = new AlphaAnimation(0, 1);
                        fadeIn.setInterpolator(new AccelerateInterpolator());
                        fadeIn.setDuration(1000);
                        fadeIn.setFillAfter(true);
                        view.startAnimation(fadeIn);
                    }
                }
            }
        });
        bannerView.setWebViewClient(new WebViewClient() {
            // Returning true for every URL keeps the web view from navigating. Only app:fblike and
            // http or https links do anything; everything else is ignored.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("app:")) {
                    // Drops the four-character "app:" prefix. For example, "app: FBLike " is
                    // trimmed and lower-cased to "fblike".
                    if (url.substring(4).toLowerCase().trim().equals("fblike")) {
                        General.AnalyticsEvent(ShopActivity.this, "Shop", "Banner click", "Facebook");

                        // The Facebook link is a string resource looked up by name in this
                        // package.
                        int id = getResources().getIdentifier("facebookUrl", "string", getPackageName());

                        final Intent facebook_int = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getResources().getString(id)));
                        startActivity(Intent.createChooser(facebook_int, getResources().getString(R.string.app_name)));
                    }
                } else if (url.startsWith("http")) {
                    startHttpUrl(url);
                }
                return true;
            }
        });

        RunWebViewAnimations(isLandscape, bannerView);
    }

    private void startHttpUrl(String url) {
        // Starts an intent to open the URL in a chosen app

        final Intent httpInt = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A null chooser title leaves the default title in place.
        startActivity(Intent.createChooser(httpInt, null));
    }

    /**
     * Each loop pass shows page 1, waits, shows page 3 and waits 8 seconds. Only the very first
     * wait is 2 seconds instead of 8, and only the very first load skips the fade-out.
     */
    private void RunWebViewAnimations(final boolean isLandscape, final WebView webView) {
        // Alternates the two banner pages while the activity is alive
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isLandscape) {
                    boolean firstRun = true;
                    while (isAlive) {
                        loadNewUrl(webView, Config.GetContentBaseUrl(ShopActivity.this) + "banner_home_landscape1.html", !firstRun);
                        if (!SleepThreadAndCheckAlive(firstRun ? 2000 : 8000)) {
                            // continue goes back to the while test, which exits because isAlive is
                            // false.
                            continue;
                        }
                        loadNewUrl(webView, Config.GetContentBaseUrl(ShopActivity.this) + "banner_home_landscape3.html", true);
                        if (!SleepThreadAndCheckAlive(8000)) {
                            continue;
                        }
                        firstRun = false;
                    }
                } else {
                    boolean firstRun = true;
                    while (isAlive) {
                        loadNewUrl(webView, Config.GetContentBaseUrl(ShopActivity.this) + "banner_home_portrait1.html", !firstRun);
                        if (!SleepThreadAndCheckAlive(firstRun ? 2000 : 8000)) {
                            continue;
                        }
                        loadNewUrl(webView, Config.GetContentBaseUrl(ShopActivity.this) + "banner_home_portrait3.html", true);
                        if (!SleepThreadAndCheckAlive(8000)) {
                            continue;
                        }
                        firstRun = false;
                    }
                }
            }
        }).start();
    }

    /**
     * Returns true after the full time, or false within 250 ms of isAlive being cleared. Example:
     * 2000 ms is eight 250 ms sleeps. An interrupt only cuts the current sleep short.
     */
    private boolean SleepThreadAndCheckAlive(int millis) {
        for (int i = 0; i < millis; i += 250) {
            if (!isAlive) {
                return false;
            }
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {

            }
        }
        return true;
    }

    /**
     * Runs on the UI thread. Every new page starts invisible and fades in once its title reports
     * "page loaded".
     */
    private void loadNewUrl(final WebView webView, final String url, final boolean animate) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Without animation the view is hidden and the page loaded at once.
                if (!animate) {
                    webView.setVisibility(View.INVISIBLE);
                    webView.loadUrl(url);
                } else
                    //Fade out before loading the new page
                    if (webView.getVisibility() == View.VISIBLE) {
                        Animation fadeOut = new AlphaAnimation(1f, 0f);
                        fadeOut.setInterpolator(new LinearInterpolator());
                        fadeOut.setDuration(1000);
                        // fillAfter holds the view at zero alpha until it is hidden, so the old
                        // page does not flash back.
                        fadeOut.setFillAfter(true);
                        fadeOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // History is cleared before loading, so the web view keeps no back
                                // stack of banner pages.
                                webView.clearHistory();
                                webView.setVisibility(View.INVISIBLE);
                                webView.loadUrl(url);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                        });
                        webView.startAnimation(fadeOut);
                    }

            }
        });
    }


    // Menu methods
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.helponly, menu);
        // Shows only the help entry from the helponly menu.
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_help) {
            General.AnalyticsEvent(ShopActivity.this, "Shop", "Option click", "Help");
            // Opens the shop help page in a popup.
            new WebViewPopup("shop.html", null).show(getFragmentManager(), "");
            return true;
        } else if (id == android.R.id.home) {
            // Returns to this activity's declared parent.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // IShopListener
    @Override
    public void onShopPriceResult(String price, String sku) {
        // The sku is only logged; the text is built for the subscription tagged on the
        // description.
        Log.w("ShopActivity", "onShopPriceResult, sku: " + sku + ", price: " + price);
        TextView productDescription = (TextView) findViewById(R.id.productDescription);
        ImageView checkout = (ImageView) findViewById(R.id.checkout);
        if (productDescription != null || checkout != null) {
            // With no level selected there is no tag and nothing changes.
            Subscription subscription = (Subscription) productDescription.getTag();
            if (subscription != null) {
                String familyDisplay = General.GetFamilyTranslation(this, variation.getFamily(), true).toLowerCase();
                // For region "de" the lower-cased family name gets a capital first letter, for
                // example "logic" becomes "Logic".
                if (Controller.current().getRegion().equalsIgnoreCase("de") && familyDisplay.length() > 1) {
                    familyDisplay = familyDisplay.substring(0, 1).toUpperCase() + familyDisplay.substring(1);
                }
                // Three lines: family and variation name, the covertag value, then the
                // coversubscript value followed by the price.
                productDescription.setText(familyDisplay + " " + General.GetVariationTranslation(this, variation.getFamily(), variation.getSubtitle(), true).toLowerCase() + "\n" + subscription.getTagValue("covertag") + "\n" + subscription.getTagValue("coversubscript") + " " + price);
                // The checkout button appears only once a price is known.
                checkout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onShopPurchaseResult(String sku, String message, boolean error, Purchase purchase) {
        // On success or error the progress bar is hidden and the controls are shown again. Errors
        // are also logged to analytics and shown as a toast.
        Log.w("ShopActivity", "onShopPurchaseResult, sku: " + sku + ", message: " + message + ", error: " + error);
        // Display error message and reactivate UI controls
        if (error) {
            General.AnalyticsEvent(ShopActivity.this, "Shop", "Buy item failed", message);
            General.DisplayToast(message, this);
        }

        RelativeLayout centerLayout = (RelativeLayout) findViewById(R.id.centerLayout);
        if (centerLayout != null) {
            findViewById(R.id.ProgressBar).setVisibility(View.INVISIBLE);
            centerLayout.setVisibility(View.VISIBLE);
        }
    }

    // IShopListener
    @Override
    public void onShopConsumeResult(String sku, String message, boolean error) {
        // Restoring the controls is wrapped so that a failure here does not stop the registration
        // below.
        try {
            RelativeLayout centerLayout = (RelativeLayout) findViewById(R.id.centerLayout);
            if (centerLayout != null) {
                findViewById(R.id.ProgressBar).setVisibility(View.INVISIBLE);
                centerLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
        }

        // Display error message and register the purchase
        if (error) {
            General.AnalyticsEvent(ShopActivity.this, "Shop", "Buy item failed", message);
            General.DisplayToast(message, this);
        }

        // Fields are split on '#', and parts[2] and parts[4] are used, so at least five fields are
        // needed. Example: "CONSUMEOK#a#b#c#d" registers b and d.
        if (message.startsWith("CONSUMEOK#")) {
            String[] parts = message.split("#");

            ImageView checkout = (ImageView) findViewById(R.id.checkout);
            Subscription subscription = null;
            // The checkout tag is preferred; the static last selection covers the case where this
            // activity lost its tag.
            if (checkout != null && checkout.getTag() != null) {
                subscription = (Subscription) checkout.getTag();
            } else {
                subscription = lastKnownSubscription;
            }
            PurchaseResult result = new PurchaseResult(parts[2], parts[4], subscription.getId());
            // When Controller reports a RegisterPurchase change, NotifyDataChanged below sends the
            // user back.
            Controller.current().RegisterPurchase(result);

            General.AnalyticsEvent(ShopActivity.this, "Shop", "Buy item succeeded", subscription.getName());
            General.AnalyticsScreen(this,"Shop transaction complete");
        }
    }

    @Override
    public void NotifyDataChanged(DataChangeType changeType) {
        // Only RegisterPurchase is handled; other change types are ignored.
        if (changeType == DataChangeType.RegisterPurchase) {
            General.DisplayToast(R.string.purchaseSucceeded, this);
            Controller.current().setReloadPurchasedIssues(true);
            Intent intent = new Intent(this, MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing MainActivity in the
            // task, including this shop screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void NotifyFailedLoading(DataChangeType changeType) {

    }
}
