/*
 * Row class for app cache entries; it takes all of its behaviour from GarbageFileItem.
 */
package garbage.ui;

public class AppCacheItem extends GarbageFileItem{
}
