package com.jaltator.mimibox.Activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.ChatRoomUserData;
import com.jaltator.mimibox.Data.SelectLiveData;
import com.jaltator.mimibox.Emotion.EmoticonHandler;
import com.jaltator.mimibox.Layout.Chat_Layout;
import com.jaltator.mimibox.Layout.SendBar_Layout;
import com.jaltator.mimibox.Service.RedTimerService;
import com.jaltator.mimibox.Util.CheckDateUtil;
import com.jaltator.mimibox.Util.FilteringUtility;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.View.ProperListView;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import tv.fenlera.giraffe.R;

public class Chat_Activity extends BaseActivity implements OnClickListener, SurfaceHolder.Callback, SensorEventListener, IWeiboHandler.Response {
      private AppData appData;
      private Handler mKeyboardHandler;
      private SelectLiveData selectLiveData;

      public SendBar_Layout mSendBar;
      private FreeEditText inputEdit;
      private FreeTextButton sendMsgBtn;
      private ImageButton likeBtn, shop_Btn, emotionBtn;

      private Chat_Layout mChat_Layout;

      private boolean isCallFinish;
      public long previousBackTime = 0;
      /** Gift Layout */
      private FreeTextButton addBtn, sendGiftBtn;
      private FreeEditText editCountText;
      private FreeTextView giftPriceText, currentCountText;
      private ImageView giftImg; //禮物圖片
      private SeekBar mSeekBar;

      private ImageView reportImg;
      public FreeLayout reportLayout;
      private FreeLayout shareWindow;


      /** select chat user */
      private FreeTextView selectChatUserBtn;
      private ProperListView chatUserListView;

      /** emotion & keyboard click unsually */
      private boolean IsAnchorBarShowed;
      Animator.AnimatorListener functionAnimationListener;
      private Bitmap[] emoticons;
      private EmoticonHandler mEmoticonHandler;

      /** parse Message */
      private ProcessMsgRunnable mProcessMsgRunnable;
      private HandlerThread processThread;

      private InputMethodManager inputMethodManager;
      boolean isKeyboardShowed;

   private void reportBtnClick() {
      // 舉報
      reportImg.setOnClickListener(new OnClickListener() {

         @Override
         public void onClick(View v) {
            //在其他layout有在開啟時就關閉的流程
            if (mChat_Layout.sendGiftLayout.getVisibility() == View.VISIBLE) {
               // The gift window takes the send bar's place, so closing it brings the send bar
               // back.
               mChat_Layout.sendGiftLayout.setVisibility(View.GONE);
               mSendBar.setVisibility(View.VISIBLE);
            } else if (mChat_Layout.emotionWindowLayout.getVisibility() == View.VISIBLE) {
               mChat_Layout.emotionWindowLayout.setVisibility(View.GONE);
            }
            else if (mChat_Layout.selectChatUserLayout.getVisibility() == View.VISIBLE) {
               mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);
            }
            else if (shareWindow.getVisibility() == View.VISIBLE) {
               shareWindow.setVisibility(View.GONE);
            }

            //再開啟自己
            if (reportLayout.getVisibility() == View.VISIBLE) {
               reportLayout.setVisibility(View.GONE);
            } else {
               reportLayout.setVisibility(View.VISIBLE);
               // The keyboard is hidden so it does not cover the report options.
               hideKeyboard(inputEdit);
            }
         }
      });

