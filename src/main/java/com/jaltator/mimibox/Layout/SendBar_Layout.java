/*
 * Builds a white input bar from two stacked 70-unit rows beside a 140-unit-wide column that holds
 * sendBtn. The top row has three image buttons (shop_Btn, redEnvelope_Btn, emotionBtn), two count
 * badges and a right-hand chatWhoText box; the bottom row has inputEdit. The constructor creates
 * every view with lengths in a 640-wide design. setViewForPortrait later rewrites each view's
 * layout params by passing those same numbers through getFreeLayoutLength against
 * MimiApplication.screenWidth, and it swaps in a new redCount object on every call. clearResource
 * hands the listed views to ReleaseViewHelper.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class SendBar_Layout extends FreeLayout {
	FreeLayout sendBtnLayout;
	FreeLayout functionLayout;
	FreeLayout gift_1BtnLayout;
	FreeLayout gift_2BtnLayout;
	FreeLayout faceLayout;
	FreeLayout chatWhoLayout;
	FreeLayout sendLayout;
	FreeLayout editLayout;
	public FreeEditText inputEdit;
	FreeLayout sendBar;
	public FreeTextButton sendBtn;
	public ImageButton shop_Btn;
	public ImageButton redEnvelope_Btn;
	/**
	 * Badge over redEnvelope_Btn's top-right corner; setViewForPortrait replaces the object this
	 * field points to, so callers must read the field again after that call rather than keep an
	 * old reference.
	 */
	public FreeTextView redCount;
	public FreeTextView starCount;
	public ImageButton emotionBtn;
	public FreeTextView chatWhoText;

	/**
	 * Builds the whole hierarchy once; setViewForPortrait and clearResource read the fields filled
	 * here, so they rely on this having run.
	 */
	public SendBar_Layout(Context context) {
		super(context);
		setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		setPortraitLayout(context);
	}

	private void setPortraitLayout(Context mContext) {
		// ================background layout================
		sendBar = (FreeLayout) addFreeView(new FreeLayout(mContext), -1, 140,
				new int[] { RelativeLayout.CENTER_IN_PARENT });
		sendBar.setBackgroundColor(Color.WHITE);

		// Created first because functionLayout and sendLayout are placed LEFT_OF this object,
		// which must already exist to be passed as their anchor.
		sendBtnLayout = (FreeLayout) sendBar.addFreeView(new FreeLayout(mContext),140, -1, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT });
		// Top row, 70 units high, spanning the width left of the send column; with the 70-unit
		// sendLayout placed BELOW it, the two rows fill the bar's 140 units (70 + 70).
		functionLayout = (FreeLayout) sendBar.addFreeView(
				new FreeLayout(mContext), -1, 70, new int[] {
						RelativeLayout.ALIGN_PARENT_LEFT,
						RelativeLayout.ALIGN_PARENT_TOP }, sendBtnLayout,
				new int[] { RelativeLayout.LEFT_OF });
		functionLayout.setBackgroundColor(Color.TRANSPARENT);
		sendLayout = (FreeLayout) sendBar.addFreeView(new FreeLayout(mContext),
				-1, 70, sendBtnLayout, new int[] { RelativeLayout.LEFT_OF },
				functionLayout, new int[] { RelativeLayout.BELOW });
		sendLayout.setBackgroundColor(Color.TRANSPARENT);

		// ================functionLayout================
		gift_1BtnLayout = (FreeLayout) functionLayout.addFreeView(
				new FreeLayout(mContext), 80, 70, new int[] {
						RelativeLayout.ALIGN_PARENT_LEFT,
						RelativeLayout.CENTER_VERTICAL });
		shop_Btn = (ImageButton) gift_1BtnLayout.addFreeView(
				new ImageButton(mContext), 50, 50,
				new int[] { RelativeLayout.CENTER_IN_PARENT });
		shop_Btn.setBackgroundResource(R.drawable.vjroom_gift);
		setMargin(shop_Btn, 5, 0, 0, 0);
		starCount = (FreeTextView) gift_1BtnLayout.addFreeView(
				new FreeTextView(mContext), 25, 25, redEnvelope_Btn,
				new int[] { RelativeLayout.ALIGN_TOP,
						RelativeLayout.ALIGN_RIGHT });
		starCount.setTextColor(Color.WHITE);
		starCount.setGravity(Gravity.CENTER);
		// Text size is 80% of the badge's current layout height in integer math, e.g. a height of
		// 31 px gives 31 * 8 / 10 = 24.
		starCount
				.setTextSizeFitPx(starCount.getLayoutParams().height * 8 / 10);
		starCount.setBackgroundResource(R.drawable.chart_h);
		starCount.setText("0");
		setMargin(starCount, 45, 6, 0, 0);

		gift_2BtnLayout = (FreeLayout) functionLayout.addFreeView(
				new FreeLayout(mContext), 94, 70, gift_1BtnLayout, new int[] {
						RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL });
		redEnvelope_Btn = (ImageButton) gift_2BtnLayout.addFreeView(
				new ImageButton(mContext), 50, 50,
				new int[] { RelativeLayout.CENTER_IN_PARENT });
		redEnvelope_Btn.setBackgroundResource(R.drawable.vjroom_like);
		
		redCount = (FreeTextView) gift_2BtnLayout.addFreeView(
				new FreeTextView(mContext), 25, 25, redEnvelope_Btn,
				new int[] { RelativeLayout.ALIGN_TOP,
						RelativeLayout.ALIGN_RIGHT });
		redCount.setTextColor(Color.WHITE);
		redCount.setGravity(Gravity.CENTER);
		redCount.setTextSizeFitPx(redCount.getLayoutParams().height * 8 / 10);
		redCount.setBackgroundResource(R.drawable.chart_h);
		// Aligned to redEnvelope_Btn's top and right edges, so the negative top and right margins
		// push the badge up and out past that button's corner.
		setMargin(redCount, 0, -5, -11, 0);
		
		
		faceLayout = (FreeLayout) functionLayout.addFreeView(
				new FreeLayout(mContext), 94, 70, gift_2BtnLayout, new int[] {
						RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL });
		emotionBtn = (ImageButton) faceLayout.addFreeView(new ImageButton(
				mContext), 50, 50,
				new int[] { RelativeLayout.CENTER_IN_PARENT });
		emotionBtn.setBackgroundResource(R.drawable.vjroom_smile);
		
		// Pinned to the right end of the top row, independent of the three left-hand button cells.
		chatWhoLayout = (FreeLayout) functionLayout.addFreeView(
				new FreeLayout(mContext), 177, 68, new int[] {
						RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.CENTER_VERTICAL });
		chatWhoLayout.setBackgroundResource(R.drawable.vjroom_chartbox);
		
		chatWhoText = (FreeTextView) chatWhoLayout.addFreeView(
				new FreeTextView(mContext), -1, -1, new int[] {
						RelativeLayout.ALIGN_PARENT_LEFT,
						RelativeLayout.CENTER_VERTICAL });
		chatWhoText.setTextColor(Color.BLACK);
		chatWhoText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		chatWhoText.setSingleLine(true);
		// With a single line, a 4-em limit and end ellipsizing, a longer target name is cut short
		// with an ellipsis instead of widening the box.
		chatWhoText.setMaxEms(4);
		chatWhoText.setEllipsize(TextUtils.TruncateAt.END);
		chatWhoText.setText(mContext.getResources().getString(
				R.string.MIMICAM_STRING_67));
		setMargin(chatWhoText, 10, 0, 0, 0);
		
		// ================sendLayout================
		editLayout = (FreeLayout) sendLayout.addFreeView(new FreeLayout(
				mContext), 500, 70,
				new int[] { RelativeLayout.ALIGN_PARENT_LEFT });
		// The -5 top margin pulls the input row slightly up toward the top row.
		setMargin(editLayout, 0, -5, 0, 0);
		
		inputEdit = (FreeEditText) editLayout.addFreeView(new FreeEditText(
				mContext), 480, 55,
				new int[] { RelativeLayout.ALIGN_PARENT_LEFT,
						RelativeLayout.CENTER_VERTICAL });
		inputEdit.setPadding(8, 0, 0, 0);
		inputEdit.setSingleLine(true);
		inputEdit.setTextColor(Color.BLACK);
		inputEdit.setBackgroundResource(R.drawable.vjroom_input);
		inputEdit
				.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		// The keyboard's action key becomes a send action; reacting to it is left to whoever holds
		// the public inputEdit.
		inputEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
		setMargin(inputEdit, 20, 0, 0, 0);

		// ================sendBtnLayout================
		sendBtn = (FreeTextButton) sendBtnLayout.addFreeView(
				new FreeTextButton(mContext), 82, 82,
				new int[] { RelativeLayout.CENTER_IN_PARENT });
		sendBtn.setBackgroundResource(R.drawable.vjroom_enter);
		sendBtn.setTextColor(Color.WHITE);
		sendBtn.setGravity(Gravity.CENTER);
	}

	/**
	 * Resizes the views to the current screen width.
	 * 
	 * @param mContext
	 */
	public void setViewForPortrait(Context mContext) {
		// ===============background layout================
		RelativeLayout.LayoutParams sendBar_Params = (RelativeLayout.LayoutParams) sendBar
				.getLayoutParams();
		// Each block casts the view's params to RelativeLayout.LayoutParams and edits that object
		// in place, so the placement rules from construction are kept and only sizes and margins
		// change. The bar's width is the raw screen width; its height scales, e.g. screenWidth 720
		// gives 720 * 140 / 640 = 157.
		sendBar_Params.width = MimiApplication.screenWidth;
		sendBar_Params.height = getFreeLayoutLength(140);
		sendBar.setLayoutParams(sendBar_Params);
		sendBar.invalidate();
		// ===============sendBtnLayout================
		RelativeLayout.LayoutParams dateTimeLayout_Params = (RelativeLayout.LayoutParams) sendBtnLayout
				.getLayoutParams();
		dateTimeLayout_Params.width = getFreeLayoutLength(140);
		// -1 is MATCH_PARENT, so the send column keeps the bar's full height while only its width
		// scales.
		dateTimeLayout_Params.height = -1;
		sendBtnLayout.setLayoutParams(dateTimeLayout_Params);
		sendBtnLayout.invalidate();
		// ===============functionLayout Layout================
		RelativeLayout.LayoutParams sendBtnLayout_Params = (RelativeLayout.LayoutParams) functionLayout
				.getLayoutParams();
		// Width stays MATCH_PARENT; the LEFT_OF rule kept from construction still stops the row at
		// the send column.
		sendBtnLayout_Params.width = -1;
		sendBtnLayout_Params.height = getFreeLayoutLength(70);
		functionLayout.setLayoutParams(sendBtnLayout_Params);
		functionLayout.invalidate();
		// ===============sendLayout================
		RelativeLayout.LayoutParams locationLayout_Params = (RelativeLayout.LayoutParams) sendLayout
				.getLayoutParams();
		locationLayout_Params.width = -1;
		locationLayout_Params.height = getFreeLayoutLength(70);
		sendLayout.setLayoutParams(locationLayout_Params);
		sendLayout.invalidate();

		// ====================functionLayout=====================
		RelativeLayout.LayoutParams gift_1BtnLayout_Params = (RelativeLayout.LayoutParams) gift_1BtnLayout
				.getLayoutParams();
		gift_1BtnLayout_Params.width = getFreeLayoutLength(80);
		gift_1BtnLayout_Params.height = getFreeLayoutLength(70);
		gift_1BtnLayout.setLayoutParams(gift_1BtnLayout_Params);
		gift_1BtnLayout.invalidate();

		RelativeLayout.LayoutParams starCount_Params = (RelativeLayout.LayoutParams) starCount
				.getLayoutParams();
		starCount_Params.width = getFreeLayoutLength(25);
		starCount_Params.height = getFreeLayoutLength(25);
		starCount.setLayoutParams(starCount_Params);
		starCount.invalidate();

		RelativeLayout.LayoutParams shop_Btn_Params = (RelativeLayout.LayoutParams) shop_Btn
				.getLayoutParams();
		shop_Btn_Params.width = getFreeLayoutLength(50);
		shop_Btn_Params.height = getFreeLayoutLength(50);
		// Setting the margin through the params replaces the unscaled 5 given at construction with
		// a scaled one.
		shop_Btn_Params.setMargins(getFreeLayoutLength(5), 0, 0, 0);
		shop_Btn.setLayoutParams(shop_Btn_Params);
		shop_Btn.invalidate();

		RelativeLayout.LayoutParams gift_2BtnLayout_Params = (RelativeLayout.LayoutParams) gift_2BtnLayout
				.getLayoutParams();
		gift_2BtnLayout_Params.width = getFreeLayoutLength(94);
		gift_2BtnLayout_Params.height = getFreeLayoutLength(70);
		gift_2BtnLayout.setLayoutParams(gift_2BtnLayout_Params);
		gift_2BtnLayout.invalidate();

		RelativeLayout.LayoutParams redEnvelope_Btn_Params = (RelativeLayout.LayoutParams) redEnvelope_Btn
				.getLayoutParams();
		redEnvelope_Btn_Params.width = getFreeLayoutLength(50);
		redEnvelope_Btn_Params.height = getFreeLayoutLength(50);
		redEnvelope_Btn.setLayoutParams(redEnvelope_Btn_Params);
		redEnvelope_Btn.invalidate();
		
		// Replaces the redCount view in gift_2BtnLayout on every call, keeping the old badge's
		// text and visibility; the field now points only at the new one.
		CharSequence oldRedCountText = redCount.getText();
		int oldRedCountVisibility = redCount.getVisibility();
		// Removing before adding keeps a single badge in gift_2BtnLayout however many times this
		// method runs.
		gift_2BtnLayout.removeView(redCount);
		redCount = (FreeTextView) gift_2BtnLayout.addFreeView(
				new FreeTextView(mContext), 25, 25, redEnvelope_Btn,
				new int[] { RelativeLayout.ALIGN_TOP,
						RelativeLayout.ALIGN_RIGHT });
		redCount.setTextColor(Color.WHITE);
		redCount.setGravity(Gravity.CENTER);
		redCount.setTextSizeFitPx(redCount.getLayoutParams().height * 8 / 10);
		redCount.setBackgroundResource(R.drawable.chart_h);
		setMargin(redCount, 0, -5, -11, 0);
		// Text and visibility go back on only after the styling above, so the new badge shows the
		// old count and state.
		redCount.setText(oldRedCountText);
		redCount.setVisibility(oldRedCountVisibility);
		
		
		RelativeLayout.LayoutParams redCountParams = (RelativeLayout.LayoutParams) redCount
				.getLayoutParams();
		// The size from addFreeView is then overwritten with scaled 25-unit sides and scaled
		// -5/-11 margins, like every other view here.
		redCountParams.width = getFreeLayoutLength(25);
		redCountParams.height = getFreeLayoutLength(25);
		redCountParams.setMargins(0, getFreeLayoutLength(-5), getFreeLayoutLength(-11), 0);
		redCount.setLayoutParams(redCountParams);
		redCount.invalidate();
		// Text size comes from 30 design units: at screenWidth 640 that is 30, and 30 * 8 / 10
		// gives 24 px.
		redCount.setTextSizeFitPx(getFreeLayoutLength(30) * 8 / 10);

		RelativeLayout.LayoutParams faceLayout_Params = (RelativeLayout.LayoutParams) faceLayout
				.getLayoutParams();
		faceLayout_Params.width = getFreeLayoutLength(94);
		faceLayout_Params.height = getFreeLayoutLength(70);
		faceLayout.setLayoutParams(faceLayout_Params);
		faceLayout.invalidate();

		RelativeLayout.LayoutParams emotionBtn_Params = (RelativeLayout.LayoutParams) emotionBtn
				.getLayoutParams();
		emotionBtn_Params.width = getFreeLayoutLength(50);
		emotionBtn_Params.height = getFreeLayoutLength(50);
		emotionBtn.setLayoutParams(emotionBtn_Params);
		emotionBtn.invalidate();

		RelativeLayout.LayoutParams chatWhoLayout_Params = (RelativeLayout.LayoutParams) chatWhoLayout
				.getLayoutParams();
		chatWhoLayout_Params.width = getFreeLayoutLength(177);
		chatWhoLayout_Params.height = getFreeLayoutLength(68);
		chatWhoLayout.setLayoutParams(chatWhoLayout_Params);
		chatWhoLayout.invalidate();
		
		RelativeLayout.LayoutParams chatWhoText_Params = (RelativeLayout.LayoutParams) chatWhoText
				.getLayoutParams();
		// -1 on both sides lets the label fill chatWhoLayout; its single line and 4-em limit still
		// cap the text.
		chatWhoText_Params.width = -1;
		chatWhoText_Params.height = -1;
		chatWhoText.setLayoutParams(chatWhoText_Params);
		chatWhoText.invalidate();
		
		// ===============sendLayout================
		RelativeLayout.LayoutParams editLayout_Params = (RelativeLayout.LayoutParams) editLayout
				.getLayoutParams();
		editLayout_Params.width = getFreeLayoutLength(500);
		editLayout_Params.height = getFreeLayoutLength(70);
		// Negative margins scale too: at screenWidth 1080, -5 * 1080 / 640 truncates to -8, adding
		// 0.5f gives -7.5, and the cast yields -7.
		editLayout_Params.setMargins(0, getFreeLayoutLength(-5), 0, 0);
		editLayout.setLayoutParams(editLayout_Params);
		editLayout.invalidate();

		RelativeLayout.LayoutParams inputEdit_Params = (RelativeLayout.LayoutParams) inputEdit
				.getLayoutParams();
		inputEdit_Params.width = getFreeLayoutLength(480);
		inputEdit_Params.height = getFreeLayoutLength(55);
		inputEdit_Params.setMargins(getFreeLayoutLength(20), 0, 0, 0);
		inputEdit.setLayoutParams(inputEdit_Params);
		inputEdit.invalidate();

		// ===============sendBtnLayout==================
		RelativeLayout.LayoutParams sendBtn_Params = (RelativeLayout.LayoutParams) sendBtn
				.getLayoutParams();
		// The 82-unit button sits centered in the 140-unit-wide column, leaving 29 units on each
		// side.
		sendBtn_Params.width = getFreeLayoutLength(82);
		sendBtn_Params.height = getFreeLayoutLength(82);
		sendBtn.setLayoutParams(sendBtn_Params);
		sendBtn.invalidate();
	}

	/**
	 * Scales a length given for a 640-pixel-wide design to the current
	 * screen width.
	 * 
	 * @param length
	 *            Length in design pixels
	 * @return The actual parameter length
	 */
	public int getFreeLayoutLength(int length) {
		// The product and quotient are int arithmetic before 0.5f is added; e.g. screenWidth 1080
		// and length 140 give 151200 / 640 = 236, then 236.5, cast to 236.
		return (int) (0.5f + MimiApplication.screenWidth * length / 640);
	}

	/**
	 * Releases only the views listed here; starCount and chatWhoLayout's children beyond
	 * chatWhoText are not passed.
	 */
	public void clearResource() {
		// Clears the context reference held by the layout; setViewForPortrait takes its Context as
		// an argument and never reads this field.
		mContext = null;
		ReleaseViewHelper.ReleaseViewResource(shop_Btn);
		ReleaseViewHelper.ReleaseViewResource(redEnvelope_Btn);
		ReleaseViewHelper.ReleaseViewResource(redCount);
		ReleaseViewHelper.ReleaseViewResource(emotionBtn);
		ReleaseViewHelper.ReleaseViewResource(sendBtn);
		ReleaseViewHelper.ReleaseViewResource(inputEdit);
		ReleaseViewHelper.ReleaseViewResource(chatWhoText);
		// The container layouts are passed after the buttons, badge, field and label they hold.
		ReleaseViewHelper.ReleaseViewResource(sendBar);
		ReleaseViewHelper.ReleaseViewResource(functionLayout);
		ReleaseViewHelper.ReleaseViewResource(gift_1BtnLayout);
		ReleaseViewHelper.ReleaseViewResource(gift_2BtnLayout);
		ReleaseViewHelper.ReleaseViewResource(faceLayout);
		ReleaseViewHelper.ReleaseViewResource(chatWhoLayout);
		ReleaseViewHelper.ReleaseViewResource(sendLayout);
		ReleaseViewHelper.ReleaseViewResource(editLayout);
		ReleaseViewHelper.ReleaseViewResource(sendBtnLayout);
	}
}
