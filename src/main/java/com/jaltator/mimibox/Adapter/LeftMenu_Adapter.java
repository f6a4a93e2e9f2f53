/*
 * Builds the left-side menu rows, where each LeftMenuData supplies the label and the row position
 * picks the icon. Positions 0 to 5 each have their own icon drawable, and any later position gets
 * no icon set by setView. clearResource drops the data and context, after which rows must not be
 * bound.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.widget.AbsListView;

import com.evlavan.views.FreeAdapter;
import com.jaltator.mimibox.Data.LeftMenuData;
import com.jaltator.mimibox.Item.LeftMenuItem;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class LeftMenu_Adapter extends FreeAdapter<LeftMenuData, LeftMenuItem> {

	private Context mContext;
	private ArrayList<LeftMenuData> dataList;
	public LeftMenu_Adapter(Context context, ArrayList<LeftMenuData> datas) {
		super(context, datas);
		mContext = context;
		dataList = datas;

	}
    @Override
    public LeftMenuItem initView( int position ) {
        LeftMenuItem item = new LeftMenuItem(mContext);
        item.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // The tag records the position the view was created for, and setView does not update it
        // when the view shows another position.
        item.setTag(position);
        return item;
    }

    @Override
    public void setView(int position,final LeftMenuItem item) {
        LeftMenuData menuData = dataList.get(position);
        item.functionText.setText(menuData.getFunctionText());
        // Colour 0 is fully transparent, so each bind clears any background colour left on the row
        // layout.
        item.itemLayout.setBackgroundColor(0);
        // A colour state list lets the label colour change with the row's view state through the
        // selector resource.
        item.functionText.setTextColor(mContext.getResources().getColorStateList(
                R.color.leftmenu_text_selector));
        // For example, position 3 gets the market selector as its icon background.
        switch(position)
        {
        case 0:
        	item.functionImg.setBackgroundResource(R.drawable.leftmenu_live_selector);
        	break;
        case 1:
        	item.functionImg.setBackgroundResource(R.drawable.leftmenu_attention_selector);
        	break;
        case 2:
        	item.functionImg.setBackgroundResource(R.drawable.leftmenu_contact_us_selector);
        	break;
        case 3:
        	item.functionImg.setBackgroundResource(R.drawable.leftmenu_market_selector);
        	break;
        case 4:
        	item.functionImg.setBackgroundResource(R.drawable.leftmenu_cash_selector);
        	break;
        case 5:
        	item.functionImg.setBackgroundResource(R.drawable.leftmenu_program_selector);
        	break;      
       }

    }
    public void clearResource()
    {
    	dataList = null;
    	mContext = null;
    }
}
