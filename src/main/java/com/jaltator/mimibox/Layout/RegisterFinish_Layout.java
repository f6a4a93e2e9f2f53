/*
 * Builds the final register form on a white 640x960 canvas in a fixed order: the title at the top,
 * then three fields from addEdit, then the finish button. Each view is anchored BELOW the one
 * before it. addEdit gives every field the same size, text style, single line and top margin, so
 * only the anchor, hint and input type differ between fields. The layout does no checking of what
 * is typed. clearResource releases the five views.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

/**
 * Last register step on a 640x960 canvas: a title, nickname, password and password-again fields,
 * and the finish button, stacked from the top.
 */
public class RegisterFinish_Layout extends FreeLayout {
	private FreeTextView titleText;
	public FreeEditText aliasEdit;
	public FreeEditText passEdit;
	public FreeEditText passAgainEdit;
	public FreeTextButton finishBtn;

	public RegisterFinish_Layout(Context context) {
		super(context);
		setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		setBackgroundColor(Color.WHITE);

		titleText = (FreeTextView) addFreeView(new FreeTextView(mContext), LayoutParams.MATCH_PARENT, 100, new int[]{ALIGN_PARENT_TOP});
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		titleText.setTextSizeFitSp(34);
		titleText.setText("完成注册");

		aliasEdit = addEdit(titleText, "请输入昵称", InputType.TYPE_CLASS_TEXT);
		// CLASS_TEXT combined with VARIATION_PASSWORD masks the typed characters; the 6-15 in the
		// hint is only text, since no length limit is set here.
		passEdit = addEdit(aliasEdit, "请设置密码(6-15位)", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passAgainEdit = addEdit(passEdit, "请再次输入密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// BELOW plus CENTER_HORIZONTAL put the button under the last field, centred, and at the
		// fields' 560 width so their edges line up.
		finishBtn = (FreeTextButton) addFreeView(new FreeTextButton(mContext), 560, 90, passAgainEdit, new int[]{BELOW, CENTER_HORIZONTAL});
		finishBtn.setBackgroundResource(R.drawable.custom_dialog_left_bg);
		finishBtn.setTextColor(Color.WHITE);
		finishBtn.setTextSizeFitSp(30);
		finishBtn.setText("完成");
		setMargin(finishBtn, 0, 60, 0, 0);
	}

	/**
	 * Adds one field under anchor and returns it already attached to this layout, so each call's
	 * result can serve as the anchor for the next call.
	 */
	private FreeEditText addEdit(android.view.View anchor, String hint, int inputType) {
		FreeEditText editText = (FreeEditText) addFreeView(new FreeEditText(mContext), 560, 90, anchor, new int[]{BELOW, CENTER_HORIZONTAL});
		editText.setTextSizeFitSp(28);
		editText.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		editText.setSingleLine(true);
		editText.setInputType(inputType);
		editText.setHint(hint);
		// The 30-unit top margin makes the gaps between rows; with the title 100 units tall, the
		// first field starts at 130.
		setMargin(editText, 0, 30, 0, 0);
		return editText;
	}

	public void clearResource() {
		ReleaseViewHelper.releaseViewResource(titleText);
		ReleaseViewHelper.releaseViewResource(aliasEdit);
		ReleaseViewHelper.releaseViewResource(passEdit);
		ReleaseViewHelper.releaseViewResource(passAgainEdit);
		ReleaseViewHelper.releaseViewResource(finishBtn);
	}
}
