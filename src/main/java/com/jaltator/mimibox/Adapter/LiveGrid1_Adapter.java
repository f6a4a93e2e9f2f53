/*
 * Binds LiveData entries to LiveItem_1 grid cells, giving each the host picture, name, a live icon
 * and an attendance figure that depends on the host's user type. Pictures load through the
 * MainActivity's image loader, so the context must be a MainActivity or getImageLoader throws.
 * updateAdapterData swaps in a new list and posts notifyDataSetChanged through refreshHandler 150
 * ms later, reaching the adapter through the miveGrid1_Adapter self-reference set in the
 * constructor.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;

import com.evlavan.views.FreeAdapter;
import com.jaltator.mimibox.Activity.MainActivity;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.LiveData;
import com.jaltator.mimibox.Item.LiveItem_1;
import com.jaltator.mimibox.Util.AqImageLoader;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class LiveGrid1_Adapter extends FreeAdapter<LiveData, LiveItem_1> {
	
	/**自動更新列表*/
	private Handler refreshHandler = new Handler();
    /**
     * The Handler is bound to the looper of the thread that constructed the adapter, so this
     * refresh runs on that thread.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
        	miveGrid1_Adapter.notifyDataSetChanged();
        }
    };
	
	private ArrayList<LiveData> dataList;
    private Context mContext;
    private MimiApplication mApp;
    AqImageLoader mAqImageLoader;
	
    /**自動更新列表*/
    LiveGrid1_Adapter miveGrid1_Adapter;
    
	public LiveGrid1_Adapter(Context context, MimiApplication app,ArrayList<LiveData> arrayList) {
		super(context, arrayList);
		mContext = context;
		mApp = app;
		dataList = arrayList;
		miveGrid1_Adapter = this;
	}
	  private AqImageLoader getImageLoader() { 
	    	return ((MainActivity)mContext).getImageLoader();
	    }
	 @Override
	    public LiveItem_1 initView(int pos) {
	        LiveItem_1 liveItem1 = new LiveItem_1(mContext);
	        liveItem1.setLayoutParams(new AbsListView.LayoutParams(
	                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	        liveItem1.picImg.setImageBitmap(null);
	        return liveItem1;
	    }

	@Override
	public void setView(int pos, LiveItem_1 item) {
		LiveData data = dataList.get(pos);
		// Type-2 hosts store a file name joined to the host URL under a 640 folder; other types
		// store a full picture URL.
		if(data.getUserTypeId() == 2){
			String tempUrl =  Street_Star_Constants.ImageLoader_HostURL + "640/" + data.getUserPic();
			getImageLoader().loadUrlImage( tempUrl , item.picImg, mContext, false, true, true );
		}else{
			getImageLoader().loadUrlImage( data.getUserPic() , item.picImg, mContext, false, true, true );
		}
		if (data.getIsLiveFlag()) {
			Log.d("room", "userTypeId: " + data.getUserTypeId());
			// Type 2 shows attendance times seven, so 3 in the room gives 21; type 1 shows the raw
			// attendance; other types keep the text from the cell's last bind.
			if (data.getUserTypeId() == 2) {
				int userInRoomNum = data.getAttendance();
				int fakeNum = 0;
				if (userInRoomNum > 0) {
					MimiApplication.getInstance();
					fakeNum = userInRoomNum*7;
	                item.attendanceText.setText(String.valueOf(fakeNum));
				} else {
					item.attendanceText.setText(mContext.getResources().getString(
							R.string.MIMICAM_STRING_127));
				}
				try{
		            item.attendanceText.setText(String.valueOf(fakeNum));
				}catch(Exception e){
					e.printStackTrace();
				    item.attendanceText.setText(String.valueOf(0));
				}
				
			} else if(data.getUserTypeId() == 1){
				item.attendanceText.setText(String.valueOf(data.getAttendance()));
			}
			item.ivLivePic.setVisibility(View.VISIBLE);
		} else {
			// Offline hosts show a fixed resource string and hide the live icon.
			item.attendanceText
					.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_69));
			item.ivLivePic.setVisibility(View.GONE);
		}

		item.hostNameText.setText(data.getUserName());

	}
	
	 /**
	  * Replaces only this adapter's list field, and each call posts its own delayed refresh.
	  */
	 public void updateAdapterData(ArrayList<LiveData> dataList){
	    	if(miveGrid1_Adapter==null)miveGrid1_Adapter = this;
	    	this.dataList = dataList;
	        refreshHandler.postDelayed(refreshRunnable,  150);
	    }
	
}
