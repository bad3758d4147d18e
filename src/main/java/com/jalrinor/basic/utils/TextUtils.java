/*
 * Null-tolerant string helpers for emptiness checks, conversion to non-null strings, comparison,
 * trimming, capitalization, unicode escape decoding and character replacement. Most overloads
 * convert their argument to a String and delegate to isEmptyNullable(String) or
 * toEmptyNullable(String), which judge emptiness after trimming. The isEmptyNullable overloads
 * differ on null: a null String or CharSequence counts as empty, while a null EditText or Editable
 * does not.
 */
package com.jalrinor.basic.utils;

import android.text.Editable;
import android.util.Log;
import android.widget.EditText;

import java.util.regex.Pattern;

public abstract class TextUtils {

    private static final String TAG = Logger.makeLogTag(TextUtils.class);

    /**
     * Strips leading and trailing whitespace. The reluctant group leaves trailing whitespace to the
     * final class.
     */
    private static final Pattern sTrimPattern = Pattern.compile("^[\\s\\p{javaSpaceChar}]*(.*?)[\\s\\p{javaSpaceChar}]*$");
    /** Check string if empty **/
    public static boolean isEmptyNullable(String str) {
        // Whitespace-only text counts as empty, since trim drops every character up to U+0020.
        return str == null || str.length() <=0 || (str.trim().length()<=0);
    }

    public static boolean isEmpty(CharSequence _text){
        if (_text==null){
            return true;
        }else{
            return isEmpty(_text.toString());
        }
    }

    /**
     * True as soon as any argument is empty or null, and for a null array; called with no
     * arguments it returns false. For example, isEmpty("a", " ") is true.
     */
    public static boolean isEmpty(String... strings) {
        if (strings != null) {
            boolean result = false;
            for (String string : strings) {
                result |= isEmptyNullable(string);
                if (result) {
                    break;
                }
            }
            return result;
        }
        return true;
    }

    /** Check string if empty **/
    public static boolean isEmpty(String str) {
        return isEmptyNullable(str);
    }

    /**
     * @return string if not empty and an empty string if empty
     */
    public static String toEmptyNullable(String str) {
        return (isEmptyNullable(str)? "" : str);
    }

    public static String toEmptyNullable(CharSequence str) {
        if (str == null) {
            return "";
        } else {
            return toEmptyNullable(str.toString());
        }
    }

    public static String toEmptyNullable(EditText str) {
        if (str == null) {
            return "";
        } else {
            return toEmptyNullable(str.getText());
        }
    }

    public static String toEmptyNullable(Editable str) {
        if (str == null) {
            return "";
        } else {
            return toEmptyNullable(str.toString());
        }
    }

    /**
     * @param _text EditText
     * @return return true if the EditText is empty
     */
    public static boolean isEmptyNullable(EditText _text) {
        // A null EditText counts as not empty, unlike a null String or CharSequence.
        if (_text==null){
            return false;
        }
        if (_text.getText()==null){
            return false;
        }
        return isEmptyNullable(_text.getText().toString());
    }

    public static boolean isEmptyNullable(CharSequence _text) {
        if (_text==null){
            return true;
        }
        return isEmptyNullable(_text.toString());
    }

    /**
     * Editable is a CharSequence, but this more specific overload is chosen for Editable
     * arguments, so null gives false here.
     */
    public static boolean isEmptyNullable(Editable _text) {
        if (_text==null){
            return false;
        }
        if (_text.toString()==null){
            return false;
        }
        return isEmptyNullable(_text.toString());
    }

    /**
     * Two nulls are equal; one null is never equal to a non-null string.
     */
    public static boolean equals(String _str1, String _str2) {
        if (_str1 == null && _str2 == null) {
            return true;
        }
        if (_str1 != null && _str2 != null) {
            return _str1.equals(_str2);
        }
        return false;
    }

    public static String capitalizeFirstChar(String _text) {
        if (!isEmpty(_text)) {
            // Upper-cases with the default locale. Whitespace-only input is returned unchanged,
            // and a leading space leaves the first letter as it is; hello gives Hello.
            return _text.substring(0, 1).toUpperCase() + _text.substring(1);
        }
        return _text;
    }

    public static String trim(String _text) {
        if(_text==null){
            return _text;
        }
        // String.trim removes only characters up to U+0020; the CharSequence overload below also
        // removes Unicode space characters.
        return _text.trim();
    }

    public static CharSequence trim(CharSequence _text) {
        if (_text == null) {
            return null;
        } else {
            // The dot does not match line breaks, so text with an interior line break finds no
            // match and is returned untrimmed.
            return sTrimPattern.matcher(_text).replaceAll("$1");
        }
    }

    public static String forceUtf8Coding(final String _value)  {
        // Round-trips the text through bytes in one charset; null input throws
        // NullPointerException.
        byte ptext[] = _value.getBytes(Charsets.UTF_8);
        return new String(ptext, Charsets.UTF_8);
    }

    public static String forceUtf16Coding(final String _value)  {
        byte ptext[] = _value.getBytes(Charsets.UTF_16);
        return new String(ptext, Charsets.UTF_16);
    }

    /**
     * Replaces every Java unicode escape sequence (a backslash, the letter u and
     * four hexadecimal digits) with the character it denotes.
     * <p>
     * @param aString the escaped string
     * @return the unescaped string, or "error" if the input is malformed
     */
    public static String unescapeJava(String aString) {
        String result = "";

        try {
            if (aString == null) {
                return null;
            }

            String unicode;

            if( aString.indexOf("\\u") == -1 )
                return aString;

            int pos = aString.indexOf("\\u");
            // Each pass appends the text before the escape and the decoded character, then
            // continues on the rest. For example, a, then the escape for 0041, then b becomes aAb.
            while (pos != -1) {
                if( pos != 0 )
                    result = result + aString.substring(0,pos);
                // Takes exactly four characters after the escape; fewer than four remaining, or
                // non-hex digits, throw, and the whole result becomes error.
                unicode = aString.substring(pos + 2,pos + 6);
                aString = aString.substring(pos + 6);
                try {
                    result = result + (char) Integer.parseInt(unicode, 16);
                } catch (Throwable e) {
                    Log.w(TAG, e.getMessage(), e);
                    // Rethrown so the outer handler replaces any partial result with the string
                    // error.
                    throw e;
                }
                pos = aString.indexOf("\\u");
            }
            result += aString;

        } catch (Throwable e) {
            result = "error";
            Log.e(TAG, e.getMessage(), e);
        }

        return result;

    }

    /**
     * This method replaces the characters '*', ':', '/', '\', '?', '|', '<', '>' and '"' with a hyphen.
     */
    public static String cleanUp(final String _textToCleaning) {
        // Each listed character gets its own hyphen, e.g. a/b:c becomes a-b-c; null input throws
        // NullPointerException.
        return _textToCleaning.replaceAll("[*:/\\\\?|<>\"]", "-");
    }
}
