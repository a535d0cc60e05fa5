/*
 * Binds numbered quiz levels from a Category list, one row per entry. Each row shows its one-based
 * level number and a background chosen from the category's status. It also shows up to three
 * rating stars derived from the score. Clicks go, with the adapter position, to the listener set
 * through setListener.
 */
package com.galnonia.quizriddles.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.quizriddles.R;
import com.galnonia.quizriddles.model.Category;
import com.galnonia.quizriddles.util.AppUtils;

import java.util.ArrayList;

public class QuizLevelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    ArrayList<Category> items = null;
    OnItemClickListener listener;

    public QuizLevelsAdapter(Context context, ArrayList<Category> items) {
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
        QuizLevelsViewHolder viewHolder = (QuizLevelsViewHolder) holder;

        int level = position + 1;
        viewHolder.title.setText(""+level);

        // If the entry is null, only the title is set, and the background and stars stay as the
        // recycled holder last had them.
        if(items != null && items.get(position) != null) {
            Category category = items.get(position);

            int status = category.getStatus();
            // A null score counts as 5, which gives one star when the level is active.
            int score = 5;
            if(category.getScore() != null){
                score = category.getScore();
            }

            AppUtils.log("onBindViewHolder position: "+level+"; status:"+status+"; score:"+score);

            // Only status 1 counts as active; any other value gets the inactive background and no
            // stars.
            if(status == 1) {
                viewHolder.detailLayout.setBackgroundResource(R.drawable.square_box);

                // The score maps to stars in this order. 0 gives none, anything below 6 (negatives
                // included) gives one, 6 to 9 give two, 10 gives three, and anything above 10
                // falls to the final else and gives none. For example, a score of 7 fails score <
                // 6 and passes score < 10, so it shows two stars.
                if(score == 0) {
                    viewHolder.star1.setBackgroundResource(R.drawable.rating_empty);
                    viewHolder.star2.setBackgroundResource(R.drawable.rating_empty);
                }else if(score < 6) {
                    viewHolder.star1.setBackgroundResource(R.drawable.rating_full);
                    viewHolder.star2.setBackgroundResource(R.drawable.rating_empty);
                }else if(score < 10) {
                    viewHolder.star1.setBackgroundResource(R.drawable.rating_full);
                    viewHolder.star2.setBackgroundResource(R.drawable.rating_full);
                }else if(score == 10) {
                    viewHolder.star1.setBackgroundResource(R.drawable.rating_full);
                    viewHolder.star2.setBackgroundResource(R.drawable.rating_full);
                    viewHolder.star3.setBackgroundResource(R.drawable.rating_full);
                    // Returning here skips the star3 reset below, so this is the only path that
                    // leaves the third star full.
                    return;
                }else {
                    viewHolder.star1.setBackgroundResource(R.drawable.rating_empty);
                    viewHolder.star2.setBackgroundResource(R.drawable.rating_empty);
                }
            }else {
                viewHolder.detailLayout.setBackgroundResource(R.drawable.square_box_inactive);

                viewHolder.star1.setBackgroundResource(R.drawable.rating_empty);
                viewHolder.star2.setBackgroundResource(R.drawable.rating_empty);
            }

            // Holders are recycled, so the third star must be reset on each bind. Without this, a
            // row that once showed a score of 10 would keep a full third star.
            viewHolder.star3.setBackgroundResource(R.drawable.rating_empty);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_quiz_levels_row, parent, false);
        return new QuizLevelsViewHolder(view);
    }
    public class QuizLevelsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public AppCompatImageView star1, star2, star3;
        public RelativeLayout detailLayout;

        public QuizLevelsViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.cat_title_id);
            star1 = view.findViewById(R.id.level_star1);
            star2 = view.findViewById(R.id.level_star2);
            star3 = view.findViewById(R.id.level_star3);
            detailLayout = view.findViewById(R.id.simple_relative_layout_detail_list_id);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) listener.onItemClick(view, getAdapterPosition());
        }
    }
}
