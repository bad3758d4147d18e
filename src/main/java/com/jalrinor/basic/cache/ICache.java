package com.jalrinor.basic.cache;

import java.io.InputStream;

/**
 * Stores streams under a key for a lifetime in milliseconds.
 */
public interface ICache
{
    boolean contains(String key);

    void store(String key, InputStream inputStream, long lifetime);

    boolean isExpired(String key);

    InputStream load(String key);

    void remove(String key);

    void clear();
}
