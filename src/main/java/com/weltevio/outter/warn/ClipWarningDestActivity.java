package com.weltevio.outter.warn;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import app.base.BaseActivity;
import app.ad.AdLauncher;
import app.core.outer.warn.WarningUiHelper;

import com.weltevio.iclear.R;

public class ClipWarningDestActivity extends BaseActivity {

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing() || isDestroyed()) return;
            switch (msg.what) {
                case 0:
                    progressBar1.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(1, 1500);
                    break;
                case 1:
                    progressBar2.setVisibility(View.VISIBLE);
                    progressBar1.setVisibility(View.GONE);
                    finishIcon1.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(2, 1500);

                    break;
                case 2:
                    progressBar3.setVisibility(View.VISIBLE);
                    progressBar2.setVisibility(View.GONE);
                    finishIcon2.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(3, 1500);
                    break;
                case 3:
                    progressBar3.setVisibility(View.GONE);
                    finishIcon3.setVisibility(View.VISIBLE);
                    showResultAndClose();
                    break;
            }
        }
    };
    public ProgressBar progressBar1;
    public ImageView finishIcon1;
    public ProgressBar progressBar2;
    public ImageView finishIcon2;
    public ProgressBar progressBar3;
    public ImageView finishIcon3;
    public boolean started;

    public final void showResultAndClose() {
        AdLauncher.startCompletedAd(this, "剪切板", "", "");
        close();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_clipboard_warn_dest_activity);

        progressBar1 = findViewById(R.id.progress_bar1);
        progressBar2 = findViewById(R.id.progress_bar2);
        progressBar3 = findViewById(R.id.progress_bar3);
        finishIcon1 = findViewById(R.id.progress_bar1_finish);
        finishIcon2 = findViewById(R.id.progress_bar2_finish);
        finishIcon3 = findViewById(R.id.progress_bar3_finish);

        progressBar1.setVisibility(View.INVISIBLE);
        progressBar2.setVisibility(View.INVISIBLE);
        progressBar3.setVisibility(View.INVISIBLE);

        WarningUiHelper.setup(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !started) {
            started = true;
            mHandler.sendEmptyMessage(0);
        }
    }
}
