package com.weltevio.iclear.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import app.ads.loader.toutiao.common.AdLog;

import com.marswin89.marsdaemon.demo.Service1;
import com.marswin89.marsdaemon.demo.Service2;
import com.weltevio.iclear.kl.FakeForeGroundService;

public class BackService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        AdLog.logDebug("BackService onBind");
        return null;
    }

    public void onCreate() {
        super.onCreate();
        AdLog.logDebug("BackService onCreate");
    }
    public void onDestroy() {
        super.onDestroy();
        AdLog.logDebug("BackService onDestroy <<<");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        restartServices();
        return super.onStartCommand(intent, flags, startId);
    }

    public final void restartServices(){
        startServices();
    }

    public final void startServices(){
        try {
            startService(new Intent(this, FakeForeGroundService.class));
            startService(new Intent(this, Service1.class));
            startService(new Intent(this, Service2.class));
        } catch (Exception e) {
            Log.e("KLog", "error==initOnlyOnce=" + Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }

}
