/*
 * Callback for completed downloads; DenksportPlayerWebView.Init passes it to plugin Start.
 */
package caltavex.androidplugin;

public interface IDenksportDownloadListener{	
	void DownloadCompleted();
}
