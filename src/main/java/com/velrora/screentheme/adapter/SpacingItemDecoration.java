/*
 * Adds the same pixel gap on all four sides of every RecyclerView item, so neighbouring items end
 * up two gaps apart and items at the outer edge keep one gap.
 */
package com.velrora.screentheme.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(int space) {
        spacing = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(spacing, spacing, spacing, spacing);
    }
    /**
     * Takes a dimension resource id and converts it to whole pixels for the gap.
     */
    public SpacingItemDecoration(Context context,int spacing) {
        this(context.getResources().getDimensionPixelSize(spacing));
    }
}
