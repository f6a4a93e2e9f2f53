/*
 * Binds member-card rows with backgrounds that alternate by position, showing for each row either
 * an arrow image or a text label, depending on getNormalImg, beside its title and subtitle.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.evlavan.views.FreeAdapter;
import com.jaltator.mimibox.Data.MemberCardData;
import com.jaltator.mimibox.Item.MemberCardItem;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class MemberCard_Adapter extends FreeAdapter<MemberCardData, MemberCardItem> {
	
	private Context mContext;
	private ArrayList<MemberCardData> dataList;

	public MemberCard_Adapter(Context context, ArrayList<MemberCardData> list) {
		super(context, list);
		mContext = context;
		dataList = list;
	}

	@Override
	public MemberCardItem initView(int position) {
		MemberCardItem item = new MemberCardItem(mContext);
		item.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return item;
	}

	@Override
	public void setView(int position, MemberCardItem item) {
		// Must run first: setView hides normalImg or functionText per row, and a recycled item
		// would otherwise keep the previous row's hidden view.
		setViewVisible(item);
		final MemberCardData md = dataList.get(position);
		
		// Even rows get a white background and odd rows a gray one; the image-or-label choice is
		// the same in both branches.
		switch (position % 2) {
		case 0:
			item.baseLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			
			if(md.getNormalImg()) {
				item.functionText.setVisibility(View.GONE);
				item.normalImg.setBackgroundResource(R.drawable.shop_right);
			}else {
				item.normalImg.setVisibility(View.GONE);
				item.functionText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_29));
			}
			break;
		case 1:
			item.baseLayout.setBackgroundColor(mContext.getResources().getColor(R.color.shop_list_item_gray));
			
			if(md.getNormalImg()) {
				item.functionText.setVisibility(View.GONE);
				item.normalImg.setBackgroundResource(R.drawable.shop_right);
			}else {
				item.normalImg.setVisibility(View.GONE);
				item.functionText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_29));
			}
			break;
		default:
			break;
		}
		
		item.titleText.setText(md.getTitle());
		item.subText.setText(md.getSubTitle());
		item.vipImg.setBackgroundResource(R.drawable.shop_right);
	}

	private void setViewVisible(MemberCardItem item) {
		item.normalImg.setVisibility(View.VISIBLE);
		item.functionText.setVisibility(View.VISIBLE);
		item.titleText.setVisibility(View.VISIBLE);
		item.subText.setVisibility(View.VISIBLE);
		item.vipImg.setVisibility(View.VISIBLE);
	}
}
