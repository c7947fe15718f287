/*
 * Forwarding wrapper like AndroidOsCaller, except that exec carries @JavascriptInterface. On
 * Android 4.2 (API 17) and later a WebView exposes only annotated methods to page script, so
 * script can reach exec but not Start or GetPackage.
 */
package caltavex.android.html5;

import android.webkit.JavascriptInterface;

import caltavex.androidplugin.IDenksportDownloadListener;
import caltavex.packing.CaltavexPackage;

public class AndroidOsCallerAPI17 implements IAndroidPlugin {

    private IAndroidPlugin wrapped;

    public AndroidOsCallerAPI17(IAndroidPlugin androidPlugin)
    {
        wrapped = androidPlugin;
    }

    @Override
    @JavascriptInterface
    public String exec(String service, String action, String[] args, String callbackId) {
        return wrapped.exec(service, action, args, callbackId);
    }

    @Override
    public void Start(IDenksportDownloadListener downloadProvider) {
        wrapped.Start(downloadProvider);
    }

    @Override
    public CaltavexPackage GetPackage() {
        return wrapped.GetPackage();
    }
}
