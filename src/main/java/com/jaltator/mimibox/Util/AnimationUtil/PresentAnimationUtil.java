/*
 * Queues gift animations for a room view and plays them one at a time. A gift priced at or above
 * the threshold slides in from the right, holds, and slides out left while a sender message shows;
 * a cheaper gift scales up from nothing and back down. Each queued entry holds a layout and two
 * animation sets: the first set's end listener posts the shared exit runnable after a delay, and
 * the second set's end listener removes the head entry and starts the next one. A separate queue
 * drives timed display for a recording screen, where a shared runnable clears the head gift after
 * three seconds and shows the next one a second later. Callers add entries, then call the matching
 * start method; clearResource cancels pending work and empties both queues.
 */
package com.jaltator.mimibox.Util.AnimationUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltator.mimibox.Constants.ChinaVerConstant;
import com.jaltator.mimibox.Data.RoomGiftData;
import com.jaltator.mimibox.SeriliableUtil.BitmapSeriliable;
import com.jaltator.mimibox.SeriliableUtil.BytesBitmap;
import com.jaltator.mimibox.SeriliableUtil.MyBitmap;
import com.jaltator.mimibox.Util.GlideUtil;
import com.jaltator.mimibox.Util.LogManagers;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

/**
 * 礼物动画类
 */
public class PresentAnimationUtil {
	 /**
	  * Compared with >=, so a price of exactly 20000 takes the expensive path. The recording queue
	  * compares against a literal 20000 of the same value, so changing this constant alone does
	  * not change that path.
	  */
	 private final static int EXPENSIVE_THREADHOLD =20000;//价格达到2万的礼物使用平移动画，否则使用缩放动画
	
	 /**
	  * Milliseconds a recording-screen gift stays visible before the clear runnable runs.
	  */
	 private final static int DISAPEAR_TIME_RECORDACTIVITY = 3 * 1000;
	
	 public enum GiftType {
		 CHEAPER, EXPENSIVE
	 };

	 /**
	  * One queued gift: the layout that is animated, its entrance set and its exit set. The
	  * listeners on both sets capture the image view, path and gift data, so nothing else needs
	  * storing here.
	  */
	 private class AnimationData {
		 public RelativeLayout relativeLayout;
		 public AnimationSet firstAnimation;
		 public AnimationSet secondAnimation;
	 }
	 
	 /**
	  * Holds everything setRecordGiftImage and setRecordExpensiveGiftText need, because display
	  * happens later from a posted runnable rather than at enqueue time.
	  */
	 private class RecordAnimationData {
		 public RelativeLayout parentLayout;
		 public ImageView imageView;		 
		 public RoomGiftData roomGiftData;		 
		 public String localPicPath;
		 public Context context;
		 public String userAlias;
		 /**
		  * When true, localPicPath is deserialized into a bitmap; when false,
		  * roomGiftData.imageName is loaded through GlideUtil.
		  */
		 public boolean useLocalPath = false;
		 
		 public RecordAnimationData() {
			 localPicPath = "";
		 }		 
	 }
	 
	 /**
	  * Index 0 is the entry currently playing or about to play; it is removed only by an exit-set
	  * end listener or by clearResource.
	  */
	 private final ArrayList<AnimationData> animationList = new ArrayList<AnimationData>();
	 private final ArrayList<RecordAnimationData> recordAnimationList = new ArrayList<RecordAnimationData>();
	 /**
	  * Created lazily at first use; the no-argument Handler binds to the calling thread's Looper,
	  * so that thread runs every runnable posted here.
	  */
	 private Handler handler = null;
	 
