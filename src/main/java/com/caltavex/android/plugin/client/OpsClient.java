/*
 * Fetches the puzzle list for one fixed subscription code from the SOAP service on a new thread.
 * It then reports to the listener either the raw response text or a failure.
 */
package com.caltavex.android.plugin.client;

import com.caltavex.android.client.OpsBase;
import com.caltavex.android.puzzleplayer.OpsClientListener;
import com.caltavex.android.puzzleplayer.util.Config;
import com.caltavex.android.puzzleplayer.util.Settings;

public class OpsClient extends OpsBase {

    public OpsClient()
    {
    }

    OpsClientListener clientListener;


    /**
     * Returns at once. The listener is called on the worker thread, not the caller's, and if the
     * listener is null when the result arrives, nothing is reported.
     */
    public void LoadPuzzles() {

        new Thread(new Runnable() {

            public void run() {

                try
                {
                    String soapAction = "http://puzzle-ops.example/ops/ops.svc/GetPuzzlesForPlugin";
                    String param = getParamHeader() + getParamWithAttribute("subscriptioncode", "com.caltavex.ops.nl.nl.tele.dag.plug.varia.3") + getParamFooter();
                    String result = executePost(soapAction, param);

                    // A null response counts as a failure, as does any exception below.
                    if (clientListener != null && result != null)
                        clientListener.PuzzlesLoaded(result);
                    else if (clientListener != null)
                        clientListener.PuzzlesFailed();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if (clientListener != null)
                        clientListener.PuzzlesFailed();
                }
            }
        }).start();
    }

    private String getParamHeader()
    {
        // Uses the device id held in Settings at call time, plus the configured language and
        // region.
        return getParamHeader(Settings.getDeviceId(), "1.0", Config.Language(), Config.Region(), "1.0", null);
    }


    public void setResultListener(OpsClientListener clientListener)
    {
        this.clientListener = clientListener;
    }

}
