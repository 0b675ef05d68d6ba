/*
 * Provides one lazily created, process-wide LruCache holding up to 1024 entries, reached through
 * getInstance().getCache().
 */
package my.folder.file.locker.Caches;

import android.support.v4.util.LruCache;

public class Cache {

    private static Cache instance = null;
    private LruCache<Object, Object> cache;

    private Cache() {
        super();
        // Capacity counts entries, because LruCache's default sizeOf gives each entry a size of
        // one.
        cache = new LruCache<Object, Object>(1024);
    }

    public static Cache getInstance() {

        if (instance == null) {

            instance = new Cache();
        }
        return instance;
    }

    public LruCache<Object, Object> getCache() {

        return cache;
    }
}
