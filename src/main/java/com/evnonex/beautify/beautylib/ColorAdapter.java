/*
 * Builds one plain View per entry of the palette array it is given, with no layout inflated. Each
 * cell is made and sized in onCreateViewHolder and coloured in onBindViewHolder, and getItemCount
 * follows the array's length.
 */
package com.evnonex.beautify.beautylib;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of colour swatches, one per palette entry; item i shows colors[i].
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.SwatchHolder> {

    private final int[] colors;
    private final boolean round;
    private final int size;

    /**
     * round draws the swatches as circles instead of squares.
     */
    public ColorAdapter(Context context, int[] colors, boolean round) {
        this.colors = colors;
        this.round = round;
        // 40 dp in pixels; at density 2.0 the swatch is 80 px square.
        this.size = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View swatch = new View(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // A tenth of the size on every side: 8 px at 80 px, so each cell takes 96 px in the row.
        params.setMargins(size / 10, size / 10, size / 10, size / 10);
        swatch.setLayoutParams(params);
        return new SwatchHolder(swatch);
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(round ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        // A fresh drawable on each bind, so a recycled cell never keeps an earlier colour or
        // shape.
        drawable.setColor(colors[position]);
        holder.itemView.setBackground(drawable);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    static class SwatchHolder extends RecyclerView.ViewHolder {
        SwatchHolder(View itemView) {
            super(itemView);
        }
    }
}
