/*
 * Two static helpers, one for null fallbacks and one for joining strings.
 */
package util;

/**
 * String helpers for the result page and the database file paths.
 */
public final class StringUtil {

    // The text itself, or the fallback when it is null.
    public static String orDefault(String text, String fallback) {
        return text != null ? text : fallback;
    }

    public static String concat(String first, String second) {
        // Plain concatenation, so a null argument turns into the text null: concat(null, "x")
        // gives "nullx".
        return first + second;
    }
}
