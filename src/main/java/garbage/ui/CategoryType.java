/*
 * Top-level categories; GarbageCategoryItem picks the child row class from these.
 */
package garbage.ui;

public enum CategoryType {
    TYPE_APP,
    TYPE_AD,
    TYPE_UNINSTALLED,
    TYPE_APK;
}
