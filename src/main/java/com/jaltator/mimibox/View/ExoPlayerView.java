/*
 * Wraps one DemoPlayer at a time and feeds it a Surface made from this TextureView's
 * SurfaceTexture. setUrl releases any old player and builds a new HLS one that starts as soon as
 * it is prepared. The surface can arrive before or after the player, so both setUrl and
 * onSurfaceTextureAvailable attach it whenever both exist. Player callbacks are forwarded to the
 * delegate, and clearResource releases the player, the delegate and the surface.
 */
package com.jaltator.mimibox.View;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer.util.Util;
import com.google.exoplayer.DemoPlayer;
import com.google.exoplayer.HlsRendererBuilder;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.WonSuUtil;

/**
 * Plays one stream at a time through a DemoPlayer into this view's surface. The delegate hears
 * when the view is ready for a URL (once it is attached), and of the player's states, video size
 * and errors. Positions and durations are in milliseconds.
 */
public class ExoPlayerView extends TextureView implements TextureView.SurfaceTextureListener, DemoPlayer.Listener {

    private static final String TAG = "ExoPlayerView";

    public interface ExoPlayerViewDelegate {
        void onExoPlayerViewInitialized(ExoPlayerView aPlayerView);

        void onExoPlayerViewVideoSizeChanged(ExoPlayerView aPlayerView, int aWidth, int aHeight,
                                             int aUnappliedRotationDegrees, float aPixelWidthHeightRatio);

        void onExoPlayerViewStatusChanged(int aStatus);

        void onExoPlayerViewError(Exception aError);
    }

    private ExoPlayerViewDelegate mDelegate;
    private DemoPlayer demoPlayer;
    private Surface mSurface;
    /**
     * Keeps the ready callback to the first attach, so reattaching after a detach does not
     * announce it again.
     */
    private boolean isInitialized = false;
    private boolean isPlayVOD = false;

    public ExoPlayerView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public ExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setDelegate(ExoPlayerViewDelegate aDelegate) {
        mDelegate = aDelegate;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInitialized) {
            isInitialized = true;
            // Posting defers the callback to the message queue so the delegate runs after
            // attachment finishes; mDelegate is checked at that later time.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mDelegate != null) {
                        mDelegate.onExoPlayerViewInitialized(ExoPlayerView.this);
                    }
                }
            });
        }
    }

    /**
     * Stops whatever is playing and starts aUrl from the beginning.
     */
    public void setUrl(String aUrl) throws Exception {
        // Releasing first keeps at most one player alive; the player for the old URL is gone
        // before the new one is built.
        releasePlayer();
        // Records the kind of the URL now playing, read later through isPlayVOD().
        isPlayVOD = isVOD(aUrl);
        LogManagers.i(TAG, String.format("setUrl %s , VOD %b", aUrl, isPlayVOD));

        // ExoPlayer's Util.getUserAgent builds the HTTP user agent from the app name given here
        // and the app's version.
        String userAgent = Util.getUserAgent(getContext(), "iNow");
        demoPlayer = new DemoPlayer(new HlsRendererBuilder(getContext(), userAgent, aUrl));
        demoPlayer.addListener(this);
        // If the texture is not ready yet, onSurfaceTextureAvailable attaches the surface when it
        // arrives.
        if (mSurface != null) {
            demoPlayer.setSurface(mSurface);
        }
        demoPlayer.setPlayWhenReady(true);
        demoPlayer.prepare();
    }

    /**
     * A replay is served from the VOD host; live streams come from the live hosts.
     */
    public boolean isVOD(String aUrl) {
        // A null URL counts as live.
        return aUrl != null && aUrl.startsWith(WonSuUtil.DOMAIN_VOD_URL);
    }

    public boolean isPlayVOD() {
        return isPlayVOD;
    }

    public void seekTo(long aPositionMs) {
        if (demoPlayer != null) {
            demoPlayer.seekTo(aPositionMs);
        }
    }

    /**
     * This getter and getDemoPlayerCurrentPosition both return 0 when no player exists.
     */
    public long getDuration() {
        return demoPlayer != null ? demoPlayer.getDuration() : 0;
    }

    public long getDemoPlayerCurrentPosition() {
        return demoPlayer != null ? demoPlayer.getCurrentPosition() : 0;
    }

    /**
     * In the background the picture is let go and the sound plays on; the surface comes back
     * through playerResetSurface.
     */
    public void playInBackground(boolean aIsBackground) {
        if (aIsBackground && demoPlayer != null) {
            // blockingClearSurface waits until the player has dropped the surface, so the calling
            // thread is held until then.
            demoPlayer.blockingClearSurface();
        }
    }

    public void playerResetSurface() {
        if (demoPlayer != null && mSurface != null) {
            demoPlayer.setSurface(mSurface);
        }
    }

    public void stopDemoPlayer() {
        releasePlayer();
    }

    public void clearResource() {
        releasePlayer();
        mDelegate = null;
        // Unregistering the listener stops later texture callbacks from making a new Surface for
        // this view.
        setSurfaceTextureListener(null);
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    private void releasePlayer() {
        if (demoPlayer != null) {
            demoPlayer.release();
            demoPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new Surface wraps each texture this view is given, and it is handed at once to any
        // player already built.
        mSurface = new Surface(surfaceTexture);
        if (demoPlayer != null) {
            demoPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player drops the surface and waits before the Surface is released, so it never draws
        // to a released Surface; returning true lets the TextureView release the SurfaceTexture
        // itself.
        if (demoPlayer != null) {
            demoPlayer.blockingClearSurface();
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        if (mDelegate != null) {
            // Only playbackState reaches the delegate; playWhenReady is dropped.
            mDelegate.onExoPlayerViewStatusChanged(playbackState);
        }
    }

    @Override
    public void onError(Exception e) {
        if (mDelegate != null) {
            mDelegate.onExoPlayerViewError(e);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (mDelegate != null) {
            mDelegate.onExoPlayerViewVideoSizeChanged(this, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }
}
