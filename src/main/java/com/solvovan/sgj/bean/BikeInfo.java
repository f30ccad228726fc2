package com.solvovan.sgj.bean;

import java.io.Serializable;

/**
 * One bike (list, status, find answers). Numbers arrive as text for TextView.setText: lat/lng in
 * degrees, battery in percent, driving (range) and distance in km, carbon in kg. state: 0/1 not
 * unlocked, 2 unlocked, 3 locked but not returned.
 */
public class BikeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String bike_id;
    public String bike_num;
    public String lat;
    public String lng;
    public String battery;
    public String driving;
    public String distance;
    public String carbon;
    public int state;
    public String order_amount;

    public String getBike_id() {
        return bike_id;
    }

    public String getBike_num() {
        return bike_num;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getBattery() {
        return battery;
    }

    public String getDriving() {
        return driving;
    }

    public String getDistance() {
        return distance;
    }

    public String getCarbon() {
        return carbon;
    }

    public int getState() {
        return state;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    @Override
    public String toString() {
        return "BikeInfo{bike_num=" + bike_num + ", state=" + state + ", lat=" + lat + ", lng=" + lng
                + ", battery=" + battery + "}";
    }
}
