package com.jalrinor.gui.progress;

/**
 * Thrown by the default performProgress(Params...) to say that a subclass implements the form
 * without arguments instead.
 */
public class DeprecatedException extends Exception {
}
