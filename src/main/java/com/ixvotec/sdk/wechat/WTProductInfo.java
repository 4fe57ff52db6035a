/*
 * Holds one purchase's product id and order id as two mutable strings, read and written through
 * paired getters and setters; both start as null.
 */
package com.ixvotec.sdk.wechat;

/**
 * One purchase: product id and order id.
 */
public class WTProductInfo {
    private String pId;
    private String oId;

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getoId() {
        return oId;
    }

    public void setoId(String oId) {
        this.oId = oId;
    }
}
