/*
 * Names the three junk categories, and each name doubles as the preference key for that category's
 * stored size.
 */
package junk.category;

public enum CategoryType {
    TYPE_Gb_FILE, TYPE_BROWSE_CACHE, TYPE_AD
}
