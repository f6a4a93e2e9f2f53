/*
 * Lays out a centered 500 by 270 panel with three equal 166 by 80 slots along its bottom edge: one
 * at the left, one centered and one at the right. Each slot holds a wrap-content button centered
 * inside it. The buttons are public and get no text, background or listener here, so the caller
 * styles and wires them.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.view.ViewGroup;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;

public class MyCard_Layout extends FreeLayout
{
	public FreeTextButton myCardBtn_1;
	public FreeTextButton myCardBtn_2;
	public FreeTextButton myCardBtn_3;

	/**
	 * Three slots of this width use 498 of the panel's 500. The centered slot starts at
	 * (500-166)/2 = 167, leaving a gap of 1 on each side of it.
	 */
	private int btnLayoutWidth = 166;
	private int btnLayoutHeight = 80;

	public MyCard_Layout(Context context)
	{
		super(context);
		setFreeLayoutFF();
		setPicSize(640, 960, 4096);

		FreeLayout mainLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), 
				500, 
				270, 
				new int[] {FreeLayout.CENTER_IN_PARENT});
		
		FreeLayout cardBtnLayout1 = (FreeLayout) mainLayout.addFreeView(new FreeLayout(mContext),
				btnLayoutWidth,
				btnLayoutHeight,
				new int[] {FreeLayout.ALIGN_PARENT_BOTTOM, FreeLayout.ALIGN_PARENT_LEFT});

		FreeLayout cardBtnLayout2 = (FreeLayout) mainLayout.addFreeView(new FreeLayout(mContext),
				btnLayoutWidth,
				btnLayoutHeight,
				new int[] {FreeLayout.ALIGN_PARENT_BOTTOM, FreeLayout.CENTER_HORIZONTAL});

		FreeLayout cardBtnLayout3 = (FreeLayout) mainLayout.addFreeView(new FreeLayout(mContext),
				btnLayoutWidth,
				btnLayoutHeight,
				new int[] {FreeLayout.ALIGN_PARENT_BOTTOM, FreeLayout.ALIGN_PARENT_RIGHT});

		myCardBtn_1 = (FreeTextButton) cardBtnLayout1.addFreeView(new FreeTextButton(mContext),
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				new int[] {CENTER_IN_PARENT});

		myCardBtn_2 = (FreeTextButton) cardBtnLayout2.addFreeView(new FreeTextButton(mContext),
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				new int[] {CENTER_IN_PARENT});

		myCardBtn_3 = (FreeTextButton) cardBtnLayout3.addFreeView(new FreeTextButton(mContext),
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				new int[] {CENTER_IN_PARENT});



	}
}
