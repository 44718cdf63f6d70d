package unnamed;

public class QueueAdapter<T> extends java.util.ArrayDeque<T>
{
    @Override
    public boolean offer(T item) {
        // offer delegates to the deque's offer and returns its result unchanged.
        return super.offer(item);
    }

    @Override
    public T remove() {
        // Unchecked cast of the value the deque's remove returns.
        return (T) super.remove();
    }

}
