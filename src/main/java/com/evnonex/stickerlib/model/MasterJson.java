/*
 * Top-level holder of the category list: a count, version and type string, the MasterCategory
 * array and an Ads_Model array. The whole object is passed as the Serializable extra
 * "listCategory" to StoreIconBannerService.
 */
package com.evnonex.stickerlib.model;

import java.io.Serializable;

public class MasterJson implements Serializable {

    /**
     * category_count is stored on its own; nothing here checks it against the length of
     * categories.
     */
    private int category_count;
    private String version;
    private String type;
    private MasterCategory[] categories;
    private Ads_Model[] ads;

    public Ads_Model[] getAds() {
        return ads;
    }

    public MasterCategory[] getCategories() {
        return categories;
    }

    public int getCategory_count() {
        return category_count;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setAds(Ads_Model[] ads) {
        this.ads = ads;
    }

    public void setCategories(MasterCategory[] categories) {
        this.categories = categories;
    }

    public void setCategory_count(int category_count) {
        this.category_count = category_count;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
