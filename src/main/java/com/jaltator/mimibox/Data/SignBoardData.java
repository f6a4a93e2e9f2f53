/*
 * Holds one login reward page as a SignBoardInfo. It carries a list of LoginRewardsData, one per
 * login day in the sample, and a list of RoomGiftData gift items. Both nested classes are
 * non-static, so creating them with new needs an enclosing SignBoardData.
 */
package com.jaltator.mimibox.Data;

import java.util.ArrayList;
import java.util.List;

public class SignBoardData {


    /**
     * type : LOGINREWARDS_PAGE_DATA_RESULT
     * data : {"rewards":[{"loginDay":"1","rewardId":"1","rewardVal":"2"},{"loginDay":"2","rewardId":"1","rewardVal":"5"},{"loginDay":"3","rewardId":"1","rewardVal":"10"},{"loginDay":"4","rewardId":"1","rewardVal":"18"},{"loginDay":"5","rewardId":"1","rewardVal":"28"},{"loginDay":"6","rewardId":"1","rewardVal":"40"},{"loginDay":"7","rewardId":"3","rewardVal":32}],"lastLoginDay":"0","lastLoginDayReward":"0","giftItems":[]}
     */

    public SignBoardInfo data;

    public class SignBoardInfo {
        public List<LoginRewardsData> rewards;
        /**
         * Numeric fields default to 0 and text fields to empty. rewards and giftItems start null
         * and must be checked before iterating.
         */
        public int lastLoginDay = 0;
        public int lastLoginDayReward = 0;
        public String qbActivityURL = "";
        public String redImageURL = "";
        public String rmbRedImageURL = "";
        public int rmbRedActivityIsOpen = 0;
        public String sysMsgName = "";
        public String sysMsgValue = "";
        public int isLottery = 0;
        public int lotteryTime = 0;
        public String lotteryURL = "";
        public ArrayList<RoomGiftData> giftItems;
    }

    public class LoginRewardsData {
        /**
         * loginDay : 1
         * rewardId : 1
         * rewardVal : 2
         */

        /** 第几天登陆 */
        public int loginDay = 0;

        /** 中奖金额id */
        public int rewardId = 0;

        /** 中奖金额 */
        public int rewardVal = 0;
    }
}
