/*
 * Builds the law-terms content: a wrap-content layout with a background image, holding a centred
 * title from a string resource at its top and a second text view directly below the title.
 * Law_Layout adds an instance as the only child of its ScrollView.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

/**
 * @Description: 法律条款布局类
 */
public class LawCotent_Layout extends FreeLayout {
	Context mContext;
	FreeLayout contentLayout;
	public  ImageView contentImg;
	FreeTextView  law_titleText,lawText;
	public LawCotent_Layout(Context context){
		super(context);
		super.setFreeLayoutFF();
		mContext = context;
		super.setPicSize(640,960, 4096);
		
		// Height -2 makes this layout's height follow the two texts, so the enclosing ScrollView
		// can scroll past the screen height.
		contentLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), -1,-2, new int[]{CENTER_IN_PARENT});
		contentLayout.setBackgroundResource(R.drawable.login_bg_2);
		law_titleText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(mContext), -1, -2,new int[]{ALIGN_PARENT_TOP});
		law_titleText.setGravity(Gravity.CENTER);
		law_titleText.setText(R.string.law_title);
		lawText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(mContext), -1, -2,law_titleText,new int[]{BELOW});
	}
	
	
	public void clearResource(){
		mContext = null;
		ReleaseViewHelper.releaseViewResource(contentImg);
		ReleaseViewHelper.releaseViewResource(contentLayout);
		ReleaseViewHelper.releaseViewResource(law_titleText);
		ReleaseViewHelper.releaseViewResource(lawText);
	}

}
