package com.bytedance.ttgame.module.loccom.model;

import com.google.gson.annotations.SerializedName;

/** The location lookup's answer: the server's code and message, and the location found. */
public class BaseResponse {
    private int code;
    private String message;
    @SerializedName("data")
    private LocationBean locationBean;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** null when the server found no location for the address */
    public LocationBean getLocationBean() {
        return locationBean;
    }
}
