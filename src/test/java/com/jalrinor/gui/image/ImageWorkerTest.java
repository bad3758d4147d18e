/*
 * Exercises the image cache and the fetcher built on it. The cache test fills a 100 KB memory
 * cache with three bitmaps, expects the least recently used one to drop, then checks all three on
 * disk. It then shrinks the disk limit so that a flush keeps only one file, and expects no disk
 * hits after close. The fetcher test records on which thread each key is processed. It expects the
 * first load to run off the main thread, a repeat load to be served from memory at once, and a
 * cancelled load to never be processed.
 */
package com.jalrinor.gui.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class ImageWorkerTest {

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private BitmapDrawable drawable(int size) {
        return new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void cacheReturnsWhatItStoredAndEvictsUnderItsSizes() throws Exception {
        ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(activity, "test");
        params.memCacheSize = 100; // kilobytes: two 100x100 bitmaps of 39 KB fit, three don't
        ImageCache cache = new ImageCache(params);
        // Each 100x100 ARGB_8888 bitmap takes 100 * 100 * 4 = 40,000 bytes, which is where the 39
        // KB comes from.
        BitmapDrawable a = drawable(100);
        cache.addBitmapToCache("a", a);
        cache.addBitmapToCache("b", drawable(100));
        // Reading "a" here makes "b" the least recently used entry, so adding "c" evicts "b"
        // rather than "a".
        assertSame(a, cache.getBitmapFromMemCache("a"));
        cache.addBitmapToCache("c", drawable(100));
        assertNull(cache.getBitmapFromMemCache("b")); // the least recently used
        assertSame(a, cache.getBitmapFromMemCache("a"));
        assertNotNull(cache.getBitmapFromMemCache("c"));

        // The pause gives any background disk write time to finish before the files are read and
        // counted.
        Thread.sleep(20);
        // "b" was evicted from memory but is still served from the disk cache.
        assertEquals(100, cache.getBitmapFromDiskCache("b").getWidth());
        File[] files = params.diskCacheDir.listFiles();
        assertEquals(3, files.length);
        // The three files hold equal bitmaps, so a limit of 1.5 times one file's length leaves
        // room for exactly one of them.
        params.diskCacheSize = files[0].length() * 3 / 2;
        cache.flush();
        // The survivor is "b", the entry last read from disk just above.
        assertNotNull(cache.getBitmapFromDiskCache("b"));
        assertNull(cache.getBitmapFromDiskCache("a"));
        assertNull(cache.getBitmapFromDiskCache("c"));
        cache.close();
        assertNull(cache.getBitmapFromDiskCache("b"));
    }

    @Test
    public void fetcherLoadsOffTheMainThreadAndServesRepeatsFromMemory() throws Exception {
        final Map<Object, Thread> processed = new ConcurrentHashMap<Object, Thread>();
        // The 48 passed here becomes the requested size, which the override reads back as
        // mImageWidth and mImageHeight.
        ImageFetcher fetcher = new ImageFetcher(activity, 48) {
            @Override
            protected Bitmap processBitmap(Object data) {
                processed.put(data, Thread.currentThread());
                return Bitmap.createBitmap(mImageWidth, mImageHeight, Bitmap.Config.ARGB_8888);
            }
        };
        // Attaching a cache is needed before await can look up results through getImageCache.
        fetcher.addImageCache(activity.getSupportFragmentManager(), new ImageCache.ImageCacheParams(activity, "fetch"));
        ImageView view = new ImageView(activity);
        fetcher.loadImage("icon", view);
        BitmapDrawable loaded = await(fetcher, "icon", view);
        assertEquals(48, loaded.getBitmap().getWidth());
        assertNotSame(Looper.getMainLooper().getThread(), processed.get("icon"));

        ImageView other = new ImageView(activity);
        fetcher.loadImage("icon", other);
        // The assertion runs without idling, so a memory hit must set the drawable synchronously
        // inside loadImage.
        assertSame(loaded, other.getDrawable());

        // Pausing holds queued work, so cancelWork runs before processBitmap could start for
        // "gone".
        fetcher.setPauseWork(true);
        ImageView cancelled = new ImageView(activity);
        fetcher.loadImage("gone", cancelled);
        ImageWorker.cancelWork(cancelled);
        fetcher.setPauseWork(false);
        // The sleep and idle give an uncancelled task time to run, so an absent key shows that the
        // cancel took effect.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(processed.containsKey("gone"));
    }

    /**
     * Polls up to 300 times at about 10 ms each, roughly 3 seconds. Each round idles the main
     * looper so a posted result can reach the view, and it succeeds only once the view shows the
     * exact cached drawable.
     */
    private BitmapDrawable await(ImageFetcher fetcher, String key, ImageView view) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            BitmapDrawable cached = fetcher.getImageCache().getBitmapFromMemCache(key);
            if (cached != null && view.getDrawable() == cached) {
                return cached;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("image not loaded");
    }
}
