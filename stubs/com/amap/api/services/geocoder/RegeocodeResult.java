package com.amap.api.services.geocoder;

/** Stand-in for the AMap reverse-geocode answer (not served here): only the address text. */
public class RegeocodeResult {
    private final String address;

    public RegeocodeResult(String address) {
        this.address = address;
    }

    public String getRegeocodeAddress() {
        return address;
    }
}
