package com.fenvevan.flowsdk.entity;

/**
 * One share image to build: background image, head, QR code and texts. Strings start empty.
 */
public class ShareImageEntity {
    /**
     * A URL, or a local path when it starts with "/".
     */
    private String imageUrl = "";
    private String headUrl = "";
    private String qrCodeUrl = "";
    /**
     * The nickname drawn on the image.
     */
    private String title = "";
    /**
     * Drawn text beside the nickname.
     */
    private String content = "";
    /**
     * Names the folder the image is kept in.
     */
    private String uid = "";
    /**
     * true builds the image again even when a saved one exists.
     */
    private boolean download = false;

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The value is kept as given; only the default is empty, so a null set here stays null.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }
}
