package com.alnoza.templates.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnoza.templates.Utils_Classes.AppConfig;
import com.alnoza.templates.a.TemplateAdapter;
import com.alnoza.templates.c.Category;

/**
 * One category page: a two-column grid of template thumbnails. A tap opens the template in MaskingTemplate.
 */
public class TabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Category category = (Category) getArguments().getSerializable("INDIVISUAL_CATEGORY");
        final RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(new TemplateAdapter(category, getResources().getDisplayMetrics().widthPixels, getActivity()));
        // TemplateAdapter leaves its cells' click listener empty; the cells get theirs here.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View cell) {
                        openTemplate(category.getTabs().get(recyclerView.getChildAdapterPosition(cell)));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        return recyclerView;
    }

    /**
     * The tab's title is the template JSON's URL (its thumbUrl is the thumbnail). The "AD" this screen was started
     * with picks the ad network, as MaskingTemplate's "AdType".
     */
    void openTemplate(Category.Tab tab) {
        String ad = getActivity().getIntent().getStringExtra("AD");
        Intent intent = new Intent(getActivity(), MaskingTemplate.class);
        intent.putExtra("TEMPLATE_FILE_PATH", tab.getTitle());
        intent.putExtra("AdType", String.valueOf("facebook".equalsIgnoreCase(ad) ? AppConfig.AdProvider.FACEBOOK : AppConfig.AdProvider.GOOGLE));
        getActivity().startActivityForResult(intent, TemplateMainActivity.TEMPLATE_REQUEST);
    }
}
