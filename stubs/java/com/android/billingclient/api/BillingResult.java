// Stand-in for the Google Play Billing Library (4.x API shape), which the registries here do not serve.
// It answers UNPAID: no payment is ever made; only a test can hand it purchases (BillingClient.testPurchases).
package com.android.billingclient.api;

public final class BillingResult {
	private final int responseCode;
	private final String debugMessage;

	BillingResult(int responseCode, String debugMessage) {
		this.responseCode = responseCode;
		this.debugMessage = debugMessage;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getDebugMessage() {
		return debugMessage;
	}
}
