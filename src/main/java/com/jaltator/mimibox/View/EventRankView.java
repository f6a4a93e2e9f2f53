/*
 * Builds the event ranking page: a header showing the user's gift stock, an input row for
 * redeeming a serial number, and a two-column grid of ranked users. Construction lays out the
 * views, shows the stored stock, fetches the rank list from the server and wires the send button.
 * Both network calls show a progress dialog and post their results to a main-looper handler before
 * touching views. The shared AppData loaded from preferences supplies the user id and stock count
 * and is written back whenever a redeem or send-love result changes it. Picking a rank item opens
 * a SendLoveView whose result refreshes the counts and the grid in place.
 */
package com.jaltator.mimibox.View;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Adapter.RankAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.RankData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.mimicamviewerjar.Server.OkHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.CustomProgressDialogUtil;
import com.jaltator.mimibox.Util.LogUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

public class EventRankView extends FreeLayout implements RankAdapter.ItemClickCallBack, SendLoveView.SendLoveCallBack {

    private Context mContext ;
    private MimiApplication mApp ;
    private ServerData_Pref mServerData_Pref;
    private Handler mainHandler ;
    /**
     * Loaded once from preferences in the constructor; a null value disables the stock display,
     * user updates and serial redemption.
     */
    private AppData appData ;
    private Gson mGon ;

    FreeLayout topLayout ;
    public FreeTextView informationText ;
    private FreeLayout loveInforLayout ;
    private ImageView loveImg ;
    public FreeTextView userOwnText ;
    public FreeTextView loveCountText ;
    private FreeLayout enterPointLayout ;
    private FreeEditText pointEdit ;
    private FreeTextButton sendBtn ;

    private FreeLayout mainLayout ;
    public RecyclerView mRecyclerView ;
    private GridLayoutManager mGridLayoutManager ;

    //    RankView
    private RankAdapter mRankAdapter ;
    /**
     * Starts empty; it is replaced by the first fetched list, and after that it is refilled in
     * place by sendLoveResult.
     */
    private ArrayList<RankData> rankDataArrayList = new ArrayList<>() ;

    //    Dialog
    private CustomProgressDialogUtil mCustomProgressDialogUtil ;
    private InputMethodManager imm ;

    @SuppressWarnings("unchecked")
    public EventRankView(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);
        setBackgroundColor(0xFFFFFFFF);
        mContext = context ;
        mApp = (MimiApplication) mContext.getApplicationContext();
        mServerData_Pref = new ServerData_Pref(mContext);
        if (appData == null){
            appData = mServerData_Pref.getAppData();
        }
        // Network callbacks hand their work to this handler so that view and dialog changes run on
        // the main thread.
        mainHandler = new Handler(mContext.getMainLooper());

        topLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});

        informationText = (FreeTextView) topLayout.addFreeView(new FreeTextView(mContext),   600 , 50, new int[]{RelativeLayout.CENTER_HORIZONTAL});
        informationText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        informationText.setTextSizeFitSp(25);
        informationText.setTextColor(Color.rgb(140,140,140));
        informationText.setText(mContext.getResources().getString(R.string.rank_title));

        loveInforLayout = (FreeLayout) topLayout.addFreeView(new FreeLayout(mContext), 600 , 60, new int[]{RelativeLayout.CENTER_HORIZONTAL});
        setMargin(loveInforLayout , 0 ,25 , 0 ,0);

        loveImg = (ImageView) loveInforLayout.addFreeView(new ImageView(mContext),    28 , 28 , new int[]{RelativeLayout.CENTER_VERTICAL});
        loveImg.setImageResource(R.drawable.evant_rank_heart);
        setMargin(loveImg , 140 ,0 ,0 ,0);

        userOwnText = (FreeTextView) loveInforLayout.addFreeView(new FreeTextView(mContext),    RelativeLayout.LayoutParams.WRAP_CONTENT , 60, loveImg, new int[]{RelativeLayout.RIGHT_OF});
        userOwnText.setTextSizeFitSp(25);
        userOwnText.setTextColor(Color.rgb(140,140,140));
        userOwnText.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL);
        userOwnText.setText(mContext.getResources().getString(R.string.rank_own_count));
        setMargin(userOwnText , 10 ,0 ,0 ,0);

        loveCountText = (FreeTextView) loveInforLayout.addFreeView(new FreeTextView(mContext),    250 , 60, userOwnText, new int[]{RelativeLayout.RIGHT_OF});
        loveCountText.setTextSizeFitSp(25);
        loveCountText.setTextColor(Color.rgb(140,140,140));
        loveCountText.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setMargin(loveCountText , 18 ,0 ,0 ,0);

        enterPointLayout = (FreeLayout) topLayout.addFreeView(new FreeLayout(mContext),   RelativeLayout.LayoutParams.MATCH_PARENT , 100, loveInforLayout, new int[]{RelativeLayout.BELOW , RelativeLayout.CENTER_HORIZONTAL});
        enterPointLayout.setBackgroundColor(Color.rgb(227,227,227));
        setMargin(enterPointLayout , 0 , 5 ,0 ,0);

        pointEdit = (FreeEditText) enterPointLayout.addFreeView(new FreeEditText(mContext),   450 , 60, new int[]{RelativeLayout.CENTER_VERTICAL});
        pointEdit.setHint(mContext.getResources().getString(R.string.rank_serial_hint));
        pointEdit.setHintTextColor(Color.rgb(140,140,140));
        pointEdit.setTextColor(0xFF000000);
        pointEdit.setTextSizeFitSp(25);
        pointEdit.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL);
        pointEdit.setBackgroundResource(R.drawable.event_edit_bg);
        pointEdit.setPadding(40 , 0 ,0 ,0);
        setMargin(pointEdit , 40 ,0 ,0 ,0);
        // The filters run in array order: AllCaps upper-cases the typed chunk before the custom
        // filter checks it, so typing "ab1" becomes "AB1" and is accepted, while "A-1" contains
        // '-' and the whole chunk is dropped. LengthFilter then caps the field at 8 characters.
        pointEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        // Serial numbers only accept uppercase letters and digits
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isUpperCase(source.charAt(i)) && !Character.isDigit(source.charAt(i))) {
                        // Returning an empty string rejects the entire inserted chunk, not just
                        // the bad character; returning null keeps the source unchanged.
                        return "";
                    }
                }
                return null;
            }
        };
        pointEdit.setFilters(new InputFilter[] { new InputFilter.AllCaps() , filter , new InputFilter.LengthFilter(8)});

        sendBtn = (FreeTextButton) enterPointLayout.addFreeView(new FreeTextButton(mContext),   118 , 60, pointEdit, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
        sendBtn.setBackgroundColor(Color.rgb(0,174,220));
        sendBtn.setTextColor(0xFFFFFFFF);
        sendBtn.setGravity(Gravity.CENTER);
        sendBtn.setTextSizeFitSp(25);
        sendBtn.setText(mContext.getResources().getString(R.string.rank_send));
        setMargin(sendBtn,20,0,0,0);

        mainLayout = (FreeLayout)addFreeView(new FreeLayout(mContext) , 600 , RelativeLayout.LayoutParams.MATCH_PARENT, topLayout, new int[]{RelativeLayout.BELOW,RelativeLayout.CENTER_HORIZONTAL});

        mRecyclerView = (RecyclerView) mainLayout.addFreeView(new RecyclerView(mContext), RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT ,  new int[]{RelativeLayout.CENTER_HORIZONTAL});
        setMargin(mRecyclerView , 0 , 20 ,0 ,0);
        // Two columns; SpacesItemDecoration below relies on this to tell the left column from the
        // right by position parity.
        mGridLayoutManager = new GridLayoutManager(mContext , 2);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        mCustomProgressDialogUtil = new CustomProgressDialogUtil(mContext);

        // Shows the stored stock first, then starts the asynchronous rank fetch, which fills the
        // grid later.
        inintUserOwnCount();
        getPromoteRankList();
        setSendSerialBtn();
    }

    /**
     * Shows the promote gift stock from the current AppData; it leaves the text untouched when no
     * AppData was loaded. EventView calls it again whenever the rank tab is selected.
     */
    public void inintUserOwnCount(){
        if (appData != null){
            loveCountText.setText(String.valueOf(appData.userInfo.getPromoteGiftStock()));
        }
    }

    private void setSendSerialBtn(){
        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field sends nothing; the input filters have already limited the content
                // to at most 8 upper-case letters or digits.
                if (pointEdit.getText().length() != 0){
                    getPromoteGiftBySerialNumber(pointEdit.getText().toString());
                }
            }
        });
    }

