/*
 * Null-tolerant text helpers: each overload turns its argument into a String and hands it to the
 * String versions, which treat null and "" alike. The isEmptyNullable overloads for EditText and
 * Editable return false for null, while the String and CharSequence ones return true.
 */
package com.gardabex.matrix.utils;

import android.text.Editable;
import android.widget.EditText;

/**
 * Utility functions for nullable/empty text checks
 */
public abstract class TextUtils {

    public static boolean isEmptyNullable(String string) {
        if (string == null) {
            return true;
        }

        return string.length() <= 0;
    }

    public static boolean isEmpty(String string) {
        return isEmptyNullable(string);
    }

    public static String toEmptyNullable(String s) {
        return isEmptyNullable(s) ? "" : s;
    }

    public static String toEmptyNullable(CharSequence s) {
        if (s == null) return "";
        return toEmptyNullable(s.toString());
    }

    public static String toEmptyNullable(EditText s) {
        if (s == null) return "";
        // getText() returns Editable, so this calls the Editable overload.
        return toEmptyNullable(s.getText());
    }

    public static String toEmptyNullable(Editable s) {
        if (s == null) return "";
        return toEmptyNullable(s.toString());
    }

    public static boolean isEmptyNullable(EditText s) {
        // A null EditText, or one whose text is null, counts as not empty.
        if (s == null) return false;
        if (s.getText() == null) return false;
        return isEmptyNullable(s.getText().toString());
    }

    public static boolean isEmptyNullable(CharSequence s) {
        if (s == null) return true;
        return isEmptyNullable(s.toString());
    }

    public static boolean isEmptyNullable(Editable s) {
        if (s == null) return false;
        if (s.toString() == null) return false;
        return isEmptyNullable(s.toString());
    }

    public static String capitalizeFirstChar(String s) {
        // Null and "" come back unchanged. The first character is upper-cased with the default
        // locale, so "abc" becomes "Abc".
        return isEmpty(s) ? s : s.substring(0, 1).toUpperCase() + s.substring(1);
    }
}
