/*
 * A ListView BaseAdapter for a ranking list. Each row shows a rank, a round avatar, a name, a
 * description and a price from RemRankData.RankList. Row views are inflated once and their
 * children are cached in a ViewHolder stored as the view's tag. The first three positions get
 * medal drawables and their own name colours, and later positions show their 1-based rank as text.
 * A null entry hides its row, and a null field leaves that child as it was.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltator.mimibox.Data.RemRankData;
import com.jaltator.mimibox.Util.GlideUtil;

import java.util.List;

import tv.fenlera.giraffe.R;

public class RankListAdapter extends BaseAdapter {
    private List<RemRankData.RankList> mData;
    private Context mContext;
    private Animation anim;

    public RankListAdapter(Context context, List<RemRankData.RankList> data) {
        mData = data;
        mContext = context;
        // The fade-in is loaded only when a context is given; otherwise anim stays null and
        // getView uses the GlideUtil overload that takes a null animation.
        if (mContext != null)
            anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Valid only for positions 0 to getCount() - 1 with a non-null mData.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not tied to particular entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its children looked up only when there is no recycled view;
        // later calls read the holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(),
                    R.layout.layout_remuneration_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_order =
                    (TextView) convertView.findViewById(R.id.tv_order);
            viewHolder.iv_img =
                    (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.tv_name =
                    (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_describe =
                    (TextView) convertView.findViewById(R.id.tv_describe);
            viewHolder.tv_count =
                    (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // With no data or no context, the row is returned as inflated or as last bound, without
        // being updated.
        if (mData == null) {
            return convertView;
        }
        if (mContext == null) {
            return convertView;
        }
        RemRankData.RankList remRankData = mData.get(position);
        if(remRankData == null){
            // A null entry keeps the row view but hides it.
            convertView.setVisibility(View.INVISIBLE);
        }else{
            // The row is made visible again because a recycled view may have been hidden for a
            // null entry.
            convertView.setVisibility(View.VISIBLE);
            if(viewHolder != null && viewHolder.tv_order != null &&
                    viewHolder.tv_name != null){
                // For example, positions 0, 1 and 2 get the one, two and three drawables with
                // empty text, while position 5 shows "6" with no background.
                switch (position) {
                    case 0:
                        viewHolder.tv_order.setBackgroundResource(R.drawable.one);
                        viewHolder.tv_order.setText("");
                        viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.chounaotext1));
                        break;
                    case 1:
                        viewHolder.tv_order.setBackgroundResource(R.drawable.two);
                        viewHolder.tv_order.setText("");
                        viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.chounaotext2));
                        break;
                    case 2:
                        viewHolder.tv_order.setBackgroundResource(R.drawable.three);
                        viewHolder.tv_order.setText("");
                        viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.chounaotext3));
                        break;
                    default:
                        viewHolder.tv_order.setText("" + (position + 1));
                        // The background is cleared so that a medal drawable left on a recycled
                        // view does not stay on lower ranks.
                        viewHolder.tv_order.setBackground(null);
                        viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.chounaotext0));
                        break;
                }
            }
            //显示用户头像
            if(remRankData.userPic != null) {
                String userPic = "";
                if(remRankData.userPic.length() != 0){
                    userPic = remRankData.userPic;
                }

                if(anim != null && viewHolder.iv_img != null){
                    GlideUtil.loadUrlRoundPic(mContext, userPic, R.drawable.lobby_defult_profile, viewHolder.iv_img, false, true,anim, 500);
                }else{
                    GlideUtil.loadUrlRoundPic(mContext, userPic, R.drawable.lobby_defult_profile, viewHolder.iv_img, false, true, null);
                }
            }
            if(remRankData.profilePic != null) {
                String userProfile = "";
                // An empty profile shows the same fixed placeholder text used in the follow list.
                if(remRankData.profilePic.length() == 0){
                    userProfile = "这个家伙太懒,什么都没留下";
                }else{
                    userProfile = remRankData.profilePic;
                }
                if(viewHolder.tv_describe != null) {
                    viewHolder.tv_describe.setText(userProfile);
                }
            }
            // A null alias leaves the previous name in place; an empty one clears it.
            if(remRankData.userAlias != null){
                String userName = "";
                if(remRankData.userAlias.length() == 0){
                    userName = "";
                }else{
                    userName = remRankData.userAlias;
                }
                if(viewHolder.tv_name != null) {
                    viewHolder.tv_name.setText(userName);
                }
            }
            if(remRankData.price != null){
                if(remRankData.price.length() != 0){
                    String userPrice = remRankData.price;
                }
                // The price string is shown as it is, with no formatting.
                if(viewHolder.tv_count != null) {
                    viewHolder.tv_count.setText(remRankData.price);
                }
            }

        }
        return convertView;
    }
    private static class ViewHolder {
        public TextView tv_order;
        public ImageView iv_img;
        public TextView tv_name;
        public TextView tv_describe;
        public TextView tv_count;
    }
}
