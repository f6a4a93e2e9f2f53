/*
 * Inflates the layout_top_back resource and adds it as a 70-unit-high, full-width child. It then
 * looks up the logo, title, back and done views by id and exposes them as public fields for
 * callers to set up.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlavan.views.FreeLayout;

import tv.fenlera.giraffe.R;

public class TopNaviBar extends FreeLayout {
	public ImageView logoImg;
	public TextView titleText;
	public ImageView backImg;
	public TextView doneText;
	private Context mContext;
	private FreeLayout mTopNaviLayout;

	public TopNaviBar(Context context) {
		super(context);
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, the inflated view gets no parent layout params from the XML.
		// addFreeView then supplies its size.
		RelativeLayout mRela = (RelativeLayout) mInflater.inflate(
				R.layout.layout_top_back, null);
		this.addFreeView(mRela, -1, 70);
		// findViewById returns null if the inflated layout lacks an id, so the matching field
		// would stay null.
		logoImg = (ImageView)mRela.findViewById(R.id.top_logo);
		titleText = (TextView)mRela.findViewById(R.id.top_title);
		backImg = (ImageView)mRela.findViewById(R.id.top_back);
		doneText = (TextView)mRela.findViewById(R.id.top_done);
	}

}
