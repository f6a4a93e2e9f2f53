/*
 * Builds a grid of payment choices as checkboxes, two per row, from the payment list of the
 * LivePageData passed to the constructor. The first loop creates ceil(n/2) rows, each 50 high,
 * stacked with BELOW inside a 180-high base layout. The second loop inflates one checkbox per
 * payment and places it on the left or right of the current row. Each checkbox carries its
 * LivePaymentData as its tag and is added to checkboxList in list order, which lets callers read
 * the chosen payments from there.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Data.LivePageData;
import com.jaltator.mimibox.Data.LivePaymentData;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class PaymentInfLayout extends FreeLayout
{
	/**importent**/
	final int itemWidth;
	/**payment**/
	FreeLayout baseLayout;
	FreeLayout itemLayout;
	FreeTextView priceText;
	private LivePageData mSetRoomData;
	private ArrayList<LivePaymentData> mLivePaymentDataList;
	public ArrayList<FreeLayout> itemList = new ArrayList<FreeLayout>();
	public ArrayList<CheckBox> checkboxList = new ArrayList<CheckBox>();
	/**checkBOx**/
	FreeLayout contentLayout;
	CheckBox checkBox;
	final int checkBoxWidth = 45;	//checkb width

	public PaymentInfLayout(Context context,int layoutWidth,LivePageData roomData)
	{
		super(context);
		setFreeLayoutFW();
		setPicSize(640, 960, 4096);
		itemWidth = layoutWidth;
		mSetRoomData = roomData;
		mLivePaymentDataList = mSetRoomData.getPaymentList();
		baseLayout = (FreeLayout) this.addFreeView(new FreeLayout(context),
				itemWidth,
				180,
				new int [] {FreeLayout.ALIGN_PARENT_TOP});
		baseLayout.setBackgroundColor(Color.TRANSPARENT);
		LayoutInflater inflate = LayoutInflater.from(context);
		// Rounds the row count up. For example, 5 payments give 2.5 and therefore 3 rows, the last
		// holding one checkbox. An empty list gives 0 rows and no checkboxes.
		float tempCount = (float)mLivePaymentDataList.size()/2;
		int itemCount = (int)Math.ceil(tempCount);
		for(int i=0 ; i<itemCount ; i++)
		{
			if(i==0)
			{
				/********************同i=0********************/
				itemLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(context),
						itemWidth,
						50,
						new int [] {FreeLayout.ALIGN_PARENT_TOP});
				/***********************************************/
			}
			else
			{

				/********************依照前一個item*********************/
				itemLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(context),
						itemWidth,
						50,
						itemList.get(i-1),
						new int [] {FreeLayout.BELOW});
				// Each row after the first sits 10 below the previous one, so row k starts at 60*k
				// inside the base layout.
				setMargin(itemLayout, 0, 10, 0, 0);
				/***********************************************/
			}
			itemLayout.setBackgroundColor(Color.TRANSPARENT);
			itemList.add(itemLayout);
		}
		
		int countItem = 0;
		for(int i=0 ; i<mLivePaymentDataList.size() ; i++)
		{
			// Even indexes go on the left of row countItem and odd ones go to the right of the box
			// just before them. countItem advances only after a right-hand box, so with 5 payments
			// boxes 0 and 1 share row 0, 2 and 3 share row 1, and 4 sits alone in row 2.
			int whichSide = i%2;	//來判斷checkbox是放在左還是右
			/******************************************************************************************************/
			//checkbox
			checkBox = (CheckBox) inflate.inflate(R.layout.payment_checkbox, null);
			switch(whichSide)
			{
			case 0://左側
				itemList.get(countItem).addFreeView(checkBox, 
						160,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						new int[]{FreeLayout.CENTER_VERTICAL});
				setMargin(checkBox, 0, 0, 0, 0);
				break;
			case 1://右側
				// Here checkboxList.get(i-1) is always the left box of the same row, because this
				// case runs only for odd i.
				itemList.get(countItem).addFreeView(checkBox, 
						160,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						checkboxList.get(i-1),
						new int[]{FreeLayout.RIGHT_OF,FreeLayout.CENTER_VERTICAL});
				setMargin(checkBox, 10, 0, 0, 0);
				countItem++;	//每計算到奇數便同步item＋1藉此填入另一側的資料
				break;
				default: break;
			}
			checkBox.setTextColor(Color.BLACK);
			checkBox.setBackgroundColor(Color.TRANSPARENT);
			checkBox.setGravity(Gravity.CENTER);
			checkBox.setText(mLivePaymentDataList.get(i).payment+
					mContext.getResources().getString(R.string.MIMICAM_STRING_55));
			// The tag holds the payment data itself, so a listener can read it back from the
			// checkbox without tracking its index.
			checkBox.setTag(mLivePaymentDataList.get(i));
			checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
			checkboxList.add(checkBox);
			/******************************************************************************************************/
			
		}
	}
}
