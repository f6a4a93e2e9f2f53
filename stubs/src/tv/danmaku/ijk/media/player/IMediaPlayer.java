// Stands in for ijkplayer's tv.danmaku.ijk.media.player.IMediaPlayer: the player calls and listener types the app uses.
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

public interface IMediaPlayer {

    int MEDIA_ERROR_UNKNOWN = 1;

    void setDisplay(SurfaceHolder sh);

    void reset();

    interface OnPreparedListener {

        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {

        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {

        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnVideoSizeChangedListener {

        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den);
    }

    interface OnErrorListener {

        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
