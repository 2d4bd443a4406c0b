/*
 * Plays the memory speed-up animation, and when the animation view reports its end, opens the
 * completion ad page with the speed-up titles and closes the screen. Completion ads are requested
 * in onCreate, before the animation can end, and the back key is consumed so the animation cannot
 * be left early.
 */
package com.weltevio.iclear.pages.tools.memory;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import app.ad.AdLauncher;
import app.base.BaseActivity;

import com.weltevio.iclear.R;
import com.weltevio.iclear.view.AnimationView;

public class TMemoryCleanActivity extends BaseActivity {

    public final void showResultAndFinish() {
        // The animation end can arrive after the activity is destroyed; this check keeps the
        // result page from being opened then.
        if (isDestroyed()) {
            return;
        }
        AdLauncher.startCompletedAd(this, getString(R.string.tools_rd_speed_up_title), getString(R.string.speedup_result_title), "");
        finish();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_memory_clean_activity);
        AnimationView animationView = findViewById(R.id.anim_view);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showResultAndFinish();
            }
        });
        AdLauncher.loadCompletedAds(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // 禁用返回按键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
