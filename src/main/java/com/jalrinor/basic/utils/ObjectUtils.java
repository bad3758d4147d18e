package com.jalrinor.basic.utils;

public class ObjectUtils {

    /**
     * Returns true is both objects have equal state.
     * Important: It uses the equal method
     * @param obj1 object.
     * @param obj2 object.
     * @return true is both objects are not null and have the same state.
     */
    public static boolean equals(final Object obj1, final Object obj2) {
        // Two nulls compare as unequal here, unlike TextUtils.equals, which treats them as equal.
        if (obj1 == null || obj2 == null) {
            return false;
        }

        if (obj1 == obj2) {
            return true;
        }

        return obj1.equals(obj2);
    }
}
