package com.jalrinor.basic.cache;

import android.content.Context;

import com.jalrinor.basic.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * The Class CombinedCache.
 */
public class CombinedCache extends Cache
{
	private final ICache memoryCache;
	private final ICache fileCache;

	/**
	 * Instantiates a new combined cache.
	 *
	 * @param context the context
	 */
	public CombinedCache(final Context context)
	{
		super(context);
		this.fileCache = new FileSystemCache(context);
		this.memoryCache = new MemoryCache(context);
	}

	/**
	 * A hit in either cache counts. Memory is checked first because it is the cheaper lookup.
	 */
	@Override
	public boolean contains(final String key)
	{
		boolean result = this.memoryCache.contains(key);

		if (!result)
		{
			result = this.fileCache.contains(key);
		}
		return result;
	}

	/**
	 * Stores the given input stream into the cache.
	 * 
	 * @param uri
	 *            the uri
	 * @param inputStream
	 *            the input stream
	 * @param lifetime
	 *            the lifetime
	 */
	@Override
	public void store(final String uri, final InputStream inputStream, final long lifetime)
	{
		// The stream can only be read once, so both caches get their own copy.
		final byte[] data = IOUtils.toByteArray(inputStream);
		// Each cache gets its own stream over the same bytes, so reading one does not exhaust the
		// other.
		this.memoryCache.store(uri, new ByteArrayInputStream(data), lifetime);
		this.fileCache.store(uri, new ByteArrayInputStream(data), lifetime);
	}

	/**
	 * Checks if is expired.
	 * 
	 * @param uri
	 *            the uri
	 * @return true, if is expired
	 */
	@Override
	public boolean isExpired(final String uri)
	{
		// An entry is reported expired only if both caches report it expired. The file cache is
		// asked only when memory says expired.
		boolean expired = this.memoryCache.isExpired(uri);

		if (expired) {
		    expired = this.fileCache.isExpired(uri);
		}
		return expired;
	}

	/**
	 * Memory is tried before the file cache. A file hit is returned directly and is not copied
	 * into memory.
	 */
	@Override
	public InputStream load(String key)
	{
		InputStream content;

		if (this.memoryCache.contains(key))
		{
			content = this.memoryCache.load(key);
		}
		else if (this.fileCache.contains(key))
		{
			content = this.fileCache.load(key);
			final long now = System.currentTimeMillis();
		}
		else
		{
			content = null;
		}
		return content;
	}

	/**
	 * Removes the entry from both caches so neither can serve it afterwards.
	 */
	@Override
	public void remove(String key)
	{
		this.memoryCache.remove(key);
		this.fileCache.remove(key);
	}

	/**
	 * Empties both caches so neither can serve a stale entry afterwards.
	 */
	@Override
	public void clear()
	{
		this.memoryCache.clear();
		this.fileCache.clear();
	}
}
