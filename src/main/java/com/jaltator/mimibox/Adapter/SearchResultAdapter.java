/*
 * Lists live-room search results in a RecyclerView, with one SearchResultItem per LiveListData
 * entry. Binding shows the live icon, user alias, room title and a picture whose URL getUserPic
 * builds from the user type. It also sets a row click that shows a short Toast with the alias and
 * then passes the entry to the SearchResultItemClick callback. The image loader is made on first
 * use and kept for the adapter's life.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Data.LiveListData;
import com.jaltator.mimibox.Item.SearchResultItem;
import com.jaltator.mimibox.Util.AqImageLoader;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;

import java.util.ArrayList;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> 
{
    private AqImageLoader                          mAqImageLoader;

    private Context                                mContext;

    /**
     * Public and read live by getItemCount and binding; a null list counts as zero rows.
     */
    public ArrayList<LiveListData>                 resultList;

    private SearchResultItemClick                  mSearchResultItemClick;

    public SearchResultAdapter(Context context,ArrayList<LiveListData> listData,SearchResultItemClick itemClickCallback)
    {
        mContext                                   = context;
        resultList                                 = listData;
        mSearchResultItemClick                     = itemClickCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
    {
        SearchResultItem searchResultItem          = new SearchResultItem(mContext);
        ViewHolder viewHolde                       = new ViewHolder(searchResultItem);
        return viewHolde;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // Final so the click listener can pass this entry to the callback.
        final LiveListData data                    = resultList.get(position);

        // Any value other than 1 hides the live icon.
        if(data.isLive == 1) 
 	    {
        	holder.liveIconImg.setVisibility(View.VISIBLE);
 	    }
 	    else
 	    {
 	    	holder.liveIconImg.setVisibility(View.GONE);
 	    }
        holder.userName.setText(data.getUserAlias());
        holder.liveTitle.setText(data.getRoomTitle());
        // getUserPic picks either the stored value or a base-URL-prefixed name, depending on the
        // user type.
        getImageLoader().loadUrlImage(getUserPic(data), holder.userPic, mContext, false,false,false);

        // Set on each bind so a recycled view reports the entry it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v)
            {
            	Toast.makeText(mContext, "Name : " + data.getUserAlias(), Toast.LENGTH_SHORT).show();
            	// The callback must be non-null by the time a row is tapped.
            	mSearchResultItemClick.ResultItemClick(data);
            	
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // Returning 0 for a null list means onBindViewHolder is not reached in that case.
        return resultList == null  ?  0 : resultList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        public ImageView                              userPic;
        public FreeTextView                           userName;
        public ImageView                              liveIconImg;
        public FreeTextView                           liveTitle;

        public ViewHolder(View itemView) 
        {
            super(itemView);

            // The item view must be a SearchResultItem, or these casts throw.
            userPic                                   = ((SearchResultItem)itemView).userPic;
            userName                                  = ((SearchResultItem)itemView).userName;
            liveIconImg                               = ((SearchResultItem)itemView).liveIconImg;
            liveTitle                                 = ((SearchResultItem)itemView).liveTitle;
        }

    }
    
    // Users of type 2 store only a file name, so prefix it with the photo base URL.
    private String getUserPic(LiveListData userData)
    {
        String tempUrl                        = null;

        if(userData==null)
        {
            tempUrl                           = null;
        }
        else
        {

            // A type id of 2 with a stored file name gives the big-photo base URL followed by that
            // name; any other type uses the stored value as the full URL.
            if(Integer.valueOf(userData.getUserTypeId())==2)
            {
                String userPic                 = userData.getUserPic();

                tempUrl                        = Street_Star_Constants.ImageLoader_VjPhoto_Big + userPic;
            }
            else
            {
                tempUrl                        = userData.getUserPic();
            }
        }

        return tempUrl;
    }

    /**
     * One loader per adapter, created on the first bind.
     */
    private AqImageLoader getImageLoader() 
    {
        if (mAqImageLoader == null)
        {
            mAqImageLoader = new AqImageLoader(mContext);
        }
        return mAqImageLoader;
    }

    /**
     * Implemented by the screen showing results; called once per row tap after the Toast.
     */
    public interface SearchResultItemClick
    {
    	
    	public abstract void ResultItemClick(LiveListData  data);
    	
    }


}
