/*
 * Pair of lists, bikes and geofences, each null until set.
 */
package com.solvovan.sgj.bean;

import java.util.List;

public class CarModel {
    /**
     * bikes : [{"BikeNo":555553,"GcjLongitude":"120.125703","GcjLatitude":"30.280737","Status":0,"Battery":66,"Mileage":42}]
     * geofences : [{"NO":4},{"YS":5},{"JJ":6},{"CXX":7},{"SGP":11}]
     */

    private List<BikeInfo> bikes;
    /**
     * In the sample, each geofence entry uses a different key, such as "NO":4 and "YS":5, so the
     * entries do not share one field name.
     */
    private List<GeofencesInfo> geofences;

    public List<BikeInfo> getBikes() {
        return bikes;
    }

    public void setBikes(List<BikeInfo> bikes) {
        this.bikes = bikes;
    }

    public List<GeofencesInfo> getGeofences() {
        return geofences;
    }

    public void setGeofences(List<GeofencesInfo> geofences) {
        this.geofences = geofences;
    }


}
