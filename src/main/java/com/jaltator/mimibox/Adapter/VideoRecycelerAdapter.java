package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.evlavan.views.FreeImageView;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Data.SelectLiveData;
import com.jaltator.mimibox.Data.VodData;
import com.jaltator.mimibox.Item.VideoArchivesItem;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.AqImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * RecyclerView adapter for recorded videos; each row binds one VodData and reports clicks through
 * VideoArchivesRecycelerItemClick.
 */
public class VideoRecycelerAdapter extends RecyclerView.Adapter<VideoRecycelerAdapter.ViewHolder> {
	public ArrayList<VodData> itemsData;
	private AqImageLoader mAqImageLoader;
	private ServerData_Pref mServerData_Pref;
	private SelectLiveData mSelectLiveData;
	public VideoRecycelerAdapter(Context context, ArrayList<VodData> data, VideoArchivesRecycelerItemClick videoClick) {
		mContext = context;
		itemsData = data;
		mServerData_Pref = new ServerData_Pref(context);
		mVideoArchivesRecycelerItemClick = videoClick;
	}
	
	private Context mContext;
	
	private VideoArchivesRecycelerItemClick mVideoArchivesRecycelerItemClick;

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// create a new view
		VideoArchivesItem itemLayout = new VideoArchivesItem(parent.getContext());
		ViewHolder viewHolder = new ViewHolder(itemLayout);
		return viewHolder;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		// - get element from your dataset at this position
		// - replace the contents of the view with that element
		VodData itemData = itemsData.get(position);
		getImageLoader().loadUrlImage(itemData.getPicName(), viewHolder.imageView, mContext, false, false, false);
		// An empty title falls back to the selected room's user alias, read from preferences once
		// and then kept for later binds.
		if(itemData.getTitle().length() == 0){//default show UserAlias
			if(mSelectLiveData == null)
			{
				mSelectLiveData = mServerData_Pref.getSelectLiveData();
			}
			viewHolder.titleTextView.setText(mSelectLiveData.getRoomInfo().getUserAlias());
		}
		else
		{
			viewHolder.titleTextView.setText(itemData.getTitle());
		}
		if(itemData.getCreatedTime().length() != 0){
		// The created time is taken as Unix seconds; Integer parsing throws on an empty or
		// non-numeric value.
		viewHolder.timeStampTextView.setText(converTimeStamp(itemData.getCreatedTime()));
		}
		else
		{
			viewHolder.timeStampTextView.setText("");
		}
		viewHolder.videoArchivesItem.setHlsUrl(itemData.getVdoName());
	}

	private String converTimeStamp(String stamp) {
		Log.i("stamp", "stamp : " + stamp);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		// Seconds are multiplied by 1000 because Date takes milliseconds, e.g. 1 becomes 1000 ms;
		// the formatter uses the device time zone.
		String date = formatter.format(new Date(Long.valueOf(stamp)*1000));
		return date;
	}
	/**
	 * Loader is created on first use and shared by all rows.
	 */
	public AqImageLoader getImageLoader(){
		if(mAqImageLoader == null){
			mAqImageLoader = new AqImageLoader(mContext);
		}
		return mAqImageLoader;
	}

	// Return the size of your dataset (invoked by the layout
	// manager)
	@Override
	public int getItemCount() {
		return itemsData.size();
	}

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view
	// holder
	public class ViewHolder extends RecyclerView.ViewHolder {
		private FreeImageView imageView;
		private FreeTextView titleTextView;
		private FreeTextView timeStampTextView;
		private FreeLayout baseLayout;
		public VideoArchivesItem videoArchivesItem;
		public ViewHolder(View itemLayoutView) {
			super(itemLayoutView);
			// The cast assumes every view comes from onCreateViewHolder, which only builds
			// VideoArchivesItem.
			baseLayout = ((VideoArchivesItem) itemLayoutView).baseLayout;
			imageView = ((VideoArchivesItem) itemLayoutView).imageView;
			titleTextView = ((VideoArchivesItem) itemLayoutView).titleTextView;
			timeStampTextView = ((VideoArchivesItem) itemLayoutView).timeStampTextView;
			videoArchivesItem = ((VideoArchivesItem) itemLayoutView);
			itemLayoutView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(itemsData != null)
					{
						// Position is read at click time so the reported item matches the row's
						// current position.
						mVideoArchivesRecycelerItemClick.RecycelerItemClick(itemsData.get(getPosition()));
					}
				}
			});

		}
	}

	public interface VideoArchivesRecycelerItemClick{
		public void RecycelerItemClick(VodData itemData);
	}
}
