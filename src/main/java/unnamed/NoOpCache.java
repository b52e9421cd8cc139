/*
 * CacheStore that keeps nothing: get always returns null, while put and clear do nothing.
 */
package unnamed;

public class NoOpCache implements CacheStore {

    @Override
    public CacheStore.CacheEntry get(String key) {
        return null;
    }

    @Override
    public void put(String key, CacheStore.CacheEntry entry) {

    }

    @Override
    public void clear() {

    }

}
