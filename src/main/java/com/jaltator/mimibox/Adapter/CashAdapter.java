/*
 * Binds CashData entries to CashItem rows, showing credit and cost each followed by a unit string
 * from resources. Every row it creates is remembered so that clearResource can ask each row to
 * release its resources and then drop the adapter's references. No rows may be bound after that
 * call.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.widget.AbsListView;

import com.evlavan.views.FreeAdapter;
import com.jaltator.mimibox.Data.CashData;
import com.jaltator.mimibox.Item.CashItem;

import java.util.ArrayList;
import java.util.List;

import tv.fenlera.giraffe.R;

public class CashAdapter extends FreeAdapter<CashData, CashItem>{

	private ArrayList<CashData> cashDataList = new ArrayList<CashData>();
	private Context mContext;
	private List<CashItem> cashItemList = null;
	private CashItem preItem;
	public CashAdapter(Context context, ArrayList<CashData> datas)
	{
		super(context, datas);
		mContext = context;
		cashDataList = datas;

		if(cashItemList == null)
			cashItemList = new ArrayList<CashItem>();
	}
	
	@Override
	public CashItem initView(int position) {

		CashItem item = new CashItem(mContext);
		item.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
		// Recording each created row here is what lets clearResource reach every view this adapter
		// has made.
		cashItemList.add(item);
		return item;
	}
	@Override
	public void setView(int position, final CashItem item)
	{
		final CashData data = cashDataList.get(position);
		// With credit 100, the label becomes "100" followed by the MIMICAM_STRING_245 text, and
		// the cost label works the same way with MIMICAM_STRING_246.
		item.pointText.setText(data.getCredit() + mContext.getResources().getString(R.string.MIMICAM_STRING_245));
		item.cashText.setText(data.getCost() + mContext.getResources().getString(R.string.MIMICAM_STRING_246));
	}
	public void clearResource()
	{
		if(cashItemList != null)
		{
			for(int i=0; i<cashItemList.size(); i++)
			{
				CashItem cashItem = cashItemList.get(i);
				cashItem.clearResource();
			}
			// Nulling the list after the loop makes any second call skip the cleanup loop.
			cashItemList = null;
		}
		mContext = null;
		cashDataList = null;
		preItem = null;
	}
	//选中项Item 操作接口
	public interface PointItemClickListener{
		void ItemDataSelect(CashData data);
	}

}
