/*
 * Bridge for page script messages: log writes them at verbose level under the tag JS, and toast
 * shows them as a short toast using the stored context.
 */
package caltavex.android.html5;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class console
{

    Context context;

    public console(Context context)
    {
        this.context = context;
    }

    public void log(String msg)
    {
        Log.v("JS", msg);
    }

    public void toast(String msg)
    {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
