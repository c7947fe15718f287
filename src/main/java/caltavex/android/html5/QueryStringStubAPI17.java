/*
 * Query-string holder whose getQS is annotated so WebView script on API 17 and later can call it.
 */
package caltavex.android.html5;

import android.webkit.JavascriptInterface;

public class QueryStringStubAPI17 {

    public String qs;

    @JavascriptInterface
    public String getQS()
    {
        return qs;
    }
}
