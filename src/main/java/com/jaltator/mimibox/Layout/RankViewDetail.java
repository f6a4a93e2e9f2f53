/*
 * Builds a white full-screen page with several parts: a centered title, a heart row whose count
 * text callers fill, an entry row with a code field and a send button, and a two-column grid list
 * under it. All views are created in the constructor. Callers set loveCountText, read pointEdit,
 * wire sendBtn and give mRecyclerView an adapter, since none is set here. The code field keeps at
 * most 8 characters, each an uppercase letter or a digit, after lowercase input is turned to
 * uppercase.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

import tv.fenlera.giraffe.R;

public class RankViewDetail extends FreeLayout
{
	private FreeTextView informationText;

	private FreeLayout loveInforLayout;
	private ImageView loveImg;
	private FreeTextView userOwnText;
	public FreeTextView loveCountText;

	private FreeLayout enterPointLayout;
	public FreeEditText  pointEdit;
	public FreeTextButton sendBtn;

	private FreeLayout mainLayout;
	public RecyclerView mRecyclerView;
	private GridLayoutManager mGridLayoutManager;
	/**
	 * Shadows the context field inherited from FreeLayout. The constructor assigns it before any
	 * view is built, and every child below is created from it.
	 */
	private Context mContext;

	public RankViewDetail(Context context)
	{
		super(context);
		setFreeLayoutFF();
		setPicSize(640,960, 4096);
		setBackgroundColor(Color.WHITE);
		mContext = context;

		informationText = (FreeTextView) addFreeView(new FreeTextView(mContext), 
				600,
				50,
				new int[]{FreeLayout.CENTER_HORIZONTAL});

		informationText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		informationText.setTextSizeFitSp(25);
		informationText.setTextColor(Color.rgb(140, 140, 140));
		informationText.setText(mContext.getResources().getString(R.string.rank_title));

		loveInforLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), 
				600,
				60,
				new int[]{FreeLayout.CENTER_HORIZONTAL});
		this.setMargin(loveInforLayout, 0, 25, 0, 0);

		loveImg = (ImageView) loveInforLayout.addFreeView(new ImageView(mContext), 
				28, 
				28, 
				new int[]{FreeLayout.CENTER_VERTICAL});
		loveImg.setImageResource(R.drawable.evant_rank_heart);
		// Indents the heart 140 from the row's left edge. The label and the count follow it
		// through RIGHT_OF, so this margin shifts the whole group.
		this.setMargin(loveImg, 140, 0, 0, 0);

		userOwnText = (FreeTextView) loveInforLayout.addFreeView(new FreeTextView(mContext), 
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				60, 
				loveImg,
				new int[]{FreeLayout.RIGHT_OF});
		userOwnText.setTextSizeFitSp(25);
		userOwnText.setTextColor(Color.rgb(140, 140, 140));
		userOwnText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		userOwnText.setText(mContext.getResources().getString(R.string.rank_own_count));
		this.setMargin(userOwnText, 10, 0, 0, 0);

		loveCountText = (FreeTextView) loveInforLayout.addFreeView(new FreeTextView(mContext), 
				250, 
				60, 
				userOwnText,
				new int[]{FreeLayout.RIGHT_OF});
		loveCountText.setTextSizeFitSp(25);
		loveCountText.setTextColor(Color.rgb(140, 140, 140));
		loveCountText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		this.setMargin(loveCountText, 18, 0, 0, 0);

		// BELOW ties this row to the heart row, and the grid container is tied below this one, so
		// the three stack in that order.
		enterPointLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), 
				ViewGroup.LayoutParams.MATCH_PARENT,
				100,
				loveInforLayout,
				new int[]{FreeLayout.BELOW,FreeLayout.CENTER_HORIZONTAL});
		enterPointLayout.setBackgroundColor(Color.rgb(227, 227, 227));

		pointEdit = (FreeEditText) enterPointLayout.addFreeView(new FreeEditText(mContext), 
				450, 
				60,  
				new int[]{FreeLayout.CENTER_VERTICAL});
		pointEdit.setHint(mContext.getResources().getString(R.string.rank_serial_hint));
		pointEdit.setHintTextColor(Color.rgb(140,140,140));
		pointEdit.setTextColor(Color.BLACK);
		pointEdit.setTextSizeFitSp(25);
		pointEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);//hint
		pointEdit.setBackgroundResource(R.drawable.event_edit_bg);
		pointEdit.setPadding(40, 0, 0, 0);
		this.setMargin(pointEdit, 40, 0, 0, 0);

		// Plain text input; the filters set below decide which characters are kept.
		pointEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		InputFilter filter = new InputFilter()
		{
			// Checks only the inserted range: returning an empty string drops that whole
			// insertion, and returning null keeps it unchanged. It runs after AllCaps, so typing
			// "ab1" arrives as "AB1" and passes, while pasting "AB-1" is dropped entirely because
			// of the dash. Character.isUpperCase and isDigit also accept non-Latin uppercase
			// letters and digits.
			@Override
			public CharSequence filter(CharSequence source, int start, int end,

					Spanned dest, int dstart, int dend) {
				for (int i=start;i<end;i++)
				{
					if (!Character.isUpperCase(source.charAt(i)) && !Character.isDigit(source.charAt(i)))
					{
						return "";
					}
				}

				return null;
			}
		};
		// Filters run in array order. AllCaps comes first so lowercase letters reach the custom
		// filter already uppercase, and LengthFilter comes last to cap the text at 8 characters.
		pointEdit.setFilters(new InputFilter[] { new InputFilter.AllCaps(),filter,new LengthFilter(8) });



		sendBtn = (FreeTextButton) enterPointLayout.addFreeView(new FreeTextButton(mContext), 
				118, 
				60,  
				pointEdit,
				new int[]{FreeLayout.RIGHT_OF,FreeLayout.CENTER_VERTICAL});

		sendBtn.setBackgroundColor(Color.rgb(0, 174, 220));
		sendBtn.setTextColor(Color.WHITE);
		sendBtn.setGravity(Gravity.CENTER);
		sendBtn.setTextSizeFitSp(25);
		sendBtn.setText(mContext.getResources().getString(R.string.rank_send));
		this.setMargin(sendBtn, 20, 0, 0, 0);



		mainLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), 
				600, 
				ViewGroup.LayoutParams.MATCH_PARENT,
				enterPointLayout,
				new int[]{FreeLayout.BELOW, FreeLayout.CENTER_HORIZONTAL});

		// Its height wraps its content inside a container that fills the remaining height, and the
		// 20 top margin separates it from the entry row.
		mRecyclerView = (RecyclerView) mainLayout.addFreeView(new RecyclerView(mContext), 
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				new int[]{FreeLayout.CENTER_HORIZONTAL});
		this.setMargin(mRecyclerView, 0, 20, 0, 0);
		// Two columns in the default vertical orientation, so items fill left then right before
		// moving to the next row.
		mGridLayoutManager = new GridLayoutManager(mContext,2);
		mRecyclerView.setLayoutManager(mGridLayoutManager);

	}
}