	 /**
	  * Hold time between the entrance finishing and the exit starting. With the one-second sets
	  * this gives 1000 + 2000 + 1000 = 4000 ms per gift.
	  */
	 private long sencondAnimationStartDelay = 2000;
	 private boolean isRecordAcitivityAnimationRunning = false;
	 /**
	  * Set when an entrance starts and cleared when an exit ends; startAnimation checks it so a
	  * call during playback does not restart the head entry.
	  */
	 private boolean isAnimationRunning = false;
	 /**
	  * These two flags let clearResource cancel only the set that is actually in progress.
	  */
	 private boolean isFirstAnimationRunning = false;
	 private boolean isSecondAnimationRunning = false;
	 /**
	  * Shared clear runnable for the recording queue; it reposts itself, so a single instance
	  * serves every gift.
	  */
	 private Runnable recordActivityAnimantionRunnable;
	 
	 /**
	  * Routes by price, e.g. 20000 goes to the expensive path and 19999 to the cheap one.
	  * roomGiftData is dereferenced here, so it must not be null; the cheap path does not use the
	  * coordinates or the alias.
	  */
	 public void addGiftToList(Context aContext, RoomGiftData roomGiftData,
				RelativeLayout aRelativeLayout, ImageView aImageView, String aUserAlias,
				String aGiftPicPath, float aStartX, float aEndX, float aStartY, float aEndY) {	 
		 if (roomGiftData.giftPrice >= EXPENSIVE_THREADHOLD) {
			 this.addExpensivePresentToList(aContext, aRelativeLayout, aImageView, roomGiftData, aGiftPicPath, aUserAlias, 
					 aStartX, aEndX, aStartY, aEndY);
		 } else {			 
			 this.addCheapPresentToList(aContext, aRelativeLayout, aImageView, roomGiftData, aGiftPicPath, 
					 aStartX, aEndX, aStartY, aEndY);
		 }		 
	}
	 
