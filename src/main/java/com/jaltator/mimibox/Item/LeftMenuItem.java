/*
 * Builds a 450x80 menu row: a 100-wide icon box on the left and a 340-wide text box on the right.
 * The function image and the label are public for the caller to fill in.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class LeftMenuItem extends FreeLayout{
	public FreeLayout itemLayout=null;
	public ImageView functionImg=null;
	public FreeTextView functionText=null;
	public LeftMenuItem(Context context) {
		super(context);
		setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		// 100 for the icon plus 340 for the text is 440, leaving 10 of the 450 width between the
		// two boxes.
		itemLayout=(FreeLayout)addFreeView(new FreeLayout(mContext), 450, 80, new int[]{ALIGN_PARENT_TOP,CENTER_IN_PARENT});
		{
			// The 60x60 icon is centred in this 100x80 box, which gives 20 on the sides and 10
			// above and below.
			FreeLayout imgLayout=(FreeLayout)itemLayout.addFreeView(new FreeLayout(mContext), 100, 80, new int[]{ALIGN_PARENT_LEFT});
			{
				//图片
				functionImg=(ImageView)imgLayout.addFreeView(new ImageView(mContext), 60, 60, new int[]{CENTER_IN_PARENT});
			}
			
			FreeLayout textLayout=(FreeLayout)itemLayout.addFreeView(new FreeLayout(mContext), 340, 80, new int[]{ALIGN_PARENT_RIGHT});
			{
				//文字
				functionText=(FreeTextView)textLayout.addFreeView(new FreeTextView(mContext), -1, 80, new int[]{CENTER_VERTICAL});
				functionText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				functionText.setTextSizeFitSp(30);
				// Shifts the label 50 in from the left edge of its text box. The gravity keeps it
				// vertically centred in the 80 height.
				setMargin(functionText, 50, 0, 0, 0);
			}
			
		}
	}

}
