// Stand-in for TreeRecyclerView's base.ViewHolder (com.github.Jlanglang:TreeRecyclerView, JitPack only).
package c.d.a.c;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder that caches the views it has looked up.
 */
public class b_2 extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public b_2(@NonNull View itemView) {
        super(itemView);
    }

    /** getView */
    public View I(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    /** setImageDrawable */
    public b_2 J(int id, Drawable drawable) {
        ((ImageView) I(id)).setImageDrawable(drawable);
        return this;
    }

    /** setImageResource */
    public b_2 K(int id, int resId) {
        ((ImageView) I(id)).setImageResource(resId);
        return this;
    }

    /** setText */
    public b_2 L(int id, String text) {
        ((TextView) I(id)).setText(text);
        return this;
    }
}
