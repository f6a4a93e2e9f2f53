/*
 * Lays out a white 500 by 200 box pinned to the top. The box holds a text view for a link and a
 * row with a red cancel button on the left and a gray copy button on the right. The text view and
 * both buttons are public so callers can set the link and attach listeners; the class adds no
 * behaviour of its own.
 */
package com.jaltator.mimibox.View;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

public class ObsWindow extends FreeLayout{
	//子view
	private FreeLayout baseWindow,btnLayout;
	public FreeTextView obsUrlText;
	public FreeTextButton cancelBtn,copyBtn;
	private Context mContext;
	
	public ObsWindow(Context context) {
		super(context);
		
		setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		
		mContext = context;
		
		//父布局
		baseWindow = (FreeLayout) addFreeView(new FreeLayout(mContext), 500, 200, new int[]{ALIGN_PARENT_TOP});
		baseWindow.setBackgroundColor(Color.WHITE);
		//链接地址文本
		obsUrlText = (FreeTextView) baseWindow.addFreeView(new FreeTextView(mContext), 400, 130, new int[]{ALIGN_PARENT_TOP, CENTER_HORIZONTAL});
		obsUrlText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		obsUrlText.setTextSizeFitSp(20);
		obsUrlText.setTextColor(Color.BLACK);
		//按钮父布局
		btnLayout = (FreeLayout) baseWindow.addFreeView(new FreeLayout(mContext), ViewGroup.LayoutParams.MATCH_PARENT, 70, new int[]{ALIGN_PARENT_BOTTOM});
		//取消按钮
		cancelBtn = (FreeTextButton) btnLayout.addFreeView(new FreeTextButton(mContext), 250, 70, new int[]{CENTER_VERTICAL, ALIGN_PARENT_LEFT});
		cancelBtn.setBackgroundColor(Color.RED);
		cancelBtn.setText("取消");
		//复制按钮
		copyBtn = (FreeTextButton) btnLayout.addFreeView(new FreeTextButton(mContext), 250, 70, new int[]{CENTER_VERTICAL, ALIGN_PARENT_RIGHT});
		copyBtn.setBackgroundColor(Color.GRAY);
		copyBtn.setText("复制连接");
	}

}
