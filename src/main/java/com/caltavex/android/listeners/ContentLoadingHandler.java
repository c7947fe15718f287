/*
 * A single callback asking the implementer to reload its content.
 */
package com.caltavex.android.listeners;

public interface ContentLoadingHandler {
	public void ReloadContent();
}
