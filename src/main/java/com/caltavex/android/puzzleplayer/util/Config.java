/*
 * Adds two plugin constants to FixedConfig: the ops server base address and a subscription code.
 */
package com.caltavex.android.puzzleplayer.util;

public class Config extends FixedConfig
{
    public static final String Plugin_Ops_server_url = "http://ops-server.example/ops/ops.svc/";
	public static final String Plugin_Subscription_code = "com.caltavex.ops.nl.nl.tele.dag.plug.varia.3";
}
