/*
 * Ride result held as two strings. using_time comes already formatted with its unit, as in "1分钟",
 * and amount is text like "0.01", so neither field is numeric.
 */
package com.solvovan.sgj.bean;

public class CarBack {
    /**
     * using_time : 1分钟
     * amount : 0.01
     */

    private String using_time;
    private String amount;

    public String getUsing_time() {
        return using_time;
    }

    public void setUsing_time(String using_time) {
        this.using_time = using_time;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
