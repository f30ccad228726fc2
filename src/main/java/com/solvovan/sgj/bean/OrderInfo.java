package com.solvovan.sgj.bean;

import java.io.Serializable;

/**
 * One ride. start and end are unix seconds; amount is yuan as text ("2.00"); path is "lng,lat"
 * pairs joined by ";".
 */
public class OrderInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String bike_num;
    public String amount;
    public long start;
    public long end;
    public String path;

    public String getBike_num() {
        return bike_num;
    }

    public String getAmount() {
        return amount;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public String getPath() {
        return path;
    }
}
