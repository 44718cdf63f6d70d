/*
 * Hands out an empty iterator: hasNext is always false, and next throws.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;

public final class ObjectIteratorFactory {

    /** An iterator over no elements. */
    public static Iterator<Object> createIterator() {
        return Collections.emptyIterator();
    }
}
