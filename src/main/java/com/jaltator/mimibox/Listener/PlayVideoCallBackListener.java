/*
 * Callback handing one VodData object to the implementer's playVideo method.
 */
package com.jaltator.mimibox.Listener;

import com.jaltator.mimibox.Data.VodData;

public interface PlayVideoCallBackListener {
    public void playVideo(VodData vodData);
}
