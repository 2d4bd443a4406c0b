/*
 * Holds two fixed integer resource ids, both assigned once when the class initializes.
 */
package sytafen;

public final class ResourceIds {
    public static final int primaryResId;
    public static final int secondaryResId;

    static {
        primaryResId = 2131165326;
        secondaryResId = 2131165329;
    }
}
