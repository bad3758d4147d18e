/*
 * Runs the abstract performProgress on a worker thread behind a modal "please wait" dialog and
 * wraps the outcome in a ProgressResult holding either the result or the exception. onPostExecute
 * inspects that holder. An exception goes to onError, whose default only dismisses the dialog. A
 * success dismisses the dialog and passes the value to postExecute. Unlike BaseProgressTask, the
 * one-argument constructor starts the task at once.
 */
package com.jalrinor.gui.progress;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.R;

public abstract class ProgressAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, ProgressResult<Result>> {
    private static final String TAG = Logger.makeLogTag(ProgressAsyncTask.class);

    private Dialog dialog;
    private final Context context;

    public ProgressAsyncTask(Context context) {
        this(context, true);
    }

    /**
     * Starting here runs onPreExecute synchronously inside this constructor, and it needs a
     * non-null context for getString and the dialog.
     */
    public ProgressAsyncTask(Context context, boolean start) {
        this.context = context;
        if (start) {
            if (Build.VERSION.SDK_INT < 11) {
                execute();
            } else {
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Params[]) new Object[]{
                    null });
            }
        }
    }

    @Override
    protected void onPreExecute() {
        String string = context.getString(R.string.loading_pleaseWait);
        dialog = ProgressDialog.show(context, "", string, true);
    }

    @Override
    protected ProgressResult doInBackground(Params... params) {
        final ProgressResult<Result> progressResult = new ProgressResult<Result>();

        try {
            progressResult.result = performProgress();
        } catch (Throwable t) {
            Log.e(TAG, t.getMessage(), t);
            progressResult.exception = t;
        }

        return progressResult;
    }

    protected abstract Result performProgress() throws Throwable;


    /**
     * An override that skips super leaves the dialog showing, because onPostExecute returns right
     * after this call and postExecute is not reached.
     */
    protected void onError(Throwable t) {
        cancelDialog();
    }

    @Override
    protected void onPostExecute(ProgressResult<Result> resultProgressResult) {
        super.onPostExecute(resultProgressResult);

        final Result result = resultProgressResult.result;
        final Throwable exception = resultProgressResult.exception;
        if (exception != null) {
            onError(exception);
            return;
        }
        cancelDialog();
        postExecute(result);
    }

    protected void cancelDialog() {
        if (null != dialog && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Throwable t) {
                Log.e(TAG, t.getMessage(), t);
            }
        }
    }

    protected Context getContext() {
        return context;
    }

    protected void postExecute(Result result) {

    }
}
