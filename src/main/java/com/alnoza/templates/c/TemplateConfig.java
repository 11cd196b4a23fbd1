package com.alnoza.templates.c;

import org.json.JSONArray;

/**
 * Plain holder for one template's display settings. Setters store the given value as is, including
 * null. JSONArray setters keep the caller's array, so later changes to it show through the
 * getters.
 */
public class TemplateConfig {

    /**
     * Boxed flags. Each stays null until its setter runs, and unboxing a null one into a boolean
     * throws NullPointerException.
     */
    Boolean enabled, visible,showBanner,showSubtitle,showIcon,showTitle;

    /**
     * Colours, font size and line spacing are kept as raw strings. Parsing them into numbers or
     * colours is up to whoever reads this object.
     */
    String title, subtitle, description, footer, buttonText, shareText, shareUrl,backgroundUrl,textColor,fontName,iconUrl,
            fontSize, headerText, shadowColor,lineSpacing,logoUrl,primaryColor,accentColor,
            ctaLabel,ctaUrl,ctaColor,ctaTextColor,secondaryText;

    /**
     * Grid dimensions are 0 when never set.
     */
    int rowCount,columnCount;

    /**
     * Item lists stay null until set.
     */
    JSONArray titleItems,gridItems,cellItems,footerItems,bannerItems;

    public int getRowCount() {
        return rowCount;
    }

    public JSONArray getCellItems() {
        return cellItems;
    }

    public String getTitle() {
        return title;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setShowTitle(Boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleItems(JSONArray titleItems) {
        this.titleItems = titleItems;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setShowSubtitle(Boolean showSubtitle) {
        this.showSubtitle = showSubtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setFooterItems(JSONArray footerItems) {
        this.footerItems = footerItems;
    }

    public String getDescription() {
        return description;
    }

    public void setShowBanner(Boolean showBanner) {
        this.showBanner = showBanner;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGridItems(JSONArray gridItems) {
        this.gridItems = gridItems;
    }

    public String getFooter() {
        return footer;
    }

    public void setShowIcon(Boolean showIcon) {
        this.showIcon = showIcon;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setBannerItems(JSONArray bannerItems) {
        this.bannerItems = bannerItems;
    }

    public JSONArray getTitleItems() {
        return titleItems;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setCellItems(JSONArray cellItems) {
        this.cellItems = cellItems;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * May return null. Compare with Boolean.TRUE rather than unboxing it.
     */
    public Boolean getShowTitle() {
        return showTitle;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    /**
     * May return null, like every Boolean getter here.
     */
    public Boolean getShowSubtitle() {
        return showSubtitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getShareText() {
        return shareText;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(String accentColor) {
        this.accentColor = accentColor;
    }

    public JSONArray getFooterItems() {
        return footerItems;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public JSONArray getGridItems() {
        return gridItems;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public JSONArray getBannerItems() {
        return bannerItems;
    }

    public void setLineSpacing(String lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public String getCtaLabel() {
        return ctaLabel;
    }

    public void setCtaLabel(String ctaLabel) {
        this.ctaLabel = ctaLabel;
    }

    public String getCtaUrl() {
        return ctaUrl;
    }

    public void setCtaUrl(String ctaUrl) {
        this.ctaUrl = ctaUrl;
    }

    public String getCtaColor() {
        return ctaColor;
    }

    public void setCtaColor(String ctaColor) {
        this.ctaColor = ctaColor;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    public String getCtaTextColor() {
        return ctaTextColor;
    }

    public void setCtaTextColor(String ctaTextColor) {
        this.ctaTextColor = ctaTextColor;
    }

    /**
     * Returns the boxed value, which is null when never set.
     */
    public Boolean getEnabled() {
        return enabled;
    }

    public Boolean getVisible() {
        return visible;
    }

    public int getColumnCount() {
        return columnCount;
    }
}
