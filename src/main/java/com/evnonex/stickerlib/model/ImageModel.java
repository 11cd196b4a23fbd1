/*
 * Holds one stored image: its category id, the downloaded bytes, a type code and the address it
 * came from, plus a matching set of preview fields. StoreIconBannerService builds one with the
 * no-argument constructor and setters, using type 1 for a category banner and 2 for its icon.
 */
package com.evnonex.stickerlib.model;

public class ImageModel {

    private int cat_id;
    /**
     * The array itself is kept and returned, not copied, so changes made to it after setImageBytes
     * show through getImageBytes.
     */
    private byte[] imageBytes;
    private int type;
    private String url;
    private String preview_url;
    private int preview_type;
    private byte[] previewImageBytes;

    public ImageModel(){

    }

    public ImageModel(int cat_id,String url, int type,byte[] imageBytes) {
        this.cat_id=cat_id;
        this.url=url;
        this.type = type;
        this.imageBytes = imageBytes;
    }

    public int getCat_id() {
        return cat_id;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public int getPreview_type() {
        return preview_type;
    }

    public void setPreview_type(int preview_type) {
        this.preview_type = preview_type;
    }

    public byte[] getPreviewImageBytes() {
        return previewImageBytes;
    }

    public void setPreviewImageBytes(byte[] previewImageBytes) {
        this.previewImageBytes = previewImageBytes;
    }
}
