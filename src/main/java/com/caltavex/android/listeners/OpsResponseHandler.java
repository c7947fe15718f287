/*
 * Success and failure callbacks for subscription, redeem, user registration and shop requests;
 * success callbacks carry a page, subscription type or user id.
 */
package com.caltavex.android.listeners;

import com.caltavex.android.model.SubscriptionType;

public interface OpsResponseHandler {

	void SubscriptionsReady(String page, SubscriptionType subscriptionType);

	void RedeemReady(String userId);

	void FreeSubscriptionsFailed();

	void RedeemFailed();

	void UserRegisterReady(String userId);
	
	void UserRegisterFailed();

	void ShopFailed();

	void ShopReady(String page);
}
