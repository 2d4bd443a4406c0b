/*
 * Plays a scan animation that counts the shown temperature up to a value read once from the
 * battery-changed broadcast, then opens the cooling detail or result page. The receiver registered
 * in onCreate converts the reading to whole degrees and substitutes RandomUtils.randomInt(30, 50)
 * when the result is zero or less. It unregisters itself after the first broadcast. An update
 * listener scales the temperature by the animation's float value, and the end listener shows the
 * final number and calls openResultAndFinish. That method picks the detail page only when the last
 * cool-down is more than 15 minutes old.
 */
package com.weltevio.iclear.pages.cooling;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.base.BaseActivity;
import app.prefs.CleanPref;
import app.util.RandomUtils;

import com.weltevio.iclear.R;
import com.weltevio.iclear.view.AnimationView;

public class CpuScanActivity extends BaseActivity {

    /**
     * 0 until the first battery broadcast sets it.
     */
    private int temperature = 0;
    private TextView temperatureView;
    private AnimationView animationView;
    /**
     * Non-null only while registered. It is reset to null on unregister so that repeated calls do
     * nothing.
     */
    private BroadcastReceiver receiver;

    private int getTemperature() {
        return temperature;
    }

    private int setTemperature(int value) {
        temperature = value;
        return temperature;
    }

    private TextView getTemperatureView() {
        return temperatureView;
    }

    private void openResultAndFinish() {
        if (isDestroyed()) {
            return;
        }
        // Because CpuDetailActivity.runCooling stamps the cool-down time, the detail page is
        // skipped within 15 minutes of a cooling.
        if (shouldShowDetail()) {
            Intent intent = new Intent(this, CpuDetailActivity.class);
            // Passes whatever temperature was read, which is 0 if no broadcast has arrived yet.
            intent.putExtra("temperature", temperature);
            startActivity(intent);
        } else {
            CpuDetailActivity.showCoolingResult(this);
        }
        finish();
    }

    // True when the last cool-down was more than 15 minutes ago.
    public static boolean shouldShowDetail(){
        // The limit is 900,000 ms. Math.abs also counts a stored time in the future as elapsed
        // time.
        return Math.abs(System.currentTimeMillis() - CleanPref.getCoolDownLastTime()) > (1000 * 60 * 15);
    }

    private void openResult() {
        openResultAndFinish();
    }

    private AnimationView getAnimationView(){
        return animationView;
    }

    private void unregisterBattery(){
        unregisterBatteryReceiver();
    }

    private void registerBatteryReceiver() {
        // Keeps a second call from registering another receiver.
        if (receiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Battery temperature is reported in tenths of a degree.
                setTemperature(intent.getIntExtra("temperature", 0) / 10);
                // A reading of 365 becomes 36. A missing extra gives 0, which falls through to the
                // random value.
                if (getTemperature() <= 0) {
                    setTemperature(RandomUtils.randomInt(30, 50));
                }
                // While the animation runs, the update listener owns the text. Otherwise the value
                // is shown at once.
                if (!getAnimationView().isAnimationRunning()) {
                    getTemperatureView().setText(String.valueOf(getTemperature()));
                }
                // Only one reading is used, so the receiver removes itself after the first
                // broadcast.
                unregisterBattery();
            }
        };
        registerReceiver(receiver, intentFilter);
    }

    private void unregisterBatteryReceiver() {
        if (receiver == null) {
            return;
        }
        unregisterReceiver(receiver);
        // Clearing the field lets onDestroy call this again without a second unregisterReceiver.
        receiver = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_scan_activity);
        temperatureView = findViewById(R.id.temperature_num);
        animationView = findViewById(R.id.anim_view);
        registerBatteryReceiver();
        animationView.addAnimatorListener(
                new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Sets the exact final value, since the update listener truncates and
                        // skips 0.
                        getTemperatureView().setText(String.valueOf(getTemperature()));
                        openResult();
                    }
                }
        );
        animationView.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                if (!(value instanceof Float)) {
                    return;
                }
                // An animated value of 0.5 with 42 degrees gives 21. The cast truncates, and a
                // result of 0 leaves the previous text in place.
                int resultTemp = (int) ((float) value * getTemperature());
                if (resultTemp > 0) {
                    getTemperatureView().setText(String.valueOf(resultTemp));
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed so the scan always runs to the result page.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver if no broadcast arrived before the activity closed.
        unregisterBatteryReceiver();
    }

}
