/*
 * Fixes BaseProgressTask's parameter and progress types to Object; with the one-argument
 * constructor the task waits until start() runs it.
 */
package com.jalrinor.gui.progress;

import android.content.Context;

public class ProgressTask<E> extends BaseProgressTask<Object, Object, E> {

    public ProgressTask(Context context) {
        super(context);
    }

    public void start() {
        execute();
    }

    public ProgressTask(Context context, boolean start) {
        super(context, start);
    }
}
