package android.support.v7.widget;

import android.content.Context;

/** Stand-in for recyclerview-v7's GridLayoutManager: the RecyclerView stand-in lays out spanCount columns. */
public class GridLayoutManager extends RecyclerView.LayoutManager {
    final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        // No check here; GridLayoutManager rejects a span count below 1.
        this.spanCount = spanCount;
    }
}
