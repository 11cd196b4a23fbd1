/*
 * Lists LaunchDataModel entries in a RecyclerView, each row showing the app name as text and the
 * icon loaded by Picasso from the entry's URL. Rows bind straight from the list by position and
 * keep no selection or other state. The list is held by reference, and its current size is the row
 * count each time RecyclerView asks.
 */
package com.evnonex.beautify.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.evnonex.beautify.R;
import com.evnonex.beautify.util.LaunchDataModel;

import java.util.ArrayList;

public class FirstScreenCrossPromoAdapter extends
		RecyclerView.Adapter<FirstScreenCrossPromoAdapter.FirstScreenCrossPromoHolder> {

	Context context;
	ArrayList<LaunchDataModel> data;

	public FirstScreenCrossPromoAdapter(Context context,
			ArrayList<LaunchDataModel> data) {
		this.context = context;
		this.data = data;

	}
	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	public void onBindViewHolder(FirstScreenCrossPromoHolder holder, int position) {

        holder.tvCrossPromoFirst.setText(data.get(position).getApp_name());
        // resize(280, 280) scales the icon to exactly 280 by 280 pixels. The memory policy keeps
        // Picasso from caching the icon in memory, so every bind loads it anew.
        Picasso.with(context).load(data.get(position).getIcon_url()).resize(280,280)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
                        into(holder.imageCrossPromoFirst);
	}

	@Override
	public FirstScreenCrossPromoHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.row_firstscreen_crosspromo, parent, false);
		return new FirstScreenCrossPromoHolder(view);
	}


	class FirstScreenCrossPromoHolder extends RecyclerView.ViewHolder {

		ImageView imageCrossPromoFirst;
		TextView tvCrossPromoFirst;

		FirstScreenCrossPromoHolder(View view) {
			super(view);
			imageCrossPromoFirst = view.findViewById(R.id.imageCrossPromoFirst);
			tvCrossPromoFirst = view.findViewById(R.id.tvCrossPromoFirst);

        }
	}
}
