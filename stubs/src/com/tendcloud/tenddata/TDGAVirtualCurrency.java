// Stands in for TalkingData's com.tendcloud.tenddata.TDGAVirtualCurrency: charge reports accepted and dropped.
package com.tendcloud.tenddata;

public class TDGAVirtualCurrency {

    private TDGAVirtualCurrency() {
    }

    public static void onChargeSuccess(String orderId) {
    }
}
