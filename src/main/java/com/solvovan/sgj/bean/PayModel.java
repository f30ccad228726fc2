/*
 * Holds ret as a raw Gson JsonElement, which may be an object, array, primitive or JSON null.
 */
package com.solvovan.sgj.bean;

import com.google.gson.JsonElement;

public class PayModel {

    private JsonElement ret;

    public JsonElement getRet() {
        return ret;
    }

    public void setRet(JsonElement ret) {
        this.ret = ret;
    }
}
