/*
 * Supplies a RecyclerView with rows built from UserInforData entries. An entry with an empty
 * userId becomes a divider view, and any other entry becomes a HomeListItem card. Binding a card
 * loads a room or user picture, sets the name and title, and shows a scaled viewer count whose
 * label depends on the live flag. Tapping a card hands the entry at the card's current position to
 * the HomeOtherFragmentItemClick given to the constructor. clearResource drops the context, the
 * animation and the data, after which getItemCount reports zero.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Data.UserInforData;
import com.jaltator.mimibox.Item.HomeListItem;
import com.jaltator.mimibox.Item.SamTestDivider;
import com.jaltator.mimibox.Util.FakeUserUtil;
import com.jaltator.mimibox.Util.GlideUtil;
import com.jaltator.mimibox.Util.ImageUtil.JinShanImageScaleUtil;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class HomeOtherRecyclerAdapter extends RecyclerView.Adapter<HomeOtherRecyclerAdapter.ViewHolder> {

    /**
     * The view-type ids returned by getItemViewType and tested again in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_DIVIDER = 0;
    private static final int TYPE_GROUP = 1;

    /**
     * The size passed to replaceJinShanUrl for card pictures.
     */
    private final int PICTURE_WIDTH = 640;
    private final int PICTURE_HEIGHT = 450;

    /**
     * Starts empty. The constructor replaces it with the caller's list when that is non-null, so
     * both share one list and clearResource's clear() empties the caller's list as well.
     */
    public ArrayList<UserInforData> userInforDataList = new ArrayList<>();
    private Animation anim;
    private Context mContext;


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);
        }
    }


    public HomeOtherRecyclerAdapter(Context context,ArrayList<UserInforData> pList,HomeOtherFragmentItemClick aHomeOtherFragmentItemClick) {
        this.mContext = context;
        this.mHomeOtherFragmentItemClick = aHomeOtherFragmentItemClick;
        if (pList != null) {
            userInforDataList = pList;
        }
    }

    @Override

    public HomeOtherRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        ViewHolder holder;

        // Dividers are built in code as a SamTestDivider, and cards as a HomeListItem; neither is
        // inflated from XML.
        if (viewType == TYPE_DIVIDER) {

            View v = new SamTestDivider(mContext);

            holder = new DividerViewHolder(v);
        } else {

            View v = new HomeListItem(mContext);

            holder = new ShowItemHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Skips binding once clearResource has set the context to null.
        if (userInforDataList.size() < position || mContext == null) {
            return;
        }

        // Loaded lazily on the first bind and then shared by every card.
        if (anim == null) {
            anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
        }

        UserInforData userInforData = userInforDataList.get(position);

        // Dividers have nothing to bind, so only cards are filled.
        if (holder.getItemViewType() != TYPE_DIVIDER) {

            String name = userInforData.getUserAlias();
            String title = userInforData.getRoomTitle();
            ShowItemHolder mShowItemHolder = (ShowItemHolder) holder;

            String url = getPicUrl(userInforData);
            GlideUtil.loadUrlPic(mContext,url,R.drawable.lobby_defult_roompic,mShowItemHolder.picImg,false,true,anim,500);

            mShowItemHolder.nameTextView.setText(name);
            mShowItemHolder.titleTextView.setText(title);

            String online = userInforData.getIsLive() + "";

            // The live flag is compared as text. "0" shows the total count labelled as popularity
            // and hides the live badge, and "1" shows the current count with the badge. Any other
            // value leaves the label, count and badge from a recycled card.
            if (online.trim().equals("0")) {
                int num = Integer.valueOf(userInforData.getTotalCount());
                // The cast applies to the multiplier alone, before the product. For example, a
                // multiplier of 2.5 with num 10 gives 2 × 10 = 20.
                int fakeNum = (int) FakeUserUtil.getFakeUserMultiplied(num) * num;
                String qi = String.valueOf(fakeNum);
                mShowItemHolder.typename.setText("人气");
                mShowItemHolder.peopleNumber.setText(qi);
                mShowItemHolder.isLive.setVisibility(View.GONE);
            } else if (online.trim().equals("1")) {
                mShowItemHolder.typename.setText("在看");
                int num = Integer.valueOf(userInforData.getUserCount());
                int fakeNum = (int) FakeUserUtil.getFakeUserMultiplied(num) * num;
                String qi = String.valueOf(fakeNum);
                mShowItemHolder.peopleNumber.setText(qi);
                mShowItemHolder.isLive.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // The list becomes null after clearResource, which makes the count 0.
        return userInforDataList == null ? 0 :  userInforDataList.size();
    }


    @Override
    public int getItemViewType(int position) {

         UserInforData object = null;

        if (this.userInforDataList != null) {
            object = this.userInforDataList.get(position);
            // An empty userId marks a divider entry. If the list is null, every position counts as
            // a card.
            return object.userId.length() == 0 ? TYPE_DIVIDER : TYPE_GROUP;
        }

        return TYPE_GROUP;

    }

    public class ShowItemHolder extends ViewHolder {

        private ImageView picImg;
        private FreeTextView titleTextView;
        private FreeTextView nameTextView;
        private FreeTextView peopleNumber;
        private FreeTextView typename;
        private TextView isLive;
        public ShowItemHolder(View v) {
            super(v);

            isLive = ((HomeListItem)v).isLIve;
            picImg = ((HomeListItem)v).picImg;
            titleTextView = ((HomeListItem)v).titleTextView;
            nameTextView = ((HomeListItem)v).nameTextView;
            peopleNumber = ((HomeListItem)v).peopleNumber;
            typename = ((HomeListItem)v).typename;

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the card is tapped, not when it was bound, so it
                    // follows inserts and removals. NO_POSITION is skipped.
                    int position = getPosition();
                    if (mHomeOtherFragmentItemClick != null && userInforDataList != null && position != RecyclerView.NO_POSITION) {
                        mHomeOtherFragmentItemClick.onRecyclerItemClick(userInforDataList.get(position));
                    }
                }
            });

        }

    }

    public class DividerViewHolder extends ViewHolder {   //分割线
        public DividerViewHolder(View v) {
            super(v);
        }
    }


    /**
     * A null roomPic yields an empty URL. An empty roomPic falls back to userPic, and both are
     * rescaled to 640 by 450.
     */
    private String getPicUrl(UserInforData userInforData) {

        String url = "";
        if (userInforData.roomPic != null) {
            if (userInforData.roomPic.length() != 0) {
                url = JinShanImageScaleUtil.replaceJinShanUrl(userInforData.roomPic, PICTURE_WIDTH, PICTURE_HEIGHT);
            } else {
                url = JinShanImageScaleUtil.replaceJinShanUrl(userInforData.userPic, PICTURE_WIDTH, PICTURE_HEIGHT);
            }
        }

        return url;
    }


    private  HomeOtherFragmentItemClick mHomeOtherFragmentItemClick;

    public interface HomeOtherFragmentItemClick{
        public void onRecyclerItemClick(UserInforData userData);
    }

    /**
     * Releases the context, the animation and the data. It clears the shared list before dropping
     * the reference to it.
     */
    public void clearResource() {
        mContext = null;
        anim = null;

        if (userInforDataList != null) {
            userInforDataList.clear();
            userInforDataList = null;
        }

    }

}
