package com.weltevio.iclear;

import android.app.Application;

import com.tencent.mmkv.MMKV;

import app.mine.MineConfig;
import app.runtime.AppContextHolder;
import app.runtime.AppStartInfo;

public class CleanApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        // Every MmkvWrapper store needs MMKV ready before it is first created.
        MMKV.initialize(this);
        AppStartInfo.init(this);
        MineConfig.recordInstallTime();
    }
}
