/*
 * Receives the result of a purchase.
 */
package com.caltavex.android.listeners;

import com.caltavex.android.model.PurchaseResult;

public interface ShopListener {
	public void HandlePurchaseResult(PurchaseResult purchaseResult);
}
