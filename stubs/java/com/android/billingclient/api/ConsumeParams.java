// Stand-in for the Google Play Billing Library (4.x API shape), which the registries here do not serve.
// It answers UNPAID: no payment is ever made; only a test can hand it purchases (BillingClient.testPurchases).
package com.android.billingclient.api;

public final class ConsumeParams {
	final String purchaseToken;

	private ConsumeParams(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private String purchaseToken;

		public Builder setPurchaseToken(String purchaseToken) {
			this.purchaseToken = purchaseToken;
			return this;
		}

		public ConsumeParams build() {
			return new ConsumeParams(purchaseToken);
		}
	}
}
