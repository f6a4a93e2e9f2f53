package com.jaltator.mimibox.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Downloads and decodes one picture on a worker thread and waits for it, at most TIMEOUT_SECONDS,
 * so it may be called from the main thread. The result is null when the data is not a picture.
 */
public class DownloadBitmapUtil {

    private static final int TIMEOUT_SECONDS = 10;

    public Bitmap loadUrlBitmap(final String url) throws InterruptedException, ExecutionException, TimeoutException {
        FutureTask<Bitmap> task = new FutureTask<Bitmap>(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                // Any failure to open or read the URL is rethrown by task.get as an
                // ExecutionException.
                InputStream in = new URL(url).openStream();
                try {
                    // decodeStream returns null for data that is not an image.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
        });
        // Each call starts its own thread; there is no pool.
        new Thread(task).start();
        try {
            // This blocks the caller for up to 10 seconds.
            return task.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            // cancel(true) only interrupts the thread, and a blocking stream read may keep running
            // until it ends.
            task.cancel(true);
            throw e;
        }
    }
}
