/*
 * Row class for ad entries; it takes all of its behaviour from GarbageFileItem.
 */
package garbage.ui;

public class AdItem extends GarbageFileItem{
}
