/*
 * Binds a list of LiveListData entries into RecyclerView rows of LiveListVJItem views. Each row
 * shows the host's picture, name, star level and room title, plus either a live audience count or
 * an offline text. getItemViewType classifies each entry from its user type id, onCreateViewHolder
 * builds the row view, and onBindViewHolder resets and refills recycled views, tagging the picture
 * view with the user id. Taps go back through RecyclerViewItemClickListener with the entry at the
 * tapped position. Images load through one lazily created AqImageLoader, and LoadFrameTask can
 * fill a video frame into a row through the shared imageCache that onBindViewHolder creates.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.CategoryItemData;
import com.jaltator.mimibox.Data.LiveListData;
import com.jaltator.mimibox.Item.LiveListItem;
import com.jaltator.mimibox.Item.LiveListVJItem;
import com.jaltator.mimibox.Util.AqImageLoader;
import com.jaltator.mimibox.Util.FakeUserUtil;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.MyThumbnailUtils;
import com.jaltator.mimibox.View.SubTitleView;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import tv.fenlera.giraffe.R;

public class SubLiveAdapter extends RecyclerView.Adapter<SubLiveAdapter.ViewHolder> {
    /**
     * Created on first use by getImageLoader and then shared by every bind and every
     * LoadFrameTask.
     */
    private AqImageLoader mAqImageLoader;
    private Context mContext;
    private RecyclerViewItemClickListener mRecyclerViewItemClickListener;
    private HeaderSubCategoryClickListener mHeaderSubCategoryClickListener;

    //for Video Frame
    private HashMap<String, SoftReference<Bitmap>> imageCache;
    private SoftReference<Bitmap> softReference;

    public ArrayList<CategoryItemData> subItemList;
    /**
     * The caller's own list, not a copy; positions, item count and click lookups all index it, so
     * a change made by the caller must be followed by a notify call on this adapter.
     */
    public ArrayList<LiveListData> totaldata;
    public ArrayList<FreeTextButton> categoryBtnList; // for Header SubCategory

    /**
     * The int values serve as the RecyclerView view types; getItemViewType only ever yields User
     * or VJ.
     */
    public enum ItemType {
        Header(0), User(1), VJ(2);

        private final int value;

        ItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

    }

    FreeTextButton preView;

    /**
     * Only stores references; nothing is loaded until the first bind.
     */
    public SubLiveAdapter(Context context, ArrayList<LiveListData> coordinates, ArrayList<CategoryItemData> subItemList, RecyclerViewItemClickListener recyclerViewItemClickListener, HeaderSubCategoryClickListener list) {
        mContext = context;
        this.subItemList = subItemList;

        mRecyclerViewItemClickListener = recyclerViewItemClickListener;
        mHeaderSubCategoryClickListener = list;
        totaldata = coordinates;
    }

    @Override
    public SubLiveAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the User and VJ view types produce a holder, and both build the same LiveListVJItem
        // row; any other type returns null.
        ViewHolder viewHolde = null;
        LiveListItem v = null;

        subItemList.size();
        if (viewType == ItemType.User.getValue()) {
            v = new LiveListVJItem(mContext);
            v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            viewHolde = new ViewHolder(v);
        } else if (viewType == ItemType.VJ.getValue()) {
            v = new LiveListVJItem(mContext);
            v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            viewHolde = new ViewHolder(v);
        }

        if(v != null) {
            // Clears both images so a fresh row shows nothing until onBindViewHolder loads its
            // pictures.
            v.picImage.setImageBitmap(null);
            v.lockTypePic.setImageBitmap(null);
        }

        return viewHolde;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty user type id counts as VJ. Otherwise the id is parsed: "2" gives VJ, any other
        // number such as "1" gives User, and a non-numeric id is logged and treated as VJ.
        if (totaldata.get(position).getUserTypeId().length() == 0) {
            return ItemType.VJ.getValue();
        } else {
            try {
                return Integer.valueOf(totaldata.get(position).getUserTypeId()) == 2 ? ItemType.VJ.getValue() : ItemType.User.getValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                LogUtil.d("MainLiveAdapter.java", "服务器没有回传值：Invalid Int “” ");
                return ItemType.VJ.getValue();
            }
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Created lazily here, so LoadFrameTask.onPostExecute can only cache a frame after at
        // least one row has been bound.
        if (imageCache == null) {
            imageCache = new HashMap<String, SoftReference<Bitmap>> ();
        }

        final LiveListData data = totaldata.get(position);
        // Resets views that a recycled holder may still carry from another entry, before this
        // entry's branch sets them again.
        holder.attendanceText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_69));
        holder.ivLivePic.setVisibility(View.GONE);
        holder.picImage.setImageBitmap(null);

        if (MimiApplication.debugMode) {
            holder.showInforText.setText(" user id : " + data.getUserId());
        }

        String url = "";
        String mapKey = data.getUserId();
        // The tag records which user this view now shows; LoadFrameTask compares it with its key
        // before setting a late bitmap, so a recycled view is not given another user's frame.
        holder.picImage.setTag(mapKey);
        LogUtil.d("isLive", "url " + url);
        // Only 1 counts as live; anything else takes the offline branch.
        if (data.getIsLive() == 1) {
            getImageLoader().loadUrlImage(data.getUserPic(), holder.picImage, mContext, false, true, true);

            if (holder.starPic.getVisibility() == View.GONE) {
                holder.starPic.setVisibility(View.VISIBLE);
            }

            if (holder.lockTypePic.getVisibility() == View.GONE) {
                holder.lockTypePic.setVisibility(View.VISIBLE);
            }
            // roomTypeId must parse as an int, or NumberFormatException escapes the bind. 0 hides
            // the lock icon, 1 to 3 pick its background, and other values leave it visible with
            // its current background.
            switch (Integer.valueOf(data.getRoomTypeId())) {
                case 0:
                    holder.lockTypePic.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.lockTypePic.setBackgroundResource(R.drawable.lobby_address);
                    break;
                case 2:
                    holder.lockTypePic.setBackgroundResource(R.drawable.lobby_money);
                    break;
                case 3:
                    holder.lockTypePic.setBackgroundResource(R.drawable.lobby_wow);
                    break;
            }

            int userInRoomNum = Integer.valueOf(data.getUserCount());
            if (userInRoomNum > 0) {
                // The shown count is userCount times the factor from
                // FakeUserUtil.getFakeUserMultiplied, truncated to int; with 10 users and a factor
                // of 1.5 the text shows 15. A count of 0 or less shows the offline text instead.
                int fakeNum = (int) (userInRoomNum * FakeUserUtil.getFakeUserMultiplied(userInRoomNum));
                Log.d("torist", "userInRoom: " + userInRoomNum + " , fakeNum: " + fakeNum);
                holder.attendanceText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_34)+ String.valueOf(fakeNum)+mContext.getResources().getString(R.string.MIMICAM_STRING_27));
                if (holder.offText.getVisibility() == View.VISIBLE) {
                    holder.offText.setVisibility(View.GONE);
                }
                if (holder.attendanceText.getVisibility() == View.GONE) {
                    holder.attendanceText.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.offText.getVisibility() == View.GONE) {
                    holder.offText.setVisibility(View.VISIBLE);
                }
                if (holder.attendanceText.getVisibility() == View.VISIBLE) {
                    holder.attendanceText.setVisibility(View.GONE);
                }
                holder.offText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_127));
            }
            // Only live rows show this indicator; every bind hides it first, at the top of this
            // method.
            holder.ivLivePic.setVisibility(View.VISIBLE);
            holder.liveTitleText.setText(data.getRoomTitle());

        } else {
            // Offline rows show the offline text in place of the audience count and hide the lock
            // icon.
            if (holder.attendanceText.getVisibility() == View.VISIBLE) {
                holder.attendanceText.setVisibility(View.GONE);
            }
            if (holder.offText.getVisibility() == View.GONE) {
                holder.offText.setVisibility(View.VISIBLE);
            }
            holder.offText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_69));
            holder.liveTitleText.setText(data.getRoomTitle());
            holder.lockTypePic.setVisibility(View.GONE);
            LogUtil.d("isLive", "isLiveFlag: 未開播" + data.getUserPic());

            holder.picImage.setImageBitmap(null);

            // An empty picture name falls back to a default drawable set as the view background;
            // otherwise getUserPic builds the URL, adding the VJ prefix for type 2 users.
            if (data.getUserPic().equals("")) {
                holder.picImage.setBackgroundResource(R.drawable.leftmenu_profile);
            } else {
                if (getUserPic(data) != null) {
                    getImageLoader().loadUrlImage(getUserPic(data), holder.picImage, mContext, false, true, true);
                }
            }

        }
        holder.hostNameText.setText(data.getUserAlias());
        LogUtil.d("hostNameText", "hostNameText : " + data.getUserPic());
        // Star levels 1..6 map to half-star steps from 0.5 to 3; 0 hides the icon, and any other
        // level shows it.
        holder.starPic.setVisibility(View.VISIBLE);
        // getStarLevel must parse as an int, or NumberFormatException escapes the bind.
        switch (Integer.valueOf(data.getStarLevel())) {
            case 0:
                holder.starPic.setVisibility(View.INVISIBLE);
                break;
            case 1:
                holder.starPic.setImageResource(R.drawable.lobby_0_5);
                break;
            case 2:
                holder.starPic.setImageResource(R.drawable.lobby_1);
                break;
            case 3:
                holder.starPic.setImageResource(R.drawable.lobby_1_5);
                break;
            case 4:
                holder.starPic.setImageResource(R.drawable.lobby_2);
                break;
            case 5:
                holder.starPic.setImageResource(R.drawable.lobby_2_5);
                break;
            case 6:
                holder.starPic.setImageResource(R.drawable.lobby_3);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return totaldata.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView picImage;
        public FreeTextView hostNameText;
        public FreeTextView attendanceText;
        public FreeTextView offText;
        public FreeTextView showInforText;
        public ImageView starPic;
        public FreeTextView liveTitleText;
        public ImageView ivLivePic;
        public ArrayList<FreeTextButton> btnList;
        public ImageView lockTypePic;

        public ViewHolder(final View itemView) {
            super(itemView);
            // Each branch fills only the fields its view type has; the others stay null.
            if (itemView instanceof LiveListItem) {
                picImage = ((LiveListItem) itemView).picImage;
                hostNameText = ((LiveListItem) itemView).hostNameText;
                attendanceText = ((LiveListItem) itemView).attendanceText;
                ivLivePic = ((LiveListItem) itemView).ivLivePic;
                lockTypePic = ((LiveListItem) itemView).lockTypePic;
                starPic = ((LiveListItem) itemView).starPic;
                offText = ((LiveListItem) itemView).offText;
                showInforText = ((LiveListItem) itemView).showInforText;
                liveTitleText = ((LiveListItem) itemView).liveTitleText;

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, so the listener receives whatever
                        // entry sits at the holder's current position in totaldata.
                        mRecyclerViewItemClickListener.RecyclerItemClick(totaldata.get(getPosition()));
                    }
                });
            } else if (itemView instanceof SubTitleView) {
                btnList = ((SubTitleView) itemView).mSubTitleContentView.btnList;
                // The same button list also goes into the adapter-wide categoryBtnList, so the
                // most recently created SubTitleView holder decides what that field holds.
                categoryBtnList = ((SubTitleView) itemView).mSubTitleContentView.btnList;
            }

        }
    }

    private AqImageLoader getImageLoader() {
        if (mAqImageLoader == null) {
            mAqImageLoader = new AqImageLoader(mContext);
        }
        return mAqImageLoader;
    }

    /**
     * Depends only on the position, not on the data: position 0 is the header.
     */
    public boolean isHeader(int position) {
        return position == 0;
    }

    public interface RecyclerViewItemClickListener {
        public void RecyclerItemClick(LiveListData data);
    }

    public interface HeaderSubCategoryClickListener {
        public void SubCategoryClick(View view, String roomState);
    }

    /**
     * Builds an HLS playlist URL from a base and a room id. Type 1 appends "1" to the room id,
     * type 2 uses it as is, and any other type returns an empty string; base "h", room "42", type
     * 1 gives "h/421/playlist.m3u8".
     */
    private String getLiveUrl(String hlsUrl, String roomdId, int liveId) {
        String liveStreamUrl = "";
        switch (liveId) {
            case 1:
                liveStreamUrl = hlsUrl + "/" + roomdId + "1" + "/playlist.m3u8";
                break;
            case 2:
                liveStreamUrl = hlsUrl + "/" + roomdId + "/playlist.m3u8";
                break;
        }
        return liveStreamUrl;
    }

    //for Video Frame
    class LoadFrameTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * The execute parameters are, in order, video URL, cache key, user picture URL and user
         * name; doInBackground copies them into these fields, so the fields keep their initial
         * values until it runs.
         */
        private String key = "";
        private String imgUrl;
        private String userPic = "";
        private String userName = "";
        private ImageView imageView;

        public LoadFrameTask(ImageView view) {
            imageView = view;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getImageLoader().loadUrlImage(userPic, imageView, mContext, false, false, true);
        }

        @Override
        public Bitmap doInBackground(String... param) {

            imgUrl = param[0];
            key = param[1];
            userPic = param[2];
            userName = param[3];
            LogUtil.d("LoadFrameTask", "LoadFrameTask " + userName + " doInBackground ");
            MyThumbnailUtils thumbnailUtils = new MyThumbnailUtils();
            // Runs off the main thread; a null thumbnail makes onPostExecute fall back to loading
            // the user picture.
            Bitmap tmp = thumbnailUtils.createVideoThumbnail(imgUrl, 1080, 300);

            return tmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            LogUtil.d("LoadFrameTask", "LoadFrameTask " + userName + " onPostExecute " + " " + "Bitmap is null ? " + String.valueOf(result == null));
            if (result != null) {
                // The bitmap is cached under its key in every case, but it is set only if the
                // view's tag still equals that key, so a view rebound to another user keeps its
                // own image.
                String urlForCheck = (String) imageView.getTag();
                imageCache.put(key, new SoftReference<Bitmap>(result));
                if (urlForCheck.equals(key)) {
                    imageView.setImageBitmap(result);
                } else {
                    LogUtil.d("LoadFrameTask", "LoadFrameTask " + userName + "ListView Item 已隱藏，不顯示圖片");
                }

            } else {
                getImageLoader().loadUrlImage(userPic, imageView, mContext, false, false, true);
            }
            imgUrl = null;
        }
    }

    /**
     * Returns null only for null data. An empty or non-numeric type id, or any number other than
     * 2, yields the raw picture name; type 2 prefixes it with
     * Street_Star_Constants.ImageLoader_VjPhoto_Big.
     */
    private String getUserPic(LiveListData userData) {
        String tempUrl = null;

        if (userData == null) {
            tempUrl = null;
        } else {
            if (userData.getUserTypeId().length() == 0) {
                tempUrl = userData.getUserPic();
            } else {
                try {
                    if (Integer.valueOf(userData.getUserTypeId()) == 2) {
                        tempUrl = Street_Star_Constants.ImageLoader_VjPhoto_Big + userData.getUserPic();
                    } else {
                        tempUrl = userData.getUserPic();
                    }
                } catch (NumberFormatException e) {
                    tempUrl = userData.getUserPic();
                }
            }
        }
        return tempUrl;
    }

}
