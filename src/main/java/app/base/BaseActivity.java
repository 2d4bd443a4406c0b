/*
 * Base activity for the app's screens. It registers each instance with ActivityHelper, sets the
 * window's system UI flags and status bar text shade, and can close itself when the system
 * broadcasts ACTION_CLOSE_SYSTEM_DIALOGS. In onCreate the outer-scene flag is read from the
 * launching intent before initOuterScene runs, because that method uses it to decide whether to
 * register the broadcast receiver. Subclasses opt in through isCloseOnRecentlyKeyClick,
 * isFinishOnHomeClicked, isHideBottomNav and isStatusTxtDark, which all return false here. A
 * receiver registered in onCreate is unregistered in onDestroy.
 */
package app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.statusbar.StatusBarHelper;

import core.ActivityHelper;

public class BaseActivity extends AppCompatActivity {

    private static final boolean DEBUG = false;
    /**
     * Intent extra key; when the launching intent sets it to true, the receiver is installed and
     * the recent-apps key closes the page.
     */
    public static final String IS_COME_FROM_OUTER_SCENE_KEY = "is_com_from_outer_scene_key";
    /**
     * Set only in onCreate from the launching intent; it stays false when there is no intent or no
     * extra.
     */
    private boolean isComeFromOuterScene = false;
    /**
     * Non-null only when initOuterScene registered a receiver, which is how onDestroy knows
     * whether to unregister it.
     */
    private SystemDialogReceiver receiver;
    /**
     * Fallback destroyed flag for platforms below API 17, set in onDestroy.
     */
    private boolean isDestroyed;

    static {
        // Enables AppCompat's support for loading vector drawables from resources, once per
        // process when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private void initOuterScene() {
        final boolean closeOnRecentlyKeyClick = isCloseOnRecentlyKeyClick();
        log("BaseActivity  initOuterScene=isComeFromOuterScene=" + isComeFromOuterScene + ",isCloseOnRecentlyKeyClick=" + closeOnRecentlyKeyClick + ",this=" + this);
        // The receiver is registered if any of the three close conditions can apply; e.g. a page
        // with only isFinishOnHomeClicked true still registers, and then closes only on the home
        // key.
        if (isComeFromOuterScene || closeOnRecentlyKeyClick || isFinishOnHomeClicked()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            receiver = new SystemDialogReceiver();
            registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Inner class so it can call the activity's close and flag checks; it acts only on
     * ACTION_CLOSE_SYSTEM_DIALOGS broadcasts that carry a non-empty reason extra.
     */
    public class SystemDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case Intent.ACTION_CLOSE_SYSTEM_DIALOGS: {
                    final String reason = intent.getStringExtra("reason");
                    // Without a reason there is no way to tell the home key from recent apps, so
                    // such broadcasts are ignored.
                    if (TextUtils.isEmpty(reason)) {
                        return;
                    }
                    // Gesture navigation is ignored; the home key closes pages that ask for it, and
                    // the recent-apps key closes
                    if (reason.equals("homekey")) {
                        // The home key closes only pages that opt in; coming from an outer scene
                        // alone is not enough here.
                        if (isFinishOnHomeClicked()) {
                            close();
                        }
                    } else if ("fs_gesture".equals(reason)) {

                    } else if (reason.equals("recentapps")) {
                        onRecentAppsClick();
                    }
                }
                break;
            }
        }
    }

    public void logW(String log) {
    }

    /**
     * Closes when the page came from an outer scene or opts in; e.g. outer scene true with the
     * opt-in false still closes.
     */
    private void onRecentAppsClick() {
        final boolean closeOnRecentlyKeyClick = isCloseOnRecentlyKeyClick();
        if (isComeFromOuterScene || closeOnRecentlyKeyClick) {
            close();
        }
    }

    public boolean isCloseOnRecentlyKeyClick() {
        return false;
    }

    public boolean isFinishOnHomeClicked() {
        return false;
    }

    public boolean isHideBottomNav() {
        return false;
    }

    public void close() {
        // Pages already finishing or destroyed are skipped, so repeated broadcasts do nothing
        // more.
        if (!isFinishing() && !isDestroyed()) {
            finish();
            // Zero for both animations removes the exit transition, so the page disappears at
            // once.
            overridePendingTransition(0, 0);
        }
    }

    public void log(String log) {
    }

    public View getDecorView() {
        return getWindow().getDecorView();
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isComeFromOuterScene() {
        return isComeFromOuterScene;
    }

    @Override
    public boolean isDestroyed() {
        // On API 17 and above the platform tracks destruction; below that, the local flag set in
        // onDestroy is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        }
        return isDestroyed;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The activity is handed to ActivityHelper before the superclass onCreate runs.
        ActivityHelper.register(this);
        super.onCreate(savedInstanceState);
        // Content draws under the status bar, and the stable flag keeps the insets from changing
        // when bars show or hide.
        // Pages that hide the navigation bar add the hide and sticky-immersive flags.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        (isHideBottomNav() ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0));
        logW("onCreate savedInstanceState=" + savedInstanceState);
        // The shade comes from the overridable isStatusTxtDark, so subclasses choose dark or light
        // status bar text without changing onCreate.
        final boolean statusTxtDark = isStatusTxtDark();
        reSetStatusTxtDark(statusTxtDark);

        // init outer scene
        final Intent intent = getIntent();
        if (intent != null) {
            // A missing extra reads as false, and a null intent leaves the field at its false
            // default.
            isComeFromOuterScene = intent.getBooleanExtra(IS_COME_FROM_OUTER_SCENE_KEY, false);
        }
        // Must run after the flag above is read, since that flag decides whether the receiver is
        // registered.
        initOuterScene();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        logW("onDestroy");
        // Unregister only when a receiver was registered, because unregistering an unknown
        // receiver throws IllegalArgumentException.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        logW("onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        logW("onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        logW("onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        logW("onStop");
    }

    public void reSetStatusTxtDark(boolean statusTxtDark) {
        StatusBarHelper.setStatusBarTextDark(this, statusTxtDark);
    }

    public boolean isStatusTxtDark() {
        return false;
    }

    public void reqPermissions(@NonNull String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * Starts the given BaseActivity subclass with an explicit intent that carries no extras.
     */
    public void startActivityForClz(Class<? extends BaseActivity> clz) {
        final Intent intent = new Intent(this, clz);
        startActivity(intent);
    }

    public void startActivityResultForClz(Class<? extends BaseActivity> clz, int requestCode) {
        final Intent intent = new Intent(this, clz);
        startActivityForResult(intent, requestCode);
    }
}
