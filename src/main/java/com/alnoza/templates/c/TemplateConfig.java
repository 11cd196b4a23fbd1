/*
 * Holds the settings of one template element as plain fields behind getters and setters: on/off
 * flags, string attributes for the image, subimage, mask, text and font, an angle and font size,
 * and JSONArray coordinate lists. Values pass through unchanged; nothing is validated, defaulted
 * or derived here. The fields are package-private, so code outside this package reaches them only
 * through the accessors present.
 */
package com.alnoza.templates.c;

import org.json.JSONArray;

public class TemplateConfig {

    /**
     * The flags are boxed Booleans, so a flag never set reads as null rather than false, and
     * unboxing one in a condition throws NullPointerException.
     */
    Boolean capsOn, editable,subimageBlur,greyscale,subimageGreyscale,blur;

    /**
     * Colours, URLs, markers and kinds are kept as raw strings. Parsing them into numbers or
     * colours is up to whoever reads this object.
     */
    String type, imageUrl, imageSource, backgroundColor, flip, subimage, mask,subimageUrl,subimageMask,fontName,subimageType,
            subimageMaskUrl, maskUrl, fontUrl,subimageMaskType,subimageSource,maskType,subimageBackgroundColor,
            alignment,style,defaultText,positionInParent,textColor;

    /**
     * Font size and angle are 0 when never set.
     */
    int angle,fontSize;

    /**
     * The setters keep the array reference they are given and the getters return that same array,
     * so edits made through either side are visible to both.
     */
    JSONArray coordinates,subimageMaskCoordinates,textCoordinates,subimageCoordinates,maskCoordinates;

    /**
     * No normalising is done, so a stored 450 comes back as 450 and a negative angle stays
     * negative.
     */
    public int getAngle() {
        return angle;
    }

    /**
     * Null if setTextCoordinates was never called, since reference fields default to null.
     */
    public JSONArray getTextCoordinates() {
        return textCoordinates;
    }

    /**
     * Returned exactly as set, with no default kind, so a config never given a type yields null.
     */
    public String getType() {
        return type;
    }

    /**
     * Any int is accepted, including zero and negative sizes.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Passing null returns the flag to its unset state.
     */
    public void setBlur(Boolean blur) {
        this.blur = blur;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCoordinates(JSONArray coordinates) {
        this.coordinates = coordinates;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setGreyscale(Boolean greyscale) {
        this.greyscale = greyscale;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSubimageCoordinates(JSONArray subimageCoordinates) {
        this.subimageCoordinates = subimageCoordinates;
    }

    public String getImageSource() {
        return imageSource;
    }

    public void setSubimageBlur(Boolean subimageBlur) {
        this.subimageBlur = subimageBlur;
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    public void setSubimageMaskCoordinates(JSONArray subimageMaskCoordinates) {
        this.subimageMaskCoordinates = subimageMaskCoordinates;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setSubimageGreyscale(Boolean subimageGreyscale) {
        this.subimageGreyscale = subimageGreyscale;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setMaskCoordinates(JSONArray maskCoordinates) {
        this.maskCoordinates = maskCoordinates;
    }

    public JSONArray getCoordinates() {
        return coordinates;
    }

    public void setCapsOn(Boolean capsOn) {
        this.capsOn = capsOn;
    }

    public void setTextCoordinates(JSONArray textCoordinates) {
        this.textCoordinates = textCoordinates;
    }

    public void setFlip(String flip) {
        this.flip = flip;
    }

    public Boolean getBlur() {
        return blur;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public void setSubimage(String subimage) {
        this.subimage = subimage;
    }

    public Boolean getGreyscale() {
        return greyscale;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getFlip() {
        return flip;
    }

    public void setSubimageType(String subimageType) {
        this.subimageType = subimageType;
    }

    public String getSubimage() {
        return subimage;
    }

    public void setSubimageSource(String subimageSource) {
        this.subimageSource = subimageSource;
    }

    public String getMask() {
        return mask;
    }

    public void setMaskType(String maskType) {
        this.maskType = maskType;
    }

    /**
     * Kept separate from backgroundColor, so setting one colour leaves the other unchanged.
     */
    public String getSubimageBackgroundColor() {
        return subimageBackgroundColor;
    }

    public void setSubimageBackgroundColor(String subimageBackgroundColor) {
        this.subimageBackgroundColor = subimageBackgroundColor;
    }

    public JSONArray getSubimageCoordinates() {
        return subimageCoordinates;
    }

    /**
     * Independent of subimageMaskUrl and subimageMaskType; setting one leaves the others
     * unchanged.
     */
    public void setSubimageMask(String subimageMask) {
        this.subimageMask = subimageMask;
    }

    public String getSubimageMask() {
        return subimageMask;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getSubimageMaskUrl() {
        return subimageMaskUrl;
    }

    public void setSubimageMaskUrl(String subimageMaskUrl) {
        this.subimageMaskUrl = subimageMaskUrl;
    }

    public JSONArray getSubimageMaskCoordinates() {
        return subimageMaskCoordinates;
    }

    public void setSubimageUrl(String subimageUrl) {
        this.subimageUrl = subimageUrl;
    }

    public String getMaskUrl() {
        return maskUrl;
    }

    public void setMaskUrl(String maskUrl) {
        this.maskUrl = maskUrl;
    }

    public JSONArray getMaskCoordinates() {
        return maskCoordinates;
    }

    public void setSubimageMaskType(String subimageMaskType) {
        this.subimageMaskType = subimageMaskType;
    }

    public String getFontUrl() {
        return fontUrl;
    }

    public void setFontUrl(String fontUrl) {
        this.fontUrl = fontUrl;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * Returned as set; the text is not trimmed or changed in case here.
     */
    public String getDefaultText() {
        return defaultText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getPositionInParent() {
        return positionInParent;
    }

    public void setPositionInParent(String positionInParent) {
        this.positionInParent = positionInParent;
    }

    /**
     * Returns null, not false, when setCapsOn was never called or was passed null.
     */
    public Boolean getCapsOn() {
        return capsOn;
    }

    /**
     * Boolean.TRUE.equals(getEditable()) treats an unset value as false without risking a
     * NullPointerException.
     */
    public Boolean getEditable() {
        return editable;
    }

    /**
     * A primitive int, so an unset size cannot be told apart from an explicit 0.
     */
    public int getFontSize() {
        return fontSize;
    }
}
