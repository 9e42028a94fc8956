package com.fenvevan.flowsdk.entity;

/**
 * View and click counts of one ad unit, kept as JSON in the shared "adTjData" map. Gson reads and
 * writes the fields by name: v views, c clicks, t the ad type code ("1" splash, "2" interstitial,
 * "3" full video, "5" native).
 */
public class AdTjEntity {

    /**
     * Gson maps these fields by name, so renaming v, c or t loses JSON that is already stored.
     */
    int v = 0;
    int c = 0;
    String t = "";

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public void setT(String t) {
        this.t = t;
    }
}
