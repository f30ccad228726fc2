/*
 * List of recharge options. The sample has six entries, from 100 to 1000, each with Amount equal
 * to Money and a Title such as "100元".
 */
package com.solvovan.sgj.bean;

import java.util.List;

public class RechargeModel {
    /**
     * list : [{"Id":1,"Title":"100元","Amount":100,"Money":100},{"Id":2,"Title":"200元","Amount":200,"Money":200},{"Id":3,"Title":"300元","Amount":300,"Money":300},{"Id":4,"Title":"400元","Amount":400,"Money":400},{"Id":5,"Title":"500元","Amount":500,"Money":500},{"Id":6,"Title":"1000元","Amount":1000,"Money":1000}]
     */

    private List<RechargeTypeInfo> list;

    /**
     * Returns the list as it is stored, which is null until set.
     */
    public List<RechargeTypeInfo> getList() {
        return list;
    }

    public void setList(List<RechargeTypeInfo> list) {
        this.list = list;
    }


}
