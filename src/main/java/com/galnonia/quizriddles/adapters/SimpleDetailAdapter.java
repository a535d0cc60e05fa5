/*
 * Lists Category entries by name in a RecyclerView, one row per list element, inflated from
 * category_simple_detail_row. Binding reads only the name. A click on a row goes, with its adapter
 * position, to the listener given to setListener.
 */
package com.galnonia.quizriddles.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.quizriddles.R;
import com.galnonia.quizriddles.model.Category;

import java.util.ArrayList;

public class SimpleDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<Category> items = null;
    OnItemClickListener listener;

    public SimpleDetailAdapter(Context context, ArrayList<Category> items) {
        this.items = items;

    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        SimpleDetailViewHolder viewHolder = (SimpleDetailViewHolder) holder;

        // The list and its entries must be non-null here, because getItemCount and this get call
        // use them without checks.
        Category category = items.get(position);
        // A null name leaves the title as the recycled holder or the layout last set it, so a
        // reused row can show another category's name.
        if(category.getName() != null) {
            viewHolder.title.setText(category.getName());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_simple_detail_row, parent, false);
        return new SimpleDetailViewHolder(view);
    }

    public class SimpleDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public RelativeLayout detailLayout;

        public SimpleDetailViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.cat_title_id);
            detailLayout = view.findViewById(R.id.simple_relative_layout_detail_list_id);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Nothing happens until a listener is set. The position may be
            // RecyclerView.NO_POSITION if the row is unbound.
            if (listener != null) listener.onItemClick(view, getAdapterPosition());
        }
    }
}
