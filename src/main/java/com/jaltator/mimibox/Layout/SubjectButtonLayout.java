/*
 * Builds one horizontally scrolling row of 100×60 category buttons from the item list of the given
 * LivePageData. Each button is anchored RIGHT_OF the previous one, tagged with its item's type id
 * and labelled with its subtype name. The first button starts selected. buttonArrayList keeps the
 * buttons in list order so callers can reach them by index. setItems later relabels the existing
 * buttons from a new list without adding or removing any.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.widget.HorizontalScrollView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.jaltator.mimibox.Activity.LiveActivity;
import com.jaltator.mimibox.Data.CategoryItemData;
import com.jaltator.mimibox.Data.LivePageData;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class SubjectButtonLayout extends FreeLayout {
    public ArrayList<FreeTextButton> buttonArrayList = new ArrayList<FreeTextButton>();
    private Context mContext;
    private FreeLayout baseLayout;
    FreeTextButton tempBtn;
    private int totalCount = 0;
    private ArrayList<CategoryItemData> mCategoryList;
    private LivePageData mSetRoomData;

    public ArrayList<CategoryItemData> items;
    public SubjectButtonLayout(Context context, LivePageData setRoomData) {
        super(context);
        setFreeLayoutFW();
        setPicSize(640, 960, 4096);

        // This field hides the inherited mContext, so it must be set before the views below are
        // created with it.
        mContext = context;
        mSetRoomData = setRoomData;
        mCategoryList = mSetRoomData.getItem();
        //子标签个数
        totalCount = mCategoryList.size();

        HorizontalScrollView scrollView = (HorizontalScrollView) addFreeView(new HorizontalScrollView(mContext), LayoutParams.WRAP_CONTENT, 100, new int[]{ALIGN_PARENT_TOP});
        //cell界面
        baseLayout = new FreeLayout(mContext);
        //cell界面加入scroll中
        scrollView.addView(baseLayout);

        // The context must be a LiveActivity; any other Context makes this cast throw
        // ClassCastException during construction.
        LiveActivity activity = ((LiveActivity) mContext);
        //隐藏侧滚条
        scrollView.setHorizontalScrollBarEnabled(false);
        // With an empty item list the loop does not run, leaving an empty scroll row and an empty
        // buttonArrayList.
        for (int i = 0; i < totalCount; i++) {
            if (i == 0) {
                tempBtn = (FreeTextButton) baseLayout.addFreeView(new FreeTextButton(mContext), 100, 60, new int[]{CENTER_VERTICAL});
                setMargin(tempBtn, 10, 0, 0, 0);
                tempBtn.setSelected(true);
            } else {
                // Uses index i - 1 to find the previous button. This works because every earlier
                // button was appended to buttonArrayList at the end of its own iteration.
                tempBtn = (FreeTextButton) baseLayout.addFreeView(new FreeTextButton(mContext), 100, 60, buttonArrayList.get(i - 1), new int[]{RIGHT_OF});
                setMargin(tempBtn, 0, 0, 0, 0);
            }

            // The tag carries the item's getVjTypeId() value, so any handler holding the button
            // can read its category back with getTag().
            tempBtn.setTag(mCategoryList.get(i).getVjTypeId());
            tempBtn.setBackgroundResource(R.drawable.eventview_event_btn);
            tempBtn.setText(mCategoryList.get(i).getVjSubtypeName());
            tempBtn.setTextColor(mContext.getResources().getColorStateList(R.color.eventview_event_text_color));
            buttonArrayList.add(tempBtn);
        }
    }

    /**
     * items must not hold more entries than there are buttons, because an extra entry makes
     * buttonArrayList.get throw IndexOutOfBoundsException. Buttons beyond a shorter list keep
     * their old text.
     */
    public void setItems(ArrayList<CategoryItemData> items) {
        this.items = items;
        totalCount = items.size();
        setTempBtnText();
    }

    private void setTempBtnText() {
        int i = 0;
        for (CategoryItemData item : items) {
            buttonArrayList.get(i).setText(item.getVjSubtypeName());
            buttonArrayList.get(i).invalidate();
            i++;
        }
    }
}
