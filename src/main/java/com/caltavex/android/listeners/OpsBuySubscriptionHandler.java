/*
 * Called with the last transaction id once a subscription purchase is ready.
 */
package com.caltavex.android.listeners;

public interface OpsBuySubscriptionHandler {

	public void BuySubscriptionReady(String lastTransactionId);
}
