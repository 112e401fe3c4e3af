/*
 * A doubly linked map entry whose key is fixed, whose value can be replaced in place, and whose
 * next and previous links are kept up by the map. Equality and hashing follow Map.Entry's
 * contract, comparing key and value and never the links.
 */
package util.map;

import java.util.Map;
import java.util.Objects;

/**
 * One entry of a SafeIterableMap: the key, its value and the links to the entries before and
 * after it in insertion order.
 */
public class Node<K, V> implements Map.Entry<K, V> {
    public final K key;
    public V value;
    public Node<K, V> next;
    public Node<K, V> previous;

    public Node(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public K getKey() {
        return key;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public V setValue(V value) {
        // Returns the previous value, as Map.Entry.setValue requires.
        V old = this.value;
        this.value = value;
        return old;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Node)) {
            return false;
        }
        Node other = (Node) obj;
        // Any two Nodes with equal keys and equal values match, whatever their place in the list;
        // values may be null.
        return key.equals(other.key) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        // Key hash XOR value hash, as Map.Entry specifies, so equal entries hash alike; a null
        // value contributes 0.
        return key.hashCode() ^ Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
