/*
 * Opens the Play Store's music search for a song. getSearchQuery joins title and artist into a
 * search URL with an encoded query. getSearchIntent wraps that URL in a VIEW intent tied to the
 * store's package. buySong starts the intent only when isPlayStoreAvailable finds that package
 * installed. All members are static and no state is kept between calls.
 */
package com.jalrinor.basic.corp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.jalrinor.basic.utils.Logger;
import com.jalrinor.basic.utils.TextUtils;

import java.net.URLEncoder;

public class GooglePlayStore
{
    private static final String TAG = "GooglePlayStore";
    private static final String PAFFILIATE_ID = "YOUR_AFFILIATE_ID";
    private static final String MUSIC_CATEGORY = "music";
    private static final String PACKAGE_NAME = "com.android.vending";
    private static final String SEARCH_BASE = "https://play.google.com/store/search?q=%s&c=%s&PaffiliateId=%s";

    /**
     * Opens the Play Store search for the given song.
     * 
     * @param context
     *            the context
     * @param title
     *            the title
     * @param artist
     *            the artist
     * @return true, if the Play Store was started
     */
    public static boolean buySong(Context context, String title, String artist)
    {
        // The intent is built before the availability check, so when the store is missing the
        // intent is simply discarded and false is returned without starting anything.
        Intent intent = getSearchIntent(getSearchQuery(title, artist));
        if (isPlayStoreAvailable(context))
        {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    private static Intent getSearchIntent(String searchQuery)
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Restricting the intent to the store package means only that app can resolve the URL.
        i.setPackage(PACKAGE_NAME);
        i.setData(Uri.parse(searchQuery));
        return i;
    }

    public static String getSearchQuery(String localTitle, String localArtist)
    {
        StringBuilder query = new StringBuilder();

        query.append(TextUtils.isEmpty(localTitle) ? "" : localTitle);

        // Title and artist are joined by a single space only when both are non-empty. For example,
        // "Song" and "Band" give "Song Band", which URLEncoder turns into "Song+Band" for q. An
        // empty title with artist "Band" gives just "Band".
        if (!TextUtils.isEmpty(localArtist))
        {
            if (query.length() > 0)
            {
                query.append(" ");
            }
            query.append(localArtist);
        }

        return String.format(SEARCH_BASE, URLEncoder.encode(query.toString()), MUSIC_CATEGORY,
                        PAFFILIATE_ID);
    }

    public static boolean isPlayStoreAvailable(Context context)
    {
        try
        {
            // getPackageInfo throws NameNotFoundException when the package is not installed. That
            // exception is the only path to false, and it is logged before returning.
            context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Logger.e(TAG, e.getMessage(), e);
        }
        return false;
    }

}
