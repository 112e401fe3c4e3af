/*
 * Returns Object, so callers cast to the container type they expect.
 */
package factory;

/**
 * Makes a new, empty container of the kind its owner was set up for.
 */
public interface ObjectFactory {
    Object createContainer();
}
