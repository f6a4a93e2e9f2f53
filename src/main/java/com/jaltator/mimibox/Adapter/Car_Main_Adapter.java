/*
 * Shows CarData entries as CarItem_1 rows. Each row gets the car brand text, the price prefixed
 * with a dollar sign, and a buy button. Pressing the buy button only shows a short toast message
 * from string resources, and nothing in this adapter changes the car data.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.evlavan.views.FreeAdapter;
import com.jaltator.mimibox.Data.CarData;
import com.jaltator.mimibox.Item.CarItem_1;
import com.jaltator.mimibox.Util.AqImageLoader;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class Car_Main_Adapter extends FreeAdapter<CarData, CarItem_1> {

	private Context mContext;
	private ArrayList<CarData> carList;
	private CarData mCarData;
	private AqImageLoader mImgLoader;
	public Car_Main_Adapter(Context context, ArrayList<CarData> datas)
	{		
		super(context, datas);
		mContext = context;
		carList = datas;
		mImgLoader = new AqImageLoader(mContext);
	}
	@Override
	public CarItem_1 initView(int position)
	{
		CarItem_1 item = new CarItem_1(mContext);
		item.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return item;
	}
	@Override
	public void setView(int position, CarItem_1 item)
	{
		// The entry is stored in the mCarData field, so after each bind that field holds the most
		// recently bound position rather than a fixed row.
		mCarData = carList.get(position);
		item.nameText.setText(mCarData.getCarBrandText());
		// For a price of 120 the label reads "$ 120".
		item.moneyText.setText("$ " + mCarData.getCarPrice());
		item.buyBtn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_161), Toast.LENGTH_SHORT).show();;			
			}
		});
	}

}