//    Get PromoteRank List From Server and set into RecycleView
    private void getPromoteRankList(){
        // The dialog is created before the request starts and is dismissed on both failure and
        // response.
        final String dialogText = mContext.getResources().getString(R.string.server_loading);
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);
        OkHttpApi.getPromoteRankList(mContext, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null && mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read on the callback's thread, and only the resulting string is
                // passed to the main-thread runnable.
                final String result = response.body().string().toString() ;
                Log.i("getPromoteRankList" , "RankList result : " +   result);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is parsed and applied only while the dialog is still showing,
                        // so a response that arrives after the dialog has closed is ignored.
                        if (mProgressDialog != null && mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                            ArrayList<RankData> temp = parseRankList(result.toString());
                            // A null or empty result keeps the current (possibly empty) grid
                            // instead of replacing it.
                            if (temp != null && temp.size() > 0){
                                rankDataArrayList = temp ;
                                setRecyclerView();
                            }
                        }
                    }
                });
            }
        });
    }

//    Parse Rank func
    public ArrayList parseRankList(String jsonSting){
        if (mGon == null) mGon = new Gson();
        ArrayList<RankData> list = null;
        // Each top-level member is read as a JsonObject so that the named fields can be converted
        // one by one with their own target types.
        Map<String, JsonObject> allData = mGon.fromJson(jsonSting, new TypeToken<HashMap<String, JsonObject>>() {}.getType());
        boolean isSuccessFlag = mGon.fromJson(allData.get("isSuccessFlag"), new TypeToken<Boolean>(){}.getType());
        if (isSuccessFlag){
            LogUtil.i("parseRankList" , "parseRankList : " + allData.toString());
            Type listType = new TypeToken<List<RankData>>(){}.getType();
            list = mGon.fromJson(allData.get("rankList"), listType);
        }
        return list ;
    }

    /**
     * Creates a new adapter over rankDataArrayList and adds the spacing decoration; it is reached
     * only when a non-empty fetched list has just been stored.
     */
    private void setRecyclerView(){
        if (rankDataArrayList != null && mRecyclerView != null){
            mRankAdapter = new RankAdapter(mContext , rankDataArrayList, this);
            mRecyclerView.setAdapter(mRankAdapter);

            // The spacing is the padding_10 dimension in pixels; each item gets half of it on the
            // relevant sides, so neighbouring items end up a full space apart.
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(mContext.getResources()
                    .getDimensionPixelSize(R.dimen.padding_10)));
            mRecyclerView.setClipToPadding(true);
        }
    }

