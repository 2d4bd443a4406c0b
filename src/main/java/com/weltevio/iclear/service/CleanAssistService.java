package com.weltevio.iclear.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import app.cleanassist.CleanAssistHelper;

public class CleanAssistService extends AccessibilityService {
    public CleanAssistHelper helper;

    public final void logEvent(String action){
    }

    public void goBack() {
        performGlobalAction(GLOBAL_ACTION_BACK);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if(event == null || event.getSource() == null)
            return;
        helper.onAccessibilityEvent(event);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logEvent("onCreate");
    }

    @Override
    public void onDestroy() {
        logEvent("onDestroy");
        super.onDestroy();
        if(helper != null)
            helper.unregister();
    }

    @Override
    public void onInterrupt() {
        logEvent("onInterrupt");
    }

    @Override
    public void onServiceConnected() {
       super.onServiceConnected();
       logEvent("onServiceConnected");
        helper = new CleanAssistHelper(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logEvent("onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        logEvent("onUnbind=intent=" + intent);
        return super.onUnbind(intent);
    }
}
