/*
 * Lists sticker items as hair preview images in a RecyclerView and lets the user mark one of them.
 * Binding draws the preview and sets the row's overlay from whether its position equals the stored
 * selected index. A tap stores the new index and asks RecyclerView to rebind both the previously
 * marked row and the tapped one, so the overlay moves between them.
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

public class HairStickerAdapter extends RecyclerView.Adapter<HairStickerAdapter.StickerViewHolder> {

    private Context context;
    private StickerItem[] listOfStickers;
    /**
     * Marked row index read by every bind; it starts at -1, so no overlay is visible before the
     * first tap.
     */
    private int selected = -1;


    public HairStickerAdapter(StickerItem[] listOfStickers, Context context) {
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

            // When preview bytes are present they are decoded locally; otherwise the preview
            // thumbnail is loaded from its URL with a placeholder and an error image.
            if(stickers.getPreviewimageBytes()!=null){
                // BitmapFactory returns null for bytes it can't decode, and setImageBitmap(null)
                // then leaves the image view empty.
                Bitmap bitmap = BitmapFactory.decodeByteArray(stickers.getPreviewimageBytes(), 0, stickers.getPreviewimageBytes().length);
                holder.stickerImage.setImageBitmap(bitmap);
            }else{
                // The memory policy bypasses Picasso's memory cache in both directions, so the
                // thumbnail is fetched again on each bind.
                Picasso.with(context).load(stickers.getPreviewthumb_url()).placeholder(R.drawable.progress_animation).error(R.drawable.error).
                        memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(holder.stickerImage);
            }
            // A recycled holder may carry the overlay of its previous row, so the visibility is
            // set explicitly either way.
            if (position == selected) {
                holder.layoutSelect.setVisibility(View.VISIBLE);
            } else {
                holder.layoutSelect.setVisibility(View.INVISIBLE);
            }
            // Uses the position captured at bind time; with row 1 marked, tapping row 4 makes
            // selected 4 and rebinds rows 1 and 4, while tapping row 1 again returns early.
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
            // Any exception ends the bind early, so the visibility and listener steps after the
            // failing call are not applied to this row.
            e.printStackTrace();
        }


    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.hair_adapter_view,parent,false);

        return new StickerViewHolder(view);

    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {

        private ImageView stickerImage;
        private FrameLayout layoutSelect;
        private RelativeLayout rootView;

        public StickerViewHolder(View itemView) {
            super(itemView);

            stickerImage = itemView.findViewById(R.id.hair_sticker_view_item);
            layoutSelect = itemView.findViewById(R.id.hair_adapder_view_secondary);
            rootView= itemView.findViewById(R.id.hair_adapter_root_view);
        }
    }
}
