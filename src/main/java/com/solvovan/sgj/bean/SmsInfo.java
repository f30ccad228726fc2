/*
 * Holds a single int, last, which is 0 until set. The sample value is 60.
 */
package com.solvovan.sgj.bean;

public class SmsInfo {
    /**
     * last : 60
     */

    private int last;

    public int getLast() {
        return last;
    }

    public void setLast(int last) {
        this.last = last;
    }
}
