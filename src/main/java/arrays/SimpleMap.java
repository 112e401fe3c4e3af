package arrays;

import androidx.collection.SimpleArrayMap;

/**
 * The small array map behind the menu-wrapper cache and the dependency graph's edges
 * (getOrDefault, put); AndroidX collection's SimpleArrayMap.
 */
public class SimpleMap<K, V> extends SimpleArrayMap<K, V> {
}
