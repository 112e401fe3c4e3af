package arrays;

import androidx.collection.ArrayMap;

/** The array-backed Map that FragmentController's kind 1 keeps; AndroidX collection's ArrayMap. */
public class IndexedMap<K, V> extends ArrayMap<K, V> {
}
