/*
 * Builds a full-screen coin page entirely in its constructor: a titled top bar, a one-unit line, a
 * profile strip with a hidden circular picture and two horizontally centered texts, a bottom strip
 * with a single buy button, and a list filling the space between profile and buttons. Public
 * fields expose the views that other code fills and wires. clearResource passes every stored view
 * to ReleaseViewHelper and then requests garbage collection.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.View.CircleImageView;

import tv.fenlera.giraffe.R;

public class Cash_Layout extends FreeLayout{
	FreeLayout 	bgLayout;
    public TopBar_Layout mTopBar_Layout;
    /**
     * Not a separate view: the constructor points it at the top bar's right button, so the card
     * action is reachable without going through mTopBar_Layout.
     */
    public FreeTextButton myCardBtn;
    
    FreeLayout 	lineLayout;
    FreeLayout 	profileLayout;
    public CircleImageView picImg;
    public FreeTextView		userNameText;
    public  FreeTextView	userCoinText;
    
    FreeLayout 		buttonLayout;
    public FreeTextButton buyBtn;
    
    FreeLayout 	centerLayout;
    public ListView cashListView;
    
	public Cash_Layout(Context context) {
		super(context);
		setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		
        bgLayout = (FreeLayout)addFreeView(new FreeLayout(mContext), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        bgLayout.setBackgroundResource(R.drawable.public_background);
        
        mTopBar_Layout = (TopBar_Layout)bgLayout.addFreeView(new TopBar_Layout(mContext), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        mTopBar_Layout.setBackgroundColor(getResources().getColor(R.color.main_color_style));
        mTopBar_Layout.leftImg.setVisibility(View.GONE);
        mTopBar_Layout.titleText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_37));
        myCardBtn =mTopBar_Layout.rightBtn;
        
        // A separator one unit high sits directly under the top bar, and profileLayout anchors
        // below this line rather than below the bar.
        lineLayout = (FreeLayout)bgLayout.addFreeView(new FreeLayout(mContext), ViewGroup.LayoutParams.FILL_PARENT, 1,mTopBar_Layout,new int[]{RelativeLayout.BELOW});
        lineLayout.setBackgroundResource(R.drawable.lobby_line);
        
        profileLayout = (FreeLayout)bgLayout.addFreeView(new FreeLayout(mContext), ViewGroup.LayoutParams.FILL_PARENT, 120,lineLayout,new int[]{RelativeLayout.BELOW});
        
        picImg = (CircleImageView) profileLayout.addFreeView(new CircleImageView(mContext), 160, 160,new int[]{FreeLayout.CENTER_HORIZONTAL});
        setMargin(picImg, 0	, 20, 0	, 0);
        picImg.setVisibility(View.GONE);
        
        userNameText = (FreeTextView) profileLayout.addFreeView(new  FreeTextView(mContext), ViewGroup.LayoutParams.WRAP_CONTENT, 55,new int[]{FreeLayout.CENTER_HORIZONTAL});
        // Text size follows the row height in integer math: a stored height of 55 gives 55*7/10 =
        // 38 px, with the fraction dropped.
        userNameText.setTextSizeFitPx(userNameText.getLayoutParams().height * 7/10);
        userNameText.setTextColor(Color.rgb(0x01, 0x57, 0x95));
        userNameText.setGravity(Gravity.CENTER);
        setMargin(userNameText, 0, 20, 0, 0);
        
        userCoinText = (FreeTextView) profileLayout.addFreeView(new FreeTextView(mContext),ViewGroup.LayoutParams.WRAP_CONTENT, 55, new int[]{FreeLayout.CENTER_HORIZONTAL});
        userCoinText.setTextSizeFitPx(userCoinText.getLayoutParams().height * 7/10);
        userCoinText.setTextColor(Color.rgb(0x01, 0x57, 0x95));
        userCoinText.setGravity(Gravity.CENTER);
        // Both texts are only centered horizontally, so their vertical order comes from top
        // margins alone: the name at 20 and the coins at 80.
        setMargin(userCoinText, 0, 80, 0, 0);
        
        // Built before centerLayout because centerLayout is anchored ABOVE it; buttonLayout itself
        // only hugs the bottom of the page.
        buttonLayout = (FreeLayout)bgLayout.addFreeView(new FreeLayout(mContext), ViewGroup.LayoutParams.FILL_PARENT, 150,new int[]{FreeLayout.ALIGN_PARENT_BOTTOM});
        
        buyBtn = (FreeTextButton)buttonLayout.addFreeView(new FreeTextButton(mContext), 110, 110,new int[]{FreeLayout.CENTER_IN_PARENT});
        buyBtn.setBackgroundResource(R.drawable.dispoint_buy);

        // Anchored below profileLayout and above buttonLayout, so the list area stretches to fill
        // whatever height lies between them.
        centerLayout = (FreeLayout)bgLayout.addFreeView(new FreeLayout(mContext), ViewGroup.LayoutParams.FILL_PARENT, 450,profileLayout,new int[]{RelativeLayout.BELOW},buttonLayout,new int[]{RelativeLayout.ABOVE});
        centerLayout.setBackgroundResource(R.drawable.dispoint_bg);
	    
        cashListView	=  (ListView) centerLayout.addFreeView(new ListView(mContext),ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,new int[]{FreeLayout.CENTER_IN_PARENT});
        // Cache hint, selector and divider are all cleared so rows scroll and press without a
        // tinted background or separator lines; the id lets the list be found as
        // R.id.cashGoogle_listview.
        cashListView.setCacheColorHint(0);
        cashListView.setId(R.id.cashGoogle_listview);
        cashListView.setSelector(new ColorDrawable(0));
        cashListView.setDivider(null);
        
	}

	public void clearResource(){
		
		ReleaseViewHelper.ReleaseViewResource(mTopBar_Layout);
		ReleaseViewHelper.ReleaseViewResource(myCardBtn);
		ReleaseViewHelper.ReleaseViewResource(picImg);
		ReleaseViewHelper.ReleaseViewResource(userCoinText);
		ReleaseViewHelper.ReleaseViewResource(buyBtn);
		ReleaseViewHelper.ReleaseViewResource(cashListView);
		ReleaseViewHelper.ReleaseViewResource(bgLayout);
		ReleaseViewHelper.ReleaseViewResource(lineLayout);
		ReleaseViewHelper.ReleaseViewResource(profileLayout);
		ReleaseViewHelper.ReleaseViewResource(userNameText);
		ReleaseViewHelper.ReleaseViewResource(centerLayout);
		ReleaseViewHelper.ReleaseViewResource(buttonLayout);
		// Runs only after every view has been handed to ReleaseViewHelper, so collection is
		// requested once their resources have been let go.
		System.gc();
	}
}
