// Stand-in for the push SDK's Meizu channel receiver (not served by any registry): a plain receiver.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only logs here; the SDK's receiver forwards the push message.
        Log.i("MeizuPush", "push message: " + intent.getAction());
    }
}
