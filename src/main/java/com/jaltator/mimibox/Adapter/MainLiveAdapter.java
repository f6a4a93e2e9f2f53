/*
 * Binds a list of live-room entries to RecyclerView rows built from LiveListVJItem views, and
 * reports taps back through RecyclerViewItemClickListener with the tapped entry. getItemViewType
 * picks a type from each entry's user type id, onCreateViewHolder builds and remembers a row view,
 * and onBindViewHolder fills it with the alias, a picture loaded through Glide or GlideUtil, live
 * or replay markers, a room type badge, an attendance figure and a star level picture. The adapter
 * reads totaldata by index throughout, so that list must stay in step with the change
 * notifications sent to the RecyclerView. clearResource drops the context, data and listener and
 * releases every row view created so far.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.LiveListData;
import com.jaltator.mimibox.Item.LiveListItem;
import com.jaltator.mimibox.Item.LiveListVJItem;
import com.jaltator.mimibox.Util.FakeUserUtil;
import com.jaltator.mimibox.Util.GlideUtil;
import com.jaltator.mimibox.Util.ImageUtil.JinShanImageScaleUtil;
import com.jaltator.mimibox.Util.Imageviewbg;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import tv.fenlera.giraffe.R;

public class MainLiveAdapter extends RecyclerView.Adapter<MainLiveAdapter.ViewHolder> {
    private Context mContext;
    public ArrayList<LiveListData> totaldata;
    private RecyclerViewItemClickListener mRecyclerViewItemClickListener;
    private HashMap<String, SoftReference<Bitmap>> imageCache;
    private SoftReference<Bitmap> softReference;
    FreeTextButton preView;
    /**
     * Every row view made by onCreateViewHolder is kept here so clearResource can release each
     * one; the list grows with each new view and is not trimmed when rows are recycled.
     */
    private ArrayList<LiveListItem> allViewList=new ArrayList<>();
    /**
     * These numbers are the view type values passed between getItemViewType and
     * onCreateViewHolder.
     */
    public enum ItemType {User(1), VJ(2);
        private final int value;

        private ItemType(int val) {
            this.value = val;
        }

        public int getValue() {
            return value;
        }
    }


    public interface RecyclerViewItemClickListener {
        void RecyclerItemClick(LiveListData data);
    }

    public MainLiveAdapter(Context mContext, ArrayList<LiveListData> list, RecyclerViewItemClickListener listener) {
        this.mContext = mContext;
        this.mRecyclerViewItemClickListener = listener;
        totaldata = list;
    }

    /**
     * Fields are copied only from LiveListItem views; any other view leaves them null and gets no
     * click handler.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public FreeTextView showInforText;
        public ImageView picImage;
        public ImageView ivLivePic;
        public FreeTextView liveTitleText;
        public FreeTextView hostNameText;
        public FreeTextView attendanceText;
        public ImageView lockTypePic;
        public ImageView starPic;
        public ArrayList<FreeTextButton> btnList;
        public ImageView viewImg;

        public ViewHolder(View v) {
            super(v);
            if (v instanceof LiveListItem) {
                picImage = ((LiveListItem) v).picImage;
                hostNameText = ((LiveListItem) v).hostNameText;
                attendanceText = ((LiveListItem) v).attendanceText;
                ivLivePic = ((LiveListItem) v).ivLivePic;
                lockTypePic = ((LiveListItem) v).lockTypePic;
                starPic = ((LiveListItem) v).starPic;
                showInforText = ((LiveListItem) v).showInforText;
                liveTitleText= ((LiveListItem) v).liveTitleText;
                viewImg=((LiveListItem) v).viewImg;
                // getPosition() is read at tap time, so the listener reports whichever entry the
                // holder is bound to then, not the one it was created for.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRecyclerViewItemClickListener.RecyclerItemClick(totaldata.get(getPosition()));
                    }
                });
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        LiveListItem itemView = null;
        ViewHolder itemView1 = null;
        // Both view types build the same LiveListVJItem with wrap-content size, so the type only
        // keeps their recycling pools apart. getItemViewType returns only 1 or 2, so one of the
        // two branches runs.
        if (type == ItemType.User.getValue()) {
            itemView = new LiveListVJItem(mContext);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView1 = new ViewHolder(itemView);
        } else if (type == ItemType.VJ.getValue()) {
            itemView = new LiveListVJItem(mContext);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView1 = new ViewHolder(itemView);
        }
        // Clearing the two pictures makes a new row start with no image before its first bind.
        if(itemView!=null) {
            itemView.picImage.setImageBitmap(null);
            itemView.lockTypePic.setImageBitmap(null);
        }
        allViewList.add(itemView);
        return itemView1;
    }

    @Override
    public int getItemViewType(int position) {
        // Items without a user type, or with an unparsable one, are shown as VJ
        if (totaldata.get(position).getUserTypeId().length() == 0) {
            return ItemType.VJ.getValue();
        } else {
            try {
                // Only a parsed id of 2 gives VJ; every other number, such as 1 or 3, gives User.
                if (Integer.valueOf(totaldata.get(position).getUserTypeId()) != 2)
                    return ItemType.User.getValue();
                return ItemType.VJ.getValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();

            }
            return ItemType.VJ.getValue();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        LiveListData data = totaldata.get(i);

        if (imageCache == null) {
            imageCache = new HashMap<String, SoftReference<Bitmap>>();
        }
        // The debug line is written only in debug mode; otherwise the text view is left as it was.
        if (MimiApplication.debugMode) {
            viewHolder.showInforText.setText(" user id : "+data.getUserId());
        }

        viewHolder.hostNameText.setText(data.getUserAlias());
        // A null roomPic falls back to the user's picture through loadLiveUserPic. An empty
        // roomPic takes the same path as a non-empty one: replaceJinShanUrl with 612 and 306, then
        // Glide with the Imageviewbg transform.
        if (data.roomPic != null) {
            if (data.roomPic.length() != 0) {
                String reSizeUrl=JinShanImageScaleUtil.replaceJinShanUrl(data.roomPic,612,306);
                Glide.with(mContext).load(reSizeUrl).bitmapTransform(new Imageviewbg(mContext, 0,0)).into(viewHolder.picImage);
            } else {
                String reSizeUrl=JinShanImageScaleUtil.replaceJinShanUrl(data.roomPic,612,306);
                Glide.with(mContext).load(reSizeUrl).bitmapTransform(new Imageviewbg(mContext, 0,0)).into(viewHolder.picImage);
            }
        } else {
            loadLiveUserPic(data.getUserPic(), viewHolder.picImage);
        }

        // Only an isLive value of 1 shows the live badge, room type badge and viewer figure. Every
        // other value takes the replay-or-nothing path and clears the attendance text.
        if (data.getIsLive() == 1) {

            viewHolder.ivLivePic.setVisibility(View.VISIBLE);
            viewHolder.ivLivePic.setImageResource(R.drawable.category_live);
            viewHolder.lockTypePic.setVisibility(View.VISIBLE);
            // Room type 0 hides the badge and 1 to 3 choose its background. Any other number
            // leaves it visible with the background it last had, because recycled rows are not
            // reset.
            switch (Integer.valueOf(data.getRoomTypeId())) {
                case 0:
                    viewHolder.lockTypePic.setVisibility(View.GONE);
                    break;
                case 1:
                    viewHolder.lockTypePic.setBackgroundResource(R.drawable.lobby_address);
                    break;
                case 2:
                    viewHolder.lockTypePic.setBackgroundResource(R.drawable.lobby_money);
                    break;
                case 3:
                    viewHolder.lockTypePic.setBackgroundResource(R.drawable.lobby_wow);
                    break;
            }
            int userInRoomNum = Integer.valueOf(data.getUserCount());
            if (userInRoomNum > 0) {
                // The shown figure is the real count times the value from FakeUserUtil, cast to
                // int, which drops the fraction: a product of 14.7 shows 14. A count of zero or
                // less shows the MIMICAM_STRING_127 text instead.
                int fackerUser = (int) (userInRoomNum * FakeUserUtil.getFakeUserMultiplied(userInRoomNum));
                viewHolder.attendanceText.setText(String.valueOf(fackerUser));
            } else {
                viewHolder.attendanceText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_127));
            }
            viewHolder.viewImg.setVisibility(View.VISIBLE);
            viewHolder.ivLivePic.setVisibility(View.VISIBLE);
            viewHolder.liveTitleText.setText(data.getRoomTitle());

        } else {
            if(data.isReplay==1){
                viewHolder.ivLivePic.setVisibility(View.VISIBLE);
                viewHolder.ivLivePic.setImageResource(R.drawable.category_replay);
            }else {
                viewHolder.ivLivePic.setVisibility(View.GONE);
            }
            viewHolder.lockTypePic.setVisibility(View.GONE);
            viewHolder.liveTitleText.setText(data.getRoomTitle());
            viewHolder.viewImg.setVisibility(View.GONE);
            viewHolder.attendanceText.setText("");

        }
        // The star is shown first, and levels outside 1 to 6 hide it again. Levels 1 to 6 set the
        // picture, from half a star up to three stars in half-star steps.
        viewHolder.starPic.setVisibility(View.VISIBLE);
        switch (Integer.valueOf(data.getStarLevel())) {
            case 0:
            default:
                viewHolder.starPic.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.starPic.setImageResource(R.drawable.lobby_0_5);
                break;
            case 2:
                viewHolder.starPic.setImageResource(R.drawable.lobby_1);

                break;
            case 3:
                viewHolder.starPic.setImageResource(R.drawable.lobby_1_5);
                break;
            case 4:
                viewHolder.starPic.setImageResource(R.drawable.lobby_2);
                break;
            case 5:
                viewHolder.starPic.setImageResource(R.drawable.lobby_2_5);
                break;
            case 6:
                viewHolder.starPic.setImageResource(R.drawable.lobby_3);
                break;
        }
    }


    @Override
    public int getItemCount() {
        return totaldata.size();
    }

    /**
     * True only for position 0; the data is not consulted.
     */
    public boolean isHeader(int position) {
        return position == 0;
    }

    /**
     * Builds a playlist path from the HLS base and the room id. With base "base" and room "42",
     * liveId 1 gives "base/421/playlist.m3u8" because the 1 is appended straight to the id. liveId
     * 2 gives "base/42/playlist.m3u8", and any other liveId gives an empty string.
     */
    private String getLiveUrl(String hlsUrl, String roomdId, int liveId) {
        String liveStreamUrl = "";
        switch (liveId) {
            case 1:
                liveStreamUrl = hlsUrl + "/" + roomdId + "1/playlist.m3u8";
                break;
            case 2:
                liveStreamUrl = hlsUrl + "/" + roomdId + "/playlist.m3u8";
                break;
        }
        return liveStreamUrl;
    }

    /**
     * Returns null for null data and the raw user picture for an empty type id. Type id 2 gets the
     * ImageLoader_VjPhoto_Big prefix and other numbers get the raw picture. A non-numeric id
     * throws NumberFormatException from Integer.valueOf.
     */
    private String getUserPic(LiveListData userData) {
        String tempUrl = null;
        if (userData == null)
            return tempUrl;
        if (userData.getUserTypeId().length() == 0) {
            return userData.getUserPic();
        }
        if (Integer.valueOf(userData.getUserTypeId()) == 2) {
            tempUrl = Street_Star_Constants.ImageLoader_VjPhoto_Big + userData.getUserPic();
        } else {
            tempUrl = userData.getUserPic();
        }
        return tempUrl;
    }

    /**
     * Nulls the context, data and listener, and calls clearResource on each remembered row view
     * before dropping the list. Call it only once the adapter is detached, because getItemCount
     * and binding read totaldata and mContext, which are null afterwards. A second call skips the
     * view loop because allViewList is already null.
     */
    public void clearResource(){
        if(mContext!=null) {
            mContext=null;
        }
        if(totaldata!=null){
            totaldata=null;
        }
        if(mRecyclerViewItemClickListener!=null){
            mRecyclerViewItemClickListener=null;
        }
        if(allViewList!=null) {
            for (int i=0; i< allViewList.size(); i++) {
                allViewList.get(i).clearResource();
            }
            allViewList = null;
        }
    }

    /**
     * Logs the URL, then loads a fresh fade-in animation and passes it with the default room
     * picture resource to GlideUtil's round-corner loader for the target view.
     */
    private void loadLiveUserPic(String picUrl, ImageView ivShowPic) {

        LogManagers.d(String.format("picUrl:%s", picUrl));
        final Animation anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
        GlideUtil.loadUrlRoundCornerPic(mContext, picUrl, R.drawable.lobby_defult_roompic, ivShowPic, false, true,anim, 500);

    }


}
