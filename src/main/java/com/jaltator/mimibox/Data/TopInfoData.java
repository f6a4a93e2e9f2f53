/*
 * Four StarRankData lists named daily, weekly, per-month and total. Each is null until assigned,
 * so check before iterating.
 */
package com.jaltator.mimibox.Data;

import java.util.ArrayList;

public class TopInfoData {
    /**
     * dailyTop : []
     * weeklyTop : []
     * permonthTop : []
     * totalTop : []
     */

    public ArrayList<StarRankData> dailyTop;
    public ArrayList<StarRankData> weeklyTop;
    public ArrayList<StarRankData> permonthTop;
    public ArrayList<StarRankData> totalTop;
}
