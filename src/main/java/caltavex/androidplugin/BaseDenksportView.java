/*
 * A WebView base that hosts the HTML5 puzzle player, scales a logical player canvas to the screen
 * and bridges JavaScript to Java. The call order matters. InitWebClient stores the plugin and
 * creates the DenksportWebClient, and Init then applies the settings and registers the JavaScript
 * interfaces. Only after that can RunHtml build URLs from webclient.urlstart and SetQueryString
 * reach the query-string stubs. During layout, onMeasure sets scaleby and keeps mousescale as its
 * inverse.
 */
package caltavex.androidplugin;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import caltavex.android.html5.AndroidOsCallerAPI17;
import caltavex.android.html5.IAndroidPlugin;
import caltavex.android.html5.QueryStringStub;
import caltavex.android.html5.QueryStringStubAPI17;

public abstract class BaseDenksportView extends WebView {
    /**
     * The logical player height. The landscape width is final, but this height is a mutable static
     * shared by every instance.
     */
    public static int PLAYER_LANDSCAPE_HEIGHT = 768;
    public final static int PLAYER_LANDSCAPE_WIDTH = 1024;

    private IAndroidPlugin jsplugin;
    private IAndroidPlugin plugin;
    private QueryStringStub querystring;
    private QueryStringStubAPI17 querystringAPI17;

    protected DenksportWebClient webclient;
    protected boolean useCssSheetScaling;
    float scaleby, mousescale;
    protected String subdir = "";

    protected Context context;

    public BaseDenksportView(Context context) {
        super(context);
        this.context = context;
        // Putting the pivot at the top-left corner makes setScaleX/Y grow the view from its origin
        // instead of its centre.
        setPivotX(0);
        setPivotY(0);
    }

    public void EvalJavascript(String code) {
        // Runs the code by loading a javascript: URL into the current page.
        loadUrl("javascript:" + code);
    }

    public void InitWebClient(String folderprefix, IAndroidPlugin plugin, boolean hd, boolean dev) {
        this.plugin = plugin;
        webclient = new DenksportWebClient(folderprefix, context, this.plugin, hd, dev);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float playerWidth;
        final float playerHeight;

        int calcwidth = MeasureSpec.getSize(widthMeasureSpec);
        int calcheight = MeasureSpec.getSize(heightMeasureSpec);

        // When SetForLollipop returns true, it has already set the measured size and scale, and
        // the aspect-ratio calculation below is skipped.
        if (!SetForLollipop(calcwidth, calcheight)) {
            if (calcwidth > calcheight) {
                // Landscape keeps the logical height and widens the width by the aspect ratio:
                // 1920x1080 gives a factor of 1.778 and a player of about 1365x768.
                float factorflat = calcwidth / (float) calcheight;
                Log.e("factor", "hori" + factorflat);

                playerHeight = PLAYER_LANDSCAPE_HEIGHT;
                playerWidth = PLAYER_LANDSCAPE_HEIGHT * factorflat;
            } else {
                // Portrait keeps the logical width instead: 1080x1920 gives a player of about
                // 768x1365.
                float factorplat = calcheight / (float) calcwidth;
                Log.e("factor", "plat" + factorplat);
                playerHeight = PLAYER_LANDSCAPE_HEIGHT * factorplat;
                playerWidth = PLAYER_LANDSCAPE_HEIGHT;
            }

            SetSize(calcwidth, calcheight, playerWidth, playerHeight);
        }
    }

    public boolean SetForLollipop(int calcwidth, int calcheight) {
        // Two product identifiers get a fixed scale. Every other device scales by vertical dpi
        // over 320, so a ydpi of 480 gives 1.5.
        if (Build.PRODUCT.equalsIgnoreCase("razorg") || Build.PRODUCT.equalsIgnoreCase("razor")) {
            scaleby = 0.68f;
        } else
            scaleby = getResources().getDisplayMetrics().ydpi / 320.0f;
        setScaleX(scaleby);
        setScaleY(scaleby);
        mousescale = 1 / scaleby;
        // The measured size is divided by the scale so that the view covers the given size after
        // setScaleX/Y: 1080 px wide at scale 1.5 measures 720.
        setMeasuredDimension((int) (calcwidth * (1 / scaleby)), (int) (calcheight * (1 / scaleby)));
        return true;
    }

    private void SetSize(float calcwidth, float calcheight, float playerWidth, float playerHeight) {
        // The scale depends on height alone: 1080 px over a 768 player gives 1.406.
        scaleby = calcheight / playerHeight;
        mousescale = 1 / scaleby;
        Log.e("scaling", scaleby+" ");
        Log.e("scaling", " eikx " + playerWidth + " " + playerHeight + " " + calcwidth + " " + calcheight);

        // Without CSS scaling, the view measures at player size and is then scaled as a whole.
        // With CSS scaling, it measures at screen size and no view scale is applied.
        if( ! useCssSheetScaling) {
            setMeasuredDimension((int) Math.ceil(playerWidth),(int) Math.ceil(playerHeight));
            setScaleX(scaleby);
            setScaleY(scaleby);
        }else{
            setMeasuredDimension((int) Math.ceil(playerWidth*scaleby),(int) Math.ceil(playerHeight*scaleby));
        }
    }

    public void RunHtml(String url) {
        // webclient must already be set by InitWebClient, or this throws a NullPointerException.
        loadUrl(webclient.urlstart + subdir + url);
    }

    public void Init() {
        SetupWebview(plugin, webclient);

    }

    private void SetupWebview(IAndroidPlugin activ, WebViewClient webclient) {
        WebSettings settings = getSettings();
        settings.setLightTouchEnabled(false);
        setPadding(0, 0, 0, 0);

        // JavaScript is enabled, while file, content and cross-origin file-URL access are all
        // switched off below. As a result, pages cannot read content directly from file or content
        // URLs.
        settings.setJavaScriptEnabled(true);

        settings.setSaveFormData(false);
        settings.setBuiltInZoomControls(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccess(false);

        // LOAD_NO_CACHE makes each load bypass the WebView's HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        setClipChildren(false);
        // Interfaces are registered before any page loads, because objects added with
        // addJavascriptInterface only appear to pages loaded afterwards.
        SetJSInterfaces(activ);
        setWebViewClient(webclient);
    }

    private void SetJSInterfaces(IAndroidPlugin activ) {

        // Both stubs are created, but only the API17 stub is exposed as QueryString;
        // SetQueryString writes the value to both.
        querystring = new QueryStringStub();
        querystringAPI17 = new QueryStringStubAPI17();
        Log.e("API", " version " + Build.VERSION.SDK_INT);
        Log.e("API", " version " + Build.VERSION.RELEASE);

        Log.e("API", "17");
        jsplugin = new AndroidOsCallerAPI17(activ);
        // Pages reach the plugin as window.AndroidOsCaller and the query string as
        // window.QueryString.
        addJavascriptInterface(jsplugin, "AndroidOsCaller");
        addJavascriptInterface(querystringAPI17, "QueryString");
    }


    protected void SetQueryString(String querystr) {
        // Throws a NullPointerException if called before Init has created the stubs.
        querystring.qs = querystr;
        querystringAPI17.qs = querystr;
    }
}
