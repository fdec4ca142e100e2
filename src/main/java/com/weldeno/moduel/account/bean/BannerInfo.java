/*
 * A plain holder for a banner's type, image URL, HTML content and link URL, with getters and
 * setters and no checks; all four fields start out null until set.
 */
package com.weldeno.moduel.account.bean;

/**
 * 新闻页 banner（sdk/banner：type、img、content、url）
 * type "1" 弹窗显示 content（html），"2" 浏览器打开 url
 */
public class BannerInfo {
    /**
     * Stored as a string, so any comparison against values like "1" must be a string comparison.
     */
    private String type;
    private String imgUrl;
    private String content;
    private String contentUrl;

    public String getContent() {
        return content;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setType(String type) {
        this.type = type;
    }
}
