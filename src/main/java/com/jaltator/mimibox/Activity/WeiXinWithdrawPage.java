/*
 * Handles a balance withdrawal. The page shows the balance passed in the "total" extra and limits
 * the input field to one decimal point with at most two fraction digits. getRedEnvelope converts
 * the entered yuan into fen and checks the range. Only amounts of 200 to 20000 fen are sent to
 * ChinaHttpApi.weiXinWithdrawals. A success response recomputes the balance from the returned coin
 * counts and rate, then shows rl_full. Error codes map to toasts, and code 403 runs a re-login and
 * repeats the same request.
 */
package com.jaltator.mimibox.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.Util.CustomProgressDialogUtil;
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

public class WeiXinWithdrawPage extends BaseActivity {
	/**titile**/
	private FontTextView top_title;
	private EditText et_input_number;
	private TextView tv_money;
	/**
	 * Shown exactly as received; getStringExtra gives null when the extra is missing.
	 */
	private String totalMoney = "";
	private ImageView top_back;
	/**
	 * 头文件
	 */
	private LinearLayout ll_full;
	private RelativeLayout rl_full;
	/**
	 * Amounts are compared in fen, so 200 means 2 yuan and 20000 means 200 yuan.
	 */
	private final static int YUAN_TO_FEN = 100;
	private final static int MIN_TI_XIAN = 200;
	private final static int MAX_TI_XIAN = 20000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixin_withdrawals_two_page);
		mContext = this;
		Intent intent = getIntent();
		if(intent != null){
			totalMoney = intent.getStringExtra("total");
		}
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the fields and releases each looked-up view when the activity goes away.
		mContext = null;
		totalMoney = null;
		ReleaseViewHelper.releaseViewResource(top_title);
		ReleaseViewHelper.releaseViewResource(top_back);
		ReleaseViewHelper.releaseViewResource(et_input_number);
		ReleaseViewHelper.releaseViewResource(ll_full);
		ReleaseViewHelper.releaseViewResource(rl_full);
		ReleaseViewHelper.releaseViewResource(tv_money);
	}
	
	private void initView(){
		top_title = (FontTextView) findViewById(R.id.top_title);
		top_back = (ImageView) findViewById(R.id.top_back);
		et_input_number = (EditText) findViewById(R.id.et_input_number);
		tv_money = (TextView) findViewById(R.id.tv_money);

		findViewById(R.id.top_done).setVisibility(View.GONE);
		
		ll_full = (LinearLayout) findViewById(R.id.ll_full);
		rl_full= (RelativeLayout) findViewById(R.id.rl_full);
		
		tv_money.setText(totalMoney);//余额

		top_title.setText("余额提现");
		
		// The input filter is attached before the user can type.
		setPricePoint(et_input_number);
		top_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	/**
	 * 提取现金
	 * @param view
	 */
	public void getRedEnvelope(View view){
		if(et_input_number != null){
			String money = et_input_number.getText().toString().trim();
			// Empty input returns silently without a toast.
			if(!"".equals(money)){
				int cash = 0;
				
				/**判读用户输入小数点的最后以为**/
				if(money.lastIndexOf(".") == money.length()-1){
					ToastUtil.showToast("请输入正确的格式");
					return;
				}
				
				
				// If parsing fails the value stays 0.0, so cash becomes 0 and the minimum toast is
				// shown.
				Double mWithRate = 0.0;
				try {
					mWithRate = Double.valueOf(money);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Rounded to the fen: binary doubles fall just short, e.g. 4.35 * 100 gives 434.999....
				cash = (int) Math.round(mWithRate * YUAN_TO_FEN);
				LogUtil.i("WeiXinWithdrawPage", "Cash : " + cash);
				// E.g. "1.5" gives 150 fen, which is under the minimum; "250" gives 25000, which
				// is over the maximum; "12.34" gives 1234 and is sent.
				if(cash < MIN_TI_XIAN){
					ToastUtil.showToast("提现最低不能少于2元");
				}else if(cash > MAX_TI_XIAN){
					ToastUtil.showToast("提现最低不能高于200元");
				}else{
					getCashFromWeiXin(cash);
				}
			}
		}
	}
	
	private void getCashFromWeiXin(final int cash) {
		if(mCustomProgressDialogUtil == null){
			mCustomProgressDialogUtil = new CustomProgressDialogUtil(this);
		}
		// The same dialog is dismissed in both callbacks if it is still showing.
		final Dialog dialog = mCustomProgressDialogUtil.getCustomProgressDialog("提现中...");
		ChinaHttpApi.weiXinWithdrawals(this, 1, cash, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
				String result = responseInfo.result;
				LogUtil.i("WeiXinWithdrawPage", String.format("Cash From WeiXin API Result : %s", result));
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject errorCode = jsonObject.optJSONObject("error");
					// An absent "error" object is treated as success, and the balance is read from
					// "data".
					if (errorCode == null) {
						JSONObject backData = jsonObject.optJSONObject("data");
						backData.optInt("bindStatus",0);
						int giftCoin = backData.optInt("giftCoin",0);
						int giftCoinUsed = backData.optInt("giftCoinUsed",0);
						String withRate = backData.optString("withRate","0");
						// Views are updated only while the activity is not finishing.
						if(!isFinishing()){
							upDataView(giftCoin,giftCoinUsed,withRate);
							upDateView();
						}
					} else {
						int code = errorCode.optInt("code", 0);
						switch (code) {
						case 403:
							// After re-login, a non-null AppData repeats the request with the same
							// fen amount; a null one only shows a toast.
							new ReLoginUtil().reLoginFlow(WeiXinWithdrawPage.this, new ReLoginUtil.ReLoginCallBack() {
								@Override
								public void reLoginCallBack(AppData updateAppData) {
									if (updateAppData != null) {
										getCashFromWeiXin(cash);
									} else {
										ToastUtil.showToast("网络不稳定,请稍后重试");
									}
								}
							});
							break;
						case 3020:
							ToastUtil.showToast("请先绑定微信账号");
							break;
						case 3021:
							ToastUtil.showToast("提现余额不足");
							break;
						case 3022:
							ToastUtil.showToast("提现失败,请稍后重试");
							break;
						// Other codes show nothing.
						default:
							break;
						}
					}
				} catch (JSONException e) {
					// A response that is not valid JSON is only printed; no toast is shown.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
				ToastUtil.showToast("您的网络有问题,请检查网络");
			}
		});
	}
	/*****显示头文件****/
	private void upDateView() {
		/***显示头文件**/
		if(rl_full != null){
			// Only made visible after a successful response, and only if it is hidden.
			if(rl_full.getVisibility() == View.GONE){
				rl_full.setVisibility(View.VISIBLE);
			}
		}
		
	}
	/**
	 * 更新金额数据
	 * @param giftCoin
	 * @param giftCoinUsed
	 * @param withRate
	 */
	private void upDataView(int giftCoin, int giftCoinUsed, String withRate) {
		Double mWithRate = Double.valueOf(withRate);
		// Remaining coins times rate, e.g. (1500 - 500) * 0.01 = 10.0 yuan; a negative result is
		// clamped to 0.
		double totalRMB = (giftCoin - giftCoinUsed) * mWithRate;
		if(totalRMB < 0){
			totalRMB = 0;
		}
		// The locale's number format truncates to two fraction digits, e.g. 12.349 shows as
		// "12.34".
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(2);// 设置小数位数
		nf.setRoundingMode(RoundingMode.DOWN); // RoundingMode.DOWN为舍去, RoundingMode.UP为进入
		String s = nf.format(totalRMB);
		if(tv_money != null){
			// Any balance of 200 or more displays as "200", the same 200-yuan figure as
			// MAX_TI_XIAN.
			tv_money.setText(totalRMB >= 200 ? "200" : s); // 余额
		}
	}
	 /**
     * 设置输入框小数点后2位
     * @param editText
     */
    private void setPricePoint(final EditText editText) {
    	editText.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Input that is just "." is cleared.
                            if (s.toString().trim().substring(0).equals(".")) {
                                    s = "";
                                    if(editText != null){
                                    	editText.setText(s);
                                    }
                            }
                            if (s.toString().contains(".")) {
                                    String ts = s.toString();
                           
                                    int first = ts.indexOf(".");
                                  
                                    int last = ts.lastIndexOf(".");
                                  
                                    // A second dot cuts the text back to before the last dot, e.g.
                                    // "1.2." becomes "1.2". setText runs this watcher again, so
                                    // the method returns afterwards.
                                    if (first != last) {
                                            s = ts.subSequence(0, last);
                                            if(editText != null){
                                            	editText.setText(s);
                                            	editText.setSelection(s.length());
                                            	return;
                                            }
                                    }
                                    // More than two digits after the dot are cut, e.g. "3.456" has
                                    // 3 fraction digits and becomes "3.45".
                                    if (ts.length() - 1 - ts.indexOf(".") > 2) {
                                            s = ts.subSequence(0, ts.indexOf(".") + 3);
                                            if(editText != null){
                                            	editText.setText(s);
                                            	editText.setSelection(s.length());
                                            }
                                    }
                            }
                            // A leading zero followed by anything but a dot is reduced to "0",
                            // e.g. "05" becomes "0", while "0.5" is kept.
                            if (s.toString().startsWith("0")&& s.toString().trim().length() > 1&& !s.toString().substring(1, 2).equals(".")) {
                                    if(editText != null){
                                    	editText.setText(s.subSequence(0, 1));
                                    	editText.setSelection(1);
                                    }
                            }
                    }
                    
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    public void afterTextChanged(Editable s) {

                    }
            });
    }
	

}
