/*
 * A FreeLayout subclass whose only constructor passes the context up and adds nothing.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;

import com.evlavan.views.FreeLayout;

public class SendMessageDialogLayout extends FreeLayout {

	public SendMessageDialogLayout(Context context) {
		super(context);
	}

}
