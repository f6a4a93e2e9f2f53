/*
 * Supplies a ViewPager with one full-size image page per RecommendAdData entry and reports taps
 * back through PagerClickListener. instantiateItem builds an ImageView, loads the entry's
 * content_pic into it with one fade-in animation shared by all pages, attaches it to the container
 * and returns the view itself as the page key. isViewFromObject then matches that key by identity,
 * and destroyItem removes it. Pages are read straight from the list by position with no wrapping,
 * so getCount is simply the list size.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltator.mimibox.Data.RecommendAdData;
import com.jaltator.mimibox.Util.GlideUtil;

import java.util.List;

import tv.fenlera.giraffe.R;

//滚动图片适配器
public class AdPagerAdapter extends PagerAdapter {
    private List<RecommendAdData> adList;
    private Context mContext;
    private AdPagerAdapter.PagerClickListener mPagerClickListener;
    private Animation anim;

    /**
     * Receives the tapped entry's banner_ads_type_id and content.
     */
    public interface PagerClickListener {
        void PagerSelect(int id, String content);
    }

    public AdPagerAdapter(List<RecommendAdData> dataList, Context context, AdPagerAdapter.PagerClickListener listener) {
        super();
        mContext = context;
        mPagerClickListener = listener;
        if (anim == null){
            anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
        }
        adList = dataList;
    }

    @Override
    public int getCount() {
        return adList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * The discarded page is removed from the container, so only live pages stay attached to the
     * ViewPager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView mImageView = new ImageView(mContext);
        RelativeLayout.LayoutParams paramsRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(paramsRL);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        final RecommendAdData tempData = adList.get(position);
        // Starts the image load, then attaches the page to the container, which is cast to
        // ViewPager, so any other ViewGroup fails the cast.
        GlideUtil.loadUrlPic(mContext, tempData.content_pic, R.drawable.lobby_defult_roompic, mImageView, false, true, anim,500);
        ((ViewPager) container).addView(mImageView, 0);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPagerClickListener.PagerSelect(tempData.banner_ads_type_id,tempData.content);
            }
        });
        return mImageView;
    }

    //添加清除资源方法
    public void clearResource(){
        // After this, getCount and instantiateItem dereference the null list, so the pager must no
        // longer query this adapter.
        adList = null;
        mContext = null;
    }
}
