/*
 * Holds the stickers of one category: a type string, the category id and its StickerItem array,
 * Serializable so it can be passed as a whole.
 */
package com.evnonex.stickerlib.model;

import java.io.Serializable;

public class StickerMain implements Serializable {
    private String type;
    private int cat_id;
    private StickerItem[] items;

    public int getCat_id() {
        return cat_id;
    }

    public StickerItem[] getItems() {
        return items;
    }

    public String getType() {
        return type;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public void setItems(StickerItem[] items) {
        this.items = items;
    }

    public void setType(String type) {
        this.type = type;
    }
}
