/*
 * Feeds a fixed array of stickers to an AdapterView, reusing cell views through a holder stored in
 * each view's tag. A sticker that carries its own bytes is decoded directly. Any other sticker is
 * loaded from its URL with Picasso, which shows a progress placeholder while loading and an error
 * image on failure.
 */
package com.evnonex.global.stickers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.evnonex.global.stickers.R;
import com.evnonex.global.stickers.model.StickerItem;

public class StickerAdapter extends BaseAdapter {
    private StickerItem[] listOfStickers;
    private Context context;


    public StickerAdapter(StickerItem[] listOfStickers, Context context) {
        this.listOfStickers = listOfStickers;
        this.context = context;
    }



 /**
  * The holder is kept in the view's tag so that recycled cells skip the findViewById lookup.
  */
 class   GridViewHolder{
  public  ImageView itemView;
 }

    @Override
    public int getCount(){
        return listOfStickers.length;
    }
    @Override
    public Object getItem(int position){
        return listOfStickers[position];
    }
    @Override
    public long getItemId(int position){
        // The position serves as the id, because items have no other key here.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View view = convertView;
        GridViewHolder holder;
        // A null convertView means there is no cell to reuse, so one is inflated and its holder is
        // stored in the tag. A reused view already carries its holder.
        if (convertView == null) {
            holder = new GridViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            view = layoutInflater.inflate(R.layout.global_sticker_item, parent, false);
            holder.itemView=(ImageView) view.findViewById(R.id.stickerItem);
            view.setTag(holder);

        }else{
            holder=(GridViewHolder) convertView.getTag();
        }
        StickerItem item = listOfStickers[position];
        try {
            if (item.getImageBytes()!=null){
                Bitmap bitmap = BitmapFactory.decodeByteArray(item.getImageBytes(),0, item.getImageBytes().length);
                // A load the recycled view started for another item must not land after this.
                Picasso.with(context).cancelRequest(holder.itemView);
                holder.itemView.setImageBitmap(bitmap);
            }else {
                // The memory cache is skipped for both reading and writing, so scrolling back to a
                // cell loads its image again.
                Picasso.with(context).load(item.getActualitem_url()).placeholder(R.drawable.progress_animation).error(R.drawable.error) .memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE).into(holder.itemView);
            }
        }catch (OutOfMemoryError | Exception  e ){
            e.printStackTrace();
        }
        return view;
    }



}
