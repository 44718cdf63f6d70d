package unnamed;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.Comparator;

/**
 * A cache that wraps another cache, comparing keys with the comparator passed to the
 * constructor. On put, an existing element with a matching key is removed first.
 */
public class KeyedBitmapCache implements BitmapMemoryCache {

    public final BitmapMemoryCache delegate;
    public final Comparator<String> keyComparator;

    /**
     * Create a wrapper around the given cache
     *
     * @param delegate Cache to delegate to
     */
    public KeyedBitmapCache(BitmapMemoryCache delegate, Comparator<String> keyComparator) {
        this.delegate = delegate;
        this.keyComparator = keyComparator;
    }

    @Override
    public Bitmap get(String key) {
        return delegate.get(key);
    }

    @Override
    public Bitmap remove(String key) {
        return delegate.remove(key);
    }

    @Override
    public boolean put(String key, Bitmap value) {
        // Locks on the delegate while scanning so keys cannot change mid-iteration, unless other
        // writers lock the same object.
        synchronized (delegate) {
            String match = null;
            for (String s : delegate.keys()) {
                // The first key the comparator treats as equal is replaced, even if its text
                // differs from the new key.
                if (keyComparator.compare(key, s) == 0) {
                    match = s;
                    break;
                }
            }
            if (match != null) {
                delegate.remove(match);
            }
        }
        return delegate.put(key, value);
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public Collection<String> keys() {
        return delegate.keys();
    }
}
