package com.valrorel.sdk.shortvideo.entity;

/**
 * One draw-video ad request: id tags the request, uniId is the SDK's ad_id when it gives one.
 */
public class DrawAdEntity {
    /**
     * Both ids start as "", so a field never set reads as empty, not null.
     */
    private String id = "";
    private String uniId = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUniId() {
        return uniId;
    }

    public void setUniId(String uniId) {
        this.uniId = uniId;
    }
}
