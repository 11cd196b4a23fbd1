/*
 * Feeds a RecyclerView from a TypedArray of image resources plus parallel title and description
 * arrays. In the advertisement list, the adapter hands one row's views to an AdvertiseUtils and
 * stops it again when that row's holder is recycled. The row count comes from the TypedArray
 * alone. The text arrays are read by the same index in the apps list.
 */
package com.evnonex.beautify.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonex.beautify.R;
import com.evnonex.beautify.activities.LaunchActivity;
import com.evnonex.beautify.util.AdvertiseUtils;

/**
 * One adapter for two lists, picked by listType: "apps_templates" or
 * "advertise_templates". That value picks the layout, the view lookups and the binding.
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

    private TypedArray image_template;
    private Context context;
    private String listType;
    private String[] text_template;
    private String[] text_template_desc;
    private AdvertiseUtils advertiseUtils;

    public CustomAdapter(LaunchActivity context, TypedArray image_template, String[] text_template, String[] text_template_desc, String listType) {

        this.context = context;
        this.image_template = image_template;
        this.listType = listType;
        this.text_template = text_template;
        // Created once per adapter and shared by all rows, so the stop call in onViewRecycled goes
        // to the same object whose advertise was called in onBindViewHolder.
        advertiseUtils = new AdvertiseUtils(context);
        this.text_template_desc = text_template_desc;
    }

    @Override
    public int getItemCount() {
        // Only the TypedArray sets the row count, so the text arrays need at least as many entries
        // for apps_templates rows.
        return image_template.length();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // listType must not be null, since a switch on a null String throws
        // NullPointerException.
        switch (listType) {

            case "apps_templates":

                // The image is set before the text, so when a text array is too short or null the
                // exception is caught here, the row keeps its image, and the reused holder keeps
                // its old text.
                try {
                    holder.template_imageView
                            .setBackgroundResource(image_template
                                    .getResourceId(position, 0));
                    if (text_template[position] != null) {
                        holder.templateTitle.setText(text_template[position]);
                    }
                    if (text_template_desc[position] != null) {
                        holder.templateDesc.setText(text_template_desc[position]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "advertise_templates":
                holder.template_imageView
                        .setBackgroundResource(image_template
                                .getResourceId(position, 0));
                break;
        }

        // Only the third row, at position 2, of the advertisement list receives the advertisement
        // and its "Ad" label.
        if (position == 2 && "advertise_templates".equals(listType)) {
            advertiseUtils.advertise(holder.template_imageView, holder.template_textView);
            holder.template_adText.setText("Ad");
        }
    }

    /**
     * For apps_templates holders template_adText is never looked up and stays null, so the null
     * check keeps them out of the cleanup. The non-empty length picks out the holder that was
     * given the "Ad" label.
     */
    @Override
    public void onViewRecycled(MyViewHolder holder) {
        // The holder that showed the advertisement stops it and drops its label and text before it
        // can serve another row.
        if (holder.template_adText != null && holder.template_adText.length() > 0) {
            advertiseUtils.stop();
            holder.template_adText.setText("");
            holder.template_textView.setText("");
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemView = null;

        // Must match the switches in MyViewHolder and onBindViewHolder, so that each list type
        // binds only the views its own layout contains.
        switch (listType) {
            case "advertise_templates":
                itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.advertise_adapter, viewGroup, false);
                break;
            case "apps_templates":
                itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.appstemplate_adapter, viewGroup, false);
                break;
            default:
                // no layout exists for other types
                itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(0, viewGroup, false);
                break;
        }

        return new MyViewHolder(itemView);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView template_imageView;
        TextView template_adText;
        TextView template_textView;
        TextView templateTitle;
        TextView templateDesc;


        public MyViewHolder(View view) {
            super(view);

            // Fields for the other list type stay null; the binder's switch on the same listType
            // keeps it from touching them.
            switch (listType) {
                case "advertise_templates":
                    template_imageView = view.findViewById(R.id.advertise_image);
                    template_textView = view.findViewById(R.id.advertise_textView);
                    template_adText = view.findViewById(R.id.ad_textView);
                    break;
                case "apps_templates":
                    template_imageView = view.findViewById(R.id.appstemplate_image);
                    templateTitle = view.findViewById(R.id.template_title);
                    templateDesc = view.findViewById(R.id.template_body);
                    break;
            }
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {


        }

    }
}
