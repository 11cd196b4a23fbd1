/*
 * Supplies ViewPager pages from a TypedArray of drawable resources and grows or shrinks
 * neighbouring pages while the user scrolls. getItem creates each ItemFragment with its resource
 * ID and a starting scale: the full scale for the page at LaunchActivity.DEFAULT_PAGE_INDICATOR
 * and the small scale for all others. During a scroll the adapter finds the current and next
 * fragments by the tags FragmentPagerAdapter gave them and blends their scales. Page selections go
 * to the hosting activity when it implements OnPageSelectListner.
 */
package com.evnonex.beautify.adapters;

import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.evnonex.beautify.R;
import com.evnonex.beautify.activities.LaunchActivity;
import com.evnonex.beautify.fragments.ItemFragment;
import com.evnonex.beautify.view.CarouselLinearLayout;

public class CarouselPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

	private FragmentManager fragmentManager;

	public static final float BIG_SCALE = 1.0f;

	public static final float SMALL_SCALE = 0.7f;
	private float scale;

	/**
	 * 0.3, the amount a page grows or shrinks over one full page of scrolling.
	 */
	public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE ;
	private LaunchActivity context;
    private TypedArray pagerItems;
    private OnPageSelectListner onPageSelectListner;

	public CarouselPagerAdapter(LaunchActivity context, FragmentManager fragmentManager,TypedArray pagerItems) {
		super(fragmentManager);

		this.fragmentManager = fragmentManager;

		this.context = context;

        this.pagerItems = pagerItems;

        if (context instanceof OnPageSelectListner) {
            onPageSelectListner = (OnPageSelectListner) context;
        }
	}

	/**
	 * Rebuilds the tag FragmentPagerAdapter gives its fragments, so the activity's pager field
	 * must be set and this adapter must be attached to that pager.
	 */
	private String getFragmentTag(int position) {
		return "android:switcher:" + context.pager.getId() + ":" + position;
	}

    private CarouselLinearLayout getRootView(int position)
    {
        Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag(position));

        return fragment.getView().findViewById(R.id.root_container);

    }

	@Override
	public int getCount() {
        int count =0;
        try {
            count = pagerItems.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

	@Override
	public Fragment getItem(int position) {
        try {
            if (position == LaunchActivity.DEFAULT_PAGE_INDICATOR) {
                scale = BIG_SCALE;
            } else {
                scale = SMALL_SCALE;
            }
            // Wraps the position into the array's range; with five items, position 7 becomes 2.
            // The scale was already chosen from the unwrapped position.
            position = position % pagerItems.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
		return ItemFragment.newInstance(context, position, scale, pagerItems.getResourceId(position, 0));

	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
		if (positionOffset >= 0f && positionOffset <= 1f) {
            try {
                CarouselLinearLayout cur = getRootView(position);
                CarouselLinearLayout next = getRootView(position + 1);

                // With an offset of 0.5 the shift is 0.15, so both pages sit at 0.85; at 0 the
                // current page is 1.0 and the next 0.7.
                float tempScale = DIFF_SCALE * positionOffset;
                cur.setScaleBoth(BIG_SCALE - tempScale);
                next.setScaleBoth(SMALL_SCALE + tempScale);
            } catch (Exception e) {
                // A page whose fragment or view can't be found throws here, and that scroll step
                // changes no scale.
                e.printStackTrace();
            }
        }
	}

	@Override
	public void onPageSelected(int position) {
        onPageSelectListner.onPageSelect(position);
	}

    public interface OnPageSelectListner {
        void onPageSelect(int position);
    }

}
