package com.caltavex.android.view;

/**
 * The app's help and terms pages, shown by the player's WebViewPopup, which loads a path relative
 * to the asset folder caltavex/helpdoc/HTML. The second argument selects a sub-folder there
 * ("info" for the terms page); null means the folder itself.
 */
public class WebViewPopup extends com.caltavex.android.puzzleplayer.view.WebViewPopup {

	/**
	 * Needed when the framework recreates the fragment; the player's class keeps the last file.
	 */
	public WebViewPopup() {
	}

	public WebViewPopup(String fileName, String folder) {
		super(folder == null ? fileName : folder + "/" + fileName);
	}
}
