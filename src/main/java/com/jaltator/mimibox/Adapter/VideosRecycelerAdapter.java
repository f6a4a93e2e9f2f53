/*
 * Lists VodData videos in rows inflated from fragment_live_history_movie_item. Each row shows a
 * cover, title, month/day created date, and the anchor alias read once from ServerData_Pref in the
 * constructor. Tapping a row clears isSelect on every item, sets it on the tapped one and calls
 * the item-click callback. Bound holders are collected in itemList so clearResource can release
 * their views, which ends use of the adapter.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltator.mimibox.Data.AnchorRoomData;
import com.jaltator.mimibox.Data.VodData;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.GlideUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tv.fenlera.giraffe.R;

public class VideosRecycelerAdapter extends RecyclerView.Adapter<VideosRecycelerAdapter.ViewHolder>{
    private Context mContext;
    public ArrayList<VodData> itemsData;

    private VideoArchivesRecycelerItemClick mVideoArchivesRecycelerItemClick;
    /**
     * Gets a new entry on every bind, so a holder bound several times appears that many times.
     */
    private ArrayList<ViewHolder> itemList;

    private ServerData_Pref mServerData_Pref;
    private AnchorRoomData anchorRoomData;
    private String VJName;

    public interface VideoArchivesRecycelerItemClick {
        void RecycelerItemClick(VodData data, int iItem);
    }

    public VideosRecycelerAdapter(Context mContext,
                                   ArrayList<VodData> itemsObjects,
                                   VideoArchivesRecycelerItemClick videoArchivesRecycelerItemClick) {
        this.mContext = mContext;
        this.itemsData = itemsObjects;
        this.mVideoArchivesRecycelerItemClick = videoArchivesRecycelerItemClick;
        itemList = new ArrayList<>();

        // The constructor needs prior stored anchor room data, since it reads the alias through
        // anchorInfo.userInfo.
        if (this.mServerData_Pref == null) {
            this.mServerData_Pref = new ServerData_Pref(mContext);
        }
        anchorRoomData = mServerData_Pref.getAnchorRoomData();
        // One alias is cached here and shown on every row, whichever video the row holds.
        VJName = anchorRoomData.anchorInfo.userInfo.getUserAlias();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mLiveImage;
        ImageView iv_pause_image;
        TextView mTitle;
        TextView mTime;
        TextView tv_vjname;

        public ViewHolder(View itemView) {
            super(itemView);
            mLiveImage = (ImageView) itemView.findViewById(R.id.id_live_image);
            iv_pause_image = (ImageView) itemView.findViewById(R.id.iv_pause_image);
            mTitle = (TextView) itemView.findViewById(R.id.id_title);
            mTime = (TextView) itemView.findViewById(R.id.id_video_time);
            tv_vjname = (TextView) itemView.findViewById(R.id.tv__vjname);

            // Selection is exclusive: every item is cleared before the tapped one is marked. No
            // rebind is triggered here, so iv_pause_image changes only when a row is bound again.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (VodData vodData:itemsData){
                        vodData.isSelect = false;
                    }
                    itemsData.get(getPosition()).isSelect = true;
                    // The callback is invoked without a null check, so a listener must be supplied
                    // to the constructor.
                    mVideoArchivesRecycelerItemClick.RecycelerItemClick(itemsData.get(getPosition()),getPosition());

                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_live_history_movie_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Holders are recorded here so clearResource can reach every row view that has been bound.
        itemList.add(viewHolder);
        // Clears the previous cover on a recycled holder before Glide loads the new one.
        viewHolder.mLiveImage.setImageBitmap(null);

        final VodData itemObject = itemsData.get(position);
        // The date is formatted as "MM-dd" and split on "-", so temp[0] is the two-digit month and
        // temp[1] is the day, rebuilt as month 月 day 日.
        String[] temp = converTimeStamp(itemObject.getCreatedTime()).split("-");
        String time = temp[0] + "月" + temp[1] + "日";
        viewHolder.mTime.setText(time);
        viewHolder.mTitle.setText(""+itemObject.getTitle());
        viewHolder.tv_vjname.setText(""+VJName);

        // The picName is loaded as-is with placeholder resource 0.
        GlideUtil.loadUrlPic(mContext, itemObject.picName, 0, viewHolder.mLiveImage, false, true);

        // The selected video hides the pause overlay, and all other rows show it.
        if (itemObject.isSelect){
            viewHolder.iv_pause_image.setVisibility(View.GONE);
        }else {
            viewHolder.iv_pause_image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Treats stamp as whole seconds: Long.valueOf parses it, which throws NumberFormatException on
     * non-numeric text, and it is multiplied by 1000 for Date's milliseconds, then formatted in
     * the device's default time zone.
     */
    private String converTimeStamp(String stamp) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        String data = sdf.format(new Date(Long.valueOf(stamp) * 1000));

        return data;
    }
    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    /**
     * Releases the views of every recorded holder, then drops the holder list and context. After
     * this, any further bind would fail on the null itemList, so call it only once the list is no
     * longer shown.
     */
    public void clearResource() {
        for (ViewHolder holder : itemList) {
            ReleaseViewHelper.releaseViewResource(holder.itemView);
            ReleaseViewHelper.releaseViewResource(holder.mLiveImage);
            ReleaseViewHelper.releaseViewResource(holder.iv_pause_image);
            ReleaseViewHelper.releaseViewResource(holder.mTime);
            ReleaseViewHelper.releaseViewResource(holder.mTitle);
            ReleaseViewHelper.releaseViewResource(holder.tv_vjname);
        }

        itemList = null;
        mContext = null;
    }
}
