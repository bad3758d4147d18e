package com.jalrinor.basic.cache;

import android.content.Context;

import com.jalrinor.basic.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class MemoryCache.
 */
public class MemoryCache extends Cache
{
	private static final String TAG = "MemoryCache";
	/**
	 * Values are held softly, so the garbage collector may drop them under memory pressure and the
	 * map key can outlive its data.
	 */
	private final Map<String, SoftReference<byte[]>> cache;

	/**
	 * Instantiates a new memory cache.
	 * 
	 * @param context
	 *            the context
	 */
	public MemoryCache(final Context context)
	{
		super(context);
		this.cache = new HashMap<String, SoftReference<byte[]>>();
	}

	@Override
	public boolean contains(final String key)
	{
		// Entries whose data was reclaimed by the garbage collector are not usable.
		final SoftReference<byte[]> ref = this.cache.get(key);
		return ref != null && ref.get() != null;
	}

	/**
	 * Stores the given input stream into the cache.
	 * 
	 * @param uri
	 *            the uri
	 * @param inputStream
	 *            the input stream
	 */
	@Override
	public void store(final String uri, final InputStream inputStream, final long lifetime)
	{
		// The whole stream is read into memory before storing, so the entry's size is the full
		// content length.
		final byte[] data = IOUtils.toByteArray(inputStream);
		this.cache.put(uri, new SoftReference<byte[]>(data));
	}

	/**
	 * Removes the data for the given uri.
	 * 
	 * @param uri
	 *            the uri
	 */
	@Override
	public void remove(String uri)
	{
		this.cache.remove(uri);
	}

	/**
	 * Clears the whole cache.
	 */
	@Override
	public void clear()
	{
		this.cache.clear();
	}

	/**
	 * Returns an input stream of the given uri.
	 * 
	 * @param key
	 *            the uri
	 * @return input stream to the resource for the given uri
	 */
	@Override
	public InputStream load(final String key)
	{
		// Expects a live entry, so callers check contains first, as CombinedCache does.
		final SoftReference<byte[]> ref = this.cache.get(key);
		final byte[] data = ref == null ? null : ref.get();
		if (data == null)
		{
			return null;
		}
		final InputStream result = new ByteArrayInputStream(data);
		return result;
	}
}
