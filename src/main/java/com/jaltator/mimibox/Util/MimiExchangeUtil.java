/*
 * Computes how many promote items a user can hold: money converted at PromoteGiftPrice and
 * floored, plus stock already owned.
 */
package com.jaltator.mimibox.Util;

import com.jaltator.mimibox.Application.MimiApplication;

import java.math.BigDecimal;

public class MimiExchangeUtil {

    /**
     * 總共可以換多少的預購商
     */
    public static int getTotalPromoteCount(int sMoney, int promoteStockCount) {
        // Example: PromoteGiftPrice 4, sMoney 10, stock 3 gives rate 0.25; 10 × 0.25 = 2.5,
        // floored to 2, for a total of 5. A price of 0 gives an infinite rate, which BigDecimal
        // rejects, so the catch returns 0.
        int total = 0;
        float rate = 1 / Float.valueOf(MimiApplication.getInstance().PromoteGiftPrice);

        try {
            double num1 = mul(sMoney, rate);
            int ans = (int) Math.floor(num1);
            total = add(ans, promoteStockCount);
            LogUtil.i("MimiExchangeUtil", "sMoney : " + sMoney);
            LogUtil.i("MimiExchangeUtil", "rate : " + MimiApplication.getInstance().PromoteGiftPrice);
            LogUtil.i("MimiExchangeUtil", "mul result : " + num1 + " , Ans : " + ans);
            LogUtil.i("MimiExchangeUtil", "total Own : " + total);
        } catch (Exception e) {
            LogUtil.i("MimiExchangeUtil", "Exception : " + e.toString());
            total = 0;
        }
        return total;
    }

    private static double mul(int value1, float value2) {
        BigDecimal b1 = new BigDecimal(Double.valueOf(value1));
        BigDecimal b2 = new BigDecimal(Double.valueOf(value2));
        return b1.multiply(b2).doubleValue();
     }

    /**
     * intValue keeps only the low 32 bits when the sum passes the int range.
     */
    public static int add(int value1, int value2) {
        BigDecimal b1 = new BigDecimal(Double.valueOf(value1));
        BigDecimal b2 = new BigDecimal(Double.valueOf(value2));
        return b1.add(b2).intValue();
    }
}
