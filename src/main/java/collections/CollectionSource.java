/*
 * Returns Object, so callers cast to the collection type they expect.
 */
package collections;

/**
 * Makes a new, empty collection of the kind its owner was set up for.
 */
public interface CollectionSource {
    Object createCollection();
}
