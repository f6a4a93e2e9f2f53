// Stands in for WeChat's com.tencent.mm.sdk.modelbase.BaseResp: the WeChat client's answer; errCode 0 ok, -1 failed, -2 cancelled; type 5 is a payment.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
