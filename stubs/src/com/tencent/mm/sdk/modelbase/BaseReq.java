// Stands in for WeChat's com.tencent.mm.sdk.modelbase.BaseReq: a request the app sends to the WeChat client.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
