// Stands in for TalkingData's com.tendcloud.tenddata.TDGAItem: item purchase reports accepted and dropped.
package com.tendcloud.tenddata;

public class TDGAItem {

    private TDGAItem() {
    }

    public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
    }
}
