/*
 * Adds uniform gaps around RecyclerView items so that neighbours share a single gap and the outer
 * edges also get one. getItemOffsets reads each child's adapter position and the item count.
 * applyOffsets then fills the offsets for a horizontal list, vertical list or grid, resolving a
 * layout type of -1 from the layout manager on first use.
 */
package com.galnonia.quizriddles.adapters;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration that applies common spacing for different layouts.
 */

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private int layoutType; // 0 = horizontal list, 1 = vertical list, 2 = grid, -1 = detect from the layout manager

    public SpacingItemDecoration(int spacing, int layoutType) {
        this.spacing = spacing;
        this.layoutType = layoutType;
    }

    private int determineLayoutType(RecyclerView.LayoutManager layoutManager) {
        // Grid is checked first because GridLayoutManager is also a LinearLayoutManager, so a
        // horizontally scrolling grid still gets type 2.
        if (layoutManager instanceof GridLayoutManager) {
            return 2;
        } else if (layoutManager.canScrollHorizontally()) {
            return 0;
        } else {  // Otherwise, assume it's a vertical LinearLayout
            return 1;
        }
    }

    private void applyOffsets(Rect outRect, RecyclerView.LayoutManager layoutManager, int position, int itemCount) {
        if (layoutType == -1) {
            // The detected type is stored in the field, so a later change of layout manager is not
            // detected again.
            layoutType = determineLayoutType(layoutManager);
        }

        switch (layoutType) {
            case 0: // Horizontal LinearLayout
                outRect.left = spacing;
                outRect.right = (position == itemCount - 1) ? spacing : 0;
                outRect.top = spacing;
                outRect.bottom = spacing;
                break;

            case 1: // Vertical LinearLayout
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = spacing;
                outRect.bottom = (position == itemCount - 1) ? spacing : 0;
                break;

            case 2: // GridLayoutManager
                if (layoutManager instanceof GridLayoutManager) {
                    int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                    // Rows are rounded up: spanCount 3 and 7 items give (7+2)/3 = 3 rows. Item 5
                    // is in the last column, so it gets right spacing. Item 6 sits in row 2, the
                    // last row, so it gets bottom spacing. This assumes each item spans one
                    // column.
                    int rowCount = (itemCount + spanCount - 1) / spanCount;

                    outRect.left = spacing;
                    outRect.right = (position % spanCount == spanCount - 1) ? spacing : 0;
                    outRect.top = spacing;

                    outRect.bottom = (position / spanCount == rowCount - 1) ? spacing : 0;
                }
                break;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildViewHolder(view).getAdapterPosition();
        int itemCount = state.getItemCount();
        applyOffsets(outRect, parent.getLayoutManager(), position, itemCount);
    }
}
