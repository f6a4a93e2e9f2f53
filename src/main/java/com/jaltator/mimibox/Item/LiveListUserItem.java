/*
 * Builds a 120-high list row for a live room: a square picture on the left, a title and a host
 * line stacked to its right, and an audience count beside a hidden live badge in the top-right
 * corner. On top of these come a lock icon and a star image placed by margins. In debug mode it
 * also adds a centred info box, and on API 21 and above a full-size ripple overlay. Most fields it
 * assigns, such as itemLayout and picImage, are declared in LiveListItem.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Application.MimiApplication;

import tv.fenlera.giraffe.R;

public class LiveListUserItem extends LiveListItem {
	/**
	 * Used as the row height, as both sides of the square picture, and halved (60) for each of the
	 * two text lines.
	 */
	private final int itemHeight=120;
	
	public LiveListUserItem(Context context) {
		super(context);
		itemLayout=(FreeLayout)addFreeView(new FreeLayout(mContext), -1, itemHeight,new int[]{CENTER_IN_PARENT});
		{

			// A 120x120 square, since the width and height both use itemHeight. CENTER_CROP trims
			// the picture to that square.
			picImage=(ImageView)itemLayout.addFreeView(new ImageView(mContext), itemHeight, itemHeight,new int[]{ALIGN_PARENT_LEFT});
			picImage.setScaleType(ScaleType.CENTER_CROP);
			
			// Placed RIGHT_OF picImage, so this 300-wide column starts at 120 from the left.
			FreeLayout infLayout=(FreeLayout)itemLayout.addFreeView(new FreeLayout(mContext), 300, itemHeight, picImage,new int[]{RIGHT_OF,CENTER_VERTICAL});
			{
				//标题
				liveTitleText=(FreeTextView)infLayout.addFreeView(new FreeTextView(mContext), 290, itemHeight/2,(View)infLayout,new int[]{ALIGN_PARENT_TOP,CENTER_HORIZONTAL});
				liveTitleText.setTextColor(Color.BLACK);
				liveTitleText.setTextSizeFitSp(25);
				liveTitleText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				liveTitleText.setSingleLine(true);//单行显示
				//控件文字过长超过控件长的部分点点点
				liveTitleText.setEllipsize(TextUtils.TruncateAt.END);
				// The padding of 40 below adds to this margin, so the text starts 40 inside its
				// 290-wide box.
				setMargin(liveTitleText, 0, 5,8, 0);
				//添加左边距
				liveTitleText.setPadding(40, 0, 0, 0);
				//主播
				hostNameText=(FreeTextView)infLayout.addFreeView(new FreeTextView(mContext), 290, itemHeight/2,(View)liveTitleText,new int[]{BELOW,CENTER_HORIZONTAL});
				hostNameText.setTextColor(Color.WHITE);
				hostNameText.setTextSizeFitSp(35);
				hostNameText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				hostNameText.setSingleLine(true);//单行显示
				//控件文字过长超过控件长的部分点点点
				hostNameText.setEllipsize(TextUtils.TruncateAt.END);
				setMargin(hostNameText, 0, 0,8, 0);
				//添加左边距
				hostNameText.setPadding(40, 0, 0, 0);
			}
			
			// This badge shares the top-right corner with attendanceText, which is anchored
			// LEFT_OF it.
			ivLivePic=(ImageView)itemLayout.addFreeView(new ImageView(context), 120, 40, new int[]{ALIGN_PARENT_TOP,ALIGN_PARENT_RIGHT});
			ivLivePic.setBackgroundResource(R.drawable.lobby_live);
			ivLivePic.setVisibility(View.GONE);

			// Because it is LEFT_OF ivLivePic, the count stays attached to the badge's left edge
			// even while the badge is GONE.
			attendanceText=(FreeTextView)itemLayout.addFreeView(new FreeTextView(mContext), -2, 40,ivLivePic,new int[]{LEFT_OF,ALIGN_PARENT_TOP});
			attendanceText.setTextColor(Color.WHITE);
			// The text size is nine tenths of the badge's layout height, using integer division.
			// For example, a height of 40 gives 36 px.
			attendanceText.setTextSizeFitPx(ivLivePic.getLayoutParams().height*9/10);
			attendanceText.setGravity(Gravity.CENTER_VERTICAL);
			attendanceText.setSingleLine(true);//单行显示
			//控件文字过长超过控件长的部分点点点
			attendanceText.setEllipsize(TextUtils.TruncateAt.END);
			setMargin(attendanceText, 0, 0,0, 0);
			
			
			lockTypePic = (ImageView) itemLayout.addFreeView(
					new ImageView(mContext), 55, 55);
			// With no alignment rules, the lock icon is positioned only by margins: 550 from the
			// left and 45 from the top of the row.
			setMargin(lockTypePic, 550, 45, 0, 0);

			starPic = (ImageView) itemLayout.addFreeView(
					new ImageView(mContext), 76, 24);
			// The star sits at the left edge, 90 from the top, which leaves 30 of the 120 row
			// below its top.
			setMargin(starPic, 0, 90, 0, 0);

			// debug模式下显示直播间信息
			if (MimiApplication.debugMode) {
				// Only created when MimiApplication.debugMode is true, so showInforLayout and
				// showInforText stay unassigned here otherwise.
				showInforLayout = (FreeLayout) itemLayout.addFreeView(
						new FreeLayout(mContext), -2, -2,
						new int[] { CENTER_IN_PARENT });
				showInforLayout.setBackgroundColor(Color.BLACK);
				showInforText = (FreeTextView) showInforLayout
						.addFreeView(new FreeTextView(mContext), -2, -2,
								new int[] { CENTER_IN_PARENT });
				showInforText.setTextColor(Color.DKGRAY);
			}

			// RippleDrawable only exists from API 21 on, so older devices get no maskImg from this
			// constructor.
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				maskImg = (ImageView) itemLayout.addFreeView(new ImageView(
						mContext), -1, -1, new int[] { CENTER_IN_PARENT });
				ColorStateList rippleColor = ColorStateList.valueOf(Color
						.argb(150, 140, 140, 140));

				RectShape rectShape = new RectShape();

				rectShape.resize(maskImg.getMeasuredWidth(),
						maskImg.getMeasuredHeight());
				ShapeDrawable shapeDrawable = new ShapeDrawable(rectShape);
				// The content is null and the ShapeDrawable is passed as the mask, so the grey
				// ripple (alpha 150) draws only within the rectangle.
				RippleDrawable colorpRippleDrawable = new RippleDrawable(
						rippleColor, null, shapeDrawable);
				// maskImg is added after every other view and spans the whole row, so the ripple
				// is drawn above all of them.
				maskImg.setBackground(colorpRippleDrawable);
			}
		}
	}

}
