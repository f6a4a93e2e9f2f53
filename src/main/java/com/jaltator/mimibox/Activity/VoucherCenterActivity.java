/*
 * Shows a recharge screen. It takes the cash entries whose payment type is "2" from the stored
 * AppData and lays them out in a two-column grid. It records which entry the user tapped and which
 * payment method the radio group selects. onCreate loads AppData before initData, and initData
 * before initView, because the adapter is built on the filtered list. onResume fills userId.
 * surePay then checks login, selection and method in that order, and only shows toasts and writes
 * a log line.
 */
package com.jaltator.mimibox.Activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaltator.mimibox.Adapter.ItemAdapter;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.CashData;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import tv.fenlera.giraffe.R;

public class VoucherCenterActivity extends BaseActivity {

    private static final String TAG = VoucherCenterActivity.class.getName();

    private RecyclerView mRecyclerView;

    private RecyclerView.LayoutManager mLayoutManager;

    private ItemAdapter mAdapter;

    /**
     * Filtered cash entries. The adapter holds this same list, and surePay indexes it with
     * currentItem.
     */
    private ArrayList<CashData> temp;

    private AppData appData;

    private ServerData_Pref mServerData_Pref;

    private RadioGroup rg_recharge_method;

    /**
     * 100 is the "nothing selected" marker that surePay tests for; a tap replaces it with the
     * adapter position.
     */
    private int currentItem = 100;

    /**
     * Item views in the order they were selected. The last one carries the highlight, and the one
     * before it gets its normal background back.
     */
    private List<View> mFlag;

    public enum Method {
        METHOD_ALIPAY, METHOD_WEIXIN
    }

    /**
     * Starts as Alipay and changes only when the radio group reports a checked id.
     */
    private Enum method = Method.METHOD_ALIPAY;

    /**
     * Stays null until onResume reads it from AppData; surePay treats null as not logged in.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recharge_details);
        // Set before ServerData_Pref and ItemAdapter are given the context.
        mContext = this;
        mFlag = new ArrayList<>();
        mServerData_Pref = new ServerData_Pref(mContext);
        // May be null; initData and onResume both check for that before reading it.
        appData = mServerData_Pref.getAppData();
        initData();
        initView();
        choosePayMethod();
    }

    private void initData() {
        temp = new ArrayList<>();
        if (appData != null) {

            // Each entry whose paymentTypeId is "2", ignoring case, is copied in list order; e.g.
            // types "1","2","2" give a two-item list.
            ArrayList<CashData> data = appData.getCashTxList();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).paymentTypeId.equalsIgnoreCase("2")) {
                    temp.add(data.get(i));
                }
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads appData with the same null check initData uses; without AppData userId stays null.
        if (appData != null) {
            userId = appData.getUserInfo().getUserId();
        }
        TCAgent.onPageStart(this, TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, TAG);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the held item views when the screen is destroyed.
        mFlag.clear();
    }

    private void initView() {

        ((TextView) findViewById(R.id.top_title)).setText("充值");

        findViewById(R.id.top_done).setVisibility(View.GONE);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        int spanCount = 2;

        // Two vertical columns, filled in a staggered order.
        mLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(mLayoutManager);


        mAdapter = new ItemAdapter(temp, mContext);

        mRecyclerView.setAdapter(mAdapter);

        mAdapter.SetOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Tapping the already selected position again changes nothing.
                if (position != currentItem) {
                    mFlag.add(view);
                    currentItem = position;
                    view.setBackgroundResource(R.drawable.background_rounded_rectangle);
                    if (mFlag.size() > 1) {
                        // E.g. tap position 0, then 3: mFlag becomes [v0, v3], v3 is highlighted
                        // and v0 is reset.
                        mFlag.get(mFlag.size() - 2).setBackgroundResource(R.drawable.pay_background_color_selector);
                    }
                }

            }
        });


    }


    private void choosePayMethod() {
        rg_recharge_method = (RadioGroup) findViewById(R.id.rg_recharge_method);
        rg_recharge_method.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves method unchanged.
                switch (checkedId) {
                    case R.id.rb_alipay:
                        ToastUtil.showToast("alipay");
                        method = Method.METHOD_ALIPAY;
                        break;

                    case R.id.rb_weixin:
                        ToastUtil.showToast("weixin");
                        method = Method.METHOD_WEIXIN;
                        break;

                }
            }
        });
    }

    /**
     * Exits at the first failing check with a toast: no user, then no selected item, then the
     * payment method.
     */
    public void surePay(View view) {
        if (userId == null) {
            ToastUtil.showToast("请先登录");
        } else {
            if (currentItem == 100) {
                ToastUtil.showToast("请选择商品");
            } else {
                if (method == Method.METHOD_ALIPAY) {
                    ToastUtil.showToast("alipay支付");

                    // Logs the selected entry and the user id.
                    Log.i("1111111111111", temp.get(currentItem).toString() + "userId" + userId);

                } else if (method == Method.METHOD_WEIXIN) {
                    ToastUtil.showToast("weixin支付成功");
                }
            }
        }
    }
}
