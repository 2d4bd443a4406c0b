/*
 * Holds one fixed integer resource id in a static final field assigned once when the class
 * initializes.
 */
package sytafen;

public final class ResourceIdHolder {
    public static final int resId;

    static {
        resId = 2131427416;
    }
}
