/*
 * Lets the user clear notifications from a single button. The clean path checks access through
 * PermissionHelper and cleans at once, or requests access with code 542 and cleans in
 * onActivityResult if access is present on return. Cleaning sends the clean broadcast on API 18
 * and later, then opens the completion ad page, reports the finish-page event and closes; the
 * delete button only closes.
 */
package com.weltevio.iclear.pages.tools.notification;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.ad.AdLauncher;
import app.analytics2.EventId;
import app.analytics2.EventReporter;
import app.base.BaseActivity;
import app.lifecycle.notification.NotificationSyncManager;
import app.core.main.pages.tools.permission.PermissionHelper;

import com.weltevio.iclear.R;

public class TNotificationManageActivity extends BaseActivity {

    private void onDeleteClick(View view) {
        finish();
    }

    private void onCleanClick(View view) {
        cleanWithPermission();
    }

    public final void cleanNotifications() {
        // Below JELLY_BEAN_MR2 no broadcast is sent, but the result page still opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            NotificationSyncManager.getInstance().sendCleanBroadcast(this);
        }
        showResultAndFinish();
    }


    public final void showResultAndFinish() {
        AdLauncher.startCompletedAd(this, "通知清理", "清理完成", "");
        EventReporter.reportEvent(EventId.finish_page_notification_clean_show);
        finish();
    }

    public final void cleanWithPermission() {
        if (PermissionHelper.hasPermission(this)) {
            cleanNotifications();
        } else {
            PermissionHelper.requestPermission(this, 542);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Other request codes are ignored, and if access is still missing the screen stays open
        // with nothing cleaned.
        if (542 == requestCode) {
            if (PermissionHelper.hasPermission(this)) {
                cleanNotifications();
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_notification_manage_activity);
        findViewById(R.id.delete_btn).setOnClickListener(view -> onDeleteClick(view));
        findViewById(R.id.clean_notification_btn).setOnClickListener(view -> onCleanClick(view));
    }
}
