/*
 * Carries a group's title, name, sort order and base URL plus an ordered list of entries, each an
 * entry name and icon URL; TabPagerAdapter takes its page count and titles from that list.
 */
package com.alnoza.templates.c;

import java.util.List;

public class CategoryGroup {

    String title;
    String name;
    int sortOrder;
    String baseUrl;

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * The key is stored as the group's name field.
     */
    public void setKey(String key) {
        name = key;
    }

    private List<Entry> categories;

    /**
     * Keeps the given list itself, so later changes to that list show up in getCategories.
     */
    public void setCategories(List<Entry> categories) {
        this.categories = categories;
    }

    public List<Entry> getCategories() {
        return categories;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public static class Entry{
        String name,iconUrl;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }
    }
}
