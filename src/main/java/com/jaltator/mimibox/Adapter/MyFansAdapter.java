/*
 * Shows a user's fans from MyFansData in rows inflated from my_fans_list_item, and routes two
 * kinds of tap to separate listeners. A tap on the row passes that user's room details on, and a
 * tap on the follow area passes the user id, follow state and position on. Each bind sets the
 * name, profile text, a round avatar loaded through GlideUtil and the follow icon from isFans.
 * Bound holders are collected so clearResource can release their views through ReleaseViewHelper.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltator.mimibox.Data.MyFansData;
import com.jaltator.mimibox.Util.GlideUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class MyFansAdapter extends RecyclerView.Adapter<MyFansAdapter.ViewHolder> {

    private Context mContext;
    public ArrayList<MyFansData.FansData> mFansData;
    private OnFansClickListener mItemClickListener;
    private OnFansItemClickListener fansItemClickListener;
    private Animation anim;
    /**
     * Every bind appends its holder, so a recycled holder can appear here more than once and is
     * then released more than once.
     */
    private ArrayList<ViewHolder> itemList;

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout backgroundLayout;
        RelativeLayout rl_fans_click;
        TextView mName, mProfile;
        ImageView mRoomPic, mIvFans;

        public ViewHolder(View itemView) {
            super(itemView);
            backgroundLayout = (LinearLayout) itemView.findViewById(R.id.ll_fans_item);
            rl_fans_click = (RelativeLayout) itemView.findViewById(R.id.rl_fans_click);
            mName = (TextView) itemView.findViewById(R.id.id_fans_name);
            mRoomPic = (ImageView) itemView.findViewById(R.id.id_fans_head);
            mIvFans = (ImageView) itemView.findViewById(R.id.id_is_fans);
            mProfile = (TextView) itemView.findViewById(R.id.id_item_profile);

        }

    }

    public interface OnFansItemClickListener {//粉絲點擊監聽
        public void itemClick(String toUserId, String roomTitle, String roomPic, String liveUrl, String videoUrl, int roomTypeId, String roomPassword, int isFans, int isLive);

    }

    public interface OnFansClickListener {//加入或移除粉絲點擊監聽
        public void isFansOnClick(String toUserId, int isFans, int fansPosition, ImageView ivFans);
    }

    public MyFansAdapter(Context mContext, ArrayList<MyFansData.FansData> mData, OnFansClickListener listener, OnFansItemClickListener fansItemClickListener) {
        this.mContext = mContext;
        this.mFansData = mData;
        this.mItemClickListener = listener;
        this.fansItemClickListener = fansItemClickListener;
        anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
        itemList = new ArrayList<>();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_fans_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        itemList.add(holder);
        holder.mName.setText(mFansData.get(position).userInfo.userAlias);
        if (TextUtils.isEmpty(mFansData.get(position).userInfo.profilePic)) {
            // An empty profilePic shows a fixed placeholder sentence; otherwise the profilePic
            // string itself is shown as the profile text.
            holder.mProfile.setText("这个家伙太懒,什么都没留下");
        } else {
            holder.mProfile.setText(mFansData.get(position).userInfo.profilePic);
        }

        String userPic = mFansData.get(position).userInfo.userPic;
        if(anim==null)
            anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
        GlideUtil.loadUrlRoundPic(mContext, userPic, R.drawable.lobby_defult_profile, holder.mRoomPic, false, true,anim,500);


        // Both listeners capture the position passed to this bind, not the holder's current
        // position, so they read whatever entry sits at that index when tapped.
        holder.backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user picture is passed in the roomPic slot of itemClick, and userId is
                // turned into a string.
                fansItemClickListener.itemClick(String.valueOf(mFansData.get(position).userInfo.userId), mFansData.get(position).userInfo.roomTitle, mFansData.get(position).userInfo.userPic, mFansData.get(position).userInfo.liveUrl, mFansData.get(position).userInfo.videoURL, mFansData.get(position).userInfo.roomTypeId, mFansData.get(position).userInfo.roomPassword, mFansData.get(position).isFans, mFansData.get(position).userInfo.isLive);
            }
        });//粉絲點擊監聽

        holder.rl_fans_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon view and the position are passed so the receiver can reach this row's
                // follow icon.
                mItemClickListener.isFansOnClick(String.valueOf(mFansData.get(position).userInfo.userId), mFansData.get(position).isFans, position, holder.mIvFans);
            }
        });//加入或移除粉絲點擊監聽

        checkIsFans(holder.mIvFans, mFansData.get(position).isFans);

    }

    /**
     * An isFans value of 0 shows concernyes; any other value shows concernno.
     */
    private void checkIsFans(ImageView view, int isFans) {
        if (isFans == 0) {
            view.setImageResource(R.drawable.concernyes);
        } else {
            view.setImageResource(R.drawable.concernno);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which gives zero rows.
        return mFansData == null ? 0 : mFansData.size();
    }

    /**
     * Releases five views of each collected holder, not the background layout, and then nulls
     * itemList, so no bind may follow this call.
     */
    public void clearResource(){
        for(ViewHolder holder: itemList){
            ReleaseViewHelper.releaseViewResource(holder.mName);
            ReleaseViewHelper.releaseViewResource(holder.mProfile);
            ReleaseViewHelper.releaseViewResource(holder.mRoomPic);
            ReleaseViewHelper.releaseViewResource(holder.mIvFans);
            ReleaseViewHelper.releaseViewResource(holder.rl_fans_click);
        }
        itemList=null;

    }

}
