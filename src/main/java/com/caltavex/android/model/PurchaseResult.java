/*
 * Carries the JSON text and signature returned for a purchase, together with the subscription id
 * it belongs to. All three are set once in the constructor and have no setters.
 */
package com.caltavex.android.model;

import java.io.Serializable;

public class PurchaseResult implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String jsonResult;
    private String signature;
    private String subscriptionId;

    public PurchaseResult(String jsonResult, String signature, String subscriptionId)
    {
        this.jsonResult = jsonResult;
        this.signature = signature;
        this.subscriptionId = subscriptionId;
    }

    public String getJsonResult()
    {
        return jsonResult;
    }

    public String getSignature()
    {
        return signature;
    }

    public String getSubscriptionId()
    {
        return subscriptionId;
    }
}
