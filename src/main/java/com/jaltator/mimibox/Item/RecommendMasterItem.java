/*
 * Builds a narrow 142-wide column for one featured user: a 75 by 75 picture centred at the top and
 * a grey, single-line, centred name below it. Outside code fills both through the public fields.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.CustomFontUtil;

public class RecommendMasterItem extends FreeLayout
{
	private Context mContext = null;
	private FreeLayout baseLayout;
	public ImageView picImg;
	public FreeTextView nameText;

	public RecommendMasterItem(Context context)
	{
		super(context);
		this.setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		mContext = context;
		baseLayout = this.addFreeView(new FreeLayout(mContext), 142 ,ViewGroup.LayoutParams.MATCH_PARENT, new int[]{CENTER_IN_PARENT});


		picImg = baseLayout.addFreeView(new ImageView(mContext), 75, 75, new int[]{CENTER_HORIZONTAL, ALIGN_PARENT_TOP});
		// With 25 on each side, the picture plus its margins take 75 + 25 + 25 = 125 of the 142
		// width.
		setMargin(picImg, 25, 0, 25, 0);

		nameText = baseLayout.addFreeView(new FreeTextView(mContext), LayoutParams.WRAP_CONTENT, 30, new int[]{CENTER_HORIZONTAL});
		nameText.setTextSizeFitSp(20);
		nameText.setTextColor(Color.parseColor("#7d7885"));
		nameText.setGravity(Gravity.CENTER);
		nameText.setSingleLine();
		// Names longer than 5 ems are cut with an ellipsis rather than wrapping.
		nameText.setMaxEms(5);
		nameText.setEllipsize(TextUtils.TruncateAt.END);
		// A 95 top margin starts the name 20 below the bottom of the 75-high picture.
		setMargin(nameText, 0, 95, 0, 0);
		com.jaltator.mimibox.Util.CustomFontUtil.setTypeFace(context, nameText);

	}


}
