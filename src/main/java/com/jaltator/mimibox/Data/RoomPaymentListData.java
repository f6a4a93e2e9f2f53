/*
 * Result that holds a boolean success flag, a token string and a list of payment options. The
 * options use the non-static inner class RoomPaymentList, whose fields are all Strings that start
 * as null.
 */
package com.jaltator.mimibox.Data;

import java.util.List;

public class RoomPaymentListData {

    /**
     * isSuccessFlag
     */
    public boolean isSuccessFlag;
    /*
        liveToken : "" //liveToken
     */
    public String liveToken;

    /**
     * roomPaymentList
     */
    public List<RoomPaymentList> roomPaymentList;

    public class RoomPaymentList {
        /*
         discription : "第3段，必有帅哥"
         roomPaymentTypeId : "3"
         payment : "255"
         starLevel : "0"
         isActiveFlag : "1"
         */

        public String discription;
        /**
         * payment and starLevel are Strings even for numeric values such as the sample's 255, so
         * comparing amounts needs parsing.
         */
        public String roomPaymentTypeId;
        public String payment;
        public String starLevel;
        public String isActiveFlag;
    }
}
