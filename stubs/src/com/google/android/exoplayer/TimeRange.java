// Stands in for ExoPlayer 1.x com.google.android.exoplayer.TimeRange: a range of media time that can be seeked to.
package com.google.android.exoplayer;

public interface TimeRange {

    boolean isStatic();

    long[] getCurrentBoundsUs(long[] out);
}
