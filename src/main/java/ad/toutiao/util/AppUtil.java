package ad.toutiao.util;

import android.app.Application;
import android.os.Build;

import app.runtime.AppContextHolder;

public class AppUtil {

    /**
     * True in the app's main process, whose name is the package name.
     */
    public static boolean isUi() {
        String packageName = AppContextHolder.getAppContext().getPackageName();
        return Build.VERSION.SDK_INT < 28 || packageName.equals(Application.getProcessName());
    }
}
