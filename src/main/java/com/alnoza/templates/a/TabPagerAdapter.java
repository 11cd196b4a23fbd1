/*
 * Feeds a fragment pager one TabFragment per entry of a CategoryGroup, titled with that entry's
 * name. Each fragment gets, under INDIVISUAL_CATEGORY, the Category at the same index from the
 * list the constructor's bundle holds under CATEGORY. That list must therefore be at least as long
 * as the group's entry list and in the same order.
 */
package com.alnoza.templates.a;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alnoza.templates.Activities.TabFragment;
import com.alnoza.templates.c.Category;
import com.alnoza.templates.c.CategoryGroup;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private TabFragment currentTab;
    private ArrayList<Category> categories;
    private final Bundle bundle;
    private CategoryGroup categoryGroup;
    public Bundle arguments;

    public TabPagerAdapter(CategoryGroup categoryGroup, Bundle bundle, FragmentManager fm) {
        super(fm);
        this.categoryGroup = categoryGroup;
        this.bundle = bundle;
    }

    public TabFragment createTab(int position) {

        try {
            categories = (ArrayList<Category>) bundle.getSerializable("CATEGORY");
            currentTab = new TabFragment();
            arguments = new Bundle();
            arguments.putSerializable("INDIVISUAL_CATEGORY", categories.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        currentTab.setArguments(arguments);
        return currentTab;
    }

    @Override
    public int getCount() {
        // The page count comes from the group's entries, not from the bundle's list that createTab
        // indexes.
        return categoryGroup.getCategories().size();
    }

    @Override
    public Fragment getItem(int position) {
        return createTab(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categoryGroup.getCategories().get(position).getName();
    }


}
