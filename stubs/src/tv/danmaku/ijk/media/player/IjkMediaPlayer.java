// Stands in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer: decodes nothing; takes the data source and reports prepared (then plays, with a fixed video size and a full buffer) or an error, on the main looper.
package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class IjkMediaPlayer implements IMediaPlayer {

    private static final int MEDIA_ERROR_IJK_PLAYER = -10000;
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 360;

    private final Handler eventHandler = new Handler(Looper.getMainLooper());

    private String dataSource;
    private SurfaceHolder surfaceHolder;
    private boolean screenOnWhilePlaying;
    private boolean playing;
    private int videoWidth;
    private int videoHeight;
    private int openCount;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnErrorListener onErrorListener;

    @Override
    public void setDisplay(SurfaceHolder sh) {
        surfaceHolder = sh;
        updateSurfaceScreenOn();
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    /**
     * Reports prepared on the main looper (then plays, as ijkplayer starts on prepared by default)
     * for a source with a scheme and a host; any other source ends in onError, and in onCompletion
     * when no error listener handles it.
     */
    public void prepareAsync() throws IllegalStateException {
        final Uri uri = dataSource == null ? null : Uri.parse(dataSource);
        final int open = ++openCount;
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (open != openCount) {
                    return;
                }
                if (uri != null && uri.getScheme() != null && uri.getHost() != null) {
                    onOpened(open);
                } else {
                    onOpenFailed();
                }
            }
        });
    }

    public void stop() throws IllegalStateException {
        openCount++;
        playing = false;
        updateSurfaceScreenOn();
    }

    @Override
    public void reset() {
        openCount++;
        playing = false;
        videoWidth = 0;
        videoHeight = 0;
        updateSurfaceScreenOn();
    }

    public void release() {
        openCount++;
        playing = false;
        updateSurfaceScreenOn();
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
        updateSurfaceScreenOn();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    private void onOpened(int open) {
        playing = true;
        updateSurfaceScreenOn();
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
        if (open != openCount) {
            return;
        }
        // The size is fixed at 640 by 360, where ijkplayer reports the stream's own size.
        videoWidth = VIDEO_WIDTH;
        videoHeight = VIDEO_HEIGHT;
        if (onBufferingUpdateListener != null) {
            // Buffering is reported once, at 100 percent; ijkplayer reports it as data arrives.
            onBufferingUpdateListener.onBufferingUpdate(this, 100);
        }
    }

    private void onOpenFailed() {
        playing = false;
        updateSurfaceScreenOn();
        if (onErrorListener == null || !onErrorListener.onError(this, MEDIA_ERROR_IJK_PLAYER, 0)) {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(this);
            }
        }
    }

    private void updateSurfaceScreenOn() {
        if (surfaceHolder != null) {
            surfaceHolder.setKeepScreenOn(screenOnWhilePlaying && playing);
        }
    }
}
