/*
 * Binds live-room cards, each a xiaokaCategoryItem view, from a list of LiveListData and hands the
 * tapped room's data to a MainLiveAdapter.RecyclerViewItemClickListener. onBindViewHolder picks
 * the room picture, or the user picture when that is null or empty. It then sets the title, a
 * scaled viewer count, a live or replay badge, a room-type icon and a star-level icon from the
 * data. Every created item view is kept in allViewList so clearResource can call clearResource on
 * each. The adapter must not be bound after that, because clearResource also nulls the data list.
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
import com.jaltator.mimibox.Item.xiaokaCategoryItem;
import com.jaltator.mimibox.Util.FakeUserUtil;
import com.jaltator.mimibox.Util.GlideUtil;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

//用于分类进入小卡之后
public class CategoryToXiaoKaAdapter extends RecyclerView.Adapter<CategoryToXiaoKaAdapter.ViewHolder> {
    /**
     * Read by position in binds and clicks; clearResource sets it to null.
     */
    public ArrayList<LiveListData> viewList = new ArrayList<LiveListData>();
    //完成添加清除所有资源的一个方法
    private ArrayList<xiaokaCategoryItem> allViewList = new ArrayList<>();
    private Context mContext;
    private MainLiveAdapter.RecyclerViewItemClickListener mRecyclerViewItemClickListener;

    public CategoryToXiaoKaAdapter(Context context, ArrayList<LiveListData> myDataset,MainLiveAdapter.RecyclerViewItemClickListener recyclerViewItemClickListener) {
        mContext = context;
        viewList = myDataset;
        mRecyclerViewItemClickListener=recyclerViewItemClickListener;
    }

    @Override
    public CategoryToXiaoKaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder takes its child views straight from this custom item, so no layout is
        // inflated here.
        xiaokaCategoryItem item = new xiaokaCategoryItem(mContext);
        ViewHolder viewHolde = new ViewHolder(item);
        allViewList.add(item);
        return viewHolde;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LiveListData data =viewList.get(position);
        // A roomPic that is null and one that is an empty string both fall through to getUserPic.
        if(data.roomPic!=null){
            if(data.roomPic.length() != 0){
                loadLiveUserPic(data.roomPic,holder.picImg);
            }else{
                loadLiveUserPic(data.getUserPic(),holder.picImg);
            }
        }else{
            loadLiveUserPic(data.getUserPic(),holder.picImg);
        }

        holder.titleText.setText(data.getRoomTitle());

        // The shown count is the real count times FakeUserUtil's multiplier for it, truncated to
        // int; for example, a multiplier of 1.5 on 8000 users gives 12000.
        int fakerUser = (int)(FakeUserUtil.getFakeUserMultiplied(Integer.valueOf(data.getUserCount())) * Integer.valueOf(data.getUserCount()));

        if(data.isLive == 1){
            //显示该显示的
            holder.viewerImg.setVisibility(View.VISIBLE);

            // A real count of zero shows the fixed text instead of the scaled number.
            if (Integer.valueOf(data.getUserCount()) == 0){
                holder.countText.setText("开播中");
            }else{
                if (fakerUser < 10000){
                    holder.countText.setText(fakerUser + "人");
                }else if(fakerUser >= 10000){
                    // Counts of 10000 or more are divided as doubles, so 12000 shows as 1.2 and
                    // exactly 10000 shows as 1.0 before the suffix.
                    double overUser = (double)fakerUser /10000d;
                    holder.countText.setText(overUser+"萬人");
                }
            }

        }else{
            //隐藏
            holder.viewerImg.setVisibility(View.GONE);
            // Rooms that are not live clear the text, since a recycled holder may still show a
            // count from another room.
            holder.countText.setText("");
        }


        if(data.isLive == 1) {
            //显示
            holder.liveImg.setVisibility(View.VISIBLE);
            holder.liveImg.setImageResource(R.drawable.lobby_live);
            // Made visible before the switch so types 1 to 3 only swap the background; type 0
            // hides it again, and any other type keeps it visible with the background the view
            // already had.
            holder.roomTypeImg.setVisibility(View.VISIBLE);

            switch (Integer.valueOf(data.getRoomTypeId())) {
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
        }else{

            // A room that is not live gets the replay badge if it is a replay and no badge
            // otherwise; in both cases the room-type icon is hidden.
            if(data.isReplay == 1) {
                holder.liveImg.setVisibility(View.VISIBLE);
                holder.liveImg.setImageResource(R.drawable.lobby_replay);
            }else{
                holder.liveImg.setVisibility(View.GONE);
            }

            holder.roomTypeImg.setVisibility(View.GONE);
        }

        // Hidden first; levels 1 to 6 set an image and make it visible, other levels leave the
        // star icon hidden.
        holder.starLevelImg.setVisibility(View.GONE);
        switch (Integer.valueOf(data.getStarLevel())) {
            case 0:
                holder.starLevelImg.setVisibility(View.GONE);
                break;
            case 1:
                holder.starLevelImg.setImageResource(R.drawable.lobby_0_5);
                holder.starLevelImg.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.starLevelImg.setImageResource(R.drawable.lobby_1);
                holder.starLevelImg.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.starLevelImg.setImageResource(R.drawable.lobby_1_5);
                holder.starLevelImg.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.starLevelImg.setImageResource(R.drawable.lobby_2);
                holder.starLevelImg.setVisibility(View.VISIBLE);
                break;
            case 5:
                holder.starLevelImg.setImageResource(R.drawable.lobby_2_5);
                holder.starLevelImg.setVisibility(View.VISIBLE);
                break;
            case 6:
                holder.starLevelImg.setImageResource(R.drawable.lobby_3);
                holder.starLevelImg.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return viewList.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView picImg;
        public ImageView viewerImg;
        public FreeTextView countText;
        public FreeTextView titleText;
        public ImageView liveImg;
        public ImageView roomTypeImg;
        public ImageView starLevelImg;
        public ViewHolder(View itemView) {
            super(itemView);
            picImg = ((xiaokaCategoryItem)itemView).picImg;
            viewerImg = ((xiaokaCategoryItem)itemView).viewerImg;
            countText = ((xiaokaCategoryItem)itemView).countText;
            titleText = ((xiaokaCategoryItem)itemView).titleText;
            liveImg = ((xiaokaCategoryItem)itemView).liveImg;
            roomTypeImg = ((xiaokaCategoryItem)itemView).roomTypeImg;
            starLevelImg = ((xiaokaCategoryItem)itemView).starLevelImg;

            // One listener per holder; it resolves the room through getPosition at click time, so
            // it passes whatever data sits at that position then.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mRecyclerViewItemClickListener!=null){
                        mRecyclerViewItemClickListener.RecyclerItemClick(viewList.get(getPosition()));
                    }
                }
            });
        }
    }

    /**
     * Loads a new fade-in animation on each call and passes it to GlideUtil along with the default
     * room picture drawable and 500.
     */
    private void loadLiveUserPic(String picUrl, ImageView ivShowPic) {
        Animation anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
        GlideUtil.loadUrlPic(mContext, picUrl, R.drawable.lobby_defult_roompic, ivShowPic, false, true, anim,500);
    }

    //添加清除资源方法
    public void clearResource(){
        // Drops the context and the data list first, then asks each created item to release its
        // own resources before dropping the list of items.
        if (mContext != null) {
            mContext = null;
        }

        if (viewList != null){
            viewList = null;
        }

        if (allViewList != null){
            for (int i = 0;i < allViewList.size();i++){
                allViewList.get(i).clearResource();
            }
            allViewList = null;
        }
    }


}
