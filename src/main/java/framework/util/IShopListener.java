/*
 * Receives shop results: a price per sku, purchase outcomes with the Purchase on success, and
 * consume outcomes, each flagged as an error or not.
 */
package framework.util;

import com.android.billingclient.api.Purchase;

public interface IShopListener
{
    void onShopPriceResult(String price, String sku);
    void onShopPurchaseResult(String result, String debugMessage, boolean isError, Purchase purchase);
    void onShopConsumeResult(String result, String debugMessage, boolean isError);
}
