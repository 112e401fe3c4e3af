package arrays;

import androidx.collection.LongSparseArray;

/** A map from long keys to values (FragmentController's kind 1); AndroidX collection's LongSparseArray. */
public class LongKeyArray<E> extends LongSparseArray<E> {
}
