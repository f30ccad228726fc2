/*
 * Wraps a single Balance under the key wallet. getWallet returns null until the wallet is set.
 */
package com.solvovan.sgj.bean;

public class BalanceModel {

    /**
     * wallet : {"deposit":"0.00","balance":"0.00","received":"0.00","recv":0,"recv_time":"--"}
     */

    private Balance wallet;

    public Balance getWallet() {
        return wallet;
    }

    public void setWallet(Balance wallet) {
        this.wallet = wallet;
    }

}
