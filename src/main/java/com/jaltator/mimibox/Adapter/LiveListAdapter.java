/*
 * Fills a list view with live-room entries but reports only a window of `count` of them, which
 * starts at 30 and grows by 30 through incrementList. Each row is one of two view classes, picked
 * by the entry's user type, built by reflection in initLiveListItem and filled by setView. For
 * live rooms, setView starts a LoadFrameTask that grabs a video frame from the stream URL in the
 * background and keeps it in imageCache, keyed by user id. Other rooms show the user's picture
 * through the activity's image loader. updateAdapterData swaps in a new list and notifies the view
 * through a handler post.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.evlavan.views.FreeAdapter;
import com.jaltator.mimibox.Activity.MainActivity;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.LiveData;
import com.jaltator.mimibox.Item.LiveListItem;
import com.jaltator.mimibox.Item.LiveListUserItem;
import com.jaltator.mimibox.Item.LiveListVJItem;
import com.jaltator.mimibox.Util.AqImageLoader;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.MyThumbnailUtils;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;

import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fenlera.giraffe.R;

public class LiveListAdapter extends FreeAdapter<LiveData, LiveListItem> implements  AbsListView.OnScrollListener,
		IMediaPlayer.OnVideoSizeChangedListener,
		IMediaPlayer.OnErrorListener,
		IMediaPlayer.OnPreparedListener{
	/**
	 * Must be a MainActivity, because getImageLoader casts it; it is also the constructor argument
	 * given to every row view.
	 */
	private Context mContext = null;
	private MimiApplication mApp;
	
	public static final int incrementItemNum = 30;
	/**
	 * Number of entries getCount reports, capped by the list size; refreshAdapter resets it to 30.
	 */
	public int count = incrementItemNum;
	public int pageNum = 0;
	private ViewGroup parent;
	/**
	 * Every read in this class goes through this field, and updateAdapterData replaces it with the
	 * new list.
	 */
	private ArrayList<LiveData> dataList;
	public static final String ADAPTER_REFRESH = "ADAPTER_REFRESH";
	public static final String ADAPTER_LOADMORE = "ADAPTER_LOADMORE";
	public static final String ADAPTER_AUTO_REFRESH = "ADAPTER_AUTO_REFRESH";
	/**
	 * Points at this adapter so refreshRunnable can notify it; set in the constructor and again in
	 * updateAdapterData if it is null.
	 */
	private LiveListAdapter mLiveListAdapter;
	/**
	 * Created on the thread that builds the adapter, so posted runnables run on that thread's
	 * looper.
	 */
	private Handler refreshHandler = new Handler();
	private Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			LogUtil.d("refreshData", "notifyDataSetChanged");
			mLiveListAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Created on the first setView; soft references let the runtime reclaim bitmaps, so a key can
	 * map to a cleared reference.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache;
	private SoftReference<Bitmap> softReference;

	public LiveListAdapter(Context context, MimiApplication app , ArrayList<LiveData> dataList) {
		super(context, dataList);
		mContext = context;
		this.dataList = dataList;
		this.mApp = app;
		mLiveListAdapter = LiveListAdapter.this;
	}
	/**
	 * Throws ClassCastException if the adapter was built with a context that is not a
	 * MainActivity.
	 */
	private AqImageLoader getImageLoader() {
		return ((MainActivity)mContext).getImageLoader();
	}


	@Override
	public LiveListItem initView(int position) {
		return initView(position, null);
	}
	
	/**
	 * A recycled holder is kept only if its class matches the type of the position; for example, a
	 * LiveListUserItem reused for an entry of user type 2 is dropped and a new LiveListVJItem is
	 * built.
	 */
	public LiveListItem initView(int position,LiveListItem holder) {
		if (holder != null)
		{
			if (getItemViewType(position) == 1)
			{
				if(!holder.getClass().equals(LiveListVJItem.class))
				{	
					holder = initLiveListItem(LiveListVJItem.class);
				}
			}
			else
			{
				if(!holder.getClass().equals(LiveListUserItem.class))
				{	
					holder = initLiveListItem(LiveListUserItem.class);
				}
			}
		} else {
			if (getItemViewType(position) == 1)
			{
				holder = initLiveListItem(LiveListVJItem.class);
			} else {
				holder = initLiveListItem(LiveListUserItem.class);
			}
		}
		
		return holder;
	}
	
	/**
	 * Needs a public constructor taking a Context; any reflective failure is printed and the
	 * method returns null. Clearing both images keeps a new row from showing a stale bitmap.
	 */
	private LiveListItem initLiveListItem(Class<?> itemClass){
		LiveListItem holder = null;
		
		try {
			Constructor<?> cons;
			cons = itemClass.getConstructor(Context.class);
			holder = (LiveListItem) cons.newInstance(mContext);
			
				holder.setLayoutParams(new AbsListView.LayoutParams(
	                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				holder.picImage.setImageBitmap(null);
				holder.lockTypePic.setImageBitmap(null);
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
		
		return holder;
	}
	
	/**
	 * The two types match the two row classes, so getItemViewType may return only 0 or 1.
	 */
	@Override
    public int getViewTypeCount() {
       // Count of different layouts
       return 2;
    }

    @Override
    public int getItemViewType(int position) {
    	// return the layout type (layout id) for that position
    	int pos;
    	// A position past the end reads the last entry, so with 5 entries position 7 reads entry
    	// 4.
    	pos = (position>=dataList.size())? dataList.size()-1:position;
        // User type 2 maps to type 1, the VJ row; every other user type maps to 0.
        return (dataList.get(pos).getUserTypeId()==2 ? 1:0);
    }
	
	@Override
	public int getCount() {
		// Returns the smaller of the window and the list size: 45 entries with count 30 give 30,
		// and 12 entries give 12.
		return (dataList.size() >= count) ? count : dataList.size();
	}
	
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        this.parent = parent;
    	// With no recycled view the superclass builds the row; a recycled one is rechecked by
    	// initView, which may swap it for a new object, and is then filled by setView.
    	if(view == null) {
    		view = super.getView(position, view, parent);
    	} else {
    		view = initView(position, (LiveListItem)view);
    		setView(position, (LiveListItem)view);
    	}
    
        return view;
    }
	
    @Override
    public void setView(int position, LiveListItem holder) {
			// Rows are recycled, so each bind first resets the text, live badge and picture left
			// by the previous entry.
			LiveData data = dataList.get(position);
            holder.attendanceText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_69));
            holder.ivLivePic.setVisibility(View.GONE);
            holder.picImage.setImageBitmap(null);
            if (MimiApplication.debugMode) {
                holder.showInforText.setText(" user id : " + data.getUserId() + "\n room : "
                        + data.getRoomId());
            }
			if (imageCache == null) 
                imageCache = new HashMap<String, SoftReference<Bitmap>>();
            String url;
            // A VJ entry with live id 2 uses its CDN URL as is; any other entry gets an HLS
            // playlist URL from getLiveUrl.
            if(data.getIsVjFlag().equalsIgnoreCase("Y")&& data.getLiveId()==2){
            	url = data.getCdnUrl();
        	}else{
        		url = getLiveUrl(data.getVideoHls(),data.getRoomId(),data.getLiveId());
        	}
            final String key = data.getUserId();
            // The tag lets LoadFrameTask check, when it finishes, whether this view still shows
            // the same user.
            holder.picImage.setTag(key);
            LogUtil.d("isLive", "url " + url);
			if (data.getIsLiveFlag()) {
				// A live bitmap in the cache is shown at once; a cleared reference drops the key
				// and loads again; a missing key starts a load.
				if (imageCache != null && imageCache.containsKey(key)) {
					softReference = imageCache.get(key);
					Bitmap bitmap = softReference.get();
					if (bitmap != null) {
						LogUtil.d("LoadFrameTask", 
                                "LoadFrameTask " + data.getUserName() + " cached picture ");  

						holder.picImage.setImageBitmap(bitmap);		
					} else {
						LogUtil.d("LoadFrameTask", 
                                "LoadFrameTask " + data.getUserName() + " containKey but no picture ");  
						imageCache.remove(key);
						new LoadFrameTask(holder.picImage).execute(url, data.getUserId(), getUserPic(data), data.getUserName());
					}
				} else {
					LogUtil.d("LoadFrameTask", 
                            "LoadFrameTask " + data.getUserName() + "new picture");  
					new LoadFrameTask(holder.picImage).execute(url, data.getUserId(), getUserPic(data), data.getUserName());
				}

                // Both views may have been hidden by an earlier bind of a non-live or unlocked
                // entry, so they are shown again before the flags decide.
                if (holder.starPic.getVisibility() == View.GONE) {
                    holder.starPic.setVisibility(View.VISIBLE);
                }
                
                if (holder.lockTypePic.getVisibility() == View.GONE) {
                    holder.lockTypePic.setVisibility(View.VISIBLE);
                }
			
                // Payment and password flags pick the badge for Y/Y, N/Y and Y/N; any other mix,
                // N/N included, hides it.
                if (data.getIsPaymentFlag().equalsIgnoreCase("Y") && data.getIsUsePasswordFlag().equalsIgnoreCase("Y")) {
                    holder.lockTypePic.setBackgroundResource(R.drawable.lobby_wow);
                } else if (data.getIsPaymentFlag().equalsIgnoreCase("N") && data.getIsUsePasswordFlag().equalsIgnoreCase("Y")) {
                    holder.lockTypePic.setBackgroundResource(R.drawable.lobby_address);
                } else if (data.getIsPaymentFlag().equalsIgnoreCase("Y") && data.getIsUsePasswordFlag().equalsIgnoreCase("N")) {
                    holder.lockTypePic.setBackgroundResource(R.drawable.lobby_money);
                } else {
                    holder.lockTypePic.setVisibility(View.GONE);
                }
                
                int userInRoomNum = data.getAttendance();
                if (userInRoomNum > 0) {
                	MimiApplication.getInstance();
                	// the displayed audience count is the real count scaled up
					int fakeNum=userInRoomNum*7;
                	Log.d("torist", "userInRoom: "+userInRoomNum+" , fakeNum: "+fakeNum);
                    holder.attendanceText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_34)+String.valueOf(fakeNum)+mContext.getResources().getString(R.string.MIMICAM_STRING_27));
                } else {
                    holder.attendanceText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_127));
                }
                holder.ivLivePic.setVisibility(View.VISIBLE);
                
			} else {
				LogUtil.d("isLive", "isLiveFlag: 未開播"+data.getUserPic());
                holder.picImage.setImageBitmap(null);
                
                // An empty picture string shows the default profile drawable; otherwise the URL
                // from getUserPic is loaded.
                if (data.getUserPic().equals("")) {
                	holder.picImage.setBackgroundResource(R.drawable.leftmenu_profile);
                } else {
                	if (getUserPic(data) != null)
                		getImageLoader().loadUrlImage(getUserPic(data), holder.picImage, mContext, false, true, true);
                }
			}
			
			holder.hostNameText.setText(data.getUserName());

			
			int star = data.getStarLevel();

			// A level outside 0 to 6 leaves starPic as the previous bind set it.
			switch (star) {
			case 0:
				holder.starPic.setVisibility(View.INVISIBLE);
				break;
			case 1:
				holder.starPic.setImageResource(R.drawable.lobby_0_5);
				break;
			case 2:
				holder.starPic.setImageResource(R.drawable.lobby_1);
				break;
			case 3:
				holder.starPic.setImageResource(R.drawable.lobby_1_5);
				break;
			case 4:
				holder.starPic.setImageResource(R.drawable.lobby_2);
				break;
			case 5:
				holder.starPic.setImageResource(R.drawable.lobby_2_5);
				break;
			case 6:
				holder.starPic.setImageResource(R.drawable.lobby_3);
				break;
			}		
	}
	
	/**
	 * VJ pictures (user type 2) get the constant base prefix; others are used as given, and null
	 * data gives null.
	 */
	private String getUserPic(LiveData userData) {
		String tempUrl = null;
		if (userData == null) {
			
		} else if (userData.getUserTypeId() == 2) {
			tempUrl = Street_Star_Constants.ImageLoader_VjPhoto_Big + userData.getUserPic();
		} else {
			tempUrl = userData.getUserPic();
		}
		return tempUrl;
	}
	
	
	/**
	 * With hlsUrl "h" and room "42", live id 1 gives "h/421/playlist.m3u8" and live id 2 gives
	 * "h/42/playlist.m3u8"; any other id gives an empty string.
	 */
	private String getLiveUrl(String hlsUrl, String roomdId, int liveId) {
		String liveStreamUrl="";
		switch(liveId){
		case 1:
			liveStreamUrl=hlsUrl+"/"+roomdId+"1/playlist.m3u8";
			break;
		case 2:
			liveStreamUrl=hlsUrl+"/"+roomdId+"/playlist.m3u8";
			break;
		}
		return liveStreamUrl;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	/**
	 * Resets the window only; the caller must notify the view to redraw.
	 */
	public void refreshAdapter(){
		count = incrementItemNum;
	}
	
	/**
	 * Grows by 30, capped at the list size: with 70 entries, 30 becomes 60 and 60 becomes 70; with
	 * 20 entries, 30 becomes 20.
	 */
	public void incrementList() {
		if ((count + incrementItemNum) > dataList.size()) {
			count = dataList.size();
		} else {
			count = count + incrementItemNum;
		}
	}

	public void updateAdapterData(ArrayList<LiveData> liveDataList, String type) {
		LogUtil.i("refreshData", "updateAdapterData type :" +type);
		if (mLiveListAdapter == null) {
			mLiveListAdapter = LiveListAdapter.this;
			LogUtil.i("refreshData", "mLiveListAdapter == null" + ((mLiveListAdapter == null)+""));
		}
		final ArrayList<LiveData> newList = liveDataList;
		// Only ADAPTER_REFRESH resets the window; other types keep the current count, and a null
		// type throws here.
		final boolean reset = type.equals(ADAPTER_REFRESH);
		if (reset) {
			LogUtil.i("refreshData", "mLiveListAdapter type.equals(ADAPTER_REFRESH))");
		}
	    // The new list and the notice are posted together so the list sees the new data on the
	    // handler's looper.
	    refreshHandler.post(new Runnable() {
	    	@Override
	    	public void run() {
	    		dataList = newList;
	    		if (reset) {
	    			// The reset runs before the notice, so getCount already uses the 30-entry
	    			// window when the view asks.
	    			refreshAdapter();
	    		}
	    		refreshRunnable.run();
	    	}
	    });
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		LogUtil.d("VideoView", "VideoView onPrepared: ");  
	}

	@Override
	public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
			int sar_num, int sar_den) {
		LogUtil.d("VideoView", "VideoView onVideoSizeChanged: ");  
	}

	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		LogUtil.d("VideoView", "VideoView onError: ");  
		// Returning true tells the player that the error has been handled.
		return true;
	}
	
	private LoadFrameTask mloadFrameTask;
	/**
	 * Takes four strings in order: the stream URL, the user id key, the picture URL and the user
	 * name.
	 */
	class LoadFrameTask extends AsyncTask<String, Void, Bitmap>
	{
		private ImageView imageView;
		private String imgUrl;
		private String key = "";
		private String userPic = "";
		private String userName = "";
		public LoadFrameTask(ImageView v)
		{
			imageView = v;
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getImageLoader().loadUrlImage(userPic, imageView, mContext, false, false, true);
		}


		@Override
		public Bitmap doInBackground(String... params) {
			imgUrl = params[0];
			key = params[1];
			userPic = params[2];
			userName = params[3];
            LogUtil.d("LoadFrameTask", "LoadFrameTask " + userName + " doInBackground "); 
			MyThumbnailUtils thumbnailUtils = new MyThumbnailUtils();
			// Runs on a worker thread and may return null, which onPostExecute handles.
			Bitmap bitmap = thumbnailUtils.createVideoThumbnail(imgUrl, 1080, 300);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			LogUtil.d("LoadFrameTask", "LoadFrameTask " + userName + " onPostExecute  " + "Bitmap is null ? " + (bitmap == null)); 
			if (bitmap != null) {
		        // The frame is cached under the user id even when the row now shows someone else,
		        // so a later bind can use it.
		        String urlForCheck = (String) imageView.getTag();
				imageCache.put(key, new SoftReference<Bitmap>(bitmap));		
				if (urlForCheck.equals(key)) {
					imageView.setImageBitmap(bitmap);
				} else {
					LogUtil.d("LoadFrameTask", "LoadFrameTask " + userName + "ListView Item 已隱藏，不顯示圖片");
				}
			} else if (key.equals(imageView.getTag())) {
				getImageLoader().loadUrlImage(userPic, imageView, mContext, false, false, true);
			}
			imgUrl = null;
		}
		
	}
}
