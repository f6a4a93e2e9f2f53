/*
 * Presents CarData entries as CarItem_2 rows. Each bind writes the brand text and a
 * dollar-prefixed price, and attaches a new click listener to the buy button that only shows a
 * short toast.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.evlavan.views.FreeAdapter;
import com.jaltator.mimibox.Data.CarData;
import com.jaltator.mimibox.Item.CarItem_2;
import com.jaltator.mimibox.Util.AqImageLoader;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class Car_Sub_Adapter extends FreeAdapter<CarData, CarItem_2> {

	private Context mContext;
	private ArrayList<CarData> carList;
	private CarData mCarData;
	private AqImageLoader mImgLoader;
	public Car_Sub_Adapter(Context context, ArrayList<CarData> datas)
	{		
		super(context, datas);
		mContext = context;
		carList = datas;
		mImgLoader = new AqImageLoader(mContext);
	}
	@Override
	public CarItem_2 initView(int position)
	{
		CarItem_2 item = new CarItem_2(mContext);
		item.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return item;
	}
	@Override
	public void setView(int position, CarItem_2 item)
	{
		// mCarData is overwritten on every bind, so it only refers to the last row bound.
		mCarData = carList.get(position);
		item.nameText.setText(mCarData.getCarBrandText());
		item.moneyText.setText("$ " + mCarData.getCarPrice());
		// Each bind replaces any earlier listener on this button, and the toast text is the same
		// for every position.
		item.buyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_161), Toast.LENGTH_SHORT).show();;
			}
		});
	}

}
