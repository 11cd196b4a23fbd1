package com.alnoza.templates.cache;

/**
 * One cached download: the URL it came from, its bytes (may be null) and its kind ("json", "image", "text").
 */
public class CachedFile {
    private String url;
    private byte[] data;
    private String type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
