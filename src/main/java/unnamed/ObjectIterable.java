/*
 * Each iterator() call delegates to ObjectIteratorFactory.createIterator() and returns its result.
 */
package unnamed;

import java.util.Iterator;

public final class ObjectIterable implements Iterable<Object> {
    @Override
    public final Iterator<Object> iterator() {
        return ObjectIteratorFactory.createIterator();
    }
}
