/*
 * Shows a list of live-room entries in MoreViewItem rows and passes the tapped entry to a
 * UserPhotoClick listener. Each bind fills the title, alias and a scaled viewer count, loads the
 * room or user picture through GlideUtil, and sets the live or replay, room type and star level
 * pictures. The fade-in animation is loaded on the first bind and shared by every later picture
 * load.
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
import com.jaltator.mimibox.Data.LiveListData;
import com.jaltator.mimibox.Item.MoreViewItem;
import com.jaltator.mimibox.Util.FakeUserUtil;
import com.jaltator.mimibox.Util.GlideUtil;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class MoreViewAdapter extends RecyclerView.Adapter<MoreViewAdapter.ViewHolder>{

    private Context mContext;

    private ArrayList<LiveListData> dataList;

    private UserPhotoClick mUserPhotoClick;

    /**
     * Created lazily in onBindViewHolder and then reused for each picture load.
     */
    private Animation anim;


    public MoreViewAdapter(Context context,ArrayList<LiveListData> data,UserPhotoClick userPhotoClick){

        mContext=context;

        dataList=data;

        mUserPhotoClick=userPhotoClick;

    }

    public interface UserPhotoClick {

        void photoClick(LiveListData data);

    }

    /**
     * There is only one view type, so every row is a new MoreViewItem. ViewHolder depends on that
     * because it casts its view to MoreViewItem.
     */
    public MoreViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        MoreViewItem itemView=new MoreViewItem(mContext);
        MoreViewAdapter.ViewHolder itemView1 = new MoreViewAdapter.ViewHolder(itemView);
        return itemView1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private FreeTextView titleText;

        private ImageView liveImg;

        private ImageView roomTypeImg;

        private ImageView picImg;

        private ImageView starLevelImg;

        private FreeTextView nameText;

        private FreeTextView countText;

        public ViewHolder(View v) {

            super(v);

            picImg=((MoreViewItem) v).picImg;
            titleText=((MoreViewItem) v).titleText;
            nameText=((MoreViewItem) v).nameText;
            countText=((MoreViewItem) v).countText;
            liveImg=((MoreViewItem) v).liveImg;
            roomTypeImg=((MoreViewItem) v).roomTypeImg;
            starLevelImg=((MoreViewItem) v).starLevelImg;

            // The listener may be null, and then taps do nothing. getPosition() is read at tap
            // time, so the entry matches the holder's current binding.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(mUserPhotoClick !=null)
                        mUserPhotoClick.photoClick(dataList.get(getPosition()));
                }
            });

        }

    }

    public void onBindViewHolder(MoreViewAdapter.ViewHolder viewHolder, int i){

        LiveListData data=dataList.get(i);

        viewHolder.titleText.setText(data.getRoomTitle());

        viewHolder.nameText.setText(data.getUserAlias());

        // The count is multiplied by the FakeUserUtil value for that count and cast to int, which
        // drops any fraction. A count of 0 shows 0 because the product is 0.
        int fakerUser=(int) (FakeUserUtil.getFakeUserMultiplied(data.getUserCount())*data.getUserCount());
        viewHolder.countText.setText(String.valueOf(fakerUser));

        if(anim==null)
        anim=AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);

        // Only a non-empty roomPic is loaded. A null or empty one falls back to the user's
        // picture, with the same default resource and animation either way.
        if (data.roomPic != null) {

            if (data.roomPic.length() != 0) {

                GlideUtil.loadUrlPic(mContext, data.roomPic, R.drawable.lobby_defult_roompic, viewHolder.picImg, false, true, anim,500);

            } else {

                GlideUtil.loadUrlPic(mContext, data.getUserPic(), R.drawable.lobby_defult_roompic, viewHolder.picImg, false, true, anim,500);

            }

        } else {

            GlideUtil.loadUrlPic(mContext, data.getUserPic(), R.drawable.lobby_defult_roompic, viewHolder.picImg, false, true, anim,500);

        }

        // Live rows show the live badge and the room type badge. Other rows show the replay badge
        // when isReplay is 1, and hide both badges otherwise.
        if (data.isLive == 1) {

            viewHolder.liveImg.setVisibility(View.VISIBLE);
            viewHolder.liveImg.setImageResource(R.drawable.lobby_live);
            viewHolder.roomTypeImg.setVisibility(View.VISIBLE);

            // Type 0 hides the badge and 1 to 3 pick its background. Other values leave it visible
            // with the background from the previous binding.
            switch (Integer.valueOf(data.getRoomTypeId())) {

                case 0:
                    viewHolder.roomTypeImg.setVisibility(View.GONE);
                    break;
                case 1:
                    viewHolder.roomTypeImg.setBackgroundResource(R.drawable.lobby_address);
                    break;
                case 2:
                    viewHolder.roomTypeImg.setBackgroundResource(R.drawable.lobby_money);
                    break;
                case 3:
                    viewHolder.roomTypeImg.setBackgroundResource(R.drawable.lobby_wow);
                    break;
            }

        } else {
            if(data.isReplay==1){
                viewHolder.liveImg.setVisibility(View.VISIBLE);
                viewHolder.liveImg.setImageResource(R.drawable.lobby_replay);
            }else{
                viewHolder.liveImg.setVisibility(View.GONE);
            }

            viewHolder.roomTypeImg.setVisibility(View.GONE);

        }

        // Shown first; the switch hides star levels outside 1 to 6. The star level must parse as an
        // int.
        viewHolder.starLevelImg.setVisibility(View.VISIBLE);

        switch (Integer.valueOf(data.getStarLevel())) {

            default:
            case 0:
                viewHolder.starLevelImg.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.starLevelImg.setImageResource(R.drawable.lobby_0_5);
                break;
            case 2:
                viewHolder.starLevelImg.setImageResource(R.drawable.lobby_1);
                break;
            case 3:
                viewHolder.starLevelImg.setImageResource(R.drawable.lobby_1_5);
                break;
            case 4:
                viewHolder.starLevelImg.setImageResource(R.drawable.lobby_2);
                break;
            case 5:
                viewHolder.starLevelImg.setImageResource(R.drawable.lobby_2_5);
                break;
            case 6:
                viewHolder.starLevelImg.setImageResource(R.drawable.lobby_3);
                break;
        }


    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

}
