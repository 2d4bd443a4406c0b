package app.scenes.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.launch.ActivityStarter;
import app.lifecycle.AppFlags;
import app.lifecycle.AppLifecycleMonitor;
import app.mine.SettingRules;
import app.prefs.CleanPref;
import app.scenes.SceneManager;
import app.scenes.view.InstallNoticeHelper;

import charge.ChargeConfig;

import prefs.OuterPrefs;

import com.weltevio.outter.phone.OPhoneActivity;
import com.weltevio.outter.power.BatteryAdActivity;
import com.weltevio.outter.power.BatteryDischargeDialogActivity;
import com.weltevio.outter.wifi.WifiConnectedDialogActivity;

/**
 * What starts the outer scenes: the one receiver the Application registers. It fires the system
 * keys and ticks on EventBus and, while no page of the app is in front, opens the page of each
 * event. The call fields keep the last call for OPhoneActivity, which reads and clears them.
 */
public class SceneTrigger extends BroadcastReceiver {

    /** The number of the call. */
    public static String phoneNumber;
    /** When the call was picked up. */
    public static long callStartTime;
    /** When the call ended. */
    public static long callEndTime;

    public static void register(Context context) {
        SceneTrigger trigger = new SceneTrigger();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        context.registerReceiver(trigger, filter);
        // Package events carry the package as their data, so they match only a filter with its scheme.
        IntentFilter packages = new IntentFilter();
        packages.addAction(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addDataScheme("package");
        context.registerReceiver(trigger, packages);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A sticky broadcast handed over at registration is the state then, not an event.
        if (intent.getAction() == null || isInitialStickyBroadcast()) {
            return;
        }
        boolean inFront = AppLifecycleMonitor.getInstance().hasResumedActivity();
        EventBus bus = EventBus.getInstance();
        switch (intent.getAction()) {
            case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    bus.trigger(1);
                    bus.trigger(4);
                    startScene(context, inFront);
                } else if ("recentapps".equals(reason)) {
                    bus.trigger(3);
                }
                break;
            case Intent.ACTION_SCREEN_OFF:
                bus.trigger(2);
                break;
            case Intent.ACTION_TIME_TICK:
                bus.trigger(5);
                startScene(context, inFront);
                break;
            case Intent.ACTION_POWER_CONNECTED:
                // The charge row of the settings and the charge-screen switch of BatterySettingsActivity.
                if (!inFront && SettingRules.isSettingEnabled("settings_charge_item") && ChargeConfig.isChargeSwitchOn()) {
                    ActivityStarter.start(context, new Intent(context, BatteryAdActivity.class));
                }
                break;
            case Intent.ACTION_POWER_DISCONNECTED:
                if (!inFront && OuterPrefs.isChargeTipOn()) {
                    ActivityStarter.start(context, new Intent(context, BatteryDischargeDialogActivity.class));
                }
                break;
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (!inFront && info != null && info.isConnected()
                        && CleanPref.getInstance().getBoolean("settings_wifi_item", false)) {
                    ActivityStarter.start(context, new Intent(context, WifiConnectedDialogActivity.class));
                }
                break;
            case Intent.ACTION_PACKAGE_ADDED:
            case Intent.ACTION_PACKAGE_REMOVED:
                // An update removes and adds the package again; AppFlags says the app's own uninstall page is open.
                if (inFront || AppFlags.enabled || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
                        || !CleanPref.getInstance().getBoolean("settings_uninstall_item", false)) {
                    break;
                }
                String pkg = intent.getData().getSchemeSpecificPart();
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    InstallNoticeHelper.showInstallNotice(context, pkg);
                } else {
                    InstallNoticeHelper.showUninstallNotice(context, pkg);
                }
                break;
            case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                onCallState(context, intent, inFront);
                break;
        }
    }

    private static void startScene(Context context, boolean inFront) {
        SceneManager manager = SceneManager.getInstance();
        if (!inFront && !manager.isSceneShowing() && manager.shouldShow()) {
            manager.startScene(context);
        }
    }

    /**
     * Ringing and picking up give the number and the start; going idle after them ends the call,
     * once: from Android 9 each state comes twice, and the ended call waits for the card to read it.
     */
    private static void onCallState(Context context, Intent intent, boolean inFront) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (!TextUtils.isEmpty(number)) {
            phoneNumber = number;
        }
        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            callStartTime = System.currentTimeMillis();
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && callEndTime == 0 && (callStartTime != 0 || phoneNumber != null)) {
            callEndTime = System.currentTimeMillis();
            if (inFront) {
                callStartTime = 0;
                callEndTime = 0;
                phoneNumber = null;
            } else {
                ActivityStarter.start(context, new Intent(context, OPhoneActivity.class));
            }
        }
    }
}
