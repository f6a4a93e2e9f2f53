/*
 * Loads local drawables and remote images into ImageViews through one AQuery instance, with an
 * optional progress bar and cache flags, and rebuilds that instance whenever it is null. It also
 * plays a car-arrival animation. sendVipCarComingAnimation stores the target views and context in
 * fields, then posts a runnable that takes the head of the application's shared vipChatList,
 * passes it to showCarImgAnimation and removes it. showCarImgAnimation loads the car image, slides
 * it in from the right together with a slower slide of the name box, then fades the image out.
 * sendVipCarComingAnimation has to run first, because the animation callback reads textLayout,
 * tvName and mContext.
 */
package com.jaltator.mimibox.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AnimationData;
import com.jaltator.mimibox.Data.ChatData;
import com.jaltator.mimibox.Layout.Chat_Layout;

import java.util.ArrayList;

public class AqImageLoader {
	private String TAG = "AqImageLoader";
	protected AQuery aq;
	private VipAnimationRunnable mVipAnimationRunnable;
	private ImageView ivVipView;
	private FreeLayout textLayout;
	private FreeTextView tvName;
	private Context mContext;
	/**
	 * sendVipCarComingAnimation sets this to true and the runnable clears it after one pass, so
	 * each post handles at most one queued chat.
	 */
	private boolean IsVipAnimationStart = false;
    /** 动画列表  */  
	public static ArrayList<AnimationData> animationArray = new ArrayList<AnimationData>();  
	
	private Handler vipHandler; 
	
	
	private final int imgSize = 90;
	
	private Chat_Layout mainLayout;
	private FreeLayout aniLayout;
	
	/**
	 * A new object always starts with a null aq, so the constructor always builds one here.
	 */
	public AqImageLoader(Context mContext) {
		if (aq == null) {
			newInstance(mContext);
		}
	}

	/**
	 * These limits are static settings shared by every AQuery callback: 8 concurrent network
	 * requests and 50 entries each for the icon and bitmap memory caches.
	 */
	private void newInstance(Context act) {
		AjaxCallback.setNetworkLimit(8);
		BitmapAjaxCallback.setIconCacheLimit(50);
		BitmapAjaxCallback.setCacheLimit(50);
		aq = new AQuery(act);
	}
	
	/**
	 * After this, any load method rebuilds aq from its own context argument on its next call.
	 */
	public void clearResource() {
		aq = null;
	}
	
	public AQuery getInstance() {
		return aq;
	}

	// load local drawable according to the resourceId
	public void loadLocalImage(int resourceId, ImageView ivImg, Context mContext, boolean progressBarEnabled) {
		if (aq == null) {
			newInstance(mContext);
		}
		if (ivImg != null) {
			// Removes any bitmap left from an earlier load before the resource is applied.
			ivImg.setImageBitmap(null);
			if (progressBarEnabled) {
				// A new ProgressBar is created for each call and handed to AQuery.
				aq.id(ivImg).progress(new ProgressBar(mContext)).image(resourceId);
			} else
				aq.id(ivImg).image(resourceId);
		}
	}

	// load remote image according to the url
	public void loadUrlImage(String picUrl, ImageView ivImg, Context mContext, boolean progressBarEnabled,
			boolean memCacheEnabled, boolean fileCacheEnabled) {
		if (aq == null) {
			newInstance(mContext);
		}
		if (ivImg != null) {
			if (progressBarEnabled) {
				aq.id(ivImg).progress(new ProgressBar(mContext)).image(picUrl, memCacheEnabled, fileCacheEnabled);
			} else
				aq.id(ivImg).image(picUrl, memCacheEnabled, fileCacheEnabled);
		}
	}
	
	// load remote image according to the url
	public void loadUrlImageCallBack(String picUrl, ImageView ivImg, Context mContext, boolean progressBarEnabled,
			boolean memCacheEnabled, boolean fileCacheEnabled) {
		if (aq == null) {
			newInstance(mContext);
		}
		
		// Memory and file caching are both off. The custom callback replaces AQuery's default
		// display step by setting the returned bitmap directly.
		aq.id(ivImg).image(picUrl, false, false, 0, 0, new BitmapAjaxCallback() {
		    @Override
		    public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {  
		    	iv.setImageBitmap(bm);
		    }
		});
	}
	
	public void loadUrlImageWithDefault(String picUrl, ImageView ivImg, Context mContext, boolean progressBarEnabled,
			boolean memCacheEnabled, boolean fileCacheEnabled, int defaultPicId) {
		if (aq == null) {
			newInstance(mContext);
		}
		if (ivImg != null) {
			if (progressBarEnabled) {
				aq.id(ivImg).progress(new ProgressBar(mContext)).image(picUrl, memCacheEnabled, fileCacheEnabled);
			} else
				aq.id(ivImg).image(picUrl, memCacheEnabled, fileCacheEnabled, 0, defaultPicId);
		}
	}
	
