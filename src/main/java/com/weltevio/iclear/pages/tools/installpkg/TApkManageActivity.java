/*
 * Inflates tools_apk_manage_activity, then loads an interstitial ad for the "scene_appstore" scene
 * into the tools_ap_manage_ad container. It asks for dark status-bar text. It implements
 * CheckAllListener with an empty updateCheckAllUi, so check-all updates sent to it change nothing
 * on this screen.
 */
package com.weltevio.iclear.pages.tools.installpkg;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.ad.interstitial.InterstitialAdLoader;
import app.base.BaseActivity;
import app.uninstall.CheckAllListener;

import com.weltevio.iclear.R;

public class TApkManageActivity extends BaseActivity implements CheckAllListener {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_apk_manage_activity);

        InterstitialAdLoader adLoader=InterstitialAdLoader.create(this);
        adLoader.setScene("scene_appstore");
        LinearLayout container=findViewById(R.id.tools_ap_manage_ad);
        adLoader.setContainer(container);
        adLoader.load();
    }

    @Override
    public boolean isStatusTxtDark() {
        return true;
    }

    @Override
    public void updateCheckAllUi(boolean checked, String checkTxt) {

    }
}
