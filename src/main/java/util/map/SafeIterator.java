/*
 * Keeps two cursors, the next node to hand out and the last node to reach, and steps them along
 * next or previous links according to mode. next returns the current node and advances. When the
 * map reports a removal, onEntryRemoved pulls expectedEnd back and pushes nextNode past the
 * removed node.
 */
package util.map;

import java.util.Iterator;
import java.util.Map;

/**
 * Walks a SafeIterableMap from start to expectedEnd (mode 0 forwards, any other mode backwards).
 * Removals made while it is live reach onEntryRemoved, so it never hands out a removed entry and
 * never loses its place.
 */
public class SafeIterator<K, V> implements Iterator<Map.Entry<K, V>>, EntryRemovedListener {
    public Node nextNode;
    public Node expectedEnd;
    public final int mode;

    public SafeIterator(Node start, Node expectedEnd, int mode) {
        this.nextNode = start;
        this.expectedEnd = expectedEnd;
        this.mode = mode;
    }

    private Node forward(Node node) {
        return mode == 0 ? node.next : node.previous;
    }

    private Node backward(Node node) {
        return mode == 0 ? node.previous : node.next;
    }

    // The node after nextNode, or null once the expected end has been reached.
    private Node following() {
        // A null expectedEnd means the walk was emptied by removals, so nothing follows even if
        // links remain.
        if (nextNode == expectedEnd || expectedEnd == null) {
            return null;
        }
        return forward(nextNode);
    }

    @Override
    public boolean hasNext() {
        return nextNode != null;
    }

    @Override
    public Map.Entry<K, V> next() {
        Node<K, V> result = nextNode;
        nextNode = following();
        return result;
    }

    @Override
    public void onEntryRemoved(Node node) {
        // The last entry left is removed: nothing more to hand out.
        if (expectedEnd == node && node == nextNode) {
            nextNode = null;
            expectedEnd = null;
        }
        // Steps one place back toward the start so the end stays on a node still in the map; for
        // forward order A, B, C, removing C moves the end to B.
        if (expectedEnd == node) {
            expectedEnd = backward(expectedEnd);
        }
        // Skips the removed node using the end as just updated. With nextNode B and end C,
        // removing B moves nextNode to C; with nextNode B and end B, removing B leaves nothing.
        if (nextNode == node) {
            nextNode = following();
        }
    }
}
