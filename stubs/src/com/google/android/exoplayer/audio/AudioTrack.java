// Stands in for ExoPlayer 1.x com.google.android.exoplayer.audio.AudioTrack: only its initialization and write error types.
package com.google.android.exoplayer.audio;

public final class AudioTrack {

    public static final class InitializationException extends Exception {
    }

    public static final class WriteException extends Exception {
    }
}
