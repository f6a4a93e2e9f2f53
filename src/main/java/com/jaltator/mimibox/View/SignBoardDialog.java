/*
 * Shows a sign-in reward dialog: a grid of four icons and a button that claims the day's reward
 * from the server. The reward table passed to getInstance is used only after a successful claim.
 * The server reports the last login day, and updateLocalData adds that day's reward value to the
 * cached user's eMoney, then writes AppData back through ServerData_Pref. Only the three-argument
 * constructor stores the context and the reward table, so getInstance is the construction path
 * these steps rely on.
 */
package com.jaltator.mimibox.View;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.SignBoardData;
import com.jaltator.mimibox.Data.UserData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

public class SignBoardDialog extends Dialog {

    private Context mContext;
    private GridView gridView;
    private Button getRewards;
    /**
     * Drawable ids for the grid cells. It is filled in onCreate before the adapter reads its
     * length, so MyAdapter must not be built earlier.
     */
    private int[] data = null;
    private ServerData_Pref mServerData_Pref;
    private AppData appData;

    /**
     * Reward table, indexed by day minus one in updateLocalData.
     */
    private SignBoardData mSignBoardData;

    public SignBoardDialog(Context context) {
        super(context);

    }

    public SignBoardDialog(Context context, int theme, SignBoardData aSignBoardData) {
        super(context, theme);
        this.mContext = context;
        mSignBoardData = aSignBoardData;
    }

    protected SignBoardDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }

    public static SignBoardDialog getInstance(Context context, int theme, SignBoardData aSignBoardData) {
        SignBoardDialog signBoardDialog = new SignBoardDialog(context, theme, aSignBoardData);
        return signBoardDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the grid and button by id. initData runs
        // first so the adapter sees a non-null array.
        this.setContentView(R.layout.layout_sign_board_dialog);
        initData();
        initView();
    }

    private void initData() {
        // Four entries give four grid cells, all showing the same launcher icon.
        data = new int[]{tyrantgit.widget.R.drawable.ic_launcher, tyrantgit.widget.R.drawable.ic_launcher, tyrantgit.widget.R.drawable.ic_launcher, tyrantgit.widget.R.drawable.ic_launcher};
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gv);
        getRewards = (Button) findViewById(R.id.btn_get_Rewards);
        gridView.setAdapter(new MyAdapter(mContext));
        getRewards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is asynchronous, so the dialog closes at once and the outcome is
                // reported later, only by a toast from the callback.
                SignBoardDialog.this.getReward();
                SignBoardDialog.this.dismiss();
            }
        });
    }

    public void getReward() {
        // Both numeric arguments are sent as strings. The reply carries a status and the last
        // login day.
        ChinaHttpApi.getSignBoardInfo(mContext, 1 + "", 5 + "", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtil.i("0000000000", result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    JSONObject errorCode = jsonObject.optJSONObject("error");
                    // An error object in the reply means the claim failed. Only a reply without
                    // one is read for its data fields.
                    if (errorCode == null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        int status = data.optInt("status");
                        int lastLoginDay = data.optInt("lastLoginDay");
                        int lastLoginDayReward = data.optInt("lastLoginDayReward");
                        // Status 0 means the reward was just granted, so the local balance is
                        // raised. Status 1 means it was already claimed today, and nothing is
                        // stored. Any other status shows nothing.
                        if (status == 0) {
                            updateLocalData(lastLoginDay);
                            ToastUtil.showToast("您已成功领取奖励");
                        } else if (status == 1) {
                            ToastUtil.showToast("您今天已经领取过了,明天再来看看吧~");
                        }
                    } else {
                        ToastUtil.showToast("领取失败,请稍后重试!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showToast("领取失败,请检查你的网络!");
            }
        });
    }

    /**
     * ServerData_Pref and AppData are loaded lazily on the first successful claim and reused for
     * later ones.
     */
    private void updateLocalData(int day) {
        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(mContext);
        }
        if (appData == null) {
            appData = mServerData_Pref.getAppData();
        }
        UserData mUserData = appData.getUserInfo();
        LogUtil.i("000000000", "count" + mSignBoardData.data.rewards.get(day - 1).rewardVal);
        // eMoney is held as a decimal string and the day is treated as 1-based. With eMoney "120"
        // and day 3, rewards index 2 is read; if its value is 30, "150" is stored.
        int intValue = Integer.valueOf(mUserData.eMoney);
        mUserData.eMoney = (mSignBoardData.data.rewards.get(day - 1).rewardVal + intValue) + "";
        appData.setUserInfo(mUserData);
        // Saving the whole AppData persists the updated balance for other readers of
        // ServerData_Pref.
        mServerData_Pref.saveAppData(appData);
    }

    /**
     * Feeds the data array to the grid, one image cell per entry, with item ids equal to
     * positions.
     */
    private class MyAdapter extends BaseAdapter {

        private Context aContext;

        public MyAdapter(Context context) {
            this.aContext = context;
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new item view on each call and sets the drawable at that position.
            View view = View.inflate(aContext, R.layout.grid_view_item, null);
            ImageView gridView = (ImageView) view.findViewById(R.id.iv_grid_view);
            gridView.setImageResource(data[position]);
            return view;
        }
    }
}
