/*
 * Shows live rooms (UserInforData) as rows with a title, a viewer count and a cover image. The
 * cover comes from the room picture, or from the user picture when there is none, and is rewritten
 * to a 300 by 300 form by JinShanImageScaleUtil before GlideUtil loads it. Row taps pass the entry
 * at the holder's current position to ItemClick. clearResource drops the callback and the context
 * and empties the list, after which binds and taps do nothing.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltator.mimibox.Data.UserInforData;
import com.jaltator.mimibox.Util.GlideUtil;
import com.jaltator.mimibox.Util.ImageUtil.JinShanImageScaleUtil;
import com.jaltator.mimibox.Util.LogUtil;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class NewAdapter extends RecyclerView.Adapter<NewAdapter.ViewHolder> {
    /**
     * The constructor replaces this initial empty list with the caller's list, so the adapter then
     * works on the caller's object.
     */
    public ArrayList<UserInforData> liveList = new ArrayList<>();
    private ItemClick itemClick;
    private Context mContext;

    public NewAdapter(Context mContext, ArrayList<UserInforData> liveList, ItemClick aItemClick) {
        this.liveList = liveList;
        this.mContext = mContext;
        itemClick = aItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_newitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A null or empty list leaves the row as created or as last bound.
        if (liveList == null) {
            return;
        }
        if (liveList.size() == 0) {
            return;
        }
        UserInforData data = liveList.get(position);
        //将从网上拉取的信息进行对比，判断是否为空
        String roomTitle = "";
        String roomPic = "";
        String userPic = "";
        if (data.roomTitle != null) {
            roomTitle = data.roomTitle;
        }
        if (data.roomPic != null) {
            roomPic = data.roomPic;
        }
        if (data.userPic != null) {
            userPic = data.userPic;
        }
        int roomUserCount = data.totalCount;

        holder.newname.setText(roomTitle);
        holder.number.setText(String.valueOf(roomUserCount));

        String roomPicResize = "";
        // The room picture wins over the user picture. If both are empty, roomPicResize stays ""
        // and GlideUtil is given an empty URL with the default room drawable as placeholder.
        if (roomPic == null || roomPic.length() == 0) {
            if (userPic == null || userPic.length() == 0) {

            } else {
                roomPicResize = JinShanImageScaleUtil.replaceJinShanUrl(userPic, 300, 300);
            }
        } else {
            roomPicResize = JinShanImageScaleUtil.replaceJinShanUrl(roomPic, 300, 300);
        }
        LogUtil.d("roomPicResize", roomPicResize);
        loadLiveUserPic(roomPicResize, holder.aiipic);
    }

    private void loadLiveUserPic(String picUrl, ImageView ivShowPic) {
        // Returns without loading once clearResource has cleared mContext.
        if (mContext == null || ivShowPic == null) {
            return;
        }
        // Unlike the other adapters, this one loads a fresh fade-in Animation for each image
        // instead of sharing one.
        Animation anim = AnimationUtils.loadAnimation(mContext,
                android.R.anim.fade_in);
        GlideUtil.loadUrlPic(mContext, picUrl, R.drawable.lobby_defult_roompic,
                ivShowPic, false, true, anim, 500);
    }

    @Override
    public int getItemCount() {
        return liveList == null ? 0 : liveList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView aiipic;
        TextView newname;
        TextView number;

        public ViewHolder(View itemView) {
            super(itemView);
            aiipic = (ImageView) itemView.findViewById(R.id.iv_allpic);
            newname = (TextView) itemView.findViewById(R.id.tv_newname);
            number = (TextView) itemView.findViewById(R.id.tv_number);
            // The click handler reads getPosition() when the tap happens; it does nothing after
            // clearResource has set liveList or itemClick to null.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClick != null && liveList != null) {
                        itemClick.onItemclick(liveList.get(getPosition()));
                    }
                }
            });
        }
    }

    public interface ItemClick {
        void onItemclick(UserInforData liveitem);
    }

    /**
     * clear() also empties the list the caller passed in, because the same object is shared.
     */
    public void clearResource() {
        itemClick = null;
        mContext = null;
        if (liveList != null) {
            liveList.clear();
            liveList = null;
        }

    }
}
