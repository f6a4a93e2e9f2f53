/*
 * Shows a ranking list in a RecyclerView, with one RankItem view per RankData entry.
 * onCreateViewHolder wraps a new RankItem in a ViewHolder that copies its child views.
 * onBindViewHolder marks the first three positions with a place number, sets the name's left
 * margin to leave room for that badge, fills in the name, gift count and picture, and wires the
 * send button to the ItemClickCallBack with that row's data. Margins go through
 * getFreeLayoutLength, which scales lengths from a 640px-wide layout to the screen width, and the
 * image loader is made on first use.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.RankData;
import com.jaltator.mimibox.Item.RankItem;
import com.jaltator.mimibox.Util.AqImageLoader;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;

import java.util.ArrayList;

public class RankAdapter extends RecyclerView.Adapter<RankAdapter.ViewHolder>{

    private Context                                   mContext;

    private ArrayList<RankData>                      dataList;

    /**
     * Receives the row's RankData when its send button is tapped, so it must be non-null by then.
     */
    private ItemClickCallBack 						  mItemClickCallBack;
    private AqImageLoader                             mAqImageLoader;




    public RankAdapter(Context context, ArrayList<RankData> dataList,ItemClickCallBack itemClickCallBack)
    {
        mContext                                      = context;
        // The caller's list is kept as is, and binding and getItemCount read it live.
        this.dataList                                 = dataList;
        mItemClickCallBack							  = itemClickCallBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // One view type only; the RankItem builds its own child views, which the holder then picks
        // up.
        RankItem mRankItem                            = new RankItem(mContext);
        ViewHolder viewHolde                          = new ViewHolder(mRankItem);
        return viewHolde;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position)
    {

        // Final so the click listener below can report this row's entry.
        final RankData data                           = dataList.get(position);
        RelativeLayout.LayoutParams layoutParam       = null;

        // Holders are recycled, so each branch only flips the badge when its visibility differs. The
        // top-three number is set on every bind, so a recycled badge shows its new place.
        switch(position)
        {
            case 0:
                viewHolder.winnerText.setText("1");
                if(viewHolder.winnerText.getVisibility() == View.GONE)
                {
                    viewHolder.winnerText.setVisibility(View.VISIBLE);

                    layoutParam            = (RelativeLayout.LayoutParams)viewHolder.nameText.getLayoutParams();
                    // Places the name 5 units left and 10 down, scaled; on a 1280px-wide screen
                    // that is 10px and 20px.
                    layoutParam.setMargins(getFreeLayoutLength(5), getFreeLayoutLength(10), 0, 0);
                    viewHolder.nameText.setLayoutParams(layoutParam);
                    viewHolder.nameText.invalidate();
                }

            break;

            case 1:
                viewHolder.winnerText.setText("2");
                if(viewHolder.winnerText.getVisibility() == View.GONE)
                {
                    viewHolder.winnerText.setVisibility(View.VISIBLE);

                    layoutParam            = (RelativeLayout.LayoutParams)viewHolder.nameText.getLayoutParams();
                    layoutParam.setMargins(getFreeLayoutLength(5), getFreeLayoutLength(10), 0, 0);
                    viewHolder.nameText.setLayoutParams(layoutParam);
                    viewHolder.nameText.invalidate();
                }
            break;

            case 2:
                viewHolder.winnerText.setText("3");
                if(viewHolder.winnerText.getVisibility() == View.GONE)
                {
                    viewHolder.winnerText.setVisibility(View.VISIBLE);

                    layoutParam            = (RelativeLayout.LayoutParams)viewHolder.nameText.getLayoutParams();
                    layoutParam.setMargins(getFreeLayoutLength(5), getFreeLayoutLength(10), 0, 0);
                    viewHolder.nameText.setLayoutParams(layoutParam);
                    viewHolder.nameText.invalidate();
                }
            break;

            default:

                // Only a visible badge is cleared and hidden; an already hidden one is left as is.
                if(viewHolder.winnerText.getVisibility() == View.VISIBLE)
                {
                    viewHolder.winnerText.setText("");
                    viewHolder.winnerText.setVisibility(View.GONE);
                }

            break;
        }

        // Only the default branch can leave the badge hidden. Those rows get a 15-unit left margin
        // on every bind, 30px on a 1280px screen, so the name moves back left once the badge is
        // gone.
        if(viewHolder.winnerText.getVisibility() == View.GONE)
        {
            layoutParam            = (RelativeLayout.LayoutParams)viewHolder.nameText.getLayoutParams();
            layoutParam.setMargins(getFreeLayoutLength(15), getFreeLayoutLength(10), 0, 0);
            viewHolder.nameText.setLayoutParams(layoutParam);
            viewHolder.nameText.invalidate();
        }

        viewHolder.nameText.setText(data.getUserAlias());

        viewHolder.loveCountText.setText(String.valueOf(data.getGiftNum()));

        // The picture URL is the small-photo base constant followed by the user's stored picture
        // name.
        getImageLoader().loadUrlImage(Street_Star_Constants.ImageLoader_VjPhoto_Small + data.getUserPic(), viewHolder.picImg, mContext, false,true,true);

        // A new listener on each bind replaces the one a recycled holder carried, so a tap reports
        // the entry now shown.
        viewHolder.sendLoveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickCallBack.rankItemClick(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Unlike the search adapter, this one does not check for null, so the list passed in must
        // be non-null.
        return dataList.size();
    }

    /**
     * Creates one loader per adapter on first use and reuses it for every later bind.
     */
    public AqImageLoader getImageLoader()
    {
        if (mAqImageLoader == null)
        {
            mAqImageLoader = new AqImageLoader(mContext);
        }
        return mAqImageLoader;
    }

    /**
     * Caches the RankItem's child views; the item view must be a RankItem or the casts throw.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private FreeTextView                           winnerText;
        private ImageView                              picImg;
        private FreeTextView                           loveCountText;
        private FreeTextView                           nameText;
        private FreeTextButton                         sendLoveBtn;

        public ViewHolder(View itemView)
        {
            super(itemView);

            winnerText                                = ((RankItem)itemView).winnerText;
            picImg                                    = ((RankItem)itemView).picImg;
            loveCountText                             = ((RankItem)itemView).loveCountText;
            nameText                                  = ((RankItem)itemView).nameText;
            sendLoveBtn                               = ((RankItem)itemView).sendLoveBtn;
        }

    }

    // Scales a length given for a 640px-wide layout to the current screen width.
    public int getFreeLayoutLength(int length)
    {
        // With a 1280px-wide screen, length 5 becomes 10 and 15 becomes 30.
        return (int)(0.5F + MimiApplication.screenWidth * length / 640);
    }

    private String getUserPic(RankData userData)
    {
        if(userData==null)
            return null;
        else
        {
            return null;
        }
    }

    /**
     * Implemented by the screen using this adapter; its one method is called from each row's send
     * button.
     */
    public interface ItemClickCallBack
    {
        public abstract void  rankItemClick(RankData  data);
    }


}
