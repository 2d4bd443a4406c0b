/*
 * Holds one app's icon and label for the app list, reachable through the public fields or the
 * getters and setters.
 */
package app.applist;

import android.graphics.drawable.Drawable;

public class AppInfo {

    public Drawable icon;
    public String label;

    public AppInfo(String packageName) {
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public void setIcon(Drawable drawable) {
        icon = drawable;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
    }
}
