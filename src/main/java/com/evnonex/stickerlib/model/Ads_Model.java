/*
 * Plain data holder for one ad entry. Its seven fields are read and written only through their
 * getters and setters, with no checks or conversions. StoreMasterJSONAsynTask hands each entry of
 * a MasterJson's ads array to insertIntoAdsTable.
 */
package com.evnonex.stickerlib.model;

import java.io.Serializable;

/**
 * One promoted app of a MasterJson's ads. Serializable because it travels inside MasterJson as an
 * Intent extra.
 */
public class Ads_Model implements Serializable {
    private String name;
    private String description;
    private String destination_url;
    private String package_id;
    /**
     * A plain int, so an entry whose setter is never called reports 0, not null. Nothing in this
     * class orders ads by it.
     */
    private int priority;
    private String icon_url;
    private String banner_url;

    /**
     * Leaves every String null and priority 0 until the setters fill them.
     */
    public Ads_Model() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDestination_url() {
        return destination_url;
    }

    public void setDestination_url(String destination_url) {
        this.destination_url = destination_url;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }
}
