package com.jalrinor.gui.progress;

/**
 * The outcome of a background task: its result, or the error that ended it.
 */
public class ProgressResult<Result> {

    Result result;

    Throwable exception;
}
