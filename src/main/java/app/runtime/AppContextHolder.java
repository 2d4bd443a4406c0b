/*
 * Process-wide statics: the application context set by init, a main-thread Handler, and a
 * background HandlerThread whose Handler runs posted work off the main thread. The worker thread
 * starts when the class loads, and the context stays null until init is called.
 */
package app.runtime;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class AppContextHolder {

    public static Context appContext;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final HandlerThread workThread = new HandlerThread("app_handler_thread");
    public static final Handler workHandler;

    static {
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Handler getWorkHandler() {
        return workHandler;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
