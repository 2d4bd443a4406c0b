package app.lifecycle.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid: horizontalPx between columns and verticalPx between rows,
 * none at the outer edges.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int horizontalPx;
    private final int verticalPx;

    public GridSpacingDecoration(int spanCount, int horizontalPx, int verticalPx) {
        this.spanCount = spanCount;
        this.horizontalPx = horizontalPx;
        this.verticalPx = verticalPx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // Each cell gives up the same total width, so the columns stay equally wide.
        outRect.left = column * horizontalPx / spanCount;
        outRect.right = horizontalPx - (column + 1) * horizontalPx / spanCount;
        if (position >= spanCount) {
            outRect.top = verticalPx;
        }
    }
}
