/*
 * A LinkedHashMap where the caller chooses only the ordering mode; capacity 16 and load factor
 * 0.75 are fixed.
 */
package collections;

import java.util.LinkedHashMap;

/**
 * An ordered map: by access when accessOrder is set (the entry used last comes last), else by
 * insertion.
 */
public class CollectionHolder<K, V> extends LinkedHashMap<K, V> {
    public CollectionHolder(boolean accessOrder) {
        super(16, 0.75f, accessOrder);
    }
}
