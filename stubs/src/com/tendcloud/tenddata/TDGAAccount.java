// Stands in for TalkingData's com.tendcloud.tenddata.TDGAAccount: the analytics account handle; its calls are accepted and dropped.
package com.tendcloud.tenddata;

public class TDGAAccount {

    private TDGAAccount() {
    }

    public static TDGAAccount setAccount(String accountId) {
        return new TDGAAccount();
    }

    public void setAccountName(String accountName) {
    }
}
