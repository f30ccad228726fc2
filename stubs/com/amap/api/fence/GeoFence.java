package com.amap.api.fence;

/** Stand-in for the AMap SDK's geofence (not served here): its keyword and the caller's custom id. */
public class GeoFence {
    public static final int ADDGEOFENCE_SUCCESS = 0;
    public static final int ERROR_CODE_INVALID_PARAMETER = 1;
    private final String keyword;
    private final String customId;

    GeoFence(String keyword, String customId) {
        this.keyword = keyword;
        this.customId = customId;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCustomId() {
        return customId;
    }
}
