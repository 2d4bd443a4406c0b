/*
 * Runs the process-wide start-up in a fixed order, so later steps can use what earlier ones set
 * up: the context holder first, then MMKV, start info, install time, the ad SDK, lifecycle
 * monitoring and scene triggers. After that it reposts the resident notification when its setting
 * allows, tries to start BackService, and asks JobHelper to schedule its job.
 */
package com.weltevio.iclear;

import android.app.Application;
import android.content.Intent;

import com.tencent.mmkv.MMKV;

import ad.toutiao.AdManager;

import app.scenes.trigger.SceneTrigger;

import app.lifecycle.AppLifecycleMonitor;
import app.lifecycle.notification.ResidentNotification;
import app.mine.MineConfig;
import app.prefs.CleanPref;
import app.scheduling.JobHelper;
import app.runtime.AppContextHolder;
import app.runtime.AppStartInfo;

import com.weltevio.iclear.service.BackService;

import sytafen.PermissionHelper;

public class CleanApplication extends Application {
    public static final String TT_APP_ID = "YOUR_TT_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so any later step that reads the holder's context finds it.
        AppContextHolder.init(this);
        // Every MmkvWrapper store needs MMKV ready before it is first created.
        MMKV.initialize(this);
        AppStartInfo.init(this);
        MineConfig.recordInstallTime();
        // The ad SDK gets its app id through a supplier, which here always returns TT_APP_ID.
        AdManager.init(this, () -> TT_APP_ID);
        AppLifecycleMonitor.getInstance().init(this);
        SceneTrigger.register(this);
        // The resident notification's row is on (stored 1, notifications allowed): post it again, as its switch does.
        if (CleanPref.getInstance().getInt("settings_notify_item", -1) == 1 && PermissionHelper.areNotificationsEnabled(this)) {
            ResidentNotification.getInstance().refreshResident();
        }
        // Keeps the process that holds the outer-scene receiver up.
        try {
            startService(new Intent(this, BackService.class));
        } catch (IllegalStateException e) {
            // Android 8+ refuses a service start while the app is in the background.
        }
        // getInstance may return null, and then no job is scheduled.
        JobHelper jobHelper = JobHelper.getInstance(this);
        if (jobHelper != null) {
            jobHelper.schedule();
        }
    }
}
