/*
 * Drives one settings row: a title and a selectable switch view, where the title string resource
 * also picks the stored preference or system check that backs the row. The constructor shows the
 * loaded state, and each switch click goes through toggleItem to saveState. For most rows
 * saveState flips the switch and writes the new value to CleanPref; the resident notification row
 * hands off to applyNotifyToggle instead. The two notification rows also read the system
 * notification permission and can open the notification settings screen.
 */
package app.mine;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.weltevio.iclear.R;

import app.analytics2.EventId;
import app.analytics2.EventReporter;
import app.lifecycle.notification.ResidentNotification;
import app.prefs.CleanPref;
import sytafen.PermissionHelper;

public class SettingItem  {
    /**
     * Acts as the row's key: loadState and saveState switch on it, so a title not listed there
     * shows unchecked and ignores clicks.
     */
    public int titleRes;
    public View switcher;


    public SettingItem(View root, int titleRes){
        this.titleRes = titleRes;
        TextView titleTv = root.findViewById(R.id.setting_item_title);
        titleTv.setText(titleRes);
        switcher = root.findViewById(R.id.setting_item_switcher);
        // The listener is set before the initial state is applied; setChecked only changes the
        // selected flag and does not fire a click.
        switcher.setOnClickListener((v)->{
            toggleItem(this);
        });
        setChecked(loadState());
    }

    public static void toggleItem(SettingItem item) {
        item.saveState();
    }

    public final void setChecked(boolean isChecked){
         switcher.setSelected(isChecked);
    }

    public final boolean loadState(){
        boolean isChecked = false;
        switch (this.titleRes){
            case R.string.settings_item_charge:
                // The charge row defaults to on when never saved; the other stored rows default to
                // off.
                isChecked = CleanPref.getInstance().getBoolean("settings_charge_item", true);
                break;
            case R.string.settings_item_clean:
                isChecked = CleanPref.getInstance().getBoolean("settings_clean_item", false);
                break;
            // Reflects the system permission rather than a stored value, so it picks up changes
            // made outside the app each time the row is built.
            case R.string.settings_item_notification_permission:
                isChecked = PermissionHelper.areNotificationsEnabled(switcher.getContext());
                break;
            case R.string.settings_item_notification:
                boolean notification = PermissionHelper.areNotificationsEnabled(switcher.getContext());
                if(notification){
                    // 1 = resident notification on, 2 = off
                    int state = CleanPref.getInstance().getInt("settings_notify_item", -1);
                    isChecked = state == 1 ? true : false;
                }else{
                    isChecked = notification;
                }
                break;
            case R.string.settings_item_screen_lock:
                // Checked unless the user turned it off less than five days ago;
                // SettingRules.shouldRemindScreenLock decides.
                isChecked = SettingRules.shouldRemindScreenLock();
                break;
            case R.string.settings_item_uninstall:
                isChecked = CleanPref.getInstance().getBoolean("settings_uninstall_item", false);
                break;
            case R.string.settings_item_wifi:
                isChecked = CleanPref.getInstance().getBoolean("settings_wifi_item", false);
                break;
        }
        return isChecked;
    }

    public final void flipSelected(){
        switcher.setSelected(!switcher.isSelected());
    }

    public final void requestNotificationPermission(boolean open) {

        // The switch's context must be an Activity for this cast; 100 is the request code passed
        // along with the settings screen.
        PermissionHelper.openNotificationSettings((Activity) switcher.getContext(), 100);

    }

    public final void saveState(){
        switch (this.titleRes){
            case R.string.settings_item_charge:
                // For plain rows the switch is flipped first, and its new selected state is the
                // value that gets saved.
                flipSelected();
                CleanPref.getInstance().putBoolean("settings_charge_item", switcher.isSelected());
                break;
            case R.string.settings_item_clean:
                flipSelected();
                CleanPref.getInstance().putBoolean("settings_clean_item", switcher.isSelected());
                break;
            case R.string.settings_item_notification:
                // Not flipped here: the state from before the click is passed, and
                // applyNotifyToggle sets the switch itself.
                applyNotifyToggle(switcher.isSelected());
                break;
            case R.string.settings_item_notification_permission:
                flipSelected();
                // The flipped state is only visual; the real permission changes in the system
                // screen, and loadState reads it back when the row is built again.
                requestNotificationPermission(switcher.isSelected());
                break;
            case R.string.settings_item_screen_lock:
                flipSelected();
                // Turning on stores 0; turning off stores the current time, which SettingRules
                // treats as off for five days before resetting it to 0.
                if(switcher.isSelected()){
                    CleanPref.getInstance().putLong("settings_screen_lock_item", 0L);
                }else {
                    CleanPref.getInstance().putLong("settings_screen_lock_item", System.currentTimeMillis());
                    EventReporter.reportEvent(EventId.outter_setting_cancel_screen_click);
                }
                break;
            case R.string.settings_item_uninstall:
                flipSelected();
                CleanPref.getInstance().putBoolean("settings_uninstall_item", switcher.isSelected());
                break;
            case R.string.settings_item_wifi:
                flipSelected();
                CleanPref.getInstance().putBoolean("settings_wifi_item", switcher.isSelected());
                break;
        }
    }

    /**
     * Applies an explicit target state: true shows or refreshes the resident notification and
     * stores 1, false cancels it and stores 2.
     */
    public void applyNotifySwitch(boolean check){
        if(check){
            ResidentNotification.getInstance().refreshResident();
            CleanPref.getInstance().putInt("settings_notify_item", 1);
        }else{
            ResidentNotification.getInstance().cancelAll();
            CleanPref.getInstance().putInt("settings_notify_item", 2);
        }
    }

    /**
     * Takes the state from before the click. Example: a selected switch (true) means the user is
     * turning it off, so notifications are cancelled, 2 is stored and the switch is cleared.
     */
    public void applyNotifyToggle(boolean toggle){
        if(toggle){
            ResidentNotification.getInstance().cancelAll();
            CleanPref.getInstance().putInt("settings_notify_item", 2);
            this.setSelectedState(false);
        }else{
            // The choice to turn it on is stored as 1 even without permission, so loadState shows
            // it checked once permission is granted.
            CleanPref.getInstance().putInt("settings_notify_item", 1);

            boolean gotPermission = PermissionHelper.areNotificationsEnabled(switcher.getContext());
            if(gotPermission){
                ResidentNotification.getInstance().refreshResident();
                this.setSelectedState(true);
            }else{
                // Without permission the switch stays unselected and the notification settings
                // screen opens instead.
                requestNotificationPermission(true);
            }

        }
    }

    public void setSelectedState(boolean selected){
        switcher.setSelected(selected);
    }

}
