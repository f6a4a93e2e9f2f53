// Stands in for the ExoPlayer 1.x demo's DemoPlayer: renders nothing; reports states, a fixed video size and errors as its RendererBuilder opens the stream.
package com.google.exoplayer;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.Format;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class DemoPlayer {

    public interface RendererBuilder {

        void buildRenderers(DemoPlayer player);

        void cancel();
    }

    public interface Listener {

        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public interface InternalErrorListener {

        void onRendererInitializationError(Exception e);

        void onAudioTrackInitializationError(AudioTrack.InitializationException e);

        void onAudioTrackWriteError(AudioTrack.WriteException e);

        void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

        void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onLoadError(int sourceId, IOException e);

        void onDrmSessionManagerError(Exception e);
    }

    public interface InfoListener {

        void onVideoFormatEnabled(Format format, int trigger, long mediaTimeMs);

        void onAudioFormatEnabled(Format format, int trigger, long mediaTimeMs);

        void onDroppedFrames(int count, long elapsed);

        void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);

        void onLoadStarted(int sourceId, long length, int type, int trigger, Format format,
                long mediaStartTimeMs, long mediaEndTimeMs);

        void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);

        void onAvailableRangeChanged(int sourceId, TimeRange availableRange);
    }

    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 360;

    private final RendererBuilder rendererBuilder;
    private final Handler mainHandler;
    private final CopyOnWriteArrayList<Listener> listeners;

    private int playbackState;
    private boolean playWhenReady;
    private int lastReportedPlaybackState;
    private boolean lastReportedPlayWhenReady;
    private long positionMs;
    private long positionUpdateTimeMs;

    private InternalErrorListener internalErrorListener;

    private final Runnable reportPlayerState = new Runnable() {
        @Override
        public void run() {
            maybeReportPlayerState();
        }
    };

    public DemoPlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        mainHandler = new Handler(Looper.getMainLooper());
        listeners = new CopyOnWriteArrayList<Listener>();
        playbackState = ExoPlayer.STATE_IDLE;
        lastReportedPlaybackState = ExoPlayer.STATE_IDLE;
    }

    public RendererBuilder getRendererBuilder() {
        return rendererBuilder;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setInternalErrorListener(InternalErrorListener listener) {
        internalErrorListener = listener;
    }

    /**
     * The listener is dropped in this stub, so no InfoListener callback ever fires; the demo's
     * DemoPlayer keeps it and forwards format, load and bandwidth events to it.
     */
    public void setInfoListener(InfoListener listener) {
    }

    /**
     * The surface is ignored here, unlike the demo's DemoPlayer, which hands it to the video
     * renderer.
     */
    public void setSurface(Surface surface) {
    }

    /**
     * This stub returns at once, where the demo blocks until the video renderer has let go of the
     * surface.
     */
    public void blockingClearSurface() {
    }

    /**
     * Reports STATE_PREPARING at once; the builder reports the outcome later on the main looper.
     */
    public void prepare() {
        rendererBuilder.cancel();
        playbackState = ExoPlayer.STATE_PREPARING;
        maybeReportPlayerState();
        rendererBuilder.buildRenderers(this);
    }

    /* package */ void onRenderers() {
        playbackState = ExoPlayer.STATE_BUFFERING;
        maybeReportPlayerState();
        positionUpdateTimeMs = SystemClock.elapsedRealtime();
        playbackState = ExoPlayer.STATE_READY;
        maybeReportPlayerState();
        for (Listener listener : listeners) {
            // The reported size is always 640 by 360 with no rotation and square pixels, where the
            // demo passes on the size of the decoded video.
            listener.onVideoSizeChanged(VIDEO_WIDTH, VIDEO_HEIGHT, 0, 1f);
        }
    }

    /* package */ void onRenderersError(Exception e) {
        if (internalErrorListener != null) {
            internalErrorListener.onRendererInitializationError(e);
        }
        for (Listener listener : listeners) {
            listener.onError(e);
        }
        playbackState = ExoPlayer.STATE_IDLE;
        maybeReportPlayerState();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        positionMs = getCurrentPosition();
        positionUpdateTimeMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        mainHandler.post(reportPlayerState);
    }

    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
        positionUpdateTimeMs = SystemClock.elapsedRealtime();
    }

    /**
     * No reports follow a release.
     */
    public void release() {
        rendererBuilder.cancel();
        mainHandler.removeCallbacksAndMessages(null);
        playbackState = ExoPlayer.STATE_IDLE;
    }

    /**
     * A stream opened without its media being read has no known duration.
     */
    public long getDuration() {
        // The demo instead returns the duration its ExoPlayer reports.
        return ExoPlayer.UNKNOWN_TIME;
    }

    public long getCurrentPosition() {
        if (playbackState == ExoPlayer.STATE_READY && playWhenReady) {
            return positionMs + SystemClock.elapsedRealtime() - positionUpdateTimeMs;
        }
        return positionMs;
    }

    /* package */ Handler getMainHandler() {
        return mainHandler;
    }

    private void maybeReportPlayerState() {
        if (lastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != playbackState) {
            for (Listener listener : listeners) {
                listener.onStateChanged(playWhenReady, playbackState);
            }
            lastReportedPlayWhenReady = playWhenReady;
            lastReportedPlaybackState = playbackState;
        }
    }
}
