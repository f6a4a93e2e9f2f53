/*
 * Adapts a list of TelCompanyData to TelCompanyItem rows through FreeAdapter: initView builds a
 * wrap-content row, and setView writes the entry's payment name into it.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.widget.AbsListView;

import com.evlavan.views.FreeAdapter;
import com.jaltator.mimibox.Data.TelCompanyData;
import com.jaltator.mimibox.Item.TelCompanyItem;

import java.util.ArrayList;

public class TelCompany_Adapter extends FreeAdapter<TelCompanyData, TelCompanyItem> {
	
	private ArrayList<TelCompanyData> dataList;
	
	private Context mContext;

	public TelCompany_Adapter(Context context, ArrayList<TelCompanyData> data) {
		super(context, data);
		mContext = context;
		dataList = data;
	}
	
	/**
	 * 額外Override此function增加回傳的TelCompanyItem資訊
	 */

	@Override
	public TelCompanyItem initView(int arg0) {
		TelCompanyItem item = new TelCompanyItem(mContext);
		item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,AbsListView.LayoutParams.WRAP_CONTENT));
		return item;
	}
	
	/**
	 * 將dataset的資料設定入各個layout中的對應Item
	 */

	@Override
	public void setView(final int pos, TelCompanyItem item) {
		
		// pos indexes dataList, the same list passed to the superclass constructor, so each row
		// reads its own entry.
		item.companyName.setText(dataList.get(pos).getPaymentName());

	}

}
