/*
 * Displays an array of sticker items as image rows in a RecyclerView and highlights at most one of
 * them as the current choice. Each bind draws the preview image, then shows or hides the selection
 * overlay by comparing the row's position with the adapter's selected index. A click moves that
 * index and asks RecyclerView to rebind the old and new rows, which redraws both overlays.
 */
package com.evnonex.beautify.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.evnonex.beautify.R;
import com.evnonex.stickerlib.model.StickerItem;

public class BeardStickerAdapter extends RecyclerView.Adapter<BeardStickerAdapter.StickerViewHolder> {

    private Context context;
    private StickerItem[] listOfStickers;
    /**
     * Position of the highlighted row, shared by every bind and click; -1 means none is chosen, so
     * all overlays start hidden.
     */
    private int selected = -1;


    public BeardStickerAdapter(StickerItem[] listOfStickers, Context context) {
        this.listOfStickers = listOfStickers;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return listOfStickers.length;
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, final int position) {
        final StickerItem stickers=listOfStickers[position];
        try{

            // Rows with preview bytes show them decoded locally; the rest fetch the preview
            // thumbnail by URL with a progress placeholder and an error image.
            if(stickers.getPreviewimageBytes()!=null){
                Bitmap bitmap = BitmapFactory.decodeByteArray(stickers.getPreviewimageBytes(), 0, stickers.getPreviewimageBytes().length);
                holder.stickerImage.setImageBitmap(bitmap);
            }else{
                // NO_CACHE and NO_STORE keep Picasso from reading or writing its memory cache, so
                // each bind loads the thumbnail again.
                Picasso.with(context).load(stickers.getPreviewthumb_url()).placeholder(R.drawable.progress_animation).error(R.drawable.error).
                        memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(holder.stickerImage);
            }
            // Both branches set visibility because a reused holder may still show the overlay from
            // the row it held before.
            if (position == selected) {
                holder.layoutSelect.setVisibility(View.VISIBLE);
            } else {
                holder.layoutSelect.setVisibility(View.INVISIBLE);
            }
            // The listener keeps this bind's position; for example, with row 2 selected, tapping
            // row 5 sets selected to 5 and rebinds rows 2 and 5, while tapping row 2 again changes
            // nothing.
            holder.rootView.setOnClickListener(view -> {
                    if (selected == position) {
                        return;
                    }

                final int prev = selected;
                selected = position;
                notifyItemChanged(prev);
                notifyItemChanged(position);

            });


        }catch(Exception e){
            // An exception skips the remaining steps, so the row may keep the overlay state and
            // click listener of its previous binding.
            e.printStackTrace();
        }


    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.beard_adapter_view,parent,false);

        return new StickerViewHolder(view);
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {

        private ImageView stickerImage;
        private FrameLayout layoutSelect;
        private RelativeLayout rootView;


        public StickerViewHolder(View itemView) {
            super(itemView);

            stickerImage = itemView.findViewById(R.id.beard_sticker_view_item);
            layoutSelect = itemView.findViewById(R.id.beard_adapder_view_secondary);
            rootView= itemView.findViewById(R.id.beard_adapter_root_view);

      }
    }
}
