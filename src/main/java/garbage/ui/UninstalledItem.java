/*
 * Row class for uninstalled-category files; it takes all of its behaviour from GarbageFileItem.
 */
package garbage.ui;

public class UninstalledItem extends GarbageFileItem {
}
