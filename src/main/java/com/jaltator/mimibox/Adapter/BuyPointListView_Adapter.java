/*
 * Binds a list of CashData entries to BuyPointListViewItem rows for a list view. initView builds
 * an empty row sized to wrap its content, and setView fills that row's two text fields from the
 * entry at the same position.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.widget.AbsListView;

import com.evlavan.views.FreeAdapter;
import com.jaltator.mimibox.Data.CashData;
import com.jaltator.mimibox.Item.BuyPointListViewItem;

import java.util.ArrayList;

public class BuyPointListView_Adapter extends FreeAdapter<CashData, BuyPointListViewItem> {

	private Context mContext;
	private ArrayList<CashData> dataList;
	public BuyPointListView_Adapter(Context context, ArrayList<CashData> datas) {
		super(context, datas);
		this.mContext = context;
		this.dataList = datas;
	}
	@Override
	public BuyPointListViewItem initView(int position) {
		BuyPointListViewItem item = new BuyPointListViewItem(mContext);
		item.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return item;
	}

	@Override
	public void setView(int position, BuyPointListViewItem item) {
		// Credit goes to the point label and cost to the cash label, each shown as returned with
		// no unit text added.
		item.pointText.setText(dataList.get(position).getCredit());
		item.cashText.setText(dataList.get(position).getCost());
	}
}
