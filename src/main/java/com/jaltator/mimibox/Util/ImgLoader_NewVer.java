/*
 * Wraps the shared Universal Image Loader instance. The constructor builds display options and a
 * loader configuration, then initializes the singleton, and every show method passes a URI to
 * displayImage with a listener that toggles a progress bar or clears the view. A second path plays
 * a VIP car entrance: sendVipCarComingAnimation stores the target views, then posts a runnable
 * that takes the head of the application's vipChatList and hands it to showCarImgAnimation. Once
 * that image loads, the car slides in alongside the name text and then fades out. The textLayout
 * and tvName fields are shared state, so sendVipCarComingAnimation must run before
 * showCarImgAnimation can finish loading.
 */
package com.jaltator.mimibox.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AnimationData;
import com.jaltator.mimibox.Data.ChatData;
import com.jaltator.mimibox.Layout.Chat_Layout;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;

import java.io.File;
import java.util.ArrayList;

public class ImgLoader_NewVer {
	
	private String TAG = "ImgLoader_NewVer";
	private Context mContext;
	private ImageLoader imageLoader;
	private ImageLoaderConfiguration config;
	private DisplayImageOptions options;
	private boolean aniStop = true;
	private HandlerThread animationThread;
	public static ArrayList<AnimationData> animationArray = new ArrayList<AnimationData>();
	private int imgSize = 90;
	private Handler handlerAnimation = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	private RelativeLayout.LayoutParams params_GiftImg;
	private RelativeLayout.LayoutParams params_dogImg_100_200;
	private Chat_Layout mainLayout;
	private FreeLayout aniLayout;
	
	private RelativeLayout.LayoutParams params_GiftCountImg;
	
	private ImageView ivVipView;
	private FreeTextView tvName;
	private FreeLayout textLayout;
	
	private Handler vipHandler;
	private VipAnimationRunnable mVipAnimationRunnable;
	/**
	 * Controls the loop in VipAnimationRunnable. It is set before each post and cleared at the end
	 * of the first pass, so each post runs the loop body at most once.
	 */
	private boolean IsVipAnimationStart = false;
	/**
	 * Hold the animations currently playing on the car and text views; each is set back to null in
	 * its own end callback.
	 */
	private TranslateAnimation mTranslateAnimation1;
	private TranslateAnimation mTranslateAnimation;
	private AlphaAnimation mAlphaAnimation;
	

	/**
	 * The configuration has to be built before init, because init consumes the config field.
	 */
	public ImgLoader_NewVer(Context context){
		this.mContext = context;
		setImageLoaderConfiguration();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		
	}
	
	/**
	 * Returns the loader set up by the constructor; the null branch reuses the config built there.
	 */
	public ImageLoader getLoader(){
		if(imageLoader == null){
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}
		return imageLoader;
	}
	
