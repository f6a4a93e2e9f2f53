package com.jaltator.mimibox.Data;

/**
 * One recharge item of the login reply's cashTxList. paymentTypeId "2" marks a store (in-app)
 * item, whose txName is the product id; cost is the price and credit the points it buys.
 */
public class CashData {
    public String paymentTypeId;
    public String txName;
    /**
     * cost and credit are kept as the text sent, so parse them before any arithmetic.
     */
    public String cost;
    public String credit;

    public String getTxName() {
        return txName;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCredit() {
        return credit;
    }
}
