/*
 * Receives the WeChat SDK's payment result, shows it on a result screen, and after a success asks
 * the server for the user's new coin balance. onCreate and onNewIntent pass the launching intent
 * to the SDK, which calls back onResp. onResp reads the pending order from the shared application
 * object, fills in the views and clears that order state. A success with an order number starts
 * initData, which posts the order number from a new thread; on a success flag, saveMoney writes
 * the returned balance into the stored AppData. The button handler sure opens PayActivity and
 * closes this screen.
 */
package tv.fenlera.giraffe.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jaltator.mimibox.AliPay.PayActivity;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Constants.ChinaVerConstant;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.CashData;
import com.jaltator.mimibox.Data.UserData;
import com.jaltator.mimibox.Data.WeiXinPayBackData;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.CustomProgressDialogUtil;
import com.jaltator.mimibox.Util.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TDGAVirtualCurrency;

import tv.fenlera.giraffe.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    private Handler mainHandler;
    private CustomProgressDialogUtil mCustomProgressDialogUtil;
    private ProgressDialog mProgressDialog;
    private ServerData_Pref mServerData_Pref;
    private TextView tv_money;
    private TextView tv_message;
    private Context mContext;
    private Button bt;
    private int currentMoney;
    private TextView tv_result;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weinxin_pay_back);
        // Views are looked up right after setContentView, and onResp null-checks each one before
        // use.
        initView();
        
        mContext = this;
        mCustomProgressDialogUtil = new CustomProgressDialogUtil(this);
        // This handler is bound to the main looper so the HTTP callbacks can dismiss the progress
        // dialog on the UI thread.
        mainHandler = new Handler(mContext.getMainLooper());
        mServerData_Pref = new ServerData_Pref(mContext);

    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The SDK reads the intent and calls onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }
    
    
    private void initView() {
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_message = (TextView) findViewById(R.id.tv_message);
		bt = (Button) findViewById(R.id.bt);
	}
    

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest result when this activity is reused
		// instead of recreated.
		setIntent(intent);
        api.handleIntent(intent, this);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) { 
        // Only responses of type 5 are handled; any other type leaves the screen unchanged.
        if (resp.getType() == 5) {
        	 	MimiApplication application = (MimiApplication) getApplication();
		        // cashData is read before it is cleared below, so the amount can still be shown as
		        // "￥" plus its cost.
		        CashData cashData = application.cashData;
		        if (resp.errCode == 0) {
		        	 String out_trade_no = application.out_trade_no ;

		        	 	// 微信支付成功，上报充值成功
		        	 	TDGAVirtualCurrency.onChargeSuccess(out_trade_no);
		        	 	
		        	 	if (tv_message != null) {
							tv_message.setText("支付完成");
						}
		        	 	if (tv_money != null && cashData != null) {
							tv_money.setText("￥"+cashData.getCost());
						}
		        	 	if (bt != null) {
							bt.setText("完成");
						}
		        	 	
		        	 	// On success all three pending order fields are cleared. On failure or
		        	 	// cancel only cashData is cleared, so out_trade_no and morderId stay set.
		        	 	if (application != null) {
							application.cashData = null;
							application.out_trade_no = null;
							application.morderId = null;
						}
		        	 	// The balance refresh runs only when an order number was pending.
		        	 	if (out_trade_no != null) {
							initData(out_trade_no);
						}
					}else if (resp.errCode == -1) {
						// errCode -1 shows a failure and -2 shows a cancellation, each with a
						// confirm button; any other code changes nothing on screen.
						if (tv_message != null) {
							tv_message.setText("支付失败");
						}
						if (tv_money != null && cashData != null) {
							tv_money.setText("￥"+cashData.getCost());
						}
						if (bt != null) {
							bt.setText("确认");
						}
						
						if (application != null) {
							application.cashData = null;
						}
						
					}else if (resp.errCode == -2) {
						if (tv_message != null) {
							tv_message.setText("支付已取消");
						}
						if (tv_money != null && cashData != null) {
							tv_money.setText("￥"+cashData.getCost());
						}
						if (bt != null) {
							bt.setText("确认");
						}
						if (application != null) {
							application.cashData = null;
						}
					}
		}

		
	}
	
	private void initData(String out_trade_no) {
		final RequestParams requestParams = new RequestParams();
		// query_type is sent as the string "1" in the POST body, together with the order number.
		requestParams.addBodyParameter("query_type", String.valueOf(1));
		requestParams.addBodyParameter("out_trade_no", out_trade_no);
		// The dialog is created on the calling thread, and both HTTP outcomes dismiss it through
		// mainHandler.
		mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog("处理中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				 HttpUtils http = new HttpUtils();
				 http.send(HttpRequest.HttpMethod.POST,
						 ChinaVerConstant.PAY_BACK_WEIXIN,
					    requestParams,
					    new RequestCallBack<String>(){

					        @Override
					        public void onSuccess(ResponseInfo<String> responseInfo) {
					        	Gson gson = new Gson();
					        	WeiXinPayBackData baseBackData = gson.fromJson(responseInfo.result, WeiXinPayBackData.class);
								// The balance is saved only when isSuccessFlag equals "1". Any
								// other value keeps the stored balance and shows a toast saying
								// the coins will refresh later.
								if ("1".equals(baseBackData.isSuccessFlag)) {
									String currentMoney = baseBackData.curMoney;
									saveMoney(currentMoney);
								}else {
									showToastOnUiThread("网络繁忙，金币稍后刷新");
								}
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										if (mProgressDialog != null && mProgressDialog.isShowing()) {
											mProgressDialog.dismiss();
										}
									}
								});
					        }
					        @Override
					        public void onFailure(HttpException e, String s) {
					        	e.printStackTrace();
					        	mainHandler.post(new Runnable() {
									@Override
									public void run() {
										if (mProgressDialog != null && mProgressDialog.isShowing()) {
											mProgressDialog.dismiss();
										}
									}
								});
					        	showToastOnUiThread("网络不稳定,金币稍后刷新");
					        }
					    });
			}
		}).start();
	}
	
	/**
	 * Wraps ToastUtil in runOnUiThread so callers on any thread can show a message.
	 */
	private void showToastOnUiThread(final String text){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast(text);
			}
		}); 
	}
	
	
	private void saveMoney(String currentMoney) {
		// The preference helper is recreated if it is missing. The whole AppData is then read,
		// only the user's eMoney is changed, and the result is written back.
		if (mServerData_Pref == null) {
			mServerData_Pref = new ServerData_Pref(mContext);
		}
		AppData appData = mServerData_Pref.getAppData();
		UserData mUserData = appData.getUserInfo();
		mUserData.eMoney = currentMoney;
		appData.setUserInfo(mUserData);
		mServerData_Pref.saveAppData(appData);
	}

	/**
	 * Public with a View parameter, matching the shape of a layout onClick handler. finish removes
	 * this result screen after PayActivity starts.
	 */
	public void sure(View v){
		startActivity(new Intent(this, PayActivity.class));
		finish();
	}
}