//    Spacing between the items of the two-column grid
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpacesItemDecoration(int space) {
            this.space = space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Positions 0 and 1 form the first row of the two-column grid, so they get no top
            // offset; every later row gets half the space on top.
            if (parent.getChildPosition(view)!=0 && parent.getChildPosition(view)!=1){
                outRect.top = space/2 ;
            }
            outRect.bottom = space/2;
            // Even positions sit in the left column and get right padding; odd positions sit in
            // the right column and get left padding. With space 10, item 3 gets top 5, bottom 5
            // and left 5, and item 0 gets bottom 5 and right 5.
            if(parent.getChildPosition(view)%2==0){
                outRect.right = space/2;
            }else if(parent.getChildPosition(view)%2==1){
                outRect.left = space/2;
            }
        }
    }

    /**
     * Hides the soft keyboard opened by the serial field before showing the dialog. The 300 ms
     * delay lets that happen first. If the view is not attached, getHandler() returns null and
     * nothing is shown.
     */
    private void showSendLoveView(final RankData data){
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pointEdit.getWindowToken(), 0);
        if (getHandler() != null){
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new SendLoveView(mContext , EventRankView.this ,data).show();
                }
            }, 300);
        }
    }

    @Override
    public void rankItemClick(RankData data) {
        showSendLoveView(data);
    }

    /**
     * A null argument leaves that field unchanged. The updated AppData is saved back to
     * preferences, and the stock text is refreshed in all cases, including when there is no
     * AppData.
     */
    private void updateUserData(String userMoney , String promoteGiftStock){
        if (appData != null){
            if (userMoney != null) appData.userInfo.seteMoney(userMoney) ;
            if (promoteGiftStock != null) appData.userInfo.setPromoteGiftStock(promoteGiftStock);
            mServerData_Pref.saveAppData(appData);
        }
        inintUserOwnCount();
    }

//    Callback when Send Love To Rank User Fininsh
    @Override
    public void sendLoveResult(Object object) {
        // The same payload carries both the new balance and stock and, optionally, a refreshed
        // rank list; missing balance or stock fields default to "0".
        if (object != null){
            try {
                JSONObject jsonObject = new JSONObject(object.toString());
                String balanceNow = jsonObject.optString("balanceNow" , "0");
                String promoteStock = jsonObject.optString("promoteGiftStock" , "0");
                updateUserData(balanceNow , promoteStock);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only a successful payload with a non-empty "rankList" changes the grid; otherwise
            // the current ranking stays.
            ArrayList rankCheck = parseRankList(object.toString());
            if (rankCheck != null && rankCheck.size() > 0){
                LogUtil.i("parseRankList" , "sendLoveResult parseRankList" );
                ArrayList<RankData> temp = parseRankList(object.toString());
                // The existing list object is cleared and refilled rather than replaced, because
                // it is the one handed to RankAdapter, and notifyDataSetChanged then redraws it.
                rankDataArrayList.clear();
                for (int i = 0 ; i < temp.size(); i++){
                    rankDataArrayList.add(temp.get(i));
                }
                if (mRankAdapter != null){
                    mRankAdapter.notifyDataSetChanged();
                    LogUtil.i("parseRankList" , "notify DataSetChanged" );
                }
            }
        }
    }

//    Get promote Gift By Serial Number
    private void getPromoteGiftBySerialNumber(String serialNum){
        // Without AppData there is no user id to send, so the request is skipped.
        if (appData != null){
            final String dialogText = mContext.getResources().getString(R.string.server_loading);
            final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);
            OkHttpApi.getPromoteGiftBySerialNum(mContext, appData.userInfo.getUserId(), serialNum, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialog != null && mProgressDialog.isShowing()){
                                mProgressDialog.dismiss();
                            }
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    final String result = response.body().string().toString() ;
                    LogUtil.i("getPromoteGiftBySerialNumber" ,"Serial Rseult : "  + result.toString());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the rank fetch, the dialog is dismissed if it is still
                            // showing and the result is processed in every case.
                            if (mProgressDialog != null && mProgressDialog.isShowing()){
                                mProgressDialog.dismiss();
                            }

                            try {
                                JSONObject tempObj = new JSONObject(result.toString());
                                boolean isSuccess = tempObj.optBoolean("isSuccessFlag" , false);
                                String tempPromoteGiftCount = tempObj.optString("promoteGiftStock" , "0");
                                // On success only the gift stock is updated: the null money
                                // argument keeps the stored balance. The serial field is cleared
                                // so the same code is not sent twice by accident. A failed flag or
                                // invalid JSON changes nothing.
                                if (isSuccess){
                                    updateUserData(null , tempPromoteGiftCount);
                                    Toast.makeText(mContext, "輸入序號正確,獲得獎勵", 0).show();
                                    pointEdit.setText("");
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

}
