/*
 * Builds a preview card for an upcoming broadcast, all in the constructor. The 640 by 320 grey
 * panel holds a cropped picture, a top-right status badge that pairs a clock icon with a text, and
 * a bottom strip. The strip holds a hidden avatar, a name, a title and two icon buttons. Outside
 * code fills the public picture, avatar and text fields and reaches the two buttons through their
 * public fields. The three text views share one setup: white, single line, ellipsized at the end
 * and given a typeface by CustomFontUtil. The cover image is added last so it sits above the
 * picture.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.CustomFontUtil;

import tv.fenlera.giraffe.R;

public class PreLiveItem extends FreeLayout {

	private Context mContext = null;
	private FreeLayout baseLayout;
	public ImageView picImg;
	private ImageView cornerMaskImg;

	private FreeLayout statusLayout;
	public FreeTextView statusText;
	public ImageView clockImg;
	private FreeLayout bottomLayout;
	public ImageView ivHeadPic;
	public FreeTextView nameText;
	public FreeTextView titleText;
	public FreeTextButton attentionBtn;
	public FreeTextButton shareBtn;

	public PreLiveItem(Context context) {
		super(context);
		this.setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		setBackgroundColor(Color.WHITE);

		mContext = context;
		baseLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), 640, 320, new int[]{ALIGN_PARENT_TOP});
		baseLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
		baseLayout.setPadding(20,20,20,20);

		// CENTER_CROP fills the 625 by 312 box without distortion and crops whatever overflows.
		picImg = (ImageView) baseLayout.addFreeView(new ImageView(mContext), 625, 312, new int[]{CENTER_IN_PARENT});
		picImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// The badge is 240 wide. statusText takes the right 180, and clockImg sits left of it with
		// a 10 right margin, so 180 + 37 + 10 = 227 of the 240 are used.
		statusLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext), 240, 50, new int[]{ALIGN_PARENT_RIGHT});
		statusLayout.setBackgroundResource(R.drawable.time_back);
		setMargin(statusLayout, 0, 20, 10, 0);

		statusText = (FreeTextView) statusLayout.addFreeView(new FreeTextView(mContext), 180, 50, new int[]{CENTER_VERTICAL, ALIGN_PARENT_RIGHT});
		statusText.setSingleLine();
		statusText.setTextColor(Color.WHITE);
		statusText.setEllipsize(TextUtils.TruncateAt.END);
		statusText.setTextSizeFitSp(24);
		// The 15 top padding pushes the single line down inside the 50-high badge.
		statusText.setPadding(10, 15, 17, 0);
		com.jaltator.mimibox.Util.CustomFontUtil.setTypeFace(context, statusText);
		clockImg = (ImageView) statusLayout.addFreeView(new ImageView(mContext), 37, 37, statusText, new int[]{LEFT_OF, CENTER_VERTICAL});
		clockImg.setImageResource(R.drawable.prevue_clock);
		setMargin(clockImg, 0, 0, 10, 0);


		// -1 is LayoutParams.MATCH_PARENT, so the strip spans the panel's full width at the
		// bottom, 100 high.
		bottomLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext), -1, 100, new int[]{ALIGN_PARENT_BOTTOM});
		bottomLayout.setBackgroundResource(R.drawable.prevue_background);
		bottomLayout.setPadding(0,20,0,0);

		ivHeadPic = (ImageView) bottomLayout.addFreeView(new ImageView(mContext), 90, 90, new int[]{CENTER_VERTICAL});
		ivHeadPic.setBackgroundResource(R.drawable.lobby_defult_profile);
		setMargin(ivHeadPic, 10, 0, 0, 0);
		// Starts hidden. nameText is placed by its own margin and not relative to ivHeadPic, so
		// hiding the avatar does not move the name.
		ivHeadPic.setVisibility(GONE);
		nameText = (FreeTextView) bottomLayout.addFreeView(new FreeTextView(mContext), LayoutParams.WRAP_CONTENT, 50);
		nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		nameText.setTextColor(Color.WHITE);
		nameText.setSingleLine();
		nameText.setEllipsize(TextUtils.TruncateAt.END);
		nameText.setTextSizeFitSp(22);
		setMargin(nameText, 30 , 40, 0, 0);
		com.jaltator.mimibox.Util.CustomFontUtil.setTypeFace(context, nameText);

		// Placed RIGHT_OF nameText, so the title shifts right as the name gets longer, keeping a
		// 12 gap; setMaxEms(9) then caps its own width.
		titleText = (FreeTextView) bottomLayout.addFreeView(new FreeTextView(mContext), LayoutParams.WRAP_CONTENT, 50, nameText, new int[]{RIGHT_OF});
		titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		titleText.setTextColor(Color.WHITE);
		titleText.setSingleLine();
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		titleText.setTextSizeFitSp(22);

		setMargin(titleText, 12, 40, 0, 0);
		titleText.setMaxEms(9);
		com.jaltator.mimibox.Util.CustomFontUtil.setTypeFace(context, titleText);

		attentionBtn = (FreeTextButton) bottomLayout.addFreeView(new FreeTextButton(mContext), 46, 46);
		attentionBtn.setBackgroundResource(R.drawable.prevue_concern);
		// Both buttons are placed by fixed left margins rather than by relative rules. shareBtn
		// starts at 560, which leaves 560 - (500 + 46) = 14 between the two.
		setMargin(attentionBtn, 500, 35, 0, 0);


		shareBtn = (FreeTextButton) bottomLayout.addFreeView(new FreeTextButton(mContext), 44,44);
		shareBtn.setBackgroundResource(R.drawable.time_share);
		setMargin(shareBtn, 560, 35, 0, 0);
		// Same 625 by 312 size and centring as picImg, so the cover image lies exactly over the
		// picture; FIT_XY stretches it to fit.
		cornerMaskImg = ((ImageView) baseLayout.addFreeView(new ImageView(context),625, 312,new int[]{CENTER_IN_PARENT}));
		cornerMaskImg.setImageDrawable((getResources().getDrawable(R.drawable.cover)));
		cornerMaskImg.setScaleType(ImageView.ScaleType.FIT_XY);
	}

}
