/*
 * Plays a speed-up animation while counting a random number from RandomUtils.randomInt(4, 15) down
 * to 0, then opens the completed-ad result page and finishes. Each open stamps the speed-up time
 * in CleanPref and refreshes PackageQuery. openSpeedUpPage reads that stamp and goes straight to
 * the result page when the last open was less than 15 minutes ago. AdLauncher.loadCompletedAds is
 * called at create time, before the result page is started.
 */
package com.weltevio.iclear.pages.speedup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.base.BaseActivity;
import app.analytics2.EventId;
import app.analytics2.EventReporter;
import app.prefs.CleanPref;
import app.util.RandomUtils;
import app.util.packages.PackageQuery;
import app.ad.AdLauncher;

import com.airbnb.lottie.LottieAnimationView;
import com.weltevio.iclear.R;

public class SpeedUpActivity extends BaseActivity {
    public TextView speedupNumText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speedup_layout);
        speedupNumText = findViewById(R.id.speedup_app_nums_tv);

        int randomCount = RandomUtils.randomInt(4, 15);
        speedupNumText.setText(String.valueOf(randomCount));

        LottieAnimationView animView = findViewById(R.id.anim_view);
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Does nothing if the activity was destroyed before the animation ended, so no
                // result page opens and no view is touched.
                if (!SpeedUpActivity.this.isDestroyed()) {
                    // Sets the final 0 explicitly before the page leaves.
                    getNumText(SpeedUpActivity.this).setText(String.valueOf(0));
                    showResultPage(SpeedUpActivity.this);
                    finish();
                }
            }
        });
        animView.addAnimatorUpdateListener((animation) -> updateCountText(randomCount, animation));

        recordSpeedUpTime();
        AdLauncher.loadCompletedAds(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the animation cannot be left early.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Counts the shown number down from max to 0 as the animation runs.
    private void updateCountText(int max, ValueAnimator animation) {
        Object valueObj = animation.getAnimatedValue();
        if (!(valueObj instanceof Float)) {
            return;
        }
        // The animated value is flipped so the count falls as the animation runs. For example, max
        // 10 at a value of 0.25 gives (int)(10 * 0.75) = 7, and a value of 1.0 gives 0.
        float ratio = (float) valueObj;
        ratio = 1 - ratio;
        int count = (int) (max * ratio);
        speedupNumText.setText(String.valueOf(count));
    }

    public static TextView getNumText(SpeedUpActivity activity) {
        return activity.speedupNumText;
    }

    /**
     * Called from onCreate, so the 15-minute cooldown starts when the animation starts, not when
     * it ends.
     */
    public final void recordSpeedUpTime() {
        CleanPref.setSpeedUpLastTime(System.currentTimeMillis());
        PackageQuery.refresh(this);
    }

    public static void openSpeedUpPage(BaseActivity activity) {
        if (isCooldownOver()) {
            activity.startActivityForClz(SpeedUpActivity.class);
        } else {
            // During the cooldown the result page opens at once, with no animation.
            showResultPage(activity);
        }
    }

    public static void showResultPage(BaseActivity activity) {
        AdLauncher.startCompletedAd(activity,
                activity.getString(R.string.speedup_title),
                activity.getString(R.string.speedup_result_title),
                activity.getString(R.string.speedup_result_des));
        EventReporter.reportEvent(EventId.finish_page_speedup_show);
    }

    public static boolean isCooldownOver() {
        long lastCleanTime = CleanPref.getSpeedUpLastTime();
        // 900000 ms is 15 minutes. Math.abs means a stamp more than 15 minutes in the future also
        // counts as over.
        return Math.abs(System.currentTimeMillis() - lastCleanTime) > 900000L;
    }
}
