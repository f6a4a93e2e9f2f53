/*
 * Builds a white, full-width, 120-high row that holds a default profile icon and one line of text.
 * Both sit in a wrap-content box centred in the row, so the pair stays centred as the text changes
 * length. Only otherViewText is public, so outside code sets the text while the icon keeps its
 * fixed drawable.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.CustomFontUtil;

import tv.fenlera.giraffe.R;

public class RoomViewLastItem extends FreeLayout
{
	private Context mContext = null;
	private FreeLayout baseLayout;
	private FreeLayout msgLayout;
	private ImageView iconImg;
	public FreeTextView otherViewText;


	public RoomViewLastItem(Context context)
	{
		super(context);
		this.setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		mContext = context;
		baseLayout = addFreeView(new FreeLayout(mContext), -1, 120, new int[]{ALIGN_PARENT_TOP});
		baseLayout.setBackgroundColor(Color.WHITE);
		// -2 is WRAP_CONTENT, so this box is only as wide as the icon plus the text, and
		// CENTER_IN_PARENT centres that width in the row.
		msgLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext), -2, 90, new int[]{CENTER_IN_PARENT});
		iconImg = ((ImageView) msgLayout.addFreeView(new ImageView(
				mContext), 80 , 80, new int[] {ALIGN_PARENT_LEFT,CENTER_VERTICAL}));
		iconImg.setImageResource(R.drawable.lobby_defult_profile);
		// Placed RIGHT_OF the icon and 60 high, centred vertically in the 90-high box; it holds a
		// single line capped at 10 ems, ending in an ellipsis.
		otherViewText = (FreeTextView) msgLayout.addFreeView(new FreeTextView(mContext), -2, 60, iconImg, new int[] {RIGHT_OF,CENTER_VERTICAL});
		otherViewText.setTextSizeFitSp(25);
		otherViewText.setTextColor(Color.BLACK);
		otherViewText.setSingleLine(true);
		otherViewText.setMaxEms(10);
		otherViewText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		otherViewText.setEllipsize(TextUtils.TruncateAt.END);
		com.jaltator.mimibox.Util.CustomFontUtil.setTypeFace(context, otherViewText);

	}


}
