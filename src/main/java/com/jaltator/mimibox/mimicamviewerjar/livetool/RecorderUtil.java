/*
 * Streams camera preview frames and microphone audio to an FFmpeg recorder as FLV. Sizes, rates
 * and bitrates come from static LiveRecordParams fields. initCameraView sets the sizes and hooks
 * the preview callback. initRecorder builds the recorder and an unstarted audio thread,
 * startRecording starts both, and stopRecording and releaseRecorder shut them down. Video arrives
 * on the camera callback and audio on its own thread, and both write to the same liveRecorder; the
 * recording and runAudioThread flags gate the two writers.
 */
package com.jaltator.mimibox.mimicamviewerjar.livetool;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.widget.Toast;

import com.googlecode.javacv.FFmpegFrameRecorder;
import com.googlecode.javacv.FrameRecorder;
import com.googlecode.javacv.cpp.opencv_core;
import com.jaltator.mimibox.mimicamviewerjar.utils.LogUtil_Jar;

import java.nio.ShortBuffer;

public class RecorderUtil {
    private static final String TAG = "RecorderUtil";
    private final Context mContext;
    private final Activity activity;
    private CustomCameraView mCustomCameraView;
    /**
     * Set in startRecording; each frame's timestamp is counted in microseconds from this moment.
     */
    private long startTime = 0;//录制文件的时间戳基准
    private String ffmpeg_link = "";
    private boolean recording = false;//是否正在录制视频
    private boolean startFlag = false;//直播是否已开始
    /**
     * Volatile because the audio thread polls it in its loop while other threads clear it to end
     * that loop.
     */
    private volatile boolean runAudioThread = false;//是否已经开始录制声音
    private AudioRecord mAudioRecord;//录制声音的对象
    private AudioRecordRunnable mAudioRecordRunnable;//录制声音的异步线程
    private Thread audioThread;
    /**
     * Created on the first recorded frame and reused after that, so its size is fixed at that
     * moment.
     */
    private opencv_core.IplImage iplImage;
    /**
     * Null before initRecorder and after stopRecording; the preview callback and the audio thread
     * both check for null before writing.
     */
    private FFmpegFrameRecorder liveRecorder;
    public enum RecorderUtilEnum {
        INIT,
        START_JAVACV_RECORDER,
        STOP_JAVACV_RECORDER,
        RESTART_JAVACV_RECORDER,
        RELEASE_JAVACV_RECORDER,
    }

    /**
     * The same Activity is kept twice: as a Context for the toast and as an Activity for the
     * status-bar lookup.
     */
    public RecorderUtil(Activity context,CustomCameraView customCameraView) {
        mContext = context;
        activity = context;
        mCustomCameraView = customCameraView;

    }

    /**
     * Sizes are set first so the callback, which reads the image size fields on every frame, sees
     * them once frames arrive.
     */
    public void initCameraView() {
        initialRecordPixelSize();//初始化录制的视频分辨率
        mCustomCameraView.setSurfaceHolder();
        mCustomCameraView.setPreviewFrameCallback(callback);
    }

    public CustomCameraView getCustomCameraView() {
        return mCustomCameraView;
    }

