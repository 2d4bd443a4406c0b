/*
 * Builds the settings rows as SettingItem wrappers and adds a back button that finishes the
 * screen. Two rows are kept in fields because onActivityResult updates them. When a result arrives
 * for request code 100, it rereads whether notifications are enabled and sets the permission row
 * and the notification row to match.
 */
package com.weltevio.iclear.pages.mine.sub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.base.BaseActivity;
import app.mine.SettingItem;
import sytafen.PermissionHelper;
import app.prefs.CleanPref;

import com.weltevio.iclear.R;

public class SettingActivity extends BaseActivity {

    public SettingItem permissionItem;

    public SettingItem notifyItem;

    @Override
    public boolean isStatusTxtDark() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_subpage_setting);
        initView();
        setupBackButton();
    }

    public final void setupBackButton() {
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void initView() {
        // Six of the eight items live only in locals, so nothing here refers to them after
        // initView returns. Only permissionItem and notifyItem are kept for onActivityResult.
        SettingItem guard = new SettingItem(findViewById(R.id.setting_guard), R.string.settings_item_guard);
        permissionItem = new SettingItem(findViewById(R.id.setting_notification_permission), R.string.settings_item_notification_permission);
        notifyItem = new SettingItem(findViewById(R.id.setting_notification), R.string.settings_item_notification);
        SettingItem clean = new SettingItem(findViewById(R.id.setting_clean), R.string.settings_item_clean);
        SettingItem charge = new SettingItem(findViewById(R.id.setting_charge), R.string.settings_item_charge);
        SettingItem lock = new SettingItem(findViewById(R.id.setting_screenlock), R.string.settings_item_screen_lock);
        SettingItem wifi = new SettingItem(findViewById(R.id.setting_wifi), R.string.settings_item_wifi);
        SettingItem uninstall = new SettingItem(findViewById(R.id.setting_uninstall), R.string.settings_item_uninstall);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results with any other request code are ignored.
        if (requestCode == 100) {
            boolean granted = PermissionHelper.areNotificationsEnabled(SettingActivity.this);
            permissionItem.setSelectedState(granted);
            if (granted) {
                // An unset preference reads as -1. Only a stored 1 turns the notify row on. Any
                // other value, including -1, leaves notifyItem unchanged even though permission is
                // granted.
                int value = CleanPref.getInstance().getInt("settings_notify_item", -1);
                if (value == 1) {
                    boolean selected = value == 1;
                    notifyItem.setSelectedState(selected);
                    notifyItem.applyNotifySwitch(selected);
                }
            } else {
                // Without permission, the notify row is forced off and its switch applied as off,
                // whatever preference is stored.
                notifyItem.setSelectedState(false);
                notifyItem.applyNotifySwitch(false);
            }
        }
    }
}