	/**
	 * Fills the options and config fields that the constructor passes to init.
	 */
	private void setImageLoaderConfiguration(){
		File cacheDir = StorageUtils.getCacheDirectory(mContext);
		// Every display waits 500 ms before loading, caches in memory and on disc, and subsamples
		// by powers of two. It decodes as RGB_565, which uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(false)
			.delayBeforeLoading(500)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.displayer(new SimpleBitmapDisplayer())
			.bitmapConfig(Bitmap.Config.RGB_565)
			.handler(new Handler())
			.build();
		// Uses five FIFO worker threads, an LRU memory cache of 16 * 1024 * 1024 = 16777216 bytes,
		// and a disc cache in the app cache directory with hash-based file names. The second
		// defaultDisplayImageOptions call makes the options built above the default.
		config = new ImageLoaderConfiguration.Builder(mContext)
			.memoryCacheExtraOptions(640, 375)
			.threadPoolSize(5)
			.threadPriority(Thread.NORM_PRIORITY - 1)
			.tasksProcessingOrder(QueueProcessingType.FIFO)
			.denyCacheImageMultipleSizesInMemory()
			.memoryCache(new LruMemoryCache(16 * 1024 * 1024))
			.memoryCacheSize(16 * 1024 * 1024)
			.memoryCacheSizePercentage(13)
			.discCache(new UnlimitedDiscCache(cacheDir))
			.discCacheSize(100 * 1024 * 1024)
			.discCacheFileCount(200)
			.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
			.imageDownloader(new BaseImageDownloader(mContext))
			.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
			.writeDebugLogs()
			.defaultDisplayImageOptions(options)
			.build();
	}
	public void showCarImg(int fileName, final ImageView CarimageView, final ProgressBar bar){
		String imageUrl = "drawable://" + fileName;
		imageLoader.displayImage(imageUrl, CarimageView, new ImageLoadingListener() {		
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				bar.setVisibility(View.VISIBLE);
				CarimageView.setImageBitmap(null);
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				bar.setVisibility(View.GONE);	
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
		
	}
	
	/**
	 * The name text animation uses textLayout and tvName, which are set by
	 * sendVipCarComingAnimation.
	 */
	public void showCarImgAnimation(final String fileUrl, final String userAlias, final ImageView CarimageView){
		imageLoader.displayImage(fileUrl, CarimageView, new ImageLoadingListener() {		
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
				// Clears any bitmap, resource and running animation so the previous car does not
				// flash while the new one loads.
				CarimageView.setImageBitmap(null);
				CarimageView.setImageResource(0);
				CarimageView.clearAnimation();
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				Log.d(TAG, "imgLoader: VipAnimationRunnable: animationStart");
				int width = mContext.getResources().getDisplayMetrics().widthPixels;
				// The car starts off to the right by half the screen plus its own width. For
				// example, a 1080 px wide screen and a 300 px image give 540 + 300 = 840 px,
				// sliding to 0 over 2000 ms.
				final int movePixels = width / 2 + CarimageView.getWidth();
				// The text offset is computed the same way from the width of textLayout.
				final int txtmovePixels = width / 2 + textLayout.getWidth();
				tvName.setText(userAlias);
				
				mTranslateAnimation = new TranslateAnimation(
						 movePixels, 0,
		                 0,0);
				mTranslateAnimation.setDuration(2000);
				mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation arg0) {
										Log.d(TAG, "imgLoader: VipAnimationRunnable: animation");
										CarimageView.setVisibility(View.VISIBLE);
										mTranslateAnimation1 = new TranslateAnimation(
												 txtmovePixels, 0,
								                 0,0);
										mTranslateAnimation1.setDuration(3000);
										mTranslateAnimation1.setAnimationListener(new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
												Log.d(TAG, "imgLoader: VipAnimationRunnable: txtanimation");
												textLayout.setVisibility(View.VISIBLE);
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
												
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												textLayout.setVisibility(View.GONE);
												mTranslateAnimation1 = null;
											}
										});
										
										textLayout.startAnimation(mTranslateAnimation1);
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
										
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										Log.d(TAG, "imgLoader: VipAnimationRunnable: Trans: animation end");
										mAlphaAnimation = new AlphaAnimation(1, 0);
										
										mAlphaAnimation.setDuration(2000);
										mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
												
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
												
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												Log.d(TAG, "imgLoader: VipAnimationRunnable: alpha: animation end");
												CarimageView.setVisibility(View.GONE);
												mAlphaAnimation = null;
												mTranslateAnimation = null;
											}
										});
										CarimageView.startAnimation(mAlphaAnimation);
									}
								});
				CarimageView.startAnimation(mTranslateAnimation);
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
		
	}
	
	/**
	 * The string is used as the full URI. The view is not cleared on start, so the previous image
	 * stays visible until the new one arrives.
	 */
	public void showUserImg(String fileName, final ImageView imageView, final ProgressBar bar){
		String imageUrl = fileName;
		imageLoader.displayImage(imageUrl, imageView, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				bar.setVisibility(View.VISIBLE);

			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				bar.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}
		});
		
	}
	
	public void showAdImg(int fileName, final ImageView imageView, final ProgressBar bar){
		String imageUrl = "drawable://" + fileName;
		imageLoader.displayImage(imageUrl, imageView, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				bar.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(null);
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				bar.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}
		});
		
	}
	
	public void showGiftGridImg(String fileName, final ImageView imageView, final ProgressBar bar){
		// The URI is the gift base URL constant followed directly by the file name, with no
		// separator added.
		String imageUrl = Street_Star_Constants.ImageLoader_GiftURL + fileName;
		imageLoader.displayImage(imageUrl, imageView, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				bar.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(null);
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				bar.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}
		});
		
	}
	
	/**
	 * Keeps the views for showCarImgAnimation and posts the playback runnable. The runnable and
	 * the handler are created on the first call and reused afterwards. A Handler built with no
	 * arguments binds to the calling thread's looper, so the runnable runs on that thread.
	 */
	public void sendVipCarComingAnimation(ImageView imgView, FreeLayout textLayout, FreeTextView tvName) {
		Log.d(TAG, "imgLoader: sendVipCarComingAnimation");
		ivVipView = imgView;
		this.textLayout = textLayout;
		this.tvName = tvName;
		
		IsVipAnimationStart = true;
		if (mVipAnimationRunnable == null) {
			mVipAnimationRunnable = new VipAnimationRunnable();
		}
		
		if (vipHandler == null) {
			vipHandler = new Handler();
		}
		
		vipHandler.post(mVipAnimationRunnable);
	}
	
	/**
	 * Takes one pending VIP chat from the application-wide list and starts its car animation.
	 */
	private class VipAnimationRunnable implements Runnable {
		@Override
        public void run() {
			// Because the flag is cleared at the end of the pass, the body runs once per post. A
			// null or empty list shows nothing and still clears the flag. Otherwise the head entry
			// is shown and then removed, so the next post takes the following entry.
			while (IsVipAnimationStart) {
				if (MimiApplication.getInstance().vipChatList != null && !MimiApplication.getInstance().vipChatList.isEmpty()) {
					ChatData chat = MimiApplication.getInstance().vipChatList.get(0);
					showCarImgAnimation(chat.getCarPicUrl(), chat.getFromUserAlias(), ivVipView);
					MimiApplication.getInstance().vipChatList.remove(0);
				}
				    IsVipAnimationStart = false;
			}
		}
		
	}
	
	/**
	 * Clears the view when loading starts and does nothing on completion or failure, leaving the
	 * loader's default display to set the bitmap.
	 */
	public void showHttpPic(String imgUrl, final ImageView imageView) {

		imageLoader.displayImage(imgUrl, imageView,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						imageView.setImageBitmap(null);
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
	}
	
	/**
	 * Converts dp to pixels using the display density, truncating. Example: 90 dp at density 2.0
	 * gives 180 px.
	 */
	public static int Dp2Px(int dp,Context mContext){		
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
		return (int)px;
	}
}
