/*
 * Pairs two int amounts, rmb and gold, taken by the constructor; both fields stay public and
 * writable.
 */
package com.jaltator.mimibox.Data;

public class MoneyData {

	public int rmb;
	public int gold;

	public MoneyData(int rmb, int gold) {
		super();
		this.rmb = rmb;
		this.gold = gold;
	}

}
