/*
 * Current-order reply: a rent flag plus order and bike objects, matching the sample below.
 */
package com.solvovan.sgj.bean;

public class OrderCurrent {
    /**
     * rent : true
     * order : {"OrderNo":10004424,"BeginTime":"2017-05-27 16:36:39","BeginLongitude":"120.125735","BeginLatitude":"30.280665","TimeRun":80229,"CostItems":[{"CostName":"租金","Cost":"2.00","Interval":"16:36-17:00"},{"CostName":"租金","Cost":"2.00","Interval":"17:00-18:00"}]}
     * bike : {"BikeNo":555554,"Longitude":"120.125736","Latitude":"30.280685","GcjLongitude":"120.125703","GcjLatitude":"30.280737","Battery":67,"Mileage":51}
     */

    private boolean rent;
    /**
     * order and bike stay null unless set, while rent is a primitive and reads false if never set.
     * Callers need a null check before using either object.
     */
    private OrderInfo order;
    /**
     * In the sample, the bike carries two coordinate pairs as strings, Longitude/Latitude and
     * GcjLongitude/GcjLatitude, with slightly different values.
     */
    private BikeInfo bike;

    public boolean isRent() {
        return rent;
    }

    public void setRent(boolean rent) {
        this.rent = rent;
    }

    public OrderInfo getOrder() {
        return order;
    }

    public void setOrder(OrderInfo order) {
        this.order = order;
    }

    public BikeInfo getBike() {
        return bike;
    }

    public void setBike(BikeInfo bike) {
        this.bike = bike;
    }


}
