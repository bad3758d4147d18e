/*
 * Treats a null collection the same as an empty one.
 */
package com.jalrinor.basic.utils;

import java.util.Collection;

public class ListUtils {

    public static boolean isNullOrEmpty(final Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
