package com.jaltator.mimibox.Data;

/**
 * One VIP plan of the login reply's "vip" list. isActiveFlag "Y" means the plan is on sale; cost
 * is a whole number of points.
 */
public class VipWindowData {
    public String vipId;
    public String vipName;
    /**
     * Text holding a whole number, e.g. "300" is 300 points.
     */
    public String cost;
    public String isActiveFlag;

    public String getVipId() {
        return vipId;
    }

    public String getVipName() {
        return vipName;
    }

    public String getCost() {
        return cost;
    }

    public String getIsActiveFlag() {
        return isActiveFlag;
    }
}
