/*
 * Two String fields. isSuccessFlag is a String here, while RoomPaymentListData stores its flag as
 * a boolean.
 */
package com.jaltator.mimibox.Data;

public class RequestPayBackData {

    /**
     * isSuccessFlag
     */
    public String isSuccessFlag;

    /**
     * curMoney
     */
    public String curMoney;
}
