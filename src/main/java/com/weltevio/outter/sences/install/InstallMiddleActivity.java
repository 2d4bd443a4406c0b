package com.weltevio.outter.sences.install;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.base.BaseActivity;
import app.ad.AdLauncher;

public class InstallMiddleActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdLauncher.startCompletedAd(this, "应用安装", "安装包删除完成", "手机空间释放成功");
        close();
    }
}
