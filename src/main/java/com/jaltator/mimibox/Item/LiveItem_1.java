/*
 * Builds a full-width live-stream tile 338 high. A 628x338 picture is overlaid at the bottom by a
 * 62-high information strip, with the audience count on the left and the host name on the right. A
 * live badge in the top-left corner is created hidden, so the caller has to make it visible.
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

public class LiveItem_1 extends FreeLayout{
	public ImageView picImg=null;
	public FreeTextView hostNameText=null;
	public FreeTextView attendanceText=null;
	public ImageView ivLivePic;
	
	public LiveItem_1(Context context){
		super(context);
		setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		// The height matches picImg's 338 so that the picture fills the tile top to bottom.
		FreeLayout live_layout=(FreeLayout)addFreeView(new FreeLayout(mContext), -1, 338, new int[]{ALIGN_PARENT_TOP});
		{
			//图片
			picImg=(ImageView)live_layout.addFreeView(new ImageView(mContext), 628, 338, new int[]{CENTER_IN_PARENT});
			// FIT_XY stretches the picture to 628x338 without keeping its aspect ratio.
			picImg.setScaleType(ScaleType.FIT_XY);
			
			//信息框
			FreeLayout inf_layout=(FreeLayout)live_layout.addFreeView(new FreeLayout(mContext), -1, 62, new int[]{ALIGN_PARENT_BOTTOM});
			{
				// The strip's drawable sits over the bottom 62 of the picture, because the strip
				// is added after picImg and is drawn on top of it.
				inf_layout.setBackgroundResource(R.drawable.lobby_photo);
				
				// A 180-wide box on the left whose 100-wide text leaves room around the count.
				FreeLayout attendance_bg_layout=(FreeLayout)inf_layout.addFreeView(new FreeLayout(mContext), 180, -1, new int[]{ALIGN_PARENT_LEFT,CENTER_VERTICAL});
				{
					//观众
					attendanceText=(FreeTextView)attendance_bg_layout.addFreeView(new FreeTextView(mContext), 100, -1,new int[]{ALIGN_PARENT_LEFT});
					attendanceText.setTextColor(Color.WHITE);
					attendanceText.setTextSizeFitSp(22);
					attendanceText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
					// Single line plus END ellipsize means a long count is cut with an ellipsis
					// inside the 100 width instead of wrapping.
					attendanceText.setSingleLine(true);//单行显示
					//控件文字过长超过控件长的部分点点点
					attendanceText.setEllipsize(TextUtils.TruncateAt.END);
					setMargin(attendanceText, 5, 13,0,0);
				}
				
				// 350 on the right plus 180 on the left is 530, which is less than the strip
				// width, so the two boxes do not overlap.
				FreeLayout hostName_bg_layout=(FreeLayout)inf_layout.addFreeView(new FreeLayout(mContext), 350, -1, new int[]{ALIGN_PARENT_RIGHT,CENTER_VERTICAL});
				{
					//主播
					hostNameText=(FreeTextView)hostName_bg_layout.addFreeView(new FreeTextView(mContext), 230, -1,new int[]{ALIGN_PARENT_RIGHT});
					hostNameText.setTextColor(Color.WHITE);
					hostNameText.setTextSizeFitSp(22);
					hostNameText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
					hostNameText.setSingleLine(true);//单行显示
					//控件文字过长超过控件长的部分点点点
					hostNameText.setEllipsize(TextUtils.TruncateAt.END);
					setMargin(hostNameText, 0, 13,8, 0);
				}
				
			}
			// Added last, so it is drawn above the picture. GONE means it takes no space until the
			// caller shows it.
			ivLivePic=(ImageView)live_layout.addFreeView(new ImageView(context), 120, 40, new int[]{ALIGN_PARENT_TOP,ALIGN_PARENT_LEFT});
			ivLivePic.setBackgroundResource(R.drawable.lobby_live);
			ivLivePic.setVisibility(View.GONE);
			
		}
	}
}
