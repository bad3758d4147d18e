package com.jalrinor.gui.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.jalrinor.basic.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads bitmaps into ImageViews off the main thread. A view shows the loading image meanwhile;
 * the bitmap comes from the memory cache, else the disk cache, else {@link #processBitmap} and is
 * then cached. A view that is given other data before its bitmap is ready never gets the old one.
 */
public abstract class ImageWorker {

    private static final String TAG = Logger.makeLogTag(ImageWorker.class);

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private final Context mContext;
    protected final Resources mResources;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ImageCache mImageCache;
    private Bitmap mLoadingBitmap;
    private volatile boolean mExitTasksEarly;
    private boolean mPauseWork;
    private final Object mPauseWorkLock = new Object();

    protected ImageWorker(Context context) {
        mContext = context;
        mResources = context.getResources();
    }

    /**
     * Shows the bitmap for data in imageView: at once when it is in the memory cache, else once it
     * has been loaded in the background.
     */
    public void loadImage(Object data, ImageView imageView) {
        if (data == null) {
            return;
        }
        BitmapDrawable value = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(String.valueOf(data));
        if (value != null) {
            cancelWork(imageView);
            imageView.setImageDrawable(value);
        } else if (cancelPotentialWork(data, imageView)) {
            BitmapWorkerTask task = new BitmapWorkerTask(data, imageView);
            imageView.setImageDrawable(new AsyncDrawable(mResources, mLoadingBitmap, task));
            EXECUTOR.execute(task);
        }
    }

    public void setLoadingImage(int resId) {
        mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        mImageCache = ImageCache.getInstance(fragmentManager, cacheParams);
    }

    /**
     * While set, loads that have not started drop out without a result.
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
    }

    /**
     * While set, background loads wait before they start (e.g. while a list flings).
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!pauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    public boolean isPauseWork() {
        synchronized (mPauseWorkLock) {
            return mPauseWork;
        }
    }

    public void flushCache() {
        final ImageCache cache = mImageCache;
        if (cache != null) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    cache.flush();
                }
            });
        }
    }

    public void closeCache() {
        final ImageCache cache = mImageCache;
        if (cache != null) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    cache.close();
                }
            });
        }
    }

    protected Context getContext() {
        return mContext;
    }

    protected ImageCache getImageCache() {
        return mImageCache;
    }

    /**
     * Makes the bitmap for data; runs on a background thread.
     */
    protected abstract Bitmap processBitmap(Object data);

    /**
     * Cancels the load pending for imageView, if any.
     */
    public static void cancelWork(ImageView imageView) {
        BitmapWorkerTask task = getBitmapWorkerTask(imageView);
        if (task != null) {
            task.cancelled = true;
        }
    }

    /**
     * Cancels a pending load of other data; false when the same data is already being loaded.
     */
    private static boolean cancelPotentialWork(Object data, ImageView imageView) {
        BitmapWorkerTask task = getBitmapWorkerTask(imageView);
        if (task != null) {
            if (data.equals(task.data) && !task.cancelled) {
                return false;
            }
            task.cancelled = true;
        }
        return true;
    }

    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        Drawable drawable = imageView == null ? null : imageView.getDrawable();
        return drawable instanceof AsyncDrawable ? ((AsyncDrawable) drawable).taskReference.get() : null;
    }

    private class BitmapWorkerTask implements Runnable {
        final Object data;
        private final WeakReference<ImageView> imageViewReference;
        volatile boolean cancelled;

        BitmapWorkerTask(Object data, ImageView imageView) {
            this.data = data;
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        public void run() {
            String key = String.valueOf(data);
            synchronized (mPauseWorkLock) {
                while (mPauseWork && !cancelled) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            Bitmap bitmap = null;
            if (isWanted() && mImageCache != null) {
                bitmap = mImageCache.getBitmapFromDiskCache(key);
            }
            if (bitmap == null && isWanted()) {
                try {
                    bitmap = processBitmap(data);
                } catch (Throwable t) {
                    Logger.e(TAG, t.getMessage(), t);
                }
            }
            if (bitmap == null) {
                return;
            }
            final BitmapDrawable drawable = new BitmapDrawable(mResources, bitmap);
            if (mImageCache != null) {
                mImageCache.addBitmapToCache(key, drawable);
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ImageView imageView = getAttachedImageView();
                    if (!cancelled && !mExitTasksEarly && imageView != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            });
        }

        private boolean isWanted() {
            return !cancelled && !mExitTasksEarly && getAttachedImageView() != null;
        }

        /**
         * The view, while it still waits for this task's bitmap.
         */
        private ImageView getAttachedImageView() {
            ImageView imageView = imageViewReference.get();
            return getBitmapWorkerTask(imageView) == this ? imageView : null;
        }
    }

    /**
     * The loading image, holding the task that loads the real one.
     */
    private static class AsyncDrawable extends BitmapDrawable {
        final WeakReference<BitmapWorkerTask> taskReference;

        AsyncDrawable(Resources res, Bitmap loadingBitmap, BitmapWorkerTask task) {
            super(res, loadingBitmap);
            taskReference = new WeakReference<BitmapWorkerTask>(task);
        }
    }
}
