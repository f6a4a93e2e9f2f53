/*
 * Shows star rankings in a full-screen translucent dialog with four tabs (today, this week, this
 * month, overall) backed by a ViewPager. The page type read from the arguments decides which user
 * and anchor ids getRankData sends. Those ids come from AppData and AnchorRoomData, loaded through
 * ServerData_Pref when the view is created. A successful reply is parsed by parseData into one
 * TopInfoData, and RankPagerAdapter hands each tab's list to a StarRankFragment as a JSON string.
 * A failed request hides the no-data text and shows a retry button; isApiCalling makes retry taps
 * wait until the pending request answers.
 */
package com.jaltator.mimibox.View;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Data.AnchorRoomData;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.StarRankData;
import com.jaltator.mimibox.Data.TopInfoData;
import com.jaltator.mimibox.Fragment.StarRankFragment;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.DensityUtil;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

public class StarRankView extends DialogFragment {

    /**
     * param passed to StarRankView Fragment<br>
     *
     * <li>{@link #PAGE_HONE}</li><br>
     * <li>{@link #PAGE_ROOM}</li><br>
     * <li>{@link #PAGE_LIVE}</li><br>
     */
    public static final String BUNDLE_PARAM = "param";

    /**
     * rank requested for the current user only
     */
    public static final int PAGE_HONE = 0;

    /**
     * rank requested for the anchor of the current room
     */
    public static final int PAGE_ROOM = 1;

    /**
     * rank requested for the current user's own live room
     */
    public static final int PAGE_LIVE = 3;

    /**
     * Set in onCreate from the arguments. It stays PAGE_HONE if no arguments were given.
     */
    private int apiType = PAGE_HONE;

    private Context mContext;
    private ServerData_Pref mServerData_Pref;
    private AppData mAppData;
    private AnchorRoomData mAnchorRoomData;

    private TextView noDataText;
    private Button reCallApiImg;
    private ViewPager contentViewPager;

    private RankPagerAdapter rankPagerAdapter;
    private PagerSlidingTabStrip tab;

    /**
     * Set after a retry tap starts a request and cleared in both callbacks, so taps in between are
     * ignored.
     */
    private boolean isApiCalling = false;
    /**
     * Becomes true after the first successful load and decides whether the no-data text is shown.
     */
    private boolean isSetUpDone = false;


