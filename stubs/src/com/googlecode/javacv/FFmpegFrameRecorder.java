// Stands in for javacv 0.x com.googlecode.javacv.FFmpegFrameRecorder: encodes and sends nothing; keeps the settings and counts the video frames and audio samples it is given while started.
package com.googlecode.javacv;

import com.googlecode.javacv.cpp.opencv_core;

import java.nio.Buffer;
import java.util.HashMap;
import java.util.Map;

public class FFmpegFrameRecorder extends FrameRecorder {

    private final String filename;
    private final int imageWidth;
    private final int imageHeight;
    private final int audioChannels;
    private final Map<String, String> videoOptions = new HashMap<String, String>();

    private String format;
    private boolean interleaved;
    private int videoCodec;
    private int audioCodec;
    private double frameRate = 30;
    private int videoBitrate;
    private int audioBitrate;

    private volatile boolean started;
    private int frameNumber;
    private volatile long videoFrameCount;
    private volatile long audioSampleCount;

    public FFmpegFrameRecorder(String filename, int imageWidth, int imageHeight, int audioChannels) {
        this.filename = filename;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.audioChannels = audioChannels;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setInterleaved(boolean interleaved) {
        this.interleaved = interleaved;
    }

    public void setVideoCodec(int videoCodec) {
        this.videoCodec = videoCodec;
    }

    public void setAudioCodec(int audioCodec) {
        this.audioCodec = audioCodec;
    }

    public void setFrameRate(double frameRate) {
        this.frameRate = frameRate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public void setVideoOption(String key, String value) {
        videoOptions.put(key, value);
    }

    public void start() throws Exception {
        started = true;
    }

    public void stop() throws Exception {
        started = false;
    }

    public void release() throws Exception {
        started = false;
    }

    /**
     * The timestamp in microseconds of the next frame, from the frame number and frame rate.
     */
    public long getTimestamp() {
        return Math.round(frameNumber * 1000000L / frameRate);
    }

    public void setTimestamp(long timestamp) {
        frameNumber = (int) Math.round(timestamp * frameRate / 1000000L);
    }

    public void record(opencv_core.IplImage image) throws Exception {
        if (!started || imageWidth <= 0 || imageHeight <= 0) {
            throw new Exception("No video output stream (Is imageWidth > 0 && imageHeight > 0 and has start() been called?)");
        }
        videoFrameCount++;
        frameNumber++;
    }

    /**
     * Takes all remaining samples: one buffer holds the channels interleaved, several hold one
     * channel each.
     */
    public void record(Buffer... samples) throws Exception {
        if (!started || audioChannels <= 0) {
            throw new Exception("No audio output stream (Is audioChannels > 0 and has start() been called?)");
        }
        int count = samples[0].remaining();
        if (samples.length == 1) {
            count /= audioChannels;
        }
        for (Buffer buffer : samples) {
            buffer.position(buffer.limit());
        }
        audioSampleCount += count;
    }

    public long getVideoFrameCount() {
        return videoFrameCount;
    }

    public long getAudioSampleCount() {
        return audioSampleCount;
    }
}
