/*
 * Binds LiveData entries to LiveItem_2 grid cells and shows them in pages of ten. getCount reports
 * the smaller of count and totalCount, incrementList grows count by a page up to totalCount, and
 * refreshAdapter goes back to the first page. updateAdapterData swaps the list, uses its type
 * string to decide whether paging resets, and posts notifyDataSetChanged through refreshHandler
 * 150 ms later. Cells take a picture, name, live icon and an attendance figure chosen by user
 * type, with type-2 pictures under a 315 size folder.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;

import com.androidquery.AQuery;
import com.evlavan.views.FreeAdapter;
import com.jaltator.mimibox.Activity.MainActivity;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.LiveData;
import com.jaltator.mimibox.Item.LiveItem_2;
import com.jaltator.mimibox.Util.AqImageLoader;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class LiveGrid2_Adapter extends FreeAdapter<LiveData, LiveItem_2> {
    
	/**
	 * Type strings passed to updateAdapterData to say why the list changed.
	 */
	public static final String ADAPTER_REFRESH = "ADAPTER_REFRESH";
	public static final String ADAPTER_LOADMORE = "ADAPTER_LOADMORE";
    public static final String ADAPTER_AUTO_REFRESH = "ADAPTER_AUTO_REFRESH";
	
	/**
	 * Page size; count starts at one page and grows by it.
	 */
	public static final int incrementItemNum = 10;
	/**
	 * count is how many rows may show, and totalCount is the list size seen at the last refresh or
	 * update; getCount uses both.
	 */
	public int count =incrementItemNum;
	public int pageNum  =0;
	public int totalCount = 0;
    ViewGroup parent;
	/**自動更新列表*/
	private Handler refreshHandler = new Handler();
	
	private ArrayList<LiveData> dataList;
    private Context mContext;
    private MimiApplication mApp;
    public AqImageLoader mAqImageLoader;
    protected AQuery aq;
	
    /**自動更新列表*/
    LiveGrid2_Adapter miveGrid2_Adapter;
    
	public LiveGrid2_Adapter(Context context,MimiApplication app,ArrayList<LiveData> arrayList) {
		super(context, arrayList);
		mContext = context;
		this.dataList = arrayList;
		// totalCount is a snapshot of the list size. It only changes on refreshAdapter or
		// updateAdapterData, so a list that grows in place stays capped at the old size until then.
		this.totalCount = dataList.size();
	    this.mApp = app;
	    miveGrid2_Adapter= this;
	}
	  private AqImageLoader getImageLoader() {
    	return ((MainActivity)mContext).getImageLoader();
    }
	 @Override
	    public LiveItem_2 initView(int pos) {
	        LiveItem_2 liveItem2 = new LiveItem_2(mContext);
	        liveItem2.setLayoutParams(new AbsListView.LayoutParams(
	                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	        liveItem2.picImg.setImageBitmap(null);
	        return liveItem2;
	    }
	 @Override
		public View getView(int position, View item, ViewGroup parent )
		{
			// Records the last parent list view passed in before delegating to FreeAdapter.
			this.parent = parent;
			
			return super.getView(position,item,parent);
		}
	public int getCount()
	{
		// With 25 items and count 10 it reports 10; with 4 items it reports 4, even though count
		// is 10.
		return (this.totalCount >= this.count )? this.count : this.totalCount;
	}
	public void refreshAdapter()
	{
		this.count =  incrementItemNum; 
		this.totalCount = dataList.size();
	}
	//呼叫以增加到convertView
	public void incrementList()
	{
		// Clamps instead of overshooting: from 10 of 25 it goes to 20, then to 25 because 30 would
		// exceed 25, and further calls stay at 25.
		if( this.count + incrementItemNum > this.totalCount)
		{
		  this.count = this.totalCount; 
		}
		else
		{
		 this.count += incrementItemNum;
		}
	}
	
	@Override
	public void setView(int pos, LiveItem_2 item) {
		LiveData data = dataList.get(pos);
		// Type-2 hosts store a file name joined to the host URL under a 315 folder; other types
		// store a full picture URL.
		if(data.getUserTypeId() == 2){
			String tempUrl =  Street_Star_Constants.ImageLoader_HostURL + "315/" + data.getUserPic();
			getImageLoader().loadUrlImage( tempUrl , item.picImg, mContext, false, true, true );
		}else{
			getImageLoader().loadUrlImage( data.getUserPic() , item.picImg, mContext, false, true, true );
		}

		if (data.getIsLiveFlag()) {
			// Type 2 shows attendance times seven, so 5 gives 35, or a fixed string when the count
			// is zero; type 1 shows the raw count; other types keep the cell's previous text.
			if (data.getUserTypeId() == 2) {
				int userInRoomNum = data.getAttendance();
				if (userInRoomNum > 0) {
					MimiApplication.getInstance();
					int fakeNum = userInRoomNum*7;
	                item.attendanceText.setText(String.valueOf(fakeNum));
				} else {
					item.attendanceText.setText(mContext.getResources().getString(
							R.string.MIMICAM_STRING_127));
				}
			} else if(data.getUserTypeId() == 1){
				item.attendanceText.setText(String.valueOf(data.getAttendance()));
			}
			

			item.ivLivePic.setVisibility(View.VISIBLE);
		} else {
			item.attendanceText
					.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_69));
			item.ivLivePic.setVisibility(View.GONE);
		}
		item.hostNameText.setText(data.getUserName());	
	}
	
	 public void updateAdapterData(ArrayList<LiveData> dataList , String type){
	    	if(miveGrid2_Adapter == null)
	    	miveGrid2_Adapter = this;
	    	this.dataList = dataList;
	    	// Only ADAPTER_REFRESH resets paging. Other types keep the current count and take the
	    	// new list size as totalCount, so new items stay hidden until incrementList or a
	    	// refresh. type must not be null.
	    	if(type.equals(ADAPTER_REFRESH))
	    	this.refreshAdapter();
	    	else
	    	this.totalCount = dataList.size();
	    	refreshHandler.postDelayed(refreshRunnable,  150);
	    }
	
	 /**
	  * The field is set during construction, before the constructor assigns miveGrid2_Adapter;
	  * that assignment is done before any post can run.
	  */
	 private Runnable refreshRunnable = new Runnable() {
	        @Override
	        public void run() {
	        	miveGrid2_Adapter.notifyDataSetChanged();
	        }
	    };
}
