/*
 * Wallet figures in the JSON shape shown in the sample below. Amounts are kept as decimal strings,
 * alongside an int and a time string.
 */
package com.solvovan.sgj.bean;

public class Balance {

    /**
     * deposit : 0.00
     * balance : 0.00
     * received : 0.00
     * recv : 0
     * recv_time : --
     */

    private String deposit;

    /**
     * Kept as a String, so "0.00" keeps both decimals, but any arithmetic needs it parsed first.
     */
    private String balance;

    private String received;

    private int recv;

    /**
     * The sample value "--" is not a time, so this string cannot be assumed to parse as one.
     */
    private String recv_time;

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getRecv() {
        return recv;
    }

    public void setRecv(int recv) {
        this.recv = recv;
    }

    public String getRecv_time() {
        return recv_time;
    }

    public void setRecv_time(String recv_time) {
        this.recv_time = recv_time;
    }

    public String getReceived() {
        return received;
    }

    public void setReceived(String received) {
        this.received = received;
    }
}
