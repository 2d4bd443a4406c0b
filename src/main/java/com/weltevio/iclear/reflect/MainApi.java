package com.weltevio.iclear.reflect;

import android.text.TextUtils;

import androidx.annotation.Keep;

import app.ads.loader.toutiao.common.AdLog;
import app.analytics2.EventId;
import app.analytics2.EventReporter;
import app.mine.MineConfig;

import com.tencent.mmkv.MMKV;

@Keep
public class MainApi {
    public static boolean isMainDebug() {
        return false;
    }

    public static long getAppInstallTime() {
        return MineConfig.getInstallTime();
    }

    public static String getMainChannelId() {
        return "B_xiaomi";
    }

    public static String getMainVersionName() {
        return "2.2.002";
    }

    public static void dot1(String eventId) {
        if (!TextUtils.isEmpty(eventId)) {
            try {
                EventReporter.reportEvent(EventId.valueOf(eventId));
            } catch (Exception e) {
                AdLog.logError(e);
            }
        }
    }

    public static void dot2(String eventId, String eventValue) {
        if (!TextUtils.isEmpty(eventId)) {
            try {
                EventReporter.reportEventWithParams(EventId.valueOf(eventId),"arg",eventValue);
            } catch (Exception e) {
                AdLog.logError(e);
            }
        }
    }

    private static final String MAIN_API_MMKV_NAME = "main_api_mmkv";
    public static class MmkvStore{
        public MMKV mmkv = MMKV.mmkvWithID(MAIN_API_MMKV_NAME, MMKV.MULTI_PROCESS_MODE);
        public MmkvStore(){

        }

        public String getString(String key, String def){
            return mmkv.getString(key,def);
        }

        public void putString(String key, String value){
            mmkv.putString(key,value);
        }
    }

    private static final MmkvStore sMMKV = new MmkvStore();
    public static String getString(String key, String def){
        return sMMKV.getString(key,def);
    }
    public static void putString(String key, String value){
        sMMKV.putString(key,value);
    }
}
