/*
 * Called with the Issue whose state changed.
 */
package com.caltavex.android.listeners;

import com.caltavex.android.model.Issue;

public interface IssueListener {
	public void NotifyChange(Issue i);
}
