/*
 * Gson fills category from the reply field of the same name; it stays 0 when that field is
 * missing.
 */
package model;

/**
 * One URL's classification as the classifier server answers it: category 1 safe, 2 dangerous,
 * 0 or 3 unknown.
 */
public final class UrlClassification {
    public int category;

    public int getCategory() {
        return category;
    }
}
