/*
 * Holds a type string and a page of rank entries in two nested non-static classes. Creating a
 * RemRankDatas or RankList with new therefore needs an enclosing RemRankData instance.
 */
package com.jaltator.mimibox.Data;

import java.util.List;

public class RemRankData {
    public String type;
    public RemRankDatas data;

    public class RemRankDatas {
        public int page;
        public List<RankList> rankList;
    }

    public class RankList {
        /**
         * Every field is a String that defaults to empty, price and vipLv included. toString wraps
         * each value in single quotes, so price "5" prints as RankList{price='5', userAlias='',
         * ...}.
         */
        public String price = "";
        public String userAlias = "";
        public String profilePic = "";
        public String userId = "";
        public String userPic = "";
        public String vipLv = "";


        @Override
        public String toString() {
            return "RankList{" +
                    "price='" + price + '\'' +
                    ", userAlias='" + userAlias + '\'' +
                    ", profilePic='" + profilePic + '\'' +
                    ", userId='" + userId + '\'' +
                    ", userPic='" + userPic + '\'' +
                    ", vipLv='" + vipLv + '\'' +
                    '}';
        }
    }
}
