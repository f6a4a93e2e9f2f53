// Stands in for javacv 0.x com.googlecode.javacv.FFmpegFrameRecorder: encodes and sends nothing; counts the video frames it is given.
package com.googlecode.javacv;

import com.googlecode.javacv.cpp.opencv_core;

import java.nio.Buffer;

public class FFmpegFrameRecorder extends FrameRecorder {

    private double frameRate = 30;

    private int frameNumber;
    private volatile long videoFrameCount;

    public FFmpegFrameRecorder(String filename, int imageWidth, int imageHeight, int audioChannels) {
    }

    public void setFormat(String format) {
    }

    public void setInterleaved(boolean interleaved) {
    }

    public void setVideoCodec(int videoCodec) {
    }

    public void setAudioCodec(int audioCodec) {
    }

    public void setFrameRate(double frameRate) {
        this.frameRate = frameRate;
    }

    public void setVideoBitrate(int videoBitrate) {
    }

    public void setAudioBitrate(int audioBitrate) {
    }

    public void setVideoOption(String key, String value) {
    }

    /**
     * This stub opens nothing, whereas javacv's start opens the output and its encoders and throws
     * if they cannot be set up.
     */
    public void start() throws Exception {
    }

    public void stop() throws Exception {
    }

    public void release() throws Exception {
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
        videoFrameCount++;
        frameNumber++;
    }

    public void record(Buffer... samples) throws Exception {
    }

    public long getVideoFrameCount() {
        return videoFrameCount;
    }
}
