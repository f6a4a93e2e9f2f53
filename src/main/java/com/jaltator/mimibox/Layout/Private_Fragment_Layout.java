/*
 * Builds a chat panel over a background drawable. A 460-high container at the top holds a
 * full-size ListView and, over its top center, a hint text that starts hidden. The list and the
 * hint are public for callers to fill and show, and clearResource drops the context and releases
 * the container and the list.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class Private_Fragment_Layout extends FreeLayout
{

	public ListView chatListView;
	public FreeLayout chatLayout;

	public FreeTextView tvBuyVipHint;

	public Private_Fragment_Layout(Context context)
	{
		super(context);
		mContext = context;
		setBackgroundResource(R.drawable.vjroom_chartbg);
		chatLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), 
				ViewGroup.LayoutParams.MATCH_PARENT,
				460,
				new int[]{FreeLayout.ALIGN_PARENT_TOP});
		chatListView = (ListView) chatLayout.addFreeView(new ListView(mContext), 
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT, 
				new int[]{FreeLayout.CENTER_IN_PARENT});
		chatListView.setCacheColorHint(0);
		// Gives the list a fixed id that differs from the public chat list's, so each keeps its
		// own saved view state.
		chatListView.setId(R.id.private_chat_listview);
		chatListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		chatListView.setDivider(null);

		// Added after the list in the same container, so when shown it draws over the top of the
		// list.
		tvBuyVipHint = (FreeTextView) chatLayout.addFreeView(new FreeTextView(context),
				ViewGroup.LayoutParams.WRAP_CONTENT, 60,
				new int[]{FreeLayout.ALIGN_PARENT_TOP,FreeLayout.CENTER_HORIZONTAL});
		tvBuyVipHint.setText(context.getString(R.string.MIMICAM_STRING_236));
		tvBuyVipHint.setTextColor(Color.parseColor("#B1175C"));
		tvBuyVipHint.setGravity(Gravity.CENTER_VERTICAL);
		tvBuyVipHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
		// Keeps the text in the view's saved state so it survives a state restore.
		tvBuyVipHint.setFreezesText(true);
		tvBuyVipHint.setVisibility(View.GONE);

	}
	
	public void clearResource()
	{
		// mContext is nulled first, so no code that reads it should run on this layout after this
		// call.
		mContext = null;
		ReleaseViewHelper.ReleaseViewResource(chatLayout);
		ReleaseViewHelper.ReleaseViewResource(chatListView);
	}

}
