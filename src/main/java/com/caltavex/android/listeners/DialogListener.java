/*
 * Callbacks that minimize or close a dialog.
 */
package com.caltavex.android.listeners;

public interface DialogListener {

	public void minimizeDialog();
	public void closeDialog();
}
