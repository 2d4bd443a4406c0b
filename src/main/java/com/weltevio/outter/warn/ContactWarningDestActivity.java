package com.weltevio.outter.warn;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import app.base.BaseActivity;
import app.ad.AdLauncher;

public class ContactWarningDestActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdLauncher.startCompletedAd(this, "通讯录守卫", "成功处理", "已经成功拦截");
        close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
