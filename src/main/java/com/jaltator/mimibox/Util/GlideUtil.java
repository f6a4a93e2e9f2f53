/*
 * Wraps Glide image requests for network URLs and local files so that callers choose placeholder,
 * caching and effect with plain flags. Each loader maps useMemoryCache onto Glide's inverted
 * skipMemoryCache flag, and maps useDiskCache onto RESULT (store the final decoded and transformed
 * image) or NONE. It then starts one request that ends in an ImageView, in a 500x500 bitmap or in
 * a bitmap of the caller's size. Variants add RoundImageTransform, BlurTransformation or
 * Imageviewbg, and some add a crossFade. The bitmap loaders block on Glide's future, so the
 * ...Drawable variants start a thread for that wait and report through LoadBitmapCallback.
 */
package com.jaltator.mimibox.Util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class GlideUtil {
    /**
     * Does nothing, and leaves the view as it was, unless context, URL and view are all non-null
     * and the URL is not empty. The placeholder drawable is fixed, and the transformed result goes
     * to Glide's disk cache.
     */
    public static void loadUrlPic(Context context, String picUrl, final ImageView ivShowPic) {
        if (context != null && picUrl != null && ivShowPic != null && !picUrl.equals("")) {
            // The override asks Glide to decode at 320x230 rather than at the view's measured
            // size, and memory caching is always skipped here.
            Glide.with(context).load(picUrl).placeholder(tv.fenlera.giraffe.R.drawable.my_system_message_img).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESULT).override(320, 230).into(new ViewTarget<ImageView, GlideDrawable>(ivShowPic) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    // The drawable is set by hand; the target is bound to the view, so Glide
                    // cancels an earlier request when the view is reused.
                    ivShowPic.setImageDrawable(resource);
                }
            });
        }
    }

    public static void loadLocalPic(Context context, String picPath, File file, int default_pic, ImageView ivShowPic,
                                    boolean useMemoryCache, boolean useDiskCache) {
        // The flag is inverted for Glide: useMemoryCache true gives skipMemoryCache false, so the
        // image may be read from and stored in memory.
        boolean skipMemoryCache = true;
        if (useMemoryCache) {
            skipMemoryCache = false;
        }
        LogUtil.d("Glide", "loadLocalPic : " + picPath);
        DiskCacheStrategy diskCacheStrategy;
        // RESULT keeps only the final resized image on disk. NONE writes nothing, so every load
        // decodes the file again.
        if (useDiskCache) {
            diskCacheStrategy = DiskCacheStrategy.RESULT;
        } else {
            diskCacheStrategy = DiskCacheStrategy.NONE;
        }
        // A non-null file wins, and picPath is then only logged. With a null file, picPath must be
        // non-null, because new File(null) throws NullPointerException.
        File tmpFile = file;
        if (tmpFile == null) {
            tmpFile = new File(picPath);
        }
        // With into(ivShowPic), Glide sizes the decode to the view and drops any earlier request
        // made on the same view.
        Glide.with(context).load(tmpFile).placeholder(default_pic).skipMemoryCache(skipMemoryCache).diskCacheStrategy(diskCacheStrategy).into(ivShowPic);
    }

    /**
     * Uses the same flag mapping and file choice as loadLocalPic. The image then passes through
     * RoundImageTransform and is faded in with the given animation over duration milliseconds.
     */
    public static void loadLocalRoundPic(Context context, String picPath, File file, int default_pic, ImageView ivShowPic,
                                         boolean useMemoryCache, boolean useDiskCache, Animation animation, int duration) {
        boolean skipMemoryCache = true;
        if (useMemoryCache) {
            skipMemoryCache = false;
        }
        DiskCacheStrategy diskCacheStrategy;
        if (useDiskCache) {
            diskCacheStrategy = DiskCacheStrategy.RESULT;
        } else {
            diskCacheStrategy = DiskCacheStrategy.NONE;
        }
        File tmpFile = file;
        if (tmpFile == null) {
            tmpFile = new File(picPath);
        }

        Glide.with(context).load(tmpFile).placeholder(default_pic).skipMemoryCache(skipMemoryCache).diskCacheStrategy(diskCacheStrategy).crossFade(animation, duration).transform(new RoundImageTransform(context)).into(ivShowPic);
    }

    /**
     * Rounded local load with no fade; otherwise the same as the animated overload above.
     */
    public static void loadLocalRoundPic(Context context, String picPath, File file, int default_pic, ImageView ivShowPic,
                                         boolean useMemoryCache, boolean useDiskCache) {
        boolean skipMemoryCache = true;
        if (useMemoryCache) {
            skipMemoryCache = false;
        }
        DiskCacheStrategy diskCacheStrategy;
        if (useDiskCache) {
            diskCacheStrategy = DiskCacheStrategy.RESULT;
        } else {
            diskCacheStrategy = DiskCacheStrategy.NONE;
        }
        File tmpFile = file;
        if (tmpFile == null) {
            tmpFile = new File(picPath);
        }

        Glide.with(context).load(tmpFile).placeholder(default_pic).skipMemoryCache(skipMemoryCache).diskCacheStrategy(diskCacheStrategy).transform(new RoundImageTransform(context)).into(ivShowPic);
    }

    /**
     * Decodes file, not picPath, to a bitmap and hands it to callback instead of a view. The
     * blocking get() runs on a new thread, so this method returns at once.
     */
    public static void loadLocalRoundPicDrawable(final Context context, String picPath, final File file, final int default_pic, final ImageView ivShowPic,
                                                 boolean useMemoryCache, boolean useDiskCache, final LoadBitmapCallback callback) {
        boolean skipMemoryCache = true;

        if (useMemoryCache) {
            skipMemoryCache = false;
        }
        DiskCacheStrategy tmpDiskCacheStrategy;
        if (useDiskCache) {
            tmpDiskCacheStrategy = DiskCacheStrategy.RESULT;
        } else {
            tmpDiskCacheStrategy = DiskCacheStrategy.NONE;
        }

        // Java only lets the anonymous Thread read locals that are final or effectively final.
        // skipMemoryCache is reassigned above, so the thread needs these copies.
        final DiskCacheStrategy diskCacheStrategy = tmpDiskCacheStrategy;
        final boolean skipMemoryCopy = skipMemoryCache;

        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // asBitmap makes the request produce a Bitmap. into(500, 500).get() asks for a
                    // bitmap sized for 500x500 and waits for it.
                    Glide.with(context).load(file).asBitmap().placeholder(default_pic).skipMemoryCache(skipMemoryCopy).diskCacheStrategy(diskCacheStrategy).listener(new RequestListener<File, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
                            // A null exception becomes an empty message, so this path never hands
                            // onFail a null.
                            callback.onFail(e != null ? e.getMessage() : "");
                            // Returning false keeps Glide's own handling, so the future still
                            // completes and get() either returns or throws.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            callback.onSucess(resource);
                            return false;
                        }
                    }).into(500, 500).get();
                } catch (InterruptedException e) {
                    // An interrupted wait or a failure that comes out of get() also ends in
                    // onFail, with the exception's message, which may be null.
                    e.printStackTrace();
                    callback.onFail(e.getMessage());
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    callback.onFail(e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Same 320x230 request as the four-argument loadUrlPic, but with the caller's placeholder and
     * cache flags, and without the null or empty URL check.
     */
    public static void loadUrlPic(Context context, String picUrl, int default_pic, final ImageView ivShowPic,
                                  boolean useMemoryCache, boolean useDiskCache) {
        boolean skipMemoryCache = true;
        if (useMemoryCache) {
            skipMemoryCache = false;
        }
        DiskCacheStrategy diskCacheStrategy;
        if (useDiskCache) {
            diskCacheStrategy = DiskCacheStrategy.RESULT;
        } else {
            diskCacheStrategy = DiskCacheStrategy.NONE;
        }

        // When the context is an Activity that is already finishing, no request starts and the
        // view keeps what it showed.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                Glide.with(context).load(picUrl).placeholder(default_pic).skipMemoryCache(skipMemoryCache).diskCacheStrategy(diskCacheStrategy).override(320, 230).into(new ViewTarget<ImageView, GlideDrawable>(ivShowPic) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        ivShowPic.setImageDrawable(resource);
                    }
                });
            }
        } else {
            // Contexts that are not Activities, such as the application context, get the same
            // request with no lifecycle check.
            Glide.with(context).load(picUrl).placeholder(default_pic).skipMemoryCache(skipMemoryCache).diskCacheStrategy(diskCacheStrategy).override(320, 230).into(new ViewTarget<ImageView, GlideDrawable>(ivShowPic) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    ivShowPic.setImageDrawable(resource);
                }
            });
        }
    }

    /**
     * Network load into the view with a crossFade. Glide sizes it to the view rather than to
     * 320x230.
     */
    public static void loadUrlPic(Context context, String picUrl, int default_pic, ImageView ivShowPic,
                                  boolean useMemoryCache, boolean useDiskCache, Animation animation, int duration) {
        boolean skipMemoryCache = true;
        if (useMemoryCache) {
            skipMemoryCache = false;
        }

        DiskCacheStrategy diskCacheStrategy;
        if (useDiskCache) {
            diskCacheStrategy = DiskCacheStrategy.RESULT;
        } else {
            diskCacheStrategy = DiskCacheStrategy.NONE;
        }

        Glide.with(context).load(picUrl).placeholder(default_pic).skipMemoryCache(skipMemoryCache).diskCacheStrategy(diskCacheStrategy).crossFade(animation, duration).into(ivShowPic);
    }

    /**
     * Network load through BlurTransformation built with 20 and 1. With useDiskCache, the blurred
     * result, not the original, is what is stored on disk.
     */
    public static void loadUrlBlurPic(Context context, String picUrl, int default_pic, ImageView ivShowPic,
                                      boolean useMemoryCache, boolean useDiskCache) {
        boolean skipMemoryCache = true;
        if (useMemoryCache) {
            skipMemoryCache = false;
        }

        DiskCacheStrategy diskCacheStrategy;
        if (useDiskCache) {
            diskCacheStrategy = DiskCacheStrategy.RESULT;
        } else {
            diskCacheStrategy = DiskCacheStrategy.NONE;
        }

        // Because a transformation is set, Glide adds no centerCrop or fitCenter of its own based
        // on the view's scale type.
        Glide.with(context).load(picUrl).placeholder(default_pic).bitmapTransform(new BlurTransformation(context, 20, 1)).skipMemoryCache(skipMemoryCache).diskCacheStrategy(diskCacheStrategy).into(ivShowPic);
    }

    /**
     * Blurred network load with a crossFade, using the same blur arguments as the overload above.
     */
    public static void loadUrlBlurPic(Context context, String picUrl, int default_pic, ImageView ivShowPic,
                                      boolean useMemoryCache, boolean useDiskCache, Animation animation, int duration) {
        boolean skipMemoryCache = true;
        if (useMemoryCache) {
            skipMemoryCache = false;
        }

        DiskCacheStrategy diskCacheStrategy;
        if (useDiskCache) {
            diskCacheStrategy = DiskCacheStrategy.RESULT;
        } else {
            diskCacheStrategy = DiskCacheStrategy.NONE;
        }

        Glide.with(context).load(picUrl).placeholder(default_pic).bitmapTransform(new BlurTransformation(context, 20, 1)).skipMemoryCache(skipMemoryCache).diskCacheStrategy(diskCacheStrategy).crossFade(animation, duration).into(ivShowPic);
    }

    /**
     * Network load through RoundImageTransform with no fade. With disk caching on, the transformed
     * result is what is stored.
     */
    public static void loadUrlRoundPic(Context context, String picUrl, int default_pic, ImageView ivShowPic,
                                       boolean useMemoryCache, boolean useDiskCache) {
        boolean skipMemoryCache = true;
        if (useMemoryCache) {
            skipMemoryCache = false;
        }

        DiskCacheStrategy diskCacheStrategy;
        if (useDiskCache) {
            diskCacheStrategy = DiskCacheStrategy.RESULT;
        } else {
            diskCacheStrategy = DiskCacheStrategy.NONE;
        }

        Glide.with(context).load(picUrl).placeholder(default_pic).skipMemoryCache(skipMemoryCache).diskCacheStrategy(diskCacheStrategy).transform(new RoundImageTransform(context)).into(ivShowPic);
    }

    /**
     * Background-thread loader that hands a bitmap to callback. Unlike the local version, a failed
     * load passes the URL itself to onFail rather than an error message.
     */
    public static void loadUrlRoundPicDrawable(final Context context, final String picUrl, final int default_pic, final ImageView ivShowPic,
                                               boolean useMemoryCache, boolean useDiskCache, final LoadBitmapCallback callback) {
        boolean skipMemoryCache = true;

        if (useMemoryCache) {
            skipMemoryCache = false;
        }
        DiskCacheStrategy tmpDiskCacheStrategy;
        if (useDiskCache) {
            tmpDiskCacheStrategy = DiskCacheStrategy.RESULT;
        } else {
            tmpDiskCacheStrategy = DiskCacheStrategy.NONE;
        }

        // Copies the thread below can capture, since it may only read final values.
        final DiskCacheStrategy diskCacheStrategy = tmpDiskCacheStrategy;
        final boolean skipMemoryCopy = skipMemoryCache;

        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Both listener methods return false, so the future completes normally after
                    // the callback runs.
                    Glide.with(context).load(picUrl).asBitmap().placeholder(default_pic).skipMemoryCache(skipMemoryCopy).diskCacheStrategy(diskCacheStrategy).listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            callback.onFail(model);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            callback.onSucess(resource);
                            return false;
                        }
                    }).into(500, 500).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    callback.onFail(e.getMessage());
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    callback.onFail(e.getMessage());
                }
            }
        }.start();
    }

    /**
     * The caller's RequestListener sees each result and failure. If it returns true, Glide treats
     * the event as handled and does not put the image into the view itself.
     */
    public static void loadUrlRoundPic(Context context, String picUrl, int default_pic, ImageView ivShowPic, boolean useMemoryCache, boolean useDiskCache, final RequestListener callback) {
        boolean skipMemoryCache = true;

        if (useMemoryCache) {
            skipMemoryCache = false;
        }
        DiskCacheStrategy diskCacheStrategy;
        if (useDiskCache) {
            diskCacheStrategy = DiskCacheStrategy.RESULT;
        } else {
            diskCacheStrategy = DiskCacheStrategy.NONE;
        }

        Glide.with(context).load(picUrl).placeholder(default_pic).skipMemoryCache(skipMemoryCache).diskCacheStrategy(diskCacheStrategy).transform(new RoundImageTransform(context)).listener(callback).into(ivShowPic);
    }

    /**
     * Rounded network load with a crossFade; the network counterpart of the animated
     * loadLocalRoundPic.
     */
    public static void loadUrlRoundPic(Context context, String picUrl, int default_pic, ImageView ivShowPic,
                                       boolean useMemoryCache, boolean useDiskCache, Animation animation, int duration) {
        boolean skipMemoryCache = true;
        if (useMemoryCache) {
            skipMemoryCache = false;
        }

        DiskCacheStrategy diskCacheStrategy;
        if (useDiskCache) {
            diskCacheStrategy = DiskCacheStrategy.RESULT;
        } else {
            diskCacheStrategy = DiskCacheStrategy.NONE;
        }

        Glide.with(context).load(picUrl).placeholder(default_pic).skipMemoryCache(skipMemoryCache).diskCacheStrategy(diskCacheStrategy).crossFade(animation, duration).transform(new RoundImageTransform(context)).into(ivShowPic);
    }

    /**
     * Network load with a fade and Imageviewbg as the bitmap transformation, built with 30, 0 and
     * CornerType.ALL. RoundImageTransform is not applied here.
     */
    public static void loadUrlRoundCornerPic(Context context, String picUrl, int default_pic, ImageView ivShowPic,
                                             boolean useMemoryCache, boolean useDiskCache, Animation animation, int duration) {
        boolean skipMemoryCache = true;
        if (useMemoryCache) {
            skipMemoryCache = false;
        }

        DiskCacheStrategy diskCacheStrategy;
        if (useDiskCache) {
            diskCacheStrategy = DiskCacheStrategy.RESULT;
        } else {
            diskCacheStrategy = DiskCacheStrategy.NONE;
        }

        Glide.with(context).load(picUrl).placeholder(default_pic).skipMemoryCache(skipMemoryCache).diskCacheStrategy(diskCacheStrategy).crossFade(animation, duration).bitmapTransform(new Imageviewbg(context, 30, 0, Imageviewbg.CornerType.ALL)).into(ivShowPic);
    }

    /**
     * Fetches a fresh bitmap with both caches off and delivers it only through loadCallabck. get()
     * blocks until the load ends, so this must not be called on the main thread.
     */
    public static void loadUrlBitmap(Context context, String picUrl, final LoadBitmapCallback loadCallabck) {
        try {
            Bitmap mBitmap = Glide.with(context).load(picUrl).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                    // On failure, the URL is passed to onFail, not the exception text.
                    loadCallabck.onFail(model);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    loadCallabck.onSucess(bitmap);
                    return false;
                }
            }).into(500, 500).get();

        } catch (InterruptedException e) {
            e.printStackTrace();
            // Reached when the wait is interrupted or the load fails. onFail then gets the
            // exception's message, which may be null.
            loadCallabck.onFail(e.getMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            loadCallabck.onFail(e.getMessage());
        }
    }

    /**
     * Blocking variant with no caching. It returns a bitmap decoded for width by height, or null
     * when the wait is interrupted or the load fails.
     */
    public static Bitmap loadUrlBitmap(Context context, String picUrl, int width, int height) {
        Bitmap mBitmap = null;
        try {
            mBitmap = Glide.with(context).load(picUrl).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(width, height).get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

    /**
     * Returns at once. Each call starts a new thread that clears Glide's whole disk cache, not the
     * entry for one image.
     */
    public static void clearDiskCache(final Context context) {
        // This method must be called on a background thread.
        new Thread() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }.start();
    }

    /**
     * Result sink for the bitmap loaders. Depending on the method, onFail receives an exception
     * message (possibly empty or null) or the request URL.
     */
    public interface LoadBitmapCallback {
        void onSucess(Bitmap bitmap);

        void onFail(String error);
    }
}
