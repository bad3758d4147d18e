/*
 * Adds nullSafe, so a for-each loop can run over a possibly null collection as if it were empty.
 */
package com.gardabex.matrix.utils;

import java.util.Collection;
import java.util.Collections;

/**
 * The basic ListUtils (isNullOrEmpty) plus null-safe iteration.
 */
public class ListUtils extends com.jalrinor.basic.utils.ListUtils {

    public static <T> Iterable<T> nullSafe(Collection<T> collection) {
        // Collections.emptyList is a shared immutable instance, so null input costs no allocation.
        return collection == null ? Collections.<T>emptyList() : collection;
    }
}
