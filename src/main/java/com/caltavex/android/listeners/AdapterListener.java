/*
 * Callbacks reporting success or failure of a data load, by data kind.
 */
package com.caltavex.android.listeners;

public interface AdapterListener {

	public void NotifyDataChanged(DataChangeType changeType);

	public void NotifyFailedLoading(DataChangeType changeType);

	/**
	 * Says which data set a change or failure notice refers to.
	 */
	public enum DataChangeType {
		Shop, FreeIssues, PurchasedIssues, RegisterPurchase
	}
}
