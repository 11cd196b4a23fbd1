/*
 * Shows master categories as horizontal text pills. Each label comes from the database by category
 * id, falling back to the model's own name. The selected pill is filled with the text color and
 * shows white text; the others are transparent with the text color as their text. The constructor
 * opens a DbDataSource that every bind reads from. A click reports the adapter position to the
 * optional listener, then moves the selection and rebinds all rows.
 */
package com.evnonex.stickerlib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnonex.stickerlib.R;
import com.evnonex.stickerlib.db.DbDataSource;
import com.evnonex.stickerlib.model.MasterCategory;

public class BallCatagoryIconsAdapter extends RecyclerView.Adapter<BallCatagoryIconsAdapter.MyViewHolder> {


    private MasterCategory categoryArrayList[];
    private Context context;
    private DbDataSource dataSource;
    private CatagoryIconsClickListner catagoryClickListner;
    private int textColor;
    /**
     * Starts at 0, so the first pill is selected before any click.
     */
    private int indicatorPosition = 0;

    public BallCatagoryIconsAdapter(MasterCategory[] categoryArrayList, Context context) {
        this.categoryArrayList = categoryArrayList;
        this.context = context;
        // Resolved once and used as both the fill and the text color, swapped by selection.
        textColor = ContextCompat.getColor(context, R.color.textColor);

        dataSource = new DbDataSource(context);
        // Opened here because onBindViewHolder queries it for every row.
        dataSource.openDatabase();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hair_beard_cat_icon_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        try {
            MasterCategory model = categoryArrayList[position];
            // A name from the database wins; for example, if the lookup returns null, the model's
            // getCat_Name() is shown.
            String catName = dataSource.getCatNameByCatId(model.getCat_Id());
            if (catName != null)
                holder.categoryText.setText(catName);
            else
                holder.categoryText.setText(model.getCat_Name());

            if (position == indicatorPosition) {
                // Selected: fill with textColor and write in white; unselected: clear fill and
                // write in textColor.
                changeBackgroundshape(holder.categoryText, textColor, Color.WHITE);
            } else {
                changeBackgroundshape(holder.categoryText, Color.TRANSPARENT, textColor);
            }

        } catch (OutOfMemoryError e) {
        }

    }

    @Override
    public int getItemCount() {
        return categoryArrayList.length;
    }

    /**
     * With no listener set, clicks only move the highlight.
     */
    public void setOnClickListner(CatagoryIconsClickListner catagoryClickListner) {
        this.catagoryClickListner = catagoryClickListner;
    }

    public interface CatagoryIconsClickListner {
        void catagoryIconClicked(int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView categoryText;


        MyViewHolder(View itemView) {
            super(itemView);

            categoryText = (TextView) itemView.findViewById(R.id.text_backgrnd_trans);


            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {

            System.gc();

            if (catagoryClickListner != null) {
                // The listener runs before the highlight moves, so it sees the old
                // indicatorPosition still in place.
                catagoryClickListner.catagoryIconClicked(getAdapterPosition());
            }

            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) during a pending layout;
            // then no row matches and none is highlighted.
            indicatorPosition = getAdapterPosition();
            notifyDataSetChanged();

        }


    }

    /**
     * The view's background must be a GradientDrawable, or the cast throws ClassCastException.
     * It is mutated first, as tabs inflated from one resource share its state.
     */
    private void changeBackgroundshape(TextView view, int color, int textColor) {
        GradientDrawable bgShape = (GradientDrawable) view.getBackground().mutate();
        bgShape.setColor(color);
        view.setTextColor(textColor);

    }
}
