/*
 * Renders a ranking list of StarRankData from the layout_rankingitem layout. Each bind sets a rank
 * marker that depends on position, a round avatar that fades in, a description with a fallback
 * text, the alias, the star count and a follow icon. Tapping the follow icon sends the item at the
 * holder's current position to LikeClickListener. A null context makes binding do nothing, and a
 * null list gives a count of zero.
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
import android.widget.TextView;

import com.jaltator.mimibox.Data.StarRankData;
import com.jaltator.mimibox.Util.GlideUtil;
import com.jaltator.mimibox.Util.ImageUtil.JinShanImageScaleUtil;
import com.jaltator.mimibox.Util.LogUtil;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class StarRankAdapter extends RecyclerView.Adapter<StarRankAdapter.ViewHolder> {
    /**
     * These two constants are not read in this file; avatar URLs are resized with the literal
     * 80x80 in getPicUrl.
     */
    private final int PICTURE_WIDTH = 50;
    private final int PICTURE_HEIGHT = 50;

    public ArrayList<StarRankData> dataList;
    private Context mContext;
    private LikeClickListener mLikeClick;

    /**
     * The fade-in is created only when a context is given; it is passed with a 500 duration
     * argument to every avatar load.
     */
    private Animation anim;
    /**
     * Called when the follow icon is tapped; iIndex is the adapter position.
     */
    public interface LikeClickListener {
        void onLikeClick(StarRankData starRankData, int iIndex);
    }

    public StarRankAdapter(Context mContext, ArrayList<StarRankData> dataList, LikeClickListener likeClick) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.mLikeClick = likeClick;
        if (anim == null && this.mContext != null)
        anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);

        LogUtil.i("StarRankFragment", "StarRankAdapter : " + this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rankingitem, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Without a context no view is updated, so a recycled holder keeps its old content.
        if (mContext!=null) {
            StarRankData data = dataList.get(position);
            // Positions 0 to 2 show a medal background with blank text. Every other position shows
            // its 1-based rank with no background; for example position 4 shows "5".
            switch (position) {
                default:
                    holder.rankText.setText((position + 1) + "");
                    holder.rankText.setBackground(null);
                    holder.rankText.setTextColor(mContext.getResources().getColor(R.color.chounaotext0));
                    break;
                case 0:
                    holder.rankText.setText("");
                    holder.rankText.setBackgroundResource(R.drawable.one);
                    holder.rankText.setTextColor(mContext.getResources().getColor(R.color.chounaotext1));
                    break;

                case 1:
                    holder.rankText.setText("");
                    holder.rankText.setBackgroundResource(R.drawable.two);
                    holder.rankText.setTextColor(mContext.getResources().getColor(R.color.chounaotext2));
                    break;
                case 2:
                    holder.rankText.setText("");
                    holder.rankText.setBackgroundResource(R.drawable.three);
                    holder.rankText.setTextColor(mContext.getResources().getColor(R.color.chounaotext3));
                    break;
            }

            String headUrl= getPicUrl(data);
            GlideUtil.loadUrlRoundPic(mContext,headUrl, R.drawable.lobby_defult_profile,holder.userPicImg,false,true,anim,500);

            // The profilePic field is used as the description text; when it is null or empty, a
            // fixed text is shown that roughly says "this person was too lazy to leave anything".
            if (TextUtils.isEmpty(data.profilePic))
                holder.userDescriptionText.setText("这家伙太懒什么也没留下");
            else
                holder.userDescriptionText.setText(data.profilePic);

            holder.userNameText.setText(data.userAlias);
            holder.starCountText.setText(data.price);

            // 0:已关注，　１未关注
            switch (data.isFans) {
                case 0:
                    holder.likeImg.setImageResource(R.drawable.concernyes);
                    break;

                case 1:
                    holder.likeImg.setImageResource(R.drawable.concernno);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never asked for a row.
        return dataList == null ? 0 : dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView rankText;
        private ImageView userPicImg;
        private TextView userNameText;
        private TextView userDescriptionText;
        private TextView starCountText;
        private ImageView likeImg;

        public ViewHolder(View itemView) {
            super(itemView);

            this.rankText = (TextView) itemView.findViewById(R.id.iv_allrank);
            this.userPicImg = (ImageView) itemView.findViewById(R.id.iv_headpic);
            this.userNameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            this.userDescriptionText = (TextView) itemView.findViewById(R.id.tv_describe);
            this.starCountText = (TextView) itemView.findViewById(R.id.tv_startnamer);
            this.likeImg = (ImageView) itemView.findViewById(R.id.iv_isfans);

            // Registered once per holder; it reads getPosition() at tap time and does nothing if
            // there is no listener or no list.
            this.likeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLikeClick != null && dataList !=null)
                        mLikeClick.onLikeClick(dataList.get(getPosition()),getPosition());
                }
            });
        }
    }

    /**
     * Returns the avatar URL rewritten for 80x80, or an empty string when userPic is null, so the
     * resize helper is never called with null.
     */
    private String getPicUrl(StarRankData starRankData){
        String reSizeUrl = "";
        if (starRankData.userPic != null)
            reSizeUrl = JinShanImageScaleUtil.replaceJinShanUrl(starRankData.userPic, 80, 80);
        return reSizeUrl;
    }

}
