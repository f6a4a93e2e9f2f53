/*
 * Splits a flat list of emoticon file names into pages of twenty for a ViewPager. Each page is a
 * new EmoticonsGrid_Layout whose grid gets an EmoticonsGridAdapter over that page's slice. The
 * layout itself is returned as the page object, which the identity check in isViewFromObject
 * relies on.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaltator.mimibox.Layout.EmoticonsGrid_Layout;
import com.jaltator.mimibox.View.MyGridView;

import java.util.ArrayList;

public class EmoticonsPagerAdapter extends PagerAdapter {

	private ArrayList<String> emoticons;
	private static final int NO_OF_EMOTICONS_PER_PAGE = 20;
	private EmoticonsGrid_Layout gridLayout;
	private MyGridView emotionGride;
	private Context mContext;
	private EmoticonsGridAdapter.EmotionClickListener mListener;

    
	public EmoticonsPagerAdapter(Context context, ArrayList<String> emoticons, EmoticonsGridAdapter.EmotionClickListener listener) {
        this.emoticons = emoticons;
        mContext = context;
        mListener = listener;
    }


	public int getCount() {
		// Divides in double and rounds up, so 45 names give ceil(2.25) = 3 pages and an empty list
		// gives 0.
		return (int) Math.ceil(emoticons.size() / (double) NO_OF_EMOTICONS_PER_PAGE);
	}

	public Object instantiateItem(View collection, int position) {
		gridLayout = new EmoticonsGrid_Layout(mContext);
		// With 45 names, page 2 starts at 40, and the loop also stops at the list size, so that
		// page holds names 40 to 44.
		int initialPosition = position * NO_OF_EMOTICONS_PER_PAGE;

		ArrayList<String> emoticonsInAPage = new ArrayList<String>();

		for (int i = initialPosition; (i < (initialPosition + NO_OF_EMOTICONS_PER_PAGE))
				&& (i < emoticons.size()); i++) {
			emoticonsInAPage.add(emoticons.get(i));
		}
		// gridLayout and emotionGride are overwritten for each page built, so they only refer to
		// the latest page.
		emotionGride = gridLayout.emotionIconGride;
		// A drawable of colour 0 is fully transparent, which hides the grid's selection highlight.
		emotionGride.setSelector(new ColorDrawable(0));
		EmoticonsGridAdapter adapter = new EmoticonsGridAdapter(mContext, emoticonsInAPage, position, mListener);
		emotionGride.setAdapter(adapter);
		((ViewPager) collection).addView(gridLayout);
		return gridLayout;
	}

	public void destroyItem(View collection, int position, Object view) {
	    ((ViewPager) collection).removeView((View) view);
	}
	
	public boolean isViewFromObject(View view, Object object) {
	    return view == object;
	}
}
