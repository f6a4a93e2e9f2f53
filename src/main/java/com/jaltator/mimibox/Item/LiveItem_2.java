/*
 * Builds a 315x208 live-stream tile for use side by side with others. The picture fills the tile,
 * and a 62-high bottom strip shows the audience on the left and the host name on the right, both
 * in single-line white text. The live badge starts GONE.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import tv.fenlera.giraffe.R;

public class LiveItem_2  extends FreeLayout{
	public ImageView picImg=null;
	public FreeTextView hostNameText=null;
	public FreeTextView attendanceText=null;
	public ImageView ivLivePic;
	private int textSize=20;
	public LiveItem_2(Context context) {
		super(context);
		setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		// The tile box and the picture inside it are both 315x208, so the picture covers the whole
		// tile.
		FreeLayout itemLayout=(FreeLayout)addFreeView(new FreeLayout(mContext), 315, 208,new int[]{CENTER_IN_PARENT});
		{
			picImg=(ImageView)itemLayout.addFreeView(new ImageView(mContext), 315, 208,new int[]{CENTER_IN_PARENT});
			picImg.setScaleType(ScaleType.FIT_XY);
			FreeLayout infLayout=(FreeLayout)itemLayout.addFreeView(new FreeLayout(mContext), -1, 62, new int[]{ALIGN_PARENT_BOTTOM});
			{
				infLayout.setBackgroundResource(R.drawable.lobby_photo);
				// The -2 width lets this box grow with the count text, which is also -2 wide.
				// Unlike the wider tile, it has no fixed width, so ellipsizing only starts at the
				// strip's edge.
				FreeLayout attendance_bg_layout=(FreeLayout)infLayout.addFreeView(new FreeLayout(mContext), -2, -1, new int[]{ALIGN_PARENT_LEFT,CENTER_VERTICAL});
				{
					//观众
					attendanceText=(FreeTextView)attendance_bg_layout.addFreeView(new FreeTextView(mContext), -2, -1,new int[]{ALIGN_PARENT_LEFT});
					attendanceText.setTextColor(Color.WHITE);
					attendanceText.setTextSizeFitSp(20);
					attendanceText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
					attendanceText.setSingleLine(true);//单行显示
					//控件文字过长超过控件长的部分点点点
					attendanceText.setEllipsize(TextUtils.TruncateAt.END);
					setMargin(attendanceText, 5, 13,0,0);
				}
				
				// The host name is held to 100 inside a 150 box on the right. Longer names end in
				// an ellipsis.
				FreeLayout hostName_bg_layout=(FreeLayout)infLayout.addFreeView(new FreeLayout(mContext), 150, -1, new int[]{ALIGN_PARENT_RIGHT,CENTER_VERTICAL});
				{
					//主播
					hostNameText=(FreeTextView)hostName_bg_layout.addFreeView(new FreeTextView(mContext), 100, -1,new int[]{ALIGN_PARENT_RIGHT});
					hostNameText.setTextColor(Color.WHITE);
					hostNameText.setTextSizeFitSp(20);
					hostNameText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
					hostNameText.setSingleLine(true);//单行显示
					//控件文字过长超过控件长的部分点点点
					hostNameText.setEllipsize(TextUtils.TruncateAt.END);
					setMargin(hostNameText, 0, 13,8, 0);
				}
				
			}
			// The badge is half the size used on the wide tile, 60x20 against 120x40. It is drawn
			// above the picture and starts GONE.
			ivLivePic=(ImageView)itemLayout.addFreeView(new ImageView(context), 60, 20, new int[]{ALIGN_PARENT_TOP,ALIGN_PARENT_LEFT});
			ivLivePic.setBackgroundResource(R.drawable.lobby_live);
			ivLivePic.setVisibility(View.GONE);
		}
	}

}
