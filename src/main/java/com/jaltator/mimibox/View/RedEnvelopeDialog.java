/*
 * Shows the live room's two-page red-envelope dialog and claims gold from the server when the
 * first page's open button is tapped. Claims go out only when the host LiveRoomActivity reports a
 * network, and only one request runs at a time. On status 0 the dialog swaps to the second page
 * with the amount won and saves the new gift total into the locally stored user data. Other
 * statuses, error codes and failures close the dialog and raise an Alert_Dialog message. dismiss()
 * resets the pages so one instance can be shown again, and clearResource() drops the context and
 * views.
 */
package com.jaltator.mimibox.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Activity.LiveRoomActivity;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.UserSimpleData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.Alert_Dialog;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.ReLoginUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.Util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

/**
 * 直播间的红包弹窗
 */
public class RedEnvelopeDialog extends Dialog {

    private final int MIN_MONEY = 1500;
    private final int MAX_MONEY = 3000;

    /**
     * Only the (Context, int) constructor, which getInstance uses, sets this; with the other
     * constructors it stays null, so tapping open only shows the unstable-network toast and no
     * request or alert is made.
     */
    private Context mContext;
    private AppData appData;

    private Button bt_open;

    // 红包第一页
    private RelativeLayout rl_first_page;
    // 红包第二页
    private RelativeLayout rl_second_page;
    // 点击关闭按钮->关闭弹窗
    private Button bt_get_gold;
    private TextView tv_number;

    private int goldNumber = 0;

    //之前获取的金币
    private int gotGiftNum = 0;

    //对话框里面的文字提示信息
    private String alert = "";

    /**
     * False while an addGold request is pending, so extra taps on open are ignored instead of
     * sending duplicate claims; both onSuccess and onFailure set it back to true.
     */
    private boolean IsFlagsRequest = true;

    /**
     * Loaded lazily on the first response with data, then reused and written back after a
     * successful claim.
     */
    private UserSimpleData userSimpleData;  //从本地获取的用户数据
    private ServerData_Pref mServerData_Pref;

    public RedEnvelopeDialog(Context context) {
        super(context);
    }

    public RedEnvelopeDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    protected RedEnvelopeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Goes through the two-argument constructor so mContext is set and the network check, requests
     * and alerts can run.
     */
    public static RedEnvelopeDialog getInstance(Context context, int theme) {
        RedEnvelopeDialog userInfoDialog = new RedEnvelopeDialog(context, theme);
        return userInfoDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold every id looked up in initView; the view fields stay null until
        // onCreate runs on first show.
        setContentView(R.layout.red_envelope_in_room_dialog);
        initView();
    }

    @Override
    public void dismiss() {
        // The pages are reset after closing so the next show starts on the unopened first page,
        // including after the error paths that call dismiss.
        super.dismiss();
        // 再使用时，先确保重置界面显示
        if (rl_first_page.getVisibility() == View.GONE) {
            rl_first_page.setVisibility(View.VISIBLE);
        }
        if (rl_second_page.getVisibility() == View.VISIBLE) {
            rl_second_page.setVisibility(View.GONE);
        }
    }

