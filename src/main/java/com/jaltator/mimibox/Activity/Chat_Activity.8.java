package com.jaltator.mimibox.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.ChatRoomUserData;
import com.jaltator.mimibox.Data.SelectLiveData;
import com.jaltator.mimibox.Data.StarGiftData;
import com.jaltator.mimibox.Layout.Chat_Layout;
import com.jaltator.mimibox.Layout.SendBar_Layout;
import com.jaltator.mimibox.Service.IjkMediaPlayerService;
import com.jaltator.mimibox.Service.RedTimerService;
import com.jaltator.mimibox.Util.CheckDateUtil;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.View.CircleImageView;
import com.jaltator.mimibox.View.StarView;
import com.jaltator.mimibox.View.TicketPwDialog;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import java.io.InputStream;
import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.fenlera.giraffe.R;

public class Chat_Activity extends BaseActivity implements
        View.OnClickListener,SurfaceHolder.Callback,SensorEventListener,
		IWeiboHandler.Response
			{

	private Chat_Layout mChat_Layout;
	private FreeLayout shareWindow;
	private FreeTextView selectChatUserBtn;
	private FreeTextView starCount;
	private FreeTextButton addBtn;
	private FreeTextButton btnSendGiftForLand;
	private ImageView giftImg;
	private FreeEditText editCountText;
    private FreeEditText inputEdit;
    private SeekBar mSeekBar;
	private CircleImageView hostImg;
	private ImageView hostCoverImg;
	private ImageView ivEnterRoom;
	private StarView starView;
	private FreeTextButton sendGiftBtn;

	//car 用
	private FreeLayout txtAnimationLayout;
	private FreeTextView tvName;
    private AppData appData;
	private SelectLiveData selectLiveData;
    private Bitmap[] emoticons;
    private TicketPwDialog mTicketPwDialog;
    private ArrayList<ChatRoomUserData> userNameList;
    public SendBar_Layout mSendBar;
	private InputMethodManager inputMethodManager;
	private ChatRoomUserData selectChatUserData;
	private ArrayList<StarGiftData> starAnimationList;
	private boolean playNextAnimation;
	private IjkMediaPlayerService mIjkMediaPlayerService;
	private IjkMediaPlayer mIjkMediaPlayer;
	boolean isKeyboardShowed;
	private boolean IsVideoSizeRetrieved;//是否有取得视讯尺寸

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A new orientation changes the available area, so the video size must be read again
		// before the surface is resized.
		IsVideoSizeRetrieved = false;//变更状态列要重新取得视讯尺寸
		if(mContext==null){
			mContext = this;
		}

		if(mTicketPwDialog != null){
			mTicketPwDialog.resetView();
		}

		// Orientation 2 is landscape and 1 is portrait; the same pair of codes is passed to resize
		// and visibility so both follow the same mode.
		if( newConfig.orientation == 2 ){
			Log.d("lifeCycle", "onConfigurationChanged: LANDSCAPE");
            resizeVideoLayout(39320);
            setViewVisibility(39320);
			// The drawable is cleared before setting the black colour so the portrait background
			// image does not stay behind the video.
			mChat_Layout.setBackgroundResource(0);
			mChat_Layout.setBackgroundColor(Color.BLACK);
			setSendGiftForLandscapeLayout();
		}else if( newConfig.orientation == 1 ){
			Log.d("lifeCycle", "onConfigurationChanged: PORTRAIT");
            resizeVideoLayout(39321);
            setViewVisibility(39321);

			// The colour is cleared first so the portrait background drawable is not covered by
			// the landscape black.
			mChat_Layout.setBackgroundColor(0);
			mChat_Layout.setBackgroundResource(R.drawable.public_background);
			boolean isCoverImageShowed;

			if(hostCoverImg.getVisibility()== View.VISIBLE){
				isCoverImageShowed = true;
			}else{
				isCoverImageShowed = false;
			}

			mChat_Layout.setPortraitView(Chat_Activity.this,isCoverImageShowed);

			// The anchor image view is replaced by the layout, so the image must be loaded into
			// the returned view, not the old reference.
			hostImg = mChat_Layout.resetAnchorPicView(hostImg,Chat_Activity.this);

			// User type 2 stores only a file name, which is joined to a base path; other types
			// load the picture value as a full address.
			if(Integer.valueOf(selectLiveData.roomInfo.getUserTypeId()) == 2){
				String tempUrl =  Street_Star_Constants.ImageLoader_VjPhoto_Small + selectLiveData.roomInfo.getUserPic();
				mAqImageLoader.loadUrlImage(tempUrl, hostImg, mContext,false,false,false);
				if( selectLiveData.roomInfo.getIsLive().equalsIgnoreCase("Y") ) {
					hostCoverImg.setImageResource(R.drawable.vjroom_loading_defult);
				}else{
					String tempUrl1 = Street_Star_Constants.ImageLoader_VjPhoto_Big + selectLiveData.roomInfo.getUserPic();
					// The large cover image is loaded only when nothing is playing, so it does not
					// cover a running video.
					if(!mIjkMediaPlayer.isPlaying()){
						mAqImageLoader.loadUrlImage(tempUrl1, hostCoverImg, mContext,false,false,false);
					}
				}
			}else{
				mAqImageLoader.loadUrlImage(selectLiveData.roomInfo.getUserPic(),hostImg,mContext,false,false,false);
			}

			if(btnSendGiftForLand!=null)
				btnSendGiftForLand.setVisibility(View.GONE);
			mChat_Layout.requestLayout();
		}

		// The player is fetched again because the surface size depends on the current video
		// dimensions after the rotation.
		if( mIjkMediaPlayerService != null ){
			mIjkMediaPlayer = mIjkMediaPlayerService.getIjkMediaPlayer();
			if( mIjkMediaPlayer!=null ){
                resizeSurfaceView(mIjkMediaPlayer.getVideoWidth(), mIjkMediaPlayer.getVideoHeight());
			}

		}
		//恢复键盘
		inputEdit.setFocusable(true);
		inputEdit.requestFocus();
	}

	/**
	 * Picks the gift box image by count band; anything below 50, including zero or negative, uses
	 * the single-star image and 9999 or more uses the top image.
	 */
	private void changeGiftImg( int giftCount ) {
		if( giftCount < 50 ) {
			giftImg.setImageResource(R.drawable.vjroom_giftbox_star1);
		}else if( 50 <= giftCount && giftCount < 100 ){
			giftImg.setImageResource(R.drawable.vjroom_giftbox_star10);
		}else if( 100 <= giftCount && giftCount < 520 ){
			giftImg.setImageResource(R.drawable.vjroom_giftbox_star100);
		}else if( 520 <= giftCount && giftCount < 888 ){
			giftImg.setImageResource(R.drawable.vjroom_giftbox_star520);
		}else if( 888<= giftCount && giftCount < 999 ){
			giftImg.setImageResource(R.drawable.vjroom_giftbox_star888);
		}else if( 999<= giftCount && giftCount < 1314 ){
			giftImg.setImageResource(R.drawable.vjroom_giftbox_star999);
		}else if( 1314<= giftCount && giftCount < 3344 ){
			giftImg.setImageResource(R.drawable.vjroom_giftbox_star1314);
		}else if( 3344<= giftCount && giftCount < 7758 ){
			giftImg.setImageResource(R.drawable.vjroom_giftbox_star3344);
		}else if( 7758 <= giftCount && giftCount < 8888 ){
			giftImg.setImageResource(R.drawable.vjroom_giftbox_star7758);
		}else if( 8888 <= giftCount && giftCount < 9999 ){
			giftImg.setImageResource(R.drawable.vjroom_giftbox_star8888);
		}else if( 9999 <= giftCount ){
			giftImg.setImageResource(R.drawable.vjroom_giftbox_star9999);
		}
	}

	/**
	 * Maps a gift count to a star count and repeat time for the falling-star animation, e.g. 60
	 * gives 10 stars repeated twice and 5 gives 5 stars once. Counts above 9999 match no branch
	 * and return null.
	 */
	private StarGiftData getStarAnimationData(int giftCount ) {
		StarGiftData starData = null;
		if( giftCount <= 10 ) {
			starData = new StarGiftData(giftCount , 1);
		}else if( 11 <= giftCount && giftCount < 50 ){
			starData = new StarGiftData(10 , 1);
		}else if( 50 <= giftCount && giftCount < 100 ){
			starData = new StarGiftData(10 , 2);
		}else if( 100 <= giftCount && giftCount < 300 ){
			starData = new StarGiftData(15 , 1);
		}else if( 300 <= giftCount && giftCount < 500 ){
			starData = new StarGiftData(15 , 2);
		}else if( 500 <= giftCount && giftCount < 800 ){
			starData = new StarGiftData(20 , 1);
		}else if( 800<= giftCount && giftCount < 999 ){
			starData = new StarGiftData(20 , 2);
		}else if( 999<= giftCount && giftCount < 1314 ){
			starData = new StarGiftData(25 , 1);
		}else if( 1314<= giftCount && giftCount < 3344 ){
			starData = new StarGiftData(25 , 2);
		}else if( 3344<= giftCount && giftCount < 7758 ){
			starData = new StarGiftData(30 , 1);
		}else if( 7758<= giftCount && giftCount < 8888 ){
			starData = new StarGiftData(30 , 2);
		}else if( 8888<= giftCount && giftCount <= 9999 ){
			starData = new StarGiftData(35, 2);
		}
		return starData;
	}

	private void sendGiftProcess(){
		// Cost is 50 points per unit as returned by checkSendGiftCount, so a progress of 10 is
		// checked against 500 points only if that method returns 10; the send itself passes the
		// raw seek bar progress, not the checked count.
		int totalCost = checkSendGiftCount(mSeekBar.getProgress())*50;
		if(checkUserPoint(totalCost)) {
			sendGiftNew(String.valueOf(mSeekBar.getProgress()));
		}else{
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.MIMICAM_STRING_102)
							,Toast.LENGTH_SHORT).show();
		}
	}

	private void sendGiftProcessForLandscape(int unitPerTime){
		int totalCost = checkSendGiftCount(unitPerTime)*50;
		if(checkUserPoint(totalCost)) {
			sendOneGiftForLandscape(String.valueOf(unitPerTime));
		}else{
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.MIMICAM_STRING_102)
							,Toast.LENGTH_SHORT).show();
		}
	}
	private void setGiftEditTextListener() {
		editCountText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The field is overwritten with the seek bar value before sending, so the amount
				// sent always comes from the seek bar, never directly from typed text.
				editCountText.setText(String.valueOf(mSeekBar.getProgress()));
				sendGiftProcess();
				return true;
			}
		});

		editCountText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text "0" is replaced with "1", and any parsed value is clamped to 1..max before
				// it reaches the seek bar; non-numeric or empty text is ignored and leaves the
				// seek bar unchanged.
				int progress = 1;
				String inputString = s.toString();
				// Calling setText here re-enters this watcher with "1", which then parses
				// normally; the outer call still goes on to parse "0" and clamps it to 1.
				if(inputString.equalsIgnoreCase("0")){
					editCountText.setText(String.valueOf(progress));
					editCountText.setSelection(editCountText.getText().length());
				}
				try{
					progress = Integer.parseInt(inputString);
					if(progress > mSeekBar.getMax()){
						progress = mSeekBar.getMax();
					}else if(progress == 0){
						progress = 1;
					}

					mSeekBar.setProgress(progress);
				}catch(NumberFormatException numberFormatException){}
			}
		});
	}

	private void setSendGiftBtnClick() {
		sendGiftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field is refilled from the seek bar so the user sees the amount that
				// will be sent.
				if(editCountText.getText().length()==0){
					editCountText.setText(String.valueOf(mSeekBar.getProgress()));
				}
				sendGiftProcess();
			}
		});
	}

	private void setStarCountView() {
		appData = mServerData_Pref.getAppData();
		// Throws if eMoney is not a number; the star count hint is hidden for any non-zero
		// balance.
		int currentMoney = Integer.valueOf( appData.getUserInfo().eMoney );
		if( currentMoney!=0 ) {
			starCount.setVisibility(View.GONE);
		}
	}

	private void setAddMoneyBtn(){
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mApp.isLoginServer ){
					//跳轉付款頁
                    changeActivity( CashActivity.class, false );
				}else{
					//是否要登入
                    createCheckDialog(SelectLoginActivity.class, mContext.getString(R.string.MIMICAM_STRING_240), mContext.getResources().getString(R.string.MIMICAM_STRING_241), true);
				}

				// When opening payment or login, the gift panel is closed and the send bar shown
				// again.
				if( mChat_Layout.sendGiftLayout.getVisibility() == View.VISIBLE ) {
					mChat_Layout.sendGiftLayout.setVisibility(View.GONE);
					mChat_Layout.mSendBar.setVisibility(View.VISIBLE);
				}
				mSendBar.setVisibility(View.VISIBLE);
			}
		});
	}

	private void initStarView() {
		starView.startAnimation();
	}

	private void startStarAnimation() {
		// playNextAnimation acts as a busy flag: while an animation runs it stays false, so a new
		// gift only gets queued and is played later from the clear listener.
		if( playNextAnimation ){
			playNextAnimation = false;
			starView.openProcessFlag();
			StarGiftData tempData = starAnimationList.get(0);
			starView.addSnows(tempData.getStarCount(), tempData.getRepeatTime());
		}
	}

	private void setStarViewListener() {
		starView.setAnimationClearListener(new StarView.AnimationClear() {
			@Override
			public void animationClear() {
				// The finished animation is always at index 0 because startStarAnimation only ever
				// plays the head of the queue; removing it before checking the size is what
				// advances the queue.
				starAnimationList.remove( 0 );
				playNextAnimation = true;
				if(starAnimationList.size()!= 0 ){
					startStarAnimation();
				}else if(starAnimationList.size()==0){
					starView.closeProcessFlagFlag();
				}
			}
		});
	}

	private void sendRedEnvelope(){
		if( mApp.isLoginServer ){
			sendRedEnvelopeApi();
		}else{
			createCheckDialog(SelectLoginActivity.class, mContext.getString(R.string.MIMICAM_STRING_240), mContext.getResources().getString(R.string.MIMICAM_STRING_241), true);
		}
	}

	public void starTimerService( RedTimerService.Action_Type Action_Type ){
		Intent intent = new Intent( Chat_Activity.this , RedTimerService.class );
		intent.setAction("com.jaltator.mimibox.Service.action.PLAY");
		// An empty expiration means no VIP; otherwise the level depends on whether the date is
		// still valid according to CheckDateUtil.
		if(appData.userInfo.getVipExpiration().length() > 0) {
			//vip未到期
			if (CheckDateUtil.checkEventTime(appData.userInfo.getVipExpiration())) {
				intent.putExtra("UserLevel", RedTimerService.User_Level.Supreme);
				LogUtil.i("starTimerService", "starTimerService vip 未過期");
			} else {
				//vip過期
				intent.putExtra("UserLevel", RedTimerService.User_Level.Normal);
				LogUtil.i("starTimerService", "starTimerService vip 過期");
			}
		}else{
			//無vip
			intent.putExtra("UserLevel", RedTimerService.User_Level.Normal);
		}
		intent.putExtra("ActionType", Action_Type);
		Chat_Activity.this.startService(intent);
	}

	public void stopTimerService() {
		Intent intent = new Intent( Chat_Activity.this , RedTimerService.class );
		intent.setAction("com.jaltator.mimibox.Service.action.STOP");
		// Stopping is also sent through startService, with the STOP action telling the service to
		// end its timer.
		Chat_Activity.this.startService(intent);
	}

	/** 設定CAR跑動layout */
	 public ImageView getCarAnimationView(){
		 return ivEnterRoom;
	 }

	 public FreeLayout getCarTextAnimationLayout(){
		 return txtAnimationLayout;
	 }

	 /**
	  * Returns the same layout as getCarTextAnimationLayout.
	  */
	 public FreeLayout getCarNameView() {
		 return txtAnimationLayout;
	 }

	 public FreeTextView getMemberNameTextView(){
		 return tvName;
	 }


	 private void clearText(EditText editText){
	 	editText.setText("");
	 }

	private void setChatRoomUserData(ChatRoomUserData data){
		if(selectChatUserData!=null) {
			selectChatUserData = null;
		}
		selectChatUserData = data;
	}

	private ChatRoomUserData getChatRoomUserData(){
		return selectChatUserData;
	}

	private void toggleInputSoft(View editText){
		if( inputMethodManager == null ){
			inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		}
		inputMethodManager.showSoftInput(editText,InputMethodManager.SHOW_IMPLICIT);
		isKeyboardShowed = true;
	}
	/**
	 * The keyboard is hidden only while some view has focus, and the flag is cleared only in that
	 * case.
	 */
	private void hideKeyboard(View editText) {
		Log.d("key", "hideKeyboard");
		if( inputMethodManager == null ){
			inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		}
		View view = getCurrentFocus();
		if( view != null ){
			Log.d("key", "hideKeyboard notnull");
			inputMethodManager.hideSoftInputFromWindow(editText.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			isKeyboardShowed = false;
		}else{
			Log.d("key", "hideKeyboard null");
		}
	}

	private void readEmoticons() {
		new Thread(new Runnable() {

            @Override
            public void run() {
                // Loads 20 emoticons in the background: indices 0 to 8 become "01.png" to
                // "09.png", the rest "10.png" to "20.png". The array is assigned before it is
                // filled, so readers may see null entries until the thread finishes.
                emoticons = new Bitmap[20];
                for (short i = 0; i < 20; i++) {
                    if (i < 9)
                        emoticons[i] = getImage("0" + String.valueOf(i + 1) + ".png");
                    else
                        emoticons[i] = getImage(String.valueOf(i + 1) + ".png");
                }
            }
        }).start();
	}

	/**
	 * If the asset cannot be opened the stream stays null and the decode is attempted with it
	 * anyway; the stream is never closed here.
	 */
	private Bitmap getImage(String path) {
		AssetManager mngr = mContext.getAssets();
		InputStream in = null;
		try {
			in = mngr.open("emoticons/" + path);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Bitmap temp = BitmapFactory.decodeStream(in, null, null);
		return temp;
	}

	public Bitmap[] getEmoticonsArray(){
		return emoticons;
	}
	private void setChatUserWindowBtn() {
		selectChatUserBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( shareWindow.getVisibility() == View.VISIBLE ){
					shareWindow.setVisibility(View.GONE);
				}
				if (mChat_Layout.selectChatUserLayout.getVisibility() == View.GONE) {
					getChatUserData();
				} else {
					mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	private void changeChatUserName(String newChatUser){
		selectChatUserBtn.setText(newChatUser);
	}

	private void cleanRoomUserArrayList() {
		userNameList = null;
	}

	/**
	 * The list is created on demand and always has at least one entry, the default target with id
	 * "0000", so callers never see it empty.
	 */
	private ArrayList<ChatRoomUserData> getRoomUserArrayList() {
		if (userNameList == null) {
			userNameList = new ArrayList<>();
			userNameList.add( new ChatRoomUserData(mContext.getResources().getString(R.string.MIMICAM_STRING_67),"0000"));
		}else if( userNameList.isEmpty() ){
			userNameList.add( new ChatRoomUserData(mContext.getResources().getString(R.string.MIMICAM_STRING_67),"0000"));
		}
		return userNameList;
	}

	/**
	 * Ids are compared ignoring case; the default "0000" entry is part of the search.
	 */
	private boolean checkJoinUserId( String joinId ) {
		boolean isFound = false;
		for (int i = 0; i < getRoomUserArrayList().size(); i++) {
			if (getRoomUserArrayList().get(i).getUserId().equalsIgnoreCase(joinId)) {
				isFound = true;
				break;
			}
		}
		return isFound;
	}

    /**
     * Creates the player service on first use, attaches the surface and starts playback only when
     * not already playing, the room is live and the stream address is not empty.
     */
    public void videoControl( SurfaceHolder surfaceHolder ){
        if( mIjkMediaPlayerService == null ){
            mIjkMediaPlayerService = new IjkMediaPlayerService();
        }
        mIjkMediaPlayer =  mIjkMediaPlayerService.getIjkMediaPlayer();
        mIjkMediaPlayer.setDisplay(surfaceHolder);
        if( !mIjkMediaPlayer.isPlaying() ) {
            if (selectLiveData.roomInfo.isLive.equalsIgnoreCase("1")){
                if( selectLiveData.getRoomInfo() != null && selectLiveData.getRoomInfo().getLiveurl().length() > 0 )
                mIjkMediaPlayerService.startPlayer ( selectLiveData.getRoomInfo().getLiveurl(),
                    mOnPreparedListener ,
                    mOnCompletionListener,
                    mOnErrorListener,
                    mOnBufferingUpdateListener);
            }
        }
    }

	private final IMediaPlayer.OnErrorListener mOnErrorListener;

	private final IMediaPlayer.OnPreparedListener mOnPreparedListener;

	private final IMediaPlayer.OnCompletionListener mOnCompletionListener;

	private final IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

}
