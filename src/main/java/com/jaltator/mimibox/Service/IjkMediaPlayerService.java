/*
 * Android service that lazily owns one IjkMediaPlayer and starts asynchronous playback of a source
 * with listeners supplied by the caller. startPlayer gets the player through getIjkMediaPlayer,
 * configures it only when it is not already playing, and routes start failures to the caller's
 * error listener. stopIjkPlayer stops, releases and clears the player, so the next start builds a
 * new one.
 */
package com.jaltator.mimibox.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkMediaPlayerService extends Service {
    public IjkMediaPlayer mIjkMediaPlayer;
    private final static String TAG = "MediaPlayerService";

    public IjkMediaPlayerService(){
    }

    @Override
    public void onCreate() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Creates the player on first use and returns the same instance until stopIjkPlayer clears it.
     */
    public IjkMediaPlayer getIjkMediaPlayer(){
       if(mIjkMediaPlayer == null){
           mIjkMediaPlayer =new IjkMediaPlayer();
       }
        return mIjkMediaPlayer;
    }

    public void startPlayer(String src,IMediaPlayer.OnPreparedListener mOnPreparedListener, IMediaPlayer.OnCompletionListener mOnCompletionListener, IMediaPlayer.OnErrorListener mOnErrorListener,IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener) {
        mIjkMediaPlayer = getIjkMediaPlayer();
        try {
            // While playing, the call does nothing, so the current source and listeners stay in
            // place.
            if (mIjkMediaPlayer.isPlaying() == false){
                mIjkMediaPlayer.setDataSource(src);
                mIjkMediaPlayer.setScreenOnWhilePlaying(true);
                mIjkMediaPlayer.setOnPreparedListener(mOnPreparedListener);
                mIjkMediaPlayer.setOnErrorListener(mOnErrorListener);
                mIjkMediaPlayer.setOnCompletionListener(mOnCompletionListener);
                mIjkMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
                // Returns at once; readiness is reported later through the prepared listener.
                mIjkMediaPlayer.prepareAsync();
            }
        } catch (IllegalArgumentException e) {
            reportStartError(e, mOnErrorListener);
        } catch (SecurityException e1) {

            reportStartError(e1, mOnErrorListener);
        } catch (IllegalStateException e2) {
            reportStartError(e2, mOnErrorListener);
        } catch (IOException e3) {
            reportStartError(e3, mOnErrorListener);
        }
    }

    /**
     * Reports a start failure in the same shape as a player error (MEDIA_ERROR_UNKNOWN, extra 0),
     * so callers handle both through one listener; nothing is reported when the listener is null.
     */
    private void reportStartError(Exception e, IMediaPlayer.OnErrorListener listener) {
        e.printStackTrace();
        if (listener != null) {
            listener.onError(mIjkMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void stopIjkPlayer() {
        if(mIjkMediaPlayer!=null) {
            mIjkMediaPlayer.stop();
            mIjkMediaPlayer.release();
            // Clearing the field makes the next startPlayer build a fresh player rather than reuse
            // the released one.
            mIjkMediaPlayer = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");

        // START_NOT_STICKY: if the system kills the service, it is not recreated unless start
        // intents are pending.
        return START_NOT_STICKY;
    }

}
