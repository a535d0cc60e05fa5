/*
 * Shows one numbered riddle cell per entry of a Riddle2 list in a RecyclerView. The row count
 * comes from the list's size, while each cell's text is built only from its position, so the
 * list's contents don't change what is drawn. Rows are inflated from category_levels_row, and a
 * click on a row goes, with the holder's adapter position, to the listener set through
 * setListener.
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
import com.galnonia.quizriddles.model.Riddle2;

import java.util.ArrayList;

public class CategoryLevelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * items must be non-null; getItemCount() calls size() without a check.
     */
    ArrayList<Riddle2> items = null;
    OnItemClickListener listener;

    public CategoryLevelsAdapter(Context context, ArrayList<Riddle2> items) {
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
        CategoryLevelsViewHolder viewHolder = (CategoryLevelsViewHolder) holder;

        // Positions start at zero, so the first cell reads "Riddle", a line break, then "#1", and
        // position 9 gives "#10".
        int level = position + 1;
        viewHolder.title.setText("Riddle \n#" + level);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_levels_row, parent, false);
        return new CategoryLevelsViewHolder(view);
    }
    public class CategoryLevelsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public RelativeLayout detailLayout;

        public CategoryLevelsViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.cat_title_id);
            detailLayout = view.findViewById(R.id.simple_relative_layout_detail_list_id);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped while no listener is set. getAdapterPosition() can be
            // RecyclerView.NO_POSITION (-1) when the row is no longer bound, and that value is
            // passed on unchanged.
            if (listener != null) listener.onItemClick(view, getAdapterPosition());
        }
    }
}
