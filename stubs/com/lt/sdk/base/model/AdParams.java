// Stand-in for the host platform's ad report bean.
package com.lt.sdk.base.model;

public class AdParams {
    private AdInstType instType;
    private String adPlugName;
    private double revenue;
    private long ecpm;

    public AdParams(AdInstType instType) {
        this.instType = instType;
    }

    public AdInstType getInstType() {
        return instType;
    }

    public AdParams setAdPlugName(String adPlugName) {
        this.adPlugName = adPlugName;
        return this;
    }

    public AdParams setRevenue(double revenue) {
        this.revenue = revenue;
        return this;
    }

    public AdParams setEcpm(long ecpm) {
        this.ecpm = ecpm;
        return this;
    }

    @Override
    public String toString() {
        return instType + " " + adPlugName + " ecpm=" + ecpm + " revenue=" + revenue;
    }
}
