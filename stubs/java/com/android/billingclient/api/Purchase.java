// Stand-in for the Google Play Billing Library (4.x API shape), which the registries here do not serve.
// It answers UNPAID: no payment is ever made; only a test can hand it purchases (BillingClient.testPurchases).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

// Built by a test from a receipt JSON such as
// {"productId":"<sku>","purchaseState":0,"purchaseToken":"<token>"} (purchaseState 0 = purchased).
public class Purchase {
	private final String originalJson;
	private final String signature;
	private final JSONObject json;

	public Purchase(String originalJson, String signature) throws JSONException {
		this.originalJson = originalJson;
		this.signature = signature;
		this.json = new JSONObject(originalJson);
	}

	public static final class PurchaseState {
		public static final int PURCHASED = 1;
	}

	public ArrayList<String> getSkus() {
		ArrayList<String> skus = new ArrayList<>();
		skus.add(json.optString("productId"));
		return skus;
	}

	// Any other receipt state counts as not purchased (0).
	public int getPurchaseState() {
		return json.optInt("purchaseState", 0) == 0 ? PurchaseState.PURCHASED : 0;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String getPurchaseToken() {
		return json.optString("purchaseToken");
	}
}
