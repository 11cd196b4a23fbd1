/*
 * Shows a category's tabs in a RecyclerView as square thumbnails, one per tab, loaded by Picasso
 * from each tab's thumbnail URL with placeholder and error drawables. onCreateViewHolder and
 * onBindViewHolder hand off to createHolder and bindHolder. The image size given to the
 * constructor is kept in a static field, so every adapter instance shares the most recently
 * constructed value, and each item's container is sized from it.
 */
package com.alnoza.templates.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.alnoza.templates.R;
import com.alnoza.templates.c.Category;

public class TemplateAdapter extends RecyclerView.Adapter {
    private Category category;
    private Context context;
    private static int imageSize;

    public TemplateAdapter(Category category, int imageSize, Context context) {
        this.category = category;
        this.imageSize = imageSize;
        this.context = context;
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_fragment_tab, parent, false);
        return new ItemHolder(view);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        private final LinearLayout container;
        private final ImageView imageView;

        public ItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            container = itemView.findViewById(R.id.llayout);
            // Each item is a square of half imageSize; e.g. 720 gives 360 by 360, and integer
            // division drops an odd pixel.
            container.setLayoutParams(new LinearLayout.LayoutParams(imageSize/2, imageSize/2));
            imageView = itemView.findViewById(R.id.imageView);

        }
    }


    public Category getCategory() {
        return category;
    }

    public void bindHolder(final ItemHolder holder, int position) {
        final Context context = holder.imageView.getContext();

        Picasso
                .with(context)
                .load(category.getTabs().get(position).getThumbUrl())
                .placeholder(R.drawable.place_holder)
                .error(R.drawable.error)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // Uses the same tab list that bindHolder indexes, so each bound position has a tab.
        return category.getTabs().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds ItemHolder.
        bindHolder((ItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
