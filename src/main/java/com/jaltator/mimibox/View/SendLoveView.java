/*
 * Shows a full-screen dialog where the user picks, with a slider from 1 to 4000, how many promote
 * gifts to send to a ranked user, sees the cost, and sends them to the server. The constructor
 * reads the cached app data. onCreate builds the layout, binds its widgets and sets up the slider,
 * and each slider move recomputes the label position and the cost. Send checks what the user owns
 * against the chosen count and either posts the request or opens a dialog offering the cash
 * screen. A successful reply updates the stored balance and stock, hands the raw reply to the
 * callback and closes the dialog, while Cancel hands the callback null.
 */
package com.jaltator.mimibox.View;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Activity.CashActivity;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.RankData;
import com.jaltator.mimibox.Layout.SendLoveViewLayout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.mimicamviewerjar.Server.OkHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.AqImageLoader;
import com.jaltator.mimibox.Util.CustomProgressDialogUtil;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.MimiExchangeUtil;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

public class SendLoveView extends Dialog implements View.OnClickListener {

    /**
     * Tags attached to the three buttons; onClick casts each clicked view's tag to this type and
     * switches on it, so every view registered with this listener needs one of these tags.
     */
    private enum Button {
        Cancel,
        Send,
        Save
    }

    private ImageView photoImg;
    /**
     * Cached user data loaded from preferences in the constructor; it supplies the balance and the
     * gift stock and is rewritten after a successful send, and the methods that read it skip their
     * work when it is null.
     */
    private AppData appData;

    public FreeTextButton saveSMoneyBtn;
    private FreeTextButton sendLoveBtn;
    private FreeTextButton cancelBtn;

    private Context mContext;
    private RankData mData;
    private SeekBar mSeekBar;
    private AqImageLoader mAqImageLoader;
    private SendLoveCallBack mSendLoveCallBack;
    private FreeTextView loveCountText;
    private FreeTextView loveCostText;
    private SendLoveViewLayout mSendLoveViewLayout;
    private CustomProgressDialogUtil mCustomProgressDialogUtil;
    private FreeTextView loveBarText;
    private Handler mainHandler;
    /**
     * This field, the thumb width and the label base position are measured once after the first
     * layout pass and used to slide the count label along with the thumb; they stay 0 until then.
     */
    private float seekBarWidth;
    private float barThumbWidth;
    private float loveTextPositon;
    /**
     * Slider value put back whenever the window regains focus; it starts at 1 because the change
     * listener never lets the slider rest below 1.
     */
    private int lastTimeProgress = 1;

    private AlertDialog noMoneyDialog;
    private AlertDialog.Builder builder;

    private ServerData_Pref mServerData_Pref;
    private MimiApplication mApp;

    /**
     * Receives the raw server reply string after a successful send, or null when the user cancels.
     */
    public interface SendLoveCallBack {
        public void sendLoveResult(Object result);
    }

    public SendLoveView(Context context, SendLoveCallBack sendLoveCallBack, RankData data) {
        super(context, R.style.base_dialog_style);
        setCancelable(true);  //back key
        mContext = context;
        // Handler on the main looper, used to bring the OkHttp callbacks, which arrive off the UI
        // thread, back to it before any view is touched.
        mainHandler = new Handler(mContext.getMainLooper());
        mSendLoveCallBack = sendLoveCallBack;
        mData = data;
        mApp = (MimiApplication) mContext.getApplicationContext();
        mServerData_Pref = new ServerData_Pref(mContext);
        if (appData == null)
            appData = mServerData_Pref.getAppData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSendLoveViewLayout = new SendLoveViewLayout(mContext);
        setContentView(mSendLoveViewLayout);

        getWindow().getAttributes().windowAnimations = R.style.dialog_animation_both;
        // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
        getWindow().setLayout(-1, -1);
        // findView must run first, because the calls that follow read the widgets it assigns.
        findView();
        initPhoto();
        initUserPromoteCount();
        initSeekBar();
        // Shows the cost for the initial slider value of 1 before any user input.
        setUserCostPrice(mSeekBar.getProgress());
        mCustomProgressDialogUtil = new CustomProgressDialogUtil(mContext);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        initUserPromoteCount();
        mSeekBar.setProgress(lastTimeProgress);
    }

