package com.weltevio.iclear.scenes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import ad.toutiao.AdContainer;
import ad.toutiao.AdManager;
import ad.toutiao.AdRequestListener;
import com.app.lib.ad.callback.AdStateListener;
import app.ads.loader.toutiao.common.AdHandler;
import app.ads.loader.toutiao.common.AdHost;
import app.ads.loader.toutiao.common.AdLog;

import app.base.BaseActivity;

public class CleanTransSplashActivity extends BaseActivity implements AdHandler {
    public AdHost handler;
    public LinearLayout contentLayout;
    public Class<?> targetActivity;

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetActivity = (Class<?>)getIntent().getSerializableExtra("target");
        contentLayout = new LinearLayout(this);
        addContentView(contentLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        loadAd();
    }

    public final void loadAd(){
        handler = new AdHost(this);
        AdManager.requestAndShow(this, handler, "scene_splash", "", contentLayout, new AdRequestListener() {

            @Override
            public void onFailed() {
                AdLog.logInfo("splash activity on onNoAd");
                tryFinish();
            }

            @Override
            public void onAdReady(AdContainer adContainer) {
                AdLog.logInfo("splash activity on onAdLoaded");
                sendContentVisibility(true);
                adContainer.setListener(new AdStateListener() {
                    @Override
                    public void onSkip() {
                        safeFinish();
                    }

                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onClick() {
                        safeFinish();
                    }

                    @Override
                    public void onDismiss() {
                        safeFinish();
                    }
                });
            }
        });
        handler.sendEmptyMessageDelayed(0,7000);
    }

    public final void launchTarget(){
        CleanTransSplashActivity.this.startActivity(new Intent(CleanTransSplashActivity.this,targetActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public final void tryFinish(){
        if(!isFinishing()){
            launchTarget();
            finish();
        }
    }

    public final void safeFinish(){
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    public final void sendContentVisibility(boolean visibility){
        handler.sendEmptyMessage(visibility ? 1: 2);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 0:
                tryFinish();
                break;
            case 1:
                contentLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
