/*
 * One rank entry with the same string fields as RemRankData.RankList except vipLv, plus an isFans
 * int that defaults to 0.
 */
package com.jaltator.mimibox.Data;

public class StarRankData {
    public String price = "";
    public String userAlias = "";
    public String profilePic = "";
    public String userId = "";
    public String userPic = "";
    public int isFans = 0;
}
