/*
 * Static argument checks.
 */
package common;

import java.util.Objects;

/**
 * Argument checks.
 */
public final class Checks {
    private Checks() {
    }

    /** Returns value, or throws NullPointerException when it is null. */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            // The message is always the same, so it does not say which argument was null.
            throw new NullPointerException("null reference");
        }
        return value;
    }

    /** True when both are null or equal. */
    public static boolean matches(Object a, Object b) {
        // Objects.equals handles null on either side: two nulls match, while a null and a value do
        // not.
        return Objects.equals(a, b);
    }
}
