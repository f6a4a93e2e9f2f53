/*
 * Second step of a password reset: it takes the phone number passed in the launching Intent, lets
 * the user type a new password twice, and sends it with that number through
 * ChinaHttpApi.forgotUserPass. The Finish click handler checks length and match first, and only a
 * matching pair reaches the server. A true isSuccessFlag in the JSON reply opens
 * PhoneLoginActivity and closes this screen. The server callbacks test mainHandler and
 * mCustomProgressDialogUtil, which clearResource nulls in onDestroy, so a reply arriving after the
 * screen is gone does no navigation. A press outside the focused password field also hides the
 * soft keyboard.
 */
package com.jaltator.mimibox.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.Util.Alert_Dialog;
import com.jaltator.mimibox.Util.CustomProgressDialogUtil;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.Util.StringFilterUtil.IllegalStringFilter;
import com.jaltator.mimibox.Util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

public class ForgotPassTwoActivity extends BaseActivity{

    /**
     * Full class name, used as the page name for the TCAgent start and end events in onResume and
     * onPause.
     */
    private static final String TAG = ForgotPassTwoActivity.class.getName();
    private Handler mainHandler;
    private CustomProgressDialogUtil mCustomProgressDialogUtil;

    /**
     * Phone number of the account being reset. It starts empty and is replaced by the "mPhone"
     * extra, which is null when the extra is absent; Finish does nothing while this is null or
     * empty.
     */
    private String phoneString = "";

    private EditText id_New_Pass;
    private EditText id_Again_Pass;
    private Button id_Finish;
    /**
     * One filter array shared by both password fields, built once in initView and nulled on
     * destroy.
     */
    private InputFilter[] inputPassFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Main-looper handler passed to closeCustomProgressDialog when a server reply arrives; its
        // being null also marks the screen as torn down.
        mainHandler = new Handler(mContext.getMainLooper());
        mCustomProgressDialogUtil = new CustomProgressDialogUtil(this);
        setContentView(R.layout.layout_forgot_pass_two);