	public void showCarImgAnimation(String fileUrl,String userAlias, ImageView CarimageView) {
		if (aq == null) {
			newInstance(mContext);
		}
		aq.id(CarimageView).image(fileUrl, false, false, 0, 0, new BitmapAjaxCallback() {
		    @Override
		    public void callback(String url, ImageView iv, final Bitmap bm, AjaxStatus status) {  
		    	iv.setImageBitmap(bm);
		    	// The start offset is half the screen width plus the view's width. For example, a
		    	// 1080 px screen and a 200 px view give 740, so the image begins to the right of
		    	// its final spot.
		    	final int movePixels = mContext.getResources().getDisplayMetrics().widthPixels/2 + CarimageView.getWidth(); 
		    	final int txtmovePixels = mContext.getResources().getDisplayMetrics().widthPixels/2 + textLayout.getWidth();
		    	tvName.setText(userAlias);
		    	
		    	// Moves the view horizontally from movePixels back to its own position (delta 0)
		    	// over 2000 ms, with no vertical movement.
		    	mTranslateAnimation = new TranslateAnimation(movePixels, 0, 0, 0);
		    	mTranslateAnimation.setDuration(2000); 
		    	mTranslateAnimation.setAnimationListener(new Animation.AnimationListener(){ 
		        	public void onAnimationStart(Animation animation){ //在开始的时候，让图片显示
		        		CarimageView.setVisibility(View.VISIBLE);
		        		// The name box's slide starts together with the image's but lasts 3000 ms,
		        		// so the name box arrives a second later.
		        		mTranslateAnimation1 = new TranslateAnimation(txtmovePixels, 0, 0, 0);
		        		mTranslateAnimation1.setDuration(3000); 
		        		mTranslateAnimation1.setAnimationListener(new Animation.AnimationListener(){ 
				        	public void onAnimationStart(Animation animation){ //在开始的时候，让文字框显示
				        		textLayout.setVisibility(View.VISIBLE);
				        	} 
				        	public void onAnimationEnd(Animation animation){  //当动画结束的时候隐藏文字框
				        		// The name box is hidden only when its own slide ends, whatever
				        		// the image fade is doing.
				        		textLayout.setVisibility(View.GONE);
				        		mTranslateAnimation1 = null;
				        	} 
				        	public void onAnimationRepeat(Animation animation){   
				        	} 
				        });
		        		
		        		textLayout.startAnimation(mTranslateAnimation1);
		        	} 
		        	public void onAnimationEnd(Animation animation){  //当动画结束的时候消失图片 
		        		// The fade runs from full opacity to transparent over 2000 ms and starts
		        		// once the image has arrived. The image is therefore gone about 4 s after
		        		// its slide began, while the name box ends at 3 s.
		        		mAlphaAnimation = new AlphaAnimation(1,0); //1->0
		        		mAlphaAnimation.setDuration(2000);
		        		mAlphaAnimation.setAnimationListener(new Animation.AnimationListener(){ 
				        	public void onAnimationStart(Animation animation){
				        	} 
				        	public void onAnimationEnd(Animation animation){  //当动画结束的时候消失图片 
				        		// Setting GONE keeps the image hidden after the fade, because an
				        		// AlphaAnimation without fillAfter leaves the view's own alpha
				        		// unchanged once it ends.
				        		CarimageView.setVisibility(View.GONE);
				        		mAlphaAnimation = null;
				        		mTranslateAnimation = null;
				        	} 
				        	public void onAnimationRepeat(Animation animation){   
				        	} 
				        });
		        		CarimageView.startAnimation(mAlphaAnimation);
		        	} 
		        	public void onAnimationRepeat(Animation animation){   
		        	}  
		        });
		    	CarimageView.startAnimation(mTranslateAnimation);
		    }
		});
	}
	
	private TranslateAnimation mTranslateAnimation;
	private TranslateAnimation mTranslateAnimation1;
	private AlphaAnimation mAlphaAnimation;
	
	
	
	private Handler handlerAnimation= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	private HandlerThread animationThread;
	private boolean aniStop = true;
	private RelativeLayout.LayoutParams params_GiftImg;
	private RelativeLayout.LayoutParams params_GiftCountImg;
	private RelativeLayout.LayoutParams params_dogImg_100_200;


	/**
	 * Each call overwrites the stored views and context. Repeated calls reuse the same runnable
	 * and handler.
	 */
	public void sendVipCarComingAnimation(Context mContext, ImageView imgView, FreeLayout textLayout,FreeTextView tvName) {
		this.mContext = mContext;
		this.ivVipView = imgView;
		this.textLayout = textLayout;
		this.tvName = tvName;
		IsVipAnimationStart = true;
		if (mVipAnimationRunnable == null) {
			mVipAnimationRunnable = new VipAnimationRunnable();
		}
		
		if (vipHandler == null) {
			// new Handler() binds to the looper of the calling thread, so the runnable and the
			// animation it starts run on that thread.
			vipHandler = new Handler();
		}
		vipHandler.post(mVipAnimationRunnable);	
	}

	private class VipAnimationRunnable implements Runnable {
		@Override
		public void run() {
			// The flag is cleared at the end of the first pass, so the body runs once per post. A
			// null or empty list still clears the flag, and nothing plays.
			while (IsVipAnimationStart) {
				if ( MimiApplication.getInstance().vipChatList != null && false == MimiApplication.getInstance().vipChatList.isEmpty()) {
					// The head is read before the animation starts and removed after, so entries
					// are played first in, first out, one per post.
					ChatData chat =  MimiApplication.getInstance().vipChatList.get(0);
					showCarImgAnimation(chat.getCarPicUrl (),chat.getFromUserAlias (), ivVipView);
					MimiApplication.getInstance().vipChatList.remove(0);
				}
				IsVipAnimationStart = false;
			}
		}
	}

	/**
	 * Converts dp to px, e.g. 90 dp at density 2.0 gives 180; the fraction is truncated.
	 */
	public static int Dp2Px(int dp, Context mContext) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
		return (int) px;
	}
	
}
