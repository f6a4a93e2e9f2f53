/*
 * Binds the found list, where each row shows a user's name, signature text and avatar from
 * UserListData and a follow icon chosen by isFans. Taps go to the ItemClick callback. The avatar
 * area uses the shared userPic listener, which reads the row's data from the view tag. The follow
 * area uses a listener made on each bind, which also passes the row's icon so the callback can
 * update it. Views created by onCreateViewHolder are collected in allViewList for clearResource,
 * which releases them and nulls every field.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltator.mimibox.Data.UserListData;
import com.jaltator.mimibox.Util.GlideUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

//这个是发现列表的适配器
public class FoundAdapter extends RecyclerView.Adapter<FoundAdapter.ViewHolder>{
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    public ArrayList<UserListData> listData;
    private ItemClick mItemClickCallBack;
    //完成添加清除所有资源的一个方法
    private ArrayList<View> allViewList;


    public FoundAdapter(Context context, ArrayList<UserListData> data, ItemClick mItemClickCallBack) {
        mContext = context;
        listData = data;
        this.mItemClickCallBack = mItemClickCallBack;
        // The inflater is built once from the constructor's context and reused for every row.
        mLayoutInflater = LayoutInflater.from(context);
        allViewList = new ArrayList<>();
    }

    @Override
    public FoundAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = mLayoutInflater.inflate(R.layout.found_listview,parent,false);
        //返回VH

        allViewList.add(v);

        return new ViewHolder(v);
    }

    //添加Value数据
    public void onBindViewHolder(final ViewHolder holder,final int position) {


        //点击主播头像跳转到个人主页

        String Alias = listData.get(position).userInfo.getProfilePic();

        String name = listData.get(position).userInfo.getUserAlias();

        String pic = listData.get(position).userInfo.getUserPic();

        // isFans must not be null, since the comparisons below unbox it.
        final Integer isFans = listData.get(position).isFans;   //是否关注


        // Null and empty text both fall back to fixed placeholder text, since TextUtils.isEmpty
        // treats them the same.
        if (TextUtils.isEmpty(Alias)) {
            holder.singnText.setText("\u8fd9\u5bb6\u4f19\u592a\u61d2\u4ec0\u4e48\u4e5f\u6ca1\u7559\u4e0b");
        } else {
            holder.singnText.setText(Alias);
        }

        if (TextUtils.isEmpty(name)) {
            holder.nameText.setText("\u5df2\u9690\u59d3\u57cb\u540d");
        } else {
            holder.nameText.setText(name);
        }

        // Rows with no picture URL get the default profile drawable without starting a load.
        if (TextUtils.isEmpty(pic)) {
            holder.launcher.setImageResource(R.drawable.lobby_defult_profile);     //默认头像
        } else {
            loadUrlPic(pic,holder.launcher);
        }


       //关注状态
        if(isFans == 0){
            // A value of 0 shows concernyes and 1 shows concernno; any other value leaves whatever
            // background the recycled row already had.
            holder.isFans.setBackground(mContext.getResources().getDrawable(R.drawable.concernyes));     //没有关注
        }else if(isFans == 1){
            holder.isFans.setBackground(mContext.getResources().getDrawable(R.drawable.concernno));
        }

        // The tag carries the row's data to the shared userPic listener, so that listener needs no
        // position.
        holder.discoverMore.setTag(listData.get(position));

        holder.discoverMore.setOnClickListener(new userPic());

        holder.rl_fans_clicks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and isFans are captured at bind time, so a click reports the values
                // from this row's last bind.
                mItemClickCallBack.isFnasOnClick(listData.get(position).userInfo.getUserId(),isFans,position,holder.isFans);
            }
        });

    }

    @Override
    public int getItemCount() {

        return listData.size();
    }


    class userPic implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Ignores the click when no callback is set, as after clearResource.
            if(mItemClickCallBack!=null) {
                UserListData mData = (UserListData) v.getTag();
                mItemClickCallBack.userPicOnClick(mData);
            }
        }
    }



    //关注
    class IsFans implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            if(mItemClickCallBack!=null) {

            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout discoverMore;   //发现更多

        public TextView nameText;
        public TextView singnText;
        public ImageView launcher;
        public ImageView isFans;
        public RelativeLayout rl_fans_clicks;


        public ViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            singnText = (TextView) itemView.findViewById(R.id.tv_niname);
            launcher = (ImageView) itemView.findViewById(R.id.image_foud);
            isFans = (ImageView) itemView.findViewById(R.id.bt_moreFound);
            discoverMore = (LinearLayout) itemView.findViewById(R.id.discoverMore);
            rl_fans_clicks = (RelativeLayout) itemView.findViewById(R.id.rl_fans_clicks);
        }


    }





    //接口（发现布局中，跳转到个人主页）
    public interface ItemClick{

        //头像点击事件
        void userPicOnClick(UserListData mUserListData);

        //关注
        void isFnasOnClick(String userId, int isFans, int position, ImageView FnasView);
    }


    //添加清除资源方法
    public void clearResource(){
        if (mContext != null){
            mContext = null;
        }

        if (listData != null){
            listData = null;
        }


        if (mItemClickCallBack != null){
            mItemClickCallBack = null;
        }

        if (mLayoutInflater != null){
            mLayoutInflater = null;
        }

        //这行代码中可以清除一个布局内的所有资源 包含此VIEW内的子View
        if (allViewList != null){
            // Each view recorded in onCreateViewHolder is released once, whatever row it currently
            // shows.
            for (int i = 0;i < allViewList.size();i++){
                View view = allViewList.get(i);

                ReleaseViewHelper.releaseViewResource(view);
            }
            allViewList = null;
        }
        //添加一个GC
        System.gc();
    }


    private void loadUrlPic(String picUrl,ImageView ivPic){
        // A new fade-in animation is loaded for each avatar load and passed to GlideUtil's
        // round-picture load with the default profile drawable and 500.
        Animation anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
        GlideUtil.loadUrlRoundPic(mContext, picUrl, R.drawable.lobby_defult_profile, ivPic, false, true, anim,500);
    }


}
