/*
 * Null-tolerant BigDecimal helpers: null becomes zero, an empty string or a dash. The sign tests
 * treat null as neither positive nor negative, and format prints only positive amounts.
 */
package com.jalrinor.basic.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CalcUtils {


    /**
     * Shared, reassignable formats with two decimals and one decimal, each keeping at least one
     * integer digit.
     */
    public static DecimalFormat f_big = new DecimalFormat("#0.00");
    public static DecimalFormat f_small = new DecimalFormat("#0.0");

    /**
     * Converts to float, so precision beyond about seven significant digits is lost.
     */
    public static float NullToZero (BigDecimal in){
        if (in==null){
            return 0;
        }else{
            return in.floatValue();
        }
    }

    public static BigDecimal toZero (BigDecimal in){
        if (in==null){
            return BigDecimal.ZERO;
        }else{
            return in;
        }
    }

    public static String NullToEmpty (BigDecimal in){
        if (in==null){
            return "";
        }else{
            return in.toString();
        }
    }

    public static String NullToMinus (BigDecimal in){
        if (in==null){
            return "-";
        }else{
            return in.toString();
        }
    }

    public static BigDecimal BigDecimalNullToZero (BigDecimal in){
        if (in==null){
            return BigDecimal.ZERO;
        }else{
            // Passes through float: 0.1 comes back as 0.100000001490116119384765625, not 0.1.
            return new BigDecimal(NullToZero(in));
        }
    }


    public static BigDecimal valueOf (String in){
        if (in==null){
            return BigDecimal.ZERO;
        }else{
            // Parses as float before building the BigDecimal, with the same float error;
            // non-numeric input throws NumberFormatException.
            return new BigDecimal(Float.parseFloat(in));
        }
    }

    public static BigDecimal roundedValueOf (String in){
        if (in==null){
            return BigDecimal.ZERO;
        }else{
            // Rounds the float value to two places: 2.675 parses to 2.67499995... and becomes
            // 2.67, while 0.1 becomes 0.10.
            return new BigDecimal(Float.parseFloat(in)).setScale(2, RoundingMode.HALF_UP);
        }
    }

    /**
     * compareTo ignores scale, so 0.00 is treated as zero here, while equals would not treat
     * it as zero.
     */
    public static boolean isNullOrZero(BigDecimal in){
        if (in==null){
            return true;
        }else if(in.compareTo(BigDecimal.ZERO) == 0){
            return true;
        }else {
            return false;
        }
    }

    public static boolean isPositive(BigDecimal in){
        if (in==null){
            return false;
        }else if(in.compareTo(BigDecimal.ZERO) > 0){
            return true;
        }else {
            return false;
        }
    }

    public static boolean isNegative(BigDecimal in){
        if (in==null){
            return false;
        }else if(in.compareTo(BigDecimal.ZERO) < 0){
            return true;
        }else {
            return false;
        }
    }

    public static String format(BigDecimal in, DecimalFormat _format) {
        // Zero, negative and null amounts all give an empty string.
        if (toZero(in).compareTo(BigDecimal.ZERO) > 0) {
            return _format.format(in);
        } else {
            return "";
        }
    }
}
