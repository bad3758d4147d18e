/*
 * Tests whether a possibly null path is a regular file; readFile only builds a File and reads
 * nothing.
 */
package com.jalrinor.basic.utils;

import java.io.File;

public class FileUtils {

    public static boolean fileExists(final String path) {
        return path != null && new File(path).isFile();
    }

    public static File readFile(final String path) {
        return new File(path);
    }
}
