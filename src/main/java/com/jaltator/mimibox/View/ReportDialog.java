/*
 * Shows a full-screen translucent dialog with four report categories and a cancel button, and
 * sends the chosen category for the current room's anchor to the server. The constructor loads the
 * user and room data from ServerData_Pref, builds a ReportView and routes every button to one
 * shared click listener, which tells the buttons apart by the ReportType stored in each view's
 * tag. A report is sent only when the last saved report time is more than two hours old. Any
 * server reply, success or failure, saves a new report time and closes the dialog. Dismissing
 * nulls all held references and releases the views.
 */
package com.jaltator.mimibox.View;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.evlavan.views.FreeTextButton;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AnchorRoomData;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Layout.ReportView;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.CustomProgressDialogUtil;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.Util.ToastUtil;

import java.util.Calendar;

import tv.fenlera.giraffe.R;

/**
 * <p> 檢舉相關Layout (職責單一)
 */
public class ReportDialog extends Dialog
{

    //global
    private Context mContext;
    /**
     * Read once in the constructor. reportVJ needs mAppData for the reporter's id and
     * mAnchorRoomData for the reported anchor's id, and it skips the request if either is null.
     */
    private AppData mAppData;
    private ServerData_Pref mServerData_Pref;
    private AnchorRoomData mAnchorRoomData;
    private CustomProgressDialogUtil mCustomProgressDialogUtil;

    //widget
    private ReportView mReportView;
    private FreeTextButton cancelBtn,sexyReportBtn,adReportBtn,attactReportBtn,otherReportBtn;

    //handler
    private Handler mainHandler;

    public ReportDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        mServerData_Pref = new ServerData_Pref(mContext);
        mAppData = mServerData_Pref.getAppData();
        mAnchorRoomData = mServerData_Pref.getAnchorRoomData();
        mCustomProgressDialogUtil = new CustomProgressDialogUtil(mContext);
        // Bound to the main looper so the HTTP callbacks can hand UI work back to the UI thread.
        // The callbacks rebuild it when it is null and the context is still set.
        mainHandler = new Handler(mContext.getMainLooper());

        // Clearing FLAG_TRANSLUCENT_STATUS keeps the dialog from drawing under a translucent
        // status bar. The soft keyboard starts hidden, and the window resizes if the keyboard
        // appears.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mReportView = new ReportView(mContext);
        // The buttons are taken from the ReportView instead of being looked up separately, so
        // these fields refer to the same views that setContentView displays.
        cancelBtn = mReportView.cancelBtn;
        sexyReportBtn = mReportView.sexyReportBtn;
        adReportBtn = mReportView.adReportBtn;
        attactReportBtn = mReportView.attactReportBtn;
        otherReportBtn = mReportView.otherReportBtn;

