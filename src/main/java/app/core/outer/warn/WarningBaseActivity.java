package app.core.outer.warn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.scenes.SceneActivity;

import com.weltevio.ad.AdSplashActivity;
import com.weltevio.iclear.R;

/**
 * Outer-scene warning dialog: a title, a message and a confirm button whose texts the subclass
 * gives. Confirm opens the subclass's destination page through the splash ad and closes; cancel
 * closes. As a SceneActivity it advances the scene rotation and ignores Back.
 */
public abstract class WarningBaseActivity extends SceneActivity {

    public abstract Class<? extends Activity> getDestActivity();

    public abstract String getMessage();

    public abstract String getButtonText();

    public abstract String getWarningTitle();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o_warning_activity);
        WarningUiHelper.setup(this);

        ((TextView) findViewById(R.id.warning_title)).setText(getWarningTitle());
        ((TextView) findViewById(R.id.warning_message)).setText(getMessage());
        TextView confirm = findViewById(R.id.warning_confirm);
        confirm.setText(getButtonText());
        confirm.setOnClickListener(v -> onConfirmClicked());
        findViewById(R.id.warning_cancel).setOnClickListener(v -> onCancelClicked());
    }

    public void onConfirmClicked() {
        Intent intent = new Intent(this, AdSplashActivity.class);
        intent.putExtra("dest_activity_clz", getDestActivity().getName());
        startActivity(intent);
        close();
    }

    public void onCancelClicked() {
        close();
    }
}
