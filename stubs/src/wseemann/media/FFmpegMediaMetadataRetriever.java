// Stands in for wseemann.media.FFmpegMediaMetadataRetriever, whose FFmpeg natives exist only for Android: no decoder, so no frame.
package wseemann.media;

import android.graphics.Bitmap;

public class FFmpegMediaMetadataRetriever {

    public FFmpegMediaMetadataRetriever() {
    }

    public void setDataSource(String path) {
    }

    public Bitmap getFrameAtTime() {
        return null;
    }

    public void release() {
    }
}
