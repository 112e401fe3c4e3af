/*
 * A checked exception for module and loader failures, with an optional cause.
 */
package dynamite;

/**
 * A module or its loader could not be reached.
 */
public class LoaderException extends Exception {
    public LoaderException(String message) {
        super(message);
    }

    public LoaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
