/*
 * Builds a vertical chain of category blocks in its constructor, positioning each one with
 * relative-layout rules under the block before it. The two public lists are filled in the same
 * order as liveList, so index i of each list belongs to the same category. Callers reach the built
 * views only through these lists.
 */
package com.jaltator.mimibox.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Data.RecommendLiveListData;
import com.jaltator.mimibox.Data.RecommendPageData;

import java.util.ArrayList;

/**
 * The category blocks of the recommend page, one per entry of liveList, stacked: a title row
 * with the category name and a "more" button, then the category's list. Both the button and the
 * list carry the category's vjTypeId as an Integer tag; the fragment fills the lists.
 */
@SuppressLint("ViewConstructor")
public class RecommendSubView extends FreeLayout {

    /**
     * One list per liveList entry, in liveList order; stays empty when liveList is empty.
     */
    public ArrayList<RecyclerView> recyclerViewsList = new ArrayList<RecyclerView>();
    /**
     * The more button of each category, index-aligned with recyclerViewsList.
     */
    public ArrayList<FreeTextButton> recommendMoreBtnList = new ArrayList<FreeTextButton>();

    public RecommendSubView(Context context, RecommendPageData recommendPageData) {
        super(context);
        this.setFreeLayoutFW();
        this.setPicSize(640, 960, 4096);

        // Anchor for the next title row: null until the first block exists, then the last block's
        // list, so block two sits under block one's list and not at the top.
        RecyclerView previous = null;
        for (RecommendLiveListData liveListData : recommendPageData.liveList) {
            // Only the first title row is pinned to the top; every later one goes BELOW the
            // previous list, which is what keeps the blocks from overlapping.
            FreeLayout titleLayout = previous == null
                    ? addFreeView(new FreeLayout(mContext), -1, 70, new int[]{RelativeLayout.ALIGN_PARENT_TOP})
                    : addFreeView(new FreeLayout(mContext), -1, 70, previous, new int[]{RelativeLayout.BELOW});

            FreeTextView titleText = titleLayout.addFreeView(new FreeTextView(mContext), -2, -2,
                    new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
            titleText.setText(liveListData.getVjTypeName());
            titleText.setTextColor(Color.BLACK);
            titleText.setTextSizeFitSp(28);
            setMargin(titleText, 20, 0, 0, 0);

            FreeTextButton moreBtn = titleLayout.addFreeView(new FreeTextButton(mContext), 120, 50,
                    new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL});
            moreBtn.setText("更多");
            moreBtn.setTextColor(Color.GRAY);
            moreBtn.setTextSizeFitSp(24);
            moreBtn.setGravity(Gravity.CENTER);
            moreBtn.setBackgroundColor(Color.TRANSPARENT);
            // The tag lets one click listener tell the categories apart; two entries with the same
            // id would carry equal tags, and only their list index would separate them.
            moreBtn.setTag(liveListData.getVjTypeId());
            setMargin(moreBtn, 0, 0, 20, 0);
            recommendMoreBtnList.add(moreBtn);

            RecyclerView recyclerView = addFreeView(new RecyclerView(mContext), -1, -2, titleLayout,
                    new int[]{RelativeLayout.BELOW});
            recyclerView.setTag(liveListData.getVjTypeId());
            recyclerViewsList.add(recyclerView);
            // Must be set after the list is added, because the next iteration anchors its title
            // row to it.
            previous = recyclerView;
        }
    }
}
