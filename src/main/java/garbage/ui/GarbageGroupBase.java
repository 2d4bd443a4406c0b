/*
 * Shared base over c_2 that the app and category group rows extend; C is passed straight to the
 * superclass.
 */
package garbage.ui;

import androidx.annotation.NonNull;

import c.d.a.e.a_2;
import c.d.a.e.c_2;

public abstract  class GarbageGroupBase<T> extends c_2<T> {
    @Override
    public void C(@NonNull a_2 appItem, boolean isCheck) {
        super.C(appItem, isCheck);
    }


}
