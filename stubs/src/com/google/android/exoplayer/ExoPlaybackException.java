// Stands in for ExoPlayer 1.x com.google.android.exoplayer.ExoPlaybackException: an error met during playback.
package com.google.android.exoplayer;

public final class ExoPlaybackException extends Exception {
}
