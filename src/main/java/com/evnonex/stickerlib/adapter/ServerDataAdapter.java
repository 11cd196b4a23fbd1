/*
 * Binds an array of StickerItem to grid rows. Each bind either decodes stored preview bytes
 * straight into the image or hands the preview URL to Picasso. NO_CACHE with NO_STORE makes
 * Picasso neither read from nor write to its memory cache, so a URL row is fetched again each time
 * it is bound. Any exception is printed and the row is left as it was.
 */
package com.evnonex.stickerlib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonex.stickerlib.R;
import com.evnonex.stickerlib.model.StickerItem;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

/**
 * Grid of sticker previews. Rows use stored preview bytes when present; otherwise the preview
 * thumbnail is loaded from its URL.
 */
public class ServerDataAdapter extends RecyclerView.Adapter<ServerDataAdapter.ViewHolder> {
    private StickerItem[] listOfStickers;
    private Context context;

    public ServerDataAdapter(StickerItem[] listOfStickers, Context context) {
        this.listOfStickers = listOfStickers;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_ attributes on the item's root are not
        // applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.sticker_grid_item, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StickerItem catItem = listOfStickers[position];
        try {
            if (catItem.getPreviewimageBytes() != null) {
                // decodeByteArray returns null for bytes that are not a decodable image, and
                // setImageBitmap(null) then clears the view.
                Bitmap bmp = BitmapFactory.decodeByteArray(catItem.getPreviewimageBytes(), 0, catItem.getPreviewimageBytes().length);
                // A load the recycled view started for another item must not land after this.
                Picasso.with(context).cancelRequest(holder.stickerImage);
                holder.stickerImage.setImageBitmap(bmp);
            } else {
                // The progress drawable shows while loading and the error drawable replaces it if
                // the load fails.
                Picasso.with(context)
                        .load(catItem.getPreviewthumb_url())
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.error)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(holder.stickerImage);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listOfStickers.length;
    }

    /**
     * All three views are found once per row view; only stickerImage is set during binding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView stickerImage;
        public TextView proText;
        public ImageView btnDownload;

        public ViewHolder(View v) {
            super(v);
            stickerImage = (ImageView) v.findViewById(R.id.data_list_image);
            btnDownload = (ImageView) v.findViewById(R.id.btn_sticker_download);
            proText = (TextView) v.findViewById(R.id.sticker_grid_text);
        }
    }
}
