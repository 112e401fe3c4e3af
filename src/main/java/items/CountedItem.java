/*
 * A mutable count and flag, 0 and false until set.
 */
package items;

/**
 * An item with a count and a flag.
 */
public class CountedItem {
    public int count;
    public boolean flagged;
}
