/*
 * Drives Google Play in-app purchases of consumable products through the Billing Library and
 * reports each outcome to an IShopListener. Prices flow through setSkus, then getPrices and an
 * async details query, then one onShopPriceResult per found sku, ending with a closing null/null
 * call. A purchase flows through buyItem, a details lookup and launchBillingFlow, then
 * onPurchasesUpdated. That callback reports each bought item and hands it to consumePurchase,
 * whose result arrives through onShopConsumeResult. The sku of the most recently launched flow is
 * kept in purchasingSkuDetails and read by both the purchase and consume callbacks.
 */
package framework.util;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import framework.androidonly.AndroidS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShopClient implements PurchasesUpdatedListener
{
    /**
     * Receives price results, purchase-update results and consume results; buyItem's immediate
     * error replies go to its own listener argument instead.
     */
    private final IShopListener shoplistener;
    private BillingClient billingClient;
    /**
     * Starts empty until setSkus replaces it; processSkuDetailsResponse walks this array, not the
     * response list.
     */
    private String[] skus = new String[0];
    /**
     * Set by launchBillingFlow and read by onPurchasesUpdated and by consume errors to name the
     * sku; null until the first flow is launched.
     */
    private SkuDetails purchasingSkuDetails;

    public ShopClient(IShopListener shoplistener)
    {
        this.shoplistener = shoplistener;

        // enablePendingPurchases lets the library deliver purchases that are still awaiting
        // payment, which onPurchasesUpdated skips until they reach PURCHASED; this object is
        // registered as the purchases-updated listener.
        billingClient = BillingClient.newBuilder(AndroidS.context).enablePendingPurchases().setListener(this).build();
        // The connection starts at once; neither setup completion nor disconnection is acted on,
        // so nothing here retries the connection.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {}

            @Override
            public void onBillingServiceDisconnected() {}
        });
    }

    /**
     * Replaces the array by reference; the next getPrices, and the response handling after it, use
     * whatever array is set at that time.
     */
    public void setSkus(String[] skus)
    {
	Log.w("IAB - ShopClient", "setSkus " + Arrays.toString(skus));
        this.skus = skus;
    }

    public void getPrices()
    {
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(Arrays.asList(skus)).setType(BillingClient.SkuType.INAPP);
        Log.w("IAB - ShopClient", "getPrices: " + builder.build().getSkusList());

        // On a non-OK result only a log line is written, so the listener gets no prices and no
        // null/null end marker.
        billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                    Log.w("IAB - ShopClient", "getPrices - onSkuDetailsResponse failed: " + billingResult.getDebugMessage());
                    return;
                } else {
                    Log.w("IAB - ShopClient", "getPrices - onSkuDetailsResponse success: " + skuDetailsList);
                }
                processSkuDetailsResponse(skuDetailsList);
            }
        });
    }

    /**
     * Reports prices in the order of the requested skus, not the order of the response. Example:
     * skus {a, b, c} with details returned for c and a gives (priceA, a), then (priceC, c), then
     * (null, null); b is only logged.
     */
    private void processSkuDetailsResponse(List<SkuDetails> skuDetails)
    {
        Log.w("IAB - ShopClient", "processSkuDetailsResponse");
        for (String requestedId: skus)
        {
            SkuDetails foundSkuDetail = getDetailFromListBySku(requestedId, skuDetails);

            if ( foundSkuDetail == null )
            {
                Log.w("IAB - ShopClient", "processSkuDetailsResponse - price error " + requestedId);
            } else {
                Log.w("IAB - ShopClient", "processSkuDetailsResponse - product online: " + requestedId + ", details: " + foundSkuDetail.getPrice());
                shoplistener.onShopPriceResult(foundSkuDetail.getPrice(), requestedId);
            }
        }

        // null/null marks the end of the price list
        shoplistener.onShopPriceResult(null, null);
    }

    /**
     * Looks up the details of one sku and, if they are found, opens the Play purchase screen; the
     * outcome arrives later in onPurchasesUpdated. A failed lookup or a missing sku is reported at
     * once to the listener argument, with isError true and no Purchase.
     */
    public void buyItem(final Activity context, final String sku, final IShopListener shoplistener)
    {
        Log.w("IAB - ShopClient", "buyItem - " + sku);
        List<String> inputSkuList = new ArrayList<>();
        inputSkuList.add(sku);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(inputSkuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                    Log.w("IAB - ShopClient", "buyItem - querySkuDetailsAsync - failed");
                    shoplistener.onShopPurchaseResult(sku, billingResult.getDebugMessage(), true, null);
                    return;
                }

                SkuDetails foundSkuDetail = getDetailFromListBySku(sku, skuDetailsList);

                // An OK query can still return no details for this sku; that case is reported as
                // an error carrying the query's debug message.
                if ( foundSkuDetail == null )
                {
                    Log.w("IAB - ShopClient", "buyItem - querySkuDetailsAsync - sku not found " + sku);
                    shoplistener.onShopPurchaseResult(sku, billingResult.getDebugMessage(), true, null);
                    return;
                }
                Log.w("IAB - ShopClient", "buyItem - querySkuDetailsAsync - success");

                launchBillingFlow(context, foundSkuDetail);
            }
        });
    }

    private void launchBillingFlow(Activity context, SkuDetails skuDetail)
    {
        Log.w("IAB - ShopClient", "launchBillingFlow " + skuDetail.getSku());
        // Stored before launching so the later purchase callback can tell which sku was requested;
        // a second buyItem overwrites it even if the first flow has not finished.
        purchasingSkuDetails = skuDetail;
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                              .setSkuDetails(skuDetail)
                                              .build();
        int responseCode = billingClient.launchBillingFlow(context, billingFlowParams).getResponseCode();
    }

    /**
     * Billing library callback for purchase updates. A non-OK result reports an error for the last
     * launched sku. An OK result reports and consumes each completed purchase, then checks that
     * the launched sku was among them.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        Log.w("IAB - ShopClient", "onPurchasesUpdated " + purchasingSkuDetails + ", " + billingResult + ", " + purchases);

        if (billingResult.getResponseCode() != BillingResponseCode.OK)
        {
            Log.w("IAB - ShopClient", "onPurchasesUpdated - error " + billingResult.getResponseCode());
            // An already owned item blocks a new purchase, so getPreviousPurchased queries the
            // owned items, delivers them and consumes them; the error for this attempt is still
            // reported right after.
            if( billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED )
                getPreviousPurchased();

            billingResult.getResponseCode();
            shoplistener.onShopPurchaseResult(purchasingSkuDetails.getSku(), billingResult.getDebugMessage(), true, null);
            return;
        }

        // Set when any sku in the update equals the launched sku, even one whose purchase is still
        // pending.
        Boolean hasMatch = false;
        for (Purchase purchase : purchases)
        {
            for (String sku: purchase.getSkus())
            {
                Log.w("IAB - ShopClient", "onPurchasesUpdated - success " + sku);
                if (sku.equals(purchasingSkuDetails.getSku()))
                    hasMatch = true;

                // Pending purchases are neither reported nor consumed here; only a purchase in the
                // PURCHASED state goes on to the listener and to consumption.
                if ( purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED )
                {
                    Log.w("IAB - ShopClient", "onPurchasesUpdated - not purchased yet " + sku + ", state " + purchase.getPurchaseState());
                    continue;
                }

                String json = purchase.getOriginalJson();

                // The listener gets the purchase's original JSON after the OK#json# prefix, and
                // gets it before consumption is requested.
                shoplistener.onShopPurchaseResult(sku, "OK#json#" + json, false, purchase);

                // Consuming the purchase lets the same in-app product be bought again.
                consumePurchase(purchase);
            }
        }

        // Example: if the launched sku is gold and the update holds only silver, silver is
        // reported normally, then an ERRORWRONGSKU result follows for gold.
        if ( !hasMatch ) {
            Log.w("IAB - ShopClient", "onPurchasesUpdated - no matching sku found " + billingResult.getDebugMessage());
            shoplistener.onShopPurchaseResult(purchasingSkuDetails.getSku(), "ERRORWRONGSKU#json#" + billingResult.getDebugMessage(), true, null);
        }
    }

    /**
     * Queries owned in-app purchases and, for each completed one, reports it with the OK2#json#
     * prefix and consumes it. A non-OK query result is dropped after logging.
     */
    public void getPreviousPurchased()
    {
        Log.w("IAB - ShopClient", "getPreviousPurchased");
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList)
            {
                Log.w("IAB - ShopClient", "getPreviousPurchased response " + billingResult + ", " + purchaseList);

                if (billingResult.getResponseCode() == BillingResponseCode.OK)
                {
                    for (Purchase purchase: purchaseList)
                    {
                        if ( purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                        {
                            for (String sku: purchase.getSkus())
                            {
                                Log.w("IAB - ShopClient", "HandlePreviousPurchases - purchased " + sku);
                                shoplistener.onShopPurchaseResult(sku, "OK2#json#" + purchase.getOriginalJson(), false, purchase);

                                // consumePurchase is called once for each sku listed in the
                                // purchase.
                                consumePurchase(purchase);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Consumes a purchase by its token. On success the listener gets one CONSUMEOK result per sku,
     * carrying the purchase JSON and signature. On any failure other than a disconnected service,
     * it gets one CONSUMEERROR result.
     */
    public void consumePurchase(Purchase purchase)
    {
        Log.w("IAB - ShopClient", "consumePurchase " + purchase.getSkus());

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
            {
                Log.w("IAB - ShopClient", " onConsumeResponse " + purchaseToken);
                if ( billingResult.getResponseCode() != BillingResponseCode.OK )
                {
                    Log.w("IAB - ShopClient", "onConsumeFinished - error " + billingResult.getDebugMessage());

                    // a disconnected service is not reported to the listener
                    if ( billingResult.getResponseCode() != BillingResponseCode.SERVICE_DISCONNECTED )
                    {
                        // The sku named here is the one from the last launched flow, not one read
                        // from the purchase being consumed.
                        shoplistener.onShopConsumeResult(purchasingSkuDetails.getSku(), "CONSUMEERROR#msg#" + billingResult.getDebugMessage(), true);
                    }

                    return;
                }

                for (String sku: purchase.getSkus())
                {
                    Log.w("IAB - ShopClient", "onConsumeFinished - success " + sku);

                    String signature = purchase.getSignature();
                    String json = purchase.getOriginalJson();
                    shoplistener.onShopConsumeResult(sku, "CONSUMEOK#json#" + json + "#signature#" + signature, false);
                }
            }
        });
    }

    /**
     * Linear scan that returns the first entry whose sku equals the given one, or null when none
     * does.
     */
    private SkuDetails getDetailFromListBySku(String sku, List<SkuDetails> skuDetails)
    {
        for (SkuDetails skuDetail: skuDetails)
        {
            if ( skuDetail.getSku().equals(sku) )
                return skuDetail;
        }
        return null;
    }
}
