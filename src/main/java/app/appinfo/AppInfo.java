/*
 * Holds what is known about one app: its apk name, size, package name, platform ApplicationInfo
 * and a checked flag. All of these are public and mutable and are read and written through plain
 * accessors with no checks, so null or any size is stored as given.
 */
package app.appinfo;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

public class AppInfo {
    public String apkName;
    public long size;
    public ApplicationInfo applicationInfo;
    public String packageName;
    /**
     * Starts false as a Java boolean default; read by isChecked and changed only through
     * setChecked or direct field access.
     */
    public boolean checked;

    public String getPackageName() {
        return packageName;
    }

    public long getSize() {
        return size;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setIcon(Drawable icon) {

    }

    public void setVersion(int version) {

    }

    public void setHidden(boolean hidden) {

    }

    /**
     * Prints only apkName and packageName, the latter under the label apkPackageName; size, the
     * ApplicationInfo and the checked flag are left out.
     */
    @Override
    public String toString() {
        return "AppInfo{" +
                "apkName='" + apkName + '\'' +
                ", apkPackageName='" + packageName + '\'' +
                '}';
    }
}