      mChat_Layout.mReportView.cancelBtn.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            if (reportLayout.getVisibility() == View.VISIBLE) {
               reportLayout.setVisibility(View.GONE);
            }
         }
      });

      mChat_Layout.mReportView.sexyReportBtn.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            // Each report button sends its own code: "1", "2", "3" or "4". When checkReport()
            // fails, nothing is sent and only the toast appears.
            if (checkReport()) {
               reportVJ("1");
            } else {
               Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_163), Toast.LENGTH_SHORT).show();
            }
         }
      });

      mChat_Layout.mReportView.adReportBtn.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            if (checkReport()) {
               reportVJ("2");
            } else {
               Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_163), Toast.LENGTH_SHORT).show();
            }
         }
      });

      mChat_Layout.mReportView.attactReportBtn.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            if (checkReport()) {
               reportVJ("3");
            } else {
               Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_163), Toast.LENGTH_SHORT).show();
            }
         }
      });

      mChat_Layout.mReportView.otherReportBtn.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            if (checkReport()) {
               reportVJ("4");
            } else {
               Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_163), Toast.LENGTH_SHORT).show();
            }
         }
      });
   }
   
   private void startProcessThread() {
      // Each start creates a new runnable and a new HandlerThread. Stop any earlier thread with
      // closeProcessThread first.
      mProcessMsgRunnable = new ProcessMsgRunnable();
      processThread = new HandlerThread("processMsg_thread");
      processThread.start();
   }

   private void closeProcessThread() {
      if (processThread != null) {
         // After quit, both fields are cleared, so a later start builds a fresh thread. Calling
         // this again does nothing.
         processThread.quit();
         processThread = null;
         mProcessMsgRunnable = null;
      }
   }

   private void initEmtions() {
      // The handler is bound to inputEdit, so it must be created after that view is assigned.
      mEmoticonHandler = new EmoticonHandler(inputEdit);
      setEmotionClickListener();
      setEmotionWindow();
   }

   private void initGiftView() {
      addBtn = mChat_Layout.mGiftWindow.addBtn;
      sendGiftBtn = mChat_Layout.mGiftWindow.sendMallBtn;
      mSeekBar = mChat_Layout.mGiftWindow.mSeekBar;

      editCountText = mChat_Layout.mGiftWindow.editCountText;
      giftImg = mChat_Layout.mGiftWindow.giftImg;
      currentCountText = mChat_Layout.mGiftWindow.currentCountText;
      giftPriceText = mChat_Layout.mGiftWindow.giftPriceText;
   }

   private void initGiftWindow() {
      // The gift views must be taken from mGiftWindow before the listeners below are attached,
      // because those listeners use these fields.
      initGiftView();
      setShopBtn();
      setAddMoneyBtn();
      setSeekBarListener();
      setGiftEditTextListener();
      setSendGiftBtnClick();
      initStarView();
      setStarViewListener();
   }

   private void setMsgSendBtn() {
      // user send message button
      sendMsgBtn.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            if (shareWindow.getVisibility() == View.VISIBLE) {
               shareWindow.setVisibility(View.GONE);
            }
            sendMessage();
         }
      });
   }

   private void sendMessage() {
      String filterSting;
      String chatString;
      switch (getChatType()) {
         case Public_Chat:
            if (!checkSeverLogin()) {
               createCheckDialog(SelectLoginActivity.class, getString(R.string.MIMICAM_STRING_240), mContext.getResources().getString(R.string.MIMICAM_STRING_241), true);
            } else if (inputEdit.getText().toString().length() != 0) {
               sendMessage(inputEdit.getText().toString());
            }
            break;
         case Preivate_Chat:
            if (!checkSeverLogin()) {
               createCheckDialog(SelectLoginActivity.class, getString(R.string.MIMICAM_STRING_240), mContext.getResources().getString(R.string.MIMICAM_STRING_241), true);
            } else if (appData.userInfo.getVipExpiration().length() > 0) {
               //檢查禁字
               if (checkVipExpired(appData.userInfo.getVipExpiration())) {
                   if (inputEdit.getText().toString().length() != 0) {
                       // Only text containing a banned string is swapped for the filtered form.
                       // Any other text is sent as typed.
                       if (FilteringUtility.isBannedString(inputEdit.getText().toString())) {
                           filterSting = FilteringUtility.getFilteredString(inputEdit.getText().toString());
                       } else {
                           filterSting = inputEdit.getText().toString();
                       }
                       chatString = getChatUtil().getPrivateTalkingString(appData.userInfo.getUserAlias(), selectLiveData.roomInfo.getUserAlias(), appData.userInfo.getUserId(), filterSting);
                       sendPrivateMessage(chatString);
                   }
               } else {
                   createCheckDialog(MarketActivity.class, mContext.getResources().getString(R.string.MIMICAM_STRING_133), mContext.getResources().getString(R.string.MIMICAM_STRING_41), true);
               }
            } else {
               createCheckDialog(MarketActivity.class, mContext.getResources().getString(R.string.MIMICAM_STRING_133), mContext.getResources().getString(R.string.MIMICAM_STRING_41), true);
            }
            break;
      }
   }

   private void setEmotionWindowBtn() {
      /** 表情  */
      emotionBtn.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            if (shareWindow.getVisibility() == View.VISIBLE) {
               shareWindow.setVisibility(View.GONE);
            }

            controlEmoticonLayout();
         }
      });

   }

   private void controlEmoticonLayout() {
      // If no emoticon bitmaps were loaded, the button does nothing. This also keeps the emotion
      // window from opening empty.
      if (emoticons.length == 0)
         //表情檔破損
         return;

      if (mChat_Layout.emotionWindowLayout.getVisibility() == View.GONE) {
         hideKeyboard(inputEdit);
         // The keyboard is hidden first and the emotion window appears 200 ms later, once the
         // keyboard has gone. Showing both at once would stack them on screen.
         mKeyboardHandler.postDelayed(emotion_keyboardRunable, 200); //等鍵盤收起後再顯示表情視窗
      } else {
         mChat_Layout.emotionWindowLayout.setVisibility(View.GONE);
      }
   }

   Runnable emotion_keyboardRunable;


   private void setShopBtn() {
      // shop_layout
      shop_Btn.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            //在其他layout有在開啟時就關閉的流程
            if (mChat_Layout.selectChatUserLayout.getVisibility() == View.VISIBLE) {
               mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);
            }
            if (shareWindow.getVisibility() == View.VISIBLE) {
               shareWindow.setVisibility(View.GONE);
            }

            // The shop button toggles the gift window. Opening it resets the count bar and hides
            // the keyboard.
            if (mChat_Layout.sendGiftLayout.getVisibility() == View.GONE) {
               mChat_Layout.sendGiftLayout.setVisibility(View.VISIBLE);
               // When appData has no user info, the gift stock is read from the saved preferences
               // copy.
               if (appData.userInfo != null) {
                  updateGiftStock(String.valueOf(appData.userInfo.getGiftStock()));
               } else {
                  updateGiftStock(String.valueOf(mServerData_Pref.getAppData().userInfo.getGiftStock()));
               }
               resetSeekBar();
               hideKeyboard(inputEdit);
            } else {
               mChat_Layout.sendGiftLayout.setVisibility(View.GONE);
            }
         }
      });
   }

   private void resetSeekBar() {
         // The progress is set before the price text is made visible. If setProgress fires
         // onProgressChanged, which hides the price, the price is still shown afterwards.
         mSeekBar.setProgress(1);
         giftPriceText.setVisibility(View.VISIBLE);
   }

   private void setRedEnvelopeBtn() {
      likeBtn.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            if (shareWindow.getVisibility() == View.VISIBLE) {
               shareWindow.setVisibility(View.GONE);
            }

            // The room owner cannot send a red envelope in their own room. Comparing the two user
            // ids ignores case.
            if (selectLiveData.roomInfo.getUserId().equalsIgnoreCase(appData.userInfo.getUserId())) {
               Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_150), Toast.LENGTH_SHORT).show();

            } else if (RedTimerService.getRedEnvelope() >= 1) {
               // mContext is filled in here before sending in case it is null at this point.
               if (mContext == null) {
                  mContext = Chat_Activity.this;
               }
               sendRedEnvelope();

            } else {
               if (appData.userInfo.getVipExpiration().length() > 0) {
                  if (CheckDateUtil.checkEventTime(appData.userInfo.getVipExpiration())) {
                     Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_154), Toast.LENGTH_SHORT).show();
                     LogUtil.i("setRedEnvelopeBtn", "setRedEnvelopeBtn vip 未过期");

                  } else {
                     createCheckDialog(MarketActivity.class, "需再等10分钟才可送主播赞\n(可升级VIP缩短累积时间)", mContext.getResources().getString(R.string.MIMICAM_STRING_41), true);
                     LogUtil.i("setRedEnvelopeBtn", "setRedEnvelopeBtn vip 过期");
                  }
               } else {
                  //非VIP
                  createCheckDialog(MarketActivity.class, "需再等10分钟才可送主播赞\n(可升级VIP缩短累积时间)", mContext.getResources().getString(R.string.MIMICAM_STRING_41), true);
               }
            }
         }
      });
   }

   private void setSeekBarListener() {
      /** SeekBar Listener */
      mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {

         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {

         }

         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int num;
            // A progress of 0 is shown as a count of 1, so the gift count never drops below 1. For
            // example, progress 0 gives "1" and progress 5 gives "5".
            if (progress == 0) {
               num = 1;
            } else {
               num = progress;
            }

            // Moving the bar hides the price text. resetSeekBar shows it again each time the gift
            // window opens.
            if (giftPriceText.getVisibility() == View.VISIBLE) {
               giftPriceText.setVisibility(View.GONE);
            }
            editCountText.setText(String.valueOf(num));
            // This puts the cursor after the new digits so further typing appends to them.
            editCountText.setSelection(editCountText.getText().length());
            changeGiftImg(num);
         }
      });
   }

   private void setEditTextClick() {
      if (inputMethodManager == null) {
         inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
      }

      // If the input method is already accepting text when this is set up, the emotion and
      // user-list overlays are closed so they do not sit over the keyboard.
      if (inputMethodManager.isAcceptingText()) {
         //鍵盤出現時就關閉其他快顯
         mChat_Layout.emotionWindowLayout.setVisibility(View.GONE);
         mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);
      }
      inputEdit.setOnTouchListener(new OnTouchListener() {

         @Override
         public boolean onTouch(View v, MotionEvent event) {
            mChat_Layout.emotionWindowLayout.setVisibility(View.GONE);
            mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);
            shareWindow.setVisibility(View.GONE);
            reportLayout.setVisibility(View.GONE);
            // Returning false lets the EditText still receive focus and its normal click handling
            // after the overlays are closed.
            return false;
         }
      });
      inputEdit.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            // The first tap on the input fades out the anchor bars over 300 ms, then clears the
            // flag. Later taps skip this step.
            if (IsAnchorBarShowed) {
               mChat_Layout.liveProfileLayout.animate().alpha(0).setDuration(300).start();
               mChat_Layout.functionLayout.animate().alpha(0).setListener(functionAnimationListener).setDuration(300).start();
               shareWindow.setVisibility(View.GONE);
               IsAnchorBarShowed = false;
            }

            // The input tap toggles the keyboard, based on isKeyboardShowed.
            if (isKeyboardShowed) {
               hideKeyboard(v);
            } else {
               toggleInputSoft(v);
            }
         }
      });

      inputEdit.setOnEditorActionListener(new OnEditorActionListener() {
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the IME send action is consumed. Any other action returns false so the default
            // handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
               sendMessage();
               return(true);
            }
            return(false);
         }
      });
   }

   private void selectUserListClick() {
      chatUserListView.setOnItemClickListener(new OnItemClickListener() {

         @Override
         public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);

            ChatRoomUserData mChatUser = getRoomUserArrayList().get(pos);
            String fakeId = mContext.getResources().getString(R.string.fake_user_id);
            // The entry whose id equals fake_user_id is never set as the chat target. The button
            // text is reset and a toast is shown instead.
            if (mChatUser != null && mChatUser.getUserId() != null && mChatUser.getUserId().equals(fakeId)) {
               selectChatUserBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_67));
               Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_166), Toast.LENGTH_SHORT).show();
            } else {
               // Any other entry becomes the chat target, and its name is shown on the button.
               changeChatUserName(getRoomUserArrayList().get(pos).getUserName());
               setChatRoomUserData(getRoomUserArrayList().get(pos));
            }
         }
      });
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean ret = true;
      // Only the first back event is handled here, because a held key repeats with
      // getRepeatCount() above 0. Each press closes at most one overlay, checked in this fixed
      // order: gift, emotion, user list, share, report. Only when none of them is open does the
      // press count towards leaving.
      if( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
         if((mChat_Layout.sendGiftLayout != null) && (mChat_Layout.sendGiftLayout.getVisibility() == View.VISIBLE)){
            mChat_Layout.sendGiftLayout.setVisibility(View.GONE);
            mSendBar.setVisibility(View.VISIBLE);
         }else if((mChat_Layout.emotionWindowLayout != null) && (mChat_Layout.emotionWindowLayout.getVisibility() == View.VISIBLE)) {
            mChat_Layout.emotionWindowLayout.setVisibility(View.GONE);
         }else if((mChat_Layout.selectChatUserLayout != null) && (mChat_Layout.selectChatUserLayout.getVisibility() == View.VISIBLE)) {
            mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);
         }else if((shareWindow != null) && (shareWindow.getVisibility() == View.VISIBLE)) {
            shareWindow.setVisibility(View.GONE);
         }else if((reportLayout != null) && (reportLayout.getVisibility() == View.VISIBLE)) {
            reportLayout.setVisibility(View.GONE);
         }else{
            // press back twice within 2.5 seconds to leave
            long nowTime = System.currentTimeMillis();
            // Pressing back twice within 2500 ms leaves. For example, presses at t=1000 and t=3000
            // are 2000 ms apart, so the second one finishes. A press at t=4000 after one at t=1000
            // is 3000 ms apart, so it only restarts the window and shows the toast again.
            // previousBackTime starts at 0, so the first press always shows the toast.
            if(nowTime - previousBackTime < 2500){
               // isCallFinish keeps finish() from being called here once it is set.
               if(!isCallFinish){
                  finish();
               }
            }else{
               previousBackTime = nowTime;
               Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_156), Toast.LENGTH_SHORT).show();
            }
         }
      }else {
         // Keys other than a first back press go to the default handling, and its result is
         // returned.
         ret = super.onKeyDown(keyCode, event);
      }
      return ret;
   }

   public void changeActivity(Class<?> toClass, boolean isFinish) {
      Intent intent = new Intent();
      intent.setClass(mContext, toClass);
      startActivity(intent);
      // The current activity is finished only after the new one has been started.
      if(isFinish) {
         finish();
      }
   }
}
