/*
 * Lists gift count choices as full-width GiftCountItem rows, each with a drawable background and
 * the entry's count text. Every row created is kept so that clearResource can release each one and
 * then drop the list, data and context. Nothing should be bound after that call.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.widget.AbsListView;

import com.evlavan.views.FreeAdapter;
import com.jaltator.mimibox.Activity.Chat_Activity;
import com.jaltator.mimibox.Item.GiftCountItem;

import java.util.ArrayList;
import java.util.List;

import tv.fenlera.giraffe.R;

public class GiftCount_Adapter extends FreeAdapter<Chat_Activity.giftCountData, GiftCountItem> {

	private Context mContext;
	private ArrayList<Chat_Activity.giftCountData> dataList;
	private List<GiftCountItem> giftCountItemList = null;
	public GiftCount_Adapter(Context context, ArrayList<Chat_Activity.giftCountData> datas) {
		super(context, datas);
		mContext = context;
		dataList = datas;
		if (giftCountItemList == null)
			giftCountItemList = new ArrayList<GiftCountItem>();
	}
	@Override
	public GiftCountItem initView(int position) {
		GiftCountItem giftCountItem = new GiftCountItem(mContext);
		// The width fills the parent rather than wrapping, so the row and its background span the
		// whole list width.
		giftCountItem.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		// The background drawable is set once when the view is created, not on each bind in
		// setView.
		giftCountItem.itemLayout.setBackgroundResource(R.drawable.mall_gift_listview_selector);
		giftCountItemList.add(giftCountItem);
		return giftCountItem;
	}

	@Override
	public void setView(int position, final GiftCountItem item) {
		String giftCountText = dataList.get(position).getShowCountText();
		item.showCountText.setText(giftCountText);

	}
	public void clearResource()
	{
		if(giftCountItemList != null)
		{
			for(int i=0; i<giftCountItemList.size(); i++)
			{
				GiftCountItem giftCountItem = giftCountItemList.get(i);
				giftCountItem.clearResource();
			}
			giftCountItemList = null;
		}

		dataList = null;
		mContext = null;
	}
}
