/*
 * Adapts VipWindowData entries to VipPurchase_Window_Item rows through FreeAdapter, showing each
 * active plan's name and cost and hiding inactive ones. Every row it builds is remembered so that
 * clearReosurce can release them all.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.evlavan.views.FreeAdapter;
import com.jaltator.mimibox.Data.VipWindowData;
import com.jaltator.mimibox.Item.VipPurchase_Window_Item;

import java.util.ArrayList;
import java.util.List;

public class VipPurchase_Window_Adapter extends FreeAdapter<VipWindowData, VipPurchase_Window_Item> {
	
	private ArrayList<VipWindowData> dataList;
	
	private List<VipPurchase_Window_Item> itemList;
	
	private Context mContext;

	public VipPurchase_Window_Adapter(Context context, ArrayList<VipWindowData> data) {
		super(context, data);
		mContext = context;
		dataList = data;
		itemList = new ArrayList<VipPurchase_Window_Item>();
	}

	@Override
	public VipPurchase_Window_Item initView(int pos) {
		VipPurchase_Window_Item item = new VipPurchase_Window_Item(mContext);
		item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,AbsListView.LayoutParams.WRAP_CONTENT));
		// Kept so that clearReosurce can release each created row.
		itemList.add(item);
		return item;
	}

	@Override
	public void setView(int pos, VipPurchase_Window_Item item) {
		VipWindowData data = dataList.get(pos);
		// Only an IsActiveFlag of Y, in either letter case, fills the row; any other value hides
		// the row and leaves its texts as they were.
		if (data.getIsActiveFlag().equalsIgnoreCase("Y")) {
			item.monthTitle.setText(data.getVipName());
			item.moneyText.setText(data.getCost() + "点");
		}else {
			item.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Releases every row built by initView and drops the context and data. It must be the last
	 * call, since initView and setView use the fields it nulls.
	 */
	public void clearReosurce(){
		if(itemList != null){
			for (int i = 0; i < itemList.size(); i++) {
				itemList.get(i).clearResource();
			}
			itemList.clear();
			itemList = null;
		}
		mContext = null;
		dataList = null;
	}

}