    private void initView() {
        bt_open = (Button) findViewById(R.id.bt_open);
        rl_first_page = (RelativeLayout) findViewById(R.id.rl_first_page);
        rl_second_page = (RelativeLayout) findViewById(R.id.rl_second_page);
        bt_get_gold = (Button) findViewById(R.id.bt_get_gold);
        tv_number = (TextView) findViewById(R.id.tv_number);


        bt_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManagers.d("RedEnvelope: get_gold onClick");
                boolean isNetWorkAvailable = false;
                // A context that is not a LiveRoomActivity leaves the flag false, so the tap ends
                // in the toast.
                if (mContext != null && mContext instanceof LiveRoomActivity) {
                    isNetWorkAvailable = ((LiveRoomActivity) mContext).checkNetWorkStatus();
                }
                LogManagers.d("RedEnvelope: get_gold instanceof LiveRoomActivity");
                if (isNetWorkAvailable) {
                    LogManagers.d("RedEnvelope: get_gold isNetWorkAvailable");
                    if (IsFlagsRequest) requestServerAddGold();
                } else {
                    ToastUtil.showToast("网络不稳定");
                }
            }
        });
        bt_get_gold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void requestServerAddGold() {
        if (mContext != null) {
            IsFlagsRequest = false;
            ChinaHttpApi.addGold(mContext,2,new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Reset before parsing so a JSONException below cannot leave later taps
                    // blocked.
                    IsFlagsRequest = true;
                    String result = responseInfo.result;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");

                        if (jsonObjectData != null) {
                            if (mServerData_Pref == null) {
                                // Uses getContext() rather than mContext, so a response that
                                // arrives after clearResource can still reach preferences.
                                mServerData_Pref = new ServerData_Pref(getContext());
                            }
                            if (userSimpleData == null) {
                                userSimpleData = mServerData_Pref.getSimpleData();
                            }
                            if(userSimpleData != null && userSimpleData.data != null && userSimpleData.data.baseInfo != null)
                                gotGiftNum = userSimpleData.data.baseInfo.gotGiftNum;

                            // A missing status defaults to 1, which matches neither handled case,
                            // so the dialog is left unchanged.
                            int status = jsonObjectData.optInt("status", 1);//领取红包的状态,0为成功
                            int getVal = jsonObjectData.optInt("getVal", 0);//本次领取到的数额
                            // For example, if the saved gotGiftNum is 200 and the response has no
                            // giftCoin, 200 is written back and the total stays the same.
                            int giftCoin = jsonObjectData.optInt("giftCoin", gotGiftNum);
                            if (status == 0) {
                                // The visibility checks keep a repeated success from toggling
                                // pages again; the amount text is set only while the second page
                                // is hidden.
                                if (rl_first_page.getVisibility() == View.VISIBLE) {
                                    rl_first_page.setVisibility(View.GONE);
                                }
                                if (rl_second_page.getVisibility() == View.GONE) {
                                    tv_number.setText(String.valueOf(getVal));
                                    rl_second_page.setVisibility(View.VISIBLE);
                                }
                                // Saved only when the stored user data has base info; otherwise
                                // the new total is shown nowhere but the amount text.
                                if(userSimpleData != null && userSimpleData.data != null && userSimpleData.data.baseInfo != null) {
                                userSimpleData.data.baseInfo.setGotGiftNum(giftCoin);
                                mServerData_Pref.saveSimpleData(userSimpleData);
                                }
                            } else if (status == 3) {
                                dismiss();
                                alert = "很遗憾,红包都被领完了!";
                                alert();
                            }
                        } else {
                            // Without a data object the code comes from error.code; a missing
                            // error object gives 0, which falls to the default and does nothing.
                            JSONObject errorJson = jsonObject.optJSONObject("error");
                            int errorCode = errorJson != null ? errorJson.optInt("code", 0) : 0;
                            switch (errorCode) {
                                case 100:
                                case 101:
                                    dismiss();
                                    alert = "很遗憾,红包都被领完了!";
                                    alert();
                                    break;
                                case 3013://活动未开启
                                    dismiss();
                                    alert = "活动还没开启,敬请期待!";
                                    alert();
                                    break;
                                case 403:
                                    // Re-logs in and, when it returns app data, calls
                                    // requestServerAddGold again, which clears the pending flag
                                    // once more; the dialog stays open meanwhile.
                                    new ReLoginUtil().reLoginFlow(mContext, new ReLoginUtil.ReLoginCallBack() {
                                        @Override
                                        public void reLoginCallBack(AppData myappData) {
                                            if (myappData != null) {
                                                requestServerAddGold();
                                            } else {
                                                ToastUtil.showToast("网络不稳定,请稍后重试");
                                            }
                                        }
                                    });
                                    break;
                                case 3014:
                                    dismiss();
                                    alert = "今天领取的红包已达到上限，明天再试试吧!";
                                    alert();
                                    break;
                                default:
                                    break;
                            }
                        }

                    } catch (JSONException e) {
                        // A malformed body is only printed, so the user sees no change and may tap
                        // open again.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On an HTTP failure the dialog stays open behind the alert, so the user can
                    // retry.
                    IsFlagsRequest = true;
                    alert = "你的网络有点慢,红包都被抢完了!";
                    alert();
                }
            });
        }
    }

    /**
     * Shows the text held in the alert field, so callers must assign it first.
     */
    private void alert() {
        if (mContext != null) {
            Alert_Dialog.Builder builder = new Alert_Dialog.Builder(mContext);
            builder.setMessage(alert);
            builder.setbackground(R.drawable.alert_button);
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            // The cast requires mContext to be an Activity, and the finishing check keeps the
            // alert from opening over an activity that is closing.
            if (mContext != null && !((Activity) mContext).isFinishing()) {
                builder.create().show();
            }
        }
    }

    /**
     * After this call mContext is null, so the open button only shows the toast and later alerts
     * are skipped.
     */
    public void clearResource(){
        mContext = null;
        appData = null;
        mServerData_Pref = null;
        ReleaseViewHelper.releaseViewResource(bt_open);
        ReleaseViewHelper.releaseViewResource(bt_get_gold);
        ReleaseViewHelper.releaseViewResource(rl_first_page);
        ReleaseViewHelper.releaseViewResource(rl_second_page);
        ReleaseViewHelper.releaseViewResource(tv_number);
    }
}
