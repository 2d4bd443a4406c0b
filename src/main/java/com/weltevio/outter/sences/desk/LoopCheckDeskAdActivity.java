package com.weltevio.outter.sences.desk;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.base.BaseActivity;
import app.ad.interstitial.InterstitialAdLoader;
import app.analytics2.EventReporter;
import app.ads.loader.reflect.MainApiBridge;
import app.util.DisplayUtils;
import app.ads.loader.toutiao.common.AdLog;

import com.weltevio.iclear.R;
import com.weltevio.iclear.ng.NGReqArgs;

public class LoopCheckDeskAdActivity extends BaseActivity {
    public InterstitialAdLoader adController = null;


    private void onAdFailed() {
        close();
        EventReporter.reportEventWithValue("s_insert_screen2_ad_show", "failed");
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdLog.d("pop on create");
        EventReporter.reportEvent("s_insert_screen2_show_suc");

        setContentView(R.layout.pop_banner_ad);
        LinearLayout popAdContainer = findViewById(R.id.pop_ad_container);
        int widthDp = DisplayUtils.getScreenWidthDp(this) - 30;
        int heightDp = (int) (1.5F * widthDp);
        String jsonReqArgs = NGReqArgs.toJsonReqArgs(widthDp, heightDp);

        InterstitialAdLoader loader = InterstitialAdLoader.create(this);
        loader.setScene(getScene());
        loader.setReqArgs(jsonReqArgs);
        loader.setContainer(popAdContainer);

        loader.setFailCallback(() -> {
            onAdFailed();
        });
        loader.setReadyCallback(() -> {
            MainApiBridge.getInstance().putLong("loop_desk_ad_last_time", System.currentTimeMillis());
            EventReporter.reportEventWithValue("s_insert_screen2_ad_show", "suc");

        });
        loader.setCloseCallback(() -> LoopCheckDeskAdActivity.this.close());
        loader.load();

        this.adController = loader;
    }

    public final String getScene() {
        return "scene_home";
    }

    @Override
    public void onDestroy() {
        AdLog.d("pop on destroy");
        if (adController != null) {
            adController.destroy();
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
