/*
 * onCreate registers the WeChat API, keeps only the WeChat recharge items and lays them out in a
 * two-column grid. Tapping an item records its index and highlights its view. surePay checks login
 * and selection, placeOrder posts the order to the server, and sendPayReq stores the item and
 * trade number on the application object and launches WeChat with the signed fields from the
 * reply.
 */
package com.jaltator.mimibox.AliPay;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jaltator.mimibox.Activity.BaseActivity;
import com.jaltator.mimibox.Adapter.ItemAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Constants.ChinaVerConstant;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.CashData;
import com.jaltator.mimibox.Util.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

/**
 * Recharge screen: the recharge items of the login reply (paymentTypeId "2"), paid through WeChat
 * Pay. The server places the order; the coins change only in WXPayEntryActivity, after WeChat
 * reports the payment and the server confirms it.
 */
public class PayActivity extends BaseActivity {

    /**
     * Used both to create the WeChat API object and to register the app with it.
     */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private RecyclerView mRecyclerView;
    private ItemAdapter mAdapter;
    /**
     * Holds only items whose paymentTypeId is "2". Grid positions index this list directly.
     */
    private ArrayList<CashData> cashList;
    private AppData appData;
    private IWXAPI api;

    /**
     * Index into cashList of the chosen item; -1 while nothing is chosen.
     */
    private int currentItem = -1;
    /**
     * The highlighted row, kept so its background can be reset when another row is picked.
     */
    private View selectedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recharge_details);
        // Created and registered here, before any sendReq can use it.
        api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);
        api.registerApp(WECHAT_APP_ID);
        appData = mServerData_Pref.getAppData();
        initData();
        initView();
    }

    private void initData() {
        cashList = new ArrayList<>();
        // A missing AppData or recharge list leaves cashList empty instead of failing.
        if (appData != null && appData.getCashTxList() != null) {
            for (CashData data : appData.getCashTxList()) {
                // The constant is on the left, so an item with a null paymentTypeId is simply
                // skipped.
                if ("2".equalsIgnoreCase(data.paymentTypeId)) {
                    cashList.add(data);
                }
            }
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.top_title)).setText("充值");
        findViewById(R.id.top_done).setVisibility(View.GONE);

        // WeChat Pay is the only payment this screen can make.
        findViewById(R.id.rb_alipay).setVisibility(View.GONE);
        ((RadioGroup) findViewById(R.id.rg_recharge_method)).check(R.id.rb_weixin);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The adapter shares cashList, so grid positions and list indexes agree.
        mAdapter = new ItemAdapter(cashList, mContext);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.SetOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row after the last item is the exchange-rate tip, not an item.
                if (position >= cashList.size() || position == currentItem) {
                    // Tapping the already-chosen item changes nothing.
                    return;
                }
                if (selectedView != null) {
                    // The previous row returns to the normal background before the new one is
                    // marked.
                    selectedView.setBackgroundResource(R.drawable.pay_background_color_selector);
                }
                view.setBackgroundResource(R.drawable.background_rounded_rectangle);
                selectedView = view;
                currentItem = position;
            }
        });
    }

    /**
     * Button handler from the layout.
     */
    public void surePay(View view) {
        // Checks run in order: a login with user info, then a chosen item, and only then the
        // order.
        if (!MimiApplication.getInstance().isLoginServer || appData == null || appData.userInfo == null) {
            ToastUtil.showToast("请先登录");
        } else if (currentItem < 0) {
            ToastUtil.showToast("请选择商品");
        } else {
            placeOrder(cashList.get(currentItem));
        }
    }

    /**
     * Asks the server to place a WeChat Pay order for one item: a form {query_type "0", userId,
     * txName} to the same endpoint WXPayEntryActivity queries with query_type "1".
     */
    private void placeOrder(final CashData cashData) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("query_type", String.valueOf(0));
        requestParams.addBodyParameter("userId", appData.userInfo.getUserId());
        requestParams.addBodyParameter("txName", cashData.getTxName());
        // Stays up until either callback dismisses it.
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog("处理中...");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, ChinaVerConstant.PAY_BACK_WEIXIN, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissDialog(mProgressDialog);
                        try {
                            JSONObject order = new JSONObject(responseInfo.result);
                            // The flag is compared as the string "1". Any other value, or a
                            // missing flag, gives the failure toast.
                            if ("1".equals(order.optString("isSuccessFlag"))) {
                                sendPayReq(cashData, order);
                            } else {
                                ToastUtil.showToast("下单失败,请稍后重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showToast("下单失败,请稍后重试");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        dismissDialog(mProgressDialog);
                        ToastUtil.showToast("您的网络有问题,请检查网络!");
                    }
                });
    }

    /**
     * Keeps the item and trade number where WXPayEntryActivity reads them, then hands the order to
     * WeChat.
     */
    private void sendPayReq(CashData cashData, JSONObject order) {
        MimiApplication application = MimiApplication.getInstance();
        // Stored before sendReq, so the values are in place whenever WeChat's result comes back.
        application.cashData = cashData;
        application.out_trade_no = order.optString("out_trade_no");

        // Each PayReq field is copied from the reply by its key. optString gives "" for a missing
        // key, and that is what WeChat then receives.
        PayReq req = new PayReq();
        req.appId = order.optString("appid");
        req.partnerId = order.optString("partnerid");
        req.prepayId = order.optString("prepayid");
        req.packageValue = order.optString("package");
        req.nonceStr = order.optString("noncestr");
        req.timeStamp = order.optString("timestamp");
        req.sign = order.optString("sign");
        // A false return gives the install hint. The stored item and trade number stay set.
        if (!api.sendReq(req)) {
            ToastUtil.showToast("请检测是否安装微信");
        }
    }

    private void dismissDialog(ProgressDialog dialog) {
        // Checks isShowing, so a dialog that is already closed is left alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
