/*
 * Null-safe equality that ModelObject.setProperty uses to decide whether a value changed. Two
 * nulls are equal, a single null is unequal, and other values are compared with equals.
 */
package com.jalrinor.basic.network.entity;

import java.math.BigDecimal;

public class ObjectUtils
{

    public static boolean EqualsNullSafe(final Object obj1, final Object obj2)
    {
        boolean result;

        if (obj1 == null && obj2 == null)
        {
            result = true;
        }
        else
        {
            if (obj1 == null)
            {
                result = false;
            }
            else if (obj2 == null)
            {
                result = false;
            }
            else
            {
                // BigDecimal pairs are compared with compareTo, which ignores scale, so 2.50 and
                // 2.5 are equal here even though BigDecimal.equals treats them as different.
                if (obj1 instanceof BigDecimal && obj2 instanceof BigDecimal)
                {
                    final Comparable<BigDecimal> left = (Comparable<BigDecimal>) obj1;
                    final BigDecimal right = (BigDecimal) obj2;
                    result = left.compareTo(right) == 0;
                }
                else
                {
                    result = obj1.equals(obj2);
                }
            }
        }
        return result;
    }
}
