/*
 * Broadcast receiver that, on each broadcast, reads the active connection type through the nested
 * NetworkUtil. It then tells its listener whether the device has access or none. The listener is
 * given at construction and called on every matching broadcast, so it must be non-null.
 */
package com.jaltator.mimibox.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private NetworkStatusListener mNetworkStatusListener;

    public NetworkChangeReceiver(NetworkStatusListener networkStatusListener) {
        mNetworkStatusListener = networkStatusListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkUtil.NetworkStatus status = NetworkUtil.getConnectivityStatus(context);
        // TYPE_WIFI has no break and falls into TYPE_MOBILE. So Wi-Fi logs both lines and also
        // calls Network_ACCESS.
        switch (status) {
            case TYPE_WIFI:
                LogManagers.d("NetworkChangeReceiver: wifi");
            case TYPE_MOBILE:
                LogManagers.d("NetworkChangeReceiver: mobile");
                mNetworkStatusListener.Network_ACCESS();
                break;
            case TYPE_NOT_CONNECTED:
                LogManagers.d("NetworkChangeReceiver: not connected");
                mNetworkStatusListener.Network_NOT_CONNECTED();
                break;
            default:
                break;
        }
    }

    public static class NetworkUtil {
        public enum NetworkStatus {
            TYPE_WIFI, TYPE_MOBILE, TYPE_NOT_CONNECTED
        }

        /**
         * Only Wi-Fi and mobile count. No active network, or any other type, is reported as
         * TYPE_NOT_CONNECTED. Unlike the top-level NetworkUtil, it does not check isConnected.
         */
        public static NetworkStatus getConnectivityStatus(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (null != activeNetwork) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    return NetworkStatus.TYPE_WIFI;
                }
                if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return NetworkStatus.TYPE_MOBILE;
                }
            }
            return NetworkStatus.TYPE_NOT_CONNECTED;
        }
    }

    public interface NetworkStatusListener {
        void Network_ACCESS();

        void Network_NOT_CONNECTED();
    }
}
