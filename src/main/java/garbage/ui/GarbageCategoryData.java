/*
 * Holds one category's items, which may be of any Sizeable type.
 */
package garbage.ui;

import garbage.model.Sizeable;

import java.util.List;

public class GarbageCategoryData<T extends Sizeable>{
   public List<T> items;
}
