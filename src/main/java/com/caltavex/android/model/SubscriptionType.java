/*
 * Two kinds of subscription access: free of charge or purchased.
 */
package com.caltavex.android.model;

public enum SubscriptionType
{
    Free,
    Purchased
}
