/*
 * Shows a farewell layout, then after 1.5 seconds returns RESULT_OK to its caller and closes with
 * no exit animation. startDelayedFinish sets backBlocked, so the back key is consumed until
 * finishAfterDelay clears the flag just before finishing.
 */
package com.weltevio.iclear.pages.pop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.weltevio.iclear.R;

public class ByeFinishActivity extends Activity {
    // The back key is ignored while the delayed finish is pending.
    public boolean backBlocked;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bye_finish_activity);
        startDelayedFinish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (backBlocked) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void startDelayedFinish() {
        // new Handler() binds to the looper of the calling thread, which is the main thread when
        // called from onCreate; 1500 is in milliseconds.
        new Handler().postDelayed(() -> finishAfterDelay(), 1500);
        backBlocked = true;
    }

    private void finishAfterDelay() {
        backBlocked = false;
        finishWithResult();
    }

    public final void finishWithResult() {
        // The caller receives an empty Intent. HomeBackPopAd's onActivityResult reads only the
        // request code, not these extras.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
        overridePendingTransition(0, 0);
    }
}
