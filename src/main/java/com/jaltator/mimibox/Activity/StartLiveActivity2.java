/*
 * Fetches the list of paid-room rates from the server, shows six of them as radio buttons, and
 * lets the host enter an optional room password before opening RecordActivity. On success,
 * getLivePage parses the JSON with Gson into roomPaymentList and then calls init, chooseButton,
 * sure and close in that order. init binds the views and fills the buttons, chooseButton keeps the
 * checked button's tag in rate, and the confirm handler copies rate and pass into the application
 * object and into intent extras. The handlers use fields that init assigns, so init has to run
 * first.
 */
package com.jaltator.mimibox.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.RoomPaymentListData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.Util.Alert_Dialog;
import com.jaltator.mimibox.Util.LogUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.fenlera.giraffe.R;

public class StartLiveActivity2 extends BaseActivity {
	private final String TAG = getClass().getName();
	private EditText roomPass, liveTitle;
	private RadioGroup chooseAll;
	private RadioButton choose1, choose2, choose3, choose4, choose5, choose6;
	private ImageView id_close1, sure;
	private MimiApplication app;
	/**
	 * Filled from the parsed response; init reads indices 0 to 5, so the list must hold at least
	 * six entries.
	 */
	List<RoomPaymentListData.RoomPaymentList> roomPaymentList;
	/**
	 * rate stays null until a button is checked, and null makes the extras report an unpaid room
	 * ("N" and "0").
	 */
	private String pass, rate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.layout_start_live2);
		// The payment request is the only setup started here; the layout stays inert until its
		// callback runs.
		getLivePage();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so TCAgent sees one page session per foreground
		// period, keyed by the class name.
		TCAgent.onPageStart(StartLiveActivity2.this, TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(StartLiveActivity2.this, TAG);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// 解析房间付费金币数据
	private void getLivePage() {
		// Nothing else is set up here. Views, listeners and the app reference are only bound after
		// the payment list arrives, so until then the close and confirm buttons do nothing. On
		// failure only the close button is bound.
		ChinaHttpApi.getLivePage(mContext, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtil.i("LiveFlow",
						"getLivePageData : " + result.toString());
				Gson gson = new Gson();
				RoomPaymentListData roomPaymentListData = gson.fromJson(result,
						RoomPaymentListData.class);
				roomPaymentList = roomPaymentListData.roomPaymentList;
				roomPaymentList.size();
				// init must come first: chooseButton, sure and close dereference chooseAll, sure
				// and id_close1, which only init assigns.
				init();
				chooseButton();
				sure();
				close();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.i("LiveFlow", "getLivePageData failed : " + msg);
				// init never runs on failure, so the close view is looked up here; otherwise close
				// would find id_close1 null.
				id_close1 = (ImageView) findViewById(R.id.id_close2);
				close();
			}

		});
	}

	// 关闭界面
	private void close() {
		id_close1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 保存选择
	private void sure() {
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pass = roomPass.getText().toString();

				// An empty password means no password and is accepted; a non-empty one needs at
				// least four characters. For example "12" shows the alert and stays on the screen,
				// while "" or "1234" go on to RecordActivity.
				if ((pass.length() < 4) & !(TextUtils.isEmpty(pass))) {
					Alert_Dialog.Builder builder = new Alert_Dialog.Builder(
							mContext);
					builder.setMessage("\u5bc6\u7801\u8fc7\u77ed\uff0c\u9700\u4e3a4\u4f4d\u6570");
					builder.setbackground(R.drawable.alert_button);
					builder.setPositiveButton("\u786e\u5b9a",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setNegativeButton(
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} else {
					// Kept on the application object as well as in the extras.
					app.roomRate = rate;
					app.roomPass = pass;
					Intent intent = new Intent(mContext, RecordActivity.class);
					// An empty title falls back to the field's hint text.
					intent.putExtra("liveTitle", TextUtils.isEmpty(liveTitle.getText()) ? liveTitle.getHint().toString() : liveTitle.getText().toString());
					intent.putExtra("isPasswordFlag", TextUtils.isEmpty(pass) ? "N" : "Y");
					intent.putExtra("roomPassword", pass);
					// paymemtTypeId carries the chosen roomPaymentTypeId, or "0" when no rate was
					// picked.
					intent.putExtra("isPaymentFlag", rate == null ? "N" : "Y");
					intent.putExtra("paymemtTypeId", rate == null ? "0" : rate);
					startActivity(intent);
					// Finishing means Back from RecordActivity skips this screen.
					finish();
				}
			}
		});
	}

	// 选择改变事件
	private void chooseButton() {
		chooseAll
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						// Each tag holds a roomPaymentTypeId set in init, so rate is a type id,
						// not a coin amount. An id that matches no button leaves rate at its
						// previous value.
						if (checkId == choose1.getId()) {
							rate = choose1.getTag().toString();
						} else if (checkId == choose2.getId()) {
							rate = choose2.getTag().toString();
						} else if (checkId == choose3.getId()) {
							rate = choose3.getTag().toString();
						} else if (checkId == choose4.getId()) {
							rate = choose4.getTag().toString();
						} else if (checkId == choose5.getId()) {
							rate = choose5.getTag().toString();
						} else if (checkId == choose6.getId()) {
							rate = choose6.getTag().toString();
						}
					}
				});

	}

	// 页面加载初始化
	private void init() {
		app = (MimiApplication) getApplication();
		liveTitle = (EditText) findViewById(R.id.id_live_name);
		roomPass = (EditText) findViewById(R.id.id_live_name1);
		roomPass.setFocusable(true);
		roomPass.setFocusableInTouchMode(true);

		// The soft keyboard for the password field is requested from a Timer task 298 ms later,
		// not at once.
		Timer timer=new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManger = (InputMethodManager) roomPass
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManger.showSoftInput(roomPass, 0);
			}
		}, 298);

		roomPass.setTextColor(getResources().getColor(
				R.color.payeco_textColorWhite));
		chooseAll = (RadioGroup) findViewById(R.id.chooseall);
		choose1 = (RadioButton) findViewById(R.id.rb_choose1);
		// Button i+1 shows entry i's payment plus a suffix and stores that entry's type id as its
		// tag; for example, entry 0 feeds choose1.
		choose1.setText(roomPaymentList.get(0).payment.toString()
				+ "\u91d1\u5e01");
		choose1.setTag(roomPaymentList.get(0).roomPaymentTypeId.toString());
		choose2 = (RadioButton) findViewById(R.id.rb_choose2);
		choose2.setText(roomPaymentList.get(1).payment.toString()
				+ "\u91d1\u5e01");
		choose2.setTag(roomPaymentList.get(1).roomPaymentTypeId.toString());
		choose3 = (RadioButton) findViewById(R.id.rb_choose3);
		choose3.setText(roomPaymentList.get(2).payment.toString()
				+ "\u91d1\u5e01");
		choose3.setTag(roomPaymentList.get(2).roomPaymentTypeId.toString());
		choose4 = (RadioButton) findViewById(R.id.rb_choose4);
		choose4.setText(roomPaymentList.get(3).payment.toString()
				+ "\u91d1\u5e01");
		choose4.setTag(roomPaymentList.get(3).roomPaymentTypeId.toString());
		choose5 = (RadioButton) findViewById(R.id.rb_choose5);
		choose5.setText(roomPaymentList.get(4).payment.toString()
				+ "\u91d1\u5e01");
		choose5.setTag(roomPaymentList.get(4).roomPaymentTypeId.toString());
		choose6 = (RadioButton) findViewById(R.id.rb_choose6);
		choose6.setText(roomPaymentList.get(5).payment.toString()
				+ "\u91d1\u5e01");
		choose6.setTag(roomPaymentList.get(5).roomPaymentTypeId.toString());
		id_close1 = (ImageView) findViewById(R.id.id_close2);
		sure = (ImageView) findViewById(R.id.id_start2);
	}

}
