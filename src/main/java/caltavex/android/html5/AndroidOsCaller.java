/*
 * Wraps another IAndroidPlugin and forwards exec, Start and GetPackage to it unchanged, returning
 * its results, so this object can stand wherever the plugin is expected.
 */
package caltavex.android.html5;

import caltavex.androidplugin.IDenksportDownloadListener;
import caltavex.packing.CaltavexPackage;

public class AndroidOsCaller implements IAndroidPlugin
{
	
	/**
	 * Target of every forwarded call; set once in the constructor.
	 */
	private IAndroidPlugin wrapped;
	
	public AndroidOsCaller(IAndroidPlugin androidPlugin)
	{
		wrapped = androidPlugin;
	}

	@Override
	public String exec(String service, String action, String[] args, String callbackId)
	{
		return wrapped.exec(service, action, args, callbackId);
	}

    @Override
    public void Start(IDenksportDownloadListener downloadProvider) {
        wrapped.Start(downloadProvider);
    }

	@Override
	public CaltavexPackage GetPackage()
	{
		return wrapped.GetPackage();
	}

}
