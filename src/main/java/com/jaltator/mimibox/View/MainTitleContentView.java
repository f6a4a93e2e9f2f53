/*
 * Builds a grid of tab buttons, four per row, with one button for each entry in the given type
 * list. Each button is labelled with the type name and tagged with the type id. Buttons go into
 * titleBtnList in list order, and each is placed relative to earlier entries of that list, so the
 * list has to be filled in this same loop.
 */
package com.jaltator.mimibox.View;

import android.content.Context;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.jaltator.mimibox.Data.AnchorTypeListData;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

/**
  主播列表页面的最上方的选项卡
 */
public class MainTitleContentView extends FreeLayout{
	
	/**
	 * width and height give each button's size; totalCount is the number of entries.
	 */
	private int width = 120,height = 60,totalCount = 0;
	private Context mContext;
	public ArrayList<FreeTextButton> titleBtnList = new ArrayList<FreeTextButton>();
	private ArrayList<AnchorTypeListData> data;
	
	public MainTitleContentView(Context context,ArrayList<AnchorTypeListData> tempData) {
		super(context);
		
		setFreeLayoutFW();
		setPicSize(640, 960, 4096);
		
		mContext = context;
		data = tempData;
		//生成各按钮
		totalCount = tempData.size();
		FreeTextButton childView;
		String buttonText;
		int count = 0,index = 0;
		// index is the button's column: on row 1 it is i, and on later rows it is i modulo the
		// number of earlier buttons, so i=9 on row 3 gives 9 % 8 = 1. Column 0 goes below the
		// button four places back; other columns also sit right of the previous button.
		for(int i = 0,line = 1;i < totalCount;i++){
			if(line == 1){
				index = i;
			}else{
				index = i % ((line - 1) * 4);
			}
			//第一列的处理
			if(index == 0){
				//第一行
				if(line == 1){
					childView = (FreeTextButton) addFreeView(new FreeTextButton(mContext), width, height, new int[]{ALIGN_PARENT_TOP});
				}else{
					childView = (FreeTextButton) addFreeView(new FreeTextButton(mContext), width, height, titleBtnList.get(i - 4),new int[]{BELOW});
				}
			}else{
				if(line == 1){
					childView = (FreeTextButton) addFreeView(new FreeTextButton(mContext), width, height, titleBtnList.get(i - 1),new int[]{RIGHT_OF});
				}else{
					childView = (FreeTextButton) addFreeView(new FreeTextButton(mContext), width, height, titleBtnList.get(i - 4),new int[]{BELOW},titleBtnList.get(i - 1),new int[]{RIGHT_OF});
				}
			}
			
			setMargin(childView, 10, 10, 0, 0);
			
			buttonText = data.get(i).getVjTypeName();
			// An empty name is replaced by a fixed one-character label; a null name goes to
			// setText as it is.
			if(buttonText != null && buttonText.equals("")){
				childView.setText("甘");
			}else{
				childView.setText(buttonText);
			}
			childView.setTag(data.get(i).getVjTypeId());
			childView.setBackgroundResource(R.drawable.main_title_btn);
			childView.setTextColor(mContext.getResources().getColorStateList(R.color.eventview_event_text_color));
			
			titleBtnList.add(childView);
			
			count++;
			// Every fourth button starts a new row.
			if(count == 4){
				line++;
				count = 0;
			}
		}
		
	}

}
