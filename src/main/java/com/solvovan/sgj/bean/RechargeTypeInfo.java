package com.solvovan.sgj.bean;

/**
 * One recharge tile: amount in yuan as text, a short description and its colour ("#RRGGBB").
 */
public class RechargeTypeInfo {
    public String amount;
    public String desc;
    public String desc_color;

    public String getAmount() {
        return amount;
    }

    public String getDesc() {
        return desc;
    }

    public String getDesc_color() {
        return desc_color;
    }
}
