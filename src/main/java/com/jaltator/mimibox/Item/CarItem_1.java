/*
 * Builds a full-width, 340-high white card that shows a car image on top and a text band
 * underneath. The text band holds a black name line and a red money line on the left, with a buy
 * button on the right. The constructor only creates, sizes and styles the views. The caller fills
 * in the picture, the text and any click handling through the four public fields.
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

public class CarItem_1  extends FreeLayout{
	public ImageView carImg=null;
	public FreeTextView nameText=null;
	public FreeTextView moneyText=null;
	public FreeTextButton buyBtn=null;
	
	public CarItem_1(Context context) {
		super(context);
		setFreeLayoutFF();
		// Called before any child is added, so every size passed to addFreeView below is given
		// after this setting is in place.
		setPicSize(640, 960, 4096);
		// The width -2 is the value of Android's WRAP_CONTENT. The 340 height is the 230 image
		// band plus the 110 text band stacked below it.
		FreeLayout item_1_layout=(FreeLayout)addFreeView(new FreeLayout(mContext), -2, 340);
		item_1_layout.setBackgroundColor(Color.WHITE);
		
		//车辆图片
		FreeLayout itemImg_layout=(FreeLayout)item_1_layout.addFreeView(new FreeLayout(mContext), 640, 230, new int[]{ALIGN_PARENT_TOP});
		{
			// At 550 of the band's 640 width and centred, 45 is left free on each side.
			// CENTER_CROP fills the whole box and cuts off whatever overhangs.
			carImg=(ImageView)itemImg_layout.addFreeView(new ImageView(mContext), 550, 230, new int[]{CENTER_IN_PARENT});
			carImg.setScaleType(ScaleType.CENTER_CROP);
		}
		
		//属性编辑
		FreeLayout itemText_layout=(FreeLayout)item_1_layout.addFreeView(new FreeLayout(mContext), -1, 110, itemImg_layout,new int[]{BELOW});
		{
			// Two 320-wide halves split the 640 width, each 110 high to match the band.
			FreeLayout text_layout=(FreeLayout)itemText_layout.addFreeView(new FreeLayout(mContext), 320, 110, new int[]{ALIGN_PARENT_LEFT});
			{
				nameText=(FreeTextView)text_layout.addFreeView(new FreeTextView(mContext), -2, 55, new int[]{ALIGN_PARENT_TOP});
				nameText.setTextSizeFitSp(35);
				nameText.setTextColor(Color.BLACK);
				setMargin(nameText, 10, 15,0,0);
				
				// Placed BELOW nameText, so the two 55-high lines together fill the 110 band.
				moneyText=(FreeTextView)text_layout.addFreeView(new FreeTextView(mContext), -2, 55, nameText, new int[]{BELOW});
				moneyText.setTextSizeFitSp(21);
				moneyText.setTextColor(context.getResources().getColor(R.color.red));
				setMargin(moneyText, 10, 0,0,0);
			}
			
			FreeLayout buyBtn_layout=(FreeLayout)itemText_layout.addFreeView(new FreeLayout(mContext), 320, 110,new int[]{ALIGN_PARENT_RIGHT});
			{
				// No label is set here. The caller supplies the button text.
				buyBtn=(FreeTextButton)buyBtn_layout.addFreeView(new FreeTextButton(mContext), 52, 29,new int[]{ALIGN_PARENT_RIGHT,CENTER_VERTICAL});
				buyBtn.setTextColor(Color.WHITE);
				buyBtn.setTextSizeFitSp(30);
				setMargin(buyBtn, 0, 0,15, 0);
			}
		}
	}

}
