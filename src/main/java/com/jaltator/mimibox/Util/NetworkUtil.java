/*
 * Reports whether the device has an active network that is both connected and available.
 */
package com.jaltator.mimibox.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * 判斷網絡
     */
    public static boolean NetWorkStatus(Context mContext){
        boolean connection = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A missing network, or one not connected or not available, gives false.
        if(info!=null && info.isConnected()){
            if(info.isAvailable()){
                connection = true;
            }else {
                connection = false;
            }
        }else {
            connection =  false;
        }
        return connection;
    }

}
