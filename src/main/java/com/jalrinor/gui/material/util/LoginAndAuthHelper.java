package com.jalrinor.gui.material.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalrinor.basic.utils.Logger;

/**
 * Signs in one Google account: fetches its OAuth token off the main thread (AccountUtils stores
 * it) and reports the outcome on the main thread. A stopped helper reports nothing.
 */
public class LoginAndAuthHelper {

    private static final String TAG = Logger.makeLogTag(LoginAndAuthHelper.class);

    public interface Callbacks {
        void onPlusInfoLoaded(String accountName);

        void onAuthSuccess(String accountName, boolean newlyAuthenticated);

        void onAuthFailure(String accountName);
    }

    private final Context mContext;
    private final Callbacks mCallbacks;
    private final String mAccountName;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mStarted;

    public LoginAndAuthHelper(Activity activity, Callbacks callbacks, String accountName) {
        mContext = activity.getApplicationContext();
        mCallbacks = callbacks;
        mAccountName = accountName;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        Logger.d(TAG, "Starting sign-in of " + mAccountName);
        final boolean newlyAuthenticated = !AccountUtils.hasToken(mContext, mAccountName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (newlyAuthenticated) {
                    AccountUtils.tryAuthenticateWithErrorNotification(mContext, AccountUtils.CONTENT_AUTHORITY);
                }
                final boolean success = AccountUtils.hasToken(mContext, mAccountName);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mStarted) {
                            return;
                        }
                        if (success) {
                            mCallbacks.onAuthSuccess(mAccountName, newlyAuthenticated);
                            mCallbacks.onPlusInfoLoaded(mAccountName);
                        } else {
                            mCallbacks.onAuthFailure(mAccountName);
                        }
                    }
                });
            }
        }, TAG).start();
    }

    public void stop() {
        Logger.d(TAG, "Stopping sign-in of " + mAccountName);
        mStarted = false;
    }
}
