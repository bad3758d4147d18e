/*
 * Shared Charset constants for UTF-8 and UTF-16, taken from StandardCharsets.
 */
package com.jalrinor.basic.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Charsets {

    public static final Charset UTF_8 = StandardCharsets.UTF_8;
    public static final Charset UTF_16 = StandardCharsets.UTF_16;
}
