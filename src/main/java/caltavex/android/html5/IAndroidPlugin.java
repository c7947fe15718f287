/*
 * Plugin contract: exec dispatches a service action with string arguments and a callback id, Start
 * takes a download listener, and package access comes from ICaltavexPackageProvider.
 */
package caltavex.android.html5;

import caltavex.androidplugin.IDenksportDownloadListener;
import caltavex.packing.ICaltavexPackageProvider;

public interface IAndroidPlugin extends ICaltavexPackageProvider {
    String exec(String service, String action, String[] args, String callbackId);
    void Start(IDenksportDownloadListener downloadProvider);
}
