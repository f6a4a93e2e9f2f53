/*
 * Shows the user's gift count and the amount that can be cashed out through WeChat, and routes the
 * withdraw action by binding status. Each onResume shows the cached gift count from
 * ServerData_Pref, then asks ChinaHttpApi.weiXinWithdrawals for coin totals, rate and bindStatus.
 * updateData turns these into a money total and a withdrawable amount capped at 200, and getCash
 * passes that amount on to WeiXinWithdrawPage. A 403 error runs ReLoginUtil, and the request is
 * repeated when a non-null AppData comes back.
 */
package com.jaltator.mimibox.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.UserSimpleData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.ReLoginUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.Util.ToastUtil;
import com.jaltator.mimibox.View.FontTextView;

import java.math.RoundingMode;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

public class MyAccountActivity extends BaseActivity {

    private ServerData_Pref mServerData_Pref;
    private UserSimpleData userSimpleData;
    private TextView tv_money, tv_total_money, tv_can_get_cash;
    private ImageView top_back;
    private FontTextView top_title;
    private FontTextView top_done;


    /**
     * Written by each successful response and read by getCash; it keeps its default 0 until the
     * first response arrives.
     */
    private int bindStatus;
    private double totalRMB = 0;
    /**
     * Formatted withdrawable amount last computed by updateData, sent as the "total" extra to
     * WeiXinWithdrawPage.
     */
    private String availableMoney = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_withdrawals);
        mContext = this;
        initView();

    }


    private void initView() {
        top_back = (ImageView) findViewById(R.id.top_back);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_can_get_cash = (TextView) findViewById(R.id.tv_can_get_cash);
        top_title = (FontTextView) findViewById(R.id.top_title);
        top_done = (FontTextView) findViewById(R.id.top_done);

        top_done.setVisibility(View.GONE);
        top_title.setText("余额提现");

        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both run on every return to this page, so the withdrawable figures are fetched again
        // each time.
        initData();
        requestSeverForData();
    }

    private void initData() {
        // The pref object and the simple data are loaded once per instance. Later resumes reuse
        // the same userSimpleData, so tv_money keeps the gift count from the first load.
        if (mServerData_Pref == null) mServerData_Pref = new ServerData_Pref(this);
        if (userSimpleData == null) userSimpleData = mServerData_Pref.getSimpleData();
        if (tv_money != null && userSimpleData != null && userSimpleData.data != null && userSimpleData.data.baseInfo != null)
            tv_money.setText("" + userSimpleData.data.baseInfo.gotGiftNum);
    }


    private void requestSeverForData() {
        ChinaHttpApi.weiXinWithdrawals(this, 0, 0, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtil.i("onResp", "requestSeverForData api result : " + result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // An absent "error" object marks success. Otherwise only code 403 is acted on,
                    // and other codes are dropped without a message.
                    JSONObject errorCode = jsonObject.optJSONObject("error");
                    if (errorCode == null) {
                        JSONObject objectData = jsonObject.optJSONObject("data");
                        bindStatus = objectData.optInt("bindStatus", 0);
                        int giftCoin = objectData.optInt("giftCoin", 0);
                        /////////已提现金币（单位：金币）///////
                        int giftCoinUsed = objectData.optInt("giftCoinUsed", 0);
                        /////////微信提现的比例////////
                        String withRate = objectData.optString("withRate", "0");
                        // The UI update is skipped once the activity is finishing, but bindStatus
                        // has already been stored.
                        if (!isFinishing())
                            updateData(giftCoin, withRate, giftCoinUsed);
                        LogUtil.i("onResp", String.format("Bind Status : %d  , Gift Coin : %d  , Gift Coin Used : %d  , Rate : %s ", bindStatus, giftCoin, giftCoinUsed, withRate));
                    } else {
                        int code = errorCode.optInt("code", 0);
                        if (code == 403) {
                            new ReLoginUtil().reLoginFlow(MyAccountActivity.this,
                                    new ReLoginUtil.ReLoginCallBack() {
                                        @Override
                                        public void reLoginCallBack(AppData appData) {
                                            if (appData != null) {
                                                // Repeats the whole request after a successful
                                                // re-login; a null AppData shows a toast instead.
                                                requestSeverForData();
                                            } else {
                                                ToastUtil.showToast("网络不稳定,请稍后重试");
                                            }
                                        }
                                    });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showToast("您的网络有问题,请检查网络!");
            }
        });
    }

    private void updateData(int giftCoin, String withRate, int giftCoinUsed) {
        // withRate arrives as a string and is parsed here. With giftCoin 1500, giftCoinUsed 500
        // and rate 0.1, the total is 1000 * 0.1 = 100.0.
        Double mWithRate = Double.valueOf(withRate);
        totalRMB = ((giftCoin - giftCoinUsed) * mWithRate);
        // When more coins are used than held, the product is negative and is clamped to 0.
        if (totalRMB < 0) totalRMB = 0;
        // At most two decimals, truncated rather than rounded, so 40.959 becomes 40.95. The number
        // instance follows the default locale, so large values may include grouping separators.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        nf.setRoundingMode(RoundingMode.DOWN);
        String formatRMB = nf.format(totalRMB);
        //总金额
        if (tv_total_money != null) tv_total_money.setText(formatRMB);
        //可提现金额
        if (totalRMB >= 200) formatRMB = "200";//微信提现金额最高是200元
        // The cap above tests the unrounded total. A total of 300.0 shows 300 as the total but 200
        // as withdrawable, while 150.5 shows the same figure in both views.
        availableMoney = formatRMB;
        if (tv_can_get_cash != null) tv_can_get_cash.setText(availableMoney);
    }

    public void getCash(View view) {
        // bindStatus values 0, 1 and 2 each open a different page, and any other value does
        // nothing. The View parameter matches the shape of an Android click handler.
        if (bindStatus == 0) {
            startActivity(new Intent(this, BindWeiXinGuidePage.class));
        } else if (bindStatus == 1) {
            startActivity(new Intent(this, WeiXinWithdrawHint.class));
        } else if (bindStatus == 2) {
            Intent intent = new Intent(this, WeiXinWithdrawPage.class);
            intent.putExtra("total", availableMoney);
            startActivity(intent);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearResource();
    }

    private void clearResource() {
        // Runs after super.onDestroy and clears mContext, the cached data and the view references.
        mContext = null;
        mServerData_Pref = null;
        userSimpleData = null;
        availableMoney = null;
        ReleaseViewHelper.releaseViewResource(tv_money);
        ReleaseViewHelper.releaseViewResource(tv_total_money);
        ReleaseViewHelper.releaseViewResource(tv_can_get_cash);
        ReleaseViewHelper.releaseViewResource(top_back);
        ReleaseViewHelper.releaseViewResource(top_title);
        ReleaseViewHelper.releaseViewResource(top_back);

    }

}
