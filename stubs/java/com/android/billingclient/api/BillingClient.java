// Stand-in for the Google Play Billing Library (4.x API shape), which the registries here do not serve.
// It answers UNPAID: no payment is ever made; only a test can hand it purchases (BillingClient.testPurchases).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
	// Test hook: purchases the next launchBillingFlow delivers (then the list is emptied). Only test
	// code fills it; while it is empty (always, outside tests) every purchase flow ends USER_CANCELED.
	public static final List<Purchase> testPurchases = new ArrayList<>();

	private final PurchasesUpdatedListener listener;
	private final List<String> deliveredTokens = new ArrayList<>();

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static final class Builder {
		private PurchasesUpdatedListener listener;

		public Builder enablePendingPurchases() {
			return this;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	public static final class SkuType {
		public static final String INAPP = "inapp";
	}

	public static final class BillingResponseCode {
		public static final int SERVICE_DISCONNECTED = -1;
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_ALREADY_OWNED = 7;
		public static final int ITEM_NOT_OWNED = 8;
	}

	public void startConnection(BillingClientStateListener stateListener) {
		stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
		List<SkuDetails> details = new ArrayList<>();
		for (String sku : params.getSkusList())
			details.add(new SkuDetails(sku));
		responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
	}

	// As with Google Play, the result arrives later on the main thread, after launchBillingFlow has returned.
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		Handler main = new Handler(Looper.getMainLooper());
		if (testPurchases.isEmpty()) {
			main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "No payment made: billing is not available in this build."), null));
		} else {
			List<Purchase> purchases = new ArrayList<>(testPurchases);
			testPurchases.clear();
			for (Purchase purchase : purchases)
				deliveredTokens.add(purchase.getPurchaseToken());
			main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases));
		}
		return new BillingResult(BillingResponseCode.OK, "");
	}

	public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
		responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<Purchase>());
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
		if (deliveredTokens.remove(params.purchaseToken))
			responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.purchaseToken);
		else
			responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), params.purchaseToken);
	}
}
