/*
 * Builds a full-screen, untitled dialog that lists purchase options from a list of VipWindowData,
 * lets the user highlight one row, and passes the chosen entry to a VipPurchaseItemClickListener
 * when the buy button is pressed. The static factory constructs the dialog and runs initDialog,
 * which sets window features, content, views, adapter and both click handlers in a fixed order. A
 * row click stores the chosen entry in buyData, and the buy button reads it. clearResource drops
 * every reference afterwards.
 */
package com.jaltator.mimibox.View;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evlavan.views.FreeTextButton;
import com.jaltator.mimibox.Adapter.VipPurchase_Window_Adapter;
import com.jaltator.mimibox.Data.VipWindowData;
import com.jaltator.mimibox.Item.VipPurchase_Window_Item;
import com.jaltator.mimibox.Layout.VipPurchase_Window_Layout;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class VipPurchaseDialog extends Dialog {

	/**
	 * Child index among the ListView's visible children, not an adapter position, of the last
	 * highlighted row. It starts at 0, so the first tap on child 0 resets no row.
	 */
	private int preItem = 0;
	/**
	 * Null until a row is clicked; the buy button checks it to choose between notifying the
	 * listener and showing a toast.
	 */
	private VipWindowData buyData;
    private Context mContext;
    private VipPurchase_Window_Adapter mVipPurchase_Window_Adapter;
    private VipPurchase_Window_Layout mWindowLayout;
    private ListView vipDataListView;
    private FreeTextButton buyBtn;
    private ArrayList<VipWindowData> windowDataList;
    private VipPurchaseItemClickListener mVipPurchaseItemClickListener;

    public VipPurchaseDialog(Context context, int theme, VipPurchaseItemClickListener l) {
        super(context);
        this.mContext = context;
        this.mVipPurchaseItemClickListener = l;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // Runs when the dialog is first shown, after initDialog, and stretches the window to fill
        // the screen in both directions.
        getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }

    public void initDialog(ArrayList<VipWindowData> windowData)
    {
    	this.getWindow();
    	// Has to come before setLayout, because Android rejects window features requested after
    	// setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// A color value of 0 is fully transparent, so only the layout's own drawing shows.
    	getWindow().setBackgroundDrawable(new ColorDrawable(0));
    	windowDataList = windowData;
    	setLayout();
    	// findView reads views out of mWindowLayout, so it must follow setLayout; the adapter and
    	// click handlers below need those views in turn.
    	findView();
    	setListView(windowData);
        setVipDataListViewItemClick();
    	setBuyBtnClick();

        this.setCanceledOnTouchOutside(true);
    	this.getWindow().setGravity(Gravity.CENTER);
    }

    public interface VipPurchaseItemClickListener{
    	public void PurchaseItemClicked(VipWindowData vipData);
    }

    public void setLayout()
    {
    	mWindowLayout = new VipPurchase_Window_Layout(mContext);
        setContentView(mWindowLayout);
    }

    public void findView()
    {
    	vipDataListView = mWindowLayout.vipDataListView;
    	buyBtn = mWindowLayout.buyBtn;
    }

    private void setListView(ArrayList<VipWindowData> windowData)
    {
    	if (null != mVipPurchase_Window_Adapter) {mVipPurchase_Window_Adapter = null;}
    	mVipPurchase_Window_Adapter  = new VipPurchase_Window_Adapter(mContext, windowData);
    	// A new adapter is built on every call; if the list view has not been found yet, the
    	// adapter is created but never attached.
    	if (null != vipDataListView) {vipDataListView.setAdapter(mVipPurchase_Window_Adapter);}
    }

    private void setBuyBtnClick()
    {
    	buyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// buyData stays null until a row is tapped, so pressing buy first shows a short
				// toast instead of calling the listener.
				if (null != getBuyData())
				{
					mVipPurchaseItemClickListener.PurchaseItemClicked(getBuyData());
				}
				else
				{
					Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_153), Toast.LENGTH_SHORT).show();
				}
			}
		});
    }

    private void setBuyData(int position)
    {
    	if (null != buyData) {buyData = null;}
    	// position is the ListView's adapter position and is used directly as an index into
    	// windowDataList, so it must fall inside that list.
    	buyData = windowDataList.get(position);
    }

    private VipWindowData getBuyData()
    {
    	return buyData;
    }

    /**
     * Callers get a fully initialized dialog but must still call show themselves.
     */
    public static VipPurchaseDialog getVipPurchaseWindow(
            Context context, ArrayList<VipWindowData> windowData,
            VipPurchaseItemClickListener l) {
    	VipPurchaseDialog dialog = new VipPurchaseDialog(context,
                R.style.CheckDialogTheme, l);
        dialog.initDialog(windowData);
        return dialog;
    }

    public void setVipDataListViewItemClick(){

    	vipDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Converts the adapter position into an index among the visible children. For
				// example, with first visible position 3, no headers and a tap on position 5, temp
				// is 3 and wantedChild is 2.
				int temp = vipDataListView.getFirstVisiblePosition() - vipDataListView.getHeaderViewsCount();
				int wantedChild = position - temp;

				// The earlier child is reset to white only when a different child is tapped;
				// re-tapping the same child skips the reset and only re-applies the styling below.
				if (wantedChild != preItem)
				{
					VipPurchase_Window_Item preitem = (VipPurchase_Window_Item)vipDataListView.getChildAt(preItem);
					preitem.monthTitle.setTextColor(Color.rgb(255, 255, 255));
					preitem.moneyText.setTextColor(Color.rgb(255, 255, 255));
					preitem.diamondImg.setBackgroundResource(R.drawable.dispoint_money);
				}
				preItem = wantedChild;

				VipPurchase_Window_Item item = (VipPurchase_Window_Item)vipDataListView.getChildAt(wantedChild);

				// position equals wantedChild only when temp is 0, that is, when the list shows
				// its first item and has no headers. Only then does the row get the blue text and
				// the dispoint_money1 image; otherwise it is drawn white, as in the example above
				// where temp is 3.
				if (position == wantedChild)
				{
					item.monthTitle.setTextColor(Color.rgb(38, 213, 250));
					item.moneyText.setTextColor(Color.rgb(38, 213, 250));
					item.diamondImg.setBackgroundResource(R.drawable.dispoint_money1);
				}
				else
				{
					item.monthTitle.setTextColor(Color.rgb(255, 255, 255));
					item.moneyText.setTextColor(Color.rgb(255, 255, 255));
					item.diamondImg.setBackgroundResource(R.drawable.dispoint_money);
				}

				// The selection is stored no matter which highlight branch ran.
				setBuyData(position);
			}
    		});
    }

    /**
     * Nulls every field after the layout and adapter are told to release theirs, so nothing that
     * reads these fields, including the click handlers, may run afterwards.
     */
    public void clearResource()
    {
    	if (null != mWindowLayout) { mWindowLayout.clearReosurce(); mWindowLayout = null;}
    	if (null != mContext) {mContext = null;}
    	if (null != vipDataListView) {vipDataListView = null;}
    	if (null != buyBtn) {buyBtn = null;}
    	if (null != mVipPurchase_Window_Adapter) {mVipPurchase_Window_Adapter.clearReosurce(); mVipPurchase_Window_Adapter = null;}
    	if (null != mVipPurchaseItemClickListener) {mVipPurchaseItemClickListener = null;}
    	if (null != windowDataList) {windowDataList = null;}
    	if (null != buyData) {buyData = null;}
    }
}