        getData();
        // The content view is set first because initView looks its views up with findViewById.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the three views and nulls the shared fields; server callbacks that arrive later
        // skip their work once mainHandler or mCustomProgressDialogUtil is null.
        clearResource();
    }

    private void getData() {
        Intent mIntent = getIntent();
        if(mIntent != null) {
            phoneString = mIntent.getStringExtra("mPhone");
        }
    }

    private void initView() {
        id_New_Pass = (EditText) findViewById(R.id.id_New_Pass);
        id_Again_Pass = (EditText) findViewById(R.id.id_Again_Pass);
        id_Finish = (Button) findViewById(R.id.id_Finish);

        if (inputPassFilter == null) {
            // The filters are applied in array order on each edit: special characters, emoji, then
            // length15Filter.
            inputPassFilter = new InputFilter[] {
                    IllegalStringFilter.specialFilter, IllegalStringFilter.emojiFilter,
                    IllegalStringFilter.length15Filter
            };
        }
        // Both fields get the same array instance, so they accept exactly the same input.
        id_New_Pass.setFilters(inputPassFilter);
        id_Again_Pass.setFilters(inputPassFilter);

        id_Finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap without any message when the views are gone or no phone number
                // was passed in.
                if (id_New_Pass == null || id_Again_Pass == null || phoneString == null || phoneString.length() == 0)
                    return;

                // Both entries are trimmed, so leading and trailing spaces never count toward the
                // length or the match.
                final String enterPassString = id_New_Pass.getText().toString().trim();
                String checkPassString = id_Again_Pass.getText().toString().trim();
                // The alert shows only when both entries are under 6 characters: "abc"/"abc" gets
                // it, while "abcdefg"/"abc" skips it and falls through to the match check below.
                if (enterPassString.length() < 6 && checkPassString.length() < 6) {
                    Alert_Dialog.Builder builder = new Alert_Dialog.Builder(ForgotPassTwoActivity.this);
                    builder.setbackground(R.drawable.alert_button);
                    builder.setMessage("密码至少6位,请重新输入");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // The negative button also just dismisses, so either button closes the alert
                    // with no other effect.
                    builder.setNegativeButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else if (TextUtils.isEmpty(enterPassString) || !(enterPassString.equals(checkPassString))) {
                    // Pass not match
                    errorLikePassThread passThread = new errorLikePassThread();
                    // An empty or mismatched pair is handed to errorLikePassThread, run on a new
                    // thread; no request is sent.
                    new Thread(passThread).start();
                } else {
                    // Recreates the dialog helper if clearResource has already nulled it.
                    if (mCustomProgressDialogUtil == null) {
                        mCustomProgressDialogUtil = new CustomProgressDialogUtil(ForgotPassTwoActivity.this);
                    }
                    // Captured as final so both callbacks close the same dialog instance.
                    final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog("验证中。。。。");
                    ChinaHttpApi.forgotUserPass(ForgotPassTwoActivity.this, phoneString, enterPassString, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // Skipped entirely after clearResource, so no navigation or toast
                            // happens for a destroyed screen.
                            if (mCustomProgressDialogUtil != null && mainHandler != null) {
                                String result = responseInfo.result;
                                LogUtil.i(TAG, String.format("Forgot UserPass api result : %s ", result));
                                // The dialog is closed before parsing, so it goes away even when
                                // the body is not valid JSON.
                                mCustomProgressDialogUtil.closeCustomProgressDialog(mainHandler, mProgressDialog);

                                JSONObject mRootObject;
                                try {
                                    mRootObject = new JSONObject(result);
                                    // A missing key reads as false; the screen then stays open
                                    // with nothing shown, ready for another try.
                                    boolean isSuccessFlag = mRootObject.optBoolean("isSuccessFlag", false);
                                    if (isSuccessFlag) {
                                        // Change Success
                                        Intent PhoneLoginIntent = new Intent(ForgotPassTwoActivity.this,PhoneLoginActivity.class);
                                        startActivity(PhoneLoginIntent);
                                        ToastUtil.showToast("修改完成,请登录");

                                        // Finishing removes this step from the back stack, so Back
                                        // from the login screen does not return here.
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    LogManagers.d("JSONException %s", e.toString() );
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // The stack trace is printed even after destroy; only the dialog close
                            // and the errorNetThread start are guarded.
                            e.printStackTrace();
                            if (mCustomProgressDialogUtil != null && mainHandler != null) {
                                mCustomProgressDialogUtil.closeCustomProgressDialog(mainHandler, mProgressDialog);
                                errorNetThread netThread = new errorNetThread();
                                new Thread(netThread).start();
                            }
                        }
                    });
                }
            }
        });
    }

    private void clearResource() {
        ReleaseViewHelper.releaseViewResource(id_Finish);
        ReleaseViewHelper.releaseViewResource(id_New_Pass);
        ReleaseViewHelper.releaseViewResource(id_Again_Pass);

        phoneString = null;
        inputPassFilter = null;
        mainHandler = null;
        mCustomProgressDialogUtil = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatchTouchEvent;

        // Only a press can hide the keyboard; the press is still dispatched normally afterwards,
        // so taps on other widgets keep working.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if(isShouldHideInput(v, ev)){
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null){
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            dispatchTouchEvent = super.dispatchTouchEvent(ev);
        } else {
            // Other actions go to the window first and fall back to onTouchEvent when no view
            // consumes them.
            dispatchTouchEvent = getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
        }
        return dispatchTouchEvent;
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns false when nothing is focused or the focus is not an EditText, so the keyboard
        // stays in those cases.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            // Builds the field's box in window coordinates, the frame the event's X and Y use at
            // this level. Example: a field at (40, 200) sized 300 by 50 spans x 40 to 340 and y
            // 200 to 250; a press at (100, 300) lies below it and hides the keyboard.
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // Strict comparisons count a press exactly on an edge as outside.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // Touch inside the focused input
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
