/*
 * Binds live-room entries from a list of ViewData into RecommendCategoryItem views for a
 * RecyclerView. onCreateViewHolder builds each row in code, and onBindViewHolder fills its cover
 * image, title, viewer count, live or replay badge, room-type badge and star-level badge. Clicking
 * a row hands the ViewData at the row's current position to the VjPhotoClick callback. The adapter
 * and every ViewHolder share one list, so positions reported on click index the same list the rows
 * were bound from.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Data.ViewData;
import com.jaltator.mimibox.Item.RecommendCategoryItem;
import com.jaltator.mimibox.Util.FakeUserUtil;
import com.jaltator.mimibox.Util.ImageUtil.JinShanImageScaleUtil;
import com.jaltator.mimibox.Util.Imageviewbg;
import com.jaltator.mimibox.Util.LogManagers;

import java.io.File;
import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class RecommendCategoryAdapter extends RecyclerView.Adapter<RecommendCategoryAdapter.ViewHolder>{
    /**
     * The constructor replaces this empty list with the caller's list reference, so the caller's
     * later edits to that list are what getItemCount and the click handler see.
     */
    public ArrayList<ViewData> viewList = new ArrayList<>();
    private Context mContext;
    private VjPhotoClick mVjPhotoClick;
    private ImageView ivShowPic;
    private FutureTarget<File> futureTarget;
    private String picUrl;
    private DrawableRequestBuilder<Drawable> drawableDrawableRequestBuilder;

    /**
     * Callback for row taps; it receives the tapped item and its adapter position.
     */
    public interface VjPhotoClick {
        void vjPhotoClick(ViewData viewData,int position);
    }

    public RecommendCategoryAdapter(Context context, ArrayList<ViewData> viewlist, VjPhotoClick vjPhotoClick){
        mContext = context;
        viewList = viewlist;
        mVjPhotoClick = vjPhotoClick;
    }
    /**
     * Caches the child views of one row; every cast assumes itemView is a RecommendCategoryItem,
     * which onCreateViewHolder guarantees.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public  ImageView picImg;
        public FreeTextView countText;
        public  ImageView viewerImg;
        public FreeTextView titleText;
        public  ImageView liveImg;
        public  ImageView roomTypeImg;
        public  ImageView starLevelImg;
        public ViewHolder(View itemView) {
            super(itemView);
            picImg = ((RecommendCategoryItem) itemView).picImg;
            viewerImg = ((RecommendCategoryItem) itemView).viewerImg;
            countText =((RecommendCategoryItem) itemView).countText;
            titleText = ((RecommendCategoryItem) itemView).titleText;
            liveImg =  ((RecommendCategoryItem) itemView).liveImg;
            roomTypeImg = ((RecommendCategoryItem) itemView).roomTypeImg;


            starLevelImg = ((RecommendCategoryItem) itemView).starLevelImg;

            // The listener is attached once per holder and reads getPosition() at tap time, so a
            // recycled holder reports the row it currently shows, not the one it was first bound
            // to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mVjPhotoClick != null)
                      mVjPhotoClick.vjPhotoClick(viewList.get(getPosition()),getPosition()) ;
                }
            });

        }


    }

    @Override
    public RecommendCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code rather than inflated, so parent and viewType are not used.
        RecommendCategoryItem item = new RecommendCategoryItem(mContext);
        ViewHolder viewHolde = new ViewHolder(item);
        return viewHolde;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ViewData data=viewList.get(position);

        // Debug trace of the alias, the multiplier and the raw count used for the viewer label
        // further down.
        LogManagers.d(String.format("naem %s  , Multiplied %f : , UserCount %d :"
                                , data.getUserAlias()
                                , FakeUserUtil.getFakeUserMultiplied(data.getUserCount())
                                , data.getUserCount())
        );

        // A non-empty roomPic is the cover; a null or empty roomPic falls back to the user's
        // picture, so each of the three branches loads exactly one image.
        if(data.roomPic!=null) {
            if (!(data.roomPic.length() == 0)) {
                // The URL is rewritten to request a 302x190 version before Glide loads it through
                // the Imageviewbg transform.
                String reSizePic = JinShanImageScaleUtil.replaceJinShanUrl(data.roomPic, 302, 190);
                Glide.with(mContext)
                        .load(reSizePic)
                        .bitmapTransform(new Imageviewbg(mContext, 0, 0))
                        .into(holder.picImg);
            }
            else {
                String reSizePic = JinShanImageScaleUtil.replaceJinShanUrl(data.getUserPic(), 302, 190);
                Glide.with(mContext)
                        .load(reSizePic)
                        .bitmapTransform(new Imageviewbg(mContext, 0, 0))
                        .into(holder.picImg);
            }
        }else{
            String reSizePic = JinShanImageScaleUtil.replaceJinShanUrl(data.getUserPic(), 302, 190);
            Glide.with(mContext)
                    .load(reSizePic)
                    .bitmapTransform(new Imageviewbg(mContext, 0, 0))
                    .into(holder.picImg);
        }


        holder.titleText.setText(data.getRoomTitle());

        // Displayed count = raw count times the multiplier, truncated to int; for example 3000
        // users with a multiplier of 2.5 gives 7500, and 3 users with 1.2 gives 3 (3.6 truncated).
        int fakerUser = (int) (FakeUserUtil.getFakeUserMultiplied(data.getUserCount()) * data.getUserCount());

        if (data.isLive == 1) {
            holder.viewerImg.setVisibility(View.VISIBLE);

            // A raw count of zero shows the "now live" label whatever the multiplier, so the
            // numeric label is never "0人".
            if (data.getUserCount()==0){
                holder.countText.setText("开播中");
            }
            else if (fakerUser < 10000) {
                holder.countText.setText(fakerUser+"人");
            } else if (fakerUser >= 10000) {
                // From 10000 up, the count is divided by 10000.0 and shown with the 萬人 suffix,
                // e.g. 25000 becomes "2.5萬人" and 12345 becomes "1.2345萬人", since the double is
                // printed unrounded.
                double overUser = fakerUser / 10000.0;
                holder.countText.setText(overUser + "萬人");
            }
        }else {
            // Rooms that are not live hide the viewer icon and blank the count, clearing anything
            // left by a recycled holder.
            holder.viewerImg.setVisibility(View.GONE);
            holder.countText.setText("");
        }

        //live or replay image
        if (data.isLive == 1) {
            holder.liveImg.setVisibility(View.VISIBLE);
            holder.liveImg.setImageResource(R.drawable.lobby_live);
            // Made visible before the switch because case 0 hides it, and a recycled holder may
            // still carry GONE from a previous row.
            holder.roomTypeImg.setVisibility(View.VISIBLE);

            // Ids 1 to 3 each set a different background image on the room-type badge.
            switch (data.getRoomTypeId()) {
                case 0:
                    holder.roomTypeImg.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.roomTypeImg.setBackgroundResource(R.drawable.lobby_address);
                    break;
                case 2:
                    holder.roomTypeImg.setBackgroundResource(R.drawable.lobby_money);
                    break;
                case 3:
                    holder.roomTypeImg.setBackgroundResource(R.drawable.lobby_wow);
                    break;
            }

        } else {
            // Offline rooms show the replay badge only when isReplay is 1; the room-type badge is
            // always hidden for them.
            if (data.isReplay == 1) {
                holder.liveImg.setVisibility(View.VISIBLE);
                holder.liveImg.setImageResource(R.drawable.lobby_replay);
            } else {
                holder.liveImg.setVisibility(View.GONE);
            }
            holder.roomTypeImg.setVisibility(View.GONE);
        }

        // Reset to visible first for the same recycling reason; levels 0 and any value outside 1
        // to 6 then hide it.
        holder.starLevelImg.setVisibility(View.VISIBLE);
        // Levels 1 to 6 map in order to the drawables lobby_0_5, lobby_1, lobby_1_5, lobby_2,
        // lobby_2_5 and lobby_3, so each level adds half a step.
        switch (data.getStarLevel()) {
            case 0:
                holder.starLevelImg.setVisibility(View.GONE);
                break;
            case 1:
                holder.starLevelImg.setImageResource(R.drawable.lobby_0_5);
                break;
            case 2:
                holder.starLevelImg.setImageResource(R.drawable.lobby_1);
                break;
            case 3:
                holder.starLevelImg.setImageResource(R.drawable.lobby_1_5);
                break;
            case 4:
                holder.starLevelImg.setImageResource(R.drawable.lobby_2);
                break;
            case 5:
                holder.starLevelImg.setImageResource(R.drawable.lobby_2_5);
                break;
            case 6:
                holder.starLevelImg.setImageResource(R.drawable.lobby_3);
                break;
            default:
                holder.starLevelImg.setVisibility(View.GONE);
                break;

        }

    }



    /**
     * Loads a picture into the given view after resizing the URL to 320x230, using Imageviewbg
     * with arguments 15 and 0 instead of the 0 and 0 used for row covers.
     */
    private void loadLiveUserPic(String picUrl,ImageView ivShowPic) {
        LogManagers.d(String.format("picUrl: %s", picUrl));

        String picResizeUrl = JinShanImageScaleUtil.replaceJinShanUrl(picUrl, 320, 230);
        Glide.with(mContext)
                .load(picResizeUrl)
                .bitmapTransform(new Imageviewbg(mContext, 15, 0))
                .into(ivShowPic);
    }


    @Override
    public int getItemCount() {
        // Read straight from the shared list, so it matches whatever list the constructor
        // received.
        return viewList.size();
    }
}
