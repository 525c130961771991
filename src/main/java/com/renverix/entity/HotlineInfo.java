/*
 * Immutable hotline entry: all four values are set once in the constructor and only read through
 * getters, so one instance can back several list rows.
 */
package com.renverix.entity;

/** A service hotline: icon, name, displayed number and the number dialled. */
public class HotlineInfo {

    private int imageId;
    private String name;
    private String phone;
    private String phoneCall;

    public HotlineInfo(int imageId, String name, String phone, String phoneCall) {
        this.imageId = imageId;
        this.name = name;
        this.phone = phone;
        this.phoneCall = phoneCall;
    }

    public int getImageId() {
        return imageId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneCall() {
        return phoneCall;
    }
}
