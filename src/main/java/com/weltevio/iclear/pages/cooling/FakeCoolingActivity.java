/*
 * Shows the cooling layout, plays its AnimationView once and closes the screen when that animation
 * ends. While it plays, the back key is consumed, so the screen closes only when the animation
 * finishes.
 */
package com.weltevio.iclear.pages.cooling;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import app.base.BaseActivity;

import com.weltevio.iclear.R;
import com.weltevio.iclear.view.AnimationView;

public class FakeCoolingActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_cooling_layout);

        AnimationView animView = findViewById(R.id.anim_view);
        // The finish() in onAnimationEnd is the only place this class closes the screen.
        animView.startWithListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back-key down event is swallowed by returning true; every other key goes to the
        // base handler.
        if(event.getAction()== KeyEvent.ACTION_DOWN){
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
