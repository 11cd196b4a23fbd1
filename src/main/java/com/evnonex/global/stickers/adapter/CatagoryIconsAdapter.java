/*
 * Shows one icon per category in a RecyclerView and marks the selected row with an indicator view.
 * Each bind first looks up the icon's bytes in the local database by the icon URL and decodes
 * them, and falls back to loading that URL with Picasso. A tap first reports the adapter position
 * to the registered listener. It then moves the indicator to that position and rebinds every row,
 * so only the tapped row shows the indicator.
 */
package com.evnonex.global.stickers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.evnonex.global.stickers.R;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.MasterCategory;

public class CatagoryIconsAdapter extends RecyclerView.Adapter<CatagoryIconsAdapter.MyViewHolder> {

    private MasterCategory[] categoryArrayList;
    private Context context;
    /**
     * Position of the row that shows the indicator. It starts at 0, so the first category is
     * marked unless the three-argument constructor passes another position.
     */
    private int indicatorPosition=0;
    private DbDataSource dataSource;
    private CatagoryIconsClickListner catagoryClickListner;


    public CatagoryIconsAdapter(MasterCategory[] categoryArrayList, Context context) {
        this.categoryArrayList = categoryArrayList;
        this.context=context;
        // Each adapter owns its own data source, and getImageByUrl opens and closes the database
        // on every call, so each bind runs one query.
        dataSource=new DbDataSource(context);
        dataSource.openDatabase();
    }
    public CatagoryIconsAdapter(MasterCategory[] categoryArrayList, Context context,int position) {
        this.categoryArrayList = categoryArrayList;
        this.context=context;
        indicatorPosition=position;
        dataSource=new DbDataSource(context);
        dataSource.openDatabase();
    }


    @Override
    public int getItemCount() {
        return categoryArrayList.length;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        try {
            MasterCategory item = categoryArrayList[position];
             // Bytes saved under this exact URL take priority over the network. Null means no
             // stored row holds that URL.
             byte[] data=dataSource.getImageByUrl(item.getIcon_Image());
            if (data!=null){
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // A load the recycled view started for another icon must not land after this.
                Picasso.with(context).cancelRequest(holder.iconView);
                holder.iconView.setImageBitmap(bitmap);
            }else {
                // NO_CACHE and NO_STORE make Picasso neither read nor fill its memory cache. Every
                // rebind, including the full rebind after each tap, therefore loads the icon
                // again.
                Picasso.with(context).load(item.getIcon_Image()).placeholder(R.drawable.progress_animation)
                        .memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE).error(R.drawable.error).into(holder.iconView);
            }
            // INVISIBLE rather than GONE keeps the indicator's space, so rows have the same size
            // whether or not they are selected.
            if (position==indicatorPosition){
                holder.viewIndicator.setVisibility(View.VISIBLE);
            }else {
                holder.viewIndicator.setVisibility(View.INVISIBLE);
            }
        }catch (OutOfMemoryError e){}

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.global_cat_icon_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * The class is inner rather than static, so the click handler can change the adapter's
     * indicatorPosition, read its listener and call notifyDataSetChanged.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private View  viewIndicator;


        MyViewHolder(View itemView) {
            super(itemView);
            viewIndicator=itemView.findViewById(R.id.indicator);
            iconView =(ImageView) itemView.findViewById(R.id.catIcon);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            System.gc();
            if (catagoryClickListner!=null){
                // The listener receives the position before the indicator moves. During a layout
                // change getAdapterPosition can return RecyclerView.NO_POSITION (-1), and then no
                // row matches the indicator.
                catagoryClickListner.catagoryIconClicked(getAdapterPosition());
            }
            indicatorPosition=getAdapterPosition();
            notifyDataSetChanged();

        }
    }
    public void setOnClickListner(CatagoryIconsClickListner listner){
        catagoryClickListner =listner;
    }
    public interface CatagoryIconsClickListner{
        void catagoryIconClicked(int position);
    }
}
