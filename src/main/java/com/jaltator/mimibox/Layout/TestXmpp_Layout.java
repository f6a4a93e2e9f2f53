/*
 * Stacks two 400×70 text buttons in the middle of the screen, the second anchored BELOW the first
 * and centred horizontally. Both are exposed so the caller can attach click handlers.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;

public class TestXmpp_Layout extends FreeLayout {

	public FreeTextButton createRoomBtn, kickUserBtn;

	public TestXmpp_Layout(Context context) {
		super(context);
		setFreeLayoutFW();
		setPicSize(640, 960, 4096);

		createRoomBtn = (FreeTextButton) addFreeView(
				new FreeTextButton(mContext), 400, 70,
				new int[] { CENTER_IN_PARENT });
		createRoomBtn.setText("create room");

		kickUserBtn = (FreeTextButton) addFreeView(
				new FreeTextButton(mContext), 400, 70, createRoomBtn,
				new int[] { BELOW, CENTER_HORIZONTAL });
		kickUserBtn.setText("Kick u asssss....");
	}
}
