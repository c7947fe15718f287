/*
 * Same log and toast bridge as console, but both methods are annotated with @JavascriptInterface
 * so that WebViews on API 17 and later expose them to page script.
 */
package caltavex.android.html5;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class consoleAPI17
{

    Context context;

    public consoleAPI17(Context context)
    {
        this.context = context;
    }

    @JavascriptInterface
    public void log(String msg)
    {
        Log.v("JS", msg);
    }

    @JavascriptInterface
    public void toast(String msg)
    {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
