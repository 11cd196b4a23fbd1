/*
 * Feeds a GridView or ListView with full sticker images, one per StickerItem. getView reuses a
 * row's view and its holder from the view tag. It then either decodes the item's stored image
 * bytes or loads the actual item URL with Picasso, bypassing Picasso's memory cache both ways. An
 * exception is printed and the row is returned as it stands.
 */
package com.evnonex.stickerlib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnonex.stickerlib.R;
import com.evnonex.stickerlib.model.StickerItem;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class StickerAdapter extends BaseAdapter {

    private StickerItem listOfStickers[];
    private Context context;

    public StickerAdapter(StickerItem[] listOfStickers, Context context) {
        this.listOfStickers = listOfStickers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listOfStickers.length;
    }

    @Override
    public Object getItem(int i) {
        return listOfStickers[i];
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids change if the array is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GridViewHolder holder;
        // A new row is inflated against the parent without attaching it, and its holder is kept in
        // the tag so later recycles skip findViewById.
        if (view == null) {
            holder = new GridViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sticker_item, viewGroup, false);
            holder.itemView = (ImageView) view.findViewById(R.id.stickerItem);
            view.setTag(holder);
        } else {
            holder = (GridViewHolder) view.getTag();
        }

        StickerItem catItem = listOfStickers[i];

        try {
            if (catItem.getImageBytes() != null) {
                // Stored bytes take priority over the URL; undecodable bytes give a null bitmap
                // and an empty image.
                Bitmap bmp = BitmapFactory.decodeByteArray(catItem.getImageBytes(), 0, catItem.getImageBytes().length);
                // A load the recycled view started for another item must not land after this.
                Picasso.with(context).cancelRequest(holder.itemView);
                holder.itemView.setImageBitmap(bmp);
            } else {

                // Placeholder while loading, error drawable on failure; nothing is kept in the
                // memory cache.
                Picasso.with(context)
                        .load(catItem.getActualitem_url())
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.error)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(holder.itemView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    class GridViewHolder {
        public ImageView itemView;
    }


}
