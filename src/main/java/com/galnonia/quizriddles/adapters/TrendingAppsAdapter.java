/*
 * Shows StoreApp entries as rows with a name, description, rating and an icon that Glide loads
 * from an asset URI built by AppUtils. One click handler serves both the row and its install
 * button, so the listener receives whichever view was clicked together with the adapter position.
 */
package com.galnonia.quizriddles.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.galnonia.quizriddles.R;
import com.galnonia.quizriddles.model.StoreApp;
import com.galnonia.quizriddles.util.AppUtils;

import java.util.ArrayList;

public class TrendingAppsAdapter extends RecyclerView.Adapter<TrendingAppsAdapter.TrendingAppViewHolder> {

	/**
	 * The constructor replaces this empty list with its argument, which may be null; getItemCount
	 * then reports zero.
	 */
	private ArrayList<StoreApp> items = new ArrayList<>();
	OnItemClickListener listener;
	/**
	 * Kept for the Glide request and the asset URI lookup in onBindViewHolder.
	 */
	private Context context;

	public TrendingAppsAdapter(Context context, ArrayList<StoreApp> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public void onBindViewHolder(TrendingAppViewHolder holder, final int position) {
		StoreApp app = items.get(position);
		holder.nameText.setText(app.getName());
		holder.descriptionText.setText(app.getDescription());
		holder.ratingText.setText(app.getRating());

		//used from assets
		RequestOptions options = new RequestOptions();
		options.dontTransform();
		options.format(DecodeFormat.PREFER_ARGB_8888);
		options.override(Target.SIZE_ORIGINAL);
		options.diskCacheStrategy(DiskCacheStrategy.ALL);
		// Glide.with(context) ties the load to the context's lifecycle, and into(holder.icon)
		// replaces any earlier request on the recycled view.
		Glide.with(context).load(AppUtils.getAssetIconUri(context, app.getIconName())).apply(options).into(holder.icon);
	}

	@Override
	public TrendingAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trending_app_row_layout, parent, false);
		return new TrendingAppViewHolder(view);
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so onBindViewHolder is never called with it.
		return items != null ? items.size() : 0;
	}

	public class TrendingAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private TextView nameText;
		private TextView descriptionText;
		private AppCompatImageView icon; // This is used for displaying app icon from assets
		private Button installButton;
		private TextView ratingText;

		TrendingAppViewHolder(View itemView) {
			super(itemView);
			nameText = itemView.findViewById(R.id.name);
			descriptionText = itemView.findViewById(R.id.description);
			icon = itemView.findViewById(R.id.iconName);
			ratingText = itemView.findViewById(R.id.rating);
			installButton = itemView.findViewById(R.id.install_button);
			installButton.setOnClickListener(this);
			// Both views share this handler; a listener can tell them apart by the view's id, such
			// as R.id.install_button.
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			if (listener != null) listener.onItemClick(view, getAdapterPosition());
		}
	}
}
