/*
 * A guide activity that reports through setResult whether this app's accessibility service is on.
 * Callers build params with buildGuideConfig and open the page with createGuideIntent for a
 * result. The static isServiceEnabled check drives both the return test in onResume and outside
 * callers such as AccessibilityHelper.
 */
package com.good.lib.permission.guide;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.weltevio.iclear.R;

import sytafen.PermissionParams;

/**
 * Permission guide shown as a dialog-like page: it asks the user to switch on the app's
 * accessibility service, opens the system accessibility settings, and closes with RESULT_OK once
 * the service is on (RESULT_CANCELED when the user closes it).
 */
public class SytaFenGuideDialog extends Activity {
    public static final String EXTRA_PARAMS = "sytafen_params";

    private PermissionParams params;

    /** True when the accessibility service of this app with the given class is switched on. */
    public static boolean isServiceEnabled(Context context, Class<?> serviceClass) {
        return isServiceEnabled(context, serviceClass.getName());
    }

    /**
     * Both the global accessibility switch and the service's own entry must be on.
     */
    public static boolean isServiceEnabled(Context context, String serviceClassName) {
        int enabled = Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        if (enabled != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        // Only entries under this app's package can match.
        ComponentName target = new ComponentName(context.getPackageName(), serviceClassName);
        // Entries are ':'-separated flattened names; unflattenFromString expands "com.x/.Svc" to
        // class com.x.Svc, so short and full forms both match, and a malformed entry gives null,
        // which never equals target.
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(services);
        for (String one : splitter) {
            ComponentName name = ComponentName.unflattenFromString(one);
            if (target.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** The guide for switching on the given accessibility service. */
    public static PermissionParams buildGuideConfig(Class<?> serviceClass) {
        // The guide config holds only the service's class name.
        return PermissionParams.create().setAccessServiceClass(serviceClass.getName());
    }

    /** The intent that opens the guide; start it for a result. */
    public static Intent createGuideIntent(Context context, PermissionParams params) {
        Intent intent = new Intent(context, SytaFenGuideDialog.class);
        // Params travel as a Parcelable extra under EXTRA_PARAMS.
        intent.putExtra(EXTRA_PARAMS, params);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sytafen_guide_dialog);
        // Must be started through createGuideIntent, since onResume reads params.
        params = getIntent().getParcelableExtra(EXTRA_PARAMS);
        // Set first so every close path, button or back, reports cancel unless onResume later
        // replaces it.
        setResult(RESULT_CANCELED);
        findViewById(R.id.guide_open_btn).setOnClickListener(this::onOpenClick);
        findViewById(R.id.guide_close_btn).setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the settings page: done once the service is on.
        if (isServiceEnabled(this, params.accessServiceClass)) {
            // The check also runs on first show, so an already enabled service closes the guide at
            // once with RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    private void onOpenClick(View v) {
        // The guide stays beneath the settings page; returning resumes it and repeats the check.
        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }
}
