/*
 * Builds a half-width (320) version of the car card: an image area of 230 above a 110-high text
 * band. The left half shows a black name and a red money line. The right half holds a buy button.
 * Sizes, colours and stacking match the full-width card, except that the image box and the name
 * text are smaller. The public fields are filled in by the caller after construction.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

import tv.fenlera.giraffe.R;

public class CarItem_2  extends FreeLayout{
	public ImageView carImg=null;
	public FreeTextView nameText=null;
	public FreeTextView moneyText=null;
	public FreeTextButton buyBtn=null;
	
	public CarItem_2(Context context) {
		super(context);
		setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		
		// The 340 height again equals the 230 image area plus the 110 text band.
		FreeLayout item_layout=(FreeLayout)addFreeView(new FreeLayout(mContext), 320, 340);
		item_layout.setBackgroundColor(Color.WHITE);
		
		//车辆图片
		FreeLayout img_layout=(FreeLayout)item_layout.addFreeView(new FreeLayout(mContext), 320, 230, new int[]{ALIGN_PARENT_TOP});
		{
			// The 255x120 image sits centred in a 320x230 area, which leaves space around it on
			// all sides. CENTER_CROP trims whatever does not fit that ratio.
			carImg=(ImageView)img_layout.addFreeView(new ImageView(mContext), 255, 120, new int[]{CENTER_IN_PARENT});
			carImg.setScaleType(ScaleType.CENTER_CROP);
		}
		
		//文本属性布局
		FreeLayout text_layout=(FreeLayout)item_layout.addFreeView(new FreeLayout(mContext), -1, 110, img_layout,new int[]{BELOW});
		{
			//左对齐布局
			FreeLayout leftLayout=(FreeLayout)text_layout.addFreeView(new FreeLayout(mContext), 160, 110, new int[]{ALIGN_PARENT_LEFT});
			{
				//名字属性
				nameText=(FreeTextView)leftLayout.addFreeView(new FreeTextView(mContext), -2, 55, new int[]{ALIGN_PARENT_TOP});
				// This is 25 rather than the 35 used on the wide card, to fit the 160-wide half.
				nameText.setTextSizeFitSp(25);
				nameText.setTextColor(Color.BLACK);
				setMargin(nameText, 10, 15,0,0);
				
				//金钱属性
				moneyText=(FreeTextView)leftLayout.addFreeView(new FreeTextView(mContext), -2, 55, nameText, new int[]{BELOW});
				// The money line is BELOW the name. The two 55-high rows make up the 110 band.
				moneyText.setTextSizeFitSp(21);
				moneyText.setTextColor(context.getResources().getColor(R.color.red));
				setMargin(moneyText, 10, 0,0,0);
			}
			
			//右对齐布局
			FreeLayout rightLayout=(FreeLayout)text_layout.addFreeView(new FreeLayout(mContext), 160, 110,new int[]{ALIGN_PARENT_RIGHT});
			{
				//购买按钮
				buyBtn=(FreeTextButton)rightLayout.addFreeView(new FreeTextButton(mContext), 52, 29,new int[]{ALIGN_PARENT_RIGHT,CENTER_VERTICAL});	
				// White text on a button that gets no background here, so the caller must set one
				// for the label to show.
				buyBtn.setTextColor(Color.WHITE);
				buyBtn.setTextSizeFitSp(30);
				setMargin(buyBtn, 0, 0,15, 0);
			}
		}
	}

}
