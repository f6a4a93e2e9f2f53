/*
 * Builds a transparent full-screen overlay: a cancel button and, at the bottom, a 390-unit panel
 * with a photo, promotional text, a heart label, an inflated SeekBar, a cost line and a strip with
 * balance text and two buttons. Views the caller must fill or listen to are public fields; the
 * rest are fixed after construction.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

import tv.fenlera.giraffe.R;

public class SendLoveViewLayout extends FreeLayout {

	private Context mContext;
	
	private FreeLayout bottomLayout;
	
	private int otherLayoutHeight;
	
	/**
	 * Also sets otherLayoutHeight, so changing this moves the boundary used for both.
	 */
	private int bottomLayoutHeight = 390;
	
	public FreeLayout otherLayout;
	
	public FreeTextButton cancelBtn;
	
	private int photoWidth = 250;
	
	private int photoHeight = 250;
	
	public ImageView photoImg;
	
	private FreeTextView contentText;
	
	/**
	 * The photo's left margin of 15 plus its width of 250 ends at 265, so content starting at 270
	 * leaves a 5-unit gap.
	 */
	private int marginLeft = 270;
	
	public FreeTextView loveBarText;
	
	public FreeTextView loveCostText;
	
	public FreeTextView loveCountText;
	
	private FreeTextView loveInfText;
	
	private FreeLayout barLayout;
	
	public SeekBar mSeekBar;
	
	private FreeLayout btnLayout;
	
	public FreeTextButton sendLoveBtn;
	
	public FreeTextButton saveSMoneyBtn;
	
	public SendLoveViewLayout(Context context) {
		super(context);
		setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		mContext = context;
		setBackgroundColor(Color.TRANSPARENT);
		// In the 960-unit design height this is 960 - 390 = 570 units above the bottom panel.
		otherLayoutHeight = 960 - bottomLayoutHeight;
		cancelBtn = (FreeTextButton) addFreeView(new FreeTextButton(mContext), 100, 100);
		cancelBtn.setBackgroundResource(R.drawable.evant_gift_cancel);
		// The top margin of 520 plus the height of 100 ends at 620, while the panel starts at 570,
		// so the cancel button overlaps the panel's top by 50 units.
		setMargin(cancelBtn, 545, 520, 0, 0);
		bottomLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), -1, bottomLayoutHeight, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
		bottomLayout.setBackgroundResource(R.drawable.send_love_bg);
		photoImg = (ImageView) bottomLayout.addFreeView(new ImageView(mContext), photoWidth, photoHeight);
		photoImg.setScaleType(ImageView.ScaleType.FIT_XY);
		setMargin(photoImg, 15, 20, 0, 0);
		contentText = (FreeTextView) bottomLayout.addFreeView(new FreeTextView(mContext), 350, 120);
		contentText.setTextColor(Color.rgb(140, 140, 140));
		contentText.setGravity(Gravity.LEFT | Gravity.TOP);
		contentText.setText(mContext.getResources().getString(R.string.promote_content));
		setMargin(contentText, marginLeft, 20, 0, 0);
		loveBarText = (FreeTextView) bottomLayout.addFreeView(new FreeTextView(mContext), 73, 73);
		loveBarText.setBackgroundResource(R.drawable.evant_slide_heart);
		loveBarText.setTextColor(Color.WHITE);
		loveBarText.setTextSizeFitSp(15);
		loveBarText.setGravity(Gravity.CENTER);
		// The 73-unit heart spans 150 to 223 from the panel top, so its lower edge meets the bar
		// placed at 220.
		setMargin(loveBarText, 270, 150, 0, 0);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root the inflated layout's own root params are dropped; lp below supplies
		// WRAP_CONTENT sizing and vertical centering.
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.sendlove_seekbar_layout, null);
		barLayout = (FreeLayout) bottomLayout.addFreeView(new FreeLayout(mContext), 350, 50);
		setMargin(barLayout, marginLeft + 15, 220, 0, 0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		barLayout.addView(view, lp);
		setMargin(view, 3, 0, 0, 0);
		// The inflated layout must contain a SeekBar with this id, or the field stays null or the
		// cast fails.
		mSeekBar = (SeekBar) view.findViewById(R.id.sendlove_seekbar);
		
		loveCostText = (FreeTextView) bottomLayout.addFreeView(new FreeTextView(mContext), -2, 40, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT});
		loveCostText.setTextColor(Color.rgb(255, 102, 51));
		loveCostText.setGravity(Gravity.RIGHT | Gravity.TOP);
		// Starts as the cost label followed by "0", right-aligned 20 units from the panel's right
		// edge.
		loveCostText.setText(mContext.getResources().getString(R.string.rank_cost_price) + "0");
		setMargin(loveCostText, 0, 270, 20, 0);
		
		btnLayout = (FreeLayout) bottomLayout.addFreeView(new FreeLayout(mContext), -1, 80, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
		btnLayout.setBackgroundResource(R.drawable.send_love_btnlayout_bg);
		loveInfText = (FreeTextView) btnLayout.addFreeView(new FreeTextView(mContext), 160, 50, new int[]{RelativeLayout.CENTER_VERTICAL});
		loveInfText.setText(mContext.getResources().getString(R.string.rank_own_smoney));
		loveInfText.setTextSizeFitSp(20);
		loveInfText.setTextColor(Color.rgb(140, 140, 140));
		loveInfText.setGravity(Gravity.CENTER);
		
		loveCountText = (FreeTextView) btnLayout.addFreeView(new FreeTextView(mContext), 120, 50, loveInfText, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
		loveCountText.setTextSizeFitSp(20);
		loveCountText.setTextColor(Color.rgb(140, 140, 140));
		loveCountText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		// Both buttons sit RIGHT_OF loveCountText (160 + 120 = 280 units in) and differ only by
		// left margin: this one spans 490 to 625.
		sendLoveBtn = (FreeTextButton) btnLayout.addFreeView(new FreeTextButton(mContext), 135, 60, loveCountText, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
		sendLoveBtn.setTextColor(Color.rgb(0, 174, 220));
		sendLoveBtn.setBackgroundColor(Color.WHITE);
		sendLoveBtn.setText(mContext.getResources().getString(R.string.rank_send));
		setMargin(sendLoveBtn, 210, 0, 0, 0);
		
		saveSMoneyBtn = (FreeTextButton) btnLayout.addFreeView(new FreeTextButton(mContext), 135, 60, loveCountText, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
		saveSMoneyBtn.setTextColor(Color.rgb(0, 174, 220));
		saveSMoneyBtn.setBackgroundColor(Color.WHITE);
		saveSMoneyBtn.setText(mContext.getResources().getString(R.string.rank_save_smoney));
		// With margin 50 this button spans 330 to 465, leaving 25 units before sendLoveBtn.
		setMargin(saveSMoneyBtn, 50, 0, 0, 0);
	}
}
