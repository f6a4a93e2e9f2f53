/*
 * Builds a gift cell 160 wide: a centred 140-wide column that stacks an 80x80 image in a 90-high
 * box, a name line and a price line, both white. Each part is kept in a field so that
 * clearResource can pass every layout and view to ReleaseViewHelper. The sizing and order mirror
 * the nesting: base, then column, then image, then name, then price.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

public class GiftItem extends FreeLayout {
	FreeLayout baseLayout = null;
	public FreeLayout giftItemLayout = null;
	FreeLayout imgLayout = null;
	public ImageView giftImg = null;
	FreeLayout nameLayout = null;
	public FreeTextView giftName = null;
	FreeLayout priceLayout = null;
	public FreeTextView giftPrice = null;

	public GiftItem(Context context) {
		super(context);
		setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		// Width 160 with -2 height. The inner column is 140, which leaves 10 on each side.
		baseLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), 160,
				-2, new int[] { CENTER_IN_PARENT });
		giftItemLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(
				mContext), 140, -2, new int[] { CENTER_IN_PARENT });
		{
			// The 90-high box is 10 taller than the 80x80 image it centres, which gives 5 above
			// and below.
			imgLayout = (FreeLayout) giftItemLayout.addFreeView(new FreeLayout(
					mContext), -1, 90, new int[] { ALIGN_PARENT_TOP,
					CENTER_HORIZONTAL });
			{
				giftImg = (ImageView) imgLayout.addFreeView(new ImageView(
						mContext), 80, 80, new int[] { CENTER_IN_PARENT });
			}

			// The name row is BELOW imgLayout, and priceLayout is BELOW nameLayout. These anchors
			// set the top-to-bottom order 90 + 30 + 30.
			nameLayout = (FreeLayout) giftItemLayout.addFreeView(
					new FreeLayout(mContext), -1, 30, imgLayout, new int[] {
							BELOW, CENTER_HORIZONTAL });
			{
				giftName = (FreeTextView) nameLayout.addFreeView(
						new FreeTextView(mContext), -2, -1, new int[] { CENTER_IN_PARENT });
				giftName.setTextSizeFitSp(20);
				giftName.setGravity(Gravity.CENTER);
				giftName.setTextColor(Color.WHITE);
			}

			priceLayout = (FreeLayout) giftItemLayout.addFreeView(
					new FreeLayout(mContext), -1, 30, nameLayout, new int[] {
							BELOW, CENTER_HORIZONTAL });
			{
				giftPrice = (FreeTextView) priceLayout.addFreeView(
						new FreeTextView(mContext), -2, -1,
						new int[] { CENTER_IN_PARENT });
				giftPrice.setTextSizeFitSp(20);
				giftPrice.setGravity(Gravity.CENTER);
				giftPrice.setTextColor(Color.WHITE);
			}
		}
	}

	/**
	 * Releases all eight stored views, children and containers alike. None of the fields is set
	 * back to null afterwards.
	 */
	public void clearResource() {
		ReleaseViewHelper.ReleaseViewResource(baseLayout);
		ReleaseViewHelper.ReleaseViewResource(giftItemLayout);
		ReleaseViewHelper.ReleaseViewResource(giftImg);
		ReleaseViewHelper.ReleaseViewResource(giftName);
		ReleaseViewHelper.ReleaseViewResource(giftPrice);
		ReleaseViewHelper.ReleaseViewResource(imgLayout);
		ReleaseViewHelper.ReleaseViewResource(nameLayout);
		ReleaseViewHelper.ReleaseViewResource(priceLayout);
	}

}
