/*
 * Binds each MemberMoneyData's month and amount text to a MemberMoneyItem row, which initView
 * creates with wrap-content layout parameters.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.widget.AbsListView;

import com.evlavan.views.FreeAdapter;
import com.jaltator.mimibox.Data.MemberMoneyData;
import com.jaltator.mimibox.Item.MemberMoneyItem;

import java.util.ArrayList;

public class MemberMoney_Adapter extends FreeAdapter<MemberMoneyData, MemberMoneyItem> {
	
	private Context mContext;
	private ArrayList<MemberMoneyData> dataList;

	public MemberMoney_Adapter(Context context, ArrayList<MemberMoneyData> list) {
		super(context, list);
		mContext = context;	
		dataList = list;
	}

	@Override
	public MemberMoneyItem initView(int position) {
		MemberMoneyItem item = new MemberMoneyItem(mContext);
		item.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return item;
	}

	@Override
	public void setView(int position, MemberMoneyItem item) {
		// Indexes the same list that was handed to the base class, so the position maps straight
		// to its entry.
		MemberMoneyData md = dataList.get(position);
		
		item.monthText.setText(md.getMonthText());
		item.moneyText.setText(md.getMoneyText());
	}
}
