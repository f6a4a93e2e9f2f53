/*
 * Lists followed users: it loads each avatar through AqImageLoader and passes row clicks and
 * delete-button clicks to the AttentionItemClick callback. Every item it creates is kept so that
 * clearResource can release those items and the loader together.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.evlavan.views.FreeAdapter;
import com.jaltator.mimibox.Data.MyAttentionData;
import com.jaltator.mimibox.Item.MyAttentionItem;
import com.jaltator.mimibox.Util.AqImageLoader;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionAdapter extends FreeAdapter<MyAttentionData, MyAttentionItem> {
	private Context mContext;
	private AqImageLoader imgLoader ;
	private AttentionItemClick mAttentionItemClick;
	/**
	 * Holds each item initView creates, until clearResource releases and empties it.
	 */
	private List<MyAttentionItem> itemList;

	public MyAttentionAdapter(Context context, ArrayList<MyAttentionData> listData, AttentionItemClick _listener) {
		super(context, listData);
		mContext = context;
		imgLoader = new AqImageLoader(mContext);
		mAttentionItemClick = _listener;
		itemList = new ArrayList<MyAttentionItem>();
	}

	@Override
	public MyAttentionItem initView(int position) {
		MyAttentionItem item = new MyAttentionItem(mContext);
		item.setLayoutParams(
				new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
		
		itemList.add(item);
		
		return item;
	}

	@Override
	public void setView(int position, MyAttentionItem item) {
		
		// User type id "2", compared ignoring case, gets the small VJ photo prefix; any other type
		// loads userPic as is.
		if(getItem(position).userTypeId.equalsIgnoreCase("2")) {
			String tempUrl = Street_Star_Constants.ImageLoader_VjPhoto_Small + getItem(position).userPic;
			imgLoader.loadUrlImage(tempUrl, item.picImg,
					mContext, true, false, false);
		}else {
			imgLoader.loadUrlImage(getItem(position).userPic, item.picImg,
					mContext, true, false, false);
		}
		
		item.aliasText.setText(getItem(position).userAlias);
		// The listeners are replaced on every binding, so a recycled item reports its current
		// position; getItem is called only when the click happens.
		item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAttentionItemClick.toChatActivity(getItem(position));
			}
		});
		
		item.deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAttentionItemClick.deleteAttentionData(getItem(position), position);
			}
		});
	}
	
	/**
	 * After this call, itemList, mContext and imgLoader are null, so a later initView or setView
	 * would throw NullPointerException.
	 */
	public void clearResource() {
		if(itemList != null) {
			for(int i = 0; i < itemList.size(); i++) {
				itemList.get(i).clearResource();
			}
			itemList.clear();
			itemList = null;
		}
		
		mContext 		= null;
		if(imgLoader != null) {
			imgLoader.clearResource();
			imgLoader = null;
		}
		mAttentionItemClick = null;
	}

	public interface AttentionItemClick {
		void toChatActivity(MyAttentionData myData);
		void deleteAttentionData(MyAttentionData myData, int position);
	}
}
