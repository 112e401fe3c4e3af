/*
 * SafeIterator implements it to move nextNode and expectedEnd off the node it is passed.
 */
package util.map;

/**
 * Told by SafeIterableMap before an entry is unlinked, so a live iterator can step past it.
 */
public interface EntryRemovedListener {
    void onEntryRemoved(Node node);
}
