package com.jaltator.mimibox.Data;

/**
 * A Google Play purchase whose upload failed, kept (IAB_Pref, as JSON) until it is sent again.
 */
public class IabRetryData {
    public String userId;
    public String extra;
    /**
     * The signature covers this exact text, so both must be kept unchanged until they are sent
     * again.
     */
    public String purchaseData;
    public String dataSignature;
    public long time;

    public IabRetryData(String userId, String extra, String purchaseData, String dataSignature, long time) {
        this.userId = userId;
        this.extra = extra;
        this.purchaseData = purchaseData;
        this.dataSignature = dataSignature;
        this.time = time;
    }
}
