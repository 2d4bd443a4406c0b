package com.weltevio.outter.desk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.weltevio.iclear.R;
import com.weltevio.iclear.ng.NGReqArgs;

import outterconfig.OutterRecord;

import base.BaseActivity;

import adcallback.VideoAdListener;

import adloader.AdLoader;

import starter.ActivityStarter;

import stat.EventStat;

import util.DisplayUtils;

public class DeskFullScreenAdActivity extends BaseActivity{
    public LinearLayout adContainer;
    public AdLoader adView;

    public final String buildReqArgs() {
        int screenWidth = DisplayUtils.getScreenWidth(this);
        int height = (int) (screenWidth * 1.5);
        return NGReqArgs.toJsonReqArgs(screenWidth, height);
    }

    public static void finishFromAd(DeskFullScreenAdActivity ac) {
        ac.onCloseFullScreenAd();
    }

    public final void onCloseFullScreenAd() {
        adContainer.setVisibility(View.GONE);
        finish();
    }

    @Keep
    public static boolean startSelf(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DeskFullScreenAdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityStarter.start(context, intent);
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_ad_activity);
        adContainer = findViewById(R.id.full_screen_ad_container);
        showFullScreenAd();
    }

    @Override
    public boolean isHideBottomNav() {
        return true;
    }

    public final void showFullScreenAd() {
        adContainer.setVisibility(View.VISIBLE);
        adView = AdLoader.with(this).scene("scene_topvideo")
                .reqArgs(buildReqArgs())
                .container(adContainer)
                .onClick(() -> EventStat.event("s_desk_video_click_ad2"))
                .onShow(()-> {
                    EventStat.eventValue("s_desk_video_show_ad2", "suc");
                    OutterRecord.setDeskVideoShowTime(System.currentTimeMillis());
                })
                .onFail(()-> EventStat.eventValue("s_desk_video_show_ad2", "failed"))
                .videoListener(new VideoAdListener() {
                    @Override
                    public void onFinish() {
                        finishFromAd(DeskFullScreenAdActivity.this);
                    }

                    @Override
                    public void onSkip() {
                        finishFromAd(DeskFullScreenAdActivity.this);
                    }
                })
                .onFail(() -> finishFromAd(DeskFullScreenAdActivity.this))
                .load();
    }

    @Override
    public boolean isFinishOnHomeClicked() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }
}
