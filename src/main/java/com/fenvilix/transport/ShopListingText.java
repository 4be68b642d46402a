/*
 * Cleans shop names and descriptions before storage: it drops section signs, control, format and
 * surrogate characters, cuts the result to a limit counted in UTF-16 units, and trims whitespace.
 */
package com.fenvilix.transport;

public final class ShopListingText {
    public static final int NAME_LIMIT = 32;
    public static final int DESCRIPTION_LIMIT = 160;

    private ShopListingText() {}

    public static String clean(String value, int limit) {
        // A null value yields an empty string.
        if (value == null) return "";
        StringBuilder result = new StringBuilder();
        value.codePoints()
                .filter(c -> c != 0x00A7
                        && !Character.isISOControl(c)
                        && Character.getType(c) != Character.FORMAT
                        && Character.getType(c) != Character.SURROGATE)
                .forEach(c -> {
                    // A code point that would pass the limit is skipped, but later shorter ones
                    // can still fit. Example: at limit 32 with 31 units used, a two-unit emoji is
                    // skipped and a following letter is added.
                    if (result.length() + Character.charCount(c) <= limit) {
                        result.appendCodePoint(c);
                    }
                });
        // Stripping runs after the cap, so the result can be shorter than the limit.
        return result.toString().strip();
    }
}
