/*
 * Plays a saving animation while cycling through the app labels passed under args_apps_key, and
 * closes when the animation ends, which returns BatteryDetailActivity to its request 257. The
 * update listener maps each animated value to one label and the end listener calls finish.
 */
package com.weltevio.iclear.pages.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.base.BaseActivity;

import com.weltevio.iclear.R;
import com.weltevio.iclear.view.AnimationView;

import java.util.ArrayList;

/**
 * 耗电优化假动画页：展示清理进度与应用名称轮播
 */

public class FakeBatterSavingActivity extends BaseActivity {

    private AnimationView animView;
    private TextView desView;
    private String desFormat;
    private ArrayList<String> appNames;
    private int appCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_save_running_activity);
        desView = findViewById(R.id.des_tv);
        desFormat = "正在清理耗电应用：\n%s";

        Intent intent = getIntent();
        // The list is built by BatteryDetailActivity, which only starts this page with at least
        // one label; appCount fixes the range for the index maths below.
        appNames = intent.getStringArrayListExtra("args_apps_key");
        appCount = appNames.size();

        animView = findViewById(R.id.anim_view);
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });

        animView.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                // Values of any other type leave the text unchanged.
                if (!(value instanceof Float)) {
                    return;
                }
                // 根据进度轮播相应的应用名称
                float av = (Float) value;
                // Scales the value to an index: with 4 apps, 0.3 gives 1 and 1.0 gives 4, which
                // the min clamps to the last index, 3.
                int avNumInt = (int) (av * appCount);
                int avNumRel = Math.min(avNumInt, appCount - 1);
                String realContent = String.format(desFormat, appNames.get(avNumRel));
                desView.setText(realContent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses are swallowed, so the page closes only when the animation ends.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