    /**
     * 初始化录制的视频分辨率
     */
    public void initialRecordPixelSize() {
        LiveRecordParams.getStatusBarHeight(activity);
        // In this branch the camera ratio is 288/352, about 0.818, which matches neither case in
        // initLiveRecorder, so the recorder stays 352x288.
        if (LiveRecordParams.isXiaomiRed) {
            //小米红米机型采用该组参数
            LiveRecordParams.recorderWidth = 352;
            LiveRecordParams.recorderHeight = 288;
            LiveRecordParams.iplImageWidth = 352;
            LiveRecordParams.iplImageHeight = 288;
            LiveRecordParams.cameraParamWidth = 352;
            LiveRecordParams.cameraParamHeight = 288;
            LiveRecordParams.onLayoutWidth = 352;
            LiveRecordParams.onLayoutHeight = 288;
        } else {
            LiveRecordParams.iplImageWidth = 1280;
            LiveRecordParams.iplImageHeight = 720;
            LiveRecordParams.cameraParamWidth = 1280;
            LiveRecordParams.cameraParamHeight = 720;
            LiveRecordParams.onLayoutWidth = 1280;
            LiveRecordParams.onLayoutHeight = 720;
            // This 360x640 is replaced in initLiveRecorder: 720/1280 gives 0.5625, so the recorder
            // becomes 368x654.
            LiveRecordParams.recorderWidth = 360;
            LiveRecordParams.recorderHeight = 640;
            LiveRecordParams.iplImageWidth = 1280;
            LiveRecordParams.iplImageHeight = 720;
        }

    }

    public boolean getRunAduioThread() {
        return runAudioThread;
    }

    public boolean getStartFlag() {
        return startFlag;
    }

    public void setStartflag(boolean startFlag) {
        this.startFlag = startFlag;
    }

    public boolean getRecording() {
        return recording;
    }

    /**
     * Call this before each startRecording, because it makes a fresh Thread and a Java Thread can
     * be started only once.
     */
    public void initRecorder(String link) throws FrameRecorder.Exception {
        LogUtil_Jar.i(TAG, "RecordUtil initRecorder: ffmpeg_link : " + link);
        initLiveRecorder(link);
        mAudioRecordRunnable = new AudioRecordRunnable();
        audioThread = new Thread(mAudioRecordRunnable);
        LogUtil_Jar.i(TAG, "RecordUtil: initRecorder sucess: ");
    }

    private void initLiveRecorder(String link) throws FrameRecorder.Exception {
        // The ratio is compared exactly with float constants; this works for 720/1280 = 0.5625 and
        // 480/640 = 0.75, because both are exactly representable.
        float cameraPixelCente = ((float) LiveRecordParams.cameraParamHeight) / LiveRecordParams.cameraParamWidth;
        if (cameraPixelCente == 0.5625) {
            //像素值为360 * 640的实际需要是368*654；
            LiveRecordParams.recorderWidth = 368;
            LiveRecordParams.recorderHeight = 654;
        } else if (cameraPixelCente == 0.75) {
            //像素值为 640 * 480的就按照480和640进行录制就好了
            LiveRecordParams.recorderWidth = LiveRecordParams.cameraParamHeight;
            LiveRecordParams.recorderHeight = LiveRecordParams.cameraParamWidth;
        }

        LogUtil_Jar.w(TAG, "RecordUtil:  ffmpeg_link: "+link+", sampleAudioRateInHz: " + LiveRecordParams.sampleAudioRateInHz);
        // The last argument is the audio channel count, one, matching the mono AudioRecord.
        liveRecorder = new FFmpegFrameRecorder(link, LiveRecordParams.recorderWidth, LiveRecordParams.recorderHeight, 1);
        liveRecorder.setFormat("flv");
        liveRecorder.setInterleaved(true);
        liveRecorder.setVideoCodec(28);//H264编码
        liveRecorder.setAudioCodec(86018);//音频编码AAC
        liveRecorder.setFrameRate(LiveRecordParams.frameRate);//帧率
        liveRecorder.setVideoBitrate(LiveRecordParams.videoBitRate);
        liveRecorder.setAudioBitrate(64000);
        // 编码质量和速度的调节，建议使用ultrafast/veryfast/slow/veryslow（从快到慢）
        liveRecorder.setVideoOption("preset", "fast");
        liveRecorder.setVideoOption("crf", LiveRecordParams.ffmpegCrf);//数字越大，图像质量越差

        liveRecorder.setVideoOption("sws_flags", "fast_bilinear");//转码速率调到最快
        liveRecorder.setVideoOption("qcomp", "0.9");
        // minrate and maxrate below are both 2,560,000, and this buffer is twice that rate.
        liveRecorder.setVideoOption("bufsize", "5120000");//用于设置客户端缓冲区大小，更精确的码速控制需要该参数。
        liveRecorder.setVideoOption("minrate", "2560000");
        liveRecorder.setVideoOption("maxrate", "2560000");
        liveRecorder.setVideoOption("max_b_frames", "0");//禁用b帧
    }

