/*
 * Shows upcoming live shows (AdVideoListData) as PreLiveItem views. Each row has the host name,
 * the room title, the time until the show starts, an attention button and a cover picture. The
 * attention button either follows the host or enters the room, depending on isFans. The cover
 * enters the room, and the share button shares, all through ButtonCallBack. getTime turns a start
 * time such as "yyyy-MM-dd HH:mm" into hours and minutes left, or into a starting-soon or on-air
 * label.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Data.AdVideoListData;
import com.jaltator.mimibox.Item.PreLiveItem;
import com.jaltator.mimibox.Util.GlideUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tv.fenlera.giraffe.R;

public class PreLiveAdapter extends RecyclerView.Adapter<PreLiveAdapter.ViewHolder>{

    public interface ButtonCallBack {
        void userLikeBtnClick(FreeTextButton view, AdVideoListData adVideoListData);
        void shareBtnClick(AdVideoListData adVideoListData);
        void enterRoomClick(AdVideoListData adVideoListData);
    }
    private ButtonCallBack mButtonCallBack;

    private Context mContext;
    private Animation anim;
    public ArrayList<AdVideoListData> dataList;

    public PreLiveAdapter(Context context, ArrayList<AdVideoListData> data, ButtonCallBack buttonCallBack) {
        mContext = context;
        dataList = data;
        mButtonCallBack = buttonCallBack;
        anim = AnimationUtils.loadAnimation(mContext,
                android.R.anim.fade_in);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code as PreLiveItem instead of being inflated. ViewHolder casts
        // itemView to PreLiveItem, so holders must come from this path.
        PreLiveItem item = new PreLiveItem(mContext);
        final ViewHolder viewHolde = new PreLiveAdapter.ViewHolder(item);
        return viewHolde;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final AdVideoListData data = dataList.get(position);

        if (anim == null)
            anim = AnimationUtils.loadAnimation(mContext,
                    android.R.anim.fade_in);

        // A fixed " --- " separator is appended after the host alias.
        holder.nameText.setText(data.getUserInfo().userAlias+" --- ");
        holder.titleText.setText(data.getUserInfo().roomTitle);
        // The status line shows the time left until the show starts, computed by getTime from
        // startedTime.
        holder.statusText.setText(getTime(data.getStartedTime()));

        // Only statuses 0 and 1 set a background. Any other value leaves whatever background the
        // recycled button already had.
        setAttentionBtn(holder.attentionBtn,data.isFans);
        holder.attentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isFans = false;
                // isFans 1 means the user already follows the host, so the button enters the room.
                // Otherwise it asks the caller to follow, passing the button so the caller can
                // restyle it.
                if (data.isFans == 1){
                    isFans = true;
                }else isFans = false;
                if (isFans) {
                    mButtonCallBack.enterRoomClick(data);
                } else {
                    mButtonCallBack.userLikeBtnClick((FreeTextButton)v,data);
                }
            }
        });
        // The cover is chosen in this order: data.pic, then userInfo.roomPic when non-empty, then
        // userInfo.userPic. The branch for an empty roomPic uses the GlideUtil overload without
        // the animation arguments.
        if (data.pic != null && data.pic.length() != 0) {
            GlideUtil.loadUrlPic(mContext, data.pic, R.drawable.lobby_defult_roompic, holder.picImg,false,true,anim,500);
        } else if(data.userInfo.roomPic != null){
            if (data.userInfo.roomPic.length() != 0) {
                GlideUtil.loadUrlPic(mContext, data.userInfo.roomPic, R.drawable.lobby_defult_roompic, holder.picImg,false,true,anim,500);
            } else {
                GlideUtil.loadUrlPic(mContext, data.userInfo.userPic, R.drawable.lobby_defult_roompic, holder.picImg,false, true);
            }
        } else {
            GlideUtil.loadUrlPic(mContext, data.userInfo.userPic, R.drawable.lobby_defult_roompic, holder.picImg,false,true,anim,500);
        }
        holder.picImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mButtonCallBack.enterRoomClick(data);
            }
        });

        holder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.userInfo.isLive != 1) {
                    getTime(data.getStartedTime());
                }
                mButtonCallBack.shareBtnClick(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        // dataList must be non-null; unlike the other adapters, there is no null check here.
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView picImg;
        public FreeTextView nameText;
        public FreeTextView titleText;
        public FreeTextView statusText;
        public FreeTextButton attentionBtn;
        public FreeTextButton shareBtn;
        public ViewHolder(View itemView) {
            super(itemView);
            picImg = ((PreLiveItem) itemView).picImg;
            nameText = ((PreLiveItem) itemView).nameText;
            titleText = ((PreLiveItem) itemView).titleText;
            statusText = ((PreLiveItem) itemView).statusText;
            attentionBtn = ((PreLiveItem) itemView).attentionBtn;
            shareBtn = ((PreLiveItem) itemView).shareBtn;
        }
    }

    /**
     * Status 0 selects prevue_concern and status 1 selects prevue_concern_1.
     */
    private void setAttentionBtn(FreeTextButton view,int status) {
        switch (status) {
            case 0:
                view.setBackgroundResource(R.drawable.prevue_concern);
                break;
            case 1:
                view.setBackgroundResource(R.drawable.prevue_concern_1);
                break;
            default:
                break;
        }
    }
    private String getTime(String date) {
        // "HH" is the 24-hour field, so a date such as 13:05 or 12:30 parses as written.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm" );
        // The difference is taken from the current time on this device, in the default time zone
        // used by the formatter.
        Date nowDate = new Date();
        long diffTime = 0;
        String time = "";
        long h = 0;//时间差中的小时数
        long m = 0;//时间差中的分钟数
        try {
            // On a ParseException, h and m stay 0, so the method returns the on-air label "正在播出".
            long diff = f.parse(date).getTime();
            long now = nowDate.getTime();
            diffTime = diff - now;
            // Integer division truncates toward zero. h is whole hours left and m is the total
            // whole minutes left, not the minutes within the hour.
            h = diffTime / (60 * 60 * 1000);
            m = diffTime / (60 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Example: a start time 90 minutes away gives diffTime 5400000, h 1 and m 90, so the text
        // is "1小时30分".
        if (h >= 1) {
            time = h + "小时" + (m - h * 60) + "分";
        } else if (h < 1) {
            // When h is 0, m - h * 60 is just m. For example, 10 minutes left gives "10分", and 2
            // minutes left gives "即将播出". For a time already past, such as 90 minutes ago, h is -1
            // and m is -90, so m - h * 60 is -30 and the result is "正在播出".
            if (m - h * 60 >= 3) {
                time = m - h * 60  + "分";
            } else if (0 < m - h * 60 && m - h * 60 < 3) {
                time = "即将播出";
            } else if (m - h * 60 <= 0) {
                time = "正在播出";
            }
        }
        return time;
    }
}
