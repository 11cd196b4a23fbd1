/*
 * Shows one carousel page: a square image that, when tapped, opens a sticker detail screen for a
 * category chosen by the page's position. newInstance packs the position, scale and template id
 * into the fragment arguments. onCreate reads the screen width, and onCreateView sizes the image
 * to half that width, loads the template image and starts an asynchronous master JSON request. The
 * request's callback fills arrayCategory, which the click listener reads, so a tap before a
 * successful response only shows a toast.
 */
package com.evnonex.beautify.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.Glide;
import com.evnonex.beautify.R;
import com.evnonex.beautify.activities.DetailedStickerAdsActivity;
import com.evnonex.beautify.activities.LaunchActivity;
import com.evnonex.beautify.util.AppUtils;
import com.evnonex.beautify.view.CarouselLinearLayout;
import com.evnonex.global.stickers.api.ApiClient;
import com.evnonex.global.stickers.api.ApiInterface;
import com.evnonex.global.stickers.model.MasterCategory;
import com.evnonex.global.stickers.model.MasterJson;

public class ItemFragment extends Fragment {


    /**
     * Argument keys shared by newInstance, which writes them, and onCreateView, which reads them
     * back.
     */
    private static final String POSITON = "position";
    private static final String SCALE = "scale";
    private static final String TEMPLATE_ID = "template_id";
    /**
     * Categories from the master JSON after the first four. It stays null until a response is
     * parsed, or after a failed parse, and the click handler treats null or empty as no data.
     */
    MasterCategory[] arrayCategory = null;
    private int screenWidth;
    /**
     * Debounce flag: it is set on a tap and cleared 1000 ms later, so taps inside that second are
     * ignored.
     */
    private boolean isClicked = false;
    private Callback<MasterJson> callBackMaster = new Callback<MasterJson>() {
        @Override
        public void onFailure(Call<MasterJson> call, Throwable t) {

        }

        @Override
        public void onResponse(Call<MasterJson> call, Response<MasterJson> response) {
            try {
                MasterJson masterJson = response.body();
                // For 10 categories arrayCategory gets 6, and arrayCategory[0] is categories[4].
                // With exactly four it is empty. A null body leaves size at 0, and fewer than four
                // categories give a negative length, so the allocation throws and the catch sets
                // arrayCategory to null.
                int size = 0;
                if (masterJson != null) {
                    size = masterJson.getCategories().length;
                }

                // The first four categories are skipped
                arrayCategory = new MasterCategory[size - 4];
                int c = 0;
                for (int i = 4; i < size; i++) {
                    MasterCategory category = masterJson.getCategories()[i];
                    arrayCategory[c] = category;
                    c++;
                }

            } catch (Exception e) {
                e.printStackTrace();
                arrayCategory = null;
            }
        }
    };

    /**
     * Linear search by category id that returns the first match, or null when none matches.
     * Callers check that arrayCategory is non-null and non-empty first.
     */
    private MasterCategory getCategoryItem(int catId) {

        for (MasterCategory item : arrayCategory) {
            if (catId == item.getCat_Id()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Stores the default display's width in pixels. onCreate calls it before any view is built, so
     * onCreateView can size the image from it.
     */
    private void readScreenWidth() {

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
    }

    /**
     * Builds the fragment through Fragment.instantiate with the arguments bundle, so the framework
     * restores the same values if it recreates the fragment.
     */
    public static Fragment newInstance(LaunchActivity context, int pos,
                                       float scale, int templateId) {
        Bundle b = new Bundle();
        b.putInt(POSITON, pos);
        b.putFloat(SCALE, scale);
        b.putInt(TEMPLATE_ID, templateId);

        return Fragment.instantiate(context, ItemFragment.class.getName(), b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readScreenWidth();
    }


    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns no view when there is no parent container.
        if (container == null) {
            return null;
        }
        final int postion = this.getArguments().getInt(POSITON);
        float scale = this.getArguments().getFloat(SCALE);
        int templateId = this.getArguments().getInt(TEMPLATE_ID);
        // Square of half the screen width: on a 1080-pixel-wide screen the image is 540 by 540.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(
                R.layout.viewpager_fragment_image, container, false);
        CarouselLinearLayout root = (CarouselLinearLayout) linearLayout.findViewById(R.id.root_container);
        final ImageView img = (ImageView) linearLayout.findViewById(R.id.pagerImg);
        // Each view creation enqueues a new request, and the result arrives in callBackMaster
        // rather than here.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<MasterJson> callMaster = apiInterface.getMasterJson();
        callMaster.enqueue(callBackMaster);

        img.setLayoutParams(params);
        Glide.with(this).load(templateId).into(img);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap while the previous one is less than a second old; the posted
                // runnable re-arms it.
                if (isClicked) {
                    return;
                }
                isClicked = true;
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked = false;
                    }
                }, 1000);
                // Category data must have arrived first; otherwise the user is told to check the
                // connection.
                if (arrayCategory != null && arrayCategory.length > 0) {
                    MasterCategory item = null;
                    // Positions 0 to 5 map to fixed category ids. Any other position, or an id not
                    // found in arrayCategory, leaves item null, and the detail screen then starts
                    // with no extras.
                    switch (postion) {
                        case 0:
                            item = getCategoryItem(60);
                            break;
                        case 1:
                            item = getCategoryItem(2000);
                            break;
                        case 2:
                            item = getCategoryItem(30);
                            break;
                        case 3:
                            item = getCategoryItem(3000);
                            break;
                        case 4:
                            item = getCategoryItem(32);
                            break;
                        case 5:
                            item = getCategoryItem(21);
                            break;
                    }
                    Intent intent = new Intent(getActivity(), DetailedStickerAdsActivity.class);
                    if (item != null) {
                        intent.putExtra(AppUtils.KEY_STICKER_CAT_ID, item.getCat_Id());
                        intent.putExtra(AppUtils.KEY_STICKER_BANNER_URI, item.getBanner_Image());
                        intent.putExtra(AppUtils.KEY_STICKER_COUNT, item.getCount());
                        intent.putExtra(AppUtils.KEY_STICKER_CATEGORY_LOCK_TYPE, item.getLock());
                    }
                    getActivity().startActivity(intent);
                } else {
                    AppUtils.showToast(getActivity(), "Please check internet connection");
                }
            }
        });

        // Passes the scale argument on to the root layout.
        root.setScaleBoth(scale);
        return linearLayout;
    }

}
