/*
 * Runs the pre-broadcast settings dialog. The user picks a subject, an optional four-digit
 * password, an optional ticket type and OBS mode, and Start hands these choices to a
 * LiveDialogStartRecordClick callback. onCreate builds the layout, and findView pulls its widgets
 * into fields and tags each clickable one with a BottonButton value so a single onClick switch can
 * route every tap. The password and payment switches keep their on/off state in "Y"/"N" string
 * tags, but Start judges what is enabled only by whether each panel is visible. findView must run
 * before the other setup steps, because they use the fields it assigns.
 */
package com.jaltator.mimibox.View;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Toast;

import com.facebook.UiLifecycleHelper;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.LivePageData;
import com.jaltator.mimibox.Data.LivePaymentData;
import com.jaltator.mimibox.Layout.LiveSettingDialogLayout;
import com.jaltator.mimibox.Layout.PaymentInfLayout;
import com.jaltator.mimibox.Layout.SettingWindow;
import com.jaltator.mimibox.Layout.SubjectButtonLayout;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.FilteringUtility;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.mimicamviewerjar.utils.LogUtil_Jar;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.fenlera.giraffe.R;

/**
 * Acts as the click listener for every tagged button and as the key listener that handles Back.
 */
public class LiveSettingDialog extends BaseDialog implements View.OnClickListener,
        DialogInterface.OnKeyListener {
    private Context mContext;
    /**
     * Each constant is set as a view tag in findView, and onClick casts the tag back to choose its
     * action.
     */
    private enum BottonButton {
        Blank, Share, Setting, Start, Obs, CopyUrl, CloseObsWindow
    }

    /**
     * Tells controlPwEditView and controlPaymentView whether to show or hide their panel.
     */
    private enum UIResult {
        ViewShow, ViewGone
    }
    /**
     * Holds the last payment checkbox that was clicked, whether it ended up checked or not, so
     * Start must still test isChecked.
     */
    private CheckBox          mCheckedBox;
    /**
     * Both error flags are recomputed on every Start press, and either one being true keeps the
     * dialog open.
     */
    private boolean             isPwErrorFlag           = false;
    private boolean             isTicketErrorFlag       = false;
    private boolean             alertDialogIsShown      = false;
    private int previousSize;
    /**
     * Flipped only by the Obs button, so closing or copying from the OBS window leaves the mode
     * unchanged.
     */
    private boolean             isObsOpen               = false;
    public SettingWindow        mSettingWindow;
    public FreeTextButton       previousClickedBtn;
    public SubjectButtonLayout mSubjectButtonLayout;
    public FreeEditText         mSubjectEditTextView;
    private FreeTextView        obsUrlText;
    private FreeTextButton      pwOnOffBtn;
    private FreeLayout          pwEditLayout;
    private FreeEditText        pwEdit;
    private FreeTextButton      payOnOffBtn;
    private PaymentInfLayout    mPaymentInfLayout;
    private ArrayList<CheckBox> checkboxList;
    private FreeTextButton      cancelBtn;
    private FreeTextButton      copyBtn;
    private LiveDialogStartRecordClick mLiveDialogStartRecordClick;
    public FreeTextButton       shareBtn, settingBtn, startBtn;
    private FreeTextButton      obsBtn;
    private FreeLayout          topLayout;
    private MimiApplication mApp;
    private LiveSettingDialogLayout mLiveSettingDialogLayout;
    private UiLifecycleHelper     mUiHelper;
    private ObsWindow             mObsWindow;
    private IWeiboShareAPI        mIWeiboShareAPI;
    private CheckOnClickListener  mCheckOnClickListener;
    private LivePageData mLivePageData;
    
    /**
     * Makes the payment checkboxes behave like radio buttons: clicking one unchecks every other
     * box.
     */
    class CheckOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The clicked box itself is skipped, so it keeps the state its own click gave it;
            // clicking a checked box therefore leaves no box checked.
            for(int i=0; i<checkboxList.size(); i++){
                CheckBox mCheckBox = checkboxList.get(i);
                if(!mCheckBox.equals(v))
                    mCheckBox.setChecked(false);
            }
            // Each checkbox's tag is expected to be a LivePaymentData, as the cast in the log line
            // and in Start assume.
            mCheckedBox = (CheckBox)v;
            if (mCheckedBox.isChecked())
                ((CheckBox) v).setChecked(true);
            
            LogUtil.i("checkBox", "isChecked: "+((LivePaymentData)mCheckedBox.getTag()).roomPaymentTypeId);
        }
        
    }

    /**
     * Enforces a ten-character limit and the banned-word filter on the subject while the user
     * types.
     */
    class SujectEditTextTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            String subjectString = s.toString();
            int len = subjectString.length();
            // For example, a 12-character entry keeps its first 10 characters. Deleting from the
            // Editable triggers this watcher again, and that nested pass sees 10 characters and
            // does not truncate again.
            if (subjectString.length() > 10) {
                s.delete(10, s.length());
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("主題最多不超過十個中文字");
                builder.show();

            }

            // Check if the subject is error for banned string like constains
            // slangs
            subjectString = s.toString();
            // Runs on the already truncated text, and a match clears the whole subject rather than
            // just the offending part.
            if (FilteringUtility.isBannedString(subjectString)) {
                s.delete(0, s.length());
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("不得為黑名單字元");
                builder.show();
            }
        }
    }

    /**
     * Only stores its arguments; all view work is deferred to onCreate, once the dialog is being
     * created.
     */
    public LiveSettingDialog(Context context, LiveDialogStartRecordClick mLiveDialogStartRecordClick, 
            IWeiboShareAPI mIWeiboShareAPI, UiLifecycleHelper mUiHelper, LivePageData setRoomData) {
        super(context);
        mContext = context;
        this.mIWeiboShareAPI = mIWeiboShareAPI;
        this.mUiHelper = mUiHelper;
        this.mLiveDialogStartRecordClick = mLiveDialogStartRecordClick;
        mLivePageData = setRoomData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLiveSettingDialogLayout = new LiveSettingDialogLayout(mContext, mLivePageData);
        // Bottom padding equal to the navigation bar height keeps the layout clear of an on-screen
        // bar, and it is applied only on API 21 or later.
        if (hasNavBar() && Build.VERSION.SDK_INT >= 21 ) {
            int navheight = getNavigationBarHeight();
            mLiveSettingDialogLayout.setPadding(0, 0, 0, navheight);
        }
        setContentView(mLiveSettingDialogLayout);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // Assigns the widget fields that every later setup call uses, so it must come first.
        findView();
        inintUI();
        setPwBtnClick();
        setPayBtnClick();
        setCheckBoxClick();
        // Routes key presses to onKey, which lets Back close the settings panel.
        setOnKeyListener(this);
        setSubjectEditTextListener();
        mApp = (MimiApplication) mContext.getApplicationContext();
    }

    /**
     * Treats the device as having an on-screen navigation bar when it lacks either a hardware Back
     * key or a hardware Home key.
     */
    public boolean hasNavBar() {
        
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        
        if (!hasBackKey || !hasHomeKey) {
            return true;
        }
        
         return false;
    }
 
    /**
     * Looks up the platform's navigation_bar_height dimension by name and returns 0 if the
     * resource does not exist.
     */
    private int getNavigationBarHeight() {
        Resources resources = mContext.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        
        return 0;
    }
    /**
     * Copies widget references out of the layout and registers this dialog as click listener, with
     * a BottonButton tag that onClick switches on.
     */
    private void findView() {
        topLayout = mLiveSettingDialogLayout.topLayout;
        topLayout.setTag(BottonButton.Blank);
        topLayout.setOnClickListener(this);
        shareBtn = mLiveSettingDialogLayout.shareBtn;
        shareBtn.setTag(BottonButton.Share);
        shareBtn.setOnClickListener(this);
        settingBtn = mLiveSettingDialogLayout.settingBtn;
        settingBtn.setTag(BottonButton.Setting);
        settingBtn.setOnClickListener(this);
        startBtn = mLiveSettingDialogLayout.startBtn;
        startBtn.setTag(BottonButton.Start);
        startBtn.setOnClickListener(this);
        mSettingWindow = mLiveSettingDialogLayout.mSettingWindow;
        // Consumes every touch on the settings window so that it does not pass through to the
        // views under it.
        mSettingWindow.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }

        });

        mObsWindow = mLiveSettingDialogLayout.mObsWindow;
        obsBtn = mLiveSettingDialogLayout.obsBtn;
        obsBtn.setOnClickListener(this);
        obsBtn.setTag(BottonButton.Obs);
        obsUrlText = mLiveSettingDialogLayout.mObsWindow.obsUrlText;
        cancelBtn = mLiveSettingDialogLayout.mObsWindow.cancelBtn;
        cancelBtn.setOnClickListener(this);
        cancelBtn.setTag(BottonButton.CloseObsWindow);
        copyBtn = mLiveSettingDialogLayout.mObsWindow.copyBtn;
        copyBtn.setOnClickListener(this);
        copyBtn.setTag(BottonButton.CopyUrl);
        mSubjectButtonLayout = mSettingWindow.subjectButtonLayout;
        mSubjectEditTextView = mSettingWindow.subjectEditTextView;
        pwOnOffBtn = mLiveSettingDialogLayout.mSettingWindow.pwOnOffBtn;
        pwEditLayout = mLiveSettingDialogLayout.mSettingWindow.pwEditLayout;
        
        pwEdit = mLiveSettingDialogLayout.mSettingWindow.pwEdit;
        payOnOffBtn = mLiveSettingDialogLayout.mSettingWindow.payOnOffBtn;
        mPaymentInfLayout = mLiveSettingDialogLayout.mSettingWindow.mPaymentInfLayout;
        checkboxList = mLiveSettingDialogLayout.mSettingWindow.mPaymentInfLayout.checkboxList;
    }

    /**
     * All panels start hidden, and both switch tags start at "Y", which here means the panel is
     * currently off.
     */
    private void inintUI() {
        pwOnOffBtn.setTag("Y");
        payOnOffBtn.setTag("Y");
        pwEditLayout.setVisibility(View.GONE);
        mPaymentInfLayout.setVisibility(View.GONE);
        mSettingWindow.setVisibility(View.GONE);
    }

    /**
     * A "Y" tag shows the password field and stores "N"; an "N" tag hides it and stores "Y".
     */
    private void setPwBtnClick() {
        pwOnOffBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIResult state;
                if (pwOnOffBtn.getTag().equals("Y")) {
                    state = UIResult.ViewShow;
                    pwOnOffBtn.setTag("N");
                } else {
                    state = UIResult.ViewGone;
                    pwOnOffBtn.setTag("Y");
                }
                controlPwEditView(state);
            }

        });
    }

    /**
     * Uses the same "Y"/"N" toggle as the password switch, applied to the payment panel.
     */
    private void setPayBtnClick() {
        payOnOffBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIResult state;
                if (payOnOffBtn.getTag().equals("Y")) {
                    state = UIResult.ViewShow;
                    payOnOffBtn.setTag("N");
                } else {
                    state = UIResult.ViewGone;
                    payOnOffBtn.setTag("Y");
                }
                controlPaymentView(state);
            }

        });
    }

    /**
     * Shares one CheckOnClickListener across all checkboxes, and the null check keeps it from
     * being rebuilt.
     */
    private void setCheckBoxClick() {

        if (mCheckOnClickListener == null) {
            mCheckOnClickListener = new CheckOnClickListener();
        }

        for(int i=0; i<checkboxList.size(); i++){
            CheckBox mCheckBox = checkboxList.get(i);
            mCheckBox.setOnClickListener(mCheckOnClickListener);
        }
    }

    /**
     * Attaches a new watcher on each call, so calling this more than once would run the checks
     * more than once per edit.
     */
    private void setSubjectEditTextListener() {
        mSubjectEditTextView.addTextChangedListener(new SujectEditTextTextWatcher());
    }

    /*
     * onClick for pw View
     */
    private void controlPwEditView(UIResult state) {
        switch (state) {
        case ViewShow:
            pwOnOffBtn.setBackgroundResource(R.drawable.roomsetting_live_on);
            pwEditLayout.setVisibility(View.VISIBLE);
            break;
        case ViewGone:
            pwOnOffBtn.setBackgroundResource(R.drawable.roomsetting_live_off);
            pwEditLayout.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /*
     * onClick for paywindow
     */
    private void controlPaymentView(UIResult state) {
        switch (state) {
        case ViewShow:
            payOnOffBtn.setBackgroundResource(R.drawable.roomsetting_live_on);
            mPaymentInfLayout.setVisibility(View.VISIBLE);
            break;
        case ViewGone:
            payOnOffBtn.setBackgroundResource(R.drawable.roomsetting_live_off);
            mPaymentInfLayout.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * Called just before the OBS window is shown, so the URL text is filled by the time it
     * appears.
     */
    private void setObsUrlText() {
        obsUrlText.setText(getRtmpUrl(true));
    }

    /**
     * Below Honeycomb, uses the older text clipboard; otherwise stores a plain-text ClipData as
     * the primary clip.
     */
    @SuppressWarnings("deprecation")
    private void copyToClipboard(String str) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(str);
            Log.e("version", "1 version");
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text label", str);
            clipboard.setPrimaryClip(clip);
            Log.e("version", "2 version");
        }
    }

    /**
     * Loads the stored AppData to get the user id, and returns mLivePageData.liveToken whether
     * isNewFormat is true or false.
     */
    private String getRtmpUrl(boolean isNewFormat) {
        ServerData_Pref mServerData_Pref = new ServerData_Pref(mContext);
        AppData appdata = mServerData_Pref.getAppData();
        String userID = appdata.userInfo.getUserId();
        String result;
        if (isNewFormat) {
            getVdoId(userID);
            result = mLivePageData.liveToken;
        } else
            result = mLivePageData.liveToken;

        return result;
    }

    /**
     * Builds an eight-character id from the MD5 hash of the user id joined with the current local
     * time to the second.
     */
    private String getVdoId(String userID) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        String nowTime = sdf.format(calendar.getTime());
        // For example, user "42" at 2020-01-02 03:04:05 would hash the string "422020-01-02
        // 03:04:05".
        String rawVdoId = userID + nowTime;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] rawVdoIdByteArray = rawVdoId.getBytes("UTF-8");
            byte[] encrypyByteArray = messageDigest.digest(rawVdoIdByteArray);
            StringBuilder stringBuilder = new StringBuilder("");
            for (int i = 0; i < encrypyByteArray.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"), and a
                // single-digit result such as "a" is padded to "0a", so each byte gives exactly
                // two hex digits.
                String tmp = Integer.toHexString(0xFF & encrypyByteArray[i]);
                if (tmp != null && tmp.length() == 1) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(tmp);
            }
            String md5String = stringBuilder.toString();
            LogUtil_Jar.d("MD5", "md5: " + md5String);
            // A 16-byte digest always yields 32 hex digits, of which the first 8 are returned.
            if (md5String != null && !md5String.equals(""))
                return md5String.substring(0, 8);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only when MD5 or UTF-8 is unavailable, in which case the caller gets an empty
        // string.
        return "";
    }

    /**
     * Only flips the flag; toggleObsWindow is what updates the button's look.
     */
    private void toggleObsMode() {
        isObsOpen = (!isObsOpen);
    }

    /**
     * Shows the OBS window if it is gone, refreshing its URL first, or hides it if it is visible;
     * a window in the INVISIBLE state is left as it is.
     */
    private void toggleObsWindow() {
        if (mObsWindow != null) {
            if (mObsWindow.getVisibility() == View.VISIBLE) {
                mObsWindow.setVisibility(View.GONE);
            } else if (mObsWindow.getVisibility() == View.GONE) {
                setObsUrlText();
                mObsWindow.setVisibility(View.VISIBLE);
            }
        }

        // The button background follows isObsOpen, not the window's visibility, so it stays "on"
        // after the window is closed.
        if (isObsOpen)
            obsBtn.setBackgroundResource(R.drawable.roomsetting_live_on);
        else
            obsBtn.setBackgroundResource(R.drawable.roomsetting_live_off);
    }

    /**
     * Every view registered with this listener must carry a BottonButton tag, because a null tag
     * makes the switch throw.
     */
    @Override
    public void onClick(View v) {
        switch ((BottonButton) v.getTag()) {
        // Copies the trimmed URL currently shown and then toggles the window, which closes it
        // because it is open when Copy is pressed.
        case CopyUrl:
            copyToClipboard(obsUrlText.getText().toString().trim());
            toggleObsWindow();

            break;
        case CloseObsWindow:
            toggleObsWindow();
            break;
        // Hides the settings panel first so that the two panels never show together, then flips
        // OBS mode and the window.
        case Obs:
            mSettingWindow.setVisibility(View.GONE);
            toggleObsMode();
            toggleObsWindow();
            break;
        // A tap on the background closes the settings panel and clears the Setting button's
        // activated look.
        case Blank:
            if (mSettingWindow.getVisibility() == View.VISIBLE) {
                settingBtn.setActivated(false);
                mSettingWindow.setVisibility(View.GONE);
            }

            break;
        // This dialog closes in every case, but the share dialog opens only when both sharing
        // helpers were supplied.
        case Share:
            closeDialog();
            if (mIWeiboShareAPI != null && mUiHelper != null) {
                LiveShareDialog dialog = new LiveShareDialog(mContext, mLiveDialogStartRecordClick, mIWeiboShareAPI, mUiHelper, mLivePageData);
                dialog.show();}
            break;
        // Hides the OBS window, then toggles the settings panel, keeping the button's activated
        // state in step with it.
        case Setting:
            mObsWindow.setVisibility(View.GONE);
            if (mSettingWindow.getVisibility() == View.GONE) {
                settingBtn.setActivated(true);
                mSettingWindow.setVisibility(View.VISIBLE);
            } else {
                settingBtn.setActivated(false);
                mSettingWindow.setVisibility(View.GONE);
            }
            break;
        // Validates the password and ticket choices first, then either reopens settings to show
        // the error or reports the choices and closes.
        case Start:
            // The password is checked only when its panel is visible, and a hidden panel always
            // clears the error.
            if (pwEditLayout.getVisibility() == View.VISIBLE) {
                if (pwEdit != null) {
                    String pwString = pwEdit.getText().toString();
                    // It must be exactly four characters, all digits; isNumeric alone would also
                    // accept an empty string, which the length test rules out.
                    if (pwString != null && pwString.length() == 4 && isNumeric(pwString)) {
                        isPwErrorFlag = false;
                        Log.i("EEEE","格式正確");
                    } else {
                        isPwErrorFlag = true;
                        pwEdit.setError(mContext.getResources().getString(
                                R.string.MIMICAM_STRING_72));
                        Log.i("EEEE","格式錯誤");
                    }
                }
            }
            else {
                isPwErrorFlag = false;
                Log.i("EEEE","無密碼");
            }
            // With the payment panel open, a checked ticket is required, and its star level must
            // not exceed the room's.
            if(mPaymentInfLayout.getVisibility() == View.VISIBLE){
                if(mCheckedBox != null && mCheckedBox.isChecked()){
                    LivePaymentData tag = (LivePaymentData) mCheckedBox.getTag();
                    // A missing or non-numeric starLevel leaves this at 0, which always passes the
                    // comparison below.
                    int livePaymentTypeId = 0;
                    try {
                        livePaymentTypeId = Integer.parseInt(tag.starLevel);                        
                    } catch (Exception e) {
                        //no need handle
                    }
                    // For example, a room at star level 2 with a ticket at level "3" fails because
                    // 2 < 3, while a ticket at level "2" passes.
                    if (mLivePageData.starLevel < livePaymentTypeId) {
                        isTicketErrorFlag = true;
                        Toast.makeText(mContext,
                                mContext.getResources().getString(R.string.MIMICAM_STRING_146), Toast.LENGTH_SHORT).show();
                    }
                    else
                        isTicketErrorFlag = false;
                }
                else {
                    isTicketErrorFlag = true;
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_185), Toast.LENGTH_SHORT).show();
                }
            }
            else {
                isTicketErrorFlag = false;
            }
            
            // On error the dialog stays open and the settings panel is made visible so the marked
            // field can be seen.
            if (isPwErrorFlag || isTicketErrorFlag) {
                // Open setting view for setting if there is any error condition
                if (mSettingWindow.getVisibility() == View.GONE) {
                    mSettingWindow.setVisibility(View.VISIBLE);
                }
                
            } else {
                // Without a callback, the dialog just closes and reports nothing.
                if (mLiveDialogStartRecordClick != null) {
                    String isPwFlag;
                    String pw = "";
                    String isPayFlag;

                    int payTypeId = 0;
                    String category = "";

                    if (pwEditLayout.getVisibility() == View.VISIBLE) {
                        isPwFlag = "Y";
                    } else {
                        isPwFlag = "N";
                    }

                    // The password text is sent even when the password panel is hidden, alongside
                    // isPwFlag "N".
                    if (pwEdit.getText().toString().length() != 0) {
                        pw = pwEdit.getText().toString();
                    }

                    if (mPaymentInfLayout.getVisibility() == View.VISIBLE) {
                        isPayFlag = "Y";
                    } else {
                        isPayFlag = "N";
                    }

                    // payTypeId stays 0 when no box is checked or when roomPaymentTypeId is not a
                    // number.
                    if (mCheckedBox != null && mCheckedBox.isChecked()) {
                        LivePaymentData livePaymentData;
                        livePaymentData = (LivePaymentData) mCheckedBox.getTag();
                        try {
                            payTypeId = Integer.valueOf(livePaymentData.roomPaymentTypeId);  
                        }
                        catch(Exception e) {
                            //no need handle
                        }
                    }

                    // An empty subject falls back to the field's hint text.
                    String title = "";
                    if (mSubjectEditTextView != null) {
                        title = mSubjectEditTextView.getText().toString();
                        if (title.equals(""))
                            title = mSubjectEditTextView.getHint().toString();
                    }
                    // The text shown in the OBS window is used if it was ever filled; otherwise
                    // the URL is fetched directly, and category is always sent empty.
                    String liveUrl = "";
                    if (obsUrlText.getText().length() > 0) {
                        liveUrl = obsUrlText.getText().toString().trim();
                        Log.i("EEEE","liveUrl 1");
                    }
                    else {
                        liveUrl = getRtmpUrl(true);
                        Log.i("EEEE","liveUrl 2");
                    }
                        

                    mLiveDialogStartRecordClick.StartRecord(isPwFlag, isPayFlag, pw, payTypeId,
                            title, category, isObsOpen, liveUrl);
                }
                closeDialog();
            }

            break;
        }

    }
    
    /**
     * The pattern uses *, so an empty string counts as numeric.
     */
    public boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*"); 
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false; 
        } 
        return true; 
     }

    /**
     * Receives the final settings when Start passes validation: the "Y"/"N" flags, password,
     * payment type id, subject, category, OBS mode and stream URL.
     */
    public interface LiveDialogStartRecordClick {
        public void StartRecord(String isPwFlag, String isPayFlag, String pw, int payTypeId,
                String title, String category, boolean isObsOpen, String liveUrl);
    }

    /**
     * Returns true for every Back press, so Back never dismisses the dialog through the default
     * handling; it only closes an open settings panel.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean state = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.i("checkBox",
                    "onKey: visible " + (mSettingWindow.getVisibility() == View.VISIBLE));
            if (mSettingWindow != null) {
                if (mSettingWindow.getVisibility() == View.VISIBLE) {
                    settingBtn.setActivated(false);
                    mSettingWindow.setVisibility(View.GONE);
                    state = true;
                }
            }
        } else {
            // Other keys return false and keep their default handling.
            state = false;
        }
        return state;
    }
}
