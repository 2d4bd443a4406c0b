/*
 * Moves a first launch through three gates in order: the agreement, then the missing runtime
 * permissions, then AdSplashActivity. onCreate picks the gate; shouldReqPermission either requests
 * what is missing or lets onPermissionCompleted run at once. When a request is made,
 * onRequestPermissionsResult continues the flow. onPermissionCompleted starts the splash and
 * closes this activity.
 */
package com.weltevio.iclear;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.agreement.AgreementView;
import app.base.BaseActivity;

import com.weltevio.ad.AdSplashActivity;

/**
 * Launcher: shows the user agreement until it is agreed, asks for the missing permissions, then
 * opens the main screen through the splash ad.
 */
public class CleanLaunchActivity extends BaseActivity {
    /**
     * onRequestPermissionsResult matches this code to tell this activity's request from others.
     */
    public static final int REQ_PERMISSIONS = 4099;
    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In the agreement branch this method only shows the view and never reaches
        // onPermissionCompleted.
        if (!AgreementView.isAgreed()) {
            new AgreementView(this).show(findViewById(android.R.id.content));
        } else if (!shouldReqPermission()) {
            onPermissionCompleted();
        }
    }

    /**
     * Requests the permissions not yet granted; true when a request was made, whose result then
     * calls onPermissionCompleted.
     */
    public boolean shouldReqPermission() {
        // Only permissions not yet held are asked for, so a partly granted set asks for just the
        // rest.
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (!hasPermission(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return false;
        }
        reqPermissions(missing.toArray(new String[0]), REQ_PERMISSIONS);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Moves on whatever the user chose: grantResults is not read, so a denial still opens the
        // splash.
        if (requestCode == REQ_PERMISSIONS) {
            onPermissionCompleted();
        }
    }

    public void onPermissionCompleted() {
        startActivity(new Intent(this, AdSplashActivity.class));
        close();
    }
}
