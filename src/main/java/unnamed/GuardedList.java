/*
 * Base for lists that can be frozen: mutable starts true, makeImmutable clears it, and the add,
 * addAll, remove, removeAll, retainAll and clear overrides each call ensureMutable first, so once
 * frozen they throw UnsupportedOperationException before reaching AbstractList. Subclasses supply
 * get and size, and equals and hashCode read through those.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;

public abstract class GuardedList<E> extends AbstractList<E> implements Listable.Mutable<E> {
    /**
     * Only makeImmutable changes it in this class, and only to false.
     */
    public boolean mutable;

    public GuardedList() {
        this.mutable = true;
    }

    @Override
    public boolean isMutable() {
        return this.mutable;
    }

    public boolean add(E element) {
        ensureMutable();
        return super.add(element);
    }

    public boolean addAll(int index, Collection<? extends E> elements) {
        ensureMutable();
        return super.addAll(index, elements);
    }

    public boolean addAll(Collection<? extends E> elements) {
        ensureMutable();
        return super.addAll(elements);
    }

    public void ensureMutable() {
        if (!this.mutable) {
            throw new UnsupportedOperationException();
        }
    }

    public void clear() {
        ensureMutable();
        super.clear();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof List)) {
            return false;
        }
        // Lists without RandomAccess fall back to AbstractList.equals and its iterators; indexed
        // lists are compared position by position below.
        if (!(o instanceof RandomAccess)) {
            return super.equals(o);
        }
        List list = (List) o;
        int size = size();
        if (size != list.size()) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (!get(i).equals(list.get(i))) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        int size = size();
        // Seed 1 and multiplier 31 follow the List.hashCode formula; e.g. element hashes 2 and 3
        // give (1 * 31 + 2) * 31 + 3 = 1026.
        int i = 1;
        for (int i2 = 0; i2 < size; i2++) {
            i = (i * 31) + get(i2).hashCode();
        }
        return i;
    }

    public boolean remove(Object o) {
        ensureMutable();
        return super.remove(o);
    }

    public boolean removeAll(Collection<?> elements) {
        ensureMutable();
        return super.removeAll(elements);
    }

    @Override
    public final void makeImmutable() {
        this.mutable = false;
    }

    public boolean retainAll(Collection<?> elements) {
        ensureMutable();
        return super.retainAll(elements);
    }
}
