package com.jalrinor.gui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.LruCache;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalrinor.basic.security.MD5;
import com.jalrinor.basic.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Two-level bitmap cache: a memory cache bounded by a share of the app's memory, and a folder of
 * PNG files under the app's cache directory bounded by size, where the least recently used files
 * go first. Keys are any strings; they are hashed for the file names.
 */
public class ImageCache {

    private static final String TAG = Logger.makeLogTag(ImageCache.class);

    private final ImageCacheParams mParams;
    private final LruCache<String, BitmapDrawable> mMemoryCache;
    private final Object mDiskLock = new Object();
    private boolean mDiskClosed;

    public ImageCache(ImageCacheParams params) {
        mParams = params;
        // sizes in kilobytes
        mMemoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return Math.max(1, value.getBitmap().getByteCount() / 1024);
            }
        };
    }

    /**
     * The cache kept by a retained fragment of the given manager, so that it outlives a
     * configuration change of the activity; created from params on the first call.
     */
    public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
        String tag = TAG + ":" + params.diskCacheDir.getName();
        RetainFragment fragment = (RetainFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new RetainFragment();
            fragmentManager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
        }
        if (fragment.cache == null) {
            fragment.cache = new ImageCache(params);
        }
        return fragment.cache;
    }

    /**
     * Stores the bitmap in memory, and on disk unless a file for the key is already there.
     */
    public void addBitmapToCache(String key, BitmapDrawable value) {
        if (key == null || value == null) {
            return;
        }
        mMemoryCache.put(key, value);
        synchronized (mDiskLock) {
            File file = getDiskFile(key);
            if (mDiskClosed || file.exists()) {
                return;
            }
            if (!mParams.diskCacheDir.isDirectory() && !mParams.diskCacheDir.mkdirs()) {
                return;
            }
            OutputStream out = null;
            boolean written = false;
            try {
                out = new FileOutputStream(file);
                written = value.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Logger.e(TAG, e.getMessage(), e);
            } finally {
                close(out);
                if (!written) {
                    file.delete();
                }
            }
        }
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * Reads the key's file, or returns null. Slow: not for the main thread.
     */
    public Bitmap getBitmapFromDiskCache(String key) {
        synchronized (mDiskLock) {
            File file = getDiskFile(key);
            if (mDiskClosed || !file.isFile()) {
                return null;
            }
            file.setLastModified(System.currentTimeMillis());
            return BitmapFactory.decodeFile(file.getPath());
        }
    }

    /**
     * Deletes the least recently used files until the folder fits its size.
     */
    public void flush() {
        synchronized (mDiskLock) {
            File[] files = mParams.diskCacheDir.listFiles();
            if (files == null) {
                return;
            }
            long size = 0;
            for (File file : files) {
                size += file.length();
            }
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    return Long.compare(lhs.lastModified(), rhs.lastModified());
                }
            });
            for (int i = 0; i < files.length && size > mParams.diskCacheSize; i++) {
                size -= files[i].length();
                files[i].delete();
            }
        }
    }

    /**
     * Flushes the disk cache and stops using it; the memory cache stays.
     */
    public void close() {
        flush();
        synchronized (mDiskLock) {
            mDiskClosed = true;
        }
    }

    private File getDiskFile(String key) {
        return new File(mParams.diskCacheDir, MD5.getMD5EncryptedString(key));
    }

    private static void close(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                Logger.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Sizes and place of a cache. The disk folder is uniqueName under the app's cache directory.
     */
    public static class ImageCacheParams {
        /** memory cache size in kilobytes */
        int memCacheSize = 5 * 1024;
        /** disk cache size in bytes */
        long diskCacheSize = 10 * 1024 * 1024;
        final File diskCacheDir;

        public ImageCacheParams(Context context, String uniqueName) {
            diskCacheDir = new File(context.getCacheDir(), uniqueName);
        }

        /**
         * Sizes the memory cache as a share (0.01 to 0.8) of the memory the app may use.
         */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
            }
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    /**
     * Headless fragment that survives configuration changes and holds the cache meanwhile.
     */
    public static class RetainFragment extends Fragment {
        ImageCache cache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
