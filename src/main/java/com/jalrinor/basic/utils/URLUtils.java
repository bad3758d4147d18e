/*
 * Turns typed text into URLs and checks them over the network. generateUrl and isValid only work
 * on strings, and showURL hands a URL to another app. hasXFrame, getFinalRedirectedUrl and
 * isUrlReachable each make blocking HttpURLConnection requests wrapped by Firebase Performance
 * instrumentation. They share no state. On I/O errors they log and return false or the last URL
 * instead of throwing.
 */
package com.jalrinor.basic.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;

public class URLUtils {

    private static final String TAG = "URLUtils";

    public static String generateUrl(String urlStr) {
        // remove spaces
        urlStr = urlStr.trim();
        // add www
        if (!urlStr.contains("www") && !urlStr.contains("http://")
                && !urlStr.contains("https://"))
            urlStr = "www." + urlStr;
        // add protocol
        if (!urlStr.contains("http://") && !urlStr.contains("https://"))
            urlStr = "https://" + urlStr;
        urlStr = urlStr.replace("www ", "www.");
        urlStr = urlStr.replace(" at", ".at");
        urlStr = urlStr.replace(" de", ".de");
        urlStr = urlStr.replace(" cc", ".cc");
        urlStr = urlStr.replace(" com", ".com");
        // tabs, carriage returns and non-breaking spaces
        urlStr = urlStr.replace("\t", "");
        urlStr = urlStr.replace("\r", "");
        urlStr = urlStr.replace("\u00a0", "");
        // escape url
        urlStr = urlStr.trim();
        urlStr = urlStr.replace(" ", "%20");
        return urlStr;
    }

    public static boolean isValid(String url) {
        // FROYO is API level 8, so on any later device the Patterns.WEB_URL regex must match the
        // whole string; the URLUtil branch only checks for a scheme prefix it knows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            return Patterns.WEB_URL.matcher(url).matches();
        else
            return URLUtil.isValidUrl(url);
    }

    /**
     * True only when an X-Frame-Options header equals SAMEORIGIN, DENY or ALLOW-FROM exactly, with
     * case mattering; a missing header, any other value or an IOException gives false.
     */
    public static boolean hasXFrame(String url) {
        HttpURLConnection con = null;
        boolean frameBlocked = false;
        try {
            URL u = new URL(url);
            con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(u.openConnection());
            con.setInstanceFollowRedirects(true);
            con.setUseCaches(false);
            con.connect();
            final String frameOptions = con.getHeaderField("X-Frame-Options");
            if (frameOptions != null) {
                if (frameOptions.equals("SAMEORIGIN") || frameOptions.equals("DENY") || frameOptions.equals("ALLOW-FROM")) {
                    frameBlocked = true;
                }
            }
        } catch (IOException e) {
            Logger.e(TAG, e.getMessage(), e);
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return frameBlocked;
    }

    /**
     * Follows redirects by hand until a non-3xx response, a 3xx without Location, or a target
     * equal to the input or to the URL just requested. HttpURLConnection follows same-protocol
     * redirects itself, so this loop
     * only sees the 3xx responses it does not follow.
     */
    public static String getFinalRedirectedUrl(String url) {
        HttpURLConnection con = null;
        String urlToRequest = url;
        int responseCode;
        try {
            while (true) {
                final URL u = new URL(urlToRequest);
                con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(u.openConnection());
                con.setInstanceFollowRedirects(true);
                con.setUseCaches(false);
                con.setRequestMethod("GET");
                con.connect();
                responseCode = con.getResponseCode();
                if (responseCode >= 300 && responseCode < 400) {
                    final String redirectedUrl = con.getHeaderField("Location");
                    if (null == redirectedUrl) {
                        break;
                    }
                    // Opens and closes the 3xx response body before the connection is released.
                    new BufferedInputStream(con.getInputStream()).close();

                    URL answeredUrl = con.getURL();
                    String host = answeredUrl.getHost();
                    String protocol = answeredUrl.getProtocol();
                    if (!url.contains(host)) {
                        urlToRequest = protocol + "://" + host;
                    } else {
                        urlToRequest = redirectedUrl;
                    }

                    // use this url for next iteration ...
                    Logger.d(TAG, "redirected url: " + urlToRequest);
                    if (TextUtils.equals(url, urlToRequest) || TextUtils.equals(u.toString(), urlToRequest)) {
                        break;
                    }
                    con.disconnect();
                    continue;
                }
                // there was no redirection (no 300+ status code)
                break;
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        // When a request throws, the URL last assigned is returned, so a failure on the first pass
        // returns the input unchanged.
        return urlToRequest;
    }

    /**
     * getResponseCode connects implicitly. A status of 200 or 302 counts as reachable; anything
     * else falls back to a host check with a 4000 ms timeout. Any IOException, including an
     * unknown host, gives false.
     */
    public static boolean isUrlReachable(String urlString) {
        boolean exists = false;

        try {
            URL url = new URL(urlString);

            HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            final int responseCode = urlConnection.getResponseCode();

            urlConnection.disconnect();

            boolean reachable = false;

            if (responseCode == 200 || responseCode == 302)
                reachable = true;

            // otherwise fall back to a reachability check of the host
            if (!reachable) {
                // A 404 reply can still end in true here if the host itself answers.
                InetAddress inetAddress = InetAddress.getByName(new URL(urlString).getHost());
                if (inetAddress.isReachable(4000))
                    reachable = true;
            }

            if (reachable)
                exists = true;
        } catch (MalformedURLException e) {
            Logger.d(TAG, e.getMessage(), e);
            exists = false;
        } catch (IOException e) {
            Logger.d(TAG, e.getMessage(), e);
            exists = false;
        }

        return exists;
    }

    public static void showURL(Context context, String website) {
        if (!TextUtils.isEmpty(website)) {
            if (!website.startsWith("http://") && !website.startsWith("https://"))
                website = "http://" + website;
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(website));
                context.startActivity(intent);
            } catch (Throwable e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }
}
