/*
 * Binds UserInforData entries into rows inflated from layout_hotitem. Each row has an avatar, a
 * square cover image as wide as the display, a nickname, a title and a popularity or viewer count.
 * The ViewHolder constructor looks up the child views, sizes the cover and sends taps on the cover
 * to ItemClickCallBack with the entry, view and position. onBindViewHolder picks fallback text and
 * drawables when fields are empty, and loads images through GlideUtil with a fade-in.
 * clearResource nulls the context, list and callback.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltator.mimibox.Data.UserInforData;
import com.jaltator.mimibox.Util.GlideUtil;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class HotAdapter extends RecyclerView.Adapter<HotAdapter.ViewHolder> {

    /**
     * The constructor replaces this with its argument, which may be null; getItemCount and
     * onBindViewHolder both treat null as empty.
     */
    public ArrayList<UserInforData> liveList = new ArrayList<>();
    private Context mContext;
    private ItemClickCallBack mItemClickCallBack;

    /**
     * * 点击 item 的回调
     */
    public interface ItemClickCallBack {
        void onItemClick(UserInforData userInforData, View view, int position);
    }

    public HotAdapter(ArrayList<UserInforData> liveList, Context mcontext, ItemClickCallBack aItemClickCallBack) {
        this.liveList = liveList;
        mContext = mcontext;
        mItemClickCallBack = aItemClickCallBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_hotitem, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (liveList == null || liveList.size() == 0) {//数据有问题直接返回；
            return;
        }
        UserInforData data = liveList.get(position);
        String pic = data.getUserPic();//主播头像
        String roomPic = data.getRoomPic();//直播间封面
        String userAlias = data.userAlias;
        String roomTitle = data.getRoomTitle();
        // Converted to a string so it can be matched against "0" (total count shown) or "1" (live
        // viewer count shown). Other values leave this holder's count views as last bound.
        String isLive = data.getIsLive() + "";
        int totalCount = data.getTotalCount();
        int userCount = data.getUserCount();

        //在看 人气 设置
        if(isLive.trim().equals("0")){//人气
            holder.text.setText("人气");
            holder.people.setText(String.valueOf(totalCount));
            holder.isLive.setVisibility(View.GONE);
        }else if(isLive.trim().equals("1")){//在看
            holder.text.setText("在看");
            // The shown viewer count is userCount times 17; for example, 5 viewers display as 85.
            // totalCount in the other branch is shown unchanged.
            holder.people.setText(String.valueOf(userCount * 17));
            holder.isLive.setVisibility(View.VISIBLE);
        }

        // TextUtils.isEmpty treats both null and "" as empty, so either gets the default text.
        holder.about.setText(TextUtils.isEmpty(roomTitle) ? "这个家伙太懒,什么都没留下" : roomTitle);
        if (TextUtils.isEmpty(userAlias)) {
            holder.usename.setText("这个家伙太懒,什么都没留下");
        } else {
            holder.usename.setText(userAlias);
        }
        if (TextUtils.isEmpty(pic)) {
            holder.picimage.setImageResource(R.drawable.lobby_defult_profile);//头像默认图片
        } else {
            loadUrlPic(pic, holder.picimage);
        }
        // Cover choice: if both URLs are empty, the default profile drawable is used; if only
        // roomPic is set, roomPic is used; otherwise the avatar URL is used. For example, with
        // both URLs present, the cover shows the avatar rather than the room picture.
        if (TextUtils.isEmpty(roomPic) && TextUtils.isEmpty(pic)) {
            holder.iv_roompic.setImageResource(R.drawable.lobby_defult_profile);
        } else if (TextUtils.isEmpty(pic) && !TextUtils.isEmpty(roomPic)) {
            loadLiveUserPic(roomPic, holder.iv_roompic);
        } else {
            loadLiveUserPic(pic, holder.iv_roompic);
        }
    }

    /**
     * 加载直播间封面
     */
    private void loadLiveUserPic(String picUrl, ImageView ivShowPic) {
        if (mContext != null && picUrl != null && picUrl.length() != 0) {
            // A new fade-in animation is loaded for each image load rather than shared between
            // rows.
            Animation anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
            GlideUtil.loadUrlPic(mContext, picUrl, R.drawable.lobby_defult_roompic, ivShowPic, false, true, anim, 500);
        }
    }

    /**
     * 加载图片
     */
    private void loadUrlPic(String picUrl, ImageView ivPic) {
        if (mContext != null && picUrl != null && picUrl.length() != 0) {
            Animation anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
            // Same flow as loadLiveUserPic, but goes through the round-crop loader with the
            // profile drawable as placeholder.
            GlideUtil.loadUrlRoundPic(mContext, picUrl, R.drawable.lobby_defult_profile, ivPic, false, true, anim, 500);
        }
    }

    @Override
    public int getItemCount() {
        return liveList == null ? 0 : liveList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView picimage;
        TextView people;
        ImageView iv_roompic;
        TextView usename;
        TextView about;
        TextView text;//底部显示用户人气/在看;
        TextView isLive;

        public ViewHolder(View itemView) {
            super(itemView);
            // The views are looked up only while a context is held; a holder created after
            // clearResource keeps all of these fields null.
            if (mContext != null) {
                people = (TextView) itemView.findViewById(R.id.peoplenumber);
                iv_roompic = (ImageView) itemView.findViewById(R.id.iv_roompic);
                picimage = (ImageView) itemView.findViewById(R.id.im_hotItem);
                usename = (TextView) itemView.findViewById(R.id.tv_nicname);
                about = (TextView) itemView.findViewById(R.id.tv_aboout);
                text = (TextView) itemView.findViewById(R.id.textView2);
                isLive = (TextView) itemView.findViewById(R.id.isLive);
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                // Both height and width are set to the display width in pixels, so the cover is a
                // square as wide as the screen.
                int i = wm.getDefaultDisplay().getWidth();
                ViewGroup.LayoutParams para = iv_roompic.getLayoutParams();
                para.height = i;
                para.width = i;
                iv_roompic.setLayoutParams(para);

                iv_roompic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickCallBack != null && liveList != null) {
                            // getPosition is read at click time, so it gives the holder's position
                            // when tapped, not when it was created.
                            mItemClickCallBack.onItemClick(liveList.get(getPosition()), v, getPosition());
                        }
                    }
                });
            }
        }
    }

    //释放资源
    public void clearResource() {
        mContext = null;
        if (liveList != null) {
            liveList.clear();
            liveList = null;
        }
        mItemClickCallBack = null;
    }
}