    private void findView() {
        mSeekBar = mSendLoveViewLayout.mSeekBar;
        loveBarText = mSendLoveViewLayout.loveBarText;
        sendLoveBtn = mSendLoveViewLayout.sendLoveBtn;
        photoImg = mSendLoveViewLayout.photoImg;
        loveCountText = mSendLoveViewLayout.loveCountText;
        loveCostText = mSendLoveViewLayout.loveCostText;

        sendLoveBtn.setTag(Button.Send);
        sendLoveBtn.setOnClickListener(this);

        cancelBtn = mSendLoveViewLayout.cancelBtn;
        cancelBtn.setTag(Button.Cancel);
        cancelBtn.setOnClickListener(this);

        saveSMoneyBtn = mSendLoveViewLayout.saveSMoneyBtn;
        saveSMoneyBtn.setTag(Button.Save);
        saveSMoneyBtn.setOnClickListener(this);
    }

    private void initPhoto() {
        if (mData != null && photoImg != null) {
            getImageLoader().loadUrlImage(Street_Star_Constants.ImageLoader_VjPhoto_Small + mData.getUserPic(), photoImg, mContext, false, true, true);
        }
    }

    private void initUserPromoteCount() {
        if (appData != null) {
            // Shows the user's money balance, not the gift stock.
            loveCountText.setText(String.valueOf(appData.userInfo.geteMoney()));
        }
    }

    private void setUserCostPrice(int sendCount) {
        if (appData != null) {
            // Gifts already in stock are free and only the rest are charged: sending 10 with a
            // stock of 3 bills 7 gifts at PromoteGiftPrice each, and any count at or below the
            // stock costs 0.
            int costCount = sendCount - Integer.valueOf(appData.userInfo.getPromoteGiftStock());
            costCount = costCount < 0 ? 0 : costCount;
            loveCostText.setText(mContext.getResources().getString(R.string.rank_cost_price) + (Integer.valueOf(MimiApplication.getInstance().PromoteGiftPrice) * costCount));
        }
    }

    /**
     * Creates the loader lazily on first use and reuses it afterwards.
     */
    public AqImageLoader getImageLoader() {
        if (mAqImageLoader == null) {
            mAqImageLoader = new AqImageLoader(mContext);
        }
        return mAqImageLoader;
    }

    @Override
    public void onClick(View v) {
        switch ((Button) v.getTag()) {
            case Send:
                if (checkSendPromote())
                    sendPromoteGift();
                else
                    showSaveMoneyDialog();
                break;
            case Save:
                changeActivity(CashActivity.class);
                break;
            case Cancel:
                // Cancel reports null to the callback before closing, so the caller can tell it
                // apart from a successful send.
                mSendLoveCallBack.sendLoveResult(null);
                this.dismiss();
                break;
        }
    }

    private void sendPromoteGift() {
        if (mContext != null && appData != null && mData != null) {

            String dialogText = mContext.getResources().getString(R.string.server_loading);
            final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);

            // Sends the sender's id, the target user's id and the current slider value; the
            // callbacks below run on a background thread.
            OkHttpApi.sendPromoteGift(mContext, appData.userInfo.getUserId(), mData.getUserId(), mSeekBar.getProgress(), new Callback() {

                @Override
                public void onFailure(Request request, IOException e) {
                    // On a network failure only the progress dialog is closed; this dialog stays
                    // open and nothing is reported to the callback.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialog != null && mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                        }
                    });
                }

                @Override
                public void onResponse(final Response response) throws IOException {
                    // The body is read here on the background thread, before posting, so only the
                    // resulting string crosses to the main thread.
                    final String result = response.body().string().toString();
                    LogUtil.i("sendPromoteGift", "sendPromoteGift result : " + result);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialog != null && mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(result.toString());
                                // Missing fields fall back to false, "0" and "0", so a reply
                                // without isSuccessFlag counts as a failure and leaves the dialog
                                // open.
                                boolean isSuccuess = jsonObject.optBoolean("isSuccessFlag", false);
                                String balanceNow = jsonObject.optString("balanceNow", "0");
                                int promoteStock = Integer.valueOf(jsonObject.optString("promoteGiftStock", "0"));
                                if (isSuccuess) {
                                    // Persists the new balance and stock, then redraws the balance
                                    // text.
                                    updateUserData(Integer.valueOf(balanceNow), promoteStock);
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.promote_vote_done), Toast.LENGTH_SHORT).show();
                                    // On success the dialog closes only when a callback is set.
                                    if (mSendLoveCallBack != null) {
                                        mSendLoveCallBack.sendLoveResult(result);
                                        SendLoveView.this.dismiss();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

        }
    }

