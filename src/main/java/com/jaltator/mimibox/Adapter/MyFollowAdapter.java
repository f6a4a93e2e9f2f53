/*
 * Shows a list of followed users as RecyclerView rows. Each row has a name, a profile line, a
 * round avatar that fades in through GlideUtil, and a follow-status icon. Taps on the icon or the
 * row background go to the MyFollowItemOnclick callback given to the constructor, together with
 * the position captured at bind time. Every bound holder is also recorded in itemList so that
 * clearResource can pass each row's views to ReleaseViewHelper. clearResource leaves itemList
 * null, so it has to come after the last bind.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltator.mimibox.Data.MyFollowData;
import com.jaltator.mimibox.Util.GlideUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class MyFollowAdapter extends RecyclerView.Adapter<MyFollowAdapter.ViewHolder
        > {
    /**
     * Callback for row taps. isFansOnClick gets the user id as a string, the current isFans value,
     * the position and the icon view, so the caller can redraw that icon after changing the follow
     * state.
     */
    public interface MyFollowItemOnclick{
        void isFansOnClick(String userId,int isFans,int position,ImageView imageView);
        void userPicClick(MyFollowData.GuanZhuData data);
    }
    private MyFollowItemOnclick ItemOnclick;
    private Context mContext;
    private Animation anim;
    /**
     * This is the caller's own list, since the constructor stores the reference, so changes the
     * owner makes are seen by getItemCount and by later binds.
     */
    public ArrayList<MyFollowData.GuanZhuData> followDatas;
    /**
     * Holds the holders passed to onBindViewHolder. One entry is appended per bind, so a recycled
     * holder appears once for every time it was bound.
     */
    private ArrayList<ViewHolder> itemList;

    /**
     * mData is a raw ArrayList, and its elements are read as MyFollowData.GuanZhuData; an element
     * of any other type fails with ClassCastException when it is bound.
     */
    public MyFollowAdapter(Context mContext,ArrayList mData,MyFollowItemOnclick onclick) {
        followDatas=mData;
        this.mContext=mContext;
        this.ItemOnclick=onclick;

        anim = AnimationUtils.loadAnimation(mContext,
                android.R.anim.fade_in);
        itemList=new ArrayList<>();
    }
    @Override
    public MyFollowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(
                R.layout.my_follow_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyFollowAdapter.ViewHolder holder, final int position) {
        // This runs on every bind, duplicates included, so the list keeps growing while the user
        // scrolls until clearResource drops it.
        itemList.add(holder);
        holder.mTvName.setText(followDatas.get(position).userInfo.userAlias);
        // Only the exact empty string selects the fixed placeholder text; any other value, null
        // included, goes straight to setText.
        if ("".equals(followDatas.get(position).userInfo.profilePic)){
            holder.mTvProfile.setText("这个家伙太懒,什么都没留下");
        }else {
            holder.mTvProfile.setText(followDatas.get(position).userInfo.profilePic);
        }
        String userPic=followDatas.get(position).userInfo.userPic;
        // The null check reloads the fade-in only when anim is missing; the constructor normally
        // has it set already.
        if(anim==null)
            anim= AnimationUtils.loadAnimation(mContext,
                    android.R.anim.fade_in);
        // The avatar is loaded as a round image, with the default profile drawable as placeholder
        // and the shared fade-in animation.
        GlideUtil.loadUrlRoundPic(mContext,userPic,
                R.drawable.lobby_defult_profile,holder.mHead,false, true,anim,500);
        holder.mIvFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index captured when the row was bound. If the list changes
                // without a rebind, the callback reads whatever entry now sits at that index.
                ItemOnclick.isFansOnClick(String.valueOf(followDatas.get(position).userInfo.userId),
                        followDatas.get(position).isFans,position,holder.mIvFans);
            }
        });
        holder.backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemOnclick.userPicClick(followDatas.get(position));
            }
        });

        //根据关注与否来更改关注图片
        changeLikeStatus(holder.mIvFans,followDatas.get(position).isFans);

    }

    @Override
    public int getItemCount() {
        return followDatas.size();
    }
    public  class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout backgroundLayout;
        ImageView mHead;
        TextView mTvName;
        TextView mTvProfile;
        ImageView mIvFans;
        public ViewHolder(View itemView) {
            super(itemView);
            backgroundLayout= (RelativeLayout) itemView.findViewById(R.id.background_layout);
            mHead= (ImageView) itemView.findViewById(R.id.id_follow_head);
            mTvName= (TextView) itemView.findViewById(R.id.id_follow_name);
            mTvProfile= (TextView) itemView.findViewById(R.id.id_follow_profile);
            mIvFans= (ImageView) itemView.findViewById(R.id.id_is_fans);
        }
    }
    /**
     * An isFans of 0 shows concernyes and any other value shows concernno; for example, both 1 and
     * 2 give concernno.
     */
    private void changeLikeStatus(ImageView imageView,int isFans){
        if (isFans==0){
            imageView.setImageResource(R.drawable.concernyes);
        }else {
            imageView.setImageResource(R.drawable.concernno);

        }
    }
    /**
     * Each row's root view and four child views are released for every recorded holder, so a
     * holder listed twice is released twice.
     */
    public void clearResource(){
        for(ViewHolder item : itemList){
            ReleaseViewHelper.releaseViewResource(item.itemView);
            ReleaseViewHelper.releaseViewResource(item.mHead);
            ReleaseViewHelper.releaseViewResource(item.mTvName);
            ReleaseViewHelper.releaseViewResource(item.mTvProfile);
            ReleaseViewHelper.releaseViewResource(item.mIvFans);
           
        }
       
        // Dropping the list means a later onBindViewHolder would fail at itemList.add, so this
        // call must come after all binding.
        itemList=null;
    }

}
