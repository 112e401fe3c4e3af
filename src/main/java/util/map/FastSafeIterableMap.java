/*
 * Adds a hash index to the linked map so that key lookups avoid walking the list; every insert and
 * removal must keep entryMap and the linked nodes in step.
 */
package util.map;

import java.util.HashMap;

public final class FastSafeIterableMap<K, V> extends SafeIterableMap<K, V> {
    public final HashMap entryMap = new HashMap();

    @Override
    public final Node findEntry(Object obj) {
        return (Node) this.entryMap.get(obj);
    }

    @Override
    public final Object remove(Object obj) {
        Object remove = super.remove(obj);
        this.entryMap.remove(obj);
        return remove;
    }

    /**
     * Returns the existing value without replacing it, or appends a new node at the tail and
     * returns null; an existing null value also returns null.
     */
    public final Object putIfAbsent(Object key, Object value) {
        Object existing;
        Node findEntry = findEntry(key);
        if (findEntry != null) {
            existing = findEntry.value;
        } else {
            HashMap hashMap = this.entryMap;
            Node node = new Node(key, value);
            this.size++;
            Node lastNode = this.tail;
            if (lastNode == null) {
                this.head = node;
            } else {
                lastNode.next = node;
                node.previous = lastNode;
            }
            this.tail = node;
            hashMap.put(key, node);
            existing = null;
        }
        return existing;
    }
}
