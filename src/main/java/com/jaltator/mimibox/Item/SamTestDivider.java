/*
 * Builds an 80-high white header strip with a centred date label made of a short month name and
 * the day. The label is computed once, when the view is constructed. gettext reads the month and
 * day from a calendar in the GMT+8 zone and formats them. The constructor sets that string on a
 * FontCorsivaTextView with a typeface loaded from the app's assets.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.graphics.Typeface;

import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.View.FontCorsivaTextView;

import java.util.Calendar;
import java.util.TimeZone;

import tv.fenlera.giraffe.R;

public class SamTestDivider extends FreeLayout
{
	private Context mContext = null;
	private FreeLayout dividerLayout;
	public FontCorsivaTextView textView;

	public SamTestDivider(Context context)
	{
		super(context);
		mContext = context;


		dividerLayout = this.addFreeView(new FreeLayout(
				context), LayoutParams.MATCH_PARENT, DIVIDER_HEIGHT, new int[] { ALIGN_PARENT_TOP });

		dividerLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));

		textView = dividerLayout.addFreeView(new FontCorsivaTextView(
				context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[] { CENTER_IN_PARENT });
		// The text is fixed at construction, so a view that stays on screen past midnight keeps
		// showing the earlier date.
		String gettext = gettext();
		textView.setText(gettext);
		textView.setTextSize(20);
		MimiApplication.getInstance().getCustomFont();
		// Typeface.createFromAsset loads the font again for every divider and throws a
		// RuntimeException if fonts/corsiva.ttf is missing from the assets.
		Typeface font = Typeface.createFromAsset(mContext.getAssets(),"fonts/corsiva.ttf");
		textView.setTypeface(font, Typeface.NORMAL);
		textView.setTextColor(mContext.getResources().getColor(R.color.kk_color_black));
	}

	/**
	 * Height of the strip used in the constructor; being public and static, it can be read without
	 * an instance.
	 */
	public final static int DIVIDER_HEIGHT = 80;

	/**
	 * Builds today's date label in GMT+8, e.g. "- Jan.5 -".
	 */
	public String gettext(){
		 String Mather;
		 // The GMT+8 zone applies to this Calendar only; the default time zone is left as it is.
		 Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		c.add(Calendar.DATE, 0);
		int month = c.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based (JANUARY is 0), and each case maps one month to its
		// three-letter abbreviation.
		switch (month){
			case Calendar.JANUARY:
				Mather = "Jan";
				break;
			case Calendar.FEBRUARY:
				Mather = "Feb";
				break;
			case Calendar.MARCH:
				Mather = "Mar";
				break;
			case Calendar.APRIL:
				Mather = "Apr";
				break;
			case Calendar.MAY:
				Mather = "May";
				break;
			case Calendar.JUNE:
				Mather = "Jun";
				break;
			case Calendar.JULY:
				Mather = "Jul";
				break;
			case Calendar.AUGUST:
				Mather = "Aug";
				break;
			case Calendar.SEPTEMBER:
				Mather = "Sep";
				break;
			case Calendar.OCTOBER:
				Mather= "Oct";
				break;
			case Calendar.NOVEMBER:
				Mather = "Nov";
				break;
			case Calendar.DECEMBER:
				Mather = "Dec";
				break;
			default:
				Mather = "month";
		}
		int day = c.get(Calendar.DAY_OF_MONTH);
		// The day is not zero-padded: for 7 March the result is "- Mar.7 -".
		String gettext = "- " + Mather + "." + day + " -";
		return gettext;

	}

}
