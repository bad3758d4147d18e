package com.jalrinor.basic.cache;

import android.content.Context;

import com.jalrinor.basic.security.MD5;
import com.jalrinor.basic.utils.TextUtils;

import java.io.InputStream;

/**
 * Base for the cache implementations. Every ICache operation is a no-op here: contains and
 * isExpired report false and load returns null, so subclasses override only what they support.
 */
public abstract class Cache implements ICache
{

    /**
     * Always true, so entry names are MD5 hashes of the uri. The cleaned-up uri is used only if
     * this flag changes.
     */
    private static boolean hashCacheEntryNames = true;

    private final Context context;

    /**
     * Instantiates a new cache.
     * 
     * @param context
     *            the context
     */
    protected Cache(final Context context)
    {
        super();
        this.context = context;
    }

    /**
     * Gets the context.
     * 
     * @return the context
     */
    public Context getContext()
    {
        return this.context;
    }

    /**
     * Creates the cache entry name for the given uri.
     * 
     * @param uri
     *            the uri
     * @return the string
     */
    public static String createCacheEntryName(final String uri)
    {
        // Entry names depend on this static flag, so changing it makes entries stored under the
        // other naming scheme unreachable.
        if (Cache.hashCacheEntryNames)
        {
            return MD5.getMD5EncryptedString(uri);
        }

        return TextUtils.cleanUp(uri);
    }

    @Override
    public boolean contains(final String key)
    {
        return false;
    }

    @Override
    public void store(final String key, final InputStream inputStream, final long lifetime)
    {
    }

    @Override
    public boolean isExpired(final String key)
    {
        return false;
    }

    @Override
    public InputStream load(final String key)
    {
        return null;
    }

    @Override
    public void remove(final String key)
    {
    }

    @Override
    public void clear()
    {
    }
}
