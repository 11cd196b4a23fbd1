/*
 * Serializable value object for one sticker of a StickerMain list. StoreStickersService reads two
 * of its URLs, actualitem_url and previewthumb_url, and fetches both in one download batch. It
 * stores the pair as a single type 3 row under the parent list's cat_id, and leaves the other
 * fields untouched.
 */
package com.evnonex.stickerlib.model;

import java.io.Serializable;

/**
 * One sticker inside a StickerMain. Only actualitem_url is downloaded, and it is stored as type 3
 * under the parent's cat_id.
 */
public class StickerItem implements Serializable {
    /**
     * Not used as a storage key. Stored rows are tagged with the parent StickerMain's cat_id and
     * looked up by the sticker URL.
     */
    private int item_id;
    private String item_name;
    private String thumbnail_url;
    private String hditem_url;
    private String actualitem_url;
    private String extra1;
    private String extra2;
    /**
     * StoreStickersService keeps downloaded bytes in ImageModel rows, not in this field.
     */
    private byte[] imageBytes;
    /**
     * Sent as the second URL of the download batch, so its bytes come back at index 1 and become
     * the stored row's preview.
     */
    private String previewthumb_url;
    private byte[] previewimageBytes;
    /**
     * Starts false and changes only through setSelected. The storage services never read it.
     */
    private boolean selected;

    public String getActualitem_url() {
        return actualitem_url;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getHditem_url() {
        return hditem_url;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public int getItem_id() {
        return item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setActualitem_url(String actualitem_url) {
        this.actualitem_url = actualitem_url;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public void setHditem_url(String hditem_url) {
        this.hditem_url = hditem_url;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show through getImageBytes.
     */
    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public String getPreviewthumb_url() {
        return previewthumb_url;
    }

    public void setPreviewthumb_url(String previewthumb_url) {
        this.previewthumb_url = previewthumb_url;
    }

    public byte[] getPreviewimageBytes() {
        return previewimageBytes;
    }

    public void setPreviewimageBytes(byte[] previewimageBytes) {
        this.previewimageBytes = previewimageBytes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
