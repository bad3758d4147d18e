/*
 * Accepts an edit only if the whole text it would produce parses as an int inside the bounds,
 * inclusive, which may be given in either order.
 */
package com.jalrinor.basic.text;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

    private int min, max;

    public InputFilterMinMax(final int _min, final int _max) {
        this.min = _min;
        this.max = _max;
    }

    public InputFilterMinMax(final String _min, final String _max) {
        this.min = Integer.parseInt(_min);
        this.max = Integer.parseInt(_max);
    }

    @Override
    public CharSequence filter(final CharSequence _source, final int _start,
                               final int _end, final Spanned _dest, final int _dstart, final int _dend) {
        try {

            // Removes the replaced range; the source is then inserted at the same start, giving
            // the text after the edit. For example, with bounds 1..100, typing 3 after 12 yields
            // 123 and is refused.
            final String dest = _dest.toString().substring(0, _dstart)
                    + _dest.toString().substring(_dend, _dest.toString().length());

            final int input = Integer.parseInt(
                    dest.substring(0, _dstart) + _source.toString() + dest.substring(_dstart, dest.length()));
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) {
        }
        // The empty string drops the typed text; an empty result or a lone minus sign fails to
        // parse and is refused too.
        return "";
    }

    private boolean isInRange(int min, int max, int value) {
        return max > min ? value >= min && value <= max : value >= max
                && value <= min;
    }
}
