/*
 * Shows an array of drawable resource IDs as filter thumbnails loaded with Glide and keeps exactly
 * one row marked as chosen once the user taps. Each bind compares its position with the adapter's
 * selected index to show or hide the overlay. A tap moves that index and rebinds the previous and
 * new rows, so only one overlay stays visible.
 */
package com.evnonex.beautify.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.evnonex.beautify.R;

public class FiltersAdapter extends RecyclerView.Adapter<FiltersAdapter.ViewHolder> {


    private Context mContext;
    private int[] liveFilters;
    /**
     * -1 means no filter is chosen yet, so every overlay starts hidden.
     */
    private int selected = -1;

    public FiltersAdapter(FragmentActivity context, int[] liveFilters) {
        mContext = context;
        this.liveFilters = liveFilters;
    }


    @Override
    public int getItemCount() {
        return liveFilters.length;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Glide.with(mContext).
                load(liveFilters[position]).
                into(holder.filterImage);
        if (position == selected) {
            holder.layoutSelect.setVisibility(View.VISIBLE);
        } else {
            holder.layoutSelect.setVisibility(View.INVISIBLE);
        }
        // Each bind attaches a fresh listener holding that position; moving the choice from row 0
        // to row 3 sets selected to 3 and refreshes rows 0 and 3, while tapping the chosen row
        // does nothing.
        holder.rootView.setOnClickListener(view -> {
                if (selected == position) {
                    return;
                }

            final int prev = selected;
            selected = position;
            notifyItemChanged(prev);
            notifyItemChanged(position);

        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.filters_adapter_view,null);


        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView filterImage;
        private RelativeLayout rootView;
        private FrameLayout layoutSelect;
        public ViewHolder(View itemView) {
            super(itemView);

            filterImage= itemView.findViewById(R.id.filter_view_item);
            rootView= itemView.findViewById(R.id.filterImage);
            layoutSelect= itemView.findViewById(R.id.filter_view_secondary);
        }
    }
}
