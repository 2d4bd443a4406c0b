/*
 * Back-key exit dialog that hosts an interstitial ad for the scene_home_backkey scene and offers
 * several ways out. Confirming starts ByeFinishActivity with request code 10. When a result comes
 * back for that code, this page hands RESULT_OK with needFinish=true to its own caller and closes.
 * Cancelling opens FeedbackActivity and closes; the close button or any touch on the banner root
 * just closes. The ad loader is built and started in onCreate and released in onDestroy.
 */
package com.weltevio.iclear.pages.pop;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import ad.toutiao.AdManager;
import app.ad.interstitial.InterstitialAdLoader;
import app.analytics2.EventId;
import app.analytics2.EventReporter;
import app.util.DisplayUtils;
import app.base.BaseActivity;

import com.weltevio.iclear.R;
import com.weltevio.iclear.ng.NGReqArgs;
import com.weltevio.iclear.pages.mine.sub.FeedbackActivity;

/**
 * 返回弹窗
 */
public class HomeBackPopAd extends BaseActivity {

    /**
     * Kept as a field so that onDestroy can release the loader created in onCreate.
     */
    public InterstitialAdLoader adController = null;

    public static void closePopup(HomeBackPopAd popup) {
        popup.finishIfAlive();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_back_dialog);

        LinearLayout adContainer = findViewById(R.id.pop_ad_container);
        findViewById(R.id.close_btn).setOnClickListener(this::onCloseClick);

        ///////// AD //////////////////////////////////
        int expectAdDpSize = DisplayUtils.getScreenWidthDp(this) - 40 - 10;
        // The requested ad width is the screen width minus 50 dp. For example, a 360 dp screen
        // gives 310.
        String req = NGReqArgs.toJsonReqArgs(expectAdDpSize);

        String adSceneId = "scene_home_backkey";
        // When AdManager already has a pending ad for this scene, the loader also gets enableSkip.
        // Apart from that call, both branches build the same loader.
        boolean hasCache = AdManager.hasPendingScene(adSceneId);

        if (hasCache) {
            adController = InterstitialAdLoader.create(this);
            adController.enableSkip();
        } else {
            adController = InterstitialAdLoader.create(this);
        }
        adController.setScene(adSceneId);
        adController.setReqArgs(req);
        adController.setContainer(adContainer);
        // The fail and close callbacks are empty, so neither outcome closes the dialog; its
        // buttons stay usable. Only a ready ad is reported.
        adController.setFailCallback(new InterstitialAdLoader.Callback() {
            @Override
            public void call() {
            }
        });
        adController.setReadyCallback(new InterstitialAdLoader.Callback() {
            @Override
            public void call() {
                EventReporter.reportEvent(EventId.ad_show_when_back);
            }
        });
        adController.setCloseCallback(new InterstitialAdLoader.Callback(){
            @Override
            public void call() {
            }
        });
        adController.load();

        View banner = findViewById(R.id.pop_banner_ad_root);
        // Each touch event on the banner root calls closePopup. finishIfAlive ignores the repeats
        // from the MOVE and UP events that follow. Returning false leaves the event unconsumed.
        banner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closePopup(HomeBackPopAd.this);
                return false;
            }
        });
        findViewById(R.id.ok_btn).setOnClickListener(
                (v) -> onConfirmClick(banner, v)
        );
        findViewById(R.id.cancel_btn).setOnClickListener(this::onCancelClick);
    }

    /**
     * Back is consumed, so the dialog leaves only through its buttons or a touch on the banner.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onCloseClick(View button) {
        finishIfAlive();
    }

    private void onConfirmClick(View ad, View button) {
        // Request code 10 must match the check in onActivityResult. Hiding the banner also stops
        // its touch listener from closing this page while ByeFinishActivity is showing.
        startActivityForResult(new Intent(this, ByeFinishActivity.class), 10);
        ad.setVisibility(View.GONE);
        EventReporter.reportEvent(EventId.confirm_exit);
    }

    private void onCancelClick(View button) {
        openFeedback();
        finishIfAlive();
    }

    public final void openFeedback() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    /**
     * Both checks stop a second finish call, for example from repeated touch events or a result
     * that arrives after closing began. The 0, 0 transition removes the exit animation.
     */
    public final void finishIfAlive() {
        if (!isFinishing() && !isDestroyed()) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so the caller gets needFinish whatever result code
        // ByeFinishActivity returned.
        if (requestCode == 10) {
            Intent intent = new Intent();
            intent.putExtra("needFinish", true);
            setResult(RESULT_OK, intent);
            finishIfAlive();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adController != null) {
            adController.destroy();
        }
    }
}
