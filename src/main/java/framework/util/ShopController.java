/*
 * Shared shop front end: instantiate creates a single ShopController whose ShopClient reports back
 * to it. It caches prices in productMap, runs a one-shot callback when a price query ends, and
 * forwards each result to shopListener, if one is set. Forwarding happens on the UI thread of
 * AndroidS.context, which must be an Activity. Call setProducts before queryPrices so that the
 * client knows which skus to price.
 */
package framework.util;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import framework.androidonly.AndroidS;

import java.util.Arrays;
import java.util.HashMap;

public class ShopController implements IShopListener {
    public IShopListener shopListener;
    public HashMap<String, GoogleProduct> productMap = new HashMap<>();
    public final ShopClient shopClient;
    private Runnable queryPricesCallback;

    public static void instantiate() {
        if ( instance == null )
            instance = new ShopController();
    }

    public static ShopController instance;

    public ShopController() {
        shopClient = new ShopClient(this);
    }

    public void setProducts(String[] skus){
        Log.w("IAB - ShopController", "setProducts " + Arrays.toString(skus));
        productMap.clear();
        shopClient.setSkus(skus);
    }

    public void queryPrices(Runnable queryPricesCallback)
    {
        Log.w("IAB - ShopController", "queryPrices");
        // Only one price query runs at a time: while a callback is pending, further calls are
        // ignored and their callbacks never run.
        if ( this.queryPricesCallback == null )
        {
            this.queryPricesCallback = queryPricesCallback;
            shopClient.getPrices();
        }
    }

    public void purchase(final String sku)
    {
        Log.w("IAB - ShopController", "purchase " + sku);
        // Results go to the static instance, so this path assumes that instantiate created the
        // controller in use.
        shopClient.buyItem((Activity) AndroidS.context, sku, instance);
    }

    @Override
    public void onShopPriceResult(final String price, final String sku)
    {
        Log.w("IAB - ShopController", "handleShopPriceReady " + price + ", " + sku);

        // ShopClient's null/null end marker runs the pending callback once and clears it, so
        // queryPrices can start another query; the marker is not forwarded to shopListener.
        if ( price == null && sku == null )
        {
            if ( queryPricesCallback != null )
            {
                Log.w("IAB - ShopController", "call queryPricesCallback " + productMap);
                queryPricesCallback.run();
                queryPricesCallback = null;
            }
            return;
        }

        // The first price stored for a sku is kept until setProducts clears the map.
        if ( productMap.get(sku) == null && price != null )
            productMap.put(sku, new GoogleProduct(sku, price));

        if ( shopListener != null )
            runOnUiThread(() -> shopListener.onShopPriceResult(price, sku));
    }


    @Override
    public void onShopPurchaseResult(final String sku, final String debugmsg, final boolean isError, final Purchase purchase)
    {
        Log.w("IAB - ShopController", "handlePurchaseResult " + sku + ", " + debugmsg);
        if ( shopListener != null )
            runOnUiThread(() -> shopListener.onShopPurchaseResult(sku, debugmsg, isError, purchase));
    }


    @Override
    public void onShopConsumeResult(final String sku, final String debugmsg, final boolean isError)
    {
        Log.w("IAB - ShopController", "handleConsumeResult " + sku + " " + debugmsg);
        if ( shopListener != null )
            runOnUiThread(() -> shopListener.onShopConsumeResult(sku, debugmsg, isError));
    }

    private void runOnUiThread(Runnable r) {
        ((Activity) AndroidS.context).runOnUiThread(r);
    }
}
