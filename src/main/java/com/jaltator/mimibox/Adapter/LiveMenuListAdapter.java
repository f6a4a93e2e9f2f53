/*
 * Feeds a list of live-stream entries to a list view. It exposes at most `count` rows, which
 * incrementList grows in steps of 30 and refreshAdapter resets. Each row uses one of two item
 * classes chosen by user type, and initView swaps a recycled view whose class does not match its
 * row. For live rows, LoadFrameTask grabs a video frame off the UI thread and caches it as a soft
 * reference keyed by user id. The image view's tag holds that id so a finished task can tell
 * whether the row was rebound; non-live rows load the user's picture through the shared
 * AqImageLoader.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.evlavan.views.FreeAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.LiveListData;
import com.jaltator.mimibox.Item.LiveListItem;
import com.jaltator.mimibox.Item.LiveListUserItem;
import com.jaltator.mimibox.Item.LiveListVJItem;
import com.jaltator.mimibox.Util.AqImageLoader;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.MyThumbnailUtils;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;

import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

import tv.fenlera.giraffe.R;

public class LiveMenuListAdapter extends FreeAdapter<LiveListData, LiveListItem> {
	public static final String 										ADAPTER_REFRESH		= "ADAPTER_REFRESH";
	public static final String 										ADAPTER_LOADMORE	= "ADAPTER_LOADMORE";
	public static final String 										ADAPTER_AUTO_REFRESH= "ADAPTER_AUTO_REFRESH";
	/**
	 * Page size: count starts at this value, incrementList adds it and refreshAdapter resets to
	 * it.
	 */
	public static final int 										incrementItemNum 	= 30;
	private Context		 											mContext 			= null;
	private ArrayList<LiveListData> 								dataList;
	
	private AqImageLoader											mAqImageLoader;
	private LoadFrameTask 											mloadFrameTask;
	private LiveMenuListAdapter 									mLiveListAdapter;
	/**
	 * Created lazily in setView and written by LoadFrameTask; soft references let the garbage
	 * collector reclaim bitmaps, and setView then drops the emptied key and reloads the frame.
	 */
	private HashMap<String, SoftReference<Bitmap>> 					imageCache;
	private SoftReference<Bitmap> 									softReference;
	private MimiApplication 										mApp;
	private ViewGroup 												parent;
	/**
	 * Number of rows reported by getCount, capped there at dataList.size().
	 */
	public int 														count				= incrementItemNum;
	public int 														pageNum 			= 0;

	public LiveMenuListAdapter(Context context, MimiApplication app, ArrayList<LiveListData> data) {
		super(context, data);
		mContext 			= context;
		dataList 			= data;
		mApp				= app;
		mLiveListAdapter 	= this;
	}

	/**
	 * Created on first use and then shared by setView and every LoadFrameTask.
	 */
	public AqImageLoader getImageLoader() {
		if(mAqImageLoader == null) {
			mAqImageLoader 		= new AqImageLoader(mContext);
		}
		return mAqImageLoader;
	}
	
	@Override
	public LiveListItem initView(int position) {
		return initView(position, null); 
	}
	
	/**
	 * Keeps a recycled view only if its exact class matches the row type (type 1 needs
	 * LiveListVJItem, otherwise LiveListUserItem); e.g. a recycled LiveListUserItem at a row whose
	 * user type id is 2 is dropped and a new LiveListVJItem built.
	 */
	public LiveListItem initView(int position, LiveListItem convertView) {
		if(convertView != null) {
			if(getItemViewType(position) == 1) {
				if(!convertView.getClass().equals(LiveListVJItem.class)) {
					convertView = initLiveListItem(LiveListVJItem.class);
				}
			}else {
				if(!convertView.getClass().equals(LiveListUserItem.class)) {
					convertView = initLiveListItem(LiveListUserItem.class);
				}
			}
		}else {
			if(getItemViewType(position) == 1) {
				convertView = initLiveListItem(LiveListVJItem.class);
			}else {
				convertView = initLiveListItem(LiveListUserItem.class);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Calls the item class's (Context) constructor reflectively; if any caught reflection
	 * exception occurs, the trace is printed and null is returned. Both images are cleared so a
	 * new item starts blank.
	 */
	private LiveListItem initLiveListItem(Class c) {
		LiveListItem l = null;
		try {
			l=(LiveListItem) c.getConstructor(new Class[]{Context.class})
			.newInstance(new Object[]{mContext});
			l.setLayoutParams(new AbsListView.LayoutParams(
	                AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			l.picImage.setImageBitmap(null);
			l.lockTypePic.setImageBitmap(null);
			
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		return l;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// A position past the end is clamped to the last entry; a non-numeric user type id makes
		// Integer.valueOf throw.
		if (position >= dataList.size()) {
			position = dataList.size() - 1;
		}
		int type = 0;
		if(Integer.valueOf(dataList.get(position).getUserTypeId())==2) {
			type = 1;
		}
		return type;
	}
	
	@Override
	public int getCount() {
		// E.g. 75 entries with count 60 gives 60 rows; with count 90 it gives 75.
		return (dataList.size() >= count) ? count : dataList.size();
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.parent = parent;
        View v = convertView;
        if (v == null) {
        	// A null convertView goes to the base class; a recycled one is type-checked by
        	// initView and then rebound here.
        	v = super.getView(position, convertView, parent);
        }else {
        	v = initView(position, (LiveListItem)convertView);
            setView(position, (LiveListItem)v);
        }
        return v;
    }
    
	@Override
	public void setView(int position, LiveListItem item) {
		// Views are recycled, so the attendance text, live icon and picture are reset before this
		// row's values are applied.
		final LiveListData userData = dataList.get(position);
		String url = "";
		
		item.attendanceText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_69));
		item.ivLivePic.setVisibility(View.GONE);
		item.picImage.setImageBitmap(null);
		
		if(MimiApplication.debugMode) {
			item.showInforText.setText(" user id : " + userData.getUserId());
		}
		
		if(imageCache == null) {
			imageCache = new HashMap<String, SoftReference<Bitmap>>();
		}
		
		url = userData.getLiveUrl();
		String key = userData.getUserId();
		// The tag is set before any task starts; LoadFrameTask.onPostExecute compares it with its
		// own key to skip rows now showing another user.
		item.picImage.setTag(key);
		
		LogUtil.d("isLive", "url " + url);
		if(userData.getIsLive() == 1) {
			// 1 播放，0 不播放
			if(imageCache != null && imageCache.containsKey(key)) {
				softReference = imageCache.get(key);
				Bitmap b = softReference.get();
				if(b != null) {
					LogUtil.d("LoadFrameTask", "LoadFrameTask " + userData.getUserAlias() + " cached picture ");
					item.picImage.setImageBitmap(b);
				}else {
					LogUtil.d("LoadFrameTask", "LoadFrameTask " + userData.getUserAlias() + " containKey but no picture ");
					imageCache.remove(key);
					new LoadFrameTask(item.picImage).execute(url, userData.getUserId(), getUserPic(userData), userData.getUserAlias());
				}
			}else {
				LogUtil.d("LoadFrameTask", "LoadFrameTask " + userData.getUserAlias() + "new picture");
				new LoadFrameTask(item.picImage).execute(url, userData.getUserId(), getUserPic(userData), userData.getUserAlias());
			}
			
			
			// An earlier binding may have hidden these icons, so they are shown again before the
			// room-type and star-level switches decide whether to hide them.
			if(item.starPic.getVisibility() == View.GONE) {
				item.starPic.setVisibility(View.VISIBLE);
			}
			
			if(item.lockTypePic.getVisibility() == View.GONE) {
				item.lockTypePic.setVisibility(View.VISIBLE);
			}
			
			// Room type 0 hides the lock icon and 1 to 3 choose a badge; any other value keeps
			// whatever background the recycled view had.
			switch (Integer.valueOf(userData.getRoomTypeId())) {
			case 0:
				item.lockTypePic.setVisibility(View.GONE);
				break;
			case 1:
				item.lockTypePic.setBackgroundResource(R.drawable.lobby_address);
				break;
			case 2:
				item.lockTypePic.setBackgroundResource(R.drawable.lobby_money);
				break;
			case 3:
				item.lockTypePic.setBackgroundResource(R.drawable.lobby_wow);
				break;
			default:
				break;
			}
			
			// E.g. 3 users shows "21" between two string resources; zero or a negative count shows
			// a separate string instead.
			int userInRoom = Integer.valueOf(userData.getUserCount());
			if(userInRoom > 0) {
				MimiApplication.getInstance();
				// the shown attendance is the real count scaled by seven
				int fakeNum = userInRoom * 7;
				Log.d("torist", "userInRoom: " + userInRoom + " , fakeNum: " + fakeNum);
				item.attendanceText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_34) 
						+ String.valueOf(fakeNum) 
						+ mContext.getResources().getString(R.string.MIMICAM_STRING_27));
			}else {
				item.attendanceText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_127));
			}
			item.ivLivePic.setVisibility(View.VISIBLE);
			item.liveTitleText.setText(userData.getRoomTitle());
		}else {
			// 0 不播放
			item.liveTitleText.setText("");
			LogUtil.d("isLive", "isLiveFlag: 未開播" + userData.getUserPic());
			item.picImage.setImageBitmap(null);
			// An empty picture string shows the default profile drawable; otherwise the URL from
			// getUserPic is loaded.
			if(userData.getUserPic().equals("")) {
				item.picImage.setBackgroundResource(R.drawable.leftmenu_profile);
			}else {
				if(getUserPic(userData) != null) {
					getImageLoader().loadUrlImage(getUserPic(userData), item.picImage,
							mContext, false, true, true);
				}
			}
		}
		item.hostNameText.setText(userData.getUserAlias());
		LogUtil.d("hostNameText", "hostNameText : " + userData.getUserPic());
		// Level 0 hides the star icon and 1 to 6 pick an icon in half-star steps; other values
		// leave the recycled view's icon unchanged.
		switch (Integer.valueOf(userData.getStarLevel())) {
		case 0:
			item.starPic.setVisibility(View.GONE);
			break;
		case 1:
			item.starPic.setImageResource(R.drawable.lobby_0_5);
			break;
		case 2:
			item.starPic.setImageResource(R.drawable.lobby_1);
			break;
		case 3:
			item.starPic.setImageResource(R.drawable.lobby_1_5);
			break;
		case 4:
			item.starPic.setImageResource(R.drawable.lobby_2);
			break;
		case 5:
			item.starPic.setImageResource(R.drawable.lobby_2_5);
			break;
		case 6:
			item.starPic.setImageResource(R.drawable.lobby_3);
			break;
		default:
			break;
		}
	}
	
	/**
	 * One task per binding; execute takes, in order, the stream URL, user id, picture URL and
	 * alias.
	 */
	class LoadFrameTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView 		imageView;
		private String 			imgUrl;
		private String 			key 		= "";
		private String 			userPic		= "";
		private String 			userName	= "";
		
		public LoadFrameTask(ImageView iv) {
			imageView = iv;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getImageLoader().loadUrlImage(userPic, imageView,
					mContext, false, false, true);
		}

		@Override
		public Bitmap doInBackground(String... url) {
			imgUrl = url[0];
			key    = url[1];
			userPic= url[2];
			userName = url[3];
			LogUtil.d("LoadFrameTask", "LoadFrameTask " + userName + " doInBackground ");
			MyThumbnailUtils thumbnailUtils = new MyThumbnailUtils();
			Bitmap b = thumbnailUtils.createVideoThumbnail(imgUrl, 1080, 300);
			return b;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			LogUtil.d("LoadFrameTask", "LoadFrameTask " + userName+ " onPostExecute  " 
					 + "Bitmap is null ? " + String.valueOf(result == null));
			if(result != null) {
				String k = (String)imageView.getTag();
				imageCache.put(key, new SoftReference<Bitmap>(result));
				if(k.equals(key)) {
					imageView.setImageBitmap(result);
				}else {
					LogUtil.d("LoadFrameTask", "LoadFrameTask " + userName+ "ListView Item 已隱藏，不顯示圖片");
				}
			}else if(key.equals(imageView.getTag())) {
				// If no frame could be grabbed, the user's picture is shown instead, as long as the
				// view's tag still matches the same user id.
				getImageLoader().loadUrlImage(userPic, imageView,
						mContext, false, false, true);
			}
			imgUrl = null;
		}
	}
	
	/**
	 * E.g. url "u", id "42": type 1 gives "u/421/playlist.m3u8", type 2 gives
	 * "u/42/playlist.m3u8", and any other type gives "".
	 */
	private String getLiveUrl(String url, String id , int userType){
		String url_sd = "";
		switch (userType) {
		case 1:
			url_sd = url + "/" + id +"1" + "/" + "playlist.m3u8";
			break;
		case 2:
			url_sd = url + "/" + id + "/" + "playlist.m3u8";
			break;
		default:
			break;
		}
		
		return url_sd;
	}
	
	public void refreshAdapter() {
		count = incrementItemNum;
	}
	
	/**
	 * E.g. 75 entries: count 30 becomes 60, then 60 becomes 75 because 90 exceeds the list size.
	 */
	public void incrementList() {
		if (count + incrementItemNum > dataList.size()) {
			// 更新最后一页，显示最后dataList.size()条
			count = dataList.size();
		} else {
			// 更新其它页 
			count += incrementItemNum;
		}
	}
	
	/**
	 * Replaces the list reference. Only ADAPTER_REFRESH resets count to the first page; other
	 * action types keep the current count, and every call notifies the view.
	 */
	public void updateAdapterData(ArrayList<LiveListData> allDataList,
								   final String pullActionType) {
		LogUtil.i("refreshData", "updateAdapterData type :"+pullActionType);
		if(mLiveListAdapter == null) {
			mLiveListAdapter = this;
			LogUtil.i("refreshData",
					new StringBuilder()
							.append("mLiveListAdapter == null")
							.append(String.valueOf(mLiveListAdapter == null))
							.toString());
		} 
		dataList = allDataList;

		if (pullActionType.equals(ADAPTER_REFRESH)) {
			LogUtil.i("refreshData", "mLiveListAdapter type.equals(ADAPTER_REFRESH))");
			refreshAdapter();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns null for null data. User type 2 prefixes the big VJ photo constant to the picture
	 * name; other types use the picture value as is.
	 */
	private String getUserPic(LiveListData userData) {
		String tempUrl = null;
		if(userData == null) {
			tempUrl = null;
		}else {
			if(Integer.valueOf(userData.getUserTypeId()) == 2) {
				// VJ
				tempUrl = Street_Star_Constants.ImageLoader_VjPhoto_Big + userData.getUserPic();
			}else {
				tempUrl = userData.getUserPic();
			}
		}
		return tempUrl;
	}
}
