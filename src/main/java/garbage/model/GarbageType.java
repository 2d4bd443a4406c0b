/*
 * Categories a scanned entry can carry; GarbageFileGroup parses stored type strings into these by
 * name.
 */
package garbage.model;

public enum GarbageType {
     TYPE_UNKNOWN,
     TYPE_CACHE,
     TYPE_AD,
     TYPE_UNINSTALL_REMAIN,
     TYPE_APK;
}
