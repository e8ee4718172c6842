/*
 * Plain holder for one money movement. It holds an amount as a double together with an id,
 * description, time, two balance strings and a method description. The constructor sets all seven
 * fields, and each field has its own getter and setter.
 */
package com.norlenor.BF365Shop.model;

public class Income {
    private String id;
    private double pay_money;
    private String description;
    private String time;
    private String new_balance;
    private String latestbalance;
    private String methodDescription;

    /**
     * Every parameter except pay_money is a String. Swapping two of them, such as new_balance and
     * latestbalance, still compiles, so keep the argument order exactly as declared.
     */
    public Income(String id, double pay_money, String description, String time, String new_balance, String latestbalance, String methodDescription) {
        this.id = id;
        this.pay_money = pay_money;
        this.description = description;
        this.time = time;
        this.new_balance = new_balance;
        this.latestbalance = latestbalance;
        this.methodDescription = methodDescription;
    }
    public String getMethodDescription() {
        return methodDescription;
    }

    public void setMethodDescription(String methodDescription) {
        this.methodDescription = methodDescription;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getPay_money() {
        return pay_money;
    }

    public void setPay_money(double pay_money) {
        this.pay_money = pay_money;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNew_balance() {
        return new_balance;
    }

    public void setNew_balance(String new_balance) {
        this.new_balance = new_balance;
    }

    /**
     * The getter is spelled getLatestBalance while the setter is setLatestbalance. Both read and
     * write the same latestbalance field.
     */
    public String getLatestBalance() {
        return latestbalance;
    }

    public void setLatestbalance(String latestBalance)
    {
        this.latestbalance=latestBalance;
    }


}
