/*
 * Stores entries in a doubly linked list in insertion order and hands out iterators that stay
 * valid while entries are removed. Each iterator is kept as a weak key in iteratorHolders, and
 * remove notifies every live one before unlinking the node, so iteration can step past it.
 * Iterators the caller has dropped can be collected and then stop being notified.
 */
package util.map;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {
    public Node head;
    public Node tail;
    public final WeakHashMap iteratorHolders = new WeakHashMap();
    public int size = 0;

    /**
     * Equal only when the sizes match and the entries compare equal pairwise in iteration order,
     * so the same entries in a different order are unequal.
     */
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap safeIterableMap = (SafeIterableMap) obj;
        if (this.size != safeIterableMap.size) {
            return false;
        }
        Iterator<Map.Entry<K, V>> it = iterator();
        Iterator<Map.Entry<K, V>> it2 = safeIterableMap.iterator();
        while (true) {
            SafeIterator safeIterator = (SafeIterator) it;
            if (safeIterator.hasNext()) {
                SafeIterator safeIterator2 = (SafeIterator) it2;
                if (safeIterator2.hasNext()) {
                    Map.Entry entry = (Map.Entry) safeIterator.next();
                    Object next = safeIterator2.next();
                    if ((entry == null && next != null) || (entry != null && !entry.equals(next))) {
                        return false;
                    }
                    continue;
                }
            }
            // Reached when either side runs out; true only if both are exhausted together.
            return !safeIterator.hasNext() && !((SafeIterator) it2).hasNext();
        }
    }

    public final int hashCode() {
        Iterator<Map.Entry<K, V>> it = iterator();
        int i = 0;
        while (((SafeIterator) it).hasNext()) {
            // Sums the entry hashes, so the result does not depend on order.
            i += ((Map.Entry) it.next()).hashCode();
        }
        return i;
    }

    @Override
    public final Iterator iterator() {
        // Each new iterator is registered before it is returned so that later removals reach it;
        // only the key matters, not the Boolean value.
        SafeIterator safeIterator = new SafeIterator(this.head, this.tail, 0);
        WeakHashMap weakHashMap = this.iteratorHolders;
        weakHashMap.put(safeIterator, Boolean.FALSE);
        return safeIterator;
    }

    public Node findEntry(Object obj) {
        Node node = this.head;
        // Walks linearly from head using the stored key's equals, so a lookup costs time
        // proportional to the entry count.
        while (node != null && !node.key.equals(obj)) {
            node = node.next;
        }
        return node;
    }

    public Object remove(Object obj) {
        Node findEntry = findEntry(obj);
        if (findEntry == null) {
            return null;
        }
        // size drops only when the key was found; a missing key returns null, and so does an entry
        // whose value is null.
        this.size--;
        WeakHashMap weakHashMap = this.iteratorHolders;
        // Let live iterators step past the entry being removed
        if (!weakHashMap.isEmpty()) {
            Iterator<EntryRemovedListener> it = weakHashMap.keySet().iterator();
            while (it.hasNext()) {
                it.next().onEntryRemoved(findEntry);
            }
        }
        Node previous = findEntry.previous;
        Node next = findEntry.next;
        if (previous != null) {
            previous.next = next;
        } else {
            this.head = next;
        }
        if (next != null) {
            next.previous = previous;
        } else {
            this.tail = previous;
        }
        // Clearing both links leaves the removed node with no path back into the list.
        findEntry.next = null;
        findEntry.previous = null;
        return findEntry.value;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("[");
        Iterator<Map.Entry<K, V>> it = iterator();
        while (true) {
            SafeIterator safeIterator = (SafeIterator) it;
            if (!safeIterator.hasNext()) {
                sb.append("]");
                return sb.toString();
            }
            sb.append(((Map.Entry) safeIterator.next()).toString());
            if (safeIterator.hasNext()) {
                sb.append(", ");
            }
        }
    }
}
