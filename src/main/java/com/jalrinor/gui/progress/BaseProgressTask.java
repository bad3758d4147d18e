/*
 * Runs a background job behind a modal "please wait" dialog and routes its outcome to overridable
 * hooks. onPreExecute shows the dialog, and doInBackground calls performProgress and records any
 * throwable in mHasError and mError. onPostExecute dismisses the dialog, then calls either
 * showError or onResult. mResult, mHasError and mError are written on the worker thread and read
 * back on the UI thread in performPostExecute.
 */
package com.jalrinor.gui.progress;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.R;

public class BaseProgressTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private static final String TAG = Logger.makeLogTag(BaseProgressTask.class);
    private Dialog dialog;

    protected Result mResult;
    protected boolean mHasError;
    protected Throwable mError;
    private final Context context;

    public BaseProgressTask(Context context) {
        this(context, false);
    }

    /**
     * When start is true the task begins inside this constructor, so onPreExecute and showProgress
     * run before any subclass constructor body. Below API 11 it uses execute(); otherwise the
     * thread pool receives a single null parameter.
     */
    public BaseProgressTask(Context context, boolean start) {
        this.context = context;
        if (start) {
            if (Build.VERSION.SDK_INT < 11) {
                execute();
            } else {
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Params[]) new Object[]{null});
            }
        }
    }

    protected void onPreExecute() {
        showProgress();
    }

    /**
     * The default throws DeprecatedException, which doInBackground takes as a signal to retry with
     * no arguments.
     */
    public Result performProgress(Params... params) throws Throwable {
        throw new DeprecatedException();
    }

    @Override
    protected Result doInBackground(Params... p) {
        Result res = null;
        try {
            try {
                res = performProgress(p);
            } catch (DeprecatedException e) {
                res = performProgress();
            }
        } catch (Throwable t) {
            Logger.e(TAG, t.getMessage(), t);
            mHasError = true;
            mError = t;
            // onError runs here on the worker thread, unlike showError, which runs later on the UI
            // thread.
            onError(t);
        }

        mResult = res;
        return res;
    }

    protected void performPostExecute() {
        if (mHasError) {
            showError(mError);
        } else {
            onResult(mResult);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        hideProgress();
        performPostExecute();
    }

    protected void showProgress() {
        startProgressIndicator();
    }

    protected void hideProgress() {
        stopProcessIndicator();
    }

    protected void showError(Throwable e) {

    }

    protected void startProgressIndicator()
    {
        // With a null context no dialog is created, and stopProcessIndicator then has nothing to
        // dismiss.
        if (null != context) {
            String string = context.getString(R.string.loading_pleaseWait);
            dialog = ProgressDialog.show(context, "", string, true);
        }
    }

    protected void stopProcessIndicator()
    {
        if (null != dialog && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Throwable t) {
                Logger.e(TAG, t.getMessage());
            }
        }
    }

    protected Context getContext() {
        return context;
    }

    protected void onError(Throwable e) {

    }

    protected void onResult(Result r) {

    }
}
