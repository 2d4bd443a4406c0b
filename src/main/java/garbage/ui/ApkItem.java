/*
 * Row class for APK entries; it takes all of its behaviour from GarbageFileItem.
 */
package garbage.ui;

public class ApkItem extends GarbageFileItem{
}
