/*
 * A translucent, title-less dialog fragment that shows a web page in a WebView with JavaScript
 * enabled. newInstace stores the URL in the fragment's arguments, onCreate reads it back, and
 * onCreateView loads it.
 */
package com.jaltator.mimibox.Util;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.fenlera.giraffe.R;

public class Lottery_Dialog extends DialogFragment {
    private WebView mLottery;
    private static final String LotteryTAG="LotteryTAG";
    private String myurl;
    /**
     * The URL travels in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static  Lottery_Dialog newInstace(String url){
        Lottery_Dialog l = new Lottery_Dialog();
                Bundle args = new Bundle();
                args.putString(LotteryTAG,url);
                l.setArguments(args);
                return l;
                }

@Override
public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
        // getArguments() is null if the fragment was made without newInstace, so it must be built
        // through that method.
        myurl=getArguments().getString(LotteryTAG);
        }

@Nullable
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.lottery_layout,container,false);
        mLottery = (WebView)rootview.findViewById(R.id.wv_lottery);
        mLottery.getSettings().setJavaScriptEnabled(true);
        initUri();

        return rootview;

        }

private void initUri() {
        // A null or empty URL leaves the WebView blank.
        if(mLottery!=null&&!TextUtils.isEmpty(myurl)){
        System.out.println(myurl);
        mLottery.loadUrl(myurl);
        mLottery.setWebViewClient(new WebViewClient() {
                        // Loads every link in this same WebView, and returns true so the system
                        // does not hand the link to another app.
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                                }
                });
                mLottery.setWebChromeClient(new WebChromeClient() {

                        // Loading progress is ignored.
                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                                }
                });
        }
        }
        }
