/*
 * Shows a member's car section as a fragment whose view is a MemberCar_Layout built in onAttach
 * and returned unchanged by onCreateView. After the activity is created, it takes the two grids
 * from the layout's mCarGrid_Layout. It fills the main grid with one CarData entry through
 * Car_Main_Adapter and binds the sub grid to an empty list through Car_Sub_Adapter. clearResource
 * releases the layout and nulls every field; nothing in the class calls it.
 */
package com.jaltator.mimibox.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltator.mimibox.Adapter.Car_Main_Adapter;
import com.jaltator.mimibox.Adapter.Car_Sub_Adapter;
import com.jaltator.mimibox.Data.CarData;
import com.jaltator.mimibox.Layout.MemberCar_Layout;
import com.jaltator.mimibox.View.MyGridView;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class MemberCar_Fragment extends Fragment {
    private Context mContext;

    private MemberCar_Layout mMemberCar_Layout;

    private MyGridView mainGridView;
    private Car_Main_Adapter car_1_Adapter;

    private MyGridView subGridView;
    private Car_Sub_Adapter car_sub_Adapter;
    private ArrayList<CarData> dataList;
    private ArrayList<CarData> subList;

    public MemberCar_Fragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity.getBaseContext();
        // The layout is built here, so it exists before onCreateView asks for it.
        mMemberCar_Layout = new MemberCar_Layout(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the instance from onAttach; after clearResource this is null until the fragment
        // attaches again.
        return mMemberCar_Layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findView must run first, because both setters call setAdapter on the grids it assigns.
        findView();
        setCarListData();
        setSubGridView();
    }


    private void findView() {
        mainGridView = mMemberCar_Layout.mCarGrid_Layout.mainGridView;
        subGridView = mMemberCar_Layout.mCarGrid_Layout.subGridView;
    }

    private void setCarListData() {
        dataList = new ArrayList<CarData>();
        // The list holds exactly one entry, with the same drawable for both image arguments and a
        // localized title string.
        dataList.add(new CarData(R.drawable.vip_car, R.drawable.vip_car, mContext.getResources().getString(R.string.MIMICAM_STRING_107), "100"));
        car_1_Adapter = new Car_Main_Adapter(mContext, dataList);
        mainGridView.setAdapter(car_1_Adapter);

    }

    private void setSubGridView() {
        subList = new ArrayList<CarData>();

        // subList starts empty, so the sub grid shows nothing until items are added to it.
        car_sub_Adapter = new Car_Sub_Adapter(mContext, subList);
        subGridView.setAdapter(car_sub_Adapter);
    }


    public void clearResource() {
        if (mMemberCar_Layout != null) {
            // Lets the layout free its own resources before the reference is dropped; the null
            // check makes a second call harmless.
            mMemberCar_Layout.clearResource();
            mMemberCar_Layout = null;
        }
        mainGridView = null;
        mContext = null;
        car_1_Adapter = null;
        subGridView = null;
        car_sub_Adapter = null;
        dataList = null;
        subList = null;
    }

}
