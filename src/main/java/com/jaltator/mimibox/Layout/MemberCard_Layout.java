/*
 * Builds a wrap-sized card: a centered title at the top and a column of seven feature rows below
 * it. Each row takes its title and detail text by index from two string-array resources. Each row
 * is a MemberFuctionItem, a star icon beside two stacked texts on a background strip. Rows are
 * kept in arrayItemList so that the next row can anchor under the previous one. clearResource
 * walks that list to tear down each row's children, then releases the card title.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class MemberCard_Layout extends FreeLayout{
public FreeTextView tvTitle;
	
	public ArrayList<MemberFuctionItem> arrayItemList;
	
	public MemberCard_Layout(Context context) {
		super(context);
		setFreeLayoutWW();
		setPicSize(640, 960, 4097);
		
		// Width wraps the text and height is fixed at 49. Every feature row hangs below this
		// title.
		tvTitle = (FreeTextView) addFreeView(new FreeTextView(context), -2, 49, new int[]{RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.CENTER_HORIZONTAL});
		tvTitle.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_90));
		tvTitle.setTextColor(Color.rgb(1, 87, 149));
		tvTitle.setTextSizeFitSp(22);
		tvTitle.setGravity(Gravity.CENTER);
		
		String[] titleStr = this.getResources().getStringArray(R.array.store_title_array);
		String[] detailStr = this.getResources().getStringArray(R.array.store_detail_array);
		
		if(arrayItemList == null){
			arrayItemList = new ArrayList<MemberFuctionItem>();
		}
		
		// The count is fixed at seven, so store_title_array and store_detail_array each need at
		// least seven entries, or the index read throws ArrayIndexOutOfBoundsException. Any extra
		// entries are ignored.
		for(int i = 0; i < 7; i++){
			MemberFuctionItem memberFuctionItem = new MemberFuctionItem(context);
			// Each row is added to the list before placement, so arrayItemList.get(i - 1) returns
			// the previous row. Row 0 goes under tvTitle and row 3 under row 2, and every row
			// after the first gets setMargin(0, 11, 0, 0).
			arrayItemList.add(memberFuctionItem);
			memberFuctionItem.tvTitle.setText(titleStr[i]);
			memberFuctionItem.tvDetail.setText(detailStr[i]);
			if(i == 0){
				addFreeView(memberFuctionItem, -1, -2, tvTitle, new int[]{RelativeLayout.BELOW});
			}else{
				addFreeView(memberFuctionItem, -1, -2, arrayItemList.get(i - 1), new int[]{RelativeLayout.BELOW});
				setMargin(memberFuctionItem, 0, 11, 0, 0);
			}
		}
	}
	
	
	
	/**
	 * Null entries are skipped. Nulling the list afterwards makes a second call skip the loop. The
	 * row views themselves are never passed to ReleaseViewHelper, only their children.
	 */
	public void clearResource(){
		if(arrayItemList != null){
			for(int i = 0; i < arrayItemList.size(); i++){
				MemberFuctionItem memberFuctionItem = arrayItemList.get(i);
				if(memberFuctionItem != null){
					memberFuctionItem.clearResource();
				}
			}
			arrayItemList = null;
		}
		ReleaseViewHelper.ReleaseViewResource(tvTitle);
	}
	
	
	/**
	 * This is an inner class. Its fields are package-private, so the card's loop sets tvTitle and
	 * tvDetail directly.
	 */
	class MemberFuctionItem extends FreeLayout{
		FreeLayout itemBackgroundLayout;
		ImageView ivStar;
		FreeLayout txtLayout;
		FreeTextView tvTitle;
		FreeTextView tvDetail;
		
		public MemberFuctionItem(Context context) {
			super(context);
			setFreeLayoutFW();
			setPicSize(640, 960, 4097);
			
			// An 85-tall strip carries the row background. The star and the text block sit inside
			// it, vertically centered.
			itemBackgroundLayout = (FreeLayout) addFreeView(new FreeLayout(context), -1, 85);
			itemBackgroundLayout.setBackgroundResource(R.drawable.store_viplist1);
			
			ivStar = (ImageView) itemBackgroundLayout.addFreeView(new ImageView(context), 30, 30,  new int[]{RelativeLayout.CENTER_VERTICAL});
			ivStar.setBackgroundResource(R.drawable.store_viplist);
			setMargin(ivStar, 30, 0, 0, 0);
			
			txtLayout = (FreeLayout) itemBackgroundLayout.addFreeView(new FreeLayout(context), -1, -2,  ivStar, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
			setMargin(txtLayout, 30, 0, 0, 0);
			
			// Both texts start empty until the card's loop fills them. The title is cut to one
			// line with an ellipsis, and the detail is allowed one to two lines, ellipsized at the
			// end.
			tvTitle = (FreeTextView) txtLayout.addFreeView(new FreeTextView(context), -2, -2,  new int[]{RelativeLayout.ALIGN_PARENT_TOP});
			tvTitle.setTextSizeFitSp(28);
			tvTitle.setText("");
			tvTitle.setSingleLine(true);
			tvTitle.setEllipsize(TextUtils.TruncateAt.END);
			tvTitle.setTextColor(Color.rgb(1, 87, 149));
			tvTitle.setGravity(Gravity.CENTER_VERTICAL);
			
			tvDetail = (FreeTextView) txtLayout.addFreeView(new FreeTextView(context), -2, -2,  tvTitle, new int[]{RelativeLayout.BELOW});
			tvDetail.setTextSizeFitSp(20);
			tvDetail.setText("");
			tvDetail.setMinLines(1);
			tvDetail.setMaxLines(2);
			tvDetail.setEllipsize(TextUtils.TruncateAt.END);
			tvDetail.setTextColor(Color.rgb(140, 140, 140));
			tvDetail.setGravity(Gravity.CENTER_VERTICAL);
			setMargin(tvDetail, 5, 0, 0, 0);
		}
		
		public void clearResource(){
			ReleaseViewHelper.ReleaseViewResource(itemBackgroundLayout);
			ReleaseViewHelper.ReleaseViewResource(ivStar);
			ReleaseViewHelper.ReleaseViewResource(txtLayout);
			ReleaseViewHelper.ReleaseViewResource(tvTitle);
			ReleaseViewHelper.ReleaseViewResource(tvDetail);
		}
	}
	

}
