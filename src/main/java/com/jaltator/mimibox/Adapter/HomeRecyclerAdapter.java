/*
 * Turns a list of UserInforData into a RecyclerView with two kinds of row. Entries whose userId is
 * empty become divider rows. All other entries become HomeListItem rows that show a cover picture,
 * a name, a title and a count. getItemViewType chooses the kind for each position, and
 * onCreateViewHolder builds the matching view in code rather than from a layout. onBindViewHolder
 * fills item rows from the same list, and taps on item rows pass the tapped entry to
 * HomeItemClick. clearResource drops the context, the shared fade-in animation and the list, after
 * which getItemCount reports zero.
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

public class HomeRecyclerAdapter extends RecyclerView.Adapter<HomeRecyclerAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The constructor replaces this with the caller's list when that list is non-null, so the
     * adapter holds the caller's list reference and sees later changes the caller makes to it.
     */
    public ArrayList<UserInforData> viewList = new ArrayList<>();
    private HomeItemClick mHomeItemClick;
    /**
     * Loaded the first time a row is bound, then reused for every picture load until clearResource
     * clears it.
     */
    private Animation anim;
    private final static int TYPE_DIVIDER = 0;
    private final static int TYPE_GROUP = 1;
    /**
     * Target size passed to JinShanImageScaleUtil when rewriting picture URLs.
     */
    private final int PICTURE_WIDTH = 640;
    private final int PICTURE_HEIGHT = 450;

    public HomeRecyclerAdapter(Context context, ArrayList<UserInforData> data, HomeItemClick aHomeItemClick) {
        mContext = context;
        mHomeItemClick = aHomeItemClick;
        if (data != null) {
            viewList = data;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);
        }
    }

    public class DividerViewHolder extends ViewHolder {
        public DividerViewHolder(View v) {
            super(v);
        }
    }

    public class ShowItemHolder extends ViewHolder {
        private ImageView picImg;
        private FreeTextView titleTextView;
        private FreeTextView nameTextView;
        private FreeTextView typename;  //底部显示用户人气/在看;

        private FreeTextView peopleNumber; //底部显示用户人气数/在看;
        private TextView isLive;

        public ShowItemHolder(View v) {
            super(v);
            // Only onCreateViewHolder creates this holder, and always around a HomeListItem, so
            // these casts hold; the child views are taken from that item's fields.
            picImg = ((HomeListItem) v).picImg;
            titleTextView = ((HomeListItem) v).titleTextView;
            nameTextView = ((HomeListItem) v).nameTextView;
            peopleNumber = ((HomeListItem) v).peopleNumber;
            typename = ((HomeListItem) v).typename;
            isLive = ((HomeListItem) v).isLIve;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getPosition();
                    // NO_POSITION is returned while the holder has no adapter position, for
                    // example during a removal, and skipping it avoids calling get(-1).
                    if (mHomeItemClick != null && viewList != null && position != RecyclerView.NO_POSITION) {
                        mHomeItemClick.onRecyclerItemClick(viewList.get(position));
                    }
                }
            });
        }
    }

    @Override
    public HomeRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder holder;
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
    public void onBindViewHolder(HomeRecyclerAdapter.ViewHolder viewHolder, int position) {
        // After clearResource nulls mContext, binding does nothing.
        if (viewList.size() >= position && mContext != null) {
            if (anim == null) {
                anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
            }
            UserInforData data = viewList.get(position);
            // Divider rows have no child views to fill, so only item rows are bound.
            if (viewHolder.getItemViewType() != TYPE_DIVIDER) {
                String userName = data.getUserAlias();
                String roomTitle = data.getRoomTitle();
                // The live flag is turned into a string and compared with "0" and "1". Any other
                // value leaves the label, count and live marker as they were last bound on this
                // recycled holder.
                String isLive = data.getIsLive() + "";
                ShowItemHolder holder = (ShowItemHolder) viewHolder;
                String url = getPicUrl(data);
                GlideUtil.loadUrlPic(mContext, url, R.drawable.lobby_defult_roompic, holder.picImg, false, true, anim, 500);
                holder.nameTextView.setText(userName);
                holder.titleTextView.setText(roomTitle);
                String peopleNumber ;

                if(isLive.trim().equals("0")){//人气
                    peopleNumber =  String.valueOf(Integer.valueOf(data.getTotalCount()));
                    holder.typename.setText("人气");
                    holder.peopleNumber.setText(peopleNumber);
                    holder.isLive.setVisibility(View.GONE);
                }else if(isLive.trim().equals("1")){//在看
                    holder.typename.setText("在看");
                    int number = Integer.valueOf(data.getUserCount());
                    // The rate is cast to int before use. For example, a user count of 30 with a
                    // rate of 3 shows 90.
                    int rate = (int) FakeUserUtil.getFakeUserMultiplied(number);
                    peopleNumber = String.valueOf(number * rate);
                    holder.peopleNumber.setText(peopleNumber);
                    holder.isLive.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return viewList == null ? 0 : viewList.size();
    }

    @Override
    public int getItemViewType(int position) {
        //userId为空的条目是分割线
        return viewList != null ? (viewList.get(position).userId.length() == 0 ? TYPE_DIVIDER : TYPE_GROUP) : TYPE_GROUP;
    }

    public interface HomeItemClick {
        void onRecyclerItemClick(UserInforData data);
    }

    /**
     * The room cover is used when it is non-empty, and userPic otherwise. When roomPic is null the
     * result is the empty string and userPic is not consulted.
     */
    private String getPicUrl(UserInforData data) {
        String reSizeUrl = "";
        if (data.roomPic != null) {
            if (data.roomPic.length() != 0) {//优先使用直播间封面
                reSizeUrl = JinShanImageScaleUtil.replaceJinShanUrl(data.roomPic, PICTURE_WIDTH, PICTURE_HEIGHT);
            } else {//备用头像
                reSizeUrl = JinShanImageScaleUtil.replaceJinShanUrl(data.userPic, PICTURE_WIDTH, PICTURE_HEIGHT);
            }
        }
        return reSizeUrl;
    }

    //释放资源
    public void clearResource() {
        // After this, onBindViewHolder returns early and getItemCount returns 0, so the adapter
        // shows no rows.
        mContext = null;
        anim = null;
        if (viewList != null) {
            viewList.clear();
            viewList = null;
        }
    }
}
