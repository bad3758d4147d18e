/*
 * Stores each key as one file in the folder "filecache" under the app's cache directory, named by
 * createCacheEntryName. store reads the whole stream into memory first, then writes an 8-byte
 * expiry header followed by the bytes. isExpired and load both read that header again. load hands
 * back the open stream positioned just after it. contains only checks that the file exists, so
 * callers must ask isExpired separately before trusting an entry.
 */
package com.jalrinor.basic.cache;

import android.content.Context;
import android.util.Log;

import com.jalrinor.basic.utils.IOUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps entries as files in the app's cache folder. Each file starts with the expiry time in
 * milliseconds (0: never expires), followed by the data.
 */
public class FileSystemCache extends Cache
{
    private static final String TAG = "FileSystemCache";
    private final File folder;

    public FileSystemCache(final Context context)
    {
        super(context);
        this.folder = new File(context.getCacheDir(), "filecache");
    }

    private File file(final String key)
    {
        return new File(this.folder, createCacheEntryName(key));
    }

    @Override
    public boolean contains(final String key)
    {
        return file(key).isFile();
    }

    @Override
    public void store(final String key, final InputStream inputStream, final long lifetime)
    {
        final byte[] data = IOUtils.toByteArray(inputStream);
        // Recreated on every store, since the folder may have been emptied or deleted in between.
        // A failure shows up as an IOException when the file is opened.
        this.folder.mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key))))
        {
            // A lifetime of 60000 stored at time T writes T+60000; a lifetime of 0 or less writes
            // 0, meaning the entry never expires.
            out.writeLong(lifetime > 0 ? System.currentTimeMillis() + lifetime : 0);
            out.write(data);
        }
        catch (final IOException e)
        {
            Log.e(TAG, "Cannot store " + key, e);
            // Deletes the partly written file, so a truncated entry is not served later.
            remove(key);
        }
    }

    @Override
    public boolean isExpired(final String key)
    {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file(key))))
        {
            final long expiry = in.readLong();
            // An entry is expired only once its expiry time lies strictly in the past; 0 never
            // expires.
            return expiry != 0 && expiry < System.currentTimeMillis();
        }
        catch (final IOException e)
        {
            // A missing file, or one shorter than the 8-byte header, counts as expired.
            return true;
        }
    }

    @Override
    public InputStream load(final String key)
    {
        try
        {
            final DataInputStream in = new DataInputStream(new FileInputStream(file(key)));
            try
            {
                // Skips the header. If that fails, the stream is closed before rethrowing so the
                // file handle is not leaked.
                in.readLong();
            }
            catch (final IOException e)
            {
                in.close();
                throw e;
            }
            // The caller now owns this stream and must close it.
            return in;
        }
        catch (final IOException e)
        {
            Log.e(TAG, "Cannot load " + key, e);
            return null;
        }
    }

    @Override
    public void remove(final String key)
    {
        file(key).delete();
    }

    @Override
    public void clear()
    {
        // listFiles gives null when the folder does not exist. Only files directly inside the
        // folder are deleted.
        final File[] files = this.folder.listFiles();
        if (files != null)
        {
            for (final File f : files)
            {
                f.delete();
            }
        }
    }
}
