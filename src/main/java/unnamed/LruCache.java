package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entries are removed least recently used first. Each item is weighed by sizeOf, and the running
 * total is kept in size.
 */
public class LruCache<T, Y> {
    private final LinkedHashMap<T, Y> map;

    private final int capacity;
    private int size;
    private int maxSize;

    /**
     * @param size for caches that do not override {@link #sizeOf}, this is
     *            the maximum number of entries in the cache. For all other caches,
     *            this is the maximum sum of the sizes of the entries in this cache.
     */
    public LruCache(int size) {
        // The third argument selects access order, so get() moves an entry to the tail and the
        // iterator head is always the least recently used entry. The 100 only sizes the hash
        // table; it is not the cache limit.
        this.map = new LinkedHashMap<>(100, 0.75f, true);
        this.capacity = size;
        this.maxSize = size;
    }

    /**
     * Returns the size of {@code item}. Unless overridden, every item counts as 1.
     */
    protected int sizeOf(Y item) {
        return 1;
    }

    /**
     * A callback called whenever an item is evicted from the cache. Subclasses
     * can override.
     *
     * @param key The key of the item which was previously added to the cache.
     * @param item The previous item associated with {@code key}.
     */
    protected void entryRemoved(T key, Y item) { }

    /**
     * For caches that do not override {@link #sizeOf}, this returns the number
     * of entries in the cache. For all other caches, this returns the sum of
     * the sizes of every element in the cache.
     */
    public int size() {
        return size;
    }

    /**
     * Returns the item the given {@code key}, or null if no matching item exists in
     * the cache.
     */
    public Y get(T key) {
        return map.get(key);
    }

    /**
     * Caches {@code item} for {@code key}.
     *
     * @return the previous item mapped by {@code key}.
     */
    public Y put(T key, Y item) {
        int itemSize = sizeOf(item);

        Y previous;

        // An item weighing at least maxSize is never stored. It goes straight to entryRemoved, any
        // existing mapping for key is kept, and null is returned. For example, with maxSize 10 an
        // item of weight 10 is rejected.
        if (itemSize >= maxSize) {
            entryRemoved(key, item);
            previous = null;
        } else {
            previous = map.put(key, item);
            // A null item adds no weight, and sizeOf is only ever called on non-null values.
            if (item != null) {
                size += sizeOf(item);
            }
            if (previous != null) {
                size -= sizeOf(previous);
            }

            trimToMaxSize();
        }

        return previous;
    }

    /**
     * Removes the item for {@code key} if it exists.
     *
     * @return previous value.
     */
    public Y remove(T key) {
        Y previous = map.remove(key);
        if (previous != null) {
            size -= sizeOf(previous);
        }
        return previous;
    }

    /**
     * Trimming to 0 empties the cache and calls entryRemoved once per entry.
     */
    public void evictAll() {
        trimToSize(0);
    }

    /**
     * Removes least recently used items from the cache until the constraints are met.
     *
     * @param toSize the maximum total size the cache may keep.
     */
    protected void trimToSize(int toSize) {
        while (size > toSize) {
            // The iterator head is the least recently used entry, so it is evicted first.
            Map.Entry<T, Y> next = map.entrySet().iterator().next();
            Y item = next.getValue();
            size -= sizeOf(item);
            T key = next.getKey();
            map.remove(key);
            entryRemoved(key, item);
        }
    }

    private void trimToMaxSize() { trimToSize(maxSize); }
}