    public void startRecording() throws FrameRecorder.Exception {
        LogUtil_Jar.i(TAG, "RecordUtil: startRecording: ");
        try {
            // The audio thread starts before the recorder; its loop writes only once recording is
            // true, so samples read before liveRecorder.start() returns are dropped.
            audioThread.start();
            runAudioThread = true;
            liveRecorder.start();
            recording = true;
            startFlag = true;
            // Taken after start succeeds, so frame timestamps count from when streaming began.
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "\u7f51\u8def\u72b6\u51b5\u4e0d\u4f73\uff0c\u8bf7\u786e\u8ba4\u7f51\u8def\u73af\u5883\u662f\u5426\u6b63\u5e38", Toast.LENGTH_SHORT).show();
            runAudioThread = false;
            recording = false;

        }
    }

    //停止录制
    public void stopRecording() throws FrameRecorder.Exception {
        LogUtil_Jar.i(TAG, "RecordUtil: stopRecording: ffmepgRecorder== null: " + String.valueOf(liveRecorder == null));
        LogUtil_Jar.i(TAG, "RecordUtil: stopRecording: recording== true " + String.valueOf(recording));
        // Cleared whether or not recording was on, so the audio thread leaves its loop and
        // releases the microphone.
        runAudioThread = false;//停止录制音频和视频
        if (recording) {
            LogUtil_Jar.v(TAG, "RecordUtil: stopLiveRecording: recording = true~!!");
            recording = false;
            // Locks the same object as the audio thread's write, so stop and release do not run
            // while an audio buffer is being recorded; the null field then makes later audio reads
            // skip writing.
            synchronized (this) {
                if (liveRecorder != null) {
                    LogUtil_Jar.v(TAG, "RecordUtil: stopLiveRecording: liveRecording != null~!!");
                    liveRecorder.stop();
                    LogUtil_Jar.v(TAG, "RecordUtil: stopLiveRecording: release~!!");
                    liveRecorder.release();
                    LogUtil_Jar.v(TAG, "RecordUtil: stopLiveRecording: null");
                    liveRecorder = null;
                }
            }
            startFlag = false;
            LogUtil_Jar.v(TAG, "RecordUtil: stopLiveRecording: startflag = false~!!");
        }
    }

    //旋转相机预览的YUV数据并写入录制器
    private CustomCameraView.PreviewFrameCallback callback = new CustomCameraView.PreviewFrameCallback() {
        private byte[] rotData = null;
        private boolean isFirstLaunch = true;

        @Override

        public void onPreviewFrame(byte[] data, Camera camera) {
            // Frames are skipped until startRecording sets recording, and again after
            // stopRecording clears it.
            if (liveRecorder != null && recording) {
                // The rotated image is portrait, so the IplImage below is created with height and
                // width swapped.
                if (LiveRecordParams.orientation == 90) {
                    //竖屏旋转数据
                    rotData = VideoHelper.rotateYUV420Degree90(data, LiveRecordParams.iplImageWidth, LiveRecordParams.iplImageHeight);
                } else if (LiveRecordParams.orientation == 270) {
                    //竖屏旋转数据
                    rotData = VideoHelper.rotateYUV420Degree270(data, LiveRecordParams.iplImageWidth, LiveRecordParams.iplImageHeight);
                }
                if (iplImage == null) {
                    // Made once with two 8-bit channels; for example, 720 wide by 1280 tall gives
                    // a buffer of 720*1280*2 bytes, which is then reused for every frame.
                    iplImage = opencv_core.IplImage.create(LiveRecordParams.iplImageHeight, LiveRecordParams.iplImageWidth, opencv_core.IPL_DEPTH_8U, 2);
                } else {
                    // Clearing resets the buffer position to zero so each frame is written from
                    // the start; without it the second put would run past the end.
                    iplImage.getByteBuffer().clear();
                }
                iplImage.getByteBuffer().put(rotData);
                // Elapsed milliseconds times 1000 gives microseconds; for example, 2.5 s after
                // start gives 2,500,000.
                long liveTime = 1000 * (System.currentTimeMillis() - startTime);
                // Only moves the recorder's timestamp forward, so a frame is never given a time
                // earlier than the one the recorder already holds.
                if (liveTime > liveRecorder.getTimestamp()) {
                    liveRecorder.setTimestamp(liveTime);
                }
                try {
                    liveRecorder.record(iplImage);//把图片写入ffmpeg进行录制
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Runs on audioThread from startRecording until runAudioThread is cleared, then stops and
     * releases the microphone itself.
     */
    private class AudioRecordRunnable implements Runnable {

        @Override
        public void run() {
            //设置线程的优先级
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            LogUtil_Jar.d(TAG, "audioRecord.startRecording() + sampleAudioRateInHz: " + LiveRecordParams.sampleAudioRateInHz);
            // getMinBufferSize returns bytes, and the array below holds that many shorts, so each
            // read can take twice the minimum in bytes.
            int bufferSize = AudioRecord.getMinBufferSize(LiveRecordParams.sampleAudioRateInHz,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, LiveRecordParams.sampleAudioRateInHz,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize);
            short[] audioData = new short[bufferSize];
            mAudioRecord.startRecording();//开始录制
            while (runAudioThread) {
                //    从bufferSize中读取字节，返回读取的short个数
                int bufferReadResult = mAudioRecord.read(audioData, 0, audioData.length);
                // Reads go on while recording is false so the microphone keeps draining, but those
                // samples are thrown away.
                if (bufferReadResult > 0 && recording) {//如果读取的数据不为零  recording
                    // Wrapping only the count just read keeps stale samples from an earlier,
                    // longer read out of the frame.
                    ShortBuffer shortBuffer = ShortBuffer.wrap(audioData, 0, bufferReadResult);
                    try {
                        // Shares the lock with stopRecording so the recorder is not stopped
                        // mid-write; the null check covers a stop that happened between reads.
                        synchronized (RecorderUtil.this) {
                            if (liveRecorder != null) {
                                liveRecorder.record(shortBuffer);
                            }
                        }
                    } catch (FrameRecorder.Exception e) {
                        LogUtil_Jar.v(TAG, e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
            LogUtil_Jar.v(TAG, "AudioThread Finished");

            if (mAudioRecord != null) {
                mAudioRecord.stop();
                mAudioRecord.release();
                mAudioRecord = null;
                LogUtil_Jar.v(TAG, "audioRecord released");
            }
        }
    }

    public void changeCamera() {
        if (mCustomCameraView != null) {
            mCustomCameraView.changeCamera();
        }
    }

    /**
     * Stops streaming only if recording is on, then frees the camera and its view resources.
     */
    public void releaseRecorder() throws FrameRecorder.Exception {
        LogUtil_Jar.i(TAG, "RecordUtil: releaseRecorder: recording== true: " + String.valueOf(recording));
        if (recording) {
            LogUtil_Jar.i(TAG, "RecordUtil: releaseRecorder: stopRecording: ");
            stopRecording();
        }
        LogUtil_Jar.i(TAG, "RecordUtil: releaseRecorder: mCustomCameraView!= null: " + String.valueOf(mCustomCameraView != null ? false : true));
        if (mCustomCameraView != null) {
            mCustomCameraView.releaseCamera();
            mCustomCameraView.clearViewResource();
        }
    }
}
