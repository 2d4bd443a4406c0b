package app.cleanassist;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Force-stops apps through the accessibility service: for each package sent by sendKillPackages it
 * opens the app's details page in Settings, taps "force stop", confirms the dialog and goes back,
 * then moves on to the next package.
 */
public class CleanAssistHelper {
    public static final String ACTION_KILL_PACKAGES = "com.weltevio.iclear.action.KILL_PACKAGES";
    public static final String EXTRA_PACKAGES = "packages";

    private static final String[] FORCE_STOP_TEXTS = {"强行停止", "强制停止", "结束运行", "Force stop", "FORCE STOP"};
    private static final String[] CONFIRM_TEXTS = {"确定", "OK"};

    private static final int STEP_IDLE = 0;
    private static final int STEP_FORCE_STOP = 1;
    private static final int STEP_CONFIRM = 2;

    private final AccessibilityService service;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<String> pending = new LinkedList<>();
    private int step = STEP_IDLE;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pending.addAll(intent.getStringArrayListExtra(EXTRA_PACKAGES));
            if (step == STEP_IDLE) {
                openNext();
            }
        }
    };

    public CleanAssistHelper(AccessibilityService service) {
        this.service = service;
        service.registerReceiver(receiver, new IntentFilter(ACTION_KILL_PACKAGES));
    }

    /** Asks the running CleanAssistService to force-stop these packages. */
    public static void sendKillPackages(Context context, List<String> packages) {
        Intent intent = new Intent(ACTION_KILL_PACKAGES);
        intent.setPackage(context.getPackageName());
        intent.putStringArrayListExtra(EXTRA_PACKAGES, new ArrayList<>(packages));
        context.sendBroadcast(intent);
    }

    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (step == STEP_IDLE) {
            return;
        }
        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        if (root == null) {
            return;
        }
        if (step == STEP_FORCE_STOP) {
            AccessibilityNodeInfo button = findByTexts(root, FORCE_STOP_TEXTS);
            if (button == null) {
                return;
            }
            if (!button.isEnabled()) {
                // Already stopped.
                finishCurrent();
            } else if (click(button)) {
                step = STEP_CONFIRM;
            }
        } else if (step == STEP_CONFIRM) {
            AccessibilityNodeInfo button = findByTexts(root, CONFIRM_TEXTS);
            if (button != null && button.isEnabled() && click(button)) {
                finishCurrent();
            }
        }
    }

    public void unregister() {
        handler.removeCallbacksAndMessages(null);
        pending.clear();
        step = STEP_IDLE;
        service.unregisterReceiver(receiver);
    }

    private void openNext() {
        String packageName = pending.poll();
        if (packageName == null) {
            step = STEP_IDLE;
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        service.startActivity(intent);
        step = STEP_FORCE_STOP;
    }

    private void finishCurrent() {
        step = STEP_IDLE;
        service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
        // Give the settings page time to close before the next one opens.
        handler.postDelayed(this::openNext, 500);
    }

    private static AccessibilityNodeInfo findByTexts(AccessibilityNodeInfo root, String[] texts) {
        for (String text : texts) {
            List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(text);
            if (nodes != null && !nodes.isEmpty()) {
                return nodes.get(nodes.size() - 1);
            }
        }
        return null;
    }

    /** Clicks the node or, when it is only a label, its nearest clickable parent. */
    private static boolean click(AccessibilityNodeInfo node) {
        AccessibilityNodeInfo target = node;
        while (target != null && !target.isClickable()) {
            target = target.getParent();
        }
        return target != null && target.performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }
}
