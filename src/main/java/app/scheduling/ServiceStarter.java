/*
 * Runnable that passes its stored context to ForegroundService.keepLooperAlive whenever an
 * executor or handler runs it.
 */
package app.scheduling;

import android.content.Context;

import com.weltevio.iclear.kl.ForegroundService;

public final class ServiceStarter implements Runnable {
    public final Context context;

    public ServiceStarter(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        ForegroundService.keepLooperAlive(context);
    }
}
