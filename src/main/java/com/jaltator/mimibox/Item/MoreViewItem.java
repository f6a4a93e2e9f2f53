/*
 * Builds a fixed-size card for one room, all in the constructor. The card has a cropped cover
 * picture, three image slots along the top edge, and a translucent bottom strip holding a title, a
 * nickname icon with a name, and a viewer icon with a count. A frame image goes over the picture
 * and, on newer devices, a ripple layer goes over everything. The picture, slot and text views are
 * public fields so outside code can fill them after construction; the remaining views keep fixed
 * drawables. Views added later draw above earlier ones, which is why the frame and ripple are
 * added last.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import tv.fenlera.giraffe.R;

public class MoreViewItem extends FreeLayout {
	private Context mContext = null;

	private FreeLayout baseLayout;
	public ImageView picImg;
	public ImageView liveImg;
	public ImageView roomTypeImg;
	public ImageView starLevelImg;

	private FreeLayout bottomLayout;
	private ImageView userImg;
	public FreeTextView nameText;
	public FreeTextView countText;
	private ImageView viewerImg;
	public FreeTextView titleText;
	private ImageView cornerMaskImg;

	/**
	 * Created only on API 21 and above, so it stays null on older devices.
	 */
	private ImageView maskImg;

	public MoreViewItem(Context context) {
		super(context);

		mContext = context;
		// baseLayout is the card body: every other view here is a child of it or of bottomLayout
		// inside it.
		baseLayout = addFreeView(new FreeLayout(mContext), 640,
				400);
		picImg = ((ImageView) baseLayout.addFreeView(new ImageView(
				mContext), 625, 383, new int[] { CENTER_IN_PARENT }));
		// CENTER_CROP fills the 625 by 383 box without distortion and cuts off whatever overflows
		// on the longer side.
		picImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		baseLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
		baseLayout.setPadding(20,20,20,20);

		// liveImg is pinned top-right; roomTypeImg is placed LEFT_OF it, so it stays inside
		// the card.
		liveImg = (ImageView) baseLayout.addFreeView(new ImageView(mContext),
				80, 27, new int[] { ALIGN_PARENT_RIGHT });
		setMargin(liveImg, 0, 10, 10, 0);
		roomTypeImg = (ImageView) baseLayout.addFreeView(new ImageView(mContext),
				20, 20, liveImg, new int[] { LEFT_OF });


		// Mirrors liveImg on the left edge: same 80 by 27 size and a 10 offset from the top and
		// the side.
		starLevelImg = (ImageView) baseLayout.addFreeView(new ImageView(mContext), 80, 27,  new int[] { ALIGN_PARENT_LEFT });
		setMargin(starLevelImg,10, 10,0,0);
		// Full width, 90 high and pinned to the bottom; the translucent background keeps the
		// picture visible behind the white text.
		bottomLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(
				mContext), LayoutParams.MATCH_PARENT, 90, new int[] {
				ALIGN_PARENT_BOTTOM });
		bottomLayout.setBackgroundResource(R.drawable.translucent);

		// First row of the strip. With a 9 ems limit on a single line, longer titles end in an
		// ellipsis instead of wrapping.
		titleText = (FreeTextView) bottomLayout.addFreeView(new FreeTextView(
				mContext), LayoutParams.WRAP_CONTENT, 40);
		titleText.setTextColor(Color.WHITE);
		titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		titleText.setTextSizeFitSp(20);
		titleText.setMaxEms(9);
		titleText.setSingleLine();
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		setMargin(titleText, 5, 3, 0, 0);

		userImg = bottomLayout.addFreeView(new ImageView(mContext), 34, 34);
		userImg.setImageResource(R.drawable.nickname);
		// The top margins put the icon and the name on a shared centre line: the icon gives 48 +
		// 34/2 = 65, and nameText gives 45 + 40/2 = 65.
		setMargin(userImg, 3, 48, 0, 0);

		nameText = (FreeTextView) bottomLayout.addFreeView(new FreeTextView(
				mContext), LayoutParams.WRAP_CONTENT, 40, userImg, new int[] { RIGHT_OF });
		nameText.setTextColor(Color.WHITE);
		nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		nameText.setTextSizeFitSp(18);
		nameText.setMaxEms(5);
		nameText.setSingleLine();
		nameText.setEllipsize(TextUtils.TruncateAt.END);
		setMargin(nameText, 5, 45, 0, 0);

		// Pinned to the right edge of the strip with a 5 inset, so the count grows leftwards;
		// viewerImg follows it because it is placed LEFT_OF countText.
		countText = (FreeTextView) bottomLayout.addFreeView(new FreeTextView(
				mContext), LayoutParams.WRAP_CONTENT, 40, new int[] { ALIGN_PARENT_RIGHT });
		countText.setTextColor(Color.WHITE);
		countText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		countText.setTextSizeFitSp(18);
		countText.setMaxEms(6);
		countText.setSingleLine();
		countText.setEllipsize(TextUtils.TruncateAt.END);
		setMargin(countText, 0, 45, 5, 0);
		viewerImg = (ImageView) bottomLayout.addFreeView(new ImageView(mContext), 20, 20, countText,
				new int[] { LEFT_OF });
		viewerImg.setImageResource(R.drawable.viewer);
		// A top margin of 55 on a 20-high icon gives a centre of 55 + 10 = 65, the same line as
		// the user icon and the name.
		setMargin(viewerImg,0, 55, 5, 0);

		// Same size and centring rule as picImg, so the frame covers exactly the picture's bounds;
		// FIT_XY stretches the drawable to those bounds.
		cornerMaskImg = ((ImageView) baseLayout.addFreeView(new ImageView(
				mContext), 625, 383, new int[] { CENTER_IN_PARENT }));
		cornerMaskImg.setImageDrawable((getResources().getDrawable(R.drawable.picture)));
		cornerMaskImg.setScaleType(ImageView.ScaleType.FIT_XY);

		// Ripple overlay for touch feedback, only available from Lollipop on
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			maskImg = (ImageView) baseLayout.addFreeView(new ImageView(mContext),
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[] { CENTER_IN_PARENT });
			// A single grey ripple colour for every state, at alpha 150 of 255, so the picture
			// stays partly visible under the feedback.
			ColorStateList colorStateList = ColorStateList.valueOf(Color.argb(150,140,140,140));
			RectShape shape = new RectShape();
			shape.resize(maskImg.getMeasuredWidth(),maskImg.getMeasuredHeight());
			ShapeDrawable myShapeDrawable = new ShapeDrawable(shape);
			RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, null, myShapeDrawable);
			maskImg.setBackground(rippleDrawable);
		}

	}
}
