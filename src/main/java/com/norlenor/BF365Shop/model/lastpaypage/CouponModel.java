/*
 * Read-only coupon result: a new money amount as a double and display text.
 */
package com.norlenor.BF365Shop.model.lastpaypage;

public class CouponModel {
	private double new_money;
	private String display;

	public String getDisplay() {
		return display;
	}

	public double getNewMoney() {
		return new_money;
	}

}