    /**
     * Factory method
     *
     * @param type API type <br>
     *             <li>{@link #PAGE_HONE}</li><br>
     *             <li>{@link #PAGE_ROOM}</li><br>
     *             <li>{@link #PAGE_LIVE}</li><br>
     */
    public static StarRankView newInstance(int type) {
        // Passing the type through arguments lets it survive the fragment being recreated by the
        // framework.
        StarRankView f = new StarRankView();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_PARAM, type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
        if (getArguments() != null) {
            apiType = getArguments().getInt(BUNDLE_PARAM);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored data is reread each time the view is created, so a recreated view uses the
        // current user and anchor.
        mContext = getActivity();
        mServerData_Pref = new ServerData_Pref(mContext);
        mAppData = mServerData_Pref.getAppData();
        mAnchorRoomData = mServerData_Pref.getAnchorRoomData();
        View rootView = inflater.inflate(R.layout.star_rank_layout, container, false);
        tab = (PagerSlidingTabStrip) rootView.findViewById(R.id.rank_star_tab);
        contentViewPager = (ViewPager) rootView.findViewById(R.id.rank_star_viewpager);
        noDataText = (TextView) rootView.findViewById(R.id.rank_star_no_data_textview);
        reCallApiImg = (Button) rootView.findViewById(R.id.rank_star_get_img);
        reCallApiImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isApiCalling) {
                    getRankData();
                    isApiCalling = true;
                }
            }
        });
        // The tab strip is styled before the request starts; it is bound to the pager only once
        // data arrives.
        setTab();
        getRankData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until a load succeeds, the no-data text is made visible on every resume.
        if (noDataText != null) {
            noDataText.setVisibility(isSetUpDone ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, contentViewPager and other fields are null. A pending request's callbacks
        // test for that before updating the UI.
        clearResource();
    }

    private void setTab() {
        tab.setUnderlineHeight(DensityUtil.dip2px(mContext, 1));
        tab.setUnderlineColor(getResources().getColor(R.color.color6));
        tab.setIndicatorHeight(DensityUtil.dip2px(mContext, 1));
        tab.setIndicatorColor(getResources().getColor(R.color.red));
        tab.setDividerColor(getResources().getColor(R.color.payeco_textColorWhite));
        // Text size and tab padding are chosen by exact screen density. Density 3 gives size 13
        // and padding 35; a density not listed, such as 1.5, falls to 14 and 45.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int i;
        if (dm.density == 3) {
            tab.setTextSize(13);
            i = 35;
        } else if (dm.density == 3.5) {
            tab.setTextSize(14);
            i = 45;
        } else if (dm.density == 4) {
            tab.setTextSize(15);
            i = 55;
        } else if (dm.density == 2.5) {
            tab.setTextSize(12);
            i = 30;
        } else if (dm.density == 2) {
            tab.setTextSize(12);
            i = 25;
        } else {
            tab.setTextSize(14);
            i = 45;
        }
        // The first matching state set wins, so pressed and selected tabs are red. The empty set
        // matches any state, so it must come last to give the gray default.
        tab.setTextColor(new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        },
                new int[]{Color.rgb(255, 0, 0),
                        Color.rgb(255, 0, 0),
                        Color.rgb(153, 153, 153)}));
        tab.setTabPaddingLeftRight(i);
    }


    /**
     * Builds the request from apiType. It returns without sending anything when the fragment is
     * detached or the needed user or anchor data is missing.
     */
    private void getRankData() {
        if (getActivity() == null) {
            return;
        }
        String userId = "";
        String vjId = "";
        // Type 0 is sent for PAGE_HONE, and 1 for PAGE_ROOM and PAGE_LIVE. vjId is empty for
        // PAGE_HONE, the anchor's id for PAGE_ROOM, and the user's own id for PAGE_LIVE.
        int type = 0;
        switch (apiType) {
            case PAGE_HONE:
                if (mAppData != null && mAppData.userInfo != null) {
                    userId = mAppData.userInfo.userId;
                    vjId = "";
                    type = 0;
                } else {
                    return;
                }
                break;
            case PAGE_ROOM:
                if (mAppData != null && mAppData.userInfo != null
                        && mAnchorRoomData != null && mAnchorRoomData.anchorInfo != null) {
                    userId = mAppData.userInfo.userId;
                    vjId = mAnchorRoomData.anchorInfo.userInfo.userId;
                    type = 1;
                } else {
                    return;
                }
                break;
            case PAGE_LIVE:
                if (mAppData != null && mAppData.userInfo != null) {
                    userId = mAppData.userInfo.userId;
                    vjId = userId;
                    type = 1;
                } else {
                    return;
                }
                break;
            // Any other apiType sends type "0" with empty user and anchor ids.
            default:
                break;
        }

        ChinaHttpApi.getStarRankData(getActivity(), String.valueOf(type), userId, vjId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtil.i("RankData", String.format("Rank Data Result : %s", result));
                // The reply can arrive after the dialog is removed or its view destroyed, so the
                // UI is touched only while the activity and views still exist. Otherwise
                // isApiCalling is left unchanged.
                if (!StarRankView.this.isRemoving() && getActivity() != null && contentViewPager != null && tab != null) {
                    isApiCalling = false;
                    try {
                        JSONObject rootObj = new JSONObject(result);
                        JSONObject errorObj = rootObj.optJSONObject("error");

                        // A reply with an error object leaves the pager, the no-data text and the
                        // retry button as they were.
                        if (errorObj == null) {
                            TopInfoData topInfoData = parseData(result);
                            // A new adapter is built for each successful reply and replaces any
                            // earlier one on the pager.
                            rankPagerAdapter = new RankPagerAdapter(getChildFragmentManager(), topInfoData);
                            if (contentViewPager != null && rankPagerAdapter != null) contentViewPager.setAdapter(rankPagerAdapter);
                            try {
                                // The strip reads its tab count and titles from the pager's
                                // adapter, so it is bound only after the adapter is set.
                                if (tab != null && contentViewPager != null && contentViewPager.getAdapter() != null) {
                                    tab.setViewPager(contentViewPager);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            isSetUpDone = true;
                            if (noDataText != null) noDataText.setVisibility(isSetUpDone ? View.GONE : View.VISIBLE);
                            if (reCallApiImg != null) reCallApiImg.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the no-data text is swapped for the retry button, whose tap runs
                // getRankData again.
                if (!StarRankView.this.isRemoving() && reCallApiImg != null) {
                    isApiCalling = false;
                    if (noDataText != null && reCallApiImg != null) {
                        noDataText.setVisibility(View.GONE);
                        reCallApiImg.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    /**
     * Parses the reply twice. Gson turns the top level into a map of JsonObject values to pull
     * typed lists, and org.json checks that "data" is an object. If it is not, the returned
     * TopInfoData keeps its default fields. A missing list key yields a null list, because Gson
     * returns null for a null element.
     */
    private TopInfoData parseData(String data) {
        TopInfoData tempData = new TopInfoData();
        Gson gson = new Gson();
        Map<String, JsonObject> allData = gson.fromJson(data.toString()
                        ,
                new TypeToken<HashMap<String, JsonObject>>() {}.getType());

        try {
            JSONObject preRankObj = new JSONObject(data);
            JSONObject rankObj = preRankObj.optJSONObject("data");
            if (rankObj != null) {
                tempData.dailyTop = gson.fromJson(allData.get("data")
                        .get("dailyTop"), new TypeToken<ArrayList<StarRankData>>() {}.getType());
                tempData.weeklyTop = gson.fromJson(allData.get("data")
                        .get("weeklyTop"), new TypeToken<ArrayList<StarRankData>>() {}.getType());
                tempData.permonthTop = gson.fromJson(allData.get("data")
                        .get("permonthTop"), new TypeToken<ArrayList<StarRankData>>() {}.getType());
                tempData.totalTop = gson.fromJson(allData.get("data")
                        .get("totalTop"), new TypeToken<ArrayList<StarRankData>>() {}.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tempData;
    }

    /**
     * Drops references that would outlive the view and releases the views. The adapter clears its
     * own titles and data too.
     */
    private void clearResource() {
        mContext = null;
        mServerData_Pref = null;
        mAppData = null;
        contentViewPager = null;
        if (rankPagerAdapter != null) {
            rankPagerAdapter.clearResource();
            rankPagerAdapter = null;
        }
        ReleaseViewHelper.releaseViewResource(reCallApiImg);
        ReleaseViewHelper.releaseViewResource(noDataText);
        ReleaseViewHelper.releaseViewResource(tab);
    }

    /**************************
     *     Inner Classes      *
     **************************/

    class RankPagerAdapter extends FragmentPagerAdapter {

        private TopInfoData infoData;
        /**
         * Tab titles in page order: today, this week, this month, overall. getCount follows the
         * list's size, so there are four pages.
         */
        private ArrayList<String> titleList = new ArrayList<>();


        public RankPagerAdapter(FragmentManager fm, TopInfoData topInfoData) {
            super(fm);
            titleList.add("本日");
            titleList.add("本周");
            titleList.add("本月");
            titleList.add("总榜");
            infoData = topInfoData;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns an empty title once clearResource has set the list to null.
            return titleList == null ? "" : position > titleList.size() ? "" : titleList.get(position);
        }

        @Override
        public int getCount() {
            return titleList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page fragment receives its list serialized as a JSON string, not the list
            // object.
            return StarRankFragment.newInstance(getDataString(position));
        }


        /**
         * Positions 0 to 3 map to dailyTop, weeklyTop, permonthTop and totalTop. Any other
         * position, or a null infoData, gives an empty string, and a null list serializes as the
         * text "null".
         */
        private String getDataString(int position) {
            String result = "";
            Gson gson = new Gson();
            if (infoData != null) {
                switch (position) {
                    case 0:
                        result = gson.toJson(infoData.dailyTop);
                        break;
                    case 1:
                        result = gson.toJson(infoData.weeklyTop);
                        break;
                    case 2:
                        result = gson.toJson(infoData.permonthTop);
                        break;
                    case 3:
                        result = gson.toJson(infoData.totalTop);
                        break;
                    default:
                        break;
                }
            }
            return result;
        }

        /**
         * Called from the outer clearResource when the view is destroyed.
         */
        private void clearResource() {
            if (titleList != null) {
                titleList.clear();
                titleList = null;
            }
            infoData = null;
        }
    }
}
