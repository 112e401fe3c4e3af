/*
 * Keeps up to maxPoolSize idle objects; acquire returns null when none is pooled.
 */
package pools;

import androidx.core.util.Pools;

/** A fixed-size pool of reusable objects (acquire, release); AndroidX core's SimplePool. */
public class ObjectPool<T> extends Pools.SimplePool<T> {
    public ObjectPool(int maxPoolSize) {
        super(maxPoolSize);
    }
}
