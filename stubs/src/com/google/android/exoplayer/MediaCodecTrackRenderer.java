// Stands in for ExoPlayer 1.x com.google.android.exoplayer.MediaCodecTrackRenderer: only its decoder initialization error type.
package com.google.android.exoplayer;

public abstract class MediaCodecTrackRenderer {

    public static class DecoderInitializationException extends Exception {
    }
}
