/*
 * Tests FastSafeIterableMap as an insertion-ordered map. map(...) builds one from a key string and
 * keys(...) flattens an iterator back into a string, so each check compares order as a short
 * string. The first test covers putIfAbsent, remove, findEntry, size, order-sensitive equals and
 * hashCode, and toString. The second removes entries while iterators are live and checks what each
 * iterator still yields. The tests read the fields size, head and tail directly.
 */
package util.map;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The insertion-ordered map whose iterators survive removals. */
public class SafeIterableMapTest {
    static FastSafeIterableMap<String, Integer> map(String keys) {
        FastSafeIterableMap<String, Integer> map = new FastSafeIterableMap<>();
        // Each character becomes a key valued by its place in the alphabet, so "cab" gives c=3,
        // a=1, b=2, in that order.
        for (char c : keys.toCharArray()) map.putIfAbsent(String.valueOf(c), c - 'a' + 1);
        return map;
    }

    static String keys(Iterator<Map.Entry<String, Integer>> it) {
        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) sb.append(it.next().getKey());
        return sb.toString();
    }

    @Test
    public void orderedPutIfAbsentRemoveEqualsHashCodeToString() {
        FastSafeIterableMap<String, Integer> map = map("cab");
        // An existing key keeps both its value and its place: putIfAbsent returns 1, not 9, and
        // the order stays c, a, b, as the toString below shows.
        assertEquals(Integer.valueOf(1), map.putIfAbsent("a", 9));
        assertNull(map.putIfAbsent("d", 4));
        assertEquals("[c=3, a=1, b=2, d=4]", map.toString());
        assertEquals(Integer.valueOf(1), map.remove("a"));
        assertNull(map.remove("a"));
        assertNull(map.findEntry("a"));
        // A removed key that is added again goes to the end, which gives cbda rather than its old
        // place after c.
        assertNull(map.putIfAbsent("a", 5));
        assertEquals("cbda", keys(map.iterator()));
        assertEquals(4, map.size);

        // Equal maps need the same keys, values and order; cbd plus a=5 rebuilds exactly c=3, b=2,
        // d=4, a=5.
        assertEquals(map, withValue(map("cbd"), "a", 5));
        assertEquals(map.hashCode(), withValue(map("cbd"), "a", 5).hashCode());
        // cbd lacks a; bcda has another order and a=1; the last map differs only in a's value, 6.
        assertNotEquals(map, map("cbd"));
        assertNotEquals(map, map("bcda"));
        assertNotEquals(map, withValue(map("cbd"), "a", 6));
        assertEquals("[]", new FastSafeIterableMap<>().toString());
    }

    static FastSafeIterableMap<String, Integer> withValue(FastSafeIterableMap<String, Integer> m, String k, int v) {
        m.putIfAbsent(k, v);
        return m;
    }

    @Test
    public void iteratorsSurviveRemovals() {
        FastSafeIterableMap<String, Integer> map = map("abcde");
        Iterator<Map.Entry<String, Integer>> it = map.iterator();
        assertEquals("a", it.next().getKey());
        // After a is handed out, removing b, the iterator's next entry, makes it move on to c.
        map.remove("b"); // its next entry
        assertEquals("c", it.next().getKey());
        map.remove("c"); // the entry just handed out
        map.remove("e"); // the last one
        // With c (just returned) and e (the end) gone, only d is left ahead of the iterator.
        assertEquals("d", keys(it));

        // Removing every entry during iteration, each right after it is handed out.
        map = map("abc");
        List<String> seen = new ArrayList<>();
        // Removing each key right after next() must not stop the loop early: all three keys are
        // still seen, and the map ends empty with head and tail cleared.
        for (Iterator<Map.Entry<String, Integer>> all = map.iterator(); all.hasNext(); ) {
            String key = all.next().getKey();
            seen.add(key);
            map.remove(key);
        }
        assertEquals(List.of("a", "b", "c"), seen);
        assertEquals("[]", map.toString());
        assertNull(map.head);
        assertNull(map.tail);

        // An iterator ends where the map ended when it was made, and removing that end keeps it short.
        map = map("abc");
        // The iterator is taken before d is added, so its end is c; removing c makes it end after
        // b, and d is never reached.
        it = map.iterator();
        map.putIfAbsent("d", 4);
        map.remove("c");
        assertEquals("ab", keys(it));
        // A lone entry removed before the iterator reaches it.
        map = map("a");
        it = map.iterator();
        // The only entry goes before next() is called, so the iterator has nothing left.
        map.remove("a");
        assertFalse(it.hasNext());
    }
}
