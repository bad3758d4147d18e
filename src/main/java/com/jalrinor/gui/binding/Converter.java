package com.jalrinor.gui.binding;

/**
 * Converts a model property value (From) into a view value (To) and back.
 */
public abstract class Converter<From, To> {

    /**
     * Passes strings through unchanged in both directions. Raw, so that it fits any binding.
     */
    @SuppressWarnings("rawtypes")
    public static final Converter STRING_TO_STRING_CONVERTER = new Converter<String, String>() {
        @Override
        public String convertForward(String value) {
            return value;
        }

        @Override
        public String convertReverse(String value) {
            return value;
        }
    };

    public abstract To convertForward(From value);

    public abstract From convertReverse(To value);

    /**
     * Conversion used when a binding has no converter: null stays null, a value of the target type
     * is kept, and any value becomes its text for a String target.
     */
    public static Object defaultConvert(Object value, Class<?> target) {
        if (value == null || target.isInstance(value)) {
            return value;
        }
        if (target == String.class) {
            return String.valueOf(value);
        }
        throw new IllegalArgumentException("Cannot convert " + value.getClass().getName() + " to " + target.getName());
    }
}
