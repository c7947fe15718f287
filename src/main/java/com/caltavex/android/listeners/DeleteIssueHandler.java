/*
 * Callbacks that delete an issue by id or cancel the deletion from a view.
 */
package com.caltavex.android.listeners;

import android.view.View;

public interface DeleteIssueHandler {
	public void DeleteIssue(String issueId);

    public void CancelDeleteIssue(View view);
}
