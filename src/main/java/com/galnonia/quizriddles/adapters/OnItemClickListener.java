package com.galnonia.quizriddles.adapters;

import android.view.View;

public interface OnItemClickListener {
    /**
     * Holders call this with the clicked view and their getAdapterPosition() value, and only when
     * a listener is set.
     */
    void onItemClick(View view, int position);
}
