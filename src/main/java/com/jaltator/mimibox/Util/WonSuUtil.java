/*
 * Rewrites streaming URLs so they point at a chosen IP address while keeping the original host as
 * a wsHost parameter. getBestIps asks VideoSdk for ranked IPs for a URL and takes the first one.
 * For a live URL it builds a record URL through getLiveWonsuUrl; otherwise it passes the bare IP
 * to GetBestIpCallback. The other static methods do the same substitution for HLS, FLV and VOD
 * play URLs from a given IP, and return their input unchanged when the URL lacks the expected
 * domain prefix. The class holds only constants and shares no mutable state.
 */
package com.jaltator.mimibox.Util;

import cnc.cad.cncvideoquality.VideoSdk;
import cnc.cad.cncvideoquality.listener.DetectTaskListener;

import java.util.List;

public class WonSuUtil {
    /**
     * The getBestIps path only rewrites URLs that begin with this exact prefix, port and path
     * included.
     */
    public static final String DOMAIN_LIVE_RECORD_URL = "rtmp://upstream.streamhost.example:1935/live/";
    public static final String DOMAIN_LIVE_PLAY_URL = "http://hlsstream.streamhost.example/";
    public static final String DOMAIN_VOD_URL = "http://vodstream.vodhost.example/";
    private static final String TAG = "LiveFlow";

    /**
     * Receives the outcome of getBestIps; onSucess gets either a rewritten live URL or a bare IP
     * string, depending on aIsLiveUrl.
     */
    public interface GetBestIpCallback {
        void onSucess(String aUrl);

        void onFailed(int errorCode, String errorMessage);
    }

    public static void getBestIps(boolean aIsLiveUrl, String aUrl, int aCount, GetBestIpCallback
            aGetBestIpCallback) {
        // aCount goes straight to the SDK, but only the first entry of the returned list is ever
        // used.
        VideoSdk.GetBestIps(aUrl, aCount, new DetectTaskListener() {
            @Override
            public void onStartTask() {
                LogManagers.d("onStartTask");
            }

            @Override
            public void onSuccess(List aIpList) {
                // Stays null when the list is empty: a live URL then stays the original one and a
                // non-live request reports success with a null URL.
                String aNewIP = null;
                String wonsuUrl = aIsLiveUrl ? aUrl : null;
                if (aIpList == null) {
                    LogManagers.d("list == null");
                } else {
                    if (!aIpList.isEmpty()) {
                        aNewIP = aIpList.get(0).toString();
                        LogManagers.d(TAG, String.format("aNewURL %s", aNewIP));
                    }
                    if (aIsLiveUrl) {
                        wonsuUrl = getLiveWonsuUrl(aUrl, aNewIP);
                    } else {
                        wonsuUrl = aNewIP;
                    }
                }
                // Success is reported even when the detector returns no list; the caller then gets
                // what an empty list gives: the original live URL, or null.
                aGetBestIpCallback.onSucess(wonsuUrl);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                LogManagers.d(TAG, String.format("onFailed: %s", errorMessage));
                // Detector failures pass through with their own code and message.
                aGetBestIpCallback.onFailed(errorCode, errorMessage);
            }
        });
    }


    /**
     * Returns the original URL unchanged when there is no IP or it does not start with the record
     * prefix.
     */
    public static String getLiveWonsuUrl(String aOriginalUrl, String aNewIP) {
        String wonsuUrl = aOriginalUrl;
        if (aNewIP != null && aOriginalUrl.startsWith(DOMAIN_LIVE_RECORD_URL)) {
            String tmpUrl = aOriginalUrl.replace(DOMAIN_LIVE_RECORD_URL, "");
            wonsuUrl = String.format("rtmp://%s:1935/live/%s&wsHost=upstream.streamhost.example", aNewIP,
                    tmpUrl);
        }
        return wonsuUrl;
    }

    public static String getHLSLivePlayWonsuUrl(String aOriginalUrl, String aNewIP) {
        String wonsuUrl = aOriginalUrl;
        if (aOriginalUrl.startsWith(DOMAIN_LIVE_PLAY_URL)) {
            String tmpUrl = aOriginalUrl.replace(DOMAIN_LIVE_PLAY_URL, "");
            wonsuUrl = String.format("http://%s/%s?wsHost=hlsstream.streamhost.example", aNewIP, tmpUrl);
        }
        return wonsuUrl;
    }

    public static String getFLVLivePlayWonsuUrl(String aUserId, String aOriginalUrl,
                                                String aNewIP) {
        String wonsuUrl = aOriginalUrl;
        if (aOriginalUrl.startsWith(DOMAIN_LIVE_PLAY_URL)) {
            // For an m3u8 playlist the path is rebuilt from aUserId as live/<userId>.flv. Any
            // other path under the play domain is kept as it is.
            if (aOriginalUrl.endsWith("m3u8")) {
                aOriginalUrl.replace(DOMAIN_LIVE_PLAY_URL, "");
                wonsuUrl = String.format("http://%s/live/%s.flv?wsHost=hlsstream.streamhost.example",
                        aNewIP, aUserId);
            } else {
                String tmpUrl = aOriginalUrl.replace(DOMAIN_LIVE_PLAY_URL, "");
                wonsuUrl = String.format("http://%s/%s?wsHost=hlsstream.streamhost.example", aNewIP,
                        tmpUrl);
            }
        }
        return wonsuUrl;
    }

    public static String getHLSVodPlayWonsuUrl(String aOriginalUrl, String aNewIP) {
        String wonsuUrl = aOriginalUrl;
        // The prefix includes "live", so tmpUrl is the text after it. That text is placed after
        // "live." on the new host.
        if (aOriginalUrl.startsWith(DOMAIN_VOD_URL + "live")) {
            String tmpUrl = aOriginalUrl.replace(DOMAIN_VOD_URL + "live", "");
            wonsuUrl = String.format("http://%s/live.%s?wsHost=vodstream.vodhost.example", aNewIP,
                    tmpUrl);
        }
        return wonsuUrl;
    }

    public static String getFLVVodPlayWonsuUrl(String aOriginalUrl, String aNewIP) {
        String wonsuUrl = aOriginalUrl;
        // Builds exactly the same string as getHLSVodPlayWonsuUrl for the same inputs.
        if (aOriginalUrl.startsWith(DOMAIN_VOD_URL + "live")) {
            String tmpUrl = aOriginalUrl.replace(DOMAIN_VOD_URL + "live", "");
            wonsuUrl = String.format("http://%s/live.%s?wsHost=vodstream.vodhost.example", aNewIP,
                    tmpUrl);
        }
        return wonsuUrl;
    }
}
