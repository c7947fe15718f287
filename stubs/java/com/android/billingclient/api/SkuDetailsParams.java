// Stand-in for the Google Play Billing Library (4.x API shape), which the registries here do not serve.
// It answers UNPAID: no payment is ever made; only a test can hand it purchases (BillingClient.testPurchases).
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {
	private final List<String> skusList;

	private SkuDetailsParams(List<String> skusList) {
		this.skusList = skusList;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public List<String> getSkusList() {
		return skusList;
	}

	public static final class Builder {
		private List<String> skusList;

		public Builder setSkusList(List<String> skusList) {
			this.skusList = skusList;
			return this;
		}

		public Builder setType(String type) {
			return this;
		}

		public SkuDetailsParams build() {
			return new SkuDetailsParams(skusList);
		}
	}
}
