/*
 * Shows the about page with the app version label, a check-update button, and links to the bundled
 * privacy and terms pages. The update check compares the stored latest version with the literal
 * shown in the label. When they differ, it opens the stored download URL; either way it shows a
 * toast. The title bar acts as a back button.
 */
package com.weltevio.iclear.pages.mine.sub;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.analytics2.EventId;
import app.analytics2.EventReporter;
import app.base.BaseActivity;
import app.update.UpdateConfig;
import app.core.main.util.AppUtils;
import app.web.WebPages;

import com.weltevio.iclear.R;

public class AboutUsActivity extends BaseActivity {

    @Override
    public boolean isStatusTxtDark() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_subpage_aboutus);
        findViewById(R.id.mine_subpage_about_us_check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportEvent(EventId.about_us_click_check_update);
                // The same version literal is shown in the version label below; keep both in sync.
                // A stored latest version that differs opens its download page.
                if (!TextUtils.isEmpty(UpdateConfig.getLatestVersion())&&!TextUtils.equals("2.2.002",UpdateConfig.getLatestVersion())) {
                    Toast.makeText(v.getContext(), "发现新版本" + UpdateConfig.getLatestVersion(), Toast.LENGTH_LONG).show();
                    // The stored URL is parsed and handed to whichever app handles ACTION_VIEW for
                    // it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UpdateConfig.getLatestUrl())));

                }else {
                    Toast.makeText(v.getContext(), "当前已是最新版本！", Toast.LENGTH_LONG).show();
                }
                // Runs after either branch, so every press refreshes the app state whatever the
                // check found.
                AppUtils.refreshState(getApplicationContext());
            }
        });

        TextView appVersion = findViewById(R.id.mine_subpage_about_us_version);
        appVersion.setText("2.2.002");
        findViewById(R.id.mine_subpage_about_us_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.mine_subpage_about_us_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyPage();
            }
        });

        findViewById(R.id.mine_subpage_about_us_use_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProtocolPage();
            }
        });
    }

    public final void openPrivacyPage() {
        String url = "file:///android_asset/www/privacy.html";
        String title = "隐私政策";
        WebPages.open(this, url, title);
    }

    public final void openProtocolPage() {
        String url = "file:///android_asset/www/use-protocol.html";
        String title = "服务条款";
        WebPages.open(this, url, title);
    }
}
