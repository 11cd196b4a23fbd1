/*
 * Lists master categories as text tabs whose selected entry is drawn in blue and the rest in the
 * sticker text color. The constructor opens a DbDataSource for the adapter's lifetime. A click
 * reports the adapter position to the optional listener, then records it as the selection and
 * rebinds every row so only one tab shows blue.
 */
package com.evnonex.stickerlib.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnonex.stickerlib.R;
import com.evnonex.stickerlib.db.DbDataSource;
import com.evnonex.stickerlib.model.MasterCategory;

public class CatagoryIconsAdapter extends RecyclerView.Adapter<CatagoryIconsAdapter.MyViewHolder> {


    private MasterCategory categoryArrayList[];
    private Context context;
    private DbDataSource dataSource;
    private CatagoryIconsClickListner catagoryClickListner;
    /**
     * Starts at 0, so the first tab is blue before any click.
     */
    private int indicatorPosition = 0;

    public CatagoryIconsAdapter(MasterCategory[] categoryArrayList, Context context) {
        this.categoryArrayList = categoryArrayList;
        this.context = context;

        dataSource = new DbDataSource(context);
        dataSource.openDatabase();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cat_icon_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        try {
            MasterCategory model = categoryArrayList[position];
            // A null name skips setText, so a recycled row keeps whatever text it last showed.
            if (model.getCat_Name() != null)
                holder.categoryTitle.setText(model.getCat_Name());


            // Colors are resolved through ContextCompat on each bind.
            if (position == indicatorPosition) {
                holder.categoryTitle.setTextColor(ContextCompat.getColor(context,
                        R.color.colorBlue));
            } else {
                holder.categoryTitle.setTextColor(ContextCompat.getColor(context,
                        R.color.textStickerColor));
            }

        } catch (OutOfMemoryError e) {
        }

    }

    @Override
    public int getItemCount() {
        return categoryArrayList.length;
    }

    public void setOnClickListner(CatagoryIconsClickListner catagoryClickListner) {
        this.catagoryClickListner = catagoryClickListner;
    }

    public interface CatagoryIconsClickListner {
        void catagoryIconClicked(int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView  categoryTitle;
        /**
         * Looked up once per row; binding only changes the title's color.
         */
        private View viewIndicator;


        MyViewHolder(View itemView) {
            super(itemView);
            viewIndicator     = itemView.findViewById(R.id.indicator);
            categoryTitle   = (TextView) itemView.findViewById(R.id.categoryName);

            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {

            System.gc();

            if (catagoryClickListner != null) {
                // The listener runs before the selection moves.
                catagoryClickListner.catagoryIconClicked(getAdapterPosition());
            }

            // Rebinding all rows clears the old blue tab; a NO_POSITION (-1) result matches no
            // row.
            indicatorPosition = getAdapterPosition();
            notifyDataSetChanged();

        }


    }
}
