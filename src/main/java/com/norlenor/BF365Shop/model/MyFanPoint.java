/*
 * Plain field holder for one point entry, with its time, description, amount and order id.
 */
package com.norlenor.BF365Shop.model;

public class MyFanPoint {
    public String create_at;
    public String description;
    public int point;
    public String orderid;
}
