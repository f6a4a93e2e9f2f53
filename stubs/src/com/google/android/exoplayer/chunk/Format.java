// Stands in for ExoPlayer 1.x com.google.android.exoplayer.chunk.Format: the format of a chunked stream, by id.
package com.google.android.exoplayer.chunk;

public class Format {

    public String id;
}
