package com.solvovan.sgj.bean;

/**
 * Answer of a rent: start is the server's start time of the ride in unix seconds.
 */
public class CarRent {
    public long start;

    public long getStart() {
        return start;
    }
}
