/*
 * Lists the user's recorded videos (VodData) as rows, each with a title, a month-day date taken
 * from a seconds timestamp, and a cover image. Row taps go through MyWorksItemClick using the
 * holder's current position. removeItem deletes a row on the UI thread. clearResource empties and
 * drops the data list, the context and the animation; after that, getItemCount reports 0 and
 * binding returns early.
 */
package com.jaltator.mimibox.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltator.mimibox.Data.VodData;
import com.jaltator.mimibox.Util.GlideUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tv.fenlera.giraffe.R;

public class MyWorksAdapter extends RecyclerView.Adapter<MyWorksAdapter.ViewHolder> {

    private Context mContext;
    public ArrayList<VodData> mDataList;
    private MyWorksItemClick workItemClick;
    /**
     * Self-reference used by removeItem's Runnable to send the removal notice; clearResource sets
     * it to null.
     */
    private MyWorksAdapter mMyWorksAdapter;
    private Animation anim;

    /**
     * videoData is a raw ArrayList whose elements are read as VodData. It is stored by reference,
     * so it stays shared with the caller.
     */
    public MyWorksAdapter(Context mContext, ArrayList videoData, MyWorksItemClick itemClick){
        this.mContext = mContext;
        this.mDataList = videoData;
        this.workItemClick = itemClick;
      mMyWorksAdapter=this;
        anim = AnimationUtils.loadAnimation(mContext,
                android.R.anim.fade_in);
    }

    public interface MyWorksItemClick{
        void workItemClick(VodData vodData,int position);
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout backgroundLayout;
        private TextView mName;
        private TextView mDate;
        private ImageView mRoomPic;
        public ViewHolder(View itemView) {
            super(itemView);
            backgroundLayout = (RelativeLayout) itemView.findViewById(R.id.background_layout);
            mName = (TextView) itemView.findViewById(R.id.id_name);
            mDate = (TextView) itemView.findViewById(R.id.id_date);
            mRoomPic = (ImageView) itemView.findViewById(R.id.iv_pic);

            // The listener is attached once, when the holder is created, and reads getPosition()
            // at tap time, so it follows the slot the holder currently fills rather than a stale
            // index.
            backgroundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (workItemClick != null){
                        workItemClick.workItemClick(mDataList.get(getPosition()),getPosition());
                    }
                }
            });
        }
    }
    @Override
    public MyWorksAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_myworks, parent, false);
        return new MyWorksAdapter.ViewHolder(sView);
    }

    @Override
    public void onBindViewHolder(MyWorksAdapter.ViewHolder holder, int position) {
        // These guards turn a bind into a no-op once clearResource has set the context and list to
        // null.
        if (mContext == null) {
            return;
        }
        if (mDataList == null) {
            return;
        }
        VodData data = mDataList.get(position);
        holder.mName.setText(data.getTitle());
        // createdTime is a string holding seconds since the epoch; converTimeStamp turns it into
        // month-day text.
        holder.mDate.setText(converTimeStamp(data.getCreatedTime()));

        if (anim == null)
            anim = AnimationUtils.loadAnimation(mContext,
                    android.R.anim.fade_in);
        GlideUtil.loadUrlPic(mContext,data.picName, R.drawable.lobby_defult_roompic, holder.mRoomPic,false,true,anim,500);

    }
    /**
     * 将秒级时间戳转为"MM-dd"格式的日期
     */
    private String converTimeStamp(String stamp) {
        Date date = new Date();
        // The seconds are multiplied by 1000 to get the milliseconds Date expects; for example
        // "60" becomes 60000. The result is formatted in the default time zone, and a value that
        // is not numeric throws NumberFormatException.
        String result = new SimpleDateFormat("MM-dd").format(new Date(Long.valueOf(stamp) * 1000L));
        return result;
    }
    /**
     * 删除一行
     */
    public void removeItem(Activity activity, final int position) {
        // The removal and notifyItemRemoved both run on the UI thread, so this method can be
        // called from any thread and the adapter's change is reported in step with the list. A
        // position out of range throws inside the Runnable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
          mDataList.remove(position);
                mMyWorksAdapter.notifyItemRemoved(position);

            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }
    /**
     * Because mDataList is the caller's list, clear() empties it for the caller as well, not just
     * for this adapter.
     */
    public void clearResource() {
        mContext = null;
        if (this.mDataList != null){
            this.mDataList.clear();
            this.mDataList = null;
        }

        mMyWorksAdapter = null;
        anim = null;
    }
}
