/*
 * Shows a list of DoyenData entries as RecommendMasterItem rows, each with a round, resized avatar
 * and an alias. onBindViewHolder sets a click listener on the avatar that passes the bound item to
 * the MasterHeadClick callback.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Data.DoyenData;
import com.jaltator.mimibox.Item.RecommendMasterItem;
import com.jaltator.mimibox.Util.GlideUtil;
import com.jaltator.mimibox.Util.ImageUtil.JinShanImageScaleUtil;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class RecommendMasterAdapter extends RecyclerView.Adapter<RecommendMasterAdapter.ViewHolder>{

    public interface MasterHeadClick {
        void masterHeadClick(DoyenData doyenData);
    }

    private Context mContext;
    private ArrayList<DoyenData> dataList;
    private MasterHeadClick mMasterHeadClick;
    /**
     * A fade-in animation loaded in the constructor, and reloaded in onBindViewHolder if it is
     * ever null.
     */
    private Animation anim;

    public RecommendMasterAdapter(Context context, ArrayList<DoyenData> dataList, MasterHeadClick masterHeadClick) {

        this.mContext = context;
        this.dataList =dataList;
        this.mMasterHeadClick = masterHeadClick;
        anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);;
    }

    /**
     * Takes its views from the RecommendMasterItem fields, so itemView must be that type, as
     * onCreateViewHolder ensures.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView picImg;
        private FreeTextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            picImg = ((RecommendMasterItem) itemView).picImg;
            nameText = ((RecommendMasterItem) itemView).nameText;
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecommendMasterItem item = new RecommendMasterItem(mContext);
        ViewHolder viewHolde = new ViewHolder(item);
        return viewHolde;
    }

    @Override
    public void onBindViewHolder(RecommendMasterAdapter.ViewHolder holder, int position) {
        final DoyenData data = dataList.get(position);

        // This guard reloads the animation if the field was cleared.
        if (anim == null)
        anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);;

        // The avatar URL is rewritten to request a 120x120 version, and lobby_defult_profile is
        // passed as the fallback image for the round load.
        String reSizeUrl = JinShanImageScaleUtil.replaceJinShanUrl(data.getUserPic(), 120, 120);
        GlideUtil.loadUrlRoundPic(mContext, reSizeUrl, R.drawable.lobby_defult_profile, holder.picImg, false, true);
        holder.nameText.setText(data.getUserAlias());

        // The listener is replaced on every bind and captures the final data, so a tap always
        // reports the item this holder was last bound to.
        holder.picImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMasterHeadClick != null) {
                    mMasterHeadClick.masterHeadClick(data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
