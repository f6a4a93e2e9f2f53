// Stands in for ExoPlayer 1.x com.google.android.exoplayer.extractor.ExtractorSampleSource: only its unknown container error type.
package com.google.android.exoplayer.extractor;

import java.io.IOException;

public final class ExtractorSampleSource {

    public static final class UnrecognizedInputFormatException extends IOException {
    }
}