	/**
	 * 
	 * @param aGiftPicPath 如果礼物路径以".bin"为后缀名就去加载本地路径 否则就去加载网络图片
	 */
	public void addCheapPresentToList(final Context aContext, 
			final RelativeLayout aCheapLayout, final ImageView aImageView,
			final RoomGiftData roomGiftData,
			final String aGiftPicPath, float aStartX, float aEndX, float aStartY, float aEndY) {
		 // Null inputs drop the gift without queuing it. roomGiftData may be null here; it is only
		 // needed as the URL fallback.
		 if (aContext == null || aCheapLayout == null || aImageView == null
					|| aGiftPicPath == null) {
				return ;
			} else {				
				AnimationData animationData = new AnimationData();
				animationData.relativeLayout = aCheapLayout;
				// false means each child animation keeps its own interpolator instead of sharing
				// the set's.
				animationData.firstAnimation = new AnimationSet(false);
				animationData.secondAnimation = new AnimationSet(false);
				//第一个scale animation 代表礼物从0逐渐增大到100% fromX toX fromY toY，以自身中心为缩放中心
				ScaleAnimation firstScaleAnimation = new ScaleAnimation(0, 1, 0, 1, 
						Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5f);
				animationData.firstAnimation.setDuration(1000);
				// Fill-after keeps the gift at full size during the two-second hold before the
				// exit set starts.
				animationData.firstAnimation.setFillAfter(true);
				
				// The picture is loaded when the entrance starts, not when queued, so the shared
				// image view shows the head gift's picture.
				animationData.firstAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						LogManagers.d("FIRST Animation: start");
						isFirstAnimationRunning = true;
						isAnimationRunning = true;
						if (aGiftPicPath != null) {
							// A .bin path is deserialized from the "emoticon" store into bytes and
							// decoded to a bitmap. If deserialization fails, the URL in
							// roomGiftData.imageName is loaded instead; if the bytes or bitmap are
							// null, the image is left as it was.
							if (aGiftPicPath.endsWith(".bin")) {
			                	MyBitmap myBitmap = BitmapSeriliable.deSeriliableBitmap("emoticon", aGiftPicPath);				 		                	
			                	if (myBitmap != null) {
			                		byte[] bitmapArray = myBitmap.getBitmapBytes();					                		
			                		if (bitmapArray != null) {
			                			Bitmap bitmap = BytesBitmap.getBitmap(bitmapArray);
			                			if (bitmap != null) {
			                				aImageView.setImageBitmap(bitmap);
			                			}
			                		}
			                	} else if (roomGiftData != null)  {
			                		GlideUtil.loadUrlPic(aContext, roomGiftData.imageName, aImageView);
			                	}
							} else {
								GlideUtil.loadUrlPic(aContext, aGiftPicPath, aImageView);
							}
						}						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						LogManagers.d("FIRST Animation: end");
						isFirstAnimationRunning = false;
						if (handler == null) {
							handler = new Handler();
						}						
						// The runnable is shared and reads the queue head when it runs, not the
						// entry that scheduled it.
						if (secondAnimationRunnable == null) {
							secondAnimationRunnable = getSecondAnimationRunnable();
						}						
						handler.postDelayed(secondAnimationRunnable, sencondAnimationStartDelay);					
					}
				});
				
				//第二个scale animation 代表礼物从100% 逐渐减小到0
				ScaleAnimation secondScaleAnimation = new ScaleAnimation(1, 0, 1, 0, 
						Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5f);
				animationData.secondAnimation.setDuration(1000);
				animationData.secondAnimation.setFillAfter(true);
				
				animationData.secondAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						LogManagers.d("SECOND Animation: start ");
						isSecondAnimationRunning = true;
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						LogManagers.d("SECOND Animation: end ");
						isSecondAnimationRunning = false;
						isAnimationRunning = false;
						
						// Recycles the view's drawing-cache bitmap when one exists, then empties
						// the image so the next gift does not show the old picture while scaling
						// up.
						Bitmap bitmap = aImageView.getDrawingCache();
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
						aImageView.setImageBitmap(null);
												
						// Dequeuing and then starting the new head's entrance keeps the queue
						// playing without another startAnimation call.
						if (animationList != null && !animationList.isEmpty()) {
							synchronized (animationList) {
								LogManagers.d("SECOND Animation: remove AnimationData ");
								animationList.remove(0);	
							}					
							if (!animationList.isEmpty()) {
								LogManagers.d("SECOND Animation: start first AnimationData ");
								AnimationData animationData = animationList.get(0);
								animationData.relativeLayout.setAnimation(animationData.firstAnimation);
								animationData.firstAnimation.startNow();
							}
						}						
					}
				});
				
				animationData.firstAnimation.addAnimation(firstScaleAnimation);
				animationData.secondAnimation.addAnimation(secondScaleAnimation);
				// Only appends; playback begins when the caller invokes startAnimation.
				synchronized (animationList) {
					animationList.add(animationData);
				}
			}	
	}
	
	/**
	 * Unlike the cheap path, the gift data and the alias must be non-null here, because the
	 * entrance also writes the sender message.
	 */
	public void addExpensivePresentToList(final Context aContext, final RelativeLayout aRelativeLayout, final ImageView aImageView,
			 final RoomGiftData aRoomGiftData, final String aGiftPicPath, final String aUserAlias,
			 float aStartX, float aEndX, float aStartY, float aEndY) {
		if (aContext == null || aRelativeLayout == null || aImageView == null || aRoomGiftData == null
				|| aGiftPicPath == null || aUserAlias == null) {
			return ;
		} else {				
			AnimationData animationData = new AnimationData();
			animationData.relativeLayout = aRelativeLayout;
			animationData.firstAnimation = new AnimationSet(false);
			animationData.secondAnimation = new AnimationSet(false);
			
			//第一个TranslateAnimation 代表礼物从右侧移入到中间位置
			//fromX toX fromY toY
			TranslateAnimation firstAnimation = new TranslateAnimation(
					aImageView.getWidth(), 
					- (Math.abs(aEndX) / 2 - aImageView.getWidth() + aImageView.getWidth() / 2), 					
					aStartY,
					aEndY
			);
								
			// The translation is relative to the layout's own position. With image width 200 and
			// aEndX 1080, the entrance runs X from 200 to -(540 - 200 + 100) = -440; Y runs from
			// aStartY to aEndY, and aStartX is unused.
			animationData.firstAnimation.setDuration(1000);
			animationData.firstAnimation.setFillAfter(true);			
			animationData.firstAnimation.setAnimationListener(new Animation.AnimationListener() {					
					@Override
					public void onAnimationStart(Animation animation) {
						LogManagers.d("FIRST Animation: start");	
						if (aGiftPicPath != null) {
							isFirstAnimationRunning = true;
							isAnimationRunning = true;
							if (aGiftPicPath.endsWith(".bin")) {
				                 // Deserialization runs in the listener callback, then decoding
				                 // and setting the bitmap are posted with runOnUiThread, which
				                 // requires aContext to be an Activity or the cast throws.
				                 final MyBitmap myBitmap = BitmapSeriliable.deSeriliableBitmap("emoticon", aGiftPicPath);	                 
				                 if (myBitmap != null) {
				                	 ((Activity)aContext).runOnUiThread(new Runnable() {						                		
				                		 @Override
				                		 public void run() {
				                			 byte[] byteArray = myBitmap.getBitmapBytes();
				                			 if (byteArray != null) {
				                				 Bitmap bitmap =  BytesBitmap.getBitmap(byteArray);
				                				 if (bitmap != null) {
				                					 aImageView.setImageBitmap(bitmap);
				                				 }
				                			 }
				                		 }
				                	 });				                	 
				                 } else if (aRoomGiftData != null) {
				                	 GlideUtil.loadUrlPic(aContext, aRoomGiftData.imageName, aImageView);
				                 }
							} else {
								GlideUtil.loadUrlPic(aContext, aGiftPicPath, aImageView);
							}
							
							// The message view is looked up inside the animated layout by
							// R.id.user_alias and given HTML text rendered through Html.fromHtml.
							final TextView tvUserAlias = (TextView)aRelativeLayout.findViewById(R.id.user_alias);	
									
							if (aRoomGiftData != null && aRoomGiftData.giftName != null) {
								final String spannableString = getSendGiftMessage(aUserAlias, aRoomGiftData.giftName);				
								((Activity)aContext).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										tvUserAlias.setText(Html.fromHtml(spannableString));
									}
								});
							}						
						}
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						LogManagers.d("FIRST Animation: end");
						isFirstAnimationRunning = false;
						if (handler == null) {
							handler = new Handler();
						}						
						if (secondAnimationRunnable == null) {
							secondAnimationRunnable = getSecondAnimationRunnable();
						}						
						// Same shared exit runnable as in the cheap path, posted after the hold
						// delay.
						handler.postDelayed(secondAnimationRunnable, sencondAnimationStartDelay);									
					}
			});

			//第二个TranslateAnimation 代表礼物从中间位置向左移出
			TranslateAnimation secondAnimation = new TranslateAnimation(
					- (Math.abs(aEndX) / 2 - aImageView.getWidth() + aImageView.getWidth() / 2), 
					- (Math.abs(aEndX) + aImageView.getWidth() ), 
					
					aStartY,
					aEndY);
			
			// The exit starts at the entrance's end X. In the example above it runs from -440 to
			// -(1080 + 200) = -1280, carrying the gift past the left edge.
			animationData.secondAnimation.setDuration(1000);
			animationData.secondAnimation.setFillAfter(true);
				
			animationData.secondAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						LogManagers.d("SECOND Animation: start ");
						isSecondAnimationRunning = true;
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						LogManagers.d("SECOND Animation: end ");
						isSecondAnimationRunning = false;
						isAnimationRunning = false;
						
						Bitmap bitmap = aImageView.getDrawingCache();
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
						aImageView.setImageBitmap(null);							
						((Activity)aContext).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Clears the sender message so it does not stay on screen after
								// the gift has left.
								TextView tvSendGiftMsg = (TextView)aRelativeLayout.findViewById(R.id.user_alias);
								tvSendGiftMsg.setText("");
							}
							
						});
						// Moves the layout so its right edge meets the screen's right edge, e.g.
						// screen 1080 and layout 300 give x = 780, so the next entrance starts
						// from the same place.
						DisplayMetrics dm = aContext.getResources().getDisplayMetrics();	
						//将当前view复位到屏幕右侧
						animationData.relativeLayout.setX(dm.widthPixels - animationData.relativeLayout.getWidth());
													
						// Dequeue and chain to the next entry, as in the cheap path.
						if (animationList != null && !animationList.isEmpty()) {
							synchronized (animationList) {
								LogManagers.d("SECOND Animation: remove AnimationData ");
								animationList.remove(0);	
							}					
							if (!animationList.isEmpty()) {
								LogManagers.d("SECOND Animation: start first AnimationData ");
								AnimationData animationData = animationList.get(0);
								animationData.relativeLayout.setAnimation(animationData.firstAnimation);
								animationData.firstAnimation.startNow();
							}
						}						
					}
				});
				
			animationData.firstAnimation.addAnimation(firstAnimation);
			animationData.secondAnimation.addAnimation(secondAnimation);
			synchronized (animationList) {
				animationList.add(animationData);
			}
		}		
	}
	
	/**
	 * Returns null when either input is null. With alias u1 and gift g1 the result is systemOrange
	 * + "u1</font>" + systemRed + " 送給主播一個 g1</font>", so the red span also covers the fixed text.
	 */
	private String getSendGiftMessage(String userAlias, String giftName) {
		if (userAlias == null || giftName == null) 
			return null;
		
		String	sendGift = String.format("%s%s%s%s 送給主播一個 %s%s",						
				ChinaVerConstant.systemOrange,						
				userAlias,
				"</font>",						
				ChinaVerConstant.systemRed,						
				giftName,
				"</font>"						
				);
		return sendGift;
	}
	
	/**
	 * 开始动画
	 */
	public void startAnimation() {
		// Only the head entry is started here; later entries start from the exit end listener.
		if (animationList != null && !animationList.isEmpty() && !isAnimationRunning) {			
			AnimationData animationData = animationList.get(0);
			// Attaching the set and calling startNow begins it from the current time on the
			// layout's next draw.
			animationData.relativeLayout.setAnimation(animationData.firstAnimation);
			animationData.firstAnimation.startNow();
		}
	}
	
	private Runnable secondAnimationRunnable; 
	/**
	 * Built once and reused. Because it reads the queue head at run time, a post that fires after
	 * clearResource emptied the list does nothing.
	 */
	private Runnable getSecondAnimationRunnable() {
		if (secondAnimationRunnable == null){
			secondAnimationRunnable = new Runnable() {
				
				@Override
				public void run() {
					AnimationData animationData = null;
					if (animationList != null && !animationList.isEmpty()) {
						animationData = animationList.get(0);
					}
					if (animationData != null) {
						LogManagers.d("FIRST Animation: start second Animation");
						animationData.relativeLayout.setAnimation(animationData.secondAnimation);
						animationData.secondAnimation.startNow();						
					}
				}
			};
		}
		 return secondAnimationRunnable;
	}
	
	/**
	 * 添加主角礼物动画
	 * useLocalPath为true代表用本地路径 false代表网络图片路径
	 */
	public void addRecordActivityAnimation(Context aContext, String userAlias,
			RoomGiftData aRoomGiftData, boolean useLocalPath,
			String aGiftLocalPath, RelativeLayout aParentLayout, ImageView aIvAnimation) {
		// Null inputs drop the gift. Only enqueues; startRecordActivityAnimation shows it.
		if (aContext == null || userAlias == null	
				|| aRoomGiftData == null || aGiftLocalPath == null
				|| aParentLayout == null || aIvAnimation == null){
			return;
		}
		RecordAnimationData animationData = new RecordAnimationData();
		animationData.context = aContext;
		animationData.imageView = aIvAnimation;
		animationData.parentLayout = aParentLayout;
		animationData.roomGiftData = aRoomGiftData;
		animationData.localPicPath = aGiftLocalPath;
		animationData.useLocalPath = useLocalPath;
		animationData.userAlias = userAlias;
		
		synchronized (recordAnimationList) {
			recordAnimationList.add(animationData);
		}
	}
	
	public void startRecordActivityAnimation() {
		// A running sequence keeps itself going through the clear runnable, so a second start call
		// returns here.
		if (isRecordAcitivityAnimationRunning){
			return;
		}
		
		if (!isRecordAcitivityAnimationRunning && recordAnimationList != null && !recordAnimationList.isEmpty()) {
			RecordAnimationData animationData = null;
			synchronized (recordAnimationList) {
				animationData = recordAnimationList.get(0);	
			}
			if (animationData != null && animationData.roomGiftData != null && animationData.parentLayout != null){
				boolean isSetTextSucess = true;
				// Text is set only for gifts priced at 20000 or more; cheaper gifts count as a
				// text success.
				if (animationData.roomGiftData.giftPrice >= 20000){ //only show text for price >= 20000
					isSetTextSucess = setRecordExpensiveGiftText(animationData);
				}	
				
				// Returns true for any non-null data, including when the picture is loaded
				// asynchronously by GlideUtil.
				boolean isSetImageSucess = setRecordGiftImage(animationData);				
				
				isRecordAcitivityAnimationRunning = true;
				// The clear runnable is posted only when both steps succeeded, and it fires after
				// 3000 ms.
				if (isSetImageSucess && isSetTextSucess) {
					if (handler == null) {
						handler = new Handler();
					}					
					recordActivityAnimantionRunnable = getRecordActivityRunnable();
					handler.postDelayed(recordActivityAnimantionRunnable, DISAPEAR_TIME_RECORDACTIVITY);			
				}				
			}
		}		
	}
	
	
	/**
	 * Each run clears the head gift's picture and text, dequeues it, and, if another gift is
	 * waiting, shows it after 1000 ms and reposts itself for another 3000 ms. Each gift therefore
	 * takes 3000 ms on screen plus a 1000 ms gap.
	 */
	private Runnable getRecordActivityRunnable() {		
		if (recordActivityAnimantionRunnable == null) {
			recordActivityAnimantionRunnable = new Runnable() {
				
				@Override
				public void run() {					
					if (recordAnimationList != null && !recordAnimationList.isEmpty()) {
						RecordAnimationData recordAnimationData = null;
						synchronized (recordAnimationList) {
							recordAnimationData = recordAnimationList.get(0);
						}		
						
						if (recordAnimationData != null) {							
							ImageView imageView = recordAnimationData.imageView;
							
							if (imageView != null) {	
								LogManagers.d(String.format("startAnimation handleMessage imageView!=null"));								
								Bitmap bitmap = imageView.getDrawingCache();
								imageView.setImageBitmap(null);						                   	 
								if (bitmap != null  && !bitmap.isRecycled()) {
									bitmap.recycle();
								}
							}							
																		
							//价格达到阈值的礼物才显示文字信息，这里清空文字
							if (recordAnimationData.roomGiftData.giftPrice >= 20000) {
								// Text is cleared only for the same price band in which it was
								// set.
								TextView tvSendGiftMsg = (TextView)recordAnimationData.parentLayout.findViewById(R.id.user_alias);	
								if (tvSendGiftMsg != null){
									tvSendGiftMsg.setText("");
								}
							}								
							
							if (!recordAnimationList.isEmpty()) {
								synchronized (recordAnimationList) {
									recordAnimationList.remove(0);
								}								
								
								if (!recordAnimationList.isEmpty()) {
									//如果录制礼物动画列表还有下一个礼物动画，需要delay 1000ms
									//显示下一个礼物动画
									final RecordAnimationData animationData = recordAnimationList.get(0);
									if (animationData != null && animationData.roomGiftData != null){
										// Runs on the view's UI thread after a one-second gap
										// between gifts.
										imageView.postDelayed(new Runnable() {
											
											@Override
											public void run() {
												boolean isSetTextSucess = true;
												if (animationData.roomGiftData.giftPrice >= 20000){ //only show text for price >= 20000
													isSetTextSucess = setRecordExpensiveGiftText(animationData);
												}	
												
												boolean isSetImageSucess = setRecordGiftImage(animationData);				
												if (isSetImageSucess && isSetTextSucess) {
													if (handler == null) {
														handler = new Handler();
													}																		
													// Reposts this same runnable through the stored
													// field, so the loop continues until the queue
													// empties.
													handler.postDelayed(recordActivityAnimantionRunnable, DISAPEAR_TIME_RECORDACTIVITY);			
												}						
											}
										}, 1000);
									}									
								} else {
									// The queue is empty, so a later startRecordActivityAnimation
									// call can begin a new sequence.
									isRecordAcitivityAnimationRunning = false;
								}
							}
						}
					}
				}
			};
		}
		return recordActivityAnimantionRunnable;
	}
	
	/**
	 * Picks the picture source from useLocalPath; a failed deserialization falls back to the
	 * gift's URL. Returns false only for null data.
	 */
	private boolean setRecordGiftImage(RecordAnimationData animationData) {
		if (animationData == null){
			return false;
		}
		if (animationData.useLocalPath) {
			MyBitmap myBitmap = BitmapSeriliable.deSeriliableBitmap("emoticon", animationData.localPicPath);		                 
	        if (myBitmap != null) {
	        	Bitmap bitmap =  BytesBitmap.getBitmap(myBitmap.getBitmapBytes());	                	 
	        	animationData.imageView.setImageBitmap(bitmap);
	        } else  {
	        	GlideUtil.loadUrlPic(animationData.context, animationData.roomGiftData.imageName, animationData.imageView);
	        }
		} else {
			GlideUtil.loadUrlPic(animationData.context, animationData.roomGiftData.imageName, animationData.imageView);
		}
		return true;
	}
	
	/**
	 * Returns false when the data or layout is missing, the message view is not found, or the
	 * alias is null; a null message sets empty text.
	 */
	private boolean setRecordExpensiveGiftText(RecordAnimationData animationData) {
		if (animationData == null || animationData.roomGiftData == null || animationData.parentLayout == null){
			return false;
		}
		final TextView tvSendGiftMsg = (TextView)animationData.parentLayout.findViewById(R.id.user_alias);	
		if (tvSendGiftMsg != null && animationData.userAlias != null) {
			final String spannedString = getSendGiftMessage(animationData.userAlias, animationData.roomGiftData.giftName);
			tvSendGiftMsg.setText(spannedString != null ? Html.fromHtml(spannedString) : "");		
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * Removes at most one pending runnable: the exit runnable takes priority, and the recording
	 * runnable is removed only when no exit runnable exists. The handler is dropped in either
	 * case, so the next post creates a fresh one.
	 */
	public void clearResource(){
		//remove the pending runnable of handler + this handler
		if (handler != null && secondAnimationRunnable != null) {
			handler.removeCallbacks(secondAnimationRunnable);
			secondAnimationRunnable = null;
			handler = null;
		} else if (handler != null && recordActivityAnimantionRunnable != null){
			handler.removeCallbacks(recordActivityAnimantionRunnable);
			handler = null;
			recordActivityAnimantionRunnable = null;
		}
		
		//cancel all animation
		if (animationList != null && !animationList.isEmpty()) {
			// Only the head entry can be playing, so only its sets are cancelled before the queue
			// is emptied.
			AnimationData data = animationList.get(0);
			if (isFirstAnimationRunning){
				data.firstAnimation.cancel();
			}
			
			if (isSecondAnimationRunning){
				data.secondAnimation.cancel();
			}					
			animationList.clear();
		}
		// Drops queued recording gifts; the picture and text already on screen are left as they
		// are.
		if (recordAnimationList  != null && !recordAnimationList.isEmpty()){
			recordAnimationList.clear();
		}
	}
}
