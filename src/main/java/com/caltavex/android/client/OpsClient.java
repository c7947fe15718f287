/*
 * Sends the app's requests to the operations server. Each request is an envelope from
 * getParamHeader plus its own param elements, POSTed to Config.OPS_SERVER_URL followed by an
 * operation name. The Async methods, RegisterUser and RedeemVoucher start a new thread per call
 * and report through the OpsResponseHandler on that thread. The other methods block and return the
 * response string or null. Header fields come from Controller.current() at call time, so its
 * settings must already be loaded.
 */
package com.caltavex.android.client;

import com.caltavex.android.app.util.Config;
import com.caltavex.android.control.Controller;
import com.caltavex.android.listeners.OpsResponseHandler;
import com.caltavex.android.model.Settings;
import com.caltavex.android.model.SubscriptionType;

/** Class <b>OpsClient</b> is a wrapper for the webservice calls to the operational server
 * Handlers are called from their own thread, so use RunOnUiThread for UI interaction
*/
public class OpsClient extends OpsBase {
	    
	/**
	 * Failure is reported both for a null response and for any exception, including one thrown
	 * inside SubscriptionsReady, which therefore also triggers FreeSubscriptionsFailed.
	 */
	public void GetFreeSubscriptionsAsync(final OpsResponseHandler responseHandler)
	{
      new Thread(new Runnable() {
			public void run() {             
                try {
                    String params = getParamHeader() + getParamWithAttribute("isfree", "1") + getParamFooter();
                    String response = OpsBase.executePost(Config.OPS_SERVER_URL + "GetSubscriptions", params);
		    		if(response != null)
		    		{
                        responseHandler.SubscriptionsReady(response, SubscriptionType.Free);  
		    		}
		    		else
	            		responseHandler.FreeSubscriptionsFailed();    	            		
                } catch (Exception e) {
		    		e.printStackTrace();
               		responseHandler.FreeSubscriptionsFailed();
                }
			}
      }).start(); 
	}
	
	/**
	 * Blocks on the network. The receipt is sent unescaped in CDATA, while the signature and
	 * subscription id are attribute-escaped.
	 */
	public String BuySubscription(String receipt, String signature, String subscriptionid)
	{
		try {			
			String params = getParamHeader() 
			 + getParamWithValue("receipt", receipt)
			 + getParamWithAttribute("signature", signature)
			 + getParamWithAttribute("subscriptionid", subscriptionid)
			 + getParamFooter();
			return OpsBase.executePost(Config.OPS_SERVER_URL + "BuySubscription", params);
		} catch (Exception e) {
            e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unlike the free variant, a null response goes straight to SubscriptionsReady and exceptions
	 * are only printed, so the handler must accept null and gets no failure callback.
	 */
	public void GetPurchasedSubscriptionsAsync(final OpsResponseHandler responseHandler)
	{
		new Thread(new Runnable() {
			public void run() {             
                try {		               	 
                	String  params = getParamHeader() + getParamWithAttribute("isfree", "0") + getParamFooter();
                    String response = OpsBase.executePost(Config.OPS_SERVER_URL + "GetSubscriptions", params);
                    responseHandler.SubscriptionsReady(response, SubscriptionType.Purchased);
                } 
                catch (Exception e) {
                	e.printStackTrace();
                }
	        }
		}).start(); 
	}
	
	/**
	 * executePost returns null on network failure instead of throwing, so ShopReady receives null
	 * in that case. ShopFailed runs only when building the request or ShopReady itself throws.
	 */
	public void GetShopAsync(final OpsResponseHandler responseHandler)
	{
		new Thread(new Runnable() {
            public void run() {                 
            	try {
            		String params = getParamHeader() + getParamWithAttribute("isfree", "0") + getParamFooter();
            		String response = OpsBase.executePost(Config.OPS_SERVER_URL + "GetShop", params);
            		responseHandler.ShopReady(response);
		        } catch (Exception e) {
		        	responseHandler.ShopFailed();
		        	e.printStackTrace();
		        } 
		    }
		}).start();  		
	}
	
	public void RegisterUser(final OpsResponseHandler responseHandler, final String email)
	{
		new Thread(new Runnable() {
            public void run() {                 
            	try {            		
            		// false omits the user id even when settings hold one.
            		String params = getParamHeader(false) + getParamWithAttribute("email", email) + getParamFooter();
            		String response = OpsBase.executePost(Config.OPS_SERVER_URL + "UserRegisterAndroid", params);
            		responseHandler.UserRegisterReady(response);
		        } catch (Exception e) {
		    		e.printStackTrace();
		    	    responseHandler.UserRegisterFailed();
		        } 
		    }
		}).start();
	}
	
	
	public void RedeemVoucher(final OpsResponseHandler responseHandler, final String voucherCode)
	{
		new Thread(new Runnable() {
            public void run() {                 
            	try {            		
            		// true behaves like the no-argument header: the user id is sent when known.
            		String params = getParamHeader(true) + getParamWithAttribute("vouchercode", voucherCode) + getParamFooter();
            		String response = OpsBase.executePost(Config.OPS_SERVER_URL + "RedeemVoucher", params);
            		responseHandler.RedeemReady(response);
		        } catch (Exception e) {
		    		e.printStackTrace();
		    	    responseHandler.RedeemFailed();
		        } 
		    }
		}).start();
	}

	/**
	 * A null category, family or subtitle is formatted by String.format as the text null.
	 */
	public String GetAvailableSubscriptions(String category, String family, String subtitle)
	{		
		try {
		 	 String params = getParamHeader()
		 	 		  + getParamWithAttribute("isfree", "0")		 	 		  
		 	 		  + getParamWithAttribute("category", category) 
		 	 		  + getParamWithAttribute("family", family)
		 	 		  + getParamWithAttribute("subtitle", subtitle)
		 	 		  + getParamWithAttribute("includealreadypurchased", "1")
		 	 		  + getParamFooter();
		 	 		
			return OpsBase.executePost(Config.OPS_SERVER_URL + "GetAvailableSubscriptions", params);
		} catch (Exception e) {
            e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * There is no catch here. executePost already returns null on network failure, but an
	 * exception from building the header reaches the caller.
	 */
	public String GetPuzzleXml(String subscription, String issueid, String puzzleid) {		
		String params = getParamHeader()
 	 	  + getParamWithAttribute("subscriptionid", subscription)
 	 	  + getParamWithAttribute("issueid", issueid)
 	 	  + getParamWithAttribute("puzzleid", puzzleid)
 	 	  + getParamWithAttribute("compresspuzzles", "1")
 	 	  + getParamFooter();
	
	return OpsBase.executePost(Config.OPS_SERVER_URL + "GetPuzzles", params);		
	}
	
	/**
	 * Passes 4.0.1 as the app version and 1.0.0 as the ops version, both fixed in this class.
	 */
	private String getParamHeader() { 
		Settings settings = Controller.current().getSettings();
		return getParamHeader(settings.getDeviceId(), "4.0.1", Controller.current().getLanguage(), Controller.current().getRegion(), "1.0.0", settings.getUserId());
	}
	
	private String getParamHeader(boolean sendUserId) { 
		Settings settings = Controller.current().getSettings();
		return getParamHeader(sendUserId, settings.getDeviceId(), "4.0.1", Controller.current().getLanguage(), Controller.current().getRegion(), "1.0.0", settings.getUserId());
	}
}
