/*
 * Marks the stages a junk item moves through, from scanning to cleaned.
 */
package junk.item;

public enum JunkState {
    SCANNING,
    SCANNED,
    CLEANING,
    CLEANED

}