    private void initSeekBar() {
        // The slider's range is 0 to 4000, but the change listener lifts 0 to 1, so the usable
        // range is 1 to 4000.
        mSeekBar.setMax(4000);
        mSeekBar.setProgress(1);
        mSeekBar.setThumbOffset(0);  //Thumb Offset
        loveBarText.setText(String.valueOf(mSeekBar.getProgress()));

        // Records the label's x after its first layout as the base for its offsets; the listener
        // removes itself so the base is taken only once, using the older
        // removeGlobalOnLayoutListener name below API 16.
        loveBarText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                loveTextPositon = loveBarText.getX();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                    loveBarText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    loveBarText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Captures the slider's width and the thumb's drawn width after layout, again only once.
        mSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                seekBarWidth = mSeekBar.getWidth();
                barThumbWidth = mSeekBar.getThumb().getBounds().width();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                    mSeekBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    mSeekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps at least one gift selected.
                progress = progress == 0 ? 1 : progress;

                // Offset of the label along the track: with a 600 px slider, a 40 px thumb, max
                // 4000 and progress 2000, val = 560 * 2000 / 4000 = 280 px to the right of the
                // label's base position.
                float val = ((seekBarWidth - barThumbWidth) * Float.valueOf(progress) / (float) seekBar.getMax());
                loveBarText.setX(loveTextPositon + val);
                loveBarText.setText(String.valueOf(progress));
                setUserCostPrice(progress);
                // Writes back the clamped value; when progress was 0 this moves the slider to 1
                // and fires this listener once more with 1.
                mSeekBar.setProgress(progress);
                lastTimeProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    /**
     * True when the total the user owns, as computed by MimiExchangeUtil from the balance and the
     * gift stock, covers the slider value; any exception, such as a non-numeric stored value,
     * gives false, which makes onClick show the no-money dialog.
     */
    private boolean checkSendPromote() {
        boolean available = false;
        if (appData != null) {
            try {
                int sendNum = mSeekBar.getProgress();
                int userOwn = Integer.valueOf(MimiExchangeUtil.getTotalPromoteCount(Integer.valueOf(appData.userInfo.geteMoney()), Integer.valueOf(appData.userInfo.getPromoteGiftStock())));
                available = userOwn >= sendNum ? true : false;
            } catch (Exception e) {
                available = false;
                LogUtil.i("checkSendPromote", "checkSendPromote exception : " + e.toString());
            }

        }
        return available;
    }

    /**
     * Writes the server's balance and stock back into appData as strings and saves it to
     * preferences, so the next time this dialog opens it starts from the new values.
     */
    private void updateUserData(int userMoney, int promoteStock) {
        if (appData != null) {
            appData.userInfo.seteMoney(String.valueOf(userMoney));
            appData.userInfo.setPromoteGiftStock(String.valueOf(promoteStock));
            mServerData_Pref.saveAppData(appData);
            initUserPromoteCount();
        }
    }

    private void showSaveMoneyDialog() {
        // Any earlier no-money dialog is dismissed and dropped, so at most one is on screen.
        if (noMoneyDialog != null) {
            noMoneyDialog.dismiss();
            noMoneyDialog = null;
            builder = null;
        }

        builder = new AlertDialog.Builder(mContext);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setMessage(mContext.getResources().getString(R.string.promote_not_enough_title));
        builder.setPositiveButton(mContext.getResources().getString(R.string.promote_not_enough_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                try {
                    changeActivity(CashActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButton(mContext.getResources().getString(R.string.promote_not_enough_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                try {
                    if (noMoneyDialog != null)
                        noMoneyDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        noMoneyDialog = builder.create();
        // Not cancelable, so the user has to pick one of the two buttons.
        noMoneyDialog.setCancelable(false);
        if (!noMoneyDialog.isShowing() && noMoneyDialog != null) {
            // Saves the slider value so that onWindowFocusChanged can restore it when this dialog
            // regains focus.
            lastTimeProgress = mSeekBar.getProgress();
            noMoneyDialog.show();
        }
    }

    /**
     * Starts the activity from the dialog's context; the Save button and the no-money dialog's
     * positive button both go through here.
     */
    public void changeActivity(Class<?> toClass) {
        Intent intent = new Intent();
        intent.setClass(mContext, toClass);
        mContext.startActivity(intent);
    }

}