        setContentView(mReportView);
        setBtnClick();
    }

    private void setBtnClick()
    {
        // One listener serves all five buttons and relies on each button carrying its ReportType
        // as the view tag. A button with a null tag passes the cooldown check but matches no
        // branch and sends nothing.
        View.OnClickListener reportOnClick = (view)->
        {
            ReportView.ReportType type = (ReportView.ReportType)view.getTag();
            if(type==ReportView.ReportType.Cancel)
            {
                dismiss();
                LogManagers.d("Type: 取消");
            }
            else
            {
                // The cooldown is checked before the category is resolved, so a click inside the
                // two-hour window only shows the message string and sends nothing.
                if(checkReport())
                {
                    if(type==ReportView.ReportType.Sex)
                    {
                        LogManagers.d("Type: 色情");
                        // Category ids sent to the server: Sex 1, Trash 2, Attack 3, Other 4.
                        reportVJ("1");
                    }else if(type==ReportView.ReportType.Trash)
                    {
                        LogManagers.d("Type: 垃圾");
                        reportVJ("2");
                    }else if(type==ReportView.ReportType.Attack)
                    {
                        LogManagers.d("Type: 人身攻擊");
                        reportVJ("3");
                    }else if(type==ReportView.ReportType.Other)
                    {
                        LogManagers.d("Type: 其他");
                        reportVJ("4");
                    }
                }
                else
                    ToastUtil.showToast(mContext.getResources().getString(R.string.MIMICAM_STRING_163));
            }
        };

        cancelBtn.setOnClickListener(reportOnClick);
        sexyReportBtn.setOnClickListener(reportOnClick);
        adReportBtn.setOnClickListener(reportOnClick);
        attactReportBtn.setOnClickListener(reportOnClick);
        otherReportBtn.setOnClickListener(reportOnClick);
    }

    //這邊檢查檢舉 time interval
    private boolean checkReport()
    {
        // After dismiss the preference object is null, so the check returns false and no report
        // goes out.
        if(mServerData_Pref==null)
        {
            return false;
        }
        else{
            Calendar afterTime = Calendar.getInstance();
            long tempTime = mServerData_Pref.getReportTime();
            // Zero is treated as never reported, so the first report is always allowed.
            if(tempTime==0)//沒有資料
                return true;
            else
            {
                Calendar nowTime = Calendar.getInstance();
                afterTime.setTimeInMillis(tempTime);
                // The saved time plus two hours is the limit. For example, a report saved at 10:00
                // allows the next one only after 12:00. At exactly 12:00 after() is false, so the
                // wait is strictly longer than two hours.
                afterTime.add(Calendar.HOUR_OF_DAY,2);
                return nowTime.after(afterTime);
            }
        }
    }

    /**
     * Stores the current time in milliseconds as the start of the next cooldown. It is called from
     * both HTTP callbacks, so a failed request also starts the cooldown.
     */
    private void saveReportTime()
    {
        if(mServerData_Pref!=null)
        {
            Calendar nowTime = Calendar.getInstance();
            long saveTime = nowTime.getTimeInMillis();
            mServerData_Pref.saveReportTime(saveTime);
        }
    }

    private void reportVJ(String reportTypeId)
    {
        // dismiss clears all four references, so a click that arrives after dismissal does nothing
        // here.
        if(mContext!=null && mAppData!=null && mAnchorRoomData!=null && mCustomProgressDialogUtil!=null)
        {
            String dialogText = mContext.getResources().getString(R.string.server_loading);
            // Without a server login only a toast is shown, and neither a request nor a progress
            // dialog is created.
            if(!MimiApplication.getInstance().isLoginServer)
            {
                ToastUtil.showToast(mContext.getString(R.string.MIMICAM_STRING_240));
            }
            else
            {
                final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);

                // Sends the reporter's user id, the category id, the anchor's user id and an empty
                // fourth string. UI work in the callbacks is posted to mainHandler on the main
                // looper.
                ChinaHttpApi.impeach(mContext, mAppData.userInfo.getUserId(), reportTypeId,
                        mAnchorRoomData.anchorInfo.userInfo.getUserId(),"",new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;

                        // If the dialog was closed while the request was pending, mContext is null
                        // or the dialog is hidden, and the result is ignored.
                        if(mContext!=null && isShowing())
                        {
                            if(mainHandler==null)
                            {
                                mainHandler = new Handler(mContext.getMainLooper());
                            }

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }

                                    // The order matters. The progress dialog closes first, then
                                    // the cooldown is saved, then the toast is shown while
                                    // mContext is still set, and only then does dismiss null
                                    // mContext.
                                    saveReportTime();
                                    if (mContext != null)
                                        ToastUtil.showToast(mContext.getResources().getString(R.string.MIMICAM_STRING_173));
                                    dismiss();
                                }
                            });
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        if(mContext!=null && isShowing())
                        {
                            if(mainHandler==null)
                            {
                                mainHandler = new Handler(mContext.getMainLooper());
                            }

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }

                                    saveReportTime();
                                    dismiss();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @Override
    public void dismiss()
    {
        // Every dismissal, including those from the cancel button and the HTTP callbacks, also
        // releases this dialog's references and views.
        super.dismiss();

        //釋放
        clearResource();
    }

    //釋放記憶體
    private void clearResource()
    {
        // Nulling these makes the guards in checkReport, reportVJ and the HTTP callbacks fail
        // after dismissal.
        mContext = null;
        mAppData = null;
        mAnchorRoomData = null;
        mServerData_Pref = null;
        mCustomProgressDialogUtil = null;
        mainHandler = null;

        //widget
        ReleaseViewHelper.releaseViewResource(mReportView);
        ReleaseViewHelper.releaseViewResource(cancelBtn);
        ReleaseViewHelper.releaseViewResource(sexyReportBtn);
        ReleaseViewHelper.releaseViewResource(adReportBtn);
        ReleaseViewHelper.releaseViewResource(attactReportBtn);
        ReleaseViewHelper.releaseViewResource(otherReportBtn);
    }
}
